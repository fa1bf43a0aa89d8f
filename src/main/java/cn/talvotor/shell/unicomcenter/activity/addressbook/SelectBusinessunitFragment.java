/*
 * Shows a checkable list of business units loaded from the server and reports each selection
 * change to the hosting EventShareActivity. onCreateView reads the query criteria and the
 * already-selected names from the fragment arguments, then posts a list query. The success
 * callback turns each returned row into a BusinessBean with a pinyin sort key and calls
 * setAdapter. setAdapter wires the adapter to the alphabet bar, pre-checks earlier selections and
 * installs the click handler that toggles rows. Checked state lives in the static isSelected and
 * allNameIndex maps of SelectBusinessToSendAdapter, so it is shared by every instance of that
 * class rather than held by this fragment.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.QuickAlphabeticBar;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventShareActivity;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.SelectBusinessToSendAdapter;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.crm.account.BusinessBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.pinyin.PinYin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectBusinessunitFragment extends Fragment {
	private ImageView returnIV;
	private TextView titleTV;
	private ImageView doneIV;

	private Button selectAllBtn;
	private Button deselectAllBtn;

	private EventShareActivity shareAct;
	private List<BusinessBean> selectBusinesstList = new ArrayList<BusinessBean>();

	private SelectBusinessToSendAdapter adapter;
	private List<Map<String, String>> userDataList;
	private List<BusinessBean> list;
	private ArrayList<String> alreadySelectedList;
	private ListView businessListView;
	private TextView emptyText;
	// 右侧字母快速定位
	private TextView fastpost;
	private QuickAlphabeticBar alpha;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be an EventShareActivity, because selection changes are pushed to it; any
		// other host makes this cast throw ClassCastException.
		shareAct = (EventShareActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * 初始化fragment视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取UI
		View view = inflater.inflate(R.layout.select_contacts_to_send_frg,
				null);
		businessListView = (ListView) view
				.findViewById(R.id.select_contacts_tosend_activity_listview);
		businessListView.setEmptyView(view.findViewById(R.id.emptyText));
		fastpost = (TextView) view
				.findViewById(R.id.select_contacts_tosend_activity_fast_position);
		alpha = (QuickAlphabeticBar) view
				.findViewById(R.id.select_contacts_tosend_activity_fast_scroller);
		// 获取数据源
		Bundle bundle = getArguments();
		// Arguments are required: with none set, getArguments returns null and this line throws.
		// The "alreadySelected" list may be absent, which setAdapter handles as no prior
		// selection.
		String criteria = bundle.getString("criteria");
		alreadySelectedList = bundle.getStringArrayList("alreadySelected");
		initListViewData(criteria);

		return view;

	}

	private void initListViewData(String criteria) {
		Map<String, String> params = new HashMap<String, String>();
		// Asks for one page starting at row 0 with up to 5000 BusinessUnit rows, and names the
		// three wanted fields in one string joined by "@@@".
		params.put("firstResult", "0");
		params.put("maxResults", "5000");
		params.put("entityName", "BusinessUnit");
		params.put("fieldNames", "name@@@unitCode@@@businessUnitId");
		params.put("criteria", criteria);

		OkHttpUtil.post(getActivity(), "mobileApp/queryListView", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						// A response that carries an error node only shows a generic toast, and
						// the list stays as it was.
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(getActivity(),
									getString(R.string.request_data_wrong));
						} else {
							DynamicListViewJsonEntity dlvjEntity = JsonHelper
									.jsonToEntity(result);
							// 获取服务端返回的字段值
							userDataList = dlvjEntity.getData();

							list = new ArrayList<BusinessBean>();
							BusinessBean businessBean = null;
							Long test=0l;
							for (Map<String, String> m : userDataList) {
								businessBean = new BusinessBean();
								businessBean.setBusinessUnitId(m
										.get("businessUnitId"));
								businessBean.setName(m.get("name"));
								businessBean.setUnitCode(m.get("unitCode"));
								// The sort key is the first letter that PinYin derives from the
								// unit name. The adapter receives it together with the alphabet
								// bar used for fast positioning.
								businessBean.setSortKey(PinYin
										.getFirstLetter(m
												.get("name")));
								list.add(businessBean);
							}

							// 为ListView适配器赋值
							if (list.size() > 0) {
								// The adapter is only created when at least one row came back.
								// With an empty result the ListView keeps showing its empty view.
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

	private void setAdapter(List<BusinessBean> list) {
		adapter = new SelectBusinessToSendAdapter(getActivity(), list, alpha);
		businessListView.setAdapter(adapter);
		alpha.init(getActivity());
		alpha.setListView(businessListView);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);

		// Each previously selected name is mapped to a row position through allNameIndex and
		// flagged in isSelected. Every such name must be a key of that map, because a null lookup
		// cannot be unboxed to int.
		if (alreadySelectedList != null && alreadySelectedList.size() > 0) {
			for (String alreadyStr : alreadySelectedList) {
				int integer = SelectBusinessToSendAdapter.allNameIndex
						.get(alreadyStr);
				SelectBusinessToSendAdapter.isSelected.put(integer, true);
			}
		}

		businessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BusinessBean businessBean = (BusinessBean) adapter
						.getItem(position);
				boolean check = SelectBusinessToSendAdapter.isSelected
						.get(position);
				// Tapping a row flips its flag. Unchecking removes the bean and reports only that
				// bean to the activity. Checking adds the bean and sends the whole accumulated
				// selection as a Gson JSON array.
				if (check) {
					SelectBusinessToSendAdapter.isSelected.put(position, false);
					selectBusinesstList.remove(businessBean);
					adapter.notifyDataSetChanged();
					shareAct.getBusRemoveData(businessBean);
				} else {
					SelectBusinessToSendAdapter.isSelected.put(position, true);
					selectBusinesstList.add(businessBean);
					adapter.notifyDataSetChanged();
					Gson gson = new Gson();
					String data = gson.toJson(selectBusinesstList);
					shareAct.getBusSelectData(data);
				}
			}
		});
	}
}
