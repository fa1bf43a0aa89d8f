// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.StatusBarNotificationConfig.
package com.netease.nimlib.sdk;

import android.app.Activity;

/** How an incoming message is shown in the status bar. */
public class StatusBarNotificationConfig {
    public boolean ring = true;
    public String notificationSound;
    public boolean vibrate = true;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean titleOnlyShowAppName;
    public boolean notificationFolded = true;
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public boolean showBadge = true;
}
