/*
 * Collects a call-list filter of area, seat and month and hands it back to the opening screen
 * through EventBus. showSktCallFilter packs the current filter into extras, and initBundle keeps
 * one copy as the passed-in values and one as working values. bindData sets the month label and
 * which rows are visible, then fetches the selectable areas and seats and marks the ones that
 * match the working ids. Picker callbacks change only the working values. A confirm lets onPause
 * copy them over the passed-in ones, and onPause posts a SktCallFilterEvent on every pause.
 */
package cn.talvotor.shell.skt.activity.calllist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.data.SktFilterAgent;
import cn.talvotor.shell.skt.data.SktFilterArea;
import cn.talvotor.shell.skt.data.SktFilterCall;
import cn.talvotor.shell.skt.data.event.SktCallFilterEvent;
import cn.talvotor.shell.skt.views.SelectAreaPopupWindow;
import cn.talvotor.shell.skt.views.SelectSeatPopupWindow;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.WheelTimePickerDialog;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报表-- 通话列表筛选
 *
 */
@ContentView(R.layout.skt_call_filter)
public class SktCallFilterActivity extends SktActivity {
    /**
     * Values passed in by the opening screen. onPause posts these, and they are overwritten by the
     * working values only after a confirm.
     */
    private String mParentAreaId;
    private String mParentSeatId;
    private String mParentAreaName;
    private String mParentSeatName;
    private String mParentStartTime;
    private String mParentEndTime;
    private String mParentDate;
    /**
     * Working copies of the passed-in values, changed by the area, seat and month pickers.
     */
    private String mAreaId;
    private String mSeatId;
    private String mStartTime;
    private String mEndTime;
    private String mDate;
    private String mAreaName;                                       // 区域名称
    private String mSeatName;                                       // 坐席名称
    /**
     * 0 is answered, 1 missed, 2 outbound, and any other value voice seats. It picks the labels,
     * the agentType request value, whether the area row shows, and the id of the "全国" entry.
     */
    private int mFilterType;
    /**
     * Each list starts with a synthetic "all" entry followed by the server entries. The entry
     * whose check flag is true is the current selection, and the popups show it as chosen.
     */
    private List<SktFilterArea> mAreaList = new ArrayList<>();
    private List<SktFilterAgent> mSeatList = new ArrayList<>();
    private SktFilterCall mSktFilterCall;
    /**
     * Year and month of the chosen period; both stay 0 until the server reply sets them.
     */
    private int mSelectYear;
    private int mSelectMonth;

    @ViewInject(R.id.area_select_click) // 区域选择
    private RelativeLayout mAreaLayout;
    @ViewInject(R.id.to_receive_click)
    private RelativeLayout mSeatLayout;

    @ViewInject(R.id.area_select_show)
    private TextView mSelectArea;       // 区域选择
    @ViewInject(R.id.receive_name)  // 接听名称
    private TextView mSeatShow;
    @ViewInject(R.id.start_time_select) // 年月选择
    private TextView mSelectStartTime;
    @ViewInject(R.id.receive_select)    // 坐席选择
    private TextView mSelectSeat;

    /**
     * Set only by a confirm that passes the date check. onPause reads it to decide whether to
     * report the working values.
     */
    private boolean isFinish = false;

