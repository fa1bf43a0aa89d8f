// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

import java.io.Serializable;

/** A signal of the other side of a call (AVChatManager.observeHangUpNotification). */
public class AVChatCommonEvent implements Serializable {
    private final AVChatEventType event;
    private final String account;
    private final long chatId;

    public AVChatCommonEvent(AVChatEventType event, String account, long chatId) {
        this.event = event;
        this.account = account;
        this.chatId = chatId;
    }

    public AVChatEventType getEvent() {
        return event;
    }

    public String getAccount() {
        return account;
    }

    public long getChatId() {
        return chatId;
    }
}
