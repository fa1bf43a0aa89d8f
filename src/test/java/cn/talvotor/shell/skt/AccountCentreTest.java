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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: the 400 account centre: a lost password, the safe phone and mail, the appeal. */
@RunWith(RobolectricTestRunner.class)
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
        Screens.clickText(list, "通过安全手机重置");
        Activity code = Skt.next(list);
        String phone = (String) boss.get("mobilePhone");
        Screens.type(code, R.id.discern_account_et, "13912345678");
        Screens.clickText(code, "获取验证码");
        assertEquals("您输入的手机号码与帐号不匹配，请重新输入。", Skt.toast());
        Screens.type(code, R.id.discern_account_et, phone);
        Screens.clickText(code, "获取验证码");
        Screens.type(code, R.id.discern_data_et, st.lastCode(phone));
        Screens.clickText(code, "提交");
        Activity reset = Skt.next(code);
        Screens.type(reset, R.id.new_password_et, "New-40001");
        Screens.type(reset, R.id.once_new_password_et, "New-40002");
        Screens.clickText(reset, "下一步");
        assertEquals("两次输入的密码不一致，请进行修改", Skt.toast());
        assertEquals(Skt.PASSWORD, boss.get("password"));
        Screens.type(reset, R.id.once_new_password_et, "New-40001");
        Screens.clickText(reset, "下一步");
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
        addPicture(a, R.id.upload_img_layout, index, picked);
    }

    /** Adds a picture from the gallery to the papers box index of the boxes' layout. */
    private static void addPicture(Activity a, int layout, int index, android.net.Uri picked) {
        android.view.ViewGroup boxes = (android.view.ViewGroup) a.findViewById(layout);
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

    /** A finger taps the first picture of the box index of the boxes' layout: the stored file the preview it starts shows. */
    private static String preview(Activity a, int layout, int index) throws Exception {
        android.view.ViewGroup boxes = (android.view.ViewGroup) a.findViewById(layout);
        android.support.v7.widget.RecyclerView pics = (android.support.v7.widget.RecyclerView) boxes.getChildAt(index).findViewById(R.id.pic_rv);
        Skt.shown(a);
        Skt.tap(pics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pic_iv));
        android.content.Intent i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity.class.getName(), i.getComponent().getClassName());
        String url = ((cn.talvotor.shell.unicomcenter.data.common.PhotoInfo) ((java.util.List<?>) i.getSerializableExtra("select_photo_list")).get(0)).getPath_absolute();
        shows(i);
        return url.replaceAll(".*/([^/]+)/[^/]*$", "$1");
    }

    /** A finger taps 示例: the preview it starts shows the served sample picture. */
    private static void sample(Activity a, android.view.View example) throws Exception {
        Skt.tap(example);
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        shows(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
    }

    /** The preview an intent starts shows its picture (no toast of a failed download). */
    private static void shows(android.content.Intent i) throws Exception {
        org.robolectric.shadows.ShadowToast.reset();
        Activity preview = TestApp.launch(i);
        android.widget.ImageView image = (android.widget.ImageView) preview.findViewById(cn.talvotor.shell.unicomcenter.R.id.item_image);
        TestApp.until(() -> image.getDrawable() != null || Skt.toast() != null);
        assertEquals(null, Skt.toast());
        assertTrue(image.getDrawable() != null);
    }

    /** The stored file of an uploaded picture. */
    private static String fileOf(Object pictureId) {
        return String.valueOf(Skt.store().find(standin.server.SktApi.PICTURE, String.valueOf(pictureId)).get("fileId"));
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

    private static String shownText(Activity a, int id) {
        android.widget.TextView t = (android.widget.TextView) a.findViewById(id);
        return t.getVisibility() == android.view.View.VISIBLE ? t.getText().toString() : null;
    }

    /** The boss logs in: 400电话 -> 更多 -> 中心设置 -> 账户中心. */
    private static Activity accountCentre(String mail) throws Exception {
        SktHomeActivity home = Skt.home(mail);
        Skt.tab(home, "更多");
        Screens.clickText(home, "中心设置");
        Activity centre = Skt.next(home);
        Screens.clickText(centre, "账户中心");
        Activity account = Skt.next(centre);
        TestApp.settle(500);
        return account;
    }

    /** The centre's staff approved the company's real-name registration. */
    private static void registered(String no) {
        Skt.store().insert(standin.server.SktApi.REAL_NAME, new java.util.LinkedHashMap<>(Map.of("number", no, "status", 4, "remark", "")));
    }

    /** Taps the row of the type picker (SktSelectTypeActivity) showing text; it hands its choice back. */
    private static void choose(Activity picker, String text) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) picker.findViewById(android.R.id.list);
        Skt.shown(picker);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (Skt.texts(row).contains(text)) {
                Skt.click(Skt.clickable(row));
                Skt.back(picker);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The centre settings' "账户中心": the statuses of the 400 account and the pages its rows open. */
    @Test
    public void accountCentreHome() throws Exception {
        String no = "4000400004";
        Map<String, Object> boss = Skt.company("账户中心公司", no, "account-d@example.com");
        Store st = Skt.store();
        Activity account = accountCentre("account-d@example.com");
        assertEquals("立即登记", shownText(account, R.id.real_name_status_tv));
        assertEquals(android.view.View.GONE, account.findViewById(R.id.other_layout).getVisibility());
        Skt.click(account.findViewById(R.id.real_name_layout));
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(cn.talvotor.shell.skt.activity.accountcenter.SktStepRegisterRealNameActivity.class, Skt.next(account).getClass());

        // the registration passed (the centre's staff approve it): the safe phone, mail and bound numbers
        registered(no);
        Skt.resume(account);
        assertEquals("已登记", shownText(account, R.id.real_name_status_tv));
        assertEquals("立即验证", shownText(account, R.id.identity_status_tv));
        assertEquals(android.view.View.VISIBLE, account.findViewById(R.id.real_name_alert).getVisibility());
        assertEquals("更换", shownText(account, R.id.safe_phone_tv));
        assertEquals("立即绑定", shownText(account, R.id.bind_num_tv));

        // change the safe phone: a code to the old one, then the new one bound with its code
        String old = (String) boss.get("mobilePhone"), phone = "13977770004";
        Skt.click(account.findViewById(R.id.safe_phone_layout));
        Activity verify = Skt.next(account);
        TestApp.settle(300);
        Skt.click(verify.findViewById(R.id.get_verficatoin_bt));
        Screens.type(verify, R.id.discern_data_et, st.lastCode(old));
        Skt.click(verify.findViewById(R.id.submit_data_bt));
        Activity bind = Skt.next(verify);
        Screens.type(bind, R.id.discern_account_et, phone);
        Skt.click(bind.findViewById(R.id.get_verficatoin_bt));
        Screens.type(bind, R.id.discern_data_et, st.lastCode(phone));
        Skt.click(bind.findViewById(R.id.submit_data_bt));
        assertTrue(bind.isFinishing());
        assertEquals(phone, st.find(standin.server.SktApi.ACCOUNT, no).get("securityPhone"));

        // the identity verification and the bound numbers open from their rows
        Skt.click(account.findViewById(R.id.identity_layout));
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(cn.talvotor.shell.skt.activity.accountcenter.SktIdentityActivity.class, Skt.next(account).getClass());
        Skt.click(account.findViewById(R.id.bind_num_layout));
        assertEquals(cn.talvotor.shell.skt.activity.accountcenter.SktBindNumVoipActivity.class, Skt.next(account).getClass());
    }

    /** The bound numbers' real names: one number registered (under review, so it can't be deleted yet). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void boundNumberRealNames() throws Exception {
        String no = "4000400005";
        Skt.company("绑定号码公司", no, "account-e@example.com");
        registered(no);
        Activity account = accountCentre("account-e@example.com");
        Skt.click(account.findViewById(R.id.bind_num_layout));
        Activity list = Skt.next(account);
        java.util.List<String> opened = Skt.shown(list); // the time bar and the filter panel open only from the filter bar
        assertTrue(opened.toString(), !opened.contains("开始时间") && !opened.contains("重置"));
        Skt.click(((cn.talvotor.shell.unicomcenter.widget.CustomTopView) list.findViewById(R.id.m_top_view)).getRightLayout());
        Activity create = Skt.next(list);
        Skt.shown(create);
        assertTrue(create.findViewById(R.id.save).getGlobalVisibleRect(new android.graphics.Rect())); // the form's rows wrap their content
        ((android.widget.EditText) create.findViewById(R.id.contact_mobile).findViewById(R.id.input_content)).setText("13955550005");
        Screens.type(create, R.id.bind_phone, "02088885555");
        Skt.click(create.findViewById(R.id.expire_time).findViewById(R.id.select_layout));
        choose(Skt.next(create), Skt.string(R.string.bind_phone_no_expire));
        Skt.click(create.findViewById(R.id.save));
        assertEquals(Skt.string(R.string.common_submit_success), Skt.toast());
        Map<String, Object> saved = null;
        for (Map<String, Object> x : Skt.store().rows(standin.server.SktApi.BIND_NUM)) if (no.equals(x.get("number"))) saved = x;
        assertEquals("02088885555", saved.get("phone"));
        assertEquals(1, saved.get("status"));
        Skt.back(create);
        android.view.View row = Skt.row(list, R.id.num_voip_lv, "02088885555");
        Skt.click(row.findViewById(R.id.del_tv));
        assertEquals(Skt.string(R.string.text_can_not_delete_of_is_audit), Skt.alert());

        // the centre's staff refuse it and pass another: 筛选 → 已通过 lists the passed one alone
        saved.put("status", 2);
        Skt.store().insert(standin.server.SktApi.BIND_NUM, new java.util.LinkedHashMap<>(Map.of("number", no, "phone", "02088886666", "status", 4)));
        Skt.resume(account);
        assertEquals("未通过", shownText(account, R.id.bind_num_tv));
        Screens.finger(list, "筛选");
        Screens.finger(list, "已通过");
        assertEquals(list.findViewById(R.id.m_top_view).getBottom(), list.findViewById(R.id.filter_view).getTop()); // the panel opens over the list, under the bar
        Screens.finger(list, "确定");
        String passed = Skt.rows(list, R.id.num_voip_lv).toString();
        assertTrue(passed, passed.contains("02088886666") && !passed.contains("02088885555"));
        Screens.finger(list, "02088886666"); // a finger on the passed number opens its result
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null);
        assertTrue(Skt.shown(Skt.next(list)).contains("审核通过"));

        // 修改 on the refused one saves that record again, under review
        Screens.finger(list, "筛选");
        Screens.finger(list, "全部");
        Screens.finger(list, "确定");
        Screens.finger(list, "02088885555"); // a finger on the refused number: 审核不通过, with 修改
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null);
        java.util.List<String> refused = Skt.shown(Skt.next(list));
        assertTrue(refused.toString(), refused.contains("审核不通过") && refused.contains("修改"));
        Skt.tapRow(list, R.id.num_voip_lv, "02088885555");
        Activity result = Skt.next(list);
        Screens.clickText(result, "修改");
        Activity edit = Skt.next(result);
        Skt.click(edit.findViewById(R.id.save));
        java.util.List<Object> states = new java.util.ArrayList<>();
        for (Map<String, Object> x : Skt.store().rows(standin.server.SktApi.BIND_NUM)) if ("02088885555".equals(x.get("phone"))) states.add(x.get("status"));
        assertEquals(java.util.List.of(1), states);
        Skt.resume(account);
        assertEquals("审核中", shownText(account, R.id.bind_num_tv));
        list.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
    }

    private static void input(Activity a, int item, String text) {
        ((android.widget.EditText) a.findViewById(item).findViewById(R.id.input_content)).setText(text);
    }

    /** Enterprise identity verification: the bank account with its pictures, then the random code paid with the transfer. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void identityVerification() throws Exception {
        String no = "4000400006";
        Skt.company("身份验证公司", no, "account-f@example.com");
        registered(no);
        Activity account = accountCentre("account-f@example.com");
        Skt.click(account.findViewById(R.id.identity_layout));
        TestApp.settle(500);
        Activity identity = Skt.next(account);
        input(identity, R.id.bank_name, "招商银行");
        input(identity, R.id.bank_account, "6225880012345678");
        input(identity, R.id.contact_mobile, "13966660006");
        Screens.clickText(identity, "提交");
        assertEquals(Skt.string(R.string.tips_upload_khxkz), Skt.alert());
        java.io.File dir = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
        addPicture(identity, R.id.check_pic_layout, 0, Gallery.picture(dir, "licence"));
        addPicture(identity, R.id.check_pic_layout, 0, Gallery.picture(dir, "licence2"));
        addPicture(identity, R.id.check_pic_layout, 1, Gallery.picture(dir, "receipt"));
        Screens.clickText(identity, "提交");
        TestApp.until(() -> identity.isFinishing());
        assertTrue(identity.isFinishing());
        Map<String, Object> filed = null;
        for (Map<String, Object> x : Skt.store().rows(standin.server.SktApi.IDENTITY)) if (no.equals(x.get("number"))) filed = x;
        assertEquals("招商银行", filed.get("bankName"));
        java.util.List<?> ids = (java.util.List<?>) filed.get("fileIds");
        assertEquals(3, ids.size());

        Skt.resume(account);
        assertEquals("待校验", shownText(account, R.id.identity_status_tv));
        Skt.click(account.findViewById(R.id.identity_layout));
        TestApp.settle(500);
        Activity check = Skt.next(account);
        android.view.View save = check.findViewById(R.id.save), receipt = check.findViewById(R.id.receipt_pic);
        Skt.shown(check);
        // no receipt yet: no delete image, no receipt block; 校验类型 → 人工 (the receipt) shows the picture to tap
        android.view.ViewGroup beside = (android.view.ViewGroup) receipt.getParent();
        android.view.View del = beside.getChildAt(beside.indexOfChild(receipt) + 1); // the receipt's delete image (the pictures' tiles hold del_iv too)
        assertEquals(R.id.del_iv, del.getId());
        assertFalse("with no receipt: delete image " + del.isShown() + ", receipt " + receipt.isShown(), del.isShown() || receipt.isShown());
        Skt.tap(check.findViewById(R.id.check_type));
        choose(Skt.next(check), "人工");
        android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        Skt.tap(receipt);
        android.app.AlertDialog offer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("a tap on the receipt offers 拍照 / 选择图片", offer != before && offer.isShowing());
        offer.dismiss();
        Skt.tap(check.findViewById(R.id.check_type));
        choose(Skt.next(check), "自动");
        TestApp.settle(42000); // the person reads the form a while: the server closes a connection left idle 30 s
        sample(check, check.findViewById(R.id.receipt_example_tv));
        assertEquals(fileOf(ids.get(0)), preview(check, R.id.check_pic_layout, 0)); // 开户许可证
        assertEquals(fileOf(ids.get(2)), preview(check, R.id.check_pic_layout, 1)); // 代扣凭证, beneath it
        save.requestRectangleOnScreen(new android.graphics.Rect(0, 0, save.getWidth(), save.getHeight()), true); // the form scrolls down to 保存
        Skt.shown(check);
        int[] at = new int[2];
        save.getLocationInWindow(at);
        assertTrue("保存 at y=" + at[1] + ", " + save.getHeight() + " px high", save.getGlobalVisibleRect(new android.graphics.Rect()));
        input(check, R.id.random_code, "12345");
        Skt.click(check.findViewById(R.id.save));
        input(check, R.id.random_code, "7a3c91");
        Skt.tap(save);
        assertEquals("请输入6位验证码", Skt.alert());
        Skt.confirm();
        input(check, R.id.random_code, (String) filed.get("randomCode"));
        Skt.click(check.findViewById(R.id.save));
        assertEquals("身份校验成功", Skt.alert());
        assertEquals(3, filed.get("applyStatus"));

        // the centre's staff pass it: its result shows no 保存; refused, 保存 opens 编辑身份验证 with its pictures
        filed.put("applyStatus", 4);
        Skt.resume(account);
        Skt.tap(account.findViewById(R.id.identity_layout));
        TestApp.settle(500);
        java.util.List<String> passed = Skt.shown(Skt.next(account));
        assertTrue(passed.toString(), passed.contains("审核通过") && !passed.contains("保存"));
        filed.put("applyStatus", 2);
        Skt.resume(account);
        Skt.tap(account.findViewById(R.id.identity_layout));
        TestApp.settle(500);
        Activity result = Skt.next(account);
        for (int i = 0; i < ids.size(); i++) assertEquals(fileOf(ids.get(i)), preview(result, R.id.check_pic_layout, i));
        android.view.View bottom = result.findViewById(R.id.bottom_layout);
        android.view.ViewGroup page = (android.view.ViewGroup) bottom.getParent();
        sample(result, page.getChildAt(page.indexOfChild(bottom) + 1)); // the page's 示例, under 保存
        Skt.tap(result.findViewById(R.id.save));
        Activity edit = Skt.next(result);
        TestApp.settle(500);
        for (int i = 0; i < ids.size(); i++) assertEquals(fileOf(ids.get(i)), preview(edit, R.id.pic_layout, i));

        // the 代扣凭证 deleted and another uploaded but not filed: the identity has none, its box offers the upload
        android.support.v7.widget.RecyclerView receipts = (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) edit.findViewById(R.id.pic_layout)).getChildAt(2).findViewById(R.id.pic_rv);
        Skt.tap(receipts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_iv));
        TestApp.until(() -> Skt.store().find(standin.server.SktApi.PICTURE, String.valueOf(ids.get(2))) == null);
        addPicture(edit, R.id.pic_layout, 2, Gallery.picture(dir, "receipt2"));
        Skt.tap(account.findViewById(R.id.identity_layout));
        TestApp.settle(500);
        result = Skt.next(account);
        Skt.tap(result.findViewById(R.id.save));
        Activity again = Skt.next(result);
        TestApp.settle(500);
        android.view.ViewGroup boxes = (android.view.ViewGroup) again.findViewById(R.id.pic_layout);
        java.util.List<String> shown = Skt.shown(again);
        assertTrue(shown.toString(), shown.contains("代扣凭证") && !shown.contains("手持银行卡拍照"));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) boxes.getChildAt(boxes.getChildCount() - 1).findViewById(R.id.pic_rv)).getAdapter().getItemCount()); // the add tile alone
        Skt.tap(again.findViewById(R.id.account_type));
        choose(Skt.next(again), "个人账户");
        assertTrue(Skt.shown(again).contains("手持银行卡拍照"));
        Skt.tap(again.findViewById(R.id.btn_submit));
        assertEquals(Skt.string(R.string.tips_upload_dkpz), Skt.alert());
    }

    /** 编辑身份验证: a picked picture the gallery gives no file for is reported, and the form stays with its edits. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void identityEditStaysWhenAPictureFails() throws Exception {
        String no = "4000400010";
        Skt.company("编辑验证公司", no, "account-j@example.com");
        registered(no);
        Skt.store().insert(standin.server.SktApi.IDENTITY, new java.util.LinkedHashMap<>(Map.of("number", no, "accountType", 1, "bankName", "招商银行",
                "bankAccount", "6225880012340010", "mobile", "13966660010", "checkMode", 1, "applyStatus", 2))); // refused
        Activity account = accountCentre("account-j@example.com");
        Skt.tap(account.findViewById(R.id.identity_layout));
        TestApp.settle(500);
        Activity result = Skt.next(account);
        Skt.tap(result.findViewById(R.id.save));
        Activity edit = Skt.next(result);
        TestApp.settle(500);
        input(edit, R.id.bank_name, "建设银行");
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY); // the phone's pictures
        addPicture(edit, R.id.pic_layout, 0, android.net.Uri.parse("content://" + Gallery.AUTHORITY)); // no file path
        assertEquals(Skt.string(R.string.upload_fail), Skt.toast());
        assertFalse(edit.isFinishing());
    }

    /** 身份验证 whose form data never comes (the server doesn't answer): the network error is shown and the page closes. */
    @Test
    public void identityPageClosesWhenItsDataFailsToLoad() throws Exception {
        String no = "4000400011";
        Skt.company("验证加载公司", no, "account-k@example.com");
        registered(no);
        Activity account = accountCentre("account-k@example.com");
        Skt.click(account.findViewById(R.id.identity_layout));
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(account).peekNextStartedActivity() != null);
        Activity identity;
        synchronized (Skt.store()) { // the server answers nothing till the app gives up waiting
            identity = Skt.next(account);
            TestApp.until(() -> Skt.string(R.string.common_disconnected_new_work).equals(Skt.toast()));
        }
        assertTrue(identity.isFinishing());
    }

    /** The company's real-name registration: its basics, then its certificates, submitted for review. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void realNameRegistration() throws Exception {
        String no = "4000400007";
        Skt.company("实名登记公司", no, "account-g@example.com");
        Activity account = accountCentre("account-g@example.com");
        Skt.click(account.findViewById(R.id.real_name_layout));
        TestApp.settle(500);
        Activity step = Skt.next(account);

        Skt.click(step.findViewById(R.id.real_name_basic_info));
        Activity basic = Skt.next(step);
        assertEquals("基本信息", Skt.shown(basic).get(0)); // its title bar on top
        java.util.List<String> form = Skt.shown(basic);
        assertFalse(form.toString(), form.contains("经办人姓名")); // 是 is ticked: the legal person acts, 否 asks the operator's name
        Screens.clickText(basic, "否");
        assertTrue(Skt.shown(basic).contains("经办人姓名"));
        Screens.clickText(basic, "是");
        // each row shows its title and hint, and the page scrolls down to 保存
        assertTrue(Skt.shown(basic).containsAll(java.util.Arrays.asList("证件号码", "[请输入法人姓名]", "开户银行", "[请输入银行账号]")));
        android.widget.ScrollView page = (android.widget.ScrollView) basic.findViewById(R.id.scroll_pan_layout);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        Skt.shown(basic);
        assertTrue(basic.findViewById(R.id.save).getGlobalVisibleRect(new android.graphics.Rect()));
        input(basic, R.id.bank_name, "ICBC");
        Screens.clickText(basic, "保存");
        assertEquals(Skt.string(R.string.tips_input_correct_bank), Skt.alert());
        input(basic, R.id.license_code, "91440101MA59XXXX1X");
        input(basic, R.id.legal_person_name, "李四");
        input(basic, R.id.mobile, "13988880007");
        input(basic, R.id.phone, "02088880007");
        Screens.type(basic, R.id.bind_phone, "02088880008");
        input(basic, R.id.organization_code, "MA59XXXX1");
        input(basic, R.id.person_id_card, "440101199001010007");
        input(basic, R.id.person_address, "天河路1号");
        input(basic, R.id.bank_name, "招商银行");
        input(basic, R.id.bank_account, "6225880012340007");
        Skt.click(basic.findViewById(R.id.contact_province));
        Skt.pick(Skt.dialog(), R.id.listView, "广东");
        assertEquals(java.util.Arrays.asList("联系地址省份", "广东"), Skt.texts((android.view.View) basic.findViewById(R.id.contact_province).getParent()));
        assertEquals(java.util.Arrays.asList("经办人是否法人", "是", "否"), Skt.texts((android.view.View) basic.findViewById(R.id.yes_layout).getParent()));
        Screens.clickText(basic, "账户类型");
        choose(Skt.next(basic), "个人账户");
        Skt.click(basic.findViewById(R.id.contact_area));
        Skt.pick(Skt.dialog(), R.id.listView, "广州");
        Screens.type(basic, R.id.contact_address, "天河路1号");
        Skt.click(basic.findViewById(R.id.sync_address_layout));
        Skt.click(basic.findViewById(R.id.save));
        assertTrue(basic.isFinishing());
        Skt.resume(step);
        Skt.click(step.findViewById(R.id.real_name_basic_info));
        assertTrue(Skt.shown(Skt.next(step)).containsAll(java.util.Arrays.asList("开户银行", "招商银行", "法人姓名", "李四", "账户类型", "个人账户")));

        Skt.click(step.findViewById(R.id.real_name_certificate_info));
        Activity papers = Skt.next(step);
        java.io.File dir = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
        int boxes = ((android.view.ViewGroup) papers.findViewById(R.id.pic_list)).getChildCount();
        for (int i = 0; i < boxes; i++) addPicture(papers, R.id.pic_list, i, Gallery.picture(dir, "paper" + i));
        Skt.click(papers.findViewById(R.id.submit_button));
        assertTrue(papers.isFinishing());
        Skt.resume(step);
        assertEquals(Skt.string(R.string.input_content_success), Skt.alert());
        Skt.confirm();

        Map<String, Object> real = Skt.store().find(standin.server.SktApi.REAL_NAME, no);
        assertEquals(2, real.get("status"));
        assertEquals("李四", real.get("corporationName"));
        assertEquals(boxes, ((java.util.List<?>) real.get("fileIds")).size());
        Skt.resume(account);
        assertEquals("审核中", shownText(account, R.id.real_name_status_tv));

        // approved, its 证件信息 shows each paper's uploaded picture, and a tap previews it
        Screens.started(step); // the submission's result page
        real.put("status", 4);
        Skt.resume(account);
        Skt.tap(account.findViewById(R.id.real_name_layout));
        TestApp.settle(500);
        step = Skt.next(account);
        Skt.tap(step.findViewById(R.id.real_name_certificate_info));
        Activity detail = Skt.next(step);
        TestApp.settle(500);
        java.util.Set<String> filed = new java.util.HashSet<>(), previewed = new java.util.HashSet<>();
        for (Object id : (java.util.List<?>) real.get("fileIds")) filed.add(fileOf(id));
        for (int i = 0; i < ((android.view.ViewGroup) detail.findViewById(R.id.pic_list)).getChildCount(); i++) previewed.add(preview(detail, R.id.pic_list, i));
        assertEquals(filed, previewed);
    }

    /** 人工 check: a receipt photographed with the camera (which hands back no data, only its picture) is uploaded and shown. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void receiptTakenWithTheCamera() throws Exception {
        String no = "4000400009";
        Skt.company("回执拍照公司", no, "account-i@example.com");
        registered(no);
        Skt.store().insert(standin.server.SktApi.IDENTITY, new java.util.LinkedHashMap<>(Map.of("number", no, "accountType", 1, "bankName", "招商银行",
                "bankAccount", "6225880012340009", "mobile", "13966660009", "checkMode", 1, "applyStatus", 4, "checkStatus", 2))); // submitted, waiting for its check
        Activity account = accountCentre("account-i@example.com");
        Skt.click(account.findViewById(R.id.identity_layout));
        TestApp.settle(500);
        Activity check = Skt.next(account);
        Skt.tap(check.findViewById(R.id.check_type));
        choose(Skt.next(check), "人工");
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media"); // the phone's pictures
        android.view.View receipt = check.findViewById(R.id.receipt_pic);
        Skt.tap(receipt);
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        android.content.Intent camera = org.robolectric.Shadows.shadowOf(check).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        java.io.File shot = new java.io.File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        Gallery.picture(shot.getParentFile(), shot.getName().replace(".png", "")); // the camera writes its picture there
        org.robolectric.Shadows.shadowOf(check).receiveResult(camera, Activity.RESULT_OK, null);
        android.view.ViewGroup beside = (android.view.ViewGroup) receipt.getParent();
        android.view.View del = beside.getChildAt(beside.indexOfChild(receipt) + 1); // the receipt's delete image
        TestApp.until(() -> del.isShown());
        assertTrue("the photographed receipt is not shown", del.isShown());
    }

    /** 账户类型 picked as it stands (对公账户), or 个人账户 twice: each paper's box shows once. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void identityAccountTypePickedAgain() throws Exception {
        String no = "4000400008";
        Skt.company("账户类型公司", no, "account-h@example.com");
        registered(no);
        Activity account = accountCentre("account-h@example.com");
        Skt.click(account.findViewById(R.id.identity_layout));
        TestApp.settle(500);
        Activity identity = Skt.next(account);
        android.view.ViewGroup boxes = (android.view.ViewGroup) identity.findViewById(R.id.check_pic_layout);
        assertEquals(2, boxes.getChildCount()); // 开户许可证, 代扣凭证
        Skt.tap(identity.findViewById(R.id.account_type));
        choose(Skt.next(identity), "对公账户");
        assertEquals(2, boxes.getChildCount());
        for (int i = 0; i < 2; i++) {
            Skt.tap(identity.findViewById(R.id.account_type));
            choose(Skt.next(identity), "个人账户");
        }
        java.util.List<String> shown = Skt.shown(identity);
        assertEquals(shown.toString(), 2, boxes.getChildCount());
        assertTrue(shown.toString(), shown.contains("手持银行卡拍照") && !shown.contains("开户许可证"));
    }
}
