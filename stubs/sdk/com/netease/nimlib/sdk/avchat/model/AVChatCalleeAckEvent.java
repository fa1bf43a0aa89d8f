// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/** The callee accepted (CALLEE_ACK_AGREE) or refused (CALLEE_ACK_REJECT) the call. */
public class AVChatCalleeAckEvent extends AVChatCommonEvent {
    public AVChatCalleeAckEvent(AVChatEventType event, String account, long chatId) {
        super(event, account, chatId);
    }
}
