package cn.talvotor.shell.unicomcenter.utils.netease;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 的本地设置：消息提醒开关、声音、振动、状态栏提醒配置、非 wifi 下视频自动播放
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_RING_TOGGLE = "ring_toggle";
    private static final String KEY_VIBRATE_TOGGLE = "vibrate_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";
    private static final String KEY_VIDEO_PLAY_AUTO = "video_play_auto";

    public static boolean getNotificationToggle() {
        return getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static boolean getRingToggle() {
        return getBoolean(KEY_RING_TOGGLE, true);
    }

    public static void setRingToggle(boolean on) {
        saveBoolean(KEY_RING_TOGGLE, on);
    }

    public static boolean getKeyVibrateToggle() {
        return getBoolean(KEY_VIBRATE_TOGGLE, true);
    }

    public static void setVibrateToggle(boolean on) {
        saveBoolean(KEY_VIBRATE_TOGGLE, on);
    }

    /**
     * 非 wifi 网络下是否自动播放视频，默认否
     */
    public static boolean getVideoPlayAuto() {
        return getBoolean(KEY_VIDEO_PLAY_AUTO, false);
    }

    public static void setVideoPlayAuto(boolean auto) {
        saveBoolean(KEY_VIDEO_PLAY_AUTO, auto);
    }

    /**
     * 保存过的状态栏提醒配置，从未保存时为 null
     */
    @SuppressWarnings("unchecked")
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        try {
            JSONObject object = new JSONObject(json);
            config.ring = object.getBoolean("ring");
            config.vibrate = object.getBoolean("vibrate");
            config.notificationSound = object.optString("notificationSound", null);
            config.ledARGB = object.getInt("ledARGB");
            config.ledOnMs = object.getInt("ledOnMs");
            config.ledOffMs = object.getInt("ledOffMs");
            config.titleOnlyShowAppName = object.getBoolean("titleOnlyShowAppName");
            config.notificationFolded = object.getBoolean("notificationFolded");
            config.notificationSmallIconId = object.getInt("notificationSmallIconId");
            config.showBadge = object.getBoolean("showBadge");
            String entrance = object.optString("notificationEntrance", null);
            if (!TextUtils.isEmpty(entrance)) {
                config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            }
        } catch (JSONException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        if (config == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("ring", config.ring);
            object.put("vibrate", config.vibrate);
            object.put("notificationSound", config.notificationSound);
            object.put("ledARGB", config.ledARGB);
            object.put("ledOnMs", config.ledOnMs);
            object.put("ledOffMs", config.ledOffMs);
            object.put("titleOnlyShowAppName", config.titleOnlyShowAppName);
            object.put("notificationFolded", config.notificationFolded);
            object.put("notificationSmallIconId", config.notificationSmallIconId);
            object.put("showBadge", config.showBadge);
            if (config.notificationEntrance != null) {
                object.put("notificationEntrance", config.notificationEntrance.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, object.toString()).apply();
    }

    private static boolean getBoolean(String key, boolean value) {
        return getSharedPreferences().getBoolean(key, value);
    }

    private static void saveBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return WiseApplication.getInstance().getSharedPreferences("im_user_preferences", Context.MODE_PRIVATE);
    }
}
