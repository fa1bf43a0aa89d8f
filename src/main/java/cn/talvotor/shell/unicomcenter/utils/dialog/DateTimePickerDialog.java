/*
 * Builds an AlertDialog holding a date picker, an optional 24-hour time picker and a title that
 * previews the chosen value with its weekday. The constructor inflates the layout and wires the
 * listeners. Date and time changes write into the shared mCalendar and mDate and refresh the
 * title. The confirm button reads both pickers again and passes the formatted result to the
 * callback. Since this is a Builder, the caller still has to create or show the dialog.
 */
package cn.talvotor.shell.unicomcenter.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.talvotor.shell.unicomcenter.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能：日期时间选择控件
 */
public class DateTimePickerDialog extends AlertDialog.Builder implements
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private TextView mTitle;

    /**
     * mCalendar and mDate are reused state: every change writes into mCalendar and copies its
     * millis into mDate before formatting.
     */
    private Date mDate;
    private Context mContext;
    private Calendar mCalendar;
    private OnDateTimePickerDialogResultListener mCallback;

    /**
     * Controls whether the time picker is shown, which title format is used and whether the result
     * includes HH:mm.
     */
    private boolean isShowTime = true;

    /**
     * The week formats use EEEE, the full weekday name in the default locale.
     */
    private SimpleDateFormat dateTimeWeekFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm  EEEE");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    private SimpleDateFormat dateWorkFormat = new SimpleDateFormat(
            "yyyy-MM-dd  EEEE");
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * 功能：构造函数
     *
     * @param context
     * @param isShowTime
     * @param onDateTimePickerDialogResultListener
     *         日期时间选择器数据返回接口
     */
    public DateTimePickerDialog(Context context, boolean isShowTime,
                                OnDateTimePickerDialogResultListener onDateTimePickerDialogResultListener) {
        super(context);
        init(context, isShowTime, onDateTimePickerDialogResultListener);
    }

    /**
     * 功能：初始化
     *
     * @param context
     * @param isShowTime
     * @param onDateTimePickerDialogResultListener
     *         日期时间选择器数据返回接口
     */
    private void init(Context context, boolean isShowTime,
                      OnDateTimePickerDialogResultListener onDateTimePickerDialogResultListener) {
        this.mContext = context;
        this.mCallback = onDateTimePickerDialogResultListener;
        this.isShowTime = isShowTime;

        mCalendar = Calendar.getInstance();
        mDate = new Date();

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_time_picker_dialog_layout,
                null);
        setView(view);

        mDatePicker = (DatePicker) view
                .findViewById(R.id.date_time_picker_dialog_layout_date);
        mTimePicker = (TimePicker) view
                .findViewById(R.id.date_time_picker_dialog_layout_time);
        mTitle = (TextView) view
                .findViewById(R.id.date_time_picker_dialog_layout_title);

        // Keeps the picker's current values and registers this class as the date listener; the
        // time listener is set in initListeners.
        mDatePicker.init(mDatePicker.getYear(), mDatePicker.getMonth(),
                mDatePicker.getDayOfMonth(), this);
        mTimePicker.setIs24HourView(true);

        // The time picker is only ever made visible here. With isShowTime false it keeps the
        // visibility the layout gives it.
        if (isShowTime) {
            mTimePicker.setVisibility(View.VISIBLE);
        }

        // Fills the title once before any change, so it does not start empty.
        updateDateTitle(mDatePicker.getYear(), mDatePicker.getMonth(),
                mDatePicker.getDayOfMonth());

        initListeners();
    }

    private void initListeners() {
        mTimePicker.setOnTimeChangedListener(this);

        this.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is read when no callback is set; the dialog is dismissed either way.
                if (mCallback != null) {
                    // 去除编辑框的焦点
                    mDatePicker.clearFocus();
                    mTimePicker.clearFocus();

                    // Values are read from the pickers at confirm time, so the result matches what
                    // is on screen. Seconds and milliseconds keep whatever mCalendar already
                    // holds, and neither output format shows them.
                    mCalendar.set(Calendar.YEAR, mDatePicker.getYear());
                    mCalendar.set(Calendar.MONTH, mDatePicker.getMonth());
                    mCalendar.set(Calendar.DAY_OF_MONTH, mDatePicker
                            .getDayOfMonth());
                    mCalendar.set(Calendar.HOUR_OF_DAY, mTimePicker
                            .getCurrentHour());
                    mCalendar
                            .set(Calendar.MINUTE, mTimePicker.getCurrentMinute());

                    mDate.setTime(mCalendar.getTimeInMillis());

                    // With time shown the callback gets yyyy-MM-dd HH:mm, otherwise yyyy-MM-dd.
                    // The first argument repeats isShowTime, so the receiver knows which form it
                    // got.
                    if (isShowTime) {
                        mCallback.reslut(isShowTime, dateTimeFormat
                                .format(mDate));
                    } else {
                        mCallback.reslut(isShowTime, dateFormat.format(mDate));
                    }
                }
                dialog.dismiss();
            }
        });

        // Cancel closes the dialog without calling back.
        this.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 功能：更新时间控件
     *
     * @param year
     * @param month
     * @param day
     */
    private void updateDateTitle(int year, int month, int day) {
        // month is zero-based as DatePicker reports it, so it goes straight into Calendar.MONTH.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        mDate.setTime(mCalendar.getTimeInMillis());

        if (isShowTime) {
            mTitle.setText(dateTimeWeekFormat.format(mDate));
        } else {
            mTitle.setText(dateWorkFormat.format(mDate));
        }
    }

    /**
     * 功能：更新时间控件
     *
     * @param hours
     * @param minute
     */
    private void updateTimeTitle(int hours, int minute) {
        // Always uses the format with time and weekday, whatever isShowTime is.
        mCalendar.set(Calendar.HOUR_OF_DAY, hours);
        mCalendar.set(Calendar.MINUTE, minute);
        mDate.setTime(mCalendar.getTimeInMillis());

        mTitle.setText(dateTimeWeekFormat.format(mDate));
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        updateDateTitle(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        updateTimeTitle(hourOfDay, minute);
    }

    /**
     * 功能：日期时间选择器数据返回接口
     */
    public interface OnDateTimePickerDialogResultListener {
        /**
         * 功能：日期时间选择器数据返回接口
         *
         * @param isDateOrTime
         * @param dateOrTime
         */
        public void reslut(boolean isDateOrTime, String dateOrTime);
    }
}
