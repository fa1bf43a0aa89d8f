/*
 * Runs the meeting-room screen: it polls the server for the room's status, shows the participants
 * in a grid, and sends room-wide and per-participant control requests. Polling starts once in
 * onCreate through bindData and repeats every three seconds between onResume and onPause. Each
 * successful poll replaces mStatusInfo and mPartList, restarts the meeting timer, relabels
 * participants from the local contact table and refreshes the adapter. Menus opened from the
 * control button or a grid cell read those two fields, and their callbacks choose an endpoint and
 * an integer type that picks the progress and result messages. Room-wide actions run as tasks on a
 * four-thread pool, per-participant actions and closing go through VolleyLoader, and the
 * call-service request goes through OkHttpUtil.
 */
package cn.talvotor.shell.netmeeting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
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
import cn.talvotor.shell.netmeeting.event.TimerEvent;
import cn.talvotor.shell.netmeeting.fragment.ContactMainFragment;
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

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingRoomActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView mCallServiceView, mAddPartView;
    private ImageView mContrlRoomView;
    private GridView mPartView;
    private LinearLayout mCloseBtn;
    /**
     * Participants shown in the grid. It starts empty so the adapter has a list before the first
     * poll. GetRoomStatus assigns a new list each time, so that list has to be handed to the
     * adapter through notifyListView. The checks before host-dependent actions read entry 0's
     * phone status.
     */
    private List<PartStatusInfo> mPartList = new ArrayList<>();
    private MeetingRoomAdapter mAdapter;
    private TextView shutupTv, recordTv, lockTv, closeTv, showToastTv, timeCountTv;
    /**
     * Login values loaded in bindData. Only the "roomId" key is read, and only by the call-service
     * request.
     */
    private Map<String, String> mRoomMap;
    /**
     * Latest room status, replaced by each successful poll. Its mute, lock and record values are
     * compared with 0 and 2 by the code below.
     */
    private MeetingStatusInfo mStatusInfo = new MeetingStatusInfo();
    /**
     * Used only by UserOperateTask; GetRoomStatus runs with execute() instead. Shut down in
     * onDestroy.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(4);
    private static final int TIME = 3 * 1000;    //3秒刷新一次会议室当前状态
    /**
     * Created with the no-argument constructor while the activity is being built, so it posts to
     * the main thread's looper.
     */
    Handler mHandler = new Handler();

    /**
     * Poll step: schedules its own next run, then refreshes the room status.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Rescheduling before the refresh keeps the 3-second cycle going even if
                // roomStatus throws, because the exception reaches the catch below after the next
                // run is already queued. The cycle stops only when onPause removes this runnable.
                mHandler.postDelayed(this, TIME);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mRunnable already runs on the main thread through mHandler, so
                        // runOnUiThread executes this at once rather than queuing it.
                        roomStatus();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Hold the room-control menu while it is open; its callback sets both to null once a button is
     * handled. The participant menu uses locals instead.
     */
    private ShowTipsBuilder showTipsBuilder;
    private ShowTipsView showTipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_meeting);
        mCallServiceView = (ImageView) findViewById(R.id.meeting_call_service);
        mAddPartView = (ImageView) findViewById(R.id.meeting_add_part);
        mContrlRoomView = (ImageView) findViewById(R.id.meeting_room_control);
        mPartView = (GridView) findViewById(R.id.meeting_part);
        mCloseBtn = (LinearLayout) findViewById(R.id.meeting_room_close_meeting);
        shutupTv = findCom(R.id.shutup_view);
        recordTv = findCom(R.id.record_view);
        lockTv = findCom(R.id.lock_view);
        closeTv = findCom(R.id.close_meeting_tv);
        timeCountTv = findCom(R.id.meeting_time_tv);
        showToastTv = findCom(R.id.show_str_tv);
        // This view's visibility decides whether roomStatus shows the network-cut dialog.
        showToastTv.setEnabled(false);
        showToastTv.setFocusable(false);

        mCallServiceView.setOnClickListener(this);
        mAddPartView.setOnClickListener(this);
        mContrlRoomView.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mPartView.setOnItemClickListener(this);
        // Binds the adapter and sends the first status request; the repeating poll only starts in
        // onResume.
        bindData();
    }

    /**
     * Casts to whatever type the assignment expects, so a wrong view type for an id fails with
     * ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findCom(int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * Needs the views found in onCreate: it binds the adapter to mPartView, sends the first status
     * request, loads the login map, subscribes to timer events and writes two flags to shared
     * storage.
     */
    protected void bindData() {
        mAdapter = new MeetingRoomAdapter(mPartList, this);
        mPartView.setAdapter(mAdapter);
        // The first status request goes out before mRoomMap is loaded. The request does not use
        // the map; only callService reads it later.
        roomStatus();
        mRoomMap = LoginSetting.getLoginInfo(this, "roomId");
        // Subscribes by method name, so updateTime must keep that exact name. onDestroy undoes
        // this registration.
        EventBus.getDefault().register(this, "updateTime", TimerEvent.class);
        // Marks the room as entered. closeMeeting sets "inMeetingRoom" back to "0" only when the
        // server confirms the close.
        ShareUtils.saveSingleData(this, "inMeetingRoom", "1");
        ShareUtils.saveSingleData(this, "wait_call_my_phone", "0");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meeting_room_close_meeting:
                //结束会议
                Tips.showComfirmDialog(this, getString(R.string.make_sure_close_meeting),
                        new CustomDialogView.OnBtnClickLister() {
                            @Override
                            public void onSubmitClickLister(Dialog dialog) {
                                dialog.dismiss();
                                // Cleared as soon as the user confirms, before the server answers,
                                // so it stays cleared even when closing fails.
                                ContactMainFragment.mTempList.clear();
                                closeMeeting(ServerSettting.getServerUrl() + "conf/close.do");
                            }

                            @Override
                            public void onCancelClickLister(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;

            case R.id.meeting_call_service:
                // Looks for the bound phone number in the last polled status. Example: with
                // entries [host, own number with status 2], index 0 does not match and is not
                // last, so the loop continues, and index 1 matches and opens the confirm dialog.
                // If the number is absent, the failure toast comes at the last index; with an
                // empty list nothing is shown at all.
                for (int i = 0; i < mStatusInfo.getPartList().size(); i++) {
                    if (mStatusInfo.getPartList().get(i).getNumber()
                            .equals(ShareUtils.getSingleData(this, "BIND_PHONE"))) {
                        // Phone status 2 is the only one that allows the call; any other status on
                        // one's own entry ends the loop with a failure toast.
                        if (mStatusInfo.getPartList().get(i).getPhoneStatus() == 2) {
                            Tips.showComfirmDialog(this, "是否呼叫客服?", new CustomDialogView.OnBtnClickLister() {
                                @Override
                                public void onSubmitClickLister(Dialog dialog) {
                                    dialog.dismiss();
                                    callService(ShareUtils.getSingleData(MeetingRoomActivity.this, "BIND_PHONE"),
                                            mRoomMap.get("roomId"));
                                }

                                @Override
                                public void onCancelClickLister(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            break;
                        } else {
                            Tips.showToastDailog(this, "呼叫客服失败");
                            break;
                        }
                    } else {
                        // Failure is reported only after the final entry has been checked without
                        // a match.
                        if (i == mStatusInfo.getPartList().size() - 1) {
                            Tips.showToastDailog(this, "呼叫客服失败");
                        }
                        continue;
                    }

                }

                break;
            case R.id.meeting_add_part:  //添加与会人
                // Adding needs a lock status other than 2 and entry 0's phone status exactly 2.
                // The host-offline message covers every other phone status, not only 5.
                if (mStatusInfo.getLockStatus() != 2) {
                    //主持人在线，可以添加与会人
                    if (mStatusInfo.getPartList() != null && mStatusInfo.getPartList().size() > 0 &&
                            mStatusInfo.getPartList().get(0).getPhoneStatus() == 2) {
                        addPart();
                    } else {
                        Tips.showToastDailog(this, "主持人不在线，不能添加参会人");
                    }
                } else {
                    Tips.showToastDailog(this, "会议室已锁定，不能添加参会人");
                }
                break;

            case R.id.meeting_room_control:  //会议室控制
                // Labels and icons come from mStatusInfo as it is now. The callback reads
                // mStatusInfo again when a button is pressed, so if a poll lands in between, that
                // newer status decides which request is sent, even if the label showed the other
                // action.
                showTipsBuilder = new ShowTipsBuilder(this);
                showTipsBuilder.setTarget(mContrlRoomView);
                showTipsBuilder.setDelay(1);
                //判断会议室状态显示控制按钮
                //1.判断是否被禁言
                if (mStatusInfo.getMuteStatus() == 0) {
                    //未被禁言,点击按钮变为禁言
                    showTipsBuilder.setRoomDrawIcon1(R.drawable.common_icon_unmute);
                    showTipsBuilder.setButton1("全体禁言");
                } else {
                    //被禁言了,点击按钮变为解禁
                    showTipsBuilder.setRoomDrawIcon1(R.drawable.common_icon_mute);
                    showTipsBuilder.setButton1("全体解禁");
                }

                //2.判断会议室是否被锁定
                if (mStatusInfo.getLockStatus() == 0) {
                    //未锁定,点击按钮变为锁定
                    showTipsBuilder.setRoomDrawIcon2(R.drawable.common_icon_lock_room);
                    showTipsBuilder.setButton2("锁定会议");
                } else {
                    //已经被锁定了，点击按钮变为解锁
                    showTipsBuilder.setRoomDrawIcon2(R.drawable.common_icon_unlock_room);
                    showTipsBuilder.setButton2("解锁会议");
                }
                //3.判断会议室是否正在录音
                if (mStatusInfo.getRecordStatus() == 0) {
                    //未录音,点击按钮变为录音
                    showTipsBuilder.setRoomDrawIcon3(R.drawable.common_icon_record_room);
                    showTipsBuilder.setButton3("开始录音");
                } else {
                    //录音已开始,点击按钮变为取消录音
                    showTipsBuilder.setRoomDrawIcon3(R.drawable.common_icon_unrecord_room);
                    showTipsBuilder.setButton3("结束录音");
                }

                // Button id 1 toggles mute, id 2 toggles lock and any other id toggles recording.
                // Each needs a non-empty list whose entry 0 does not have phone status 5. Types:
                // mute 2 and unmute 12, lock 3 and unlock 13, record 1 and stop 11.
                showTipsBuilder.setCallback(new ShowTipsViewInterface() {
                    @Override
                    public void gotItClicked(int id) {
                        if (id == 1) {
                            //全体禁言
                            if (!mPartList.isEmpty() && mPartList.get(0).getPhoneStatus() != 5) {
                                if (mStatusInfo.getMuteStatus() == 0) {
                                    entireControl(ServerSettting.getServerUrl() + "conf/mute.do"
                                            , 2);
                                } else {
                                    entireControl(ServerSettting.getServerUrl() + "conf/sound.do",
                                            12);
                                }
                            } else {
                                Tips.showToastDailog(MeetingRoomActivity.this, "主持人不在线");
                            }
                        } else if (id == 2) {
                            //锁定会议
                            if (!mPartList.isEmpty() && mPartList.get(0).getPhoneStatus() != 5) {
                                if (mStatusInfo.getLockStatus() == 0) {
                                    entireControl(ServerSettting.getServerUrl() + "conf/lock.do",
                                            3);
                                } else {
                                    entireControl(ServerSettting.getServerUrl() + "conf/unlock.do",
                                            13);
                                }
                            } else {
                                Tips.showToastDailog(MeetingRoomActivity.this, "主持人不在线");
                            }

                        } else {
                            //录音
                            if (!mPartList.isEmpty() && mPartList.get(0).getPhoneStatus() != 5) {
                                if (mStatusInfo.getRecordStatus() == 0) {
                                    entireControl(ServerSettting.getServerUrl() +
                                            "conf/record.do", 1);
                                } else {
                                    entireControl(ServerSettting.getServerUrl() +
                                            "conf/unrecord.do", 11);
                                }
                            } else {
                                Tips.showToastDailog(MeetingRoomActivity.this, "主持人不在线");
                            }
                        }
                        //内存回收
                        showTipsBuilder = null;
                        showTipsView = null;
                        System.gc();
                    }
                });
                showTipsView = showTipsBuilder.build();
                // Passes true for all three flags, while the participant menu computes them per
                // entry.
                showTipsView.show(this, true, true, true, "");
                break;
        }
    }

    /**
     * 会议室中的统一管理
     */
    private void entireControl(String url, int handleType) {
        // Shows the waiting message for handleType and runs the request on the pool. The task does
        // not receive handleType, so the result toast is the server's description rather than a
        // type-specific message.
        showMeetingHandleProgress(handleType);
        new UserOperateTask(url).executeOnExecutor(threadPool);
    }

    /**
     * @param handleType 统一管理方法的进度提示
     */
    private void showMeetingHandleProgress(int handleType) {
        // Codes: 1 record, 2 mute, 3 lock; 11, 12 and 13 are their reverses. Any other value shows
        // no dialog.
        switch (handleType) {
            case 1:
                Tips.showProgressDialog(this, this.getString(R.string.text_wait_start_record));
                break;
            case 2:
                Tips.showProgressDialog(this, this.getString(R.string.text_wait_mute_meeting));
                break;
            case 3:
                Tips.showProgressDialog(this, this.getString(R.string.text_wait_lock_meeting));
                break;
            case 11:
                Tips.showProgressDialog(this, this.getString(R.string.text_wait_stop_record));
                break;
            case 12:
                Tips.showProgressDialog(this, this.getString(R.string.text_wait_dismute_meeting));
                break;
            case 13:
                Tips.showProgressDialog(this, this.getString(R.string.text_wait_unlock_meeting));
                break;
        }
    }

    /**
     * @param handleType 统一管理方法【禁言，录音】失败提示
     */
    public void showMeetingHandleFailedToast(int handleType) {
        // Same code set as showMeetingHandleProgress: 1, 2, 3 and their reverses 11, 12, 13. Other
        // values show nothing.
        switch (handleType) {
            case 1:
                Tips.showToastDailog(this, getString(R.string.text_start_record_failed));
                break;
            case 2:
                Tips.showToastDailog(this, getString(R.string.text_mute_meeting_failed));
                break;
            case 3:
                Tips.showToastDailog(this, getString(R.string.text_lock_meeting_failed));
                break;
            case 11:
                Tips.showToastDailog(this, getString(R.string.text_stop_record_failed));
                break;
            case 12:
                Tips.showToastDailog(this, getString(R.string.text_dismute_meeting_failed));
                break;
            case 13:
                Tips.showToastDailog(this, getString(R.string.text_unlock_meeting_failed));
                break;
        }
    }

    /**
     * 结束会议
     */
    private void closeMeeting(String url) {
        // Posts with no parameters. Only a reply with status 0 marks the room as left, stores the
        // end time and finishes the activity; on any other outcome the activity stays open.
        Tips.showProgressDialog(this, "正在结束会议");
        VolleyLoader.doPostNoProgress(this, url, null, new VolleyLoader.ResponseLister() {
            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                Tips.cancelProgressDialog();
                // The timer stops on every reply, including a refusal. While the activity stays
                // open, the next successful poll starts it again.
                MeetingTimerUtil.stopTimer();
                try {
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    if (baseResponse.getStatus() == 0) {
                        // Both values are written before finish(). The end time is
                        // System.currentTimeMillis stored as a decimal string.
                        ShareUtils.saveSingleData(MeetingRoomActivity.this, "inMeetingRoom", "0");
                        //会议结束时间
                        ShareUtils.saveSingleData(MeetingRoomActivity.this, "last_meeting_end_time",
                                "" + System.currentTimeMillis());
                        MeetingRoomActivity.this.finish();
                    } else {
                        // Shows the server's own description, and the room screen stays open.
                        Tips.showToastDailog(MeetingRoomActivity.this, baseResponse.getDesc());
                    }
                } catch (JSONException e) {
                    Tips.showToastDailog(MeetingRoomActivity.this, getString(R.string.common_json_parse_error));
                }
            }

            @Override
            public void onErrorResponse() {
                // A transport error also stops the timer, but the screen stays open and polling
                // continues.
                MeetingTimerUtil.stopTimer();
                Tips.cancelProgressDialog();
                Tips.showToastDailog(MeetingRoomActivity.this, getString(R.string.text_exit_meeting_failed));
            }
        });
    }


    /**
     * 获取会议室状态
     */
    private void roomStatus() {
        //网络断开且提示控件隐藏时显示断网提示
        if (!CheckNetworkUtils.isConnected && showToastTv.getVisibility() == View.GONE) {
            // The network-cut dialog shows only while CheckNetworkUtils reports no connection and
            // the hint view is GONE. Every other case cancels it, so each poll either shows or
            // clears the dialog.
            Tips.showTextDialog(this, getString(R.string.text_no_meeting_info_net_cut));
        } else {
            Tips.cancleTextDialg();
        }
        // Sent whether or not the network is up. Each poll creates a new task and runs it with
        // execute(), not on threadPool.
        new GetRoomStatus(ServerSettting.getServerUrl() + "conf/status.do").execute();
    }

    /**
     * 呼叫客服请求
     */
    private void callService(String partPhone, String roomId) {
        // Posts the phone number and room id to the self-help endpoint. Status 0 in the parsed
        // reply means success; any other status, or any exception while parsing, shows a failure
        // message.
        Tips.showProgressDialog(this, getString(R.string.text_wait_call_service));
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", partPhone);
        map.put("roomId", roomId);
        OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl() + "conf/common/self-help.do", map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                Tips.cancelProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    if (baseResponse.getStatus() == 0) {
                        Tips.showToastDailog(MeetingRoomActivity.this, "呼叫客服成功");
                    } else {
                        Tips.showToastDailog(MeetingRoomActivity.this, "呼叫失败");
                    }
                } catch (Exception e) {
                    Tips.showToastDailog(MeetingRoomActivity.this, MeetingRoomActivity.this.getString(R.string.common_json_parse_error));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                Tips.showToastDailog(MeetingRoomActivity.this, getString(R.string.call_service_failed));
            }
        });
    }

    /**
     * 添加与会人
     */
    private void addPart() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The float-view service is started again on every resume.
        Intent intent = new Intent(MeetingRoomActivity.this, FloatViewService.class);
        startService(intent);
        // The first repeat fires TIME (3000 ms) after resume; bindData already made the initial
        // request.
        mHandler.postDelayed(mRunnable, TIME);  //轮询
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the screen is not in front. removeCallbacks drops every queued run
        // of mRunnable.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration from bindData and stops threadPool from accepting new
        // tasks.
        EventBus.getDefault().unregister(this);
        threadPool.shutdown();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The list as it was when the menu opened; actions apply to these entries.
        final List<PartStatusInfo> mPartList = this.mPartList;
        // Builds the per-entry menu from the captured list. An entry with host status 1 takes the
        // host branch; phone statuses 5 and 1 are handled separately from all the others.
        ShowTipsBuilder showTipsBuilder = new ShowTipsBuilder(this);
        // Anchors the menu on the clicked cell.
        showTipsBuilder.setTarget(view);
        showTipsBuilder.setDelay(1);
        //判断会议室状态显示控制按钮和Toast
        if (mPartList.get(position).getHostStatus() != 1) {
            //不是主持人
            if (mPartList.get(position).getPhoneStatus() == 5) {
                //该与会人不在线，移除显示，呼叫显示
                showTipsBuilder.setRoomDrawIcon1(R.drawable.common_icon_hand_up);
                showTipsBuilder.setButton1("移除");
                showTipsBuilder.setRoomDrawIcon2(R.drawable.common_icon_call);
                showTipsBuilder.setButton2("呼叫");
            } else if (mPartList.get(position).getPhoneStatus() == 1) {
                //该与会人正在连接中，只显示挂断
                showTipsBuilder.setRoomDrawIcon2(R.drawable.common_hand_up_partior);
                showTipsBuilder.setButton2("挂断");
            } else {
                //该与会人不是主持人且正在会议中，显示禁言 挂断 以及更改主持人
                //1.判断是否需要禁言
                if (mPartList.get(position).getMuteStatus() == 0) {
                    //未被禁言,按钮的显示为禁言，点击按钮变为禁言
                    showTipsBuilder.setRoomDrawIcon1(R.drawable.common_icon_unmute);
                    showTipsBuilder.setButton1("禁言");
                } else {
                    //被禁言了,按钮的显示为解禁，点击按钮变为解禁
                    showTipsBuilder.setRoomDrawIcon1(R.drawable.common_icon_mute);
                    showTipsBuilder.setButton1("解禁");
                }
                // Non-host entries in the call get all three buttons. The mute label follows the
                // entry's own mute status, not the room's.
                showTipsBuilder.setRoomDrawIcon2(R.drawable.common_hand_up_partior);
                showTipsBuilder.setButton2("挂断");
                showTipsBuilder.setRoomDrawIcon3(R.drawable.common_icon_host);
                showTipsBuilder.setButton3("变更主持人");
            }
        } else {
            //与会人是主持人
            if (mPartList.get(position).getPhoneStatus() == 5) {
                //主持人不在线，显示呼叫
                showTipsBuilder.setRoomDrawIcon2(R.drawable.common_icon_call);
                showTipsBuilder.setButton2("呼叫");
            } else {
                //主持人在线，此时只能显示挂断
                showTipsBuilder.setRoomDrawIcon2(R.drawable.common_hand_up_partior);
                showTipsBuilder.setButton2("挂断");
            }
        }

        // Participant data comes from the captured list, but every lock check reads mStatusInfo
        // when the button is pressed, which may be a newer poll than the one the menu was built
        // from.
        showTipsBuilder.setCallback(new ShowTipsViewInterface() {
            @Override
            public void gotItClicked(int id) {
                // Button 1 does nothing for the host. For any other entry it first needs entry 0's
                // phone status to be other than 5; otherwise it offers to call the host back.
                if (id == 1) {
                    //当该与会人是主持人 禁言按钮不可使用
                    if (mPartList.get(position).getHostStatus() != 1) {
                        //当主持人在线才允许该选项
                        if (mPartList.get(0).getPhoneStatus() != 5) {
                            // Removing an offline entry is not gated on the lock status, unlike
                            // mute, unmute, call, hang-up and host change. An entry with phone
                            // status 1 fails both tests below and nothing is sent.
                            if (mPartList.get(position).getPhoneStatus() == 5) {
                                //该与会人不在线，移除
                                controlParticipant(ServerSettting.getServerUrl() + "conf/remove-parti.do",
                                        mPartList.get(position).getNumber(), "", "", 0);
                            }
                            //与会人既不离线也不在连接中
                            if (mPartList.get(position).getPhoneStatus() != 5
                                    && mPartList.get(position).getPhoneStatus() != 1) {
                                //会议室未锁定时可以禁言或解禁
                                if (mStatusInfo.getLockStatus() != 2) {
                                    // Mute or unmute is chosen by the entry's own mute status as
                                    // captured when the menu opened.
                                    if (mPartList.get(position).getMuteStatus() == 0) {
                                        //未被禁言
                                        controlParticipant(ServerSettting.getServerUrl() + "conf/muteParticipant.do",
                                                mPartList.get(position).getNumber(), "", "", 1);
                                    } else {
                                        //被禁言了
                                        controlParticipant(ServerSettting.getServerUrl() + "conf/soundParticipant.do",
                                                mPartList.get(position).getNumber(), "", "", 2);
                                    }
                                } else {
                                    Tips.showToastDailog(MeetingRoomActivity.this, "会议室已锁定，不能进行操作");
                                }
                            }
                        } else {
                            //主持人不在线提示
                            Tips.showComfirmDialog(MeetingRoomActivity.this, "", "主持人不在线,是否呼叫?",
                                    "取消", "呼叫", new CustomDialogView.OnBtnClickLister() {
                                        @Override
                                        public void onSubmitClickLister(Dialog dialog) {
                                            dialog.dismiss();
                                            // Recalling the host sends entry 0's number as
                                            // hostPhone with type 13, which in
                                            // controlParticipant's code set means calling the
                                            // host.
                                            controlParticipant(ServerSettting.getServerUrl() + "conf/reCallHost.do",
                                                    "", mPartList.get(0).getNumber(), "", 13);
                                        }

                                        @Override
                                        public void onCancelClickLister(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                } else if (id == 2) {
                    //当主持人在线的时候允许挂断
                    if (mPartList.get(position).getHostStatus() != 1) {
                        // Button 2 for a non-host needs entry 0's phone status other than 5 and a
                        // lock status other than 2. Phone status 5 calls the entry; any other
                        // status, including 1, hangs up.
                        if (mPartList.get(0).getPhoneStatus() != 5) {
                            if (mStatusInfo.getLockStatus() != 2) {
                                if (mPartList.get(position).getPhoneStatus() == 5) {
                                    //该与会人（非主持人）不在线 呼叫
                                    controlParticipant(ServerSettting.getServerUrl() + "conf/callParticipant.do",
                                            mPartList.get(position).getNumber(), "", "", 3);
                                } else {
                                    //与会者为在线状态 挂断
                                    controlParticipant(ServerSettting.getServerUrl() + "conf/hangUp.do",
                                            mPartList.get(position).getNumber(), "", "", 4);
                                }
                            } else {
                                Tips.showToastDailog(MeetingRoomActivity.this, "会议室已锁定，不能进行操作");
                            }
                        } else {
                            //主持人不在线提示
                            Tips.showComfirmDialog(MeetingRoomActivity.this, "", "主持人不在线,是否呼叫?",
                                    "取消", "呼叫", new CustomDialogView.OnBtnClickLister() {
                                        @Override
                                        public void onSubmitClickLister(Dialog dialog) {
                                            dialog.dismiss();
                                            controlParticipant(ServerSettting.getServerUrl() + "conf/reCallHost.do",
                                                    "", mPartList.get(0).getNumber(), "", 13);
                                        }

                                        @Override
                                        public void onCancelClickLister(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    } else {
                        //与会人是主持人，不在线则呼叫，在线则挂断
                        if (mPartList.get(position).getPhoneStatus() == 5) {
                            // The host's own button 2 has no lock or host-online check. It recalls
                            // the host (type 13) when its status is 5 and hangs up (type 14)
                            // otherwise. The number goes as hostPhone for the recall but as
                            // partPhone for the hang-up.
                            controlParticipant(ServerSettting.getServerUrl() + "conf/reCallHost.do",
                                    "", mPartList.get(position).getNumber(), "", 13);
                        } else {
                            controlParticipant(ServerSettting.getServerUrl() + "conf/hangUp.do",
                                    mPartList.get(position).getNumber(), "", "", 14);
                        }
                    }
                } else {
                    //变更主持人
                    if (mPartList.get(0).getPhoneStatus() != 5) {
                        //变更主持人需要判断会议室是否锁定
                        if (mStatusInfo.getLockStatus() != 2) {
                            // The chosen entry's number goes as newHostPhone; type 5 selects the
                            // host-change messages.
                            controlParticipant(ServerSettting.getServerUrl() + "conf/replace-host.do",
                                    "", "", mPartList.get(position).getNumber(), 5);
                        } else {
                            Tips.showToastDailog(MeetingRoomActivity.this, "会议室已锁定，不能进行操作");
                        }
                    } else {
                        Tips.showComfirmDialog(MeetingRoomActivity.this, "", "主持人不在线,是否呼叫?",
                                "取消", "呼叫", new CustomDialogView.OnBtnClickLister() {
                                    @Override
                                    public void onSubmitClickLister(Dialog dialog) {
                                        dialog.dismiss();
                                        controlParticipant(ServerSettting.getServerUrl() + "conf/reCallHost.do",
                                                "", mPartList.get(0).getNumber(), "", 13);
                                    }

                                    @Override
                                    public void onCancelClickLister(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }
            }
        });
        ShowTipsView showTipsView = showTipsBuilder.build();
        // Decides which of the three buttons show; button 2 always does. Example: a non-host with
        // phone status 2 gives true, true, true; a non-host with status 5 gives true, true, false;
        // a host or a status-1 entry gives false, true, false.
        boolean isFirstShow = false, isSecondShow = true, isThridShow = false;
        if (mPartList.get(position).getHostStatus() == 1
                || mPartList.get(position).getPhoneStatus() == 1) {
            isFirstShow = false;
        } else {
            isFirstShow = true;
        }
        if (isFirstShow && mPartList.get(position).getPhoneStatus() != 5) {
            //在线的非主持人可以变更为主持人
            isThridShow = true;
        } else {
            isThridShow = false;
        }
        // The last argument joins the entry's display name, set during the poll, and its number
        // with a colon.
        showTipsView.show(this, isFirstShow, isSecondShow, isThridShow, mPartList.get(position).getName()
                + ":" + mPartList.get(position).getNumber());
    }

    /**
     * @param url
     * @param partPhone    参会人电话
     * @param hostPhone    主持人电话
     * @param newHostPhone 新主持人电话
     * @param handleType   参会人控制方法标识    0移除 1禁言  2解禁   3呼叫 4挂断
     */
    private void controlParticipant(String url, String partPhone, String hostPhone, String newHostPhone, int handleType) {
        // Only non-empty phone values are sent, so each request carries just the keys its call
        // site fills. partPhone is used for remove, mute, unmute, call and both hang-ups,
        // hostPhone for recalling the host, and newHostPhone for a host change.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(hostPhone)) {
            map.put("hostPhone", hostPhone);
        }
        if (!TextUtils.isEmpty(partPhone)) {
            map.put("partPhone", partPhone);
        }
        if (!TextUtils.isEmpty(newHostPhone)) {
            map.put("newHostPhone", newHostPhone);
        }
        //弹出进度条提示操作
        showProgressByType(handleType);
        // The same handleType selects the waiting text above and the success or failure toast in
        // these callbacks.
        VolleyLoader.doPostNoProgress(this, url, map, new VolleyLoader.ResponseLister() {
            @Override
            public void onResponse(JsonObjectParse jsonObjectParse) {
                Tips.cancelProgressDialog();
                try {
                    // The success toast follows a reply with status 0. Any other status, a JSON
                    // error or a transport error changes the message.
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    if (baseResponse.getStatus() == 0) {
                        showSuccessToastByType(handleType);
                    } else {
                        showFailedToastByType(handleType);
                    }
                } catch (JSONException e) {
                    Tips.showToastDailog(MeetingRoomActivity.this, getString(R.string.common_json_parse_error));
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
     * @param handleType 进度条的Type数字和实际处理方法不相关
     */
    private void showProgressByType(int handleType) {
        // Valid codes are 0 to 5, 13 and 14; any other value shows no dialog. Here 13 means
        // calling the host, while 13 in showMeetingHandleProgress means unlocking the room,
        // because the two code sets are separate.
        switch (handleType) {
            case 0:
                Tips.showProgressDialog(this, getString(R.string.text_wait_remove_actor));
                break;
            case 1:
                Tips.showProgressDialog(this, getString(R.string.text_wait_mute_actor));
                break;
            case 2:
                Tips.showProgressDialog(this, getString(R.string.text_wait_dismute_actor));
                break;
            case 3:
                Tips.showProgressDialog(this, getString(R.string.text_wait_call_actor));
                break;
            case 4:
                Tips.showProgressDialog(this, getString(R.string.text_wait_han_up_actor));
                break;
            case 5:
                Tips.showProgressDialog(this, getString(R.string.text_wait_change_compere));
                break;
            case 13:
                Tips.showProgressDialog(this, getString(R.string.text_wait_call_compere));
                break;
            case 14:
                Tips.showProgressDialog(this, getString(R.string.text_wait_han_up_compere));
                break;
        }
    }

    /**
     * @param handleType 操作成功的Toast提醒
     */
    private void showSuccessToastByType(int handleType) {
        // Uses the same codes as showProgressByType; unknown values show nothing.
        switch (handleType) {
            case 0:
                Tips.showToastDailog(this, getString(R.string.text_remove_actor_success));
                break;
            case 1:
                Tips.showToastDailog(this, getString(R.string.text_mute_actor_success));
                break;
            case 2:
                Tips.showToastDailog(this, getString(R.string.text_dismute_actor_success));
                break;
            case 3:
                Tips.showToastDailog(this, getString(R.string.text_call_actor_success));
                break;
            case 4:
                Tips.showToastDailog(this, getString(R.string.text_hang_up_actor_success));
                break;
            case 5:
                Tips.showToastDailog(this, getString(R.string.text_change_compere_success));
                break;
            case 13:
                Tips.showToastDailog(this, getString(R.string.text_call_compere_success));
                break;
            case 14:
                Tips.showToastDailog(this, getString(R.string.text_hang_up_compere_success));
                break;
        }
    }

    /**
     * @param handleType 操作失败的Toast提醒
     */
    private void showFailedToastByType(int handleType) {
        // Same code set again. It is reached both for a non-zero status and for a transport error,
        // and an unknown code shows nothing.
        switch (handleType) {
            case 0:
                Tips.showToastDailog(this, getString(R.string.text_remove_actor_failed));
                break;
            case 1:
                Tips.showToastDailog(this, getString(R.string.text_mute_actor_failed));
                break;
            case 2:
                Tips.showToastDailog(this, getString(R.string.text_dismute_actor_failed));
                break;
            case 3:
                Tips.showToastDailog(this, getString(R.string.text_call_actor_failed));
                break;
            case 4:
                Tips.showToastDailog(this, getString(R.string.text_hang_up_actor_failed));
                break;
            case 5:
                Tips.showToastDailog(this, getString(R.string.text_change_compere_failed));
                break;
            case 13:
                Tips.showToastDailog(this, getString(R.string.text_call_compere_failed));
                break;
            case 14:
                Tips.showToastDailog(this, getString(R.string.text_hang_up_compere_failed));
                break;
        }
    }


    @SuppressWarnings("unused")
    public void updateTime(TimerEvent te) {
        // Ignores null events and empty text. Example: an update time of "05:12" is shown as
        // "(05:12)", and the close label is right-aligned beside it.
        if (te != null && te.getUpdateTime() != null && te.getUpdateTime().length() > 0) {
            closeTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            timeCountTv.setText("(" + te.getUpdateTime() + ")");
            timeCountTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据当前会议状态改变显示控件
     */
    private void changeMeetingState() {
        //1.判断全员禁言
        if (mStatusInfo.getMuteStatus() == 2) {
            // Each state label shows for value 2 and is hidden for 0. Any other value leaves the
            // view as the previous poll set it. INVISIBLE keeps the space reserved, so the layout
            // does not shift.
            shutupTv.setVisibility(View.VISIBLE);
            shutupTv.setText(R.string.meeting_all_shut_up);
            shutupTv.setTextColor(OldToNewUtil.getColor(this, R.color.meeting_room_state_red));
        } else if (mStatusInfo.getMuteStatus() == 0) {
            shutupTv.setVisibility(View.INVISIBLE);
        }
        //2.判断录音
        if (mStatusInfo.getRecordStatus() == 2) {
            recordTv.setVisibility(View.VISIBLE);
            recordTv.setText(R.string.meeting_now_record);
            recordTv.setTextColor(OldToNewUtil.getColor(this, R.color.meeting_room_state_green));
        } else if (mStatusInfo.getRecordStatus() == 0) {
            recordTv.setVisibility(View.INVISIBLE);
        }
        //3.判断锁定
        if (mStatusInfo.getLockStatus() == 2) {
            lockTv.setVisibility(View.VISIBLE);
            lockTv.setText(R.string.meeting_locked);
            lockTv.setTextColor(OldToNewUtil.getColor(this, R.color.meeting_room_state_red));
        } else if (mStatusInfo.getLockStatus() == 0) {
            lockTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 内存资源销毁
     */
    private void freeMemory() {
        CharacterParser.getInstance().clear();
    }

    /**
     * One-shot status request. roomStatus creates a new instance for every poll.
     */
    class GetRoomStatus extends MelderiaBasicTask<MeetingStatusInfo> {
        private String url;

        public GetRoomStatus(String url) {
            this.url = url;
        }

        @Override
        public void onPostExecuteStart(MeetingStatusInfo result) {
        }

        @Override
        public void onPostExecuteSuccess(MeetingStatusInfo result) {
            // Each poll replaces both mStatusInfo and mPartList with fresh objects. A participant
            // menu opened before this keeps the list it was opened with.
            mStatusInfo = result;
            // Called on every successful poll with the server's begin and current times, which
            // also restarts the timer after a failed close.
            MeetingTimerUtil.startTimer(mStatusInfo.getBeginTime(), mStatusInfo.getCurTime());
            // A null part list becomes an empty list, so the loops below and the adapter always
            // get a list.
            mPartList = null != mStatusInfo.getPartList() ? mStatusInfo.getPartList() : new ArrayList<PartStatusInfo>();
            //更新状态图标
            changeMeetingState();
            // Loads all local contacts to turn numbers into display names. A null or empty result
            // labels every entry "临时".
            List<ContactListInfo> contactList = SqlFactory.getInstance(MeetingRoomActivity.this)
                    .queryContact("", "");

            if (contactList != null && contactList.size() > 0) {
                for (int j = 0; j < mPartList.size(); j++) {
                    // The entry matching the bound phone is always labelled "我", ahead of any
                    // contact name.
                    if (mPartList.get(j).getNumber().equals(ShareUtils.getSingleData(MeetingRoomActivity.this, "BIND_PHONE"))) {
                        mPartList.get(j).setName("我");
                    } else {
                        for (int i = 0; i < contactList.size(); i++) {
                            // Example: with contacts [A, B] and an entry matching B, index 0 sets
                            // "临时", then index 1 overwrites it with B's name and breaks. With no
                            // match, every pass sets "临时", so that label remains.
                            if (contactList.get(i).getPhone().equals(mPartList.get(j).getNumber())) {
                                mPartList.get(j).setName(contactList.get(i).getName());
                                break;
                            }

                            mPartList.get(j).setName("临时");
                        }
                    }

                }
            } else {
                for (int i = 0; i < mPartList.size(); i++) {
                    mPartList.get(i).setName("临时");
                }
            }
            // The adapter was built with the first list, so the new list is handed over here.
            mAdapter.notifyListView(mPartList);
        }

        @Override
        public void onPostExecuteFilure(MeetingStatusInfo result) {
            // Failures show the description carried in the returned status object.
            Tips.showToastDailog(MeetingRoomActivity.this, result.getDesc());
        }

        @Override
        public void onPostExecuteFinish(MeetingStatusInfo result) {

        }

        @Override
        public void onTimeOut() {

        }

        @Override
        protected MeetingStatusInfo doInBackground(String... strings) {
            // Sends no request parameters.
            return NetMeetingFactory.getNetMeetingApi().parseStatusResponse(url, null);
        }

    }

    /**
     * 对会议室的相关操作 包括 禁言 录音 锁定 和他们的反操作
     */
    class UserOperateTask extends MelderiaBasicTask<BaseResponse> {
        /**
         * Endpoint for one room-wide action; a new task is built for each action.
         */
        private String url;

        public UserOperateTask(String url) {
            this.url = url;
        }

        @Override
        public void onPostExecuteStart(BaseResponse result) {
            // Closes the waiting dialog opened by showMeetingHandleProgress.
            Tips.cancelProgressDialog();
        }

        @Override
        public void onPostExecuteSuccess(BaseResponse result) {
            // Both outcomes show the server's description. The state labels and menu labels change
            // only after the next poll updates mStatusInfo.
            Tips.showToastDailog(MeetingRoomActivity.this, result.getDesc());
        }

        @Override
        public void onPostExecuteFilure(BaseResponse result) {
            Tips.showToastDailog(MeetingRoomActivity.this, result.getDesc());
        }

        @Override
        public void onPostExecuteFinish(BaseResponse result) {
        }

        @Override
        public void onTimeOut() {

        }

        @Override
        protected BaseResponse doInBackground(String... strings) {
            // Sent with no parameters, like the status request.
            return NetMeetingFactory.getNetMeetingApi().baseResponse(url, null);
        }


    }
}
