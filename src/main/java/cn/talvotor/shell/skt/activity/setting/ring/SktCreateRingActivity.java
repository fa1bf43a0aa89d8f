/*
 * Builds a new ring mode and saves it to the server. On start it loads the selectable rings and
 * the message-setting flag. The user then picks a time type, weekdays, start and end times, a ring
 * and the message toggle. isHolidays is shared by the time pickers and saveRing: false means
 * time-only pickers and a weekday payload, true means date-and-time pickers and a date payload.
 * mSktDateList is filled from an activity result and read by saveRing. Each network callback
 * writes to the same fields the click handlers read.
 */
package cn.talvotor.shell.skt.activity.setting.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.activity.setting.common.SktTimeActivity;
import cn.talvotor.shell.skt.activity.setting.common.SktTimeTypeActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktRingList;
import cn.talvotor.shell.skt.data.SktTemplate;
import cn.talvotor.shell.skt.data.SktType;
import cn.talvotor.shell.skt.data.SktTypeBean;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.utils.SktTipsUtil;
import cn.talvotor.shell.skt.views.SelectItemPopupWindow;
import cn.talvotor.shell.skt.views.dialog.DTPDialog;
import cn.talvotor.shell.skt.views.dialog.DateSelectDialogUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 创建响铃模式
 */
