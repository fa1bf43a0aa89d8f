package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventViewGraphActivity;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Activities and tasks: writing one (its owner, tags, quick phrases, the customer it concerns), viewing, editing, sharing, commenting, the calendar, search and filter. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** The account's Task tab, then "+": the new task screen. */
    static Activity newTask(String account) throws Exception {
        Activity d = AccountDetailTest.detail(account);
        View tasks = AccountDetailTest.tab(d, "任务");
        Crm.click(tasks.findViewById(R.id.create_icon));
        Activity task = Crm.next(d);
        assertEquals(EventActivity.class, task.getClass());
        Crm.settle(500);
        return task;
    }

    /** The task's 责任人 picked from the colleagues: the administrator. */
    static void principalMe(Activity task) throws Exception {
        Crm.click(task, R.id.event_activity_principal_lay);
        Activity pick = Crm.next(task);
        Crm.settle(500);
        Crm.tap(pick.findViewById(R.id.contact_list), Crm.admin().get("userName").toString());
        Crm.click(pick, R.id.common_right_image_layout1);
        Crm.back(task, pick);
    }

    @Test
    public void createATaskWithItsOwnerAndATag() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "任务客户");
        Activity task = newTask("任务客户");
        Crm.tap(task, "已完成"); // to 未完成, which has a reminder
        Crm.tap(task, "提醒");
        assertTrue(Crm.texts(Crm.popup()).contains(task.getString(R.string.event_activity_before_ten_mini)));
        Crm.type(task, R.id.event_activity_content_et, "下周提交方案");

        principalMe(task);
        assertEquals(Crm.admin().get("userName"), Crm.text(task, R.id.event_activity_principal_content));

        Crm.click(task.findViewById(R.id.event_activity_bottom_tool_bar).findViewWithTag(7));
        Activity tags = Crm.next(task);
        Crm.settle(500);
        Crm.type(tags, R.id.select_tag_activity_add_tag_edittext, "重点客户");
        Crm.click(tags, R.id.select_tag_activity_add_tag_btn);
        Crm.type(tags, R.id.select_tag_activity_add_tag_edittext, "临时标签");
        Crm.click(tags, R.id.select_tag_activity_add_tag_btn);
        android.view.ViewGroup chosen = (android.view.ViewGroup) tags.findViewById(R.id.select_tag_activity_selected_tags_container_layout);
        Crm.click(chosen.getChildAt(1).findViewById(R.id.delete_tag_btn)); // taken off again
        Crm.click(tags, R.id.select_tag_activity_comfirm_btn);
        Crm.back(task, tags);

        // a photo from the phone's album
        Crm.click(task.findViewById(R.id.event_activity_bottom_tool_bar).findViewWithTag(2));
        Crm.tap(Crm.popup(), task.getString(R.string.event_activity_upload_localpic));
        android.content.Intent album = org.robolectric.Shadows.shadowOf(task).getNextStartedActivityForResult().intent;
        java.io.File photo = new java.io.File(task.getCacheDir(), "task.jpg");
        Crm.cardPhoto(photo, "任务照片");
        cn.talvotor.shell.unicomcenter.data.common.PhotoInfo picked = new cn.talvotor.shell.unicomcenter.data.common.PhotoInfo();
        picked.setPath_absolute(photo.getPath());
        org.robolectric.Shadows.shadowOf(task).receiveResult(album, Activity.RESULT_OK,
                new android.content.Intent().putExtra("select_photo", new java.util.ArrayList<>(java.util.Arrays.asList(picked))));
        Crm.settle(2000);

        Crm.click(task, R.id.common_right_layout);
        Map<String, Object> stored = Crm.stored("Activity", "content", "下周提交方案");
        assertTrue(String.valueOf(stored.get("photoFileUrl")), stored.get("photoFileUrl") != null && !String.valueOf(stored.get("photoFileUrl")).isEmpty());
        assertEquals(acc.get("accountId"), stored.get("accountId"));
        assertEquals("4", String.valueOf(stored.get("systemTypeCode")));
        assertEquals(Crm.admin().get("userId"), stored.get("principalId"));
        assertEquals("重点客户", stored.get("tags"));
    }

    @Test
    public void viewEditCommentAndShareATask() throws Exception {
        Map<String, Object> colleague = Crm.colleague("分享同事");
        Map<String, Object> acc = Crm.record("Account", "accountName", "查看任务客户");
        Map<String, Object> task = Crm.activity("content", "查看的任务", "accountId", acc.get("accountId"),
                "systemTypeCode", "4", "finished", "0", "principalId", Crm.admin().get("userId"), "beginTime", Store.now());
        Activity d = AccountDetailTest.detail("查看任务客户");
        View tasks = AccountDetailTest.tab(d, "任务");
        Crm.tap(tasks, "查看的任务");
        Activity view = Crm.next(d);
        assertEquals(EventViewGraphActivity.class, view.getClass());
        TestApp.until(() -> Crm.texts(view).contains("查看的任务"));
        assertTrue(Crm.texts(view).toString(), Crm.texts(view).contains("查看的任务"));
        // the creator's name (the detail's data injector fills it, and a tap passes it on as userName) shows
        android.widget.TextView creator = (android.widget.TextView) view.findViewById(R.id.event_phone_tvOwningUser);
        assertTrue(Crm.texts(view).toString(), creator.isShown() && Crm.admin().get("userName").equals(creator.getText().toString()));

        Crm.click(view, R.id.event_viewgraph_more_bg_lay);
        Crm.tap(Crm.popup(), view.getString(R.string.event_view_graph_activity_edit_event));
        Activity edit = Crm.next(view);
        Crm.settle(500);
        Crm.type(edit, R.id.event_activity_content_et, "改过的任务");
        Crm.click(edit, R.id.common_right_layout);
        assertEquals("改过的任务", task.get("content"));
        Crm.back(view, edit);

        Crm.click(view, R.id.event_viewgraph_comment_bg_lay);
        Activity comment = Crm.next(view);
        Crm.type(comment, R.id.send_comment_activity_comment_content, "已跟进");
        Crm.click(comment, R.id.common_right_layout);
        assertEquals(task.get("activityId"), Crm.stored("Comment", "content", "已跟进").get("objectId"));
        Crm.back(view, comment);

        Crm.click(view, R.id.event_viewgraph_more_bg_lay);
        Crm.tap(Crm.popup(), view.getString(R.string.share));
        Activity share = Crm.next(view);
        Crm.settle(800);
        Crm.tap(share, "分享同事");
        Crm.click(share, R.id.common_right_layout);
        assertTrue(String.valueOf(task.get("sharedUserIds")), String.valueOf(task.get("sharedUserIds")).contains((String) colleague.get("userId")));
    }

    /**
     * A task's detail on a 720x1280 phone, every tap a finger: no 发送 box shows; the comment screen opens with its
     * panels closed, so the first finger on 提交 acts; two comments made there show their words on the detail, and a
     * slide reaches 更多 and 打赏.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void commentsShowOnATasksDetailThatScrolls() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "评论任务客户");
        Crm.activity("content", "待评论的任务", "accountId", acc.get("accountId"), "systemTypeCode", "4", "finished", "0",
                "principalId", Crm.admin().get("userId"), "beginTime", Store.now());
        Activity d = AccountDetailTest.detail("评论任务客户");
        Crm.tap(AccountDetailTest.tab(d, "任务"), "待评论的任务");
        Activity view = Crm.next(d);
        TestApp.until(() -> Crm.texts(view).contains("待评论的任务"));
        assertFalse("a 发送 box shows", view.findViewById(R.id.event_comment_send).isShown());

        String[] comments = {"先打电话确认", "再发报价单"};
        for (String words : comments) {
            Screens.finger(view, slideTo(view, view.findViewById(R.id.event_viewgraph_comment_bg_lay)));
            Activity comment = Crm.next(view);
            View submit = comment.findViewById(R.id.common_right_layout);
            if (words.equals(comments[0])) {
                Screens.finger(comment, submit);
                assertEquals(comment.getString(R.string.event_activity_content_not_null), Crm.toast());
            } else {
                Screens.finger(comment, comment.findViewById(R.id.send_comment_activity_face_package_btn));
                Crm.layout(comment.getWindow().getDecorView());
                View faces = comment.findViewById(R.id.send_comment_activity_more_face_package_lay);
                assertTrue("the emoji panel opens", faces.isShown() && faces.getHeight() > 0);
                Screens.finger(comment, comment.findViewById(R.id.send_comment_activity_comment_content)); // closes it
            }
            Crm.type(comment, R.id.send_comment_activity_comment_content, words);
            Screens.finger(comment, submit);
            TestApp.until(comment::isFinishing);
            Crm.back(view, comment);
            TestApp.until(() -> Crm.texts(view).contains(words));
        }
        for (String words : comments) {
            View shown = Crm.find(view.getWindow().getDecorView(), words);
            assertTrue(words + " not shown: " + Crm.texts(view), shown != null);
            slideTo(view, shown);
        }

        Screens.finger(view, slideTo(view, view.findViewById(R.id.event_viewgraph_more_bg_lay)));
        Screens.drawnOpaque(Crm.popup(), view.getString(R.string.event_view_graph_activity_edit_event),
                view.getString(R.string.event_view_graph_activity_edit_delete), view.getString(R.string.share));
        Screens.finger(view, slideTo(view, view.findViewById(R.id.event_phone_reward_lay)));
        TestApp.until(() -> Crm.texts(view).contains(view.getString(R.string.event_view_graph_activity_empty_gold_reward_info)));
        assertTrue(Crm.texts(view) + "; toast: " + Crm.toast(), Crm.texts(view).contains(view.getString(R.string.event_view_graph_activity_empty_gold_reward_info)));
    }

    /**
     * 新建任务, then 编辑任务, at 720x1280, every tap a finger: a later plan time is shown and kept; yesterday brings the
     * toast, leaves the button as it was, and 保存 stores the time the button shows.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void aPlanTimeThatIsRefusedIsNotSaved() throws Exception {
        Crm.record("Account", "accountName", "计划时间客户");
        Activity d = AccountDetailTest.detail("计划时间客户");
        View tasks = AccountDetailTest.tab(d, "任务");
        Screens.frames(d.getWindow().getDecorView(), 500); // the pager turns to the tab's page
        Screens.finger(d, tasks.findViewById(R.id.create_icon));
        Activity task = Crm.next(d);
        Crm.settle(500);
        Screens.finger(task, "已完成"); // to 未完成: its plan time lies ahead
        String shown = planTime(task, 1);
        assertTrue(shown, shown.startsWith("明天"));
        assertEquals(task.getString(R.string.event_activity_finishTime_warn), refusedPlanTime(task, shown));
        Crm.type(task, R.id.event_activity_content_et, "按计划时间办");
        principalMe(task);
        Screens.finger(task, task.findViewById(R.id.common_right_layout));
        Map<String, Object> stored = Crm.stored("Activity", "content", "按计划时间办");
        assertTrue(String.valueOf(stored.get("beginTime")), String.valueOf(stored.get("beginTime")).startsWith(day(1)));

        Crm.back(d, task);
        Crm.tap(tasks, "按计划时间办");
        Activity view = Crm.next(d);
        TestApp.until(() -> Crm.texts(view).contains("按计划时间办"));
        Screens.finger(view, slideTo(view, view.findViewById(R.id.event_viewgraph_more_bg_lay)));
        TestApp.touch(Screens.find(Crm.popup(), view.getString(R.string.event_view_graph_activity_edit_event)));
        Activity edit = Crm.next(view);
        Crm.settle(500);
        shown = planTime(edit, 2);
        assertTrue(shown, !shown.startsWith("明天"));
        assertEquals(edit.getString(R.string.event_activity_finishTime_warn), refusedPlanTime(edit, shown));
        Screens.finger(edit, edit.findViewById(R.id.common_right_layout));
        TestApp.until(() -> String.valueOf(stored.get("beginTime")).startsWith(day(2)));
        assertTrue(String.valueOf(stored.get("beginTime")), String.valueOf(stored.get("beginTime")).startsWith(day(2)));
    }

    /** The date of today and days on, as the server keeps times (yyyy-MM-dd). */
    private static String day(int days) {
        return Store.format(new java.util.Date(System.currentTimeMillis() + days * 86_400_000L)).substring(0, 10);
    }

    /** A finger on the plan time button, the dialog set days on from today, a finger on 确定; the button's text. */
    private static String planTime(Activity a, int days) {
        Screens.finger(a, a.findViewById(R.id.event_activity_current_time));
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        ((android.widget.DatePicker) dialog.findViewById(R.id.date_time_picker_dialog_layout_date))
                .updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        TestApp.touch(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Crm.settle(300);
        return Crm.text(a, R.id.event_activity_current_time);
    }

    /** Yesterday picked as the plan time: the button still shows before; the toast it brings, or null. */
    private static String refusedPlanTime(Activity a, String before) {
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        assertEquals(before, planTime(a, -1));
        return org.robolectric.shadows.ShadowToast.shownToastCount() > toasts ? Crm.toast() : null;
    }

    /**
     * A task's reminder line, at 720x1280, every tap a finger: on one's own task it opens the menu, 提前30分钟提醒 is
     * stored and read on the line, 提前2天提醒 on a task planned for tomorrow is refused; a colleague's is refused.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void theReminderLineOfATasksDetailSetsItsReminder() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "提醒任务客户");
        String tomorrow = Store.format(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
        Map<String, Object> mine = Crm.activity("content", "我的提醒任务", "accountId", acc.get("accountId"), "systemTypeCode", "4",
                "finished", "0", "principalId", Crm.admin().get("userId"), "beginTime", tomorrow, "reminderMinutes", "10");
        Map<String, Object> colleague = Crm.colleague("提醒同事");
        Map<String, Object> theirs = Crm.activity("content", "同事的提醒任务", "accountId", acc.get("accountId"), "systemTypeCode", "4",
                "finished", "0", "principalId", colleague.get("userId"), "beginTime", tomorrow, "reminderMinutes", "10");
        theirs.put("owningUser", colleague.get("userId"));
        theirs.put("createdBy", colleague.get("userId"));
        Activity d = AccountDetailTest.detail("提醒任务客户");
        View tasks = AccountDetailTest.tab(d, "任务");
        Crm.tap(tasks, "我的提醒任务");
        Activity view = Crm.next(d);
        TestApp.until(() -> Crm.texts(view).contains("我的提醒任务"));
        View line = view.findViewById(R.id.event_view_graph_warn_tv);
        assertEquals(view.getString(R.string.event_activity_before_ten_mini), ((android.widget.TextView) line).getText().toString());
        Screens.finger(view, slideTo(view, line));
        TestApp.touch(menuWord(view.getString(R.string.event_activity_before_half_mini)));
        TestApp.until(() -> "30".equals(String.valueOf(mine.get("reminderMinutes"))));
        assertEquals("30", String.valueOf(mine.get("reminderMinutes")));
        assertEquals(view.getString(R.string.event_activity_before_half_mini), ((android.widget.TextView) line).getText().toString());

        Screens.finger(view, slideTo(view, view.findViewById(R.id.event_view_graph_warn_img)));
        TestApp.touch(menuWord(view.getString(R.string.event_activity_before_two_day)));
        Crm.settle(500);
        assertEquals(view.getString(R.string.event_warn_time), Crm.toast());
        assertEquals("30", String.valueOf(mine.get("reminderMinutes")));
        assertEquals(view.getString(R.string.event_activity_before_half_mini), ((android.widget.TextView) line).getText().toString());

        Crm.back(d, view);
        Crm.tap(tasks, "同事的提醒任务");
        Activity other = Crm.next(d);
        TestApp.until(() -> Crm.texts(other).contains("同事的提醒任务"));
        Screens.finger(other, slideTo(other, other.findViewById(R.id.event_view_graph_warn_tv)));
        TestApp.touch(menuWord(other.getString(R.string.event_activity_before_half_mini)));
        Crm.settle(500);
        assertEquals(other.getString(R.string.event_list_inform_status_change_warn), Crm.toast());
        assertEquals("10", String.valueOf(theirs.get("reminderMinutes")));
    }

    /** The word in the menu shown last, slid a finger at a time into the 720 px screen (the menu's row runs past its edge); its view. */
    private static View menuWord(String word) {
        View menu = Crm.popup(), v = Screens.find(menu, word);
        int[] at = new int[2];
        for (int i = 0; i < 12; i++) {
            v.getLocationInWindow(at);
            if (at[0] >= 0 && at[0] + v.getWidth() <= 720) return v;
            TestApp.drag(v.getRootView(), at[0] < 0 ? 150 : -150, 0);
            Screens.frames(v.getRootView(), 2000); // its fling comes to rest
        }
        throw new AssertionError(word + " not reached by a slide: at x=" + at[0]);
    }

    /** Slides the detail's scroll view, a finger at a time, until v lies whole on the 1280 px screen below the title bar; returns v. */
    private static View slideTo(Activity a, View v) {
        View scroll = a.findViewById(R.id.event_viewgraph_scrollview);
        int[] at = new int[2], top = new int[2];
        for (int i = 0; i < 12; i++) {
            Crm.layout(a.getWindow().getDecorView());
            Screens.frames(a.getWindow().getDecorView(), 500); // the opening smooth scroll or the slide's fling comes to rest
            v.getLocationInWindow(at);
            scroll.getLocationInWindow(top);
            if (v.getHeight() > 0 && at[1] >= top[1] && at[1] + v.getHeight() <= 1280) return v;
            TestApp.drag(scroll, 0, at[1] < top[1] ? 400 : -400);
            Crm.settle(1500); // the slide's fling comes to rest (a finger on a moving list only stops it)
        }
        throw new AssertionError(v + " not reached by a slide: " + v.getHeight() + " px high at y=" + at[1]);
    }

    /** The task list of the app grid, its search: a key finds the task, and the search is kept in the history. */
    @Test
    public void searchTasks() throws Exception {
        Crm.activity("content", "搜索用任务甲", "systemTypeCode", "4", "finished", "0", "principalId", Crm.admin().get("userId"), "beginTime", Store.now());
        Crm.activity("content", "别的任务", "systemTypeCode", "4", "finished", "0", "principalId", Crm.admin().get("userId"), "beginTime", Store.now());
        Activity tasks = Crm.open("Task");
        Crm.settle(500);
        Crm.click(tasks, R.id.event_list_inform_search_img);
        Activity search = Crm.next(tasks);
        Crm.settle(500);
        // no search made yet: no last search is shown
        assertTrue(Crm.texts(search).toString(), !Crm.texts(search).contains("\"null\""));
        android.widget.TextView key = (android.widget.TextView) search.findViewById(R.id.eventsearch_et);
        key.setText("搜索用");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        TestApp.until(() -> Crm.texts(search).contains("搜索用任务甲"));
        assertTrue(Crm.texts(search).toString(), Crm.texts(search).contains("搜索用任务甲"));
        assertTrue(!Crm.texts(search).contains("别的任务"));
    }

    /** In a new task: a quick phrase made in its manager, then used; the contact it concerns picked from the contact list. */
    @Test
    public void quickPhraseAndTheContactItConcerns() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "短语客户");
        Map<String, Object> contact = Crm.record("Contact", "contactName", "短语联系人", "accountId", acc.get("accountId"));
        Activity task = newTask("短语客户");

        Crm.click(task, R.id.event_activity_quick_word_btn);
        Crm.tap(Crm.popup(), task.getString(R.string.event_activity_quick_word_setting));
        Activity words = Crm.next(task);
        Crm.settle(500);
        Crm.type(words, R.id.manage_quick_word_activity_new_content_edittext, "请尽快回复");
        Crm.click(words, R.id.manage_quick_word_activity_create_btn);
        assertEquals("Task", Crm.stored("QuickWord", "content", "请尽快回复").get("entityName"));

        Crm.click(task, R.id.event_activity_quick_word_btn);
        Crm.tap(Crm.popup(), "请尽快回复");
        assertEquals("请尽快回复", Crm.text(task, R.id.event_activity_content_et));

        Crm.click(task, R.id.event_activity_people_content_parent_lay);
        Activity people = Crm.next(task);
        Crm.settle(800);
        Crm.tap(people, "短语联系人");
        Crm.back(task, people);
        principalMe(task);
        Crm.click(task, R.id.common_right_layout);
        assertEquals(contact.get("contactId"), Crm.stored("Activity", "content", "请尽快回复").get("contactId"));
    }

    /** A colleague's task rewarded: 打赏 on its detail, 我要打赏, the reward screen filled and sent; the list shows the giver and the reason, the gold has moved. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void rewardAColleaguesTask() throws Exception {
        Map<String, Object> colleague = Crm.colleague("打赏同事");
        Map<String, Object> me = Crm.admin();
        me.put("goldValue", 30);
        Map<String, Object> acc = Crm.record("Account", "accountName", "打赏任务客户");
        Map<String, Object> task = Crm.activity("content", "同事的任务", "accountId", acc.get("accountId"), "systemTypeCode", "4",
                "finished", "0", "principalId", colleague.get("userId"), "beginTime", Store.now());
        task.put("owningUser", colleague.get("userId"));
        task.put("createdBy", colleague.get("userId"));
        int before = ((Number) colleague.get("goldValue")).intValue();
        Activity d = AccountDetailTest.detail("打赏任务客户");
        Crm.tap(AccountDetailTest.tab(d, "任务"), "同事的任务");
        Activity view = Crm.next(d);
        assertTrue(TestApp.until(() -> Crm.texts(view).contains("同事的任务")));

        Screens.finger(view, slideTo(view, view.findViewById(R.id.event_phone_reward_lay)));
        View giveRow = view.findViewById(R.id.event_viewgraph_gold_reward_layout);
        assertTrue("我要打赏 shows on a colleague's task; toast: " + Crm.toast(), TestApp.until(giveRow::isShown));
        Screens.finger(view, slideTo(view, view.findViewById(R.id.event_viewgraph_gold_reward)));
        Activity reward = Crm.next(view);
        assertEquals(cn.talvotor.shell.unicomcenter.activity.common.GoldRewardActivity.class, reward.getClass());
        Crm.type(reward, R.id.gold_reward_activity_account_balance_edit_text, "12");
        Crm.type(reward, R.id.gold_reward_activity_content, "方案写得好");
        Screens.finger(reward, reward.findViewById(R.id.gold_reward_activity_gold_reward_tv));
        assertTrue("sent; toast: " + Crm.toast(), TestApp.until(() -> "1".equals(task.get("goldRewardCount"))));
        Crm.back(view, reward);

        assertEquals(18, me.get("goldValue"));
        assertEquals(before + 12, colleague.get("goldValue"));
        // the list under 打赏 shows the reward, slid into view
        assertTrue(Crm.texts(view).toString(), TestApp.until(() -> Crm.texts(view).contains("方案写得好")));
        View row = slideTo(view, Crm.find(view.getWindow().getDecorView(), "方案写得好"));
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        assertEquals(me.get("userName"), ((android.widget.TextView) row.findViewById(R.id.event_gold_reward_record_adapter_tvCreatedBy)).getText().toString());
        assertEquals("12", ((android.widget.TextView) row.findViewById(R.id.event_gold_reward_record_adapter_gold_sum)).getText().toString());
    }
    /** A task's detail, by the account's Task tab. */
    static Activity taskDetail(String account, String content, Object... kv) throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", account);
        Object[] all = {"content", content, "accountId", acc.get("accountId"), "systemTypeCode", "4", "finished", "0",
                "principalId", Crm.admin().get("userId"), "beginTime", Store.now()};
        Object[] both = java.util.Arrays.copyOf(all, all.length + kv.length);
        System.arraycopy(kv, 0, both, all.length, kv.length);
        Crm.activity(both);
        Activity d = AccountDetailTest.detail(account);
        Crm.tap(AccountDetailTest.tab(d, "任务"), content);
        Activity view = Crm.next(d);
        TestApp.until(() -> Crm.texts(view).contains(content));
        return view;
    }

    /** 编辑任务: a save refused for empty content keeps the task's place for the save that follows. */
    @Test
    public void aPlaceOutlivesASaveRefusedForEmptyContent() throws Exception {
        Activity view = taskDetail("地点任务客户", "有地点的任务", "location", "东城区某路1号", "locationData", "116.40,39.91");
        Map<String, Object> task = Crm.stored("Activity", "content", "有地点的任务");
        Crm.click(view, R.id.event_viewgraph_more_bg_lay);
        Crm.tap(Crm.popup(), view.getString(R.string.event_view_graph_activity_edit_event));
        Activity edit = Crm.next(view);
        Crm.settle(500);
        Crm.type(edit, R.id.event_activity_content_et, "");
        Crm.click(edit, R.id.common_right_layout);
        assertEquals(edit.getString(R.string.event_activity_content_not_null), Crm.toast());
        Crm.type(edit, R.id.event_activity_content_et, "改过的地点任务");
        Crm.click(edit, R.id.common_right_layout);
        assertEquals("改过的地点任务", task.get("content"));
        assertEquals("东城区某路1号", task.get("location"));
        assertEquals("116.40,39.91", task.get("locationData"));
    }

    /** 分享 with nothing picked: the toast shows and the share screen stays for a pick. */
    @Test
    public void aShareWithNothingPickedStaysOpen() throws Exception {
        Activity view = taskDetail("空分享客户", "空分享的任务");
        Crm.click(view, R.id.event_viewgraph_more_bg_lay);
        Crm.tap(Crm.popup(), view.getString(R.string.share));
        Activity share = Crm.next(view);
        Crm.settle(800);
        Crm.click(share, R.id.common_right_layout);
        assertEquals(share.getString(R.string.share_to_circle_activity_share_not_null), Crm.toast());
        assertFalse(share.isFinishing());
    }

    /** The emoji panel's delete key after a "]" with no "[" before it deletes nothing and does not crash. */
    @Test
    public void emojiDeleteAfterALoneClosingBracket() throws Exception {
        Activity view = taskDetail("表情删除客户", "表情删除的任务");
        Crm.click(view, R.id.event_viewgraph_comment_bg_lay);
        Activity comment = Crm.next(view);
        Crm.type(comment, R.id.send_comment_activity_comment_content, "见附件1]");
        ((android.widget.EditText) comment.findViewById(R.id.send_comment_activity_comment_content)).setSelection(5); // after the "]"
        Crm.click(comment, R.id.send_comment_activity_face_package_btn);
        Crm.layout(comment.getWindow().getDecorView());
        android.widget.GridView grid = gridIn(comment.findViewById(R.id.send_comment_activity_more_face_package_lay));
        grid.performItemClick(null, grid.getCount() - 1, 0); // the last key of the first page: [删除]
        assertEquals("见附件1", Crm.text(comment, R.id.send_comment_activity_comment_content));
    }

    /** The new task's emoji panel: its delete key after a "]" that ends no emoji takes the "]" away. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void emojiDeleteKeyAfterAnUnknownBracketInANewTask() throws Exception {
        Crm.record("Account", "accountName", "表情键客户");
        Activity task = newTask("表情键客户");
        Crm.type(task, R.id.event_activity_content_et, "见[附件]");
        ((android.widget.EditText) task.findViewById(R.id.event_activity_content_et)).setSelection(5);
        View toolbar = task.findViewById(R.id.event_activity_bottom_tool_bar);
        Screens.finger(task, toolbar.findViewWithTag(8)); // the face entry
        android.widget.GridView keys = shownGridIn(toolbar);
        Crm.layout(task.getWindow().getDecorView());
        Screens.finger(task, keys.getChildAt(keys.getCount() - 1)); // its last key, [删除]
        assertEquals("见[附件", Crm.text(task, R.id.event_activity_content_et));
    }

    static android.widget.GridView shownGridIn(View v) {
        if (v instanceof android.widget.GridView && v.isShown()) return (android.widget.GridView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.GridView found = shownGridIn(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static android.widget.GridView gridIn(View v) {
        if (v instanceof android.widget.GridView) return (android.widget.GridView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.GridView found = gridIn(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The photo picker: a picked photo taken off again from the strip below, before any preview, is no longer picked when the preview opens. */
    @Test
    public void aPhotoTakenOffTheStripIsNoLongerPicked() throws Exception {
        android.content.Context host = org.robolectric.RuntimeEnvironment.getApplication();
        cn.talvotor.shell.unicomcenter.model.EventFileTraversal folder = new cn.talvotor.shell.unicomcenter.model.EventFileTraversal();
        folder.filename = "相册";
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            java.io.File f = new java.io.File(host.getCacheDir(), name);
            Crm.cardPhoto(f, name);
            folder.filecontent.add(f.getPath());
        }
        Activity pick = TestApp.launch(new android.content.Intent(host, cn.talvotor.shell.unicomcenter.activity.crm.event.EventImgsActivity.class)
                .putExtra("data", folder).putExtra("filename", folder.filename));
        android.widget.GridView grid = (android.widget.GridView) pick.findViewById(R.id.gridView1);
        TestApp.touch(grid.getChildAt(0).findViewById(R.id.event_imgs_item_check));
        Crm.settle(500);
        android.view.ViewGroup strip = (android.view.ViewGroup) pick.findViewById(R.id.selected_image_layout);
        assertEquals(1, strip.getChildCount());
        TestApp.touch(strip.getChildAt(0));
        Crm.settle(300);
        assertEquals(0, strip.getChildCount());
        TestApp.touch(grid.getChildAt(1).findViewById(R.id.event_imgs_item_img));
        Crm.settle(300);
        android.content.Intent preview = org.robolectric.Shadows.shadowOf(pick).getNextStartedActivity();
        assertEquals(new java.util.ArrayList<Integer>(), preview.getIntegerArrayListExtra("selectedPositonList"));
    }
}
