// Stands in for the 400 call centre's backend: platform/http/... (call centre), provider/... and platform/mobileAccountcenter/... (account centre), mobileApp/getCallList and allSit (call records), media/... (pictures).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
import java.util.regex.Pattern;

/**
 * The 400 call centre of each company (the organization whose customerNo is the 400 number).
 *
 * Replies: {"status", "desc", "resultMap"}; status 1 = success, 0 = refused (desc says why), 2 =
 * the centre session is missing (the app logs in again with login2.do and retries). The account
 * centre's endpoints are reached without a centre session (by the 400 number); their refusals are
 * status 0 too. mobileApp/getCallList and allSit answer on the platform session with status 0 =
 * success, and {"error": "未登录"} without one.
 *
 * Many requests carry their fields as JSON under the one form field "data"; those fields are read
 * as if they were form fields.
 *
 * State, all in the Store: the centre record of a company (its root switchboard group has the
 * 400 number as id), groups (navigations) in a tree under it, seats (each also a platform user who
 * logs in as "userCode@number"), a seat's membership of a group with its strategies, call records,
 * black/white lists, ring-back tones, SMS settings, customer labels and dictionaries, recharges,
 * and the account centre's records (security phone and e-mail, appeals, pictures, real-name and
 * identity data, bound numbers).
 *
 * What no app action can create stands in for the telephone network: calls arrive through
 * recordCall (received, missed, voice messages), recharges through recharge.
 */
public class SktApi implements Api {

    public static final String CENTRE = "SktCentre";
    public static final String NAVIGATION = "SktNavigation";
    public static final String SEAT = "SktSeat";
    public static final String MEMBER = "SktSeatInNavigation";
    public static final String CALL = "SktCall";
    public static final String ROSTER = "SktRoster";
    public static final String RINGTONE = "SktRingtone";
    public static final String RING = "SktRing";
    public static final String SMS = "SktSmsSetting";
    public static final String TEMPLATE = "SktSmsTemplate";
    public static final String FLAG = "SktCustomerFlag";
    public static final String DICTIONARY = "SktDictionary";
    public static final String RECHARGE = "SktRecharge";
    public static final String ACCOUNT = "SktAccount";
    public static final String APPEAL = "SktAppeal";
    public static final String PICTURE = "SktPicture";
    public static final String BIND_NUM = "SktBindNum";
    public static final String REAL_NAME = "SktRealName";
    public static final String IDENTITY = "SktIdentity";

    /** Call kinds (agentType of getCallList). */
    public static final String OUTGOING = "0";
    public static final String RECEIVED = "10";
    public static final String MISSED = "11";
    public static final String VOICE = "12";

    /** Pages: groups' seats and children, all seats. */
    static final int NAVIGATION_PAGE = 30;
    static final int CALL_PAGE = 20;
    static final int RING_PAGE = 10;
    /** Charge of an outgoing call, per started minute (yuan). */
    static final double OUT_CALL_RATE = 0.10;
    /** Most items a dictionary kind may hold. */
    static final int DICTIONARY_MAX = 12;

