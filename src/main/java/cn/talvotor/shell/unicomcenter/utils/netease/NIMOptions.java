/*
 * Builds the SDKOptions used to start the IM SDK. These cover an "im" storage folder on the sd
 * card, database encryption, thumbnail preloading, the user-info provider, notifier customisation
 * and session read receipts. The status-bar notification config is merged from two sources: app
 * defaults from loadStatusBarNotificationConfig, and a previously saved user config from
 * UserPreferences. The merged result is saved back before being set on the options. getInstance
 * gives a lazy singleton, but options() keeps no instance state and builds a new SDKOptions on
 * each call.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import android.graphics.Color;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.view.TempJumpActivity;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

public class NIMOptions {
    private static NIMOptions mOptions;

    /**
     * Created on first use; the instance holds no fields, so it only serves as an access point.
     */
    public static NIMOptions getInstance() {
        if (mOptions == null)
            mOptions = new NIMOptions();
        return mOptions;
    }

    public SDKOptions options() {
        SDKOptions options = new SDKOptions();
        initStatusBarNotificationConfig(options);

        String sdcardPath = SdcardManager.instance().getSdcardPath("im");
        options.sdkStorageRootPath = sdcardPath;
        options.databaseEncryptKey = "DATABASE_ENCRYPT_KEY";
        options.preloadAttach = true; // 是否需要预下载附件缩略图
        // Thumbnails are half the screen width, e.g. a 1080 px wide screen gives 540 px.
        options.thumbnailSize = DeviceUtil.getScreenPixelsWidth() / 2; //缩略图的大小
        options.userInfoProvider = new DefaultUserInfoProvider();
        options.messageNotifierCustomization = new MessageNotifier();
        options.sessionReadAck = true;
        return options;
    }

    private void initStatusBarNotificationConfig(SDKOptions options) {
        // load
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
        // 持久化
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        // First run has no saved config, so the defaults are stored whole. Otherwise the user's
        // own settings are kept, and only the entrance activity and folding are forced back to the
        // app's defaults.
        if (userConfig == null) {
            userConfig = config;
        } else {
            // 新消息提醒配置
            userConfig.notificationEntrance = config.notificationEntrance;
            userConfig.notificationFolded = config.notificationFolded;
        }

        // Saving before use makes the merged config the one found on the next start.
        UserPreferences.setStatusConfig(userConfig);
        options.statusBarNotificationConfig = userConfig;
    }

    // 这里开发者可以自定义该应用初始的 StatusBarNotificationConfig
    private StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // 点击通知需要跳转到的界面
        config.notificationSmallIconId = R.drawable.launcher;
        config.notificationEntrance = TempJumpActivity.class;
        // An android.resource URI to the packaged notify_sound; the host part must equal the app's
        // package name or the sound cannot be resolved.
        config.notificationSound = "android.resource://cn.talvotor.shell.unicomcenter/raw/notify_sound";
        config.titleOnlyShowAppName = true;
        config.ledARGB = Color.BLUE;
        // The LED blinks 1000 ms on and 1500 ms off.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.showBadge = true;
        // Each call also publishes the default config to WiseApplication, even when the saved user
        // config is the one applied.
        WiseApplication.setConfig(config);
        return config;
    }

}
