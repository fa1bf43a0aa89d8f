/*
 * Drives the video-call screen of an audio/video chat by showing or hiding its controls to match
 * the call state. onCallStateChange binds the views from the root on the first video-mode state,
 * sets each control group visible or gone for that state, then shows or hides the whole root. Taps
 * come back through onClick and the camera toggle callbacks and are forwarded to the
 * AVChatUIListener; some taps also switch the speaker through AVChatManager. While a call is
 * ringing, a TimerTask on a background Timer adds cycling dots to the notify text and passes each
 * string to a Handler, which updates the TextView. An outgoing call also starts a 40-second
 * countdown that shows a not-connected hint partway through, and close() stops the countdown, the
 * timer and any queued messages.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.av;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObejct;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.widget.StatusObservable;
import cn.talvotor.shell.unicomcenter.utils.netease.av.listener.AVChatUIListener;
import cn.talvotor.shell.unicomcenter.widget.av.ToggleListener;
import cn.talvotor.shell.unicomcenter.widget.av.ToggleState;
import cn.talvotor.shell.unicomcenter.widget.av.ToggleView;

import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音视频中视频聊天界面逻辑实现
 */
public class AVChatVideo implements View.OnClickListener, ToggleListener {

    /**
     * Carries the dotted notify strings from the Timer thread to setNotifyTV; created in the
     * constructor, so it uses the Looper of the thread that built this object.
     */
    MyHandler handler;
    private View mRootView;
    private AVChatUIListener mAVListener;
    private AVChatUI manager;
    private RelativeLayout mReceiverLayout;
    private LinearLayout hangUpLayout;
    private LinearLayout outCommingVideoToAudioLayout;
    private LinearLayout switchCameraLayout;
    private LinearLayout VideoToAudioLayout;
    private LinearLayout inCommingVideoToAudioLayout;
    private LinearLayout canceCallLayout;
    private LinearLayout rejectLayout;
    private LinearLayout receiveLayout;
    private ImageView narrowInterFace;
    private ImageView mBackGroundView;
    private ImageView mReceiverHeadView;
    private ImageView hangup_view;
    private ImageView cancel_call_view;
    private ImageView reject_view;
    private ImageView recive_view;
    private TextView mReceiverNameView;
    private TextView notConnect;
    private TextView notifyTV;
    private Chronometer videoTime;
    /**
     * The no-answer countdown. notConnect replaces it and cancels any earlier one first; the VIDEO
     * state and close() cancel it and set it to null.
     */
    private CountDownTimer CountDownTimertimer;
    /**
     * One Timer is shared by every notify task. Once close() cancels it, java.util.Timer accepts
     * no new tasks, so the dot animation ends for this instance.
     */
    private Timer timer = new Timer();
    /**
     * Only the most recently scheduled dot task is kept here; showNotify cancels it before
     * scheduling a new one so two animations never alternate.
     */
    private TimerTask task;
    private ToggleView switchCameraToggle;
    /**
     * dotnum indexes dot and cycles 1, 2, 0, 1... It is never reset between notify calls, so a new
     * message continues the dot cycle where the last one stopped.
     */
    private int dotnum = 0;
    private String[] dot = new String[]{".", "..", "..."};
    private boolean init = false;

    /**
     * No views are looked up here. The setters below need findViews to have run, and that happens
     * only through onCallStateChange with a state that isVideoMode accepts.
     */
    public AVChatVideo(View root, AVChatUIListener listener, AVChatUI manager) {
        this.mRootView = root;
        this.mAVListener = listener;
        this.manager = manager;
        handler = new MyHandler(this);
    }

