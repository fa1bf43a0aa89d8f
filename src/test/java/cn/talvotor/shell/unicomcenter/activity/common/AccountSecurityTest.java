package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.AccountsSecurityActivity;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.VerifyOriginalPasswordActivity;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter.AccountsSecurityPresenter;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.AccountsSecurityView;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ResetNewPasswordActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ResetNewPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 9: account security from the "mine" tab: the password, the bound mobile number. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** A new user, logged in, on "mine" -> "帐号与安全". */
    private static Activity security(String mail) throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> me = store.newUser(store.organization((String) admin.get("organizationId")),
                store.find(Store.BUSINESS_UNIT, (String) admin.get("businessUnitId")), "安全" + mail.charAt(0), "Pass-1234");
        me.put("emailAddress", mail);
        MainGroupNewActivity main = (MainGroupNewActivity) Screens.logIn(Screens.loginScreen(), mail, "Pass-1234");
        MainScreenTest.tab(main, "我的");
        Screens.click(main, R.id.mine_security_layout);
        Activity security = TestApp.follow(main, 1);
        assertEquals(AccountsSecurityActivity.class, security.getClass());
        return security;
    }

    @Test
    public void changesThePasswordAndTheSavedLoginStillWorks() throws Exception {
        Activity security = security("a-secure@example.com");
        Screens.click(security, R.id.modify_password_layout);
        Activity verify = TestApp.follow(security, 1);
        assertEquals(VerifyOriginalPasswordActivity.class, verify.getClass());
        Screens.type(verify, R.id.edit_password, "wrong-1234");
        Screens.click(verify, R.id.next_step_tv);
        TestApp.settle(300);
        assertEquals(null, Screens.started(verify));
        Screens.type(verify, R.id.edit_password, "Pass-1234");
        Screens.click(verify, R.id.next_step_tv);
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(verify).peekNextStartedActivity() != null);
        Activity reset = TestApp.follow(verify, 1);
        assertEquals(ResetNewPasswordActivity.class, reset.getClass());
        Screens.type(reset, R.id.password, "Newpass-123");
        Screens.type(reset, R.id.recheck_password, "Newpass-321");
        Screens.click(reset, R.id.confirm_btn);
        assertEquals("新密码与确认密码不相同", ShadowToast.getTextOfLatestToast());
        Screens.type(reset, R.id.recheck_password, "Newpass-123");
        Screens.click(reset, R.id.confirm_btn);
        TestApp.until(() -> "Newpass-123".equals(TestApp.server().store().userByAccount("a-secure@example.com").get("password")));
        assertEquals("Newpass-123", TestApp.server().store().userByAccount("a-secure@example.com").get("password"));

        // the next start logs in by itself with the new password
        WiseApplication.isLogin = false;
        assertEquals(MainGroupNewActivity.class, Screens.start().getClass());
    }

    @Test
    public void bindsAMobileNumberByCode() throws Exception {
        Activity security = security("b-secure@example.com");
        assertTrue(Screens.texts(security).contains("绑定"));
        Screens.click(security, R.id.bind_phone_status_tv);
        Activity bind = TestApp.follow(security, 1);
        assertEquals(ResetNewPhoneActivity.class, bind.getClass());
        Screens.type(bind, R.id.new_phone_edit, "123");
        Screens.click(bind, R.id.code_tv);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        Screens.type(bind, R.id.new_phone_edit, Store.SEED_MOBILE);
        Screens.click(bind, R.id.code_tv);
        TestApp.until(() -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号码已注册", ShadowToast.getTextOfLatestToast());
        Screens.type(bind, R.id.new_phone_edit, "13955550001");
        Screens.click(bind, R.id.code_tv);
        TestApp.settle(300);
        Screens.type(bind, R.id.code_edit, TestApp.server().store().lastCode("13955550001"));
        Screens.click(bind, R.id.confirm_btn);
        TestApp.until(() -> "13955550001".equals(TestApp.server().store().userByAccount("b-secure@example.com").get("mobilePhone")));
        assertEquals("13955550001", TestApp.server().store().userByAccount("b-secure@example.com").get("mobilePhone"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void theOtherSecurityScreenOpensTheNewPhoneOnlyForTheRightPassword() throws Exception {
        Screens.mainScreen();
        Activity other = TestApp.launch(new Intent(Screens.app(), cn.talvotor.shell.unicomcenter.activity.common.AccountsSecurityActivity.class)
                .putExtra("userId", WiseApplication.getUserId_2()));
        Screens.finger(other, other.findViewById(R.id.bind_phone_status_tv));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_et)).setText("wrong-1234");
        TestApp.touch(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        TestApp.until(() -> "验证旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, Screens.started(other));
        Screens.finger(other, other.findViewById(R.id.bind_phone_status_tv));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) again.findViewById(R.id.dialog_input_et)).setText(Screens.PASSWORD);
        TestApp.touch(again.getButton(DialogInterface.BUTTON_POSITIVE));
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(other).peekNextStartedActivity() != null);
        assertEquals(ResetNewPhoneActivity.class.getName(), Screens.started(other).getComponent().getClassName());
    }

    @Test
    public void fetchesTheBindingStateOfPhoneAndEmail() throws Exception {
        Activity security = security("d-secure@example.com");
        TestApp.server().store().userByAccount("d-secure@example.com").put("mobilePhone", "13955550003");
        new AccountsSecurityPresenter(security, (AccountsSecurityView) security).checkPhoneAndEmail();
        TestApp.until(() -> "13955550003".equals(((TextView) security.findViewById(R.id.bind_phone_tv)).getText().toString()));
        assertEquals("13955550003", ((TextView) security.findViewById(R.id.bind_phone_tv)).getText().toString());
        assertEquals("更换", ((TextView) security.findViewById(R.id.bind_phone_status_tv)).getText().toString());
    }
}
