package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.dragsort.CustomAddFilterItemsActivity;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the main screen, its tabs and what they open. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Taps the main screen's tab with this label and returns the texts then shown. */
    static List<String> tab(MainGroupNewActivity main, String label) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_group_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (Screens.texts(main).contains(label) && label.equals(((android.widget.TextView) tab.findViewById(R.id.main_tab_text)).getText().toString())) {
                tab.performClick();
                TestApp.settle(500);
                return Screens.texts(main);
            }
        }
        throw new AssertionError("no tab " + label);
    }

    @Test
    public void tabsShowHomeMessagesAppsMenusAndMine() throws Exception {
        MainGroupNewActivity main = (MainGroupNewActivity) Screens.mainScreen();
        List<String> home = Screens.texts(main);
        assertTrue(home.toString(), home.contains("编辑首页") && home.contains("400电话"));
        // the departments are cached for the pickers that look one up by its id
        String departId = (String) TestApp.server().store().userByAccount(Store.SEED_EMAIL).get("businessUnitId");
        assertEquals(Store.SEED_DEPARTMENT, GTHDBManager.getInstance().queryDepartCacheById(departId).getName());
        assertTrue(tab(main, "消息").contains("暂无会话"));
        assertTrue(tab(main, "应用").containsAll(Arrays.asList("通信中心", "移动办公", "CRM", "任务", "公海")));
        // the 3.1 navigation menu: one tab a group, its entries open their screens
        assertTrue(tab(main, "客户管理").containsAll(Arrays.asList("客户", "联系人", "跟进记录", "公海")));
        Screens.clickText(main, "客户");
        assertTrue(Screens.started(main).getComponent().getClassName().endsWith("SktCrmAccountActivity"));
        Screens.clickText(main, "公海");
        assertTrue(Screens.started(main).getComponent().getClassName().endsWith("HighSeaPoolActivity"));
        List<String> mine = tab(main, "我的");
        assertTrue(mine.toString(), mine.containsAll(Arrays.asList(Store.SEED_USER_NAME, Store.SEED_DEPARTMENT, "设置")));
    }

    @Test
    public void toDoCountsAndMessageTagsReachTheTabs() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        String orgId = (String) admin.get("organizationId");
        Map<String, Object> me = store.newUser(store.organization(orgId), store.find(Store.BUSINESS_UNIT, (String) admin.get("businessUnitId")), "待办甲", "Pass-1234");
        me.put("emailAddress", "todo-a@example.com");
        Map<String, Object> approval = new LinkedHashMap<>();
        approval.put("organizationId", orgId);
        approval.put("createdBy", admin.get("userId"));
        approval.put("approverId", me.get("userId"));
        approval.put("finished", "0");
        approval.put("systemTypeCode", "1");
        approval.put("subTypeCode", "1");
        approval.put("createdOn", Store.now());
        store.insert(Store.APPROVAL, approval);
        int notices = 0;
        for (Map<String, Object> n : store.rows(Store.ANNOUNCEMENT)) if (orgId.equals(n.get("organizationId"))) notices++;

        MainGroupNewActivity main = (MainGroupNewActivity) Screens.logIn(Screens.loginScreen(), "todo-a@example.com", "Pass-1234");
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_group_tabs);
        TextView appBadge = (TextView) tabs.getChildAt(2).findViewById(R.id.main_tab_unread);
        assertEquals(String.valueOf(1 + notices), appBadge.getText().toString());
        assertEquals(1, WiseApplication.getInstance().getApplyUnHandlerNum());

        View messageDot = tabs.getChildAt(1).findViewById(R.id.main_tab_dot);
        assertEquals(View.GONE, messageDot.getVisibility());
        WiseApplication.setIsHasMessage(main, 1);
        TestApp.settle(100);
        assertEquals(View.VISIBLE, messageDot.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone: the whole grid shows
    public void appGridOpensEachFunction() throws Exception {
        MainGroupNewActivity main = (MainGroupNewActivity) Screens.mainScreen();
        tab(main, "应用");
        GridView grid = (GridView) main.findViewById(R.id.application_group);
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        // no cell, header or filler lies on another: each row starts below the one before
        Screens.apart(grid);
        // by menu name: the company's own menus (other tests add some) may relabel an entry
        Map<String, String> opened = new LinkedHashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (item.findViewById(R.id.module_text) == null) continue; // a section's header or a filler
            String name = ((MobileNavMenu) grid.getAdapter().getItem(i)).getMenuName();
            Screens.finger(main, item.findViewById(R.id.grid_layout));
            Intent next = Screens.started(main);
            opened.put(name, next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        assertEquals("MainWorkActivity", opened.get("Task"));
        assertEquals("ColleagueActivity", opened.get("User"));
        assertEquals("FragmentsStorageActivity", opened.get("Attendance"));
        assertEquals("AccountCenterActivity", opened.get("platformAccountCenter"));
        assertEquals("OaApprovalActivity", opened.get("Approval"));
        assertEquals("SktCrmAccountActivity", opened.get("Account"));
        assertEquals("MeetingActivity", opened.get("NetMeeting"));
        assertEquals("HighSeaPoolActivity", opened.get("AccountPool"));
        // the seed user's 400 login is kept, so the 400 phone opens the call centre's home
        assertEquals("SktHomeActivity", opened.get("number400"));
        assertFalse(opened.toString(), opened.containsValue(null));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void taskMenuOpensTheTaskList() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("organizationId", admin.get("organizationId"));
        task.put("owningUser", admin.get("userId"));
        task.put("createdBy", admin.get("userId"));
        task.put("systemTypeCode", "4");
        task.put("content", "写本周周报");
        task.put("finished", "1");
        task.put("createdOn", Store.now());
        task.put("modifiedOn", Store.now());
        for (String count : new String[]{"commentCount", "likeCount", "sharingCount", "todoCount", "taskCount", "goldRewardCount", "attachmentCount"}) {
            task.put(count, "0"); // as the server keeps them on an activity
        }
        Map<String, Object> second = new LinkedHashMap<>(task);
        second.put("content", "拜访客户"); // a second task: two rows show at once
        store.insert("Activity", task);
        store.insert("Activity", second);
        Activity main = Screens.mainScreen();
        Activity work = TestApp.launch(new Intent(main, MainWorkActivity.class).putExtra("fragment", "Task"));
        TestApp.until(() -> Screens.texts(work).containsAll(Arrays.asList("全部任务", "写本周周报")));
        List<String> tasks = Screens.texts(work);
        assertTrue(tasks.toString(), tasks.containsAll(Arrays.asList("全部任务", "写本周周报")));
        // both tasks' rows begin in the list's shown part (a row's avatar is 40dp, so one row doesn't fill it)
        ListView list = (ListView) work.findViewById(R.id.event_list_information_lv);
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.event_list_inform_tvContent);
            if (content != null && list.getChildAt(i).getTop() < list.getHeight()) rows.add(content.getText().toString());
        }
        assertTrue("rows on screen: " + rows, rows.containsAll(Arrays.asList("写本周周报", "拜访客户")));
        // a finger on a task's words opens that task's detail
        Screens.finger(work, "写本周周报");
        Intent detail = Screens.started(work);
        assertTrue(String.valueOf(detail), detail != null && detail.getComponent().getClassName().endsWith("EventViewGraphActivity"));
        Activity opened = TestApp.launch(detail);
        assertTrue("the detail shows the task's title", TestApp.until(() -> Screens.texts(opened).contains("写本周周报")));

        // 筛选: the panel's ground is opaque and light; a finger on 开始时间's row opens the date and time dialog, with the
        // clock, and its 取消 and 确定 on the screen; 确定 puts the day and time in the row
        Screens.finger(work, "筛选");
        View panel = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestApp.until(() -> panel.findViewById(R.id.custom_filter_view_start_time_tv) != null);
        // the panel's window: from the title's foot to the screen's foot, 添加筛选项 whole in it. The code places it on the
        // phone's screen, below the status bar that stands over the list; the test lays the list from y=0, with no bar
        View window = panel.getRootView();
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        int top = at[1] - cn.talvotor.shell.unicomcenter.utils.SystemStatusUtil.getStatusBarHeight(work);
        View title = (View) work.findViewById(R.id.event_list_inform_title_tv).getParent();
        title.getLocationInWindow(at);
        int foot = at[1] + title.getHeight();
        assertTrue("the panel's window " + window.getWidth() + " wide at y=" + top + ".." + (top + window.getHeight()) + ", the title's foot " + foot,
                window.getWidth() == 620 && top == foot && top + window.getHeight() == 1280);
        TextView add = (TextView) Screens.find(panel, "添加筛选项");
        add.getLocationInWindow(at);
        assertTrue("添加筛选项 at y=" + at[1] + ".." + (at[1] + add.getHeight()) + " of " + window.getHeight(),
                add.getHeight() >= add.getLayout().getHeight() && at[1] + add.getHeight() <= window.getHeight());
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(620, window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shot));
        View contact = Screens.find(panel, "联系人");
        contact.getLocationInWindow(at);
        int ground = shot.getPixel(at[0] + contact.getWidth() / 2, at[1] + contact.getHeight() / 2); // the rows' scroll bar lies at the right edge
        assertTrue("联系人's ground " + Integer.toHexString(ground), android.graphics.Color.alpha(ground) == 255 && android.support.v4.graphics.ColorUtils.calculateLuminance(ground) > 0.8);
        TextView start = (TextView) panel.findViewById(R.id.custom_filter_view_start_time_tv);
        TestApp.touch(start);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        TestApp.settle(300);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no date dialog: " + shown, shown instanceof android.app.AlertDialog && shown.findViewById(R.id.date_time_picker_dialog_layout_date) != null);
        android.app.AlertDialog dialog = (android.app.AlertDialog) shown;
        assertTrue(dialog.findViewById(R.id.date_time_picker_dialog_layout_time).isShown());
        for (int which : new int[]{android.content.DialogInterface.BUTTON_NEGATIVE, android.content.DialogInterface.BUTTON_POSITIVE}) {
            View button = dialog.getButton(which);
            button.getLocationOnScreen(at);
            assertTrue(((TextView) button).getText() + " at y=" + at[1] + ".." + (at[1] + button.getHeight()), button.isShown() && at[1] + button.getHeight() <= 1280);
        }
        android.widget.DatePicker day = (android.widget.DatePicker) dialog.findViewById(R.id.date_time_picker_dialog_layout_date);
        android.widget.TimePicker time = (android.widget.TimePicker) dialog.findViewById(R.id.date_time_picker_dialog_layout_time);
        String picked = String.format("%04d-%02d-%02d %02d:%02d:", day.getYear(), day.getMonth() + 1, day.getDayOfMonth(), time.getHour(), time.getMinute());
        TestApp.touch(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        TestApp.settle(300);
        assertTrue(start.getText() + " for " + picked, start.getText().toString().startsWith(picked));
        Screens.finger(work, add);
        assertEquals(CustomAddFilterItemsActivity.class.getName(), Screens.started(work).getComponent().getClassName());
    }

    @Test
    public void notificationMenuOpensMessagesAndToDos() throws Exception {
        Activity main = Screens.mainScreen();
        Activity messages = TestApp.launch(new Intent(main, MyMessageActivity.class));
        Screens.click(messages, R.id.my_message_todo_layout);
        assertTrue(Screens.started(messages).getComponent().getClassName().endsWith("CommissionEventMsgActivity"));
        Screens.click(messages, R.id.my_message_notify_layout);
        assertTrue(Screens.started(messages).getComponent().getClassName().endsWith("MessageNotifyActivity"));
    }

    @Test
    public void menuEditorHidesAnEntryOfAMenuTab() throws Exception {
        MainGroupNewActivity main = (MainGroupNewActivity) Screens.mainScreen();
        assertTrue(tab(main, "客户管理").contains("公海"));
        main.getCurrentFragment().getView().findViewById(R.id.common_right_layout).performClick();
        Intent next = Screens.started(main);
        assertEquals(MainSelectModuleActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainSelectModuleActivity> editor = Robolectric.buildActivity(MainSelectModuleActivity.class, next).setup();
        ListView menus = (ListView) editor.get().findViewById(R.id.main_select_module_lv);
        for (int i = 0; i < menus.getAdapter().getCount(); i++) {
            View row = menus.getAdapter().getView(i, null, menus);
            if ("公海".equals(((TextView) row.findViewById(R.id.work_settings_title)).getText().toString())) {
                row.findViewById(R.id.work_settings_button).performClick();
            }
        }
        editor.get().onBackPressed();
        editor.pause().stop().destroy();
        // the tab shows the change the next time it is built
        WiseApplication.isLogin = false;
        List<String> shown = tab((MainGroupNewActivity) Screens.start(), "客户管理");
        assertTrue(shown.toString(), shown.contains("客户") && !shown.contains("公海"));
    }
}
