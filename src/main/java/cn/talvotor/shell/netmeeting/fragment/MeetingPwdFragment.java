/*
 * Shows the host and participant meeting passwords kept in the login settings and lets the user
 * reset either one from the server. Tapping a row asks for confirmation. Confirming sends a POST
 * with type "1" for the host or "0" for the participant to the server's conf/resetPasswd.do while
 * a progress dialog is shown. The response is parsed into a MeetingPwdInfo. Status 0 writes the
 * new password into the matching TextView and the login settings; any other outcome ends in a
 * toast dialog. The view fields are assigned in bindView and read by bindData and the callbacks,
 * so bindView must run first.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.MeetingPwdInfo;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MeetingPwdFragment extends MeetingBaseFragment implements View.OnClickListener{

	private TextView mHostPwdView;
	private TextView mPartPwdView;
	/**
	 * Both rows send their clicks to this fragment, and onClick tells them apart by view id.
	 */
	private RelativeLayout mHostLayout,mPartLayout;
		
	@Override
	protected void initBundle(Bundle bundle) {
		
	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_meeting_pwd, null);
		mHostPwdView = (TextView)view.findViewById(R.id.host_pwd);
		mPartPwdView = (TextView)view.findViewById(R.id.part_pwd);
		mHostLayout = (RelativeLayout)view.findViewById(R.id.host_pwd_layout);
		mPartLayout = (RelativeLayout)view.findViewById(R.id.part_pwd_layout);
		mHostLayout.setOnClickListener(this);
		mPartLayout.setOnClickListener(this);
		return view;
	}

	@Override
	protected void bindData() {
		super.setTitle(getString(R.string.fragment_meeting_password));
		// The map is read back with the same two key names that were asked for, so those names
		// must stay in step.
		Map<String,String> map = LoginSetting.getLoginInfo(getActivity(), "hostCode","partCode");			
		mHostPwdView.setText(map.get("hostCode"));					
		mPartPwdView.setText(map.get("partCode"));	
		initRoomStatus(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.host_pwd_layout:						
			Tips.showComfirmDialog(getActivity(), getString(R.string.tips_update_host_code), new CustomDialogView.OnBtnClickLister() {
				
				@Override
				public void onSubmitClickLister(Dialog dialog) {										
						// Both rows call the same endpoint and differ only by the type string. The
						// request runs asynchronously, so the confirm dialog closes while the
						// progress dialog stays up.
						meetingPwdRequest(ServerSettting.getServerUrl()+"conf/resetPasswd.do","1");					
					dialog.dismiss();
				}
				
				@Override
				public void onCancelClickLister(Dialog dialog) {
					dialog.dismiss();
				}
			});			
			break;
		case R.id.part_pwd_layout:			
			Tips.showComfirmDialog(getActivity(), getString(R.string.tips_update_part_code), new CustomDialogView.OnBtnClickLister() {
				
				@Override
				public void onSubmitClickLister(Dialog dialog) {
					meetingPwdRequest(ServerSettting.getServerUrl()+"conf/resetPasswd.do","0");
					dialog.dismiss();				
				}
				
				@Override
				public void onCancelClickLister(Dialog dialog) {
					dialog.dismiss();
				}
			});						
			break;
		default:
			break;
		}		
	}
	
	/**
	 * The type picks the role: "1" means host and any other value means participant. It selects
	 * the progress text, the view to update and the toast text.
	 */
	private void meetingPwdRequest(String url,final String type){
		if(type.equals("1")){
			Tips.showProgressDialog(getActivity(), getString(R.string.text_wait_reset_compere_pwd));
		}else{
			Tips.showProgressDialog(getActivity(), getString(R.string.text_wait_reset_actor_pwd));
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		// The form body carries only the "type" field, and no password or meeting id is sent from
		// here.
		OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				// The progress dialog is cancelled first in both callbacks, so it never outlives
				// the request.
				Tips.cancelProgressDialog();
				try {																						
					JSONObject jsonObject = new JSONObject(result);
					JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
					MeetingPwdInfo meetingPwdInfo = jsonObjectParse.parseMeetingPwdResponse();
					// Status 0 is the only success path; any other status shows the server's own
					// description.
					if(meetingPwdInfo.getStatus()==0){
						if("1".equals(type)){
							mHostPwdView.setText(meetingPwdInfo.getMeetingPwd());
							Tips.showToastDailog(getActivity(), getString(R.string.text_reset_compere_pwd_success));
						}else{
							mPartPwdView.setText(meetingPwdInfo.getMeetingPwd());
							Tips.showToastDailog(getActivity(), getString(R.string.text_reset_actor_pwd_success));
						}
						// The same type string goes along with the new password, so the stored
						// value follows the role that was reset.
						LoginSetting.updateLogin(getActivity(),meetingPwdInfo.getMeetingPwd(),type);						
					}else{
						Tips.showToastDailog(getActivity(), meetingPwdInfo.getDesc());
					}
				} catch (Exception e) {
					Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
				}
			}

			@Override
			public void onFail(String errorMsg) {
				Tips.cancelProgressDialog();
				if(type.equals("1")){
					Tips.showToastDailog(getActivity(), getString(R.string.text_reset_compere_pwd_failed));
				}else{
					Tips.showToastDailog(getActivity(), getString(R.string.text_reset_actor_pwd_failed));
				}				
			}
		});
		
	}
}
