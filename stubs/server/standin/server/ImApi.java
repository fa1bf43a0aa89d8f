// Stands in for the IM service behind the NetEase IM SDK: accounts' sessions, message delivery and history, teams, call signalling.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The server side of the IM SDK stand-in (stubs/sdk com.netease.nimlib.standin). Every account
 * has an inbox, a log of events numbered by one server-wide sequence: "msg" (a message, its JSON
 * as the sender's SDK wrote it), "revoke", "team" (a team as it now is), "notify" (a custom
 * notification, only to accounts logged in at the time), "receipt" and "av" (call signalling). The SDK pulls its account's events after
 * the last number it took (im/pull), so messages wait for an account that is not logged in.
 * Replies are JSON objects with "code": 200, or the SDK's failure code.
 *
 * Team rules: only members send to or change a team; with TeamUpdateMode Manager only the
 * owner changes name, announcement and icon; only the owner changes modes, removes members,
 * transfers or dismisses; the owner can't quit (802 no permission, 803 no such team, 804 not a
 * member, 809 already a member). Each change is told in the team's chat by a notification message.
 * A message can be revoked by its sender within two minutes (508 after).
 */
public class ImApi implements Api {

    private static final Map<Store, ImApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<Store, ImApi>());

    private static final long REVOKE_LIMIT_MS = 2 * 60 * 1000;

    /** Told to the SDK at login: local data of another server's life is dropped. */
    private final String serverId = UUID.randomUUID().toString();
    private long seq;
    private final Map<String, List<JsonObject>> inboxes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Msg> log = new ArrayList<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private long teamSeq = 100000;
    private final Map<Long, Call> calls = new HashMap<>();
    private long callSeq = 1000;
    private Store store;

    static class Session {
        final String id = UUID.randomUUID().toString();
        final String account;
        final int clientType;
        /** Why it ended: "kickout" (logged in again elsewhere) or "kickedByClient". */
        String ended;

        Session(String account, int clientType) {
            this.account = account;
            this.clientType = clientType;
        }
    }

    static class Msg {
        String uuid;
        String from;
        String to;
        String sessionType;
        long time;
        long received = System.currentTimeMillis();
        JsonObject body;
    }

    static class Team {
        String id;
        String name;
        String creator;
        String icon;
        String announcement;
        String updateMode = "All";
        String inviteMode = "All";
        List<String> members = new ArrayList<>();
        boolean valid = true;

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("creator", creator);
            o.addProperty("icon", icon);
            o.addProperty("announcement", announcement);
            o.addProperty("updateMode", updateMode);
            o.addProperty("inviteMode", inviteMode);
            JsonArray m = new JsonArray();
            for (String a : members) {
                m.add(a);
            }
            o.add("members", m);
            o.addProperty("valid", valid);
            return o;
        }
    }

    static class Call {
        long id;
        String caller;
        String callee;
        int type;
        String state = "ringing";
        long talkStart;
    }

    /** The IM part of the server that keeps the given Store (for other parts: ImApi.of(req.store())). */
    public static ImApi of(Store store) {
        return BY_STORE.get(store);
    }

    @Override
    public void register(StandInServer s) {
        store = s.store();
        BY_STORE.put(store, this);
        s.handle("im/login", this::login);
        s.handle("im/logout", this::logout);
        s.handle("im/kick", this::kick);
        s.handle("im/pull", this::pull);
        s.handle("im/send", this::send);
        s.handle("im/revoke", this::revoke);
        s.handle("im/history", this::history);
        s.handle("im/notify", this::notify);
        s.handle("im/receipt", this::receipt);
        s.handle("im/team/create", this::teamCreate);
        s.handle("im/team/list", this::teamList);
        s.handle("im/team/get", this::teamGet);
        s.handle("im/team/add", this::teamAdd);
        s.handle("im/team/remove", this::teamRemove);
        s.handle("im/team/quit", this::teamQuit);
        s.handle("im/team/dismiss", this::teamDismiss);
        s.handle("im/team/transfer", this::teamTransfer);
        s.handle("im/team/update", this::teamUpdate);
        s.handle("av/call", this::avCall);
        s.handle("av/accept", this::avAccept);
        s.handle("av/hangup", this::avHangup);
        s.handle("av/control", this::avControl);
    }

    // ---- for other parts ----

    /**
     * Sends a custom message from a service account (e.g. "approval", "report", "notice", "crm",
     * "system") to account: attach is the attachment's text as the app's parser reads it, ext the
     * message's remote extension (e.g. "type"), null for a message without one.
     */
    public void sendCustom(String from, String to, String attach, Map<String, Object> ext) {
        synchronized (store) {
            JsonObject body = new JsonObject();
            body.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
            body.addProperty("from", from);
            body.addProperty("to", to);
            body.addProperty("sessionType", "P2P");
            body.addProperty("msgType", "custom");
            body.addProperty("time", System.currentTimeMillis());
            body.addProperty("attach", attach);
            if (ext != null) {
                JsonObject e = new JsonObject();
                for (Map.Entry<String, Object> x : ext.entrySet()) {
                    e.addProperty(x.getKey(), String.valueOf(x.getValue()));
                }
                body.add("remoteExt", e);
            }
            logAndDeliver(body, Arrays.asList(to));
        }
    }

    /**
     * The messages of a session as the server logged them, newest first: P2P between account and
     * sessionId, or the team sessionId ("Team"); null when account is not a member of that team.
     */
    public List<JsonObject> sessionMessages(String account, String sessionId, String sessionType) {
        synchronized (store) {
            if ("Team".equals(sessionType)) {
                Team t = teams.get(sessionId);
                if (t == null || !t.members.contains(account)) {
                    return null;
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (int i = log.size() - 1; i >= 0; i--) {
                Msg m = log.get(i);
                if (!m.sessionType.equals(sessionType)) {
                    continue;
                }
                boolean seen = "Team".equals(sessionType) ? m.to.equals(sessionId)
                        : (m.from.equals(account) && m.to.equals(sessionId)) || (m.from.equals(sessionId) && m.to.equals(account));
                if (seen) {
                    out.add(m.body.deepCopy());
                }
            }
            return out;
        }
    }

    // ---- helpers ----

    private static JsonObject reply(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private void deliver(String account, String kind, JsonObject data) {
        JsonObject e = new JsonObject();
        e.addProperty("seq", ++seq);
        e.addProperty("kind", kind);
        e.add("data", data);
        inboxes.computeIfAbsent(account, k -> new ArrayList<>()).add(e);
    }

    private void deliver(Iterable<String> accounts, String kind, JsonObject data) {
        for (String a : new LinkedHashSet<String>(toList(accounts))) {
            deliver(a, kind, data);
        }
    }

    private static List<String> toList(Iterable<String> it) {
        List<String> l = new ArrayList<>();
        for (String s : it) {
            l.add(s);
        }
        return l;
    }

    private void logAndDeliver(JsonObject body, List<String> to) {
        Msg m = new Msg();
        m.uuid = body.get("uuid").getAsString();
        m.from = body.get("from").getAsString();
        m.to = body.get("to").getAsString();
        m.sessionType = body.get("sessionType").getAsString();
        m.time = body.get("time").getAsLong();
        m.body = body;
        log.add(m);
        deliver(to, "msg", body);
    }

    private static List<String> csv(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) {
            for (String p : s.split(",")) {
                if (!p.trim().isEmpty() && !l.contains(p.trim())) {
                    l.add(p.trim());
                }
            }
        }
        return l;
    }

    /** Who gets a message of the session: both sides, or the team's members. */
    private List<String> audience(String from, String to, String sessionType) {
        if ("Team".equals(sessionType)) {
            Team t = teams.get(to);
            return t == null ? new ArrayList<String>() : new ArrayList<>(t.members);
        }
        return Arrays.asList(from, to);
    }

    /** The notification message of a team change, told in the team's chat. */
    private void teamNotice(Team t, String operator, List<String> to, JsonObject attach) {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
        body.addProperty("from", operator);
        body.addProperty("to", t.id);
        body.addProperty("sessionType", "Team");
        body.addProperty("msgType", "notification");
        body.addProperty("time", System.currentTimeMillis());
        body.addProperty("attach", attach.toString());
        body.addProperty("unread", false);
        body.addProperty("push", false);
        logAndDeliver(body, to);
    }

    private static JsonObject notice(String type, List<String> targets) {
        JsonObject a = new JsonObject();
        a.addProperty("type", type);
        if (targets != null) {
            JsonArray arr = new JsonArray();
            for (String s : targets) {
                arr.add(s);
            }
            a.add("targets", arr);
        }
        return a;
    }

    /** The team's new state to every account in to, then the reply with it. */
    private void teamChanged(Req req, Team t, Iterable<String> to) {
        deliver(to, "team", t.json());
        JsonObject r = reply(200);
        r.add("team", t.json());
        req.json(r);
    }

    /** The team named by tid that account may act on, or null after replying the refusal. */
    private Team memberTeam(Req req) {
        Team t = teams.get(req.param("tid", ""));
        if (t == null || !t.valid) {
            req.json(reply(803));
            return null;
        }
        if (!t.members.contains(req.param("account", ""))) {
            req.json(reply(802));
            return null;
        }
        return t;
    }

    /** The team named by tid when the caller (account) created it; null after answering otherwise. */
    private Team ownTeam(Req req) {
        Team t = memberTeam(req);
        if (t != null && !req.param("account", "").equals(t.creator)) {
            req.json(reply(802));
            return null;
        }
        return t;
    }

    // ---- sessions ----

    private boolean online(String account) {
        for (Session s : sessions.values()) {
            if (s.account.equals(account) && s.ended == null) {
                return true;
            }
        }
        return false;
    }

    private void login(Req req) {
        String account = req.param("account", "");
        String token = req.param("token", "");
        if (account.isEmpty()) {
            req.json(reply(414));
            return;
        }
        String known = tokens.get(account);
        if (known != null && !known.equals(token)) {
            req.json(reply(302));
            return;
        }
        tokens.put(account, token);
        int type = req.intParam("clientType", 1);
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            if (s.account.equals(account) && s.clientType == type && s.ended == null) {
                s.ended = "kickout";
            }
        }
        Session s = new Session(account, type);
        sessions.put(s.id, s);
        JsonObject r = reply(200);
        r.addProperty("server", serverId);
        r.addProperty("session", s.id);
        req.json(r);
    }

    private void logout(Req req) {
        Session s = sessions.get(req.param("session", ""));
        if (s != null && s.account.equals(req.param("account"))) {
            sessions.remove(s.id);
        }
        req.json(reply(200));
    }

    private void kick(Req req) {
        String account = req.param("account", "");
        Session mine = sessions.get(req.param("session", ""));
        Session target = sessions.get(req.param("target", ""));
        if (mine == null || !mine.account.equals(account) || target == null || !target.account.equals(account)
                || target == mine) {
            req.json(reply(404));
            return;
        }
        target.ended = "kickedByClient";
        req.json(reply(200));
    }

    private void pull(Req req) {
        String account = req.param("account", "");
        Session s = sessions.get(req.param("session", ""));
        if (s == null || !s.account.equals(account) || s.ended != null) {
            JsonObject r = reply(417);
            r.addProperty("reason", s == null ? "kickout" : s.ended);
            if (s != null) {
                sessions.remove(s.id);
            }
            req.json(r);
            return;
        }
        long since = Long.parseLong(req.param("since", "0"));
        long last = since;
        JsonArray events = new JsonArray();
        for (JsonObject e : inboxes.getOrDefault(account, new ArrayList<JsonObject>())) {
            long n = e.get("seq").getAsLong();
            if (n <= since) {
                continue;
            }
            last = n;
            if (staleCall(e)) {
                continue;
            }
            events.add(e);
        }
        JsonArray clients = new JsonArray();
        for (Session o : sessions.values()) {
            if (o != s && o.account.equals(account) && o.ended == null) {
                JsonObject c = new JsonObject();
                c.addProperty("session", o.id);
                c.addProperty("type", o.clientType);
                clients.add(c);
            }
        }
        JsonObject r = reply(200);
        r.addProperty("server", serverId);
        r.addProperty("seq", last);
        r.add("events", events);
        r.add("clients", clients);
        req.json(r);
    }

    /** A ring of a call that is no longer ringing is not told. */
    private boolean staleCall(JsonObject e) {
        if (!"av".equals(e.get("kind").getAsString())) {
            return false;
        }
        JsonObject d = e.getAsJsonObject("data");
        if (!"call".equals(d.get("op").getAsString())) {
            return false;
        }
        Call c = calls.get(d.get("chatId").getAsLong());
        return c == null || !"ringing".equals(c.state);
    }

    // ---- messages ----

    private void send(Req req) {
        String account = req.param("account", "");
        String to = req.param("to", "");
        String type = req.param("sessionType", "P2P");
        JsonObject body = JsonParser.parseString(req.param("body", "{}")).getAsJsonObject();
        if (account.isEmpty() || to.isEmpty() || !account.equals(body.get("from").getAsString())) {
            req.json(reply(414));
            return;
        }
        if ("Team".equals(type)) {
            Team t = teams.get(to);
            if (t == null || !t.valid) {
                req.json(reply(803));
                return;
            }
            if (!t.members.contains(account)) {
                req.json(reply(802));
                return;
            }
        }
        logAndDeliver(body, audience(account, to, type));
        req.json(reply(200));
    }

    private void revoke(Req req) {
        String account = req.param("account", "");
        String uuid = req.param("uuid", "");
        Msg m = null;
        for (Msg x : log) {
            if (x.uuid.equals(uuid)) {
                m = x;
            }
        }
        if (m == null) {
            req.json(reply(404));
            return;
        }
        if (!m.from.equals(account)) {
            req.json(reply(403));
            return;
        }
        if (System.currentTimeMillis() - m.received > REVOKE_LIMIT_MS) {
            req.json(reply(508));
            return;
        }
        log.remove(m);
        JsonObject d = new JsonObject();
        d.addProperty("uuid", m.uuid);
        d.addProperty("from", m.from);
        d.addProperty("to", m.to);
        d.addProperty("sessionType", m.sessionType);
        deliver(audience(m.from, m.to, m.sessionType), "revoke", d);
        req.json(reply(200));
    }

    private void history(Req req) {
        String account = req.param("account", "");
        String session = req.param("sessionId", "");
        String type = req.param("sessionType", "P2P");
        long before = Long.parseLong(req.param("before", String.valueOf(Long.MAX_VALUE)));
        int limit = req.intParam("limit", 100);
        if ("Team".equals(type)) {
            Team t = teams.get(session);
            if (t == null || !t.members.contains(account)) {
                req.json(reply(t == null ? 803 : 802));
                return;
            }
        }
        JsonArray out = new JsonArray();
        for (int i = log.size() - 1; i >= 0 && out.size() < limit; i--) {
            Msg m = log.get(i);
            if (!m.sessionType.equals(type) || m.time >= before) {
                continue;
            }
            boolean seen = "Team".equals(type) ? m.to.equals(session)
                    : (m.from.equals(account) && m.to.equals(session)) || (m.from.equals(session) && m.to.equals(account));
            if (seen) {
                out.add(m.body);
            }
        }
        JsonObject r = reply(200);
        r.add("messages", out);
        req.json(r);
    }

    private void notify(Req req) {
        String account = req.param("account", "");
        String to = req.param("to", "");
        String type = req.param("sessionType", "P2P");
        JsonObject d = new JsonObject();
        d.addProperty("from", account);
        d.addProperty("to", to);
        d.addProperty("sessionType", type);
        d.addProperty("content", req.param("content", ""));
        d.addProperty("time", System.currentTimeMillis());
        // like the SDK's default (sendToOnlineUserOnly): only accounts logged in now are told
        List<String> audience = new ArrayList<>();
        for (String a : audience(account, to, type)) {
            if (!a.equals(account) && online(a)) {
                audience.add(a);
            }
        }
        deliver(audience, "notify", d);
        req.json(reply(200));
    }

    private void receipt(Req req) {
        JsonObject d = new JsonObject();
        d.addProperty("from", req.param("account", ""));
        d.addProperty("time", Long.parseLong(req.param("time", "0")));
        deliver(req.param("to", ""), "receipt", d);
        req.json(reply(200));
    }

    // ---- teams ----

    private void teamCreate(Req req) {
        String account = req.param("account", "");
        Team t = new Team();
        t.id = String.valueOf(++teamSeq);
        t.name = req.param("Name", "");
        t.creator = account;
        t.announcement = req.param("Announcement");
        t.icon = req.param("ICON");
        t.updateMode = req.param("TeamUpdateMode", "All");
        t.inviteMode = req.param("InviteMode", "All");
        t.members.add(account);
        List<String> invited = csv(req.param("members"));
        invited.remove(account);
        t.members.addAll(invited);
        teams.put(t.id, t);
        deliver(t.members, "team", t.json());
        if (!invited.isEmpty()) {
            teamNotice(t, account, t.members, notice("InviteMember", invited));
        }
        JsonObject r = reply(200);
        r.add("team", t.json());
        req.json(r);
    }

    private void teamList(Req req) {
        String account = req.param("account", "");
        JsonArray list = new JsonArray();
        for (Team t : teams.values()) {
            if (t.valid && t.members.contains(account)) {
                list.add(t.json());
            }
        }
        JsonObject r = reply(200);
        r.add("teams", list);
        req.json(r);
    }

    private void teamGet(Req req) {
        Team t = teams.get(req.param("tid", ""));
        if (t == null) {
            req.json(reply(803));
            return;
        }
        JsonObject r = reply(200);
        r.add("team", t.json());
        req.json(r);
    }

    private void teamAdd(Req req) {
        Team t = memberTeam(req);
        if (t == null) {
            return;
        }
        String account = req.param("account");
        if ("Manager".equals(t.inviteMode) && !account.equals(t.creator)) {
            req.json(reply(802));
            return;
        }
        List<String> asked = csv(req.param("accounts"));
        List<String> added = new ArrayList<>();
        JsonArray refused = new JsonArray();
        for (String a : asked) {
            if (t.members.contains(a)) {
                refused.add(a);
            } else {
                added.add(a);
            }
        }
        if (added.isEmpty()) {
            req.json(reply(809));
            return;
        }
        t.members.addAll(added);
        deliver(t.members, "team", t.json());
        teamNotice(t, account, t.members, notice("InviteMember", added));
        JsonObject r = reply(200);
        r.add("team", t.json());
        r.add("refused", refused);
        req.json(r);
    }

    private void teamRemove(Req req) {
        Team t = ownTeam(req);
        if (t == null) {
            return;
        }
        String account = req.param("account");
        List<String> targets = csv(req.param("accounts"));
        if (targets.isEmpty() || !t.members.containsAll(targets) || targets.contains(account)) {
            req.json(reply(804));
            return;
        }
        List<String> before = new ArrayList<>(t.members);
        t.members.removeAll(targets);
        teamNotice(t, account, before, notice("KickMember", targets));
        teamChanged(req, t, before);
    }

    private void teamQuit(Req req) {
        Team t = memberTeam(req);
        if (t == null) {
            return;
        }
        String account = req.param("account");
        if (account.equals(t.creator)) {
            req.json(reply(802));
            return;
        }
        List<String> before = new ArrayList<>(t.members);
        t.members.remove(account);
        teamNotice(t, account, before, notice("LeaveTeam", null));
        teamChanged(req, t, before);
    }

    private void teamDismiss(Req req) {
        Team t = ownTeam(req);
        if (t == null) {
            return;
        }
        String account = req.param("account");
        t.valid = false;
        teamNotice(t, account, t.members, notice("DismissTeam", null));
        teamChanged(req, t, t.members);
    }

    private void teamTransfer(Req req) {
        Team t = ownTeam(req);
        if (t == null) {
            return;
        }
        String account = req.param("account");
        String target = req.param("target", "");
        if (!t.members.contains(target) || target.equals(account)) {
            req.json(reply(804));
            return;
        }
        List<String> before = new ArrayList<>(t.members);
        t.creator = target;
        teamNotice(t, account, before, notice("TransferOwner", Arrays.asList(target)));
        if ("true".equals(req.param("quit"))) {
            t.members.remove(account);
            teamNotice(t, account, before, notice("LeaveTeam", null));
        }
        teamChanged(req, t, before);
    }

    private void teamUpdate(Req req) {
        Team t = memberTeam(req);
        if (t == null) {
            return;
        }
        String account = req.param("account");
        String field = req.param("field", "");
        String value = req.param("value", "");
        boolean owner = account.equals(t.creator);
        switch (field) {
            case "Name":
            case "Announcement":
            case "ICON":
                if ("Manager".equals(t.updateMode) && !owner) {
                    req.json(reply(802));
                    return;
                }
                if (field.equals("Name")) {
                    t.name = value;
                } else if (field.equals("Announcement")) {
                    t.announcement = value;
                } else {
                    t.icon = value;
                }
                break;
            case "TeamUpdateMode":
            case "InviteMode":
                if (!owner) {
                    req.json(reply(802));
                    return;
                }
                if (field.equals("TeamUpdateMode")) {
                    t.updateMode = value;
                } else {
                    t.inviteMode = value;
                }
                break;
            default:
                if (!owner) {
                    req.json(reply(802));
                    return;
                }
                break;
        }
        if (!field.equals("InviteMode") && Arrays.asList("Name", "Announcement", "ICON", "TeamUpdateMode").contains(field)) {
            JsonObject a = notice("UpdateTeam", null);
            a.addProperty("field", field);
            a.addProperty("value", value);
            teamNotice(t, account, t.members, a);
        }
        teamChanged(req, t, t.members);
    }

    // ---- calls ----

    private void avCall(Req req) {
        String account = req.param("account", "");
        String to = req.param("to", "");
        if (account.isEmpty() || to.isEmpty() || to.equals(account)) {
            req.json(reply(414));
            return;
        }
        Call c = new Call();
        c.id = ++callSeq;
        c.caller = account;
        c.callee = to;
        c.type = req.intParam("type", 1);
        calls.put(c.id, c);
        JsonObject d = signal("call", c, account);
        d.addProperty("type", c.type);
        d.addProperty("extra", req.param("extra"));
        deliver(to, "av", d);
        JsonObject r = reply(200);
        r.addProperty("chatId", c.id);
        req.json(r);
    }

    private static JsonObject signal(String op, Call c, String from) {
        JsonObject d = new JsonObject();
        d.addProperty("op", op);
        d.addProperty("chatId", c.id);
        d.addProperty("from", from);
        return d;
    }

    /** The call named by chatId that account takes part in, or null after replying the refusal. */
    private Call partyCall(Req req) {
        Call c = calls.get(Long.parseLong(req.param("chatId", "0")));
        String account = req.param("account", "");
        if (c == null) {
            req.json(reply(404));
            return null;
        }
        if (!account.equals(c.caller) && !account.equals(c.callee)) {
            req.json(reply(403));
            return null;
        }
        return c;
    }

    private void avAccept(Req req) {
        Call c = partyCall(req);
        if (c == null) {
            return;
        }
        if (!req.param("account").equals(c.callee) || !"ringing".equals(c.state)) {
            req.json(reply(404));
            return;
        }
        c.state = "talking";
        c.talkStart = System.currentTimeMillis();
        JsonObject d = signal("ack", c, c.callee);
        d.addProperty("agree", true);
        deliver(c.caller, "av", d);
        req.json(reply(200));
    }

    private void avHangup(Req req) {
        Call c = partyCall(req);
        if (c == null) {
            return;
        }
        String account = req.param("account");
        String peer = account.equals(c.caller) ? c.callee : c.caller;
        String record;
        int duration = 0;
        if ("ended".equals(c.state)) {
            req.json(reply(200));
            return;
        } else if ("ringing".equals(c.state) && account.equals(c.callee)) {
            JsonObject d = signal("ack", c, account);
            d.addProperty("agree", false);
            deliver(peer, "av", d);
            record = "Rejected";
        } else {
            deliver(peer, "av", signal("hangup", c, account));
            if ("ringing".equals(c.state)) {
                record = "Missed";
            } else {
                record = "Success";
                duration = (int) ((System.currentTimeMillis() - c.talkStart) / 1000);
            }
        }
        c.state = "ended";
        JsonObject a = new JsonObject();
        a.addProperty("type", c.type == 2 ? "VIDEO" : "AUDIO");
        a.addProperty("state", record);
        a.addProperty("duration", duration);
        JsonObject body = new JsonObject();
        body.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
        body.addProperty("from", c.caller);
        body.addProperty("to", c.callee);
        body.addProperty("sessionType", "P2P");
        body.addProperty("msgType", "avchat");
        body.addProperty("time", System.currentTimeMillis());
        body.addProperty("attach", a.toString());
        logAndDeliver(body, Arrays.asList(c.caller, c.callee));
        req.json(reply(200));
    }

    private void avControl(Req req) {
        Call c = partyCall(req);
        if (c == null) {
            return;
        }
        String account = req.param("account");
        JsonObject d = signal("control", c, account);
        d.addProperty("command", req.intParam("command", 0));
        deliver(account.equals(c.caller) ? c.callee : c.caller, "av", d);
        req.json(reply(200));
    }
}
