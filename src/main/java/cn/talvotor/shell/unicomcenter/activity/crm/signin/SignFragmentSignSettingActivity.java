/*
 * Lets the user choose sign-in and sign-out reminder settings and saves them to the
 * "noteSwitchDate" preferences. onCreate finds the views, restores any saved state and colors the
 * time labels. Only after that does it attach listeners, so restoring fires none of them. Picking
 * a time in a dialog fills a label and, through getChangedTime, sets one of three millisecond
 * fields: two absolute reminder instants and one sign-out delay. The save button checks that each
 * enabled reminder has a time, moves past instants forward by whole days, writes everything,
 * starts AlarmService and leaves the screen; signOutType ("pointTime" or "laterTime") decides
 * which sign-out label is active and which picker opens.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.signin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 考勤设置界面
 */
public class SignFragmentSignSettingActivity extends BaseActivity {
	private CustomTopView mTopView;
	
	private FlatSwitch signInRemindSwitch;//签到提醒开关
	private FlatSwitch signOutRemindSwitch;//签退提醒开关
	
	private FlatSwitch shakeRemindSwitch;//震动提醒开关
	private FlatSwitch voiceRemindSwitch;//声音提醒开关
	
	private RadioGroup remindRadioGroup;
	
	private RadioButton signOutTimeRadioButton;//定点时间
	private RadioButton signOutLaterRadioButton;//多久之后
	
	private LinearLayout signInPointView;//签到时间
	private LinearLayout signOutPointView;//签退定点时间
	private LinearLayout signOutLaterView;//多久提醒签退
	
	private TextView signInPointTV;//签到时间
	private TextView signOutPointTV;//签退定点时间
	private TextView signOutLaterTimeTV;//多久提醒签退
	
	/**
	 * Absolute epoch milliseconds of the next sign-in reminder; stays 0 until a time is picked or
	 * loaded.
	 */
	private long signInSelectTime;//选择的 签到提醒时间
	/**
	 * Absolute epoch milliseconds of the next fixed-time sign-out reminder; stays 0 until a time
	 * is picked or loaded.
	 */
	private long signOutSelectTime;//选择的 签退 定点时间提醒时间
	/**
	 * A duration, not an instant: the hours and minutes picked in the dialog, converted to
	 * milliseconds.
	 */
	private long signOutLaterTime;//选择的 签退 多久后的提醒时间
	
