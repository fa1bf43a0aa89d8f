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
}
