/*
 * Shows a RecyclerView list of chosen menu entries, each with an icon, a label, a delete button
 * and a select button that reports long presses. The adapter never removes or reorders entries
 * itself. A delete tap is passed out as a position through OnDeleteClickListener, and a long press
 * passes the whole ViewHolder through OnSelectLongClickListener. The owner then changes its data
 * and calls notifyAllData to redraw.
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

public class HomeAppSelectedAdapter extends RecyclerView.Adapter<HomeAppSelectedAdapter.ViewHolder>{

    /**
     * Held by reference; notifyAllData swaps in a new list instead of copying entries.
     */
    private List<MobileNavMenu> selectedList;
    private Context context;
    private OnSelectLongClickListener onSelectLongClickListener;
    private OnDeleteClickListener onDeleteClickListener;

    public HomeAppSelectedAdapter(Context context, List<MobileNavMenu> apps) {
        this.selectedList = apps;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_wigets_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both listeners are recreated on every bind. The delete listener keeps the position given
        // at bind time, so the owner receives the index the item had when it was last bound.
        final MobileNavMenu mobileNavMenu = selectedList.get(position);
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener may be unset; the tap is then ignored.
                if(onDeleteClickListener != null){
                    onDeleteClickListener.OnDeleteClick(position);
                }
            }
        });
        holder.selectBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onSelectLongClickListener != null){
                    // The whole holder is passed, not a position, so the receiver gets the item's
                    // view and can ask the holder for its current position.
                    onSelectLongClickListener.selectLongClick(holder);
                }
                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view can still run.
                return false;
            }
        });
        holder.name.setText(mobileNavMenu.getMenuLabel());
        // The icon depends on the menu name but is shown only when the label is non-empty;
        // resource 0 clears a recycled icon.
        if (!TextUtils.isEmpty(mobileNavMenu.getMenuLabel())) {
            holder.itemIv.setImageResource(IconSwitchUtils.switchIcon(mobileNavMenu.getMenuName()));
        } else {
            holder.itemIv.setImageResource(0);
        }

    }

    @Override
    public int getItemCount() {
        return selectedList.size();
    }

    /**
     * Replaces the list reference and rebinds every row; the owner must call this after changing
     * the data so that positions match again.
     */
    public void notifyAllData(List<MobileNavMenu> datas) {
        this.selectedList = datas;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView name;
        private ImageView itemIv;
        private ImageView deleteIv;
        private ImageView selectBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            deleteIv = (ImageView) itemView.findViewById(R.id.delect_iv);
            itemIv = (ImageView) itemView.findViewById(R.id.item_iv);
            name = (TextView) itemView.findViewById(R.id.item_name);
            selectBtn = (ImageView) itemView.findViewById(R.id.select_btn);
        }
    }

    public interface OnSelectLongClickListener{
        void selectLongClick(ViewHolder holder);
    }
    /**
     * Despite its name, this setter stores the long-press listener for the select button.
     */
    public void setOnMoreClickListener(OnSelectLongClickListener onSelectLongClickListener){
        this.onSelectLongClickListener = onSelectLongClickListener;
    }

    public interface OnDeleteClickListener{
        void OnDeleteClick(int index);
    }
    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener){
        this.onDeleteClickListener = onDeleteClickListener;
    }

}
