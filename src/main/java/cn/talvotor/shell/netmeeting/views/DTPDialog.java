package cn.talvotor.shell.netmeeting.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.kehutong.shell.R;

/**
 * A dialog picking a date and a time of day together (24-hour). The listener hears both when the
 * setting button is tapped; cancel only closes the dialog. monthOfYear counts from 0, as in
 * DatePicker.
 */
public class DTPDialog extends Dialog {

	public interface OnPickSetListener {
		void onDateOrTimeSet(DTPDialog dialog, int year, int monthOfYear, int dayOfMonth,
				int hourOfDay, int minute);
	}

	private final DatePicker mDatePicker;
	private final TimePicker mTimePicker;
	private final OnPickSetListener mCallBack;

	public DTPDialog(Context context, OnPickSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, int hourOfDay, int minute) {
		super(context, R.style.notify_confirm_dialog_theme);
		mCallBack = callBack;
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		mDatePicker = new DatePicker(context);
		mDatePicker.init(year, monthOfYear, dayOfMonth, null);
		mTimePicker = new TimePicker(context);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(hourOfDay);
		mTimePicker.setCurrentMinute(minute);
		main.addView(mDatePicker);
		main.addView(mTimePicker);
		LinearLayout buttons = new LinearLayout(context);
		TextView cancel = new TextView(context);
		cancel.setText(R.string.common_dialog_cancel);
		TextView setting = new TextView(context);
		setting.setText(R.string.common_dialog_confirm);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(setting, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		main.addView(buttons);
		TPDialog.SetNumberPickerTxt(mDatePicker);
		TPDialog.SetNumberPickerTxt(mTimePicker);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mDatePicker.clearFocus();
					mTimePicker.clearFocus();
					mCallBack.onDateOrTimeSet(DTPDialog.this, mDatePicker.getYear(),
							mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
							mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
				}
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(main);
	}

	public DatePicker getDatePicker() {
		return mDatePicker;
	}

	public TimePicker getTimePicker() {
		return mTimePicker;
	}
}
