/*
 * Feeds a list with one row per CustomizableLayoutField, showing its display label. The index in
 * lastClick picks the one highlighted row, which gets a tinted background and visible divider
 * lines. Separately, each field's own isHasSelected flag turns its label blue or black. Callers
 * move the highlight or swap the list through notifyDataChanged, which stores the new state and
 * redraws, so getView reads lastClick again on every bind.
 */
package cn.talvotor.shell.unicomcenter.widget.customfollowfilter;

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

/**
 * 跟踪中筛选器左侧筛选项adapter
 *
 */
public class FilterTypeAdapter extends BaseAdapter {

	private Context mCtx;

	private List<CustomizableLayoutField> mFilterList;

	/**
	 * Index of the highlighted row; starting at 0 highlights the first row before any
	 * notifyDataChanged call. It is not checked against the list size, so an index past the end
	 * highlights no row.
	 */
	private int lastClick = 0;// 默认选中第一项

	public FilterTypeAdapter(Context ctx, List<CustomizableLayoutField> list) {
		super();
		mCtx = ctx;
		mFilterList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list never calls getView and the unchecked list
		// accesses below are not reached.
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

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.listview_filter_item, null);

			holder = new Holder();
			holder.itemlayout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			holder.strTv = (TextView) convertView
					.findViewById(R.id.filter_type_tv);
			holder.selectIv = (ImageView) convertView
					.findViewById(R.id.select_tip_iv);

			holder.topLine = convertView.findViewById(R.id.top_line);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);

			// The tip icon is hidden once, when the row is inflated, and nothing here shows it
			// again, so recycled rows keep it hidden.
			holder.selectIv.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.strTv.setText(mFilterList.get(position).getDisplayLabel());

		// Background, dividers and text color are set on every bind because a recycled view still
		// carries the styling of the row it showed before.
		setSelectorItem(holder, lastClick == position,
				mFilterList.get(position).isHasSelected());

		// When the first row is the highlighted one, it is styled as highlighted and then its top
		// line is hidden. For example, with lastClick 0 at position 0, the row is tinted, shows
		// only its bottom line and is blue if isHasSelected is true.
		if (position == 0 && lastClick == 0) {// 第一个条目特殊处理
			setSelectorItem(holder, true, mFilterList.get(position)
					.isHasSelected());
			holder.topLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Keeps the current list and only moves the highlight.
	 */
	public void notifyDataChanged(int position) {
		lastClick = position;
		notifyDataChanged(mFilterList, position);
	}
	public void notifyDataChanged(List<CustomizableLayoutField> list,
								  int position) {

		// Stores the caller's list reference, so later changes to that list show up on the next
		// redraw.
		mFilterList = list;
		lastClick = position;
		FilterTypeAdapter.this.notifyDataSetChanged();;
	}
	class Holder {

		RelativeLayout itemlayout;
		TextView strTv;
		ImageView selectIv;
		View topLine;
		View bottomLine;
	}

	/**
	 * The two flags act independently: isLastClick sets the background and both divider lines, and
	 * isSeleted sets the text color. A null holder changes nothing.
	 */
	public void setSelectorItem(Holder mHolder, boolean isLastClick,
			boolean isSeleted) {

		if (null != mHolder) {
			if (isLastClick) {
				mHolder.itemlayout
						.setBackgroundColor(mCtx.getResources().getColor(
								R.color.popup_filter_bg));
				mHolder.topLine.setVisibility(View.VISIBLE);
				mHolder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				mHolder.itemlayout.setBackgroundColor(Color.WHITE);
				mHolder.topLine.setVisibility(View.GONE);
				mHolder.bottomLine.setVisibility(View.GONE);
			}

			if (isSeleted) {
				mHolder.strTv.setTextColor(mCtx.getResources().getColor(
						R.color.color_common_text_blue));
			} else {
				mHolder.strTv.setTextColor(mCtx.getResources().getColor(
						R.color.black));
			}
		}
	}
}
