/*
 * Runs the team settings screen through the ITeamView: it loads the team's details, stick state
 * and members, and sends mute, dismiss and quit requests through NIMGroup and NIMConversation,
 * then hands each result back to the view. start() registers the presenter for four team event
 * streams, and stop() removes those same listeners. The isQuit and isDismiss flags are set before
 * the user's own quit or dismiss request and cleared if it fails. While either flag is set,
 * teamRemove shows no removal alert for this team. After a successful dismiss or quit, the team's
 * cached chat images and files are deleted.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter.netease;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ITeamView;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMConversation;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMLoginInfo;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupListCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.MemberCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MemberRemoveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.StickEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.TeamMemberUpdateEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.TeamRemoveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.TeamUpdateEvent;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组业务逻辑层
 */
public class TeamPresenter implements MemberRemoveEvent.MemberRemoveInterface,
        TeamRemoveEvent.TeamRemoveInterface, TeamMemberUpdateEvent.TeamMemberInterface,
        TeamUpdateEvent.TeamInterface {

    private Context mContext;
    private ITeamView mTeamView;

    /**
     * Set by quitTeam before the request and reset only on failure; while true, teamRemove ignores
     * this team's removal event.
     */
    private boolean isQuit = false;
    private boolean isDismiss = false;

    public TeamPresenter(Context context, ITeamView view) {
        mContext = context;
        mTeamView = view;
    }

    public void start() {
        NIMEvent.registerMemberRemove(this);
        NIMEvent.registerTeamRemove(this);
        NIMEvent.registerTeamMemberUpdate(this);
        NIMEvent.registerTeamUpdate(this);

    }

    /**
     * Removes the same four listeners that start adds, so later team events no longer reach this
     * presenter or its view.
     */
    public void stop() {
        NIMEvent.unRegisterMemberRemove(this);
        NIMEvent.unRegisterTeamRemove(this);
        NIMEvent.unRegisterTeamMenberUpdate(this);
        NIMEvent.unRegisterTeamUpdate(this);
    }

    /**
     * Shows the team's settings, then its stick state. The stick state is read from the
     * conversation tag: tag 1 means stuck, and any other tag or a missing conversation means not
     * stuck.
     */
    public void getTeamInfo() {
        NIMGroup.queryGroupInfo(mTeamView.getTeamId(), new GroupListCallBack() {
            @Override
            public void groupList(List<Team> teams) {
                // Only the first team of the result is read; a failed query gives none.
                if (teams.isEmpty()) {
                    return;
                }
                Team team = teams.get(0);
                mTeamView.displayTeamSetting(team);

                // Tag 1 is the same value that stickTeam writes when sticking is turned on.
                RecentContact recentContact = NIMConversation.getConversationBlockById(team.getId());
                boolean isTop = false;
                if (recentContact != null) {
                    if (recentContact.getTag() == 1) isTop = true;
                    else isTop = false;
                }
                mTeamView.displayStickView(isTop);
            }
        });

    }

    /**
     * 显示群成员
     */
    public void getTeamMember() {
        NIMGroup.getTeamMembers(mTeamView.getTeamId(), new MemberCallBack() {
            @Override
            public void getMemberList(List<TeamMember> teamMembers) {
                // A null list is treated as empty, so the count becomes 0 and the more item is
                // hidden.
                if (teamMembers == null) teamMembers = new ArrayList<>();
                List<Contact> members = new ArrayList<>();
                for (TeamMember member : teamMembers) {
                    // Builds one Contact per member from the local cache, keyed by the IM account,
                    // in the order the SDK returned them.
                    members.add(GTHDBManager.getInstance().queryContactCacheByImId(member.getAccount()));
                }
                // Usable row width in dp is the screen width minus 39. For example, a 360 dp
                // screen gives 321: 321/46 = 6 avatars with 45 left over, so the row grows to 7
                // and num = 321/7 = 45.
                int width = DeviceUtil.getScreenDpWidth() - 20 - 13 - 6;
                // This first value of num (width/6) is kept only when exactly six avatars fit and
                // the leftover is 23 dp or less.
                int num = width / 6;
                // 每个头像占46dp，计算一行可显示的个数
                int borderWidth = width / 46;
                int lastNum = width % 46;
                // When exactly six 46 dp avatars fit and more than half an avatar (23 dp) is left
                // over, a seventh slot is added and num is recomputed for seven. Any other count
                // sets num to the width divided by that count.
                if (borderWidth == 6) {
                    if (lastNum > 23) {
                        borderWidth += 1;
                        num = width / 7;
                    }
                } else {
                    num = width / borderWidth;
                }

                List<Contact> displayMember = new ArrayList<>();
                // Only one row, of borderWidth contacts, is displayed; a longer list turns on the
                // more item. The full list is still passed to the view.
                if (members.size() > borderWidth) {
                    displayMember.addAll(members.subList(0, borderWidth));
                    mTeamView.displayMoreItemView();
                } else {
                    displayMember.addAll(members);
                    mTeamView.hiddenMoreItemView();
                }
                // The count shows all members, not only the ones displayed.
                mTeamView.setTeamMemberCount(members.size());
                mTeamView.refreshTeamMemberView(displayMember, members, borderWidth, num);
            }

            @Override
            public void getMemberFail(String errorMsg) {

            }
        });
    }

    /**
     * 置顶
     */
    public void stickTeam(boolean isOpen) {
        // Writes tag 1 or 0, the encoding getTeamInfo reads, then notifies StickEvent listeners.
        // If no conversation exists for the team, nothing changes.
        RecentContact recentContact = NIMConversation.getConversationBlockById(mTeamView.getTeamId());
        if (recentContact != null) {
            recentContact.setTag(isOpen ? 1 : 0);
            NIMConversation.updateConversation(recentContact);
            StickEvent.getInstance().notifyStickByConversation(recentContact);
        }
    }

    /**
     * 免打扰功能
     */
    public void notDisturbOfGroup(final boolean isOpen) {
        // The result is only logged. The disturb view is updated later by teamUpdate, from the
        // team's mute flag.
        NIMGroup.muteTeam(mTeamView.getTeamId(), isOpen, new OperateCallBack() {
            @Override
            public void operateSuccess() {
                DebugUtil.print_e("TeamPresenter", "设置免打扰：" + (isOpen ? "开启免打扰" : "关闭免打扰"));
            }

            @Override
            public void operateFail(String errorMsg) {
                DebugUtil.print_e(errorMsg);
            }
        });
    }

    @Override
    public void teamUpdate(List<Team> team) {
        // Events can carry several teams; only the one matching the view's team id updates the
        // disturb view.
        for (Team subTeam : team) {
            DebugUtil.print_e("TeamPresenter", "群资料更新了：免打扰回调==========" + subTeam.getId());
            if (subTeam.getId().equals(mTeamView.getTeamId()))
                mTeamView.displayDisturbView(subTeam.mute());
        }
    }

    @Override
    public void teamMemberUpdate(List<TeamMember> teamMemberList) {
        DebugUtil.print_e("TeamPresenter", "群成员资料变更==========");
    }

    @Override
    public void teamRemove(Team team) {
        DebugUtil.print_e("TeamPresenter", "解散/退出群/被踢出群==========" + team.getId());
        // Requires the presenter to be built with an Activity context, or the cast throws.
        final Activity activity = (Activity) mContext;
        if (activity == null || activity.isFinishing()) return;
        // Alerts only for the team shown here, and only when the removal did not come from this
        // user's own quit or dismiss request. Those requests report through exitGroupSuccess or
        // dissolveGroupSuccess instead.
        if (team.getId().equals(mTeamView.getTeamId()) && !isQuit && !isDismiss) {
            // If the logged-in account created the team, the removal is reported as a dismissal;
            // otherwise it is reported as being removed from the team.
            boolean isDismissTeam = team.getCreator().equals(NIMLoginInfo.getLoginInfo());
            if (isDismissTeam) {
                DialogUtil.showAlert(mContext, "提示", "您已解散此群", "知道了", new DialogUtil.OnAlertLister() {
                    @Override
                    public void OnAlertClick(int type) {
                        WiseApplication.getApp().getActivityManager().popActivityFromLast(2);
                    }
                });
            } else {
                DialogUtil.showAlert(mContext, "提示", "您已被移出此群", "知道了", new DialogUtil.OnAlertLister() {
                    @Override
                    public void OnAlertClick(int type) {
                        WiseApplication.getApp().getActivityManager().popActivityFromLast(2);
                    }
                });
            }
        }
    }

    @Override
    public void memberRemove(List<TeamMember> teamMember) {

    }

    public void handleClickEvent(String youyijiao_id) {
        mTeamView.displayTeamMember();
    }

    public void dismissTeam() {
        mTeamView.displayProgress("正在解散...");
        // Set before the request so that the teamRemove event caused by this dismissal shows no
        // alert. It is cleared on failure, so later removals alert again.
        isDismiss = true;
        NIMGroup.dismissGroup(mTeamView.getTeamId(), new OperateCallBack() {
            @Override
            public void operateSuccess() {
                // The cache is deleted before the view is told the dismissal succeeded.
                deleteImgAndFileCache();
                mTeamView.hiddenProgress();
                mTeamView.dissolveGroupSuccess();
            }

            @Override
            public void operateFail(String errorMsg) {
                mTeamView.hiddenProgress();
                isDismiss = false;
                mTeamView.showToastMessage("失败：" + errorMsg);

            }
        });
    }

    public void quitTeam() {
        mTeamView.displayProgress("正在退出...");
        // Same flag handling as dismissTeam, but the progress is closed through
        // DialogUtil.cancelProgress.
        isQuit = true;
        NIMGroup.quitGroup(mTeamView.getTeamId(), new OperateCallBack() {
            @Override
            public void operateSuccess() {
                deleteImgAndFileCache();
                DialogUtil.cancelProgress();
                mTeamView.exitGroupSuccess();
            }

            @Override
            public void operateFail(String errorMsg) {
                DialogUtil.cancelProgress();
                isQuit = false;
                mTeamView.showToastMessage("失败：" + errorMsg);
            }
        });
    }

    /**
     * Deletes the stored chat images and files linked to this team id. A DbException is ignored,
     * so the caller's success steps still run.
     */
    private void deleteImgAndFileCache() {
        try {
            GTHDBManager.getInstance().deleteChatImgByRelevanceId(mTeamView.getTeamId());
            GTHDBManager.getInstance().deleteChatFileByRelevanceId(mTeamView.getTeamId());
        } catch (DbException e) {
        }
    }
}
