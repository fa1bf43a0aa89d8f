/*
 * A press-and-hold button that records AAC audio through AudioRecorder and reports the result to
 * an AudioRecordFinishListener. ACTION_DOWN starts the recorder. Its onRecordStart callback posts
 * MSG_AUDIO_PREPARED, whose handler shows the dialog, sets isRecording and starts a thread that
 * posts MSG_VOLUME_CHAMGED every sleepTime ms for as long as isRecording stays true. Each tick
 * updates the volume image, counts elapsed time in sleepCount and ends the recording at
 * MAX_SPEAKE_TIME seconds. ACTION_MOVE toggles the slide-to-cancel state, and ACTION_UP or
 * ACTION_CANCEL completes the recording and calls resetState, which also ends the tick thread.
 */
package cn.talvotor.shell.unicomcenter.widget.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.av.AVChatProfile;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;

public class AudioRecordButton extends Button implements IAudioRecordCallback {

    private static final int MSG_AUDIO_PREPARED = 0X110;
    private static final int MSG_VOLUME_CHAMGED = 0X111;
    private static final int MSG_DIALOG_DISMISS = 0X112;
    private static final int MSG_TOO_SHORT = 0x113;

    /**
     * Measured in pixels, like touch coordinates: the finger may move this far above or below the
     * button and still send on release.
     */
    private static final int DISTANCE_CANCEL_Y = 50;  //取消录音的距离
    private static final int BEGAIN_RECORD_NOCATION = 5;//录制声音每过五秒通知一下回调，判断是否录制超时120s

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int MAX_SPEAKE_TIME = 120;
    /**
     * Holds only STATE_NORMAL, STATE_RECORDING or STATE_WANT_CANCEL, and ACTION_UP reads it to
     * choose how to complete the recording.
     */
    private int currentState = STATE_NORMAL;
    private boolean isRecording = false;
    /**
     * Set once a short or cancelled recording has been discarded, so any tick still queued only
     * resets state and ACTION_CANCEL is ignored; it is cleared on each accepted ACTION_DOWN.
     */
    private boolean cancel;


    /**
     * While true, ACTION_MOVE, ACTION_UP and ACTION_CANCEL are skipped, and ACTION_DOWN shows an
     * alert instead of recording.
     */
    private boolean mIsForbid = false;      //是否被禁言

    /**
     * Counts volume ticks since recording began; with sleepTime at 100 ms, ten ticks make one
     * second.
     */
    private int sleepCount = 0;
    private int sleepTime = 100;            //录音音量显示，刷新时间

    private AudioRecordFinishListener audioRecordFinishListener;
    /**
     * 是不是要取消,true为手指向上滑动取消录音
     */
    private boolean isCancleIng;
    private static final int STATE_WANT_CANCEL = 3;//手指触碰是进入取消录音状态

