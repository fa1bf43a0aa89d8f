// Part of the stand-in for the NetEase IM SDK: its engine (login, the pull loop, local data per account, events).
package com.netease.nimlib.standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One account is logged in at a time; each account's local data (Store) is kept apart, so a
 * process may log in A, then B, then A again. While logged in, a background thread pulls the
 * account's events from the server (im/pull) every POLL_MS; they are taken in, and observers
 * told, on the main looper. Requests run one after another on a background thread.
 */
public class Core {
    static final long POLL_MS = 300;
    static final int CLIENT_ANDROID = 1;

    /** What an observer listens to. */
    public enum Kind {
        RECEIVE, MSG_STATUS, ATTACH_PROGRESS, CUSTOM_NOTIFICATION, RECEIPT, RECENT, RECENT_DELETED, REVOKE,
        TEAM_UPDATE, TEAM_REMOVE, MEMBER_UPDATE, MEMBER_REMOVE,
        ONLINE_STATUS, OTHER_CLIENTS, LOGIN_SYNC,
        AV_INCOMING, AV_ACK, AV_HANGUP, AV_CONTROL
    }

    private static final Map<Kind, List<Observer>> observers = new EnumMap<>(Kind.class);
    private static final Map<String, Store> stores = new HashMap<>();
    private static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "nim-io");
        t.setDaemon(true);
        return t;
    });

    static Context context;
    static SDKOptions options = new SDKOptions();
    static MsgAttachmentParser parser;
    static boolean notificationsOn = true;
    static StatusBarNotificationConfig notificationConfig;
    static boolean multiportPush = true;
    static String chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
    static SessionTypeEnum chattingType = SessionTypeEnum.None;
    static List<OnlineClient> otherClients = new ArrayList<>();

    private static volatile String account;
    private static volatile Store store;
    private static volatile String session;
    private static Poller poller;

    // the call in progress (0: none)
    static volatile long chatId;

    // ---- set-up ----

    /** A process start: nobody is logged in; local data and observers stay. */
    public static synchronized void init(Context ctx, SDKOptions opts) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = opts != null ? opts : new SDKOptions();
        notificationConfig = options.statusBarNotificationConfig;
        stopPolling();
        account = null;
        store = null;
        session = null;
        chatId = 0;
    }

    public static void setParser(MsgAttachmentParser p) {
        parser = p;
    }

    public static void toggleNotification(boolean on) {
        notificationsOn = on;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static void setMultiportPush(boolean open) {
        multiportPush = open;
    }

    /** The logged-in account, or null. */
    public static String account() {
        return account;
    }

    /** The logged-in account's local data, or null. */
    public static Store store() {
        return store;
    }

    static String session() {
        return session;
    }

    static File storageRoot() {
        // an empty path (no storage found at start) is no root: the default is used, not "/"
        if (options.sdkStorageRootPath != null && !options.sdkStorageRootPath.isEmpty()) {
            return new File(options.sdkStorageRootPath);
        }
        return new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "nim");
    }

    // ---- threads and observers ----

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void io(Runnable r) {
        io.execute(r);
    }

    public static void observe(Kind kind, Observer<?> observer, boolean register) {
        synchronized (observers) {
            List<Observer> list = observers.get(kind);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(kind, list);
            }
            if (register) {
                if (!list.contains(observer)) {
                    list.add(observer);
                }
            } else {
                list.remove(observer);
            }
        }
    }

    /** Tells kind's observers of event, on the main looper. */
    @SuppressWarnings("unchecked")
    public static void fire(final Kind kind, final Object event) {
        post(() -> {
            List<Observer> list;
            synchronized (observers) {
                List<Observer> l = observers.get(kind);
                list = l == null ? new ArrayList<Observer>() : new ArrayList<>(l);
            }
            for (Observer o : list) {
                o.onEvent(event);
            }
        });
    }

    // ---- requests ----

    /** What to do with a 200 reply, on the main looper. */
    interface Reply {
        void ok(JsonObject reply);
    }

    static Map<String, String> params(String... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("account", account);
        m.put("session", session);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** Posts path in the background; a 200 reply goes to ok on the main looper, any other code fails f. */
    static void request(final String path, final Map<String, String> params, final Future<?> f, final Reply ok) {
        if (params.get("account") == null) {
            f.fail(1000);
            return;
        }
        io(() -> {
            try {
                final JsonObject r = Http.post(path, params);
                int code = r.get("code").getAsInt();
                if (code != 200) {
                    f.fail(code);
                } else {
                    post(() -> ok.ok(r));
                }
            } catch (IOException | RuntimeException e) {
                f.fail(Http.NETWORK_ERROR);
            }
        });
    }

    // ---- login ----

    public static void login(final LoginInfo info, final Future<LoginInfo> f) {
        logout();
        fire(Kind.ONLINE_STATUS, StatusCode.LOGINING);
        final String acc = info.getAccount();
        io(() -> {
            try {
                Map<String, String> p = new LinkedHashMap<>();
                p.put("account", acc);
                p.put("token", info.getToken());
                p.put("clientType", String.valueOf(CLIENT_ANDROID));
                JsonObject r = Http.post("im/login", p);
                int code = r.get("code").getAsInt();
                if (code != 200) {
                    fire(Kind.ONLINE_STATUS, code == 302 ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
                    f.fail(code);
                    return;
                }
                String serverId = r.get("server").getAsString();
                final String sess = r.get("session").getAsString();
                final Store s;
                synchronized (stores) {
                    Store old = stores.get(acc);
                    s = old != null && old.serverId.equals(serverId) ? old : new Store(acc, serverId);
                    stores.put(acc, s);
                }
                p = new LinkedHashMap<>();
                p.put("account", acc);
                p.put("session", sess);
                final JsonObject teams = Http.post("im/team/list", p);
                p.put("since", String.valueOf(s.seq));
                final JsonObject pull = Http.post("im/pull", p);
                s.seq = pull.get("seq").getAsLong();
                post(() -> {
                    if (f.isAborted()) {
                        return;
                    }
                    account = acc;
                    store = s;
                    session = sess;
                    for (JsonElement t : teams.getAsJsonArray("teams")) {
                        applyTeam(s, t.getAsJsonObject());
                    }
                    fire(Kind.ONLINE_STATUS, StatusCode.LOGINED);
                    fire(Kind.LOGIN_SYNC, LoginSyncStatus.BEGIN_SYNC);
                    apply(s, pull.getAsJsonArray("events"));
                    setOtherClients(pull.getAsJsonArray("clients"));
                    fire(Kind.LOGIN_SYNC, LoginSyncStatus.SYNC_COMPLETED);
                    f.success(info);
                    poller = new Poller(s, sess);
                    poller.start();
                });
            } catch (IOException | RuntimeException e) {
                fire(Kind.ONLINE_STATUS, StatusCode.NET_BROKEN);
                f.fail(Http.NETWORK_ERROR);
            }
        });
    }

    public static synchronized void logout() {
        if (account != null) {
            final Map<String, String> p = params();
            io(() -> {
                try {
                    Http.post("im/logout", p);
                } catch (IOException ignored) {
                    // the server drops the session by itself when it is gone
                }
            });
        }
        stopPolling();
        account = null;
        store = null;
        session = null;
        chatId = 0;
        otherClients = new ArrayList<>();
    }

    private static synchronized void stopPolling() {
        if (poller != null) {
            poller.stopped = true;
            poller.interrupt();
            poller = null;
        }
    }

    /** Pulls the account's events while it stays logged in. */
    static class Poller extends Thread {
        final Store s;
        final String sess;
        volatile boolean stopped;
        boolean broken;
        String clients = "";

        Poller(Store s, String sess) {
            super("nim-pull-" + s.account);
            setDaemon(true);
            this.s = s;
            this.sess = sess;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    Map<String, String> p = new LinkedHashMap<>();
                    p.put("account", s.account);
                    p.put("session", sess);
                    p.put("since", String.valueOf(s.seq));
                    final JsonObject r = Http.post("im/pull", p);
                    if (stopped) {
                        break;
                    }
                    if (broken) {
                        broken = false;
                        fire(Kind.ONLINE_STATUS, StatusCode.LOGINED);
                    }
                    if (r.get("code").getAsInt() != 200) {
                        // this session is gone: logged in elsewhere, or kicked by another client
                        stopped = true;
                        final StatusCode code = "kickedByClient".equals(Wire.str(r, "reason"))
                                ? StatusCode.KICK_BY_OTHER_CLIENT : StatusCode.KICKOUT;
                        post(() -> {
                            if (store == s) {
                                account = null;
                                store = null;
                                session = null;
                                fire(Kind.ONLINE_STATUS, code);
                            }
                        });
                        break;
                    }
                    final JsonArray events = r.getAsJsonArray("events");
                    if (events.size() > 0) {
                        s.seq = r.get("seq").getAsLong();
                        post(() -> apply(s, events));
                    }
                    final JsonArray list = r.getAsJsonArray("clients");
                    if (!list.toString().equals(clients)) {
                        clients = list.toString();
                        post(() -> {
                            if (store == s) {
                                setOtherClients(list);
                            }
                        });
                    }
                } catch (IOException | RuntimeException e) {
                    if (!broken && !stopped) {
                        broken = true;
                        fire(Kind.ONLINE_STATUS, StatusCode.NET_BROKEN);
                    }
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /** Another device logged in with the account. */
    static class Client implements OnlineClient {
        final int type;
        final String session;

        Client(int type, String session) {
            this.type = type;
            this.session = session;
        }

        @Override
        public int getClientType() {
            return type;
        }
    }

    private static void setOtherClients(JsonArray list) {
        List<OnlineClient> clients = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            clients.add(new Client(c.get("type").getAsInt(), c.get("session").getAsString()));
        }
        if (clients.isEmpty() && otherClients.isEmpty()) {
            return;
        }
        otherClients = clients;
        fire(Kind.OTHER_CLIENTS, new ArrayList<>(clients));
    }

    // ---- taking events in (main looper) ----

    static boolean isChatting(String sessionId, SessionTypeEnum type) {
        return MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount)
                || (chattingAccount.equals(sessionId) && chattingType == type);
    }

    /** Takes in events of s's account, in order; observers are told only while it is logged in. */
    static void apply(Store s, JsonArray events) {
        boolean live = s == store;
        List<MessageImpl> received = new ArrayList<>();
        Map<RecentImpl, Boolean> touched = new LinkedHashMap<>();
        for (JsonElement e : events) {
            JsonObject ev = e.getAsJsonObject();
            String kind = ev.get("kind").getAsString();
            JsonObject data = ev.getAsJsonObject("data");
            if ("msg".equals(kind)) {
                MessageImpl m = Wire.fromJson(data, s.account, parser);
                if (s.add(m)) {
                    touched.put(s.touch(m, isChatting(m.sessionId, m.sessionType)), true);
                    received.add(m);
                }
                continue;
            }
            flush(live, received, touched);
            received = new ArrayList<>();
            touched = new LinkedHashMap<>();
            switch (kind) {
                case "revoke":
                    revoked(s, live, data);
                    break;
                case "team":
                    TeamImpl old = s.teams.get(Wire.str(data, "id"));
                    TeamImpl team = applyTeam(s, data);
                    if (live) {
                        tellTeamChange(old, team);
                    }
                    break;
                case "notify":
                    if (live) {
                        CustomNotification n = new CustomNotification();
                        SessionTypeEnum type = SessionTypeEnum.valueOf(Wire.str(data, "sessionType"));
                        n.setSessionType(type);
                        n.setFromAccount(Wire.str(data, "from"));
                        n.setSessionId(type == SessionTypeEnum.P2P ? n.getFromAccount() : Wire.str(data, "to"));
                        n.setContent(Wire.str(data, "content"));
                        n.setTime(data.get("time").getAsLong());
                        fire(Kind.CUSTOM_NOTIFICATION, n);
                    }
                    break;
                case "receipt":
                    receipt(s, live, data);
                    break;
                case "av":
                    if (live) {
                        call(data);
                    }
                    break;
                default:
                    break;
            }
        }
        flush(live, received, touched);
    }

    private static void flush(boolean live, List<MessageImpl> received, Map<RecentImpl, Boolean> touched) {
        if (!live || received.isEmpty()) {
            return;
        }
        fire(Kind.RECEIVE, received);
        fire(Kind.RECENT, new ArrayList<>(touched.keySet()));
        Notifier.show(received);
        for (MessageImpl m : received) {
            if (m.msgType == MsgTypeEnum.audio && m.direct == MsgDirectionEnum.In) {
                MsgServiceImpl.download(m, false, new Future<Void>());
            }
        }
    }

    private static void revoked(Store s, boolean live, JsonObject data) {
        MessageImpl m = s.remove(Wire.str(data, "uuid"));
        if (m == null) {
            return;
        }
        RecentImpl r = s.recent(m.sessionId, m.sessionType, false);
        if (r != null && m.direct == MsgDirectionEnum.In && m.status == MsgStatusEnum.unread
                && m.countsUnread() && r.unreadCount > 0) {
            r.unreadCount--;
        }
        if (live && m.direct == MsgDirectionEnum.In) {
            fire(Kind.REVOKE, new RevokeMsgNotification(m));
            Notifier.revoked(m);
        }
    }

    private static void receipt(Store s, boolean live, JsonObject data) {
        String from = Wire.str(data, "from");
        long time = data.get("time").getAsLong();
        for (MessageImpl m : s.session(from, SessionTypeEnum.P2P)) {
            if (m.direct == MsgDirectionEnum.Out && m.time <= time) {
                m.remoteRead = true;
            }
        }
        if (live) {
            List<MessageReceipt> list = new ArrayList<>();
            list.add(new MessageReceipt(from, time));
            fire(Kind.RECEIPT, list);
        }
    }

    /** Keeps the team as the server sent it; returns it. */
    static TeamImpl applyTeam(Store s, JsonObject data) {
        TeamImpl t = Wire.team(data, s.account);
        t.muted = s.mutedTeams.contains(t.id);
        s.teams.put(t.id, t);
        return t;
    }

    /** Tells the observers what changed from old to now. */
    static void tellTeamChange(TeamImpl old, TeamImpl now) {
        boolean wasMine = old != null && old.isMyTeam();
        if (!now.isMyTeam()) {
            if (wasMine || old == null) {
                fire(Kind.TEAM_REMOVE, now);
            }
            return;
        }
        List<com.netease.nimlib.sdk.team.model.Team> teams = new ArrayList<>();
        teams.add(now);
        fire(Kind.TEAM_UPDATE, teams);
        Set<String> before = new HashSet<>(wasMine ? old.members : new ArrayList<String>());
        List<TeamMember> added = new ArrayList<>();
        for (TeamMember m : now.memberList()) {
            if (!before.contains(m.getAccount())) {
                added.add(m);
            }
        }
        if (!added.isEmpty()) {
            fire(Kind.MEMBER_UPDATE, added);
        }
        if (wasMine) {
            List<TeamMember> removed = new ArrayList<>();
            for (TeamMember m : old.memberList()) {
                if (!now.members.contains(m.getAccount())) {
                    removed.add(m);
                }
            }
            if (!removed.isEmpty()) {
                fire(Kind.MEMBER_REMOVE, removed);
            }
        }
    }

    /** Call signalling from the peer. */
    private static void call(JsonObject data) {
        long id = data.get("chatId").getAsLong();
        String from = Wire.str(data, "from");
        switch (Wire.str(data, "op")) {
            case "call":
                fire(Kind.AV_INCOMING, new AVChatData(from, id,
                        AVChatType.typeOfValue(data.get("type").getAsInt()), Wire.str(data, "extra")));
                break;
            case "ack":
                boolean agree = data.get("agree").getAsBoolean();
                if (!agree && chatId == id) {
                    chatId = 0;
                }
                fire(Kind.AV_ACK, new AVChatCalleeAckEvent(
                        agree ? AVChatEventType.CALLEE_ACK_AGREE : AVChatEventType.CALLEE_ACK_REJECT, from, id));
                break;
            case "hangup":
                if (chatId == id) {
                    chatId = 0;
                }
                fire(Kind.AV_HANGUP, new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP, from, id));
                break;
            case "control":
                fire(Kind.AV_CONTROL, new AVChatControlEvent(from, id, (byte) data.get("command").getAsInt()));
                break;
            default:
                break;
        }
    }
}
