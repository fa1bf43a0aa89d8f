/*
 * A ListView adapter for a multi-select list of PickListEntry rows, each showing its label and a
 * check icon when `isHasSelected()` is true. No selection state is kept here: each `getView` reads
 * it from the entry. Callers change the entries and then notify the adapter so rows redraw.
 */
package cn.talvotor.shell.unicomcenter.widget.customfollowfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import java.util.List;

public class FilterConditionAdapter extends BaseAdapter {

	private Context mCtx;
	private List<PickListEntry> mConditionList;

	public FilterConditionAdapter(Context ctx, List<PickListEntry> conditionList) {
		this.mCtx = ctx;
		mConditionList = conditionList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return mConditionList == null ? 0 : mConditionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mConditionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_multi_select_item, null);
			holder = new Holder();

			holder.itemlayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.strTv = (TextView) convertView.findViewById(R.id.filter_type_tv);
			holder.selectIv = (ImageView) convertView.findViewById(R.id.select_tip_iv);
			holder.topLine = convertView.findViewById(R.id.top_line);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		// Every row hides its top line and shows its bottom one, so adjacent rows are separated by
		// a single divider.
		holder.topLine.setVisibility(View.GONE);
		holder.bottomLine.setVisibility(View.VISIBLE);

		// Resource 0 clears the image. Without it, a view recycled from a selected row would keep
		// its check icon on an unselected entry.
		holder.selectIv.setImageResource(0);

		PickListEntry condition = mConditionList.get(position);
		if (condition.isHasSelected()) {
			holder.selectIv.setImageResource(R.drawable.selected_icon);
		}

		holder.strTv.setText(condition.getLabel());

		return convertView;
	}

	class Holder {
		ImageView selectIv;
		TextView strTv;
		RelativeLayout itemlayout;
		View topLine;
		View bottomLine;
	}
}
