// Stands in for the backend's database: the stand-in server's whole state, in memory.
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Records are plain maps (field -> String, Number, Boolean or List) in one list per entity name.
 * Every record's id is "<prefix>-<16 digits>", the prefix naming its entity, so any id leads to
 * its record and label (queryListView shows a reference field f as its label, with the id in
 * "f-value"). Parts keep their own records here: defineEntity once, then insert/find/rows/delete.
 *
 * Seed (the README names it): the company SEED_COMPANY (customer number SEED_CUSTOMER_NO), its one
 * department SEED_DEPARTMENT, and its one user SEED_USER_NAME, who logs in with the e-mail
 * SEED_EMAIL, the mobile number SEED_MOBILE or the 400 account SEED_LOGIN_400, all with the
 * password SEED_PASSWORD; the company's menus are DEFAULT_MENUS.
 *
 * All public methods are synchronized on the Store; the server handles each request while
 * holding the same lock.
 */
public class Store {

    public static final String SEED_COMPANY = "示例科技有限公司";
    public static final String SEED_CUSTOMER_NO = "4000000001";
    public static final String SEED_DEPARTMENT = "总经办";
    public static final String SEED_USER_NAME = "管理员";
    public static final String SEED_EMAIL = "admin@example.com";
    public static final String SEED_MOBILE = "13800000000";
    public static final String SEED_LOGIN_400 = "boss@" + SEED_CUSTOMER_NO;
    public static final String SEED_PASSWORD = "Passw0rd#";

    /** Entities of the start. Others define theirs with defineEntity. */
    public static final String ORGANIZATION = "Organization";
    public static final String BUSINESS_UNIT = "BusinessUnit";
    /** A user's e-mail is in emailAddress (logins look it up) and in email (the profile reads it); both change together. */
    public static final String USER = "User";
    /**
     * Read by the home page's to-do list (mobileApp/getToDoList); the parts that create them keep
     * these fields:
     * Approval {approvalId, createdBy, approverId, createdOn "yyyy-MM-dd HH:mm:ss", finished 0..3,
     * systemTypeCode, subTypeCode}; Report {reportId, createdBy, receivers [userId...], readBy
     * [userId...], type 0/1/2 (day/week/month), status (0 = draft), beginTime, endTime};
     * Announcement {noticeId, title, createdOn, readBy [userId...]}; MissedCall {entityId, userId,
     * customName, phoneNo, endTime}. Every record also carries organizationId.
     */
    public static final String APPROVAL = "Approval";
    public static final String REPORT = "Report";
    public static final String ANNOUNCEMENT = "Announcement";
    public static final String MISSED_CALL = "MissedCall";

    /** Menus (MobileNavMenu) every company gets: name, label. */
    public static final String[][] DEFAULT_MENUS = {
            {"Approval", "审批"}, {"report", "工作报告"}, {"notice", "公告"}, {"Document", "文档"}, {"Task", "任务"},
            {"Notification", "通知"}, {"Activity", "跟进记录"}, {"Account", "客户"}, {"Contact", "联系人"},
            {"AccountPool", "公海"}, {"Call", "通话"}, {"platformAccountCenter", "账户中心"}};
    /**
     * The 3.1 navigation menu: groups of DEFAULT_MENUS names. A group's tab opens CRM screens by
     * name (GenericMenuFragmentDataAdapter) and any other name as a custom entity, so it holds CRM entries.
     */
    public static final String[][] NAV_GROUPS = {
            {"CRM", "客户管理", "Account", "Contact", "Activity", "AccountPool"}};

    /** One kind of record. */
    public static class Entity {
        public final String name;
        public final String prefix;
        public final String idField;
        public final String labelField;
        final List<Map<String, Object>> rows = new ArrayList<>();
        final List<Field> fields = new ArrayList<>();
        long next = 1;

        Entity(String name, String prefix, String idField, String labelField) {
            this.name = name;
            this.prefix = prefix;
            this.idField = idField;
            this.labelField = labelField;
        }
    }

