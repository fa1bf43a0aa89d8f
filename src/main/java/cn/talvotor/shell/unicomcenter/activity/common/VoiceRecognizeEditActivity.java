package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.fragment.CRMAccountContactDetailFragment;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.utils.voicerecognize.BaiduVoiceRecognizeUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.voicerecognize.VoiceRecognizeButton;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen editor for voice-recognized text, opened for a result by an activity or by
 * CRMAccountContactDetailFragment with an initial string. The user can type, or switch to a voice
 * panel and hold the recognize button. Each recognition result from BaiduVoiceRecognizeUtil is
 * appended to the text field, and the volume and finish callbacks drive the button's look. The
 * keyboard height measured on the first layout with the keyboard open sizes the voice panel, and
 * panel switches briefly turn off window resizing. Leaving by either send button or the back area
 * returns the text and a sendDirect flag.
 */
@ContentView(R.layout.activity_voice_recognize_edite)
public class VoiceRecognizeEditActivity extends SktActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, View.OnTouchListener, BaiduVoiceRecognizeUtil.BaiduVoiceRecognizeListener {

    @ViewInject(R.id.top_view)
    private CustomTopView mTopView;

    @ViewInject(R.id.bar_function)
    private RelativeLayout mFunctionBar;

    @ViewInject(R.id.container_voice)
    private RelativeLayout mContainerVoi;

    @ViewInject(R.id.btn_voice)
    private ImageView mVoiceBarBtn;

    @ViewInject(R.id.btn_send_bar)
    private TextView mSendBarBtn;

    @ViewInject(R.id.btn_send_voi)
    private TextView mSendVoiBtn;

    @ViewInject(R.id.btn_expression_switch)
    private ImageView mExpreVoiBtn;

    @ViewInject(R.id.recognize_btn)
    private VoiceRecognizeButton mRecognizeButton;

    @ViewInject(R.id.input_edit)
    private EditText mInputEidt;

    @ViewInject(R.id.root)
    private RelativeLayout mRootView;

    /**
     * Created on the main thread along with the activity, so runnables posted here later run on
     * the UI thread.
     */
    private Handler handler = new Handler();
    private BaiduVoiceRecognizeUtil mBaiduVoiceRecognizeUtil;

    private String mRecognizedStr;


