/*
 * Lets the user pick a navigation time mode: all day (type 1), weekly (type 2) or a custom holiday
 * range (type 3). The caller launches it with request code 200 and passes the current times, type,
 * weekday codes and navigation id, and bindData marks the matching row and fills its summary text.
 * The weekly and holiday rows open child screens (request codes 202 and 201), and onActivityResult
 * copies their results into mStartTime, mEndTime, mAppointTime and mTimeType. On finish these
 * fields are either saved to the server first, when a navigation id is present, or handed straight
 * back to the caller.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktWeek;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.HashMap;
import java.util.List;

/**
 * 导航时间Activity
 */
@ContentView(R.layout.skt_navigation_time)
public class SktNavigationTimeActivity extends SktActivity {

    /* 全天 */
    @ViewInject(R.id.all_image)
    private ImageView mAllDayView;
    /*节假日时间*/
    @ViewInject(R.id.holiday_image)
    private ImageView mHolidayView;
    /*星期模式*/
    @ViewInject(R.id.week_image)
    private ImageView mWeekdayView;
    /*节假日时间*/
    @ViewInject(R.id.holiday_time)
    private TextView mHolidayText;
    /*每周时间*/
    @ViewInject(R.id.week_time)
    private TextView mWeekdayText;
    /*顶部*/
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    /* 开始时间 */
    private String mStartTime;
    /* 结束时间 */
    private String mEndTime;
    /* 时间类型 1:全天 2:星期选择3:节假日自定义 */
    private int mTimeType = 1;
    /*选中星期几*/
    private String mAppointTime = "";
    /*导航Id*/
    private String mNavigationId = "";

