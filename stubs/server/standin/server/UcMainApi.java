// Stands in for the backend's start and main-screen endpoints: login, registration, codes, passwords, home page and dashboard, generic records and forms, privileges, directory, profile, account security and centre, QR login, uploads.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Replies are JSON objects; a refusal carries an "error" node (the app's parsers test
 * has("error")), plus the flag node a parser looks for (duplicateMobilePhone, inexistentMobilePhone,
 * ...). mobileApp/queryListView is generic over the Store's entities: other parts store their
 * records in the Store and get their lists from it; an entity's form fields (Store.defineField)
 * give the layout queries their forms and the lists their pick-list labels and dates. A request
 * that needs a session and has none gets HTTP 403, the app's session-expired code.
 */
public class UcMainApi implements Api {

    /** Text of a wrong-password refusal: the app's string tips_password_error must be its start. */
    public static final String PASSWORD_ERROR = "密码错误";
    /**
     * organizationId travels DES-encrypted in the login reply (the app's utils/DesUtil.decrypt reads
     * it): DES/ECB/PKCS5Padding under this 8-byte key (DesUtil.KEY), the cipher text in Base64
     * without line breaks.
     */
    public static final String DES_KEY = "uc-login";

    static final Pattern MOBILE = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$");
    /** A fixed-line number, area code first ("0571-88886666"): the feedback form takes one as the contact. */
    static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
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

        Store store = s.store();
        defineUserForm(store);
        defineChanceForm(store);
        store.defineEntity(QR_LOGIN, null, "qrLoginId", "code");
        store.defineEntity(UPLOAD_TICKET, null, "uploadTicketId", "fileName");
        store.defineEntity(FEEDBACK, null, "feedbackId", "content");
        // a colleague's goods bought with gold, waiting for its approver (the app opens ids "225-...")
        store.defineEntity(GOLD_EXCHANGE, "225", "logId", "descrition");
        s.handle("mobileApp/getGoldExchangeApprovalInfo", this::goldExchange);
        s.handle("mobileApp/approvalGoldExchange", this::approveGoldExchange);

