/*
 * Loads one existing record (activity, task or feed) from the server by id, fills an edit form
 * with it, lets the user change it, and posts it back. onCreate binds ReminderService and finds
 * the views. It then requests the schedule pick list, reads the intent extras, clears the static
 * location and starts the record query, so activityId and fromEntityName must be set before
 * initEventData runs. The form's state is held in a few shared fields: finishStatus, switchFlag,
 * showTime, reminderMinutes and the static location pair. Status toggles, time and reminder
 * pickers and result callbacks all change these fields. Saving goes from the top-right button
 * through saveEdit to editCallRecordsInfo. On success the reminders are reset and a result is
 * returned to the caller.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.WorkBaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.ManageQuickWordActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SelectContactOrAccountActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SelectTagActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.common.SktCrmSelectColleagueActivity;
import cn.talvotor.shell.unicomcenter.activity.pushchat.ReminderService;
import cn.talvotor.shell.unicomcenter.adapter.CommonViewDataInjector;
import cn.talvotor.shell.unicomcenter.layout.components.MaskFloatMenuBuilder;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;
import cn.talvotor.shell.unicomcenter.model.crm.account.ContactBean;
import cn.talvotor.shell.unicomcenter.model.crm.account.RelateRecordEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.location.baidu.BMapLocationListener;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;
import cn.talvotor.shell.unicomcenter.widget.WorkToolbar;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.util.CacheManager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 编辑事件
 */
public class EventEditActivity extends WorkBaseActivity {
    /**
     * Default entity queried by initEventData. setInitValue swaps it for "Task" when
     * systemTypeCode is 4 and for "Feed" when it is 6.
     */
    private static final String ENTITYNAME = "Activity";
    /**
     * Sent as fieldNames, joined with "@@@". initEventData reads each name back from the first
     * data row. It also reads keys with "-value" or "-label" suffixes and a few other keys that
     * are not in this list.
     */
    private static final String ATIVITY_FIELDNAME = "contactId@@@accountId@@@content@@@createdBy@@@principalId"
            + "@@@reminderMinutes@@@finished@@@location@@@voiceFileUrl@@@tags@@@photoFileUrl@@@attachmentFileUrl"
            + "@@@endTime@@@beginTime@@@locationData@@@relatedActivityId.content@@@relatedActivityId.createdBy"
            + "@@@isPrivate@@@relatedActivityId@@@relatedActivityId.createdOn@@@relateId@@@relateRecordContent"
            + "@@@systemTypeCode";

    /**
     * Obtained once, when the class loads, from the shared CacheManager.
     */
    public static final ImageCache IMAGE_CACHE = CacheManager.getImageCache();

    private CustomTopView mTopView;
    // 编辑某一事件的请求流程
    private String editRelatedRequestURl = "mobileApp/updateActivityAndShare";
    private String fromEntityName = ENTITYNAME;
    private RelativeLayout eventRelativeLay;
    private LinearLayout photoShowLay, attachShowLay, voiceShowLay;
    private LinearLayout photoContainerLay, attachContainerLay, voiceContainerLay;
    /**
     * Static so that the static setLocationParams can reach it without an instance. It holds the
     * view of the most recently created instance, because initParams reassigns it.
     */
    private static RelativeLayout positionLay;
    private RelativeLayout principalLay;
    private GoogleIconTextView positionCloseImg, accountContactCloseImg, principalCloseImg, principalNoCloseImg,
            accountContactNoCloseImg, tagCloseImg, relateRecordCloseImg, relateRecordNoCloseImg, signImg, statusImg,
            userImg, warnImg;
    private RelativeLayout editTextLay, accountContactLay;
    private TextView tagTvContent;
    private LinearLayout tagsLayout, eventScheduleLay;
    private TextView warnTimeTV;
    private TextView relateRecordContentTV;
    private RelativeLayout relateRecordLayout;
    /**
     * Static for the same reason as positionLay, and also reassigned by each initParams call.
     */
    private static TextView principalContentTV;
    private static TextView positionContentTV;
    private TextView customContent;
    private RelativeLayout editLay;
    private TextView quickWordBtn;
    private TextView relaContentTV;
    private TextView relaCreateTV;
    private TextView scheduleTV;
    private View tagSplit, eventScheduleSplit;
    private ProgressBar progressBar;
    private RelativeLayout accomplishTimeLayout;
    private TextView relativeTimeTV;
    private ImageView relaAvatarImg;
    private TextView warnTimeContent, statusTV;
    private Button currenTimeTV;
    private EditText eventContentEt;
    private WorkToolbar toolbar;
    /**
     * Null until onServiceConnected runs. The save success callback dereferences it, so it relies
     * on the binding from onCreate having completed by then.
     */
    private ReminderService reminderService;
    // 页面来源：加活动页面,活动详情页面;分类来源：自己的活动，客户的活动，跟进的活动etc
    private String activityId, finishStatus, fromPage;
    private String accountId, accountName;
    private int systemTypeCode;
    private String contactId, contactName, phoneNumber;
    private String eventContent, beginTimeContent, endTimeContent, finishedContent;
    private String principalId;

    private String shareAllUser = "";
    /**
     * True while the form shows the finished state. setEventStatus and setEventChangeStatus set
     * it, and each toggle flips it.
     */
    private boolean switchFlag = false;

    /**
     * 事件办理状态处理（warnTime手动选择警报时间，showTime旧数据值，reminderMinutes——按钮选择警报时间）
     */
    private String showTime;
    /**
     * Captured once in setInitValue and never refreshed. Switching to finished stamps this value,
     * not the clock at save time.
     */
    private String currentTime;
    private String warnTime;
    /**
     * reminderMinutes holds a whole number of minutes as a string, and null means no reminder.
     * relateRecordInfo has the form "label:::content".
     */
    private String relateRecordId, relateRecordInfo, reminderMinutes;

    /**
     * Static for the same reason as positionLay. Each new instance clears both before its record
     * loads, and a successful save clears them too, so a location never carries over to the next
     * edit.
     */
    private static String locationValue, locationData;
    /**
     * Recreated on each location request. onDestroy stops it.
     */
    private LocationClient mLocClient;
    private String beginTime, endTime;
    private List<PickListEntry> scheduleListEntity;
    /**
     * Labels parallel to scheduleListEntity, so an index picked in the dialog selects the matching
     * entry.
     */
    private String[] eventSchedules;

    /**
     * Defaults to the first pick-list entry's value once the schedule loads. editCallRecordsInfo
     * sends it as progressValue.
     */
    private int eventScheduleValue;
    private DynamicListViewJsonEntity dlvjEntity;
    /**
     * When true, initEventData ends by forcing the form into the finished state.
     */
    private boolean isFromHomePager;

    BMapLocationListener locationListener = new BMapLocationListener("eventEditActivity");

