/*
 * Drives a screen for creating or editing one CRM event record, whose kind comes from the
 * systemTypeCode extra; code 4 is sent as a Task and code 6 as a Feed in the tag and quick-word
 * pickers. onCreate binds ReminderService, looks up views, requests the progress schedule list,
 * fills the form from intent extras and wires listeners. The user toggles finished or unfinished,
 * picks a time, reminder offset, tags, quick phrases, a related record, a principal and an account
 * or contact; picker screens report back through onActivityResult. Saving checks the input, builds
 * one entity map as JSON and posts it to an endpoint chosen by pageType, then resets reminders and
 * returns a result to the caller. The location text, coordinates and voice path sit in static
 * fields shared with the static setLocationParams, and onDestroy clears them.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import cn.talvotor.shell.unicomcenter.utils.SharedPreferencesUtil;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.AlertDialogBuilder;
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

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 事件页面
 */
public class EventActivity extends WorkBaseActivity {

    /**
     * Top bar: its left layout asks before discarding the edits and its right layout starts
     * saveEvent.
     */
    private CustomTopView mTopView;
    private FrameLayout rootLayout;
    private RelativeLayout editTextLay;
    private EditText conEditText;
    private RelativeLayout eventElementLay;
    private RelativeLayout eventRelativeLay;
    private LinearLayout tagsLayout;
    private RelativeLayout relateRecordLayout;
    private RelativeLayout customRelativeLay;
    /**
     * Static so the static setLocationParams can reach it; initParams on each new instance
     * overwrites it with that instance's view.
     */
    private static RelativeLayout positionLay;
    private RelativeLayout principalLay;
    /**
     * Static for the same reason as positionLay; shown or hidden together with the location row.
     */
    private static GoogleIconTextView positionCloseImg;
    private GoogleIconTextView accountContactCloseImg;
    private GoogleIconTextView accountContactNoCloseImg;
    private GoogleIconTextView tagCloseImg;
    private GoogleIconTextView statusImg;
    private GoogleIconTextView warnTimeImg;
    private GoogleIconTextView relateRecordCloseImg;
    private GoogleIconTextView relateRecordNoCloseImg;
    private ImageView myAvatarImg;
    private TextView tagTvContent;
    private TextView relateRecordContentTV;
    private TextView userTV;
    private TextView statusTV;
    private TextView customContent;
    /**
     * Static location text, written by setLocationParams and reset to the insert-position prompt
     * when the location is cleared.
     */
    private static TextView positionTV;//地理位置
    private TextView relaTimeTV;//时间
    private TextView scheduleTV;//事件进度
    private TextView quickWordBtn;
    private ProgressBar progressBar;
    private View tagSplit;
    private TextView warnTimeContent;
    private Button currenTimeTV;
    private RelativeLayout accomplishTimeLayout;
    private LinearLayout attachContainerLay;
    private LinearLayout voiceContainerLay;
    private LinearLayout photoContainerLay;
    private LinearLayout eventScheduleLay;
    private View eventScheduleSplit;
    private WorkToolbar toolbar;
    private boolean softKeyBoardShown = false;
    private GoogleIconTextView principalCloseImg;
    private GoogleIconTextView principalNoCloseImg;
    //判断切换
    private boolean switchFlag = true;
    private String accountId;
    private String accountName;
    private String contactId;
    private String contactName;
    private String phoneNumber;
    private String address;
    private String activityId;
    private String pageType;
    /**
     * Holds "1" for finished and "0" for unfinished; saveEvent uses it to decide whether the
     * picked time becomes beginTime or endTime, and the time picker uses it to decide whether a
     * past or a future time is accepted.
     */
    private String finishStatus;
    /**
     * Selects the event kind; 4 and 6 hide the quick-word and schedule rows, 2 and any value above
     * 9 start locating, and 6 also hides the account/contact row.
     */
    private int systemTypeCode;
    private String titleName;
    private String rongChannel;
    private String principalId;
    /**
     * Captured once in setInitValue; getTimeMinute measures reminders against this value, not
     * against the clock at the moment of the tap.
     */
    private String currentTime;
    private String beginTime;
    private String endTime;
    private String etContent;
    private String warnTime;
    private String relateRecordId;
    private String relateRecordContent;
    private DynamicListViewJsonEntity dlvjEntity;
    /**
     * Field list for the related-activity query, with the names joined by "@@@".
     */
    private String fieldNames = "content@@@createdBy@@@createdOn";
    /**
     * Endpoint for addEventParam, homePage and phoneDroupPage saves.
     */
    private String eventRequestURl = "mobileApp/createActivityAndShare";
    /**
     * Endpoint for viewGraphParam saves, which add relatedActivityId to the entity data.
     */
    private String relatedRequestURl = "mobileApp/createRelatedActivity";
    /**
     * Endpoint for viewGraphEditParam saves, which add activityId to the entity data.
     */
    private String editRelatedRequestURl = "mobileApp/update";
    /**
     * When true, the next layout pass forces the enlarged editor and then resets the flag to
     * false.
     */
    private boolean editLayFlag = false;//edittext历史标志位
    /**
     * Integer.MIN_VALUE marks that the root layout's visible bottom has not been measured yet.
     */
    private int rootBottom = Integer.MIN_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParams must run before setInitValue and setListener, because both dereference the
        // views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_activity);
        Intent intent = new Intent(this, ReminderService.class);
        // Binding is asynchronous: reminderService stays null until onServiceConnected runs, and
        // the save callback calls resetReminder on it.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        initParams();
        // Sent before the form is filled; its response arrives later and sets eventSchedules and
        // the default eventScheduleValue.
        getEventListSchedule();
        setInitValue();
        setListener();
        changeFrameListener();
    }

    /**
     * 添加全局大小变化监听
     */
    private void changeFrameListener() {
        // Runs on every layout pass of the root, including the resizes caused by the soft keyboard
        // showing or hiding.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前布局显示在window的区域
                Rect r = new Rect();
                // Takes the part of the root that is visible in the window; a shown keyboard
                // raises r.bottom.
                rootLayout.getGlobalVisibleRect(r);

                //直接添加根布局到当前可显示的最底部
                if (rootBottom == Integer.MIN_VALUE) {
                    rootBottom = r.bottom;
                    return;
                }
                //这里需要判断多种条件
                if (editLayFlag != true) {//判断是否是执行的初始化动作
                    if (r.bottom < rootBottom) {//变小的情况
                        setMaxEditLay();
                    } else {//变大的情况
                        setMinEditLay();
                    }
                } else {
                    // A pending editLayFlag wins over the size comparison for one pass and is then
                    // cleared.
                    setMaxEditLay();
                    editLayFlag = false;
                }
            }
        });
    }

    /**
     * 设置编辑区域限制最大高度
     */
    private void setMaxEditLay() {

    }

    /**
     * 设置编辑区域为最小高度
     */
    private void setMinEditLay() {

    }

    /**
     * Fills the form from intent extras and configures the rows for pageType and systemTypeCode;
     * it calls setEventStatus, so the pageTransParam extra must be present.
     */
    private void setInitValue() {

        shareType = "NewEventShare";
        // 获取当前时间并显示
        currentTime = TimeUtil.mCurrentTime();
        currenTimeTV.setText(currentTime);
        showTime = currentTime;
        showTimeStyle(currentTime,currenTimeTV);
        Intent intent = getIntent();

        accountId = intent.getStringExtra("accountId");
        accountName = intent.getStringExtra("accountName");
        contactId = intent.getStringExtra("contactId");
        contactName = intent.getStringExtra("contactName");
        phoneNumber = intent.getStringExtra("phoneNumber");
        address = intent.getStringExtra("address");
        activityId = intent.getStringExtra("activityId");
        pageType = intent.getStringExtra("pageTransParam");
        finishStatus = intent.getStringExtra("finished");
        systemTypeCode = intent.getIntExtra("systemTypeCode", 0);
        titleName = intent.getStringExtra("menuLabel");

        // Caller-supplied display text for a related record, shown at once when a relateId extra
        // is present.
        recordMenuShowFields = intent.getStringExtra("recordMenuShowFields");
        rongChannel = intent.getStringExtra("rongChannel");
        principalId = intent.getStringExtra("principalId");
        String principalName = intent.getStringExtra("principalName");
        // When the form is opened from a rongMessage chat, the principal is fixed by the caller:
        // the row is shown with both close icons hidden, and onClick ignores taps on the principal
        // row.
        if (rongChannel != null) {
            if (rongChannel.equals("rongMessage")) {
                principalLay.setVisibility(View.VISIBLE);
                principalCloseImg.setVisibility(View.GONE);
                principalNoCloseImg.setVisibility(View.GONE);
                userTV.setText(principalName);
            }
        }

        spUtil.getEventShowRange(String.valueOf(systemTypeCode));

        // Display choice: both names non-empty gives "account - contact", an account alone gives
        // the account name, and a contact alone only makes the row visible with its text
        // unchanged. "".equals(null) is false, so the null checks that follow are what reject null
        // names.
        if (!"".equals(accountName) && !"".equals(contactName) && accountName != null && contactName != null) {
            customRelativeLay.setVisibility(View.VISIBLE);
            customContent.setText(accountName + " - " + contactName);
            accountContactCloseImg.setVisibility(View.VISIBLE);
            accountContactNoCloseImg.setVisibility(View.GONE);
        } else if (accountName != null && !accountName.equals("")) {
            customRelativeLay.setVisibility(View.VISIBLE);
            customContent.setText(accountName);
            accountContactCloseImg.setVisibility(View.VISIBLE);
            accountContactNoCloseImg.setVisibility(View.GONE);

        } else if (contactName != null && !contactName.equals("")) {
            customRelativeLay.setVisibility(View.VISIBLE);
        } else if (accountName == null && contactName == null) {

        } else if ("".equals(accountName) && "".equals(contactName)) {
        }

        // A relateId triggers a server lookup of the related record's account and contact; isTask
        // picks module "Task" instead of "Activity".
        String relateId = intent.getStringExtra("relateId");

        boolean isTask = intent.getBooleanExtra("isTask", false);

        if (relateId != null && !"".equals(relateId)) {

            initRelateRecordContent(relateId,isTask?"Task":"Activity");
            // The row text is set right away from the extra, while relateRecordId and the
            // account/contact ids arrive later in the request callback.
            relateRecordContent = recordMenuShowFields;
            relateRecordContentTV.setText(recordMenuShowFields);
            relateRecordCloseImg.setVisibility(View.VISIBLE);
            relateRecordNoCloseImg.setVisibility(View.GONE);

        }

        // Runs after the account block because for type 6 it hides the account/contact row that
        // the block may have made visible.
        setEventStatus();
        // With an activityId, the card of the linked activity is shown and filled from its latest
        // record.
        if (activityId != null &&
                !activityId.equals("")) {

            eventRelativeLay.setVisibility(View.VISIBLE);
            // The id goes into a single-quoted criteria literal with each quote doubled, for
            // example a'b becomes 'a''b'.
            String criteria = String.format(" (activityId='%s') order by createdOn desc ", escapeCriteriaLiteral(activityId));
            initEventRelativeData(criteria);

        }

        // Code 1 replaces the title; code 2 shows the location row and starts locating, and
        // setting requestLocation to false stops the toolbar's location action from starting it
        // again; code 4 shows the principal row.
        switch (systemTypeCode) {
            case 1:
                titleName = "电话";
                break;
            case 2:
                positionLay.setVisibility(View.VISIBLE);
                locationInit();  //仅地点时定位
                requestLocation = false;
                break;
            case 4:
                principalLay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The title is the "新建" prefix plus titleName, which comes from the menuLabel extra unless
        // code 1 replaced it.
        mTopView.showCenterWithoutImage("新建" + titleName);

        //任务和笔记不显示快捷短语功能
        if (systemTypeCode == 4 || systemTypeCode == 6) {
            quickWordBtn.setVisibility(View.GONE);
            eventScheduleLay.setVisibility(View.GONE);
            eventScheduleSplit.setVisibility(View.GONE);
        } else {
            quickWordBtn.setVisibility(View.VISIBLE);
        }

        // Codes above 9 also start locating, and the close icon is shown so the user can drop the
        // location.
        if (systemTypeCode > 9) {
            positionLay.setVisibility(View.VISIBLE);
            locationInit();
            positionCloseImg.setVisibility(View.VISIBLE);
            requestLocation = false;
        }
    }

    /**
     * Doubles each single quote so the value cannot end the quoted literal; the argument must not
     * be null.
     */
    private static String escapeCriteriaLiteral(String value) {
        return value.replace("'", "''");
    }

    /**
     * Looks up the related record's account and contact by id and module, then stores the ids in
     * the fields and shows the names in the account/contact row.
     */
    private void initRelateRecordContent(String relateId,String entityName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("relateId", relateId);
        params.put("module", entityName);
        OkHttpUtil.post(this, "mobileApp/getRelateRecordContentById", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    Toast.makeText(EventActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonParser = null;
                    String contactName = null;
                    String accountName = null;

                    // Any missing key throws and skips the assignments after it in this block;
                    // relateRecordId is assigned first, so it is kept even when the contact keys
                    // are absent.
                    try {
                        jsonParser = new JSONObject(result);
                        relateRecordId = relateId;
                        contactId = jsonParser.getString("contactId");
                        contactName = jsonParser.getString("contactName");

                        accountId = jsonParser.getString("accountId");
                    } catch (JSONException e) {
                        DebugUtil.print_d("无关联联系人");
                    }

                    // The account name is read in its own try, so a record with an account but no
                    // contact still shows the account; the finally block repeats the display
                    // choice made in setInitValue.
                    try {
                        accountName = jsonParser.getString("accountName");
                    } catch (JSONException e) {
                        DebugUtil.print_d("无关联客户");
                    }finally {
                        if (!"".equals(accountName) && !"".equals(contactName) && accountName != null && contactName != null) {
                            customRelativeLay.setVisibility(View.VISIBLE);
                            customContent.setText(accountName + " - " + contactName);
                            accountContactCloseImg.setVisibility(View.VISIBLE);
                            accountContactNoCloseImg.setVisibility(View.GONE);
                        } else if (accountName != null && !accountName.equals("")) {
                            customRelativeLay.setVisibility(View.VISIBLE);
                            customContent.setText(accountName);
                            accountContactCloseImg.setVisibility(View.VISIBLE);
                            accountContactNoCloseImg.setVisibility(View.GONE);

                        } else if (contactName != null && !contactName.equals("")) {
                            customRelativeLay.setVisibility(View.VISIBLE);
                        } else if (accountName == null && contactName == null) {

                        } else if ("".equals(accountName) && "".equals(contactName)) {
                        }
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EventActivity.this, errorMsg);
            }
        });
    }

    //查询事件相关内容显示
    private void initEventRelativeData(String criteria) {

        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", "0");
        params.put("maxResults", "1");
        params.put("entityName", "Activity");
        params.put("fieldNames", fieldNames);
        params.put("criteria", criteria);
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(EventActivity.this, getString(R.string.request_data_wrong));
                } else {
                    dlvjEntity = JsonHelper.jsonToEntity(result);
                    CommonViewDataInjector.injectViewData(dlvjEntity, "event_relative_record_", eventRelativeLay);

                    // Reads the first row, so the response must hold at least one data row.
                    String avatarImgUrl = dlvjEntity.getData().get(0).get("myAvatar");
                    String createdOn = dlvjEntity.getData().get(0).get("createdOn");
                    // A null or empty createdOn leaves the time view as it was.
                    if (createdOn != null && !createdOn.equals("")){
                        showTimeStyle(createdOn,relaTimeTV);
                    }
                    showAvatarImg(avatarImgUrl, myAvatarImg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EventActivity.this, errorMsg);
            }
        });
    }

    /**
     * A null or empty URL leaves the view unchanged; otherwise the encoded URL is stored under the
     * glide_tag key while the loader gets the raw URL, with default_face as placeholder and error
     * image.
     */
    private void showAvatarImg(String avatarImgUrl, ImageView showImg) {
        if (avatarImgUrl != null && !"".equals(avatarImgUrl)) {
            String fulUrl = FileUrl.encodeImageDownloadUrl(avatarImgUrl);
            showImg.setTag(R.id.glide_tag, fulUrl);
            ImageLoader.loadWebImg(EventActivity.this, showImg, avatarImgUrl, R.drawable.default_face, R.drawable.default_face);
        }
    }

    /**
     * Null until the binding connects.
     */
    private ReminderService reminderService;
    /**
     * The same connection object is passed to bindService in onCreate and to unbindService in
     * onDestroy.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ReminderService.ReminderBinder binder = (ReminderService.ReminderBinder) service;
            reminderService = binder.getService();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so for type 6 the account/contact row is hidden again even if a
        // request callback made it visible.
        hindAddEvent();
    }

    /**
     * 笔记类型隐藏客户联系人选项
     */
    private void hindAddEvent() {
        if (systemTypeCode == 6) {
            customRelativeLay.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the starting state from pageType: addEventParam starts finished, except type 4, which
     * starts unfinished, and type 6, which also disables the time button and hides the
     * account/contact, completion time and related-record rows. viewGraphParam starts unfinished,
     * homePage and phoneDroupPage start finished, and viewGraphEditParam follows the finished
     * extra, "0" or "1".
     */
    private void setEventStatus() {
        if (pageType.equals("addEventParam")) {
            statusImg.setText("\uE834");
            showFinishedStatus();
            setTimeStatusFinished();
            if (systemTypeCode == 4) {
                switchFlag = false;
                statusImg.setText("\uE835");
                showUnFinishedStatus();
                setTimeStatusUnFinished();
            } else if (systemTypeCode == 6) {
                currenTimeTV.setClickable(false);
                customRelativeLay.setVisibility(View.GONE);
                accomplishTimeLayout.setVisibility(View.GONE);
                relateRecordLayout.setVisibility(View.GONE);
            }
        } else if (pageType.equals("viewGraphParam")) {
            switchFlag = false;
            statusImg.setText("\uE835");
            showUnFinishedStatus();
            setTimeStatusUnFinished();
        } else if (pageType.equals("homePage") || pageType.equals("phoneDroupPage")) {
            statusImg.setText("\uE834");
            showFinishedStatus();
            setTimeStatusFinished();
        } else if (pageType.equals("viewGraphEditParam")) {
            if (finishStatus.equals("0")) {
                setTimeStatusUnFinished();
                showUnFinishedStatus();
            } else if (finishStatus.equals("1")) {
                setTimeStatusFinished();
                showFinishedStatus();
            }
        }
    }

    /**
     * Null means no reminder; otherwise it holds the lead time in minutes as text and is sent as
     * reminderMinutes.
     */
    private String reminderMinutes = null;

    /**
     * A finished event carries no reminder: the reminder is cleared, the time button and reminder
     * controls are hidden, and showTime goes back to currentTime, so a time picked earlier is
     * dropped.
     */
    private void showFinishedStatus() {
        finishStatus = "1";
        showTime = currentTime;
        currenTimeTV.setVisibility(View.GONE);
        currenTimeTV.setText("");
        reminderMinutes = null;
        warnTimeContent.setText(getString(R.string.event_activity_not_warn));
        warnTimeImg.setVisibility(View.GONE);
        warnTimeContent.setVisibility(View.GONE);
        statusTV.setText(getString(R.string.event_activity_status_finish));
    }

    /**
     * Shows the time and reminder controls again; showTime and reminderMinutes keep whatever
     * values they had.
     */
    private void showUnFinishedStatus() {
        currenTimeTV.setVisibility(View.VISIBLE);
        warnTimeContent.setVisibility(View.VISIBLE);
        warnTimeImg.setVisibility(View.VISIBLE);
        finishStatus = "0";
        statusTV.setText(getString(R.string.event_activity_status_unFinish));
    }

    /**
     * Both time-status helpers draw currentTime, not showTime, on the time button.
     */
    private void setTimeStatusUnFinished() {
        showTimeStyle(currentTime,currenTimeTV);
    }

    private void setTimeStatusFinished() {
        showTimeStyle(currentTime,currenTimeTV);
    }

    /**
     * The activity is the click listener for these views, and onClick routes each tap by view id.
     */
    private void setListener() {
        editTextLay.setOnClickListener(this);
        eventElementLay.setOnClickListener(this);
        customRelativeLay.setOnClickListener(this);
        currenTimeTV.setOnClickListener(this);
        tagCloseImg.setOnClickListener(this);
        relateRecordCloseImg.setOnClickListener(this);
        accountContactCloseImg.setOnClickListener(this);
        positionCloseImg.setOnClickListener(this);
        userTV.setOnClickListener(this);
        quickWordBtn.setOnClickListener(this);
        principalLay.setOnClickListener(this);
        relateRecordLayout.setOnClickListener(this);
        principalCloseImg.setOnClickListener(this);
        warnTimeImg.setOnClickListener(this);
        eventScheduleLay.setOnClickListener(this);
        // While a finger is on the editor, the parent is told not to intercept touches so the text
        // can scroll inside a scrolling parent; ACTION_UP releases the parent. Returning false
        // lets the EditText handle the touch as usual.
        conEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.event_activity_content_et:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        break;
                }
                return false;
            }
        });
        // The status text and the status icon both toggle the finished state.
        statusTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEventChangeStatus();
            }
        });
        statusImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEventChangeStatus();
            }
        });
        // Same confirmation as the hardware back key in dispatchKeyEvent.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder.createAppExitDialog(EventActivity.this, getString(R.string.event_activity_cancel_edit), "createEvent", null).show();
            }
        });
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvent();
            }
        });
    }

    /**
     * isNormal guards against double submission: it goes false when a request starts, and both
     * callbacks in setEventAsyncRequest set it back to true. A second tap meanwhile only shows a
     * wait toast.
     */
    private void saveEvent() {
        if (isNormal) {
            etContent = conEditText.getText().toString();
            String principalCon = userTV.getText().toString().trim();
            // An unfinished event stores the picked time as its begin time and a finished one as
            // its end time; type 6 stores it in both.
            if (finishStatus.equals("0")) {
                beginTime = showTime;
            } else if (finishStatus.equals("1")) {
                endTime = showTime;
            }
            if (systemTypeCode == 6) {
                endTime = showTime;
                beginTime = showTime;
            }
            // New events from addEventParam need an account or a contact; TextUtils.isEmpty treats
            // null and "" alike.
            if (TextUtils.isEmpty(accountId) && TextUtils.isEmpty(contactId) && "addEventParam".equals(pageType)){
                DialogUtil.showToast(EventActivity.this, R.string.relevance_customer_not_null);
                return;
            }
            if ("".equals(etContent) || etContent == null) {
                DialogUtil.showToast(EventActivity.this, R.string.event_activity_content_not_null);
            } else if (systemTypeCode == 4 && ("责任人".equals(principalCon) || (principalCon == null && !TextUtils.isEmpty(principalId)))) {
                DialogUtil.showToast(EventActivity.this, R.string.event_activity_principal_not_null);
            } else {
                isNormal = false;
                // The progress dialog shown here is dismissed in both outcomes of
                // setEventAsyncRequest.
                DialogBuilder.createDialog2(this).show();
                createCallRecordsInfo(currentTime, phoneNumber, etContent, accountId, contactId, switchFlag,
                        warnTime, locationValue, voiceContentPath,locationData);
            }
        } else {
            DialogUtil.showToast(EventActivity.this, R.string.please_just_wait);
        }
    }

    @Override
    protected void addTagsSelected() {
        super.addTagsSelected();
        Intent tagIntent = new Intent(this, SelectTagActivity.class);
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
     * Display text of the related record passed in by the caller.
     */
    String recordMenuShowFields;

    /**
     * 快捷短语选中触发事件
     */
    private void addQuickWordSelected(final View view) {
        String quickWordEntityName = "Activity";
        if (systemTypeCode == 4) {
            quickWordEntityName = "Task";
        } else if (systemTypeCode == 6) {
            quickWordEntityName = "Feed";
        }
        // The entity name is concatenated into the criteria, and only the user id goes through the
        // %s placeholder.
        String criteria = String.format(" entityName = '" + quickWordEntityName + "' and (applyToAll = 1 or createdBy='%s') order by createdOn desc ", WiseApplication.getUserId_2());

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
                    Toast.makeText(EventActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
                    List<Map<String, String>> quickWordList = dlvjEntity.getData();
                    // Keys are full phrase texts, so identical phrases collapse into one menu
                    // item; the LinkedHashMap keeps server order.
                    LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<>();
                    final List<String> quickWordContent = new ArrayList<>();
                    if (quickWordList.size() > 0) {
                        for (Map<String, String> quickWordMap : quickWordList) {
                            // Labels longer than 16 characters are cut: a 20-character phrase
                            // shows its first 16, while the key keeps all 20. The content value
                            // must not be null.
                            if (quickWordMap.get("content").length() > 16) {
                                menuItemsMap.put(quickWordMap.get("content"), quickWordMap.get("content").substring(0, 16));
                            } else {
                                menuItemsMap.put(quickWordMap.get("content"), quickWordMap.get("content"));
                            }
                            quickWordContent.add(quickWordMap.get("content"));
                        }
                        // With any phrases present, a "---" item and then the settings item
                        // follow; with none, only the settings item is shown.
                        menuItemsMap.put("---", "---");
                        menuItemsMap.put(getString(R.string.event_activity_quick_word_setting), getString(R.string.event_activity_quick_word_setting));
                        quickWordContent.add(getString(R.string.event_activity_quick_word_setting));
                    } else {
                        menuItemsMap.put(getString(R.string.event_activity_quick_word_setting), getString(R.string.event_activity_quick_word_setting));
                        quickWordContent.add(getString(R.string.event_activity_quick_word_setting));
                    }

                    QuickActionMenuBuilder.showMenu(view.getContext(), view, menuItemsMap, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String editText = conEditText.getText().toString();
                            // The tapped item's tag is compared with the settings label first,
                            // then with the phrase texts in list order.
                            if (v.getTag().equals(getString(R.string.event_activity_quick_word_setting))) {
                                Intent quickWordIntent = new Intent(EventActivity.this, ManageQuickWordActivity.class);
                                if (systemTypeCode == 4) {
                                    quickWordIntent.putExtra("entityName", "Task");
                                } else if (systemTypeCode == 6) {
                                    quickWordIntent.putExtra("entityName", "Feed");
                                } else {
                                    quickWordIntent.putExtra("entityName", "Activity");
                                }
                                startActivity(quickWordIntent);
                                ActivityJumpUtils.pageForwardAnim(EventActivity.this);
                            } else {
                                for (String content : quickWordContent) {
                                    if (v.getTag().equals(content)) {
                                        // Prepends rather than appends: with "abc" in the editor
                                        // and the phrase "Hi ", the result is "Hi abc".
                                        conEditText.setText(content + editText);
                                        return;
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EventActivity.this, errorMsg);
            }
        });
    }

    /**
     * 相关记录选中的时候触发
     */
    private void addRelateRecordSelected() {
        final HashMap<String,String> params = new HashMap<>();
        if (systemTypeCode == 6) {
            return;
        }
        String entityName = "Activity";
        if (systemTypeCode == 4) {
            entityName = "Task";
        }
        params.put("entityName", entityName);
        OkHttpUtil.post(this, "mobileApp/getRelateRecordList", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    Toast.makeText(EventActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    List<RelateRecordEntity> relateRecordEntity = JsonHelper.jsonToType(result, new TypeToken<List<RelateRecordEntity>>() {
                    });
                    if (relateRecordEntity.size() < 1 ) {
                        DialogUtil.showToast(EventActivity.this, getString(R.string.request_relate_record_null));
                    } else {
                        Intent intent = new Intent(EventActivity.this, RelateRecordSearchActivity.class);
                        // The raw JSON is handed to the search screen, and the choice returns
                        // under EVENT_RELATE_RECORD_REQUEST_CODE.
                        intent.putExtra("relateRecordList", result);
                        startActivityForResult(intent, RequestResultCodes.EVENT_RELATE_RECORD_REQUEST_CODE);
                        ActivityJumpUtils.pageForwardAnim(EventActivity.this);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(EventActivity.this, errorMsg);
            }
        });
    }

    /**
     * Keys and labels are the same strings, so the tapped item's tag is matched against them to
     * choose the lead time in minutes: 0, 5, 10, 30, 60, 120, 360, 1440 or 2880.
     */
    private void setWarnTimeShow(View view) {
        LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>() {
            {
                put(getString(R.string.event_activity_not_warn), getString(R.string.event_activity_not_warn));
                put(getString(R.string.event_activity_not_on_time), getString(R.string.event_activity_not_on_time));
                put(getString(R.string.event_activity_before_five_mini), getString(R.string.event_activity_before_five_mini));
                put(getString(R.string.event_activity_before_ten_mini), getString(R.string.event_activity_before_ten_mini));
                put(getString(R.string.event_activity_before_half_mini), getString(R.string.event_activity_before_half_mini));
                put(getString(R.string.event_activity_before_1hour), getString(R.string.event_activity_before_1hour));
                put(getString(R.string.event_activity_before_2hour), getString(R.string.event_activity_before_2hour));
                put(getString(R.string.event_activity_before_6hour), getString(R.string.event_activity_before_6hour));
                put(getString(R.string.event_activity_before_one_day), getString(R.string.event_activity_before_one_day));
                put(getString(R.string.event_activity_before_two_day), getString(R.string.event_activity_before_two_day));
            }
        };
        QuickActionMenuBuilder.showMenu(view.getContext(), view, menuItemsMap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().equals(getString(R.string.event_activity_not_warn))) {
                    // Choosing no reminder clears it without any time check.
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
     * Flips between the states: going unfinished shows the time and reminder controls, and going
     * finished clears the reminder and resets showTime.
     */
    private void setEventChangeStatus() {
        if (switchFlag) {
            switchFlag = false;
            showUnFinishedStatus();
            setTimeStatusUnFinished();
            statusImg.setText("\uE835");
        } else {
            switchFlag = true;
            statusImg.setText("\uE834");
            showFinishedStatus();
            setTimeStatusFinished();
        }
    }

    @Override
    public void updateTransferProgress(int progress, int totalSize) {
        if (progress < totalSize) {
            progressBar.setMax(100);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    /**
     * A reminder is accepted only if the planned time and the planned time minus the lead time
     * both come after currentTime. Example: currentTime 10:00, planned 10:30; a 10-minute lead
     * gives 10:20, accepted as "10"; a 60-minute lead gives 9:30, rejected with the
     * event_warn_time toast.
     */
    private void getTimeMinute(int warnTime, int resId) {
        long planTimeContent = TimeUtil.parseWarnTime(showTime).getTime();
        long currentTimeContent = TimeUtil.parseWarnTime(currentTime).getTime();
        // If no later time was picked, showTime still equals currentTime, so this fails and the
        // finish-time warning is shown.
        if (planTimeContent > currentTimeContent) {
            long reminderMinuTime = planTimeContent - (warnTime * 60 * 1000);
            if (reminderMinuTime > currentTimeContent) {
                reminderMinutes = String.valueOf(warnTime);
                warnTimeContent.setVisibility(View.VISIBLE);
                warnTimeContent.setText(resId);
            } else {
                reminderMinutes = null;
                warnTimeContent.setText(getString(R.string.event_activity_not_warn));
                DialogUtil.showToast(EventActivity.this, R.string.event_warn_time);
            }
        } else {
            reminderMinutes = null;
            warnTimeContent.setText(getString(R.string.event_activity_not_warn));
            DialogUtil.showToast(EventActivity.this, R.string.event_activity_finishTime_warn);
        }
    }

    /**
     * Preference helper created in initParams.
     */
    private SharedPreferencesUtil spUtil;

    /**
     * Looks up every view and must run before any other setup; it also connects the bottom toolbar
     * to the editor and this activity, and gives focus and the keyboard to the editor.
     */
    private void initParams() {
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        rootLayout = (FrameLayout) findViewById(R.id.event_activity_mask_lay);
        eventElementLay = (RelativeLayout) findViewById(R.id.event_activity_handle_lay);
        editTextLay = (RelativeLayout) findViewById(R.id.event_main_edit);
        eventRelativeLay = (RelativeLayout) findViewById(R.id.event_relative_record_lay);
        tagsLayout = (LinearLayout) findViewById(R.id.event_activity_tags_lay);
        relateRecordLayout = (RelativeLayout) findViewById(R.id.event_activity_relate_record_rl);
        customRelativeLay = (RelativeLayout) findViewById(R.id.event_activity_people_content_parent_lay);
        // Assignments to static fields here replace the views of any earlier instance.
        positionLay = (RelativeLayout) findViewById(R.id.event_activity_position_lay);
        principalLay = (RelativeLayout) findViewById(R.id.event_activity_principal_lay);
        attachContainerLay = (LinearLayout) findViewById(R.id.event_activity_attach_container_layout);
        voiceContainerLay = (LinearLayout) findViewById(R.id.event_activity_voice_container_layout);
        photoContainerLay = (LinearLayout) findViewById(R.id.event_activity_photo_container_layout);
        positionCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_position_close);
        accountContactCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_custom_relative_close);
        accountContactNoCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_custom_relative_no_value);
        tagCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_tags_close);
        relateRecordCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_relate_record_close);
        relateRecordNoCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_relate_record_close_no_value);
        myAvatarImg = (ImageView) findViewById(R.id.event_relative_record_head_img);
        statusImg = (GoogleIconTextView) findViewById(R.id.event_activity_status_img);
        tagTvContent = (TextView) findViewById(R.id.event_activity_tag_content);
        relateRecordContentTV = (TextView) findViewById(R.id.event_activity_relate_record_content);
        userTV = (TextView) findViewById(R.id.event_activity_principal_content);
        statusTV = (TextView) findViewById(R.id.event_activity_status);
        customContent = (TextView) findViewById(R.id.event_activity_custom_content);
        currenTimeTV = (Button) findViewById(R.id.event_activity_current_time);
        positionTV = (TextView) findViewById(R.id.event_activity_select_position);
        relaTimeTV = (TextView) findViewById(R.id.event_relative_record_tvCreatedOn);
        conEditText = (EditText) findViewById(R.id.event_activity_content_et);
        progressBar = (ProgressBar) findViewById(R.id.event_progressbar);
        tagSplit = findViewById(R.id.event_activty_tag_split);
        quickWordBtn = (TextView) findViewById(R.id.event_activity_quick_word_btn);
        principalCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_principal_close);
        principalNoCloseImg = (GoogleIconTextView) findViewById(R.id.event_activity_principal_close_no_value);
        warnTimeImg = (GoogleIconTextView) findViewById(R.id.event_activity_time_img);
        warnTimeContent = (TextView) findViewById(R.id.event_activity_time_content);
        accomplishTimeLayout = (RelativeLayout) findViewById(R.id.event_activity_accomplish_time_rl);
        eventScheduleLay = (LinearLayout) findViewById(R.id.event_activity_event_schedule_lay);
        eventScheduleSplit = findViewById(R.id.event_activty_event_schedule_split);
        scheduleTV = (TextView) findViewById(R.id.event_activity_event_schedule_content);
        spUtil = new SharedPreferencesUtil(this);
        toolbar = (WorkToolbar) findViewById(R.id.event_activity_bottom_tool_bar);
        toolbar.setInputEditText(conEditText);
        toolbar.setOnWorkToolBarListeners(this);
        mTopView.setRightText(getString(R.string.common_save));
        setSoftInputShow();
    }

    /**
     * Static voice path, passed into createCallRecordsInfo and cleared in onDestroy.
     */
    private static String voiceContentPath;

    /**
     * Static entry point for location results. A non-empty place name updates the row; the name
     * and coordinates are stored only while still empty, so later fixes do not replace the first
     * one until the location is cleared. Coordinates are joined as "longitude,latitude", and a
     * null part appears as the text "null".
     */
    public static void setLocationParams(String location, String Longitude, String Latitude) {
        if (location != null && !location.equals("")) {
            positionTV.setText(location);
            positionLay.setVisibility(View.VISIBLE);
            positionCloseImg.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(locationValue)){
            locationValue = location;
        }
        if (TextUtils.isEmpty(locationData)){
            locationData = Longitude+","+Latitude;
        }
    }

    /**
     * Both static location values survive until the position close button or onDestroy sets them
     * to null.
     */
    private static String locationValue;
    private static String locationData;
    private LocationClient mLocClient;
    /**
     * Listener given the "eventActivity" key and registered with each new LocationClient.
     */
    BMapLocationListener locationListener =  new BMapLocationListener("eventActivity");
    /**
     * True when the toolbar's add-location action may start locating; it goes false once locating
     * starts and back to true when the location is cleared.
     */
    private boolean requestLocation = true;

    //定位初始化
    public void locationInit() {
        PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, false, new PermissionUtil.RequestPermissionListener() {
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

    //软键盘默认弹出
    public void setSoftInputShow() {
        conEditText.setFocusableInTouchMode(true);
        conEditText.requestFocus();
        //设置软键盘显示
        InputMethodManager inputManager =
                (InputMethodManager) conEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(conEditText, 0);
    }

    /**
     * Opens the colleague picker; the result comes back to onActivityResult under the given
     * request code.
     */
    private void selectAddressBookPage(String selectParam, int requstCode) {
        SktCrmSelectColleagueActivity.showSelectColleague(this, selectParam, "", "", "EventActivity", requstCode);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // The superclass runs first, then this switch handles this screen's own view ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.event_main_edit:
                setSoftInputShow();
                break;
            case R.id.event_activity_quick_word_btn:
                addQuickWordSelected(view);
                break;
            // Clears the static location so the next fix is stored again, and sets requestLocation
            // back to true so the toolbar can start locating anew.
            case R.id.event_activity_position_close:
                setMaxEditLay();
                positionLay.setVisibility(View.GONE);
                positionCloseImg.setVisibility(View.GONE);
                positionTV.setText(R.string.insert_position);
                locationData = null;
                locationValue = null;
                requestLocation = true;
                break;
            case R.id.event_activity_event_schedule_lay:
                showEventListSchedule(view);
                break;
            // Hides the tag row and clears both the shown text and tagContent, which the save
            // sends as tags.
            case R.id.event_activity_tags_close:
                setMaxEditLay();
                tagSplit.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.GONE);
                tagTvContent.setText("");
                tagContent = null;
                break;
            // The picked time is checked against the clock at the tap, parsed into a local that
            // hides the currentTime field: a finished event needs a past time, an unfinished one a
            // future time.
            case R.id.event_activity_current_time:
                TimeShowDialogUtil.createTimeDialogAndListenOnClick(this, true, new TimeShowDialogUtil.OnTimeDialogOKListener() {
                    @Override
                    public void onOKClick(String time) {
                        long currentTime = TimeUtil.parseTime(TimeUtil.mCurrentTime()).getTime();
                        long setTime = TimeUtil.parseWarnTime(time).getTime();
                        if (finishStatus.equals("1")) {
                            if (setTime < currentTime) {
                                showTime = time;
                                showTimeStyle(time,currenTimeTV);
                            } else {
                                DialogUtil.showToast(EventActivity.this, R.string.event_activity_unfinishTime_warn);
                            }
                        } else {
                            if (setTime > currentTime) {
                                showTime = time;
                                showTimeStyle(time,currenTimeTV);
                            } else {
                                DialogUtil.showToast(EventActivity.this, R.string.event_activity_finishTime_warn);
                            }
                        }
                    }
                });
                break;
            case R.id.event_activity_time_img:
                // Hides the keyboard before the reminder menu appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setWarnTimeShow(view);
                break;
            // Opens the account/contact picker; its result goes through setShowUserContent.
            case R.id.event_activity_people_content_parent_lay:
                Intent intent = new Intent(this, SelectContactOrAccountActivity.class);
                String selectMessage = "TestActivity";
                intent.putExtra("selectfromActivity", selectMessage);
                intent.putExtra("pagerIndex", 1);
                startActivityForResult(intent, RequestResultCodes.EVENT_ACCOUNT_REQUEST_CODE);
                ActivityJumpUtils.pageForwardAnim(this);
                break;
            // Clears both ids, so a later addEventParam save fails the account-or-contact check
            // until a new choice is made.
            case R.id.event_activity_custom_relative_close:
                setMaxEditLay();
                customContent.setVisibility(View.VISIBLE);
                customContent.setText(R.string.related_account_contact);
                accountContactCloseImg.setVisibility(View.GONE);
                accountContactNoCloseImg.setVisibility(View.VISIBLE);
                accountId = null;
                contactId = null;
                break;
            case R.id.event_activity_relate_record_rl:
                addRelateRecordSelected();
                break;
            case R.id.event_activity_relate_record_close:
                setMaxEditLay();
                relateRecordCloseImg.setVisibility(View.GONE);
                relateRecordNoCloseImg.setVisibility(View.VISIBLE);
                relateRecordContent = null;
                relateRecordId = null;
                relateRecordContentTV.setText(getResources().getString(R.string.main_activity_relate_record));
                break;
            // Both the principal row and its text open the single-choice colleague picker, except
            // in the rongMessage channel.
            case R.id.event_activity_principal_lay:
                if (!(rongChannel != null && "rongMessage".equals(rongChannel))) {
                    selectAddressBookPage("SingleSelection", RequestResultCodes.EVENT_SELECT_PRINCIPAL_REQUEST_CODE);
                }
                break;
            case R.id.event_activity_principal_content:
                if (!(rongChannel != null && "rongMessage".equals(rongChannel))) {
                    selectAddressBookPage("SingleSelection", RequestResultCodes.EVENT_SELECT_PRINCIPAL_REQUEST_CODE);
                }
                break;
            // Writes back the placeholder text that saveEvent treats as no principal for type 4.
            case R.id.event_activity_principal_close:
                principalId = null;
                userTV.setText("责任人");
                principalCloseImg.setVisibility(View.GONE);
                principalNoCloseImg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Labels listed in the same order as scheduleListEntity, so a dialog index maps directly to
     * its entry.
     */
    private String[] eventSchedules;
    /**
     * Defaults to the first schedule entry's value, so a save without a pick sends that value.
     */
    private int eventScheduleValue;

    /**
     * Shows the schedule labels and stores the value of the chosen index; if the list has not
     * arrived or came back empty, only a toast is shown.
     */
    private void showEventListSchedule(View v) {
        if (eventSchedules != null && eventSchedules.length != 0) {
            AlertDialogBuilder.showAlterDialog(this, getResources().getString(R.string.select_schedule), eventSchedules, new AlertDialogBuilder.OnAlertDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialog, int which, CharSequence itemResult) {
                    scheduleTV.setText(itemResult);
                    eventScheduleValue = scheduleListEntity.get(which).getValue();
                }
            });
        } else {
            DialogUtil.showToast(EventActivity.this, R.string.dit_not_get_evetn_schedule);
        }
    }

    /**
     * Takes the eleventh character as the date/time separator, so the string must be at least 11
     * characters long or substring throws.
     */
    private void showTimeStyle(String defaultTime,TextView defaultTimeTV) {
        String timeSeparator = defaultTime.substring(10,11);
        TimeUtil.showFriendlyTime(defaultTimeTV,defaultTime,timeSeparator);
    }

    /**
     * The time the user picked; it starts as currentTime.
     */
    private String showTime;

    /**
     * 设置新建活动的属性
     */
    private void createCallRecordsInfo(String currentTime, String phoneNumber,
                                       String etContent, String accountId, String contactId,
                                       boolean switchValue, String warnTime,
                                       String positionContent, String voiceContentPath, String locationData) {
        String entityName = "Activity";
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", entityName);
        // Tasks and feeds (4 and 6) send no progressValue.
        if (systemTypeCode != 4 && systemTypeCode != 6) {
            params.put("progressValue", String.valueOf(eventScheduleValue));
        }

        Map<String, String> entityMap = new HashMap<>();
        entityMap.put("accountId", accountId);
        entityMap.put("contactId", contactId);
        entityMap.put("principalId", principalId);
        entityMap.put("tags", tagContent);
        entityMap.put("relateId", relateRecordId);
        entityMap.put("relateRecordContent", relateRecordContent);
        entityMap.put("systemTypeCode", String.valueOf(systemTypeCode));
        entityMap.put("content", etContent);
        entityMap.put("finished", finishStatus);
        // Begin and end times are converted by DateHelper.datetimeToLong before sending.
        entityMap.put("beginTime", DateHelper.datetimeToLong(beginTime));
        entityMap.put("endTime", DateHelper.datetimeToLong(endTime));
        entityMap.put("reminderMinutes", reminderMinutes);
        // The voice, attachment and photo paths travel as the separator-joined text of their
        // buffers.
        entityMap.put("voiceFileUrl", voiceBuffer.toString());
        entityMap.put("attachmentFileUrl", attachBuffer.toString());
        entityMap.put("photoFileUrl", photoBuffer.toString());
        entityMap.put("isPrivate", "0");
        entityMap.put("phoneNumber", phoneNumber);
        entityMap.put("locationData", locationData);
        entityMap.put("location",positionContent);

        if (pageType.equals("viewGraphParam")) {
            entityMap.put("relatedActivityId", activityId);
            params.put("entityData", JsonHelper.objectToJson(entityMap));
            params.put("sharedWorkTeamIds", "[]");
            // A null share list is sent as an empty string; otherwise it is sent as JSON.
            params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
            params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
            params.put("shareAll", shareAllUser);
            setEventAsyncRequest(params, relatedRequestURl);
        } else if (pageType.equals("addEventParam")) {
            params.put("entityData", JsonHelper.objectToJson(entityMap));
            params.put("sharedWorkTeamIds", "[]");
            params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
            params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
            params.put("shareAll", shareAllUser);

            setEventAsyncRequest(params, eventRequestURl);
        } else if (pageType.equals("viewGraphEditParam")) {
            entityMap.put("activityId", activityId);
            params.put("entityData", JsonHelper.objectToJson(entityMap));
            params.put("sharedWorkTeamIds", "[]");
            params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
            params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
            params.put("shareAll", shareAllUser);
            setEventAsyncRequest(params, editRelatedRequestURl);
        } else if (pageType.equals("homePage") || pageType.equals("phoneDroupPage")) {
            entityMap.put("activityId", activityId);
            params.put("entityData", JsonHelper.objectToJson(entityMap));
            params.put("sharedWorkTeamIds", "[]");
            params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
            params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
            params.put("shareAll", shareAllUser);
            setEventAsyncRequest(params, eventRequestURl);
        }
    }

    /**
     * Schedule entries from getEventListSchedule; their labels fill eventSchedules.
     */
    private List<PickListEntry> scheduleListEntity;
    /**
     * Returns the type, the activity id and the eventMsgParam marker to the caller, then closes
     * the screen with the back animation.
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
     * Posts the save. On success it dismisses the dialog, re-enables saving, asks the bound
     * reminder service to reset, and returns a result chosen by pageType. For viewGraphEditParam
     * no branch matches, so the screen stays open.
     */
    private void setEventAsyncRequest(HashMap<String, String> params, String requestUrl) {
        OkHttpUtil.post(this, requestUrl, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                DialogBuilder.dismissDialog();
                isNormal = true;
                reminderService.resetReminder();
                if (pageType.equals("viewGraphParam")) {
                    setResultpageIntent(RequestResultCodes.EVENT_VIEW_GRAPH_RESULT_CODE);
                } else if (pageType.equals("phoneDroupPage")) {
                    goBackToFrontActivity();
                    ActivityJumpUtils.pageBackAnim(EventActivity.this);
                } else if (pageType.equals("homePage")) {
                    Intent homePageIntent = new Intent();
                    homePageIntent.putExtra("systemTypeCode", systemTypeCode);
                    setResult(RequestResultCodes.EVENT_ACCOUNT_CONTACT_HOMEPAGE_RESULT_CODE, homePageIntent);
                    goBackToFrontActivity();
                    ActivityJumpUtils.pageBackAnim(EventActivity.this);
                } else if (pageType.equals("addEventParam")) {
                    // For chat-originated events the new entityId from the response, the type and
                    // the content are returned; other callers get only finishStatus.
                    if (rongChannel != null && rongChannel.equals("rongMessage")) {
                        try {
                            JSONObject jsonParser = new JSONObject(result);
                            Intent eventListIntent = new Intent();
                            eventListIntent.putExtra("entityId", jsonParser.getString("entityId"));
                            eventListIntent.putExtra("systemType", systemTypeCode);
                            eventListIntent.putExtra("message", etContent);
                            setResult(RequestResultCodes.NEW_CREATE_EVENT_RESULT_CODE, eventListIntent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent eventListIntent = new Intent();
                        eventListIntent.putExtra("finishStatus", finishStatus);
                        setResult(RequestResultCodes.NEW_CREATE_EVENT_RESULT_CODE, eventListIntent);
                    }
                    goBackToFrontActivity();
                    ActivityJumpUtils.pageBackAnim(EventActivity.this);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the form stays as it was, so the user can try again.
                DialogUtil.showToast(EventActivity.this, R.string.please_try_again);
                isNormal = true;
                DialogBuilder.dismissDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestResultCodes.EVENT_SELECT_PRINCIPAL_REQUEST_CODE && resultCode == RESULT_OK) {
            String list = data.getStringExtra("list");
            Gson gson = new Gson();
            Type type = new TypeToken<List<ContactBean>>() {
            }.getType();
            // The principal result arrives as a JSON list of ContactBean.
            List<ContactBean> contactList = gson.fromJson(list, type);
            if (contactList.size() > 0) {
                principalLay.setVisibility(View.VISIBLE);
                principalCloseImg.setVisibility(View.VISIBLE);
                principalNoCloseImg.setVisibility(View.GONE);
                // The loop leaves the last entry as the principal, so with single selection it is
                // the one chosen. An empty list only swaps the icons and keeps any earlier
                // principalId.
                for (ContactBean contactBean : contactList) {
                    principalId = contactBean.getUserId();
                    userTV.setText(contactBean.getDisplayName());
                }
            } else {
                principalNoCloseImg.setVisibility(View.VISIBLE);
                principalCloseImg.setVisibility(View.GONE);
            }
        }
        // The account picker's result is accepted with RESULT_OK or with the code 200.
        if (requestCode == RequestResultCodes.EVENT_ACCOUNT_REQUEST_CODE && resultCode == RESULT_OK) {
            setShowUserContent(data);
        } else if (requestCode == RequestResultCodes.EVENT_ACCOUNT_REQUEST_CODE && resultCode == 200) {
            setShowUserContent(data);
        }
        if (requestCode == RequestResultCodes.EVENT_RELATE_RECORD_REQUEST_CODE && resultCode == RequestResultCodes.EVENT_RELATE_RECORD_RESULT_CODE) {
            String relateRecordInfo = data.getStringExtra("relateRecordContent");
            String relateRecordEntityLabel = data.getStringExtra("relateRecordEntityLabel");
            // The label and the info are stored as "label:::info" but shown as "label - info"; for
            // example, Task and Call back are stored as "Task:::Call back" and shown as "Task -
            // Call back".
            relateRecordContent = relateRecordEntityLabel+":::"+relateRecordInfo;
            relateRecordId = data.getStringExtra("relateRecordId");
            if (relateRecordContent == null || "".equals(relateRecordContent)) {
                relateRecordCloseImg.setVisibility(View.GONE);
                relateRecordNoCloseImg.setVisibility(View.VISIBLE);
                relateRecordContentTV.setText(getResources().getString(R.string.main_activity_relate_record));
            } else {
                relateRecordNoCloseImg.setVisibility(View.GONE);
                relateRecordCloseImg.setVisibility(View.VISIBLE);
                relateRecordContentTV.setText(relateRecordEntityLabel + " - " + relateRecordInfo);
            }
        }
    }

    /**
     * Splits the buffer on the escaped separator, empties it and writes back every path except the
     * one at position, each followed by the separator. Example with separator S: "aSbScS" and
     * position 1 gives "aScS"; split drops the trailing empty piece.
     */
    private void removeBufferData(int position, StringBuffer stringBuffer) {
        String[] filePaths = stringBuffer.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
        stringBuffer.delete(0, stringBuffer.length());
        for (int i = 0; i < filePaths.length; i++) {
            if (i != position) {
                stringBuffer.append(filePaths[i] + RegexUtils.MULTI_FILES_SEPARATOR);
            }
        }
    }

    /**
     * Replaces both ids with the picker's values, even when they are null, then chooses the
     * display text. pageStatus "onlyAccount" wins and shows only the account; otherwise both
     * names, the account alone or the contact alone. The pageStatus extra must be present.
     */
    private void setShowUserContent(Intent data) {//判断有联系人或者有客户
        // 客户和联系人联动
        String pageStatus = data.getStringExtra("pageStatus");
        contactId = data.getStringExtra("contactId");
        String contactName = data.getStringExtra("contactName");
        accountId = data.getStringExtra("accountId");
        String accountName = data.getStringExtra("accountName");

        if ((contactId != null && !"".equals(contactId)) || (accountId != null && !"".equals(accountId))) {
            accountContactNoCloseImg.setVisibility(View.GONE);
            accountContactCloseImg.setVisibility(View.VISIBLE);
        }

        if (pageStatus.equals("onlyAccount")) {
            customContent.setText(accountName);
            accountContactCloseImg.setVisibility(View.VISIBLE);
            accountContactNoCloseImg.setVisibility(View.GONE);
        } else if (accountName != null && !"".equals(accountName) && contactName != null && !"".equals(contactName)) {
            customContent.setText(accountName + " - " + contactName);
            accountContactCloseImg.setVisibility(View.VISIBLE);
            accountContactNoCloseImg.setVisibility(View.GONE);
        } else if (accountName != null && !"".equals(accountName)) {
            customContent.setText(accountName);
            accountContactCloseImg.setVisibility(View.VISIBLE);
            accountContactNoCloseImg.setVisibility(View.GONE);
        } else if (contactName != null && !"".equals(contactName)) {
            customContent.setText(contactName);
            accountContactCloseImg.setVisibility(View.VISIBLE);
            accountContactNoCloseImg.setVisibility(View.GONE);
        }
    }

    /**
     * Delete handler for one item in an attachment, voice or photo strip; it keeps the views, the
     * path list and the path buffer in step by index.
     */
    class FlowContainerItemDeleteOnClickListener implements View.OnClickListener {
        private LinearLayout containerLayout;
        private ArrayList<String> containerList;
        private StringBuffer bufferData;
        private LinearLayout containerShowLayout;

        FlowContainerItemDeleteOnClickListener(LinearLayout conLayout, ArrayList<String> conList, StringBuffer buffData, LinearLayout conShowLayout, ImageView addImg) {
            containerLayout = conLayout;
            containerList = conList;
            bufferData = buffData;
            containerShowLayout = conShowLayout;
        }

        @Override
        public void onClick(View view) {
            setMaxEditLay();
            // The clicked button sits two levels inside the item view, so its grandparent is the
            // item to remove.
            View removeItem = (View) view.getParent().getParent();
            // The child index is also used as the list index and the buffer index, which holds
            // only while the three stay in the same order.
            int position = containerLayout.indexOfChild(removeItem);
            containerLayout.removeViewAt(position);
            containerList.remove(position);
            // Hides the whole strip once its last item is removed.
            if (containerList.size() == 0) {
                containerShowLayout.setVisibility(View.GONE);
            }
            removeBufferData(position, bufferData);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static fields so a later instance does not inherit this one's location or
        // voice path.
        voiceContentPath = null;
        locationValue = null;
        locationData = null;
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // Pairs with the bindService call in onCreate.
        unbindService(conn);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (MaskFloatMenuBuilder.menuIsShowing()) {
                MaskFloatMenuBuilder.hideMaskFloatMenu((ViewGroup) findViewById(R.id.event_activity_mask_lay));
                // softKeyBoardShown decides whether the keyboard is toggled after the menu closes.
                if (softKeyBoardShown) {
                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            } else {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    DialogBuilder.createAppExitDialog(this, getString(R.string.event_activity_cancel_edit), "createEvent", null).show();
                }
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Loads the progress schedule options with no parameters. When entries arrive, their labels
     * fill eventSchedules and the first entry's value becomes the default; an error or an empty
     * list leaves eventSchedules null.
     */
    private void getEventListSchedule() {
        OkHttpUtil.post(this, "mobileApp/getEventListSchedule", null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    Toast.makeText(EventActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
                } else {
                    scheduleListEntity = JsonHelper.jsonToType(result, new TypeToken<List<PickListEntry>>() {
                    });
                    if (scheduleListEntity != null && scheduleListEntity.size() > 0) {
                        List<String> list = new ArrayList<>();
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
                DialogUtil.showToast(EventActivity.this, errorMsg);
            }
        });
    }

    @Override
    protected LinearLayout getVoiceContainerLay() {
        return voiceContainerLay;
    }

    @Override
    protected LinearLayout getAttachContainerLay() {
        return attachContainerLay;
    }

    @Override
    protected WorkToolbar getWorkToolbar() {
        return toolbar;
    }

    @Override
    protected EditText getConEditText() {
        return conEditText;
    }

    @Override
    protected ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    protected LinearLayout getPhotoContainerLay() {
        return photoContainerLay;
    }

    @Override
    protected void onSelectTagCallBack(String tag) {
        super.onSelectTagCallBack(tag);
        if (tag == null || "".equals(tag)) {
            tagSplit.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.GONE);
        } else {
            tagTvContent.setText(tag);
            tagsLayout.setVisibility(View.VISIBLE);
            tagSplit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addLocationAddress() {
        super.addLocationAddress();
        if (requestLocation) {
            positionLay.setVisibility(View.VISIBLE);
            positionCloseImg.setVisibility(View.VISIBLE);
            locationInit();
            requestLocation = false;
        }
    }
}
