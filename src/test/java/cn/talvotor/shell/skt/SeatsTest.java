package cn.talvotor.shell.skt;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.skt.activity.seat.SktNavigationDetailActivity;
import cn.talvotor.shell.skt.activity.seat.SktNavigationEditActivity;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import standin.server.SktApi;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: seats and switchboard groups. */
@RunWith(RobolectricTestRunner.class)
public class SeatsTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void groupsAndSeats() throws Exception {
        String no = "4000200001";
        Skt.company("坐席测试公司", no, "seats-a@example.com");
        Map<String, Object> zhou = Skt.seat(no, "周闲", "2009", "13922220009");
        Store st = Skt.store();
        SktHomeActivity home = Skt.home("seats-a@example.com");
        Skt.tab(home, "坐席");
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("坐席测试公司"));

        // the switchboard: give it child groups entered by a key of length 1
        Skt.click(home.findViewById(R.id.access_number_layout));
        Activity root = Skt.next(home);
        assertEquals(SktNavigationDetailActivity.class, root.getClass());
        Skt.click(root.findViewById(R.id.common_right_layout));
        Activity edit = Skt.next(root);
        assertEquals(SktNavigationEditActivity.class, edit.getClass());
        assertFalse(edit.findViewById(R.id.sort_seat).isShown());
        View sw = edit.findViewById(R.id.navigation_has_child_switch);
        assertTrue(Skt.texts((View) sw.getParent()).contains("设置子分组"));
        Skt.click(sw);
        Skt.click(edit.findViewById(R.id.navigation_push_layout));
        Skt.pick(Skt.dialog(), android.R.id.list, "分流进入");
        Skt.click(edit.findViewById(R.id.common_right_layout));
        assertTrue(edit.isFinishing());
        Map<String, Object> switchboard = st.find(SktApi.NAVIGATION, no);
        assertEquals(1, switchboard.get("hasChildren"));
        assertEquals(1, switchboard.get("enterWay"));

        // a new seat: its group is made on the way, from the group picker
        Skt.leave(edit);
        Skt.tab(home, "话单");
        Skt.tab(home, "坐席");
        Skt.click(home.findViewById(R.id.common_right_image_layout1));
        Activity create = Skt.next(home);
        Skt.click(create.findViewById(R.id.to_group_list));
        Activity groups = Skt.next(create);
        Skt.click(groups.findViewById(R.id.common_right_image_layout1));
        Activity newGroup = Skt.next(groups);
        Screens.type(newGroup, R.id.navigation_name, "售前组");
        Skt.click(newGroup.findViewById(R.id.common_right_layout));
        assertTrue(Skt.alert().contains("新增分组成功"));
        Map<String, Object> sales = null;
        for (Map<String, Object> x : st.rows(SktApi.NAVIGATION)) if ("售前组".equals(x.get("navigationName")) && no.equals(x.get("number"))) sales = x;
        assertEquals(no, sales.get("parentId"));

        // it takes the seats not yet in a group, in a batch
        Skt.confirm();
        assertTrue(newGroup.isFinishing());
        Activity batch = Skt.next(newGroup);
        assertTrue(Skt.shown(batch).contains("周闲"));
        Skt.click(batch.findViewById(R.id.common_save));
        assertEquals("请选择坐席", Skt.toast());
        Skt.tapRow(batch, android.R.id.list, "周闲");
        Skt.click(batch.findViewById(R.id.common_save));
        assertEquals("批量添加坐席成功", Skt.toast());
        boolean joined = false;
        for (Map<String, Object> m : st.rows(SktApi.MEMBER)) joined |= zhou.get("sitId").equals(m.get("sitId")) && sales.get("navigationId").equals(m.get("navigationId"));
        assertTrue(joined);
        Skt.leave(groups);
        Skt.resume(groups);
        Skt.tapRow(groups, android.R.id.list, "售前组");
        Skt.click(((cn.talvotor.shell.unicomcenter.widget.CustomTopView) groups.findViewById(R.id.common_topview)).getLeftLayout());
        Skt.confirm();
        Skt.back(groups);
        assertTrue(Screens.texts(create).contains("售前组"));
        Screens.type(create, R.id.username_edit, "李坐席");
        Screens.type(create, R.id.seat_number, "2001");
        Screens.type(create, R.id.seat_phone, "13922220001");
        Skt.click(create.findViewById(R.id.common_right_layout));
        assertEquals(Skt.string(R.string.skt_tips_create_success), Skt.toast());
        assertTrue(create.isFinishing());
        Map<String, Object> seat = null;
        for (Map<String, Object> x : st.rows(SktApi.SEAT)) if ("2001".equals(x.get("userCode")) && no.equals(x.get("number"))) seat = x;
        assertEquals("李坐席", seat.get("userName"));
        assertEquals("13922220001", seat.get("phoneNo"));

        // the seat in its group on the seat tab; its page: edit, then delete
        Skt.leave(create);
        Skt.tab(home, "话单");
        Skt.tab(home, "坐席");
        assertTrue(Skt.rows(home, android.R.id.list).toString().contains("[售前组], [周闲, 2009, 13922220009], [李坐席, 2001, 13922220001]"));
        Skt.click(Skt.row(home, android.R.id.list, "李坐席").findViewById(R.id.seat_info));
        Activity detail = Skt.next(home);
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).containsAll(Arrays.asList("李坐席", "2001", "13922220001")));
        Skt.click(detail.findViewById(R.id.common_right_layout));
        Activity editSeat = Skt.next(detail);
        Screens.type(editSeat, R.id.username_edit, "李金牌");
        Screens.type(editSeat, R.id.seat_phone, "02088886666");
        Skt.click(editSeat.findViewById(R.id.common_title_right_button));
        assertEquals(Skt.string(R.string.skt_tips_edit_success), Skt.toast());
        assertEquals("李金牌", seat.get("userName"));
        assertEquals("02088886666", seat.get("phoneNo"));
        Skt.leave(editSeat);
        Skt.tab(home, "话单");
        Skt.tab(home, "坐席");
        Skt.click(Skt.row(home, android.R.id.list, "李金牌").findViewById(R.id.seat_info));
        detail = Skt.next(home);
        Skt.click(detail.findViewById(R.id.common_right_layout));
        editSeat = Skt.next(detail);
        Skt.click(editSeat.findViewById(R.id.del_bt));
        assertEquals("确定删除此座席?", Skt.alert());
        Skt.confirm();
        assertEquals(Skt.string(R.string.skt_tips_delete_success), Skt.toast());
        assertEquals(null, st.find(SktApi.SEAT, (String) seat.get("sitId")));
    }

    @Test
    public void groupAndSeatStrategies() throws Exception {
        String no = "4000200002";
        Map<String, Object> boss = Skt.company("策略测试公司", no, "seats-b@example.com");
        Map<String, Object> wang = Skt.seat(no, "王一", "3001", "13933330001");
        Map<String, Object> zhao = Skt.seat(no, "赵二", "3002", "13933330002");
        Map<String, Object> group = Skt.group(boss, "售后组", wang, zhao);
        Store st = Skt.store();
        SktHomeActivity home = Skt.home("seats-b@example.com");
        Skt.tab(home, "坐席");
        Skt.click(Skt.row(home, android.R.id.list, "售后组").findViewById(R.id.navigation_layout));
        Activity detail = Skt.next(home);
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).containsAll(Arrays.asList("售后组", "全部时间", "全部地区")));
        Skt.click(detail.findViewById(R.id.common_right_layout));
        Activity edit = Skt.next(detail);

        // time: Monday and Friday
        Skt.click(edit.findViewById(R.id.time_strategy_layout));
        Activity time = Skt.next(edit);
        Skt.click(time.findViewById(R.id.week_layout));
        Activity week = Skt.next(time);
        Skt.click(Skt.row(week, android.R.id.list, "周一").findViewById(R.id.select_layout));
        Skt.click(Skt.row(week, android.R.id.list, "周五").findViewById(R.id.select_layout));
        Skt.click(week.findViewById(R.id.common_right_layout));
        Skt.back(week);
        Skt.click(time.findViewById(R.id.common_right_layout));
        assertTrue(time.isFinishing());
        Skt.back(time);
        assertEquals(2, group.get("timeType"));
        assertEquals(Arrays.asList("1", "5"), group.get("weeks"));
        assertTrue(Screens.texts(edit).contains(Skt.string(R.string.skt_ring_week)));

        // area: the cities of 广东, named 华南
        Skt.click(edit.findViewById(R.id.area_strategy_layout));
        Activity area = Skt.next(edit);
        Skt.click(area.findViewById(R.id.default_layout));
        Activity cities = Skt.next(area);
        Skt.tapRow(cities, android.R.id.list, "广东");
        Skt.click(cities.findViewById(R.id.common_right_layout));
        Skt.typeInAlert(cn.talvotor.shell.unicomcenter.R.id.dialog_input_et, "华南");
        Skt.confirm();
        Skt.back(cities);
        Skt.click(area.findViewById(R.id.common_right_layout));
        Skt.back(area);
        assertEquals(Arrays.asList("020", "0755", "0756"), group.get("areaCodes"));
        assertEquals("华南", group.get("areaName"));
        assertTrue(Screens.texts(edit).contains("华南"));

        // a seat's wait time, time and area in this group (the group's page read again)
        Skt.leave(edit);
        Skt.resume(detail);
        Skt.click(detail.findViewById(R.id.common_right_layout));
        edit = Skt.next(detail);
        Skt.click(Skt.row(edit, android.R.id.list, "赵二").findViewById(R.id.seat_layout));
        Activity seatStrategy = Skt.next(edit);
        Map<String, Object> zhaoHere = null;
        for (Map<String, Object> m : st.rows(SktApi.MEMBER)) if (zhao.get("sitId").equals(m.get("sitId"))) zhaoHere = m;
        Skt.click(seatStrategy.findViewById(R.id.wait_time_layout));
        Skt.pick(Skt.dialog(), R.id.listView, "45秒");
        Skt.click(Skt.dialog().findViewById(R.id.finish));
        assertEquals("45", String.valueOf(zhaoHere.get("waitDuration")));
        assertTrue(Screens.texts(seatStrategy).contains("45秒"));

        Skt.click(seatStrategy.findViewById(R.id.time_select_layout));
        Activity seatTime = Skt.next(seatStrategy);
        Skt.click(seatTime.findViewById(R.id.week_layout));
        Activity seatWeek = Skt.next(seatTime);
        Skt.click(Skt.row(seatWeek, android.R.id.list, "周五").findViewById(R.id.select_layout));
        Skt.click(seatWeek.findViewById(R.id.common_save));
        Skt.back(seatWeek);
        Skt.click(seatTime.findViewById(R.id.common_right_layout));
        Skt.back(seatTime);
        assertEquals(3, zhaoHere.get("timeType"));
        assertEquals(Arrays.asList("5"), zhaoHere.get("weeks"));
        Skt.click(seatStrategy.findViewById(R.id.area_select_layout));
        Activity seatArea = Skt.next(seatStrategy);
        Skt.click(seatArea.findViewById(R.id.default_layout));
        Activity seatCities = Skt.next(seatArea);
        // only within the group's areas
        Skt.tapRow(seatCities, android.R.id.list, "北京");
        Skt.click(seatCities.findViewById(R.id.common_right_layout));
        assertEquals("您设置的【北京】超过了当前分组的地区策略", Skt.toast());
        Skt.tapRow(seatCities, android.R.id.list, "北京");
        Skt.tapRow(seatCities, android.R.id.list, "深圳");
        Skt.click(seatCities.findViewById(R.id.common_right_layout));
        Skt.back(seatCities);
        Skt.click(seatArea.findViewById(R.id.common_right_layout));
        Skt.back(seatArea);
        assertEquals(Arrays.asList("0755"), zhaoHere.get("areaCodes"));
        Skt.click(((cn.talvotor.shell.unicomcenter.widget.CustomTopView) seatStrategy.findViewById(R.id.common_topview)).getLeftLayout());
        Skt.back(seatStrategy);

        // answering order: 赵二 first
        Skt.click(edit.findViewById(R.id.sort_seat));
        Activity sort = Skt.next(edit);
        java.lang.reflect.Field drop = sort.getClass().getDeclaredField("listener");
        drop.setAccessible(true);
        ((com.mobeta.android.dslv.DragSortListView.DropListener) drop.get(sort)).drop(1, 0);
        Skt.click(sort.findViewById(R.id.common_right_layout));
        Skt.back(sort);
        assertEquals("[[赵二, 13933330002, 3002], [王一, 13933330001, 3001]]", Skt.rows(edit, android.R.id.list).toString());
        assertEquals(0, zhaoHere.get("num"));

        // the group's name and answering strategy
        Screens.type(edit, R.id.navigation_name, "售后服务组");
        Skt.click(edit.findViewById(R.id.answer_strategy_layout));
        Skt.pick(Skt.dialog(), android.R.id.list, "随机接听");
        Skt.click(edit.findViewById(R.id.common_right_layout));
        assertTrue(edit.isFinishing());
        assertEquals("售后服务组", group.get("navigationName"));
        assertEquals(1, group.get("answerStrategy"));
    }

    /** An empty group's child switch turned on and off again saves the sequential answering it then shows. */
    @Test
    public void groupSwitchedBackSavesTheStrategyShown() throws Exception {
        String no = "4000200003";
        Map<String, Object> boss = Skt.company("接听策略公司", no, "seats-c@example.com");
        Map<String, Object> group = Skt.group(boss, "空组");
        group.put("answerStrategy", 1);
        SktHomeActivity home = Skt.home("seats-c@example.com");
        Skt.tab(home, "坐席");
        Skt.click(Skt.row(home, android.R.id.list, "空组").findViewById(R.id.navigation_layout));
        Activity detail = Skt.next(home);
        Skt.click(detail.findViewById(R.id.common_right_layout));
        Activity edit = Skt.next(detail);
        Skt.click(edit.findViewById(R.id.navigation_has_child_switch));
        Skt.click(edit.findViewById(R.id.navigation_has_child_switch));
        assertEquals("顺序接听", ((android.widget.TextView) edit.findViewById(R.id.answer_strategy)).getText().toString());
        Skt.click(edit.findViewById(R.id.common_right_layout));
        assertTrue(edit.isFinishing());
        assertEquals(0, group.get("answerStrategy"));
    }

    /** A seat gone from the centre since the seat tab was shown: its page opens no edit screen and stays. */
    @Test
    public void seatGoneOpensNoEditScreen() throws Exception {
        String no = "4000200004";
        Map<String, Object> boss = Skt.company("坐席删除公司", no, "seats-d@example.com");
        Map<String, Object> seat = Skt.seat(no, "孙坐席", "3003", "13933330003");
        Skt.group(boss, "售后组", seat);
        SktHomeActivity home = Skt.home("seats-d@example.com");
        Skt.tab(home, "坐席");
        Skt.store().delete(SktApi.SEAT, (String) seat.get("sitId"));
        Skt.click(Skt.row(home, android.R.id.list, "孙坐席").findViewById(R.id.seat_info));
        Activity detail = Skt.next(home);
        Skt.click(detail.findViewById(R.id.common_right_layout));
        assertEquals(null, org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    /** A seat's day-by-day times, opened and finished untouched, stay as they were. */
    @Test
    public void seatTimesFinishedUntouchedStay() throws Exception {
        String no = "4000200005";
        Map<String, Object> boss = Skt.company("坐席时间公司", no, "seats-e@example.com");
        Map<String, Object> seat = Skt.seat(no, "周坐席", "3004", "13933330004");
        Skt.group(boss, "夜班组", seat);
        Map<String, Object> member = null;
        for (Map<String, Object> m : Skt.store().rows(SktApi.MEMBER)) if (seat.get("sitId").equals(m.get("sitId"))) member = m;
        member.put("timeType", 3);
        member.put("weeks", Arrays.asList("5"));
        member.put("starts", Arrays.asList("18:00"));
        member.put("ends", Arrays.asList("23:00"));
        SktHomeActivity home = Skt.home("seats-e@example.com");
        Skt.tab(home, "坐席");
        Skt.click(Skt.row(home, android.R.id.list, "夜班组").findViewById(R.id.navigation_layout));
        Activity detail = Skt.next(home);
        Skt.click(detail.findViewById(R.id.common_right_layout));
        Activity edit = Skt.next(detail);
        Skt.click(Skt.row(edit, android.R.id.list, "周坐席").findViewById(R.id.seat_layout));
        Activity seatStrategy = Skt.next(edit);
        Skt.click(seatStrategy.findViewById(R.id.time_select_layout));
        Activity seatTime = Skt.next(seatStrategy);
        Skt.click(seatTime.findViewById(R.id.common_right_layout));
        assertTrue(Skt.toast(), seatTime.isFinishing());
        assertEquals(Arrays.asList("5"), member.get("weeks"));
        assertEquals(Arrays.asList("18:00"), member.get("starts"));
    }

    /** When the centre's kept login no longer opens a session, the 坐席 tab's add-seat button does nothing (no crash). */
    @Test
    public void addSeatAfterAFailedSwitchboardDetail() throws Exception {
        String no = "4000200091";
        Map<String, Object> boss = Skt.company("详情失败公司", no, "seats-base-a@example.com");
        SktHomeActivity home = Skt.home("seats-base-a@example.com");
        cn.talvotor.shell.unicomcenter.utils.ShareUtils.saveSingleData(home, "400-SESSION", "SESSION=expired");
        boss.put("password", "Changed-4000");
        Skt.tab(home, "坐席");
        assertEquals("登录已失效，请重新登录", Skt.toast());
        Skt.tap(home.findViewById(R.id.common_right_image_layout1));
        assertEquals(null, org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }
}
