/*
 * Contract for the registration code step: it reads account and code, shows progress and tips, and
 * reports that a code was sent or validated.
 */
package cn.talvotor.shell.unicomcenter.activity.login.views;

public interface IRegisterView {
    String getAccount();

    String getCode();

    void hiddenProgress();

    void displayProgress();

    void displayTips(String tips);

    void validateCodeSuccess(String account, String code);

    void displayCodeSuccess(String account);
}
