// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.model.AVChatControlEvent.
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

/** A control command the other side sent with AVChatManager.sendControlCommand. */
public class AVChatControlEvent implements Serializable {
    private final String account;
    private final long chatId;
    private final byte controlCommand;

    public AVChatControlEvent(String account, long chatId, byte controlCommand) {
        this.account = account;
        this.chatId = chatId;
        this.controlCommand = controlCommand;
    }

    public String getAccount() {
        return account;
    }

    public long getChatId() {
        return chatId;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
