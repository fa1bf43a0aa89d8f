// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamExtensionUpdateModeEnum {
    Manager, All
}
