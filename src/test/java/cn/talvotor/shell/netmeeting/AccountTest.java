package cn.talvotor.shell.netmeeting;

import android.app.Activity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.ui.MeetingLoginActivity;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Account: log in, the bound phone, the login password, log out, the reminder switch, the meeting passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Before
    public void device() throws Exception {
        Meet.fresh();
    }

    @Test
    public void logInFromTheHomePageThenSeeAndChangeTheBoundPhone() throws Exception {
        Activity home = Meet.bossLogin("+8613911110001");
        assertTrue(home instanceof MeetingLoginActivity);
        assertEquals("1", LoginSetting.getLoginState(home));
        Meet.tab(home, 2);
        assertEquals(Meet.ORG, Meet.text(home, R.id.more_coname));

        Meet.click(home, R.id.more_phone_layout);
        Activity phone = Meet.next(home);
        assertEquals("13911110001", Meet.text(phone, R.id.my_bind_phone));
        Meet.click(phone, R.id.change_bind_phone);
        Activity bind = Meet.next(phone);
        Meet.type(bind, R.id.input_phone_number, "13911110002");
        Meet.click(bind, R.id.sub_code);
        assertTrue(bind.isFinishing());
        assertEquals("13911110002", ShareUtils.getSingleData(bind, "BIND_PHONE"));
    }

    @Test
    public void withoutLoggingInTheMoreTabShowsTheBoundPhoneAndLeadsToTheLogin() throws Exception {
        Activity a = Meet.next(Meet.start(Meet.home()));
        Meet.type(a, R.id.input_phone_number, "13911110006");
        Meet.click(a, R.id.sub_code);
        a = Meet.next(a);
        Meet.click(a, R.id.right_layout); // the login page's top-right: the pages open without an account
        Activity tabs = Meet.next(a);
        Meet.tab(tabs, 2);
        assertEquals("13911110006", Meet.text(tabs, R.id.more_phone));
        Meet.click(tabs, R.id.more_login_layout);
        Activity login = Meet.next(tabs);
        assertTrue(tabs.isFinishing());
        assertTrue(login.findViewById(R.id.login_btn).isShown());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsKeepTheLoginPage() throws Exception {
        Activity a = Meet.start(Meet.home());
        a = Meet.next(a);
        Meet.click(a, R.id.sub_code);
        assertEquals(a.getString(R.string.input_your_phone), Meet.toast());
        Meet.type(a, R.id.input_phone_number, "13911110003");
        Meet.click(a, R.id.sub_code);
        a = Meet.next(a);
        Meet.type(a, R.id.login_co_name, Meet.ORG);
        Meet.click(a, R.id.login_btn);
        assertEquals("请输入用户名称", Meet.toast());
        Meet.type(a, R.id.login_account, Meet.BOSS);
        Meet.type(a, R.id.login_password, "wrong1");
        Meet.click(a, R.id.login_btn);
        Meet.settle(500);
        assertEquals("账号或密码错误，请重试。", Meet.toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void reminderSwitchChangePasswordAndLogOut() throws Exception {
        String user = Meet.account("acc_pwd");
        Activity home = Meet.login("13911110004", user, Meet.PWD);
        Meet.tab(home, 2);
        Meet.click(home, R.id.more_setting_layout);
        Activity setting = Meet.next(home);
        assertTrue(ShareUtils.getSingleData(setting, "needMeetingNotify", true));
        Meet.click(setting, R.id.check_view);
        assertFalse(ShareUtils.getSingleData(setting, "needMeetingNotify", true));

        Meet.click(setting, R.id.setting_update_password);
        Meet.type(setting, R.id.old_password, Meet.PWD);
        Meet.type(setting, R.id.new_password, "654321");
        Meet.type(setting, R.id.confirm_new_password, "654320");
        Meet.click(setting, R.id.confirm_update_pwd);
        assertEquals(setting.getString(R.string.tips_new_password_must_same), Meet.toast());
        Meet.type(setting, R.id.confirm_new_password, "654321");
        Meet.click(setting, R.id.confirm_update_pwd);
        Meet.settle(500);
        assertEquals("密码修改成功", Meet.toast());
        assertEquals(0, Meet.ask(user, "654321", null).getInt("status"));

        Meet.click(setting, R.id.setting_quit_login);
        Meet.dialog(R.id.dialog_right_button);
        Meet.settle(500);
        Activity login = Meet.next(setting);
        assertEquals("0", LoginSetting.getLoginState(login));
        assertEquals("", LoginSetting.getLoginAccount(login, "passwd").get("passwd"));
    }

    @Test
    public void resetTheHostAndParticipantMeetingPasswords() throws Exception {
        String user = Meet.account("acc_codes");
        Activity home = Meet.login("13911110005", user, Meet.PWD);
        Meet.tab(home, 2);
        Meet.click(home, R.id.more_meeting_password_layout);
        Activity page = Meet.next(home);
        String host = Meet.text(page, R.id.host_pwd);
        String part = Meet.text(page, R.id.part_pwd);
        Meet.click(page, R.id.host_pwd_layout);
        Meet.dialog(R.id.dialog_right_button);
        Meet.settle(500);
        Meet.click(page, R.id.part_pwd_layout);
        Meet.dialog(R.id.dialog_right_button);
        Meet.settle(500);
        String newHost = Meet.text(page, R.id.host_pwd);
        String newPart = Meet.text(page, R.id.part_pwd);
        assertNotEquals(host, newHost);
        assertNotEquals(part, newPart);
        org.json.JSONObject info = Meet.ask(user, Meet.PWD, null).getJSONObject("resultMap").getJSONObject("info");
        assertEquals(newHost, info.getString("hostCode"));
        assertEquals(newPart, info.getString("partCode"));
        assertEquals(newHost, LoginSetting.getLoginInfo(page, "hostCode").get("hostCode"));
    }

    @Test
    public void turningTheScreenKeepsOneLoginPage() throws Exception {
        Meet.loginPage("13911110007"); // a phone bound
        org.robolectric.android.controller.ActivityController<cn.talvotor.shell.netmeeting.activity.MeetingActivity> c =
                org.robolectric.Robolectric.buildActivity(cn.talvotor.shell.netmeeting.activity.MeetingActivity.class, Meet.home()).setup();
        Meet.settle(300);
        c.recreate(); // the screen turns
        Meet.settle(300);
        assertEquals(1, ((android.view.ViewGroup) c.get().findViewById(R.id.activity_no_login)).getChildCount());
    }
}
