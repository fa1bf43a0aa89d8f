package cn.talvotor.shell.unicomcenter.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImP2PNetPhoneActivity;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatProfile;
import cn.talvotor.shell.unicomcenter.widget.window.FloatWindowService;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import standin.server.MessageApi;

/** A voice call between two colleagues: one calls from the chat, the other's phone rings, he answers and hangs up. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void voiceCallRingsIsAnsweredShrunkAndLeavesRecord() throws Exception {
        Map<String, Object> a = Im.colleague("call-a");
        Map<String, Object> b = Im.colleague("call-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_av_audio).performClick();
        Activity calling = Im.next(chat, 500);
        assertTrue(calling instanceof ImP2PNetPhoneActivity);
        TestApp.until(() -> "同事call-b 取消 ".equals(Im.texts(calling.findViewById(R.id.avchat_audio_layout)).toString()));
        assertEquals("同事call-b 取消 ", Im.texts(calling.findViewById(R.id.avchat_audio_layout)).toString());

        // the callee's phone is another process: no call of its own is going on there
        AVChatProfile.getInstance().setAVChatting(false);
        AVChatProfile.getInstance().setChatId(0);
        MainGroupNewActivity mainB = Im.login(b);
        Activity ringing = Im.next(mainB, 2000);
        assertTrue(ringing instanceof ImP2PNetPhoneActivity);
        assertEquals("同事call-a 拒绝 接听 ", Im.texts(ringing.findViewById(R.id.avchat_audio_layout)).toString());
        ringing.findViewById(R.id.avchat_audio_layout).findViewById(R.id.receive_view).performClick();
        TestApp.until(() -> Im.texts(ringing.findViewById(R.id.avchat_audio_layout)).toString().contains("挂断"));
        assertTrue(Im.texts(ringing.findViewById(R.id.avchat_audio_layout)).toString().contains("挂断"));

        ShadowSettings.setCanDrawOverlays(true);
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services the start-up began
        }
        ringing.findViewById(R.id.avchat_audio_layout).findViewById(R.id.narrow_interface).performClick();
        Intent window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), window.getComponent().getClassName());
        assertTrue(window.getBooleanExtra("isAudio", false));
        Robolectric.buildService(FloatWindowService.class, window).create().startCommand(0, 1);

        ringing.findViewById(R.id.avchat_audio_layout).findViewById(R.id.hangup_view).performClick();
        TestApp.until(() -> Im.conversations(mainB).get(0).contains("[语音聊天]"));
        assertTrue(Im.conversations(mainB).toString(), Im.conversations(mainB).get(0).contains("[语音聊天]"));
        MainGroupNewActivity mainA = Im.login(a);
        assertTrue(Im.conversations(mainA).toString(), Im.conversations(mainA).get(0).contains("[语音聊天]"));
    }

    @Test
    public void videoCallIsAnsweredAndTurnedIntoVoice() throws Exception {
        Map<String, Object> a = Im.colleague("vcall-a");
        Map<String, Object> b = Im.colleague("vcall-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_av_video).performClick();
        assertTrue(Im.next(chat, 500) instanceof ImP2PNetPhoneActivity);
        Im.settle(500);

        AVChatProfile.getInstance().setAVChatting(false);
        AVChatProfile.getInstance().setChatId(0);
        MainGroupNewActivity mainB = Im.login(b);
        Activity ringing = Im.next(mainB, 2000);
        View video = ringing.findViewById(R.id.avchat_video_layout);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(Im.texts(video).toString(), Im.texts(video).toString().contains("同事vcall-a"));
        video.findViewById(R.id.recive_view).performClick();
        Im.settle(800);
        video.findViewById(R.id.video_to_audio_layout).performClick();
        TestApp.until(() -> ringing.findViewById(R.id.avchat_audio_layout).getVisibility() == View.VISIBLE && Im.texts(ringing.findViewById(R.id.avchat_audio_layout)).toString().contains("挂断"));
        View audio = ringing.findViewById(R.id.avchat_audio_layout);
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertTrue(Im.texts(audio).toString(), Im.texts(audio).toString().contains("挂断"));
        audio.findViewById(R.id.hangup_view).performClick();
        TestApp.until(() -> Im.conversations(mainB).get(0).contains("[视频聊天]"));
        assertTrue(Im.conversations(mainB).toString(), Im.conversations(mainB).get(0).contains("[视频聊天]"));
    }

    @Test
    public void callerGivesUpAndTheCalleeSeesAMissedCall() throws Exception {
        Map<String, Object> a = Im.colleague("miss-a");
        Map<String, Object> b = Im.colleague("miss-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_av_audio).performClick();
        Im.next(chat, 500);
        Im.settle(500);
        long call = AVChatProfile.getInstance().getChatId();

        AVChatProfile.getInstance().setAVChatting(false);
        AVChatProfile.getInstance().setChatId(0);
        MainGroupNewActivity mainB = Im.login(b);
        Activity ringing = Im.next(mainB, 2000);
        assertTrue(ringing instanceof ImP2PNetPhoneActivity);
        // the caller hangs up on his PC before anyone answers
        String pc = Im.post(a, "im/login", "account", Im.imId(a), "token", Im.imId(a), "clientType", "4");
        Im.post(a, "av/hangup", "account", Im.imId(a), "session", pc.replaceAll(".*\"session\":\"([^\"]+)\".*", "$1"),
                "chatId", String.valueOf(call));
        Im.settle(1500);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean missed = false;
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            missed |= "同事miss-a: 语音聊天".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(missed);
        assertTrue(Im.conversations(mainB).get(0).contains("[语音聊天]"));
    }

    @Test
    public void aSecondMissedCallNamesItsOwnCaller() throws Exception {
        Map<String, Object> x = Im.colleague("miss2-x");
        Map<String, Object> y = Im.colleague("miss2-y");
        Map<String, Object> b = Im.colleague("miss2-b");
        MainGroupNewActivity mainB = Im.login(b);
        for (Map<String, Object> caller : new Map[]{x, y}) {
            // the caller rings b from his PC and gives up before b answers
            String call = Im.post(caller, "av/call", "account", Im.imId(caller), "to", Im.imId(b), "type", "1")
                    .replaceAll(".*\"chatId\":(\\d+).*", "$1");
            assertTrue(Im.next(mainB, 2000) instanceof ImP2PNetPhoneActivity);
            Im.post(caller, "av/hangup", "account", Im.imId(caller), "chatId", call);
            Im.settle(1500);
        }

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder shown = new StringBuilder();
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            shown.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('|');
        }
        assertTrue(shown.toString(), shown.toString().contains("同事miss2-y: 语音聊天|"));
    }

    @Test
    public void callingAPeerMissingFromTheContactsStartsTheCall() throws Exception {
        Map<String, Object> a = Im.colleague("nocache-a");
        ImChatActivity chat = Im.chat(Im.login(a), MessageApi.imId("nocache-gone"), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_av_audio).performClick();
        assertTrue(Im.next(chat, 500) instanceof ImP2PNetPhoneActivity);
    }

    @Test
    public void tappingTheCallRecordOfAPeerMissingFromTheContactsCallsAgain() throws Exception {
        Map<String, Object> a = Im.colleague("norec-a");
        ImChatActivity chat = Im.chat(Im.login(a), MessageApi.imId("norec-gone"), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_av_audio).performClick();
        Activity calling = Im.next(chat, 500);
        Im.settle(500);
        calling.findViewById(R.id.avchat_audio_layout).findViewById(R.id.cancel_call_view).performClick();
        TestApp.until(() -> Screens.texts(chat).contains("已取消"));
        TestApp.touch(Screens.find(chat.getWindow().getDecorView(), "已取消"));
        assertEquals(ImP2PNetPhoneActivity.class.getName(), Im.started(chat).getComponent().getClassName());
    }
}
