package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeEditActivity;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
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

        Screens.click(edit, R.id.personal_information_phone_rl);
        Intent request = forResult(edit);
        Activity phone = TestApp.launch(request);
        Screens.type(phone, R.id.customCleanEditView, "12");
        Screens.click(phone, R.id.common_right_layout);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        Screens.type(phone, R.id.customCleanEditView, "0571-88886666");
        Screens.click(phone, R.id.common_right_layout);
        TestApp.settle(500);
        assertEquals("0571-88886666", me.get("workPhone"));
        answer(edit, request, phone);
        assertTrue(Screens.texts(edit).contains("0571-88886666"));

        Screens.click(edit, R.id.rl_gender);
        request = forResult(edit);
        Activity sex = TestApp.launch(request);
        Screens.click(sex, R.id.female_rl);
        TestApp.settle(500);
        assertEquals("2", String.valueOf(me.get("gender")));
    }
}
