/*
 * Contract a login screen fulfils for its controller. The screen supplies the account and password
 * and toggles progress, tips and the keyboard. It shows, hides and updates an account-selection
 * list with its arrow image, and fills fields from a stored LoginAccountInfo. It can also open the
 * main group page or get ready for a password reset.
 */
package cn.talvotor.shell.unicomcenter.activity.login.views;

import cn.talvotor.shell.unicomcenter.activity.login.data.SelectAccount;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.LoginAccountInfo;

import java.util.List;

public interface ILoginView {

    String getAccount();

    String getPassword();

    void readyResetPassword();

    void displayKeyBoard();

    void hiddenSelectAccountImg();

    void startMainGroupActivity();

    void selectLoginInfo(String account, String status);

    void displaySelectAccountView(List<SelectAccount> accountInfo);

    void displaySelectAccountImg();

    void displaySelectImgDown();

    void displaySelectImgUp();

    void fillData2Widget(LoginAccountInfo currentAccountInfo);

    void updateSelectView(List<SelectAccount> selectAccounts);

    void displayTips(String tips);

    void displayProgress(String tips);

    void hiddenProgress();
}