    /**
     * The call order below matters. initParams must run first because setInitValue uses mTopView,
     * positionLay and other views. setInitValue must run before initEventData, which needs
     * activityId and fromEntityName. The two network calls complete asynchronously, in either
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_activity);
        Intent intent = new Intent(this, ReminderService.class);
        // BIND_AUTO_CREATE starts the service if needed. reminderService is assigned later in
        // conn, and onDestroy unbinds.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        initParams();
        getEventListSchedule();
        setInitValue();
        // The earlier record's location must not stay for this one, which may have none.
        locationValue = null;
        // The static pair is cleared after setInitValue and before the query whose result may
        // refill it.
        locationData = null;
        initEventData();
        setListener();
    }

    /**
     * Queries a single row and pushes every field into views and fields. It also decides showTime
     * from finishStatus and fromPage, then sets the status controls. Nothing happens until the
     * response arrives, so reading the form before then sees only intent values.
     */
    private void initEventData() {
        HashMap<String, String> params = new HashMap<>();
        // firstResult 0 with maxResults 1 asks for just the newest row matching the id.
        params.put("firstResult", "0");
        params.put("maxResults", "1");
        params.put("entityName", fromEntityName);
        params.put("fieldNames", ATIVITY_FIELDNAME);
        // quoteLiteral doubles single quotes, so an id of a'b is written as a''b inside the quoted
        // literal.
        params.put("criteria", String.format(" (activityId='%s') order by createdOn desc ", quoteLiteral(activityId)));
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            // Every read below uses row 0, so the response must hold at least one row.
            @Override
            public void onSuccess(String result) {
                // On an error node only a toast appears, and the form keeps its intent values.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    Toast.makeText(EventEditActivity.this,
                            EventEditActivity.this.getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    dlvjEntity = JsonHelper.jsonToEntity(result);
                    // Passes the parsed entity, the "event_phone_" prefix and the form root to
                    // CommonViewDataInjector, before the explicit assignments below.
                    CommonViewDataInjector.injectViewData(dlvjEntity, "event_phone_", editLay);
                    String voicePath = dlvjEntity.getData().get(0).get("voiceFileUrl");
                    String photoPath = dlvjEntity.getData().get(0).get("photoFileUrl");
                    String attachPath = dlvjEntity.getData().get(0).get("attachmentFileUrl");
                    String reminderMinutes = dlvjEntity.getData().get(0).get("reminderMinutes");
                    String principal = dlvjEntity.getData().get(0).get("principalId");
                    String principalIdValue = dlvjEntity.getData().get(0).get("principalId-value");
                    String location = dlvjEntity.getData().get(0).get("location");
                    String locationDataValue = dlvjEntity.getData().get(0).get("locationData");
                    String relatedActivityId = dlvjEntity.getData().get(0).get("relatedActivityId");
                    String relaContent = dlvjEntity.getData().get(0).get("relatedActivityId.content");
                    String relaCreate = dlvjEntity.getData().get(0).get("relatedActivityId.createdBy");
                    String relaTime = dlvjEntity.getData().get(0).get("relatedActivityId.createdOn");
                    String relaAvatar = dlvjEntity.getData().get(0).get("relatedActivityId.myAvatar");
                    String tags = dlvjEntity.getData().get(0).get("tags");
                    String relateId = dlvjEntity.getData().get(0).get("relateId-value");
                    String relateRecordContent = dlvjEntity.getData().get(0).get("relateRecordContent");
                    eventContent = dlvjEntity.getData().get(0).get("content");
                    endTimeContent = dlvjEntity.getData().get(0).get("endTime");
                    beginTimeContent = dlvjEntity.getData().get(0).get("beginTime");
                    finishedContent = dlvjEntity.getData().get(0).get("finished");
                    accountName = dlvjEntity.getData().get(0).get("accountId");
                    contactName = dlvjEntity.getData().get(0).get("contactId");
                    contactId = dlvjEntity.getData().get(0).get("contactId-value");
                    accountId = dlvjEntity.getData().get(0).get("accountId-value");
                    String attachFileSize = dlvjEntity.getData().get(0).get("attachmentFileSizes");
                    String voiceDurations = dlvjEntity.getData().get(0).get("voiceDurations");
                    String isPrivate = dlvjEntity.getData().get(0).get("isPrivate");
                    // Overrides the intent value with the server's. parseInt throws if the key is
                    // missing or not numeric.
                    systemTypeCode = Integer.parseInt(dlvjEntity.getData().get(0).get("systemTypeCode"));
                    String systemTypeCodeLabel = dlvjEntity.getData().get(0).get("systemTypeCode-label");
                    // Replaces the title set in setInitValue with the server-supplied type label.
                    mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event) + systemTypeCodeLabel);
                    String sharingAt = dlvjEntity.getData().get(0).get("sharingAt");
                    String sharingAtId = dlvjEntity.getData().get(0).get("sharingAtId");
                    // The sharing JSON is a map from id to name. Keys starting with "027-" fill
                    // the user id and name lists, keys starting with "030-" fill the business-unit
                    // lists, and any other key is ignored. For example, "027-x" is added to
                    // userIdsList and its value to displayNameList.
                    Map<String, String> sharingMap = JsonHelper.jsonToMap(sharingAtId);
                    if (sharingMap != null) {
                        for (Iterator<String> it = sharingMap.keySet().iterator(); it.hasNext(); ) {
                            String s = it.next();
                            if (s.startsWith("027-")) {
                                userIdsList.add(s);
                                displayNameList.add(sharingMap.get(s));
                            }
                            if (s.startsWith("030-")) {
                                // bizUnitIdsList is not created in initParams, so the id is added
                                // only if it already exists. The name list is not null-checked.
                                if (bizUnitIdsList != null) {
                                    bizUnitIdsList.add(s);
                                }
                                bizUnitNameList.add(sharingMap.get(s));
                            }
                        }
                    }
                    // The related-activity card shows only when a related id is present.
                    if (relatedActivityId != null && !relatedActivityId.equals("")) {
                        eventRelativeLay.setVisibility(View.VISIBLE);
                        relaContentTV.setText(relaContent);
                        relaCreateTV.setText(relaCreate);
                        setTimeShowStyle(relaTime, relativeTimeTV);
                        showAvatarImg(relaAvatar, relaAvatarImg);
                    }

                    if (photoPath != null && !"".equals(photoPath)) {
                        photoShowLay.setVisibility(View.VISIBLE);
                        // The stored value is split on the escaped separator. Each new URL is
                        // re-appended with a trailing separator to photoBuffer, which is saved
                        // later. A URL already in photoList is skipped, so duplicates do not
                        // appear twice.
                        String[] photoUrls = photoPath.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                        for (String photoUrl : photoUrls) {
                            if (!photoList.contains(photoUrl)) {
                                photoBuffer.append(photoUrl + RegexUtils.MULTI_FILES_SEPARATOR);
                                photoList.add(photoUrl);
                                addPhotoToContainer(photoContainerLay, photoUrl, "fileUri");
                            }
                        }
                    }
                    // Attachments load only when both names and sizes are present. They are paired
                    // by index, so the sizes list must have at least as many entries as the names
                    // list.
                    if (attachPath != null && !"".equals(attachPath) && attachFileSize != null && !"".equals(attachFileSize)) {
                        attachShowLay.setVisibility(View.VISIBLE);
                        String[] attachNames = attachPath.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                        String[] attachSizes = attachFileSize.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                        for (int i = 0; i < attachNames.length; i++) {
                            attachBuffer.append(attachNames[i] + RegexUtils.MULTI_FILES_SEPARATOR);
                            addAttachToContainer(attachContainerLay, attachNames[i], attachSizes[i], "attachPathUrl");
                        }

                    }

                    // Voices pair paths with durations by index, with the same length rule as
                    // attachments.
                    if (voicePath != null && !"".equals(voicePath) && voiceDurations != null && !"".equals(voiceDurations)) {
                        voiceShowLay.setVisibility(View.VISIBLE);
                        String[] voicePaths = voicePath.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                        String[] voiceDuras = voiceDurations.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                        for (int i = 0; i < voicePaths.length; i++) {
                            voiceBuffer.append(voicePaths[i] + RegexUtils.MULTI_FILES_SEPARATOR);
                            addVoiceToContainer(voiceContainerLay, voicePaths[i], voiceDuras[i], "voicePathUrl");
                        }
                    }
                    // With no tags the row and its divider are hidden. Otherwise tagContent is
                    // set, so saving without touching tags sends them back unchanged.
                    if ("".equals(tags) || tags == null) {
                        tagsLayout.setVisibility(View.GONE);
                        tagSplit.setVisibility(View.GONE);
                    } else {
                        tagContent = tags;
                        tagTvContent.setText(tags);
                        tagsLayout.setVisibility(View.VISIBLE);
                        tagSplit.setVisibility(View.VISIBLE);
                    }

