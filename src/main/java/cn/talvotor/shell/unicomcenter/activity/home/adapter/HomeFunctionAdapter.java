/*
 * Feeds a grid or list of at most eight navigation menu entries, each row showing an icon, a label
 * and an unread badge. getView recycles rows through a Holder stored as the view tag, then
 * bindData2Widget fills it from the MobileNavMenu at that position and wires a click that reports
 * the entry's menu name and custom flag to the OnClickListener set through setOnClick. notifyList
 * swaps in a new list and redraws.
 */
package cn.talvotor.shell.unicomcenter.activity.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.util.IconSwitchUtils;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;

import java.util.List;

/**
 * @Description: 常用模块点击适配器
 */
public class HomeFunctionAdapter extends BaseAdapter {
    private Context mContext;
    private List<MobileNavMenu> mMobileNavMenuList;
    private OnClickListener mListener;

    public HomeFunctionAdapter(Context context, List<MobileNavMenu> list) {
        this.mContext = context;
        this.mMobileNavMenuList = list;
    }

    @Override
    public int getCount() {
        // Shows at most eight entries: a list of twelve yields 8, a list of five yields 5, and
        // items past the eighth are never drawn.
        return mMobileNavMenuList.size() <= 8 ? mMobileNavMenuList.size() : 8;
    }

    @Override
    public Object getItem(int position) {
        return mMobileNavMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // When no recycled row is available, inflates one and caches its child views in a Holder
        // tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_main_default_item, null);
            holder.mIconView = (ImageView) convertView.findViewById(R.id.module_icon);
            holder.mModuleView = (TextView) convertView.findViewById(R.id.module_text);
            holder.mGridLayout = (RelativeLayout) convertView.findViewById(R.id.grid_layout);
            holder.unReadNum = (TextView) convertView.findViewById(R.id.unread_num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindData2Widget(holder, position);

        return convertView;
    }

    /**
     * 把数据绑定到视图上
     *
     * @param holder
     * @param position
     */
    private void bindData2Widget(Holder holder, final int position) {
        // An entry with an empty or null label is drawn with the home_more icon and the text 更多,
        // while a labelled entry takes its icon from its menu name, not its label.
        if (!TextUtils.isEmpty(mMobileNavMenuList.get(position).getMenuLabel())) {
            holder.mIconView.setImageResource(IconSwitchUtils.
                    switchIcon(mMobileNavMenuList.get(position).getMenuName()));
        } else {
            holder.mIconView.setImageResource(R.drawable.home_more);
        }
        // Every branch sets the badge's text or visibility because recycled rows keep the previous
        // entry's state; counts of 0 or less hide it, 1 to 99 show the number, and 150 shows 99+.
        if (mMobileNavMenuList.get(position).getUnHandleCount() > 0) {

            if (mMobileNavMenuList.get(position).getUnHandleCount() > 99) {
                holder.unReadNum.setText("99+");
            } else {
                holder.unReadNum.setText("" + mMobileNavMenuList.get(position).getUnHandleCount());
            }
            holder.unReadNum.setVisibility(View.VISIBLE);
        } else {
            holder.unReadNum.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMobileNavMenuList.get(position).getMenuLabel())) {
            holder.mModuleView.setText(mMobileNavMenuList.get(position).getMenuLabel());
        } else {
            holder.mModuleView.setText("更多");
        }

        // The entry is read when the click happens, so a list passed to notifyList is used;
        // setOnClick must be called before any row is clicked, as mListener is called without a
        // null check.
        holder.mGridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entityName = mMobileNavMenuList.get(position).getMenuName();
                boolean isCustomEntity = mMobileNavMenuList.get(position).isCustomEntity();
                mListener.OnClick(entityName, isCustomEntity);
            }
        });
    }

    class Holder {
        ImageView mIconView;
        TextView mModuleView;
        TextView unReadNum;
        RelativeLayout mGridLayout;
    }

    public void setOnClick(OnClickListener moreClickListener) {
        this.mListener = moreClickListener;
    }

    /**
     * Keeps the passed list itself rather than a copy and redraws every row, so later edits to
     * that list appear on the next redraw.
     */
    public void notifyList(List<MobileNavMenu> MobileNavMenuList) {
        this.mMobileNavMenuList = MobileNavMenuList;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void OnClick(String entityName, boolean isCustomEntity);
    }
}
