/*
 * A ListView adapter that shows one row per CustomizableLayoutField, and `lastClick` marks one
 * highlighted row. Each `getView` restyles its row through `setSelectorItem`. The highlighted row
 * gets the popup background and both divider lines, and any field whose `isHasSelected()` is true
 * gets blue text. Callers move the highlight or swap the list with `notifyDataChanged`, which
 * stores the new state and asks the ListView to redraw.
 */
package cn.talvotor.shell.unicomcenter.widget.customcrmfilter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;

import java.util.List;

public class FilterTypeAdapter extends BaseAdapter {

	private Context mCtx;
	private List<CustomizableLayoutField> mFilterList;
	/**
	 * Starts at 0, so the first row is highlighted before any `notifyDataChanged` call.
	 */
	private int lastClick = 0;

	public FilterTypeAdapter(Context ctx, List<CustomizableLayoutField> filterList) {
		this.mCtx = ctx;
		mFilterList = filterList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView draws no rows instead of failing here.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_filter_item, null);
			holder = new Holder();

			holder.itemlayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.strTv = (TextView) convertView.findViewById(R.id.filter_type_tv);
			holder.selectIv = (ImageView) convertView.findViewById(R.id.select_tip_iv);
			holder.topLine = convertView.findViewById(R.id.top_line);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);

			// The select icon is hidden once at inflation and nothing here shows it, so recycled
			// rows keep it hidden too.
			holder.selectIv.setVisibility(View.GONE);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		CustomizableLayoutField filter = mFilterList.get(position);
		holder.strTv.setText(filter.getDisplayLabel());

		// Recycled views carry the previous row's styling, so every bind sets background, lines
		// and text colour again. For example, with `lastClick` 2, row 2 is highlighted and rows 0,
		// 1 and 3 are white.
		setSelectorItem(holder, lastClick == position, mFilterList.get(position).isHasSelected());

		/**
		 * 这边要注意，默认 0 号位置的选中状态和其他不同
		 */
		if (position == 0 && lastClick == 0) {
			// The highlighted styling is applied again and then the top line is hidden, so row 0
			// shows only its bottom divider.
			setSelectorItem(holder, true, mFilterList.get(position).isHasSelected());
			holder.topLine.setVisibility(View.GONE);

		}

		return convertView;
	}

	public void notifyDataChanged(int index) {
		this.lastClick = index;

		// Keeps the current list and only moves the highlight.
		notifyDataChanged(mFilterList, index);
	}

	public void notifyDataChanged(List<CustomizableLayoutField> newDatas, int index) {
		this.mFilterList = newDatas;
		this.lastClick = index;

		// The list reference is stored as given, not copied, and `notifyDataSetChanged` makes the
		// ListView call `getView` for the visible rows again.
		this.notifyDataSetChanged();
	}

	/**
	 * The two flags work independently: `flag` picks background and divider lines, and
	 * `hasChecked` picks the text colour. A null holder leaves everything unchanged.
	 */
	public void setSelectorItem(Holder holder, boolean flag, boolean hasChecked) {
		if (holder == null) {
			return;
		}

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

	class Holder {
		ImageView selectIv;
		TextView strTv;
		RelativeLayout itemlayout;
		View topLine;
		View bottomLine;
	}
}
