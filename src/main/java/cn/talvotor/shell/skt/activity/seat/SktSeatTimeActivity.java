/*
 * Edits the time strategy of one seat. mTimeType picks among the all-day row (1), the point-week
 * row (2) and the weekday row (any other value). bindData loads the seat's current strategy,
 * builds mWeekList and the joined week, start and end strings, shows the weekday summary and ticks
 * the matching row. The weekday row opens SktSeatWeekActivity, and its result under request 401
 * replaces the list and strings and sets type 3. The finish action posts every field as JSON and
 * closes on status 1.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktNavigationDetail;
import cn.talvotor.shell.skt.data.SktSeatStrategy;
import cn.talvotor.shell.skt.data.SktWeek;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.skt_seat_time)
public class SktSeatTimeActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.all_image)
    private ImageView mAllDayView;

    @ViewInject(R.id.point_week_image)
    private ImageView mPointWeekView;

    @ViewInject(R.id.week_image)
    private ImageView mWeekdayView;

    @ViewInject(R.id.week_time)
    private TextView mWeekdayText;

    private SktNavigationDetail mNavigationDetail;

    /**
     * Stays 1 until the server strategy or a tap changes it. Both callbacks and buildSelectFlag
     * read it to decide which row is ticked.
     */
    private int mTimeType = 1;

    private String mSitId;

    private String mSitLsh;

    private String mNavigationId;

    /**
     * mStartTime and mEndTime are set by the loaded server strategy or the week picker result.
     * Until then they are sent as null on save.
     */
    private String mStartTime;

    private String mEndTime;

    /**
     * Sent as sitWeek. Both the server strategy and the week picker fill it with week positions.
     */
    private String mAppointTime;

    /**
     * One SktWeek per configured weekday, holding its position and its start and end time. It is
     * handed to the week picker and replaced by that picker's result.
     */
    private List<SktWeek> mWeekList = new ArrayList<>();

    /**
     * Start seat time
     *
     * @param activity
     * @param detail
     */
    public static void showSeatTime(Activity activity, SktNavigationDetail detail, String sitId, String navigationId, String sitLsh) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("navigation_detail", detail);
        bundle.putString("sit_id", sitId);
        bundle.putString("navigation_id", navigationId);
        bundle.putString("sit_lsh", sitLsh);
        in.setClass(activity, SktSeatTimeActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mSitId = bundle.getString("sit_id");
        mNavigationId = bundle.getString("navigation_id");
        mNavigationDetail = (SktNavigationDetail)bundle.getSerializable("navigation_detail");
        mSitLsh = bundle.getString("sit_lsh");
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_finish));
        initSeatStrategy();
    }

    /**
     * Get seat strategy
     */
    private void initSeatStrategy() {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("sitId", mSitId);
        tempMap.put("navigationId", mNavigationId);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.GET_SEAT_TIME_STRATEGY, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktSeatStrategy sktSeatStrategy = GsonUtil.gsonToBean(response, SktSeatStrategy.class);
                if (sktSeatStrategy.getStatus() == 1) {
                    // timeModle arrives as a string and is parsed here, so the ticked row follows
                    // the server's saved type.
                    mTimeType = Integer.valueOf(sktSeatStrategy.getResultMap().getTimeModle());
                    // The three server lists are read in step: index i of appointTimeWeek,
                    // startTime and endTime together make one SktWeek. The loop runs over the size
                    // of appointTimeWeek, and entries are added to whatever mWeekList already
                    // holds.
                    for (int i = 0; i < sktSeatStrategy.getResultMap().getAppointTimeWeek().size(); i++) {
                        SktWeek sktWeek = new SktWeek();
                        sktWeek.setStartTime(sktSeatStrategy.getResultMap().getStartTime().get(i));
                        sktWeek.setEndTime(sktSeatStrategy.getResultMap().getEndTime().get(i));
                        sktWeek.setWeekPos(sktSeatStrategy.getResultMap().getAppointTimeWeek().get(i));
                        mWeekList.add(sktWeek);
                    }
                    StringBuffer weekPos = new StringBuffer();
                    StringBuffer startTime = new StringBuffer();
                    StringBuffer endTime = new StringBuffer();
                    for (int i = 0; i < mWeekList.size(); i++) {
                        // The separator is empty only for the first entry. For example, weeks
                        // "1","3" with starts "08:00","09:00" give "1,3" and "08:00,09:00".
                        String sep = i == 0 ? "" : ",";
                        weekPos.append(sep).append(mWeekList.get(i).getWeekPos());
                        startTime.append(sep).append(mWeekList.get(i).getStartTime());
                        endTime.append(sep).append(mWeekList.get(i).getEndTime());
                    }
                    mAppointTime = weekPos.toString();
                    // With no weeks, mAppointTime becomes "" while mStartTime and mEndTime keep
                    // their earlier values (null unless set before).
                    if (!mWeekList.isEmpty()) {
                        mStartTime = startTime.toString();
                        mEndTime = endTime.toString();
                    }
                    mWeekdayText.setText(buildPointWeekStr(mWeekList));
                }

                // Runs for every parsed response, successful or not, so some row is always ticked.
                // On a non-1 status, mTimeType keeps its current value.
                buildSelectFlag(mTimeType == 1 ? mAllDayView : (mTimeType == 2 ?
                        mPointWeekView : mWeekdayView));
            }

            @Override
            public void onErrorResponse() {
                // On a request error, the row is ticked from the current mTimeType, which is 1 on
                // first load.
                buildSelectFlag(mTimeType == 1 ? mAllDayView : (mTimeType == 2 ?
                        mPointWeekView : mWeekdayView));
            }
        }).executeTask();
    }

    /**
     * Clears all three ticks and then sets the given one, so exactly one row shows as selected.
     */
    private void buildSelectFlag(ImageView iv) {
        mPointWeekView.setImageResource(R.drawable.skt_common_no_select_click);
        mWeekdayView.setImageResource(R.drawable.skt_common_no_select_click);
        mAllDayView.setImageResource(R.drawable.skt_common_no_select_click);
        iv.setImageResource(R.drawable.skt_common_select_click);
    }

    @OnClick({R.id.common_right_layout, R.id.all_layout, R.id.point_week_layout, R.id.week_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.week_layout:
                // mTimeType is left unchanged here; it becomes 3 only when the picker returns data
                // to onActivityResult.
                SktSeatWeekActivity.showNavigationWeek(this, mNavigationDetail, mWeekList);
                break;
            case R.id.common_right_layout:
                saveSeatStrategy();
                break;
            case R.id.all_layout:
                // Only the type changes here. The loaded or picked times and weeks are kept and
                // still sent on save.
                mTimeType = 1;
                buildSelectFlag(mAllDayView);
                break;
            case R.id.point_week_layout:
                mTimeType = 2;
                buildSelectFlag(mPointWeekView);
                break;
        }
    }

    /**
     * Set seat strategy
     */
    private void saveSeatStrategy() {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("sitId", mSitId);
        // Every field is sent whatever type is selected, including time fields that may still be
        // null.
        tempMap.put("sitTimeType", String.valueOf(mTimeType));
        tempMap.put("navigationId", mNavigationId);
        tempMap.put("sitPointStartTime", mStartTime);
        tempMap.put("sitPointEndTime", mEndTime);
        tempMap.put("sitWeek", mAppointTime);
        tempMap.put("lsh", mSitLsh);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.SAVE_SEAT_DATA_STRATEGY, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // On success the screen closes without setting a result. Any other status shows
                // the server's desc in a toast.
                if (sktBase.getStatus() == 1) {
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showToast(SktSeatTimeActivity.this, sktBase.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * Maps each weekPos "1".."7" to the Chinese weekday label Monday..Sunday, separated by commas.
     * A position outside that range adds no label but still gets its separator, so "1","9","3"
     * gives "周一,,周三".
     */
    private String buildPointWeekStr(List<SktWeek> weekList) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < weekList.size(); i++) {
            if (weekList.get(i).getWeekPos().equals("1")) {
                sb.append("周一");
            } else if (weekList.get(i).getWeekPos().equals("2")) {
                sb.append("周二");
            } else if (weekList.get(i).getWeekPos().equals("3")) {
                sb.append("周三");
            } else if (weekList.get(i).getWeekPos().equals("4")) {
                sb.append("周四");
            } else if (weekList.get(i).getWeekPos().equals("5")) {
                sb.append("周五");
            } else if (weekList.get(i).getWeekPos().equals("6")) {
                sb.append("周六");
            } else if (weekList.get(i).getWeekPos().equals("7")) {
                sb.append("周日");
            }
            if (i != weekList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 401 is handled, and the result code is not checked; any returned
        // extras are applied.
        if (requestCode == 401) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                // Getting a picker result ticks the weekday row and sets type 3, whatever type was
                // chosen before.
                buildSelectFlag(mWeekdayView);
                mTimeType = 3;
                List<SktWeek> weekList = (List<SktWeek>)bundle.getSerializable("select_list");
                mWeekList = weekList;
                StringBuffer weekPos = new StringBuffer();
                StringBuffer week = new StringBuffer();
                StringBuffer startTime = new StringBuffer();
                StringBuffer endTime = new StringBuffer();
                for(SktWeek sktWeek : weekList) {
                    // Each value is followed by a comma, and substring below drops the last one.
                    // For example, positions 1 and 3 build "1,3," and become "1,3".
                    weekPos.append(sktWeek.getWeekPos()).append(",");
                    week.append(sktWeek.getWeek()).append(",");
                    startTime.append(sktWeek.getStartTime()).append(",");
                    endTime.append(sktWeek.getEndTime()).append(",");
                }
                // The summary text uses the picker's getWeek labels rather than buildPointWeekStr.
                buildData(startTime.substring(0, startTime.length() -1), endTime.substring(0, endTime.length() -1),
                        weekPos.substring(0, weekPos.length() -1), week.substring(0, week.length() -1));
            }
        }
        // Every result, handled or not, is still passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the joined strings that saveSeatStrategy sends as sitPointStartTime, sitPointEndTime
     * and sitWeek, and shows the week labels.
     */
    private void buildData(String startTime, String endTime, String appointTime, String week) {
        mStartTime = startTime;
        mEndTime = endTime;
        mAppointTime = appointTime;
        mWeekdayText.setText(week);
    }

}
