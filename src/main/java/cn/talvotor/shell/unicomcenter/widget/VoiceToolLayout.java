/*
 * A hold-to-record voice button: pressing the image starts a recording through VoiceAnimaUtils
 * into a file named after the press time, while the timer label and both wave views run and the
 * button pulses. Releasing stops all of them and reports to OnRecordingListener whether the
 * recording was too short, failed or succeeded. Cancelling, or releasing outside the button,
 * deletes the file. The down and up events of one press share state through startCurrtime, isClick
 * and voiceFile.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.VoiceAnimaUtils;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;

import java.io.File;

public class VoiceToolLayout extends RelativeLayout {

    private TimingTextView moreVoiceLabel;
    private ImageView moreVoiceImg;
    private Context _context;
    /**
     * startCurrtime holds the time of the last in-bounds down press, whether or not it started a
     * recording; endCurrtime is the release time of the last accepted press.
     */
    private long startCurrtime, endCurrtime;
    private OnRecordingListener onRecordingListener;
    private String voiceFile;
    private VoiceAnimaUtils voiceAnimaUtils;
    private SoundWavesView leftSoundWaves;
    private SoundWavesView rightSoundWaves;
    /**
     * True from a down that started a recording until the matching up or cancel; only then does
     * that up or cancel stop anything.
     */
    private boolean isClick;

    public VoiceToolLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VoiceToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public VoiceToolLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        _context = context;
        View.inflate(context, R.layout.voice_tool_layout, this);
        moreVoiceImg = (ImageView) findViewById(R.id.voice_tool_layout_voice_img);
        moreVoiceLabel = (TimingTextView) findViewById(R.id.voice_tool_layout_voice_label);
        leftSoundWaves = (SoundWavesView) findViewById(R.id.voice_tool_layout_left_sound_waves);
        rightSoundWaves = (SoundWavesView) findViewById(R.id.voice_tool_layout_right_sound_waves);
        // Only the left wave view gets a direction set; the right one keeps its default.
        leftSoundWaves.setDirection(1);
        moreVoiceImg.setOnTouchListener(moreVoiceTouchListener);
    }

    /**
     * Always returns true, so the image consumes every event of the gesture and keeps receiving
     * the move, up and cancel events.
     */
    public OnTouchListener moreVoiceTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int[] location = new int[2];
            moreVoiceImg.getLocationOnScreen(location);
            int lay_x = location[0];
            int lay_y = location[1];
            // Without external storage the press is refused and isClick is cleared, so the
            // following up event does nothing.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                    && !Environment.getExternalStorageDirectory().exists()) {
                Toast.makeText(_context, "NO SDCARD", Toast.LENGTH_LONG)
                        .show();
                isClick = false;
                return true;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Event coordinates are relative to the view, so this reduces to getX() > 0 and
                // getY() > 0; a press exactly on the left or top edge starts nothing.
                if (motionEvent.getY() + lay_y > lay_y
                        && motionEvent.getX() + lay_x > lay_x) {// 判断手势按下的位置是否是语音录制按钮的范围内
                    long currtime = System.currentTimeMillis();
                    // Debounce: any in-bounds down resets the window, even a refused one. With
                    // downs at 0, 1000 and 2000 ms after a long pause, only the first starts a
                    // recording, because each later one is 1000 ms after the previous down.
                    isClick = currtime - startCurrtime > 1500;
                    startCurrtime = currtime;
                    if (isClick) {
                        updateTimeLabel();
                        // The up handler finds the file by this same name, resolved through
                        // SdcardManager's common cache child path.
                        voiceFile = startCurrtime + ".amr";
                        // One VoiceAnimaUtils is reused for every recording; the wave views are
                        // handed to it again on each press.
                        if (voiceAnimaUtils == null) {
                            voiceAnimaUtils = new VoiceAnimaUtils(moreVoiceImg);
                        }
                        voiceAnimaUtils.setRightSound(rightSoundWaves);
                        voiceAnimaUtils.setLeftSound(leftSoundWaves);
                        // The view must be created with an Activity context, or this cast throws
                        // ClassCastException.
                        voiceAnimaUtils.start((Activity) _context, voiceFile);
                    }
                }
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (motionEvent.getY() + lay_y > lay_y
                        && motionEvent.getX() + lay_x > lay_x) {
                    Log.e("TAG", "1111111");
                } else {
                    Log.e("TAG", "222222");
                }
            }
            // isClick is only set on ACTION_DOWN, so an up or cancel event ends a recording only
            // when its down event started one. In that case voiceAnimaUtils is always non-null here.
            if ((motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && isClick) {
                if (onRecordingListener != null) {
                    onRecordingListener.onEndVoice();
                }
                rightSoundWaves.stop();
                leftSoundWaves.setVisibility(GONE);
                rightSoundWaves.setVisibility(GONE);
                leftSoundWaves.stop();
                moreVoiceLabel.stop();
                voiceAnimaUtils.stop();
                endCurrtime = System.currentTimeMillis();
                // The duration is truncated to whole seconds, so 999 ms gives 0 and shows the
                // too-short toast, while 1000 ms gives 1. In the too-short case only onEndVoice
                // has fired.
                if ((int) ((endCurrtime - startCurrtime) / 1000) < 1) {
                    Toast.makeText(_context,
                            _context.getString(R.string.record_acticity_time_to_short),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Only an up event inside the view's bounds (0 <= x < width, 0 <= y < height)
                    // counts as a finished recording; a cancel or a release outside the bounds
                    // goes to the discard branch.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            && motionEvent.getX() >= 0 && motionEvent.getX() < view.getWidth()
                            && motionEvent.getY() >= 0 && motionEvent.getY() < view.getHeight()) {
                        if (voiceFile != null && onRecordingListener != null) {
                            File file = new File(SdcardManager.instance().getSktCommonCacheWithChildPath(voiceFile));
                            // File.length() returns 0 for a missing file as well as for an empty
                            // one, so both are reported as onFailVoice(0).
                            if (file.length() > 0) {
                                onRecordingListener.onSuccessVoice(voiceFile, moreVoiceLabel.getSeconds() + "");
                            } else {
                                onRecordingListener.onFailVoice(0);
                            }
                        }
                    } else {// 放弃本次录音
                        File file = new File(SdcardManager.instance().getSktCommonCacheWithChildPath(voiceFile));
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                }
            }
            return true;
        }
    };


    /**
     * Runs before VoiceAnimaUtils.start, so listeners get onStartVoice before recording begins.
     */
    private void updateTimeLabel() {
        leftSoundWaves.setVisibility(VISIBLE);
        rightSoundWaves.setVisibility(VISIBLE);
        moreVoiceLabel.start();
        leftSoundWaves.start();
        rightSoundWaves.start();
        if (onRecordingListener != null) {
            onRecordingListener.onStartVoice();
        }
        voiceAnimation(moreVoiceImg);
    }

    @SuppressLint("NewApi")
    private void voiceAnimation(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator startFadeAnimX, startFadeAnimY;
        startFadeAnimX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f);
        startFadeAnimY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f);
        animatorSet.setDuration(200);
        animatorSet.play(startFadeAnimX).with(startFadeAnimY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet animatorSet = new AnimatorSet();
                ValueAnimator endFadeAnimX, endFadeAnimY;
                endFadeAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1f);
                endFadeAnimY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1f);
                animatorSet.setDuration(300);
                animatorSet.play(endFadeAnimX).with(endFadeAnimY);
                animatorSet.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animatorSet.start();

    }

    /**
     * For an accepted press, onStartVoice fires on the down, and onEndVoice fires on the up or
     * cancel. After that, at most one of onSuccessVoice or onFailVoice fires; the file path passed
     * is the bare file name and seconds is the label's count.
     */
    public interface OnRecordingListener {
        void onStartVoice();

        void onSuccessVoice(String filePath, String seconds);

        void onFailVoice(int code);

        void onEndVoice();
    }

    public void setOnRecordingListener(OnRecordingListener listener) {
        onRecordingListener = listener;
    }
}
