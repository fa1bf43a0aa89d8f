package cn.talvotor.shell.unicomcenter.activity.login;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melderia.melderia_lib_v1.util.MD5Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.LoginManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.LoginAccountInfo;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import standin.server.Store;

import static cn.talvotor.shell.unicomcenter.activity.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: logging in against the stand-in server, and what a login stores. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void logsInWithA400AccountMobileOrEmailAndStoresTheLogin() throws Exception {
        for (String account : new String[]{Store.SEED_LOGIN_400, Store.SEED_MOBILE, Store.SEED_EMAIL}) {
            ShareUtils.saveSingleData(app(), "autoLogin", "1");
            assertEquals(account, MainGroupNewActivity.class, Screens.logIn(Screens.loginScreen(), account, Screens.PASSWORD).getClass());
            assertEquals(account, ShareUtils.getSingleData(app(), "login_account"));
            assertEquals(Screens.PASSWORD, ShareUtils.getSingleData(app(), "login_password"));
            if (account.equals(Store.SEED_LOGIN_400)) {
                // a 400 account keeps the call centre's login
                Map<String, ?> center = app().getSharedPreferences("connect_center_account_info", 0).getAll();
                assertEquals(Store.SEED_CUSTOMER_NO, center.get("companyName"));
                assertEquals("boss", center.get("userName"));
                assertEquals(MD5Util.generatePassword(Screens.PASSWORD), center.get("password"));
            }
        }
        // the second step went to the server the first named (distUrl)
        assertEquals(TestApp.server().url(), WiseApplication.getServerUrl());
        assertEquals(Store.SEED_USER_NAME, WiseApplication.getUserName());
        assertEquals(Store.SEED_CUSTOMER_NO, WiseApplication.get_customerNo());
        String userId = WiseApplication.getUserId_2();
        assertEquals(userId + "-skt.db", ShareUtils.getSingleData(app(), "read_db_by_name"));
        List<String> saved = new ArrayList<>();
        for (LoginAccountInfo info : LoginManager.getInstance().getLoginAccountList()) saved.add(info.getAccount());
        assertTrue(saved.toString(), saved.contains(Store.SEED_EMAIL));
        // the home page's shortcuts: at most 7 shown, the 400 phone first
        List<MobileNavMenu> shown = GTHDBManager.getInstance().queryShowMenu();
        assertTrue(shown.size() > 0 && shown.size() <= 7);
        assertEquals("number400", shown.get(0).getMenuName());
        assertFalse(WiseApplication.getGenericMenuList().isEmpty());
        assertEquals(1, GTHDBManager.getInstance().getAllLoginState().size());
    }

    @Test
    public void a400AccountNotYetUpgradedIsUpgradedThenLoggedIn() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> org = store.organization((String) store.userByAccount(Store.SEED_EMAIL).get("organizationId"));
        Map<String, Object> dept = store.find(Store.BUSINESS_UNIT, (String) store.userByAccount(Store.SEED_EMAIL).get("businessUnitId"));
        Map<String, Object> user = store.newUser(org, dept, "老用户", "0ld-Passw0rd");
        user.put("loginName", "olduser@" + Store.SEED_CUSTOMER_NO);
        user.put("upgraded", false);

        Activity main = Screens.logIn(Screens.loginScreen(), "olduser@" + Store.SEED_CUSTOMER_NO, "0ld-Passw0rd");
        assertEquals(MainGroupNewActivity.class, main.getClass());
        assertEquals(true, user.get("upgraded"));
        assertEquals("老用户", WiseApplication.getUserName());
    }

    /** A mobile number starting 19 logs in like any other (it was refused as no account). */
    @Test
    public void logsInWithA19MobileNumber() throws Exception {
        newUser("丙", "mobilePhone", "19912340001");
        assertEquals(MainGroupNewActivity.class, Screens.logIn(Screens.loginScreen(), "19912340001", "Pass-1234").getClass());
    }

    @Test
    public void wrongPasswordOrAccountShowsTheTipAndStays() throws Exception {
        Activity login = Screens.loginScreen();
        assertEquals(Activity.class.getName(), Activity.class.getName());
        Activity after = Screens.logIn(login, Store.SEED_EMAIL, "wrong-pass");
        assertEquals(LoginActivity.class, after.getClass());
        assertTrue(Screens.texts(login).toString(), Screens.texts(login).contains("密码错误"));
        // the password field gets the focus, the server address is forgotten until the next login
        assertTrue(login.findViewById(R.id.password_edit).hasFocus());
        assertEquals("", WiseApplication.getServerUrl());
        assertEquals("", ShareUtils.getSingleData(app(), "autoLogin"));

        Screens.logIn(login, "no-account", "whatever");
        assertTrue(Screens.texts(login).contains("请输入正确的帐号!"));
    }

    @Test
    public void loginButtonNeedsBothFields() throws Exception {
        Activity login = Screens.loginScreen();
        View button = login.findViewById(R.id.login);
        assertFalse(button.isEnabled());
        Screens.type(login, R.id.user_name_edit, Store.SEED_EMAIL);
        assertFalse(button.isEnabled());
        Screens.type(login, R.id.password_edit, "   ");
        assertFalse(button.isEnabled());
        Screens.type(login, R.id.password_edit, "x");
        assertTrue(button.isEnabled());
        Screens.type(login, R.id.user_name_edit, "");
        assertFalse(button.isEnabled());
    }

    @Test
    public void savedAccountsFillTheFieldsAndCanBeDeleted() throws Exception {
        String mobile = "13911110001", mail = "saved-b@example.com";
        newUser("甲", "mobilePhone", mobile);
        newUser("乙", "emailAddress", mail);
        for (String account : new String[]{mobile, mail}) {
            ShareUtils.saveSingleData(app(), "autoLogin", "1");
            assertEquals(MainGroupNewActivity.class, Screens.logIn(Screens.loginScreen(), account, "Pass-1234").getClass());
        }
        // neither has a 400 login name: no call centre login is kept
        assertTrue(app().getSharedPreferences("connect_center_account_info", 0).getAll().isEmpty());
        ShareUtils.saveSingleData(app(), "autoLogin", "1");
        Activity login = Screens.loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.choose_account_img).getVisibility());

        ListView list = openSavedAccounts(login);
        int saved = list.getAdapter().getCount();
        row(list, mobile).findViewById(R.id.account).performClick();
        assertEquals(mobile, ((EditText) login.findViewById(R.id.user_name_edit)).getText().toString());
        assertEquals("Pass-1234", ((EditText) login.findViewById(R.id.password_edit)).getText().toString());

        list = openSavedAccounts(login);
        row(list, mobile).findViewById(R.id.delete_account_icon).performClick();
        assertEquals(saved - 1, list.getAdapter().getCount());
        for (LoginAccountInfo info : LoginManager.getInstance().getLoginAccountList()) {
            assertFalse(mobile.equals(info.getAccount()));
        }
    }

    private static void newUser(String name, String field, String account) {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> user = store.newUser(store.organization((String) admin.get("organizationId")),
                store.find(Store.BUSINESS_UNIT, (String) admin.get("businessUnitId")), name, "Pass-1234");
        user.put(field, account);
    }

    private static ListView openSavedAccounts(Activity login) {
        Screens.click(login, R.id.choose_account_img);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(android.R.id.list);
    }

    private static View row(ListView list, String account) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (account.equals(((android.widget.TextView) row.findViewById(R.id.account)).getText().toString())) return row;
        }
        assertNull("no row for " + account, account);
        return null;
    }

    @Test
    public void anExpiredSessionRestartsAtTheLoginWhichLogsInAgain() throws Exception {
        Activity main = Screens.mainScreen();
        WiseApplication.getInstance().reloginWhenSessionExpired(main);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        Intent restart = Shadows.shadowOf(Shadows.shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Activity login = TestApp.launch(restart);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(MainGroupNewActivity.class, Screens.logIn(login, Screens.ACCOUNT, Screens.PASSWORD).getClass());
    }
}
