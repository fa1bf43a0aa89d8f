/*
 * Feeds a RecyclerView strip of selected recipients, where each item is either a member shown by
 * avatar or a department shown by name. getItemViewType picks the layout from the item's class.
 * onBindViewHolder uses that same split to cast the item, so the list is expected to hold only
 * Contact and CompanyDepart objects. Taps on an avatar or a department name both go to one
 * listener with the tapped adapter position.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import java.io.Serializable;
import java.util.List;

public class AnnouncementRangeHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<Serializable> mList;

    /**
     * Set once in the constructor and called directly by both holder types on click.
     */
    private OnHeaderIconClickListener mClick;

    public interface OnHeaderIconClickListener{

        void onHeaderIconClick(View view, int position);
    }

    public AnnouncementRangeHeaderAdapter(List<Serializable> list, Context context, OnHeaderIconClickListener onClickListener){
        mList = list;
        mContext = context;
        mClick = onClickListener;
    }

    /**
     * A Contact maps to type 0, the member avatar layout. Any other class maps to type 1, which
     * onBindViewHolder treats as a CompanyDepart.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        Serializable ser = mList.get(position);
        if(ser instanceof Contact){
            type = 0;
        }else{
            type = 1;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == 0){
            View view = LayoutInflater.from(mContext).inflate(R.layout.listview_announcement_member_head_items, null);
            holder = new MemHolder(view);
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.listview_depart_head_items, null);
            holder = new DepHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item instead of being read from the holder, so binding
        // relies on the data at this position matching the holder that was created.
        int type = getItemViewType(position);
        if(type == 0) {
            Contact contact = (Contact) mList.get(position);
            // default_face serves as both the placeholder and the error image, so a missing or
            // failing avatar still shows a face.
            GlideImgManager.loadImage(mContext, contact.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, ((MemHolder)holder).mHeadView);
        }else{
            CompanyDepart departPart = (CompanyDepart)mList.get(position);
            ((DepHolder)holder).mDepartNameTv.setText(departPart.getName());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Swaps in the caller's list, whose items are Contact or CompanyDepart objects like the
     * original, and redraws the whole strip.
     */
    public void notifyHeadList(List<Serializable> selectedUserIdList) {
        mList = selectedUserIdList;
        notifyDataSetChanged();
    }

    /**
     * Holds one member avatar. The whole head layout is the tap target.
     */
    public class MemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public CustomRoundView mHeadView;

        public RelativeLayout mHeadLayout;


        public MemHolder(View itemView) {
            super(itemView);
            mHeadView = (CustomRoundView) itemView.findViewById(R.id.head_image);
            mHeadLayout = (RelativeLayout) itemView.findViewById(R.id.head_layout);
            mHeadLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mClick.onHeaderIconClick(v, getAdapterPosition());
        }
    }

    /**
     * Holds one department entry. Only the name text is the tap target.
     */
    public class DepHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView mDepartNameTv;

        public DepHolder(View itemView) {
            super(itemView);
            mDepartNameTv = (TextView) itemView.findViewById(R.id.department_name_tv);
            mDepartNameTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mClick.onHeaderIconClick(v, getAdapterPosition());
        }
    }
}
