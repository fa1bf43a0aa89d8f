/*
 * Contract for a find-password screen: it reads account and code, shows progress and tips, and
 * receives the results of requesting and checking the code.
 */
package cn.talvotor.shell.unicomcenter.activity.login.views;

public interface IFindPwdView {
    String getAccount();

    String getCode();

    void displayGetCodeSuccess();

    void checkCodeSuccess(String account, String code);

    void hiddenProgress();

    void displayProgress();

    void displayTips(String info);
}
