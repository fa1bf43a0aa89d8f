package cn.talvotor.shell.skt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import cn.kehutong.shell.R;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.skt.activity.calllist.SktCallFilterActivity;
import cn.talvotor.shell.skt.fragment.SktInventoryFragment;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.MediaUtil;
import standin.server.SktApi;
import standin.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the call records of the 400 number: the lists, the filter, a recording played, a customer called back. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordsTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** What the phone's player was handed: the bytes behind each source it played. */
    private static final List<byte[]> played = new ArrayList<>();

    private static void listenToThePlayer() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                java.lang.reflect.Field f = source.getClass().getDeclaredField("dataSource");
                f.setAccessible(true);
                return fetched((String) f.get(source));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static ShadowMediaPlayer.MediaInfo fetched(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            played.add(b.toByteArray());
            return new ShadowMediaPlayer.MediaInfo(b.size() * 1000 / 8000 + 1000, 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String lastMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 10);
        return Store.format(c.getTime());
    }

    @Test
    public void listsFilterPlayAndCallBack() throws Exception {
        String no = "4000100001";
        Map<String, Object> boss = Skt.company("话单测试公司", no, "calls-a@example.com");
        Skt.store().organization((String) boss.get("organizationId")).put("vpcallFlag", true);
        Map<String, Object> seat = Skt.seat(no, "王坐席", "1001", "13911110001");
        Store st = Skt.store();
        byte[] recording = "RIFF a call recording".getBytes();
        SktApi.recordCall(st, no, SktApi.RECEIVED, "02088880001", (String) seat.get("sitId"), Store.now(), 65, recording);
        SktApi.recordCall(st, no, SktApi.RECEIVED, "01066660001", "", Store.now(), 30, null);
        SktApi.recordCall(st, no, SktApi.RECEIVED, "02088880009", (String) seat.get("sitId"), lastMonth(), 30, null);
        SktApi.recordCall(st, no, SktApi.MISSED, "02566660002", "", Store.now(), 0, null);
        SktApi.recordCall(st, no, SktApi.VOICE, "057166660003", "", Store.now(), 12, recording);

        SktHomeActivity home = Skt.home("calls-a@example.com");
        String shown = Skt.rows(home, android.R.id.list).toString();
        assertTrue(shown, shown.contains("02088880001") && shown.contains("01066660001") && !shown.contains("02088880009"));

        // the filter: area 广东, the seat 王坐席
        Skt.click(SktInventoryFragment.getInstance().getFilterLayout());
        Activity filter = Skt.next(home);
        assertEquals(SktCallFilterActivity.class, filter.getClass());
        Skt.click(filter.findViewById(R.id.area_select_click));
        Skt.pick(Skt.dialog(), R.id.listView, "广东");
        Skt.click(Skt.dialog().findViewById(R.id.finish));
        Skt.click(filter.findViewById(R.id.to_receive_click));
        Skt.pick(Skt.dialog(), R.id.listView, "王坐席");
        Skt.click(Skt.dialog().findViewById(R.id.finish));
        Skt.click(filter.findViewById(R.id.common_confirm));
        assertTrue(filter.isFinishing());
        Skt.leave(filter);
        shown = Skt.rows(home, android.R.id.list).toString();
        assertTrue(shown, shown.contains("02088880001") && !shown.contains("01066660001"));
        assertTrue(Screens.texts(home).containsAll(Arrays.asList("广东", "王坐席")));

        // play its recording
        listenToThePlayer();
        View row = Skt.row(home, android.R.id.list, "02088880001");
        View details = (View) row.findViewById(R.id.play_operation_layout).getParent();
        assertEquals(View.GONE, details.getVisibility()); // the play bar shows with the opened row
        Skt.click(row.findViewById(R.id.show_hide_bt));
        assertEquals(View.VISIBLE, details.getVisibility());
        Skt.click(row.findViewById(R.id.play_operation_layout));
        TestApp.settle(500);
        assertEquals(1, played.size());
        assertArrayEquals(recording, played.get(0));
        assertTrue(MediaUtil.getInstance().getPlayer().isPlaying());

        // call the customer back from the phone
        Skt.click(row.findViewById(R.id.phone_layout));
        assertTrue(Skt.alert().contains("02088880001"));
        Skt.confirm();
        Intent call = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02088880001", call.getDataString());

        // the month filter: last month
        Skt.click(SktInventoryFragment.getInstance().getFilterLayout());
        filter = Skt.next(home);
        Skt.click(filter.findViewById(R.id.to_start_time_select));
        android.app.Dialog wheel = Skt.dialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        ((cn.talvotor.shell.netmeeting.views.wheelview.WheelView) wheel.findViewById(cn.talvotor.shell.unicomcenter.R.id.wv_year))
                .setCurrentItem(c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? 1 : 0);
        ((cn.talvotor.shell.netmeeting.views.wheelview.WheelView) wheel.findViewById(cn.talvotor.shell.unicomcenter.R.id.wv_month))
                .setCurrentItem(c.get(Calendar.MONTH));
        Skt.click(wheel.findViewById(cn.talvotor.shell.unicomcenter.R.id.tv_time_picker_sure));
        Skt.click(filter.findViewById(R.id.common_confirm));
        Skt.leave(filter);
        shown = Skt.rows(home, android.R.id.list).toString();
        assertTrue(shown, shown.contains("02088880009") && !shown.contains("02088880001"));

        // missed calls: call back through the centre
        Skt.click(home.findViewById(R.id.miss_relativeLayout));
        View missed = Skt.row(home, android.R.id.list, "02566660002");
        Skt.click(missed.findViewById(R.id.phone_layout));
        Skt.confirm();
        assertEquals("外呼成功", Skt.toast());
        boolean calledOut = false;
        for (Map<String, Object> x : st.rows(SktApi.CALL)) {
            calledOut |= no.equals(x.get("number")) && SktApi.OUTGOING.equals(x.get("agentType")) && "02566660002".equals(x.get("customerPhone"));
        }
        assertTrue(calledOut);

        // outgoing calls: the tab the company's call-out flag shows
        Skt.click(home.findViewById(R.id.call_out_relativeLayout));
        shown = Skt.rows(home, android.R.id.list).toString();
        assertTrue(shown, shown.contains("02566660002") && !shown.contains("02088880001"));

        // voice messages
        Skt.click(home.findViewById(R.id.voice_relativeLayout));
        shown = Skt.rows(home, android.R.id.list).toString();
        assertTrue(shown, shown.contains("057166660003") && !shown.contains("02566660002"));
    }

    /** Leaving the filter screen without confirming keeps the list's filter as it was. */
    @Test
    public void leavingTheFilterKeepsIt() throws Exception {
        String no = "4000100002";
        Skt.company("筛选测试公司", no, "calls-b@example.com");
        SktApi.recordCall(Skt.store(), no, SktApi.RECEIVED, "02088880011", "", Store.now(), 20, null);
        SktApi.recordCall(Skt.store(), no, SktApi.RECEIVED, "01066660011", "", Store.now(), 20, null);
        SktHomeActivity home = Skt.home("calls-b@example.com");
        assertEquals(View.GONE, home.findViewById(R.id.call_out_relativeLayout).getVisibility());
        Skt.click(SktInventoryFragment.getInstance().getFilterLayout());
        Activity filter = Skt.next(home);
        Skt.click(filter.findViewById(R.id.area_select_click));
        Skt.pick(Skt.dialog(), R.id.listView, "广东");
        Skt.click(Skt.dialog().findViewById(R.id.finish));
        Skt.click(filter.findViewById(R.id.common_confirm));
        Skt.leave(filter);

        Skt.click(SktInventoryFragment.getInstance().getFilterLayout());
        filter = Skt.next(home);
        filter.onBackPressed();
        Skt.leave(filter);
        String shown = Skt.rows(home, android.R.id.list).toString();
        assertTrue(shown, shown.contains("02088880011") && !shown.contains("01066660011"));
        assertTrue(Screens.texts(home).contains("广东"));
    }

    /** A month chosen in the filter stays when the filter is opened again and confirmed with an area. */
    @Test
    public void theChosenMonthStaysWhenTheFilterIsConfirmedAgain() throws Exception {
        String no = "4000100003";
        Skt.company("月份测试公司", no, "calls-c@example.com");
        SktApi.recordCall(Skt.store(), no, SktApi.RECEIVED, "02088880031", "", Store.now(), 20, null);
        SktApi.recordCall(Skt.store(), no, SktApi.RECEIVED, "02088880032", "", lastMonth(), 20, null);
        SktHomeActivity home = Skt.home("calls-c@example.com");
        Skt.click(SktInventoryFragment.getInstance().getFilterLayout());
        Activity filter = Skt.next(home);
        Skt.click(filter.findViewById(R.id.to_start_time_select));
        android.app.Dialog wheel = Skt.dialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        ((cn.talvotor.shell.netmeeting.views.wheelview.WheelView) wheel.findViewById(cn.talvotor.shell.unicomcenter.R.id.wv_year))
                .setCurrentItem(c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? 1 : 0);
        ((cn.talvotor.shell.netmeeting.views.wheelview.WheelView) wheel.findViewById(cn.talvotor.shell.unicomcenter.R.id.wv_month))
                .setCurrentItem(c.get(Calendar.MONTH));
        Skt.click(wheel.findViewById(cn.talvotor.shell.unicomcenter.R.id.tv_time_picker_sure));
        Skt.click(filter.findViewById(R.id.common_confirm));
        Skt.leave(filter);

        Skt.click(SktInventoryFragment.getInstance().getFilterLayout());
        filter = Skt.next(home);
        Skt.click(filter.findViewById(R.id.area_select_click));
        Skt.pick(Skt.dialog(), R.id.listView, "广东");
        Skt.click(Skt.dialog().findViewById(R.id.finish));
        Skt.click(filter.findViewById(R.id.common_confirm));
        Skt.leave(filter);
        String shown = Skt.rows(home, android.R.id.list).toString();
        assertTrue(shown, shown.contains("02088880032") && !shown.contains("02088880031"));
    }

    /** Refused on mobile data by "Wi-Fi only", the same play button plays the recording once Wi-Fi is on. */
    @Test
    public void playAgainOnWifiAfterARefusal() throws Exception {
        String no = "4000100092";
        Skt.company("重试试听公司", no, "calls-base-b@example.com");
        byte[] recording = "RIFF heard on Wi-Fi".getBytes();
        SktApi.recordCall(Skt.store(), no, SktApi.RECEIVED, "02088880092", "", Store.now(), 30, recording);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) Screens.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        SktHomeActivity home = Skt.home("calls-base-b@example.com");
        Skt.tab(home, "更多");
        Screens.clickText(home, "设置");
        Activity setting = Skt.next(home);
        Skt.tap(setting.findViewById(R.id.listen_layout));
        Skt.leave(setting);
        Skt.tab(home, "话单");
        Skt.shown(home);
        android.view.ViewGroup list = (android.view.ViewGroup) home.findViewById(android.R.id.list);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) if (Skt.texts(list.getChildAt(i)).contains("02088880092")) row = list.getChildAt(i);
        Skt.tap(row.findViewById(R.id.show_hide_bt));
        Skt.tap(row.findViewById(R.id.play_operation));
        assertEquals("仅在wifi网络下才能试听录音,您可以在设置中修改试听状态", Skt.toast());

        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        listenToThePlayer();
        Skt.tap(row.findViewById(R.id.play_operation));
        TestApp.settle(500);
        assertEquals(1, played.size());
        assertArrayEquals(recording, played.get(0));
    }

    /** A picker of the filter opened again and finished untouched keeps the area and seat it shows checked. */
    @Test
    public void pickersFinishedUntouchedKeepTheChoice() throws Exception {
        String no = "4000100091";
        Skt.company("选择保持公司", no, "calls-base-a@example.com");
        Map<String, Object> seat = Skt.seat(no, "赵坐席", "1091", "13911110091");
        SktApi.recordCall(Skt.store(), no, SktApi.RECEIVED, "02088880091", (String) seat.get("sitId"), Store.now(), 20, null);
        SktApi.recordCall(Skt.store(), no, SktApi.RECEIVED, "01066660091", "", Store.now(), 20, null);
        SktHomeActivity home = Skt.home("calls-base-a@example.com");
        Skt.tap(SktInventoryFragment.getInstance().getFilterLayout());
        Activity filter = Skt.next(home);
        Skt.tap(filter.findViewById(R.id.area_select_click));
        Skt.pick(Skt.dialog(), R.id.listView, "广东");
        Skt.tap(Skt.dialog().findViewById(R.id.finish));
        Skt.tap(filter.findViewById(R.id.area_select_click));
        Skt.tap(Skt.dialog().findViewById(R.id.finish));
        Skt.tap(filter.findViewById(R.id.to_receive_click));
        Skt.pick(Skt.dialog(), R.id.listView, "赵坐席");
        Skt.tap(Skt.dialog().findViewById(R.id.finish));
        Skt.tap(filter.findViewById(R.id.to_receive_click));
        Skt.tap(Skt.dialog().findViewById(R.id.finish));
        Skt.tap(filter.findViewById(R.id.common_confirm));
        Skt.leave(filter);
        String shown = Skt.rows(home, android.R.id.list).toString();
        assertTrue(shown, shown.contains("02088880091") && !shown.contains("01066660091"));
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).containsAll(Arrays.asList("广东", "赵坐席")));
    }
}
