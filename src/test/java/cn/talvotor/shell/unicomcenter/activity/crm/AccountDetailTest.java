package cn.talvotor.shell.unicomcenter.activity.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.AlbumActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.activity.crm.account.AccountOrganizationStructureActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.CRMDetailFragmentAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An account's detail as reached from the account list: its tabs, quick record, the "more" menu and the header's buttons. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** The account list, then the account's row. */
    static Activity detail(String name) throws Exception {
        return detail(Crm.open("Account"), name);
    }

    static Activity detail(Activity list, String name) throws Exception {
        Crm.tap(list.findViewById(R.id.data_lv), name);
        Activity d = Crm.next(list);
        assertEquals(CRMAccountDetailActivity.class, d.getClass());
        TestApp.settle(800);
        return d;
    }

    /** Taps the tab whose title starts with label; returns its page. */
    static View tab(Activity d, String label) {
        TabLayout tabs = (TabLayout) d.findViewById(R.id.tab_fragment_title);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (String.valueOf(tabs.getTabAt(i).getText()).startsWith(label)) {
                tabs.getTabAt(i).select();
                TestApp.settle(800);
                ViewPager pager = (ViewPager) d.findViewById(R.id.vp_fragment_pager);
                return ((CRMDetailFragmentAdapter) pager.getAdapter()).getItem(i).getView();
            }
        }
        throw new AssertionError("no tab " + label);
    }

    static void more(Activity d, int label) {
        Crm.click(d, R.id.right_view);
        Crm.tap(Crm.popup(), d.getString(label));
    }

    @Test
    public void tabsShowRelatedRecordsAndCreateAContact() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "标签页客户", "phone", "13811110001");
        Crm.record("Contact", "contactName", "标签页联系人甲", "accountId", acc.get("accountId"));
        Activity d = detail("标签页客户");
        View contacts = tab(d, "联系人");
        assertTrue(Crm.texts(d).contains("联系人(1)"));
        assertTrue(Crm.texts(contacts).contains("标签页联系人甲"));

        Crm.click(contacts.findViewById(R.id.create_icon));
        Activity form = Crm.next(d);
        TestApp.settle(800);
        Crm.input(form, "姓名").setText("标签页联系人乙");
        Crm.click(form, R.id.customizable_layout_header_saveBtn);
        assertEquals(acc.get("accountId"), Crm.stored("Contact", "contactName", "标签页联系人乙").get("accountId"));
    }

    /** The files tab lists the files of the account's follow-ups, not those of another account's. */
    @Test
    public void filesTabShowsTheFilesOfTheAccountsFollowUps() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "文件页客户");
        Map<String, Object> other = Crm.record("Account", "accountName", "文件页别的客户");
        Map<String, Object> mine = Crm.activity("content", "带文件的跟进", "accountId", acc.get("accountId"), "systemTypeCode", "1");
        Map<String, Object> theirs = Crm.activity("content", "别人的跟进", "accountId", other.get("accountId"), "systemTypeCode", "1");
        Crm.record("Attachment", "objectId", mine.get("activityId"), "attachmentFileName", "报价单.pdf", "attachmentFileSize", "1024");
        Crm.record("Attachment", "objectId", theirs.get("activityId"), "attachmentFileName", "别人的合同.pdf", "attachmentFileSize", "1024");
        Activity d = detail("文件页客户");
        View files = tab(d, "文件");
        assertTrue(Crm.texts(files).toString(), Crm.texts(files).contains("报价单.pdf"));
        assertTrue(!Crm.texts(files).contains("别人的合同.pdf"));
    }

    /** Loading more twice on the tasks tab brings the third page, not the second one again. */
    @Test
    public void tasksTabLoadsEveryPage() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "分页任务客户");
        for (int i = 0; i < 45; i++) {
            Crm.activity("content", "分页任务" + i, "accountId", acc.get("accountId"), "systemTypeCode", "4");
        }
        Activity d = detail("分页任务客户");
        android.widget.ListView list = (android.widget.ListView) tab(d, "任务").findViewById(android.R.id.list);
        for (int i = 0; i < 2; i++) {
            Crm.click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
            TestApp.settle(800);
        }
        assertEquals(45, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** A new task with no photo yet lets the album pick all 9 photos. */
    @Test
    public void newTaskOffersNinePhotosFromTheAlbum() throws Exception {
        Crm.record("Account", "accountName", "相册任务客户");
        Activity task = EventTest.newTask("相册任务客户");
        Crm.click(task.getWindow().getDecorView().findViewWithTag(2));
        Crm.tap(Crm.popup(), task.getString(R.string.event_activity_upload_localpic));
        Intent album = Shadows.shadowOf(task).getNextStartedActivityForResult().intent;
        assertEquals(9, album.getIntExtra("max_number", 0));
    }

    @Test
    public void quickRecordOfText() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "快速记录客户");
        Activity d = detail("快速记录客户");
        View page = tab(d, "详情");
        Crm.type(d, R.id.send_follow_up, "今天电话沟通了报价");
        Crm.click(page.findViewById(R.id.btn_send));
        TestApp.until(() -> "快速记录创建成功".equals(Crm.toast()));
        assertEquals("快速记录创建成功", Crm.toast());
        assertEquals(acc.get("accountId"), Crm.stored("Activity", "content", "今天电话沟通了报价").get("accountId"));
    }

    @Test
    public void quickRecordOfVoiceAndOfPhotos() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "语音图片客户");
        Activity d = detail("语音图片客户");
        View page = tab(d, "详情");
        System.setProperty("app.speech", "语音记录拜访结果");
        try {
            Crm.click(page.findViewById(R.id.audio_image_view));
            View mic = Crm.dialog().findViewById(R.id.recognize_btn);
            mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            Crm.settle(500);
            mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 600, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
            Crm.settle(500);
            Crm.click(Crm.dialog().findViewById(R.id.sure));
        } finally {
            System.clearProperty("app.speech");
        }
        assertEquals(acc.get("accountId"), Crm.stored("Activity", "content", "语音记录拜访结果").get("accountId"));

        Crm.click(page.findViewById(R.id.picture_image_view));
        Intent album = Shadows.shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        java.io.File photo = new java.io.File(d.getCacheDir(), "visit.jpg");
        Crm.cardPhoto(photo, "现场照片");
        PhotoInfo picked = new PhotoInfo();
        picked.setPath_absolute(photo.getPath());
        Intent chosen = new Intent().putExtra("select_photo", new java.util.ArrayList<>(java.util.Arrays.asList(picked)));
        Shadows.shadowOf(d).receiveResult(album, Activity.RESULT_OK, chosen);
        Crm.settle(2000);
        boolean withPhoto = false;
        for (Map<String, Object> r : Crm.store().rows("Activity")) {
            withPhoto |= acc.get("accountId").equals(r.get("accountId")) && !String.valueOf(r.get("photoFileUrl")).isEmpty() && r.get("photoFileUrl") != null;
        }
        assertTrue(Crm.toast(), withPhoto);
    }

    @Test
    public void editDeleteFromTheMoreMenu() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "编辑客户", "phone", "02100000001");
        Activity d = detail("编辑客户");
        more(d, R.string.edit_record);
        Activity edit = Crm.next(d);
        TestApp.settle(800);
        Crm.input(edit, "电话").setText("02100000002");
        Crm.click(edit, R.id.customizable_layout_header_saveBtn);
        assertEquals("02100000002", acc.get("phone"));
        Crm.back(d, edit);

        more(d, R.string.event_view_graph_activity_edit_delete);
        Crm.confirm();
        assertEquals(2011, Shadows.shadowOf(d).getResultCode());
        assertNull(Crm.store().find("Account", (String) acc.get("accountId")));
    }

    @Test
    public void assignToAColleague() throws Exception {
        Map<String, Object> colleague = Crm.colleague("分配同事");
        Map<String, Object> acc = Crm.record("Account", "accountName", "分配客户");
        Activity d = detail("分配客户");
        more(d, R.string.home_page_distribution);
        Activity assign = Crm.next(d);
        Crm.click(assign, R.id.assign_and_share_init_data_activity_share_at_et);
        Activity pick = Crm.next(assign);
        TestApp.settle(500);
        Crm.tap(pick.findViewById(R.id.contact_list), "分配同事");
        Crm.click(pick, R.id.common_right_image_layout1);
        Crm.back(assign, pick);
        Crm.click(assign, R.id.common_right_layout);
        Crm.back(d, assign);
        assertEquals(colleague.get("userId"), acc.get("owningUser"));
    }

    @Test
    public void moveToAHighSeaPool() throws Exception {
        Map<String, Object> acc = Crm.record("Account", "accountName", "转公海客户");
        Activity d = detail("转公海客户");
        Crm.click(d, R.id.right_view);
        Crm.tap(Crm.popup(), "转公海");
        AlertDialog pools = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(pools).clickOnItem(0);
        TestApp.settle(300);
        Crm.confirm();
        assertEquals(6000, Shadows.shadowOf(d).getResultCode());
        assertNotNull(acc.get("owningHighSea"));
    }

    @Test
    public void organisationChart() throws Exception {
        Map<String, Object> parent = Crm.record("Account", "accountName", "集团总部");
        Crm.record("Account", "accountName", "集团华东分部", "parentAccountId", parent.get("accountId"));
        Activity d = detail("集团总部");
        Crm.click(d, R.id.right_view);
        Crm.tap(Crm.popup(), "客户的组织结构图");
        Activity chart = Crm.next(d);
        assertEquals(AccountOrganizationStructureActivity.class, chart.getClass());
        TestApp.until(() -> Crm.texts(chart).contains("集团华东分部"));
        assertTrue(Crm.texts(chart).contains("集团华东分部"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void headerCallSmsEmailAndMap() throws Exception {
        Crm.record("Account", "accountName", "联络客户", "phone", "13822223333", "email", "buyer@example.com", "address", "上海市黄浦区人民大道201号");
        Crm.record("Account", "accountName", "无处客户", "address", "上海市浦东新区");
        Activity list = Crm.open("Account");
        Activity d = detail(list, "联络客户");
        Crm.click(d, R.id.phone_view_layout);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent dial = Shadows.shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13822223333", dial.getDataString());

        Crm.click(d, R.id.message_view_layout);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("13822223333", Shadows.shadowOf(d).getNextStartedActivity().getStringExtra("address"));

        Crm.click(d, R.id.email_view_layout);
        Intent chooser = Shadows.shadowOf(d).getNextStartedActivity();
        assertEquals("mailto:buyer@example.com", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // the phone is in the city centre: the route from there to the account (at 上海博物馆)
        System.setProperty("app.location", "31.2304,121.4737,上海市黄浦区人民广场");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        try {
            Screens.finger(d, d.findViewById(R.id.address_view_layout));
            Activity map = Crm.next(d);
            TestApp.settle(500);
            assertTrue(Crm.texts(map).toString(), Crm.texts(map).toString().contains("上海市黄浦区人民大道201号"));
            Screens.finger(map, map.findViewById(R.id.location_map_activity_go_here_btn));
            Activity route = Crm.next(map);
            Crm.settle(800);
            assertTrue(Crm.texts(route).toString(), Crm.texts(route).contains("方案1") && Crm.texts(route).contains("上海市黄浦区人民大道201号"));
            assertTrue(Crm.text(route, R.id.routeplan_distance), Crm.text(route, R.id.routeplan_distance).matches("[1-9].*"));
            assertEquals("我的位置", Crm.text(route, R.id.start_address));
            // the plan shows at the foot of the screen; its switch image, tapped, opens the steps on screen
            View screen = route.getWindow().getDecorView();
            int[] plan = new int[2], at = new int[2];
            Crm.find(screen, "方案1").getLocationInWindow(plan);
            assertTrue("方案1 at y=" + plan[1], plan[1] > 1280 - 200 && plan[1] < 1280);
            Screens.finger(route, route.findViewById(R.id.go_here_drawer_switch_img));
            Crm.layout(screen);
            // a frame drawn: the drawer moves as it draws
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888)));
            for (String end : new String[]{"起点", "终点"}) {
                View row = Crm.find(screen, end);
                assertNotNull(end + " in " + Crm.texts(screen), row);
                row.getLocationInWindow(at);
                assertTrue(end + " at y=" + at[1], at[1] >= 0 && at[1] < 1280);
            }

            // an address at no held place has no point on the map, and no route
            Activity nowhere = detail(list, "无处客户");
            Screens.finger(nowhere, nowhere.findViewById(R.id.address_view_layout));
            map = Crm.next(nowhere);
            TestApp.settle(500);
            Screens.finger(map, map.findViewById(R.id.location_map_activity_go_here_btn));
            assertEquals("抱歉，未能找到结果", Crm.toast());
            assertNull(Shadows.shadowOf(map).getNextStartedActivity());
        } finally {
            System.clearProperty("app.location");
        }
    }
}
