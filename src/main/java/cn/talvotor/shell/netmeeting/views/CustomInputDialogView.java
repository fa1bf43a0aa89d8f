/*
 * A dialog with a title, a single text input field, and cancel and confirm buttons. Views are
 * looked up in onCreate, so the setters and showKeyboard must be called after the dialog is
 * created. Confirm passes the trimmed input to OnBtnClickLister.onSubmitClickLister and then calls
 * OnAlertClickLister. Neither button dismisses the dialog; the listeners decide that.
 */
package cn.talvotor.shell.netmeeting.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.utils.SoftInputUtils;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

/**
 * @ClassName: CustomInputDialogView
 * @Description: dialog(显示edittext的)
 * 
 */
public class CustomInputDialogView extends Dialog implements View.OnClickListener {
	private Context mContext;
	private CustomCleanEditView mInputView;
	private TextView mTitle;
	private TextView mLeftBtn;
	private TextView mRightBtn;
	private RelativeLayout mLine;
	private OnBtnClickLister mOnclickLister;
	private OnAlertClickLister mOnAlertLister;

	/**
	 * @Description: 提示dailog
	 * @param context
	 * @param onlickLister
	 * @param alertLister
	 */
	public CustomInputDialogView(Context context,
			OnBtnClickLister onlickLister, OnAlertClickLister alertLister) {
		// Only listeners are stored here; every view field stays null until onCreate.
		super(context, R.style.dialog_fullscreen);
		mContext = context;
		mOnclickLister = onlickLister;
		mOnAlertLister = alertLister;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_input_dialog_views);
		initViews();
		initWidth();
	}

	private void initViews() {
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mLeftBtn = (TextView) findViewById(R.id.dialog_left_button);
		mRightBtn = (TextView) findViewById(R.id.dialog_right_button);
		mLine = (RelativeLayout) findViewById(R.id.dialog_line);
		mInputView = (CustomCleanEditView) findViewById(R.id.dialog_input_content);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	private void initWidth() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 6/7 of the screen width with integer division, for example 720 * 6 / 7 = 617 px.
		params.width = DeviceUtil.getScreenPixelsWidth() * 6 / 7;
		getWindow().setAttributes(params);
	}

	/**
	 * @Description: 设置主标题
	 * @param title
	 */
	public void setDialogTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			mTitle.setVisibility(View.GONE);
		} else {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(title);
		}
	}

	/**
	 * @Description: 设置左侧按钮
	 * @param leftBtn
	 */
	public void setDialogLeftBtn(String leftBtn) {
		// Null or empty text falls back to the default cancel label.
		if (TextUtils.isEmpty(leftBtn)) {
			mLeftBtn.setText(mContext
					.getString(R.string.common_dialog_cancel));
		} else {
			mLeftBtn.setText(leftBtn);
		}
	}

	/**
	 * @Description: 设置右侧按钮
	 * @param rightBtn
	 */
	public void setDialogRightBtn(String rightBtn) {
		if (TextUtils.isEmpty(rightBtn)) {
			mRightBtn.setText(mContext
					.getString(R.string.common_dialog_confirm));
		} else {
			mRightBtn.setText(rightBtn);
		}
	}

	/**
	 * @Description: 初始化显示内容
	 * @param content
	 */
	public void setDialogContent(String content) {
		// Empty or null content leaves the field's current text and focus unchanged.
		if (!TextUtils.isEmpty(content)) {
			mInputView.setText(content);
			// Focus puts the cursor into the field; the soft keyboard is raised separately by
			// showKeyboard.
			mInputView.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dialog_left_button:
			if (mOnclickLister != null) {
				mOnclickLister.onCancelClickLister(this);
			}
			break;
		case R.id.dialog_right_button:
			if (mOnclickLister != null) {
				// The input is trimmed, so "  abc " arrives as "abc", and input made only of
				// spaces arrives as "".
				mOnclickLister.onSubmitClickLister(this, mInputView.getText()
						.toString().trim());
			}

			// This runs after the submit callback, even if that callback has already dismissed the
			// dialog.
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
	 * @Description: 用于确定和取消按钮点击监听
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
		 * @param msg
		 */
		public void onSubmitClickLister(Dialog dialog, String msg);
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
	 * @Description: (弹出键盘)
	 * @param activity
	 */
	public void showKeyboard(Activity activity) {
		// mInputView is assigned in onCreate, so this only works once the dialog has been created.
		SoftInputUtils.displaySoftKeyForView(activity, mInputView);
	}
}
