package cn.talvotor.shell.unicomcenter.adapter.oa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.FlowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of the approval types, or of one type's flows, one row each.
 */
public class ApplyTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<FlowBean> mTypeList;

    public ApplyTypeAdapter(Context context, List<FlowBean> typeList) {
        this.mContext = context;
        this.mTypeList = typeList == null ? new ArrayList<FlowBean>() : typeList;
    }

    /**
     * Shows a new list; null shows none.
     */
    public void notifyTypeList(List<FlowBean> typeList) {
        this.mTypeList = typeList == null ? new ArrayList<FlowBean>() : typeList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.apply_type_list_item, parent, false);
            nameView = (TextView) convertView.findViewById(R.id.apply_type_item_name);
            convertView.setTag(nameView);
        } else {
            nameView = (TextView) convertView.getTag();
        }
        nameView.setText(mTypeList.get(position).getName());
        return convertView;
    }
}
