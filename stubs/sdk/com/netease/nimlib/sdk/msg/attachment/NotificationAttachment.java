// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.attachment.NotificationAttachment.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.standin.Wire;

/** A team event told in the team's session (written by the server). */
public class NotificationAttachment implements MsgAttachment {
    protected NotificationType type;

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return Wire.attachmentJson(this);
    }
}
