package cn.talvotor.shell.unicomcenter.activity.message.presenter.netease;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObejct;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObservable;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.INetPhoneView;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatProfile;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatSoundPlayer;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatUI;
import cn.talvotor.shell.unicomcenter.utils.netease.av.CallStateEnum;
import cn.talvotor.shell.unicomcenter.utils.netease.av.listener.AVChatCallListener;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.HashMap;
import java.util.Observable;

/**
 * 点对点音视频通话业务逻辑：呼出、来电、对方接听/拒绝/挂断/忙线/视频转语音，
 * 呼出无人接听超时，来电振动，悬浮窗权限
 */
public class NetPhonePresenter implements java.util.Observer {

    /** 呼出后对方一直未接听，超时挂断 */
    private static final long NO_ANSWER_TIMEOUT = 45 * 1000;
    /** 控制指令：视频切换为语音 */
    private static final byte COMMAND_SWITCH_VIDEO_TO_AUDIO = 8;
    /** 控制指令：对方正忙 */
    private static final byte COMMAND_BUSY = 9;

    private Context mContext;
    private INetPhoneView mNetPhoneView;
    private AVChatUI mAvChatUI;
    private Vibrator mVibrator;
    private CountDownTimer mCountTimer;

    public NetPhonePresenter(Context context, View root, INetPhoneView netPhoneView) {
        mContext = context;
        mNetPhoneView = netPhoneView;
        mAvChatUI = new AVChatUI(context, root, netPhoneView, this);
    }

    public boolean initiation() {
        return mAvChatUI.initiation();
    }

    /**
     * 呼出：对方为界面的会话 id，类型为界面的通话类型
     */
    public void outGoingCalling() {
        final String account = mNetPhoneView.getSessionId();
        AVChatProfile.getInstance().setAccount(account);
        mAvChatUI.outgoingCalling(account, mNetPhoneView.isAudio(), new AVChatCallListener() {
            @Override
            public void onSuccess(AVChatData data) {
                AVChatProfile.getInstance().setChatId(data.getChatId());
                startCountTimer();
            }

            @Override
            public void onFailed(int code) {
                DebugUtil.print_e("NetPhonePresenter", "call failed: " + code);
                mNetPhoneView.displayTips("呼叫失败");
            }
        });
    }

    /**
     * 来电
     */
    public void inComingCalling(AVChatData avChatData) {
        AVChatProfile.getInstance().setAccount(avChatData.getAccount());
        mAvChatUI.inComingCalling(avChatData);
    }

