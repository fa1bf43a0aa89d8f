/*
 * Backs a list of filter types: each row shows a FilterBean's value, gets a tinted background and
 * divider lines when it is the last clicked position, and turns its text blue when the bean's
 * state is 1. The selected index lives in lastClick. Callers change it through notifyDataChanged,
 * which makes every visible row rebind against the new selection.
 */
package cn.talvotor.shell.skt.views.customfilter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.FilterBean;

import java.util.List;

public class FilterTypeAdapter extends BaseAdapter {
	private Context mCtx;
	private List<FilterBean> mFilterList;
	/**
	 * Position of the highlighted row; it starts at 0, so the first row is highlighted before any
	 * click.
	 */
	private int lastClick = 0;

	public FilterTypeAdapter(Context context,
			List<FilterBean> filterList){
		this.mCtx = context;
		this.mFilterList = filterList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mFilterList == null ? 0 : mFilterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Row views are recycled, so the Holder is stored in the tag once. Every field set below
		// is reapplied on each bind so a reused row loses the look of its previous position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.listview_filter_item, null);
			holder = new Holder();
			holder.itemlayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.strTv = (TextView) convertView.findViewById(R.id.filter_type_tv);
			holder.selectIv = (ImageView) convertView.findViewById(R.id.select_tip_iv);
			holder.topLine = convertView.findViewById(R.id.top_line);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			holder.selectIv.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		holder.strTv.setText(mFilterList.get(position).getValue());
		setSelectorItem(holder,lastClick == position, mFilterList.get(position).getState() == 1 ? true : false);
		// When the first row is selected it keeps its highlight but hides its top divider, which
		// setSelectorItem has just made visible.
		if(position == 0 && lastClick == 0) {
			setSelectorItem(holder,true, mFilterList.get(position).getState() == 1 ? true : false);
			holder.topLine.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The new index is stored before the refresh so the rebind in getView reads it.
	 */
	public void notifyDataChanged(int clickIndex) {
		lastClick = clickIndex;
		super.notifyDataSetChanged();
	}

	class Holder {
		RelativeLayout itemlayout;
		ImageView selectIv;
		TextView strTv;
		View topLine;
		View bottomLine;
	}

	/**
	 * flag picks either the highlight (tinted background, both dividers shown) or a white
	 * background with the dividers hidden. hasChecked independently picks blue or black text.
	 */
	public void setSelectorItem(Holder holder,boolean flag, boolean hasChecked) {

		if (holder != null) {
			if (flag) {
				holder.itemlayout.setBackgroundColor(mCtx.getResources().getColor(R.color.popup_filter_bg));
				holder.topLine.setVisibility(View.VISIBLE);
				holder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				holder.itemlayout.setBackgroundColor(Color.WHITE);
				holder.topLine.setVisibility(View.GONE);
				holder.bottomLine.setVisibility(View.GONE);
			}
			if (hasChecked) {
				holder.strTv.setTextColor(mCtx.getResources().getColor(R.color.color_common_text_blue));
			} else {
				holder.strTv.setTextColor(mCtx.getResources().getColor(R.color.black));
			}
		}
	}
}
