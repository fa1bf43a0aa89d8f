/*
 * Posts and cancels two status-bar notices for audio/video calls: an in-call notice that reopens
 * the call screen, and a missed-call notice that opens the main screen with the peer's account
 * attached. Callers get one shared instance through getInstance, then must call init before
 * showing either notice, because init sets the account and looks up the display name in the local
 * contact table that both notices print. Each activeXxxNotification(true) call throws away the
 * cached Notification, rebuilds it from the current state and posts it under a fixed id; passing
 * false cancels that id. The missed-call text also reads the chat type held by AVChatProfile.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.av;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.netease.NetPhonePresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImP2PNetPhoneActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.melderia.melderia_lib_v1.util.DebugUtil;

/**
 * 音视频的通知栏
 */

public class AVChatNotification {

    /**
     * Fixed notification ids: posting again under the same id replaces the visible notice instead
     * of adding a second one, and cancel uses the same id to remove it.
     */
    private static final int CALLING_NOTIFY_ID = 111;
    private static final int MISS_CALL_NOTIFY_ID = 112;
    private static AVChatNotification instance = null;
    private Context context;
    /**
     * Static, yet assigned by the constructor; both activeXxx methods return without doing
     * anything while it is null.
     */
    private static NotificationManager notificationManager;

    private Notification callingNotification;
    private Notification missCallNotification;
    private String displayName; // 用户名
    private String account;

    private NetPhonePresenter mNetPhonePresenter;

    public AVChatNotification(Context context) {
       // Keeps the application context, so the shared instance does not hold on to whichever
       // Activity or Service was passed in.
       this.context = context.getApplicationContext();
       this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only the context given on the first call is used; later calls return the existing instance
     * and ignore their argument.
     */
    public static synchronized AVChatNotification getInstance(Context context) {
        if (instance == null) {
            synchronized (AVChatNotification.class) {
                if (instance == null) {
                    instance = new AVChatNotification(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化工作
     * @param account
     * @param presenter
     */
    public void init(String account, NetPhonePresenter presenter) {
        this.mNetPhonePresenter = presenter;
        DebugUtil.print_e("AVChatNotification", "*******account: " + account);
        this.account = account;

        DBUtils dbUtils = DBUtils.create(WiseApplication.getApp());
        Contact contact = null;
        try {
            // Takes the first row whose user_im_id equals the account; a DbException is only
            // printed, which leaves contact null.
            contact = dbUtils.findFirst(Selector.from(Contact.class).where("user_im_id", "=", account));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // If no contact is found, displayName falls back to the account.
        this.displayName = account;
        if (contact != null) {
            // A matching contact's user name replaces the account as it is, even when that name is
            // null or empty.
            this.displayName = contact.getUserName();

        }
    }


    /**
     * 建立来电通知栏
     */
    private void buildCallingNotification() {
        // Rebuilt each time the notice is posted, so its text reflects the current displayName.
        if (callingNotification == null) {
            // 电话的intent
            int requestCode = CALLING_NOTIFY_ID;

            Intent perminMaginA = new Intent();
            perminMaginA.setClass(context, ImP2PNetPhoneActivity.class);
            // SINGLE_TOP makes Android reuse the call activity if it is already on top of its
            // task, handing it the intent instead of stacking a second copy.
            perminMaginA.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The resource format string takes displayName as its argument, and the same text
            // serves as both the title and the body of the notice.
            String contentTitle = String.format(context.getString(R.string.avchat_notification), displayName);
            String content = contentTitle;
            int smallIcon = R.drawable.launcher;

            // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
            // with this intent's.
            PendingIntent pendingIntent = PendingIntent
                    .getActivity(context, requestCode, perminMaginA,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            // Passes false for ring and vibrate, so this notice only uses the default light.
            callingNotification = makeNotification(pendingIntent,
                    context.getString(R.string.app_name), contentTitle, content, smallIcon, false, false);
        }
    }

    /**
     * 未接来电的通知
     */
    private void buildMissCallNotification() {
        // Rebuilt on each post, like the calling notice, so its text reflects the current account,
        // name and chat type.
        if (missCallNotification == null) {

            int requestCode = CALLING_NOTIFY_ID;
            Intent resultIntent = new Intent(context, MainGroupNewActivity.class);
            // These extras travel with the tap into MainGroupNewActivity; the "from" value marks
            // that the launch came from this notice.
            resultIntent.putExtra("account", account);
            resultIntent.putExtra("from", "from_notification");

            PendingIntent pendingIntent = PendingIntent
                    .getActivity(context, requestCode, resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            String contentTitle = context.getString(R.string.app_name);
            String content = "";
            // Any type other than AUDIO, including a null type when none has been set, produces
            // the video text.
            if (AVChatProfile.getInstance().getAvChatType() == AVChatType.AUDIO) {
                content = displayName + ": 语音聊天";
            } else {
                content = displayName + ": 视频聊天";
            }
            int smallIcon = R.drawable.launcher;

            // Ring and vibrate are both true, so this notice plays the default sound and vibrates
            // as well as using the default light; content serves as both the body and the ticker.
            missCallNotification = makeNotification(pendingIntent,
                    contentTitle, content, content, smallIcon, true, true);
        }
    }

    private Notification makeNotification(PendingIntent pendingIntent,
                                          String contentTitle, String content, String ticker, int smallIcon,
                                          boolean ring, boolean vibrate) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // setAutoCancel(true) removes the notice once the user taps it.
        builder
                .setContentTitle(contentTitle)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(ticker)
                .setSmallIcon(smallIcon);

        // Builds a bit mask that starts from lights; for example, ring=true and vibrate=false
        // gives DEFAULT_LIGHTS | DEFAULT_SOUND.
        int defaults = Notification.DEFAULT_LIGHTS;
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (ring) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(defaults);
        return builder.build();
    }

    public void activeCallingNotification(boolean active) {
        if (notificationManager == null) {
            return;
        }
        if (active) {
            // Clearing the field first gets the build method past its null check, so the posted
            // notice uses the displayName from the latest init.
            callingNotification = null;
            buildCallingNotification();
            notificationManager.notify(CALLING_NOTIFY_ID, callingNotification);
        } else {
            notificationManager.cancel(CALLING_NOTIFY_ID);
        }
    }

    public void activeMissCallNotification(boolean active) {
        if (notificationManager == null) {
            return;
        }

        if (active) {
            // Same reset as the calling notice; account, name and chat type are read at this
            // moment, so init and the chat type must be set before calling with true.
            missCallNotification = null;
            buildMissCallNotification();
            notificationManager.notify(MISS_CALL_NOTIFY_ID, missCallNotification);
        } else {
            notificationManager.cancel(MISS_CALL_NOTIFY_ID);
        }
    }
}
