/*
 * Shows date, time and combined date-time pickers and passes the picked values to the caller's
 * listener. On Honeycomb or later each method builds the custom DPDialog, TPDialog or DTPDialog.
 * On older platforms it falls back to the platform DatePickerDialog or a 24-hour TimePickerDialog.
 * The date overloads all hand their numbers down to the overload that takes optional bounds, so
 * every date request is built in one place. Each wrapper listener checks the callback for null, so
 * a null callback still shows a dialog but drops its result.
 */
package cn.talvotor.shell.skt.views.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Date;

public class DateSelectDialogUtil {

	/**
	 * 显示日期选择对话框，time格式为 年-月-日
	 * @param context
	 * @param callBack
	 */
	public static void showDataPickDialog(Context context, final OnCompDateSetListener callBack, String time) {
		showDataPickDialog(context, false, callBack, time);
	}

	/**
	 * 显示日期选择对话框，time格式为 年-月-日
	 * @param context
	 * @param callBack
	 */
	public static void showDataPickDialog(Context context, boolean isHaveBegin, final OnCompDateSetListener callBack, String time) {
		// time must split on "-" into at least three numeric parts. Fewer parts throw
		// ArrayIndexOutOfBoundsException, and non-digits make Integer.valueOf throw
		// NumberFormatException.
		String[] dayTime = time.split("-");
		// Unless isHaveBegin is true, the month part is read as 1-based and shifted to the 0-based
		// month the pickers take: a month part of 05 becomes 4. With isHaveBegin the month part is
		// passed through unchanged.
		showDataPickDialog(context, callBack, Integer.valueOf(dayTime[0]), isHaveBegin ? Integer.valueOf(dayTime[1]) :(Integer.valueOf(dayTime[1])-1),
				Integer.valueOf(dayTime[2]));
	}

	/**
	 * 显示日期选择对话框
	 * @param context
	 * @param callBack
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	public static void showDataPickDialog(Context context,
										  final OnCompDateSetListener callBack, int year, int monthOfYear,
										  int dayOfMonth) {
		// Both limits are passed as null, so the bounds steps below are skipped.
		showDataPickDialog(context, callBack, year, monthOfYear, dayOfMonth, null, null);
	}

	/**
	 * 显示日期选择对话框
	 * @param context
	 * @param callBack
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @param maxDate
	 */
	public static void showDataPickDialog(Context context,
										  final OnCompDateSetListener callBack, int year, int monthOfYear,
										  int dayOfMonth,Date maxDate, Date minDate) {
		Dialog dateDialog = null;
		// The SDK check chooses between the custom dialog and the platform one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dateDialog = new DPDialog(context,
					new DPDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker datePicker, int year,
											  int monthOfYear, int dayOfMonth) {

							if (callBack != null) {
								callBack.onCompDateSet(datePicker, year, monthOfYear, dayOfMonth);
							}
						}
					}, year, monthOfYear, dayOfMonth);
			// Each limit is applied only when given, independently of the other.
			if (maxDate != null) {
				((DPDialog)dateDialog).setMaxDate(maxDate);
			}
			if (minDate != null) {
				((DPDialog)dateDialog).setMinDate(minDate);
			}
		} else {
			dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
					if (callBack != null) {
						callBack.onCompDateSet(datePicker, year, monthOfYear, dayOfMonth);
					}
				}
			}, year, monthOfYear, dayOfMonth);

			// The platform picker takes its limits as epoch milliseconds, hence getTime().
			if (maxDate != null) {
				((DatePickerDialog)dateDialog).getDatePicker().setMaxDate(maxDate.getTime());
			}
			if (minDate != null) {
				((DatePickerDialog)dateDialog).getDatePicker().setMinDate(minDate.getTime());
			}
		}

		dateDialog.show();
	}

	/**
	 * 显示时间选择对话框
	 * @param context
	 * @param callBack
	 * @param hour
	 * @param minute
	 */
	public static void showTimePickDialog(Context context,
										  final OnCompTimeSetListener callBack, int hour,
										  int minute) {

		Dialog timeDialog = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			timeDialog = new TPDialog(context,
					new TPDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker timePicker, int hour,
											  int minute) {
							if (callBack != null) {
								callBack.onCompTimeSet(timePicker, hour,
										minute);
							}

						}
					}, hour, minute);
		} else {
			// The platform fallback is created in 24-hour mode, the same mode TPDialog sets on its
			// picker.
			timeDialog = new TimePickerDialog(context,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker timePicker, int hour,
											  int minute) {
							if (callBack != null) {
								callBack.onCompTimeSet(timePicker, hour,
										minute);
							}
						}
					}, hour, minute, true);
		}

		timeDialog.show();
	}

	/**
	 * 显示日期和时间选择对话框
	 * @param context
	 * @param callBack
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @param hour
	 * @param minute
	 */
	public static void showDateAndTimePickDialog(Context context,
												 final OnCompDateTimeSetListener callBack, int year,
												 int monthOfYear, int dayOfMonth, int hour, int minute, int whatDay) {
		Dialog dialog = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dialog = new DTPDialog(context, new DTPDialog.OnPickSetListener() {

				@Override
				public void onDateOrTimeSet(DTPDialog view, int year,
											int monthOfYear, int dayOfMonth, int hour, int minute) {
					if (callBack != null) {
						callBack.onCompDateTimeSet(view, year, monthOfYear,
								dayOfMonth, hour, minute);
					}
				}
			}, year, monthOfYear, dayOfMonth, hour, minute);
		} else {
			// On older platforms whatDay chooses which half of the combined pick is offered. With
			// 1 only a date is shown, and hour and minute are reported as 0. With 2 only a time is
			// shown, and year, month and day are reported as 0. Any other value leaves dialog
			// null, so nothing is shown.
			if (whatDay == 1) {
				dialog = new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker datePicker,
												  int year, int monthOfYear, int dayOfMonth) {
								if (callBack != null) {
									// No DTPDialog exists on this path, so the callback gets null
									// as its view.
									callBack.onCompDateTimeSet(null, year,
											monthOfYear, dayOfMonth, 0, 0);
								}
							}
						}, year, monthOfYear, dayOfMonth);
			} else if (whatDay == 2) {
				dialog = new TimePickerDialog(context,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker timePicker,
												  int hour, int minute) {
								if (callBack != null) {
									callBack.onCompDateTimeSet(null, 0, 0, 0,
											hour, minute);
								}
							}
						}, hour, minute, true);
			}
		}

		// dialog is null here only on the fallback path with an unhandled whatDay.
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 日期选择回调接口
	 *
	 */
	public interface OnCompDateSetListener {
		public void onCompDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * 时间选择回调接口
	 */
	public interface OnCompTimeSetListener {
		public void onCompTimeSet(TimePicker timePicker, int hour, int minute);
	}

	/**
	 * 日期和时间选择回调接口
	 */
	public interface OnCompDateTimeSetListener {
		/**
		 * view is null when the values come from a platform fallback dialog.
		 */
		public void onCompDateTimeSet(DTPDialog view, int year, int monthOfYear, int dayOfMonth, int hour, int minute);
	}
}
