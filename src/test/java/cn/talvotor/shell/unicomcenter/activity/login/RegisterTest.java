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

/** Job 4: registering a company, by mobile number or e-mail. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** The first step from the login screen, up to the code sent for this account. */
    private static Activity register(Activity login, boolean mobile, String account) throws Exception {
        Screens.click(login, R.id.register);
        Activity register = TestApp.follow(login, 1);
        assertEquals(RegisterActivity.class, register.getClass());
        if (!mobile) Screens.click(register, R.id.email_layout);
        Screens.type(register, R.id.account, account);
        Screens.click(register, R.id.get_code);
        TestApp.settle(500);
        return register;
    }

    @Test
    public void registersACompanyByMobileAndLogsIn() throws Exception {
        Activity login = Screens.loginScreen();
        Activity register = register(login, true, "13922220001");
        assertTrue(Screens.texts(register).contains("验证码已发送至 13922220001"));
        String code = TestApp.server().store().lastCode("13922220001");
        Screens.type(register, R.id.code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        Screens.click(register, R.id.register_button);
        TestApp.until(() -> Screens.texts(register).contains(register.getString(R.string.check_code_activity_check_code_faile)));
        assertTrue(Screens.texts(register).contains(register.getString(R.string.check_code_activity_check_code_faile)));
        Screens.type(register, R.id.code, code);
        Screens.click(register, R.id.register_button);
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(register).peekNextStartedActivity() != null);
        Activity data = TestApp.follow(register, 1);
        assertEquals(RegisterInitDataActivity.class, data.getClass());
        Screens.type(data, R.id.company_name, "注册测试公司");
        Screens.type(data, R.id.user_name, "注册人");
        Screens.type(data, R.id.password, "Reg-12345");
        Screens.type(data, R.id.confirm_password, "Reg-12345");
        Screens.click(data, R.id.confirm);
        TestApp.until(() -> data.isFinishing() && register.isFinishing());
        assertTrue(data.isFinishing() && register.isFinishing());

        Map<String, Object> user = TestApp.server().store().userByAccount("13922220001");
        assertEquals("注册人", user.get("userName"));
        assertEquals("注册测试公司", TestApp.server().store().organization((String) user.get("organizationId")).get("organizationName"));
        assertEquals(MainGroupNewActivity.class, Screens.logIn(login, "13922220001", "Reg-12345").getClass());
    }

    @Test
    public void refusesTakenOrMalformedAccountsAndBadCompanyData() throws Exception {
        Activity login = Screens.loginScreen();
        Activity register = register(login, true, Store.SEED_MOBILE);
        assertTrue(Screens.texts(register).contains("该手机号码已注册"));
        Screens.type(register, R.id.account, "1234");
        Screens.click(register, R.id.get_code);
        assertTrue(Screens.texts(register).contains("请输入正确的手机号码"));

        // by e-mail: the company data's own checks, then a company name already taken
        register.finish();
        register = register(login, false, "reg-mail@example.com");
        Screens.type(register, R.id.code, TestApp.server().store().lastCode("reg-mail@example.com"));
        Screens.click(register, R.id.register_button);
        TestApp.settle(500);
        Activity data = TestApp.follow(register, 1);
        Screens.type(data, R.id.company_name, Store.SEED_COMPANY);
        Screens.type(data, R.id.user_name, "邮箱注册人");
        String[][] cases = {
                {"1234567", "Reg-12345", "Reg-12345", "请输入正确的手机号码格式"},
                {"13922220002", "Reg-123", "Reg-123", "密码长度不能小于8位"},
                {"13922220002", "Reg 12345", "Reg 12345", "密码不能包含空格"},
                {"13922220002", "Reg-12345", "Reg-54321", "两次密码输入不一致"},
                {"13922220002", "Reg-12345", "Reg-12345", "公司名称已存在"}};
        for (String[] c : cases) {
            Screens.type(data, R.id.phone, c[0]);
            Screens.type(data, R.id.password, c[1]);
            Screens.type(data, R.id.confirm_password, c[2]);
            Screens.click(data, R.id.confirm);
            TestApp.until(() -> Screens.texts(data).contains(c[3]));
            assertTrue(c[3] + " " + Screens.texts(data), Screens.texts(data).contains(c[3]));
        }
        assertEquals(null, TestApp.server().store().userByAccount("reg-mail@example.com"));
    }
}
