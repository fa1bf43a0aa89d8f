/*
 * A bottom-anchored dialog with year and month wheels that returns the picked year and month
 * through SelectTimeListener. If a constructor receives both a min and a max date, setDateArr
 * turns them into year, month and day label arrays; if either is null, showDialog uses years 2014
 * to 2030 and all twelve months. showDialog picks the month wheel's adapter according to whether
 * the start year is the first, last or a middle year of the range, then shows the dialog. A shared
 * scroll listener switches the month adapter when a bounded year is reached. Confirming passes the
 * shown year and month labels to the listener with "0" as the day. The bounded constructor must
 * run setDateArr before showDialog, because showDialog reads its arrays.
 */
package cn.talvotor.shell.netmeeting.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.views.wheelview.OnWheelScrollListener;
import cn.talvotor.shell.netmeeting.views.wheelview.WheelView;
import cn.talvotor.shell.netmeeting.views.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 滚动选 日期对话框
 */
public class WheelTimePickerDialog extends AlertDialog {

    private TextView mTvCancel;
    private TextView mTvSure;
    /**
     * Year labels for the year wheel; the value at index 0 is subtracted from the start year to
     * find the initial wheel position.
     */
    private String[] mYear;
    private String[] mMonth = new String[0];
    private String[] mDay;
    /**
     * Months from the min month to December, zero-padded; filled only when the bounds fall in
     * different years.
     */
    private String[] mMinMonth;
    /**
     * Months from January to the max month, zero-padded; filled only when the bounds fall in
     * different years.
     */
    private String[] mMaxMonth;
    private String[] mMinDay;
    private String[] mMaxDay;
    /**
     * Holds {year, zero-based month, day of month} for each bound. Both arrays are allocated here
     * and stay all zeros when no valid range is set.
     */
    private int[] minDateNum = new int[3];
    private int[] maxDateNum = new int[3];
    private int years = 2014;
    private int mYears = 0;
    private Date minDate;
    private Date maxDate;
    private WheelView mMonthView;
    private WheelView mYearView;

    public WheelTimePickerDialog(Context context) {
        super(context);
    }

    /**
     * The month is one-based; showDialog uses month - 1 as the wheel index.
     */
    public WheelTimePickerDialog(Context context, int year, int month, int day,
                                 SelectTimeListener listener) {
        super(context);
        showDialog(context, year, month, day, listener);
    }

    /**
     * 设置可选日期
     *
     * @param listener 回调接口
     * @param maxDate  最大可选时间
     * @param minDate  最小可选时间
     */
    public WheelTimePickerDialog(Context context, int year, int month, int day,
                                 SelectTimeListener listener, Date maxDate, Date minDate) {
        super(context);
        this.maxDate = maxDate;
        this.minDate = minDate;
        // The label arrays are built before showDialog reads them.
        setDateArr();
        showDialog(context, year, month, day, listener);
    }

    public WheelTimePickerDialog(Context context, SelectTimeListener listener) {
        super(context);
        int year = 0;
        int month = 0;
        int day = 0;
        showDialog(context, year, month, day, listener);
    }