    /**
     * 获取控件实例，初始化控件状态
     */
    private void findViews() {
        // Views are bound once. With a null root nothing is bound and init stays false, so
        // closeSession will skip its work.
        if (init || mRootView == null) {
            return;
        }
        mBackGroundView = (ImageView) mRootView.findViewById(R.id.user_bg);
        mReceiverLayout = (RelativeLayout) mRootView.findViewById(R.id.chat_user_info);
        mReceiverHeadView = (ImageView) mRootView.findViewById(R.id.receiver_head_view);
        mReceiverNameView = (TextView) mRootView.findViewById(R.id.receiver_name_view);
        notConnect = (TextView) mRootView.findViewById(R.id.not_connect);
        notifyTV = (TextView) mRootView.findViewById(R.id.avchat_video_notify);
        hangUpLayout = (LinearLayout) mRootView.findViewById(R.id.hang_up_layout);
        outCommingVideoToAudioLayout = (LinearLayout) mRootView.findViewById(R.id.out_comming_video_to_audio_view);
        switchCameraLayout = (LinearLayout) mRootView.findViewById(R.id.switch_camera_layout);
        // The camera toggle starts OFF and reports to this object; toggleOn and toggleOff both
        // pass the view on to onClick.
        switchCameraToggle = new ToggleView(switchCameraLayout, ToggleState.OFF, this);
        canceCallLayout = (LinearLayout) mRootView.findViewById(R.id.cancel_call_layout);
        rejectLayout = (LinearLayout) mRootView.findViewById(R.id.reject_layout);
        receiveLayout = (LinearLayout) mRootView.findViewById(R.id.receive_layout);
        inCommingVideoToAudioLayout = (LinearLayout) mRootView.findViewById(R.id.in_comming_video_to_audio_view);
        VideoToAudioLayout = (LinearLayout) mRootView.findViewById(R.id.video_to_audio_layout);
        narrowInterFace = (ImageView) mRootView.findViewById(R.id.narrow_interface);
        videoTime = (Chronometer) mRootView.findViewById(R.id.video_time);
        hangup_view = (ImageView) mRootView.findViewById(R.id.hangup_view);
        cancel_call_view = (ImageView) mRootView.findViewById(R.id.cancel_call_view);
        reject_view = (ImageView) mRootView.findViewById(R.id.reject_view);
        recive_view = (ImageView) mRootView.findViewById(R.id.recive_view);

        // Only the four image buttons get their listener here. The layouts get or lose this
        // listener through the set methods each time the state changes.
        hangup_view.setOnClickListener(this);
        cancel_call_view.setOnClickListener(this);
        reject_view.setOnClickListener(this);
        recive_view.setOnClickListener(this);
        init = true;
    }

    /**
     * 根据通话状态更新视频界面
     */
    public void onCallStateChange(CallStateEnum state) {
        // A state that isVideoMode rejects skips binding. If it matches none of the cases below,
        // it changes no controls and only setRoot runs.
        if (CallStateEnum.isVideoMode(state)) {
            findViews();
        }
        switch (state) {
            case OUTGOING_VIDEO_CALLING:  //正在呼叫视频聊天界面
                setReciverLayout(true);
                showProfile();
                showNotify("正在等待对方接受邀请");
                setHangUp(false);
                setInCommingAudioToVideoView(false);
                setSwitchCamera(false);
                setCanceCall(true);
                setReciveView(false);
                showOutCommingVideoToAudio(true);
                setVideoToAudio(false);
                setNarrowInterFace(false);
                setVideoTime(false);
                setReject(false);
                setBackGroundView(false);
                // Only an outgoing call starts the no-answer countdown; an incoming call shows the
                // ringing text without it.
                notConnect();
                break;
            case INCOMING_VIDEO_CALLING: // 视频来电界面
                setReciverLayout(true);
                showProfile();
                showNotify("邀请你视频聊天");
                setHangUp(false);
                setInCommingAudioToVideoView(true);
                setSwitchCamera(false);
                setCanceCall(false);
                setReciveView(true);
                showOutCommingVideoToAudio(false);
                setVideoToAudio(false);
                setNarrowInterFace(false);
                setVideoTime(false);
                setReject(true);
                setBackGroundView(true);
                break;
            case VIDEO:
                setReciverLayout(false);
                setHangUp(true);
                setInCommingAudioToVideoView(false);
                setSwitchCamera(true);
                setCanceCall(false);
                setReciveView(false);
                showOutCommingVideoToAudio(false);
                setVideoToAudio(true);
                setNarrowInterFace(true);
                setVideoTime(true);
                setReject(false);
                setBackGroundView(false);
                // 视频通话中开启扬声器并取消本地静音
                AVChatManager.getInstance().setSpeaker(true);
                AVChatManager.getInstance().muteLocalAudio(false);
                // Once connected, the countdown and the dot task are stopped and the hint is
                // hidden. The null checks cover reaching VIDEO without an outgoing call.
                if (CountDownTimertimer != null) {
                    CountDownTimertimer.cancel();
                }
                CountDownTimertimer = null;
                if (task != null) {
                    task.cancel();
                }
                if (notConnect != null) {
                    notConnect.setVisibility(View.GONE);
                }
                break;
        }
        // Runs after the switch, so the root's visibility always follows isVideoMode even when no
        // case matched.
        setRoot(CallStateEnum.isVideoMode(state));
    }

