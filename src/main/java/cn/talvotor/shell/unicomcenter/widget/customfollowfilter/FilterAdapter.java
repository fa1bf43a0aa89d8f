/*
 * A RecyclerView adapter that lists the chosen PickListEntry conditions, showing each entry's
 * parent value beside its label. Row taps reach the listener only after `setDeleteAble(true)`, and
 * the listener receives this adapter, the position and the entry. `notifyAllData` replaces the
 * whole list and redraws it.
 */
package cn.talvotor.shell.unicomcenter.widget.customfollowfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import java.util.List;

/**
 * 选中的筛选条件列表
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

	private Context mCtx;
	private List<PickListEntry> mConditionList;
	private OnItemClickListener mListener;
	/**
	 * Defaults to false, so taps are ignored until `setDeleteAble(true)` is called.
	 */
	private boolean mDeleteAble;

	public FilterAdapter(Context ctx, List<PickListEntry> conditionList, OnItemClickListener listener) {
		this.mCtx = ctx;
		mConditionList = conditionList;
		this.mListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mCtx).inflate(R.layout.recyclerview_filter_condition_item, null);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		PickListEntry condition = mConditionList.get(position);
		holder.filterTypeTv.setText(condition.getParentValue());
		holder.filterItemTv.setText(condition.getLabel());
	}

	public void notifyAllData(List<PickListEntry> conditionList) {
		// The caller's list is stored by reference, so later changes to it show up on the next
		// bind.
		mConditionList = conditionList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list gives zero items, so no holders are bound.
		return mConditionList == null ? 0 : mConditionList.size();
	}

	class Holder extends RecyclerView.ViewHolder {
		View layout;
		TextView filterTypeTv;
		TextView filterItemTv;

		public Holder(View itemView) {
			super(itemView);
			layout = itemView.findViewById(R.id.filter_condition_layout);
			filterTypeTv = (TextView) itemView.findViewById(R.id.filter_type_tv);
			filterItemTv = (TextView) itemView.findViewById(R.id.filter_item_tv);

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// `getAdapterPosition` returns NO_POSITION while the holder is detached or the
					// data change is not yet laid out. The check keeps -1 from being used as a
					// list index.
					int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION && mListener != null && mDeleteAble) {
						// The adapter is passed along so the listener can update it, for example
						// through `notifyAllData` after removing the entry.
						mListener.onItemClick(FilterAdapter.this, position, mConditionList.get(position));
					}
				}
			});
		}
	}

	public void setDeleteAble(boolean deleteAble) {
		this.mDeleteAble = deleteAble;
	}

	interface OnItemClickListener {
		void onItemClick(RecyclerView.Adapter adapter, int position, PickListEntry pickListEntry);
	}
}
