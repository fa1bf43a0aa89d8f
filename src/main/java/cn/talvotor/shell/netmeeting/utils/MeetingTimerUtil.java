/*
 * Shows how long a meeting has run as an HH:MM:SS string that updates once a second. startTimer
 * derives the starting elapsed time from two "yyyy-MM-dd HH:mm:ss" strings. A Timer thread then
 * formats the time each second and hands it to a Handler, which posts a TimerEvent on EventBus.
 * While a timer exists, startTimer does nothing, so stopTimer must run before new times take
 * effect.
 */
package cn.talvotor.shell.netmeeting.utils;

import android.os.Handler;
import android.os.Message;

import cn.talvotor.shell.netmeeting.event.TimerEvent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MeetingTimerUtil {

	private static Timer timer;

	private static long keepTime;

	/**
	 * Bound to the looper of the thread that loads the class, so the TimerEvent is posted from
	 * that thread, not from the Timer thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				EventBus.getDefault().post(new TimerEvent((String) msg.obj));
				break;
			}
		}
	};

	/**
	 * 开始计时器
	 * 
	 * @param beginTime
	 *            yyyy-MM-dd HH:mm:ss
	 */
	public static void startTimer(String beginTime, String curTime) {

		if (timer == null) {

			Calendar calendar = Calendar.getInstance();

			String dateStr = beginTime.split(" ")[0];
			String timeStr = beginTime.split(" ")[1];

			int year = Integer.parseInt(dateStr.split("-")[0]);
			int month = Integer.parseInt(dateStr.split("-")[1]);
			int day = Integer.parseInt(dateStr.split("-")[2]);

			int hour = Integer.parseInt(timeStr.split(":")[0]);
			int minute = Integer.parseInt(timeStr.split(":")[1]);
			int second = Integer.parseInt(timeStr.split(":")[2]);

			// Calendar months start at 0. Both times are set on the same Calendar, so its leftover
			// millisecond field cancels out in the difference.
			calendar.set(year, month - 1, day, hour, minute, second);

			long startTime = calendar.getTimeInMillis();

			String curDateStr = curTime.split(" ")[0];
			String curTimeStr = curTime.split(" ")[1];

			int curYear = Integer.parseInt(curDateStr.split("-")[0]);
			int curMonth = Integer.parseInt(curDateStr.split("-")[1]);
			int curDay = Integer.parseInt(curDateStr.split("-")[2]);

			int curHour = Integer.parseInt(curTimeStr.split(":")[0]);
			int curMinute = Integer.parseInt(curTimeStr.split(":")[1]);
			int curSecond = Integer.parseInt(curTimeStr.split(":")[2]);

			calendar.set(curYear, curMonth - 1, curDay, curHour, curMinute,
					curSecond);

			long currentTime = calendar.getTimeInMillis();

			keepTime = currentTime - startTime;

			// A begin time later than the current time starts the display at 00:00:00.
			if (0 > keepTime) {
				keepTime = 0;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					// Example: keepTime 3,725,000 ms gives 3725 s, which splits into 5 s, 2 min
					// and 1 h and shows as "01:02:05". Hours wrap at 100.
					long totalSecond = keepTime / 1000;
					long keepSecond = totalSecond % 60;
					long keepMinute = ((totalSecond - keepSecond) / 60) % 60;
					long keepHour = (totalSecond / 3600) % 100;
					String keepStr = (keepHour > 9 ? keepHour : ("0" + keepHour)) + ":"
							+ (keepMinute > 9 ? keepMinute : ("0" + keepMinute)) + ":"
							+ (keepSecond > 9 ? keepSecond : ("0" + keepSecond));
					msg.what = 1;
					msg.obj = keepStr;
					msg.sendToTarget();
					// Incremented after formatting, so the first tick, which fires at once, shows
					// the starting elapsed time.
					keepTime = keepTime + 1000;
				}
			}, 0, 1000);
		}
	}

	/**
	 * 停止计时器
	 */
	public static void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}
}
