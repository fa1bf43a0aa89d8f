package cn.talvotor.shell.unicomcenter.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import standin.server.MessageApi;
import standin.server.Req;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: the home page, editing its modules and shortcuts, opening functions from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Logs in as a new user of a new company 30 days old, with an approval waiting for him. */
    static Activity homeOfNewCompany(String company, String mail) throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> org = store.newCompany(company, "");
        org.put("createdOn", Store.format(new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000 - 3600 * 1000)));
        Map<String, Object> dept = store.newDepartment((String) org.get("organizationId"), "销售部");
        Map<String, Object> boss = store.newUser(org, dept, "老板", "Pass-1234");
        Map<String, Object> me = store.newUser(org, dept, "员工", "Pass-1234");
        me.put("emailAddress", mail);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("organizationId", org.get("organizationId"));
        a.put("createdBy", boss.get("userId"));
        a.put("approverId", me.get("userId"));
        a.put("finished", "0");
        a.put("systemTypeCode", "1");
        a.put("subTypeCode", "1");
        a.put("createdOn", Store.now());
        store.insert(Store.APPROVAL, a);
        return Screens.logIn(Screens.loginScreen(), mail, "Pass-1234");
    }

    private static Intent forResult;

    /** Opens the screen a tap started for a result. */
    static Activity openForResult(Activity from) throws Exception {
        forResult = null;
        for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode != -1 && forResult == null) forResult = next.intent;
        }
        Shadows.shadowOf(from).getNextStartedActivity();
        return TestApp.launch(forResult);
    }

    /** Hands the finished screen's result back, as the system does. */
    static void returnResult(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        Shadows.shadowOf(from).receiveResult(forResult, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        TestApp.settle(300);
    }

    /** An approval from someone the contact cache doesn't hold (yet): the card shows it without a name. */
    @Test
    public void toDoFromAnUncachedColleague() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> other = store.newCompany("外部公司", "");
        Map<String, Object> stranger = store.newUser(other, store.newDepartment((String) other.get("organizationId"), "外部部"), "外人", "Pass-1234");
        Map<String, Object> me = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("organizationId", me.get("organizationId"));
        a.put("createdBy", stranger.get("userId"));
        a.put("approverId", me.get("userId"));
        a.put("finished", "0");
        a.put("systemTypeCode", "1");
        a.put("subTypeCode", "1");
        a.put("createdOn", Store.now());
        store.insert(Store.APPROVAL, a);
        try {
            Activity main = Screens.mainScreen();
            assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("的审批 通用审批[" + Store.now().substring(0, 10) + "]"));
        } finally {
            store.delete(Store.APPROVAL, (String) a.get("approvalId"));
        }
    }

    @Test
    public void homeShowsToDoCardsAndServedDays() throws Exception {
        Activity main = homeOfNewCompany("首页测试公司", "home-a@example.com");
        List<String> home = Screens.texts(main);
        assertTrue(home.toString(), home.containsAll(Arrays.asList("客户信息管理已为您服务30天", "待我审批", "老板的审批 通用审批[" + Store.now().substring(0, 10) + "]")));
        // a card's entry opens the record
        Screens.clickText(main, "老板的审批 通用审批[" + Store.now().substring(0, 10) + "]");
        assertTrue(Screens.started(main).getComponent().getClassName().contains("Approval"));
    }

    @Test
    public void editingModulesRebuildsTheHomePage() throws Exception {
        Activity main = homeOfNewCompany("模块测试公司", "home-b@example.com");
        assertTrue(Screens.texts(main).contains("待我审批"));
        Screens.clickText(main, "编辑首页");
        Activity edit = openForResult(main);
        assertEquals(HomeEditPluginActivity.class, edit.getClass());
        RecyclerView shown = (RecyclerView) edit.findViewById(R.id.model_selected_rv);
        Screens.row(shown, R.id.item_name, "待我审批").findViewById(R.id.delect_iv).performClick();
        Screens.click(edit, R.id.common_right_text);
        returnResult(main, edit);
        assertFalse(Screens.texts(main).contains("待我审批"));
    }

    @Test
    public void homeShortcutsAreAtMostSevenAndOpenTheirFunction() throws Exception {
        Activity main = homeOfNewCompany("应用测试公司", "home-c@example.com");
        Screens.clickText(main, "更多");
        Activity edit = openForResult(main);
        assertEquals(HomeAppEditActivity.class, edit.getClass());
        RecyclerView shown = (RecyclerView) edit.findViewById(R.id.model_selected_rv);
        RecyclerView others = (RecyclerView) edit.findViewById(R.id.model_toSelect_rv);
        assertEquals(7, shown.getAdapter().getItemCount());
        Screens.row(others, R.id.item_name, "文档").findViewById(R.id.add_iv).performClick();
        assertEquals("最多添加7个应用", ShadowToast.getTextOfLatestToast());
        Screens.row(shown, R.id.item_name, "日历").findViewById(R.id.delect_iv).performClick();
        Screens.row(others, R.id.item_name, "文档").findViewById(R.id.add_iv).performClick();
        Screens.click(edit, R.id.common_right_text);
        returnResult(main, edit);
        List<String> home = Screens.texts(main);
        assertTrue(home.contains("文档") && !home.contains("日历"));
        Screens.clickText(main, "文档");
        assertTrue(Screens.started(main).getComponent().getClassName().endsWith("RepositoryListActivity"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oaShortcutsAddedInTheEditorOpenTheirScreens() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> exchange = store.insert("GoldExchange", Req.map("organizationId", admin.get("organizationId"),
                "approverId", admin.get("userId"), "actionUserName", "兑换人乙", "descrition", "首页保温杯", "status", "0",
                "photoFileUrl", "/" + store.saveFile("cup.png", "image/png", new byte[]{1, 2, 3}).id + "/cup.png"));
        MessageApi.notify(store, (String) admin.get("userId"), Req.map("msgType", "1", "content", "兑换人乙兑换首页保温杯",
                "entityName", "GoldExchange", "entityLabel", "金币兑换", "relatedId", exchange.get("logId"), "appointTime", System.currentTimeMillis()));
        Activity main = Screens.mainScreen();
        Screens.clickText(main, "更多");
        Activity edit = openForResult(main);
        RecyclerView shown = (RecyclerView) edit.findViewById(R.id.model_selected_rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = shown.getAdapter();
        while (adapter.getItemCount() > 2) {
            RecyclerView.ViewHolder first = adapter.createViewHolder(shown, adapter.getItemViewType(0));
            adapter.bindViewHolder(first, 0);
            first.itemView.findViewById(R.id.delect_iv).performClick();
        }
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("审批", "OaApprovalActivity");
        screens.put("任务", "MainWorkActivity");
        screens.put("工作报告", "SktOaReportActivity");
        screens.put("公告", "SktAnnouncementListActivity");
        screens.put("通知", "MyMessageActivity");
        for (String name : screens.keySet()) {
            Screens.row((RecyclerView) edit.findViewById(R.id.model_toSelect_rv), R.id.item_name, name).findViewById(R.id.add_iv).performClick();
        }
        Screens.click(edit, R.id.common_right_text);
        returnResult(main, edit);
        Intent opened = null;
        for (Map.Entry<String, String> e : screens.entrySet()) {
            Screens.clickText(main, e.getKey());
            opened = Screens.started(main);
            assertTrue(e.getKey() + " opened " + opened.getComponent(), opened.getComponent().getClassName().endsWith(e.getValue()));
        }
        // 通知 -> the to-do events -> the gold exchange waiting for the user
        Activity messages = TestApp.launch(opened);
        Screens.click(messages, R.id.my_message_todo_layout);
        Activity todo = TestApp.launch(Screens.started(messages));
        TestApp.settle(500);
        Screens.texts(todo); // lays the list out as the screen shows it
        Screens.clickText(todo, "兑换人乙兑换首页保温杯");
        Activity approval = TestApp.launch(Screens.started(todo));
        assertTrue(Screens.texts(approval).toString(), Screens.texts(approval).containsAll(Arrays.asList("首页保温杯", "兑换人乙")));
        Screens.click(approval, R.id.exchange_msg_activity_refuse_btn); // agreeing: PickersTest
        TestApp.until(() -> "2".equals(exchange.get("status")));
        assertEquals("2", exchange.get("status"));
        assertTrue(Screens.texts(approval).contains("已拒绝"));
    }

    @Test
    public void choosingTheWeatherCityKeepsItInTheHistory() throws Exception {
        Activity main = Screens.mainScreen();
        Screens.click(main, R.id.location_layout);
        Activity address = openForResult(main);
        assertEquals(AddressActivity.class, address.getClass());
        Screens.clickText(address, "搜索");
        assertTrue(address.findViewById(R.id.search_input_et).isShown());
        Screens.type(address, R.id.search_input_et, "杭州");
        TestApp.settle(200);
        Screens.clickText(address, "杭州");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        returnResult(main, address);
        assertTrue(Screens.texts(main).contains("杭州"));
        assertEquals("[\"杭州\"]", ShareUtils.getSingleData(main, "location"));
        assertTrue(Screens.texts(main).toString(), TestApp.until(() -> Screens.texts(main).contains("15℃")) && Screens.texts(main).contains("小雨"));
    }

    /** The live weather of the position's city. */
    @Test
    public void homeShowsTheWeatherOfThePosition() throws Exception {
        System.setProperty("app.location", "31.2304,121.4737,上海市黄浦区人民广场");
        try {
            Activity main = Screens.mainScreen();
            assertTrue(Screens.texts(main).toString(), TestApp.until(() -> Screens.texts(main).contains("18℃")) && Screens.texts(main).containsAll(Arrays.asList("多云", "上海市")));
            int image = main.findViewById(R.id.weather_img).getWidth(); // its picture, not a bar across the screen
            assertTrue("weather image " + image + " px wide", image > 1 && image < main.getWindow().getDecorView().getWidth() / 2);
        } finally {
            System.clearProperty("app.location");
        }
    }


    @Test
    public void dashboardCardShowsTheSalesFiguresOfThePeriod() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> org = store.newCompany("看板测试公司", "");
        Map<String, Object> me = store.newUser(org, store.newDepartment((String) org.get("organizationId"), "销售部"), "销售", "Pass-1234");
        me.put("emailAddress", "dash-a@example.com");
        Calendar newYear = Calendar.getInstance();
        newYear.set(newYear.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 1);
        for (Date created : new Date[]{new Date(), newYear.getTime()}) {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("organizationId", org.get("organizationId"));
            account.put("owningUser", me.get("userId"));
            account.put("accountName", "看板客户" + created.getTime());
            account.put("createdOn", Store.format(created));
            store.insert("Account", account);
        }
        Activity main = Screens.logIn(Screens.loginScreen(), "dash-a@example.com", "Pass-1234");
        TextView newAccounts = (TextView) main.findViewById(R.id.table_row_one_content);
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY ? "2" : "1", newAccounts.getText().toString());
        assertTrue(Screens.texts(main).contains("新增客户")); // laid out as a person sees it: the card's title and number have room
        assertTrue("the count is " + newAccounts.getHeight() + " px high", newAccounts.getHeight() > 0 && main.findViewById(R.id.table_row_one_title).getHeight() > 0);
        Screens.click(main, R.id.this_year);
        TestApp.until(() -> "2".equals(((TextView) main.findViewById(R.id.table_row_one_content)).getText().toString()));
        assertEquals("2", ((TextView) main.findViewById(R.id.table_row_one_content)).getText().toString());
    }
}
