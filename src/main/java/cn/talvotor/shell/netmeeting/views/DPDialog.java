package cn.talvotor.shell.netmeeting.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;

import java.util.Date;

/**
 * A dialog picking a date, optionally between a first and a last date. The listener hears it when
 * the setting button is tapped; cancel only closes the dialog. monthOfYear counts from 0.
 */
public class DPDialog extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private final DatePicker mDatePicker;
	private final OnDateSetListener mCallBack;

	public DPDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, R.style.notify_confirm_dialog_theme);
		mCallBack = callBack;
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		mDatePicker = new DatePicker(context);
		mDatePicker.init(year, monthOfYear, dayOfMonth, null);
		main.addView(mDatePicker);
		LinearLayout buttons = new LinearLayout(context);
		TextView cancel = new TextView(context);
		cancel.setText(R.string.common_dialog_cancel);
		TextView setting = new TextView(context);
		setting.setText(R.string.common_dialog_confirm);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(setting, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		main.addView(buttons);
		TPDialog.SetNumberPickerTxt(mDatePicker);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mDatePicker.clearFocus();
					mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
							mDatePicker.getDayOfMonth());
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

	public void setMaxDate(Date maxDate) {
		mDatePicker.setMaxDate(maxDate.getTime());
	}

	public void setMinDate(Date minDate) {
		mDatePicker.setMinDate(minDate.getTime());
	}

	public DatePicker getDatePicker() {
		return mDatePicker;
	}
}
