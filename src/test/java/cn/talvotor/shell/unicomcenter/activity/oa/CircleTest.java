package cn.talvotor.shell.unicomcenter.activity.oa;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.VideoPlayActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ViewLocationActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.CircleListLargeImageActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktCircleDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktCirclePersionAbleSeeListActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktFriendCircleActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktPersonalCircleActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.Clickable;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import com.google.gson.Gson;

import standin.server.ImApi;
import standin.server.OaApi;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: the colleague circle. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** A post as the server keeps a published one. */
    static Map<String, Object> post(String by, String content) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("createdBy", by);
        p.put("content", content);
        p.put("picUrls", "");
        p.put("titleUrl", "");
        p.put("videoUrl", "");
        p.put("location", "");
        p.put("longitude", "");
        p.put("latitude", "");
        p.put("remindUser", "");
        p.put("permission", "1");
        p.put("privateUser", "");
        p.put("praiseUser", "");
        p.put("largess", new ArrayList<Map<String, Object>>());
        p.put("organizationId", Oa.orgId());
        p.put("createdOn", Store.now());
        return Oa.store().insert(OaApi.CIRCLE_POST, p);
    }

    /** Logged in with this e-mail, the mine tab's circle entry. */
    static Activity feed(String email) throws Exception {
        Oa.sdcard();
        MainGroupNewActivity main = (MainGroupNewActivity) Screens.logIn(Screens.loginScreen(), email, Store.SEED_PASSWORD);
        Oa.tab(main, main.getString(R.string.main_tab_mine));
        Oa.click(main, R.id.mine_circle_layout);
        Activity feed = Oa.next(main);
        assertEquals(SktFriendCircleActivity.class, feed.getClass());
        return feed;
    }

    /** The feed row showing this text. */
    static View row(Activity feed, String text) {
        ListView lv = (ListView) feed.findViewById(R.id.main_data_lv);
        Oa.layout(feed.getWindow().getDecorView());
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (Oa.find(lv.getChildAt(i), text) != null) return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + Oa.texts(lv));
    }

    /** A finger on a post's operation icon: the 赞 / 评论 / 打赏 bar opens on the screen, just left of the icon. */
    private static View bar(Activity a, View icon) {
        Screens.finger(a, icon);
        android.widget.PopupWindow bar = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int left = ((android.view.WindowManager.LayoutParams) bar.getContentView().getRootView().getLayoutParams()).x;
        int[] at = new int[2];
        icon.getLocationOnScreen(at);
        assertTrue("the bar opens at x " + left + ".." + (left + bar.getWidth()) + ", the icon's left is " + at[0],
                left >= 0 && Math.abs(left + bar.getWidth() - at[0]) <= 16);
        return bar.getContentView();
    }

    /** The feed from the mine tab; a colleague's post liked, unliked, commented on. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void browseLikeAndComment() throws Exception {
        Map<String, Object> author = Oa.colleague("圈友甲", "circle-a@example.com");
        Map<String, Object> p = post((String) author.get("userId"), "今天团建去爬山");
        Activity feed = feed(Store.SEED_EMAIL);
        View row = row(feed, "今天团建去爬山");

        Oa.click(row.findViewById(R.id.operation_iv));
        Oa.click(Oa.popup().findViewById(R.id.praise_layout));
        TestApp.until(() -> Oa.adminId().equals(String.valueOf(p.get("praiseUser")).replace("@@@", "")));
        assertEquals(Oa.adminId(), String.valueOf(p.get("praiseUser")).replace("@@@", ""));
        Oa.click(row(feed, "今天团建去爬山").findViewById(R.id.operation_iv));
        Oa.click(Oa.popup().findViewById(R.id.praise_layout));
        TestApp.until(() -> "".equals(String.valueOf(p.get("praiseUser")).replace("@@@", "")));
        assertEquals("", String.valueOf(p.get("praiseUser")).replace("@@@", ""));

        View bar = bar(feed, row(feed, "今天团建去爬山").findViewById(R.id.operation_iv));
        TestApp.touch(bar.findViewById(R.id.send_comment_layout));
        Oa.later(600);
        View box = feed.findViewById(R.id.send_comment_layout);
        assertEquals(View.VISIBLE, box.getVisibility());
        Oa.type(box.findViewById(R.id.edit_comment), "注意安全");
        Oa.click(box.findViewById(R.id.send_comment_btn));
        TestApp.until(() -> Oa.texts(row(feed, "今天团建去爬山")).toString().contains("注意安全"));
        assertTrue(Oa.texts(row(feed, "今天团建去爬山")).toString().contains("注意安全"));
        boolean stored = false;
        for (Map<String, Object> c : Oa.store().rows(OaApi.CIRCLE_COMMENT)) stored |= "注意安全".equals(c.get("content"));
        assertTrue(stored);
    }

    /** The comment box: its delete key (the emoji panel's last key) after a typed "]" with no "[" before it; a keyboard emoji typed mid-text. */
    @Test
    public void commentBoxDeleteKeyAndTypedEmoji() throws Exception {
        post((String) Oa.colleague("圈友甲", "circle-a@example.com").get("userId"), "周五聚餐");
        Activity feed = feed(Store.SEED_EMAIL);
        Oa.click(row(feed, "周五聚餐").findViewById(R.id.operation_iv));
        Oa.click(Oa.popup().findViewById(R.id.send_comment_layout));
        Oa.later(600);
        View box = feed.findViewById(R.id.send_comment_layout);
        android.widget.EditText edit = (android.widget.EditText) box.findViewById(R.id.edit_comment);
        Oa.type(edit, "好的]");
        edit.setSelection(3);
        TestApp.touch(box.findViewById(R.id.switch_btn));
        Oa.later(300);
        android.widget.GridView keys = Oa.first(box.findViewById(R.id.emoji_span_view), android.widget.GridView.class);
        Oa.tapRow(keys, keys.getCount() - 1);
        assertEquals("好的", edit.getText().toString());
        edit.getText().insert(1, "\uD83D\uDE00");
        assertEquals("the emoji alone is refused", "好的", edit.getText().toString());
    }

    static Map<String, Object> comment(Map<String, Object> post, String by, String content) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("objectId", post.get("dynamicId"));
        c.put("parentCommentId", "");
        c.put("replyTo", "");
        c.put("content", content);
        c.put("createdBy", by);
        c.put("createdOn", Store.now());
        c.put("organizationId", Oa.orgId());
        return Oa.store().insert(OaApi.CIRCLE_COMMENT, c);
    }

    /** The comment span of the row's comment that holds this text, with the cursor on its content. */
    static Clickable commentSpan(View row, String text) {
        TextView tv = (TextView) Oa.find(row.findViewById(R.id.comment_List_view), text, false) ;
        if (tv == null) {
            ViewGroup list = (ViewGroup) row.findViewById(R.id.comment_List_view);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = (TextView) list.getChildAt(i);
                if (t.getText().toString().endsWith(": " + text)) tv = t;
            }
        }
        if (tv == null) throw new AssertionError("no comment " + text + " in " + Oa.texts(row));
        Spannable sp = (Spannable) tv.getText();
        int at = sp.toString().indexOf(": ") + 2;
        Selection.setSelection(sp, at);
        lastCommentView = tv;
        return sp.getSpans(at, at, Clickable.class)[0];
    }

    static TextView lastCommentView;

    static Object commentOf(String content) {
        for (Map<String, Object> c : Oa.store().rows(OaApi.CIRCLE_COMMENT)) if (content.equals(c.get("content"))) return c;
        return null;
    }

    /** My post: a colleague's comment answered, my answer copied then deleted, then the post deleted. */
    @Test
    public void replyCopyDeleteCommentAndPost() throws Exception {
        Map<String, Object> fan = Oa.colleague("圈友乙", "circle-b@example.com");
        Map<String, Object> p = post(Oa.adminId(), "新办公室启用");
        Map<String, Object> first = comment(p, (String) fan.get("userId"), "恭喜恭喜");
        Activity feed = feed(Store.SEED_EMAIL);

        commentSpan(row(feed, "新办公室启用"), "恭喜恭喜").onClick(lastCommentView);
        Oa.later(600);
        View box = feed.findViewById(R.id.send_comment_layout);
        Oa.type(box.findViewById(R.id.edit_comment), "欢迎来参观");
        Oa.click(box.findViewById(R.id.send_comment_btn));
        Map<?, ?> reply = (Map<?, ?>) commentOf("欢迎来参观");
        assertEquals(first.get("commentId"), reply.get("parentCommentId"));

        commentSpan(row(feed, "新办公室启用"), "欢迎来参观").onLongClick(lastCommentView);
        clickItem(0);
        ClipboardManager clip = (ClipboardManager) feed.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("欢迎来参观", clip.getPrimaryClip().getItemAt(0).getText().toString());
        commentSpan(row(feed, "新办公室启用"), "欢迎来参观").onLongClick(lastCommentView);
        clickItem(1);
        TestApp.until(() -> commentOf("欢迎来参观") == null);
        assertEquals(null, commentOf("欢迎来参观"));

        Oa.click(row(feed, "新办公室启用").findViewById(R.id.delete_circle_tv));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> Oa.store().find(OaApi.CIRCLE_POST, (String) p.get("dynamicId")) == null);
        assertEquals(null, Oa.store().find(OaApi.CIRCLE_POST, (String) p.get("dynamicId")));
        assertFalse(Oa.texts(feed.findViewById(R.id.main_data_lv)).contains("新办公室启用"));
    }

    /** Picks an entry of the list dialog shown last. */
    static void clickItem(int which) {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = d.getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        TestApp.settle(500);
    }

    /** A post from the camera button: a photo from the album, text, a colleague reminded, visible to one colleague only, and a place. */
    @Test
    public void publishPost() throws Exception {
        System.setProperty("app.location", "31.2304,121.4737,上海市黄浦区人民广场");
        try {
            publishPostHere();
        } finally {
            System.clearProperty("app.location");
        }
    }

    private void publishPostHere() throws Exception {
        Map<String, Object> friend = Oa.colleague("圈友丙", "circle-c@example.com");
        Activity feed = feed(Store.SEED_EMAIL);
        Oa.click(((CustomTopView) feed.findViewById(R.id.m_top_view)).getRightImageLayout1());
        clickItem(1);
        Intent toPublish = Oa.nextIntent(feed);
        Activity publish = TestApp.launch(toPublish);
        Intent album = Oa.nextIntent(publish);
        PhotoInfo photo = new PhotoInfo();
        photo.setPath_absolute(Oa.picture("circle.jpg").getPath());
        Shadows.shadowOf(publish).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("select_photo", new ArrayList<>(Arrays.asList(photo))));
        Oa.type(publish, R.id.circle_data_et, "周末读书会");
        TestApp.settle(300);

        Oa.tap(publish, "提醒谁看");
        Oa.pickUser(publish, "圈友丙");
        onlyFor(publish, "圈友丙");

        Oa.tap(publish, "所在位置");
        Intent toMap = Oa.nextIntent(publish);
        Activity map = TestApp.launch(toMap);
        TestApp.until(() -> {
            Oa.layout(map.getWindow().getDecorView());
            return Oa.find(map.getWindow().getDecorView(), "上海大剧院") != null;
        });
        assertEquals("the first row is the choice to show no place", "不显示位置",
                Oa.texts(((ListView) map.findViewById(R.id.im_map_list)).getChildAt(0)).get(0));
        Oa.tap(map, "上海大剧院");
        ImageView tick = ((View) Oa.find(map.getWindow().getDecorView(), "上海大剧院").getParent()).findViewById(R.id.location_check);
        assertTrue("the picked place's tick shows", tick.isShown() && tick.getDrawable() != null);
        Oa.tap(map, "发送");
        Oa.returnResult(map, publish, toMap);
        assertTrue(Oa.texts(publish).toString(), Oa.texts(publish).contains("上海市·上海大剧院"));

        Oa.click(publish, R.id.common_right_layout);
        TestApp.until(() -> publish.getString(R.string.create_trends_success).equals(Oa.toast()));
        assertEquals(publish.getString(R.string.create_trends_success), Oa.toast());
        Map<String, Object> made = null;
        for (Map<String, Object> p : Oa.store().rows(OaApi.CIRCLE_POST)) if ("周末读书会".equals(p.get("content"))) made = p;
        assertEquals("上海市·上海大剧院", made.get("location"));
        assertEquals("0", made.get("permission"));
        assertEquals(friend.get("userId"), made.get("privateUser"));
        assertEquals(friend.get("userId"), made.get("remindUser"));
        assertTrue(String.valueOf(made.get("picUrls")).length() > 0 && String.valueOf(made.get("titleUrl")).length() > 0);
    }

    /** From a post's author: the profile, that person's posts, one post's detail, rewarded with gold. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void personalPostsDetailAndReward() throws Exception {
        Map<String, Object> author = Oa.colleague("圈友丁", "circle-d@example.com");
        Oa.admin().put("goldValue", 50);
        Map<String, Object> p = post((String) author.get("userId"), "季度冠军出炉");
        Activity feed = feed(Store.SEED_EMAIL);
        Oa.click(row(feed, "季度冠军出炉").findViewById(R.id.user_header_iv));
        Activity profile = Oa.next(feed);
        TestApp.settle(500);
        Oa.click(profile, R.id.trends_layout);
        Activity personal = Oa.next(profile);
        assertEquals(SktPersonalCircleActivity.class, personal.getClass());
        Oa.tap(personal, "季度冠军出炉");
        Activity detail = Oa.next(personal);
        assertEquals(SktCircleDetailActivity.class, detail.getClass());
        assertTrue(Oa.texts(detail).toString(), Oa.texts(detail).contains("季度冠军出炉"));
        assertFalse("a text-only post shows no picture", detail.findViewById(R.id.sign_img_show_iv).isShown());

        View bar = bar(detail, detail.findViewById(R.id.operation_iv));
        assertTrue("赞 评论 打赏 hide the post under them", Screens.opaque(bar));
        Integer right = null;
        for (int id : new int[]{R.id.praise_layout, R.id.send_comment_layout, R.id.gold_award_layout}) {
            View word = ((ViewGroup) bar.findViewById(id)).getChildAt(0);
            int[] at = new int[2];
            word.getLocationOnScreen(at);
            if (right != null) {
                assertTrue(((TextView) word).getText() + " has room from the word before it: " + (at[0] - right) + " px", at[0] - right >= 16);
            }
            right = at[0] + word.getWidth();
        }
        TestApp.touch(bar.findViewById(R.id.gold_award_layout));
        TestApp.settle(300);
        Intent toReward = Oa.nextIntent(detail);
        Activity reward = TestApp.launch(toReward);
        TestApp.settle(500);
        Screens.finger(reward, "更改");
        View methods = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestApp.settle(300);
        for (int i = 0; i < ((ViewGroup) methods).getChildCount(); i++) {
            View method = ((ViewGroup) methods).getChildAt(i);
            assertTrue("payment method row " + i + " hides the screen under it", !method.isShown() || Screens.opaque(method));
        }
        TestApp.touch(methods.findViewById(R.id.pay_methods_popup_layout_title_close));
        TestApp.settle(300);
        Oa.type(reward, R.id.gold_reward_activity_account_balance_edit_text, "5");
        Oa.click(reward, R.id.gold_reward_activity_gold_reward_tv);
        TestApp.until(() -> ((List<?>) p.get("largess")).size() == 1);
        Oa.returnResult(reward, detail, toReward);
        List<?> largess = (List<?>) p.get("largess");
        assertEquals(Oa.toast(), 1, largess.size());
        assertEquals("5", ((Map<?, ?>) largess.get(0)).get("goldValue"));
        assertEquals(45, Oa.admin().get("goldValue"));
        assertTrue(Oa.texts(detail).toString(), Oa.texts(detail).contains("打赏了5金币"));
    }

    /** A colleague's comment arrives as a circle notice: the feed's banner, the notice list, the post and its picture. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void noticesOpenThePost() throws Exception {
        Map<String, Object> fan = Oa.colleague("圈友戊", "circle-e@example.com");
        Map<String, Object> p = post(Oa.adminId(), "新品发布会");
        p.put("picUrls", "/oa/files/circle/launch.jpg");
        Map<String, Object> trend = new LinkedHashMap<>(p);
        trend.remove("largess");
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("creator", fan.get("userId"));
        notice.put("replyTo", "");
        notice.put("noticeType", "6");
        notice.put("content", "期待新品");
        notice.put("largessMoney", "");
        notice.put("trends", trend);
        notice.put("noticeTime", System.currentTimeMillis());
        String admin = Oa.adminId();
        ImApi.of(Oa.store()).sendCustom("circle", admin.substring(4).replace("-", ""), new Gson().toJson(notice), null);

        Activity feed = feed(Store.SEED_EMAIL);
        TestApp.until(() -> feed.findViewById(R.id.new_notice_layout).getVisibility() == View.VISIBLE);
        View banner = feed.findViewById(R.id.new_notice_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Oa.click(banner);
        Activity notices = Oa.next(feed);
        TestApp.until(() -> Oa.texts(notices).contains("期待新品"));
        assertTrue(Oa.texts(notices).toString(), Oa.texts(notices).contains("期待新品"));
        Oa.tap(notices.findViewById(R.id.notice_list_lv), "期待新品");
        Activity detail = Oa.next(notices);
        assertTrue(Oa.texts(detail).contains("新品发布会"));
        Screens.finger(detail, detail.findViewById(R.id.sign_img_show_iv));
        assertEquals(PhotoPreviewActivity.class.getName(), Oa.nextIntent(detail).getComponent().getClassName());
    }

    /** My post with a photo and a place: the photo full screen, the place; a video from the camera button, seen by one colleague: who can see it, the video. */
    @Test
    public void imageWhoCanSeeVideoAndLocation() throws Exception {
        Oa.colleague("圈友己", "circle-f@example.com");
        Map<String, Object> p = post(Oa.adminId(), "展会现场");
        p.put("picUrls", "/oa/files/circle/booth.jpg");
        p.put("location", "上海·国家会展中心");
        p.put("longitude", "121.3");
        p.put("latitude", "31.19");
        Activity feed = feed(Store.SEED_EMAIL);

        Oa.click(row(feed, "展会现场").findViewById(R.id.sign_img_show_iv));
        Intent large = Oa.nextIntent(feed);
        assertEquals(CircleListLargeImageActivity.class.getName(), large.getComponent().getClassName());
        TestApp.launch(large);

        Oa.click(row(feed, "展会现场").findViewById(R.id.location_tv));
        Intent place = Oa.nextIntent(feed);
        assertEquals(ViewLocationActivity.class.getName(), place.getComponent().getClassName());
        assertTrue(String.valueOf(place.getExtras()), String.valueOf(place.getExtras()).contains("国家会展中心"));

        Oa.click(((CustomTopView) feed.findViewById(R.id.m_top_view)).getRightImageLayout1());
        clickItem(0);
        Intent toPublish = Oa.nextIntent(feed);
        Activity publish = TestApp.launch(toPublish);
        Intent recorder = Oa.nextIntent(publish);
        Shadows.shadowOf(publish).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("model", 1).putExtra("videoPath", Oa.video("booth.mp4").getPath()));
        Oa.type(publish, R.id.circle_data_et, "展会视频");
        onlyFor(publish, "圈友己");
        Oa.click(publish, R.id.common_right_layout);
        TestApp.until(() -> publish.getString(R.string.create_trends_success).equals(Oa.toast()));
        assertEquals(publish.getString(R.string.create_trends_success), Oa.toast());
        Oa.returnResult(publish, feed, toPublish);

        Oa.click(row(feed, "展会视频").findViewById(R.id.private_user_icon));
        Activity see = Oa.next(feed);
        assertEquals(SktCirclePersionAbleSeeListActivity.class, see.getClass());
        TestApp.until(() -> Oa.texts(see).contains("圈友己"));
        assertTrue(Oa.texts(see).toString(), Oa.texts(see).contains("圈友己"));

        Oa.click(row(feed, "展会视频").findViewById(R.id.video_thumb));
        Intent player = Oa.nextIntent(feed);
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(String.valueOf(player.getExtras()), String.valueOf(player.getExtras()).contains("booth.mp4"));
    }

    /** 谁可以看 on the publish screen: only this colleague. */
    private static void onlyFor(Activity publish, String name) throws Exception {
        Oa.tap(publish, "谁可以看");
        Intent toRange = Oa.nextIntent(publish);
        Activity range = TestApp.launch(toRange);
        Oa.tap(range, "部分可见");
        Oa.pickUser(range, name);
        Oa.click(((CustomTopView) range.findViewById(R.id.common_topview)).getRightLayout());
        Oa.returnResult(range, publish, toRange);
        assertTrue(Oa.texts(publish).toString(), Oa.texts(publish).contains("部分可见"));
    }
}
