/*
 * Shows and edits the settings of one group chat built on the NetEase IM SDK: its name,
 * announcement, member heads, the pin and do-not-disturb switches, and quitting or dismissing the
 * group. bindData creates a TeamPresenter with this activity as its view and starts it, and every
 * onResume asks it again for team info and members. The ITeamView methods fill the views and store
 * the creator, the update mode and the member list in fields, and the click handlers read those
 * fields to choose which screen to open and which rights to pass on. Switch changes reach the
 * presenter only after a 500 ms delay, and listeners are detached while data sets the switches.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.message.model.util.AnnounceParse;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.netease.TeamPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.MemberAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ITeamView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMLoginInfo;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomSwitchView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组
 */
@ContentView(R.layout.activity_team_setting)
public class ImTeamSetActivity  extends SktActivity implements ITeamView, CompoundButton.OnCheckedChangeListener{
    @ViewInject(value = R.id.group_name_view,parentId = R.id.team_first_part)
    private TextView                        mTeamNameView;
    @ViewInject(value = R.id.group_name_arrow,parentId = R.id.team_first_part)
    private ImageView                       mGroupNameArrow;
    @ViewInject(value = R.id.group_announcement,parentId = R.id.team_second_part)
    private TextView                        mTeamAnnouncementView;
    @ViewInject(value = R.id.top_switch,parentId = R.id.team_third_part)
    private CustomSwitchView                mTopSwitchView;
    @ViewInject(value = R.id.disturb_switch,parentId = R.id.team_third_part)
    private CustomSwitchView                mDisturbSwitchView;
    @ViewInject(value = R.id.group_member_size,parentId = R.id.team_first_part)
    private TextView                        mTeamMemberSizeView;
    @ViewInject(value = R.id.dismiss_group,parentId = R.id.team_fourth_part)
    private TextView                        mQuitOrDismissView;
    @ViewInject(value = R.id.group_member_head_view,parentId = R.id.team_first_part)
    private RecyclerView                    mMemberListView;
    @ViewInject(value = R.id.add_member_layout,parentId = R.id.team_first_part)
    private RelativeLayout                  mAddMemberLayout;
    @ViewInject(value = R.id.remove_member_layout,parentId = R.id.team_first_part)
    private RelativeLayout                  mRemoveMemberLayout;
    @ViewInject(value = R.id.group_manage_layout,parentId = R.id.team_second_part)
    private RelativeLayout                  mTeamManageLayout;
    @ViewInject(value = R.id.more_item,parentId = R.id.team_first_part)
    private ImageView                       mMoreView;
    private LinearLayoutManager mLayoutManager;
    private MemberAdapter mMemberAdapter;
    private TeamPresenter                   mTeamPresenter;
    /**
     * Starts empty so that the size checks in the click handlers are safe before members arrive;
     * refreshTeamMemberView replaces the whole list.
     */
    private List<Contact> mMemberList = new ArrayList<>();
    private String                          mTeamName;
    private String                          mContentJson;
    private String                          mTeamId;
    /**
     * True when the creator returned in displayTeamSetting equals the current login info.
     */
    private boolean                         mIsSelf = false;
    /**
     * True when the team update mode is TeamUpdateModeEnum.Manager; together with mIsSelf it gates
     * renaming and adding members, which are allowed for the creator or when the mode is not
     * Manager.
     */
    private boolean                         mIsManage = false;
    private String                          mTeamOwnerId;
    /**
     * identify and sessionType come from the launching intent and are used only by the chat-record
     * search.
     */
    private String                          identify;
    private SessionTypeEnum sessionType;

