// Part of the stand-in for the NetEase IM SDK: the UserService and SettingsService NIMClient hands out.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class MiscServiceImpl implements UserService, SettingsService {
    @Override
    public List<NimUserInfo> getAllUserInfo() {
        Store s = Core.store();
        return s == null ? new ArrayList<NimUserInfo>() : s.userInfos();
    }

    /** Kept on this device: with it off, no status-bar notice while a PC client is online. */
    @Override
    public InvocationFuture<Void> updateMultiportPushConfig(boolean open) {
        Future<Void> f = new Future<>();
        if (Core.account() == null) {
            f.fail(1000);
        } else {
            Core.setMultiportPush(open);
            f.success(null);
        }
        return f;
    }
}
