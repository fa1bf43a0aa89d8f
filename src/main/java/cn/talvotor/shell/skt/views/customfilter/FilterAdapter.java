/*
 * Feeds the horizontal chip strip: each chip shows a selected condition's group name above its own
 * value. The list is held by reference, so the owner mutates it directly and then calls the
 * matching notify method, while notifyAllData swaps in a list and redraws everything. Chip clicks
 * are reported to the listener with the adapter position and the condition at it.
 */
package cn.talvotor.shell.skt.views.customfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.ConditionBean;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    private Context mCtx;
    private List<ConditionBean> mConditionList;
    private OnItemClickListener mListener;

    /**
     * listener may be null; the click handler checks for that before calling it.
     */
    public FilterAdapter(Context ctx, List<ConditionBean> conditionList, OnItemClickListener listener) {
        this.mCtx = ctx;
        this.mConditionList = conditionList;
        this.mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.recyclerview_filter_condition_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ConditionBean condition = mConditionList.get(position);
        holder.filterTypeTv.setText(condition.getParentValue());
        holder.filterItemTv.setText(condition.getValue());
    }

    /**
     * Replaces the held reference and redraws every item; passing the same list just forces a full
     * refresh.
     */
    public void notifyAllData(List<ConditionBean> conditionList){
        this.mConditionList = conditionList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mConditionList == null ? 0 : mConditionList.size();
    }

    interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, int position, ConditionBean condition);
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
            // Returns true, so every touch event on the chip layout is consumed by this listener.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while an item is being removed or not yet
                    // laid out, so such clicks are dropped rather than indexing the list.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mListener != null) {
                        mListener.onItemClick(FilterAdapter.this, position, mConditionList.get(position));
                    }
                }
            });
        }
    }
}
