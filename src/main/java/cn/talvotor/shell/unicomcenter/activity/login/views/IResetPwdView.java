/*
 * Contract for a reset-password screen: it supplies account, code and both password entries, with
 * progress, tips and success callbacks.
 */
package cn.talvotor.shell.unicomcenter.activity.login.views;

public interface IResetPwdView {
    String getAccount();

    String getCode();

    String getConfirmPassword();

    String getPassword();

    void hiddenProgress();

    void displayProgress();

    void resetPwdSuccess();

    void displayTips(String info);
}
