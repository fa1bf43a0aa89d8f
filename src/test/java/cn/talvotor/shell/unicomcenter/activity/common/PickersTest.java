package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.addressbook.SelectBusinessunitActivitiy;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.OutputPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.RadioColleagueActivity;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: the shared pickers, opened with the intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void eachPickerOpens() throws Exception {
        Activity main = Screens.mainScreen();
        Map<String, Intent> screens = new LinkedHashMap<>();
        OutputPhoneActivity.showOutputPhone(main, 0);
        screens.put("export", Screens.started(main));
        RadioColleagueActivity.showRadioContactActivity(main, "", "team-1");
        screens.put("owner", Screens.started(main));
        EditParticipantActivity.showEditParticipantActivity(main, new ArrayList<Contact>(), 4, 4);
        screens.put("participants", Screens.started(main));
        AlbumActivity.showAlbum(main, new ArrayList<>(), false, false, 9, 0, 1000);
        screens.put("album", Screens.started(main));
        screens.put("files", new Intent(main, LocalFilesActivity.class).putExtra("attachParam", "eventAttach"));
        screens.put("reward", new Intent(main, GoldRewardActivity.class).putExtra("activityId", "").putExtra("goldPool", 10).putExtra("accountBalance", 5).putExtra("userName", "管理员"));
        screens.put("department", new Intent(main, SelectBusinessunitActivitiy.class).putExtra("selectBussinessActivity", "EventActivity"));
        screens.put("customize", new Intent(main, CustomizeActivity.class));
        List<String> failed = new ArrayList<>();
        for (Map.Entry<String, Intent> e : screens.entrySet()) {
            try {
                Activity a = TestApp.launch(e.getValue());
                if (Screens.texts(a).isEmpty()) failed.add(e.getKey() + ": shows nothing");
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(e.getKey() + ": " + t);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }

    @Test
    public void goldExchangeIsAgreedByItsApprover() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("organizationId", admin.get("organizationId"));
        e.put("approverId", admin.get("userId"));
        e.put("actionUserName", "兑换人甲");
        e.put("descrition", "保温杯");
        e.put("number", "2");
        e.put("goldValue", "50");
        e.put("totalGoldValue", "100");
        e.put("status", "0");
        e.put("photoFileUrl", "/" + store.saveFile("cup.png", "image/png", new byte[]{1, 2, 3}).id + "/cup.png");
        store.insert("GoldExchange", e);
        Activity main = Screens.mainScreen();
        // as a to-do or notification opens an exchange (its "225-..." id)
        Activity exchange = TestApp.launch(new Intent(main, ExchangeMsgActivity.class).putExtra("exchangeId", (String) e.get("logId")));
        assertTrue(Screens.texts(exchange).toString(), Screens.texts(exchange).containsAll(Arrays.asList("保温杯", "兑换人甲", "100")));
        Screens.type(exchange, R.id.exchange_msg_activity_goods_remark_value, "下周发放");
        Screens.clickText(exchange, "同意");
        TestApp.until(() -> "1".equals(e.get("status")));
        assertEquals("1", e.get("status"));
        assertEquals("下周发放", e.get("remark"));
        assertTrue(Screens.texts(exchange).contains("已同意"));
    }

    /** A gold amount too long for a number is refused as more than the balance holds, with the screen kept. */
    @Test
    public void aVeryLongGoldAmountIsRefused() throws Exception {
        Activity main = Screens.mainScreen();
        Activity reward = TestApp.launch(new Intent(main, GoldRewardActivity.class).putExtra("activityId", "").putExtra("goldPool", 10).putExtra("accountBalance", 5).putExtra("userName", "管理员"));
        Screens.type(reward, R.id.gold_reward_activity_account_balance_edit_text, "30000000000");
        Screens.type(reward, R.id.gold_reward_activity_content, "辛苦了");
        Screens.finger(reward, reward.findViewById(R.id.gold_reward_activity_gold_reward_tv));
        assertEquals("账户余额不足", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!reward.isFinishing());
    }

    /** A file picked from the phone's storage comes back by its own path, capital letters and all, so the caller can read it. */
    @Test
    public void aPickedFileComesBackByItsOwnPath() throws Exception {
        Activity main = Screens.mainScreen();
        java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Plan-Q3.txt");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "季度计划".getBytes("UTF-8"));
        Activity files = TestApp.launch(new Intent(main, LocalFilesActivity.class).putExtra("attachParam", "eventAttach"));
        Screens.finger(files, "Plan-Q3.txt");
        assertEquals(1004, org.robolectric.Shadows.shadowOf(files).getResultCode());
        String picked = org.robolectric.Shadows.shadowOf(files).getResultIntent().getStringExtra("filepath");
        assertTrue(picked, new java.io.File(picked).isFile());
    }

    /** A priority colleague picked a second time is stored once, not twice. */
    @Test
    public void aPriorityColleaguePickedAgainIsStoredOnce() throws Exception {
        Store store = TestApp.server().store();
        Map<String, Object> admin = store.userByAccount(Store.SEED_EMAIL);
        Map<String, Object> mate = store.newUser(store.organization((String) admin.get("organizationId")),
                store.find(Store.BUSINESS_UNIT, (String) admin.get("businessUnitId")), "优先同事", "Pass-1234");
        Activity main = Screens.mainScreen();
        TestApp.settle(500);
        for (int round = 0; round < 2; round++) {
            OutputPhoneActivity.showOutputPhone(main, 5);
            Activity picker = TestApp.launch(Screens.started(main));
            android.widget.ListView list = (android.widget.ListView) picker.findViewById(android.R.id.list);
            for (int i = 0; i < list.getAdapter().getCount(); i++) { // other tests' colleagues may push the row off the screen
                if ("优先同事".equals(((cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact) list.getAdapter().getItem(i)).getUserName())) list.setSelection(i);
            }
            TestApp.settle(100);
            Screens.clickText(picker, "优先同事");
            Screens.click(picker, R.id.common_right_text);
        }
        assertEquals(mate.get("userId"), cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager.getInstance()
                .queryCommonCacheValue("RECORD_PRIORITY_USER_CACAHE"));
    }

    /** The file list opened with no storage mounted says so and closes. */
    @Test
    public void theFileListWithoutStorageCloses() throws Exception {
        Activity main = Screens.mainScreen();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        try {
            Activity files = TestApp.launch(new Intent(main, FileFragmentFileListActivity.class).putExtra("folderId", "folder-1"));
            assertEquals("没有SD卡", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertTrue(files.isFinishing());
        } finally {
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        }
    }

    /** The album's large picture keeps its pictures and page when the screen turns. */
    @Test
    public void theAlbumsLargePictureKeepsItsPicturesWhenTurned() throws Exception {
        Activity main = Screens.mainScreen();
        List<ImageInfo> pictures = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ImageInfo picture = new ImageInfo();
            picture.setMediaId(i);
            java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "album-" + i + ".jpg");
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
            picture.setMediaPath(file.getPath());
            pictures.add(picture);
        }
        // as the album hands them over when a picture is tapped
        AlbumActivity.tempImageInfoList = pictures;
        AlbumActivity.tempSelectList = new ArrayList<>(pictures.subList(0, 1));
        AlbumLargeImageActivity.navAlbumLargeImageActivity(main, 1, 9, false, 1000);
        org.robolectric.android.controller.ActivityController<AlbumLargeImageActivity> c =
                org.robolectric.Robolectric.buildActivity(AlbumLargeImageActivity.class, Screens.started(main)).setup();
        c.recreate(); // the screen turns
        assertEquals("2/3", ((android.widget.TextView) c.get().findViewById(R.id.current_position_text)).getText().toString());
    }
}
