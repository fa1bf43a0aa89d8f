// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.team.model.DismissAttachment.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

public class DismissAttachment extends NotificationAttachment {
}
