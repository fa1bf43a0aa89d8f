/*
 * Runs the in-call meeting room screen: it polls the server for room status, shows the
 * participants in a grid, and sends room-wide and per-participant control requests. bindData
 * starts the loop. roomStatus runs a GetRoomStatus task, whose finish step posts message 1000 to
 * mHandler one second later, and that message calls roomStatus again, until onDestroy removes the
 * message and nulls the handler. Each successful reply replaces mStatusInfo and mPartList, which
 * the click handlers read, and index 0 of mPartList is checked as the host's entry before most
 * actions. Room-wide actions run UserOperateTask on a four-thread pool, while participant actions,
 * closing the meeting and calling customer service post through VolleyLoader or OkHttpUtil and
 * report back with progress dialogs and toasts chosen by an int handle type.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.MeetingRoomAdapter;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.event.NetChangeEvent;
import cn.talvotor.shell.netmeeting.event.TimerEvent;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingStatusInfo;
import cn.talvotor.shell.netmeeting.pojo.PartStatusInfo;
import cn.talvotor.shell.netmeeting.servicies.FloatViewService;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.NetMeetingFactory;
import cn.talvotor.shell.netmeeting.task.MelderiaBasicTask;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetFragmentActivity;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.CheckNetworkUtils;
import cn.talvotor.shell.netmeeting.utils.MeetingTimerUtil;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.sortview.CharacterParser;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.floatview.ShowTipsBuilder;
import cn.talvotor.shell.netmeeting.views.floatview.ShowTipsView;
import cn.talvotor.shell.netmeeting.views.floatview.ShowTipsViewInterface;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室控制界面
 */
