/*
 * Implements a hold-to-talk input panel. Pressing the round button starts recognition through
 * BaiduVoiceRecognizeUtil, releasing it waits for the result, and a cancelled gesture aborts. The
 * utility calls back into this view, which appends recognized text to a non-editable field and
 * drives the button's disc from volume reports. On finish, it returns the button to idle. Controls
 * switch among an idle layout, a recording layout and a has-text layout, and submit, edit and
 * cancel go to a VoiceInputListener.
 */
package cn.talvotor.shell.unicomcenter.widget.voicerecognize;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.utils.voicerecognize.BaiduVoiceRecognizeUtil;

import java.util.HashMap;
import java.util.Map;

public class VoiceRecognizeView extends RelativeLayout implements View.OnClickListener, BaiduVoiceRecognizeUtil.BaiduVoiceRecognizeListener, View.OnTouchListener {
    /**
     * Inflated with this view as root, so the layout becomes its children.
     */
    private View mRootView;

    private TextView btnClear, btnSure;
    private ImageView btncCancle;
    private VoiceRecognizeButton btnStartRecognize;
    private Context mContext;
    private BaiduVoiceRecognizeUtil mBaiduVoiceRecognizeUtil;
    private EditText editRecognize;

    /**
     * Receives submit, edit and dismiss events; each call is null-checked.
     */
    private VoiceInputListener voiceInputListener;

    private TextView textTip;
    private LinearLayout bottomBar;

    public VoiceRecognizeView(Context context) {
        super(context);
        initeView(context);
    }

