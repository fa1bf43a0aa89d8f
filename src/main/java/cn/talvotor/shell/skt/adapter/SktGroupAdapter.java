/*
 * Shows seat groups by department name. Checked groups get a check image and one text color;
 * unchecked groups get no image and another color. Selection lives in each SktSeatGroup's isCheck
 * flag rather than in the adapter, so callers change the flags and then call notifyGroups to
 * redraw.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktSeatGroup;

import java.util.List;

public class SktGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<SktSeatGroup> mGroupList;

    public SktGroupAdapter(Context context, List<SktSeatGroup> groupList) {
        this.mContext = context;
        this.mGroupList = groupList;
    }
    @Override
    public int getCount() {
        return mGroupList.size();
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
        Holder holder;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_seat_group_item,null);
            holder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.mSelectView = (ImageView) convertView.findViewById(R.id.group_select_view);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        holder.mGroupName.setText(mGroupList.get(position).getDeptName());
        // Both branches set the image and the text color, so a recycled row never keeps another
        // group's checked look.
        if (mGroupList.get(position).isCheck()){
            holder.mSelectView.setImageResource(R.drawable.ic_check_white_36dp);
            holder.mGroupName.setTextColor(mContext.getResources().getColor(R.color.oa_text_blue_38));
        }else {
            // Resource id 0 clears the image, leaving the unchecked row without an icon.
            holder.mSelectView.setImageResource(0);
            holder.mGroupName.setTextColor(mContext.getResources().getColor(R.color.message_title_item_bg));
        }

        return convertView;
    }

    public void notifyGroups(List<SktSeatGroup> groupList){
        this.mGroupList = groupList;
        notifyDataSetChanged();
    }
    class Holder{
        TextView mGroupName;
        ImageView mSelectView;
    }
}
