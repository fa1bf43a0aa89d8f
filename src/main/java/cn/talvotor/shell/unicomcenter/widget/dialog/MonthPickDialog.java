/*
 * A month picker dialog with two number wheels, year 1900–2100 and month 1–12. The title follows
 * the current choice as "<year>年<month>月". The constructor inflates the layout and sends both
 * buttons to this class's onClick. It sets the wheel ranges before the starting values, since a
 * value outside the range can't be held. Only the positive button reports the pair to the optional
 * listener, and either button closes the dialog.
 */
package cn.talvotor.shell.unicomcenter.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import cn.talvotor.shell.unicomcenter.R;

/**
 * 年月选择器
 */
public class MonthPickDialog extends AlertDialog implements NumberPicker.OnValueChangeListener, DialogInterface.OnClickListener {
    /**
     * 结果监听器
     */
    public interface OnDateSetListener{
        /**
         * 月份选择成功
         * @param dialog
         * @param year
         * @param month
         */
        void onDateSet(MonthPickDialog dialog, int year, int month);
    }

    /**
     * Can be null, so onClick checks it before calling it.
     */
    private final OnDateSetListener mSetListener;

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Both wheels are read whichever one changed, so the title always shows the full pair,
        // e.g. year 2020 and month 3 give "2020年3月".
        setTitle(mYearPicker.getValue()+ "年"+mMonthPicker.getValue()+"月");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button, or any other button value, only dismisses without calling the
        // listener.
        if(BUTTON_POSITIVE == which){
            if(null != mSetListener){
                mSetListener.onDateSet(this, mYearPicker.getValue(), mMonthPicker.getValue());
            }
            this.dismiss();
        }else{
            this.dismiss();
        }

    }

    public MonthPickDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear) {
        // A theme of 0 lets AlertDialog use the default dialog theme of the context.
        this(context, 0, callBack, year, monthOfYear);
    }

    public MonthPickDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear) {
        super(context, theme);
        this.mSetListener = listener;
        Context mContext = getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.month_select_picker_dialog, null);
        this.setView(view);
        // Both buttons use this dialog as their click listener, so all button handling goes
        // through onClick.
        this.setButton(BUTTON_POSITIVE, mContext.getString(R.string.confirm), this);
        this.setButton(BUTTON_NEGATIVE, mContext.getString(R.string.cancel), this);

        this.mYearPicker = (NumberPicker) view.findViewById(R.id.year_picker);
        this.mMonthPicker = (NumberPicker)view.findViewById(R.id.month_picker);

        this.mYearPicker.setMinValue(1900);
        this.mYearPicker.setMaxValue(2100);
        // With no wrapping, scrolling stops at 1900 and 2100 instead of jumping to the other end.
        this.mYearPicker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so the
        // keyboard does not open for typed input.
        this.mYearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        this.mMonthPicker.setMinValue(1);
        this.mMonthPicker.setMaxValue(12);
        this.mMonthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The first title comes from the raw arguments, not from the wheels.
        this.setTitle(year+ "年"+monthOfYear+"月");

        // Listeners are registered before the starting values are set, so the title logic is
        // already in place for them.
        this.mYearPicker.setOnValueChangedListener(this);
        this.mMonthPicker.setOnValueChangedListener(this);

        mYearPicker.setValue(year);
        mMonthPicker.setValue(monthOfYear);
    }
}
