// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.auth.OnlineClient.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/** Another device logged in with the same account (client type 1 Android, 2 iOS, 4 PC, 16 Web). */
public interface OnlineClient extends Serializable {
    int getClientType();
}
