/*
 * Shows one activity record in full and lets the user act on it: toggle its finished state, change
 * its reminder, like it, comment, share, delete, edit, reward it with gold and create child
 * records. onCreate binds the views, opens the sub-list chosen by the "eventMsgParam" extra, and
 * starts separate POSTs for the record row, the caller's privileges and the create-menu entries;
 * the row's response then fetches the counters and the caller's own like. One ListView, contentLv,
 * is shared by the comment, task, reminder, like, share-history and gold-reward lists; each loader
 * replaces its adapter and empty text, and dlvjEntity holds the answer of whichever query finished
 * last. stateData records the open list, is copied to onPaseData in onPause, and onActivityResult
 * uses it to reload that list when a child screen returns.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.GoldRewardActivity;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.approval.ApprovalDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.approval.SendCommentActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventShareActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.PlayVoiceActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.map.ShowAddressOnMapActivity;
import cn.talvotor.shell.unicomcenter.adapter.CommonViewDataInjector;
import cn.talvotor.shell.unicomcenter.adapter.DynamicListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.EventListPhotoGridViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.EventShareAdapter;
import cn.talvotor.shell.unicomcenter.adapter.GoldRewardRecordAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.api.netapiutil.AccountHttpUtil;
import cn.talvotor.shell.unicomcenter.layout.components.MaskFloatMenuBuilder;
import cn.talvotor.shell.unicomcenter.model.CreateEventItemInfo;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.GoldRewardEntity;
import cn.talvotor.shell.unicomcenter.model.RelateRecordInfo;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.model.workteam.SharingHistory;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.AudoAnimationHandler;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.VoiceAnimaUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OKHttpResultListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.AtAndFaceTextView;
import cn.talvotor.shell.unicomcenter.widget.morewindow.MoreWindowMenuItemEntity;
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.VoiceView;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class OaFollowDetailActivity extends BaseActivity {
    /**
     * Field list for the task and reminder child queries run by initListViewData; "@@@" separates
     * the names sent as fieldNames.
     */
    private String fieldNames = "content@@@createdOn@@@createdBy@@@systemTypeCode@@@relatedActivityId";
    /**
     * Fields read back from the caller's own like row; initLikeCountData takes likeId from the
     * first row returned.
     */
    private String likeFieldNames = "flag@@@likeId";
    /**
     * Update endpoint used both to change the reminder minutes and to change the finished state
     * together with its time.
     */
    private String updateRequestURl = "mobileApp/update";
    /**
     * Creates like rows in addLikeData and also plain comments in setCommentDataShow when no share
     * target is pending.
     */
    private String likeAddRequestURl = "mobileApp/createRelatedActivity";
    /**
     * Deletes a row by entityName and entityId: the caller's like in deleteLikeData, or a comment,
     * task or reminder in deleteRelatedActivityItem.
     */
    private String relatedDeleteRequestURl = "mobileApp/deleteRelatedActivity";
    /**
     * Used instead of likeAddRequestURl when a share pick is pending, so the comment and its
     * sharing are sent in one request.
     */
    private String commentAndShareRequestURl = "mobileApp/createActivityAndShare";
    private String likeEntityName = "MyLike";
    private String commentEntityName = "Comment";
    private String attachMentEntityName = "Attachment";
    private String fromEntityName = "Activity";
    /**
     * Id of the record on screen; read from the intent in initShowListData, replaced by a newly
     * created record's id in onActivityResult, and read from the intent again by setRefrushIntent.
     */
    private String activityId;
    /**
     * Clock snapshot taken once in initParams; setWarnTime compares the plan time and the reminder
     * point against this value, not against the time of the tap.
     */
    private String currentTime;
    /**
     * Last comment query built by setCommentParams.
     */
    private String criteria;
    private String beginTimeContent;
    private String endTimeContent;
    private String attachFileUrl;
    private String createOnValue;
    /**
     * Non-empty only after the share picker returned a shareParam; setCommentDataShow then
     * switches to the comment-and-share endpoint and sends the picked ids.
     */
    private String shareParam;
    /**
     * Launch mode from the "eventMsgParam" extra; it picks the first list shown, decides the back
     * behaviour, and only "commentMsgParam" lets the inline send button post.
     */
    private String moreMsgParam;
    private String alreadyShareBuffer = "";
    /**
     * Finished flag of the record as "1" or "0"; drives the status icon, the direction of the
     * toggle and whether the begin or the end time is shown and written.
     */
    private String finishedContent;
    private String relatedActivityId;
    private String relaSystemType;
    private String principalIdValue;
    private String accountId;
    private String contactId;
    private String accountName;
    private String contactName;
    private String createByUserId;
    private String owningUserId;
    /**
     * Share-to-all label returned by the share picker, or "" when none was chosen; sent as
     * shareAll with a shared comment.
     */
    private String shareAllUser;
    /**
     * Id of the caller's like row, which deleteLikeData needs; set from the existing like in
     * initLikeCountData or from the "entityId" that addLikeData gets back.
     */
    private String likeId;
    /**
     * Paging bounds used by the list queries: rows start at index 0 and at most 999 are asked for,
     * so longer lists are cut at 999.
     */
    private static final String FIRSTRESULT = "0";
    private static final String MAXRESULTS = "999";
    /**
     * The seven counters fetched together by initMsgCountData from the record's own row.
     */
    private static final String MSGCOUNT_FIELDNAMES = "commentCount@@@todoCount@@@taskCount@@@attachmentCount@@@likeCount@@@sharingCount@@@goldRewardCount";
    private static final String ENTITYNAME = "Activity";
    /**
     * Fields of the record row loaded by initAccountData; dotted names such as
     * relatedActivityId.content pull fields of the related record through its reference.
     */
    private static final String ATIVITY_FIELDNAME = "contactId@@@accountId@@@content@@@createdOn@@@createdBy@@@principalId@@@reminderMinutes@@@finished@@@location@@@voiceFileUrl@@@tags@@@locationData@@@photoFileUrl@@@attachmentFileUrl@@@endTime@@@modifiedOn@@@commentCount@@@beginTime@@@todoCount@@@taskCount@@@attachmentCount@@@likeCount@@@accountId.shortName@@@relatedActivityId.content@@@relatedActivityId.createdBy@@@relatedActivityId@@@relatedActivityId.createdOn@@@relateId@@@relateRecordContent@@@relatedActivityId.systemTypeCode@@@relatedActivityId.owningUser@@@systemTypeCode@@@owningUser";
    private RelativeLayout mTopLayout;
    /**
     * Filled only by showGoldRewardListData; the gold reward button reads it, so the reward list
     * has to have loaded before that button is tapped.
     */
    private GoldRewardEntity goldRewardEntity;
    private AudoAnimationHandler animationHandler;
    private LinearLayout attachGV;
    private TextView contactIdTV;
    private EditText commentEt;
    /**
     * Result of the latest list query; shared by the record load, the counters, the like check and
     * every sub-list, so each handler reads it right after assigning it.
     */
    private DynamicListViewJsonEntity dlvjEntity;
    private ImageView commentShareImg;
    private TextView eventTimeContentTV;
    private RelativeLayout relativeLay;
    private IconDrawable iconDrawable;
    private TextView titleTV;
    private TextView warnTimeTV;
    private TextView createdOntv;
    private TextView createdByTV;
    private LinearLayout voiceGV;
    private GridView photoGV;
    private TextView commentCountTV;
    private VoiceAnimaUtils voiceAnimaUtils;
    private AtAndFaceTextView contentTV;
    private TextView principalContTV;
    private ImageView positionImg;
    private EventListPhotoGridViewAdapter photoAdapter;
    private boolean softKeyBoardShown = false;
    // 标签
    private TextView tagsContentTV;
    // 关联记录
    private TextView relateRecordContentTV;
    private LinearLayout relateRecordLay;
    // 地图位置
    private TextView locationContentTV;
    // 客户、联系人
    private TextView accountIdTV;

    private TextView likeCountTV;
    private TextView likeTV;
    private TextView finishedTV;
    private TextView moreCountTV;
    private TextView goldRewardCountTV;
    private Button likeBtn;
    private LinearLayout newBgLay;
    private LinearLayout likeBgLay;
    private LinearLayout moreBgLay;
    private LinearLayout commentBgLay;
    private LinearLayout moreMsgLay;
    private LinearLayout likeLay;
    private LinearLayout goldRewardLay;
    private ImageView moreMsgImg;
    private ImageView warnImg;
    private Button sendCommentBtn;
    private LinearLayout commentMsgLay;
    private LinearLayout tagsLay;
    private RelativeLayout commentParLay;
    private TextView relaTimeTV;
    private TextView relaContentTV;
    private TextView relaCreateTV;
    private ImageView avatarImg;
    private ImageView likeArrowImg;
    private ImageView comArrowImg;
    private ImageView moreArrowImg;
    private ImageView goldRewardArrowImg;
    private ImageView relaAvatarImg;
    private RelativeLayout rewardTV;
    private ImageView backImg;
    private ImageView editImg;
    private ImageView statusImg;
    /**
     * True when the caller has liked this record; setLikeStatus deletes the like when true and
     * adds one when false, and only the success handlers change it.
     */
    private boolean likeFlag = false;
    private TextView systemCodeBtn;
    /**
     * Type code parsed from the row's systemTypeCode; types 4 and 6 get special handling in the
     * permission, status and reminder code.
     */
    private int systemType;
    /**
     * Create-menu entries parsed by initEventMenuData; showMoreMenuBuilder matches the tapped
     * label against them.
     */
    private List<CreateEventItemInfo> eventItem;

    private ImageView likeImg;


    private ProgressBar progressBar;
    /**
     * Which sub-list is open: 0 reminders, 3 comments, 4 tasks, 7 likes; set by the list loaders
     * and handed to onActivityResult through onPaseData.
     */
    private int stateData;
    private LinearLayout accountContactLay;
    private ListView contentLv;
    private TextView splitTV;
    private LinearLayout visitLay;
    private RelativeLayout informLay;
    private RelativeLayout principalIdLay;
    private ImageView principalIdTV;
    private RelativeLayout goldReward;
    private RelativeLayout downloadFileLay;
    private ImageView commentImg;
    private TextView emptyTextView;
    private ScrollView scrollView;
    /**
     * Copy of stateData taken in onPause; onActivityResult starts from it to pick the list to
     * reload, so before the first pause the comment list (3) is the default.
     */
    private int onPaseData = 3;
    private int todoCount;
    private int taskCount;
    private int shareCount;
    private int likeCount;
    private int goldRewardCount;

    // 权限
    private boolean createActivityFlag = false;
    /**
     * Privilege flags start false and change only when setPrivileges gets its answer, so any gated
     * action tapped before then is refused with a no-privileges toast.
     */
    private boolean readActivityFlag = false;
    private boolean writeActivityFlag= false;
    private boolean deleteActivityFlag = false;
    private boolean shareActivityFlag = false;
    private boolean allowCommentFlag = false;
    /**
     * Targets returned by the share picker; handed back to it on the next pick, sent with a shared
     * comment, and the two id lists are cleared after a comment is posted.
     */
    private ArrayList<String> userIdsList;
    private ArrayList<String> bizUnitIdsList;
    private ArrayList<String> displayNameList;
    private ArrayList<String> bizUnitNameList;
    /**
     * Time of the last tap on the like bar in milliseconds, used by the 500 ms repeat guard in
     * onClick.
     */
    private long lastTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_follow_detail);
        // initParams has to run first because every later step reads the views it binds; each
        // remaining call starts its own POST, so their answers can arrive in any order.
        initParams();
        initShowListData();
        initAccountData();
        listener();
        setPrivileges();
        initEventMenuData();
    }

    /**
     * Asks the server which of six privileges the caller holds on this record, sending their codes
     * as a JSON list together with the record id.
     */
    private void setPrivileges() {
        List<Integer> pCodeList = new ArrayList<>();
        pCodeList.add(Privileges.CREATE_ACTIVITY.getCode());
        pCodeList.add(Privileges.READ_ACTIVITY.getCode());
        pCodeList.add(Privileges.WRITE_ACTIVITY.getCode());
        pCodeList.add(Privileges.DELETE_ACTIVITY.getCode());
        pCodeList.add(Privileges.SHARE_ACTIVITY.getCode());
        pCodeList.add(Privileges.ALLOW_COMMENT.getCode());

        HashMap<String, String> params = new HashMap<>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        params.put("objectId",activityId);
        OkHttpUtil.post(this, "mobileApp/checkPrivilegesOn", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A body with an error node leaves every flag as it was and only shows a toast.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(OaFollowDetailActivity.this, getString(R.string.request_data_wrong));
                } else {
                    Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result,
                            new TypeToken<Map<Integer, Boolean>>() {
                            });

                    // The answer maps numeric codes to booleans and each flag is read by its own
                    // fixed key; a key missing from the map gives null, and unboxing null into
                    // these boolean fields throws, so the server must return all six keys.
                    createActivityFlag = mapData.get(201);
                    readActivityFlag = mapData.get(202);
                    writeActivityFlag = mapData.get(203);
                    deleteActivityFlag = mapData.get(204);
                    shareActivityFlag = mapData.get(205);
                    allowCommentFlag = mapData.get(307);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });

    }

    /**
     * Checks whether the caller has already liked this record by querying MyLike rows with this
     * objectId created by the current user; it is started from initAccountData once the record row
     * has loaded.
     */
    private void initLikeCountData() {

        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", String.valueOf(FIRSTRESULT));
        params.put("maxResults", String.valueOf(MAXRESULTS));
        params.put("entityName", likeEntityName);
        params.put("fieldNames", likeFieldNames);
        params.put("criteria", String.format(" (objectId='%s') and (createdBy='%s') order by createdOn asc ", activityId, WiseApplication.getUserId_2()));
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    Toast.makeText(OaFollowDetailActivity.this, getString(R.string.request_data_wrong),
                            Toast.LENGTH_SHORT).show();
                } else {
                    dlvjEntity = JsonHelper.jsonToEntity(result);
                    // Any row means a like exists: its likeId is kept for a later unlike and the
                    // button, label and icon switch to the liked look. With no rows nothing
                    // changes and likeFlag stays false.
                    if (dlvjEntity.getData().size() > 0) {
                        likeId = dlvjEntity.getData().get(0).get("likeId");
                        likeBtn.setBackgroundResource(R.drawable.iconfont_like_blue);
                        likeTV.setText("已赞");
                        // 当前用户已点赞，显示点赞状态
                        likeFlag=true;
                        likeImg.setImageResource(R.drawable.iconfont_like_blue);
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }


    /**
     * 同一时段获取多种消息的数量
     */
    private void initMsgCountData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", FIRSTRESULT);
        params.put("maxResults", MAXRESULTS);
        params.put("entityName", fromEntityName);
        params.put("fieldNames", MSGCOUNT_FIELDNAMES);
        params.put("entityId", activityId);
        params.put("criteria", String.format(" (activityId='%s') order by createdOn desc ", activityId));
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    Toast.makeText(OaFollowDetailActivity.this, getString(R.string.request_data_wrong),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Every count comes from the first row; an empty data list makes get(0) throw,
                    // and parseInt throws on a missing or non-numeric value.
                    dlvjEntity = JsonHelper.jsonToEntity(result);
                    int commentCount = Integer.parseInt(dlvjEntity.getData().get(0)
                            .get("commentCount"));
                    todoCount = Integer.parseInt(dlvjEntity.getData().get(0)
                            .get("todoCount"));// 更多的数量
                    taskCount = Integer.parseInt(dlvjEntity.getData().get(0)
                            .get("taskCount"));
                    shareCount = Integer.parseInt(dlvjEntity.getData().get(0)
                            .get("sharingCount"));

                    int totalCount = todoCount + taskCount + shareCount;
                    likeCount = Integer.parseInt(dlvjEntity.getData().get(0)
                            .get("likeCount"));
                    goldRewardCount = Integer.parseInt(dlvjEntity.getData().get(0)
                            .get("goldRewardCount"));
                    // Only the like, reminder and comment counters and the gold reward count are
                    // written to views; the task and share counts stay in fields.
                    setMsgCountShow(likeCount, likeCountTV);
                    setMsgCountShow(todoCount, moreCountTV);// 提醒的数量
                    setMsgCountShow(commentCount, commentCountTV);
                    setGoldRewardCount(goldRewardCount, goldRewardCountTV);
                }
            }


            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }


    private void setMsgCountShow(int msgCount, TextView msgCountTV) {
        // Writes a count as its decimal text, e.g. 12 becomes "12".
        msgCountTV.setText(msgCount + "");
    }

    private void setGoldRewardCount(int goldRewardCount, TextView goldRewardCountTV) {
        goldRewardCountTV.setText(goldRewardCount + "");
    }

    private void initShowListData() {
        // Reads the record id and launch mode from the intent; a missing "eventMsgParam" extra
        // makes the equals calls below throw.
        activityId = getIntent().getStringExtra("activityId");
        moreMsgParam = getIntent().getStringExtra("eventMsgParam");
        // "eventMsgParam" and "eventCheckParam" open the comment list, "commentMsgParam" opens the
        // inline comment box, and any other mode goes to showEventTypeMsg.
        if (moreMsgParam.equals("eventMsgParam") || moreMsgParam.equals("eventCheckParam")) {
            setCommentParams();
        } else if (moreMsgParam.equals("commentMsgParam")) {
            enterCommentPage();
        } else {
            showEventTypeMsg(moreMsgParam);
        }
    }

    /**
     * Handles the remaining launch modes; any value other than the three named ones, including
     * unknown strings, falls through to the gold-reward list.
     */
    private void showEventTypeMsg(String moreMsgParam) {
        // Leaves only the "more" arrow visible; the gold-reward path then moves the arrow to its
        // own tab inside showGoldRewardListData.
        setArrowStatusGone();
        moreArrowImg.setVisibility(View.VISIBLE);
        if (moreMsgParam.equals("todoMsgParam")) {
            setRemindQueryCondition();
        } else if (moreMsgParam.equals("taskMsgParam")) {
            setTaskQueryCondition();
        } else if (moreMsgParam.equals("shareMsgParam")) {
            setShareQueryCondition();
        } else {
            showGoldRewardListData();
        }
    }

    /**
     * Binds every view field by id and takes the currentTime snapshot; it must run before the
     * other initialisers because they all touch these fields.
     */
    private void initParams() {
        scrollView = (ScrollView) findViewById(R.id.event_viewgraph_scrollview);

        contentLv = (ListView) findViewById(R.id.event_phone_lv);
        voiceGV = (LinearLayout) findViewById(R.id.event_viewgraph_voice_gridview);

        attachGV = (LinearLayout) findViewById(R.id.event_viewgraph_attach_gridview);
        photoGV = (GridView) findViewById(R.id.event_viewgraph_photo_gridview);
        createdByTV = (TextView) findViewById(R.id.event_phone_tvOwningUser);
        contactIdTV = (TextView) findViewById(R.id.event_phone_tvContactId);
        accountIdTV = (TextView) findViewById(R.id.event_phone_tvAccountId);
        visitLay = (LinearLayout) findViewById(R.id.event_viewgraph_visit_lay);
        relativeLay = (RelativeLayout) findViewById(R.id.event_view_relative_record_lay);
        contentTV = (AtAndFaceTextView) findViewById(R.id.event_phone_tvContent);
        relaTimeTV = (TextView) findViewById(R.id.event_view_relative_record_createdOn);
        relaContentTV = (TextView) findViewById(R.id.event_view_relative_record_content);
        relaCreateTV = (TextView) findViewById(R.id.event_view_relative_record_createdBy);
        positionImg = (ImageView) findViewById(R.id.event_list_inform_sign_in_img);
        principalContTV = (TextView) findViewById(R.id.event_phone_tvPrincipalId);
        locationContentTV = (TextView) findViewById(R.id.event_phone_tvLocation);
        tagsContentTV = (TextView) findViewById(R.id.event_phone_tvTags);
        // 标签布局，用于判断是否显示
        tagsLay = (LinearLayout) findViewById(R.id.event_view_graph_tags_lay);
        relateRecordContentTV = (TextView) findViewById(R.id.event_view_graph_tvRelateRecord);
        relateRecordLay = (LinearLayout) findViewById(R.id.event_view_graph_relate_record_lay);
        eventTimeContentTV = (TextView) findViewById(R.id.event_view_graph_eventTime_content_tv);
        warnTimeTV = (TextView) findViewById(R.id.event_view_graph_warn_tv);
        splitTV = (TextView) findViewById(R.id.event_list_inform_split);
        sendCommentBtn = (Button) findViewById(R.id.event_comment_send);
        commentEt = (EditText) findViewById(R.id.event_comment_content_et);
        commentParLay = (RelativeLayout) findViewById(R.id.event_viewgraph_comment_lay);
        commentCountTV = (TextView) findViewById(R.id.event_phone_tvCommentCount);
        likeTV = (TextView) findViewById(R.id.event_viewgraph_like_tv);
        commentBgLay = (LinearLayout) findViewById(R.id.event_viewgraph_comment_bg_lay);
        likeBgLay = (LinearLayout) findViewById(R.id.event_viewgraph_like_bg_lay);
        commentMsgLay = (LinearLayout) findViewById(R.id.event_phone_comment_lay);
        moreMsgLay = (LinearLayout) findViewById(R.id.event_phone_more_lay);
        likeLay = (LinearLayout) findViewById(R.id.event_phone_like_lay);
        likeImg = (ImageView) findViewById(R.id.event_viewgraph_assemble);
        commentShareImg = (ImageView) findViewById(R.id.event_comment_share_img);
        warnImg = (ImageView) findViewById(R.id.event_view_graph_warn_img);
        avatarImg = (ImageView) findViewById(R.id.event_phone_head);
        relaAvatarImg = (ImageView) findViewById(R.id.event_view_relative_record_img);
        likeArrowImg = (ImageView) findViewById(R.id.event_view_graph_like_img);
        moreArrowImg = (ImageView) findViewById(R.id.event_view_graph_more_img);
        comArrowImg = (ImageView) findViewById(R.id.event_view_graph_com_img);
        systemCodeBtn = (TextView) findViewById(R.id.event_viewgraph_systemCode_btn);
        likeCountTV = (TextView) findViewById(R.id.event_phone_likeCount);
        goldRewardCountTV = (TextView) findViewById(R.id.event_phone_rewardCount);
        likeBtn = (Button) findViewById(R.id.event_phone_assemble_btn);
        editImg = (ImageView) findViewById(R.id.event_viewgraph_edit_img);
        moreCountTV = (TextView) findViewById(R.id.event_phone_moreCount);
        moreMsgImg = (ImageView) findViewById(R.id.event_phone_more);
        accountContactLay = (LinearLayout) findViewById(R.id.event_viewgraph_com_contact_lay);
        statusImg = (ImageView) findViewById(R.id.event_phone_status);
        finishedTV = (TextView) findViewById(R.id.event_phone_tvFinished);
        principalIdLay = (RelativeLayout) findViewById(R.id.event_list_infrom_principalId_lay);
        principalIdTV = (ImageView) findViewById(R.id.event_list_infrom_principalId_icon);
        backImg = (ImageView) findViewById(R.id.event_viewgraph_back_img);
        downloadFileLay = (RelativeLayout) findViewById(R.id.event_viewgraph_file_inform_lay);
        titleTV = (TextView) findViewById(R.id.event_viewgraph_title_tv);
        commentImg = (ImageView) findViewById(R.id.event_phone_comment);
        informLay = (RelativeLayout) findViewById(R.id.event_phone_inform_lay);
        emptyTextView = (TextView) findViewById(R.id.event_emptyText);
        createdOntv = (TextView) findViewById(R.id.event_phone_tvCreatedOn);
        currentTime = TimeUtil.mCurrentTime();

        scrollView.smoothScrollTo(0, 0);
        newBgLay = (LinearLayout) findViewById(R.id.event_viewgraph_new_bg_lay);
        moreBgLay = (LinearLayout) findViewById(R.id.event_viewgraph_more_bg_lay);
        goldRewardLay = (LinearLayout) findViewById(R.id.event_phone_reward_lay);
        rewardTV = (RelativeLayout) findViewById(R.id.event_viewgraph_gold_reward);
        goldReward = (RelativeLayout) findViewById(R.id.event_viewgraph_gold_reward_layout);
        goldRewardArrowImg = (ImageView) findViewById(R.id.event_view_graph_gold_reward_img);
        mTopLayout = (RelativeLayout) findViewById(R.id.event_remind_activity_top);
    }

    /**
     * Builds an icon drawable with a color resource, a size in dp and an alpha on the 0–255
     * Drawable scale, keeps it in iconDrawable and sets it on the view; alpha 122 gives a little
     * under half opacity.
     */
    private void setImgShow(ImageView imgView, Iconify.IconValue iconValue, int color, int sizeDp, int alpha) {
        iconDrawable = new IconDrawable(this, iconValue);
        iconDrawable.colorRes(color).sizeDp(sizeDp).setAlpha(alpha);
        imgView.setImageDrawable(iconDrawable);
    }

    /**
     * Routes taps on these views to onClick, where a switch on the view id picks the action; the
     * visit row, the account and contact names and the related-record row get their own listeners
     * in showAccountContent.
     */
    private void listener() {
        commentImg.setOnClickListener(this);
        moreMsgImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
        editImg.setOnClickListener(this);
        likeImg.setOnClickListener(this);
        sendCommentBtn.setOnClickListener(this);
        statusImg.setOnClickListener(this);
        warnImg.setOnClickListener(this);
        moreCountTV.setOnClickListener(this);
        warnTimeTV.setOnClickListener(this);
        finishedTV.setOnClickListener(this);
        likeBgLay.setOnClickListener(this);
        commentBgLay.setOnClickListener(this);
        newBgLay.setOnClickListener(this);
        moreBgLay.setOnClickListener(this);
        createdByTV.setOnClickListener(this);
        avatarImg.setOnClickListener(this);
        principalIdTV.setOnClickListener(this);
        principalContTV.setOnClickListener(this);
        moreMsgLay.setOnClickListener(this);
        commentMsgLay.setOnClickListener(this);
        likeCountTV.setOnClickListener(this);
        likeLay.setOnClickListener(this);
        eventTimeContentTV.setOnClickListener(this);
        commentShareImg.setOnClickListener(this);
        relativeLay.setOnClickListener(this);
        goldRewardLay.setOnClickListener(this);
        rewardTV.setOnClickListener(this);
    }

    /**
     * Loads the record row and paints the header; a loading dialog is shown before the POST and
     * dismissed on every outcome. Keys ending in "-value" carry ids while bare keys carry display
     * text, so accountId holds an id and accountName the shown name.
     */
    private void initAccountData() {
        DialogBuilder.createDialog(this).show();
        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", "0");
        params.put("maxResults", "999");
        params.put("entityName", fromEntityName);
        params.put("fieldNames", ATIVITY_FIELDNAME);
        params.put("entityId", activityId);
        params.put("criteria", String.format(" (activityId='%s') order by createdOn desc ", activityId));
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogBuilder.dismissDialog();
                    Toast.makeText(OaFollowDetailActivity.this, getString(R.string.request_data_wrong),
                            Toast.LENGTH_SHORT).show();
                } else {
                    DialogBuilder.dismissDialog();
                    dlvjEntity = JsonHelper.jsonToEntity(result);
                    // No row means the caller may not see the record: a no-access toast is shown
                    // and the screen leaves through goBackToFrontActivity.
                    if (dlvjEntity.getData().size() < 1) {
                        DialogUtil.showToast(OaFollowDetailActivity.this, "您暂无权限访问");
                        goBackToFrontActivity();
                    } else {
                        // Hands the row to CommonViewDataInjector for the views under informLay
                        // whose ids start with "event_phone_", before the explicit handling below
                        // adjusts single views.
                        CommonViewDataInjector.injectViewData(dlvjEntity, "event_phone_", informLay);

                        // The header time is taken from modifiedOn, so it shows the last change
                        // rather than the creation time.
                        createOnValue = dlvjEntity.getData().get(0).get("modifiedOn");
                        String oldModifedPhotoFileUrl = dlvjEntity.getData().get(0).get("photoFileUrl");
                        String oldModifedVoiceFileUrl = dlvjEntity.getData().get(0).get("voiceFileUrl");
                        String oldModifedAttachFileUrl = dlvjEntity
                                .getData().get(0)
                                .get("attachmentFileUrl");
                        String reminderMinutes = dlvjEntity.getData().get(0)
                                .get("reminderMinutes").trim();

                        String tagsValue = dlvjEntity.getData().get(0)
                                .get("tags");
                        String relateId = dlvjEntity.getData().get(0)
                                .get("relateId-value");
                        String relateRecordContent = dlvjEntity
                                .getData().get(0).get("relateRecordContent");
                        String sharingAt = dlvjEntity.getData().get(0).get("sharingAt");
                        String eventContent = dlvjEntity.getData().get(0).get("content");
                        String myAvatar = dlvjEntity.getData().get(0).get("myAvatar");
                        String relaEventContent = dlvjEntity.getData().get(0).get("relatedActivityId.content");
                        String relaCreateBy = dlvjEntity.getData().get(0).get("relatedActivityId.createdBy");
                        String relaCreateOn = dlvjEntity.getData().get(0).get("relatedActivityId.createdOn");
                        String relaMyAvatar = dlvjEntity.getData().get(0).get("relatedActivityId.myAvatar");
                        String locationDataString = dlvjEntity.getData().get(0).get("locationData");
                        String locationContentValue = dlvjEntity.getData().get(0).get("location");
                        principalIdValue = dlvjEntity.getData().get(0).get("principalId-value");
                        relatedActivityId = dlvjEntity.getData().get(0).get("relatedActivityId-value");
                        endTimeContent = dlvjEntity.getData().get(0).get("endTime");
                        beginTimeContent = dlvjEntity.getData().get(0).get("beginTime");
                        finishedContent = dlvjEntity.getData().get(0).get("finished");
                        accountId = dlvjEntity.getData().get(0).get("accountId-value");
                        contactId = dlvjEntity.getData().get(0).get("contactId-value");
                        accountName = dlvjEntity.getData().get(0).get("accountId");
                        contactName = dlvjEntity.getData().get(0).get("contactId");
                        createByUserId=dlvjEntity.getData().get(0).get("createdBy-value");
                        owningUserId=dlvjEntity.getData().get(0).get("owningUser-value");
                        String attachmentFileSizes = dlvjEntity.getData().get(0).get("attachmentFileSizes");
                        String voiceDurations = dlvjEntity.getData().get(0).get("voiceDurations");
                        relaSystemType = dlvjEntity.getData().get(0).get("relatedActivityId.systemTypeCode");
                        // parseInt requires systemTypeCode to be present and numeric; its label
                        // fills both the title and the type chip.
                        systemType = Integer.parseInt(dlvjEntity.getData().get(0).get("systemTypeCode"));
                        String systemTypeCodeLabel = dlvjEntity.getData().get(0).get("systemTypeCode-label");
                        titleTV.setText(systemTypeCodeLabel);
                        systemCodeBtn.setText(systemTypeCodeLabel);

                        // The related-record card is shown only when the related id, its creator
                        // and its creation time are all non-empty; otherwise its visibility is
                        // left as the layout set it.
                        if (relatedActivityId != null && !relatedActivityId.equals("")) {
                            if (relaCreateBy != null && !relaCreateBy.equals("")) {
                                if (relaCreateOn != null && !relaCreateOn.equals("")) {
                                    relativeLay.setVisibility(View.VISIBLE);
                                    relaContentTV.setText(relaEventContent);
                                    relaCreateTV.setText(relaCreateBy);
                                    setShowTimeStyle(relaTimeTV, relaCreateOn);
                                    showAvatarImg(relaMyAvatar, relaAvatarImg);
                                }
                            }
                        }
                        // 此处判断图片显示
                        if (oldModifedPhotoFileUrl != null && !"".equals(oldModifedPhotoFileUrl)) {
                            photoGV.setVisibility(View.VISIBLE);
                            // Multi-file fields join several entries with one separator and are
                            // split with RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED, so two joined
                            // URLs give a two-element array.
                            String[] photoCompArray = oldModifedPhotoFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                            showMultiplePhoto(photoCompArray, photoGV);
                        }
                        // Attachments and voice clips are drawn only when their size or duration
                        // list is also present, because each entry's size or duration is read at
                        // the same index as its URL.
                        if (oldModifedAttachFileUrl != null && !"".equals(oldModifedAttachFileUrl)) {
                            if (attachmentFileSizes != null && !"".equals(attachmentFileSizes)) {
                                attachGV.setVisibility(View.VISIBLE);
                                String[] attachCompArray = oldModifedAttachFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                                String[] attachFileSizeComp = attachmentFileSizes.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                                showMultipleAttach(attachCompArray, attachFileSizeComp, attachGV);
                            }
                        }
                        if (oldModifedVoiceFileUrl != null && !"".equals(oldModifedVoiceFileUrl)) {
                            if (voiceDurations != null && !"".equals(voiceDurations)) {
                                voiceGV.setVisibility(View.VISIBLE);
                                String[] voiceFileUrl = oldModifedVoiceFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                                String[] vocieFileComp = voiceDurations.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                                showMultipleVoice(voiceFileUrl, vocieFileComp, voiceGV);
                            }
                        }
                        if (createdOntv != null && !createdOntv.equals("")) {
                            setShowTimeStyle(createdOntv, createOnValue);
                        }
                        contentTV.setAtAndFaceText(eventContent, sharingAt);
                        // 当标签值为空时，隐藏标签布局
                        if ("".equals(tagsValue) || tagsValue == null) {
                            tagsLay.setVisibility(View.GONE);
                        } else {
                            tagsLay.setVisibility(View.VISIBLE);
                        }
                        // 当关联记录值为空时，隐藏关联记录布局
                        if ("".equals(relateId) || relateId == null) {
                            relateRecordLay.setVisibility(View.GONE);
                        } else {
                            // Parts of the related record's text are joined by ":::" and each
                            // joiner is shown as " - ", so "A:::B" displays as "A - B".
                            relateRecordContentTV.setText(relateRecordContent.replace(":::", " - "));
                            relateRecordLay.setVisibility(View.VISIBLE);
                        }

                        setWarnTimeShow(reminderMinutes);
                        // 客户、联系人存在时，显示客户、联系人布局
                        if (!"".equals(accountName) && !"".equals(contactName)) {
                            accountIdTV.setText(accountName);
                            accountContactLay.setVisibility(View.VISIBLE);
                            splitTV.setVisibility(View.VISIBLE);
                        } else if (!"".equals(accountName) && accountName != null) {
                            accountIdTV.setText(accountName);
                            accountContactLay.setVisibility(View.VISIBLE);
                        } else if (contactName != null && !"".equals(contactName)) {

                            accountContactLay.setVisibility(View.VISIBLE);
                        }
                        // 当位置信息不存在隐藏布局
                        setDataVisibility(positionImg, "location", dlvjEntity);
                        // The location icon, the visit row and the location text share the
                        // "location" key, so they appear or hide together; the principal views
                        // likewise share "principalId".
                        setDataVisibility(visitLay, "location", dlvjEntity);
                        setDataVisibility(locationContentTV, "location",
                                dlvjEntity);
                        // 当负责人为空时，隐藏负责人布局
                        setDataVisibility(principalIdLay, "principalId",
                                dlvjEntity);
                        setDataVisibility(principalIdTV, "principalId",
                                dlvjEntity);
                        setDataVisibility(principalContTV, "principalId",
                                dlvjEntity);

                        setDataVisibility(tagsContentTV, "tags", dlvjEntity);
                        setDataVisibility(relateRecordContentTV,
                                "relateId-value", dlvjEntity);

                        // The counters and the like check start only after the row loaded, so a
                        // failed row load leaves those views with their initial text.
                        showAccountContent(relateId, oldModifedVoiceFileUrl, oldModifedPhotoFileUrl, oldModifedAttachFileUrl, locationDataString, locationContentValue, principalIdValue);
                        initMsgCountData();
                        initLikeCountData();
                        showAvatarImg(myAvatar, avatarImg);


                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * Hides all four tab arrows; each list loader then shows the one for its own tab.
     */
    private void setArrowStatusGone() {
        likeArrowImg.setVisibility(View.GONE);
        comArrowImg.setVisibility(View.GONE);
        moreArrowImg.setVisibility(View.GONE);
        goldRewardArrowImg.setVisibility(View.GONE);
    }

    /**
     * Returns the map's value under shortName when it is neither null nor empty, otherwise the
     * value under normalName, which may itself be null.
     */
    private String getShortName(String shortName, String normalName, Map<String, String> dataMapObj) {
        String showAvatarStr = null;
        if (dataMapObj.get(shortName) != null
                && !dataMapObj.get(shortName).equals("")) {
            showAvatarStr = dataMapObj.get(shortName);
        } else {
            showAvatarStr = dataMapObj.get(normalName);
        }
        return showAvatarStr;
    }

    /**
     * Rebuilds the attachment strip: clears it, then adds one AttachView per URL with the size at
     * the same index parsed as a long. attachSize needs at least as many entries as attachUrl,
     * each parseable as a long, or the loop throws; tapping a view downloads and opens that file.
     */
    private void showMultipleAttach(final String[] attachUrl, String[] attachSize, LinearLayout attachGV) {
        if(attachGV != null) {
            attachGV.removeAllViews();
        }
        for(int j = 0; j <attachUrl.length; j ++) {
            AttachView convertView = new AttachView(this);
            convertView.setAttachUrl(attachUrl[j]);
            convertView.setFileSize(Long.parseLong(attachSize[j]));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDownLoadAccessory(((AttachView)v).getAttachUrl());
                }
            });
            attachGV.addView(convertView);
        }
    }

    /**
     * Rebuilds the voice strip with one VoiceView per URL, paired by index with voiceDurationList,
     * so a shorter durations array makes the loop throw; tapping a clip plays it in place through
     * setVoicePlay.
     */
    private void showMultipleVoice(final String[] voiceFileArray, String[] voiceDurationList, LinearLayout voiceGV) {
        if(voiceGV != null) {
            voiceGV.removeAllViews();
        }
        for(int i = 0; i < voiceFileArray.length; i ++) {
            final VoiceView voiceView = new VoiceView(this);
            voiceView.setVoiceDuration(voiceDurationList[i]);
            voiceView.setVoiceUrl(voiceFileArray[i]);
            voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVoicePlay(voiceView.getVoiceUrl(),voiceView.getIconImg());
                }
            });
            voiceGV.addView(voiceView);
        }
    }

    /**
     * Plays a clip from its local copy when FileManager reports one and downloads it first
     * otherwise. The VoiceAnimaUtils player is created on the first tap, bound to that tap's icon,
     * and reused afterwards; a new AudoAnimationHandler for the tapped icon is built on every call
     * and handed to playMusic.
     */
    private void setVoicePlay(final String voicePath, final ImageView voicePlayImg) {
        String localVoicePath = FileManager.instance().getDownloadFileAbsolutePath(voicePath);
        if(voiceAnimaUtils == null) {
            voiceAnimaUtils = new VoiceAnimaUtils(voicePlayImg);
        }
        animationHandler = new AudoAnimationHandler(voicePlayImg);
        if(localVoicePath != null) {
            voiceAnimaUtils.playMusic(localVoicePath,animationHandler);
        }else{
            // Download errors and progress are ignored; playback starts only in onSuccess with the
            // saved absolute path.
            FileHttpHelper.downloadFileFromUpyun(this, voicePath, new FileListener() {
                @Override
                public void fileError(String oldPath, String msg) {

                }

                @Override
                public void onProgress(String oldPath, int bytesWritten, int totalSize) {

                }

                @Override
                public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                    voiceAnimaUtils.playMusic(savedFileAbsolutePath,animationHandler);
                }
            });
        }
    }

    /**
     * Opens the separate voice player screen with the clip path and its duration as extras.
     */
    private void setVoicePage(String voicePath, String voiceDur) {
        Intent voiceIntent = new Intent(this, PlayVoiceActivity.class);
        voiceIntent.putExtra("voicePath",voicePath);
        voiceIntent.putExtra("voiceDur",voiceDur);
        startActivity(voiceIntent);
    }

    /**
     * Sets a photo adapter over the URL array; tapping a cell opens EventBigImgsActivity with the
     * tapped index and the whole array.
     */
    private void showMultiplePhoto(final String [] photoUrls, GridView photoGV) {
        EventListPhotoGridViewAdapter adapter = new EventListPhotoGridViewAdapter(OaFollowDetailActivity.this, photoUrls);
        photoGV.setAdapter(adapter);
        photoGV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent multipleIntent = new Intent(OaFollowDetailActivity.this,EventBigImgsActivity.class);
                multipleIntent.putExtra("position",position);
                multipleIntent.putExtra("photoUrls",photoUrls);
                startActivity(multipleIntent);
            }
        });
    }

    /**
     * Shows a time in TimeUtil's friendly form, or clears and hides the view when the value is
     * null or empty. The separator handed on is the single character at index 10 of the value; a
     * non-empty value shorter than 11 characters makes substring throw.
     */
    private void setShowTimeStyle(TextView timeContentTV, String timeContent) {

        if (timeContent != null && !"".equals(timeContent)) {
            timeContentTV.setVisibility(View.VISIBLE);
            String timeSeparator = timeContent.substring(10, 11);
            TimeUtil.showFriendlyBeginOrEndTime(timeContentTV, timeContent,timeSeparator);
        }else{
            timeContentTV.setText("");
            timeContentTV.setVisibility(View.GONE);
        }
    }


    /**
     * 提醒时间
     *
     * @param reminderMinutes
     */
    private void setWarnTimeShow(String reminderMinutes) {
        // Turns reminder minutes into a label: 1–59 as minutes, 60–360 as whole hours (120 gives
        // 2), above 360 as whole days with integer division (1440 gives 1, 2880 gives 2, 2000
        // gives 1), and 0 as on-time. -1 hides only the bell icon; other negatives leave the text
        // unchanged; null or empty hides both views.
        if (!"".equals(reminderMinutes) && reminderMinutes != null) {
            warnImg.setVisibility(View.VISIBLE);
            warnTimeTV.setVisibility(View.VISIBLE);
            int reminderMinutesTime = Integer.parseInt(reminderMinutes);
            if (reminderMinutesTime < 60 && reminderMinutesTime > 0) {
                warnTimeTV.setText(getString(R.string.event_activity_time_before) + reminderMinutesTime
                        + getString(R.string.event_activity_time_mini_warn));
            } else if (reminderMinutesTime >= 60 && reminderMinutesTime <= 360) {
                warnTimeTV
                        .setText(getString(R.string.event_activity_time_before)
                                + (reminderMinutesTime / 60)
                                + getString(R.string.event_activity_time_hour_warn));
            } else if (reminderMinutesTime > 360) {
                warnTimeTV.setText(getString(R.string.event_activity_time_before)
                        + (reminderMinutesTime / 24 / 60)
                        + getString(R.string.event_activity_time_day_warn));
            } else if (reminderMinutesTime == 0) {
                warnTimeTV.setText(getString(R.string.event_activity_on_time_warn));
            } else if (reminderMinutesTime == -1) {
                warnImg.setVisibility(View.GONE);
            }
        } else {
            warnTimeTV.setText("");
            warnImg.setVisibility(View.GONE);
            warnTimeTV.setVisibility(View.GONE);
        }
    }

    /**
     * 显示头像的用户
     * @param avatarImgUrl
     * @param showImg
     */
    private void showAvatarImg(String avatarImgUrl, ImageView showImg) {
        // Loads the avatar through ImageLoader with the default face as placeholder and error
        // image; the encoded full URL goes into the view's glide_tag while the raw URL is what
        // gets loaded. A null or empty URL sets the default face directly.
        if (avatarImgUrl != null && !"".equals(avatarImgUrl)) {
            String fulUrl = FileUrl.encodeImageDownloadUrl(avatarImgUrl);
            showImg.setTag(R.id.glide_tag, fulUrl);
            ImageLoader.loadWebImg(this, showImg,avatarImgUrl, R.drawable.default_face,R.drawable.default_face);
        } else {
            showImg.setImageResource(R.drawable.default_face);
        }
    }

    /**
     * 显示完成状态时间
     */
    private void setStatusShow(String showTime) {
        // Paints the finished state: "1" hides the reminder views and shows a checked box with the
        // on label, "0" an empty box with the off label, and both show showTime. Any other value
        // changes nothing.
        if (finishedContent.equals("1")) {
            warnImg.setVisibility(View.GONE);
            warnTimeTV.setVisibility(View.GONE);
            setShowTimeStyle(eventTimeContentTV, showTime);
            // The status icons are 24 dp in third_dark_gray at alpha 122.
            setImgShow(statusImg, Iconify.IconValue.fa_check_square_o, R.color.third_dark_gray, 24, 122);
            finishedTV.setText(getString(R.string.event_activity_switch_pital_on));
        } else if (finishedContent.equals("0")) {
            setShowTimeStyle(eventTimeContentTV, showTime);
            setImgShow(statusImg, Iconify.IconValue.fa_square_o, R.color.third_dark_gray, 24, 122);
            finishedTV.setText(getString(R.string.event_activity_switch_capital_off));
        }
    }

    /**
     * 活动状态栏显示内容
     */
    private void showEventTime() {
        // Finished records show their end time and others their begin time; for type 6 both calls
        // run and the end-time call runs last, so it decides what remains: its time, or a hidden
        // time view when it is empty.
        if (finishedContent.equals("1")) {
            setStatusShow(endTimeContent);
        } else {
            setStatusShow(beginTimeContent);
        }
        if (systemType == 6) {
            setStatusShow(beginTimeContent);
            setStatusShow(endTimeContent);
        }
    }

    /**
     * 显示事件状态，设置位置、客户、联系人、关联记录的点击事件，并显示语音、图片、附件区域
     */
    private void showAccountContent(final String relateId,
                                    final String oldModifedVoiceFileUrl, final String oldModifedPhotoFileUrl,
                                    final String oldModifedAttachFileUrl, final String locationDataString,
                                    final String locationContentValue, final String principalIdValue) {
        // 取消状态栏显示
        if (systemType == 6) {
            // Type 6 records show no status, time or reminder at all; every other type goes
            // through showEventTime.
            finishedTV.setVisibility(View.GONE);
            statusImg.setVisibility(View.GONE);
            eventTimeContentTV.setVisibility(View.GONE);
            warnImg.setVisibility(View.GONE);
            warnTimeTV.setVisibility(View.GONE);
        } else {
            showEventTime();
        }
        // 点击查看地图位置详情
        visitLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 构建位置信息入参变量
                String longitude = null;
                String latitude = null;
                String address = null;
                String serachType;
                // 有坐标时按坐标查找，否则按地址查找
                if (locationDataString != null && !"".equals(locationDataString)) {
                    // locationData is read as "longitude,latitude", e.g. "12.5,34.25" gives 12.5
                    // and 34.25, both parsed with Float.valueOf below; a value without a comma
                    // makes the [1] index throw.
                    longitude = locationDataString.split(",")[0];
                    latitude = locationDataString.split(",")[1];
                    serachType = "CoordinateSearch";
                } else {
                    address = locationContentValue;
                    serachType = "AddressSearch";
                }
                Intent mapAddressIntent = new Intent(OaFollowDetailActivity.this,
                        ShowAddressOnMapActivity.class);
                if (serachType.equals("CoordinateSearch")) {
                    mapAddressIntent.putExtra("longitude",
                            Float.valueOf(longitude));
                    mapAddressIntent.putExtra("latitude",
                            Float.valueOf(latitude));
                } else {
                    mapAddressIntent.putExtra("address", address);
                }
                // The map screen always gets the account name and the search type, whichever way
                // the position is given.
                mapAddressIntent.putExtra("accountName", accountName);
                mapAddressIntent.putExtra("searchType", serachType);
                startActivity(mapAddressIntent);
                ActivityJumpUtils.pageForwardAnim(OaFollowDetailActivity.this);
            }
        });
        // The account and contact names get click listeners only when their ids are present;
        // without an id the name is plain text.
        if(accountId != null && !"".equals(accountId)) {
            accountIdTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CRMAccountDetailActivity.showAccountDetail(OaFollowDetailActivity.this, accountId, accountName, new ArrayList<String>(), "");
                }
            });
        }
        if(contactId != null && !"".equals(contactId)) {
            contactIdTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CRMContactDetailActivity.showCRMContactDetail(OaFollowDetailActivity.this, contactId, contactName,accountId,accountName,"",new ArrayList<String>(),"");
                }
            });
        }
        // 关联记录点击查看详情
        if (relateId != null && !"".equals(relateId)) {
            relateRecordLay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showRelateRecordDetailInformation(relateId);
                }
            });
            relateRecordContentTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showRelateRecordDetailInformation(relateId);
                }
            });
        }
        // The file section shows when any one of the three multi-file fields is non-empty, and
        // each field also reveals its own strip.
        if (!TextUtils.isEmpty(oldModifedVoiceFileUrl)) {
            downloadFileLay.setVisibility(View.VISIBLE);
            voiceGV.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(oldModifedPhotoFileUrl)) {
            downloadFileLay.setVisibility(View.VISIBLE);
            photoGV.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(oldModifedAttachFileUrl)) {
            downloadFileLay.setVisibility(View.VISIBLE);
            attachGV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 活动记录详情跳入客户信息，联系人，活动，审批，用户等详情
     *
     * @param relateId 关联记录ID
     */
    protected void showRelateRecordDetailInformation(final String relateId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("relateId", relateId);
        OkHttpUtil.post(this, "mobileApp/getRelateRecordInfo", params,
                new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String result) {
                        // The server reports whether the related record still exists; if not, a
                        // not-found toast is shown. Otherwise the prefix of its entityId picks the
                        // screen: "002-" account, "003-" contact, "004-" another instance of this
                        // screen, "011-" approval, "027-" the user's home page, anything else the
                        // custom-entity detail.
                        RelateRecordInfo info = GsonUtil.gsonToBean(result,
                                RelateRecordInfo.class);
                        final boolean hasRecord = info.getHasRecord();
                        if (hasRecord == false) {
                            DialogUtil.showToast(OaFollowDetailActivity.this,getString(R.string.request_data_non_existent));
                        } else {
                            if (info.getEntityId().startsWith("002-")) {
                                CRMAccountDetailActivity.showAccountDetail(OaFollowDetailActivity.this, relateId, info.getAccountName(),new ArrayList<String>(),"");
                            } else if (info.getEntityId().startsWith("003-")) {
                                CRMContactDetailActivity.showCRMContactDetail(OaFollowDetailActivity.this, relateId, info.getContactName(), info.getAccountId(), info.getAccountName(),"",new ArrayList<String>(),"");
                            } else if (info.getEntityId().startsWith("004-")) {
                                // The related record opens in "eventMsgParam" mode, starting on
                                // its comment list; it is started without a request code, so no
                                // result comes back here.
                                Intent intent = new Intent();
                                intent.setClass(OaFollowDetailActivity.this, OaFollowDetailActivity.class);
                                intent.putExtra("activityId", relateId);
                                intent.putExtra("systemType", info.getSystemType());
                                intent.putExtra("eventMsgParam", "eventMsgParam");
                                startActivity(intent);
                            } else if (info.getEntityId().startsWith("011-")) {
                                Intent searchIntent = new Intent(OaFollowDetailActivity.this, ApprovalDetailActivity.class);
                                searchIntent.putExtra("approvalId", relateId);
                                searchIntent.putExtra("approvalParam", "ApprovalDetailMsgParam");
                                startActivity(searchIntent);
                            } else if (info.getEntityId().startsWith("027-")) {
                                showUserDetailInformation(relateId);
                            } else {
                                CRMCustomDetailActivity.showCustomDetail(OaFollowDetailActivity.this, relateId, info.getEntity());
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Reads the first row of the given entity under dataMapKey and hides the view when the value
     * is null or empty, otherwise shows it.
     */
    private void setDataVisibility(View itemView, String dataMapKey, DynamicListViewJsonEntity dlvjEntity) {
        String dataMapValue = dlvjEntity.getData().get(0).get(dataMapKey);
        if (dataMapValue == null || "".equals(dataMapValue)) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading dialog for an attachment download; created on the first progress callback and
     * cleared on success so the next download creates a fresh one.
     */
    private Dialog progressDialog;

    /**
     * @param attachPath 附件下载地址
     */
    private void setDownLoadAccessory(String attachPath) {
        // Downloads the file through FileHttpHelper, then opens the saved copy with OpenFile,
        // passing the remote path as well.
        FileHttpHelper.downloadFileFromUpyun(this, attachPath, new FileListener() {
            @Override
            public void fileError(String oldPath, String msg) {
                // On error the dialog is dismissed when present and a download-failed toast is
                // shown.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                DialogUtil.showToast(OaFollowDetailActivity.this,getString(R.string.download_fail));
            }

            @Override
            public void onProgress(String oldPath, int bytesWritten, int totalSize) {
                if (progressDialog == null) {
                    progressDialog = DialogBuilder.showLoadingDialog(OaFollowDetailActivity.this, false);
                }
            }

            @Override
            public void onSuccess(String oldPath, String savedFileAbsolutePath) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                OpenFile.getInstance().openFile(OaFollowDetailActivity.this, oldPath, new File(savedFileAbsolutePath));
            }
        });

    }

    /**
     * Deletes this record; on success it sets EVENT_EDIT_DELETE_RESULT_CODE carrying the record id
     * and goes back. A body with an error node only shows a toast and the screen stays.
     */
    private void setDeleteEventData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("entityId", activityId);
        OkHttpUtil.post(this, "mobileApp/delete", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(OaFollowDetailActivity.this, getString(R.string.request_data_wrong));
                } else {
                    Intent editDeleteIntent = new Intent();
                    editDeleteIntent.putExtra("activityId", activityId);
                    setResult(RequestResultCodes.EVENT_EDIT_DELETE_RESULT_CODE, editDeleteIntent);
                    onBackPressed();
                    ActivityJumpUtils.pageBackAnim(OaFollowDetailActivity.this);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });


    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first, then the view id picks the action; several ids share
        // one action, e.g. the like layout, like icon and like count all open the like list.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.event_viewgraph_back_img:
                // After this screen opened or created another record, back reports
                // NEW_CREATE_EVENT_RESULT_CODE with a criteria matching all records newest first;
                // "eventCheckParam" mode goes back without setting a result here; otherwise
                // backUpdateItemInfo reports the id and finished state.
                if (isNewCreateEvent) {
                    isNewCreateEvent = true;
                    String newEventCriteria = " (1=1) order by createdOn desc ";
                    Intent eventListIntent = new Intent();
                    eventListIntent.putExtra("criteria", newEventCriteria);
                    eventListIntent.putExtra("finishStatus",finishedContent);
                    setResult(RequestResultCodes.NEW_CREATE_EVENT_RESULT_CODE, eventListIntent);
                    onBackPressed();
                    ActivityJumpUtils.pageBackAnim(this);
                } else if (moreMsgParam.equals("eventCheckParam")) {
                    onBackPressed();
                    ActivityJumpUtils.pageBackAnim(this);
                } else {
                    backUpdateItemInfo();
                }
                break;
            // Both the avatar and the creator name open the owning user's home page, using
            // owningUser rather than createdBy.
            case R.id.event_phone_head:
                showUserDetailInformation(owningUserId);
                break;
            case R.id.event_phone_tvOwningUser:
                showUserDetailInformation(owningUserId);
                break;
            case R.id.event_view_relative_record_lay:
                // The related record opens with its own type code when one is known and with this
                // record's type otherwise.
                if (relaSystemType.isEmpty()) {
                    selfTransferFunc(relatedActivityId, systemType);
                } else {
                    selfTransferFunc(relatedActivityId,
                            Integer.parseInt(relaSystemType));
                }
                break;
            case R.id.event_list_infrom_principalId_icon:
                showUserDetailInformation(principalIdValue);
                break;
            case R.id.event_phone_tvPrincipalId:
                showUserDetailInformation(principalIdValue);
                break;
            // The status icon, the finished label and the time text all lead to the
            // permission-checked status dialog.
            case R.id.event_phone_status:
                setStatusShow();
                break;
            case R.id.event_phone_tvFinished:
                setStatusShow();
                break;
            case R.id.event_view_graph_eventTime_content_tv:
                setStatusShow();
                break;
            case R.id.event_phone_like_lay:
                showLikedInform();
                break;
            case R.id.event_viewgraph_assemble:
                showLikedInform();
                break;
            case R.id.event_phone_likeCount:
                showLikedInform();
                break;
            case R.id.event_phone_reward_lay:
                showGoldRewardListData();
                break;
            case R.id.event_phone_comment_lay:
                setCommentParams();
                break;
            case R.id.event_phone_comment:
                setCommentParams();
                break;
            case R.id.event_phone_more_lay:
                showMoreMsg(v);
                break;
            case R.id.event_phone_more:
                showMoreMsg(v);
                break;
            case R.id.event_phone_moreCount:
                showMoreMsg(v);
                break;
            // Opens the reward screen with data cached by showGoldRewardListData;
            // "poolIsAvailable" is put only when the user has a gold pool id. The answer returns
            // under GOLD_REWARD_REQUEST.
            case R.id.event_viewgraph_gold_reward:
                Intent rewardIntent = new Intent(OaFollowDetailActivity.this, GoldRewardActivity.class);
                rewardIntent.putExtra("activityId", goldRewardEntity.getActivityId());
                rewardIntent.putExtra("uncapped", goldRewardEntity.isNOT_MAX());
                rewardIntent.putExtra("goldPool", goldRewardEntity.getUserGoldPoolLeft());
                rewardIntent.putExtra("accountBalance", goldRewardEntity.getUserGoldValue());
                rewardIntent.putExtra("userName", createdByTV.getText().toString());
                if(goldRewardEntity.getUserGoldPoolId() != null){
                    rewardIntent.putExtra("poolIsAvailable",true);
                }
                startActivityForResult(rewardIntent, RequestResultCodes.GOLD_REWARD_REQUEST);
                ActivityJumpUtils.pageForwardAnim(this);
                break;
            case R.id.event_viewgraph_like_bg_lay:
                // Repeat guard: a tap within 500 ms of the previous one is ignored, and lastTime
                // moves on every tap, so taps at 1000, 1300 and 1700 ms run only the first (300
                // ms, then 400 ms gaps).
                long curTime = System.currentTimeMillis();
                if(curTime - lastTime > 500){
                    setLikeStatus();
                }
                lastTime = curTime;
                break;
            case R.id.event_viewgraph_comment_bg_lay:
                enterReplyCommentPage(null);
                break;
            case R.id.event_viewgraph_new_bg_lay:
                showMoreMenuBuilder(v);
                break;
            case R.id.event_viewgraph_more_bg_lay:
                // Edit and delete menu; each label is also its tag, so the handler compares the
                // tapped view's tag with the same strings.
                LinkedHashMap<String,String> editMenuItemMap = new LinkedHashMap<String,String>(){{
                    put(getString(R.string.event_view_graph_activity_edit_event),getString(R.string.event_view_graph_activity_edit_event));
                    put(getString(R.string.event_view_graph_activity_edit_delete),getString(R.string.event_view_graph_activity_edit_delete));
                }};
                QuickActionMenuBuilder.showMenu(v.getContext(), v, editMenuItemMap, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getTag().equals(getString(R.string.event_view_graph_activity_edit_event))){
                            // Editing needs the write privilege, or for a type 4 record the caller
                            // being its principal. The request code is the record type, so the
                            // edit result reaches onActivityResult under that code.
                            if (writeActivityFlag || (systemType == 4 && WiseApplication.getUserId_2().equals(principalIdValue))) {
                                Intent jumpIntent = new Intent(OaFollowDetailActivity.this, OaEditFollowActivity.class);
                                jumpIntent.putExtra("systemTypeCode", systemType);
                                jumpIntent.putExtra("activityId", activityId);
                                jumpIntent.putExtra("accountName", accountName);
                                jumpIntent.putExtra("contactName", contactName);
                                jumpIntent.putExtra("finished", finishedContent);
                                startActivityForResult(jumpIntent, systemType);
                                ActivityJumpUtils.pageForwardAnim(OaFollowDetailActivity.this);
                            } else {
                                DialogUtil.showToast(OaFollowDetailActivity.this, R.string.no_privileges);
                            }
                        }else if(v.getTag().equals(getString(R.string.event_view_graph_activity_edit_delete))){
                            // Deleting needs the delete privilege and then a confirmation in
                            // setDeleteWarn.
                            if (deleteActivityFlag) {
                                setDeleteWarn("eventViewItem",null,null,null);
                            } else {
                                DialogUtil.showToast(OaFollowDetailActivity.this, R.string.no_privileges);
                            }
                        }else if(v.getTag().equals(getString(R.string.share))){
                            if (shareActivityFlag) {
                                setShareMaskFloatMenu();
                            } else {
                                DialogUtil.showToast(OaFollowDetailActivity.this, R.string.no_privileges);
                            }
                        }
                    }
                });
                break;
            case R.id.event_comment_share_img:
                // Opens the share picker in "NewEventShare" mode with the current picks as extras;
                // its answer returns under EVENT_SELECT_SHARE_REQUEST_CODE and becomes mentions in
                // the comment box.
                Intent shareShowIntent = new Intent(this,EventShareActivity.class);
                shareShowIntent.putExtra("shareType","NewEventShare");
                shareShowIntent.putExtra("userIdsList",userIdsList);
                shareShowIntent.putExtra("bizUnitIdsList",bizUnitIdsList);
                shareShowIntent.putExtra("displayNameList",displayNameList);
                shareShowIntent.putExtra("bizUnitNameList",bizUnitNameList);
                startActivityForResult(shareShowIntent,RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE);
                ActivityJumpUtils.pageForwardAnim(this);
                break;
            case R.id.event_comment_send:
                // The inline send button posts only in "commentMsgParam" mode, and passes no
                // parent id, so the comment is top-level.
                if (moreMsgParam.equals("commentMsgParam")) {
                    commentSendListener(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets EVENT_LIST_REFRUSH_RESULT_CODE with the id and current finished state, then goes back
     * with the back animation.
     */
    private void backUpdateItemInfo() {
        Intent backIntent = new Intent();
        backIntent.putExtra("activityId", activityId);
        backIntent.putExtra("finishStatus", finishedContent);
        setResult(RequestResultCodes.EVENT_LIST_REFRUSH_RESULT_CODE, backIntent);
        onBackPressed();
        ActivityJumpUtils.pageBackAnim(this);
    }

    /**
     * 跳转到用户详情，即个人中心.
     *
     * @param userID 用户ID
     */
    private void showUserDetailInformation(String userID) {
        // Opens the user's home detail for the given id, with an empty string and false as fixed
        // extra arguments.
        MyHomeDetailActivity.showMyHomeDetail(this, userID,"",false);
    }

    /**
     * Switches to the like list: stateData 7, arrow on the like tab, reminder counter rewritten,
     * and MyLike rows of this record queried oldest first. The local likeFieldNames asks for
     * creator and time and shadows the field of the same name.
     */
    private void showLikedInform() {
        stateData = 7;
        setArrowStatusGone();
        likeArrowImg.setVisibility(View.VISIBLE);
        setMsgCountShow(todoCount, moreCountTV);
        String likeCriteria = String.format(" (objectId='%s') order by createdOn asc ", activityId);
        String likeFieldNames = "createdBy@@@createdOn";
        showLikedListData(likeFieldNames, likeCriteria);
    }

    /**
     * 设置状态转换时间
     */
    private void setStatusShow() {
        // Two gates apply: this one needs the write privilege or, for type 4, being the principal;
        // setStatusChange then also needs the caller to be the creator or the principal. The
        // dialog title follows the direction of the change and is prefilled with the current time.
        if (writeActivityFlag || (systemType == 4 && 	WiseApplication.getUserId_2().equals(principalIdValue))) {
            if (finishedContent.equals("1")) {
                setStatusDialog(getString(R.string.event_activity_unfinished_time),TimeUtil.mCurrentTime());
            } else {
                setStatusDialog(getString(R.string.event_activity_finished_time),TimeUtil.mCurrentTime());
            }
        } else {
            DialogUtil.showToast(this, R.string.no_privileges);
        }
    }

    /**
     * 将当前时间弹出到dialog中
     */
    private void setStatusDialog(String timeStatus, String saveTime) {
        // OK in the dialog hands the chosen time to setStatusChange.
        DialogBuilder.eventStatusDialog(this, timeStatus, saveTime, new DialogBuilder.OnDialogOKListener() {
            @Override
            public void onOKClick(String time) {
                setStatusChange(time);
            }
        }).show();
    }

    /**
     * 只有创建者或负责人才能更改完成状态,否则提示
     */
    private void setStatusChange(String saveTime) {

        // Flips the finished flag, sending "0" when it is "1" and "1" otherwise, together with the
        // chosen time.
        if (createByUserId.equals(WiseApplication.getUserId_2()) ||
                principalIdValue.equals(WiseApplication.getUserId_2())) {
            if (finishedContent.equals("1")) {
                setStatusData(activityId, "0",saveTime);
            } else {
                setStatusData(activityId, "1",saveTime);
            }
        } else {
            DialogUtil.showToast(this, R.string.event_list_inform_status_change_warn);
        }
    }

    /**
     * 设置事件提醒的时间
     */
    @SuppressWarnings("unused")
    private void setWarnTimeShow(View v) {
        // Labels double as tags. "Not warn" does nothing; on-time (0 minutes) is open to anyone;
        // every other choice needs the caller to be the creator and maps to 5, 10, 30, 60, 120,
        // 360, 1440 or 2880 minutes.
        LinkedHashMap<String, String> menuItemMap = new LinkedHashMap<String, String>() {
            {
                put(getString(R.string.event_activity_not_warn),
                        getString(R.string.event_activity_not_warn));
                put(getString(R.string.event_activity_not_on_time),
                        getString(R.string.event_activity_not_on_time));
                put(getString(R.string.event_activity_before_five_mini),
                        getString(R.string.event_activity_before_five_mini));
                put(getString(R.string.event_activity_before_ten_mini),
                        getString(R.string.event_activity_before_ten_mini));
                put(getString(R.string.event_activity_before_half_mini),
                        getString(R.string.event_activity_before_half_mini));
                put(getString(R.string.event_activity_before_1hour),
                        getString(R.string.event_activity_before_1hour));
                put(getString(R.string.event_activity_before_2hour),
                        getString(R.string.event_activity_before_2hour));
                put(getString(R.string.event_activity_before_6hour),
                        getString(R.string.event_activity_before_6hour));
                put(getString(R.string.event_activity_before_one_day),
                        getString(R.string.event_activity_before_one_day));
                put(getString(R.string.event_activity_before_two_day),
                        getString(R.string.event_activity_before_two_day));
            }
        };

        QuickActionMenuBuilder.showMenu(v.getContext(), v, menuItemMap,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 取消提醒
                        if (!(v.getTag()
                                .equals(getString(R.string.event_activity_not_warn)))) {
                            // 准点提醒
                            if (v.getTag()
                                    .equals(getString(R.string.event_activity_not_on_time))) {
                                // Every accepted choice goes through setWarnTime, which checks the
                                // times before anything is sent.
                                setWarnTime(activityId,
                                        Integer.parseInt("0"));
                            }
                            // 其余提醒时间只开放给创建人
                            else if (v.getTag()
                                    .equals(getString(R.string.event_activity_before_five_mini))) {
                                if(createByUserId.equals(WiseApplication.getUserId_2())){
                                    setWarnTime(activityId,
                                            Integer.parseInt("5"));
                                }else {
                                    DialogUtil.showToast(OaFollowDetailActivity.this, R.string.event_list_inform_status_change_warn);
                                }
                            }
                            else if (v.getTag()
                                    .equals(getString(R.string.event_activity_before_ten_mini))) {
                                if(createByUserId.equals(WiseApplication.getUserId_2())) {
                                    setWarnTime(activityId,
                                            Integer.parseInt("10"));
                                }else {
                                    DialogUtil.showToast(OaFollowDetailActivity.this, R.string.event_list_inform_status_change_warn);
                                }

                            } else if (v.getTag()
                                    .equals(getString(R.string.event_activity_before_half_mini))) {
                                if(createByUserId.equals(WiseApplication.getUserId_2())) {
                                    setWarnTime(activityId,
                                            Integer.parseInt("30"));
                                }else {
                                    DialogUtil.showToast(OaFollowDetailActivity.this, R.string.event_list_inform_status_change_warn);
                                }
                            } else if (v.getTag()
                                    .equals(getString(R.string.event_activity_before_1hour))) {
                                if(createByUserId.equals(WiseApplication.getUserId_2())) {
                                    setWarnTime(activityId,
                                            Integer.parseInt("60"));
                                }else {
                                    DialogUtil.showToast(OaFollowDetailActivity.this, R.string.event_list_inform_status_change_warn);
                                }
                            } else if (v.getTag()
                                    .equals(getString(R.string.event_activity_before_2hour))) {
                                if(createByUserId.equals(WiseApplication.getUserId_2())) {
                                    setWarnTime(activityId,
                                            Integer.parseInt("120"));
                                }else {
                                    DialogUtil.showToast(OaFollowDetailActivity.this, R.string.event_list_inform_status_change_warn);
                                }
                            } else if (v.getTag()
                                    .equals(getString(R.string.event_activity_before_6hour))) {
                                if(createByUserId.equals(WiseApplication.getUserId_2())) {
                                    setWarnTime(activityId,
                                            Integer.parseInt("360"));
                                }else {
                                    DialogUtil.showToast(OaFollowDetailActivity.this, R.string.event_list_inform_status_change_warn);
                                }
                            } else if (v.getTag()
                                    .equals(getString(R.string.event_activity_before_one_day))) {
                                if(createByUserId.equals(WiseApplication.getUserId_2())) {
                                    setWarnTime(activityId,
                                            Integer.parseInt("1440"));
                                }else {
                                    DialogUtil.showToast(OaFollowDetailActivity.this, R.string.event_list_inform_status_change_warn);
                                }
                            } else if (v.getTag()
                                    .equals(getString(R.string.event_activity_before_two_day))) {
                                if(createByUserId.equals(WiseApplication.getUserId_2())) {
                                    setWarnTime(activityId,
                                            Integer.parseInt("2880"));
                                }else {
                                    DialogUtil.showToast(OaFollowDetailActivity.this, R.string.event_list_inform_status_change_warn);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Opens the reminder list behind the "more" tab and rewrites its counter;
     * setRemindQueryCondition also sets the arrows.
     */
    private void showMoreMsg(View v) {
        setArrowStatusGone();
        moreArrowImg.setVisibility(View.VISIBLE);
        setRemindQueryCondition();
        setMsgCountShow(todoCount, moreCountTV);
    }

    /**
     * Checks a new reminder before sending it. The plan time is the begin time for unfinished
     * records and the end time for finished ones; for type 6 the end time wins when present, else
     * the begin time. Both the plan and the plan minus the reminder must lie after currentTime, or
     * a toast names the failed check.
     */
    private void setWarnTime(String activityId, int reminderMinutes) {
        String reminderMinuContent = String.valueOf(reminderMinutes);
        // 计划时间
        String showTime = null;
        if (finishedContent.equals("0")) {
            if (beginTimeContent != null && !"".equals(beginTimeContent)) {
                showTime = beginTimeContent;
            }
        } else {
            if (endTimeContent != null && !"".equals(endTimeContent)) {
                showTime = endTimeContent;
            }
        }
        if (systemType == 6) {
            if (beginTimeContent != null && !"".equals(beginTimeContent)) {
                showTime = beginTimeContent;
            }
            if (endTimeContent != null && !"".equals(endTimeContent)) {
                showTime = endTimeContent;
            }
        }
        long planTimeContent = TimeUtil.parseWarnTime(showTime).getTime();
        long currentTimeContent = TimeUtil.parseWarnTime(currentTime).getTime();
        // E.g. plan 10:00, snapshot 09:50: a 30-minute reminder gives 09:30, not after 09:50, so
        // it is refused; a 5-minute reminder gives 09:55 and is sent.
        if (planTimeContent > currentTimeContent) {
            // Minutes to milliseconds in int arithmetic: 2880 × 60 × 1000 = 172,800,000, which
            // fits in an int.
            long reminderMinuTime = planTimeContent - reminderMinutes * 60 * 1000;
            // 开始编辑提醒时间时，应判断时间的合理性；提醒时间点要比当前时间大
            if (reminderMinuTime > currentTimeContent) {
                setWarnTimeRequest(reminderMinuContent);

            } else {
                DialogUtil.showToast(OaFollowDetailActivity.this, R.string.event_warn_time);
            }

        } else {
            DialogUtil.showToast(OaFollowDetailActivity.this, R.string.event_activity_finishTime_warn);
        }
    }

    /**
     * Posts only the reminder minutes with the record id and type; on success the label is redrawn
     * from the sent value rather than re-fetched, and an error node shows the server's message.
     */
    private void setWarnTimeRequest(final String reminderMinuContent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Activity");

        Map<String, String> entityMap = new HashMap<>();
        entityMap.put("activityId", activityId);
        entityMap.put("reminderMinutes", reminderMinuContent);
        entityMap.put("systemTypeCode", String.valueOf(systemType));
        params.put("entityData", JsonHelper.objectToJson(entityMap));
        OkHttpUtil.post(this, updateRequestURl, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(OaFollowDetailActivity.this, JsonHelper.getErrorMsg(result));
                } else {
                    setWarnTimeShow(reminderMinuContent);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this,errorMsg);
            }
        });
    }


    /**
     * @param param         此参数用于点击删除之后，判断是删除活动还是删除跟进记录和任务
     * @param realActivityId 传入跟进记录和任务的值
     * @param entityName    传入跟进记录和任务的值
     */
    private void setDeleteWarn(final String param, final String realActivityId, final String entityName, final String viewName) {
        DialogBuilder.createOKCancelDialog(this, "确定删除？", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "eventViewItem" deletes this record; "eventRelativeItem" deletes a child row,
                // comments with no further check here, tasks and reminders only with the delete
                // privilege. viewName is matched with contains, so "comment", "task" and "remind"
                // each reach their branch.
                if (param.equals("eventViewItem")) {
                    setDeleteEventData();
                } else if (param.equals("eventRelativeItem")) {
                    if (viewName.contains("comment")) {
                        deleteRelatedActivityItem(realActivityId, entityName, viewName);
                    } else if (viewName.contains("task")) {
                        // 此处判断任务的删除权限
                        if (deleteActivityFlag) {
                            deleteRelatedActivityItem(realActivityId, entityName, viewName);
                        } else {
                            DialogUtil.showToast(OaFollowDetailActivity.this, R.string.no_privileges);
                        }
                    } else if (viewName.contains("remind")) {
                        // 此处判断事件的提醒，即跟进记录和任务的删除
                        if (deleteActivityFlag) {
                            deleteRelatedActivityItem(realActivityId, entityName, viewName);
                        } else {
                            DialogUtil.showToast(OaFollowDetailActivity.this, R.string.no_privileges);
                        }
                    }
                }
            }
        }).show();
    }

    /**
     * 变更事件的时间，分别变更beginTimeContent（计划时间），endTimeContent（实际时间）
     * @param activityId
     * @param finished 完成状态
     * @param saveTime 选择的时间
     */
    private void setStatusData(String activityId, String finished, String saveTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "Activity");

        Map<String, String> entityMap = new HashMap<>();
        entityMap.put("activityId", activityId);
        // Unfinishing ("0") rewrites the begin time, finishing ("1") rewrites the end time, and
        // type 6 rewrites both with the same value.
        if (finished.equals("0")) {
            entityMap.put("beginTime",DateHelper.datetimeToLong(saveTime));
        } else if(finished.equals("1")){
            entityMap.put("endTime", DateHelper.datetimeToLong(saveTime));
        }
        if (systemType == 6) {
            entityMap.put("endTime", DateHelper.datetimeToLong(saveTime));
            entityMap.put("beginTime",DateHelper.datetimeToLong(saveTime));
        }
        entityMap.put("finished", finished);
        entityMap.put("systemTypeCode", String.valueOf(systemType));
        params.put("entityData", JsonHelper.objectToJson(entityMap));

        OkHttpUtil.post(this, updateRequestURl, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(OaFollowDetailActivity.this, JsonHelper.getErrorMsg(result));
                } else {
                    // On success the row is re-fetched; showEventTime runs at once on the fields
                    // held now, and initAccountData repaints again when its answer arrives.
                    initAccountData();
                    showEventTime();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * Posts the typed comment with this record as objectId and the optional parent comment id,
     * showing a loading dialog meanwhile; empty text shows a toast and closes the inline box.
     */
    private void setCommentDataShow(String replyActivityId) {
        String commentContent = commentEt.getText().toString();
        if (!"".equals(commentContent) && commentContent != null) {
            DialogBuilder.createDialog(this).show();
            HashMap<String,String> params = new HashMap<>();
            params.put("entityName","Comment");
            Map<String,String> entityMap = new HashMap<>();
            entityMap.put("content",commentContent);
            entityMap.put("objectId",activityId);
            entityMap.put("parentCommentId",replyActivityId);
            params.put("entityData",JsonHelper.objectToJson(entityMap));
            // With a share pick pending, the shared user and unit ids go along as JSON arrays (""
            // for a null list) and the combined endpoint is used.
            if(shareParam != null && !shareParam.equals("")){
                params.put("sharedWorkTeamIds",null);
                params.put("sharedUserIds",userIdsList == null? "" : JsonHelper.objectToJson(userIdsList));
                params.put("sharedBizUnitIds",bizUnitIdsList == null? "" : JsonHelper.objectToJson(bizUnitIdsList));
                params.put("shareAll",shareAllUser);
                setCommentAsyncRequest(commentAndShareRequestURl,params);
            }else {
                // 没有分享时，直接创建评论
                setCommentAsyncRequest(likeAddRequestURl,params);
            }
        } else {
            DialogUtil.showToast(this,R.string.event_activity_content_not_null);
            hideCommentLay();
        }
    }
    /**
     * On success it dismisses the dialog, closes the box, reloads the counters and the comment
     * list, clears the text and both id lists; shareParam and alreadyShareBuffer are not reset
     * here.
     */
    private void setCommentAsyncRequest(String requestUrl, HashMap<String, String> params) {
        OkHttpUtil.post(this, requestUrl, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                DialogBuilder.dismissDialog();
                hideCommentLay();
                // 发表评论成功后刷新评论数据
                initMsgCountData();
                setCommentParams();
                commentEt.setText("");
                if(userIdsList != null){
                    userIdsList.clear();
                }
                if(bizUnitIdsList != null){
                    bizUnitIdsList.clear();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }
    /**
     * Loads the gold rewards into contentLv with the arrow on the reward tab, caches them in
     * goldRewardEntity for the reward button and stores the user's gold value in WiseApplication.
     */
    private void showGoldRewardListData() {
        setArrowStatusGone();
        goldRewardArrowImg.setVisibility(View.VISIBLE);
        AccountHttpUtil.getGoldRewardList(OaFollowDetailActivity.this, activityId, new OKHttpResultListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject responseObj) {
                String result = responseObj.toString();
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(OaFollowDetailActivity.this, getString(R.string.request_data_wrong));
                } else {
                    goldRewardEntity = JsonHelper.jsonToType(result, new TypeToken<GoldRewardEntity>() {
                    });
                    WiseApplication.setGoldValue(goldRewardEntity.getUserGoldValue()+"");
                    GoldRewardRecordAdapter adapter = new GoldRewardRecordAdapter(OaFollowDetailActivity.this, goldRewardEntity.getGoldRewardList(), goldRewardEntity.getUserHeadImgs());
                    contentLv.setAdapter(adapter);
                    // The reward button is shown only when the record's owner is not the current
                    // user.
                    if (!goldRewardEntity.getOwningUser().equals(WiseApplication.getUserId_2())) {
                        goldReward.setVisibility(View.VISIBLE);
                    } else {
                        goldReward.setVisibility(View.GONE);
                    }
                    emptyTextView.setText(R.string.event_view_graph_activity_empty_gold_reward_info);
                    contentLv.setEmptyView(emptyTextView);

                }
            }

            @Override
            public void onFail(String errorMas) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMas);
            }
        });
    }


    /**
     * 点赞人员信息布局显示
     */
    private void showLikedListData(String likedFieldNames, String likedCriteria) {
        // Lists likers with DynamicListViewAdapter bound by the "event_viewgraph_like_adapter_" id
        // prefix; the row hook adds the avatar and a friendly time cut at index 10, as
        // setShowTimeStyle does.
        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", String.valueOf(FIRSTRESULT));
        params.put("maxResults", String.valueOf(MAXRESULTS));
        params.put("entityName", likeEntityName);
        params.put("fieldNames", likedFieldNames);
        params.put("criteria", likedCriteria);
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(OaFollowDetailActivity.this, getString(R.string.request_data_wrong));
                } else {
                    dlvjEntity = JsonHelper.jsonToEntity(result);
                    ListViewOnGetViewListener onGetViewListener = new ListViewOnGetViewListener() {

                        @Override
                        public void onGetView(int position, View view,
                                              ViewGroup parent, Map<String, String> dataMapObj) {
                            TextView createTimeTV = (TextView) view.findViewById(R.id.event_viewgraph_like_adapter_tvCreatedOn);
                            ImageView myAvatarImg = (ImageView) view.findViewById(R.id.event_viewgraph_like_adapter_head);
                            String createTimeValue = dataMapObj.get("createdOn");
                            String myAvatar = dataMapObj.get("myAvatar");
                            if(myAvatar != null && !myAvatar.equals("")){
                                showAvatarImg(myAvatar, myAvatarImg);
                            }else {
                                myAvatarImg.setImageResource(R.drawable.default_face);
                            }
                            if (createTimeValue != null && !"".equals(createTimeValue)) {
                                String timeSeparator = createTimeValue.substring(10, 11);
                                TimeUtil.showFriendlyTime(createTimeTV, createTimeValue,timeSeparator);
                            }
                        }
                    };

                    DynamicListViewAdapter dlvAdapter = new DynamicListViewAdapter(OaFollowDetailActivity.this, dlvjEntity, "event_viewgraph_like_adapter_",
                            R.layout.event_viewgraph_like_item_adapter, null, null, onGetViewListener);
                    contentLv.setAdapter(dlvAdapter);
                    // The like list hides the reward button and sets its own empty text before
                    // attaching the empty view.
                    goldReward.setVisibility(View.GONE);
                    emptyTextView.setText(R.string.event_view_graph_activity_empty_like_info);
                    contentLv.setEmptyView(emptyTextView);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * Opens the inline comment box and asks the input method to show the keyboard on the text
     * field; any touch on the box's parent layout closes it and is consumed.
     */
    private void enterCommentPage() {
        commentParLay.setVisibility(View.VISIBLE);
        commentEt.setFocusableInTouchMode(true);
        commentEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) commentEt.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(commentEt, 0);
        commentParLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCommentLay();
                return true;
            }
        });
    }

    /**
     * Opens SendCommentActivity for a new comment or a reply (replyId "" when null), passing the
     * share privilege; it needs the comment privilege. The answer is picked up by result code in
     * onActivityResult.
     */
    private void enterReplyCommentPage(String replyActivityId) {
        // 判断评论的权限
        if(allowCommentFlag){
            Intent sendCommentIntent = new Intent(this,SendCommentActivity.class);
            sendCommentIntent.putExtra("objectId",activityId);
            sendCommentIntent.putExtra("replyId",replyActivityId == null ? "" : replyActivityId);
            sendCommentIntent.putExtra("noComment","no");
            sendCommentIntent.putExtra("shareFlag",shareActivityFlag);
            startActivityForResult(sendCommentIntent,2010);
            ActivityJumpUtils.pageForwardAnim(this);
        } else {
            DialogUtil.showToast(OaFollowDetailActivity.this, R.string.no_privileges_show_comment);
        }
    }

    /**
     * Scans the rows of the last query for the one whose activityId matches and returns null when
     * none does; since dlvjEntity is shared, it searches whatever list loaded last.
     */
    private Map<String, String> findClickedActivityDatatMapObjec(String clickActivityId) {
        for (Map<String, String> map : dlvjEntity.getData()) {
            if (clickActivityId.equals(map.get("activityId"))) {
                return map;
            }
        }
        return null;
    }

    /**
     * Sends the inline comment; a null id makes it top-level.
     */
    private void commentSendListener(String commentActivityId) {
        setCommentDataShow(commentActivityId);
    }

    /**
     * Hides the box, then the keyboard through the box's window token.
     */
    private void hideCommentLay() {
        commentParLay.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentParLay.getApplicationWindowToken(), 0);

    }
    /**
     * With the create privilege, shows the create menu at the top layout from the entries of
     * initEventMenuData; each entry whose label matches the tapped one starts setPageJumpMethod
     * with its getMenuURL value as the type code.
     */
    private void showMoreMenuBuilder(View v) {
        if (createActivityFlag) {
            QuickActionMenuBuilder.showEventCreateMenu(OaFollowDetailActivity.this, mTopLayout, eventItem, new QuickActionMenuBuilder.OnSelectClickListener() {
                @Override
                public void selectFollowType(MoreWindowMenuItemEntity entity) {
                    for (CreateEventItemInfo itemInfo : eventItem) {
                        if (entity.getMenuLabel().equals(itemInfo.getMenuLabel())) {
                            setPageJumpMethod(itemInfo.getMenuURL(), itemInfo.getMenuLabel());
                        }
                    }
                }
            });
        } else {
            DialogUtil.showToast(OaFollowDetailActivity.this, R.string.no_privileges);
        }
    }

    /**
     * 跳转到分享界面进行人员的分享
     */
    private void setShareMaskFloatMenu(){
        // Opens the share picker in "EventShare" mode for this record; its answer returns under
        // EVENT_SELECT_SHARE_REQUEST_CODE.
        Intent shareShowIntent = new Intent(this,EventShareActivity.class);
        shareShowIntent.putExtra("shareType","EventShare");
        shareShowIntent.putExtra("activityId",activityId);
        startActivityForResult(shareShowIntent,RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setLikeStatus() {
        // 已点赞则取消点赞，否则添加点赞
        if (likeFlag) {
            deleteLikeData();
        } else {
            addLikeData();
        }
    }


    /**
     * 点赞为非空值
     */
    private void likeBtnClickedStatus() {
        likeBtn.setBackgroundResource(R.drawable.iconfont_like_blue);
        likeTV.setText("已赞");
    }

    /**
     * 点赞为空值
     */
    private void likeBtnUnClickedStatus() {
        likeBtn.setBackgroundResource(R.drawable.iconfont_like);
        likeTV .setText("赞");
    }

    /**
     * 请求数据添加点赞
     */
    private void addLikeData() {
        // Creates a MyLike row with flag 1 for this record. On success the returned entityId
        // becomes likeId for a later unlike, the count goes up by one, the like list reloads and
        // the button flips; a body with an error node changes nothing.
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", likeEntityName);

        Map<String, String> entityMap = new HashMap<>();
        entityMap.put("objectId", activityId);
        entityMap.put("flag", String.valueOf(1));
        params.put("entityData", JsonHelper.objectToJson(entityMap));

        OkHttpUtil.post(this, likeAddRequestURl, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // 添加点赞成功之后调用
                if (!JsonHelper.checkErrorNodeExists(result)) {
                    Map<String, String> newLikeIdMap = JsonHelper.jsonToMap(result);
                    likeId = newLikeIdMap.get("entityId");
                    // 改变点赞数字显示
                    likeCount+=1;
                    likeCountTV.setText("" + likeCount);
                    showLikedInform();
                    // The state flip is posted through runOnUiThread so the view updates run on
                    // the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            successAdd();
                        }
                    });
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }

    private void successAdd() {
        // 点赞成功之后调用
        likeFlag = true;
        likeBtnClickedStatus();
        likeImg.setImageResource(R.drawable.iconfont_like_blue);
    }

    /**
     * 请求数据：删除点赞
     */
    private void deleteLikeData() {
        // Deletes the like row by likeId. An error node shows the server's message and stops. On
        // success the count drops by one but not below zero (0 stays 0), the like list reloads and
        // the button returns to unliked.
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", likeEntityName);
        params.put("entityId", likeId);

        OkHttpUtil.post(this, relatedDeleteRequestURl, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(OaFollowDetailActivity.this, JsonHelper.getErrorMsg(result));
                    return;
                }
                // 改变点赞数字显示
                if(likeCount >=1){
                    likeCount-=1;
                }
                setMsgCountShow(likeCount, likeCountTV);
                showLikedInform();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        successDelete();
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }

    private void successDelete() {
        // 删除点赞成功之后调用
        likeFlag = false;
        likeBtnUnClickedStatus();
        likeImg.setImageResource(R.drawable.iconfont_like);
    }

    /**
     * 不同类型的事件创建
     *
     * @param systemTypeCode
     * @param pageParam
     */
    private void setPageJumpMethod(int systemTypeCode, String pageParam) {
        // Opens the create screen for the given type with this record as parent, its account and
        // contact prefilled and finished "0"; the type code is also the request code, which
        // onActivityResult reads back.
        if (createActivityFlag) {
            Intent jumpIntent = new Intent(this, OaCreateFollowActivity.class);
            jumpIntent.putExtra("systemTypeCode", systemTypeCode);
            jumpIntent.putExtra("activityId", activityId);
            jumpIntent.putExtra("pageTransParam", "viewGraphParam");
            jumpIntent.putExtra("accountName", accountName);
            jumpIntent.putExtra("contactName", contactName);
            jumpIntent.putExtra("accountId", accountId);
            jumpIntent.putExtra("contactId", contactId);
            jumpIntent.putExtra("menuLabel", pageParam);
            jumpIntent.putExtra("finished","0");
            startActivityForResult(jumpIntent, systemTypeCode);
            ActivityJumpUtils.pageForwardAnim(this);
        } else {
            DialogUtil.showToast(OaFollowDetailActivity.this, R.string.no_privileges);
        }
    }

    /**
     * 创建完成之后，刷新活动详情界面
     */
    private void setRefrushIntent() {
        // Re-reads the id from the launching intent, so after a created record replaced activityId
        // the refresh shows the original record again; the second read's value is not kept.
        activityId = getIntent().getStringExtra("activityId");
        getIntent().getStringExtra("eventMsgParam");
        initAccountData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs in two stages: first by request code, turning share picks into mentions; then by
        // result code, reloading the row after an edit, the comment list after a sent comment, the
        // rewards after a gold reward, and otherwise the list open at pause along with the
        // counters.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE:
                if(resultCode == RequestResultCodes.EVENT_SELECT_SHARE_RESULT_CODE) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.delete(0,buffer.length());
                    shareParam = data.getStringExtra("shareParam");
                    // A null or empty shareParam leaves the comment box untouched; the
                    // share-to-all label, when given, is added first as "@label ".
                    if(shareParam != null && !"".equals(shareParam)){
                        shareAllUser = data.getStringExtra("shareAllUser");
                        if(shareAllUser != null && !"".equals(shareAllUser)) {
                            buffer.append("@"+shareAllUser+" ");
                        } else {
                            shareAllUser = "";
                        }
                        userIdsList = data.getStringArrayListExtra("userIdsList");
                        displayNameList = data.getStringArrayListExtra("displayNameList");
                        // displayNameList and bizUnitNameList must be non-null when shareParam is
                        // set, since size() is called on them.
                        if(displayNameList.size() > 0) {
                            for(String sharContent : displayNameList) {
                                // Names already in alreadyShareBuffer are skipped: a first batch A
                                // and B writes "@A @B "; a second batch B and C appends only "@C
                                // ", and the stored buffer becomes "@C ".
                                if(!alreadyShareBuffer.contains(sharContent)){
                                    buffer.append("@"+sharContent+" ");
                                }
                            }
                        }
                        bizUnitIdsList = data.getStringArrayListExtra("bizUnitIdsList");
                        bizUnitNameList = data.getStringArrayListExtra("bizUnitNameList");
                        if(bizUnitNameList.size() > 0) {
                            for(String sharContent : bizUnitNameList) {
                                if(!alreadyShareBuffer.contains(sharContent)){
                                    buffer.append("@"+sharContent+" ");
                                }
                            }
                        }
                        // New mentions go after any text already typed and the cursor moves to the
                        // end.
                        commentEt.setText(commentEt.getText().toString() + buffer.toString());
                        alreadyShareBuffer = buffer.toString();
                        commentEt.setSelection(commentEt.getText().length());
                    }
                }
                break;
            default:
        }

        // The local systemType shadows the field and only picks the list to reload; it starts from
        // the list that was open when the screen paused.
        int systemType = onPaseData;
        switch (resultCode) {
            // 从快码菜单进入的编辑页面的更新数据
            case RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE:
                // Every request code, listed or default, takes the same refresh path and then
                // returns.
                switch (requestCode) {
                    case 1:
                        setRefrushIntent();
                        break;
                    case 2:
                        setRefrushIntent();
                        break;
                    case 4:
                        setRefrushIntent();
                        break;
                    case 6:
                        setRefrushIntent();
                        break;
                    case 7:
                        setRefrushIntent();
                        break;
                    case 8:
                        setRefrushIntent();
                        break;
                    case 9:
                        setRefrushIntent();
                        break;
                    default:
                        setRefrushIntent();
                        break;
                }
                return;
            case RequestResultCodes.SEND_COMMENT_EUSULT_CODE:
                // 评论完成后显示评论列表
                systemType = 3;
                break;
            default:
                // The gold reward result is handled only when the result code matched neither case
                // above; it returns before the common reload.
                if (requestCode == RequestResultCodes.GOLD_REWARD_REQUEST) {
                    if(resultCode == RESULT_OK){
                        initMsgCountData();
                        showGoldRewardListData();
                    }
                    return;
                }
                break;
        }


        // A record created from here (request codes 1, 2, 7, 8 or 9) becomes the current id, marks
        // the screen as moved to another record, and its returned type picks the list to reload.
        if (resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_RESULT_CODE && (requestCode == 1 || requestCode == 2 || requestCode == 7 || requestCode == 8 || requestCode == 9)) {
            isNewCreateEvent = true;
            activityId = data.getStringExtra("activityId");
            systemType = data.getIntExtra("systemType",0);
        }
        // 刷新消息数量
        initMsgCountData();
        // 此处：当新建跟进记录或任务返回时，如果展开任务和跟进记录显示相应的消息列表
        showInformData(systemType);
    }
    // 根据类型刷新对应的消息列表
    private void showInformData(int systemType) {
        // Maps a list code to its loader: 3 comments, 4 tasks, 7 likes, and any other value,
        // including 0, the reminder list.
        switch (systemType) {
            case 3:
                setCommentParams();
                break;
            case  4:
                setTaskQueryCondition();
                break;
            case 7:
                showLikedInform();
                break;
            default:
                setRemindQueryCondition();
                break;
        }
    }
    private void setCommentParams() {
        // Comment list: stateData 3, arrow on the comment tab, this record's comments oldest first
        // with the fields used for replies and attachments; the query is kept in criteria.
        stateData = 3;
        setArrowStatusGone();
        comArrowImg.setVisibility(View.VISIBLE);
        setMsgCountShow(todoCount, moreCountTV);
        String commentField = "content@@@createdOn@@@createdBy@@@parentCommentId.createdBy@@@voiceFileUrl@@@photoFileUrl@@@attachmentFileUrl";
        criteria = String.format(" (objectId='%s') order by createdOn asc ", activityId);
        initListViewData(commentEntityName, criteria, commentField,"comment");
    }


    // 此处用来获取任务类型的数据
    private void setTaskQueryCondition() {
        // Task list: stateData 4, children of this record with systemTypeCode 4, oldest first; the
        // tab arrows are left as they are.
        stateData = 4;
        String taskCriteria = String.format(" (relatedActivityId='%s') and (systemTypeCode=4)  order by createdOn asc ", activityId);
        initListViewData(fromEntityName, taskCriteria,fieldNames,"task");
    }
    private void setShareQueryCondition() {
        // Share history: posts the record id and shows the returned records with
        // EventShareAdapter; stateData is left unchanged, so a return from another screen reloads
        // the previously open list.
        HashMap<String,String> params = new HashMap<>();
        params.put("objectId",activityId);
        OkHttpUtil.post(this, "mobileApp/getSharingHistory", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(OaFollowDetailActivity.this, getString(R.string.request_data_wrong));
                } else {
                    List<SharingHistory> shareLists = JsonHelper.jsonToJfinalRecordList(result,SharingHistory.class);
                    // 声明适配器EventShareAdapter;
                    EventShareAdapter adapter = new EventShareAdapter(OaFollowDetailActivity.this,shareLists);
                    contentLv.setAdapter(adapter);
                    goldReward.setVisibility(View.GONE);
                    emptyTextView.setText(R.string.event_view_graph_activity_empty_share_info);
                    contentLv.setEmptyView(emptyTextView);
                }
            }
            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this,errorMsg);
            }
        });
    }

    // 提醒类型的数据
    private void setRemindQueryCondition() {
        // Reminder list: stateData 0, arrow on the "more" tab, children whose systemTypeCode is
        // not 3, 4, 5 or 6.
        stateData = 0;
        setArrowStatusGone();
        moreArrowImg.setVisibility(View.VISIBLE);
        String remindCriteria = String.format(" (relatedActivityId='%s') and (systemTypeCode {not in (3,4,5,6)}) order by createdOn asc ", activityId);
        initListViewData(fromEntityName, remindCriteria, fieldNames, "remind");
    }

    /**
     * @param activityId
     */
    private void deleteRelatedActivityItem(String activityId, String entityName, final String viewName) {
        // Deletes one child row by entity name and id, then for "comment", "task" or "remind"
        // reloads that list together with the counters whenever the request succeeds.
        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", entityName);
        params.put("entityId", activityId);
        OkHttpUtil.post(this, relatedDeleteRequestURl, params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (viewName.equals("comment")) {
                    initMsgCountData();
                    setCommentParams();
                } else if (viewName.equals("task")) {
                    setTaskQueryCondition();
                    initMsgCountData();
                } else if (viewName.equals("remind")) {
                    setRemindQueryCondition();
                    initMsgCountData();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }

    private void handleRelatedActivityItemDialog(final String activityId, final String entityName, final String viewName, final String createdBy) {
        // Builds the row menu: comments offer reply, plus delete when the caller wrote the
        // comment; tasks and reminders offer delete only. Labels are also the tags matched in the
        // handler.
        LinkedHashMap<String, String> menuItemMap = new LinkedHashMap<String, String>() {
            {
                if (viewName.equals("comment")) {
                    put(getString(R.string.event_view_graph_activity_edit_reply),
                            getString(R.string.event_view_graph_activity_edit_reply));
                    if(WiseApplication.getUserId_2().equals(createdBy)){
                        put(getString(R.string.event_view_graph_activity_edit_delete),
                                getString(R.string.event_view_graph_activity_edit_delete));
                    }
                } else {
                    put(getString(R.string.event_view_graph_activity_edit_delete),
                            getString(R.string.event_view_graph_activity_edit_delete));
                }
            }
        };
        MaskFloatMenuBuilder.showCenterMaskFloatMenu(OaFollowDetailActivity.this,42,menuItemMap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().equals(getString(R.string.event_view_graph_activity_edit_reply))) {
                    MaskFloatMenuBuilder.hideMaskFloatMenu();
                    // Replying to one's own comment is refused with a toast.
                    if(!WiseApplication.getUserId_2().equals(createdBy)){
                        enterReplyCommentPage(activityId);
                    }else {
                        DialogUtil.showToast(OaFollowDetailActivity.this,R.string.not_allow_replay);
                    }
                } else if (v.getTag().equals(getString(R.string.event_view_graph_activity_edit_delete))) {
                    MaskFloatMenuBuilder.hideMaskFloatMenu();
                    // 此处判断评论权限
                    if (allowCommentFlag) {
                        // 此处判断人员的删除，创建者必须是自己
                        if(WiseApplication.getUserId_2().equals(createdBy)){
                            setDeleteWarn("eventRelativeItem",activityId,entityName,viewName);
                        } else {
                            DialogUtil.showToast(OaFollowDetailActivity.this,R.string.not_allow_delete);
                        }
                    }else {
                        DialogUtil.showToast(OaFollowDetailActivity.this, R.string.no_privileges);
                    }
                }

            }
        });
    }


    /**
     * @param entityName
     * @param criteria
     * @param fieldNames
     */
    private void initListViewData(final String entityName, String criteria, String fieldNames, final String viewName) {
        // Shared loader for the comment, task and reminder lists: queries with the given entity,
        // fields and criteria, then binds rows through DynamicListViewAdapter with the
        // "event_phone_content_adapter_" prefix, a per-row hook and a row-click menu.
        HashMap<String, String> params = new HashMap<>();
        params.put("firstResult", "0");
        params.put("maxResults", "999");
        params.put("entityName", entityName);
        params.put("fieldNames", fieldNames);
        params.put("criteria", criteria);
        // 此处是为条件查询的活动提醒而定义
        if (!commentEntityName.equals(entityName)) {
            params.put("entityId", activityId);
        }
        OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(OaFollowDetailActivity.this, getString(R.string.request_data_wrong));
                } else {
                    dlvjEntity = JsonHelper.jsonToEntity(result);
                    ListViewOnGetViewListener onGetViewListener = new ListViewOnGetViewListener() {

                        @Override
                        public void onGetView(int position, View view,
                                              ViewGroup parent, Map<String, String> dataMapObj) {
                            String createTimeValue = dataMapObj.get("createdOn");
                            String eventContent = dataMapObj.get("content");
                            String myAvatar = dataMapObj.get("myAvatar");
                            ImageView myAvatarImg = (ImageView) view.findViewById(R.id.event_phone_content_adapter_head);
                            TextView createTimeTV = (TextView) view.findViewById(R.id.event_phone_content_adapter_CreatedOn);
                            AtAndFaceTextView eventContentTV = (AtAndFaceTextView) view.findViewById(R.id.event_phone_content_adapter_Content);
                            // 显示回复任务的逻辑
                            TextView parentCommCreatedByTV = (TextView) view.findViewById(R.id.event_phone_content_adapter_parentCommentId_CreatedBy);
                            // 融合的评论布局
                            LinearLayout attachLayout = (LinearLayout) view.findViewById(R.id.event_detail_activity_comment_attach_gridview);
                            GridView photoLayout = (GridView) view.findViewById(R.id.event_detail_activity_comment_photo_gridview);
                            LinearLayout voiceLayout = (LinearLayout) view.findViewById(R.id.event_detail_activity_comment_voice_gridview);
                            // 此处判断评论的展示方法
                            if (viewName.equals("comment")) {
                                String parentCommName;
                                // Reply rows show "回复给" plus the parent comment's author;
                                // top-level comments leave that line empty.
                                if (dataMapObj.get("parentCommentId.createdBy") != null && !dataMapObj.get("parentCommentId.createdBy").equals("")) {
                                    parentCommName = dataMapObj.get("parentCommentId.createdBy");
                                } else {
                                    parentCommName = dataMapObj.get("createdBy");
                                }
                                if (dataMapObj.get("parentCommentId.createdBy") != null && !dataMapObj.get("parentCommentId.createdBy").equals("")) {
                                    parentCommCreatedByTV.setText("回复给" + parentCommName);
                                } else {
                                    parentCommCreatedByTV.setText("");
                                }

                                eventContentTV.setTextColor(getResources().getColor(R.color.deep_dark_gray));
                                // 加载ListView评论的附件、图片和音频
                                eventContentTV.setAtAndFaceText(eventContent,dataMapObj.get("sharingAt"));
                                String oldModifedVoiceFileUrl = dataMapObj.get("voiceFileUrl");
                                String voiceDurations = dataMapObj.get("voiceDurations");
                                String oldModifedPhotoFileUrl = dataMapObj.get("photoFileUrl");
                                String oldModifedAttachFileUrl = dataMapObj.get("attachmentFileUrl");
                                String attachmentFileSizes = dataMapObj.get("attachmentFileSizes");
                                // Each media strip is set visible or gone on every binding, so a
                                // row shows only its own files.
                                if (oldModifedAttachFileUrl != null && !"".equals(oldModifedAttachFileUrl)) {
                                    attachLayout.setVisibility(View.VISIBLE);
                                    String[] attachUrlComp = oldModifedAttachFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                                    // attachmentFileSizes and voiceDurations are split with no
                                    // null check, so they must be present whenever their URL field
                                    // is.
                                    String [] attachSizeComp = attachmentFileSizes.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                                    showMultipleAttach(attachUrlComp,attachSizeComp,attachLayout);
                                }else{
                                    attachLayout.setVisibility(View.GONE);
                                }
                                if (oldModifedPhotoFileUrl != null && !"".equals(oldModifedPhotoFileUrl)) {
                                    photoLayout.setVisibility(View.VISIBLE);
                                    String[] photoUrls = oldModifedPhotoFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                                    showMultiplePhoto(photoUrls, photoLayout);
                                }else {
                                    photoLayout.setVisibility(View.GONE);
                                }
                                if (oldModifedVoiceFileUrl != null && !"".equals(oldModifedVoiceFileUrl)) {
                                    voiceLayout.setVisibility(View.VISIBLE);
                                    String[] voicePaths = oldModifedVoiceFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                                    String[] voiceDura = voiceDurations.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
                                        showMultipleVoice(voicePaths, voiceDura, voiceLayout);
                                }else {
                                    voiceLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // 全文统一蓝颜色
                                eventContentTV.setTextColor(getResources().getColor(R.color.deep_blue));
                                // Task and reminder rows show a blue link text naming the child's
                                // type instead of its content; setAdapterComponentListener makes
                                // that text open the child.
                                eventContentTV.setText("点击查看" + dataMapObj.get("systemTypeCode-label") + "事件详情");
                            }
                            // An empty createdOn skips the time; a null one makes equals throw.
                            if (!createTimeValue.equals("")) {
                                String timeSeparator = createTimeValue.substring(10, 11);
                                TimeUtil.showFriendlyTime(createTimeTV, createTimeValue,timeSeparator);
                            }
                            if (myAvatar != null && !myAvatar.equals("")) {
                                showAvatarImg(myAvatar, myAvatarImg);
                            } else {
                                myAvatarImg.setImageResource(R.drawable.default_face);
                            }

                        }
                    };

                    DynamicListViewAdapter dlvAdapter = new DynamicListViewAdapter(OaFollowDetailActivity.this, dlvjEntity, "event_phone_content_adapter_",
                            R.layout.event_phone_content_adapter, null, null, onGetViewListener);
                    // 条目点击弹出回复、删除菜单
                    ListViewOnClickListener onRelatedActivityItemClickListener = new ListViewOnClickListener() {
                        @Override
                        public void onClick(View view, Map<String, String> dataMapObj) {
                            // Row taps open the reply/delete menu with the row's creator id;
                            // comments are identified by commentId, tasks and reminders by
                            // activityId.
                            String createdBy = dataMapObj.get("createdBy-value");
                            String newViewName = new String(viewName);
                            if (newViewName.equals("comment")) {
                                String activityId = dataMapObj.get("commentId");
                                handleRelatedActivityItemDialog(activityId, entityName, viewName,createdBy);
                            } else if (newViewName.equals("task")) {
                                String activityId = dataMapObj.get("activityId");
                                handleRelatedActivityItemDialog(activityId, entityName, viewName,createdBy);
                            } else if (newViewName.equals("remind")) {
                                String activityId = dataMapObj.get("activityId");
                                handleRelatedActivityItemDialog(activityId, entityName, viewName,createdBy);
                            }
                        }
                    };
                    dlvAdapter.setOnItemClickListener(onRelatedActivityItemClickListener);
                    goldReward.setVisibility(View.GONE);
                    contentLv.setAdapter(dlvAdapter);
                    goldReward.setVisibility(View.GONE);
                    // 此处设为空文本显示
                    if (viewName.equals("comment")) {
                        emptyTextView.setText(R.string.event_view_graph_activity_empty_comment_info);
                    } else if (viewName.equals("task")) {
                        setAdapterComponentListener(dlvAdapter);
                        emptyTextView.setText(R.string.event_view_graph_activity_empty_task_info);
                    } else if (viewName.equals("remind")) {
                        setAdapterComponentListener(dlvAdapter);
                        emptyTextView.setText(R.string.event_view_graph_activity_empty_remind_info);
                    }
                    contentLv.setEmptyView(emptyTextView);
                }
            }


            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * 点击任务和提醒条目的内容时，跳转到对应事件的详情
     */
    private void setAdapterComponentListener(DynamicListViewAdapter dlvAdapter) {
        // Registers a click on each row's content view, keyed by that view's id name, that opens
        // the child record in a new instance of this screen with its own type code.
        Map<String, ListViewOnClickListener> onItemControlClickListenerMap = new HashMap<>();
        ListViewOnClickListener contentOnClickListener = new ListViewOnClickListener() {
            @Override
            public void onClick(View view, Map<String, String> dataMapObj) {
                String activityId = dataMapObj.get("activityId");
                int systemType = Integer.parseInt(dataMapObj.get("systemTypeCode"));
                selfTransferFunc(activityId, systemType);
            }
        };
        onItemControlClickListenerMap.put("event_phone_content_adapter_Content", contentOnClickListener);
        dlvAdapter.setOnItemControlClickListenerMap(onItemControlClickListenerMap);
    }

    /**
     * True after this screen opened or created another record; it changes what the back image and
     * the back key do.
     */
    private boolean isNewCreateEvent = false;

    /**
     * 跳转到另一个事件的详情界面
     *
     * @param clickActivityId
     * @param systemType
     */
    private void selfTransferFunc(String clickActivityId, int systemType) {
        // Opens another record in a new instance of this screen on its comment list;
        // isNewCreateEvent is set first so a later tap on the back image reports
        // NEW_CREATE_EVENT_RESULT_CODE.
        isNewCreateEvent = true;
        Intent showDetailEventIntent = new Intent();
        showDetailEventIntent.setClass(OaFollowDetailActivity.this, OaFollowDetailActivity.class);
        showDetailEventIntent.putExtra("activityId", clickActivityId);
        showDetailEventIntent.putExtra("systemType", systemType);
        showDetailEventIntent.putExtra("eventMsgParam", "eventMsgParam");
        startActivityForResult(showDetailEventIntent, RequestResultCodes.EVENT_DETAIL_REQUEST_CODE);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // While the mask menu is showing, back only closes it, plus the keyboard and comment box
        // when softKeyBoardShown is set, and is consumed; otherwise the event goes to the default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && MaskFloatMenuBuilder.menuIsShowing()) {
            MaskFloatMenuBuilder.hideMaskFloatMenu();
            if (softKeyBoardShown) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                commentParLay.setVisibility(View.GONE);
            }
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the open list so onActivityResult can reload it after a child screen returns; the
        // value is also printed to standard output.
        onPaseData = stateData;
        System.out.println("onPaseData:" + onPaseData);
    }


    /**
     * Fetches the create-menu entries and parses them as a list of CreateEventItemInfo into
     * eventItem, which stays null until this answer arrives.
     */
    private void initEventMenuData() {
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtil.post(this, "mobileApp/getEventNavMenu", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(OaFollowDetailActivity.this, getString(R.string.request_data_wrong));
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CreateEventItemInfo>>() {
                    }.getType();
                    eventItem = gson.fromJson(result, type);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(OaFollowDetailActivity.this, errorMsg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back with no repeat, while this screen has not moved to another record, reports the
        // refresh result through backUpdateItemInfo and returns false; other keys, repeats and
        // back after such a move go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !isNewCreateEvent) {// 响应返回键
            backUpdateItemInfo();
            handled = false;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