    private void notConnect() {
        if (CountDownTimertimer != null) {
            CountDownTimertimer.cancel();
        }
        // Counts down 40 s with one-second ticks. Integer division turns any remaining time from
        // 20000 to 20999 ms into 20, so about 20 s after start, one tick checks the call state.
        // The hint is shown if the call is not yet VIDEO and hidden if it is; onFinish hides it at
        // 40 s.
        CountDownTimertimer = new CountDownTimer(40000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished / 1000 == 20) {
                    if (AVChatProfile.getInstance().getCallStateEnum() != CallStateEnum.VIDEO) {
                        if (notConnect != null) {
                            notConnect.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (notConnect != null) {
                            notConnect.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                notConnect.setVisibility(View.GONE);
            }
        };
        CountDownTimertimer.start();
    }

    /**
     * 显示对方头像和名称
     */
    private void showProfile() {
        // The manager fills in the other party's avatar and name.
        manager.setImgHeader(mReceiverHeadView);
        manager.setReceiverName(mReceiverNameView);
    }

    /**
     * The TextView is shown now, but the text arrives only through the handler. For example, with
     * dotnum at 0 and "邀请你视频聊天" passed in, the first tick one second later shows "邀请你视频聊天..", then
     * "...", then ".".
     */
    private void showNotify(final String resId) {
        notifyTV.setVisibility(View.VISIBLE);
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's own thread, so it does not touch the view. It builds
                // the string and posts it to the handler.
                Message message = new Message();
                if (dotnum >= 2) {
                    dotnum = 0;
                } else {
                    dotnum++;
                }
                message.obj = resId + dot[dotnum];
                handler.sendMessage(message);
            }
        };
        if (timer != null) {
            timer.schedule(task, 1000, 1000);
        }
    }

    /**
     * 设置挂断按钮状态，如果是正在音视频通话，则显示；否则隐藏
     */
    public void setHangUp(boolean isVisiable) {
        // The visibility and the listener change together, so hidden controls stop calling
        // onClick. The ids of the layouts themselves are not cases in onClick, so a tap on a
        // layout falls to its default branch; actions come from the image buttons inside.
        hangUpLayout.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        hangUpLayout.setOnClickListener(!isVisiable ? null : this);
    }

    /**
     * 来电时，显示语音按钮，切换到音频通话
     */
    public void setInCommingAudioToVideoView(boolean isVisiable) {
        inCommingVideoToAudioLayout.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        inCommingVideoToAudioLayout.setOnClickListener(!isVisiable ? null : this);
    }

    /**
     * 来电时，切换摄像头按钮隐藏
     */
    private void setSwitchCamera(boolean isVisiable) {
        switchCameraLayout.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        switchCameraLayout.setOnClickListener(!isVisiable ? null : this);
    }

    /**
     * 来电时，取消按钮隐藏
     */

    private void setCanceCall(boolean isVisiable) {
        canceCallLayout.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        canceCallLayout.setOnClickListener(!isVisiable ? null : this);
    }


    /**
     * 设置接听按钮状态，来电时显示
     */
    private void setReciveView(boolean isVisiable) {
        receiveLayout.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        receiveLayout.setOnClickListener(!isVisiable ? null : this);
    }

    /**
     * 呼叫时，显示切换语音布局
     */

    private void showOutCommingVideoToAudio(boolean isVisiable) {
        outCommingVideoToAudioLayout.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        outCommingVideoToAudioLayout.setOnClickListener(!isVisiable ? null : this);
    }

    private void setVideoToAudio(boolean isVisiable) {
        VideoToAudioLayout.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        VideoToAudioLayout.setOnClickListener(!isVisiable ? null : this);
    }

    /**
     * 设置窗口切换状态
     */
    private void setNarrowInterFace(boolean isVisiable) {
        narrowInterFace.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        narrowInterFace.setOnClickListener(!isVisiable ? null : this);
    }


    /**
     * This uses the ternary the other way round from the sibling setters, but the result is the
     * same: the listener is set only when visible.
     */
    private void setVideoTime(boolean isVisiable) {
        videoTime.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        videoTime.setOnClickListener(isVisiable ? this : null);
        if (isVisiable) {
            // A nonzero time base from the manager keeps the chronometer counting from that
            // earlier point; 0 makes it start at the current time.
            videoTime.setBase(manager.getTimeBase() == 0 ? SystemClock.elapsedRealtime() : manager.getTimeBase());
            videoTime.start();
            if (videoTime.getBase() == 0) {

                StatusObejct.getInstance().setBaseLine(SystemClock.elapsedRealtime());
            } else {
                StatusObejct.getInstance().setBaseLine(videoTime.getBase());
            }
            // The chronometer's base is published through StatusObservable so that other listeners
            // share the same call start time.
            StatusObservable.getInstance().updateBaseLine(StatusObejct.getInstance());
        }
    }

