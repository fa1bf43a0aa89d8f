package cn.talvotor.shell.skt.activity.accountcenter.views;

/**
 * Verification-code step before startResetPasswordPage. It shares the text-and-enabled button and
 * the voice verification calls with the bind phone views.
 */
public interface ICheckCodeResetPasswordView extends ICommonInteractionView {
    /**
     * 获取输入的账号
     *
     * @return
     */
    String getInputAccount();

    /**
     * 获取输入的验证码
     *
     * @return
     */
    String getInputVerification();

    /**
     * 返回上一页
     */
    void backPreviewPage();

    /**
     * 设置获取验证码按钮文本
     *
     * @param text      文本
     * @param isEnabled 是否响应
     */
    void setGetVerificationStr(String text, boolean isEnabled);

    /**
     * 启动重置密码页面
     */
    void startResetPasswordPage();

    /**
     * 设置语音验证码文本
     */
    void setSendVoiceVer();

    /**
     * 设置语音验证次数
     *
     * @param i
     */
    void setVoiceVerCount(String i);
}