    /**
     * Bundle keys here must match the ones read in initBundle. The area name is not passed in; the
     * screen takes it from the area whose id was passed, once the areas load.
     */
    public static void showSktCallFilter(Activity activity, String areaId, String seatId, String currentStart, String currentEnd,
                                         String seatName, String date, int filterType) {
        // Started with startActivity rather than for a result, so the choice returns only as the
        // event posted in onPause.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("area_id", areaId);
        bundle.putString("seat_id", seatId);
        bundle.putString("start_time", currentStart);
        bundle.putString("end_time", currentEnd);
        bundle.putInt("filter_type", filterType);
        bundle.putString("seat_name", seatName);
        bundle.putString("date", date);
        intent.setClass(activity, SktCallFilterActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mParentAreaId = bundle.getString("area_id");
        mParentSeatId = bundle.getString("seat_id");
        mParentStartTime = bundle.getString("start_time");
        mParentEndTime = bundle.getString("end_time");
        // Bundle.getInt gives 0 when the key is missing, which reads as the answered type.
        mFilterType = bundle.getInt("filter_type");
        mParentDate = bundle.getString("date");
        mParentSeatName = bundle.getString("seat_name");
        // Working values start equal to the passed-in ones, so leaving without confirming reports
        // nothing changed.
        mAreaId = mParentAreaId;
        mSeatId = mParentSeatId;
        mStartTime = mParentStartTime;
        mEndTime = mParentEndTime;
        mDate = mParentDate;
        mSeatName = mParentSeatName;
    }

    @Override
    protected void bindData() {
        // With no start time the label shows the current month. The working times stay empty until
        // the server reply fills them.
        if (TextUtils.isEmpty(mStartTime)) {
            mSelectStartTime.setText(DateUtils.getCurrentMonth());
        } else {
            // The start is split on "-" and only its first two parts are shown, so a
            // year-month-day start appears as year-month.
            String startTime[] = mStartTime.split("-");
            mSelectStartTime.setText(startTime[0] + "-" + startTime[1]);
        }
        /**
         * 根据用户登录名判断是坐席还是主账号，主账号显示坐席筛选，坐席则不显示
         */
        final String company = ShareUtils.getSingleData(this, "connect_center_account_info", "userName");
        // Only the login name "boss" gets the seat row. The per-type label names which seats the
        // picker lists.
        if ("boss".equals(company)) {
            mSeatLayout.setVisibility(View.VISIBLE);
            if (mFilterType == 0) { // 接听
                mSeatShow.setText("接听坐席");
                mAreaLayout.setVisibility(View.VISIBLE);
            } else if (mFilterType == 1) { // 未接
                mSeatShow.setText("未接坐席");
                mAreaLayout.setVisibility(View.VISIBLE);
            } else if (mFilterType == 2) { // 外呼
                mSeatShow.setText("外呼坐席");
                // Outbound lists hide the area row for both kinds of account.
                mAreaLayout.setVisibility(View.GONE);
            } else {
                mSeatShow.setText("语音坐席");
                mAreaLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFilterType == 0) {
                mAreaLayout.setVisibility(View.VISIBLE);
            } else if (mFilterType == 1) {
                mAreaLayout.setVisibility(View.VISIBLE);
            } else if (mFilterType == 2) {
                mAreaLayout.setVisibility(View.GONE);
            } else {
                mAreaLayout.setVisibility(View.VISIBLE);
            }
            // Any other login never sees the seat row, so mSeatId stays whatever was passed in.
            mSeatLayout.setVisibility(View.GONE);
        }

        // Runs after the visibility setup. The area and seat labels stay blank until its reply
        // arrives.
        initFilterCondition();

    }

    /**
     * 加载筛选条件（区域、坐席）
     */
    private void initFilterCondition() {
        HashMap<String, String> params = new HashMap<>();
        // Outbound asks for agentType "0" and every other type for "1".
        if (mFilterType == 2) { // 外呼
            params.put("agentType", "0");
        } else {
            params.put("agentType", "1");
        }
        OkHttpUtil.post(this, "mobileApp/allSit", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Nothing below runs unless status is 0. On any other status, or on failure, the
                // lists stay empty.
                mSktFilterCall = GsonUtil.gsonToBean(result, SktFilterCall.class);
                // On success the picker takes the year and month of the start passed in; when none
                // was passed the period is set to the current month. mSelectYear and mSelectMonth
                // stay 0 until this point.
                if (mSktFilterCall.getStatus() == 0) {
                    // Same split as in bindData: the year is part 0 and the month part 1, taken
                    // from either the passed-in start or DateUtils.getMonth.
                    String currentDate = TextUtils.isEmpty(mStartTime) ? DateUtils.getMonth() : mStartTime;
                    mSelectYear = Integer.valueOf(currentDate.split("-")[0]);
                    mSelectMonth = Integer.valueOf(currentDate.split("-")[1]);
                    if (TextUtils.isEmpty(mStartTime)) {
                        // Runs only when no start was passed. The period becomes the current
                        // month, with start and end built by DateUtils from that year and month.
                        mStartTime = DateUtils.getFirstMonth(mSelectYear, mSelectMonth);
                        mEndTime = DateUtils.getLastMonth(mSelectYear, mSelectMonth);
                        // The month is zero-padded to two digits, so month 3 gives "-03" and month
                        // 11 stays "-11".
                        mDate = mSelectYear + "-" + (mSelectMonth >= 10 ? mSelectMonth : ("0" + String.valueOf(mSelectMonth)));
                    }
                    // The lists must be built before the loops below, which look for the checked
                    // entry the build methods set.
                    buildAreaData();
                    buildSeatData();
                    // Shows the first checked area. If the passed-in id matches no entry and isn't
                    // the "all" value, nothing is checked and the label stays blank.
                    for (int i = 0; i < mAreaList.size(); i++) {
                        if (mAreaList.get(i).isCheck()) {
                            mAreaName = mAreaList.get(i).getProvinceName();
                            // the list's own area, handed back unchanged when the screen is left unconfirmed
                            mParentAreaName = mAreaName;
                            mSelectArea.setText(mAreaList.get(i).getProvinceName());
                            break;
                        }
                    }
                    for (int i = 0; i < mSeatList.size(); i++) {
                        if (mSeatList.get(i).isCheck()) {
                            // The stored name falls back to the user code when the user name is
                            // empty, while the label always shows the user name. The "all" entry's
                            // name is "全部坐席".
                            mSeatName = TextUtils.isEmpty(mSeatList.get(i).getUserName()) ? mSeatList.get(i).getUserCode() : mSeatList.get(i).getUserName();
                            mSelectSeat.setText(mSeatList.get(i).getUserName());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    @OnClick({R.id.area_select_click, R.id.to_receive_click, R.id.common_confirm, R.id.to_start_time_select})
    public void OnClick(View view) {
        final SelectAreaPopupWindow selectAreaPopupWindow;
        final SelectSeatPopupWindow selectSeatPopupWindow;
        switch (view.getId()) {
            case R.id.area_select_click:    // 区域
                selectAreaPopupWindow = new SelectAreaPopupWindow(this);
                selectAreaPopupWindow.show();
                selectAreaPopupWindow.setTitle("选择来电区域");
                // The callback changes the shared list's check flags in place, so reopening the
                // popup shows the last choice.
                selectAreaPopupWindow.updateSeats(mAreaList, new SelectAreaPopupWindow.OnClickLister() {
                    @Override
                    public void OnClick(int position) {
                        // The list is empty until the server reply, so a tap before then changes
                        // nothing.
                        if (mAreaList.isEmpty()) return;
                        for (int i = 0; i < mAreaList.size(); i++) {
                            mAreaList.get(i).setCheck(false);
                        }
                        mAreaList.get(position).setCheck(true);
                        if (mFilterType == 3) { // 语音坐席
                            // For voice seats an empty province id becomes "0", matching the id
                            // that buildAreaData gives "全国" for this type. "".endsWith returns
                            // true only for an empty argument.
                            mAreaId = "".endsWith(mAreaList.get(position).getProvinceId()) ? "0" : mAreaList.get(position).getProvinceId();
                        } else {
                            mAreaId = mAreaList.get(position).getProvinceId();
                        }
                        mAreaName = mAreaList.get(position).getProvinceName();
                        mSelectArea.setText(mAreaName);
                    }
                });
                break;
            case R.id.to_receive_click:    // 指定接听
                selectSeatPopupWindow = new SelectSeatPopupWindow(this);
                selectSeatPopupWindow.show();
                if (mFilterType == 0) {
                    selectSeatPopupWindow.setTitle("选择接听坐席");  // 接听
                } else if (mFilterType == 1) {
                    selectSeatPopupWindow.setTitle("选择未接坐席");  // 未接
                } else if (mFilterType == 2) {
                    selectSeatPopupWindow.setTitle("选择外呼坐席");  // 外呼
                } else {
                    selectSeatPopupWindow.setTitle("选择语音坐席");
                }
                selectSeatPopupWindow.updateSeats(mSeatList, new SelectSeatPopupWindow.OnClickLister() {
                    @Override
                    public void OnClick(int position) {
                        for (int i = 0; i < mSeatList.size(); i++) {
                            mSeatList.get(i).setCheck(false);
                        }
                        mSeatList.get(position).setCheck(true);
                        // The "all" entry's id is "", so choosing it clears the seat filter.
                        mSeatId = mSeatList.get(position).getId();
                        mSeatName = TextUtils.isEmpty(mSeatList.get(position).getUserName()) ?
                                mSeatList.get(position).getUserCode() : mSeatList.get(position).getUserName();
                        mSelectSeat.setText(mSeatList.get(position).getUserName());
                    }
                });
                break;
            case R.id.common_confirm:
                // DateUtils.getMonth is split the same way as the start time, giving the current
                // year and month.
                String currentDate = DateUtils.getMonth();
                int nowYear = Integer.valueOf(currentDate.split("-")[0]);
                int nowMonth = Integer.valueOf(currentDate.split("-")[1]);
                // The alert appears only when the chosen year equals the current one and the
                // chosen month is later. Year and month are compared separately.
                if (mSelectYear == nowYear && mSelectMonth > nowMonth) {
                    DialogUtil.showAlert(this, "", "选择日期超出范围,请重新选择", getString(R.string.confirm), null);
                } else {
                    isFinish = true;
                    // isFinish must be set before leaving, because onPause reads it to choose
                    // which values to post.
                    goBackToFrontActivity();
                }
                break;
            case R.id.to_start_time_select: // 选择年月
                // The picker gets the month minus one, so month 1 goes in as 0. Before the server
                // reply the year is 0 and the month -1.
                new WheelTimePickerDialog(this, mSelectYear, (mSelectMonth - 1), 1, new WheelTimePickerDialog.SelectTimeListener() {
                    @Override
                    public void timeSelect(String year, String month, String day) {
                        // mDate uses the month string exactly as the picker returns it, while
                        // start and end are rebuilt from the parsed numbers.
                        String date = year + "-" + month;
                        mSelectYear = Integer.parseInt(year);
                        mSelectMonth = Integer.parseInt(month);
                        mStartTime = DateUtils.getFirstMonth(mSelectYear, mSelectMonth);
                        mEndTime = DateUtils.getLastMonth(mSelectYear, mSelectMonth);
                        mDate = date;
                        mSelectStartTime.setText(date);
                    }
                });
                break;
        }
    }

    private void buildSeatData() {
        // The synthetic "all seats" entry has an empty id and code. It is checked only when no
        // seat id is set.
        SktFilterAgent sktFilterAgent = new SktFilterAgent();
        sktFilterAgent.setId("");
        sktFilterAgent.setUserName("全部坐席");
        sktFilterAgent.setUserCode("");
        sktFilterAgent.setBindPhoneNo("");
        if (TextUtils.isEmpty(mSeatId)) {
            sktFilterAgent.setCheck(true);
        } else {
            sktFilterAgent.setCheck(false);
        }
        mSeatList.add(sktFilterAgent);
        // Each agent is checked only when its id equals mSeatId. Entries are appended to mSeatList
        // without clearing it, so a second call would add a second "all" entry.
        for (int i = 0; i < mSktFilterCall.getResultMap().getAgentList().size(); i++) {
            if (mSktFilterCall.getResultMap().getAgentList().get(i).getId().equals(mSeatId)) {
                mSktFilterCall.getResultMap().getAgentList().get(i).setCheck(true);
            } else {
                mSktFilterCall.getResultMap().getAgentList().get(i).setCheck(false);
            }
            mSeatList.add(mSktFilterCall.getResultMap().getAgentList().get(i));
        }
    }

    private void buildAreaData() {
        SktFilterArea sktFilterArea = new SktFilterArea();
        // Voice seats use id "0" for "all areas" and other types use "", so for voice mAreaId must
        // be "0" to select it.
        if (mFilterType == 3) {
            sktFilterArea.setProvinceId("0");
            if (mAreaId.equals("0")) {
                sktFilterArea.setCheck(true);
            } else {
                sktFilterArea.setCheck(false);
            }
        } else {
            sktFilterArea.setProvinceId("");
            if (TextUtils.isEmpty(mAreaId)) {
                sktFilterArea.setCheck(true);
            } else {
                sktFilterArea.setCheck(false);
            }
        }

        sktFilterArea.setProvinceName("全国");
        mAreaList.add(sktFilterArea);
        // Each server area is checked only when its province id equals mAreaId, then added after
        // the "全国" entry.
        for (int i = 0; i < mSktFilterCall.getResultMap().getAreaList().size(); i++) {
            if (mSktFilterCall.getResultMap().getAreaList().get(i).getProvinceId().equals(mAreaId)) {
                mSktFilterCall.getResultMap().getAreaList().get(i).setCheck(true);
            } else {
                mSktFilterCall.getResultMap().getAreaList().get(i).setCheck(false);
            }
            mAreaList.add(mSktFilterCall.getResultMap().getAreaList().get(i));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a confirm the working values, including the area name, replace the passed-in ones
        // before posting.
        if (isFinish) {
            mParentAreaId = mAreaId;
            mParentAreaName = mAreaName;
            mParentSeatId = mSeatId;
            mParentStartTime = mStartTime; // 开始时间
            mParentEndTime = mEndTime;  // 结束时间
            mParentSeatName = mSeatName;
            mParentDate = mDate;
        }
        // Posted on every pause, confirmed or not. Without a confirm it carries the passed-in
        // values and the area name found on load, which is null if the reply had not arrived.
        EventBus.getDefault().post(new SktCallFilterEvent(mParentAreaId, mParentAreaName, mParentSeatId, mParentStartTime, mParentEndTime, mParentDate,
                mParentSeatName));
    }
}
