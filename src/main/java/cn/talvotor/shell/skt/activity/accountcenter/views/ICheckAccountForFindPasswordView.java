package cn.talvotor.shell.skt.activity.accountcenter.views;

/**
 * First password-recovery step. It branches to either startFindPasswordOf400 or
 * startFindPasswordOfGth; the boolean on the former is documented as the email option.
 */
public interface ICheckAccountForFindPasswordView extends ICommonInteractionView {
    /**
     * 获取账号
     *
     * @return 账号
     */
    String getLoginAccount();

    /**
     * 设置验证码
     *
     * @param code 验证码
     */
    void setVerficationCodeImg(String code);

    /**
     * 获取验证码
     *
     * @return 验证码
     */
    String getVerficationCode();

    /**
     * 启动400号的找回密码页面
     *
     * @param applylogToken applylogToken
     * @param email         电子邮箱
     */
    void startFindPasswordOf400(String applylogToken, boolean email);

    /**
     * 启动沟通云号的找回密码页面
     */
    void startFindPasswordOfGth();

    /**
     * 显示提示
     *
     * @param tips 提示内容
     */
    void displayTips(String tips);
}
