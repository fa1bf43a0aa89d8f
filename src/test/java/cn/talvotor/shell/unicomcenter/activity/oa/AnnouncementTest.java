package cn.talvotor.shell.unicomcenter.activity.oa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.SktAnnouncementDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.SktAnnouncementListActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.SktAnnouncementMemberActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.SktPublishAnnouncementActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import standin.server.ImApi;
import standin.server.MessageApi;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: announcements. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    static Map<String, Object> notice(String title, String... receivers) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("organizationId", Oa.orgId());
        n.put("title", title);
        n.put("content", "<p>" + title + "的正文</p>");
        n.put("createdBy", Oa.adminId());
        n.put("createdOn", Store.now());
        n.put("receivers", new ArrayList<>(Arrays.asList(receivers)));
        n.put("readBy", new ArrayList<String>());
        return Oa.store().insert(Store.ANNOUNCEMENT, n);
    }

    static List<String> rows(Activity a) {
        return Oa.texts(a.findViewById(R.id.announcement_lv));
    }

    /** From the app grid: the list, a search, "mark all read", then one announcement with its read and unread members. */
    @Test
    public void browseSearchReadAllAndReadOne() throws Exception {
        String other = (String) Oa.colleague("公告读者乙", "notice-b@example.com").get("userId");
        Map<String, Object> first = notice("浏览公告一", Oa.adminId(), other);
        notice("浏览公告二", Oa.adminId());
        Activity list = Oa.open("notice");
        assertEquals(SktAnnouncementListActivity.class, list.getClass());
        assertTrue(rows(list).toString(), rows(list).containsAll(Arrays.asList("浏览公告一", "浏览公告二")));

        Oa.click(list, R.id.search_layout);
        TextView search = (TextView) list.findViewById(R.id.search_input_et);
        search.setText("公告二");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.until(() -> rows(list).contains("浏览公告二") && !rows(list).contains("浏览公告一"));
        assertTrue(rows(list).contains("浏览公告二"));
        assertFalse(rows(list).contains("浏览公告一"));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle(500);

        Oa.click(((CustomTopView) list.findViewById(R.id.m_top_view)).getRightLayout());
        Oa.tap(Oa.popup(), list.getString(R.string.had_read_all));
        assertEquals(list.getString(R.string.common_submit_success), Oa.toast());
        assertTrue(((List<?>) first.get("readBy")).contains(Oa.adminId()));

        Oa.tap(list.findViewById(R.id.announcement_lv), "浏览公告一");
        Activity detail = Oa.next(list);
        assertEquals(SktAnnouncementDetailActivity.class, detail.getClass());
        assertEquals("浏览公告一", Oa.text(detail, R.id.announcement_name_tv));
        Oa.click(detail, R.id.announcement_read_status_tv);
        Activity members = Oa.next(detail);
        assertEquals(SktAnnouncementMemberActivity.class, members.getClass());
        assertEquals("未读(1)", Oa.text(members, R.id.unread_tv));
        assertEquals("已读(1)", Oa.text(members, R.id.had_read_tv));
        // the tabs side by side, 未读 blue over its coloured line, 已读's line gone until 已读 is tapped
        Oa.layout(members.getWindow().getDecorView());
        TextView unread = (TextView) Oa.find(members.getWindow().getDecorView(), "未读(1)");
        TextView read = (TextView) Oa.find(members.getWindow().getDecorView(), "已读(1)");
        View unreadLine = members.findViewById(R.id.unread_mark_line);
        int[] u = new int[2], r = new int[2], l = new int[2];
        unread.getLocationInWindow(u);
        read.getLocationInWindow(r);
        unreadLine.getLocationInWindow(l);
        assertTrue("未读 at " + u[0] + "," + u[1] + ", 已读 at " + r[0] + "," + r[1], u[1] == r[1] && u[0] + unread.getWidth() <= r[0]);
        assertEquals(members.getResources().getColor(R.color.home_blue), unread.getCurrentTextColor());
        assertTrue("line at " + l[0] + "," + l[1], unreadLine.isShown() && l[0] == u[0] && l[1] == u[1] + unread.getHeight() && unreadLine.getHeight() > 0);
        assertTrue(unreadLine.getBackground() instanceof android.graphics.drawable.ColorDrawable && unreadLine.getBackground().getAlpha() > 0);
        View readLine = members.findViewById(R.id.had_read_mark_line);
        assertFalse(readLine.isShown());
        Oa.tap(members, "已读(1)");
        assertTrue(readLine.isShown() && readLine.getBackground() instanceof android.graphics.drawable.ColorDrawable && !unreadLine.isShown());
    }

    /** A picked picture that can't be read any more: the wait ends with "upload failed". */
    @Test
    public void unreadablePictureEndsTheWait() throws Exception {
        Activity list = Oa.open("notice");
        Oa.click(((CustomTopView) list.findViewById(R.id.m_top_view)).getRightLayout());
        Oa.tap(Oa.popup(), list.getString(R.string.send_announcement));
        Activity publish = Oa.next(list);
        Oa.click(publish, R.id.select_pic_iv);
        PhotoInfo photo = new PhotoInfo();
        photo.setPath_absolute(new java.io.File(publish.getCacheDir(), "gone.jpg").getPath());
        Shadows.shadowOf(publish).receiveResult(Oa.nextIntent(publish), Activity.RESULT_OK,
                new Intent().putExtra("select_photo", new ArrayList<>(Arrays.asList(photo))));
        TestApp.settle(1500);
        assertEquals(publish.getString(R.string.upload_fail), Oa.toast());
        assertFalse(Oa.dialog().isShowing());
    }

    /** The read and unread members page keeps its lists when the phone turns. */
    @Test
    public void memberPageKeepsItsListsOnATurn() throws Exception {
        notice("转屏公告", Oa.adminId(), (String) Oa.colleague("公告读者丁", "notice-d@example.com").get("userId"));
        Activity list = Oa.open("notice");
        Oa.tap(list.findViewById(R.id.announcement_lv), "转屏公告");
        Activity detail = Oa.next(list);
        Oa.click(detail, R.id.announcement_read_status_tv);
        ActivityController<SktAnnouncementMemberActivity> c = Robolectric.buildActivity(SktAnnouncementMemberActivity.class, Oa.nextIntent(detail)).setup();
        String unread = Oa.text(c.get(), R.id.unread_tv);
        assertTrue(unread, unread.startsWith("未读("));
        c.recreate();
        TestApp.settle(300);
        assertEquals(unread, Oa.text(c.get(), R.id.unread_tv));
    }

    /** "Send" from the list's menu: title, body and a picture, then the range (one colleague) and a pin of three days. */
    @Test
    public void publishAnnouncement() throws Exception {
        Map<String, Object> reader = Oa.colleague("公告接收丙", "notice-c@example.com");
        Activity list = Oa.open("notice");
        Oa.click(((CustomTopView) list.findViewById(R.id.m_top_view)).getRightLayout());
        Oa.tap(Oa.popup(), list.getString(R.string.send_announcement));
        Activity publish = Oa.next(list);
        assertEquals(SktPublishAnnouncementActivity.class, publish.getClass());
        CustomTopView top = (CustomTopView) publish.findViewById(R.id.m_top_view);
        Oa.click(top.getRightLayout());
        assertEquals("请填写公告标题", Oa.toast());
        Oa.type(publish, R.id.announcement_name_et, "发布公告甲");
        Oa.type(publish, R.id.announcement_data_et, "周五下午开会");

        Oa.click(publish, R.id.select_pic_iv);
        Intent album = Oa.nextIntent(publish);
        PhotoInfo photo = new PhotoInfo();
        photo.setPath_absolute(Oa.picture("notice.jpg").getPath());
        Shadows.shadowOf(publish).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("select_photo", new ArrayList<>(Arrays.asList(photo))));
        TestApp.until(() -> publish.getString(R.string.upload_success).equals(Oa.toast()));
        assertEquals(publish.getString(R.string.upload_success), Oa.toast());

        Oa.click(top.getRightLayout());
        Intent toSubmit = Oa.nextIntent(publish);
        Activity submit = TestApp.launch(toSubmit);
        CustomTopView submitTop = (CustomTopView) submit.findViewById(R.id.m_top_view);
        Oa.click(submitTop.getRightLayout());
        assertEquals("请选择指定范围", Oa.toast());

        Oa.click(submit, R.id.range_layout);
        Intent toRange = Oa.nextIntent(submit);
        Activity range = TestApp.launch(toRange);
        TestApp.settle(500);
        Oa.layout(range.getWindow().getDecorView());
        View dept = Oa.find(range.findViewById(R.id.list_layout), Store.SEED_DEPARTMENT + "(", true);
        Oa.click(((View) dept.getParent().getParent()).findViewById(R.id.open_arrow));
        Oa.tap(range.findViewById(R.id.list_layout), "公告接收丙");
        Oa.click(range, R.id.finish_btn);
        Oa.returnResult(range, submit, toRange);
        assertEquals("1人", Oa.text(submit, R.id.rang_num_tv));

        ((CompoundButton) submit.findViewById(R.id.stick_change_view)).setChecked(true);
        Oa.click(submit, R.id.stick_time_layout);
        Oa.tap(Oa.popup(), "三天");
        Oa.click(submitTop.getRightLayout());
        TestApp.until(() -> submit.isFinishing());
        assertTrue(submit.isFinishing());

        Map<String, Object> made = null;
        for (Map<String, Object> n : Oa.store().rows(Store.ANNOUNCEMENT)) {
            if ("发布公告甲".equals(n.get("title"))) made = n;
        }
        assertEquals("周五下午开会", made.get("content"));
        assertEquals(Arrays.asList(reader.get("userId")), made.get("receivers"));
        assertTrue(String.valueOf(made.get("attachmentFileUrl")).endsWith("notice.jpg"));
        assertFalse(String.valueOf(made.get("stickUntil")).isEmpty());
        // the reader's notice inbox names the publisher
        String told = ImApi.of(Oa.store()).sessionMessages(MessageApi.imId((String) reader.get("userId")), "notice", "P2P").get(0).get("attach").getAsString();
        assertTrue(told, told.contains("\"createBy\":\"" + Oa.admin().get("userName") + "\""));
    }
}
