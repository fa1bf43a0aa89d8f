package cn.talvotor.shell.unicomcenter.activity.login.views;

/**
 * 登陆页的基本组件
 */
public interface IFatherLoginView {
    /**
     * 开启主页面
     */
    void startMainGroupActivity();

    /**
     * 获取用户名
     * @return 用户名
     */
    String getAccount();

    /**
     * 获取密码
     * @return 密码
     */
    String getPassword();

    /**
     * 登录失败
     * @param error 失败信息
     */
    void loginFail(String error);
}
