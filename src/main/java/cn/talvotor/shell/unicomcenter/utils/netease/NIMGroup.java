/*
 * Wraps the SDK's TeamService so screens can list, look up, search, create, edit, mute, transfer,
 * dismiss or leave groups and add or remove members through small callback interfaces. Each
 * asynchronous method starts one SDK request and turns its three outcomes, success, failed with a
 * code and exception, into a call on the given callback. Failures are reported as a ready-to-show
 * message, and a few known error codes get their own message. The class keeps no state. The two
 * blocking query methods return the SDK result directly instead of using a callback.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupCreateCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupListCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.GroupTransferCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.MemberCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NIMGroup {


    /*查询所有群组列表*/
    public static void queryGroupList(final GroupListCallBack callBack) {
        // RequestCallbackWrapper delivers every outcome through onResult; the result code and
        // throwable are ignored and the list is passed on exactly as the SDK supplies it.
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int i, List<Team> list, Throwable throwable) {
                callBack.groupList(list);
            }
        });
    }

    /**
     * Synchronous counterpart of queryGroupList: the calling thread gets the list back from
     * queryTeamListBlock, with no callback involved.
     */
    public static List<Team> queryGroupListBlock() {
        return NIMClient.getService(TeamService.class).queryTeamListBlock();
    }

    /*查询指定群组信息*/
    public static void queryGroupInfo(String groupId, final GroupListCallBack callBack) {
        // A found team arrives as a one-element list so the same GroupListCallBack serves both
        // lookup and listing; a failure or an exception yields an empty list, so callers tell "not
        // found" from "found" by checking for emptiness, not by any error message.
        NIMClient.getService(TeamService.class).queryTeam(groupId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                List<Team> list = new ArrayList<>();
                list.add(team);
                callBack.groupList(list);
            }

            @Override
            public void onFailed(int i) {
                callBack.groupList(new ArrayList<Team>());
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.groupList(new ArrayList<Team>());
            }
        });
    }

    /**
     * Overload with no callback: blocks on queryTeamBlock and returns its Team directly.
     */
    public static Team queryGroupInfo(String groupId) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(groupId);
    }

    /*查找群组*/
    public static void searchGroupById(String groupId, final GroupListCallBack callBack) {
        // Same outcome shape as queryGroupInfo: one-element list on success and an empty list on
        // any failure, but it goes through searchTeam instead of queryTeam.
        NIMClient.getService(TeamService.class).searchTeam(groupId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                List<Team> list = new ArrayList<>();
                list.add(team);
                callBack.groupList(list);
            }

            @Override
            public void onFailed(int i) {
                callBack.groupList(new ArrayList<Team>());
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.groupList(new ArrayList<Team>());
            }
        });
    }

    /*获取群组成员列表*/
    public static void getTeamMembers(String teamId, final MemberCallBack callBack) {
        // On success the SDK's member list is passed through untouched; the failure code and
        // exception are dropped, and both outcomes send the same fixed message.
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> param) {
                callBack.getMemberList(param);
            }

            @Override
            public void onFailed(int code) {
                callBack.getMemberFail("获取群成员失败");
            }

            @Override
            public void onException(Throwable exception) {
                callBack.getMemberFail("获取群成员失败");
            }
        });
    }

    /*创建群组*/
    public static void createGroup(String teamName, List<String> userIds, final GroupCreateCallBack callback) {
        // Every group is created as an Advanced team; the field map sets its name and the invite,
        // be-invited, info-update and extension-update modes the SDK reads when creating it.
        TeamTypeEnum type = TeamTypeEnum.Advanced;    //群类型
        final HashMap<TeamFieldEnum, Serializable> fields = new HashMap<TeamFieldEnum, Serializable>();
        fields.put(TeamFieldEnum.Name, teamName);
        fields.put(TeamFieldEnum.InviteMode, TeamInviteModeEnum.All);
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);
        fields.put(TeamFieldEnum.TeamUpdateMode, TeamUpdateModeEnum.All);
        fields.put(TeamFieldEnum.TeamExtensionUpdateMode, TeamExtensionUpdateModeEnum.Manager);
        // An empty string goes in as the third argument and userIds is passed straight through as
        // the initial member list.
        NIMClient.getService(TeamService.class).createTeam(fields, type, "", userIds).setCallback(new RequestCallback<CreateTeamResult>() {
            @Override
            public void onSuccess(CreateTeamResult param) {
                callback.createGroupSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                // Known codes get their own messages: 801, 802, 805 and 806 each map to a message;
                // any other code, say 500, falls through to the generic "创建群组失败", which is also
                // what an exception gives.
                if (code == 801)
                    callback.createGroupFail("群人数达到上限");
                else if (code == 802)
                    callback.createGroupFail("没有权限");
                else if (code == 805)
                    callback.createGroupFail("群类型不匹配");
                else if (code == 806)
                    callback.createGroupFail("创建群数量达到限制");
                else
                    callback.createGroupFail("创建群组失败");
            }

            @Override
            public void onException(Throwable exception) {
                callback.createGroupFail("创建群组失败");
            }
        });
    }

    /*删除群成员*/
    public static void removeMemberFromGroup(String groupId, List<String> accountList, final OperateCallBack callBack) {
        // Both outcomes are logged, and the failure log includes the code, but the callback only
        // gets a fixed message with no code.
        NIMClient.getService(TeamService.class).removeMembers(groupId, accountList).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DebugUtil.print_e("removeMemberFromGroup", "移除群成员成功");
                callBack.operateSuccess();
            }

            @Override
            public void onFailed(int code) {
                DebugUtil.print_e("removeMemberFromGroup", "移除群成员失败： " + code);
                callBack.operateFail("移除群组成员失败");
            }

            @Override
            public void onException(Throwable exception) {
                callBack.operateFail("移除群组成员失败");
            }
        });
    }

    /*退群*/
    public static void quitGroup(String teamId, final OperateCallBack callBack) {
        // Leaving reports only success or a fixed failure message; the code and exception are not
        // passed on.
        NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                callBack.operateSuccess();
            }

            @Override
            public void onFailed(int code) {
                callBack.operateFail("退群失败");
            }

            @Override
            public void onException(Throwable exception) {
                callBack.operateFail("退群失败");
            }
        });
    }

    /*群主转让群组*/
    public static void transferGroup(String teamId, String account, boolean leave, final GroupTransferCallBack callBack) {
        // The leave flag goes straight to transferTeam, and on success the SDK's list of affected
        // members is handed to transferSuccess.
        NIMClient.getService(TeamService.class).transferTeam(teamId, account, leave).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> param) {
                callBack.transferSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                // Only code 804 gets the "user already left" message; every other code and any
                // exception give the plain transfer-failed text.
                if (code == 804)
                    callBack.transferFail("转让群组失败: 该用户已经退群");
                else
                    callBack.transferFail("转让群组失败");
            }

            @Override
            public void onException(Throwable exception) {
                callBack.transferFail("转让群组失败");
            }
        });
    }

    /*解散群组*/
    public static void dismissGroup(String teamId, final OperateCallBack callBack) {
        // Dismissal has the same plain success or fixed-failure reporting as quitGroup.
        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callBack.operateSuccess();
            }

            @Override
            public void onFailed(int i) {
                callBack.operateFail("解散群组失败");
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.operateFail("解散群组失败");
            }
        });
    }

    /*邀请进群*/
    public static void inviteToGroup(String teamId, List<String> accountList, final OperateCallBack callBack) {
        // The list of strings the SDK returns on success is dropped; the callback only learns that
        // the call succeeded.
        NIMClient.getService(TeamService.class).addMembers(teamId, accountList).setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                callBack.operateSuccess();
            }

            @Override
            public void onFailed(int code) {
                // Codes 801, 802, 803, 805 and 809 map to their own messages. Any other code, and
                // any exception, use the app's R.string.text_chat_member_add_failed resource, read
                // through WiseApplication.getApp(), so that fallback text can be localised while
                // the coded ones cannot.
                if (code == 801)
                    callBack.operateFail("群人数达到上限");
                else if (code == 802)
                    callBack.operateFail("没有权限");
                else if (code == 803)
                    callBack.operateFail("群不存在");
                else if (code == 805)
                    callBack.operateFail("群类型不匹配");
                else if (code == 809)
                    callBack.operateFail("已经在群内");
                else
                    callBack.operateFail(WiseApplication.getApp().getString(R.string.text_chat_member_add_failed));
            }

            @Override
            public void onException(Throwable exception) {
                callBack.operateFail(WiseApplication.getApp().getString(R.string.text_chat_member_add_failed));
            }
        });
    }

    /*编辑群信息*/
    public static void editGroupInfo(String teamId, TeamFieldEnum field, String info, final OperateCallBack callBack) {
        // The value is passed as a String, so the caller must choose a TeamFieldEnum whose value
        // the SDK accepts as text.
        NIMClient.getService(TeamService.class).updateTeam(teamId, field, info).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                callBack.operateSuccess();
            }

            @Override
            public void onFailed(int code) {
                callBack.operateFail("编辑群组资料失败");
            }

            @Override
            public void onException(Throwable exception) {
                callBack.operateFail("编辑群组资料失败");
            }
        });
    }

    /*仅群主管理*/
    public static void onlyGroupOwnerManage(String teamId, TeamFieldEnum field, TeamUpdateModeEnum updateModeEnum, final OperateCallBack callBack) {
        // Same updateTeam call as editGroupInfo but with a TeamUpdateModeEnum value; the failure
        // text says enabling failed even when the mode being set turns the feature off.
        NIMClient.getService(TeamService.class).updateTeam(teamId, field, updateModeEnum).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                callBack.operateSuccess();
            }

            @Override
            public void onFailed(int code) {
                callBack.operateFail("仅群主管理开启失败");
            }

            @Override
            public void onException(Throwable exception) {
                callBack.operateFail("仅群主管理开启失败");
            }
        });
    }

    /*免打扰*/
    public static void muteTeam(String teamId, boolean mute, final OperateCallBack callBack) {
        // mute true sends TeamMessageNotifyTypeEnum.Mute and false sends All; no other notify type
        // can be set through this method.
        NIMClient.getService(TeamService.class).muteTeam(teamId, mute ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callBack.operateSuccess();
            }

            @Override
            public void onFailed(int i) {
                callBack.operateFail("免打扰开关设置失败");
            }

            @Override
            public void onException(Throwable throwable) {
                callBack.operateFail("免打扰开关设置失败");
            }
        });
    }


    /**
     * 超出限定宽度时截断并追加省略号
     *
     * @param name 群组名称
     * @param wide 限定宽度
     */
    public static String formatGroupName(String name, int wide) {
        // Length is counted in UTF-16 chars, not screen width. For example "ABCDEFG" with wide 5
        // returns "ABCDE...", while a name of 5 chars or fewer comes back unchanged. A null name
        // throws, and a negative wide with a non-empty name makes substring throw.
        return name.length() > wide ? name.substring(0, wide) + "..." : name;
    }

}