    public VoiceRecognizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initeView(context);
    }

    public VoiceRecognizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initeView(context);
    }

    private void initeView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.voice_recognize_popupwindow, this);
        btnClear = (TextView) mRootView.findViewById(R.id.clear);
        btnSure = (TextView) mRootView.findViewById(R.id.sure);
        btncCancle = (ImageView) mRootView.findViewById(R.id.cancle);
        btnStartRecognize = (VoiceRecognizeButton) mRootView.findViewById(R.id.recognize_btn);
        editRecognize = (EditText) mRootView.findViewById(R.id.recognize_edit);

        // Not focusable, so a tap does not start editing here; onClick gets it and passes the text
        // to requsteEdit instead.
        editRecognize.setFocusable(false);

        textTip = (TextView) mRootView.findViewById(R.id.tip);
        bottomBar = (LinearLayout) mRootView.findViewById(R.id.bottom_bar);

        btncCancle.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        editRecognize.setOnClickListener(this);
        btnStartRecognize.setOnTouchListener(this);
        // onTouch returns false for the root, so touches on the panel continue to normal handling.
        mRootView.setOnTouchListener(this);

        // Each view owns its own recognizer utility, with this view as the callback target.
        mBaiduVoiceRecognizeUtil = new BaiduVoiceRecognizeUtil(context, this);
    }

    @Override
    public void onClick(View v) {
        if (v == btncCancle) {
            // Restores the idle controls before asking the listener to close.
            resetModel();
            if (voiceInputListener != null) {
                voiceInputListener.onClickDismiss();
            }

        } else if (v == btnClear) {
            editRecognize.setText("");
            resetModel();

        } else if (v == btnSure) {
            String voiceStr = editRecognize.getText().toString();
            if (voiceInputListener != null && !TextUtils.isEmpty(voiceStr)) {
                voiceInputListener.voiceInput(voiceStr);
            }

            // The field is cleared and controls reset whether or not anything was sent; empty text
            // is never submitted.
            editRecognize.setText("");
            resetModel();

        } else if (v == editRecognize) {
            String voiceStr = editRecognize.getText().toString();
            if (voiceInputListener != null && !TextUtils.isEmpty(voiceStr)) {
                voiceInputListener.requsteEdit(editRecognize.getText().toString());
            }
        }
    }

    /**
     * 重置为初始显示状态
     */
    private void resetModel() {
        // Idle layout: tip and cancel shown, clear and confirm hidden.
        textTip.setVisibility(VISIBLE);
        btncCancle.setVisibility(VISIBLE);
        btnClear.setVisibility(GONE);
        btnSure.setVisibility(GONE);
    }

    private void recognizeModel() {
        // Recording layout hides every control, leaving the button and the text field.
        textTip.setVisibility(GONE);
        btncCancle.setVisibility(GONE);
        btnClear.setVisibility(GONE);
        btnSure.setVisibility(GONE);
    }

    public void setContent(String str) {
        if (!TextUtils.isEmpty(str)) {
            editRecognize.setText(str);
            // Puts the cursor at the end of the inserted text.
            editRecognize.setSelection(str.length());
            btnClear.setVisibility(VISIBLE);
            btnSure.setVisibility(VISIBLE);
            btncCancle.setVisibility(GONE);
        } else {
            editRecognize.setText("");
            btnClear.setVisibility(GONE);
            btnSure.setVisibility(GONE);
            btncCancle.setVisibility(VISIBLE);
        }
    }

    public void destroy() {
        mBaiduVoiceRecognizeUtil.release();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == btnStartRecognize) {
            // The cast requires mContext to be an Activity; without the audio permission it
            // requests it and returns without starting recognition.
            if (!PermissionUtil.hasPermission((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO})) {
                PermissionUtil.checkOrRequestPermission((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO}, false, null);
                return false;
            } else {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // A fresh parameter map goes to start on each press; the sound_ entries name
                    // raw sound resources and the other entries are passed as given.
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("sound_start", R.raw.bdspeech_recognition_start);
                    param.put("sound_end", R.raw.bdspeech_speech_end);
                    param.put("sound_success", R.raw.bdspeech_recognition_success);
                    param.put("sound_error", R.raw.bdspeech_recognition_error);
                    param.put("sound_cancel", R.raw.bdspeech_recognition_cancel);
                    param.put("vad.endpoint-timeout", "0");
                    param.put("accept-audio-data", false);
                    param.put("pid", 1537);
                    param.put("disable-punctuation", false);
                    param.put("accept-audio-volume", true);
                    mBaiduVoiceRecognizeUtil.start(param);
                    recognizeModel();
                    btnStartRecognize.changeStatus(VoiceRecognizeButton.RECOGNIZING);
                    // Earlier text stays and new results are appended, so the prompt hint is only
                    // set when the field is empty.
                    if (TextUtils.isEmpty(editRecognize.getText().toString())) {
                        editRecognize.setHint("请说话");
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // Release shows the waiting arc, which runs until baiduVoiceFinish sets IDEL.
                    btnStartRecognize.changeStatus(VoiceRecognizeButton.WAITIN_RESULT);
                    mBaiduVoiceRecognizeUtil.stop();
                    textTip.setVisibility(VISIBLE);
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture skips the waiting state and goes straight back to IDEL.
                    btnStartRecognize.changeStatus(VoiceRecognizeButton.IDEL);
                    mBaiduVoiceRecognizeUtil.cancel();
                    textTip.setVisibility(VISIBLE);
                }
                // Consuming the button's events keeps the rest of the gesture, including UP and
                // CANCEL, coming to this listener.
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 识别成功
     *
     * @param result
     */
    @Override
    public void baiduRecognizeSucceed(String result) {
        StringBuilder sb = new StringBuilder();
        // Existing text is trimmed and the result appended with no separator: "hello " plus
        // "world" gives "helloworld".
        String editContent = editRecognize.getText().toString().trim();
        sb.append(editContent);
        if (!TextUtils.isEmpty(result)) {
            sb.append(result);
        }
        editRecognize.setText(sb.toString());
        editRecognize.setSelection(sb.length());
    }

    /**
     * 失败
     *
     * @param errorCode
     * @param describ
     */
    @Override
    public void baiduRecognizeFailed(int errorCode, String describ) {
        // Only codes 9 and 2 show the description as a toast; any other failure is silent here.
        if (errorCode == 9 || errorCode == 2) {
            DialogUtil.showToast(mContext, describ);
        }
    }

    /**
     * 音量变化回调
     *
     * @param percent
     * @param volume
     */
    @Override
    public void baiduVoiceVolume(int percent, int volume) {
        // percent is ignored. Volumes up to 100 give 0; above that the level is 10 *
        // log10(volume), e.g. 1000 gives 30, which setVolume turns into radius minR + 30.
        double db = 0;
        if (volume > 100) {
            db = 10 * Math.log10(volume);
        }
        btnStartRecognize.setVolume((int) db);
    }

    /**
     * 语音识别完毕
     */
    @Override
    public void baiduVoiceFinish() {
        // IDEL stops the waiting arc and zeroes its sweep.
        btnStartRecognize.changeStatus(VoiceRecognizeButton.IDEL);
        // With no text the idle controls return; with text, clear and confirm replace cancel.
        if (TextUtils.isEmpty(editRecognize.getText().toString())) {
            resetModel();
        } else {
            btnClear.setVisibility(VISIBLE);
            btnSure.setVisibility(VISIBLE);
            btncCancle.setVisibility(GONE);
        }
    }

    public void setVoiceInputListener(VoiceInputListener voiceInputListener) {
        this.voiceInputListener = voiceInputListener;
    }

    /**
     * VoiceRecognizeDialog implements this; voiceInput and requsteEdit only ever receive non-empty
     * text.
     */
    public interface VoiceInputListener {
        public void voiceInput(String voiceStr);

        public void onClickDismiss();

        public void requsteEdit(String recognizedStr);
    }
}
