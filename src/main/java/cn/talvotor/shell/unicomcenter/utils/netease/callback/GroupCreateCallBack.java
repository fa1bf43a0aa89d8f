/*
 * Reports the outcome of creating a group: either the result of the create call, or a failure
 * message.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.callback;

import com.netease.nimlib.sdk.team.model.CreateTeamResult;

public interface GroupCreateCallBack {
    void createGroupSuccess(CreateTeamResult createTeamResult);

    void createGroupFail(String msg);
}