                    // relateId comes from the "-value" key. When it is present,
                    // relateRecordContent must be non-null. Its ":::" is shown as " - ", so
                    // "Account:::Foo" displays as "Account - Foo".
                    if ("".equals(relateId) || relateId == null) {
                        relateRecordCloseImg.setVisibility(View.GONE);
                        relateRecordNoCloseImg.setVisibility(View.VISIBLE);
                    } else {
                        relateRecordInfo = relateRecordContent;
                        relateRecordId = relateId;
                        relateRecordContentTV
                                .setText((relateRecordContent.replace(":::", " - ")));
                        relateRecordCloseImg.setVisibility(View.VISIBLE);
                        relateRecordNoCloseImg.setVisibility(View.GONE);
                    }
                    // Empty, null or "-1" means no reminder. The text set here on currenTimeTV may
                    // later be replaced when setEventStatus or the type-6 branch formats a time
                    // into the same button.
                    if ("".equals(reminderMinutes) || reminderMinutes == null || "-1".equals(reminderMinutes)) {
                        currenTimeTV.setText("");
                        currenTimeTV.setVisibility(View.GONE);
                    } else {
                        currenTimeTV.setVisibility(View.VISIBLE);
                        // Buckets use integer division. For example, 30 gives minutes, 90 gives 1
                        // hour, 360 gives 6 hours and 2880 gives 2 days. Zero gives the on-time
                        // text, and negatives other than -1 leave the text unset.
                        int reminderMinutesTime = Integer.parseInt(reminderMinutes);
                        if (reminderMinutesTime < 60 && reminderMinutesTime > 0) {
                            currenTimeTV.setText(getString(R.string.event_activity_time_before) + reminderMinutesTime
                                    + getString(R.string.event_activity_time_mini_warn));
                        } else if (reminderMinutesTime >= 60 && reminderMinutesTime <= 360) {
                            currenTimeTV
                                    .setText(getString(R.string.event_activity_time_before)
                                            + reminderMinutesTime
                                            / 60
                                            + getString(R.string.event_activity_time_hour_warn));
                        } else if (reminderMinutesTime > 360) {
                            currenTimeTV
                                    .setText(getString(R.string.event_activity_time_before)
                                            + reminderMinutesTime
                                            / 24 / 60
                                            + getString(R.string.event_activity_time_day_warn));
                        } else if (reminderMinutesTime == 0) {
                            currenTimeTV.setText(getString(R.string.event_activity_on_time_warn));
                        }
                    }
                    // Same bucketing as above, applied to the reminder label row.
                    if (!"".equals(reminderMinutes) && reminderMinutes != null && !"-1".equals(reminderMinutes)) {
                        warnTimeContent.setVisibility(View.VISIBLE);
                        int reminderMinutesTime = Integer.parseInt(reminderMinutes);
                        if (reminderMinutesTime < 60 && reminderMinutesTime > 0) {
                            warnTimeContent.setText(getString(R.string.event_activity_time_before) + reminderMinutesTime
                                    + getString(R.string.event_activity_time_mini_warn));
                        } else if (reminderMinutesTime >= 60 && reminderMinutesTime <= 360) {
                            warnTimeContent
                                    .setText(getString(R.string.event_activity_time_before)
                                            + reminderMinutesTime
                                            / 60
                                            + getString(R.string.event_activity_time_hour_warn));
                        } else if (reminderMinutesTime > 360) {
                            warnTimeContent
                                    .setText(getString(R.string.event_activity_time_before)
                                            + reminderMinutesTime
                                            / 24 / 60
                                            + getString(R.string.event_activity_time_day_warn));
                        } else if (reminderMinutesTime == 0) {
                            warnTimeContent.setText(getString(R.string.event_activity_on_time_warn));
                        }
                    } else {
                        warnTimeContent.setText(getString(R.string.event_activity_not_warn));
                        warnTimeContent.setVisibility(View.GONE);
                    }
                    // finishStatus comes from the intent and must be present. A call from
                    // "EventListView" always takes currentTime. Otherwise a finished record takes
                    // endTime and an unfinished one takes beginTime, and showTime stays null if
                    // that time is empty.
                    if (finishStatus.equals("1")) {
                        if (!"".equals(fromPage) && fromPage != null && "EventListView".equals(fromPage)) {
                            showTime = currentTime;
                        } else {
                            if (endTimeContent != null && !endTimeContent.equals("")) {
                                showTime = endTimeContent;
                            }
                        }
                    } else if (finishStatus.equals("0")) {
                        if (!"".equals(fromPage) && fromPage != null && "EventListView".equals(fromPage)) {
                            showTime = currentTime;
                        } else {
                            if (beginTimeContent != null && !beginTimeContent.equals("")) {
                                showTime = beginTimeContent;
                            }
                        }
                    }
                    if (!"".equals(eventContent) || eventContent != null) {
                        eventContentEt.setText(SmileUtils.getStrEmojiSpannable(eventContent));
                    }
                    // Type 6 keeps only content and time. The time shows currentTime and cannot be
                    // tapped, and status, account/contact, finish time, related record and
                    // schedule are hidden.
                    if (systemTypeCode == 6) {// 编辑新鲜事
                        setTimeShowStyle(currentTime, currenTimeTV);
                        currenTimeTV.setClickable(false);
                        statusTV.setVisibility(View.GONE);
                        statusImg.setVisibility(View.GONE);
                        accountContactLay.setVisibility(View.GONE);
                        accomplishTimeLayout.setVisibility(View.GONE);
                        relateRecordLayout.setVisibility(View.GONE);
                        eventScheduleLay.setVisibility(View.GONE);
                        eventScheduleSplit.setVisibility(View.GONE);
                    } else {
                        setEventStatus();
                    }

                    // The clear icon for account/contact appears when either id is non-empty.
                    if (accountId != null && !"".equals(accountId) || contactId != null && !"".equals(contactId)) {
                        accountContactCloseImg.setVisibility(View.VISIBLE);
                        accountContactNoCloseImg.setVisibility(View.GONE);
                    }
                    // Both names give "account - contact". Only a contact gives the contact name,
                    // and only an account gives the account name and makes the row visible. The
                    // placeholder is set only when both are null or both are empty, so a mix of
                    // null and "" leaves the text as it was.
                    if ("".equals(accountName) || "".equals(contactName) || accountName == null || contactName == null) {
                        if (accountName == null || accountName.equals("")) {
                            if (contactName == null || contactName.equals("")) {
                                if (accountName == null && contactName == null ||
                                        ("".equals(accountName) && "".equals(contactName))) {
                                    customContent.setText(getResources().getString(R.string.related_account_contact));
                                }
                            } else {
                                customContent.setText(contactName);
                            }
                        } else {
                            accountContactLay.setVisibility(View.VISIBLE);
                            customContent.setText(accountName);
                        }
                    } else {
                        customContent.setText(accountName + " - " + contactName);
                    }

                    // The display name comes from "principalId" and the id from
                    // "principalId-value". Only a non-empty name restores them.
                    if (principal != null && !"".equals(principal)) {
                        principalId = principalIdValue;
                        principalLay.setVisibility(View.VISIBLE);
                        principalContentTV.setText(principal);
                    }

