/*
 * Fragment hosted by EventShareActivity that lets the user pick colleagues. onCreateView reads the
 * query criteria and the names already selected from its arguments, then posts a User list query.
 * The reply becomes ContactBean rows, without the current user, shown with an alphabet fast-scroll
 * bar. Tick state lives in the adapter's static isSelected map keyed by row position, while
 * selectContactList holds the picked beans. Each pick or unpick, and the "all users" toggle, is
 * reported back to the host activity.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.account.QuickAlphabeticBar;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventShareActivity;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.SelectContactsToSendAdapter;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.crm.account.ContactBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;

import com.google.gson.Gson;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressBookContactFragment extends Fragment {
	private ListView personListView;
	private QuickAlphabeticBar alpha;
	private SelectContactsToSendAdapter adapter;

	/**
	 * Keys from the arguments that are looked up in the adapter's allNameIndex to pre-tick rows;
	 * it may be null.
	 */
	private ArrayList<String> alreadySelectedList;
	
	private RelativeLayout allUserInfoLay;
	private ImageView allUserCheck;
	/**
	 * Mirrors the "all users" checkbox; the icon and the host callback are flipped together with
	 * it.
	 */
	private boolean isSelectedAllUser = false;

	private EventShareActivity shareAct;
	
	private List<ContactBean> list;							// 人员联系人
	private List<Map<String, String>> userDataList;			// 人员数据
	/**
	 * Beans picked by tapping rows; the whole list is serialized to JSON each time one is added.
	 */
	private List<ContactBean> selectContactList = new ArrayList<ContactBean>();				// 选中的联系人对象

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Attaching this fragment to any other activity type throws a ClassCastException here.
		shareAct = (EventShareActivity)activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.select_contacts_to_send_frg, null);
		
		personListView = (ListView)view.findViewById(R.id.select_contacts_tosend_activity_listview);
		personListView.setEmptyView(view.findViewById(R.id.emptyText));
		alpha = (QuickAlphabeticBar)view.findViewById(R.id.select_contacts_tosend_activity_fast_scroller);
		
		// The fragment must be created with arguments, otherwise the getString call below throws a
		// NullPointerException.
		Bundle bundle = this.getArguments();
		String criteria = bundle.getString("criteria");
		alreadySelectedList = bundle.getStringArrayList("alreadySelected");
		
		LinearLayout userInfoLayout = (LinearLayout)view.findViewById(R.id.select_contacts_tosend_activity_all_user_lay);
		allUserInfoLay = (RelativeLayout)view.findViewById(R.id.select_contacts_tosend_activity_all_user_info_lay);
		userInfoLayout.setVisibility(View.VISIBLE);
		allUserCheck = (ImageView)view.findViewById(R.id.select_contacts_tosend_activity_all_user_check);
		// Starts with the empty-square icon to match isSelectedAllUser being false.
		IconDrawable iconDrawable= new IconDrawable(shareAct, Iconify.IconValue.fa_square_o);
		iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(26).setAlpha(222);
		allUserCheck.setImageDrawable(iconDrawable);
		allUserInfoLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap swaps between the empty and the checked square icon and tells the host
				// the new state.
				if(isSelectedAllUser){
					IconDrawable iconDrawable= new IconDrawable(shareAct, Iconify.IconValue.fa_square_o);
					iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(26).setAlpha(222);
					allUserCheck.setImageDrawable(iconDrawable);
					isSelectedAllUser = false;
					shareAct.getUserSelectedAllData(false);
				}else{
					IconDrawable iconDrawable= new IconDrawable(shareAct, Iconify.IconValue.fa_check_square_o);
					iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(26).setAlpha(222);
					allUserCheck.setImageDrawable(iconDrawable);
					isSelectedAllUser = true;
					shareAct.getUserSelectedAllData(true);
				}
			}
		});
		
		initListViewData(criteria);
		return view;
	}

	/**
	 * 初始化联系人列表显示
	 */
	private void initListViewData(String criteria) {
		// Asks for at most 80 User rows from offset 0, with the four field names joined by "@@@",
		// filtered by the caller's criteria.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstResult", "0");
		params.put("maxResults", "80");
		params.put("entityName", "User");
		params.put("fieldNames", "userName@@@mobilePhone@@@userId@@@myAvatar");
		params.put("criteria", criteria);
		OkHttpUtil.post(getActivity(), "mobileApp/queryListView", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				// A reply that contains an error node only shows a toast, and the list stays as it
				// was.
				if(JsonHelper.checkErrorNodeExists(result)){
					DialogUtil.showToast(getActivity(), "请求数据发生错误");
				}else{
					DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
					userDataList = dlvjEntity.getData();
					list = new ArrayList<ContactBean>();
					// Every bean gets the same photoId of 0.
					Long photoId = 0L;
					for (Map<String, String> m : userDataList) {
						// Drops the signed-in user's own row by comparing userId.
						if(!WiseApplication.getUserId_2().equals(m.get("userId"))){
							ContactBean cb = new ContactBean();
							cb.setHeadImg(m.get("myAvatar"));
							cb.setDisplayName(m.get("userName"));
							cb.setPhoneNum(m.get("mobilePhone"));
							cb.setUserId(m.get("userId"));
							cb.setPhotoId(photoId);
							// The sort key is the first pinyin letter of the name, which is what
							// the alphabet bar jumps by.
							cb.setSortKey(PinYin.getFirstLetter(m.get("userName")));
							list.add(cb);
						}
					}
					// If there are no other users, the adapter is never set and the list's empty
					// view stays visible.
					if (list.size() > 0) {
						setAdapter(list);
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(getActivity(), errorMsg);
			}
		});
	}

	/**
	 * 这里做多选的
	 * @param check
	 * @param cb
	 * @param position
	 */
	private void setMultiSelect(boolean check,ContactBean cb,int position){
		if (check) {
			SelectContactsToSendAdapter.isSelected.put(position, false);
			selectContactList.remove(cb);
			shareAct.getUserRemoveData(cb);
		} else {
			SelectContactsToSendAdapter.isSelected.put(position, true);
			selectContactList.add(cb);
			
			Gson gson = new Gson();
			String data = gson.toJson(selectContactList);
			shareAct.getUserSelectData(data);
		}
	}
	
	/**
	 * 这里做单选的
	 * @param check
	 * @param cb
	 * @param position
	 */
	private void setSingleSelection(boolean check,ContactBean cb,int position){
		if (check) {
			SelectContactsToSendAdapter.isSelected.put(position, false);
			selectContactList.remove(cb);
		} else {
			if (selectContactList.size() > 0) {
				// 先清除之前选中的联系人
				int index = adapter.getCount();
				for (int i = 0; i < index; i++) {
					boolean checked = SelectContactsToSendAdapter.isSelected.get(i);
					if (checked) {
						SelectContactsToSendAdapter.isSelected.put(i, false);
						ContactBean cBean = (ContactBean) adapter.getItem(i);
						selectContactList.remove(cBean);
					}
				}
			}
			SelectContactsToSendAdapter.isSelected.put(position, true);
			selectContactList.add(cb);
		}
	}

	/**
	 * Runs only after data has arrived. It attaches the adapter, ties the alphabet bar to the
	 * list, then pre-ticks rows whose keys appear in alreadySelectedList.
	 */
	private void setAdapter(List<ContactBean> list) {
		adapter = new SelectContactsToSendAdapter(getActivity(), list, alpha);
		personListView.setAdapter(adapter);
		alpha.init(getActivity());
		alpha.setListView(personListView);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);
		if(alreadySelectedList != null && alreadySelectedList.size() > 0){
        	for (String alreadyStr : alreadySelectedList) {
	        	// Keys missing from allNameIndex are skipped. Pre-ticked rows are not added to
	        	// selectContactList, so unticking one removes nothing from that list but still
	        	// reports the bean to the host.
	        	if(SelectContactsToSendAdapter.allNameIndex.containsKey(alreadyStr)){
	        		// 已经选中的也就用map的key标示了，不需要已经选中的了；
	        		int integer = SelectContactsToSendAdapter.allNameIndex.get(alreadyStr);
	        		SelectContactsToSendAdapter.isSelected.put(integer, true);
	        	}
			}
        }

		personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ContactBean cb = (ContactBean) adapter.getItem(position);
				// Reads the state before the toggle, as setMultiSelect expects, then redraws so
				// the checkbox follows.
				boolean check = SelectContactsToSendAdapter.isSelected.get(position);
				setMultiSelect(check,cb,position);
				adapter.notifyDataSetChanged();
			}
		});

	}
}
