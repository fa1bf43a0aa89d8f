// Part of the stand-in for the NetEase IM SDK: the status-bar notice of incoming messages.
package com.netease.nimlib.standin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Incoming messages raise one notice, unless notices are off (toggleNotification), the message
 * asks for none, its chat is on screen, its team is muted, or a PC client of the account is
 * online and multiport push is off. Tapping it opens the config's notificationEntrance with the
 * messages in the extra EXTRA_NOTIFY_CONTENT.
 */
class Notifier {
    static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    private static final String CHANNEL = "nim_message_channel";
    private static final int NOTIFY_ID = 0x4e494d;
    /** The message the last notice told of. */
    private static String lastUuid;

    static void show(List<MessageImpl> received) {
        Context ctx = Core.context;
        Store s = Core.store();
        StatusBarNotificationConfig config = Core.notificationConfig;
        if (ctx == null || s == null || !Core.notificationsOn || config == null) {
            return;
        }
        if (!Core.multiportPush) {
            for (OnlineClient c : Core.otherClients) {
                if (c.getClientType() == 4 || c.getClientType() == 16) {
                    return;
                }
            }
        }
        List<MessageImpl> shown = new ArrayList<>();
        for (MessageImpl m : received) {
            if (m.direct != MsgDirectionEnum.In || (m.config != null && !m.config.enablePush)
                    || m.msgType == MsgTypeEnum.notification || m.msgType == MsgTypeEnum.tip
                    || Core.isChatting(m.sessionId, m.sessionType)) {
                continue;
            }
            if (m.sessionType == SessionTypeEnum.Team && s.mutedTeams.contains(m.sessionId)) {
                continue;
            }
            shown.add(m);
        }
        if (shown.isEmpty()) {
            return;
        }
        MessageImpl last = shown.get(shown.size() - 1);
        ArrayList<IMMessage> extra = new ArrayList<>();
        boolean oneSession = true;
        for (MessageImpl m : shown) {
            oneSession &= m.sessionId.equals(last.sessionId) && m.sessionType == last.sessionType;
        }
        if (oneSession) {
            extra.add(last);
        } else {
            extra.addAll(shown);
        }

        String nick = nick(last);
        String content = last.content;
        String ticker = content;
        if (Core.options.messageNotifierCustomization != null) {
            content = Core.options.messageNotifierCustomization.makeNotifyContent(nick, last);
            ticker = Core.options.messageNotifierCustomization.makeTicker(nick, last);
        }
        post(ctx, config, last, extra, nick, content, ticker);
    }

    /** A revoked message whose notice is showing: the notice now tells of the revoke. */
    static void revoked(MessageImpl m) {
        Context ctx = Core.context;
        StatusBarNotificationConfig config = Core.notificationConfig;
        if (ctx == null || config == null || !m.uuid.equals(lastUuid)) {
            return;
        }
        String tip = Core.options.messageNotifierCustomization != null
                ? Core.options.messageNotifierCustomization.makeRevokeMsgTip(m.fromAccount, m) : m.content;
        ArrayList<IMMessage> extra = new ArrayList<>();
        extra.add(m);
        post(ctx, config, m, extra, nick(m), tip, tip);
    }

    private static String nick(MessageImpl m) {
        if (Core.options.userInfoProvider != null) {
            String n = Core.options.userInfoProvider.getDisplayNameForMessageNotifier(m.fromAccount, m.sessionId, m.sessionType);
            if (n != null) {
                return n;
            }
        }
        return m.fromAccount;
    }

    private static void post(Context ctx, StatusBarNotificationConfig config, MessageImpl last,
                             ArrayList<IMMessage> extra, String nick, String content, String ticker) {
        lastUuid = last.uuid;
        String appName = String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
        Intent intent;
        if (config.notificationEntrance != null) {
            intent = new Intent(ctx, config.notificationEntrance);
        } else {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
        }
        intent.putExtra(EXTRA_NOTIFY_CONTENT, extra);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(ctx, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, appName, NotificationManager.IMPORTANCE_HIGH));
            b = new Notification.Builder(ctx, CHANNEL);
        } else {
            b = new Notification.Builder(ctx);
        }
        b.setContentTitle(config.titleOnlyShowAppName ? appName : nick)
                .setContentText(content)
                .setTicker(ticker)
                .setSmallIcon(config.notificationSmallIconId != 0 ? config.notificationSmallIconId : ctx.getApplicationInfo().icon)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setWhen(last.time);
        int defaults = 0;
        if (config.ring) {
            if (config.notificationSound != null) {
                b.setSound(Uri.parse(config.notificationSound));
            } else {
                defaults |= Notification.DEFAULT_SOUND;
            }
        }
        if (config.vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (config.ledARGB != -1 && config.ledOnMs > 0 && config.ledOffMs > 0) {
            b.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
        }
        b.setDefaults(defaults);
        int id = config.notificationFolded ? NOTIFY_ID : (last.sessionType + last.sessionId).hashCode();
        nm.notify(id, b.build());
    }
}
