/*
 * Shows a pull-to-refresh list of activity records fetched from the server and connects each row's
 * controls to detail pages, the map, likes, reminders, status changes and comments. buildView
 * sends the first "mobileApp/queryListView" post, keeps the parsed entity and adapter both here
 * and in the parent fragment, and registers the click-listener map. onRefresh and onLoadMore later
 * page through the same endpoint in steps of eventMaxResults. initAdapterComponent fills each row
 * from its string map. Actions post an update and, on success, patch the row map found by
 * activityId and call notifyDataSetChanged, so the list redraws without a refetch.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.approval.ApprovalDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventEditActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventViewGraphActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.PlayVoiceActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.crm.map.ShowAddressOnMapActivity;
import cn.talvotor.shell.unicomcenter.adapter.DynamicListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.EventListPhotoGridViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.RelateRecordInfo;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.AudoAnimationHandler;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.VoiceAnimaUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.AtAndFaceTextView;
import cn.talvotor.shell.unicomcenter.widget.BaseListViewLayout;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;
import cn.talvotor.shell.unicomcenter.widget.multimedia.VoiceView;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Extends BaseListViewLayout, which supplies the context, root view, request params, entity name
 * and search-by-time value through getters. buildView registers this object as the XListView
 * listener, so pull gestures arrive at onRefresh and onLoadMore.
 */
public class EventInfoListViewLayout extends BaseListViewLayout {

	/**
	 * One static handler shared by all instances. onRefresh and onLoadMore post to it so the page
	 * request runs 2000 ms after the pull gesture.
	 */
	private static Handler _handler = new Handler();
	private EventListInformationFragment parentFragment;
	/**
	 * Looked up from the root view in buildView. onLoad and the paging callbacks call it directly,
	 * so they need buildView to have run first.
	 */
	private XListView eventDataLV;
	/**
	 * Set from buildView's response, and findClickedActivityDatatMapObjec searches its data list.
	 * The paging callback parses into a local variable of the same name, so this field keeps the
	 * entity that buildView assigned.
	 */
	private DynamicListViewJsonEntity dlvjEntity;
	/**
	 * Created inside buildView's success callback. setAdapterComponentListener and the action
	 * callbacks call it directly, so they need that response to have arrived.
	 */
	private DynamicListViewAdapter dlvAdapter;
	/**
	 * This field and the row-view fields that follow, down to statusImg, are reassigned by
	 * initAdapterComponent each time a row is bound. Methods that read them, such as
	 * setStatusShow, therefore act on whichever row is being bound at that moment.
	 */
	private GoogleIconTextView tagTV;
	private TextView tagTvContent;
	private GoogleIconTextView relateRecordTitleTV;
	private TextView relateRecordContentTV;
	private TextView locationContentTV;
	private TextView endTimeContentTV;
	private GoogleIconTextView principalIdTV;
	private TextView principalIdContentTV;
	private RelativeLayout relateRecordLayout;
	private GoogleIconTextView warnTimeImg;
	private TextView warnTimeTV;
	private TextView systemBtn;
	private GoogleIconTextView signInImg;
	private TextView createdOnTV;
	private TextView statusContentTV;
	private ImageView statusImg;
	/**
	 * Loading dialog for attachment downloads. It is created on the first progress callback and
	 * reset to null on success, so the next download creates a fresh one.
	 */
	private Dialog progressDialog;
	/**
	 * Replaced with a new handler for the tapped voice icon on every playback.
	 */
	private AudoAnimationHandler animationHandler;
	private IconDrawable iconDrawable;
	/**
	 * Created once, with the voice icon that was tapped first, and reused for all later playback.
	 */
	private VoiceAnimaUtils voiceAnimaUtils;
	/**
	 * The list given to the adapter. Load-more appends to it; refresh replaces it with the new
	 * page's list.
	 */
	private List<Map<String, String>> userDataList;
	/**
	 * Column list sent as fieldNames on every paging request, with names separated by "@@@".
	 * Dotted names such as relatedActivityId.content come back as keys that setParamShowOrHide
	 * reads from the row map.
	 */
	private String fieldNames = "contactId@@@accountId@@@location@@@content@@@finished@@@createdOn@@@modifiedOn@@@systemTypeCode@@@principalId"
			+ "@@@voiceFileUrl@@@photoFileUrl@@@attachmentFileUrl@@@reminderTime@@@owningUser@@@endTime@@@beginTime@@@commentCount"
			+ "@@@sharingCount@@@todoCount@@@taskCount@@@likeCount@@@attachmentCount@@@locationData@@@principalId@@@tags"
			+ "@@@createdBy@@@reminderMinutes@@@accountId.shortName@@@relatedActivityId.content@@@relatedActivityId.createdBy@@@relatedActivityId"
			+ "@@@relatedActivityId.createdOn@@@relateId@@@relateRecordContent@@@relatedActivityId.systemTypeCode@@@systemTypeCode"
			+ "@@@relatedActivityId.owningUser@@@owningUser@@@goldRewardCount";

	/**
	 * Endpoint that creates the MyLike record in addLikeData. The delete endpoint below removes it
	 * again by entityId in deleteLikeData.
	 */
	private String likeAddRequestURl = "mobileApp/createRelatedActivity";
	private String relatedDeleteRequestURl = "mobileApp/deleteRelatedActivity";
	private String likeEntityName = "MyLike";
	/**
	 * Page size. It is sent as maxResults, added to firstResult for each load-more, and compared
	 * with the returned row count to decide whether the load-more footer stays visible.
	 */
	private int eventMaxResults = 20;
	/**
	 * Result of the most recent comment-privilege check. setCommentPrivileges overwrites it on
	 * each successful response.
	 */
	private boolean allowCommentFlag;
	/**
	 * Time in milliseconds of the last like click that was acted on. Clicks within 500 ms of it
	 * are ignored, so a double tap cannot send both a like and an unlike request.
	 */
	private long lastTime = 0;

	public EventInfoListViewLayout(MainWorkActivity act,
			HashMap<String, String> params,
			String entityName, String searchByTime, View rootView) {
		// Only passes the arguments on to the base class. No view lookup or request happens until
		// buildView is called.
		super(act, params, entityName, searchByTime, rootView);
	}

	public void setParentFragement(EventListInformationFragment parentFragment) {
		// Must be set before buildView's response arrives and before any paging. The callbacks
		// store the entity and adapter in the fragment and read the criteria, paging offset and
		// write permission from it.
		this.parentFragment = parentFragment;
	}

