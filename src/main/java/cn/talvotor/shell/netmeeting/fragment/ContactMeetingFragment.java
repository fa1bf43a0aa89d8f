/*
 * Reuses the contact picker of ContactMainFragment to add people to a meeting in progress.
 * newInstance packs the current participants and a group position into the arguments, and
 * initBundle restores them. When groups are cached, bindSunView builds the list from phone
 * contacts, common contacts and the inherited temporary list, and marks every contact already
 * among the participants. The join button then calls each selected contact through callPhones.
 * With no cached groups, contacts are fetched from the server instead.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.BottomHeaderAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.pojo.PartStatusInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.sql.SqlPhoneUtil;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ContactMeetingFragment extends ContactMainFragment {
	
	private int mPosition = 0;  //获取组的position
	
	/**
	 * The list is cast to Serializable for the Bundle, so callers must pass a serializable List
	 * such as ArrayList, or the cast throws.
	 */
	public static ContactMeetingFragment newInstance(List<PartStatusInfo> list, int position) {
		ContactMeetingFragment cmf = new ContactMeetingFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("partInfoList", (Serializable) list);
		bundle.putInt("position", position);
		cmf.setArguments(bundle);
		return cmf;
	}
	
	@Override
	protected void initBundle(Bundle bundle) {
		super.initBundle(bundle);
		// Unchecked cast back to the list that newInstance stored; the base class reads the bundle
		// first.
		mPartList =  (List<PartStatusInfo>) bundle.getSerializable("partInfoList");
		mPosition = bundle.getInt("position");
	}
	
	@Override
	protected void bindSunView() {
		mTopView.getLeftLayout().setOnClickListener(this);
		setFromStr("加入会议");
		pushPosition(mPosition);
		mSetBtn.setVisibility(View.GONE);
		mGroupList = SqlFactory.getInstance(getActivity()).queryContactTab();
		// The local path runs only when the group cache is non-empty; otherwise the screen is
		// built from the network response.
		if (mGroupList != null && mGroupList.size() > 0) {
			mLoadingView.hiddenLoadingView();
			mMainLayout.setVisibility(View.VISIBLE);
			mGroupAdapter.notifyGroup(mGroupList);
			mContactList = SqlPhoneUtil.getContactByGroup(getActivity(), "", ShareUtils.getSingleData(AppMainForMelderia.getApp(), "BIND_PHONE"));
	       	List<ContactListInfo> commonList = SqlFactory.getInstance(getActivity()).queryCommonContactById("",ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
    		if(commonList != null && commonList.size() > 0){
    			mContactList.addAll(commonList);
    		}
    		mContactList.addAll(mTempList);
           // Each contact is compared with the participants until its phone matches one, which
           // sets check status 2. For example, a contact whose phone equals any participant's
           // number is marked once, and unmatched contacts keep their status.
           for (int i = 0; i < mContactList.size(); i++) {
              for (int j = 0; j < mPartList.size(); j++) {
                 if (mContactList.get(i).getPhone().equals(mPartList.get(j).getNumber())) {
                    mContactList.get(i).setCheckStatus(2);
                    break;
                  }
                }
              }
			mContactAdapter.notifyListView(comparaContact(mContactList));
			mContactAdapter.bindSelectView(mContactList);
			mJoinLayout.setVisibility(View.VISIBLE);
			setJoinButton(mContactAdapter.getClickPartList().size());
			mJonBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					callPhones(ServerSettting.getServerUrl() + "conf/callParticipant.do");
				}
			});
			/**点击头部*/
			((BottomHeaderAdapter) mHorizontalListView.getAdapter())
				.setOnItemClickListener(this);
		} else {
			getNetContactData(ServerSettting.getServerUrl() + "conf/find-contact-list.do");
		}
	}
	/**呼叫与会者**/
	private void callPhones(String url) {
		// One request goes out per selected contact, skipping the user's own bound number. Only
		// the last request sent shows its result and leaves the screen on status 0.
		// Earlier ones show a message only on status 1. If every selected entry is the user's
		// own number, no request is sent.
		int lastIndex = -1;
		// First pass: lastIndex ends as the highest position whose phone differs from the bound
		// number. For example, selections [A, own, B] give 2, so B gets the full handler and A the
		// status-1-only one.
		for (int i = 0; i < mContactAdapter.getClickPartList().size(); i++) {
			if(!mContactAdapter.getClickPartList().get(i).getPhone().equals(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"))){
				lastIndex = i;
			}
		}
		// Second pass: one request per selection that is not the user's own number, with the
		// handler chosen by comparing against lastIndex. The bound number is read again from
		// ShareUtils on each comparison.
		for (int i = 0; i < mContactAdapter.getClickPartList().size(); i++) {
			if(!mContactAdapter.getClickPartList().get(i).getPhone().equals(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"))){
				HashMap<String, String> map = new HashMap<String, String>();
			map.put("partPhone", mContactAdapter.getClickPartList().get(i).getPhone());
			if (i == lastIndex) {
				VolleyLoader.doPost(getActivity(), url, map, new VolleyLoader.ResponseLister() {

					@Override
					public void onResponse(JsonObjectParse jsonObjectParse) {
						try {
							BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
							Tips.showToastDailog(getActivity(), baseResponse.getDesc());
							if (baseResponse.getStatus() == 0) {
								refreshClear();
								back();
							}
						} catch (JSONException je) {
							Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
						}
					}

					@Override
					public void onErrorResponse() {
						
					}
				}, getString(R.string.call_failed));
			}else{
				VolleyLoader.doPost(getActivity(), url, map, new VolleyLoader.ResponseLister() {

					@Override
					public void onResponse(JsonObjectParse jsonObjectParse) {
						try {
							BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
							if (baseResponse.getStatus() == 1) {
								Tips.showToastDailog(getActivity(), baseResponse.getDesc());
							}
						} catch (JSONException je) {
							Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
						}
					}

					@Override
					public void onErrorResponse() {
						
					}
				}, getString(R.string.call_failed));
			}
			}
		}
	}
	
	@Override
	public void onItemClick(View view, int postion) {
		super.onItemClick(view, postion);
		mHandler.sendEmptyMessage(1);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_layout:
			// While contacts are still selected, the back arrow falls through to the parent's
			// handling. With none selected, the selection state is cleared and the screen closes
			// directly.
			if (mContactAdapter.getClickPartList().size() > 0) {
				super.onClick(view);
			} else {
				refreshClear();
				back();
			}
			break;

		default:
			super.onClick(view);
			break;
		}
		
	}
	
}
