/*
 * Loads a district list from a bundled JSON asset and filters it by a typed word for an address
 * view. getAddress must run first to fill mAddressList. filterAddressByWord then checks each city
 * of each group with TextSearcher and regroups the matches by letter into filterList. It hands the
 * view the full list, the grouped matches, or an empty-state call. filterList is one reused list,
 * cleared at the start of each non-empty search.
 */
package cn.talvotor.shell.unicomcenter.activity.home.Presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.home.data.Address;
import cn.talvotor.shell.unicomcenter.activity.home.data.DistrictBean;
import cn.talvotor.shell.unicomcenter.activity.home.views.IAddressView;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import com.melderia.melderia_lib_v1.asserts.AssetLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressPresenter {

	public Context mContext;
	public IAddressView mAddressView;

	public List<Address> mAddressList = new ArrayList<>();
	private List<Address> filterList = new ArrayList<>();

	public AddressPresenter(Context context, IAddressView mAddressView) {
		this.mContext = context;
		this.mAddressView = mAddressView;
	}

	/**
	 * Replaces mAddressList with whatever GsonUtil returns for the asset text; until this runs,
	 * filtering works on the initial empty list.
	 */
	public void getAddress() {
		String jsonAddress = AssetLoader.loadFileString("district/district.json");
		mAddressList = GsonUtil.jsonToList(jsonAddress, Address.class);
	}

	public List<Address> getAddressList() {
		return mAddressList;
	}

	public void filterAddressByWord(String word) {
		// A null or empty word shows the unfiltered list and leaves filterList as it was.
		if (TextUtils.isEmpty(word)) {
			mAddressView.notifyListView(mAddressList);
		} else {
			filterList.clear();
			TextQuery textQuery = new TextQuery(word);

			List<DistrictBean> poolTemp = new ArrayList<>();

			for (Address address : mAddressList) {
				for (DistrictBean districtBean : address.getCityGroup()) {
					// Only district names are matched, using the query's t9 and text fields, so a
					// city's outer group does not matter.
					if (TextSearcher.contains(textQuery.t9, districtBean.getName(), textQuery.text)) {
						poolTemp.add(districtBean);
					}
				}
			}
			// group the matches by initial letter, remembering each group's index in filterList
			Map<String, Integer> filterGroup = new HashMap<>();
			Address address;
			// Groups keep first-seen order: matches with letters A, B, A give two groups, A
			// holding the first and third match and B the second.
			for (int i = 0; i < poolTemp.size(); i++) {
				if (!filterGroup.containsKey(poolTemp.get(i).getLetter())) {
					filterGroup.put(poolTemp.get(i).getLetter(), filterList.size());
					address = new Address();
					address.setInitial(poolTemp.get(i).getLetter());
					address.getCityGroup().add(poolTemp.get(i));
					filterList.add(address);
				} else {
					Integer pos = filterGroup.get(poolTemp.get(i).getLetter());
					filterList.get(pos).getCityGroup().add(poolTemp.get(i));


				}
			}

			// When nothing matches, the view gets its empty state instead of an empty list.
			if (filterList.size() == 0) {
				mAddressView.displayEmptyView();
			} else {
				mAddressView.notifyListView(filterList);
			}

		}
	}

}
