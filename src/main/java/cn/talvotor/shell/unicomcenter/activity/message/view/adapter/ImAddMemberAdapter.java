/*
 * RecyclerView adapter that shows a mixed list of Serializable entries as different row kinds:
 * Contact entries become member rows, CompanyDepart entries become department rows, and any other
 * entry becomes the header row and must be an Origination for the cast in onBindViewHolder to
 * succeed. getItemViewType picks the kind from each entry's runtime class, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the entry back to fill it. While
 * counting is on, one extra row after the last entry shows a member total. Each holder reports
 * clicks to the single OnItemClickListener as the adapter position plus a type string.
 * notifyDataChange replaces the list and the total together.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.enums.ImAddMemberTypeE;
import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.Origination;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.util.ApplyUtil;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.io.Serializable;
import java.util.List;

public class ImAddMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list shared by every method; notifyDataChange replaces it wholesale. When it is null
     * or empty, getItemCount reports zero, so nothing else reads it.
     */
    private List<Serializable> mAddMemberList;
    private Context mContext;
    /**
     * Defaults to true, so a trailing count row is added unless setShowCount(false) is called.
     */
    private boolean mShowCount = true;
    private OnItemClickListener mClickListener;
    /**
     * Total shown in the count row. Only notifyDataChange sets it, and zero means the total is
     * summed from the list instead.
     */
    private int mTotalCount;

    public ImAddMemberAdapter(Context context, List<Serializable> addMemberBeanList) {
        this.mContext = context;
        this.mAddMemberList = addMemberBeanList;
    }

    /**
     * Only this constructor sets a listener; with the other one every holder's click handler finds
     * it null and does nothing.
     */
    public ImAddMemberAdapter(Context context, List<Serializable> addMemberBeanList, OnItemClickListener l) {
        this.mContext = context;
        this.mAddMemberList = addMemberBeanList;
        this.mClickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null if viewType matches none of the four ImAddMemberTypeE ids; getItemViewType
        // only returns those four.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ImAddMemberTypeE.HOME_TITLE.id) {
            View headView = LayoutInflater.from(mContext).inflate(R.layout.activity_add_member_head_item, null);
            holder = new HomeTitleHolder(headView);
        } else if (viewType == ImAddMemberTypeE.MEMBER.id) {
            // The row is inflated with a null parent, so its height is set explicitly to 50 times
            // the screen density, e.g. 100 px at density 2.0.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenDensity() * 50));
            View footView = LayoutInflater.from(mContext).inflate(R.layout.listview_add_member_item, null);
            footView.setLayoutParams(lp);
            holder = new MemberHolder(footView);
        } else if (viewType == ImAddMemberTypeE.DEPART.id) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenDensity() * 50));
            View footView = LayoutInflater.from(mContext).inflate(R.layout.listview_add_member_item, null);
            footView.setLayoutParams(lp);
            holder = new DepartHolder(footView);
        }else if (viewType == ImAddMemberTypeE.MEMBER_SIZE.id) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenDensity() * 50));
            // The count row uses its own layout but has the same fixed 50-density height.
            View footView = LayoutInflater.from(mContext).inflate(R.layout.listview_member_size_item, null);
            footView.setLayoutParams(lp);
            holder = new MemberSizeHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HomeTitleHolder) {
            // The header position always holds a non-Contact, non-CompanyDepart entry, and it is
            // assumed to be an Origination.
            Origination origination = (Origination) mAddMemberList.get(position);
            // The empty-recent text is hidden when recent chats are shown and visible otherwise.
            if (origination.isShowRecent()) {
                ((HomeTitleHolder) viewHolder).mEmptyView.setVisibility(View.GONE);
            } else {
                ((HomeTitleHolder) viewHolder).mEmptyView.setVisibility(View.VISIBLE);
            }

            if (origination.isShowSelectGroup()) {
                ((HomeTitleHolder) viewHolder).mSelectGroupLayout.setVisibility(View.VISIBLE);
            } else {
                ((HomeTitleHolder) viewHolder).mSelectGroupLayout.setVisibility(View.GONE);
            }

        } else if (viewHolder instanceof MemberHolder) {
            // Member rows always show the status text and hide the open arrow; department rows do
            // the opposite with the arrow.
            Contact member = (Contact) mAddMemberList.get(position);

            ((MemberHolder) viewHolder).mNameView.setText(member.getUserName());
            // default_face is both the placeholder and the fallback image when the avatar fails to
            // load.
            GlideImgManager.loadImage(mContext, member.getMyAvatar(), R.drawable.default_face,
                    R.drawable.default_face, ((MemberHolder) viewHolder).mHeadView);

            ((MemberHolder) viewHolder).mStatusView.setText(ApplyUtil.applyStatus(((Contact) mAddMemberList.get(position)).getAprStatus(), ((MemberHolder) viewHolder).mStatusView));
            ((MemberHolder) viewHolder).mStatusView.setVisibility(View.VISIBLE);
            ((MemberHolder) viewHolder).mOpenArrow.setVisibility(View.GONE);

            // isCheck has three states: 0 unselected, 1 selected, 2 a third drawable. Any other
            // value leaves whatever image the recycled holder last showed.
            if (member.getIsCheck() == 0){
                ((MemberHolder) viewHolder).mCheckView.setImageResource(R.drawable.item_collection_unselect);
            }else if (1 == member.getIsCheck()) {
                ((MemberHolder) viewHolder).mCheckView.setImageResource(R.drawable.item_collection_selected);
            }else if (2 == member.getIsCheck()) {
                ((MemberHolder) viewHolder).mCheckView.setImageResource(R.drawable.picture_unselected);
            }

        } else if (viewHolder instanceof DepartHolder) {
            // The count label comes from getAllCount, e.g. "(12人)", while the total in the count
            // row adds getMemberCount instead.
            CompanyDepart department = (CompanyDepart) mAddMemberList.get(position);
            ((DepartHolder) viewHolder).mCheckView.setVisibility(View.VISIBLE);
            ((DepartHolder) viewHolder).mNameView.setText(department.getName());
            ((DepartHolder) viewHolder).mHeadView.setImageResource(R.drawable.depart_colleague);
            ((DepartHolder) viewHolder).mOpenArrow.setVisibility(View.VISIBLE);
            ((DepartHolder) viewHolder).mPartCountView.setText("(" + department.getAllCount() + "人)");
            // Same three-state check mapping as member rows, read from getCheck.
            if (department.getCheck() == 0){
                ((DepartHolder) viewHolder).mCheckView.setImageResource(R.drawable.item_collection_unselect);
            }else if (department.getCheck() == 1){
                ((DepartHolder) viewHolder).mCheckView.setImageResource(R.drawable.item_collection_selected);
            }else if (department.getCheck() == 2){
                ((DepartHolder) viewHolder).mCheckView.setImageResource(R.drawable.picture_unselected);
            }
        }else if (viewHolder instanceof MemberSizeHolder) {
            // A nonzero total passed to notifyDataChange is shown as is and skips the summing
            // loop.
            if (mTotalCount != 0){
                ((MemberSizeHolder) viewHolder).mMemberCount.setText(String.format(mContext.getString(R.string.member_count),mTotalCount));
            }else {
                // Each Contact adds 1, each CompanyDepart adds its getMemberCount, and header
                // entries add nothing. For example, [Origination, Contact, Contact, CompanyDepart
                // with 5] gives 7.
                int count = 0;
                for (int i = 0; i < mAddMemberList.size(); i++) {
                    if (mAddMemberList.get(i) instanceof Contact) {
                        count = count + 1;
                    } else if (mAddMemberList.get(i) instanceof CompanyDepart) {
                        count = count + ((CompanyDepart) mAddMemberList.get(i)).getMemberCount();
                    }
                }
                ((MemberSizeHolder) viewHolder).mMemberCount.setText(String.format(mContext.getString(R.string.member_count),count));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This position exists only when mShowCount adds the trailing row, since the last entry
        // sits at size - 1.
        if (position == mAddMemberList.size()) {
            return ImAddMemberTypeE.MEMBER_SIZE.id;
        }
        // Classification order matters: Contact is tested first, then CompanyDepart, and
        // everything else falls through to the header type.
        return mAddMemberList.get(position) instanceof Contact ?
                ImAddMemberTypeE.MEMBER.id : (mAddMemberList.get(position) instanceof CompanyDepart ? ImAddMemberTypeE.DEPART.id : ImAddMemberTypeE.HOME_TITLE.id);
    }

    @Override
    public int getItemCount() {
        if (mShowCount) {
            // The +1 is the count row. An empty list still yields 0, so a count row never appears
            // on its own.
            return mAddMemberList == null || mAddMemberList.isEmpty() ? 0 : mAddMemberList.size() + 1;
        }
        return mAddMemberList == null || mAddMemberList.isEmpty() ? 0 : mAddMemberList.size();
    }

    /**
     * Does not refresh the view; the new setting applies the next time the adapter is notified.
     */
    public void setShowCount(boolean showCount) {
        this.mShowCount = showCount;
    }

    public interface OnItemClickListener {
        /**
         * type is one of "origination", "select_group", "member", "depart_choose" or
         * "depart_select", depending on which holder and which view were tapped.
         */
        void onItemClick(int position, String type);
    }

    /**
     * mRecentLayout is looked up but has no click listener; only the origination and select-group
     * areas report clicks.
     */
    public class HomeTitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout mRecentLayout;
        private RelativeLayout mOriginationLayout;
        private TextView mEmptyView;
        private RelativeLayout mSelectGroupLayout;

        public HomeTitleHolder(View itemView) {
            super(itemView);
            mRecentLayout = (LinearLayout) itemView.findViewById(R.id.recent_layout);
            mOriginationLayout = (RelativeLayout) itemView.findViewById(R.id.original_layout);
            mSelectGroupLayout = (RelativeLayout) itemView.findViewById(R.id.select_group_layout);
            mEmptyView = (TextView) itemView.findViewById(R.id.no_recent_chat);

            mOriginationLayout.setOnClickListener(this);
            mSelectGroupLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                switch (view.getId()) {
                    case R.id.original_layout:
                        // The reported position is the holder's current row index; the listener is
                        // expected to look the entry up in the list itself.
                        mClickListener.onItemClick(getPosition(), "origination");
                        break;
                    case R.id.select_group_layout:
                        mClickListener.onItemClick(getPosition(),"select_group");
                        break;
                }
            }
        }
    }

    public class MemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mCheckView;
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public LinearLayout mMemberLayout;
        public TextView mStatusView;
        public ImageView mOpenArrow;

        public MemberHolder(View itemView) {
            super(itemView);
            mCheckView = (ImageView) itemView.findViewById(R.id.check_icon);
            mHeadView = (CustomRoundView) itemView.findViewById(R.id.head_icon);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mMemberLayout = (LinearLayout) itemView.findViewById(R.id.member_layout);
            mOpenArrow = (ImageView) itemView.findViewById(R.id.open_arrow);
            mStatusView = (TextView) itemView.findViewById(R.id.status);
            // Only the member_layout area is clickable, so tapping the check icon reports the same
            // "member" event as tapping the row.
            mMemberLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(getPosition(), "member");
            }
        }
    }

    public class DepartHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView mCheckView;
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public LinearLayout mMemberLayout;
        public ImageView mOpenArrow;
        public TextView mPartCountView;
        public RelativeLayout mCheckLayout;

        public DepartHolder(View itemView) {
            super(itemView);
            // Department rows have two click targets: the row body reports "depart_choose" and the
            // check area reports "depart_select".
            mCheckLayout = (RelativeLayout) itemView.findViewById(R.id.check_layout);
            mCheckView = (ImageView) itemView.findViewById(R.id.check_icon);
            mHeadView = (CustomRoundView) itemView.findViewById(R.id.head_icon);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mMemberLayout = (LinearLayout) itemView.findViewById(R.id.member_layout);
            mOpenArrow = (ImageView) itemView.findViewById(R.id.open_arrow);
            mPartCountView = (TextView) itemView.findViewById(R.id.part_count);
            mMemberLayout.setOnClickListener(this);
            mCheckLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null){
                switch (v.getId()){
                    case R.id.member_layout:
                        mClickListener.onItemClick(getPosition(), "depart_choose");
                        break;
                    case R.id.check_layout:
                        mClickListener.onItemClick(getPosition(), "depart_select");
                        break;
                }
            }
        }
    }

    public class MemberSizeHolder extends RecyclerView.ViewHolder {
        public TextView mMemberCount;

        public MemberSizeHolder(View itemView) {
            super(itemView);
            mMemberCount = (TextView) itemView.findViewById(R.id.member_count);
        }
    }

    /**
     * Passing 0 as count makes the count row recompute its total from members on the next bind.
     */
    public void notifyDataChange(List<Serializable> members, int count) {
        this.mAddMemberList = members;
        this.mTotalCount = count;
        notifyDataSetChanged();
    }
}
