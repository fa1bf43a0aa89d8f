package cn.talvotor.shell.skt.activity.accountcenter.views;

/**
 * Step view that reports the basic and certification parts as complete or incomplete through
 * separate calls.
 */
public interface IStepRealNameView {

    /**
     * 吐司显示
     *
     * @param msg 消息
     */
    void showToastMsg(String msg);

    /**
     * 注册成功
     *
     * @param msg 提示
     */
    void saveSuccess(String msg);

    /**
     * 基础信息完整
     */
    void basicComplete();

    /**
     * 基础信息不完整
     */
    void basicIncomplete();

    /**
     * 认证信息完整
     */
    void certificationComplete();

    /**
     * 认证信息不完整
     */
    void certificationIncomplete();
}
