// Part of the stand-in for the NetEase IM SDK: the MsgService NIMClient hands out.
package com.netease.nimlib.standin;

import com.google.gson.JsonElement;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MsgServiceImpl implements MsgService {

    private static Store need(Future<?> f) {
        Store s = Core.store();
        if (s == null) {
            f.fail(1000);
        }
        return s;
    }

    private static List<RecentContact> recentList(Store s) {
        return new ArrayList<RecentContact>(s.recents());
    }

    // ---- sending ----

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        final Future<Void> f = new Future<>();
        final Store s = need(f);
        if (s == null) {
            return f;
        }
        final MessageImpl m = (MessageImpl) message;
        m.fromAccount = s.account;
        m.fromNick = s.account;
        m.direct = MsgDirectionEnum.Out;
        m.status = MsgStatusEnum.sending;
        s.add(m);
        tellRecent(s.touch(m, true));
        final Map<String, String> p = Core.params("to", m.sessionId, "sessionType", m.sessionType.name(),
                "uuid", m.uuid, "time", String.valueOf(m.time));
        Core.io(() -> {
            int code;
            try {
                if (m.attachment instanceof FileAttachment) {
                    FileAttachment a = (FileAttachment) m.attachment;
                    if (a.getUrl() == null) {
                        m.attachStatus = AttachStatusEnum.transferring;
                        File file = new File(a.getPath());
                        a.setUrl(Http.upload(file));
                        Core.fire(Core.Kind.ATTACH_PROGRESS, new AttachmentProgress(m.uuid, file.length(), file.length()));
                    }
                    m.attachStatus = AttachStatusEnum.transferred;
                }
                p.put("body", Wire.toJson(m).toString());
                code = Http.post("im/send", p).get("code").getAsInt();
            } catch (IOException | RuntimeException e) {
                if (m.attachStatus == AttachStatusEnum.transferring) {
                    m.attachStatus = AttachStatusEnum.fail;
                }
                code = Http.NETWORK_ERROR;
            }
            final int result = code;
            Core.post(() -> {
                m.status = result == 200 ? MsgStatusEnum.success : MsgStatusEnum.fail;
                Core.fire(Core.Kind.MSG_STATUS, m);
                RecentImpl r = s.recent(m.sessionId, m.sessionType, false);
                if (r != null && m.uuid.equals(r.recentMessageId)) {
                    r.show(m);
                    if (s == Core.store()) {
                        tellRecent(r);
                    }
                }
                if (result == 200) {
                    f.success(null);
                } else {
                    f.fail(result);
                }
            });
        });
        return f;
    }

    private static void tellRecent(RecentImpl r) {
        List<RecentContact> list = new ArrayList<>();
        list.add(r);
        Core.fire(Core.Kind.RECENT, list);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(final IMMessage message) {
        final Future<Void> f = new Future<>();
        final Store s = need(f);
        if (s != null) {
            Core.request("im/revoke", Core.params("uuid", message.getUuid()), f, r -> {
                s.remove(message.getUuid());
                f.success(null);
            });
        }
        return f;
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification n) {
        Future<Void> f = new Future<>();
        Core.request("im/notify", Core.params("to", n.getSessionId(), "sessionType", n.getSessionType().name(),
                "content", n.getContent()), f, r -> f.success(null));
        return f;
    }

    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        Future<Void> f = new Future<>();
        Core.request("im/receipt", Core.params("to", sessionId, "time", String.valueOf(message.getTime())), f,
                r -> f.success(null));
        return f;
    }

    // ---- local changes ----

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        Future<Void> f = new Future<>();
        Store s = need(f);
        if (s == null) {
            return f;
        }
        MessageImpl m = (MessageImpl) message;
        m.time = time;
        if (s.add(m)) {
            tellRecent(s.touch(m, Core.isChatting(m.sessionId, m.sessionType)));
            if (notify) {
                List<IMMessage> list = new ArrayList<>();
                list.add(m);
                Core.fire(Core.Kind.RECEIVE, list);
            }
        }
        f.success(null);
        return f;
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        Store s = Core.store();
        if (s != null) {
            s.remove(message.getUuid());
        }
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        copyInto(message);
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        copyInto(message);
    }

    /** The held copy takes the given message's local changes (status, attachment, local extension). */
    private static MessageImpl copyInto(IMMessage message) {
        Store s = Core.store();
        MessageImpl held = s == null ? null : s.get(message.getUuid());
        if (held != null && held != message) {
            MessageImpl m = (MessageImpl) message;
            held.status = m.status;
            held.attachStatus = m.attachStatus;
            held.localExtension = m.localExtension;
            held.content = m.content;
            held.attachment = m.attachment;
        }
        return held;
    }

    // ---- attachments ----

    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        Future<Void> f = new Future<>();
        download((MessageImpl) message, thumb, f);
        return f;
    }

    /** Fetches the attachment's file (the image itself as its thumbnail) and tells MSG_STATUS. */
    static void download(final MessageImpl m, boolean thumb, final Future<Void> f) {
        if (!(m.attachment instanceof FileAttachment) || ((FileAttachment) m.attachment).getUrl() == null) {
            f.fail(404);
            return;
        }
        final FileAttachment a = (FileAttachment) m.attachment;
        final boolean asThumb = thumb && a instanceof ImageAttachment;
        final String target = asThumb ? a.getThumbPathForSave() : a.getPathForSave();
        final Store s = Core.store();
        setAttachStatus(s, m, AttachStatusEnum.transferring);
        Core.io(() -> {
            boolean ok;
            try {
                ok = Http.download(a.getUrl(), new File(target), new Http.Progress() {
                    long told;

                    @Override
                    public void on(long transferred, long total) {
                        if (transferred - told >= 64 * 1024 || transferred == total) {
                            told = transferred;
                            Core.fire(Core.Kind.ATTACH_PROGRESS, new AttachmentProgress(m.uuid, transferred, total));
                        }
                    }

                    @Override
                    public boolean aborted() {
                        return f.isAborted();
                    }
                });
            } catch (IOException | RuntimeException e) {
                ok = false;
            }
            final boolean done = ok;
            Core.post(() -> {
                if (done && !asThumb) {
                    a.setPath(target);
                    MessageImpl held = s == null ? null : s.get(m.uuid);
                    if (held != null && held.attachment instanceof FileAttachment) {
                        ((FileAttachment) held.attachment).setPath(target);
                    }
                }
                setAttachStatus(s, m, done ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
                if (done) {
                    f.success(null);
                } else {
                    f.fail(f.isAborted() ? 400 : Http.NETWORK_ERROR);
                }
            });
        });
    }

    private static void setAttachStatus(Store s, MessageImpl m, AttachStatusEnum status) {
        m.attachStatus = status;
        MessageImpl held = s == null ? null : s.get(m.uuid);
        if (held != null) {
            held.attachStatus = status;
        }
        Core.fire(Core.Kind.MSG_STATUS, m);
    }

    // ---- queries ----

    /** The anchor's position in its session: the index of the first message after it. */
    private static int after(List<MessageImpl> list, IMMessage anchor) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uuid.equals(anchor.getUuid())) {
                return i + 1;
            }
        }
        int i = 0;
        while (i < list.size() && list.get(i).time <= anchor.getTime()) {
            i++;
        }
        return i;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        Future<List<IMMessage>> f = new Future<>();
        Store s = need(f);
        if (s == null) {
            return f;
        }
        List<MessageImpl> all = s.session(anchor.getSessionId(), anchor.getSessionType());
        int end = after(all, anchor);
        List<IMMessage> result = new ArrayList<>();
        if (direction == QueryDirectionEnum.QUERY_OLD) {
            boolean anchorHeld = end > 0 && all.get(end - 1).uuid.equals(anchor.getUuid());
            int to = anchorHeld ? end - 1 : end;
            result.addAll(all.subList(Math.max(0, to - limit), to));
        } else {
            result.addAll(all.subList(end, Math.min(all.size(), end + limit)));
        }
        if (!asc) {
            Collections.reverse(result);
        }
        f.success(result);
        return f;
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(final IMMessage anchor, int limit, final boolean persist) {
        final Future<List<IMMessage>> f = new Future<>();
        final Store s = need(f);
        if (s == null) {
            return f;
        }
        Core.request("im/history", Core.params("sessionId", anchor.getSessionId(),
                "sessionType", anchor.getSessionType().name(), "before", String.valueOf(anchor.getTime()),
                "limit", String.valueOf(limit)), f, r -> {
            List<IMMessage> list = new ArrayList<>();
            for (JsonElement e : r.getAsJsonArray("messages")) {
                MessageImpl m = Wire.fromJson(e.getAsJsonObject(), s.account, Core.parser);
                if (m.direct == MsgDirectionEnum.In) {
                    m.status = MsgStatusEnum.success;
                }
                MessageImpl held = s.get(m.uuid);
                if (held != null) {
                    list.add(held);
                } else {
                    if (persist) {
                        s.add(m);
                    }
                    list.add(m);
                }
            }
            f.success(list);
        });
        return f;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, IMMessage anchor, int limit) {
        Future<List<IMMessage>> f = new Future<>();
        Store s = need(f);
        if (s == null) {
            return f;
        }
        List<MessageImpl> all = s.session(anchor.getSessionId(), anchor.getSessionType());
        List<IMMessage> result = new ArrayList<>();
        for (int i = after(all, anchor) - 1; i >= 0 && result.size() < limit; i--) {
            MessageImpl m = all.get(i);
            if (m.msgType == type && !m.uuid.equals(anchor.getUuid())) {
                result.add(m);
            }
        }
        f.success(result);
        return f;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        Future<List<IMMessage>> f = new Future<>();
        if (need(f) != null) {
            f.success(queryMessageListByUuidBlock(uuids));
        }
        return f;
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        Store s = Core.store();
        if (s != null && uuids != null) {
            for (String uuid : uuids) {
                MessageImpl m = s.get(uuid);
                if (m != null) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts,
                                                                  IMMessage anchor, int limit) {
        Future<List<IMMessage>> f = new Future<>();
        Store s = need(f);
        if (s == null) {
            return f;
        }
        List<MessageImpl> all = s.session(anchor.getSessionId(), anchor.getSessionType());
        List<IMMessage> result = new ArrayList<>();
        int from = anchor.getTime() == 0 ? all.size() : after(all, anchor);
        for (int i = from - 1; i >= 0 && result.size() < limit; i--) {
            MessageImpl m = all.get(i);
            if (m.msgType == MsgTypeEnum.text && m.content != null && m.content.contains(keyword)
                    && !m.uuid.equals(anchor.getUuid())
                    && (fromAccounts == null || fromAccounts.isEmpty() || fromAccounts.contains(m.fromAccount))) {
                result.add(m);
            }
        }
        f.success(result);
        return f;
    }

    // ---- conversations ----

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        Future<List<RecentContact>> f = new Future<>();
        Store s = need(f);
        if (s != null) {
            f.success(recentList(s));
        }
        return f;
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        Store s = Core.store();
        return s == null ? new ArrayList<RecentContact>() : recentList(s);
    }

    @Override
    public void updateRecent(RecentContact recent) {
        Store s = Core.store();
        RecentImpl held = s == null ? null : s.recent(recent.getContactId(), recent.getSessionType(), false);
        if (held != null && held != recent) {
            held.tag = recent.getTag();
            held.extension = recent.getExtension();
        }
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        Store s = Core.store();
        RecentImpl r = s == null ? null : s.removeRecent(account, sessionType);
        if (r != null) {
            Core.fire(Core.Kind.RECENT_DELETED, r);
        }
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        Core.chattingAccount = account == null ? MSG_CHATTING_ACCOUNT_NONE : account;
        Core.chattingType = sessionType;
        clearUnreadCount(Core.chattingAccount, sessionType);
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        Store s = Core.store();
        RecentImpl r = s == null ? null : s.recent(account, sessionType, false);
        if (r != null && r.unreadCount > 0) {
            r.unreadCount = 0;
            tellRecent(r);
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Core.setParser(parser);
    }
}
