package cn.talvotor.shell.skt.activity.accountcenter.views;

/**
 * The new password is read twice, with getOnceNewPassword and then getNewPassword. The setters
 * carry both values across when the flow spans pages.
 */
public interface IResetPasswordView extends ICommonInteractionView {

    /**
     * 获取密码
     *
     * @return 密码
     */
    String getOnceNewPassword();

    /**
     * 获取密码第二次
     *
     * @return 密码第二次
     */
    String getNewPassword();

    /**
     * 用于拆分页面时，跳转页面传参
     *
     * @param onceNewPassword
     */
    void setOnceNewPassword(String onceNewPassword);

    /**
     * 用于拆分页面时，跳转页面传参
     *
     * @param newPassword
     */
    void setNewPassword(String newPassword);

    /**
     * 启动成功标题页面
     *
     * @param successTitle
     * @param forgetPasswordTitle
     */
    void startSuccessPage(String successTitle, String forgetPasswordTitle);

    /**
     * 返回上一页
     */
    void backPrePage();

}
