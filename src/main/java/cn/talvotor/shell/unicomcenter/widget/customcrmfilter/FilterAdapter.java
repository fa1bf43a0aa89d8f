/*
 * Shows each chosen pick-list entry in a RecyclerView as a row holding the entry's parent value
 * and its label. Tapping a row passes the adapter, the position and the entry to the listener, but
 * only after setDeleteAble(true). notifyAllData swaps in a new list and redraws every row.
 */
package cn.talvotor.shell.unicomcenter.widget.customcrmfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    private Context mCtx;
    private List<PickListEntry> mConditionList;
    /**
     * Receives row taps; when null, taps do nothing.
     */
    private OnItemClickListener mListener;
    /**
     * Starts false, so row taps are ignored until setDeleteAble(true) is called.
     */
    private boolean mDeleteAble;

    public FilterAdapter(Context ctx, List<PickListEntry> conditionList, OnItemClickListener listener) {
        this.mCtx = ctx;
        this.mConditionList = conditionList;
        this.mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(mCtx).inflate(R.layout.recyclerview_filter_condition_item, null);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PickListEntry condition = mConditionList.get(position);
        // The first text view gets the entry's parent value and the second gets its label.
        holder.filterTypeTv.setText(condition.getParentValue());
        holder.filterItemTv.setText(condition.getLabel());
    }

    /**
     * Keeps the given list reference instead of copying it, then redraws every row; a null list
     * leaves zero rows.
     */
    public void notifyAllData(List<PickListEntry> conditionList) {
        this.mConditionList = conditionList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return mConditionList == null ? 0 : mConditionList.size();
    }


    class Holder extends RecyclerView.ViewHolder {
        TextView filterTypeTv;
        TextView filterItemTv;
        View layout;

        public Holder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.filter_condition_layout);
            filterTypeTv = (TextView) itemView.findViewById(R.id.filter_type_tv);
            filterItemTv = (TextView) itemView.findViewById(R.id.filter_item_tv);
            // The position is read when the tap happens, not when the holder is built, so it stays
            // right after rows move or are rebound.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned while the row is being removed or a full refresh is
                    // pending, so the tap is dropped instead of reading the list at -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Both values are read at tap time, so calling setDeleteAble later also
                    // changes rows already on screen.
                    if (mListener != null && mDeleteAble) {
                        mListener.onItemClick(FilterAdapter.this, position, mConditionList.get(position));
                    }
                }
            });
        }
    }

    public void setDeleteAble(boolean deleteAble) {
        this.mDeleteAble = deleteAble;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, int position, PickListEntry condition);
    }

}
