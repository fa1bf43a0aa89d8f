// Part of the stand-in for the NetEase IM SDK: the AuthService NIMClient hands out.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;

public class AuthServiceImpl implements AuthService {
    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        Future<LoginInfo> f = new Future<>();
        Core.login(info, f);
        return f;
    }

    @Override
    public void logout() {
        Core.logout();
    }

    /** Ends the other device's session; it is told KICK_BY_OTHER_CLIENT. */
    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        final Future<Void> f = new Future<>();
        Core.request("im/kick", Core.params("target", ((Core.Client) client).session), f, r -> f.success(null));
        return f;
    }
}
