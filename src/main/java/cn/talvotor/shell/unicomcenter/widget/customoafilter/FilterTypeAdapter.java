/*
 * Feeds a list with one row per CustomizableLayoutField, showing the display label. Row styling
 * comes from two separate inputs: the adapter's lastClick index picks the highlighted row, with a
 * tinted background and divider lines. Each field's isHasSelected flag picks a blue or black
 * label. Both notifyDataChanged overloads record the new index and redraw, and getView reads that
 * index on every bind.
 */
package cn.talvotor.shell.unicomcenter.widget.customoafilter;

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
	 * The first row is highlighted until a notifyDataChanged call moves it. The value is not
	 * range-checked, so an out-of-range index highlights nothing.
	 */
	private int lastClick = 0;// 默认选中第一项

	public FilterTypeAdapter(Context ctx, List<CustomizableLayoutField> list) {
		super();
		mCtx = ctx;
		mFilterList = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, which keeps getView and getItem from being called.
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

			// The selection icon is hidden only at inflation and nowhere made visible, so it stays
			// hidden for every row.
			holder.selectIv.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.strTv.setText(mFilterList.get(position).getDisplayLabel());

		// Styling is reapplied on each bind because recycled views keep the colors and divider
		// visibility of the row they last showed.
		setSelectorItem(holder, lastClick == position,
				mFilterList.get(position).isHasSelected());

		// The first row, when highlighted, keeps its tinted look but loses its top divider. For
		// example, lastClick 0 at position 0 gives a tinted row with only the bottom line. At
		// position 0 with lastClick 2, the earlier call already styled it plain.
		if (position == 0 && lastClick == 0) {// 第一个条目特殊处理
			setSelectorItem(holder, true, mFilterList.get(position)
					.isHasSelected());
			holder.topLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Moves the highlight without changing the data list.
	 */
	public void notifyDataChanged(int position) {
		lastClick = position;
		notifyDataChanged(mFilterList, position);
	}

	public void notifyDataChanged(List<CustomizableLayoutField> list,
			int position) {
		
		// Keeps the passed list reference rather than copying it.
		mFilterList = list;
		lastClick = position;
		
		notifyDataSetChanged();;

	}

	class Holder {

		RelativeLayout itemlayout;
		TextView strTv;
		ImageView selectIv;
		View topLine;
		View bottomLine;
	}

	/**
	 * A null holder is ignored. Otherwise isLastClick drives the background and both lines, while
	 * isSeleted alone decides the text color, so a row can be highlighted without being blue.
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
