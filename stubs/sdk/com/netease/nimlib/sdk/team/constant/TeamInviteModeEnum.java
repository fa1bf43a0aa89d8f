// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    Manager, All
}
