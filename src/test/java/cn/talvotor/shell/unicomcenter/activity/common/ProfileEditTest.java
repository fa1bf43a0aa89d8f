package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeEditActivity;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: editing my profile from the "mine" tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** The screen a tap started for a result, launched; returns it with the request to answer. */
    static Intent forResult(Activity from) {
        Intent found = null;
        for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode != -1 && found == null) found = next.intent;
        }
        Shadows.shadowOf(from).getNextStartedActivity();
        return found;
    }

    static void answer(Activity from, Intent request, Activity screen) {
        assertTrue(screen.isFinishing());
        Shadows.shadowOf(from).receiveResult(request, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        TestApp.settle(300);
    }

    @Test
    public void editsWorkPhoneAndGender() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> me = store.newUser(store.organization((String) admin.get("organizationId")),
                store.find(Store.BUSINESS_UNIT, (String) admin.get("businessUnitId")), "资料甲", "Pass-1234");
        me.put("emailAddress", "profile-a@example.com");
        MainGroupNewActivity main = (MainGroupNewActivity) Screens.logIn(Screens.loginScreen(), "profile-a@example.com", "Pass-1234");
        MainScreenTest.tab(main, "我的");
        Screens.click(main, R.id.mine_info_layout);
        Activity edit = TestApp.launch(forResult(main));
        assertEquals(MyHomeEditActivity.class, edit.getClass());

        Screens.clickText(edit, "电话");
        Intent request = forResult(edit);
        Activity phone = TestApp.launch(request);
        // the work phone's editor shows its own box only, not the self-introduction's
        assertTrue(phone.findViewById(R.id.customCleanEditView).isShown());
        assertFalse(phone.findViewById(R.id.edit_personal_information_self_introduction).isShown());
        assertFalse(Screens.texts(phone).contains("[请输入自我介绍]"));
        Screens.type(phone, R.id.customCleanEditView, "12");
        Screens.click(phone, R.id.common_right_layout);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        Screens.type(phone, R.id.customCleanEditView, "0571-88886666");
        Screens.click(phone, R.id.common_right_layout);
        TestApp.until(() -> "0571-88886666".equals(me.get("workPhone")));
        assertEquals("0571-88886666", me.get("workPhone"));
        answer(edit, request, phone);
        assertTrue(Screens.texts(edit).contains("0571-88886666"));

        for (String[] gender : new String[][]{{"女", "2"}, {"男", "1"}}) { // 女, then back to 男
            Screens.clickText(edit, "性别");
            request = forResult(edit);
            Activity sex = TestApp.launch(request);
            Screens.clickText(sex, gender[0]);
            TestApp.until(() -> gender[1].equals(String.valueOf(me.get("gender"))));
            assertEquals(gender[1], String.valueOf(me.get("gender")));
            answer(edit, request, sex);
            assertTrue(Screens.texts(edit).contains(gender[0]));
        }

        Screens.clickText(edit, "自我介绍");
        request = forResult(edit);
        Activity intro = TestApp.launch(request);
        // the self-introduction's editor shows its box and count, not the one-line box
        assertTrue(intro.findViewById(R.id.edit_personal_information_self_introduction).isShown());
        assertFalse(intro.findViewById(R.id.customCleanEditView).isShown());
        Screens.type(intro, R.id.edit_personal_information_self_introduction, "负责华东区销售");
        assertTrue(Screens.texts(intro).containsAll(Arrays.asList("负责华东区销售", "7", "/100")));
        Screens.click(intro, R.id.common_right_layout);
        TestApp.until(() -> "负责华东区销售".equals(me.get("introduceSelf")));
        assertEquals("负责华东区销售", me.get("introduceSelf"));
        answer(edit, request, intro);
        assertTrue(Screens.texts(edit).contains("负责华东区销售"));
    }

    @Test
    public void uploadsANewAvatarFromTheGallery() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> me = store.newUser(store.organization((String) admin.get("organizationId")),
                store.find(Store.BUSINESS_UNIT, (String) admin.get("businessUnitId")), "资料乙", "Pass-1234");
        me.put("emailAddress", "profile-b@example.com");
        MainGroupNewActivity main = (MainGroupNewActivity) Screens.logIn(Screens.loginScreen(), "profile-b@example.com", "Pass-1234");
        MainScreenTest.tab(main, "我的");
        Screens.click(main, R.id.mine_info_layout);
        Activity edit = TestApp.launch(forResult(main));

        Screens.click(edit, R.id.edit_personal_information_head_portrait);
        ListView choices = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.more_set_listview);
        choices.performItemClick(null, 0, 0); // a local picture
        Intent pick = forResult(edit);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = forResult(edit);
        // the crop screen writes the square picture where it is told
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Shadows.shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestApp.until(() -> store.file(String.valueOf(me.get("myAvatar")).split("/")[1]).data.length == 7);
        // the profile now names the stored picture ("/<file id>/<name>")
        String avatar = String.valueOf(me.get("myAvatar"));
        assertEquals(7, store.file(avatar.split("/")[1]).data.length);
    }

    /** A finger on the birthday's own text (请选择生日), not beside it, opens the date dialog; its 确定 saves the day. */
    @Test
    public void aFingerOnTheBirthdayTextSetsTheBirthday() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> me = store.newUser(store.organization((String) admin.get("organizationId")),
                store.find(Store.BUSINESS_UNIT, (String) admin.get("businessUnitId")), "资料丙", "Pass-1234");
        me.put("emailAddress", "profile-c@example.com");
        MainGroupNewActivity main = (MainGroupNewActivity) Screens.logIn(Screens.loginScreen(), "profile-c@example.com", "Pass-1234");
        MainScreenTest.tab(main, "我的");
        Screens.click(main, R.id.mine_info_layout);
        Activity edit = TestApp.launch(forResult(main));
        Screens.finger(edit, edit.findViewById(R.id.edit_personal_information_birthday));
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no date dialog", dialog != null && dialog.isShowing());
        android.widget.DatePicker day = (android.widget.DatePicker) dialog.findViewById(R.id.date_time_picker_dialog_layout_date);
        day.updateDate(1990, 4, 20);
        TestApp.touch(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // the day goes to the server as its milliseconds
        String sent = String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("1990-05-20").getTime());
        TestApp.until(() -> sent.equals(String.valueOf(me.get("birthday"))));
        assertEquals(sent, String.valueOf(me.get("birthday")));
    }
}
