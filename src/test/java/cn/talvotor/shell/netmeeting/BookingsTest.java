package cn.talvotor.shell.netmeeting;

import android.app.Activity;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.netmeeting.views.DTPDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bookings and records: book, list, open, edit, cancel and start a booked meeting; the agenda; records; cost. */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Before
    public void device() throws Exception {
        Meet.fresh();
    }

    /** The bookings page of a fresh account with two contacts, reached from the "more" tab. */
    private static Activity bookings(String user, String phone) throws Exception {
        Meet.account(user);
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "戊五", "phone", "13700000021", "groupIds", "");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "甲一", "phone", "13700000022", "groupIds", "");
        Activity home = Meet.login(phone, user, Meet.PWD);
        Meet.tab(home, 2);
        Meet.click(home, R.id.more_order_layout);
        return Meet.next(home);
    }

    /** Taps a date field and picks 8 March of next year in the picker it opens. */
    private static void nextYear(Activity a, int field) {
        year(a, field, 1);
    }

    /** Taps a date field and picks 8 March of the year offset years from now. */
    private static void year(Activity a, int field, int offset) {
        Meet.click(a, field);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        android.widget.DatePicker p = d instanceof DTPDialog ? ((DTPDialog) d).getDatePicker()
                : ((cn.talvotor.shell.netmeeting.views.DPDialog) d).getDatePicker();
        p.updateDate(Calendar.getInstance().get(Calendar.YEAR) + offset, 2, 8);
        Meet.tapText(d, a.getString(R.string.common_dialog_confirm));
    }

    /**
     * Fills the new-booking form: subject, convenor, the participants (a single meeting: a date next year),
     * picked as a person picks them: 添加参会人, each one's select box in the picker, then 加入预约(n).
     */
    private static void fill(Activity a, String subject, boolean single, String... people) {
        Meet.type(a, R.id.order_meeting_title, subject);
        Meet.type(a, R.id.order_meeting_convenor_name_et, "召集人");
        if (single) {
            nextYear(a, R.id.order_meeting_date);
        }
        Meet.tapShown(a, "添加参会人");
        for (String p : people) {
            pick(a, p);
        }
        Meet.tapShown(a, "加入预约(" + people.length + ")");
    }

    /** Ticks the select box of the picker's row that shows name on the screen (scrolling the list to it). */
    private static void pick(Activity a, String name) {
        android.view.View row = Meet.scrollTo(a, (ListView) a.findViewById(R.id.phone_contact_list), name);
        while (!(row.getParent() instanceof ListView)) {
            row = (android.view.View) row.getParent();
        }
        android.view.View box = row.findViewById(R.id.select_layout);
        Meet.seen(box, "select box of " + name);
        Meet.click(box);
    }

    @Test
    public void bookOpenEditAndCancelAMeeting() throws Exception {
        Activity a = bookings("acc_book", "13955550001");
        Meet.click(a, R.id.order_new_meeting);
        Meet.type(a, R.id.order_meeting_title, "季度 会议");
        Meet.click(a, R.id.meeting_launch);
        assertEquals(a.getString(R.string.meeting_order_title_input_error), Meet.toast());
        fill(a, "季度会议", true, "戊五", "甲一");
        Meet.click(a, R.id.msg_layout); // also by text message
        year(a, R.id.order_meeting_date, -1);
        Meet.click(a, R.id.meeting_launch);
        assertEquals("您设置的时间已过，请重新设置", Meet.toast());
        nextYear(a, R.id.order_meeting_date);
        Meet.click(a, R.id.meeting_launch);
        Meet.settle(500);
        assertEquals(a.getString(R.string.meeting_order_success), Meet.toast());
        JSONObject list = Meet.ask("acc_book", Meet.PWD, "reserve/find-inst-list.do", "pageNo", "1");
        assertTrue(list.toString(), list.toString().contains("季度会议"));
        String parts = booking("acc_book", "季度会议").toString();
        assertTrue(parts, parts.contains("13700000021") && parts.contains("13700000022"));

        ListView meetings = (ListView) a.findViewById(R.id.expandablelistview);
        Meet.tapRow(meetings, "季度会议");
        Meet.settle(400);
        assertEquals("季度会议", Meet.text(a, R.id.meeting_title));
        Meet.click(a, R.id.right_layout);
        Meet.popup(R.id.contact_update_group); // edit
        Meet.settle(400);
        Meet.type(a, R.id.order_meeting_title, "年度会议");
        Meet.click(a, R.id.meeting_launch);
        Meet.settle(500);
        String booked = Meet.ask("acc_book", Meet.PWD, "reserve/find-inst-list.do", "pageNo", "1").toString();
        assertTrue(booked, booked.contains("年度会议") && !booked.contains("季度会议"));

        // the invitation pushed to the phone for it, kept with the meeting it belongs to
        cn.talvotor.shell.netmeeting.sql.SqlOpreate db = cn.talvotor.shell.netmeeting.sql.SqlFactory.getInstance(a);
        cn.talvotor.shell.netmeeting.pojo.NoticeInfo n = new cn.talvotor.shell.netmeeting.pojo.NoticeInfo();
        n.setId("push-book-1");
        n.setSubject("年度会议");
        db.insertNotice(n);
        db.insertOrderId(Meet.ask("acc_book", Meet.PWD, "reserve/find-inst-list.do", "pageNo", "1")
                .getJSONObject("resultMap").getJSONArray("info").getJSONObject(0).getString("id"), "push-book-1");
        meetings = (ListView) a.findViewById(R.id.expandablelistview);
        Meet.tapRow(meetings, "年度会议");
        Meet.click(a, R.id.right_layout);
        Meet.popup(R.id.contact_delete_groupr); // cancel
        Meet.settle(500);
        assertFalse(Meet.ask("acc_book", Meet.PWD, "reserve/find-inst-list.do", "pageNo", "1").toString().contains("年度会议"));
        assertEquals(0, db.queryNoticeByPage(1, null).size()); // its invitation goes with it
    }

    /** The booking as the server keeps it (reserve/get.do of its first instance). */
    private static JSONObject booking(String user, String subject) throws Exception {
        org.json.JSONArray list = Meet.ask(user, Meet.PWD, "reserve/find-inst-list.do", "pageNo", "1")
                .getJSONObject("resultMap").getJSONArray("info");
        for (int i = 0; i < list.length(); i++) {
            if (subject.equals(list.getJSONObject(i).optString("subject"))) {
                return Meet.ask(user, Meet.PWD, "reserve/get.do", "instanceId", list.getJSONObject(i).getString("id"))
                        .getJSONObject("resultMap").getJSONObject("info");
            }
        }
        throw new AssertionError(subject + " not booked: " + list);
    }

    @Test
    public void bookWeeklyAndMonthlyMeetingsAndStartASingleOneNow() throws Exception {
        Activity a = bookings("acc_cycle", "13955550002");
        Meet.click(a, R.id.order_new_meeting);
        Meet.tapShown(a, "会议类型");
        Meet.tapShown(a, "周期会议");
        nextYear(a, R.id.startdate_layout);
        Meet.tapShown(a, "周二");
        Meet.tapShown(a, "周五");
        Meet.backArrow(a);
        Meet.onScreen(a, "每周二,五"); // the form's 重复周期
        fill(a, "周例会", false, "戊五");
        Meet.click(a, R.id.meeting_launch);
        Meet.settle(500);
        JSONObject weekly = booking("acc_cycle", "周例会");
        assertEquals(weekly.toString(), "1", weekly.getString("reserveType"));
        assertEquals("3,6", weekly.getString("cycleValue")); // 1 is Sunday
        String held = Meet.rows((ListView) a.findViewById(R.id.expandablelistview));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4}-\\d{2}-\\d{2}) 周例会").matcher(held);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
        int n = 0;
        for (; m.find(); n++) { // the list's dates: Tuesdays and Fridays only
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(m.group(1)));
            int day = c.get(Calendar.DAY_OF_WEEK);
            assertTrue(held, day == Calendar.TUESDAY || day == Calendar.FRIDAY);
        }
        assertTrue(held, n > 1);

        Meet.click(a, R.id.order_new_meeting);
        Meet.click(a, R.id.meeting_order_type_layout);
        Meet.click(a, R.id.cycle_layout);
        nextYear(a, R.id.startdate_layout);
        Meet.click(a, R.id.month_layout);
        ((android.widget.GridView) a.findViewById(R.id.grid_month)).performItemClick(null, 14, 14);
        Meet.click(a, R.id.left_layout);
        fill(a, "月度会", false, "戊五");
        Meet.click(a, R.id.meeting_launch);
        Meet.settle(500);
        JSONObject monthly = booking("acc_cycle", "月度会");
        assertEquals("2", monthly.getString("reserveType"));
        assertEquals("15", monthly.getString("cycleValue"));
        String duration = a.getString(R.string.meeting_default_duration); // left at the form's default
        assertEquals(duration, monthly.getString("reserveDuration"));
        Meet.tapRow((ListView) a.findViewById(R.id.expandablelistview), "月度会");
        Meet.settle(400);
        assertEquals(duration + "分钟", Meet.text(a, R.id.order_meeting_duration));
        for (String label : new String[] {"参会人", "召集人", "会议主题", "会议类型", "会议时间", "短信提醒", "主动呼叫", "会议时长"}) {
            Meet.onScreen(a, label); // each value of the booking's detail has its word beside it
        }
        Meet.backArrow(a); // leaves the booking's detail

        Meet.click(a, R.id.order_new_meeting);
        fill(a, "临时会", true, "戊五");
        Meet.click(a, R.id.meeting_launch);
        Meet.settle(500);
        Meet.tapRow((ListView) a.findViewById(R.id.expandablelistview), "临时会");
        Meet.click(a, R.id.right_layout);
        Meet.popup(R.id.contact_edit_user); // start now
        Meet.dialog(R.id.dialog_right_button);
        Meet.pass(500);
        assertEquals("我 戊五", Meet.rows((android.widget.GridView) a.findViewById(R.id.meeting_part)).trim().replaceAll("\\s+", " "));
    }

    @Test
    public void aBookedPersonSeesTheAgendaWithoutLoggingInAndJoins() throws Exception {
        String host = Meet.account("acc_agenda");
        String soon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() + 120000));
        Meet.ask(host, Meet.PWD, "reserve/add.do", "subject", "项目评审", "inviter", "己六", "outBound", "0",
                "host_phone", "13955550010", "partiListJson", "[{\"name\":\"庚七\",\"phone\":\"13955550011\"}]",
                "reserveTime", soon, "reserveType", "0", "reserveDuration", "60", "infoTypes", "2", "cycleValue", "");
        String id = Meet.ask(host, Meet.PWD, "reserve/find-inst-list.do", "pageNo", "1")
                .getJSONObject("resultMap").getJSONArray("info").getJSONObject(0).getString("id");
        Meet.ask(host, Meet.PWD, "reserve/open.do", "instanceId", id);

        Activity a = Meet.next(Meet.start(Meet.home())); // the bind page
        Meet.type(a, R.id.input_phone_number, "13955550011");
        Meet.click(a, R.id.sub_code);
        a = Meet.next(a); // the login page: its top-right button, without logging in
        Meet.click(a, R.id.right_layout);
        Activity tabs = Meet.next(a);
        Meet.tab(tabs, 1);
        Meet.tapRow((ListView) tabs.findViewById(R.id.xListView), "项目评审");
        Activity info = Meet.next(tabs);
        Meet.settle(400);
        assertEquals("项目评审", Meet.text(info, R.id.meeting_title));
        Meet.click(info, R.id.agenda_info_join);
        Meet.settle(400);
        assertEquals("请注意接听021-55501234来电", Meet.toast());
        JSONObject room = Meet.ask(host, Meet.PWD, "conf/status.do").getJSONObject("resultMap").getJSONObject("info");
        assertTrue(room.toString(), room.toString().matches(".*\"number\":\"13955550011\",[^}]*\"existentStatus\":0.*"));
    }

    @Test
    public void recordsWithDetailAndReopenThenTheMonthlyCost() throws Exception {
        String user = Meet.account("acc_records");
        Meet.ask(user, Meet.PWD, "conf/open2.do", "hostJsonStr", "{\"number\":\"13955550020\",\"name\":\"我\"}",
                "partisJsonStr", "[{\"name\":\"辛八\",\"number\":\"13955550021\"}]");
        Meet.ask(user, Meet.PWD, "conf/close.do");
        Activity home = Meet.login("13955550020", user, Meet.PWD);
        Meet.tab(home, 1);
        ListView records = (ListView) home.findViewById(R.id.old_meeting_listview);
        Meet.tapRow(records, "我等2人");
        Activity detail = Meet.next(home);
        Meet.settle(400);
        assertTrue(Meet.texts(detail.getWindow().getDecorView()), Meet.texts(detail.getWindow().getDecorView()).contains("13955550021"));
        Meet.click(detail, R.id.restart_meeting_layout);
        Meet.dialog(R.id.dialog_right_button);
        Meet.pass(500);
        assertEquals(0, Meet.ask(user, Meet.PWD, "conf/status.do").getInt("status"));
        Meet.ask(user, Meet.PWD, "conf/close.do"); // the meeting ends: the room closes by itself
        Meet.pass(1500);
        Meet.back(detail, home);
        Meet.tab(home, 2);
        Meet.click(home, R.id.more_meeting_cost_layout);
        Activity cost = Meet.next(home);
        Meet.settle(500);
        String shown = Meet.texts(cost.getWindow().getDecorView());
        Calendar now = Calendar.getInstance();
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.CHINA).format(now.getTime());
        String id = Meet.ask(user, Meet.PWD, null).getJSONObject("resultMap").getJSONObject("info").getString("id");
        JSONObject c = Meet.ask(user, Meet.PWD, "conf/cost.do", "userId", id, "beginTime", month + "-01",
                "endTime", month + "-" + now.getActualMaximum(Calendar.DAY_OF_MONTH)).getJSONObject("resultMap").getJSONObject("info");
        assertTrue(c.toString(), Double.parseDouble(c.getString("totalCost")) > 0);
        assertTrue(shown + " / " + c, shown.contains(c.getString("totalCost")));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void aRecordsPageThatFailedToLoadComesWithTheNextTap() throws Exception {
        String user = Meet.account("acc_morerecords");
        for (int i = 1; i <= 25; i++) {
            Meet.ask(user, Meet.PWD, "conf/open2.do", "hostJsonStr", "{\"number\":\"13955550060\",\"name\":\"第" + i + "场\"}",
                    "partisJsonStr", "[{\"name\":\"癸十\",\"number\":\"13955550061\"}]");
            Meet.ask(user, Meet.PWD, "conf/close.do");
        }
        Activity home = Meet.login("13955550060", user, Meet.PWD);
        Meet.tab(home, 1);
        ListView records = (ListView) home.findViewById(R.id.old_meeting_listview);
        Meet.row(records, "第25场等2人"); // the newest ten
        String server = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:9/");
        try {
            Meet.scrollTo(home, records, "查看更多");
            Meet.touch(home.getWindow().getDecorView(), "查看更多");
        } finally {
            System.setProperty("app.server", server);
        }
        Meet.scrollTo(home, records, "查看更多");
        Meet.touch(home.getWindow().getDecorView(), "查看更多");
        Meet.row(records, "第15场等2人"); // the second ten
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void aRetryAfterTheThirdRecordsPageFailedShowsTheFirstPageOnce() throws Exception {
        String user = Meet.account("acc_retryrecords");
        for (int i = 1; i <= 25; i++) {
            Meet.ask(user, Meet.PWD, "conf/open2.do", "hostJsonStr", "{\"number\":\"13955550062\",\"name\":\"第" + i + "场\"}",
                    "partisJsonStr", "[{\"name\":\"癸十\",\"number\":\"13955550063\"}]");
            Meet.ask(user, Meet.PWD, "conf/close.do");
        }
        Activity home = Meet.login("13955550062", user, Meet.PWD);
        Meet.tab(home, 1);
        ListView records = (ListView) home.findViewById(R.id.old_meeting_listview);
        Meet.row(records, "第25场等2人");
        Meet.scrollTo(home, records, "查看更多");
        Meet.touch(home.getWindow().getDecorView(), "查看更多");
        Meet.row(records, "第15场等2人");
        String server = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:9/");
        try {
            Meet.scrollTo(home, records, "查看更多");
            Meet.touch(home.getWindow().getDecorView(), "查看更多");
        } finally {
            System.setProperty("app.server", server);
        }
        Meet.touch(home.getWindow().getDecorView(), "获取会议记录失败"); // the retry asks for the first page
        Meet.settle(500);
        assertEquals(Meet.rows(records), 1, Meet.rows(records).split("第25场等2人", -1).length - 1);
    }

    @Test
    public void turningTheCostScreenBeforeItsFiguresComeKeepsTheAppUp() throws Exception {
        Activity home = Meet.bossLogin("13955550034");
        Meet.tab(home, 2);
        try (java.io.Closeable server = Meet.unanswered()) {
            Meet.click(home, R.id.more_meeting_cost_layout);
            Meet.turned(Meet.next(home));
        }
        Meet.settle(500);
        assertEquals("获取费用统计失败", Meet.toast());
    }

    @Test
    public void turningTheHomeBeforeTheRecordsComeKeepsTheAppUp() throws Exception {
        Activity home = Meet.login("13955550065", Meet.account("acc_turnrecords"), Meet.PWD);
        try (java.io.Closeable server = Meet.unanswered()) {
            Meet.tab(home, 1);
            home = Meet.turned(home);
        }
        Meet.settle(500);
        Meet.onScreen(home, "获取会议记录失败");
    }

    @Test
    public void theBossPicksAnAccountAndSeesItsCost() throws Exception {
        String sub = Meet.account("acc_costsub");
        Meet.ask(sub, Meet.PWD, "conf/open2.do", "hostJsonStr", "{\"number\":\"13955550030\",\"name\":\"我\"}",
                "partisJsonStr", "[{\"name\":\"壬九\",\"number\":\"13955550031\"}]");
        Meet.ask(sub, Meet.PWD, "conf/close.do");
        Activity home = Meet.bossLogin("13955550032");
        Meet.tab(home, 2);
        Meet.click(home, R.id.more_meeting_cost_layout);
        Activity cost = Meet.next(home);
        assertEquals(Meet.BOSS, Meet.text(cost, R.id.cash_account));
        Meet.click(cost, R.id.account_layout);
        Meet.tapRow((ListView) cost.findViewById(R.id.cash_account_lv), sub);
        Meet.settle(500);
        assertEquals(sub, Meet.text(cost, R.id.cash_account));
        Calendar now = Calendar.getInstance();
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.CHINA).format(now.getTime());
        String id = Meet.ask(sub, Meet.PWD, null).getJSONObject("resultMap").getJSONObject("info").getString("id");
        String total = Meet.ask(sub, Meet.PWD, "conf/cost.do", "userId", id, "beginTime", month + "-01",
                "endTime", month + "-" + now.getActualMaximum(Calendar.DAY_OF_MONTH)).getJSONObject("resultMap")
                .getJSONObject("info").getString("totalCost");
        assertTrue(total, Double.parseDouble(total) > 0 && Meet.text(cost, R.id.cash_total_free).contains(total));
    }

    @Test
    public void aWeekdayPickedBeforeLookingAtTheMonthlyDaysStaysPicked() throws Exception {
        Activity a = bookings("acc_weekback", "13955550003");
        Meet.click(a, R.id.order_new_meeting);
        Meet.tapShown(a, "会议类型");
        Meet.tapShown(a, "周期会议");
        nextYear(a, R.id.startdate_layout);
        Meet.tapShown(a, "周二");
        Meet.touch(a.getWindow().getDecorView(), "每月");
        Meet.touch(a.getWindow().getDecorView(), "每周");
        Meet.backArrow(a);
        Meet.onScreen(a, "每周二");
        fill(a, "周会", false, "戊五");
        Meet.click(a, R.id.meeting_launch);
        Meet.settle(500);
        assertEquals("3", booking("acc_weekback", "周会").getString("cycleValue"));
    }
}
