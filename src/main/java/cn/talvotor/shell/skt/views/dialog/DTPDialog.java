package cn.talvotor.shell.skt.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.kehutong.shell.R;

/**
 * 日期和时间选择对话框（24 小时制）；确定时回调选中的年、月（从 0 起）、日、时、分
 */
public class DTPDialog extends Dialog {

    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private final OnPickSetListener mCallBack;

    public DTPDialog(Context context, OnPickSetListener callBack, int year, int monthOfYear, int dayOfMonth,
                     int hour, int minute) {
        super(context, R.style.notify_confirm_dialog_theme);
        mCallBack = callBack;
        View view = LayoutInflater.from(context).inflate(R.layout.skt_date_time_dialog_view, null);
        mDatePicker = (DatePicker) view.findViewById(R.id.skt_dialog_date_picker);
        mTimePicker = (TimePicker) view.findViewById(R.id.skt_dialog_time_picker);
        mDatePicker.init(year, monthOfYear, dayOfMonth, null);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        view.findViewById(R.id.settingButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mDatePicker.clearFocus();
                    mTimePicker.clearFocus();
                    mCallBack.onDateOrTimeSet(DTPDialog.this, mDatePicker.getYear(), mDatePicker.getMonth(),
                            mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                }
                dismiss();
            }
        });
        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    public TimePicker getTimePicker() {
        return mTimePicker;
    }

    /**
     * 选择完成的回调
     */
    public interface OnPickSetListener {
        void onDateOrTimeSet(DTPDialog view, int year, int monthOfYear, int dayOfMonth, int hour, int minute);
    }
}
