/*
 * Posts the sign-out reminder notification when the broadcast arrives. onReceive reads the vibrate
 * and sound switches from the "noteSwitchDate" preferences written by the settings screen.
 * initNotification then builds a notification that opens SignFragmentSignInActivity with signType
 * "signOut". If settings were never saved, both fields stay null and the notification gets neither
 * vibration nor sound.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.signin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.talvotor.shell.unicomcenter.R;

/**
 * 签退提醒广播接收器
 */
public class SignOutAlarmReceiver extends BroadcastReceiver {
	/**
	 * Set in onReceive and read by initNotification, so they are only meaningful after onReceive
	 * has run.
	 */
	private String shakeType;//是否震动提醒
	private String voiceType;//是否声音提醒
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sp = context.getSharedPreferences("noteSwitchDate", Context.MODE_PRIVATE);
		if (sp.getBoolean("isSave", false)) {
			if (sp.getString("shakeRemind", "").equals("true")) {
				shakeType = "true";
			} else {
				shakeType = "false";
			}
			if (sp.getString("voiceRemind", "").equals("true")) {
				voiceType = "true";
			} else {
				voiceType = "false";
			}
		}
		initNotification(context);
	}
	/**
	 * 生成通知
	 */
	private void initNotification(Context context) {
		String notificationTag = "通知";
		String notificationTitle = "签退提醒";
		String notificationText = "亲，工作了一天辛苦了，点击进入签退页面";
		String signType = "signOut";
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Carries signType "signOut" to the activity opened from the notification.
		Intent intent = new Intent(context,SignFragmentSignInActivity.class);
		intent.putExtra("signType", signType);
		// Request code 100 and notification id 100 are fixed, so posting again replaces an earlier
		// reminder that is still shown.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 100, intent, 1);
		// 通过Builder得到Notification对象
		Notification notification = new Notification.Builder(context)
			.setContentTitle(notificationTitle)
			.setContentText(notificationText)
			.setTicker(notificationTag)
			.setSmallIcon(R.drawable.launcher)// 设置顶部状态栏的小图标
			.setContentIntent(contentIntent)// 设置PendingIntent
			.setWhen(System.currentTimeMillis())// 设置该通知发生的时间
			.build();
		// 设置默认声音和震动
		if ("true".equals(shakeType)) {
			// defaults is OR-ed bit by bit, so vibration and sound can be enabled independently or
			// together.
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		if ("true".equals(voiceType)) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		// 点击后取消
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(100, notification);// 发动通知
	}

}
