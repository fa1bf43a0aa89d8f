package cn.talvotor.shell.unicomcenter.activity.crm.signin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * Reads the saved reminder switches and schedules the sign-in and sign-out alarms with
 * AlarmManager.
 */
public class AlarmService extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		LoadSignRemindSwitchDate();
		return super.onStartCommand(intent, flags, startId);
	}

	private void LoadSignRemindSwitchDate()
	{
		// assign initial value
		long systemTime = System.currentTimeMillis();
		SharedPreferences noteDate = getSharedPreferences("noteSwitchDate", MODE_PRIVATE);

		// load the sign switch data
		if (noteDate.getBoolean("isSave", false))
		{
			if (noteDate.getString("signInRemind", "").equals("true"))
			{
				long firstTime = noteDate.getLong("signInLongAlarmTime", 0);
				// A repeating alarm's first trigger is moved to the next future occurrence of the
				// same time of day.
				if (firstTime < systemTime)
				{
					firstTime = changeRemindTime(firstTime);
				}
				startSignInNotificationReceive(firstTime);
			}

			if (noteDate.getString("signOutRemind", "").equals("true"))
			{
				if (noteDate.getString("signOutType", "").equals("pointTime"))
				{
					long firstTime = noteDate.getLong("signOutLongAlarmTime", 0);
					if (firstTime < systemTime)
					{
						firstTime = changeRemindTime(firstTime);
					}
					startSignOutPointNotificationReceive(firstTime, "pointTime");
				}
				else if (noteDate.getString("signOutType", "").equals("laterTime"))
				{
					// "laterTime" fires a fixed offset after the stored sign-in time and is not
					// moved forward when it is already past.
					long signIntime = noteDate.getLong("signInLongTime", 0);
					long laterTime = noteDate.getLong("signOutLongLaterTime", 0);
					long firstTime = signIntime + laterTime;
					startSignOutPointNotificationReceive(firstTime, "laterTime");
				}
			}
		}
	}

	/**
	 * Adds whole days until the time is no longer in the past, keeping the time of day. For
	 * example, an alarm 3 days and 2 hours ago becomes 22 hours from now after four steps. A time
	 * not in the past is returned unchanged.
	 */
	private long changeRemindTime(long alarmTime)
	{
		long systemTime = System.currentTimeMillis();
		// the macro of the alarm time in a day
		long INTERVAL_DAY = 24 * 60 * 60 * 1000;

		long firstTime = alarmTime;
		while (firstTime < systemTime)
		{
			firstTime += INTERVAL_DAY;
		}
		return firstTime;
	}

	/**
	 * 启动发送通知的循环器
	 * 
	 * @param firstTime
	 *            :所设定的首次发起通知的时间
	 */
	private void startSignInNotificationReceive(long firstTime)
	{
		// get the AlarmManager Service
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// create an Intent which the broadcast receive will receive
		Intent intent = new Intent(this, AlarmReceiver.class);
		// The two alarms share action and request code 0 but target different receiver classes, so
		// they stay separate PendingIntents. Scheduling again replaces only the matching alarm.
		intent.setAction("ALARM_ACTION");
		// PendingIntent will perform broadcast if the alarm time is out.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		// the macro of the alarm time in a day
		long INTERVAL_DAY = 24 * 60 * 60 * 1000;
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, INTERVAL_DAY, sender);
	}

	private void startSignOutPointNotificationReceive(long firstTime, String type)
	{
		// get the AlarmManager Service
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// create an Intent which the broadcast receive will receive
		Intent intent = new Intent(this, SignOutAlarmReceiver.class);
		intent.setAction("ALARM_ACTION");
		// PendingIntent will perform broadcast if the alarm time is out.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		// the macro of the alarm time in a day
		long INTERVAL_DAY = 24 * 60 * 60 * 1000;
		if (type.equals("pointTime"))
		{
			am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, INTERVAL_DAY, sender);
		}
		else if (type.equals("laterTime"))
		{
			// One-shot alarm. A trigger time already in the past fires at once.
			am.set(AlarmManager.RTC_WAKEUP, firstTime, sender);
		}
	}

}
