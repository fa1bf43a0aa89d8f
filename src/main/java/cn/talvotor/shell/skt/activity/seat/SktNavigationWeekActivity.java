/*
 * Edits the weekly schedule as seven day rows, Monday to Sunday, each with a selected flag and a
 * start and end time. The rows are built from three parallel comma lists: the j-th weekday code
 * pairs with the j-th start and end time. The adapter reports taps through backResult, which
 * toggles a day or opens a time picker and then refreshes the list. On finish, the selected rows
 * are returned under "select_list" for SktNavigationTimeActivity to flatten back into comma lists.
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
import cn.talvotor.shell.skt.data.SktWeek;
import cn.talvotor.shell.skt.views.CustomLoadingView;
import cn.talvotor.shell.skt.views.dialog.DateSelectDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航——星期模式
 */
@ContentView(R.layout.skt_customer_business_view)
public class SktNavigationWeekActivity extends SktActivity implements SktNavigationWeekAdapter.OnClickLister{

    /*加载View*/
    @ViewInject(R.id.loading_view)
    private CustomLoadingView mLoadingView;
    /* 星期ListView */
    @ViewInject(android.R.id.list)
    private XListView mWeekListView;
    /*顶View*/
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    /* 开始时间 */
    private String mStartTime;
    /* 结束时间 */
    private String mEndTime;
    /*指定星期*/
    private String mAppointTime;
    /* 星期数据加载 */
    private List<SktWeek> mWeekList;
    /* 选中星期 */
    private List<SktWeek> mSelectList;
    /*星期Adapter*/
    private SktNavigationWeekAdapter mAdapter;


    /**
     * Both lists are created before bindData runs. mWeekList is changed in place and is the same
     * instance the adapter displays.
     */
    public SktNavigationWeekActivity() {
        mWeekList = new ArrayList<>();
        mSelectList = new ArrayList<>();
    }

