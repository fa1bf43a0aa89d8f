package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.SktCrmCustomActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A module of the app grid shown by the generic module screens (the sales opportunities, "Chance"). */
@RunWith(RobolectricTestRunner.class)
public class CustomModuleTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
        Crm.menu("Chance", "机会", false);
    }

    @Test
    public void browseSearchAndOpenARecord() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "机会所属客户");
        Crm.record("Chance", "chanceName", "模块浏览机会", "accountId", acc.get("accountId"), "amount", "5000");
        Activity list = Crm.open("Chance");
        assertEquals(SktCrmCustomActivity.class, list.getClass());
        TestApp.until(() -> Crm.texts(list).contains("模块浏览机会"));
        assertTrue(Crm.texts(list).toString(), Crm.texts(list).contains("模块浏览机会"));

        Crm.click(list, R.id.common_search);
        Activity search = Crm.next(list);
        Crm.type(search, R.id.search_edit, "模块浏览");
        Crm.settle(1000);
        Crm.tap(search.findViewById(R.id.data_listview), "模块浏览机会");
        Activity detail = Crm.next(search);
        assertEquals(CRMCustomDetailActivity.class, detail.getClass());
        TestApp.until(() -> Crm.texts(detail).contains("机会所属客户"));
        assertTrue(Crm.texts(detail).toString(), Crm.texts(detail).contains("机会所属客户"));
    }

    @Test
    public void editAndDeleteARecord() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "机会操作客户");
        Map<String, Object> chance = Crm.record("Chance", "chanceName", "模块操作机会", "accountId", acc.get("accountId"), "amount", "100");
        Activity list = Crm.open("Chance");
        Crm.settle(500);
        Crm.tap(list, "模块操作机会");
        Activity detail = Crm.next(list);
        Crm.settle(800);
        Crm.click(detail, R.id.right_view);
        Crm.tap(Crm.popup(), detail.getString(R.string.edit_record));
        Activity edit = Crm.next(detail);
        Crm.settle(800);
        Crm.input(edit, "金额").setText("8800");
        Crm.click(edit, R.id.customizable_layout_header_saveBtn);
        assertEquals("8800", String.valueOf(chance.get("amount")));
        Crm.back(detail, edit);

        Crm.click(detail, R.id.right_view);
        Crm.tap(Crm.popup(), detail.getString(R.string.event_view_graph_activity_edit_delete));
        Crm.confirm();
        assertNull(Crm.store().find("Chance", (String) chance.get("chanceId")));
        assertTrue(detail.isFinishing());
    }

    /** The files tab of an opportunity lists the files attached to it. */
    @Test
    public void filesTabShowsTheFilesOfTheRecord() throws Exception {
        Map<String, Object> chance = Crm.record("Chance", "chanceName", "文件页机会", "amount", "100");
        Crm.record("Attachment", "objectId", chance.get("chanceId"), "attachmentFileName", "机会报价单.pdf", "attachmentFileSize", "1024");
        Activity list = Crm.open("Chance");
        Crm.settle(500);
        Crm.tap(list, "文件页机会");
        Activity detail = Crm.next(list);
        Crm.settle(800);
        View files = AccountDetailTest.tab(detail, "文件");
        assertTrue(Crm.texts(files).toString(), Crm.texts(files).contains("机会报价单.pdf"));
    }

    /** The order tab's setting: a field added to the sort order is saved, then the list sorts by it. */
    @Test
    public void addASortField() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "排序机会客户");
        Crm.record("Chance", "chanceName", "小额排序机会", "accountId", acc.get("accountId"), "amount", "10", "modifiedOn", "2099-01-01 00:00:00");
        Crm.record("Chance", "chanceName", "大额排序机会", "accountId", acc.get("accountId"), "amount", "90000");
        Activity list = Crm.open("Chance");
        Crm.settle(500);
        Crm.click(list, R.id.common_create);
        Crm.tap(Crm.popup(), list.getString(R.string.setting_activity_setting));
        Activity sort = Crm.next(list);
        ViewGroup rows = (ViewGroup) sort.findViewById(R.id.dslvList);
        Crm.layout(sort.getWindow().getDecorView());
        View add = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (Crm.find(row, "金额") != null && row.findViewById(R.id.desc_click_remove).isShown()) add = row.findViewById(R.id.desc_click_remove);
        }
        assertTrue(Crm.texts(rows).toString(), add != null);
        Crm.click(add);
        Crm.click(sort, R.id.custom_add_filter_items_activity_save_btn);
        Crm.back(list, sort);
        Crm.click(list, R.id.common_create);
        Crm.tap(Crm.popup(), "金额");
        TestApp.until(() -> Crm.texts(list).indexOf("大额排序机会") >= 0 && Crm.texts(list).indexOf("大额排序机会") < Crm.texts(list).indexOf("小额排序机会"));
        java.util.List<String> shown = Crm.texts(list);
        assertTrue(shown.toString(), shown.indexOf("大额排序机会") >= 0 && shown.indexOf("大额排序机会") < shown.indexOf("小额排序机会"));
    }

    /** A record's area in its edit form, picked level by level: province, city, district. */
    @Test
    public void pickAnAreaLevelByLevel() throws Exception {
        Map<String, Object> province = Crm.store().insert("Area", Crm.map("name", "江苏省"));
        Map<String, Object> city = Crm.store().insert("Area", Crm.map("name", "苏州市", "parentId", province.get("areaId")));
        Map<String, Object> district = Crm.store().insert("Area", Crm.map("name", "吴中区", "parentId", city.get("areaId")));
        Map<String, Object> acc = Crm.record("Account", "accountName", "地区机会客户");
        Map<String, Object> chance = Crm.record("Chance", "chanceName", "地区机会", "accountId", acc.get("accountId"), "amount", "100");
        Activity list = Crm.open("Chance");
        Crm.settle(500);
        Crm.tap(list, "地区机会");
        Activity detail = Crm.next(list);
        Crm.settle(800);
        Crm.click(detail, R.id.right_view);
        Crm.tap(Crm.popup(), detail.getString(R.string.edit_record));
        Activity edit = Crm.next(detail);
        Crm.settle(800);
        View box = Crm.input(edit, "地区");
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Activity levels = Crm.next(edit);
        Crm.settle(800);
        for (String level : new String[]{"江苏省", "苏州市", "吴中区"}) {
            Crm.tap(levels.findViewById(R.id.multi_linkage_lookup_activity_listview), level);
            Crm.settle(800);
        }
        Crm.back(edit, levels);
        Crm.click(edit, R.id.customizable_layout_header_saveBtn);
        assertEquals(district.get("areaId"), chance.get("areaId"));
    }
}