    /**
     * 设置可选日期数组
     */
    private void setDateArr() {
        // Nothing is computed unless both bounds are set and min is strictly earlier than max.
        if (minDate != null && maxDate != null
                && minDate.getTime() < maxDate.getTime()) {
            Calendar minCal = Calendar.getInstance();
            minCal.setTime(minDate);
            Calendar maxCle = Calendar.getInstance();
            maxCle.setTime(maxDate);
            minDateNum[0] = minCal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so the stored months are 0 to 11, and labels add 1.
            minDateNum[1] = minCal.get(Calendar.MONTH);
            minDateNum[2] = minCal.get(Calendar.DATE);
            maxDateNum[0] = maxCle.get(Calendar.YEAR);
            maxDateNum[1] = maxCle.get(Calendar.MONTH);
            maxDateNum[2] = maxCle.get(Calendar.DATE);
            // For min 2019-11-15 and max 2021-02-03, this gives {"2019","2020","2021"}.
            mYear = new String[maxDateNum[0] - minDateNum[0] + 1];
            for (int year = minDateNum[0]; year <= maxDateNum[0]; year++) {
                mYear[year - minDateNum[0]] = String.valueOf(year);
            }
            // In a single-year range the labels are unpadded and run from min month to max month;
            // for March to May (MONTH 2 to 4) they are {"3","4","5"}.
            if (minDateNum[0] == maxDateNum[0]) {
                mMonth = new String[maxDateNum[1] - minDateNum[1] + 1];
                for (int month = minDateNum[1] + 1; month <= maxDateNum[1] + 1; month++) {
                    mMonth[month - minDateNum[1] - 1] = String.valueOf(month);
                }
            } else {
                // For a min in November (MONTH 10) this has 12 - 10 = 2 entries, {"11","12"}. A
                // max in February (MONTH 1) gives mMaxMonth {"01","02"}, and the middle years use
                // all twelve.
                mMinMonth = new String[12 - minDateNum[1]];
                for (int minMonth = minDateNum[1] + 1; minMonth < 13; minMonth++) {
                    mMinMonth[minMonth - minDateNum[1] - 1] = minMonth < 10 ? "0"
                            + String.valueOf(minMonth)
                            : String.valueOf(minMonth);
                }
                mMaxMonth = new String[maxDateNum[1] + 1];
                for (int maxMonth = 1; maxMonth <= maxDateNum[1] + 1; maxMonth++) {
                    mMaxMonth[maxMonth - 1] = maxMonth < 10 ? "0"
                            + String.valueOf(maxMonth) : String
                            .valueOf(maxMonth);
                }
                mMonth = new String[]{"01", "02", "03", "04", "05", "06",
                        "07", "08", "09", "10", "11", "12"};
            }
            // Within one month, the day labels are unpadded and run from the min day to the max
            // day.
            if (minDateNum[0] == maxDateNum[0]
                    && minDateNum[1] == maxDateNum[1]) {// 同一月份
                mDay = new String[maxDateNum[2] - minDateNum[2] + 1];
                for (int day = minDateNum[2]; day <= maxDateNum[2]; day++) {
                    mDay[day - minDateNum[2]] = String.valueOf(day);
                }
            } else {// 不同月份
                // Setting the date to the 1st and rolling back one day wraps inside the same
                // month, giving its last day; a November min yields 30, so mMinDay runs from the
                // min day to 30.
                minCal.set(Calendar.DATE, 1);
                minCal.roll(Calendar.DATE, -1);
                int minDayNums = minCal.get(Calendar.DATE);
                mMinDay = new String[minDayNums - minDateNum[2] + 1];
                for (int minDay = minDateNum[2]; minDay <= minDayNums; minDay++) {
                    mMinDay[minDay - minDateNum[2]] = minDay < 10 ? "0"
                            + minDay : String.valueOf(minDay);
                }
                // mMaxDay holds zero-padded days from 1 to the max day of month.
                mMaxDay = new String[maxDateNum[2]];
                for (int maxDay = 1; maxDay <= maxDateNum[2]; maxDay++) {
                    mMaxDay[maxDay - 1] = maxDay < 10 ? "0" + maxDay : String
                            .valueOf(maxDay);
                }
            }
        }
    }


    public void showDialog(final Context context, int year, int month,
                           int day, final SelectTimeListener listener) {
        // If either bound is missing, fixed labels are used; if both are given but min is not
        // earlier than max, this fallback does not apply.
        if (minDate == null || maxDate == null) {
            mYear = new String[]{"2014", "2015", "2016", "2017", "2018",
                    "2019", "2020", "2021", "2022", "2023", "2024", "2025",
                    "2026", "2027", "2028", "2029", "2030"};
            mMonth = new String[]{"01", "02", "03", "04", "05", "06", "07",
                    "08", "09", "10", "11", "12"};
        }

        // The title feature must be requested before setContentView, which runs later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Sets the animation, bottom gravity and transparent background on the window before the
        // content is attached.
        windowDeploy();
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.net_meeting_common_wheel_time_picker, null);


