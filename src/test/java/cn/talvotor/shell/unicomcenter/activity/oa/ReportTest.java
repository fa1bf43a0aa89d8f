package cn.talvotor.shell.unicomcenter.activity.oa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.report.SktOaCreateReportActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.report.SktOaReportActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: work reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    static Map<String, Object> reportBySummary(String summary) {
        for (Map<String, Object> r : Oa.store().rows(Store.REPORT)) if (summary.equals(r.get("summary"))) return r;
        return null;
    }

    /** The list's "+" menu, then the form of this kind ("写日报", "写周报", "写月报"). */
    static Activity form(Activity list, String kind) throws Exception {
        Oa.click(((CustomTopView) list.findViewById(R.id.m_top_view)).getRightImageLayout1());
        Oa.tap(Oa.popup(), kind);
        return Oa.next(list);
    }

    /** From the app grid: a day report saved as a draft on leaving, reopened from the list, sent to a colleague. */
    @Test
    public void dayReportDraftThenSubmit() throws Exception {
        Map<String, Object> boss = Oa.colleague("报告接收甲", "report-a@example.com");
        Activity list = Oa.open("report");
        assertEquals(SktOaReportActivity.class, list.getClass());
        Activity day = form(list, "写日报");
        assertEquals(SktOaCreateReportActivity.class, day.getClass());
        Oa.click(day, R.id.delete_draft_btn);
        assertEquals(day.getString(R.string.text_today_summary_can_not_null), Oa.toast());
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, -9);
        Oa.click(day, R.id.report_time_layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(100);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(when.getTime());
        assertEquals(date, Oa.text(day, R.id.report_time_tv));
        Oa.type(day, R.id.summary_input_et, "完成了接口联调");
        Oa.type(day, R.id.plan_input_et, "明天写测试");
        Oa.click(((CustomTopView) day.findViewById(R.id.m_top_view)).getLeftLayout());
        Oa.tap(Oa.popup(), "存草稿");
        TestApp.until(() -> reportBySummary("完成了接口联调") != null);
        Map<String, Object> draft = reportBySummary("完成了接口联调");
        assertEquals("0", String.valueOf(draft.get("status")));
        assertEquals("0", String.valueOf(draft.get("type")));

        Oa.resume(list);
        Oa.tap(list.findViewById(R.id.data_lv), Store.SEED_USER_NAME + "的日报 【" + date + "】");
        Activity again = Oa.next(list);
        TestApp.settle(500);
        AdapterView<?> users = (AdapterView<?>) again.findViewById(R.id.select_user_gv);
        Oa.tapRow(users, users.getAdapter().getCount() - 1);
        Oa.pickUser(again, "报告接收甲");
        Oa.click(again, R.id.delete_draft_btn);
        TestApp.until(() -> again.isFinishing());
        assertTrue(Oa.toast(), again.isFinishing());
        Map<String, Object> sent = reportBySummary("完成了接口联调");
        assertEquals(draft.get("reportId"), sent.get("reportId"));
        assertEquals("1", String.valueOf(sent.get("status")));
        assertTrue(((List<?>) sent.get("receivers")).contains(boss.get("userId")));
    }

    /** A week report, then a month report: each period as the form gives it, sent to a colleague. */
    @Test
    public void weekAndMonthReports() throws Exception {
        Map<String, Object> boss = Oa.colleague("报告接收乙", "report-b@example.com");
        Activity list = Oa.open("report");
        Activity week = form(list, "写周报");
        String period = Oa.text(week, R.id.report_time_tv);
        Oa.type(week, R.id.summary_input_et, "本周上线两个版本");
        Oa.type(week, R.id.plan_input_et, "下周整理文档");
        AdapterView<?> users = (AdapterView<?>) week.findViewById(R.id.select_user_gv);
        Oa.tapRow(users, users.getAdapter().getCount() - 1);
        Oa.pickUser(week, "报告接收乙");
        Oa.click(week, R.id.delete_draft_btn);
        Map<String, Object> w = reportBySummary("本周上线两个版本");
        assertEquals("1", String.valueOf(w.get("type")));
        assertEquals(period.split("～")[0], String.valueOf(w.get("beginTime")).substring(0, 10));
        assertEquals(period.split("～")[1], String.valueOf(w.get("endTime")).substring(0, 10));

        Activity month = form(list, "写月报");
        Oa.type(month, R.id.summary_input_et, "本月完成里程碑");
        Oa.type(month, R.id.plan_input_et, "下月开始二期");
        AdapterView<?> to = (AdapterView<?>) month.findViewById(R.id.select_user_gv);
        Oa.tapRow(to, to.getAdapter().getCount() - 1);
        Oa.pickUser(month, "报告接收乙");
        Oa.click(month, R.id.delete_draft_btn);
        Map<String, Object> m = reportBySummary("本月完成里程碑");
        assertEquals("2", String.valueOf(m.get("type")));
        assertTrue(String.valueOf(m.get("beginTime")).startsWith(new SimpleDateFormat("yyyy-MM-01").format(new java.util.Date())));
        assertTrue(((List<?>) m.get("receivers")).contains(boss.get("userId")));
    }

    static Map<String, Object> report(String by, int type, int status, String begin, String end, String summary, String... receivers) {
        Map<String, Object> r = new java.util.LinkedHashMap<>();
        r.put("createdBy", by);
        r.put("organizationId", Oa.orgId());
        r.put("type", type);
        r.put("status", status);
        r.put("beginTime", begin + " 00:00:00");
        r.put("endTime", end + " 00:00:00");
        r.put("summary", summary);
        r.put("plan", summary + "的计划");
        r.put("receivers", new java.util.ArrayList<>(java.util.Arrays.asList(receivers)));
        r.put("readBy", new java.util.ArrayList<String>());
        r.put("photoFileUrl", "");
        r.put("attachmentFileUrl", "");
        r.put("attachmentFileSize", "");
        r.put("createdOn", Store.now());
        r.put("modifiedOn", Store.now());
        return Oa.store().insert(Store.REPORT, r);
    }

    /** A sent report's unread reader: his cell shows whole in the detail's header, and a finger on it opens his page. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void unreadReaderOpensHisPage() throws Exception {
        Map<String, Object> reader = Oa.colleague("褚云舟", "report-d@example.com");
        report(Oa.adminId(), 0, 1, "2020-02-03", "2020-02-03", "待阅日报", (String) reader.get("userId"));
        Activity list = Oa.open("report");
        TestApp.until(() -> Oa.texts(list.findViewById(R.id.data_lv)).contains(Store.SEED_USER_NAME + "的日报 【2020-02-03】"));
        Oa.tap(list.findViewById(R.id.data_lv), Store.SEED_USER_NAME + "的日报 【2020-02-03】");
        Activity detail = Oa.next(list);
        AdapterView<?> unread = (AdapterView<?>) detail.findViewById(R.id.unread_user_gv);
        TestApp.until(() -> unread.getChildCount() == 1 && unread.isShown());
        android.view.View cell = unread.getChildAt(0);
        assertTrue("cell " + cell.getHeight() + " px high in a grid " + unread.getHeight() + " px high",
                cell.getHeight() > 0 && cell.getBottom() <= unread.getHeight());
        cn.talvotor.shell.unicomcenter.activity.Screens.finger(detail, "褚云舟");
        Intent opened = Oa.nextIntent(detail);
        assertEquals(cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        assertEquals("褚云舟", opened.getStringExtra("userName"));
    }

    /** Mine with a draft deleted; then those sent to me (read ones marked); then a search among them. */
    @Test
    public void listDeleteDraftKindsAndSearch() throws Exception {
        Map<String, Object> author = Oa.colleague("报告作者丙", "report-c@example.com");
        Map<String, Object> draft = report(Oa.adminId(), 0, 0, "2020-01-06", "2020-01-06", "待删草稿");
        Map<String, Object> toMe = report((String) author.get("userId"), 1, 1, "2020-01-06", "2020-01-12", "给管理员的周报", Oa.adminId());
        toMe.put("readBy", new java.util.ArrayList<>(java.util.Arrays.asList(Oa.adminId())));
        Activity list = Oa.open("report");
        android.view.View row = Oa.find(list.findViewById(R.id.data_lv), Store.SEED_USER_NAME + "的日报 【2020-01-06】");
        while (!(row.getParent() instanceof AdapterView)) row = (android.view.View) row.getParent();
        Oa.click(row.findViewById(R.id.delete_layout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> Oa.store().find(Store.REPORT, (String) draft.get("reportId")) == null);
        assertEquals(null, Oa.store().find(Store.REPORT, (String) draft.get("reportId")));

        Oa.click(((CustomTopView) list.findViewById(R.id.m_top_view)).getCenterLayout());
        Oa.tap(Oa.popup(), list.getString(R.string.submit_to_me_report));
        TestApp.until(() -> Oa.texts(list.findViewById(R.id.data_lv)).contains("报告作者丙的周报 【2020-01-06】至【2020-01-12】") && Oa.texts(list.findViewById(R.id.data_lv)).contains("已阅"));
        List<String> mine = Oa.texts(list.findViewById(R.id.data_lv));
        assertTrue(mine.toString(), mine.contains("报告作者丙的周报 【2020-01-06】至【2020-01-12】") && mine.contains("已阅"));
        android.view.View sent = Oa.find(list.findViewById(R.id.data_lv), "报告作者丙的周报 【2020-01-06】至【2020-01-12】");
        while (sent.getId() != R.id.swipe_layout) sent = (android.view.View) sent.getParent();
        android.graphics.Bitmap seen = android.graphics.Bitmap.createBitmap(sent.getWidth(), sent.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        sent.draw(new android.graphics.Canvas(seen));
        android.graphics.Bitmap without = android.graphics.Bitmap.createBitmap(sent.getWidth(), sent.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        sent.findViewById(R.id.delete_layout).setVisibility(android.view.View.INVISIBLE);
        sent.draw(new android.graphics.Canvas(without));
        sent.findViewById(R.id.delete_layout).setVisibility(android.view.View.VISIBLE);
        assertTrue("the closed row shows its hidden 删除", seen.sameAs(without)); // the row's ground covers it

        Oa.click(list, R.id.common_create);
        Activity search = Oa.next(list);
        android.widget.TextView key = (android.widget.TextView) search.findViewById(R.id.search_edit);
        key.setText("给管理员");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        TestApp.until(() -> Oa.texts(search.findViewById(android.R.id.list)).contains("报告作者丙的周报 【2020-01-06】至【2020-01-12】") && Oa.texts(search.findViewById(android.R.id.list)).contains("已阅"));
        List<String> found = Oa.texts(search.findViewById(android.R.id.list));
        assertTrue(found.toString(), found.contains("报告作者丙的周报 【2020-01-06】至【2020-01-12】") && found.contains("已阅"));

        Oa.tap(list.findViewById(R.id.data_lv), "报告作者丙的周报 【2020-01-06】至【2020-01-12】");
        Activity detail = Oa.next(list);
        TestApp.settle(500);
        Oa.type(detail, R.id.send_comment_et, "周报已收到");
        Oa.tap(detail, "发送");
        assertEquals(detail.getString(R.string.text_add_comment_success), Oa.toast());
        Map<String, Object> comment = Oa.store().rows(standin.server.OaApi.REPORT_COMMENT).get(0);
        assertEquals(toMe.get("reportId"), comment.get("objectId"));
        assertEquals("周报已收到", comment.get("content"));
    }

    /** In the filter panel, by finger: 日期 本周, then 类型 周报 picked and picked again: the 周报 chip goes and the 本周 chip, of the same value (1) in another field, stays. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void unpickedTypeTakesOffItsOwnChip() throws Exception {
        Activity list = Oa.open("report");
        cn.talvotor.shell.unicomcenter.activity.Screens.finger(list, list.findViewById(R.id.common_filter_desc));
        android.view.View panel = list.findViewById(R.id.filter_pop);
        android.view.View chips = list.findViewById(R.id.filter_condition_rv);
        cn.talvotor.shell.unicomcenter.activity.Screens.finger(list, Oa.find(panel, "日期"));
        cn.talvotor.shell.unicomcenter.activity.Screens.finger(list, Oa.find(panel, "本周"));
        cn.talvotor.shell.unicomcenter.activity.Screens.finger(list, Oa.find(panel, "类型"));
        cn.talvotor.shell.unicomcenter.activity.Screens.finger(list, Oa.find(panel, "周报"));
        assertTrue(Oa.texts(chips).toString(), Oa.texts(chips).containsAll(java.util.Arrays.asList("本周", "周报")));
        cn.talvotor.shell.unicomcenter.activity.Screens.finger(list, Oa.find(panel, "周报"));
        List<String> left = Oa.texts(chips);
        assertTrue(left.toString(), left.contains("本周") && !left.contains("周报"));
    }
}
