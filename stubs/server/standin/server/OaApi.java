// Stands in for the backend's OA endpoints: announcements, approvals, work reports, the colleague circle, follow-ups and the document repository, plus OA file uploads and downloads.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every answer is computed from the Store: a save stores a record, a list finds the user's
 * company's records with the filters, search text and page the app sent, an update or delete
 * changes them. Replies carry "status" 0 on success; a refusal carries a non-zero status and an
 * "error" (the app's parsers read both).
 *
 * Records (plain maps in the Store) and the fields they keep:
 * Announcement {noticeId, title, content, createdBy, createdOn, receivers [userId...], readBy
 * [userId...], attachmentFileUrl, attachmentFileSize ("|||"-joined), stickUntil (time or "")};
 * Approval {approvalId, createdBy, approvers [userId...] in order, approverId (the one to act
 * now, "" when done), finished (0 pending, 1 passed, 2 withdrawn, 3 rejected: the Store's codes;
 * the OA screens get 0, 1, -2, -1), systemTypeCode, subTypeCode (0 = none), beginTime/endTime ("yyyy-MM-dd HH:mm:ss"), approvalHours, delay, content,
 * applyContent, travelCity, approvalAmount, transferUsers [userId...], items [{itemName,
 * itemAmount|itemCount, description}], photoFileUrl, attachmentFileUrl, attachmentFileSize,
 * history [{entityType "ApprovalHistory"|"Comment", entityData {...}}], handled {userId: 1|2}};
 * Report {reportId, createdBy, type 0/1/2, status 0 draft/1 sent, beginTime, endTime, summary,
 * plan, receivers, readBy, photoFileUrl, attachmentFileUrl, attachmentFileSize};
 * ReportComment {commentId, objectId, parentCommentId, content, createdBy};
 * CirclePost {dynamicId, createdBy, content, picUrls, titleUrl, videoUrl, location, longitude,
 * latitude, remindUser, permission "1" all / "0" chosen, privateUser, praiseUser, largess
 * [{createdBy, createdOn, goldValue, content}]}; CircleComment {commentId, objectId,
 * parentCommentId, replyTo, content, createdBy};
 * Folder {folderId, folderName, parentFolderId} and Document {documentId, documentFileName,
 * documentFileUrl, folderId} are defined here with the app's folder id prefix "009"; the
 * repository lists, creates, renames, moves and deletes them through the generic mobileApp
 * endpoints (queryListView, create, update, delete) of the other parts, as it does follow-ups
 * (the Activity records of the CRM part).
 * Every record carries organizationId; ids, createdOn and the labels of ids come from the Store.
 *
 * Files: event/getUploadParams hands out a one-time upload address (oa/upload/TOKEN) and the path
 * the app keeps ("/oa/TOKEN_NAME"); the upload stores the bytes; the path is served below
 * oa/files (the fileUrlPrefix of every OA reply), so prefix + path is the file's address.
 */
public class OaApi implements Api {

    public static final String CIRCLE_POST = "CirclePost";
    public static final String CIRCLE_COMMENT = "CircleComment";
    public static final String REPORT_COMMENT = "ReportComment";
    public static final String FOLDER = "Folder";
    public static final String DOCUMENT = "Document";
    /** The root folder's id, the one the app opens the repository with. */
    public static final String ROOT_FOLDER = "009-000000000000000000000000000000000000";
    /** The entityType of an approval's comments (its history entries are "ApprovalHistory"). */
    public static final String COMMENT = "Comment";
    /** Rows in a page of the OA lists (the app treats a full page as "there may be more"). */
    static final int PAGE = 20;
    /** Upload parameters are valid this long. */
    private static final long UPLOAD_TTL_MS = 30 * 60 * 1000;

    private static final Gson GSON = new Gson();

    /** A pending or finished upload. */
    private static class Upload {
        final String token;
        final String fileName;
        final String path;
        final String policy;
        final long expires;
        String fileId;

        Upload(String token, String fileName, String path, String policy, long expires) {
            this.token = token;
            this.fileName = fileName;
            this.path = path;
            this.policy = policy;
            this.expires = expires;
        }
    }

    private final Map<String, Upload> uploads = new HashMap<>();
    /** Last recipients of a user's reports, by type: "userId|type" -> [userId...]. */
    private final Map<String, List<String>> lastReaders = new HashMap<>();

    @Override
    public void register(StandInServer s) {
        Store store = s.store();
        define(store, CIRCLE_POST, null, "dynamicId", "content");
        define(store, CIRCLE_COMMENT, null, "commentId", "content");
        define(store, REPORT_COMMENT, null, "commentId", "content");
        define(store, FOLDER, "009", "folderId", "folderName");
        define(store, DOCUMENT, null, "documentId", "documentFileName");
        // the repository's root (the app's fixed id): a record, so the root's folders show it as
        // their parent (parentFolderId-value) and keep it when renamed or moved
        if (store.find(FOLDER, ROOT_FOLDER) == null) {
            store.insert(FOLDER, new LinkedHashMap<>(Req.map("folderId", ROOT_FOLDER, "folderName", "公司文档", "parentFolderId", "")));
        }

        s.handle("event/getUploadParams", this::uploadParams);
        s.handle("event/getDownloadUrl", this::downloadUrl);
        s.handle("oa/upload/", this::upload);
        s.handle("oa/files/", this::file);

        s.handle("oa/notice/noticeDataGrid", this::noticeList);
        s.handle("oa/notice/readAll", this::noticeReadAll);
        s.handle("oa/notice/noticeInfo", this::noticeInfo);
        s.handle("sungoinoa/notice/noticePerssionInfo", this::noticePermission);
        s.handle("sungoinoa/notice/create", this::noticeCreate);
        s.handle("sungoinapi/dept/childDeptAndUserForNotice", this::childDeptAndUser);

        s.handle("sungoinoa/approval/approvalDataGrid", this::approvalList);
        s.handle("sungoinoa/approval/queryApprovalData", this::approvalSearch);
        s.handle("sungoinoa/approval/approvalInfo", this::approvalInfo);
        s.handle("sungoinoa/approval/approvalRoute", this::approvalRoute);
        s.handle("sungoinoa/approval/create", this::approvalCreate);
        s.handle("sungoinoa/approval/createApprovalHistory", this::approvalHandle);
        s.handle("sungoinoa/approval/createComment", this::approvalComment);
        s.handle("sungoinoa/approval/cancelApproval", this::approvalCancel);

        s.handle("sungoinoa/report/reportDataGrid", this::reportList);
        s.handle("sungoinoa/report/reportInfo", this::reportInfo);
        s.handle("sungoinoa/report/reportReader", this::reportReader);
        s.handle("sungoinoa/report/create", this::reportCreate);
        s.handle("sungoinoa/report/delete", this::reportDelete);
        s.handle("sungoinoa/report/createComment", this::reportComment);
        s.handle("sungoinoa/report/deleteComment", this::reportDeleteComment);

        s.handle("mobileCircle/getDynamicList", this::circleList);
        s.handle("mobileCircle/getUserDynamicList", this::circleUserList);
        s.handle("mobileCircle/getDynamic", this::circleGet);
        s.handle("mobileCircle/getCommentList", this::circleComments);
        s.handle("mobileCircle/saveDynamic", this::circleSave);
        s.handle("mobileCircle/deleteDynamic", this::circleDelete);
        s.handle("mobileCircle/hitPraise", this::circlePraise);
        s.handle("mobileCircle/saveComment", this::circleComment);
        s.handle("mobileCircle/deleteComment", this::circleDeleteComment);
        s.handle("mobileCircle/rewardDynamic", this::circleReward);
        // the reward screen's balances (GoldRewardActivity), unless another part serves them
        CrmApi.shared(s, "mobileApp/getUserGoldValue", this::goldValue);
        CrmApi.shared(s, "mobileApp/getUserGoldPool", this::goldPool);

    }

    /** Defines an entity unless another part did; a taken id prefix falls back to a free one. */
    private static void define(Store store, String name, String prefix, String idField, String labelField) {
        if (store.entity(name) != null) {
            return;
        }
        try {
            store.defineEntity(name, prefix, idField, labelField);
        } catch (IllegalStateException taken) {
            store.defineEntity(name, null, idField, labelField);
        }
    }

    // ---- common helpers ----

    /** The logged-in user, or null after replying the refusal. */
    private static Map<String, Object> me(Req r) {
        Map<String, Object> me = r.user();
        if (me == null) {
            r.json(Req.map("status", 1, "error", "未登录"));
        }
        return me;
    }

    private static String id(Map<String, Object> row, String field) {
        Object v = row == null ? null : row.get(field);
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean isAdmin(Map<String, Object> user) {
        return "admin".equals(user.get("roleId"));
    }

    /** The company's records of an entity (live maps). */
    private static List<Map<String, Object>> ofOrg(Store store, String entity, Object orgId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : store.rows(entity)) {
            if (orgId.equals(row.get("organizationId"))) {
                out.add(row);
            }
        }
        return out;
    }

    private static Map<String, Object> inOrg(Store store, String entity, String id, Object orgId) {
        Map<String, Object> row = store.find(entity, id);
        return row != null && orgId.equals(row.get("organizationId")) ? row : null;
    }

    private static String userName(Store store, String userId) {
        Map<String, Object> u = store.user(userId);
        return u == null ? "" : id(u, "userName");
    }

    private static String avatar(Store store, String userId) {
        Map<String, Object> u = store.user(userId);
        return u == null ? "" : id(u, "myAvatar");
    }

    private static String deptName(Store store, String userId) {
        Map<String, Object> u = store.user(userId);
        Map<String, Object> d = u == null ? null : store.find(Store.BUSINESS_UNIT, id(u, "businessUnitId"));
        return d == null ? "" : id(d, "name");
    }

    /** {userId, name, image} of a user, the form the app's member lists read. */
    private static Map<String, Object> member(Store store, String userId) {
        return Req.map("userId", userId, "name", userName(store, userId), "image", avatar(store, userId));
    }

    /** The IM account of a user (the app's WiseApplication derives it the same way). */
    static String imAccount(String userId) {
        return userId.length() > 4 ? userId.substring(4).replace("-", "") : userId;
    }

    /** Non-empty parts of s split on sep (a plain text, not a pattern). */
    static List<String> split(String s, String sep) {
        List<String> out = new ArrayList<>();
        if (s == null) {
            return out;
        }
        for (String p : s.split(java.util.regex.Pattern.quote(sep))) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof Collection) {
            for (Object x : (Collection<Object>) o) {
                out.add(String.valueOf(x));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (o instanceof Collection) {
            for (Object x : (Collection<Object>) o) {
                if (x instanceof Map) {
                    out.add((Map<String, Object>) x);
                }
            }
        }
        return out;
    }

    private static String join(Collection<String> parts, String sep) {
        return String.join(sep, parts);
    }

    /** Rows of page (1-based) of size; the reply's allPage is pages(total, size). */
    static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static int pages(int total, int size) {
        return Math.max(1, (total + size - 1) / size);
    }

    private static void newestFirst(List<Map<String, Object>> rows, String field) {
        rows.sort(Comparator.comparing((Map<String, Object> x) -> id(x, field)).reversed());
    }

    // ---- times ----

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM"};

    /** A time the app sent ("yyyy-MM-dd[ HH:mm[:ss]]", "yyyy-MM", or milliseconds), or null. */
    static Date parseTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        if (t.matches("\\d{11,}")) {
            return new Date(Long.parseLong(t));
        }
        for (String p : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setLenient(false);
            try {
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date d = f.parse(t, pos);
                if (d != null && pos.getIndex() == t.length()) {
                    return d;
                }
            } catch (RuntimeException ignored) {
                // next pattern
            }
        }
        // "yyyy-M-d" (the week picker's unpadded days)
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(false);
            return f.parse(t);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A sent time as the Store keeps it ("yyyy-MM-dd HH:mm:ss"), or "" when it doesn't parse. */
    static String storeTime(String text) {
        Date d = parseTime(text);
        return d == null ? "" : Store.format(d);
    }

    static String format(Object storeTime, String pattern) {
        long ms = Store.millis(storeTime);
        return ms == 0 ? "" : new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** Milliseconds of a stored time as text ("" when none), the form the detail screens parse. */
    static String millisText(Object storeTime) {
        long ms = Store.millis(storeTime);
        return ms == 0 ? "" : String.valueOf(ms);
    }

    /**
     * Whether a stored time lies in the period of the list filters' timeType: 1 this week, 2 last
     * week, 3 this month, 4 last month, 6 this quarter, 7 this year; anything else is no limit.
     */
    static boolean inPeriod(Object storeTime, String timeType) {
        int code;
        try {
            code = Integer.parseInt(timeType == null ? "" : timeType.trim());
        } catch (NumberFormatException e) {
            return true;
        }
        long t = Store.millis(storeTime);
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to;
        switch (code) {
            case 1:
            case 2:
                from.setFirstDayOfWeek(Calendar.MONDAY);
                int back = (from.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                from.add(Calendar.DAY_OF_MONTH, -back);
                if (code == 2) {
                    from.add(Calendar.DAY_OF_MONTH, -7);
                }
                to = (Calendar) from.clone();
                to.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case 3:
            case 4:
                from.set(Calendar.DAY_OF_MONTH, 1);
                if (code == 4) {
                    from.add(Calendar.MONTH, -1);
                }
                to = (Calendar) from.clone();
                to.add(Calendar.MONTH, 1);
                break;
            case 6:
                from.set(Calendar.DAY_OF_MONTH, 1);
                from.set(Calendar.MONTH, from.get(Calendar.MONTH) / 3 * 3);
                to = (Calendar) from.clone();
                to.add(Calendar.MONTH, 3);
                break;
            case 7:
                from.set(Calendar.DAY_OF_YEAR, 1);
                to = (Calendar) from.clone();
                to.add(Calendar.YEAR, 1);
                break;
            default:
                return true;
        }
        return t >= from.getTimeInMillis() && t < to.getTimeInMillis();
    }

    /** A short "how long ago" text for list rows. */
    static String ago(Object storeTime) {
        long ms = Store.millis(storeTime);
        if (ms == 0) {
            return "";
        }
        long min = (System.currentTimeMillis() - ms) / 60000;
        if (min < 1) {
            return "刚刚";
        } else if (min < 60) {
            return min + "分钟前";
        } else if (min < 24 * 60) {
            return (min / 60) + "小时前";
        }
        return format(storeTime, "yyyy-MM-dd HH:mm");
    }

    /** Comma-separated ids as a set (empty entries dropped). */
    static Set<String> idSet(String csv) {
        return new LinkedHashSet<>(split(csv, ","));
    }

    /** The users of the company in any of these departments or named themselves. */
    private static Set<String> usersOf(Store store, Object orgId, Collection<String> userOrDeptIds) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : userOrDeptIds) {
            Map<String, Object> u = store.user(id);
            if (u != null && orgId.equals(u.get("organizationId"))) {
                out.add(id);
                continue;
            }
            Map<String, Object> d = store.find(Store.BUSINESS_UNIT, id);
            if (d != null && orgId.equals(d.get("organizationId"))) {
                Set<String> depts = new LinkedHashSet<>();
                collectDepts(store, orgId, id, depts);
                for (Map<String, Object> user : ofOrg(store, Store.USER, orgId)) {
                    if (depts.contains(id(user, "businessUnitId")) && active(user)) {
                        out.add(id(user, "userId"));
                    }
                }
            }
        }
        return out;
    }

    private static void collectDepts(Store store, Object orgId, String deptId, Set<String> into) {
        if (!into.add(deptId)) {
            return;
        }
        for (Map<String, Object> d : ofOrg(store, Store.BUSINESS_UNIT, orgId)) {
            if (deptId.equals(d.get("parentBusinessUnitId"))) {
                collectDepts(store, orgId, id(d, "businessUnitId"), into);
            }
        }
    }

    private static boolean active(Map<String, Object> user) {
        return !"1".equals(id(user, "isDeleted")) && !"1".equals(id(user, "isDisabled"));
    }

    /**
     * Sends a notice to a user's IM inbox from a service account ("approval", "report", "notice",
     * "circle"), when the IM part runs; type is the message's "type" extension (null for none).
     */
    private void tell(Store store, String from, String userId, Object notice, String type) {
        ImApi im = ImApi.of(store);
        if (im != null && userId != null && !userId.isEmpty()) {
            im.sendCustom(from, imAccount(userId), GSON.toJson(notice), type == null ? null : Req.map("type", type));
        }
    }

    // ---- files ----

    /** The address OA paths are served under (every OA reply's fileUrlPrefix). */
    private String filePrefix(Req r) {
        return r.baseUrl() + "oa/files";
    }

    private static String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * {fileName, isImg, fileSize} -> {bucket, urlForSave, dKey, signature, policy, serverUrl}: the
     * upload goes to serverUrl + bucket with policy and signature; urlForSave is the path to keep.
     */
    private void uploadParams(Req r) {
        if (me(r) == null) {
            return;
        }
        String name = r.param("fileName", "").trim();
        if (name.isEmpty() || name.contains("/")) {
            r.json(Req.map("status", 1, "error", "文件名错误"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String path = "/oa/" + token + "_" + name;
        long expires = System.currentTimeMillis() + UPLOAD_TTL_MS;
        String policy = java.util.Base64.getEncoder().encodeToString(
                GSON.toJson(Req.map("save-key", path, "expiration", expires, "content-length", r.param("fileSize", "")))
                        .getBytes(StandardCharsets.UTF_8));
        uploads.put(token, new Upload(token, name, path, policy, expires));
        r.json(Req.map("status", 0, "bucket", token, "urlForSave", path, "dKey", token,
                "signature", sign(policy + "&" + token), "policy", policy, "serverUrl", r.baseUrl() + "oa/upload/"));
    }

    /** oa/upload/TOKEN, multipart {policy, signature, file} -> {"message": "ok", "url"}. */
    private void upload(Req r) {
        String token = r.path().substring("oa/upload/".length());
        Upload u = uploads.get(token);
        if (u == null || u.fileId != null || System.currentTimeMillis() > u.expires) {
            r.status(403).json(Req.map("message", "upload not allowed", "code", 403));
            return;
        }
        if (!u.policy.equals(r.param("policy")) || !sign(u.policy + "&" + token).equals(r.param("signature"))) {
            r.status(401).json(Req.map("message", "signature error", "code", 401));
            return;
        }
        List<Req.Upload> files = r.files();
        if (files.isEmpty() || files.get(0).data.length == 0) {
            r.status(400).json(Req.map("message", "no file", "code", 400));
            return;
        }
        Req.Upload f = files.get(0);
        u.fileId = r.store().saveFile(u.fileName, f.contentType, f.data).id;
        r.json(Req.map("message", "ok", "code", 200, "url", u.path));
    }

    /** The upload a kept path names ("/oa/TOKEN_NAME", with or without the prefix), or null. */
    private Upload uploadOf(String path) {
        if (path == null) {
            return null;
        }
        int at = path.indexOf("/oa/");
        if (at < 0) {
            return null;
        }
        String rest = path.substring(at + 4);
        int cut = rest.indexOf('_');
        Upload u = uploads.get(cut < 0 ? rest : rest.substring(0, cut));
        return u == null || u.fileId == null ? null : u;
    }

    /** oa/files/oa/TOKEN_NAME[!thumb][&...]: the uploaded bytes (thumbnails are served unscaled). */
    private void file(Req r) {
        Upload u = uploadOf("/" + r.path().substring("oa/files/".length()));
        Store.StoredFile f = u == null ? null : r.store().file(u.fileId);
        if (f == null) {
            r.status(404).text("no such file");
            return;
        }
        r.bytes(f.contentType, f.data);
    }

    /**
     * {downloadFile: a kept path or its full address} -> {dUrl, dKey}. Paths of the other parts'
     * uploads ("/<file id>/<name>") are found by their file id.
     */
    private void downloadUrl(Req r) {
        if (me(r) == null) {
            return;
        }
        String path = r.param("downloadFile", "");
        Upload u = uploadOf(path);
        if (u != null) {
            String url = filePrefix(r) + u.path + "?_upd=" + java.net.URLEncoder.encode(u.fileName, StandardCharsets.UTF_8);
            r.json(Req.map("status", 0, "dUrl", url, "dKey", u.token));
            return;
        }
        for (String part : path.split("/")) {
            Store.StoredFile f = part.isEmpty() ? null : r.store().file(part);
            if (f != null) {
                String url = r.fileUrl(f) + "?_upd=" + java.net.URLEncoder.encode(f.name, StandardCharsets.UTF_8);
                r.json(Req.map("status", 0, "dUrl", url, "dKey", f.id));
                return;
            }
        }
        r.json(Req.map("status", 1, "error", "文件不存在"));
    }

    // ---- announcements ----

    private boolean pinned(Map<String, Object> n) {
        String until = id(n, "stickUntil");
        return !until.isEmpty() && Store.millis(until) >= System.currentTimeMillis();
    }

    /** Announcements the user may read: those naming them, and all to the admin and the author. */
    private List<Map<String, Object>> noticesFor(Store store, Map<String, Object> me) {
        String myId = id(me, "userId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : ofOrg(store, Store.ANNOUNCEMENT, me.get("organizationId"))) {
            if (strings(n.get("receivers")).contains(myId) || myId.equals(n.get("createdBy")) || isAdmin(me)) {
                out.add(n);
            }
        }
        // pinned first, then newest first
        out.sort(Comparator.comparing((Map<String, Object> n) -> pinned(n) ? 1 : 0)
                .thenComparing(n -> id(n, "createdOn")).reversed());
        return out;
    }

    /** {currentPage, name (search text), status "0" (unread only)} -> a page of announcements. */
    private void noticeList(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String myId = id(me, "userId");
        String search = r.param("name", "").trim();
        boolean unreadOnly = "0".equals(r.param("status"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> n : noticesFor(store, me)) {
            boolean read = strings(n.get("readBy")).contains(myId);
            if ((search.isEmpty() || id(n, "title").contains(search)) && !(unreadOnly && read)) {
                String by = id(n, "createdBy");
                long diff = -1;
                if (pinned(n)) {
                    diff = (Store.millis(n.get("stickUntil")) - System.currentTimeMillis()) / (24L * 3600 * 1000);
                }
                rows.add(Req.map("noticeId", n.get("noticeId"), "title", n.get("title"),
                        "status", read ? "1" : "0", "diffDay", diff < 0 ? null : diff,
                        "toCalculateTime", ago(n.get("createdOn")), "businessName", deptName(store, by),
                        "userName", userName(store, by),
                        "businessNameAndUserName", deptName(store, by) + " " + userName(store, by),
                        "createTime", Store.millis(n.get("createdOn"))));
            }
        }
        int current = Math.max(1, r.intParam("currentPage", 1));
        r.json(Req.map("status", 0, "currentPage", current, "allPage", pages(rows.size(), PAGE),
                "total", rows.size(), "ls", page(rows, current, PAGE)));
    }

    /** Marks every announcement the user may read as read by them. */
    private void noticeReadAll(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        for (Map<String, Object> n : noticesFor(r.store(), me)) {
            markRead(n, id(me, "userId"));
        }
        r.json(Req.map("status", 0));
    }

    private static void markRead(Map<String, Object> row, String userId) {
        List<String> readBy = strings(row.get("readBy"));
        if (!readBy.contains(userId)) {
            readBy.add(userId);
            row.put("readBy", readBy);
        }
    }

    /** {noticeId} -> {notice, hasRead, unRead}; the reader is marked as having read it. */
    private void noticeInfo(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String myId = id(me, "userId");
        Map<String, Object> n = inOrg(store, Store.ANNOUNCEMENT, r.param("noticeId", ""), me.get("organizationId"));
        if (n == null || !noticesFor(store, me).contains(n)) {
            r.json(Req.map("status", 1, "error", "该公告已被删除"));
            return;
        }
        if (strings(n.get("receivers")).contains(myId)) {
            markRead(n, myId);
        }
        List<Map<String, Object>> hasRead = new ArrayList<>(), unRead = new ArrayList<>();
        List<String> readBy = strings(n.get("readBy"));
        for (String u : strings(n.get("receivers"))) {
            (readBy.contains(u) ? hasRead : unRead).add(member(store, u));
        }
        String by = id(n, "createdBy");
        Map<String, Object> notice = Req.map("title", n.get("title"), "content", n.get("content"),
                "ownuserName", userName(store, by), "ownuserDept", deptName(store, by),
                "createdOn", Store.millis(n.get("createdOn")), "modifiedOn", Store.millis(n.get("createdOn")),
                "stickTime", Store.millis(n.get("stickUntil")),
                "attachmentFileUrl", id(n, "attachmentFileUrl"), "attachmentFileSize", id(n, "attachmentFileSize"),
                "fileUrlPrefix", filePrefix(r), "timeText", ago(n.get("createdOn")));
        r.json(Req.map("status", 0, "notice", notice, "hasRead", hasRead, "unRead", unRead,
                "self", myId.equals(by) ? "1" : "0", "currentUser", myId));
    }

    /** The administrator may publish and pin announcements; others get empty flags. */
    private void noticePermission(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String flag = isAdmin(me) ? "1" : "";
        r.json(Req.map("status", 0, "createNoticeFlag", flag, "modifyNoticeFlag", flag));
    }

    /**
     * {n.userId (users and departments, ","), n.title, content, urls, sizes ("|||"), flag,
     * radio 0 + stick (days) | radio 1 + n.stickTime}: a new announcement to those users.
     */
    private void noticeCreate(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Object orgId = me.get("organizationId");
        if (!isAdmin(me)) {
            r.json(Req.map("status", 1, "desc", "您没有发布公告的权限", "error", "您没有发布公告的权限"));
            return;
        }
        String title = r.param("n.title", "").trim();
        String content = r.param("content", "");
        Set<String> receivers = usersOf(store, orgId, idSet(r.param("n.userId", "")));
        if (title.isEmpty() || content.trim().isEmpty() || receivers.isEmpty()) {
            r.json(Req.map("status", 1, "desc", "请填写公告标题、内容和范围", "error", "请填写公告标题、内容和范围"));
            return;
        }
        String stickUntil = "";
        if ("true".equals(r.param("flag"))) {
            if ("1".equals(r.param("radio"))) {
                stickUntil = storeTime(r.param("n.stickTime", ""));
                if (!stickUntil.isEmpty() && stickUntil.endsWith("00:00:00")) {
                    stickUntil = stickUntil.substring(0, 11) + "23:59:59";
                }
            } else {
                int days = r.intParam("stick", 0);
                if (days > 0) {
                    stickUntil = Store.format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
                }
            }
            if (stickUntil.isEmpty()) {
                r.json(Req.map("status", 1, "desc", "请选择置顶时间", "error", "请选择置顶时间"));
                return;
            }
        }
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("title", title);
        n.put("content", content);
        n.put("createdBy", me.get("userId"));
        n.put("receivers", new ArrayList<>(receivers));
        n.put("readBy", new ArrayList<String>());
        n.put("attachmentFileUrl", r.param("urls", ""));
        n.put("attachmentFileSize", r.param("sizes", ""));
        n.put("stickUntil", stickUntil);
        n.put("organizationId", orgId);
        store.insert(Store.ANNOUNCEMENT, n);
        for (String u : receivers) {
            if (!u.equals(me.get("userId"))) {
                tell(store, "notice", u, Req.map("noticeId", n.get("noticeId"), "title", title,
                        "createBy", me.get("userName"), "createTime", Store.millis(n.get("createdOn"))), "102");
            }
        }
        r.json(Req.map("status", 0, "desc", "", "noticeId", n.get("noticeId")));
    }

    // ---- departments and users ----

    private static Map<String, Object> contactJson(Map<String, Object> u) {
        return Req.map("userId", u.get("userId"), "userName", u.get("userName"), "myAvatar", u.get("myAvatar"),
                "businessUnit", u.get("businessUnitId"), "isDeleted", 0, "isDisabled", 0);
    }

    private static int memberCount(Store store, Object orgId, String deptId) {
        Set<String> depts = new LinkedHashSet<>();
        collectDepts(store, orgId, deptId, depts);
        int n = 0;
        for (Map<String, Object> u : ofOrg(store, Store.USER, orgId)) {
            if (depts.contains(id(u, "businessUnitId")) && active(u)) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> deptJson(Store store, Object orgId, Map<String, Object> d) {
        int count = memberCount(store, orgId, id(d, "businessUnitId"));
        return Req.map("businessUnitId", d.get("businessUnitId"), "name", d.get("name"),
                "parentBusinessUnitId", id(d, "parentBusinessUnitId"), "memberCount", count, "allCount", count);
    }

    /**
     * {businessUnitId ("" = the top)} -> {status, contacts (the department's own users), departments
     * (its sub-departments), totalCount}.
     */
    private void childDeptAndUser(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Object orgId = me.get("organizationId");
        String parent = r.param("businessUnitId", "");
        if (!parent.isEmpty() && inOrg(store, Store.BUSINESS_UNIT, parent, orgId) == null) {
            r.json(Req.map("status", 1, "desc", "部门不存在"));
            return;
        }
        List<Map<String, Object>> contacts = new ArrayList<>(), departments = new ArrayList<>();
        for (Map<String, Object> d : ofOrg(store, Store.BUSINESS_UNIT, orgId)) {
            if (parent.equals(id(d, "parentBusinessUnitId"))) {
                departments.add(deptJson(store, orgId, d));
            }
        }
        if (!parent.isEmpty()) {
            for (Map<String, Object> u : ofOrg(store, Store.USER, orgId)) {
                if (parent.equals(u.get("businessUnitId")) && active(u)) {
                    contacts.add(contactJson(u));
                }
            }
        }
        int total = parent.isEmpty() ? 0 : memberCount(store, orgId, parent);
        if (parent.isEmpty()) {
            for (Map<String, Object> u : ofOrg(store, Store.USER, orgId)) {
                total += active(u) ? 1 : 0;
            }
        }
        r.json(Req.map("status", 0, "desc", "", "contacts", contacts, "departments", departments, "totalCount", total));
    }

    // ---- approvals ----

    /** Type names as the app shows them (the codes of OaApprovalTypePresenter). */
    static String approvalTypeName(int type, String subType) {
        switch (type) {
            case 1: return "通用审批";
            case 2:
                switch (subType == null ? "" : subType) {
                    case "21": return "请假(事假)";
                    case "22": return "请假(病假)";
                    case "23": return "请假(婚假)";
                    case "24": return "请假(年假)";
                    case "25": return "请假(生育假)";
                    case "27": return "请假(调休)";
                    default: return "请假";
                }
            case 3: return "加班";
            case 4: return "出差";
            case 5: return "费用";
            case 8: return "物品领用";
            default: return "审批";
        }
    }

    private static int intOf(Object o) {
        try {
            return (int) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String title(Store store, Map<String, Object> a) {
        return userName(store, id(a, "createdBy")) + "的" + approvalTypeName(intOf(a.get("systemTypeCode")), String.valueOf(intOf(a.get("subTypeCode"))));
    }

    /** An approval's finished as the Store keeps it (the home page's codes). */
    static final int PENDING = 0, PASSED = 1, WITHDRAWN = 2, REJECTED = 3;

    /** The same as the OA screens read it: 0 pending, 1 passed, -1 rejected, -2 withdrawn. */
    static int oaFinished(Map<String, Object> a) {
        switch (intOf(a.get("finished"))) {
            case PASSED: return 1;
            case WITHDRAWN: return -2;
            case REJECTED: return -1;
            default: return 0;
        }
    }

    /** What the user did with an approval sent to them: 0 nothing yet, 1 approved, 2 rejected. */
    @SuppressWarnings("unchecked")
    private static int handledBy(Map<String, Object> a, String userId) {
        Object h = a.get("handled");
        return h instanceof Map && ((Map<String, Object>) h).get(userId) != null ? intOf(((Map<String, Object>) h).get(userId)) : 0;
    }

    /** One list row (ApprovalItemBean) for the viewer. */
    private static Map<String, Object> approvalRow(Store store, Map<String, Object> a, String viewer) {
        String by = id(a, "createdBy");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("approvalId", a.get("approvalId"));
        row.put("title", title(store, a));
        row.put("createdBy", by);
        row.put("userName", userName(store, by));
        row.put("businessName", deptName(store, by));
        row.put("myAvatar", avatar(store, by));
        row.put("createdOn", format(a.get("createdOn"), "yyyy-MM-dd HH:mm"));
        row.put("toCalculateTime", ago(a.get("createdOn")));
        row.put("systemTypeCode", intOf(a.get("systemTypeCode")));
        row.put("subTypeCode", intOf(a.get("subTypeCode")));
        row.put("finished", oaFinished(a));
        row.put("status", handledBy(a, viewer));
        row.put("myOwnFlag", viewer.equals(by));
        row.put("approverId", id(a, "approverId"));
        row.put("approverName", userName(store, id(a, "approverId")));
        row.put("beginTime", format(a.get("beginTime"), "yyyy-MM-dd HH:mm"));
        row.put("endTime", format(a.get("endTime"), "yyyy-MM-dd HH:mm"));
        row.put("approvalHours", id(a, "approvalHours"));
        row.put("approvalAmount", id(a, "approvalAmount"));
        row.put("travelCity", id(a, "travelCity"));
        row.put("applyContent", a.get("applyContent"));
        row.put("content", a.get("content"));
        row.put("commentCount", comments(a).size());
        List<Map<String, Object>> items = maps(a.get("items"));
        row.put("items", items.isEmpty() ? Req.map() : items.get(0));
        return row;
    }

    private static List<Map<String, Object>> comments(Map<String, Object> a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : maps(a.get("history"))) {
            if (COMMENT.equals(e.get("entityType"))) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * The approvals of a list kind: 1 those I submitted, 2 those sent to me, 4 all I may see (the
     * administrator sees the whole company's).
     */
    private static List<Map<String, Object>> approvalsOf(Store store, Map<String, Object> me, String kind) {
        String myId = id(me, "userId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : ofOrg(store, Store.APPROVAL, me.get("organizationId"))) {
            boolean mine = myId.equals(a.get("createdBy"));
            boolean toMe = strings(a.get("approvers")).contains(myId);
            if (("1".equals(kind) && mine) || ("2".equals(kind) && toMe)
                    || ("4".equals(kind) && (mine || toMe || isAdmin(me)))) {
                out.add(a);
            }
        }
        return out;
    }

    private static boolean stateMatches(Map<String, Object> a, String kind, String state, String viewer) {
        if (state == null || state.trim().isEmpty()) {
            return true;
        }
        for (String s : split(state, ",")) {
            if ("2".equals(kind)) {
                int handled = handledBy(a, viewer);
                if (("0".equals(s) && handled == 0 && viewer.equals(a.get("approverId")) && oaFinished(a) == 0)
                        || ("2".equals(s) && handled == 1) || ("3".equals(s) && handled == 2)) {
                    return true;
                }
            } else if (String.valueOf(oaFinished(a)).equals(s)) {
                return true;
            }
        }
        return false;
    }

    /** Sorting of orderType: 0 newest submitted first, 1 latest changed first. */
    private static void sortApprovals(List<Map<String, Object>> rows, String orderType) {
        newestFirst(rows, "1".equals(orderType) ? "modifiedOn" : "createdOn");
    }

    private void approvalReply(Req r, Store store, List<Map<String, Object>> found, String viewer) {
        int current = Math.max(1, r.intParam("currentPage", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : page(found, current, PAGE)) {
            rows.add(approvalRow(store, a, viewer));
        }
        r.json(Req.map("status", 0, "currentPage", current, "allPage", pages(found.size(), PAGE),
                "total", found.size(), "ls", rows));
    }

    /**
     * {currentPage, type (1 mine / 2 to me / 4 all), orderType, state, timeType, systemTypeCode,
     * name, businessUnitId, createById} -> a page of approvals.
     */
    private void approvalList(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String myId = id(me, "userId");
        String kind = r.param("type", "1");
        Set<String> types = idSet(r.param("systemTypeCode", ""));
        Set<String> depts = idSet(r.param("businessUnitId", ""));
        Set<String> creators = idSet(r.param("createById", ""));
        String name = r.param("name", "").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : approvalsOf(store, me, kind)) {
            Map<String, Object> creator = store.user(id(a, "createdBy"));
            if (stateMatches(a, kind, r.param("state"), myId)
                    && inPeriod(a.get("createdOn"), r.param("timeType"))
                    && (types.isEmpty() || types.contains(String.valueOf(intOf(a.get("systemTypeCode")))))
                    && (depts.isEmpty() || (creator != null && depts.contains(id(creator, "businessUnitId"))))
                    && (creators.isEmpty() || creators.contains(id(a, "createdBy")))
                    && (name.isEmpty() || title(store, a).contains(name))) {
                found.add(a);
            }
        }
        sortApprovals(found, r.param("orderType"));
        approvalReply(r, store, found, myId);
    }

    /** {type, currentPage, keyword} -> a page of the approvals of that kind whose text holds the keyword. */
    private void approvalSearch(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String keyword = r.param("keyword", "").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (Map<String, Object> a : approvalsOf(store, me, r.param("type", "1"))) {
                String text = title(store, a) + " " + id(a, "content") + " " + id(a, "applyContent") + " " + id(a, "travelCity");
                if (text.contains(keyword)) {
                    found.add(a);
                }
            }
        }
        sortApprovals(found, "0");
        approvalReply(r, store, found, id(me, "userId"));
    }

    private static Map<String, Object> nodeJson(Store store, String userId) {
        return Req.map("userId", Req.map("_id", userId), "userName", userName(store, userId), "image", avatar(store, userId));
    }

    private static Map<String, Object> userJson(Store store, String userId) {
        return Req.map("userId", userId, "name", userName(store, userId), "image", avatar(store, userId));
    }

    /** An approval as the detail screen reads it (ApprovalDetailBean). */
    private Map<String, Object> approvalJson(Req r, Store store, Map<String, Object> a) {
        String by = id(a, "createdBy");
        List<Map<String, Object>> transfer = new ArrayList<>();
        for (String u : strings(a.get("transferUsers"))) {
            transfer.add(userJson(store, u));
        }
        Map<String, Object> approval = new LinkedHashMap<>();
        approval.put("approvalId", a.get("approvalId"));
        approval.put("title", title(store, a));
        approval.put("createdBy", by);
        approval.put("createdByName", userName(store, by));
        approval.put("ownerimg", avatar(store, by));
        approval.put("ownerUnit", deptName(store, by));
        approval.put("finished", oaFinished(a));
        approval.put("systemTypeCode", intOf(a.get("systemTypeCode")));
        approval.put("subTypeCode", intOf(a.get("subTypeCode")) == 0 ? null : String.valueOf(intOf(a.get("subTypeCode"))));
        approval.put("beginTime", millisText(a.get("beginTime")));
        approval.put("endTime", millisText(a.get("endTime")));
        if (!id(a, "approvalHours").isEmpty()) {
            approval.put("approvalHours", Double.valueOf(id(a, "approvalHours")));
        }
        if (!id(a, "approvalAmount").isEmpty()) {
            approval.put("approvalAmount", Double.valueOf(id(a, "approvalAmount")));
        }
        approval.put("delay", a.get("delay"));
        approval.put("content", a.get("content"));
        approval.put("applyContent", a.get("applyContent"));
        approval.put("travelCity", a.get("travelCity"));
        approval.put("transferUsers", transfer);
        approval.put("photoFileUrl", id(a, "photoFileUrl"));
        approval.put("attachmentFileUrl", id(a, "attachmentFileUrl"));
        approval.put("attachmentFileSize", id(a, "attachmentFileSize"));
        approval.put("fileUrlPrefix", filePrefix(r));
        approval.put("createdOn", Store.millis(a.get("createdOn")));
        approval.put("modifiedOn", Store.millis(a.get("modifiedOn")));
        approval.put("commentCount", comments(a).size());
        approval.put("historyCount", maps(a.get("history")).size() - comments(a).size());
        approval.put("owner", userName(store, by));
        return approval;
    }

    /** An approval notice: {"approval": the approval, "items": its items}. */
    private Map<String, Object> approvalNotice(Req r, Store store, Map<String, Object> a) {
        return Req.map("approval", approvalJson(r, store, a), "items", maps(a.get("items")));
    }

    /** {approvalId} -> ApplyDetailBean: the approval, the approvers still to act, history and comments, items. */
    private void approvalInfo(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> a = inOrg(store, Store.APPROVAL, r.param("approvalId", ""), me.get("organizationId"));
        if (a == null || !approvalsOf(store, me, "4").contains(a)) {
            r.json(Req.map("status", 1, "error", "该审批已被删除"));
            return;
        }
        Map<String, Object> approval = approvalJson(r, store, a);
        List<Map<String, Object>> nodes = new ArrayList<>();
        List<Map<String, Object>> editNodes = new ArrayList<>();
        List<String> approvers = strings(a.get("approvers"));
        int at = approvers.indexOf(id(a, "approverId"));
        for (int i = 0; i < approvers.size(); i++) {
            editNodes.add(nodeJson(store, approvers.get(i)));
            if (oaFinished(a) == 0 && at >= 0 && i >= at) {
                nodes.add(nodeJson(store, approvers.get(i)));
            }
        }
        r.json(Req.map("status", 0, "approval", approval, "nodes", nodes, "commentAndHistory", maps(a.get("history")),
                "items", maps(a.get("items")), "editNodes", GSON.toJson(editNodes)));
    }

    /** {systemTypeCode, subTypeCode} -> the approvers and hand-over users of my last approval of that type. */
    private void approvalRoute(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String myId = id(me, "userId");
        String type = r.param("systemTypeCode", "");
        String sub = r.param("subTypeCode", "");
        Map<String, Object> last = null;
        for (Map<String, Object> a : ofOrg(store, Store.APPROVAL, me.get("organizationId"))) {
            if (myId.equals(a.get("createdBy")) && type.equals(String.valueOf(intOf(a.get("systemTypeCode"))))
                    && (sub.isEmpty() || sub.equals(String.valueOf(intOf(a.get("subTypeCode")))))
                    && (last == null || id(a, "createdOn").compareTo(id(last, "createdOn")) >= 0)) {
                last = a;
            }
        }
        List<Map<String, Object>> users = new ArrayList<>(), transfer = new ArrayList<>();
        if (last != null) {
            for (String u : strings(last.get("approvers"))) {
                if (store.user(u) != null) {
                    users.add(userJson(store, u));
                }
            }
            for (String u : strings(last.get("transferUsers"))) {
                if (store.user(u) != null) {
                    transfer.add(userJson(store, u));
                }
            }
        }
        r.json(Req.map("status", 0, "users", users, "transferUsers", transfer));
    }

    private static Map<String, Object> history(String type, String userId, String content, String approvalId) {
        Map<String, Object> data = Req.map("historyId", UUID.randomUUID().toString().replace("-", ""),
                "approvalType", type, "createdBy", userId, "createdOn", Store.now(),
                "content", content == null ? "" : content, "approvalId", approvalId);
        return Req.map("entityType", "ApprovalHistory", "entityData", data);
    }

    private static String refuse(Req r, String text) {
        r.json(Req.map("status", 1, "desc", text, "error", text));
        return null;
    }

    /**
     * {a.systemTypeCode, a.subTypeCode, a.transferUser, a.beginTime, a.endTime, a.approvalHours,
     * a.delay, a.applyContent, a.content, a.travelCity, a.approverId, a.photoFileUrl, urls, sizes,
     * a.approvalAmount, expenseItems, approvalItems, oldId} -> {status, success: the new id}.
     */
    private void approvalCreate(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Object orgId = me.get("organizationId");
        String myId = id(me, "userId");
        int type = r.intParam("a.systemTypeCode", 0);
        if (!Arrays.asList(1, 2, 3, 4, 5, 8).contains(type)) {
            refuse(r, "您选择的类型尚不可用");
            return;
        }
        List<String> approvers = new ArrayList<>();
        for (String u : split(r.param("a.approverId", ""), ",")) {
            Map<String, Object> user = store.user(u);
            if (user == null || !orgId.equals(user.get("organizationId")) || u.equals(myId)) {
                refuse(r, "审批人不存在");
                return;
            }
            if (!approvers.contains(u)) {
                approvers.add(u);
            }
        }
        if (approvers.isEmpty()) {
            refuse(r, "请选择审批人");
            return;
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("systemTypeCode", type);
        a.put("subTypeCode", r.intParam("a.subTypeCode", 0));
        if (type == 2 || type == 3 || type == 4) {
            String begin = storeTime(r.param("a.beginTime", ""));
            String end = storeTime(r.param("a.endTime", ""));
            if (begin.isEmpty() || end.isEmpty()) {
                refuse(r, "请填写开始和结束时间");
                return;
            }
            if (type == 4) {
                end = end.substring(0, 11) + "23:59:59";
            }
            if (end.compareTo(begin) <= 0) {
                refuse(r, "结束时间不能小于(等于)开始时间");
                return;
            }
            a.put("beginTime", begin);
            a.put("endTime", end);
            try {
                a.put("approvalHours", String.valueOf(Double.parseDouble(r.param("a.approvalHours", "").trim())));
            } catch (NumberFormatException e) {
                refuse(r, "时长不正确");
                return;
            }
        }
        if (type == 2) {
            List<String> transfer = new ArrayList<>();
            for (String u : split(r.param("a.transferUser", ""), ",")) {
                if (store.user(u) != null && !transfer.contains(u)) {
                    transfer.add(u);
                }
            }
            a.put("transferUsers", transfer);
        }
        a.put("delay", r.param("a.delay"));
        a.put("applyContent", r.param("a.applyContent"));
        a.put("content", r.param("a.content"));
        a.put("travelCity", r.param("a.travelCity"));
        List<Map<String, Object>> items = new ArrayList<>();
        if (type == 5 || type == 8) {
            JsonElement list = r.jsonParam(type == 5 ? "expenseItems" : "approvalItems");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    items.add(plain(e.getAsJsonObject()));
                }
            }
            if (items.isEmpty()) {
                refuse(r, "请填写明细");
                return;
            }
        }
        if (type == 5) {
            double sum = 0;
            try {
                for (Map<String, Object> item : items) {
                    double v = Double.parseDouble(id(item, "itemAmount").replace(",", ""));
                    item.put("itemAmount", v);
                    sum += v;
                }
                double total = Double.parseDouble(r.param("a.approvalAmount", "").replace(",", ""));
                if (Math.abs(total - sum) > 0.0001) {
                    refuse(r, "总金额与明细不符");
                    return;
                }
                a.put("approvalAmount", String.valueOf(total));
            } catch (NumberFormatException e) {
                refuse(r, "金额不正确");
                return;
            }
        }
        a.put("items", items);
        a.put("photoFileUrl", r.param("a.photoFileUrl", ""));
        a.put("attachmentFileUrl", r.param("urls", ""));
        a.put("attachmentFileSize", r.param("sizes", ""));
        a.put("createdBy", myId);
        a.put("approvers", approvers);
        a.put("approverId", approvers.get(0));
        a.put("finished", PENDING);
        a.put("handled", new LinkedHashMap<String, Object>());
        a.put("organizationId", orgId);
        String now = Store.now();
        a.put("createdOn", now);
        a.put("modifiedOn", now);
        String oldId = r.param("oldId", "");
        if (!oldId.isEmpty()) {
            Map<String, Object> old = inOrg(store, Store.APPROVAL, oldId, orgId);
            if (old == null || !myId.equals(old.get("createdBy")) || oaFinished(old) == 0 || oaFinished(old) == 1) {
                refuse(r, "该审批不能重新提交");
                return;
            }
            a.put("oldId", oldId);
        }
        store.insert(Store.APPROVAL, a);
        List<Map<String, Object>> hist = new ArrayList<>();
        hist.add(history("0", myId, "", id(a, "approvalId")));
        a.put("history", hist);
        tell(store, "approval", approvers.get(0), approvalNotice(r, store, a), "4");
        r.json(Req.map("status", 0, "success", a.get("approvalId"), "desc", ""));
    }

    /** A JSON object with its values as text, numbers as the app wrote them. */
    static Map<String, Object> plain(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) {
                m.put(e.getKey(), "");
            } else if (v.isJsonPrimitive()) {
                m.put(e.getKey(), v.getAsString());
            } else {
                m.put(e.getKey(), GSON.fromJson(v, Object.class));
            }
        }
        return m;
    }

    /** {approvalType 1 agree / 2 reject, approvalId, content}: the current approver acts. */
    @SuppressWarnings("unchecked")
    private void approvalHandle(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String myId = id(me, "userId");
        Map<String, Object> a = inOrg(store, Store.APPROVAL, r.param("approvalId", ""), me.get("organizationId"));
        String type = r.param("approvalType", "");
        if (a == null) {
            refuse(r, "该审批已被删除");
            return;
        }
        if (oaFinished(a) != 0 || !myId.equals(a.get("approverId"))) {
            refuse(r, oaFinished(a) == -2 ? "该审批已被撤回" : "该审批已处理");
            return;
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            refuse(r, "审批类型错误");
            return;
        }
        List<String> approvers = strings(a.get("approvers"));
        int at = approvers.indexOf(myId);
        ((Map<String, Object>) a.get("handled")).put(myId, "1".equals(type) ? 1 : 2);
        List<Map<String, Object>> hist = maps(a.get("history"));
        hist.add(history(type, myId, r.param("content", ""), id(a, "approvalId")));
        a.put("history", hist);
        String createdBy = id(a, "createdBy");
        if ("2".equals(type)) {
            a.put("finished", REJECTED);
            a.put("approverId", "");
        } else if (at + 1 < approvers.size()) {
            a.put("approverId", approvers.get(at + 1));
            tell(store, "approval", approvers.get(at + 1), approvalNotice(r, store, a), "4");
        } else {
            a.put("finished", PASSED);
            a.put("approverId", "");
        }
        a.put("modifiedOn", Store.now());
        if (oaFinished(a) != 0) {
            tell(store, "approval", createdBy, approvalNotice(r, store, a), "6");
        }
        r.json(Req.map("status", 0, "desc", ""));
    }

    /** {objectId, content}: a comment by anyone who may see the approval. */
    private void approvalComment(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> a = inOrg(store, Store.APPROVAL, r.param("objectId", ""), me.get("organizationId"));
        String content = r.param("content", "").trim();
        if (a == null || !approvalsOf(store, me, "4").contains(a)) {
            refuse(r, "该审批已被删除");
            return;
        }
        if (content.isEmpty()) {
            refuse(r, "请填写评论内容");
            return;
        }
        Map<String, Object> data = Req.map("commentId", UUID.randomUUID().toString().replace("-", ""),
                "objectId", a.get("approvalId"), "createdBy", me.get("userId"), "createdOn", Store.now(), "content", content);
        List<Map<String, Object>> hist = maps(a.get("history"));
        hist.add(Req.map("entityType", COMMENT, "entityData", data));
        a.put("history", hist);
        if (!id(a, "createdBy").equals(me.get("userId"))) {
            // the notice's comment carries its time in milliseconds (CommentBean.createdOn is a long)
            Map<String, Object> comment = new LinkedHashMap<>(data);
            comment.put("createdOn", Store.millis(data.get("createdOn")));
            tell(store, "approval", id(a, "createdBy"), Req.map("data", Arrays.asList(approvalNotice(r, store, a), comment)), "7");
        }
        r.json(Req.map("status", 0, "desc", "", "commentId", data.get("commentId")));
    }

    /** {approvalId}: the author withdraws a pending approval. */
    private void approvalCancel(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String myId = id(me, "userId");
        Map<String, Object> a = inOrg(store, Store.APPROVAL, r.param("approvalId", ""), me.get("organizationId"));
        if (a == null || !myId.equals(a.get("createdBy"))) {
            refuse(r, "只能撤回自己的审批");
            return;
        }
        if (oaFinished(a) != 0) {
            refuse(r, "该审批已结束，不能撤回");
            return;
        }
        a.put("finished", WITHDRAWN);
        a.put("approverId", "");
        a.put("modifiedOn", Store.now());
        List<Map<String, Object>> hist = maps(a.get("history"));
        hist.add(history("4", myId, "", id(a, "approvalId")));
        a.put("history", hist);
        r.json(Req.map("status", 0, "desc", ""));
    }

    // ---- work reports ----

    /** Whether the viewer has read the report: its receivers who opened it; for its author, whether anyone did. */
    private static int readStatus(Map<String, Object> rep, String viewer) {
        List<String> readBy = strings(rep.get("readBy"));
        if (viewer.equals(rep.get("createdBy"))) {
            return readBy.isEmpty() ? 0 : 1;
        }
        return readBy.contains(viewer) ? 1 : 0;
    }

    /**
     * The reports of a list kind: 1 mine (drafts too), 2 sent to me, 4 all I may see (the
     * administrator sees every sent report of the company).
     */
    private static List<Map<String, Object>> reportsOf(Store store, Map<String, Object> me, String kind) {
        String myId = id(me, "userId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rep : ofOrg(store, Store.REPORT, me.get("organizationId"))) {
            boolean mine = myId.equals(rep.get("createdBy"));
            boolean sent = intOf(rep.get("status")) != 0;
            boolean toMe = sent && strings(rep.get("receivers")).contains(myId);
            if (("1".equals(kind) && mine) || ("2".equals(kind) && toMe)
                    || ("4".equals(kind) && (mine || toMe || (sent && isAdmin(me))))) {
                out.add(rep);
            }
        }
        return out;
    }

    private static Map<String, Object> reportRow(Store store, Map<String, Object> rep, String viewer) {
        String by = id(rep, "createdBy");
        return Req.map("reportId", rep.get("reportId"), "reportType", String.valueOf(intOf(rep.get("type"))),
                "userName", userName(store, by), "createdBy", by,
                "createdOn", id(rep, "createdOn"), "beginTime", format(rep.get("beginTime"), "yyyy-MM-dd"),
                "endTime", format(rep.get("endTime"), "yyyy-MM-dd"), "summary", rep.get("summary"), "plan", rep.get("plan"),
                "toCalculateTime", ago(rep.get("createdOn")), "status", intOf(rep.get("status")),
                "readStatus", readStatus(rep, viewer));
    }

    /**
     * {currentPage, type (1 mine / 2 to me / 4 all), state (report types 0/1/2, ","), timeType, read
     * (1 read / 0 unread), orderType (0 newest / 1 latest changed), createById, businessUnitId,
     * keyword} -> a page of reports.
     */
    private void reportList(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String myId = id(me, "userId");
        Set<String> types = idSet(r.param("state", ""));
        Set<String> creators = idSet(r.param("createById", ""));
        Set<String> depts = idSet(r.param("businessUnitId", ""));
        String read = r.param("read", "").trim();
        String keyword = r.param("keyword");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> rep : reportsOf(store, me, r.param("type", "1"))) {
            Map<String, Object> creator = store.user(id(rep, "createdBy"));
            String text = userName(store, id(rep, "createdBy")) + " " + id(rep, "summary") + " " + id(rep, "plan");
            if ((types.isEmpty() || types.contains(String.valueOf(intOf(rep.get("type")))))
                    && inPeriod(rep.get("beginTime"), r.param("timeType"))
                    && (read.isEmpty() || read.equals(String.valueOf(readStatus(rep, myId))))
                    && (creators.isEmpty() || creators.contains(id(rep, "createdBy")))
                    && (depts.isEmpty() || (creator != null && depts.contains(id(creator, "businessUnitId"))))
                    && (keyword == null || (!keyword.trim().isEmpty() && text.contains(keyword.trim())))) {
                found.add(rep);
            }
        }
        newestFirst(found, "1".equals(r.param("orderType")) ? "modifiedOn" : "createdOn");
        int current = Math.max(1, r.intParam("currentPage", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> rep : page(found, current, PAGE)) {
            rows.add(reportRow(store, rep, myId));
        }
        r.json(Req.map("status", 0, "currentPage", current, "allPage", pages(found.size(), PAGE),
                "total", found.size(), "ls", rows));
    }

    private static List<Map<String, Object>> reportComments(Store store, String reportId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.rows(REPORT_COMMENT)) {
            if (reportId.equals(c.get("objectId"))) {
                out.add(c);
            }
        }
        newestFirst(out, "createdOn");
        return out;
    }

    private static Map<String, Object> commentJson(Store store, Map<String, Object> c) {
        String replyTo = "";
        Map<String, Object> parent = store.find(REPORT_COMMENT, id(c, "parentCommentId"));
        if (parent != null) {
            replyTo = userName(store, id(parent, "createdBy"));
        }
        String by = id(c, "createdBy");
        return Req.map("commentId", c.get("commentId"), "content", c.get("content"), "createdBy", by,
                "createdOn", id(c, "createdOn") + ".0", "name", userName(store, by), "image", avatar(store, by),
                "replyTo", replyTo);
    }

    /**
     * {reportId} -> {report, hasRead, unRead, comments, icon, userGoldValue, editNodes}; a receiver
     * who opens it has read it. Drafts open only for their author.
     */
    private void reportInfo(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String myId = id(me, "userId");
        Map<String, Object> rep = inOrg(store, Store.REPORT, r.param("reportId", ""), me.get("organizationId"));
        if (rep == null || !reportsOf(store, me, "4").contains(rep)) {
            r.json(Req.map("status", 1, "error", "该工作报告已被删除"));
            return;
        }
        if (strings(rep.get("receivers")).contains(myId) && intOf(rep.get("status")) != 0) {
            markRead(rep, myId);
        }
        String by = id(rep, "createdBy");
        List<Map<String, Object>> hasRead = new ArrayList<>(), unRead = new ArrayList<>(), editNodes = new ArrayList<>();
        List<String> readBy = strings(rep.get("readBy"));
        for (String u : strings(rep.get("receivers"))) {
            Map<String, Object> m = member(store, u);
            editNodes.add(m);
            if (intOf(rep.get("status")) != 0) {
                (readBy.contains(u) ? hasRead : unRead).add(m);
            }
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        boolean iCommented = false;
        for (Map<String, Object> c : reportComments(store, id(rep, "reportId"))) {
            comments.add(commentJson(store, c));
            iCommented |= myId.equals(c.get("createdBy"));
        }
        String icon;
        if (myId.equals(by)) {
            icon = !comments.isEmpty() ? "comment" : readBy.isEmpty() ? "" : "read";
        } else {
            icon = iCommented ? "comment" : "read";
        }
        Map<String, Object> report = Req.map("reportId", rep.get("reportId"), "type", intOf(rep.get("type")),
                "status", intOf(rep.get("status")), "createdBy", by, "ownuserName", userName(store, by),
                "ownuserImage", avatar(store, by), "createdOn", Store.millis(rep.get("createdOn")),
                "beginTime", Store.millis(rep.get("beginTime")), "endTime", Store.millis(rep.get("endTime")),
                "summary", rep.get("summary"), "plan", rep.get("plan"), "photoFileUrl", id(rep, "photoFileUrl"),
                "attachmentFileUrl", id(rep, "attachmentFileUrl"), "attachmentFileSize", id(rep, "attachmentFileSize"),
                "fileUrlPrefix", filePrefix(r));
        r.json(Req.map("status", 0, "report", report, "hasRead", hasRead, "unRead", unRead, "comments", comments,
                "icon", icon, "userGoldValue", intOf(me.get("goldValue")), "editNodes", GSON.toJson(editNodes)));
    }

    /** A report as its IM notice carries it (the app's ReportNotice). */
    private static Map<String, Object> reportNotice(Store store, Map<String, Object> rep) {
        return Req.map("reportId", rep.get("reportId"), "type", intOf(rep.get("type")),
                "createdByName", userName(store, id(rep, "createdBy")), "createdBy", rep.get("createdBy"),
                "createdOn", Store.millis(rep.get("createdOn")), "beginTime", Store.millis(rep.get("beginTime")),
                "endTime", Store.millis(rep.get("endTime")), "summary", rep.get("summary"), "plan", rep.get("plan"),
                "attachmentFileUrl", id(rep, "attachmentFileUrl"), "photoFileUrl", id(rep, "photoFileUrl"));
    }

    /** {type 0/1/2} -> {users}: the recipients of my last report of that type. */
    private void reportReader(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        List<Map<String, Object>> users = new ArrayList<>();
        List<String> last = lastReaders.get(me.get("userId") + "|" + r.param("type", ""));
        if (last != null) {
            for (String u : last) {
                if (store.user(u) != null) {
                    users.add(member(store, u));
                }
            }
        }
        r.json(Req.map("status", 0, "users", users));
    }

    /**
     * {r.reportId ("" = new), r.type, r.beginTime, r.endTime, r.summary, r.plan, r.photoFileUrl,
     * urls, sizes, r.userId (","), r.status 0 draft / 1 send}: saves a draft or sends the report.
     */
    private void reportCreate(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Object orgId = me.get("organizationId");
        String myId = id(me, "userId");
        String type = r.param("r.type", "");
        if (!Arrays.asList("0", "1", "2").contains(type)) {
            refuse(r, "报告类型错误");
            return;
        }
        boolean send = "1".equals(r.param("r.status"));
        String begin = storeTime(r.param("r.beginTime", ""));
        String end = storeTime(r.param("r.endTime", ""));
        if (begin.isEmpty() || end.isEmpty() || end.compareTo(begin) < 0) {
            refuse(r, "报告时间不能为空");
            return;
        }
        List<String> receivers = new ArrayList<>();
        for (String u : split(r.param("r.userId", ""), ",")) {
            Map<String, Object> user = store.user(u);
            if (user != null && orgId.equals(user.get("organizationId")) && !u.equals(myId) && !receivers.contains(u)) {
                receivers.add(u);
            }
        }
        String summary = r.param("r.summary", "");
        String plan = r.param("r.plan", "");
        if (send && (summary.trim().isEmpty() || plan.trim().isEmpty())) {
            refuse(r, "请填写总结和计划");
            return;
        }
        if (send && receivers.isEmpty()) {
            refuse(r, "你要发给谁？");
            return;
        }
        Map<String, Object> rep;
        String draftId = r.param("r.reportId", "");
        if (!draftId.isEmpty()) {
            rep = inOrg(store, Store.REPORT, draftId, orgId);
            if (rep == null || !myId.equals(rep.get("createdBy")) || intOf(rep.get("status")) != 0) {
                refuse(r, "草稿不存在");
                return;
            }
        } else {
            rep = new LinkedHashMap<>();
            rep.put("createdBy", myId);
            rep.put("organizationId", orgId);
            rep.put("readBy", new ArrayList<String>());
            store.insert(Store.REPORT, rep);
        }
        rep.put("type", Integer.parseInt(type));
        rep.put("status", send ? 1 : 0);
        rep.put("beginTime", begin);
        rep.put("endTime", end);
        rep.put("summary", summary);
        rep.put("plan", plan);
        rep.put("photoFileUrl", r.param("r.photoFileUrl", ""));
        rep.put("attachmentFileUrl", r.param("urls", ""));
        rep.put("attachmentFileSize", r.param("sizes", ""));
        rep.put("receivers", receivers);
        String now = Store.now();
        rep.put("modifiedOn", now);
        if (send) {
            rep.put("createdOn", now);
            lastReaders.put(myId + "|" + type, new ArrayList<>(receivers));
            for (String u : receivers) {
                tell(store, "report", u, reportNotice(store, rep), "1");
            }
        }
        r.json(Req.map("status", 0, "reportId", rep.get("reportId")));
    }

    /** {reportId}: the author deletes a draft, or a sent report nobody has read yet. */
    private void reportDelete(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> rep = inOrg(store, Store.REPORT, r.param("reportId", ""), me.get("organizationId"));
        if (rep == null || !id(me, "userId").equals(rep.get("createdBy"))) {
            refuse(r, "只能删除自己的工作报告");
            return;
        }
        if (intOf(rep.get("status")) != 0 && !strings(rep.get("readBy")).isEmpty()) {
            refuse(r, "报告已被阅读，不能删除");
            return;
        }
        for (Map<String, Object> c : reportComments(store, id(rep, "reportId"))) {
            store.delete(REPORT_COMMENT, id(c, "commentId"));
        }
        store.delete(Store.REPORT, id(rep, "reportId"));
        r.json(Req.map("status", 0));
    }

    /**
     * {objectId, parentCommentId, content} -> {status, commentId, commentTime, currentUserName,
     * currentUserImage}.
     */
    private void reportComment(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> rep = inOrg(store, Store.REPORT, r.param("objectId", ""), me.get("organizationId"));
        String content = r.param("content", "").trim();
        if (rep == null || intOf(rep.get("status")) == 0 || !reportsOf(store, me, "4").contains(rep)) {
            refuse(r, "该工作报告已被删除");
            return;
        }
        if (content.isEmpty()) {
            refuse(r, "请填写评论内容");
            return;
        }
        String parent = r.param("parentCommentId", "");
        Map<String, Object> p = parent.isEmpty() ? null : store.find(REPORT_COMMENT, parent);
        if (!parent.isEmpty() && (p == null || !id(rep, "reportId").equals(p.get("objectId")))) {
            refuse(r, "回复的评论已被删除");
            return;
        }
        Map<String, Object> c = Req.map("objectId", rep.get("reportId"), "parentCommentId", parent,
                "content", content, "createdBy", me.get("userId"), "organizationId", me.get("organizationId"));
        store.insert(REPORT_COMMENT, c);
        String to = p != null ? id(p, "createdBy") : id(rep, "createdBy");
        if (!to.equals(me.get("userId"))) {
            tell(store, "report", to, Req.map("data", Arrays.asList(Req.map("report", reportNotice(store, rep)),
                    commentJson(store, c))), p != null ? "3" : "2");
        }
        r.json(Req.map("status", 0, "commentId", c.get("commentId"), "commentTime", id(c, "createdOn"),
                "currentUserName", me.get("userName"), "currentUserImage", id(me, "myAvatar")));
    }

    /** {commentId}: its author deletes a report comment. */
    private void reportDeleteComment(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> c = inOrg(store, REPORT_COMMENT, r.param("commentId", ""), me.get("organizationId"));
        if (c == null || !id(me, "userId").equals(c.get("createdBy"))) {
            refuse(r, "只能删除自己的评论");
            return;
        }
        store.delete(REPORT_COMMENT, id(c, "commentId"));
        r.json(Req.map("status", 0));
    }

    // ---- colleague circle ----

    /** Whether the viewer may see a post: public, their own, or one naming them. */
    private static boolean canSee(Map<String, Object> post, String viewer) {
        return viewer.equals(post.get("createdBy")) || !"0".equals(id(post, "permission"))
                || split(id(post, "privateUser"), "@@@").contains(viewer);
    }

    private static List<Map<String, Object>> postComments(Store store, String dynamicId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.rows(CIRCLE_COMMENT)) {
            if (dynamicId.equals(c.get("objectId"))) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> c) -> id(c, "createdOn")));
        return out;
    }

    private static Map<String, Object> circleCommentJson(Map<String, Object> c) {
        return Req.map("commentId", c.get("commentId"), "objectId", c.get("objectId"),
                "parentCommentId", id(c, "parentCommentId"), "content", c.get("content"),
                "createdBy", c.get("createdBy"), "createdOn", c.get("createdOn"), "replyTo", id(c, "replyTo"));
    }

    private static List<Map<String, Object>> largess(Map<String, Object> post) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : maps(post.get("largess"))) {
            Map<String, Object> m = new LinkedHashMap<>(l);
            m.put("createOn", l.get("createdOn"));
            out.add(m);
        }
        return out;
    }

    /** A post as the feed reads it (TrendListBean). */
    private static Map<String, Object> trendJson(Store store, Map<String, Object> post) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[]{"dynamicId", "createdBy", "createdOn", "content", "picUrls", "titleUrl", "videoUrl",
                "location", "longitude", "latitude", "remindUser", "permission", "privateUser", "praiseUser"}) {
            m.put(f, id(post, f));
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : postComments(store, id(post, "dynamicId"))) {
            comments.add(circleCommentJson(c));
        }
        m.put("commentList", comments);
        m.put("largessList", largess(post));
        return m;
    }

    private List<Map<String, Object>> visiblePosts(Store store, Map<String, Object> me, String author) {
        String myId = id(me, "userId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : ofOrg(store, CIRCLE_POST, me.get("organizationId"))) {
            if (canSee(p, myId) && (author == null || author.equals(p.get("createdBy")))) {
                out.add(p);
            }
        }
        newestFirst(out, "createdOn");
        return out;
    }

    /** firstResult is the page number from 0, maxResult its size. */
    private static <T> List<T> circlePage(Req r, List<T> rows, int defaultSize) {
        int size = Math.max(1, r.intParam("maxResult", defaultSize));
        return page(rows, r.intParam("firstResult", 0) + 1, size);
    }

    /** {firstResult (page from 0), maxResult} -> {status, trends}: the posts the user may see, newest first. */
    private void circleList(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        List<Map<String, Object>> trends = new ArrayList<>();
        for (Map<String, Object> p : circlePage(r, visiblePosts(store, me, null), PAGE)) {
            trends.add(trendJson(store, p));
        }
        r.json(Req.map("status", 0, "trends", trends));
    }

    /** {firstResult, maxResult, userId} -> {status, trends}: one person's posts the user may see. */
    private void circleUserList(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        List<Map<String, Object>> trends = new ArrayList<>();
        for (Map<String, Object> p : circlePage(r, visiblePosts(store, me, r.param("userId", "")), PAGE)) {
            trends.add(Req.map("dynamicId", p.get("dynamicId"), "content", id(p, "content"),
                    "createdOn", id(p, "createdOn") + ".0", "location", id(p, "location").isEmpty() ? null : p.get("location"),
                    "picUrls", id(p, "picUrls"), "titleUrl", id(p, "titleUrl"), "videoUrl", id(p, "videoUrl")));
        }
        r.json(Req.map("status", 0, "trends", trends));
    }

    private Map<String, Object> visiblePost(Req r, Map<String, Object> me) {
        Map<String, Object> p = inOrg(r.store(), CIRCLE_POST, r.param("dynamicId", ""), me.get("organizationId"));
        return p != null && canSee(p, id(me, "userId")) ? p : null;
    }

    /** visiblePost, or null after answering status 2 (the post is gone). */
    private Map<String, Object> livePost(Req r, Map<String, Object> me) {
        Map<String, Object> p = visiblePost(r, me);
        if (p == null) {
            r.json(Req.map("status", 2, "error", "该条同事圈已经删除"));
        }
        return p;
    }

    /** {dynamicId} -> {status, dynamic}: a deleted or hidden post has no dynamic. */
    private void circleGet(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> p = visiblePost(r, me);
        if (p == null) {
            r.json(Req.map("status", 0));
            return;
        }
        Map<String, Object> dynamic = trendJson(r.store(), p);
        dynamic.remove("commentList");
        String myId = id(me, "userId");
        dynamic.put("deleteAble", myId.equals(p.get("createdBy")) || isAdmin(me));
        dynamic.put("myLikeFlag", split(id(p, "praiseUser"), "@@@").contains(myId) ? "1" : "0");
        dynamic.put("likeCount", String.valueOf(split(id(p, "praiseUser"), "@@@").size()));
        dynamic.put("commentCount", String.valueOf(postComments(r.store(), id(p, "dynamicId")).size()));
        r.json(Req.map("status", 0, "dynamic", dynamic));
    }

    /** {dynamicId, firstResult (page from 0), maxResult} -> {status, commentList}. */
    private void circleComments(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> p = livePost(r, me);
        if (p == null) {
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : circlePage(r, postComments(r.store(), id(p, "dynamicId")), 10)) {
            list.add(circleCommentJson(c));
        }
        r.json(Req.map("status", 0, "commentList", list));
    }

    private static String ids(String raw) {
        return join(new LinkedHashSet<>(split(raw, "@@@")), "@@@");
    }

    /**
     * {content, picUrls, titleUrl, videoUrl ("@@@"), location, longitude, latitude, remindUser,
     * permission (1 all / 0 the privateUser only), privateUser} -> {status}.
     */
    private void circleSave(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String myId = id(me, "userId");
        String content = r.param("content", "");
        String pics = ids(r.param("picUrls", ""));
        String video = r.param("videoUrl", "").trim();
        if (content.trim().isEmpty() && pics.isEmpty() && video.isEmpty()) {
            refuse(r, "内容不能为空");
            return;
        }
        if (split(pics, "@@@").size() > 9) {
            refuse(r, "最多九张图片");
            return;
        }
        String permission = "0".equals(r.param("permission")) ? "0" : "1";
        String privateUser = ids(r.param("privateUser", ""));
        if ("0".equals(permission) && privateUser.isEmpty()) {
            refuse(r, "请选择可见的人");
            return;
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("createdBy", myId);
        p.put("content", content);
        p.put("picUrls", pics);
        p.put("titleUrl", r.param("titleUrl", ""));
        p.put("videoUrl", video);
        p.put("location", r.param("location", ""));
        p.put("longitude", r.param("longitude", ""));
        p.put("latitude", r.param("latitude", ""));
        p.put("remindUser", ids(r.param("remindUser", "")));
        p.put("permission", permission);
        p.put("privateUser", "0".equals(permission) ? privateUser : "");
        p.put("praiseUser", "");
        p.put("largess", new ArrayList<Map<String, Object>>());
        p.put("organizationId", me.get("organizationId"));
        store.insert(CIRCLE_POST, p);
        for (String u : split(id(p, "remindUser"), "@@@")) {
            if (!u.equals(myId) && canSee(p, u)) {
                notice(store, p, myId, u, "1", content, "");
            }
        }
        r.json(Req.map("status", 0, "dynamicId", p.get("dynamicId")));
    }

    /** A circle notice (CircleNoticeBean) to a user, from the IM account "circle". */
    private void notice(Store store, Map<String, Object> post, String from, String to, String type, String content, String replyTo) {
        if (from.equals(to)) {
            return;
        }
        tell(store, "circle", to, Req.map("creator", from, "replyTo", replyTo, "noticeType", type,
                "content", content, "largessMoney", "3".equals(type) ? content : "",
                "trends", trendJson(store, post), "noticeTime", System.currentTimeMillis()), null);
    }

    /** {dynamicId}: the author (or the administrator) deletes a post and its comments. */
    private void circleDelete(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> p = livePost(r, me);
        if (p == null) {
            return;
        }
        if (!id(me, "userId").equals(p.get("createdBy")) && !isAdmin(me)) {
            refuse(r, "只能删除自己的同事圈");
            return;
        }
        for (Map<String, Object> c : postComments(store, id(p, "dynamicId"))) {
            store.delete(CIRCLE_COMMENT, id(c, "commentId"));
        }
        store.delete(CIRCLE_POST, id(p, "dynamicId"));
        r.json(Req.map("status", 0));
    }

    /** {dynamicId, isPraise 0 like / 1 cancel}; status 2 when the post is gone. */
    private void circlePraise(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> p = livePost(r, me);
        if (p == null) {
            return;
        }
        String myId = id(me, "userId");
        List<String> likers = split(id(p, "praiseUser"), "@@@");
        if ("1".equals(r.param("isPraise"))) {
            likers.remove(myId);
        } else if (!likers.contains(myId)) {
            likers.add(myId);
            notice(r.store(), p, myId, id(p, "createdBy"), "2", "", "");
        }
        p.put("praiseUser", join(likers, "@@@"));
        r.json(Req.map("status", 0));
    }

    /** {dynamicId, content, parentCommentId ("" = on the post)} -> {status, commentId, serverTime}. */
    private void circleComment(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> p = livePost(r, me);
        if (p == null) {
            return;
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            refuse(r, "评论内容不能为空");
            return;
        }
        String myId = id(me, "userId");
        String parentId = r.param("parentCommentId", "");
        Map<String, Object> parent = parentId.isEmpty() ? null : store.find(CIRCLE_COMMENT, parentId);
        if (!parentId.isEmpty() && (parent == null || !id(p, "dynamicId").equals(parent.get("objectId")))) {
            refuse(r, "回复的评论已被删除");
            return;
        }
        Map<String, Object> c = Req.map("objectId", p.get("dynamicId"), "parentCommentId", parentId,
                "replyTo", parent == null ? "" : parent.get("createdBy"), "content", content, "createdBy", myId,
                "organizationId", me.get("organizationId"));
        store.insert(CIRCLE_COMMENT, c);
        if (parent != null) {
            notice(store, p, myId, id(parent, "createdBy"), "7", content, id(parent, "createdBy"));
        }
        if (parent == null || !id(parent, "createdBy").equals(p.get("createdBy"))) {
            notice(store, p, myId, id(p, "createdBy"), parent == null ? "6" : "7", content,
                    parent == null ? "" : id(parent, "createdBy"));
        }
        r.json(Req.map("status", 0, "commentId", c.get("commentId"), "serverTime", c.get("createdOn")));
    }

    /** {commentId}: its author or the post's author deletes a comment. */
    private void circleDeleteComment(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String myId = id(me, "userId");
        Map<String, Object> c = inOrg(store, CIRCLE_COMMENT, r.param("commentId", ""), me.get("organizationId"));
        Map<String, Object> p = c == null ? null : store.find(CIRCLE_POST, id(c, "objectId"));
        if (c == null || p == null) {
            r.json(Req.map("status", 2, "error", "评论已被删除"));
            return;
        }
        if (!myId.equals(c.get("createdBy")) && !myId.equals(p.get("createdBy"))) {
            refuse(r, "只能删除自己的评论");
            return;
        }
        store.delete(CIRCLE_COMMENT, id(c, "commentId"));
        r.json(Req.map("status", 0));
    }

    /** {} -> {status, userGoldValue}: the user's gold balance, as text. */
    private void goldValue(Req r) {
        Map<String, Object> me = me(r);
        if (me != null) {
            r.json(Req.map("status", 0, "userGoldValue", String.valueOf(intOf(me.get("goldValue")))));
        }
    }

    /** The company gold pool the user may spend from (User goldPool), or -1 when he has none. */
    static int pool(Map<String, Object> me) {
        return me.get("goldPool") == null ? -1 : intOf(me.get("goldPool"));
    }

    /** {} -> {status, userGoldPool}: the pool as text, "-1" for none. */
    private void goldPool(Req r) {
        Map<String, Object> me = me(r);
        if (me != null) {
            r.json(Req.map("status", 0, "userGoldPool", String.valueOf(pool(me))));
        }
    }

    /**
     * A reward's gold moved from the giver's balance (fromUser) and the company pool (fromPool) to
     * the user toUserId: the amounts must add up to gold, nobody rewards himself, and the giver
     * must hold what he spends. Returns the refusal the app shows, or null once the gold moved.
     * The circle's reward and the CRM part's activity rewards (mobileApp/createGoldReward) use it.
     */
    static String giveGold(Store store, Map<String, Object> giver, String toUserId, int gold, int fromUser, int fromPool) {
        if (gold <= 0 || fromUser < 0 || fromPool < 0 || fromUser + fromPool != gold) {
            return "打赏金币不正确";
        }
        if (id(giver, "userId").equals(toUserId)) {
            return "不能打赏自己";
        }
        if (intOf(giver.get("goldValue")) < fromUser || (fromPool > 0 && pool(giver) < fromPool)) {
            return "金币余额不足";
        }
        Map<String, Object> receiver = store.user(toUserId);
        if (receiver == null) {
            return "打赏对象不存在";
        }
        giver.put("goldValue", intOf(giver.get("goldValue")) - fromUser);
        if (fromPool > 0) {
            giver.put("goldPool", pool(giver) - fromPool);
        }
        receiver.put("goldValue", intOf(receiver.get("goldValue")) + gold);
        return null;
    }

    /**
     * {dynamicId, goldValue, costPoolValue, costUserValue, content, rewardToUser}: gold from the
     * giver's balance (costUserValue) and the company pool (costPoolValue) to the post's author ->
     * {status, serverTime}; status 2 when the post is gone.
     */
    private void circleReward(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> p = livePost(r, me);
        if (p == null) {
            return;
        }
        int gold = r.intParam("goldValue", 0);
        String myId = id(me, "userId");
        String refused = giveGold(store, me, id(p, "createdBy"), gold, r.intParam("costUserValue", 0), r.intParam("costPoolValue", 0));
        if (refused != null) {
            refuse(r, refused);
            return;
        }
        String now = Store.now();
        List<Map<String, Object>> list = maps(p.get("largess"));
        list.add(Req.map("createdBy", myId, "createdOn", now, "goldValue", String.valueOf(gold), "content", r.param("content", "")));
        p.put("largess", list);
        notice(store, p, myId, id(p, "createdBy"), "3", String.valueOf(gold), "");
        r.json(Req.map("status", 0, "serverTime", now));
    }
}
