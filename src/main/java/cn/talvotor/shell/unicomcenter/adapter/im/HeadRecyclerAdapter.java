/*
 * Binds a list of Contact records to avatar cells in a RecyclerView, loading each avatar with
 * default_face as the fallback. A tap on a cell goes to the OnHeaderIconClickListener given at
 * construction. notifyHeadList swaps in a new list and redraws every cell.
 */
package cn.talvotor.shell.unicomcenter.adapter.im;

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

/**
 * 对头像进行处理的adapter
 */
public class HeadRecyclerAdapter extends RecyclerView.Adapter<HeadRecyclerAdapter.Holder> {
    /**
     * This may be null, in which case getItemCount reports 0 and no cell is bound.
     */
    private List<Contact> mList;
    private Context mContext;

    public HeadRecyclerAdapter(List<Contact> list, Context context, OnHeaderIconClickListener onClickListener) {
        this.mList = list;
        this.mContext = context;
        this.mClick = onClickListener;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout parameters on the XML root are not applied
        // to the cell.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_member_head_items, null);
        Holder mHolder = new Holder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GlideImgManager.loadImage(mContext, mList.get(position).getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void notifyHeadList(List<Contact> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomRoundView mHeadView;
        public RelativeLayout mHeadLayout;

        public Holder(View itemView) {
            super(itemView);
            this.mHeadView = (CustomRoundView) itemView.findViewById(R.id.head_image);
            this.mHeadLayout = (RelativeLayout) itemView.findViewById(R.id.head_layout);
            // The click listener sits on the layout around the avatar, so a tap anywhere in that
            // layout reaches onClick.
            this.mHeadLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClick != null) {
                // getPosition gives the holder's current position, which the receiver can use as
                // an index into the adapter's current list. When the listener is null, taps do
                // nothing.
                mClick.onHeaderIconClick(v, getPosition());
            }
        }
    }

    private OnHeaderIconClickListener mClick;


    public interface OnHeaderIconClickListener {
        void onHeaderIconClick(View v, int position);
    }
}
