/*
 * Lets a team management screen report its team id, show a team update mode, and react to a
 * transfer request.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;

/**
 * 群聊信息页面
 */

public interface ITeamManageView {

    String getTeamId();

    void displayManage(TeamUpdateModeEnum updateModeEnum);

    void transferTeam(String support);

}
