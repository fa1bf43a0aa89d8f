/*
 * Shows the chosen contacts as round avatar badges in a RecyclerView. Each badge shows the
 * contact's family name on a background picked by the contact's index. Items report taps to an
 * optional OnItemClickListener, with the position they were bound at. The caller's list is held by
 * reference, so notifyHeadList swaps it and rebinds every item.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;

import java.util.List;

/**
 * 显示选好的联系人头像信息
 *
 */
public class BottomHeaderAdapter extends RecyclerView.Adapter<BottomHeaderAdapter.Holder> {

    private Context context;
    private List<ContactListInfo> mHeadList;
    private OnItemClickListener onItemClickListener;

    /**
     * Rebinds all items after storing the listener. The click handler reads the field only when
     * tapped, so a null listener just makes taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    public BottomHeaderAdapter(Context context, List<ContactListInfo> mList) {
        this.context = context;
        this.mHeadList = mList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated with no parent, so the root layout parameters from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.listview_head_item, null);
        Holder holder = new Holder(view);
        holder.mHeadView = (TextView) view.findViewById(R.id.contact_head);
        holder.mHeadLayout = (RelativeLayout) view.findViewById(R.id.contact_family_layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // 显示联系人的姓
        holder.mHeadView.setText(mHeadList.get(position).getFamilyName());

        // Index 1 to 9 picks the matching head1–head9 drawable; any other value, such as 0 or 10,
        // falls through to head10.
        if (mHeadList.get(position).getIndex() == 1) {
            holder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head1_image);
        } else if (mHeadList.get(position).getIndex() == 2) {
            holder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head2_image);
        } else if (mHeadList.get(position).getIndex() == 3) {
            holder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head3_image);
        } else if (mHeadList.get(position).getIndex() == 4) {
            holder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head4_image);
        } else if (mHeadList.get(position).getIndex() == 5) {
            holder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head5_image);
        } else if (mHeadList.get(position).getIndex() == 6) {
            holder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head6_image);
        } else if (mHeadList.get(position).getIndex() == 7) {
            holder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head7_image);
        } else if (mHeadList.get(position).getIndex() == 8) {
            holder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head8_image);
        } else if (mHeadList.get(position).getIndex() == 9) {
            holder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head9_image);
        } else {
            holder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head10_image);
        }
        // A new listener is set on every bind, so the captured position matches the item now
        // shown; notifyHeadList rebinds everything, which keeps positions current after the list
        // changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHeadList.size();
    }


    /**
     * 通知更新选好的联系人列表
     */
    public void notifyHeadList(List<ContactListInfo> mHeadList) {
        this.mHeadList = mHeadList;
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once in onCreateViewHolder and kept here for reuse.
     */
    public class Holder extends RecyclerView.ViewHolder {
        // 当前选中的头像背景
        public RelativeLayout mHeadLayout;
        // 选中联系人姓名
        public TextView mHeadView;

        public Holder(View view) {
            super(view);
        }
    }

    /**
     * position is the adapter position passed in when the item was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
