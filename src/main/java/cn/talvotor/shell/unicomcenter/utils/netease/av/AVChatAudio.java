/*
 * Drives the voice-call screen. onCallStateChange is the entry point: it binds the views once,
 * then for each call state shows or hides the answer, reject, cancel, hang-up, mute and speaker
 * controls and starts or stops the call clock. The status line gets a repeating dot animation from
 * a shared java.util.Timer. Its text changes go through MyHandler, so the view is not touched from
 * the timer thread. A CountDownTimer shows the "not answered" hint while an outgoing call waits,
 * and close() stops every timer.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.av;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.netmeeting.views.floatview.FastBlur;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObejct;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObservable;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.netease.av.listener.AVChatUIListener;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.av.ToggleListener;
import cn.talvotor.shell.unicomcenter.widget.av.ToggleState;
import cn.talvotor.shell.unicomcenter.widget.av.ToggleView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音界面
 */
public class AVChatAudio implements View.OnClickListener, ToggleListener {
    private int i = 0;

    // view
    private View mRootView;
    private CustomRoundView mReceiverHeadView; // 头像
    private TextView mReceiverNameView;
    private ImageView mNarrowView;
    private Chronometer mTimeView;
    private TextView mReceiveStatusView; // 邀请，等待接听
    private Button mHandFreeView; // 免提
    private Button mMuteView; // 静音
    private LinearLayout mHandUpLayout;
    private LinearLayout mHandFreeLayout;
    private LinearLayout mMuteLayout;
    private LinearLayout mRejectLayout; // 拒绝
    private LinearLayout mCancelCallLayout; // 取消

    // 接听，挂断操作的按钮
    private ImageView cancel_call_view, hangup_view, reject_call_view, mHangupView, receive_view;
    private LinearLayout mReceiveLayout;
    private ToggleView muteToggle, speakerToggle;
    private TextView notConnect;
    private ImageView mBackGroundView;
    private AVChatUI manager;
    private CallStateEnum status;
    private AVChatUIListener mAVListener;
    /**
     * One Timer serves every status animation. notifyReceiveStatus only swaps its task, and
     * close() cancels the Timer itself.
     */
    private Timer timer = new Timer();
    private Context context;
    private boolean init = false;
    /**
     * Created in the constructor with no Looper argument, so messages are handled on the thread
     * that built this object.
     */
    private MyHandler handler;
    private TimerTask task;
    /**
     * Counts down while an outgoing call waits. It is cancelled once the call connects, when a new
     * wait starts, and in close().
     */
    private CountDownTimer CountDownTimertimer;
    /**
     * Index into dot, cycling 0→1→2→0. It is a field, so a new status animation continues from
     * wherever the previous one stopped.
     */
    private int dotnum = 0;
    private String[] dot = {".", "..", "..."};
    /**
     * A 200x100 avatar is shrunk to 40x20 before blurring, which keeps the blur cheap.
     */
    private int scaleRatio = 5;
    private int blurRadius = 5;
    private int speakerStuats = 0;

    /**
     * Stores its collaborators and creates the handler only. Views are looked up later, by
     * initView.
     */
    public AVChatAudio(View layout, AVChatUIListener listener, AVChatUI aManager, Context context) {
        mRootView = layout;
        mAVListener = listener;
        manager = aManager;
        this.context = context;
        handler = new MyHandler(this);
    }

