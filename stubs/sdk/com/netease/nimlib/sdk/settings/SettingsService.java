// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.settings.SettingsService.
package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.InvocationFuture;

public interface SettingsService {
    /** open: the phone still shows notices while a PC client of the account is online. */
    InvocationFuture<Void> updateMultiportPushConfig(boolean open);
}
