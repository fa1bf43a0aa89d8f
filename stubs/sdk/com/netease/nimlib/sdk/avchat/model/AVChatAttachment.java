// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.avchat.model.AVChatAttachment.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.standin.Wire;

/** The record of a call, in the message the server writes when it ends. */
public class AVChatAttachment implements MsgAttachment {
    private AVChatType type;
    private AVChatRecordState state;
    /** Seconds talked. */
    private int duration;
    private boolean multiUser;

    public AVChatType getType() {
        return type;
    }

    public AVChatRecordState getState() {
        return state;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isMultiUser() {
        return multiUser;
    }

    @Override
    public String toJson(boolean send) {
        return Wire.attachmentJson(this);
    }
}
