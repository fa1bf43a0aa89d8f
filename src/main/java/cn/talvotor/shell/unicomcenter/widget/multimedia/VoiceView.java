/*
 * A compound view for one voice clip row that shows the duration and grows wider with longer
 * clips. It has an optional close control. The voice address is only stored for callers; nothing
 * here plays it.
 */
package cn.talvotor.shell.unicomcenter.widget.multimedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;

public class VoiceView extends RelativeLayout{

	private ImageView iconImg;
	private TextView timeTV;
	private GoogleIconTextView closeGITV;
	/**
	 * 语音url地址
	 */
	private String voiceUrl;

	public VoiceView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs,defStyle);

		init(context);
	}

	public VoiceView(Context context, AttributeSet attrs){
		super(context,attrs);

		init(context);
	}

	public VoiceView(Context context){
		super(context);

		init(context);
	}

	private void init(Context context){
		inflate(context, R.layout.event_activity_voice_select_lay, this);
		initView();
	}

	private void initView(){

		iconImg = (ImageView) this.findViewById(R.id.event_activity_voice_select_img);
		timeTV = (TextView) this.findViewById(R.id.event_activity_voice_select_time);
		closeGITV = (GoogleIconTextView) this.findViewById(R.id.event_activity_voice_select_close);
	}

	/**
	 * dura must parse as an int or this throws NumberFormatException; e.g. "12" shows as 12
	 * followed by a space and a quote mark. Each call widens the row again from its current width.
	 */
	public void setVoiceDuration(String dura){
		setVoiceWidth(Integer.parseInt(dura));
		timeTV.setText(dura+" \"");
	}
	public ImageView getIconImg() {
		return iconImg;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public void setDeleteOnClickListener(OnClickListener onClickListener) {
		if(onClickListener != null){
			this.closeGITV.setVisibility(View.VISIBLE);
			this.closeGITV.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Adds dip2px(10) × dura / 10 pixels to the first child's width, e.g. 30 × 12 / 10 = 36. This
	 * relies on that child having a fixed pixel width in its layout params.
	 */
	private void setVoiceWidth(int dura){
		int duraWidth = DisplayMetricsHelper.dip2px(getContext(), 10) * dura / 10;
		ViewGroup.LayoutParams layoutParams = this.getChildAt(0).getLayoutParams();
		int viewWidth = layoutParams.width;
		viewWidth = viewWidth + duraWidth;
		layoutParams.width = viewWidth;
		this.getChildAt(0).setLayoutParams(layoutParams);
	}
}
