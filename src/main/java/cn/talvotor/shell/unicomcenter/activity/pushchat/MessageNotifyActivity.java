/*
 * Shows the current user's message notifications as a paged pull-to-refresh list and opens the
 * record a message refers to. getMessageData posts the offset, page size and optional type filter,
 * then fills, appends to or replaces the MessageNotifyAdapter contents, or shows the empty view
 * when the first page is empty. Tapping a row first marks it read on the server and only then
 * jumps to a detail page chosen from the related id's four-character prefix. The right title
 * button marks every message read on the server and in the adapter. While visible, the page
 * registers the crm P2P session as the current chat with the IM SDK.
 */
package cn.talvotor.shell.unicomcenter.activity.pushchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.common.ExchangeMsgActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventViewGraphActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity.ApprovalDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.report.SktOaReportDetailActivity;
import cn.talvotor.shell.unicomcenter.adapter.crm.message.MessageNotifyAdapter;
import cn.talvotor.shell.unicomcenter.model.pushchat.MessageNotifyEntityItem;
import cn.talvotor.shell.unicomcenter.model.pushchat.NewMessageEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息通知页面
 */
public class MessageNotifyActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView messageListView;// 消息展示控件
	private MessageNotifyAdapter messageNotifyAdapter;
	/**
	 * Offset of the next page. It is reset to 0 on refresh and otherwise overwritten by the
	 * firstResult the server returns, so the server decides where the next load-more starts.
	 */
	private int messageFitstResult = 0;
	/**
	 * Page size sent as maxResults. A page shorter than this hides the load-more footer.
	 */
	private int messageMaxResult = 10;
	/**
	 * Type filter sent with each query. It stays null until a type is picked from the title menu,
	 * whose "" key stands for all messages.
	 */
	private String messageType;
	//标题
	private CustomTopView mTopView;
	//分类列表，第一个值为""对应“全部消息”
	private LinkedHashMap<String , String> menuLinkeHashMap;
	//缺省页
	private CustomEmptyView mEmptyView;
	
	/**
	 * Views must be bound before initDatas, because the first request's callback uses the list and
	 * the empty view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_notify_activity_view);
		initViews();
		initDatas();
		initListeners();
		//将当前聊天账号设为crm
		NIMClient.getService(MsgService.class).setChattingAccount("crm", SessionTypeEnum.P2P);
	}

	/**
	 * 关闭
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Clears the chatting account when the page is hidden, undoing what onStart and onCreate
		// set.
		NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
	}

	/**
	 * 可见时将当前聊天账号设为crm
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Set again here because onStop clears it each time the page is hidden, while onCreate
		// runs only once.
		NIMClient.getService(MsgService.class).setChattingAccount("crm", SessionTypeEnum.P2P);
	}

	/**
	 * 初始化响应事件
	 */
	private void initListeners() {
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				// Shifted down by one because the list's header row sits at position 0 ahead of
				// the adapter items. For example, tapping position 1 reads adapter item 0.
				final MessageNotifyEntityItem messageItem = (MessageNotifyEntityItem) messageNotifyAdapter.getItem(position - 1);
				HashMap<String , String> params = new HashMap<String , String>();
				params.put("messageId", messageItem.getMsgId());
				params.put("messageType",messageItem.getMsgType());
				// The jump happens only after the server confirms the read flag. If the request
				// fails, the page stays and a timeout toast shows.
				OkHttpUtil.post(MessageNotifyActivity.this, "mobileApp/setIsReadById", params,
						new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						if(JsonHelper.checkErrorNodeExists(result)){
							DialogUtil.showToast(MessageNotifyActivity.this, getString(R.string.request_data_wrong));
						}else{
							jumpPager(messageItem.getEntityName(), messageItem.getRelatedId());
							// Updates the local item so the row's unread state changes without
							// reloading the page.
							if(messageItem.isUnRead()){
								messageItem.setUnRead(false);
							}
							messageNotifyAdapter.notifyDataSetChanged();
						}
					}
					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(MessageNotifyActivity.this, getResources().getString(R.string.network_time_out));
					}
				});
			}
		});
		
		//返回按键事件
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
			}
		});
		//右侧按键事件
		mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
			// Read-all is ignored while the empty view shows, that is, when no messages are listed
			// and the adapter may not exist yet.
			@Override
			public void onClick(View v) {
				//仅在非空的情况响应事件
				if(mEmptyView.getVisibility() == View.GONE)
				readAllMessage();
			}
		});
	}

	/**
	 * 跳转页面
	 * @param entityName
	 * @param id
	 */
	private void jumpPager(String entityName, String id) {
		// Only ids of exactly 40 characters are routed. Any other length, including an empty id,
		// shows a "record missing or deleted" toast, and a null id throws here.
		if(id.length()==40){
			// The first four characters pick the target. "734-" uses its own launcher helper, and
			// every other prefix builds an Intent below.
			if("734-".equals(id.substring(0, 4))){//计划外工作汇报
				SktOaReportDetailActivity.showSktOaReportDetailActivity(this,id);
			}else {
				Intent intent = new Intent();
				if("004-".equals(id.substring(0, 4))){// 如果是事件跳转进入事件详情
					intent .setClass(MessageNotifyActivity.this, EventViewGraphActivity.class);
					intent.putExtra("activityId", id);
					intent.putExtra("eventMsgParam", "eventMsgParam");
				}else if("011-".equals(id.substring(0, 4))){// 如果是OA文件跳转进入oa详情
					intent.setClass(MessageNotifyActivity.this, ApprovalDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("apply_id",id);
					intent.putExtras(bundle);
				}else if("002-".equals(id.substring(0, 4))){// 如果是客户进入客户详情
					intent.setClass(MessageNotifyActivity.this, CRMAccountDetailActivity.class);
					intent.putExtra ("account_id", id);
				}else if("003-".equals(id.substring(0, 4))){// 如果是联系人进入联系人详情
					intent.setClass(MessageNotifyActivity.this, CRMContactDetailActivity.class);
					intent.putExtra("contact_id", id);
				}else if("225-".equals(id.substring(0, 4))){// 兑换
					intent.setClass(MessageNotifyActivity.this, ExchangeMsgActivity.class);
					intent.putExtra("exchangeId", id);
				}else {
					// Ids with an unlisted prefix open the generic custom-entity detail, which
					// also receives the entity name from the message.
					intent.setClass(MessageNotifyActivity.this,
							CRMCustomDetailActivity.class);
					intent.putExtra("entityId", id);
					intent.putExtra("entityName",entityName);
				}
				// Every prefix branch above sets a target class, so the Intent is always explicit.
				startActivity(intent);
			}
		}else{
			DialogUtil.showToast(this, "该记录不存在或已删除");
		}
	}
	/**
	 * 网络请求数据
	 */
	private void initDatas() {
		// The request callback in getMessageData dismisses this dialog, on success or failure.
		DialogBuilder.createDialog(this).show();//加载中对话框
		// isInit=true makes the success path refill the adapter quietly, without the "already
		// newest" toast used for pull-to-refresh.
		getMessageData(false, true);
	}

	/**
	 * 初始化页面的UI组件
	 */
	private void initViews() {
		messageListView = (XListView) findViewById(R.id.message_notify_activity_listview);
		// Both gestures reach onRefresh and onLoadMore below through setXListViewListener.
		messageListView.setPullRefreshEnable(true);
		messageListView.setPullLoadEnable(true);
		messageListView.setXListViewListener(this);
		//标题部分
		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		mTopView.showCenterWithoutImage("全部消息");
		mTopView.setRightText("全部已读");//全部已读
		//缺省部分
		mEmptyView = (CustomEmptyView) findViewById(R.id.empty_view);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Reloads from offset 0 and replaces the list contents.
		getMessageData(false, false);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Keeps the current offset and appends the next page.
		getMessageData(true, false);
	}

	/**
	 * 读取全部消息
	 */
	private void readAllMessage(){
		DialogBuilder.createDialog(MessageNotifyActivity.this).show();
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty parameter map is posted. The adapter marks its items read only after a
		// successful response.
		OkHttpUtil.post(MessageNotifyActivity.this,"mobileApp/setAllIsRead", 
				params, new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						DialogBuilder.dismissDialog();
						if(JsonHelper.checkErrorNodeExists(result)){
							Toast.makeText(MessageNotifyActivity.this, JsonHelper.getErrorMsg(result), Toast.LENGTH_SHORT).show();
						}else{
							messageNotifyAdapter.readAllMessage();
						}
					}
					@Override
					public void onFail(String errorMsg) {
						DialogBuilder.dismissDialog();
						DialogUtil.showToast(MessageNotifyActivity.this, errorMsg);
					}
				});
	}
	
	/**
	 * 按类别获取消息
	 * @param v
	 */
	private void showTitleMenuType(View v){
		// Menu entries come from menuLinkeHashMap, so getTitleMenuType must have filled it first.
		// Each entry's tag is its type key.
		QuickActionMenuBuilder.showMenu(this, v, menuLinkeHashMap, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped view's tag is the type key, which also looks up the title shown in
				// the top bar.
				messageType = (String) v.getTag();
				mTopView.showCenterImage(true);
				mTopView.showCenterView(menuLinkeHashMap.get(messageType), false);
				DialogBuilder.createDialog(v.getContext()).show();
				// isInit=true reloads from offset 0 without the refresh toast, replacing the list
				// with messages of the chosen type.
				getMessageData(false, true);
			}
		});
	}
	
	/**
	 * 消息类别
	 */
	private void getTitleMenuType(){
		// 网络参数
		HashMap<String, String> params = new HashMap<String, String>();
		OkHttpUtil.post(MessageNotifyActivity.this, "mobileApp/getMessageTypeList", params,
				new OkHttpResponseListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String result) {
						if(JsonHelper.checkErrorNodeExists(result)){
							Toast.makeText(MessageNotifyActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
						}else{
							// The response is a list of maps, with each key a type code and each
							// value its display name.
							List<Map<String, String>> menuList =  (List<Map<String, String>>)new Gson().fromJson(result, 
									new TypeToken<List<Map<String, String>>>() {}.getType());
							if(menuLinkeHashMap == null)
								menuLinkeHashMap = new LinkedHashMap<String, String>();
							else
								menuLinkeHashMap.clear();
							
							// Inserted first so the LinkedHashMap keeps "all messages" at the top
							// of the menu. A server entry with key "" would replace its label but
							// keep its place.
							menuLinkeHashMap.put("", getResources().getString(R.string.all_message));
							
							// A later duplicate of a key replaces the earlier label without
							// changing its position.
							for (Map<String, String> map : menuList) {
								for(String key : map.keySet()){
									menuLinkeHashMap.put(key, map.get(key));
								}
							}
						}
					}
					@Override
					public void onFail(String errorMsg) {
					}
				});
	}
	
	
	/**
	 * 停止刷新加载框，记录刷新时间
	 */
	private void onLoad() {
		messageListView.stopRefresh();
		messageListView.stopLoadMore();
		// Records the refresh time shown in the pull header.
		messageListView.setRefreshTime(DateHelper.formatDateTime(new Date()));
	}

	/**
	 * 获取消息数据
	 * 
	 * @param isLoad
	 *            true=load more,false=refresh
	 */
	private void getMessageData(final boolean isLoad, final boolean isInit) {
		// 网络参数
		HashMap<String, String> params = new HashMap<String, String>();
		// A refresh or first load always asks for the first page.
		if (isLoad == false) {
			messageFitstResult = 0;
		}
		params.put("firstResult", String.valueOf(messageFitstResult));
		params.put("maxResults", String.valueOf(messageMaxResult));
		params.put("messageType", messageType);
		OkHttpUtil.post(MessageNotifyActivity.this, "mobileApp/getMessageNotificationsByTypeNew", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						// 返回结果为错误时，给出提示，不执行操作
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogBuilder.dismissDialog();
							Toast.makeText(MessageNotifyActivity.this, getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
							messageListView.stopRefresh();
							messageListView.stopLoadMore();
						} else {
							DialogBuilder.dismissDialog();
							NewMessageEntity messageEntity = (NewMessageEntity) new Gson().fromJson(result, new TypeToken<NewMessageEntity>() {}.getType());
							// The next offset comes from the response rather than being computed
							// locally.
							messageFitstResult = messageEntity.getFirstResult();
							List<MessageNotifyEntityItem> messageDataList = messageEntity.getMessageList();
							// An empty page switches to the empty view only when it is the first
							// page. An empty load-more keeps the current rows and shows a
							// no-more-data toast.
							if(messageDataList.size() == 0){
								if(messageFitstResult == 0){
									mEmptyView.setVisibility(View.VISIBLE);
									messageListView.setVisibility(View.GONE);
								}
								// 加载更多时没有更多数据，结束加载状态
								if (isLoad) {
									DialogUtil.showToast(MessageNotifyActivity.this, R.string.event_list_inform_more_data);
									onLoad();
									messageListView.hidFootView();
								} else {
									onLoad();
								}
							}else{
								mEmptyView.setVisibility(View.GONE);
								messageListView.setVisibility(View.VISIBLE);

								// The adapter is built once from the first non-empty page. Later
								// pages go through load or refresh.
								if (messageNotifyAdapter == null) {
									messageNotifyAdapter = new MessageNotifyAdapter(MessageNotifyActivity.this, messageDataList);
								}
								if (messageListView.getAdapter() == null) {// 如果为空就设置
									messageListView.setAdapter(messageNotifyAdapter);
								}
								// Non-initial requests split into append (load more) and replace
								// (pull refresh). Initial and type-change loads take the else
								// branch.
								if(isInit == false && messageDataList != null){
									if (isLoad) {
										if (messageDataList.size() == 0) {
											DialogUtil.showToast(MessageNotifyActivity.this, R.string.event_list_inform_more_data);
											onLoad();
											messageListView.hidFootView();
										} else {
											messageNotifyAdapter.load(messageDataList);
											onLoad();
											// For example, with a page size of 10, a load
											// returning 7 rows hides the footer because no further
											// page is expected.
											if (messageDataList.size() < messageMaxResult) {
												messageListView.hidFootView();
											}
										}
									} else {
										DialogUtil.showToast(MessageNotifyActivity.this, R.string.is_new_already);
										messageNotifyAdapter.refresh(messageDataList);
										onLoad();
										if (messageDataList.size() < messageMaxResult) {
											messageListView.hidFootView();
										}
									}
								}else{
									// On the first load, this refills the adapter with the same
									// list it was just built from.
									messageNotifyAdapter.refresh(messageDataList);
									DialogBuilder.dismissDialog();
									if (messageDataList.size() < messageMaxResult) {
										messageListView.hidFootView();
									}
								}
							}
						}
					}

					@Override
					public void onFail(String errorMsg) {
						// Stops both the header and footer animations, since the callback does not
						// track which gesture started the request.
						DialogBuilder.dismissDialog();
						DialogUtil.showToast(MessageNotifyActivity.this, errorMsg);
						messageListView.stopRefresh();
						messageListView.stopLoadMore();
					}
				});
	}

}
