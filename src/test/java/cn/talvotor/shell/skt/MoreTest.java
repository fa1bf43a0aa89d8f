package cn.talvotor.shell.skt;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.kehutong.shell.R;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import standin.server.SktApi;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: the boss's "更多" tab: reports, bills, the recording switch and the centre settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** A pie chart's slices: label to value. */
    private static Map<String, Float> pie(PieChartView chart) {
        Map<String, Float> out = new java.util.LinkedHashMap<>();
        for (SliceValue v : chart.getPieChartData().getValues()) out.put(new String(v.getLabelAsChars()), v.getValue());
        return out;
    }

    @Test
    public void reportsAndBills() throws Exception {
        String no = "4000300001";
        Skt.company("报表测试公司", no, "more-a@example.com");
        Map<String, Object> seat = Skt.seat(no, "钱坐席", "4001", "13944440001");
        Store st = Skt.store();
        SktApi.recordCall(st, no, SktApi.RECEIVED, "02088880001", (String) seat.get("sitId"), Store.now(), 120, null);
        SktApi.recordCall(st, no, SktApi.MISSED, "02566660002", "", Store.now(), 0, null);
        SktApi.recordCall(st, no, SktApi.OUTGOING, "02988880003", (String) seat.get("sitId"), Store.now(), 150, null);
        SktApi.recharge(st, no, "center", Store.now().substring(0, 10), "500.00", "网银");
        SktApi.recharge(st, no, "package", Store.now().substring(0, 10), "1200.00", "套餐");
        SktHomeActivity home = Skt.home("more-a@example.com");
        Skt.tab(home, "更多");
        assertTrue(Screens.texts(home).containsAll(Arrays.asList("统计报表", "账单中心", "中心设置", "设置")));

        Screens.clickText(home, "统计报表");
        Activity reports = Skt.next(home);
        List<String> shown = Skt.shown(reports);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("本年", Store.now().substring(0, 7), "1次", "100%")));
        Skt.click(reports.findViewById(R.id.report_radio_seat_bt));
        shown = Skt.shown(reports);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("钱坐席", "1次")));
        Skt.click(((cn.talvotor.shell.unicomcenter.widget.CustomTopView) reports.findViewById(R.id.common_topview)).getCenterLayout());
        Skt.popupPick(R.id.data_lv, "本月");
        shown = Skt.shown(reports);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("本月", "钱坐席", "1次")));

        // bills: the centre's costs (an outgoing call of 3 minutes), its recharges, the package's minutes
        Skt.leave(reports);
        Screens.clickText(home, "账单中心");
        Activity bills = Skt.next(home);
        assertEquals(0.3f, pie((PieChartView) bills.findViewById(R.id.pie_chart)).get("100.0%"), 0.001f);
        assertEquals(0.3f, ((LineChartView) bills.findViewById(R.id.line_chart)).getLineChartData().getLines().get(0).getValues().get(0).getY(), 0.001f);
        Skt.click(((CustomTopView) bills.findViewById(R.id.common_topview)).getCenterLayout());
        Skt.popupPick(R.id.data_lv, "联络中心-充值");
        assertEquals("[[今天, 时间：" + Store.now().substring(0, 10) + ", 金额：500.00元]]", Skt.rows(bills, R.id.recharge_list_view).toString());
        Skt.click(((CustomTopView) bills.findViewById(R.id.common_topview)).getCenterLayout());
        Skt.popupPick(R.id.data_lv, "400套餐-消费");
        assertEquals("{100.0%=2.0}", pie((PieChartView) bills.findViewById(R.id.pie_chart)).toString());
        Skt.click(((CustomTopView) bills.findViewById(R.id.common_topview)).getCenterLayout());
        Skt.popupPick(R.id.data_lv, "400套餐-充值");
        assertEquals("[[今天, 时间：" + Store.now().substring(0, 10) + ", 金额：1200.00元]]", Skt.rows(bills, R.id.recharge_list_view).toString());
    }

    /** 统计报表's tabs: 日期 坐席 时段 地区 stand in one row at the foot; a finger on one colours its word alone. 坐席's and 地区's rows show name, bar, count and share. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void reportTabsStandInOneRowAndTheChosenIsColoured() throws Exception {
        Skt.company("报表页签公司", "4000300006", "more-f@example.com");
        Map<String, Object> seat = Skt.seat("4000300006", "孙坐席", "4001", "13944440006");
        SktApi.recordCall(Skt.store(), "4000300006", SktApi.RECEIVED, "02088880006", (String) seat.get("sitId"), Store.now(), 60, null);
        SktApi.recordCall(Skt.store(), "4000300006", SktApi.OUTGOING, "02088880007", (String) seat.get("sitId"), Store.now(), 60, null);
        SktHomeActivity home = Skt.home("more-f@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "统计报表");
        Activity reports = Skt.next(home);
        Skt.shown(reports);
        int[] ids = {R.id.report_text_date, R.id.report_text_seat, R.id.report_text_time, R.id.report_text_location};
        String[] words = {"日期", "坐席", "时段", "地区"};
        int[] first = new int[2];
        reports.findViewById(ids[0]).getLocationOnScreen(first);
        int right = 0;
        for (int i = 0; i < ids.length; i++) {
            android.widget.TextView word = (android.widget.TextView) reports.findViewById(ids[i]);
            int[] at = new int[2];
            word.getLocationOnScreen(at);
            assertEquals(words[i], word.getText().toString());
            assertEquals(words[i] + " in the row of 日期", first[1], at[1]);
            assertTrue(words[i] + " right of the word before it: x=" + at[0], at[0] >= right);
            assertTrue(words[i] + " at the foot: y=" + at[1], at[1] > 1280 * 3 / 4);
            right = at[0] + word.getWidth();
        }
        reportRowShows(reports, Store.now().substring(0, 7)); // 日期 starts on the year, a row a month
        Skt.tap(reports.findViewById(R.id.report_radio_seat_bt));
        int blue = reports.getResources().getColor(R.color.oa_text_blue_38);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(words[i], i == 1, ((android.widget.TextView) reports.findViewById(ids[i])).getCurrentTextColor() == blue);
        }
        assertEquals(1, ((android.support.v4.view.ViewPager) reports.findViewById(R.id.viewPager)).getCurrentItem());
        reportRowShows(reports, "孙坐席");
        Skt.tap(reports.findViewById(R.id.report_radio_location_bt));
        reportRowShows(reports, "广东");
    }

    /** The row named name once the pager has slid to its page (frames drawn): its name, bar, count and share each on screen with a size, inside the row; the bar horizontal. */
    private static void reportRowShows(Activity reports, String name) {
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Skt.shown(reports);
            reports.getWindow().getDecorView().draw(frame);
        }
        View row = Screens.find(reports.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.graphics.Rect in = new android.graphics.Rect(), at = new android.graphics.Rect();
        row.getGlobalVisibleRect(in);
        for (int id : new int[]{R.id.report_item_tv_name, R.id.progressbar, R.id.num_text, R.id.percent_num}) {
            View v = row.findViewById(id);
            assertTrue(name + "'s " + reports.getResources().getResourceEntryName(id) + " " + v.getWidth() + "x" + v.getHeight() + " in a row at " + in,
                    v.getGlobalVisibleRect(at) && at.width() == v.getWidth() && at.height() == v.getHeight() && !at.isEmpty() && in.contains(at));
        }
        android.widget.ProgressBar bar = (android.widget.ProgressBar) row.findViewById(R.id.progressbar);
        assertTrue("the bar " + bar.getWidth() + "x" + bar.getHeight(), !bar.isIndeterminate() && bar.getWidth() > bar.getHeight());
    }

    /** The recording switch: on mobile data a recording is not played while "Wi-Fi only" is on. */
    @Test
    public void recordingsOnlyOnWifi() throws Exception {
        String no = "4000300002";
        Skt.company("试听测试公司", no, "more-b@example.com");
        SktApi.recordCall(Skt.store(), no, SktApi.RECEIVED, "02088880002", "", Store.now(), 30, "RIFF".getBytes());
        ConnectivityManager cm = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        SktHomeActivity home = Skt.home("more-b@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "设置");
        Activity setting = Skt.next(home);
        Skt.click(setting.findViewById(R.id.listen_layout));
        Skt.leave(setting);

        Skt.tab(home, "话单");
        View row = Skt.row(home, android.R.id.list, "02088880002");
        Skt.click(row.findViewById(R.id.show_hide_bt));
        Skt.click(row.findViewById(R.id.play_operation_layout));
        assertEquals("仅在wifi网络下才能试听录音,您可以在设置中修改试听状态", Skt.toast());
    }

    private static Map<String, Object> sms(Store st, String no, String type) {
        for (Map<String, Object> x : st.rows(SktApi.SMS)) if (no.equals(x.get("number")) && type.equals(String.valueOf(x.get("smsType")))) return x;
        throw new AssertionError("no SMS setting " + type);
    }

    /** 设置 and 中心设置 open under a title bar that names them, and its back image returns. */
    @Test
    public void settingScreensHaveTitleAndBack() throws Exception {
        Skt.company("标题测试公司", "4000300005", "more-e@example.com");
        SktHomeActivity home = Skt.home("more-e@example.com");
        Skt.tab(home, "更多");
        Object[][] screens = {{"设置", R.id.listen_layout}, {"中心设置", R.id.message_layout}};
        for (Object[] s : screens) {
            Screens.clickText(home, (String) s[0]);
            Activity screen = Skt.next(home);
            assertEquals(s[0], Skt.shown(screen).get(0));
            android.graphics.Rect title = new android.graphics.Rect(), row = new android.graphics.Rect();
            screen.findViewById(R.id.common_center_text).getGlobalVisibleRect(title);
            screen.findViewById((Integer) s[1]).getGlobalVisibleRect(row);
            assertTrue(title.bottom <= row.top);
            Skt.click(screen.findViewById(R.id.common_left_layout));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void centreSettings() throws Exception {
        String no = "4000300003";
        Skt.company("设置测试公司", no, "more-c@example.com");
        Store st = Skt.store();
        SktHomeActivity home = Skt.home("more-c@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "中心设置");
        Activity centre = Skt.next(home);

        // SMS after hang-up: a template, sent on Monday and Tuesday
        Screens.clickText(centre, "短信设置");
        Activity sms = Skt.next(centre);
        CustomTopView top = (CustomTopView) sms.findViewById(R.id.common_topview);
        Skt.click(top.getRightLayout());
        Skt.click(sms.findViewById(R.id.sms_layout));
        Activity templates = Skt.next(sms);
        Skt.tapRow(templates, android.R.id.list, "感谢您的来电，我们将竭诚为您服务。");
        Skt.click(((CustomTopView) templates.findViewById(R.id.common_topview)).getRightLayout());
        Skt.back(templates);
        Skt.click(sms.findViewById(R.id.send_time_layout));
        Activity days = Skt.next(sms);
        Skt.tapRow(days, android.R.id.list, "周一");
        Skt.tapRow(days, android.R.id.list, "周二");
        Skt.click(((CustomTopView) days.findViewById(R.id.common_topview)).getRightLayout());
        Skt.back(days);
        Skt.click(top.getRightLayout());
        Map<String, Object> hangUp = sms(st, no, "0");
        assertEquals("感谢您的来电，我们将竭诚为您服务。", hangUp.get("templateContent"));
        assertEquals("1,1,0,0,0,0,0", hangUp.get("week"));

        // SMS after a missed call goes to a phone, checked first
        Skt.click(top.getCenterLayout());
        Skt.popupPick(R.id.data_lv, "漏接短信");
        Skt.click(top.getRightLayout());
        Screens.type(sms, R.id.number_phones, "1391111");
        Skt.click(top.getRightLayout());
        assertEquals("请输入正确的手机号码", Skt.toast());
        Screens.type(sms, R.id.number_phones, "13955550003");
        Skt.click(sms.findViewById(R.id.send_time_layout));
        days = Skt.next(sms);
        Skt.tapRow(days, android.R.id.list, "周三");
        Skt.click(((CustomTopView) days.findViewById(R.id.common_topview)).getRightLayout());
        Skt.back(days);
        Skt.click(top.getRightLayout());
        assertEquals("13955550003", sms(st, no, "1").get("phone"));
        Skt.leave(sms);
        // the hang-up strategy is read back when the screen opens again
        Screens.clickText(centre, "短信设置");
        sms = Skt.next(centre);
        assertEquals(Arrays.asList("发送时间", "周一,周二"), Skt.texts((View) sms.findViewById(R.id.send_time).getParent()));
        assertEquals("发送频率", Skt.texts((View) sms.findViewById(R.id.frency_view).getParent()).get(0));
        Skt.leave(sms);

        // black list: added with its checks, then deleted
        Screens.clickText(centre, "黑白名单");
        Activity roster = Skt.next(centre);
        Skt.click(roster.findViewById(R.id.common_right_image_layout1));
        Activity add = Skt.next(roster);
        CustomTopView addTop = (CustomTopView) add.findViewById(R.id.common_topview);
        Skt.click(addTop.getRightLayout());
        assertEquals("请输入号码", Skt.toast());
        Screens.type(add, R.id.roster_phones_edit, "0201234567890123");
        Skt.click(addTop.getRightLayout());
        assertEquals("请输入正确的号码", Skt.toast());
        Screens.type(add, R.id.roster_phones_edit, "02012345678");
        Screens.type(add, R.id.remark_edit, "骚扰电话");
        Skt.click(addTop.getRightLayout());
        assertTrue(add.isFinishing());
        Skt.leave(add);
        Skt.resume(roster);
        assertTrue(Skt.rows(roster, android.R.id.list).toString().contains("02012345678"));
        ((cn.talvotor.shell.unicomcenter.widget.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener) roster).onMenuItemClick(0, null, 0);
        assertEquals("确定删除此号码?", Skt.alert());
        Skt.confirm();
        boolean left = false;
        for (Map<String, Object> x : st.rows(SktApi.ROSTER)) left |= "02012345678".equals(x.get("phone"));
        assertTrue(!left && Skt.rows(roster, android.R.id.list).isEmpty());
        Skt.leave(roster);

        // outbound route: the internet line
        Screens.clickText(centre, "外呼路由");
        Activity routes = Skt.next(centre);
        Skt.click(((CustomTopView) routes.findViewById(R.id.common_topview)).getRightLayout());
        Skt.click(routes.findViewById(R.id.choose_single_line));
        Skt.click(((CustomTopView) routes.findViewById(R.id.common_topview)).getRightLayout());
        assertEquals("intnet", SktApi.centreOf(st, st.organization((String) st.userByAccount("more-c@example.com").get("organizationId"))).get("circuit"));
    }

    @Test
    public void ringBackTones() throws Exception {
        String no = "4000300004";
        Map<String, Object> boss = Skt.company("炫铃测试公司", no, "more-d@example.com");
        Store st = Skt.store();
        Map<String, Object> centreRecord = SktApi.centreOf(st, st.organization((String) boss.get("organizationId")));
        centreRecord.put("ringtoneStatus", 0);
        SktHomeActivity home = Skt.home("more-d@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "中心设置");
        Activity centre = Skt.next(home);
        Screens.clickText(centre, "炫铃设置");
        assertEquals("您未开通炫铃功能", Skt.toast());

        centreRecord.put("ringtoneStatus", 1);
        Screens.clickText(centre, "炫铃设置");
        Activity rings = Skt.next(centre);
        CustomTopView top = (CustomTopView) rings.findViewById(R.id.common_topview);
        Skt.click(top.getRightLayout());
        Skt.popupPick(R.id.normal_operation_listview, "新建炫铃");
        Activity create = Skt.next(rings);
        Skt.click(create.findViewById(R.id.ring_point_layout));
        Activity days = Skt.next(create);
        Skt.tapRow(days, android.R.id.list, "周六");
        Skt.click(((CustomTopView) days.findViewById(R.id.common_topview)).getRightLayout());
        Skt.back(days);
        Skt.click(create.findViewById(R.id.ring_start_time_layout));
        Skt.pickTime(9, 0);
        Skt.click(create.findViewById(R.id.ring_end_time_layout));
        Skt.pickTime(8, 0);
        Skt.click(create.findViewById(R.id.ring_choose_layout));
        Skt.pick(Skt.dialog(), android.R.id.list, "节日问候");
        Skt.click(((CustomTopView) create.findViewById(R.id.common_topview)).getRightLayout());
        assertEquals(Skt.string(R.string.start_time_can_not_greater_end_time), Skt.toast());
        Skt.click(create.findViewById(R.id.ring_end_time_layout));
        Skt.pickTime(18, 30);
        Skt.click(((CustomTopView) create.findViewById(R.id.common_topview)).getRightLayout());
        assertTrue(create.isFinishing());
        Skt.leave(create);
        Skt.resume(rings);
        assertEquals("[[节日问候, 星期时间, 09:00, 18:30, 周六]]", Skt.rows(rings, R.id.rings_list_view).toString());

        // edit it: Sunday as well, to 20:00
        Skt.click(top.getRightLayout());
        Skt.popupPick(R.id.normal_operation_listview, "编辑炫铃");
        Activity pick = Skt.next(rings);
        Skt.tapRow(pick, R.id.rings_list_view, "节日问候");
        Activity edit = Skt.next(pick);
        Skt.click(edit.findViewById(R.id.ring_point_layout));
        days = Skt.next(edit);
        Skt.tapRow(days, android.R.id.list, "周日");
        Skt.click(((CustomTopView) days.findViewById(R.id.common_topview)).getRightLayout());
        Skt.back(days);
        Skt.click(edit.findViewById(R.id.ring_end_time_layout));
        Skt.pickTime(20, 0);
        Skt.click(((CustomTopView) edit.findViewById(R.id.common_topview)).getRightLayout());
        assertTrue(edit.isFinishing());
        Skt.leave(edit);
        Skt.resume(rings);
        assertEquals("[[节日问候, 星期时间, 09:00, 20:00, 周六、周日]]", Skt.rows(rings, R.id.rings_list_view).toString());

        // delete it
        Skt.click(top.getRightLayout());
        Skt.popupPick(R.id.normal_operation_listview, "删除炫铃");
        Activity delete = Skt.next(rings);
        Skt.click(((CustomTopView) delete.findViewById(R.id.common_topview)).getRightLayout());
        assertEquals("请选择所要删除的炫铃", Skt.toast());
        Skt.tapRow(delete, R.id.rings_list_view, "节日问候");
        Skt.click(((CustomTopView) delete.findViewById(R.id.common_topview)).getRightLayout());
        Skt.confirm();
        assertEquals("删除成功", Skt.toast());
        boolean left = false;
        for (Map<String, Object> x : st.rows(SktApi.RING)) left |= no.equals(x.get("number"));
        assertTrue(!left);
    }

    /** The SMS type switched to one with nothing saved shows none of the other type's send days. */
    @Test
    public void smsTypeWithNothingSavedShowsNoOtherDays() throws Exception {
        String no = "4000300009";
        Skt.company("短信类型公司", no, "more-i@example.com");
        Skt.store().insert(SktApi.SMS, standin.server.Req.map("number", no, "smsType", "0", "templateContent", "感谢您的来电，我们将竭诚为您服务。",
                "startTime", "08:00", "endTime", "20:00", "week", "1,1,0,0,0,0,0", "notRepeatday", 0, "phone", ""));
        SktHomeActivity home = Skt.home("more-i@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "中心设置");
        Activity centre = Skt.next(home);
        Screens.clickText(centre, "短信设置");
        Activity sms = Skt.next(centre);
        android.widget.TextView days = (android.widget.TextView) sms.findViewById(R.id.send_time);
        assertEquals("周一,周二", days.getText().toString());
        Skt.click(((CustomTopView) sms.findViewById(R.id.common_topview)).getCenterLayout());
        Skt.popupPick(R.id.data_lv, "漏接短信");
        assertEquals("", days.getText().toString());
    }

    /** Where the centre allows no SMS with a ring, a tap on a new ring's SMS row leaves it off. */
    @Test
    public void ringKeepsSmsOffWhereNoneIsAllowed() throws Exception {
        String no = "4000300008";
        Map<String, Object> boss = Skt.company("炫铃短信公司", no, "more-h@example.com");
        Store st = Skt.store();
        Map<String, Object> centreRecord = SktApi.centreOf(st, st.organization((String) boss.get("organizationId")));
        centreRecord.put("ringtoneStatus", 1);
        centreRecord.put("messageSetting", "no");
        SktHomeActivity home = Skt.home("more-h@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "中心设置");
        Activity centre = Skt.next(home);
        Screens.clickText(centre, "炫铃设置");
        Activity rings = Skt.next(centre);
        Skt.click(((CustomTopView) rings.findViewById(R.id.common_topview)).getRightLayout());
        Skt.popupPick(R.id.normal_operation_listview, "新建炫铃");
        Activity create = Skt.next(rings);
        Skt.click(create.findViewById(R.id.ring_point_layout));
        Activity days = Skt.next(create);
        Skt.tapRow(days, android.R.id.list, "周六");
        Skt.click(((CustomTopView) days.findViewById(R.id.common_topview)).getRightLayout());
        Skt.back(days);
        Skt.click(create.findViewById(R.id.ring_start_time_layout));
        Skt.pickTime(9, 0);
        Skt.click(create.findViewById(R.id.ring_end_time_layout));
        Skt.pickTime(18, 30);
        Skt.click(create.findViewById(R.id.ring_choose_layout));
        Skt.pick(Skt.dialog(), android.R.id.list, "节日问候");
        Skt.click(create.findViewById(R.id.message_setting_layout));
        Skt.click(((CustomTopView) create.findViewById(R.id.common_topview)).getRightLayout());
        assertTrue(create.isFinishing());
        Map<String, Object> ring = null;
        for (Map<String, Object> x : st.rows(SktApi.RING)) if (no.equals(x.get("number"))) ring = x;
        assertEquals(0, ring.get("messageSetting"));
    }

    /** A ring edited without opening its days keeps its days: only its end time changes. */
    @Test
    public void ringEditedKeepsItsDays() throws Exception {
        String no = "4000300007";
        Map<String, Object> boss = Skt.company("炫铃编辑公司", no, "more-g@example.com");
        Store st = Skt.store();
        SktApi.centreOf(st, st.organization((String) boss.get("organizationId"))).put("ringtoneStatus", 1);
        Object tone = null;
        for (Map<String, Object> t : st.rows(SktApi.RINGTONE)) if (no.equals(t.get("number")) && "节日问候".equals(t.get("name"))) tone = t.get("id");
        Map<String, Object> ring = st.insert(SktApi.RING, standin.server.Req.map("number", no, "timeType", "3", "timeRange", "6",
                "startTime", "09:00", "endTime", "18:30", "ringtoneId", tone, "messageSetting", 0));
        SktHomeActivity home = Skt.home("more-g@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "中心设置");
        Activity centre = Skt.next(home);
        Screens.clickText(centre, "炫铃设置");
        Activity rings = Skt.next(centre);
        Skt.click(((CustomTopView) rings.findViewById(R.id.common_topview)).getRightLayout());
        Skt.popupPick(R.id.normal_operation_listview, "编辑炫铃");
        Activity pick = Skt.next(rings);
        Skt.tapRow(pick, R.id.rings_list_view, "节日问候");
        Activity edit = Skt.next(pick);
        Skt.click(edit.findViewById(R.id.ring_end_time_layout));
        Skt.pickTime(20, 0);
        Skt.click(((CustomTopView) edit.findViewById(R.id.common_topview)).getRightLayout());
        assertTrue(edit.isFinishing());
        assertEquals("20:00", ring.get("endTime"));
        assertEquals("6", ring.get("timeRange"));
    }

    /** A black-list remark is stored as typed, quotes and plus sign included. */
    @Test
    public void rosterRemarkKeepsWhatWasTyped() throws Exception {
        String no = "4000300091";
        Skt.company("名单备注公司", no, "more-base-a@example.com");
        SktHomeActivity home = Skt.home("more-base-a@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "中心设置");
        Activity centre = Skt.next(home);
        Screens.clickText(centre, "黑白名单");
        Activity roster = Skt.next(centre);
        Skt.tap(roster.findViewById(R.id.common_right_image_layout1));
        Activity add = Skt.next(roster);
        Screens.type(add, R.id.roster_phones_edit, "02012345691");
        Screens.type(add, R.id.remark_edit, "推销\"保险\"+理财");
        Skt.tap(((CustomTopView) add.findViewById(R.id.common_topview)).getRightLayout());
        String remark = null;
        for (Map<String, Object> x : Skt.store().rows(SktApi.ROSTER)) if ("02012345691".equals(x.get("phone"))) remark = (String) x.get("remark");
        assertEquals("推销\"保险\"+理财", remark);
    }

    /** A black-list row drawn left shows its 删除 button, which asks before deleting. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void rosterRowSwipesOpenToDelete() throws Exception {
        String no = "4000300092";
        Skt.company("名单滑删公司", no, "more-base-b@example.com");
        SktHomeActivity home = Skt.home("more-base-b@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "中心设置");
        Activity centre = Skt.next(home);
        Screens.clickText(centre, "黑白名单");
        Activity roster = Skt.next(centre);
        Skt.tap(roster.findViewById(R.id.common_right_image_layout1));
        Activity add = Skt.next(roster);
        Screens.type(add, R.id.roster_phones_edit, "02012345692");
        Skt.tap(((CustomTopView) add.findViewById(R.id.common_topview)).getRightLayout());
        Skt.leave(add);
        Skt.resume(roster);
        Skt.shown(roster);
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.widget.ListView) roster.findViewById(android.R.id.list)).getChildAt(0);
        TestApp.drag(row, -300, 0);
        Skt.tap(row.getChildAt(row.getChildCount() - 1));
        assertEquals("确定删除此号码?", Skt.alert());
    }
}
