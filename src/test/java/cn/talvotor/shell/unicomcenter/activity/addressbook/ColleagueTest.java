package cn.talvotor.shell.unicomcenter.activity.addressbook;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: the colleague directory, departments and a colleague's profile. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> org = store.organization((String) admin.get("organizationId"));
        Map<String, Object> dept = store.find(Store.BUSINESS_UNIT, (String) admin.get("businessUnitId"));
        Map<String, Object> zhang = store.newUser(org, dept, "张三丰", "Pass-1234");
        zhang.put("mobilePhone", "13944440001");
        zhang.put("workPhone", "010/1234");
        store.newUser(org, dept, "李四光", "Pass-1234");
    }

    /** The directory as the app grid's "通讯录" opens it. */
    private static Activity directory() throws Exception {
        Activity main = Screens.mainScreen();
        TestApp.settle(500);
        return TestApp.launch(new Intent(main, ColleagueActivity.class));
    }

    @Test
    public void directoryListsColleaguesAndFiltersByPinyinOrKeypad() throws Exception {
        Activity colleagues = directory();
        assertTrue(Screens.texts(colleagues).containsAll(Arrays.asList("部门", "群组", "Z", "张三丰", "L", "李四光", Store.SEED_USER_NAME)));
        Screens.click(colleagues, R.id.search_layout);
        Screens.type(colleagues, R.id.search_input_et, "zsf");
        List<String> found = Screens.texts(colleagues);
        assertTrue(found.contains("张三丰") && !found.contains("李四光"));
        Screens.type(colleagues, R.id.search_input_et, "547"); // l-i-s on the keypad
        found = Screens.texts(colleagues);
        assertTrue(found.toString(), found.contains("李四光") && !found.contains("张三丰"));
    }

    /** The departments screen names itself at the top, leads to its people and their profiles, and its back image returns. */
    @Test
    public void departmentsLeadToTheirPeopleAndTheirProfiles() throws Exception {
        Activity colleagues = directory();
        Screens.clickText(colleagues, "部门");
        Activity departs = TestApp.follow(colleagues, 1);
        assertEquals(RootDepartActivity.class, departs.getClass());
        assertEquals("部门", Screens.texts(departs).get(0));
        Screens.clickText(departs, Store.SEED_DEPARTMENT);
        Activity people = TestApp.follow(departs, 1);
        assertEquals(SubColleagueActivity.class, people.getClass());
        assertTrue(Screens.texts(people).containsAll(Arrays.asList("张三丰", "李四光")));
        Screens.clickText(people, "张三丰");
        Activity profile = TestApp.follow(people, 1);
        List<String> shown = Screens.texts(profile);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("张三丰", Store.SEED_DEPARTMENT, "工作电话", "010-1234")));
        Screens.click(departs, R.id.common_left_layout);
        assertTrue(departs.isFinishing());
    }
}
