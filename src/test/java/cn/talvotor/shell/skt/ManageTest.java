package cn.talvotor.shell.skt;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import standin.server.SktApi;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: the CRM settings of the centre, reached from the centre settings' "管理设置". */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    private static CustomTopView top(Activity a) {
        return (CustomTopView) a.findViewById(R.id.common_topview);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void defaultAssignmentLabelsAndDictionaries() throws Exception {
        String no = "4000500001";
        Map<String, Object> boss = Skt.company("管理测试公司", no, "manage-a@example.com");
        Store st = Skt.store();
        Map<String, Object> centreRecord = SktApi.centreOf(st, st.organization((String) boss.get("organizationId")));
        SktHomeActivity home = Skt.home("manage-a@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "中心设置");
        Activity centre = Skt.next(home);
        Screens.clickText(centre, "管理设置");
        Activity manage = Skt.next(centre);

        // new customers belong to the person, not the company
        Screens.clickText(manage, "默认设置");
        Activity defaults = Skt.next(manage);
        Skt.click(top(defaults).getRightLayout());
        Skt.click(defaults.findViewById(R.id.personal_layout));
        Skt.click(top(defaults).getRightLayout());
        assertEquals("personal", centreRecord.get("defaultSet"));
        Skt.leave(defaults);

        // a customer label added, then deleted
        Screens.clickText(manage, "标签设置");
        Activity labels = Skt.next(manage);
        Skt.click(top(labels).getRightImageLayout1());
        Skt.popupPick(R.id.normal_operation_listview, "添加标签");
        Activity add = Skt.next(labels);
        Skt.click(top(add).getRightLayout());
        assertEquals(Skt.string(R.string.skt_tips_input_label), Skt.toast());
        Screens.type(add, R.id.label_clean_edit, "意向客户");
        Skt.click(top(add).getRightLayout());
        assertEquals(Skt.string(R.string.skt_tips_add_success), Skt.toast());
        Skt.leave(add);
        Skt.resume(labels);
        assertEquals("[[意向客户]]", Skt.rows(labels, R.id.grid_view_label).toString());
        Skt.click(top(labels).getRightImageLayout1());
        Skt.popupPick(R.id.normal_operation_listview, "删除标签");
        Skt.click(Skt.row(labels, R.id.grid_view_label, "意向客户").findViewById(R.id.label_delete));
        Skt.confirm();
        assertEquals(Skt.string(R.string.skt_tips_delete_success), Skt.toast());
        boolean left = false;
        for (Map<String, Object> x : st.rows(SktApi.FLAG)) left |= "意向客户".equals(x.get("flagvalue"));
        assertTrue(!left);
        Skt.leave(labels);

        // the customers' sources: one added, then deleted
        Screens.clickText(manage, "数据设置");
        Activity data = Skt.next(manage);
        Screens.clickText(data, "客户");
        Activity dictionary = Skt.next(data);
        assertTrue(Screens.texts(dictionary).contains("客户来源"));
        Skt.click(top(dictionary).getRightImageLayout1());
        Activity operate = Skt.next(dictionary);
        Screens.type(operate, R.id.data_dictionary_name, "展会");
        Skt.click(top(operate).getRightLayout());
        assertEquals(Skt.string(R.string.skt_tips_add_success), Skt.toast());
        Skt.leave(operate);
        Skt.leave(dictionary);
        Screens.finger(data, "客户");
        dictionary = Skt.next(data);
        // a dictionary with entries shows no 暂无数据 over them
        assertTrue(Skt.shown(dictionary).toString(), Skt.shown(dictionary).contains("展会") && !Skt.shown(dictionary).contains("暂无数据"));
        Skt.click(Skt.row(dictionary, android.R.id.list, "展会").findViewById(R.id.delete_layout));
        assertEquals("删除成功", Skt.toast());
        assertTrue(Skt.rows(dictionary, android.R.id.list).isEmpty());
        for (Map<String, Object> x : st.rows(SktApi.DICTIONARY)) assertTrue(!"展会".equals(x.get("name")));
        Skt.leave(dictionary);

        // one of two sources made the default, then the default cancelled: it is back among the rows, and stays so
        for (String n : new String[]{"电话营销", "朋友介绍"}) st.insert(SktApi.DICTIONARY, standin.server.Req.map("number", no, "kind", "customerSource", "name", n, "typeDefault", 0));
        Screens.finger(data, "客户");
        dictionary = Skt.next(data);
        Skt.shown(dictionary);
        Screens.finger(dictionary, ((android.view.View) Screens.find(dictionary.getWindow().getDecorView(), "电话营销").getParent()).findViewById(R.id.add_default_view));
        android.widget.TextView header = (android.widget.TextView) dictionary.findViewById(R.id.default_data_name);
        assertEquals("电话营销", header.getText().toString());
        Skt.tap(dictionary.findViewById(R.id.delete_default));
        assertEquals("暂无默认项", header.getText().toString());
        assertEquals(2, Skt.rows(dictionary, android.R.id.list).size());
        Skt.leave(dictionary);
        Screens.finger(data, "客户");
        assertEquals("暂无默认项", ((android.widget.TextView) Skt.next(data).findViewById(R.id.default_data_name)).getText().toString());
    }

    /** A source deleted from the customers' dictionary stays gone when 客户类型 is looked at and 客户来源 again. */
    @Test
    public void deletedSourceStaysGoneAfterTheOtherDictionary() throws Exception {
        String no = "4000500002";
        Skt.company("字典测试公司", no, "manage-b@example.com");
        Store st = Skt.store();
        for (String n : new String[]{"展会", "广告"}) st.insert(SktApi.DICTIONARY, standin.server.Req.map("number", no, "kind", "customerSource", "name", n, "typeDefault", 0));
        SktHomeActivity home = Skt.home("manage-b@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "中心设置");
        Activity centre = Skt.next(home);
        Screens.clickText(centre, "管理设置");
        Activity manage = Skt.next(centre);
        Screens.clickText(manage, "数据设置");
        Activity data = Skt.next(manage);
        Screens.clickText(data, "客户");
        Activity dictionary = Skt.next(data);
        Skt.click(Skt.row(dictionary, android.R.id.list, "展会").findViewById(R.id.delete_layout));
        assertEquals("删除成功", Skt.toast());
        Skt.click(top(dictionary).getCenterLayout());
        Skt.popupPick(R.id.data_lv, "客户类型");
        Skt.click(top(dictionary).getCenterLayout());
        Skt.popupPick(R.id.data_lv, "客户来源");
        String shown = Skt.rows(dictionary, android.R.id.list).toString();
        assertTrue(shown, shown.contains("广告") && !shown.contains("展会"));
    }
}
