/*
 * Shows colleagues as a sectioned list for picking members to remove, one section per
 * OaColleagueBean with its letter as the header and one row per Contact. Each row shows the
 * avatar, name, approval status and a checked or unchecked icon. A tap on a row's info area calls
 * the registered listener with the section and position. notifyColleague swaps in a new list and
 * redraws. Two helpers map positions: getPositionByOutPosition turns a section and position into
 * the flat list position by reading the base adapter's private cache through reflection, and
 * getPositionForSection finds the first section whose letter begins with a given character.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.util.ApplyUtil;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.list.SectionedBaseAdapter;

import java.lang.reflect.Field;
import java.util.List;

public class ImRemoveMemberAdapter extends SectionedBaseAdapter {
    /**
     * Held as an Activity, so the constructor throws ClassCastException unless the context passed
     * in is an Activity.
     */
    private Activity mContext;
    private List<OaColleagueBean> mColleagueList;
    private OnMemberClickListener mClickListener;

    public ImRemoveMemberAdapter(Context context, List<OaColleagueBean> colleagueList) {
        mContext = (Activity) context;
        mColleagueList = colleagueList;
    }

    @Override
    public Object getItem(int section, int position) {
        return mColleagueList.get(section).getColleagueList().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The section index is used as the id, so every row in one section gets the same id.
        return section;
    }

    @Override
    public int getSectionCount() {
        // A null list gives zero sections. getCountForSection and getItem do not check for null,
        // so each bean's inner colleague list must be non-null.
        return (mColleagueList == null ? 0 : mColleagueList.size());
    }

    @Override
    public int getCountForSection(int section) {
        return mColleagueList.get(section).getColleagueList().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, so the row's root layout parameters are not applied from a
            // parent here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_add_member_item, null);
            holder.mSelectImage = (ImageView) convertView.findViewById(R.id.check_icon);
            holder.mHeadView = (CustomRoundView) convertView.findViewById(R.id.head_icon);
            holder.mNameView = (TextView) convertView.findViewById(R.id.name);
            holder.mInfoLayout = (LinearLayout) convertView.findViewById(R.id.member_layout);
            holder.mStatusView = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindItemData(holder, section, position);
        return convertView;
    }

    private void bindItemData(Holder holder, final int section, final int position) {
        Contact memberBean = mColleagueList.get(section).getColleagueList().get(position);
        // Reloads the avatar only when the recycled view's stored URL differs from this contact's.
        // If the URL is null, the stored tag is also null, so the load runs on every bind.
        if (holder.mHeadView.getTag(R.id.glide_tag) == null || !holder.mHeadView.getTag(R.id.glide_tag).equals(memberBean.getMyAvatar())) {
            GlideImgManager.loadImage(mContext, memberBean.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
            holder.mHeadView.setTag(R.id.glide_tag, memberBean.getMyAvatar());
        }
        holder.mNameView.setText(memberBean.getUserName());
        holder.mStatusView.setText(ApplyUtil.applyStatus(memberBean.getAprStatus(), holder.mStatusView));
        holder.mStatusView.setVisibility(View.VISIBLE);
        // An isCheck of 0 shows the unselected icon; any other value shows the selected icon.
        if (memberBean.getIsCheck() == 0) {
            holder.mSelectImage.setImageResource(R.drawable.item_collection_unselect);
        } else {
            holder.mSelectImage.setImageResource(R.drawable.item_collection_selected);
        }
        // A new listener is attached on each bind so it captures this row's current section and
        // position. setListener must be called before a row is tapped, because mClickListener is
        // used without a null check.
        holder.mInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(section, position);
            }
        });
    }

    public int getPositionByOutPosition(int section, int position) {
        try {
            // Reads the superclass's private field mSectionPositionCache by name. A missing field
            // or any other exception falls through to the catch and returns -1.
            Field field = getClass().getSuperclass().getDeclaredField("mSectionPositionCache");
            field.setAccessible(true);
            SparseArray<Integer> mSectionPositionCache = (SparseArray<Integer>) field.get(this);
            if (mSectionPositionCache != null) {
                int section1 = -1;
                for (int i = 0; i < mSectionPositionCache.size(); i++) {
                    // An entry whose value is 0 marks the start of the next section. Example:
                    // values 0,1,0,1,2 stored under keys 1,2,4,5,6 give section 1, position 2 →
                    // key 6.
                    if (mSectionPositionCache.valueAt(i) == 0) {
                        section1++;
                    }
                    if (section == section1) {
                        if (mSectionPositionCache.valueAt(i) == position) {
                            return mSectionPositionCache.keyAt(i);
                        }
                    }
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }


    public void setListener(OnMemberClickListener infoLister) {
        mClickListener = infoLister;
    }

    /**
     * Stores the caller's list reference rather than copying it, then redraws every section.
     */
    public void notifyColleague(List<OaColleagueBean> colleagueList) {
        mColleagueList = colleagueList;
        notifyDataSetChanged();
    }

    class Holder {
        public ImageView mSelectImage;
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public LinearLayout mInfoLayout;
        public TextView mStatusView;
    }

    public interface OnMemberClickListener {
        void onClick(int section, int position);
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // The header height is 25 scaled by screen density, so a density of 2 gives 50 pixels. A
        // new header view is inflated on every call and convertView is not reused.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (25 * DeviceUtil.getScreenDensity()));
        View view = LinearLayout.inflate(mContext, R.layout.listview_colleague_head_item, null);
        view.setLayoutParams(lp);
        TextView colleagueFlagView = (TextView) view.findViewById(R.id.colleague_flag);
        colleagueFlagView.setText(mColleagueList.get(section).getLetter());
        return view;
    }

    /**
     * Returns the index of the first section whose letter starts with the given character, or -1.
     */
    public int getPositionForSection(int section) {
        // The int argument is compared as a character code against the uppercased first letter, so
        // 66 matches a section letter of "b" or "B". An empty letter string throws at charAt(0).
        for (int i = 0; i < getSectionCount(); i++) {
            String sortStr = mColleagueList.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


}
