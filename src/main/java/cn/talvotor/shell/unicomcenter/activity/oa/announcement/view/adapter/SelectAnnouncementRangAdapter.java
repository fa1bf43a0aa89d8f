/*
 * Feeds a RecyclerView with a mixed list of selected people (Contact) and departments
 * (CompanyDepart), optionally followed by one footer row showing a member total. getItemViewType
 * picks the row kind from the position and the element class. onCreateViewHolder builds the
 * matching holder, and onBindViewHolder casts the element back according to the holder type, so
 * element order and types must stay consistent with each other. Row taps reach OnItemClickListener
 * with type 0, and a department's arrow reports type 1. notifyDataChange replaces the list and can
 * fix the footer total.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter;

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
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.io.Serializable;
import java.util.List;

public class SelectAnnouncementRangAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds Contact and CompanyDepart elements; any element that is not a Contact is treated as a
     * department and cast to CompanyDepart when bound.
     */
    private List<Serializable> mAddMemberList;
    private OnItemClickListener mClickListener;
    private Context mContext;
    /**
     * When true, a footer row follows the last element; a null or empty list still shows no rows
     * at all, footer included.
     */
    private boolean mShowCount = true;
    /**
     * A nonzero value is shown as the footer total; zero makes the footer count the list itself.
     */
    private int mTotalCount;

    /**
     * 选择的人员列表
     * @param context
     * @param addMemberBeanList
     */
    public SelectAnnouncementRangAdapter(Context context, List<Serializable> addMemberBeanList) {
        mContext = context;
        mAddMemberList = addMemberBeanList;
    }
    /**
     * 选择的人员列表
     * @param context
     * @param addMemberBeanList
     */
    public SelectAnnouncementRangAdapter(Context context, List<Serializable> addMemberBeanList, OnItemClickListener onItemClickListener) {
        mContext = context;
        mAddMemberList = addMemberBeanList;
        mClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         *
         * @param position
         * @param type 0选中 1进入部门
         */
        void onItemClick(int position, int type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Member and department rows share one layout; the holders differ only in which views they
        // show and which taps they handle.
        if (viewType == ImAddMemberTypeE.MEMBER.id) {
            // Row height is 50 density-independent pixels, e.g. a screen density of 2.0 gives 100
            // px; it is set explicitly because the row is inflated without a parent.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenDensity() * 50));
            View footView = LayoutInflater.from(mContext).inflate(R.layout.listview_select_announcement_rang_item, null);
            footView.setLayoutParams(lp);
            holder = new MemberHolder(footView);
        } else if (viewType == ImAddMemberTypeE.DEPART.id) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenDensity() * 50));
            View footView = LayoutInflater.from(mContext).inflate(R.layout.listview_select_announcement_rang_item, null);
            footView.setLayoutParams(lp);
            holder = new DepartHolder(footView);
        } else if (viewType == ImAddMemberTypeE.MEMBER_SIZE.id) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenDensity() * 50));
            View footView = LayoutInflater.from(mContext).inflate(R.layout.listview_member_size_item, null);
            footView.setLayoutParams(lp);
            holder = new MemberSizeHolder(footView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MemberHolder) {
            // The cast relies on getItemViewType having chosen MEMBER only for Contact elements.
            Contact member = (Contact) mAddMemberList.get(position);
            ((MemberHolder) viewHolder).mNameView.setText(member.getUserName());
            ((MemberHolder) viewHolder).mHeadView.setVisibility(View.VISIBLE);

            //显示用户头像
            GlideImgManager.loadImage(mContext, member.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, ((MemberHolder) viewHolder).mHeadView);
            ((MemberHolder) viewHolder).mOpenArrow.setVisibility(View.GONE);
            // isCheck 0 and 1 switch between the unselected and selected icons, and 2 uses a third
            // icon; any other value leaves whatever icon the reused holder last showed.
            if (member.getIsCheck() == 0) {
                ((MemberHolder) viewHolder).mCheckView.setImageResource(R.drawable.item_collection_unselect);
            } else if (1 == member.getIsCheck()) {
                ((MemberHolder) viewHolder).mCheckView.setImageResource(R.drawable.item_collection_selected);
            } else if (2 == member.getIsCheck()) {
                ((MemberHolder) viewHolder).mCheckView.setImageResource(R.drawable.picture_unselected);
            }
        } else if (viewHolder instanceof DepartHolder) {
            // Label is the name followed by getAllCount in parentheses, e.g. a department "Sales"
            // with 12 gives "Sales(12)".
            CompanyDepart department = (CompanyDepart) mAddMemberList.get(position);
            ((DepartHolder) viewHolder).mNameView.setText(department.getName() + "(" + department.getAllCount() + ")");
            ((DepartHolder) viewHolder).mOpenArrow.setVisibility(View.VISIBLE);
            ((DepartHolder) viewHolder).mHeadView.setVisibility(View.GONE);
            // Both branches set the icon and both backgrounds, so a recycled holder does not keep
            // the look of a previously bound department.
            if(department.isSelected()){
                ((DepartHolder) viewHolder).mCheckView.setImageResource(R.drawable.item_collection_selected);
                ((DepartHolder) viewHolder).mMemberLayout.setBackgroundResource(R.color.listview_focus_bg);
                ((DepartHolder) viewHolder).mPanLayout.setBackgroundResource(R.color.listview_focus_bg);
            }else{
                ((DepartHolder) viewHolder).mCheckView.setImageResource(R.drawable.item_collection_unselect);
                ((DepartHolder) viewHolder).mMemberLayout.setBackgroundResource(R.drawable.common_list_selector_bg);
                ((DepartHolder) viewHolder).mPanLayout.setBackgroundResource(R.color.white);
            }
        } else if (viewHolder instanceof MemberSizeHolder) {
            // A total supplied through notifyDataChange takes priority over counting the list.
            if (mTotalCount != 0) {
                ((MemberSizeHolder) viewHolder).mMemberCount.setText(String.format(mContext.getString(R.string.member_count), mTotalCount));
            } else {
                // Each Contact adds 1 and each CompanyDepart adds its getMemberCount, e.g. two
                // contacts and a department with 5 members give 7.
                int count = 0;
                for (int i = 0; i < mAddMemberList.size(); i++) {
                    if (mAddMemberList.get(i) instanceof Contact) {
                        count++;
                    } else if (mAddMemberList.get(i) instanceof CompanyDepart) {
                        count += ((CompanyDepart) mAddMemberList.get(i)).getMemberCount();
                    }
                }
                ((MemberSizeHolder) viewHolder).mMemberCount
                        .setText(String.format(mContext.getString(R.string.member_count), count));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last element is reached only when the footer is enabled, and
        // it maps to the member-size row; every other position is MEMBER for a Contact and DEPART
        // otherwise.
        return position == mAddMemberList.size() ? ImAddMemberTypeE.MEMBER_SIZE.id :
                (mAddMemberList.get(position) instanceof Contact ? ImAddMemberTypeE.MEMBER.id : ImAddMemberTypeE.DEPART.id);
    }

    @Override
    public int getItemCount() {
        if (mShowCount) {
            // Adds one slot for the footer, e.g. 3 selected items give 4 rows.
            return mAddMemberList == null || mAddMemberList.isEmpty() ? 0 : mAddMemberList.size() + 1;
        } else {
            return mAddMemberList == null || mAddMemberList.isEmpty() ? 0 : mAddMemberList.size();
        }
    }

    /**
     * Does not refresh by itself; the new setting applies the next time RecyclerView asks for the
     * item count.
     */
    public void setShowCount(boolean isShow) {
        mShowCount = isShow;
    }

    /**
     * Holders read this field at tap time, so rows already on screen use the new listener without
     * rebinding.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void notifyDataChange(List<Serializable> searchResultMemvbers,int totalCount) {
        mAddMemberList = searchResultMemvbers;
        // A negative total keeps the previous mTotalCount, e.g. passing -1 keeps the total set by
        // an earlier call, while passing 0 switches the footer back to counting the list.
        if (totalCount >= 0) {
            mTotalCount = totalCount;
        }
        notifyDataSetChanged();
    }

    public class MemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mCheckView;
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public LinearLayout mMemberLayout;
        public ImageView mOpenArrow;

        public MemberHolder(View itemView) {
            super(itemView);
            mCheckView = (ImageView) itemView.findViewById(R.id.check_icon);
            mHeadView = (CustomRoundView) itemView.findViewById(R.id.head_icon);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mMemberLayout = (LinearLayout) itemView.findViewById(R.id.member_layout);
            mOpenArrow = (ImageView) itemView.findViewById(R.id.open_arrow);
            // For members only the row layout is clickable, and it reports type 0.
            mMemberLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                mClickListener.onItemClick(getAdapterPosition(), 0);
            }
        }
    }

    public class DepartHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mCheckView;
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public LinearLayout mMemberLayout;
        public ImageView mOpenArrow;
        public RelativeLayout mPanLayout;
        public View mHSpaceLine;

        public DepartHolder(View itemView) {
            super(itemView);
            mCheckView = (ImageView) itemView.findViewById(R.id.check_icon);
            mHeadView = (CustomRoundView) itemView.findViewById(R.id.head_icon);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mMemberLayout = (LinearLayout) itemView.findViewById(R.id.member_layout);
            mOpenArrow = (ImageView) itemView.findViewById(R.id.open_arrow);
            mPanLayout = (RelativeLayout) itemView.findViewById(R.id.view_pan_layout);
            mHSpaceLine = itemView.findViewById(R.id.h_space_line);
            // The divider line is shown on every department row when its holder is built.
            mHSpaceLine.setVisibility(View.VISIBLE);
            mMemberLayout.setOnClickListener(this);
            mOpenArrow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // A tap on the row body reports type 0 whether or not the department is selected.
                if (v == mMemberLayout) {
                    mClickListener.onItemClick(getAdapterPosition(), 0);
                }else if(v == mOpenArrow && getAdapterPosition() != RecyclerView.NO_POSITION){
                    Serializable currentMember = mAddMemberList.get(getAdapterPosition());
                    if(currentMember instanceof CompanyDepart) {
                        CompanyDepart department = (CompanyDepart) currentMember;
                        if(!department.isSelected()) {
                            mClickListener.onItemClick(getAdapterPosition(), 1);
                        }
                    }
                }

            }
        }
    }

    /**
     * Footer holder; onBindViewHolder fills its text from mTotalCount or from a count over the
     * list.
     */
    public class MemberSizeHolder extends RecyclerView.ViewHolder {
        public TextView mMemberCount;

        public MemberSizeHolder(View itemView) {
            super(itemView);
            mMemberCount = (TextView) itemView.findViewById(R.id.member_count);
        }
    }

}
