package cn.talvotor.shell.unicomcenter.activity.accountcenter;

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

/** Job 9: the account centre ("账户中心" in the app grid). */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void showsTheCallCentresCostsSecurityAndFunctions() throws Exception {
        Activity main = Screens.mainScreen();
        Activity center = TestApp.launch(new Intent(main, AccountCenterActivity.class));
        TestApp.until(() -> Screens.texts(center).containsAll(Arrays.asList("所属号码：" + Store.SEED_CUSTOMER_NO, "基础套餐")));
        List<String> cost = Screens.texts(center);
        assertTrue(cost.toString(), cost.containsAll(Arrays.asList("所属号码：" + Store.SEED_CUSTOMER_NO, "基础套餐")));
        // each value shows beside the word it stands for
        String[][] named = {{"剩余分钟：", "0"}, {"剩余天数：", "365"}, {"套餐：", "基础套餐"}, {"最低消费：", "0元"},
                {"接听资费：", "0.1/分钟"}, {"呼叫中心余额：", "0元"}, {"短信资费：", "0.1元/条"}, {"双向回拨资费：", "0.2/分钟"}, {"单向外呼资费：", "0.15/分钟"}};
        for (String[] n : named) {
            assertEquals(cost.toString(), n[1], cost.get(cost.indexOf(n[0]) + 1));
        }
        assertTrue(cost.get(cost.indexOf("开通时间：") + 1).matches("\\d{4}-\\d{2}-\\d{2}"));
        Screens.click(center, R.id.authentication_security_layout);
        TestApp.settle(200);
        assertTrue(Screens.texts(center).containsAll(Arrays.asList("已登记", "已验证", "已绑定")));
        Screens.click(center, R.id.function_list_layout);
        TestApp.settle(200);
        assertTrue(Screens.texts(center).containsAll(Arrays.asList("品牌铃音", "已开通", "分时段炫铃", "未开通")));
    }

    @Test
    public void aCompanyWithoutACallCentreNumberGetsAnEmptyCentre() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> org = store.newCompany("无号码公司", "");
        store.newUser(org, store.newDepartment((String) org.get("organizationId"), "部"), "无号", "Pass-1234").put("emailAddress", "no-400@example.com");
        Activity main = Screens.logIn(Screens.loginScreen(), "no-400@example.com", "Pass-1234");
        Activity center = TestApp.launch(new Intent(main, AccountCenterActivity.class));
        TestApp.settle(300);
        assertFalse(center.isFinishing());
        Screens.click(center, R.id.function_list_layout);
        assertEquals(Arrays.asList("费用信息", "账户安全", "功能列表"), Screens.texts(center).subList(Screens.texts(center).size() - 3, Screens.texts(center).size()));
    }
}
