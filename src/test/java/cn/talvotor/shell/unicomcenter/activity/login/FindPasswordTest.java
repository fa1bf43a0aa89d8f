package cn.talvotor.shell.unicomcenter.activity.login;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: a forgotten password reset from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Login -> "forgot password": the account and the picture's code, then the code sent to it. */
    private static Activity findPassword(Activity login, String account) throws Exception {
        Screens.click(login, R.id.forget_password);
        Activity check = TestApp.follow(login, 1);
        TestApp.settle(300);
        Screens.type(check, R.id.discern_account_et, account);
        Screens.type(check, R.id.discern_data_et, TestApp.server().store().lastPicCode());
        Screens.click(check, R.id.submit_data_bt);
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(check).peekNextStartedActivity() != null);
        Activity find = TestApp.follow(check, 1);
        assertEquals(FindPwdActivity.class, find.getClass());
        return find;
    }

    @Test
    public void resetsAForgottenPasswordByCode() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> user = store.newUser(store.organization((String) admin.get("organizationId")),
                store.find(Store.BUSINESS_UNIT, (String) admin.get("businessUnitId")), "忘记者", "Old-12345");
        user.put("mobilePhone", "13933330001");

        Activity login = Screens.loginScreen();
        Activity find = findPassword(login, "13933330001");
        Screens.click(find, R.id.get_code);
        TestApp.settle(300);
        Screens.type(find, R.id.code, "000000".equals(store.lastCode("13933330001")) ? "000001" : "000000");
        Screens.click(find, R.id.check_code_button);
        TestApp.settle(300);
        assertEquals(null, Screens.started(find));
        Screens.type(find, R.id.code, store.lastCode("13933330001"));
        Screens.click(find, R.id.check_code_button);
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(find).peekNextStartedActivity() != null);
        Activity reset = TestApp.follow(find, 1);
        assertEquals(ResetPwdActivity.class, reset.getClass());

        String[][] refused = {{"New 12345", "New 12345"}, {"short", "short"}, {"New-12345", "New-54321"}};
        for (String[] c : refused) {
            Screens.type(reset, R.id.password, c[0]);
            Screens.type(reset, R.id.confirm_password, c[1]);
            Screens.click(reset, R.id.confirm);
            TestApp.settle(200);
            assertEquals(c[0], "Old-12345", user.get("password"));
        }
        Screens.type(reset, R.id.password, "New-12345");
        Screens.type(reset, R.id.confirm_password, "New-12345");
        Screens.click(reset, R.id.confirm);
        TestApp.until(() -> "New-12345".equals(user.get("password")));
        assertEquals("New-12345", user.get("password"));
        assertTrue(reset.isFinishing() && find.isFinishing());
        assertEquals(MainGroupNewActivity.class, Screens.logIn(login, "13933330001", "New-12345").getClass());
    }
}
