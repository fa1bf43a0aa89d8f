// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.uinfo.model.NimUserInfo.
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo extends UserInfo {
}
