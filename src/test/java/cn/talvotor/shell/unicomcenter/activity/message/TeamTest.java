package cn.talvotor.shell.unicomcenter.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Map;

import cn.talvotor.shell.TestApp;
import standin.server.ImApi;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.Screens;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.OutputPhoneActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImAddMemberActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImC2CChatSetActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImSelectExistingGroupActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImTeamSetActivity;
import standin.server.Store;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Group chats: making one, its settings, members, name, announcement and management. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void groupMadeFromChatSettingsReachesEveryone() throws Exception {
        Map<String, Object> a = Im.colleague("grp-a");
        Map<String, Object> b = Im.colleague("grp-b");
        Map<String, Object> c = Im.colleague("grp-c");
        ImChatActivity chat = Im.chat(Im.login(a), Im.imId(b), SessionTypeEnum.P2P);
        chat.findViewById(R.id.common_right_image_layout1).performClick();
        Activity settings = Im.next(chat, 500);
        assertTrue(settings instanceof ImC2CChatSetActivity);
        settings.findViewById(R.id.add_member_layout).performClick();
        Activity pick = Im.next(settings, 500);
        assertTrue(pick instanceof ImAddMemberActivity);
        Im.settle(500);
        Im.pickMember(pick, "同事grp-c");
        pick.findViewById(R.id.finish_btn).performClick();
        Activity group = Im.next(pick, 2000);
        assertTrue(group instanceof ImChatActivity);
        Im.send((ImChatActivity) group, "大家好");

        MainGroupNewActivity mainC = Im.login(c);
        String row = Im.conversations(mainC).get(0);
        assertTrue(row, row.startsWith("同事grp-b,同事grp-c,同事grp-a ") && row.contains("大家好"));
        String rows = Im.rows(Im.openConversation(mainC, "大家好")).toString();
        assertTrue(rows, rows.contains("大家好"));
    }

    @Test
    public void memberPinsMutesAndQuits() throws Exception {
        Map<String, Object> a = Im.colleague("quit-a");
        Map<String, Object> b = Im.colleague("quit-b");
        Im.login(a);
        String team = Im.team("退出测试群", Im.imId(b));
        MainGroupNewActivity mainB = Im.login(b);
        Activity set = Im.teamSettings(mainB, team);
        ((CompoundButton) set.findViewById(R.id.top_switch)).setChecked(true);
        ((CompoundButton) set.findViewById(R.id.disturb_switch)).setChecked(true);
        Im.settle(1000);
        Activity again = Im.teamSettings(mainB, team);
        assertTrue(((CompoundButton) again.findViewById(R.id.top_switch)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.disturb_switch)).isChecked());

        assertEquals(again.getString(R.string.delete_exit_group), Im.text(again, R.id.dismiss_group));
        again.findViewById(R.id.dismiss_group).performClick();
        Im.alert(DialogInterface.BUTTON_POSITIVE);
        TestApp.until(() -> "您已退出此群".equals(Im.toast()));
        assertEquals("您已退出此群", Im.toast());
        assertEquals(null, ImApi.of(TestApp.server().store()).sessionMessages(Im.imId(b), team, "Team"));
    }

    @Test
    public void ownerAddsRemovesRenamesAndDismisses() throws Exception {
        Map<String, Object> a = Im.colleague("own-a");
        Map<String, Object> b = Im.colleague("own-b");
        Map<String, Object> c = Im.colleague("own-c");
        MainGroupNewActivity main = Im.login(a);
        String team = Im.team("项目群", Im.imId(b));
        Activity set = Im.teamSettings(main, team);

        set.findViewById(R.id.add_member_layout).performClick();
        Activity pick = Im.next(set, 500);
        Im.pickMember(pick, "同事own-c");
        pick.findViewById(R.id.finish_btn).performClick();
        Im.settle(800);
        set = Im.teamSettings(main, team);
        assertEquals(String.format(set.getString(R.string.text_member_size), "3"), Im.text(set, R.id.group_member_size));
        set.findViewById(R.id.team_member_layout).performClick();
        Activity members = Im.next(set, 500);
        Im.settle(300);
        ListView memberList = (ListView) members.findViewById(R.id.member_list_view);
        String shown = "";
        for (int i = 0; i < memberList.getAdapter().getCount(); i++) {
            shown += Im.texts(memberList.getAdapter().getView(i, null, memberList));
        }
        assertTrue(shown, shown.contains("同事own-a") && shown.contains("同事own-b") && shown.contains("同事own-c"));

        set.findViewById(R.id.remove_member_layout).performClick();
        Activity remove = Im.next(set, 500);
        Im.settle(300);
        Im.listRow((ListView) remove.findViewById(R.id.chat_members_view), "同事own-b").findViewById(R.id.member_layout).performClick();
        remove.findViewById(R.id.finish_btn).performClick();
        Im.settle(300);
        Im.alert(DialogInterface.BUTTON_POSITIVE);
        Im.settle(800);

        set = Im.teamSettings(main, team);
        assertEquals(String.format(set.getString(R.string.text_member_size), "2"), Im.text(set, R.id.group_member_size));
        set.findViewById(R.id.group_name_arrow).performClick();
        Activity title = Im.next(set, 500);
        Im.type(title, R.id.et_edit_title, "项目二组");
        title.findViewById(R.id.common_right_layout).performClick();
        Im.settle(800);
        set = Im.teamSettings(main, team);
        assertEquals("项目二组", Im.text(set, R.id.group_name_view));

        set.findViewById(R.id.dismiss_group).performClick();
        Im.alert(DialogInterface.BUTTON_POSITIVE);
        TestApp.until(() -> "您已解散此群".equals(Im.toast()));
        assertEquals("您已解散此群", Im.toast());

        MainGroupNewActivity mainC = Im.login(c);
        String rows = Im.rows(Im.chat(mainC, team, SessionTypeEnum.Team)).toString();
        assertTrue(rows, rows.contains("项目二组") && rows.contains("解散"));
    }

    /** Alone in a group, the owner is shown as already in it by the people picker: tapping themself selects no one. */
    @Test
    public void ownerAloneInGroupCannotBePickedAgain() throws Exception {
        Map<String, Object> a = Im.colleague("solo-a");
        MainGroupNewActivity main = Im.login(a);
        String team = Im.team("独群");
        Activity set = Im.teamSettings(main, team);
        set.findViewById(R.id.add_member_layout).performClick();
        Activity pick = Im.next(set, 500);
        Im.pickMember(pick, "同事solo-a");
        assertEquals(pick.getString(R.string.confirm), Im.text(pick, R.id.finish_btn));
    }

    /** A group name over 30 characters is saved cut to 30 and marked with "...". */
    @Test
    public void longGroupNameIsSavedShortened() throws Exception {
        Map<String, Object> a = Im.colleague("long-a");
        Map<String, Object> b = Im.colleague("long-b");
        MainGroupNewActivity main = Im.login(a);
        String team = Im.team("长名群", Im.imId(b));
        Activity set = Im.teamSettings(main, team);
        set.findViewById(R.id.group_name_arrow).performClick();
        Activity title = Im.next(set, 500);
        String name = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三";
        Im.type(title, R.id.et_edit_title, name);
        title.findViewById(R.id.common_right_layout).performClick();
        Im.settle(800);
        set = Im.teamSettings(main, team);
        assertEquals(name.substring(0, 30) + "...", Im.text(set, R.id.group_name_view));
    }

    @Test
    public void announcementEditedByOwnerOnlyWhenSwitchedAndClearedThenTransferred() throws Exception {
        Map<String, Object> a = Im.colleague("ann-a");
        Map<String, Object> b = Im.colleague("ann-b");
        MainGroupNewActivity main = Im.login(a);
        String team = Im.team("公告群", Im.imId(b));
        Activity set = Im.teamSettings(main, team);

        set.findViewById(R.id.announcement_layout).performClick();
        Activity view = Im.next(set, 500);
        view.findViewById(R.id.common_right_layout).performClick();
        Activity edit = Im.next(view, 500);
        Im.type(edit, R.id.group_announcement, "周五下午团建");
        edit.findViewById(R.id.common_right_layout).performClick();
        Im.settle(800);
        set = Im.teamSettings(main, team);
        assertEquals("周五下午团建", Im.text(set, R.id.group_announcement));

        set.findViewById(R.id.group_manage_layout).performClick();
        Activity manage = Im.next(set, 500);
        ((CompoundButton) manage.findViewById(R.id.team_manage_switch)).setChecked(true);
        Im.settle(1000);

        MainGroupNewActivity mainB = Im.login(b);
        Activity setB = Im.teamSettings(mainB, team);
        assertEquals(View.GONE, setB.findViewById(R.id.group_name_arrow).getVisibility());
        setB.findViewById(R.id.announcement_layout).performClick();
        Activity viewB = Im.next(setB, 500);
        assertTrue(Im.texts(viewB.getWindow().getDecorView()).toString().contains("周五下午团建"));
        viewB.findViewById(R.id.common_right_layout).performClick();
        assertEquals(null, Im.started(viewB));

        main = Im.login(a);
        set = Im.teamSettings(main, team);
        set.findViewById(R.id.announcement_layout).performClick();
        view = Im.next(set, 500);
        view.findViewById(R.id.clear_notice).performClick();
        Im.alert(DialogInterface.BUTTON_POSITIVE);
        Im.settle(800);
        set = Im.teamSettings(main, team);
        assertEquals(set.getString(R.string.have_not_announcement), Im.text(set, R.id.group_announcement));

        set.findViewById(R.id.group_manage_layout).performClick();
        manage = Im.next(set, 500);
        manage.findViewById(R.id.transfer_group_layout).performClick();
        Activity who = Im.next(manage, 500);
        Im.listRow((ListView) who.findViewById(R.id.contact_list), "同事ann-b").findViewById(R.id.info_layout).performClick();
        Im.alert(DialogInterface.BUTTON_POSITIVE);
        Im.settle(800);
        set = Im.teamSettings(main, team);
        assertEquals(set.getString(R.string.delete_exit_group), Im.text(set, R.id.dismiss_group));
    }

    /** The group chat's settings and its 群管理 show their titles, and each back image returns to the screen before. */
    @Test
    public void settingsAndManageShowTitlesAndGoBack() throws Exception {
        MainGroupNewActivity main = Im.login(Im.colleague("bar-a"));
        Activity set = Im.teamSettings(main, Im.team("标题群", Im.imId(Im.colleague("bar-b"))));
        assertEquals("群聊设置", Im.text(set, R.id.common_center_text));
        Screens.clickText(set, "群管理");
        Activity manage = Im.next(set, 500);
        assertEquals("群管理", Im.text(manage, R.id.common_center_text));
        manage.findViewById(R.id.common_left_layout).performClick();
        assertTrue(manage.isFinishing());
        set.findViewById(R.id.common_left_layout).performClick();
        assertTrue(set.isFinishing());
    }

    @Test
    public void mentionTeamMember() throws Exception {
        Map<String, Object> a = Im.colleague("at-a");
        Map<String, Object> b = Im.colleague("at-b");
        MainGroupNewActivity main = Im.login(a);
        String team = Im.team("提醒群", Im.imId(b));
        ImChatActivity chat = Im.chat(main, team, SessionTypeEnum.Team);
        EditText box = (EditText) chat.findViewById(R.id.et_sendmessage);
        box.append("@");
        Im.settle(500);
        Intent picker = Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(OutputPhoneActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Contact> who = new ArrayList<>();
        who.add(GTHDBManager.getInstance().queryContactCacheByImId(Im.imId(b)));
        Shadows.shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("alt_users", who));
        // the picker was the one screen started (it is listed once more as started for a result)
        assertEquals(picker, Shadows.shadowOf(chat).getNextStartedActivity());
        assertEquals(null, Im.started(chat));
        box.append("下午三点开会");
        assertEquals("@同事at-b 下午三点开会", box.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        Im.settle(500);

        MainGroupNewActivity mainB = Im.login(b);
        assertTrue(Im.rows(Im.openConversation(mainB, "提醒群")).toString().contains("@同事at-b 下午三点开会"));
    }

    @Test
    public void chatSettingsPinKeepsChatOnTop() throws Exception {
        Map<String, Object> a = Im.colleague("pin-a");
        Map<String, Object> b = Im.colleague("pin-b");
        Map<String, Object> c = Im.colleague("pin-c");
        MainGroupNewActivity main = Im.login(a);
        ImChatActivity chatB = Im.chat(main, Im.imId(b), SessionTypeEnum.P2P);
        Im.send(chatB, "先说的");
        Im.send(Im.chat(main, Im.imId(c), SessionTypeEnum.P2P), "后说的");
        assertTrue(Im.conversations(main).get(0).startsWith("同事pin-c"));

        chatB.findViewById(R.id.common_right_image_layout1).performClick();
        Activity settings = Im.next(chatB, 500);
        ((CompoundButton) settings.findViewById(R.id.stick_switch_view)).setChecked(true);
        Im.settle(800);
        // the message tab under the settings re-sorts on the pin (StickEvent)
        assertTrue(Im.conversations(main).toString(), Im.conversations(main).get(0).startsWith("同事pin-b"));
    }

    @Test
    public void existingGroupsOpenAndADepartmentBecomesAGroup() throws Exception {
        Map<String, Object> a = Im.colleague("dept-a");
        Map<String, Object> b = Im.colleague("dept-b");
        MainGroupNewActivity main = Im.login(a);
        String team = Im.team("已有的群", Im.imId(b));
        // the directory's "group chats" entry (ColleagueActivity: showGroupSelectPage)
        ImSelectExistingGroupActivity.showGroupSelectPage(main);
        Activity groups = Im.next(main, 500);
        Im.settle(500);
        ListView list = (ListView) groups.findViewById(R.id.list_group);
        View row = Im.listRow(list, "已有的群");
        list.performItemClick(row, 0, 0);
        Activity chat = Im.next(groups, 500);
        assertEquals(team, ((ImChatActivity) chat).identify);

        Screens.clickText(groups, "按部门建群");
        Activity depts = Im.next(groups, 500);
        Im.settle(800);
        Screens.clickText(depts, "搜索");
        assertTrue(depts.findViewById(R.id.search_input_et).isShown());
        Screens.type(depts, R.id.search_input_et, Store.SEED_DEPARTMENT);
        Im.settle(300);
        Screens.clickText(depts, Store.SEED_DEPARTMENT);
        Activity group = Im.next(depts, 2000);
        assertTrue(group instanceof ImChatActivity);
        String id = ((ImChatActivity) group).identify;
        assertTrue(Im.text(group, R.id.common_center_text).startsWith(Store.SEED_DEPARTMENT));
        assertTrue(ImApi.of(TestApp.server().store()).sessionMessages(Im.imId(b), id, "Team") != null);
    }

    @Test
    public void aGroupFoundBySearchIsTheOneOpened() throws Exception {
        Map<String, Object> a = Im.colleague("find-a");
        Map<String, Object> b = Im.colleague("find-b");
        MainGroupNewActivity main = Im.login(a);
        Im.team("甲组讨论", Im.imId(b));
        String second = Im.team("乙组讨论", Im.imId(b));
        ImSelectExistingGroupActivity.showGroupSelectPage(main);
        Activity groups = Im.next(main, 500);
        Im.settle(500);
        Screens.type(groups, R.id.search_text_et, "乙组");
        Im.settle(300);
        ListView list = (ListView) groups.findViewById(R.id.list_group);
        list.performItemClick(Im.listRow(list, "乙组讨论"), 0, 0);
        assertEquals(second, ((ImChatActivity) Im.next(groups, 500)).identify);
    }
}
