/*
 * Settings screen with a meeting-reminder switch kept in preferences, a row that opens
 * UpdatePwdFragment, and a logout flow. Logout asks for confirmation and posts to the server's
 * logout endpoint. On both success and failure it then runs handleLogout, which pops activities,
 * opens the no-login meeting screen and wipes the stored login data. Back, from the top bar or the
 * device, finishes the activity with a slide-out animation.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.cobuttonview.CheckSwitchButton;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: SettingFragment
 * @Description:设置界面
 */
public class SettingFragment extends MeetingBaseFragment implements View.OnClickListener {

	private RelativeLayout mUpdateLayout;
	private TextView mQuitBtn;
	private CheckSwitchButton mMeetingNotifyCsb;

	@Override
	protected void initBundle(Bundle bundle) {

	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_setting, null);
		mUpdateLayout = (RelativeLayout) view.findViewById(R.id.setting_update_password);
		mQuitBtn = (TextView) view.findViewById(R.id.setting_quit_login);
		mMeetingNotifyCsb = (CheckSwitchButton) view.findViewById(R.id.check_view);
		mUpdateLayout.setOnClickListener(this);
		mQuitBtn.setOnClickListener(this);
		return view;
	}

	@Override
	protected void bindData() {
		super.setTitle(getString(R.string.fragment_setting));
		mTopView.getLeftLayout().setOnClickListener(this);
		// The switch defaults to on when nothing is saved under "needMeetingNotify". The saved
		// value is applied before the listener is attached, so restoring it neither rewrites the
		// preference nor sends an analytics event; later toggles save at once, and only turning it
		// on sends the event.
		boolean notifyState = ShareUtils.getSingleData(getActivity(), "needMeetingNotify", true);
		mMeetingNotifyCsb.setChecked(notifyState);
		mMeetingNotifyCsb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ShareUtils.saveSingleData(getActivity(),"needMeetingNotify",true);
					MobclickAgent.onEvent(getActivity(), "bainaohui_remind_meeting");
				}else{
					ShareUtils.saveSingleData(getActivity(),"needMeetingNotify",false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				finishActivity(getActivity());
				getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
				break;
			case R.id.setting_update_password:
				replace(R.id.activity_no_login, new UpdatePwdFragment());
				break;
			case R.id.setting_quit_login:
				logoutUser();
				break;
		}

	}

	private void logoutUser() {
		// Nothing is sent unless the user confirms; cancelling only dismisses the dialog.
		Tips.showComfirmDialog(getActivity(), getString(R.string.exit_cur_account), new CustomDialogView.OnBtnClickLister() {
			@Override
			public void onSubmitClickLister(Dialog dialog) {
				dialog.dismiss();
				MobclickAgent.onEvent(getActivity(), "bainaohui_logout");
				quitLogin(ServerSettting.getServerUrl() + "common/logout.do");
			}

			@Override
			public void onCancelClickLister(Dialog dialog) {
				dialog.dismiss();
			}

		});

	}

	private void quitLogin(String url) {
		Tips.showProgressDialog(getActivity());
		// Posts with no parameters. Both callbacks log out locally, so a failed or unreachable
		// server still ends the session on the device, and the progress dialog is cancelled after
		// handleLogout runs.
		OkHttpUtil.postEncodeByGbk2312(url, null, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				handleLogout();
				Tips.cancelProgressDialog();
			}

			@Override
			public void onFail(String errorMsg) {
				handleLogout();
				Tips.cancelProgressDialog();
			}
		});

	}

	private void handleLogout() {
		// Pops activities through the application's activity manager with argument 2 and opens the
		// no-login meeting screen with argument 0. Only after that are the stored login info,
		// login state and password cleared.
		WiseApplication.getApp().getActivityManager().popActivityFromLast(2);
		MeetingActivity.showMeetingNoLogin(getActivity(), 0);
		LoginSetting.clearLoginInfo(getActivity());
		LoginSetting.saveLoginState(getActivity(), "0");// 设置登录状态为未登录
		LoginSetting.removePassword(getActivity());
	}

	@Override
	public boolean makeBack() {
		// Routes the device back key through the top bar's left click, the same exit as tapping
		// it, and returns true to report that it was handled.
		mTopView.getLeftLayout().performClick();
		return true;
	}

}