    /**
     * One field of an entity's form (mobileApp/queryLayout), in the layout's field types: Text,
     * TextArea, Number, Money, PickList (options: stored key -> label), DatePicker (dateType Date
     * or Datetime), Bool, Lookup (lookupEntity, lookupShowFields). Lists and forms show a PickList
     * by its label with the key in "f-value", a DatePicker kept as milliseconds as a date.
     */
    public static class Field {
        public final String name;
        public final String type;
        public final String label;
        public final Map<String, String> options = new LinkedHashMap<>();
        public String dateType;
        public String lookupEntity;
        public String lookupShowFields;
        public String section = "基本信息";
        public boolean required;

        Field(String name, String type, String label) {
            this.name = name;
            this.type = type;
            this.label = label;
        }

        public Field option(String key, String label) {
            options.put(key, label);
            return this;
        }
    }

    /** An uploaded file. */
    public static class StoredFile {
        public final String id;
        public final String name;
        public final String contentType;
        public final byte[] data;

        StoredFile(String id, String name, String contentType, byte[] data) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final Map<String, Entity> entities = new LinkedHashMap<>();
    private final Map<String, Entity> byPrefix = new HashMap<>();
    private int nextPrefix = 100;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private String lastCode;
    private final Map<String, String> picCodes = new HashMap<>();
    private String lastPicCode;
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> menus = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> navMenus = new HashMap<>();
    private Map<String, Object> release;
    private final Random random = new Random();

    public Store() {
        defineEntity(ORGANIZATION, "001", "organizationId", "organizationName");
        // the app's prefixes: 030 business unit and 027 user (sharing lists), 004 follow-up (Activity), 011 approval, 734 report
        defineEntity(BUSINESS_UNIT, "030", "businessUnitId", "name");
        defineEntity(USER, "027", "userId", "userName");
        defineEntity(APPROVAL, "011", "approvalId", "approvalId");
        defineEntity(REPORT, "734", "reportId", "reportId");
        defineEntity(ANNOUNCEMENT, null, "noticeId", "title");
        defineEntity(MISSED_CALL, null, "entityId", "customName");

        Map<String, Object> org = newCompany(SEED_COMPANY, SEED_CUSTOMER_NO);
        org.put("originalNo", "02000000001");
        Map<String, Object> dept = newDepartment((String) org.get("organizationId"), SEED_DEPARTMENT);
        Map<String, Object> user = newUser(org, dept, SEED_USER_NAME, SEED_PASSWORD);
        user.put("emailAddress", SEED_EMAIL);
        user.put("email", SEED_EMAIL);
        user.put("mobilePhone", SEED_MOBILE);
        user.put("loginName", SEED_LOGIN_400);
        user.put("roleId", "admin");
    }

    // ---- entities ----

    /** Defines an entity; prefix null takes the next free three-digit prefix. */
    public synchronized Entity defineEntity(String name, String prefix, String idField, String labelField) {
        if (entities.containsKey(name)) {
            throw new IllegalStateException("entity defined twice: " + name);
        }
        if (prefix == null) {
            while (byPrefix.containsKey(String.format("%03d", nextPrefix))) {
                nextPrefix++;
            }
            prefix = String.format("%03d", nextPrefix++);
        } else if (byPrefix.containsKey(prefix)) {
            throw new IllegalStateException("id prefix taken: " + prefix);
        }
        Entity e = new Entity(name, prefix, idField, labelField);
        entities.put(name, e);
        byPrefix.put(prefix, e);
        return e;
    }

    public synchronized Entity entity(String name) {
        return entities.get(name);
    }

    /** Adds a form field to a defined entity; returns it for its options and settings. */
    public synchronized Field defineField(String entity, String name, String type, String label) {
        Entity e = entities.get(entity);
        if (e == null) {
            throw new IllegalArgumentException("unknown entity " + entity);
        }
        Field f = new Field(name, type, label);
        e.fields.add(f);
        return f;
    }

    /** An entity's form fields, in order (empty when none are defined). */
    public synchronized List<Field> fields(String entity) {
        Entity e = entities.get(entity);
        return e == null ? new ArrayList<Field>() : e.fields;
    }

    /** The live list of an entity's records (empty for an unknown entity). */
    public synchronized List<Map<String, Object>> rows(String entity) {
        Entity e = entities.get(entity);
        return e == null ? new ArrayList<Map<String, Object>>() : e.rows;
    }

