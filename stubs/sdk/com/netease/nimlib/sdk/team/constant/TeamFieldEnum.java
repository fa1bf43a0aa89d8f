// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.team.constant.TeamFieldEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, Announcement, ICON, InviteMode, BeInviteMode, TeamUpdateMode, TeamExtensionUpdateMode
}
