/*
 * Binds a letter-sectioned list of Contact records to rows with a checkbox image, and shows the
 * letter as a section title on the first row of each group. A tap on a row's select layout flips
 * the contact's isCheck flag and copies the new flag to every entry with the same user id. It then
 * redraws the visible rows for that id in place and reports the change to the OnClickLister.
 * isIncludeHead picks the redraw variant: one for a ListView without header views, and one that
 * offsets positions by the header count.
 */
package cn.talvotor.shell.unicomcenter.adapter.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.util.ApplyUtil;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import java.util.List;

/**
 * 输出联系人的adapter
 */
public class OutputPhoneAdapter extends BaseAdapter {
    private Context mContext;
    private List<Contact> mList;
    private OnClickLister mLister;
    /**
     * Set through setUserFull; while it is true, taps may clear a selection but cannot add one.
     */
    private boolean mUserFull;
    private Boolean isIncludeHead ;//列表的第一个位置是否被 HeaderView 占据

    /**
     * Used only to redraw single rows in place; when it is null, every change falls back to a full
     * notifyDataSetChanged.
     */
    private ListView parentView;//显示mList的ListView

    public OutputPhoneAdapter(Context context, List<Contact> list, OnClickLister lister, ListView parentView, Boolean isIncludeHead) {
        this.mContext = context;
        this.mList = list;
        this.mLister = lister;
        this.parentView = parentView;
        this.isIncludeHead = isIncludeHead;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_section_item, null);
            mHolder.mTitleView = (TextView) convertView.findViewById(R.id.title);
            mHolder.mSelectImage = (ImageView) convertView.findViewById(R.id.select_image);
            mHolder.mHeadView = (CustomRoundView) convertView.findViewById(R.id.head_image);
            mHolder.mNameView = (TextView) convertView.findViewById(R.id.name);
            mHolder.mDepartView = (TextView) convertView.findViewById(R.id.depart_and_post);
            mHolder.mLine = convertView.findViewById(R.id.line);
            mHolder.mSelectLayout = (RelativeLayout) convertView.findViewById(R.id.select_layout);
            mHolder.mStatusView = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(mHolder);
        } else {
            mHolder = (OutputPhoneAdapter.Holder) convertView.getTag();
        }
        bindData(position, mHolder);
        return convertView;
    }

    private void bindData(final int position, final Holder holder) {
        int section = getSectionForPosition(position);
        // The title appears only on the first row of its group, so with letters A, A, B it shows
        // at positions 0 and 2.
        if (position == getPositionForSection(section)) { // 如果当前位置等于该分组第一次出现的位置
            holder.mTitleView.setVisibility(View.VISIBLE);
            holder.mTitleView.setText(mList.get(position).getLetter());
        } else {
            holder.mTitleView.setVisibility(View.GONE);
        }
        GlideImgManager.loadImage(mContext, mList.get(position).getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
        holder.mHeadView.setmIsEqual(true);
        holder.mNameView.setText(mList.get(position).getUserName());
        holder.mDepartView.setVisibility(View.GONE);
        holder.mStatusView.setText(ApplyUtil.applyStatus(mList.get(position).getAprStatus(), holder.mStatusView));
        holder.mStatusView.setVisibility(View.VISIBLE);
        // isCheck 0 means selected and shows the tick image; 1 means not selected and shows the
        // blank image.
        if (mList.get(position).getIsCheck() == 0) {
            holder.mSelectImage.setImageResource(R.drawable.box_tick);
        } else {
            holder.mSelectImage.setImageResource(R.drawable.send_sms_blank);
        }

        // A fresh listener is set on each bind so that it captures this row's position and holder,
        // not those of the item the recycled view showed before.
        holder.mSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Contact user = mList.get(position);
                // The tap is ignored only when the selection is full and this contact is
                // unselected (isCheck 1).
                if (!mUserFull || user.getIsCheck() != 1) {
                    // Math.abs(x - 1) flips 0 to 1 and 1 to 0.
                    user.setIsCheck(Math.abs(user.getIsCheck() - 1));
                    if (user.getIsCheck() == 0) {
                        holder.mSelectImage.setImageResource(R.drawable.box_tick);
                    } else if (user.getIsCheck() == 1) {
                        holder.mSelectImage.setImageResource(R.drawable.send_sms_blank);
                    }
                    //同步列表中同一联系人的选中状态
                    for (int i = 0; i < mList.size(); i++) {
                        if (user.getUserId().equals(mList.get(i).getUserId())) {
                            mList.get(i).setIsCheck(user.getIsCheck());
                        }
                    }
                    if (!isIncludeHead) {
                        updateSingleRow(user.getUserId());
                    } else {
                        updateSingleRowInCludeHead(user.getUserId());
                    }

                    // The boolean is true when the tapped contact is now selected.
                    mLister.onClick(position, mList.get(position).getIsCheck() == 0);
                }
            }
        });

    }

    /**
     * Rebinds each visible row whose contact has this user id by calling getView with the row's
     * existing child view. ListView positions serve directly as list indices, which matches the
     * list only when it has no header view. Any exception, such as an index past the end of the
     * list, falls back to a full refresh.
     */
    private void updateSingleRow(String userId) {

        if (parentView != null) {
            try {
                int start = parentView.getFirstVisiblePosition();
                int end = parentView.getLastVisiblePosition();
                for (int i = start; i < end + 1; i++) {
                    if ((userId != null) && userId.equals(mList.get(i).getUserId())) {
                        View view = parentView.getChildAt(i - start);
                        getView(i, view, parentView);
                    }
                }
            } catch (Exception e) {
                notifyList(mList);
            }
        } else {
            notifyList(mList);
        }
    }

    private void updateSingleRowInCludeHead(String userId) {

        if (parentView != null) {
            try {
                // Subtracting the header count turns i into an adapter index. The item is read
                // through getItemAtPosition, and i - start picks the child counted from the first
                // visible one.
                int headCount = parentView.getHeaderViewsCount();
                int start = parentView.getFirstVisiblePosition() - headCount;
                int end = parentView.getLastVisiblePosition() - headCount;
                for (int i = start; i <= end; i++) {
                    if ((userId != null) && userId.equals(((Contact) parentView.getItemAtPosition(i + headCount)).getUserId())) {
                        View view = parentView.getChildAt(i - start);
                        getView(i, view, parentView);
                    }
                }
            } catch (Exception e) {
                notifyList(mList);
            }
        } else {
            notifyList(mList);
        }
    }

    /**
     * The section key is the character code of the letter's upper-cased first character.
     */
    public int getSectionForPosition(int position) {
        // charAt(0) throws on an empty letter, so every contact's letter must be non-empty.
        return mList.get(position).getLetter().toUpperCase().charAt(0);
    }

    /**
     * Returns the index of the first contact whose letter starts with the same upper-cased
     * character, or -1 when none does. The exception is the ☆ section, which maps to 0 when no
     * contact matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        if (section == '☆') {
            return 0;
        }
        return -1;
    }

    /**
     * Replaces the backing list reference and redraws every row; both single-row updaters call it
     * with the current list as their fallback.
     */
    public void notifyList(List<Contact> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setUserFull(boolean mUserFull) {
        this.mUserFull = mUserFull;
    }

    class Holder {
        public TextView mTitleView;
        public ImageView mSelectImage;
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public TextView mDepartView;
        public TextView mStatusView;
        public View mLine;
        public RelativeLayout mSelectLayout;
    }

    /**
     * onClick receives the tapped position and whether that contact is now selected.
     */
    public interface OnClickLister {
        void onUserFulll();

        void onClick(int position, boolean mPermission);
    }
}
