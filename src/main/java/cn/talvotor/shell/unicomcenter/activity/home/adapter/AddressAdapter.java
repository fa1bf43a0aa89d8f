/*
 * Feeds a sectioned list of cities grouped by initial. Each Address is one section whose header
 * shows its upper-cased initial, and whose city group supplies the rows. Tapping a city name
 * passes that name to the supplied OnClickListener. getPosition turns an initial letter into a
 * flat row index by counting each earlier section's rows plus its header.
 */
package cn.talvotor.shell.unicomcenter.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.data.Address;
import cn.talvotor.shell.unicomcenter.activity.home.data.DistrictBean;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.list.SectionedBaseAdapter;

import java.util.List;

public class AddressAdapter extends SectionedBaseAdapter {
	public Context context;
	public List<Address> addressList;
	private OnClickListener listener;

	public AddressAdapter(Context context,
						  List<Address> list, OnClickListener listener) {
		this.context = context;
		addressList = list;
		this.listener = listener;
	}

	@Override
	public Object getItem(int section, int position) {
		return addressList.get(section);
	}

	@Override
	public long getItemId(int section, int position) {
		return section;
	}

	@Override
	public int getSectionCount() {
		return addressList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return addressList.get(section).getCityGroup().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			// The Holder in the tag lets recycled rows skip findViewById; the click listener is
			// set again on every call, so a reused view reports its current city.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_address_item,null);
			holder.cityNameView = (TextView) convertView.findViewById(R.id.district_city_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final String cityName = addressList.get(section).getCityGroup().get(position).getName();
		holder.cityNameView.setText(cityName);
		holder.cityNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(cityName);
			}
		});

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				(int) (25 * DeviceUtil.getScreenDensity()));
		View view = LinearLayout.inflate(context,
				R.layout.listview_colleague_head_item, null);
		view.setLayoutParams(lp);
		TextView flagTextView = (TextView) view
				.findViewById(R.id.colleague_flag);
		flagTextView.setText(addressList.get(section).getInitial()
				.toUpperCase());

		return view;
	}

	public void notifyList(List<Address> list) {
		// Swaps in the new list and asks the list to redraw.
		this.addressList = list;
		notifyDataSetChanged();
	}

	public int getPositionForSection(int section) {
		for (int i = 0; i < getSectionCount(); i++) {
			String sortStr = addressList.get(i).getInitial();
			char firstChar = sortStr.toUpperCase().charAt(0);

			// section is compared as a character code with the first upper-cased letter of each
			// initial; e.g. 66 matches an initial starting with b or B. It returns the first
			// matching index, or -1.
			if (firstChar == section) {
				return i;
			}
		}
		return -1;

	}

	public int getPosition(int position) {
		int section = getPositionForSection(position);
		if (section != -1) {
			int n = 0;
			for (int i = 0; i < section; i++) {
				// Each earlier section adds its city count plus one header row, and the final +1
				// steps past the target's own header; e.g. sections of 3 and 2 cities, with the
				// second matched, give 3+1+1 = 5.
				n += addressList.get(i).getCityGroup().size() + 1;
			}
			return n + 1;
		}
		return -1;
	}
	
	/**
	 * 城市项的ViewHolder
	 * 
	 */
	class Holder {
		TextView cityNameView;
	}

	/**
	 * string类回调
	 *
	 */
	public static interface OnClickListener {
		public void onClick(String extra);
	}
}
