/*
 * Lets a user type a meeting pass code and join in one of two ways: the server calls the user's
 * bound phone, or the phone dials an access number with the code appended. The tab view sets
 * isCallAuto, and the join button passes it to JoinMeeting, which either posts to the server
 * through callMyPhone or starts an ACTION_CALL intent once CALL_PHONE is granted. In the call-back
 * path a PhoneStateListener writes the latest call state into mPhoneStatus, and a 30-second timer
 * reads it; an off-hook state leads to getRoomNo, which opens MeetingActivity. The
 * "wait_call_my_phone" preference is "1" while waiting, and most outcomes after that set it back
 * to "0".
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.MoreMeetingNoInfo;
import cn.talvotor.shell.netmeeting.pojo.RoomIdInfo;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.SoftInputUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.CustomTabView;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Screen for joining a meeting by pass code; mPostion decides whether it acts as a top-level tab
 * or a pushed page.
 */
public class JoinMeetingFragment extends MeetingBaseFragment implements View.OnClickListener {

    private CustomTabView mTabView = null;
    /**
     * False means the server calls the user (left tab), true means the user dials the access
     * number (right tab); the default matches the left tab.
     */
    private boolean isCallAuto = false;

    private Button mJoinBtn;

    private CustomCleanEditView mPartCodeView;

    /**
     * Holds companyName and comboType, which are joined into the preference key that stores the
     * chosen access-number name.
     */
    private Map<String, String> loginInfo;

    /**
     * Set only by exPhoneCallListener (1 idle, 2 off-hook, 3 ringing) and read by the timer's UI
     * runnable; it stays 0 until the first state callback, and 0 matches none of the runnable's
     * branches.
     */
    private int mPhoneStatus = 0;

    /**
     * Holds hostCode and partCode, which underAccount compares with the typed code.
     */
    private Map<String, String> mLoginMap;

    /**
     * 0 means the fragment is a top-level tab: the back arrow is hidden, makeBack returns false
     * and settings open through MeetingActivity; any other value means it lives inside the
     * activity_no_login container.
     */
    private int mPostion = 0;


    /**
     * Stores the position under "position" so initBundle can read it back when the fragment is
     * created.
     */
    public static JoinMeetingFragment newInstace(int postin) {
        JoinMeetingFragment fct = new JoinMeetingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", postin);
        fct.setArguments(bundle);
        return fct;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // getInt returns 0 when the key is absent, so a fragment built without newInstace behaves
        // as a top-level tab.
        mPostion = bundle.getInt("position");
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_join_meeting, null);

        mTabView = (CustomTabView) view.findViewById(R.id.common_tabview);

        mPartCodeView = (CustomCleanEditView) view.findViewById(R.id.input_part_password);

        mJoinBtn = (Button) view.findViewById(R.id.join_meeting_btn);

