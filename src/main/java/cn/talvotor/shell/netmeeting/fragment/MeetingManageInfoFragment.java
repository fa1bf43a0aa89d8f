/*
 * Shows the details of one meeting, whose id comes from the fragment arguments, and offers to
 * restart it or book it again. bindData posts the id to conf/get-conf.do, parses the reply into a
 * MeetingDetailInfo, and fills the title, cost, time range and participant list before swapping
 * the loading view for the content. The parsed detail is kept in the shared field result, and both
 * actions depend on it being loaded. Restarting asks for confirmation, posts to conf/reopen.do and
 * moves to MeetingRoomFragment on status 0. Booking again builds the order data from result or
 * fetches it from the server, then opens OrderAndEditMeetingFragment.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.MeetingDetailAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.MeetingDetailInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingDetailListInfo;
import cn.talvotor.shell.netmeeting.pojo.OrderEditInfo;
import cn.talvotor.shell.netmeeting.pojo.OrderListInfo;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomListView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingManageInfoFragment extends MeetingBaseFragment implements
		View.OnClickListener{
	
	private TextView mTime;
	private TextView mTitle;
	private CustomListView mPartListView;
	private MeetingDetailAdapter mAdapter;
	private RelativeLayout mOrderLayout;
	private RelativeLayout mRestartLayout;
	/**
	 * Created lazily by fillData and reused on later clicks; its list is rebuilt each time, but
	 * its phone is only overwritten when detail entries exist.
	 */
	private OrderEditInfo oei;
	
	private TextView mCostTv;
	
/**
 * Null until the first successful load, so the booking action does nothing before then.
 */
private MeetingDetailInfo result;
/**
 * Starts as an empty list handed to the adapter; after a load it points at the list from the
 * server reply.
 */
private List<MeetingDetailListInfo> mDetailList = new ArrayList<MeetingDetailListInfo>();

private CommonLoadingView mLoadingView;
private RelativeLayout mManageLayout;

/**
 * Read from the arguments under the same "meetingId" key that newInstace writes.
 */
