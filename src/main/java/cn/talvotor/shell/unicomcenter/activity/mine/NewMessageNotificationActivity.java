/*
 * Lets the user turn message notification sound and vibration on or off. The switch states come
 * from UserPreferences toggles when the page opens. Each change updates its own toggle, rebuilds
 * the stored StatusBarNotificationConfig from both toggles, saves it, and pushes it to the NIM SDK
 * through NIMClient.updateStatusBarNotificationConfig.
 */
package cn.talvotor.shell.unicomcenter.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.netease.UserPreferences;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 新消息提醒： 1. 消息声音提醒 2. 震动提醒 NIMSDK中保存了设置项
 * 只要更改设置项的属性，就能达到设置是否打开声音或震动的目的 再设置项发生改变的时候，也需要调用updateStatusBarNotificationConfig
 *
 */
public class NewMessageNotificationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private CustomTopView mTopView; // 自定义的顶部view

	// 底部两个switch开关，用户设置声音和震动
	private FlatSwitch noteVoiceSwitch;
	private FlatSwitch noteShakeSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message_notification);

		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		noteVoiceSwitch = (FlatSwitch) findViewById(R.id.setting_activity_push_voicebtn);
		noteShakeSwitch = (FlatSwitch) findViewById(R.id.setting_activity_push_shakebtn);

		//设置开关监听
		noteShakeSwitch.setOnCheckedChangeListener(this);
		noteVoiceSwitch.setOnCheckedChangeListener(this);

		LoadNoteSwitchDate();
		mTopView.showCenterWithoutImage(getString(R.string.setting_activity_new_message_notification));
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(NewMessageNotificationActivity.this);
			}
		});
	}

	/**
	 * Dispatches on the view id; ids other than the two switches match no case and change nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
		// 判断是那个开关变化
		switch (buttonView.getId()) {
			case R.id.setting_activity_push_voicebtn:
				// 修改设置的时候先改属性，再把修改好的属性对象设置回去
				UserPreferences.setRingToggle(isChecked);
				// The config is read back from storage, and the other flag is reset from its own
				// toggle; for example, turning sound off while vibration is stored on yields
				// ring=false, vibrate=true.
				StatusBarNotificationConfig ringConfig = UserPreferences.getStatusConfig();
				ringConfig.ring = isChecked;
				// Vibration is read through getKeyVibrateToggle, the same getter
				// LoadNoteSwitchDate uses to show the shake switch.
				ringConfig.vibrate = UserPreferences.getKeyVibrateToggle();
				UserPreferences.setStatusConfig(ringConfig);

				//设置修改完状态要及时更新NIMSDK的状态
				NIMClient.updateStatusBarNotificationConfig(ringConfig);
				break;
			case R.id.setting_activity_push_shakebtn:
				// Mirrors the sound case with the roles swapped: vibrate takes the new value and
				// ring is re-read from getRingToggle.
				UserPreferences.setVibrateToggle(isChecked);
				StatusBarNotificationConfig vibrateConfig = UserPreferences.getStatusConfig();
				vibrateConfig.vibrate = isChecked;
				vibrateConfig.ring = UserPreferences.getRingToggle();
				UserPreferences.setStatusConfig(vibrateConfig);
				NIMClient.updateStatusBarNotificationConfig(vibrateConfig);
				break;
		}

	}

	/**
	 * Sets each switch to its stored toggle; both branches set the state explicitly, so no earlier
	 * view state carries over.
	 */
	private void LoadNoteSwitchDate() {
		boolean ringStatus = UserPreferences.getRingToggle();
		boolean shakeStatus = UserPreferences.getKeyVibrateToggle();
		if (ringStatus) {
			noteVoiceSwitch.setChecked(true);
		} else {
			noteVoiceSwitch.setChecked(false);
		}

		if (shakeStatus) {
			noteShakeSwitch.setChecked(true);
		} else {
			noteShakeSwitch.setChecked(false);
		}
	}

}
