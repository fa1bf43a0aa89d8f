package cn.talvotor.shell.unicomcenter.activity.pushchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.common.MyMessageActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventViewGraphActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.phone.MyRemindReceiver;
import cn.talvotor.shell.unicomcenter.activity.message.Im;
import standin.server.MessageApi;
import standin.server.Store;

/** The CRM notification centre, to-do events and follow-up reminders. */
@RunWith(RobolectricTestRunner.class)
public class PushChatTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    private static Map<String, Object> notice(Map<String, Object> sender, String content, String entity, String relatedId, Long appointTime) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("msgType", "1");
        n.put("msgTypeLabel", "客户提醒");
        n.put("sender", sender.get("userId"));
        n.put("content", content);
        n.put("recordContent", content);
        n.put("entityName", entity);
        n.put("entityLabel", "客户");
        n.put("relatedId", relatedId);
        if (appointTime != null) {
            n.put("appointTime", appointTime);
        }
        return n;
    }

    @Test
    public void crmNoticeOpensItsRecordAndIsRead() throws Exception {
        Map<String, Object> a = Im.colleague("crm-a");
        Map<String, Object> b = Im.colleague("crm-b");
        Store store = TestApp.server().store();
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("accountName", "华东电气");
        account.put("owningUser", b.get("userId"));
        String accountId = (String) store.insert("Account", account).get("accountId");
        Map<String, Object> n = MessageApi.notify(store, (String) b.get("userId"), notice(a, "同事crm-a把客户华东电气转给了你", "Account", accountId, null));

        MainGroupNewActivity main = Im.login(b);
        Activity centre = Im.openConversation(main, "同事crm-a把客户华东电气转给了你");
        assertTrue(centre instanceof MessageNotifyActivity);
        Im.settle(800);
        ListView list = (ListView) centre.findViewById(R.id.message_notify_activity_listview);
        android.view.View row = Im.listRow(list, "华东电气");
        list.performItemClick(row, 1, 1);
        Im.settle(500);
        Intent open = Im.started(centre);
        assertEquals(CRMAccountDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(accountId, open.getStringExtra("account_id"));
        assertEquals(false, n.get("unRead"));
    }

    @Test
    public void todoEventListedUnderMyMessages() throws Exception {
        Map<String, Object> a = Im.colleague("todo-a");
        Map<String, Object> b = Im.colleague("todo-b");
        Store store = TestApp.server().store();
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("content", "下午回访华东电气");
        event.put("owningUser", b.get("userId"));
        event.put("systemTypeCode", "1");
        event.put("createdOn", Store.now());
        for (String count : new String[]{"todoCount", "taskCount", "sharingCount", "commentCount", "likeCount", "goldRewardCount", "attachmentCount"}) {
            event.put(count, "0"); // as the server keeps them on an activity
        }
        String eventId = (String) store.insert("Activity", event).get("activityId");
        MessageApi.notify(store, (String) b.get("userId"), notice(a, "回访华东电气", "Activity", eventId, System.currentTimeMillis() + 3600 * 1000L));

        MainGroupNewActivity main = Im.login(b);
        Activity mine = TestApp.launch(new Intent(main, MyMessageActivity.class));
        mine.findViewById(R.id.my_message_todo_layout).performClick();
        Activity todo = Im.next(mine, 500);
        assertTrue(todo instanceof CommissionEventMsgActivity);
        Im.settle(800);
        ListView list = (ListView) todo.findViewById(R.id.message_notify_activity_listview);
        android.view.View row = Im.listRow(list, "回访华东电气");
        list.performItemClick(row, 1, 1);
        Intent open = Im.started(todo);
        assertEquals(EventViewGraphActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(eventId, open.getStringExtra("activityId"));
    }

    @Test
    public void followUpReminderRingsBeforeItsTime() throws Exception {
        Map<String, Object> b = Im.colleague("remind-b");
        Store store = TestApp.server().store();
        Date at = new Date(System.currentTimeMillis() + 3 * 3600 * 1000L);
        if (!new SimpleDateFormat("yyyy-MM-dd").format(at).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            at = new Date(System.currentTimeMillis() + 20 * 60 * 1000L);
        }
        Map<String, Object> followUp = new LinkedHashMap<>();
        followUp.put("content", "给华东电气发报价");
        followUp.put("owningUser", b.get("userId"));
        followUp.put("systemTypeCode", "1");
        followUp.put("createdOn", Store.now());
        for (String count : new String[]{"todoCount", "taskCount", "sharingCount", "commentCount", "likeCount", "goldRewardCount", "attachmentCount"}) {
            followUp.put(count, "0"); // as the server keeps them on an activity
        }
        followUp.put("finished", 0);
        followUp.put("reminderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at));
        followUp.put("reminderMinutes", 10);
        String id = (String) store.insert("Activity", followUp).get("activityId");

        Im.login(b);
        ReminderService service = Robolectric.buildService(ReminderService.class).create().get();
        ((ReminderService.ReminderBinder) service.onBind(new Intent())).getService().resetReminder();
        Im.settle(800);
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(am).getNextScheduledAlarm();
        assertEquals(at.getTime() / 1000 * 1000 - 10 * 60 * 1000, alarm.getTriggerAtMs());
        Intent ring = Shadows.shadowOf(alarm.operation).getSavedIntent();
        assertEquals(id, ring.getStringExtra("activityId"));

        new MyRemindReceiver().onReceive(RuntimeEnvironment.getApplication(), ring);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(nm).getAllNotifications();
        Notification last = shown.get(shown.size() - 1);
        assertEquals("你有一条任务设置的到期时间还有10分钟就到期了，请尽快处理！",
                String.valueOf(last.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void followUpReminderSetAgainIsScheduledOnce() throws Exception {
        Map<String, Object> b = Im.colleague("remind-twice");
        Map<String, Object> followUp = new LinkedHashMap<>();
        followUp.put("content", "给华东电气发报价");
        followUp.put("systemTypeCode", "1");
        followUp.put("createdOn", Store.now());
        for (String count : new String[]{"todoCount", "taskCount", "sharingCount", "commentCount", "likeCount", "goldRewardCount", "attachmentCount"}) {
            followUp.put(count, "0"); // as the server keeps them on an activity
        }
        followUp.put("owningUser", b.get("userId"));
        followUp.put("finished", 0);
        followUp.put("reminderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 20 * 60 * 1000L)));
        followUp.put("reminderMinutes", 10);
        TestApp.server().store().insert("Activity", followUp);

        Im.login(b);
        ReminderService service = Robolectric.buildService(ReminderService.class).create().get();
        for (int i = 0; i < 2; i++) {
            ((ReminderService.ReminderBinder) service.onBind(new Intent())).getService().resetReminder();
            Im.settle(800);
        }
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, Shadows.shadowOf(am).getScheduledAlarms().size());
    }
}