    /**
     * Binds every view and wires the click listeners. The init flag makes repeat calls do nothing,
     * and a null root view leaves init false, so a later call can still bind.
     */
    private void initView() {

        if (!init && mRootView != null) {
            //模糊背景
            mBackGroundView = (ImageView) mRootView.findViewById(R.id.background_image);
            mReceiverHeadView = (CustomRoundView) mRootView.findViewById(R.id.receiver_head_view);
            mReceiverNameView = (TextView) mRootView.findViewById(R.id.receiver_name_view);
            mNarrowView = (ImageView) mRootView.findViewById(R.id.narrow_interface); // 缩小界面
            mReceiveStatusView = (TextView) mRootView.findViewById(R.id.receive_status);
            mMuteLayout = (LinearLayout) mRootView.findViewById(R.id.mute_layout); // 静音
            // The mute and speaker layouts are wrapped in ToggleViews, both starting OFF, with
            // this class as their ToggleListener.
            muteToggle = new ToggleView(mMuteLayout,ToggleState.OFF,this);
            mMuteView = (Button) mRootView.findViewById(R.id.mute_view);
            mReceiveLayout = (LinearLayout) mRootView.findViewById(R.id.receive_layout); // 接听
            mHandUpLayout = (LinearLayout) mRootView.findViewById(R.id.hang_up_layout); // 挂断
            mHangupView = (ImageView) mRootView.findViewById(R.id.hangup_view);
            notConnect = (TextView) mRootView.findViewById(R.id.not_connect);
            mHandFreeLayout = (LinearLayout) mRootView.findViewById(R.id.hands_free_layout); // 非免提（扬声器）
            speakerToggle = new ToggleView(mHandFreeLayout,ToggleState.OFF,this);
            mHandFreeView = (Button) mRootView.findViewById(R.id.hands_free_view);
            mTimeView = (Chronometer) mRootView.findViewById(R.id.audio_time);
            mCancelCallLayout = (LinearLayout) mRootView.findViewById(R.id.cancel_call_layout); // 取消
            mRejectLayout = (LinearLayout) mRootView.findViewById(R.id.reject_call_layout); // 拒绝
            // 挂断
            hangup_view = (ImageView) mRootView.findViewById(R.id.hangup_view);
            cancel_call_view = (ImageView) mRootView.findViewById(R.id.cancel_call_view); // 取消
            reject_call_view = (ImageView) mRootView.findViewById(R.id.reject_call_view); // 拒绝
            receive_view = (ImageView) mRootView.findViewById(R.id.receive_view);

            // Only these five image buttons get a listener here. The layout listeners are attached
            // or detached by the *Visible helpers as the call state changes.
            mNarrowView.setOnClickListener(this); // 事件监听
            hangup_view.setOnClickListener(this);
            cancel_call_view.setOnClickListener(this);
            reject_call_view.setOnClickListener(this);
            receive_view.setOnClickListener(this);

            init = true;
        }

    }

    /**
     * @param status 状态
     * @brief 呼叫状态变化
     */
    public void onCallStateChange(CallStateEnum status) {
        this.status = status;
        if (CallStateEnum.isAudioMode(status)) {
            initView();
        }
        switch (status) {
            // Connected: only hang-up, mute, speaker and the running clock stay visible. The
            // status dots stop, and the waiting countdown is dropped.
            case AUDIO:
                // 通话中
                showProfile();
                receiveVisible(false);
                handUpVisible(true);
                cancelCallVisible(false);
                rejectVisible(false);

                // 激活静音键
                muteVisible(true);
                muteClickable(true);

                // 激活免提键
                handFreeVisible(true);

                // 激活时间
                notifyTime(true);

                // 消除接听控件
                notifyReceiveStatus(false, "");

                // 默认状态为听筒模式
                AVChatManager.getInstance().setSpeaker(false);
                if (AVChatManager.getInstance().speakerEnabled()) {
                    // 扬声器模式
                    speakerToggle.toggle(ToggleState.ON);
                    AVChatManager.getInstance().setSpeaker(true);
                } else {
                    // 听筒模式
                    speakerToggle.toggle(ToggleState.OFF);
                    AVChatManager.getInstance().setSpeaker(false);
                }

                // While a headset is reported, the speaker switch is disabled.
                if (AVChatProfile.getInstance().isHeadSet()) {
                    speakerToggle.enable(false);
                } else {
                    speakerToggle.enable(true);
                }

                // Each connect starts unmuted, with the mute switch enabled.
                AVChatManager.getInstance().muteLocalAudio(false);
                muteToggle.enable(true);
                if (AVChatProfile.getInstance().isVideoToAudio()) {
                    // 视转音成功
                } else {
                    // 音频通话建立成功
                    DialogUtil.showDesignMessage(context, R.string.avchat_receiver);
                }
                if (CountDownTimertimer != null) {//音频聊天成功，超时参不加入聊天判断不生效
                    CountDownTimertimer.cancel();
                }
                // Nulling the field after cancel lets close() and a later notConnect see that no
                // countdown is running.
                CountDownTimertimer = null;

                if (notConnect != null) {
                    notConnect.setVisibility(View.GONE);
                }
                break;
            // Outgoing and still ringing: only cancel is offered. Mute and speaker are hidden and
            // disabled, and the wait countdown starts.
            case OUTGOING_AUDIO_CALLING:
                showProfile();
                receiveVisible(false);
                // 禁用静音按钮
                muteVisible(false);
                muteClickable(false);
                handUpVisible(false);
                cancelCallVisible(true);
                rejectVisible(false);

                // 禁用免提键
                handFreeVisible(false);
                // 禁用时间
                notifyTime(false);
                notifyReceiveStatus(true, "正在等待对方接受邀请");
                mMuteLayout.setVisibility(View.GONE);
                muteToggle.enable(false); // 禁用按钮，新消息来到之后需要启用swtich
                speakerToggle.enable(false);

                notConnect();// 没人接音频聊天邀请 20s提示对方未接听

                break;
            // Shows only the status line and leaves the other controls as the previous state set
            // them.
            case AUDIO_CONNECTING:
                mReceiveStatusView.setVisibility(View.VISIBLE);
                break;
            // Incoming: answer and reject are shown. Mute, speaker, hang-up and the clock are
            // hidden, and the invitation text animates.
            case INCOMING_AUDIO_CALLING:
                showProfile();
                receiveVisible(true);
                // 禁用静音按钮
                muteVisible(false);
                handUpVisible(false);
                cancelCallVisible(false);
                handFreeVisible(false);
                rejectVisible(true);

                notifyTime(false);
                notifyReceiveStatus(true, "邀请你语音聊天");

                break;
            default:
                break;
        }

        // Runs after the switch, so entering any state outside isAudioMode hides the whole audio
        // screen.
        setRoot(CallStateEnum.isAudioMode(status));

    }

