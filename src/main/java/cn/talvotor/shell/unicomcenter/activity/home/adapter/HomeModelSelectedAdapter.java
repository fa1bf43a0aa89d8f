/*
 * Lists the home modules already chosen, each row showing the module's name, an icon looked up by
 * its module id, a delete button and a select handle. onBindViewHolder wires the delete button to
 * report the row's position and the handle's long press to report the holder itself, both through
 * the single OnMoreClickListener set with setOnMoreClickListener. Clicks before a listener is set
 * are ignored. notifyAllData replaces the whole list and redraws every row.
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
 * @Description:  已选模型适配器
 */
public class HomeModelSelectedAdapter extends RecyclerView.Adapter<HomeModelSelectedAdapter.ViewHolder> {
    private Context context;
    private List<HomeModule> selectedList;

    public HomeModelSelectedAdapter(Context context, List<HomeModule> selectedList) {
        this.context = context;
        this.selectedList = selectedList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.home_wigets_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Listeners are set anew on each bind so a recycled holder reports its current row rather
        // than the one it showed before.
        final HomeModule homeModule = selectedList.get(position);
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.OnDeleteClick(position);
                }
            }
        });
        holder.selectBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onClickListener!=null){
                    onClickListener.selectLongClick(holder);
                }
                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view may still run after the listener.
                return false;
            }
        });
        holder.name.setText(homeModule.getModuleName());
        holder.itemIv.setImageResource(IconSwitchUtils.switchHomeIcon(homeModule.getModuleId()));

    }

    @Override
    public int getItemCount() {
        return selectedList.size();
    }

    /**
     * Swaps the list reference without copying, so the caller owns the list and later edits to it
     * appear on the next redraw.
     */
    public void notifyAllData(List<HomeModule> selectedList) {
        this.selectedList = selectedList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemIv;
        private ImageView deleteIv;
        private TextView name;
        private ImageView selectBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            deleteIv = (ImageView) itemView.findViewById(R.id.delect_iv);
            itemIv = (ImageView) itemView.findViewById(R.id.item_iv);
            name = (TextView) itemView.findViewById(R.id.item_name);
            selectBtn = (ImageView) itemView.findViewById(R.id.select_btn);
        }

    }

    private OnMoreClickListener onClickListener;

    public void setOnMoreClickListener(OnMoreClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnMoreClickListener {
        public void OnDeleteClick(int position);

        /**
         * Receives the whole holder rather than a position, letting the listener act on the row's
         * view directly.
         */
        public void selectLongClick(ViewHolder viewHolder);
    }
}
