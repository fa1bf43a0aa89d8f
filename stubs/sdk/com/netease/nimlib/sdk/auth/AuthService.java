// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.auth.AuthService.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    /** Logs the account in; the callback gets the LoginInfo, or 302 for a wrong token, 415 when the server can't be reached. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    InvocationFuture<Void> kickOtherClient(OnlineClient client);
}
