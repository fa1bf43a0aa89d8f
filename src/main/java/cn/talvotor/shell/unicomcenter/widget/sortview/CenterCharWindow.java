/*
 * Shows a character or short string in a popup centered over a given view, using one shared
 * window. Callers get the window through getInstence, call showChar each time the text changes,
 * and call clear when they are done. clear tears the window down after 500 ms. Teardown drops the
 * shared instance, so the next getInstence builds a fresh window.
 */
package cn.talvotor.shell.unicomcenter.widget.sortview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class CenterCharWindow extends PopupWindow {
	private final int msgType = 0x03B1;
	// Shared window: set on the first getInstence and reset to null by destory.
	private static CenterCharWindow instance;
	private Context context;
	private TextView charTv;
	private View relativeView;

	private CenterCharWindow(Context context, View relativeView) {
		this.context = context;
		this.relativeView = relativeView;
		initView();
	}

	// Returns the existing window while one is alive, so the context and view passed here are only
	// used when no instance exists yet.
	public static CenterCharWindow getInstence(Context context,
			View relativeView) {
		if (instance == null) {
			instance = new CenterCharWindow(context, relativeView);
		}
		return instance;
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_center_char_layout, null);
		charTv = (TextView) view.findViewById(R.id.show_char_tv);
		this.setContentView(view);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(0x4D000000);
		this.setBackgroundDrawable(cd);
	}

	public void showChar(String chars) {
		if (charTv != null) {
			// A string of two or more characters is drawn at size 30 and a single character at
			// size 60.
			if (chars.length() > 1) {
				charTv.setTextSize(30f);
			} else {
				charTv.setTextSize(60f);
			}
			charTv.setText(chars);
			// Shows the popup only if it is not already visible, so repeated calls just replace
			// the text.
			if (relativeView != null && !instance.isShowing()) {
				instance.showAtLocation(relativeView, Gravity.CENTER, 0, 0);
			}
		}
	}

	// Nulling the static field is what lets getInstence create a new window on the next call.
	private void destory() {
		if (instance.isShowing()) {
			instance.dismiss();
		}
		charTv = null;
		instance =null;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgType:
				if(instance !=null){
					instance.destory();
				}
				break;

			default:
				break;
			}
		}
	};

	public void clear() {
		// Removing any pending teardown first means only the latest clear counts: each call
		// restarts the 500 ms countdown.
		if (handler.hasMessages(msgType)){
				handler.removeMessages(msgType);
	   }
		
		handler.sendEmptyMessageDelayed(msgType, 500);
	}
}
