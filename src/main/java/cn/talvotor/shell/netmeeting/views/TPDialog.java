/*
 * A themed dialog with a 24-hour time picker and confirm and cancel text buttons, which reports
 * the chosen time through OnTimeSetListener. The constructor inflates the view, wires the buttons,
 * restyles the picker's inner number fields, sets the starting time and shows itself. Hour and
 * minute are kept across instance state saving. Static helpers walk a view tree to find
 * NumberPickers and their text fields for restyling.
 */
package cn.talvotor.shell.netmeeting.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.ui.MeetFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类TPDialog.表示
 * <pre>
 * 定义时间Dialog
 * </pre>
 */
@TargetApi(11)
public class TPDialog extends Dialog implements OnTimeChangedListener{

	/**
	 * Bundle keys for the saved hour and minute.
	 */
	private static final String HOUR = "hour";
	private static final String MINUTE = "minute";
	private Context mContext;
	private final TimePicker mTimePicker;
	private final OnTimeSetListener mCallBack;
	private TextView mSettingButton;
	private TextView mCancelButton;
	private int mInitialHour;
	private int mInitialMinute;

	/**
	 * 构造方法TPDialog.
	 * @param context
	 * @param callBack
	 * @param hourOfDay
	 * @param minute
	 */
	@SuppressLint("NewApi")
	public TPDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute) {
		super(context, R.style.notify_confirm_dialog_theme);
		mCallBack = callBack;
		mInitialHour = hourOfDay;
		mInitialMinute = minute;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is attached later by setContentView.
		View main = inflater.inflate(R.layout.common_time_dialog_view, null);
		mTimePicker = (TimePicker) main.findViewById(R.id.datePicker);
		mTimePicker.setIs24HourView(true);
		mSettingButton = (TextView) main.findViewById(R.id.settingButton);
		mCancelButton = (TextView) main.findViewById(R.id.cancelButton);
		mSettingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirm reports the picked time first and then closes; cancel only closes and
				// never calls the listener.
				tryNotifyDateSet();
				dismiss();
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		// Restyles the picker's inner text fields before the starting time is set.
		SetNumberPickerTxt(mTimePicker);
		mTimePicker.setCurrentHour(mInitialHour);
		mTimePicker.setCurrentMinute(mInitialMinute);
		// The context must be a MeetFragmentActivity, or this cast throws ClassCastException; the
		// dialog is shown only while that activity is not finishing.
		if (mContext != null && !(((MeetFragmentActivity) mContext).isFinishing())) {
			this.show();
		}
		this.setContentView(main);
	}

	private void tryNotifyDateSet() {
		if (mCallBack != null) {
			// Clearing focus makes the picker take any value still being edited before the current
			// hour and minute are read.
			mTimePicker.clearFocus();
			mCallBack.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
		}
	}

	public TimePicker getTimePicker() {
		return mTimePicker;
	}

	@Override
	public Bundle onSaveInstanceState() {
		// Adds the picker's hour and minute to the dialog's own saved state.
		Bundle state = super.onSaveInstanceState();
		state.putInt(HOUR, mTimePicker.getCurrentHour());
		state.putInt(MINUTE, mTimePicker.getCurrentMinute());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt gives 0 for a missing key, so a bundle without these entries restores 00:00.
		int hour = savedInstanceState.getInt(HOUR);
		int minute = savedInstanceState.getInt(MINUTE);
		mTimePicker.setCurrentHour(hour);
		mTimePicker.setCurrentMinute(minute);
	}

	/**
	 * Searches depth first. NumberPickers directly in this group are collected, but only
	 * LinearLayout children are searched deeper, and the first nested LinearLayout holding any
	 * picker returns its list at once. Pickers found earlier at this level and siblings not yet
	 * visited are dropped. Example: group A holding LinearLayout B, which holds pickers P1 and P2,
	 * returns [P1, P2] as soon as B is searched.
	 */
	public static List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		List<NumberPicker> NumberPickerList = new ArrayList<NumberPicker>();
		List<NumberPicker> list;
		if (null != viewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					NumberPickerList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					list = findNumberPicker((ViewGroup) child);
					if (list.size() > 0) {
						return list;
					}
				}
			}
		}

		return NumberPickerList;
	}

	/**
	 * Returns the first direct EditText child of the picker, or null if there is none or np is
	 * null.
	 */
	public static EditText findEditText(NumberPicker np) {
		if (null != np) {
			for (int i = 0; i < np.getChildCount(); i++) {
				View child = np.getChildAt(i);
				if (child instanceof EditText) {
					return (EditText) child;
				}
			}
		}
		return null;
	}

	/**
	 * 方法SetNumberPickerTxt(设置字体大小).
	 * 
	 * @param viewGroup
	 */
	public static void SetNumberPickerTxt(ViewGroup viewGroup) {
		NumberPicker d_np = null;
		EditText d_et = null;
		List<NumberPicker> NumberPickerList = new ArrayList<NumberPicker>();
		List<NumberPicker> list = findNumberPicker(viewGroup);
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				d_np = list.get(i);
				d_et = findEditText(d_np);
				// Made unfocusable so the field takes no keyboard input and values change only by
				// scrolling the picker; the text is centred and set to 15 in the default sp unit.
				if (null != d_et) {
					d_et.setFocusable(false);
					d_et.setGravity(Gravity.CENTER);
					d_et.setTextSize(15);
				}
			}
		}
	}

	/**
	 * 接口TPDialog.OnTimeSetListener表示
	 * <pre>
     * 定义时间改变监听接口
	 * </pre>
	 */
	public interface OnTimeSetListener {
		/**
		 * Receives the picker together with an hour from 0 to 23 and a minute.
		 */
		void onTimeSet(TimePicker view, int hourOfDay, int minute);
	}

	/**
	 * Does nothing here; the values are read only when confirm is clicked.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		
	}

}