    /**
     * 开始星期模式Activity
     * @param activity 启动Activity
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param appointTime 指定星期
     */
    public static void showNavigationWeek(final Activity activity, String startTime, String endTime,
                                          String appointTime) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("start_time", startTime);
        bundle.putString("end_time", endTime);
        bundle.putString("appoint_time", appointTime);
        in.setClass(activity, SktNavigationWeekActivity.class);
        in.putExtras(bundle);
        // Request code 202 matches the weekly branch of the caller's onActivityResult.
        activity.startActivityForResult(in, 202);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mStartTime = bundle.getString("start_time");
        mEndTime = bundle.getString("end_time");
        mAppointTime = bundle.getString("appoint_time");
    }

    @Override
    protected void bindData() {
        // Nothing is loaded from the network here, so the loading view is hidden at once.
        mLoadingView.setVisibility(View.GONE);
        mWeekListView.setVisibility(View.VISIBLE);
        mTopView.setRightText(getString(R.string.common_finish));
        /*加载周数据*/
        initWeekData();
        // Pull gestures are turned off because the list always holds exactly seven fixed rows.
        mWeekListView.setPullLoadEnable(false);
        mWeekListView.setPullRefreshEnable(false);
        mWeekListView.setDividerHeight(0);
        // The adapter shares mWeekList, so changes to its SktWeek objects appear after
        // notifyWeels.
        mAdapter = new SktNavigationWeekAdapter(this, mWeekList);
        mWeekListView.setAdapter(mAdapter);
        mAdapter.setOnClickLister(this);
    }

    @OnClick({R.id.common_right_layout})
    public void OnClick(View v){
        // The list is cleared on each press so repeated presses do not duplicate entries. Rows are
        // collected in list order, Monday first, so the returned days are always ascending.
        mSelectList.clear();
        for (int i = 0;i < mWeekList.size();i++){
            if (mWeekList.get(i).isSelect()){
                mSelectList.add(mWeekList.get(i));
            }
        }
        // An empty selection keeps the screen open with a prompt, so the caller never gets an
        // empty list.
        if (mSelectList.size() == 0){
            DialogUtil.showToast(this, "请选择星期时间");
        }else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // mSelectList is an ArrayList, which implements Serializable, so the cast succeeds.
            bundle.putSerializable("select_list",(Serializable) mSelectList);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            goBackToFrontActivity();
        }
    }

    /**
     * Adapter的接口监听启用
     * @param position 当前点击位置
     * @param type 不同的点击事件
     */
    @Override
    public void backResult(final int position, String type) {
        // The type strings come from the adapter, and any unrecognised type is ignored.
        if (type.equals("selectWeekDay")){
            // Deselecting a day keeps its times, so selecting it again restores them.
            mWeekList.get(position).setSelect(!mWeekList.get(position).isSelect());
            mAdapter.notifyWeels(mWeekList);
        }else if (type.equals("startTime")){
            /* 选择开始时间*/
            int startHour = Integer.valueOf(mWeekList.get(position).getStartTime().split(":")[0]);
            // Times are held as "HH:mm" and split on the colon to pre-fill the picker, so "08:30"
            // gives hour 8 and minute 30.
            int startMinute = Integer.valueOf(mWeekList.get(position).getStartTime().split(":")[1]);
            DateSelectDialogUtil.showTimePickDialog(this, new DateSelectDialogUtil.OnCompTimeSetListener() {

                @Override
                public void onCompTimeSet(TimePicker timePicker, int hour, int minute) {
                    // Values below 10 get a leading zero, so hour 7 and minute 5 are stored as
                    // "07:05". This keeps the format that the splitting above expects.
                    mWeekList.get(position).setStartTime((hour > 9 ? hour : ("0" + hour)) + ":"
                            + (minute > 9 ? minute : ("0" + minute)));
                    mAdapter.notifyWeels(mWeekList);
                }
            }, startHour, startMinute);
        }else if (type.equals("endTime")){
            /* 选择结束时间 */
            int endHour = Integer.valueOf(mWeekList.get(position).getEndTime().split(":")[0]);
            int endMinute = Integer.valueOf(mWeekList.get(position).getEndTime().split(":")[1]);
            DateSelectDialogUtil.showTimePickDialog(this, new DateSelectDialogUtil.OnCompTimeSetListener() {

                @Override
                public void onCompTimeSet(TimePicker timePicker, int hour, int minute) {
                    // The end time is padded the same way, so hour 18 and minute 0 are stored as
                    // "18:00".
                    mWeekList.get(position).setEndTime((hour > 9 ? hour : ("0" + hour)) + ":"
                            + (minute > 9 ? minute : ("0" + minute)));
                    mAdapter.notifyWeels(mWeekList);
                }
            }, endHour, endMinute);
        }
    }

    /**
     * 初始化星期数据
     */
    private void initWeekData() {
        /*开始时间，结束时间，指定的星期*/
        String[] startTime;
        String[] endTime;
        String[] appointTime;

        // Only the start list is checked for emptiness. The caller passes empty strings for all
        // three lists when weekly mode is not already active.
        if (!TextUtils.isEmpty(mStartTime)) {
            startTime = mStartTime.split(",");
            endTime = mEndTime.split(",");
            appointTime = mAppointTime.split(",");
            // For example, codes "1,3", starts "08:00,09:00" and ends "18:00,17:00" give Monday
            // selected 08:00–18:00 and Wednesday selected 09:00–17:00. The other five days are
            // unselected with 00:00–23:59.
            for (int i = 0; i < 7; i++) {
                SktWeek weekInfo = new SktWeek();
                if (i == 0) {
                    weekInfo.setWeek("周一");
                } else if (i == 1) {
                    weekInfo.setWeek("周二");
                } else if (i == 2) {
                    weekInfo.setWeek("周三");
                } else if (i == 3) {
                    weekInfo.setWeek("周四");
                } else if (i == 4) {
                    weekInfo.setWeek("周五");
                } else if (i == 5) {
                    weekInfo.setWeek("周六");
                } else if (i == 6) {
                    weekInfo.setWeek("周日");
                }
                // Day codes "1" to "7" match the codes the caller's bindData turns into labels.
                weekInfo.setWeekPos(String.valueOf(i + 1));
                boolean  isSelect = false;
                String time1 = "";
                String time2 = "";
                // The first matching code wins, and its index j selects the paired start and end
                // times.
                for (int j = 0; j < appointTime.length;j++){
                    if (appointTime[j].equals(String.valueOf(i+1))){
                        isSelect = true;
                        time1 = startTime[j];
                        time2 = endTime[j];
                        break;
                    }
                }
                if (isSelect){
                    weekInfo.setSelect(true);
                    weekInfo.setStartTime(time1);
                    weekInfo.setEndTime(time2);
                }else {
                    // Unselected days default to the full day, 00:00–23:59.
                    weekInfo.setSelect(false);
                    weekInfo.setStartTime("00:00");
                    weekInfo.setEndTime("23:59");
                }
                mWeekList.add(weekInfo);
            }
        } else {
            // With no prior weekly data, all seven days start unselected, each covering
            // 00:00–23:59.
            for (int i = 0; i < 7; i++) {
                SktWeek weekInfo = new SktWeek();
                if (i == 0) {
                    weekInfo.setWeek("周一");
                } else if (i == 1) {
                    weekInfo.setWeek("周二");
                } else if (i == 2) {
                    weekInfo.setWeek("周三");
                } else if (i == 3) {
                    weekInfo.setWeek("周四");
                } else if (i == 4) {
                    weekInfo.setWeek("周五");
                } else if (i == 5) {
                    weekInfo.setWeek("周六");
                } else if (i == 6) {
                    weekInfo.setWeek("周日");
                }
                weekInfo.setWeekPos(String.valueOf(i+1));
                weekInfo.setSelect(false);
                weekInfo.setStartTime("00:00");
                weekInfo.setEndTime("23:59");
                mWeekList.add(weekInfo);
            }
        }
    }

}
