// Stands in for the backend's CRM endpoints: accounts, contacts, custom modules, high-sea pools, activities and their comments, likes, quick phrases and tags, approvals in CRM, call centre, dashboard, lookups, phone integration, sign-in and solutions.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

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
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records live in the Store as plain maps, one entity each (ids carry the app's prefixes: 002
 * Account, 003 Contact, 004 Activity). Every record keeps organizationId, owningUser, createdBy,
 * createdOn and modifiedOn; a reference field keeps the id of the record it points to (the
 * generic mobileApp/queryListView then shows its label plus "field-value"). An activity keeps its
 * gold rewards in goldRewards [{createdBy, createdOn, goldValue, content}], counted in goldRewardCount.
 *
 * The entities' fields (META) give the forms and detail pages their layouts (queryCustomizableLayout),
 * the filter fields and the custom modules' list cards. Privileges: an "admin" user may do
 * everything; any other user may create and read, and write, delete, share or assign only the
 * records he owns (or that are shared with him, for write).
 *
 * Per company, set up on its first CRM request like its menus: one high-sea pool ("公共客户池")
 * holding its members, and the dashboard's analyses, computed from the records on every request.
 */
public class CrmApi implements Api {

    static final String ACCOUNT = "Account";
    static final String CONTACT = "Contact";
    static final String ACTIVITY = "Activity";
    static final String COMMENT = "Comment";
    static final String MY_LIKE = "MyLike";
    static final String QUICK_WORD = "QuickWord";
    static final String TAG = "Tag";
    static final String ATTACHMENT = "Attachment";
    static final String HIGH_SEA = "HighSea";
    static final String ATTENDANCE = "Attendance";
    static final String CHANCE = "Chance";
    static final String SOLUTION = "Solution";
    static final String CALL_RECORD = "CallRecord";
    static final String SHARING = "SharingHistory";
    static final String EXPENSE_ITEM = "ExpenseItem";
    static final String APPROVAL_HISTORY = "ApprovalHistory";
    /** A view over the accounts that sit in a high-sea pool. */
    static final String ACCOUNT_POOL = "AccountPool";
    /** The home page's missed calls (Store.MISSED_CALL) shown as the "Call" module. */
    static final String CALL = "Call";

    /** Activity kinds (systemTypeCode): the follow-up types offered when writing one. */
    static final Object[][] EVENT_TYPES = {
            {"phone", "电话", 1}, {"visit", "拜访", 2}, {"online", "在线", 8}, {"email", "邮件", 9}, {"other", "其他", 7}};
    static final int TYPE_TASK = 4;
    static final int TYPE_SIGN = 6;
    /** Progress of an activity (getEventListSchedule). */
    static final Object[][] SCHEDULES = {{1, "初步接触"}, {2, "需求确认"}, {3, "方案报价"}, {4, "谈判签约"}, {5, "成交"}};
    static final String DEFAULT_POOL = "公共客户池";
    static final long DAY = 24L * 3600 * 1000;

    private static final Gson GSON = new Gson();
    private static final Pattern LABEL_REF = Pattern.compile("&([A-Za-z_][A-Za-z0-9_]*)");

    // ---- metadata ----

    /** One field of an entity's layout. */
    static final class Fld {
        final String name, label, type, lookup;
        final boolean required;
        final Object[][] picks;

        Fld(String name, String label, String type, boolean required, String lookup, Object[][] picks) {
            this.name = name;
            this.label = label;
            this.type = type;
            this.required = required;
            this.lookup = lookup;
            this.picks = picks;
        }

        /** The cell type of list cards and search (lower case, a reference is "reference"). */
        String cellType() {
            return "Lookup".equals(type) ? "reference" : type.toLowerCase(Locale.ROOT);
        }
    }

    /** One kind of record as the app's layouts and lists see it. */
    static final class Meta {
        final String name, label, idField, labelField, prefix;
        final boolean custom;
        final List<Fld> fields = new ArrayList<>();

        Meta(String name, String label, String prefix, String idField, String labelField, boolean custom) {
            this.name = name;
            this.label = label;
            this.prefix = prefix;
            this.idField = idField;
            this.labelField = labelField;
            this.custom = custom;
        }

        Meta f(String name, String label, String type) {
            fields.add(new Fld(name, label, type, false, null, null));
            return this;
        }

        Meta req(String name, String label, String type) {
            fields.add(new Fld(name, label, type, true, null, null));
            return this;
        }

        Meta ref(String name, String label, String lookup, boolean required) {
            fields.add(new Fld(name, label, "Lookup", required, lookup, null));
            return this;
        }

        Meta pick(String name, String label, Object[][] picks) {
            fields.add(new Fld(name, label, "PickList", false, null, picks));
            return this;
        }

        Fld field(String name) {
            for (Fld f : fields) {
                if (f.name.equals(name)) {
                    return f;
                }
            }
            return null;
        }
    }

    static final Object[][] INDUSTRIES = {{1, "互联网"}, {2, "金融"}, {3, "制造"}, {4, "零售"}, {5, "其他"}};
    static final Object[][] STAGES = {{1, "初步洽谈"}, {2, "需求确定"}, {3, "方案报价"}, {4, "赢单"}, {5, "输单"}};

    static final Map<String, Meta> META = new LinkedHashMap<>();

    static {
        Meta account = new Meta(ACCOUNT, "客户", "002", "accountId", "accountName", false)
                .req("accountName", "客户名称", "Text").f("shortName", "简称", "Text").f("phone", "电话", "Phone")
                .f("phone2", "电话2", "Phone").f("email", "邮箱", "Email").f("address", "地址", "Text")
                .f("city", "城市", "Text").pick("industry", "行业", INDUSTRIES)
                .ref("parentAccountId", "上级客户", ACCOUNT, false).f("description", "备注", "TextArea");
        Meta contact = new Meta(CONTACT, "联系人", "003", "contactId", "contactName", false)
                .req("contactName", "姓名", "Text").ref("accountId", "客户", ACCOUNT, true).f("jobTitle", "职务", "Text")
                .f("mobilePhone", "手机", "Phone").f("phone", "工作电话", "Phone").f("homePhone", "家庭电话", "Phone")
                .f("email", "邮箱", "Email").f("QQ", "QQ", "Text").f("weibo", "微博", "Text")
                .f("address", "地址", "Text").f("city", "城市", "Text").f("description", "备注", "TextArea");
        Meta activity = new Meta(ACTIVITY, "跟进记录", "004", "activityId", "content", false)
                .req("content", "内容", "TextArea").ref("accountId", "客户", ACCOUNT, false)
                .ref("contactId", "联系人", CONTACT, false).f("beginTime", "开始时间", "DateTime")
                .f("endTime", "结束时间", "DateTime").ref("principalId", "负责人", Store.USER, false);
        Meta chance = new Meta(CHANCE, "机会", null, "chanceId", "chanceName", true)
                .req("chanceName", "机会名称", "Text").ref("accountId", "客户", ACCOUNT, true)
                .f("amount", "金额", "Money").pick("stage", "阶段", STAGES).f("expectedDate", "预计成交日期", "Date")
                .ref("areaId", "地区", "Area", false).f("description", "备注", "TextArea");
        Meta pool = new Meta(ACCOUNT_POOL, "公海客户", null, "accountId", "accountName", false)
                .req("accountName", "客户名称", "Text").f("phone", "电话", "Phone").f("address", "地址", "Text")
                .ref("owningHighSea", "所属公海", HIGH_SEA, false).f("releaseTime", "进入公海时间", "DateTime");
        Meta call = new Meta(CALL, "通话", null, "entityId", "customName", false)
                .f("customName", "客户", "Text").f("phoneNo", "号码", "Phone").f("endTime", "时间", "DateTime");
        for (Meta m : Arrays.asList(account, contact, activity, chance, pool, call)) {
            META.put(m.name, m);
        }
    }

    /** Defines the entities this part keeps, where nobody defined them yet. */
    static void defineEntities(Store store) {
        define(store, ACCOUNT, "002", "accountId", "accountName");
        define(store, CONTACT, "003", "contactId", "contactName");
        define(store, ACTIVITY, "004", "activityId", "content");
        if (UcMainApi.field(store, ACTIVITY, "trackProgress") == null) {
            // the stage of a follow-up (progressValue): lists show its label with the key in "trackProgress-value"
            Store.Field stage = store.defineField(ACTIVITY, "trackProgress", "PickList", "跟进阶段");
            for (Object[] p : SCHEDULES) {
                stage.option(String.valueOf(p[0]), String.valueOf(p[1]));
            }
        }
        define(store, COMMENT, null, "commentId", "content");
        define(store, MY_LIKE, null, "likeId", "likeId");
        define(store, QUICK_WORD, null, "quickWordId", "content");
        define(store, TAG, null, "tagId", "tags");
        define(store, ATTACHMENT, null, "attachmentId", "attachmentFileName");
        define(store, HIGH_SEA, null, "highSeaId", "highSeaName");
        define(store, ATTENDANCE, null, "attendanceId", "attendanceId");
        define(store, CHANCE, null, "chanceId", "chanceName");
        define(store, SOLUTION, null, "solutionId", "title");
        define(store, CALL_RECORD, null, "callId", "phone");
        define(store, SHARING, null, "sharingId", "sharingId");
        define(store, EXPENSE_ITEM, null, "expenseItemId", "projectName");
        define(store, APPROVAL_HISTORY, null, "approvalHistoryId", "approvalHistoryId");
        define(store, "Subject", null, "subjectId", "name");
        define(store, "Area", null, "areaId", "name");
    }

    private static void define(Store store, String name, String prefix, String idField, String labelField) {
        if (store.entity(name) == null) {
            store.defineEntity(name, prefix != null && store.entityOfId(prefix + "-0") == null ? prefix : null, idField, labelField);
        }
    }

    @Override
    public void register(StandInServer s) {
        defineEntities(s.store());
        // list criteria's "exists Entity[...]" reads this server's records
        Criteria.records = s.store()::rows;
        // lists, filters, privileges, menus
        shared(s, "mobileApp/queryMobileListFilter", this::queryMobileListFilter);
        shared(s, "mobileApp/getSearchFieldsInMobile", this::searchFields);
        shared(s, "mobileApp/checkPrivileges", this::checkPrivileges);
        shared(s, "mobileApp/checkPrivilegesOn", this::checkPrivileges);
        shared(s, "mobileApp/checkEntityPrivileges", this::checkEntityPrivileges);
        shared(s, "mobileApp/checkGenericEntityPrivilegeOn", this::checkGenericEntityPrivilegeOn);
        shared(s, "mobileApp/getCustomMenu", this::customMenu);
        shared(s, "mobileApp/queryCustomizableLayout", this::customizableLayout);
        shared(s, "mobileApp/queryCustomizableListView", this::customizableListView);
        shared(s, "mobileApp/getRecordCount", this::recordCount);
        shared(s, "mobileApp/getEventNavMenu", this::eventNavMenu);
        shared(s, "mobileApp/getEventListSchedule", this::eventSchedule);
        shared(s, "mobileApp/queryToDoEvent", this::toDoEvent);
        shared(s, "mobileApp/queryAllEntityies", this::allEntities);
        // records
        shared(s, "mobileApp/create", this::create);
        shared(s, "mobileApp/newCreate", this::newCreate);
        shared(s, "mobileApp/newCreateAccountAndContact", this::newCreateAccountAndContact);
        shared(s, "mobileApp/coverRecord", this::coverRecord);
        shared(s, "mobileApp/update", this::update);
        shared(s, "mobileApp/delete", this::delete);
        shared(s, "mobileApp/assign", this::assign);
        shared(s, "mobileApp/shareRecord", this::shareRecord);
        shared(s, "mobileApp/createContacts", this::createContacts);
        shared(s, "mobileApp/getAccountMap", this::accountMap);
        shared(s, "mobileApp/getCascade", this::cascade);
        shared(s, "customizedSystemCtrl/fieldMappingManager", this::fieldMapping);
        shared(s, "mobileApp/query", this::query);
        shared(s, "mobileApp/lookupShowListSearch", this::lookupSearch);
        shared(s, "mobileApp/scanCard", this::scanCard);
        // activities
        shared(s, "mobileApp/createActivityAndShare", this::createActivityAndShare);
        shared(s, "mobileApp/updateActivityAndShare", this::updateActivityAndShare);
        shared(s, "mobileApp/createRelatedActivity", this::createRelatedActivity);
        shared(s, "mobileApp/deleteRelatedActivity", this::deleteRelatedActivity);
        shared(s, "mobileApp/share", this::share);
        shared(s, "mobileApp/getSharingHistory", this::sharingHistory);
        shared(s, "mobileApp/getRelateRecordList", this::relateRecordList);
        shared(s, "mobileApp/getRelateRecordContentById", this::relateRecordContent);
        shared(s, "mobileApp/getRelateRecordInfo", this::relateRecordInfo);
        shared(s, "mobileApp/quickWordOperate", this::quickWordOperate);
        shared(s, "mobileApp/tagOperate", this::tagOperate);
        shared(s, "event/calendar", this::calendar);
        shared(s, "mobileApp/updateAndShare", this::updateAndShare);
        shared(s, "mobileApp/createGoldReward", this::createGoldReward);
        shared(s, "mobileApp/getGoldRewardList", this::goldRewardList);
        // high-sea pools
        shared(s, "mobileAccountPool/getOwnHighSeas", this::ownHighSeas);
        shared(s, "mobileAccountPool/pickup", r -> leavePool(r, true));
        shared(s, "mobileAccountPool/retweet", r -> leavePool(r, false));
        shared(s, "mobileAccountPool/release", this::release);
        shared(s, "mobileAccountPool/transAccoutPool", this::transPool);
        shared(s, "mobileAccountPool/transAccoutPoolFromAccountPool", this::transPool);
        // phone, sign-in, call centre
        shared(s, "mobileApp/queryIncomingNumber", this::incomingNumber);
        shared(s, "mobileApp/createActivity", this::createActivityForNumber);
        shared(s, "mobileApp/mobileAttendance", this::attendance);
        shared(s, "mobileApp/getSeatList", this::seatList);
        shared(s, "mobileApp/getOutCallList", this::outCallList);
        // dashboard, solutions, subjects and areas
        shared(s, "dashboard/getPriTitle", this::dashboardCatalogs);
        shared(s, "dashboard/getSecTitle", this::dashboardAnalyses);
        shared(s, "dashboard/exeAnalysis", this::exeAnalysis);
        shared(s, "dashboard/getFilter", this::dashboardFilter);
        shared(s, "dashboard/findData", this::findData);
        shared(s, "solutionList/solutionList", this::solutionList);
        shared(s, "solutionList/solutionViewForMobile", this::solutionView);
        shared(s, "mobileSubject/querySubjectRoot", r -> subjects(r, true));
        shared(s, "mobileSubject/querySubjectChildren", r -> subjects(r, false));
        shared(s, "mobileSubject/queryAreaRoot", r -> areas(r, true));
        shared(s, "mobileSubject/queryAreaChildren", r -> areas(r, false));
    }

    /**
     * Registers a path unless another part already serves it (the generic record and activity
     * endpoints are served by several parts); the part listed first keeps it.
     */
    static void shared(StandInServer s, String path, StandInServer.Handler h) {
        try {
            s.handle(path, h);
        } catch (IllegalStateException alreadyServed) {
            // another part serves this path
        }
    }

    // ---- common helpers ----

    /** The logged-in user, or null after replying with the error the app's parsers read. */
    private static Map<String, Object> me(Req r) {
        Map<String, Object> me = r.user();
        if (me == null) {
            r.json(Req.map("error", "未登录"));
        }
        return me;
    }

