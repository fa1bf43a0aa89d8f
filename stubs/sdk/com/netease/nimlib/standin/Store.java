// Part of the stand-in for the NetEase IM SDK: what one account holds locally (messages, conversations, teams).
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One account's local data, kept while the process lives and rebuilt from the server's log when
 * the server is a new one (its id differs). Messages are kept in time order.
 */
public class Store {
    final String account;
    final String serverId;
    /** The last event of the server's log for this account that has been taken in. */
    volatile long seq;
    private final List<MessageImpl> messages = new ArrayList<>();
    private final Map<String, MessageImpl> byUuid = new LinkedHashMap<>();
    /** Messages deleted or revoked here: the server's copy of them is not taken in again. */
    private final Set<String> removed = new HashSet<>();
    private final Map<String, RecentImpl> recents = new LinkedHashMap<>();
    final Map<String, TeamImpl> teams = new LinkedHashMap<>();
    final Set<String> mutedTeams = new HashSet<>();
    final Set<String> users = new LinkedHashSet<>();

    Store(String account, String serverId) {
        this.account = account;
        this.serverId = serverId;
    }

    synchronized MessageImpl get(String uuid) {
        return byUuid.get(uuid);
    }

    /** Adds m in time order; false when a message with its uuid is held or was removed. */
    synchronized boolean add(MessageImpl m) {
        if (byUuid.containsKey(m.uuid) || removed.contains(m.uuid)) {
            return false;
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).time > m.time) {
            i--;
        }
        messages.add(i, m);
        byUuid.put(m.uuid, m);
        if (m.sessionType == SessionTypeEnum.P2P) {
            users.add(m.sessionId);
        }
        return true;
    }

    synchronized MessageImpl remove(String uuid) {
        removed.add(uuid);
        MessageImpl m = byUuid.remove(uuid);
        if (m != null) {
            messages.remove(m);
        }
        return m;
    }

    /** The session's messages, oldest first. */
    synchronized List<MessageImpl> session(String sessionId, SessionTypeEnum type) {
        List<MessageImpl> list = new ArrayList<>();
        for (MessageImpl m : messages) {
            if (m.sessionType == type && m.sessionId.equals(sessionId)) {
                list.add(m);
            }
        }
        return list;
    }

    synchronized RecentImpl recent(String sessionId, SessionTypeEnum type, boolean create) {
        String key = type + ":" + sessionId;
        RecentImpl r = recents.get(key);
        if (r == null && create) {
            r = new RecentImpl(sessionId, type);
            recents.put(key, r);
        }
        return r;
    }

    synchronized RecentImpl removeRecent(String sessionId, SessionTypeEnum type) {
        return recents.remove(type + ":" + sessionId);
    }

    /** Conversations, latest first. */
    synchronized List<RecentImpl> recents() {
        List<RecentImpl> list = new ArrayList<>(recents.values());
        java.util.Collections.sort(list, (a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    /**
     * Shows m in its conversation (when it is the latest) and counts it unread when it came in,
     * counts, and its chat is not on screen. Returns the conversation.
     */
    synchronized RecentImpl touch(MessageImpl m, boolean chatting) {
        RecentImpl r = recent(m.sessionId, m.sessionType, true);
        if (r.recentMessageId == null || m.time >= r.time || m.uuid.equals(r.recentMessageId)) {
            r.show(m);
        }
        if (m.direct == MsgDirectionEnum.In && m.status == MsgStatusEnum.unread && m.countsUnread() && !chatting) {
            r.unreadCount++;
        }
        return r;
    }

    synchronized List<NimUserInfo> userInfos() {
        Set<String> all = new LinkedHashSet<>(users);
        for (TeamImpl t : teams.values()) {
            all.addAll(t.members);
        }
        all.remove(account);
        List<NimUserInfo> list = new ArrayList<>();
        for (final String a : all) {
            list.add(new User(a));
        }
        return list;
    }

    static class User implements NimUserInfo {
        final String account;

        User(String account) {
            this.account = account;
        }

        @Override
        public String getAccount() {
            return account;
        }
    }
}
