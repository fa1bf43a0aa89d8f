package cn.talvotor.shell.unicomcenter.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.login.LoadingActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImForwardMsgActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ShareImgToAppActivity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** A picture shared from another app into a colleague's chat. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void sharedPictureReachesColleague() throws Exception {
        Map<String, Object> a = Im.colleague("share-a");
        Map<String, Object> b = Im.colleague("share-b");
        MainGroupNewActivity main = Im.login(a);
        Im.send(Im.chat(main, Im.imId(b), SessionTypeEnum.P2P), "发你张图");

        Intent send = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Im.image("shared.png")));
        Activity share = Im.next(TestApp.launch(send), 500);
        assertTrue(share instanceof ShareImgToAppActivity);
        share.findViewById(R.id.send_to_collague_bar).performClick();
        Activity pick = Im.next(share, 2000);
        assertTrue(pick instanceof ImForwardMsgActivity);
        Im.settle(300);
        ListView list = (ListView) pick.findViewById(R.id.list_group);
        View row = Im.listRow(list, "同事share-b");
        list.performItemClick(row, 0, 0);
        Im.settle(500);
        Im.clickInDialog(R.id.forward_send);
        Im.settle(800);
        assertTrue(Im.next(pick, 500) instanceof ImChatActivity);

        MainGroupNewActivity mainB = Im.login(b);
        assertTrue(Im.conversations(mainB).toString(), Im.conversations(mainB).get(0).contains("[图片]"));
    }
    @Test
    public void sharingAfterBeingLoggedOutElsewhereIsRefused() throws Exception {
        Map<String, Object> a = Im.colleague("share-out");
        Im.login(a);
        Intent send = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Im.image("late.png")));
        Activity share = Im.next(TestApp.launch(send), 500);
        // another phone of the same account logs in meanwhile
        Im.post(a, "im/login", "account", Im.imId(a), "token", Im.imId(a), "clientType", "1");
        Im.settle(1000);
        while (Im.started(share) != null) {
            // the re-login prompt each screen opens
        }
        share.findViewById(R.id.send_to_collague_bar).performClick();
        Im.settle(300);
        assertEquals("登录已失效，需要重新登录才能发送", Im.alertText());
        assertEquals(null, Im.started(share));
    }

    @Test
    public void sharedPictureOpensTheChatOnce() throws Exception {
        Map<String, Object> a = Im.colleague("share-once-a");
        Map<String, Object> b = Im.colleague("share-once-b");
        Im.send(Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P), "再发一张");
        Intent send = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)
                .setAction(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Im.image("once.png")));
        Activity share = Im.next(TestApp.launch(send), 500);
        share.findViewById(R.id.send_to_collague_bar).performClick();
        Activity pick = Im.next(share, 2000);
        Im.settle(300);
        ListView list = (ListView) pick.findViewById(R.id.list_group);
        list.performItemClick(Im.listRow(list, "同事share-once-b"), 0, 0);
        Im.settle(500);
        Im.clickInDialog(R.id.forward_send);
        Im.settle(800);
        int chats = 0;
        for (Intent n = Im.started(pick); n != null; n = Im.started(pick)) {
            chats += ImChatActivity.class.getName().equals(n.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, chats);
    }
}