	@Override
	public XListView buildView() {
		// The loading dialog is shown only while the hosting activity is not finishing, so no
		// window is opened for an activity that is going away.
		if (!((Activity) getContext()).isFinishing()) {
			DialogBuilder.createDialog(getContext()).show();
		}
		eventDataLV = (XListView) getRootView().findViewById(
				R.id.event_list_information_lv);
		// Turns on both pull directions and routes their callbacks to this object's onRefresh and
		// onLoadMore.
		eventDataLV.setPullRefreshEnable(true);
		eventDataLV.setPullLoadEnable(true);
		eventDataLV.setXListViewListener(this);

		// The first request uses the base class params unchanged; paging later builds its own. The
		// dialog shown above is dismissed on every outcome: an error node in the response, a
		// parsed success, or a transport failure.
		OkHttpUtil.post((Activity) getContext(),
				"mobileApp/queryListView", getParams(),
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogBuilder.dismissDialog();
							DialogUtil.showToast(getContext(),
									getContext().getString(
											R.string.request_data_wrong));
						} else {
							dlvjEntity = JsonHelper
									.jsonToEntity(result);
							// The fragment gets the same parsed entity so that code outside this
							// class works on the same data.
							parentFragment.setDlvjEntity(dlvjEntity);
							// Row hook called by the adapter with the row's map. It fills the row
							// through initAdapterComponent and then rewrites the relate-record
							// text.
							ListViewOnGetViewListener onGetViewListener = new ListViewOnGetViewListener() {

								@Override
								public void onGetView(int position, View view,
										ViewGroup parent,
										Map<String, String> dataMapObj) {
									initAdapterComponent(view, dataMapObj);
									TextView relateRecordContentTV = (TextView) view
											.findViewById(R.id.event_list_inform_tvRelateRecord);
									String relateId = dataMapObj
											.get("relateId");
									// Shows the combined relate-record value with ":::" turned
									// into " - ", so "A:::B" is displayed as "A - B". The row map
									// must contain relateRecordContent, or the replace call fails
									// on null.
									relateRecordContentTV.setText(dataMapObj
											.get("relateRecordContent")
											.replace(":::", " - "));
								}
							};
							// With no rows, the list shows an inflated tips layout as its empty
							// view, carrying the activities-no-data message.
							if (dlvjEntity.getData().size() == 0) {
								View emptyPageLayout = LayoutInflater.from(
										EventInfoListViewLayout.this
												.getContext()).inflate(
										R.layout.page_no_data_tips, null);
								((TextView) emptyPageLayout
										.findViewById(R.id.page_no_data_remind))
										.setText(R.string.activities_no_data_remind);
								eventDataLV.setEmptyView(emptyPageLayout);
							}
							// A first page shorter than eventMaxResults means there is nothing
							// more to load, so the footer is hidden. For example, 12 rows against
							// a page size of 20.
							if (dlvjEntity.getData().size() < eventMaxResults) {
								eventDataLV.hidFootView();
							}
							// Built from the parsed entity with the row layout and the
							// "event_list_inform_" prefix. The two null arguments are passed
							// through as they are.
							dlvAdapter = new DynamicListViewAdapter(
									getContext(),
									dlvjEntity, // 获取从服务器上下载的用于适配的数据包装类
									"event_list_inform_",
									R.layout.event_list_inform_person_adapter,
									null, null, onGetViewListener);
							parentFragment.setDlvAdapter(dlvAdapter);

							// Must come after the adapter is constructed, because it installs the
							// listener map on dlvAdapter.
							setAdapterComponentListener(); // 设置组件的点击触发事件
							// userDataList holds the list that the entity returns, and later
							// load-more pages are appended to it.
							userDataList = dlvjEntity.getData(); // 获得适配的数据集合
							eventDataLV.setAdapter(dlvAdapter);
							DialogBuilder.dismissDialog();
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogBuilder.dismissDialog();
					}
				});
		// Returned before the response arrives. The adapter is attached to the list later, inside
		// the success callback.
		return eventDataLV;
	}

	private void setAdapterComponentListener() {

		// Maps row view id names to actions. Several views share one listener, so an icon, its
		// count and the surrounding layout all trigger the same action. The finished map is handed
		// to dlvAdapter at the end.
		Map<String, ListViewOnClickListener> onItemControlClickListenerMap = new HashMap<String, ListViewOnClickListener>();

		// 进入定位界面
		ListViewOnClickListener visitLayOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {

				// locationData is expected as "longitude,latitude". For example, "12.5,34.25"
				// sends longitude 12.5 and latitude 34.25 as Float extras. When it is null or
				// empty, the text location is sent instead as an address search.
				String locationData = dataMapObj.get("locationData");
				String locationValue = dataMapObj.get("location");
				String accountName = dataMapObj.get("accountId");

				String longitude = null;
				String latitude = null;
				String address = null;
				String serachType;

				if (locationData != null && !locationData.equals("")) {
					longitude = locationData.split(",")[0];
					latitude = locationData.split(",")[1];
					serachType = "CoordinateSearch";
				} else {
					address = locationValue;
					serachType = "AddressSearch";
				}

				Intent mapAddressIntent = new Intent(
						EventInfoListViewLayout.this.getContext(),
						ShowAddressOnMapActivity.class);

				// The extras depend on the search type chosen above: coordinates for
				// CoordinateSearch, the address text otherwise. The account name and the search
				// type are always added.
				if (serachType.equals("CoordinateSearch")) {
					mapAddressIntent.putExtra("longitude",
							Float.valueOf(longitude));
					mapAddressIntent.putExtra("latitude",
							Float.valueOf(latitude));
				} else {
					mapAddressIntent.putExtra("address", address);
				}

				mapAddressIntent.putExtra("accountName", accountName);
				mapAddressIntent.putExtra("searchType", serachType);

				EventInfoListViewLayout.this.getContext().startActivity(
						mapAddressIntent);
				ActivityJumpUtils
						.pageForwardAnim((Activity) EventInfoListViewLayout.this
								.getContext());
			}
		};

		// activity 的systemType图标点击事件触发
		ListViewOnClickListener activityItemTypeOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				// Opens the detail view for this row's own activity in "eventMsgParam" mode.
				String activityId = dataMapObj.get("activityId");
				showPageJump("eventMsgParam", activityId);
			}
		}; // end activityItemTypeOnClickListener

		ListViewOnClickListener relativeOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				// Opens the activity this row points to through relatedActivityId-value, not the
				// row's own activity.
				String activityId = dataMapObj.get("relatedActivityId-value");
				showPageJump("eventMsgParam", activityId);
			}
		}; // end relativeOnClickListener

		// 更新活动的进行状态值 -----权限方面的更新和时间上的比较
		ListViewOnClickListener itemStatusTypeOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(final View view,
					final Map<String, String> dataMapObj) {
				// Needs write permission from the fragment; without it only a toast is shown. A
				// finished row opens the time dialog to reopen it, with the current time as
				// default. An unfinished row opens the editor with finished set to "1", so
				// completing an activity goes through the edit page.
				if (parentFragment.getWriteActivityFlag()) {
					if (dataMapObj.get("finished").equals("1")) {
						setStatusDialog(view, dataMapObj, getContext()
								.getString(R.string.event_activity_unfinished_time),
								TimeUtil.mCurrentTime());
					} else {
						Intent jumpIntent = new Intent(getContext(),
								EventEditActivity.class);
						jumpIntent
								.putExtra(
										"systemTypeCode",
										Integer.parseInt(dataMapObj
												.get("systemTypeCode")));
						// The editor receives the type code parsed to int, which must be numeric,
						// plus display names from the accountId and contactId keys and a marker of
						// the page it was opened from.
						jumpIntent.putExtra("activityId",
								dataMapObj.get("activityId"));
						jumpIntent.putExtra("accountName",
								dataMapObj.get("accountId"));
						jumpIntent.putExtra("contactName",
								dataMapObj.get("contactId"));
						jumpIntent.putExtra("finished", "1");
						jumpIntent.putExtra("fromPage", "EventListView");
						getContext().startActivity(jumpIntent);
						ActivityJumpUtils
								.pageForwardAnim((Activity) getContext());
					}
				} else {
					DialogUtil.showToast(getContext(), R.string.no_privileges);
				}

			}
		}; // end itemStatusTypeOnClickListener

		// 点击即可进行点赞和取消点赞的事件处理
		ListViewOnClickListener likeBtnOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				long currTime = System.currentTimeMillis();
				// Debounce: for example, a second tap 300 ms after the first is dropped. lastTime
				// only advances when a click is accepted.
				if (currTime - lastTime > 500) {
					lastTime = currTime;
					String activityId = dataMapObj.get("activityId");
					String likeFlag;
					// A myLikeFlag of "0" means not yet liked, so a like record is created. Any
					// other value deletes the stored myLikeId record.
					if (dataMapObj.get("myLikeFlag").equals("0")) {
						likeFlag = "1";
						addLikeData(activityId, likeFlag);
					} else {
						likeFlag = "0";
						String myLikeId = dataMapObj.get("myLikeId");
						deleteLikeData(activityId, likeFlag, myLikeId);
					}
				}
			}
		}; // end likeBtnOnClickListener

		// 更新提醒时间
		ListViewOnClickListener warnTimeOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				String activityId = dataMapObj.get("activityId");
				// The creator id is passed along so that setWarnTimeShow can allow offsets other
				// than on-time only to the activity's creator.
				String createdBy = dataMapObj.get("createdBy-value");
				setWarnTimeShow(activityId, createdBy, dataMapObj, view);
			}
		}; // end warnTimeOnClickListener

		// 客户的点击事件
		ListViewOnClickListener accountIdOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				// Opens account detail using the id from the "-value" key and the display name
				// from the plain key. An empty list and an empty string fill the remaining
				// arguments.
				String accountId = dataMapObj.get("accountId-value");
				String accountName = dataMapObj.get("accountId");
				CRMAccountDetailActivity
						.showAccountDetail(
								(Activity) getContext(),
								accountId,
								accountName,
								new ArrayList<>(),
								"");
			}
		}; // end accountIdOnClickListener

		// 联系人的点击事件
		ListViewOnClickListener contactIdOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				// Contact detail needs the account id and name along with the contact, all read
				// from the row map with the same "-value" and plain-key pairing.
				String accountId = dataMapObj.get("accountId-value");
				String contactId = dataMapObj.get("contactId-value");
				String contactName = dataMapObj.get("contactId");
				String accountName = dataMapObj.get("accountId");
				CRMContactDetailActivity
						.showCRMContactDetail(
								(Activity) getContext(),
								contactId,
								contactName,
								accountId,
								accountName,
								"",
								new ArrayList<>(),
								"");
			}
		}; // end contactIdOnClickListener

		// 显示拥有者详细信息------头像和名字同时具有此事件
		ListViewOnClickListener OwningUserOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				// The avatar and the creator text both open the owner's profile through
				// owningUser-value.
				String userId = dataMapObj.get("owningUser-value");
				showUserDetailInformation(userId);
			}
		}; // end OwningUserOnClickListener

		// 显示负责人详细信息 ----------- 名字和图标同时具有此事件
		ListViewOnClickListener principalIdOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				// The principal icon and name open the principal's profile through
				// principalId-value.
				String userId = dataMapObj.get("principalId-value");
				showUserDetailInformation(userId);
			}
		}; // end principalIdOnClickListener

		// 相关记录的点击事件
		ListViewOnClickListener relateRecordOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				showRelateRecordDetailInformation(dataMapObj);
			}
		}; // end relateRecordOnClickListener

		// 评论按钮点击事件触发
		ListViewOnClickListener commentMsgOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				// commentCount and systemTypeCode must be numeric strings, or parseInt throws.
				// Navigation waits for the server privilege check in setCommentPrivileges and
				// happens only when activityId is non-empty.
				int commentCount = Integer.parseInt(dataMapObj
						.get("commentCount")); // 获得评论的条数
				String activityId = dataMapObj.get("activityId");
				int systemType = Integer.parseInt(dataMapObj
						.get("systemTypeCode"));
				if (!"".equals(activityId) && activityId != null) { // 检查评论权限后跳转到详情页面
					setCommentPrivileges(activityId, systemType, commentCount);
				}
			}
		}; // end commentMsgOnClickListener

		// 更多按钮的点击跳转事件
		ListViewOnClickListener moreMsgOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				String activityId = dataMapObj.get("activityId");
				int systemTypeCode = Integer.parseInt(dataMapObj
						.get("systemTypeCode")); // 获取当前消息的systemTypeCode
				showPageJump("todoMsgParam", activityId);

			}
		}; // end moreMsgOnClickListener

		// 金币奖励的点击事件
		ListViewOnClickListener goldRewardOnClickListener = new ListViewOnClickListener() {

			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				String activityId = dataMapObj.get("activityId");
				// Opens the detail view in "goldRewardParam" mode for this row's activity.
				showPageJump("goldRewardParam", activityId);

			}
		}; // end goldRewardOnClickListener

		onItemControlClickListenerMap.put("event_list_inform_visit_lay",
				visitLayOnClickListener); // 定位跳转
		// The status image, the end-time text and the status text share the status listener, so
		// tapping any of them starts the same finish or reopen flow.
		onItemControlClickListenerMap.put("event_list_infrom_status_img",
				itemStatusTypeOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_endTime_content",
				itemStatusTypeOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_status_tv",
				itemStatusTypeOnClickListener);
		onItemControlClickListenerMap.put("event_list_systemTypeCode",
				activityItemTypeOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_item_click",
				activityItemTypeOnClickListener);
		// The like icon, its layout and its count all toggle the like, so the 500 ms debounce
		// covers taps on any of the three.
		onItemControlClickListenerMap.put("event_list_infrom_like",
				likeBtnOnClickListener);
		onItemControlClickListenerMap.put("event_list_like_lay",
				likeBtnOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_LikeCount",
				likeBtnOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_tvAccountId",
				accountIdOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_tvContactId",
				contactIdOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_head_img",
				OwningUserOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_tvCreated",
				OwningUserOnClickListener);
		onItemControlClickListenerMap.put(
				"event_list_infrom_principalId_icon", principalIdOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_tvPrincipalId",
				principalIdOnClickListener);
		onItemControlClickListenerMap.put(
				"event_list_inform_relate_record_title",
				relateRecordOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_tvRelateRecord",
				relateRecordOnClickListener);
		onItemControlClickListenerMap.put("event_list_infrom_more_Img",
				moreMsgOnClickListener);
		onItemControlClickListenerMap.put("event_list_infrom_moreCount",
				moreMsgOnClickListener);
		onItemControlClickListenerMap.put("event_list_moreMsg_lay",
				moreMsgOnClickListener);
		// The comment icon, its count and its layout all go through the comment-privilege check
		// before navigating.
		onItemControlClickListenerMap.put("event_list_infrom_comment",
				commentMsgOnClickListener);
		onItemControlClickListenerMap.put("event_list_inform_CommentCount",
				commentMsgOnClickListener);
		onItemControlClickListenerMap.put("event_list_comment_lay",
				commentMsgOnClickListener);
		onItemControlClickListenerMap.put(
				"event_list_inform_relative_record_lay", relativeOnClickListener );
		onItemControlClickListenerMap.put("event_list_gold_reward_lay",
				goldRewardOnClickListener);
		dlvAdapter.setOnItemControlClickListenerMap(onItemControlClickListenerMap);
	}

	// 设置提醒时间显示的dialog
	private void setWarnTimeShow(final String activityId,
			final String createdBy, final Map<String, String> dataMapObj,
			View view) {
		// Insertion order is kept, so the items run from "don't remind" through "two days". Each
		// key and value is the same label text. The double-brace initializer can call getContext
		// because it is an inner instance.
		LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>() {
			{
				put(getContext().getString(R.string.event_activity_not_warn),
						getContext().getString(
								R.string.event_activity_not_warn)); // 不提醒
				put(getContext().getString(R.string.event_activity_not_on_time),
						getContext().getString(
								R.string.event_activity_not_on_time)); // 准时
				put(getContext().getString(
						R.string.event_activity_before_five_mini), getContext()
						.getString(R.string.event_activity_before_five_mini)); // 提前5分钟
				put(getContext().getString(
						R.string.event_activity_before_ten_mini), getContext()
						.getString(R.string.event_activity_before_ten_mini)); // 提前10分钟
				put(getContext().getString(
						R.string.event_activity_before_half_mini), getContext()
						.getString(R.string.event_activity_before_half_mini)); // 提前半小时
				put(getContext().getString(
						R.string.event_activity_before_1hour),
						getContext().getString(
								R.string.event_activity_before_1hour)); // 提前1小时
				put(getContext().getString(
						R.string.event_activity_before_2hour), getContext()
						.getString(R.string.event_activity_before_2hour)); // 提前2小时
				put(getContext().getString(
						R.string.event_activity_before_6hour), getContext()
						.getString(R.string.event_activity_before_6hour)); // 提前6小时
				put(getContext().getString(
						R.string.event_activity_before_one_day), getContext()
						.getString(R.string.event_activity_before_one_day)); // 提前1天
				put(getContext().getString(
						R.string.event_activity_before_two_day), getContext()
						.getString(R.string.event_activity_before_two_day)); // 提前2天
			}
		};

		// The chosen item is identified by comparing its view tag with string resource ids. "Don't
		// remind" sends nothing, "on time" sends 0 for any user, and every other offset is sent
		// only when createdBy equals WiseApplication.getUserId_2(); otherwise a toast is shown.
		QuickActionMenuBuilder.showMenu(view.getContext(), view, menuItemsMap,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 根据选中的菜单项设置消息提醒的时间
						if (!v.getTag()
								.equals(R.string.event_activity_not_warn)) {
							// 不提醒
							if (v.getTag().equals(
									R.string.event_activity_not_on_time)) {
								// 准时
								setWarnTime(activityId, 0, dataMapObj); // 准时提醒
							} else if (v.getTag().equals(
									R.string.event_activity_before_five_mini)) {
								// 提前5分钟
								if (createdBy.equals(WiseApplication
										.getUserId_2())) {
									setWarnTime(activityId, 5, dataMapObj);
								} else {
									DialogUtil
											.showToast(
													getContext(),
													R.string.event_list_inform_status_change_warn);
								}
							} else if (v.getTag().equals(
									R.string.event_activity_before_ten_mini)) {
								// 提前10分钟
								if (createdBy.equals(WiseApplication
										.getUserId_2())) {
									setWarnTime(activityId, 10, dataMapObj);
								} else {
									DialogUtil
											.showToast(
													getContext(),
													R.string.event_list_inform_status_change_warn);
								}
							} else if (v.getTag().equals(
									R.string.event_activity_before_half_mini)) {
								// 提前半小时
								if (createdBy.equals(WiseApplication
										.getUserId_2())) {
									setWarnTime(activityId, 30, dataMapObj); // 半小时=30分钟
								} else {
									DialogUtil
											.showToast(
													getContext(),
													R.string.event_list_inform_status_change_warn);
								}
							} else if (v.getTag().equals(
									R.string.event_activity_before_1hour)) {
								// 提前1小时
								if (createdBy.equals(WiseApplication
										.getUserId_2())) {
									setWarnTime(activityId, 60, dataMapObj); // 1小时=60分钟
								} else {
									DialogUtil
											.showToast(
													getContext(),
													R.string.event_list_inform_status_change_warn);
								}
							} else if (v.getTag().equals(
									R.string.event_activity_before_2hour)) {
								// 提前2小时
								if (createdBy.equals(WiseApplication
										.getUserId_2())) {
									// Offsets are sent in minutes: 120 for two hours, 360 for six
									// hours, 1440 for one day and 2880 for two days.
									setWarnTime(activityId, 60 * 2, dataMapObj); // 2小时=60*2分钟
								} else {
									DialogUtil
											.showToast(
													getContext(),
													R.string.event_list_inform_status_change_warn);
								}
							} else if (v.getTag().equals(
									R.string.event_activity_before_6hour)) {
								// 提前6小时
								if (createdBy.equals(WiseApplication
										.getUserId_2())) {
									setWarnTime(activityId, 60 * 6, dataMapObj); // 6小时=60*6分钟
								} else {
									DialogUtil
											.showToast(
													getContext(),
													R.string.event_list_inform_status_change_warn);
								}
							} else if (v.getTag().equals(
									R.string.event_activity_before_one_day)) {
								// 提前1天
								if (createdBy.equals(WiseApplication
										.getUserId_2())) {
									setWarnTime(activityId, 60 * 24, dataMapObj); // 1天=60*24分钟
								} else {
									DialogUtil
											.showToast(
													getContext(),
													R.string.event_list_inform_status_change_warn);
								}
							} else if (v.getTag().equals(
									R.string.event_activity_before_two_day)) {
								// 提前2天
								if (createdBy.equals(WiseApplication
										.getUserId_2())) {
									setWarnTime(activityId, 60 * 24 * 2,
											dataMapObj); // 2天=60*24*2分钟
								} else {
									DialogUtil
											.showToast(
													getContext(),
													R.string.event_list_inform_status_change_warn);
								}
							}
						}
					}
				});
	}

	// 通过适当的警告时间，来提醒待办信息
	private void setWarnTime(final String activityId, int reminderMinutes,
			Map<String, String> dataMapObj) {
		// showTime starts as null and stays null if finished is neither "0" nor "1" and the type
		// is not 6.
		String showTime = null;
		String currentTime = TimeUtil.mCurrentTime(); // 获取当前时间
		String reminderMinuContent = String.valueOf(reminderMinutes);

		int systemCode = Integer.parseInt(dataMapObj.get("systemTypeCode"));
		String finished = dataMapObj.get("finished");
		// The planned time is the begin time for unfinished rows and the end time for finished
		// ones.
		if (finished.equals("0")) {
			showTime = dataMapObj.get("beginTime");
		} else if (finished.equals("1")) {
			showTime = dataMapObj.get("endTime");
		}
		// Type 6 always uses the begin time, whatever the finished flag says.
		if (systemCode == 6) {
			String endTime = dataMapObj.get("endTime");
			showTime = dataMapObj.get("beginTime");
		}
		// Both strings go through the same parser, so the planned time and the current time are
		// compared in the same format.
		long planTimeContent = TimeUtil.parseWarnTime(showTime).getTime();
		long currentTimeContent = TimeUtil.parseWarnTime(currentTime).getTime();

		// Rejects the request when the planned time is not in the future, with the finish-time
		// toast.
		if (planTimeContent > currentTimeContent) {
			// The reminder moment is the planned time minus the offset in milliseconds. For
			// example, planned at 10:00 with 30 minutes gives 9:30; if it is already 9:45, the
			// event_warn_time toast is shown. The largest offset, 2880, gives 172,800,000 ms,
			// which fits in an int.
			long reminderMinuTime = planTimeContent - reminderMinutes*60*1000;
			if (reminderMinuTime > currentTimeContent) {
				setWarnTimeRequest(activityId, reminderMinuContent);
			} else {
				DialogUtil.showToast(getContext(), R.string.event_warn_time);
			}
		} else {
			DialogUtil.showToast(getContext(),
					R.string.event_activity_finishTime_warn);
		}
	}

	private void setWarnTimeRequest(final String activityId,
			final String reminderMinuContent) {
		// A partial update sends only activityId and reminderMinutes for the Activity entity.
		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("activityId", activityId);
		entityMap.put("reminderMinutes", reminderMinuContent);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", "Activity");
		params.put("entityData", JsonHelper.objectToJson(entityMap));

		OkHttpUtil.post((Activity) getContext(),
				"mobileApp/update", params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						// On success the row map's reminderMinutes is patched, so the next bind
						// shows the new reminder text. A response with an error node changes
						// nothing and shows no message; a transport failure shows its message.
						if (!JsonHelper.checkErrorNodeExists(result)) {
							Map<String, String> curDmo = findClickedActivityDatatMapObjec(activityId);
							if (curDmo != null) {
								curDmo.put("reminderMinutes",
										reminderMinuContent);
								dlvAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(getContext(), errorMsg);
					}
				});
	}

	// 显示相关记录的详细信 - 同时具有图片和文字的点击事件
	protected void showRelateRecordDetailInformation(Map<String, String> dataMapObj) {
		// The relate id is sent to the server, and it is also the id that the detail screens below
		// receive.
		final String relateId = dataMapObj.get("relateId-value");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("relateId", relateId);
		OkHttpUtil.post((Activity)getContext(),
				"mobileApp/getRelateRecordInfo", params,
				new OkHttpResponseListener() {
					
					@Override
					public void onSuccess(String result) {
						// When hasRecord is false, only the non-existent toast is shown.
						RelateRecordInfo info = GsonUtil.gsonToBean(result, RelateRecordInfo.class);
						boolean hasRecord = info.getHasRecord();
						if(!hasRecord){
							DialogUtil.showToast(getContext(), getContext().getString(R.string.request_data_non_existent));
						}else{
							// Chooses the screen from the prefix of the returned entity id. Per
							// the branch comments, the prefixes are account, contact, activity,
							// approval and user. Any other prefix opens the custom-entity detail
							// using info.getEntity().
							if (info.getEntityId().startsWith("002-")) {
								//1.显示客户信息
								Intent accountIntent = new Intent(getContext(),
										CRMAccountDetailActivity.class);
								accountIntent.putExtra("accountId",
										relateId);
								accountIntent.putExtra("accountName" , info.getAccountName());

								getContext().startActivity(accountIntent);
								ActivityJumpUtils
										.pageForwardAnim((Activity) getContext());
							} else if (info.getEntityId().startsWith("003-")) {
								//2.显示联系人信息
								CRMContactDetailActivity.showCRMContactDetail(
										((Activity) getContext()), relateId,
										info.getContactName(), info.getAccountId(), info.getAccountName(), "",
										new ArrayList<>(),
										"");
							} else if (info.getEntityId().startsWith("004-")) {
								//3.显示活动信息
								showPageJump("eventMsgParam", relateId);
							} else if (info.getEntityId().startsWith("011-")) {
								//4.显示审批信息
								Intent approvalIntent = new Intent(getContext(), ApprovalDetailActivity.class);
								approvalIntent.putExtra("approvalId", relateId);
								approvalIntent
										.putExtra("approvalParam", "ApprovalDetailMsgParam");
								getContext().startActivity(approvalIntent);
							} else if (info.getEntityId().startsWith("027-")) {
								//5.显示用户详细信息
								showUserDetailInformation(relateId);
							} else {
								//6.显示自定义实体信息
								CRMCustomDetailActivity.showCustomDetail((Activity)getContext(), relateId,info.getEntity());
							}
						}
					}
					
					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(getContext(), errorMsg);
					}
				});
	}

	// 查询个人信息
	private void showUserDetailInformation(String userID) {
		// Opens the profile page for the given user id, with an empty string and false as the
		// other arguments.
		MyHomeDetailActivity
				.showMyHomeDetail((Activity) getContext(), userID, "", false);
	}

	// 点赞请求
	private void addLikeData(final String activityId,final String likeFlag) {
		// The request always carries flag "1". The likeFlag parameter only gates the local update
		// in the callback.
		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("objectId", activityId); // 当前点击的activityId
		entityMap.put("flag", String.valueOf(1));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", likeEntityName); // 实体名称
		params.put("entityData", JsonHelper.objectToJson(entityMap));
		OkHttpUtil.post((Activity) getContext(), likeAddRequestURl, params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						// The new record's entityId is saved as myLikeId, so a later unlike can
						// delete this exact record.
						Map<String, String> response = GsonUtil
								.gsonToMaps(result);
						Map<String, String> curDmo = findClickedActivityDatatMapObjec(activityId);
						if (likeFlag.equals("1")) {
							if (curDmo != null) {
								curDmo.put("myLikeFlag", "1");
								curDmo.put("myLikeId", response.get("entityId"));
								// The count is increased by one in the row map, so "4" becomes "5"
								// without a refetch. The map must hold a numeric likeCount.
								curDmo.put(
										"likeCount",
										String.valueOf(Integer.valueOf(
												curDmo.get("likeCount"))
												.intValue() + 1));
								dlvAdapter.notifyDataSetChanged();
							}
						}

					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(getContext(), errorMsg);
					}
				});
	}

	// 取消点赞请求
	private void deleteLikeData(final String activityId,
			final String likeFlag, String myLikeId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", likeEntityName); // 实体名称
		// Deletes by the like record id stored when the like was created.
		params.put("entityId", myLikeId);

		OkHttpUtil.post((Activity) getContext(), relatedDeleteRequestURl,
				params, new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						Map<String, String> response = GsonUtil
								.gsonToMaps(result);

						Map<String, String> curDmo = findClickedActivityDatatMapObjec(activityId);

						if (likeFlag.equals("0")) {
							if (curDmo != null) {
								// The count is only lowered when it is at least 1, so "0" stays
								// "0" locally. The flag is reset either way.
								if (Integer.valueOf(curDmo.get("likeCount"))
										.intValue() >= 1) {
									curDmo.put(
											"likeCount",
											String.valueOf(Integer
													.valueOf(curDmo
															.get("likeCount"))
													.intValue() - 1));
								}
								curDmo.put("myLikeFlag", "0");
								dlvAdapter.notifyDataSetChanged();
							}
						}

					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(getContext(), errorMsg);
					}
				});
	}

	private void showPageJump(String showMsgParam, String activityId) {
		Intent intent = new Intent();
		intent.setClass(getContext(), EventViewGraphActivity.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("eventMsgParam", showMsgParam);
		((Activity) getContext()).startActivityForResult(intent,
				RequestResultCodes.EVENT_LIST_REFRUSH_REQUEST_CODE);
		((Activity) getContext()).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

	private void setStatusDialog(final View view,
			final Map<String, String> dataMapObj, String timeStatus,
			String saveTime) {
		// Shows the status dialog with the given title text and default time. On OK, the chosen
		// time string goes to setStatusChange.
		DialogBuilder.eventStatusDialog(getContext(), timeStatus, saveTime,
				new DialogBuilder.OnDialogOKListener() {

					@Override
					public void onOKClick(String time) {
						setStatusChange(view, dataMapObj, time);
					}
				}).show();
	}

	// 更新活动的当前状态
	private void setStatusChange(final View view,
			final Map<String, String> dataMapObj, String saveTime) {
		
		// Only the creator or the principal may change the status; anyone else gets a toast. The
		// new flag is the opposite of the current one: "1" becomes "0", anything else becomes "1".
		final String activityId = dataMapObj.get("activityId");
		final String createdBy = dataMapObj.get("createdBy-value");
		final String principalId = dataMapObj.get("principalId-value");
		final int systemTypeCode = Integer.parseInt(dataMapObj.get("systemTypeCode"));
		
		ImageView curFinishedIV = (ImageView) view.findViewById(R.id.event_list_infrom_status_img);

		if (createdBy.equals(WiseApplication.getUserId_2())
				|| principalId.equals(WiseApplication.getUserId_2())) {

			if (dataMapObj.get("finished").equals("1")) {
				setStatusData(activityId, "0", curFinishedIV, saveTime,
						systemTypeCode);
			} else {
				setStatusData(activityId, "1", curFinishedIV, saveTime,
						systemTypeCode);
			}
		} else {
			DialogUtil.showToast(getContext(),
					R.string.event_list_inform_status_change_warn);
		}
	}

	private void setStatusData(final String activityId,
			final String finished, final ImageView statusImg,
			final String saveTime, final int systemCode) {
		// Builds a partial update. Reopening ("0") records beginTime, finishing ("1") records
		// endTime, and type 6 records both. The server gets values converted by
		// DateHelper.datetimeToLong.
		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("activityId", activityId);

		if (finished.equals("0")) {
			entityMap.put("beginTime", DateHelper.datetimeToLong(saveTime));
		} else if (finished.equals("1")) {
			entityMap.put("endTime", DateHelper.datetimeToLong(saveTime));
		}
		
		if (systemCode == 6 ) {
			entityMap.put("endTime", DateHelper.datetimeToLong(saveTime));
			entityMap.put("beginTime", DateHelper.datetimeToLong(saveTime));
		}

		entityMap.put("finished", finished);
		entityMap.put("systemTypeCode", String.valueOf(systemCode));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", "Activity"); // 实体名称
		params.put("entityData", JsonHelper.objectToJson(entityMap)); 

		OkHttpUtil.post((Activity) getContext(),
				"mobileApp/update", params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						// The local row keeps the original saveTime string, not the converted
						// value, because the display code parses it as text. The finished flag is
						// updated and the list redrawn.
						if (!JsonHelper.checkErrorNodeExists(result)) {
							Map<String, String> curDmo = findClickedActivityDatatMapObjec(activityId);
							if (curDmo != null) {
								if (finished.equals("0")) {
									curDmo.put("beginTime", saveTime);
								} else if (finished.equals("1")) {
									curDmo.put("endTime", saveTime);
								}
								if (systemCode == 6 ) {
									curDmo.put("beginTime", saveTime);
									curDmo.put("endTime", saveTime);
								}
								if (finished.equals("1")) {
									curDmo.put("finished", "1");
								} else if (finished.equals("0")) {
									curDmo.put("finished", "0");
								}
								dlvAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(getContext(), errorMsg);
					}
				});
	}

	private Map<String, String> findClickedActivityDatatMapObjec(String activityId) {
		// Linear scan that returns the first row map whose activityId matches, or null if none
		// does. Every caller skips the local update on null.
		for (Map<String, String> map : dlvjEntity.getData()) {
			if (activityId.equals(map.get("activityId"))) {
				return map;
			}
		}
		return null;
	}

	private void initAdapterComponent(View view, Map<String, String> dataMapObj) {

		// Rebinds the row-view fields to this row's views and then applies the row data.
		// setParamShowOrHide and setStatusShow read these fields, so the lookups must happen
		// first.
		tagTV = (GoogleIconTextView) view
				.findViewById(R.id.event_list_inform_tag_title);
		tagTvContent = (TextView) view
				.findViewById(R.id.event_list_inform_tvTags);
		relateRecordTitleTV = (GoogleIconTextView) view
				.findViewById(R.id.event_list_inform_relate_record_title);
		relateRecordContentTV = (TextView) view
				.findViewById(R.id.event_list_inform_tvRelateRecord);
		locationContentTV = (TextView) view
				.findViewById(R.id.event_list_inform_tvLocation);
		endTimeContentTV = (TextView) view
				.findViewById(R.id.event_list_inform_endTime_content);
		principalIdTV = (GoogleIconTextView) view
				.findViewById(R.id.event_list_infrom_principalId_icon); // 活动负责人
		principalIdContentTV = (TextView) view
				.findViewById(R.id.event_list_inform_tvPrincipalId);
		// Bound to the principalId row container, and its visibility follows the principalId
		// value.
		relateRecordLayout = (RelativeLayout) view
				.findViewById(R.id.event_list_infrom_principalId_lay);
		warnTimeImg = (GoogleIconTextView) view
				.findViewById(R.id.event_list_infrom_warn_img);
		systemBtn = (TextView) view
				.findViewById(R.id.event_list_systemTypeCode);
		signInImg = (GoogleIconTextView) view
				.findViewById(R.id.event_list_inform_sign_in_icon); // 定位的图片显示
		createdOnTV = (TextView) view
				.findViewById(R.id.event_list_inform_tvCreatedOn); // 活动创建的时间
		statusContentTV = (TextView) view
				.findViewById(R.id.event_list_inform_status_tv); // 活动完成状态的文字
		statusImg = (ImageView) view
				.findViewById(R.id.event_list_infrom_status_img); // 活动完成的状态
		warnTimeTV = (TextView) view
				.findViewById(R.id.event_list_inform_warn_tv); // 设置的提醒时间
		setParamShowOrHide(view, dataMapObj);
	}

	// 设置哪些字段需要进行显示隐藏显示
	private void setParamShowOrHide(View view, Map<String, String> dataMapObj) {
		// Looks up the remaining row views locally and reads the row's string values, then applies
		// visibility and text group by group. The container rows are evaluated last, because
		// setRowLayoutVisibility depends on the visibility of their children.
		TextView owningUserTV = (TextView) view
				.findViewById(R.id.event_list_inform_OwningUser);
		TextView splitTV = (TextView) view
				.findViewById(R.id.event_list_inform_split);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.event_list_inform_relative_record_lay);
		LinearLayout companyLayout = (LinearLayout) view
				.findViewById(R.id.event_list_infrom_custom_lay);
		TextView contactTV = (TextView) view
				.findViewById(R.id.event_list_inform_tvContactId);
		TextView accountTV = (TextView) view
				.findViewById(R.id.event_list_inform_tvAccountId);
		TextView likeCountTV = (TextView) view
				.findViewById(R.id.event_list_inform_LikeCount);
		GridView photoGV = (GridView) view
				.findViewById(R.id.event_list_inform_photo_gridview); // 图片显示
		LinearLayout attachGV = (LinearLayout) view
				.findViewById(R.id.event_list_inform_attach_gridview); // 附件显示
		LinearLayout voiceGV = (LinearLayout) view
				.findViewById(R.id.event_list_inform_voice_gridview); // 语音显示
		GoogleIconTextView customImg = (GoogleIconTextView) view
				.findViewById(R.id.event_list_inform_custom_img);
		ImageView avatarImg = (ImageView) view
				.findViewById(R.id.event_list_inform_head_img);
		ImageView relatAvatarImg = (ImageView) view
				.findViewById(R.id.event_list_inform_relative_record_img);
		AtAndFaceTextView contentTV = (AtAndFaceTextView) view
				.findViewById(R.id.event_list_inform_tvContent);
		TextView moreCountTV = (TextView) view
				.findViewById(R.id.event_list_infrom_moreCount); // 显示快速跳转的tv
		TextView commentCountTV = (TextView) view
				.findViewById(R.id.event_list_inform_CommentCount);
		// 金币奖励的数值显示
		TextView goldRewardTV = (TextView) view
				.findViewById(R.id.event_list_inform_goldRewardCount);

		TextView relativeCreateTV = (TextView) view
				.findViewById(R.id.event_list_relative_record_createdBy);
		TextView relativeContentTV = (TextView) view
				.findViewById(R.id.event_list_relative_record_content);
		TextView relativeTimeTV = (TextView) view
				.findViewById(R.id.event_list_relative_record_createdOn);

		ImageView likeImg = (ImageView) view
				.findViewById(R.id.event_list_infrom_like); // 默认的点赞图标
		ImageView moreImg = (ImageView) view
				.findViewById(R.id.event_list_infrom_more_Img);
		ImageView commentImg = (ImageView) view
				.findViewById(R.id.event_list_infrom_comment);

		// The type code and, further down, every count must be numeric strings. A missing key or
		// non-numeric value makes parseInt throw while the row is being bound.
		int systemCode = Integer.parseInt(dataMapObj.get("systemTypeCode"));
		final String voiceFileUrl = dataMapObj.get("voiceFileUrl");
		String photoFileUrl = dataMapObj.get("photoFileUrl");
		String myAvatar = dataMapObj.get("myAvatar");
		String accessoryFileUrl = dataMapObj.get("attachmentFileUrl");
		String reminderMinutes = dataMapObj.get("reminderMinutes");
		String content = dataMapObj.get("content");
		// @的分享信息
		String sharingAt = dataMapObj.get("sharingAt");

		String endTime = dataMapObj.get("endTime");
		String beginTime = dataMapObj.get("beginTime");
		String finished = dataMapObj.get("finished");
		String createTime = dataMapObj.get("createdOn");
		String modifiedOn = dataMapObj.get("modifiedOn");
		String attachFileSize = dataMapObj.get("attachmentFileSizes");
		String voiceDurations = dataMapObj.get("voiceDurations");
		String owningUser = dataMapObj.get("owningUser");
		String accountId = dataMapObj.get("accountId");
		String contactId = dataMapObj.get("contactId");

		// 显示相关联的 活动
		String relatedActivityId = dataMapObj.get("relatedActivityId-value");
		String relativeContent = dataMapObj.get("relatedActivityId.content");
		
		String relativeCreate = dataMapObj.get("relatedActivityId.createdBy");
		String relativeTime = dataMapObj.get("relatedActivityId.createdOn");
		String relatAvatar = dataMapObj.get("relatedActivityId.myAvatar");
		
		String systemTypeCodeLabel = dataMapObj.get("systemTypeCode-label");
		
		// The related-activity panel appears only when the id, the creator and the time are all
		// non-empty. Its content and avatar may be empty; an empty avatar shows the default face.
		if (relatedActivityId != null && !(relatedActivityId.equals(""))
				&& relativeCreate != null && !(relativeCreate.equals(""))
				&& relativeTime != null && !(relativeTime.equals(""))) {
			relativeLayout.setVisibility(View.VISIBLE);
			relativeContentTV.setText(relativeContent);
			relativeCreateTV.setText(relativeCreate);
			setShowTimeStyle(relativeTimeTV, relativeTime);
			showAvatarImg(relatAvatar, relatAvatarImg);
		} else {
			relativeLayout.setVisibility(View.GONE);
		}

		// 如果账户名称和联系人都不为空的话，中间有个横线
		if (!"".equals(accountId) && !("".equals(contactId))) {
			companyLayout.setVisibility(View.VISIBLE);
			splitTV.setVisibility(View.VISIBLE);
			accountTV.setText(accountId);
		} else if (contactId != null && !"".equals(contactId)) {
			companyLayout.setVisibility(View.VISIBLE);
			splitTV.setVisibility(View.GONE);
		} else if (!("".equals(accountId)) && accountId != null) {
			accountTV.setText(accountId);
			companyLayout.setVisibility(View.VISIBLE);
			splitTV.setVisibility(View.GONE);
		} else if (("".equals(accountId)) && "".equals(contactId)) {
			companyLayout.setVisibility(View.GONE);
			splitTV.setVisibility(View.GONE);
		}

		if (owningUser != null && !"".equals(owningUser)) {
			owningUserTV.setText(owningUser);
		}

		// Photo URLs are split on the escaped multi-file separator and fed to a grid adapter. An
		// empty value hides the grid.
		if (photoFileUrl != null && !"".equals(photoFileUrl)) {
			photoGV.setVisibility(View.VISIBLE);
			String[] photoUrls = photoFileUrl
					.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
			showMultiplePhoto(photoUrls, photoGV);
		} else {
			photoGV.setVisibility(View.GONE);
		}

		int todoCount = Integer.parseInt(dataMapObj.get("todoCount")); // 待办数
		int taskCount = Integer.parseInt(dataMapObj.get("taskCount")); // 任务数
		int shareCount = Integer.parseInt(dataMapObj.get("sharingCount")); // 分享数
		int totalCount = todoCount + taskCount + shareCount; // 总数目
		int likeCountContent = Integer.parseInt(dataMapObj.get("likeCount")); // 点赞数
		// 金币奖励显示
		int goldRewardCount = Integer.parseInt(dataMapObj
				.get("goldRewardCount"));
		
		int commentCountContent = Integer.parseInt(dataMapObj
				.get("commentCount")); // 评论数

		setMsgCountShow(commentCountContent, commentCountTV);
		setMsgCountShow(likeCountContent, likeCountTV);
		setMsgCountShow(todoCount, moreCountTV);
		// 金币奖励显示
		setGoldRewardCountShow(goldRewardCount, goldRewardTV);

		// Attachments need both the URL list and the size list. The two lists are split on the
		// same separator and paired by index.
		if (accessoryFileUrl != null && !"".equals(accessoryFileUrl)
				&& attachFileSize != null && !("".equals(attachFileSize))) {
			Log.v("activityId", dataMapObj.get("activityId"));
			attachGV.setVisibility(View.VISIBLE); // 显示附件的控件
			String[] attachNames = accessoryFileUrl
					.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED); // 分解附件的名称
			String[] attachSizes = attachFileSize
					.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED); // 附件存在多个，并对应多个大小
			showMultipleAttach(attachNames, attachSizes, attachGV);
		} else {
			attachGV.setVisibility(View.GONE);
		}

		// Voice entries likewise need both paths and durations, paired by index.
		if (voiceFileUrl != null && !"".equals(voiceFileUrl)
				&& voiceDurations != null && !"".equals(voiceDurations)) {
			voiceGV.setVisibility(View.VISIBLE);

			String[] voicePaths = voiceFileUrl
					.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
			String[] voiceDura = voiceDurations
					.split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);

			showMultipleVoice(voicePaths, voiceDura, voiceGV);
		} else {
			voiceGV.setVisibility(View.GONE);
		}

		// 聊天的显示传入@的参数
		contentTV.setAtAndFaceText(content, sharingAt);

		// Reminder text by value. For example, 1–59 gives "before N minutes", 120 gives 2 hours,
		// 2880 gives 2 days, 0 means on time, and -1 hides the views. An empty or null value also
		// hides them.
		if (!"".equals(reminderMinutes) && reminderMinutes != null) {
			warnTimeImg.setVisibility(View.VISIBLE);
			warnTimeTV.setVisibility(View.VISIBLE);
			int reminderMinutesTime = Integer.parseInt(reminderMinutes);
			if (reminderMinutesTime < 60 && reminderMinutesTime > 0) {
				warnTimeTV.setText(getContext().getString(
						R.string.event_activity_time_before)
						+ reminderMinutesTime
						+ getContext().getString(
								R.string.event_activity_time_mini_warn)); // 显示的提醒时间
			} else if (reminderMinutesTime >= 60 && reminderMinutesTime <= 360) {
				warnTimeTV.setText(getContext().getString(
						R.string.event_activity_time_before)
						+ reminderMinutesTime
						/ 60
						+ getContext().getString(
								R.string.event_activity_time_hour_warn));
			} else if (reminderMinutesTime > 360) {
				// Above 360 minutes, the value is divided by 24 and then by 60 with integer
				// division, so 1440 shows 1 day and 2880 shows 2 days.
				warnTimeTV.setText(getContext().getString(
						R.string.event_activity_time_before)
						+ reminderMinutesTime
						/ 24
						/ 60
						+ getContext().getString(
								R.string.event_activity_time_day_warn));
			} else if (reminderMinutesTime == 0) {
				warnTimeTV
						.setText(getContext().getString(
								R.string.event_activity_on_time_warn)); // 准时提醒
			} else if (reminderMinutesTime == -1) {
				warnTimeImg.setVisibility(View.GONE);
				warnTimeTV.setVisibility(View.GONE);
				warnTimeTV.setText(""); // 不提醒
			}
		} else {
			warnTimeTV.setText("");
			warnTimeImg.setVisibility(View.GONE);
			warnTimeTV.setVisibility(View.GONE);
		}

		// Type 6 hides the status, reminder and end-time views. This runs after the reminder
		// block, so it overrides the visibility set there.
		if (systemCode == 6) {
			statusImg.setVisibility(View.GONE);
			statusContentTV.setVisibility(View.GONE);
			warnTimeImg.setVisibility(View.GONE);
			warnTimeTV.setVisibility(View.GONE);
			endTimeContentTV.setVisibility(View.GONE);
		} else {
			endTimeContentTV.setVisibility(View.VISIBLE);
			statusImg.setVisibility(View.VISIBLE);
			statusContentTV.setVisibility(View.VISIBLE);
			// For other types, the end-time view shows the begin time when unfinished and the end
			// time when finished.
			if (finished.equals("0")) {
				setStatusShow(dataMapObj, beginTime);
			} else if (finished.equals("1")) {
				setStatusShow(dataMapObj, endTime);
			}
		}

		if (dataMapObj.get("myLikeFlag").equals("1")) {
			likeImg.setImageResource(R.drawable.iconfont_like_blue);
		} else {
			likeImg.setImageResource(R.drawable.iconfont_like);
		}

		// -------------------------显示创建时间-------------------------
		if (getSearchByTime().equals("modifiedOn")) {
			// 最近查看
			if (modifiedOn != null) {
				String timeSeparator = modifiedOn.substring(10, 11);
				TimeUtil.showFriendlyTime(createdOnTV, modifiedOn, timeSeparator);
			}
		} else {
			// 最新信息
			if (createdOnTV != null) {
				String timeSeparator = createTime.substring(10, 11);
				TimeUtil.showFriendlyTime(createdOnTV, createTime,
						timeSeparator);
			}
		}

		// 负责人和定位的显示
		setListViewItemVisibility(principalIdTV, dataMapObj, "principalId");
		setListViewItemVisibility(principalIdContentTV, dataMapObj,
				"principalId");
		setListViewItemVisibility(relateRecordLayout, dataMapObj, "principalId");
		setListViewItemVisibility(signInImg, dataMapObj, "location");
		setListViewItemVisibility(contactTV, dataMapObj, "contactId");
		setListViewItemVisibility(accountTV, dataMapObj, "accountId");
		setListViewItemVisibility(locationContentTV, dataMapObj, "location");
		setRowLayoutVisibility(view, R.id.event_list_inform_visit_lay);

		// 标签显示
		setListViewItemVisibility(tagTV, dataMapObj, "tags");
		setListViewItemVisibility(tagTvContent, dataMapObj, "tags");
		setRowLayoutVisibility(view, R.id.event_list_inform_tag_lay);

		// 相关记录----需要显示的记录包括两个部分
		setListViewItemVisibility(relateRecordTitleTV, dataMapObj,
				"relateId-value");
		setListViewItemVisibility(relateRecordContentTV, dataMapObj,
				"relateRecordContent");
		setRowLayoutVisibility(view, R.id.event_list_inform_relate_record_lay);

		// 活动类别
		systemBtn.setText(systemTypeCodeLabel);

		// 获取自己头像的显示方式
		showAvatarImg(myAvatar, avatarImg);
	}

	private String getShortName(String shortName, String normalName,
			Map<String, String> dataMapObj) {
		// Returns the short-name value when it is non-empty, and the normal-name value otherwise,
		// which may be null.
		if ((dataMapObj.get(shortName) != null && !"".equals(dataMapObj.get(shortName)))) {
			return dataMapObj.get(shortName);
		} else {
			return dataMapObj.get(normalName);
		}
	}

	// ------展示语音文件，此处相当于设置语音应以一定的格式进行体现----如果存在多条语音文件
	private void showMultipleVoice(final String[] voicePaths,
			String[] voiceDura, LinearLayout voiceGV) {
		if (voiceGV != null) {
			// Clearing first means that binding the same row view again does not stack voice
			// entries from an earlier binding.
			voiceGV.removeAllViews();
		}// 将子View都清除
		for (int i = 0; i < voicePaths.length; i++) {
			final VoiceView voiceView = new VoiceView(getContext());
			// Requires at least as many durations as paths, or indexing voiceDura throws.
			voiceView.setVoiceDuration(voiceDura[i]);
			voiceView.setVoiceUrl(voicePaths[i]);
			voiceView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The URL and icon are read from the clicked view at tap time, so each entry
					// plays its own file.
					setVoicePlay(voiceView.getVoiceUrl(),
							voiceView.getIconImg());
				}
			});
			voiceGV.addView(voiceView);
		}
	}

	private void setVoicePlay(String voicePath, ImageView voicePlayImg) {
		// A non-null local path is played at once. A null path first downloads voicePath and plays
		// the saved file when the download succeeds.
		String localVoicePath = FileManager.instance()
				.getDownloadFileAbsolutePath(voicePath);
		if (voiceAnimaUtils == null) {
			voiceAnimaUtils = new VoiceAnimaUtils(voicePlayImg);
		}
		animationHandler = new AudoAnimationHandler(voicePlayImg);

		if (localVoicePath != null) {
			voiceAnimaUtils.playMusic(localVoicePath, animationHandler);
		} else {
			FileHttpHelper.downloadFileFromUpyun(((Activity) getContext()),
					voicePath, new FileListener() {

						@Override
						public void fileError(String oldPath, String msg) {

						}

						@Override
						public void onProgress(String oldPath,
								int bytesWritten, int totalSize) {

						}

						@Override
						public void onSuccess(String oldPath,
								String savedFileAbsolutePath) {
							voiceAnimaUtils.playMusic(savedFileAbsolutePath,
									animationHandler);
						}
					});
		}
	}

	private void setVoicePage(String voicePath, String voiceDur) {
		// Opens the voice player screen with the path and duration as extras.
		Intent voiceIntent = new Intent(getContext(), PlayVoiceActivity.class);
		voiceIntent.putExtra("voicePath", voicePath);
		voiceIntent.putExtra("voiceDur", voiceDur);
		getContext().startActivity(voiceIntent);
	}

	// ---展示图片
	private void showMultiplePhoto(final String[] photoUrls, GridView photoGV) {
		EventListPhotoGridViewAdapter adapter = new EventListPhotoGridViewAdapter(
				getContext(), photoUrls);
		photoGV.setAdapter(adapter);
		// A tap passes the tapped position and the whole URL array, so the large-image page can
		// show every photo starting at the tapped one.
		photoGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent multipleIntent = new Intent(getContext(),
						EventBigImgsActivity.class);
				multipleIntent.putExtra("position", position);
				multipleIntent.putExtra("photoUrls", photoUrls);

				getContext().startActivity(multipleIntent);
			}
		});
	}

	// 附件展示
	private void showMultipleAttach(String[] attachNames, String[] attachSizes,
			LinearLayout attachGV) {
		if (attachGV != null) {
			// Clears earlier attachment views before adding new ones, as the voice list does.
			attachGV.removeAllViews();
		}
		for (int i = 0; i < attachNames.length; i++) {
			AttachView convertView = new AttachView(getContext());
			convertView.setAttachUrl(attachNames[i]);
			// Each size string must parse as a long, and there must be a size for every name.
			convertView.setFileSize(Long.parseLong(attachSizes[i]));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The URL is read back from the clicked AttachView, so each entry downloads
					// its own file.
					setDownLoadAccessory(((AttachView) v).getAttachUrl());
				}
			});
			attachGV.addView(convertView);
		}
	}

	private void setDownLoadAccessory(final String accesoryFileUrl) {
		FileHttpHelper.downloadFileFromUpyun(((Activity) getContext()),
				accesoryFileUrl, new FileListener() {

					@Override
					public void fileError(String oldPath, String msg) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						DialogUtil.showToast(getContext(),
								R.string.download_fail);
					}

					@Override
					public void onProgress(String oldPath, int bytesWritten,
							int totalSize) {
						// The loading dialog is created on the first progress callback only, so
						// later progress updates do not create more dialogs.
						if (progressDialog == null) {
							progressDialog = DialogBuilder.showLoadingDialog(getContext(),
									false);
						}
					}

					@Override
					public void onSuccess(String oldPath,
							String savedFileAbsolutePath) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						// After the download, the saved local file is handed to OpenFile for
						// opening.
						selectFileOpenMode(savedFileAbsolutePath);
					}
				});
	}

	private void selectFileOpenMode(String accesoryFileUrl) {
		File file = new File(accesoryFileUrl);
		OpenFile.getInstance().openFile(getContext(), file);
	}

	// 活动显示的状态值的选择---------------------表态和完成时间的显示逻辑判断
	private void setStatusShow(Map<String, String> dataMapObj, String showTime) {
		// Finished 完成 / 未完成 flag
		if (dataMapObj.get("finished").equals("1")) {
			// Finished rows hide the reminder views and show a checked square; unfinished rows
			// show an empty square. Both use third_dark_gray at 24 dp with alpha 122 and write
			// showTime into the end-time view held in the row fields.
			warnTimeImg.setVisibility(View.GONE);
			warnTimeTV.setVisibility(View.GONE);
			setShowTimeStyle(endTimeContentTV, showTime);
			setImgShow(statusImg, Iconify.IconValue.fa_check_square_o,
					R.color.third_dark_gray, 24, 122);
			statusContentTV.setText(R.string.event_activity_switch_pital_on);
		} else if (dataMapObj.get("finished").equals("0")) {
			setShowTimeStyle(endTimeContentTV, showTime);
			setImgShow(statusImg, Iconify.IconValue.fa_square_o,
					R.color.third_dark_gray, 24, 122);
			statusContentTV.setText(R.string.event_activity_switch_capital_off);
		}
	}

	// 设置时间的显示样式
	private void setShowTimeStyle(TextView timeContentTV, String timeContent) {
		// An empty or null time clears and hides the view. Otherwise the character at index 10 is
		// passed as the separator for the friendly begin or end display.
		if(timeContent != null && !("".equals(timeContent))){
			timeContentTV.setVisibility(View.VISIBLE);
			String timeSeparator = timeContent.substring(10, 11);
			TimeUtil.showFriendlyBeginOrEndTime(timeContentTV, timeContent, timeSeparator);
		}else{
			timeContentTV.setText("");
			timeContentTV.setVisibility(View.GONE);
		}
	}

	// 设置图标并设置图标的样式和大小
	private void setImgShow(ImageView imageView, Iconify.IconValue iconValue) {
		// This overload sets the icon as the view background, using dark_gray_noalpha at 32 dp
		// with alpha 200.
		iconDrawable = new IconDrawable(getContext(), iconValue);
		iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(32)
				.setAlpha(200);
		imageView.setBackgroundDrawable(iconDrawable);
	}

	private void setImgShow(ImageView imgView, Iconify.IconValue iconValue, int color,
			int sizeDp, int alpha) {
		// This overload sets the icon as the image content, with the caller's color resource, size
		// and alpha.
		iconDrawable = new IconDrawable(getContext(), iconValue);
		iconDrawable.colorRes(color).sizeDp(sizeDp).setAlpha(alpha);
		imgView.setImageDrawable(iconDrawable); // 图标的填充
	}

	// 显示头像，没有地址时显示默认头像
	private void showAvatarImg(String avatarImgUrl, ImageView avatarImg) {
		// A non-empty URL loads from the web with the default face as placeholder and error image.
		// Otherwise the default face is loaded directly.
		if(avatarImgUrl != null && !"".equals(avatarImgUrl)){
			ImageLoader.loadWebImg(getContext(), avatarImg, avatarImgUrl,
					R.drawable.default_face, R.drawable.default_face);
		}else{
			GlideImgManager.loadImage(getContext(), R.drawable.default_face, R.drawable.default_face, R.drawable.default_face, avatarImg);
		}
	}

	private void setSystemCodeShow(int systemCode) {
		// Sets a fixed label for type codes 1, 2, 4, 6, 7, 8 and 9. Any other code leaves the
		// current text unchanged.
		switch (systemCode) {
		case 1:
			systemBtn.setText(R.string.phone);
			break;
		case 2:
			systemBtn.setText(R.string.visit);
			break;
		case 4:
			systemBtn.setText(R.string.task);
			break;
		case 6:
			systemBtn.setText(R.string.fresh_news);
			break;
		case 7:
			systemBtn.setText(R.string.other);
			break;
		case 8:
			systemBtn.setText(R.string.online);
			break;
		case 9:
			systemBtn.setText(R.string.email);
			break;
		default:
			break;
		}
	}

	// 主要是设置消息详情页面的几个大的区域
	private void setRowLayoutVisibility(View view, int layoutId) {
		// The first visible child makes the container visible and ends the loop. When no child is
		// visible, or there are no children, the container is hidden.
		ViewGroup parentLayou = (ViewGroup) view.findViewById(layoutId);
		for (int i = 0; i < parentLayou.getChildCount(); i++) {
			View childView = parentLayou.getChildAt(i);
			if (childView.getVisibility() == View.VISIBLE) {
				parentLayou.setVisibility(View.VISIBLE);
				return;
			}
		}
		parentLayou.setVisibility(View.GONE);
	}

	private void setListViewItemVisibility(View itemView,
			Map<String, String> dataMapObj, String dataMapKey) {
		// Null and empty values both hide the view; any other value shows it.
		String dataMapValue = dataMapObj.get(dataMapKey);
		if (dataMapValue != null && !"".equals(dataMapValue)) {
			itemView.setVisibility(View.VISIBLE);
		} else {
			itemView.setVisibility(View.GONE);
		}
	}

	// 设置计数的显示
	private void setMsgCountShow(int msgCount, TextView msgCountTV) {
		// Concatenating with "" turns the count into text; zero is shown as "0".
		msgCountTV.setText("" + msgCount);
	}

	private void setGoldRewardCountShow(int goldRewardCount,
			TextView goldRewardTV) {
		goldRewardTV.setText("" + goldRewardCount);

	}

	private void setCommentPrivileges(final String activityId, final int systemType, final int commentCount) {
		// Asks the server about one privilege code for this activity. The response is parsed as a
		// map from code to boolean.
		List<Integer> pCodeList = new ArrayList<Integer>();
		pCodeList.add(Privileges.ALLOW_COMMENT
				.getCode());

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
		params.put("objectId", activityId);

		OkHttpUtil.post((Activity) getContext(),
				"mobileApp/checkPrivilegesOn", params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil
									.showToast(
											getContext(),
											getContext()
													.getString(
															R.string.request_data_wrong)); // 向后台请求的数据有误
						} else {
							Map<Integer, Boolean> mapData = JsonHelper
									.jsonToType(
											result,
											new TypeToken<Map<Integer, Boolean>>() {
											});
							// Reads the entry for key 307 from the returned map. When it is true,
							// the detail view opens; otherwise a no-privileges toast is shown.
							allowCommentFlag = mapData
									.get(307);
							if (allowCommentFlag) {
								showPageJump("eventMsgParam", activityId); // 查看详情列表
							} else {
								DialogUtil.showToast(getContext(),
										R.string.no_privileges);
							}
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(getContext(), errorMsg);
					}
				});
	}

	@Override
	public void onRefresh() {
		// The refresh request runs 2000 ms after the pull, on the shared static handler.
		_handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setLoadMoreOrRefreshData(false);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Load-more uses the same 2000 ms delay and then requests the next page.
		_handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setLoadMoreOrRefreshData(true);
			}
		}, 2000);
	}

	private void onLoad() {
		// Stops both pull indicators and stamps the current time as the last refresh time.
		eventDataLV.stopRefresh();
		eventDataLV.stopLoadMore();
		eventDataLV.setRefreshTime(DateHelper.formatDateTime(new Date()));
	}

	private void setLoadMoreOrRefreshData(final boolean isLoadMore) {
		String refreshCriteria = parentFragment.getRefreshCriteria();
		// Load-more advances the fragment's offset by one page; refresh resets it to 0. For
		// example, 0, then 20, then 40. The new offset is stored in the fragment before the
		// request is sent.
		int eventFirstResult = isLoadMore ? parentFragment
				.getEventFirstResult() + eventMaxResults : 0;
		parentFragment.setEventFirstResult(eventFirstResult);

		String currFilterCriteria = parentFragment.getCurrFilterCriteria();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstResult", String.valueOf(eventFirstResult));
		params.put("maxResults", String.valueOf(eventMaxResults));
		params.put("entityName", getEntityName());
		params.put("fieldNames", fieldNames);

		// An active filter is combined with the default criteria. Without a filter, the refresh
		// criteria are used. Both are joined with " and ".
		if (currFilterCriteria != "") {
			params.put(
					"criteria",
					parentFragment.getDefaultCriteria() + " and "
							+ currFilterCriteria);
		} else {
			params.put("criteria", parentFragment.getDefaultCriteria()
					+ " and " + refreshCriteria);
		}

		OkHttpUtil.post((Activity) getContext(),
				"mobileApp/queryListView", params,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						// An error node shows the backend-failure toast and stops the indicators,
						// leaving the current rows in place.
						if (JsonHelper.checkErrorNodeExists(new String(result))) {
							DialogUtil.showToast(getContext(),
									R.string.backend_data_request_fail);
							onLoad();
						} else {
							// The parsed page is kept in a local variable and given to the
							// fragment. The dlvjEntity field used by
							// findClickedActivityDatatMapObjec keeps the entity from buildView.
							DynamicListViewJsonEntity dlvjEntity = JsonHelper
									.jsonToEntity(new String(result));
							parentFragment.setDlvjEntity(dlvjEntity); // 重新设置数据包装类
							if (isLoadMore) {
								// An empty load-more page shows the no-more-data toast. Rows are
								// appended to userDataList and given to the adapter. A page
								// shorter than 20, for example 7 rows, hides the footer.
								if (dlvjEntity.getData().size() < 1) {
									DialogUtil
											.showToast(
													getContext(),
													R.string.event_list_inform_more_data);
								}
								userDataList.addAll(dlvjEntity.getData());
								dlvAdapter.setNewData(userDataList);
								onLoad();
								if (dlvjEntity.getData().size() < eventMaxResults) {
									eventDataLV.hidFootView();
								}
							} else {
								// 将原来的数据切换掉
								DialogUtil.showToast(getContext(),
										R.string.is_new_already);

								// Refresh replaces the rows. The footer is shown again only when a
								// full page of exactly eventMaxResults comes back, since an
								// earlier short page may have hidden it.
								userDataList = dlvjEntity.getData();
								if (dlvAdapter != null) {
									dlvAdapter.setNewData(userDataList);
								}
								onLoad();
								if (dlvjEntity.getData().size() == eventMaxResults) {
									eventDataLV.showFootView();
								}
							}
						}
					}

					@Override
					public void onFail(String errorMsg) {
						// A transport failure shows its message and stops the indicators. The
						// offset already stored in the fragment is left as it is.
						DialogUtil.showToast(getContext(), errorMsg);
						onLoad();
					}
				});
	}
}
