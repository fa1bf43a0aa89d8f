package cn.talvotor.shell.unicomcenter.activity.customizable;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: a customizable record's form (as a custom entity's list opens it). */
@RunWith(RobolectricTestRunner.class)
public class GenericRecordTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void newRecordFormShowsTheEntitysFieldsAndNeedsTheMandatoryOnes() throws Exception {
        Activity main = Screens.mainScreen();
        Activity form = TestApp.launch(new Intent(main, GenericActivity.class).putExtra("entityName", "Chance").putExtra("pageStatus", "NEWPAGE"));
        TestApp.until(() -> Screens.texts(form).containsAll(Arrays.asList("新建机会", "机会名称", "客户", "金额", "阶段", "备注")));
        List<String> fields = Screens.texts(form);
        assertTrue(fields.toString(), fields.containsAll(Arrays.asList("新建机会", "机会名称", "客户", "金额", "阶段", "备注")));
        int before = TestApp.server().store().rows("Chance").size();
        Screens.clickText(form, "保存");
        assertEquals("机会名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestApp.server().store().rows("Chance").size());
    }

    /** A name with an apostrophe is found by the list's search box. */
    @Test
    public void listSearchFindsANameWithAnApostrophe() throws Exception {
        standin.server.Store store = TestApp.server().store();
        java.util.Map<String, Object> admin = store.userByAccount(standin.server.Store.SEED_EMAIL);
        java.util.Map<String, Object> r = new java.util.LinkedHashMap<>();
        r.put("organizationId", admin.get("organizationId"));
        r.put("owningUser", admin.get("userId"));
        r.put("createdBy", admin.get("userId"));
        r.put("modifiedOn", standin.server.Store.now());
        java.util.Map<String, Object> other = new java.util.LinkedHashMap<>(r);
        r.put("chanceName", "O'Neil项目");
        store.insert("Chance", r);
        other.put("chanceName", "别的项目");
        store.insert("Chance", other);
        Activity main = Screens.mainScreen();
        Activity list = TestApp.launch(new Intent(main, cn.talvotor.shell.unicomcenter.activity.common.CustomizeActivity.class).putExtra("entityName", "Chance"));
        TestApp.until(() -> Screens.texts(list).contains("别的项目"));
        Screens.click(list, R.id.customizable_list_fgmt_search_btn);
        Screens.type(list, R.id.customizable_list_fgmt_new_searchbox, "O'Neil");
        Screens.click(list, R.id.customizable_list_fgmt_new_search_btn);
        TestApp.until(() -> !Screens.texts(list).contains("别的项目"));
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("O'Neil项目") && !Screens.texts(list).contains("别的项目"));
    }
}
