/*
 * Reports the outcome of a login: either the login info on success, or the account id on failure.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.callback;

import com.netease.nimlib.sdk.auth.LoginInfo;

public interface LoginCallback {

    void loginSuccess(LoginInfo loginInfo);

    void loginFail(String accoutId);
}
