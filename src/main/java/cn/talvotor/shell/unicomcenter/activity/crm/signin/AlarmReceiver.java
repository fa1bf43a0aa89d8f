/*
 * Posts a sign-in reminder notification each time this receiver gets a broadcast, reading the
 * vibration and sound switches from the "noteSwitchDate" preferences. onReceive copies those
 * switches into the two fields, and initNotification then reads them, so the fields carry state
 * between the two calls and must be set first. Tapping the notification opens
 * SignFragmentSignInActivity with signType "signIn".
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

public class AlarmReceiver extends BroadcastReceiver
{
	/**
	 * Hold the literal strings "true" or "false", copied from the stored "shakeRemind" and
	 * "voiceRemind" values.
	 */
	private String shakeType;
	private String voiceType;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		SharedPreferences sp = context.getSharedPreferences("noteSwitchDate", Context.MODE_PRIVATE);
		// The fields are assigned only when the preferences were saved with isSave set to true.
		if (sp.getBoolean("isSave", false))
		{
			if (sp.getString("shakeRemind", "").equals("true"))
			{
				shakeType = "true";
			}
			else
			{
				shakeType = "false";
			}
			if (sp.getString("voiceRemind", "").equals("true"))
			{
				voiceType = "true";
			}
			else
			{
				voiceType = "false";
			}
		}
		initNotification(context);
	}

	private void initNotification(Context context)
	{
		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent it = new Intent(context, SignFragmentSignInActivity.class);
		it.putExtra("signType", "signIn");
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, it, 0);
		Notification noti = new Notification.Builder(context).setContentTitle("签到提醒") // 设置状态栏里面的标题
				.setContentText("美好的一天从签到开始，点击进入签到页面").setTicker("通知") // 第一次提示消息的时候显示在通知栏上
				.setSmallIcon(R.drawable.launcher).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()) // 设置时间发生时间
				.build();

		// 设置震动
		if (shakeType.equals("true"))
		{
			// The flags are ORed into the defaults, so vibration and sound can both be on at once.
			noti.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// 设置声音
		if (voiceType.equals("true"))
		{
			// 系统默认的声音
			noti.defaults |= Notification.DEFAULT_SOUND;
		}

		// Plain assignment replaces any flags the builder set; auto-cancel removes the
		// notification when it is tapped.
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		// A fixed id of 100 means each new reminder replaces the previous one instead of adding
		// another.
		mNM.notify(100, noti);
	}
}