    public void registerNetCallObserver(boolean register) {
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, register);
        AVChatManager.getInstance().observeControlNotification(controlObserver, register);
        if (register) {
            StatusObservable.getInstance().addObserver(this);
        } else {
            StatusObservable.getInstance().deleteObserver(this);
        }
    }

    /** 呼叫的通话 id 是否为当前通话 */
    private boolean isCurrentCall(long chatId) {
        AVChatData data = mAvChatUI.getAvChatData();
        return data != null && data.getChatId() == chatId;
    }

    /**
     * 被叫方的应答（主叫方收到）
     */
    private Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            if (!isCurrentCall(ackInfo.getChatId())) {
                return;
            }
            AVChatSoundPlayer.instance().stop();
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                onJoined(ackInfo.getAccount());
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                mAvChatUI.closeSessions(AVChatProfile.OTHER_REJECT);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                mAvChatUI.closeSessions(6);
            }
        }
    };

    /**
     * 对方挂断（来电未接时为对方取消，记为未接来电）
     */
    private Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent event) {
            if (!isCurrentCall(event.getChatId())) {
                return;
            }
            AVChatSoundPlayer.instance().stop();
            if (mNetPhoneView.mIsInComingCall() && !mAvChatUI.isCallEstablish()) {
                mNetPhoneView.activeMissCallNotifier();
            }
            mAvChatUI.closeSessions(AVChatProfile.OTHER_HANGUP);
        }
    };

    /**
     * 对方发来的控制指令
     */
    private Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent event) {
            if (!isCurrentCall(event.getChatId())) {
                return;
            }
            if (event.getControlCommand() == COMMAND_BUSY) {
                AVChatSoundPlayer.instance().stop();
                AVChatManager.getInstance().hangUp2(event.getChatId(), null);
                mAvChatUI.closeSessions(6);
            } else if (event.getControlCommand() == COMMAND_SWITCH_VIDEO_TO_AUDIO) {
                peerSwitchedToAudio();
            }
        }
    };

    /**
     * 对方把视频通话切换成了语音
     */
    private void peerSwitchedToAudio() {
        CallStateEnum state = mAvChatUI.getCallingState();
        if (!CallStateEnum.isVideoMode(state)) {
            return;
        }
        mNetPhoneView.videoToAudio();
        AVChatProfile.getInstance().setAvChatType(AVChatType.AUDIO);
        AVChatProfile.getInstance().setVideoToAudio(true);
        CallStateEnum next = mAvChatUI.isCallEstablish() ? CallStateEnum.AUDIO : CallStateEnum.OUTGOING_AUDIO_CALLING;
        mAvChatUI.onCallStateChange(next);
        AVChatProfile.getInstance().setCallStateEnum(next);
        mAvChatUI.onVideoToAudio();
        StatusObejct.getInstance().setAudio(true);
        StatusObservable.getInstance().VideoToAudio(StatusObejct.getInstance());
    }

    /**
     * 被叫方接听成功后（AVChatUI 发出状态 1 的连接通知）双方进入通话
     */
    @Override
    public void update(Observable observable, Object data) {
        StatusObservable.NotifyData result = (StatusObservable.NotifyData) data;
        if (result.type != StatusObservable.optionType.STASUS || result.data == null) {
            return;
        }
        CallStateEnum state = mAvChatUI.getCallingState();
        if (((StatusObejct) result.data).getAudiostatus() == 1
                && (state == CallStateEnum.AUDIO_CONNECTING || state == CallStateEnum.VIDEO_CONNECTING)) {
            onJoined(mAvChatUI.getAccount());
        }
    }

    /**
     * 双方都已进入通话
     */
    private void onJoined(String peerAccount) {
        stopCountTimer();
        HashMap<String, String> roomContact = AVChatProfile.getInstance().getRoomCotact();
        if (roomContact == null) {
            roomContact = new HashMap<>();
        }
        if (mNetPhoneView.mIsInComingCall()) {
            roomContact.put("outUser", WiseApplication.get_account());
        } else {
            roomContact.put("inUser", peerAccount);
            roomContact.put("outUser", WiseApplication.get_account());
        }
        AVChatProfile.getInstance().setRoomCotact(roomContact);
        mAvChatUI.isCallEstablish.set(true);
        mAvChatUI.canSwitchCamera = true;
        CallStateEnum state = mNetPhoneView.isAudio() ? CallStateEnum.AUDIO : CallStateEnum.VIDEO;
        mAvChatUI.onCallStateChange(state);
        AVChatProfile.getInstance().setCallStateEnum(state);
        if (state == CallStateEnum.VIDEO) {
            mAvChatUI.initAllSurfaceView(peerAccount);
            AVChatProfile.getInstance().setVideoAccount(peerAccount);
            StatusObejct.getInstance().setAccount(peerAccount);
            StatusObservable.getInstance().getVideoAccount(StatusObejct.getInstance());
        }
        StatusObejct.getInstance().setAudiostatus(1);
        StatusObejct.getInstance().setAudio(mNetPhoneView.isAudio());
    }

    /**
     * 呼出后开始计时，对方超时未接听则挂断
     */
    private void startCountTimer() {
        stopCountTimer();
        mCountTimer = new CountDownTimer(NO_ANSWER_TIMEOUT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mCountTimer = null;
                if (!mAvChatUI.isCallEstablish()) {
                    mAvChatUI.hangUp(19);
                }
            }
        };
        mCountTimer.start();
    }

    /**
     * 停止呼叫计时和来电振动（通话结束或接通时）
     */
    public void stopCountTimer() {
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * 通话界面在锁屏时也显示并保持亮屏
     */
    public void windowLocked(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * 来电时振动，直到接听或结束
     */
    public void registerVibrator(Vibrator vibrator) {
        mVibrator = vibrator;
        if (mVibrator != null && mNetPhoneView.mIsInComingCall()) {
            mVibrator.vibrate(new long[]{1000, 1000}, 0);
        }
    }

    /**
     * 是否可以显示悬浮窗
     */
    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * 打开悬浮窗权限的设置页
     */
    public void applyPermission(Activity activity, boolean show) {
        if (!show || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public void outPlay() {
        mAvChatUI.outplay();
    }

    public void resumeVideo() {
        mAvChatUI.resumeVideo();
    }

    /**
     * 回到通话界面后重新显示双方画面
     */
    public void resetRemoute() {
        String account = mAvChatUI.getAccount();
        if (account != null) {
            mAvChatUI.initAllSurfaceView(account);
        }
    }

    public void hangUp() {
        mAvChatUI.onHangUp();
    }

    public void headSet(boolean plugged) {
        mAvChatUI.headSet(plugged);
    }
}
