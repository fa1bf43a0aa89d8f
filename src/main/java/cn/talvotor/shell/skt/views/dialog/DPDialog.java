package cn.talvotor.shell.skt.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import cn.kehutong.shell.R;

import java.util.Date;

/**
 * 日期选择对话框；确定时回调选中的年、月（从 0 起）、日，可限定最早、最晚日期
 */
public class DPDialog extends Dialog {

    private final DatePicker mDatePicker;
    private final OnDateSetListener mCallBack;

    public DPDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, R.style.notify_confirm_dialog_theme);
        mCallBack = callBack;
        View view = LayoutInflater.from(context).inflate(R.layout.skt_date_dialog_view, null);
        mDatePicker = (DatePicker) view.findViewById(R.id.skt_dialog_date_picker);
        mDatePicker.init(year, monthOfYear, dayOfMonth, null);
        view.findViewById(R.id.settingButton).setOnClickListener(new View.OnClickListener() {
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
        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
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

    /**
     * 选择完成的回调
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
    }
}
