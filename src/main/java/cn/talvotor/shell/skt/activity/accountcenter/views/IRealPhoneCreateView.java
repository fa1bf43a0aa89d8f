package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealPhone;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;

import java.util.List;

/**
 * Owner form for a 400 number. getOwnerType reads the owner type as an int, and setBindNumTypeTip
 * takes the same int. selectCompany, selectLegal and selectOther each switch to one owner kind.
 * backPrePage passes whether the submit succeeded.
 */
public interface IRealPhoneCreateView extends IBasePaperPicView {

    /**
     * 绑定电话和选择的拥有者
     *
     * @param realPhone
     */
    void bindPhone400(RealPhone realPhone);

    /**
     * 获取拥有者类型
     *
     * @return
     */
    int getOwnerType();

    /**
     * 显示绑定拥有者
     *
     * @param realPhone
     */
    void bindOwnerType(RealPhone realPhone);

    /**
     * 获取公司名称
     *
     * @return
     */
    String getCompanyName();

    /**
     * 获取联系电话
     *
     * @return
     */
    String getContactMobile();

    /**
     * 获取拥有者姓名
     *
     * @return
     */
    String getOwnerName();

    /**
     * 获取拥有者身份证号码
     *
     * @return
     */
    String getOwnerIdCard();

    /**
     * 获取过期时间
     *
     * @return
     */
    String getExpireTime();

    /**
     * 获取拥有者电话号码
     *
     * @return
     */
    List<String> getBindPhone();

    /**
     * 显示大图
     *
     * @param photoInfos 大图
     */
    void displayBigPic(List<PhotoInfo> photoInfos);

    /**
     * 返回上一页
     *
     * @param isSuccess
     */
    void backPrePage(boolean isSuccess);

    /**
     * 选择企业
     */
    void selectCompany();

    /**
     * 选择法人
     */
    void selectLegal();

    /**
     * 选择其他
     */
    void selectOther();

    /**
     * 设置电话类型
     *
     * @param ownerType
     */
    void setBindNumTypeTip(int ownerType);

    /**
     * 显示确认对话框
     */
    void showConfirmDialog(String caller, DialogUtil.OnConfirmLister onConfirmLister);
}
