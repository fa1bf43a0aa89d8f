/*
 * A one-to-one audio or video call screen built on the NetEase NIM SDK. Two static launchers start
 * it: the outgoing one first asks for the microphone (and the camera for video) and starts the
 * screen from the grant callback, while the incoming one starts it at once with the call's
 * AVChatData. Both clear the static needFinish flag, which onCreate checks together with the
 * intent's source to decide whether to build the UI or to finish and bring another screen forward;
 * onDestroy sets the flag again. Call logic lives in NetPhonePresenter, which gets this activity
 * as its view. The activity caches values from StatusObservable and passes them to
 * FloatWindowService when the call is minimised or the screen stops, and its lifecycle callbacks
 * set shared flags on the AVChatProfile singleton.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import cn.talvotor.shell.skt.utils.ViewUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.MainGroupNewActivity;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.netease.NetPhonePresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObejct;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObservable;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.INetPhoneView;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatNotification;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatProfile;
import cn.talvotor.shell.unicomcenter.utils.netease.av.CallStateEnum;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.window.FloatWindowService;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.melderia.melderia_lib_v1.app.ActivityManager;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 点对点通话界面：视频接听界面（点对点）
 */
public class ImP2PNetPhoneActivity extends Activity implements INetPhoneView,Observer {

    private String mSessionId;

    private boolean mIsAudio;
    private int state;

    private boolean mIsInComingCall = false;// is incoming call or outgoing call
    private boolean hasOnPause = false;
    /**
     * Static, so all instances share it. It starts true, so a launch that does not go through
     * showP2PNetPhone finishes in onCreate; onDestroy sets it back to true.
     */
    private static boolean needFinish = true;// 若没有权限，finish activity

    public static final String INTENT_ACTION_AVCHAT = "INTENT_ACTION_AVCHAT";
    /**
     * Values of the "source" extra read by checkSource. A missing extra falls back to
     * FROM_UNKNOWN, which makes checkSource return false.
     */
    public static final int FROM_BROADCASTRECEIVER = 0;     // 点击新消息来源于 消息状态栏提醒
    public static final int FROM_INTERNAL = 1; // 来源于 APP 内部触发
    public static final int FROM_UNKNOWN = -1;

    private NetPhonePresenter mNetPhonePresenter;

    private View root;
    public static final String ACTION_UPDATEUI = "action.updateUI";

    private AVChatData avChatData;
    /**
     * audioStauts, baseLine and account are copied from StatusObservable notifications in update()
     * and sent as the "status", "baseline" and "account" extras to FloatWindowService.
     */
    private int audioStauts = 0;
    private long baseLine = 0;
    private boolean isAudio;
    private String account;
    /**
     * Set in onDestroy so that activeCallingNotifier no longer posts the in-call notification.
     */
    private boolean isUserFinish = false;
    private Vibrator vibrator = null;
    private AVChatNotification notifier;
    private boolean premissonDialogisShow = false;

    // constant
    private static final String KEY_IN_CALLING = "KEY_IN_CALLING";
    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    private static final String KEY_CALL_CONFIG = "KEY_CALL_CONFIG";
    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    private static final String KEY_SOURCE = "source";

