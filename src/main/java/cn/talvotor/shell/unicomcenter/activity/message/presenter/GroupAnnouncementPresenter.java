/*
 * Drives a group announcement screen by turning user actions into view calls and remote group
 * edits. Create and edit only hand the view an empty or current text to open its editor. Clearing
 * takes longer: a confirm dialog, then a group-info query that checks edit rights, then a remote
 * write of a blank announcement. The progress dialog opened at the start of a clear is closed on
 * every exit path: a failed rights check, a successful write or a failed write.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IGroupAnnouncementView;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupListCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class GroupAnnouncementPresenter {

    private Context mContext;
    private IGroupAnnouncementView mAnnouncementView;

    public GroupAnnouncementPresenter(Context ctx, IGroupAnnouncementView view) {
        this.mContext = ctx;
        this.mAnnouncementView = view;
    }

    /**
     * Runs only after the user confirms. The first team in the result sets the rule: when its
     * update mode is Manager, only its creator may clear, and in any other mode the clear goes on
     * for any member. A null or empty result is refused with the same message as a rights failure.
     */
    private void clearGroupAnnouncement(final String groupId) {
        mAnnouncementView.showProgressDialog();
        NIMGroup.queryGroupInfo(groupId, new GroupListCallBack() {
            @Override
            public void groupList(List<Team> data) {
                if (data == null || data.isEmpty()) {
                    mAnnouncementView.cancelProgressDialog();
                    mAnnouncementView.showToastMessage(mContext.getString(R.string.text_unable_edit_announce_to_open_only_master_manager));
                    return;
                }
                String loginId = WiseApplication.getUserImId();
                String masterId = data.get(0).getCreator();
                boolean onlyMasterManager = data.get(0).getTeamUpdateMode() == TeamUpdateModeEnum.Manager;
                if (onlyMasterManager && !loginId.equals(masterId)) {
                    mAnnouncementView.cancelProgressDialog();
                    mAnnouncementView.showToastMessage(mContext.getString(R.string.text_unable_edit_announce_to_open_only_master_manager));
                    return;
                }
                clearAnnounce(groupId);
            }
        });
    }

    /**
     * On success the view switches to its empty state. On failure it shows a generic edit-failed
     * message, not the error text passed back.
     */
    private void clearAnnounce(String groupId) {
        NIMGroup.editGroupInfo(groupId,
                TeamFieldEnum.Announcement, buildAnnounceJson(), new OperateCallBack() {
                    @Override
                    public void operateSuccess() {
                        mAnnouncementView.cancelProgressDialog();
                        mAnnouncementView.displayEmptyView();
                    }

                    @Override
                    public void operateFail(String errorMsg) {
                        mAnnouncementView.cancelProgressDialog();
                        mAnnouncementView.showToastMessage(mContext.getString(R.string.common_edit_failed_str));
                    }
                });
    }

    /**
     * Clearing writes this object instead of removing the field. The id is the current user's IM
     * id, the content is a single space and time is the current epoch milliseconds, giving text
     * shaped like {"id":"u1","content":" ","time":123}.
     */
    public String buildAnnounceJson() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"id\":\"").append(WiseApplication.getUserImId()).append("\",");
        sb.append("\"content\":\"").append(" ").append("\",");
        sb.append("\"time\":").append(System.currentTimeMillis()).append("");
        sb.append("}");
        return sb.toString().trim();
    }

    public void createAnnouncement(String groupId) {
        createAnnounce(groupId);
    }

    public void clearAnnouncement(final String groupId) {
        // Cancelling the dialog does nothing, so no query or write is made.
        DialogUtil.showConfirm(mContext, "确定清空", new DialogUtil.OnConfirmLister() {
            @Override
            public void onConfirmClick(int which) {
                clearGroupAnnouncement(groupId);
            }

            @Override
            public void onCancelClick(int which) {
            }
        });
    }


    /**
     * Fills the editor with the text the view now shows, whereas creating passes an empty string.
     */
    public void editAnnounce(String groupId) {
        mAnnouncementView.createOrEditAnnounce(groupId, mAnnouncementView.getAnnounce());
    }

    private void createAnnounce(String groupId) {
        mAnnouncementView.createOrEditAnnounce(groupId, "");
    }
}
