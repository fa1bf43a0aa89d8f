/*
 * Compound view with a start/stop button and a volume line that drives an Android SpeechRecognizer
 * bound to Baidu's VoiceRecognitionService. It reports outcomes to an OnRecognitionResultListener.
 * A click while idle starts listening and switches the icon to stop, and a click while recording
 * asks the recognizer to stop. Recognizer callbacks feed the volume to VoiceLineView and pass
 * partial results, final results or a mapped error message to the listener; results and errors
 * then call resetView to return to idle. The recognizer is destroyed on detach and recreated on
 * the next attach.
 */
package cn.talvotor.shell.unicomcenter.widget.speechrecognition;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.widget.vedio.VoiceLineView;

import com.baidu.speech.VoiceRecognitionService;

import java.util.ArrayList;

public class CustomSpeechRecognitionView extends LinearLayout implements
		View.OnClickListener, RecognitionListener {

	private Context mCtx;

	private VoiceLineView mVoiceLineView;
	private ImageView mOperationView;

	/**
	 * Set to 1 in onClick and back to 0 only by resetView, which runs after a result, an error or
	 * a detach.
	 */
	private int mState = 0; // 0:空闲 1：录音中
	private SpeechRecognizer mSpeechRec;
	private OnRecognitionResultListener mListener;

	public CustomSpeechRecognitionView(Context context) {
		super(context);
		mCtx = context;
		initView();
		addListener();
	}

	public CustomSpeechRecognitionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView();
		addListener();
	}

	public CustomSpeechRecognitionView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mCtx = context;
		initView();
		addListener();
	}

	private void initView() {
		View view = LayoutInflater.from(mCtx).inflate(
				R.layout.view_custom_speech_recognition, this, true);
		mVoiceLineView = (VoiceLineView) view
				.findViewById(R.id.voice_line_view);
		mOperationView = (ImageView) view.findViewById(R.id.img_operation);
		// Created here as well as in onAttachedToWindow, so a view that is built but not yet
		// attached already has a recognizer, and addListener can register this view on it.
		mSpeechRec = SpeechRecognizer.createSpeechRecognizer(mCtx,
				new ComponentName(mCtx, VoiceRecognitionService.class));
	}

	private void addListener() {
		mOperationView.setOnClickListener(this);
		mSpeechRec.setRecognitionListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rebuilds only after onDetachedFromWindow has destroyed and nulled the recognizer; the
		// first attach keeps the instance made in the constructor.
		if (mSpeechRec == null) {
			mSpeechRec = SpeechRecognizer.createSpeechRecognizer(mCtx,
					new ComponentName(mCtx, VoiceRecognitionService.class));
			mSpeechRec.setRecognitionListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mSpeechRec != null) {
			// Destroys the recognizer, then resetView puts the button back to start, so a later
			// attach begins idle.
			mSpeechRec.destroy();
			mSpeechRec = null;
		}
		resetView();
		super.onDetachedFromWindow();
	}

	public void setmListener(OnRecognitionResultListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onClick(View v) {
		if (v == mOperationView) {
			if (mState == 0) {
				// The extras hand the recognition service a raw sound resource for each stage
				// (start, end, success, error, cancel) and a "vad" value of "search".
				Intent intent = new Intent();
				intent.putExtra("sound_start",
						R.raw.bdspeech_recognition_start);
				intent.putExtra("sound_end",
						R.raw.bdspeech_speech_end);
				intent.putExtra("sound_success",
						R.raw.bdspeech_recognition_success);
				intent.putExtra("sound_error",
						R.raw.bdspeech_recognition_error);
				intent.putExtra("sound_cancel",
						R.raw.bdspeech_recognition_cancel);
				intent.putExtra("vad",
						"search");
				mSpeechRec.startListening(intent);
				mState = 1;
				mOperationView.setImageResource(R.drawable.speech_stop);
			} else if (1 == mState) {
				mSpeechRec.stopListening();
			}
		}
	}

	/**
	 * Acts like a click while recording, but does nothing when the recognizer is gone or the state
	 * is idle.
	 */
	public void stopRec(){
		if(mSpeechRec != null){
			if(mState == 1){
				mSpeechRec.stopListening();
			}
		}
	}
	@Override
	public void onReadyForSpeech(Bundle params) {

	}

	@Override
	public void onBeginningOfSpeech() {

	}

	@Override
	public void onRmsChanged(float rmsdB) {
		// Levels at or below 100 map to 0. Above that the volume is 10·log10(rmsdB), truncated:
		// 1000 gives 30 and 200 gives 23.
		double ratio = 0;
		if (rmsdB > 100.0f) {
			ratio = 10 * Math.log10(rmsdB);
		}
		int volume = (int) ratio;
		mVoiceLineView.setVolume(volume);
	}

	@Override
	public void onBufferReceived(byte[] buffer) {

	}

	@Override
	public void onEndOfSpeech() {

	}

	@Override
	public void onError(int error) {
		// Maps known error codes to a message string. Any other code gives an empty message but is
		// still passed on with its code.
		StringBuilder sb = new StringBuilder();
		switch (error) {
		case SpeechRecognizer.ERROR_AUDIO:
			sb.append("音频异常，识别失败");
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			sb.append("没有语音输入，识别失败");
			break;
		case SpeechRecognizer.ERROR_CLIENT:
			sb.append("识别失败");
			break;
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			sb.append("连接超时，无法识别");
			break;
		case SpeechRecognizer.ERROR_NETWORK:
			sb.append("网络问题，识别失败");
			break;
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			sb.append("引擎忙，请稍候重试");
			break;
		case SpeechRecognizer.ERROR_SERVER:
			sb.append("服务端错误，识别失败");
			break;
		case SpeechRecognizer.ERROR_NO_MATCH:
			sb.append("没有匹配的识别结果");
			break;
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			sb.append("权限不足，无法识别");
			break;
		default:
			break;
		}

		if (mListener != null) {
			mListener.onRecognitionFailed(error, sb.toString());
		}
		// Returns to idle after every error, whether or not a listener is set.
		resetView();
	}

	@Override
	public void onResults(Bundle results) {
		// Reads the raw "origin_result" string rather than the "results_recognition" list that
		// onPartialResults uses.
		String json_res = results.getString("origin_result");
		try {
			if (mListener != null) {
				// 去掉换行和空格
				if (!TextUtils.isEmpty(json_res)) {
					// Strips all newlines and spaces, so "{ \"a\": 1 }" is delivered as
					// "{\"a\":1}".
					json_res = json_res.replace("\n", "");
					json_res = json_res.replace(" ", "");
				}
				mListener.onRecognitionSuccess(json_res);
			}
		} catch (Exception e) {
			// Any exception thrown while preparing or delivering the result is reported with code
			// -1.
			if (mListener != null) {
				mListener.onRecognitionFailed(-1, "返回数据错误");
			}
		}
		resetView();
	}

	public void resetView() {
		mOperationView.setImageResource(R.drawable.speech_start);
		mState = 0;
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		// Forwards only non-empty candidate lists; a missing or empty list is dropped without
		// calling the listener.
		ArrayList<String> nbest = partialResults
				.getStringArrayList("results_recognition");
		if (nbest != null && nbest.size() > 0) {
			if (mListener != null) {
				mListener.onRecognitionTemReuslt(nbest);
			}
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {

	}
}
