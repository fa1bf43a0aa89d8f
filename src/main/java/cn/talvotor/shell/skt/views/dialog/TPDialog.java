/*
 * A dialog wrapping a 24-hour TimePicker with confirm and cancel buttons; DateSelectDialogUtil
 * uses it on Honeycomb and later. Confirm reads the picker's current hour and minute, passes them
 * to the OnTimeSetListener and dismisses. Cancel only dismisses. The constructor shows the dialog
 * itself. Static helpers find the NumberPicker columns inside the TimePicker and restyle their
 * text fields. The chosen time survives instance-state save and restore under the hour and minute
 * keys.
 */
package cn.talvotor.shell.skt.views.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import cn.kehutong.shell.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择对话框
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TPDialog extends Dialog implements
        OnTimeChangedListener {

    private final TimePicker mTimePicker;
    private final OnTimeSetListener mCallBack;
    private TextView mSettingButton;
    private TextView mCancelButton;
    private Context mContext;

    private int mInitialHour;
    private int mInitialMinute;

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";

    /**
     * @param context
     * @param callBack
     * @param hour
     * @param minute
     */
    public TPDialog(Context context, OnTimeSetListener callBack,
                                 int hour, int minute) {
        super(context, R.style.notify_confirm_dialog_theme);
        mCallBack = callBack;
        mInitialHour = hour;
        mInitialMinute = minute;
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(
                R.layout.common_time_dialog_view, null);
        mTimePicker = (TimePicker) view.findViewById(R.id.datePicker);

        mTimePicker.setIs24HourView(true);
        mSettingButton = (TextView) view.findViewById(R.id.settingButton);
        mCancelButton = (TextView) view.findViewById(R.id.cancelButton);
        mSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryNotifyDateSet();
                dismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The picker's NumberPicker text fields are restyled before the initial hour and minute
        // are applied.
        SetNumberPickerTxt(mTimePicker);
        mTimePicker.setCurrentHour(mInitialHour);
        mTimePicker.setCurrentMinute(mInitialMinute);
        // Constructing the dialog already displays it. The content view is attached after show.
        show();
        setContentView(view);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
    }

    private void tryNotifyDateSet() {
        // With no listener the picked time is not read, but the confirm button still dismisses.
        if (mCallBack != null) {
            // Taking focus off the picker lets a value still being edited be committed before
            // getCurrentHour and getCurrentMinute read it.
            mTimePicker.clearFocus();
            mCallBack.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                    mTimePicker.getCurrentMinute());
        }
    }

    /**
     * Gets the {@link TimePicker} contained in this dialog.
     *
     * @return The time picker.
     */
    public TimePicker getTimePicker() {
        return mTimePicker;
    }


    /**
     * The callback used to indicate the user is done filling in
     * the time
     */
    public interface OnTimeSetListener {

        /**
         * @param view      The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute    The minute that was set.
         */
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    @Override
    public Bundle onSaveInstanceState() {
        // The picker's time is added to the dialog's own saved state, so a recreated dialog
        // reopens at the same time.
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR, mTimePicker.getCurrentHour());
        state.putInt(MINUTE, mTimePicker.getCurrentMinute());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 for a missing key, so a bundle without these entries resets the picker to
        // 00:00.
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
    }


    /**
     * 获取控件中子控件NumberPicker
     *
     * @param dp
     * @return
     */
    public static List<NumberPicker> findNumberPicker(ViewGroup dp) {
        List<NumberPicker> NumberPickerList = new ArrayList<NumberPicker>();
        if (dp != null) {
            // Only direct children are checked here. Children that are LinearLayouts are searched
            // recursively, and other ViewGroup types are not entered.
            for (int i = 0; i < dp.getChildCount(); i++) {
                View child = dp.getChildAt(i);
                if (child instanceof NumberPicker) {
                    NumberPickerList.add((NumberPicker)child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    // The first nested LinearLayout that yields any pickers wins outright. Its
                    // list is returned, and pickers already collected at this level and later
                    // siblings are dropped. For a TimePicker whose hour and minute pickers sit
                    // together in one nested LinearLayout, the result is that pair.
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return NumberPickerList;
    }

    /**
     * 获取NumberPicker中的子控件EditText
     *
     * @param np
     * @return
     */
    public static EditText findEditText(NumberPicker np) {
        if (np != null) {
            // Only direct children are scanned. The first EditText found is returned; null comes
            // back if there is none or np is null.
            for (int i = 0; i < np.getChildCount(); i++) {
                View child = np.getChildAt(i);
                if (child instanceof EditText) {
                    return (EditText)child;
                }
            }
        }
        return null;
    }

    /**
     * 设置每个NumberPicker中的EditText不可获取焦点并居中显示
     *
     * @param dp
     */
    public static void SetNumberPickerTxt(ViewGroup dp) {
        List<NumberPicker> nbList = new ArrayList<NumberPicker>();
        nbList = findNumberPicker(dp);
        if (nbList != null) {
            for (int i = 0; i < nbList.size(); i++) {
                NumberPicker nbTmp = nbList.get(i);
                EditText edTxt = findEditText(nbTmp);
                if (edTxt != null) {
                    // The text field can no longer take focus for typed input. Size 15 is in
                    // scaled pixels, the unit TextView.setTextSize(float) uses.
                    edTxt.setFocusable(false);
                    edTxt.setGravity(Gravity.CENTER);
                    edTxt.setTextSize(15);
                }
            }
        }
    }
}
