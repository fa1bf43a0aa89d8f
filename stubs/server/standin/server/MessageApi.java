// Stands in for the backend's IM-side endpoints: a chat's files and images, emoji images, the organisation tree for pickers, department members, the CRM notification centre and to-do events.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IM accounts are the app's: a user's IM id is its userId without the first four characters and
 * without "-" (the app's IdConvertImId.getImId). Replies follow the app's parsers: status 0 for
 * success with "desc" on refusal, or an "error" node where the app tests for one.
 *
 * Notifications of the CRM notification centre ("MessageNotification" records) are written by the
 * parts that notify (notify below): each also reaches the user as a custom IM message from "crm".
 * A notification with an appointTime is a to-do event as well.
 */
public class MessageApi implements Api {

    public static final String NOTIFICATION = "MessageNotification";

    /** Where the emoji images are (the app's emoji set). */
    static final File EMOJI_ROOT = new File("src/main/assets");

    @Override
    public void register(StandInServer s) {
        Store store = s.store();
        store.defineEntity(NOTIFICATION, null, "msgId", "content");
        s.handle("im/queryP2PFileMessages", r -> fileMessages(r, "P2P"));
        s.handle("im/queryTeamFileMessages", r -> fileMessages(r, "Team"));
        s.handle("emoji/", this::emoji);
        s.handle("mobileApp/deptStructure", this::deptStructure);
        s.handle("sungoinapi/user/getUserIdsByDept", this::userIdsByDept);
        s.handle("mobileApp/getMessageTypeList", r -> messageTypes(r, false));
        s.handle("mobileApp/getToDoEventList", r -> messageTypes(r, true));
        s.handle("mobileApp/getMessageNotificationsByTypeNew", r -> notifications(r, false));
        s.handle("mobileApp/getAppointNotificationsByTypeNew", r -> notifications(r, true));
        s.handle("mobileApp/setIsReadById", this::setRead);
        s.handle("mobileApp/setAllIsRead", this::setAllRead);
    }

    /** The app's IM id of a user. */
    public static String imId(String userId) {
        return userId.substring(4).replace("-", "");
    }

    /**
     * Notifies userId (CRM notification centre): fields msgType, msgTypeLabel, sender (a userId),
     * content, recordContent, entityName, entityLabel, relatedId and optionally appointTime (ms, a
     * to-do event). Stored unread; the user's phone hears of it from "crm". Returns the record.
     */
    public static Map<String, Object> notify(Store store, String userId, Map<String, Object> fields) {
        synchronized (store) {
            Map<String, Object> n = new LinkedHashMap<>(fields);
            n.put("userId", userId);
            n.put("time", System.currentTimeMillis());
            n.put("unRead", true);
            Map<String, Object> sender = n.get("sender") == null ? null : store.user(String.valueOf(n.get("sender")));
            n.put("senderName", sender == null ? "" : sender.get("userName"));
            n.put("senderHeadImg", sender == null ? "" : sender.get("myAvatar"));
            store.insert(NOTIFICATION, n);
            ImApi im = ImApi.of(store);
            if (im != null) {
                Map<String, Object> ext = new LinkedHashMap<>();
                ext.put("type", "100");
                im.sendCustom("crm", imId(userId), String.valueOf(n.get("content")), ext);
            }
            return n;
        }
    }

    private static String me(Req r) {
        String userId = r.userId();
        if (userId == null) {
            r.json(Req.map("error", "未登录", "status", 1, "desc", "未登录"));
        }
        return userId;
    }

    // ---- a chat's files and images ----

    // {userId, otherId | groupId, msgId (the last one held: older ones follow), limit, type FILE|PICTURE,
    // name (part of the file name)} -> {"status":0, "body":[{_id, msgidClient, fromAccount, to,
    // msgTimestamp, attach {name, size, url}}]}, newest first.
    private void fileMessages(Req r, String sessionType) {
        String userId = me(r);
        if (userId == null) {
            return;
        }
        String account = imId(userId);
        String session = "P2P".equals(sessionType) ? r.param("otherId", "") : r.param("groupId", "");
        if ("P2P".equals(sessionType) && !account.equals(r.param("userId", account))) {
            r.json(Req.map("status", 1, "desc", "无权查看"));
            return;
        }
        ImApi im = ImApi.of(r.store());
        List<JsonObject> messages = im == null ? null : im.sessionMessages(account, session, sessionType);
        if (messages == null) {
            r.json(Req.map("status", 1, "desc", "您已不在该群中"));
            return;
        }
        String wanted = "PICTURE".equals(r.param("type")) ? "image" : "file";
        String after = r.param("msgId");
        String name = r.param("name");
        int limit = r.intParam("limit", 10);
        boolean started = after == null || after.isEmpty();
        List<Map<String, Object>> body = new ArrayList<>();
        for (JsonObject m : messages) {
            String uuid = m.get("uuid").getAsString();
            if (!started) {
                started = uuid.equals(after);
                continue;
            }
            if (body.size() >= limit) {
                break;
            }
            if (!wanted.equals(m.get("msgType").getAsString()) || !m.has("attach")) {
                continue;
            }
            JsonObject a = JsonParser.parseString(m.get("attach").getAsString()).getAsJsonObject();
            String fileName = text(a, "displayName");
            if (name != null && !name.isEmpty() && (fileName == null || !fileName.contains(name))) {
                continue;
            }
            JsonObject attach = new JsonObject();
            attach.addProperty("name", fileName);
            attach.addProperty("size", a.has("size") ? a.get("size").getAsLong() : 0);
            attach.addProperty("url", text(a, "url"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("_id", uuid);
            row.put("msgidClient", uuid);
            row.put("fromAccount", m.get("from").getAsString());
            row.put("to", m.get("to").getAsString());
            row.put("msgTimestamp", String.valueOf(m.get("time").getAsLong()));
            row.put("attach", attach.toString());
            body.add(row);
        }
        r.json(Req.map("status", 0, "body", body));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- emoji images: emoji/<path of the emoji set> ----

    private void emoji(Req r) throws IOException {
        String path = r.path().substring("emoji/".length());
        File f = new File(EMOJI_ROOT, path);
        if (path.contains("..") || !f.isFile()) {
            r.status(404).text("no such emoji");
            return;
        }
        r.bytes(path.endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(f.toPath()));
    }

    // ---- the organisation ----

    // {} -> {"status":0, "data":[{id, parent, type}]}: the company (parent "#", type "1"), its
    // departments (type "1") and users (type "2", parent their department).
    private void deptStructure(Req r) {
        String userId = me(r);
        if (userId == null) {
            return;
        }
        Store store = r.store();
        String orgId = String.valueOf(store.user(userId).get("organizationId"));
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(Req.map("id", orgId, "parent", "#", "type", "1"));
        for (Map<String, Object> d : store.rows(Store.BUSINESS_UNIT)) {
            if (orgId.equals(String.valueOf(d.get("organizationId")))) {
                String parent = String.valueOf(d.get("parentBusinessUnitId"));
                data.add(Req.map("id", d.get("businessUnitId"), "parent",
                        parent.isEmpty() || "null".equals(parent) ? orgId : parent, "type", "1"));
            }
        }
        for (Map<String, Object> u : store.rows(Store.USER)) {
            if (orgId.equals(String.valueOf(u.get("organizationId"))) && active(u)) {
                data.add(Req.map("id", u.get("userId"), "parent", u.get("businessUnitId"), "type", "2"));
            }
        }
        r.json(Req.map("status", 0, "data", data));
    }

    private static boolean active(Map<String, Object> u) {
        return !"1".equals(String.valueOf(u.get("isDeleted"))) && !"1".equals(String.valueOf(u.get("isDisabled")));
    }

    // {businessUnitId, pageSize} -> {"status":0, "userIds":[...]}: the active users of the
    // department and of the departments below it.
    private void userIdsByDept(Req r) {
        String userId = me(r);
        if (userId == null) {
            return;
        }
        Store store = r.store();
        String root = r.param("businessUnitId", "");
        if (store.find(Store.BUSINESS_UNIT, root) == null) {
            r.json(Req.map("status", 1, "desc", "部门不存在"));
            return;
        }
        List<String> depts = new ArrayList<>();
        depts.add(root);
        for (int i = 0; i < depts.size(); i++) {
            for (Map<String, Object> d : store.rows(Store.BUSINESS_UNIT)) {
                if (depts.get(i).equals(String.valueOf(d.get("parentBusinessUnitId")))
                        && !depts.contains(String.valueOf(d.get("businessUnitId")))) {
                    depts.add(String.valueOf(d.get("businessUnitId")));
                }
            }
        }
        int pageSize = r.intParam("pageSize", Integer.MAX_VALUE);
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> u : store.rows(Store.USER)) {
            if (ids.size() < pageSize && depts.contains(String.valueOf(u.get("businessUnitId"))) && active(u)) {
                ids.add(String.valueOf(u.get("userId")));
            }
        }
        r.json(Req.map("status", 0, "userIds", ids));
    }

    // ---- CRM notification centre and to-do events ----

    private List<Map<String, Object>> mine(Store store, String userId, boolean todo) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> n : store.rows(NOTIFICATION)) {
            if (userId.equals(n.get("userId")) && (!todo || n.get("appointTime") != null)) {
                list.add(n);
            }
        }
        return list;
    }

    // {} -> [{type: label}]: the kinds of the user's notifications (or to-do events).
    private void messageTypes(Req r, boolean todo) {
        String userId = me(r);
        if (userId == null) {
            return;
        }
        Map<String, Object> types = new LinkedHashMap<>();
        for (Map<String, Object> n : mine(r.store(), userId, todo)) {
            String type = String.valueOf(n.get("msgType"));
            if (!types.containsKey(type)) {
                types.put(type, n.get("msgTypeLabel") == null ? type : n.get("msgTypeLabel"));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : types.entrySet()) {
            list.add(Req.map(e.getKey(), e.getValue()));
        }
        r.json(list);
    }

    // {firstResult, maxResults, messageType ("" all); to-do: dateFilterValue 0 today, 1 this week,
    // 3 this month, or startDate/endDate (ms)} -> {firstResult (of the next page), messageList},
    // newest first (to-do events: by appointTime).
    private void notifications(Req r, boolean todo) {
        String userId = me(r);
        if (userId == null) {
            return;
        }
        String type = r.param("messageType", "");
        long[] range = todo ? range(r) : null;
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> n : mine(r.store(), userId, todo)) {
            if (!type.isEmpty() && !type.equals(String.valueOf(n.get("msgType")))) {
                continue;
            }
            if (range != null) {
                long t = ((Number) n.get("appointTime")).longValue();
                if (t < range[0] || t >= range[1]) {
                    continue;
                }
            }
            all.add(n);
        }
        final String key = todo ? "appointTime" : "time";
        all.sort((a, b) -> Long.compare(((Number) b.get(key)).longValue(), ((Number) a.get(key)).longValue()));
        int first = Math.max(0, r.intParam("firstResult", 0));
        int max = r.intParam("maxResults", 10);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = first; i < all.size() && page.size() < max; i++) {
            Map<String, Object> n = all.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("msgId", n.get("msgId"));
            item.put("msgType", n.get("msgType"));
            item.put("sender", n.get("senderName"));
            item.put("senderHeadImg", n.get("senderHeadImg"));
            item.put("content", n.get("content"));
            item.put("recordContent", n.get("recordContent"));
            item.put("entityName", n.get("entityName"));
            item.put("entityLabel", n.get("entityLabel"));
            item.put("relatedId", n.get("relatedId"));
            item.put("time", n.get(key));
            item.put("unRead", n.get("unRead"));
            page.add(item);
        }
        r.json(Req.map("firstResult", first + page.size(), "messageList", page));
    }

    /** [from, to) in ms for a to-do query; no filter is all time. */
    private static long[] range(Req r) {
        String start = r.param("startDate");
        String end = r.param("endDate");
        if (start != null && end != null && !start.isEmpty() && !end.isEmpty()) {
            return new long[]{Long.parseLong(start), Long.parseLong(end)};
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        switch (r.param("dateFilterValue", "")) {
            case "0":
                long day = c.getTimeInMillis();
                return new long[]{day, day + 24L * 3600 * 1000};
            case "1":
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                long week = c.getTimeInMillis();
                return new long[]{week, week + 7L * 24 * 3600 * 1000};
            case "3":
                c.set(Calendar.DAY_OF_MONTH, 1);
                long month = c.getTimeInMillis();
                c.add(Calendar.MONTH, 1);
                return new long[]{month, c.getTimeInMillis()};
            default:
                return new long[]{Long.MIN_VALUE, Long.MAX_VALUE};
        }
    }

    // {messageId, messageType} -> {"status":0}
    private void setRead(Req r) {
        String userId = me(r);
        if (userId == null) {
            return;
        }
        Map<String, Object> n = r.store().find(NOTIFICATION, r.param("messageId", ""));
        if (n == null || !userId.equals(n.get("userId"))) {
            r.json(Req.map("error", "消息不存在"));
            return;
        }
        n.put("unRead", false);
        r.json(Req.map("status", 0));
    }

    // {} -> {"status":0}
    private void setAllRead(Req r) {
        String userId = me(r);
        if (userId == null) {
            return;
        }
        for (Map<String, Object> n : mine(r.store(), userId, false)) {
            n.put("unRead", false);
        }
        r.json(Req.map("status", 0));
    }
}
