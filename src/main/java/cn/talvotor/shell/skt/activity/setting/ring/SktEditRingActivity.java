/*
 * Edits one ring schedule item handed in through the intent and saves it back to the server.
 * showEditRing packs the item as a serializable extra. bindData relies on initBundle having stored
 * it, then fills the form, rebuilds the weekday list and asks the server for the tone list and
 * whether SMS reminders are allowed. Clicks open the time-type and weekday screens, whose results
 * return through onActivityResult, or open pickers and a tone popup; all of them write into shared
 * fields such as isHolidays, mSktDateList, mRingToneId and isRingMsg. saveRing checks the form for
 * the current mode and posts it as one JSON "data" parameter.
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
import cn.talvotor.shell.skt.data.SktRingItem;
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
 * 修改或设置铃声
 */
@ContentView(R.layout.skt_create_ring)
public class SktEditRingActivity extends SktActivity {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;//头部view
    @ViewInject(R.id.ring_time_type)
    private TextView mTimeType;//时间类型
    /**
     * Divider above the weekday row; it is hidden together with mRingPointLayout in holiday mode.
     */
    @ViewInject(R.id.line)
    private View mLineLayout;
    @ViewInject(R.id.ring_point_layout)
    private RelativeLayout mRingPointLayout;
    @ViewInject(R.id.ring_start_time)
    private TextView mStartTime;//开始时间
    @ViewInject(R.id.ring_end_time)
    private TextView mEndTime;//结束时间
    @ViewInject(R.id.ring_point_time)
    private TextView mPointTime;//指定周期
    @ViewInject(R.id.ring_choose)
    private TextView mRingChoose;//铃声选择
    @ViewInject(R.id.ring_select_message_view)
    private ImageView mRingSelectView;//短信提醒选择
    /**
     * The item being edited; bindData dereferences it, so it must be non-null when the form is
     * built.
     */
    private SktRingItem mSktRingItem;
    /**
     * Chooses between holiday mode (full date plus time, no weekday row) and weekday mode (time
     * only plus weekdays); it drives the pickers, validation and the timeType sent on save.
     */
    private boolean isHolidays = false;//是否是节假日
    /**
     * Sent back unchanged as "ringId" so the server updates this record.
     */
    private String mRingId = "";//铃声id
    /**
     * Currently chosen tone; it starts from the item, is replaced by the popup and is sent as
     * "chooseRing".
     */
    private String mRingToneId = "";//铃声样式id
    private boolean isRingMsg = false;//短信提醒
    /**
     * Set when the server reports that SMS reminders are not allowed; it makes the reminder toggle
     * ignore clicks.
     */
    private boolean isRingMsgDisabled = false;
    /**
     * Holds only checked weekdays after buildDate, each with a zero-based id; it is replaced
     * wholesale by the weekday screen's result.
     */
    private List<SktTemplate> mSktDateList = new ArrayList<SktTemplate>();//指定日期集合
    /**
     * Filled by initRingSettings with a "请选择" placeholder first, then the server's tones; it stays
     * empty if the request fails.
     */
    private List<SktType> mRingList = new ArrayList<SktType>();//铃声样式列表
    /**
     * 修改或设置铃声
     */
    public static void showEditRing(Activity mContext, SktRingItem sktRingItem) {
        // The item travels as a Serializable under "skt_ring_item", the same key initBundle reads.
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("skt_ring_item", sktRingItem);
        in.setClass(mContext, SktEditRingActivity.class);
        in.putExtras(bundle);
        mContext.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mSktRingItem = (SktRingItem) bundle.getSerializable("skt_ring_item");
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_save));
        // The literal text "null" counts as no tone name and shows a blank field.
        if(!"null".equals(mSktRingItem.getRingtoneName())){
            mRingChoose.setText(mSktRingItem.getRingtoneName());
        }else{
            mRingChoose.setText("");
        }
        // "2" means holiday and "3" means weekday; any other value leaves isHolidays false and
        // both time fields blank.
        if (mSktRingItem.getTimeType().equals("2")) {
            mTimeType.setText("节假日");
            mLineLayout.setVisibility(View.GONE);
            mRingPointLayout.setVisibility(View.GONE);
            // In holiday mode timeRange holds the two dates joined by "~"; each date is put in
            // front of its time so the fields show "date time".
            String[] time = mSktRingItem.getTimeRange().split("~");
            mStartTime.setText(time[0] + " " +mSktRingItem.getStartTime());
            mEndTime.setText(time[1] + " " +mSktRingItem.getEndTime());
            isHolidays = true;
        } else if (mSktRingItem.getTimeType().equals("3")) {
            mTimeType.setText("星期时间");
            mLineLayout.setVisibility(View.VISIBLE);
            mRingPointLayout.setVisibility(View.VISIBLE);
            mStartTime.setText(mSktRingItem.getStartTime());
            mEndTime.setText(mSktRingItem.getEndTime());
            isHolidays = false;
        }
        buildDate();
        // Starts unchecked; initRingSettings redraws it once the server says whether reminders are
        // allowed.
        mRingSelectView.setImageResource(R.drawable.skt_common_no_select_click);
        mRingId = mSktRingItem.getRingId();
        mRingToneId = mSktRingItem.getRingtoneId();
        // A messageSetting of 1 turns the reminder on; any other value turns it off.
        isRingMsg = mSktRingItem.getMessageSetting() == 1 ? true : false;
        initRingSettings();
    }

    /**
     * 根据时间范围构建指定星期列表
     */
    private void buildDate() {
        // Index i stands for weekday number i+1, so "1" is 周一 and "7" is 周日.
        String[] days = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        // For example, timeRange "1,3,7" yields three checked entries with ids "0", "2", "6", and
        // the label reads "周一,周三,周日".
        String[] weeks = mSktRingItem.getTimeRange().split(",");
        boolean isEqual = false;
        for (int i = 0; i < days.length; i++) {
            isEqual = false;
            for (int j = 0; j < weeks.length; j++) {
                if (weeks[j].equals(String.valueOf(i+1))) {
                    isEqual = true;
                    break;
                }
            }
            if (isEqual) {
                SktTemplate sktTemplate = new SktTemplate();
                // Zero-based like the rows SktTimeActivity hands back, so saveRing adds 1 to either.
                sktTemplate.setId(String.valueOf(i));
                sktTemplate.setSmsTemplate(days[i]);
                sktTemplate.setCheck(isEqual);
                sktTemplate.setEnable(true);
                mSktDateList.add(sktTemplate);
            }
            isEqual = false;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mSktDateList.size(); i++) {
            if (mSktDateList.get(i).isCheck()) {
                sb.append(mSktDateList.get(i).getSmsTemplate()).append(",");
            }
        }
        // Drops the trailing comma before display; when no day matched, the label is left as it
        // is.
        if (!TextUtils.isEmpty(sb.toString().trim())) {
            mPointTime.setText(sb.subSequence(0, sb.length() - 1).toString().trim());
        }
    }

    private void initRingSettings() {
        // Requests the tone list with no parameters; the reply also says whether SMS reminders may
        // be set.
        new SktCommonConnectTask(this, SktUrlConstant.INIT_RING, null, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                // The placeholder with an empty id is what buildList checks when no tone is
                // chosen.
                SktType nullBean = new SktType();
                nullBean.setId("");
                nullBean.setName("请选择");
                nullBean.setTypeDefault(1);
                mRingList.add(nullBean);
                SktRingList sktRing = GsonUtil.gsonToBean(response, SktRingList.class);
                // Only a status of 1 adds the tones and applies the reminder rule; otherwise the
                // list holds just the placeholder.
                if (sktRing.getStatus() == 1) {
                    mRingList.addAll(sktRing.getResultMap().getData());
                    if (sktRing.getResultMap().getMessageSetting().equals("yes")) {
                        if (isRingMsg) {
                            mRingSelectView.setImageResource(R.drawable.skt_common_select_click);
                        } else {
                            mRingSelectView.setImageResource(R.drawable.skt_common_no_select_click);
                        }
                    } else {
                        // The server disallows reminders, so the flag is forced off and the toggle
                        // is locked with a greyed icon.
                        isRingMsg = false;
                        isRingMsgDisabled = true;
                        mRingSelectView.setImageResource(R.drawable.skt_common_no_select_no_click);
                    }

                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    @OnClick({R.id.common_right_layout, R.id.ring_time_type_layout, R.id.ring_point_layout, R.id.ring_start_time_layout, R.id.ring_end_time_layout, R.id.ring_choose_layout, R.id.message_setting_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_right_layout:
                saveRing();
                break;
            case R.id.ring_time_type_layout://时间类型点击事件
                SktTimeTypeActivity.showTimeType(this, isHolidays);
                break;
            case R.id.ring_point_layout:
                SktTimeActivity.showSktTime(this, mSktDateList);
                break;
            case R.id.ring_start_time_layout:
                // Seeds the pickers with the current time, read as a date part and a time part
                // separated by a space.
                String[] startDate = DateUtils.getCurrentTime().split(" ");
                String[] startYmd = startDate[0].split("-");
                String[] startSfm = startDate[1].split(":");
                if (isHolidays) {
                    DateSelectDialogUtil.showDateAndTimePickDialog(this, new DateSelectDialogUtil.OnCompDateTimeSetListener() {
                        @Override
                        public void onCompDateTimeSet(DTPDialog dtDialog, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                            // Month is zero-based from the picker, so 1 is added, and one-digit
                            // months, hours and minutes get a leading zero; hour 7, minute 5 gives
                            // "07:05".
                            mStartTime.setText(year + "-" + ((monthOfYear + 1) > 9 ? "" : "0") + (monthOfYear + 1) + "-" + dayOfMonth + " " + (hour > 9 ? hour : ("0" + hour)) +
                                    ":" + (minute > 9 ? minute : ("0" + minute)));
                        }
                    }, Integer.valueOf(startYmd[0]), Integer.valueOf(startYmd[1]) - 1, Integer.valueOf(startYmd[2]), Integer.valueOf(startSfm[0]), Integer.valueOf(startSfm[1]), 1);
                } else {
                    DateSelectDialogUtil.showTimePickDialog(this, new DateSelectDialogUtil.OnCompTimeSetListener() {
                        @Override
                        public void onCompTimeSet(TimePicker timePicker, int hour, int minute) {
                            mStartTime.setText((hour > 9 ? hour : ("0" + hour)) + ":" + (minute > 9 ? minute : ("0" + minute)));
                        }
                    }, Integer.valueOf(startSfm[0]), Integer.valueOf(startSfm[1]));
                }
                break;
            case R.id.ring_end_time_layout:
                String[] endDate = DateUtils.getCurrentTime().split(" ");
                String[] endYmd = endDate[0].split("-");
                String[] endSfm = endDate[1].split(":");
                if (isHolidays) {
                    DateSelectDialogUtil.showDateAndTimePickDialog(this, new DateSelectDialogUtil.OnCompDateTimeSetListener() {
                        @Override
                        public void onCompDateTimeSet(DTPDialog dtDialog, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                            mEndTime.setText(year + "-" + ((monthOfYear + 1 > 9 ? "" : "0")) + (monthOfYear + 1) + "-" + dayOfMonth + " " + (hour > 9 ? hour : ("0" + hour)) +
                                    ":" + (minute > 9 ? minute : ("0" + minute)));
                        }
                    }, Integer.valueOf(endYmd[0]), Integer.valueOf(endYmd[1]) - 1, Integer.valueOf(endYmd[2]), Integer.valueOf(endSfm[0]), Integer.valueOf(endSfm[1]), 1);

                } else {
                    DateSelectDialogUtil.showTimePickDialog(this, new DateSelectDialogUtil.OnCompTimeSetListener() {
                        @Override
                        public void onCompTimeSet(TimePicker timePicker, int hour, int minute) {
                            mEndTime.setText((hour > 9 ? hour : ("0" + hour)) + ":" + (minute > 9 ? minute : ("0" + minute)));
                        }
                    }, Integer.valueOf(endSfm[0]), Integer.valueOf(endSfm[1]));
                }
                break;
            case R.id.ring_choose_layout:
                // The popup lists every tone with the current one checked; its callback takes the
                // first entry of the returned list as the choice.
                SktTipsUtil.selectSingleWindow(this, getString(R.string.skt_tips_ring_select), buildList(mRingList, mRingToneId), new SelectItemPopupWindow.OnClickLister() {
                    @Override
                    public void Click(List<SktTypeBean> typeList) {
                        mRingToneId = typeList.get(0).getId();
                        // Long names are cut for display only: a 12-character name shows its first
                        // 10 characters plus "...", while the full id is kept.
                        if (typeList.get(0).getName().length()>10) {
                            mRingChoose.setText(typeList.get(0).getName().substring(0, 10)+ "...");
                        } else {
                            mRingChoose.setText(typeList.get(0).getName());
                        }
                    }
                });
                break;
            case R.id.message_setting_layout:
                // Flips the SMS reminder and redraws its icon to match, unless the server
                // disallows the reminder.
                if (isRingMsgDisabled) {
                    break;
                }
                isRingMsg = isRingMsg ? false : true;
                if (isRingMsg) {
                    mRingSelectView.setImageResource(R.drawable.skt_common_select_click);
                } else {
                    mRingSelectView.setImageResource(R.drawable.skt_common_no_select_click);
                }
                break;
        }
    }

    //保存铃声设置
    private void saveRing() {
        // Checks run in order and stop at the first failure with a toast: both times, then the
        // weekdays (weekday mode only), then the time order.
        String startTime = mStartTime.getText().toString().trim();
        String endTime = mEndTime.getText().toString().trim();
        if (TextUtils.isEmpty(startTime)) {
            DialogUtil.showToast(this, "请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            DialogUtil.showToast(this, "请选择结束时间");
            return;
        }
        String pointTimeId = "";
        if (!isHolidays) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mSktDateList.size(); i++) {
                if (mSktDateList.get(i).isCheck()) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    // Turns zero-based ids back into weekday numbers; ids "0", "2", "6" give
                    // "1,3,7".
                    sb.append(String.valueOf((Integer.valueOf(mSktDateList.get(i).getId()))+1));
                }
            }
            pointTimeId = sb.toString().trim();
            if (TextUtils.isEmpty(pointTimeId)) {
                DialogUtil.showToast(this, "请选择指定时间");
                return;
            }
            // In weekday mode both values are plain times, so they go through compareStringTime
            // instead of compareTime.
            if (!DateUtils.compareStringTime(startTime, endTime)) {
                DialogUtil.showToast(this, "开始时间不能大于结束时间");
                return;
            }
        } else {
            String date = DateUtils.getCurrentTime();
            // The holiday picker writes minutes only, so ":00" adds a seconds field before
            // comparing with the current time; the save is rejected when compareTime returns true.
            if (DateUtils.compareTime(startTime + ":00", date)) {
                DialogUtil.showToast(this, "开始时间必须大于现在时间");
                return;
            }
            // The save is rejected here when compareTime returns false for start against end.
            if (!DateUtils.compareTime(startTime + ":00", endTime + ":00")) {
                DialogUtil.showToast(this, "开始时间不能大于结束时间");
                return;
            }
        }
        HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("ringId", mRingId);
        // Weekday mode sends timeType "1" with the day numbers; holiday mode sends "2" with an
        // empty appointedTime.
        if (!isHolidays) {
            tempMap.put("appointedTime", pointTimeId);
            tempMap.put("timeType", "1");
        } else {
            tempMap.put("appointedTime", "");
            tempMap.put("timeType", "2");
        }
        tempMap.put("startTime", startTime);
        tempMap.put("endTime", endTime);
        // An empty or literal "null" tone id is sent as an empty string.
        tempMap.put("chooseRing", (TextUtils.isEmpty(mRingToneId)) || "null".equals(mRingToneId) ? "" : mRingToneId);
        tempMap.put("MessageSetting", isRingMsg ? "1" : "0");
        HashMap<String, String> params = new HashMap<String, String>();
        // The whole form is serialized as one JSON string under the single "data" parameter.
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.SAVE_RING, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Status 1 leaves the screen; any other status shows the server's description and
                // keeps the form open.
                if (sktBase.getStatus() == 1) {
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showToast(SktEditRingActivity.this, sktBase.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * 创建铃声选择列表
     */
    private List<SktTypeBean> buildList(List<SktType> list, String id) {
        List<SktTypeBean> beanList = new ArrayList<SktTypeBean>();
        for (SktType sktType : list) {
            SktTypeBean typeBean = new SktTypeBean();
            typeBean.setId(sktType.getId());
            typeBean.setName(sktType.getName());
            // With a null id the "请选择" placeholder (empty id) is checked; otherwise only the entry
            // whose id matches.
            typeBean.setCheck(id == null ? "".equals(sktType.getId()) : id.equals(sktType.getId()));
            beanList.add(typeBean);
        }
        return beanList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens or results without data change nothing.
        if (data != null && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // This result carries "time_type" and "time_type_name"; "holiday" switches to holiday
            // mode and any other value to weekday mode.
            if (requestCode == 9998) {
                if (bundle.getString("time_type").equals("holiday")) {
                    isHolidays = true;
                    mLineLayout.setVisibility(View.GONE);
                    mRingPointLayout.setVisibility(View.GONE);
                } else {
                    isHolidays = false;
                    mLineLayout.setVisibility(View.VISIBLE);
                    mRingPointLayout.setVisibility(View.VISIBLE);
                }
                // Both times are cleared because their formats differ between the modes: date plus
                // time in holiday mode, time only in weekday mode.
                mStartTime.setText("");
                mEndTime.setText("");
                mTimeType.setText(bundle.getString("time_type_name"));
            } else if (requestCode == 9999) {
                // The returned list replaces the old one, and saveRing later reads its checked
                // rows' ids.
                mSktDateList = (List<SktTemplate>) bundle.getSerializable("time_list");
                StringBuffer sb = new StringBuffer();
                for (SktTemplate sktTemplate : mSktDateList) {
                    if (sktTemplate.isCheck()) {
                        sb.append(sktTemplate.getSmsTemplate()).append(",");
                    }
                }
                if (!TextUtils.isEmpty(sb.toString().trim())) {
                    mPointTime.setText(sb.subSequence(0, sb.length() - 1).toString().trim());
                }
            }
        }
    }
}
