package cn.talvotor.shell.unicomcenter.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import android.media.AudioManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.VideoPlayActivity;
import cn.talvotor.shell.unicomcenter.data.common.LocationBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Chatting with a colleague: what one sends from the chat screen, the other sees in his list and chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void textAndEmojiReachColleague() throws Exception {
        Map<String, Object> a = Im.colleague("chat-a");
        Map<String, Object> b = Im.colleague("chat-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        Im.send(chat, "明天九点开会[微笑]");
        assertTrue(Im.rows(chat).toString(), Im.rows(chat).get(0).contains("明天九点开会[微笑]"));

        MainGroupNewActivity mainB = Im.login(b);
        String row = Im.conversations(mainB).get(0);
        assertTrue(row, row.startsWith("同事chat-a 明天九点开会[微笑] ") && row.endsWith(" 1 "));
        Activity chatB = Im.openConversation(mainB, "明天九点开会");
        assertTrue(Im.rows(chatB).toString().contains("明天九点开会[微笑]"));
    }

    @Test
    public void manyUnreadShowDividerAndJump() throws Exception {
        Map<String, Object> a = Im.colleague("unread-a");
        Map<String, Object> b = Im.colleague("unread-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        for (int i = 1; i <= 30; i++) {
            Im.type(chat, R.id.et_sendmessage, "第" + i + "条");
            chat.findViewById(R.id.btn_send).performClick();
        }
        Im.settle(1500);

        MainGroupNewActivity mainB = Im.login(b);
        Activity chatB = Im.openConversation(mainB, "第30条");
        Im.settle(700);
        List<String> rows = Im.rows(chatB);
        assertEquals(31, rows.size());
        // all thirty are new: the divider heads them
        assertEquals(chatB.getString(R.string.below_new_msg), rows.get(0));
        assertTrue(rows.toString(), rows.get(1).contains("第1条") && rows.get(30).contains("第30条"));
        assertEquals(View.VISIBLE, chatB.findViewById(R.id.toFirstMsg).getVisibility());
    }

    @Test
    public void draftStaysInBoxAfterLeaving() throws Exception {
        Map<String, Object> a = Im.colleague("draft-a");
        Map<String, Object> b = Im.colleague("draft-b");
        MainGroupNewActivity main = Im.login(a);
        ImChatActivity.navToChat(main, Im.imId(b), SessionTypeEnum.P2P);
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        ActivityController<ImChatActivity> c = Robolectric.buildActivity(ImChatActivity.class, open).setup();
        Im.type(c.get(), R.id.et_sendmessage, "还没写完");
        c.pause().stop().destroy();

        ImChatActivity again = Im.chat(main, Im.imId(b), SessionTypeEnum.P2P);
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_sendmessage)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_send).getVisibility());
    }

    @Test
    public void voiceReachesColleague() throws Exception {
        Map<String, Object> a = Im.colleague("voice-a");
        Map<String, Object> b = Im.colleague("voice-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View hold = chat.findViewById(R.id.record_audio);
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Im.settle(2500);
        t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        Im.settle(800);

        MainGroupNewActivity mainB = Im.login(b);
        assertTrue(Im.conversations(mainB).toString(), Im.conversations(mainB).get(0).contains("[语音]"));
        Activity chatB = Im.openConversation(mainB, "[语音]");
        assertEquals(1, Im.rows(chatB).size());

        // played on the earpiece: the long-press menu switches from the loudspeaker
        Im.row(chatB, "\"").findViewById(R.id.rl_voice).performLongClick();
        Im.menu(chatB.getString(R.string.earphone_mode));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Im.row(chatB, "\"").findViewById(R.id.rl_voice).performClick();
        AudioManager audio = (AudioManager) chatB.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(false, audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    }

    @Test
    public void albumImageReachesColleague() throws Exception {
        Map<String, Object> a = Im.colleague("image-a");
        Map<String, Object> b = Im.colleague("image-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_photo_alblum).performClick();
        Intent album = Shadows.shadowOf(chat).getNextStartedActivity();
        PhotoInfo photo = new PhotoInfo();
        photo.setPath_absolute(Im.image("album.png").getPath());
        ArrayList<PhotoInfo> picked = new ArrayList<>();
        picked.add(photo);
        Shadows.shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("select_photo", picked).putExtra("isOrigin", false));
        Im.settle(1500);

        MainGroupNewActivity mainB = Im.login(b);
        assertTrue(Im.conversations(mainB).toString(), Im.conversations(mainB).get(0).contains("[图片]"));
        assertEquals(1, Im.rows(Im.openConversation(mainB, "[图片]")).size());
    }

    @Test
    public void cameraAndPastedPicturesReachColleague() throws Exception {
        Map<String, Object> a = Im.colleague("camera-a");
        Map<String, Object> b = Im.colleague("camera-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_take_photo).performClick();
        Intent camera = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where it was asked to
        android.net.Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream o = chat.getContentResolver().openOutputStream(out);
             java.io.InputStream in = new java.io.FileInputStream(Im.image("shot.png"))) {
            o.write(in.readAllBytes());
        }
        Shadows.shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Im.settle(1500);

        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("url", Im.image("copied.png").getPath()));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).onTextContextMenuItem(android.R.id.paste);
        Im.clickInDialog(R.id.paste_send);
        Im.settle(1500);

        MainGroupNewActivity mainB = Im.login(b);
        assertEquals(2, Im.rows(Im.openConversation(mainB, "[图片]")).size());
    }

    @Test
    public void pastingLinkClipGivesItsText() throws Exception {
        Map<String, Object> a = Im.colleague("link-a");
        Map<String, Object> b = Im.colleague("link-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        // another app copied a link as a URI, not as text
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newRawUri("link", android.net.Uri.parse("https://example.com/a")));
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("https://example.com/a", input.getText().toString());
    }

    @Test
    public void recentPictureIsOfferedAndSent() throws Exception {
        Map<String, Object> a = Im.colleague("recent-a");
        Map<String, Object> b = Im.colleague("recent-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        // the phone's gallery holds a picture taken a moment ago
        final String shot = Im.image("just-taken.png").getPath();
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
                c.addRow(new Object[]{System.currentTimeMillis() / 1000, shot, 64, 48});
                return c;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return null;
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        chat.findViewById(R.id.btn_more).performClick();
        View recent = chat.findViewById(R.id.recent_image_view);
        assertEquals(View.VISIBLE, recent.getVisibility());
        recent.findViewById(R.id.picture_bar).performClick();
        Activity preview = Im.next(chat, 500);
        preview.findViewById(R.id.confirm_btn).performClick();
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(preview).getResultCode(), Shadows.shadowOf(preview).getResultIntent());
        Im.settle(1500);

        MainGroupNewActivity mainB = Im.login(b);
        assertEquals(1, Im.rows(Im.openConversation(mainB, "[图片]")).size());
    }

    @Test
    public void shortVideoReachesColleague() throws Exception {
        Map<String, Object> a = Im.colleague("video-a");
        Map<String, Object> b = Im.colleague("video-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_video).performClick();
        Intent record = Shadows.shadowOf(chat).getNextStartedActivity();
        File video = Im.file("clip.mp4", 2048);
        Shadows.shadowOf(chat).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra("videoPath", video.getPath()).putExtra("videoDuration", 6L));
        Im.settle(1000);

        MainGroupNewActivity mainB = Im.login(b);
        assertTrue(Im.conversations(mainB).toString(), Im.conversations(mainB).get(0).contains("[视频]"));
        Activity chatB = Im.openConversation(mainB, "[视频]");
        assertEquals(1, Im.rows(chatB).size());
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) chatB.findViewById(R.id.message_recycle_view);
        list.getChildAt(0).findViewById(R.id.rl_picture).performClick();
        Activity play = Im.next(chatB, 500);
        assertEquals(VideoPlayActivity.class, play.getClass());
    }

    /** On a 720×1280 screen (a 360dp wide phone), tapped with a finger. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void locationReachesColleague() throws Exception {
        Map<String, Object> a = Im.colleague("where-a");
        Map<String, Object> b = Im.colleague("where-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_location).performClick();
        Intent map = Shadows.shadowOf(chat).getNextStartedActivity();
        LocationBean place = new LocationBean();
        place.setTitle("人民广场");
        place.setDetail("上海市黄浦区人民广场");
        place.setLat(31.2304);
        place.setLng(121.4737);
        Shadows.shadowOf(chat).receiveResult(map, Activity.RESULT_OK,
                new Intent().putExtra("location", place).putExtra("shotImage", Im.image("map.png").getPath()));
        Im.settle(800);
        // 更多 twice, the box never tapped: the panel opens, then closes
        chat.findViewById(R.id.btn_more).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_more).getVisibility());
        chat.findViewById(R.id.btn_more).performClick();
        Im.settle(700);
        assertEquals(View.GONE, chat.findViewById(R.id.ll_more).getVisibility());
        // 语音 hides the box, 更多 shows it again; 更多 once more closes the panel, the keyboard up for the box
        Screens.finger(chat, "语音");
        Screens.finger(chat, "更多");
        Screens.finger(chat, "更多");
        Im.settle(700);
        View box = chat.findViewById(R.id.et_sendmessage);
        assertEquals(View.GONE, chat.findViewById(R.id.ll_more).getVisibility());
        int buttons = chat.findViewById(R.id.btn_set_mode_voice).getWidth() + chat.findViewById(R.id.iv_emoticons_normal).getWidth()
                + chat.findViewById(R.id.btn_more).getWidth();
        assertTrue("box " + box.getWidth() + " buttons " + buttons, box.hasFocus() && box.getWidth() > buttons);

        MainGroupNewActivity mainB = Im.login(b);
        assertTrue(Im.conversations(mainB).toString(), Im.conversations(mainB).get(0).contains("[位置]"));
        assertTrue(Im.rows(Im.openConversation(mainB, "[位置]")).toString().contains("上海市黄浦区人民广场"));
    }

    /** 更多 → 位置: the place screen shows its map, on a 720×1280 screen, above the places round the phone. */
    @Test
    public void placeScreenShowsItsMapAboveThePlaces() throws Exception {
        System.setProperty("app.location", "31.2304,121.4737,上海市黄浦区人民广场");
        try {
            ImChatActivity chat = Im.chat(Im.login(Im.colleague("map-a")), Im.imId(Im.colleague("map-b")), SessionTypeEnum.P2P);
            chat.findViewById(R.id.btn_more).performClick();
            chat.findViewById(R.id.ll_location).performClick();
            Activity map = TestApp.launch(Shadows.shadowOf(chat).getNextStartedActivity());
            View screen = map.getWindow().getDecorView();
            android.widget.ListView places = (android.widget.ListView) map.findViewById(R.id.im_map_list);
            assertTrue(TestApp.until(() -> places.getAdapter().getCount() > 0));
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
            View shown = map.findViewById(R.id.im_map_location);
            assertTrue("map height " + shown.getHeight(), shown.getHeight() > 300);
            assertTrue(shown.getBottom() <= places.getTop() && places.getHeight() > 0);
            assertTrue(Im.texts(places.getChildAt(0)).toString().contains("人民广场"));
            // 返回, the search image and 发送 in one row above the map, 返回 at the left, 发送 at the right
            View back = Im.find(screen, android.widget.TextView.class, "返回");
            View send = Im.find(screen, android.widget.TextView.class, "发送");
            View search = map.findViewById(R.id.iv_search);
            int[] b = new int[2], s = new int[2], f = new int[2], m = new int[2];
            back.getLocationInWindow(b);
            send.getLocationInWindow(s);
            search.getLocationInWindow(f);
            shown.getLocationInWindow(m);
            assertTrue("返回 " + b[0] + "," + b[1] + " 发送 " + s[0] + "," + s[1] + " map top " + m[1],
                    b[0] < 100 && s[0] + send.getWidth() > 620 && b[0] + back.getWidth() <= f[0] && f[0] + search.getWidth() <= s[0]
                            && b[1] + back.getHeight() <= m[1] && s[1] + send.getHeight() <= m[1] && f[1] + search.getHeight() <= m[1]);
        } finally {
            System.clearProperty("app.location");
        }
    }

    /** 更多 → 位置 with 25 places round the phone: drawn up with a finger, the list brings them a page at a time, each once. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void placeScreenPagesThroughThePlacesRoundThePhone() throws Exception {
        for (int i = 1; i <= 25; i++) {
            TestApp.server().store().insert(standin.server.PlacesApi.PLACE, standin.server.Req.map("title", String.format("酒泉第%02d号", i),
                    "address", "肃州路" + i + "号", "province", "甘肃省", "city", "酒泉市", "citycode", "0937", "adname", "肃州区",
                    "lat", 39.7 + i * 0.00005, "lng", 98.5));
        }
        System.setProperty("app.location", "39.7,98.5,甘肃省酒泉市肃州区");
        try {
            ImChatActivity chat = Im.chat(Im.login(Im.colleague("pages-a")), Im.imId(Im.colleague("pages-b")), SessionTypeEnum.P2P);
            chat.findViewById(R.id.btn_more).performClick();
            chat.findViewById(R.id.ll_location).performClick();
            Activity map = TestApp.launch(Shadows.shadowOf(chat).getNextStartedActivity());
            android.widget.ListView places = (android.widget.ListView) map.findViewById(R.id.im_map_list);
            assertTrue(TestApp.until(() -> places.getAdapter().getCount() > 1));
            for (int i = 0; i < 8; i++) {
                TestApp.drag(places, 0, -600);
            }
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < places.getAdapter().getCount(); i++) {
                String title = ((LocationBean) places.getAdapter().getItem(i)).getTitle();
                if (title != null && title.startsWith("酒泉第")) {
                    shown.add(title);
                }
            }
            List<String> all = new ArrayList<>();
            for (int i = 1; i <= 25; i++) {
                all.add(String.format("酒泉第%02d号", i));
            }
            assertEquals(all, shown);
        } finally {
            System.clearProperty("app.location");
        }
    }

    @Test
    public void filesWithNoteReachColleague() throws Exception {
        Map<String, Object> a = Im.colleague("file-a");
        Map<String, Object> b = Im.colleague("file-b");
        File doc = Im.sdcardFile("报价单.txt", 300);
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.file_linear_layout).performClick();
        Activity picker = Im.next(chat, 500);
        Im.rowView(picker, R.id.file_list_recycler, doc.getName()).findViewById(R.id.file_select_group).performClick();
        picker.findViewById(R.id.confirm_btn).performClick();
        Im.settle(200);
        Im.typeInDialog("请查收");
        Im.clickInDialog(R.id.forward_send);
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        Im.settle(1000);

        MainGroupNewActivity mainB = Im.login(b);
        assertTrue(Im.conversations(mainB).toString(), Im.conversations(mainB).get(0).contains("请查收"));
        List<String> rows = Im.rows(Im.openConversation(mainB, "请查收"));
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("报价单.txt") && rows.get(1).contains("请查收"));
    }

    @Test
    public void filePickerRefusesTheTenthFileAndOneOf15MB() throws Exception {
        Map<String, Object> a = Im.colleague("limit-a");
        Map<String, Object> b = Im.colleague("limit-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        for (int i = 1; i <= 10; i++) {
            Im.sdcardFile("limits/第" + i + "份.txt", 10);
        }
        Im.sdcardFile("limits/大文件.zip", 15 * 1024 * 1024);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.file_linear_layout).performClick();
        Activity picker = Im.next(chat, 500);
        Im.rowView(picker, R.id.file_list_recycler, "limits").performClick();
        Im.settle(300);

        Im.rowView(picker, R.id.file_list_recycler, "大文件.zip").findViewById(R.id.file_select_group).performClick();
        assertEquals("单个文件最大不能超过15.0 MB", Im.toast());
        for (int i = 1; i <= 9; i++) {
            Im.rowView(picker, R.id.file_list_recycler, "第" + i + "份.txt").findViewById(R.id.file_select_group).performClick();
        }
        Im.rowView(picker, R.id.file_list_recycler, "第10份.txt").findViewById(R.id.file_select_group).performClick();
        assertEquals("最多可以选择9个文件", Im.toast());
    }

    @Test
    public void withoutStorageCameraAndFilesAreRefused() throws Exception {
        Map<String, Object> a = Im.colleague("nosd-a");
        Map<String, Object> b = Im.colleague("nosd-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_take_photo).performClick();
        assertEquals(chat.getString(R.string.sd_card_does_not_exist), Im.toast());
        assertEquals(null, Im.started(chat));
        chat.findViewById(R.id.file_linear_layout).performClick();
        Im.next(chat, 500);
        assertEquals("对不起，您的sd卡不可用。", Im.toast());
    }

    @Test
    public void dictationFillsTheBox() throws Exception {
        Map<String, Object> a = Im.colleague("speak-a");
        Map<String, Object> b = Im.colleague("speak-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        Im.type(chat, R.id.et_sendmessage, "好的，");
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.ll_voice_input).performClick();
        chat.findViewById(R.id.img_operation).performClick();
        SpeechRecognizer heard = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle result = new Bundle();
        result.putString("origin_result", "{\"result\": {\"word\": [\"下午三点\", \"见\"]}}");
        Shadows.shadowOf(heard).triggerOnResults(result);
        assertEquals("好的，下午三点见", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void boxKeeps3000CharactersDropsEmojiAndBlankIsNotSent() throws Exception {
        Map<String, Object> a = Im.colleague("rules-a");
        Map<String, Object> b = Im.colleague("rules-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        EditText box = (EditText) chat.findViewById(R.id.et_sendmessage);
        box.setText(new String(new char[2990]).replace('\0', '字'));
        box.append("一二三四五六七八九十多出来的");
        assertEquals(3000, box.length());
        box.append("再多一个");
        assertEquals(3000, box.length());
        box.setText("好\uD83D\uDE00");
        assertEquals("", box.getText().toString());

        Im.send(chat, "   ");
        assertEquals(0, Im.rows(chat).size());
    }
}