    /**
     * Activity启动
     * @param activity 启动Activity
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param timeType 时间类型
     * @param appointTime 星期几模式代表的是星期字符串
     * @param navigationId 导航Id
     */
    public static void showNavigationTime(final Activity activity, String startTime, String endTime,
                                          int timeType, String appointTime, String navigationId) {
        // The extra keys must match those read in initBundle, and the caller receives the chosen
        // values in its own onActivityResult under request code 200.
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("start_time", startTime);
        bundle.putString("end_time", endTime);
        bundle.putInt("time_type", timeType);
        bundle.putString("appoint_time", appointTime);
        bundle.putString("navigation_id", navigationId);
        in.setClass(activity, SktNavigationTimeActivity.class);
        in.putExtras(bundle);
        activity.startActivityForResult(in, 200);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mStartTime = bundle.getString("start_time");
        mEndTime = bundle.getString("end_time");
        // getInt yields 0 when the key is absent, and bindData then falls through to the all-day
        // branch.
        mTimeType = bundle.getInt("time_type");
        mAppointTime = bundle.getString("appoint_time");
        mNavigationId = bundle.getString("navigation_id");
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_finish));
        // Type 3 shows the range as "start~end", and type 2 turns the weekday codes into labels.
        // Any other value, including 0, is shown as all day.
        if (mTimeType == 3) {
            buildSelectView(mHolidayView);
            mHolidayText.setText(mStartTime + "~" + mEndTime);
        } else if(mTimeType == 2){
            buildSelectView(mWeekdayView);
            // mAppointTime is a comma list of day codes 1 to 7, so "1,3" becomes "周一,周三".
            String[] appointTime = mAppointTime.split(",");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < appointTime.length; i++) {
                if (appointTime[i].equals("1")) {
                    sb.append("周一");
                } else if (appointTime[i].equals("2")) {
                    sb.append("周二");
                } else if (appointTime[i].equals("3")) {
                    sb.append("周三");
                } else if (appointTime[i].equals("4")) {
                    sb.append("周四");
                } else if (appointTime[i].equals("5")) {
                    sb.append("周五");
                } else if (appointTime[i].equals("6")) {
                    sb.append("周六");
                } else if (appointTime[i].equals("7")) {
                    sb.append("周日");
                }
                // The separator is added only between entries, so no trailing comma is left.
                if (i != appointTime.length - 1) {
                    sb.append(",");
                }
            }

            mWeekdayText.setText(sb.toString().trim());
        }else {
            buildSelectView(mAllDayView);
        }
    }

    /**
     * 选择按钮添加事件
     * @param image 被选中的View
     */
    private void buildSelectView(ImageView image) {
        // All three images are reset before the chosen one is marked, so the rows behave as a
        // single-choice group.
        mHolidayView.setImageResource(R.drawable.skt_common_no_select_click);
        mWeekdayView.setImageResource(R.drawable.skt_common_no_select_click);
        mAllDayView.setImageResource(R.drawable.skt_common_no_select_click);
        image.setImageResource(R.drawable.skt_common_select_click);
    }

    @OnClick({R.id.all_layout, R.id.common_right_layout, R.id.week_layout, R.id.holiday_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.all_layout:
                /*全天*/
                mTimeType = 1;
                // Choosing all day changes only the type: the earlier start, end and weekday
                // values stay in the fields and are still sent or returned on finish.
                buildSelectView(mAllDayView);
                break;
            // The current range is passed for pre-filling only when the mode is already holiday.
            // Otherwise the child screen opens blank, so comma lists from weekly mode are never
            // shown as a holiday range.
            case R.id.holiday_layout:
                /* 节假日自定义 */
                if (mTimeType == 3) {
                    SktNavigationHolidayActivity.showNavigationHoliday(this, mStartTime, mEndTime);
                } else {
                    SktNavigationHolidayActivity.showNavigationHoliday(this, "", "");
                }
                break;
            // Likewise, the weekly screen is pre-filled only from existing weekly data. It treats
            // empty strings as having no prior selection.
            case R.id.week_layout:
                /*星期模式*/
                if (mTimeType == 2) {
                    SktNavigationWeekActivity.showNavigationWeek(this, mStartTime, mEndTime, mAppointTime);
                } else {
                    SktNavigationWeekActivity.showNavigationWeek(this, "", "", "");
                }
                break;
            // With a navigation id, the result goes back to the caller only after the server
            // reports success. Without one, it is returned at once.
            case R.id.common_right_layout:
                /*设置导航模式时间完成*/
                if (!TextUtils.isEmpty(mNavigationId)) {
                    updateTimeStrategy();
                } else {
                    backFrontWithResult();
                }
                break;
        }
    }

    /**
     * 加载修改导航时间接口
     */
    private void updateTimeStrategy() {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("navigationId", mNavigationId);
        // The type is sent as the text "1", "2" or "3".
        tempMap.put("navigationTimeType", String.valueOf(mTimeType));
        // The weekday list is sent only in weekly mode, while start and end times are sent in
        // every mode.
        if (mTimeType == 2) {
            tempMap.put("navigationWeek", mAppointTime);
        } else {
            tempMap.put("navigationWeek", "");
        }
        tempMap.put("navigationPointStartTime", mStartTime);
        tempMap.put("navigationPointEndTime", mEndTime);

        HashMap<String, String> params = new HashMap<>();
        // The whole map is serialized into a single "data" parameter.
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        SktCommonConnectTask updateTask = new SktCommonConnectTask(this,
                SktUrlConstant.EDIT_NAVIGATION_TIME_STRATEGY, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Status 1 closes the screen with the result. Any other status shows the server's
                // description and keeps the screen open so the user can retry.
                if (sktBaseBean.getStatus() == 1) {
                    backFrontWithResult();
                } else {
                    DialogUtil.showToast(SktNavigationTimeActivity.this, sktBaseBean.getDesc());
                }
            }

            // Nothing is done on a request error, so the screen stays open and the choice is not
            // saved.
            @Override
            public void onErrorResponse() {

            }
        });
        updateTask.executeTask();
    }

    /**
     * 传递数据返回前一个页面
     */
    private void backFrontWithResult() {
        // The keys mirror the launch extras, so the caller can pass the returned values back in
        // unchanged the next time it opens this screen.
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("time_type", mTimeType);//时间类型 1:全天 2:星期选择3:节假日自定义
        bundle.putString("start_time", mStartTime);
        bundle.putString("end_time", mEndTime);
        bundle.putString("appoint_time", mAppointTime);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        goBackToFrontActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 201 comes from the holiday screen and 202 from the weekly screen. resultCode is not
        // checked, so a result is applied whenever the returned intent carries extras.
        if (201 == requestCode) {
            /*节假日自定义*/
            if (data != null) {
                if (data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    buildSelectView(mHolidayView);
                    mTimeType = 3;
                    String startTime = bundle.getString("start_time");
                    String endTime = bundle.getString("end_time");
                    // For a holiday range the weekday codes and the weekly summary are cleared,
                    // and the holiday summary shows "start~end".
                    buildData(startTime, endTime, "", startTime + "~" + endTime, "");
                }
            }
        } else if (202 == requestCode) {
            /*星期模式*/
            if (data != null) {
                if (data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    buildSelectView(mWeekdayView);
                    mTimeType = 2;
                    // Each SktWeek is one selected day, and its fields become parallel comma
                    // lists. For example, Monday 08:00–18:00 and Wednesday 09:00–17:00 give start
                    // "08:00,09:00", end "18:00,17:00", codes "1,3" and label "周一,周三".
                    List<SktWeek> weekList = (List<SktWeek>) bundle.getSerializable("select_list");
                    StringBuffer weekPos = new StringBuffer();
                    StringBuffer week = new StringBuffer();
                    StringBuffer startTime = new StringBuffer();
                    StringBuffer endTime = new StringBuffer();
                    for (SktWeek sktWeek : weekList) {
                        weekPos.append(sktWeek.getWeekPos()).append(",");
                        week.append(sktWeek.getWeek()).append(",");
                        startTime.append(sktWeek.getStartTime()).append(",");
                        endTime.append(sktWeek.getEndTime()).append(",");
                    }
                    // Each buffer ends with a comma, which substring(0, length-1) strips. This
                    // depends on the weekly screen returning only a non-empty list.
                    buildData(startTime.substring(0, startTime.length()-1), endTime.substring(0, endTime.length()-1),
                            weekPos.substring(0, weekPos.length()-1), "", week.substring(0, week.length()-1));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理传递过来的数据
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param appointTime 当前模式的下的选中星期几
     * @param holiday 节假日模式中的开始时间和结束时间
     * @param week 星期模式中的星期选择
     */
    private void buildData(String startTime, String endTime, String appointTime, String holiday, String week){
        // Both summary texts are set, so the text for the mode that was not chosen is blanked.
        mStartTime = startTime;
        mEndTime = endTime;
        mAppointTime = appointTime;
        mHolidayText.setText(holiday);
        mWeekdayText.setText(week);
    }
}
