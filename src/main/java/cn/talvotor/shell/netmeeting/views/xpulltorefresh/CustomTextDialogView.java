/*
 * A ProgressDialog that uses a custom text layout in a full-screen dialog style. onCreate fixes
 * the layout height at 80 dp and finds the message TextView. The constructor only stores the
 * message. Text is shown through setMessage, which needs onCreate to have run first, or mMsg is
 * still null.
 */
package cn.talvotor.shell.netmeeting.views.xpulltorefresh;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

public class CustomTextDialogView extends ProgressDialog {

	private Context mContext;

	private LinearLayout mLayout;

	private String mMessage;

	private TextView mMsg;

	public CustomTextDialogView(Context context, String msg) {
		super(context, R.style.dialog_fullscreen_text);
		mContext = context;
		mMessage = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_text_dialog_views);

		mLayout = (LinearLayout) findViewById(R.id.progress_layout);
		ViewGroup.LayoutParams para = mLayout.getLayoutParams();
		// Converts dp to px by screen density. For example, a density of 2.0 gives 160 px.
		int height = (int) (80 * DeviceUtil.getScreenDensity());// 转换dp to px
		para.height = height;

		mMsg = (TextView) findViewById(R.id.progress_dialog_text);
	}

	/**
	 * 设置提示信息
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		// Null or empty text falls back to the default progress string resource.
		if (TextUtils.isEmpty(message)) {
			mMsg.setText(mContext.getString(R.string.common_progress_dialog));
		} else {
			mMsg.setText(message);
		}
	}

}
