// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.mixpush.NIMPushClient.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

/** Vendor push channels (Xiaomi, Huawei) are devices of the phone maker: nothing is registered here. */
public class NIMPushClient {
    public static void registerMiPush(Context context, String certificateName, String appId, String appKey) {
    }

    public static void registerHWPush(Context context, String certificateName) {
    }
}
