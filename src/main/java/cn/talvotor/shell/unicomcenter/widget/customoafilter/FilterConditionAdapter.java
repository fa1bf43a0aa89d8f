/*
 * Supplies rows for a multi-select list of PickListEntry conditions. Each row shows its label and
 * a check icon when that entry's isHasSelected flag is true. The adapter only reads selection
 * flags; changing them and asking for a redraw are left to whoever holds the list. Row views are
 * inflated once, and their lookups are cached in a Holder stored as the view's tag.
 */
package cn.talvotor.shell.unicomcenter.widget.customoafilter;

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

/**
 * 多选筛选条件 adapter
 */
public class FilterConditionAdapter extends BaseAdapter {

	private Context mCtx;

	private List<PickListEntry> mConditionList;

	public FilterConditionAdapter(Context ctx, List<PickListEntry> list) {
		super();  
		mCtx = ctx;  
		mConditionList = list;
	}

	@Override
	public int getCount() {
		// A null list yields no rows, so the list never asks getView for a position.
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

		Holder holder;
		
		// A new view is inflated only when there is none to recycle; otherwise the cached Holder
		// is read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.listview_multi_select_item, null);
			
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
		
		// All rows get the same divider state: no top line and a bottom line.
		holder.topLine.setVisibility(View.GONE);
		holder.bottomLine.setVisibility(View.VISIBLE);
		

		// Clearing the image with resource 0 first keeps a recycled row from an earlier selected
		// entry from still showing the check. The icon is then set again only for selected
		// entries.
		holder.selectIv.setImageResource(0);
		PickListEntry condition = mConditionList.get(position);
		if(condition.isHasSelected()){
			holder.selectIv.setImageResource(R.drawable.selected_icon);
		}
 
		holder.strTv.setText(condition.getLabel());

		return convertView;
	}
	
	class Holder {
		
		RelativeLayout itemlayout;
		TextView strTv; 
		ImageView selectIv;
		View topLine;
		View bottomLine;
	}
}
