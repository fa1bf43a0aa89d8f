package cn.talvotor.shell.unicomcenter.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImAttachmentActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImMSearchActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImSearchMessageActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.SearchMessageResultActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import standin.server.ImApi;
import standin.server.Req;

/** A chat's files and pictures, and searching its history, from the chat's settings. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void chatFilesAndPicturesAreListed() throws Exception {
        Map<String, Object> a = Im.colleague("att-a");
        Map<String, Object> b = Im.colleague("att-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.file_linear_layout).performClick();
        ArrayList<File> files = new ArrayList<>();
        files.add(Im.file("合同草案.txt", 120));
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectFiles", files));
        // a picture of forty days ago and one of today: two sections, an older month's and 本周
        for (int sent = 2; sent <= 3; sent++) {
            chat.findViewById(R.id.ll_photo_alblum).performClick();
            PhotoInfo photo = new PhotoInfo();
            photo.setPath_absolute(Im.image("p" + sent + ".png").getPath());
            ArrayList<PhotoInfo> picked = new ArrayList<>();
            picked.add(photo);
            Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("select_photo", picked));
            int count = sent;
            TestApp.until(() -> ImApi.of(TestApp.server().store()).sessionMessages(Im.imId(a), Im.imId(b), "P2P").size() == count);
            if (sent == 2) Im.age(Im.imId(a), Im.imId(b), 40L * 24 * 3600 * 1000);
        }
        Im.settle(1500);

        MainGroupNewActivity mainB = Im.login(b);
        ImChatActivity chatB = (ImChatActivity) Im.openConversation(mainB, "[图片]");
        chatB.findViewById(R.id.common_right_image_layout1).performClick();
        Activity settings = Im.next(chatB, 500);
        settings.findViewById(R.id.file_image_layout).performClick();
        Activity attachments = Im.next(settings, 500);
        assertTrue(attachments instanceof ImAttachmentActivity);
        Im.settle(800);
        ListView fileList = (ListView) attachments.findViewById(android.R.id.list);
        Adapter listed = Im.unwrap(fileList.getAdapter());
        assertEquals(1, listed.getCount());
        assertTrue(Im.texts(listed.getView(0, null, fileList)).toString().contains("合同草案.txt"));
        android.widget.TextView fileTab = (android.widget.TextView) attachments.findViewById(R.id.left_tab_button);
        android.widget.TextView imageTab = (android.widget.TextView) attachments.findViewById(R.id.right_tab_button);
        Screens.finger(attachments, "图片");
        Im.settle(800);
        assertEquals("文件 and 图片 in one row", fileTab.getTop(), imageTab.getTop());
        assertTrue("图片 right of 文件", imageTab.getLeft() >= fileTab.getRight());
        assertEquals("文件 on one line", 1, fileTab.getLineCount());
        assertEquals("图片 on one line", 1, imageTab.getLineCount());
        assertEquals(View.VISIBLE, attachments.findViewById(R.id.image_layout).getVisibility());
        AdapterView<?> grid = Im.find(attachments.findViewById(R.id.group_image_grid_view), AdapterView.class, null);
        int pictures = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getView(i, null, grid).findViewById(R.id.image_gridView) != null) {
                pictures++;
            }
        }
        assertEquals(2, pictures);
        // each section's header and pictures on rows of their own: no cell lies on another
        Screens.texts(attachments);
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        Screens.apart(grid);
    }

    @Test
    public void searchHistoryOpensTheMessageInPlace() throws Exception {
        Map<String, Object> a = Im.colleague("find-a");
        Map<String, Object> b = Im.colleague("find-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        Im.send(chat, "报销单周五前交");
        Im.send(chat, "会议室订好了");
        Im.send(chat, "报销单已经签字");
        chat.findViewById(R.id.common_right_image_layout1).performClick();
        Activity settings = Im.next(chat, 500);
        settings.findViewById(R.id.search_chat_record_layout).performClick();
        Activity search = Im.next(settings, 500);
        assertTrue(search instanceof ImSearchMessageActivity);
        Im.type(search, R.id.search_edit, "报销单");
        Im.settle(600);
        ListView found = (ListView) search.findViewById(R.id.searchResultList);
        assertEquals(2, found.getAdapter().getCount());
        assertTrue(Im.texts(found.getAdapter().getView(0, null, found)).toString().contains("报销单已经签字"));
        assertTrue(Im.texts(found.getAdapter().getView(1, null, found)).toString().contains("报销单周五前交"));

        found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
        Activity result = Im.next(search, 500);
        assertTrue(result instanceof SearchMessageResultActivity);
        Im.settle(600);
        String rows = Im.texts(result.getWindow().getDecorView()).toString();
        assertTrue(rows, rows.contains("报销单周五前交") && rows.contains("会议室订好了"));

        Im.type(search, R.id.search_edit, "没有这句话");
        Im.settle(500);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void messageTabSearchFindsColleagueAndGroupAndOpensChat() throws Exception {
        Map<String, Object> a = Im.colleague("seek-a");
        Map<String, Object> b = Im.colleague("seek-b");
        MainGroupNewActivity main = Im.login(a);
        Im.team("seek项目群", Im.imId(b));
        Im.messages(main).getView().findViewById(R.id.common_right_image_layout1).performClick();
        Activity search = Im.next(main, 500);
        assertTrue(search instanceof ImMSearchActivity);
        Im.type(search, R.id.search_edit, "seek");
        Im.settle(500);
        ListView found = (ListView) search.findViewById(R.id.search_result_lv);
        String all = "";
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            all += Im.texts(found.getAdapter().getView(i, null, found));
        }
        assertTrue(all, all.contains("同事seek-b") && all.contains("seek项目群"));
        Im.listRow(found, "同事seek-b").performClick();
        Activity chat = Im.next(search, 500);
        assertTrue(chat instanceof ImChatActivity);
        assertEquals(Im.imId(b), ((ImChatActivity) chat).identify);
    }

    /** A closed search result screen takes no more of the chat's new messages. */
    @Test
    public void aClosedSearchResultTakesNoMoreMessages() throws Exception {
        Map<String, Object> a = Im.colleague("gone-a");
        Map<String, Object> b = Im.colleague("gone-b");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        Im.send(chat, "周报写好了");
        chat.findViewById(R.id.common_right_image_layout1).performClick();
        Activity settings = Im.next(chat, 500);
        settings.findViewById(R.id.search_chat_record_layout).performClick();
        Activity search = Im.next(settings, 500);
        Im.type(search, R.id.search_edit, "周报");
        Im.settle(600);
        ListView found = (ListView) search.findViewById(R.id.searchResultList);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        ActivityController<SearchMessageResultActivity> c = Robolectric.buildActivity(SearchMessageResultActivity.class, Im.started(search)).setup();
        Im.settle(600);
        android.support.v7.widget.RecyclerView.Adapter<?> shown = ((android.support.v7.widget.RecyclerView) c.get().findViewById(R.id.result_recycle_view)).getAdapter();
        int rows = shown.getItemCount();
        c.pause().stop().destroy();
        Im.post(b, "im/send", "account", Im.imId(b), "to", Im.imId(a), "sessionType", "P2P", "body", new Gson().toJson(Req.map("uuid", "gone-reply",
                "from", Im.imId(b), "to", Im.imId(a), "sessionType", "P2P", "msgType", "text", "time", System.currentTimeMillis(), "content", "收到")));
        Im.settle(800);
        assertEquals(rows, shown.getItemCount());
    }
}
