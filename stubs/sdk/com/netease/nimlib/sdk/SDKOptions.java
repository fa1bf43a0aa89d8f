// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.SDKOptions.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    /** Where downloaded attachments are written; the app cache directory when null. */
    public String sdkStorageRootPath;
    public String databaseEncryptKey;
    public boolean preloadAttach = true;
    public int thumbnailSize;
    public UserInfoProvider userInfoProvider;
    public MessageNotifierCustomization messageNotifierCustomization;
    public boolean sessionReadAck;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
