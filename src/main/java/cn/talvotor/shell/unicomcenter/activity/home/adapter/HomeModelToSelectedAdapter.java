/*
 * Lists home modules that can still be added, each row showing the module name, an icon chosen by
 * module id and an add button. Tapping add reports the row's bound position to the
 * OnAddClickListener set through setOnAddClickListener, and does nothing until one is set.
 * notifyAllData swaps in a new list and redraws all rows.
 */
package cn.talvotor.shell.unicomcenter.activity.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeModule;
import cn.talvotor.shell.unicomcenter.activity.home.util.IconSwitchUtils;

import java.util.List;

/**
 * @Description:  待选模块适配器
 */
public class HomeModelToSelectedAdapter extends RecyclerView.Adapter<HomeModelToSelectedAdapter.ViewHolder> {
    private Context context;
    private List<HomeModule> toSelectedList;

    public HomeModelToSelectedAdapter(Context context, List<HomeModule> toSelectedList) {
        this.context = context;
        this.toSelectedList = toSelectedList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false so RecyclerView adds the row itself while the parent's
        // layout params still apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_widgets_toselect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        HomeModule homeModule = toSelectedList.get(position);
        // A new click listener is set on every bind, so a recycled holder reports the position it
        // now shows.
        holder.addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddClickListener != null) {
                    onAddClickListener.onAddClick(position);
                }
            }
        });

        holder.nameTv.setText(homeModule.getModuleName());
        holder.itemIv.setImageResource(IconSwitchUtils.switchHomeIcon(homeModule.getModuleId()));
    }

    @Override
    public int getItemCount() {
        return toSelectedList.size();
    }


    /**
     * Keeps the passed list itself, not a copy; positions reported by onAddClick index into this
     * list.
     */
    public void notifyAllData(List<HomeModule> toSelectedList){
        this.toSelectedList = toSelectedList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView itemIv;
        TextView nameTv;
        ImageView addIv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_name);
            itemIv = (ImageView) itemView.findViewById(R.id.item_iv);
            addIv = (ImageView) itemView.findViewById(R.id.add_iv);
        }

    }

    private OnAddClickListener onAddClickListener;

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * The position refers to toSelectedList as it was at the last bind.
     */
    public interface OnAddClickListener {
        public void onAddClick(int position);
    }
}
