package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealPhoneResult;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import java.util.List;

/**
 * Result page for a number request. displayCompany, displayLegal and displayOther each select one
 * owner layout. displayApplyByFail shows the refuse message and displayApplyBySuccess the approved
 * state. getPhoneInfoId returns the id of the record shown.
 */
public interface IRealPhoneResultView extends IBasePaperPicView {

    /**
     * 返回上一页
     *
     */
    void backPrePage();

    /**
     * 显示bind绑定移动端号码和phoneInfoId参数
     *
     * @param realPhoneBean 绑定对象
     */
    void displayView(RealPhoneResult realPhoneBean);

    /**
     * 显示业务所有者的信息
     *
     * @param ownerName   名称
     * @param ownerIdCard 证件号码
     * @param companyName 公司名称
     */
    void displayOwnerInfo(String ownerName, String ownerIdCard, String companyName);

    /**
     * 显示失败
     *
     * @param auditRefuseMsg
     */
    void displayApplyByFail(String auditRefuseMsg);

    /**
     * 显示成功
     */
    void displayApplyBySuccess();

    /**
     * 显示编辑界面
     */
    void showEditView();

    /**
     * 显示公司
     */
    void displayCompany();

    /**
     * 显示法人
     */
    void displayLegal();

    /**
     * 显示其他
     */
    void displayOther();

    /**
     * 显示绑定手机号码
     *
     * @param bindPhone 绑定手机号码数组
     */
    void displayBindPhone(List<String> bindPhone);

    /**
     * 显示大图
     *
     * @param photoInfos 大图
     */
    void displayBigPic(List<PhotoInfo> photoInfos);

    /**
     * 获取号码业务id
     *
     * @return
     */
    String getPhoneInfoId();
}
