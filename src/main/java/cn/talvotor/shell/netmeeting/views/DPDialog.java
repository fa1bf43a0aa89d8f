package cn.talvotor.shell.netmeeting.views;

import android.content.Context;
import android.widget.TextView;

import cn.kehutong.shell.R;

/**
 * The skt package's date dialog, with this package's button texts and its picker fields styled as
 * TPDialog styles them. monthOfYear counts from 0.
 */
public class DPDialog extends cn.talvotor.shell.skt.views.dialog.DPDialog {

	public DPDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		((TextView) findViewById(R.id.cancelButton)).setText(R.string.common_dialog_cancel);
		((TextView) findViewById(R.id.settingButton)).setText(R.string.common_dialog_confirm);
		TPDialog.SetNumberPickerTxt(getDatePicker());
	}
}
