/*
 * Opens date and time pickers and passes the picked value on, either into an EditText or to an
 * OnTimeDialogOKListener. Three methods wrap DateTimePickerDialog and trim or extend the result
 * string it returns. One uses the platform TimePickerDialog, preset to the current hour and
 * minute. Each method shows its dialog at once and does its work only inside the result callback.
 */
package cn.talvotor.shell.unicomcenter.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TimePicker;

import cn.talvotor.shell.unicomcenter.utils.dialog.DateTimePickerDialog;

import java.util.Calendar;

public class TimeShowDialogUtil {

    /**
     * Receives the final text once the user confirms a dialog.
     */
    public interface OnTimeDialogOKListener {
        void onOKClick(String time);
    }

    /**
     * description: 时间选择弹框
     *
     * @param context    当前上下文
     * @param needSecond 是否需要秒
     * @param etTime     时间保存控件
     */
    public static void createTimeDialog(Context context, final boolean needSecond, final EditText etTime) {
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(context, needSecond, new DateTimePickerDialog.OnDateTimePickerDialogResultListener() {
            @Override
            public void reslut(boolean showCoreTime, String result) {
                // The seconds of the current clock are appended to the picker result, zero-padded
                // to two digits: a remainder of 7 becomes "07", and 42 stays "42".
                long second = System.currentTimeMillis() / 1000;
                String str = (second % 60) < 10 ? "0" + (second % 60) : "" + (second % 60);
                String needTime = result + ":" + str;
                if (needSecond) {
                    etTime.setText(needTime);
                } else {
                    // Without seconds, only the first ten characters of result plus suffix are
                    // kept, so the picker result must be at least ten characters long.
                    String myTime = needTime.substring(0, 10);
                    etTime.setText(myTime);
                }
            }

        });
        dateTimePickerDialog.show();
    }


    /**
     * description: 时间选择弹框
     *
     * @param context    当前上下文
     * @param needSecond 是否需要秒
     * @param onOKListener     回调接口
     */
    public static void createTimeDialogAndListenOnClick(Context context, final boolean needSecond, final OnTimeDialogOKListener onOKListener) {
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(context, needSecond, new DateTimePickerDialog.OnDateTimePickerDialogResultListener() {
            @Override
            public void reslut(boolean showCoreTime, String result) {
                // The dialog's own flag, not needSecond, decides whether the full result is passed
                // on or cut to its first ten characters.
                if (showCoreTime) {
                    onOKListener.onOKClick(result);
                } else {
                    String myTime = result.substring(0, 10);
                    onOKListener.onOKClick(myTime);
                }
            }

        });
        dateTimePickerDialog.show();
    }

    /**
     * description: 时间选择弹框
     *
     * @param context    当前上下文
     * @param timeDialogOKLr     回调接口
     */
    public static void createDateDialog(Context context, final OnTimeDialogOKListener timeDialogOKLr) {
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(context, false, new DateTimePickerDialog.OnDateTimePickerDialogResultListener() {
            @Override
            public void reslut(boolean showCoreTime, String result) {
                // A null listener is allowed here, and the result is then dropped.
                if (timeDialogOKLr != null){
                    timeDialogOKLr.onOKClick(result);
                }
            }

        });
        dateTimePickerDialog.show();
    }






    public static void createTimePackerDialog(Context c, final OnTimeDialogOKListener onTimeDialogOKListener) {
        Calendar CD = Calendar.getInstance();

        TimePickerDialog timePickerDialog = new TimePickerDialog(c, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (onTimeDialogOKListener != null){
                    // Hour and minute are zero-padded to two digits each, e.g. 9 and 5 give
                    // "09:05".
                    onTimeDialogOKListener.onOKClick(new StringBuilder().append((hourOfDay < 10) ? ("0" + hourOfDay) : hourOfDay).
                            append(":").append((minute < 10) ? "0" + minute : minute).toString());
                }
            }
        }, CD.get(Calendar.HOUR_OF_DAY), CD.get(Calendar.MINUTE), true);//设置是否24小时制 true为24小时
        timePickerDialog.show(); //显示


    }
}
