/*
 * Shows and edits the SMS settings of two message types, hang-up ("0") and missed-call ("1"),
 * chosen from a drop-down under the top bar. bindData builds the type list and fetches the
 * settings of the current type; the response fills the views and the fields mUserPhone,
 * mUserTempLate, mUserStrategy, mDateList and mFrequencyList. The first tap on the right top
 * button turns on edit mode, which lets the pickers and child screens change those fields. The
 * second tap turns them into a JSON payload in saveSmsSetting. Child screens hand their picks back
 * through onActivityResult.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.activity.setting.common.SktTimeActivity;
import cn.talvotor.shell.skt.activity.setting.sms.SktMessageSelectActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktPopListResponse;
import cn.talvotor.shell.skt.data.SktSmsSetting;
import cn.talvotor.shell.skt.data.SktTemplate;
import cn.talvotor.shell.skt.data.SktTypeBean;
import cn.talvotor.shell.skt.data.SktUseStrategy;
import cn.talvotor.shell.skt.data.SktUserPhone;
import cn.talvotor.shell.skt.data.SktUserTemplate;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.utils.SktMainTools;
import cn.talvotor.shell.skt.utils.SktTipsUtil;
import cn.talvotor.shell.skt.views.BelowActionbarPopupWindow;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.skt.views.SelectItemPopupWindow;
import cn.talvotor.shell.skt.views.dialog.DateSelectDialogUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信设置
 */
