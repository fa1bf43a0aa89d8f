// Stand-in for the NetEase IM SDK class com.netease.nimlib.sdk.NIMClient.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.standin.AuthServiceImpl;
import com.netease.nimlib.standin.Core;
import com.netease.nimlib.standin.MiscServiceImpl;
import com.netease.nimlib.standin.MsgServiceImpl;
import com.netease.nimlib.standin.ObserveImpl;
import com.netease.nimlib.standin.TeamServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point. Messages travel through the stand-in server named by the system property
 * "app.server"; see com.netease.nimlib.standin.Core.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        ObserveImpl observe = new ObserveImpl();
        MiscServiceImpl misc = new MiscServiceImpl();
        services.put(MsgService.class, new MsgServiceImpl());
        services.put(TeamService.class, new TeamServiceImpl());
        services.put(AuthService.class, new AuthServiceImpl());
        services.put(UserService.class, misc);
        services.put(SettingsService.class, misc);
        services.put(MsgServiceObserve.class, observe);
        services.put(TeamServiceObserver.class, observe);
        services.put(AuthServiceObserver.class, observe);
    }

    /** A non-null info logs that account in at once. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        Core.init(context, options);
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        T service = (T) services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return service;
    }

    /** Whether incoming messages raise a status-bar notice. */
    public static void toggleNotification(boolean on) {
        Core.toggleNotification(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        Core.setNotificationConfig(config);
    }
}