    public static void navVoiRecoEditActivityA(Activity activity, String recognizedStr, int requestCode) {
        Intent intent = new Intent(activity, VoiceRecognizeEditActivity.class);
        intent.putExtra("recognizedStr", recognizedStr);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void navVoiRecoEditActivityF(CRMAccountContactDetailFragment fragment, String recognizedStr, int requstCode) {
        Intent intent = new Intent(fragment.getActivity(), VoiceRecognizeEditActivity.class);
        intent.putExtra("recognizedStr", recognizedStr);
        // Started from the fragment so the result is delivered to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requstCode);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Reads the string the two nav helpers put in the intent. A null or empty value leaves the
        // field blank, as bindData shows.
        mRecognizedStr = bundle.getString("recognizedStr");
    }

    @Override
    protected void bindData() {
        mTopView.showCenterView(getString(R.string.edit_context), false);
        mTopView.getLeftLayout().setOnClickListener(this);
        if (!TextUtils.isEmpty(mRecognizedStr)) {
            mInputEidt.setText(mRecognizedStr);
            // Places the cursor after the last character so typing continues the existing text.
            mInputEidt.setSelection(mRecognizedStr.length());
        }
        mVoiceBarBtn.setOnClickListener(this);
        mSendBarBtn.setOnClickListener(this);
        mSendVoiBtn.setOnClickListener(this);
        mExpreVoiBtn.setOnClickListener(this);
        mRecognizeButton.setOnTouchListener(this);
        mInputEidt.setOnClickListener(this);
        mRootView.addOnLayoutChangeListener(this);

        // Created after all listeners are set; onDestroy cancels and releases it.
        mBaiduVoiceRecognizeUtil = new BaiduVoiceRecognizeUtil(this, this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without record permission, the permission is requested and false is returned. No
        // recognition starts, later events of this gesture are not delivered here, and the user
        // must press again after granting.
        if (!PermissionUtil.hasPermission(this, new String[]{"android.permission.RECORD_AUDIO"})) {
            PermissionUtil.checkOrRequestPermission(this, new String[]{"android.permission.RECORD_AUDIO"}, false, null);
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("sound_start", R.raw.bdspeech_recognition_start);
            param.put("sound_end", R.raw.bdspeech_speech_end);
            param.put("sound_success", R.raw.bdspeech_recognition_success);
            param.put("sound_error", R.raw.bdspeech_recognition_error);
            param.put("sound_cancel", R.raw.bdspeech_recognition_cancel);
            // These keys and values are handed to the recognizer unchanged. The raw resource ids
            // are the sounds it plays at each stage.
            param.put("vad.endpoint-timeout", "0");
            param.put("accept-audio-data", false);
            param.put("pid", 1537);
            param.put("disable-punctuation", false);
            param.put("accept-audio-volume", true);
            mBaiduVoiceRecognizeUtil.start(param);
            // The button is set to status 2 on press, 3 on release, and 1 on cancel or when the
            // recognizer reports it has finished.
            mRecognizeButton.changeStatus(2);
        } else if (action == MotionEvent.ACTION_UP) {
            mRecognizeButton.changeStatus(3);
            mBaiduVoiceRecognizeUtil.stop();
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mRecognizeButton.changeStatus(1);
            mBaiduVoiceRecognizeUtil.cancel();
        }
        // Returning true keeps this listener receiving the rest of the gesture. Without it,
        // ACTION_UP and ACTION_CANCEL would not arrive, and recognition would never be stopped or
        // cancelled.
        return true;
    }

    @Override
    public void baiduRecognizeSucceed(String result) {
        StringBuilder sb = new StringBuilder();
        // The existing text is trimmed and the result is appended with no separator. For example,
        // "hello " plus "world" gives "helloworld", so trailing spaces typed before speaking are
        // lost.
        String editContent = mInputEidt.getText().toString().trim();
        sb.append(editContent);
        if (!TextUtils.isEmpty(result)) {
            sb.append(result);
        }
        mInputEidt.setText(sb.toString());
        mInputEidt.setSelection(sb.toString().length());
    }

    @Override
    public void baiduRecognizeFailed(int errorCode, String describ) {
        // Only error codes 9 and 2 produce a toast; every other error is silent.
        if (errorCode == 9 || errorCode == 2) {
            DialogUtil.showToast(this, describ);
        }
    }

    @Override
    public void baiduVoiceVolume(int percent, int volume) {
        double db = 0;
        if (volume > 100) {
            // convert the raw volume to decibels; quiet input stays at 0
            db = 10 * Math.log10(volume);
        }
        // Worked values: 1000 gives 30, 500 gives 26.98 which the cast truncates to 26, 101 gives
        // 20, and anything up to 100 gives 0.
        mRecognizeButton.setVolume((int) db);

    }

    @Override
    public void baiduVoiceFinish() {
        mRecognizeButton.changeStatus(1);
    }

    @Override
    public void onClick(View v) {
        if (v == mVoiceBarBtn) {
            // Resizing is switched off while the keyboard hides and the voice panel appears, then
            // restored 200 ms later, so the window does not resize during the swap.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            SoftInputUtil.hiddenSoftKeyBoard(this);
            mFunctionBar.setVisibility(View.GONE);
            mContainerVoi.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }, 200);
        } else if (v == mExpreVoiBtn) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            mFunctionBar.setVisibility(View.VISIBLE);
            mContainerVoi.setVisibility(View.GONE);
            // Reverse swap: the keyboard returns over the space the voice panel used, with the
            // same 200 ms window without resizing.
            SoftInputUtil.showKeyBoard(mInputEidt, this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }, 200);

        } else if (v == mSendBarBtn) {
            // Both send buttons return sendDirect true and the back area returns false. All three
            // report RESULT_OK with the current text.
            inputFinish(true);
        } else if (v == mSendVoiBtn) {
            inputFinish(true);
        } else if (v == mTopView.getLeftLayout()) {
            inputFinish(false);
        } else if (v == mInputEidt) {
            // Tapping the field hides the voice panel but leaves the window's resize mode
            // unchanged.
            mFunctionBar.setVisibility(View.VISIBLE);
            mContainerVoi.setVisibility(View.GONE);
        }
    }

    private void inputFinish(boolean sendDirect) {
        Intent intent = new Intent();
        intent.putExtra("sendDirect", sendDirect);
        intent.putExtra("inputStr", mInputEidt.getText().toString());
        // setResult has to come before the activity finishes, or the caller does not receive the
        // result.
        setResult(Activity.RESULT_OK, intent);
        goBackToFrontActivity();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int softInputOpenHeight = SoftInputUtil.getSoftkeyboardHeight(this);
        // Heights of 200 px or less count as keyboard closed. Once an open height is seen, the
        // panel is sized and the listener removed, so the measurement happens only once.
        if (softInputOpenHeight > 200) {
            reseViewHeight(softInputOpenHeight);
            mRootView.removeOnLayoutChangeListener(this);
        }
    }

    private void setSoftInputMode(int mode) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.softInputMode = mode;
        window.setAttributes(params);
    }

    private void reseViewHeight(int height) {
        // The voice panel covers the keyboard's area plus the function bar it replaces. For
        // example, a 700 px keyboard and a 120 px bar give 820 px.
        int containerHeight = height + mFunctionBar.getHeight();
        ViewGroup.LayoutParams containerParam = mContainerVoi.getLayoutParams();
        containerParam.height = containerHeight;
        mContainerVoi.setLayoutParams(containerParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any recognition still running is cancelled before the recognizer is released.
        mBaiduVoiceRecognizeUtil.cancel();
        mBaiduVoiceRecognizeUtil.release();
    }
}