@ContentView(R.layout.skt_message)
public class SktMessageActivity extends SktActivity {
    /**
     * Views found by the ids given in ViewInject within the layout named by ContentView; the
     * methods below read and write them directly.
     */
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.sms_sign)
    private TextView mSignSmsView;
    @ViewInject(R.id.sms_content)
    private TextView mSmsContentView;
    @ViewInject(R.id.frency_view)
    private TextView mFrequencyView;
    @ViewInject(R.id.start_time)
    private TextView mStartTime;
    @ViewInject(R.id.end_time)
    private TextView mEndTime;
    /**
     * Enabled only while editing, and filled from the server only for type "1"; its text is sent
     * as phone on save.
     */
    @ViewInject(R.id.number_phones)
    private CustomCleanEditView mPhoneNumber;
    @ViewInject(R.id.send_frequency_layout)
    private RelativeLayout mFrequencyLayout;
    @ViewInject(R.id.mobile_number_layout)
    private RelativeLayout mPhoneLayout;
    /**
     * The six arrows mark the editable rows; they are hidden after each load and after a good
     * save, and shown on entering edit mode.
     */
    @ViewInject(R.id.right_arrow)
    private ImageView mRightArrow;
    @ViewInject(R.id.right_arrow1)
    private ImageView mRightArrow1;
    @ViewInject(R.id.right_arrow2)
    private ImageView mRightArrow2;
    @ViewInject(R.id.right_arrow3)
    private ImageView mRightArrow3;
    @ViewInject(R.id.right_arrow4)
    private ImageView mRightArrow4;
    @ViewInject(R.id.right_arrow5)
    private ImageView mRightArrow5;
    @ViewInject(R.id.send_time)
    private TextView mSendTime;
    @ViewInject(R.id.sms_scroll_view)
    private ScrollView mScrollView;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    /**
     * Replaced on every response accepted for the current type; its status decides whether the
     * form or the empty view is shown.
     */
    private SktSmsSetting mSktSmsSet;//短信设置实体类
    /**
     * Drives the fetch request, the save payload branch and the check that drops stale responses;
     * it must equal an id from mCenterList.
     */
    private String mSmsType = "0";//短信类型(0:挂机 1:漏接短信)
    /**
     * Replaced by the server template list on each load; its first entry stands in whenever no
     * user template is set.
     */
    private List<SktTemplate> mAllSmsList = new ArrayList<SktTemplate>();//短信模版
    /**
     * The template text on screen and sent as templateContent; set by a load or by the template
     * picker result.
     */
    private String mSmsContent;
    /**
     * Parsed from the response when present; mUserTempLate and mUserStrategy are set to null when
     * their part is empty, so save sends empty ids for them.
     */
    private SktUserPhone mUserPhone;
    private SktUserTemplate mUserTempLate;
    private SktUseStrategy mUserStrategy;
    /**
     * Chosen send days, each an SktTemplate whose smsTemplate holds a day label such as "周一";
     * buildSendTime matches save days against these labels.
     */
    private List<SktTemplate> mDateList = new ArrayList<>();
    /**
     * Rebuilt from R.array.frency on each load, so marks from the type shown before do not carry
     * over.
     */
    private List<SktTypeBean> mFrequencyList = new ArrayList<SktTypeBean>();
    /**
     * Holds only the one signature from the latest response.
     */
    private List<SktTypeBean> mSmsSignList = new ArrayList<SktTypeBean>();
    /**
     * Filled once by initTitleData; an entry's id becomes mSmsType when it is picked.
     */
    private List<SktPopListResponse> mCenterList = new ArrayList<SktPopListResponse>();
    private int mSmsPageNo = 0;//短信模版当前页号
    /**
     * Gates every picker; the type drop-down works only while this is false.
     */
    private boolean isEdit = false;//用于判断是否可编辑
    /**
     * Index into mCenterList that the drop-down shows as picked.
     */
    private int mSelectPosition = 0;//弹出透明列表选择的位置
    /**
     * Id of the chosen frequency, sent as notRepeatday for type "0"; empty when the server has no
     * strategy and nothing has been picked.
     */
    private String mFrequencyId;//频率类型的id

    /**
     * Starts this screen from any activity with no extras; the screen loads the hang-up type
     * first.
     */
    public static void showSktMessage(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, SktMessageActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
    }

    /**
     * initTitleData must run before the first drop-down tap so mCenterList holds both types;
     * initSmsSetting then loads type "0", the value mSmsType starts with.
     */
    @Override
    protected void bindData() {
        mTopView.showCenterImage(true);
        mTopView.showCenterView(getString(R.string.skt_outboard_sms), false);//默认挂机短信
        mTopView.setRightText(getString(R.string.common_edit));
        initTitleData();
        initSmsSetting();
    }

    /**
     * 初始化短信设置数据
     */
    private void initSmsSetting() {
        // The request carries one field, data, holding JSON of {smsType}.
        HashMap<String, String> tempMap = new HashMap<String, String>();
        // Captures the type at request time so the callbacks can tell whether the user switched
        // types while the request was pending.
        final String smsType = mSmsType;
        tempMap.put("smsType", mSmsType);//0是挂机 1是漏接
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.FIND_SMS_SETTING, params, false, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                // A response for a type other than the one now chosen is out of date and is dropped.
                if (!smsType.equals(mSmsType)) {
                    return;
                }
                // Status 1 shows the form; -1 shows the server's desc in the empty view; any other
                // status shows the no-network text.
                mSktSmsSet = GsonUtil.gsonToBean(response, SktSmsSetting.class);
                if (mSktSmsSet.getStatus() == 1) {
                    mScrollView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    mAllSmsList = mSktSmsSet.getResultMap().getTemplateList();
                    try {
                        // The raw JSON is parsed again because userPhone, useTemplate and
                        // useStrategy may be empty strings instead of objects. JSONObject.get
                        // throws JSONException for an absent key, which skips every later field
                        // and goes on at the send-time label.
                        JSONObject resultMap = (JSONObject) new JSONObject(response).get("resultMap");
                        Object userPhone = resultMap.get("userPhone");
                        if (!TextUtils.isEmpty(userPhone.toString())) {
                            mUserPhone = GsonUtil.gsonToBean(userPhone.toString(), SktUserPhone.class);
                            // The phone field is filled only for the missed-call type, since the
                            // hang-up layout hides that row.
                            if (mSmsType.equals("1") && null != mUserPhone.getPhone()) {
                                mPhoneNumber.setText(mUserPhone.getPhone());
                            }
                        }
                        Object useTemplate = resultMap.get("useTemplate");
                        if (!TextUtils.isEmpty(useTemplate.toString())) {
                            mUserTempLate = GsonUtil.gsonToBean(useTemplate.toString(), SktUserTemplate.class);
                            mSmsContent = mUserTempLate.getSmsTemplate();
                            // A template that is the quoted text "null" counts as no template, and
                            // the first server template is shown instead.
                            if ("\"null\"".equals(mSmsContent)) {
                                mSmsContent = mAllSmsList.get(0).getSmsTemplate();
                            }
                            mSmsContentView.setText(mSmsContent);
                        } else {
                            mUserTempLate = null;
                            mSmsContent = mAllSmsList.get(0).getSmsTemplate();
                            mSmsContentView.setText(mSmsContent);
                        }
                        Object useStrategy = resultMap.get("useStrategy");
                        // Built before the strategy is read so the saved frequency can be marked
                        // in a fresh list.
                        mFrequencyList = buildFrencyList();
                        if (!TextUtils.isEmpty(useStrategy.toString())) {
                            mUserStrategy = GsonUtil.gsonToBean(useStrategy.toString(), SktUseStrategy.class);
                            mStartTime.setText(mUserStrategy.getStartTime());
                            mEndTime.setText(mUserStrategy.getEndTime());
                            // Ids are list indexes as strings: a notrepeatday of 2 matches id "2",
                            // the third entry of the frency array, and that entry's name is shown.
                            mFrequencyId = String.valueOf(mUserStrategy.getNotrepeatday());
                            for (int i = 0; i < mFrequencyList.size(); i++) {
                                if (mFrequencyList.get(i).getId().equals(String.valueOf(mUserStrategy
                                        .getNotrepeatday()))) {
                                    mFrequencyList.get(i).setCheck(true);
                                    mFrequencyView.setText(mFrequencyList.get(i).getName());
                                    break;
                                }
                            }
                        } else {
                            // With no strategy the time range defaults to the whole day, 00:00 to
                            // 23:59, and no frequency id is kept.
                            mFrequencyId = "";
                            mUserStrategy = null;
                            mStartTime.setText("00:00");
                            mEndTime.setText("23:59");
                        }
                    } catch (JSONException e) {

                    }
                    // buildDay reads the mUserStrategy set above and also refills mDateList, so it
                    // must run after the strategy has been parsed.
                    mSendTime.setText(buildDay());
                    mSmsSignList.clear();
                    mSmsSignList.add(mSktSmsSet.getResultMap().getSmsSignature());
                    for (int i = 0; i < mSmsSignList.size(); i++) {
                        mSmsSignList.get(i).setCheck(false);
                    }
                    // The shown signature is the one whose id equals smsSignIdSelect; if none
                    // match, the label keeps its previous text.
                    for (int j = 0; j < mSmsSignList.size(); j++) {
                        if (mSmsSignList.get(j).getId().equals(mSktSmsSet.getResultMap().getSmsSignIdSelect())) {
                            mSignSmsView.setText(mSmsSignList.get(j).getName());
                            break;
                        }
                    }
                    // Each load leaves the rows looking read-only.
                    mRightArrow.setVisibility(View.GONE);
                    mRightArrow1.setVisibility(View.GONE);
                    mRightArrow2.setVisibility(View.GONE);
                    mRightArrow3.setVisibility(View.GONE);
                    mRightArrow4.setVisibility(View.GONE);
                    mRightArrow5.setVisibility(View.GONE);
                } else if (mSktSmsSet.getStatus() == -1) {
                    mScrollView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setShowTips(mSktSmsSet.getDesc());
                } else {
                    mScrollView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setShowTips("暂无网络连接");
                }
            }

            @Override
            public void onErrorResponse() {
                // The settings of the type shown before must not stay under this type's title.
                if (smsType.equals(mSmsType)) {
                    mScrollView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setShowTips("暂无网络连接");
                }
            }
        }).executeTask();
    }

    /**
     * 构建显示的天
     */
    private String buildDay() {
        // Clears mDateList and refills it Monday to Sunday with each day flagged 1 in
        // mUserStrategy; with no strategy the list stays empty and "" is returned.
        mDateList.clear();
        StringBuffer sb = new StringBuffer();
        if (null != mUserStrategy) {
            if (mUserStrategy.getMonday() == 1) {//0否1是
                sb.append("周一").append(",");
                SktTemplate monday = new SktTemplate();
                monday.setSmsTemplate("周一");
                mDateList.add(monday);
            }
            if (mUserStrategy.getTuesday() == 1) {
                sb.append("周二").append(",");
                SktTemplate tuesday = new SktTemplate();
                tuesday.setSmsTemplate("周二");
                mDateList.add(tuesday);
            }
            if (mUserStrategy.getWednesday() == 1) {
                sb.append("周三").append(",");
                SktTemplate wednesday = new SktTemplate();
                wednesday.setSmsTemplate("周三");
                mDateList.add(wednesday);
            }
            if (mUserStrategy.getThursday() == 1) {
                sb.append("周四").append(",");
                SktTemplate thursday = new SktTemplate();
                thursday.setSmsTemplate("周四");
                mDateList.add(thursday);
            }
            if (mUserStrategy.getFriday() == 1) {
                sb.append("周五").append(",");
                SktTemplate friday = new SktTemplate();
                friday.setSmsTemplate("周五");
                mDateList.add(friday);
            }
            if (mUserStrategy.getSaturday() == 1) {
                sb.append("周六").append(",");
                SktTemplate saturday = new SktTemplate();
                saturday.setSmsTemplate("周六");
                mDateList.add(saturday);
            }
            if (mUserStrategy.getSunday() == 1) {
                sb.append("周日").append(",");
                SktTemplate sunday = new SktTemplate();
                sunday.setSmsTemplate("周日");
                mDateList.add(sunday);
            }
        }
        // Drops the trailing comma: Monday and Friday flagged gives "周一,周五" and two entries in
        // mDateList.
        return TextUtils.isEmpty(sb.toString()) ? "" : sb.substring(0, sb.length() - 1).toString();
    }

    /**
     * 构建发送频率列表
     */
    private List<SktTypeBean> buildFrencyList() {
        // Ids are the string form of each index ("0", "1", ...), which is what the load compares
        // against String.valueOf(notrepeatday).
        List<SktTypeBean> list = new ArrayList<>();
        String[] items = getResources().getStringArray(R.array.frency);
        for (int i = 0; i < items.length; i++) {
            SktTypeBean typeBean = new SktTypeBean();
            typeBean.setId(i + "");
            typeBean.setName(items[i]);
            list.add(typeBean);
        }
        return list;
    }

    @OnClick({R.id.common_right_layout, R.id.common_center_layout, R.id.sms_layout, R.id.sms_sign_layout, R.id
            .start_time, R.id.end_time, R.id.send_time_layout, R.id.frency_view})
    public void OnClick(View v) {
        // Every picker case acts only while isEdit is true; the type drop-down acts only while it
        // is false.
        switch (v.getId()) {
            case R.id.common_right_layout://编辑(保存)
                // Edit mode ends only after a successful save response; a failed save leaves the
                // screen editable.
                if (!isEdit) {
                    isEdit = true;
                    mPhoneNumber.setEnabled(true);
                    mTopView.setRightText(getString(R.string.common_save));
                    mRightArrow.setVisibility(View.VISIBLE);
                    mRightArrow1.setVisibility(View.VISIBLE);
                    mRightArrow2.setVisibility(View.VISIBLE);
                    mRightArrow3.setVisibility(View.VISIBLE);
                    mRightArrow4.setVisibility(View.VISIBLE);
                    mRightArrow5.setVisibility(View.VISIBLE);
                } else {
                    saveSmsSetting();
                }
                break;
            case R.id.common_center_layout://挂机短信or漏接短信
                // Picking a type sets the title, shows the frequency row for id "0" or the phone
                // row for any other id, stores the index and reloads.
                if (!isEdit) {
                    final BelowActionbarPopupWindow belowActionbarPopupWindow = new BelowActionbarPopupWindow(this);
                    belowActionbarPopupWindow.updateData(mCenterList, mSelectPosition, new BelowActionbarPopupWindow
                            .ItemClickListener() {
                        @Override
                        public void onItemClicked(int position) {
                            belowActionbarPopupWindow.dismiss();
                            mSelectPosition = position;
                            mTopView.showCenterView(mCenterList.get(position).getTitle(), false);
                            if (mCenterList.get(position).getId().equals("0")) {//挂机短信
                                mFrequencyLayout.setVisibility(View.VISIBLE);
                                mPhoneLayout.setVisibility(View.GONE);
                            } else {
                                mFrequencyLayout.setVisibility(View.GONE);
                                mPhoneLayout.setVisibility(View.VISIBLE);
                            }
                            // mSmsType must be set before initSmsSetting so the request and its
                            // staleness check both use the new type.
                            mSmsType = mCenterList.get(position).getId();
                            initSmsSetting();
                        }
                    });
                    belowActionbarPopupWindow.showAsDropDown(mTopView);
                }
                break;
            case R.id.sms_layout://选择短信模版
                if (isEdit) {
                    SktMessageSelectActivity.showSelectMessage(this, mAllSmsList, mSmsContent);
                }
                break;
            case R.id.sms_sign_layout://短信签名
                if (isEdit) {
                }
                break;
            case R.id.start_time://开始时间
                if (isEdit) {
                    // Reads the "HH:mm" label to preset the picker; an empty label presets 00:00.
                    String startTime = mStartTime.getText().toString().trim();
                    int startHour = 0;
                    int startMinute = 0;
                    if (!TextUtils.isEmpty(startTime)) {
                        startHour = Integer.valueOf(startTime.split(":")[0]);
                        startMinute = Integer.valueOf(startTime.split(":")[1]);
                    }
                    DateSelectDialogUtil.showTimePickDialog(this, new DateSelectDialogUtil.OnCompTimeSetListener() {
                        @Override
                        public void onCompTimeSet(TimePicker timePicker, int hour, int minutes) {
                            // Pads single digits with a zero: hour 7 and minute 5 give "07:05",
                            // while hour 14 and minute 30 give "14:30".
                            mStartTime.setText((hour > 9 ? hour : ("0" + String.valueOf(hour))) + ":" + (minutes > 9 ?
                                    minutes : ("0" + String.valueOf(minutes))));
                        }
                    }, startHour, startMinute);
                }
                break;
            case R.id.end_time://结束时间
                if (isEdit) {
                    String endTime = mEndTime.getText().toString().trim();
                    // An empty end label presets the picker to 23:59, matching the default range
                    // of a load with no strategy.
                    int endHour = 23;
                    int endMinute = 59;
                    if (!TextUtils.isEmpty(endTime)) {
                        endHour = Integer.valueOf(endTime.split(":")[0]);
                        endMinute = Integer.valueOf(endTime.split(":")[1]);
                    }
                    DateSelectDialogUtil.showTimePickDialog(this, new DateSelectDialogUtil.OnCompTimeSetListener() {
                        @Override
                        public void onCompTimeSet(TimePicker timePicker, int hour, int minutes) {
                            mEndTime.setText((hour > 9 ? hour : ("0" + String.valueOf(hour))) + ":" + (minutes > 9 ?
                                    minutes : ("0" + String.valueOf(minutes))));
                        }
                    }, endHour, endMinute);
                }
                break;
            case R.id.send_time_layout://发送时间
                if (isEdit) {
                    // Passes the current day list so the child screen can show it; the new list
                    // returns through onActivityResult with request code 9999.
                    SktTimeActivity.showSktTime(this, mDateList);
                }
                break;
            case R.id.frency_view://短信发送频率
                if (isEdit) {
                    SktTipsUtil.selectSingleWindow(this, getString(R.string.skt_tips_status), mFrequencyList, new
                            SelectItemPopupWindow.OnClickLister() {
                                @Override
                                public void Click(List<SktTypeBean> typeList) {
                                    // Only the first picked item is used. A name longer than 6
                                    // characters is cut to its first 6 plus "...", so a name of 8
                                    // characters shows 6 and the dots.
                                    mFrequencyId = typeList.get(0).getId();
                                    if (typeList.get(0).getName().length() > 6) {
                                        mFrequencyView.setText(typeList.get(0).getName().substring(0, 6) + "...");
                                    } else {
                                        mFrequencyView.setText(typeList.get(0).getName());
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * 保存短信设置
     */
    private void saveSmsSetting() {
        // The phone is checked only for type "1" and only when it is not empty, so an empty phone
        // is saved as it is.
        String mobile = mPhoneNumber.getText().toString().trim();
        if (mSmsType.equals("1") && !TextUtils.isEmpty(mobile) && !SktMainTools.matchPhone(mobile)) {
            DialogUtil.showToast(this, "请输入正确的手机号码");
            return;
        }
        HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("smsType", mSmsType);
        tempMap.put("templateContent", mSmsContent);
        tempMap.put("startTime", mStartTime.getText().toString().trim());
        tempMap.put("endTime", mEndTime.getText().toString().trim());
        // week is seven 0/1 flags, Monday to Sunday, joined by commas: Monday and Friday chosen
        // gives "1,0,0,0,1,0,0".
        StringBuffer sb = new StringBuffer();
        sb.append(buildSendTime("周一")).append(",");
        sb.append(buildSendTime("周二")).append(",");
        sb.append(buildSendTime("周三")).append(",");
        sb.append(buildSendTime("周四")).append(",");
        sb.append(buildSendTime("周五")).append(",");
        sb.append(buildSendTime("周六")).append(",");
        sb.append(buildSendTime("周日"));
        tempMap.put("week", sb.toString().trim());
        // An empty strategyId is sent when the load found no strategy.
        tempMap.put("strategyId", (null == mUserStrategy ? "" : mUserStrategy.getId()));
        // The hang-up type sends its template id and frequency, and the missed-call type sends the
        // phone in their place.
        if (mSmsType.equals("0")) {//挂机短信
            tempMap.put("templateId", (null == mUserTempLate ? "" : mUserTempLate.getId()));
            tempMap.put("notRepeatday", mFrequencyId);
        } else {//漏接短信
            tempMap.put("phone", mobile);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.SAVE_SMS_SETTING, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Success returns the screen to read-only; any other status shows the server's
                // desc and keeps edit mode.
                if (sktBaseBean.getStatus() == 1) {//保存数据成功，不可编辑
                    isEdit = false;
                    mTopView.setRightText(getString(R.string.common_edit));
                    mPhoneNumber.setEnabled(false);
                    mRightArrow.setVisibility(View.GONE);
                    mRightArrow1.setVisibility(View.GONE);
                    mRightArrow2.setVisibility(View.GONE);
                    mRightArrow3.setVisibility(View.GONE);
                    mRightArrow4.setVisibility(View.GONE);
                    mRightArrow5.setVisibility(View.GONE);
                } else {
                    DialogUtil.showToast(SktMessageActivity.this, sktBaseBean.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }

    /**
     * 初始化短信类型
     */
    private void initTitleData() {
        // Appends both types in order, so position 0 is hang-up and position 1 is missed-call;
        // calling it again would list each type twice.
        SktPopListResponse response1 = new SktPopListResponse();
        response1.setId("0");
        response1.setTitle("挂机短信");
        mCenterList.add(response1);
        SktPopListResponse response2 = new SktPopListResponse();
        response2.setId("1");
        response2.setTitle("漏接短信");
        mCenterList.add(response2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no Intent changes nothing.
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (requestCode == 8888) {//选择发送短信
                // Request code 8888 carries the picked SktTemplate under select_message; its text
                // replaces the shown and saved content.
                SktTemplate sktTemplate = (SktTemplate) bundle.getSerializable("select_message");
                mSmsContent = sktTemplate.getSmsTemplate();
                mSmsContentView.setText(mSmsContent);
            } else if (requestCode == 9999) {//选择发送时间
                // This replaces mDateList, so its labels must be the same day strings that
                // buildSendTime compares. An empty list clears the shown send-time label.
                mDateList = (List<SktTemplate>) bundle.getSerializable("time_list");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mDateList.size(); i++) {
                    sb.append(mDateList.get(i).getSmsTemplate()).append(",");
                }
                // The label is built the same way as in buildDay, with the trailing comma dropped.
                mSendTime.setText(TextUtils.isEmpty(sb.toString()) ? "" : sb.substring(0, sb.length() - 1).toString());
            }
        }
    }

    /**
     * 发送时间构建：所给的天在发送时间内返回"1"，否则返回"0"
     */
    private String buildSendTime(String smsType) {
        // The parameter gets a day label; it returns "1" when any entry in mDateList has that
        // label, else "0". For example, "周三" with only Monday and Friday chosen returns "0".
        StringBuffer sb = new StringBuffer();
        boolean isInSendTime = false;
        for (int i = 0; i < mDateList.size(); i++) {
            if (smsType.equals(mDateList.get(i).getSmsTemplate())) {
                isInSendTime = true;
            }
        }
        if (isInSendTime) {
            sb.append("1");
        } else {
            sb.append("0");
        }
        return sb.toString().trim();
    }
}
