/*
 * Backs a sectioned list where each province is a header and its area list supplies the rows
 * beneath it. Both headers and rows show a check icon that reflects each item's isCheck flag. The
 * section count comes from the province list and a section's row count from that province's area
 * list, so each (section, position) pair indexes both levels. Selection state lives in the data
 * objects, not in the adapter, and notifyAreas swaps in a new province list and redraws.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktProvince;

import com.melderia.melderia_lib_v1.list.SectionedBaseAdapter;

import java.util.List;

public class SktAreaAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private List<SktProvince> mProvinceList;
	
	public SktAreaAdapter(Context context, List<SktProvince> provinceList) {
		this.mContext = context;
		this.mProvinceList = provinceList;
	}
	
	@Override
	public Object getItem(int section, int position) {
		// Returns the province for the section, not the area at position, so callers wanting the
		// area must go through getAreaList.
		return mProvinceList.get(section);
	}

	@Override
	public long getItemId(int section, int position) {
		return position;
	}

	@Override
	public int getSectionCount() {
		return mProvinceList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// A province whose area list is null throws here, while an empty list gives a header with
		// no rows.
		return mProvinceList.get(section).getAreaList().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		AreaHolder areaHolder;
		if (convertView == null) {
			areaHolder = new AreaHolder();
			// Item rows carry an AreaHolder and header rows a HeadHolder, and the casts on
			// recycled views rely on the tag set here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_area_item, null);
			areaHolder.mSelectView = (ImageView) convertView.findViewById(R.id.select_image);
			areaHolder.mAreaName = (TextView) convertView.findViewById(R.id.area_name);
			convertView.setTag(areaHolder);
		}else{
			areaHolder = (AreaHolder) convertView.getTag();
		}
		
		// Area list entries must be SktCity, so any other type fails here. Both branches set
		// the icon because rows are recycled.
		if (mProvinceList.get(section).getAreaList().get(position).isCheck()) {
			areaHolder.mSelectView.setImageResource(R.drawable.skt_common_select_click);
		}else{
			areaHolder.mSelectView.setImageResource(R.drawable.skt_common_no_select_click);
		}
		areaHolder.mAreaName.setText(mProvinceList.get(section).getAreaList().get(position).getAreaName());
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeadHolder headHolder;
		if (convertView == null) {
			headHolder = new HeadHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_area_head_item, null);
			headHolder.mSelectView = (ImageView) convertView.findViewById(R.id.select_image);
			headHolder.mProvinceName = (TextView) convertView.findViewById(R.id.area_name);
			convertView.setTag(headHolder);
		}else{
			headHolder = (HeadHolder) convertView.getTag();
		}
		
		// Both branches set the icon, so a recycled header never keeps another province's check
		// state.
		if (mProvinceList.get(section).isCheck()) {
			headHolder.mSelectView.setImageResource(R.drawable.skt_common_select_click);
		}else{
			headHolder.mSelectView.setImageResource(R.drawable.skt_common_no_select_click);
		}
		
		headHolder.mProvinceName.setText(mProvinceList.get(section).getProvinceName());
		return convertView;
	}

	/**
	 * Replaces the list reference and redraws, after which the old list is no longer read.
	 */
	public void notifyAreas(List<SktProvince> provinceList) {
		this.mProvinceList = provinceList;
		notifyDataSetChanged();
	}
	
	class HeadHolder {
		ImageView mSelectView;
		TextView mProvinceName;
	}
	
	class AreaHolder {
		ImageView mSelectView;
		TextView mAreaName;
	}
}
