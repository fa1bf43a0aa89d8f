/*
 * Lets the user edit one navigation seat's settings: its wait duration, and summaries of its time
 * and area strategies. The caller passes the seat, the navigation detail and a navigation id
 * through the bundle. Each onResume reloads both strategy summaries from the server, because the
 * time and area screens opened from here change them. The wait duration is chosen from a popup
 * over mTimeList and saved to the server right away. Back, whether from the top bar or the
 * hardware key, returns the seat id and the last saved duration to the caller.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktAreaStrategy;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktFilterArea;
import cn.talvotor.shell.skt.data.SktNavigationDetail;
import cn.talvotor.shell.skt.data.SktNavigationSeat;
import cn.talvotor.shell.skt.data.SktSeatStrategy;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.views.SelectAreaPopupWindow;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.skt_edit_seat_strategy)
public class SktSeatEditStrategyActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.seat_name)
    private TextView mSeatName;

    @ViewInject(R.id.area_select)
    private TextView mSelectArea;

    @ViewInject(R.id.wait_time)
    private TextView mWaitTime;

    /**
     * Last duration the server accepted, as a number of seconds in text; it stays null until an
     * update succeeds, so "sit_time" is null when the duration was not changed.
     */
    private String mWaitDuration;

    @ViewInject(R.id.time_select)
    private TextView mSelectTime;

    @ViewInject(R.id.seat_no)
    private TextView mSeatNo;

    private SktNavigationSeat mNavigationSeat;

    private SktNavigationDetail mNavigationDetail;

    private String mNavigationId;

    /**
     * Popup options for the wait duration; each entry's check flag marks the selected value, and
     * the popup shares this list directly.
     */
    private List<SktFilterArea> mTimeList = new ArrayList<SktFilterArea>();

    /**
     * Starts the screen for a result with request code 1000; the bundle keys must match the ones
     * read in initBundle.
     */
    public static void showSeatStrategy(Activity activity, SktNavigationDetail navigationDetail, SktNavigationSeat navigationSeat, String navigationId) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("navigation_seat", navigationSeat);
        bundle.putSerializable("navigation_detail", navigationDetail);
        bundle.putString("navigation_id", navigationId);
        in.setClass(activity, SktSeatEditStrategyActivity.class);
        in.putExtras(bundle);
        activity.startActivityForResult(in, 1000);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mNavigationSeat = (SktNavigationSeat) bundle.getSerializable("navigation_seat");
        mNavigationDetail = (SktNavigationDetail) bundle.getSerializable("navigation_detail");
        mNavigationId = bundle.getString("navigation_id");
    }

    @Override
    protected void bindData() {

        mSeatName.setText(mNavigationSeat.getSitName());
        mSeatNo.setText(mNavigationSeat.getSitNo());
        // The label appends "秒" (seconds) to the raw duration, in the same format initTime uses
        // for the option names.
        mWaitTime.setText(mNavigationSeat.getWaitDuration() + "秒");

        initTime();

        // Back handling sets RESULT_OK every time, so the caller always receives sit_id, even when
        // nothing was edited.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("sit_id", mNavigationSeat.getSitId());
                bundle.putString("sit_time", mWaitDuration);
                in.putExtras(bundle);
                setResult(Activity.RESULT_OK, in);
                goBackToFrontActivity();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both strategies are queried on every resume, so the summaries are current after the time
        // or area screens close.
        getTimeStrategy();
        getAreaStrategy();
    }

    /**
     * 获取时间策略
     */
    private void getTimeStrategy() {
        // Maps server weekday numbers 1 to 7 onto labels by index value minus one, so "1" gives 周一
        // and "7" gives 周日.
        final String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("sitId", mNavigationSeat.getSitId());
        tempMap.put("navigationId", mNavigationId);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));

        new SktCommonConnectTask(this, SktUrlConstant.GET_SEAT_TIME_STRATEGY, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktSeatStrategy sktSeatStrategy = GsonUtil.gsonToBean(response, SktSeatStrategy.class);
                //返回的状态码
                if (sktSeatStrategy.getStatus() == 1) {
                    // Model "1" means all time, "2" means Monday to Friday and "3" means chosen
                    // days; any other value leaves the label unchanged.
                    if (sktSeatStrategy.getResultMap().getTimeModle().equals("1")) {//全部时间
                        mSelectTime.setText("全部时间");
                    } else if (sktSeatStrategy.getResultMap().getTimeModle().equals("2")) {//周一到周五
                        mSelectTime.setText("周一到周五");
                    } else if (sktSeatStrategy.getResultMap().getTimeModle().equals("3")) {//指定时间
                        List<String> appointWeek = sktSeatStrategy.getResultMap().getAppointTimeWeek();
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < appointWeek.size(); i++) {
                            // For example, appointTimeWeek ["1","3","5"] builds "周一,周三,周五"; a
                            // comma goes between items but not after the last one.
                            sb.append(week[(Integer.valueOf(appointWeek.get(i))) - 1]);
                            if (i != appointWeek.size() - 1) {
                                sb.append(",");
                            }
                        }
                        mSelectTime.setText(sb.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();

    }

    /**
     * 获取地区策略
     */
    private void getAreaStrategy() {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("sitId", mNavigationSeat.getSitId());
        tempMap.put("navigationId", mNavigationId);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));

        new SktCommonConnectTask(this, SktUrlConstant.GET_SEAT_AREA_STRATEGY, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktAreaStrategy sktArea = GsonUtil.gsonToBean(response, SktAreaStrategy.class);
                //返回的状态码
                if (sktArea.getStatus() == 1) {
                    // The area codes come as a ';'-separated list. The label reads all areas only
                    // when the list is exactly "1"; "1;2", for example, gives the custom label.
                    String[] areaCode = sktArea.getResultMap().getAreaCode().split(";");
                    if (areaCode.length == 1 && areaCode[0].equals("1")) {
                        mSelectArea.setText("全部地区");
                    } else {
                        mSelectArea.setText("自定义地区");
                    }
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * 初始化秒表时间
     */
    private void initTime() {

        // Builds 46 options, 15 to 60 seconds inclusive; each id is the bare number, such as "20",
        // and each name adds the unit, such as "20秒".
        for (int i = 15; i < 61; i++) {
            SktFilterArea sktFilterArea = new SktFilterArea();
            sktFilterArea.setProvinceId(String.valueOf(i));
            sktFilterArea.setProvinceName(String.valueOf(i) + "秒");

            // Only the option equal to the seat's stored duration starts checked; if the stored
            // value is outside 15 to 60, none is checked.
            if (mNavigationSeat.getWaitDuration().equals(String.valueOf(i))) {
                sktFilterArea.setCheck(true);
            } else {
                sktFilterArea.setCheck(false);
            }
            mTimeList.add(sktFilterArea);
        }
    }

    @OnClick({R.id.wait_time_layout, R.id.time_select_layout, R.id.area_select_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.wait_time_layout://秒表时间
                SelectAreaPopupWindow selectAreaPopupWindow = new SelectAreaPopupWindow(this);
                selectAreaPopupWindow.show();
                selectAreaPopupWindow.setTitle("选择秒表时间");
                selectAreaPopupWindow.updateSeats(mTimeList, new SelectAreaPopupWindow.OnClickLister() {
                    @Override
                    public void OnClick(int position) {
                        // The tapped option is checked before the server answers; restoreTimeCheck
                        // puts the check back if the update fails.
                        for (int i = 0; i < mTimeList.size(); i++) {
                            mTimeList.get(i).setCheck(false);
                        }
                        mTimeList.get(position).setCheck(true);
                        updateWaitDuration(mTimeList.get(position).getProvinceId(), mTimeList.get(position).getProvinceName());
                    }
                });
                break;
            case R.id.time_select_layout://时间策略
                // Opening the time and area screens only starts them; their changes show here
                // through the reload in onResume.
                SktSeatTimeActivity.showSeatTime(this, mNavigationDetail, mNavigationSeat.getSitId(), mNavigationId, mNavigationSeat.getLsh());
                break;
            case R.id.area_select_layout://区域策略
                SktSeatAreaActivity.showSeatArea(this, mNavigationDetail, mNavigationSeat.getSitId(), mNavigationId);
                break;
            default:
                break;
        }
    }

    /**
     * 更新秒表时间
     */
    private void updateWaitDuration(final String time, final String content) {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("sitWaitDuration", time);
        tempMap.put("sitId", mNavigationSeat.getSitId());
        // The navigation id sent here is read from the detail's result map, not from mNavigationId
        // as the two queries use.
        tempMap.put("navigationId", mNavigationDetail.getResultMap().getNavigationId());
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));

        new SktCommonConnectTask(this, SktUrlConstant.EDIT_WAIT_DURATION, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                //返回的状态码
                if (sktBaseBean.getStatus() == 1) {
                    // mWaitDuration and the label change only after the server returns status 1,
                    // so the screen never shows a duration the server rejected.
                    mWaitDuration = time;//记录秒表
                    mWaitTime.setText(content);
                } else {
                    DialogUtil.showToast(SktSeatEditStrategyActivity.this, sktBaseBean.getDesc());
                    // A rejection shows the server's desc text and then moves the check back to
                    // the duration still in effect.
                    restoreTimeCheck();
                }
            }

            @Override
            public void onErrorResponse() {
                restoreTimeCheck();
            }
        }).executeTask();
    }

    /**
     * Checks only the entry that matches the duration currently in effect.
     */
    private void restoreTimeCheck() {
        // The last saved duration takes precedence; before any save, the seat's original duration
        // applies.
        String current = mWaitDuration != null ? mWaitDuration : mNavigationSeat.getWaitDuration();
        for (int i = 0; i < mTimeList.size(); i++) {
            mTimeList.get(i).setCheck(mTimeList.get(i).getProvinceId().equals(current));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through the top-bar handler so the result is set the same way,
        // and returning true consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mTopView.getLeftLayout().performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