    /**
     * Adds a record: gives it an id when its id field is empty, a createdOn when it has none and a
     * modifiedOn (its createdOn) when it has none.
     * Returns the stored map.
     */
    public synchronized Map<String, Object> insert(String entity, Map<String, Object> row) {
        Entity e = entities.get(entity);
        if (e == null) {
            throw new IllegalArgumentException("unknown entity " + entity);
        }
        Object id = row.get(e.idField);
        if (id == null || String.valueOf(id).isEmpty()) {
            row.put(e.idField, String.format("%s-%036d", e.prefix, e.next++));
        }
        if (!row.containsKey("createdOn")) {
            row.put("createdOn", now());
        }
        row.putIfAbsent("modifiedOn", row.get("createdOn"));
        e.rows.add(row);
        return row;
    }

    /** The record with this id in this entity, or null. */
    public synchronized Map<String, Object> find(String entity, String id) {
        Entity e = entities.get(entity);
        if (e == null || id == null) {
            return null;
        }
        for (Map<String, Object> r : e.rows) {
            if (id.equals(String.valueOf(r.get(e.idField)))) {
                return r;
            }
        }
        return null;
    }

    /** The record of any entity with this id, or null. */
    public synchronized Map<String, Object> findById(String id) {
        Entity e = entityOfId(id);
        return e == null ? null : find(e.name, id);
    }

    /** The entity an id belongs to (by its prefix), or null. */
    public synchronized Entity entityOfId(String id) {
        if (id == null || id.length() < 5 || id.charAt(3) != '-') {
            return null;
        }
        return byPrefix.get(id.substring(0, 3));
    }

    public synchronized boolean delete(String entity, String id) {
        Map<String, Object> r = find(entity, id);
        return r != null && entities.get(entity).rows.remove(r);
    }

    // ---- companies, departments, users ----

    /** A new company with the default menus. */
    public synchronized Map<String, Object> newCompany(String name, String customerNo) {
        Map<String, Object> org = new LinkedHashMap<>();
        org.put("organizationName", name);
        org.put("customerNo", customerNo == null ? "" : customerNo);
        org.put("certification", true);
        org.put("useCrm", 1);
        org.put("version", 1);
        org.put("customBusinessEntity", false);
        insert(ORGANIZATION, org);
        String orgId = (String) org.get("organizationId");
        List<Map<String, Object>> all = new ArrayList<>();
        for (String[] m : DEFAULT_MENUS) {
            all.add(menu(m[0], m[1]));
        }
        menus.put(orgId, all);
        List<Map<String, Object>> nav = new ArrayList<>();
        for (String[] g : NAV_GROUPS) {
            Map<String, Object> group = menu(g[0], g[1]);
            List<Map<String, Object>> children = new ArrayList<>();
            for (String child : Arrays.asList(g).subList(2, g.length)) {
                for (Map<String, Object> m : all) {
                    if (child.equals(m.get("menuName"))) {
                        children.add(m);
                    }
                }
            }
            group.put("children", children);
            nav.add(group);
        }
        navMenus.put(orgId, nav);
        return org;
    }

    private static Map<String, Object> menu(String name, String label) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("menuName", name);
        m.put("menuLabel", label);
        m.put("menuURL", "");
        m.put("menuIcon", "");
        m.put("isCustomEntity", false);
        return m;
    }