    private static String id(Map<String, Object> row, String field) {
        Object v = row == null ? null : row.get(field);
        return v == null ? null : String.valueOf(v);
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    private static boolean empty(Object v) {
        return v == null || String.valueOf(v).trim().isEmpty() || "null".equals(String.valueOf(v));
    }

    private static boolean isAdmin(Map<String, Object> user) {
        return "admin".equals(user.get("roleId"));
    }

    /** The company's records of an entity (the live rows). */
    private static List<Map<String, Object>> rows(Store store, String entity, Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object org = me.get("organizationId");
        for (Map<String, Object> row : store.rows(entity)) {
            if (!row.containsKey("organizationId") || org.equals(row.get("organizationId"))) {
                out.add(row);
            }
        }
        return out;
    }

    /** A record of the user's company by id, in any entity, or null. */
    private static Map<String, Object> record(Store store, Map<String, Object> me, String id) {
        if (empty(id)) {
            return null;
        }
        Map<String, Object> row = store.findById(id);
        if (row == null) {
            for (String e : Arrays.asList(ACCOUNT, CONTACT, ACTIVITY, COMMENT, CHANCE, Store.APPROVAL, Store.MISSED_CALL)) {
                Store.Entity en = store.entity(e);
                if (en != null && (row = store.find(e, id)) != null) {
                    break;
                }
            }
        }
        if (row != null && row.containsKey("organizationId") && !row.get("organizationId").equals(me.get("organizationId"))) {
            return null;
        }
        return row;
    }

    /** The entity of a record id (by its prefix, else by search), or null. */
    private static Store.Entity entityOf(Store store, String id) {
        Store.Entity e = store.entityOfId(id);
        if (e != null) {
            return e;
        }
        for (String name : Arrays.asList(Store.APPROVAL, Store.MISSED_CALL)) {
            if (store.entity(name) != null && store.find(name, id) != null) {
                return store.entity(name);
            }
        }
        return null;
    }

    /** Store name of an app entity name (AccountPool is Account, Call is the missed calls, Task is Activity). */
    private static String storeEntity(String name) {
        if (ACCOUNT_POOL.equals(name)) {
            return ACCOUNT;
        }
        if (CALL.equals(name)) {
            return Store.MISSED_CALL;
        }
        if ("Task".equals(name)) {
            return ACTIVITY;
        }
        return name;
    }

    private static String label(Store store, Object id) {
        if (empty(id)) {
            return "";
        }
        Store.Entity e = store.entityOfId(String.valueOf(id));
        Map<String, Object> row = e == null ? null : store.find(e.name, String.valueOf(id));
        return row == null ? "" : str(row.get(e.labelField));
    }

    /** A new record of the user's company with the bookkeeping fields. */
    private static Map<String, Object> newRow(Map<String, Object> me) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("organizationId", me.get("organizationId"));
        row.put("owningUser", me.get("userId"));
        row.put("createdBy", me.get("userId"));
        row.put("createdOn", Store.now());
        row.put("modifiedOn", Store.now());
        return row;
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time the app sent as milliseconds or as text. */
    static String time(Object v) {
        if (empty(v)) {
            return "";
        }
        String s = String.valueOf(v).trim();
        if (s.matches("\\d{11,}")) {
            return Store.format(new Date(Long.parseLong(s)));
        }
        if (s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
            return s + ":00";
        }
        return s;
    }

    /** A JSON object parameter (entityData) as a string map; absent or bad gives an empty map. */
    private static Map<String, String> jsonMap(Req r, String name) {
        JsonElement e;
        try {
            e = r.jsonParam(name);
        } catch (RuntimeException ex) {
            return new LinkedHashMap<>();
        }
        Map<String, String> out = new LinkedHashMap<>();
        if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                out.put(en.getKey(), v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return out;
    }

    /** A JSON array parameter as strings ("[]", "" and absent give an empty list). */
    private static List<String> jsonList(Req r, String name) {
        List<String> out = new ArrayList<>();
        String v = r.param(name, "");
        if (v.trim().startsWith("[")) {
            for (JsonElement e : GSON.fromJson(v, JsonArray.class)) {
                out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
        } else if (!v.trim().isEmpty()) {
            for (String s : v.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /**
     * Copies a form's values into a record of entity: keys "Entity.field" count only for this
     * entity (plain keys for any); "field-value" is a reference's id, "-dValue" a display text.
     * Unknown fields are kept too (the app sends fields the layout doesn't list).
     */
    private static void apply(Map<String, Object> row, String entity, Map<String, String> data, Meta meta) {
        Map<String, String> plain = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = e.getKey();
            int dot = k.indexOf('.');
            if (dot > 0) {
                if (!k.substring(0, dot).equals(entity)) {
                    continue;
                }
                k = k.substring(dot + 1);
            }
            plain.put(k, e.getValue());
        }
        for (Map.Entry<String, String> e : plain.entrySet()) {
            String k = e.getKey();
            String v = e.getValue();
            if (k.endsWith("-dValue") || k.isEmpty() || (meta != null && k.equals(meta.idField))) {
                continue;
            }
            if (k.endsWith("-value")) {
                k = k.substring(0, k.length() - "-value".length());
            } else if (plain.containsKey(k + "-value")) {
                continue;
            }
            if (k.endsWith("Time") || k.endsWith("On")) {
                v = time(v);
            }
            row.put(k, v == null ? "" : v);
        }
        row.put("modifiedOn", Store.now());
    }

    /** Required fields of the entity that the data leaves empty, by label. */
    private static List<String> missing(Map<String, Object> row, Meta meta) {
        List<String> out = new ArrayList<>();
        if (meta != null) {
            for (Fld f : meta.fields) {
                if (f.required && empty(row.get(f.name))) {
                    out.add(f.label);
                }
            }
        }
        return out;
    }

    // ---- privileges ----

    /** Whether the user holds privilege code on the record (null for none). */
    private static boolean privileged(Store store, Map<String, Object> me, int code, Map<String, Object> record) {
        if (isAdmin(me)) {
            return true;
        }
        int kind = code % 10;
        if (code == 108 || code == 109) {
            return false;
        }
        if (kind == 1 || kind == 2 || code == 301 || code == 4301 || code == 107) {
            return true;
        }
        if (record == null) {
            return false;
        }
        Object myId = me.get("userId");
        if (myId.equals(record.get("owningUser")) || myId.equals(record.get("createdBy"))) {
            return true;
        }
        return kind == 3 && list(record.get("sharedUserIds")).contains(String.valueOf(myId));
    }

    private void checkPrivileges(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> record = record(r.store(), me, r.param("objectId"));
        if (!empty(r.param("objectId")) && record == null) {
            r.json(Req.map("error", "记录不存在"));
            return;
        }
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (String code : jsonList(r, "pCodeList")) {
            int c = Integer.parseInt(code.replace(".0", ""));
            out.put(String.valueOf(c), privileged(r.store(), me, c, record));
        }
        r.json(out);
    }

    /** {entity} -> {"create": bool, "read": bool} for a custom module's list. */
    private void checkEntityPrivileges(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        boolean known = META.containsKey(r.param("entity", "")) || r.store().entity(r.param("entity", "")) != null;
        r.json(Req.map("create", known && !CALL.equals(r.param("entity")) && !ACCOUNT_POOL.equals(r.param("entity")), "read", known));
    }

    /** {entityName, objectId} -> codes by kind (xx3 write, xx4 delete, xx5 assign, xx6 share). */
    private void checkGenericEntityPrivilegeOn(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> record = record(r.store(), me, r.param("objectId"));
        if (record == null) {
            r.json(Req.map("error", "记录不存在"));
            return;
        }
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (int kind = 3; kind <= 6; kind++) {
            int code = 9000 + kind;
            out.put(String.valueOf(code), privileged(r.store(), me, code, record));
        }
        r.json(out);
    }

    // ---- list filters and filter fields ----

    /** {entityNames} -> {entity: [MobileListFilter]}: "mine", "new this week", "not followed for 7 days". */
    private void queryMobileListFilter(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String myId = str(me.get("userId"));
        String weekStart = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date(System.currentTimeMillis() - 7 * DAY));
        Map<String, Object> out = new LinkedHashMap<>();
        for (String entity : r.param("entityNames", "").split(",")) {
            entity = entity.trim();
            if (entity.isEmpty()) {
                continue;
            }
            String pool = ACCOUNT.equals(entity) ? " and owningHighSea { is null }" : "";
            List<Map<String, Object>> filters = new ArrayList<>();
            filters.add(Req.map("name", "我的" + META.get(entity).label, "criteria",
                    "owningUser = '" + myId + "'" + pool + " order by createdOn desc", "defaultFilter", false, "systemFilter", true));
            filters.add(Req.map("name", "最近7天新建", "criteria",
                    "createdOn >= '" + weekStart + "'" + pool + " order by createdOn desc", "defaultFilter", false, "systemFilter", true));
            out.put(entity, filters);
        }
        r.json(out);
    }

    /** {entity} -> [CustomizableLayoutField] the list can be filtered by. */
    private void searchFields(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Meta meta = META.get(r.param("entity", ""));
        List<Map<String, Object>> out = new ArrayList<>();
        if (meta != null) {
            for (Fld f : meta.fields) {
                if (!"TextArea".equals(f.type)) {
                    out.add(layoutField(meta, f));
                }
            }
            out.add(fieldMap(meta, "createdOn", "创建时间", "DateTime"));
        }
        r.json(out);
    }

    private static Map<String, Object> fieldMap(Meta meta, String name, String label, String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("entityName", meta.name);
        m.put("entityLabel", meta.label);
        m.put("fieldName", name);
        m.put("fieldType", type);
        m.put("displayLabel", label);
        m.put("readable", true);
        return m;
    }

    /** A field as CustomizableLayoutField. */
    private static Map<String, Object> layoutField(Meta meta, Fld f) {
        Map<String, Object> m = fieldMap(meta, f.name, f.label, f.type);
        m.put("isCreatable", true);
        m.put("isUpdatable", true);
        if (f.lookup != null) {
            Meta target = META.get(f.lookup);
            m.put("lookupEntity", f.lookup);
            m.put("lookupShowFields", target != null ? target.labelField : (Store.USER.equals(f.lookup) ? "userName" : "highSeaName"));
            // the form copies a lookup's field mapping (none here) when it builds the lookup box
            m.put("fieldMapping", new LinkedHashMap<String, String>());
        }
        if (f.picks != null) {
            m.put("listEntries", picks(f.picks));
        }
        if ("DateTime".equals(f.type) || "Date".equals(f.type)) {
            m.put("dateType", f.type.toLowerCase(Locale.ROOT));
        }
        if ("TextArea".equals(f.type)) {
            m.put("rows", "3");
        }
        return m;
    }

    private static List<Map<String, Object>> picks(Object[][] picks) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < picks.length; i++) {
            out.add(Req.map("_value", picks[i][0], "_label", picks[i][1], "_displayOrder", i));
        }
        return out;
    }

    private static String pickLabel(Fld f, Object value) {
        if (f.picks != null) {
            for (Object[] p : f.picks) {
                if (String.valueOf(p[0]).equals(str(value))) {
                    return String.valueOf(p[1]);
                }
            }
        }
        return "";
    }

    // ---- layouts ----

    private static Map<String, Object> cell(Meta meta, Fld f) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("entity", meta.name);
        c.put("name", f.name);
        c.put("type", f.cellType());
        c.put("label", f.label);
        c.put("req", f.required ? "1" : "");
        c.put("readable", true);
        c.put("canCreate", true);
        c.put("canUpdate", true);
        if ("TextArea".equals(f.type)) {
            c.put("rows", 3);
        }
        return c;
    }

    private static Map<String, Object> section(Meta meta, String title, List<Fld> fields) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Fld f : fields) {
            List<Map<String, Object>> cells = new ArrayList<>();
            cells.add(cell(meta, f));
            rows.add(Req.map("cells", cells));
        }
        return Req.map("title", title, "rows", rows);
    }

    /**
     * A record's values as the layouts read them: labels for references and picklists, ids in
     * "-value"; a contact's mobile also as "phone2".
     */
    private static Map<String, String> layoutData(Store store, Meta meta, Map<String, Object> row) {
        Map<String, String> data = new LinkedHashMap<>();
        if (row == null) {
            return data;
        }
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!"password".equals(e.getKey())) {
                UcMainApi.putField(store, data, e.getKey(), e.getValue());
            }
        }
        for (Fld f : meta.fields) {
            Object v = row.get(f.name);
            if (f.picks != null && !empty(v)) {
                data.put(f.name, pickLabel(f, v));
                data.put(f.name + "-value", str(v));
            }
        }
        data.put(meta.idField, str(row.get(meta.idField)));
        if (CONTACT.equals(meta.name)) {
            // the contact detail calls and texts "phone" and "phone2"; the form keeps 手机 as mobilePhone
            data.put("phone2", str(row.get("mobilePhone")));
        }
        return data;
    }

    /**
     * {entityName, entityId?, relativeId?} -> CustomizableLayoutJsonEntity. Without entityId it is
     * the form of a new record (a new account is made with its first contact: the company box is the
     * contact's account reference, then the account's and the contact's fields); with one,
     * that record's form and data. relativeId (the record a new one is made from) fills the new
     * record's reference to it.
     */
    private void customizableLayout(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entityName = r.param("entityName", "");
        Meta meta = META.get(entityName);
        if (meta == null) {
            r.json(Req.map("error", "请求数据失败"));
            return;
        }
        String entityId = r.param("entityId");
        Map<String, Object> row = null;
        if (!empty(entityId)) {
            row = record(store, me, entityId);
            if (row == null) {
                r.json(Req.map("error", "记录不存在或已被删除"));
                return;
            }
        }
        List<Map<String, Object>> sections = new ArrayList<>();
        List<Map<String, Object>> fields = new ArrayList<>();
        if (row == null && ACCOUNT.equals(entityName)) {
            // A new account with its first contact: the company box is the contact's account
            // reference (an existing account picked, or the name of a new one typed in).
            Meta contact = META.get(CONTACT);
            List<Map<String, Object>> accountRows = new ArrayList<>();
            Fld company = new Fld("accountId", "客户名称", "Lookup", false, ACCOUNT, null);
            accountRows.add(Req.map("cells", new ArrayList<>(Arrays.asList(cell(contact, company)))));
            fields.add(layoutField(contact, company));
            for (Fld f : meta.fields) {
                if (!f.name.equals(meta.labelField)) {
                    accountRows.add(Req.map("cells", new ArrayList<>(Arrays.asList(cell(meta, f)))));
                    fields.add(layoutField(meta, f));
                }
            }
            sections.add(Req.map("title", "客户信息", "rows", accountRows));
            List<Fld> cf = new ArrayList<>();
            for (Fld f : contact.fields) {
                if (!"accountId".equals(f.name) && !"address".equals(f.name) && !"city".equals(f.name)) {
                    cf.add(f);
                }
            }
            sections.add(section(contact, "联系人信息", cf));
            for (Fld f : cf) {
                fields.add(layoutField(contact, f));
            }
        } else {
            sections.add(section(meta, "基本信息", meta.fields));
            for (Fld f : meta.fields) {
                fields.add(layoutField(meta, f));
            }
        }
        Map<String, String> data = layoutData(store, meta, row);
        String relativeId = r.param("relativeId");
        if (row == null && !empty(relativeId)) {
            Store.Entity rel = entityOf(store, relativeId);
            for (Fld f : meta.fields) {
                if (f.lookup != null && rel != null && f.lookup.equals(rel.name)) {
                    data.put(f.name, label(store, relativeId));
                    data.put(f.name + "-value", relativeId);
                }
            }
        }
        Map<String, Object> layout = new LinkedHashMap<>();
        layout.put("isMainEntity", true);
        layout.put("detailEntityName", "");
        layout.put("detailIdFieldName", "");
        layout.put("sections", sections);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("entityName", meta.name);
        reply.put("entityLabel", meta.label);
        reply.put("idFieldName", meta.idField);
        reply.put("layout", layout);
        reply.put("data", data);
        reply.put("dataList", new ArrayList<>());
        reply.put("fields", fields);
        r.json(reply);
    }

    /**
     * {entityName, criteria, firstResult, maxResults} -> CustomizableListViewJsonEntity: the list
     * card's section and the page's rows. "&field" in the criteria means a reference's or
     * picklist's label.
     */
    private void customizableListView(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entityName = r.param("entityName", "");
        Meta meta = META.get(entityName);
        if (meta == null) {
            r.json(Req.map("error", "未知的模块: " + entityName));
            return;
        }
        Criteria criteria;
        try {
            criteria = new Criteria(LABEL_REF.matcher(r.param("criteria", "")).replaceAll("$1__label"));
        } catch (IllegalArgumentException e) {
            r.json(Req.map("error", e.getMessage()));
            return;
        }
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> row : rows(store, storeEntity(entityName), me)) {
            if (ACCOUNT_POOL.equals(entityName) && empty(row.get("owningHighSea"))) {
                continue;
            }
            if (CALL.equals(entityName) && !str(me.get("userId")).equals(str(row.get("userId")))) {
                continue;
            }
            Map<String, Object> view = new LinkedHashMap<>(row);
            for (Fld f : meta.fields) {
                view.put(f.name + "__label", f.picks != null ? pickLabel(f, row.get(f.name)) : label(store, row.get(f.name)));
            }
            if (criteria.matches(view)) {
                matched.add(row);
            }
        }
        if (criteria.order() != null) {
            matched.sort(criteria.order());
        }
        List<Map<String, String>> dataList = new ArrayList<>();
        for (Map<String, Object> row : page(matched, r)) {
            dataList.add(layoutData(store, meta, row));
        }
        List<Fld> shown = meta.fields.subList(0, Math.min(4, meta.fields.size()));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("entityName", meta.name);
        reply.put("entityLabel", meta.label);
        reply.put("idFieldName", meta.idField);
        reply.put("section", section(meta, meta.label, shown));
        reply.put("dataList", dataList);
        reply.put("filters", new ArrayList<>());
        r.json(reply);
    }

    private static <T> List<T> page(List<T> rows, Req r) {
        int total = rows.size();
        int from = Math.max(0, r.intParam("firstResult", 0));
        int max = r.intParam("maxResults", 0);
        int to = max <= 0 ? total : Math.min(total, from + max);
        return from >= total ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, to));
    }

    // ---- record menus ----

    /** The tabs of an account's, contact's or opportunity's detail page, each with the criteria of its list (%s = the record id). */
    private static List<Object[]> tabs(String entityName) {
        List<Object[]> t = new ArrayList<>();
        if (ACCOUNT.equals(entityName)) {
            t.add(new Object[]{CONTACT, "联系人", "accountId = '%s' order by createdOn desc"});
            t.add(new Object[]{"Task", "任务", "(accountId='%s' and systemTypeCode=4) order by createdOn desc"});
            t.add(new Object[]{CHANCE, "机会", "accountId = '%s' order by createdOn desc"});
            t.add(new Object[]{ACCOUNT, "下级客户", "parentAccountId = '%s' order by createdOn desc"});
            t.add(new Object[]{ATTACHMENT, "文件", "objectId = '%s'"});
        } else if (CONTACT.equals(entityName)) {
            t.add(new Object[]{"Task", "任务", "(contactId='%s' and systemTypeCode=4) order by createdOn desc"});
            t.add(new Object[]{ATTACHMENT, "文件", "objectId = '%s'"});
        } else if (CHANCE.equals(entityName)) {
            t.add(new Object[]{ATTACHMENT, "文件", "objectId = '%s'"});
        }
        return t;
    }

    /** {entityId, entityName} -> RecordCustomMenuEntity of the record's detail page. */
    private void customMenu(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entityName = r.param("entityName", "");
        Meta meta = META.get(entityName);
        Map<String, Object> row = record(store, me, r.param("entityId"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("isDeleted", row == null);
        reply.put("entityLabel", meta == null ? entityName : meta.label);
        reply.put("showLabel", row == null || meta == null ? "" : str(row.get(meta.labelField)));
        reply.put("detailEntityName", "");
        reply.put("entityIdName", meta == null ? "" : meta.idField);
        List<Map<String, Object>> showMenu = new ArrayList<>();
        Map<String, String> showMenuCriteria = new LinkedHashMap<>();
        for (Object[] tab : tabs(entityName)) {
            showMenu.add(Req.map("menuName", tab[0], "menuLabel", tab[1], "menuIcon", ""));
            showMenuCriteria.put(String.valueOf(tab[0]), String.valueOf(tab[2]));
        }
        reply.put("showMenu", showMenu);
        reply.put("showMenuCriteria", showMenuCriteria);
        List<Map<String, Object>> recordMenu = new ArrayList<>();
        recordMenu.add(recordMenuItem("fresh", "新建跟进", "0", true, 0));
        for (Object[] t : EVENT_TYPES) {
            recordMenu.add(recordMenuItem(String.valueOf(t[0]), String.valueOf(t[1]), "fresh", false, (Integer) t[2]));
        }
        Map<String, List<String>> references = new LinkedHashMap<>();
        Map<String, String> relateItems = new LinkedHashMap<>();
        if (ACCOUNT.equals(entityName) || CONTACT.equals(entityName)) {
            recordMenu.add(recordMenuItem("korrelat", "新建相关", "0", true, 0));
            for (Meta m : META.values()) {
                for (Fld f : m.fields) {
                    if (entityName.equals(f.lookup) && !ACCOUNT_POOL.equals(m.name)) {
                        references.computeIfAbsent(m.name, k -> new ArrayList<>()).add(f.name);
                        if (m.custom) {
                            relateItems.put(m.label, m.name);
                            recordMenu.add(recordMenuItem(m.name, m.label, "korrelat", false, 0));
                        }
                    }
                }
            }
        }
        reply.put("recordMenu", recordMenu);
        reply.put("referenceFieldNameMap", references);
        reply.put("accountReferenceFieldNameMap", new LinkedHashMap<>());
        reply.put("relateItemsMap", relateItems);
        reply.put("recordMenuShowFields", new LinkedHashMap<>());
        long last = row == null ? 0 : Store.millis(row.get("createdOn"));
        if (row != null) {
            String field = ACCOUNT.equals(entityName) ? "accountId" : "contactId";
            for (Map<String, Object> a : rows(store, ACTIVITY, me)) {
                if (str(row.get(meta == null ? "" : meta.idField)).equals(str(a.get(field)))) {
                    last = Math.max(last, Store.millis(a.get("createdOn")));
                }
            }
        }
        reply.put("noFollowTime", last == 0 ? 0 : System.currentTimeMillis() - last);
        r.json(reply);
    }

    private static Map<String, Object> recordMenuItem(String id, String label, String parentId, boolean parent, int type) {
        return Req.map("menuId", id, "menuLabel", label, "menuIcon", "", "parentId", parentId, "parent", parent, "eventTypeCode", type);
    }

    /** {entityId, entityName, entityData = tab names joined by ","} -> {tab: count}. */
    private void recordCount(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entityId = r.param("entityId", "");
        String entityName = r.param("entityName", "");
        Map<String, String> criteria = new HashMap<>();
        for (Object[] tab : tabs(entityName)) {
            criteria.put(String.valueOf(tab[0]), String.valueOf(tab[2]));
        }
        String idField = CONTACT.equals(entityName) ? "contactId" : "accountId";
        criteria.put(ACTIVITY, "(" + idField + "='%s' and systemTypeCode {not in(3,4,5,6)})");
        criteria.put(Store.APPROVAL, idField + "='%s'");
        Map<String, String> out = new LinkedHashMap<>();
        for (String tab : r.param("entityData", "").split(",")) {
            tab = tab.trim();
            if (tab.isEmpty() || !criteria.containsKey(tab)) {
                continue;
            }
            Criteria c = new Criteria(String.format(criteria.get(tab), entityId.replace("'", "''")));
            int n = 0;
            for (Map<String, Object> row : rows(store, storeEntity(tab), me)) {
                if (c.matches(row)) {
                    n++;
                }
            }
            out.put(tab, String.valueOf(n));
        }
        r.json(out);
    }

    /** -> [CreateEventItemInfo]: the follow-up types, menuURL the systemTypeCode. */
    private void eventNavMenu(Req r) {
        if (me(r) == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] t : EVENT_TYPES) {
            out.add(Req.map("menuName", t[0], "menuLabel", t[1], "menuIcon", "", "menuURL", t[2]));
        }
        r.json(out);
    }

    /** -> [PickListEntry]: the progress stages of an activity. */
    private void eventSchedule(Req r) {
        if (me(r) == null) {
            return;
        }
        r.json(picks(SCHEDULES));
    }

    /** {accountId, userId} -> {"activityId": the user's latest unfinished activity on the account} or {}. */
    private void toDoEvent(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String userId = r.param("userId", str(me.get("userId")));
        Map<String, Object> best = null;
        for (Map<String, Object> a : rows(r.store(), ACTIVITY, me)) {
            boolean mine = userId.equals(str(a.get("owningUser"))) || userId.equals(str(a.get("principalId")));
            if (mine && r.param("accountId", "").equals(str(a.get("accountId"))) && "0".equals(str(a.get("finished")))
                    && TYPE_SIGN != intOf(a.get("systemTypeCode"))
                    && (best == null || str(a.get("createdOn")).compareTo(str(best.get("createdOn"))) > 0)) {
                best = a;
            }
        }
        r.json(best == null ? new LinkedHashMap<>() : Req.map("activityId", best.get("activityId")));
    }

    static int intOf(Object v) {
        try {
            return (int) Double.parseDouble(str(v));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** {entityName} -> {entity: label}: the records an assignment or share may carry along. */
    private void allEntities(Req r) {
        if (me(r) == null) {
            return;
        }
        Map<String, String> out = new LinkedHashMap<>();
        String entityName = r.param("entityName", "");
        for (Meta m : META.values()) {
            for (Fld f : m.fields) {
                if (entityName.equals(f.lookup) && !m.name.equals(entityName) && !ACCOUNT_POOL.equals(m.name)) {
                    out.put(m.name, m.label);
                }
            }
        }
        r.json(out);
    }

    // ---- creating, changing and deleting records ----

    /** Creates one record of entity from a form; returns it, or null after replying with an error. */
    private Map<String, Object> createRecord(Req r, Map<String, Object> me, String entity, Map<String, String> data) {
        Store store = r.store();
        String storeName = storeEntity(entity);
        if (store.entity(storeName) == null) {
            r.json(Req.map("error", "未知的实体: " + entity));
            return null;
        }
        Meta meta = META.get(entity);
        Map<String, Object> row = newRow(me);
        apply(row, entity, data, meta);
        List<String> missing = missing(row, meta);
        if (!missing.isEmpty()) {
            r.json(Req.map("error", String.join("、", missing) + "不能为空"));
            return null;
        }
        store.insert(storeName, row);
        return row;
    }

    /** {entityName, entityData} -> {"entityId"}. */
    private void create(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String entity = r.param("entityName", "");
        Map<String, String> data = jsonMap(r, "entityData");
        if (QUICK_WORD.equals(entity)) {
            String content = str(data.get("content")).trim();
            for (Map<String, Object> q : rows(r.store(), QUICK_WORD, me)) {
                if (content.equals(str(q.get("content"))) && str(data.get("entityName")).equals(str(q.get("entityName")))) {
                    r.json(Req.map("error", "快捷短语已存在"));
                    return;
                }
            }
        }
        Map<String, Object> row = createRecord(r, me, entity, data);
        if (row == null) {
            return;
        }
        if (APPROVAL_HISTORY.equals(entity)) {
            onApprovalHistory(r.store(), row);
        }
        r.json(Req.map("status", 0, "entityId", row.get(r.store().entity(storeEntity(entity)).idField)));
    }

    /** Records with the same name (accounts by accountName, contacts by mobile phone or by name under the same account). */
    private static List<Map<String, Object>> duplicates(Store store, Map<String, Object> me, String entity, Map<String, Object> row) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : rows(store, entity, me)) {
            if (ACCOUNT.equals(entity)) {
                if (!empty(row.get("accountName")) && str(o.get("accountName")).trim().equalsIgnoreCase(str(row.get("accountName")).trim())) {
                    out.add(o);
                }
            } else if (CONTACT.equals(entity)) {
                boolean samePhone = !empty(row.get("mobilePhone")) && str(row.get("mobilePhone")).equals(str(o.get("mobilePhone")));
                boolean sameName = !empty(row.get("contactName")) && str(row.get("contactName")).equals(str(o.get("contactName")))
                        && str(row.get("accountId")).equals(str(o.get("accountId")));
                if (samePhone || sameName) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** {"repeat": RepeatAccountResult} listing the duplicates: the id first, then the compared fields. */
    private static Map<String, Object> repeatReply(Store store, Map<String, Object> me, String entity, List<Map<String, Object>> dups) {
        Meta meta = META.get(entity);
        String[] shown = ACCOUNT.equals(entity) ? new String[]{"accountName", "phone", "address"}
                : new String[]{"contactName", "mobilePhone", "accountId"};
        Map<String, String> title = new LinkedHashMap<>();
        for (String f : shown) {
            title.put(f, meta.field(f).label);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> d : dups) {
            List<Map<String, Object>> fields = new ArrayList<>();
            fields.add(Req.map("fieldName", meta.idField, "fieldLabel", "ID", "value", d.get(meta.idField)));
            for (String f : shown) {
                Fld fld = meta.field(f);
                String label = fld.lookup != null ? label(store, d.get(f)) : str(d.get(f));
                fields.add(Req.map("fieldName", f, "fieldLabel", fld.label, "value", str(d.get(f)), "label", label));
            }
            data.add(Req.map("repeatFields", ACCOUNT.equals(entity) ? "accountName" : "contactName,mobilePhone",
                    "rrb", Req.map("entityName", entity, "fields", fields)));
        }
        boolean admin = isAdmin(me);
        return Req.map("repeat", Req.map("cover", admin, "save", admin, "set", false, "rem", Req.map("title", title, "data", data)));
    }

    /** {entityName, entityData, repeatType check|new} -> {"entityId"} or {"repeat"}. */
    private void newCreate(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entity = r.param("entityName", CONTACT);
        Map<String, Object> probe = new LinkedHashMap<>();
        apply(probe, entity, jsonMap(r, "entityData"), META.get(entity));
        if (!"new".equals(r.param("repeatType"))) {
            List<Map<String, Object>> dups = duplicates(store, me, entity, probe);
            if (!dups.isEmpty()) {
                r.json(repeatReply(store, me, entity, dups));
                return;
            }
        }
        Map<String, Object> row = createRecord(r, me, entity, jsonMap(r, "entityData"));
        if (row != null) {
            r.json(Req.map("status", 0, "entityId", row.get(META.get(entity).idField)));
        }
    }

    /**
     * {entityData with "Account.*" and "Contact.*" keys, repeatType} -> {"entityId", accountId,
     * accountName, contactId, contactName}. With Contact.accountId (an existing account) only the
     * contact is made and entityId is its id; otherwise the account (and a contact when a name is
     * given) and entityId is the account's.
     */
    private void newCreateAccountAndContact(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, String> data = jsonMap(r, "entityData");
        boolean existing = !empty(data.get("Contact.accountId"));
        Map<String, Object> probe = new LinkedHashMap<>();
        apply(probe, ACCOUNT, data, META.get(ACCOUNT));
        if (!existing && !"new".equals(r.param("repeatType"))) {
            List<Map<String, Object>> dups = duplicates(store, me, ACCOUNT, probe);
            if (!dups.isEmpty()) {
                r.json(repeatReply(store, me, ACCOUNT, dups));
                return;
            }
        }
        saveAccountAndContact(r, me, data, existing ? record(store, me, data.get("Contact.accountId")) : null);
    }

    /** Makes (or, with account given, fills) the account and its contact and replies with both. */
    private void saveAccountAndContact(Req r, Map<String, Object> me, Map<String, String> data, Map<String, Object> account) {
        Store store = r.store();
        boolean newAccount = account == null;
        if (newAccount) {
            Map<String, String> accountData = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : data.entrySet()) {
                if (e.getKey().startsWith("Account.")) {
                    accountData.put(e.getKey(), e.getValue());
                }
            }
            account = createRecord(r, me, ACCOUNT, accountData);
            if (account == null) {
                return;
            }
        }
        Map<String, Object> contact = null;
        if (!empty(data.get("Contact.contactName"))) {
            Map<String, String> contactData = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : data.entrySet()) {
                if (e.getKey().startsWith("Contact.") && !e.getKey().startsWith("Contact.accountId")) {
                    contactData.put(e.getKey(), e.getValue());
                }
            }
            contactData.put("Contact.accountId", str(account.get("accountId")));
            contact = createRecord(r, me, CONTACT, contactData);
            if (contact == null) {
                return;
            }
        } else if (!newAccount) {
            r.json(Req.map("error", "联系人姓名不能为空"));
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("entityId", newAccount ? account.get("accountId") : contact.get("contactId"));
        reply.put("accountId", account.get("accountId"));
        reply.put("accountName", account.get("accountName"));
        reply.put("contactId", contact == null ? "" : contact.get("contactId"));
        reply.put("contactName", contact == null ? "" : contact.get("contactName"));
        r.json(reply);
    }

    /** {entityData, coverIds (comma separated), entityName} -> as the create: the duplicates take the new values. */
    private void coverRecord(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entity = r.param("entityName", ACCOUNT);
        Map<String, String> data = jsonMap(r, "entityData");
        List<Map<String, Object>> covered = new ArrayList<>();
        for (String id : r.param("coverIds", "").split(",")) {
            Map<String, Object> row = record(store, me, id.trim());
            if (row != null) {
                if (!privileged(store, me, CONTACT.equals(entity) ? 603 : 103, row)) {
                    r.json(Req.map("error", "没有覆盖该记录的权限"));
                    return;
                }
                covered.add(row);
            }
        }
        if (covered.isEmpty()) {
            r.json(Req.map("error", "最少选择一条记录进行覆盖"));
            return;
        }
        for (Map<String, Object> row : covered) {
            apply(row, entity, data, META.get(entity));
        }
        if (ACCOUNT.equals(entity)) {
            saveAccountAndContact(r, me, data, covered.get(0));
        } else {
            r.json(Req.map("status", 0, "entityId", covered.get(0).get(META.get(entity).idField)));
        }
    }

    /** {entityName, entityData with the id field} -> {"status":0} after changing the record. */
    private void update(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entity = r.param("entityName", "");
        Map<String, String> data = jsonMap(r, "entityData");
        Store.Entity en = store.entity(storeEntity(entity));
        Map<String, Object> row = en == null ? null : record(store, me, data.get(en.idField));
        if (row == null) {
            r.json(Req.map("error", "记录不存在或已被删除"));
            return;
        }
        if (!privileged(store, me, 9003, row)) {
            r.json(Req.map("error", "没有编辑权限"));
            return;
        }
        Map<String, Object> copy = new LinkedHashMap<>(row);
        apply(copy, entity, data, META.get(entity));
        List<String> missing = missing(copy, META.get(entity));
        if (!missing.isEmpty()) {
            r.json(Req.map("error", String.join("、", missing) + "不能为空"));
            return;
        }
        row.putAll(copy);
        if (ACTIVITY.equals(en.name)) {
            followUpFields(r, row);
        }
        r.json(Req.map("status", 0, "entityId", row.get(en.idField)));
    }

    /** {entityId} (or {entityName, entityId}) -> {"status":0}; an account takes its contacts along. */
    private void delete(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String id = r.param("entityId", "");
        Map<String, Object> row = record(store, me, id);
        Store.Entity en = entityOf(store, id);
        if (row == null || en == null) {
            r.json(Req.map("error", "记录不存在或已被删除"));
            return;
        }
        // the company, its departments and its users are kept by the administration pages, never by a record's delete
        if (!privileged(store, me, 9004, row) || Arrays.asList(Store.USER, Store.ORGANIZATION, Store.BUSINESS_UNIT).contains(en.name)) {
            r.json(Req.map("error", "没有删除权限"));
            return;
        }
        store.delete(en.name, id);
        if (ACCOUNT.equals(en.name)) {
            store.rows(CONTACT).removeIf(c -> id.equals(str(c.get("accountId"))));
        }
        if (COMMENT.equals(en.name) || MY_LIKE.equals(en.name)) {
            recount(store, str(row.get("objectId")));
        }
        r.json(Req.map("status", 0));
    }

    /** The records of other entities that point at ids and are named in the JSON list of entity names. */
    private static List<Map<String, Object>> related(Store store, Map<String, Object> me, String entity, List<String> ids, List<String> entities) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String other : entities) {
            Meta m = META.get(other);
            if (m == null) {
                continue;
            }
            for (Fld f : m.fields) {
                if (entity.equals(f.lookup)) {
                    for (Map<String, Object> row : rows(store, storeEntity(other), me)) {
                        if (ids.contains(str(row.get(f.name)))) {
                            out.add(row);
                        }
                    }
                }
            }
        }
        return out;
    }

    /** {ids, entity, owningUser, sendMessage, relationAssignEntities, relationShareEntities}: new owner. */
    private void assign(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> owner = store.user(r.param("owningUser", ""));
        if (owner == null || !me.get("organizationId").equals(owner.get("organizationId"))) {
            r.json(Req.map("error", "负责人不能为空"));
            return;
        }
        List<String> ids = Arrays.asList(r.param("ids", "").split(","));
        List<Map<String, Object>> records = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> row = record(store, me, id.trim());
            if (row == null) {
                r.json(Req.map("error", "记录不存在或已被删除"));
                return;
            }
            if (!privileged(store, me, 9006, row)) {
                r.json(Req.map("error", ""));
                return;
            }
            records.add(row);
        }
        String entity = r.param("entity", "");
        records.addAll(related(store, me, entity, ids, jsonList(r, "relationAssignEntities")));
        for (Map<String, Object> row : records) {
            row.put("owningUser", owner.get("userId"));
            row.put("modifiedOn", Store.now());
        }
        shareWith(related(store, me, entity, ids, jsonList(r, "relationShareEntities")), owner);
        r.json(Req.map("status", 0, "success", "分配成功"));
    }

    private static void shareWith(List<Map<String, Object>> records, Map<String, Object> user) {
        for (Map<String, Object> row : records) {
            List<String> shared = list(row.get("sharedUserIds"));
            if (!shared.contains(str(user.get("userId")))) {
                shared.add(str(user.get("userId")));
            }
            row.put("sharedUserIds", shared);
        }
    }

    /** {ids, entity, owningUser (the receiver), sendMessage, relationShareEntities}: shares the records. */
    private void shareRecord(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> receiver = store.user(r.param("owningUser", ""));
        if (receiver == null || !me.get("organizationId").equals(receiver.get("organizationId"))) {
            r.json(Req.map("error", "共享人不能为空"));
            return;
        }
        List<String> ids = Arrays.asList(r.param("ids", "").split(","));
        List<Map<String, Object>> records = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> row = record(store, me, id.trim());
            if (row == null || !privileged(store, me, 9005, row)) {
                r.json(Req.map("error", row == null ? "记录不存在或已被删除" : "没有共享权限"));
                return;
            }
            records.add(row);
        }
        records.addAll(related(store, me, r.param("entity", ""), ids, jsonList(r, "relationShareEntities")));
        shareWith(records, receiver);
        r.json(Req.map("status", 0, "success", "共享成功"));
    }

    /**
     * {entityDataList = [{contactName, phoneNumber, entityData{email, address, description,
     * postalCode}}]} -> {successCreateCount, errorList}: phone contacts imported as contacts, each
     * under an account of its own name unless one with a contact of that mobile number exists.
     */
    private void createContacts(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        JsonElement list = r.jsonParam("entityDataList");
        int ok = 0;
        List<String> errors = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String name = o.has("contactName") ? o.get("contactName").getAsString().trim() : "";
                String phone = o.has("phoneNumber") ? o.get("phoneNumber").getAsString().replace(" ", "").replace("-", "") : "";
                if (name.isEmpty()) {
                    errors.add(phone + "：姓名不能为空");
                    continue;
                }
                Map<String, Object> probe = Req.map("contactName", name, "mobilePhone", phone);
                if (!phone.isEmpty() && !duplicates(store, me, CONTACT, probe).isEmpty()) {
                    errors.add(name + "：联系人已存在");
                    continue;
                }
                Map<String, Object> account = newRow(me);
                account.put("accountName", name);
                account.put("phone", phone);
                store.insert(ACCOUNT, account);
                Map<String, Object> contact = newRow(me);
                contact.put("contactName", name);
                contact.put("mobilePhone", phone);
                contact.put("accountId", account.get("accountId"));
                if (o.has("entityData") && o.get("entityData").isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : o.getAsJsonObject("entityData").entrySet()) {
                        contact.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
                    }
                }
                store.insert(CONTACT, contact);
                ok++;
            }
        }
        r.json(Req.map("successCreateCount", String.valueOf(ok), "errorList", String.join("；", errors)));
    }

    /** {accountId} -> the account tree it belongs to: {id, name, children[]} from its top account. */
    private void accountMap(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> account = record(store, me, r.param("accountId"));
        if (account == null) {
            r.json(Req.map("error", "客户不存在"));
            return;
        }
        Set<String> seen = new LinkedHashSet<>();
        while (!empty(account.get("parentAccountId")) && seen.add(str(account.get("accountId")))) {
            Map<String, Object> parent = record(store, me, str(account.get("parentAccountId")));
            if (parent == null) {
                break;
            }
            account = parent;
        }
        r.json(accountNode(store, me, account, new LinkedHashSet<>()));
    }

    private static Map<String, Object> accountNode(Store store, Map<String, Object> me, Map<String, Object> account, Set<String> seen) {
        String id = str(account.get("accountId"));
        seen.add(id);
        List<Map<String, Object>> children = new ArrayList<>();
        for (Map<String, Object> a : rows(store, ACCOUNT, me)) {
            if (id.equals(str(a.get("parentAccountId"))) && !seen.contains(str(a.get("accountId")))) {
                children.add(accountNode(store, me, a, seen));
            }
        }
        return Req.map("id", id, "name", account.get("accountName"), "children", children);
    }

    /**
     * {id, fieldName, entity} -> LookupCascade {value, cascade [CascadeItem]}: how the form's other
     * references follow the one just picked. A reference whose entity the picked record points at
     * is filled from it ("associate", e.g. a contact's account); a reference to records that point
     * at the picked one is filtered by it ("main", relationField the pointing field).
     */
    private void cascade(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> picked = record(store, me, r.param("id"));
        Meta form = META.get(r.param("entity", ""));
        Fld pickedField = form == null ? null : form.field(r.param("fieldName", ""));
        List<Map<String, Object>> cascade = new ArrayList<>();
        if (picked != null && pickedField != null && pickedField.lookup != null) {
            Meta target = META.get(pickedField.lookup);
            for (Fld other : form.fields) {
                if (other.lookup == null || other == pickedField) {
                    continue;
                }
                Meta otherTarget = META.get(other.lookup);
                for (Fld f : target == null ? new ArrayList<Fld>() : target.fields) {
                    if (other.lookup.equals(f.lookup) && !empty(picked.get(f.name))) {
                        List<Map<String, Object>> result = new ArrayList<>();
                        result.add(Req.map("id", str(picked.get(f.name)), "name", label(store, picked.get(f.name))));
                        cascade.add(Req.map("associate", true, "main", false, "mainField", other.name,
                                "associateField", pickedField.name, "relationField", f.name, "result", result));
                    }
                }
                for (Fld f : otherTarget == null ? new ArrayList<Fld>() : otherTarget.fields) {
                    if (pickedField.lookup.equals(f.lookup)) {
                        cascade.add(Req.map("associate", false, "main", true, "mainField", pickedField.name,
                                "associateField", other.name, "relationField", f.name, "result", new ArrayList<>()));
                    }
                }
            }
        }
        r.json(Req.map("value", picked == null ? "" : label(store, r.param("id")), "cascade", cascade));
    }

    /**
     * {action=backFillField, id, entity, field, actionType} -> [{destName, destLabel, destValue}]:
     * the form fields filled from the picked record, fields of the same name.
     */
    private void fieldMapping(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> picked = record(store, me, r.param("id"));
        Meta meta = META.get(r.param("entity", ""));
        List<Map<String, Object>> out = new ArrayList<>();
        if (picked != null && meta != null) {
            for (Fld f : meta.fields) {
                if (f.lookup == null && !f.name.equals(r.param("field")) && !empty(picked.get(f.name))
                        && Arrays.asList("address", "city", "phone", "email").contains(f.name)) {
                    out.add(Req.map("destName", f.name, "destLabel", str(picked.get(f.name)), "destValue", str(picked.get(f.name))));
                }
            }
        }
        r.json(out);
    }

    private static final Pattern QUERY = Pattern.compile(
            "(?is)\\s*select\\s+(.+?)\\s+from\\s+([A-Za-z]+)(?:\\s+where\\s+(.+))?");

    /**
     * {queryStr = "select f1, f2 from Entity where criteria", firstResult, maxResults} ->
     * [ResultRecordBean {entityName, fields [{fieldName, value, label}]}].
     */
    private void query(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Matcher m = QUERY.matcher(r.param("queryStr", ""));
        if (!m.matches() || store.entity(m.group(2)) == null) {
            r.json(Req.map("error", "查询语句错误"));
            return;
        }
        Criteria criteria;
        try {
            criteria = new Criteria(m.group(3));
        } catch (IllegalArgumentException e) {
            r.json(Req.map("error", e.getMessage()));
            return;
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows(store, m.group(2), me)) {
            if (criteria.matches(row)) {
                found.add(row);
            }
        }
        if (criteria.order() != null) {
            found.sort(criteria.order());
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : page(found, r)) {
            List<Map<String, Object>> fields = new ArrayList<>();
            for (String f : m.group(1).split(",")) {
                f = f.trim();
                String label = label(store, row.get(f));
                fields.add(Req.map("fieldName", f, "value", str(row.get(f)), "label", label.isEmpty() ? str(row.get(f)) : label));
            }
            out.add(Req.map("entityName", m.group(2), "fields", fields));
        }
        r.json(out);
    }

    /**
     * {lookupEntity, lookupShowFields, searchText, firstResult, maxResults, cascadeQuery} ->
     * [LookupListItem {_fields: the id, then the shown fields}]: the records of lookupEntity whose
     * shown fields hold the search text.
     */
    private void lookupSearch(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entity = storeEntity(r.param("lookupEntity", ""));
        Store.Entity en = store.entity(entity);
        if (en == null) {
            r.json(Req.map("error", "未知的实体: " + r.param("lookupEntity", "")));
            return;
        }
        String text = r.param("searchText", "").trim().toLowerCase(Locale.ROOT);
        List<String> shown = new ArrayList<>();
        for (String f : r.param("lookupShowFields", en.labelField).split("[,@]+")) {
            if (!f.trim().isEmpty()) {
                shown.add(f.trim());
            }
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows(store, entity, me)) {
            if (Store.USER.equals(entity) && "1".equals(str(row.get("isDisabled")))) {
                continue;
            }
            boolean hit = text.isEmpty();
            for (String f : shown) {
                hit |= str(row.get(f)).toLowerCase(Locale.ROOT).contains(text);
            }
            if (hit) {
                found.add(row);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> x) -> str(x.get("createdOn"))).reversed());
        Meta meta = META.get(entity);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : page(found, r)) {
            List<Map<String, Object>> fields = new ArrayList<>();
            fields.add(lookupField(en.idField, "ID", str(row.get(en.idField)), "", true, false, false));
            for (String f : shown) {
                Fld fld = meta == null ? null : meta.field(f);
                String label = fld == null ? f : fld.label;
                Store.Entity ref = store.entityOfId(str(row.get(f)));
                boolean isRef = ref != null && !f.equals(en.idField);
                fields.add(lookupField(f, label, isRef ? label(store, row.get(f)) : str(row.get(f)),
                        isRef ? str(row.get(f)) : "", false, f.equals(en.labelField) || shown.size() == 1, isRef));
            }
            out.add(Req.map("_fields", fields));
        }
        r.json(out);
    }

    /** One field of a lookup row (LookupListItemField). */
    private static Map<String, Object> lookupField(String name, String label, String value, String idValue,
                                                   boolean key, boolean show, boolean ref) {
        return Req.map("_fieldName", name, "_displayLabel", label, "_fieldValue", value, "_idValue", idValue,
                "_isEntityPrimaryKey", key, "_isShowField", show, "_isRefField", ref);
    }

    /**
     * A business card (multipart file "card") -> ScanBean. Reading printed text off a photo needs a
     * recognizer that doesn't run here; the card's vCard is read from its QR code in the photo (or
     * from a vCard text file): FN, TITLE, ORG, ADR, TEL, EMAIL, URL. A photo without one is
     * answered "error", the app's recognition failure.
     */
    private void scanCard(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String text = null;
        for (Req.Upload u : r.files()) {
            String s = new String(u.data, java.nio.charset.StandardCharsets.UTF_8);
            if (!s.contains("BEGIN:VCARD")) {
                s = qrText(u.data);
            }
            if (s != null && s.contains("BEGIN:VCARD")) {
                text = s;
            }
        }
        if (text == null) {
            r.text("error");
            return;
        }
        Map<String, String> card = new LinkedHashMap<>();
        for (String line : text.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).split(";")[0].toUpperCase(Locale.ROOT);
            String value = line.substring(colon + 1).replace(";", " ").trim();
            String typed = line.substring(0, colon).toUpperCase(Locale.ROOT);
            if ("TEL".equals(key)) {
                key = typed.contains("CELL") ? "mobile" : typed.contains("FAX") ? "fax" : "phone";
            }
            card.putIfAbsent(key, value);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("name", card.getOrDefault("FN", ""));
        bean.put("title", card.getOrDefault("TITLE", ""));
        bean.put("companyName", card.getOrDefault("ORG", ""));
        bean.put("position", card.getOrDefault("ADR", ""));
        bean.put("mobile", card.getOrDefault("mobile", ""));
        bean.put("phone", card.getOrDefault("phone", ""));
        bean.put("fax", card.getOrDefault("fax", ""));
        bean.put("email", card.getOrDefault("EMAIL", ""));
        bean.put("website", card.getOrDefault("URL", ""));
        r.json(bean);
    }

    /** The text of the QR code in a photo (a card's vCard code), or null when there is none. */
    static String qrText(byte[] image) {
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
            if (img == null) {
                return null;
            }
            int w = img.getWidth(), h = img.getHeight();
            int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
            com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(w, h, pixels)));
            Map<com.google.zxing.DecodeHintType, Object> hints = new HashMap<>();
            hints.put(com.google.zxing.DecodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE);
            return new com.google.zxing.qrcode.QRCodeReader().decode(bitmap, hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- activities ----

    /** Keeps an activity's counts (comments, likes, shares) equal to its records. */
    private static void recount(Store store, String activityId) {
        Map<String, Object> activity = store.find(ACTIVITY, activityId);
        if (activity == null) {
            return;
        }
        int comments = 0, likes = 0, shares = 0;
        for (Map<String, Object> c : store.rows(COMMENT)) {
            if (activityId.equals(str(c.get("objectId")))) {
                comments++;
            }
        }
        for (Map<String, Object> l : store.rows(MY_LIKE)) {
            if (activityId.equals(str(l.get("objectId")))) {
                likes++;
            }
        }
        for (Map<String, Object> s : store.rows(SHARING)) {
            if (activityId.equals(str(s.get("objectId")))) {
                shares++;
            }
        }
        activity.put("commentCount", String.valueOf(comments));
        activity.put("likeCount", String.valueOf(likes));
        activity.put("sharingCount", String.valueOf(shares));
        activity.put("todoCount", "0");
        activity.put("taskCount", "0");
        activity.put("goldRewardCount", String.valueOf(OaApi.maps(activity.get("goldRewards")).size()));
        int attachments = 0;
        for (String f : new String[]{"photoFileUrl", "attachmentFileUrl"}) {
            for (String u : str(activity.get(f)).split("[,|]")) {
                attachments += u.trim().isEmpty() ? 0 : 1;
            }
        }
        activity.put("attachmentCount", String.valueOf(attachments));
    }

    /** Records who an activity (or comment) is shared with and keeps the sharing history. */
    private static void recordShare(Req r, Map<String, Object> me, Map<String, Object> row, String objectId) {
        Store store = r.store();
        List<String> users = jsonList(r, "sharedUserIds");
        List<String> units = jsonList(r, "sharedBizUnitIds");
        boolean all = "1".equals(r.param("shareAll")) || "true".equalsIgnoreCase(r.param("shareAll"));
        if (all) {
            for (Map<String, Object> u : rows(store, Store.USER, me)) {
                users.add(str(u.get("userId")));
            }
        }
        for (String unit : units) {
            for (Map<String, Object> u : rows(store, Store.USER, me)) {
                if (unit.equals(str(u.get("businessUnitId")))) {
                    users.add(str(u.get("userId")));
                }
            }
        }
        if (users.isEmpty()) {
            return;
        }
        List<String> shared = list(row.get("sharedUserIds"));
        for (String u : users) {
            if (!shared.contains(u)) {
                shared.add(u);
            }
        }
        row.put("sharedUserIds", shared);
        Map<String, Object> history = newRow(me);
        history.put("objectId", objectId);
        history.put("sharedUserIds", new ArrayList<>(new LinkedHashSet<>(users)));
        history.put("sharedBizUnitIds", units);
        history.put("shareAll", all ? "1" : "0");
        store.insert(SHARING, history);
    }

    /**
     * {entityName Activity|Comment, progressValue, entityData, sharedUserIds, sharedBizUnitIds,
     * shareAll} -> {"entityId"}. A comment needs content and an existing objectId.
     */
    private void createActivityAndShare(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entity = r.param("entityName", ACTIVITY);
        Map<String, String> data = jsonMap(r, "entityData");
        if (COMMENT.equals(entity)) {
            if (empty(data.get("content")) && empty(data.get("photoFileUrl")) && empty(data.get("attachmentFileUrl"))) {
                r.json(Req.map("error", "内容不能为空"));
                return;
            }
            if (record(store, me, data.get("objectId")) == null) {
                r.json(Req.map("error", "记录不存在或已被删除"));
                return;
            }
            Map<String, Object> comment = newRow(me);
            apply(comment, COMMENT, data, null);
            store.insert(COMMENT, comment);
            recount(store, str(comment.get("objectId")));
            r.json(Req.map("status", 0, "entityId", comment.get(store.entity(COMMENT).idField)));
            return;
        }
        if (!ACTIVITY.equals(entity)) {
            r.json(Req.map("error", "未知的实体: " + entity));
            return;
        }
        if (!privileged(store, me, intOf(data.get("systemTypeCode")) == TYPE_TASK ? 301 : 201, null)) {
            r.json(Req.map("error", "没有权限"));
            return;
        }
        Map<String, Object> row = newRow(me);
        apply(row, ACTIVITY, data, null);
        if (empty(row.get("content"))) {
            r.json(Req.map("error", "内容不能为空"));
            return;
        }
        if (empty(row.get("beginTime"))) {
            row.put("beginTime", row.get("createdOn"));
        }
        if (empty(row.get("finished"))) {
            row.put("finished", "0");
        }
        if (!empty(r.param("progressValue"))) {
            row.put("progressValue", r.param("progressValue"));
        }
        followUpFields(r, row);
        if (!empty(row.get("contactId")) && empty(row.get("accountId"))) {
            Map<String, Object> contact = record(store, me, str(row.get("contactId")));
            if (contact != null) {
                row.put("accountId", contact.get("accountId"));
            }
        }
        store.insert(ACTIVITY, row);
        recordShare(r, me, row, str(row.get("activityId")));
        recount(store, str(row.get("activityId")));
        r.json(Req.map("status", 0, "entityId", row.get("activityId")));
    }

    /** {entityName, entityData with activityId, sharedUserIds, ...} -> {"entityId"}. */
    private void updateActivityAndShare(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, String> data = jsonMap(r, "entityData");
        Map<String, Object> row = store.find(ACTIVITY, data.get("activityId"));
        if (row == null || record(store, me, data.get("activityId")) == null) {
            r.json(Req.map("error", "记录不存在或已被删除"));
            return;
        }
        if (!privileged(store, me, 203, row) && !str(me.get("userId")).equals(str(row.get("principalId")))) {
            r.json(Req.map("error", "没有编辑权限"));
            return;
        }
        Object kind = row.get("systemTypeCode");
        apply(row, ACTIVITY, data, null);
        if (intOf(row.get("systemTypeCode")) == 0) {
            row.put("systemTypeCode", kind); // an editor opened with no kind sends 0: an edit keeps the record's kind
        }
        followUpFields(r, row);
        recordShare(r, me, row, str(row.get("activityId")));
        recount(store, str(row.get("activityId")));
        r.json(Req.map("status", 0, "entityId", row.get("activityId")));
    }

    /** A file attached to a record (LocalFilesActivity): {objectId, attachmentFileName, attachmentFileUrl, attachmentFileSize}. */
    private static void attach(Req r, Store store, Map<String, Object> me, Map<String, String> data) {
        if (record(store, me, data.get("objectId")) == null) {
            r.json(Req.map("error", "记录不存在或已被删除"));
            return;
        }
        Map<String, Object> file = newRow(me);
        apply(file, ATTACHMENT, data, null);
        store.insert(ATTACHMENT, file);
        r.json(Req.map("status", 0, "entityId", file.get(store.entity(ATTACHMENT).idField)));
    }

    /**
     * An activity's stage (progressValue) kept as its trackProgress, and its reminderTime: the
     * beginTime while reminderMinutes is 0 or more (ReminderService lists today's reminderTimes and
     * sets the alarm reminderMinutes before it), none otherwise.
     */
    private static void followUpFields(Req r, Map<String, Object> row) {
        if (!empty(r.param("progressValue"))) {
            row.put("trackProgress", r.param("progressValue"));
        }
        if (!empty(row.get("reminderMinutes")) && intOf(row.get("reminderMinutes")) >= 0 && !empty(row.get("beginTime"))) {
            row.put("reminderTime", row.get("beginTime"));
        } else {
            row.remove("reminderTime");
        }
    }

    /**
     * {entityName MyLike, entityData{objectId, flag=1}} -> a like of the user on the record (one
     * each); {entityName Attachment, entityData{objectId, attachmentFileName, attachmentFileUrl,
     * attachmentFileSize}} -> a file of the record; {entityName Activity, entityData with
     * relatedActivityId} -> an activity under another.
     */
    private void createRelatedActivity(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, String> data = jsonMap(r, "entityData");
        String entity = r.param("entityName", MY_LIKE);
        if (MY_LIKE.equals(entity) || data.containsKey("flag")) {
            String objectId = data.get("objectId");
            if (record(store, me, objectId) == null) {
                r.json(Req.map("error", "记录不存在或已被删除"));
                return;
            }
            for (Map<String, Object> l : store.rows(MY_LIKE)) {
                if (str(objectId).equals(str(l.get("objectId"))) && me.get("userId").equals(l.get("createdBy"))) {
                    r.json(Req.map("status", 0, "entityId", l.get(store.entity(MY_LIKE).idField)));
                    return;
                }
            }
            Map<String, Object> like = newRow(me);
            apply(like, MY_LIKE, data, null);
            like.put("flag", "1");
            store.insert(MY_LIKE, like);
            recount(store, str(objectId));
            r.json(Req.map("status", 0, "entityId", like.get(store.entity(MY_LIKE).idField)));
            return;
        }
        if (ATTACHMENT.equals(entity)) {
            attach(r, store, me, data);
            return;
        }
        Map<String, Object> row = newRow(me);
        apply(row, ACTIVITY, data, null);
        if (empty(row.get("content"))) {
            r.json(Req.map("error", "内容不能为空"));
            return;
        }
        if (empty(row.get("finished"))) {
            row.put("finished", "0");
        }
        if (empty(row.get("beginTime"))) {
            row.put("beginTime", row.get("createdOn"));
        }
        store.insert(ACTIVITY, row);
        recordShare(r, me, row, str(row.get("activityId")));
        recount(store, str(row.get("activityId")));
        r.json(Req.map("status", 0, "entityId", row.get("activityId")));
    }

    /** {entityName, entityId}: removes the user's like (or a related record). */
    private void deleteRelatedActivity(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String id = r.param("entityId", "");
        Map<String, Object> like = store.find(MY_LIKE, id);
        if (like == null) {
            for (Map<String, Object> l : store.rows(MY_LIKE)) {
                if (id.equals(str(l.get("objectId"))) && me.get("userId").equals(l.get("createdBy"))) {
                    like = l;
                }
            }
        }
        if (like != null) {
            store.rows(MY_LIKE).remove(like);
            recount(store, str(like.get("objectId")));
            r.json(Req.map("status", 0));
            return;
        }
        Map<String, Object> row = record(store, me, id);
        Store.Entity en = entityOf(store, id);
        if (row == null || en == null) {
            r.json(Req.map("error", "记录不存在或已被删除"));
            return;
        }
        store.delete(en.name, id);
        r.json(Req.map("status", 0));
    }

    /** {entityName, entityId, sharedUserIds, sharedBizUnitIds, shareAll}: shares an activity or approval. */
    private void share(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String id = r.param("entityId", "");
        Map<String, Object> row = record(store, me, id);
        if (row == null) {
            r.json(Req.map("error", "记录不存在或已被删除"));
            return;
        }
        if (!privileged(store, me, 205, row)) {
            r.json(Req.map("error", "没有共享权限"));
            return;
        }
        if (jsonList(r, "sharedUserIds").isEmpty() && jsonList(r, "sharedBizUnitIds").isEmpty()
                && !"1".equals(r.param("shareAll")) && !"true".equalsIgnoreCase(r.param("shareAll"))) {
            r.json(Req.map("error", "请选择共享人"));
            return;
        }
        recordShare(r, me, row, id);
        recount(store, id);
        r.json(Req.map("status", 0, "success", "共享成功"));
    }

    /**
     * {objectId} -> [SharingHistory columns {historyId, objectId, sharingType 1 (to users) or 4
     * (to departments), sharingTo (names), sharedBy, sharedBy_label, sharedOn (ms), myAvatar}],
     * newest first.
     */
    private void sharingHistory(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>(rows(store, SHARING, me));
        all.sort(Comparator.comparing((Map<String, Object> x) -> str(x.get("createdOn"))).reversed());
        for (Map<String, Object> s : all) {
            if (r.param("objectId", "").equals(str(s.get("objectId")))) {
                boolean toUnits = !list(s.get("sharedBizUnitIds")).isEmpty();
                List<String> names = new ArrayList<>();
                for (String id : toUnits ? list(s.get("sharedBizUnitIds")) : list(s.get("sharedUserIds"))) {
                    names.add(label(store, id));
                }
                Map<String, Object> sharer = store.user(str(s.get("createdBy")));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("historyId", s.get(store.entity(SHARING).idField));
                row.put("objectId", s.get("objectId"));
                row.put("sharingType", toUnits ? 4 : 1);
                row.put("sharingTo", "1".equals(s.get("shareAll")) ? "全部同事" : String.join(",", names));
                row.put("sharedBy", s.get("createdBy"));
                row.put("sharedBy_label", sharer == null ? "" : sharer.get("userName"));
                row.put("sharedOn", String.valueOf(Store.millis(s.get("createdOn"))));
                row.put("myAvatar", sharer == null ? "" : str(sharer.get("myAvatar")));
                out.add(row);
            }
        }
        r.json(out);
    }

    /** {entityName Activity|Task} -> [RelateRecordEntity]: the custom modules an activity may relate to. */
    private void relateRecordList(Req r) {
        if (me(r) == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Meta m : META.values()) {
            if (m.custom) {
                out.add(Req.map("entity", m.name, "entityId", m.name, "entityLabel", m.label,
                        "showFields", m.labelField, "searchFields", m.labelField));
            }
        }
        r.json(out);
    }

    /** {relateId, module} -> {accountId, accountName, contactId, contactName} of the related record. */
    private void relateRecordContent(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> row = record(store, me, r.param("relateId"));
        if (row == null) {
            r.json(Req.map("error", "记录不存在或已被删除"));
            return;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (!empty(row.get("contactId"))) {
            out.put("contactId", row.get("contactId"));
            out.put("contactName", label(store, row.get("contactId")));
        }
        if (!empty(row.get("accountId"))) {
            out.put("accountId", row.get("accountId"));
            out.put("accountName", label(store, row.get("accountId")));
        }
        r.json(out);
    }

    /** {relateId} -> RelateRecordInfo: which record an activity relates to, and whether it still exists. */
    private void relateRecordInfo(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String id = r.param("relateId", "");
        Map<String, Object> row = record(store, me, id);
        Store.Entity en = entityOf(store, id);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("hasRecord", row != null);
        out.put("entity", en == null ? "" : en.name);
        out.put("entityId", id);
        if (row != null) {
            out.put("systemType", intOf(row.get("systemTypeCode")));
            out.put("accountId", str(row.get("accountId")));
            out.put("accountName", label(store, row.get("accountId")));
            out.put("contactName", label(store, row.get("contactId")));
        }
        r.json(out);
    }

    /**
     * {action updataQuickWord (oldContent -> content) | deleteQuickWord (content: phrases joined by
     * "@@@"), entityName}. A delete of all given phrases answers {"success"}, else the list of the
     * deleted ones; only the user's own phrases (or, for an admin, shared ones) can be changed.
     */
    private void quickWordOperate(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entity = r.param("entityName", "");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> q : rows(store, QUICK_WORD, me)) {
            if (entity.equals(str(q.get("entityName"))) && (isAdmin(me) || me.get("userId").equals(q.get("createdBy")))) {
                mine.add(q);
            }
        }
        if ("deleteQuickWord".equals(r.param("action"))) {
            List<String> asked = new ArrayList<>();
            for (String c : r.param("content", "").split("@@@")) {
                if (!c.trim().isEmpty()) {
                    asked.add(c.trim());
                }
            }
            if (asked.isEmpty()) {
                r.json(Req.map("error", "至少选择一个快捷短语"));
                return;
            }
            List<String> deleted = new ArrayList<>();
            for (Map<String, Object> q : mine) {
                if (asked.contains(str(q.get("content")))) {
                    store.rows(QUICK_WORD).remove(q);
                    deleted.add(str(q.get("content")));
                }
            }
            r.json(deleted.containsAll(asked) ? Req.map("success", "删除成功") : deleted);
            return;
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            r.json(Req.map("error", "快捷短语不能为空"));
            return;
        }
        for (Map<String, Object> q : mine) {
            if (r.param("oldContent", "").trim().equals(str(q.get("content")))) {
                q.put("content", content);
                q.put("modifiedOn", Store.now());
                r.json(Req.map("status", 0, "success", "修改成功"));
                return;
            }
        }
        r.json(Req.map("error", "快捷短语不存在"));
    }

    /**
     * {action queryTag|createTag|isCanDeleteTag|deleteTag, entityName, tags (comma separated)}: the
     * company's tags of an entity (queryTag -> [ResultRecordBean with field tagName]); a tag in use
     * by a record can't be deleted.
     */
    private void tagOperate(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String entity = r.param("entityName", ACTIVITY);
        String tags = r.param("tags", "").trim();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> t : rows(store, TAG, me)) {
            if (entity.equals(str(t.get("entityName")))) {
                mine.add(t);
            }
        }
        switch (r.param("action", "queryTag")) {
            case "createTag": {
                if (tags.replace(",", "").trim().isEmpty()) {
                    r.json(Req.map("error", "标签名称不能为空"));
                    return;
                }
                Set<String> known = new LinkedHashSet<>();
                for (Map<String, Object> t : mine) {
                    known.add(str(t.get("tags")));
                }
                for (String tag : tags.split(",")) {
                    if (!tag.trim().isEmpty() && known.add(tag.trim())) {
                        Map<String, Object> t = newRow(me);
                        t.put("entityName", entity);
                        t.put("tags", tag.trim());
                        store.insert(TAG, t);
                    }
                }
                r.json(Req.map("status", 0));
                return;
            }
            case "isCanDeleteTag":
            case "deleteTag": {
                for (String tag : tags.split(",")) {
                    for (Map<String, Object> row : rows(store, storeEntity(entity), me)) {
                        if (Arrays.asList(str(row.get("tags")).split(",")).contains(tag.trim())) {
                            r.json(Req.map("error", "标签正在使用，不能删除", "canDelete", false));
                            return;
                        }
                    }
                }
                if ("deleteTag".equals(r.param("action"))) {
                    List<String> gone = Arrays.asList(tags.split(","));
                    for (Map<String, Object> t : mine) {
                        if (gone.contains(str(t.get("tags")))) {
                            store.rows(TAG).remove(t);
                        }
                    }
                }
                r.json(Req.map("status", 0, "canDelete", true));
                return;
            }
            default: {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> t : mine) {
                    List<Map<String, Object>> fields = new ArrayList<>();
                    fields.add(Req.map("fieldName", "tagName", "value", str(t.get("tags"))));
                    out.add(Req.map("entityName", TAG, "fields", fields));
                }
                r.json(out);
            }
        }
    }

    /**
     * {start, end (yyyy-MM-dd), filter (criteria)} -> [CalendarEventModel {id, title, start,
     * systemTypeCode, systemTypeLabel, finished}]: the activities the user owns, leads or shares
     * whose begin time falls in the range.
     */
    private void calendar(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Criteria filter;
        try {
            filter = new Criteria(r.param("filter", ""));
        } catch (IllegalArgumentException e) {
            r.json(Req.map("error", e.getMessage()));
            return;
        }
        String start = r.param("start", "0000-00-00");
        String end = r.param("end", "9999-99-99");
        if (end.length() <= 10) {
            end = end + " 23:59:59";
        }
        String myId = str(me.get("userId"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : rows(store, ACTIVITY, me)) {
            String begin = time(a.get("beginTime"));
            boolean mine = myId.equals(str(a.get("owningUser"))) || myId.equals(str(a.get("principalId")))
                    || list(a.get("sharedUserIds")).contains(myId);
            if (mine && begin.compareTo(start) >= 0 && begin.compareTo(end) <= 0 && filter.matches(a)) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> x) -> time(x.get("beginTime"))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : found) {
            int type = intOf(a.get("systemTypeCode"));
            out.add(Req.map("id", a.get("activityId"), "title", str(a.get("content")), "start", time(a.get("beginTime")),
                    "systemTypeCode", String.valueOf(type), "systemTypeLabel", typeLabel(type), "finished", str(a.get("finished"))));
        }
        r.json(out);
    }

    static String typeLabel(int type) {
        for (Object[] t : EVENT_TYPES) {
            if ((Integer) t[2] == type) {
                return String.valueOf(t[1]);
            }
        }
        return type == TYPE_TASK ? "任务" : type == TYPE_SIGN ? "签到" : "其他";
    }

    /**
     * {entityName Approval, entityData with approvalId, sharedUserIds, ...}: changes an approval
     * (its next approver and content) and shares it.
     */
    private void updateAndShare(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, String> data = jsonMap(r, "entityData");
        Map<String, Object> row = store.find(Store.APPROVAL, data.get("approvalId"));
        if (row == null || record(store, me, data.get("approvalId")) == null) {
            r.json(Req.map("error", "记录不存在或已被删除"));
            return;
        }
        boolean mine = me.get("userId").equals(row.get("createdBy")) || me.get("userId").equals(row.get("approverId"));
        if (!mine && !isAdmin(me)) {
            r.json(Req.map("error", "没有编辑权限"));
            return;
        }
        apply(row, Store.APPROVAL, data, null);
        recordShare(r, me, row, str(row.get("approvalId")));
        r.json(Req.map("status", 0, "entityId", row.get("approvalId")));
    }

    /**
     * {activityId, goldValue, costPoolValue, costUserValue, content, goldRewardType}: gold from the
     * giver's balance (costUserValue) and pool (costPoolValue) to the activity's owner, by the
     * circle's rules (OaApi.giveGold); the activity keeps the reward in goldRewards and counts it
     * -> {status 0, success}; a refusal -> {error}. goldRewardType "workRport" (a report's detail)
     * names a report instead: its author gets the gold and the report keeps the reward.
     */
    private void createGoldReward(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String id = r.param("activityId", "");
        boolean report = "workRport".equals(r.param("goldRewardType"));
        Map<String, Object> row = report ? store.find(Store.REPORT, id) : store.find(ACTIVITY, id);
        if (row == null || !me.get("organizationId").equals(row.get("organizationId"))) {
            r.json(Req.map("error", "记录不存在或已被删除"));
            return;
        }
        int gold = r.intParam("goldValue", 0);
        String refused = OaApi.giveGold(store, me, str(row.get(report ? "createdBy" : "owningUser")), gold,
                r.intParam("costUserValue", 0), r.intParam("costPoolValue", 0));
        if (refused != null) {
            r.json(Req.map("error", refused));
            return;
        }
        List<Map<String, Object>> rewards = OaApi.maps(row.get("goldRewards"));
        rewards.add(Req.map("createdBy", me.get("userId"), "createdOn", Store.now(), "goldValue", String.valueOf(gold),
                "content", r.param("content", "")));
        row.put("goldRewards", rewards);
        if (!report) {
            recount(store, id);
        }
        r.json(Req.map("status", 0, "success", "打赏成功"));
    }

    /**
     * {activityId} -> GoldRewardEntity: activityId, owningUser, the asking user's userGoldValue and
     * userGoldPoolLeft (0 without a pool), userGoldPoolId (his company's id, only when he has a
     * pool), NOT_MAX (an uncapped pool); goldRewardList, newest first, [{entityName "GoldReward",
     * fields and fieldsMap (the adapter reads the map) of createdBy (value the giver's id, label his
     * name), goldValue, createdOn, content}]; userHeadImgs {giver's id: avatar}.
     */
    private void goldRewardList(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> activity = store.find(ACTIVITY, r.param("activityId", ""));
        if (activity == null || !me.get("organizationId").equals(activity.get("organizationId"))) {
            r.json(Req.map("error", "记录不存在或已被删除"));
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, String> heads = new LinkedHashMap<>();
        for (Map<String, Object> g : OaApi.maps(activity.get("goldRewards"))) {
            Map<String, Object> giver = store.user(str(g.get("createdBy")));
            List<Map<String, Object>> fields = new ArrayList<>();
            Map<String, Object> byName = new LinkedHashMap<>();
            for (String[] f : new String[][]{{"createdBy", "打赏人"}, {"goldValue", "金币"}, {"createdOn", "打赏时间"}, {"content", "打赏理由"}}) {
                String value = str(g.get(f[0]));
                Map<String, Object> field = Req.map("fieldName", f[0], "fieldLabel", f[1], "value", value,
                        "label", "createdBy".equals(f[0]) ? str(giver == null ? null : giver.get("userName")) : value);
                fields.add(field);
                byName.put(f[0], field);
            }
            list.add(0, Req.map("entityName", "GoldReward", "fields", fields, "fieldsMap", byName));
            heads.put(str(g.get("createdBy")), giver == null ? "" : str(giver.get("myAvatar")));
        }
        int pool = OaApi.pool(me);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("activityId", activity.get("activityId"));
        reply.put("owningUser", str(activity.get("owningUser")));
        reply.put("userGoldValue", Math.max(0, intOf(me.get("goldValue"))));
        reply.put("userGoldPoolLeft", Math.max(0, pool));
        if (pool >= 0) {
            reply.put("userGoldPoolId", me.get("organizationId"));
        }
        reply.put("NOT_MAX", pool == Integer.MAX_VALUE);
        reply.put("goldRewardList", list);
        reply.put("userHeadImgs", heads);
        r.json(reply);
    }

    /** An approval step: the approval moves to its next approver, or ends when the step says so. */
    private static void onApprovalHistory(Store store, Map<String, Object> history) {
        Map<String, Object> approval = store.find(Store.APPROVAL, str(history.get("approvalId")));
        if (approval == null) {
            return;
        }
        if (!empty(history.get("nextApproverId"))) {
            approval.put("approverId", history.get("nextApproverId"));
        }
        if (!empty(history.get("finished"))) {
            approval.put("finished", history.get("finished"));
        }
        approval.put("modifiedOn", Store.now());
    }

    // ---- high-sea pools ----

    /** The company's pools, made on first use with the default pool holding all its users. */
    private static List<Map<String, Object>> pools(Store store, Map<String, Object> me) {
        List<Map<String, Object>> pools = rows(store, HIGH_SEA, me);
        if (pools.isEmpty()) {
            Map<String, Object> pool = newRow(me);
            pool.put("highSeaName", DEFAULT_POOL);
            List<String> members = new ArrayList<>();
            for (Map<String, Object> u : rows(store, Store.USER, me)) {
                members.add(str(u.get("userId")));
            }
            pool.put("members", members);
            store.insert(HIGH_SEA, pool);
            pools.add(pool);
        }
        return pools;
    }

    /** -> [HighSeasEntity {highSeaId, highSeaName}] the user belongs to. */
    private void ownHighSeas(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : pools(r.store(), me)) {
            if (isAdmin(me) || list(p.get("members")).contains(str(me.get("userId")))) {
                out.add(Req.map("highSeaId", p.get("highSeaId"), "highSeaName", p.get("highSeaName")));
            }
        }
        r.json(out);
    }

    /** The pool account named by id, or null after answering (also when me is null: not logged in). */
    private static Map<String, Object> poolAccount(Req r, Map<String, Object> me) {
        if (me == null) {
            return null;
        }
        Map<String, Object> row = r.store().find(ACCOUNT, r.param("id"));
        if (row == null || record(r.store(), me, r.param("id")) == null) {
            r.json(Req.map("error", "客户不存在"));
            return null;
        }
        return row;
    }

    /** {id}: claim (pickup: the user becomes the owner) or convert (retweet): the account leaves its pool. */
    private void leavePool(Req r, boolean claim) {
        Map<String, Object> me = me(r);
        Map<String, Object> row = poolAccount(r, me);
        if (row == null) {
            return;
        }
        if (empty(row.get("owningHighSea"))) {
            r.json(Req.map("error", "该客户不在公海中"));
            return;
        }
        Map<String, Object> pool = r.store().find(HIGH_SEA, str(row.get("owningHighSea")));
        if (pool != null && !isAdmin(me) && !list(pool.get("members")).contains(str(me.get("userId")))) {
            r.json(Req.map("error", "您不是该公海的成员"));
            return;
        }
        row.put("owningHighSea", "");
        if (claim || empty(row.get("owningUser"))) {
            row.put("owningUser", me.get("userId"));
        }
        row.put("modifiedOn", Store.now());
        r.json(Req.map("status", 0, "success", claim ? "申领成功" : "转客户成功"));
    }

    /** {id}: the owner gives a pool account back to the pool. */
    private void release(Req r) {
        Map<String, Object> me = me(r);
        Map<String, Object> row = poolAccount(r, me);
        if (row == null) {
            return;
        }
        if (!isAdmin(me) && !me.get("userId").equals(row.get("owningUser"))) {
            r.json(Req.map("error", "只能释放自己的客户"));
            return;
        }
        if (empty(row.get("owningHighSea"))) {
            row.put("owningHighSea", pools(r.store(), me).get(0).get("highSeaId"));
        }
        row.put("owningUser", "");
        row.put("releaseTime", Store.now());
        r.json(Req.map("status", 0, "success", "释放成功"));
    }

    /** {highSea, id}: the account moves into (or between) pools and loses its owner. */
    private void transPool(Req r) {
        Map<String, Object> me = me(r);
        Map<String, Object> row = poolAccount(r, me);
        if (row == null) {
            return;
        }
        Map<String, Object> pool = r.store().find(HIGH_SEA, r.param("highSea"));
        if (pool == null || !pool.get("organizationId").equals(me.get("organizationId"))) {
            r.json(Req.map("error", "公海不存在"));
            return;
        }
        if (!privileged(r.store(), me, 103, row)) {
            r.json(Req.map("error", "没有权限"));
            return;
        }
        row.put("owningHighSea", pool.get("highSeaId"));
        row.put("owningUser", "");
        row.put("releaseTime", Store.now());
        row.put("modifiedOn", Store.now());
        r.json(Req.map("status", 0, "success", "已转入" + pool.get("highSeaName")));
    }

    // ---- phone ----

    private static String digits(Object v) {
        String s = str(v).replaceAll("[^0-9]", "");
        return s.startsWith("86") && s.length() == 13 ? s.substring(2) : s;
    }

    /**
     * {incomingNumber, contactFieldNames, accountFieldNames, activityFieldNames} ->
     * {"contactDlvjEntity": DynamicListViewJsonEntity, "accountDlvjEntity": ..., "activityDlvjEntity":
     * the matched records' latest activities}; a matched contact brings its account along; a key is
     * left out when nothing matched.
     */
    private void incomingNumber(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String number = digits(r.param("incomingNumber"));
        List<Map<String, Object>> contacts = new ArrayList<>(), accounts = new ArrayList<>(), activities = new ArrayList<>();
        if (!number.isEmpty()) {
            for (Map<String, Object> c : rows(store, CONTACT, me)) {
                if (number.equals(digits(c.get("mobilePhone"))) || number.equals(digits(c.get("phone"))) || number.equals(digits(c.get("homePhone")))) {
                    contacts.add(c);
                }
            }
            // a contact's number answers with its account as well, as an account's own number does
            for (Map<String, Object> c : contacts) {
                Map<String, Object> a = record(store, me, str(c.get("accountId")));
                if (a != null && !accounts.contains(a)) {
                    accounts.add(a);
                }
            }
            for (Map<String, Object> a : rows(store, ACCOUNT, me)) {
                if (!accounts.contains(a) && (number.equals(digits(a.get("phone"))) || number.equals(digits(a.get("phone2"))))) {
                    accounts.add(a);
                }
            }
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, Object> c : contacts) {
                ids.add(str(c.get("accountId")));
            }
            for (Map<String, Object> a : accounts) {
                ids.add(str(a.get("accountId")));
            }
            for (Map<String, Object> a : rows(store, ACTIVITY, me)) {
                if (ids.contains(str(a.get("accountId")))) {
                    activities.add(a);
                }
            }
            activities.sort(Comparator.comparing((Map<String, Object> x) -> str(x.get("createdOn"))).reversed());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (!contacts.isEmpty()) {
            out.put("contactDlvjEntity", listView(store, CONTACT, "contactId", contacts, r.param("contactFieldNames", "")));
        }
        if (!accounts.isEmpty()) {
            out.put("accountDlvjEntity", listView(store, ACCOUNT, "accountId", accounts, r.param("accountFieldNames", "")));
        }
        if (!activities.isEmpty()) {
            out.put("activityDlvjEntity", listView(store, ACTIVITY, "activityId", activities.subList(0, Math.min(5, activities.size())),
                    r.param("activityFieldNames", "")));
        }
        r.json(out);
    }

    /** Rows as DynamicListViewJsonEntity (as the generic queryListView gives them). */
    private static Map<String, Object> listView(Store store, String entity, String idField, List<Map<String, Object>> rows, String fieldNames) {
        List<String> fields = new ArrayList<>();
        List<Map<String, Object>> fieldList = new ArrayList<>();
        for (String f : fieldNames.split("@@@")) {
            if (!f.trim().isEmpty()) {
                fields.add(f.trim());
                fieldList.add(Req.map("fieldName", f.trim(), "displayLabel", f.trim()));
            }
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, String> out = new LinkedHashMap<>();
            out.put(idField, str(row.get(idField)));
            for (String f : fields) {
                if (!f.equals(idField)) {
                    UcMainApi.putField(store, out, f, row.get(f));
                }
            }
            data.add(out);
        }
        return Req.map("entityName", entity, "entityLabel", entity, "fieldList", fieldList, "data", data, "totalCount", rows.size());
    }

    /**
     * {accountId, contactId, accountName, contactName, phoneNumber, actityData, contactData,
     * acountData} -> {"entityId" of the activity}: after a call with an unknown number, makes the
     * account (unless accountId is given or one of that name exists), its contact (unless contactId
     * is given) and the call's activity.
     */
    private void createActivityForNumber(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String accountName = r.param("accountName", "").trim();
        String contactName = r.param("contactName", "").trim();
        Map<String, Object> account = record(store, me, r.param("accountId"));
        Map<String, Object> contact = record(store, me, r.param("contactId"));
        if (account == null && accountName.isEmpty() && contact == null && contactName.isEmpty()) {
            r.json(Req.map("error", "客户名称和联系人姓名不能都为空"));
            return;
        }
        if (account == null && !accountName.isEmpty()) {
            Map<String, Object> probe = Req.map("accountName", accountName);
            if (!duplicates(store, me, ACCOUNT, probe).isEmpty() && empty(r.param("accountId"))) {
                r.json(Req.map("error", "该客户已经存在！！！"));
                return;
            }
            account = newRow(me);
            account.put("accountName", accountName);
            apply(account, ACCOUNT, jsonMap(r, "acountData"), null);
            store.insert(ACCOUNT, account);
        }
        if (contact == null && !contactName.isEmpty()) {
            contact = newRow(me);
            contact.put("contactName", contactName);
            apply(contact, CONTACT, jsonMap(r, "contactData"), null);
            if (account != null) {
                contact.put("accountId", account.get("accountId"));
            }
            String number = r.param("phoneNumber", "");
            if (empty(contact.get("mobilePhone")) && empty(contact.get("phone")) && empty(contact.get("homePhone"))) {
                contact.put(UcMainApi.MOBILE.matcher(number).matches() ? "mobilePhone" : "phone", number);
            }
            store.insert(CONTACT, contact);
        }
        Map<String, Object> activity = newRow(me);
        apply(activity, ACTIVITY, jsonMap(r, "actityData"), null);
        if (!empty(activity.get("startTime")) && empty(activity.get("beginTime"))) {
            activity.put("beginTime", time(activity.remove("startTime")));
        }
        if (empty(activity.get("beginTime"))) {
            activity.put("beginTime", activity.get("createdOn"));
        }
        activity.put("phoneNumber", r.param("phoneNumber", ""));
        activity.put("accountId", account == null ? "" : account.get("accountId"));
        activity.put("contactId", contact == null ? "" : contact.get("contactId"));
        if (empty(activity.get("systemTypeCode"))) {
            activity.put("systemTypeCode", "1");
        }
        if (empty(activity.get("content"))) {
            activity.put("content", "通话 " + r.param("phoneNumber", ""));
        }
        store.insert(ACTIVITY, activity);
        recount(store, str(activity.get("activityId")));
        r.json(Req.map("status", 0, "entityId", activity.get("activityId"),
                "accountId", account == null ? "" : account.get("accountId"),
                "contactId", contact == null ? "" : contact.get("contactId")));
    }

    // ---- sign-in ----

    /** The company's attendance rule: where and when the working day is. */
    private static Map<String, Object> attendanceRule(Map<String, Object> org) {
        Object rule = org.get("attendanceRule");
        return rule instanceof Map ? castMap(rule) : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** Whether "lat,lng" lies within the rule's radius (metres, 500 when unset) of its point. */
    private static boolean inRange(Map<String, Object> rule, String latLng) {
        String[] ll = latLng.split(",");
        if (ll.length != 2) {
            return false;
        }
        try {
            double d = metres(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]),
                    Double.parseDouble(str(rule.get("lat"))), Double.parseDouble(str(rule.get("lng"))));
            return d <= Double.parseDouble(str(rule.getOrDefault("radius", "500")));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Distance in metres between two lat/lng points. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double rad = Math.PI / 180;
        double a = Math.sin((lat2 - lat1) * rad / 2), b = Math.sin((lng2 - lng1) * rad / 2);
        double h = a * a + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * b * b;
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * action=initView {type 0 sign in | 1 sign out, locationLat, locationLng} -> {name,
     * attendancelat, attendancelng, error? (out of range or repeated), errorType? (repeated)};
     * action=attendance {type, onPosition|offPosition, onLngLat|offLngLat ("lat,lng"),
     * workOnDesc|workOffDesc} -> {sequence, startWorkTime,
     * endWorkTime, workTime}. The rule (Organization.attendanceRule: name, lat, lng, radius in
     * metres) is set by the company; outside the radius a remark is required.
     * action=statistics {year, month} -> [{createdBy, userName, workDay, allWorkHours, avgWorkHours,
     * lateNum, earlyNum}]: each colleague's days signed in that month and hours between sign-in and
     * sign-out (the rule has no working hours, so nobody counts as late or early).
     */
    private void attendance(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        if ("statistics".equals(r.param("action"))) {
            String month = String.format(Locale.ROOT, "%04d-%02d", r.intParam("year", 0), r.intParam("month", 0));
            Map<String, double[]> byUser = new LinkedHashMap<>();
            for (Map<String, Object> a : rows(store, ATTENDANCE, me)) {
                if (str(a.get("workDate")).startsWith(month) && !empty(a.get("startWorkTime"))) {
                    double[] t = byUser.computeIfAbsent(str(a.get("userId")), k -> new double[2]);
                    t[0]++;
                    if (!empty(a.get("endWorkTime"))) {
                        t[1] += (Store.millis(a.get("endWorkTime")) - Store.millis(a.get("startWorkTime"))) / 3600000.0;
                    }
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, double[]> e : byUser.entrySet()) {
                double[] t = e.getValue();
                out.add(Req.map("createdBy", e.getKey(), "userName", label(store, e.getKey()),
                        "workDay", String.valueOf((int) t[0]), "allWorkHours", String.format(Locale.ROOT, "%.1f", t[1]),
                        "avgWorkHours", String.format(Locale.ROOT, "%.2f", t[1] / t[0]), "lateNum", "0", "earlyNum", "0"));
            }
            r.json(out);
            return;
        }
        Map<String, Object> rule = attendanceRule(store.organization(str(me.get("organizationId"))));
        boolean signIn = !"1".equals(r.param("type"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, Object> mine = null;
        for (Map<String, Object> a : rows(store, ATTENDANCE, me)) {
            if (me.get("userId").equals(a.get("userId")) && today.equals(str(a.get("workDate")))) {
                mine = a;
            }
        }
        if (rule == null) {
            r.json(Req.map("error", signIn ? "未设置规则不能签到" : "未设置规则不能签退", "errorType", "noRule"));
            return;
        }
        if ("initView".equals(r.param("action"))) {
            Map<String, Object> out = Req.map("name", rule.get("name"), "attendancelat", rule.get("lat"), "attendancelng", rule.get("lng"));
            if (signIn && mine != null) {
                out.put("error", "不能重复签到");
                out.put("errorType", "repeat");
            } else if (!signIn && mine != null && !empty(mine.get("endWorkTime"))) {
                out.put("error", "不能重复签退");
                out.put("errorType", "repeat");
            } else if (!inRange(rule, r.param("locationLat", "") + "," + r.param("locationLng", ""))) {
                out.put("error", "当前不在考勤范围内，必须填写备注信息");
            }
            r.json(out);
            return;
        }
        String lngLat = r.param(signIn ? "onLngLat" : "offLngLat", "");
        String desc = r.param(signIn ? "workOnDesc" : "workOffDesc", "").trim();
        boolean inRange = inRange(rule, lngLat);
        if (!inRange && desc.isEmpty()) {
            r.json(Req.map("error", "当前不在考勤范围内，必须填写备注信息", "errorType", "outOfRange"));
            return;
        }
        String now = Store.now();
        if (signIn) {
            if (mine != null) {
                r.json(Req.map("error", "不能重复签到", "errorType", "repeat"));
                return;
            }
            mine = newRow(me);
            mine.put("userId", me.get("userId"));
            mine.put("workDate", today);
            mine.put("startWorkTime", now);
            mine.put("workOnPosition", r.param("onPosition", ""));
            mine.put("workOnLngLat", lngLat);
            mine.put("workOnDesc", desc);
            mine.put("status", inRange ? "0" : "1");
            store.insert(ATTENDANCE, mine);
        } else {
            if (mine == null) {
                mine = newRow(me);
                mine.put("userId", me.get("userId"));
                mine.put("workDate", today);
                store.insert(ATTENDANCE, mine);
            } else if (!empty(mine.get("endWorkTime"))) {
                r.json(Req.map("error", "不能重复签退", "errorType", "repeat"));
                return;
            }
            mine.put("endWorkTime", now);
            mine.put("workOffPosition", r.param("offPosition", ""));
            mine.put("workOffLngLat", lngLat);
            mine.put("workOffDesc", desc);
            if (!empty(mine.get("startWorkTime"))) {
                long minutes = (Store.millis(now) - Store.millis(mine.get("startWorkTime"))) / 60000;
                mine.put("workTime", String.format(Locale.ROOT, "%d小时%d分钟", minutes / 60, minutes % 60));
            }
        }
        String field = signIn ? "startWorkTime" : "endWorkTime";
        int sequence = 0;
        for (Map<String, Object> a : rows(store, ATTENDANCE, me)) {
            if (today.equals(str(a.get("workDate"))) && !empty(a.get(field))) {
                sequence++;
            }
        }
        r.json(Req.map("sequence", String.valueOf(sequence), "attendanceId", mine.get("attendanceId"),
                "startWorkTime", str(mine.get("startWorkTime")), "endWorkTime", str(mine.get("endWorkTime")),
                "workTime", str(mine.get("workTime"))));
    }

    // ---- call centre ----

    /** -> {status 0, seats [{userId, userName}]}: the company's users. */
    private void seatList(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        List<Map<String, Object>> seats = new ArrayList<>();
        for (Map<String, Object> u : rows(r.store(), Store.USER, me)) {
            if (!"1".equals(str(u.get("isDisabled")))) {
                seats.add(Req.map("userId", u.get("userId"), "userName", u.get("userName")));
            }
        }
        r.json(Req.map("status", 0, "desc", "", "seats", seats));
    }

    /**
     * {type 0 out / 1 in, time yyyy-MM, connectType 0 answered / 1 not, seat (userId or ""), pageNO
     * from 1, pageSize} -> {status 0, total, outCalls [...]}: the company's CallRecord rows
     * {direction, startTime, duration (s), phone, areaDesc, owningUser, playUrl, accountId}.
     */
    private void outCallList(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String type = r.param("type", "0");
        String month = r.param("time", "");
        boolean answered = "0".equals(r.param("connectType", "0"));
        String seat = r.param("seat", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : rows(store, CALL_RECORD, me)) {
            boolean connected = intOf(c.get("duration")) > 0;
            if (type.equals(str(c.get("direction"))) && str(c.get("startTime")).startsWith(month)
                    && connected == answered && (seat.isEmpty() || seat.equals(str(c.get("owningUser"))))) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> x) -> str(x.get("startTime"))).reversed());
        int size = Math.max(1, r.intParam("pageSize", 20));
        int pageNo = Math.max(1, r.intParam("pageNO", 1));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (pageNo - 1) * size; i < Math.min(found.size(), pageNo * size); i++) {
            Map<String, Object> c = found.get(i);
            String accountName = label(store, c.get("accountId"));
            if (accountName.isEmpty()) {
                for (Map<String, Object> a : rows(store, ACCOUNT, me)) {
                    if (digits(c.get("phone")).equals(digits(a.get("phone")))) {
                        accountName = str(a.get("accountName"));
                    }
                }
            }
            out.add(Req.map("accountName", accountName, "duration", intOf(c.get("duration")), "phone", str(c.get("phone")),
                    "areaDesc", str(c.get("areaDesc")), "startTime", str(c.get("startTime")),
                    "owningUser", str(c.get("owningUser")), "playUrl", str(c.get("playUrl"))));
        }
        r.json(Req.map("status", 0, "desc", "", "total", found.size(), "outCalls", out));
    }

    // ---- dashboard ----

    /** An analysis: id, catalog, name, chart type (0 bar .. 4 rank), entity, the field it groups by, and a time dimension. */
    static final Object[][] ANALYSES = {
            {"10011", "10001", "客户行业分布", 3, ACCOUNT, "industry", false},
            {"10012", "10001", "每月新增客户", 2, ACCOUNT, "createdOn", true},
            {"10013", "10001", "客户负责人排行", 4, ACCOUNT, "owningUser", false},
            {"10021", "10002", "跟进类型统计", 0, ACTIVITY, "systemTypeCode", false},
            {"10022", "10002", "每月跟进数量", 2, ACTIVITY, "createdOn", true},
            {"10031", "10003", "机会阶段分布", 1, CHANCE, "stage", false}};
    static final Object[][] CATALOGS = {{"10001", "客户分析"}, {"10002", "跟进分析"}, {"10003", "机会分析"}};

    private static Object[] analysis(String id) {
        for (Object[] a : ANALYSES) {
            if (a[0].equals(id)) {
                return a;
            }
        }
        return null;
    }

    private void dashboardCatalogs(Req r) {
        if (me(r) == null) {
            return;
        }
        List<Map<String, Object>> title = new ArrayList<>();
        for (Object[] c : CATALOGS) {
            title.add(Req.map("id", c[0], "name", c[1]));
        }
        r.json(Req.map("status", 0, "title", title));
    }

    /** {catalogId} -> {status 0, title [{id, name}]}. */
    private void dashboardAnalyses(Req r) {
        if (me(r) == null) {
            return;
        }
        List<Map<String, Object>> title = new ArrayList<>();
        for (Object[] a : ANALYSES) {
            if (a[1].equals(r.param("catalogId"))) {
                title.add(Req.map("id", a[0], "name", a[2]));
            }
        }
        r.json(Req.map("status", 0, "title", title));
    }

    /** {id} -> {status 0, filterList [{field, name, type, entityName}], selectList []}. */
    private void dashboardFilter(Req r) {
        if (me(r) == null) {
            return;
        }
        Object[] a = analysis(r.param("id"));
        if (a == null) {
            r.json(Req.map("status", 1, "desc", "图表不存在"));
            return;
        }
        Meta meta = META.get(String.valueOf(a[4]));
        List<Map<String, Object>> filterList = new ArrayList<>();
        for (Fld f : meta.fields) {
            if (!"TextArea".equals(f.type)) {
                filterList.add(Req.map("field", f.name, "name", f.label, "type", f.cellType(), "entityName", meta.name));
            }
        }
        if (ACTIVITY.equals(meta.name)) {
            filterList.add(Req.map("field", "systemTypeCode", "name", "类型", "type", "picklist", "entityName", meta.name));
            filterList.add(Req.map("field", "finished", "name", "是否完成", "type", "picklist", "entityName", meta.name));
        }
        filterList.add(Req.map("field", "createdOn", "name", "创建时间", "type", "datetime", "entityName", meta.name));
        r.json(Req.map("status", 0, "desc", "", "filterList", filterList, "selectList", new ArrayList<>()));
    }

    /** {type, field, entityName, text?} -> {status 0, dataResult [{value, label}]}: a field's choices. */
    private void findData(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String field = r.param("field", "");
        List<Map<String, Object>> out = new ArrayList<>();
        if ("systemTypeCode".equals(field)) {
            for (Object[] t : EVENT_TYPES) {
                out.add(Req.map("value", String.valueOf(t[2]), "label", t[1]));
            }
            out.add(Req.map("value", String.valueOf(TYPE_TASK), "label", "任务"));
        } else if ("finished".equals(field)) {
            out.add(Req.map("value", "1", "label", "已完成"));
            out.add(Req.map("value", "0", "label", "未完成"));
        } else {
            Meta meta = META.get(r.param("entityName", ""));
            Fld f = meta == null ? null : meta.field(field);
            if (f != null && f.picks != null) {
                for (Object[] p : f.picks) {
                    out.add(Req.map("value", String.valueOf(p[0]), "label", p[1]));
                }
            } else if (meta != null) {
                Set<String> values = new LinkedHashSet<>();
                for (Map<String, Object> row : rows(r.store(), storeEntity(meta.name), me)) {
                    for (String v : str(row.get(field)).split(",")) {
                        if (!v.trim().isEmpty() && (r.param("text", "").isEmpty() || v.contains(r.param("text")))) {
                            values.add(v.trim());
                        }
                    }
                }
                for (String v : values) {
                    out.add(Req.map("value", v, "label", v));
                }
            }
        }
        r.json(Req.map("status", 0, "desc", "", "dataResult", out));
    }

    /** Whether a row meets one filter condition (ConditionBean: fieldName, operator, value "a@@b" for ranges). */
    private static boolean meets(Map<String, Object> row, Map<String, Object> cond) {
        String field = str(cond.get("fieldName"));
        String op = str(cond.get("operator"));
        String value = str(cond.get("value"));
        String v = str(row.get(field));
        if ("$NULL$".equals(value)) {
            return v.isEmpty();
        }
        if ("$NOT_NULL$".equals(value)) {
            return !v.isEmpty();
        }
        if (value.contains("@@")) {
            String[] range = value.split("@@", -1);
            return (range[0].isEmpty() || v.compareTo(range[0]) >= 0) && (range[1].isEmpty() || v.compareTo(range[1]) <= 0);
        }
        int c = Criteria.compare(v, value);
        switch (op) {
            case "!=":
            case "<>":
                return c != 0;
            case ">":
                return c > 0;
            case "<":
                return c < 0;
            case ">=":
                return c >= 0;
            case "<=":
                return c <= 0;
            case "like":
            case "contains":
                return v.contains(value);
            default:
                return c == 0;
        }
    }

    /**
     * {analysisId, dimension, filterJSON [ConditionBean]} -> ChartSourceData {status, sName,
     * dashboardList {dashboard, layered 1, dimension, titleList, dataAll [{name, dataList [{data}]}]}}:
     * the company's records grouped by the analysis's field and counted; by time the dimension
     * ("month" or "day") sets the bucket.
     */
    private void exeAnalysis(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Object[] a = analysis(r.param("analysisId"));
        if (a == null) {
            r.json(Req.map("status", 1, "desc", "图表不存在"));
            return;
        }
        List<Map<String, Object>> conditions = new ArrayList<>();
        String filterJson = r.param("filterJSON", "");
        if (!filterJson.trim().isEmpty()) {
            conditions = GSON.fromJson(filterJson, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        }
        boolean or = false;
        for (Map<String, Object> c : conditions) {
            or |= "OR".equalsIgnoreCase(str(c.get("filterType")));
        }
        Meta meta = META.get(String.valueOf(a[4]));
        String field = String.valueOf(a[5]);
        boolean byTime = (Boolean) a[6];
        String dimension = byTime ? r.param("dimension", "month") : "0$$";
        Map<String, Integer> counts = byTime ? new TreeMap<>() : new LinkedHashMap<>();
        Fld fld = meta.field(field);
        if (fld != null && fld.picks != null) {
            for (Object[] p : fld.picks) {
                counts.put(String.valueOf(p[1]), 0);
            }
        }
        for (Map<String, Object> row : rows(store, storeEntity(meta.name), me)) {
            boolean ok = !or;
            for (Map<String, Object> c : conditions) {
                ok = or ? ok || meets(row, c) : ok && meets(row, c);
            }
            if (!conditions.isEmpty() && !ok) {
                continue;
            }
            String key;
            if (byTime) {
                String t = str(row.get(field));
                key = "day".equals(dimension) ? t.substring(0, Math.min(10, t.length())) : t.substring(0, Math.min(7, t.length()));
            } else if (fld != null && fld.picks != null) {
                key = pickLabel(fld, row.get(field));
            } else if ("systemTypeCode".equals(field)) {
                key = typeLabel(intOf(row.get(field)));
            } else {
                key = label(store, row.get(field));
            }
            if (key.isEmpty()) {
                key = "未填写";
            }
            counts.merge(key, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        if ((Integer) a[3] == 4) {
            entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        }
        List<Map<String, Object>> dataAll = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) {
            List<Map<String, Object>> dataList = new ArrayList<>();
            dataList.add(Req.map("data", String.valueOf(e.getValue())));
            dataAll.add(Req.map("name", byTime && "month".equals(dimension) ? e.getKey().replace("-", "年") + "月" : e.getKey(),
                    "dataList", dataList));
        }
        List<Map<String, Object>> titleList = new ArrayList<>();
        titleList.add(Req.map("name", "数量"));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("dashboard", a[3]);
        list.put("layered", 1);
        list.put("dimension", dimension);
        list.put("titleList", titleList);
        list.put("dataAll", dataAll);
        r.json(Req.map("status", 0, "desc", "", "sName", a[2], "dashboardList", list));
    }

    // ---- solutions ----

    /**
     * {myself, keyword, currentPage} -> {ls [{solutionId, title, toCalculateTime, departName,
     * creater}]}: the company's solutions (or mine), 20 a page, newest first.
     */
    private void solutionList(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String keyword = r.param("keyword", "").trim();
        boolean mine = "true".equals(r.param("myself"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : rows(store, SOLUTION, me)) {
            if ((!mine || me.get("userId").equals(s.get("createdBy")))
                    && (keyword.isEmpty() || str(s.get("title")).contains(keyword) || str(s.get("tags")).contains(keyword))) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> x) -> str(x.get("createdOn"))).reversed());
        int pageNo = Math.max(1, r.intParam("currentPage", 1));
        List<Map<String, Object>> ls = new ArrayList<>();
        for (int i = (pageNo - 1) * 20; i < Math.min(found.size(), pageNo * 20); i++) {
            Map<String, Object> s = found.get(i);
            Map<String, Object> creator = store.user(str(s.get("createdBy")));
            ls.add(Req.map("solutionId", s.get("solutionId"), "title", s.get("title"), "toCalculateTime", since(str(s.get("createdOn"))),
                    "departName", creator == null ? "" : label(store, creator.get("businessUnitId")),
                    "creater", creator == null ? "" : creator.get("userName")));
        }
        r.json(Req.map("status", 0, "ls", ls));
    }

    /** "刚刚", "n分钟前", "n小时前", "n天前" or the date of a time. */
    static String since(String time) {
        long ms = System.currentTimeMillis() - Store.millis(time);
        if (ms < 60000) {
            return "刚刚";
        }
        if (ms < 3600000) {
            return ms / 60000 + "分钟前";
        }
        if (ms < DAY) {
            return ms / 3600000 + "小时前";
        }
        if (ms < 30 * DAY) {
            return ms / DAY + "天前";
        }
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    /** {solId} -> {status 0, title, tags, content}. */
    private void solutionView(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> s = record(r.store(), me, r.param("solId"));
        if (s == null || r.store().find(SOLUTION, r.param("solId")) == null) {
            r.json(Req.map("status", 1, "desc", "解决方案不存在"));
            return;
        }
        r.json(Req.map("status", 0, "title", s.get("title"), "tags", str(s.get("tags")), "content", str(s.get("content"))));
    }

    // ---- subjects and areas (multi-level lookups) ----

    /** Subjects of a company: Subject records {subjectId, name, parentId, entityName, fieldName} -> [{subjectId, subjectName, label}]. */
    private void subjects(Req r, boolean root) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        if (store.entity("Subject") == null) {
            store.defineEntity("Subject", null, "subjectId", "name");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : rows(store, "Subject", me)) {
            boolean match = root ? empty(s.get("parentId")) && r.param("fieldName", "").equals(str(s.get("fieldName")))
                    : r.param("id", "").equals(str(s.get("parentId")));
            if (match) {
                out.add(Req.map("subjectId", s.get("subjectId"), "subjectName", s.get("name"),
                        "label", path(store, "Subject", s)));
            }
        }
        r.json(out);
    }

    /** Areas: Area records {areaId, name, parentId} (provinces have no parent) -> [{areaId, name, label}]. */
    private void areas(Req r, boolean root) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        if (store.entity("Area") == null) {
            store.defineEntity("Area", null, "areaId", "name");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : store.rows("Area")) {
            boolean match = root ? empty(s.get("parentId")) : r.param("id", "").equals(str(s.get("parentId")));
            if (match) {
                out.add(Req.map("areaId", s.get("areaId"), "name", s.get("name"), "label", path(store, "Area", s)));
            }
        }
        r.json(out);
    }

    /** A level's name after its parents' ("广东省/深圳市"), the value a pick fills in. */
    private static String path(Store store, String entity, Map<String, Object> row) {
        String label = str(row.get("name"));
        Set<Object> seen = new LinkedHashSet<>();
        Map<String, Object> parent = store.find(entity, str(row.get("parentId")));
        while (parent != null && seen.add(parent)) {
            label = parent.get("name") + "/" + label;
            parent = store.find(entity, str(parent.get("parentId")));
        }
        return label;
    }

    static List<String> list(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof Collection) {
            for (Object x : (Collection<?>) o) {
                out.add(String.valueOf(x));
            }
        }
        return out;
    }
}
