package cn.talvotor.shell.unicomcenter.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.mine.FlipScreenSettingActivity;
import cn.talvotor.shell.unicomcenter.activity.mine.NewMessageNotificationActivity;
import cn.talvotor.shell.unicomcenter.activity.mine.SettingAboutActivity;
import cn.talvotor.shell.unicomcenter.activity.mine.SettingSuggestionFeedbackAcyivity;
import cn.talvotor.shell.unicomcenter.activity.mine.VideoPlaySettingActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

/**
 * 设置（FragmentsStorageActivity 的 flag "1"）：新消息通知、视频播放、来电弹屏、修改密码、
 * 意见反馈、关于，以及退出登录和退出程序
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_setting, container, false);
		CustomTopView topView = (CustomTopView) view.findViewById(R.id.common_topview);
		topView.showCenterWithoutImage(getString(R.string.mine_setting));
		topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		view.findViewById(R.id.setting_new_message_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_video_play_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_flip_screen_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_update_password_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_feedback_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_about_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_logoff_layout).setOnClickListener(this);
		view.findViewById(R.id.setting_exit_layout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.setting_new_message_layout) {
			startActivity(new Intent(getActivity(), NewMessageNotificationActivity.class));
		} else if (id == R.id.setting_video_play_layout) {
			VideoPlaySettingActivity.NavVideoPlaySetting(getActivity());
		} else if (id == R.id.setting_flip_screen_layout) {
			startActivity(new Intent(getActivity(), FlipScreenSettingActivity.class));
		} else if (id == R.id.setting_update_password_layout) {
			startActivity(new Intent(getActivity(), UpdatePasswordActivity.class));
		} else if (id == R.id.setting_feedback_layout) {
			startActivity(new Intent(getActivity(), SettingSuggestionFeedbackAcyivity.class));
		} else if (id == R.id.setting_about_layout) {
			startActivity(new Intent(getActivity(), SettingAboutActivity.class));
		} else if (id == R.id.setting_logoff_layout) {
			DialogBuilder.createAppExitDialog(getActivity(), getString(R.string.setting_logoff_warn), "logoff", null).show();
		} else if (id == R.id.setting_exit_layout) {
			DialogBuilder.createAppExitDialog(getActivity(), getString(R.string.setting_exit_warn), "exit", null).show();
		}
	}
}
