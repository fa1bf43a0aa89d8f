/*
 * Shows one activity record in detail and lets the user act on it. The screen loads the record's
 * fields, media, counts and like state, shows one related list below it (comments, tasks,
 * reminders, likes, sharing history or gold rewards), and posts changes such as status, reminder,
 * like, comment, delete and share. onCreate finds the views, picks the starting list from the
 * eventMsgParam extra, loads the record, routes clicks into onClick, fetches permission flags and
 * fetches the create-event menu; each step only posts a request and does its work in the reply
 * listener. The click handlers read the permission flags, the loaded record fields and dlvjEntity,
 * which every query overwrites. Screens started for a result return through onActivityResult,
 * which reloads the record or refreshes counts and reopens the list tab saved in onPause.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.talvotor.shell.unicomcenter.activity.crm.map.ShowAddressOnMapActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaCreateFollowActivity;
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
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class EventViewGraphActivity extends BaseActivity {

	private ScrollView scrollView;

	/**
	 * Holds the parsed reply of whichever query answered last: the record detail, the counts, the
	 * current user's like or the list on screen. Every success listener reassigns it, so code
	 * reading it later sees only the newest reply.
	 */
	private DynamicListViewJsonEntity dlvjEntity;

	/**
	 * Columns requested for the task and reminder lists, joined with the @@@ separator that every
	 * fieldNames value in this class uses.
	 */
	private String fieldNames = "content@@@createdOn@@@createdBy@@@systemTypeCode@@@relatedActivityId";

	private static final String ENTITYNAME = "Activity";

	/**
	 * Paging window sent with every queryListView request: rows from index "0", at most "999" of
	 * them, so each list loads in one request.
	 */
	private static final String FIRSTRESULT = "0";

	private static final String MAXRESULTS = "999";

	/**
	 * Columns for the detail query. Dotted names such as relatedActivityId.content pull fields of
	 * the linked activity into the same row, which initAccountData reads back under those same
	 * keys.
	 */
	private static final String ATIVITY_FIELDNAME = "contactId@@@accountId@@@content@@@createdOn@@@createdBy@@@principalId@@@reminderMinutes@@@finished@@@location@@@voiceFileUrl@@@tags@@@locationData@@@photoFileUrl@@@attachmentFileUrl@@@endTime@@@modifiedOn@@@commentCount@@@beginTime@@@todoCount@@@taskCount@@@attachmentCount@@@likeCount@@@accountId.shortName@@@relatedActivityId.content@@@relatedActivityId.createdBy@@@relatedActivityId@@@relatedActivityId.createdOn@@@relateId@@@relateRecordContent@@@relatedActivityId.systemTypeCode@@@relatedActivityId.owningUser@@@systemTypeCode@@@owningUser";

	/**
	 * Count columns read by initMsgCountData from the first row of its reply.
	 */
	private static final String MSGCOUNT_FIELDNAMES = "commentCount@@@todoCount@@@taskCount@@@attachmentCount@@@likeCount@@@sharingCount@@@goldRewardCount";

	private String likeFieldNames = "flag@@@likeId";

	private String updateRequestURl = "mobileApp/update";

	/**
	 * Also used by setCommentDataShow for a comment posted without sharing, so likes and plain
	 * comments go through the same endpoint and differ only in entityName.
	 */
	private String likeAddRequestURl = "mobileApp/createRelatedActivity";

	private String relatedDeleteRequestURl = "mobileApp/deleteRelatedActivity";

	private String commentAndShareRequestURl = "mobileApp/createActivityAndShare";

	private String likeEntityName = "MyLike";

	private String commentEntityName = "Comment";

	private String attachMentEntityName = "Attachment";

	/**
	 * Entity name for the detail, count, task and reminder queries. Comments and likes use their
	 * own entity names instead.
	 */
	private String fromEntityName = ENTITYNAME;

	private GoogleIconTextView positionImg, userImg, warnImg, principalIdTV;

	private int systemType;

	/**
	 * Code of the related list on screen: 3 comments, 4 tasks, 7 likes and 0 reminders. onPause
	 * copies it into onPaseData.
	 */
	private int stateData;

	/**
	 * List code saved at pause. onActivityResult uses it as the default tab to reopen, and it
	 * starts at 3 so the comment list is chosen if no pause has happened yet.
	 */
	private int onPaseData = 3;

	private ImageView commentImg, backImg, statusImg, editImg, likeImg, moreMsgImg, comArrowImg, moreArrowImg,
			likeArrowImg, avatarImg, commentShareImg, relaAvatarImg, goldRewardArrowImg;

	private Button sendCommentBtn, likeBtn;

	private LinearLayout visitLay, moreBgLay, commentBgLay, likeBgLay, commentMsgLay, moreMsgLay, likeLay,
			accountContactLay, relateRecordLay, tagsLay, newBgLay;

	// 评论显示区域
	private EditText commentEt;

	private RelativeLayout commentParLay, principalIdLay, informLay, relativeLay, downloadFileLay,
			goldReward,rewardTV;

	private AtAndFaceTextView contentTV;

	private TextView eventTimeContentTV, locationContentTV, warnTimeTV, commentCountTV,
			moreCountTV, likeCountTV, finishedTV, createdByTV, contactIdTV, accountIdTV, titleTV, systemCodeBtn,
			createdOntv, relaTimeTV, relaContentTV, relaCreateTV, splitTV, tagsContentTV, likeTV,
			relateRecordContentTV, principalContTV, goldRewardCountTV;

	private String createOnValue;

	private ListView contentLv;

	private TextView emptyTextView;

	private GridView photoGV;

	private LinearLayout attachGV;

	private LinearLayout voiceGV;

	private EventListPhotoGridViewAdapter photoAdapter;

	private ProgressBar progressBar;

	// 活动ID
	private String activityId;

	private String contactId, accountId;

	// 客户名称
	private String accountName;

	// 联系人
	private String contactName;

	private String beginTimeContent, endTimeContent;

	private String finishedContent;

	// Like对象ID
	private String likeId, criteria;

	// 活动详情创建人ID
	private String createByUserId;

	// 活动所属人ID
	private String owningUserId;

	private String relatedActivityId, relaSystemType;

	private String principalIdValue;

	private boolean readActivityFlag = false;

	private boolean writeActivityFlag = false;

	private boolean deleteActivityFlag = false;

	private boolean shareActivityFlag = false;

	private boolean createActivityFlag = false;

	private boolean allowCommentFlag = false;

	private GoldRewardEntity goldRewardEntity;

	private IconDrawable iconDrawable;

	// 当前时间
	private String currentTime;

	// 点赞数量
	private int likeCount;

	// 金币奖赏数量
	private int goldRewardCount;

	// 待办数量
	private int todoCount, taskCount;

	// 分享数量
	private int shareCount;

	private String moreMsgParam;

	/**
	 * Set from the share picker's result. A non-empty shareParam makes the next comment go to the
	 * comment-and-share endpoint with the picked ids.
	 */
	private String shareParam, shareAllUser;

	// 是否新建或跳转了事件
	private boolean isNewCreateEvent = false;

	/**
	 * Latest share selection from the picker. The id lists go into the comment request and are
	 * cleared after a comment is saved; the name lists only feed the @ mentions.
	 */
	private ArrayList<String> userIdsList, displayNameList, bizUnitIdsList, bizUnitNameList;

	/**
	 * Create-event menu entries from initEventMenuData. They stay null until that reply arrives.
	 */
	private List<CreateEventItemInfo> eventItem;

	private VoiceAnimaUtils voiceAnimaUtils;

	private String attachFileUrl;

	private AudoAnimationHandler animationHandler;

	private Dialog progressDialog;

	// 两次分享记录，去重
	private String alreadyShareBuffer = "";

	/**
	 * True while the current user has a like on this record. setLikeStatus reads it to choose
	 * between adding and deleting.
	 */
	private boolean likeFlag = false;

	private boolean softKeyBoardShown = false;

	/**
	 * Time of the previous tap on the like area, used by onClick to drop taps that come within 500
	 * ms of each other.
	 */
	private long lastTime = 0;

	/**
	 * Order matters: initParams must bind the views before anything touches them, and
	 * initShowListData must read activityId from the intent before initAccountData and
	 * setPrivileges use it in their requests.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_viewgraph_activity);
		initParams();
		initShowListData();
		initAccountData();
		listener();
		setPrivileges();
		initEventMenuData();
	}

	/**
	 * 设置活动权限
	 */
	private void setPrivileges() {
		// Asks the server, for this activityId, which of six privilege codes the user holds. Until
		// the reply arrives every flag keeps its false initializer, so early taps on edit, delete,
		// share, comment or create get the no-privilege toast.
		List<Integer> pCodeList = new ArrayList<Integer>();
		pCodeList.add(Privileges.CREATE_ACTIVITY.getCode());
		pCodeList.add(Privileges.READ_ACTIVITY.getCode());
		pCodeList.add(Privileges.WRITE_ACTIVITY.getCode());
		pCodeList.add(Privileges.DELETE_ACTIVITY.getCode());
		pCodeList.add(Privileges.SHARE_ACTIVITY.getCode());
		pCodeList.add(Privileges.ALLOW_COMMENT.getCode());
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
		params.put("objectId", activityId);
		// The codes travel as a JSON array in pCodeList. The reply is a map from each code to a
		// boolean.
		OkHttpUtil.post(EventViewGraphActivity.this, "mobileApp/checkPrivilegesOn", params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(EventViewGraphActivity.this,
									getString(R.string.request_data_wrong));
							return;
						} else {
							// Each flag is read from the reply map under the numeric code of the
							// privilege it stands for.
							Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result,
									new TypeToken<Map<Integer, Boolean>>() {});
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
						DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);

					}
				});
	}

	/**
	 * @Title: initLikeCountData @Description: 初始化查询当前用户对当前客户点赞的状态 @param @return void @throws
	 */
	private void initLikeCountData() {
		// Checks whether the current user has already liked this record by listing MyLike rows for
		// this objectId created by the current user. Any row means liked; its likeId is kept so
		// deleteLikeData can remove it later.
		final HashMap<String, String> params = new HashMap<>();
		params.put("firstResult", String.valueOf(FIRSTRESULT));
		params.put("maxResults", String.valueOf(MAXRESULTS));
		params.put("entityName", likeEntityName);
		params.put("fieldNames", likeFieldNames);
		// Both ids are put into the criteria text with String.format, so the query is plain text
		// such as " (objectId='A1') and (createdBy='U1') order by createdOn asc ".
		params.put("criteria",
				String.format(" (objectId='%s') and (createdBy='%s') order by createdOn asc "
						, activityId,
						WiseApplication.getUserId_2()));
		OkHttpUtil.post(EventViewGraphActivity.this, "mobileApp/queryListView", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(EventViewGraphActivity.this, getString(R.string.request_data_wrong));
					return;
				} else {
					dlvjEntity = JsonHelper.jsonToEntity(result);
					// No rows leaves the like button and likeFlag in their initial state. With one
					// or more rows the first row's likeId is taken.
					if (dlvjEntity.getData().size() > 0) {
						likeId = dlvjEntity.getData().get(0).get("likeId");
						likeBtn.setBackgroundResource(R.drawable.iconfont_like_blue);
						likeTV.setText("已赞");
						likeFlag = true;
						likeImg.setImageResource(R.drawable.iconfont_like_blue);
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);

			}
		});
	}

	// 分享数量 点赞数量 待办数量 评论数量 附件数量

	/**
	 * @Title: initMsgCountData @Description: 初始化点赞 分享 待办 评论 附件数量 @param @return void @throws
	 */
	private void initMsgCountData() {
		// Loads the count columns for this activity and shows the like, to-do, comment and gold
		// reward counts. It runs after the record loads, after a comment is saved or deleted, and
		// on most returns from other screens.
		final HashMap<String, String> params = new HashMap<>();
		params.put("firstResult", String.valueOf(FIRSTRESULT));
		params.put("maxResults", String.valueOf(MAXRESULTS));
		params.put("entityName", fromEntityName);
		params.put("fieldNames", MSGCOUNT_FIELDNAMES);
		params.put("entityId", activityId);
		params.put("criteria", String.format(" (activityId='%s') order by createdOn desc ", activityId));
		OkHttpUtil.post(EventViewGraphActivity.this, "mobileApp/queryListView",
				params, new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							Toast.makeText(EventViewGraphActivity.this, getString(R.string.request_data_wrong),
									Toast.LENGTH_SHORT)
									.show();
							return;
						} else {
							dlvjEntity = JsonHelper.jsonToEntity(result);

							// All counts come from the first row. Each is parsed with
							// Integer.parseInt, so the reply needs a row with numeric text in
							// every count column.
							int commentCount = Integer.parseInt(dlvjEntity.getData().get(0).get("commentCount"));
							todoCount = Integer.parseInt(dlvjEntity.getData().get(0).get("todoCount"));
							taskCount = Integer.parseInt(dlvjEntity.getData().get(0).get("taskCount"));
							shareCount = Integer.parseInt(dlvjEntity.getData().get(0).get("sharingCount"));

							int msgTotal = todoCount + taskCount + shareCount;
							likeCount = Integer.parseInt(dlvjEntity.getData().get(0).get("likeCount"));
							goldRewardCount = Integer.parseInt(dlvjEntity.getData().get(0).get("goldRewardCount"));

							setMsgCountShow(likeCount, likeCountTV);
							setMsgCountShow(todoCount, moreCountTV);
							setMsgCountShow(commentCount, commentCountTV);
							setGoldRewardCount(goldRewardCount, goldRewardCountTV);

						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
					}
				});
	}

	/**
	 * @Title: setMsgCountShow @Description: 分享 点赞 待办 评论
	 *         附件数量 @param @param msgCount @param @param msgCountTV @return void @throws
	 */
	private void setMsgCountShow(int msgCount, TextView msgCountTV) {
		msgCountTV.setText("" + msgCount);
	}

	private void setGoldRewardCount(int goldRewardCount, TextView goldRewardCountTV) {
		goldRewardCountTV.setText("" + goldRewardCount);
	}

	/**
	 * @Title: initShowListData @Description: 根据传入参数显示对应的列表数据 @param
	 *         @return void @throws
	 */
	private void initShowListData() {
		// Both extras are read here. moreMsgParam must be present because equals is called on it
		// right away.
		activityId = getIntent().getStringExtra("activityId");
		moreMsgParam = getIntent().getStringExtra("eventMsgParam");
		// "eventMsgParam" and "eventCheckParam" open the comment list and "commentMsgParam" opens
		// the inline comment box. Any other value goes to showEventTypeMsg.
		if (moreMsgParam.equals("eventMsgParam") || moreMsgParam.equals("eventCheckParam")) {
			setCommentParams();
		} else if (moreMsgParam.equals("commentMsgParam")) {
			enterCommentPage();
		} else {
			showEventTypeMsg(moreMsgParam);
		}
	}

	/**
	 * @Title: showEventTypeMsg @Description: 展现不同的活动事件类型 @param @param
	 *         moreMsgParam @return void @throws
	 */
	private void showEventTypeMsg(String moreMsgParam) {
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
	 * Binds every view field from event_viewgraph_activity. It must run first because all later
	 * methods use these fields.
	 */
	private void initParams() {
		scrollView = (ScrollView) findViewById(R.id.event_viewgraph_scrollview);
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
		positionImg = (GoogleIconTextView) findViewById(R.id.event_list_inform_sign_in_img);
		userImg = (GoogleIconTextView) findViewById(R.id.event_list_infrom_custom_img);
		principalContTV = (TextView) findViewById(R.id.event_phone_tvPrincipalId);
		locationContentTV = (TextView) findViewById(R.id.event_phone_tvLocation);
		tagsContentTV = (TextView) findViewById(R.id.event_phone_tvTags);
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
		warnImg = (GoogleIconTextView) findViewById(R.id.event_view_graph_warn_img);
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
		principalIdTV = (GoogleIconTextView) findViewById(R.id.event_list_infrom_principalId_icon);
		backImg = (ImageView) findViewById(R.id.event_viewgraph_back_img);
		downloadFileLay = (RelativeLayout) findViewById(R.id.event_viewgraph_file_inform_lay);
		titleTV = (TextView) findViewById(R.id.event_viewgraph_title_tv);
		commentImg = (ImageView) findViewById(R.id.event_phone_comment);
		informLay = (RelativeLayout) findViewById(R.id.event_phone_inform_lay);
		contentLv = (ListView) findViewById(R.id.event_phone_lv);
		emptyTextView = (TextView) findViewById(R.id.event_emptyText);
		createdOntv = (TextView) findViewById(R.id.event_phone_tvCreatedOn);
		// Captured once at startup. setWarnTime takes a fresh time from TimeUtil for its
		// comparison instead.
		currentTime = TimeUtil.mCurrentTime();
		// Puts the scroll position back at the top.
		scrollView.smoothScrollTo(0, 0);
		newBgLay = (LinearLayout) findViewById(R.id.event_viewgraph_new_bg_lay);
		moreBgLay = (LinearLayout) findViewById(R.id.event_viewgraph_more_bg_lay);
		goldRewardLay = (LinearLayout) findViewById(R.id.event_phone_reward_lay);
		rewardTV = (RelativeLayout) findViewById(R.id.event_viewgraph_gold_reward);
		goldReward = (RelativeLayout) findViewById(R.id.event_viewgraph_gold_reward_layout);
		goldRewardArrowImg = (ImageView) findViewById(R.id.event_view_graph_gold_reward_img);
	}

	/**
	 * Bound in initParams with the other views. onClick opens the gold reward list when it is
	 * tapped.
	 */
	private LinearLayout goldRewardLay;

	/*
	 * 设置图标显示
	 */
	private void setImgShow(ImageView imgView, Iconify.IconValue iconValue, int color, int sizeDp, int alpha) {
		// Builds an Iconify font icon with the given color resource, size in dp and alpha, then
		// sets it on the image view. setStatusShow uses it with 24 dp and alpha 122.
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(color).sizeDp(sizeDp).setAlpha(alpha);
		imgView.setImageDrawable(iconDrawable);
	}

	/**
	 * Routes taps on all these views to this activity's onClick, which switches on the view id.
	 * Views not listed here get their own listeners elsewhere, such as visitLay in
	 * showAccountContent and the list rows.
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
	 * @Title: initAccountData @Description: 初始化活动界面数据 @param @return void @throws
	 */
	private void initAccountData() {
		// Loads the full record with a blocking dialog shown, fills the header views, and shows
		// only the sections that have data. It then starts the count and like-state requests, so
		// those run only after a successful detail load. It runs again after status changes and
		// edits.
		DialogBuilder.createDialog(this).show();
		final HashMap<String, String> params = new HashMap<>();
		params.put("firstResult", String.valueOf(FIRSTRESULT));
		params.put("maxResults", String.valueOf(MAXRESULTS));
		params.put("entityName", fromEntityName);
		params.put("fieldNames", ATIVITY_FIELDNAME);
		params.put("entityId", activityId);
		// The request filters by activityId and also sends it as entityId. Results are ordered
		// newest first, but only row 0 is used.
		params.put("criteria", String.format(" (activityId='%s') order by createdOn desc ", activityId));
		OkHttpUtil.post(EventViewGraphActivity.this, "mobileApp/queryListView", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result)) {
					DialogBuilder.dismissDialog();
					Toast.makeText(EventViewGraphActivity.this, getString(R.string.request_data_wrong),
							Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					DialogBuilder.dismissDialog();
					dlvjEntity = JsonHelper.jsonToEntity(result);
					// An empty result means the record can't be read by this user or doesn't
					// exist. The screen shows a toast and leaves through goBackToFrontActivity
					// instead of filling views.
					if (dlvjEntity.getData().size() < 1) {
						DialogUtil.showToast(EventViewGraphActivity.this, "您暂无权限访问");
						goBackToFrontActivity();
						return;
					} else {
						// Hands the first row and the event_phone_ prefix, which the detail view
						// ids inside informLay carry, to CommonViewDataInjector.
						CommonViewDataInjector.injectViewData(dlvjEntity, "event_phone_", informLay);
						createOnValue = dlvjEntity.getData().get(0).get("modifiedOn");
						String voicePath = dlvjEntity.getData().get(0).get("voiceFileUrl");
						String photoPath = dlvjEntity.getData().get(0).get("photoFileUrl");
						String attachPath = dlvjEntity.getData().get(0).get("attachmentFileUrl");
						String reminderMinutes = dlvjEntity.getData().get(0).get("reminderMinutes").trim();
						String tags = dlvjEntity.getData().get(0).get("tags");
						// Keys ending in -value hold the id of a reference field and the bare key
						// holds its display text. For example accountId-value is the id used for
						// navigation and accountId is the name shown.
						String relateId = dlvjEntity.getData().get(0).get("relateId-value");
						String relateRecordContent = dlvjEntity.getData().get(0).get("relateRecordContent");

						String sharingAt = dlvjEntity.getData().get(0).get("sharingAt");

						String content = dlvjEntity.getData().get(0).get("content");
						String myAvatar = dlvjEntity.getData().get(0).get("myAvatar");
						String relaContent = dlvjEntity.getData().get(0).get("relatedActivityId.content");
						String relaCreate = dlvjEntity.getData().get(0).get("relatedActivityId.createdBy");
						String relaTime = dlvjEntity.getData().get(0).get("relatedActivityId.createdOn");
						String relaAvatar = dlvjEntity.getData().get(0).get("relatedActivityId.myAvatar");
						String locationData = dlvjEntity.getData().get(0).get("locationData");
						String locationValue = dlvjEntity.getData().get(0).get("location");
						principalIdValue = dlvjEntity.getData().get(0).get("principalId-value");
						relatedActivityId = dlvjEntity.getData().get(0).get("relatedActivityId-value");
						endTimeContent = dlvjEntity.getData().get(0).get("endTime");
						beginTimeContent = dlvjEntity.getData().get(0).get("beginTime");
						finishedContent = dlvjEntity.getData().get(0).get("finished");
						accountId = dlvjEntity.getData().get(0).get("accountId-value");
						contactId = dlvjEntity.getData().get(0).get("contactId-value");
						accountName = dlvjEntity.getData().get(0).get("accountId");
						contactName = dlvjEntity.getData().get(0).get("contactId");
						createByUserId = dlvjEntity.getData().get(0).get("createdBy-value");
						owningUserId = dlvjEntity.getData().get(0).get("owningUser-value");
						final String attachFileSize = dlvjEntity.getData().get(0).get("attachmentFileSizes");
						final String voiceDurations = dlvjEntity.getData().get(0).get("voiceDurations");
						relaSystemType = dlvjEntity.getData().get(0).get("relatedActivityId.systemTypeCode");
						// systemTypeCode is parsed as an int, so it must be numeric. The -label
						// key gives the text used for both the title and the type button.
						systemType = Integer.parseInt(dlvjEntity.getData().get(0).get("systemTypeCode"));
						String systemTypeCodeLabel = dlvjEntity.getData().get(0).get("systemTypeCode-label");

						// 设置中间TITLE TV显示内容
						titleTV.setText(systemTypeCodeLabel);

						// 设置系统类型按钮显示内容
						systemCodeBtn.setText(systemTypeCodeLabel);

						// The linked-activity card appears only when there is a linked id and the
						// linked row has both a creator and a creation time.
						if (!(relatedActivityId == null || relatedActivityId.equals(""))) {
							if (!(relaCreate == null || relaCreate.equals("")) && !(relaTime == null || relaTime.equals(""))) {
								relativeLay.setVisibility(View.VISIBLE);
								relaContentTV.setText(relaContent);
								relaCreateTV.setText(relaCreate);
								setShowTimeStyle(relaTimeTV, relaTime);
								showAvatarImg(relaAvatar, relaAvatarImg);
							}
						}
						if (!(photoPath == null || "".equals(photoPath))) {
							photoGV.setVisibility(View.VISIBLE);
							// Multi-file fields hold several values in one string, split with
							// RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED. For example, two photo
							// paths separated by the separator become a two-element array for the
							// grid.
							String[] photoUrls = photoPath.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
							showMultiplePhoto(photoUrls, photoGV);
						}
						// Attachments and voice clips need both the path list and the parallel
						// size or duration list. The show methods index both arrays with the same
						// position.
						if (!(attachPath == null || "".equals(attachPath)) && !(attachFileSize == null || "".equals(attachFileSize))) {
							attachGV.setVisibility(View.VISIBLE);
							String[] attachNames = attachPath.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
							String[] attachSizes = attachFileSize.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
							showMultipleAttach(attachNames, attachSizes, attachGV);
						}
						if (!(voicePath == null || "".equals(voicePath)) && !(voiceDurations == null || "".equals(voiceDurations))) {
							voiceGV.setVisibility(View.VISIBLE);
							String[] voicePaths = voicePath.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
							String[] voiceDuras = voiceDurations.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
							showMultipleVoice(voicePaths, voiceDuras, voiceGV);
						}
						if (!(createdOntv == null || createdOntv.equals(""))) {
							setShowTimeStyle(createdOntv, createOnValue);
						}
						contentTV.setAtAndFaceText(content, sharingAt);
						// Only the visibility of the tags section is set here. setDataVisibility
						// below sets the tags text view's own visibility.
						if (!("".equals(tags) || tags == null)) {
							tagsLay.setVisibility(View.VISIBLE);
						} else {
							tagsLay.setVisibility(View.GONE);
						}

						if (!("".equals(relateId) || relateId == null)) {
							// The related record text arrives with ":::" between parts, shown as "
							// - ". For example "A:::B" is shown as "A - B".
							relateRecordContentTV.setText(relateRecordContent.replace(":::", " - "));
							relateRecordLay.setVisibility(View.VISIBLE);
						} else {
							relateRecordLay.setVisibility(View.GONE);
						}
						setWarnTimeShow(reminderMinutes);
						// The first branch is taken unless either name is the empty string, so
						// both present (or null) shows the account text, the row and the splitter.
						// Otherwise a non-empty account shows just the account, and a non-empty
						// contact shows only the row.
						if (!("".equals(accountName) || "".equals(contactName))) {
							accountIdTV.setText(accountName);
							accountContactLay.setVisibility(View.VISIBLE);
							splitTV.setVisibility(View.VISIBLE);
						} else if (!("".equals(accountName) || accountName == null)) {
							accountIdTV.setText(accountName);
							accountContactLay.setVisibility(View.VISIBLE);
						} else if (!(contactName == null || "".equals(contactName))) {
							accountContactLay.setVisibility(View.VISIBLE);
						}
						// Each view is shown or hidden by whether its column in row 0 is
						// non-empty. Location drives three views and principalId another three.
						setDataVisibility(positionImg, "location", dlvjEntity);
						setDataVisibility(visitLay, "location", dlvjEntity);
						setDataVisibility(locationContentTV, "location", dlvjEntity);
						setDataVisibility(principalIdLay, "principalId", dlvjEntity);
						setDataVisibility(principalIdTV, "principalId", dlvjEntity);
						setDataVisibility(principalContTV, "principalId", dlvjEntity);
						setDataVisibility(tagsContentTV, "tags", dlvjEntity);
						setDataVisibility(relateRecordContentTV, "relateId-value", dlvjEntity);
						showAccountContent(relateId, voicePath, photoPath, attachPath, locationData,
								locationValue, principalIdValue);
						// These requests start only after a successful detail load because their
						// views depend on the loaded record.
						initMsgCountData();
						initLikeCountData();
						showAvatarImg(myAvatar, avatarImg);
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogBuilder.dismissDialog();
				DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);

			}
		});
	}

	/**
	 * Hides all four tab arrows. Every list loader calls it before showing its own arrow, so only
	 * one tab stays marked.
	 */
	private void setArrowStatusGone() {
		likeArrowImg.setVisibility(View.GONE);
		comArrowImg.setVisibility(View.GONE);
		moreArrowImg.setVisibility(View.GONE);
		goldRewardArrowImg.setVisibility(View.GONE);
	}

	/********
	 * method description:如果显示简称就使用简称 没有就使用全称
	 **********/
	private String getShortName(String shortName, String normalName, Map<String, String> dataMapObj) {
		// Returns the value under shortName when it is present and non-empty, and otherwise the
		// value under normalName. For example {shortName:"", name:"Full"} gives "Full".
		if (dataMapObj.get(shortName) == null || dataMapObj.get(shortName).equals("")) {
			return dataMapObj.get(normalName);
		} else {
			return dataMapObj.get(shortName);
		}
	}

	/**
	 * @Title: showMultipleAttach @Description:多种附件展示样式 @param @param attachNames
	 *         @param @param attachSizes @param @param attachGV @return void @throws
	 */
	private void showMultipleAttach(String[] attachNames, String[] attachSizes, LinearLayout attachGV) {
		// Clears old children first, so reloading the record or rebinding a recycled list row
		// doesn't stack duplicate attachment views.
		if (attachGV != null) {
			attachGV.removeAllViews();
		}
		for (int i = 0; i < attachNames.length; i++) {
			final AttachView convertView = new AttachView(this);
			convertView.setAttachUrl(attachNames[i]);
			// attachSizes must have at least as many entries as attachNames, and each entry must
			// parse as a long. Sizes are matched to names by index.
			convertView.setFileSize(Long.parseLong(attachSizes[i]));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setDownLoadAccessory(((AttachView) v).getAttachUrl());
				}
			});
			attachGV.addView(convertView);
		}
	}

	/**
	 * @Title: showMultipleVoice @Description: 多种语音 展示样式 @param @param voicePaths @param @param voiceDuration @param @param
	 *         voiceGV @return void @throws
	 */
	private void showMultipleVoice(String[] voicePaths, String[] voiceDuration, LinearLayout voiceGV) {
		// Builds one VoiceView per clip. Durations are matched to paths by index, so the duration
		// array needs at least as many entries. Tapping a clip plays it in place.
		if (voiceGV != null) {
			voiceGV.removeAllViews();
		}
		for (int i = 0; i < voicePaths.length; i++) {
			final VoiceView voiceView = new VoiceView(this);
			voiceView.setVoiceDuration(voiceDuration[i]);
			voiceView.setVoiceUrl(voicePaths[i]);
			voiceView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setVoicePlay(voiceView.getVoiceUrl(), voiceView.getIconImg());
				}
			});
			voiceGV.addView(voiceView);
		}
	}

	/**
	 * @Title: setVoicePlay @Description: 设置播放语音 @param @param voicePath @param @param voicePlayImg 参数 @return void @throws
	 */
	private void setVoicePlay(final String voicePath, ImageView voicePlayImg) {
		// Plays the clip from the local download folder when FileManager already has it. Otherwise
		// the clip is downloaded first and played from the saved path when the download succeeds.
		String localVoicePath = FileManager.instance().getDownloadFileAbsolutePath(voicePath);
		// The player helper is created once, with the first clip's icon, and reused for later
		// clips.
		if (voiceAnimaUtils == null) {
			voiceAnimaUtils = new VoiceAnimaUtils(voicePlayImg);
		}
		// A new animation handler is made for each play, so the clip tapped last is the one whose
		// icon animates.
		animationHandler = new AudoAnimationHandler(voicePlayImg);
		if (localVoicePath != null) {
			voiceAnimaUtils.playMusic(localVoicePath, animationHandler);
		} else {
			// Progress and errors are ignored here, so a failed download gives no feedback and no
			// playback.
			FileHttpHelper.downloadFileFromUpyun(EventViewGraphActivity.this, voicePath, new FileListener() {

				@Override
				public void onSuccess(String oldPath, String savedFileAbsolutePath) {
					voiceAnimaUtils.playMusic(savedFileAbsolutePath, animationHandler);
				}

				@Override
				public void onProgress(String oldPath, int bytesWritten, int totalSize) {
				}

				@Override
				public void fileError(String oldPath, String msg) {
				}
			});
		}
	}

	/**
	 * @Title: setVoicePage @Description: 跳转播放录音页面 @param @param voicePath @param @param voiceDur @return void @throws
	 */
	private void setVoicePage(String voicePath, String voiceDur) {
		// Opens PlayVoiceActivity with the clip path and its duration text as extras.
		Intent voiceIntent = new Intent(this, PlayVoiceActivity.class);
		voiceIntent.putExtra("voicePath", voicePath);
		voiceIntent.putExtra("voiceDur", voiceDur);
		startActivity(voiceIntent);
	}

	/**
	 * @Title: showMultiplePhoto @Description: 多图样式 @param @param photoUrls @param @param photoGV @return void @throws
	 */
	private void showMultiplePhoto(final String[] photoUrls, GridView photoGV) {
		// A new adapter is set on each call. A tap opens EventBigImgsActivity with the full URL
		// array and the tapped index, so that viewer starts on the chosen photo.
		EventListPhotoGridViewAdapter adapter = new EventListPhotoGridViewAdapter(this, photoUrls);
		photoGV.setAdapter(adapter);
		photoGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent multipleIntent = new Intent(EventViewGraphActivity.this, EventBigImgsActivity.class);
				multipleIntent.putExtra("position", position);
				multipleIntent.putExtra("photoUrls", photoUrls);
				startActivity(multipleIntent);
			}
		});
	}

	/**
	 * @Title: setShowTimeStyle @Description:设置显示时间 @param @param timeContentTV @param @param timeContent 参数 @return void
	 *         @throws
	 */
	private void setShowTimeStyle(TextView timeContentTV, String timeContent) {
		// Empty or null time clears and hides the view. Otherwise the time needs at least 11
		// characters: the character at index 10 is handed to TimeUtil as the date/time separator,
		// which is the space in a "yyyy-MM-dd HH:mm" value.
		if (timeContent == null || "".equals(timeContent)) {
			timeContentTV.setText("");
			timeContentTV.setVisibility(View.GONE);

		} else {
			timeContentTV.setVisibility(View.VISIBLE);
			String timeSeparator = timeContent.substring(10, 11);
			TimeUtil.showFriendlyBeginOrEndTime(timeContentTV, timeContent, timeSeparator);
		}
	}

	/**
	 * @Title: setWarnTimeShow @Description:提醒时间显示样式 @param @param reminderMinutes 参数 @return void @throws
	 */
	private void setWarnTimeShow(String reminderMinutes) {
		// Renders the reminder offset in minutes. The value must be numeric text when it isn't
		// empty, because Integer.parseInt is applied.
		if ("".equals(reminderMinutes) || reminderMinutes == null) {
			warnTimeTV.setText("");
			warnImg.setVisibility(View.GONE);
			warnTimeTV.setVisibility(View.GONE);
		} else {
			warnImg.setVisibility(View.VISIBLE);
			warnTimeTV.setVisibility(View.VISIBLE);
			int reminderMinutesTime = Integer.parseInt(reminderMinutes);
			// 1 to 59 is shown in minutes, so 30 gives the "before" text, 30 and the minute
			// suffix.
			if (reminderMinutesTime < 60 && reminderMinutesTime > 0) {
				warnTimeTV.setText(getString(R.string.event_activity_time_before) + reminderMinutesTime
						+ getString(R.string.event_activity_time_mini_warn));
			} else if (reminderMinutesTime >= 60 && reminderMinutesTime <= 360) {
				// 60 to 360 is shown in whole hours by integer division: 120 gives 2 and 90 gives
				// 1.
				warnTimeTV.setText(getString(R.string.event_activity_time_before) + reminderMinutesTime / 60
						+ getString(R.string.event_activity_time_hour_warn));
			} else if (reminderMinutesTime > 360) {
				// Above 360 the value is shown in whole days, minutes / 24 / 60: 1440 gives 1 and
				// 2880 gives 2.
				warnTimeTV.setText(getString(R.string.event_activity_time_before) + reminderMinutesTime / 24 / 60
						+ getString(R.string.event_activity_time_day_warn));
			} else if (reminderMinutesTime == 0) {
				// Zero means remind at the event time and has its own label.
				warnTimeTV.setText(getString(R.string.event_activity_on_time_warn));
			} else if (reminderMinutesTime == -1) {
				// -1 hides only the bell icon; the text view keeps whatever it showed. Other
				// negative values change no text.
				warnImg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the default face for an empty URL and returns. Otherwise ImageLoader loads the image
	 * with the default face as placeholder and as error image.
	 */
	private void showAvatarImg(String avatarImgUrl, ImageView showImg) {
		if (avatarImgUrl == null || "".equals(avatarImgUrl)) {
			showImg.setImageResource(R.drawable.default_face);
			return;
		}
		// The encoded URL is stored on the view under the R.id.glide_tag key before loading, while
		// ImageLoader itself receives the raw URL.
		String fulUrl = FileUrl.encodeImageDownloadUrl(avatarImgUrl);
		showImg.setTag(R.id.glide_tag, fulUrl);
		ImageLoader.loadWebImg(this, showImg, avatarImgUrl, R.drawable.default_face, R.drawable.default_face);
	}

	/**
	 * @Title: setStatusShow @Description:状态显示 （finished=0 finished=1） @param @param showTime 参数 @return void @throws
	 */
	private void setStatusShow(String showTime) {
		// Draws the finished state from finishedContent. "1" hides the reminder views and shows a
		// checked box with the finished label; "0" shows an empty box with the unfinished label.
		// Any other value leaves the views unchanged.
		if (finishedContent.equals("1")) {
			warnImg.setVisibility(View.GONE);
			warnTimeTV.setVisibility(View.GONE);
			setShowTimeStyle(eventTimeContentTV, showTime);
			setImgShow(statusImg, Iconify.IconValue.fa_check_square_o, R.color.third_dark_gray, 24, 122);
			finishedTV.setText(getString(R.string.event_activity_switch_pital_on));
		} else if (finishedContent.equals("0")) {
			setShowTimeStyle(eventTimeContentTV, showTime);
			setImgShow(statusImg, Iconify.IconValue.fa_square_o, R.color.third_dark_gray, 24, 122);
			finishedTV.setText(getString(R.string.event_activity_switch_capital_off));
		}
	}

	/**
	 * @Title: showEventTime @Description:根据完成状态显示事件时间 @param 参数 @return void @throws
	 */
	private void showEventTime() {
		// A finished event shows its end time and an open event shows its begin time.
		if (finishedContent.equals("1")) {
			setStatusShow(endTimeContent);
		} else {
			setStatusShow(beginTimeContent);
		}
		// For type 6 both times are drawn in turn, so the end time, drawn last, is what the time
		// view ends up showing.
		if (systemType == 6) {
			setStatusShow(beginTimeContent);
			setStatusShow(endTimeContent);
		}
	}

	/**
	 * @Title: showAccountContent @Description: 设置内容事件数据 @param @param relateId
	 *         @param @param voicePath @param @param photoPath @param @param attachPath @param @param locationData
	 *         @param @param locationValue @param @param principalIdValue 参数 @return void @throws
	 */
	private void showAccountContent(final String relateId, final String voicePath, final String photoPath,
			final String attachPath, final String locationData, final String locationValue, final String principalIdValue) {
		// Type 6 records hide the status, time and reminder views entirely. Other types show the
		// time chosen by showEventTime.
		if (systemType == 6) {
			finishedTV.setVisibility(View.GONE);
			statusImg.setVisibility(View.GONE);
			eventTimeContentTV.setVisibility(View.GONE);
			warnImg.setVisibility(View.GONE);
			warnTimeTV.setVisibility(View.GONE);
		} else {
			showEventTime();

		}

		// Opens the map screen. Stored coordinates are used when present, and the location text is
		// used as an address search otherwise.
		visitLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String longitude = null;
				String latitude = null;
				String address = null;
				String serachType = null;
				// locationData is "longitude,latitude". For example "10.5,20.25" gives longitude
				// 10.5 and latitude 20.25, each parsed with Float.valueOf.
				if (locationData != null && !"".equals(locationData)) {
					longitude = locationData.split(",")[0];
					latitude = locationData.split(",")[1];
					serachType = "CoordinateSearch";
				} else {
					address = locationValue;
					serachType = "AddressSearch";
				}
				Intent mapAddressIntent = new Intent(EventViewGraphActivity.this, ShowAddressOnMapActivity.class);
				// 传递坐标
				if (serachType.equals("CoordinateSearch")) {
					mapAddressIntent.putExtra("longitude", Float.valueOf(longitude));
					mapAddressIntent.putExtra("latitude", Float.valueOf(latitude));
				} else {
					mapAddressIntent.putExtra("address", address);
				}
				mapAddressIntent.putExtra("accountName", accountName);
				mapAddressIntent.putExtra("searchType", serachType);
				startActivity(mapAddressIntent);
				ActivityJumpUtils.pageForwardAnim(EventViewGraphActivity.this);
			}
		});

		// The account and contact names become tappable only when an id is present; with no id
		// they keep no listener.
		if (accountId == null || "".equals(accountId)) {

		} else {
			accountIdTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CRMAccountDetailActivity.showAccountDetail(EventViewGraphActivity.this, accountId,
							accountName, new ArrayList<>(), "");
				}
			});
		}
		if (contactId == null || "".equals(contactId)) {

		} else {
			contactIdTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 跳转开始
					CRMContactDetailActivity.showCRMContactDetail(EventViewGraphActivity.this, contactId, contactName,
							accountId, accountName, "", new ArrayList<>(), "");
					// 跳转结束
				}
			});
		}
		if (relateId == null || "".equals(relateId)) {

		} else {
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
		// Each media kind that has data shows the shared file area and its own container. With
		// none, the file area keeps its layout visibility.
		if (!(voicePath == null || "".equals(voicePath))) {
			downloadFileLay.setVisibility(View.VISIBLE);
			voiceGV.setVisibility(View.VISIBLE);
		}
		if (!(photoPath == null || "".equals(photoPath))) {
			downloadFileLay.setVisibility(View.VISIBLE);
			photoGV.setVisibility(View.VISIBLE);
		}
		if (!(attachPath == null || "".equals(attachPath))) {
			downloadFileLay.setVisibility(View.VISIBLE);
			attachGV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Title: showRelateRecordDetailInformation @Description: 根据关联记录展示跳转 @param @param relateId
	 *         参数 @return void @throws
	 */
	protected void showRelateRecordDetailInformation(final String relateId) {
		// Asks the server what kind of record relateId is and opens the matching screen. A reply
		// with hasRecord false only shows a not-found toast.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("relateId", relateId);
		OkHttpUtil.post(this, "mobileApp/getRelateRecordInfo", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				RelateRecordInfo info = GsonUtil.gsonToBean(result, RelateRecordInfo.class);
				boolean hasRecord = info.getHasRecord();
				if (!hasRecord) {
					DialogUtil.showToast(EventViewGraphActivity.this, getString(R.string.request_data_non_existent));
				} else {
					// The returned entity id's prefix picks the target: "002-" account detail,
					// "003-" contact detail, "004-" another instance of this screen, "011-"
					// approval detail, "027-" user home page. Any other prefix opens the generic
					// custom record detail.
					if (info.getEntityId().startsWith("002-")) {
						// 跳转开始
						CRMAccountDetailActivity.showAccountDetail(EventViewGraphActivity.this, relateId,
								info.getAccountName(), new ArrayList<>(), "");
						// 跳转结束
					} else if (info.getEntityId().startsWith("003-")) {
						// 跳转开始
						CRMContactDetailActivity.showCRMContactDetail(EventViewGraphActivity.this, relateId,
								info.getContactName(), info.getAccountId(), info.getAccountName(), "",
								new ArrayList<>(), "");
						// 跳转结束
					} else if (info.getEntityId().startsWith("004-")) {
						// 跳转开始
						Intent intent = new Intent();
						intent.setClass(EventViewGraphActivity.this, EventViewGraphActivity.class);
						intent.putExtra("activityId", relateId);
						intent.putExtra("systemType", info.getSystemType());
						intent.putExtra("eventMsgParam", "eventMsgParam");
						startActivity(intent);

						// 跳转结束
					} else if (info.getEntityId().startsWith("011-")) {
						// 跳转审批开始
						Intent approvalIntent = new Intent(EventViewGraphActivity.this, ApprovalDetailActivity.class);
						approvalIntent.putExtra("approvalId", relateId);
						approvalIntent.putExtra("approvalParam", "ApprovalDetailMsgParam");
						startActivity(approvalIntent);
						// 跳转审批结束
					} else if (info.getEntityId().startsWith("027-")) {
						showUserDetailInformation(relateId);
					} else {
						// 跳转开始
						CRMCustomDetailActivity.showCustomDetail(EventViewGraphActivity.this, relateId,
								info.getEntity());
						// 跳转结束
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
			}
		});
	}

	/**
	 * @Title: setDataVisibility @Description: 设置数据存在显示控件，否则隐藏控件 @param @param itemView @param @param
	 *         dataMapKey @param @param dlvjEntity 参数 @return void @throws
	 */
	private void setDataVisibility(View itemView, String dataMapKey, DynamicListViewJsonEntity dlvjEntity) {
		// Reads dataMapKey from the first row of the given entity, so the entity must hold at
		// least one row. The view is VISIBLE when the value is non-empty and GONE otherwise.
		String dataMapValue = dlvjEntity.getData().get(0).get(dataMapKey);
		if (!(dataMapValue == null || "".equals(dataMapValue))) {
			itemView.setVisibility(View.VISIBLE);
		} else {
			itemView.setVisibility(View.GONE);
		}
	}

	/**
	 * @Title: setDownLoadAccessory @Description: 下载附件操作 @param @param attachPath 参数 @return void @throws
	 */
	private void setDownLoadAccessory(final String attachPath) {
		// Downloads the attachment and then opens it. The loading dialog is created on the first
		// progress callback only, and is dismissed and nulled on success or error so the next
		// download can make a fresh one.
		FileHttpHelper.downloadFileFromUpyun(this, attachPath, new FileListener() {

			@Override
			public void onSuccess(String oldPath, String savedFileAbsolutePath) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				selectFileOpenMode(savedFileAbsolutePath);
			}

			@Override
			public void onProgress(String oldPath, int bytesWritten, int totalSize) {
				if (progressDialog == null) {
					progressDialog = DialogBuilder.showLoadingDialog(EventViewGraphActivity.this, false);

				}
			}

			@Override
			public void fileError(String oldPath, String msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				DialogUtil.showToast(EventViewGraphActivity.this, getString(R.string.download_fail));
			}
		});
	}

	/**
	 * @Title: selectFileOpenMode @Description: 选择即将打开文件的模式 @param @param attachPath 参数 @return void @throws
	 */
	private void selectFileOpenMode(String attachPath) {
		// Hands the downloaded file to OpenFile, which picks how to open it.
		OpenFile.getInstance().openFile(this, new File(attachPath));
	}

	/**
	 * @Title: setDeleteEventData @Description: 设置删除事件内容 @param @return void @throws
	 */
	private void setDeleteEventData() {
		// Deletes this record on the server. On success it returns EVENT_EDIT_DELETE_RESULT_CODE
		// with the activityId to the caller and closes the screen.
		final HashMap<String, String> params = new HashMap<>();
		params.put("entityId", activityId);
		OkHttpUtil.post(EventViewGraphActivity.this, "mobileApp/delete", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(EventViewGraphActivity.this, getString(R.string.request_data_wrong));
					return;
				} else {
					Intent editDeleteIntent = new Intent();
					editDeleteIntent.putExtra("activityId", activityId);
					// The result must be set before onBackPressed finishes the activity, otherwise
					// the caller wouldn't receive it.
					setResult(RequestResultCodes.EVENT_EDIT_DELETE_RESULT_CODE, editDeleteIntent);
					onBackPressed();
					ActivityJumpUtils.pageBackAnim(EventViewGraphActivity.this);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);

			}
		});
	}

	/*******
	 * @Title:onClick @Description:响应控件点击事件 @see android.view.View.OnClickListener#onClick(android.view.View)
	 ********/
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onClick(final View view) {
		// Dispatches every click routed in listener() by view id. Several ids share a handler: the
		// avatar and owner name both open the owner's page, and the three like views all load the
		// like list.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.event_viewgraph_back_img:
				// After this screen has opened a new or nested event, back returns
				// NEW_CREATE_EVENT_RESULT_CODE with an always-true " (1=1) " criteria ordered
				// newest first, plus the finished state.
				if (isNewCreateEvent) {
					isNewCreateEvent = true;
					String newEventCriteria = " (1=1) order by createdOn desc ";
					Intent eventListIntent = new Intent();
					eventListIntent.putExtra("criteria", newEventCriteria);
					eventListIntent.putExtra("finishStatus", finishedContent);
					setResult(RequestResultCodes.NEW_CREATE_EVENT_RESULT_CODE, eventListIntent);
					onBackPressed();
					ActivityJumpUtils.pageBackAnim(this);
				} else {
					if (moreMsgParam.equals("eventCheckParam")) {
						onBackPressed();
						ActivityJumpUtils.pageBackAnim(this);
					} else {
						backUpdateItemInfo();
					}
				}
				break;
			case R.id.event_phone_head:
				showUserDetailInformation(owningUserId);
				break;
			case R.id.event_phone_tvOwningUser:
				showUserDetailInformation(owningUserId);
				break;
			case R.id.event_view_relative_record_lay:
				// An empty linked type falls back to this record's own type. Otherwise the linked
				// type text is parsed as an int, so it must be numeric.
				if (relaSystemType.isEmpty()) {
					// 跳转开始
					selfTransferFunc(relatedActivityId, systemType);

				} else {
					// 跳转开始
					selfTransferFunc(relatedActivityId, Integer.parseInt(relaSystemType));
				}
				break;
			case R.id.event_list_infrom_principalId_icon:
				showUserDetailInformation(principalIdValue);
				break;
			case R.id.event_phone_tvPrincipalId:
				showUserDetailInformation(principalIdValue);
				break;
			case R.id.event_phone_status:
				setStatusShow();
				break;
			case R.id.event_phone_tvFinished:
				setStatusShow();
				break;
			case R.id.event_view_graph_eventTime_content_tv:
				setStatusShow();
				break;
			case R.id.event_view_graph_warn_img:
			case R.id.event_view_graph_warn_tv:
				setWarnTimeShow(view);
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
				showMoreMsg(view);
				break;
			case R.id.event_phone_more:
				showMoreMsg(view);
				break;
			case R.id.event_phone_moreCount:
				showMoreMsg(view);
				break;
			case R.id.event_viewgraph_gold_reward:
				// goldRewardEntity is filled only by showGoldRewardListData, and the reward entry
				// is made visible only there, so the list must have loaded before this tap. The
				// reward screen's result comes back under GOLD_REWARD_REQUEST.
				Intent intent = new Intent(this, GoldRewardActivity.class);
				intent.putExtra("activityId", goldRewardEntity.getActivityId());
				intent.putExtra("uncapped", goldRewardEntity.isNOT_MAX());
				intent.putExtra("goldPool", goldRewardEntity.getUserGoldPoolLeft());
				intent.putExtra("accountBalance", goldRewardEntity.getUserGoldValue());
				intent.putExtra("userName", createdByTV.getText().toString());
				// poolIsAvailable is put only when the user has a gold pool id. Otherwise the
				// extra is left out.
				if (goldRewardEntity.getUserGoldPoolId() != null) {
					//有金币池
					intent.putExtra("poolIsAvailable", true);
				}
				startActivityForResult(intent, RequestResultCodes.GOLD_REWARD_REQUEST);
				ActivityJumpUtils.pageForwardAnim(this);
				break;
			case R.id.event_viewgraph_like_bg_lay:
				// Taps within 500 ms of the previous tap are ignored. lastTime updates on every
				// tap, so taps at 0, 300 and 900 ms fire at 0 and 900 only.
				long curTime = System.currentTimeMillis();
				if (curTime - lastTime > 500) {//防重复点击
					setLikeStatus();
				}
				lastTime = curTime;
				break;
			case R.id.event_viewgraph_comment_bg_lay:
				enterReplyCommentPage(null);
				break;
			case R.id.event_viewgraph_new_bg_lay:
				showMoreMenuBuilder(view);
				break;
			case R.id.event_viewgraph_more_bg_lay:
				// The edit menu's keys and values are the same localized labels. The click handler
				// compares the tapped view's tag against those labels.
				LinkedHashMap<String, String> editMenuItemMap = new LinkedHashMap<String, String>() {

					{
						put(getString(R.string.event_view_graph_activity_edit_event),
								getString(R.string.event_view_graph_activity_edit_event));
						put(getString(R.string.event_view_graph_activity_edit_delete),
								getString(R.string.event_view_graph_activity_edit_delete));
						put(getString(R.string.share), getString(R.string.share));
					}
				};

				QuickActionMenuBuilder.showMenu(view.getContext(), view, editMenuItemMap,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Editing is allowed with the write privilege, or for a type 4
								// record whose principal is the current user. The edit screen is
								// started with the record type as request code, which
								// onActivityResult matches later.
								if (v.getTag().equals(getString(R.string.event_view_graph_activity_edit_event))) {
									// 验证用户写权限
									if (writeActivityFlag || (systemType == 4 && WiseApplication.getUserId_2().equals
											(principalIdValue))) {
										Intent jumpIntent = new Intent(EventViewGraphActivity.this,
												EventEditActivity.class);
										jumpIntent.putExtra("systemTypeCode", systemType);
										jumpIntent.putExtra("activityId", activityId);
										jumpIntent.putExtra("accountName", accountName);
										jumpIntent.putExtra("contactName", contactName);
										jumpIntent.putExtra("finished", finishedContent);
										startActivityForResult(jumpIntent, systemType);
										ActivityJumpUtils.pageForwardAnim(EventViewGraphActivity.this);
									} else {
										DialogUtil.showToast(EventViewGraphActivity.this, R.string.no_privileges);
									}
								} else if (v.getTag().equals(
										getString(R.string.event_view_graph_activity_edit_delete))) {
									// Delete and share each check their own privilege flag from
									// setPrivileges before acting.
									if (deleteActivityFlag) {
										setDeleteWarn("eventViewItem", null, null, null);
									} else {
										DialogUtil.showToast(EventViewGraphActivity.this, R.string.no_privileges);
									}
								} else if (v.getTag().equals(getString(R.string.share))) {
									if (shareActivityFlag) {
										setShareMaskFloatMenu();
									} else {
										DialogUtil.showToast(EventViewGraphActivity.this, R.string.no_privileges);
									}
								}
							}
						});
				break;
			case R.id.event_comment_share_img:
				// Opens the share picker for a new comment, passing the current selection lists.
				// The picked names come back as @ mentions in onActivityResult.
				Intent shareShowIntent = new Intent(this, EventShareActivity.class);
				shareShowIntent.putExtra("shareType", "NewEventShare");
				shareShowIntent.putExtra("userIdsList", userIdsList);
				shareShowIntent.putExtra("bizUnitIdsList", bizUnitIdsList);
				shareShowIntent.putExtra("displayNameList", displayNameList);
				shareShowIntent.putExtra("bizUnitNameList", bizUnitNameList);
				startActivityForResult(shareShowIntent, RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE);
				ActivityJumpUtils.pageForwardAnim(EventViewGraphActivity.this);
				break;
			// The send button acts only in the inline comment mode started by the
			// "commentMsgParam" extra.
			case R.id.event_comment_send:
				// 判断是否是commentMsgParam
				if (moreMsgParam.equals("commentMsgParam")) {
					commentSendListener(null);
				}
				break;
		}
	}

	/**
	 * @Title: backUpdateItemInfo @Description: 返回上一页面并回传更新数据 @param 参数 @return void @throws
	 */
	private void backUpdateItemInfo() {
		// Returns EVENT_LIST_REFRUSH_RESULT_CODE with the id and finished state so the calling
		// list can update this item, then closes the screen.
		Intent backIntent = new Intent();
		backIntent.putExtra("activityId", activityId);
		backIntent.putExtra("finishStatus", finishedContent);
		setResult(RequestResultCodes.EVENT_LIST_REFRUSH_RESULT_CODE, backIntent);
		onBackPressed();
		ActivityJumpUtils.pageBackAnim(this);
	}

	private void showUserDetailInformation(String userID) {
		MyHomeDetailActivity.showMyHomeDetail(this, userID, "", false);
	}

	/**
	 * @Title: showLikedInform @Description: 显示点赞信息 @param 参数 @return
	 *         void @throws
	 */
	private void showLikedInform() {
		// Switches the list to likes: state 7, like arrow shown, and every MyLike row for this
		// record loaded oldest first.
		stateData = 7;
		setArrowStatusGone();
		likeArrowImg.setVisibility(View.VISIBLE);
		setMsgCountShow(todoCount, moreCountTV);
		String fieldNames = "createdBy@@@createdOn";
		String criteria = String.format(" (objectId='%s') order by createdOn asc ", activityId);
		showLikedListData(fieldNames, criteria);
	}

	/**
	 * @Title: setStatusShow @Description: 时间状态点击事件显示 @param 参数 @return void @throws
	 */
	private void setStatusShow() {
		// Status changes need the write privilege, or a type 4 record whose principal is the
		// current user. The dialog starts at the current time and is titled for whichever state
		// the record will move to.
		if (writeActivityFlag || (systemType == 4 && WiseApplication.getUserId_2().equals(principalIdValue))) {
			if (finishedContent.equals("1")) {
				setStatusDialog(getString(R.string.event_activity_unfinished_time), TimeUtil.mCurrentTime());
			} else {
				setStatusDialog(getString(R.string.event_activity_finished_time), TimeUtil.mCurrentTime());
			}
		} else {
			DialogUtil.showToast(EventViewGraphActivity.this, R.string.no_privileges);
		}

	}

	/**
	 * @Title: setStatusDialog @Description:设置状态弹窗 @param @param timeStatus
	 *         @param @param saveTime 参数 @return void
	 *         @throws
	 */
	private void setStatusDialog(String timeStatus, String saveTime) {
		// Shows the time picker dialog. Confirming passes the chosen time to setStatusChange.
		DialogBuilder.eventStatusDialog(this, timeStatus, saveTime, new DialogBuilder.OnDialogOKListener() {

			@Override
			public void onOKClick(String time) {
				// 设置完成时间
				setStatusChange(time);
			}
		}).show();
	}

	/**
	 * @Title: setStatusChange @Description: 设置状态改变 @param @param saveTime 参数 @return
	 *         void @throws
	 */
	private void setStatusChange(String saveTime) {
		// Only the creator or the principal may flip the status. "1" becomes "0" and anything else
		// becomes "1", sent with the chosen time.
		if (createByUserId.equals(WiseApplication.getUserId_2())
				|| principalIdValue.equals(WiseApplication.getUserId_2())) {
			if (finishedContent.equals("1")) {
				setStatusData(activityId, "0", saveTime);
			} else {
				setStatusData(activityId, "1", saveTime);
			}
		} else {
			DialogUtil.showToast(EventViewGraphActivity.this, R.string.event_list_inform_status_change_warn);
		}
	}

	/****************
	 * @Title:setWarnTimeShow
	 * @Description: 设置提醒时间
	 * @param view
	 *            设定文件
	 **************/
	private void setWarnTimeShow(View view) {
		// Offers fixed reminder offsets as a menu keyed by localized label. Each choice maps to
		// minutes: 0, 5, 10, 30, 60, 120, 360, 1440 or 2880.
		LinkedHashMap<String, String> warnMenuItemMap = new LinkedHashMap<String, String>() {

			{
				put(getString(R.string.event_activity_not_warn), getString(R.string.event_activity_not_warn));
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

		QuickActionMenuBuilder.showMenu(view.getContext(), view, warnMenuItemMap, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// "Not warn" does nothing, and the on-time choice below is sent without the
				// creator check. Every other offset requires the current user to be the creator.
				if (v.getTag().equals(getString(R.string.event_activity_not_warn))) {

				} else if (v.getTag().equals(getString(R.string.event_activity_not_on_time))) {
					setWarnTime(activityId, 0);
				} else if (v.getTag().equals(getString(R.string.event_activity_before_five_mini))) {
					if (createByUserId.equals(WiseApplication.getUserId_2())) {
						setWarnTime(activityId, 5);
					} else {
						DialogUtil.showToast(EventViewGraphActivity.this,
								R.string.event_list_inform_status_change_warn);
					}
				} else if (v.getTag().equals(getString(R.string.event_activity_before_ten_mini))) {
					if (createByUserId.equals(WiseApplication.getUserId_2())) {
						setWarnTime(activityId, 10);
					} else {
						DialogUtil.showToast(EventViewGraphActivity.this,
								R.string.event_list_inform_status_change_warn);
					}
				} else if (v.getTag().equals(getString(R.string.event_activity_before_half_mini))) {
					if (createByUserId.equals(WiseApplication.getUserId_2())) {
						setWarnTime(activityId, 30);
					} else {
						DialogUtil.showToast(EventViewGraphActivity.this,
								R.string.event_list_inform_status_change_warn);
					}
				} else if (v.getTag().equals(getString(R.string.event_activity_before_1hour))) {
					if (createByUserId.equals(WiseApplication.getUserId_2())) {
						setWarnTime(activityId, 60);
					} else {
						DialogUtil.showToast(EventViewGraphActivity.this,
								R.string.event_list_inform_status_change_warn);
					}
				} else if (v.getTag().equals(getString(R.string.event_activity_before_2hour))) {
					if (createByUserId.equals(WiseApplication.getUserId_2())) {
						setWarnTime(activityId, 120);
					} else {
						DialogUtil.showToast(EventViewGraphActivity.this,
								R.string.event_list_inform_status_change_warn);
					}
				} else if (v.getTag().equals(getString(R.string.event_activity_before_6hour))) {
					if (createByUserId.equals(WiseApplication.getUserId_2())) {
						setWarnTime(activityId, 360);
					} else {
						DialogUtil.showToast(EventViewGraphActivity.this,
								R.string.event_list_inform_status_change_warn);
					}
				} else if (v.getTag().equals(getString(R.string.event_activity_before_one_day))) {
					if (createByUserId.equals(WiseApplication.getUserId_2())) {
						setWarnTime(activityId, 1440);
					} else {
						DialogUtil.showToast(EventViewGraphActivity.this,
								R.string.event_list_inform_status_change_warn);
					}
				} else if (v.getTag().equals(getString(R.string.event_activity_before_two_day))) {
					if (createByUserId.equals(WiseApplication.getUserId_2())) {
						setWarnTime(activityId, 1440 * 2);

					} else {
						DialogUtil.showToast(EventViewGraphActivity.this,
								R.string.event_list_inform_status_change_warn);
					}

				}
			}
		});
	}

	private void showMoreMsg(View view) {
		// Switches the list to reminders with the "more" arrow shown, and refreshes the to-do
		// count text.
		setArrowStatusGone();
		moreArrowImg.setVisibility(View.VISIBLE);
		setRemindQueryCondition();
		setMsgCountShow(todoCount, moreCountTV);
	}

	/**
	 * @Title: setWarnTime @Description: 设置提醒时间 @param @param activityId @param @param reminderMinutes 参数 @return
	 *         void @throws
	 */
	private void setWarnTime(final String activityId, final int reminderMinutes) {
		// Accepts a reminder only if both the event time and the reminder moment are still ahead
		// of now. The event time is the begin time for an open event and the end time otherwise.
		String showTime = null;
		final String reminderMinuContent = String.valueOf(reminderMinutes);
		if (finishedContent.equals("0")) {
			if (!(beginTimeContent == null || "".equals(beginTimeContent))) {
				showTime = beginTimeContent;
			}
		} else {
			if (!(endTimeContent == null || "".equals(endTimeContent))) {
				showTime = endTimeContent;
			}
		}
		// For type 6 the end time wins when present, since it is checked last.
		if (systemType == 6) {
			if (!(beginTimeContent == null || "".equals(beginTimeContent))) {
				showTime = beginTimeContent;
			}
			if (!(endTimeContent == null || "".equals(endTimeContent))) {
				showTime = endTimeContent;
			}
		}
		// showTime stays null when the chosen time field is empty, and it is passed to
		// TimeUtil.parseWarnTime as is.
		long planTimeContent = TimeUtil.parseWarnTime(showTime).getTime();

		long currentTimeContent = TimeUtil.parseWarnTime(TimeUtil.mCurrentTime()).getTime();

		if (planTimeContent > currentTimeContent) {
			// The offset is converted from minutes to milliseconds. For 30 minutes the reminder
			// fires 1,800,000 ms before the event time and must still be after now, otherwise a
			// warning toast is shown.
			long reminderMinuTime = planTimeContent - reminderMinutes * 60 * 1000;
			if (reminderMinuTime > currentTimeContent) {
				setWarnTimeRequest(reminderMinuContent);

			} else {
				DialogUtil.showToast(EventViewGraphActivity.this, R.string.event_warn_time);

			}
		} else {
			DialogUtil.showToast(EventViewGraphActivity.this, R.string.event_activity_finishTime_warn);

		}
	}

	/**
	 * @Title: setWarnTimeRequest @Description: 设置提醒时间更新 @param @param
	 *         reminderMinuContent 参数 @return void @throws
	 */
	private void setWarnTimeRequest(final String reminderMinuContent) {
		// Writes only reminderMinutes on this record, together with the id and type. On success
		// the new value is rendered locally without reloading the record.
		final HashMap<String, String> params = new HashMap<>();
		params.put("entityName", ENTITYNAME);
		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("activityId", activityId);
		entityMap.put("reminderMinutes", reminderMinuContent);
		entityMap.put("systemTypeCode", String.valueOf(systemType));
		params.put("entityData", JsonHelper.objectToJson(entityMap));
		OkHttpUtil.post(EventViewGraphActivity.this, updateRequestURl, params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(EventViewGraphActivity.this, JsonHelper.getErrorMsg(result));
							return;
						} else {
							setWarnTimeShow(reminderMinuContent);
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
					}
				});

	}

	/**
	 * @Title: setDeleteWarn @Description: 删除提示按项内容 @param @param param @param @param activityId @param @param
	 *         entityName @param @param viewName 参数 @return void @throws
	 */
	private void setDeleteWarn(final String param, final String activityId,
			final String entityName, final String viewName) {
		// Confirms, then deletes. "eventViewItem" deletes this record. "eventRelativeItem" deletes
		// a row of the current list, chosen by viewName.
		DialogBuilder.createOKCancelDialog(this, "确定删除？", null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (param.equals("eventViewItem")) {
							setDeleteEventData();
						} else if (param.equals("eventRelativeItem")) {
							// Comments are deleted without another check, having passed the
							// creator check in handleRelatedActivityItemDialog. Tasks and
							// reminders also need the delete privilege.
							if (viewName.contains("comment")) {
								deleteRelatedActivityItem(activityId, entityName, viewName);
							} else if (viewName.contains("task")) {
								if (deleteActivityFlag) {
									deleteRelatedActivityItem(activityId, entityName, viewName);
								} else {
									DialogUtil.showToast(EventViewGraphActivity.this, R.string.no_privileges);
								}
							} else if (viewName.contains("remind")) {
								if (deleteActivityFlag) {
									deleteRelatedActivityItem(activityId, entityName, viewName);
								} else {
									DialogUtil.showToast(EventViewGraphActivity.this, R.string.no_privileges);
								}
							}
						}

					}
				}).show();
	}

	/**
	 * @Title: setStatusData @Description: 更新完成状态 @param @param activityId @param @param finished @param @param saveTime 参数 @return
	 *         void @throws
	 */
	private void setStatusData(final String activityId, String finished, String saveTime) {
		// Sends the new finished flag and the chosen time. Reopening ("0") writes beginTime and
		// finishing ("1") writes endTime, with the time converted by DateHelper.datetimeToLong.
		final HashMap<String, String> params = new HashMap<>();
		params.put("entityName", ENTITYNAME);

		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("activityId", activityId);
		if (finished.equals("0")) {
			entityMap.put("beginTime", DateHelper.datetimeToLong(saveTime));
		} else if (finished.equals("1")) {
			entityMap.put("endTime", DateHelper.datetimeToLong(saveTime));
		}
		// Type 6 records get both times set to the chosen time whatever the new state is.
		if (systemType == 6) {
			entityMap.put("endTime", DateHelper.datetimeToLong(saveTime));
			entityMap.put("beginTime", DateHelper.datetimeToLong(saveTime));
		}
		entityMap.put("finished", finished);
		entityMap.put("systemTypeCode", String.valueOf(systemType));
		params.put("entityData", JsonHelper.objectToJson(entityMap));
		OkHttpUtil.post(EventViewGraphActivity.this, updateRequestURl, params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(EventViewGraphActivity.this, JsonHelper.getErrorMsg(result));
							return;
						} else {
							// Success reloads the whole record, so the time and status views are
							// refilled from the server.
							initAccountData();
							showEventTime();

						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
					}
				});
	}

	/**
	 * @Title: setCommentDataShow @Description: 设置评论保存以及分享操作 @param @param replyActivityId 参数 @return void
	 * @throws
	 */
	private void setCommentDataShow(final String replyActivityId) {
		// Saves the inline comment. Empty text only shows a toast and closes the input.
		// replyActivityId is sent as parentCommentId and is null for a top-level comment.
		String commentContent = commentEt.getText().toString();
		if ("".equals(commentContent) || commentContent == null) {
			DialogUtil.showToast(EventViewGraphActivity.this, R.string.event_activity_content_not_null);
			hideCommentLay();
		} else {
			DialogBuilder.createDialog(this).show();
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("entityName", commentEntityName);
			Map<String, String> entityMap = new HashMap<String, String>();
			entityMap.put("content", commentContent);
			entityMap.put("objectId", activityId);
			entityMap.put("parentCommentId", replyActivityId);
			params.put("entityData", JsonHelper.objectToJson(entityMap));
			// With a share selection pending, the comment goes to the comment-and-share endpoint
			// with the picked users, units and share-all value. Otherwise it goes to the plain
			// create endpoint.
			if (shareParam != null && !shareParam.equals("")) {
				params.put("sharedWorkTeamIds", null);
				params.put("sharedUserIds", userIdsList == null ? "" : JsonHelper.objectToJson(userIdsList));
				params.put("sharedBizUnitIds", bizUnitIdsList == null ? "" : JsonHelper.objectToJson(bizUnitIdsList));
				params.put("shareAll", shareAllUser);
				setCommentAsyncRequest(commentAndShareRequestURl, params);
			} else {
				setCommentAsyncRequest(likeAddRequestURl, params);
			}
		}
	}

	/********
	 * method description:评论保存请求
	 * @param requestUrl
	 * @param params
	 **********/
	private void setCommentAsyncRequest(String requestUrl, HashMap<String, String> params) {
		// On success the input closes, counts and the comment list reload, the text is cleared and
		// the picked id lists are emptied so the next comment doesn't share with them again.
		OkHttpUtil.post(EventViewGraphActivity.this, requestUrl, params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				DialogBuilder.dismissDialog();
				hideCommentLay();
				initMsgCountData();
				setCommentParams();
				commentEt.setText("");
				if (userIdsList != null) {
					userIdsList.clear();
				}
				if (bizUnitIdsList != null) {
					bizUnitIdsList.clear();
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogBuilder.dismissDialog();
				DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
			}

		});
	}

	/**
	 * method description:金币奖赏列表
	 */
	private void showGoldRewardListData() {
		// Loads gold rewards for this record, stores them in goldRewardEntity for the reward
		// button, updates the app-wide gold value with the user's balance and shows the reward
		// list.
		setArrowStatusGone();
		goldRewardArrowImg.setVisibility(View.VISIBLE);
		AccountHttpUtil.getGoldRewardList(EventViewGraphActivity.this, activityId, new OKHttpResultListener<JsonObject>() {

			@Override
			public void onSuccess(JsonObject response) {
				String result = response.toString();
				if (JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(EventViewGraphActivity.this, getString(R.string.request_data_wrong));
				} else {
					// The parsed entity is kept because the reward button in onClick reads its
					// pool and balance values.
					goldRewardEntity = JsonHelper.jsonToType(result, new TypeToken<GoldRewardEntity>() {});
					//更新一下自己的金币数
					WiseApplication.setGoldValue(goldRewardEntity.getUserGoldValue()+"");

					GoldRewardRecordAdapter adapter = new GoldRewardRecordAdapter(EventViewGraphActivity.this, goldRewardEntity.getGoldRewardList(), goldRewardEntity.getUserHeadImgs());
					// The reward entry shows only when the record's owning user is not the current
					// user.
					contentLv.setAdapter(adapter);
                    /*事件所属人不是当前用户时显示打赏入口*/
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
				DialogUtil.showToast(EventViewGraphActivity.this, errorMas);
			}
		});

	}

	/**
	 * @Title: showLikedListData @Description: 显示点赞列表 @param @param fieldNames @param @param criteria 参数 @return
	 *         void @throws
	 */
	private void showLikedListData(String fieldNames, String criteria) {
		// Loads MyLike rows with the given columns and criteria into the shared list view. The row
		// binder fills the avatar and a friendly creation time for each like.
		final HashMap<String, String> params = new HashMap<>();
		params.put("firstResult", String.valueOf(FIRSTRESULT));
		params.put("maxResults", String.valueOf(MAXRESULTS));
		params.put("entityName", likeEntityName);
		params.put("fieldNames", fieldNames);
		params.put("criteria", criteria);
		OkHttpUtil.post(EventViewGraphActivity.this, "mobileApp/queryListView", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(EventViewGraphActivity.this, getString(R.string.request_data_wrong));
					return;
				} else {
					dlvjEntity = JsonHelper.jsonToEntity(result);
					// createdOn needs at least 11 characters when present, because the character
					// at index 10 is taken as the separator.
					ListViewOnGetViewListener onGetViewListener = new ListViewOnGetViewListener() {

						@Override
						public void onGetView(int position, View view, ViewGroup parent,
								Map<String, String> dataMapObj) {
							// 获取adapter内控件

							TextView createTimeTV = (TextView) view
									.findViewById(R.id.event_viewgraph_like_adapter_tvCreatedOn);
							ImageView myAvatarImg = (ImageView) view
									.findViewById(R.id.event_viewgraph_like_adapter_head);

							// 数据
							String createTimeValue = dataMapObj.get("createdOn");
							String myAvatar = dataMapObj.get("myAvatar");

							// 进行头像设置
							if (myAvatar == null || myAvatar.equals("")) {
								myAvatarImg.setImageResource(R.drawable.default_face);
							} else {
								showAvatarImg(myAvatar, myAvatarImg);
							}

							// 如果创建时间不为空，赋值
							if ("".equals(createTimeValue) || createTimeValue == null) {

							} else {
								// 处理时间显示格式
								String timeSeparator = createTimeValue.substring(10, 11);
								TimeUtil.showFriendlyTime(createTimeTV, createTimeValue, timeSeparator);
							}
						}

					};

					// Binds rows from event_viewgraph_like_item_adapter with the
					// event_viewgraph_like_adapter_ prefix, and hides the reward entry since it
					// belongs only to the reward list.
					DynamicListViewAdapter dlvAdapter = new DynamicListViewAdapter(EventViewGraphActivity.this,
							dlvjEntity, "event_viewgraph_like_adapter_",
							R.layout.event_viewgraph_like_item_adapter, null, null, onGetViewListener);
					contentLv.setAdapter(dlvAdapter);
					goldReward.setVisibility(View.GONE);
					emptyTextView.setText(R.string.event_view_graph_activity_empty_like_info);
					contentLv.setEmptyView(emptyTextView);
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
			}
		});
	}

	/**
	 * @Title: enterCommentPage @Description: 转入评论页面 @param 参数 @return void @throws
	 */
	private void enterCommentPage() {
		// Shows the inline comment overlay and opens the soft keyboard on the comment field.
		commentParLay.setVisibility(View.VISIBLE);
		commentEt.setFocusableInTouchMode(true);
		commentEt.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) commentEt.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(commentEt, 0);
		// Any touch on the overlay closes it and the keyboard. Returning true consumes the touch.
		commentParLay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideCommentLay();
				return true;
			}
		});

	}

	/**
	 * method description:添加回复评论
	 */
	private void enterReplyCommentPage(String replyActivityId) {
		// Opens SendCommentActivity for a new comment, or for a reply when an id is given. A null
		// id is sent as an empty replyId. The allow-comment privilege is checked first.
		if (allowCommentFlag) {
			Intent sendCommentIntent = new Intent(this, SendCommentActivity.class);
			sendCommentIntent.putExtra("objectId", activityId);
			sendCommentIntent.putExtra("replyId", replyActivityId == null ? "" : replyActivityId);
			sendCommentIntent.putExtra("noComment", "no");
			sendCommentIntent.putExtra("shareFlag", shareActivityFlag);
			// Request code 2010. The comment screen's result is handled in onActivityResult's
			// fallback, where SEND_COMMENT_EUSULT_CODE reopens the comment list.
			startActivityForResult(sendCommentIntent, 2010);
			ActivityJumpUtils.pageForwardAnim(this);
		} else {
			DialogUtil.showToast(this, R.string.no_privileges_show_comment);
		}
	}

	/**
	 * method description:查找Map值
	 * @param activityId 活动ID
	 * @return Map
	 */
	private Map<String, String> findClickedActivityDatatMapObjec(String activityId) {

		// Linear search of the rows in dlvjEntity for the first with a matching activityId. It
		// returns null when none matches. Because dlvjEntity is overwritten by every query, it
		// searches whatever list answered last.
		Map<String, String> map = null;
		Iterator<Map<String, String>> iterator = dlvjEntity.getData().iterator();
		while (iterator.hasNext()) {
			map = iterator.next();
			if (activityId.equals(map.get("activityId"))) {
				return map;
			}
		}
		return null;
	}

	/**
	 * @Title: commentSendListener @Description: 发送评论和分享 @param @param commentActivityId 参数 @return void @throws
	 */
	private void commentSendListener(final String commentActivityId) {
		// Sends the inline comment. A null id makes it a top-level comment.
		setCommentDataShow(commentActivityId);
	}

	private void hideCommentLay() {
		// Hides the overlay and asks the input method to close the keyboard for its window.
		commentParLay.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentParLay.getApplicationWindowToken(), 0);
	}

	/**
	 * @Title: showMoreMenuBuilder @Description:跳转到新建事件界面 @param @param view 参数 @return void @throws
	 */
	private void showMoreMenuBuilder(final View view) {
		// Shows the create-event menu from eventItem, loaded by initEventMenuData, when the user
		// has the create privilege.
		if (createActivityFlag) {
			QuickActionMenuBuilder.showEventCreateMenu(view.getContext(), view, eventItem,
					new QuickActionMenuBuilder.OnSelectClickListener() {

						@Override
						public void selectFollowType(MoreWindowMenuItemEntity entity) {
							// Maps the chosen menu entry back to its item by label and starts
							// creation with that item's menu URL as the type code. Every item with
							// the same label is started.
							for (CreateEventItemInfo itemInfo : eventItem) {
								if (entity.getMenuLabel().equals(itemInfo.getMenuLabel())) {
									setPageJumpMethod(itemInfo.getMenuURL(), itemInfo.getMenuLabel());
								}
							}
						}

					});
		} else {
			DialogUtil.showToast(EventViewGraphActivity.this, R.string.no_privileges);

		}

	}

	private void setShareMaskFloatMenu() {
		// Opens the share picker in "EventShare" mode for this record. The result uses the same
		// request code as the comment share button.
		Intent shareShowIntent = new Intent(this, EventShareActivity.class);
		shareShowIntent.putExtra("shareType", "EventShare");
		shareShowIntent.putExtra("activityId", activityId);
		startActivityForResult(shareShowIntent, RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE);
		ActivityJumpUtils.pageForwardAnim(EventViewGraphActivity.this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @Title: setLikeStatus @Description: 点赞的状态设置 @param 参数 @return void @throws
	 */
	private void setLikeStatus() {
		// Toggles the like: deletes the stored likeId when already liked, and creates one
		// otherwise.
		if (likeFlag) {
			deleteLikeData();
		} else {
			addLikeData();
		}
	}

	private void likeBtnClickedStatus() {
		likeBtn.setBackgroundResource(R.drawable.iconfont_like_blue);
		likeTV.setText("已赞");
	}

	private void likeBtnUnClickedStatus() {
		likeBtn.setBackgroundResource(R.drawable.iconfont_like);
		likeTV.setText("赞");
	}

	/**
	 * @Title: addLikeData @Description: 添加点赞 @param 参数 @return void @throws
	 */
	private void addLikeData() {
		// Creates a MyLike row for this record with flag "1". The reply's entityId becomes likeId
		// so the like can be removed later.
		final HashMap<String, String> params = new HashMap<>();
		params.put("entityName", likeEntityName);
		// 新增关联记录
		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("objectId", activityId);
		entityMap.put("flag", String.valueOf("1"));
		params.put("entityData", JsonHelper.objectToJson(entityMap));
		OkHttpUtil.post(EventViewGraphActivity.this, likeAddRequestURl, params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							return;
						} else {
							Map<String, String> newLikeIdMap = JsonHelper.jsonToMap(result);
							likeId = newLikeIdMap.get("entityId");
							// The count is bumped locally instead of re-queried, and the like list
							// is reloaded so the new entry appears.
							likeCount = likeCount + 1;
							likeCountTV.setText("" + likeCount);
							showLikedInform();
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
						DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
					}
				});
	}

	private void successAdd() {
		likeFlag = true;
		likeBtnClickedStatus();
		likeImg.setImageResource(R.drawable.iconfont_like_blue);
	}

	/**
	 * Deletes the like stored in likeId. The success path doesn't check the reply for an error
	 * node.
	 */
	private void deleteLikeData() {
		final HashMap<String, String> params = new HashMap<>();
		params.put("entityName", likeEntityName);
		params.put("entityId", likeId);
		OkHttpUtil.post(EventViewGraphActivity.this, relatedDeleteRequestURl, params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						// The local count is lowered but never goes below zero: 1 becomes 0, and 0
						// stays 0.
						if (likeCount >= 1) {
							likeCount = likeCount - 1;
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
						DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
					}
				});
	}

	private void successDelete() {
		likeFlag = false;
		likeBtnUnClickedStatus();
		likeImg.setImageResource(R.drawable.iconfont_like);
	}

	/**
	 * @Title: setPageJumpMethod @Description: 事件跳转设置 @param @param systemTypeCode @param @param pageParam 参数 @return
	 *         void @throws
	 */
	@SuppressWarnings("deprecation")
	private void setPageJumpMethod(int systemTypeCode, String pageParam) {
		// Opens OaCreateFollowActivity to create a new event linked to this one, prefilled with
		// this record's account and contact and marked unfinished.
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
			jumpIntent.putExtra("finished", "0");
			// The type code is the request code. onActivityResult checks codes 1, 2, 7, 8 and 9
			// with EVENT_VIEW_GRAPH_RESULT_CODE to pick up the new record's id.
			startActivityForResult(jumpIntent, systemTypeCode);
			ActivityJumpUtils.pageForwardAnim(this);
		} else {
			DialogUtil.showToast(EventViewGraphActivity.this, R.string.no_privileges);

		}
	}

	/**
	 * @Title: setRefrushIntent @Description: 设置刷新参数 @param 参数 @return void @throws
	 */
	private void setRefrushIntent() {
		// Re-reads activityId and moreMsgParam from the launching intent, which undoes any
		// activityId swapped in by onActivityResult, then reloads the record.
		activityId = getIntent().getStringExtra("activityId");
		moreMsgParam = getIntent().getStringExtra("eventMsgParam");
		initAccountData();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results in two stages: first the share picker result, then either a reload after
		// an edit or a count refresh with a list switch.
		super.onActivityResult(requestCode, resultCode, data);
		// Only the share picker's success result carries shareParam. The picked names are added to
		// the comment text as @ mentions.
		if (requestCode == RequestResultCodes.EVENT_SELECT_SHARE_REQUEST_CODE && resultCode == RequestResultCodes.EVENT_SELECT_SHARE_RESULT_CODE) {
			StringBuffer buffer = new StringBuffer();
			buffer.delete(0, buffer.length());
			shareParam = data.getStringExtra("shareParam");
			if (shareParam != null && !"".equals(shareParam)) {
				// 全员分享返回值
				shareAllUser = data.getStringExtra("shareAllUser");
				// A share-all choice always adds its mention. Without it, shareAllUser is set to
				// "" so the comment request sends an empty value.
				if (shareAllUser != null && !"".equals(shareAllUser)) {
					buffer.append("@" + shareAllUser + " ");
				} else {
					shareAllUser = "";
				}
				// 员工返回值
				userIdsList = data.getStringArrayListExtra("userIdsList");
				displayNameList = data.getStringArrayListExtra("displayNameList");

				if (displayNameList.size() > 0) {

					for (String sharContent : displayNameList) {
						// Names present in the previous pick's mention text are skipped. The check
						// is a substring match, so a name contained in an earlier mention is
						// skipped too.
						if (!alreadyShareBuffer.contains(sharContent)) {
							buffer.append("@" + sharContent + " ");
						}
					}
				}
				// 业务单元返回值
				bizUnitIdsList = data.getStringArrayListExtra("bizUnitIdsList");
				// 业务单元
				bizUnitNameList = data.getStringArrayListExtra("bizUnitNameList");
				if (bizUnitNameList.size() > 0) {

					for (String sharContent : bizUnitNameList) {
						if (!alreadyShareBuffer.contains(sharContent)) {
							buffer.append("@" + sharContent + " ");
						}
					}
				}
				commentEt.setText(commentEt.getText().toString() + buffer.toString());
				// Only the mentions added this time are remembered, so duplicates are caught
				// against the immediately previous pick only.
				alreadyShareBuffer = buffer.toString();
				commentEt.setSelection(commentEt.getText().length());
			}
		}
		// This local shadows the field. It starts as the list code saved in onPause, so by default
		// the screen reopens the tab it had when the other screen opened.
		int systemType = onPaseData;
		// Any EVENT_VIEW_GRAPH_EDIT_RESULT_CODE reloads the record from the intent, whatever the
		// request code was.
		if (resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE && requestCode == 1) {
			setRefrushIntent();
		} else if (resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE && requestCode == 2) {
			setRefrushIntent();
		} else if (resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE && requestCode == 4) {
			setRefrushIntent();
		} else if (resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE && requestCode == 6) {
			setRefrushIntent();
		} else if (resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE && requestCode == 7) {
			setRefrushIntent();
		} else if (resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE && requestCode == 8) {
			setRefrushIntent();

		} else if (resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE && requestCode == 9) {
			setRefrushIntent();
		} else if (resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_EDIT_RESULT_CODE) {
			setRefrushIntent();
		} else {
			// A saved comment forces the comment tab. The gold reward result returns early after
			// refreshing counts and rewards, and only when it is RESULT_OK.
			if (resultCode == RequestResultCodes.SEND_COMMENT_EUSULT_CODE) {
				systemType = 3;
			} else if (requestCode == RequestResultCodes.GOLD_REWARD_REQUEST) {
				if (resultCode == RESULT_OK) {
					initMsgCountData();
					showGoldRewardListData();
				}
				return;
			}
			// A new linked event created from this screen replaces activityId with the returned id
			// and marks the screen so back returns NEW_CREATE_EVENT_RESULT_CODE.
			if (resultCode == RequestResultCodes.EVENT_VIEW_GRAPH_RESULT_CODE && (requestCode == 1
					|| requestCode == 2
					|| requestCode == 7
					|| requestCode == 8
					|| requestCode == 9)) {
				isNewCreateEvent = true;
				activityId = data.getStringExtra("activityId");
				systemType = data.getIntExtra("systemType", 0);

			}
			// Counts are refreshed for the current activityId, then the tab picked above is
			// loaded.
			initMsgCountData();
			showInformData(systemType);

		}
	}

	private void showInformData(int systemType) {
		// Maps a list code to its loader: 3 comments, 4 tasks, 7 likes. Every other code,
		// including 0, loads reminders.
		switch (systemType) {
			case 3:
				setCommentParams();
				break;
			case 4:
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

	/**
	 * @Title: setCommentParams @Description: 评论参数 @param 参数 @return void @throws
	 */
	private void setCommentParams() {
		// Switches the list to comments on this record, oldest first. The criteria is kept in the
		// criteria field.
		stateData = 3;
		setArrowStatusGone();
		comArrowImg.setVisibility(View.VISIBLE);
		setMsgCountShow(todoCount, moreCountTV);
		String fieldNames = "content@@@createdOn@@@createdBy@@@parentCommentId.createdBy@@@voiceFileUrl@@@photoFileUrl@@@attachmentFileUrl";
		criteria = String.format(" (objectId='%s') order by createdOn asc ", activityId);
		initListViewData(commentEntityName, criteria, fieldNames, "comment");
	}

	/**
	 * @Title: setTaskQueryCondition @Description: 查询关联的任务列表 @param 参数 @return void @throws
	 */
	private void setTaskQueryCondition() {
		// Loads activities linked to this one whose type code is 4, oldest first, as the task
		// list. It sets state 4 but leaves the tab arrows unchanged.
		stateData = 4;
		final String taskCriteria = String.format(
				" (relatedActivityId='%s') and (systemTypeCode=4)  order by createdOn asc ",
				activityId);
		initListViewData(fromEntityName, taskCriteria, fieldNames, "task");
	}

	/**
	 * @Title: setShareQueryCondition @Description: 分享 @param 参数 @return void @throws
	 */
	private void setShareQueryCondition() {
		// Loads this record's sharing history from getSharingHistory and shows it with
		// EventShareAdapter. It doesn't change stateData or the arrows.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("objectId", activityId);
		OkHttpUtil.post(EventViewGraphActivity.this, "mobileApp/getSharingHistory", params,
				new OkHttpResponseListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(EventViewGraphActivity.this, getString(R.string.request_data_wrong));
							return;
						} else {
							List<SharingHistory> shareLists = JsonHelper.jsonToJfinalRecordList(
									result, SharingHistory.class);
							EventShareAdapter adapter = new EventShareAdapter(EventViewGraphActivity.this,
									shareLists);
							contentLv.setAdapter(adapter);
							goldReward.setVisibility(View.GONE);
							emptyTextView.setText(R.string.event_view_graph_activity_empty_share_info);
							contentLv.setEmptyView(emptyTextView);
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
					}
				});
	}

	/**
	 * @Title: setRemindQueryCondition @Description: queryListView 待办请求传参 @param 参数 @return void @throws
	 */
	private void setRemindQueryCondition() {
		// Sets state 0, marks the "more" tab, and loads linked activities whose type is not 3, 4,
		// 5 or 6.
		stateData = 0;
		setArrowStatusGone();
		moreArrowImg.setVisibility(View.VISIBLE);
		// The {not in (...)} form is written inside the criteria text exactly as the query
		// endpoint receives it.
		final String remindCriteria = String.format(
				" (relatedActivityId='%s') and (systemTypeCode {not in (3,4,5,6)}) order by createdOn asc ",
				activityId);
		initListViewData(fromEntityName, remindCriteria, fieldNames, "remind");
	}

	/**
	 * @Title: deleteRelatedActivityItem @Description: 删除关联记录的活动信息 @param @param activityId @param @param entityName @param @param
	 *         viewName 参数 @return void @throws
	 */
	private void deleteRelatedActivityItem(String activityId, final String entityName, final String viewName) {
		// Deletes one list row by entity name and id, then reloads that same list and the counts.
		// The success path doesn't check the reply for an error node.
		final HashMap<String, String> params = new HashMap<>();
		params.put("entityName", entityName);
		params.put("entityId", activityId);
		OkHttpUtil.post(EventViewGraphActivity.this, relatedDeleteRequestURl, params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						// 删除成功后刷新页面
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
						DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
					}
				});
	}

	/**
	 * @Title: handleRelatedActivityItemDialog @Description: 处理事件信息弹窗 @param @param activityId @param @param entityName 参数 @return
	 *         void @throws
	 */
	private void handleRelatedActivityItemDialog(final String activityId,
			final String entityName, final String viewName,
			final String createdBy) {
		// Builds the long-press style menu for a list row. Comments offer reply, and delete only
		// to their author; tasks and reminders always offer delete.
		LinkedHashMap<String, String> menuItemMap = new LinkedHashMap<String, String>() {
			{
				if (viewName.equals("comment")) {
					put(getString(R.string.event_view_graph_activity_edit_reply),
							getString(R.string.event_view_graph_activity_edit_reply));
					// 评论发表人才能删除评论
					if (WiseApplication.getUserId_2().equals(createdBy)) {
						put(getString(R.string.event_view_graph_activity_edit_delete),
								getString(R.string.event_view_graph_activity_edit_delete));
					}
				} else {
					put(getString(R.string.event_view_graph_activity_edit_delete),
							getString(R.string.event_view_graph_activity_edit_delete));
				}
			}
		};
		MaskFloatMenuBuilder.showCenterMaskFloatMenu(this,
				42, menuItemMap,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Users can't reply to their own comment.
						if (v.getTag().equals(getString(R.string.event_view_graph_activity_edit_reply))) {
							MaskFloatMenuBuilder.hideMaskFloatMenu();
							if (!WiseApplication.getUserId_2().equals(createdBy)) {
								enterReplyCommentPage(activityId);
							} else {
								DialogUtil.showToast(EventViewGraphActivity.this, R.string.not_allow_replay);
							}
						} else if (v.getTag().equals(
								getString(R.string.event_view_graph_activity_edit_delete))) {
							MaskFloatMenuBuilder.hideMaskFloatMenu();
							// Deleting needs the allow-comment privilege and authorship for every
							// list type. setDeleteWarn then adds the delete privilege check for
							// tasks and reminders.
							if (allowCommentFlag) {
								if (WiseApplication.getUserId_2().equals(createdBy)) {
									setDeleteWarn("eventRelativeItem", activityId, entityName, viewName);
								} else {
									DialogUtil.showToast(EventViewGraphActivity.this, R.string.not_allow_delete);
								}
							} else {
								DialogUtil.showToast(EventViewGraphActivity.this, R.string.no_privileges);
							}
						}
					}
				});
	}

	/**
	 * @Title: initListViewData @Description: 视图控件数据初始化 @param @param entityName @param @param criteria @param @param
	 *         fieldNames @param @param viewName 参数 @return void @throws
	 */
	private void initListViewData(final String entityName, String criteria, String fieldNames, final String viewName) {
		// Loads one related list into contentLv and binds its rows with
		// event_phone_content_adapter. viewName ("comment", "task" or "remind") picks how rows
		// render, which id a tap uses and which empty text shows.
		final HashMap<String, String> params = new HashMap<>();
		params.put("firstResult", FIRSTRESULT);
		params.put("maxResults", MAXRESULTS);
		params.put("entityName", entityName);
		params.put("fieldNames", fieldNames);
		params.put("criteria", criteria);
		// Comment queries filter only by objectId in the criteria. The other entities also send
		// this record as entityId.
		if (!commentEntityName.equals(entityName)) {
			params.put("entityId", activityId);
		}

		OkHttpUtil.post(EventViewGraphActivity.this, "mobileApp/queryListView", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(EventViewGraphActivity.this, getString(R.string.request_data_wrong));
					return;
				} else {
					dlvjEntity = JsonHelper.jsonToEntity(result);
					ListViewOnGetViewListener onGetViewListener = new ListViewOnGetViewListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onGetView(int position, View view, ViewGroup parent,
								Map<String, String> dataMapObj) {
							// 数据
							String createTimeValue = dataMapObj.get("createdOn");
							String eventContent = dataMapObj.get("content");
							String myAvatar = dataMapObj.get("myAvatar");
							// 控件
							ImageView myAvatarImg = (ImageView) view
									.findViewById(R.id.event_phone_content_adapter_head);
							TextView createTimeTV = (TextView) view
									.findViewById(R.id.event_phone_content_adapter_CreatedOn);
							AtAndFaceTextView eventContentTV = (AtAndFaceTextView) view
									.findViewById(R.id.event_phone_content_adapter_Content);
							TextView parentCommCreatedByTV = (TextView) view
									.findViewById(R.id.event_phone_content_adapter_parentCommentId_CreatedBy);

							LinearLayout attachLayout = (LinearLayout) view
									.findViewById(R.id.event_detail_activity_comment_attach_gridview);
							GridView photoLayout = (GridView) view
									.findViewById(R.id.event_detail_activity_comment_photo_gridview);
							LinearLayout voiceLayout = (LinearLayout) view
									.findViewById(R.id.event_detail_activity_comment_voice_gridview);

							// 标题内容判断
							if (viewName.equals("comment")) {
								// A reply shows the parent comment's author after the reply label.
								// A top-level comment clears the label, because the adapter may
								// hand back a row already used for a reply.
								String parentCommName = null;
								if (dataMapObj.get("parentCommentId.createdBy") != null && !dataMapObj
										.get("parentCommentId.createdBy").equals("")) {
									parentCommName = dataMapObj.get("parentCommentId.createdBy");
								} else {
									parentCommName = dataMapObj.get("createdBy");
								}
								if (dataMapObj.get("parentCommentId.createdBy") != null && !dataMapObj
										.get("parentCommentId.createdBy").equals("")) {
									parentCommCreatedByTV.setText("回复给" + parentCommName);
								} else {
									// 置空，防止布局错乱
									parentCommCreatedByTV.setText("");
								}

								eventContentTV.setTextColor(getResources().getColor(R.color.deep_dark_gray));
								eventContentTV.setAtAndFaceText(eventContent, dataMapObj.get("sharingAt"));
								// 多媒体数据
								String voiceFileUrl = dataMapObj.get("voiceFileUrl");
								String voiceDurations = dataMapObj.get("voiceDurations");
								String photoFileUrl = dataMapObj.get("photoFileUrl");
								String attachmentFileUrl = dataMapObj.get("attachmentFileUrl");
								// Sizes and durations are split the same way as their paths and
								// matched by index, so each list must be at least as long as its
								// path list.
								String attachmentFileSizes = dataMapObj.get("attachmentFileSizes");
								// 多媒体样式显示
								// 附件
								if (attachmentFileUrl == null || "".equals(attachmentFileUrl)) {
									attachLayout.setVisibility(View.GONE);
								} else {
									attachLayout.setVisibility(View.VISIBLE);
									String[] attachNames = attachmentFileUrl
											.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
									String[] attachSizes = attachmentFileSizes
											.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
									showMultipleAttach(attachNames, attachSizes, attachLayout);
								}
								// 图片
								if (photoFileUrl == null || "".equals(photoFileUrl)) {
									photoLayout.setVisibility(View.GONE);
								} else {
									photoLayout.setVisibility(View.VISIBLE);
									String[] photoUrls = photoFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
									showMultiplePhoto(photoUrls, photoLayout);
								}
								// 声音
								if (voiceFileUrl == null || "".equals(voiceFileUrl)) {
									voiceLayout.setVisibility(View.GONE);
								} else {
									voiceLayout.setVisibility(View.VISIBLE);
									String[] voicePaths = voiceFileUrl.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
									String[] voiceDura = voiceDurations.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
									showMultipleVoice(voicePaths, voiceDura, voiceLayout);
								}
							} else {
								// Task and reminder rows show a link-colored prompt with the row's
								// type label instead of the content. setAdapterComponentListener
								// makes that text open the linked event.
								eventContentTV.setTextColor(getResources().getColor(R.color.deep_blue));
								eventContentTV.setText("点击查看" + dataMapObj.get("systemTypeCode-label") + "事件详情");
							}
							// 创建时间添加
							if (!createTimeValue.equals("")) {
								// 处理时间显示格式
								String timeSeparator = createTimeValue.substring(10, 11);
								TimeUtil.showFriendlyTime(createTimeTV, createTimeValue, timeSeparator);
							}
							if (myAvatar == null || myAvatar.equals("")) {
								myAvatarImg.setImageResource(R.drawable.default_face);
							} else {
								showAvatarImg(myAvatar, myAvatarImg);
							}

						}

					};

					// The adapter binds each row through onGetViewListener, with the
					// event_phone_content_adapter_ prefix as its view-id prefix.
					DynamicListViewAdapter dlvAdapter = new DynamicListViewAdapter(EventViewGraphActivity.this,
							dlvjEntity, "event_phone_content_adapter_",
							R.layout.event_phone_content_adapter, null, null, onGetViewListener);

					ListViewOnClickListener onRelatedActivityItemClickListener = new ListViewOnClickListener() {

						@Override
						public void onClick(View view, Map<String, String> dataMapObj) {
							// The id passed on depends on the list: comments use commentId, tasks
							// and reminders use activityId. createdBy-value feeds the author
							// checks in the menu.
							String createdBy = dataMapObj.get("createdBy-value");
							String newViewName = new String(viewName);
							if (newViewName.equals("comment")) {
								String activityId = dataMapObj.get("commentId");
								handleRelatedActivityItemDialog(activityId, entityName, viewName, createdBy);
							} else if (newViewName.equals("task")) {
								final String activityId = dataMapObj.get("activityId");
								handleRelatedActivityItemDialog(activityId, entityName, viewName, createdBy);
							} else if (newViewName.equals("remind")) {
								final String activityId = dataMapObj.get("activityId");
								handleRelatedActivityItemDialog(activityId, entityName, viewName, createdBy);
							}
						}
					};
					dlvAdapter.setOnItemClickListener(onRelatedActivityItemClickListener);
					goldReward.setVisibility(View.GONE);
					contentLv.setAdapter(dlvAdapter);
					goldReward.setVisibility(View.GONE);
					// Each list type sets its own empty text. Only task and reminder lists get the
					// content tap that opens the linked event.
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
				DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);
			}
		});

	}

	private void setAdapterComponentListener(DynamicListViewAdapter dlvAdapter) {

		// Adds a tap handler on each row's content view that opens the row's activity in a new
		// instance of this screen. systemTypeCode must be numeric because it is parsed.
		Map<String, ListViewOnClickListener> onItemControlClickListenerMap = new HashMap<String, ListViewOnClickListener>();
		ListViewOnClickListener contentOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				String activityId = dataMapObj.get("activityId");
				int systemType = Integer.parseInt(dataMapObj.get("systemTypeCode"));
				selfTransferFunc(activityId, systemType);
			}
		};
		// The map key is the content view's id name, matching the prefix given to
		// DynamicListViewAdapter.
		onItemControlClickListenerMap.put("event_phone_content_adapter_Content", contentOnClickListener);
		dlvAdapter.setOnItemControlClickListenerMap(onItemControlClickListenerMap);
	}

	/**
	 * @Title: selfTransferFunc @Description: 内部类型跳转 @param @param activityId @param @param systemType 参数 @return void @throws
	 */
	private void selfTransferFunc(String activityId, int systemType) {
		// Marks the screen so back returns NEW_CREATE_EVENT_RESULT_CODE, then opens the given
		// activity in a new instance of this screen in the standard comment mode, expecting a
		// result under EVENT_DETAIL_REQUEST_CODE.
		isNewCreateEvent = true;
		// 跳转开始
		Intent showDetailEventIntent = new Intent();
		showDetailEventIntent.setClass(EventViewGraphActivity.this, EventViewGraphActivity.class);
		showDetailEventIntent.putExtra("activityId", activityId);
		showDetailEventIntent.putExtra("systemType", systemType);
		showDetailEventIntent.putExtra("eventMsgParam", "eventMsgParam");
		startActivityForResult(showDetailEventIntent, RequestResultCodes.EVENT_DETAIL_REQUEST_CODE);
		ActivityJumpUtils.pageForwardAnim(EventViewGraphActivity.this);
	}

	/**
	 * While a mask float menu is showing, back only closes the menu, plus the keyboard and comment
	 * overlay when softKeyBoardShown is set, and the key is consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		/* 菜单显示时点击返回键只关闭菜单 */

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && MaskFloatMenuBuilder.menuIsShowing()) {
			MaskFloatMenuBuilder.hideMaskFloatMenu();
			if (softKeyBoardShown) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				commentParLay.setVisibility(View.GONE);
			}
			return true;
		} else {

			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * @Title: initEventMenuData @Description: 初始化新建事件菜单数据 @param 参数 @return void @throws
	 */
	private void initEventMenuData() {
		// Fetches the create-event menu items into eventItem with Gson. showMoreMenuBuilder reads
		// the list when the create button is tapped.
		final HashMap<String, String> params = new HashMap<>();
		OkHttpUtil.post(EventViewGraphActivity.this, "mobileApp/getEventNavMenu", params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(EventViewGraphActivity.this, getString(R.string.request_data_wrong));
							return;
						} else {
							Gson gson = new Gson();
							Type type = new TypeToken<List<CreateEventItemInfo>>() {}.getType();
							eventItem = gson.fromJson(result, type);
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(EventViewGraphActivity.this, errorMsg);

					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the current list code so onActivityResult can reopen the same tab after another
		// screen returns.
		onPaseData = stateData;
		System.out.println("onPaseData:" + onPaseData);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press, when no new or nested event was opened, returns the refresh result
		// through backUpdateItemInfo. Otherwise the default handling, including the NEW_CREATE
		// path, applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && !isNewCreateEvent) {
			backUpdateItemInfo();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