        // generic records and their form
        // (mobileApp/create, update, delete, the related-record and privilege checks are CrmApi's)
        s.handle("mobileApp/queryLayout", refusing(this::queryLayout));
        s.handle("mobileApp/queryLayoutFields", refusing(this::queryLayoutFields));
        s.handle("mobileApp/queryEditableLayout", refusing(this::queryEditableLayout));
        s.handle("mobileApp/createWithDetail", refusing(this::createWithDetail));
        s.handle("mobileApp/updateWithDetail", refusing(this::updateWithDetail));
        // the home page's sales dashboard
        s.handle("statistics/HomeStatistics", this::homeStatistics);
        s.handle("statistics/SalesFunnel", this::salesFunnel);
        s.handle("statistics/getSaleTotal", this::saleTotal);
        s.handle("statistics/getSaleAchievement", this::saleAchievement);
        // the colleague directory
        s.handle("sungoinapi/dept/getDeptInfo", this::deptInfo);
        s.handle("sungoinapi/dept/childDeptAndUserForNoticeAll", this::childDeptAndUsers);
        s.handle("sungoinapi/dept/getAllDept", this::allDepts);
        // the mine tab and profiles
        s.handle("mobileCircle/getNewDynamic", this::newDynamic);
        s.handle("mobileCircle/getUserLastImgVideoDynamic", this::lastImgVideoDynamic);
        s.handle("mobileApp/uploadImage", refusing(r -> uploadParams(r, true)));
        s.handle("mobileApp/uploadFile", refusing(r -> uploadParams(r, false)));
        s.handle(UPLOAD_PATH, this::uploadTo);
        s.handle("mobileApp/downloadFile", refusing(this::downloadParams));
        // account security, settings, account centre
        s.handle("mobileApp/validateOldPassword", this::validateOldPassword);
        s.handle("usersetting/resetPassword", this::changePassword);
        s.handle("mobileApp/getSecurityCode", this::bindCode);
        s.handle("mobileApp/bindMobileOrEmail", this::bindMobileOrEmail);
        s.handle("mobileApp/getBindPhoneAndEmail", this::bindPhoneAndEmail);
        s.handle("mobileApp/feedBack", this::feedback);
        s.handle("platform/http/common/gthCommonApi/accountCenter.do", this::accountCenter);
        // scan a QR code to log in on a PC
        s.handle("sungoinapi/qr/createCode", this::qrCreate);
        s.handle("sungoinapi/qr/getState", this::qrState);
        s.handle("sungoinapi/qr/scanLogin", this::qrScan);
        s.handle("sungoinapi/qr/confirmLogin", r -> qrConfirm(r, false));
        s.handle("sungoinapi/qr/confirmeIMLogin", r -> qrConfirm(r, true));
        s.handle("sungoinapi/qr/cancelConfirm", this::qrCancel);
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
        reply.put("vpcallFlag", Boolean.TRUE.equals(org.get("vpcallFlag")));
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
        if ("emailAddress".equals(key)) {
            user.put("email", account);
        }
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
        Map<String, Object> me = me(r);
        if (me == null) {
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
                if (!draft && CrmApi.list(rep.get("readBy")).isEmpty()) {
                    myReportsUnread++;
                }
            } else if (!draft && CrmApi.list(rep.get("receivers")).contains(myId) && !CrmApi.list(rep.get("readBy")).contains(myId)) {
                reportsForMe.add(pick(rep, "reportId", "createdBy", "type", "status", "beginTime", "endTime"));
            }
        }

        List<Map<String, Object>> unread = new ArrayList<>(), read = new ArrayList<>();
        for (Map<String, Object> n : newestFirst(ofOrg(store.rows(Store.ANNOUNCEMENT), orgId))) {
            (CrmApi.list(n.get("readBy")).contains(myId) ? read : unread).add(pick(n, "noticeId", "title"));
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
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        // the task list asks for "Task": tasks are activities (its criteria picks systemTypeCode 4)
        String entityName = "Task".equals(r.param("entityName")) ? "Activity" : r.param("entityName", "");
        Store.Entity e = store.entity(entityName);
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
                    Object v = row.get(f);
                    if (v == null && Store.USER.equals(e.name) && "businessUnitTree".equals(f)) {
                        v = deptTree(store, (String) row.get("businessUnitId"));
                    }
                    if (v == null && OaApi.FOLDER.equals(e.name) && "fileCount".equals(f)) {
                        // the documents in the folder (its row reads "N个文件")
                        int n = 0;
                        for (Map<String, Object> d : store.rows(OaApi.DOCUMENT)) {
                            n += row.get(e.idField).equals(d.get("folderId")) ? 1 : 0;
                        }
                        v = n;
                    }
                    putField(store, e, out, f, v);
                }
            }
            if ("Activity".equals(e.name)) {
                // the type's name, which titles and rows show beside the type code
                out.put("systemTypeCode-label", CrmApi.typeLabel(CrmApi.intOf(row.get("systemTypeCode"))));
                if (row.get("trackProgress") == null || "".equals(row.get("trackProgress"))) {
                    // each has a stage (the edit screen reads its key as a number): one stored without a stage has the pick list's first
                    putField(store, e, out, "trackProgress", String.valueOf(CrmApi.SCHEDULES[0][0]));
                }
                // the activity list shows whether the asking user liked each one (MyLike rows are CrmApi's)
                out.put("myLikeFlag", "0");
                out.put("myLikeId", "");
                for (Map<String, Object> like : store.rows("MyLike")) {
                    if (out.get(e.idField).equals(String.valueOf(like.get("objectId"))) && me.get("userId").equals(like.get("createdBy"))) {
                        out.put("myLikeFlag", "1");
                        out.put("myLikeId", String.valueOf(like.get(store.entity("MyLike").idField)));
                    }
                }
            }
            data.add(out);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("entityName", e.name);
        reply.put("entityLabel", e.name);
        reply.put("fieldList", fieldList);
        reply.put("data", data);
        if ("Account".equals(e.name)) {
            // each account's contacts (the list's call button and the account/contact picker read them): {accountId: [contact]}
            Map<String, List<Map<String, String>>> contacts = new LinkedHashMap<>();
            for (Map<String, String> a : data) {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, Object> c : store.rows("Contact")) {
                    if (a.get(e.idField).equals(String.valueOf(c.get("accountId")))) {
                        Map<String, String> one = new LinkedHashMap<>();
                        for (String f : new String[]{"contactId", "contactName", "mobilePhone", "phone"}) {
                            one.put(f, c.get(f) == null ? "" : String.valueOf(c.get(f)));
                        }
                        list.add(one);
                    }
                }
                contacts.put(a.get(e.idField), list);
            }
            reply.put("contacts", contacts);
        }
        reply.put("totalCount", total);
        r.json(reply);
    }

    /** One field as text; a reference to another record becomes its label plus "f-value". */
    static void putField(Store store, Map<String, String> out, String f, Object v) {
        putField(store, null, out, f, v);
    }

    /**
     * One field of a record of entity e (may be null) as text: a PickList field of e's form is
     * shown by its option label with the key in "f-value", a DatePicker kept as milliseconds as a
     * date; a reference to another record becomes its label plus "f-value".
     */
    static void putField(Store store, Store.Entity e, Map<String, String> out, String f, Object v) {
        Store.Field field = e == null ? null : field(store, e.name, f);
        if (field != null && "DatePicker".equalsIgnoreCase(field.type) && v instanceof String) {
            v = dateText((String) v, field.dateType);
        }
        if (field != null && "PickList".equalsIgnoreCase(field.type) && v != null && !(v instanceof Collection)) {
            String key = String.valueOf(v);
            String label = field.options.get(key);
            out.put(f, label == null ? key : label);
            out.put(f + "-value", key);
            return;
        }
        if (v instanceof String) {
            Store.Entity ref = store.entityOfId((String) v);
            Map<String, Object> target = ref == null ? null : store.find(ref.name, (String) v);
            if (target != null) {
                out.put(f, label(ref, target));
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

    // ---- session, refusals ----

    /** The logged-in user, or null after replying 403 (the app's session-expired code: it logs in again). */
    static Map<String, Object> me(Req r) {
        Map<String, Object> me = r.user();
        if (me == null) {
            r.status(403).text("未登录");
        }
        return me;
    }

    static boolean isAdmin(Map<String, Object> user) {
        return "admin".equals(user.get("roleId"));
    }

    /** A request the server turns down: the reply is {"error": message}. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** A handler whose Refused becomes the app's error node. */
    static StandInServer.Handler refusing(StandInServer.Handler h) {
        return r -> {
            try {
                h.handle(r);
            } catch (Refused e) {
                if (!r.replied()) {
                    r.json(Req.map("error", e.getMessage()));
                }
            }
        };
    }

    // ---- generic records ----

    /** Entities that createWithDetail doesn't make (companies and users come from registration). */
    private static final Set<String> NOT_CREATED = new HashSet<>(Arrays.asList(Store.ORGANIZATION, Store.USER));
    /** Fields the server keeps: a sent value is ignored. */
    private static final Set<String> KEPT = new HashSet<>(Arrays.asList(
            "organizationId", "password", "createdBy", "createdOn", "modifiedBy", "modifiedOn", "roleId"));
    /** A user's login names and counters change through their own endpoints only. */
    private static final Set<String> USER_KEPT = new HashSet<>(Arrays.asList(
            "mobilePhone", "email", "emailAddress", "loginName", "upgraded", "goldValue"));
    /** What only an administrator changes on a user. */
    private static final Set<String> USER_ADMIN = new HashSet<>(Arrays.asList("isDeleted", "isDisabled", "businessUnitId", "jobTitle"));

    /** The profile's form: gender a pick list (1 男, 2 女), birthday a date, the department a lookup. */
    private static void defineUserForm(Store store) {
        store.defineField(Store.USER, "userName", "Text", "姓名").required = true;
        store.defineField(Store.USER, "gender", "PickList", "性别").option("1", "男").option("2", "女");
        store.defineField(Store.USER, "birthday", "DatePicker", "生日").dateType = "Date";
        Store.Field dept = store.defineField(Store.USER, "businessUnitId", "Lookup", "部门");
        dept.lookupEntity = Store.BUSINESS_UNIT;
        dept.lookupShowFields = "name";
        store.defineField(Store.USER, "jobTitle", "Text", "职位");
        store.defineField(Store.USER, "mobilePhone", "Text", "手机").section = "联系方式";
        store.defineField(Store.USER, "email", "Text", "邮箱").section = "联系方式";
        store.defineField(Store.USER, "workPhone", "Text", "工作电话").section = "联系方式";
        store.defineField(Store.USER, "QQ", "Text", "QQ").section = "联系方式";
        store.defineField(Store.USER, "weibo", "Text", "微博").section = "联系方式";
        store.defineField(Store.USER, "introduceSelf", "TextArea", "自我介绍").section = "自我介绍";
    }

    /**
     * The sales opportunity's form (the CRM part keeps the records, CrmApi.META names the same
     * fields): the dashboard reads its stage names from the stage pick list.
     */
    private static void defineChanceForm(Store store) {
        if (store.entity(CHANCE) == null) {
            store.defineEntity(CHANCE, null, "chanceId", "chanceName");
        }
        store.defineField(CHANCE, "chanceName", "Text", "机会名称").required = true;
        Store.Field account = store.defineField(CHANCE, "accountId", "Lookup", "客户");
        account.lookupEntity = "Account";
        account.lookupShowFields = "accountName";
        account.required = true;
        store.defineField(CHANCE, "amount", "Money", "金额");
        store.defineField(CHANCE, STAGE, "PickList", "阶段").option("1", "初步洽谈").option("2", "需求确定")
                .option("3", "方案报价").option(WON_STAGE, "赢单").option("5", "输单");
        store.defineField(CHANCE, "expectedDate", "DatePicker", "预计成交日期").dateType = "Date";
        store.defineField(CHANCE, "description", "TextArea", "备注");
    }

    static Store.Field field(Store store, String entity, String name) {
        for (Store.Field f : store.fields(entity)) {
            if (f.name.equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** A record's label: its entity's label field, else name, subject, title or content. */
    static String label(Store.Entity e, Map<String, Object> row) {
        for (String f : new String[]{e.labelField, "name", "subject", "title", "content"}) {
            Object v = row.get(f);
            if (v != null && !String.valueOf(v).isEmpty()) {
                return String.valueOf(v);
            }
        }
        return "";
    }

    /** The entity of this name; one not yet known is defined with id field "<name>Id" and label "<name>Name". */
    static Store.Entity entityFor(Store store, String name) {
        Store.Entity e = store.entity(name);
        if (e == null && name.matches("[A-Za-z][A-Za-z0-9_]*")) {
            String base = Character.toLowerCase(name.charAt(0)) + name.substring(1);
            e = store.defineEntity(name, null, base + "Id", base + "Name");
        }
        return e;
    }

    /** A JSON text parameter as a map of texts, lists and maps. */
    static Map<String, Object> jsonObjectParam(Req r, String name) {
        JsonElement el;
        try {
            el = r.jsonParam(name);
        } catch (RuntimeException e) {
            throw new Refused(name + "不是有效的JSON");
        }
        if (el == null || !el.isJsonObject()) {
            throw new Refused("没有提交" + name);
        }
        return jsonMap(el.getAsJsonObject());
    }

    static Map<String, Object> jsonMap(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            m.put(e.getKey(), jsonValue(e.getValue()));
        }
        return m;
    }

    static Object jsonValue(JsonElement v) {
        if (v == null || v.isJsonNull()) {
            return null;
        }
        if (v.isJsonPrimitive()) {
            return v.getAsString();
        }
        if (v.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement x : v.getAsJsonArray()) {
                list.add(jsonValue(x));
            }
            return list;
        }
        return jsonMap(v.getAsJsonObject());
    }

    /**
     * Copies sent fields onto a record. The customizable forms send "Entity.field" keys (those of
     * another entity are skipped), a reference's id in "field-value" and its text in
     * "field-dValue" (skipped). The id and the server's own fields are skipped; a time sent as
     * milliseconds (a date of the entity's form, or a field named *Time or *On) is stored as text.
     */
    static void apply(Store store, Store.Entity e, Map<String, Object> row, Map<String, Object> data, Map<String, Object> me) {
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<String, Object> en : data.entrySet()) {
            String k = en.getKey();
            int dot = k.indexOf('.');
            if (dot > 0) {
                if (!k.substring(0, dot).equals(e.name)) {
                    continue;
                }
                k = k.substring(dot + 1);
            }
            if (k.endsWith("-dValue")) {
                continue;
            }
            if (k.endsWith("-value")) {
                k = k.substring(0, k.length() - "-value".length());
            } else if (data.containsKey(k + "-value") || data.containsKey(e.name + "." + k + "-value")) {
                continue;
            }
            plain.put(k, en.getValue());
        }
        for (Map.Entry<String, Object> en : plain.entrySet()) {
            String k = en.getKey();
            if (k.isEmpty() || k.equals(e.idField) || KEPT.contains(k)
                    || (Store.USER.equals(e.name) && (USER_KEPT.contains(k) || (!isAdmin(me) && USER_ADMIN.contains(k))))) {
                continue;
            }
            Object v = en.getValue();
            Store.Field f = field(store, e.name, k);
            if (v instanceof String && f != null && "DatePicker".equalsIgnoreCase(f.type)) {
                v = dateText((String) v, f.dateType);
            } else if (v instanceof String && (k.endsWith("Time") || k.endsWith("On"))) {
                v = dateText((String) v, "Datetime");
            }
            row.put(k, v);
        }
    }

    /** Milliseconds as "yyyy-MM-dd" (dateType Date) or "yyyy-MM-dd HH:mm:ss"; other text unchanged. */
    static String dateText(String v, String dateType) {
        if (!v.trim().matches("-?\\d{9,}")) {
            return v;
        }
        Date d = new Date(Long.parseLong(v.trim()));
        return new SimpleDateFormat("Date".equalsIgnoreCase(dateType) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** The checks of the entity's form: required fields filled, pick-list values among the options. */
    static void check(Store store, Store.Entity e, Map<String, Object> row) {
        for (Store.Field f : store.fields(e.name)) {
            Object v = row.get(f.name);
            if (f.required && Criteria.isEmpty(v)) {
                throw new Refused(f.label + "不能为空");
            }
            if ("PickList".equalsIgnoreCase(f.type) && !f.options.isEmpty() && !Criteria.isEmpty(v)
                    && !f.options.containsKey(String.valueOf(v))) {
                throw new Refused(f.label + "的值无效");
            }
        }
    }

    /** A record of the user's company by id (in entity e when given), or Refused. */
    static Map<String, Object> ownRecord(Store store, Store.Entity e, String id, Map<String, Object> me) {
        Map<String, Object> row = e == null ? store.findById(id) : store.find(e.name, id);
        if (row == null || (row.containsKey("organizationId") && !me.get("organizationId").equals(row.get("organizationId")))) {
            throw new Refused("记录不存在");
        }
        return row;
    }

    /** Whether the user owns or made the record; a user record is its user's own. */
    static boolean ownedBy(Map<String, Object> row, Map<String, Object> user) {
        Object myId = user.get("userId");
        return myId.equals(row.get("owningUser")) || myId.equals(row.get("createdBy")) || myId.equals(row.get("userId"));
    }

    /**
     * {entityName, entityData (JSON), relativeId, detailData (JSON list)} -> {"status":0,
     * "entityId"}: a record of the customizable forms (GenericActivity) and its detail rows. The
     * record joins the user's company, owned and made by the user; an entity not yet known is
     * defined on first use. Detail rows go to the entity named by their id field ("quoteDetailId"
     * -> QuoteDetail), each with the master's id field.
     */
    private void createWithDetail(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String name = r.param("entityName", "");
        if (NOT_CREATED.contains(name)) {
            throw new Refused("不能新建" + name);
        }
        Store.Entity e = entityFor(store, name);
        if (e == null) {
            throw new Refused("未知的实体: " + name);
        }
        Map<String, Object> data = jsonObjectParam(r, "entityData");
        Map<String, Object> row = new LinkedHashMap<>();
        Object givenId = data.get(e.idField);
        if (!Criteria.isEmpty(givenId)) {
            if (store.find(e.name, String.valueOf(givenId)) != null) {
                throw new Refused("记录已存在");
            }
            row.put(e.idField, String.valueOf(givenId));
        }
        apply(store, e, row, data, me);
        String relativeId = r.param("relativeId", "");
        if (!relativeId.isEmpty()) {
            row.put("relativeId", relativeId);
        }
        row.put("organizationId", me.get("organizationId"));
        if (Criteria.isEmpty(row.get("owningUser"))) {
            row.put("owningUser", me.get("userId"));
        }
        row.put("createdBy", me.get("userId"));
        check(store, e, row);
        List<Map<String, Object>> details = detailRows(r);
        store.insert(e.name, row);
        row.put("modifiedOn", row.get("createdOn"));
        String id = String.valueOf(row.get(e.idField));
        if (details != null) {
            saveDetails(store, e, id, details, me);
        }
        r.json(Req.map("status", 0, "entityId", id));
    }

    private static List<Map<String, Object>> detailRows(Req r) {
        String text = r.param("detailData", "");
        if (text.trim().isEmpty()) {
            return null;
        }
        JsonElement el;
        try {
            el = JsonParser.parseString(text);
        } catch (RuntimeException ex) {
            throw new Refused("detailData不是有效的JSON");
        }
        if (!el.isJsonArray()) {
            throw new Refused("detailData不是列表");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement x : el.getAsJsonArray()) {
            if (x.isJsonObject()) {
                rows.add(jsonMap(x.getAsJsonObject()));
            }
        }
        return rows;
    }

    /** Replaces the master's detail rows with these. */
    private static void saveDetails(Store store, Store.Entity master, String masterId, List<Map<String, Object>> details,
                                    Map<String, Object> me) {
        Store.Entity de = null;
        for (Map<String, Object> d : details) {
            for (String k : d.keySet()) {
                if (de == null && k.endsWith("DetailId") && k.length() > "Id".length()) {
                    String base = k.substring(0, k.length() - 2);
                    de = entityFor(store, Character.toUpperCase(base.charAt(0)) + base.substring(1));
                }
            }
        }
        if (de == null) {
            de = entityFor(store, master.name + "Detail");
        }
        List<Map<String, Object>> old = new ArrayList<>();
        for (Map<String, Object> row : store.rows(de.name)) {
            if (masterId.equals(row.get(master.idField))) {
                old.add(row);
            }
        }
        store.rows(de.name).removeAll(old);
        for (Map<String, Object> d : details) {
            Map<String, Object> row = new LinkedHashMap<>();
            Object id = d.get(de.idField);
            if (!Criteria.isEmpty(id)) {
                row.put(de.idField, String.valueOf(id));
            }
            apply(store, de, row, d, me);
            row.put(master.idField, masterId);
            row.put("organizationId", me.get("organizationId"));
            row.put("createdBy", me.get("userId"));
            store.insert(de.name, row);
        }
    }

    /**
     * {entityName, entityData (JSON with the record's id field, or entityId), detailData (JSON list,
     * replacing the detail rows when sent)} -> {"status":0, "entityId"}. The owner, the maker, a
     * user it is shared with or an administrator changes a record; a user only his own profile.
     */
    private void updateWithDetail(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Store.Entity e = store.entity(r.param("entityName", ""));
        if (e == null) {
            throw new Refused("未知的实体: " + r.param("entityName", ""));
        }
        Map<String, Object> data = jsonObjectParam(r, "entityData");
        Object id = data.get(e.idField);
        if (Criteria.isEmpty(id)) {
            id = data.get(e.name + "." + e.idField);
        }
        if (Criteria.isEmpty(id)) {
            id = r.param("entityId");
        }
        if (Criteria.isEmpty(id)) {
            throw new Refused("没有记录的" + e.idField);
        }
        Map<String, Object> row = ownRecord(store, e, String.valueOf(id), me);
        if (!isAdmin(me) && !ownedBy(row, me) && !CrmApi.list(row.get("sharedUserIds")).contains(String.valueOf(me.get("userId")))) {
            throw new Refused("没有编辑权限");
        }
        Map<String, Object> changed = new LinkedHashMap<>(row);
        apply(store, e, changed, data, me);
        check(store, e, changed);
        List<Map<String, Object>> details = detailRows(r);
        row.putAll(changed);
        row.put("modifiedBy", me.get("userId"));
        row.put("modifiedOn", Store.now());
        if (details != null) {
            saveDetails(store, e, String.valueOf(id), details, me);
        }
        r.json(Req.map("status", 0, "entityId", String.valueOf(id)));
    }

    /**
     * An entity's form: its defined fields, else a Text field for every field its records of the
     * company hold; then a Text field for each extra name the form lacks.
     */
    static List<Store.Field> form(Store store, Store.Entity e, Map<String, Object> me, List<String> extra) {
        List<Store.Field> fields = new ArrayList<>(store.fields(e.name));
        Set<String> names = new LinkedHashSet<>();
        if (fields.isEmpty()) {
            for (Map<String, Object> x : store.rows(e.name)) {
                if (me.get("organizationId").equals(x.get("organizationId"))) {
                    names.addAll(x.keySet());
                }
            }
            names.removeAll(KEPT);
            names.remove(e.idField);
        }
        names.addAll(extra);
        for (Store.Field f : fields) {
            names.remove(f.name);
        }
        for (String n : names) {
            if (!n.isEmpty() && !n.endsWith("-value")) {
                fields.add(new Store.Field(n, "Text", n));
            }
        }
        return fields;
    }

    /** A field as the app's LayoutField: fieldName, fieldType, displayLabel and its type's settings. */
    static Map<String, Object> layoutField(Store store, Store.Field f) {
        Map<String, Object> out = Req.map("fieldName", f.name, "fieldType", f.type, "displayLabel", f.label);
        if ("TextArea".equalsIgnoreCase(f.type)) {
            out.put("rows", "3");
        } else if ("PickList".equalsIgnoreCase(f.type)) {
            out.put("options", f.options);
        } else if ("DatePicker".equalsIgnoreCase(f.type)) {
            out.put("dateType", f.dateType == null ? "Datetime" : f.dateType);
        } else if ("Lookup".equalsIgnoreCase(f.type)) {
            Store.Entity target = store.entity(f.lookupEntity);
            out.put("lookupEntity", f.lookupEntity);
            out.put("lookupShowFields", f.lookupShowFields != null ? f.lookupShowFields : target == null ? "" : target.labelField);
        }
        return out;
    }

    /** A record's values of these fields as the forms read them (labels, "f-value" keys), with its id. */
    static Map<String, String> formData(Store store, Store.Entity e, Map<String, Object> row, List<Store.Field> fields) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(e.idField, String.valueOf(row.get(e.idField)));
        for (Store.Field f : fields) {
            putField(store, e, data, f.name, row.get(f.name));
        }
        return data;
    }

    static List<String> names(String joined) {
        List<String> out = new ArrayList<>();
        for (String n : joined.split("@@@")) {
            if (!n.trim().isEmpty()) {
                out.add(n.trim());
            }
        }
        return out;
    }

    private static Store.Entity knownEntity(Req r) {
        Store.Entity e = r.store().entity(r.param("entityName", ""));
        if (e == null) {
            throw new Refused("未知的实体: " + r.param("entityName", ""));
        }
        return e;
    }

    /**
     * {entityName[, entityId][, layoutName][, onlyLayout]} -> {"contentType":"MobileLayoutJsonEntity",
     * "entityName", "data":{field: text, "f-value": key or id}, "sections":[{sectionLabel,
     * fields:[LayoutField]}]}, sections by the fields' section. onlyLayout (or no entityId) gives
     * empty data.
     */
    private void queryLayout(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Store.Entity e = knownEntity(r);
        String entityId = r.param("entityId", "");
        boolean onlyLayout = "true".equalsIgnoreCase(r.param("onlyLayout", "")) || entityId.isEmpty();
        Map<String, Object> row = onlyLayout ? null : ownRecord(store, e, entityId, me);
        List<Store.Field> fields = form(store, e, me, new ArrayList<String>());
        Map<String, Map<String, Object>> sections = new LinkedHashMap<>();
        for (Store.Field f : fields) {
            Map<String, Object> section = sections.computeIfAbsent(f.section, k -> Req.map("sectionLabel", k, "fields", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) section.get("fields");
            list.add(layoutField(store, f));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("contentType", "MobileLayoutJsonEntity");
        reply.put("entityName", e.name);
        reply.put("data", row == null ? new LinkedHashMap<String, String>() : formData(store, e, row, fields));
        reply.put("sections", new ArrayList<>(sections.values()));
        r.json(reply);
    }

    /** {entityName} -> {fieldName: LayoutField}: every field of the entity's form (EditableLayoutActivity). */
    private void queryLayoutFields(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store.Entity e = knownEntity(r);
        Map<String, Object> reply = new LinkedHashMap<>();
        for (Store.Field f : form(r.store(), e, me, names(r.param("fieldNames", "")))) {
            reply.put(f.name, layoutField(r.store(), f));
        }
        r.json(reply);
    }

    /**
     * {entityName, entityId, fieldNames ("@@@"-joined)} -> {"data":{field: text, "f-value"},
     * "layoutFields":{fieldName: LayoutField}}: a record with the form of the fields asked.
     */
    private void queryEditableLayout(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Store.Entity e = knownEntity(r);
        Map<String, Object> row = ownRecord(store, e, r.param("entityId", ""), me);
        List<Store.Field> fields = form(store, e, me, names(r.param("fieldNames", "")));
        Map<String, Object> layoutFields = new LinkedHashMap<>();
        for (Store.Field f : fields) {
            layoutFields.put(f.name, layoutField(store, f));
        }
        r.json(Req.map("data", formData(store, e, row, fields), "layoutFields", layoutFields));
    }

    // ---- sales dashboard ----

    /**
     * Sales opportunities as the CRM part keeps them: entity Chance, stage in stage (a pick list,
     * WON_STAGE = won; the app's own layouts call it schedule), amount in amount (or money), owner
     * in owningUser (or createdBy), the deal's time in dealDate (else modifiedOn, else createdOn).
     */
    static final String CHANCE = "Chance";
    static final String STAGE = "stage";
    static final String WON_STAGE = "4";

    static String stage(Map<String, Object> row) {
        Object v = Criteria.isEmpty(row.get(STAGE)) ? row.get("schedule") : row.get(STAGE);
        return v == null ? "" : String.valueOf(v);
    }

    /** [start, end) in milliseconds of this month, quarter or year ("month" when unknown). */
    static long[] period(String type) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int months = 1;
        if ("quarter".equals(type)) {
            start.set(Calendar.MONTH, start.get(Calendar.MONTH) / 3 * 3);
            months = 3;
        } else if ("year".equals(type)) {
            start.set(Calendar.MONTH, Calendar.JANUARY);
            months = 12;
        }
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, months);
        return new long[]{start.getTimeInMillis(), end.getTimeInMillis()};
    }

    /** Milliseconds of "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or a number text; 0 when none. */
    static long time(Object v) {
        if (v == null) {
            return 0;
        }
        String s = String.valueOf(v).trim();
        if (s.matches("\\d{9,}")) {
            return Long.parseLong(s);
        }
        long t = Store.millis(s);
        if (t == 0) {
            try {
                t = new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
            } catch (Exception e) {
                t = 0;
            }
        }
        return t;
    }

    static double money(Map<String, Object> row) {
        for (String f : new String[]{"amount", "money"}) {
            Object v = row.get(f);
            if (!Criteria.isEmpty(v)) {
                try {
                    return Double.parseDouble(String.valueOf(v).replace(",", ""));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    static String owner(Map<String, Object> row) {
        Object o = Criteria.isEmpty(row.get("owningUser")) ? row.get("createdBy") : row.get("owningUser");
        return o == null ? "" : String.valueOf(o);
    }

    static long dealTime(Map<String, Object> row) {
        for (String f : new String[]{"dealDate", "modifiedOn", "createdOn"}) {
            long t = time(row.get(f));
            if (t > 0) {
                return t;
            }
        }
        return 0;
    }

    static String amount(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The company's records of an entity: all of them for an administrator, else the user's own. */
    static List<Map<String, Object>> scoped(Store store, Map<String, Object> me, String entity) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : store.rows(entity)) {
            if (me.get("organizationId").equals(row.get("organizationId")) && (isAdmin(me) || me.get("userId").equals(owner(row)))) {
                out.add(row);
            }
        }
        return out;
    }

    static boolean within(long t, long[] p) {
        return t >= p[0] && t < p[1];
    }

    /** {type} -> {"status":0, "statistics":[{name, count}]}: accounts, contacts, opportunities and follow-ups created in the period. */
    private void homeStatistics(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        long[] p = period(r.param("type", "month"));
        String[][] items = {{"新增客户", "Account"}, {"新增联系人", "Contact"}, {"新增销售机会", CHANCE}, {"跟进记录", "Activity"}};
        List<Map<String, Object>> statistics = new ArrayList<>();
        for (String[] item : items) {
            int count = 0;
            for (Map<String, Object> row : scoped(store, me, item[1])) {
                // follow-ups are activities other than tasks and schedules (systemTypeCode 3 to 6)
                boolean followUp = !"Activity".equals(item[1])
                        || !Arrays.asList("3", "4", "5", "6").contains(String.valueOf(row.get("systemTypeCode")));
                if (followUp && within(time(row.get("createdOn")), p)) {
                    count++;
                }
            }
            statistics.add(Req.map("name", item[0], "count", String.valueOf(count)));
        }
        r.json(Req.map("status", 0, "statistics", statistics));
    }

    /** {type} -> {"status":0, "sales":[{name, sum, count}]}: the period's opportunities by stage. */
    private void salesFunnel(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        long[] p = period(r.param("type", "month"));
        Map<String, double[]> byStage = new TreeMap<>((a, b) -> Criteria.compare(a, b));
        for (Map<String, Object> row : scoped(store, me, CHANCE)) {
            if (within(time(row.get("createdOn")), p) && !stage(row).isEmpty()) {
                double[] sc = byStage.computeIfAbsent(stage(row), k -> new double[2]);
                sc[0] += money(row);
                sc[1]++;
            }
        }
        Store.Field stage = field(store, CHANCE, STAGE);
        List<Map<String, Object>> sales = new ArrayList<>();
        for (Map.Entry<String, double[]> en : byStage.entrySet()) {
            String name = stage != null && stage.options.containsKey(en.getKey()) ? stage.options.get(en.getKey()) : en.getKey();
            sales.add(Req.map("name", name, "sum", amount(en.getValue()[0]), "count", String.valueOf((long) en.getValue()[1])));
        }
        r.json(Req.map("status", 0, "sales", sales));
    }

    /** -> {"status":0, "sales":[12 texts]}: won opportunities' amounts of the last 12 months, oldest first. */
    private void saleTotal(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -11);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            keys.add(month.format(c.getTime()));
            c.add(Calendar.MONTH, 1);
        }
        double[] sums = new double[12];
        for (Map<String, Object> row : scoped(r.store(), me, CHANCE)) {
            long t = dealTime(row);
            int i = keys.indexOf(month.format(new Date(t)));
            if (WON_STAGE.equals(stage(row)) && t > 0 && i >= 0) {
                sums[i] += money(row);
            }
        }
        List<String> sales = new ArrayList<>();
        for (double v : sums) {
            sales.add(amount(v));
        }
        r.json(Req.map("status", 0, "sales", sales));
    }

    /** {type} -> {"status":0, "totalCount": sum, "rankings":[{name, money}]}: the period's won amounts by owner, highest first. */
    private void saleAchievement(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        long[] p = period(r.param("type", "month"));
        Map<String, Double> byOwner = new LinkedHashMap<>();
        double total = 0;
        for (Map<String, Object> row : scoped(store, me, CHANCE)) {
            if (WON_STAGE.equals(stage(row)) && within(dealTime(row), p)) {
                byOwner.merge(owner(row), money(row), Double::sum);
                total += money(row);
            }
        }
        List<Map.Entry<String, Double>> ranked = new ArrayList<>(byOwner.entrySet());
        ranked.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> rankings = new ArrayList<>();
        for (Map.Entry<String, Double> en : ranked) {
            Map<String, Object> u = store.user(en.getKey());
            rankings.add(Req.map("name", u == null ? en.getKey() : u.get("userName"), "money", amount(en.getValue())));
        }
        r.json(Req.map("status", 0, "totalCount", Double.valueOf(amount(total)), "rankings", rankings));
    }

    // ---- colleague directory ----

    static List<Map<String, Object>> depts(Store store, Object organizationId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : store.rows(Store.BUSINESS_UNIT)) {
            if (organizationId.equals(d.get("organizationId"))) {
                out.add(d);
            }
        }
        return out;
    }

    /** The company's top department: the first without a parent. */
    static Map<String, Object> rootDept(Store store, Object organizationId) {
        for (Map<String, Object> d : depts(store, organizationId)) {
            if (Criteria.isEmpty(d.get("parentBusinessUnitId"))) {
                return d;
            }
        }
        return null;
    }

    /** The users (not deleted) directly in a department. */
    static List<Map<String, Object>> members(Store store, Object deptId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : store.rows(Store.USER)) {
            if (deptId.equals(u.get("businessUnitId")) && !"1".equals(String.valueOf(u.get("isDeleted")))) {
                out.add(u);
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> u) -> String.valueOf(u.get("userName"))));
        return out;
    }

    static List<Map<String, Object>> children(Store store, Map<String, Object> dept) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : depts(store, dept.get("organizationId"))) {
            if (dept.get("businessUnitId").equals(d.get("parentBusinessUnitId"))) {
                out.add(d);
            }
        }
        return out;
    }

    /** The users of a department and all below it. */
    static int allCount(Store store, Map<String, Object> dept, Set<Object> seen) {
        if (!seen.add(dept.get("businessUnitId"))) {
            return 0;
        }
        int n = members(store, dept.get("businessUnitId")).size();
        for (Map<String, Object> c : children(store, dept)) {
            n += allCount(store, c, seen);
        }
        return n;
    }

    /** "rootId,...,deptId," : a department's place in the tree, from the top. */
    static String deptTree(Store store, String deptId) {
        List<String> chain = new ArrayList<>();
        Map<String, Object> d = deptId == null ? null : store.find(Store.BUSINESS_UNIT, deptId);
        while (d != null && !chain.contains(String.valueOf(d.get("businessUnitId")))) {
            chain.add(0, String.valueOf(d.get("businessUnitId")));
            Object parent = d.get("parentBusinessUnitId");
            d = Criteria.isEmpty(parent) ? null : store.find(Store.BUSINESS_UNIT, String.valueOf(parent));
        }
        StringBuilder sb = new StringBuilder();
        for (String id : chain) {
            sb.append(id).append(',');
        }
        return sb.toString();
    }

    /** A user as the app's cached contact (sqlitedb Contact). */
    static Map<String, Object> contact(Store store, Map<String, Object> u) {
        String userId = String.valueOf(u.get("userId"));
        return Req.map("userId", userId, "userName", u.get("userName"), "myAvatar", u.get("myAvatar"),
                "isDeleted", Integer.parseInt(String.valueOf(u.get("isDeleted"))),
                "isDisabled", Integer.parseInt(String.valueOf(u.get("isDisabled"))),
                "aprStatus", u.get("aprStatus") == null ? "" : u.get("aprStatus"),
                "businessUnit", u.get("businessUnitId"),
                "businessUnitTree", deptTree(store, (String) u.get("businessUnitId")),
                "userImId", userId.length() > 4 ? userId.substring(4).replace("-", "") : userId);
    }

    /** A department as the app's CompanyDepart. */
    static Map<String, Object> companyDepart(Store store, Map<String, Object> d) {
        Object parent = d.get("parentBusinessUnitId");
        return Req.map("name", d.get("name"), "businessUnitId", d.get("businessUnitId"),
                "unitCode", d.get("unitCode") == null ? "" : d.get("unitCode"),
                "parentBusinessUnitId", parent == null ? "" : parent,
                "memberCount", members(store, d.get("businessUnitId")).size(),
                "allCount", allCount(store, d, new HashSet<>()),
                "businessUnitTree", Criteria.isEmpty(parent) ? "" : deptTree(store, String.valueOf(parent)));
    }

    /** -> {"status":0, businessUnitId, name, totalCount (the company's users), allCount}: the top department. */
    private void deptInfo(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        Map<String, Object> root = rootDept(store, me.get("organizationId"));
        if (root == null) {
            r.json(Req.map("status", 1, "desc", "公司没有部门"));
            return;
        }
        int total = 0;
        for (Map<String, Object> u : store.rows(Store.USER)) {
            if (me.get("organizationId").equals(u.get("organizationId")) && !"1".equals(String.valueOf(u.get("isDeleted")))) {
                total++;
            }
        }
        r.json(Req.map("status", 0, "businessUnitId", root.get("businessUnitId"), "name", root.get("name"),
                "totalCount", total, "allCount", allCount(store, root, new HashSet<>())));
    }

    /** {businessUnitId ("" = the top)} -> {"status":0, "contacts":[Contact], "departments":[CompanyDepart], "totalCount"}. */
    private void childDeptAndUsers(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Store store = r.store();
        String id = r.param("businessUnitId", "");
        Map<String, Object> dept = id.isEmpty() ? rootDept(store, me.get("organizationId")) : store.find(Store.BUSINESS_UNIT, id);
        if (dept == null || !me.get("organizationId").equals(dept.get("organizationId"))) {
            r.json(Req.map("status", 1, "desc", "部门不存在"));
            return;
        }
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (Map<String, Object> u : members(store, dept.get("businessUnitId"))) {
            contacts.add(contact(store, u));
        }
        List<Map<String, Object>> departments = new ArrayList<>();
        for (Map<String, Object> c : children(store, dept)) {
            departments.add(companyDepart(store, c));
        }
        r.json(Req.map("status", 0, "contacts", contacts, "departments", departments,
                "totalCount", allCount(store, dept, new HashSet<>())));
    }

    /** -> {"status":0, "data":[CompanyDepart]}: every department of the company. */
    private void allDepts(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> d : depts(r.store(), me.get("organizationId"))) {
            data.add(companyDepart(r.store(), d));
        }
        r.json(Req.map("status", 0, "data", data));
    }

    // ---- colleague circle (read here; the posts are saved by the circle's part) ----

    /**
     * The circle's posts as the OA part keeps them (OaApi.CIRCLE_POST): {dynamicId, createdBy,
     * createdOn, content, picUrls ("@@@"-joined), titleUrl, videoUrl, permission (0 = only
     * privateUser and the maker), privateUser, organizationId}.
     */
    static final String CIRCLE_POST = "CirclePost";

    static boolean visible(Map<String, Object> post, Map<String, Object> me) {
        String myId = String.valueOf(me.get("userId"));
        return me.get("organizationId").equals(post.get("organizationId"))
                && (!"0".equals(String.valueOf(post.get("permission"))) || myId.equals(post.get("createdBy"))
                || String.valueOf(post.get("privateUser")).contains(myId));
    }

    /** {lastTime} -> {"status":0, "dynamic":{dynamicId, createdBy, createdOn, content}} for the newest colleague's post after lastTime, or {"status":0}. */
    private void newDynamic(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        long after = time(r.param("lastTime", ""));
        Map<String, Object> newest = null;
        for (Map<String, Object> post : r.store().rows(CIRCLE_POST)) {
            long t = time(post.get("createdOn"));
            if (visible(post, me) && !me.get("userId").equals(post.get("createdBy")) && t > after
                    && (newest == null || t > time(newest.get("createdOn")))) {
                newest = post;
            }
        }
        Map<String, Object> reply = Req.map("status", 0);
        if (newest != null) {
            reply.put("dynamic", pick(newest, "dynamicId", "createdBy", "createdOn", "content"));
        }
        r.json(reply);
    }

    /** {userId} -> {"status":0, "trends":[{dynamicId, content, createdOn, location, picUrls, titleUrl, videoUrl}]}: his last 4 posts with pictures or a video. */
    private void lastImgVideoDynamic(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String userId = r.param("userId", "");
        Map<String, Object> user = r.store().user(userId);
        if (user == null || !me.get("organizationId").equals(user.get("organizationId"))) {
            r.json(Req.map("status", 1, "error", "用户不存在"));
            return;
        }
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> post : r.store().rows(CIRCLE_POST)) {
            if (userId.equals(post.get("createdBy")) && visible(post, me) && (!Criteria.isEmpty(post.get("picUrls"))
                    || !Criteria.isEmpty(post.get("titleUrl")) || !Criteria.isEmpty(post.get("videoUrl")))) {
                posts.add(post);
            }
        }
        posts.sort((a, b) -> Long.compare(time(b.get("createdOn")), time(a.get("createdOn"))));
        List<Map<String, Object>> trends = new ArrayList<>();
        for (Map<String, Object> post : posts.subList(0, Math.min(4, posts.size()))) {
            trends.add(pick(post, "dynamicId", "content", "createdOn", "location", "picUrls", "titleUrl", "videoUrl"));
        }
        r.json(Req.map("status", 0, "trends", trends));
    }

    // ---- uploads (cloud-storage style: parameters first, then the file to serverUrl + bucket) ----

    /** Upload tickets {uploadTicketId, userId, fileName, image, policy, signature, used}; the ticket id becomes the file's id. */
    static final String UPLOAD_TICKET = "UploadTicket";
    static final String UPLOAD_PATH = "uploads/";

    static String fileNameOf(String path) {
        String p = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8).replace('\\', '/');
        String name = p.substring(p.lastIndexOf('/') + 1);
        return name.isEmpty() ? "file" : name;
    }

    /**
     * {uploadFile (the local path), fileSize, voiceDuration} -> {serverUrl, bucket, policy,
     * signature, urlForSave}: the file then goes as multipart field "file", with policy and
     * signature, to serverUrl + bucket, and is kept under urlForSave ("/<id>/<name>": an image is
     * served at imgBucketDomain + "/" + organizationId + urlForSave, any file by mobileApp/downloadFile).
     */
    private void uploadParams(Req r, boolean image) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String name = fileNameOf(r.param("uploadFile", ""));
        Map<String, Object> ticket = Req.map("userId", me.get("userId"), "fileName", name, "image", image,
                "signature", UUID.randomUUID().toString().replace("-", ""), "used", false);
        r.store().insert(UPLOAD_TICKET, ticket);
        String id = (String) ticket.get("uploadTicketId");
        ticket.put("policy", id);
        r.json(Req.map("serverUrl", r.baseUrl(), "bucket", UPLOAD_PATH + id, "policy", id,
                "signature", ticket.get("signature"), "urlForSave", "/" + id + "/" + name));
    }

    /** uploads/<ticket id>: the multipart upload of a ticket (once); 400 when policy or signature don't match. */
    private void uploadTo(Req r) {
        String id = r.path().substring(UPLOAD_PATH.length());
        Map<String, Object> ticket = r.store().find(UPLOAD_TICKET, id);
        if (ticket == null || Boolean.TRUE.equals(ticket.get("used")) || !id.equals(r.param("policy"))
                || !String.valueOf(ticket.get("signature")).equals(r.param("signature"))) {
            r.status(400).text("上传参数无效");
            return;
        }
        Req.Upload file = null;
        for (Req.Upload u : r.files()) {
            if ("file".equals(u.field)) {
                file = u;
            }
        }
        if (file == null) {
            r.status(400).text("没有文件");
            return;
        }
        r.store().saveFile(id, (String) ticket.get("fileName"), file.contentType, file.data);
        ticket.put("used", true);
        String url = "/" + id + "/" + ticket.get("fileName");
        r.json(Req.map("code", 200, "url", url, "file_size", file.data.length));
    }

    /** {downloadFile ("/<id>/<name>")} -> {dUrl, dKey}. */
    private void downloadParams(Req r) {
        if (me(r) == null) {
            return;
        }
        String key = r.param("downloadFile", "");
        String[] parts = key.split("/");
        Store.StoredFile f = null;
        for (String part : parts) {
            if (f == null && !part.isEmpty()) {
                f = r.store().file(part);
            }
        }
        if (f == null) {
            throw new Refused("文件不存在");
        }
        r.json(Req.map("dUrl", r.fileUrl(f), "dKey", key));
    }

    // ---- account security ----

    private static final String BIND = "bind";

    /** {oldPassword} -> {"status":0} when it is the user's password, else {"error"}. */
    private void validateOldPassword(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        if (r.param("oldPassword", "").equals(me.get("password"))) {
            r.json(Req.map("status", 0));
        } else {
            r.json(Req.map("error", "原密码错误"));
        }
    }

    /**
     * {oldPassword, newPassword} -> {"result":"ActionSuccessful"}, {"result":"Password_Mismatch"}
     * (wrong old password) or {"error", "result":"Password_Invalid"} (shorter than 8 or with a space).
     */
    private void changePassword(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String next = r.param("newPassword", "");
        if (!r.param("oldPassword", "").equals(me.get("password"))) {
            r.json(Req.map("result", "Password_Mismatch"));
        } else if (next.length() < 8 || next.contains(" ")) {
            r.json(Req.map("error", "密码长度不能小于8位且不能包含空格", "result", "Password_Invalid"));
        } else {
            me.put("password", next);
            r.json(Req.map("result", "ActionSuccessful"));
        }
    }

    private static String[] bindFields(String type) {
        return "1".equals(type) ? new String[]{"email", "emailAddress"} : new String[]{"mobilePhone"};
    }

    /** {account, type ("0" phone, "1" e-mail)} -> {"status":0} (a code is sent), {"dulplicate":"1"} when another user has it, or {"error"}. */
    private void bindCode(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String account = r.param("account", "").trim();
        String type = r.param("type", "0");
        if (!("1".equals(type) ? MAIL : MOBILE).matcher(account).matches()) {
            r.json(Req.map("error", "1".equals(type) ? "请填写正确的邮箱" : "请填写正确的手机号"));
            return;
        }
        for (String f : bindFields(type)) {
            Map<String, Object> other = userByField(r.store(), f, account);
            if (other != null && other != me) {
                r.json(Req.map("status", 1, "dulplicate", "1"));
                return;
            }
        }
        r.store().newCode(BIND, account);
        r.json(Req.map("status", 0));
    }

    /** {account, code, type} -> {"status":0} (bound to the user), {"mismatchCode":"1"} or {"error"}. */
    private void bindMobileOrEmail(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String account = r.param("account", "").trim();
        String type = r.param("type", "0");
        if (!r.store().checkCode(BIND, account, r.param("code", "").trim(), false)) {
            r.json(Req.map("status", 1, "mismatchCode", "1"));
            return;
        }
        for (String f : bindFields(type)) {
            Map<String, Object> other = userByField(r.store(), f, account);
            if (other != null && other != me) {
                r.json(Req.map("error", "该帐号已被其他用户绑定"));
                return;
            }
        }
        r.store().checkCode(BIND, account, r.param("code", "").trim(), true);
        for (String f : bindFields(type)) {
            me.put(f, account);
        }
        r.json(Req.map("status", 0));
    }

    /** {userId} -> {"status":0, bindPhone, bindEmail} ("" when not bound). */
    private void bindPhoneAndEmail(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> u = r.store().user(r.param("userId", String.valueOf(me.get("userId"))));
        if (u == null || !me.get("organizationId").equals(u.get("organizationId"))) {
            r.json(Req.map("error", "用户不存在"));
            return;
        }
        r.json(Req.map("status", 0, "bindPhone", u.get("mobilePhone") == null ? "" : u.get("mobilePhone"),
                "bindEmail", u.get("email") == null ? "" : u.get("email")));
    }

    /** Feedback {feedbackId, userId, organizationId, phoneType, contactInfo, content}. */
    static final String FEEDBACK = "Feedback";

    /** {phoneType, contact_info, content} -> {"status":0, "feedbackId"}; empty or over 500 characters refused. */
    private void feedback(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        String content = r.param("content", "").trim();
        String contact = r.param("contact_info", "").trim();
        if (content.isEmpty()) {
            r.json(Req.map("error", "反馈内容不能为空"));
        } else if (content.length() > 500) {
            r.json(Req.map("error", "反馈内容不能超过500字"));
        } else if (contact.isEmpty() || !(MOBILE.matcher(contact).matches() || MAIL.matcher(contact).matches()
                || LANDLINE.matcher(contact).matches())) {
            r.json(Req.map("error", "请填写正确的电话或者邮箱"));
        } else {
            Map<String, Object> f = r.store().insert(FEEDBACK, Req.map("userId", me.get("userId"),
                    "organizationId", me.get("organizationId"), "phoneType", r.param("phoneType", ""),
                    "contactInfo", contact, "content", content));
            r.json(Req.map("status", 0, "feedbackId", f.get("feedbackId")));
        }
    }

    // ---- gold exchanges ----

    static final String GOLD_EXCHANGE = "GoldExchange";

    /**
     * {logId} -> the exchange as text: descrition, number, goldValue, totalGoldValue, actionUserName,
     * photoFileUrl, status ("0" waiting, "1" agreed, "2" refused), remark; an error for another company's.
     */
    private void goldExchange(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> e = r.store().find(GOLD_EXCHANGE, r.param("logId", ""));
        if (e == null || !String.valueOf(me.get("organizationId")).equals(e.get("organizationId"))) {
            r.json(Req.map("error", "兑换信息不存在"));
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        for (String f : new String[]{"descrition", "number", "goldValue", "totalGoldValue", "actionUserName",
                "photoFileUrl", "status", "remark"}) {
            reply.put(f, ""); // the screen reads each one
        }
        for (Map.Entry<String, Object> f : e.entrySet()) {
            reply.put(f.getKey(), f.getValue() == null ? "" : String.valueOf(f.getValue()));
        }
        r.json(reply);
    }

    /** {logId, status 1 (agree) | 2 (refuse), remark} -> {status, success}: the approver decides a waiting exchange once. */
    private void approveGoldExchange(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> e = r.store().find(GOLD_EXCHANGE, r.param("logId", ""));
        String status = r.param("status", "");
        if (e == null || !String.valueOf(me.get("userId")).equals(e.get("approverId"))) {
            r.json(Req.map("error", "无权审批该兑换"));
        } else if (!"0".equals(String.valueOf(e.get("status")))) {
            r.json(Req.map("error", "该兑换已审批"));
        } else if (!"1".equals(status) && !"2".equals(status)) {
            r.json(Req.map("error", "审批结果无效"));
        } else {
            e.put("status", status);
            e.put("remark", r.param("remark", ""));
            r.json(Req.map("status", 0, "success", "1".equals(status) ? "已同意兑换" : "已拒绝兑换"));
        }
    }

    // ---- account centre (the 400 number's package) ----

    /** The 400 number's optional functions (category, name); the account centre lists them. */
    private static final Object[][] FUNCTIONS = {{1, "品牌铃音"}, {5, "分时段炫铃"}, {7, "智能语音导航"}, {9, "接线员工号"},
            {11, "满意度调查"}, {13, "录音"}, {15, "客户留言"}, {21, "挂机短信"}, {25, "超级IVR"}, {29, "来电弹屏"}};
    /** Opened with the number, for its first year. */
    private static final Set<Integer> BASIC_FUNCTIONS = new HashSet<>(Arrays.asList(1, 7, 13));
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * The company's package, kept on its record (made the first time it is asked for): the number
     * opened when the company was, for a year, with the basic functions.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> accountOf(Map<String, Object> org) {
        Map<String, Object> account = (Map<String, Object>) org.get("accountCenter");
        if (account == null) {
            long opened = time(org.get("createdOn"));
            account = Req.map("opened", opened, "expires", opened + 365 * DAY, "balance", "0", "callCenterBalance", "0",
                    "surplusMin", "0", "packageInfo", "基础套餐", "minConsume", "0", "companyFee", "0.1", "sms", "0.1",
                    "callOut", "0.15", "entityCall", "0.2");
            List<Map<String, Object>> functions = new ArrayList<>();
            for (Object[] f : FUNCTIONS) {
                boolean basic = BASIC_FUNCTIONS.contains(f[0]);
                functions.add(Req.map("functionCategory", f[0], "functionName", f[1],
                        "activateTime", basic ? opened : 0L, "inEffectiveTime", basic ? opened + 365 * DAY : 0L));
            }
            account.put("functions", functions);
            org.put("accountCenter", account);
        }
        return account;
    }

    /** 0 not opened, 1 open, 2 ends within 30 days, 3 ended. */
    static int functionStatus(long activated, long expires, long now) {
        if (activated <= 0) {
            return 0;
        }
        if (expires > 0 && now >= expires) {
            return 3;
        }
        return expires > 0 && expires - now <= 30 * DAY ? 2 : 1;
    }

    /** Check states: "4" passed, "1" not yet. */
    static String checked(boolean ok) {
        return ok ? "4" : "1";
    }

    /** {num = the company's customer number} -> {"status":0, "data":{comboInfo, userCheckState, functionMap}}, their fields under the upper-case names the app reads. */
    @SuppressWarnings("unchecked")
    private void accountCenter(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> org = r.store().organization((String) me.get("organizationId"));
        String num = r.param("num", "");
        if (num.isEmpty() || !num.equals(org.get("customerNo"))) {
            r.json(Req.map("status", 1, "error", "号码不属于本公司"));
            return;
        }
        Map<String, Object> account = accountOf(org);
        long now = System.currentTimeMillis();
        long opened = ((Number) account.get("opened")).longValue();
        long expires = ((Number) account.get("expires")).longValue();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Object> combo = new LinkedHashMap<>();
        combo.put("USER_ID", num);
        combo.put("SURPLUS_MIN", account.get("surplusMin"));
        combo.put("COMPANY_MONTH", String.valueOf(Math.max(0, (now - opened) / (30 * DAY))));
        combo.put("COMPANY_FEE", account.get("companyFee"));
        combo.put("MINCONSUME", account.get("minConsume"));
        combo.put("TMIN_CONSUME", account.get("minConsume"));
        combo.put("EFFECT_TIME", day.format(new Date(opened)));
        combo.put("INEFFECTIVE_TIME", day.format(new Date(expires)));
        combo.put("REST_DAY", String.valueOf(Math.max(0, (expires - now + DAY - 1) / DAY)));
        combo.put("AMOUNT", account.get("balance"));
        combo.put("CALLCENTER_BALANCE", account.get("callCenterBalance"));
        combo.put("sms", account.get("sms"));
        combo.put("callOut", account.get("callOut"));
        combo.put("mail", "0");
        combo.put("fax", "0");
        combo.put("entityCall", account.get("entityCall"));
        combo.put("PACKAGE_INFO", account.get("packageInfo"));

        boolean certified = Boolean.TRUE.equals(org.get("certification"));
        Object bound = org.get("originalNo");
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("CHECK_STATE_SM", checked(certified));
        check.put("CHECK_STATE_SF", checked(certified));
        check.put("CHECK_STATE_BD", checked(!Criteria.isEmpty(bound)));
        check.put("CHECK_STATE_SJ", checked(!Criteria.isEmpty(me.get("mobilePhone"))));
        check.put("CHECK_STATE_YX", checked(!Criteria.isEmpty(me.get("email"))));
        check.put("CHECK_STATE_SM_INFO", org.get("organizationName"));
        check.put("CHECK_STATE_SF_INFO", org.get("organizationName"));
        check.put("CHECK_STATE_BD_INFO", Criteria.isEmpty(bound) ? "" : "已绑定号码：" + bound);
        check.put("SM_UNPASSREASON", "");
        check.put("SF_UNPASSREASON", "");
        check.put("BD_UNPASSREASON", "");

        List<Map<String, Object>> functionMap = new ArrayList<>();
        for (Map<String, Object> f : (List<Map<String, Object>>) account.get("functions")) {
            long a = ((Number) f.get("activateTime")).longValue();
            long e = ((Number) f.get("inEffectiveTime")).longValue();
            int status = functionStatus(a, e, now);
            functionMap.add(Req.map("FUNCTION_CATEGORY", f.get("functionCategory"), "FUNCTION_NAME", f.get("functionName"),
                    "ACTIVATE_TIME", a > 0 ? String.valueOf(a) : "", "INEFFECTIVE_TIME", e > 0 ? String.valueOf(e) : "",
                    "SWITCH", status == 1 || status == 2 ? 1 : 0, "FCSTATUS", status));
        }
        r.json(Req.map("status", 0, "data", Req.map("comboInfo", combo, "userCheckState", check, "functionMap", functionMap)));
    }

    // ---- scan a QR code to log in on a PC ----

    /**
     * QR logins {qrLoginId, code, type ("web" | "im"), state (waiting, scanned, confirmed,
     * cancelled), userId, expires}. A PC page (web) or a logged-in IM client (im) asks
     * sungoinapi/qr/createCode for a code and shows baseUrl + "downloadlogoin.html?code=" + code;
     * it reads the outcome from sungoinapi/qr/getState.
     */
    static final String QR_LOGIN = "QrLogin";
    private static final long QR_LIFE = 5 * 60 * 1000L;

    private Map<String, Object> qr(Req r) {
        for (Map<String, Object> q : r.store().rows(QR_LOGIN)) {
            if (q.get("code").equals(r.param("code", ""))) {
                return q;
            }
        }
        return null;
    }

    /** {type ("web" | "im")} -> {"status":0, code, url, expires}; an IM code is the logged-in user's. */
    private void qrCreate(Req r) {
        String type = r.param("type", "web");
        Object userId = "";
        if ("im".equals(type)) {
            Map<String, Object> me = me(r);
            if (me == null) {
                return;
            }
            userId = me.get("userId");
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + QR_LIFE;
        r.store().insert(QR_LOGIN, Req.map("code", code, "type", type, "state", "waiting", "userId", userId, "expires", expires));
        ImApi im = ImApi.of(r.store());
        if ("im".equals(type) && im != null) {
            // the user's phone is asked to confirm: a custom message from "system", ext type "103", attach {"code": ...}
            im.sendCustom("system", MessageApi.imId((String) userId), "{\"code\":\"" + code + "\"}", Req.map("type", "103"));
        }
        r.json(Req.map("status", 0, "code", code, "url", r.baseUrl() + "downloadlogoin.html?code=" + code, "expires", expires));
    }

    /** {code} -> {"status":0, state, userId, sessionId (once confirmed, for the PC)} or status 1. */
    private void qrState(Req r) {
        Map<String, Object> q = qr(r);
        if (q == null) {
            r.json(Req.map("status", 1, "desc", "无效的二维码"));
            return;
        }
        boolean expired = System.currentTimeMillis() >= ((Number) q.get("expires")).longValue()
                && !"confirmed".equals(q.get("state"));
        r.json(Req.map("status", 0, "state", expired ? "expired" : q.get("state"), "userId", q.get("userId"),
                "sessionId", q.get("sessionId") == null ? "" : q.get("sessionId")));
    }

    /** Status of a code for this step: 1 unknown, 3 expired, 6 used or cancelled, else 0. */
    private static int qrStatus(Map<String, Object> q, String... states) {
        if (q == null) {
            return 1;
        }
        if (System.currentTimeMillis() >= ((Number) q.get("expires")).longValue()) {
            return 3;
        }
        return Arrays.asList(states).contains(String.valueOf(q.get("state"))) ? 0 : 6;
    }

    private static void qrReply(Req r, int status) {
        String[] desc = {"", "无效的二维码", "", "二维码已失效", "", "", "二维码已使用"};
        r.json(Req.map("status", status, "desc", desc[status]));
    }

    /** {code, userId, organizationId, userName, icon} -> status 0 (scanned by the user), 1, 3 or 6. */
    private void qrScan(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> q = qr(r);
        int status = qrStatus(q, "waiting");
        if (status == 0 && (!"web".equals(q.get("type")) || !me.get("userId").equals(r.param("userId"))
                || !me.get("organizationId").equals(r.param("organizationId")))) {
            status = 1;
        }
        if (status == 0) {
            q.put("state", "scanned");
            q.put("userId", me.get("userId"));
            q.put("userName", r.param("userName", ""));
            q.put("icon", r.param("icon", ""));
        }
        qrReply(r, status);
    }

    /**
     * confirmLogin {code, userId, organizationId} (a web code the user scanned) or confirmeIMLogin
     * {code} (the user's IM code) -> status 0, the PC gets a session; 1, 3 or 6 otherwise.
     */
    private void qrConfirm(Req r, boolean im) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> q = qr(r);
        int status = im ? qrStatus(q, "waiting", "scanned") : qrStatus(q, "scanned");
        if (status == 0 && (!(im ? "im" : "web").equals(q.get("type")) || !me.get("userId").equals(q.get("userId"))
                || (!im && !me.get("organizationId").equals(r.param("organizationId"))))) {
            status = 1;
        }
        if (status == 0) {
            q.put("state", "confirmed");
            q.put("sessionId", r.store().newSession((String) me.get("userId")));
        }
        qrReply(r, status);
    }

    /** {type, code} -> {"status":0}: the login is cancelled (a code of the user or one still waiting). */
    private void qrCancel(Req r) {
        Map<String, Object> me = me(r);
        if (me == null) {
            return;
        }
        Map<String, Object> q = qr(r);
        int status = qrStatus(q, "waiting", "scanned");
        if (status == 0 && !Criteria.isEmpty(q.get("userId")) && !me.get("userId").equals(q.get("userId"))) {
            status = 1;
        }
        if (status == 0) {
            q.put("state", "cancelled");
        }
        qrReply(r, status);
    }
}
