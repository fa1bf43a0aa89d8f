// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.model.RecentContact.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/** One entry of the conversation list: a session with its latest message and unread count. */
public interface RecentContact {
    String getContactId();

    String getFromAccount();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getMsgStatus();

    String getContent();

    MsgAttachment getAttachment();

    String getRecentMessageId();

    int getUnreadCount();

    long getTime();

    /** Free value of the app (pinned flag here), kept through MsgService.updateRecent. */
    long getTag();

    void setTag(long tag);

    /** Free map of the app (drafts), kept through MsgService.updateRecent. */
    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);
}
