/*
 * Edits one existing follow-up record on a form and saves it through OaEditFollowPresenter.
 * bindChildData binds ReminderService, creates the presenter and asks it to load the record, and
 * the presenter reports back through the IOaEditFollowView display methods that fill the rows and
 * fields. Edits then come from row clicks, child screens answered in onActivityResult, toolbar tag
 * and location actions, and the time picker. Save checks the input and builds one string map for
 * the presenter; on success the reminders are reset and the screen closes with a result code.
 * mFinished and showTime together decide which record time is sent and whether the reminder row
 * shows.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup;

import android.Manifest;
import android.app.Activity;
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
import cn.talvotor.shell.unicomcenter.activity.oa.followup.presenter.OaEditFollowPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.view.IOaEditFollowView;
import cn.talvotor.shell.unicomcenter.activity.pushchat.ReminderService;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Screen for editing a follow-up, built on OaCreateActivity. The photo, attachment and voice
 * buffers, photoList, tagContent and the sharing lists used below are not declared in this class,
 * so they come from OaCreateActivity.
 */
@ContentView(R.layout.oa_create_follow)
public class OaEditFollowActivity extends OaCreateActivity implements IOaEditFollowView {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.event_relative_record_head_img)
    private RoundedImageView mHeadView; //头像
    @ViewInject(R.id.event_relative_record_lay)
    private RelativeLayout mRelativeLayout;//引用的关系
    @ViewInject(R.id.event_relative_record_tvContent)
    private TextView mContentView;//内容
    @ViewInject(R.id.event_relative_record_tvCreatedBy)
    private TextView mCreateByView;//创建人
    @ViewInject(R.id.event_relative_record_tvCreatedOn)
    private TextView mCreateOnView;//创建的时间

    @ViewInject(R.id.event_activity_photo_lay)
    private LinearLayout mPhotoShowLay;//图片
    @ViewInject(R.id.event_activity_attach_lay)
    private LinearLayout mAttachShowLay;//附件
    @ViewInject(R.id.event_activity_voice_lay)
    private LinearLayout mVoiceShowLay;//语音
    @ViewInject(R.id.event_activity_photo_container_layout)
    private LinearLayout mPhotoContainerLay;
    @ViewInject(R.id.event_activity_attach_container_layout)
    private LinearLayout mAttachContainerLay;
    @ViewInject(R.id.event_activity_voice_container_layout)
    private LinearLayout mVoiceContainerLay;
    @ViewInject(R.id.event_progressbar)
    private NumberProgressBar mProgressBar;

    @ViewInject(R.id.event_activity_position_lay)
    private RelativeLayout mAddressLayout;// 添加地址的布局
    /**
     * Static so that the static setLocationParams can write the address text without an instance.
     */
    @ViewInject(R.id.event_activity_select_position)
    private static TextView mAddressView; // 添加地址的textview
    /**
     * Static for the same reason as mAddressView: setLocationParams shows it.
     */
    @ViewInject(R.id.event_activity_position_close)
    private static GoogleIconTextView mCloseView; //地址布局删除按钮

    @ViewInject(R.id.event_activity_bottom_tool_bar)
    private WorkToolbar mToolBar; // 底部工具栏
    @ViewInject(R.id.follow_type)
    private CustomFormView mFollowTypeView; //跟进类型
    @ViewInject(R.id.content_edit)
    private EditText mFollowContentView; //内容输入框
    @ViewInject(R.id.follow_link_customer)
    private CustomFormView mFollowCustomerView; //关联客户
    @ViewInject(R.id.follow_link_contact)
    private CustomFormView mFollowContactView; //关联联系人
    @ViewInject(R.id.follow_label)
    private CustomFormView mFollowLabelView; //标签
    @ViewInject(R.id.follow_remind)
    private CustomFormView mFollowRemindView; //事件提醒
    @ViewInject(R.id.follow_schedule)
    private CustomFormView mFollowScheduleView; //关注安排

    /**
     * Created in bindChildData. It loads the record, sends the data back through the display
     * methods and performs the save.
     */
    private OaEditFollowPresenter mFollowPresenter;
    /**
     * Picklist value of the chosen follow type. displayType sets it from the record and
     * displayFollowType sets it from the dialog. It is passed to editFollow as its own argument
     * and stays 0 if nothing matched.
     */
    private int mEventScheduleValue; //根据状态需要传给后台
    /**
     * Id of the record being edited, taken from the launch extras. It is used to load the record
     * and is sent back as activityId.
     */
    private String mActivityId; //活动ID

    /**
     * Starts as "" so that a record with no relation still sends an empty relateId. It is replaced
     * only by a non-empty id from displayBusiness or by the relate-record screen's reply.
     */
    private String mRelateRecordId = ""; //引用的关系id
    private String mRelateRecordContent = ""; //引用的关系内容
    /**
     * "0" for a planned follow-up and "1" for a finished one. It starts from the launch extra, is
     * forced to "1" for home-pager launches and is switched by the time picker. saveEditFollow and
     * displayDefaultTime call equals on it, so it must hold a value.
     */
    private String mFinished;
    /**
     * Launch extra. It is used only to choose the click and arrow state of the customer row in
     * displayAccount.
     */
    private String mAccountName;//客户名称
    private String mContactName;//联系人名称
    /**
     * A non-null map means a customer is set. Save refuses to run without one, and the contact
     * picker reads accountId from it.
     */
    private Map<String, String> mAccountMap;
    private Map<String, String> mContactMap;
    private String mAccountId;//客户ID
    private String mContactId;//联系人ID
    /**
     * Picks the title suffix in initTitleView. Codes 1, 2, 7, 8 and 9 have suffixes; any other
     * code leaves the title unchanged. The value is also sent as systemTypeCode.
     */
    private int mSystemTypeCode; //类型
    /**
     * The key holds the reminder lead time in minutes as a string, with "0" meaning on time. The
     * value holds the label text shown on the reminder row.
     */
    private RemindData mRemindData;
    /**
     * Sent as reminderMinutes. It stays null when the record had no reminder and none was picked.
     */
    private String mReminderMinutes;
    /** The record's own times: the one a save doesn't set keeps its value. */
    private String mBeginTime;
    private String mEndTime;
    /**
     * Launch extra. The only value tested is "EventListView", which makes the schedule row and
     * showTime use the current time instead of the record's.
     */
    private String mFromPage;
    /**
     * Static, so both values outlive this activity and are shared by every instance. Each new
     * instance sets them to null before its record loads, and the close button does too.
     */
    private static String locationValue;
    private static String locationData;
    /**
     * Time shown on the schedule row, held without seconds: save appends ":00" before parsing it.
     * Save sends it as the begin or end time depending on mFinished.
     */
    private String showTime;
    /**
     * Snapshot of the clock taken in bindChildData. It is the fallback time for launches from the
     * home pager or the event list.
     */
    private String currentTime;
    /**
     * Read from the "isHomePager" extra with false as the default. showOaEditFollow never puts
     * that extra, so launches through it get false.
     */
    private boolean mIsFromHomePager;
    /**
     * Recreated on each permission grant in locationInit, after any earlier client is stopped. It
     * is also stopped by the close button and in onDestroy.
     */
    private LocationClient mLocClient;
    /**
     * One listener instance that is registered on every new LocationClient.
     */
    private BMapLocationListener locationListener = new BMapLocationListener("oaEditFollowActivity");
    /**
     * The toolbar's location action starts locating only while this is true. Tapping the address
     * layout clears it, and the close button sets it again.
     */
    private boolean requestLocation = true;

    /**
     * Packs the arguments under the keys initBundle reads and starts this screen for a result with
     * request code 6666. The caller receives the result code set in displayUpdateSuccess.
     */
    public static void showOaEditFollow(Activity activity, int systemTypeCode,
                                        String activityID, String accountName, String contactName,
                                        String finished, String fromPage) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("systemTypeCode", systemTypeCode);
        bundle.putString("activityId", activityID);
        bundle.putString("accountName", accountName);
        bundle.putString("contactName", contactName);
        bundle.putString("finished", finished);
        bundle.putString("fromPage", fromPage);
        intent.setClass(activity, OaEditFollowActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6666);
    }


    @Override
    protected void initBundle(Bundle bundle) {
        // Each key matches one put in showOaEditFollow, except "isHomePager", which falls back to
        // false when absent.
        mSystemTypeCode = bundle.getInt("systemTypeCode");
        mActivityId = bundle.getString("activityId");
        mAccountName = bundle.getString("accountName");
        mContactName = bundle.getString("contactName");
        mFinished = bundle.getString("finished");
        mFromPage = bundle.getString("fromPage");
        mIsFromHomePager = bundle.getBoolean("isHomePager", false);
    }

    private ReminderService reminderService;

    @Override
    protected void bindChildData() {
        // The bind completes asynchronously. reminderService stays null until conn's
        // onServiceConnected runs.
        Intent intent = new Intent(OaEditFollowActivity.this, ReminderService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        // Fresh lists before the record loads, so buildParams fills them with this record's
        // sharing ids and names only.
        userIdsList = new ArrayList<String>();
        displayNameList = new ArrayList<String>();
        mTopView.setRightText(getString(R.string.common_save));
        // Taken before the presenter starts, because displayDefaultTime and displayEventStatus may
        // fall back to it.
        currentTime = TimeUtil.mCurrentTime();
        initTitleView();
        mFollowPresenter = new OaEditFollowPresenter(this, this);
        // The follow-type choices are requested before the record itself is loaded.
        mFollowPresenter.getEventListSchedule(); //关注安排回显
        // The earlier record's location must not stay for this one, which may have none.
        locationData = null;
        locationValue = null;
        mFollowPresenter.initEventData(mActivityId);
        // The right button saves. All validation happens inside saveEditFollow.
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEditFollow();
            }
        });
        // The toolbar writes its input, such as emoji, into the content field.
        mToolBar.setInputEditText(mFollowContentView);
        mToolBar.setOnWorkToolBarListeners(this);
        // The left button asks for confirmation before leaving without saving. onKeyDown sends the
        // back key here too.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showConfirm(OaEditFollowActivity.this, getString(R.string.event_activity_cancel_edit), new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        SoftInputUtil.hiddenSoftKeyBoard(OaEditFollowActivity.this);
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
     * Checks run in this order: the content is not blank, a customer is set, and a follow type is
     * chosen. Each failure shows a toast and nothing is sent.
     */
    private void saveEditFollow() {
        String content = mFollowContentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            DialogUtil.showToast(this, getString(R.string.event_activity_content_not_null));
        } else if (mAccountMap == null) {
            DialogUtil.showToast(this, getString(R.string.relevance_customer_not_null));
        } else {
            // Despite the variable's name, this reads the follow-type row, and the row must not be
            // empty.
            String eventSchedule = mFollowTypeView.getFormContent();
            if (!TextUtils.isEmpty(eventSchedule)) {
                String beginTime = mBeginTime;
                String endTime = mEndTime;
                // "0" is a planned follow-up, so showTime is sent as the begin time; "1" is a
                // finished one, so it is sent as the end time. The other time keeps the record's.
                if (mFinished.equals("0")) {
                    beginTime = showTime;
                    // The reminder check applies only to planned follow-ups with a non-zero key.
                    // Example: a plan at 10:00 with key "30" gives a reminder at 9:30. If it is
                    // now 9:45, the toast shows and the save stops.
                    if (mRemindData != null && !TextUtils.isEmpty(mRemindData.getKey()) && !"0".equals(mRemindData.getKey())) {
                        long currentTime = TimeUtil.parseTime(TimeUtil.mCurrentTime()).getTime();
                        // showTime has no seconds, so ":00" is appended to fit the full format
                        // TimeUtil.parseTime reads.
                        long planTime = TimeUtil.parseTime(beginTime + ":00").getTime();
                        long reminderTime = planTime - Integer.valueOf(mRemindData.getKey()) * 60 * 1000;
                        if (reminderTime < currentTime) {
                            DialogUtil.showToast(this, getString(R.string.event_warn_time));
                            return;
                        }
                    }
                } else if (mFinished.equals("1")) {
                    endTime = showTime;
                }
                // Reached with one of the two times replaced by showTime. A mFinished value other
                // than "0" or "1" sends both record times unchanged.
                buildDataToEdit(content, beginTime, endTime);
            } else {
                DialogUtil.showToast(this, getString(R.string.follow_schedule_not_null));
            }
        }
    }

    private void buildDataToEdit(String content, String beginTime, String endTime) {
        // Every value goes in as a string. isPrivate is fixed to "0" and the times are converted
        // by DateHelper.datetimeToLong.
        HashMap<String, String> entityMap = new HashMap<>();
        entityMap.put("activityId", mActivityId);
        entityMap.put("isPrivate", "0");
        entityMap.put("accountId", mAccountId);
        entityMap.put("contactId", mContactId);
        entityMap.put("relateId", mRelateRecordId);
        entityMap.put("tags", tagContent);
        entityMap.put("relateRecordContent", mRelateRecordContent);
        entityMap.put("systemTypeCode", String.valueOf(mSystemTypeCode));
        entityMap.put("content", content);
        entityMap.put("finished", mFinished);
        // One of begin and end is showTime per the finished flag, the other the record's.
        entityMap.put("beginTime", DateHelper.datetimeToLong(beginTime));
        entityMap.put("endTime", DateHelper.datetimeToLong(endTime));
        entityMap.put("reminderMinutes", mReminderMinutes);
        // Each buffer holds its file URLs, each followed by the separator, built up by the display
        // methods and the base class.
        entityMap.put("voiceFileUrl", voiceBuffer.toString());
        entityMap.put("attachmentFileUrl", attachBuffer.toString());
        entityMap.put("photoFileUrl", photoBuffer.toString());
        // The static location fields may be null when no location was set or the close button
        // cleared them.
        entityMap.put("locationData", locationData);
        entityMap.put("location", locationValue);
        // The sharing ids collected in buildParams go with the map. The outcome comes back through
        // displayUpdateSuccess or displayTips.
        mFollowPresenter.editFollow(entityMap, mSystemTypeCode, mEventScheduleValue, userIdsList, bizUnitIdsList, shareAllUser);
    }

    /**
     * Starts the location client only after fine-location permission is granted. Fixes are
     * delivered to locationListener.
     */
    private void locationInit() {
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        PermissionUtil.checkOrRequestPermission(this, permissions, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                //定位初始化
                if (mLocClient != null) {
                    mLocClient.stop();
                }
                mLocClient = new LocationClient(getApplicationContext());
                mLocClient.registerLocationListener(locationListener);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                // GPS is enabled, coordinates are in bd09ll, full address info is requested, and
                // fixes repeat every 500 ms until the client is stopped.
                option.setCoorType("bd09ll");
                option.setAddrType("all");
                option.setScanSpan(500);
                mLocClient.setLocOption(option);
                mLocClient.start();
                // requestLocation asks for a fix right away instead of waiting for the first scan
                // interval.
                mLocClient.requestLocation();
            }
        });
    }

    private void initTitleView() {
        // The title is the edit text plus the type name for codes 1, 2, 7, 8 and 9. Other codes
        // keep whatever title is already shown.
        if (mSystemTypeCode == 1) {
            mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event) + getString(R.string.phone));
        } else if (mSystemTypeCode == 2) {
            mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event) + getString(R.string.visit));
        } else if (mSystemTypeCode == 7) {
            mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event) + getString(R.string.other));
        } else if (mSystemTypeCode == 8) {
            mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event) + getString(R.string.online));
        } else if (mSystemTypeCode == 9) {
            mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event) + getString(R.string.email));
        }
    }

    @Override
    protected EditText getConEditText() {
        // No content field is handed to the base class here. The toolbar gets mFollowContentView
        // directly in bindChildData.
        return null;
    }

    @Override
    protected NumberProgressBar getProgressBar() {
        // These getters hand the base class the progress bar, the toolbar and the containers it
        // fills with photos, attachments and voice clips.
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
    public void displayTips(String tips) {
        DialogUtil.showToast(this, tips);
    }

    @Override
    public void displayTopTitle(String title) {
        mTopView.showCenterWithoutImage(title);
    }

    @Override
    public void displayPhotoView(String photoPath) {
        // An empty path changes nothing, and the photo section stays hidden.
        if (!TextUtils.isEmpty(photoPath)) {
            mPhotoShowLay.setVisibility(View.VISIBLE);
            String[] photoUrls = photoPath.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            for (String photoUrl : photoUrls) {
                // URLs already in photoList are skipped, so a repeated call adds no duplicate
                // thumbnails or buffer entries.
                if (!photoList.contains(photoUrl)) {
                    photoBuffer.append(photoUrl + RegexUtils.MULTI_FILES_SEPARATOR);
                    photoList.add(photoUrl);
                    addPhotoToContainer(mPhotoContainerLay, photoUrl, "fileUri");
                }
            }
        }
    }

    @Override
    public void displayFileView(String attachPath, String attachFileSize) {
        if (!TextUtils.isEmpty(attachPath) && !TextUtils.isEmpty(attachFileSize)) {
            mAttachShowLay.setVisibility(View.VISIBLE);
            // Names and sizes are paired by index, so the sizes string must split into at least as
            // many parts as the names. Unlike photos, these entries are not checked for
            // duplicates.
            String[] attachNames = attachPath.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            String[] attachSizes = attachFileSize.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            for (int i = 0; i < attachNames.length; i++) {
                attachBuffer.append(attachNames[i] + RegexUtils.MULTI_FILES_SEPARATOR);
                addAttachToContainer(mAttachContainerLay, attachNames[i], attachSizes[i], "attachPathUrl");
            }
        }
    }

    @Override
    public void displayVoiceView(String voicePath, String voiceDurations) {
        if (!TextUtils.isEmpty(voicePath) && !TextUtils.isEmpty(voiceDurations)) {
            mVoiceShowLay.setVisibility(View.VISIBLE);
            // Paths and durations are paired by index in the same way as attachments.
            String[] voicePaths = voicePath.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            String[] voiceDuran = voiceDurations.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
            for (int i = 0; i < voicePaths.length; i++) {
                voiceBuffer.append(voicePaths[i] + RegexUtils.MULTI_FILES_SEPARATOR);
                addVoiceToContainer(mVoiceContainerLay, voicePaths[i], voiceDuran[i], "voicePathUrl");
            }
        }
    }

    @Override
    public void displayBusiness(String relateId, String relateRecordContent) {
        // An empty id keeps the current relation, which is "" for a record with none.
        if (!TextUtils.isEmpty(relateId)) {
            mRelateRecordContent = relateRecordContent;
            mRelateRecordId = relateId;
        }
    }

    @Override
    public void displayRemind(String reminderMinutes) {
        // On home-pager launches the reminder row is always hidden, whatever the record holds.
        if (!mIsFromHomePager) {
            // An empty string, null or "-1" means no reminder: the row is hidden and shows the
            // no-reminder text.
            if (!"".equals(reminderMinutes) && reminderMinutes != null && !"-1".equals(reminderMinutes)) {
                mFollowRemindView.setVisibility(View.VISIBLE);
                mRemindData = new RemindData();
                mRemindData.setKey(reminderMinutes);
                mReminderMinutes = reminderMinutes;
                int reminderMinutesTime = Integer.parseInt(reminderMinutes);
                // Labels by size. 30 gives "30 minutes", 120 gives 120 / 60 = 2 hours, and 2880
                // gives 2880 / 24 / 60 = 2 days. Negative values other than -1 match no branch, so
                // the row becomes visible with its label unchanged.
                if (reminderMinutesTime < 60 && reminderMinutesTime > 0) {
                    mRemindData.setValue(getString(R.string.event_activity_time_before) + reminderMinutesTime + getString(R.string.event_activity_time_mini_warn));
                    mFollowRemindView.setFormContent(getString(R.string.event_activity_time_before) + reminderMinutesTime + getString(R.string.event_activity_time_mini_warn));
                } else if (reminderMinutesTime >= 60 && reminderMinutesTime <= 360) {
                    mRemindData.setValue(getString(R.string.event_activity_time_before) + reminderMinutesTime / 60 + getString(R.string.event_activity_time_hour_warn));
                    mFollowRemindView.setFormContent(getString(R.string.event_activity_time_before) + reminderMinutesTime / 60 + getString(R.string.event_activity_time_hour_warn));
                } else if (reminderMinutesTime > 360) {
                    mRemindData.setValue(getString(R.string.event_activity_time_before) + reminderMinutesTime / 24 / 60 + getString(R.string.event_activity_time_day_warn));
                    mFollowRemindView.setFormContent(getString(R.string.event_activity_time_before) + reminderMinutesTime / 24 / 60 + getString(R.string.event_activity_time_day_warn));
                } else if (reminderMinutesTime == 0) {
                    mRemindData.setValue(getString(R.string.event_activity_not_on_time));
                    mFollowRemindView.setFormContent(getString(R.string.event_activity_on_time_warn));
                }
            } else {
                mFollowRemindView.setFormContent(getString(R.string.event_activity_not_warn));
                mFollowRemindView.setVisibility(View.GONE);
            }
        } else {
            mFollowRemindView.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayDefaultTime(String beginTimeContent, String endTimeContent) {
        // Both record times are kept, so a save sends the one it does not replace unchanged.
        mBeginTime = beginTimeContent;
        mEndTime = endTimeContent;
        if (!mIsFromHomePager) {
            if (mFinished.equals("1")) {
                // The test is true for any mFromPage other than "EventListView", including null
                // and "". For those, showTime is the record's end time. An empty end time leaves
                // showTime as it was.
                if ("".equals(mFromPage) || mFromPage == null || !"EventListView".equals(mFromPage)) {
                    if (endTimeContent != null && !endTimeContent.equals("")) {
                        showTime = endTimeContent;
                    }
                } else {
                    showTime = currentTime;
                }
            } else if (mFinished.equals("0")) {
                // Same test for a planned follow-up, using the begin time instead.
                if ("".equals(mFromPage) || mFromPage == null || !"EventListView".equals(mFromPage)) {
                    if (beginTimeContent != null && !beginTimeContent.equals("")) {
                        showTime = beginTimeContent;
                    }
                } else {
                    showTime = currentTime;
                }
            }
        } else {
            // Home-pager launches edit the follow-up as finished at the current time.
            showTime = currentTime;
            mFinished = "1";
        }
    }

    @Override
    public void displayContent(String eventContent) {
        if (!TextUtils.isEmpty(eventContent)) {
            // Emoji codes in the stored text are turned back into images.
            mFollowContentView.setText(SmileUtils.getStrEmojiSpannable(eventContent));
        }
    }

    @Override
    public void displayAccount(String accountName, String accountId) {
        // An empty name leaves the customer unset, and save will then ask for one.
        if (!TextUtils.isEmpty(accountName)) {
            mAccountId = accountId;
            mAccountMap = new HashMap<>();
            mAccountMap.put("accountId", mAccountId);
            mAccountMap.put("accountName", accountName);
            mFollowCustomerView.setFormContent(accountName);
            // When the launch named a customer, the arrow is hidden and enableClick(true) is set.
            // Otherwise enableClick(false) is set and the arrow shows.
            if (!TextUtils.isEmpty(mAccountName)) {
                mFollowCustomerView.setRightArrow(false);
                mFollowCustomerView.enableClick(true);
            } else {
                mFollowCustomerView.enableClick(false);
                mFollowCustomerView.setRightArrow(true);
            }
        }
    }

    @Override
    public void displayContact(String contactName, String contactId) {
        if (!TextUtils.isEmpty(contactName)) {
            mContactId = contactId;
            mContactMap = new HashMap<>();
            mContactMap.put("contactId", mContactId);
            mContactMap.put("contactName", contactName);
            mFollowContactView.setFormContent(contactName);
            // Same rule as the customer row, using the launch's contact name.
            if (!TextUtils.isEmpty(mContactName)) {
                mFollowContactView.setRightArrow(false);
                mFollowContactView.enableClick(true);
            } else {
                mFollowContactView.enableClick(false);
                mFollowContactView.setRightArrow(true);
            }
        }
    }

    @Override
    public void displayLocation(String location, String locationDataValue) {
        // The address layout shows only for a non-empty location. The coordinates are kept on
        // their own.
        if (!TextUtils.isEmpty(location)) {
            locationValue = location;
            mAddressLayout.setVisibility(View.VISIBLE);
            mAddressView.setText(location);
            mCloseView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(locationDataValue)) {
            locationData = locationDataValue;
        }
    }

    @Override
    public void displayLabel(String tags) {
        if (!TextUtils.isEmpty(tags)) {
            // tagContent is what save sends as tags.
            tagContent = tags;
            mFollowLabelView.setFormContent(tags);
            mFollowLabelView.setVisibility(View.VISIBLE);
        } else {
            mFollowLabelView.setVisibility(View.GONE);
        }
    }

    @Override
    public void buildParams(Map<String, String> sharingMap) {
        //处理企业用户

        if (null != sharingMap) {
            for (String key : sharingMap.keySet()) {
                // Keys starting with "027-" are users and keys starting with "030-" are business
                // units. Keys with any other prefix are ignored.
                if (key.startsWith("027-")) {//企业用户
                    userIdsList.add(key);
                    displayNameList.add(sharingMap.get(key));
                }
                if (key.startsWith("030-")) {
                    if (null != bizUnitIdsList) {
                        bizUnitIdsList.add(key);
                    }
                    // The unit name is added even when bizUnitIdsList is null.
                    bizUnitNameList.add(sharingMap.get(key));
                }
            }
        }
    }

    @Override
    public void displayEventStatus(String finishedContent, String beginTimeContent, String endTimeContent) {
        // This fills the schedule row so it matches the showTime that displayDefaultTime picked.
        // An empty status changes nothing.
        if (!mIsFromHomePager) {
            if (!TextUtils.isEmpty(finishedContent)) {
                if ("".equals(mFromPage) || mFromPage == null || !"EventListView".equals(mFromPage)) {
                    // A planned follow-up shows its begin time with the reminder row. A finished
                    // one shows its end time without it.
                    if (finishedContent.equals("0")) {
                        mFollowRemindView.setVisibility(View.VISIBLE);
                        mFollowScheduleView.setFormContent(beginTimeContent);
                    } else if (finishedContent.equals("1")) {
                        mFollowRemindView.setVisibility(View.GONE);
                        mFollowScheduleView.setFormContent(endTimeContent);
                    }
                } else {
                    // Opened from the event list: current time, and no reminder row.
                    mFollowScheduleView.setFormContent(currentTime);
                    mFollowRemindView.setVisibility(View.GONE);
                }
            }
        } else {
            mFollowScheduleView.setFormContent(currentTime);
        }

    }

    @Override
    public void displayFollowType(String[] eventSchedules, final List<PickListEntry> scheduleListEntity) {
        // The dialog index selects the matching entry, so eventSchedules and scheduleListEntity
        // must be in the same order.
        AlertDialogBuilder.showAlterDialog(this, getString(R.string.select_schedule), eventSchedules, new AlertDialogBuilder.OnAlertDialogItemClickListener() {
            @Override
            public void onItemClick(DialogInterface dialog, int which, CharSequence itemResult) {
                mFollowTypeView.setFormContent(itemResult.toString());
                mEventScheduleValue = scheduleListEntity.get(which).getValue();
            }
        });
    }

    @Override
    public void jumpBusinessPage(String result) {
        // The reply comes back in onActivityResult under the relate-record request and result
        // codes.
        Intent intent = new Intent(this, RelateRecordSearchActivity.class);
        intent.putExtra("relateRecordList", result);
        startActivityForResult(intent, RequestResultCodes.EVENT_RELATE_RECORD_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    public void displayProgress() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void cancelProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void displayUpdateSuccess() {
        // Relies on onServiceConnected having already set reminderService.
        reminderService.resetReminder();
        // 1011: the code the screens that open this one reload on
        setResult(RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE);
        // Leaves after setting the result, so the caller receives it together with the close.
        goBackToFrontActivity();
    }

    @Override
    public void displayCite(String relatedActivityId, String relaContent, String relaCreate, String relaTime, String relaAvatar) {
        // The cited-record block shows only when a related id is present. Otherwise it stays as
        // the layout left it.
        if (relatedActivityId != null && !relatedActivityId.equals("")) {
            mRelativeLayout.setVisibility(View.VISIBLE);
            mContentView.setText(relaContent);
            mCreateByView.setText(relaCreate);
            setTimeShowStyle(relaTime, mCreateOnView);
            showAvatarImg(relaAvatar, mHeadView);
        }
    }

    @Override
    public void displayType(int trackProgress, String[] eventSchedules, List<PickListEntry> scheduleListEntity) {
        // The first entry whose value equals the record's progress wins. With no match, the row
        // and mEventScheduleValue are left unchanged.
        for (PickListEntry pickListEntry : scheduleListEntity) {
            if (pickListEntry.getValue() == trackProgress) {
                mFollowTypeView.setFormContent(pickListEntry.getLabel());
                mEventScheduleValue = trackProgress;
                break;
            }
        }
    }

    @OnClick({R.id.follow_type, R.id.follow_schedule, R.id.follow_remind, R.id.follow_link_customer, R.id.follow_link_contact, R.id.event_activity_position_lay, R.id.event_activity_position_close})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.follow_type:
                mFollowPresenter.chooseFollowType();
                break;
            case R.id.event_activity_position_lay:
                // Shows the address row and starts locating. Clearing requestLocation keeps the
                // toolbar action from starting it a second time.
                mAddressLayout.setVisibility(View.VISIBLE);
                mCloseView.setVisibility(View.VISIBLE);
                locationInit();
                requestLocation = false;
                break;
            case R.id.event_activity_position_close:
                // 删除地址,恢复默认数据
                mAddressView.setText(R.string.insert_position);
                if (mLocClient != null) {
                    mLocClient.stop();
                }
                locationData = null;
                locationValue = null;
                requestLocation = true;
                break;
            case R.id.follow_schedule:
                chooseSchedule();
                break;
            case R.id.follow_remind:
                // The keyboard is hidden first so it does not cover the reminder screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The remind screen gets the planned time and the current choice. A reply with
                // request code 2001 carries remind_data.
                OaRemindActivity.showOaRemind(this, showTime, mRemindData);
                break;
            case R.id.follow_link_customer:
                // Mode 0 picks a customer. The reply, under request code 2000, has from = 0.
                SelectAccountContactActivity.showSelectAccountContact(this, 0);
                break;
            case R.id.follow_link_contact:
                // Mode 1 picks a contact of the chosen customer, so a customer must be set first.
                if (mAccountMap != null) {
                    SelectAccountContactActivity.showSelectAccountContact(this, 1, mAccountMap.get("accountId"));
                } else {
                    DialogUtil.showToast(this, "请先选择客户");
                }
                break;
        }
    }

    private void chooseSchedule() {
        // Applies the picked time to the schedule row and to showTime.
        TimeShowDialogUtil.createTimeDialogAndListenOnClick(OaEditFollowActivity.this, true, new TimeShowDialogUtil.OnTimeDialogOKListener() {
            @Override
            public void onOKClick(String time) {
                mFollowScheduleView.setFormContent(time);
                long currentTime = TimeUtil.parseTime(TimeUtil.mCurrentTime()).getTime();
                long setTime = TimeUtil.parseWarnTime(time).getTime();
                showTime = time;
                // A time after now makes the follow-up planned and shows the reminder row. Now or
                // earlier makes it finished. Example: at 10:00, picking 11:00 gives "0" and
                // picking 9:00 gives "1".
                if (setTime > currentTime) {
                    mFinished = "0";
                    mFollowRemindView.setVisibility(View.VISIBLE);
                } else {
                    mFinished = "1";
                    mFollowRemindView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 处理页面的回调方法
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to OaCreateActivity first, before the branches below.
        super.onActivityResult(requestCode, resultCode, data);
        // 选择客户或联系人
        if (2000 == requestCode && null != data) {
            Bundle bundle = data.getExtras();
            int from = bundle.getInt("from");
            // from = 0 replaces the customer and from = 1 replaces the contact. Each sets the map,
            // the id and the row text.
            if (from == 0) {
                mAccountMap = (Map<String, String>) bundle.getSerializable("account_data");
                mAccountId = mAccountMap.get("accountId");
                mFollowCustomerView.setFormContent(mAccountMap.get("accountName"));
            } else if (from == 1) {
                mContactMap = (Map<String, String>) bundle.getSerializable("contact_data");
                mContactId = mContactMap.get("contactId");
                mFollowContactView.setFormContent(mContactMap.get("contactName"));
            }
        } else if (requestCode == RequestResultCodes.EVENT_RELATE_RECORD_REQUEST_CODE
                && resultCode == RequestResultCodes.EVENT_RELATE_RECORD_RESULT_CODE) {
            String relateRecordInfo;
            String relateRecordEntityLabel;
            relateRecordInfo = data.getStringExtra("relateRecordContent");
            relateRecordEntityLabel = data.getStringExtra("relateRecordEntityLabel");
            // Stored as the label, ":::" and the content. For example, label A with content B
            // gives "A:::B".
            mRelateRecordContent = relateRecordEntityLabel + ":::" + relateRecordInfo;
            mRelateRecordId = data.getStringExtra("relateRecordId");
        } else if (2001 == requestCode && null != data) {
            // The remind screen's choice replaces the record's reminder.
            mRemindData = (RemindData) data.getExtras().getSerializable("remind_data");
            // The key becomes the minutes sent on save, and the value becomes the row text.
            mReminderMinutes = mRemindData.getKey();
            mFollowRemindView.setFormContent(mRemindData.getValue());
        }
    }

    /**
     * Static, so it writes the static address views and location fields without an instance.
     */
    public static void setLocationParams(String location, String Longitude, String Latitude) {
        if (location != null && !location.equals("")) {
            mAddressView.setText(location);
            mCloseView.setVisibility(View.VISIBLE);
        }

        // Values already present are kept. A location loaded from the record or an earlier fix is
        // not replaced until the close button clears it.
        if (TextUtils.isEmpty(locationValue)) {
            locationValue = location;
        }
        if (TextUtils.isEmpty(locationData)) {
            // Coordinates are stored as "longitude,latitude". For example, 120.1 and 30.2 give
            // "120.1,30.2".
            locationData = Longitude + "," + Latitude;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running location client so that it does not keep scanning after the screen is
        // gone.
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    @Override
    protected void addTagsSelected() {
        super.addTagsSelected();
        Intent tagIntent = new Intent(this, SelectTagActivity.class);
        // The picker gets the entity name and the current label text, so the existing tags start
        // out selected.
        tagIntent.putExtra("entityName", "Activity");
        tagIntent.putExtra("tags", mFollowLabelView.getFormContent().toString());
        startActivityForResult(tagIntent, RequestResultCodes.TAGS_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    protected void onSelectTagCallBack(String selectedTags) {
        super.onSelectTagCallBack(selectedTags);
        // Empty tags hide the label row. Otherwise the row shows them.
        if (TextUtils.isEmpty(selectedTags)) {
            mFollowLabelView.setVisibility(View.GONE);
        } else {
            mFollowLabelView.setFormContent(selectedTags);
            mFollowLabelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addLocationAddress() {
        super.addLocationAddress();
        // Starts locating only if the address layout tap or an earlier toolbar tap has not already
        // done so since the last close.
        if (requestLocation) {
            mAddressLayout.setVisibility(View.VISIBLE);
            mCloseView.setVisibility(View.VISIBLE);
            locationInit();
        }
    }

    /**
     * Only the connect callback does anything: it stores the service that displayUpdateSuccess
     * resets.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //绑定成功
            reminderService = ((ReminderService.ReminderBinder)service).getService();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean result;
        // Consumes the key, so the system back handling does not close the screen without the
        // confirm dialog.
        if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {// back key behaves like the top-left cancel button
            mTopView.getLeftLayout().performClick();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, msg);
        }
        return result;
    }

}
