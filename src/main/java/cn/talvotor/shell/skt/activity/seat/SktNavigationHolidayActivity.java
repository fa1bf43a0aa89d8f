/*
 * Lets the user pick a holiday start and end, each a date and time to the minute, and returns them
 * to the screen that opened it for a result. Both values come in as extras, falling back to the
 * current time when empty, and are kept as "year-month-day hour:minute" text. Each field's picker
 * is seeded by parsing that text and writes the chosen value back in the same shape. Done hands
 * both texts, with ":00" seconds added, to DateUtils.compareTime, and returns them only when that
 * check passes.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.views.dialog.DTPDialog;
import cn.talvotor.shell.skt.views.dialog.DateSelectDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * Screen whose layout and annotated views are bound from R.layout.skt_navigation_holiday.
 */
@ContentView(R.layout.skt_navigation_holiday)
public class SktNavigationHolidayActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.holiday_start_time)
    private TextView mStartTimeView;

    @ViewInject(R.id.holiday_end_time)
    private TextView mEndTimeView;

    /**
     * Text of the form "yyyy-MM-dd HH:mm"; the picker handlers split it on space, "-" and ":", so
     * any other shape makes their parsing fail.
     */
    private String mStartTime;

    /**
     * Same form and parsing rule as mStartTime.
     */
    private String mEndTime;

    /**
     * Opened for a result with request code 201; a successful close returns the chosen times under
     * the same "start_time" and "end_time" keys.
     */
    public static void showNavigationHoliday(Activity activity,String startTime, String endTime){
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("start_time", startTime);
        bundle.putString("end_time", endTime);
        in.setClass(activity, SktNavigationHolidayActivity.class);
        in.putExtras(bundle);
        activity.startActivityForResult(in, 201);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mStartTime=bundle.getString("start_time");
        mEndTime=bundle.getString("end_time");
    }

    @Override
    protected void bindData() {
        // The right-hand area becomes the finish button handled in OnClick.
        mTopView.setRightText(getString(R.string.common_finish));
        // An empty or missing time defaults to the current time without seconds, which gives the
        // pickers something to parse.
        if (TextUtils.isEmpty(mStartTime)) {
            mStartTime = DateUtils.getCurrentTimeNoSecond();
        }
        mStartTimeView.setText(mStartTime);
        if (TextUtils.isEmpty(mEndTime)) {
            mEndTime = DateUtils.getCurrentTimeNoSecond();
        }
        mEndTimeView.setText(mEndTime);

    }

    @OnClick({R.id.common_right_layout,R.id.holiday_start_time_layout,R.id.holiday_end_time_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.common_right_layout: {
                // Done reads the displayed text, which the pickers keep in step with the fields.
                String startTime = mStartTimeView.getText().toString().trim();
                String endTime = mEndTimeView.getText().toString().trim();

                // Seconds are appended so both texts have full-time form; a false result keeps the
                // screen open and shows the start-not-after-end toast.
                if(DateUtils.compareTime(startTime+":00", endTime+":00")){
                    backFrontWithResult(startTime, endTime);
                } else {
                    DialogUtil.showToast(this, getString(R.string.start_time_can_not_greater_end_time));
                }
                break;
            }
            case R.id.holiday_start_time_layout: {
                // Splits the stored text into date and time parts, for example "hh:mm" gives hour
                // and minute for the picker's initial values.
                String[] startDate = mStartTime.split(" ");
                String[] startYmd = startDate[0].split("-");
                String[] startSfm = startDate[1].split(":");
                DateSelectDialogUtil.showDateAndTimePickDialog(this, new DateSelectDialogUtil.OnCompDateTimeSetListener() {

                    @Override
                    public void onCompDateTimeSet(DTPDialog dtDialog, int year, int month, int day, int hour, int minute) {
                        String monthStr;
                        String dayStr;
                        String hourStr;
                        String minuteStr;
                        // The picker month is zero-based, so 1 is added; values below 10 get a
                        // leading zero, for example month index 2 becomes "03" and minute 5
                        // becomes "05".
                        if (month + 1 > 9) {
                            monthStr=String.valueOf(month+1);
                        } else {
                            monthStr="0"+String.valueOf(month+1);
                        }
                        if (day > 9) {
                            dayStr=String.valueOf(day);
                        } else {
                            dayStr="0"+String.valueOf(day);
                        }
                        if (hour>9) {
                            hourStr=String.valueOf(hour);
                        } else {
                            hourStr="0"+String.valueOf(hour);
                        }
                        if (minute>9) {
                            minuteStr=String.valueOf(minute);
                        } else {
                            minuteStr="0"+String.valueOf(minute);
                        }
                        // Stored and shown together, so the Done check and the next picker launch
                        // see the same value.
                        mStartTime = year+"-"+monthStr+"-"+dayStr+" "+hourStr+":"+minuteStr;
                        mStartTimeView.setText(mStartTime);
                    }
                }, Integer.valueOf(startYmd[0]), Integer.valueOf(startYmd[1])-1,
                        Integer.valueOf(startYmd[2]), Integer.valueOf(startSfm[0]),
                        Integer.valueOf(startSfm[1]), 1);
                break;
            }
            case R.id.holiday_end_time_layout: {
                // Same parsing as the start field, applied to mEndTime.
                String[] endDate = mEndTime.split(" ");
                String[] endYmd = endDate[0].split("-");
                String[] endSfm = endDate[1].split(":");
                DateSelectDialogUtil.showDateAndTimePickDialog(this, new DateSelectDialogUtil.OnCompDateTimeSetListener() {

                    @Override
                    public void onCompDateTimeSet(DTPDialog dtDialog, int year, int month, int day, int hour, int minute) {
                        String monthStr;
                        String dayStr;
                        String hourStr;
                        String minuteStr;
                        // Same zero-padding as the start picker: hour 9 becomes "09", hour 14
                        // stays "14".
                        if (month + 1 > 9) {
                            monthStr=String.valueOf(month+1);
                        } else {
                            monthStr="0"+String.valueOf(month+1);
                        }
                        if (day > 9) {
                            dayStr=String.valueOf(day);
                        } else {
                            dayStr="0"+String.valueOf(day);
                        }
                        if (hour>9) {
                            hourStr=String.valueOf(hour);
                        } else {
                            hourStr="0"+String.valueOf(hour);
                        }
                        if (minute>9) {
                            minuteStr=String.valueOf(minute);
                        } else {
                            minuteStr="0"+String.valueOf(minute);
                        }
                        // Kept in step with the displayed text, which the Done check reads.
                        mEndTime = year+"-"+monthStr+"-"+dayStr+" "+hourStr+":"+minuteStr;
                        mEndTimeView.setText(mEndTime);
                    }
                }, Integer.valueOf(endYmd[0]), Integer.valueOf(endYmd[1])-1,
                        Integer.valueOf(endYmd[2]), Integer.valueOf(endSfm[0]),
                        Integer.valueOf(endSfm[1]), 1);
                break;
            }
        }
    }

    /**
     * The result intent carries both times under the keys the caller passed in, and it is set
     * before the screen is left so the caller receives it.
     */
    private void backFrontWithResult(String startTime, String endTime) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("start_time", startTime);
        bundle.putString("end_time", endTime);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        goBackToFrontActivity();
    }

}
