package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.login.LoginActivity;
import cn.talvotor.shell.unicomcenter.activity.mine.SettingSuggestionFeedbackAcyivity;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: the settings reached from "mine": their screens, feedback, logging off. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    private static Activity settings(MainGroupNewActivity main) throws Exception {
        MainScreenTest.tab(main, "我的");
        Screens.clickText(main, "设置");
        Activity settings = TestApp.follow(main, 1);
        assertEquals(FragmentsStorageActivity.class, settings.getClass());
        return settings;
    }

    @Test
    public void eachSettingOpensItsScreen() throws Exception {
        Activity settings = settings((MainGroupNewActivity) Screens.mainScreen());
        Map<String, String> opened = new LinkedHashMap<>();
        for (String entry : new String[]{"新消息通知", "视频播放设置", "来电弹屏设置", "修改密码", "意见反馈", "关于"}) {
            Screens.clickText(settings, entry);
            Intent next = Screens.started(settings);
            opened.put(entry, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            TestApp.launch(next); // each opens
        }
        assertEquals(Arrays.asList("NewMessageNotificationActivity", "VideoPlaySettingActivity", "FlipScreenSettingActivity",
                "UpdatePasswordActivity", "SettingSuggestionFeedbackAcyivity", "SettingAboutActivity"), new java.util.ArrayList<>(opened.values()));
    }

    @Test
    public void feedbackNeedsAContactAndSomeWords() throws Exception {
        Activity settings = settings((MainGroupNewActivity) Screens.mainScreen());
        Screens.clickText(settings, "意见反馈");
        Activity feedback = TestApp.follow(settings, 1);
        assertEquals(SettingSuggestionFeedbackAcyivity.class, feedback.getClass());
        String[][] cases = {{"", "好用", "请填写电话或者邮箱"}, {"a@b", "好用", "请填写正确的邮箱"}, {"0571-88886666", "", "您不说点什么"}};
        for (String[] c : cases) {
            Screens.type(feedback, R.id.phone_or_mail_et, c[0]);
            Screens.type(feedback, R.id.setting_suggestion_feedback_activity_suggestion, c[1]);
            Screens.click(feedback, R.id.common_right_text);
            assertTrue(c[2], Screens.texts(feedback).contains(c[2]));
        }
        int before = TestApp.server().store().rows("Feedback").size();
        Screens.type(feedback, R.id.setting_suggestion_feedback_activity_suggestion, "首页很好用");
        Screens.click(feedback, R.id.common_right_text);
        TestApp.until(() -> TestApp.server().store().rows("Feedback").size() == before + 1);
        List<Map<String, Object>> rows = TestApp.server().store().rows("Feedback");
        assertEquals(before + 1, rows.size());
        assertEquals("首页很好用", rows.get(rows.size() - 1).get("content"));
    }

    @Test
    public void aboutChecksForANewerVersion() throws Exception {
        Activity settings = settings((MainGroupNewActivity) Screens.mainScreen());
        Screens.clickText(settings, "关于");
        Activity about = TestApp.follow(settings, 1);
        Button check = (Button) about.findViewById(R.id.update_status_btn);
        Store store = TestApp.server().store();
        try {
            store.publishRelease(2, "1.1", "修正若干问题", "", 1);
            check.performClick();
            TestApp.until(() -> "更新到最新版本V1.1".equals(check.getText().toString()));
            assertEquals("更新到最新版本V1.1", check.getText().toString());
            assertTrue(Screens.texts(about).toString(), ShadowDialog.getLatestDialog().isShowing());
        } finally {
            store.publishRelease(1, "1.0", "", "", 1); // the app's own version, as before
        }
        ShadowDialog.getLatestDialog().dismiss();
        check.performClick();
        TestApp.until(() -> "当前为最新版本".equals(check.getText().toString()));
        assertEquals("当前为最新版本", check.getText().toString());
        assertFalse(check.isEnabled());
    }

    @Test
    public void loggingOffReturnsToTheLoginAndStopsTheSavedLogin() throws Exception {
        Activity settings = settings((MainGroupNewActivity) Screens.mainScreen());
        Screens.clickText(settings, "退出登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.app_exit_sure).performClick();
        TestApp.settle(300);
        Intent login = Screens.started(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogoff", false));
        assertEquals("1", ShareUtils.getSingleData(settings, "autoLogin"));
        assertEquals(false, WiseApplication.isLogin);
        assertEquals(LoginActivity.class, TestApp.launch(login).getClass());
    }

    @Test
    public void exitingClosesEveryScreen() throws Exception {
        MainGroupNewActivity main = (MainGroupNewActivity) Screens.mainScreen();
        Activity settings = settings(main);
        Screens.clickText(settings, "退出程序");
        ShadowDialog.getLatestDialog().findViewById(R.id.app_exit_sure).performClick();
        TestApp.settle(100);
        assertTrue(main.isFinishing() && settings.isFinishing());
    }
}
