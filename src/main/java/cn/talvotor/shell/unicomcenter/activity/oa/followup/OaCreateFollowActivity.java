/*
 * Runs a form screen that creates a follow-up record tied to an account, and optionally a contact,
 * from content text, a schedule type, a date-time, an optional reminder, tags, a location and
 * uploaded files. On save, createFollow validates the input and buildDataToCreate packs everything
 * into a string map. That map goes to OaCreateFollowPresenter through one of four create methods,
 * picked by the page type from the bundle. The presenter calls back through the
 * IOaCreateFollowView methods to show pickers, progress, the related record card and the success
 * result. Location results come in through the static setLocationParams, which writes static
 * fields and static views, so those values are shared between instances until onDestroy or the
 * close action clears them. bindChildData reads fields set in initBundle, so it relies on
 * initBundle running first.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SelectTagActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.RelateRecordSearchActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.common.OaCreateActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.data.RemindData;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.presenter.OaCreateFollowPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.view.IOaCreateFollowView;
import cn.talvotor.shell.unicomcenter.activity.pushchat.ReminderService;
import cn.talvotor.shell.unicomcenter.adapter.CommonViewDataInjector;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.AlertDialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.location.baidu.BMapLocationListener;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;
import cn.talvotor.shell.unicomcenter.widget.RoundedImageView;
import cn.talvotor.shell.unicomcenter.widget.WorkToolbar;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomFormView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

@ContentView(R.layout.oa_create_follow)
public class OaCreateFollowActivity extends OaCreateActivity implements IOaCreateFollowView {
    /**
     * Handed to each LocationClient that locationInit creates, so every restart of location
     * reports to this same listener.
     */
    private BMapLocationListener locationListener = new BMapLocationListener("oaCreateFollowActivity");
    /**
     * From the bundle and sent as "systemTypeCode": 2 shows the address row and starts location at
     * once, 1 replaces the title with the phone label, and other values only hide the address row.
     */
    private int mSystemTypeCode;
    private String mAccountId;
    private String mAccountName;
    private String mContactId;
    private String mContactName;
    private String mActivityId;
    /**
     * Both start as empty strings, so the request map gets "" rather than null when no related
     * record was picked.
     */
    private String mRelateRecordContent = "";
    private String mRelateRecordId = "";
    /**
     * Must be in the bundle before saving, because buildDataToCreate calls equals on it directly;
     * initAccountContact also needs it whenever an account or contact name is missing.
     */
    private String mPageType;
    private String mTitleName;
    private String mEntityName;
    /**
     * "0" means the chosen time is in the future (not finished) and "1" means finished;
     * createFollow uses it to send mShowTime as beginTime or as endTime.
     */
    private String mFinishStatus;
    /**
     * Selected schedule time; it starts as the current time and is replaced by the time-dialog
     * result in chooseSchedule.
     */
    private String mShowTime;
    /**
     * Stays null until a reminder is chosen; then it holds the reminder key sent as
     * "reminderMinutes".
     */
    private String mReminderMinutes;

    /**
     * Static so the static setLocationParams can write them; setLocationParams fills them only
     * while empty, and the close action and onDestroy reset them to null.
     */
    private static String mLocationValue = "";
    private static String mLocationData = "";
    private RemindData mRemindData;
    private LocationClient mLocClient;

    @ViewInject(R.id.event_activity_voice_container_layout)
    private LinearLayout mVoiceContainerLay;
    @ViewInject(R.id.event_activity_attach_container_layout)
    private LinearLayout mAttachContainerLay;
    @ViewInject(R.id.event_activity_photo_container_layout)
    private LinearLayout mPhotoContainerLay;
    @ViewInject(R.id.event_progressbar)
    private NumberProgressBar mProgressBar;
    @ViewInject(R.id.event_activity_bottom_tool_bar)
    private WorkToolbar mToolBar;

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.content_edit)
    private EditText mFollowContentView;
    @ViewInject(R.id.follow_type)
    private CustomFormView mFollowTypeView;
    @ViewInject(R.id.follow_label)
    private CustomFormView mFollowLabelView;
    @ViewInject(R.id.follow_schedule)
    private CustomFormView mFollowScheduleView;
    @ViewInject(R.id.follow_remind)
    private CustomFormView mFollowRemindView;
    @ViewInject(R.id.follow_link_customer)
    private CustomFormView mFollowCustomerView;
    @ViewInject(R.id.follow_link_contact)
    private CustomFormView mFollowContactView;
    /**
     * Static so setLocationParams, which has no instance, can update the address text and show the
     * close icon.
     */
    @ViewInject(R.id.event_activity_select_position)
    private static TextView mAddressView;

    @ViewInject(R.id.event_activity_position_close)
    private static GoogleIconTextView mCloseView;
    @ViewInject(R.id.event_activity_position_lay)
    private RelativeLayout mAddressLayout;

    @ViewInject(R.id.event_relative_record_lay)
    private RelativeLayout mEventRelativeLay;
    @ViewInject(R.id.event_relative_record_head_img)
    private RoundedImageView mHeadView;
    @ViewInject(R.id.event_relative_record_tvCreatedOn)
    private TextView mOriginalCreateTime;

    private OaCreateFollowPresenter mFollowPresenter;
    /**
     * Numeric value of the schedule type: first the presenter's default via
     * displayDefaultFollowTypeValue, then the picked entry's value in displayFollowType.
     */
    private int mEventScheduleValue;
    private ReminderService reminderService;
    /**
     * Gates addLocationAddress; tapping the address row clears it so the toolbar action no longer
     * restarts location, and the close action sets it back.
     */
    private boolean requestLocation = true;
    /**
     * Set only in onServiceConnected, so onDestroy unbinds only after the connection was actually
     * made.
     */
    private boolean isBindService = false;
    /**
     * Disconnects are ignored, so reminderService keeps its last reference after a disconnect.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes ReminderService returns a ReminderBinder from onBind.
            ReminderService.ReminderBinder binder = (ReminderService.ReminderBinder) service;
            reminderService = binder.getService();
            isBindService = true;
        }
    };

    @Override
    protected void initBundle(Bundle bundle) {
        // A missing key gives 0 for systemTypeCode and null for each string field.
        mSystemTypeCode = bundle.getInt("systemTypeCode");
        mAccountId = bundle.getString("accountId");
        mAccountName = bundle.getString("accountName");
        mContactId = bundle.getString("contactId");
        mContactName = bundle.getString("contactName");
        mActivityId = bundle.getString("activityId");
        mPageType = bundle.getString("pageTransParam");
        mTitleName = bundle.getString("menuLabel");
        mEntityName = bundle.getString("mEntityName");
    }

    @Override
    protected void bindChildData() {
        //绑定服务
        Intent intent = new Intent(this, ReminderService.class);
        // Binding is asynchronous, so reminderService stays null until onServiceConnected runs;
        // resetReminder checks for that.
        bindService(intent, conn, BIND_AUTO_CREATE);

        shareType = "NewEventShare";
        mToolBar.setInputEditText(mFollowContentView);
        mToolBar.setOnWorkToolBarListeners(this);

        //获取网络数据的presenter
        mFollowPresenter = new OaCreateFollowPresenter(this, this);

        // The last schedule is looked up by account id when the entity is "Account", and by
        // contact id for any other value, null included.
        if ("Account".equals(mEntityName)) {
            mFollowPresenter.getEventListSchedule(mAccountId, mEntityName);
        } else {
            mFollowPresenter.getEventListSchedule(mContactId, mEntityName);
        }

        mTopView.setRightText(getString(R.string.common_save));
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFollow();
            }
        });

        // When opened for an existing activity, show the related record card and ask for its
        // records newest first; displayCiteActivity then shows only the first row.
        if (!TextUtils.isEmpty(mActivityId)) {
            mEventRelativeLay.setVisibility(View.VISIBLE);
            String conditionArgs = String.format(" (activityId='%s') order by createdOn desc ", mActivityId);
            mFollowPresenter.initEventRelativeData(conditionArgs);
        }

        //当前时间
        mShowTime = TimeUtil.mCurrentTime();
        mFollowScheduleView.setFormContent(mShowTime);
        mFinishStatus = "1";
        initAccountContact();//初始化客户和联系人
        // Code 2 starts locating as soon as the screen binds; other codes hide the address row,
        // though tapping it can still start location.
        if (mSystemTypeCode == 2) {
            mAddressLayout.setVisibility(View.VISIBLE);
            locationInit();
        } else {
            mAddressLayout.setVisibility(View.GONE);
            if (mSystemTypeCode == 1) {
                mTitleName = "电话";
            }
        }

        mTopView.showCenterWithoutImage("新建" + mTitleName);
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back confirmation: confirming hides the keyboard before leaving, and cancelling
                // leaves the form as it is; onKeyDown sends the hardware back key through this
                // same listener.
                DialogUtil.showConfirm(OaCreateFollowActivity.this, getString(R.string.event_activity_cancel_edit), new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        SoftInputUtil.hiddenSoftKeyBoard(OaCreateFollowActivity.this);
                        goBackToFrontActivity();
                    }

                    @Override
                    public void onCancelClick(int which) {

                    }
                });

            }
        });
    }

    /**
     * 初始化顶部客户和联系人
     *
     */
    private void initAccountContact(){
        //初始化跟进客户
        if (!TextUtils.isEmpty(mAccountName)) {
            // A name from the bundle is shown with the arrow hidden; with no name, the arrow
            // shows, except on the addEventParam page when the form already holds text, where the
            // delete icon replaces it.
            mFollowCustomerView.setFormContent(mAccountName);
            mFollowCustomerView.setRightArrow(false);
            mFollowCustomerView.enableClick(true);
        }else{
            if (mPageType.equals("addEventParam")) {
                if(TextUtils.isEmpty(mFollowCustomerView.getFormContent())){
                    mFollowCustomerView.enableClick(false);
                    mFollowCustomerView.setRightArrow(true);
                }else{
                    mFollowCustomerView.enableClick(false);
                    mFollowCustomerView.setDeleteIconShow();
                }
            }else{
                mFollowCustomerView.enableClick(false);
                mFollowCustomerView.setRightArrow(true);
            }
        }

        //初始化联系人
        if (!TextUtils.isEmpty(mContactName)) {
            mFollowContactView.setRightArrow(false);
            mFollowContactView.enableClick(true);
            mFollowContactView.setFormContent(mContactName);
        }else{
            // Same rules as for the account row, using the contact name from the bundle.
            if (mPageType.equals("addEventParam")) {
                if(TextUtils.isEmpty(mFollowContactView.getFormContent())){
                    mFollowContactView.enableClick(false);
                    mFollowContactView.setRightArrow(true);
                }else{
                    mFollowContactView.enableClick(false);
                    mFollowContactView.setDeleteIconShow();
                }
            }else{
                mFollowContactView.enableClick(false);
                mFollowContactView.setRightArrow(true);
            }
        }
    }

    /**
     * Checks content, then account id, then schedule type; the first failure shows a toast and
     * returns without sending anything.
     */
    private void createFollow() {
        //获取跟进主题
        String content = mFollowContentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            DialogUtil.showToast(OaCreateFollowActivity.this, getString(R.string.event_activity_content_not_null));
            return;
        }

        // Only null is rejected here, so an empty account id passes.
        if (mAccountId == null) {
            DialogUtil.showToast(OaCreateFollowActivity.this, getString(R.string.relevance_customer_not_null));
            return;
        }

        // The displayed schedule type label is only checked for presence; the numeric
        // mEventScheduleValue is what gets sent.
        String eventSchedule = mFollowTypeView.getFormContent();
        if (TextUtils.isEmpty(eventSchedule)) {
            DialogUtil.showToast(OaCreateFollowActivity.this, getString(R.string.follow_schedule_not_null));
            return;
        }

        //获取开始和结束时间
        String beginTime = "";
        String endTime = "";
        if (mFinishStatus.equals("0")) { //显示未完成
            beginTime = mShowTime;
            // Only for unfinished events with a non-empty key other than "0": reminder time = plan
            // time minus key minutes. For example, plan 10:30 with key "15" gives 10:15, and if it
            // is already 10:20 the save is refused.
            if (mRemindData != null && !TextUtils.isEmpty(mRemindData.getKey()) && !"0".equals(mRemindData.getKey())) {
                long currentTime = TimeUtil.parseTime(TimeUtil.mCurrentTime()).getTime();
                // ":00" is appended because status "0" is only set from the time dialog, whose
                // time string is parsed without seconds elsewhere.
                long planTime = TimeUtil.parseTime(beginTime + ":00").getTime();
                // Integer.valueOf throws on a non-numeric key; the product is computed in int,
                // which holds keys up to 35791 minutes.
                long reminderTime = planTime - Integer.valueOf(mRemindData.getKey()) * 60 * 1000;
                if (reminderTime < currentTime) {
                    DialogUtil.showToast(OaCreateFollowActivity.this, getString(R.string.event_warn_time));
                    return;
                }
            }
        } else if (mFinishStatus.equals("1")) {//显示已完成
            endTime = mShowTime;
        }

        // Only "0" and "1" are ever assigned to the status, so one of beginTime and endTime
        // reaches the map as "".
        buildDataToCreate(content, beginTime, endTime);
    }

    /**
     * Every value is a string; the tags, the file buffers and the share lists are inherited from
     * OaCreateActivity. An empty time string is still passed through DateHelper.datetimeToLong.
     */
    private void buildDataToCreate(String content, String beginTime, String endTime) {
        HashMap<String, String> entityMap = new HashMap<String, String>();
        entityMap.put("isPrivate", "0");
        entityMap.put("accountId", mAccountId);
        entityMap.put("contactId", mContactId);
        entityMap.put("relateId", mRelateRecordId);
        entityMap.put("tags", tagContent);
        entityMap.put("relateRecordContent", mRelateRecordContent);
        entityMap.put("systemTypeCode", String.valueOf(mSystemTypeCode));
        entityMap.put("content", content);
        entityMap.put("finished", mFinishStatus);
        entityMap.put("beginTime", DateHelper.datetimeToLong(beginTime));
        entityMap.put("endTime", DateHelper.datetimeToLong(endTime));
        entityMap.put("reminderMinutes", mReminderMinutes);
        entityMap.put("voiceFileUrl", voiceBuffer.toString());
        entityMap.put("attachmentFileUrl", attachBuffer.toString());
        entityMap.put("photoFileUrl", photoBuffer.toString());
        entityMap.put("locationData", mLocationData);
        entityMap.put("location", mLocationValue);

        //创建日程
        if (mPageType.equals("addEventParam")) { //客户页进入
            mFollowPresenter.createFollowByAddEvent(entityMap, mSystemTypeCode, mEventScheduleValue, userIdsList, bizUnitIdsList, shareAllUser);
        } else if (mPageType.equals("viewGraphParam")) {//查看关联图谱
            mFollowPresenter.createFollowByViewGraph(entityMap, mActivityId, mSystemTypeCode, mEventScheduleValue, userIdsList, bizUnitIdsList, shareAllUser);
        } else if (mPageType.equals("homePage") || mPageType.equals("phoneDroupPage")) {//待完成工作、电话等页列表跟进事件
            mFollowPresenter.createFollowByHomePage(entityMap, mActivityId, mSystemTypeCode, mEventScheduleValue, userIdsList, bizUnitIdsList, shareAllUser);
        } else if (mPageType.equals("viewGraphEditParam")) { //查看关联图谱，跟进提醒补充信息
            mFollowPresenter.createFollowByViewGraphEdit(entityMap, mActivityId, mSystemTypeCode, mEventScheduleValue, userIdsList, bizUnitIdsList, shareAllUser);
        }
    }


    /**
     * The annotation binds these seven view ids to this handler.
     */
    @OnClick({R.id.event_activity_position_lay, R.id.follow_type, R.id.event_activity_position_close, R.id.follow_schedule, R.id.follow_remind, R.id.follow_link_customer, R.id.follow_link_contact})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.follow_type: //选择日程类型
                mFollowPresenter.chooseFollowType();
                break;
            case R.id.event_activity_position_lay: //显示地址信息
                // Shows the row and close icon, restarts location, and turns off the toolbar's
                // location action until the close button resets it.
                mAddressLayout.setVisibility(View.VISIBLE);
                mCloseView.setVisibility(View.VISIBLE);
                locationInit();
                requestLocation = false;
                break;
            case R.id.event_activity_position_close: //关闭地址
                // The row stays visible; the location client stops and the stored location is
                // nulled, so the next setLocationParams call can fill it again.
                mAddressView.setText(R.string.insert_position);
                if (mLocClient != null) {
                    mLocClient.stop();
                }
                mLocationData = null;
                mLocationValue = null;
                requestLocation = true;
                break;
            case R.id.follow_schedule://选择日程时间
                chooseSchedule();
                break;
            case R.id.follow_remind://跳转设置提醒界面
                // Hide the keyboard before opening the reminder screen, which gets the current
                // plan time and any previous choice; the result comes back under request code
                // 2001.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭系统软键盘
                }
                OaRemindActivity.showOaRemind(OaCreateFollowActivity.this, mShowTime, mRemindData);
                break;
            case R.id.follow_link_customer: //关联客户
                // Mode 0 picks an account; the result is handled in onActivityResult under request
                // code 2000, told apart by its "from" extra.
                SelectAccountContactActivity.showSelectAccountContact(OaCreateFollowActivity.this, 0);
                break;
            case R.id.follow_link_contact: //关联联系人
                // A contact can only be picked after an account id is set, and the picker is
                // scoped to that account.
                if (!TextUtils.isEmpty(mAccountId)) {
                    SelectAccountContactActivity.showSelectAccountContact(OaCreateFollowActivity.this, 1, mAccountId);
                } else {
                    DialogUtil.showToast(OaCreateFollowActivity.this, "请先选择客户");
                }
                break;
            default:
                break;
        }
    }

    //选择日程时间
    private void chooseSchedule() {
        // A time strictly after now marks the event unfinished and shows the reminder row; a time
        // equal to or before now marks it finished and hides that row.
        TimeShowDialogUtil.createTimeDialogAndListenOnClick(OaCreateFollowActivity.this, true, new TimeShowDialogUtil.OnTimeDialogOKListener() {
            @Override
            public void onOKClick(String time) {
                mFollowScheduleView.setFormContent(time);

                long current = TimeUtil.parseTime(TimeUtil.mCurrentTime()).getTime(); //当前时间
                long planTime = TimeUtil.parseWarnTime(time).getTime();//计划时间

                mShowTime = time;
                if (planTime > current) { //计划开始在当前时间之后
                    mFinishStatus = "0";
                    mFollowRemindView.setVisibility(View.VISIBLE);
                } else {
                    mFinishStatus = "1";
                    mFollowRemindView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void displayTips(String str) {
        DialogUtil.showToast(this, str);
    }

    @Override
    public void displayFollowType(String[] eventSchedules, final List<PickListEntry> scheduleListEntity) {
        AlertDialogBuilder.showAlterDialog(OaCreateFollowActivity.this, getString(R.string.select_schedule), eventSchedules, new AlertDialogBuilder.OnAlertDialogItemClickListener() {
            @Override
            public void onItemClick(DialogInterface dialog, int which, CharSequence result) {
                mFollowTypeView.setFormContent(result.toString());//日程类型
                mEventScheduleValue = scheduleListEntity.get(which).getValue();//日程选择
            }
        });
    }

    @Override
    public void displayDefaultFollowTypeValue(int mInitValue) {
        // Only the value is set here; the matching label arrives through displayLastShedule.
        mEventScheduleValue = mInitValue;
    }

    @Override
    public void jumpBusinessPage(String relateRecordEntityList) {
        // The picked record returns through onActivityResult with
        // EVENT_RELATE_RECORD_REQUEST_CODE.
        Intent intent = new Intent(OaCreateFollowActivity.this, RelateRecordSearchActivity.class);
        intent.putExtra("relateRecordList", relateRecordEntityList);
        startActivityForResult(intent, RequestResultCodes.EVENT_RELATE_RECORD_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(OaCreateFollowActivity.this);
    }

    @Override
    public void displayProgress(String message) {
        DialogUtil.showProgress(OaCreateFollowActivity.this, message);
    }

    @Override
    public void cancelProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void resetReminder() {
        // Does nothing if the service has not connected yet.
        if (reminderService != null) {
            reminderService.resetReminder();
        }
    }

    @Override
    public void displayCreateSuccess() {
        DialogUtil.showToast(this, "新建成功");
        goBackToFrontActivity();
    }

    @Override
    public void displayCiteActivity(DynamicListViewJsonEntity dynamicListViewJsonEntity) {
        // Fills the card's views whose ids use the "event_relative_record_" prefix; then reads
        // avatar and created time from the first data row, which must exist.
        CommonViewDataInjector.injectViewData(dynamicListViewJsonEntity, "event_relative_record_", mEventRelativeLay);

        String headImg = (String) ((Map) dynamicListViewJsonEntity.getData().get(0)).get("myAvatar");
        String createdOn = (String) ((Map) dynamicListViewJsonEntity.getData().get(0)).get("createdOn");
        // A null or empty creation time leaves the time view untouched.
        if (createdOn != null && !createdOn.equals("")) {
            setTimeShowStyle(createdOn, mOriginalCreateTime);
        }
        showAvatarImg(headImg, mHeadView);
    }

    @Override
    public void displayLastShedule(String data) {
        mFollowTypeView.setFormContent(data.toString());
    }

    public void locationInit() {
        // After the permission is granted, any previous client is stopped so only one is running.
        // A new client is then started with GPS on, bd09ll coordinates and full address results,
        // reporting to locationListener.
        String[] requestPermissionStr = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionUtil.checkOrRequestPermission(this, requestPermissionStr, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                if (mLocClient != null) {
                    mLocClient.stop();
                }
                mLocClient = new LocationClient(getApplicationContext());
                mLocClient.registerLocationListener(locationListener);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("bd09ll");
                option.setAddrType("all");
                option.setScanSpan(500);
                mLocClient.setLocOption(option);
                mLocClient.start();
                mLocClient.requestLocation();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2000 carries an account ("from" 0) or a contact ("from" 1); only the id and the
        // shown label change, and mAccountName and mContactName keep their bundle values.
        if (2000 == requestCode && data != null) {
            Bundle bundle = data.getExtras();
            int from = bundle.getInt("from");
            if (from == 0) { //客户搜索
                @SuppressWarnings("unchecked")
                Map<String, String> dataMap = (Map<String, String>) bundle.getSerializable("account_data");
                mAccountId = dataMap.get("accountId");
                mFollowCustomerView.setFormContent(dataMap.get("accountName"));
                mFollowCustomerView.setDeleteIconShow();

            } else if (from == 1) { //联系人搜索
                @SuppressWarnings("unchecked")
                Map<String, String> dataMap = (Map<String, String>) bundle.getSerializable("contact_data");
                mContactId = dataMap.get("contactId");
                mFollowContactView.setFormContent(dataMap.get("contactName"));
                mFollowContactView.setDeleteIconShow();
            }

        } else if (requestCode == RequestResultCodes.EVENT_RELATE_RECORD_REQUEST_CODE && resultCode == RequestResultCodes.EVENT_RELATE_RECORD_RESULT_CODE) {
            // The picker's entity label and record text are joined with ":::" into the content
            // sent as "relateRecordContent".
            String relateRecordInfo = data.getStringExtra("relateRecordContent");
            String relateRecordEntityLabel = data.getStringExtra("relateRecordEntityLabel");
            mRelateRecordContent = relateRecordEntityLabel + ":::" + relateRecordInfo;
            mRelateRecordId = data.getStringExtra("relateRecordId");
        } else if (2001 == requestCode && data != null) {
            // The reminder key becomes mReminderMinutes and its display value goes into the
            // reminder row.
            mRemindData = (RemindData) data.getExtras().getSerializable("remind_data");
            mReminderMinutes = mRemindData.getKey();
            mFollowRemindView.setFormContent(mRemindData.getValue());
        }
    }

    /**
     * A non-empty address updates the text and shows the close icon. The stored values are filled
     * only while empty, so the first fix is kept until cleared; for example, longitude "116.4" and
     * latitude "39.9" store "116.4,39.9".
     */
    public static void setLocationParams(String addressStr, String longitude, String latitude) {
        if (addressStr != null && !addressStr.equals("")) {
            mAddressView.setText(addressStr);
            mCloseView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mLocationValue)) {
            mLocationValue = addressStr;
        }

        if (TextUtils.isEmpty(mLocationData)) {
            mLocationData = longitude + "," + latitude;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The statics outlive this instance, so they are cleared here to keep the next screen from
        // reusing this location.
        mLocationValue = null;
        mLocationData = null;

        if (mLocClient != null) {
            mLocClient.stop();
        }

        // Unbinds only when onServiceConnected has run.
        if (isBindService) {
            unbindService(conn);
        }
    }

    /**
     * These getters return this layout's injected views to the OaCreateActivity base class.
     */
    @Override
    protected EditText getConEditText() {
        return mFollowContentView;
    }

    @Override
    protected NumberProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    protected LinearLayout getAttachContainerLay() {
        return mAttachContainerLay;
    }

    @Override
    protected LinearLayout getVoiceContainerLay() {
        return mVoiceContainerLay;
    }

    @Override
    protected LinearLayout getPhotoContainerLay() {
        return mPhotoContainerLay;
    }

    @Override
    protected WorkToolbar getWorkToolbar() {
        return mToolBar;
    }

    @Override
    public void updateTransferProgress(int transfer, int max) {
        // Progress shows only while transfer is below max; the bar's maximum is fixed at 100, so
        // transfer is shown on a 0–100 scale.
        if (transfer < max) {
            mProgressBar.setMax(100);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(transfer);
        }
    }

    @Override
    protected void addTagsSelected() {
        super.addTagsSelected();
        // Passes the current tag text to the tag picker and expects its result under
        // TAGS_REQUEST_CODE.
        Intent intent = new Intent(this, SelectTagActivity.class);
        intent.putExtra("entityName", "Activity");
        intent.putExtra("tags", mFollowLabelView.getFormContent());
        this.startActivityForResult(intent, RequestResultCodes.TAGS_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    protected void onSelectTagCallBack(String tagData) {
        super.onSelectTagCallBack(tagData);
        // An empty tag result hides the label row instead of showing an empty field.
        if (TextUtils.isEmpty(tagData)) {
            mFollowLabelView.setVisibility(View.GONE);
        } else {
            mFollowLabelView.setVisibility(View.VISIBLE);
            mFollowLabelView.setFormContent(tagData);
        }
    }

    @Override
    protected void addLocationAddress() {
        super.addLocationAddress();
        // Skipped after the address row was tapped, until the close action resets the flag.
        if (requestLocation) {
            mAddressLayout.setVisibility(View.VISIBLE);
            mCloseView.setVisibility(View.VISIBLE);
            locationInit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to the top-left button's confirmation dialog and consumed by returning
        // true.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //点击返回键，弹出确认对话框
            mTopView.getLeftLayout().performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
