/*
 * Reports the outcome of transferring a group: either the resulting list of members, or a failure
 * message.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.callback;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * ============================================
 * 描        述: 群转让回调
 * ============================================
 */

public interface GroupTransferCallBack {
    void transferSuccess(List<TeamMember> teamMembers);

    void transferFail(String msg);
}