    static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    static final Pattern TELEPHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}(-\\d{1,6})?$");
    static final Pattern USER_CODE = Pattern.compile("^\\d{4}$");

    /** Provinces and their cities: {provinceId, provinceName, areaId, areaName, districtNo, ...}. */
    static final String[][] AREAS = {
            {"11", "北京", "1101", "北京", "010"},
            {"31", "上海", "3101", "上海", "021"},
            {"44", "广东", "4401", "广州", "020", "4403", "深圳", "0755", "4404", "珠海", "0756"},
            {"32", "江苏", "3201", "南京", "025", "3205", "苏州", "0512", "3202", "无锡", "0510"},
            {"33", "浙江", "3301", "杭州", "0571", "3302", "宁波", "0574"},
            {"51", "四川", "5101", "成都", "028"}};

    /** Dictionary kinds: the list a kind is listed under, by endpoint. */
    static final String[] DICTIONARY_KINDS = {"customerSource", "customerCategory", "linkmanCategory",
            "saleTypeList", "saleStageList", "saleStatusList", "serviceTypeList", "serviceStatusList"};

    private interface Handler {
        void handle(Req r, Ctx c) throws Exception;
    }

    /** One centre request: its fields (form and data JSON), user, company and centre. */
    static class Ctx {
        Map<String, String> in;
        Map<String, Object> user;
        Map<String, Object> org;
        Map<String, Object> centre;
        String number;

        String p(String key) {
            String v = in.get(key);
            return v == null ? "" : v.trim();
        }
    }

    @Override
    public void register(StandInServer s) {
        Store st = s.store();
        st.defineEntity(CENTRE, null, "number", "number");
        st.defineEntity(NAVIGATION, null, "navigationId", "navigationName");
        st.defineEntity(SEAT, null, "sitId", "userName");
        st.defineEntity(MEMBER, null, "lsh", "lsh");
        st.defineEntity(CALL, null, "uqid", "uqid");
        st.defineEntity(ROSTER, null, "id", "phone");
        st.defineEntity(RINGTONE, null, "id", "name");
        st.defineEntity(RING, null, "ringId", "ringId");
        st.defineEntity(SMS, null, "id", "id");
        st.defineEntity(TEMPLATE, null, "id", "smsTemplate");
        st.defineEntity(FLAG, null, "id", "flagvalue");
        st.defineEntity(DICTIONARY, null, "id", "name");
        st.defineEntity(RECHARGE, null, "id", "id");
        st.defineEntity(ACCOUNT, null, "number", "number");
        st.defineEntity(APPEAL, null, "id", "id");
        st.defineEntity(PICTURE, null, "id", "name");
        st.defineEntity(BIND_NUM, null, "id", "phone");
        st.defineEntity(REAL_NAME, null, "number", "companyName");
        st.defineEntity(IDENTITY, null, "id", "companyName");

        // ---- common ----
        s.handle("platform/http/common/login2.do", this::login);
        centre(s, "platform/http/common/outCallBack.do", this::outCall);
        centre(s, "platform/http/common/checkUserCode.do", this::checkUserCode);
        centre(s, "platform/http/common/checkBindPhone.do", this::checkBindPhone);
        centre(s, "platform/http/common/getVoiceUrl.do", this::recording);
        centre(s, "platform/http/common/getlistenBoxdUrl.do", this::recording);
        s.handle("mobileApp/getCallList", this::callList);
        s.handle("mobileApp/allSit", this::callFilter);
        s.handle("media/", this::media);

        // ---- seats and groups ----
        centre(s, "platform/http/sitSet/querySiteStatus.do", this::seatStatus);
        centre(s, "platform/http/sitSet/getNavigationDetail.do", this::navigationDetail);
        centre(s, "platform/http/sitSet/initNavigation.do", this::ringChoices);
        centre(s, "platform/http/sitSet/addFinalNavigation.do", this::createNavigation);
        centre(s, "platform/http/sitSet/getNavigationSeatList.do", this::navigationSeats);
        centre(s, "platform/http/sitSet/getNavigationList.do", this::childNavigations);
        centre(s, "platform/http/sitSet/editNavigation.do", this::editNavigation);
        centre(s, "platform/http/sitSet/batchRemoveSeats.do", this::removeAllSeats);
        centre(s, "platform/http/sitSet/deleteNavigationAndRemoveSeat.do", this::deleteChildNavigations);
        centre(s, "platform/http/sitSet/editNavigationDateStrategy.do", this::navigationTime);
        centre(s, "platform/http/sitSet/editNavigationAreaStrategy.do", this::navigationArea);
        centre(s, "platform/http/sitSet/initArea.do", this::areas);
        centre(s, "platform/http/sitSet/seatSort.do", this::sortSeats);
        centre(s, "platform/http/sitSet/editSeatWaitDuration.do", this::waitDuration);
        centre(s, "platform/http/sitSet/getSeatTimeStrategy.do", this::seatTime);
        centre(s, "platform/http/sitSet/editSeatDateStrategy.do", this::editSeatTime);
        centre(s, "platform/http/sitSet/getSeatAreaStrategy.do", this::seatArea);
        centre(s, "platform/http/sitSet/editSeatAreaStrategy.do", this::editSeatArea);
        centre(s, "platform/http/sitSet/getGhAndIsDept.do", this::seatInit);
        centre(s, "platform/http/sitSet/addSit.do", this::createSeat);
        centre(s, "platform/http/sitSet/sitDetail.do", this::seatDetail);
        centre(s, "platform/http/sitSet/deptList.do", this::seatGroups);
        centre(s, "platform/http/sitSet/editSit.do", this::editSeat);
        centre(s, "platform/http/sitSet/delSit.do", this::deleteSeat);
        centre(s, "platform/http/sitSet/querySeatList.do", this::allSeats);
        centre(s, "platform/http/sitSet/batchAddSeats.do", this::addSeats);
        centre(s, "platform/http/sitSet/qureyIvrStatus.do", this::ivrStatus);

        // ---- reports and bills ----
        centre(s, "platform/http/query/timeReport.do", (r, c) -> report(r, c, "time"));
        centre(s, "platform/http/query/sitReport.do", (r, c) -> report(r, c, "seat"));
        centre(s, "platform/http/query/timeIntervalReport.do", (r, c) -> report(r, c, "period"));
        centre(s, "platform/http/query/areaReport.do", (r, c) -> report(r, c, "area"));
        centre(s, "platform/http/query/qureyCenterConsumption.do", this::centreConsumption);
        centre(s, "platform/http/query/qureyCenterRecharge.do", (r, c) -> recharges(r, c, "center"));
        centre(s, "platform/http/query/qureyPackageConsumption.do", this::packageConsumption);
        centre(s, "platform/http/query/qureyPackageRecharge.do", (r, c) -> recharges(r, c, "package"));

        // ---- centre settings and CRM settings ----
        centre(s, "platform/http/crm/initDefaultSetting.do", (r, c) -> ok(r, Req.map("data", str(c.centre, "defaultSet"))));
        centre(s, "platform/http/crm/saveDefaultSetting.do", this::saveDefault);
        centre(s, "platform/http/crm/queryCustomerStateFlag.do", this::flags);
        centre(s, "platform/http/crm/saveCustomerStateFlag.do", this::saveFlag);
        centre(s, "platform/http/crm/deleteCustomerStateFlag.do", this::deleteFlag);
        centre(s, "platform/http/crm/findOutboundRouteType.do", (r, c) -> ok(r, Req.map("data", str(c.centre, "circuit"))));
        centre(s, "platform/http/crm/updateOutboundRouteType.do", this::saveRoute);
        centre(s, "platform/http/crm/initAddCustomerPage.do", (r, c) -> dictionaries(r, c, 0, 3));
        centre(s, "platform/http/crm/getSaleDictionary.do", (r, c) -> dictionaries(r, c, 3, 6));
        centre(s, "platform/http/crm/getAfterServiceDictionary.do", (r, c) -> dictionaries(r, c, 6, 8));
        String[][] dictionaryPaths = {
                {"saveCustomerSource", "deleteCustomerSource", "source"}, {"saveCustomerType", "deleteCustomerType", "type"},
                {"saveLinkManType", "deleteLinkManType", "type"}, {"saveSaleType", "deleteSaleType", "type"},
                {"saveSaleStage", "deleteSaleStage", "stage"}, {"saveSaleStatus", "deleteSaleStatus", "status"},
                {"saveAfterServiceType", "deleteAfterServiceType", "type"}, {"saveAfterServiceStatus", "deleteAfterServiceStatus", "status"}};
        for (int i = 0; i < dictionaryPaths.length; i++) {
            final String kind = DICTIONARY_KINDS[i];
            final String field = dictionaryPaths[i][2];
            centre(s, "platform/http/crm/" + dictionaryPaths[i][0] + ".do", (r, c) -> saveDictionary(r, c, kind, field));
            centre(s, "platform/http/crm/" + dictionaryPaths[i][1] + ".do", (r, c) -> deleteDictionary(r, c, kind, field));
        }
        centre(s, "platform/http/crm/findBlackAndWhiteList.do", this::roster);
        centre(s, "platform/http/crm/saveBlackAndWhiteList.do", this::saveRoster);
        centre(s, "platform/http/crm/deleteBlackAndWhiteList.do", this::deleteRoster);
        centre(s, "platform/http/crm/findSmsSet.do", this::smsSetting);
        centre(s, "platform/http/crm/saveSmsSet.do", this::saveSmsSetting);
        centre(s, "platform/http/crm/getRingList.do", this::rings);
        centre(s, "platform/http/crm/initRing.do", this::ringChoices);
        centre(s, "platform/http/crm/saveRing.do", this::saveRing);
        centre(s, "platform/http/crm/deleteRing.do", this::deleteRings);

        // ---- account centre (by 400 number, no centre session needed) ----
        account(s, "provider/mobileInterfaceService/getNumberStatus.action", this::numberStatus);
        account(s, "provider/mobileInterfaceService/getAccountInfo.action", this::accountInfo);
        account(s, "provider/securityPhoneAndEmail/getSecurityPhone.action", (r, c) -> security(r, c, "securityPhone"));
        account(s, "provider/securityPhoneAndEmail/getSecurityEmail.action", (r, c) -> security(r, c, "securityEmail"));
        account(s, "provider/mobileInterfaceService/sendCode.action", this::sendCode);
        account(s, "platform/mobileAccountcenter/sendVoipCode.do", this::sendCode);
        account(s, "provider/securityPhoneAndEmail/checkPhoneOrEmail.action", this::checkCode);
        account(s, "provider/securityPhoneAndEmail/updatePassword.action", this::updatePassword);
        account(s, "provider/securityPhoneAndEmail/bindSecurityPhone.action", (r, c) -> bindSecurity(r, c, "mobile", "securityPhone"));
        account(s, "provider/securityPhoneAndEmail/bindSecurityEmail.action", (r, c) -> bindSecurity(r, c, "email", "securityEmail"));
        account(s, "provider/mobileInterfaceService/getAppealStatus.action", this::appealStatus);
        account(s, "provider/mobileInterfaceService/initAppealInfo.action", this::appealInit);
        account(s, "provider/mobileInterfaceService/saveAppealInfo.action", this::saveAppeal);
        account(s, "provider/filewebservice/uploadPic.action", this::uploadPicture);
        account(s, "provider/filewebservice/deletePic.action", this::deletePicture);
        account(s, "provider/filewebservice/getSamplePic.action", this::samplePicture);
        centre(s, "provider/authenticationwebservice/initRealNameBasic.action", this::realNameInit);
        centre(s, "provider/authenticationwebservice/saveRealName.action", this::saveRealName);
        centre(s, "provider/authenticationwebservice/getRealNameBasicInfo.action", this::realNameDetail);
        centre(s, "provider/authenticationwebservice/initRealNameCertificate.action", (r, c) -> ok(r, papers(r, c.number, 1, false)));
        centre(s, "provider/authenticationwebservice/getRealNameCertificatesInfo.action", (r, c) -> ok(r, papers(r, c.number, 1, true)));
        centre(s, "provider/authenticationwebservice/initRealIdentity.action", this::identityInit);
        centre(s, "platform/mobileAccountcenter/saveRealIdentity.do", this::saveIdentity);
        centre(s, "provider/authenticationwebservice/getRealIdentityDetial.action", this::identityDetail);
        centre(s, "platform/mobileAccountcenter/updateRealIdentity.do", this::saveIdentity);
        centre(s, "provider/authenticationwebservice/checkRealIdentity.action", this::checkIdentity);
        centre(s, "provider/bindPhoneService/initBindNumAutonym.action", this::bindNumInit);
        centre(s, "platform/mobileAccountcenter/saveBindNumAutonym.do", this::saveBindNum);
        account(s, "provider/bindPhoneService/getBindNumAutonymInfo.action", this::bindNumDetail);
        account(s, "provider/bindPhoneService/getBindNums.action", this::bindNums);
        account(s, "provider/bindPhoneService/getBindNumFilter.action", this::bindNumFilter);
        account(s, "platform/mobileAccountcenter/deleteBindNum.do", this::deleteBindNum);
    }

    // ================= plumbing =================

    /** A centre endpoint: needs the centre session (else status 2). */
    private void centre(StandInServer s, String path, Handler h) {
        s.handle(path, r -> {
            Ctx c = context(r);
            if (c == null || c.user == null) {
                r.json(Req.map("status", 2, "desc", "登录已失效，请重新登录"));
                return;
            }
            h.handle(r, c);
        });
    }

    /**
     * An account-centre endpoint: the company is named by "number" ("boss@<number>" too), else the
     * session's company (a person who forgot the password may still hold another account's session).
     */
    private void account(StandInServer s, String path, Handler h) {
        s.handle(path, r -> {
            Ctx c = context(r);
            String named = fields(r).getOrDefault("number", "").trim();
            Map<String, Object> org = orgByNumber(r.store(), named.substring(named.indexOf('@') + 1));
            if (c != null && org != null && org != c.org) {
                c.org = org;
                c.user = null;
                c.number = str(org, "customerNo");
                c.centre = centreOf(r.store(), org);
            }
            if (c == null || c.org == null) {
                r.json(Req.map("status", 0, "desc", "该号码不存在"));
                return;
            }
            h.handle(r, c);
        });
    }

    /** The request's fields, user, company and centre; null when no company can be found. */
    private Ctx context(Req r) {
        Store st = r.store();
        Ctx c = new Ctx();
        c.in = fields(r);
        c.user = r.user();
        if (c.user != null) {
            c.org = st.organization((String) c.user.get("organizationId"));
        }
        if (c.org == null) {
            String number = c.in.get("number");
            c.org = number == null ? null : orgByNumber(st, number.substring(number.indexOf('@') + 1).trim());
        }
        if (c.org == null) {
            return null;
        }
        c.number = str(c.org, "customerNo");
        if (c.number.isEmpty()) {
            return null;
        }
        c.centre = centreOf(st, c.org);
        return c;
    }

    /** Form fields, with the fields of the JSON under "data" merged in (as text). */
    static Map<String, String> fields(Req r) {
        Map<String, String> in = new LinkedHashMap<>(r.params());
        String data = in.get("data");
        if (data != null && data.trim().startsWith("{")) {
            try {
                JsonObject o = JsonParser.parseString(data).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    in.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException ignored) {
                // not JSON: left as the plain field it is
            }
        }
        return in;
    }

    static Map<String, Object> orgByNumber(Store st, String number) {
        if (number.isEmpty()) {
            return null;
        }
        for (Map<String, Object> o : st.rows(Store.ORGANIZATION)) {
            if (number.equals(o.get("customerNo"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * The company's centre, made on first use: its root group (id = the 400 number, named after
     * the company), its ring-back tone files, SMS templates and the centre's switches.
     */
    public static Map<String, Object> centreOf(Store st, Map<String, Object> org) {
        String number = str(org, "customerNo");
        Map<String, Object> centre = st.find(CENTRE, number);
        if (centre != null) {
            return centre;
        }
        centre = new LinkedHashMap<>();
        centre.put("number", number);
        centre.put("organizationId", org.get("organizationId"));
        centre.put("ivrStatus", 1);
        centre.put("ringStatus", 1);
        centre.put("ringtoneStatus", 1);
        centre.put("messageSetting", "yes");
        centre.put("circuit", "phone");
        centre.put("defaultSet", "company");
        centre.put("smsSignature", str(org, "organizationName"));
        st.insert(CENTRE, centre);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("navigationId", number);
        root.put("number", number);
        root.put("parentId", "");
        root.put("navigationName", str(org, "organizationName"));
        st.insert(NAVIGATION, root);
        defaults(root);
        for (String name : new String[]{"欢迎致电", "节日问候", "新品推荐"}) {
            Store.StoredFile f = st.saveFile(name + ".wav", "audio/x-wav", tone(name.hashCode()));
            st.insert(RINGTONE, Req.map("number", number, "name", name, "fileId", f.id, "fileName", f.name));
        }
        for (String t : new String[]{"感谢您的来电，我们将竭诚为您服务。", "抱歉刚才未能接听您的来电，我们会尽快回电。"}) {
            st.insert(TEMPLATE, Req.map("number", number, "smsTemplate", t));
        }
        return centre;
    }

    /** A group's settings before any are made: all time, all areas, answered in order. */
    public static void defaults(Map<String, Object> nav) {
        nav.putIfAbsent("ringId", "");
        nav.putIfAbsent("enterWay", 0);
        nav.putIfAbsent("hasChildren", 0);
        nav.putIfAbsent("keyLength", "");
        nav.putIfAbsent("navigationKey", "");
        nav.putIfAbsent("timeType", 1);
        nav.putIfAbsent("weeks", new ArrayList<String>());
        nav.putIfAbsent("starts", new ArrayList<String>());
        nav.putIfAbsent("ends", new ArrayList<String>());
        nav.putIfAbsent("areaCodes", new ArrayList<String>(Arrays.asList("1")));
        nav.putIfAbsent("areaName", "全部地区");
        nav.putIfAbsent("answerStrategy", 0);
    }

    /** A short tone as a WAV file (8 kHz, 8 bit, mono): the bytes of a ring-back tone file. */
    static byte[] tone(int seed) {
        int n = 8000;
        byte[] wav = new byte[44 + n];
        byte[] head = "RIFF".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, wav, 0, 4);
        le(wav, 4, 36 + n);
        System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, wav, 8, 8);
        le(wav, 16, 16);
        wav[20] = 1;
        wav[22] = 1;
        le(wav, 24, 8000);
        le(wav, 28, 8000);
        wav[32] = 1;
        wav[34] = 8;
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, wav, 36, 4);
        le(wav, 40, n);
        double freq = 400 + Math.abs(seed % 400);
        for (int i = 0; i < n; i++) {
            wav[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / 8000));
        }
        return wav;
    }

    private static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    static void ok(Req r, Object resultMap) {
        Map<String, Object> m = Req.map("status", 1, "desc", "操作成功");
        if (resultMap != null) {
            m.put("resultMap", resultMap);
        }
        r.json(m);
    }

    static void fail(Req r, String desc) {
        r.json(Req.map("status", 0, "desc", desc));
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static int num(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    @SuppressWarnings("unchecked")
    static List<String> strings(Map<String, Object> m, String key) {
        Object v = m.get(key);
        List<String> out = new ArrayList<>();
        if (v instanceof Collection) {
            for (Object o : (Collection<Object>) v) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    /** "a,b,,c" -> [a, b, c] (also ";" separated). */
    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split("[,;]")) {
            if (!x.trim().isEmpty()) {
                out.add(x.trim());
            }
        }
        return out;
    }

    static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.max(0, (Math.max(1, pageNo) - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<Map<String, Object>> where(Store st, String entity, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : st.rows(entity)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
                out.add(row);
            }
        }
        return out;
    }

    static String md5(String text) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String percent(long part, long whole) {
        return whole == 0 ? "0.00%" : String.format(Locale.US, "%.2f%%", part * 100.0 / whole);
    }

    // ================= login, calls, recordings =================

    /**
     * {companyName = 400 number, userName = the login name before "@" ("boss" or a seat's user
     * code), password = MD5 of the platform password}: opens the centre session.
     */
    private void login(Req r) {
        Store st = r.store();
        Map<String, String> in = fields(r);
        String number = in.getOrDefault("companyName", "").trim();
        String name = in.getOrDefault("userName", "").trim();
        String password = in.getOrDefault("password", "").trim();
        Map<String, Object> org = orgByNumber(st, number);
        Map<String, Object> user = org == null || name.isEmpty() ? null : st.userByAccount(name + "@" + number);
        if (user == null || !password.equalsIgnoreCase(md5(str(user, "password")))) {
            fail(r, "用户名或密码错误");
            return;
        }
        if ("1".equals(str(user, "isDisabled")) || "1".equals(str(user, "isDeleted"))) {
            fail(r, "帐号已被停用");
            return;
        }
        centreOf(st, org);
        r.startSession(str(user, "userId"));
        ok(r, Req.map("userName", user.get("userName"), "number", number));
    }

    static boolean isBoss(Ctx c) {
        return str(c.user, "loginName").startsWith("boss@");
    }

    /** The seat of the session's user, or null (the boss is no seat unless made one). */
    static Map<String, Object> seatOfUser(Store st, Ctx c) {
        for (Map<String, Object> s : where(st, SEAT, "number", c.number)) {
            if (str(s, "userId").equals(str(c.user, "userId"))) {
                return s;
            }
        }
        return null;
    }

    /**
     * {destPhoneNo}: the centre calls the caller's phone, then the customer: an outgoing call
     * record from now on.
     */
    private void outCall(Req r, Ctx c) {
        Store st = r.store();
        String dest = c.p("destPhoneNo");
        if (dest.isEmpty()) {
            fail(r, "被叫号码不能为空");
            return;
        }
        if (!MOBILE.matcher(dest).matches() && !TELEPHONE.matcher(dest).matches() && !dest.matches("\\d{3,15}")) {
            fail(r, "被叫号码格式不正确");
            return;
        }
        Map<String, Object> seat = seatOfUser(st, c);
        String from = seat != null ? str(seat, "phoneNo") : str(c.user, "mobilePhone");
        if (from.isEmpty()) {
            fail(r, "您未绑定手机号码，无法外呼");
            return;
        }
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("number", c.number);
        call.put("agentType", OUTGOING);
        call.put("customerPhone", dest);
        call.put("calleeNo", dest);
        call.put("callerNo", from);
        call.put("sitId", seat == null ? "" : seat.get("sitId"));
        call.put("userName", seat == null ? str(c.user, "userName") : seat.get("userName"));
        call.put("startTime", Store.now());
        call.put("talkSecond", 0);
        fillArea(call, dest);
        st.insert(CALL, call);
        ok(r, null);
    }

    /**
     * A call from the telephone network (no app action makes these): kind RECEIVED, MISSED or
     * VOICE; customerPhone called the centre, the seat (its sitId, or "" for none) took it or
     * not; a received call or voice message may carry a recording (bytes, else null).
     */
    public static Map<String, Object> recordCall(Store st, String number, String kind, String customerPhone,
                                                 String sitId, String startTime, int talkSecond, byte[] recording) {
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("number", number);
        call.put("agentType", kind);
        call.put("customerPhone", customerPhone);
        call.put("callerNo", customerPhone);
        Map<String, Object> seat = sitId == null || sitId.isEmpty() ? null : st.find(SEAT, sitId);
        call.put("sitId", seat == null ? "" : seat.get("sitId"));
        call.put("userName", seat == null ? "" : seat.get("userName"));
        call.put("calleeNo", seat == null ? number : seat.get("phoneNo"));
        List<String> groups = new ArrayList<>();
        if (seat != null) {
            for (Map<String, Object> m : where(st, MEMBER, "sitId", seat.get("sitId"))) {
                Map<String, Object> nav = st.find(NAVIGATION, str(m, "navigationId"));
                if (nav != null) {
                    groups.add(str(nav, "navigationName"));
                }
            }
        }
        call.put("deptName", String.join(",", groups));
        call.put("startTime", startTime);
        call.put("talkSecond", talkSecond);
        fillArea(call, customerPhone);
        if (recording != null) {
            Store.StoredFile f = st.saveFile("record.wav", "audio/x-wav", recording);
            call.put("fileId", f.id);
            call.put("fileName", f.name);
        }
        return st.insert(CALL, call);
    }

    /** A recharge of the centre ("center") or of the 400 package ("package"). */
    public static Map<String, Object> recharge(Store st, String number, String kind, String date, String money, String classify) {
        return st.insert(RECHARGE, Req.map("number", number, "kind", kind, "rechargedate", date,
                "rechargemonry", money, "rechargeClassfy", classify));
    }

    /** The city and province of a landline by its area code; a mobile number's is unknown here. */
    static void fillArea(Map<String, Object> call, String phone) {
        for (String[] p : AREAS) {
            for (int i = 2; i + 2 < p.length; i += 3) {
                String code = p[i + 2];
                if (phone.startsWith(code)) {
                    call.put("provinceId", p[0]);
                    call.put("provinceName", p[1]);
                    call.put("cityName", p[i + 1]);
                    return;
                }
            }
        }
        call.put("provinceId", "");
        call.put("provinceName", "");
        call.put("cityName", MOBILE.matcher(phone).matches() ? "手机" : "未知");
    }

    /** {lsh = the call's uqid, startTime}: desc = the recording's address. */
    private void recording(Req r, Ctx c) {
        Map<String, Object> call = r.store().find(CALL, c.p("lsh"));
        if (call == null || !c.number.equals(str(call, "number"))) {
            fail(r, "找不到该通话记录");
        } else if (str(call, "fileId").isEmpty()) {
            fail(r, "该通话没有录音");
        } else {
            Store.StoredFile f = r.store().file(str(call, "fileId"));
            r.json(Req.map("status", 1, "desc", r.fileUrl(f)));
        }
    }

    /** media/<fileId>/<name>: an uploaded picture (the app puts this host before "/<id>/<name>"). */
    private void media(Req r) {
        String[] parts = r.path().split("/");
        Store.StoredFile f = parts.length >= 2 ? r.store().file(parts[1]) : null;
        if (f == null) {
            r.status(404).text("no such picture");
            return;
        }
        r.bytes(f.contentType, f.data);
    }

    /** A call as a list row (the upper-case keys of the app's call beans). */
    static Map<String, Object> callRow(Map<String, Object> call) {
        int secs = num(call, "talkSecond");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("UQID", call.get("uqid"));
        m.put("CALLER_NO", call.get("customerPhone"));
        m.put("CALLEE_NO", call.get("calleeNo"));
        m.put("DISTRICT", call.get("cityName"));
        m.put("DEPT_NAME", call.get("deptName"));
        m.put("USERNAME", call.get("userName"));
        m.put("START_TIME", call.get("startTime"));
        m.put("END_TIME", Store.format(new Date(Store.millis(call.get("startTime")) + secs * 1000L)));
        m.put("TALK_SECOND", secs);
        m.put("TALK_TIME", String.format(Locale.US, "%02d:%02d", secs / 60, secs % 60));
        m.put("TALK_INTERVAL", String.format(Locale.US, "%02d:%02d", secs / 60, secs % 60));
        m.put("CUSTOMER_NAME", call.get("customerName") == null ? "" : call.get("customerName"));
        m.put("CONTACT_NAME", call.get("contactName") == null ? "" : call.get("contactName"));
        return m;
    }

    /**
     * {beginTime, endTime (dates), areaName (province, "" = all), agentId (seat, "" = all; a
     * seat that is not the boss sees only its own calls), agentType, pageCount (page no.)} ->
     * {"status":0, "resultMap":{"data":[rows]}}, newest first, 20 a page.
     */
    private void callList(Req r) {
        Ctx c = context(r);
        if (c == null || c.user == null) {
            r.json(Req.map("status", 1, "error", "未登录"));
            return;
        }
        Store st = r.store();
        String begin = c.p("beginTime"), end = c.p("endTime"), area = c.p("areaName"), agent = c.p("agentId");
        String kind = c.p("agentType");
        if (!isBoss(c)) {
            Map<String, Object> own = seatOfUser(st, c);
            agent = own == null ? "-" : str(own, "sitId");
        }
        List<Map<String, Object>> calls = new ArrayList<>();
        for (Map<String, Object> call : where(st, CALL, "number", c.number)) {
            String day = str(call, "startTime").length() >= 10 ? str(call, "startTime").substring(0, 10) : "";
            if (kind.equals(str(call, "agentType"))
                    && (begin.isEmpty() || day.compareTo(begin.substring(0, Math.min(10, begin.length()))) >= 0)
                    && (end.isEmpty() || day.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0)
                    && (area.isEmpty() || area.equals(str(call, "provinceName")))
                    && (agent.isEmpty() || agent.equals(str(call, "sitId")))) {
                calls.add(call);
            }
        }
        calls.sort(Comparator.comparing((Map<String, Object> x) -> str(x, "startTime")).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> call : page(calls, num(c.p("pageCount"), 1), CALL_PAGE)) {
            rows.add(callRow(call));
        }
        r.json(Req.map("status", 0, "resultMap", Req.map("data", rows, "totalCount", calls.size())));
    }

    /**
     * {agentType "0" = seats that call out, "1" = seats that answer} -> {"status":0,
     * "resultMap":{"areaList":[provinces], "agentList":[seats]}}.
     */
    private void callFilter(Req r) {
        Ctx c = context(r);
        if (c == null || c.user == null) {
            r.json(Req.map("status", 1, "error", "未登录"));
            return;
        }
        List<Map<String, Object>> areas = new ArrayList<>();
        for (String[] p : AREAS) {
            areas.add(Req.map("provinceId", p[0], "provinceName", p[1]));
        }
        String flag = "0".equals(c.p("agentType")) ? "outAgent" : "inAgent";
        List<Map<String, Object>> agents = new ArrayList<>();
        for (Map<String, Object> s : where(r.store(), SEAT, "number", c.number)) {
            if (Boolean.TRUE.equals(s.get(flag))) {
                agents.add(Req.map("id", s.get("sitId"), "userName", s.get("userName"), "userCode", s.get("userCode"),
                        "bindPhoneNo", s.get("phoneNo")));
            }
        }
        r.json(Req.map("status", 0, "resultMap", Req.map("areaList", areas, "agentList", agents)));
    }

    // ================= groups (navigations) and seats =================

    /** The group, if it is this company's; "" names the root. */
    static Map<String, Object> navigation(Store st, Ctx c, String id) {
        Map<String, Object> nav = st.find(NAVIGATION, id.isEmpty() ? c.number : id);
        return nav != null && c.number.equals(str(nav, "number")) ? nav : null;
    }

    /** The user's group named by data.navigationId (the root when empty), or null after failing. */
    private static Map<String, Object> navigation(Req r, Ctx c) {
        Map<String, Object> nav = navigation(r.store(), c, c.p("navigationId"));
        if (nav == null) {
            fail(r, "分组不存在");
        }
        return nav;
    }

    static List<Map<String, Object>> children(Store st, Map<String, Object> nav) {
        List<Map<String, Object>> out = where(st, NAVIGATION, "parentId", nav.get("navigationId"));
        out.sort(Comparator.comparing((Map<String, Object> x) -> str(x, "navigationKey")).thenComparing(x -> str(x, "createdOn")));
        return out;
    }

    /** The group's seat memberships in answering order. */
    static List<Map<String, Object>> members(Store st, Object navigationId) {
        List<Map<String, Object>> out = where(st, MEMBER, "navigationId", navigationId);
        out.sort(Comparator.comparingInt((Map<String, Object> m) -> num(m, "num")));
        return out;
    }

    static Map<String, Object> member(Store st, String navigationId, String sitId) {
        for (Map<String, Object> m : where(st, MEMBER, "navigationId", navigationId)) {
            if (sitId.equals(str(m, "sitId"))) {
                return m;
            }
        }
        return null;
    }

    static Map<String, Object> seat(Store st, Ctx c, String sitId) {
        Map<String, Object> s = st.find(SEAT, sitId);
        return s != null && c.number.equals(str(s, "number")) ? s : null;
    }

    /** Groups that can hold seats: those without child groups, in tree order. */
    static List<Map<String, Object>> seatGroups(Store st, Ctx c) {
        List<Map<String, Object>> out = new ArrayList<>();
        collect(st, navigation(st, c, ""), out);
        List<Map<String, Object>> leaves = new ArrayList<>();
        for (Map<String, Object> nav : out) {
            if (num(nav, "hasChildren") == 0) {
                leaves.add(nav);
            }
        }
        return leaves;
    }

    private static void collect(Store st, Map<String, Object> nav, List<Map<String, Object>> out) {
        out.add(nav);
        for (Map<String, Object> child : children(st, nav)) {
            collect(st, child, out);
        }
    }

    static String groupsJson(List<Map<String, Object>> navs) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> nav : navs) {
            list.add(Req.map("DEPT_ID", nav.get("navigationId"), "DEPT_NAME", nav.get("navigationName")));
        }
        return new com.google.gson.Gson().toJson(list);
    }

    static Map<String, Object> ringtone(Store st, String id) {
        return id == null || id.isEmpty() ? null : st.find(RINGTONE, id);
    }

    /** Seat status: every group of the tree with its seats. */
    private void seatStatus(Req r, Ctx c) {
        Store st = r.store();
        List<Map<String, Object>> navs = new ArrayList<>();
        collect(st, navigation(st, c, ""), navs);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> nav : navs) {
            List<Map<String, Object>> seats = new ArrayList<>();
            for (Map<String, Object> m : members(st, nav.get("navigationId"))) {
                Map<String, Object> s = st.find(SEAT, str(m, "sitId"));
                if (s != null) {
                    seats.add(Req.map("sitId", s.get("sitId"), "sitNo", s.get("userCode"), "sitName", s.get("userName"),
                            "sitPhone", s.get("phoneNo")));
                }
            }
            data.add(Req.map("ivrId", nav.get("navigationId"), "navigationName", nav.get("navigationName"), "seats", seats));
        }
        ok(r, Req.map("data", data));
    }

    /** {navigationId ("" = the root)}: the group's settings. */
    private void navigationDetail(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> nav = navigation(r, c);
        if (nav == null) {
            return;
        }
        Map<String, Object> parent = st.find(NAVIGATION, str(nav, "parentId"));
        Map<String, Object> tone = ringtone(st, str(nav, "ringId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("navigationId", nav.get("navigationId"));
        m.put("navigationName", nav.get("navigationName"));
        m.put("navigationRingId", str(nav, "ringId"));
        m.put("navigationRingName", tone == null ? "" : tone.get("name"));
        m.put("navigationRingUrl", tone == null ? "" : r.fileUrl(r.store().file(str(tone, "fileId"))));
        m.put("navigationType", num(nav, "enterWay"));
        m.put("navigationHasChild", parent == null ? 0 : 1);
        m.put("navigationsetChild", num(nav, "hasChildren"));
        m.put("childNavigationKeyLength", str(nav, "keyLength"));
        // how the group is entered from its parent (0 = by its key); the switchboard has no parent
        m.put("currentType", parent == null ? -1 : num(parent, "enterWay"));
        m.put("navigationKey", str(nav, "navigationKey"));
        m.put("timeType", num(nav, "timeType"));
        m.put("appointTimeWeek", strings(nav, "weeks"));
        m.put("startTime", strings(nav, "starts"));
        m.put("endTime", strings(nav, "ends"));
        m.put("areaCode", String.join(";", strings(nav, "areaCodes")));
        m.put("areaName", str(nav, "areaName"));
        m.put("areaType", str(nav, "areaName"));
        m.put("answerStrategy", num(nav, "answerStrategy"));
        ok(r, m);
    }

    /** The ring-back tone files to choose from (and whether a tone may come with an SMS). */
    private void ringChoices(Req r, Ctx c) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> t : where(r.store(), RINGTONE, "number", c.number)) {
            data.add(Req.map("id", t.get("id"), "name", t.get("name"), "typeDefault", 0));
        }
        ok(r, Req.map("data", data, "messageSetting", str(c.centre, "messageSetting")));
    }

    /** Reads a time strategy: type, week days and their times (or one holiday range). */
    static String setTime(Map<String, Object> target, String type, String weeks, String starts, String ends) {
        int t = num(type, 1);
        List<String> w = split(weeks), s = split(starts), e = split(ends);
        if (t == 2) {
            if (w.isEmpty()) {
                return "请选择星期时间";
            }
            if (s.size() != w.size() || e.size() != w.size()) {
                return "星期与时间段不对应";
            }
            for (int i = 0; i < w.size(); i++) {
                if (num(w.get(i), 0) < 1 || num(w.get(i), 0) > 7) {
                    return "星期不正确";
                }
                if (s.get(i).compareTo(e.get(i)) > 0) {
                    return "开始时间不能大于结束时间";
                }
            }
        } else if (t == 3) {
            if (s.size() != 1 || e.size() != 1) {
                return "请选择节假日时间";
            }
            if (s.get(0).compareTo(e.get(0)) > 0) {
                return "开始时间不能大于结束时间";
            }
            w = new ArrayList<>();
        } else if (t == 1) {
            w = new ArrayList<>();
            s = new ArrayList<>();
            e = new ArrayList<>();
        } else {
            return "时间策略不正确";
        }
        target.put("timeType", t);
        target.put("weeks", w);
        target.put("starts", s);
        target.put("ends", e);
        return null;
    }

    /** Reads an area strategy: type 1 = all areas, else the listed district numbers. */
    static String setArea(Map<String, Object> target, String type, String codes, String name) {
        List<String> list = split(codes);
        if ("1".equals(type) || list.equals(Arrays.asList("1"))) {
            target.put("areaCodes", new ArrayList<String>(Arrays.asList("1")));
            target.put("areaName", "全部地区");
            return null;
        }
        if (list.isEmpty()) {
            return "请选择地区";
        }
        if (name.isEmpty()) {
            return "请填写地区名称";
        }
        target.put("areaCodes", list);
        target.put("areaName", name);
        return null;
    }

    /**
     * data{parentId, navigationName, ringId, navigationKey, navigationTimeType, navigationWeek,
     * navigationPointStartTime, navigationPointEndTime, navigationAreaType, navigationAreaCode,
     * navigationAreaName, answerStrategy}: a new child group.
     */
    private void createNavigation(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> parent = navigation(st, c, c.p("parentId"));
        String name = c.p("navigationName");
        if (parent == null) {
            fail(r, "上级分组不存在");
            return;
        }
        if (name.isEmpty()) {
            fail(r, "请填写分组名称");
            return;
        }
        if (!members(st, parent.get("navigationId")).isEmpty()) {
            fail(r, "上级分组中还有坐席，不能添加下级分组");
            return;
        }
        Map<String, Object> nav = new LinkedHashMap<>();
        String problem = childKey(st, parent, null, c.p("navigationKey"), nav);
        if (problem == null) {
            problem = setTime(nav, c.p("navigationTimeType").isEmpty() ? "1" : c.p("navigationTimeType"),
                    c.p("navigationWeek"), c.p("navigationPointStartTime"), c.p("navigationPointEndTime"));
        }
        if (problem == null) {
            problem = setArea(nav, c.p("navigationAreaType").isEmpty() ? "1" : c.p("navigationAreaType"),
                    c.p("navigationAreaCode"), c.p("navigationAreaName"));
        }
        if (problem == null && !c.p("ringId").isEmpty() && ringtone(st, c.p("ringId")) == null) {
            problem = "彩铃不存在";
        }
        if (problem != null) {
            fail(r, problem);
            return;
        }
        nav.put("number", c.number);
        nav.put("parentId", parent.get("navigationId"));
        nav.put("navigationName", name);
        nav.put("ringId", c.p("ringId"));
        nav.put("answerStrategy", num(c.p("answerStrategy"), 0));
        defaults(nav);
        st.insert(NAVIGATION, nav);
        parent.put("hasChildren", 1);
        ok(r, Req.map("navigationId", nav.get("navigationId")));
    }

    /**
     * A child's key under a parent entered by key: not empty, as long as the parent's key length
     * (when set), digits only, and not taken by a sibling. Under a split parent the key stays "".
     */
    static String childKey(Store st, Map<String, Object> parent, Object selfId, String key, Map<String, Object> into) {
        if (num(parent, "enterWay") != 0) {
            into.put("navigationKey", "");
            return null;
        }
        if (key.isEmpty()) {
            return "请输入分组按键";
        }
        if (!key.matches("\\d+")) {
            return "分组按键只能是数字";
        }
        String length = str(parent, "keyLength");
        if (!length.isEmpty() && num(length, 0) != key.length()) {
            return "分组按键与按键长度不符";
        }
        for (Map<String, Object> sibling : children(st, parent)) {
            if (!String.valueOf(sibling.get("navigationId")).equals(String.valueOf(selfId)) && key.equals(str(sibling, "navigationKey"))) {
                return "按键" + key + "已被其他分组使用";
            }
        }
        into.put("navigationKey", key);
        return null;
    }

    /** data{navigationId, pageSize = page no.}: the group's seats, 30 a page. */
    private void navigationSeats(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> nav = navigation(r, c);
        if (nav == null) {
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : page(members(st, nav.get("navigationId")), num(c.p("pageSize"), 1), NAVIGATION_PAGE)) {
            Map<String, Object> s = st.find(SEAT, str(m, "sitId"));
            if (s != null) {
                list.add(Req.map("SITID", s.get("sitId"), "SITNAME", s.get("userName"), "SITNO", s.get("userCode"),
                        "SITPHONE", s.get("phoneNo"), "USERID", s.get("userId"), "COMPANYID", c.number, "LSH", m.get("lsh"),
                        "WAITDURATION", str(m, "waitDuration"), "NUM", num(m, "num"), "CALLORDER", String.valueOf(num(m, "num") + 1)));
            }
        }
        ok(r, Req.map("sitList", list));
    }

    /** data{navigationId, pageSize = page no.}: the group's child groups, 30 a page. */
    private void childNavigations(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> nav = navigation(r, c);
        if (nav == null) {
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> child : page(children(st, nav), num(c.p("pageSize"), 1), NAVIGATION_PAGE)) {
            Map<String, Object> tone = ringtone(st, str(child, "ringId"));
            list.add(Req.map("childNavigationId", child.get("navigationId"), "childNavigationName", child.get("navigationName"),
                    "childNavigationRing", tone == null ? "" : tone.get("name"),
                    "childNavigationRingUrl", tone == null ? "" : r.fileUrl(st.file(str(tone, "fileId"))),
                    "childNavigationHasChild", String.valueOf(num(child, "hasChildren")),
                    "childNavigationKeyPress", str(child, "navigationKey")));
        }
        ok(r, Req.map("childNavigationList", list));
    }

    /**
     * data{navigationId, navigationName, ringId, sitRingId, answerStrategy, hasChildNavigation,
     * enterNavigationWay, keyLength, nextNavigationId, nextNavigationKey, navigationKey}.
     */
    private void editNavigation(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> nav = navigation(r, c);
        if (nav == null) {
            return;
        }
        String name = c.p("navigationName");
        if (name.isEmpty()) {
            fail(r, "请输入分组名称");
            return;
        }
        if (!c.p("ringId").isEmpty() && ringtone(st, c.p("ringId")) == null) {
            fail(r, "彩铃不存在");
            return;
        }
        Map<String, Object> parent = st.find(NAVIGATION, str(nav, "parentId"));
        Map<String, Object> own = new LinkedHashMap<>();
        if (parent != null && c.in.containsKey("navigationKey")) {
            String problem = childKey(st, parent, nav.get("navigationId"), c.p("navigationKey"), own);
            if (problem != null) {
                fail(r, problem);
                return;
            }
        }
        boolean setChild = "1".equals(c.p("hasChildNavigation"));
        Map<String, String> keys = new LinkedHashMap<>();
        if (setChild && "0".equals(c.p("enterNavigationWay"))) {
            String length = c.p("keyLength");
            if (length.isEmpty()) {
                fail(r, "请选择下级分组按键长度");
                return;
            }
            List<String> ids = split(c.p("nextNavigationId")), values = split(c.p("nextNavigationKey"));
            if (!ids.isEmpty() && ids.size() != values.size()) {
                fail(r, "下级分组的按键设置不能为空");
                return;
            }
            for (int i = 0; i < ids.size(); i++) {
                Map<String, Object> child = navigation(st, c, ids.get(i));
                if (child == null || !nav.get("navigationId").equals(child.get("parentId"))) {
                    fail(r, "下级分组不存在");
                    return;
                }
                String key = values.get(i);
                if (!key.matches("\\d+") || key.length() != num(length, 0)) {
                    fail(r, "你下级分组设置的按键与下级分组的按键长度不符合");
                    return;
                }
                if (keys.containsValue(key)) {
                    fail(r, "下级分组的按键不能重复");
                    return;
                }
                keys.put(ids.get(i), key);
            }
        }
        if (setChild && !members(st, nav.get("navigationId")).isEmpty()) {
            fail(r, "请先移除该分组的坐席");
            return;
        }
        nav.put("navigationName", name);
        nav.put("ringId", c.p("ringId"));
        nav.put("answerStrategy", num(c.p("answerStrategy"), num(nav, "answerStrategy")));
        if (own.containsKey("navigationKey")) {
            nav.put("navigationKey", own.get("navigationKey"));
        }
        if (setChild) {
            nav.put("hasChildren", 1);
            nav.put("enterWay", num(c.p("enterNavigationWay"), 0));
            nav.put("keyLength", nav.get("enterWay").equals(0) ? c.p("keyLength") : "");
            for (Map.Entry<String, String> e : keys.entrySet()) {
                st.find(NAVIGATION, e.getKey()).put("navigationKey", e.getValue());
            }
        } else {
            nav.put("hasChildren", children(st, nav).isEmpty() ? 0 : 1);
        }
        ok(r, null);
    }

    /** data{navigationId}: all seats leave the group (before it gets child groups). */
    private void removeAllSeats(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> nav = navigation(r, c);
        if (nav == null) {
            return;
        }
        for (Map<String, Object> m : members(st, nav.get("navigationId"))) {
            st.delete(MEMBER, str(m, "lsh"));
        }
        ok(r, null);
    }

    /** data{navigationId}: the group's child groups (with theirs and their seats) are deleted. */
    private void deleteChildNavigations(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> nav = navigation(r, c);
        if (nav == null) {
            return;
        }
        for (Map<String, Object> child : children(st, nav)) {
            deleteTree(st, child);
        }
        for (Map<String, Object> m : members(st, nav.get("navigationId"))) {
            st.delete(MEMBER, str(m, "lsh"));
        }
        nav.put("hasChildren", 0);
        nav.put("keyLength", "");
        ok(r, null);
    }

    private static void deleteTree(Store st, Map<String, Object> nav) {
        for (Map<String, Object> child : children(st, nav)) {
            deleteTree(st, child);
        }
        for (Map<String, Object> m : members(st, nav.get("navigationId"))) {
            st.delete(MEMBER, str(m, "lsh"));
        }
        st.delete(NAVIGATION, str(nav, "navigationId"));
    }

    /** data{navigationId, navigationTimeType, navigationWeek, navigationPointStartTime, navigationPointEndTime}. */
    private void navigationTime(Req r, Ctx c) {
        Map<String, Object> nav = navigation(r, c);
        if (nav == null) {
            return;
        }
        Map<String, Object> next = new LinkedHashMap<>();
        String problem = setTime(next, c.p("navigationTimeType"), c.p("navigationWeek"),
                c.p("navigationPointStartTime"), c.p("navigationPointEndTime"));
        if (problem != null) {
            fail(r, problem);
            return;
        }
        nav.putAll(next);
        ok(r, null);
    }

    /** data{navigationId, navigationAreaType (1 all, 2 listed), navigationAreaCode, navigationAreaName}. */
    private void navigationArea(Req r, Ctx c) {
        Map<String, Object> nav = navigation(r, c);
        if (nav == null) {
            return;
        }
        Map<String, Object> next = new LinkedHashMap<>();
        String problem = setArea(next, c.p("navigationAreaType"), c.p("navigationAreaCode"), c.p("navigationAreaName"));
        if (problem != null) {
            fail(r, problem);
            return;
        }
        nav.putAll(next);
        ok(r, null);
    }

    /** Provinces and cities. */
    private void areas(Req r, Ctx c) {
        List<Map<String, Object>> provinces = new ArrayList<>(), cities = new ArrayList<>();
        for (String[] p : AREAS) {
            provinces.add(Req.map("provinceId", p[0], "provinceName", p[1]));
            for (int i = 2; i + 2 < p.length; i += 3) {
                cities.add(Req.map("areaId", p[i], "areaName", p[i + 1], "provinceId", p[0], "districtNo", p[i + 2]));
            }
        }
        ok(r, Req.map("provinceList", provinces, "cityList", cities));
    }

    /** data{navigationId, seatIds}: the answering order. */
    private void sortSeats(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> nav = navigation(r, c);
        if (nav == null) {
            return;
        }
        List<String> ids = split(c.p("seatIds"));
        List<Map<String, Object>> all = members(st, nav.get("navigationId"));
        if (ids.size() != all.size() || !new LinkedHashSet<>(ids).containsAll(idsOf(all))) {
            fail(r, "坐席与分组不符");
            return;
        }
        for (int i = 0; i < ids.size(); i++) {
            member(st, str(nav, "navigationId"), ids.get(i)).put("num", i);
        }
        ok(r, null);
    }

    private static List<String> idsOf(List<Map<String, Object>> members) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> m : members) {
            out.add(str(m, "sitId"));
        }
        return out;
    }

    private Map<String, Object> memberOf(Req r, Ctx c) {
        Map<String, Object> nav = navigation(r.store(), c, c.p("navigationId"));
        Map<String, Object> m = nav == null ? null : member(r.store(), str(nav, "navigationId"), c.p("sitId"));
        if (m == null) {
            fail(r, "该坐席不在此分组中");
        }
        return m;
    }

    /** data{sitWaitDuration (seconds), sitId, navigationId}. */
    private void waitDuration(Req r, Ctx c) {
        Map<String, Object> m = memberOf(r, c);
        if (m == null) {
            return;
        }
        int secs = num(c.p("sitWaitDuration"), -1);
        if (secs <= 0) {
            fail(r, "请选择等待时长");
            return;
        }
        m.put("waitDuration", String.valueOf(secs));
        ok(r, null);
    }

    /** data{sitId, navigationId}: {timeModle 1 all / 2 Monday to Friday / 3 the given week days, appointTimeWeek, startTime, endTime}. */
    private void seatTime(Req r, Ctx c) {
        Map<String, Object> m = memberOf(r, c);
        if (m != null) {
            ok(r, Req.map("timeModle", String.valueOf(num(m, "timeType")), "appointTimeWeek", strings(m, "weeks"),
                    "startTime", strings(m, "starts"), "endTime", strings(m, "ends")));
        }
    }

    /** data{sitId, sitTimeType, navigationId, sitPointStartTime, sitPointEndTime, sitWeek, lsh}. */
    private void editSeatTime(Req r, Ctx c) {
        Map<String, Object> m = memberOf(r, c);
        if (m == null) {
            return;
        }
        // a seat's time types: 1 all time, 2 Monday to Friday, 3 the week days given (a group's 2)
        String type = c.p("sitTimeType");
        Map<String, Object> next = new LinkedHashMap<>();
        String problem = "3".equals(type) ? setTime(next, "2", c.p("sitWeek"), c.p("sitPointStartTime"), c.p("sitPointEndTime"))
                : "2".equals(type) ? setTime(next, "2", "1,2,3,4,5", "00:00,00:00,00:00,00:00,00:00", "23:59,23:59,23:59,23:59,23:59")
                : setTime(next, type, "", "", "");
        if (problem != null) {
            fail(r, problem);
            return;
        }
        next.put("timeType", num(type, 1));
        m.putAll(next);
        ok(r, null);
    }

    /** data{sitId, navigationId}: {areaType, areaCode (";" separated, "1" = all)}. */
    private void seatArea(Req r, Ctx c) {
        Map<String, Object> m = memberOf(r, c);
        if (m != null) {
            ok(r, Req.map("areaType", str(m, "areaName"), "areaCode", String.join(";", strings(m, "areaCodes"))));
        }
    }

    /** data{sitId, navigationId, sitAreaType, sitAreaCode}: within the group's own areas. */
    private void editSeatArea(Req r, Ctx c) {
        Map<String, Object> m = memberOf(r, c);
        if (m == null) {
            return;
        }
        Map<String, Object> nav = navigation(r.store(), c, c.p("navigationId"));
        List<String> codes = split(c.p("sitAreaCode"));
        List<String> allowed = strings(nav, "areaCodes");
        boolean all = "1".equals(c.p("sitAreaType")) || codes.equals(Arrays.asList("1"));
        if (!allowed.equals(Arrays.asList("1")) && (all || !allowed.containsAll(codes))) {
            fail(r, "坐席的地区超出了分组的地区策略");
            return;
        }
        if (!all && codes.isEmpty()) {
            fail(r, "请选择地区");
            return;
        }
        m.put("areaCodes", all ? new ArrayList<String>(Arrays.asList("1")) : codes);
        m.put("areaName", all ? "全部地区" : String.join(",", codes));
        ok(r, null);
    }

    /** A new seat's suggestions: the next free user code, a name, and the groups to pick. */
    private void seatInit(Req r, Ctx c) {
        Store st = r.store();
        Set<String> taken = new LinkedHashSet<>();
        for (Map<String, Object> s : where(st, SEAT, "number", c.number)) {
            taken.add(str(s, "userCode"));
        }
        String code = "";
        for (int i = 1001; i <= 9999; i++) {
            if (!taken.contains(String.valueOf(i))) {
                code = String.valueOf(i);
                break;
            }
        }
        ok(r, Req.map("userName", "坐席" + code, "userCode", code, "childs", groupsJson(seatGroups(st, c))));
    }

    /** Checks of a seat's fields; null when they pass. selfId is the seat being edited, or null. */
    static String checkSeat(Store st, Ctx c, String selfId, String name, String code, String phone) {
        if (name.isEmpty()) {
            return "请输入坐席名称";
        }
        if (!USER_CODE.matcher(code).matches()) {
            return "请输入4位数字的工号";
        }
        if (phone.isEmpty() || !(MOBILE.matcher(phone).matches() || TELEPHONE.matcher(phone).matches())) {
            return "请输入正确的绑定号码";
        }
        for (Map<String, Object> s : where(st, SEAT, "number", c.number)) {
            if (str(s, "sitId").equals(selfId)) {
                continue;
            }
            if (code.equals(str(s, "userCode"))) {
                return "工号" + code + "已存在";
            }
            if (phone.equals(str(s, "phoneNo"))) {
                return "号码" + phone + "已被其他坐席绑定";
            }
        }
        return null;
    }

    /** {userCode, userId (the seat being edited)}: status 1 when the code is free. */
    private void checkUserCode(Req r, Ctx c) {
        String code = c.p("userCode");
        String problem = !USER_CODE.matcher(code).matches() ? "请输入4位数字的工号" : null;
        for (Map<String, Object> s : where(r.store(), SEAT, "number", c.number)) {
            if (problem == null && code.equals(str(s, "userCode")) && !str(s, "sitId").equals(c.p("userId"))) {
                problem = "工号" + code + "已存在";
            }
        }
        if (problem == null) {
            ok(r, null);
        } else {
            fail(r, problem);
        }
    }

    /** {phoneNum, userId}: status 1 when no other seat has the phone. */
    private void checkBindPhone(Req r, Ctx c) {
        String phone = c.p("phoneNum");
        String problem = !(MOBILE.matcher(phone).matches() || TELEPHONE.matcher(phone).matches()) ? "请输入正确的绑定号码" : null;
        for (Map<String, Object> s : where(r.store(), SEAT, "number", c.number)) {
            if (problem == null && phone.equals(str(s, "phoneNo")) && !str(s, "sitId").equals(c.p("userId"))) {
                problem = "号码" + phone + "已被其他坐席绑定";
            }
        }
        if (problem == null) {
            ok(r, null);
        } else {
            fail(r, problem);
        }
    }

    /** The groups named by deptIdStr, if every one can hold seats; else null. */
    static List<Map<String, Object>> groupsOf(Store st, Ctx c, String deptIdStr) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> allowed = seatGroups(st, c);
        for (String id : split(deptIdStr)) {
            Map<String, Object> nav = navigation(st, c, id);
            if (nav == null || !allowed.contains(nav)) {
                return null;
            }
            out.add(nav);
        }
        return out;
    }

    public static void join(Store st, Map<String, Object> seat, Map<String, Object> nav) {
        if (member(st, str(nav, "navigationId"), str(seat, "sitId")) != null) {
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("navigationId", nav.get("navigationId"));
        m.put("sitId", seat.get("sitId"));
        m.put("num", members(st, nav.get("navigationId")).size());
        m.put("waitDuration", "30");
        m.put("timeType", 1);
        m.put("weeks", new ArrayList<String>());
        m.put("starts", new ArrayList<String>());
        m.put("ends", new ArrayList<String>());
        m.put("areaCodes", new ArrayList<String>(Arrays.asList("1")));
        m.put("areaName", "全部地区");
        st.insert(MEMBER, m);
    }

    /**
     * {sitName, gh (4-digit user code), phone, deptIdStr (groups), passWord (6-18), inAgent,
     * outAgent}: a seat, who can also log in as "gh@number".
     */
    private void createSeat(Req r, Ctx c) {
        Store st = r.store();
        String name = c.p("sitName"), code = c.p("gh"), phone = c.p("phone"), password = c.p("passWord");
        String problem = checkSeat(st, c, null, name, code, phone);
        if (problem == null && (password.length() < 6 || password.length() > 18)) {
            problem = "请输入6-18位的密码";
        }
        List<Map<String, Object>> groups = groupsOf(st, c, c.p("deptIdStr"));
        if (problem == null && (groups == null || groups.isEmpty())) {
            problem = "请选择分组";
        }
        if (problem == null && st.userByAccount(code + "@" + c.number) != null) {
            problem = "工号" + code + "已存在";
        }
        if (problem != null) {
            fail(r, problem);
            return;
        }
        Map<String, Object> dept = st.find(Store.BUSINESS_UNIT, str(c.user, "businessUnitId"));
        Map<String, Object> user = st.newUser(c.org, dept == null ? Req.map("businessUnitId", "") : dept, name, password);
        user.put("loginName", code + "@" + c.number);
        user.put("mobilePhone", MOBILE.matcher(phone).matches() ? phone : "");
        Map<String, Object> seat = new LinkedHashMap<>();
        seat.put("number", c.number);
        seat.put("userId", user.get("userId"));
        seat.put("userName", name);
        seat.put("userCode", code);
        seat.put("phoneNo", phone);
        seat.put("inAgent", !"false".equalsIgnoreCase(c.p("inAgent")));
        seat.put("outAgent", "true".equalsIgnoreCase(c.p("outAgent")));
        st.insert(SEAT, seat);
        for (Map<String, Object> nav : groups) {
            join(st, seat, nav);
        }
        ok(r, Req.map("sitId", seat.get("sitId")));
    }

    /** {sitId}: {id, userName, userCode, phoneNo, deptId, deptName (the groups, "," separated)}. */
    private void seatDetail(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> s = seat(st, c, c.p("sitId"));
        if (s == null) {
            fail(r, "坐席不存在");
            return;
        }
        List<String> ids = new ArrayList<>(), names = new ArrayList<>();
        for (Map<String, Object> m : where(st, MEMBER, "sitId", s.get("sitId"))) {
            Map<String, Object> nav = st.find(NAVIGATION, str(m, "navigationId"));
            if (nav != null) {
                ids.add(str(nav, "navigationId"));
                names.add(str(nav, "navigationName"));
            }
        }
        ok(r, Req.map("id", s.get("sitId"), "userName", s.get("userName"), "userCode", s.get("userCode"),
                "phoneNo", s.get("phoneNo"), "deptId", String.join(",", ids), "deptName", String.join(",", names)));
    }

    /** The groups a seat may be put in (DEPT_ID, DEPT_NAME as JSON text). */
    private void seatGroups(Req r, Ctx c) {
        ok(r, Req.map("deptList", groupsJson(seatGroups(r.store(), c))));
    }

    /** {sitId, sitName, gh, phone, deptIdStr (when given: the seat's groups from now on), inAgent, outAgent}. */
    private void editSeat(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> s = seat(st, c, c.p("sitId"));
        if (s == null) {
            fail(r, "坐席不存在");
            return;
        }
        String name = c.p("sitName"), code = c.p("gh"), phone = c.p("phone");
        String problem = checkSeat(st, c, str(s, "sitId"), name, code, phone);
        List<Map<String, Object>> groups = c.in.containsKey("deptIdStr") ? groupsOf(st, c, c.p("deptIdStr")) : null;
        if (problem == null && c.in.containsKey("deptIdStr") && (groups == null || groups.isEmpty())) {
            problem = "请选择分组";
        }
        if (problem != null) {
            fail(r, problem);
            return;
        }
        Map<String, Object> user = st.user(str(s, "userId"));
        if (user != null) {
            user.put("userName", name);
            user.put("loginName", code + "@" + c.number);
        }
        s.put("userName", name);
        s.put("userCode", code);
        s.put("phoneNo", phone);
        s.put("inAgent", !"false".equalsIgnoreCase(c.p("inAgent")));
        s.put("outAgent", "true".equalsIgnoreCase(c.p("outAgent")));
        if (groups != null) {
            for (Map<String, Object> m : where(st, MEMBER, "sitId", s.get("sitId"))) {
                boolean keep = false;
                for (Map<String, Object> nav : groups) {
                    keep |= nav.get("navigationId").equals(m.get("navigationId"));
                }
                if (!keep) {
                    st.delete(MEMBER, str(m, "lsh"));
                }
            }
            for (Map<String, Object> nav : groups) {
                join(st, s, nav);
            }
        }
        ok(r, null);
    }

    /** {sitId, deptId}: the seat is deleted (with its memberships; its login is disabled). */
    private void deleteSeat(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> s = seat(st, c, c.p("sitId"));
        if (s == null) {
            fail(r, "坐席不存在");
            return;
        }
        for (Map<String, Object> m : where(st, MEMBER, "sitId", s.get("sitId"))) {
            st.delete(MEMBER, str(m, "lsh"));
        }
        Map<String, Object> user = st.user(str(s, "userId"));
        if (user != null) {
            user.put("isDisabled", 1);
        }
        st.delete(SEAT, str(s, "sitId"));
        ok(r, null);
    }

    /** data{pageNo}: all seats, 30 a page. */
    private void allSeats(Req r, Ctx c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : page(where(r.store(), SEAT, "number", c.number), num(c.p("pageNo"), 1), NAVIGATION_PAGE)) {
            list.add(Req.map("sitId", s.get("sitId"), "sitNo", s.get("userCode"), "sitName", s.get("userName"), "sitPhone", s.get("phoneNo")));
        }
        ok(r, Req.map("resultList", list));
    }

    /** data{navigationId, sitIds}: the seats join the group (after its other seats). */
    private void addSeats(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> nav = navigation(r, c);
        if (nav == null) {
            return;
        }
        if (num(nav, "hasChildren") != 0) {
            fail(r, "该分组有下级分组，不能添加坐席");
            return;
        }
        List<String> ids = split(c.p("sitIds"));
        if (ids.isEmpty()) {
            fail(r, "请选择坐席");
            return;
        }
        List<Map<String, Object>> seats = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> s = seat(st, c, id);
            if (s == null) {
                fail(r, "坐席不存在");
                return;
            }
            seats.add(s);
        }
        for (Map<String, Object> s : seats) {
            join(st, s, nav);
        }
        ok(r, null);
    }

    /** {ivrStatus, ringStatus (group ring-back), ringtoneStatus (ring-back tones)}: 1 = on. */
    private void ivrStatus(Req r, Ctx c) {
        ok(r, Req.map("ivrStatus", num(c.centre, "ivrStatus"), "ringStatus", num(c.centre, "ringStatus"),
                "ringtoneStatus", num(c.centre, "ringtoneStatus")));
    }

    // ================= reports and bills =================

    /** The first day ("yyyy-MM-dd") of the current year, quarter or month. */
    static String periodStart(String timeType) {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        if ("year".equals(timeType)) {
            month = 0;
        } else if ("quarter".equals(timeType)) {
            month = month / 3 * 3;
        }
        return String.format(Locale.US, "%04d-%02d-01", cal.get(Calendar.YEAR), month + 1);
    }

    /**
     * {timeType year/quarter/month}: calls of the period grouped by day or month ("time"), seat
     * ("seat"), hour of day of the outgoing calls ("period") or province of the outgoing calls
     * ("area"), with counts, talk minutes and their shares.
     */
    private void report(Req r, Ctx c, String by) {
        String from = periodStart(c.p("timeType").isEmpty() ? "month" : c.p("timeType"));
        boolean outgoing = "period".equals(by) || "area".equals(by);
        Map<String, long[]> groups = new LinkedHashMap<>();
        long totalCount = 0, totalSecs = 0;
        List<Map<String, Object>> calls = where(r.store(), CALL, "number", c.number);
        calls.sort(Comparator.comparing((Map<String, Object> x) -> str(x, "startTime")));
        for (Map<String, Object> call : calls) {
            String time = str(call, "startTime");
            boolean answered = outgoing ? OUTGOING.equals(str(call, "agentType")) : RECEIVED.equals(str(call, "agentType"));
            if (!answered || time.compareTo(from) < 0) {
                continue;
            }
            String key;
            if ("time".equals(by)) {
                key = "month".equals(c.p("timeType")) || c.p("timeType").isEmpty() ? time.substring(0, 10) : time.substring(0, 7);
            } else if ("seat".equals(by)) {
                key = str(call, "userName").isEmpty() ? "未分配" : str(call, "userName");
            } else if ("period".equals(by)) {
                key = time.substring(11, 13) + ":00";
            } else {
                key = str(call, "provinceName").isEmpty() ? "其他" : str(call, "provinceName");
            }
            long[] g = groups.computeIfAbsent(key, k -> new long[2]);
            g[0]++;
            g[1] += num(call, "talkSecond");
            totalCount++;
            totalSecs += num(call, "talkSecond");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, long[]> e : groups.entrySet()) {
            long[] g = e.getValue();
            // CALL_TIME is the number of calls ("call times"), shown as 次 against totalCallCount
            data.add(Req.map("REPORT_DATE", e.getKey(), "CALL_COUNT", String.valueOf(g[0]),
                    "CALL_TIME", String.valueOf(g[0]), "CALL_COUNT_SCALE", percent(g[0], totalCount),
                    "CALL_TIME_SCALE", percent(g[1], totalSecs)));
        }
        ok(r, Req.map("totalCallCount", totalCount, "totalCallTime", (totalSecs + 59) / 60, "data", data));
    }

    /** Calls of this company between the dates (inclusive), by day. */
    static Map<String, List<Map<String, Object>>> callsByDay(Store st, Ctx c) {
        String start = c.p("startTime"), end = c.p("endTime");
        Map<String, List<Map<String, Object>>> days = new java.util.TreeMap<>();
        for (Map<String, Object> call : where(st, CALL, "number", c.number)) {
            String day = str(call, "startTime").length() >= 10 ? str(call, "startTime").substring(0, 10) : "";
            if ((start.isEmpty() || day.compareTo(start.substring(0, Math.min(10, start.length()))) >= 0)
                    && (end.isEmpty() || day.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0)) {
                days.computeIfAbsent(day, k -> new ArrayList<Map<String, Object>>()).add(call);
            }
        }
        return days;
    }

    /** data{startTime, endTime}: the centre's costs by day (outgoing calls charged per started minute). */
    private void centreConsumption(Req r, Ctx c) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : callsByDay(r.store(), c).entrySet()) {
            long minutes = 0;
            for (Map<String, Object> call : e.getValue()) {
                if (OUTGOING.equals(str(call, "agentType"))) {
                    minutes += (num(call, "talkSecond") + 59) / 60;
                }
            }
            if (minutes == 0) {
                continue;
            }
            String out = String.format(Locale.US, "%.2f", minutes * OUT_CALL_RATE);
            data.add(Req.map("date", e.getKey(), "outcallcost", out, "smscost", "0.00", "faxcost", "0.00",
                    "emailcost", "0.00", "totalcost", out));
        }
        ok(r, Req.map("data", data));
    }

    /** data{startTime, endTime}: the 400 package's minutes by day (received, missed, voice). */
    private void packageConsumption(Req r, Ctx c) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : callsByDay(r.store(), c).entrySet()) {
            long received = 0, missed = 0, voice = 0;
            for (Map<String, Object> call : e.getValue()) {
                long min = (num(call, "talkSecond") + 59) / 60;
                String kind = str(call, "agentType");
                if (RECEIVED.equals(kind)) {
                    received += min;
                } else if (MISSED.equals(kind)) {
                    missed += min;
                } else if (VOICE.equals(kind)) {
                    voice += min;
                }
            }
            if (received + missed + voice > 0) {
                data.add(Req.map("date", e.getKey(), "receiveduration", String.valueOf(received), "missduration", String.valueOf(missed),
                        "voiceduration", String.valueOf(voice), "totalduration", String.valueOf(received + missed + voice)));
            }
        }
        ok(r, Req.map("data", data));
    }

    /** data{startTime, endTime}: recharges of the centre or of the package, newest first. */
    private void recharges(Req r, Ctx c, String kind) {
        String start = c.p("startTime"), end = c.p("endTime");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : where(r.store(), RECHARGE, "number", c.number)) {
            String day = str(x, "rechargedate");
            if (kind.equals(str(x, "kind")) && (start.isEmpty() || day.compareTo(start) >= 0)
                    && (end.isEmpty() || day.substring(0, Math.min(day.length(), end.length())).compareTo(end) <= 0)) {
                rows.add(Req.map("rechargedate", day, "rechargemonry", x.get("rechargemonry"), "rechargeClassfy", x.get("rechargeClassfy")));
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> x) -> str(x, "rechargedate")).reversed());
        ok(r, Req.map("data", rows));
    }

    // ================= settings =================

    /** data{defaultSet company|personal}. */
    private void saveDefault(Req r, Ctx c) {
        String v = c.p("defaultSet");
        if (!"company".equals(v) && !"personal".equals(v)) {
            fail(r, "请选择分配方式");
            return;
        }
        c.centre.put("defaultSet", v);
        ok(r, null);
    }

    /** data{circuit}. */
    private void saveRoute(Req r, Ctx c) {
        String v = c.p("circuit");
        if (v.isEmpty()) {
            fail(r, "请选择出局路由");
            return;
        }
        c.centre.put("circuit", v);
        ok(r, null);
    }

    private void flags(Req r, Ctx c) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> f : where(r.store(), FLAG, "number", c.number)) {
            data.add(Req.map("id", f.get("id"), "flagvalue", f.get("flagvalue")));
        }
        ok(r, Req.map("data", data));
    }

    /** data{flagName}: a new label (names are unique). */
    private void saveFlag(Req r, Ctx c) {
        String name = c.p("flagName");
        if (name.isEmpty()) {
            fail(r, "请输入标签名称");
            return;
        }
        for (Map<String, Object> f : where(r.store(), FLAG, "number", c.number)) {
            if (name.equals(str(f, "flagvalue"))) {
                fail(r, "该标签已存在");
                return;
            }
        }
        r.store().insert(FLAG, Req.map("number", c.number, "flagvalue", name));
        ok(r, null);
    }

    /** data{flagId, flagName}. */
    private void deleteFlag(Req r, Ctx c) {
        Map<String, Object> f = r.store().find(FLAG, c.p("flagId"));
        if (f == null || !c.number.equals(str(f, "number"))) {
            fail(r, "标签不存在");
            return;
        }
        r.store().delete(FLAG, c.p("flagId"));
        ok(r, null);
    }

    /** The dictionary lists kinds[from..to) plus, for customers, the labels and default assignment. */
    private void dictionaries(Req r, Ctx c, int from, int to) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = from; i < to; i++) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : where(r.store(), DICTIONARY, "number", c.number)) {
                if (DICTIONARY_KINDS[i].equals(d.get("kind"))) {
                    list.add(Req.map("id", d.get("id"), "name", d.get("name"), "typeDefault", num(d, "typeDefault")));
                }
            }
            m.put(DICTIONARY_KINDS[i], list);
        }
        if (from == 0) {
            List<Map<String, Object>> tags = new ArrayList<>();
            for (Map<String, Object> f : where(r.store(), FLAG, "number", c.number)) {
                tags.add(Req.map("id", f.get("id"), "name", f.get("flagvalue"), "typeDefault", 0));
            }
            m.put("customerTag", tags);
            m.put("customerType", str(c.centre, "defaultSet"));
        }
        ok(r, m);
    }

    /**
     * data{<field>Id ("" = new), <field>Name, default "1"/"0"}: adds or renames an item (at most
     * 12 a kind, names unique); the item takes the default sent, and the default item is the only
     * one marked default.
     */
    private void saveDictionary(Req r, Ctx c, String kind, String field) {
        Store st = r.store();
        String id = c.p(field + "Id"), name = c.p(field + "Name");
        if (name.isEmpty()) {
            fail(r, "请输入名称");
            return;
        }
        List<Map<String, Object>> same = new ArrayList<>();
        for (Map<String, Object> d : where(st, DICTIONARY, "number", c.number)) {
            if (kind.equals(d.get("kind"))) {
                same.add(d);
            }
        }
        Map<String, Object> item = null;
        for (Map<String, Object> d : same) {
            if (id.equals(str(d, "id"))) {
                item = d;
            } else if (name.equals(str(d, "name"))) {
                fail(r, "该名称已存在");
                return;
            }
        }
        if (!id.isEmpty() && item == null) {
            fail(r, "该项不存在");
            return;
        }
        if (item == null) {
            if (same.size() >= DICTIONARY_MAX) {
                fail(r, "最多增加" + DICTIONARY_MAX + "项");
                return;
            }
            item = st.insert(DICTIONARY, Req.map("number", c.number, "kind", kind, "name", name, "typeDefault", 0));
        }
        item.put("name", name);
        if ("1".equals(c.p("default"))) {
            for (Map<String, Object> d : same) {
                d.put("typeDefault", 0);
            }
        }
        item.put("typeDefault", "1".equals(c.p("default")) ? 1 : 0);
        ok(r, null);
    }

    /** data{<field>Id, <field>Name}. */
    private void deleteDictionary(Req r, Ctx c, String kind, String field) {
        Map<String, Object> d = r.store().find(DICTIONARY, c.p(field + "Id"));
        if (d == null || !c.number.equals(str(d, "number")) || !kind.equals(d.get("kind"))) {
            fail(r, "该项不存在");
            return;
        }
        r.store().delete(DICTIONARY, str(d, "id"));
        ok(r, null);
    }

    /** data{type 1 black / 2 white}: the list's numbers. */
    private void roster(Req r, Ctx c) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> x : where(r.store(), ROSTER, "number", c.number)) {
            if (c.p("type").equals(str(x, "type"))) {
                data.add(Req.map("id", x.get("id"), "phone", x.get("phone"), "locale", x.get("locale"), "remark", x.get("remark")));
            }
        }
        ok(r, Req.map("data", data));
    }

    /** data{type, number (the phone), remark}: digits, at most 15, once a list. */
    private void saveRoster(Req r, Ctx c) {
        String type = c.p("type");
        String phone = c.in.containsKey("data") ? dataField(c, "number") : c.p("number");
        if (!"1".equals(type) && !"2".equals(type)) {
            fail(r, "名单类型不正确");
            return;
        }
        if (phone.isEmpty()) {
            fail(r, "请输入号码");
            return;
        }
        if (phone.length() > 15 || !phone.matches("[0-9-]+")) {
            fail(r, "请输入正确的号码");
            return;
        }
        for (Map<String, Object> x : where(r.store(), ROSTER, "number", c.number)) {
            if (type.equals(str(x, "type")) && phone.equals(str(x, "phone"))) {
                fail(r, "该号码已在名单中");
                return;
            }
        }
        Map<String, Object> area = new HashMap<>();
        fillArea(area, phone);
        String locale = str(area, "provinceName").isEmpty() ? str(area, "cityName")
                : str(area, "provinceName") + " " + str(area, "cityName");
        r.store().insert(ROSTER, Req.map("number", c.number, "type", type, "phone", phone, "locale", locale, "remark", c.p("remark")));
        ok(r, null);
    }

    /** A field of the data JSON itself (where a form field of the same name means something else). */
    static String dataField(Ctx c, String key) {
        try {
            JsonElement v = JsonParser.parseString(c.in.get("data")).getAsJsonObject().get(key);
            return v == null || v.isJsonNull() ? "" : v.getAsString().trim();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** data{type, id}. */
    private void deleteRoster(Req r, Ctx c) {
        Map<String, Object> x = r.store().find(ROSTER, c.p("id"));
        if (x == null || !c.number.equals(str(x, "number")) || !c.p("type").equals(str(x, "type"))) {
            fail(r, "该号码不在名单中");
            return;
        }
        r.store().delete(ROSTER, c.p("id"));
        ok(r, null);
    }

    static Map<String, Object> smsOf(Store st, Ctx c, String type) {
        for (Map<String, Object> x : where(st, SMS, "number", c.number)) {
            if (type.equals(str(x, "smsType"))) {
                return x;
            }
        }
        return null;
    }

    /**
     * data{smsType 0 hang-up / 1 missed}: the templates, the signature, and what is in use
     * (userPhone, useTemplate, useStrategy; "" when nothing is set).
     */
    private void smsSetting(Req r, Ctx c) {
        Store st = r.store();
        String type = c.p("smsType");
        if (!"0".equals(type) && !"1".equals(type)) {
            fail(r, "短信类型不正确");
            return;
        }
        List<Map<String, Object>> templates = new ArrayList<>();
        for (Map<String, Object> t : where(st, TEMPLATE, "number", c.number)) {
            templates.add(Req.map("id", t.get("id"), "smsTemplate", t.get("smsTemplate")));
        }
        Map<String, Object> set = smsOf(st, c, type);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("templateList", templates);
        m.put("smsSignature", Req.map("id", c.number, "name", str(c.centre, "smsSignature")));
        m.put("smsSignIdSelect", c.number);
        if (set == null) {
            m.put("userPhone", "");
            m.put("useTemplate", "");
            m.put("useStrategy", "");
        } else {
            m.put("userPhone", str(set, "phone").isEmpty() ? "" : Req.map("phone", set.get("phone")));
            m.put("useTemplate", Req.map("id", set.get("templateId"), "smsTemplate", set.get("templateContent")));
            Map<String, Object> strategy = Req.map("id", set.get("id"), "startTime", set.get("startTime"), "endTime", set.get("endTime"),
                    "notrepeatday", num(set, "notRepeatday"));
            String[] days = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
            List<String> week = split(str(set, "week"));
            for (int i = 0; i < days.length; i++) {
                strategy.put(days[i], i < week.size() ? num(week.get(i), 0) : 0);
            }
            m.put("useStrategy", strategy);
        }
        ok(r, m);
    }

    /**
     * data{smsType, templateContent, startTime, endTime, week (seven 0/1 flags, Monday first),
     * strategyId, templateId, notRepeatday (hang-up) or phone (missed: where the SMS goes)}.
     */
    private void saveSmsSetting(Req r, Ctx c) {
        Store st = r.store();
        String type = c.p("smsType");
        if (!"0".equals(type) && !"1".equals(type)) {
            fail(r, "短信类型不正确");
            return;
        }
        String content = c.p("templateContent"), start = c.p("startTime"), end = c.p("endTime");
        List<String> week = split(c.p("week"));
        if (content.isEmpty()) {
            fail(r, "请选择短信内容");
            return;
        }
        if (start.isEmpty() || end.isEmpty() || start.compareTo(end) > 0) {
            fail(r, "发送时间不正确");
            return;
        }
        if (week.size() != 7 || !week.contains("1")) {
            fail(r, "请选择发送日期");
            return;
        }
        if ("1".equals(type) && !c.p("phone").isEmpty() && !MOBILE.matcher(c.p("phone")).matches()) {
            fail(r, "请输入正确的手机号码");
            return;
        }
        Map<String, Object> set = smsOf(st, c, type);
        if (set == null) {
            set = st.insert(SMS, Req.map("number", c.number, "smsType", type));
        }
        String templateId = c.p("templateId");
        for (Map<String, Object> t : where(st, TEMPLATE, "number", c.number)) {
            if (content.equals(str(t, "smsTemplate"))) {
                templateId = str(t, "id");
            }
        }
        set.put("templateId", templateId);
        set.put("templateContent", content);
        set.put("startTime", start);
        set.put("endTime", end);
        set.put("week", String.join(",", week));
        set.put("notRepeatday", "0".equals(type) ? num(c.p("notRepeatday"), 0) : 0);
        set.put("phone", "1".equals(type) ? c.p("phone") : "");
        ok(r, null);
    }

    /** data{pageCount = page no.}: ring-back tone schedules, 10 a page. */
    private void rings(Req r, Ctx c) {
        Store st = r.store();
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> x : page(where(st, RING, "number", c.number), num(c.p("pageCount"), 1), RING_PAGE)) {
            Map<String, Object> tone = ringtone(st, str(x, "ringtoneId"));
            data.add(Req.map("ringId", x.get("ringId"), "ringtoneId", x.get("ringtoneId"),
                    "ringtoneName", tone == null ? "" : tone.get("name"), "timeType", x.get("timeType"),
                    "timeRange", x.get("timeRange"), "startTime", x.get("startTime"), "endTime", x.get("endTime"),
                    "messageSetting", num(x, "messageSetting")));
        }
        ok(r, Req.map("data", data));
    }

    /**
     * data{ringId (edit) or none (new), timeType 1 = week days (appointedTime "1,3,5", times
     * "HH:mm") / 2 = holiday (times "yyyy-MM-dd HH:mm", start in the future), chooseRing,
     * MessageSetting}. Stored as timeType "3" (week, timeRange = the days) or "2" (holiday,
     * timeRange = "start date~end date", times of day apart).
     */
    private void saveRing(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> ring = null;
        if (!c.p("ringId").isEmpty()) {
            ring = st.find(RING, c.p("ringId"));
            if (ring == null || !c.number.equals(str(ring, "number"))) {
                fail(r, "炫铃不存在");
                return;
            }
        }
        if (num(c.centre, "ringtoneStatus") != 1) {
            fail(r, "您未开通炫铃功能");
            return;
        }
        String tone = c.p("chooseRing");
        if (tone.isEmpty() || ringtone(st, tone) == null) {
            fail(r, "请选择彩铃");
            return;
        }
        String start = c.p("startTime"), end = c.p("endTime");
        if (start.isEmpty()) {
            fail(r, "请选择开始时间");
            return;
        }
        if (end.isEmpty()) {
            fail(r, "请选择结束时间");
            return;
        }
        if (start.compareTo(end) > 0) {
            fail(r, "开始时间不能大于结束时间");
            return;
        }
        Map<String, Object> next = new LinkedHashMap<>();
        if ("1".equals(c.p("timeType"))) {
            List<String> days = split(c.p("appointedTime"));
            if (days.isEmpty()) {
                fail(r, "请选择指定时间");
                return;
            }
            next.put("timeType", "3");
            next.put("timeRange", String.join(",", days));
            next.put("startTime", start);
            next.put("endTime", end);
        } else if ("2".equals(c.p("timeType"))) {
            if (start.length() < 16 || end.length() < 16) {
                fail(r, "请选择节假日时间");
                return;
            }
            if ((start + ":00").compareTo(Store.now()) <= 0) {
                fail(r, "开始时间必须大于现在时间");
                return;
            }
            next.put("timeType", "2");
            next.put("timeRange", start.substring(0, 10) + "~" + end.substring(0, 10));
            next.put("startTime", start.substring(11));
            next.put("endTime", end.substring(11));
        } else {
            fail(r, "时间类型不正确");
            return;
        }
        next.put("ringtoneId", tone);
        next.put("messageSetting", "1".equals(c.p("MessageSetting")) ? 1 : 0);
        if (ring == null) {
            next.put("number", c.number);
            st.insert(RING, next);
        } else {
            ring.putAll(next);
        }
        ok(r, null);
    }

    /** data{ringId = "," separated ids}. */
    private void deleteRings(Req r, Ctx c) {
        List<String> ids = split(c.p("ringId"));
        if (ids.isEmpty()) {
            fail(r, "请选择所要删除的炫铃");
            return;
        }
        for (String id : ids) {
            Map<String, Object> x = r.store().find(RING, id);
            if (x == null || !c.number.equals(str(x, "number"))) {
                fail(r, "炫铃不存在");
                return;
            }
        }
        for (String id : ids) {
            r.store().delete(RING, id);
        }
        ok(r, null);
    }

    // ================= account centre =================

    /** The 400 number's account record, made on first use from its "boss" login. */
    static Map<String, Object> accountOf(Store st, Ctx c) {
        Map<String, Object> a = st.find(ACCOUNT, c.number);
        if (a == null) {
            Map<String, Object> boss = st.userByAccount("boss@" + c.number);
            a = st.insert(ACCOUNT, Req.map("number", c.number,
                    "securityPhone", boss == null ? "" : str(boss, "mobilePhone"),
                    "securityEmail", boss == null ? "" : str(boss, "emailAddress"),
                    "resetAllowed", false));
        }
        return a;
    }

    /** {number}: personStatus 1 = a plain 400 number, 2 = its boss is also a seat (agent). */
    private void numberStatus(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> boss = st.userByAccount("boss@" + c.number);
        boolean agent = false;
        for (Map<String, Object> s : where(st, SEAT, "number", c.number)) {
            agent |= boss != null && str(boss, "userId").equals(str(s, "userId"));
        }
        Map<String, Object> real = st.find(REAL_NAME, c.number);
        ok(r, Req.map("isAuthentication", real == null ? 1 : 0, "personStatus", agent ? 2 : 1,
                "agentPhone", boss == null ? "" : str(boss, "mobilePhone")));
    }

    /** The account's states: real name, identity, safe phone and e-mail, bound numbers. */
    /**
     * The account centre's statuses as the app reads them: 1 none, 2 under review, 3 refused, 4
     * done (real name: the REAL_NAME record's status; identity: waiting for its check is under
     * review with identityApplyStatus 3 and payStatus 2; bound numbers: any refused, else any under
     * review, else all passed).
     */
    private void accountInfo(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> a = accountOf(st, c);
        Map<String, Object> real = st.find(REAL_NAME, c.number);
        Map<String, Object> identity = identityOf(st, c);
        int identityStatus = 1, applyStatus = 0, payStatus = 1;
        if (identity != null) {
            applyStatus = num(identity, "applyStatus");
            if (applyStatus == 2) {
                identityStatus = 3;
            } else if (num(identity, "checkStatus") == 2) {
                identityStatus = 2;
                applyStatus = 3;
                payStatus = 2;
            } else {
                identityStatus = applyStatus == 4 ? 4 : 2;
            }
        }
        int numberStatus = 1;
        Set<Integer> states = new LinkedHashSet<>();
        for (Map<String, Object> b : where(st, BIND_NUM, "number", c.number)) {
            states.add(num(b, "status"));
        }
        states.remove(6);
        if (states.contains(2)) {
            numberStatus = 3;
        } else if (states.contains(1) || states.contains(3)) {
            numberStatus = 2;
        } else if (!states.isEmpty()) {
            numberStatus = 4;
        }
        ok(r, Req.map("authenticationStatus", real == null ? 1 : num(real, "status"),
                "identityStatus", identityStatus, "identityApplyStatus", applyStatus,
                "mobileStatus", str(a, "securityPhone").isEmpty() ? 1 : 4,
                "emailStatus", str(a, "securityEmail").isEmpty() ? 1 : 4,
                "numberStatus", numberStatus,
                "remark", real == null ? "" : str(real, "remark"), "payStatus", payStatus));
    }

    /** {number}: {securityPhone} or {securityEmail}. */
    private void security(Req r, Ctx c, String field) {
        ok(r, Req.map(field, str(accountOf(r.store(), c), field)));
    }

    /**
     * {mobile or email, type, number}: a six-digit code to that phone or mailbox (the last code
     * of an account is Store.lastCode). Types 6 and 7 (forgotten password) and 8 (appeal) go to
     * the number's safe phone or mail only; 0/1 and 3/5 (binding) to a new one.
     */
    private void sendCode(Req r, Ctx c) {
        String type = c.p("type");
        boolean mail = !c.p("email").isEmpty();
        String to = mail ? c.p("email") : c.p("mobile");
        if (to.isEmpty()) {
            fail(r, mail ? "请输入邮箱" : "请输入手机号码");
            return;
        }
        if (mail ? !UcMainApi.MAIL.matcher(to).matches() : !MOBILE.matcher(to).matches()) {
            fail(r, mail ? "请输入正确的邮箱" : "请输入正确的手机号码");
            return;
        }
        Map<String, Object> a = accountOf(r.store(), c);
        if (("6".equals(type) && !to.equals(str(a, "securityPhone"))) || ("7".equals(type) && !to.equalsIgnoreCase(str(a, "securityEmail")))) {
            fail(r, mail ? "您输入的邮箱与帐号不匹配" : "您输入的手机号码与帐号不匹配");
            return;
        }
        r.store().newCode("skt" + type + "|" + c.number, to);
        ok(r, null);
    }

    /**
     * {phone or email, type, identifyCode, number}: whether the code is the one sent. For types
     * 6/7 a passed check lets updatePassword run once.
     */
    private void checkCode(Req r, Ctx c) {
        String type = c.p("type");
        String to = c.p("email").isEmpty() ? (c.p("phone").isEmpty() ? c.p("mobile") : c.p("phone")) : c.p("email");
        if (c.p("identifyCode").isEmpty()) {
            fail(r, "请输入验证码");
            return;
        }
        if (!r.store().checkCode("skt" + type + "|" + c.number, to, c.p("identifyCode"), true)) {
            fail(r, "验证码错误");
            return;
        }
        if ("6".equals(type) || "7".equals(type)) {
            accountOf(r.store(), c).put("resetAllowed", true);
        }
        ok(r, null);
    }

    /** {number, password}: after a passed code check, the "boss" login's new password (8-20, letters and digits). */
    private void updatePassword(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> a = accountOf(st, c);
        String password = c.p("password");
        if (!Boolean.TRUE.equals(a.get("resetAllowed"))) {
            fail(r, "请先验证安全手机或邮箱");
            return;
        }
        if (password.length() < 8 || password.length() > 20 || password.contains(" ")
                || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) {
            fail(r, "新密码至少八位，必须包含且只能是英文字母、数字及特殊字符");
            return;
        }
        Map<String, Object> boss = st.userByAccount("boss@" + c.number);
        if (boss == null) {
            fail(r, "帐号不存在");
            return;
        }
        boss.put("password", password);
        a.put("resetAllowed", false);
        ok(r, null);
    }

    /** {mobile|email, identifyCode}: binds the safe phone (codes of type 0/1) or mail (3/5). */
    private void bindSecurity(Req r, Ctx c, String param, String field) {
        String to = c.p(param);
        String[] types = "mobile".equals(param) ? new String[]{"0", "1"} : new String[]{"3", "5"};
        boolean passed = false;
        for (String type : types) {
            passed |= r.store().checkCode("skt" + type + "|" + c.number, to, c.p("identifyCode"), true);
        }
        if (!passed) {
            fail(r, "验证码错误");
            return;
        }
        accountOf(r.store(), c).put(field, to);
        ok(r, Req.map(field, to));
    }

    static Map<String, Object> appealOf(Store st, Ctx c) {
        Map<String, Object> last = null;
        for (Map<String, Object> a : where(st, APPEAL, "number", c.number)) {
            last = a;
        }
        return last;
    }

    /** {number}: applyStatus "4" none yet (isAddApply "1"), "1" under review, "0" passed, "2" refused. */
    private void appealStatus(Req r, Ctx c) {
        Map<String, Object> a = appealOf(r.store(), c);
        if (a == null) {
            ok(r, Req.map("applyStatus", "4", "isAddApply", "1", "applyOpinion", "", "noApplyOpinion", ""));
        } else {
            ok(r, Req.map("applyStatus", str(a, "applyStatus"), "isAddApply", "1", "applyOpinion", str(a, "applyOpinion"),
                    "noApplyOpinion", ""));
        }
    }

    /** The kinds of safe phone, each with the papers it needs (businessType 3: appeal). */
    static List<Map<String, Object>> phoneTypes() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(Req.map("key", 1, "value", "个人手机", "info", "手机号码登记在个人名下",
                "picList", Arrays.asList(paper(3, 1, "身份证正面", 1), paper(3, 2, "身份证反面", 1))));
        list.add(Req.map("key", 2, "value", "企业手机", "info", "手机号码登记在企业名下",
                "picList", Arrays.asList(paper(3, 7, "营业执照", 1), paper(3, 1, "经办人身份证正面", 1))));
        return list;
    }

    static Map<String, Object> paper(int businessType, int type, String name, int count) {
        return Req.map("id", businessType + "-" + type, "businessType", businessType, "type", type, "name", name,
                "num", count, "displayAble", 1, "imgList", new ArrayList<Object>());
    }

    private void appealInit(Req r, Ctx c) {
        ok(r, phoneTypes());
    }

    /**
     * {number, mobile (the new safe phone), code (type 8), phoneType, phoneOwnerName,
     * phoneCertificateNo, fileIds}: an appeal, under review.
     */
    private void saveAppeal(Req r, Ctx c) {
        Store st = r.store();
        String mobile = c.p("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            fail(r, "请输入正确的手机号码");
            return;
        }
        if (!st.checkCode("skt8|" + c.number, mobile, c.p("code"), true)) {
            fail(r, "验证码错误");
            return;
        }
        if (c.p("phoneOwnerName").isEmpty() || c.p("phoneCertificateNo").isEmpty()) {
            fail(r, "请填写机主姓名和证件号码");
            return;
        }
        List<String> files = split(c.p("fileIds"));
        for (String id : files) {
            Map<String, Object> pic = st.find(PICTURE, id);
            if (pic == null || !c.number.equals(str(pic, "number"))) {
                fail(r, "证件照片不存在");
                return;
            }
        }
        Map<String, Object> last = appealOf(st, c);
        if (last != null && "1".equals(str(last, "applyStatus"))) {
            fail(r, "当前400号码已提交申请，请等待审核");
            return;
        }
        st.insert(APPEAL, Req.map("number", c.number, "mobile", mobile, "phoneType", c.p("phoneType"),
                "phoneOwnerName", c.p("phoneOwnerName"), "phoneCertificateNo", c.p("phoneCertificateNo"),
                "fileIds", files, "applyStatus", "1", "applyOpinion", ""));
        ok(r, null);
    }

    /** {businessType, type, number, file}: [{id, imgHighUrl, imgThumbUrl ("/<id>/<name>", below media/)}]. */
    private void uploadPicture(Req r, Ctx c) {
        Store st = r.store();
        List<Map<String, Object>> saved = new ArrayList<>();
        for (Req.Upload u : r.files()) {
            Store.StoredFile f = st.saveFile(u.fileName, u.contentType, u.data);
            Map<String, Object> pic = st.insert(PICTURE, Req.map("number", c.number, "name", f.name, "fileId", f.id,
                    "businessType", num(c.p("businessType"), 0), "type", num(c.p("type"), 0)));
            String path = r.imagePath(f);
            saved.add(Req.map("id", pic.get("id"), "businessType", pic.get("businessType"), "type", pic.get("type"),
                    "imgHighUrl", path, "imgThumbUrl", path));
        }
        if (saved.isEmpty()) {
            fail(r, "没有图片");
        } else {
            ok(r, saved);
        }
    }

    /** {number, id}. */
    private void deletePicture(Req r, Ctx c) {
        Map<String, Object> pic = r.store().find(PICTURE, c.p("id"));
        if (pic == null || !c.number.equals(str(pic, "number"))) {
            fail(r, "图片不存在");
            return;
        }
        r.store().delete(PICTURE, c.p("id"));
        ok(r, null);
    }

    /** {number, sampleName}: picUrl = the sample picture of that paper (drawn once, kept). */
    private void samplePicture(Req r, Ctx c) throws Exception {
        Store st = r.store();
        String name = c.p("sampleName");
        if (name.isEmpty()) {
            fail(r, "示例图不存在");
            return;
        }
        Store.StoredFile f = null;
        for (Map<String, Object> pic : where(st, PICTURE, "sample", name)) {
            f = st.file(str(pic, "fileId"));
        }
        if (f == null) {
            System.setProperty("java.awt.headless", "true");
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 320, 200);
            g.setColor(java.awt.Color.GRAY);
            g.drawRect(10, 10, 299, 179);
            g.drawString("示例: " + name, 30, 100);
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            f = st.saveFile(name + ".png", "image/png", out.toByteArray());
            st.insert(PICTURE, Req.map("number", "", "sample", name, "name", f.name, "fileId", f.id));
        }
        r.json(Req.map("status", 1, "desc", "", "picUrl", r.fileUrl(f)));
    }

    /**
     * The papers of a business type (1 real name, 2 identity); with pictures, one row per picture uploaded
     * instead: its paper's fields with the picture's own id, imgHighUrl and imgThumbUrl (imgList empty).
     * An identity's pictures are those its fileIds name; its type-10 picture is the paper of its account
     * type (1 开户许可证, 2 手持银行卡拍照), and a paper of it with no picture has one row with an empty id.
     */
    static List<Map<String, Object>> papers(Req r, String number, int businessType, boolean withPictures) {
        List<Map<String, Object>> list = new ArrayList<>();
        String[][] kinds = businessType == 1
                ? new String[][]{{"7", "营业执照"}, {"1", "法人身份证正面"}, {"2", "法人身份证反面"}}
                : new String[][]{{"10", "开户许可证"}, {"10", "手持银行卡拍照"}, {"41", "代扣凭证"}};
        int accountType = 1;
        List<?> own = new ArrayList<>();
        for (Map<String, Object> x : where(r.store(), IDENTITY, "number", number)) {
            accountType = num(x, "accountType");
            own = x.get("fileIds") instanceof List ? (List<?>) x.get("fileIds") : new ArrayList<>();
        }
        for (String[] k : kinds) {
            Map<String, Object> p = paper(businessType, num(k[0], 0), k[1], 2);
            int rows = list.size();
            if (!withPictures) {
                list.add(p);
            } else if (businessType == 1 || !"10".equals(k[0]) || k[1].equals(accountType == 2 ? "手持银行卡拍照" : "开户许可证")) {
                for (Map<String, Object> pic : where(r.store(), PICTURE, "number", number)) {
                    if (num(pic, "businessType") == businessType && k[0].equals(str(pic, "type"))
                            && (businessType == 1 || own.contains(str(pic, "id")))) {
                        String path = r.imagePath(r.store().file(str(pic, "fileId")));
                        Map<String, Object> row = new LinkedHashMap<>(p);
                        row.putAll(Req.map("id", pic.get("id"), "imgHighUrl", path, "imgThumbUrl", path));
                        list.add(row);
                    }
                }
            }
            if (withPictures && businessType == 2 && list.size() == rows) {
                p.put("id", "");
                list.add(p);
            }
        }
        return list;
    }

    static List<Map<String, Object>> choices(String... keyValue) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i + 1 < keyValue.length; i += 2) {
            list.add(Req.map("key", num(keyValue[i], 0), "value", keyValue[i + 1]));
        }
        return list;
    }

    /** Real-name basics form: the number, company, license and account kinds, identity status. */
    private void realNameInit(Req r, Ctx c) {
        Map<String, Object> identity = identityOf(r.store(), c);
        ok(r, Req.map("number", c.number, "companyName", str(c.org, "organizationName"),
                "licenseType", choices("1", "三证合一", "2", "营业执照"), "AccountType", choices("1", "个人账户", "2", "对公账户"),
                "identityStatus", identity == null ? 1 : num(identity, "checkStatus")));
    }

    static final String[] REAL_NAME_FIELDS = {"licenseType", "licenseCode", "organizationCode", "contactProvince", "contactArea",
            "contactAddress", "registerProvince", "registerArea", "registerAddress", "accountType", "bankName", "backAccount",
            "isCorporation", "corporationName", "corporationID", "corporationAddress", "operatorName", "operatorID",
            "operatorAddress", "mobile", "phone", "bindPhone"};

    /** data = the basics (the fields above) plus fileIds: the company's real-name registration, submitted. */
    private void saveRealName(Req r, Ctx c) {
        Store st = r.store();
        for (String required : new String[]{"licenseType", "licenseCode", "contactProvince", "contactArea", "registerProvince",
                "registerArea", "corporationName", "mobile"}) {
            if (c.p(required).isEmpty()) {
                fail(r, "请完善实名信息");
                return;
            }
        }
        if (!MOBILE.matcher(c.p("mobile")).matches()) {
            fail(r, "请输入正确的手机号码");
            return;
        }
        Map<String, Object> real = st.find(REAL_NAME, c.number);
        if (real == null) {
            real = st.insert(REAL_NAME, Req.map("number", c.number, "companyName", str(c.org, "organizationName")));
        }
        for (String f : REAL_NAME_FIELDS) {
            real.put(f, c.p(f));
        }
        real.put("fileIds", split(c.p("fileIds")));
        real.put("status", 2);
        real.put("remark", "");
        ok(r, null);
    }

    private void realNameDetail(Req r, Ctx c) {
        Map<String, Object> real = r.store().find(REAL_NAME, c.number);
        if (real == null) {
            fail(r, "尚未提交实名信息");
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("number", c.number);
        m.put("companyName", real.get("companyName"));
        for (String f : REAL_NAME_FIELDS) {
            boolean number = "licenseType".equals(f) || "accountType".equals(f) || "isCorporation".equals(f);
            m.put(f, number ? (Object) num(real, f) : str(real, f));
        }
        m.put("licenseTypeList", choices("1", "三证合一", "2", "营业执照"));
        m.put("accountTypeList", choices("1", "个人账户", "2", "对公账户"));
        ok(r, m);
    }

    static Map<String, Object> identityOf(Store st, Ctx c) {
        Map<String, Object> last = null;
        for (Map<String, Object> x : where(st, IDENTITY, "number", c.number)) {
            last = x;
        }
        return last;
    }

    /** Identity form: company, legal person, account kinds, check modes, papers, and where to pay. */
    private void identityInit(Req r, Ctx c) {
        Map<String, Object> real = r.store().find(REAL_NAME, c.number);
        ok(r, Req.map("companyName", str(c.org, "organizationName"), "corporationName", real == null ? "" : str(real, "corporationName"),
                "accountTypeList", choices("1", "对公账户", "2", "个人账户"), "checkModeList", choices("1", "打款验证", "2", "回执验证"),
                "picList", papers(r, c.number, 2, false), "receivablesName", str(c.org, "organizationName"),
                "receivablesBankName", "示例银行", "receivablesAccount", "6222" + c.number));
    }

    /**
     * Save ({AccountType, ...}) or update ({id, accountType, ...}) of the identity: companyName,
     * corporationName, bankName, bankAccount, mobile, checkMode, fileIds. A saved identity waits
     * for its check (a six-digit random code paid with the transfer, or a receipt picture).
     */
    private void saveIdentity(Req r, Ctx c) {
        Store st = r.store();
        boolean update = !c.p("id").isEmpty();
        Map<String, Object> x = update ? st.find(IDENTITY, c.p("id")) : null;
        if (update && (x == null || !c.number.equals(str(x, "number")))) {
            fail(r, "实名认证信息不存在");
            return;
        }
        String accountType = update ? c.p("accountType") : c.p("AccountType");
        if (accountType.isEmpty()) {
            fail(r, "请选择账户类型");
            return;
        }
        if (c.p("bankName").isEmpty() || c.p("bankAccount").isEmpty()) {
            fail(r, "请填写开户银行和银行账号");
            return;
        }
        if (!MOBILE.matcher(c.p("mobile")).matches()) {
            fail(r, "请输入正确的手机号码");
            return;
        }
        if (x == null) {
            x = st.insert(IDENTITY, Req.map("number", c.number));
        }
        x.put("accountType", num(accountType, 1));
        x.put("companyName", c.p("companyName").isEmpty() ? str(c.org, "organizationName") : c.p("companyName"));
        x.put("corporationName", c.p("corporationName"));
        x.put("bankName", c.p("bankName"));
        x.put("bankAccount", c.p("bankAccount"));
        x.put("mobile", c.p("mobile"));
        x.put("checkMode", num(c.p("checkMode"), 1));
        x.put("fileIds", split(c.p("fileIds")));
        x.put("applyStatus", 4);
        x.put("checkStatus", 2);
        x.put("randomCode", String.format(Locale.US, "%06d", Math.abs(str(x, "id").hashCode()) % 1000000));
        ok(r, Req.map("id", x.get("id")));
    }

    private void identityDetail(Req r, Ctx c) {
        Map<String, Object> x = identityOf(r.store(), c);
        if (x == null) {
            fail(r, "尚未提交实名认证");
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[]{"id", "companyName", "corporationName", "mobile", "bankAccount", "bankName"}) {
            m.put(f, str(x, f));
        }
        for (String f : new String[]{"applyStatus", "accountType", "checkStatus", "checkMode"}) {
            m.put(f, num(x, f));
        }
        m.put("checkType", num(x, "checkType") == 0 ? 1 : num(x, "checkType"));
        m.put("auditOpinion", str(x, "auditOpinion"));
        m.put("randomCode", "");
        m.put("picList", papers(r, c.number, 2, true));
        m.put("accountTypeList", choices("1", "对公账户", "2", "个人账户"));
        m.put("checkModeList", choices("1", "打款验证", "2", "回执验证"));
        m.put("checkTypeList", choices("1", "自动", "2", "人工"));
        m.put("receivablesName", str(c.org, "organizationName"));
        m.put("receivablesBankName", "示例银行");
        m.put("receivablesAccount", "6222" + c.number);
        ok(r, m);
    }

    /** {id, checkType 1 (randomCode: the six digits) / 2 (receiptId: a receipt picture)}. */
    private void checkIdentity(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> x = st.find(IDENTITY, c.p("id"));
        if (x == null || !c.number.equals(str(x, "number"))) {
            // check type 1 reads every failure's text from resultMap.failReason, type 2 from desc
            r.json(Req.map("status", 0, "desc", "实名认证信息不存在", "resultMap", Req.map("failReason", "实名认证信息不存在")));
            return;
        }
        if ("1".equals(c.p("checkType"))) {
            if (!c.p("randomCode").matches("\\d{6}")) {
                r.json(Req.map("status", 0, "desc", "请输入6位验证码", "resultMap", Req.map("failReason", "请输入6位验证码")));
                return;
            }
            if (!c.p("randomCode").equals(str(x, "randomCode"))) {
                x.put("checkStatus", 3);
                r.json(Req.map("status", 0, "desc", "验证码不正确", "resultMap", Req.map("failReason", "验证码不正确")));
                return;
            }
            x.put("checkStatus", 0);
            x.put("applyStatus", 3);
        } else {
            Map<String, Object> pic = st.find(PICTURE, c.p("receiptId"));
            if (pic == null || !c.number.equals(str(pic, "number"))) {
                fail(r, "请上传回执");
                return;
            }
            x.put("checkStatus", 2);
            x.put("applyStatus", 4);
        }
        x.put("checkType", num(c.p("checkType"), 1));
        ok(r, null);
    }

    /** The bound-number real-name form: the 400 number, company, legal person and phone kinds. */
    private void bindNumInit(Req r, Ctx c) {
        Map<String, Object> real = r.store().find(REAL_NAME, c.number);
        ok(r, Req.map("number", c.number, "bindType", 1, "companyName", str(c.org, "organizationName"),
                "legalPersonName", real == null ? "" : str(real, "corporationName"),
                "legalPersonIdNum", real == null ? "" : str(real, "corporationID"),
                "phoneTypeList", choices("1", "公司号码", "2", "法人号码", "3", "员工号码")));
    }

    /**
     * {bindInfoId (edit) , saveType, linkPhone, bindNum ("," separated, at most 10, no 170/171),
     * endTime, phoneType, fileIds, ownerName, ownerIdCardNum, legalName, legalIdCardNum,
     * isDraft}: a bound number's real-name record (draft: status 6, else under review: 1).
     */
    private void saveBindNum(Req r, Ctx c) {
        Store st = r.store();
        List<String> nums = split(c.p("bindNum"));
        if (nums.isEmpty() || nums.size() > 10) {
            fail(r, "请填写1到10个绑定号码");
            return;
        }
        for (String n : nums) {
            if (n.startsWith("170") || n.startsWith("171")) {
                fail(r, "暂不支持170、171号码");
                return;
            }
            if (!MOBILE.matcher(n).matches() && !TELEPHONE.matcher(n).matches()) {
                fail(r, "号码" + n + "格式不正确");
                return;
            }
        }
        boolean draft = "1".equals(c.p("isDraft"));
        Map<String, Object> old = c.p("bindInfoId").isEmpty() ? null : st.find(BIND_NUM, c.p("bindInfoId"));
        if (old != null) {
            st.delete(BIND_NUM, c.p("bindInfoId"));
        }
        for (String n : nums) {
            st.insert(BIND_NUM, Req.map("number", c.number, "phone", n, "status", draft ? 6 : 1, "linkPhone", c.p("linkPhone"),
                    "endTime", c.p("endTime"), "phoneType", num(c.p("phoneType"), 1),
                    "ownerName", c.p("ownerName").isEmpty() ? c.p("legalName") : c.p("ownerName"),
                    "ownerIdCardNum", c.p("ownerIdCardNum").isEmpty() ? c.p("legalIdCardNum") : c.p("ownerIdCardNum"),
                    "fileIds", split(c.p("fileIds")), "agentInIvr", seatPhone(st, c, n) ? 1 : 0));
        }
        ok(r, null);
    }

    static boolean seatPhone(Store st, Ctx c, String phone) {
        for (Map<String, Object> s : where(st, SEAT, "number", c.number)) {
            if (phone.equals(str(s, "phoneNo"))) {
                return true;
            }
        }
        return false;
    }

    /** {numState, numType, currentPage, numPerPage, orderType}: the bound numbers. */
    private void bindNums(Req r, Ctx c) {
        Store st = r.store();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : where(st, BIND_NUM, "number", c.number)) {
            b.put("agentInIvr", seatPhone(st, c, str(b, "phone")) ? 1 : 0);
            boolean state = c.p("numState").isEmpty() || "0".equals(c.p("numState")) || split(c.p("numState")).contains(str(b, "status"));
            boolean type = c.p("numType").isEmpty() || "0".equals(c.p("numType")) || split(c.p("numType")).contains(str(b, "phoneType"));
            if (state && type) {
                list.add(Req.map("id", b.get("id"), "phone", b.get("phone"), "status", num(b, "status"),
                        "agentInIvr", num(b, "agentInIvr"), "noId", b.get("id")));
            }
        }
        if (c.p("orderType").contains("desc")) {
            java.util.Collections.reverse(list);
        }
        ok(r, Req.map("bindList", page(list, num(c.p("currentPage"), 1), Math.max(1, num(c.p("numPerPage"), 20)))));
    }

    /** The bound-number list's filters: states and phone kinds ("0" = all). */
    private void bindNumFilter(Req r, Ctx c) {
        List<Map<String, Object>> states = new ArrayList<>(), types = new ArrayList<>();
        String[][] s = {{"0", "全部"}, {"1,3", "审核中"}, {"4", "已通过"}, {"2", "未通过"}, {"6", "草稿"}};
        String[][] t = {{"0", "全部"}, {"1", "公司号码"}, {"2", "法人号码"}, {"3", "员工号码"}};
        for (String[] x : s) {
            states.add(Req.map("key", x[0], "value", x[1], "state", "0".equals(x[0]) ? 1 : 0, "cacheState", 0));
        }
        for (String[] x : t) {
            types.add(Req.map("key", x[0], "value", x[1], "state", "0".equals(x[0]) ? 1 : 0, "cacheState", 0));
        }
        ok(r, Req.map("numState", states, "numType", types));
    }

    /** {bindInfoId}: one bound number's record. */
    private void bindNumDetail(Req r, Ctx c) {
        Map<String, Object> b = r.store().find(BIND_NUM, c.p("bindInfoId"));
        if (b == null || !c.number.equals(str(b, "number"))) {
            fail(r, "绑定号码不存在");
            return;
        }
        int status = num(b, "status");
        ok(r, Req.map("applyState", status == 6 ? 0 : status, "noPassReason", str(b, "noPassReason"), "linkPhone", b.get("linkPhone"),
                "bindNum", b.get("phone"), "endTime", b.get("endTime"), "phoneType", num(b, "phoneType"),
                "phoneTypeList", choices("1", "公司号码", "2", "法人号码", "3", "员工号码"), "bindType", 1, "noId", b.get("id")));
    }

    /** {bindInfoId, delNum, noId, isDraft}: a bound number that is no seat's phone is removed. */
    private void deleteBindNum(Req r, Ctx c) {
        Store st = r.store();
        Map<String, Object> b = st.find(BIND_NUM, c.p("bindInfoId"));
        if (b == null || !c.number.equals(str(b, "number"))) {
            fail(r, "绑定号码不存在");
            return;
        }
        if (seatPhone(st, c, str(b, "phone"))) {
            fail(r, "该号码是坐席号码，不能删除");
            return;
        }
        st.delete(BIND_NUM, c.p("bindInfoId"));
        ok(r, null);
    }
}
