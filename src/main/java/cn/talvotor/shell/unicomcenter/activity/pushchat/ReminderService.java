/*
 * Schedules today's reminder alarms for the logged-in user's unfinished Activity records.
 * initReminderTime queries the server for records whose reminderTime falls within today.
 * setReminder then registers a one-shot RTC_WAKEUP alarm that broadcasts to MyRemindReceiver
 * reminderMinutes before each reminder time. It runs when the service is started, and bound
 * clients get the instance through ReminderBinder to call resetReminder or addReminder. Alarms are
 * keyed by the activity id's hash, so scheduling the same record again replaces its earlier alarm.
 */
package cn.talvotor.shell.unicomcenter.activity.pushchat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.phone.MyRemindReceiver;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务类，处理后台的提醒内容
 * 
 */
public class ReminderService extends Service {
	/**
	 * Reminders from the last query plus those added through addReminder. Each map holds
	 * activityId, reminderMinutes and reminderTime as strings.
	 */
	private List<Map<String, String>> reminderDataList;
	private DynamicListViewJsonEntity dlvjEntity;
	private int alarmCount = 0;
	public class ReminderBinder extends Binder {
		public ReminderService getService() {
			return ReminderService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A new binder is created per bind, and it only returns this service instance.
		return new ReminderBinder();
	}

	/**
	 * 开启服务时候执行
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		initReminderTime();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始今天需提醒的日历
	 */
	private void initReminderTime() {
		// 联网获取当前的提醒，先选用今日的提醒
		if (TextUtils.isEmpty(WiseApplication.getUserId_2()))
			return;
		// The range covers today from 00:00:00 to 23:59:59 in the device's time zone. The criteria
		// below uses ">" for the lower bound, so a reminder at exactly 00:00:00 is not included.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String beginDate = sdf.format(c.getTime()) + " 00:00:00";
		String endDate = sdf.format(c.getTime()) + " 23:59:59";
		// 网络参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstResult", "0");
		// At most 500 reminders are fetched for the day.
		params.put("maxResults", "500");
		params.put("entityName", "Activity");
		params.put(
				"fieldNames",
				"activityId@@@content@@@reminderTime@@@reminderMinutes@@@createdBy@@@createdOn");
		params.put("criteria",
				String.format(" (owningUser='%s') and (finished=0) and (reminderTime > '%s') and (reminderTime <= '%s') order by createdOn desc ",
						WiseApplication.getUserId_2(), beginDate, endDate));

		// 开启网络请求任务
		OkHttpUtil.post( "mobileApp/queryListView", params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						// 返回结果为错误时，给出提示，不执行操作
						if (JsonHelper.checkErrorNodeExists(result)) {
							Toast.makeText(ReminderService.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
						} else {
							dlvjEntity = JsonHelper.jsonToEntity(result);
							reminderDataList = dlvjEntity.getData();
							if (reminderDataList != null) {
								for (Map<String, String> reminderMap : reminderDataList) {
									String reminderTime = reminderMap.get("reminderTime");
									// A missing or non-numeric reminderMinutes throws
									// NumberFormatException out of this callback, so the remaining
									// records are not scheduled.
									int reminderMinutes = Integer.parseInt(reminderMap.get("reminderMinutes"));
									// Index 10 is the character between the yyyy-MM-dd date and
									// the time. It is replaced by a space before parsing, and a
									// string shorter than 11 characters throws.
									String activityId = reminderMap.get("activityId");
									// 取得分隔的时间符
									String timeSeparator = reminderTime.substring(10, 11);
									// 取得提醒时间
									Date reminderDate = TimeUtil.parseTime(reminderTime.replace(timeSeparator, " "));
									// Negative lead times are skipped, so no alarm is set for
									// them.
									if (reminderMinutes >= 0) {
										setReminder(true, reminderDate, reminderMinutes, activityId);
									}
								}
							}
						}
					}

					@Override
					public void onFail(String errorMsg) {
					}
				});
	}

	/**
	 * 设置提醒时间
	 * 
	 * @param isSet
	 * @param reminderDate
	 * @param reminderMinutes
	 * @param activityId 
	 */
	private void setReminder(boolean isSet, Date reminderDate, int reminderMinutes, String activityId) {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(ReminderService.this, MyRemindReceiver.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("reminderMinutes", reminderMinutes);
		// The request code is the activityId hash, and FLAG_UPDATE_CURRENT updates the extras, so
		// one record maps to one pending alarm.
		PendingIntent pi = PendingIntent.getBroadcast(ReminderService.this, String.valueOf(activityId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmCount++;
		if (isSet) {
			// 设置一次性闹钟
			long triggerTime = reminderDate.getTime();
			long systemTIme = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			// 得到的triggerTime为客户端app设置的提醒时间day hh:mm:ss,
			// 设定比这个时间早xx(reminderMinutes)分钟提醒
			triggerTime = triggerTime - reminderMinutes * 60 * 1000;
			// For example, a reminder at 10:30 with 15 minutes gives 10:15. If the device clock is
			// already past that, no alarm is set.
			if (systemTIme < triggerTime) {
				am.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
			}
		} else {
			// Cancels the alarm that matches the same receiver intent and activityId hash.
			am.cancel(pi);
		}
	}
	
	/**
	 * 重新设定新的提醒
	 */
	public void resetReminder(){
		// Re-runs the same server query. Previously added records keep their alarms unless the
		// same id replaces them.
		initReminderTime();
	}
	
	/**
	 * 增加一个提醒
	 * @param reminderTime
	 * @param reminderMinutes
	 * @param activityId
	 */
	public void addReminder(String reminderTime, int reminderMinutes, String activityId){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Map<String, String> reminderMap = new HashMap<String, String>();
		reminderMap.put("activityId", activityId);
		reminderMap.put("reminderMinutes", "" + reminderMinutes);
		reminderMap.put("reminderTime", reminderTime);
		// The field stays null until a query returns data or a first reminder is added.
		if (reminderDataList == null) {
			reminderDataList = new ArrayList<Map<String, String>>();
		}
		reminderDataList.add(reminderMap);
		// Every stored reminder is scheduled again, not only the new one. The shared request codes
		// keep this from creating duplicate alarms.
		for (Map<String, String> reminderData : reminderDataList) {
			reminderTime = reminderData.get("reminderTime");
			reminderMinutes = Integer.parseInt(reminderData.get("reminderMinutes"));
			activityId = reminderData.get("activityId");
			// 取得分隔的时间符
			String timeSeparator = reminderTime.substring(10, 11);
			// 取得提醒时间
			Date reminderDate = TimeUtil.parseTime(reminderTime.replace(timeSeparator, " "));
			if (reminderMinutes >= 0) {
				setReminder(true, reminderDate, reminderMinutes, activityId);
			}
		}
	}
}