@ContentView(R.layout.skt_create_ring)
public class SktCreateRingActivity extends SktActivity{

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.ring_time_type)
    private TextView mTimeType;

    @ViewInject(R.id.ring_point_time)
    private TextView mPointTime;

    @ViewInject(R.id.ring_start_time)
    private TextView mStartTime;

    @ViewInject(R.id.ring_end_time)
    private TextView mEndTime;

    @ViewInject(R.id.ring_choose)
    private TextView mRingChoose;

    /**
     * The icon shows the message toggle in one of three states: selected, unselected, or greyed
     * out when the server turns the option off.
     */
    @ViewInject(R.id.ring_select_message_view)
    private ImageView mRingSelectView;

    @ViewInject(R.id.line)
    private View mLineLayout;

    @ViewInject(R.id.ring_point_layout)
    private RelativeLayout mRingPointLayout;

    /**
     * Chooses the holiday (date and time) mode when true and the weekday (time only) mode when
     * false. It changes only in bindData and in the result handled under request code 9998.
     */
    private boolean isHolidays = false;

    /**
     * An empty id means no ring is chosen, which matches the id of the placeholder entry in
     * mRingList. The value is sent as chooseRing even when empty.
     */
    private String mRingId = "";

    /**
     * Starts the screen with no extras, so the empty initBundle has nothing to read.
     */
    public static void showCreateRing(Activity from) {
        Intent in = new Intent();
        in.setClass(from, SktCreateRingActivity.class);
        from.startActivity(in);
    }

    /**
     * The local message toggle, sent as "1" or "0" in the MessageSetting field on save.
     */
    private boolean isRingMsg = false;

    /**
     * Set once the server reports messageSetting other than "yes". From then on, clicks on the
     * message row are ignored, so isRingMsg keeps whatever value it had when the response arrived.
     */
    private boolean isRingMsgDisabled = false;

    @Override
    protected void initBundle(Bundle extras) {

    }

    /**
     * Starts empty and is replaced as a whole by the list returned under request code 9999. Only
     * its checked items reach the save payload.
     */
    private List<SktTemplate> mSktDateList = new ArrayList<>();

    private List<SktType> mRingList = new ArrayList<>();

    /**
     * Resets to weekday mode with the weekday row visible before loading ring settings. This
     * matches the isHolidays default and the "星期时间" label.
     */
    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_save));
        isHolidays = false;
        mTimeType.setText("星期时间");
        mLineLayout.setVisibility(View.VISIBLE);
        mRingPointLayout.setVisibility(View.VISIBLE);
        initRingSettings();
    }

    private void initRingSettings() {
        SktCommonConnectTask sktCommonConnectTask = new SktCommonConnectTask(SktCreateRingActivity.this, SktUrlConstant.INIT_RING, null, new ResponseStringLister() {
            @Override
            public void onResponse(String result) {
                // The placeholder is added before the response is parsed, even when the status is
                // not 1. The picker therefore always has a "请选择" entry whose empty id buildList
                // marks as checked while mRingId is "".
                SktType nullBean = new SktType();
                nullBean.setId("");
                nullBean.setName("请选择");
                nullBean.setTypeDefault(1);
                mRingList.add(nullBean);
                SktRingList sktRings = GsonUtil.gsonToBean(result, SktRingList.class);
                // Only status 1 adds server rings and updates the toggle icon. On any other status
                // the list holds just the placeholder and the icon keeps its layout default.
                if (sktRings.getStatus() == 1) {
                    mRingList.addAll(sktRings.getResultMap().getData());
                    // On "yes" the icon mirrors the current isRingMsg. Any other value disables
                    // the toggle and shows the greyed drawable.
                    if (sktRings.getResultMap().getMessageSetting().equals("yes")) {
                        if (isRingMsg) {
                            mRingSelectView.setImageResource(R.drawable.skt_common_select_click);
                        } else {
                            mRingSelectView.setImageResource(R.drawable.skt_common_no_select_click);
                        }
                    } else {
                        isRingMsgDisabled = true;
                        mRingSelectView.setImageResource(R.drawable.skt_common_no_select_no_click);
                    }
                }

            }

            @Override
            public void onErrorResponse() {

            }
        });
        sktCommonConnectTask.executeTask();
    }

    @OnClick({R.id.common_right_layout, R.id.ring_time_type_layout, R.id.ring_point_layout, R.id.ring_start_time_layout, R.id.ring_end_time_layout, R.id.ring_choose_layout, R.id.message_setting_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_right_layout:
                saveRing();
                break;

            case R.id.ring_time_type_layout:
                SktTimeTypeActivity.showTimeType(SktCreateRingActivity.this, isHolidays);
                break;

            case R.id.ring_point_layout:
                // Passes the current list so that the time screen can start from the earlier
                // selection.
                SktTimeActivity.showSktTime(SktCreateRingActivity.this, mSktDateList);
                break;

            case R.id.ring_start_time_layout:
                // The current time is split on a space, then on "-" and ":". The code expects a
                // "date time" shape and only uses year, month, day, hour and minute, so both
                // pickers open at the current moment.
                String[] startDate = DateUtils.getCurrentTime().split(" ");
                String[] startYmd = startDate[0].split("-");
                String[] startSfm = startDate[1].split(":");
                // Holiday mode picks a full date and time. Weekday mode picks only a time of day.
                if (isHolidays) {
                    DateSelectDialogUtil.showDateAndTimePickDialog(this, new DateSelectDialogUtil.OnCompDateTimeSetListener() {
                        @Override
                        public void onCompDateTimeSet(DTPDialog dtDialog, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                            // Produces "yyyy-MM-dd HH:mm" with zero padding. The picker month is
                            // zero-based, so one is added back: month index 2 becomes "03", and
                            // hour 7 with minute 5 becomes "07:05". The month is passed to the
                            // picker minus one for the same reason.
                            mStartTime.setText(year + "-" + (monthOfYear + 1 > 9 ? "" : "0") + (monthOfYear + 1)
                                    + "-" + (dayOfMonth > 9 ? "" : "0") + dayOfMonth + " " + (hour > 9 ? hour : "0" + hour) +
                                    ":" + (minute > 9 ? minute : "0" + minute));

                        }
                    }, Integer.valueOf(startYmd[0]), Integer.valueOf(startYmd[1]) - 1, Integer.valueOf(startYmd[2]), Integer.valueOf(startSfm[0]), Integer.valueOf(startSfm[1]), 1);
                } else {
                    DateSelectDialogUtil.showTimePickDialog(this, new DateSelectDialogUtil.OnCompTimeSetListener() {
                        @Override
                        public void onCompTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Produces "HH:mm": hour 9 and minute 30 give "09:30". saveRing
                            // compares this text with compareStringTime and does not append
                            // seconds.
                            mStartTime.setText((hourOfDay > 9 ? hourOfDay : "0" + hourOfDay) + ":" + (minute > 9 ? minute : "0" + minute));
                        }
                    }, Integer.valueOf(startSfm[0]), Integer.valueOf(startSfm[1]));
                }
                break;

            case R.id.ring_end_time_layout:
                // Mirrors the start-time case but writes into mEndTime.
                String[] endDate = DateUtils.getCurrentTime().split(" ");
                String[] endYmd = endDate[0].split("-");
                String[] endSfm = endDate[1].split(":");
                if (isHolidays) {
                    DateSelectDialogUtil.showDateAndTimePickDialog(this, new DateSelectDialogUtil.OnCompDateTimeSetListener() {
                        @Override
                        public void onCompDateTimeSet(DTPDialog dtDialog, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                            mEndTime.setText(year + "-" + (monthOfYear + 1 > 9 ? "" : "0") + (monthOfYear + 1)
                                    + "-" + (dayOfMonth > 9 ? "" : "0") + dayOfMonth + " " + (hour > 9 ? hour : "0" + hour) +
                                    ":" + (minute > 9 ? minute : "0" + minute));

                        }
                    }, Integer.valueOf(endYmd[0]), Integer.valueOf(endYmd[1]) - 1, Integer.valueOf(endYmd[2]), Integer.valueOf(endSfm[0]), Integer.valueOf(endSfm[1]), 1);
                } else {
                    DateSelectDialogUtil.showTimePickDialog(this, new DateSelectDialogUtil.OnCompTimeSetListener() {
                        @Override
                        public void onCompTimeSet(TimePicker view, int hourOfDay, int minute) {
                            mEndTime.setText((hourOfDay > 9 ? hourOfDay : "0" + hourOfDay) + ":" + (minute > 9 ? minute : "0" + minute));
                        }
                    }, Integer.valueOf(endSfm[0]), Integer.valueOf(endSfm[1]));
                }
                break;

            case R.id.ring_choose_layout:
                // The popup is rebuilt each time from mRingList, with the entry whose id equals
                // mRingId pre-checked. It shows only the placeholder until the ring request
                // succeeds.
                SktTipsUtil.selectSingleWindow(SktCreateRingActivity.this, getString(R.string.skt_tips_ring_select), buildList(mRingList, mRingId), new SelectItemPopupWindow.OnClickLister() {
                    @Override
                    public void Click(List<SktTypeBean> typeList) {
                        // Only the first item of the returned list is used. The full id is stored
                        // even when the label is cut.
                        mRingId = typeList.get(0).getId();
                        // Names longer than 10 characters show their first 10 characters plus
                        // "...". A 14-character name displays as 10 characters and "...".
                        if (typeList.get(0).getName().length() > 10) {
                            mRingChoose.setText(typeList.get(0).getName().substring(0, 10) + "...");
                        } else {
                            mRingChoose.setText(typeList.get(0).getName());
                        }
                    }
                });
                break;

            case R.id.message_setting_layout:
                // The disabled state stops the toggle and leaves the greyed icon in place.
                if (isRingMsgDisabled) {
                    break;
                }
                isRingMsg = !isRingMsg;
                if (isRingMsg) {
                    mRingSelectView.setImageResource(R.drawable.skt_common_select_click);
                } else {
                    mRingSelectView.setImageResource(R.drawable.skt_common_no_select_click);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Validates the inputs, then posts one of two payload shapes to SAVE_RING depending on
     * isHolidays. Each failed check shows a toast and returns before any request is sent.
     */
    private void saveRing() {
        String startTime = mStartTime.getText().toString().trim();
        String endTime = mEndTime.getText().toString().trim();

        // Both times must be set before either mode is checked. Switching the time type clears
        // them, so the user has to pick them again in the new format.
        if (TextUtils.isEmpty(startTime)) {
            DialogUtil.showToast(SktCreateRingActivity.this, "请选择开始时间");
            return;
        }

        if (TextUtils.isEmpty(endTime)) {
            DialogUtil.showToast(SktCreateRingActivity.this, "请选择结束时间");
            return;
        }

        if (!isHolidays) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mSktDateList.size(); i++) {
                if (mSktDateList.get(i).isCheck()) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    // Each checked template id is parsed as an integer and shifted up by one.
                    // Checked ids "0" and "2" become "1,3". A non-numeric id makes Integer.valueOf
                    // throw.
                    sb.append(String.valueOf(Integer.valueOf(mSktDateList.get(i).getId()) + 1));
                }
            }

            String pointTimeId = sb.toString().trim();
            // This is empty when nothing is checked, including when the weekday screen was never
            // opened and the list is still empty.
            if (TextUtils.isEmpty(pointTimeId)) {
                DialogUtil.showToast(SktCreateRingActivity.this, "请选择指定时间");
                return;
            }

            // The save goes ahead only when compareStringTime returns true for start and end in
            // HH:mm form.
            if (!DateUtils.compareStringTime(startTime, endTime)) {
                DialogUtil.showToast(SktCreateRingActivity.this, getString(R.string.start_time_can_not_greater_end_time));
                return;
            }

            HashMap<String, String> tempMap = new HashMap<>();
            tempMap.put("appointedTime", pointTimeId);
            // timeType "1" marks the weekday payload, which alone carries appointedTime. The
            // holiday payload uses "2".
            tempMap.put("timeType", "1");
            tempMap.put("startTime", startTime);
            tempMap.put("endTime", endTime);
            tempMap.put("chooseRing", mRingId);

            tempMap.put("MessageSetting", isRingMsg ? "1" : "0");
            HashMap<String, String> params = new HashMap<>();
            // All fields are serialised into one JSON string and sent under the single "data"
            // parameter.
            params.put("data", SktAppJsonUtil.buildJson(tempMap));
            SktCommonConnectTask sktCommonConnectTask = new SktCommonConnectTask(SktCreateRingActivity.this, SktUrlConstant.SAVE_RING, params, new ResponseStringLister() {
                @Override
                public void onResponse(String result) {
                    SktBaseBean sktBaseBean = GsonUtil.gsonToBean(result, SktBaseBean.class);
                    // Status 1 closes the screen. Any other status shows the server's desc.
                    // onErrorResponse is empty, so a failed request leaves the screen as it was.
                    if (sktBaseBean.getStatus() == 1) {
                        goBackToFrontActivity();
                    } else {
                        DialogUtil.showToast(SktCreateRingActivity.this, sktBaseBean.getDesc());
                    }
                }

                @Override
                public void onErrorResponse() {

                }
            });
            sktCommonConnectTask.executeTask();
        } else {
            // The picker text has no seconds, so ":00" is appended to both times before they are
            // compared with compareTime.
            String date = DateUtils.getCurrentTime();
            // The save is refused when compareTime returns true for start against the current
            // time. The next check refuses it when compareTime returns false for start against
            // end.
            if (DateUtils.compareTime(startTime + ":00", date)) {
                DialogUtil.showToast(SktCreateRingActivity.this, "开始时间必须大于现在时间");
                return;
            }
            if (!DateUtils.compareTime(startTime + ":00", endTime + ":00")) {
                DialogUtil.showToast(SktCreateRingActivity.this, getString(R.string.start_time_can_not_greater_end_time));
                return;
            }

            HashMap<String, String> tempMap = new HashMap<>();
            tempMap.put("timeType", "2");
            tempMap.put("startTime", startTime);
            tempMap.put("endTime", endTime);
            tempMap.put("chooseRing", mRingId);
            tempMap.put("MessageSetting", isRingMsg ? "1" : "0");
            HashMap<String, String> params = new HashMap<>();
            params.put("data", SktAppJsonUtil.buildJson(tempMap));
            SktCommonConnectTask sktCommonConnectTask = new SktCommonConnectTask(SktCreateRingActivity.this, SktUrlConstant.SAVE_RING, params, new ResponseStringLister() {
                @Override
                public void onResponse(String result) {
                    SktBaseBean sktBaseBean = GsonUtil.gsonToBean(result, SktBaseBean.class);
                    if (sktBaseBean.getStatus() == 1) {
                        goBackToFrontActivity();
                    } else {
                        DialogUtil.showToast(SktCreateRingActivity.this, sktBaseBean.getDesc());
                    }
                }

                @Override
                public void onErrorResponse() {

                }
            });
            sktCommonConnectTask.executeTask();
        }
    }

    /**
     * Maps each SktType to a SktTypeBean, checking the entries whose id equals id. A null id
     * checks entries with an empty id, so the placeholder is selected by default.
     */
    private List<SktTypeBean> buildList(List<SktType> list, String id) {
        List<SktTypeBean> beanList = new ArrayList<>();

        for (SktType sktType : list) {
            SktTypeBean typeBean = new SktTypeBean();
            typeBean.setId(sktType.getId());
            typeBean.setName(sktType.getName());
            typeBean.setCheck(id == null ? "".equals(sktType.getId()) : id.equals(sktType.getId()));
            beanList.add(typeBean);
        }
        return beanList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing data intent is ignored, and the current selection is
        // kept.
        if (data != null && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (requestCode == 9998) {
                // The value "holiday" switches to date mode and hides the weekday row. Any other
                // value switches back to weekday mode. Both paths clear the times because the two
                // modes use different text formats.
                if (bundle.getString("time_type").equals("holiday")) {
                    isHolidays = true;
                    mLineLayout.setVisibility(View.GONE);
                    mRingPointLayout.setVisibility(View.GONE);
                } else {
                    isHolidays = false;
                    mLineLayout.setVisibility(View.VISIBLE);
                    mRingPointLayout.setVisibility(View.VISIBLE);
                }
                mStartTime.setText("");
                mEndTime.setText("");
                mTimeType.setText(bundle.getString("time_type_name"));
            } else if (requestCode == 9999) {
                // The returned list replaces mSktDateList as a whole, so later saves read its
                // check flags.
                mSktDateList = (List<SktTemplate>) bundle.getSerializable("time_list");
                StringBuffer sb = new StringBuffer();
                // Joins the labels of the checked templates, each followed by a comma. Labels A
                // and C give "A,C," before the trailing comma is removed.
                for (SktTemplate sktTemplate : mSktDateList) {
                    if (sktTemplate.isCheck())
                        sb.append(sktTemplate.getSmsTemplate()).append(",");
                }

                // When nothing is checked, mPointTime keeps its earlier text while mSktDateList
                // now holds no checked items.
                if (!TextUtils.isEmpty(sb.toString().trim())) {
                    mPointTime.setText(sb.subSequence(0, sb.length() - 1).toString().trim());
                }
            }
        }
    }
}
