/*
 * Reports a member-list query: the team's members, or the id of the team that failed.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.callback;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public interface MemberCallBack {
    void getMemberList(List<TeamMember> memberList);
    void getMemberFail(String teamId);
}
