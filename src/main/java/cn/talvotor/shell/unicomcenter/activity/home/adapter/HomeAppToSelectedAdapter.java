/*
 * Lists menu entries that can still be added, each with an icon, a label and an add button, in a
 * RecyclerView. An add tap only reports the entry's position through OnAddClickListener. The
 * adapter never edits its list, so the owner must change the data and call notifyAllData to
 * refresh.
 */
package cn.talvotor.shell.unicomcenter.activity.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.util.IconSwitchUtils;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;

import java.util.List;

public class HomeAppToSelectedAdapter extends RecyclerView.Adapter<HomeAppToSelectedAdapter.ViewHolder>{

    private List<MobileNavMenu> toSelectedList;
    private Context context;
    private OnAddClickListener onAddClickListener;

    public HomeAppToSelectedAdapter(Context context, List<MobileNavMenu> apps) {
        this.context = context;
        this.toSelectedList = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_widgets_toselect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The add listener keeps the position given at bind time, so the index it reports refers
        // to the list as it was when this row was last bound.
        final MobileNavMenu mobileNavMenu = toSelectedList.get(position);
        holder.addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps on the add button do nothing.
                if (onAddClickListener != null) {
                    onAddClickListener.onAddClick(position);
                }
            }
        });
        // Reads the label through the list again; this is the same entry as mobileNavMenu.
        holder.nameTv.setText(toSelectedList.get(position).getMenuLabel());
        // An empty label leaves the row without an icon; resource 0 clears anything left from a
        // recycled row.
        if (!TextUtils.isEmpty(mobileNavMenu.getMenuLabel())) {
            holder.itemIv.setImageResource(IconSwitchUtils.switchIcon(mobileNavMenu.getMenuName()));
        } else {
            holder.itemIv.setImageResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return toSelectedList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        ImageView itemIv;
        ImageView addIv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_name);
            itemIv = (ImageView) itemView.findViewById(R.id.item_iv);
            addIv = (ImageView) itemView.findViewById(R.id.add_iv);
        }
    }

    public interface OnAddClickListener{
        void onAddClick(int index);
    }
    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }


    /**
     * Swaps in the new list by reference and rebinds all rows, so that later onAddClick positions
     * index into this list.
     */
    public void notifyAllData(List<MobileNavMenu> datas) {
        this.toSelectedList = datas;
        notifyDataSetChanged();
    }

}
