/*
 * RecyclerView adapter that shows a strip of contact avatars, one cell per Contact. Each bind
 * loads getMyAvatar into the cell with default_face as placeholder and fallback. Tapping a cell's
 * head_layout passes the view and position to OnHeaderIconClickListener, and notifyHeadList swaps
 * the list and redraws every cell.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import java.util.List;

public class ImAddMemberHeaderAdapter extends RecyclerView.Adapter<ImAddMemberHeaderAdapter.Holder> {
    private List<Contact> mList;
    private Context mContext;
    /**
     * Called without a null check from Holder.onClick, so the constructor must receive a non-null
     * listener.
     */
    private OnHeaderIconClickListener mClick;

    public ImAddMemberHeaderAdapter(List<Contact> list, Context context, OnHeaderIconClickListener onClickListener) {
        this.mList = list;
        this.mContext = context;
        this.mClick = onClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is a single view type, so every cell uses this layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_member_head_items, null);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        GlideImgManager.loadImage(mContext, mList.get(i).getMyAvatar(),
                R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells rather than failing.
        return mList == null ? 0 : mList.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomRoundView mHeadView;
        public RelativeLayout mHeadLayout;

        public Holder(View itemView) {
            super(itemView);
            mHeadView = (CustomRoundView) itemView.findViewById(R.id.head_image);
            mHeadLayout = (RelativeLayout) itemView.findViewById(R.id.head_layout);
            mHeadLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mClick.onHeaderIconClick(view,getPosition());
        }
    }

    public interface OnHeaderIconClickListener{
        void onHeaderIconClick(View view, int position);
    }

    /**
     * Replaces the list reference and redraws all cells; there is no per-item diffing.
     */
    public void notifyHeadList(List<Contact> list){
        this.mList = list;
        notifyDataSetChanged();
    }
}
