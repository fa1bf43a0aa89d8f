/*
 * Forwards edits of a login input field to a LoginStatus callback. Every edit calls
 * loginClickEnable afterwards. For the account field (isPassword false), each edit also calls
 * displayUserInfo during the change and clearAccountInfo after it. No other LoginStatus method is
 * called here.
 */
package cn.talvotor.shell.unicomcenter.activity.login.util;

import android.text.Editable;
import android.text.TextWatcher;

public class LoginTextWatcher implements TextWatcher {

    private boolean isPassword;
    private LoginStatus mLoginStatus;

    public LoginTextWatcher(boolean isPassword, LoginStatus loginStatus) {
        this.isPassword = isPassword;
        this.mLoginStatus = loginStatus;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // onTextChanged runs before afterTextChanged for the same edit, so displayUserInfo always
        // precedes loginClickEnable and clearAccountInfo.
        if (!isPassword) {
            mLoginStatus.displayUserInfo();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        mLoginStatus.loginClickEnable();
        if (!isPassword) {
            mLoginStatus.clearAccountInfo();
        }
    }

    public interface LoginStatus {
        void accountEndAssociation();

        void accountStartAssociation(String account);

        void loginClickEnable();

        void displayUserInfo();

        void accountAssociation(String account, String password);

        void clearAccountInfo();
    }
}
