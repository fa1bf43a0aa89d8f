/*
 * Supplies rows for a single-choice list of PickListEntry conditions, each showing its label and a
 * selection icon. The icon image is set on every row, and only its visibility follows the entry's
 * isHasSelected flag. The adapter does not enforce one choice: if several entries are flagged,
 * each shows the icon. Row views are cached in a Holder kept as the view's tag.
 */
package cn.talvotor.shell.unicomcenter.widget.customoafilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import java.util.List;

/**
 * 单选筛选条件 adapter
 */
public class FilterRadioAdapter extends BaseAdapter {

	private Context mCtx;

	private List<PickListEntry> mConditionList;

	public FilterRadioAdapter(Context ctx, List<PickListEntry> list) {
		super();
		mCtx = ctx;
		mConditionList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not called.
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
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.listview_radio_select_item, null);
			
			holder = new Holder(); 
			// The item_layout view in this row layout is cast to LinearLayout, so it must be one,
			// or the cast throws.
			holder.itemlayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			holder.strTv = (TextView) convertView.findViewById(R.id.filter_type_tv);
			holder.selectIv = (ImageView) convertView.findViewById(R.id.select_tip_iv);
			
			holder.topLine = convertView.findViewById(R.id.top_line);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The divider state is the same for every row: no top line and a bottom line.
		holder.topLine.setVisibility(View.GONE);
		holder.bottomLine.setVisibility(View.VISIBLE);
		// Setting the image on every bind means recycled rows never depend on earlier state; only
		// visibility changes below.
		holder.selectIv.setImageResource(R.drawable.role_selected_blue);
		
 
		PickListEntry condition = mConditionList.get(position);
		
		if(condition.isHasSelected()){
			holder.selectIv.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the icon's space in the layout, so selected and unselected rows keep
			// the same layout.
			holder.selectIv.setVisibility(View.INVISIBLE);
		}
		
		holder.strTv.setText(condition.getLabel());

		return convertView;
	}
	
	class Holder {
		
		LinearLayout itemlayout;
		TextView strTv; 
		ImageView selectIv;
		View topLine;
		View bottomLine;
	}
}
