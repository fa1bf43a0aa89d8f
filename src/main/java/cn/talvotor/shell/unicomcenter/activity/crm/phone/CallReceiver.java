/*
 * Reacts to call start, end and missed-call events from the PhonecallReceiver base by looking up
 * the number among CRM contacts with a server list query, then either shows a floating overlay
 * window or starts a follow-up activity. Each of the five callbacks sets callActive and calls
 * queryContactbyPhoneNum with a state string; the asynchronous reply stores the first matching
 * contact in instance fields and branches on that string. For incoming calls a second query loads
 * recent activities into an overlay with paging and action buttons; for outgoing calls a simpler
 * overlay shows account and contact names and can be dragged after a long press. When a call ends,
 * any overlay is removed and an event-entry, no-answer or mismatch activity is started, while the
 * overlay view, window manager and formatted call times are static fields shared across instances.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMAccountDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EndingCallByMismatchPhoneActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EndingCallNoAnswerActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventActivity;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该Receiver用于监听Phone Call
 */
public class CallReceiver extends PhonecallReceiver {
	
	//全局变量
	// 控制长按声明变量
	private float x, y;
	/**
	 * Set from ACTION_DOWN's down time and compared with each move event's time in isLongPressed
	 * to decide when dragging may start.
	 */
	private long lastDownTime; //down时记录下当时的时间（减少longTime属性）
	private long thisEventTime; //move当前event事件时的时间
	/**
	 * Once true within a gesture, every later move drags the overlay without rechecking the time;
	 * ACTION_UP resets it.
	 */
	private boolean mIsLongPressed = false;
	/**
	 * Static so any instance of this receiver can remove the overlay another instance added.
	 */
	private static WindowManager windowM;
	/**
	 * Double-tap detection keeps the last two tap times: on each down mLastTime takes the old
	 * mCurTime, and a gap under 500 ms counts as a double tap.
	 */
	private long mCurTime = 0; // 表示当前的点击时间
	private long mLastTime = 0; // 表示前一次点击时间
	/**
	 * Touch offset inside the overlay at ACTION_DOWN, subtracted from the raw pointer position
	 * while dragging so the window keeps the same point under the finger.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	private TextView contenttv,notPrompttv,phoneNumbertv,toCustomertv,closetv,linetv
	,createdOntv,createdBytv,companyAndcontactNametv,hintTexttv;
	private ImageView systemTypeCodetv,leftImgIV,rightImgIV;
	/**
	 * Filled by onCreateCallnotification and read by handlingEventsHasContact; endtime is only
	 * reassigned when an end date exists, otherwise it keeps the previous call's value.
	 */
	private static String starttime = null;
	private static String endtime = null;
	private static String airtime = null;
	/**
	 * activityDataList holds the activity rows the paging buttons step through; contactDataList
	 * holds the contact query rows.
	 */
	private List<Map<String,String>> activityDataList ,contactDataList;
	/**
	 * The activities* fields describe the activity row currently shown (set in initViewLayout);
	 * the others come from the first contact matched by phone number.
	 */
	private String  activitiesContactName, activitiesAccountName,activitiesAccountId,
	activitiesContactId,accountId,contactId,phone,homePhone,accountName,currentContactName;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Index into activityDataList of the row shown in the overlay; the arrow buttons keep it
	 * within 0 to 2.
	 */
	private int currentEventShow=0;
	private static View wmview; 
	//通话是否仍在进行中
	private static boolean callActive = false;

	/**
	 * In String.format each %% becomes a literal %, so each %s is wrapped in LIKE wildcards; for
	 * number 12345 the first clause becomes phone like '%12345%', and all three placeholders take
	 * the same quoted number.
	 */
	private static String SEARCH_CRITERIA_BY_PHONE = " (phone like '%%%s%%') or (mobilePhone like '%%%s%%')  or (homePhone like '%%%s%%') " +
	"order by contactName ";
	
