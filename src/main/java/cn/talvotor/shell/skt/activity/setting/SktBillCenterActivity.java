/*
 * Runs a billing screen with four modes, picked from a drop-down under the top bar: contact-center
 * consumption, contact-center recharge, 400-package consumption and 400-package recharge. The two
 * consumption modes request one month of daily records. They plot each day's total on a line chart
 * and split one day's total into its parts on a pie chart; tapping a line point moves the pie to
 * that day. The recharge modes request one year of records and show them in a list, with a day
 * label on the first record of each day. The shared fields mStartTime and mEndTime hold the
 * requested range, and flag tells the pie and legend code which list to read, so both must be set
 * before a query runs. On a request error, every query hides the chart and list and shows the
 * empty view.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktBillAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBillChart;
import cn.talvotor.shell.skt.data.SktCenterConsumption;
import cn.talvotor.shell.skt.data.SktConsumptionList;
import cn.talvotor.shell.skt.data.SktPackageConsumption;
import cn.talvotor.shell.skt.data.SktPackageConsumptionList;
import cn.talvotor.shell.skt.data.SktPopListResponse;
import cn.talvotor.shell.skt.data.SktRecharge;
import cn.talvotor.shell.skt.data.SktRechargeList;
import cn.talvotor.shell.skt.data.SktType;
import cn.talvotor.shell.skt.data.SktTypeBean;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.utils.SktTipsUtil;
import cn.talvotor.shell.skt.views.BelowActionbarPopupWindow;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.skt.views.SelectItemPopupWindow;
import cn.talvotor.shell.skt.views.WheelPickerDialog;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.hellocharts_library.gesture.ContainerScrollType;
import com.melderia.melderia_lib_v1.hellocharts_library.listener.LineChartOnValueSelectListener;
import com.melderia.melderia_lib_v1.hellocharts_library.listener.PieChartOnValueSelectListener;
import com.melderia.melderia_lib_v1.hellocharts_library.model.Axis;
import com.melderia.melderia_lib_v1.hellocharts_library.model.AxisValue;
import com.melderia.melderia_lib_v1.hellocharts_library.model.Line;
import com.melderia.melderia_lib_v1.hellocharts_library.model.LineChartData;
import com.melderia.melderia_lib_v1.hellocharts_library.model.PieChartData;
import com.melderia.melderia_lib_v1.hellocharts_library.model.PointValue;
import com.melderia.melderia_lib_v1.hellocharts_library.model.SliceValue;
import com.melderia.melderia_lib_v1.hellocharts_library.model.ValueShape;
import com.melderia.melderia_lib_v1.hellocharts_library.model.Viewport;
import com.melderia.melderia_lib_v1.hellocharts_library.view.LineChartView;
import com.melderia.melderia_lib_v1.hellocharts_library.view.PieChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.skt_bill_center)
public class SktBillCenterActivity extends SktActivity {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.line_chart)
    private LineChartView mLineChart;
    @ViewInject(R.id.pie_chart)
    private PieChartView mPieChart;
    @ViewInject(R.id.recharge_list_view)
    private ListView mRechargeListView;
    @ViewInject(R.id.chart_linear_layout)
    private LinearLayout mChartLayout;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    @ViewInject(R.id.billing_center_date)
    private TextView mCenterDate;
    @ViewInject(R.id.bill_lable_name)
    private TextView mLableName;

    @ViewInject(R.id.detail_name)
    private TextView mDetailName;
    /**
     * Built in bindData over the mRechargeList instance itself, so the recharge queries refill
     * that list and then tell the adapter to redraw.
     */
    private SktBillAdapter mBillAdapter;
    /**
     * Mode code matching the ids "1" to "4" in mCenterList. initPieChartView and initPieChartDesc
     * act only on 1 (center consumption) and 3 (package consumption).
     */
    private int flag = 1;
    /**
     * Holds the latest line chart data, so initAxisData and prepareLineDataAnimation can work on
     * the object that initLineChartView just built.
     */
    private LineChartData data1;
    /**
     * Holds the latest pie chart data, which preparePieDataAnimation reads after initPieChartView
     * assigns it.
     */
    private PieChartData data2;
    /**
     * The four mode entries shown in the drop-down. Their string ids, not their positions, decide
     * which query runs.
     */
    private List<SktPopListResponse> mCenterList = new ArrayList<>();
    /**
     * Daily center consumption records from the latest response. The pie chart indexes into this
     * list when flag is 1.
     */
    private List<SktCenterConsumption> mConsumptionList = new ArrayList<>();
    /**
     * Daily package consumption records, which the pie chart indexes into when flag is 3.
     */
    private List<SktPackageConsumption> mPackageList = new ArrayList<>();
    /**
     * The recharge records shown by the list adapter. Each recharge response clears and refills
     * this list and relabels the records.
     */
    private List<SktRecharge> mRechargeList = new ArrayList<>();
    /**
     * Date and total pairs for the line chart, rebuilt from whichever consumption list was just
     * loaded. A point's x value is its index here, and the same index is used in the source list.
     */
    private List<SktBillChart> mTempList = new ArrayList<>();
    /**
     * Year choices for the recharge filter, one per year from 2014 up to the current year, so it
     * holds mYear minus 2013 entries.
     */
    private List<SktType> mAppsList = new ArrayList<>();
    /**
     * Position in mCenterList of the current mode. The filter button reads it to choose between
     * the month picker and the year picker.
     */
    private int mCenterSelect = 0;
    /**
     * Start-of-day times for today and yesterday. Parsed recharge dates are compared with these to
     * label records as today or yesterday.
     */
    private long mTodayStartTime, mYesterdayStartTime = 0;
    /**
     * Id of the year last chosen in the year filter, so buildList can mark it as checked the next
     * time the popup opens.
     */
    private String mDateId = "";
    private int mYear, mMonth, mDay;
    /**
     * The request range as dash-separated year-month-day strings. The headers split mStartTime on
     * "-" and read its first two parts.
     */
    private String mStartTime, mEndTime;
    /**
     * Date of the record that last received a day label while a recharge list is being built.
     */
    private String compareTime;
    /**
     * The legend icons here and the legend texts below are filled in by initPieChartDesc. The
     * fourth pair is hidden in mode 3.
     */
    @ViewInject(R.id.iv_flag1)
    private ImageView vflag1;
    @ViewInject(R.id.iv_flag2)
    private ImageView vflag2;
    @ViewInject(R.id.iv_flag3)
    private ImageView vflag3;
    @ViewInject(R.id.iv_flag4)
    private ImageView vflag4;
    @ViewInject(R.id.tv_flag1)
    private TextView flag1;
    @ViewInject(R.id.tv_flag2)
    private TextView flag2;
    @ViewInject(R.id.tv_flag3)
    private TextView flag3;
    @ViewInject(R.id.tv_flag4)
    private TextView flag4;

    /**
     * Starts this screen from the given activity with an explicit intent. No extras are passed.
     */
    public static void showBillCenter(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, SktBillCenterActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {

    }

    @Override
    protected void bindData() {
        try {
            Calendar c = Calendar.getInstance();// 可以对每个时间域单独修改
            mYear = c.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, which is why the date string on the next line and
            // elsewhere adds 1 to mMonth.
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DATE);
            String today = DateUtils.getSystemDate();
            // The system date string is parsed back to a Date, so the stored value is the start of
            // the current day rather than the current instant.
            mTodayStartTime = DateUtils.dateToLong(DateUtils.stringToDate(today));
            mYesterdayStartTime = DateUtils.dateToLong(DateUtils.stringToDate(mYear + "-" + (mMonth + 1) + "-" + (mDay - 1)));
            //初始化Title数据源
            initDataTitle();
            //初始化年份数据源
            initYear();
            // A divider height of 0 hides the row dividers in the recharge list.
            mRechargeListView.setDividerHeight(0);
            mBillAdapter = new SktBillAdapter(this, mRechargeList);
            mRechargeListView.setAdapter(mBillAdapter);
            // The default range is the current month. It must be set before
            // queryCenterConsumption, which splits mStartTime for its headers.
            mStartTime = DateUtils.firstDayOfMonth();
            mEndTime = DateUtils.lastDayOfMonth();
            queryCenterConsumption();
            // The line listener moves the pie chart to the tapped day. The pie listener's
            // callbacks do nothing.
            mLineChart.setOnValueTouchListener(new LineValueTouchListener());
            mPieChart.setOnValueTouchListener(new PieValueTouchListener());
        } catch (Exception e) {

        }
    }

    /**
     * 加载本地数据
     */
    private void queryCenterConsumption1() {
        mChartLayout.setVisibility(View.GONE);
        mRechargeListView.setVisibility(View.GONE);
        mCenterDate.setText(mStartTime.split("-")[0] + "年" + mStartTime.split("-")[1] + "月");
        mLableName.setText(String.format("%s月消费情况", mStartTime.split("-")[1]));
        mConsumptionList.clear();
        mChartLayout.setVisibility(View.VISIBLE);
        mRechargeListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                SktCenterConsumption bean = new SktCenterConsumption();
                bean.setDate("2017-03-01");
                bean.setEmailcost("3000");
                bean.setFaxcost("1000");
                bean.setOutcallcost("100");
                bean.setSmscost("300");
                bean.setTotalcost("4400");
                mConsumptionList.add(bean);
            } else if (i == 1) {
                SktCenterConsumption bean = new SktCenterConsumption();
                bean.setDate("2017-03-02");
                bean.setEmailcost("4000");
                bean.setFaxcost("8000");
                bean.setOutcallcost("0");
                bean.setSmscost("300");
                bean.setTotalcost("12300");
                mConsumptionList.add(bean);
            } else if (i == 2) {
                SktCenterConsumption bean = new SktCenterConsumption();
                bean.setDate("2017-03-03");
                bean.setEmailcost("40");
                bean.setFaxcost("800");
                bean.setOutcallcost("5000");
                bean.setSmscost("300");
                bean.setTotalcost("6140");
                mConsumptionList.add(bean);
            } else if (i == 3) {
                SktCenterConsumption bean = new SktCenterConsumption();
                bean.setDate("2017-03-05");
                bean.setEmailcost("4000");
                bean.setFaxcost("8000");
                bean.setOutcallcost("0");
                bean.setSmscost("300");
                bean.setTotalcost("12300");
                mConsumptionList.add(bean);
            } else if (i == 4) {
                SktCenterConsumption bean = new SktCenterConsumption();
                bean.setDate("2017-03-07");
                bean.setEmailcost("40");
                bean.setFaxcost("0");
                bean.setOutcallcost("60");
                bean.setSmscost("100");
                bean.setTotalcost("200");
                mConsumptionList.add(bean);
            } else if (i == 5) {
                SktCenterConsumption bean = new SktCenterConsumption();
                bean.setDate("2017-03-08");
                bean.setEmailcost("0.0");
                bean.setFaxcost("0.0");
                bean.setOutcallcost("0.0");
                bean.setSmscost("0.0");
                bean.setTotalcost("0.0");
                mConsumptionList.add(bean);
            }
        }
        mTempList.clear();
        for (int i = 0; i < mConsumptionList.size(); i++) {
            SktBillChart billChartInfo = new SktBillChart();
            billChartInfo.setDate(mConsumptionList.get(i).getDate());
            billChartInfo.setTotal(mConsumptionList.get(i).getTotalcost());
            mTempList.add(billChartInfo);
        }
        List<String> nameList = new ArrayList<>();
        nameList.add("邮件");
        nameList.add("传真");
        nameList.add("外呼");
        nameList.add("短信");
        initLineChartView();
        initPieChartView(0);
        initPieChartDesc(nameList);
    }

    /**
     * 初始化Title数据源
     */
    private void initDataTitle() {
        // The ids "1" to "4" set here are the values that OnClick and the query code compare
        // against, and the list order gives the drop-down positions 0 to 3.
        SktPopListResponse popListResponse = new SktPopListResponse();
        popListResponse.setId("1");
        popListResponse.setTitle("联络中心-消费");
        mCenterList.add(popListResponse);
        popListResponse = new SktPopListResponse();
        popListResponse.setId("2");
        popListResponse.setTitle("联络中心-充值");
        mCenterList.add(popListResponse);
        popListResponse = new SktPopListResponse();
        popListResponse.setId("3");
        popListResponse.setTitle("400套餐-消费");
        mCenterList.add(popListResponse);
        popListResponse = new SktPopListResponse();
        popListResponse.setId("4");
        popListResponse.setTitle("400套餐-充值");
        mCenterList.add(popListResponse);
        mTopView.showCenterImage(true);
        // The title shown at start matches entry 0, which fits the initial mCenterSelect of 0 and
        // the flag of 1 set below.
        mTopView.showCenterView("联络中心-消费", false);
        mTopView.setRightText(getString(R.string.common_filter));
        flag = 1;
    }


    /**
     * 初始化年份数据源
     */
    private void initYear() {
        // Adds one entry per year with the year as its id and the year followed by 年 as its name.
        // For example, a current year of 2016 gives three entries: 2014, 2015 and 2016.
        for (int i = 2014; i <= mYear; i++) {
            SktType appsPopupBean = new SktType();
            appsPopupBean.setId(String.valueOf(i));
            appsPopupBean.setName(String.valueOf(i) + "年");
            mAppsList.add(appsPopupBean);
        }
    }

    @OnClick({R.id.common_center_layout, R.id.common_right_layout})
    public void OnClick(View v) {
        // The right layout opens the date filter for the current mode. The center layout opens the
        // mode drop-down.
        switch (v.getId()) {
            case R.id.common_right_layout:
                // Consumption modes (ids 1 and 3) filter by month through a wheel picker. Recharge
                // modes filter by year through a single-choice popup.
                if ("1".equals(mCenterList.get(mCenterSelect).getId())
                        || "3".equals(mCenterList.get(mCenterSelect).getId())) {
                    // Year and month are read from the system date string, where the month counts
                    // from 1, unlike mMonth.
                    int year = Integer.valueOf(DateUtils.getSystemDate().split("-")[0]);
                    int month = Integer.valueOf(DateUtils.getSystemDate().split("-")[1]);
                    new WheelPickerDialog(SktBillCenterActivity.this, year, month, new WheelPickerDialog.SelectTimeListener() {
                        @Override
                        public void timeSelect(String years, String months) {
                            // A choice is rejected if its year is after the current year, or if it
                            // is in the current year with a later month. A later year alone
                            // rejects it whatever the month is, and earlier years accept any
                            // month.
                            if (Integer.valueOf(years) > year) {
                                DialogUtil.showToast(SktBillCenterActivity.this, "您选择的时间超过当前年时间");
                                return;
                            } else if (Integer.valueOf(years) == year) {
                                if (Integer.valueOf(months) > month) {
                                    DialogUtil.showToast(SktBillCenterActivity.this, "您选择的时间超过当前时间");
                                    return;
                                }
                            }
                            // The range becomes the first day of the chosen month through the last
                            // day that buildDate computes. For example, month 12 of some year Y
                            // gives Y-12-01 to Y-12-31.
                            mStartTime = years + "-" + months + "-" + "01";
                            mEndTime = buildDate(Integer.valueOf(years), Integer.valueOf(months));
                            // Only modes 1 and 3 reach this branch, so any id other than "1" runs
                            // the package consumption query.
                            if (mCenterList.get(mCenterSelect).getId().equals("1")) {
                                queryCenterConsumption();
                            } else {
                                queryPackageConsumption();
                            }
                        }
                    });
                } else {
                    // buildList marks the year whose id equals mDateId as checked. Before the
                    // first choice mDateId matches no year.
                    SktTipsUtil.selectSingleWindow(SktBillCenterActivity.this, "选择时间", buildList(mAppsList, mDateId), new SelectItemPopupWindow.OnClickLister() {
                        @Override
                        public void Click(List<SktTypeBean> typeList) {
                            // Only the first entry of the returned list is read, so the popup is
                            // treated as single choice.
                            if (Integer.valueOf(typeList.get(0).getId()) > mYear) {
                                DialogUtil.showToast(SktBillCenterActivity.this, "筛选时间不能超过当前年份");
                                return;
                            }
                            // The choice is remembered only after it passes the year check, so a
                            // rejected choice leaves the old checkmark in place.
                            mDateId = typeList.get(0).getId();
                            // A year choice covers the whole year, from January 1 to December 31.
                            mStartTime = typeList.get(0).getId() + "-01-01";
                            mEndTime = typeList.get(0).getId() + "-12-31";
                            if (mCenterList.get(mCenterSelect).getId().equals("2")) {
                                queryCenterRecharge();
                            } else {
                                queryPackageRecharge();
                            }
                        }
                    });
                }
                break;
            case R.id.common_center_layout:
                // A new popup is made on every tap and dismissed when an item is picked.
                final BelowActionbarPopupWindow belowBarWindow = new BelowActionbarPopupWindow(SktBillCenterActivity.this);
                belowBarWindow.updateData(mCenterList, mCenterSelect, new BelowActionbarPopupWindow.ItemClickListener() {
                    @Override
                    public void onItemClicked(int position) {
                        belowBarWindow.dismiss();
                        // mCenterSelect is updated before the query so that later filter taps see
                        // the new mode.
                        mCenterSelect = position;
                        mTopView.showCenterView(mCenterList.get(position).getTitle(), false);
                        // Each mode resets its range to the default: the current month for
                        // consumption and the current year for recharge. flag is set before the
                        // query because the response handlers call pie and legend code that reads
                        // it.
                        if ("1".equals(mCenterList.get(position).getId())) {
                            mStartTime = DateUtils.firstDayOfMonth();
                            mEndTime = DateUtils.lastDayOfMonth();
                            flag = 1;
                            queryCenterConsumption();
                        } else if ("2".equals(mCenterList.get(position).getId())) {
                            mStartTime = mYear + "-01-01";
                            mEndTime = mYear + "-12-31";
                            flag = 2;
                            queryCenterRecharge();
                        } else if ("3".equals(mCenterList.get(position).getId())) {
                            mStartTime = DateUtils.firstDayOfMonth();
                            mEndTime = DateUtils.lastDayOfMonth();
                            flag = 3;
                            queryPackageConsumption();
                        } else {
                            mStartTime = mYear + "-01-01";
                            mEndTime = mYear + "-12-31";
                            flag = 4;
                            queryPackageRecharge();
                        }
                    }
                });
                belowBarWindow.showAsDropDown(mTopView);
                break;
        }
    }

    /**
     * 联络中心消费数据查询
     */
    private void queryCenterConsumption() {//联络中心消费数据查询
        // Chart and list are hidden while the request runs, so nothing from the previous mode
        // stays visible.
        mChartLayout.setVisibility(View.GONE);
        mRechargeListView.setVisibility(View.GONE);
        // With mStartTime split on "-" into year, month and day, the date header shows year 年
        // month 月 and the label shows month 月消费情况. The day part is not used.
        mCenterDate.setText(mStartTime.split("-")[0] + "年" + mStartTime.split("-")[1] + "月");
        mLableName.setText(String.format("%s月消费情况", mStartTime.split("-")[1]));
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("startTime", mStartTime);
        tempMap.put("endTime", mEndTime);
        HashMap<String, String> params = new HashMap<>();
        // The start and end map is turned into one JSON string by SktAppJsonUtil and sent as the
        // single "data" parameter. The other three queries build their requests the same way.
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(SktBillCenterActivity.this, SktUrlConstant.QUERY_CENTER_CONSUMPTION,
                params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktConsumptionList sktConsumptionList = GsonUtil.gsonToBean(response, SktConsumptionList.class);
                // The chart is shown only when the status is 1 and at least one daily record came
                // back. Otherwise the empty view is shown.
                if (sktConsumptionList.getStatus() == 1 && sktConsumptionList.getResultMap().getData().size() > 0) {
                    mChartLayout.setVisibility(View.VISIBLE);//有数据显示图表页
                    mRechargeListView.setVisibility(View.GONE);//有数据隐藏列表页
                    mEmptyView.setVisibility(View.GONE);//有数据影藏空页面
                    mConsumptionList.clear();
                    mConsumptionList.addAll(sktConsumptionList.getResultMap().getData());
                    mTempList.clear();
                    // Each record gives one chart entry of its date and total cost, in response
                    // order, so chart index i matches mConsumptionList index i.
                    for (int i = 0; i < mConsumptionList.size(); i++) {
                        SktBillChart billChartInfo = new SktBillChart();
                        billChartInfo.setDate(mConsumptionList.get(i).getDate());
                        billChartInfo.setTotal(mConsumptionList.get(i).getTotalcost());
                        mTempList.add(billChartInfo);
                    }
                    // The legend names follow the slice order used in initPieChartView for flag 1:
                    // mail, fax, outbound call, SMS.
                    List<String> nameList = new ArrayList<>();
                    nameList.add("邮件");
                    nameList.add("传真");
                    nameList.add("外呼");
                    nameList.add("短信");
                    // The line chart is built first and can switch to the empty view if every
                    // total is zero. The pie then shows the first day, index 0.
                    initLineChartView();
                    initPieChartView(0);
                    initPieChartDesc(nameList);
                } else {
                    mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
                    mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
                    mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
                }
            }

            @Override
            public void onErrorResponse() {
                mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
                mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
                mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
            }
        }).executeTask();
    }

    /**
     * 联络中心充值数据查询
     */
    private void queryCenterRecharge() {//联络中心充值数据查询
        // No date header is set here because recharge data is shown as a list, not as a chart.
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("startTime", mStartTime);
        tempMap.put("endTime", mEndTime);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(SktBillCenterActivity.this, SktUrlConstant.QUERY_CENTER_RECHARGE,
                params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                // The list is cleared and compareTime reset before parsing, so labels from an
                // earlier response cannot carry over.
                mRechargeList.clear();
                compareTime = "";
                try {
                    SktRechargeList sktRecharge = GsonUtil.gsonToBean(response, SktRechargeList.class);
                    // Data is shown only when the status is 1, resultMap is present and its data
                    // list is not empty.
                    if (sktRecharge.getStatus() == 1 && sktRecharge.getResultMap() != null&& !sktRecharge.getResultMap().getData().isEmpty()) {
                        mRechargeList.addAll(sktRecharge.getResultMap().getData());
                        // Each record gets a day label when its date differs from compareTime, the
                        // date of the last labelled record, and gets an empty label otherwise. For
                        // example, dates A, A, B give labels for A, then empty, then B. Records of
                        // one day share a label only when they are next to each other in the
                        // response.
                        for (int i = 0; i < mRechargeList.size(); i++) {
                            if (i == 0) {
                                // The record's date is parsed to a start-of-day value and compared
                                // with the stored today and yesterday values. If it matches
                                // neither, the raw date string is the label.
                                if (DateUtils.dateToLong(DateUtils.stringToDate(mRechargeList.get(i).getRechargedate(), "yyyy-MM-dd")) == mTodayStartTime) {
                                    mRechargeList.get(i).setRechargeClassfy("今天");
                                } else if (DateUtils.dateToLong(DateUtils.stringToDate(mRechargeList.get(i).getRechargedate(), "yyyy-MM-dd")) == mYesterdayStartTime) {
                                    mRechargeList.get(i).setRechargeClassfy("昨天");
                                } else {
                                    mRechargeList.get(i).setRechargeClassfy(mRechargeList.get(i).getRechargedate());
                                }
                                // The first record always starts a group, so its date becomes the
                                // first comparison value.
                                compareTime = mRechargeList.get(i).getRechargedate();
                            } else {
                                // DateUtils.isOneDay decides whether this record falls on the same
                                // day as the last labelled one.
                                boolean isOneDay = DateUtils.isOneDay(DateUtils.dateToLong(DateUtils.stringToDate(compareTime, "yyyy-MM-dd")), DateUtils.dateToLong(DateUtils.stringToDate(mRechargeList.get(i).getRechargedate(), "yyyy-MM-dd")));
                                if (isOneDay) {
                                    // An empty label marks a record that continues the group above
                                    // it.
                                    mRechargeList.get(i).setRechargeClassfy("");
                                } else {
                                    compareTime = mRechargeList.get(i).getRechargedate();
                                    if (DateUtils.dateToLong(DateUtils.stringToDate(mRechargeList.get(i).getRechargedate(), "yyyy-MM-dd")) == mTodayStartTime) {
                                        mRechargeList.get(i).setRechargeClassfy("今天");
                                    } else if (DateUtils.dateToLong(DateUtils.stringToDate(mRechargeList.get(i).getRechargedate(), "yyyy-MM-dd")) == mYesterdayStartTime) {
                                        mRechargeList.get(i).setRechargeClassfy("昨天");
                                    } else {
                                        mRechargeList.get(i).setRechargeClassfy(mRechargeList.get(i).getRechargedate());
                                    }
                                }
                            }
                        }
                        // The adapter is given the same list instance it was built with, now
                        // refilled and relabelled.
                        mBillAdapter.notifyBill(mRechargeList);
                        mChartLayout.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                        mRechargeListView.setVisibility(View.VISIBLE);
                    } else {
                        mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
                        mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
                        mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse() {
                mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
                mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
                mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
            }
        }).executeTask();
    }

    /**
     * 400套餐消费数据查询
     */
    private void queryPackageConsumption() {//400套餐消费数据查询
        // Unlike the center query, this one does not hide the chart and list before sending, so
        // the previous content stays visible until the response arrives.
        mCenterDate.setText(mStartTime.split("-")[0] + "年" + mStartTime.split("-")[1] + "月");
        mLableName.setText(String.format("%s月消费情况", mStartTime.split("-")[1]));
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("startTime", mStartTime);
        tempMap.put("endTime", mEndTime);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(SktBillCenterActivity.this, SktUrlConstant.QUERY_PACKAGE_CONSUMPTION,
                params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                // mPackageList is cleared on every response, so a failed status leaves it empty.
                mPackageList.clear();
                SktPackageConsumptionList sktPackage = GsonUtil.gsonToBean(response, SktPackageConsumptionList.class);
                if (sktPackage.getStatus() == 1) {
                    mPackageList.addAll(sktPackage.getResultMap().getData());
                    // A successful status with no records still leads to the empty view.
                    if (mPackageList.size() != 0) {
                        mChartLayout.setVisibility(View.VISIBLE);//有数据显示图表页
                        mRechargeListView.setVisibility(View.GONE);//有数据隐藏列表页
                        mEmptyView.setVisibility(View.GONE);//有数据影藏空页面
                        mTempList.clear();
                        for (int i = 0; i < mPackageList.size(); i++) {
                            SktBillChart billChartInfo = new SktBillChart();
                            billChartInfo.setDate(mPackageList.get(i).getDate());
                            // For package data the line chart plots each day's total duration
                            // instead of a cost.
                            billChartInfo.setTotal(mPackageList.get(i).getTotalduration());
                            mTempList.add(billChartInfo);
                        }
                        // Three legend names for the three duration slices in initPieChartView:
                        // received, missed and voice mail.
                        List<String> nameList = new ArrayList<>();
                        nameList.add("已接来电");
                        nameList.add("未接来电");
                        nameList.add("语音信箱");
                        initLineChartView();
                        initPieChartView(0);
                        initPieChartDesc(nameList);
                    } else {
                        mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
                        mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
                        mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
                    }
                } else {
                    mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
                    mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
                    mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
                }
            }

            @Override
            public void onErrorResponse() {
                mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
                mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
                mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
            }
        }).executeTask();
    }

    /**
     * 400套餐充值数据查询
     */
    private void queryPackageRecharge() {//400套餐充值数据查询
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("startTime", mStartTime);
        tempMap.put("endTime", mEndTime);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(SktBillCenterActivity.this, SktUrlConstant.QUERY_PACKAGE_RECHARGE,
                params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                // The list is cleared, and then labelled with the same day-grouping rules as the
                // center recharge query.
                mRechargeList.clear();
                compareTime = "";
                try {
                    SktRechargeList sktRecharge = GsonUtil.gsonToBean(response, SktRechargeList.class);
                    // Only the status is checked here. A missing resultMap throws inside the try
                    // and ends in the empty view.
                    if (sktRecharge.getStatus() == 1) {
                        mRechargeList.addAll(sktRecharge.getResultMap().getData());
                        for (int i = 0; i < mRechargeList.size(); i++) {
                            if (i == 0) {
                                if (DateUtils.dateToLong(DateUtils.stringToDate(mRechargeList.get(i).getRechargedate(), "yyyy-MM-dd")) == mTodayStartTime) {
                                    mRechargeList.get(i).setRechargeClassfy("今天");
                                } else if (DateUtils.dateToLong(DateUtils.stringToDate(mRechargeList.get(i).getRechargedate(), "yyyy-MM-dd")) == mYesterdayStartTime) {
                                    mRechargeList.get(i).setRechargeClassfy("昨天");
                                } else {
                                    mRechargeList.get(i).setRechargeClassfy(mRechargeList.get(i).getRechargedate());
                                }
                                compareTime = mRechargeList.get(i).getRechargedate();
                            } else {
                                boolean isOneDay = DateUtils.isOneDay(DateUtils.dateToLong(DateUtils.stringToDate(compareTime, "yyyy-MM-dd")), DateUtils.dateToLong(DateUtils.stringToDate(mRechargeList.get(i).getRechargedate(), "yyyy-MM-dd")));
                                if (isOneDay) {
                                    mRechargeList.get(i).setRechargeClassfy("");
                                } else {
                                    compareTime = mRechargeList.get(i).getRechargedate();
                                    if (DateUtils.dateToLong(DateUtils.stringToDate(mRechargeList.get(i).getRechargedate(), "yyyy-MM-dd")) == mTodayStartTime) {
                                        mRechargeList.get(i).setRechargeClassfy("今天");
                                    } else if (DateUtils.dateToLong(DateUtils.stringToDate(mRechargeList.get(i).getRechargedate(), "yyyy-MM-dd")) == mYesterdayStartTime) {
                                        mRechargeList.get(i).setRechargeClassfy("昨天");
                                    } else {
                                        mRechargeList.get(i).setRechargeClassfy(mRechargeList.get(i).getRechargedate());
                                    }
                                }
                            }
                        }
                        mBillAdapter.notifyBill(mRechargeList);
                        mChartLayout.setVisibility(View.GONE);
                        mRechargeListView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
                        mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
                        mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
                    }
                } catch (Exception e) {
                    mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
                    mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
                    mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
                }
            }

            @Override
            public void onErrorResponse() {
                mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
                mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
                mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
            }
        }).executeTask();
    }

    /**
     * 构建结束日期
     */
    private String buildDate(int year, int month) {
        // Returns the last day of the given month as a year-month-day string. It is used as the
        // end of a month filter.
        String date = "";
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
                // Months below 10 get a leading zero. For example, year Y with month 7 gives
                // Y-07-31.
                date = year + "-0" + month + "-31";
                break;
            case 10:
            case 12:
                // Two-digit months have no padding, so month 10 gives Y-10-31.
                date = year + "-" + month + "-31";
                break;
            case 4:
            case 6:
            case 9:
                date = year + "-0" + month + "-30";
                break;
            case 11:
                date = year + "-" + month + "-30";
                break;
            // The default branch is reached by month 2 and by any value outside 1 to 12. All of
            // these get a zero-padded month with day 28 or 29.
            default:
                // Gregorian leap rule: a year divisible by 4 has 29 days, unless it is divisible
                // by 100 but not by 400. So 2000 gives 29 and 1900 gives 28.
                if (year % 4 == 0) {//闰年
                    if (year % 100 == 0) {//世纪闰年
                        if (year % 400 == 0) {
                            date = year + "-0" + month + "-29";
                        } else date = year + "-0" + month + "-28";
                    } else {
                        date = year + "-0" + month + "-29";
                    }
                } else {//平年
                    date = year + "-0" + month + "-28";
                }
        }
        return date;
    }

    /**
     * 构建选择 list
     */
    private List<SktTypeBean> buildList(List<SktType> list, String id) {
        // Copies each year choice into a selectable bean and checks the one whose id equals id.
        List<SktTypeBean> beanList = new ArrayList<>();
        for (SktType sktType : list) {
            SktTypeBean typeBean = new SktTypeBean();
            typeBean.setId(sktType.getId());
            typeBean.setName(sktType.getName());
            // A null id is replaced by an empty string before the comparison, so equals is never
            // called with a null receiver.
            if (id == null) {
                id = "";
            }
            typeBean.setCheck(id.equals(sktType.getId()));
            beanList.add(typeBean);
        }
        return beanList;
    }

    /**
     * Builds the line chart from mTempList, one point per day in list order. If no day has a
     * positive total, it shows the empty view instead of the chart.
     */
    private void initLineChartView() {
        List<PointValue> values = new ArrayList<>();
        ArrayList<AxisValue> axisValuesX = new ArrayList<>();
        boolean available = false;
        for (int i = 0; i < mTempList.size(); i++) {
            SktBillChart item = mTempList.get(i);
            // Each total is parsed as a float. A non-numeric total string throws
            // NumberFormatException.
            float pValue = Float.valueOf(item.getTotal());
            if (pValue > 0) {
                available = true;
            }
            // A point's x value is its list index, and its label is the total as text. The X-axis
            // label at the same index is the formatted date.
            values.add(new PointValue(i, pValue).setLabel(String.valueOf((pValue))));
            axisValuesX.add(new AxisValue(i).setValue(i).setLabel(DateUtils.dateFormat(item.getDate())));
        }
        // Touch is disabled when there is nothing to plot. For example, totals of "0.0" on every
        // day give an empty view even though the request succeeded.
        mLineChart.setEnabled(available);
        if (!available) {
            mChartLayout.setVisibility(View.GONE);//无数据隐藏内容页
            mRechargeListView.setVisibility(View.GONE);//无数据隐藏内容页
            mEmptyView.setVisibility(View.VISIBLE);//无数据显示空页面
        } else {
            List<Line> lines = new ArrayList<>();
            Line line = new Line(values);
            line.setColor(Color.parseColor("#ffff8800"));
            line.setStrokeWidth(2);
            line.setPointRadius(4);
            line.setShape(ValueShape.CIRCLE);
            line.setCubic(false);
            line.setHasLabels(true);//数值
            line.setHasLines(true);//是否画线
            line.setHasPoints(true);
            lines.add(line);
            // data1 must be assigned before initAxisData, which sets the axes on it.
            data1 = new LineChartData(lines);
            data1.setValueLabelBackgroundColor(0);
            data1.setValueLabelBackgroundEnabled(false);
            data1.setValueLabelsTextColor(Color.parseColor("#999999"));
            data1.setValueLabelTextSize(9);
            initAxisData(axisValuesX);
            // The base value is set to negative infinity on the chart data.
            data1.setBaseValue(Float.NEGATIVE_INFINITY);
            mLineChart.setZoomEnabled(true);
            mLineChart.setScrollEnabled(true);
            // Container scrolling is turned off, so horizontal gestures go to the chart's own zoom
            // and scroll.
            mLineChart.setContainerScrollEnabled(false, ContainerScrollType.HORIZONTAL);
            mLineChart.setLineChartData(data1);
            // Viewport calculation is turned on after the data is set, so the chart sizes its view
            // to the new points.
            mLineChart.setViewportCalculationEnabled(true);
            prepareLineDataAnimation();
        }
    }

    /**
     * 初始化线折线图的X轴Y轴 共享
     *
     * @param axisValuesX 数据源
     */
    private void initAxisData(ArrayList<AxisValue> axisValuesX) {
        // Uses the per-day date labels as the X axis. Grid lines, the separation line and tilted
        // labels are turned off.
        Axis axisX = new Axis(axisValuesX);
        axisX.setHasLines(false);
        axisX.setHasSeparationLine(false);
        axisX.setHasTiltedLabels(false);
        axisX.setTextColor(Color.parseColor("#222222"));
        axisX.setTextSize(8);
        axisX.setMaxLabelChars(31);
        data1.setAxisXBottom(axisX);
        // Setting the left axis to null leaves the chart with no Y axis. Values are read from the
        // point labels instead.
        data1.setAxisYLeft(null);
    }

    /**
     * Builds the pie for the record at initialIndex in the list chosen by flag. It is called with
     * 0 after a response and with the tapped point's index from the line listener, so the index
     * must be valid for that list.
     */
    private void initPieChartView(int initialIndex) {
        List<SliceValue> values = new ArrayList<>();
        float email;
        float fax;
        float outCall;
        float sms;
        float amount;
        SktCenterConsumption centerConsumption;
        SktPackageConsumption packageConsumption;
        float totalDuration;
        float receive;
        float miss;
        float voice;
        // In modes 2 and 4 neither branch runs, so available stays false and the pie is only
        // disabled.
        boolean available = false;
        if (flag == 1) {
            centerConsumption = mConsumptionList.get(initialIndex);
            amount = Float.valueOf(centerConsumption.getTotalcost());
            // A slice is added only for each part that is greater than zero. Each part has its own
            // fixed color, so leaving a part out does not change the colors of the others.
            if (amount > 0) {
                available = true;
                email = Float.valueOf(centerConsumption.getEmailcost());
                if (email > 0) {
                    SliceValue sliceValue1 = new SliceValue(email, Color.parseColor("#f05a4b"));
                    // Each slice label is the part's share of the day's total as formatted by
                    // getPercent. For example, mail 3000 of a total of 4400 is about 68 percent.
                    sliceValue1.setLabel(DataFormatUtils.getPercent(email, amount));
                    values.add(sliceValue1);
                }
                fax = Float.valueOf(centerConsumption.getFaxcost());
                if (fax > 0) {
                    SliceValue sliceValue2 = new SliceValue(fax, Color.parseColor("#29ab91"));
                    sliceValue2.setLabel(DataFormatUtils.getPercent(fax, amount));
                    values.add(sliceValue2);
                }
                outCall = Float.valueOf(centerConsumption.getOutcallcost());
                if (outCall > 0) {
                    SliceValue sliceValue3 = new SliceValue(outCall, Color.parseColor("#3876c1"));
                    sliceValue3.setLabel(DataFormatUtils.getPercent(outCall, amount));
                    values.add(sliceValue3);
                }
                sms = Float.valueOf(centerConsumption.getSmscost());
                if (sms > 0) {
                    SliceValue sliceValue4 = new SliceValue(sms, Color.parseColor("#ffc408"));
                    sliceValue4.setLabel(DataFormatUtils.getPercent(sms, amount));
                    values.add(sliceValue4);
                }
            }
            // The detail header is set even when the total is zero and no pie is drawn.
            mDetailName.setText(String.format("%s消费明细", DateUtils.dateFormat(centerConsumption.getDate())));
        } else if (flag == 3) {
            packageConsumption = mPackageList.get(initialIndex);
            totalDuration = Float.valueOf(packageConsumption.getTotalduration());
            // Package slices use durations. They show received, missed and voice mail time as
            // shares of the total duration.
            if (totalDuration > 0) {
                available = true;
                receive = Float.valueOf(packageConsumption.getReceiveduration());
                if (receive > 0) {
                    SliceValue sliceValue1 = new SliceValue(receive, Color.parseColor("#f05a4b"));
                    sliceValue1.setLabel(DataFormatUtils.getPercent(receive, totalDuration));
                    values.add(sliceValue1);
                }
                miss = Float.valueOf(packageConsumption.getMissduration());
                if (miss > 0) {
                    SliceValue sliceValue2 = new SliceValue(miss, Color.parseColor("#29ab91"));
                    sliceValue2.setLabel(DataFormatUtils.getPercent(miss, totalDuration));
                    values.add(sliceValue2);
                }
                voice = Float.valueOf(packageConsumption.getVoiceduration());
                if (voice > 0) {
                    SliceValue sliceValue3 = new SliceValue(voice, Color.parseColor("#3876c1"));
                    sliceValue3.setLabel(DataFormatUtils.getPercent(voice, totalDuration));
                    values.add(sliceValue3);
                }
            }
            mDetailName.setText(String.format("%s消费明细", DateUtils.dateFormat(packageConsumption.getDate())));
        }
        // When no slice data exists, the previous pie data stays on the view, but touch is
        // disabled.
        mPieChart.setEnabled(available);
        if (available) {
            data2 = new PieChartData(values);
            data2.setHasLabels(true);//是否显示文字
            data2.setHasCenterCircle(true);
            // A center circle at 0.4 of the radius makes the pie a ring.
            data2.setCenterCircleScale(0.4f);
            data2.setValueLabelBackgroundColor(0);
            data2.setValueLabelBackgroundEnabled(false);
            data2.setValueLabelsTextColor(Color.WHITE);
            data2.setValueLabelTextSize(9);
            data2.setSlicesSpacing(0);//饼分割线的粗细
            mPieChart.setPieChartData(data2);
            mPieChart.setViewportCalculationEnabled(true);
            mPieChart.setCircleFillRatio(0.7f);
            // The chart is set to a rotation of 2400 with the animation flag turned on.
            mPieChart.setChartRotation(2400, true);
            preparePieDataAnimation();
        }
    }

    /**
     * Fills the legend under the pie. Mode 1 needs at least four names and shows all four entries.
     * Mode 3 needs three and hides the fourth.
     */
    private void initPieChartDesc(List<String> nameList) {
        if (flag == 1) {
            flag1.setVisibility(View.VISIBLE);
            vflag1.setVisibility(View.VISIBLE);
            flag1.setText(nameList.get(0));
            vflag1.setImageResource(R.drawable.color_mail);
            flag2.setVisibility(View.VISIBLE);
            vflag2.setVisibility(View.VISIBLE);
            flag2.setText(nameList.get(1));
            vflag2.setImageResource(R.drawable.color_fax);
            flag3.setVisibility(View.VISIBLE);
            vflag3.setVisibility(View.VISIBLE);
            flag3.setText(nameList.get(2));
            vflag3.setImageResource(R.drawable.color_phone);
            flag4.setVisibility(View.VISIBLE);
            vflag4.setVisibility(View.VISIBLE);
            flag4.setText(nameList.get(3));
            vflag4.setImageResource(R.drawable.color_messages);
        } else if (flag == 3) {
            flag1.setVisibility(View.VISIBLE);
            vflag1.setVisibility(View.VISIBLE);
            flag1.setText(nameList.get(0));
            vflag1.setImageResource(R.drawable.color_mail);
            flag2.setVisibility(View.VISIBLE);
            vflag2.setVisibility(View.VISIBLE);
            flag2.setText(nameList.get(1));
            vflag2.setImageResource(R.drawable.color_fax);
            flag3.setVisibility(View.VISIBLE);
            vflag3.setVisibility(View.VISIBLE);
            flag3.setText(nameList.get(2));
            vflag3.setImageResource(R.drawable.color_phone);
            // Package mode has only three slices, so the fourth legend entry is hidden.
            flag4.setVisibility(View.GONE);
            vflag4.setVisibility(View.GONE);
        }
    }

    /**
     * 重设线折线图视图范围
     */
    private void reSetViewPort(float max) {
        final Viewport viewport = new Viewport(mLineChart.getMaximumViewport());
        viewport.bottom = 0;
        viewport.top = max;
        mLineChart.setMaximumViewport(viewport);
        mLineChart.setCurrentViewport(viewport);
    }

    /**
     * 准备线折线图图表数据动画
     */
    private void prepareLineDataAnimation() {
        // Sets every point's animation target to its own current coordinates before starting the
        // data animation, so the animation ends on the values just set.
        for (Line line : data1.getLines()) {
            for (PointValue value : line.getValues()) {
                value.setTarget(value.getX(), value.getY());
            }
        }
        mLineChart.startDataAnimation();

    }

    /**
     * 准备饼图表数据动画
     */
    private void preparePieDataAnimation() {
        // Sets each slice's target to its current value, then starts the pie animation.
        for (SliceValue value : data2.getValues()) {
            value.setTarget(value.getValue());
        }
        mPieChart.startDataAnimation();
    }

    private class PieValueTouchListener implements PieChartOnValueSelectListener {

        @Override
        public void onValueSelected(int arcIndex, SliceValue value) {

        }

        @Override
        public void onValueDeselected() {

        }
    }

    /**
     * 折线图手势监听
     */
    private class LineValueTouchListener implements LineChartOnValueSelectListener {

        /**
         * Shows the pie for the tapped day. Point indices match mConsumptionList or mPackageList
         * because all of them come from the same response in the same order.
         */
        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            initPieChartView(pointIndex);
        }

        @Override
        public void onValueDeselected() {
        }
    }
}
