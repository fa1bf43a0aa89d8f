/*
 * Backs the popup's condition list: one row per condition showing its value, with a check icon
 * when its state is 1. The list is read by reference, so state changes made elsewhere appear after
 * notifyDataSetChanged. Rows are recycled through a view holder stored as each row view's tag.
 */
package cn.talvotor.shell.skt.views.customfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.ConditionBean;

import java.util.List;

public class FilterConditionAdapter extends BaseAdapter {
    private Context mCtx;
    private List<ConditionBean> mConditionList;

    public FilterConditionAdapter(Context ctx, List<ConditionBean> conditionList){
        this.mCtx = ctx;
        this.mConditionList = conditionList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mConditionList == null ? 0 : mConditionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mConditionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its child lookups cached in the tag; a recycled row reuses the
        // cached holder.
        if(convertView == null){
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

        // Each bind resets the lines and clears the icon first, because a recycled row may still
        // carry the previous row's check icon.
        holder.topLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.selectIv.setImageResource(0);
        ConditionBean condition = mConditionList.get(position);
        if(condition.getState() == 1){
            holder.selectIv.setImageResource(R.drawable.selected_icon);
        }
        holder.strTv.setText(condition.getValue());

        return convertView;
    }

    class Holder{
        RelativeLayout itemlayout;
        TextView strTv;
        ImageView selectIv;
        View topLine;
        View bottomLine;
    }
}
