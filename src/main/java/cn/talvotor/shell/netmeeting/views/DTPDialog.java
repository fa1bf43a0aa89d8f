package cn.talvotor.shell.netmeeting.views;

import android.content.Context;
import android.widget.TextView;

import cn.kehutong.shell.R;

/**
 * The skt package's date-and-time dialog (24-hour), with this package's button texts and its
 * picker fields styled as TPDialog styles them. Its own OnPickSetListener hears this package's
 * DTPDialog. monthOfYear counts from 0, as in DatePicker.
 */
public class DTPDialog extends cn.talvotor.shell.skt.views.dialog.DTPDialog {

	public interface OnPickSetListener {
		void onDateOrTimeSet(DTPDialog dialog, int year, int monthOfYear, int dayOfMonth,
				int hourOfDay, int minute);
	}

	public DTPDialog(Context context, final OnPickSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, int hourOfDay, int minute) {
		super(context, callBack == null ? null : new cn.talvotor.shell.skt.views.dialog.DTPDialog.OnPickSetListener() {
			@Override
			public void onDateOrTimeSet(cn.talvotor.shell.skt.views.dialog.DTPDialog dialog, int year,
					int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
				callBack.onDateOrTimeSet((DTPDialog) dialog, year, monthOfYear, dayOfMonth, hourOfDay, minute);
			}
		}, year, monthOfYear, dayOfMonth, hourOfDay, minute);
		((TextView) findViewById(R.id.cancelButton)).setText(R.string.common_dialog_cancel);
		((TextView) findViewById(R.id.settingButton)).setText(R.string.common_dialog_confirm);
		TPDialog.SetNumberPickerTxt(getDatePicker());
		TPDialog.SetNumberPickerTxt(getTimePicker());
	}
}
