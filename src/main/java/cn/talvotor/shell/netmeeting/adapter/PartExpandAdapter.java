/*
 * Shows a participant list as an expandable list. Each OrderListInfo is a group row with a name, a
 * phone and an arrow, and every group has exactly one child row holding a delete button. Pressing
 * delete reports action 1 and the group index to the HandleClick set by setHandleClick. The
 * removal is left to the caller, who can then pass the new list to notifyListData.
 * setListViewHeightBasedOnChildren sets the ExpandableListView's height to cover all its visible
 * rows.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.OrderListInfo;
import cn.talvotor.shell.netmeeting.utils.TextInterceptUtil;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class PartExpandAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<OrderListInfo> mList;
    /**
     * Must be set with setHandleClick before any delete press; a press while it is null throws
     * NullPointerException.
     */
    private HandleClick mHandleClick;

    public interface HandleClick {
        public void handleClick(int action, int groupPosition);
    }

    public void setHandleClick(HandleClick hc) {
        this.mHandleClick = hc;
    }

    public PartExpandAdapter(Context context, List<OrderListInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; the delete button handles its own clicks.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Group rows are 60 density-independent units tall and child rows are 50. Both are
        // inflated fresh on every call, without reusing convertView.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (60 * DeviceUtil.getScreenDensity()));
        View view = LinearLayout.inflate(mContext, R.layout.listview_add_participants_item, null);
        view.setLayoutParams(lp);
        TextView userName = (TextView) view.findViewById(R.id.part_name);
        TextView userPhone = (TextView) view.findViewById(R.id.part_phone);
        ImageView openImageView = (ImageView) view.findViewById(R.id.open_list);
        // A non-empty name is shown through TextInterceptUtil.intercept with a limit argument of
        // 10, with the phone underneath; with a null or empty name, both lines show the phone.
        if (mList.get(groupPosition).getName() != null && mList.get(groupPosition).getName().length() > 0) {
            userName.setText(TextInterceptUtil.intercept(mList.get(groupPosition).getName(), 10));
            userPhone.setText(mList.get(groupPosition).getPhone());
        } else {
            userName.setText(mList.get(groupPosition).getPhone());
            userPhone.setText(mList.get(groupPosition).getPhone());
        }
        // The arrow follows the expanded state the list passes in, so it changes whenever the
        // group is redrawn.
        if (isExpanded) {
            openImageView.setBackgroundResource(R.drawable.common_list_up);
        } else {
            openImageView.setBackgroundResource(R.drawable.common_list_down);
        }
        return view;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list cannot track groups by id.
        return 0;
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // getGroup and getChild both return null, so callers must read data from the list they
        // passed in.
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is always one child per group, regardless of the data.
        return 1;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil.getScreenDensity()));
        View view = LinearLayout.inflate(mContext,
                R.layout.listview_add_parter_child_item, null);
        view.setLayoutParams(lp);
        RelativeLayout deleteButton = (RelativeLayout) view.findViewById(R.id.delete_parter);
        // Action 1 is the only action this adapter sends.
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除按钮
                mHandleClick.handleClick(1, groupPosition);
            }
        });
        return view;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * 重新设置listview的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ExpandableListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // On an ExpandableListView, getAdapter returns the flat adapter over the visible rows, so
        // the count includes the child row of each expanded group.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);// 统计所有子项的总高度
            // Each row adds a fixed 60 units scaled by density, whatever its real height.
            totalHeight += (int) (60 * DeviceUtil.getScreenDensity());
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers add count minus one divider heights; for example, 3 rows at density 2 with a
        // 1-pixel divider give 3 × 120 + 2 × 1 = 362 pixels.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 通知数据
     *
     * @param list
     */
    public void notifyListData(List<OrderListInfo> list) {
        // Keeps the list by reference and redraws; getGroupCount treats a null list as empty.
        this.mList = list;
        notifyDataSetChanged();
    }

}