public class MeetingRoomFragment extends MeetingBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final int TIME = 1000;
	/** 添加与会人 */
	private ImageView mAddPartView;
	/** 控制会议室 */
	private ImageView mContrlRoomView;
	/** 参会人员 */
	private GridView mPartView;
	/** 呼叫客服 */
	private ImageView mCallServiceView;
	/** 参会人员界面数据集合 */
	private List<PartStatusInfo> mPartList = new ArrayList<PartStatusInfo>();
	/**
	 * Built in bindData over the initial empty mPartList; each status reply hands it the new list
	 * through notifyListView.
	 */
	private MeetingRoomAdapter mAdapter;
	/**
	 * Starts as a fresh MeetingStatusInfo, so clicks that come before the first status reply read
	 * its defaults rather than null; each successful status reply replaces it, and the mute, lock
	 * and record menus and checks read the latest one.
	 */
	private MeetingStatusInfo mStatusInfo = new MeetingStatusInfo();
	/**
	 * Set from getActivity in bindData and kept after that; when it is null, onClick and the
	 * status success step fall back to the activity manager's current activity, and
	 * onPostExecuteStart finishes the activity only when it is set.
	 */
	private Activity act;

	@Override
	protected void initBundle(Bundle bundle) {
	}

	/** 关闭 */
	private LinearLayout mCloseBtn;
	/** 控制会议室 */
	private ShowTipsView showTipsView;
	/**
	 * Kept as a field while the room-control menu is open; the menu callback clears it and
	 * showTipsView after any button is pressed.
	 */
	private ShowTipsBuilder showTipsBuilder;
	/** 房间信息 */
	private Map<String, String> mRoomMap;
	/** 全体禁言 */
	private TextView shutupTv;
	/** 录音状态 */
	private TextView recordTv;
	/** 锁定会议 */
	private TextView lockTv;
	/** 结束会议 */
	private TextView closeTv;
	private TextView timeCountTv;
	// 显示会议室状态的string
	private TextView showToastTv;

	/**
	 * Runs only the UserOperateTask instances started by entireControl, while status polling uses
	 * the task's own execute; it is shut down in onDestroy.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(4);

	// 定时刷新会议室状态
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1000 is acted on; GetRoomStatus.onPostExecuteFinish posts it one second
			// after each status reply, so polls repeat about once a second plus the request time.
			switch (msg.what) {
			case 1000:
				roomStatus();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected View bindView(LayoutInflater inflater) {
		View rootview = inflater.inflate(R.layout.fragment_meeting, null);
		mCallServiceView = (ImageView) rootview
				.findViewById(R.id.meeting_call_service);
		mAddPartView = (ImageView) rootview.findViewById(R.id.meeting_add_part);
		mContrlRoomView = (ImageView) rootview
				.findViewById(R.id.meeting_room_control);
		mPartView = (GridView) rootview.findViewById(R.id.meeting_part);
		mCloseBtn = (LinearLayout) rootview
				.findViewById(R.id.meeting_room_close_meeting);
		shutupTv = (TextView) findCom(rootview, R.id.shutup_view);
		recordTv = (TextView) findCom(rootview, R.id.record_view);
		lockTv = (TextView) findCom(rootview, R.id.lock_view);
		closeTv = (TextView) findCom(rootview, R.id.close_meeting_tv);
		timeCountTv = (TextView) findCom(rootview, R.id.meeting_time_tv);
		showToastTv = (TextView) findCom(rootview, R.id.show_str_tv);
		// The status text view is made non-enabled and non-focusable so that it only displays
		// text.
		showToastTv.setEnabled(false);
		showToastTv.setFocusable(false);

		mCallServiceView.setOnClickListener(this);
		mAddPartView.setOnClickListener(this);
		mContrlRoomView.setOnClickListener(this);

		mCloseBtn.setOnClickListener(this);
		mPartView.setOnItemClickListener(this);

		// Hides the base fragment's top bar for this screen.
		super.setTopViewVisible(false);
		return rootview;
	}

	@Override
	protected void bindData() {
		// act is captured here so later callbacks can reach the activity; unlike getActivity, this
		// field stays set after the fragment detaches.
		act = getActivity();

		mAdapter = new MeetingRoomAdapter(this.mPartList, getActivity());
		mPartView.setAdapter(mAdapter);

		initInRoom(true);
		// Starts the polling loop; the first reply fills mStatusInfo and mPartList.
		roomStatus();
		// mRoomMap is read after the first request has started; callService later reads its roomId
		// entry.
		mRoomMap = LoginSetting.getLoginInfo(getActivity(), "roomId");
		// Registers updateTime for TimerEvent posts so the running meeting time shows beside the
		// close text; onDestroyView removes this registration.
		EventBus.getDefault().register(this, "updateTime", TimerEvent.class);
		// 进入会议室
		ShareUtils.saveSingleData(getActivity(), "inMeetingRoom", "1");
		// Together with inMeetingRoom set to 1 just above, these stored values mark the app as
		// being in a room; closeMeeting and the status task's start step set inMeetingRoom back to
		// 0.
		ShareUtils.saveSingleData(getActivity(), "wait_call_my_phone", "0");
		((MeetFragmentActivity) getActivity())
				.setTintColor(getResources().getColor(
						R.color.meeting_room_title_color));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing asks for confirmation first; makeBack also reaches this branch through
		// performClick, so a back press goes through the same dialog.
		case R.id.meeting_room_close_meeting:
			if(act==null){
				act = AppMainForMelderia.getApp().getActivityManager().currentActivity();
			}
			Tips.showComfirmDialog(act,
					getString(R.string.make_sure_close_meeting),
					new CustomDialogView.OnBtnClickLister() {
						@Override
						public void onSubmitClickLister(Dialog mDialog) {
							mDialog.dismiss();
							// The shared temporary contact list in ContactMainFragment is cleared
							// before the close request is sent, whatever that request returns.
							ContactMainFragment.mTempList.clear();
							closeMeeting(ServerSettting.getServerUrl()
									+ "conf/close.do");
						}

						@Override
						public void onCancelClickLister(Dialog mDialog) {
							mDialog.dismiss();
						}
					});

			break;

		// 呼叫客服
		case R.id.meeting_call_service:
			// 呼叫客服需要:参会人号码、房间号
			if (null != mStatusInfo && null != mStatusInfo.getPartList()) {
				// Searches the latest participants for the entry whose number equals the stored
				// BIND_PHONE value, and that entry must have phone status 2 before the confirm
				// dialog opens. Example: with three entries and the user's own number at index 1
				// with status 2, the dialog opens and the loop breaks. With no match, the check at
				// the last index shows the failure toast. An empty list runs no iterations and
				// shows nothing.
				for (int i = 0; i < mStatusInfo.getPartList().size(); i++) {
					if (mStatusInfo.getPartList().get(i).getNumber()
							.equals(ShareUtils.getSingleData(getActivity(),
									"BIND_PHONE"))) {
						if (mStatusInfo.getPartList().get(i).getPhoneStatus() == 2) {
							Tips.showComfirmDialog(getActivity(), "是否呼叫客服?",
									new CustomDialogView.OnBtnClickLister() {
										@Override
										public void onSubmitClickLister(
												Dialog mDialog) {
											mDialog.dismiss();
											callService(
													ShareUtils
															.getSingleData(
																	getActivity(),
																	"BIND_PHONE"),
													mRoomMap.get("roomId"));
										}

										@Override
										public void onCancelClickLister(
												Dialog mDialog) {
											mDialog.dismiss();
										}
									});

						} else {
							Tips.showToastDailog(getActivity(), "呼叫客服失败");
						}
						break;
					}
					if (i == mStatusInfo.getPartList().size() - 1) {
						Tips.showToastDailog(getActivity(), "呼叫客服失败");
					}

				}
			} else {
				Tips.showToastDailog(getActivity(), "呼叫客服失败");
			}

			break;
		case R.id.meeting_add_part:
			// Adding people needs a room lock status other than 2, plus a first participant, read
			// as the host, with phone status 2; otherwise the toasts say the room is locked or the
			// host is offline.
			if (mStatusInfo.getLockStatus() != 2) {
				if (null != mStatusInfo.getPartList()
						&& mStatusInfo.getPartList().size() > 0
						&& mStatusInfo.getPartList().get(0).getPhoneStatus() == 2) {
					addPart();
				} else {
					Tips.showToastDailog(getActivity(), "主持人不在线，不能添加参会人");
				}

			} else {
				Tips.showToastDailog(getActivity(), "会议室已锁定，不能添加参会人");
			}
			break;
		case R.id.meeting_room_control:
			// A new builder is made each time the menu opens, and each of the three buttons offers
			// the opposite of the current state; for example, mute status 0 offers mute-all and
			// any other mute status offers unmute-all.
			showTipsBuilder = new ShowTipsBuilder(getActivity());
			showTipsBuilder.setTarget(mContrlRoomView);

			showTipsBuilder.setDelay(1);
			if (mStatusInfo.getMuteStatus() == 0) {
				showTipsBuilder.setRoomDrawIcon1(R.drawable.common_icon_unmute);
				showTipsBuilder.setButton1("全体禁言");
			} else {
				showTipsBuilder.setRoomDrawIcon1(R.drawable.common_icon_mute);
				showTipsBuilder.setButton1("全体解禁");
			}
			if (mStatusInfo.getLockStatus() == 0) {
				showTipsBuilder
						.setRoomDrawIcon2(R.drawable.common_icon_lock_room);
				showTipsBuilder.setButton2("锁定会议");
			} else {
				showTipsBuilder
						.setRoomDrawIcon2(R.drawable.common_icon_unlock_room);
				showTipsBuilder.setButton2("解锁会议");
			}
			if (mStatusInfo.getRecordStatus() == 0) {
				showTipsBuilder
						.setRoomDrawIcon3(R.drawable.common_icon_record_room);
				showTipsBuilder.setButton3("开始录音");
			} else {
				showTipsBuilder
						.setRoomDrawIcon3(R.drawable.common_icon_unrecord_room);
				showTipsBuilder.setButton3("结束录音");
			}
			showTipsBuilder.setCallback(new ShowTipsViewInterface() {

				@Override
				public void gotItClicked(int id) {
					// Buttons map to endpoint and handle type according to the current state:
					// button 1 to mute.do (2) or sound.do (12), button 2 to lock.do (3) or
					// unlock.do (13), and button 3 to record.do (1) or unrecord.do (11). Each
					// needs a non-empty mPartList whose first entry has phone status 2; the codes
					// only select the progress and failure text in the room-level tables.
					if (id == 1) {
						// 全体禁言
						if (!mPartList.isEmpty() && mPartList.get(0).getPhoneStatus() == 2) {

							if (mStatusInfo.getMuteStatus() == 0) {// 禁言
								entireControl(
										ServerSettting.getServerUrl()
												+ "conf/mute.do",
										2);
							} else {// 全体解禁
								entireControl(
										ServerSettting.getServerUrl()
												+ "conf/sound.do",
										12);
							}
						} else {
							Tips.showToastDailog(getActivity(), "主持人不在线");

						}
					} else if (id == 2) {
						// 锁定会议室
						if (!mPartList.isEmpty() && mPartList.get(0).getPhoneStatus() == 2) {

							if (mStatusInfo.getLockStatus() == 0) {// 锁定会议
								entireControl(
										ServerSettting.getServerUrl()
												+ "conf/lock.do",
										3);
							} else {// 解锁会议
								entireControl(
										ServerSettting.getServerUrl()
												+ "conf/unlock.do",
										13);
							}
						} else {
							Tips.showToastDailog(getActivity(), "主持人不在线");

						}

					} else if (id == 3) {
						// 开始录音
						if (!mPartList.isEmpty() && mPartList.get(0).getPhoneStatus() == 2) {
							if (mStatusInfo.getRecordStatus() == 0) {// 开始录音
								entireControl(
										ServerSettting.getServerUrl()
												+ "conf/record.do",
										1);
							} else {// 停止录音
								entireControl(
										ServerSettting.getServerUrl()
												+ "conf/unrecord.do",
										11);
							}
						} else {
							Tips.showToastDailog(getActivity(), "主持人不在线");

						}

					}
					// Drops both references after any button so the next open builds a fresh menu;
					// System.gc only requests a collection.
					showTipsBuilder = null;
					showTipsView = null;
					System.gc();
				}
			});

			// The three flags are the ones passed as b1 to b3 in onItemClick, and here all of them
			// are true.
			showTipsView = showTipsBuilder.build();
			showTipsView.show(getActivity(), true, true, true, "");

			break;
		default:
			break;
		}
	}

	/**
	 * 会议室整体控制(禁言、锁定、录音)
	 * 
	 * @param requestUrl
	 */
	private void entireControl(String requestUrl, int handleType) {
		// The progress dialog is shown before the task starts; the task's finish step or its
		// timeout step cancels it.
		showMeetingHandleProgress(handleType);
		new UserOperateTask(requestUrl, handleType)
				.executeOnExecutor(threadPool);
	}

	/**
	 * Maps the room-level handle types to their waiting text; any other value shows no dialog, and
	 * the task is still started.
	 */
	private void showMeetingHandleProgress(int handleType) {
		switch (handleType) {
		case 2:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_mute_meeting));
			break;
		case 12:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_dismute_meeting));
			break;
		case 3:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_lock_meeting));
			break;
		case 13:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_unlock_meeting));
			break;
		case 1:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_start_record));
			break;
		case 11:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_stop_record));
			break;

		default:
			break;
		}

	}

	/**
	 * Used only on a task timeout; a reply from the server shows its own desc text instead.
	 */
	public void showMeetingHandleFailedToast(int handleType) {

		switch (handleType) {
		case 2:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_mute_meeting_failed));
			break;
		case 12:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_dismute_meeting_failed));
			break;
		case 3:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_lock_meeting_failed));
			break;
		case 13:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_unlock_meeting_failed));
			break;
		case 1:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_start_record_failed));
			break;
		case 11:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_stop_record_failed));
			break;

		default:
			break;
		}
	}

	/**
	 * Sends one room-wide command: the URL alone selects the action, no parameters are sent, and
	 * handleType only picks the timeout toast.
	 */
	class UserOperateTask extends MelderiaBasicTask<BaseResponse> {

		private String url;
		private int handleType;

		public UserOperateTask(String url, int handleType) {
			this.url = url;
			this.handleType = handleType;
		}

		@Override
		protected BaseResponse doInBackground(String... params) {
			// Runs on threadPool; any params passed to execute are ignored, because the URL comes
			// from the constructor.
			return NetMeetingFactory.getNetMeetingApi().baseResponse(
					url, null);

		}

		@Override
		public void onPostExecuteStart(BaseResponse result) {

		}

		/**
		 * Both success and failure show the server's desc text, not the handleType text.
		 */
		@Override
		public void onPostExecuteSuccess(BaseResponse result) {
			Tips.showToastDailog(getActivity(), result.getDesc());
		}

		@Override
		public void onPostExecuteFilure(BaseResponse result) {
			Tips.showToastDailog(getActivity(), result.getDesc());
		}

		/**
		 * Cancels the progress dialog opened in entireControl.
		 */
		@Override
		public void onPostExecuteFinish(BaseResponse result) {
			Tips.cancelProgressDialog();
		}

		/**
		 * A timeout cancels the progress dialog and shows the type-specific failure text in place
		 * of a reply desc.
		 */
		@Override
		public void onTimeOut() {
			Tips.cancelProgressDialog();
			showMeetingHandleFailedToast(handleType);

		}

	}

	/**
	 * 退出会议
	 * 
	 * @param requestUrl
	 */
	private void closeMeeting(final String requestUrl) {
		// The close request uses VolleyLoader's no-progress variant, so this dialog is the only
		// progress shown, and both outcomes cancel it.
		Tips.showProgressDialog(activity, "正在结束会议");
		VolleyLoader.doPostNoProgress(getActivity(), requestUrl, null,
				new VolleyLoader.ResponseLister() {
					@Override
					public void onResponse(JsonObjectParse response) {
						Tips.cancelProgressDialog();
						// The meeting timer stops on any reply that arrives, even when the server
						// refuses the close.
						MeetingTimerUtil.stopTimer();
						try {
							BaseResponse obj = response.parseBaseResponse();
							// Only status 0 clears inMeetingRoom, stores the end time as epoch
							// milliseconds in text form and finishes the activity; any other
							// status leaves the user in the room and shows the server's desc.
							if (obj.getStatus() == 0) {
								// 保存退出会议
								ShareUtils.saveSingleData(activity,
										"inMeetingRoom", "0");
								ShareUtils
										.saveSingleData(
												activity,
												"last_meeting_end_time",
												System.currentTimeMillis() + "");
								finishActivity(activity);
							} else {
								Tips.showToastDailog(activity, obj.getDesc());
							}
						} catch (JSONException e) {
							Tips.showToastDailog(activity,
									getString(R.string.common_json_parse_error));
						}
					}

					@Override
					public void onErrorResponse() {
						MeetingTimerUtil.stopTimer();
						Tips.cancelProgressDialog();
						// getString needs the fragment to be attached, so the failure toast is
						// skipped when it is not.
						if (isAdded()) {
							Tips.showToastDailog(activity,
									getString(R.string.text_exit_meeting_failed));
						}

					}
				});
	}

	/**
	 * 请求服务器 获取会议室控制界面数据
	 */
	private void roomStatus() {
		// A new task object is made for every poll, and it runs through execute rather than
		// threadPool.
		GetRoomStatus mSuccessFulStatus = new GetRoomStatus(
				ServerSettting.getServerUrl() + "conf/status.do");
		mSuccessFulStatus.execute();
	}

	/**
	 * Fetches the room status; its success step rebuilds participant names and refreshes the grid,
	 * and its finish step schedules the next poll.
	 */
	class GetRoomStatus extends MelderiaBasicTask<MeetingStatusInfo> {
		private String url;

		public GetRoomStatus(String url) {
			this.url = url;
		}

		@Override
		protected MeetingStatusInfo doInBackground(String... params) {
			return NetMeetingFactory.getNetMeetingApi().parseStatusResponse(
					url, null);
		}

		/**
		 * Stops the timer and cancels any progress dialog; when act is set, it also marks
		 * inMeetingRoom 0 and finishes the activity.
		 */
		@Override
		public void onPostExecuteStart(MeetingStatusInfo result) {
			MeetingTimerUtil.stopTimer();
			Tips.cancelProgressDialog();
			if (act != null) {
				// 退出会议
				ShareUtils.saveSingleData(act, "inMeetingRoom", "0");
				finishActivity(getActivity());
			}
		}

		@Override
		public void onPostExecuteSuccess(MeetingStatusInfo result) {
			// Falls back to the activity manager's current activity when act is null, because the
			// contact query and the preference reads below need a context.
			if (act == null) {
				act = AppMainForMelderia.getApp().getActivityManager()
						.currentActivity();
			}
			mStatusInfo = result;
			// The timer is restarted from the begin time and current time carried by each reply.
			MeetingTimerUtil.startTimer(mStatusInfo.getBeginTime(),
					mStatusInfo.getCurTime());
			// From here on, mPartList is the list from this reply, or an empty list when the reply
			// has none. The grid, item clicks and the index-0 host checks all read it.
			// notifyListView passes the same list to the adapter so positions line up.
			mPartList = null != mStatusInfo.getPartList() ? mStatusInfo.getPartList()
					: new ArrayList<PartStatusInfo>();
			// The state labels are updated from the new mStatusInfo before the names are rebuilt.
			changeMeetingState();
			// queryContact is called with two empty strings, and names are then matched by exact
			// equality of the phone strings.
			List<ContactListInfo> contactList = SqlFactory.getInstance(act)
					.queryContact("", "");
			if (null != contactList && contactList.size() > 0) {
				if (null != mPartList && mPartList.size() > 0) {
					for (int j = 0; j < mPartList.size(); j++) {
						// The user's own entry, matched through BIND_PHONE, is named 我 ("me");
						// every other entry takes a contact name or 临时 ("temporary").
						if (!mPartList
								.get(j)
								.getNumber()
								.equals(ShareUtils
										.getSingleData(
												act,
												"BIND_PHONE"))) {
							// Each mismatch writes 临时 and a match overwrites it and breaks, so the
							// final name is the first matching contact's name, or 临时 if none
							// matches. Example: with contacts 111 then 222 and participant 222,
							// index 0 sets 临时, and index 1 sets that contact's name and stops.
							for (int i = 0; i < contactList.size(); i++) {

								if (contactList
										.get(i)
										.getPhone()
										.equals(mPartList.get(j).getNumber())) {
									mPartList.get(j).setName(
											contactList.get(i).getName());
									break;
								} else {
									mPartList.get(j).setName("临时");
								}
							}
						} else {
							mPartList.get(j).setName("我");
						}
					}
				}

			} else {
				// With no local contacts, every entry, the user's own included, becomes 临时, since
				// the BIND_PHONE check exists only in the branch above.
				for (int i = 0; i < mPartList.size(); i++) {
					mPartList.get(i).setName("临时");
				}
			}
			mAdapter.notifyListView(mPartList);
		}

		@Override
		public void onPostExecuteFilure(MeetingStatusInfo result) {
			Tips.showToastDailog(act, result.getDesc());
		}

		@Override
		public void onPostExecuteFinish(MeetingStatusInfo result) {
			// onDestroy nulls mHandler, and this null check is what ends the polling after the
			// fragment is destroyed.
			if (null != mHandler) {
				mHandler.sendEmptyMessageDelayed(1000, 1000);
			}
		}

		@Override
		public void onTimeOut() {

		}
	}

	/**
	 * 添加与会人
	 */
	private void addPart() {
		// The title tint changes only while the fragment is attached, since getResources needs a
		// host.
		if (isAdded()) {
			((MeetFragmentActivity) getActivity())
					.setTintColor(getResources().getColor(
							R.color.color_notice_title_bg));
		}
		// Swaps in ContactMeetingFragment in the activity_no_login container, passing the current
		// participant list and the value 1.
		replace(R.id.activity_no_login,
				ContactMeetingFragment.newInstance(mPartList, 1));

	}

	/**
	 * 请求服务器 呼叫客服
	 * 
	 * @param partPhone
	 * @param roomId
	 */
	private void callService(String partPhone, String roomId) {
		Tips.showProgressDialog(getActivity(),
				getString(R.string.text_wait_call_service));
		// Both values are sent as form fields: phone comes from BIND_PHONE and roomId from
		// mRoomMap, read in bindData.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", partPhone);
		map.put("roomId", roomId);
		OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl()
				+ "conf/common/self-help.do", map,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String str) {
						Tips.cancelProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(str);
							JsonObjectParse jsonObjectParse = new JsonObjectParse(
									jsonObject);
							BaseResponse baseResponse = jsonObjectParse
									.parseBaseResponse();

							// Status 0 shows the success toast and any other status a generic
							// failure; any exception while parsing shows the parse-error text.
							if (baseResponse.getStatus() == 0) {
								Tips.showToastDailog(getActivity(), "呼叫客服成功");
							} else
								Tips.showToastDailog(getActivity(), "呼叫失败");
						} catch (Exception e) {

							Tips.showToastDailog(getActivity(),
									getString(R.string.common_json_parse_error));
						}
					}

					@Override
					public void onFail(String str) {
						Tips.cancelProgressDialog();
						Tips.showToastDailog(getActivity(),
								getString(R.string.call_service_failed));
					}
				});

	}

	@Override
	public void onResume() {

		super.onResume();
		// The network listener is registered only between onResume and onPause, so network changes
		// are not handled while the fragment is paused.
		EventBus.getDefault().register(this, "netChangeEvent",
				NetChangeEvent.class);
		// Starts FloatViewService on every resume while the fragment is attached.
		if (isAdded()) {
			Intent showFloatWindow = new Intent(getActivity(),
					FloatViewService.class);
			getActivity().startService(showFloatWindow);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this, NetChangeEvent.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The list as it was when the menu opened; actions apply to these entries.
		final List<PartStatusInfo> mPartList = this.mPartList;
		// A per-click builder, separate from the room-control builder field.
		ShowTipsBuilder showTipsBuilder = new ShowTipsBuilder(getActivity());
		// getChildAt indexes only the visible children, so the adapter position is shifted by the
		// first visible position; for example, position 7 with first visible position 4 targets
		// child 3.
		showTipsBuilder.setTarget(mPartView.getChildAt(position
				- mPartView.getFirstVisiblePosition()));

		showTipsBuilder.setDelay(1);
		// 判断该成员是否是主持人
		if (mPartList.get(position).getHostStatus() == 1) {
			// A host entry gets only button 2: call when its phone status is 5, otherwise hang up.
			if (mPartList.get(position).getPhoneStatus() == 5) {
				showTipsBuilder.setRoomDrawIcon2(R.drawable.common_icon_call);
				showTipsBuilder.setButton2("呼叫");
			} else

			{
				showTipsBuilder
						.setRoomDrawIcon2(R.drawable.common_hand_up_partior);
				showTipsBuilder.setButton2("挂断");
			}

		} else {
			// For non-host entries, status 5 gets remove and call, status 1 gets hang up only, and
			// any other status gets mute or unmute, hang up and change host.
			if (mPartList.get(position).getPhoneStatus() == 5) {
				showTipsBuilder.setRoomDrawIcon1(R.drawable.common_icon_hand_up);
				showTipsBuilder.setButton1("移除");

				showTipsBuilder.setRoomDrawIcon2(R.drawable.common_icon_call);
				showTipsBuilder.setButton2("呼叫");
			} else if (mPartList.get(position).getPhoneStatus() == 1) {
				showTipsBuilder
						.setRoomDrawIcon2(R.drawable.common_hand_up_partior);
				showTipsBuilder.setButton2("挂断");
			} else {
				if (mPartList.get(position).getMuteStatus() == 0) {
					showTipsBuilder
							.setRoomDrawIcon1(R.drawable.common_icon_unmute);
					showTipsBuilder.setButton1("禁言");
				} else {
					showTipsBuilder
							.setRoomDrawIcon1(R.drawable.common_icon_mute);
					showTipsBuilder.setButton1("解禁");
				}

				showTipsBuilder
						.setRoomDrawIcon2(R.drawable.common_hand_up_partior);
				showTipsBuilder.setButton2("挂断");
				showTipsBuilder
						.setRoomDrawIcon3(R.drawable.common_icon_host);
				showTipsBuilder.setButton3("变更主持人");
			}

		}

		showTipsBuilder.setCallback(new ShowTipsViewInterface() {

			@Override
			public void gotItClicked(int id) {
				// Every action reads the entry at position from the list captured at click time
				// and reads index 0 as the host. A host status of 5 offers to call the host,
				// status 1 only warns, and any other host status goes on to the action.
				if (id == 1) {
					// 判断该成员是否是主持人
					if (mPartList.get(position).getHostStatus() == 1) {
					} else {
						// For button 1, a target at status 5 is removed with type 0 and no lock
						// check. Otherwise, a host at status 2 and a lock status other than 2 give
						// mute (1) or unmute (2), according to the target's mute status; a host at
						// any other status does nothing.
						if (mPartList.get(0).getPhoneStatus() == 5) {
							Tips.showComfirmDialog(getActivity(), "",
									"主持人不在线,是否呼叫?", "取消", "呼叫",
									new CustomDialogView.OnBtnClickLister() {
										@Override
										public void onSubmitClickLister(
												Dialog mDialog) {
											mDialog.dismiss();
											controlParticipant(
													ServerSettting.getServerUrl()
															+ "conf/reCallHost.do",
													"",
													mPartList.get(0).getNumber(),
													"", 13);
										}

										@Override
										public void onCancelClickLister(
												Dialog mDialog) {
											mDialog.dismiss();
										}
									});

						} else if (mPartList.get(0).getPhoneStatus() == 1) {
							Tips.showToastDailog(getActivity(), "主持人不在线");
						} else {
							if (mPartList.get(position).getPhoneStatus() == 5) {
								controlParticipant(
										ServerSettting.getServerUrl()
												+ "conf/remove-parti.do",
										mPartList.get(position).getNumber(),
										"", "", 0);
							} else if (mPartList.get(0).getPhoneStatus() == 2) {
								if (mStatusInfo.getLockStatus() != 2) {
									if (mPartList.get(position).getMuteStatus() == 0) {
										// 会议禁言接口
										controlParticipant(
												ServerSettting.getServerUrl()
														+ "conf/muteParticipant.do",
												mPartList.get(position)
														.getNumber(), "", "", 1);
									} else {
										// 会议解禁接口
										controlParticipant(
												ServerSettting.getServerUrl()
														+ "conf/soundParticipant.do",
												mPartList.get(position)
														.getNumber(), "", "", 2);
									}
								} else {

									Tips.showToastDailog(getActivity(),
											"会议室已锁定，不能进行操作");
								}
							}

						}
					}

				} else if (id == 2) {

					// 判断该成员是否是主持人
					if (mPartList.get(position).getHostStatus() == 1) {
						// For the host entry, status 5 recalls the host by sending its number as
						// hostPhone with type 13; otherwise its number goes as partPhone to
						// hangUp.do with type 14.
						if (mPartList.get(position).getPhoneStatus() == 5) {

							controlParticipant(
									ServerSettting.getServerUrl()
											+ "conf/reCallHost.do", "",
									mPartList.get(position).getNumber(), "", 13);
						} else {
							controlParticipant(
									ServerSettting.getServerUrl()
											+ "conf/hangUp.do",
									mPartList.get(position).getNumber(), "", "", 14);
						}

					} else {
						if (mPartList.get(0).getPhoneStatus() == 5) {
							Tips.showComfirmDialog(getActivity(), "",
									"主持人不在线,是否呼叫?", "取消", "呼叫",
									new CustomDialogView.OnBtnClickLister() {
										@Override
										public void onSubmitClickLister(
												Dialog mDialog) {
											mDialog.dismiss();
											controlParticipant(
													ServerSettting.getServerUrl()
															+ "conf/reCallHost.do",
													"",
													mPartList.get(0).getNumber(),
													"", 13);
										}

										@Override
										public void onCancelClickLister(
												Dialog mDialog) {
											mDialog.dismiss();
										}
									});

						} else if (mPartList.get(0).getPhoneStatus() == 1) {
							Tips.showToastDailog(getActivity(), "主持人不在线");
						} else {
							// For other entries, when the room is not locked, status 5 calls the
							// participant (type 3) and any other status hangs up (type 4).
							if (mStatusInfo.getLockStatus() != 2) {
								if (mPartList.get(position).getPhoneStatus() == 5) {
									// 会议呼叫接口
									controlParticipant(
											ServerSettting.getServerUrl()
													+ "conf/callParticipant.do",
											mPartList.get(position).getNumber(),
											"", "", 3);
								} else {
									controlParticipant(
											ServerSettting.getServerUrl()
													+ "conf/hangUp.do",
											mPartList.get(position).getNumber(),
											"", "", 4);
								}

							} else {
								Tips.showToastDailog(getActivity(),
										"会议室已锁定，不能进行操作");
							}

						}
					}

				}

				else if (3 == id) {

					// Button 3 changes the host: the target's number is sent only as newHostPhone
					// to replace-host.do with type 5, after the same host and lock checks.
					if (mPartList.get(0).getPhoneStatus() == 5) {
						Tips.showComfirmDialog(getActivity(), "",
								"主持人不在线,是否呼叫?", "取消", "呼叫",
								new CustomDialogView.OnBtnClickLister() {
									@Override
									public void onSubmitClickLister(
											Dialog mDialog) {
										mDialog.dismiss();
										controlParticipant(
												ServerSettting.getServerUrl()
														+ "conf/reCallHost.do",
												"", mPartList.get(0).getNumber(),
												"", 13);
									}

									@Override
									public void onCancelClickLister(
											Dialog mDialog) {
										mDialog.dismiss();
									}
								});

					} else if (mPartList.get(0).getPhoneStatus() == 1) {
						Tips.showToastDailog(getActivity(), "主持人不在线");
					} else {
						if (mStatusInfo.getLockStatus() != 2) {
							controlParticipant(
									ServerSettting.getServerUrl()
											+ "conf/replace-host.do", "",
									"", mPartList.get(position).getNumber(), 5);
						} else {
							Tips.showToastDailog(getActivity(), "会议室已锁定，不能进行操作");
						}

					}

				}
			}
		});
		ShowTipsView showTipView = showTipsBuilder.build();

		boolean b1, b2, b3;

		// Button visibility follows the setup above: b1 is on for non-hosts not at status 1, b2 is
		// always on, and b3 is on only when b1 is and the status is not 5. Examples: a host gives
		// false, true, false; a non-host at 5 gives true, true, false; a non-host at 2 gives all
		// true.
		if (mPartList.get(position).getHostStatus() != 1
				&& mPartList.get(position).getPhoneStatus() != 1) {
			b1 = true;
		} else {
			b1 = false;
		}
		b2 = true;
		b3 = b1 && mPartList.get(position).getPhoneStatus() != 5;

		// The menu title is name:number for the entry, using the name set by the last status
		// reply.
		showTipView.show(getActivity(), b1, b2, b3, mPartList.get(position)
				.getName()
				+ ":" + mPartList.get(position).getNumber());
	}

	/**
	 * 请求服务器 参会人员控制操作
	 * 
	 * @param url
	 *            请求地址
	 * @param partTel
	 *            参会人手机号码(有值传参，无值不传)
	 * @param hostTel
	 *            主持人手机号码(有值传参，无值不传)
	 * @param newHostPhone
	 *            新主持人手机号码(有值传参，无值不传)
	 * @param handleType
	 *            操作类型:0 移除参会人、1 禁言、2 解禁、3 呼叫、4 挂断、5 转换主持人、13 呼叫主持人、14 挂断主持人
	 */
	private void controlParticipant(final String url, String partTel,
			String hostTel, String newHostPhone, final int handleType) {
		// Only non-empty phone numbers are added, so each endpoint gets just the keys its caller
		// filled in; TextUtils.isEmpty also skips null.
		HashMap<String, String> mMap = new HashMap<String, String>();

		if (!TextUtils.isEmpty(hostTel)) {
			mMap.put("hostPhone", hostTel);
		}
		if (!TextUtils.isEmpty(partTel)) {
			mMap.put("partPhone", partTel);
		}

		if (!TextUtils.isEmpty(newHostPhone)) {
			mMap.put("newHostPhone", newHostPhone);
		}
		// The progress dialog opens before the post, and both the response path and the error path
		// cancel it.
		showProgressByType(handleType);

		VolleyLoader.doPostNoProgress(getActivity(), url, mMap,
				new VolleyLoader.ResponseLister() {
					@Override
					public void onResponse(JsonObjectParse response) {
						Tips.cancelProgressDialog();
						try {
							// Status 0 shows the success text for handleType; any other status
							// shows the failure text.
							BaseResponse obj = response.parseBaseResponse();
							if (obj.getStatus() == 0) {
								showSuccessToastByType(handleType);
							} else {
								showFailedToastByType(handleType);
							}

						} catch (JSONException e) {
							Tips.showToastDailog(getActivity(),
									getString(R.string.common_json_parse_error));
						}
					}

					@Override
					public void onErrorResponse() {
						Tips.cancelProgressDialog();

						showFailedToastByType(handleType);
					}
				});
	}

	/**
	 * These tables serve the controlParticipant types, where 13 means call host, unlike 13 for
	 * unlock in the room-level tables; unknown types show nothing.
	 */
	private void showProgressByType(int handleType) {
		switch (handleType) {
		case 0:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_remove_actor));
			break;
		case 1:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_mute_actor));
			break;
		case 2:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_dismute_actor));
			break;
		case 3:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_call_actor));
			break;
		case 4:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_han_up_actor));
			break;
		case 5:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_change_compere));
			break;
		case 13:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_call_compere));
			break;
		case 14:
			Tips.showProgressDialog(getActivity(),
					getString(R.string.text_wait_han_up_compere));
			break;

		default:
			break;
		}
	}

	private void showSuccessToastByType(int handleType) {
		switch (handleType) {
		case 0:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_remove_actor_success));
			break;
		case 1:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_mute_actor_success));
			break;
		case 2:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_dismute_actor_success));
			break;
		case 3:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_call_actor_success));
			break;
		case 4:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_hang_up_actor_success));
			break;
		case 5:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_change_compere_success));
			break;
		case 13:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_call_compere_success));
			break;
		case 14:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_hang_up_compere_success));
			break;

		default:
			break;
		}
	}

	private void showFailedToastByType(int handleType) {
		switch (handleType) {
		case 0:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_remove_actor_failed));
			break;
		case 1:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_mute_actor_failed));
			break;
		case 2:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_dismute_actor_failed));
			break;
		case 3:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_call_actor_failed));
			break;
		case 4:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_hang_up_actor_failed));
			break;
		case 5:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_change_compere_failed));
			break;
		case 13:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_call_compere_failed));
			break;
		case 14:
			Tips.showToastDailog(getActivity(),
					getString(R.string.text_hang_up_compere_failed));
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Removes every EventBus subscription of this fragment, including updateTime, which
		// touches the views destroyed here.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		// Removing any pending message 1000 and nulling the handler both stop the polling; a task
		// still in flight sees the null in its finish step and schedules nothing.
		if (mHandler != null) {
			if (mHandler.hasMessages(1000)) {
				mHandler.removeMessages(1000);
			}
		}

		mHandler = null;
		// shutdown lets room tasks already submitted finish but accepts no new ones.
		threadPool.shutdown();
		super.onDestroy();
	}

	// 更新时间
	public void updateTime(TimerEvent timerEvent) {
		// Null events and empty time strings are ignored, and the views are changed only while the
		// fragment is attached.
		if (null != timerEvent) {
			if (timerEvent.getUpdateTime() != null
					&& timerEvent.getUpdateTime().length() > 0) {
				if (isAdded()) {
					// Right-aligns the close text while the time text is shown beside it.
					closeTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					timeCountTv.setText("("
							+ timerEvent.getUpdateTime()
							+ ")");
					timeCountTv.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * 会议状态显示
	 */
	private void changeMeetingState() {
		if (isAdded()) {
			// Each label shows for status 2, hides for status 0, and stays as it was for any other
			// value.
			if (mStatusInfo.getMuteStatus() == 2) {
				shutupTv.setVisibility(View.VISIBLE);
				shutupTv.setText(R.string.meeting_all_shut_up);
				shutupTv.setTextColor(getResources().getColor(
						R.color.meeting_room_state_red));
			} else if (mStatusInfo.getMuteStatus() == 0) {
				shutupTv.setVisibility(View.INVISIBLE);
			}
			if (mStatusInfo.getRecordStatus() == 2) {
				recordTv.setVisibility(View.VISIBLE);
				recordTv.setText(R.string.meeting_now_record);
				recordTv.setTextColor(getResources().getColor(
						R.color.meeting_room_state_green));
			} else if (mStatusInfo.getRecordStatus() == 0) {
				recordTv.setVisibility(View.INVISIBLE);
			}
			if (mStatusInfo.getLockStatus() == 2) {
				lockTv.setVisibility(View.VISIBLE);
				lockTv.setText(R.string.meeting_locked);
				lockTv.setTextColor(getResources().getColor(
						R.color.meeting_room_state_red));
			} else if (mStatusInfo.getLockStatus() == 0) {
				lockTv.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public boolean makeBack() {
		// Back is routed through the close button, so it opens the close confirmation; the method
		// then returns true.
		mCloseBtn.performClick();
		return true;
	}

	/**
	 * 释放空间内存
	 */
	private void freeMemory() {
		CharacterParser.getInstance().clear();
	}

	public void netChangeEvent(NetChangeEvent netChangeEvent) {
		// Reads the shared connectivity flag, not the event's contents: a disconnect shows the
		// no-meeting-info text dialog, and a reconnect cancels it.
		if (!CheckNetworkUtils.isConnected) {
			Tips.showTextDialog(act,
					getString(R.string.text_no_meeting_info_net_cut));
		} else {
			Tips.cancleTextDialg();
		}
	}

}
