package cn.talvotor.shell.netmeeting;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Meetings: start one with chosen contacts, run it as host, add people, the floating button, join by code. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Before
    public void device() throws Exception {
        Meet.fresh();
    }

    /** The running conference as the server keeps it: {host:{..}, partList:[..], muteStatus, lockStatus}. */
    private static JSONObject room(String user) throws Exception {
        return Meet.ask(user, Meet.PWD, "conf/status.do").getJSONObject("resultMap").getJSONObject("info");
    }

    private static void pick(Activity home, String name) {
        Meet.click(Meet.row((ListView) home.findViewById(R.id.phone_contact_list), name).findViewById(R.id.select_layout));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void startAMeetingAndRunItAsHost() throws Exception {
        String user = Meet.account("acc_meet");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "甲一", "phone", "13700000011", "groupIds", "");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "乙二", "phone", "13700000012", "groupIds", "");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "丙三", "phone", "13700000013", "groupIds", "");
        Activity home = Meet.login("13933330001", user, Meet.PWD);
        pick(home, "甲一");
        pick(home, "乙二");
        pick(home, "丙三");
        android.view.ViewGroup strip = (android.view.ViewGroup) home.findViewById(R.id.contact_start_layout).findViewById(R.id.horizontal_listview);
        int[] head = new int[2], name = new int[2];
        for (int i = 0, right = 0; i < 3; i++) { // three heads apart, each name on its own
            View h = strip.getChildAt(i).findViewById(R.id.contact_family_layout), n = strip.getChildAt(i).findViewById(R.id.contact_head);
            Meet.seen(n, "head " + i);
            h.getLocationOnScreen(head);
            n.getLocationOnScreen(name);
            assertTrue("head " + i + " at x " + head[0] + " after " + right + ", name at " + name[0] + "," + name[1] + " on " + head[0] + "," + head[1] + " " + h.getWidth() + "x" + h.getHeight(),
                    head[0] > right && name[0] >= head[0] && name[0] + n.getWidth() <= head[0] + h.getWidth() && name[1] >= head[1] && name[1] + n.getHeight() <= head[1] + h.getHeight());
            right = head[0] + h.getWidth();
        }
        TestApp.touch(strip.getChildAt(2)); // a finger on 丙三's head takes it out
        Meet.settle(400);
        assertEquals("开始会议(2)", Meet.text(home, R.id.start_button));
        Meet.click(home, R.id.start_button);
        Activity room = Meet.next(home);
        Meet.pass(500);
        GridView people = (GridView) room.findViewById(R.id.meeting_part);
        assertEquals("我 甲一 乙二", Meet.rows(people).trim().replaceAll("\\s+", " "));
        assertEquals(2, room("acc_meet").getJSONArray("partList").length());

        Meet.click(room, R.id.meeting_room_control);
        Meet.pass(100);
        Meet.tapText(room, "全体禁言");
        Meet.pass(1500);
        Meet.click(room, R.id.meeting_room_control);
        Meet.pass(100);
        Meet.tapText(room, "锁定会议");
        Meet.pass(1500);
        TestApp.until(() -> room(user).getInt("muteStatus") == 2 && room(user).getInt("lockStatus") == 2);
        JSONObject r = room(user);
        assertEquals(2, r.getInt("muteStatus"));
        assertEquals(2, r.getInt("lockStatus"));

        Meet.click(room, R.id.meeting_add_part); // locked: nobody can be added
        assertEquals("会议室已锁定，不能添加参会人", Meet.toast());
        Meet.click(room, R.id.meeting_room_control);
        Meet.pass(100);
        Meet.tapText(room, "解锁会议");
        Meet.pass(1500);
        Meet.click(room, R.id.meeting_add_part);
        Meet.click(Meet.row((ListView) room.findViewById(R.id.phone_contact_list), "丙三").findViewById(R.id.select_layout));
        Meet.click(room, R.id.join_button);
        Meet.pass(1500);
        TestApp.until(() -> room(user).getJSONArray("partList").length() == 3);
        assertEquals(3, room(user).getJSONArray("partList").length());

        Meet.click(room, R.id.meeting_room_control);
        Meet.pass(100);
        Meet.tapText(room, "全体解禁");
        Meet.pass(1500);
        people = (GridView) room.findViewById(R.id.meeting_part);
        Meet.tapRow(people, "甲一");
        Meet.pass(100);
        Meet.tapText(room, "禁言");
        Meet.pass(1500);
        TestApp.until(() -> room(user).toString().matches(".*\"number\":\"13700000011\",[^}]*\"muteStatus\":1.*"));
        r = room(user);
        assertEquals(0, r.getInt("muteStatus"));
        assertTrue(r.toString(), r.toString().matches(".*\"number\":\"13700000011\",[^}]*\"muteStatus\":1.*"));

        Meet.tapRow(people, "乙二");
        Meet.pass(100);
        Meet.tapText(room, "挂断");
        Meet.pass(1500);
        Meet.tapRow(people, "乙二");
        Meet.pass(100);
        Meet.tapText(room, "移除");
        Meet.pass(1500);
        TestApp.until(() -> room(user).toString().matches(".*\"number\":\"13700000012\",[^}]*\"existentStatus\":1.*"));
        assertEquals("我 甲一 丙三", Meet.rows(people).trim().replaceAll("\\s+", " "));
        assertTrue(room(user).toString(), room(user).toString().matches(".*\"number\":\"13700000012\",[^}]*\"existentStatus\":1.*"));

        Meet.click(room, R.id.meeting_room_close_meeting);
        Meet.dialog(R.id.dialog_right_button);
        Meet.pass(500);
        assertTrue(room.isFinishing());
        assertEquals(2, Meet.ask(user, Meet.PWD, "conf/status.do").getInt("status"));
    }

    @Test
    public void theFloatingButtonLeadsBackToTheRunningMeeting() throws Exception {
        String user = Meet.account("acc_float");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "丁四", "phone", "13700000014", "groupIds", "");
        Activity home = Meet.login("13933330002", user, Meet.PWD);
        pick(home, "丁四");
        Meet.click(home, R.id.start_button);
        Activity room = Meet.next(home);
        Meet.pass(300);
        Meet.leave(room); // the home key: the meeting goes on

        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).clearStartedServices();
        Activity again = Meet.start(Meet.home()); // the saved account logs in by itself
        home = Meet.next(again);
        Meet.settle(500);
        assertEquals("您有一场会议正在进行，是否现在进入会议?", Meet.dialogText());
        Meet.dialog(R.id.dialog_left_button); // not now: the floating button instead
        android.content.Intent started = null;
        for (android.content.Intent i : org.robolectric.Shadows.shadowOf(app).getAllStartedServices()) {
            if (i.hasExtra("hasMeeting")) {
                started = i;
            }
        }
        cn.talvotor.shell.netmeeting.servicies.FloatViewService service = org.robolectric.Robolectric
                .buildService(cn.talvotor.shell.netmeeting.servicies.FloatViewService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
        android.view.View button = null;
        for (android.view.View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.popupwindow_open_meeting) != null) {
                button = v.findViewById(R.id.popupwindow_open_meeting);
            }
        }
        Meet.click(button);
        Meet.settle(500);
        android.content.Intent back = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(23, back.getIntExtra("position", -1));
        GridView people = (GridView) Meet.start(back).findViewById(R.id.meeting_part);
        Meet.pass(300);
        assertEquals("我 丁四", Meet.rows(people).trim().replaceAll("\\s+", " "));
    }

    @Test
    public void joinAnotherMeetingByPassCodeAndTakePartInIt() throws Exception {
        String host = Meet.account("acc_hostroom");
        Meet.ask(host, Meet.PWD, "conf/open2.do", "hostJsonStr", "{\"number\":\"13944440001\",\"name\":\"主持\"}",
                "partisJsonStr", "[]");
        String code = Meet.ask(host, Meet.PWD, null).getJSONObject("resultMap").getJSONObject("info").getString("partCode");
        Activity home = Meet.login("13944440002", Meet.account("acc_joiner"), Meet.PWD);
        Meet.tab(home, 2);
        Meet.click(home, R.id.more_join_layout);
        Activity join = Meet.next(home);
        Meet.tapText(join, "呼叫我");
        Meet.click(join, R.id.join_meeting_btn);
        assertEquals("参会密码不能为空", Meet.toast());
        Meet.type(join, R.id.input_part_password, code);
        Meet.click(join, R.id.join_meeting_btn);
        assertEquals("请注意接听021-00000000来电", Meet.toast());
        Meet.settle(500);
        assertTrue(room(host).toString().contains("13944440002"));
        // the server calls the phone back; the person answers, and the app looks again 30 s later
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) join.getSystemService(
                android.content.Context.TELEPHONY_SERVICE)).setCallState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK);
        TestApp.settle(30000);
        TestApp.until(() -> org.robolectric.Shadows.shadowOf(join).peekNextStartedActivity() != null);
        Activity room = Meet.next(join);
        Meet.pass(500);
        assertEquals("主持 我", Meet.rows((GridView) room.findViewById(R.id.assembly_part)).trim().replaceAll("\\s+", " "));
        Meet.click(room, R.id.assembly_mute_myself);
        Meet.pass(1200);
        TestApp.until(() -> room(host).toString().matches(".*\"number\":\"13944440002\",[^}]*\"muteStatus\":1.*"));
        assertTrue(room(host).toString().matches(".*\"number\":\"13944440002\",[^}]*\"muteStatus\":1.*"));
        Meet.click(room, R.id.assembly_quit_meeting);
        Meet.dialog(R.id.dialog_right_button);
        assertTrue(room.isFinishing());
        assertTrue(room(host).toString().matches(".*\"number\":\"13944440002\",[^}]*\"existentStatus\":1.*"));
    }

    @Test
    public void chooseAnAccessNumberAndJoinByDiallingIt() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CALL_PHONE);
        Activity home = Meet.login("13944440003", Meet.account("acc_dialin"), Meet.PWD);
        Meet.tab(home, 2);
        Meet.click(home, R.id.more_meeting_no_layout);
        Activity numbers = Meet.next(home);
        ListView list = (ListView) numbers.findViewById(android.R.id.list);
        Meet.click(Meet.row(list, "4005550123").findViewById(R.id.select_layout));
        Meet.closed(numbers);
        Meet.back(numbers, home);
        Meet.click(home, R.id.more_join_layout);
        Activity join = Meet.next(home);
        Meet.tapText(join, "电话拨入");
        assertEquals("本机将拨打4005550123，可在设置中更换接入号码", Meet.dialogText());
        Meet.dialog(R.id.dialog_left_button);
        Meet.type(join, R.id.input_part_password, "123456");
        Meet.click(join, R.id.join_meeting_btn);
        android.content.Intent call = org.robolectric.Shadows.shadowOf(join).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4005550123,,,123456%23", call.getData().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void loggedOutTheAccessNumbersListAndTheFirstIsDialled() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CALL_PHONE);
        Activity login = Meet.loginPage("13944440005");
        Meet.touch(login.getWindow().getDecorView(), "参加会议");
        Activity tabs = Meet.next(login);
        Meet.touch(tabs.getWindow().getDecorView(), "更多");
        Meet.touch(tabs.getWindow().getDecorView(), "会议接入号");
        Activity numbers = Meet.next(tabs);
        ListView list = (ListView) numbers.findViewById(android.R.id.list);
        TestApp.until(() -> Meet.texts(list).contains("4005550123"));
        assertEquals("固定电话接入 02155501234 400接入 4005550123", Meet.texts(list).trim().replaceAll("\\s+", " "));
        Meet.closed(numbers);
        Meet.back(numbers, tabs);
        Meet.touch(tabs.getWindow().getDecorView(), "参加会议");
        Meet.touch(tabs.getWindow().getDecorView(), "电话拨入");
        assertEquals("本机将拨打02155501234，可在设置中更换接入号码", Meet.dialogText());
        Meet.touch(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Meet.type(tabs, R.id.input_part_password, "371592");
        Meet.touch(tabs.getWindow().getDecorView(), "加入会议");
        assertEquals("tel:02155501234,,,371592%23", org.robolectric.Shadows.shadowOf(tabs).getNextStartedActivity().getData().toString());
    }

    @Test
    public void joiningShowsItsTwoWaysSideBySideWithTheirWords() throws Exception {
        Activity home = Meet.login("13944440004", Meet.account("acc_ways"), Meet.PWD);
        Meet.tab(home, 2);
        Meet.click(home, R.id.more_join_layout);
        Activity join = Meet.next(home);
        android.widget.TextView phone = (android.widget.TextView) Meet.onScreen(join, "电话拨入");
        android.widget.TextView callMe = (android.widget.TextView) Meet.onScreen(join, "呼叫我");
        int[] at = new int[2], other = new int[2];
        phone.getLocationOnScreen(at);
        callMe.getLocationOnScreen(other);
        assertEquals("one row", at[1], other[1]);
        assertTrue("呼叫我 left of 电话拨入", other[0] + callMe.getWidth() <= at[0]);
        assertEquals("电话拨入 on one line", 1, phone.getLineCount());
        assertEquals("呼叫我 on one line", 1, callMe.getLineCount());
    }

    @Test
    public void aMeetingTakesAtMost399ChosenPeople() throws Exception {
        String user = Meet.account("acc_crowd");
        StringBuilder book = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            book.append(i == 0 ? "" : ",").append("{\"name\":\"客").append(i).append("\",\"phone\":\"1360000").append(String.format("%04d", i)).append("\"}");
        }
        Meet.ask(user, Meet.PWD, "contact/importContact.do", "contactJson", "{\"contacts\":[" + book + "],\"contactName\":\"手机通讯录\"}");
        Activity home = Meet.login("13933330003", user, Meet.PWD);
        ListView contacts = (ListView) home.findViewById(R.id.phone_contact_list);
        TestApp.until(() -> contacts.getCount() - contacts.getHeaderViewsCount() - contacts.getFooterViewsCount() == 400); // saved and read back on a thread of the app's
        Meet.click(home, R.id.contact_all_select_layout);
        assertEquals("开始会议(400)", Meet.text(home, R.id.start_button));
        Meet.click(home, R.id.start_button);
        assertEquals(home.getString(R.string.out_most_people_for_meeting), Meet.dialogText());
        Meet.dialog(R.id.dialog_right_button);
        pick(home, "13600000399"); // one fewer
        Meet.click(home, R.id.start_button);
        Meet.next(home);
        assertEquals(399, room(user).getJSONArray("partList").length());
    }

    /** A meeting of the host with the contacts 甲一 and 乙二, run from the room that starts it. */
    private static Activity roomWithTwo(String user, String phone) throws Exception {
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "甲一", "phone", "13700000051", "groupIds", "");
        Meet.ask(user, Meet.PWD, "contact/add.do", "name", "乙二", "phone", "13700000052", "groupIds", "");
        Activity home = Meet.login(phone, user, Meet.PWD);
        pick(home, "甲一");
        pick(home, "乙二");
        Meet.click(home, R.id.start_button);
        Activity room = Meet.next(home);
        Meet.pass(500);
        return room;
    }

    @Test
    public void removingAParticipantWhoHungUpSendsOnlyTheRemoval() throws Exception {
        String user = Meet.account("acc_removeonly");
        Activity room = roomWithTwo(user, "13933330011");
        View screen = room.getWindow().getDecorView();
        Meet.touch(screen, "甲一");
        Meet.pass(100);
        Meet.touch(screen, "挂断");
        Meet.pass(1500);
        org.robolectric.shadows.ShadowToast.reset();
        Meet.touch(screen, "甲一");
        Meet.pass(100);
        Meet.touch(screen, "移除");
        Meet.pass(1500);
        assertEquals(room.getString(R.string.text_remove_actor_success), Meet.toast());
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount()); // no mute asked for besides
        assertTrue(room(user).toString(), room(user).toString().matches(".*\"number\":\"13700000051\",[^}]*\"muteStatus\":0.*"));
    }

    @Test
    public void aParticipantsMenuActsOnThemAfterTheListChanged() throws Exception {
        String user = Meet.account("acc_menulist");
        Activity room = roomWithTwo(user, "13933330012");
        View screen = room.getWindow().getDecorView();
        Meet.touch(screen, "甲一");
        Meet.pass(100);
        String roomId = Meet.ask(user, Meet.PWD, null).getJSONObject("resultMap").getJSONObject("info").getString("roomId");
        Meet.ask(user, Meet.PWD, "conf/common/self-close.do", "partPhone", "13700000051", "roomId", roomId); // 甲一 leaves
        Meet.pass(1500); // the room's list has 乙二 where 甲一 was
        Meet.touch(screen, "禁言");
        Meet.pass(1500);
        assertEquals(room.getString(R.string.text_mute_actor_failed), Meet.toast());
        assertTrue(room(user).toString(), room(user).toString().matches(".*\"number\":\"13700000052\",[^}]*\"muteStatus\":0.*"));
    }
}
