// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Turns the text of a received custom message's attachment back into the app's attachment. */
public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
