// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.MsgService.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/** Messages and conversations of the logged-in account. */
public interface MsgService {
    /** setChattingAccount: the user is in no chat. */
    String MSG_CHATTING_ACCOUNT_NONE = "";
    /** setChattingAccount: the user is in every chat (no notices, no unread counts). */
    String MSG_CHATTING_ACCOUNT_ALL = "all";

    /** Sends through the server; 802/803 for a team this account is not in. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Revokes a message this account sent, within two minutes (508 after that). */
    InvocationFuture<Void> revokeMessage(IMMessage message);

    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    void deleteChattingHistory(IMMessage message);

    void updateIMMessage(IMMessage message);

    void updateIMMessageStatus(IMMessage message);

    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    /**
     * Local history of the anchor's session: QUERY_OLD the newest `limit` before the anchor,
     * QUERY_NEW the oldest `limit` after it; asc orders the result by time ascending, else descending.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** The server's history of the anchor's session before the anchor, newest first; persist keeps them locally. */
    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist);

    InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit);

    InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /** Text messages of the anchor's session before the anchor containing keyword, from the given accounts (all when empty). */
    InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    List<RecentContact> queryRecentContactsBlock();

    void updateRecent(RecentContact recent);

    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    /** The chat on screen: its unread count is cleared and it raises no status-bar notice. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** Delivers a command (not stored) to the session's other side(s). */
    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /** Tells the P2P peer that this account has read its messages up to the given one. */
    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);
}
