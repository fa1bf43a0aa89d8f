/*
 * Handles the instant-messaging login lifecycle: building LoginInfo, logging in, logging out and
 * kicking another signed-in client. The stored IM user id lives in shared preferences under
 * "im-user-id". The token-taking login writes it, loginInfo and getLoginInfo read it, and logout
 * clears it. In every LoginInfo built here the account doubles as the token. Results of
 * asynchronous SDK calls reach the given callback with a fixed Chinese failure message.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.LoginCallback;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.melderia.melderia_lib_v1.util.DebugUtil;

/**
 * 网易云登录相关信息
 */
public class NIMLoginInfo {

    public static LoginInfo loginInfo() {
        // Reads the saved id and uses it as both account and token; after clearLoginInfo the saved
        // value is an empty string.
        String im_account = ShareUtils.getSingleData(WiseApplication.getContext(), "im-user-id");
        LoginInfo loginInfo = new LoginInfo(im_account, im_account);
        return loginInfo;
    }

    public static String getLoginInfo() {
        String im_account = ShareUtils.getSingleData(WiseApplication.getContext(), "im-user-id");
        return im_account;
    }

    public static void clearLoginInfo() {
        ShareUtils.saveSingleData(WiseApplication.getContext(), "im-user-id", "");
    }

    public static void login(String account, String token, final LoginCallback loginCallback) {
        // The login account is the input with its first four chars removed and every hyphen
        // stripped; for example "abcd12-34-56" becomes "123456", used as both account and token.
        // An input shorter than four chars makes substring throw.
        LoginInfo loginInfo = new LoginInfo(account.substring(4).replaceAll("-", ""), account.substring(4).replaceAll("-", ""));
        // The id saved here comes from IdConvertImId, not from the string built above, and it is
        // saved before the login result is known, so it stays stored even if login then fails.
        ShareUtils.saveSingleData(WiseApplication.getContext(), "im-user-id", IdConvertImId.getImId(account));
        NIMClient.getService(AuthService.class).login(loginInfo)
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        loginCallback.loginSuccess(loginInfo);
                    }

                    @Override
                    public void onFailed(int code) {
                        DebugUtil.print_e("NIMLoginInfo", "login fail: " + code);
                        loginCallback.loginFail("登录失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        loginCallback.loginFail("登录失败");
                    }
                });
    }

    /**
     * Logs in with the account exactly as given, as both account and token, and saves nothing to
     * preferences.
     */
    public static void login(String account, final LoginCallback loginCallback) {
        LoginInfo loginInfo = new LoginInfo(account, account);
        NIMClient.getService(AuthService.class).login(loginInfo)
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        loginCallback.loginSuccess(loginInfo);
                    }

                    @Override
                    public void onFailed(int i) {
                        loginCallback.loginFail("登录失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        loginCallback.loginFail("登录失败");
                    }
                });
    }

    /*退出*/
    public static void logout() {
        // The stored id is cleared before the SDK logout, so loginInfo no longer yields the old
        // account even though the SDK call has no callback.
        clearLoginInfo();
        onlyLogout();
    }

    public static void onlyLogout() {
        // Logs out of the SDK but leaves the saved id in preferences.
        NIMClient.getService(AuthService.class).logout();
    }

    /*踢出另一端*/
    public static void kickOther(OnlineClient client, final OperateCallBack callBack) {
        // Asks the SDK to sign out the given other client; the failure code and exception are
        // dropped and both map to the same fixed message.
        NIMClient.getService(AuthService.class).kickOtherClient(client).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callBack.operateSuccess();
            }

            @Override
            public void onFailed(int i) {
                callBack.operateFail("退出失败");
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.operateFail("退出失败");
            }
        });
    }
}
