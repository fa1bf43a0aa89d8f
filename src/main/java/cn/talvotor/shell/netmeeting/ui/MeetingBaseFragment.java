/*
 * Abstract base fragment for meeting screens. onCreate passes any arguments to initBundle.
 * onCreateView sets defaults, inflates through bindView, wires the top bar's back click, records
 * login state and then calls bindData. On each resume, when the user is logged in and not in a
 * room, a background task fetches meeting status. On success it may ask the user to enter an
 * ongoing meeting, or start a floating view service if they decline.
 */
package cn.talvotor.shell.netmeeting.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.MeetingStatusInfo;
import cn.talvotor.shell.netmeeting.servicies.FloatViewService;
import cn.talvotor.shell.netmeeting.task.NetMeetingFactory;
import cn.talvotor.shell.netmeeting.task.MelderiaBasicTask;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.CustomTopView;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 共用的Fragment
 */
public abstract class MeetingBaseFragment extends MeetingFragment {

	private View mView = null;
	protected CustomTopView mTopView = null;
	private String mTitle = "";
	/**
	 * When true, the left image gets the back selector and, if visible, a click listener that
	 * calls back().
	 */
	private boolean mIsInit = false;
	/**
	 * Only when true is mTopView looked up. The title and top bar setters use mTopView, so they
	 * need this to be true during onCreateView.
	 */
	private boolean mIsVisible = false;
	private boolean mIsLogin;
	/**
	 * Reset to false in every onCreateView, so the status check on resume depends only on mIsLogin
	 * unless a subclass changes it.
	 */
	private boolean mIsInRoom;
	protected Activity activity;
	/**
	 * Preference key; a stored "1" stops the meeting prompt.
	 */
	private String SHOW_VIEW = "show_float_view";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle mBundle = getArguments();
		if (mBundle != null) {
			initBundle(mBundle);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Defaults are set before bindView, so a subclass can turn the top bar or the left image
		// off inside bindView.
		setTopViewVisible(true);
		initLeftImage(true);

		mView = bindView(inflater);
		activity = getActivity();
		// Falls back to the manager's current activity when the fragment is not attached.
		if (activity == null) {
			activity = AppMainForMelderia.getApp().getActivityManager()
					.currentActivity();
		}
		if (mIsVisible) {
			mTopView = findCom(mView, R.id.common_topview);
			ImageView lImageView = findCom(mView, R.id.left_image);
			if (mIsInit) {
				lImageView.setImageResource(R.drawable.common_back_selector);
				if (lImageView.getVisibility() == View.VISIBLE) {
					mTopView.getLeftLayout().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									back();
								}
							});
				}
			}
		}
		// These run after bindView, so they override any values set there. Login counts only when
		// the stored state is exactly "1"; null gives false.
		initRoomStatus("1".equals(LoginSetting.getLoginState(activity)));
		initInRoom(false);

		bindData();

		return mView;
	}

	protected void initRoomStatus(boolean b) {
		mIsLogin = b;
	}

	protected void initInRoom(boolean b) {
		mIsInRoom = b;
	}

	protected void initLeftImage(boolean b) {
		mIsInit = b;
	}

	protected void setTopViewVisible(boolean b) {

		mIsVisible = b;
	}

	protected abstract View bindView(LayoutInflater mInflater);

	protected abstract void bindData();

	protected abstract void initBundle(Bundle bundle);

	public void setTitle(String title) {
		this.mTitle = title;
		mTopView.setCenterText(title);
	}

	public void setSecondTitle(String title) {
		mTopView.setCenterSecondText(title);
	}

	public void setLeftLayoutGone() {
		mTopView.getLeftLayout().setVisibility(View.GONE);
	}

	public void setLeftText(String text) {
		mTopView.setLeftText(text);
	}
	
	public void setRightText(String text) {
		mTopView.setRightText(text);
	}

	public void setLeftImage(Drawable imageid) {
		mTopView.setLeftImage(imageid);
	}

	public void setLeftImage(int resId) {
		mTopView.setLeftImage(resId);
	}

	public void setRightImage(Drawable imageid) {
		mTopView.setRightImage(imageid);
	}

	/**
	 * Unchecked cast: a wrong type shows up as ClassCastException where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T findCom(View parentView, int id) {
		return (T) parentView.findViewById(id);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 相应的Fragement统计接口
		MobclickAgent.onPageStart(mTitle);
		if (mIsLogin && !mIsInRoom) {
			String url = ServerSettting.getServerUrl() + "conf/status.do";
			meetingStatus(url);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mTitle);
	}

	private void meetingStatus(String url) {
		// The status request carries no parameters.
		Map<String, String> reqMap = new HashMap<String, String>();
		HasMeeting mMeeting = new HasMeeting(url, reqMap);
		mMeeting.execute();
	}

	/**
	 * Background status query. doInBackground ignores its varargs and uses the url and map passed
	 * to the constructor. The start callback stops the floating view service, and the success
	 * callback prompts for the meeting.
	 */
	class HasMeeting extends MelderiaBasicTask<MeetingStatusInfo> {

		String url;
		Map<String, String> map;

		public HasMeeting(String url, Map<String, String> map) {
			this.url = url;
			this.map = map;
		}

		@Override
		public void onPostExecuteFilure(MeetingStatusInfo result) {

		}

		@Override
		public void onPostExecuteSuccess(MeetingStatusInfo result) {
			if (AppMainForMelderia.getApp().getActivityManager()
					.currentActivity() != null) {
				comeMeetingRoom();
			}
		}

		@Override
		public void onPostExecuteFinish(MeetingStatusInfo result) {

		}

		@Override
		public void onTimeOut() {

		}

		@Override
		protected MeetingStatusInfo doInBackground(String... params) {
			return NetMeetingFactory.getNetMeetingApi().parseStatusResponse(
					url, map);
		}

		@Override
		public void onPostExecuteStart(MeetingStatusInfo result) {
			if (AppMainForMelderia.getApp().getActivityManager()
					.currentActivity() != null) {
				// The intent is built from the current activity, but the stop goes through the
				// activity field and is skipped if that field is null.
				Intent intent = new Intent(AppMainForMelderia.getApp()
						.getActivityManager().currentActivity(),
						FloatViewService.class);

				if (activity != null) {
					activity.stopService(intent);
				}

			}
		}

	}

	protected void comeMeetingRoom() {
		if (activity == null) {
			activity = AppMainForMelderia.getApp().getActivityManager()
					.currentActivity();
		}

		// Any of the three flags set to "1" suppresses the prompt.
		if ("1".equals(ShareUtils.getSingleData(activity, "wait_call_my_phone"))
				|| ShareUtils.getSingleData(activity, SHOW_VIEW).equals("1")
				|| ShareUtils.getSingleData(activity, "inMeetingRoom").equals("1")) {
			return;
		}

		String lastMeetingTimeStr = ShareUtils.getSingleData(activity,
				"last_meeting_end_time");
		long lastMeetingTime = 0;
		// A missing or empty end time leaves 0, so the elapsed-time check below passes.
		if (lastMeetingTimeStr != null && lastMeetingTimeStr.length() > 0) {
			lastMeetingTime = Long.parseLong(lastMeetingTimeStr);
		}

		Long curTime = System.currentTimeMillis();

		// 30000 ms is 30 seconds. For example, if the last meeting ended at t, a resume at t+20000
		// shows no dialog and a resume at t+45000 shows it.
		if (curTime - lastMeetingTime >= 30000) {
			Tips.showComfirmDialog(activity, "您有一场会议正在进行，是否现在进入会议?",
					new CustomDialogView.OnBtnClickLister() {

						@Override
						public void onSubmitClickLister(Dialog dialog) {
							dialog.dismiss();
							MeetingActivity.showMeetingNoLogin(activity, null,
									23);
						}

						@Override
						public void onCancelClickLister(Dialog dialog) {
							dialog.dismiss();

							// Storing "2" rather than "1" means the SHOW_VIEW check above does not
							// block later prompts.
							ShareUtils.saveSingleData(activity, SHOW_VIEW, "2");
							Intent intent = new Intent(activity,
									FloatViewService.class);
							// Tells the started service that a meeting is in progress.
							intent.putExtra("hasMeeting", true);
							activity.startService(intent);
						}

					});
		}

	}

	/**
	 * Pops the activity from the manager before finishing it; a null activity is ignored.
	 */
	protected void finishActivity(Activity activity) {
		if (activity != null) {
			AppMainForMelderia.getApp().getActivityManager()
					.popActivity(activity);
			activity.finish();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// 拦截事件
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch on the root view stops it from reaching views behind this
				// fragment.
				return true;
			}
		});		
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Returns false by default; subclasses may override it.
	 */
	public boolean makeBack() {
		return false;
	}
	
}
