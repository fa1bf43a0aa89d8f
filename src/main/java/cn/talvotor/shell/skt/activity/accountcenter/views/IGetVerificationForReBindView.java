package cn.talvotor.shell.skt.activity.accountcenter.views;

/**
 * Verification step before rebinding. It leads to startBindEmailPage, whose int is the alert
 * title, or to startBindPhonePage. Its voice verification calls match IBindSafePhoneView.
 */
public interface IGetVerificationForReBindView extends ICommonInteractionView {

    /**
     * 获取输入的账号
     *
     * @return
     */
    String getDiscrenAccount();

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
     * 设置账号
     *
     * @param account discren账号
     */
    void setDiscrenAccount(String account);

    /**
     * 设置getVoiceVer按钮文本和是否可以动作
     *
     * @param text      文本
     * @param isEnabled 是否可以动作
     */
    void setGetVerificationStr(String text, boolean isEnabled);

    /**
     * 启动绑定邮箱页面
     *
     * @param alertTitle 警告标题
     */
    void startBindEmailPage(int alertTitle);

    /**
     * 启动绑定手机页面
     */
    void startBindPhonePage();

    /**
     * 设置语音验证码文本
     */
    void setSendVoiceVer();

    /**
     * 设置语音验证次数
     *
     * @param voiceVerSize
     */
    void setVoiceVerCount(String voiceVerSize);
}
