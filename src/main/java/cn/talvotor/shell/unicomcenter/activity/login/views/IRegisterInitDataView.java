/*
 * Contract for the registration details screen: it exposes name, company, phone, password and
 * confirmation input, and shows progress, tips and success.
 */
package cn.talvotor.shell.unicomcenter.activity.login.views;

public interface IRegisterInitDataView {
    String getUserName();

    String getCompanyName();

    String getPhone();

    String getPassword();

    String getConfirmPassword();

    void hiddenProgress();

    void displayProgress();

    void displayTips(String tips);

    void registerSuccess();
}
