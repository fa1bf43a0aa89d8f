// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.model.MessageReceipt.
package com.netease.nimlib.sdk.msg.model;

/** The peer of a P2P session has read every message sent to it up to getTime(). */
public class MessageReceipt {
    private final String sessionId;
    private final long time;

    public MessageReceipt(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }
}