                    // Restores the static location so that a save without a new fix keeps it.
                    if (!"".equals(location) && location != null) {
                        locationValue = location;
                        positionLay.setVisibility(View.VISIBLE);
                        positionContentTV.setText(location);

                        positionCloseImg.setVisibility(View.VISIBLE);
                    }
                    if (!"".equals(locationDataValue) && locationDataValue != null) {
                        locationData = locationDataValue;
                    }
                    // switchFlag is forced false so that setEventChangeStatus takes its finished
                    // branch. That stamps showTime with currentTime and clears the reminder.
                    if (isFromHomePager) {
                        switchFlag = false;
                        setEventChangeStatus();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EventEditActivity.this, errorMsg);
            }
        });

    }

    /**
     * Doubles each single quote, so O'Brien becomes O''Brien. A null input stays null, and
     * String.format then writes the text "null" into the criteria.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 设置相关纪录头像
     *
     * @param avatarImgUrl
     * @param showImg
     */
    private void showAvatarImg(String avatarImgUrl, ImageView showImg) {
        // An empty URL leaves the view as it is. Otherwise the encoded URL is stored as the view
        // tag, and the loader gets the raw URL with default_face for both drawable arguments.
        if (avatarImgUrl == null || "".equals(avatarImgUrl)) {
            return;
        }
        String fulUrl = FileUrl.encodeImageDownloadUrl(avatarImgUrl);
        // 设置图片缓存
        showImg.setTag(R.id.glide_tag, fulUrl);
        ImageLoader.loadWebImg(this, showImg, avatarImgUrl, R.drawable.default_face, R.drawable.default_face);
    }

    /**
     * 设置事件的状态
     */
    private void setEventStatus() {
        // With no finished value from the record, the status controls keep their layout defaults.
        if ("".equals(finishedContent) || finishedContent == null) {
            return;
        }
        // A call from the event list always shows finished with currentTime, whatever the record
        // says. switchFlag is set to true so that the next tap toggles back to unfinished.
        if (!"".equals(fromPage) && fromPage != null && "EventListView".equals(fromPage)) {
            switchFlag = true;
            warnImg.setVisibility(View.GONE);
            warnTimeContent.setVisibility(View.GONE);
            reminderMinutes = null;
            warnTimeContent.setText(getString(R.string.event_activity_not_warn));
            statusImg.setText("\ue834");
            setTimeShowStyle(currentTime, currenTimeTV);
            statusTV.setText(getString(R.string.event_activity_status_finish));
        } else {
            // "0" shows unfinished with beginTime and enables the reminder. "1" shows finished
            // with endTime and clears reminderMinutes. Any other value leaves the controls
            // untouched.
            if (finishedContent.equals("0")) {
                warnImg.setVisibility(View.VISIBLE);
                warnTimeContent.setVisibility(View.VISIBLE);
                statusImg.setText("\ue835");
                statusTV.setText(getString(R.string.event_activity_status_unFinish));
                setTimeShowStyle(beginTimeContent, currenTimeTV);
            } else if (finishedContent.equals("1")) {
                switchFlag = true;
                warnImg.setVisibility(View.GONE);
                warnTimeContent.setVisibility(View.GONE);
                reminderMinutes = null;
                warnTimeContent.setText(getString(R.string.event_activity_not_warn));
                statusImg.setText("\ue834");
                setTimeShowStyle(endTimeContent, currenTimeTV);
                statusTV.setText(getString(R.string.event_activity_status_finish));
            }
        }
    }

    /**
     * A null or empty time leaves the view unchanged. substring(10, 11) takes the character at
     * index 10, which follows a yyyy-MM-dd date part, and passes it to TimeUtil as the separator.
     * A string shorter than 11 characters throws.
     */
    private void setTimeShowStyle(String showTime, TextView timeTV) {
        if (showTime == null || showTime.equals("")) {
            return;
        }
        String timeSeparator = showTime.substring(10, 11);
        TimeUtil.showFriendlyTime(timeTV, showTime, timeSeparator);
    }

    /**
     * Reads the intent into fields and sets the title, entity name and visible rows by
     * systemTypeCode. initEventData later overwrites the title and the type from the server.
     */
    private void setInitValue() {
        shareType = "NewEventShare";
        currentTime = TimeUtil.mCurrentTime();
        Intent intent = this.getIntent();
        accountId = intent.getStringExtra("accountId");
        accountName = intent.getStringExtra("accountName");
        contactId = intent.getStringExtra("contactId");
        contactName = intent.getStringExtra("contactName");
        phoneNumber = intent.getStringExtra("phoneNumber");
        activityId = intent.getStringExtra("activityId");
        finishStatus = intent.getStringExtra("finished");
        fromPage = intent.getStringExtra("fromPage");
        isFromHomePager = intent.getBooleanExtra("isHomePager", false);

        // Codes not listed in the switch, and a missing extra (0), keep the layout's title and the
        // "Activity" entity.
        systemTypeCode = intent.getIntExtra("systemTypeCode", 0);
        switch (systemTypeCode) {
            case 1:
                mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event)
                        + getString(R.string.phone));
                break;
            case 2:
                // Only visits (code 2) show the location row from the start.
                positionLay.setVisibility(View.VISIBLE);
                mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event)
                        + getString(R.string.visit));
                break;
            case 4:
                // 任务的责任人的赋值
                principalLay.setVisibility(View.VISIBLE);
                mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event)
                        + getString(R.string.task));
                // Tasks are queried as "Task". Their schedule row is hidden, so no progressValue
                // is sent on save.
                fromEntityName = "Task";
                eventScheduleLay.setVisibility(View.GONE);
                eventScheduleSplit.setVisibility(View.GONE);
                break;
            case 5:
                mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event)
                        + getString(R.string.memo));
                break;
            case 6:
                mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event)
                        + getString(R.string.fresh_news));
                fromEntityName = "Feed";
                eventScheduleLay.setVisibility(View.GONE);
                eventScheduleSplit.setVisibility(View.GONE);
                break;
            case 7:
                mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event)
                        + getString(R.string.other));
                break;
            case 8:
                mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event)
                        + getString(R.string.online));
                break;
            case 9:
                mTopView.showCenterWithoutImage(getString(R.string.event_activity_edit_event)
                        + getString(R.string.email));
                break;
        }

        // 如果系统记录类型是任务或者新鲜事，那么隐藏掉“快捷语”按钮
        if (systemTypeCode == 4 || systemTypeCode == 6) {
            // Quick words are offered for every type except tasks (4) and feeds (6).
            quickWordBtn.setVisibility(View.GONE);
            eventScheduleLay.setVisibility(View.GONE);
            eventScheduleSplit.setVisibility(View.GONE);
        } else {
            quickWordBtn.setVisibility(View.VISIBLE);
        }

    }

    private void setListener() {
        // 事件的状态
        statusImg.setOnClickListener(this);
        // 事件的时间
        currenTimeTV.setOnClickListener(this);
        // 事件的位置
        positionLay.setOnClickListener(this);
        // Every view here routes to onClick below, which switches on the view id.
        accountContactLay.setOnClickListener(this);
        editTextLay.setOnClickListener(this);
        tagCloseImg.setOnClickListener(this);
        relateRecordCloseImg.setOnClickListener(this);
        accountContactCloseImg.setOnClickListener(this);
        positionCloseImg.setOnClickListener(this);
        statusTV.setOnClickListener(this);
        currenTimeTV.setOnClickListener(this);
        principalLay.setOnClickListener(this);
        relateRecordLayout.setOnClickListener(this);
        quickWordBtn.setOnClickListener(this);
        // 任务责任人的点击事件
        principalCloseImg.setOnClickListener(this);
        warnImg.setOnClickListener(this);
        eventScheduleLay.setOnClickListener(this);
        // Back on the top bar opens a confirmation dialog tagged "editEvent" instead of leaving at
        // once.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder.createAppExitDialog(EventEditActivity.this,
                        getString(R.string.event_activity_cancel_edit), "editEvent", null).show();
            }
        });
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEdit();
            }
        });
    }

    /**
     * 编辑保存的操作
     */
    private void saveEdit() {
        // isNormal prevents a second submit. It is cleared only after validation passes, and both
        // save callbacks set it back.
        if (isNormal) {
            DialogBuilder.createDialog2(this).show();
            String etContent = eventContentEt.getText().toString().trim();
            String principalCon = principalContentTV.getText().toString().trim();
            // showTime is copied into beginTime when unfinished or endTime when finished. The
            // other field keeps its earlier value, which is null if nothing set it.
            if (finishStatus.equals("0")) {
                beginTime = showTime;
            } else if (finishStatus.equals("1")) {
                endTime = showTime;
            }

            // Feeds save the same time as both begin and end.
            if (systemTypeCode == 6) {
                endTime = showTime;
                beginTime = showTime;
            }
            // Content is trimmed, so whitespace-only text counts as empty and is rejected.
            if (!"".equals(etContent) && etContent != null) {
                // For tasks, the placeholder text "责任人" counts as no principal. It is the same
                // text the principal close button writes back.
                if (systemTypeCode == 4 && ("责任人".equals(principalCon) || principalCon == null)) {
                    DialogUtil.showToast(this, R.string.event_activity_principal_not_null);
                } else {

                    isNormal = false;
                    editCallRecordsInfo(currentTime, phoneNumber, etContent, accountId, contactId, switchFlag,
                            warnTime, locationValue, null, locationData);
                }
            } else {
                DialogUtil.showToast(this, R.string.event_activity_content_not_null);
            }
        } else {
            DialogUtil.showToast(this, R.string.please_just_wait);
        }
    }

    /**
     * Looks up every view and must run before any other setup. It creates the user id and name
     * lists here; bizUnitIdsList is not created here.
     */
    private void initParams() {
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        eventRelativeLay = (RelativeLayout) findViewById(R.id.event_relative_record_lay);// 相关纪录
        photoShowLay = (LinearLayout) findViewById(R.id.event_activity_photo_lay);
        attachShowLay = (LinearLayout) findViewById(R.id.event_activity_attach_lay);
        voiceShowLay = (LinearLayout) findViewById(R.id.event_activity_voice_lay);
        photoContainerLay = (LinearLayout) findViewById(R.id.event_activity_photo_container_layout);
        attachContainerLay = (LinearLayout) findViewById(R.id.event_activity_attach_container_layout);
        voiceContainerLay = (LinearLayout) findViewById(R.id.event_activity_voice_container_layout);
        positionLay = (RelativeLayout) findViewById(R.id.event_activity_position_lay);
        principalLay = (RelativeLayout) findViewById(R.id.event_activity_principal_lay);
        positionCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_position_close);
        accountContactCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_custom_relative_close);
        accountContactNoCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_custom_relative_no_value);
        tagCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_tags_close);
        relateRecordCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_relate_record_close);
        relateRecordNoCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_relate_record_close_no_value);
        editTextLay = (RelativeLayout) findViewById(R.id.event_main_edit);
        progressBar = (ProgressBar) findViewById(R.id.event_progressbar);
        relaAvatarImg = (ImageView) findViewById(R.id.event_relative_record_head_img);
        tagTvContent = (TextView) findViewById(R.id.event_activity_tag_content);
        tagsLayout = (LinearLayout) findViewById(R.id.event_activity_tags_lay);
        relateRecordContentTV = (TextView) findViewById(R.id.event_activity_relate_record_content);
        relateRecordLayout = (RelativeLayout) findViewById(R.id.event_activity_relate_record_rl);
        relativeTimeTV = (TextView) findViewById(R.id.event_relative_record_tvCreatedOn);
        principalContentTV = (TextView) findViewById(R.id.event_activity_principal_content);
        positionContentTV = (TextView) findViewById(R.id.event_activity_select_position);
        customContent = (TextView) findViewById(R.id.event_activity_custom_content);
        currenTimeTV = (Button) findViewById(R.id.event_activity_current_time);
        relaCreateTV = (TextView) findViewById(R.id.event_relative_record_tvCreatedBy);
        relaContentTV = (TextView) findViewById(R.id.event_relative_record_tvContent);
        statusTV = (TextView) findViewById(R.id.event_activity_status);
        accountContactLay = (RelativeLayout) findViewById(R.id.event_activity_people_content_parent_lay);
        editLay = (RelativeLayout) findViewById(R.id.event_activity_lay);
        eventContentEt = (EditText) findViewById(R.id.event_activity_content_et);
        statusImg = (GoogleIconTextView) findViewById(R.id.event_activity_status_img);
        userImg = (GoogleIconTextView) findViewById(R.id.event_list_infrom_custom_img);
        signImg = (GoogleIconTextView) findViewById(R.id.event_activity_sign_in_img);
        tagSplit = findViewById(R.id.event_activty_tag_split);// 灰色的分割线
        quickWordBtn = (TextView) findViewById(R.id.event_activity_quick_word_btn);
        principalCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_principal_close);
        principalNoCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_principal_close_no_value);
        warnImg = (GoogleIconTextView) findViewById(R.id.event_activity_time_img);
        warnTimeContent = (TextView) findViewById(R.id.event_activity_time_content);
        accomplishTimeLayout = (RelativeLayout) findViewById(R.id.event_activity_accomplish_time_rl);// 事件办理的时间
        eventScheduleLay = (LinearLayout) findViewById(R.id.event_activity_event_schedule_lay);
        eventScheduleSplit = findViewById(R.id.event_activty_event_schedule_split);
        scheduleTV = (TextView) findViewById(R.id.event_activity_event_schedule_content);
        toolbar = (WorkToolbar) findViewById(R.id.event_activity_bottom_tool_bar);
        // The bottom toolbar is bound to the content field and reports back to this activity.
        toolbar.setInputEditText(eventContentEt);
        toolbar.setOnWorkToolBarListeners(this);
        userIdsList = new ArrayList<>();
        displayNameList = new ArrayList<>();
        mTopView.setRightText(getString(R.string.common_save));
        setSoftInputShow();
    }

    /**
     * 设置显示软键盘
     */
    public void setSoftInputShow() {
        // Focus must be requested before showSoftInput for the keyboard to target the field.
        eventContentEt.setFocusableInTouchMode(true);
        eventContentEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) eventContentEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(eventContentEt, 0);
    }

    @Override
    public void onClick(View view) {
        // super runs first so the base class sees the click before the id switch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.event_main_edit:
                setSoftInputShow();
                break;
            case R.id.event_activity_quick_word_btn://快捷语按钮
                setEventQuickWordStatus(view);
                break;
            case R.id.event_activity_position_lay:// 位置按钮
                // Shows the row and close icon right away, and the text fills in once a fix
                // arrives through setLocationParams.
                positionLay.setVisibility(View.VISIBLE);
                positionCloseImg.setVisibility(View.VISIBLE);
                locationInit();
                break;
            case R.id.event_activity_position_close:// 关闭位置按钮
                // Clears the static pair, so the save sends null location fields. The row stays
                // visible with the placeholder text.
                positionContentTV.setText(R.string.insert_position);
                locationData = null;
                locationValue = null;
                break;
            case R.id.event_activity_event_schedule_lay://事件进度
                showEventListSchedule(view);
                break;
            case R.id.event_activity_tags_close:// 标签关闭按钮
                tagSplit.setVisibility(View.GONE);
                // tagContent is set to null, so the save sends no tags.
                tagsLayout.setVisibility(View.GONE);
                tagTvContent.setText("");
                tagContent = null;
                break;
            case R.id.event_activity_status_img:// 事件状态切换
                setEventChangeStatus();
                break;
            case R.id.event_activity_status:
                setEventChangeStatus();
                break;
            case R.id.event_activity_current_time:// 事件计划时间编辑

                // A finished event must get a time before now. An unfinished one must get a time
                // after now. showTime takes only a time that passes this check.
                TimeShowDialogUtil.createTimeDialogAndListenOnClick(EventEditActivity.this, true, new TimeShowDialogUtil.OnTimeDialogOKListener() {
                    // The shadowing local currentTime is the clock at click time, not the field.
                    // "Now" is parsed with parseTime and the chosen time with parseWarnTime. On
                    // rejection showTime keeps its previous value.
                    @Override
                    public void onOKClick(String time) {
                        long currentTime = TimeUtil.parseTime(TimeUtil.mCurrentTime()).getTime();
                        long setTime = TimeUtil.parseWarnTime(time).getTime();
                        if (finishStatus.equals("1")) {
                            if (setTime < currentTime) {
                                showTime = time;
                                showDialogTime(time);
                            } else {
                                DialogUtil.showToast(EventEditActivity.this, R.string.event_activity_unfinishTime_warn);
                            }
                        } else {
                            if (setTime > currentTime) {
                                showTime = time;
                                showDialogTime(time);
                            } else {
                                DialogUtil.showToast(EventEditActivity.this, R.string.event_activity_finishTime_warn);
                            }
                        }
                    }
                });
                break;
            case R.id.event_activity_time_img:// 事件提醒时间

                // Hides the keyboard before the reminder menu shows. getCurrentFocus must return a
                // view here.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setWarnTimeShow(view);
                break;
            case R.id.event_activity_people_content_parent_lay:
                // Opens the picker on page index 1. Its result returns with
                // EVENT_ACCOUNT_REQUEST_CODE and is handled by setShowUserContent.
                Intent intent = new Intent(this, SelectContactOrAccountActivity.class);
                intent.putExtra("pagerIndex", 1);
                String selectMessage = "TestActivity";
                intent.putExtra("selectfromActivity", selectMessage);
                startActivityForResult(intent, RequestResultCodes.EVENT_ACCOUNT_REQUEST_CODE);
                ActivityJumpUtils.pageForwardAnim(this);
                break;
            case R.id.event_activity_custom_relative_close:// 关闭客户或者联系人按钮
                // Only the ids are cleared, so the save sends null account and contact. The name
                // fields keep their values.
                customContent.setText(R.string.related_account_contact);
                accountContactCloseImg.setVisibility(View.GONE);
                accountContactNoCloseImg.setVisibility(View.VISIBLE);
                accountId = null;
                contactId = null;
                break;
            // 相关纪录的点击事件
            case R.id.event_activity_relate_record_rl:
                addRelateRecordSelected();
                break;
            case R.id.event_activity_relate_record_close:
                // Clearing both id and info makes the save send null related-record fields.
                relateRecordCloseImg.setVisibility(View.GONE);
                relateRecordNoCloseImg.setVisibility(View.VISIBLE);
                relateRecordInfo = null;
                relateRecordId = null;
                relateRecordContentTV.setText(getResources().getString(R.string.main_activity_relate_record));
                break;
            case R.id.event_activity_principal_lay:// 选择责任人功能按钮
                // Single selection, and the result is read in onActivityResult under
                // EVENT_SELECT_PRINCIPAL_REQUEST_CODE.
                selectAddressBookPage("SingleSelection", RequestResultCodes.EVENT_SELECT_PRINCIPAL_REQUEST_CODE);
                break;
            case R.id.event_activity_principal_close://责任人关闭按钮
                // The placeholder written here is the one saveEdit checks to block a task without
                // a principal.
                principalId = null;
                principalContentTV.setText("责任人");
                principalCloseImg.setVisibility(View.GONE);
                principalNoCloseImg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The labels stay null until getEventListSchedule succeeds, so a tap before that, or after a
     * failure, only shows a toast.
     */
    private void showEventListSchedule(View v) {
        if (eventSchedules == null || eventSchedules.length == 0) {
            DialogUtil.showToast(this, R.string.dit_not_get_evetn_schedule);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_schedule);
        builder.setItems(eventSchedules, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped index selects both the label and the value, because both arrays keep
                // the server order.
                scheduleTV.setText(eventSchedules[which]);
                eventScheduleValue = scheduleListEntity.get(which).getValue();
            }
        }).show();
    }

    @Override
    protected void addTagsSelected() {
        // 跳转到标签页面
        super.addTagsSelected();
        // The tag picker is scoped to the entity that matches systemTypeCode and receives the
        // current tag text for preselection.
        Intent tagIntent = new Intent(EventEditActivity.this, SelectTagActivity.class);
        if (systemTypeCode == 4) {
            tagIntent.putExtra("entityName", "Task");
        } else if (systemTypeCode == 6) {
            tagIntent.putExtra("entityName", "Feed");
        } else {
            tagIntent.putExtra("entityName", "Activity");
        }
        tagIntent.putExtra("tags", tagTvContent.getText().toString());
        startActivityForResult(tagIntent, RequestResultCodes.TAGS_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    /**
     * 添加相关纪录
     */
    private void addRelateRecordSelected() {
        // Feeds (type 6) do nothing here. Otherwise the list is fetched first, and the search page
        // opens only if it holds at least one entry.
        if (systemTypeCode != 6) {// 根据不同的系统记录类型，跳转到不同的相关纪录页面
            HashMap<String, String> params = new HashMap<>();
            params.put("entityName", systemTypeCode == 4 ? "Task" : "Activity");
            OkHttpUtil.post(this, "mobileApp/getRelateRecordList", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    if (JsonHelper.checkErrorNodeExists(result)) {
                        DialogUtil.showToast(EventEditActivity.this,
                                EventEditActivity.this.getString(R.string.request_data_wrong));
                    } else {
                        // Parsed only to check the count. The raw JSON is what the search page
                        // receives.
                        List<RelateRecordEntity> relateRecordEntity = JsonHelper.jsonToType(result,
                                new TypeToken<List<RelateRecordEntity>>() {
                                });
                        if (relateRecordEntity.size() < 1) {
                            DialogUtil.showToast(EventEditActivity.this,
                                    EventEditActivity.this.getString(R.string.request_relate_record_null));
                        } else {
                            Intent intent = new Intent(EventEditActivity.this, RelateRecordSearchActivity.class);
                            intent.putExtra("relateRecordList", result);
                            startActivityForResult(intent, RequestResultCodes.EVENT_RELATE_RECORD_REQUEST_CODE);
                            ActivityJumpUtils.pageForwardAnim(EventEditActivity.this);
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogUtil.showToast(EventEditActivity.this, errorMsg);
                }
            });
        }
    }

    /**
     * 快捷语的添加
     */
    private void setEventQuickWordStatus(View view) {
        // The quick-word scope follows systemTypeCode: Task for 4, Feed for 6, Activity otherwise.
        String quickWordEntityName = "Activity";
        if (systemTypeCode == 4) {
            quickWordEntityName = "Task";
        } else if (systemTypeCode == 6) {
            quickWordEntityName = "Feed";
        }
        final View currView = view;
        // The criteria select words for this entity that apply to all users or were created by the
        // current user, newest first. Up to 100 are fetched.
        String criteria = String.format(
                " entityName = '" + quickWordEntityName + "' and (applyToAll = 1 or createdBy='%s') order by " +
                        "createdOn " +
                        "desc ",
                WiseApplication.getUserId_2());

        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", "0");
        params.put("maxResults", "100");
        params.put("entityName", "QuickWord");
        params.put("fieldNames", "content");
        params.put("criteria", criteria);
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(EventEditActivity.this,
                            EventEditActivity.this.getString(R.string.request_data_wrong));
                } else {
                    DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
                    List<Map<String, String>> quickWordList = dlvjEntity.getData();
                    // LinkedHashMap keeps server order. The key is the full text and the value is
                    // the menu label, cut to 16 characters, so a 20-character word shows its first
                    // 16. Identical texts share a key and appear once.
                    LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<>();
                    final List<String> contentList = new ArrayList<>();
                    if (quickWordList.size() > 0) {
                        for (Map<String, String> quickWordMap : quickWordList) {
                            if (quickWordMap.get("content").length() > 16) {
                                menuItemsMap
                                        .put(quickWordMap.get("content"), quickWordMap.get("content").substring(0, 16));
                            } else {
                                menuItemsMap.put(quickWordMap.get("content"), quickWordMap.get("content"));
                            }
                            contentList.add(quickWordMap.get("content"));
                        }
                        // A "---" entry and then the settings entry follow the words. With no
                        // words, only the settings entry appears.
                        menuItemsMap.put("---", "---");
                        menuItemsMap.put(getString(R.string.event_activity_quick_word_setting),
                                getString(R.string.event_activity_quick_word_setting));
                        contentList.add(getString(R.string.event_activity_quick_word_setting));
                    } else {
                        menuItemsMap.put(getString(R.string.event_activity_quick_word_setting),
                                getString(R.string.event_activity_quick_word_setting));
                        contentList.add(getString(R.string.event_activity_quick_word_setting));
                    }
                    QuickActionMenuBuilder.showMenu(currView.getContext(), currView, menuItemsMap, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String editText = eventContentEt.getText().toString();
                            // The clicked item's tag is matched against the full texts. A match is
                            // put before the existing text rather than replacing it.
                            if (!v.getTag().equals(getString(R.string.event_activity_quick_word_setting))) {
                                for (String content : contentList) {
                                    if (v.getTag().equals(content)) {
                                        eventContentEt.setText(content + editText);//加editText
                                        break;
                                    }
                                }
                            } else {
                                Intent quickWordIntent = new Intent(EventEditActivity.this, ManageQuickWordActivity.class);
                                if (systemTypeCode == 4) {
                                    quickWordIntent.putExtra("entityName", "Task");
                                } else if (systemTypeCode == 6) {
                                    quickWordIntent.putExtra("entityName", "Feed");
                                } else {
                                    quickWordIntent.putExtra("entityName", "Activity");
                                }
                                // Started without a result, so words edited there show up the next
                                // time this menu opens.
                                startActivity(quickWordIntent);
                                ActivityJumpUtils.pageForwardAnim(EventEditActivity.this);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EventEditActivity.this, errorMsg);
            }
        });

    }

    /**
     * 设置对话框中的时间格式
     */
    private void showDialogTime(String timeDialog) {
        // Same separator rule as setTimeShowStyle, but with no empty check. Only times the dialog
        // accepted reach it.
        String timeSeparator = timeDialog.substring(10, 11);
        TimeUtil.showFriendlyTime(currenTimeTV, timeDialog, timeSeparator);
    }

    /**
     * 设置时间提醒的选择设置
     *
     * @param view
     */
    private void setWarnTimeShow(View view) {
        // The anonymous LinkedHashMap keeps the listed order, and each label is both key and shown
        // text.
        LinkedHashMap<String, String> warnTimeMenuItemsMap = new LinkedHashMap<String, String>() {
            {
                put(getString(R.string.event_activity_not_warn), getString(R.string.event_activity_not_warn));
                put(getString(R.string.event_activity_not_on_time), getString(R.string.event_activity_not_on_time));
                put(getString(R.string.event_activity_before_five_mini),
                        getString(R.string.event_activity_before_five_mini));
                put(getString(R.string.event_activity_before_ten_mini),
                        getString(R.string.event_activity_before_ten_mini));
                put(getString(R.string.event_activity_before_half_mini),
                        getString(R.string.event_activity_before_half_mini));
                put(getString(R.string.event_activity_before_1hour), getString(R.string.event_activity_before_1hour));
                put(getString(R.string.event_activity_before_2hour), getString(R.string.event_activity_before_2hour));
                put(getString(R.string.event_activity_before_6hour), getString(R.string.event_activity_before_6hour));
                put(getString(R.string.event_activity_before_one_day), getString(R.string.event_activity_before_one_day));
                put(getString(R.string.event_activity_before_two_day), getString(R.string.event_activity_before_two_day));
            }
        };
        QuickActionMenuBuilder.showMenu(view.getContext(), view, warnTimeMenuItemsMap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels map to minute counts: 0, 5, 10, 30, 60, 120, 360, 1440 and 2880. The "not
                // warn" entry clears reminderMinutes directly, and the others go through
                // getTimeMinute's check.
                if (v.getTag().equals(getString(R.string.event_activity_not_warn))) {
                    reminderMinutes = null;
                    warnTimeContent.setText(getString(R.string.event_activity_not_warn));
                } else if (v.getTag().equals(getString(R.string.event_activity_not_on_time))) {
                    getTimeMinute(0, R.string.event_activity_not_on_time);
                } else if (v.getTag().equals(getString(R.string.event_activity_before_five_mini))) {
                    getTimeMinute(5, R.string.event_activity_before_five_mini);
                } else if (v.getTag().equals(getString(R.string.event_activity_before_ten_mini))) {
                    getTimeMinute(10, R.string.event_activity_before_ten_mini);
                } else if (v.getTag().equals(getString(R.string.event_activity_before_half_mini))) {
                    getTimeMinute(30, R.string.event_activity_before_half_mini);
                } else if (v.getTag().equals(getString(R.string.event_activity_before_1hour))) {
                    getTimeMinute(60, R.string.event_activity_before_1hour);
                } else if (v.getTag().equals(getString(R.string.event_activity_before_2hour))) {
                    getTimeMinute(120, R.string.event_activity_before_2hour);
                } else if (v.getTag().equals(getString(R.string.event_activity_before_6hour))) {
                    getTimeMinute(360, R.string.event_activity_before_6hour);
                } else if (v.getTag().equals(getString(R.string.event_activity_before_one_day))) {
                    getTimeMinute(1440, R.string.event_activity_before_one_day);
                } else if (v.getTag().equals(getString(R.string.event_activity_before_two_day))) {
                    getTimeMinute(2880, R.string.event_activity_before_two_day);
                }
            }
        });
    }

    /**
     * 设置事件的切换状态
     */
    private void setEventChangeStatus() {
        // Switching to unfinished sets finishStatus to "0" and shows currentTime, but leaves
        // showTime as it was. Switching to finished stamps showTime with currentTime and clears
        // the reminder. For example, an unfinished record toggled twice ends unfinished with
        // showTime equal to currentTime.
        if (switchFlag) {
            switchFlag = false;
            finishStatus = "0";
            setTimeShowStyle(currentTime, currenTimeTV);
            warnImg.setVisibility(View.VISIBLE);
            warnTimeContent.setVisibility(View.VISIBLE);
            statusImg.setText("\ue835");
            statusTV.setText(getString(R.string.event_activity_status_unFinish));
        } else {
            switchFlag = true;
            finishStatus = "1";
            showTime = currentTime;
            setTimeShowStyle(currentTime, currenTimeTV);
            warnImg.setVisibility(View.GONE);
            reminderMinutes = null;
            warnTimeContent.setVisibility(View.GONE);
            warnTimeContent.setText(getString(R.string.event_activity_not_warn));
            statusImg.setText("\ue834");
            statusTV.setText(getString(R.string.event_activity_status_finish));
        }
    }

    /**
     * 编辑事件的保存
     */
    private void editCallRecordsInfo(final String currentTime, String phoneNumber, final String etContent, String accountId,
                                     String contactId, boolean switchValue, String warnTime, String positionContent,
                                     String voiceContentPath, final String locationData) {

        // Builds the update and posts it. The entity map takes its values from the fields rather
        // than from most of the parameters. Null values carry cleared choices such as no reminder,
        // tags or related record.
        HashMap<String, String> params = new HashMap<>();

        params.put("entityName", "Activity");
        // progressValue is left out for tasks and feeds, whose schedule row is hidden.
        if (systemTypeCode != 4 && systemTypeCode != 6) {
            params.put("progressValue", String.valueOf(eventScheduleValue));
        }

        Map<String, String> entityMap = new HashMap<>();
        entityMap.put("activityId", activityId);
        entityMap.put("accountId", accountId);
        entityMap.put("contactId", contactId);
        entityMap.put("principalId", principalId);
        entityMap.put("tags", tagContent);
        entityMap.put("relateId", relateRecordId);
        entityMap.put("relateRecordContent", relateRecordInfo);
        entityMap.put("systemTypeCode", String.valueOf(systemTypeCode));
        entityMap.put("content", eventContentEt.getText().toString());
        entityMap.put("finished", finishStatus);
        // Both times go through DateHelper.datetimeToLong. Whichever one saveEdit did not set
        // keeps its earlier value.
        entityMap.put("beginTime", DateHelper.datetimeToLong(beginTime));
        entityMap.put("endTime", DateHelper.datetimeToLong(endTime));
        entityMap.put("reminderMinutes", reminderMinutes);
        // The buffers hold separator-terminated lists, from the loaded record plus anything the
        // base class appended.
        entityMap.put("photoFileUrl", photoBuffer.toString());
        entityMap.put("voiceFileUrl", voiceBuffer.toString());
        entityMap.put("isPrivate", "0");
        entityMap.put("phoneNumber", phoneNumber);
        entityMap.put("attachmentFileUrl", attachBuffer.toString());
        entityMap.put("locationData", locationData);
        entityMap.put("location", locationValue);
        params.put("entityData", JsonHelper.objectToJson(entityMap));

        // Work teams are always sent as an empty JSON array. The user and business-unit id lists
        // are sent as JSON, or as "" when a list is null.
        params.put("sharedWorkTeamIds", "[]");
        params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
        params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
        params.put("shareAll", shareAllUser == null ? "" : shareAllUser);
        OkHttpUtil.post(this, editRelatedRequestURl, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                DialogBuilder.dismissDialog();
                isNormal = true;
                EventEditActivity.locationValue = null;
                EventEditActivity.locationData = null;
                // 重新设置提醒
                reminderService.resetReminder();
                // Returns systemTypeCode and activityId to the caller and closes the page.
                setResultpageIntent(RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE);
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the form state stays as it is, so the user can retry.
                DialogBuilder.dismissDialog();
                isNormal = true;
                DialogUtil.showToast(EventEditActivity.this, R.string.please_try_again);
            }
        });
    }

    /**
     * The extras tell the caller which record and type changed.
     */
    private void setResultpageIntent(int resultCode) {
        Intent eventViewIntent = new Intent();
        eventViewIntent.putExtra("systemType", systemTypeCode);
        eventViewIntent.putExtra("activityId", activityId);
        eventViewIntent.putExtra("eventMsgParam", "eventMsgParam");
        setResult(resultCode, eventViewIntent);
        goBackToFrontActivity();
        ActivityJumpUtils.pageBackAnim(this);
    }

    /**
     * 根据选择状态设置：选择同事 部门 工作组 标签 分类的功能（singleSelection需要对选择同事设置）
     *
     * @param string
     * @param requestCode
     */
    private void selectAddressBookPage(String string, int requestCode) {
        // Opens the colleague picker with the given selection mode, and the result comes back with
        // requestCode.
        SktCrmSelectColleagueActivity.showSelectColleague(EventEditActivity.this, string, "",
                "", "EventActivity", requestCode);
    }

    /**
     * 获取提前多少分钟的计划时间
     *
     * @param warnTime
     * @param resId
     */
    private void getTimeMinute(int warnTime, int resId) {
        // Both times go through parseWarnTime, so showTime and currentTime must be in its format.
        // A null showTime counts as a plan time not in the future.
        long planTimeContent = showTime == null ? 0 : TimeUtil.parseWarnTime(showTime).getTime();
        // For example, with a plan 60 minutes ahead, 30 passes and sets "30", while 120 falls
        // before now and only shows a toast. warnTime*60*1000 is int arithmetic, and 2880 gives
        // 172,800,000, within int range.
        long currentTimeContent = TimeUtil.parseWarnTime(currentTime).getTime();
        // A plan time not after now clears any reminder. A too-early choice keeps the earlier
        // reminderMinutes.
        if (planTimeContent > currentTimeContent) {
            long reminderMinuTime = planTimeContent - warnTime * 60 * 1000;
            if (reminderMinuTime > currentTimeContent) {
                reminderMinutes = String.valueOf(warnTime);
                warnTimeContent.setVisibility(View.VISIBLE);
                warnTimeContent.setText(resId);
            } else {
                warnTimeContent.setText(getString(R.string.event_activity_not_warn));
                DialogUtil.showToast(this, R.string.event_warn_time);
            }
        } else {
            reminderMinutes = null;
            warnTimeContent.setText(getString(R.string.event_activity_not_warn));
            DialogUtil.showToast(this, R.string.event_activity_finishTime_warn);
        }

    }

    /**
     * 定位方法
     */
    public void locationInit() {
        // Runs only after the fine-location permission is granted.
        PermissionUtil.checkOrRequestPermission(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                false,
                new PermissionUtil.RequestPermissionListener() {
                    @Override
                    public void getPermission() {
                        // Any earlier client is stopped first, so that only one keeps reporting.
                        if (mLocClient != null) {
                            mLocClient.stop();
                        }
                        mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
                        mLocClient.registerLocationListener(locationListener); // 注册监听函数
                        LocationClientOption option = new LocationClientOption();
                        option.setOpenGps(true); // 打开gps
                        option.setCoorType("bd09ll"); // 设置坐标类型
                        option.setAddrType("all");
                        // With a 500 ms scan span and the "bd09ll" coordinate type, fixes repeat
                        // until the client is stopped.
                        option.setScanSpan(500);
                        mLocClient.setLocOption(option);
                        mLocClient.start();
                        mLocClient.requestLocation();
                    }
                });

    }

    /**
     * Static, and it writes the static view and value fields. Longitude comes first in the pair,
     * so 1.5 and 2.5 give "1.5,2.5".
     */
    public static void setLocationParams(String location, String Longitude, String Latitude) {
        positionLay.setVisibility(View.VISIBLE);
        positionContentTV.setText(location);
        locationValue = location;
        locationData = Longitude + "," + Latitude;
    }

    // 销毁Activity
    @Override
    protected void onDestroy() {
        // Stops location updates and unbinds the reminder service before the base teardown.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        unbindService(conn);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The label and content are joined with ":::" for saving and with " - " for display. ":::"
        // alone means both were empty.
        if (requestCode == RequestResultCodes.EVENT_RELATE_RECORD_REQUEST_CODE && resultCode == RequestResultCodes.EVENT_RELATE_RECORD_RESULT_CODE) {
            String relateRecordContent = data.getStringExtra("relateRecordContent");
            String relateRecordEntityLabel = data.getStringExtra("relateRecordEntityLabel");
            relateRecordInfo = relateRecordEntityLabel + ":::" + relateRecordContent;
            relateRecordId = data.getStringExtra("relateRecordId");
            if (relateRecordInfo == null || ":::".equals(relateRecordInfo)) {
                relateRecordNoCloseImg.setVisibility(View.VISIBLE);
                relateRecordContentTV.setText(getResources().getString(R.string.main_activity_relate_record));
            } else {
                relateRecordNoCloseImg.setVisibility(View.GONE);
                relateRecordCloseImg.setVisibility(View.VISIBLE);
                relateRecordContentTV.setText(relateRecordEntityLabel + " - " + relateRecordContent);
            }
        }
        // The picker returns a JSON list of ContactBean. Each entry overwrites the id and name, so
        // the last one wins. An empty list hides the principal row.
        if (requestCode == RequestResultCodes.EVENT_SELECT_PRINCIPAL_REQUEST_CODE && resultCode == RESULT_OK) {
            String list = data.getStringExtra("list");
            Gson gson = new Gson();
            Type type = new TypeToken<List<ContactBean>>() {
            }.getType();
            List<ContactBean> contactList = gson.fromJson(list, type);
            if (contactList.size() > 0) {
                principalLay.setVisibility(View.VISIBLE);
                principalCloseImg.setVisibility(View.VISIBLE);
                principalNoCloseImg.setVisibility(View.GONE);
            } else {
                principalLay.setVisibility(View.GONE);
                principalNoCloseImg.setVisibility(View.VISIBLE);
                principalCloseImg.setVisibility(View.GONE);
            }
            for (ContactBean contactBean : contactList) {
                principalId = contactBean.getUserId();
                principalContentTV.setText(contactBean.getDisplayName());
            }
        }
        // The account picker result is accepted with either RESULT_OK or 200.
        if (requestCode == RequestResultCodes.EVENT_ACCOUNT_REQUEST_CODE && resultCode == RESULT_OK) {
            setShowUserContent(data);
        } else {
            if (requestCode == RequestResultCodes.EVENT_ACCOUNT_REQUEST_CODE && resultCode == 200) {
                setShowUserContent(data);
            }
        }

    }

    /**
     * The ids are overwritten from the result and may become null. The names are locals, so the
     * name fields keep their loaded values. pageStatus must be present. "onlyAccount" shows just
     * the account name, and otherwise the same name rules as initEventData apply.
     */
    private void setShowUserContent(Intent data) {
        String pageStatus = data.getStringExtra("pageStatus");
        contactId = data.getStringExtra("contactId");
        String contactName = data.getStringExtra("contactName");
        accountId = data.getStringExtra("accountId");
        String accountName = data.getStringExtra("accountName");
        accountContactLay.setVisibility(View.VISIBLE);
        if ((contactId != null && !"".equals(contactId)) || (accountId != null && !"".equals(accountId))) {
            accountContactNoCloseImg.setVisibility(View.GONE);
            accountContactCloseImg.setVisibility(View.VISIBLE);
        }
        if (pageStatus.equals("onlyAccount")) {
            customContent.setVisibility(View.VISIBLE);
            customContent.setText(accountName);
            accountContactNoCloseImg.setVisibility(View.GONE);
            accountContactCloseImg.setVisibility(View.VISIBLE);
        } else {
            if (accountName == null || "".equals(accountName) || contactName == null || "".equals(contactName)) {
                if (accountName == null || "".equals(accountName)) {
                    if (contactName != null && !"".equals(contactName)) {
                        customContent.setText(contactName);
                    }
                } else {
                    customContent.setText(accountName);
                }
            } else {
                customContent.setText(accountName + " - " + contactName);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back while the mask menu is showing only hides the menu and consumes the key. Any other
        // key follows normal dispatch.
        boolean dispatched = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && MaskFloatMenuBuilder.menuIsShowing()) {
            // 退出时，将菜单隐藏
            MaskFloatMenuBuilder.hideMaskFloatMenu(
                    (ViewGroup) findViewById(R.id.event_activity_mask_lay));
            dispatched = true;
        } else {
            dispatched = super.dispatchKeyEvent(event);
        }
        return dispatched;
    }

    /**
     * 获取事件进度
     */
    private void getEventListSchedule() {
        // Runs with no parameters. On an error node or an empty list, eventSchedules stays null
        // and the schedule dialog refuses to open.
        OkHttpUtil.post(this, "mobileApp/getEventListSchedule", null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    Toast.makeText(EventEditActivity.this,
                            EventEditActivity.this.getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    scheduleListEntity = JsonHelper.jsonToType(result, new TypeToken<List<PickListEntry>>() {
                    });
                    // 获取到服务器的事件进度
                    if (scheduleListEntity != null && scheduleListEntity.size() > 0) {
                        // Labels are copied in order, and the first entry's value becomes the
                        // default sent on save.
                        ArrayList<String> list = new ArrayList<>();
                        for (PickListEntry entity : scheduleListEntity) {
                            list.add(entity.getLabel());
                        }
                        eventSchedules = list.toArray(new String[list.size()]);
                        eventScheduleValue = scheduleListEntity.get(0).getValue();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EventEditActivity.this, errorMsg);
            }
        });
    }

    /**
     * These getters give the base class the views it fills with photos, voices, attachments and
     * the toolbar.
     */
    @Override
    protected LinearLayout getVoiceContainerLay() {
        return voiceContainerLay;
    }

    @Override
    protected WorkToolbar getWorkToolbar() {
        return toolbar;
    }

    @Override
    protected LinearLayout getAttachContainerLay() {
        return attachContainerLay;
    }

    @Override
    protected LinearLayout getPhotoContainerLay() {
        return photoContainerLay;
    }

    @Override
    protected EditText getConEditText() {
        return eventContentEt;
    }

    @Override
    protected ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * super runs first. The tag row is shown for a non-empty selection and hidden for an empty or
     * null one.
     */
    @Override
    protected void onSelectTagCallBack(String selectedTags) {
        super.onSelectTagCallBack(selectedTags);
        if (selectedTags != null && !"".equals(selectedTags)) {
            tagTvContent.setText(selectedTags);
            tagsLayout.setVisibility(View.VISIBLE);
            tagSplit.setVisibility(View.VISIBLE);
        } else {
            tagSplit.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * onServiceConnected casts the binder to ReminderService.ReminderBinder, so it only works with
     * that binder type. A disconnect does nothing, and reminderService keeps its earlier
     * reference.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            reminderService = ((ReminderService.ReminderBinder) service).getService();

        }
    };
}