    /**
     * Handler() with no Looper binds to the thread that builds the view, so every message here,
     * including ticks posted from the background thread, is handled on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    dialogManager.show();
                    isRecording = true;
                    sleepCount = 0;
                    // Each prepared message starts its own thread, which loops until isRecording
                    // is cleared.
                    new Thread(getVolumeRunnable).start();
                    break;
                case MSG_VOLUME_CHAMGED:
                    if (!isCancleIng) {
                        dialogManager.updatevolumelevel(getVoiceLevel());
                    }
                    if (cancel) {
                        resetState();
                        break;
                    }

                    sleepCount++;
                    // This is integer division, so ticks 50 to 59 all give 5 seconds and the
                    // listener gets onAudioRecordAction(2) on each of those ten ticks, and again
                    // from 100 to 109.
                    int currentSecond = sleepCount * sleepTime / 1000;
                    if (currentSecond > 0 && currentSecond % 5 == 0) {
                        audioRecordFinishListener.onAudioRecordAction(2);
                    }
                    // The countdown starts at 111 seconds; for example, sleepCount 1150 gives 115
                    // seconds and shows 5.
                    int restSecond = MAX_SPEAKE_TIME - currentSecond;
                    if (restSecond < 10) {
                        // 显示倒计时10秒
                        dialogManager.updateSecond(restSecond);
                    }

                    // At sleepCount 1200 the recording completes with false, as a normal release
                    // does, and resetState ends the tick thread.
                    if (currentSecond >= MAX_SPEAKE_TIME) {
                        dialogManager.dismiss();
                        audioRecorder.completeRecord(false);
                        resetState();
                    }
                    break;
                case MSG_DIALOG_DISMISS:
                    dialogManager.dismiss();
                    break;
                case MSG_TOO_SHORT:
                    dialogManager.stateLengthShort();
                    break;
            }
        }

        ;
    };
    /**
     * 在线程中调用方法的方式
     * 1：Runnable
     * 2：异步任务类    AsyncTask
     */
    private Runnable getVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            //如果在录音时
            while (isRecording) {
                // An interrupt is printed and the loop goes on; only isRecording turning false
                // ends it.
                try {
                    Thread.sleep(sleepTime);
                    mHandler.sendEmptyMessage(MSG_VOLUME_CHAMGED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * 录音相关
     */
    private boolean isReady = false;            // PER结束，是否准备好直接发送 true:准备好 false：没有
    private AudioRecordDialog dialogManager;
    protected AudioRecorder audioRecorder;

    private Context context;

    /**
     * Context must be an Activity, because ACTION_DOWN casts it for the permission check.
     */
    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dialogManager = new AudioRecordDialog(getContext());
        initAudioRecord();
    }

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
        this.audioRecordFinishListener = listener;
    }

    /**
     * Handling happens here, ahead of the button's own touch handling, and every path except an
     * unready ACTION_UP still passes the event to super.dispatchTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN stops without recording during an audio or video call, when
                // forbidden, or when RECORD_AUDIO is missing (it is requested instead); isReady
                // then stays false, so the matching ACTION_UP only resets state.
                if (AVChatProfile.getInstance().isAVChatting()) {
                    if (AVChatProfile.getInstance().getAvChatType() == AVChatType.AUDIO) {
                        Toast.makeText(context, "正在语音聊天,请稍后", Toast.LENGTH_SHORT).show();
                    } else if (AVChatProfile.getInstance().getAvChatType() == AVChatType.VIDEO) {
                        Toast.makeText(context, "正在视频聊天,请稍后", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                if (mIsForbid) {
                    DialogUtil.showAlert(context, context.getString(R.string.user_forbid));
                    break;
                }

                if (!PermissionUtil.hasPermission((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO})) {
                    PermissionUtil.checkOrRequestPermission((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, false, null);
                    break;
                }
                // isRecording is still false at this point and turns true only once
                // MSG_AUDIO_PREPARED is handled after onRecordStart.
                isReady = true;
                audioRecorder.startRecord();
                cancel = false;
                isCancleIng = false;


                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsForbid) {
                    break;
                }

                // isCancleIng makes each switch between recording and want-cancel happen once per
                // crossing instead of on every move.
                if (isRecording) {//isRecording还在录音
                    if (wantCancel(x, y)) {
                        isCancleIng = true;
                        changeState(STATE_WANT_CANCEL);

                        dialogManager.stateWantCancel();
                    } else {
                        if (isCancleIng == true) {
                            isCancleIng = false;
                            changeState(STATE_RECORDING);
                            dialogManager.stateRecording();
                        }

                    }
                } else {
                    isCancleIng = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsForbid) {
                    break;
                }
                isCancleIng = false;
                if (isReady == false) {
                    resetState();
                    return super.onTouchEvent(event);
                }

                // Integer division makes fewer than ten ticks too short, for example 9 * 100 /
                // 1000 = 0; a release before MSG_AUDIO_PREPARED is handled also counts as too
                // short.
                if (!isRecording || sleepCount * sleepTime / 1000 < 1.0f) {
                    //录音时间过短，提示录音时间太短，并且录音失败
                    audioRecorder.completeRecord(true);
                    // The too-short hint appears after 300 ms and the dialog closes at 1300 ms.
                    cancel = true;
                    isRecording = false;
                    mHandler.sendEmptyMessageDelayed(MSG_TOO_SHORT, 300);//延迟显示提示，1.3秒后关闭录音框，把提醒展示完整
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300);
                } else if (currentState == STATE_RECORDING) {
                    dialogManager.dismiss();
                    audioRecorder.completeRecord(false);
                } else if (currentState == STATE_WANT_CANCEL) {
                    dialogManager.dismiss();
                    audioRecorder.completeRecord(true);
                }
                resetState();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsForbid || cancel) {
                    break;
                }
                // Dropping a queued MSG_AUDIO_PREPARED keeps the dialog from opening and the tick
                // thread from starting after the gesture has ended.
                if (mHandler.hasMessages(MSG_AUDIO_PREPARED)) {
                    mHandler.removeMessages(MSG_AUDIO_PREPARED);
                }
                isRecording = false;
                cancel = true;
                dialogManager.dismiss();
                audioRecorder.completeRecord(true);
                resetState();
                break;

        }

        result = super.dispatchTouchEvent(event);
        return result;
    }


    /**
     * The dialog and recorder are left alone here and callers close them; clearing isRecording
     * ends the tick thread's loop.
     */
    private void resetState() {
        isRecording = false;
        isReady = false;
        changeState(STATE_NORMAL);

        sleepCount = 0;
    }

    /**
     * For example, on a 100 px tall button, y = -51 or y = 151 cancels while y = -50 still
     * records, and any x outside 0 to getWidth() cancels.
     */
    private boolean wantCancel(int x, int y) {
        // 判断是不是想要取消
        if (x < 0 || x > getWidth()) {
            return true;
        }
        // 超过按钮的高度
        if (y < -DISTANCE_CANCEL_Y || y > getHeight() + DISTANCE_CANCEL_Y) {
            return true;
        }
        return false;
    }

    /**
     * 根据当前状态改变label
     */
    private void changeState(int state) {
        // A repeated state does nothing, so the dialog refreshes only on a real change; every
        // state uses the same background and differs only in its text.
        if (currentState != state) {
            currentState = state;

            switch (state) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.btn_recorder_normal);
                    setText(R.string.common_recorder_normal);
                    break;
                case STATE_RECORDING: //录音中
                    setBackgroundResource(R.drawable.btn_recorder_normal);
                    setText(R.string.common_recorder_recording);
                    if (isRecording) {
                        dialogManager.stateRecording();
                    }
                    break;
                case STATE_WANT_CANCEL:
                    setBackgroundResource(R.drawable.btn_recorder_normal);
                    setText(R.string.common_scroll_cancel_send_audio);
                    dialogManager.stateWantCancel();
                    break;
            }
        }

    }

    public void setmIsForbid(boolean mIsForbid) {
        this.mIsForbid = mIsForbid;
    }

    /**
     * Amplitude 24567 maps to 13, and 12000 gives 6.35, truncated to 6; larger amplitudes go past
     * 13 and the dialog clamps them.
     */
    public int getVoiceLevel() {
        // 将振幅映射为音量等级
        float level = Float.valueOf(audioRecorder.getCurrentRecordMaxAmplitude())
                / 24567f * 13;

        return (int) level;
    }

    private void initAudioRecord() {
        if (audioRecorder == null) {
            // This view is the recorder's callback, and the recorder shares the 120-second limit
            // that the tick counter uses.
            audioRecorder = new AudioRecorder(context, RecordType.AAC, MAX_SPEAKE_TIME, this);
        }
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        // The dialog and the tick thread start only when this message is handled, not inside this
        // callback.
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);//开启录音框
        changeState(STATE_RECORDING);
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {

        if (audioRecordFinishListener != null) {
            // Milliseconds are rounded to the nearest second, so 1499 gives 1 and 1500 gives 2.
            audioRecordFinishListener.onAudioRecordSucceed((int) ((audioLength + 500) / 1000), audioFile.getPath());
        }
    }


    @Override
    public void onRecordFail() {
        resetState();
        dialogManager.dismiss();
        audioRecordFinishListener.onAudioRecordFailed();
    }

    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {
        // 录音时间达到最大
        dialogManager.dismiss();
        audioRecorder.handleEndRecord(true, maxTime);
        resetState();
    }

    /**
     * second is the rounded length from onRecordSuccess, what is 2 at each five-second mark, and
     * onAudioRecordFailed follows onRecordFail.
     */
    public interface AudioRecordFinishListener {
        public void onAudioRecordSucceed(float second, String filePath);

        public void onAudioRecordAction(int what);

        public void onAudioRecordFailed();
    }

}
