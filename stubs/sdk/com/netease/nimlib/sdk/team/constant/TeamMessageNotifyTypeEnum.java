// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All, Manager, Mute
}