    public synchronized Map<String, Object> newDepartment(String organizationId, String name) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("name", name);
        d.put("organizationId", organizationId);
        d.put("parentBusinessUnitId", "");
        return insert(BUSINESS_UNIT, d);
    }

    /** A new user of this company and department; login names are set by the caller. */
    public synchronized Map<String, Object> newUser(Map<String, Object> org, Map<String, Object> dept,
                                                    String userName, String password) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userName", userName);
        u.put("password", password);
        u.put("organizationId", org.get("organizationId"));
        u.put("businessUnitId", dept.get("businessUnitId"));
        u.put("emailAddress", "");
        u.put("email", "");
        u.put("mobilePhone", "");
        u.put("loginName", "");
        u.put("roleId", "");
        u.put("myAvatar", "");
        u.put("isDeleted", 0);
        u.put("isDisabled", 0);
        u.put("upgraded", true);
        u.put("goldValue", 0);
        insert(USER, u);
        // a user owns his own record (the profile he edits)
        u.put("owningUser", u.get("userId"));
        return u;
    }

    public synchronized Map<String, Object> user(String userId) {
        return find(USER, userId);
    }

    /** The user whose e-mail, mobile number or login name is account (case-blind), or null. */
    public synchronized Map<String, Object> userByAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (Map<String, Object> u : rows(USER)) {
            for (String f : new String[]{"emailAddress", "mobilePhone", "loginName"}) {
                if (account.equalsIgnoreCase(String.valueOf(u.get(f)))) {
                    return u;
                }
            }
        }
        return null;
    }

    public synchronized Map<String, Object> organization(String id) {
        return find(ORGANIZATION, id);
    }

    /** The company's flat menu list (MobileNavMenu fields). */
    public synchronized List<Map<String, Object>> menus(String organizationId) {
        List<Map<String, Object>> m = menus.get(organizationId);
        return m == null ? new ArrayList<Map<String, Object>>() : m;
    }

    /** The company's 3.1 navigation menu: groups with children. */
    public synchronized List<Map<String, Object>> navMenus(String organizationId) {
        List<Map<String, Object>> m = navMenus.get(organizationId);
        return m == null ? new ArrayList<Map<String, Object>>() : m;
    }

    // ---- sessions ----

    public synchronized String newSession(String userId) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sid, userId);
        return sid;
    }

    public synchronized String sessionUser(String sid) {
        return sessions.get(sid);
    }

    // ---- security codes (SMS / e-mail) and picture codes ----

    /** A new six-digit code for this purpose and account (replaces an earlier one). */
    public synchronized String newCode(String purpose, String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + "|" + account.toLowerCase(), code);
        lastCodes.put(account.toLowerCase(), code);
        lastCode = code;
        return code;
    }

    /** Whether code is the one sent for this purpose and account; consume forgets it on success. */
    public synchronized boolean checkCode(String purpose, String account, String code, boolean consume) {
        if (account == null || code == null) {
            return false;
        }
        String key = purpose + "|" + account.toLowerCase();
        boolean ok = code.equals(codes.get(key));
        if (ok && consume) {
            codes.remove(key);
        }
        return ok;
    }

    /** The last code sent to this account (what the SMS or e-mail would carry), or null. */
    public synchronized String lastCode(String account) {
        return lastCodes.get(account.toLowerCase());
    }

    /** The last code sent to anyone, or null. */
    public synchronized String lastCode() {
        return lastCode;
    }

    /** A new four-character picture code for this page id. */
    public synchronized String newPicCode(String unique) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        picCodes.put(unique, sb.toString());
        lastPicCode = sb.toString();
        return sb.toString();
    }

    /** The last picture code shown, or null. */
    public synchronized String lastPicCode() {
        return lastPicCode;
    }

    /** The picture code shown for this page id, or null. */
    public synchronized String picCode(String unique) {
        return picCodes.get(unique);
    }

    public synchronized void forgetPicCode(String unique) {
        picCodes.remove(unique);
    }

    // ---- files ----

    public synchronized StoredFile saveFile(String name, String contentType, byte[] data) {
        return saveFile(UUID.randomUUID().toString().replace("-", ""), name, contentType, data);
    }

    /** Stores a file under an id given beforehand (an upload's reserved path). */
    public synchronized StoredFile saveFile(String id, String name, String contentType, byte[] data) {
        StoredFile f = new StoredFile(id, name == null || name.isEmpty() ? "file" : name,
                contentType == null ? "application/octet-stream" : contentType, data);
        files.put(id, f);
        return f;
    }

    public synchronized StoredFile file(String id) {
        return files.get(id);
    }

    // ---- app release (version check) ----

    /**
     * Publishes an app release: versionCode, versionName, remark, url of the apk, needUpdate
     * (0 = forced). Until one is published the version check reports the asking app's own version.
     */
    public synchronized void publishRelease(int versionCode, String versionName, String remark, String url, int needUpdate) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("versionCode", String.valueOf(versionCode));
        r.put("versionName", versionName);
        r.put("remark", remark);
        r.put("url", url);
        r.put("needUpdate", needUpdate);
        release = r;
    }

    public synchronized Map<String, Object> release() {
        return release;
    }

    // ---- time ----

    public static String now() {
        return format(new Date());
    }

    public static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, or 0 when it doesn't parse. */
    public static long millis(Object time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(time)).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
