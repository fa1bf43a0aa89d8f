package cn.talvotor.shell.skt.activity.accountcenter.views;

/**
 * Email binding form. Unlike IBindSafePhoneView it has no voice verification calls, only the
 * button text and its enabled flag.
 */
public interface IBindSafeEmailView extends ICommonInteractionView {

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
     * @param text      按钮文本
     * @param isEnabled 是否响应
     */
    void setGetVerificationStr(String text, boolean isEnabled);
}
