package cn.talvotor.shell.unicomcenter.activity.message.presenter.netease;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ITeamManageView;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupListCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.TeamUpdateEvent;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * 群管理：仅群主可修改群资料的开关，转让群主
 */
public class TeamMangePresenter implements TeamUpdateEvent.TeamInterface {

    private ITeamManageView mManageView;

    public TeamMangePresenter(ITeamManageView manageView) {
        mManageView = manageView;
    }

    /**
     * 监听群资料变化，并显示当前的管理方式
     */
    public void start() {
        NIMEvent.registerTeamUpdate(this);
        NIMGroup.queryGroupInfo(mManageView.getTeamId(), new GroupListCallBack() {
            @Override
            public void groupList(List<Team> teamList) {
                if (teamList != null && !teamList.isEmpty() && teamList.get(0) != null) {
                    mManageView.displayManage(teamList.get(0).getTeamUpdateMode());
                }
            }
        });
    }

    public void stop() {
        NIMEvent.unRegisterTeamUpdate(this);
    }

    /**
     * 转让群主：候选人为除自己以外的群成员（以逗号分隔的用户 id）
     */
    public void transferTeam(List<Contact> colleagueList) {
        StringBuilder ids = new StringBuilder();
        if (colleagueList != null) {
            for (Contact contact : colleagueList) {
                if (contact == null || WiseApplication.getUserImId().equals(contact.getUserImId())) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(contact.getUserId());
            }
        }
        mManageView.transferTeam(ids.toString());
    }

    /**
     * @param isManage true 仅群主可修改群资料，false 所有人可修改
     */
    public void setTeamManage(final String teamId, final boolean isManage) {
        NIMGroup.onlyGroupOwnerManage(teamId, TeamFieldEnum.TeamUpdateMode,
                isManage ? TeamUpdateModeEnum.Manager : TeamUpdateModeEnum.All, new OperateCallBack() {
                    @Override
                    public void operateSuccess() {
                    }

                    @Override
                    public void operateFail(String msg) {
                        DialogUtil.showToast(WiseApplication.getContext(), msg);
                        // 设置失败，开关回到原来的状态
                        mManageView.displayManage(isManage ? TeamUpdateModeEnum.All : TeamUpdateModeEnum.Manager);
                    }
                });
    }

    @Override
    public void teamUpdate(List<Team> teams) {
        for (Team team : teams) {
            if (team != null && mManageView.getTeamId().equals(team.getId())) {
                mManageView.displayManage(team.getTeamUpdateMode());
            }
        }
    }
}
