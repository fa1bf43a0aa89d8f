package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.crm.signin.AlarmReceiver;
import cn.talvotor.shell.unicomcenter.activity.crm.signin.AlarmService;
import cn.talvotor.shell.unicomcenter.activity.crm.signin.SignFragmentSignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign-in from the app grid's attendance entry, with the phone at the company's attendance point. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
        Crm.menu("Attendance", "签到", false);
        // the company's attendance point (set up by its administrator on the web)
        Crm.store().organization(Crm.orgId()).put("attendanceRule", Crm.map("name", "公司总部", "lat", "31.2304", "lng", "121.4737", "radius", "500"));
    }

    @After
    public void noLocation() {
        System.clearProperty("app.location");
    }

    @Test
    public void signInAndPostTheNotice() throws Exception {
        System.setProperty("app.location", "31.2305,121.4738,上海市黄浦区人民广场");
        Activity sign = Crm.open("Attendance");
        Crm.settle(500);
        Crm.click(sign, R.id.sign_fragment_sign_in_btn);
        Activity in = Crm.next(sign);
        assertEquals(SignFragmentSignInActivity.class, in.getClass());
        TestApp.until(() -> "公司总部".equals(Crm.text(in, R.id.sign_in_activity_sign_point)));
        assertEquals("公司总部", Crm.text(in, R.id.sign_in_activity_sign_point));
        Crm.layout(in.getWindow().getDecorView());
        assertTrue("the map is " + in.findViewById(R.id.sign_in_activity_bmapView).getHeight() + " px high", in.findViewById(R.id.sign_in_activity_bmapView).getHeight() > 0);
        Crm.click(in, R.id.sign_in_activity_signBtn);
        // the remark box: within the attendance point a remark may stay empty
        Crm.click(Crm.dialog().findViewById(R.id.add_sign_notes_dialog_view_sure));
        Crm.settle(800);
        Map<String, Object> attendance = null;
        for (Map<String, Object> a : Crm.store().rows("Attendance")) {
            if (Crm.admin().get("userId").equals(a.get("userId"))) attendance = a;
        }
        assertTrue(attendance != null && !String.valueOf(attendance.get("startWorkTime")).isEmpty());

        Activity done = Crm.next(in);
        Crm.type(done, R.id.sign_in_complete_activity_content, "今天到得早");
        Crm.click(done, R.id.sign_in_complete_activity_publishBtn);
        boolean posted = false;
        for (Map<String, Object> a : Crm.store().rows("Activity")) {
            posted |= "6".equals(String.valueOf(a.get("systemTypeCode"))) && String.valueOf(a.get("content")).endsWith("签到地点: 公司总部\n心情指数: 100\n今天到得早");
        }
        assertTrue(Crm.toast(), posted);
    }

    /** The attendance settings: a sign-in reminder at 08:30 and a sign-out reminder 01:30 after signing in, each control found by its word. */
    @Test
    public void aSignInReminderSetsItsDailyAlarm() throws Exception {
        Activity sign = Crm.open("Attendance");
        Crm.settle(500);
        Crm.click(sign, R.id.common_right_image_layout1);
        Activity setting = Crm.next(sign);
        android.widget.CompoundButton in = byWord(setting, "签到提醒");
        android.widget.CompoundButton out = byWord(setting, "签退提醒");
        if (!in.isChecked()) Crm.click(in);
        if (!out.isChecked()) Crm.click(out);
        assertTrue(in.isChecked() && out.isChecked());
        Crm.tap(setting, "签到时间");
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) Crm.dialog();
        time.updateTime(8, 30);
        Crm.click(time.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("08:30", Crm.text(setting, R.id.sign_setting_activity_sign_in_point));
        Crm.click(byWord(setting, "延时提醒"));
        Crm.click(setting, R.id.common_right_layout);
        assertEquals("请选择签到多久之后提醒签退", Crm.toast()); // the later mode asks for its delay
        Crm.tap(setting, "多久提醒签退");
        android.app.TimePickerDialog delay = (android.app.TimePickerDialog) Crm.dialog();
        delay.updateTime(1, 30);
        Crm.click(delay.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("01:30", Crm.text(setting, R.id.sign_setting_activity_sign_out_later_time));
        Crm.click(setting, R.id.common_right_layout);
        assertEquals("保存成功", Crm.toast());

        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent service = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
        while (service != null && !AlarmService.class.getName().equals(service.getComponent().getClassName())) {
            service = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
        }
        assertTrue(service != null);
        org.robolectric.Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        android.app.AlarmManager am = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = null, later = null;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : org.robolectric.Shadows.shadowOf(am).getScheduledAlarms()) {
            String receiver = org.robolectric.Shadows.shadowOf(a.operation).getSavedIntent().getComponent().getClassName();
            if (AlarmReceiver.class.getName().equals(receiver)) alarm = a;
            if (cn.talvotor.shell.unicomcenter.activity.crm.signin.SignOutAlarmReceiver.class.getName().equals(receiver)) later = a;
        }
        assertTrue(alarm != null);
        // the time picked is the company's wall time (GMT+8)
        java.util.Calendar at = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // the sign-out reminder: once, 01:30 after the day's sign-in (none yet today)
        assertTrue(later != null);
        android.content.SharedPreferences saved = setting.getSharedPreferences("noteSwitchDate", 0);
        assertEquals("laterTime", saved.getString("signOutType", ""));
        assertEquals(90 * 60 * 1000L, later.getTriggerAtMs() - saved.getLong("signInLongTime", 0));
    }

    /** The sign-out reminder fires before any reminder settings were saved: its notification shows. */
    @Test
    public void aSignOutReminderBeforeAnySettingsShows() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        new cn.talvotor.shell.unicomcenter.activity.crm.signin.SignOutAlarmReceiver().onReceive(app, new android.content.Intent());
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, org.robolectric.Shadows.shadowOf(nm).size());
    }

    /** Settings saved days ago at 08:30, saved again without picking a time: the reminder saved is the next 08:30, not a past one. */
    @Test
    public void resavingOldSettingsKeepsTheReminderAhead() throws Exception {
        long daysAgo = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L;
        android.content.SharedPreferences saved = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("noteSwitchDate", 0);
        saved.edit().putBoolean("isSave", true).putString("signInRemind", "true").putString("signOutRemind", "false")
                .putString("signOutType", "pointTime").putString("signInPointTime", "08:30").putLong("signInLongAlarmTime", daysAgo).commit();
        Activity sign = Crm.open("Attendance");
        Crm.settle(500);
        Crm.click(sign, R.id.common_right_image_layout1);
        Activity setting = Crm.next(sign);
        Crm.click(setting, R.id.common_right_layout);
        assertEquals("保存成功", Crm.toast());
        assertTrue(saved.getLong("signInLongAlarmTime", 0) > System.currentTimeMillis());
    }

    /** The switch or choice a person finds by its word: the control showing it, or the switch in its row. */
    private static android.widget.CompoundButton byWord(Activity a, String word) {
        Crm.layout(a.getWindow().getDecorView());
        android.view.View v = Crm.find(a.getWindow().getDecorView(), word);
        assertTrue("no " + word + " in " + Crm.texts(a), v != null);
        if (v instanceof android.widget.CompoundButton) return (android.widget.CompoundButton) v;
        android.view.ViewGroup row = (android.view.ViewGroup) v.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof android.widget.CompoundButton) return (android.widget.CompoundButton) row.getChildAt(i);
        }
        throw new AssertionError("no switch beside " + word);
    }

    /** The attendance lookup of a manager: the person picked from the colleague list, then that person's sign-ins. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void aManagerLooksUpAColleaguesAttendance() throws Exception {
        Map<String, Object> manager = Crm.colleague("考勤主管");
        manager.put("roleId", "023-000000000000000000000000000000000000");
        Map<String, Object> worker = Crm.colleague("考勤员工");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        Crm.record("Attendance", "createdBy", worker.get("userId"), "userId", worker.get("userId"), "createdOn", today + " 08:55:00",
                "workDate", today, "startWorkTime", today + " 08:55:00", "workOnPosition", "员工签到点", "status", "0");
        Activity sign = Crm.open((String) manager.get("mobilePhone"), "Attendance");
        Crm.settle(500);
        Crm.click(sign, R.id.sign_fragment_sign_search_btn);
        Activity search = Crm.next(sign);
        // 开始日期: a finger on it opens the date dialog without the clock, its 取消 and 确定 on the screen; a finger on 确定
        // puts the day in it
        Screens.finger(search, search.findViewById(R.id.sign_search_activity_star_time));
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the clock shows for a date", !dialog.findViewById(R.id.date_time_picker_dialog_layout_time).isShown());
        int[] at = new int[2];
        for (int which : new int[]{android.content.DialogInterface.BUTTON_NEGATIVE, android.content.DialogInterface.BUTTON_POSITIVE}) {
            android.widget.TextView button = dialog.getButton(which);
            button.getLocationOnScreen(at);
            assertTrue(button.getText() + " at y=" + at[1] + ".." + (at[1] + button.getHeight()), button.isShown() && at[1] + button.getHeight() <= 1280);
        }
        android.widget.DatePicker day = (android.widget.DatePicker) dialog.findViewById(R.id.date_time_picker_dialog_layout_date);
        String picked = String.format("%04d-%02d-%02d", day.getYear(), day.getMonth() + 1, day.getDayOfMonth());
        TestApp.touch(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        TestApp.settle(300);
        assertEquals(picked, Crm.text(search, R.id.sign_search_activity_star_time));
        Crm.click(search, R.id.sign_search_activity_person_txt);
        Activity people = Crm.next(search);
        Crm.settle(800);
        Crm.tap(people.findViewById(R.id.select_contacts_tosend_activity_listview), "考勤员工");
        Crm.back(search, people);
        assertEquals("考勤员工", Crm.text(search, R.id.sign_search_activity_person_txt));
        Crm.click(search, R.id.sign_search_activity_search_btn);
        Activity result = Crm.next(search);
        TestApp.until(() -> Crm.texts(result).contains("考勤员工") && Crm.texts(result).contains("员工签到点"));
        java.util.List<String> shown = Crm.texts(result);
        assertTrue(shown.toString(), shown.contains("考勤员工") && shown.contains("员工签到点"));
    }

    /** The rank at the top is my place in the month's list by average hours, whatever order the server gives. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void theRankIsMyPlaceByAverageHours() throws Exception {
        Activity sign = Crm.open("Attendance");
        Crm.settle(500);
        Screens.finger(sign, sign.findViewById(R.id.sign_fragment_year_left_btn)); // last year
        String day = Crm.text(sign, R.id.sign_fragment_year).replace("年", "") + "-01-10";
        // the server lists people in the order of their sign-ins: a colleague's 2 hours before my 8
        Map<String, Object> first = Crm.colleague("考勤排名甲");
        Crm.record("Attendance", "createdBy", first.get("userId"), "userId", first.get("userId"), "createdOn", day + " 09:00:00",
                "workDate", day, "startWorkTime", day + " 09:00:00", "endWorkTime", day + " 11:00:00", "status", "0");
        Crm.record("Attendance", "userId", Crm.admin().get("userId"), "createdOn", day + " 09:00:00",
                "workDate", day, "startWorkTime", day + " 09:00:00", "endWorkTime", day + " 17:00:00", "status", "0");
        Screens.finger(sign, sign.findViewById(R.id.sign_fragment_jan_btn));
        TestApp.until(() -> "2".equals(Crm.text(sign, R.id.sign_fragment_allNum)));
        assertEquals("2", Crm.text(sign, R.id.sign_fragment_allNum));
        assertEquals("1", Crm.text(sign, R.id.sign_fragment_rank));
    }
}
