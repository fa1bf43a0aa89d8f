package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.data.CommonBean;

import java.util.List;

/**
 * Chooser of recovery routes. startAppealInfoPage takes the 400 phone and the account type as ints
 * among mostly String arguments, so argument order must be kept exactly. hideResetPwdByEmailLayout
 * hides the email route.
 */
public interface IResetPasswordListView extends ICommonInteractionView {

    /**
     * 启动申诉前的电话号码提交页面
     *
     * @param appealCode
     * @param appealCodeStr
     */
    void startCreateAppealPage(List<CommonBean> appealCode, String appealCodeStr);

    /**
     * 启动申诉
     *
     * @param _400Phone
     * @param legalName
     * @param IdCard
     * @param appealCode
     * @param accountType
     * @param appealCodeStr
     * @param appealState
     * @param refuseReason
     */
    void startAppealInfoPage(int _400Phone, String legalName, List<CommonBean> IdCard, String appealCode, int accountType, String appealCodeStr, String appealState, String refuseReason);

    /**
     * 启动邮箱找回密码页面
     */
    void startFindByEmailPage(String email);

    /**
     * 启动手机找回密码页面
     */
    void startFindByPhonePage(String email);

    /**
     * 隐藏发送
     */
    void hideResetPwdByEmailLayout();
}
