// Part of the stand-in for the NetEase IM SDK: the observer services (MsgServiceObserve, TeamServiceObserver, AuthServiceObserver).
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class ObserveImpl implements MsgServiceObserve, TeamServiceObserver, AuthServiceObserver {
    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> o, boolean register) {
        Core.observe(Core.Kind.RECEIVE, o, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> o, boolean register) {
        Core.observe(Core.Kind.MSG_STATUS, o, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> o, boolean register) {
        Core.observe(Core.Kind.ATTACH_PROGRESS, o, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> o, boolean register) {
        Core.observe(Core.Kind.CUSTOM_NOTIFICATION, o, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> o, boolean register) {
        Core.observe(Core.Kind.RECEIPT, o, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> o, boolean register) {
        Core.observe(Core.Kind.RECENT, o, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> o, boolean register) {
        Core.observe(Core.Kind.RECENT_DELETED, o, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> o, boolean register) {
        Core.observe(Core.Kind.REVOKE, o, register);
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> o, boolean register) {
        Core.observe(Core.Kind.TEAM_UPDATE, o, register);
    }

    @Override
    public void observeTeamRemove(Observer<Team> o, boolean register) {
        Core.observe(Core.Kind.TEAM_REMOVE, o, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> o, boolean register) {
        Core.observe(Core.Kind.MEMBER_UPDATE, o, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> o, boolean register) {
        Core.observe(Core.Kind.MEMBER_REMOVE, o, register);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> o, boolean register) {
        Core.observe(Core.Kind.ONLINE_STATUS, o, register);
    }

    @Override
    public void observeOtherClients(Observer<List<OnlineClient>> o, boolean register) {
        Core.observe(Core.Kind.OTHER_CLIENTS, o, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> o, boolean register) {
        Core.observe(Core.Kind.LOGIN_SYNC, o, register);
    }
}
