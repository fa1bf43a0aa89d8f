// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.msg.constant.NotificationType.
package com.netease.nimlib.sdk.msg.constant;

/** What a team notification message tells of. */
public enum NotificationType {
    undefined, InviteMember, KickMember, LeaveTeam, UpdateTeam, DismissTeam, TransferOwner
}
