/*
 * Lets the user pick weekdays with a start and end time for each, checks the picks against the
 * time rules of a navigation detail, and returns them to the caller. A caller starts the screen
 * through showNavigationWeek with the detail and any earlier picks; initBundle reads both.
 * bindData builds seven rows that keep the earlier times, and the adapter reports taps to
 * backResult, which toggles a day or opens a time picker. The save click gathers the selected
 * rows, validates them by the detail's time type, and on success sets RESULT_OK with the list
 * under "select_list".
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TimePicker;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktNavigationWeekAdapter;
import cn.talvotor.shell.skt.data.SktNavigationDetail;
import cn.talvotor.shell.skt.data.SktWeek;
import cn.talvotor.shell.skt.views.CustomLoadingView;
import cn.talvotor.shell.skt.views.dialog.DateSelectDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * FileName:cn.talvotor.shell.skt.activity.seat.SktSeatWeekActivity.java
 * 周一至周日导航添加选择时间
 **/
@ContentView(R.layout.skt_customer_business_view)
public class SktSeatWeekActivity extends SktActivity implements SktNavigationWeekAdapter.OnClickLister {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    private SktNavigationWeekAdapter mAdapter;
    @ViewInject(android.R.id.list)
    private XListView mWeekListView;
    @ViewInject(R.id.loading_view)
    private CustomLoadingView mLoadingView;
    /**
     * Supplies the time type and the allowed ranges used on save; it is read from the launching
     * bundle.
     */
    private SktNavigationDetail mSktNavigationDetail;
    /**
     * Holds seven rows, Monday first, built once in initWeekData; the adapter shows this list and
     * taps edit its rows in place.
     */
    private List<SktWeek> mWeekList = new ArrayList<>();
    /**
     * Holds the caller's earlier picks until the rows are built, then is cleared and refilled with
     * the selected rows on save, so it ends up holding the same row objects as mWeekList.
     */
    private List<SktWeek> mSelectList = new ArrayList<>();

