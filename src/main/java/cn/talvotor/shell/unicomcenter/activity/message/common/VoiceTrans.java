package cn.talvotor.shell.unicomcenter.activity.message.common;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMAudioMessage;
import cn.talvotor.shell.unicomcenter.utils.voicerecognize.BaiduVoiceRecognizeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音消息转文字：识别语音消息的音频文件，把识别结果显示在全屏的浮层上，点击浮层关闭
 */
public class VoiceTrans implements BaiduVoiceRecognizeUtil.BaiduVoiceRecognizeListener {

    private Activity mActivity;
    private Dialog mDialog;
    private TextView mTextView;
    private BaiduVoiceRecognizeUtil mRecognizeUtil;

    public VoiceTrans(Activity activity) {
        mActivity = activity;
    }

    /**
     * 开始识别语音消息，并显示浮层
     */
    public void voiceToText(NIMAudioMessage message) {
        show();
        if (TextUtils.isEmpty(message.getPath())) {
            mTextView.setText("语音文件还未下载，请稍后再试");
            return;
        }
        mTextView.setText("正在识别...");
        if (mRecognizeUtil != null) {
            mRecognizeUtil.release();
        }
        mRecognizeUtil = new BaiduVoiceRecognizeUtil(mActivity, this);
        Map<String, Object> params = new HashMap<>();
        params.put("infile", message.getPath());
        params.put("accept-audio-data", false);
        params.put("disable-punctuation", false);
        params.put("pid", 1537);
        mRecognizeUtil.start(params);
    }

    private void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mTextView = new TextView(mActivity);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextSize(20);
            mTextView.setPadding(40, 40, 40, 40);
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            mDialog.setContentView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mDialog.show();
    }

    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    public void hide() {
        if (mRecognizeUtil != null) {
            mRecognizeUtil.release();
            mRecognizeUtil = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void baiduRecognizeSucceed(String result) {
        if (mTextView != null) {
            mTextView.setText(result);
        }
    }

    @Override
    public void baiduRecognizeFailed(int errorCode, String err) {
        if (mTextView != null) {
            mTextView.setText("转换失败：" + err);
        }
    }

    @Override
    public void baiduVoiceVolume(int volPercent, int vol) {
    }

    @Override
    public void baiduVoiceFinish() {
    }
}
