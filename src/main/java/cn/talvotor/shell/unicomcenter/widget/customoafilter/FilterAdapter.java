/*
 * Binds a list of PickListEntry filter conditions into a RecyclerView, with each row showing the
 * entry's label. The parent-value text view is filled but kept hidden. Tapping a row passes the
 * adapter, the row's current position and its entry to the OnItemClickListener given at
 * construction, but only after setDeleteAble(true). notifyAllData swaps the backing list and
 * redraws every row.
 */
package cn.talvotor.shell.unicomcenter.widget.customoafilter;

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
 *自定义筛选条件filter
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    private List<PickListEntry> mConditionList;
    /**
     * Defaults to false, so taps are ignored until setDeleteAble(true) is called.
     */
    private boolean mDeleteAble;
    private Context mCtx;
    private OnItemClickListener mListener; //删除自定义筛选条件item监听事件



    public FilterAdapter(Context ctx, List<PickListEntry> list,OnItemClickListener l) {
        mCtx = ctx;
        mConditionList = list;
        this.mListener = l;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null parent, the layout_ attributes on the row's root element in the XML are not
        // applied.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.recyclerview_filter_condition_item,null);
        Holder holder = new Holder(view);

        return holder;
    }



    @Override
    public void onBindViewHolder(Holder holder, int position) {

        PickListEntry condition = mConditionList.get(position);
        holder.filterTypeTv.setText(condition.getParentValue());//查询字段
        // The parent value is written and then hidden, so only the label is visible.
        holder.filterTypeTv.setVisibility(View.GONE);

        holder.filterItemTv.setText(condition.getLabel());//查询条件

    }


    public void notifyAllData(List<PickListEntry> list) {
        mConditionList = list;
        FilterAdapter.this.notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {

        TextView filterTypeTv,filterItemTv;//查询字段 查询条件
        View layout;
        public Holder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.filter_condition_layout);
            filterTypeTv = (TextView) itemView.findViewById(R.id.filter_type_tv);
            filterItemTv = (TextView) itemView.findViewById(R.id.filter_item_tv);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns the row's position at click time rather than at
                    // bind time. It returns NO_POSITION while an update is still pending, and the
                    // click is then dropped.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION)
                        return;
                    if (null != mListener && mDeleteAble) {

                        // The entry is read from mConditionList at click time, so after
                        // notifyAllData it comes from the new list.
                        mListener.onItemClick(FilterAdapter.this,adapterPosition, mConditionList.get(adapterPosition));//PickListEntry
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mConditionList == null ? 0 : mConditionList.size();
    }

    /**
     * The flag is read on each tap, so a change takes effect on the next tap without a redraw.
     */
    public void setDeleteAble(boolean isDeleteAble) {
        this.mDeleteAble = isDeleteAble;
    }



    /**
     * Package-private, so only code in this package can implement or reference it.
     */
    interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, int adapterPosition, PickListEntry pickListEntry);
    }
}
