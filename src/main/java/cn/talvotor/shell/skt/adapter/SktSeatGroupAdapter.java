package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.kehutong.shell.R;

import java.util.List;

/**
 * 坐席详情中坐席所在的分组名称
 */
public class SktSeatGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mGroupList;

    public SktSeatGroupAdapter(Context context, List<String> groupList) {
        this.mContext = context;
        this.mGroupList = groupList;
    }

    @Override
    public int getCount() {
        return mGroupList == null ? 0 : mGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_seat_group_item, null);
            nameView = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(nameView);
        } else {
            nameView = (TextView) convertView.getTag();
        }
        nameView.setText(mGroupList.get(position));
        return convertView;
    }

    public void notifyGroups(List<String> groupList) {
        this.mGroupList = groupList;
        notifyDataSetChanged();
    }
}
