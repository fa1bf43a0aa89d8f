/*
 * Cursor-backed drag-sort adapter for choosing sort fields. Each chosen entry is a clone of a
 * field whose label ends in "↓" for descending or "↑" for ascending. items drives getCount and
 * getItem, and after every change it is copied into a new MatrixCursor passed to changeCursor.
 * Chosen entries occupy the first hasAddedNum positions. selectedMap records which suffixed labels
 * are in use, so a direction cannot be added twice and is grayed on its source row. getView stores
 * each bound row in itemViews.
 */
package cn.talvotor.shell.unicomcenter.activity.dragsort;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.MaterialIcon;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AddGenericSortByDragSortAdapter extends SimpleDragSortCursorAdapter {
	private ArrayList<CustomizableLayoutField> items;
	private HashMap<Integer, Boolean> isSelected;
	private HashMap<Integer, View> itemViews;
	private int hasAddedNum = 0;
	private HashMap<String, Boolean> selectedMap;

	/**
	 * This constructor leaves items null, so setArrayListData must be called before getCount or
	 * getItem is used.
	 */
	public AddGenericSortByDragSortAdapter(Context context, int layout, Cursor cursor,
            String[] from, int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
		mContext = context;
	}
	
	public AddGenericSortByDragSortAdapter(Context context, int layout, Cursor cursor,
            String[] from, int[] to, int flags, 
            ArrayList<CustomizableLayoutField> objects,int hasAddedNum) {
		super(context, layout, cursor, from, to, flags);
		mContext = context;
		setArrayListData(objects, hasAddedNum);
	}
	
	public void setArrayListData(ArrayList<CustomizableLayoutField> objects, int hasAddedNum) {
		this.items = objects;
		this.hasAddedNum = hasAddedNum;
		isSelected = new HashMap<Integer, Boolean>();
		itemViews = new HashMap<Integer, View>();
		selectedMap = new HashMap<String, Boolean>();
		// Only the first hasAddedNum labels enter selectedMap; isSelected marks positions up to
		// and including hasAddedNum true and later ones false.
		for (int i = 0; i < objects.size(); i++) {
			if(i<hasAddedNum) {
				selectedMap.put(objects.get(i).getDisplayLabel(), true);
			}
			isSelected.put(i, true);
			if (i > hasAddedNum) {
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
	
	public HashMap<Integer, View> getItemViews() {
		return this.itemViews;
	}
	
	public View getItemView(int position) {
		return this.itemViews.get(position);
	}
	

	public ArrayList<CustomizableLayoutField> getSelectedFieldsList() {
		ArrayList<CustomizableLayoutField> fieldsList = new ArrayList<CustomizableLayoutField>();
		for (int i = 0; i < this.hasAddedNum; i++) {
			fieldsList.add(items.get(i));

		}
		return fieldsList;
	}

	public void addAndremove(CustomizableLayoutField item, int position) {
		if (!"未添加".equals(item.getDisplayLabel()) || !"noAdded".equals(item.getFieldType())) {
			// A chosen entry is removed outright and its suffixed label marked false, which frees
			// that direction on its source row.
			if (isSelected.get(position)) {
				selectedMap.put(item.getDisplayLabel(), false);
				items.remove(position);
				changeCursor(getCursorData(items));
				notifyDataSetChanged();
				isSelected.put(hasAddedNum, false);
				hasAddedNum--;
			} else {
				// Adds nothing while a "↓" copy of this label is marked true in selectedMap.
				if (!Boolean.TRUE.equals(selectedMap.get(item.getDisplayLabel() + "↓"))) {
					CustomizableLayoutField clf = item;
					CustomizableLayoutField showClf = new CustomizableLayoutField();
					try {
						// If cloning fails, the empty field created above is inserted instead.
						showClf = (CustomizableLayoutField)clf.clone();
						showClf.setDisplayLabel(clf.getDisplayLabel() + "↓");
						selectedMap.put(showClf.getDisplayLabel(), true);
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}

					items.add(hasAddedNum, showClf);
					hasAddedNum++;
					isSelected.put(hasAddedNum, true);
					// The list has grown by one, so the new last position gets a false entry.
					isSelected.put(getCount() - 1, false);

				}
			}
			// Runs after either branch, so the removal branch rebuilds the cursor twice.
			changeCursor(getCursorData(items));
			notifyDataSetChanged();
		}
	}

	public void insert(CustomizableLayoutField item, int from, int to) {
		if (!"noAdded".equals(item.getFieldType())) {
			// Dragging a chosen entry onto the boundary index or onto an available row deletes it
			// rather than moving it; any other drag is a plain move from from to to.
			if ((hasAddedNum == to || !isSelected.get(to)) && isSelected.get(from)) {
				isSelected.put(hasAddedNum, false);
				hasAddedNum--;
				selectedMap.put(item.getDisplayLabel(), false);
				items.remove(from);
				changeCursor(getCursorData(items));
				notifyDataSetChanged();
			} else {
				items.remove(from);
				changeCursor(getCursorData(items));
				notifyDataSetChanged();
				items.add(to, item);
				changeCursor(getCursorData(items));
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomizableLayoutField item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The base cursor adapter inflates the layout and binds the cursor columns before the
			// holder looks up its views.
			convertView = super.getView(position, convertView, parent);
			viewHolder.genericAscLayout = (RelativeLayout) convertView.findViewById(R.id.generic_sortby_drag_asc_relay);
			viewHolder.ivDragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
			viewHolder.tvFirstLetter = (TextView) convertView.findViewById(R.id.firstLetter);
			viewHolder.tvAscTitle = (TextView) convertView.findViewById(R.id.asc_tvTitle);
			viewHolder.ivAscDelete = (ImageView) convertView.findViewById(R.id.asc_click_remove);
			viewHolder.ivDescDelete = (ImageView) convertView.findViewById(R.id.desc_click_remove);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.click_remove);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tvTitle.setVisibility(View.VISIBLE);
			viewHolder.ivDelete.setVisibility(View.VISIBLE);
			viewHolder.ivDescDelete.setVisibility(View.GONE);
			viewHolder.ivDragHandle.setVisibility(View.GONE);
			viewHolder.tvFirstLetter.setVisibility(View.GONE);
			viewHolder.genericAscLayout.setVisibility(View.GONE);
			// Colors are reset to black because a grayed title from an earlier binding would
			// otherwise stay on the recycled row.
			viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			viewHolder.tvAscTitle.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		if ("hasAdded".equals(item.getFieldType()) || "noAdded".equals(item.getFieldType())) {
			viewHolder.tvTitle.setVisibility(View.GONE);
			viewHolder.ivDelete.setVisibility(View.GONE);
			viewHolder.ivDescDelete.setVisibility(View.GONE);
			viewHolder.ivDragHandle.setVisibility(View.GONE);
			viewHolder.genericAscLayout.setVisibility(View.GONE);
			viewHolder.tvFirstLetter.setVisibility(View.VISIBLE);
			viewHolder.tvFirstLetter.setText(item.getDisplayLabel());

		} else {

			if (isSelected.get(position)) {
				viewHolder.ivDragHandle.setVisibility(View.VISIBLE);
				viewHolder.ivDelete.setImageDrawable(MaterialIcon.getDrawable(mContext, "ic_remove",
						Color.parseColor("#FF0000"), 60));
				// Strips both arrows, so "Name↓" shows as Name with the descending icon added by
				// setTitleRightDrawable.
				String disLabel = item.getDisplayLabel().replace("↓", "").replace("↑", "");
				viewHolder.tvTitle.setText(disLabel);
				setTitleRightDrawable(viewHolder, item.getDisplayLabel());
			} else {
				viewHolder.genericAscLayout.setVisibility(View.VISIBLE);
				viewHolder.ivDescDelete.setVisibility(View.VISIBLE);
				viewHolder.ivDelete.setVisibility(View.GONE);
				viewHolder.ivDescDelete.setImageDrawable(MaterialIcon.getDrawable(mContext, "ic_add", Color.parseColor("#00FF00") , 60));
				viewHolder.ivAscDelete.setImageDrawable(MaterialIcon.getDrawable(mContext, "ic_add", Color.parseColor("#00FF00") , 60));
				

				viewHolder.tvTitle.setText(item.getDisplayLabel());
				viewHolder.tvTitle.setCompoundDrawables(null, null, null, null);
				viewHolder.tvAscTitle.setText(item.getDisplayLabel());
				// A direction already in use grays its title; the add listeners below refuse it
				// while its key maps to true.
				if(selectedMap.get(item.getDisplayLabel() + "↓") != null && selectedMap.get(item.getDisplayLabel() + "↓")) {
					viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.second_dark_gray));
				}
				if(selectedMap.get(item.getDisplayLabel() + "↑") != null && selectedMap.get(item.getDisplayLabel() + "↑")) {
					viewHolder.tvAscTitle.setTextColor(mContext.getResources().getColor(R.color.second_dark_gray));
				}
			}
		}
		
		// Listeners are set on every bind because they capture this call's position.
		viewHolder.ivAscDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!selectedMap.containsKey(getItem(position).getDisplayLabel()+"↑")){
					AddSortItem(position, false);
				}else if (!selectedMap.get(getItem(position).getDisplayLabel()+"↑")) {
					AddSortItem(position, false);
				}
			}
		});
		
		viewHolder.ivDescDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!selectedMap.containsKey(getItem(position).getDisplayLabel()+"↓")){
					AddSortItem(position, true);
				}else if (!selectedMap.get(getItem(position).getDisplayLabel()+"↓")) {
					AddSortItem(position, true);
				}
			}
		});

		// Keyed by position and overwritten on each bind, so after recycling two positions can
		// hold the same view.
		itemViews.put(position, convertView);
		return convertView;
	}
	
	/**
	 * With hasAddedNum 2, isDescSort true and a field labeled Name at position 5, a clone labeled
	 * "Name↓" is inserted at index 2 and selectedMap maps "Name↓" to true. The count becomes 3,
	 * position 3 is marked true and the new last position false.
	 */
	private void AddSortItem(int position, boolean isDescSort) {
		CustomizableLayoutField clf = getItem(position);
		CustomizableLayoutField showClf = new CustomizableLayoutField();
		try {
			showClf = (CustomizableLayoutField)clf.clone();
			if(isDescSort) {
				showClf.setDisplayLabel(clf.getDisplayLabel() + "↓");
			}else {
				showClf.setDisplayLabel(clf.getDisplayLabel() + "↑");
			}
			selectedMap.put(showClf.getDisplayLabel(), true);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		items.add(hasAddedNum, showClf);
		hasAddedNum++;
		isSelected.put(hasAddedNum, true);
		isSelected.put(getCount() - 1, false);
		changeCursor(getCursorData(items));
		notifyDataSetChanged();
	}
	private void setTitleRightDrawable(ViewHolder viewHolder, String displayLabel) {
		if (displayLabel.contains("↑")) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.iconfont_sort_asc_32);
			// setCompoundDrawables draws nothing unless the bounds are set, so they take the
			// drawable's minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.tvTitle.setCompoundDrawables(null, null, drawable, null);
		} else if (displayLabel.contains("↓")) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.iconfont_sort_desc_32);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.tvTitle.setCompoundDrawables(null, null, drawable, null);
		}
	}
	private MatrixCursor getCursorData(ArrayList<CustomizableLayoutField> fieldsList) {
		MatrixCursor cursor=new MatrixCursor(new String[] { "_id", "descTitle", "ascTitle"});
		for(int i=0; i<fieldsList.size(); i++){
			// CursorAdapter requires an "_id" column; each row holds the index and the field's
			// string form with each arrow appended.
			cursor.newRow().add(i).add(fieldsList.get(i)+"↓").add(fieldsList.get(i)+"↑");
		}
		return cursor;
	}

	class ViewHolder {
		ImageView ivDragHandle;
		RelativeLayout genericAscLayout; // 升序
		TextView tvFirstLetter;
		ImageView ivAscDelete;
		TextView tvAscTitle;
		TextView tvTitle;
		ImageView ivDescDelete;
		ImageView ivDelete;
	}

}
