package cn.talvotor.shell.unicomcenter.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ScanLoginActivity;
import cn.talvotor.shell.unicomcenter.activity.login.LoginActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImKickOtherActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ReLoginActivity;

/** The account's other devices: kicked out by another phone, a PC logged in, a PC asking to log in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Another device of user logs in to IM (clientType 1 a phone, 4 a PC). */
    private static String otherDevice(Map<String, Object> user, int clientType) throws Exception {
        return Im.post(user, "im/login", "account", Im.imId(user), "token", Im.imId(user), "clientType", String.valueOf(clientType));
    }

    @Test
    public void kickedOutByAnotherPhoneLogsInAgain() throws Exception {
        Map<String, Object> b = Im.colleague("kick-b");
        MainGroupNewActivity main = Im.login(b);
        otherDevice(b, 1);
        Im.settle(1000);
        // each screen still open tells of it (the test's screens are never destroyed): the last one is on top
        android.content.Intent top = null;
        for (android.content.Intent i = Im.started(main); i != null; i = Im.started(main)) {
            top = i;
        }
        assertEquals(ReLoginActivity.class.getName(), top.getComponent().getClassName());
        Activity again = TestApp.launch(top);
        assertTrue(Im.text(again, R.id.login_des).startsWith(
                again.getString(R.string.repeat_login_tip_str).replace("%1$s", "").trim()));
        again.findViewById(R.id.btnOk).performClick();
        assertTrue(Im.next(again, 5000) instanceof MainGroupNewActivity);
    }

    @Test
    public void reLoginAfterThePasswordChangedElsewhereGoesToTheLoginPage() throws Exception {
        Map<String, Object> b = Im.colleague("expire-b");
        MainGroupNewActivity main = Im.login(b);
        otherDevice(b, 1);
        String changed = Im.post(b, "usersetting/resetPassword", "oldPassword", Im.PWD, "newPassword", "Other0ne#pw");
        assertTrue(changed, changed.contains("ActionSuccessful"));
        Im.settle(1000);
        android.content.Intent top = null;
        for (android.content.Intent i = Im.started(main); i != null; i = Im.started(main)) {
            top = i;
        }
        Activity again = TestApp.launch(top);
        again.findViewById(R.id.btnOk).performClick();
        assertTrue(Im.next(again, 5000) instanceof LoginActivity);
    }

    @Test
    public void pcLoginIsShownMutedAndKicked() throws Exception {
        Map<String, Object> b = Im.colleague("pc-b");
        MainGroupNewActivity main = Im.login(b);
        Im.messages(main);
        otherDevice(b, 4);
        TestApp.until(() -> main.findViewById(R.id.conversation_pc_login_tv).getVisibility() == View.VISIBLE);
        View banner = main.findViewById(R.id.conversation_pc_login_tv);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("客户信息管理电脑版已登录", Im.text(main, R.id.conversation_pc_login_tv));
        banner.performClick();
        Activity pc = Im.next(main, 500);
        assertTrue(pc instanceof ImKickOtherActivity);
        assertEquals("电脑版登录", Im.text(pc, R.id.common_center_text));
        ((CompoundButton) pc.findViewById(R.id.pc_login_notice)).setChecked(true);
        Im.settle(300);
        // while the PC is online the phone shows no notice of a colleague's message
        Map<String, Object> c = Im.colleague("pc-c");
        assertEquals(0, notices(c, b, "电脑在线时发的"));
        pc.findViewById(R.id.kick_other_layout).performClick();
        Im.alert(DialogInterface.BUTTON_POSITIVE);
        TestApp.until(() -> banner.getVisibility() == View.GONE);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, notices(c, b, "电脑下线后发的"));
    }

    /** from sends text to to on his own device; returns how many status-bar notices to's phone then shows (they hide the text). */
    private static int notices(Map<String, Object> from, Map<String, Object> to, String text) throws Exception {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("uuid", java.util.UUID.randomUUID().toString().replace("-", ""));
        body.addProperty("from", Im.imId(from));
        body.addProperty("to", Im.imId(to));
        body.addProperty("sessionType", "P2P");
        body.addProperty("msgType", "text");
        body.addProperty("content", text);
        body.addProperty("time", System.currentTimeMillis());
        Im.post(from, "im/send", "account", Im.imId(from), "to", Im.imId(to), "sessionType", "P2P", "body", body.toString());
        Im.settle(1500);
        android.app.NotificationManager nm = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        return org.robolectric.Shadows.shadowOf(nm).getAllNotifications().size();
    }

    @Test
    public void aSystemNoticeOpensNoLoginConfirmation() throws Exception {
        Map<String, Object> b = Im.colleague("sysmsg-b");
        MainGroupNewActivity main = Im.login(b);
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("uuid", java.util.UUID.randomUUID().toString().replace("-", ""));
        body.addProperty("from", "system");
        body.addProperty("to", Im.imId(b));
        body.addProperty("sessionType", "P2P");
        body.addProperty("msgType", "custom");
        body.addProperty("time", System.currentTimeMillis());
        body.addProperty("attach", "系统维护通知");
        com.google.gson.JsonObject ext = new com.google.gson.JsonObject();
        ext.addProperty("type", "100");
        body.add("remoteExt", ext);
        Im.post(b, "im/send", "account", "system", "to", Im.imId(b), "sessionType", "P2P", "body", body.toString());
        Im.settle(2500);
        android.content.Intent started = Im.started(main);
        assertTrue(String.valueOf(started), started == null
                || !ScanLoginActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void pcAskingToLogInIsConfirmedOnThePhone() throws Exception {
        Map<String, Object> b = Im.colleague("scan-b");
        MainGroupNewActivity main = Im.login(b);
        String reply = Im.post(b, "sungoinapi/qr/createCode", "type", "im");
        String code = reply.replaceAll(".*\"code\":\"([0-9a-f]+)\".*", "$1");
        Im.settle(2500);
        Activity confirm = Im.next(main, 2000);
        assertTrue(confirm instanceof ScanLoginActivity);
        confirm.findViewById(R.id.tv_login).performClick();
        TestApp.until(() -> Im.post(b, "sungoinapi/qr/getState", "code", code).contains("\"state\":\"confirmed\""));
        String state = Im.post(b, "sungoinapi/qr/getState", "code", code);
        assertTrue(state, state.contains("\"state\":\"confirmed\""));
    }
}
