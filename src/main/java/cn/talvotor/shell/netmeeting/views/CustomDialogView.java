/*
 * A dialog with a title, a content line, one or two buttons and an optional row holding a tappable
 * tip image. The constructors only store the type and listeners. Views are looked up in onCreate,
 * which runs on the first show() or create(), so the setters must be called after that. Button
 * clicks go to OnBtnClickLister; the confirm button then also notifies OnAlertClickLister, and the
 * tip image notifies OnTipShowClickLister. No click dismisses the dialog by itself; listeners
 * decide that.
 */
package cn.talvotor.shell.netmeeting.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

/**
 * @ClassName: CustomDialogView
 * @Description: (自定义dialog)
 * 
 */
public class CustomDialogView extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView mTitle;
	private TextView mContent;
	private TextView mLeftBtn;
	private TextView mRightBtn;
	private RelativeLayout mLine;	
	private OnBtnClickLister mOnclickLister;
	private OnAlertClickLister mOnAlertLister;
	private OnTipShowClickLister mOnTipLister;
	private LinearLayout mShowTipsLayout;
	private ImageView mShowTips;
	/**
	 * Type 0 means a two-button dialog. Any other value hides the left button and its divider when
	 * setDialogLeftBtn is called.
	 */
	private int mType = 0;
	
	/**
	 * @Description: 提示dailog
	 * @param context
	 * @param type
	 * @param onlickLister
	 * @param alertLister
	 */
	public CustomDialogView(Context context, int type, OnBtnClickLister onlickLister, OnAlertClickLister alertLister) {
		super(context,R.style.dialog_fullscreen);
		mContext = context;
		mType = type;
		mOnclickLister = onlickLister;
		mOnAlertLister = alertLister;
	}
	
	/**
	 * @Description: 有副标题提示dialog
	 * @param context
	 * @param type
	 * @param onlickLister
	 * @param tipsLister
	 */
	public CustomDialogView(Context context, int type, OnBtnClickLister onlickLister, OnTipShowClickLister tipsLister) {
		// This constructor leaves mOnAlertLister null, so confirm only reaches the submit
		// callback. The other constructor leaves mOnTipLister null, so tip taps do nothing there.
		super(context,R.style.dialog_fullscreen);
		mContext = context;
		mType = type;
		mOnclickLister = onlickLister;
		mOnTipLister = tipsLister;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initViews so findViewById finds the children.
		setContentView(R.layout.common_dialog_views);
		initViews();
		initWidth();
	}
	
	private void initWidth(){
		WindowManager.LayoutParams params = getWindow().getAttributes();		
		// The width is 6/7 of the screen in integer pixels, so a 1080 px screen gives 1080 * 6 / 7
		// = 925.
		params.width = DeviceUtil.getScreenPixelsWidth() * 6 / 7;
		getWindow().setAttributes(params);
	}
	
	private void initViews(){
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mContent = (TextView) findViewById(R.id.dialog_content);
		mLeftBtn = (TextView) findViewById(R.id.dialog_left_button);
		mRightBtn = (TextView) findViewById(R.id.dialog_right_button);
		mLine = (RelativeLayout) findViewById(R.id.dialog_line);
		mShowTipsLayout = (LinearLayout) findViewById(R.id.show_tips_layout);
		mShowTips = (ImageView) findViewById(R.id.common_tips_show);
		mShowTips.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}
	
	/**
	 * @Description: 设置主标题
	 * @param title
	 */
	public void setDialogTitle(String title){
	    // Null or empty text removes the title from the layout instead of showing a blank line.
	    if (TextUtils.isEmpty(title)) {
        mTitle.setVisibility(View.GONE);
      } else {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
      }
	}
	
	/**
	 * @Description: 设置内容
	 * @param content
	 */
	public void setDialogContent(String content){
		mContent.setText(content);
	}
	
	/**
	 * @Description: 设置左侧按钮
	 * @param leftBtn
	 */
	public void setDialogLeftBtn(String leftBtn){
		// Only type 0 labels the left button, using the default cancel text for null or empty
		// input. For other types the button and divider are hidden, but only once this method is
		// called.
		if (mType == 0) {
			if (TextUtils.isEmpty(leftBtn)) {
				mLeftBtn.setText(mContext.getString(R.string.common_dialog_cancel));
			} else {
				mLeftBtn.setText(leftBtn);
			}
		} else {		
			mLeftBtn.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 
	 *<p>Description: </br>(显示尾部布局的)</p>
	 * void
	 */
	public void setLayoutVisible(){
		// Nothing in this class hides the tip row again once it is shown.
		mShowTipsLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	 *<p>Description: </br>(设置显示图片)</p>
	 * void
	 */
	public void setTipsDrawable(int resource){
		mShowTips.setImageResource(resource);
	}
	
	/**
	 * @Description: 设置右侧按钮
	 * @param rightBtn
	 */
	public void setDialogRightBtn(String rightBtn){
		// Null or empty text falls back to the default confirm label, for every dialog type.
		if (TextUtils.isEmpty(rightBtn)) {
			mRightBtn.setText(mContext.getString(R.string.common_dialog_confirm));
		} else {
			mRightBtn.setText(rightBtn);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_tips_show:
			if (mOnTipLister != null) {
				mOnTipLister.onTipLister(mShowTips);
			}
			break;
		case R.id.dialog_left_button:
			if (mOnclickLister != null) {
				// The dialog is passed so the listener can dismiss it; this class never dismisses
				// itself.
				mOnclickLister.onCancelClickLister(this);
			}
			break;
		case R.id.dialog_right_button:
			// Submit runs first and the alert listener second, and both run when both are set.
			if (mOnclickLister != null) {
				mOnclickLister.onSubmitClickLister(this);
			}
			
			 if (mOnAlertLister != null) {
				 mOnAlertLister.onAlertLister(this);
			 }
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * @ClassName: OnBtnClickLister
	 * @Description: [用于确定和取消按钮点击监听]
	 * 
	 */
	public interface OnBtnClickLister {
		/**
		 * @Description: 取消按钮
		 * @param dialog
		 */
		public void onCancelClickLister(Dialog dialog);
		/**
		 * @Description: 确定按钮
		 * @param dialog
		 */
		public void onSubmitClickLister(Dialog dialog);
	}
	
	
	/**
	 * @ClassName: OnAlertClickLister
	 * @Description: (用于dialog显示的时候，数据的刷新操作)
	 * 
	 */
	public interface OnAlertClickLister {
		/**
		 * @Description: 显示dialog的回调
		 * @param dialog
		 */
		public void onAlertLister(Dialog dialog);
	}
	
	/**
	 * 
	 * @ClassName: OnTipShowClickLister
	 * @Description: (有副标题的回调监听)
	 *
	 */
	public interface OnTipShowClickLister {
		/**
		 * Receives the tip ImageView itself, so the listener can change its image or state in
		 * place.
		 */
		public void onTipLister(ImageView view);
	}
}
