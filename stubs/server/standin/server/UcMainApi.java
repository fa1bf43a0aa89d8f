// Stands in for the backend's start endpoints: login, 400-account upgrade, registration, security codes, password reset, version check, home to-do list, user lists.
package standin.server;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Replies are JSON objects; a refusal carries an "error" node (the app's parsers test
 * has("error")), plus the flag node a parser looks for (duplicateMobilePhone, inexistentMobilePhone,
 * ...). mobileApp/queryListView is generic over the Store's entities: other parts store their
 * records in the Store and get their lists from it.
 */
public class UcMainApi implements Api {

    /** Text of a wrong-password refusal: the app's string tips_password_error must be its start. */
    public static final String PASSWORD_ERROR = "密码错误";
    /**
     * organizationId travels DES-encrypted in the login reply (the app's DesUtil.decrypt reads it):
     * DES/ECB/PKCS5Padding under this 8-byte key, the cipher text in standard Base64.
     */
    public static final String DES_KEY = "StandIn8";

    static final Pattern MOBILE = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$");
    static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9]+([-_.%][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,5}$");

    private static final String REGISTER = "register";
    private static final String FIND_PASSWORD = "findPassword";
    /** How many items each to-do card gets. */
    private static final int TODO_ITEMS = 5;

    @Override
    public void register(StandInServer s) {
        s.handle("mobileApp/login", this::login);
        s.handle("mobileApp/upgrade", this::upgrade);
        s.handle("mobileApp/register", r -> sendRegisterCode(r, "mobilePhone"));
        s.handle("mobileApp/registerByEmail", r -> sendRegisterCode(r, "emailAddress"));
        s.handle("mobileApp/verifySecurityCode", r -> verifyCode(r, REGISTER, "mobilePhone"));
        s.handle("mobileApp/verifySecurityCodeByEmail", r -> verifyCode(r, REGISTER, "emailAddress"));
        s.handle("mobileApp/registerCompany", r -> registerCompany(r, "mobilePhone"));
        s.handle("mobileApp/registerCompanyByEmail", r -> registerCompany(r, "emailAddress"));
        s.handle("mobileApp/findPassword", r -> sendFindPasswordCode(r, "mobilePhone"));
        s.handle("mobileApp/findPasswordByEmail", r -> sendFindPasswordCode(r, "emailAddress"));
        s.handle("mobileApp/findPasswordVerifySecurityCode", r -> verifyCode(r, FIND_PASSWORD, "mobilePhone"));
        s.handle("mobileApp/findPasswordVerifySecurityCodeByEmail", r -> verifyCode(r, FIND_PASSWORD, "emailAddress"));
        s.handle("mobileApp/updateUserPassword", r -> updatePassword(r, "mobilePhone"));
        s.handle("mobileApp/updateUserPasswordByEmail", r -> updatePassword(r, "emailAddress"));
        s.handle("mobileApp/getCheckPic", this::checkPicture);
        s.handle("mobileApp/getLoginName", this::loginName);
        s.handle("mobileApp/checkVersion", this::checkVersion);
        s.handle("mobileApp/getToDoList", this::toDoList);
        s.handle("mobileApp/queryListView", this::queryListView);
        s.handle("mobileApp/getSettingInfo", this::settingInfo);
    }

    // ---- login ----

    /**
     * Two steps. Without flag: the account's server, {"distUrl": this server, "upgrade": "0"|"1"}
     * (a known account with the right password also gets its session and "sessionId"). With
     * flag=1: the password is checked and the user's data returned, or {"error": ...}.
     */
    private void login(Req r) {
        Store store = r.store();
        String password = r.param("password", "");
        Map<String, Object> user = loginUser(r);
        if (user == null) {
            r.json(Req.map("error", "帐号不存在"));
            return;
        }
        boolean upgraded = !Boolean.FALSE.equals(user.get("upgraded"));
        if (!"1".equals(r.param("flag"))) {
            Map<String, Object> reply = Req.map("distUrl", r.baseUrl(), "upgrade", upgraded ? "0" : "1");
            if (upgraded && password.equals(user.get("password")) && isActive(user)) {
                reply.put("sessionId", r.startSession((String) user.get("userId")));
            }
            r.json(reply);
            return;
        }
        if (!password.equals(user.get("password"))) {
            r.json(Req.map("error", PASSWORD_ERROR));
            return;
        }
        if (!isActive(user)) {
            r.json(Req.map("error", "帐号已被停用"));
            return;
        }
        if (!upgraded) {
            r.json(Req.map("upgrade", "1"));
            return;
        }
        Map<String, Object> org = store.organization((String) user.get("organizationId"));
        Map<String, Object> dept = store.find(Store.BUSINESS_UNIT, (String) user.get("businessUnitId"));
        Gson gson = new Gson();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("upgrade", "0");
        reply.put("certification", org.get("certification"));
        reply.put("userId", user.get("userId"));
        reply.put("organizationId", des((String) org.get("organizationId")));
        reply.put("userName", user.get("userName"));
        reply.put("businessUnitName", dept == null ? "" : dept.get("name"));
        reply.put("imgBucketDomain", r.baseUrl() + "img");
        reply.put("myAvatarUrl", user.get("myAvatar"));
        reply.put("roleId", user.get("roleId"));
        reply.put("organizationName", org.get("organizationName"));
        reply.put("customerNo", org.get("customerNo"));
        reply.put("vpcallFlag", false);
        reply.put("loginName", user.get("loginName"));
        reply.put("useCrm", org.get("useCrm"));
        reply.put("version", org.get("version"));
        reply.put("customBusinessEntity", org.get("customBusinessEntity"));
        reply.put("allMenu", gson.toJson(store.menus((String) org.get("organizationId"))));
        reply.put("navMenu3.1", gson.toJson(store.navMenus((String) org.get("organizationId"))));
        reply.put("sessionId", r.startSession((String) user.get("userId")));
        r.json(reply);
    }

    /** The user named by emailAddress, mobilePhone, s400, or userName with organizationName. */
    private static Map<String, Object> loginUser(Req r) {
        Store store = r.store();
        for (String key : new String[]{"emailAddress", "mobilePhone", "s400"}) {
            String account = r.param(key);
            if (account != null && !account.isEmpty()) {
                return store.userByAccount(account);
            }
        }
        String userName = r.param("userName"), orgName = r.param("organizationName");
        if (userName != null && orgName != null) {
            for (Map<String, Object> u : store.rows(Store.USER)) {
                Map<String, Object> org = store.organization((String) u.get("organizationId"));
                if (userName.equals(u.get("userName")) && org != null && orgName.equals(org.get("organizationName"))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static boolean isActive(Map<String, Object> user) {
        return !"1".equals(String.valueOf(user.get("isDeleted"))) && !"1".equals(String.valueOf(user.get("isDisabled")));
    }

    /** {s400, password} -> {"success": "1"} or {"error": ...} (read as Map<String,String>). */
    private void upgrade(Req r) {
        Map<String, Object> user = r.store().userByAccount(r.param("s400"));
        if (user == null) {
            r.json(Req.map("error", "帐号不存在"));
        } else if (!r.param("password", "").equals(user.get("password"))) {
            r.json(Req.map("error", PASSWORD_ERROR));
        } else {
            user.put("upgraded", true);
            r.json(Req.map("success", "1"));
        }
    }

    static String des(String text) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- registration ----

    /** {mobilePhone} or {emailAddress}: sends a registration code unless the account is taken. */
    private void sendRegisterCode(Req r, String key) {
        String account = r.param(key, "").trim();
        boolean mobile = "mobilePhone".equals(key);
        if (!(mobile ? MOBILE : MAIL).matcher(account).matches()) {
            r.json(Req.map("error", mobile ? "请输入正确的手机号码" : "请输入正确的邮箱"));
            return;
        }
        if (userByField(r.store(), key, account) != null) {
            r.json(Req.map("error", mobile ? "该手机号码已注册" : "该邮箱已注册",
                    mobile ? "duplicateMobilePhone" : "duplicateEmailAddress", "1"));
            return;
        }
        r.store().newCode(REGISTER, account);
        r.json(Req.map("status", 0));
    }

    /** {mobilePhone|emailAddress, securityCode}: {} when it is the code sent, else {"error"}. */
    private void verifyCode(Req r, String purpose, String key) {
        if (r.store().checkCode(purpose, r.param(key, "").trim(), r.param("securityCode", "").trim(), false)) {
            r.json(Req.map("status", 0));
        } else {
            r.json(Req.map("error", "验证码错误"));
        }
    }

    /**
     * {mobilePhone | emailAddress + phoneNumber, securityCode, userName, loginPassword,
     * organizationName}: a new company with one department and this user, who can then log in.
     */
    private void registerCompany(Req r, String key) {
        Store store = r.store();
        String account = r.param(key, "").trim();
        String code = r.param("securityCode", "").trim();
        String userName = r.param("userName", "").trim();
        String password = r.param("loginPassword", "");
        String orgName = r.param("organizationName", "").trim();
        String phone = "emailAddress".equals(key) ? r.param("phoneNumber", "").trim() : account;
        if (!store.checkCode(REGISTER, account, code, false)) {
            r.json(Req.map("error", "验证码错误"));
            return;
        }
        if (userName.isEmpty() || orgName.isEmpty()) {
            r.json(Req.map("error", "请填写公司名称和姓名"));
            return;
        }
        if (password.length() < 8 || password.contains(" ")) {
            r.json(Req.map("error", "密码长度不能小于8位且不能包含空格"));
            return;
        }
        if (!MOBILE.matcher(phone).matches()) {
            r.json(Req.map("error", "请输入正确的手机号码"));
            return;
        }
        for (Map<String, Object> u : store.rows(Store.USER)) {
            if (userName.equals(u.get("userName"))) {
                r.json(Req.map("error", "用户名已存在", "duplicateUserName", "1"));
                return;
            }
        }
        for (Map<String, Object> o : store.rows(Store.ORGANIZATION)) {
            if (orgName.equals(o.get("organizationName"))) {
                r.json(Req.map("error", "公司名称已存在", "duplicateOrgName", "1"));
                return;
            }
        }
        if (userByField(store, key, account) != null || userByField(store, "mobilePhone", phone) != null) {
            r.json(Req.map("error", "该帐号已注册", "duplicateMobilePhone", "1"));
            return;
        }
        Map<String, Object> org = store.newCompany(orgName, "");
        Map<String, Object> dept = store.newDepartment((String) org.get("organizationId"), orgName);
        Map<String, Object> user = store.newUser(org, dept, userName, password);
        user.put(key, account);
        user.put("mobilePhone", phone);
        user.put("loginName", account);
        user.put("roleId", "admin");
        store.checkCode(REGISTER, account, code, true);
        r.json(Req.map("status", 0, "userId", user.get("userId")));
    }

    private static Map<String, Object> userByField(Store store, String field, String value) {
        for (Map<String, Object> u : store.rows(Store.USER)) {
            if (value.equalsIgnoreCase(String.valueOf(u.get(field)))) {
                return u;
            }
        }
        return null;
    }

    // ---- forgotten password ----

    /** {mobilePhone} or {emailAddress}: a code for a known user, else inexistentMobilePhone "1". */
    private void sendFindPasswordCode(Req r, String key) {
        String account = r.param(key, "").trim();
        if (account.isEmpty() || userByField(r.store(), key, account) == null) {
            r.json(Req.map("error", "用户不存在", "inexistentMobilePhone", "1"));
            return;
        }
        r.store().newCode(FIND_PASSWORD, account);
        r.json(Req.map("status", 0));
    }

    /** {mobilePhone|emailAddress, securityCode, loginPassword}: sets the new password. */
    private void updatePassword(Req r, String key) {
        String account = r.param(key, "").trim();
        String password = r.param("loginPassword", "");
        Map<String, Object> user = userByField(r.store(), key, account);
        if (user == null || !r.store().checkCode(FIND_PASSWORD, account, r.param("securityCode", "").trim(), false)) {
            r.json(Req.map("error", "验证码错误"));
            return;
        }
        if (password.length() < 8 || password.contains(" ")) {
            r.json(Req.map("error", "密码长度不能小于8位且不能包含空格"));
            return;
        }
        r.store().checkCode(FIND_PASSWORD, account, r.param("securityCode", "").trim(), true);
        user.put("password", password);
        r.json(Req.map("status", 0));
    }

    /** ?unique=ID: a PNG showing a new picture code for that page. */
    private void checkPicture(Req r) throws Exception {
        String code = r.store().newPicCode(r.param("unique", ""));
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 36);
        Random noise = new Random();
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 6; i++) {
            g.drawLine(noise.nextInt(100), noise.nextInt(36), noise.nextInt(100), noise.nextInt(36));
        }
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 14, 27);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        r.bytes("image/png", out.toByteArray());
    }

    /**
     * {loginAccount, picCode, unique}: checks the picture code, then the account. Status 1 = found;
     * 6 = wrong picture code and 7 = no such account (the app's HttpTask treats both as failures).
     */
    private void loginName(Req r) {
        Store store = r.store();
        String unique = r.param("unique", "");
        String shown = store.picCode(unique);
        if (shown == null || !shown.equalsIgnoreCase(r.param("picCode", "").trim())) {
            r.json(Req.map("status", 6, "desc", "验证码错误"));
            return;
        }
        store.forgetPicCode(unique);
        Map<String, Object> user = store.userByAccount(r.param("loginAccount", "").trim());
        if (user == null) {
            r.json(Req.map("status", 7, "desc", "帐号不存在"));
            return;
        }
        r.json(Req.map("status", 1, "desc", "", "loginName", user.get("loginName")));
    }

    // ---- version check ----

    /**
     * {appvs, phonemodel, sdkvs, systemType} -> {"status":0, "body":{versionCode, versionName,
     * remark, url, needUpdate}}: the published release, or the asking app's own version when none
     * is published.
     */
    private void checkVersion(Req r) {
        Map<String, Object> release = r.store().release();
        Map<String, Object> body = new LinkedHashMap<>();
        if (release != null) {
            body.putAll(release);
        } else {
            body.put("versionCode", r.param("appvs"));
            body.put("versionName", "");
            body.put("remark", "");
            body.put("url", "");
            body.put("needUpdate", 1);
        }
        r.json(Req.map("status", 0, "body", body));
    }

    // ---- home page ----

    /** The logged-in user's to-do cards (HomeData). */
    private void toDoList(Req r) {
        Store store = r.store();
        Map<String, Object> me = r.user();
        if (me == null) {
            r.json(Req.map("status", 1, "error", "未登录"));
            return;
        }
        String myId = (String) me.get("userId");
        String orgId = (String) me.get("organizationId");

        List<Map<String, Object>> approvalsForMe = new ArrayList<>(), myApprovals = new ArrayList<>();
        for (Map<String, Object> a : newestFirst(ofOrg(store.rows(Store.APPROVAL), orgId))) {
            if (!"0".equals(String.valueOf(a.get("finished")))) {
                continue;
            }
            if (myId.equals(a.get("approverId"))) {
                approvalsForMe.add(pick(a, "approvalId", "createdOn", "finished", "systemTypeCode", "subTypeCode", "createdBy"));
            }
            if (myId.equals(a.get("createdBy"))) {
                myApprovals.add(pick(a, "approvalId", "createdOn", "finished", "systemTypeCode", "subTypeCode", "createdBy", "approverId"));
            }
        }

        List<Map<String, Object>> reportsForMe = new ArrayList<>(), myReports = new ArrayList<>();
        int myReportsUnread = 0;
        for (Map<String, Object> rep : newestFirst(ofOrg(store.rows(Store.REPORT), orgId))) {
            boolean draft = "0".equals(String.valueOf(rep.get("status")));
            if (myId.equals(rep.get("createdBy"))) {
                myReports.add(pick(rep, "reportId", "createdBy", "type", "status", "beginTime", "endTime"));
                if (!draft && list(rep.get("readBy")).isEmpty()) {
                    myReportsUnread++;
                }
            } else if (!draft && list(rep.get("receivers")).contains(myId) && !list(rep.get("readBy")).contains(myId)) {
                reportsForMe.add(pick(rep, "reportId", "createdBy", "type", "status", "beginTime", "endTime"));
            }
        }

        List<Map<String, Object>> unread = new ArrayList<>(), read = new ArrayList<>();
        for (Map<String, Object> n : newestFirst(ofOrg(store.rows(Store.ANNOUNCEMENT), orgId))) {
            (list(n.get("readBy")).contains(myId) ? read : unread).add(pick(n, "noticeId", "title"));
        }
        List<Map<String, Object>> announcements = new ArrayList<>(unread);
        announcements.addAll(read);

        List<Map<String, Object>> missCalls = new ArrayList<>();
        List<Map<String, Object>> calls = new ArrayList<>(store.rows(Store.MISSED_CALL));
        calls.sort(Comparator.comparing((Map<String, Object> c) -> String.valueOf(c.get("endTime"))).reversed());
        for (Map<String, Object> c : calls) {
            if (myId.equals(c.get("userId"))) {
                missCalls.add(pick(c, "entityId", "customName", "endTime", "phoneNo"));
            }
        }

        Map<String, Object> org = store.organization(orgId);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        reply.put("approvalsForMe", first(approvalsForMe));
        reply.put("myApprovals", first(myApprovals));
        reply.put("myReports", first(myReports));
        reply.put("reportsForMe", first(reportsForMe));
        reply.put("announcements", first(announcements));
        reply.put("missCalls", first(missCalls));
        reply.put("noReadNumOfReportForMe", reportsForMe.size());
        reply.put("noReadNumOfMyReport", myReportsUnread);
        reply.put("noReadNumOfAnnouncement", unread.size());
        reply.put("noApplyNumOfApprovalForMe", approvalsForMe.size());
        reply.put("noApplyNumOfMyApply", myApprovals.size());
        reply.put("companyCreatedOn", Store.millis(org.get("createdOn")));
        r.json(reply);
    }

    private static List<Map<String, Object>> ofOrg(List<Map<String, Object>> rows, String orgId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (orgId.equals(row.get("organizationId"))) {
                out.add(row);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> x) -> String.valueOf(x.get("createdOn"))).reversed());
        return rows;
    }

    private static List<Map<String, Object>> first(List<Map<String, Object>> rows) {
        return rows.size() <= TODO_ITEMS ? rows : rows.subList(0, TODO_ITEMS);
    }

    private static Map<String, Object> pick(Map<String, Object> row, String... fields) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : fields) {
            if (row.get(f) != null) {
                m.put(f, row.get(f));
            }
        }
        return m;
    }

    private static List<String> list(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof Collection) {
            for (Object x : (Collection<?>) o) {
                out.add(String.valueOf(x));
            }
        }
        return out;
    }

    /** {userId = the company's customer number} -> {"status":0, "originalNo"} of that company. */
    private void settingInfo(Req r) {
        String customerNo = r.param("userId", "");
        for (Map<String, Object> org : r.store().rows(Store.ORGANIZATION)) {
            if (!customerNo.isEmpty() && customerNo.equals(org.get("customerNo"))) {
                Object no = org.get("originalNo");
                r.json(Req.map("status", 0, "originalNo", no == null ? "" : no));
                return;
            }
        }
        r.json(Req.map("status", 1, "error", "没有该号码的设置"));
    }

    // ---- generic lists ----

    /**
     * {entityName, fieldNames (joined by "@@@"), criteria, firstResult, maxResults} over the Store's
     * records of the user's company -> {"entityName", "entityLabel", "fieldList":[{fieldName,
     * displayLabel}], "data":[{field: text}], "totalCount"}. A field holding another record's id
     * is shown as that record's label, with the id in "field-value"; the record's own id field is
     * always there. Passwords are never listed.
     */
    private void queryListView(Req r) {
        Store store = r.store();
        Map<String, Object> me = r.user();
        if (me == null) {
            r.json(Req.map("error", "未登录"));
            return;
        }
        Store.Entity e = store.entity(r.param("entityName", ""));
        if (e == null) {
            r.json(Req.map("error", "未知的实体: " + r.param("entityName", "")));
            return;
        }
        Criteria criteria;
        try {
            criteria = new Criteria(r.param("criteria", ""));
        } catch (IllegalArgumentException ex) {
            r.json(Req.map("error", ex.getMessage()));
            return;
        }
        Object orgId = me.get("organizationId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.rows(e.name)) {
            if ((!row.containsKey("organizationId") || orgId.equals(row.get("organizationId"))) && criteria.matches(row)) {
                rows.add(row);
            }
        }
        if (criteria.order() != null) {
            rows.sort(criteria.order());
        }
        int total = rows.size();
        int from = Math.max(0, r.intParam("firstResult", 0));
        int max = r.intParam("maxResults", 0);
        int to = max <= 0 ? total : Math.min(total, from + max);
        rows = from >= total ? new ArrayList<Map<String, Object>>() : rows.subList(from, to);

        List<String> fields = new ArrayList<>();
        for (String f : r.param("fieldNames", "").split("@@@")) {
            if (!f.trim().isEmpty()) {
                fields.add(f.trim());
            }
        }
        List<Map<String, Object>> fieldList = new ArrayList<>();
        for (String f : fields) {
            fieldList.add(Req.map("fieldName", f, "displayLabel", f));
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, String> out = new LinkedHashMap<>();
            out.put(e.idField, String.valueOf(row.get(e.idField)));
            for (String f : fields.isEmpty() ? new ArrayList<>(row.keySet()) : fields) {
                if (!"password".equals(f) && !f.equals(e.idField)) {
                    putField(store, out, f, row.get(f));
                }
            }
            data.add(out);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("entityName", e.name);
        reply.put("entityLabel", e.name);
        reply.put("fieldList", fieldList);
        reply.put("data", data);
        reply.put("totalCount", total);
        r.json(reply);
    }

    /** One field as text; a reference to another record becomes its label plus "f-value". */
    static void putField(Store store, Map<String, String> out, String f, Object v) {
        if (v instanceof String) {
            Store.Entity ref = store.entityOfId((String) v);
            Map<String, Object> target = ref == null ? null : store.find(ref.name, (String) v);
            if (target != null) {
                Object label = target.get(ref.labelField);
                out.put(f, label == null ? "" : String.valueOf(label));
                out.put(f + "-value", (String) v);
                return;
            }
        }
        if (v instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            for (Object x : (Collection<?>) v) {
                sb.append(sb.length() == 0 ? "" : ",").append(x);
            }
            out.put(f, sb.toString());
        } else {
            out.put(f, v == null ? "" : String.valueOf(v));
        }
    }
}
