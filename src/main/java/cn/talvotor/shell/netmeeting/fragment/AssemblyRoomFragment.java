/*
 * Shows a live meeting room: a grid of participants kept current by polling the conference-status
 * endpoint, plus buttons to leave, to call customer service and to mute or unmute oneself.
 * bindData sends the first poll, and each later poll comes from a delayed handler message 1000,
 * posted either by the task's finish callback or by roomStatus itself while offline. The loop runs
 * until onDestroy removes the pending message and nulls mHandler. The phone number stored under
 * "BIND_PHONE" identifies the current user in each poll, mute request, service call and quit
 * request. mIsMute is refreshed by every successful poll and flipped by every successful mute
 * request.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.MeetingRoomAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.MeetingStatusInfo;
import cn.talvotor.shell.netmeeting.pojo.PartStatusInfo;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.NetMeetingFactory;
import cn.talvotor.shell.netmeeting.task.MelderiaBasicTask;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.CheckNetworkUtils;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AssemblyRoomFragment extends MeetingBaseFragment implements
        View.OnClickListener {
    /**
     * Replaced wholesale by each successful poll rather than edited in place; the adapter gets the
     * new list through notifyListView, and onClick treats index 0 as the host.
     */
    private List<PartStatusInfo> mPartList = new ArrayList<PartStatusInfo>();
    private MeetingStatusInfo mStatusInfo = new MeetingStatusInfo();
    private MeetingRoomAdapter mAdapter;
    private Button mQuitBtn;
    private ImageView mCallService;
    private ImageView mMuteSelf;
    private GridView mPartView;
    /**
     * Read from the "roomid" argument and sent as "roomId" in every request this fragment makes.
     */
    private String mRoomId = "";
    /**
     * True when the last poll reported a nonzero mute status for the user, or after a successful
     * mute request; it picks both the endpoint and the messages used for the next mute tap.
     */
    private boolean mIsMute = false;
    /**
     * Delay in milliseconds from the end of one poll, or an offline check, to the next one, so the
     * real interval is request time plus one second.
     */
    private static final int TIME = 1000;

    /**
     * The key "roomid" must match the one initBundle reads.
     */
    public static AssemblyRoomFragment newInstace(String roomId) {
        AssemblyRoomFragment arf = new AssemblyRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomid", roomId);
        arf.setArguments(bundle);
        return arf;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mRoomId = bundle.getString("roomid");
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_assembly_room, null);
        mQuitBtn = (Button) view
                .findViewById(R.id.assembly_quit_meeting);
        mCallService = (ImageView) view
                .findViewById(R.id.assembly_call_service);
        mMuteSelf = (ImageView) view.findViewById(R.id.assembly_mute_myself);
        mPartView = (GridView) view
                .findViewById(R.id.assembly_part);

        mCallService.setOnClickListener(this);
        mMuteSelf.setOnClickListener(this);
        mQuitBtn.setOnClickListener(this);
        // The top bar is hidden, so leaving goes through the quit button or makeBack.
        super.setTopViewVisible(false);
        return view;
    }

    @Override
    protected void bindData() {
        // The adapter starts on the empty initial list; later lists arrive through notifyListView,
        // not through this reference.
        mAdapter = new MeetingRoomAdapter(mPartList, getActivity());
        mPartView.setAdapter(mAdapter);
        // First poll only; every later one is started by handler message 1000.
        roomStatus(ServerSettting.getServerUrl() + "conf/common/get-conf-status.do",
                mRoomId);
    }

    private void roomStatus(String url, String roomId) {
        // While offline no task is started, so onPostExecuteFinish does not run; the next poll is
        // scheduled here instead. The connection state is read afresh first.
        CheckNetworkUtils.getInstance(getActivity().getApplicationContext()).isNetworkConnected();
        if (!CheckNetworkUtils.isConnected) {
            Tips.showTextDialog(getActivity(),
                    getString(R.string.text_no_meeting_info_net_cut));
            if (mHandler != null) {
                // The null check stops polling once onDestroy has nulled the handler.
                mHandler.sendEmptyMessageDelayed(1000, TIME);
            }
        } else {
            // Clears the offline dialog as soon as a poll finds the network back.
            Tips.cancleTextDialg();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("roomId", roomId);
            // A new task is made per poll, and the next poll is scheduled only from this task's
            // onPostExecuteFinish.
            new AssemblyRoomTask(url, map).execute();
        }
    }

    /**
     * Fetches the meeting status off the main thread, with the url and params fixed at
     * construction, and applies the result in the fragment's callbacks.
     */
    class AssemblyRoomTask extends MelderiaBasicTask<MeetingStatusInfo> {
        private String url;
        private Map<String, String> params;

        public AssemblyRoomTask(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
        }

        @Override
        public void onPostExecuteStart(MeetingStatusInfo result) {
            finishActivity(getActivity());
        }

        @Override
        public void onPostExecuteSuccess(MeetingStatusInfo result) {
            mStatusInfo = result;

            // A null participant list becomes empty, which leaves isInRoom false and closes the
            // activity below.
            mPartList = null != mStatusInfo.getPartList() ? mStatusInfo
                    .getPartList() : new ArrayList<PartStatusInfo>();

            // Only the first entry whose number equals the stored phone is renamed "我"; the stored
            // value is read again on each pass.
            for (int j = 0; j < mPartList.size(); j++) {
                if (mPartList.get(j).getNumber()
                        .equals(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"))) {
                    mPartList.get(j).setName("我");
                    break;
                }
            }
            boolean isInRoom = false;
            // There is no break, so if several entries match, the last one sets mIsMute; for
            // example a muteStatus of 2 gives true and 0 gives false.
            for (int i = 0; i < mPartList.size(); i++) {
                if (mPartList.get(i).getNumber()
                        .equals(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"))) {
                    isInRoom = true;
                    mIsMute = mPartList.get(i).getMuteStatus() != 0 ? true : false;
                }
            }

            // If the stored phone is not among the participants, the activity is closed and
            // polling ends with the fragment.
            if (isInRoom) {
                mAdapter.notifyListView(mPartList);
            } else {
                finishActivity(getActivity());
            }
        }

        @Override
        public void onPostExecuteFilure(MeetingStatusInfo result) {
            // Shows the server's own description text for a failed status request.
            Tips.showToastDailog(getActivity(),
                    result.getDesc());
        }

        @Override
        public void onPostExecuteFinish(MeetingStatusInfo result) {
            // Runs after success and failure alike, so polling continues whatever the outcome.
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(1000, TIME);
            }
        }

        @Override
        public void onTimeOut() {
        }

        @Override
        protected MeetingStatusInfo doInBackground(String... arg0) {
            return NetMeetingFactory.getNetMeetingApi().parseStatusResponse(url, params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assembly_quit_meeting:
                // Leaving needs confirmation; only the submit button sends the self-close request.
                Tips.showComfirmDialog(getActivity(),
                        getString(R.string.make_sure_quit_meeting),
                        new CustomDialogView.OnBtnClickLister() {
                            @Override
                            public void onSubmitClickLister(Dialog dialog) {
                                dialog.dismiss();
                                quitMeeting(ServerSettting.getServerUrl() + "conf/common/self-close.do");
                            }

                            @Override
                            public void onCancelClickLister(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.assembly_call_service:
                // Same confirm-then-request pattern, posting to the self-help endpoint.
                Tips.showComfirmDialog(getActivity(),"是否呼叫客服?",
                        new CustomDialogView.OnBtnClickLister() {
                            @Override
                            public void onSubmitClickLister(Dialog dialog) {
                                dialog.dismiss();
                                callService(ServerSettting.getServerUrl() + "conf/common/self-help.do");
                            }

                            @Override
                            public void onCancelClickLister(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.assembly_mute_myself:
                // The first participant is taken as the host, who may not mute or unmute themself;
                // that case gets a toast instead of a request. This needs at least one loaded
                // participant, so nothing is done before one has loaded. The break inside the if
                // leaves the whole switch.
                if (mPartList.isEmpty()) {
                    break;
                }
                // The current flag picks the direction: muted users get the unmute endpoint,
                // others the mute endpoint, and the host check runs in both branches.
                if (mIsMute) {
                    if (mPartList.get(0).getNumber()
                            .equals(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"))) {
                        Tips.showToastDailog(getActivity(), "主持人不可自我禁言或者自我解禁");
                        break;
                    }
                    muteSelf(ServerSettting.getServerUrl() + "conf/common/self-unMute.do");
                } else {
                    if (mPartList.get(0).getNumber()
                            .equals(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"))) {
                        Tips.showToastDailog(getActivity(), "主持人不可自我禁言或者自我解禁");
                        break;
                    }
                    muteSelf(ServerSettting.getServerUrl() + "conf/common/slef-mute.do");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any response closes the activity without parsing the body; only a network error keeps the
     * user in the room with a toast.
     */
    private void quitMeeting(String url) {
        Tips.showProgressDialog(getActivity(), "正在退出会议");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("partPhone",
                ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
        map.put("roomId", mRoomId);

        VolleyLoader.doPostNoProgress(getActivity(), url,
                map, new VolleyLoader.ResponseLister() {
                    @Override
                    public void onResponse(JsonObjectParse jsonObjectParse) {
                        Tips.cancelProgressDialog();
                        finishActivity(getActivity());
                    }

                    @Override
                    public void onErrorResponse() {
                        Tips.cancelProgressDialog();
                        Tips.showToastDailog(getActivity(),
                                getString(R.string.text_exit_meeting_failed));
                    }
                });
    }

    /**
     * Sends the stored number under "phone", not "partPhone". A status of 0 gives the success
     * toast, any other status the failure toast, and a parse error its own toast.
     */
    private void callService(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone",
                ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
        map.put("roomId", mRoomId);
        Tips.showProgressDialog(getActivity(), getString(R.string.text_wait_call_service));
        VolleyLoader.doPostNoProgress(getActivity(),
                url, map,
                new VolleyLoader.ResponseLister() {
                    @Override
                    public void onResponse(JsonObjectParse jsonObjectParse) {
                        Tips.cancelProgressDialog();
                        try {
                            BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                            if (baseResponse.getStatus() == 0) {
                                Tips.showToastDailog(
                                        getActivity(),
                                        "呼叫客服成功");
                            } else {
                                Tips.showToastDailog(
                                        getActivity(),
                                        "呼叫客服失败");
                            }
                        } catch (JSONException e) {
                            Tips.showToastDailog(getActivity(),
                                    getString(R.string.common_json_parse_error));
                        }
                    }

                    @Override
                    public void onErrorResponse() {
                        Tips.cancelProgressDialog();
                        Tips.showToastDailog(getActivity(),
                                getString(R.string.call_service_failed));
                    }
                });
    }

    /**
     * The caller chose the endpoint from mIsMute, so the progress text here is chosen from the
     * same unchanged flag.
     */
    private void muteSelf(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("partPhone",
                ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
        map.put("roomId", mRoomId);
        if (!mIsMute) {
            Tips.showProgressDialog(getActivity(), getString(R.string.text_wait_mute_self));
        } else {
            Tips.showProgressDialog(getActivity(), getString(R.string.text_wait_dismute_self));
        }

        VolleyLoader.doPostNoProgress(getActivity(),
                url, map,
                new VolleyLoader.ResponseLister() {
                    @Override
                    public void onResponse(JsonObjectParse jsonObjectParse) {
                        Tips.cancelProgressDialog();
                        try {
                            BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                            // Status 0 means success: the toast names the action just done, then
                            // the flag is flipped. For example, with mIsMute false a successful
                            // request shows "自我禁言成功" and sets it to true.
                            if (baseResponse.getStatus() == 0) {
                                if (mIsMute) {
                                    Tips.showToastDailog(
                                            getActivity(),
                                            "自我解禁成功");
                                } else {
                                    Tips.showToastDailog(
                                            getActivity(),
                                            "自我禁言成功");
                                }
                                // Flipping locally lets the next tap go the other way at once; the
                                // next poll may overwrite it from the server's mute status.
                                mIsMute = !mIsMute;
                            } else {
                                if (mIsMute) {
                                    Tips.showToastDailog(
                                            getActivity(),
                                            "自我解禁失败");
                                } else {
                                    Tips.showToastDailog(
                                            getActivity(),
                                            "自我禁言失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Tips.showToastDailog(getActivity(),
                                    getString(R.string.common_json_parse_error));
                        }
                    }

                    @Override
                    public void onErrorResponse() {
                        Tips.cancelProgressDialog();
                        // The flag is unchanged on a network error, so the message names the
                        // action that was attempted.
                        if (!mIsMute) {
                            Tips.showToastDailog(getActivity(),
                                    "自我禁言失败，请检查网络后重试");
                        } else {
                            Tips.showToastDailog(getActivity(),
                                    "自我解禁失败，请检查网络后重试");
                        }
                    }
                });
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removes the queued poll, and nulling the handler keeps an in-flight task's finish
        // callback and the offline branch from queuing another.
        if (mHandler != null) {
            if (mHandler.hasMessages(1000)) {
                mHandler.removeMessages(1000);
            }
        }
        mHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean makeBack() {
        // Back is routed through the quit button, so it shows the same leave confirmation.
        mQuitBtn.performClick();
        return true;
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * the fragment; message 1000 starts the next poll.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    roomStatus(ServerSettting.getServerUrl() + "conf/common/get-conf-status.do",
                            mRoomId);
                    break;
                default:
                    break;
            }
        }
    };
}