        return view;
    }

    @Override
    protected void bindData() {

        super.setTitle(getString(R.string.tab_join_meeting));

        // Read once here, so underAccount only sees login codes saved before this fragment bound
        // its data.
        mLoginMap = LoginSetting.getLoginInfo(getActivity(), "hostCode", "partCode");

        mTopView.getRightLayout().setOnClickListener(this);

        // A top-level tab has nowhere to go back to, so only a pushed page gets a left-arrow
        // listener.
        if (mPostion == 0) {
            super.setLeftLayoutGone();
        } else {
            mTopView.getLeftLayout().setOnClickListener(this);
        }
        mJoinBtn.setOnClickListener(this);

        loginInfo = LoginSetting.getLoginInfo(getActivity(), "companyName", "comboType");

        mTabView.setButtonTitle(getString(R.string.tabview_call_phone), getString(R.string.tabview_call_auto), new CustomTabView.CommonTabClickLister() {
            @Override
            public void onCommonClickLister(int viewId) {
                switch (viewId) {
                    case R.id.left_tab_button:
                        isCallAuto = false;
                        break;
                    case R.id.right_tab_button:

                        isCallAuto = true;

                        // TIPS is "1" only after the user ticked the checkbox in the tip dialog;
                        // then no prompt appears and the keyboard opens on the code field instead.
                        if (ShareUtils.getSingleData(getActivity(), "TIPS") != null && "1".equals(ShareUtils.getSingleData(getActivity(), "TIPS"))) {

                            SoftInputUtils.displaySoftKeyForView(getActivity(), mPartCodeView);

                        } else {

                            // The key is companyName + "access_number" + comboType, e.g. "A" and
                            // "B" give "Aaccess_numberB". The loop takes the value of the first
                            // entry whose name matches; if the list has entries but none match,
                            // phoneNo stays empty, and only a null or empty list uses the default
                            // number.
                            String accessNumber =
                                    ShareUtils.getSingleData(getActivity(), loginInfo.get("companyName") + "access_number" + loginInfo.get("comboType"));
                            String phoneNo = "";
                            if (WiseApplication.getNumberList() != null && !WiseApplication.getNumberList().isEmpty()) {
                                for (MoreMeetingNoInfo info : WiseApplication.getNumberList()) {
                                    if (info.getNumberName().equals(accessNumber)) {
                                        phoneNo = info.getNumberValue();
                                        break;
                                    }
                                }
                            } else {
                                phoneNo = "4000 000 000";
                            }
                            // The resource string is formatted with the resolved number, so the
                            // user sees which number the right tab will dial.
                            showTip(String.format(getString(R.string.phone_no_select), phoneNo));
                        }
                        break;
                }
            }
        });
    }

    /**
     * The submit button opens access-number selection: through MeetingActivity with code 10 for a
     * tab, or by swapping MoreMeetingNoFragment into the container for a pushed page; cancel only
     * dismisses.
     */
    private void showTip(String msg) {
        Tips.showConfirmDialogWithTips(getActivity(), "", msg, getString(R.string.common_dialog_confirm), getString(R.string.activity_setting), new CustomDialogView.OnBtnClickLister() {
            @Override
            public void onSubmitClickLister(Dialog dialog) {
                if (mPostion == 0) {
                    MeetingActivity.showMeetingNoLogin(getActivity(), 10);
                } else {
                    replace(R.id.activity_no_login, new MoreMeetingNoFragment());
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClickLister(Dialog dialog) {
                dialog.dismiss();
            }
        }, new CustomDialogView.OnTipShowClickLister() {
            @Override
            public void onTipLister(ImageView imageView) {
                // Any TIPS value other than "1", including none saved yet, counts as unticked, so
                // the first tap ticks the box and stores "1".
                if ("1".equals(ShareUtils.getSingleData(getActivity(), "TIPS"))) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_select));
                    ShareUtils.saveSingleData(getActivity(), "TIPS", "0");
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.common_icon_select_focus));
                    ShareUtils.saveSingleData(getActivity(), "TIPS", "1");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // The slide-out animation is set right after finishing so it replaces the default
                // exit transition.
                finishActivity(getActivity());
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.join_meeting_btn:
                JoinMeeting(isCallAuto);
                break;
        }
    }

    /**
     * An empty or all-space code stops here with a toast, so neither the call nor the analytics
     * event happens.
     */
    private void JoinMeeting(boolean isAuto) {

        final String partCode = mPartCodeView.getText().toString().trim();

        if (TextUtils.isEmpty(partCode)) {
            Tips.showToastDailog(getActivity(), "参会密码不能为空");
        } else {
            if (!isAuto) {
                Tips.showToastDailog(getActivity(), "请注意接听021-00000000来电");
                // The toast names the number the server's call will come from, shown before the
                // request is even sent.
                callMyPhone(ServerSettting.getServerUrl() + "conf/common/joinConference.do", partCode);
            } else {

                // Same lookup as in the tab listener: the stored access-number name is matched
                // against the application's number list, with the default number when that list is
                // null or empty.
                String accessNumber =
                        ShareUtils.getSingleData(getActivity(), loginInfo.get("companyName") + "access_number" + loginInfo.get("comboType"));
                String phoneNo = "";
                if (WiseApplication.getNumberList() != null && !WiseApplication.getNumberList().isEmpty()) {
                    for (MoreMeetingNoInfo info : WiseApplication.getNumberList()) {
                        if (info.getNumberName().equals(accessNumber)) {
                            phoneNo = info.getNumberValue();
                            break;
                        }
                    }
                } else {
                    phoneNo = "4000 000 000";
                }

                // The anonymous listener can capture only effectively final locals, so phoneNo is
                // copied once the loop has finished.
                final String finalPhoneNo = phoneNo;
                // The call is placed only inside getPermission, so nothing is dialed unless
                // CALL_PHONE is available.
                PermissionUtil.checkOrRequestPermission(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, false, new PermissionUtil.RequestPermissionListener() {
                    @Override
                    public void getPermission() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        // dial the access number, pause, then send the pass code followed by '#'
                        intent.setData(Uri.parse("tel:" + finalPhoneNo.replaceAll("-", "").replaceAll(" ", "") + ",,," + partCode + "%23"));
                        getActivity().startActivity(intent);
                    }
                });
            }

            // Logged for both paths as soon as a non-empty code is submitted, before any call
            // outcome is known.
            MobclickAgent.onEvent(getActivity(), "bainaohui_join_meeting");

        }
    }

    /**
     * Sends the bound phone from "BIND_PHONE" and the pass code. The progress dialog opened here
     * is closed in each failure branch, or later by getRoomNo.
     */
    private void callMyPhone(final String url, final String passCode) {

        Tips.showProgressDialog(getActivity(), getString(R.string.common_progress_call_dialog));

        HashMap<String, String> map = new HashMap<>();
        map.put("phone", ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
        map.put("passCode", passCode);

        OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                    final BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    // Status 0 means the server accepted the request; anything else shows the
                    // server's description instead.
                    if (baseResponse.getStatus() == 0) {
                        final TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        final exPhoneCallListener callListener = new exPhoneCallListener();
                        // The listener is registered before the timer starts, so every state
                        // change during the wait overwrites mPhoneStatus and only the last one
                        // counts.
                        tm.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
                        ShareUtils.saveSingleData(getActivity(), "wait_call_my_phone", "1");
                        final Timer timer = new Timer();
                        // after 30 seconds, check the call state recorded by the listener
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's own thread; it unregisters the listener so
                                // later calls no longer change mPhoneStatus, and cancels the
                                // one-shot timer.
                                tm.listen(callListener, PhoneStateListener.LISTEN_NONE);
                                timer.cancel();
                                // After the fragment is detached getActivity can return null, so
                                // the result is dropped.
                                if (isAdded()) {
                                    // Dialogs and toasts must be shown on the main thread, not the
                                    // Timer thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // For example, a call that rang, was answered and is
                                            // still active at 30 seconds leaves 2 and continues to
                                            // getRoomNo; a call that ended gives 1, and one still
                                            // ringing gives 3, both reported as an error.
                                            if (mPhoneStatus == 1) {
                                                Tips.cancelProgressDialog();
                                                Tips.showToastDailog(getActivity(), getString(R.string.tips_join_meeting_call_error));
                                                ShareUtils.saveSingleData(getActivity(), "wait_call_my_phone", "0");
                                            } else if (mPhoneStatus == 2) {
                                                getRoomNo(passCode);
                                            } else if (mPhoneStatus == 3) {
                                                Tips.cancelProgressDialog();
                                                Tips.showToastDailog(getActivity(), getString(R.string.tips_join_meeting_call_error));
                                                ShareUtils.saveSingleData(getActivity(), "wait_call_my_phone", "0");
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        timer.schedule(task, 30 * 1000);
                    } else {
                        Tips.cancelProgressDialog();
                        Tips.showToastDailog(getActivity(), baseResponse.getDesc());
                    }
                } catch (Exception e) {
                    Tips.cancelProgressDialog();
                    Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                Tips.showToastDailog(getActivity(), "入会失败，请检查网络设置后重试。");
            }
        });
    }


    /**
     * Both callbacks close the progress dialog left open by callMyPhone. Apart from the
     * underAccount branch, each outcome sets "wait_call_my_phone" back to "0".
     */
    private void getRoomNo(final String passCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("passCode", passCode);
        OkHttpUtil.postEncodeByGbk2312(ServerSettting.getServerUrl() + "conf/common/get-room-number.do",
                map, new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        Tips.cancelProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                            RoomIdInfo roomIdInfo = jsonObjectParse.parseRoomResponse();
                            if (roomIdInfo.getStatus() == 0) {
                                // When the code is one of the user's own host or participant
                                // codes, code 23 opens without a room id and the waiting flag
                                // stays "1"; otherwise code 26 opens with the returned room id.
                                if (underAccount()) {
                                    MeetingActivity.showMeetingNoLogin(getActivity(), 23);
                                } else {
                                    MeetingActivity.showMeetingNoLogin(getActivity(), 26, roomIdInfo.getRoomId());
                                    ShareUtils.saveSingleData(getActivity(), "wait_call_my_phone", "0");
                                }

                            } else {
                                Tips.showToastDailog(getActivity(), roomIdInfo.getDesc());
                                ShareUtils.saveSingleData(getActivity(), "wait_call_my_phone", "0");
                            }
                        } catch (Exception e) {
                            Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
                            ShareUtils.saveSingleData(getActivity(), "wait_call_my_phone", "0");
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        Tips.cancelProgressDialog();
                        ShareUtils.saveSingleData(getActivity(), "wait_call_my_phone", "0");
                    }
                });
    }

    /**
     * True when the trimmed field text equals either stored code from mLoginMap.
     */
    private boolean underAccount() {
        String partCode = mPartCodeView.getText().toString().trim();
        if (mLoginMap.get("hostCode").equals(partCode) ||
                mLoginMap.get("partCode").equals(partCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing but turn each call state into the number that the timer task later reads.
     */
    public class exPhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    mPhoneStatus = 1;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    mPhoneStatus = 2;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    mPhoneStatus = 3;
                    break;
            }
            // The super call runs after the state has been recorded.
            super.onCallStateChanged(state, incomingNumber);
        }
    }


    /**
     * Returning false at position 0 lets the caller handle back itself; otherwise the left
     * layout's click listener (set in bindData) finishes the activity with the slide animation,
     * and true marks the back press as handled.
     */
    @Override
    public boolean makeBack() {
        if (mPostion == 0) {
            return false;
        } else {
            mTopView.getLeftLayout().performClick();
            return true;
        }
    }
}