    /**
     * Replaces any running countdown with a fresh one. The result is that at most one hint timer
     * exists.
     */
    private void notConnect() {
        // 20s对方没有接听，提示对方不可用
        if (CountDownTimertimer != null) {
            CountDownTimertimer.cancel();
        }
        // 40000 ms total with 1000 ms ticks. The hint is only decided once, near the midpoint.
        CountDownTimertimer = new CountDownTimer(40000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division: a tick with 20000 to 20999 ms left gives 20. That is about 20
                // s after start, when the hint shows unless the call has already reached AUDIO.
                if (millisUntilFinished / 1000 == 20) {
                    if (AVChatProfile.getInstance().getCallStateEnum() != CallStateEnum.AUDIO) {
                        if (notConnect != null) {
                            notConnect.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (notConnect != null) {
                            notConnect.setVisibility(View.GONE);// 已连入，隐藏提示
                        }

                    }

                }
            }

            @Override
            public void onFinish() {
                // When the full 40 s runs out, the hint is hidden again.
                notConnect.setVisibility(View.GONE);
            }
        };

        CountDownTimertimer.start();
    }

    /**
     * Looks up the contact by its IM account. The avatar is loaded twice: once into the round head
     * view, and once as a bitmap for the blurred background.
     */
    public void buildBasicData(String account) {
        Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(account);
        //显示当前通话用户的头像 同时做模糊背景
        GlideImgManager.loadImage(WiseApplication.getContext(), contact.getMyAvatar(), mReceiverHeadView);
        //用户头像 数据加载
        Glide.with(WiseApplication.getContext()).
                load(contact.getMyAvatar()).
                asBitmap().
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Width and height are divided by scaleRatio using integer division.
                        // FastBlur.doBlur's return value is ignored, and the same scaled bitmap
                        // object is then displayed.
                        Bitmap bkg = Bitmap.createScaledBitmap(resource, resource.getWidth() / scaleRatio, resource.getHeight() / scaleRatio, false);
                        FastBlur.doBlur(bkg, blurRadius, true);
                        mBackGroundView.setImageBitmap(bkg);
                    }
                });
        mReceiverNameView.setText(contact.getUserName());
    }

    /**
     * Only acts after initView has bound the views. It stops the clock and disables both switches
     * and every call button, but does not hide them.
     */
    public void closeSession(int exitCode) {
        if (init) {

            mTimeView.stop();

            // 禁用swtich,禁用扬声器
            muteToggle.disable(false);
            speakerToggle.disable(false);

            // 禁用按钮
            mNarrowView.setEnabled(false);
            mReceiveLayout.setEnabled(false); // 接听
            mHandUpLayout.setEnabled(false); // 挂断
            mHangupView.setEnabled(false);
            mHandFreeLayout.setEnabled(false); // 非免提（扬声器）
            mHandFreeView.setEnabled(false); // 免提
            mCancelCallLayout.setEnabled(false); // 取消
            mRejectLayout.setEnabled(false); // 拒绝

            // 禁用点击
            mCancelCallLayout.setEnabled(false);
            hangup_view.setEnabled(false);
            cancel_call_view.setEnabled(false);
            reject_call_view.setEnabled(false);
            receive_view.setEnabled(false);
        }

    }

    /**
     * Handles both direct clicks and the toggle callbacks, which forward their view here. For this
     * reason the mute and speaker cases match the toggle layout ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mute_layout:
                mAVListener.toggleMute();
                break;
            case R.id.hangup_view:
                mAVListener.onHangUp();
                break;
            case R.id.cancel_call_view: //取消请求
                mAVListener.onHangUp();
                break;
            case R.id.reject_call_view: //拒绝请求
                mAVListener.onRefuse();
                break;
            case R.id.receive_view: // 接听音频请求
                mAVListener.onReceive();
                break;
            case R.id.hands_free_layout:
                mAVListener.toggleSpeaker();
                break;
            case R.id.narrow_interface:
                // 缩小窗口
                mAVListener.narrowInterface();
                break;
            default:
                break;
        }
    }

    private void setRoot(boolean visible) {
        mRootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Attaching the listener only while visible means a hidden layout cannot fire its action.
     * rejectVisible, handUpVisible and cancelCallVisible follow the same rule.
     */
    private void receiveVisible(boolean isVisible) {
        mReceiveLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mReceiveLayout.setOnClickListener(isVisible ? this : null);
    }

    private void handUpVisible(boolean isVisible) {
        mHandUpLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mHandUpLayout.setOnClickListener(isVisible ? this : null);
    }

    private void rejectVisible(boolean isVisible) {
        mRejectLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mRejectLayout.setOnClickListener(isVisible ? this : null);
    }

    private void cancelCallVisible(boolean isVisible) {
        mCancelCallLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mCancelCallLayout.setOnClickListener(isVisible ? this : null);
    }

    /**
     * Only changes visibility. Enabling the mute switch itself is done separately, through
     * muteToggle.
     */
    private void muteVisible(boolean isVisible) {
        mMuteLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void muteClickable(boolean clickable) {
    }

    private void handFreeVisible(boolean isVisible) {
        mHandFreeLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Any previous dot task is cancelled on every call. A hidden status therefore stops animating,
     * and a visible one gets exactly one new task.
     */
    private void notifyReceiveStatus(boolean isVisible, final String receiveStatus) {
        mReceiveStatusView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (task != null) {
            task.cancel();
        }
        if (isVisible) {
            // Each visible call schedules a repeating task on the shared Timer, replacing the
            // previous one. Hiding the status or close() stops it.
            task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so it only builds the text. Example: starting from
                    // dotnum 0, it sends status + "..", then "...", then ".", once per second
                    // after a 1 s delay.
                    Message message = new Message();
                    if (dotnum >= 2) {
                        dotnum = 0;
                    } else {
                        dotnum++;
                    }
                    message.obj = receiveStatus + dot[dotnum];
                    handler.sendMessage(message);
                }
            };
            if (timer != null) {
                timer.schedule(task, 1000, 1000);
            }
        }
    }

    /**
     * Called from MyHandler on the handler's thread with each animated status string.
     */
    public void setReceiveStatusView(String receiveStatus) {
        mReceiveStatusView.setText(receiveStatus);
    }

    /**
     * @param muteOn      静音
     * @param handFreeOn 扬声器
     * @brief 视转音成功失败事件
     */
    public void onVideoToAudio(boolean muteOn, boolean handFreeOn) {
        if (AVChatProfile.getInstance().getCallStateEnum() == CallStateEnum.OUTGOING_AUDIO_CALLING) {
            muteToggle.enable(false);
        } else {
            muteToggle.toggle(muteOn ? ToggleState.ON : ToggleState.OFF);
        }

        if (AVChatProfile.getInstance().getCallStateEnum() == CallStateEnum.OUTGOING_AUDIO_CALLING) {
            speakerToggle.enable(false);
        } else {
            speakerToggle.toggle(handFreeOn ? ToggleState.ON : ToggleState.OFF);
        }
    }

    /**
     * Showing the clock uses the manager's saved time base when it is nonzero, so a reopened
     * screen continues the elapsed time. A zero base means starting from now.
     */
    private void notifyTime(boolean isVisible) {
        mTimeView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            if (manager.getTimeBase() == 0) {
                mTimeView.setBase(SystemClock.elapsedRealtime());
                mTimeView.start();

            } else {
                mTimeView.setBase(manager.getTimeBase());
                mTimeView.start();

            }

            // The clock's base is copied into the shared StatusObejct and pushed through
            // StatusObservable.updateBaseLine. If the base is 0, the current elapsedRealtime is
            // used.
            if (mTimeView.getBase() == 0) {
                StatusObejct.getInstance().setBaseLine(SystemClock.elapsedRealtime());
            } else {
                StatusObejct.getInstance().setBaseLine(mTimeView.getBase());
            }

            StatusObservable.getInstance().updateBaseLine(StatusObejct.getInstance());
        }
    }

    /**
     * The manager fills in the avatar, name and background views. This screen only supplies them.
     */
    private void showProfile() {
        manager.setImgHeader(mReceiverHeadView);
        manager.setReceiverName(mReceiverNameView);
        manager.setBackGround(mBackGroundView);
    }

    /**
     * Both toggle directions go to onClick, which calls the listener's toggleMute or
     * toggleSpeaker. The ON/OFF value itself is not passed along.
     */
    @Override
    public void toggleOn(View v) {
        onClick(v);
    }

    @Override
    public void toggleOff(View v) {
        onClick(v);
    }

    /**
     * Disable events from the ToggleViews are ignored.
     */
    @Override
    public void toggleDisable(View v) {
    }

    /**
     * 耳机插入提醒
     *
     * @param esHeadsetPlug true插入
     *                      false 拔出
     */
    public void headSet(boolean esHeadsetPlug) {
        speakerToggle.enable(esHeadsetPlug);
    }

    /**
     * @brief 连通后立即开启扬声器
     */
    public void outPlay() {
        if (AVChatProfile.getInstance().getCallStateEnum() != CallStateEnum.OUTGOING_AUDIO_CALLING) {
            if (speakerToggle != null) {
                if (AVChatProfile.getInstance().isAVChatting()) {
                    // 扬声器模式
                    AVChatManager.getInstance().setSpeaker(true);
                    speakerToggle.toggle(ToggleState.ON);
                } else {
                    // 听筒模式
                    AVChatManager.getInstance().setSpeaker(false);
                    speakerToggle.toggle(ToggleState.OFF);
                }
            }

        }

    }

    /**
     * 关闭所有计时器
     */
    public void close() {
        if (handler != null) {
            // Drops queued status messages, so no text updates arrive after close.
            handler.removeCallbacksAndMessages(null);
        }

        if (mTimeView != null) {
            mTimeView.stop();
        }
        if (CountDownTimertimer != null) {
            CountDownTimertimer.cancel();
        }
        CountDownTimertimer = null;
        if (notConnect != null) {
            notConnect.setVisibility(View.GONE);
        }
        // Cancelling the Timer itself, not just the task, ends its background thread. Once
        // cancelled, a Timer cannot schedule further tasks.
        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * Holds AVChatAudio only weakly, so queued dot messages do not keep the screen object alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<AVChatAudio> avChatAudioWeakReference;

        public MyHandler(final AVChatAudio avChatAudioWeakReference) {
            this.avChatAudioWeakReference = new WeakReference<>(avChatAudioWeakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            System.out.println(msg);
            if (this.avChatAudioWeakReference.get() != null) {
                // msg.obj carries the finished status string. When the referenced AVChatAudio has
                // already been collected, the message is dropped.
                String resId = (String) msg.obj;
                this.avChatAudioWeakReference.get().setReceiveStatusView(resId);
                super.handleMessage(msg);
            }
        }
    }
}
