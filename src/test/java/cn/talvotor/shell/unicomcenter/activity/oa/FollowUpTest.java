package cn.talvotor.shell.unicomcenter.activity.oa;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import cn.talvotor.shell.unicomcenter.activity.crm.phone.MyRemindReceiver;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaEditFollowActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaFollowDetailActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TimePicker;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.Calendar;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaCreateFollowActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaRemindActivity;
import cn.talvotor.shell.unicomcenter.activity.pushchat.ReminderService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.SktOaFollowUpActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 4: follow-ups (the "Activity" entity). */
@RunWith(RobolectricTestRunner.class)
public class FollowUpTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    static final java.util.TimeZone ZONE = java.util.TimeZone.getDefault();

    @org.junit.After
    public void zone() {
        java.util.TimeZone.setDefault(ZONE);
    }

    static String time(long fromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
    }

    /** A follow-up of the seed user as the server keeps one. */
    static Map<String, Object> followUp(String content, int type, int finished, String begin) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("organizationId", Oa.orgId());
        a.put("owningUser", Oa.adminId());
        a.put("createdBy", Oa.adminId());
        a.put("modifiedOn", Store.now());
        a.put("content", content);
        a.put("systemTypeCode", type);
        a.put("finished", finished);
        a.put("beginTime", begin);
        a.put("endTime", begin);
        for (String c : new String[]{"commentCount", "likeCount", "sharingCount", "todoCount", "taskCount", "goldRewardCount", "attachmentCount"}) {
            a.put(c, "0");
        }
        return Oa.store().insert("Activity", a);
    }

    /** A customer of the seed user as the server keeps one. */
    static Map<String, Object> account(String name) {
        Map<String, Object> acc = new LinkedHashMap<>();
        acc.put("accountName", name);
        acc.put("organizationId", Oa.orgId());
        acc.put("owningUser", Oa.adminId());
        acc.put("createdBy", Oa.adminId());
        return Oa.store().insert("Account", acc);
    }

    /** The row of the list showing this text. */
    static View row(Activity list, String text) {
        AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.data_lv);
        Oa.layout(list.getWindow().getDecorView());
        View v = Oa.find(lv, text);
        assertNotNull(Oa.texts(lv).toString(), v);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the clickable view of this id in the row showing text. */
    static void tapInRow(Activity list, String text, int id) {
        Oa.click(row(list, text).findViewById(id));
    }

    static boolean shows(Activity list, String text) {
        return Oa.texts(list.findViewById(R.id.data_lv)).contains(text);
    }

    /** From the app grid: the list; a type tab, an order, a customer filter and a search; a like; a reminder; a finished one set unfinished; a row opens its detail. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void listTypeOrderFilterLikeReminderAndFinish() throws Exception {
        Map<String, Object> acc = account("跟进客户己");
        Map<String, Object> call = followUp("跟进电话甲", 1, 0, time(3 * 3600_000L));
        Map<String, Object> visit = followUp("跟进拜访乙", 2, 1, time(-3600_000));
        visit.put("accountId", acc.get("accountId"));
        call.put("reminderMinutes", "30");
        call.put("location", "北京市东城区");
        Activity list = Oa.open("Activity");
        assertEquals(SktOaFollowUpActivity.class, list.getClass());
        assertTrue(shows(list, "跟进电话甲") && shows(list, "跟进拜访乙"));
        // the filter bar: one row right under the title
        int[] bar = new int[2], first = new int[2], last = new int[2];
        list.findViewById(R.id.filter_view).getLocationInWindow(bar);
        list.findViewById(R.id.common_search_desc).getLocationInWindow(first);
        list.findViewById(R.id.common_type_desc).getLocationInWindow(last);
        assertTrue("bar at y=" + bar[1] + ", 搜索 " + first[1] + ", 全部 " + last[1], bar[1] == list.findViewById(R.id.m_top_view).getHeight() && first[1] == last[1]);

        Oa.click(((CustomTopView) list.findViewById(R.id.m_top_view)).getCenterLayout());
        Oa.tap(Oa.popup(), "拜访");
        assertTrue(shows(list, "跟进拜访乙"));
        assertFalse(shows(list, "跟进电话甲"));
        Oa.click(((CustomTopView) list.findViewById(R.id.m_top_view)).getCenterLayout());
        Oa.tap(Oa.popup(), list.getString(R.string.event_list_inform_all_title));
        assertTrue(shows(list, "跟进电话甲"));

        String byCreate = list.getString(R.string.event_list_inform_recent_create_short);
        Oa.click(list, R.id.common_create);
        Oa.tap(Oa.popup(), byCreate);
        assertEquals(byCreate, Oa.text(list, R.id.common_create_desc));

        // the filter: customer 跟进客户己 picked from the lookup, then confirmed
        Screens.finger(list, "筛选");
        Screens.finger(list, "客户");
        Screens.finger(list, list.findViewById(R.id.input_et));
        Intent toLookup = Oa.nextIntent(list);
        // the system hands the screen a copy made through a parcel (the field mapping arrives as a HashMap)
        android.os.Parcel parcel = android.os.Parcel.obtain();
        toLookup.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity lookup = TestApp.launch(Intent.CREATOR.createFromParcel(parcel));
        Oa.type(lookup, R.id.searchbox, "跟进客户己");
        TestApp.settle(800);
        Oa.tap(lookup.findViewById(R.id.lookup_xlistview), "跟进客户己");
        Oa.returnResult(lookup, list, toLookup);
        Screens.finger(list, "确定");
        TestApp.until(() -> shows(list, "跟进拜访乙") && !shows(list, "跟进电话甲"));
        assertTrue(shows(list, "跟进拜访乙"));
        assertFalse(shows(list, "跟进电话甲"));
        Oa.click(list, R.id.common_filter);
        Oa.click(list, R.id.cancel_tv);
        Oa.click(list, R.id.confirm_tv);
        TestApp.until(() -> shows(list, "跟进电话甲"));
        assertTrue(shows(list, "跟进电话甲"));

        Oa.click(list, R.id.common_search);
        Activity search = Oa.next(list);
        TextView key = (TextView) search.findViewById(R.id.eventsearch_et);
        key.setText("拜访乙");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.until(() -> Oa.texts(search).contains("跟进拜访乙"));
        assertTrue(Oa.texts(search).contains("跟进拜访乙"));
        assertFalse(Oa.texts(search).contains("跟进电话甲"));
        assertFalse(Oa.texts(search).toString(), Oa.texts(search).toString().contains("null"));

        tapInRow(list, "跟进电话甲", R.id.event_list_infrom_like);
        boolean liked = false;
        for (Map<String, Object> l : Oa.store().rows("MyLike")) {
            liked |= call.get("activityId").equals(l.get("objectId"));
        }
        assertTrue(liked);

        tapInRow(list, "跟进电话甲", R.id.event_list_infrom_warn_img);
        Oa.tap(Oa.popup(), list.getString(R.string.event_activity_before_2hour));
        TestApp.until(() -> "120".equals(String.valueOf(call.get("reminderMinutes"))));
        assertEquals("120", String.valueOf(call.get("reminderMinutes")));
        // a reminder that would ring before now is refused
        tapInRow(list, "跟进电话甲", R.id.event_list_infrom_warn_img);
        Oa.tap(Oa.popup(), list.getString(R.string.event_activity_before_6hour));
        assertEquals(list.getString(R.string.event_warn_time), Oa.toast());
        assertEquals("120", String.valueOf(call.get("reminderMinutes")));

        // the place line shows the map over the screen, with its back image
        tapInRow(list, "北京市东城区", R.id.event_list_inform_visit_lay);
        Activity map = Oa.next(list);
        assertTrue(map.findViewById(R.id.show_address_on_map_activity_bmapView).getHeight() > map.getWindow().getDecorView().getHeight() / 2);
        assertNotNull(((android.widget.ImageView) map.findViewById(R.id.show_address_on_map_activity_back_btn)).getDrawable());
        Oa.click(map, R.id.show_address_on_map_activity_back_btn); // the back image returns to the list
        assertTrue(map.isFinishing());

        tapInRow(list, "跟进拜访乙", R.id.event_list_infrom_status_img);
        Oa.click(Oa.dialog().findViewById(R.id.event_list_infrom_status_sure));
        assertEquals("0", String.valueOf(visit.get("finished")));

        // opened again from the app grid, and once more (the avatars the visit before loaded now come from memory at
        // once): the row's header reads owner, time and kind on the screen, and a finger on it opens the detail, which
        // shows the creator's name (filled by the detail's data injector)
        Activity again = null;
        for (int n = 0; n < 2; n++) {
            SktOaFollowUpActivity.showSktOaFollowUpActivity(list, ""); // as the app grid's entry starts it
            Activity shown = again = Oa.next(list);
            TestApp.until(() -> shows(shown, "跟进电话甲"));
        }
        View root = again.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View callRow = Oa.find(again.findViewById(R.id.data_lv), "跟进电话甲");
        while (!(callRow.getParent() instanceof AdapterView)) callRow = (View) callRow.getParent();
        View head = callRow.findViewById(R.id.event_list_inform_item_click);
        for (int id : new int[]{R.id.event_list_inform_OwningUser, R.id.event_list_inform_tvCreatedOn, R.id.event_list_systemTypeCode}) {
            View t = head.findViewById(id);
            int[] at = new int[2];
            t.getLocationInWindow(at);
            assertTrue(((TextView) t).getText() + ": " + t.getWidth() + " px wide at x=" + at[0], t.getWidth() > 0 && at[0] + t.getWidth() <= 720);
        }
        Screens.finger(again, head);
        Activity detail = Oa.next(again);
        assertEquals(OaFollowDetailActivity.class, detail.getClass());
        TestApp.until(() -> detail.findViewById(R.id.event_phone_tvOwningUser).isShown() && Oa.admin().get("userName").equals(((TextView) detail.findViewById(R.id.event_phone_tvOwningUser)).getText().toString()));
        TextView creator = (TextView) detail.findViewById(R.id.event_phone_tvOwningUser);
        assertTrue(Oa.texts(detail).toString(), creator.isShown() && Oa.admin().get("userName").equals(creator.getText().toString()));

        // a comment of some lines written on the screen the detail's 评论 opens: the detail shows its words, and slides: its
        // last part, the 打赏 row, lies below the screen, then on it after a slide, where a finger shows its empty text; no 发送 box shows
        Screens.finger(detail, detail.findViewById(R.id.event_viewgraph_comment_bg_lay));
        Intent toComment = Oa.nextIntent(detail);
        Activity comment = TestApp.launch(toComment);
        String words = "客户说下周签约：\n一、合同由法务审过\n二、首付三成\n三、月底前交货\n四、培训两次\n五、年底回访\n六、发票按月开";
        Oa.type(comment, R.id.send_comment_activity_comment_content, words);
        Screens.finger(comment, comment.findViewById(R.id.common_right_layout)); // 提交
        TestApp.until(comment::isFinishing);
        Oa.returnResult(comment, detail, toComment);
        View reward = detail.findViewById(R.id.event_phone_reward_lay);
        Oa.shot(detail);
        assertTrue("打赏 at y=" + y(reward), y(reward) >= 1280);
        TestApp.drag(detail.findViewById(R.id.event_viewgraph_scrollview), 0, -1000);
        Oa.shot(detail);
        View said = Oa.find(detail.findViewById(R.id.event_phone_lv), words);
        assertTrue(said == null ? "no comment's words" : "its words at y=" + y(said) + ", " + said.getHeight() + " px high", said != null && said.getHeight() > 0 && y(said) >= 0 && y(said) + said.getHeight() <= 1280);
        assertTrue("打赏 at y=" + y(reward), y(reward) + reward.getHeight() <= 1280);
        Screens.finger(detail, reward);
        String noReward = detail.getString(R.string.event_view_graph_activity_empty_gold_reward_info);
        assertTrue(Oa.texts(detail) + "; toast: " + Oa.toast(), TestApp.until(() -> Oa.texts(detail).contains(noReward)));
        assertFalse(detail.findViewById(R.id.event_comment_send).isShown());

        // 更多, beside 打赏: its menu's words show on the dark ground, and a finger on 编辑 opens the edit screen
        Screens.finger(detail, detail.findViewById(R.id.event_viewgraph_more_bg_lay));
        String edit = detail.getString(R.string.event_view_graph_activity_edit_event);
        TestApp.touch(Screens.drawnOpaque(Oa.popup(), detail.getString(R.string.event_view_graph_activity_edit_delete), edit));
        Intent toEdit = Oa.nextIntent(detail);
        assertEquals(OaEditFollowActivity.class.getName(), toEdit == null ? null : toEdit.getComponent().getClassName());
    }

    /** Where v lies on the screen, down from the window's top. */
    static int y(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    /** Picks a day and time in the date-and-time dialog shown last. */
    static void pickTime(Date at) {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Calendar c = Calendar.getInstance();
        c.setTime(at);
        ((DatePicker) d.findViewById(R.id.date_time_picker_dialog_layout_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker tp = (TimePicker) d.findViewById(R.id.date_time_picker_dialog_layout_time);
        tp.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        tp.setCurrentMinute(c.get(Calendar.MINUTE));
        Oa.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** "+" then a type: content, customer, stage, a time later today and a reminder 10 minutes before; saved. */
    @Test
    public void createWithReminder() throws Exception {
        // the clock read in a zone where it is now 10:00, so the follow-up 3 hours ahead and its reminder fall today at any hour
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (10 * 3600_000L - System.currentTimeMillis() % 86_400_000L), "10:00"));
        Map<String, Object> acc = account("跟进客户丙");
        TestApp.bindable(ReminderService.class);
        Activity list = Oa.open("Activity");
        Oa.click(((CustomTopView) list.findViewById(R.id.m_top_view)).getRightImageLayout1());
        // the type rows stand on an opaque light ground over the popup's see-through black
        View online = (View) Oa.find(Oa.popup(), "在线").getParent();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(online.getWidth(), online.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        online.draw(new android.graphics.Canvas(shot));
        int ground = shot.getPixel(online.getWidth() - 2, online.getHeight() / 2);
        assertTrue("在线's ground " + Integer.toHexString(ground), android.graphics.Color.alpha(ground) == 255 && android.support.v4.graphics.ColorUtils.calculateLuminance(ground) > 0.8);
        // and so does the 取消 row above them
        View cancel = Oa.popup().findViewById(R.id.cancel_layout);
        shot = android.graphics.Bitmap.createBitmap(cancel.getWidth(), cancel.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        cancel.draw(new android.graphics.Canvas(shot));
        ground = shot.getPixel(cancel.getWidth() - 2, cancel.getHeight() / 2);
        assertTrue("取消's ground " + Integer.toHexString(ground), android.graphics.Color.alpha(ground) == 255 && android.support.v4.graphics.ColorUtils.calculateLuminance(ground) > 0.8);
        Oa.tap(Oa.popup(), "电话");
        Activity create = Oa.next(list);
        assertEquals(OaCreateFollowActivity.class, create.getClass());
        Oa.tap(create, "提醒");
        assertEquals(OaRemindActivity.class.getName(), Oa.nextIntent(create).getComponent().getClassName());
        View save = ((CustomTopView) create.findViewById(R.id.common_topview)).getRightLayout();
        Oa.click(save);
        assertEquals(create.getString(R.string.event_activity_content_not_null), Oa.toast());
        Oa.type(create, R.id.content_edit, "回访客户丙");

        Oa.tap(create, "关联客户");
        Intent toPick = Oa.nextIntent(create);
        Activity pick = TestApp.launch(toPick);
        View bar = pick.findViewById(R.id.search_bar);
        Oa.click(bar.findViewById(R.id.search_layout));
        ((android.widget.TextView) bar.findViewById(R.id.search_input_et)).setText("跟进客户丙");
        TestApp.settle(500);
        Oa.tap(pick.findViewById(R.id.account_contact_list_activity_contact_listview), "跟进客户丙");
        Oa.returnResult(pick, create, toPick);
        Oa.tap(create, "跟进类型");
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        TestApp.settle(300);

        Date at = new Date(System.currentTimeMillis() + 3 * 3600_000L);
        Oa.click(create, R.id.follow_schedule);
        pickTime(at);
        Oa.tap(create, "提醒");
        Intent toRemind = Oa.nextIntent(create);
        Activity remind = TestApp.launch(toRemind);
        Oa.tap(remind, remind.getString(R.string.event_activity_before_ten_mini));
        Oa.click(((CustomTopView) remind.findViewById(R.id.common_topview)).getRightLayout());
        Oa.returnResult(remind, create, toRemind);

        Oa.click(save);
        TestApp.until(() -> "新建成功".equals(Oa.toast()));
        assertEquals("新建成功", Oa.toast());
        Map<String, Object> made = null;
        for (Map<String, Object> a : Oa.store().rows("Activity")) if ("回访客户丙".equals(a.get("content"))) made = a;
        assertEquals(acc.get("accountId"), made.get("accountId"));
        assertEquals("10", String.valueOf(made.get("reminderMinutes")));

        // the saved follow-up's reminder: an alarm 10 minutes before its time; firing it shows the notice
        ShadowAlarmManager alarms = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (made.get("activityId").equals(Shadows.shadowOf(a.operation).getSavedIntent().getStringExtra("activityId"))) alarm = a;
        }
        assertNotNull(alarm);
        long planned = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(made.get("beginTime"))).getTime();
        assertEquals(planned - 10 * 60_000L, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        TestApp.settle(100);
        Notification n = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getNotification(MyRemindReceiver.NOTIFICATION_ID);
        assertEquals("你有一条任务设置的到期时间还有10分钟就到期了，请尽快处理！", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(made.get("activityId"), Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra("activityId"));
    }

    /** The status button of an unfinished one opens its edit screen with the stored values; the change is saved as finished, keeping its planned time and reminder, and the list shows it. */
    @Test
    public void editFromList() throws Exception {
        Map<String, Object> acc = account("跟进客户戊");
        Map<String, Object> f = followUp("拜访客户戊", 2, 0, time(2 * 3600_000L));
        f.put("accountId", acc.get("accountId"));
        f.put("reminderMinutes", "30");
        f.put("reminderTime", f.get("beginTime"));
        Object planned = f.get("beginTime");
        TestApp.bindable(ReminderService.class);
        Activity list = Oa.open("Activity");
        Oa.click(((CustomTopView) list.findViewById(R.id.m_top_view)).getCenterLayout());
        Oa.tap(Oa.popup(), "拜访");
        tapInRow(list, "拜访客户戊", R.id.event_list_infrom_status_img);
        Intent toEdit = Oa.nextIntent(list);
        Activity edit = TestApp.launch(toEdit);
        assertEquals(OaEditFollowActivity.class, edit.getClass());
        assertEquals("拜访客户戊", Oa.text(edit, R.id.content_edit));
        assertTrue(Oa.texts(edit).contains("跟进客户戊"));
        // stored without a stage: the edit screen shows the first one
        assertTrue(Oa.texts(edit).contains("初步接触"));
        assertTrue(Oa.texts(edit).toString(), Oa.texts(edit).contains(edit.getString(R.string.event_activity_edit_event) + "拜访"));

        ((TextView) edit.findViewById(R.id.content_edit)).setText("拜访客户戊，已签约");
        Oa.click(((CustomTopView) edit.findViewById(R.id.common_topview)).getRightLayout());
        TestApp.until(() -> "拜访客户戊，已签约".equals(f.get("content")));
        assertEquals("拜访客户戊，已签约", f.get("content"));
        assertEquals("1", f.get("finished"));
        assertEquals("1", f.get("trackProgress"));
        assertEquals(planned, f.get("beginTime"));
        assertEquals("30", f.get("reminderMinutes"));
        assertTrue(edit.isFinishing());
        Oa.returnResult(edit, list, toEdit);
        assertTrue(shows(list, "拜访客户戊，已签约"));
    }

    /** One with a place opened for editing and left unsaved, then one without a place edited and saved: the second is saved without a place. */
    @Test
    public void editAfterLeavingOneWithAPlaceKeepsNoPlace() throws Exception {
        Map<String, Object> acc = account("跟进客户庚");
        Map<String, Object> placed = followUp("拜访客户庚甲", 2, 0, time(2 * 3600_000L));
        placed.put("accountId", acc.get("accountId"));
        placed.put("location", "上海市黄浦区人民广场");
        placed.put("locationData", "121.4737,31.2304");
        Map<String, Object> plain = followUp("拜访客户庚乙", 2, 0, time(2 * 3600_000L));
        plain.put("accountId", acc.get("accountId"));
        TestApp.bindable(ReminderService.class);
        Activity list = Oa.open("Activity");
        Oa.click(((CustomTopView) list.findViewById(R.id.m_top_view)).getCenterLayout());
        Oa.tap(Oa.popup(), "拜访");
        tapInRow(list, "拜访客户庚甲", R.id.event_list_infrom_status_img);
        Activity first = TestApp.launch(Oa.nextIntent(list));
        assertTrue(Oa.texts(first).toString(), Oa.texts(first).contains("上海市黄浦区人民广场"));
        Oa.click(((CustomTopView) first.findViewById(R.id.common_topview)).getLeftLayout());
        Oa.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(first.isFinishing());

        tapInRow(list, "拜访客户庚乙", R.id.event_list_infrom_status_img);
        Activity second = TestApp.launch(Oa.nextIntent(list));
        ((TextView) second.findViewById(R.id.content_edit)).setText("拜访客户庚乙，已谈妥");
        Oa.click(((CustomTopView) second.findViewById(R.id.common_topview)).getRightLayout());
        TestApp.until(() -> "拜访客户庚乙，已谈妥".equals(plain.get("content")));
        assertEquals("拜访客户庚乙，已谈妥", plain.get("content"));
        assertTrue(String.valueOf(plain.get("location")), plain.get("location") == null || "".equals(plain.get("location")));
        assertTrue(String.valueOf(plain.get("locationData")), plain.get("locationData") == null || "".equals(plain.get("locationData")));
    }
}