	/**
	 * Only "pointTime" and "laterTime" are tested for; the value picks which sign-out label is
	 * highlighted, which picker opens and which label the save checks.
	 */
	private String signOutType = "pointTime";//签退类型  定点为pointTime 稍后为laterTime
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sign_setting_activity);
		
		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		signInRemindSwitch = (FlatSwitch) findViewById(R.id.sign_setting_activity_sign_in_remind_switch);
		signOutRemindSwitch = (FlatSwitch) findViewById(R.id.sign_setting_activity_sign_out_remind_switch);
		
		shakeRemindSwitch = (FlatSwitch) findViewById(R.id.sign_setting_activity_shake_remind_switch);
		voiceRemindSwitch = (FlatSwitch) findViewById(R.id.sign_setting_activity_voice_remind_switch);
		
		remindRadioGroup = (RadioGroup) findViewById(R.id.sign_setting_activity_sign_out_remind_radioGroup);
		
		signOutTimeRadioButton = (RadioButton) findViewById(R.id.sign_setting_activity_sign_out_remind_timeRadio);
		signOutLaterRadioButton = (RadioButton) findViewById(R.id.sign_setting_activity_sign_out_remind_laterRadio);
		
		signInPointView = (LinearLayout) findViewById(R.id.sign_setting_activity_sign_in_point_view);
		signOutPointView = (LinearLayout) findViewById(R.id.sign_setting_activity_sign_out_point_view);
		signOutLaterView = (LinearLayout) findViewById(R.id.sign_setting_activity_sign_out_later_view);
		
		signInPointTV = (TextView) findViewById(R.id.sign_setting_activity_sign_in_point);
		signOutPointTV = (TextView) findViewById(R.id.sign_setting_activity_sign_out_point);
		signOutLaterTimeTV = (TextView) findViewById(R.id.sign_setting_activity_sign_out_later_time);
		
		// Must run before initPage, which colors labels from the restored switches and
		// signOutType, and before the listeners below are attached, so the setChecked calls made
		// while restoring trigger none of them.
		LoadSignRemindSwitchDate();//加载设置页面值（如果有存储的话）
		
		initPage();
		
		mTopView.showCenterWithoutImage(getString(R.string.oa_attendance_setting));
		mTopView.setRightText(getString(R.string.common_save));

		// 签到提醒开关按钮 监听事件
		signInRemindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Dark text marks the sign-in time as active and gray as inactive;
						// initPage applies the same rule once at start.
						if (isChecked) {
							signInPointTV.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
						}else {
							signInPointTV.setTextColor(getResources().getColor(R.color.second_dark_gray));
						}
					}
				});
		
		//签退提醒开关按钮 监听事件
		signOutRemindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// When sign-out reminders are on, only the label for the current
						// signOutType is dark; when off, both labels are gray.
						if (isChecked) {
							if (signOutType.equals("pointTime")) {
								signOutPointTV.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
								signOutLaterTimeTV.setTextColor(getResources().getColor(R.color.second_dark_gray));
							}else {
								signOutPointTV.setTextColor(getResources().getColor(R.color.second_dark_gray));
								signOutLaterTimeTV.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
							}
						}else {
							signOutPointTV.setTextColor(getResources().getColor(R.color.second_dark_gray));
							signOutLaterTimeTV.setTextColor(getResources().getColor(R.color.second_dark_gray));
						}
					}
				});
		
		// 签到 定点时间
		signInPointView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker opens only while sign-in reminders are on; otherwise the tap does
				// nothing.
				if (signInRemindSwitch.isChecked()) {
					TimeShowDialogUtil.createTimePackerDialog(view.getContext(),
																new TimeShowDialogUtil.OnTimeDialogOKListener() {
																	@Override
																	public void onOKClick(String time) {
																		signInPointTV.setText(time);

																		// Expects a two-digit hour at positions 0–1 and
																		// minute at 3–4, e.g. "08:30" gives 8 and 30; a
																		// shorter or non-numeric string makes substring or
																		// parseInt throw.
																		getChangedTime(Integer.parseInt(time.substring(0, 2)),
																						Integer.parseInt(time.substring(3, 5)),
																						"signInPointTime");	// 签到定点时间
																	}
																});
				}
			}
		});
		
		// 签出 定点时间
		signOutPointView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens only when sign-out reminders are on and the fixed-time mode is selected.
				if (signOutRemindSwitch.isChecked()&& signOutType.equals("pointTime")) {
					TimeShowDialogUtil.createTimePackerDialog(view.getContext(),
																new TimeShowDialogUtil.OnTimeDialogOKListener() {
																	@Override
																	public void onOKClick(String time) {
																		signOutPointTV.setText(time);
																		
																		getChangedTime(Integer.parseInt(time.substring(0, 2)),
																						Integer.parseInt(time.substring(3, 5)),
																						"signOutPointTime");	// 签退定点时间
																	}
																});
				}
			}
		});
		
		// 签出 多久之后
		signOutLaterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The same clock picker is reused here to choose a delay, read as hours and
				// minutes rather than a time of day.
				if (signOutRemindSwitch.isChecked()&& signOutType.equals("laterTime")) {
					TimeShowDialogUtil.createTimePackerDialog(view.getContext(),
																new TimeShowDialogUtil.OnTimeDialogOKListener() {
																	@Override
																	public void onOKClick(String time) {
																		signOutLaterTimeTV.setText(time);
																		
																		// The key "signOutlaterTime" must match the exact
																		// spelling tested in getChangedTime, or no field is
																		// updated.
																		getChangedTime(Integer.parseInt(time.substring(0, 2)),
																						Integer.parseInt(time.substring(3, 5)),
																						"signOutlaterTime");	// 签退多久稍后时间
																	}
																});
				}
			}
		});
		
		//签退提醒---选择签退方式 定点或者稍后 监听事件
		RadioGroup.OnCheckedChangeListener remindRadioGroup_listener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Besides storing the mode, recolors the two labels so the selected one looks
				// active.
				if (checkedId == signOutTimeRadioButton.getId()) {
					signOutType = "pointTime";
					signOutPointTV.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
					signOutLaterTimeTV.setTextColor(getResources().getColor(R.color.second_dark_gray));
				} else if (checkedId == signOutLaterRadioButton.getId()) {
					signOutType = "laterTime";
					signOutPointTV.setTextColor(getResources().getColor(R.color.second_dark_gray));
					signOutLaterTimeTV.setTextColor(getResources().getColor(R.color.dark_gray_noalpha));
				}
			}
		};
		
		remindRadioGroup.setOnCheckedChangeListener(remindRadioGroup_listener);

		//监听返回事件
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBackToFrontActivity();
					}
				});

		//监听保存事件 将当前签到,签退提醒时间保存到SharedPreferences，并在保存成功后启动 AlarmService服务
		mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Each check stops the save at the first enabled reminder whose label is still
				// empty, leaving preferences and the service untouched.
				if (signInRemindSwitch.isChecked()&& "".equals(signInPointTV.getText().toString())) {
					Toast.makeText(SignFragmentSignSettingActivity.this, "请选择签到提醒时间", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				if (signOutRemindSwitch.isChecked()&& signOutType.equals("pointTime")
						 && "".equals(signOutPointTV.getText().toString())) {
					Toast.makeText(SignFragmentSignSettingActivity.this, "请选择签退提醒时间", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				// In "laterTime" mode only the delay label is checked; the fixed sign-out label
				// may stay empty.
				if (signOutRemindSwitch.isChecked()&& signOutType.equals("laterTime")
						 && "".equals(signOutLaterTimeTV.getText().toString())) {
					Toast.makeText(SignFragmentSignSettingActivity.this, "请选择签到多久之后提醒签退", Toast.LENGTH_SHORT).show();
					return ;
				}
				
				//提醒时间已过则顺延一天
				long systemTime = System.currentTimeMillis();
				// Adds whole days until the time is ahead, so a stored 08:30 from days ago becomes the next 08:30.
				// signOutLaterTime is a duration and is not shifted.
				while (systemTime > signInSelectTime) {
					// If the value is 0 because no sign-in time was ever picked or loaded, this
					// loop steps one day at a time from the epoch up to today.
					signInSelectTime = signInSelectTime + 86400000L;
				}
				while (systemTime > signOutSelectTime) {
					signOutSelectTime = signOutSelectTime + 86400000L;
				}
				
				SaveSignRemindSwitchDate();
				
				// Reached only after all checks pass and the save is done; the service is started
				// on every save, whether or not any reminder is enabled.
				Intent alarmIntent = new Intent(SignFragmentSignSettingActivity.this, AlarmService.class);
				startService(alarmIntent);// 开启提醒服务
				
				Toast.makeText(SignFragmentSignSettingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				
				goBackToFrontActivity();
			}
		});
	}

	/**
	 * 保存设置页面值
	 */
	public void SaveSignRemindSwitchDate() {
		// This screen and SignOutAlarmReceiver both use the "noteSwitchDate" file and these key
		// names, so renaming a key here cuts off the readers.
		SharedPreferences sp = getSharedPreferences("noteSwitchDate", MODE_PRIVATE);
		SharedPreferences.Editor spEd = sp.edit();

		// isSave marks that settings exist; both readers ignore every other key while it is false.
		spEd.putBoolean("isSave", true);												// 保存了状态
		// Switch states are stored as the strings "true" or "false", not as booleans, and both
		// readers compare against those strings.
		spEd.putString("signInRemind", signInRemindSwitch.isChecked() + "");			// 签到提醒
		spEd.putString("signOutRemind", signOutRemindSwitch.isChecked() + "");		// 签退提醒

		spEd.putString("shakeRemind", shakeRemindSwitch.isChecked() + "");			// 震动提醒
		spEd.putString("voiceRemind", voiceRemindSwitch.isChecked() + "");			// 声音提醒

		// The labels are stored as displayed text so they can be restored as-is; the matching
		// millisecond values are stored separately below.
		spEd.putString("signInPointTime", signInPointTV.getText().toString());			// 签到定点时间
		spEd.putString("signOutPointTime", signOutPointTV.getText().toString());			// 签退定点时间
		spEd.putString("signOutLaterTime", signOutLaterTimeTV.getText().toString());		// 签退多久稍后时间

		spEd.putString("signOutType", signOutType);									// 签退时间类型

		spEd.putLong("signInLongAlarmTime", signInSelectTime);						// 签到选择的时间
		spEd.putLong("signOutLongAlarmTime", signOutSelectTime);					// 签退选择的时间
		spEd.putLong("signOutLongLaterTime", signOutLaterTime);					// 签退稍后提醒

		// commit writes synchronously, so the values are stored before the save handler goes on to
		// start the service.
		spEd.commit();
	}

	/**
	 * 加载状态 是否保存过签到，签退提醒的状态
	 */
	private void LoadSignRemindSwitchDate() {
		SharedPreferences sp = getSharedPreferences("noteSwitchDate", MODE_PRIVATE);
		// With no saved settings, switches keep their layout defaults, the time fields stay 0 and
		// signOutType stays "pointTime".
		if (sp.getBoolean("isSave", false)) {
			
			// A stored value other than "true" or "false" leaves the switch as laid out.
			if (sp.getString("signInRemind", "").equals("true")) {
				signInRemindSwitch.setChecked(true);
			} else if (sp.getString("signInRemind", "").equals("false")) {
				signInRemindSwitch.setChecked(false);
			}

			if (sp.getString("signOutRemind", "").equals("true")) {
				signOutRemindSwitch.setChecked(true);
			} else if (sp.getString("signOutRemind", "").equals("false")) {
				signOutRemindSwitch.setChecked(false);
			}
			
			if (sp.getString("shakeRemind", "").equals("true")) {
				shakeRemindSwitch.setChecked(true);
			} else if (sp.getString("shakeRemind", "").equals("false")) {
				shakeRemindSwitch.setChecked(false);
			}

			if (sp.getString("voiceRemind", "").equals("true")) {
				voiceRemindSwitch.setChecked(true);
			} else if (sp.getString("voiceRemind", "").equals("false")) {
				voiceRemindSwitch.setChecked(false);
			}

			// 单选监听尚未注册，签退类型需在此同步
			if (sp.getString("signOutType", "").equals("pointTime")) {
				signOutTimeRadioButton.setChecked(true);
				signOutType = "pointTime";
			} else if (sp.getString("signOutType", "").equals("laterTime")) {
				signOutLaterRadioButton.setChecked(true);
				signOutType = "laterTime";
			}
			
			// The empty default leaves a label blank, which the save checks treat as no time
			// chosen.
			signInPointTV.setText(sp.getString("signInPointTime", ""));
			signOutPointTV.setText(sp.getString("signOutPointTime", ""));
			signOutLaterTimeTV.setText(sp.getString("signOutLaterTime", ""));

			// Restored instants may already be in the past; the save handler rolls them forward by
			// whole days.
			signInSelectTime = sp.getLong("signInLongAlarmTime", 0);
			signOutSelectTime = sp.getLong("signOutLongAlarmTime", 0);
			
			signOutLaterTime = sp.getLong("signOutLongLaterTime", 0);
		}
	}

	/**
	 * 初始化页面，加载其他初始值
	 */
	private void initPage() {
		// Runs once after loading, because the listeners that keep these colors in step are not
		// yet attached.
		if (signInRemindSwitch.isChecked()) {
			signInPointTV.setTextColor(OldToNewUtil.getColor(this,R.color.dark_gray_noalpha));
		}else {
			signInPointTV.setTextColor(OldToNewUtil.getColor(this,R.color.second_dark_gray));
		}
		
		if (signOutRemindSwitch.isChecked()) {
			if (signOutType.equals("pointTime")) {
				signOutPointTV.setTextColor(OldToNewUtil.getColor(this,R.color.dark_gray_noalpha));
				signOutLaterTimeTV.setTextColor(OldToNewUtil.getColor(this,R.color.second_dark_gray));
			}else {
				signOutPointTV.setTextColor(OldToNewUtil.getColor(this,R.color.second_dark_gray));
				signOutLaterTimeTV.setTextColor(OldToNewUtil.getColor(this,R.color.dark_gray_noalpha));
			}
		}else {
			signOutPointTV.setTextColor(OldToNewUtil.getColor(this,R.color.second_dark_gray));
			signOutLaterTimeTV.setTextColor(OldToNewUtil.getColor(this,R.color.second_dark_gray));
		}
	}
	
	/**
	 * 计算用户选择的时间点的毫秒数
	 * 
	 * @param hourOfDay	小时
	 * @param minute		分钟
	 * @param timePosition	时间点代码
	 */
	public void getChangedTime(int hourOfDay, int minute, String timePosition) {
		// The current time is read once and used for the past-time comparison below.
		long systemTime = System.currentTimeMillis();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Changing the zone keeps the instant but makes the hour and minute set below mean GMT+8
		// wall-clock time, whatever the device zone is.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		// Seconds and milliseconds are zeroed so the instant falls exactly on the chosen minute.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		if(timePosition.equals("signInPointTime")) {
			signInSelectTime = calendar.getTimeInMillis();
			// A time already passed today moves to tomorrow: at 09:00, picking 08:30 gives
			// tomorrow's 08:30, while 17:30 stays today.
			if (systemTime > signInSelectTime) {
				calendar.add(Calendar.DATE, 1);
				signInSelectTime = calendar.getTimeInMillis();
			}
		} else if (timePosition.equals("signOutPointTime")) {
			signOutSelectTime = calendar.getTimeInMillis();
			if (systemTime > signOutSelectTime) {
				calendar.add(Calendar.DATE, 1);
				signOutSelectTime = calendar.getTimeInMillis();
			}
		} else if (timePosition.equals("signOutlaterTime")){
			// The int arithmetic fits: the largest picker value, 23:59, gives 86,340,000 ms; for
			// example 01:30 gives 5,400,000.
			signOutLaterTime = hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000;
		}
	}

	/**
	 * 点击返回按钮
	 * 
	 * @param keyCode
	 *            按键编码
	 * @param event
	 *            KeyEvent
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here, so it goes back the same way as the top bar;
		// repeats from a held key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBackToFrontActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