    /**
     * The team id goes in through a Bundle and putExtras, while the session id and type are put
     * straight onto the intent; all three end up in the same extras, which initBundle reads with
     * the same keys.
     */
    public static void showTeamSet(Activity activity, String teamId ,String sessionId, SessionTypeEnum sessionType) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("team_id", teamId);
        in.putExtra("identify", sessionId);
        in.putExtra("type", sessionType);
        in.setClass(activity, ImTeamSetActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }
    /**
     * Keys must match showTeamSet; the cast of "type" relies on the enum having been stored as a
     * Serializable extra.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        mTeamId = bundle.getString("team_id");
        identify = (String) bundle.get("identify");
        sessionType = (SessionTypeEnum) bundle.get("type");
    }

    /**
     * The adapter starts with no data until refreshTeamMemberView supplies it. The presenter is
     * started only after the list view is set up, because its callbacks fill these views.
     */
    @Override
    protected void bindData() {
        mTeamPresenter = new TeamPresenter(this,this);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMemberListView.setLayoutManager(mLayoutManager);
        mMemberAdapter = new MemberAdapter(this,null);
        mMemberListView.setAdapter(mMemberAdapter);
        // A touch-down anywhere on the member strip opens the full member list; returning false
        // still lets the RecyclerView scroll.
        mMemberListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    displayTeamMember();
                }
                return false;
            }
        });
        mTeamPresenter.start();
    }

    /**
     * Fetching again on every resume makes changes made on the rename, add, remove or manage
     * screens show up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTeamPresenter.getTeamInfo();
        mTeamPresenter.getTeamMember();
    }

    @Override
    protected void onDestroy() {
        // Guarded because the presenter exists only once bindData has run.
        if (mTeamPresenter!=null){
            mTeamPresenter.stop();
        }
        super.onDestroy();
    }

    @Override
    public String getTeamId() {
        return mTeamId;
    }

    @Override
    public void displayTeamSetting(Team team) {
        mTeamNameView.setText(team.getName());
        // The listener is removed around setChecked so that showing the stored value does not fire
        // onCheckedChanged and send the same value back to the presenter.
        mDisturbSwitchView.setOnCheckedChangeListener(null);
        mDisturbSwitchView.setChecked(team.mute());
        mDisturbSwitchView.setOnCheckedChangeListener(this);
        mIsSelf = team.getCreator().equals(NIMLoginInfo.getLoginInfo());
        mTeamOwnerId = team.getCreator();
        mTeamManageLayout.setVisibility(mIsSelf ? View.VISIBLE : View.GONE);
        mQuitOrDismissView.setText(mIsSelf ? getString(R.string.text_group_dismiss) : getString(R.string.delete_exit_group));
        mTeamName = team.getName();
        // The raw announcement is kept for the announcement screen, while the view shows only the
        // content parsed by AnnounceParse.
        mContentJson = team.getAnnouncement();
        mIsManage = team.getTeamUpdateMode() == TeamUpdateModeEnum.Manager;
        // Three cases: the creator sees the rename arrow, add and remove; a non-creator in a team
        // whose mode is not Manager sees the arrow and add but not remove; a non-creator in
        // Manager mode sees none of them.
        if (mIsSelf||!mIsManage){
            mGroupNameArrow.setVisibility(View.VISIBLE);
            mAddMemberLayout.setVisibility(View.VISIBLE);
            if (mIsSelf){
                mRemoveMemberLayout.setVisibility(View.VISIBLE);
            }else {
                mRemoveMemberLayout.setVisibility(View.GONE);
            }
        }else{
            mGroupNameArrow.setVisibility(View.GONE);
            mAddMemberLayout.setVisibility(View.GONE);
            mRemoveMemberLayout.setVisibility(View.GONE);
        }
        AnnounceParse announceParse  = new AnnounceParse(team.getAnnouncement());
        if (TextUtils.isEmpty(announceParse.getContent())){
            mTeamAnnouncementView.setText(getString(R.string.have_not_announcement));
        }else {
            mTeamAnnouncementView.setText(announceParse.getContent());
        }
    }

    @Override
    public void displayStickView(boolean isStick) {
        // Same detach and reattach of the listener as in displayTeamSetting, so a pin state that
        // comes from data does not trigger stickTeam.
        mTopSwitchView.setOnCheckedChangeListener(null);
        mTopSwitchView.setChecked(isStick);
        mTopSwitchView.setOnCheckedChangeListener(this);
    }

    @Override
    public void displayDisturbView(boolean isDisturb) {
        mDisturbSwitchView.setOnCheckedChangeListener(null);
        mDisturbSwitchView.setChecked(isDisturb);
        mDisturbSwitchView.setOnCheckedChangeListener(this);
    }

    @Override
    public void setTeamMemberCount(int size) {
        // The count is turned into a String with +"" so that it fills the placeholder of the
        // format resource.
        mTeamMemberSizeView.setText(String.format(getString(R.string.text_member_size),size+""));

    }

    /**
     * contactList, the full membership, is kept for the click handlers, while only displayList and
     * headWidth go to the adapter; size is not used here.
     */
    @Override
    public void refreshTeamMemberView(List<Contact> displayList, List<Contact> contactList, int size, int headWidth) {
        mMemberList = contactList;
        mMemberAdapter.notifyListView(displayList,headWidth);
        // The width reset is posted so that it runs after the adapter update has been queued on
        // the view.
        mMemberListView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mMemberListView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }catch (Exception e){
                    if (mMemberListView != null){
                        mMemberListView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
            }
        });
    }

    @Override
    public void dissolveGroupSuccess() {
        // After a dismiss, popActivityFromLast(2) is called on the app's activity manager;
        // exitGroupSuccess does the same after a quit.
        DialogUtil.showToast(this,"您已解散此群");
        WiseApplication.getApp().getActivityManager().popActivityFromLast(2);
    }

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this,msg);
    }

    @Override
    public void displayProgress(String msg) {
        DialogUtil.showProgress(this,msg);
    }

    @Override
    public void hiddenProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void exitGroupSuccess() {
        DialogUtil.showToast(this,"您已退出此群");
        WiseApplication.getApp().getActivityManager().popActivityFromLast(2);
    }

    @Override
    public void displayUserInfo(Contact contact) {
        MyHomeDetailActivity.showMyHomeDetail(this, contact.getUserId(), contact.getUserName(), false);
    }

    /**
     * Joins the member user ids with commas and no trailing comma, e.g. ids a, b, c become
     * "a,b,c". With no members nothing opens. The creator flag, the mode flag, the owner id and
     * the name go along so the list screen can apply the same rights.
     */
    @Override
    public void displayTeamMember() {
        if(mMemberList.size() >0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mMemberList.size(); i++) {
                sb.append(mMemberList.get(i).getUserId());
                if (i!=mMemberList.size()-1){
                    sb.append(",");
                }
            }
            ImChatMemberListActivity.showImChatMemberListActivity(this, mTeamId, sb.toString().trim(),mIsSelf,mIsManage,mTeamOwnerId,mTeamName);
        }
    }

    @Override
    public void displayMoreItemView() {
        mMoreView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenMoreItemView() {
        mMoreView.setVisibility(View.GONE);
    }

    @OnClick(parentId = R.id.team_first_part,value = R.id.group_name_arrow)
    public void onTeamNameClick(View v){
        // The same rights test as the arrow's visibility, plus a non-empty name, so a tap before
        // team info arrives is ignored.
        if (!TextUtils.isEmpty(mTeamName)&&(mIsSelf||!mIsManage)){
            ImEditGroupTitleActivity.showMessageTitleEdit(this, mTeamName, mTeamId);
        }
    }

    @OnClick(parentId = R.id.team_first_part,value = R.id.team_member_layout)
    public void onChatMemberClick(View v){
        displayTeamMember();
    }

    @OnClick(parentId = R.id.team_first_part,value = R.id.remove_member_layout)
    public void onRemoveMemberClick(View v){
        // Only the creator ever sees this layout, so the handler checks just that members are
        // loaded before passing the comma-joined ids.
        if(mMemberList.size() >0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mMemberList.size(); i++) {
                sb.append(mMemberList.get(i).getUserId());
                if (i!=mMemberList.size()-1){
                    sb.append(",");
                }
            }
            ImRemoveMemberActivity.showImRemoveMemberActivity(this, mTeamId, sb.toString().trim());
        }
    }

    @OnClick(parentId = R.id.team_first_part,value = R.id.add_member_layout)
    public void onAddMemberClick(View v){
        // Repeats the visibility rule for the add layout; with an empty member list an empty id
        // string is passed. The arguments 0, "" and -1 are handed to showAddMember as they are.
        if (mIsSelf||!mIsManage){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mMemberList.size(); i++) {
                sb.append(mMemberList.get(i).getUserId());
                if (i!=mMemberList.size()-1){
                    sb.append(",");
                }
            }
            ImAddMemberActivity.showAddMember(this,0,mTeamId,sb.toString().trim(),"",-1);
        }
    }

    @OnClick(parentId = R.id.team_second_part,value = R.id.group_manage_layout)
    public void onTeamManageClick(View v){
        // The manage screen gets the full member list, so it opens only once members have loaded.
        if (mMemberList.size()!=0){
            ImTeamManageActivity.showTeamManage(this, mTeamId,mIsManage,mMemberList);
        }
    }

    @OnClick(parentId = R.id.team_second_part,value = R.id.announcement_layout)
    public void onTeamAnnouncementClick(View v){
        // Passes the raw announcement JSON and the creator flag, not the parsed text shown on this
        // screen.
        ImGroupAnnouncementActivity.showImGroupAnnounce(this,mTeamId,mContentJson,mIsSelf);
    }

    @OnClick(parentId = R.id.team_third_part,value = R.id.attachment_layout)
    public void onSeeAttachmentClick(View v){
        // Always searches attachments as a Team session, unlike the chat-record search, which uses
        // the session type from the intent.
        ImAttachmentActivity.showAttachment(this,mTeamId, SessionTypeEnum.Team);
    }


    @OnClick(parentId = R.id.team_third_part,value = R.id.search_chat_record)
    public void onSearchChatRecordClick(View v){
        ImSearchMessageActivity.showSearchMessage(this,identify,sessionType);
    }

    @OnClick(parentId = R.id.team_fourth_part,value = R.id.dismiss_group)
    public void onDismissOrQuitTeam(View v){
        // The creator can only dismiss the group, and everyone else can only quit it; either
        // action runs only from the confirm callback, and cancel does nothing.
        if (mIsSelf){
            DialogUtil.showConfirm(this, "提示", "解散该群后，所有群成员将失去和群友的联系，同时该群的聊天图片、文件也将被删除", getString(R.string.common_confirm), getString(R.string.common_cancel),
                    new DialogUtil.OnConfirmLister() {
                        @Override
                        public void onConfirmClick(int which) {
                            mTeamPresenter.dismissTeam();
                        }

                        @Override
                        public void onCancelClick(int which) {

                        }
                    });
        }else{
            DialogUtil.showConfirm(this, "是否退出该群", "退出后不会再接收该群聊消息", new DialogUtil.OnConfirmLister() {
                        @Override
                        public void onConfirmClick(int which) {
                            mTeamPresenter.quitTeam();
                        }

                        @Override
                        public void onCancelClick(int which) {

                        }
                    });
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The presenter call runs 500 ms after the toggle, and the switch that fired is found by
        // identity. Changes made by code never arrive here because those paths detach the listener
        // first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (buttonView == mTopSwitchView){
                    mTeamPresenter.stickTeam(isChecked);
                }else if (buttonView == mDisturbSwitchView){
                    mTeamPresenter.notDisturbOfGroup(isChecked);
                }
            }
        },500);

    }
}
