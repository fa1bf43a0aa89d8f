/*
 * Binds a list of contacts to round avatar items in a RecyclerView, loading each avatar through
 * GlideImgManager. When the adapter is built with isPointUser set, each item after the first also
 * shows an arrow view. Taps on an item's head layout go to the listener given at construction,
 * along with the item's position. notifyHeadList swaps in a new list and redraws every item.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class SelectUserHeadAdapter extends RecyclerView.Adapter<SelectUserHeadAdapter.Holder>{

    /**
     * May be null; getItemCount then reports zero items.
     */
    private List<Contact> mList;
    private Context mContext;
    private boolean mIsPointUser = false;
    private OnHeaderIconClickListener mClick;

    public SelectUserHeadAdapter(List<Contact> list, Context mContext, boolean isPointUser, OnHeaderIconClickListener onClickListener) {
        this.mList = list;
        this.mContext = mContext;
        this.mIsPointUser = isPointUser;
        this.mClick = onClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The height is 43 density-independent units converted to pixels, so a density of 2.0
        // gives 86 px; the width wraps its content.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, (int) (43 * DeviceUtil.getScreenDensity()));
        // The item is inflated with a null parent, so the layout params set on the next line are
        // the only ones it gets.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_select_user_item, null);
        view.setLayoutParams(lp);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The arrow is shown between heads, so the first head never gets one
        if(mIsPointUser){
            if(position == 0){
                holder.mPointUserView.setVisibility(View.GONE);
            }else{
                holder.mPointUserView.setVisibility(View.VISIBLE);
            }
        }else{
            holder.mPointUserView.setVisibility(View.GONE);
        }
        // default_face serves as both the placeholder and the error image.
        GlideImgManager.loadImage(mContext, mList.get(position).getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView mPointUserView;
        CustomRoundView mHeadView;
        RelativeLayout mHeadLayout;

        public Holder(View itemView) {
            super(itemView);
            mPointUserView = (ImageView)itemView.findViewById(R.id.point_user_arrow);
            mHeadView = (CustomRoundView)itemView.findViewById(R.id.head_image);
            mHeadLayout = (RelativeLayout)itemView.findViewById(R.id.head_layout);
            // Only the head layout is clickable, not the whole item view.
            mHeadLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the item's position at tap time, which the listener can use to
            // index the current list.
            mClick.onHeaderIconClick(v, getPosition());
        }
    }

    /**
     * Replaces the list reference outright and rebinds all items rather than diffing them.
     */
    public void notifyHeadList(List<Contact> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    public interface OnHeaderIconClickListener{
        public void onHeaderIconClick(View v, int position);
    }
}
