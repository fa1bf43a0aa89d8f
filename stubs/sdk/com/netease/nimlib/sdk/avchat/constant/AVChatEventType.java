// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.constant.AVChatEventType.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_AGREE, CALLEE_ACK_REJECT, CALLEE_ACK_BUSY, PEER_HANG_UP
}