	/**
	 * Overlay layout parameters, created in addWMView and changed in place by updateViewPosition
	 * while dragging.
	 */
	WindowManager.LayoutParams params;

	/**
	 * Sets callActive before the asynchronous lookup so that addWMView will show the overlay
	 * unless the call has ended by the time the reply arrives.
	 */
	@Override
	protected void onIncomingCallStarted(Context ctx, final String number, Date start) {
		// The "currentShow" preferences keep per-number opt-out flags; sp is read in the query
		// reply and editor is used by the do-not-prompt button, so both must be set before the
		// query.
		sp = ctx.getSharedPreferences("currentShow", Context.MODE_PRIVATE);
		editor = sp.edit();
		//如果该号码有CRM联系人，那么跟踪该电话，在响铃时显示一些通知
		callActive = true;
		queryContactbyPhoneNum(number,ctx,"inCallStarted",null);
	}

	@Override
	protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
		// Same preparation as for incoming calls; the reply for "outCallStarted" shows the
		// name-only overlay.
		sp = ctx.getSharedPreferences("currentShow", Context.MODE_PRIVATE);
		editor = sp.edit();
		//如果该号码有CRM联系人，那么这里显示联系人，账户一些基本信息
		callActive = true;
		queryContactbyPhoneNum(number,ctx,"outCallStarted",null);
	}

	@Override
	protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
		// The reply for an ended call does not read sp, but the fields are refreshed here in the
		// same way as in the start callbacks.
		sp = ctx.getSharedPreferences("currentShow", Context.MODE_PRIVATE);
		editor = sp.edit();
		//关闭打开的浮动窗
		if(windowM != null && wmview.isShown() && wmview !=null){
			windowM.removeView(wmview);
		}
		// Start and end dates travel to the reply through this map, which onCreateCallnotification
		// reads in both the success and failure paths.
		Map<String,Date> callDateContentMap = new HashMap<String,Date>();
		callDateContentMap.put("startDate", start);
		callDateContentMap.put("endDate", end);
		// Clearing callActive before the query makes a still-pending start reply skip adding its
		// overlay, since addWMView returns early.
		callActive = false;
		queryContactbyPhoneNum(number,ctx,"inCallEnded",callDateContentMap);
	}
	
	@Override
	protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
		sp = context.getSharedPreferences("currentShow", Context.MODE_PRIVATE);
		editor = sp.edit();
		if(windowM != null && wmview.isShown() && wmview !=null){
			windowM.removeView(wmview);
		}

		Map<String,Date> callDateContentMap = new HashMap<String,Date>();
		callDateContentMap.put("startDate", start);
		callDateContentMap.put("endDate", end);
		callActive = false;
		queryContactbyPhoneNum(number,context,"outCallEnded",callDateContentMap);
	}
	
	/**
	 * The "missedCall" branches in the query reply are empty, so the visible effect here is
	 * closing the overlay and clearing callActive.
	 */
	@Override
	protected void onMissedCall(Context ctx, String number, Date start) {
		//当通话未接通时
		//关闭打开的浮动窗口
		if(windowM != null && wmview.isShown() && wmview !=null){
			windowM.removeView(wmview);
		}
		callActive = false;
		queryContactbyPhoneNum(number,ctx,"missedCall",null);
	}


	/**
	 * Contact details are added only on a match; they are the instance fields the contact query
	 * just filled.
	 */
	private void onNoAnswerShow(Context ctx, String number, Boolean ifTheContactExist) {
		//关闭为接通时的通知界面
		if(windowM != null && wmview.isShown() && wmview !=null){
			windowM.removeView(wmview);
		}
		// 未接通时显示回拨、拨打其他号码、发短信、提醒的界面
		Intent intent = new Intent(ctx, EndingCallNoAnswerActivity.class);
		intent.putExtra("phoneNumber", number);
		if (ifTheContactExist) {
			intent.putExtra("phone", phone);
			intent.putExtra("homePhone", homePhone);
			intent.putExtra("contactName", currentContactName);
			intent.putExtra("accountName", accountName);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * Formats the call times and picks the follow-up screen. For an outgoing call, a zero airtime
	 * means unanswered; for an incoming call, any call with both dates goes to event entry
	 * whatever its length.
	 */
	private void onCreateCallnotification(Context context,String number,Date start, Date end,String eventType,Boolean ifTheContactExist)
	{
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		starttime = formatter.format(start);
		//如果通话接通未接通时，则通话时间为0.00分钟
		if(end!=null){
			endtime = formatter.format(end);
			// For example 10:00:00 to 10:01:05 gives "01:05"; a call shorter than a second gives
			// "00:00".
			airtime = compDate(start,end);
		}else{
			airtime ="0:00";
		}
		if(eventType.equals("outCallEnded")){
			// "0:00" is the value set here when no end date exists and "00:00" is what compDate
			// returns for under a second; both mean the outgoing call was not answered.
			if(!airtime.equals("0:00") && !airtime.equals("00:00")){
				//当电话拨打结束后将要弹出数据填写的界面
				handlingEventsHasContact(context, number, ifTheContactExist);
			}else if(eventType.equals("outCallEnded")){
				// The inner eventType test repeats the outer one, so this branch runs whenever the
				// airtime is zero.
				onNoAnswerShow(context,number,ifTheContactExist);
			}

		}
		if(eventType.equals("inCallEnded")){
			if(start!=null && end!=null)
			{
				handlingEventsHasContact(context, number, ifTheContactExist);
			}
		}

	}

	/**
	 * A matched number opens event entry prefilled with the contact, account and call times; an
	 * unmatched number opens the mismatch screen with only the start time and number.
	 */
	private void handlingEventsHasContact(Context context,String number,Boolean ifTheContactExist){
		//当电话拨打结束后将要弹出数据填写的界面
		if(ifTheContactExist){
			Intent intent = new Intent(context, EventActivity.class); 
			intent.putExtra("starttime", starttime);
			intent.putExtra("endtime", endtime);
			intent.putExtra("airtime", airtime);
			intent.putExtra("phoneNumber", number);
			intent.putExtra("contactName", currentContactName);
			intent.putExtra("accountName", accountName);
			intent.putExtra("contactId", contactId);
			intent.putExtra("accountId", accountId);
			// The String cast picks the putExtra(String, String) overload so an explicit null
			// activity id is stored.
			intent.putExtra("activityId", (String) null);
			// Code 1 is the phone-call type in the mapping setSystemCodeShow uses.
			intent.putExtra("systemTypeCode", 1);
			intent.putExtra("pageTransParam", "phoneDroupPage");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(context, EndingCallByMismatchPhoneActivity.class); 
			intent.putExtra("beginTime", starttime);
			intent.putExtra("phonenumber", number);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Posts a list query for at most one Contact row, with field names joined by "@@@". On network
	 * failure only the ended states continue, treated as an unknown number; on a reply with an
	 * error node only a toast is shown.
	 */
	private void queryContactbyPhoneNum(final String phoneNumber,final Context context,final String callState,final Map<String, Date> callDateContentMap){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstResult", "0");
		params.put("maxResults", "1");
		params.put("entityName", "Contact");
		params.put("fieldNames", "contactId@@@contactName@@@accountId@@@phone@@@homePhone");
		// Doubling single quotes lets the number sit inside the quoted LIKE literals of the
		// criteria.
		String quotedPhoneNumber = quoteLiteral(phoneNumber);
		params.put("criteria", String.format(SEARCH_CRITERIA_BY_PHONE, quotedPhoneNumber,quotedPhoneNumber,quotedPhoneNumber));
		OkHttpUtil.post("mobileApp/queryListView", params, new OkHttpResponseListener(){

			@Override
			public void onFail(String errorMsg) {
				if(callState.equals("outCallEnded") || callState.equals("inCallEnded")){
					onCreateCallnotification(context, phoneNumber, callDateContentMap.get("startDate"), callDateContentMap.get("endDate"),callState,false);
				}
				
			}

			@Override
			public void onSuccess(String result) {
				if(JsonHelper.checkErrorNodeExists(result)){
					DialogUtil.showToast(context, R.string.backend_data_request_fail);
				}
				else{
					//包含联系人
					DynamicListViewJsonEntity dlvjEntity = jsonToEntity(result);
					contactDataList = dlvjEntity.getData();
					// With no matching contact only the ended states continue, with
					// ifTheContactExist false.
					if(contactDataList.size() > 0)
					{
						Map<String, String> contactMap = contactDataList.get(0);
						//默认获取第一个联系人和所在的公司
						currentContactName = contactMap.get("contactName");
						// Reference fields arrive twice in a row: the display text under the field
						// name and the id under the name plus "-value", the same convention
						// initViewLayout reads.
						accountName = contactMap.get("accountId");
						accountId = contactMap.get("accountId-value");
						contactId = contactMap.get("contactId");
						phone = contactMap.get("phone");
						homePhone = contactMap.get("homePhone");
						if(callState.equals("outCallEnded")){
							onCreateCallnotification(context, phoneNumber, callDateContentMap.get("startDate"), callDateContentMap.get("endDate"),callState,true);
						}else if(callState.equals("inCallEnded")){
							onCreateCallnotification(context, phoneNumber, callDateContentMap.get("startDate"), callDateContentMap.get("endDate"),callState,true);
						}else if(callState.equals("inCallStarted")){
							// Defaults to "show", so a number is suppressed only after the
							// do-not-prompt button stored "notShow" for it.
							String isShow=sp.getString(phoneNumber, "show");
							if("show".equals(isShow)){
								initIncomingCall(context,phoneNumber);
							}

						}else if(callState.equals("outCallStarted")){
							initCallListener(context,accountName,currentContactName);
						}else if(callState.equals("missedCall")){
							
						}
					}else{
						//不包含联系人
						if(callState.equals("outCallEnded")){
							onCreateCallnotification(context, phoneNumber, callDateContentMap.get("startDate"), callDateContentMap.get("endDate"),callState,false);
						}else if(callState.equals("inCallEnded")){
							onCreateCallnotification(context, phoneNumber, callDateContentMap.get("startDate"), callDateContentMap.get("endDate"),callState,false);
						}else if(callState.equals("missedCall")){
							
						}
					}
				}
			}
		});
	}
	
	/**
	 * Doubles each single quote, for example O'Brien becomes O''Brien; null stays null, and
	 * String.format then writes the text "null".
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * The TypeToken supplies the target type to Gson for parsing the whole list-view reply.
	 */
	private DynamicListViewJsonEntity jsonToEntity(String jsonText)
	{
		Type jsonEntityType = new TypeToken<DynamicListViewJsonEntity>() {
		}.getType();
		return new Gson().fromJson(jsonText, jsonEntityType);
	}
	
	/**
	 * Loads up to ten activities, newest first, that match the number or the contact and account
	 * found by the preceding contact query; those ids must already be set when this runs.
	 */
	private void initIncomingCall(final Context context,final String phoneNumber){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstResult", "0");
		params.put("maxResults", "10");
		params.put("entityName", "Activity");
		params.put("fieldNames", "contactId@@@accountId@@@content@@@createdOn@@@createdBy@@@systemTypeCode@@@phoneNumber");
		// Each value is quote-doubled before being placed in the single-quoted literals.
		params.put("criteria", String.format(" (phoneNumber='%s') or (accountId='%s' and contactId='%s') order by createdOn desc ",quoteLiteral(phoneNumber),quoteLiteral(accountId),quoteLiteral(contactId)));
		
		OkHttpUtil.post("mobileApp/queryListView", params, new OkHttpResponseListener(){

			@Override
			public void onFail(String errorMsg) {
				
			}

			@Override
			public void onSuccess(String result) {
				if(JsonHelper.checkErrorNodeExists(result)){
					DialogUtil.showToast(context, R.string.backend_data_request_fail);
				}
				else{
					//加载布局
					wmview = LayoutInflater.from(context).inflate(R.layout.incoming_call_show_view,null);
					companyAndcontactNametv = (TextView) wmview.findViewById(R.id.call_listener_show_view_company_and_contact_name);
					createdOntv = (TextView) wmview.findViewById(R.id.call_listener_show_view_event_createdOn);
					createdBytv = (TextView) wmview.findViewById(R.id.call_listener_show_view_event_createdBy);
					contenttv = (TextView) wmview.findViewById(R.id.call_listener_show_view_event_content);
					systemTypeCodetv = (ImageView) wmview.findViewById(R.id.call_listener_show_view_event_systemTypeCode);
					phoneNumbertv = (TextView) wmview.findViewById(R.id.call_listener_show_view_phoneNumber);
					notPrompttv = (TextView) wmview.findViewById(R.id.call_listener_show_view_bottom_not_prompt);
					toCustomertv = (TextView) wmview.findViewById(R.id.call_listener_show_view_bottom_to_customer);
					leftImgIV= (ImageView) wmview.findViewById(R.id.call_listener_show_view_event_left_img);
					rightImgIV= (ImageView) wmview.findViewById(R.id.call_listener_show_view_event_right_img);
					closetv = (TextView) wmview.findViewById(R.id.call_listener_show_view_bottom_close);
					
					DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
					activityDataList = dlvjEntity.getData();
					
					// With rows, the newest one is shown in the detailed overlay; with none, the
					// simpler name-only overlay is shown instead.
					if(activityDataList.size() > 0){
						Map<String, String> dataMapObj = activityDataList.get(0);
						initViewLayout(dataMapObj);
						addWMView(context,wmview,"inCallStarted");
					}else{
						initCallListener(context,accountName,currentContactName);
					}
					// Left arrow steps back one row, from index 2 to 1 or from 1 to 0; at 0 it
					// does nothing.
					leftImgIV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(currentEventShow==1){
								if(activityDataList.get(0)!=null&&"".equals(activityDataList.get(0))==false){
									currentEventShow=0;
									Map<String, String> dataMapObj = activityDataList.get(0);
									initViewLayout(dataMapObj);
								}
							}else if(currentEventShow==2){
								if(activityDataList.get(1)!=null&&"".equals(activityDataList.get(1))==false){
									currentEventShow=1;
									Map<String, String> dataMapObj = activityDataList.get(1);
									initViewLayout(dataMapObj);
								}
							}else if(currentEventShow==0){
								
							}
						}
					});
					
					// Right arrow moves forward one row only while the list actually holds the
					// next index, so it never passes index 2.
					rightImgIV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(currentEventShow==0){
								if(activityDataList.size()>=2){
									if(activityDataList.get(1)!=null&&"".equals(activityDataList.get(1))==false){
										currentEventShow=1;
										Map<String, String> dataMapObj = activityDataList.get(1);
										initViewLayout(dataMapObj);
									}
								}
								
							}else if(currentEventShow==1){
								if(activityDataList.size()>=3){
									if(activityDataList.get(2)!=null&&"".equals(activityDataList.get(2))==false){
										currentEventShow=2;
										Map<String, String> dataMapObj = activityDataList.get(2);
										initViewLayout(dataMapObj);
									}
								}
								
							}else if(currentEventShow==2){
								
							}
						}
					});
					
					// Opens the contact detail when the shown activity has a contact name,
					// otherwise the account detail, using the ids initViewLayout stored for the
					// shown row.
					toCustomertv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(activitiesContactName!=null&&"".equals(activitiesContactName)==false){
								Intent contactDetailActivityIntent = new Intent(context, CRMContactDetailActivity.class);
								contactDetailActivityIntent.putExtra("contact_id", activitiesContactId);
								contactDetailActivityIntent.putExtra("contact_name", activitiesContactName);
								contactDetailActivityIntent.putExtra("account_id", activitiesAccountId);
								contactDetailActivityIntent.putExtra("account_name", activitiesAccountName);
								contactDetailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(contactDetailActivityIntent);
							}else{
								Intent accountDetailActivityIntent = new Intent(context, CRMAccountDetailActivity.class);
								accountDetailActivityIntent.putExtra("account_id", activitiesAccountId);
								accountDetailActivityIntent.putExtra("account_name", activitiesAccountName);
								accountDetailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(accountDetailActivityIntent);
							}
							//关闭打开的浮动窗
							if(windowM != null && wmview.isShown() && wmview !=null){
								windowM.removeView(wmview);
							}
						}
					});
					
					notPrompttv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Stores the opt-out under the phone number so the reply for later
							// incoming calls from it skips the overlay; commit writes
							// synchronously.
							editor.putString(phoneNumber, "notShow");
							editor.commit();
							//关闭打开的浮动窗
							if(windowM != null && wmview.isShown() && wmview !=null){
								windowM.removeView(wmview);
							}
						}
					});
					
					closetv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//关闭打开的浮动窗
							if(windowM != null && wmview.isShown() && wmview !=null){
								windowM.removeView(wmview);
							}
						}
					});
				}
			}
			
		});
	}
	
	/**
	 * Copies one activity row into the activities* fields that the to-customer button uses and
	 * into the overlay's views. systemTypeCode goes through Integer.parseInt, so a missing or
	 * non-numeric value throws NumberFormatException.
	 */
	private void initViewLayout(Map<String, String> dataMapObj){
		activitiesAccountId=dataMapObj.get("accountId-value");
		activitiesContactId=dataMapObj.get("contactId-value");
		activitiesAccountName=dataMapObj.get("accountId");
		activitiesContactName=dataMapObj.get("contactId");
		companyAndcontactNametv.setText(activitiesAccountName+"-"+activitiesContactName);
		contenttv.setText(dataMapObj.get("content"));
		String createOn_value = dataMapObj.get("createdOn");
		setShowTimeTextForTimeLine(createdOntv,createOn_value);
		createdBytv.setText(dataMapObj.get("createdBy"));
		phoneNumbertv.setText(dataMapObj.get("phoneNumber"));
		//根据系统类型放入相应的logo
		int systemCode = Integer.parseInt(dataMapObj.get("systemTypeCode"));
		setSystemCodeShow(systemTypeCodetv, systemCode);
	}
	
	/**
	 * 接收来电监听的方法
	 *@param curAccountName 集团客户名字
	 *@param curContactName 联系人名字
	 */
	private void initCallListener(Context context,String curAccountName,String curContactName){
		//加载布局
		wmview = LayoutInflater.from(context).inflate(R.layout.call_listener_show_view,null);

		// Looks up only the two name fields of the outgoing-call layout; the text is set white.
		TextView companyNameTV = (TextView) wmview.findViewById(R.id.call_listener_show_view_company_name);
		TextView contactNameTV = (TextView) wmview.findViewById(R.id.call_listener_show_view_contact_name);

		companyNameTV.setText(curAccountName);
		contactNameTV.setText(curContactName);
		companyNameTV.setTextColor(Color.WHITE);
		contactNameTV.setTextColor(Color.WHITE);
		addWMView(context,wmview,"outCallStarted");
	}

	/**
	 * Returns without adding anything when the call has ended, since query replies arrive
	 * asynchronously. The window is placed from the top-left at the last saved drag position, or
	 * 20 and 5 if none was saved.
	 */
	private void addWMView(final Context context,final View view,final String callState) {
		if(!callActive){
			return;
		}
		// The window manager is kept in the static field so end-of-call handlers and click
		// listeners can remove the view later.
		windowM = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		//设置浮动窗口的类型
		//应用程序在WindowManager中，层级处于phone和system之上
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		//设置浮动窗口的表现形式
		//不是模态的，这样用户点击该浮动窗口后，该窗口下面组件才能有反应
		//响应窗口外面的事件
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		//设置浮动窗口出现的位置
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		SharedPreferences configpreferences = context.getSharedPreferences("paramsxy",Context.MODE_PRIVATE );
		params.x = configpreferences.getInt("paramsX", 20);
		params.y = configpreferences.getInt("paramsY", 5);
		//设置浮动窗口的大小：自适用
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		//设置浮动窗口的像素格式
		params.format = PixelFormat.RGBA_8888;
		//将该view添加
		windowM.addView(view, params);
		// Touch handling is attached only for the outgoing-call overlay: down records the touch
		// offset, a move at least 700 ms after the down enables dragging, and up ends it.
		if("outCallStarted".equals(callState)){
			wmview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					x=event.getRawX();
					y=event.getRawY()-25;

					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:{
							lastDownTime = event.getDownTime();
							if (callState.equals("inCallStarted")){
								mLastTime = mCurTime;
								mCurTime = System.currentTimeMillis();
								if(mCurTime - mLastTime < 500) {
									//双击时展开显示详细内容
									// 表示按下时的 xy 坐标
									mTouchStartX = event.getX();
									mTouchStartY = event.getY();
									contenttv.setVisibility(View.VISIBLE);
									createdOntv.setVisibility(View.VISIBLE);
									linetv.setVisibility(View.VISIBLE);
									hintTexttv.setVisibility(View.GONE);
									windowM.updateViewLayout(wmview, params);
								}else{
									// 表示按下时的 xy 坐标
									mTouchStartX = event.getX();
									mTouchStartY = event.getY();
								}
							}else if (callState.equals("outCallStarted")){
								// 表示按下时的 xy 坐标
								mTouchStartX = event.getX();
								mTouchStartY = event.getY();
							}

						}break;
						case MotionEvent.ACTION_UP:{
							mIsLongPressed = false;
							mTouchStartX=mTouchStartY=0;
						}
						break;
						// The time check runs only until a long press is detected; after that
						// every move repositions the window.
						case MotionEvent.ACTION_MOVE:{
							if(!mIsLongPressed){
								thisEventTime = event.getEventTime();
								mIsLongPressed = isLongPressed(lastDownTime,thisEventTime,700);
							}
							if(mIsLongPressed){
								updateViewPosition(context);
							}

						}break;
						default:break;
					}
					// Returning true consumes every event, so the overlay keeps receiving the move
					// and up events of the gesture.
					return true;
				}
			});
		}

	}

	//是否为长按事件
	private boolean isLongPressed(long lastDownTime, long thisEventTime,
			long longPressTime) {
		// For example a down at 1000 ms and a move at 1700 ms give 700, which meets a 700 ms
		// threshold.
		long intervalTime = thisEventTime - lastDownTime;
		if(intervalTime >= longPressTime){
			return true;
		}
		return false;
	}

	 //更新控件坐标
	private void updateViewPosition(Context context) {
		//更新浮动窗口位置参数
		params.x = (int) (x -  mTouchStartX);
		// For example a raw x of 300 with a touch offset of 40 puts the window's left edge at 260.
		params.y = (int) (y -  mTouchStartY);
		//记录屏幕的坐标
		SharedPreferences configpreferences = context.getSharedPreferences("paramsxy",Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = configpreferences.edit();
		// The new position is saved to "paramsxy" on every move, so the next overlay opens where
		// this one was left.
		int paramsX = params.x;
		int paramsY = params.y;
		editor.putInt("paramsX", paramsX);
		editor.putInt("paramsY", paramsY);
		editor.commit();
		//刷新后台视图
		windowM.updateViewLayout(wmview, params);//刷新显示
	}
	
	//	时间计算
	private String compDate(Date start,Date end){
		// Splits the millisecond difference into days, hours, minutes and seconds. For example
		// 3,725,000 ms gives "01:02:05", anything under an hour gives "MM:SS", and a day count is
		// printed without padding.
		long diff = end.getTime() - start.getTime();//这样得到的差值是毫秒级别
		long days = diff / (1000 * 60 * 60 * 24);
		long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
		long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
		long seconds = (diff-days*(1000 * 60 * 60 * 24)- hours*(1000* 60 * 60)-minutes*(1000*60))/1000;
		String timepoor=null;
		if (days > 0) {
			timepoor = days + ":" + (hours>9?hours:"0"+hours) + ":"
					+ (minutes>9?minutes:"0"+minutes) + ":" + (seconds>9?seconds:"0"+seconds);
		} else if (hours > 0) {
			timepoor = (hours>9?hours:"0"+hours) + ":"
					+ (minutes>9?minutes:"0"+minutes) + ":" + (seconds>9?seconds:"0"+seconds);
		} else{
			timepoor = (minutes>9?minutes:"0"+minutes) + ":" + (seconds>9?seconds:"0"+seconds);
		}
		return timepoor;
	}
	
	/**
	 * 时间轴时间设置
	 * 
	 * 例子 假设当前时间为2014-01-22 13:49:20
	 * [createdOn只设置了“2014-01-22T13:39:20”年月日和除T后的时分秒]
	 * 1.createdOn 为2014-01-22T13:39:20 则显示：今天 13:39:20
	 * 2.createdOn 为2014-01-22T10:39:20 则显示：今天 10:39:20
	 * 3.createdOn 为2014-01-20T13:49:20 则显示：01-20 13:49:20
	 * 4.createdOn 为2013-12-20T13:49:20则显示：2013-12-20 13:49:20
	 */
	private void setShowTimeTextForTimeLine(TextView timeTextView, String createdOnTime){
		// A null or empty creation time hides the time view entirely.
		if(createdOnTime == null || "".equals(createdOnTime)){
			timeTextView.setText("");
			timeTextView.setVisibility(View.GONE);
		}else{
			// The today test needs getCurrentTime's text to equal the date part exactly; the
			// same-year test compares the first four characters of both strings.
			String currentTime = TimeUtil.getCurrentTime();
			//先得出createdOn的年月日
			String year_month_day = createdOnTime.split("T")[0];
			//得出时分秒
			String hour_minute_second = createdOnTime.split("T")[1];
			//1.如果当前年月日==createdOnTime的年月日
			if(year_month_day.equals(currentTime)){
				timeTextView.setText("今天 " + hour_minute_second);
			}//2.如果当前跟createdOnTime年份相同 则显示createdOnTime的月日和时分秒
			else if(createdOnTime.substring(0, 4).equals(currentTime.substring(0, 4))){
				// Characters 5 to 9 of the yyyy-MM-dd part are the month and day.
				timeTextView.setText(createdOnTime.substring(5, 10) + " " + hour_minute_second);
			}else{ //3.显示完整的年月日和时分秒
				timeTextView.setText(year_month_day + " " + hour_minute_second);
			}
		}
	}
	
	/**
	 * 设置活动标签为对应的图标
	 * 
	 * @param systemTypeTV
	 * @param systemCode
	 */
	private void setSystemCodeShow(ImageView systemTypeTV, int systemCode) {
		// 1.电话 2.拜访 4.任务 6.动态 7.其他
		switch (systemCode) {
		// Codes without a case here, such as 3 or 5, leave the image background unchanged.
		case 1:
			systemTypeTV.setBackgroundResource(R.drawable.event_tel);
			break;
		case 2:
			systemTypeTV.setBackgroundResource(R.drawable.event_visit);
			break;
		case 4:
			systemTypeTV.setBackgroundResource(R.drawable.event_task);
			break;
		case 6:
			systemTypeTV.setBackgroundResource(R.drawable.event_fresh_news);
			break;
		case 7:
			systemTypeTV.setBackgroundResource(R.drawable.event_other);
			break;
		}
	}
}
