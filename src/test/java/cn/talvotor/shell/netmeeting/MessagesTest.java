package cn.talvotor.shell.netmeeting;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.netmeeting.pojo.NoticeInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.unicomcenter.activity.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Messages and help: system messages, the push-notice inbox, the unread count, help and feedback, about, recharge. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Before
    public void device() throws Exception {
        Meet.fresh();
    }

    /** A conference notice pushed to the phone, as the push service leaves it in the module's inbox. */
    private static void pushed(String id, String subject) {
        NoticeInfo n = new NoticeInfo();
        n.setId(id);
        n.setTitle(subject);
        n.setSubject(subject);
        n.setContent(subject + "，请准时参加");
        n.setCreateTime("2026-12-01 09:00:00");
        SqlFactory.getInstance(RuntimeEnvironment.getApplication()).insertNotice(n);
    }

    @Test
    public void unreadCountSystemMessagesAndThePushInbox() throws Exception {
        String user = Meet.account("acc_msgs");
        Meet.ask(user, Meet.PWD, "reserve/add.do", "subject", "周会", "inviter", "壬九", "outBound", "0",
                "host_phone", "13977770001", "partiListJson", "[{\"name\":\"癸十\",\"phone\":\"13977770002\"}]",
                "reserveTime", "2030-01-07 10:00:00", "reserveType", "0", "reserveDuration", "60", "infoTypes", "2", "cycleValue", "");
        pushed("n1", "会议邀请一");
        pushed("n2", "会议邀请二");
        Activity home = Meet.login("13977770001", user, Meet.PWD);
        Meet.tab(home, 2);
        assertEquals("1", Meet.text(home, R.id.more_message_num)); // the server's unread notice

        Screens.clickText(home, "消息");
        Activity inbox = Meet.next(home);
        assertEquals("消息", Meet.text(inbox, R.id.center_text));
        ExpandableListView list = (ExpandableListView) inbox.findViewById(R.id.message_listview);
        TestApp.until(() -> Meet.rows(list).contains("会议邀请二")); // read from the database on a thread of the app's
        assertTrue(Meet.rows(list), Meet.rows(list).contains("会议邀请一") && Meet.rows(list).contains("会议邀请二"));
        Meet.tapRow(list, "会议邀请一"); // opening it reads it
        assertEquals(1, SqlFactory.getInstance(inbox).getUnreadNoticeCount());
        Meet.click(inbox, R.id.right_layout); // edit: delete one
        android.view.View row = Meet.row(list, "会议邀请二");
        Meet.click(row.findViewById(R.id.user_message_icon));
        Meet.click(row.findViewById(R.id.delete_ll));
        Meet.dialog(R.id.dialog_right_button);
        TestApp.until(() -> SqlFactory.getInstance(inbox).queryNoticeByPage(1, null).size() == 1); // deleted on a thread of the app's
        assertEquals(0, SqlFactory.getInstance(inbox).getUnreadNoticeCount());
        assertEquals(1, SqlFactory.getInstance(inbox).queryNoticeByPage(1, null).size());

        Meet.click(inbox, R.id.system_layout);
        Meet.settle(400);
        String system = Meet.rows((ListView) inbox.findViewById(R.id.message_listview));
        assertTrue(system, system.contains("会议预约成功"));
    }

    @Test
    public void helpFeedbackAboutAndRecharge() throws Exception {
        Activity home = Meet.login("13977770003", Meet.account("acc_help"), Meet.PWD);
        Meet.tab(home, 2);
        Screens.clickText(home, "帮助与反馈");
        Activity help = Meet.next(home);
        assertEquals("帮助与反馈", Meet.text(help, R.id.center_text));
        String faq = org.robolectric.Shadows.shadowOf((android.webkit.WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(faq, faq.startsWith("http://www.help.example/mobile/faq.html?confirm="));
        Meet.click(help, R.id.right_layout);
        Activity feedback = Meet.next(help);
        Meet.click(feedback, R.id.submit_button);
        assertEquals(feedback.getString(R.string.edit_hint_feedback), Meet.toast());
        Meet.type(feedback, R.id.feed_back_info, new String(new char[401]).replace('\0', '字'));
        Meet.click(feedback, R.id.submit_button);
        assertEquals(feedback.getString(R.string.tips_over_words), Meet.toast());
        Meet.type(feedback, R.id.feed_back_info, "会议声音断续");
        Meet.click(feedback, R.id.submit_button);
        Meet.settle(400);
        assertEquals(feedback.getString(R.string.feed_back_success), Meet.dialogText());

        Screens.clickText(home, "关于我们");
        Activity about = Meet.next(home);
        assertEquals("关于我们", Meet.text(about, R.id.center_text));
        Screens.clickText(about, "服务声明");
        assertTrue(about.findViewById(R.id.statement_official_website).isShown());

        Screens.clickText(home, "充值");
        Activity recharge = Meet.next(home);
        assertEquals("充值", Meet.text(recharge, R.id.center_text));
        assertEquals(Meet.ORG, Meet.text(recharge, R.id.recharge_company));
        assertEquals(recharge.getString(R.string.recharge_balance, "100.00"), Meet.text(recharge, R.id.recharge_balance));
    }
}
