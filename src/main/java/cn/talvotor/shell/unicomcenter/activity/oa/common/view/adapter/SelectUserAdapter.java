/*
 * Shows one RecyclerView list in which each item is either a Contact member or a CompanyDepart
 * department, each with its own row layout. getItemViewType picks the row type from the item's
 * class. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by holder
 * type. Member rows show name, avatar, approval status and a check icon. Department rows show a
 * name, a group icon, an open arrow and a head count. Taps report the row's position and a source
 * tag, "member" or "depart_choose", to the listener given in the constructor.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.enums.ImAddMemberTypeE;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.util.ApplyUtil;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 类  名：SelectUserAdapter
 */
public class SelectUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference, not copied; notifyDataChange swaps in a new list.
     */
    private List<Serializable> mAddMemberList;
    private OnItemClickListener mClickListener;

    public SelectUserAdapter(Context context, List<Serializable> addMemberBeanList, OnItemClickListener clickListener) {
        this.mContext = context;
        this.mAddMemberList = addMemberBeanList;
        this.mClickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Both row types are 50 dp high, turned into pixels by screen density: at density 3.0 the
        // row is 150 pixels.
        if (viewType == ImAddMemberTypeE.MEMBER.id) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (50 * DeviceUtil.getScreenDensity()));
            View footView = LayoutInflater.from(mContext).inflate(R.layout.listview_add_member_item, null);
            footView.setLayoutParams(lp);
            viewHolder = new MemberHolder(footView);
        } else if (viewType == ImAddMemberTypeE.DEPART.id) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (50 * DeviceUtil.getScreenDensity()));
            View footView = LayoutInflater.from(mContext).inflate(R.layout.listview_add_depart_item, null);
            footView.setLayoutParams(lp);
            viewHolder = new DepartHolder(footView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberHolder) {
            Contact member = (Contact) mAddMemberList.get(position);
            ((MemberHolder) holder).mNameView.setText(member.getUserName());

            GlideImgManager.loadImage(mContext, member.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, ((MemberHolder) holder).mHeadView);
            ((MemberHolder) holder).mStatusView.setText(ApplyUtil.applyStatus(
                    ((Contact) mAddMemberList.get(position)).getAprStatus(), ((MemberHolder) holder).mStatusView));
            ((MemberHolder) holder).mStatusView.setVisibility(View.VISIBLE);
            ((MemberHolder) holder).mOpenArrow.setVisibility(View.GONE);
            // isCheck 0 shows the unselected icon, 1 the selected icon and 2 a third icon.
            if (member.getIsCheck() == 0) {
                ((MemberHolder) holder).mCheckView.setImageResource(R.drawable.item_collection_unselect);
            } else if (1 == member.getIsCheck()) {
                ((MemberHolder) holder).mCheckView.setImageResource(R.drawable.item_collection_selected);
            } else if (2 == member.getIsCheck()) {
                ((MemberHolder) holder).mCheckView.setImageResource(R.drawable.picture_unselected);
            }

        } else if (holder instanceof DepartHolder) {
            CompanyDepart department = (CompanyDepart) mAddMemberList.get(position);

            ((DepartHolder) holder).mNameView.setText(department.getName());
            ((DepartHolder) holder).mHeadView.setImageResource(R.drawable.depart_colleague);
            ((DepartHolder) holder).mOpenArrow.setVisibility(View.VISIBLE);
            ((DepartHolder) holder).mPartCountView.setText("(" + department.getAllCount() + "人)");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A Contact gives a member row and a CompanyDepart a department row; any other item falls
        // back to the member type.
        return mAddMemberList.get(position) instanceof Contact ? ImAddMemberTypeE.MEMBER.id : mAddMemberList.get(position) instanceof CompanyDepart ? ImAddMemberTypeE.DEPART.id : ImAddMemberTypeE.MEMBER.id;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so an unset list does not break layout.
        return mAddMemberList == null || mAddMemberList.isEmpty() ? 0 : mAddMemberList.size();
    }

    public class MemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mCheckView;
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public LinearLayout mMemberLayout;
        public ImageView mOpenArrow;
        public TextView mStatusView;

        public MemberHolder(View itemView) {
            super(itemView);
            mCheckView = (ImageView) itemView.findViewById(R.id.check_icon);
            mHeadView = (CustomRoundView) itemView.findViewById(R.id.head_icon);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mMemberLayout = (LinearLayout) itemView.findViewById(R.id.member_layout);
            mOpenArrow = (ImageView) itemView.findViewById(R.id.open_arrow);
            mStatusView = (TextView) itemView.findViewById(R.id.status);
            mMemberLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // getPosition gives the row's current position, so the listener indexes the list
                // that is shown now.
                mClickListener.onItemClick(getPosition(), "member");
            }
        }
    }

    public class DepartHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public LinearLayout mMemberLayout;
        public ImageView mOpenArrow;
        public TextView mPartCountView;

        public DepartHolder(View itemView) {
            super(itemView);
            mHeadView = (CustomRoundView) itemView.findViewById(R.id.head_icon);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mMemberLayout = (LinearLayout) itemView.findViewById(R.id.member_layout);
            mOpenArrow = (ImageView) itemView.findViewById(R.id.open_arrow);
            mPartCountView = (TextView) itemView.findViewById(R.id.part_count);
            mMemberLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // Only the member_layout view has this listener, so "depart_choose" is the only
                // event a department row sends.
                switch (v.getId()) {
                    case R.id.member_layout:
                        mClickListener.onItemClick(getPosition(), "depart_choose");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String from);
    }

    /**
     * Takes the new list by reference and redraws all rows; row types are worked out again from
     * each item's class.
     */
    public void notifyDataChange(List<Serializable> serializables) {
            this.mAddMemberList = serializables;
            notifyDataSetChanged();
    }
}
