// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.model.RevokeMsgNotification.
package com.netease.nimlib.sdk.msg.model;

public class RevokeMsgNotification {
    private final IMMessage message;

    public RevokeMsgNotification(IMMessage message) {
        this.message = message;
    }

    /** The revoked message, as this account held it. */
    public IMMessage getMessage() {
        return message;
    }
}
