package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.CallCenterActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.CRMDashBoardActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.SolutionListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The call centre (from the home page), the dashboard and the solutions (from the app grid). */
@RunWith(RobolectricTestRunner.class)
public class OtherModulesTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
        Crm.menu("callCenter", "呼叫中心", false);
        Crm.menu("Analysis", "数据分析", false);
        Crm.menu("Solution", "行业方案", false);
    }

    @Test
    public void callCentreRecords() throws Exception {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        Crm.record("CallRecord", "direction", "0", "startTime", month + "-03 10:00:00", "duration", "95",
                "phone", "02187654321", "areaDesc", "上海", "playUrl", "");
        Activity calls = Crm.openFromHome("呼叫中心");
        assertEquals(CallCenterActivity.class, calls.getClass());
        TestApp.until(() -> Crm.texts(calls).toString().contains("02187654321"));
        assertTrue(Crm.texts(calls).toString(), Crm.texts(calls).toString().contains("02187654321"));
    }

    /** Scrolled to its end and its footer tapped, the list keeps its first twenty calls and shows the next ones below. */
    @Test
    public void callCentreLoadsMoreBelowTheFirstPage() throws Exception {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (int i = 10; i < 35; i++) {
            Crm.record("CallRecord", "direction", "0", "startTime", month + "-01 08:" + i + ":00", "duration", "30",
                    "phone", "021000000" + i, "areaDesc", "上海", "playUrl", "");
        }
        Activity calls = Crm.openFromHome("呼叫中心");
        TestApp.until(() -> Crm.texts(calls).toString().contains("02100000034"));
        android.widget.ListView list = (android.widget.ListView) calls.findViewById(R.id.list_view);
        // down to the list's end, then a tap on its footer
        for (int i = 0; i < 8 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            Crm.layout(calls.getWindow().getDecorView());
            TestApp.drag(list, 0, -600);
        }
        Crm.layout(calls.getWindow().getDecorView());
        TestApp.touch(list.getChildAt(list.getChildCount() - 1));
        TestApp.until(() -> rows(list) > 20);
        assertTrue("rows: " + rows(list), rows(list) > 20);
    }

    private static int rows(android.widget.ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void dashboardChart() throws Exception {
        Crm.record("Account", "accountName", "看板客户");
        Activity board = Crm.open("Analysis");
        assertEquals(CRMDashBoardActivity.class, board.getClass());
        Crm.settle(800);
        Crm.tap(board, "客户分析");
        Activity elements = Crm.next(board);
        Crm.settle(800);
        Crm.tap(elements, "客户行业分布");
        Activity chart = Crm.next(elements);
        TestApp.until(() -> Crm.texts(chart).contains("互联网"));
        assertTrue(Crm.texts(chart).toString(), Crm.texts(chart).contains("互联网"));
    }

    /** The chart's filter: industry = 金融 leaves only the finance accounts in the industry pie. */
    @Test
    public void dashboardFilter() throws Exception {
        Crm.record("Account", "accountName", "看板金融客户", "industry", "2");
        Activity chart = industryChart();
        Crm.click(chart, R.id.common_right_layout);
        Activity filter = Crm.next(chart);
        Crm.settle(800);
        Crm.click(filter, R.id.btn_add);
        android.view.ViewGroup conditions = (android.view.ViewGroup) filter.findViewById(R.id.condition_list);
        Crm.layout(filter.getWindow().getDecorView());
        Crm.click(conditions.getChildAt(0).findViewById(R.id.single_item_rl));
        Crm.tap(Crm.popup(), "行业");
        Crm.settle(500);
        Crm.layout(filter.getWindow().getDecorView());
        Crm.click(conditions.getChildAt(0).findViewById(R.id.select_value_rl3));
        Crm.settle(800);
        Crm.tap(Crm.popup(), "金融");
        Crm.click(filter, R.id.common_right_layout);
        Crm.back(chart, filter);
        lecho.lib.hellocharts.view.PieChartView pie = (lecho.lib.hellocharts.view.PieChartView) chart.findViewById(R.id.pie_chart);
        float finance = 0, others = 0;
        for (lecho.lib.hellocharts.model.SliceValue v : pie.getPieChartData().getValues()) {
            if (String.valueOf(v.getLabelAsChars()).contains("金融")) finance += v.getValue();
            else others += v.getValue();
        }
        assertTrue(finance >= 1);
        assertEquals(0f, others, 0f);
    }

    /** 看板 -> 客户分析 -> 客户行业分布: the industry chart. */
    private static Activity industryChart() throws Exception {
        Activity board = Crm.open("Analysis");
        Crm.settle(800);
        Crm.tap(board, "客户分析");
        Activity elements = Crm.next(board);
        Crm.settle(800);
        Crm.tap(elements, "客户行业分布");
        Activity chart = Crm.next(elements);
        Crm.settle(1000);
        return chart;
    }

    /** Each condition keeps the value typed into it while the list scrolls and reuses its rows. */
    @Test
    public void dashboardFilterValuesStayWithTheirConditionsOnScroll() throws Exception {
        Activity chart = industryChart();
        Crm.click(chart, R.id.common_right_layout);
        Activity filter = Crm.next(chart);
        Crm.settle(800);
        for (int i = 0; i < 12; i++) {
            Crm.click(filter, R.id.btn_add);
        }
        View conditions = filter.findViewById(R.id.condition_list);
        Crm.layout(filter.getWindow().getDecorView());
        Crm.type(filter, R.id.value_ev, "第一个条件的值");
        // down to the last conditions (the first row's view is taken for one of them), and back
        for (int dy : new int[]{-800, -800, 800, 800}) {
            TestApp.drag(conditions, 0, dy);
        }
        assertEquals("第一个条件的值", Crm.text(filter, R.id.value_ev));
    }

    @Test
    public void solutionsBrowseSearchAndRead() throws Exception {
        Crm.record("Solution", "title", "制造业方案", "content", "制造业的客户管理办法", "tags", "制造", "createdOn", "2024-05-01 10:00:00");
        Crm.record("Solution", "title", "零售业方案", "content", "零售业的客户管理办法", "tags", "零售", "createdOn", "2024-05-02 10:00:00");
        Activity list = Crm.open("Solution");
        assertEquals(SolutionListActivity.class, list.getClass());
        TestApp.until(() -> Crm.texts(list).contains("零售业方案"));
        assertTrue(Crm.texts(list).toString(), Crm.texts(list).contains("零售业方案"));
        android.widget.TextView key = (android.widget.TextView) list.findViewById(R.id.search_input_et);
        key.setText("制造");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        TestApp.until(() -> !Crm.texts(list).contains("零售业方案") && Crm.texts(list).contains("制造业方案"));
        assertTrue(!Crm.texts(list).contains("零售业方案"));
        Crm.tap(list.findViewById(R.id.announcement_lv), "制造业方案");
        Activity read = Crm.next(list);
        TestApp.until(() -> Crm.texts(read).contains("制造业方案"));
        assertTrue(Crm.texts(read).contains("制造业方案"));
        android.webkit.WebView page = (android.webkit.WebView) read.findViewById(R.id.solution_detail_webview);
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("制造业的客户管理办法"));
    }
}
