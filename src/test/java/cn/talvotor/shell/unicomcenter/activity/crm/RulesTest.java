package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules the CRM jobs rest on: who may change a record, the checks before a task is saved, the filter's empty check. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** A colleague sees the administrator's account but may neither edit nor delete it. */
    @Test
    public void onlyTheOwnerMayEditOrDeleteAnAccount() throws Exception {
        Map<String, Object> colleague = Crm.colleague("普通同事");
        Map<String, Object> acc = Crm.record("Account", "accountName", "别人的客户");
        Activity list = Crm.open((String) colleague.get("mobilePhone"), "Account");
        Crm.tap(list.findViewById(R.id.data_lv), "别人的客户");
        Activity d = Crm.next(list);
        assertEquals(CRMAccountDetailActivity.class, d.getClass());
        Crm.settle(800);
        Crm.click(d, R.id.right_view);
        Crm.tap(Crm.popup(), d.getString(R.string.event_view_graph_activity_edit_delete));
        assertEquals(d.getString(R.string.no_privileges), Crm.toast());
        Crm.click(d, R.id.right_view);
        Crm.tap(Crm.popup(), d.getString(R.string.edit_record));
        assertEquals(d.getString(R.string.no_privileges), Crm.toast());
        assertNotNull(Crm.store().find("Account", (String) acc.get("accountId")));
    }

    /** A task is refused without its text, then without its owner; nothing reaches the server. */
    @Test
    public void aTaskNeedsItsTextAndItsOwner() throws Exception {
        Crm.record("Account", "accountName", "规则任务客户");
        Activity task = EventTest.newTask("规则任务客户");
        int before = Crm.store().rows("Activity").size();
        Crm.click(task, R.id.common_right_layout);
        assertEquals(task.getString(R.string.event_activity_content_not_null), Crm.toast());
        Crm.type(task, R.id.event_activity_content_et, "没有负责人的任务");
        Crm.click(task, R.id.common_right_layout);
        assertEquals(task.getString(R.string.event_activity_principal_not_null), Crm.toast());
        assertEquals(before, Crm.store().rows("Activity").size());
    }

    /** The filter panel's + 添加筛选项 opens 编辑筛选, its rows right under its title; the panel submitted with nothing chosen says so and lists every account again; a name typed in it, touched by a finger, lists that account alone; in edit mode a finger on its chip takes it off and the list widens again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void anEmptyFilterIsReported() throws Exception {
        Crm.record("Account", "accountName", "筛选规则客户");
        Crm.record("Account", "accountName", "筛选别的客户");
        Activity list = Crm.open("Account");
        Crm.click(list, R.id.common_filter);
        assertTrue(list.findViewById(R.id.filter_pop).isShown());
        Crm.tap(list.findViewById(R.id.filter_pop), "+ 添加筛选项");
        android.view.View edit = Crm.next(list).getWindow().getDecorView();
        Crm.layout(edit);
        int[] title = new int[2], row = new int[2];
        Crm.find(edit, "编辑筛选").getLocationInWindow(title);
        Crm.find(edit, "已添加").getLocationInWindow(row);
        assertTrue("已添加 at y=" + row[1], row[1] - title[1] < 100 * edit.getResources().getDisplayMetrics().density); // 100 dp
        Crm.click(list.findViewById(R.id.filter_pop).findViewById(R.id.confirm_tv));
        assertEquals(list.getString(R.string.no_account_filter_criteria), Crm.toast());
        assertTrue(Crm.texts(list.findViewById(R.id.data_lv)).contains("筛选规则客户"));

        Screens.finger(list, "筛选");
        Screens.finger(list, "客户名称");
        android.widget.EditText name = (android.widget.EditText) list.findViewById(R.id.input_et);
        Screens.finger(list, name);
        name.setText("筛选规则客户");
        // the panel's ground hides the rows under it: light down its right column, from the box to 确定
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        list.getWindow().getDecorView().draw(new android.graphics.Canvas(shot));
        int[] box = new int[2], ok = new int[2];
        name.getLocationInWindow(box);
        list.findViewById(R.id.confirm_tv).getLocationInWindow(ok);
        for (int y = box[1] + name.getHeight(); y < ok[1]; y++) {
            int p = shot.getPixel(box[0] + name.getWidth() / 2, y);
            assertTrue("pixel " + Integer.toHexString(p) + " at y=" + y, android.support.v4.graphics.ColorUtils.calculateLuminance(p) > 0.8);
        }
        Screens.finger(list, "确定");
        java.util.List<String> rows = Crm.texts(list.findViewById(R.id.data_lv));
        assertTrue(rows.toString(), rows.contains("筛选规则客户") && !rows.contains("筛选别的客户"));

        // 筛选 again (edit mode): a finger on the chip's words takes that filter off, and 确定 lists every account again
        Screens.finger(list, "筛选");
        android.view.View chips = list.findViewById(R.id.filter_condition_rv);
        Screens.finger(list, Crm.find(chips, "筛选规则客户"));
        assertTrue(Crm.texts(chips).toString(), !Crm.texts(chips).contains("筛选规则客户"));
        Screens.finger(list, "确定");
        TestApp.until(() -> Crm.texts(list.findViewById(R.id.data_lv)).contains("筛选别的客户"));
        rows = Crm.texts(list.findViewById(R.id.data_lv));
        assertTrue(rows.toString(), rows.contains("筛选规则客户") && rows.contains("筛选别的客户"));
    }
}