    //启动对话界面
    public static void showP2PNetPhone(final Context context, final String sessionId, final int callType, final int source) {

        // Runs only once the permissions are granted. It clears needFinish and marks the intent as
        // not in calling, so onCreate treats the call as outgoing.
        PermissionUtil.RequestPermissionListener requestPermissionListener = new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                needFinish = false;
                Intent in = new Intent();
                in.setClass(context, ImP2PNetPhoneActivity.class);
                in.putExtra(KEY_ACCOUNT, sessionId);
                in.putExtra(KEY_IN_CALLING, false);
                in.putExtra(KEY_CALL_TYPE, callType);
                in.putExtra(KEY_SOURCE, source);
                context.startActivity(in);
            }
        };

        // An audio call needs only the microphone; any other call type also asks for the camera.
        // The context must be an Activity, or the cast throws.
        if (callType == AVChatType.AUDIO.getValue()) {
            PermissionUtil.checkOrRequestPermission((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO},
                    false, requestPermissionListener);

        } else {
            PermissionUtil.checkOrRequestPermission((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA},
                    false, requestPermissionListener);
        }
    }

    //启动对话界面
    public static void showP2PNetPhone(final Context context, final AVChatData config, int source) {

        // 来电，直接打开通话界面
        needFinish = false;
        // NEW_TASK lets a non-Activity context, such as a receiver, start the screen. No
        // permission is asked here; parseIncomingIntent asks for it after launch.
        Intent intent = new Intent();
        intent.setClass(context, ImP2PNetPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_CALL_CONFIG, config);
        intent.putExtra(KEY_IN_CALLING, true);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);

        // Stores the caller's account under "inUser" in the shared profile.
        HashMap<String, String> roomContact = new HashMap<>();
        roomContact.put("inUser", config.getAccount());
        AVChatProfile.getInstance().setRoomCotact(roomContact);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.inject(this);

        // checkSource also fills mSessionId, state and avChatData, so it must run before BindData.
        // If needFinish is true, the && means checkSource never runs.
        if (!needFinish && checkSource()) {
            root = LayoutInflater.from(this).inflate(R.layout.im_p2p_net_phone_detail, null);
            setContentView(root);
            // 是否为来电
            mIsInComingCall = getIntent().getBooleanExtra(KEY_IN_CALLING, false);

            BindData();
            // Called only after BindData, because the presenter is created there.
            mNetPhonePresenter.windowLocked(this);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            mNetPhonePresenter.registerVibrator(vibrator);
        } else {
            // A rejected launch closes itself and brings forward the screen that ActivityManager
            // reports as current, or MainGroupNewActivity if there is none. NEW_TASK is needed
            // because the application context starts it.
            finish();
            if (ActivityManager.getScreenManager().currentActivity() != null) {
                Intent intent = new Intent(this, ActivityManager.getScreenManager().currentActivity().getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            } else {
                Intent intent = new Intent(this, MainGroupNewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);

            }
        }
    }

    private void BindData() {

        // The activity is passed both as the context and as the INetPhoneView. If initiation()
        // returns false, no call is started and no observer, receiver or notifier is set up.
        mNetPhonePresenter = new NetPhonePresenter(this, root, this);
        if (mNetPhonePresenter.initiation()) {
            if (mIsInComingCall) {
                // Incoming calls hand over the parsed AVChatData. Outgoing calls rely on the
                // presenter reading mSessionId and state through the view methods.
                mNetPhonePresenter.inComingCalling(avChatData);
            } else {
                mNetPhonePresenter.outGoingCalling();
            }
            StatusObservable.getInstance().addObserver(this);
            mNetPhonePresenter.registerNetCallObserver(true);//		网络通话观察者
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver,
                    true);
            //注册耳机插拔广播
            registerHeadsetPlugReceiver();
            notifier = AVChatNotification.getInstance(this.getApplicationContext());
            // avChatData is set only for incoming calls, so only they initialise the notifier. For
            // them mSessionId already equals the config's account.
            if (avChatData != null) {
                notifier.init((null != mSessionId) ? mSessionId : avChatData.getAccount(), mNetPhonePresenter);
            }
        }
    }


    private void initBundle() {
        if (!needFinish && checkSource()) {
            // 是否为来电
            mIsInComingCall = getIntent().getBooleanExtra(KEY_IN_CALLING, false);
        } else {
            finish();
        }
    }

    @Override
    public void backToFrontPage() {

    }

    @Override
    public void displayTips(String tips) {
        DialogUtil.showToast(this, tips);
    }

    @Override
    public void displayProgress(String tips) {

    }

    @Override
    public void hiddenProgress() {

    }

    @Override
    public void hanUpSuccess() {

    }

    @Override
    public void HanUpFail() {

    }

    @Override
    public boolean mIsInComingCall() {
        return mIsInComingCall;
    }

    /**
     * Returns the raw AVChatType value taken from the intent, or AUDIO after videoToAudio.
     */
    @Override
    public int AVChatType() {
        return state;
    }

    @Override
    public boolean isAudio() {
        if (AVChatType.typeOfValue(state) == AVChatType.AUDIO) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void uiExit() {
        // Finishes the screen about two seconds later through delayfinish.
        delayfinish(2);
    }

    @Override
    public void narrowInterface() {

        // When the presenter's permission check passes, the call shrinks to a floating window: the
        // task goes to the back, the recorded current screen comes forward, and FloatWindowService
        // starts with the cached status, baseline and account. Otherwise the profile is flagged
        // and the presenter asks for the permission.
        if (mNetPhonePresenter.checkPermission(this)) {
            moveTaskToBack(true);
            if (ActivityManager.getScreenManager().currentActivity() != null) {
                Intent intent = new Intent(this, ActivityManager.getScreenManager().currentActivity().getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getApplication().startActivity(intent);
            }
            mNetPhonePresenter.outPlay();
            Intent floatWindow = new Intent(getApplicationContext(), FloatWindowService.class);
            floatWindow.putExtra("status", audioStauts);
            floatWindow.putExtra("baseline", baseLine);
            floatWindow.putExtra("account", account);
            floatWindow.putExtra("isAudio", StatusObejct.getInstance().isAudio());
            startService(floatWindow);
            AVChatProfile.getInstance().setIsfloatWindowShow(true);
            AVChatProfile.getInstance().setPremissonDialogisShow(false);
        } else {
            AVChatProfile.getInstance().setPremissonDialogisShow(true);
            mNetPhonePresenter.applyPermission(this, AVChatProfile.getInstance().isPremissonDialogisShow());
        }
    }

    @Override
    public void videoToAudio() {

        // Only the local type changes, so isAudio() and AVChatType() report audio from then on.
        state = AVChatType.AUDIO.getValue();
    }



    @Override
    public String getSessionId() {
        return mSessionId;
    }


    // 根据来源解析参数
    private boolean checkSource() {
        boolean ret = false;
        // Example: a FROM_INTERNAL intent with no call-type extra leaves state at -1, which is
        // neither VIDEO nor AUDIO, so the result is false and onCreate finishes.
        // FROM_BROADCASTRECEIVER returns true whatever the call type.
        switch (getIntent().getIntExtra(KEY_SOURCE, FROM_UNKNOWN)) {
            case FROM_BROADCASTRECEIVER:
                parseIncomingIntent();
                ret = true;
                break;
            case FROM_INTERNAL:
                parseOutgoingIntent();
                if (state == AVChatType.VIDEO.getValue() || state == AVChatType.AUDIO.getValue()) {
                    ret = true;
                }
                break;
            default:
                break;
        }
        return ret;
    }

    // 呼出参数解析
    private void parseOutgoingIntent() {
        mSessionId = getIntent().getStringExtra(KEY_ACCOUNT);
        state = getIntent().getIntExtra(KEY_CALL_TYPE, -1);

    }

    // 来电参数初始化
    private void parseIncomingIntent() {
        // The config extra must be present; its chat type and account become state and mSessionId.
        avChatData = (AVChatData) getIntent().getSerializableExtra(KEY_CALL_CONFIG);
        state = avChatData.getChatType().getValue();
        mSessionId = avChatData.getAccount();
        //判断是否有权限
        if (state == AVChatType.AUDIO.getValue()) {
            // A null listener is passed, so the screen goes on without waiting for the user's
            // answer.
            PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.RECORD_AUDIO}, false, null);

        } else {
            PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA},
                    false, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onResume tell a return from the background apart from the first resume.
        hasOnPause = true;
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Posts the ongoing-call notification while the screen is hidden; onResume cancels it.
        this.activeCallingNotifier();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // When the stop comes from the screen turning off, the audio routing, floating window and
        // permission request below are left alone.
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn) {
            mNetPhonePresenter.outPlay();
        }
        if (mNetPhonePresenter.checkPermission(this)) {
            // The floating window opens only if one is not already shown, the call is not in the
            // incoming or outgoing video ringing state, and the screen is on.
            if (!AVChatProfile.getInstance().isfloatWindowShow() &&
                    AVChatProfile.getInstance().getCallStateEnum() != CallStateEnum.INCOMING_VIDEO_CALLING &&
                    AVChatProfile.getInstance().getCallStateEnum() != CallStateEnum.OUTGOING_VIDEO_CALLING && isScreenOn) {
                Intent floatWindow = new Intent(getApplicationContext(), FloatWindowService.class);
                floatWindow.putExtra("status", audioStauts);
                floatWindow.putExtra("baseline", baseLine);
                floatWindow.putExtra("account", account);
                floatWindow.putExtra("isAudio", StatusObejct.getInstance().isAudio());
                startService(floatWindow);
                AVChatProfile.getInstance().setIsfloatWindowShow(true);
            }
            AVChatProfile.getInstance().setPremissonDialogisShow(false);
        } else {
            if (isScreenOn) {
                AVChatProfile.getInstance().setPremissonDialogisShow(true);
                mNetPhonePresenter.applyPermission(this, AVChatProfile.getInstance().isPremissonDialogisShow());
            }
        }
        // Marks the call screen as in the background; onResume clears the flag.
        AVChatProfile.getInstance().setBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //		有没有权限都重开摄像头
        if (hasOnPause) {
            // Video is resumed only after a real pause, whether or not permissions were granted.
            mNetPhonePresenter.resumeVideo();
            hasOnPause = false;
        }
        this.cancelCallingNotifier();

        // Each time the screen comes back, any floating window is stopped and the profile flag is
        // cleared.
        Intent floatWindow = new Intent(getApplicationContext(), FloatWindowService.class);
        stopService(floatWindow);
        AVChatProfile.getInstance().setIsfloatWindowShow(false);
        // The remote view is reset only during an active video call.
        if (AVChatProfile.getInstance().isAVChatting() && AVChatProfile.getInstance().getCallStateEnum() == CallStateEnum.VIDEO) {
            mNetPhonePresenter.resetRemoute();
        }
        AVChatProfile.getInstance().setBack(false);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver,
                false);
        AVChatProfile.getInstance().setAVChatting(false);
        if (mNetPhonePresenter != null) {
            mNetPhonePresenter.registerNetCallObserver(false);
        }
        this.cancelCallingNotifier();
        // Makes the next launch that skips showP2PNetPhone finish at once.
        needFinish = true;
        isUserFinish = true;
        StatusObservable.getInstance().deleteObserver(this);
        // The same receiver was registered for two filters; a single unregister removes both. It
        // throws if BindData never registered it, for example when initiation() failed, and the
        // catch absorbs that.
        try {
            unregisterReceiver(headsetPlugReceiver);
        } catch (Exception e) {

        }
        headsetPlugReceiver = null;
        AVChatProfile.getInstance().setPremissonDialogisShow(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the screen is left only by hanging up or minimising.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof StatusObservable) {
            StatusObservable.NotifyData result = (StatusObservable.NotifyData)data;
            // Each notification type updates one cached value and returns. NEEDTOOPENWINDOW
            // restarts the floating window using the profile's account instead of the cached one.
            if (result.type == StatusObservable.optionType.BASELINE) {
                StatusObejct model = (StatusObejct)result.data;
                baseLine = model.getBaseLine();
                return;
            }
            if (result.type == StatusObservable.optionType.STASUS) {

                StatusObejct model = (StatusObejct)result.data;
                audioStauts = model.getAudiostatus();
                isAudio = model.isAudio();
                return;

            }
            if (result.type == StatusObservable.optionType.VIDEOACCOUNT) {

                StatusObejct model = (StatusObejct)result.data;
                account = model.getAccount();
                return;
            }
            if (result.type == StatusObservable.optionType.NEEDTOOPENWINDOW) { //需要重新打开悬浮窗的情况
                Intent floatWindow = new Intent(getApplicationContext(), FloatWindowService.class);
                floatWindow.putExtra("status", audioStauts);
                floatWindow.putExtra("baseline", baseLine);
                floatWindow.putExtra("account", AVChatProfile.getInstance().getAccount());
                floatWindow.putExtra("isAudio", StatusObejct.getInstance().isAudio());
                startService(floatWindow);
            }
        }
    }

    /**
     * time is in seconds. Example: time 2 gives a 2000 ms timer with 1000 ms ticks that do
     * nothing, then finish() after about two seconds. Setting the float-window flag first makes
     * the onStop check skip opening a floating window while the screen closes. Audio status 2 is
     * pushed through StatusObservable before the hang-up notice.
     */
    public void delayfinish(long time) {

        AVChatProfile.getInstance().setIsfloatWindowShow(true);
        StatusObejct.getInstance().setAudiostatus(2);
        StatusObservable.getInstance().connect(StatusObejct.getInstance());
        StatusObservable.getInstance().HangUp();
        CountDownTimer countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                AVChatProfile.getInstance().setIsfloatWindowShow(true);
                ImP2PNetPhoneActivity.this.finish();
            }
        };
        countDownTimer.start();
    }

    /**
     * 用户状态变化
     */
    com.netease.nimlib.sdk.Observer<StatusCode> userStatusObserver = new com.netease.nimlib.sdk.Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Hangs up only for statuses after which the SDK will not log in again by itself. The
            // observer is registered in BindData and removed in onDestroy.
            if (code.wontAutoLogin()) {
                DebugUtil.print_e("******userStatusObserver挂断*****", "userStatusObserver");
                // 被踢出、账号被禁用、密码错误等情况，不会自动重连SDK，需要APP进行处理。
                mNetPhonePresenter.hangUp();
            }
        }
    };


    private void registerHeadsetPlugReceiver() {
        // 有线耳机
        IntentFilter headsetfilter = new IntentFilter();
        headsetfilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, headsetfilter);
        // 蓝牙耳机
        IntentFilter btfilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, btfilter);
    }

    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                int state = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    // 蓝牙耳机断开
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action) && intent.hasExtra("state")) {
                // The value passed to the presenter is the opposite of the plug state: unplugged
                // (0) passes true, plugged (1) passes false. The profile keeps the actual plug
                // state.
                if (intent.getIntExtra("state", 0) == 0) {
                    // 耳机拔出
                    AVChatProfile.getInstance().setHeadSet(false);
                    mNetPhonePresenter.headSet(true);

                } else if (intent.getIntExtra("state", 0) == 1) {
                    // 耳机插入
                    mNetPhonePresenter.headSet(false);
                    AVChatProfile.getInstance().setHeadSet(true);
                }
            }
        }
    };


    private void activeCallingNotifier() {
        // notifier is null until BindData sets it. isUserFinish stops a late onStop from posting
        // the notification after destroy.
        if (notifier != null && !isUserFinish) {
            notifier.activeCallingNotification(true);
        }
    }

    @Override
    public void cancelCallingNotifier() {
        if (notifier != null) {
            notifier.activeCallingNotification(false);
        }
    }

    @Override
    public void activeMissCallNotifier() {
        // Does nothing if BindData never set up the notifier.
        if (notifier != null) {
            notifier.activeMissCallNotification(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