private String mId;
	
	/**
	 * 创建fragment
	 */
	public static MeetingManageInfoFragment newInstace(String id) {
		MeetingManageInfoFragment fct = new MeetingManageInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("meetingId", id);
		fct.setArguments(bundle);
		return fct;
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mId = bundle.getString("meetingId");
	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_manage_info, null);
		
		mTitle = (TextView) view.findViewById(R.id.meeting_title);
		mTime = (TextView) view.findViewById(R.id.meeting_time);
		mCostTv = (TextView)findCom(view, R.id.meeting_cost);
		mPartListView = (CustomListView) view
				.findViewById(R.id.meeting_part_listview);
		mRestartLayout = (RelativeLayout) view.findViewById(R.id.restart_meeting_layout);
		mOrderLayout = (RelativeLayout) view.findViewById(R.id.order_meeting_layout);
		mRestartLayout.setOnClickListener(this);
		mOrderLayout.setOnClickListener(this);
		// Draws a one-pixel divider in the group-line colour between participant rows.
		mPartListView.setDivider(getResources().getDrawable(
				R.color.color_contact_group_line_bg));
		mPartListView.setDividerHeight(1);
		mManageLayout = (RelativeLayout) view.findViewById(R.id.meeting_manage_info_layout);
		mLoadingView = (CommonLoadingView) view.findViewById(R.id.common_loadingview);
		return view;
	}

	@Override
	protected void bindData() {
		super.setTitle(getString(R.string.fragment_agenda_info));
		initRoomStatus(true);
		mTopView.getLeftLayout().setOnClickListener(this);
		mAdapter = new MeetingDetailAdapter(mDetailList, getActivity());
		mPartListView.setAdapter(mAdapter);
		// Views are bound by this point; the reply fills them asynchronously while the loading
		// view stays visible.
		getMeetingInfo(ServerSettting.getServerUrl() + "conf/get-conf.do");
	}
	
	/**
	 * 获取会议信息
	 * @param url 请求地址
	 */
	private void getMeetingInfo(String url){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("confId", mId);
		OkHttpUtil.postEncodeByGbk2312(url, map,  new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				// Skips all UI work if the reply arrives after the fragment is no longer attached.
				if(isAdded()){
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
						MeetingDetailInfo meetingDetailInfo = jsonObjectParse.parseDetailResponse();
						// Compares the boxed status with 0. A null status throws here and ends in
						// the catch below with the parse-error message.
						if(meetingDetailInfo.getStatus().equals(0)){
							bindDataToWidget(meetingDetailInfo);
							mLoadingView.hiddenLoadingView();
							mManageLayout.setVisibility(View.VISIBLE);
						}else{
							mLoadingView.showErrorLoadingView(meetingDetailInfo.getDesc());
							// Each error state installs a retry click that repeats the same
							// request, so the user can reload without leaving the screen.
							mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
								@Override
								public void onCommonLoadClick(int viewId) {
									getMeetingInfo(ServerSettting.getServerUrl() + "conf/get-conf.do");
								}
							});
						}

					} catch (Exception e) {
						mLoadingView.showErrorLoadingView(getString(R.string.common_json_parse_error));
						mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
							@Override
							public void onCommonLoadClick(int viewId) {
								getMeetingInfo(ServerSettting.getServerUrl() + "conf/get-conf.do");
							}
						});
					}

				}
			}

			@Override
			public void onFail(String errorMsg) {
				if(isAdded()){
					mLoadingView.showErrorLoadingView(MeetingManageInfoFragment.this.getString(R.string.text_get_had_hold_meeting_detail_faied));
					mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {
						@Override
						public void onCommonLoadClick(int viewId) {
								getMeetingInfo(ServerSettting.getServerUrl() + "conf/get-conf.do");
						}
					});
				}
			}
		});
	}
	
	/**
	 * 将结果数据绑定到控件
	 * @param meetingDetailInfo  返回结果解析成的对象
	 */
	private void bindDataToWidget(MeetingDetailInfo meetingDetailInfo) {
		// Stored before the widgets are filled so that the restart and booking handlers can read
		// it afterwards.
		result = meetingDetailInfo;
		mTitle.setText(meetingDetailInfo.getSubject());
		// Shows the total cost with the 元 unit appended as text.
		mCostTv.setText(meetingDetailInfo.getTotalCost()+"元");
		String lastTime = pointTimeStr(meetingDetailInfo.getBeginTime(),meetingDetailInfo.getEndTime());
		mTime.setText(lastTime);
		mDetailList = meetingDetailInfo.getList();
		// The adapter receives the new list reference, because the field is reassigned rather than
		// refilled.
		mAdapter.notifyMeetingDetail(mDetailList);

	
	}
	
	/**
	 * 时间字符串处理
	 */
	private String pointTimeStr(String startTime,String endTime){
		// Stays null when either time is missing, which leaves the time view empty.
		String result = null;
		if(startTime != null && endTime != null ){
			// Keeps the whole start string, date included, up to its last colon, which drops the
			// seconds. Expects a colon in both strings and a space in the end string.
			String startPart =   startTime.substring(0,startTime.lastIndexOf(":"));
			String[] endStrs = endTime.split(" ");
			// Takes only the part after the first space of the end time. For example, "d 09:30:00"
			// and "d 11:00:00" give "d 09:30-11:00".
			String partEndTime = endStrs[1];
			String endPart = partEndTime.substring(0,partEndTime.lastIndexOf(":"));
			result = startPart + "-" +endPart;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finishActivity(getActivity());
			break;
		// Restarting asks for confirmation first; only the submit button sends the request, and
		// both buttons close the dialog.
		case R.id.restart_meeting_layout:
			Tips.showComfirmDialog(getActivity(), "是否重新发起会议?", new CustomDialogView.OnBtnClickLister(){

				@Override
				public void onSubmitClickLister(Dialog dialog) {
					dialog.dismiss();
					reOpenMeeting(ServerSettting.getServerUrl() + "conf/reopen.do",mId);
				}

				@Override
				public void onCancelClickLister(Dialog dialog) {
				   dialog.dismiss();
				}
				
			});
			break;
		case R.id.order_meeting_layout:
			reOrderMeeting();
			break;

		default:
			break;
		}
	}

	private void reOrderMeeting() {
		// A blank meeting id means the order data is built locally from the loaded detail. Any
		// other id fetches the order data from the server. Nothing happens while result is still
		// null.
		if((result!= null)&&("".equals(result.getId().trim()))){
			// The return value is unused; the oei field it fills is what the next line passes on.
			fillData();
			replace(R.id.activity_no_login, OrderAndEditMeetingFragment.newInstance(
					20,true,oei,""));
		}else if(result != null){
			getOrderData();
		}
	}
	
	private OrderEditInfo fillData(){
		if(oei == null){
			oei = new OrderEditInfo();
		}
		// The phone of the first detail entry becomes the order phone and is also used below to
		// drop matching participants.
		if(result.getDetailList()!=null && result.getDetailList().size()>0){
			oei.setPhone(result.getDetailList().get(0).getPhone());
		}
		List<OrderListInfo> list = new ArrayList<OrderListInfo>();
		for(int i = 0; i < result.getList().size(); i++){
			if(result.getDetailList()!=null && result.getDetailList().size()>0){
				// Participants whose phone equals that first detail phone are left out. For
				// example, with detail phone A and participant phones A, B and C, the list holds B
				// and C.
				if(!(result.getDetailList().get(0).getPhone()).equals(result.getList().get(i).getPhone())){
					OrderListInfo orderListInfo = new OrderListInfo();
					orderListInfo.setName(result.getList().get(i).getName());
					orderListInfo.setPhone(result.getList().get(i).getPhone());
					orderListInfo.setPhoneTwo("");
					orderListInfo.setGroupNameList("");
					orderListInfo.setEmail("");
					list.add(orderListInfo);
				}
			}else{
				OrderListInfo orderListInfo = new OrderListInfo();
				orderListInfo.setName(result.getList().get(i).getName());
				orderListInfo.setPhone(result.getList().get(i).getPhone());
				orderListInfo.setPhoneTwo("");
				orderListInfo.setGroupNameList("");
				orderListInfo.setEmail("");
				list.add(orderListInfo);
			}
			
		}
		oei.setList(list);
		return oei;
	}
	
	/**
	 * 重新开启会议
	 */
	private void reOpenMeeting(String url , String id){
		HashMap<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("confId", id);
		VolleyLoader.doPost(getActivity(), url, hasMap, new VolleyLoader.ResponseLister() {
			@Override
			public void onResponse(JsonObjectParse jsonObjectParse) {
				try {
					BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
					// A status of 0 means the meeting was reopened, so the screen is replaced by
					// the meeting room. Otherwise the server's description is shown.
					if (baseResponse.getStatus().intValue() == 0){
						replace(R.id.activity_no_login, new MeetingRoomFragment());
					}else{
						Tips.showToastDailog(getActivity(), baseResponse.getDesc()); 
					}
				} catch (JSONException e) {
					Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
				}
			}
			@Override
			public void onErrorResponse() {

			}
		});
	}
	
	
    /**
     * 获取会议详情用于重新预约
     */
    public  void getOrderData() {
		// The progress dialog is closed in the finally block on success and in onFail, so each
		// reply path dismisses it.
		Tips.showProgressDialog(getActivity());
		String  url = ServerSettting.getServerUrl()+"conf/get-conf.do";
		HashMap<String, String> hasMap = new HashMap<String, String>();
		// Uses the id from the loaded detail rather than the argument id.
		hasMap.put("confId", result.getId());
		OkHttpUtil.postEncodeByGbk2312(url, hasMap, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JsonObjectParse jop = new JsonObjectParse(jsonObject);
					OrderEditInfo orderEditInfo = jop.parseEndMeetingOrder();
					// On status 0 the parsed order data opens the booking fragment with the same
					// arguments as the local path.
					if(orderEditInfo.getStatus().equals(0)){
						replace(R.id.activity_no_login, OrderAndEditMeetingFragment.newInstance(20,true,orderEditInfo,""));
				    }else{
				    	Tips.showToastDailog(getActivity(), orderEditInfo.getDesc());
			    }
				} catch (Exception e) {

					e.printStackTrace();
					Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
				} finally{
					Tips.cancelProgressDialog();
				}
			}
			@Override
			public void onFail(String errorMsg) {
				Tips.cancelProgressDialog();
			}
	     });
	 }
}
