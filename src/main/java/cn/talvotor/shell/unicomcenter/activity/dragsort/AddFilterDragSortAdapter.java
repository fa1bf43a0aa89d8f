/*
 * Backs a drag-sort list of filter fields. The first hasAddedNum rows are the chosen fields and
 * the rest are available ones. Rows of type "hasAdded" or "noAdded" are drawn as plain section
 * labels. isSelected maps each position to whether its row shows the drag handle and a remove
 * icon, or an add icon. addAndremove and insert move fields and adjust hasAddedNum and the
 * boundary entry of isSelected. getSelectedFieldsList returns the first hasAddedNum items.
 */
package cn.talvotor.shell.unicomcenter.activity.dragsort;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.MaterialIcon;

import java.util.ArrayList;
import java.util.HashMap;

public class AddFilterDragSortAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CustomizableLayoutField> items;
	/**
	 * Keyed by position, not by item, so moving items does not move their entries.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private int hasAddedNum=0;

	public AddFilterDragSortAdapter(Context ctx, ArrayList<CustomizableLayoutField> objects, int hasAddedNum) {
		context = ctx;
		items=objects;
		this.hasAddedNum=hasAddedNum;
		isSelected = new HashMap<Integer, Boolean>();
		// Positions up to and including hasAddedNum are marked true; with hasAddedNum 2 and five
		// items, positions 0 to 2 are true and 3 and 4 are false.
		for (int i = 0; i < objects.size(); i++) {
			isSelected.put(i, true);
			if(i>hasAddedNum) {
				isSelected.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CustomizableLayoutField getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ArrayList<CustomizableLayoutField> getItems() {
		return this.items;
	}
	
	public ArrayList<CustomizableLayoutField> getSelectedFieldsList() {
		ArrayList<CustomizableLayoutField> fieldsList=new ArrayList<CustomizableLayoutField>();
		for(int i=0;i<this.hasAddedNum;i++){
			fieldsList.add(items.get(i));
			
		}
		return fieldsList;
	}

	public void addAndremove(CustomizableLayoutField item, int position) {
		// Skips only an item whose label is "未添加" and whose type is also "noAdded".
		if(!"未添加".equals(item.getDisplayLabel())||!"noAdded".equals(item.getFieldType())) {
			items.remove(position);
			notifyDataSetChanged();
			items.add(hasAddedNum, item);
			// With hasAddedNum 2, a selected item at 1 is reinserted at index 2, position 2
			// becomes false and the count drops to 1; an unselected item at 4 is reinserted at
			// index 2, the count rises to 3 and position 3 becomes true.
			if(isSelected.get(position)) {
				isSelected.put(hasAddedNum, false); 
				hasAddedNum--;
			}else {
				hasAddedNum++; 
				isSelected.put(hasAddedNum, true);  
			}
			notifyDataSetChanged();   
		}
	}
	
	public void insert(CustomizableLayoutField item, int from, int to) {
		if(!"noAdded".equals(item.getFieldType())) {
			items.remove(from);
			notifyDataSetChanged();   
			// The count shrinks only when a selected item is dropped at the boundary index or onto
			// an unselected position; either way the item is reinserted at to.
			if(hasAddedNum == to || !isSelected.get(to)) {
				if(isSelected.get(from)) {
					  isSelected.put(hasAddedNum, false); 
					  hasAddedNum--;
				}
			}
			items.add(to, item);
			notifyDataSetChanged(); 
		}
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomizableLayoutField item = getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.am_rate_drag_item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.ivDelete = (ImageView) convertView
					.findViewById(R.id.click_remove);
			viewHolder.ivDragHandle = (ImageView) convertView
					.findViewById(R.id.drag_handle);
			viewHolder.tvFirstLetter = (TextView) convertView
					.findViewById(R.id.firstLetter);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Recycled rows reset visibility because an earlier binding may have hidden the title
			// and icon.
			viewHolder.tvTitle.setVisibility(View.VISIBLE);
			viewHolder.ivDelete.setVisibility(View.VISIBLE);
			viewHolder.ivDragHandle.setVisibility(View.GONE);
			viewHolder.tvFirstLetter.setVisibility(View.GONE);
		}

		
		if ("hasAdded".equals(item.getFieldType())||"noAdded".equals(item.getFieldType())) {
			viewHolder.tvTitle.setVisibility(View.GONE);
			viewHolder.ivDelete.setVisibility(View.GONE);
			viewHolder.ivDragHandle.setVisibility(View.GONE);
			viewHolder.tvFirstLetter.setVisibility(View.VISIBLE);
			viewHolder.tvFirstLetter.setText(item.getDisplayLabel());
			
		} else {

			if (isSelected.get(position)) {
				viewHolder.ivDragHandle.setVisibility(View.VISIBLE);
				viewHolder.ivDelete.setImageDrawable(MaterialIcon.getDrawable(
						context, "ic_remove", Color.parseColor("#FF0000"), 60));
			}else {
				viewHolder.ivDragHandle.setVisibility(View.GONE);
				viewHolder.ivDelete.setImageDrawable(MaterialIcon.getDrawable(
						context, "ic_add", Color.parseColor("#00FF00"), 60));
			}
			
			viewHolder.tvTitle.setText(item.getDisplayLabel());
		}
			
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		ImageView ivDragHandle;
		TextView tvFirstLetter;
		ImageView ivDelete;
	}

}
