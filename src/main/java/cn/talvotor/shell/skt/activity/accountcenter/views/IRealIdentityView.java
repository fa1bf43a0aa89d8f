/*
 * Defines an identity check form. Getters read the contact mobile, bank account, bank name,
 * account type and check style. The select methods hand option lists to a picker, and the display
 * methods show the defaults, apply status, failure message, success and large photo previews.
 * Picture upload handling comes from IBasePaperPicView.
 */
package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import java.util.List;

public interface IRealIdentityView extends IBasePaperPicView {

    /**
     * 获取电话号码
     *
     * @return 电话号码
     */
    String getContactMobile();

    /**
     * 获取银行账号
     *
     * @return 银行账号
     */
    String getBankAccount();

    //获取开户行
    String getBankName();

    //获取账号类型
    CommonBean getAccountType();

    //展示回显的账号类型
    void displayDefaultAccount(CommonBean commonBean);

    //获取认证方式
    CommonBean getCheckStyle();

    //展示回显的认证方式
    void displayDefaultCheckMode(CommonBean commonBean);

    //选择账号类型
    void selectAccount(List<CommonBean> list);

    //选择认证方式
    void selectCheckStyle(List<CommonBean> list);

    //展示认证状态
    void displayApplyStatus(String status);

    //展示失败的原因
    void displayIdentityFail(String msg);

    //展示认证成功
    void displayIdentitySuccess();

    //展示大图
    void displayBigPic(List<PhotoInfo> photoInfos);

    //返回上一页
    void backPrePage();
}
