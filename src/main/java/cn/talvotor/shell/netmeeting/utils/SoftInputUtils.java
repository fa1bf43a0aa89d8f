/*
 * Shows or hides the soft keyboard for an activity. displaySoftKeyForView stores its arguments in
 * static fields, and 600 ms later a Timer thread sends a message to a Handler. The Handler calls
 * showSoftKeyForView with whatever those fields hold at that moment. undisplaySoftKeyForView hides
 * the keyboard at once.
 */
package cn.talvotor.shell.netmeeting.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SoftInputUtils extends SoftInputUtil {

	private static Activity act;
	
	private static EditText view;
	
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					showSoftKeyForView(act, view);
					break;
				}
			}
		}
	};
	
	/**
	 * A second call within 600 ms overwrites act and view, so both delayed messages target the
	 * latest pair. The timer cancels itself after its single run.
	 */
	public static void displaySoftKeyForView(Activity activity, EditText et) {
		act = activity;
		view = et;
		
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				timer.cancel();
			}
		}, 600);
	}
	
	public static void showSoftKeyForView(Activity activity, EditText editText) {
		// showSoftInput only shows, so a keyboard that is already shown stays shown.
		// Any exception here is dropped.
		try {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if (editText != null) {
				editText.requestFocus();
				// The caret goes to the trimmed length: for "ab  ", length 4, it lands at 2.
				editText.setSelection(editText.getText().toString().trim().length());
			}
			imm.showSoftInput(editText != null ? editText : activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {
		}
	}
	
	public static void undisplaySoftKeyForView(Activity act) {
		
		if (act == null) {
			return;
		}
		
		act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window is marked hidden first. The inherited hiddenSoftKeyBoard runs only while the
		// input method reports active, and any exception it throws is dropped.
		if (imm.isActive()) {
			try {
				hiddenSoftKeyBoard(act);
			} catch (Exception e) {
			}
		}
	}
}
