package cn.talvotor.shell.unicomcenter.activity.crm.phone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventViewGraphActivity;

/**
 * Handles two kinds of broadcast. A non-empty activityId extra means a task reminder, and anything
 * else is treated as a redial reminder.
 */
public class MyRemindReceiver extends BroadcastReceiver{
	
	/**
	 * Both kinds of notification use this id, so a new one replaces whichever is currently shown.
	 */
	public static final int NOTIFICATION_ID	= 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 定时提醒接收器
		if (intent.getStringExtra("activityId") != null && !"".equals(intent.getStringExtra("activityId"))) {

			String activityId = intent.getStringExtra("activityId");
			// This is 0 minutes when the extra is missing.
			int reminderMinutes =  intent.getIntExtra("reminderMinutes", 0);
			reminderNotify(context, activityId, reminderMinutes);
		}else {
			// 重拨接收器
			String accountName = intent.getStringExtra("accountName");
			String contactName = intent.getStringExtra("contactName");
			String phoneNumber = intent.getStringExtra("phoneNumber");
			callNoAnswer(context, accountName, contactName, phoneNumber);
		}

	}



	// 定时提醒
	private void reminderNotify(Context context, String activityId, int reminderMinutes){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		int icon = R.drawable.launcher;
		CharSequence tickerText = "任务通知提醒";
		long when = System.currentTimeMillis();
		CharSequence contentTitle = "任务通知提醒";
		CharSequence contentText = "你有一条任务设置的到期时间还有" + reminderMinutes + "分钟就到期了，请尽快处理！";
		Intent SysTypeIntent = new Intent(context, EventViewGraphActivity.class);
		SysTypeIntent.putExtra("activityId", activityId);
		int systemType = 4;//事件
		SysTypeIntent.putExtra("systemType", systemType);
		SysTypeIntent.putExtra("eventMsgParam", "eventCheckParam");
		SysTypeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means every reminder shares one PendingIntent,
		// and the latest extras replace earlier ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, SysTypeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context).setContentTitle(contentTitle)
		.setContentText(contentText).setTicker(tickerText).setSmallIcon(icon).setContentIntent(contentIntent)
		.setWhen(when).build();

		// Sound, vibration and auto-cancel are set on the built Notification, after build().
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFICATION_ID, notification);// 发出通知

	}


	private void callNoAnswer(final Context context, String accountName, String contactName, final String phoneNumber) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		int icon = R.drawable.launcher;
		CharSequence tickerText = "重拨/回电提醒";
		long when = System.currentTimeMillis();
		CharSequence contentTitle = "重拨/回电提醒";
		// String concatenation turns a missing name into the text "null".
		CharSequence contentText = "现在你可以给" + accountName + "的" +  contactName + "重新拨打电话！！！";
		Intent dialIntent = new Intent();
		dialIntent.setAction(Intent.ACTION_DIAL);
		dialIntent.setData(Uri.parse("tel:" + phoneNumber));
		dialIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// This shares request code 0 with the task reminder's PendingIntent. The intents differ in
		// component and action, so each keeps its own PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, dialIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);


		Notification notification = new Notification.Builder(context).setContentTitle(contentTitle)
				.setContentText(contentText).setTicker(tickerText).setSmallIcon(icon).setContentIntent(contentIntent)
				.setWhen(when).build();
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFICATION_ID, notification);// 发出通知


	}

}
