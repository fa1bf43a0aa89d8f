// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.uinfo.UserService.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** The accounts the logged-in account has met: peers of its chats and members of its teams. */
    List<NimUserInfo> getAllUserInfo();
}
