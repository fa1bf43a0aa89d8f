// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.attachment.MsgAttachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** The payload of a non-text message. toJson's text is what travels; a custom one is read back by the registered MsgAttachmentParser. */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
