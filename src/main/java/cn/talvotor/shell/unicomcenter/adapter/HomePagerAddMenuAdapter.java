/*
 * Drives an editable list of MobileNavMenu entries split into a selected area and an unselected
 * area. Rows whose menuName is "hasAdded" or "noAdded" are drawn as headers. isSelected maps each
 * list position to its area, and hasAddedNum marks the boundary. addAndremove (tap) and insert
 * (drag) move an item in the list, then shift the boundary and update the map, and getView reads
 * the map to choose the add or remove icon. getSelectedFieldsList returns the first hasAddedNum
 * items.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.MaterialIcon;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePagerAddMenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MobileNavMenu> items;
    /**
     * Keyed by list position, not by item, so every move must update it together with items and
     * hasAddedNum.
     */
    private HashMap<Integer, Boolean> isSelected;
    private int hasAddedNum = 0;

    public HomePagerAddMenuAdapter(Context context, ArrayList<MobileNavMenu> items, int hasAddedNum) {
        this.context = context;
        this.items = items;
        this.hasAddedNum = hasAddedNum;// 已经添加进去的栏目的个数
        isSelected = new HashMap<Integer, Boolean>(); // 设置这些标签哪些是最先被选中的
        // Positions 0 through hasAddedNum start selected. For example, with hasAddedNum = 3 and
        // five items, positions 0 to 3 are true and position 4 is false.
        for (int i = 0; i < items.size(); i++) {
            isSelected.put(i, true);
            if (i > hasAddedNum) {
                isSelected.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MobileNavMenu getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<MobileNavMenu> getItems() {
        return items;
    }

    /**
     * 获取已经选择的标签栏目
     */
    public ArrayList<MobileNavMenu> getSelectedFieldsList() {
        ArrayList<MobileNavMenu> mobileNavMenus = new ArrayList<>();
        // With hasAddedNum = 3 this returns items 0, 1 and 2.
        for (int i = 0; i < hasAddedNum; i++) {
            mobileNavMenus.add(items.get(i));
        }
        return mobileNavMenus;
    }

    /**
     * 在点击按钮对选中的标签进行移动，添加和取消
     */
    public void addAndremove(MobileNavMenu item, int position) {
        // 未添加布局的文字所在的位置
        if ("未添加".equals(item.getMenuLabel()) && "noAdded".equals(item.getMenuName())) {
            // Tapping the "未添加" header only refreshes the list and moves nothing.
            notifyDataSetChanged();
            return;
        }
        // 移动
        items.remove(position);
        notifyDataSetChanged();
        // Every tapped item is reinserted at index hasAddedNum, the boundary, whichever area it
        // came from.
        items.add(hasAddedNum, item);

        // 更新选中状态
        if (!isSelected.get(position)) {// 没有被选中的
            hasAddedNum++;
            isSelected.put(hasAddedNum, true);
        } else {
            isSelected.put(hasAddedNum, false);
            hasAddedNum--;
        }

        notifyDataSetChanged();
    }

    /**
     * 将条目拖动到已被选中或者放到未选择的位置的时候对适配器里的内容进行调整
     *
     * @param origin   原来的位置
     * @param position 要拖动到的位置
     */

    public void insert(MobileNavMenu item, int origin, int position) {
        // The item is removed first, so position indexes the list without it.
        items.remove(origin);
        notifyDataSetChanged();
        // An item from the selected area dropped at the boundary or into the unselected area
        // shrinks the added count; an unselected item dropped at or above the boundary (before
        // the unselected header) grows it. A move inside either area leaves the count unchanged.
        if (isSelected.get(origin)) {
            // For example, with hasAddedNum = 3, dragging a selected item from 1 to 3 hits the
            // boundary: position 3 becomes false and the count drops to 2.
            if (hasAddedNum == position || !isSelected.get(position)) {
                isSelected.put(hasAddedNum, false);
                hasAddedNum--;
            }
        } else if (isSelected.get(position)) {
            hasAddedNum++;
            isSelected.put(hasAddedNum, true);
        }
        items.add(position, item);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //初始化布局
        ViewHolder viewHolder;
        MobileNavMenu item = getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.am_rate_drag_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.click_remove);
            viewHolder.ivDragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
            viewHolder.tvFirstLetter = (TextView) convertView.findViewById(R.id.firstLetter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
            viewHolder.ivDragHandle.setVisibility(View.GONE);
            viewHolder.tvFirstLetter.setVisibility(View.GONE);
            /**
             * 复用已有的view时，先重置各控件的可见状态
             */
        }
        // Header rows show only their label text in tvFirstLetter, with no title, icon or drag
        // handle.
        if ("hasAdded".equals(item.getMenuName()) || "noAdded".equals(item.getMenuName())) {
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.ivDelete.setVisibility(View.GONE);
            viewHolder.ivDragHandle.setVisibility(View.GONE);
            viewHolder.tvFirstLetter.setVisibility(View.VISIBLE);
            viewHolder.tvFirstLetter.setText(item.getMenuLabel());
        } else {
            // 根据isSelected来设置图片
            if (!isSelected.get(position)) {
                viewHolder.ivDragHandle.setVisibility(View.GONE);
                viewHolder.ivDelete.setImageDrawable(MaterialIcon.getDrawable(context, "ic_add", Color.parseColor("#00FF00"), 60));
            } else {
                viewHolder.ivDragHandle.setVisibility(View.VISIBLE);
                viewHolder.ivDelete.setImageDrawable(MaterialIcon.getDrawable(context, "ic_remove", Color.parseColor("#FF0000"), 60));
            }
            viewHolder.tvTitle.setText(item.getMenuLabel());
        }

        return convertView;
    }

    /**
     * Caches the four child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvTitle;
        ImageView ivDelete;
        ImageView ivDragHandle;
        TextView tvFirstLetter;
    }
}
