/*
 * Adapts a list of ContactGroupInfo items into list rows, one row per item, each with a name label
 * and a check indicator. getView reuses recycled rows through a Holder kept in the view tag.
 * Position 0 is always drawn as the new-group row with its group layout hidden, while every other
 * position shows the group layout. notifyList swaps the backing list and asks the list to rebind.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.ContactGroupInfo;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class SelectGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContactGroupInfo> mGroupList;

    /**
     * Points to the holder of the row bound most recently; it is only read inside getView.
     */
    private Holder mHolder;


    public SelectGroupAdapter(Context context, List<ContactGroupInfo> list) {
        mContext = context;
        mGroupList = list;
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
        // Row height is 50 dp scaled by screen density, e.g. density 2.0 gives 100 px; the params
        // are applied only when a row is first inflated, and recycled rows keep the ones they
        // already have.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil.getScreenDensity()));
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_select_group_item, null);
            convertView.setLayoutParams(lp);
            mHolder = new Holder();
            mHolder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
            mHolder.mSelectView = (ImageView) convertView.findViewById(R.id.select_checkbox);
            mHolder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.group_layout);
            mHolder.newGroupLayout = (LinearLayout) convertView.findViewById(R.id.new_group_layout);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups on
            // later binds.
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // Both branches set visibility explicitly because a recycled row may last have shown the
        // other layout.
        if (position == 0) {
            mHolder.newGroupLayout.setVisibility(View.VISIBLE);
            mHolder.groupLayout.setVisibility(View.GONE);
        } else {
            mHolder.newGroupLayout.setVisibility(View.GONE);
            mHolder.groupLayout.setVisibility(View.VISIBLE);
        }
        mHolder.mGroupName.setText(mGroupList.get(position).getGroupName());
        if (mGroupList.get(position).isCheck()) {
            mHolder.mSelectView.setBackgroundResource(R.drawable.common_select_checkbox);
        } else {
            // Resource 0 clears the background, so an unchecked item drawn in a recycled row loses
            // any checkbox image left from the item it showed before.
            mHolder.mSelectView.setBackgroundResource(0);
        }
        return convertView;
    }

    public class Holder {
        public TextView mGroupName;
        public ImageView mSelectView;
        public RelativeLayout groupLayout;
        public LinearLayout newGroupLayout;
    }

    /**
     * The adapter keeps the given list reference itself, so later binds read whatever that list
     * then holds.
     */
    public void notifyList(List<ContactGroupInfo> list) {
        mGroupList = list;
        notifyDataSetChanged();
    }

}
