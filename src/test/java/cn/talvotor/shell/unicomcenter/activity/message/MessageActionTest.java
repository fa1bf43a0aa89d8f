package cn.talvotor.shell.unicomcenter.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImForwardMsgActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ViewLocationActivity;
import cn.talvotor.shell.unicomcenter.data.common.LocationBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import standin.server.ImApi;
import standin.server.Req;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Acting on a message of a chat through its long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class MessageActionTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void copyThenDeleteLeavesHistory() throws Exception {
        Map<String, Object> a = Im.colleague("copy-a");
        Map<String, Object> b = Im.colleague("copy-b");
        MainGroupNewActivity main = Im.login(a);
        ImChatActivity chat = Im.chat(main, Im.imId(b), SessionTypeEnum.P2P);
        Im.send(chat, "地址是南京路100号");
        Im.send(chat, "这条发错了");

        Im.longPress(chat, "地址是南京路100号", chat.getString(R.string.text_copy));
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("地址是南京路100号", clip.getPrimaryClip().getItemAt(0).getText().toString());

        Im.longPress(chat, "这条发错了", chat.getString(R.string.text_delte));
        Im.alert(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Im.rows(chat).toString().contains("这条发错了"));
        assertFalse(Im.rows(Im.chat(main, Im.imId(b), SessionTypeEnum.P2P)).toString().contains("这条发错了"));
    }

    @Test
    public void forwardOneAndSeveralToAnotherChat() throws Exception {
        Map<String, Object> a = Im.colleague("fwd-a");
        Map<String, Object> b = Im.colleague("fwd-b");
        Map<String, Object> c = Im.colleague("fwd-c");
        MainGroupNewActivity main = Im.login(a);
        Im.send(Im.chat(main, Im.imId(c), SessionTypeEnum.P2P), "丙你好");
        ImChatActivity chat = Im.chat(main, Im.imId(b), SessionTypeEnum.P2P);
        Im.send(chat, "周会改到周三");
        Im.send(chat, "地点三楼");
        Im.send(chat, "带电脑");

        Im.longPress(chat, "周会改到周三", chat.getString(R.string.text_relay));
        forwardTo(chat, "同事fwd-c");

        Im.longPress(chat, "地点三楼", chat.getString(R.string.text_more));
        Im.row(chat, "带电脑").findViewById(R.id.select_shelter).performClick();
        chat.findViewById(R.id.longclick_forward_img).performClick();
        Im.settle(100);
        Im.menu(chat.getString(R.string.forward_by_step));
        forwardTo(chat, "同事fwd-c");

        MainGroupNewActivity mainC = Im.login(c);
        String rows = Im.rows(Im.openConversation(mainC, "同事fwd-a")).toString();
        assertTrue(rows, rows.contains("丙你好") && rows.contains("周会改到周三") && rows.contains("地点三楼") && rows.contains("带电脑"));
    }

    @Test
    public void forwardToAGroupOneWasRemovedFromIsRefused() throws Exception {
        Map<String, Object> a = Im.colleague("gone-a");
        Map<String, Object> b = Im.colleague("gone-b");
        Im.login(a);
        String team = Im.team("踢人的群", Im.imId(b));
        MainGroupNewActivity mainB = Im.login(b);
        Im.send(Im.chat(mainB, team, SessionTypeEnum.Team), "我在群里");
        ImChatActivity chat = Im.chat(mainB, Im.imId(a), SessionTypeEnum.P2P);
        Im.send(chat, "要转的话");
        // the owner removes b on his PC
        Im.post(a, "im/team/remove", "account", Im.imId(a), "tid", team, "accounts", Im.imId(b));
        Im.settle(1000);

        Im.longPress(chat, "要转的话", chat.getString(R.string.text_relay));
        Activity pick = Im.next(chat, 500);
        Im.settle(300);
        ListView list = (ListView) pick.findViewById(R.id.list_group);
        list.performItemClick(Im.listRow(list, "踢人的群"), 0, 0);
        Im.settle(300);
        Im.clickInDialog(R.id.forward_send);
        TestApp.until(() -> "您已不在该群中，不能转发到此群".equals(Im.toast()));
        assertEquals("您已不在该群中，不能转发到此群", Im.toast());
        assertFalse(ImApi.of(TestApp.server().store()).sessionMessages(Im.imId(a), team, "Team").toString().contains("要转的话"));
    }

    private static void forwardTo(Activity chat, String name) throws Exception {
        Activity pick = Im.next(chat, 500);
        assertTrue(pick instanceof ImForwardMsgActivity);
        Im.settle(300);
        ListView list = (ListView) pick.findViewById(R.id.list_group);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Im.texts(row).toString().contains(name)) {
                list.performItemClick(row, i, i);
                Im.settle(500);
                Im.clickInDialog(R.id.forward_send);
                Im.settle(800);
                return;
            }
        }
        throw new AssertionError("no conversation " + name);
    }

    @Test
    public void translateReceivedMessagesThenCancel() throws Exception {
        Map<String, Object> a = Im.colleague("trans-a");
        Map<String, Object> b = Im.colleague("trans-b");
        ImChatActivity chatA = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        Im.send(chatA, "明天开会");
        Im.send(chatA, "下午三点 A座");
        // 4000 characters, more than the phone's box takes (3000): sent from a's computer
        Im.post(a, "im/send", "account", Im.imId(a), "to", Im.imId(b), "sessionType", "P2P", "body", new Gson().toJson(Req.map("uuid", "trans-long",
                "from", Im.imId(a), "to", Im.imId(b), "sessionType", "P2P", "msgType", "text", "time", System.currentTimeMillis(),
                "content", "很长的一段话" + new String(new char[3994]).replace('\0', '长'))));
        Activity chat = Im.openConversation(Im.login(b), "同事trans-a");

        pressText(chat, "明天开会", R.string.text_trans);
        pressText(chat, "下午三点 A座", R.string.text_trans);
        TestApp.until(() -> Im.texts(Im.row(chat, "明天开会")).toString().contains("ming tian kai hui") && Im.texts(Im.row(chat, "下午三点")).toString().contains("xia wu san dian A zuo"));
        String first = Im.texts(Im.row(chat, "明天开会")).toString(), second = Im.texts(Im.row(chat, "下午三点")).toString();
        assertTrue(first, first.contains("ming tian kai hui") && !first.contains("xia wu"));
        assertTrue(second, second.contains("xia wu san dian A zuo") && !second.contains("ming tian"));
        pressText(chat, "明天开会", R.string.text_undotrans);
        assertFalse(Im.texts(Im.row(chat, "明天开会")).toString().contains("ming tian"));
        assertTrue(Im.texts(Im.row(chat, "下午三点")).toString().contains("xia wu"));

        pressText(chat, "很长的一段话", R.string.text_trans);
        assertEquals("翻译内容过长，已超过4000字符", Im.toast());
    }

    /** Long-presses a received text (not its sender's head, whose long press mentions him) and taps the menu item. */
    private static void pressText(Activity chat, String shown, int item) {
        Im.row(chat, shown).findViewById(R.id.tv_chatcontent).performLongClick();
        Im.settle(100);
        Im.menu(chat.getString(item));
    }

    @Test
    public void revokeThenReEdit() throws Exception {
        Map<String, Object> a = Im.colleague("revoke-a");
        Map<String, Object> b = Im.colleague("revoke-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        Im.send(chat, "下午不开会了");
        Im.longPress(chat, "下午不开会了", chat.getString(R.string.message_revocation));
        TestApp.until(() -> Im.rows(chat).toString().contains("你撤回了一条消息 重新编辑"));
        String rows = Im.rows(chat).toString();
        assertTrue(rows, rows.contains("你撤回了一条消息 重新编辑") && !rows.contains("下午不开会了"));
        Im.row(chat, "撤回了一条消息").findViewById(R.id.ll_parent_group).performClick();
        assertEquals("下午不开会了", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

        MainGroupNewActivity mainB = Im.login(b);
        assertFalse(Im.conversations(mainB).toString().contains("下午不开会了"));
    }

    @Test
    public void revokeTooLateIsRefused() throws Exception {
        Map<String, Object> a = Im.colleague("late-a");
        Map<String, Object> b = Im.colleague("late-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        Im.send(chat, "三分钟前的话");
        Im.age(Im.imId(a), Im.imId(b), 3 * 60 * 1000);
        Im.longPress(chat, "三分钟前的话", chat.getString(R.string.message_revocation));
        TestApp.until(() -> chat.getString(R.string.message_revoke_failed).equals(Im.alertText()));
        assertEquals(chat.getString(R.string.message_revoke_failed), Im.alertText());
        assertTrue(Im.rows(chat).toString().contains("三分钟前的话"));
    }

    @Test
    public void failedMessageIsResent() throws Exception {
        Map<String, Object> a = Im.colleague("resend-a");
        Map<String, Object> b = Im.colleague("resend-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        String server = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:9/");
        try {
            Im.send(chat, "网络断了");
            Im.settle(500);
        } finally {
            System.setProperty("app.server", server);
        }
        View failed = Im.row(chat, "网络断了").findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, failed.getVisibility());
        failed.performClick();
        Im.alert(DialogInterface.BUTTON_POSITIVE);
        TestApp.until(() -> Im.row(chat, "网络断了").findViewById(R.id.msg_status).getVisibility() == View.GONE);
        assertEquals(View.GONE, Im.row(chat, "网络断了").findViewById(R.id.msg_status).getVisibility());

        MainGroupNewActivity mainB = Im.login(b);
        assertTrue(Im.rows(Im.openConversation(mainB, "网络断了")).toString().contains("网络断了"));
    }

    @Test
    public void openPicturePlaceAndFileReceived() throws Exception {
        Map<String, Object> a = Im.colleague("open-a");
        Map<String, Object> b = Im.colleague("open-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_location).performClick();
        LocationBean place = new LocationBean();
        place.setTitle("人民广场");
        place.setDetail("上海市黄浦区人民广场");
        place.setLat(31.2304);
        place.setLng(121.4737);
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("location", place).putExtra("shotImage", Im.image("map.png").getPath()));
        chat.findViewById(R.id.ll_photo_alblum).performClick();
        PhotoInfo photo = new PhotoInfo();
        photo.setPath_absolute(Im.image("look.png").getPath());
        ArrayList<PhotoInfo> picked = new ArrayList<>();
        picked.add(photo);
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("select_photo", picked));
        chat.findViewById(R.id.file_linear_layout).performClick();
        ArrayList<File> files = new ArrayList<>();
        files.add(Im.file("会议纪要.txt", 64));
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectFiles", files));
        Im.settle(1500);

        MainGroupNewActivity mainB = Im.login(b);
        Activity chatB = Im.openConversation(mainB, "同事open-a");
        Im.row(chatB, "上海市黄浦区人民广场").findViewById(R.id.rl_picture).performClick();
        Intent view = Im.started(chatB);
        assertEquals(ViewLocationActivity.class.getName(), view.getComponent().getClassName());
        Activity map = TestApp.launch(view);
        assertTrue(Im.texts(map.getWindow().getDecorView()).toString().contains("上海市黄浦区人民广场"));
        map.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        assertTrue("the map fills the screen under its title", map.findViewById(R.id.map_location).getMeasuredHeight() > 1000);

        List<String> rows = Im.rows(chatB);
        View picture = null;
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) chatB.findViewById(R.id.message_recycle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_sendPicture) != null && !rows.get(i).contains("人民广场")) {
                picture = list.getChildAt(i).findViewById(R.id.iv_sendPicture);
            }
        }
        picture.performClick();
        assertEquals(PhotoPreviewActivity.class.getName(), Im.started(chatB).getComponent().getClassName());

        Im.row(chatB, "会议纪要.txt").findViewById(R.id.row_recv_pic).performClick();
        Im.settle(1000);
        Im.row(chatB, "会议纪要.txt").findViewById(R.id.row_recv_pic).performClick();
        Intent open = Im.started(chatB);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString(), open.getData().toString().endsWith("txt"));
    }
}
