/*
 * Shows one meeting's details and lets the user join it by having the server call their bound
 * phone. bindData loads the login codes and posts the meeting id and bound phone to a detail
 * endpoint. A zero status fills the title, convenor, time and headcount views and only then
 * enables the join row; any other outcome shows a retry view whose click repeats the request.
 * Joining posts the phone and meeting password, then watches call state for 30 seconds through a
 * listener that writes mPhoneStatus. When the timer fires, an off-hook state leads to a
 * room-number request and MeetingActivity, while idle or ringing ends with an error toast.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.AgendaInfo;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.PartListInfo;
import cn.talvotor.shell.netmeeting.pojo.RoomIdInfo;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.DateUtils;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AgendaInfoFragment extends MeetingBaseFragment implements View.OnClickListener, CommonLoadingView.CommonLoadClick{

	/**
	 * Read from the "meetingId" argument in initBundle and sent as "id" in the detail request.
	 */
	private String mMeetingId ;
	private TextView mTitleView ;
	private TextView mConvenorView ;
	private TextView mTimeView ;
	private TextView mPnumView ;
	private RelativeLayout mJoinLayout ;
	private List<PartListInfo> mPartList = new ArrayList<>();
	/**
	 * Last call state written by exPhoneCallListener (1 idle, 2 off-hook, 3 ringing); starts at 0
	 * and is read once when the 30-second timer fires.
	 */
	private int mPhoneStatus = 0 ;
	/**
	 * Holds "hostCode" and "partCode"; underAccount compares both with the meeting password.
	 */
	private Map<String,String> mLoginMap ;
	private CommonLoadingView loadingView;

	/**
	 * Assigned from every parsed detail response, even one with a non-zero status; the join click
	 * checks it for null.
	 */
	private AgendaInfo agendaInfo ;


	/**
	 * Stores the id under "meetingId", the key initBundle reads back.
	 */
	public static AgendaInfoFragment newInstace(String id){
		AgendaInfoFragment fct = new AgendaInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("meetingId",id);
		fct.setArguments(bundle);
		return fct;
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mMeetingId = bundle.getString("meetingId");
	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View mView = inflater.inflate(R.layout.fragment_agenda_info,null);

		mTitleView = (TextView) mView.findViewById(R.id.meeting_title);
		mConvenorView = (TextView) mView.findViewById(R.id.meeting_convenor);
		mTimeView = (TextView) mView.findViewById(R.id.meeting_time);
		mPnumView = (TextView) mView.findViewById(R.id.meeting_pnum);
		mJoinLayout = (RelativeLayout) mView.findViewById(R.id.agenda_info_join);

		loadingView = (CommonLoadingView) findCom(mView,R.id.loading_view);

		return mView;
	}

	@Override
	protected void bindData() {
		super.setTitle(getString(R.string.fragment_agenda_info));
		// Back presses on the title bar go to the left_layout branch of onClick.
		mTopView.getLeftLayout().setOnClickListener(this);

		mLoginMap = LoginSetting.getLoginInfo(getActivity(),"hostCode","partCode");
		getAgendaResponese(ServerSettting.getServerUrl() + "reserve/common/get-instance.do");
	}

	/**
	 * 获取会议详情
	 * @param url
	 */
	private void getAgendaResponese(String url) {
		// Shown on every call, including retries from onCommonLoadClick, and hidden only after a
		// zero-status parse.
		loadingView.showLoadingView();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id",mMeetingId);
        map.put("phone", ShareUtils.getSingleData(getActivity(),"BIND_PHONE"));
        OkHttpUtil.postEncodeByGbk2312(url,map,new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
					agendaInfo = jsonObjectParse.parseAgendaResponse();
					// The join row gets its click listener only on this branch, so it does nothing
					// until details have loaded.
					if (agendaInfo.getStatus()==0) {
						loadingView.hiddenLoadingView();
						bindDataToWidget(agendaInfo);
						mJoinLayout.setOnClickListener(AgendaInfoFragment.this);
					}else {
						// 失败
						loadingView.showErrorLoadingView(getString(R.string.common_error_load_data_retry));
						loadingView.setOnLoadingClick(AgendaInfoFragment.this);
					}
				}catch (Exception e){
					// JSON解析失败
					loadingView.showErrorLoadingView(getString(R.string.common_json_parse_error));
					loadingView.setOnLoadingClick(AgendaInfoFragment.this);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				// 失败
				loadingView.showErrorLoadingView(getString(R.string.text_meeting_detail_get_failed));
				loadingView.setOnLoadingClick(AgendaInfoFragment.this);
			}
		});
	}

	private void bindDataToWidget(AgendaInfo agendaInfo) {
		mTitleView.setText(agendaInfo.getTitle());
		mConvenorView.setText(agendaInfo.getInviter());

		// 去掉时间中最后一个冒号之后的部分
		String launchTime = agendaInfo.getTime().substring(0, agendaInfo.getTime().lastIndexOf(":"));

		mTimeView.setText(launchTime);
		// Concatenating with "" turns the count into a String before setText.
		mPnumView.setText(agendaInfo.getPersonNum() + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.left_layout:
                // Pops the fragment back stack when it has entries; otherwise closes the host
                // activity.
                if(getFragmentManager().getBackStackEntryCount() > 0) {
					back();
				}else {
					finishActivity(getActivity());
				}
				break ;
			case R.id.agenda_info_join:
				// Requires loaded details and DateUtils.timeLag5 accepting the meeting time
				// against the current time; otherwise only a tip is shown and no request is sent.
				if (agendaInfo != null && DateUtils.timeLag5(agendaInfo.getTime(), DateUtils.getCurrentTime())){
					Tips.showToastDailog(getActivity(),"请注意接听021-55501234来电");
					// 请求服务器回拨电话加入会议
					callMyPhone(ServerSettting.getServerUrl() + "conf/common/joinConference.do",agendaInfo.getMeetingPwd());
				}else {
					Tips.showToastDailog(getActivity(),getString(R.string.time_lag_5_tip));
				}
				break ;
		}
	}

	/**
	 * 给手机打电话
	 * @param url
	 * @param passCode 会议密码
	 */
	private void callMyPhone(String url, final String passCode) {
		// The dialog stays up until an outcome cancels it; on the off-hook path getRoomNo's
		// callbacks cancel it.
		Tips.showProgressDialog(getActivity(),getString(R.string.common_progress_call_dialog));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", ShareUtils.getSingleData(getActivity(),"BIND_PHONE"));
		map.put("passCode", passCode);

		OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				try{
					JSONObject jsonObject = new JSONObject(result);
					JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
					BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
					if (baseResponse.getStatus()==0){

						// The call-state listener is registered only after the server accepts the
						// join request.
						final TelephonyManager tmr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
						final exPhoneCallListener callListener = new exPhoneCallListener();
						tmr.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

						// A one-shot timer (30*1000 = 30000 ms) samples mPhoneStatus once rather
						// than reacting to each state change.
						final Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								// Unregisters the listener and cancels the timer before any UI
								// work, so both happen even if the fragment has since been
								// detached.
								tmr.listen(callListener, PhoneStateListener.LISTEN_NONE);
								timer.cancel();
								// getActivity() is needed for runOnUiThread, so the UI step runs
								// only while the fragment is attached.
								if (isAdded()) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Off-hook means the callback was answered, so the
											// flow continues to getRoomNo, which cancels the
											// dialog itself; idle and ringing both cancel it here
											// with an error toast.
											if (mPhoneStatus == 1) {
												Tips.cancelProgressDialog();
												Tips.showToastDailog(getActivity(), getString(R.string.tips_join_meeting_call_error));
											} else if (mPhoneStatus == 2) {
												// 获取房间号
												getRoomNo(passCode);
											} else if (mPhoneStatus == 3) {
												Tips.cancelProgressDialog();
												Tips.showToastDailog(getActivity(), getString(R.string.tips_join_meeting_call_error));
											}
										}
									});
								}
							}
						};
						timer.schedule(task, 30*1000);

					}else {
						// A non-zero status is reported as the meeting not having started yet.
						Tips.cancelProgressDialog();
						Tips.showToastDailog(getActivity(),"会议尚未开始请稍后加入");
					}
				}catch (Exception e){
					Tips.cancelProgressDialog();
					Tips.showToastDailog(getActivity(),getString(R.string.text_join_meeting_failed));
				}
			}

			@Override
			public void onFail(String errorMsg) {
				Tips.cancelProgressDialog();
				Tips.showToastDailog(getActivity(),getString(R.string.common_json_parse_error));
			}
		});
	}

	@Override
	public void onCommonLoadClick(int viewId) {
		// Repeats the same detail request that bindData makes.
		getAgendaResponese(ServerSettting.getServerUrl() + "reserve/common/get-instance.do");
	}

	/**
	 * Looks up the room for the meeting password once the callback call is off-hook.
	 */
	private void getRoomNo(String passCode){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("passCode", passCode);
		OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl() + "conf/common/get-room-number.do", map,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						// Cancelled first on both success and failure, because callMyPhone left
						// the dialog open.
						Tips.cancelProgressDialog();
						try{
							JSONObject jsonObject = new JSONObject(result);
							JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
							RoomIdInfo roomIdInfo = jsonObjectParse.parseRoomResponse();
							if (roomIdInfo.getStatus() == 0){
								// 跳转至会议界面
								if (underAccount()){
									MeetingActivity.showMeetingNoLogin(getActivity(),23);
								}else {
									MeetingActivity.showMeetingNoLogin(getActivity(),26,roomIdInfo.getRoomId());
								}
							}else{
								// On a non-zero status, the server's own description is shown.
								Tips.showToastDailog(getActivity(), roomIdInfo.getDesc());
							}
						}catch (Exception e) {
							Tips.showToastDailog(getActivity(),getString(R.string.common_json_parse_error));
						}
					}

					@Override
					public void onFail(String errorMsg) {
						Tips.cancelProgressDialog();
					}
				});
	}

	// 判断会议密码是否为当前账号的主持人或参会者密码
	private boolean underAccount(){
		// equals is called on the stored codes, so a missing code throws here; inside getRoomNo's
		// try, that ends in the parse-error toast.
		return mLoginMap.get("hostCode").equals(agendaInfo.getMeetingPwd())
				|| mLoginMap.get("partCode").equals(agendaInfo.getMeetingPwd());
	}


	/**
	 * As a non-static inner class it writes the enclosing fragment's mPhoneStatus; each callback
	 * overwrites the value, so the timer sees only the latest state.
	 */
	public class exPhoneCallListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				// 电话空闲状态
				case TelephonyManager.CALL_STATE_IDLE:
					mPhoneStatus = 1;
					break;
				// 摘机（通话中）状态
				case TelephonyManager.CALL_STATE_OFFHOOK:
					mPhoneStatus = 2;
					break;
				// 电话铃响时
				case TelephonyManager.CALL_STATE_RINGING:
					mPhoneStatus = 3;
					break;
				// Any other state leaves mPhoneStatus unchanged.
				default:
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

}