    /**
     * Starts the screen for a result with request code 401; the list is cast to Serializable, so
     * it must be a serializable List such as ArrayList or the cast throws.
     */
    public static void showNavigationWeek(Activity activity, SktNavigationDetail obj, List<SktWeek> list) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("week_list", (Serializable) list);
        bundle.putSerializable("navigation_detail", obj);
        intent.setClass(activity, SktSeatWeekActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 401);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The keys must match those written in showNavigationWeek; the list cast below is
        // unchecked.
        mSktNavigationDetail = (SktNavigationDetail) bundle.getSerializable("navigation_detail");
        mSelectList = (List<SktWeek>) bundle.getSerializable("week_list");
    }

    @Override
    protected void bindData() {
        // The rows are built locally with no request, so the loading view is hidden at once.
        mLoadingView.setVisibility(View.GONE);
        mWeekListView.setVisibility(View.VISIBLE);
        mTopView.setRightText(getString(R.string.common_finish));
        // Fills mWeekList before the adapter is created with it, so the first draw already shows
        // all seven rows.
        initWeekData();
        // The list is a fixed seven rows, so pull refresh and load more are both off.
        mWeekListView.setPullLoadEnable(false);
        mWeekListView.setPullRefreshEnable(false);
        mWeekListView.setDividerHeight(0);
        mAdapter = new SktNavigationWeekAdapter(SktSeatWeekActivity.this, mWeekList);
        mWeekListView.setAdapter(mAdapter);
        mAdapter.setOnClickLister(this);
    }

    /**
     * Builds rows with weekPos "1" (Monday) through "7" (Sunday). A row whose weekPos appears in
     * mSelectList starts selected with that entry's times; if several entries match, the last one
     * wins because the inner loop keeps overwriting selectPos. Other rows start unselected and
     * cover the full day, 00:00 to 23:59.
     */
    private void initWeekData() {
        for (int index = 0; index < 7; index++) {
            SktWeek weekInfo = new SktWeek();
            if (index == 0) {
                weekInfo.setWeek("周一");
            } else if (index == 1) {
                weekInfo.setWeek("周二");
            } else if (index == 2) {
                weekInfo.setWeek("周三");
            } else if (index == 3) {
                weekInfo.setWeek("周四");
            } else if (index == 4) {
                weekInfo.setWeek("周五");
            } else if (index == 5) {
                weekInfo.setWeek("周六");
            } else if (index == 6) {
                weekInfo.setWeek("周日");
            }
            // weekPos is the 1-based position as a string; it is the key used to match earlier
            // picks here and the allowed days on save.
            weekInfo.setWeekPos(String.valueOf(index + 1));
            boolean isSelect = false;
            int selectPos = 0;
            for (int j = 0; j < mSelectList.size(); j++) {
                if (mSelectList.get(j).getWeekPos().equals(String.valueOf(index + 1))) {
                    isSelect = true;
                    selectPos = j;
                }
            }
            if (isSelect) {
                weekInfo.setStartTime(mSelectList.get(selectPos).getStartTime());
                weekInfo.setEndTime(mSelectList.get(selectPos).getEndTime());
            } else {
                weekInfo.setStartTime("00:00");
                weekInfo.setEndTime("23:59");
            }
            weekInfo.setSelect(isSelect);
            mWeekList.add(weekInfo);
        }
    }

    /**
     * Called by the adapter with a row index and an action string; an unknown string does nothing.
     * Each branch edits the row in mWeekList and refreshes the adapter, so changes stay in memory
     * until save.
     */
    @Override
    public void backResult(final int position, String type) {
        if (type.equals("selectWeekDay")) {
            mWeekList.get(position).setSelect(!mWeekList.get(position).isSelect());
            mAdapter.notifyWeels(mWeekList);
        } else if (type.equals("startTime")) {
            // The stored time must be "HH:mm"; for "08:30" the picker opens at hour 8, minute 30.
            // A value without a colon throws here.
            int defaultHour = Integer.valueOf(mWeekList.get(position).getStartTime().split(":")[0]);
            int defaultMin = Integer.valueOf(mWeekList.get(position).getStartTime().split(":")[1]);
            DateSelectDialogUtil.showTimePickDialog(SktSeatWeekActivity.this,
                    new DateSelectDialogUtil.OnCompTimeSetListener() {
                        @Override
                        public void onCompTimeSet(TimePicker view, int hours, int mins) {
                            // Zero-pads both parts so the time stays "HH:mm": hours 7 and mins 5
                            // give "07:05", while 12 and 30 give "12:30".
                            mWeekList.get(position).setStartTime((hours > 9 ? hours : "0" + hours) + ":"
                                    + (mins > 9 ? mins : "0" + mins));
                            mAdapter.notifyWeels(mWeekList);
                        }
                    }, defaultHour, defaultMin);
        } else if (type.equals("endTime")) {
            int defaultHour = Integer.valueOf(mWeekList.get(position).getEndTime().split(":")[0]);
            int defaultMin = Integer.valueOf(mWeekList.get(position).getEndTime().split(":")[1]);
            DateSelectDialogUtil.showTimePickDialog(SktSeatWeekActivity.this,
                    new DateSelectDialogUtil.OnCompTimeSetListener() {
                        @Override
                        public void onCompTimeSet(TimePicker view, int hours, int mins) {
                            // Same "HH:mm" padding as the start time; hours 23 and mins 0 give
                            // "23:00".
                            mWeekList.get(position).setEndTime((hours > 9 ? hours : "0" + hours) + ":"
                                    + (mins > 9 ? mins : "0" + mins));
                            mAdapter.notifyWeels(mWeekList);
                        }
                    }, defaultHour, defaultMin);
        }
    }

    /**
     * Rebuilds mSelectList from the selected rows and refuses an empty selection. It then
     * validates by time type: 2 checks each day against per-weekday ranges, and 3 checks against
     * one date range. The first failing day shows a toast and returns without setting a result.
     */
    @OnClick(R.id.common_save)
    public void OnClick(View v) {
        mSelectList.clear();
        for (int i = 0; i < mWeekList.size(); i++) {
            if (mWeekList.get(i).isSelect()) {
                mSelectList.add(mWeekList.get(i));
            }
        }
        if (mSelectList.size() == 0) {
            DialogUtil.showToast(SktSeatWeekActivity.this, "请选择星期时间");
            return;
        } else {
            int dateType = mSktNavigationDetail.getResultMap().getTimeType();
            if (dateType == 1) {
                // 不限制时间，直接返回
            } else {
                // For type 2 these three lists are read in parallel: index j gives an allowed
                // weekPos with its own start and end time.
                List<String> appointTimeWeek = mSktNavigationDetail.getResultMap().getAppointTimeWeek();
                List<String> endTime = mSktNavigationDetail.getResultMap().getEndTime();
                List<String> startTime = mSktNavigationDetail.getResultMap().getStartTime();
                if (dateType == 2) {
                    // 循环星期
                    for (int i = 0; i < mSelectList.size(); i++) {
                        // A day passes if any entry with its weekPos passes both checks:
                        // compareStringTime against the entry start must return false, and
                        // compareEndTime against the entry end must be at most zero. A failing
                        // entry only records a tip, and a later passing entry overrides it.
                        boolean isInNavigationTime = false;
                        String tips = "";
                        for (int j = 0; j < appointTimeWeek.size(); j++) {
                            if (mSelectList.get(i).getWeekPos().equals(appointTimeWeek.get(j))) {
                                if (!DateUtils.compareStringTime(mSelectList.get(i).getStartTime(), startTime.get(j))) {
                                    if (DateUtils.compareEndTime(mSelectList.get(i).getEndTime(), endTime.get(j)) <= 0) {
                                        isInNavigationTime = true;
                                    } else {
                                        tips = mSelectList.get(i).getWeek() + "不在分组时间范围内";
                                    }
                                } else {
                                    tips = mSelectList.get(i).getWeek() + "不在分组时间范围内";
                                }
                            }
                        }
                        // Reached when no entry passed. If no entry had this weekPos at all, tips
                        // is still empty and the generic message is used.
                        if (!isInNavigationTime) {
                            if (TextUtils.isEmpty(tips)) {
                                tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                            }
                            DialogUtil.showToast(SktSeatWeekActivity.this, tips);
                            return;
                        }
                    }
                } else if (dateType == 3) {
                    // 开始时间
                    String sDate = startTime.get(0).split(" ")[0];
                    // 结束时间
                    String eDate = endTime.get(0).split(" ")[0];
                    // Any exception from parsing or from the date helpers is printed and skipped,
                    // and the code then goes on to return the selection.
                    try {
                        long sLongDate = DateUtils.stringToLong(sDate, "yyyy-MM-dd");
                        long eLongDate = DateUtils.stringToLong(eDate, "yyyy-MM-dd");
                        long dalayDate = eLongDate - sLongDate;
                        // Only ranges shorter than 7 days (604,800,000 ms) between the two dates
                        // are checked day by day; ranges of 7 days or more skip these checks and
                        // the selection is accepted.
                        if (dalayDate < (7 * 24 * 60 * 60 * 1000)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date dBegin = sdf.parse(sDate);
                            Date dEnd = sdf.parse(eDate);
                            // Turns each date in the range into its dayForWeek number as a string,
                            // in date order. A row matches when its weekPos equals one of them, so
                            // j == 0 means the first date and the last index means the last date;
                            // a three-date range gives three entries.
                            List<Date> lDate = DateUtils.findDates(dBegin, dEnd);
                            List<String> strDate = new ArrayList<>();
                            for (int i = 0; i < lDate.size(); i++) {
                                String dateStr = sdf.format(lDate.get(i));
                                int weekDay = DateUtils.dayForWeek(dateStr);
                                strDate.add(weekDay + "");
                            }
                            for (int i = 0; i < mSelectList.size(); i++) {
                                boolean isInNavigationTime = false;
                                String tips = "";
                                for (int j = 0; j < strDate.size(); j++) {
                                    if (mSelectList.get(i).getWeekPos().equals(strDate.get(j))) {
                                        // With one selected row and a one-date range, both the
                                        // range start and end times bound the day. With a longer
                                        // range this branch runs the same first, last and middle
                                        // checks as the several-row branch below.
                                        if (mSelectList.size() == 1) {
                                            // 只有一个時間
                                            if (strDate.size() == 1) {
                                                // startTime.get(0) must hold a date and a time
                                                // separated by a space; part [1] is the time
                                                // compared with the row.
                                                if (!DateUtils.compareStringTime(mSelectList.get(i).getStartTime(), startTime.get(0).split(" ")[1])) {
                                                    if (DateUtils.compareEndTime(mSelectList.get(i).getEndTime(), endTime.get(0).split(" ")[1]) <= 0) {
                                                        isInNavigationTime = true;
                                                    } else {
                                                        tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                    }
                                                } else {
                                                    tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                }
                                            } else {
                                                if (j == 0) {
                                                    if (!DateUtils.compareStringTime(mSelectList.get(i).getStartTime(), startTime.get(0).split(" ")[1])) {
                                                        if (DateUtils.compareEndTime(mSelectList.get(i).getEndTime(), "23:59") <= 0) {
                                                            isInNavigationTime = true;
                                                        } else {
                                                            tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                        }
                                                    } else {
                                                        tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                    }
                                                } else if (j == strDate.size() - 1) {
                                                    // On the last date the day may start at 00:00 but
                                                    // must end by the range's end time.
                                                    if (!DateUtils.compareStringTime(mSelectList.get(i).getStartTime(), "00:00")) {
                                                        if (DateUtils.compareEndTime(mSelectList.get(i).getEndTime(), endTime.get(0).split(" ")[1]) <= 0) {
                                                            isInNavigationTime = true;
                                                        } else {
                                                            tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                        }
                                                    } else {
                                                        tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                    }
                                                } else {
                                                    // Middle dates are checked against the whole day,
                                                    // 00:00 to 23:59.
                                                    if (!DateUtils.compareStringTime(mSelectList.get(i).getStartTime(), "00:00")) {
                                                        if (DateUtils.compareEndTime(mSelectList.get(i).getEndTime(), "23:59") <= 0) {
                                                            isInNavigationTime = true;
                                                        } else {
                                                            tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                        }
                                                    } else {
                                                        tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                    }
                                                }
                                            }
                                        } else {
                                            // With several chosen days, the range start applies
                                            // only to the selected day on the first date.
                                            // The range end applies only to the selected day
                                            // on the last date. Every other match is checked
                                            // against the whole day.
                                            if (j == 0) {
                                                if (!DateUtils.compareStringTime(mSelectList.get(i).getStartTime(), startTime.get(0).split(" ")[1])) {
                                                    if (DateUtils.compareEndTime(mSelectList.get(i).getEndTime(), "23:59") <= 0) {
                                                        isInNavigationTime = true;
                                                    } else {
                                                        tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                    }
                                                } else {
                                                    tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                }
                                            } else if (j == strDate.size() - 1) {
                                                if (!DateUtils.compareStringTime(mSelectList.get(i).getStartTime(), "00:00")) {
                                                    if (DateUtils.compareEndTime(mSelectList.get(i).getEndTime(), endTime.get(0).split(" ")[1]) <= 0) {
                                                        isInNavigationTime = true;
                                                    } else {
                                                        tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                    }
                                                } else {
                                                    tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                }
                                            } else {
                                                if (!DateUtils.compareStringTime(mSelectList.get(i).getStartTime(), "00:00")) {
                                                    if (DateUtils.compareEndTime(mSelectList.get(i).getEndTime(), "23:59") <= 0) {
                                                        isInNavigationTime = true;
                                                    } else {
                                                        tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                    }
                                                } else {
                                                    tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                                }
                                            }
                                        }
                                    }
                                }
                                // As with type 2, a day with no matching date or a failed check
                                // stops the save at the first such day.
                                if (!isInNavigationTime) {
                                    if (TextUtils.isEmpty(tips)) {
                                        tips = mSelectList.get(i).getWeek() + "不在分组的时间范围内";
                                    }
                                    DialogUtil.showToast(SktSeatWeekActivity.this, tips);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached for type 1, when all checks pass, for type 3 ranges of 7 days or more, and
            // after a caught exception; the selected rows are returned with RESULT_OK.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("select_list", (Serializable) mSelectList);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            goBackToFrontActivity();
        }
    }
}
