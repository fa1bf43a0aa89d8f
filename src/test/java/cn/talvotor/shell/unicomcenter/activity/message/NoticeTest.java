package cn.talvotor.shell.unicomcenter.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.TempJumpActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImNoticeActivity;
import standin.server.Store;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** The notice inboxes of approvals, reports and announcements, reached from a notice or the message list. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void approvalNoticeOpensInboxWhereItIsApproved() throws Exception {
        Map<String, Object> a = Im.colleague("apr-a");
        Map<String, Object> b = Im.colleague("apr-b");
        Im.post(a, "sungoinoa/approval/create", "a.systemTypeCode", "1", "a.approverId", (String) b.get("userId"),
                "a.applyContent", "采购一台打印机");
        String row = Im.conversations(Im.login(b)).get(0); // the inbox's row in the message list
        assertTrue(row, row.startsWith("审批 同事apr-a提交了通用审批 "));
        Activity jump = Im.tapNotification();
        assertTrue(jump instanceof TempJumpActivity);
        Activity inbox = Im.next(jump, 500);
        assertTrue(inbox instanceof ImNoticeActivity);
        TestApp.until(() -> Im.texts(inbox.findViewById(R.id.notice_recycle_list)).toString().contains("同事apr-a的【通用审批】需要您审批 申请内容: 采购一台打印机"));
        assertTrue(Im.texts(inbox.findViewById(R.id.notice_recycle_list)).toString().contains("同事apr-a的【通用审批】需要您审批 申请内容: 采购一台打印机"));
        ListView todo = (ListView) inbox.findViewById(R.id.detail_list);
        Im.listRow(todo, "同事apr-a").findViewById(R.id.agree_btn).performClick();
        TestApp.until(() -> Im.unwrap(todo.getAdapter()).getCount() == 0);
        assertEquals(0, Im.unwrap(todo.getAdapter()).getCount());
        for (Map<String, Object> x : TestApp.server().store().rows(Store.APPROVAL)) {
            if ("采购一台打印机".equals(x.get("applyContent"))) {
                assertEquals(1, x.get("finished"));
                assertEquals(1, ((Map<?, ?>) x.get("handled")).get(b.get("userId")));
            }
        }
    }

    /** An approval handled elsewhere leaves the inbox's to-do list on a refresh that finds nothing pending. */
    @Test
    public void refreshWithNothingPendingEmptiesTheTodoList() throws Exception {
        Map<String, Object> a = Im.colleague("ref-a");
        Map<String, Object> b = Im.colleague("ref-b");
        Im.post(a, "sungoinoa/approval/create", "a.systemTypeCode", "1", "a.approverId", (String) b.get("userId"),
                "a.applyContent", "报销差旅费");
        Activity inbox = Im.openConversation(Im.login(b), "同事ref-a提交了通用审批");
        ListView todo = (ListView) inbox.findViewById(R.id.detail_list);
        TestApp.until(() -> Im.unwrap(todo.getAdapter()).getCount() == 1);
        for (Map<String, Object> x : TestApp.server().store().rows(Store.APPROVAL)) {
            if ("报销差旅费".equals(x.get("applyContent"))) {
                Im.post(b, "sungoinoa/approval/createApprovalHistory", "approvalType", "1", "approvalId", String.valueOf(x.get("approvalId")));
            }
        }
        ((ImNoticeActivity) inbox).onRefresh();
        TestApp.until(() -> Im.unwrap(todo.getAdapter()).getCount() == 0);
        // leaves the inbox as its onPause does, so later notices of this inbox still notify
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        assertEquals(0, Im.unwrap(todo.getAdapter()).getCount());
    }

    @Test
    public void reportAndAnnouncementInboxesFromMessageList() throws Exception {
        Map<String, Object> a = Im.colleague("rep-a");
        Map<String, Object> b = Im.colleague("rep-b");
        Im.post(a, "sungoinoa/report/create", "r.type", "0", "r.status", "1", "r.beginTime", "2024-05-06",
                "r.endTime", "2024-05-06", "r.summary", "完成了报价", "r.plan", "明天拜访客户", "r.userId", (String) b.get("userId"));
        Im.post(TestApp.server().store().userByAccount(Store.SEED_EMAIL), "sungoinoa/notice/create", "n.title", "五一放假通知",
                "content", "五月一日至五日放假", "n.userId", (String) b.get("userId"));
        MainGroupNewActivity main = Im.login(b);
        Activity reports = Im.openConversation(main, "同事rep-a提交了日报");
        TestApp.until(() -> Im.texts(reports.getWindow().getDecorView()).toString().contains("同事rep-a的日报 报告时间: 2024-05-06 今日总结: 完成了报价 明日计划: 明天拜访客户 1个待办"));
        String shown = Im.texts(reports.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("同事rep-a的日报 报告时间: 2024-05-06 今日总结: 完成了报价 明日计划: 明天拜访客户 1个待办"));
        Activity notices = Im.openConversation(main, "发布了一条公告");
        TestApp.until(() -> Im.texts(notices.getWindow().getDecorView()).toString().contains("五一放假通知") && Im.texts(notices.getWindow().getDecorView()).toString().contains("1个未读"));
        shown = Im.texts(notices.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("五一放假通知") && shown.contains("1个未读"));
    }

    /** A circle notice comes with no type; the message list shows its row with the generic label. */
    @Test
    public void circleNoticeIsListedWithTheGenericLabel() throws Exception {
        Map<String, Object> a = Im.colleague("cir-a");
        Map<String, Object> b = Im.colleague("cir-b");
        Im.post(a, "mobileCircle/saveDynamic", "content", "周末团建", "remindUser", (String) b.get("userId"));
        String row = Im.conversations(Im.login(b)).get(0);
        assertTrue(row, row.startsWith("同事圈 自定义消息 "));
    }
}
