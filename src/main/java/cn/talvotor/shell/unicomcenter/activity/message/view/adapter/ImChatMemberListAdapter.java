/*
 * Sectioned list adapter for a chat's member list. Each OaColleagueBean is a section whose header
 * shows getLetter and whose rows are the Contacts in getColleagueList. SectionedBaseAdapter asks
 * getSectionCount and getCountForSection for the layout, then calls getSectionHeaderView and
 * getItemView. Item rows reuse a Holder kept in the view tag. Tap and long-press on a row go to
 * the listener from setListener as a section and position pair, and getPositionForSection maps an
 * initial-letter character to its section index.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

import java.util.List;

/**
 * 聊天界面查看成员界面的adapter
 */

public class ImChatMemberListAdapter extends SectionedBaseAdapter {
    /**
     * The constructor casts its Context to Activity, so passing a non-Activity context throws
     * ClassCastException.
     */
    private Activity mContext;
    private List<OaColleagueBean> mColleagueList;
    private OnMemberClickListener mClickListener;

    public ImChatMemberListAdapter(Context context, List<OaColleagueBean> colleagueList) {
        mContext = (Activity) context;
        mColleagueList = colleagueList;
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns the whole section bean whatever the position, not the Contact in that row.
        return mColleagueList.get(section);
    }

    @Override
    public long getItemId(int section, int position) {
        // All rows in a section share the section index as their id.
        return section;
    }

    @Override
    public int getSectionCount() {
        return mColleagueList == null ? 0 : mColleagueList.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Each section's getColleagueList must be non-null; its size is the row count.
        return mColleagueList.get(section).getColleagueList().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // A new row view and Holder are built only when the list has no recycled view to offer.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_chat_member_item, null);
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
        // Reloading is skipped when the view's stored avatar URL equals the current one, so
        // rebinding the same contact does not restart the image load. A null avatar never matches
        // and reloads on every bind.
        if (holder.mHeadView.getTag(R.id.glide_tag) == null ||
                !holder.mHeadView.getTag(R.id.glide_tag).equals(memberBean.getMyAvatar())) {
            //加载自定义控件的头像
            GlideImgManager.loadImage(mContext, memberBean.getMyAvatar(), R.drawable.default_face,
                    R.drawable.default_face, holder.mHeadView);
            // Records which URL this view now shows, for the check above on the next bind.
            holder.mHeadView.setTag(R.id.glide_tag, memberBean.getMyAvatar());
        }

        holder.mNameView.setText(memberBean.getUserName());
        holder.mStatusView.setText(ApplyUtil.applyStatus(memberBean.getAprStatus(), holder.mStatusView));
        holder.mStatusView.setVisibility(View.VISIBLE);

        // Listeners are recreated on each bind so they capture this row's section and position
        // rather than those of the row the view was recycled from. setListener must have been
        // called before the user taps, since there is no null check.
        holder.mInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onClick(section, position);
            }
        });

        holder.mInfoLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mClickListener.onLongClick(section, position);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
    }

    public void setListener(OnMemberClickListener infoLister) {
        this.mClickListener = infoLister;
    }

    public void notifyColleague(List<OaColleagueBean> colleagueList) {
        this.mColleagueList = colleagueList;
        notifyDataSetChanged();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup viewGroup) {
        // A fresh header is inflated on every call and convertView is ignored. Its height is 25
        // times the screen density, e.g. 75 px at density 3.0.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (25 * DeviceUtil.getScreenDensity()));
        View view = LinearLayout.inflate(mContext,
                R.layout.listview_colleague_head_item, null);
        view.setLayoutParams(lp);
        TextView colleagueFlagView = (TextView) view.findViewById(R.id.colleague_flag);
        colleagueFlagView.setText(mColleagueList.get(section).getLetter());
        return view;
    }

    class Holder {
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public LinearLayout mInfoLayout;
        public TextView mStatusView;
    }

    public interface OnMemberClickListener {
        void onClick(int section, int position);

        void onLongClick(int section, int position);
    }

    /**
     * Here section is a character code, not a section index. The first character of each section's
     * letter is upper-cased and compared, so 'B' (66) matches a section whose letter is "b". The
     * result is the section index, or -1 when no letter matches.
     */
    public int getPositionForSection(int section) {
        for (int index = 0; index < getSectionCount(); index++) {
            String sortStr = mColleagueList.get(index).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return index;
            }
        }
        return -1;
    }
}
