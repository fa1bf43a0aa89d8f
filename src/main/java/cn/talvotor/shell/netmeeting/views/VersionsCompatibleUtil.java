/*
 * Static helpers that pick a date, time or date-and-time dialog by API level. From Honeycomb (API
 * 11) on, they use DPDialog, TPDialog or DTPDialog; below it they use the platform
 * DatePickerDialog or TimePickerDialog. Each wraps the caller's listener in an adapter that
 * forwards the result only if that listener is non-null, then shows the dialog. The nested
 * interfaces are the callbacks callers implement.
 */
package cn.talvotor.shell.netmeeting.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Date;

/**
 * 类VersionsCompatibleUtil.表示
 * <pre>
 * 定义版本兼容
 * </pre>
 */
public class VersionsCompatibleUtil {

	/**
	 * 方法showDataPickDialog(定义日期Dialog).
	 * 
	 * @param context
	 * @param callBack
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	public static void showDataPickDialog(Context context, final OnCompDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		// Same dialog with no upper or lower date limit.
		showDataPickDialog(context, callBack, year, monthOfYear, dayOfMonth, null, null);
	}
	/**
	 * 方法showDataPickDialog(定义日期Dialog).
	 * 
	 * @param context
	 * @param callBack
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @param maxDate
	 * @param minDate
	 */
	public static void showDataPickDialog(Context context, final OnCompDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth, Date maxDate, Date minDate) {
		Dialog dateDialog;
		// HONEYCOMB is API level 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dateDialog = new DPDialog(context, new DPDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					if (callBack != null) {
						callBack.onCompDateSet(view, year, monthOfYear, dayOfMonth);
					}
				}
			}, year, monthOfYear, dayOfMonth);
			// A limit is applied only when its Date is non-null; DPDialog takes the Date itself.
			if (maxDate != null) {
				((DPDialog) dateDialog).setMaxDate(maxDate);
			}
			if (minDate != null) {
				((DPDialog) dateDialog).setMinDate(minDate);
			}
		} else {
			dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					if (callBack != null) {
						callBack.onCompDateSet(view, year, monthOfYear, dayOfMonth);
					}
				}
			}, year, monthOfYear, dayOfMonth);
			if (maxDate != null) {
				((DatePickerDialog) dateDialog).getDatePicker().setMaxDate(maxDate.getTime());
			}
			if (minDate != null) {
				((DatePickerDialog) dateDialog).getDatePicker().setMinDate(minDate.getTime());
			}
		}
		// The dialog is shown at once; callers get no reference to it.
		dateDialog.show();
	}

	/**
	 * 方法showTimePickDialog(定义时间Dialog).
	 * 
	 * @param context
	 * @param callBack
	 * @param hourOfDay
	 * @param minute
	 */
	@SuppressWarnings("unused")
	public static void showTimePickDialog(Context context, final OnCompTimeSetListener callBack, int hourOfDay, int minute) {
		Dialog timeDialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// TPDialog's constructor needs a MeetFragmentActivity as context and shows the dialog
			// itself.
			timeDialog = new TPDialog(context, new TPDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					if (callBack != null) {
						callBack.onCompTimeSet(view, hour, minute);
					}
				}
			}, hourOfDay, minute);
		}else{
			// The last argument, true, selects the 24-hour view, the same as TPDialog.
			timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					if (callBack != null) {
						callBack.onCompTimeSet(view, hourOfDay, minute);
					}
				}
			}, hourOfDay, minute, true);
		}
		timeDialog.show();
	}
	
	/**
	 * On API 11 and above one DTPDialog picks both date and time. Below it, position chooses a
	 * single platform dialog: 1 for date, 2 for time. Any other position leaves dateAndTime null,
	 * so the final show() throws NullPointerException.
	 */
	public static void showDateAndTimePickDialog(Context context, final OnCompDateTimeSetListener callBack, int year,
			int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int position) {
		Dialog dateAndTime = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dateAndTime = new DTPDialog(context, new DTPDialog.OnPickSetListener() {
				@Override
				public void onDateOrTimeSet(DTPDialog dialog, int year, int monthOfYear, int dayOfMonth,
						int hourOfDay, int minute) {
					if (callBack != null) {
						callBack.onCompDateTimeSet(dialog, year, monthOfYear, dayOfMonth, hourOfDay, minute);
					}
				}
			}, year, monthOfYear, dayOfMonth, hourOfDay, minute);
		}else{
			// Date-only fallback: hour and minute are reported as 0 and the dialog as null, e.g. a
			// chosen 2015-03-07 arrives as (null, 2015, 2, 7, 0, 0), since the platform month is
			// zero-based.
			if(position == 1){
				dateAndTime = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (callBack != null) {
							callBack.onCompDateTimeSet(null, year, monthOfYear, dayOfMonth, 0, 0);
						}
					}
				}, year, monthOfYear, dayOfMonth);
			}else if(position == 2){
				// Time-only fallback: year, month and day are reported as 0, e.g. 14:30 arrives as
				// (null, 0, 0, 0, 14, 30).
				dateAndTime = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						if (callBack != null) {
							callBack.onCompDateTimeSet(null, 0, 0, 0, hourOfDay, minute);
						}
					}
				}, hourOfDay, minute, true);
			}
			
		}
		dateAndTime.show();
	}

	/**
	 * 接口VersionsCompatibleUtil.OnCompDateSetListener表示
	 * <pre>
	 * 定义日期改变监听接口
	 * </pre>
	 */
	public interface OnCompDateSetListener {
		/**
		 * When the platform picker is the source, monthOfYear is zero-based, with January as 0.
		 */
		void onCompDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * 接口VersionsCompatibleUtil.OnCompTimeSetListener表示
	 * <pre>
	 * 定义时间改变监听接口
	 * </pre>
	 */
	public interface OnCompTimeSetListener {
		void onCompTimeSet(TimePicker view, int hourOfDay, int minute);
	}
	
	public interface OnCompDateTimeSetListener {
		/**
		 * dialog is null when the result comes from a pre-Honeycomb platform dialog.
		 */
		void onCompDateTimeSet(DTPDialog dialog, int year, int monthOfYear, int dayOfMonth,
				int hourOfDay, int minute);
	}
}