    /**
     * 设置对方信息布局状态，通话中隐藏
     */
    private void setReciverLayout(boolean isVisiable) {
        mReceiverLayout.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        mReceiverLayout.setOnClickListener(!isVisiable ? null : this);
    }

    /**
     * 设置拒绝按钮状态，来电时显示
     */
    private void setReject(boolean isVisiable) {
        rejectLayout.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        rejectLayout.setOnClickListener(!isVisiable ? null : this);
    }

    private void setBackGroundView(boolean isVisiable) {
        // Only visibility depends on the flag; the manager sets the background image on every
        // call, shown or not.
        mBackGroundView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        manager.setBackGround(mBackGroundView);
    }

    /**
     * Called by MyHandler with the message text plus its current dots.
     */
    public void setNotifyTV(String resId) {
        notifyTV.setText(resId);
    }

    /**
     * 通话结束时停止计时并禁用控件
     */

    public void closeSession(int exitCode) {
        // Controls are disabled rather than hidden, so the screen keeps its last layout but stops
        // reacting. The init check avoids touching views that were never bound.
        if (init) {
            videoTime.stop();
            hangUpLayout.setEnabled(false);
            outCommingVideoToAudioLayout.setEnabled(false);
            switchCameraLayout.setEnabled(false);
            canceCallLayout.setEnabled(false);
            rejectLayout.setEnabled(false);
            receiveLayout.setEnabled(false);
            inCommingVideoToAudioLayout.setEnabled(false);
            VideoToAudioLayout.setEnabled(false);
            narrowInterFace.setEnabled(false);

            hangup_view.setEnabled(false);
            cancel_call_view.setEnabled(false);
            reject_view.setEnabled(false);
            recive_view.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. The three video-to-audio paths turn the speaker off
        // after notifying the listener, which undoes the speaker-on set when entering VIDEO.
        switch (v.getId()) {
            case R.id.hangup_view:
                mAVListener.onHangUp();
                break;
            case R.id.cancel_call_view:
                mAVListener.onHangUp();
                break;
            case R.id.narrow_interface:
                mAVListener.narrowInterface();
                break;
            case R.id.video_to_audio_layout:
                mAVListener.videoSwitchAudio();
                AVChatManager.getInstance().setSpeaker(false);
                break;
            case R.id.reject_view:
                mAVListener.onRefuse();
                break;
            case R.id.in_comming_video_to_audio_view:
                mAVListener.inCommingVidowToAudio();
                // 切换到语音通话时关闭扬声器
                AVChatManager.getInstance().setSpeaker(false);
                break;
            case R.id.recive_view:
                mAVListener.onReceive();
                break;
            case R.id.switch_camera_layout:
                mAVListener.switchCamera();
                break;
            case R.id.out_comming_video_to_audio_view:
                mAVListener.videoSwitchAudio();
                // 切换到语音通话时关闭扬声器
                AVChatManager.getInstance().setSpeaker(false);
                break;
            default:
                break;
        }
    }

    /**
     * 设置界面显示状态
     */

    private void setRoot(boolean visible) {
        mRootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Both toggle directions forward to onClick, so every tap on the camera toggle asks the
     * listener to switch cameras, whatever the toggle state.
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
     * Taps on a disabled toggle are ignored.
     */
    @Override
    public void toggleDisable(View v) {

    }

    /**
     * Queued dot messages are removed first so no new text lands after shutdown. Then the
     * countdown is cancelled, the hint is hidden and the shared Timer is cancelled.
     */
    public void close() {
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if (CountDownTimertimer!=null){
            CountDownTimertimer.cancel();
        }
        CountDownTimertimer = null;
        if (notConnect!=null){
            notConnect.setVisibility(View.GONE);
        }
        if (timer!=null){
            timer.cancel();
        }

    }

    /**
     * The class is static and holds only a weak reference, so queued messages do not keep the
     * AVChatVideo alive. Once it has been collected, incoming messages are dropped.
     */
    private   static class MyHandler extends Handler{
        private WeakReference<AVChatVideo> avChatVideoWeakReference;
        public MyHandler(AVChatVideo avChatVideoWeakReference){
                this.avChatVideoWeakReference = new WeakReference<AVChatVideo>(avChatVideoWeakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            System.out.println(msg);
            if (avChatVideoWeakReference.get()!=null){
                // Only showNotify's task sends to this handler, so obj always holds the dotted
                // String.
                final String resId = (String) msg.obj;
                avChatVideoWeakReference.get().setNotifyTV(resId);
                super.handleMessage(msg);
            }
        }
    }

}
