// Stands in for the conference-call backend of the netmeeting module (its "common/", "user/", "contact/", "conf/", "reserve/" and "message/" .do endpoints).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The conference service: companies with their accounts, each account's contacts and groups, its
 * running conference (one per account, in the account's room), the conferences held (records),
 * booked meetings with their instances, and system notices. Every reply has the form the app's
 * task/JsonObjectParse reads: {"status", "desc", "resultMap": {"info": ...}}; status 0 is success.
 *
 * The app posts forms encoded in GBK, so parameters are read from the raw body in the charset the
 * request names (GBK when it names none). The account logged in on a device is kept in the cookie
 * MEETING_SID, apart from the main app's session.
 *
 * Seed: the company SEED_ORG with its administrator account SEED_USER (password SEED_PASSWORD),
 * the company's access numbers. Everything else comes from the app's requests.
 */
public class MeetingApi implements Api {

    public static final String SEED_ORG = "演示公司";
    public static final String SEED_USER = "boss";
    public static final String SEED_PASSWORD = "123456";

    static final String COOKIE = "MEETING_SID";
    static final String NO_GROUP = "未分组";
    static final String PHONE_GROUP = "手机通讯录";
    static final int PAGE = 10;
    /** The most people in one conference, the host included. */
    static final int MAX_PEOPLE = 400;
    /** Cost of a minute of a call out, and of recording, in yuan. */
    static final BigDecimal OUT_RATE = new BigDecimal("0.15");
    static final BigDecimal RECORD_RATE = new BigDecimal("0.05");

    // phone states of a person in a conference
    static final int CALLING = 1, TALKING = 2, HUNG_UP = 5;

    // ---- state ----

    static class Account {
        String id, org, loginName, passwd, name, phone = "", email = "", roomId, hostCode, partCode;
        int delFlag; // 0 in use, 1 disabled
        BigDecimal balance = new BigDecimal("100.00");
        boolean admin;
        final Map<String, Group> groups = new LinkedHashMap<>();
        final Map<String, Contact> contacts = new LinkedHashMap<>();
        long contactsModified, groupsModified;
        Conference running;
    }

    static class Group {
        String id, name, createTime;
    }

    static class Contact {
        String id, name, phone, phoneTwo = "", email = "";
        final Set<String> groupIds = new LinkedHashSet<>();
        int freq;
    }

    static class Person {
        String name, number, email = "", phoneTwo = "", groupName = "";
        int status = TALKING, mute, existent;
        boolean host;
        long joined, left;
    }

    static class Conference {
        String id, roomId, subject, beginTime, endTime, createTime;
        Account owner;
        int mute, lock, record;
        long begin, end;
        final List<Person> people = new ArrayList<>(); // the host first
        long recordedMillis;
        long recordSince;
        BigDecimal cost = BigDecimal.ZERO;

        Person host() {
            return people.get(0);
        }

        Person find(String number) {
            for (Person p : people) {
                if (p.number.equals(number)) {
                    return p;
                }
            }
            return null;
        }
    }

    static class Booking {
        String id, subject, inviter, reserveTime, cycleValue, infoTypes, duration;
        int reserveType;
        boolean outBound;
        Account owner;
        Person host;
        List<Person> parts = new ArrayList<>();
        long modified;
    }

    static class Instance {
        String id, beginTime;
        Booking booking;
        int status; // 0 waiting, 1 opened
    }

    static class Notice {
        String id, subject, content, createTime;
        Account to;
        boolean read;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new LinkedHashMap<>();
    private final List<Conference> records = new ArrayList<>();
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    private final List<Instance> instances = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final Random random = new Random();
    private long ids = 1000;
    private long lastStamp;
    private long bookingsModified;

    public MeetingApi() {
        Account boss = newAccount(SEED_ORG, SEED_USER, md5(SEED_PASSWORD));
        boss.admin = true;
        boss.name = "管理员";
    }

    private String nextId() {
        return String.valueOf(++ids);
    }

    /** A time stamp that grows on every change, so "changed since" compares strictly. */
    private long stamp() {
        long now = System.currentTimeMillis();
        lastStamp = Math.max(now, lastStamp + 1);
        return lastStamp;
    }

    private Account newAccount(String org, String loginName, String passwd) {
        Account a = new Account();
        a.id = nextId();
        a.org = org;
        a.loginName = loginName;
        a.name = loginName;
        a.passwd = passwd;
        a.roomId = String.valueOf(800000 + ids);
        a.hostCode = newCode();
        a.partCode = newCode();
        Group none = new Group();
        none.id = nextId();
        none.name = NO_GROUP;
        none.createTime = now();
        a.groups.put(none.id, none);
        accounts.put(a.id, a);
        return a;
    }

    /** A six-digit pass code used by no account yet. */
    private String newCode() {
        while (true) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            if (accountByCode(code) == null) {
                return code;
            }
        }
    }

    private Account accountByCode(String code) {
        for (Account a : accounts.values()) {
            if (code.equals(a.hostCode) || code.equals(a.partCode)) {
                return a;
            }
        }
        return null;
    }

    // ---- registration ----

    @Override
    public void register(StandInServer s) {
        s.handle("common/login.do", this::login);
        s.handle("common/logout.do", this::logout);
        s.handle("common/save-feedback-type.do", this::feedback);
        s.handle("user/passwd-edit.do", this::passwdEdit);
        s.handle("user/findUsers.do", this::findUsers);
        s.handle("user/get-users.do", this::getUsers);
        s.handle("user/addUser.do", this::addUser);
        s.handle("user/updateUserStatus.do", this::updateUserStatus);
        s.handle("user/updateLoginName.do", this::updateLoginName);
        s.handle("user/updatePassword.do", this::updatePassword);
        s.handle("conf/resetPasswd.do", this::resetPasswd);
        s.handle("conf/getMeetingNo.do", this::meetingNumbers);
        // contacts
        s.handle("conf/find-contact-list.do", this::contactList);
        s.handle("contact/getContactUpdate.do", this::contactUpdate);
        s.handle("contact/get.do", this::contactGet);
        s.handle("contact/add.do", r -> contactSave(r, false));
        s.handle("contact/edit.do", r -> contactSave(r, true));
        s.handle("contact/del.do", this::contactDel);
        s.handle("contact/updateFreqContact.do", this::contactFreq);
        s.handle("contact/importContact.do", this::contactImport);
        s.handle("contact/find-all-groups.do", this::groups);
        s.handle("contact/checkGroupUpdated.do", this::groupUpdate);
        s.handle("contact/group-add.do", this::groupAdd);
        s.handle("contact/group-edit.do", this::groupEdit);
        s.handle("contact/group-del.do", this::groupDel);
        s.handle("contact/editContactGroup.do", this::groupMembers);
        // the running conference
        s.handle("conf/open2.do", this::open);
        s.handle("conf/status.do", this::status);
        s.handle("conf/mute.do", r -> roomSwitch(r, "mute", 2));
        s.handle("conf/sound.do", r -> roomSwitch(r, "mute", 0));
        s.handle("conf/lock.do", r -> roomSwitch(r, "lock", 2));
        s.handle("conf/unlock.do", r -> roomSwitch(r, "lock", 0));
        s.handle("conf/record.do", r -> roomSwitch(r, "record", 2));
        s.handle("conf/unrecord.do", r -> roomSwitch(r, "record", 0));
        s.handle("conf/remove-parti.do", r -> person(r, "remove"));
        s.handle("conf/muteParticipant.do", r -> person(r, "mute"));
        s.handle("conf/soundParticipant.do", r -> person(r, "sound"));
        s.handle("conf/callParticipant.do", r -> person(r, "call"));
        s.handle("conf/hangUp.do", r -> person(r, "hangUp"));
        s.handle("conf/reCallHost.do", r -> person(r, "call"));
        s.handle("conf/replace-host.do", this::replaceHost);
        s.handle("conf/close.do", this::close);
        // joining by pass code
        s.handle("conf/common/joinConference.do", this::join);
        s.handle("conf/common/get-room-number.do", this::roomNumber);
        s.handle("conf/common/get-conf-status.do", this::roomStatus);
        s.handle("conf/common/self-close.do", r -> self(r, "leave"));
        // the path as the app spells it
        s.handle("conf/common/slef-mute.do", r -> self(r, "mute"));
        s.handle("conf/common/self-unMute.do", r -> self(r, "sound"));
        s.handle("conf/common/self-help.do", this::selfHelp);
        // records and cost
        s.handle("conf/find-confenerce-list.do", this::records);
        s.handle("conf/getConfInstUpdate.do", this::recordUpdate);
        s.handle("conf/get-conf.do", this::recordGet);
        s.handle("conf/reopen.do", this::reopen);
        s.handle("conf/cost.do", this::cost);
        // bookings
        s.handle("reserve/add.do", r -> bookingSave(r, false));
        s.handle("reserve/update.do", r -> bookingSave(r, true));
        s.handle("reserve/find-inst-list.do", this::instanceList);
        s.handle("reserve/check-inst-updated.do", this::instanceUpdate);
        s.handle("reserve/get-instance.do", this::instanceGet);
        s.handle("reserve/get.do", this::bookingGet);
        s.handle("reserve/open.do", this::instanceOpen);
        s.handle("reserve/cancel.do", this::instanceCancel);
        s.handle("reserve/getNotOpenCount.do", this::notOpenCount);
        s.handle("reserve/common/find-inst-list.do", this::agenda);
        s.handle("reserve/common/check-inst-updated.do", this::agendaUpdate);
        s.handle("reserve/common/get-instance.do", this::agendaGet);
        // notices
        s.handle("message/find-notice-list.do", this::noticeList);
        s.handle("message/unread-count.do", this::unreadCount);
    }

    // ---- requests and replies ----

    /** The form parameters, read in the charset the request names (GBK when it names none). */
    static Map<String, String> params(Req req) {
        Map<String, String> out = new LinkedHashMap<>();
        String type = req.header("Content-Type");
        Charset cs = Charset.forName("GBK");
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try {
                        cs = Charset.forName(part.substring(8).trim());
                        if (cs.name().equalsIgnoreCase("GB2312")) {
                            cs = Charset.forName("GBK");
                        }
                    } catch (RuntimeException e) {
                        cs = Charset.forName("GBK");
                    }
                }
            }
        }
        decodeForm(req.body(), cs, out);
        return out;
    }

    private static void decodeForm(byte[] body, Charset cs, Map<String, String> out) {
        int start = 0;
        for (int i = 0; i <= body.length; i++) {
            if (i == body.length || body[i] == '&') {
                if (i > start) {
                    int eq = start;
                    while (eq < i && body[eq] != '=') {
                        eq++;
                    }
                    String key = decode(body, start, eq, cs);
                    String value = eq < i ? decode(body, eq + 1, i, cs) : "";
                    out.put(key, value);
                }
                start = i + 1;
            }
        }
    }

    /** Percent escapes become their bytes; everything else is taken as it stands. */
    private static String decode(byte[] b, int from, int to, Charset cs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = from; i < to; i++) {
            if (b[i] == '%' && i + 2 < to && hex(b, i + 1) >= 0 && hex(b, i + 2) >= 0) {
                out.write(hex(b, i + 1) * 16 + hex(b, i + 2));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), cs);
    }

    private static int hex(byte[] b, int i) {
        if (i >= b.length) {
            return -1;
        }
        return Character.digit((char) b[i], 16);
    }

    static Map<String, Object> reply(int status, String desc, Object info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("desc", desc);
        Map<String, Object> result = new LinkedHashMap<>();
        if (info != null) {
            result.put("info", info);
        }
        m.put("resultMap", result);
        return m;
    }

    static void ok(Req req, String desc, Object info) {
        req.json(reply(0, desc, info));
    }

    static void fail(Req req, String desc) {
        req.json(reply(1, desc, null));
    }

    /** The account logged in on the requesting device, or null after replying "not logged in". */
    private Account account(Req req) {
        String sid = req.cookie(COOKIE);
        Account a = sid == null ? null : sessions.get(sid);
        if (a == null || !accounts.containsKey(a.id)) {
            req.json(reply(9, "登录已失效，请重新登录", null));
            return null;
        }
        return a;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    static long parseTime(String s) {
        if (s == null) {
            return -1;
        }
        for (String p : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
                f.setLenient(false);
                return f.parse(s.trim()).getTime();
            } catch (ParseException e) {
                // next form
            }
        }
        return -1;
    }

    static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s.trim();
    }

    static long longOf(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static <T> List<T> page(List<T> all, String pageNo) {
        int page = (int) Math.max(1, longOf(pageNo));
        int from = (page - 1) * PAGE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    // ---- account ----

    private void login(Req req) {
        Map<String, String> p = params(req);
        Account found = null;
        for (Account a : accounts.values()) {
            if (a.org.equals(v(p, "orgName")) && a.loginName.equalsIgnoreCase(v(p, "userName"))) {
                found = a;
            }
        }
        if (found == null || !found.passwd.equalsIgnoreCase(v(p, "passwd"))) {
            fail(req, "用户名或密码错误");
            return;
        }
        if (found.delFlag != 0) {
            fail(req, "账号已被禁用");
            return;
        }
        String sid = "M" + nextId() + Long.toHexString(random.nextLong());
        sessions.put(sid, found);
        req.responseHeader("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
        ok(req, "登录成功", accountInfo(found));
    }

    private Map<String, Object> accountInfo(Account a) {
        Map<String, Object> info = Req.map("id", a.id, "name", a.name, "agentOrg", false,
                "loginName", a.loginName, "balance", a.balance.toPlainString(),
                "hostCode", a.hostCode, "partCode", a.partCode, "phone", a.phone,
                "email", a.email, "companyName", a.org, "roomId", a.roomId, "comboType", "1");
        return info;
    }

    private void logout(Req req) {
        String sid = req.cookie(COOKIE);
        if (sid != null) {
            sessions.remove(sid);
        }
        ok(req, "退出成功", null);
    }

    private void feedback(Req req) {
        Map<String, String> p = params(req);
        if (v(p, "content").isEmpty()) {
            fail(req, "反馈内容不能为空");
            return;
        }
        Map<String, Object> f = new LinkedHashMap<>(p);
        f.put("createTime", now());
        feedbacks.add(f);
        ok(req, "感谢您的反馈", null);
    }

    private void passwdEdit(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Map<String, String> p = params(req);
        if (!a.passwd.equalsIgnoreCase(v(p, "oldPwd"))) {
            fail(req, "原密码错误");
            return;
        }
        a.passwd = v(p, "newPwd").toLowerCase(Locale.ROOT);
        ok(req, "密码修改成功", null);
    }

    private List<Account> company(Account a) {
        List<Account> list = new ArrayList<>();
        for (Account x : accounts.values()) {
            if (x.org.equals(a.org)) {
                list.add(x);
            }
        }
        return list;
    }

    private Account admin(Req req) {
        Account a = account(req);
        if (a != null && !a.admin) {
            fail(req, "只有管理员可以管理子账号");
            return null;
        }
        return a;
    }

    /** The admin's sub-account named by the id parameter; null (answered) when there is none. */
    private Account subAccount(Req req, Map<String, String> p) {
        Account admin = admin(req);
        if (admin == null) {
            return null;
        }
        Account x = accounts.get(v(p, "id"));
        if (x == null || !x.org.equals(admin.org) || x.admin) {
            fail(req, "账号不存在");
            return null;
        }
        return x;
    }

    private void findUsers(Req req) {
        Account a = admin(req);
        if (a == null) {
            return;
        }
        List<Object> list = new ArrayList<>();
        for (Account x : company(a)) {
            if (!x.admin) {
                list.add(Req.map("id", x.id, "loginName", x.loginName, "delFlag", x.delFlag));
            }
        }
        ok(req, "", list);
    }

    private void getUsers(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        List<Object> list = new ArrayList<>();
        for (Account x : company(a)) {
            list.add(Req.map("id", x.id, "loginName", x.loginName));
        }
        ok(req, "", list);
    }

    private boolean nameTaken(Account admin, String name, Account except) {
        for (Account x : company(admin)) {
            if (x != except && x.loginName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private void addUser(Req req) {
        Account a = admin(req);
        if (a == null) {
            return;
        }
        Map<String, String> p = params(req);
        String name = v(p, "loginName");
        if (name.isEmpty() || v(p, "password").isEmpty()) {
            fail(req, "账号和密码不能为空");
            return;
        }
        if (nameTaken(a, name, null)) {
            fail(req, "账号已存在");
            return;
        }
        // the app sends a new account's password plain; it is kept in the form the login sends (MD5)
        newAccount(a.org, name, md5(v(p, "password")));
        ok(req, "添加成功", null);
    }

    private void updateUserStatus(Req req) {
        Map<String, String> p = params(req);
        Account x = subAccount(req, p);
        if (x == null) {
            return;
        }
        switch (v(p, "status")) {
            case "2":
                accounts.remove(x.id);
                sessions.values().removeIf(s -> s == x);
                ok(req, "删除成功", null);
                break;
            case "1":
                x.delFlag = 1;
                sessions.values().removeIf(s -> s == x);
                ok(req, "禁用成功", null);
                break;
            case "0":
                x.delFlag = 0;
                ok(req, "启用成功", null);
                break;
            default:
                fail(req, "未知操作");
        }
    }

    private void updateLoginName(Req req) {
        Map<String, String> p = params(req);
        Account x = subAccount(req, p);
        if (x == null) {
            return;
        }
        String name = v(p, "name");
        if (name.isEmpty() || nameTaken(x, name, x)) {
            fail(req, name.isEmpty() ? "账号不能为空" : "账号已存在");
            return;
        }
        x.loginName = name;
        ok(req, "修改成功", null);
    }

    private void updatePassword(Req req) {
        Map<String, String> p = params(req);
        Account x = subAccount(req, p);
        if (x == null) {
            return;
        }
        if (v(p, "password").isEmpty()) {
            fail(req, "密码不能为空");
            return;
        }
        x.passwd = v(p, "password").toLowerCase(Locale.ROOT);
        ok(req, "密码重置成功", null);
    }

    private void resetPasswd(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        String code = newCode();
        if ("1".equals(params(req).get("type"))) {
            a.hostCode = code;
        } else {
            a.partCode = code;
        }
        ok(req, "重置成功", Req.map("meetingPwd", code));
    }

    /** The access numbers of the service, for joining by dialling; asked for logged in or not. */
    private void meetingNumbers(Req req) {
        List<Object> nos = new ArrayList<>();
        nos.add(Req.map("numberName", "本地接入号", "numberValue", "02155501234",
                "numberDesc", "市话费用", "type", 0, "title", "固定电话接入"));
        nos.add(Req.map("numberName", "全国接入号", "numberValue", "4005550123",
                "numberDesc", "全国统一接入", "type", 1, "title", "400接入"));
        ok(req, "", Req.map("meetingNos", nos));
    }

    // ---- contacts ----

    private String groupNames(Account a, Contact c, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String gid : c.groupIds) {
            Group g = a.groups.get(gid);
            if (g != null) {
                sb.append(sb.length() == 0 ? "" : sep).append(g.name);
            }
        }
        return sb.toString();
    }

    private Group noGroup(Account a) {
        for (Group g : a.groups.values()) {
            if (NO_GROUP.equals(g.name)) {
                return g;
            }
        }
        Group g = new Group();
        g.id = nextId();
        g.name = NO_GROUP;
        g.createTime = now();
        a.groups.put(g.id, g);
        return g;
    }

    /** Contacts left in no group go to the "未分组" group. */
    private void settle(Account a, Contact c) {
        c.groupIds.removeIf(gid -> !a.groups.containsKey(gid));
        String none = noGroup(a).id;
        if (c.groupIds.size() > 1) {
            c.groupIds.remove(none);
        }
        if (c.groupIds.isEmpty()) {
            c.groupIds.add(none);
        }
    }

    private void contactsChanged(Account a) {
        a.contactsModified = stamp();
    }

    private void groupsChanged(Account a) {
        a.groupsModified = stamp();
        a.contactsModified = a.groupsModified;
    }

    private Map<String, Object> contactRow(Account a, Contact c) {
        return Req.map("id", c.id, "name", c.name, "phone", c.phone, "phoneTwo", c.phoneTwo,
                "email", c.email, "allGroupName", groupNames(a, c, ","), "freqContact", c.freq);
    }

    private void contactList(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        List<Object> groups = new ArrayList<>();
        for (Group g : a.groups.values()) {
            List<Object> members = new ArrayList<>();
            for (Contact c : a.contacts.values()) {
                if (c.groupIds.contains(g.id)) {
                    members.add(contactRow(a, c));
                }
            }
            groups.add(Req.map("id", g.id, "name", g.name, "createTime", g.createTime,
                    "user", a.id, "contactList", members));
        }
        Map<String, Object> r = reply(0, "", groups);
        ((Map<String, Object>) r.get("resultMap")).put("modiDate", String.valueOf(a.contactsModified));
        req.json(r);
    }

    private void contactUpdate(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        long since = longOf(params(req).getOrDefault("time", ""));
        ok(req, "", Req.map("hasUpdate", a.contactsModified > since ? 1 : 0));
    }

    private void contactGet(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Contact c = a.contacts.get(v(params(req), "id"));
        if (c == null) {
            fail(req, "联系人不存在");
            return;
        }
        // a contact in no group of its own comes back with no group: the form shows "未分组" for it
        boolean none = c.groupIds.size() == 1 && c.groupIds.contains(noGroup(a).id);
        ok(req, "", Req.map("id", c.id, "phone", c.phone, "name", c.name,
                "allGroupId", none ? "" : String.join(",", c.groupIds), "allGroupName", none ? "" : groupNames(a, c, ","),
                "freqContact", c.freq));
    }

    private Contact byPhone(Account a, String phone) {
        for (Contact c : a.contacts.values()) {
            if (c.phone.equals(phone)) {
                return c;
            }
        }
        return null;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) {
            if (!x.trim().isEmpty()) {
                out.add(x.trim());
            }
        }
        return out;
    }

    private void contactSave(Req req, boolean edit) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Map<String, String> p = params(req);
        String phone = v(p, "phone");
        if (phone.isEmpty()) {
            fail(req, "联系电话不能为空");
            return;
        }
        Contact c;
        if (edit) {
            c = a.contacts.get(v(p, "id"));
            if (c == null) {
                fail(req, "联系人不存在");
                return;
            }
        } else {
            c = new Contact();
            c.id = nextId();
        }
        Contact same = byPhone(a, phone);
        if (same != null && same != c) {
            fail(req, "该号码已在通讯录中");
            return;
        }
        c.phone = phone;
        c.name = v(p, "name").isEmpty() ? phone : v(p, "name");
        if (p.containsKey("phoneTwo")) {
            c.phoneTwo = v(p, "phoneTwo");
        }
        for (String gid : split(v(p, "groupIds"))) {
            if (!a.groups.containsKey(gid)) {
                fail(req, "分组不存在");
                return;
            }
        }
        c.groupIds.clear();
        c.groupIds.addAll(split(v(p, "groupIds")));
        settle(a, c);
        a.contacts.put(c.id, c);
        contactsChanged(a);
        ok(req, edit ? "保存成功" : "添加成功", Req.map("id", c.id));
    }

    private void contactDel(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        int n = 0;
        for (String id : split(v(params(req), "ids"))) {
            if (a.contacts.remove(id) != null) {
                n++;
            }
        }
        if (n == 0) {
            fail(req, "联系人不存在");
            return;
        }
        contactsChanged(a);
        ok(req, "删除成功", null);
    }

    private void contactFreq(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Map<String, String> p = params(req);
        int freq = "add".equals(v(p, "type")) ? 1 : 0;
        for (String id : split(v(p, "ids"))) {
            Contact c = a.contacts.get(id);
            if (c != null) {
                c.freq = freq;
            }
        }
        contactsChanged(a);
        ok(req, freq == 1 ? "已设为常用联系人" : "已取消常用联系人", null);
    }

    private void contactImport(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        JsonObject json;
        try {
            json = JsonParser.parseString(v(params(req), "contactJson")).getAsJsonObject();
        } catch (RuntimeException e) {
            fail(req, "导入数据有误");
            return;
        }
        String groupName = json.has("contactName") ? json.get("contactName").getAsString() : PHONE_GROUP;
        Group group = null;
        for (Group g : a.groups.values()) {
            if (g.name.equals(groupName)) {
                group = g;
            }
        }
        if (group == null) {
            group = new Group();
            group.id = nextId();
            group.name = groupName;
            group.createTime = now();
            a.groups.put(group.id, group);
        }
        int succ = 0, failed = 0;
        JsonArray list = json.has("contacts") ? json.getAsJsonArray("contacts") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            String phone = o.has("phone") ? o.get("phone").getAsString().replaceAll("[\\s-]", "").replace("+86", "") : "";
            String name = o.has("name") ? o.get("name").getAsString() : phone;
            if (phone.isEmpty() || byPhone(a, phone) != null) {
                failed++;
                continue;
            }
            Contact c = new Contact();
            c.id = nextId();
            c.phone = phone;
            c.name = name.isEmpty() ? phone : name;
            c.groupIds.add(group.id);
            a.contacts.put(c.id, c);
            succ++;
        }
        groupsChanged(a);
        ok(req, "导入完成", Req.map("succCount", succ, "failCount", failed));
    }

    private void groups(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        List<Object> list = new ArrayList<>();
        for (Group g : a.groups.values()) {
            int n = 0;
            for (Contact c : a.contacts.values()) {
                if (c.groupIds.contains(g.id)) {
                    n++;
                }
            }
            list.add(Req.map("groupId", g.id, "groupName", g.name, "contactsNum", String.valueOf(n)));
        }
        Map<String, Object> r = reply(0, "", list);
        ((Map<String, Object>) r.get("resultMap")).put("maxUpdateTime", String.valueOf(a.groupsModified));
        req.json(r);
    }

    private void groupUpdate(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        long since = longOf(params(req).getOrDefault("time", ""));
        ok(req, "", Req.map("hasUpdate", a.groupsModified > since ? 1 : 0));
    }

    private boolean groupNameTaken(Account a, String name, Group except) {
        for (Group g : a.groups.values()) {
            if (g != except && g.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void groupAdd(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        String name = v(params(req), "groupName");
        if (name.isEmpty()) {
            fail(req, "分组名称不能为空");
            return;
        }
        if (groupNameTaken(a, name, null)) {
            fail(req, "分组已存在");
            return;
        }
        Group g = new Group();
        g.id = nextId();
        g.name = name;
        g.createTime = now();
        a.groups.put(g.id, g);
        groupsChanged(a);
        ok(req, "新建分组成功", Req.map("groupId", g.id));
    }

    private Group ownGroup(Req req, Account a, String id) {
        Group g = a.groups.get(id);
        if (g == null) {
            fail(req, "分组不存在");
        } else if (NO_GROUP.equals(g.name)) {
            fail(req, "默认分组不能修改");
            return null;
        }
        return g;
    }

    private void groupEdit(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Map<String, String> p = params(req);
        Group g = ownGroup(req, a, v(p, "groupId"));
        if (g == null) {
            return;
        }
        String name = v(p, "groupName");
        if (name.isEmpty() || groupNameTaken(a, name, g)) {
            fail(req, name.isEmpty() ? "分组名称不能为空" : "分组已存在");
            return;
        }
        g.name = name;
        groupsChanged(a);
        ok(req, "修改成功", null);
    }

    private void groupDel(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Group g = ownGroup(req, a, v(params(req), "groupId"));
        if (g == null) {
            return;
        }
        a.groups.remove(g.id);
        for (Contact c : a.contacts.values()) {
            settle(a, c);
        }
        groupsChanged(a);
        ok(req, "删除成功", null);
    }

    /** The contacts named in ids become the group's members; the others leave it. */
    private void groupMembers(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Map<String, String> p = params(req);
        Group g = a.groups.get(v(p, "groupId"));
        if (g == null) {
            fail(req, "分组不存在");
            return;
        }
        List<String> ids = split(v(p, "ids"));
        for (Contact c : a.contacts.values()) {
            if (ids.contains(c.id)) {
                c.groupIds.add(g.id);
            } else {
                c.groupIds.remove(g.id);
            }
            settle(a, c);
        }
        groupsChanged(a);
        ok(req, "保存成功", null);
    }

    // ---- the running conference ----

    private String nameOf(Account a, String number, String given) {
        if (given != null && !given.isEmpty() && !given.equals(number)) {
            return given;
        }
        Contact c = byPhone(a, number);
        return c != null ? c.name : number;
    }

    private Person person(Account a, String number, String name, boolean host) {
        Person p = new Person();
        p.number = number;
        p.name = nameOf(a, number, name);
        p.host = host;
        p.joined = System.currentTimeMillis();
        return p;
    }

    /** Opens a conference of a in a's room; the phones answer at once. */
    private Conference openConference(Account a, Person host, List<Person> parts, String subject) {
        Conference c = new Conference();
        c.id = nextId();
        c.owner = a;
        c.roomId = a.roomId;
        c.begin = System.currentTimeMillis();
        c.beginTime = format(c.begin);
        c.createTime = c.beginTime;
        c.subject = subject;
        c.people.add(host);
        for (Person p : parts) {
            if (c.find(p.number) == null) {
                c.people.add(p);
            }
        }
        a.running = c;
        return c;
    }

    private void open(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        if (a.running != null) {
            fail(req, "您有一场会议正在进行");
            return;
        }
        Map<String, String> p = params(req);
        JsonObject hostJson;
        JsonArray partsJson;
        try {
            hostJson = JsonParser.parseString(v(p, "hostJsonStr")).getAsJsonObject();
            partsJson = JsonParser.parseString(v(p, "partisJsonStr")).getAsJsonArray();
        } catch (RuntimeException e) {
            fail(req, "会议数据有误");
            return;
        }
        String hostNumber = hostJson.has("number") ? hostJson.get("number").getAsString() : "";
        if (hostNumber.isEmpty()) {
            fail(req, "请先绑定本机号码");
            return;
        }
        if (partsJson.size() + 1 > MAX_PEOPLE) {
            req.json(reply(1801, "超过最大人数限制", null));
            return;
        }
        Person host = person(a, hostNumber, hostJson.has("name") ? hostJson.get("name").getAsString() : "", true);
        List<Person> parts = new ArrayList<>();
        for (JsonElement e : partsJson) {
            JsonObject o = e.getAsJsonObject();
            String number = o.has("number") ? o.get("number").getAsString() : "";
            if (!number.isEmpty() && !number.equals(hostNumber)) {
                parts.add(person(a, number, o.has("name") ? o.get("name").getAsString() : "", false));
            }
        }
        Conference c = openConference(a, host, parts, host.name + "的会议");
        ok(req, "会议已发起", Req.map("id", c.id, "roomId", c.roomId));
    }

    private Map<String, Object> personRow(Person p) {
        return Req.map("name", p.name, "number", p.number, "talkerStatus", 0,
                "muteStatus", p.mute, "status", p.status, "hostStatus", p.host ? 1 : 0,
                "existentStatus", p.existent);
    }

    private void statusReply(Req req, Conference c) {
        if (c == null) {
            req.json(reply(2, "会议已结束", null));
            return;
        }
        List<Object> parts = new ArrayList<>();
        for (Person p : c.people.subList(1, c.people.size())) {
            parts.add(personRow(p));
        }
        ok(req, "", Req.map("beginTime", c.beginTime, "currentTime", now(),
                "muteStatus", c.mute, "lockStatus", c.lock, "conferenceStatus", 1,
                "recordStatus", c.record, "host", personRow(c.host()), "partList", parts));
    }

    private void status(Req req) {
        Account a = account(req);
        if (a != null) {
            statusReply(req, a.running);
        }
    }

    private Conference running(Req req) {
        Account a = account(req);
        if (a == null) {
            return null;
        }
        if (a.running == null) {
            req.json(reply(2, "会议已结束", null));
        }
        return a.running;
    }

    private void roomSwitch(Req req, String what, int value) {
        Conference c = running(req);
        if (c == null) {
            return;
        }
        switch (what) {
            case "mute":
                c.mute = value;
                for (Person p : c.people) {
                    if (!p.host) {
                        p.mute = value == 0 ? 0 : 1;
                    }
                }
                ok(req, value == 0 ? "已全体解禁" : "已全体禁言", null);
                break;
            case "lock":
                c.lock = value;
                ok(req, value == 0 ? "会议已解锁" : "会议已锁定", null);
                break;
            default:
                if (value != 0 && c.record == 0) {
                    c.recordSince = System.currentTimeMillis();
                } else if (value == 0 && c.record != 0) {
                    c.recordedMillis += System.currentTimeMillis() - c.recordSince;
                }
                c.record = value;
                ok(req, value == 0 ? "录音已结束" : "录音已开始", null);
        }
    }

    private void person(Req req, String what) {
        Conference c = running(req);
        if (c == null) {
            return;
        }
        Map<String, String> p = params(req);
        String number = !v(p, "partPhone").isEmpty() ? v(p, "partPhone") : v(p, "hostPhone");
        if (number.isEmpty()) {
            fail(req, "请选择参会人");
            return;
        }
        Person x = c.find(number);
        if ("call".equals(what)) {
            if (c.lock != 0 && (x == null || x.existent != 0)) {
                fail(req, "会议室已锁定");
                return;
            }
            if (x == null) {
                if (c.people.size() >= MAX_PEOPLE) {
                    req.json(reply(1801, "超过最大人数限制", null));
                    return;
                }
                x = person(c.owner, number, "", false);
                c.people.add(x);
            }
            x.existent = 0;
            x.status = TALKING;
            x.joined = System.currentTimeMillis();
            ok(req, "已呼叫" + x.name, null);
            return;
        }
        if (x == null || x.existent != 0) {
            fail(req, "参会人不在会议中");
            return;
        }
        switch (what) {
            case "remove":
                if (x.host) {
                    fail(req, "不能移除主持人");
                    return;
                }
                leave(x);
                x.existent = 1;
                ok(req, "已移除" + x.name, null);
                break;
            case "mute":
                x.mute = 1;
                ok(req, "已禁言" + x.name, null);
                break;
            case "sound":
                x.mute = 0;
                ok(req, "已解禁" + x.name, null);
                break;
            default: // hang up
                leave(x);
                ok(req, "已挂断" + x.name, null);
        }
    }

    private static void leave(Person x) {
        if (x.status == TALKING) {
            x.left += System.currentTimeMillis() - x.joined;
        }
        x.status = HUNG_UP;
    }

    private void replaceHost(Req req) {
        Conference c = running(req);
        if (c == null) {
            return;
        }
        Person x = c.find(v(params(req), "newHostPhone"));
        if (x == null || x.existent != 0 || x.host) {
            fail(req, "参会人不在会议中");
            return;
        }
        Person old = c.host();
        old.host = false;
        x.host = true;
        c.people.remove(x);
        c.people.add(0, x);
        ok(req, "主持人已变更为" + x.name, null);
    }

    private void close(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        if (a.running == null) {
            req.json(reply(2, "会议已结束", null));
            return;
        }
        end(a.running);
        ok(req, "会议已结束", null);
    }

    /** Ends c: every phone hangs up, its cost is counted and it becomes a record. */
    private void end(Conference c) {
        c.end = System.currentTimeMillis();
        c.endTime = format(c.end);
        if (c.record != 0) {
            c.recordedMillis += c.end - c.recordSince;
            c.record = 0;
        }
        BigDecimal cost = BigDecimal.ZERO;
        for (Person p : c.people) {
            if (p.existent == 0) {
                leave(p);
            }
            cost = cost.add(OUT_RATE.multiply(new BigDecimal(minutes(p.left))));
        }
        cost = cost.add(RECORD_RATE.multiply(new BigDecimal(minutes(c.recordedMillis))));
        c.cost = cost;
        c.owner.balance = c.owner.balance.subtract(cost);
        c.owner.running = null;
        records.add(0, c);
    }

    /** Started minutes, as calls are billed. */
    static long minutes(long millis) {
        return (millis + 59999) / 60000;
    }

    // ---- joining by pass code ----

    private Conference conferenceInRoom(String roomId) {
        for (Account a : accounts.values()) {
            if (a.running != null && a.running.roomId.equals(roomId)) {
                return a.running;
            }
        }
        return null;
    }

    /** The service calls phone back into the room the pass code opens. */
    private void join(Req req) {
        Map<String, String> p = params(req);
        String phone = v(p, "phone");
        String code = v(p, "passCode");
        if (phone.isEmpty()) {
            fail(req, "请先绑定本机号码");
            return;
        }
        Account a = accountByCode(code);
        if (a == null) {
            fail(req, "参会密码错误");
            return;
        }
        Conference c = a.running;
        if (code.equals(a.hostCode)) {
            if (c == null) {
                openConference(a, person(a, phone, "", true), new ArrayList<>(), phone + "的会议");
                ok(req, "请注意接听来电", null);
                return;
            }
        } else if (c == null) {
            fail(req, "会议尚未开始");
            return;
        }
        Person x = c.find(phone);
        if (x == null) {
            if (c.lock != 0) {
                fail(req, "会议室已锁定");
                return;
            }
            x = person(a, phone, "", false);
            c.people.add(x);
        }
        x.existent = 0;
        x.status = TALKING;
        x.joined = System.currentTimeMillis();
        ok(req, "请注意接听来电", null);
    }

    private void roomNumber(Req req) {
        Account a = accountByCode(v(params(req), "passCode"));
        if (a == null) {
            fail(req, "参会密码错误");
            return;
        }
        ok(req, "", Req.map("roomId", a.roomId, "roomNum", a.roomId));
    }

    private void roomStatus(Req req) {
        statusReply(req, conferenceInRoom(v(params(req), "roomId")));
    }

    private void self(Req req, String what) {
        Map<String, String> p = params(req);
        Conference c = conferenceInRoom(v(p, "roomId"));
        if (c == null) {
            req.json(reply(2, "会议已结束", null));
            return;
        }
        Person x = c.find(v(p, "partPhone"));
        if (x == null || x.existent != 0) {
            fail(req, "您不在会议中");
            return;
        }
        if ("leave".equals(what)) {
            leave(x);
            x.existent = 1;
            ok(req, "您已退出会议", null);
        } else if (x.host) {
            fail(req, "主持人不可自我禁言或者自我解禁");
        } else {
            x.mute = "mute".equals(what) ? 1 : 0;
            ok(req, x.mute == 1 ? "您已禁言" : "您已解禁", null);
        }
    }

    private void selfHelp(Req req) {
        Map<String, String> p = params(req);
        if (v(p, "phone").isEmpty()) {
            fail(req, "请先绑定本机号码");
            return;
        }
        ok(req, "客服将呼叫" + v(p, "phone"), null);
    }

    // ---- records and cost ----

    private List<Conference> recordsOf(Account a) {
        List<Conference> list = new ArrayList<>();
        for (Conference c : records) {
            if (c.owner == a) {
                list.add(c);
            }
        }
        return list;
    }

    private Map<String, Object> recordRow(Conference c) {
        int n = c.people.size();
        return Req.map("id", c.id, "subject", c.subject, "beginTime", c.beginTime,
                "totalCost", c.cost.doubleValue(), "partTotal", n,
                "totalInterval", (int) ((c.end - c.begin) / 1000), "instanceId", c.id,
                "createTime", c.createTime,
                "simpDesc", c.host().name + "等" + n + "人");
    }

    private void records(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Map<String, String> p = params(req);
        long from = parseTime(v(p, "timeBegin"));
        long to = parseTime(v(p, "timeEnd"));
        List<Conference> list = new ArrayList<>();
        for (Conference c : recordsOf(a)) {
            if ((from < 0 || c.begin >= from) && (to < 0 || c.begin <= to)) {
                list.add(c);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Conference c : page(list, v(p, "pageNo"))) {
            rows.add(recordRow(c));
        }
        ok(req, "", rows);
    }

    private void recordUpdate(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        List<Conference> list = recordsOf(a);
        String newest = list.isEmpty() ? "" : list.get(0).id;
        ok(req, "", Req.map("hasUpdate", newest.equals(v(params(req), "id")) ? 0 : 1));
    }

    private Conference ownRecord(Req req, Account a) {
        String id = v(params(req), "confId");
        for (Conference c : recordsOf(a)) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        fail(req, "会议记录不存在");
        return null;
    }

    private Map<String, Object> callRow(Conference c, Person p) {
        Contact ct = byPhone(c.owner, p.number);
        return Req.map("id", c.id + "-" + p.number, "name", p.name, "phone", p.number,
                "phoneTwo", ct == null ? "" : ct.phoneTwo, "groupNameList",
                ct == null ? "" : groupNames(c.owner, ct, ","), "email", ct == null ? "" : ct.email,
                "createTime", c.createTime, "beginTime", format(p.joined), "endTime", c.endTime,
                "callType", true, "abroad", false, "callNumType", true,
                "cost", OUT_RATE.multiply(new BigDecimal(minutes(p.left))).multiply(new BigDecimal(100)).intValue(),
                "talkInterval", (int) (p.left / 1000), "conData", c.beginTime, "host", p.host);
    }

    private void recordGet(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Conference c = ownRecord(req, a);
        if (c == null) {
            return;
        }
        List<Object> hosts = new ArrayList<>();
        List<Object> data = new ArrayList<>();
        for (Person p : c.people) {
            (p.host ? hosts : data).add(callRow(c, p));
        }
        Map<String, Object> info = recordRow(c);
        info.putAll(Req.map("endTime", c.endTime, "inviter", c.host().name, "user", a.id,
                "parentOrgId", a.org, "roomNumber", c.roomId, "reseConfInst", "",
                "recordList", "", "org", a.org, "recordCode", "", "hostList", hosts, "dataList", data));
        ok(req, "", info);
    }

    private void reopen(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Conference old = ownRecord(req, a);
        if (old == null) {
            return;
        }
        if (a.running != null) {
            fail(req, "您有一场会议正在进行");
            return;
        }
        List<Person> parts = new ArrayList<>();
        for (Person p : old.people.subList(1, old.people.size())) {
            parts.add(person(a, p.number, p.name, false));
        }
        openConference(a, person(a, old.host().number, old.host().name, true), parts, old.subject);
        ok(req, "会议已发起", null);
    }

    private void cost(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Map<String, String> p = params(req);
        Account who = accounts.get(v(p, "userId"));
        if (who == null || !who.org.equals(a.org)) {
            fail(req, "账号不存在");
            return;
        }
        long from = parseTime(v(p, "beginTime"));
        long to = parseTime(v(p, "endTime"));
        if (to >= 0) {
            to += 24L * 3600 * 1000 - 1; // the whole last day
        }
        BigDecimal out = BigDecimal.ZERO, rec = BigDecimal.ZERO;
        for (Conference c : recordsOf(who)) {
            if ((from < 0 || c.begin >= from) && (to < 0 || c.begin <= to)) {
                BigDecimal recCost = RECORD_RATE.multiply(new BigDecimal(minutes(c.recordedMillis)));
                rec = rec.add(recCost);
                out = out.add(c.cost.subtract(recCost));
            }
        }
        BigDecimal total = out.add(rec);
        ok(req, "", Req.map("outCallCost", out.toPlainString(), "inCallCost", "0.00",
                "recordCost", rec.toPlainString(), "smsCost", "0.00", "totalCost", total.toPlainString()));
    }

    // ---- bookings ----

    private Person bookingPerson(JsonObject o) {
        Person p = new Person();
        p.name = str(o, "name");
        p.number = str(o, "phone");
        p.phoneTwo = str(o, "phoneTwo");
        p.email = str(o, "email");
        p.groupName = str(o, "groupName");
        return p;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private void bookingSave(Req req, boolean update) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Map<String, String> p = params(req);
        Booking b;
        if (update) {
            b = bookings.get(v(p, "oId"));
            if (b == null || b.owner != a) {
                fail(req, "预约会议不存在");
                return;
            }
        } else {
            b = new Booking();
            b.id = nextId();
            b.owner = a;
        }
        if (v(p, "subject").isEmpty() || v(p, "host_phone").isEmpty()) {
            fail(req, "会议主题和主持人电话不能为空");
            return;
        }
        long begin = parseTime(v(p, "reserveTime"));
        if (begin < 0) {
            fail(req, "会议时间有误");
            return;
        }
        List<Person> parts = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(v(p, "partiListJson")).getAsJsonArray()) {
                Person x = bookingPerson(e.getAsJsonObject());
                if (!x.number.isEmpty()) {
                    parts.add(x);
                }
            }
        } catch (RuntimeException e) {
            fail(req, "参会人数据有误");
            return;
        }
        if (parts.isEmpty()) {
            fail(req, "请选择参会人");
            return;
        }
        int type = (int) longOf(v(p, "reserveType"));
        if (type < 0 || type > 2) {
            fail(req, "会议类型有误");
            return;
        }
        List<Long> times = occurrences(begin, type, v(p, "cycleValue"));
        if (times.isEmpty()) {
            fail(req, "周期设置有误");
            return;
        }
        b.subject = v(p, "subject");
        b.inviter = v(p, "inviter");
        b.outBound = "1".equals(v(p, "outBound"));
        b.reserveTime = format(begin);
        b.reserveType = type;
        b.cycleValue = v(p, "cycleValue");
        b.infoTypes = v(p, "infoTypes");
        b.duration = v(p, "reserveDuration");
        b.host = new Person();
        b.host.number = v(p, "host_phone");
        b.host.name = v(p, "host_name").isEmpty() ? nameOf(a, b.host.number, b.inviter) : v(p, "host_name");
        b.host.email = v(p, "host_email");
        b.host.groupName = v(p, "host_group_name");
        b.host.host = true;
        b.parts = parts;
        b.modified = stamp();
        bookingsModified = b.modified;
        bookings.put(b.id, b);
        instances.removeIf(i -> i.booking == b && i.status == 0);
        for (long t : times) {
            Instance i = new Instance();
            i.id = nextId();
            i.booking = b;
            i.beginTime = format(t);
            instances.add(i);
        }
        Collections.sort(instances, (x, y) -> x.beginTime.compareTo(y.beginTime));
        notice(a, update ? "会议预约已修改" : "会议预约成功",
                "会议「" + b.subject + "」将于" + format(times.get(0)) + "召开");
        ok(req, update ? "修改成功" : "预约成功", null);
    }

    /**
     * The begin times of a booking: once (type 0) at begin; weekly (1) on the weekdays of
     * cycleValue (the app's numbering: 1 Sunday, 2 Monday .. 7 Saturday) and monthly (2) on its
     * days of the month, at begin's time
     * of day, from begin on, for the next 90 days.
     */
    static List<Long> occurrences(long begin, int type, String cycleValue) {
        List<Long> out = new ArrayList<>();
        if (type == 0) {
            out.add(begin);
            return out;
        }
        Set<Integer> days = new LinkedHashSet<>();
        for (String d : split(cycleValue)) {
            long n = longOf(d);
            if ((type == 1 && n >= 1 && n <= 7) || (type == 2 && n >= 1 && n <= 31)) {
                days.add((int) n);
            }
        }
        if (days.isEmpty()) {
            return out;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(begin);
        for (int i = 0; i < 90; i++) {
            int day = type == 1 ? c.get(Calendar.DAY_OF_WEEK) : c.get(Calendar.DAY_OF_MONTH);
            if (days.contains(day)) {
                out.add(c.getTimeInMillis());
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    private String statusDesc(Instance i) {
        return i.status == 1 ? "已召开" : "未召开";
    }

    private Map<String, Object> instanceRow(Instance i) {
        Booking b = i.booking;
        return Req.map("id", i.id, "beginTime", i.beginTime, "status", String.valueOf(i.status),
                "subject", b.subject, "personCount", String.valueOf(b.parts.size() + 1),
                "partiCount", String.valueOf(b.parts.size()), "reserveType", String.valueOf(b.reserveType),
                "statusDesc", statusDesc(i), "inviter", b.inviter);
    }

    private List<Instance> instancesOf(Account a) {
        List<Instance> list = new ArrayList<>();
        for (Instance i : instances) {
            if (i.booking.owner == a) {
                list.add(i);
            }
        }
        return list;
    }

    private void instanceList(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        Map<String, String> p = params(req);
        long from = parseTime(v(p, "timeBegin"));
        long to = parseTime(v(p, "timeEnd"));
        List<Instance> list = new ArrayList<>();
        for (Instance i : instancesOf(a)) {
            long t = parseTime(i.beginTime);
            if ((from < 0 || t >= from) && (to < 0 || t <= to)) {
                list.add(i);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Instance i : page(list, v(p, "pageNo"))) {
            rows.add(instanceRow(i));
        }
        ok(req, "", rows);
    }

    private void instanceUpdate(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        long since = longOf(params(req).getOrDefault("time", ""));
        ok(req, "", Req.map("hasUpdate", bookingsModified > since ? 1 : 0,
                "modiDate", String.valueOf(bookingsModified)));
    }

    /** The caller's booked meeting named by the idParam parameter; null (answered) when there is none. */
    private Instance ownInstance(Req req, String idParam) {
        Account a = account(req);
        if (a == null) {
            return null;
        }
        String id = v(params(req), idParam);
        for (Instance i : instances) {
            if (i.id.equals(id) && i.booking.owner == a) {
                return i;
            }
        }
        fail(req, "预约会议不存在");
        return null;
    }

    private Map<String, Object> bookingPersonRow(Person x) {
        return Req.map("email", x.email, "name", x.name, "phone", x.number, "phoneTwo", x.phoneTwo,
                "groupNameList", x.groupName);
    }

    private List<Object> partRows(Booking b) {
        List<Object> rows = new ArrayList<>();
        for (Person x : b.parts) {
            rows.add(bookingPersonRow(x));
        }
        return rows;
    }

    private void instanceGet(Req req) {
        Instance i = ownInstance(req, "id");
        if (i == null) {
            return;
        }
        Booking b = i.booking;
        ok(req, "", Req.map("beginTime", i.beginTime, "subject", b.subject, "inviter", b.inviter,
                "infoTypes", b.infoTypes, "personCount", String.valueOf(b.parts.size() + 1),
                "reserveType", String.valueOf(b.reserveType), "outBound", b.outBound,
                "reserveDuration", (int) longOf(b.duration), "host", bookingPersonRow(b.host),
                "partiList", partRows(b)));
    }

    private void bookingGet(Req req) {
        Instance i = ownInstance(req, "instanceId");
        if (i == null) {
            return;
        }
        Booking b = i.booking;
        ok(req, "", Req.map("id", b.id, "oId", b.id, "outBound", b.outBound,
                "reserveTime", b.reserveType == 0 ? b.reserveTime : i.beginTime,
                "subject", b.subject, "inviter", b.inviter, "reserveType", b.reserveType,
                "infoTypes", b.infoTypes, "cycleValue", b.cycleValue,
                "reserveDuration", (int) longOf(b.duration), "host", bookingPersonRow(b.host),
                "partiList", partRows(b)));
    }

    private void instanceOpen(Req req) {
        Instance i = ownInstance(req, "instanceId");
        if (i == null) {
            return;
        }
        Account a = i.booking.owner;
        if (a.running != null) {
            fail(req, "您有一场会议正在进行");
            return;
        }
        Booking b = i.booking;
        List<Person> parts = new ArrayList<>();
        for (Person x : b.parts) {
            if (!x.number.equals(b.host.number)) {
                parts.add(person(a, x.number, x.name, false));
            }
        }
        openConference(a, person(a, b.host.number, b.host.name, true), parts, b.subject);
        i.status = 1;
        b.modified = stamp();
        bookingsModified = b.modified;
        ok(req, "会议已发起", null);
    }

    private void instanceCancel(Req req) {
        Instance i = ownInstance(req, "id");
        if (i == null) {
            return;
        }
        instances.remove(i);
        bookingsModified = stamp();
        notice(i.booking.owner, "会议预约已取消", "会议「" + i.booking.subject + "」(" + i.beginTime + ")已取消");
        ok(req, "取消成功", null);
    }

    private void notOpenCount(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        int n = 0;
        for (Instance i : instancesOf(a)) {
            if (i.status == 0) {
                n++;
            }
        }
        ok(req, "", Req.map("notOpenCount", n));
    }

    /** The meetings a phone is booked into, as host or participant, in any company. */
    private List<Instance> agendaOf(String phone) {
        List<Instance> list = new ArrayList<>();
        for (Instance i : instances) {
            boolean in = i.booking.host.number.equals(phone);
            for (Person x : i.booking.parts) {
                in |= x.number.equals(phone);
            }
            // a started instance stays on the schedule: it is the one its people join
            if (in) {
                list.add(i);
            }
        }
        return list;
    }

    private void agenda(Req req) {
        Map<String, String> p = params(req);
        List<Object> rows = new ArrayList<>();
        for (Instance i : page(agendaOf(v(p, "phone")), v(p, "pageNo"))) {
            rows.add(instanceRow(i));
        }
        ok(req, "", rows);
    }

    private void agendaUpdate(Req req) {
        long since = longOf(params(req).getOrDefault("time", ""));
        ok(req, "", Req.map("hasUpdate", bookingsModified > since ? 1 : 0));
    }

    private void agendaGet(Req req) {
        Map<String, String> p = params(req);
        String phone = v(p, "phone");
        for (Instance i : agendaOf(phone)) {
            if (i.id.equals(v(p, "id"))) {
                Booking b = i.booking;
                List<Object> parts = new ArrayList<>();
                for (Person x : b.parts) {
                    parts.add(Req.map("name", x.name, "phone", x.number));
                }
                Map<String, Object> r = reply(0, "", Req.map("subject", b.subject, "inviter", b.inviter,
                        "personCount", b.parts.size() + 1, "beginTime", i.beginTime,
                        "host", Req.map("name", b.host.name, "phone", b.host.number), "partiList", parts));
                ((Map<String, Object>) r.get("resultMap")).put("meetingPwd",
                        b.host.number.equals(phone) ? b.owner.hostCode : b.owner.partCode);
                req.json(r);
                return;
            }
        }
        fail(req, "会议不存在");
    }

    // ---- notices ----

    private void notice(Account to, String subject, String content) {
        Notice n = new Notice();
        n.id = nextId();
        n.to = to;
        n.subject = subject;
        n.content = content;
        n.createTime = now();
        notices.add(0, n);
    }

    private void noticeList(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        List<Notice> mine = new ArrayList<>();
        for (Notice n : notices) {
            if (n.to == a) {
                mine.add(n);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Notice n : page(mine, v(params(req), "pageNo"))) {
            n.read = true;
            rows.add(Req.map("id", n.id, "content", n.content, "subject", n.subject, "createTime", n.createTime));
        }
        ok(req, "", rows);
    }

    private void unreadCount(Req req) {
        Account a = account(req);
        if (a == null) {
            return;
        }
        int n = 0;
        for (Notice x : notices) {
            if (x.to == a && !x.read) {
                n++;
            }
        }
        ok(req, "", Req.map("msgCount", n));
    }
}