        mYearView = (WheelView) dialogView.findViewById(R.id.wv_year);
        mMonthView = (WheelView) dialogView.findViewById(R.id.wv_month);
        mYearView.setViewAdapter(new ArrayWheelAdapter<String>(context, mYear));
        // Both arrays are allocated at declaration, so this check is false and the else branch
        // also covers the unbounded case. With all-zero bounds, it reaches the last branch and
        // uses index month - 1.
        if (minDateNum == null || maxDateNum == null) {
            mMonthView.setViewAdapter(new ArrayWheelAdapter<String>(context,
                    mMonth));
            mMonthView.setCurrentItem(month - 1);
        } else {
            // When the start year is the first of a multi-year range, the loop finds the label
            // whose numeric value equals month, since "01" parses to 1. Example: with {"11","12"},
            // month 12 selects index 1, while month 3 runs count up to 2 and selects index 0.
            if (year == minDateNum[0] && minDateNum[0] != maxDateNum[0]) {
                int count = 0;
                mMonthView.setViewAdapter(new ArrayWheelAdapter<String>(
                        context, mMinMonth));
                for (int n = 0; n < mMinMonth.length; n++) {
                    if (Integer.valueOf(mMinMonth[n]) == month) {
                        mMonthView.setCurrentItem(n);
                        break;
                    } else {
                        count++;
                    }
                }
                if (count >= mMinMonth.length) {
                    mMonthView.setCurrentItem(0);
                }
            } else if (year == maxDateNum[0]
                    && minDateNum[0] != maxDateNum[0]) {
                // mMaxMonth starts at January, so month - 1 is the index.
                mMonthView.setViewAdapter(new ArrayWheelAdapter<String>(
                        context, mMaxMonth));
                mMonthView.setCurrentItem(month - 1);
            } else {
                // In a single-year range mMonth starts at the min month, so the index is shifted:
                // for March to May (MONTH 2 to 4), month 4 gives 4 - 1 - 2 = 1, which is "4".
                mMonthView.setViewAdapter(new ArrayWheelAdapter<String>(
                        context, mMonth));
                mMonthView.setCurrentItem(minDateNum[0] == maxDateNum[0]
                        ? month - 1 - minDateNum[1] : month - 1);
            }
        }
        mYears = year;
        // The year wheel index is the offset from the first label; with "2014" first, year 2016
        // gives index 2.
        mYearView.setCurrentItem(year - Integer.parseInt(mYear[0]));
        mTvCancel = (TextView) dialogView
                .findViewById(R.id.tv_time_picker_cancel);
        mTvSure = (TextView) dialogView.findViewById(R.id.tv_time_picker_sure);
        // The dialog is shown before its content view is set.
        show();
        setContentView(dialogView, lp);
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }// 滑动开始

            // Runs after either wheel stops and re-reads both current labels as integers.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int curYear = Integer
                        .valueOf(((ArrayWheelAdapter) mYearView.getViewAdapter())
                                .getItemText(mYearView.getCurrentItem())
                                .toString());
                int curMonth = Integer
                        .valueOf(((ArrayWheelAdapter) mMonthView
                                .getViewAdapter()).getItemText(
                                mMonthView.getCurrentItem()).toString());
                // In the first year of a multi-year range, a month at or before the min month
                // switches the wheel to mMinMonth and selects its first entry.
                if (curYear == minDateNum[0] && minDateNum[0] != maxDateNum[0]) {
                    if (curMonth <= minDateNum[1] + 1 && mMinMonth.length > 0) {
                        ArrayWheelAdapter awa = new ArrayWheelAdapter<String>(
                                context, mMinMonth);
                        mMonthView.setViewAdapter(awa);
                        mMonthView.setCurrentItem(0);
                        // With a single entry (min month December), the method dispatches a down,
                        // move and up sequence one pixel long, all with the same timestamp, to the
                        // month wheel.
                        if (mMinMonth.length == 1) {
                            long downTime = SystemClock.uptimeMillis();
                            MotionEvent motionEvent = MotionEvent.obtain(
                                    downTime, downTime,
                                    MotionEvent.ACTION_DOWN, 0, 0, 0);// 点击事件
                            MotionEvent motionEvent2 = MotionEvent.obtain(
                                    downTime, downTime,
                                    MotionEvent.ACTION_MOVE, 0, 1, 0);// 移动事件
                            MotionEvent motionEvent3 = MotionEvent.obtain(
                                    downTime, downTime, MotionEvent.ACTION_UP,
                                    0, 1, 0);// 抬起事件
                            mMonthView.dispatchTouchEvent(motionEvent);
                            mMonthView.dispatchTouchEvent(motionEvent2);
                            mMonthView.dispatchTouchEvent(motionEvent3);// 模拟滚动
                        }
                    }
                } else if (curYear == maxDateNum[0]
                        && minDateNum[0] != maxDateNum[0]) {
                    // In the last year, a month at or past the max month switches the wheel to
                    // mMaxMonth and selects its last entry, which is the max month.
                    if (curMonth >= maxDateNum[1] + 1 && mMaxMonth.length > 0) {
                        mMonthView.setViewAdapter(new ArrayWheelAdapter<String>(
                                context, mMaxMonth));
                        mMonthView.setCurrentItem(mMaxMonth.length - 1);
                    }
                } else if (minDateNum[0] == maxDateNum[0]
                        && minDateNum[0] != 0) {
                }
            }
        };
        // One listener is attached to both wheels, so scrolling either one triggers the bound
        // checks.
        mYearView.addScrollingListener(scrollListener);
        mMonthView.addScrollingListener(scrollListener);

        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDidalog();
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The strings handed to the listener are the labels exactly as shown, so a month
                // may arrive as "03" or "3" depending on which array backs the wheel.
                String strYear = ((ArrayWheelAdapter) mYearView
                        .getViewAdapter()).getItemText(
                        mYearView.getCurrentItem()).toString();
                String strMonth = ((ArrayWheelAdapter) mMonthView
                        .getViewAdapter()).getItemText(
                        mMonthView.getCurrentItem()).toString();
                // Refreshes mDay for the chosen year and month; the listener still receives "0" as
                // the day.
                initDataDays(Integer.valueOf(strYear), Integer.valueOf(strMonth));
                listener.timeSelect(strYear,
                        strMonth, "0");
                dismissDidalog();
            }
        });
    }

    /**
     * 初始化天数
     */
    private String[] initDataDays(int year, int month) {

        Time time = new Time("PRC");
        time.setToNow();
        ArrayList<String> List = new ArrayList<String>();

        // 判断大小月及是否闰年,用来确定"日"的数据
        if (month == 2) {
            // Any year divisible by 4 gets 29 days in February, for example 2024; every other year
            // gets 28.
            if (year % 4 == 0) {// 能被4整除视为闰年
                for (int i = 0; i < 29; i++) {
                    // Indexes 0 to 8 become "01" to "09"; from index 9 on, the labels are "10" and
                    // up, unpadded.
                    if (i < 9) {
                        List.add("0" + String.valueOf(i + 1));
                    } else {
                        List.add(String.valueOf(i + 1));
                    }
                }
            } else {// 不是闰年
                for (int i = 0; i < 28; i++) {
                    if (i < 9) {
                        List.add("0" + String.valueOf(i + 1));
                    } else {
                        List.add(String.valueOf(i + 1));
                    }
                }
            }
        } else if ((month == 4) || (month == 6) || (month == 9)
                || (month == 11)) {
            // April, June, September and November get 30 days.
            for (int i = 0; i < 30; i++) {
                if (i < 9) {
                    List.add("0" + String.valueOf(i + 1));
                } else {
                    List.add(String.valueOf(i + 1));
                }
            }
        } else {
            // All other month values get 31 days.
            for (int i = 0; i < 31; i++) {
                if (i < 9) {
                    List.add("0" + String.valueOf(i + 1));
                } else {
                    List.add(String.valueOf(i + 1));
                }
            }
        }
        mDay = List.toArray(new String[List.size()]);

        return mDay;
    }

    private void windowDeploy() {
        Window window = getWindow();
        // Along with the bottom gravity, the transparent window background leaves only the
        // inflated layout visible.
        window.setWindowAnimations(R.style.dialog_window_anim);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void dismissDidalog() {
        // Dismisses only while the dialog is showing, so Cancel and Sure do not dismiss a dialog
        // that is already closed.
        if (this != null && this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Receives the year and month wheel labels; this class always passes "0" as the day.
     */
    public interface SelectTimeListener {
        void timeSelect(String year, String month, String day);
    }
}
