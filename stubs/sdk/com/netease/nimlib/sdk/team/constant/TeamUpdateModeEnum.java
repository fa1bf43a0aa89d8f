// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamUpdateModeEnum {
    Manager, All
}
