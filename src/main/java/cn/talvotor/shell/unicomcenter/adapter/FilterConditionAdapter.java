/*
 * Turns a list of filter groups into one row per selected option and shows those rows in a
 * RecyclerView. The row list is rebuilt from the groups when the adapter is built and on each
 * updateData call, which also redraws the list. resetDeleteMode switches every row between a blue
 * tappable look and a gray inert one. In delete mode a tap only reports the row's group id and
 * option id to the registered listener; the adapter never removes the row itself, so the caller
 * must pass new data through updateData.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterChildBean;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.FilterParentBean;

import java.util.ArrayList;
import java.util.List;

public class FilterConditionAdapter extends RecyclerView.Adapter<FilterConditionAdapter.HorizontalHolder>{
    private Context context;
    /**
     * Derived rows whose indexes match adapter positions; initData rebuilds it from data and
     * nothing else writes to it.
     */
    private List<ConditionItem> items=new ArrayList<ConditionItem>();
    private List<FilterParentBean> data;
    private boolean canDelete;

    public interface OnDeleteItemListener{
        void OnDeleteItem(String pId, String cId);
    }
    private OnDeleteItemListener onDeleteListener;
    public FilterConditionAdapter(Context context, List<FilterParentBean> data) {
        super();
        this.data = data;
        this.context =context;
        initData();
    }

    /**
     * Walks groups in order and then each group's selected options in order, skipping null options
     * and groups with no selections. For example, group A with selections [x, y] and group B with
     * none give two rows, (A,x) and (A,y). When data is null the old rows are kept, not cleared.
     */
    private void initData(){
        if(data!=null) {
            items.clear();
            for(FilterParentBean fpBean:data) {
                if(fpBean.getSelectedList()!=null&&fpBean.getSelectedList().size()>0){
                    List<FilterChildBean> fcBeans=fpBean.getSelectedList();
                    for(FilterChildBean fcBean:fcBeans) {
                        if(fcBean!=null) {
                            ConditionItem cItem=new ConditionItem();
                            cItem.pId=fpBean.getId();
                            cItem.pName=fpBean.getItemName();
                            cItem.cId=fcBean.getId();
                            cItem.cName=fcBean.getName();
                            items.add(cItem);
                        }
                    }
                }
            }
        }
    }
    @Override
    public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's layout_* attributes from XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_filter_condition_item, null);
        HorizontalHolder hHolder = new HorizontalHolder(view);
        hHolder.layout=view.findViewById(R.id.filter_condition_layout);
        hHolder.filterTypeTv = (TextView) view.findViewById(R.id.filter_type_tv);
        hHolder.filterItemTv = (TextView) view.findViewById(R.id.filter_item_tv);
        return hHolder;
    }

    @Override
    public void onBindViewHolder(HorizontalHolder horizontalHolder, final int position) {
        horizontalHolder.filterTypeTv.setText(items.get(position).pName);
        // The group name is bound but hidden, so each chip shows only the option name.
        horizontalHolder.filterTypeTv.setVisibility(View.GONE);
        horizontalHolder.filterItemTv.setText(items.get(position).cName);
        if(canDelete){
            horizontalHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.color_delete_enable_blue));
            horizontalHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row by the position captured at bind time; with no listener set,
                    // the tap does nothing.
                    if(onDeleteListener!=null)
                        onDeleteListener.OnDeleteItem(items.get(position).pId,items.get(position).cId);
                }
            });
        }else{
            horizontalHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.color_delete_enable_gray));
            // Clears the handler so a holder recycled from delete mode stops reporting taps.
            horizontalHolder.layout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds every row so each background colour and click handler matches the new flag.
     */
    public void resetDeleteMode(boolean flag) {
        canDelete=flag;
        notifyDataSetChanged();
    }

    class HorizontalHolder extends RecyclerView.ViewHolder {
        View layout;
        TextView filterTypeTv;
        TextView filterItemTv;
        public HorizontalHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Replaces the group list and rebuilds rows before notifying; passing null leaves the previous
     * rows on screen.
     */
    public void updateData(List<FilterParentBean> data){
        this.data = data;
        initData();
        notifyDataSetChanged();
    }
    public class ConditionItem{
        String pId;
        String pName;
        String cId;
        String cName;
    }

    public void setOnDeleteListener(OnDeleteItemListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
