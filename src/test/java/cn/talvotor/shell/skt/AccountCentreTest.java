package cn.talvotor.shell.skt;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.skt.activity.accountcenter.SktCheckAccountForFindPasswordActivity;
import cn.talvotor.shell.skt.activity.accountcenter.SktResetPasswordListActivity;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4: the 400 account centre: a lost password, the safe phone and mail, the appeal. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class AccountCentreTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Login screen -> "forget password": the 400 account and the picture's code. */
    private static Activity identify(Activity login, String account) throws Exception {
        Screens.click(login, cn.talvotor.shell.unicomcenter.R.id.forget_password);
        Activity check = Skt.next(login);
        assertEquals(SktCheckAccountForFindPasswordActivity.class, check.getClass());
        Screens.type(check, R.id.discern_account_et, account);
        Screens.type(check, R.id.discern_data_et, Skt.store().lastPicCode());
        Skt.click(check.findViewById(R.id.submit_data_bt));
        TestApp.settle(500);
        return check;
    }

    @Test
    public void lostPasswordResetBySafePhone() throws Exception {
        String no = "4000400001";
        Map<String, Object> boss = Skt.company("找回测试公司", no, "account-a@example.com");
        Store st = Skt.store();
        Activity login = Screens.loginScreen();
        Activity check = identify(login, "boss@" + no);
        Activity list = Skt.next(check);
        assertEquals(SktResetPasswordListActivity.class, list.getClass());
        Skt.click(list.findViewById(R.id.reset_by_phone_layout));
        Activity code = Skt.next(list);
        String phone = (String) boss.get("mobilePhone");
        Screens.type(code, R.id.discern_account_et, "13912345678");
        Skt.click(code.findViewById(R.id.get_verficatoin_bt));
        assertEquals("您输入的手机号码与帐号不匹配，请重新输入。", Skt.toast());
        Screens.type(code, R.id.discern_account_et, phone);
        Skt.click(code.findViewById(R.id.get_verficatoin_bt));
        Screens.type(code, R.id.discern_data_et, st.lastCode(phone));
        Skt.click(code.findViewById(R.id.submit_data_bt));
        Activity reset = Skt.next(code);
        Screens.type(reset, R.id.new_password_et, "New-40001");
        Screens.type(reset, R.id.once_new_password_et, "New-40002");
        Skt.click(reset.findViewById(R.id.next_step_tv));
        assertEquals(Skt.PASSWORD, boss.get("password"));
        Screens.type(reset, R.id.once_new_password_et, "New-40001");
        Skt.click(reset.findViewById(R.id.next_step_tv));
        assertEquals("New-40001", boss.get("password"));
        assertEquals(Skt.string(R.string.skt_reset_success), Skt.alert());
        Skt.confirm();
        assertTrue(reset.isFinishing());
        Skt.back(reset);
        assertTrue(code.isFinishing());
        assertEquals(MainGroupNewActivity.class, Screens.logIn(login, "account-a@example.com", "New-40001").getClass());
    }

    /** Adds a picture from the gallery to the papers box index of the screen. */
    private static void addPicture(Activity a, int index, android.net.Uri picked) {
        android.view.ViewGroup boxes = (android.view.ViewGroup) a.findViewById(R.id.upload_img_layout);
        android.support.v7.widget.RecyclerView pics = (android.support.v7.widget.RecyclerView) boxes.getChildAt(index).findViewById(R.id.pic_rv);
        Skt.shown(a);
        android.support.v7.widget.RecyclerView.ViewHolder add = pics.findViewHolderForAdapterPosition(pics.getAdapter().getItemCount() - 1);
        Skt.click(add.itemView.findViewById(R.id.pic_iv));
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_PICK, pick.getAction());
        org.robolectric.Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(picked));
        TestApp.settle(800);
    }

    @Test
    public void appealToResetTheSafePhone() throws Exception {
        String no = "4000400002";
        Skt.company("申诉测试公司", no, "account-b@example.com");
        Store st = Skt.store();
        Activity check = identify(Screens.loginScreen(), "boss@" + no);
        Activity list = Skt.next(check);
        Skt.click(list.findViewById(R.id.submit_appeal_info_layout));
        Activity appeal = Skt.next(list);
        assertTrue(Screens.texts(appeal).containsAll(java.util.Arrays.asList("个人手机", "身份证正面", "身份证反面")));
        String phone = "13966660002";
        Screens.type(appeal, R.id.input_new_safe_phone_et, phone);
        Skt.click(appeal.findViewById(R.id.get_sms_code_bt));
        Screens.type(appeal, R.id.input_sms_code_et, st.lastCode(phone));
        Screens.type(appeal, R.id.owner_account_name_et, "张三");
        Screens.type(appeal, R.id.owner_account_papaers_num_et, "110101199001011234");
        Skt.click(appeal.findViewById(R.id.submit_bt));
        assertEquals(String.format(Skt.string(R.string.skt_papers_not_full), "身份证正面"), Skt.toast());
        java.io.File dir = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
        addPicture(appeal, 0, Gallery.picture(dir, "front"));
        addPicture(appeal, 1, Gallery.picture(dir, "back"));
        Skt.click(appeal.findViewById(R.id.submit_bt));
        Map<String, Object> filed = null;
        for (Map<String, Object> x : st.rows(standin.server.SktApi.APPEAL)) if (no.equals(x.get("number"))) filed = x;
        assertEquals(phone, filed.get("mobile"));
        assertEquals(2, ((java.util.List<?>) filed.get("fileIds")).size());
        Activity result = Skt.next(appeal);
        assertTrue(Screens.texts(result).toString(), Screens.texts(result).contains(Skt.string(R.string.skt_submit_appeal_success)));

        // one under review is not filed again
        Skt.click(list.findViewById(R.id.submit_appeal_info_layout));
        assertEquals("当前400号码已提交申请，请等待审核", Skt.toast());
        assertEquals(null, org.robolectric.Shadows.shadowOf(list).getNextStartedActivity());
    }

    /** The safe mail resets the password too, except for a 400 number whose boss is also a seat (an agent). */
    @Test
    public void lostPasswordBySafeMailUnlessAnAgent() throws Exception {
        String no = "4000400003";
        Map<String, Object> boss = Skt.company("邮箱找回公司", no, "account-c@example.com");
        Store st = Skt.store();
        Activity login = Screens.loginScreen();
        Activity list = Skt.next(identify(login, "boss@" + no));
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.reset_by_email_layout).getVisibility());
        Skt.click(list.findViewById(R.id.reset_by_email_layout));
        Activity code = Skt.next(list);
        Screens.type(code, R.id.discern_account_et, "other@example.com");
        Skt.click(code.findViewById(R.id.get_verficatoin_bt));
        assertEquals("您输入的邮箱与帐号不匹配，请重新输入。", Skt.toast());
        Screens.type(code, R.id.discern_account_et, "account-c@example.com");
        Skt.click(code.findViewById(R.id.get_verficatoin_bt));
        Screens.type(code, R.id.discern_data_et, st.lastCode("account-c@example.com"));
        Skt.click(code.findViewById(R.id.submit_data_bt));
        assertEquals(cn.talvotor.shell.skt.activity.accountcenter.SktResetPasswordActivity.class, Skt.next(code).getClass());

        Map<String, Object> seat = Skt.seat(no, "老板坐席", "5001", "13900400003");
        seat.put("userId", boss.get("userId"));
        Skt.leave(list);
        list = Skt.next(identify(Screens.loginScreen(), "boss@" + no));
        assertEquals(android.view.View.GONE, list.findViewById(R.id.reset_by_email_layout).getVisibility());
    }
}
