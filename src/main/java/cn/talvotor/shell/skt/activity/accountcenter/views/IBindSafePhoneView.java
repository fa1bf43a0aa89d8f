package cn.talvotor.shell.skt.activity.accountcenter.views;

/**
 * Same form as IBindSafeEmailView plus voice verification: setSendVoiceVer sets the prompt text,
 * and setVoiceVerCount takes the count as a string.
 */
public interface IBindSafePhoneView extends ICommonInteractionView {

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
     * @param account 原账号
     */
    void setDiscrenAccount(String account);

    /**
     * 设置获取验证码按钮文本
     *
     * @param text      文本
     * @param isEnabled 是否响应
     */
    void setGetVerificationStr(String text, boolean isEnabled);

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
