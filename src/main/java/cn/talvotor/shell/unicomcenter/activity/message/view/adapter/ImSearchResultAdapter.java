/*
 * Shows search results as a sectioned list in which each SearchResultBean is one section, with its
 * description as the header and its group type choosing how the rows are drawn. Type 0 sections
 * hold Contact rows that show an avatar, name and approval status. Type 1 sections hold
 * SearchConversationFrame rows that show a group icon and name. The constructor copies the given
 * results into the adapter's own list, so later changes to the caller's list are not seen. A tap
 * on any row reports the section and position to the optional listener.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.util.ApplyUtil;
import cn.talvotor.shell.unicomcenter.data.message.SearchConversationFrame;
import cn.talvotor.shell.unicomcenter.data.message.SearchResultBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMMessageFactory;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.list.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImSearchResultAdapter extends SectionedBaseAdapter {

    /**
     * Owned by the adapter: it is filled only in the constructor and nothing here replaces it.
     */
    private List<SearchResultBean> mData = new ArrayList<SearchResultBean>();

    private OnItemClickListener mListener;

    private Context mCtx;

    public ImSearchResultAdapter(Context ctx, List<SearchResultBean> data,
                                 OnItemClickListener listener) {
        this.mCtx = ctx;
        if (data != null) {
            mData.addAll(data);
        }
        this.mListener = listener;
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns the whole result bean for the section; the position is ignored.
        return mData.get(section);
    }

    @Override
    public long getItemId(int section, int position) {
        return section;
    }

    @Override
    public int getSectionCount() {
        return (mData == null ? 0 : mData.size());
    }

    @Override
    public int getCountForSection(int section) {
        // A section whose group data is null has no rows, but its header is still counted.
        return (mData.get(section).getGroupData() == null ? 0 : mData.get(section).getGroupData().size());
    }

    @Override
    public int getItemViewType(int section, int position) {
        // The type comes from the section, so every row in a section uses the same layout; it must
        // be 0 or 1 to match the type count below.
        return mData.get(section).getGroupType();
    }

    @Override
    public int getItemViewTypeCount() {
        return 2;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(section, position);
        // Only types 0 and 1 build a view. Any other value leaves convertView unchanged, and it
        // may be null.
        if (type == 0) {
            convertView = buildColleagueView(section, position, convertView);
        } else if (1 == type) {
            convertView = buildChatGroupView(section, position, convertView);
        }
        // The listener is set again on each bind so a recycled view reports its new section and
        // position. A null mListener makes the tap do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(section, position);
                }
            }
        });
        return convertView;
    }

    class ColleagueHolder {
        TextView statusView;
        CustomRoundView userHeaderIv;
        TextView userNameTv;
    }

    class ChatGroupHolder {
        ImageView groupHeaderIv;
        TextView groupNameTv;
    }

    private View buildChatGroupView(int section, int position, View convertView) {
        ChatGroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_search_group_item, null);
            groupHolder = new ChatGroupHolder();
            groupHolder.groupHeaderIv = (ImageView) convertView.findViewById(R.id.group_head_img);
            groupHolder.groupNameTv = (TextView) convertView.findViewById(R.id.discussion_group_name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ChatGroupHolder) convertView.getTag();
        }
        // The cast needs every item in a type 1 section to be a SearchConversationFrame.
        SearchConversationFrame groupBean = (SearchConversationFrame) mData.get(section).getGroupData().get(position);
        // The icon resource id is chosen from the group name by NIMMessageFactory.
        groupHolder.groupHeaderIv.setImageResource(NIMMessageFactory.getResourceId(groupBean.getGroupName()));
        groupHolder.groupNameTv.setText(groupBean.getGroupName());
        return convertView;
    }

    private View buildColleagueView(int section, int position, View convertView) {
        ColleagueHolder colleagueHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_member_item, null);
            colleagueHolder = new ColleagueHolder();
            colleagueHolder.userHeaderIv = (CustomRoundView) convertView.findViewById(R.id.head_image);
            colleagueHolder.userNameTv = (TextView) convertView.findViewById(R.id.user_name);
            colleagueHolder.statusView = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(colleagueHolder);
        } else {
            colleagueHolder = (ColleagueHolder) convertView.getTag();
        }
        // The cast needs every item in a type 0 section to be a Contact. The avatar is loaded
        // again on every bind, with no check for an unchanged URL.
        Contact user = (Contact) mData.get(section).getGroupData().get(position);
        GlideImgManager.loadImage(mCtx, user.getMyAvatar(), R.drawable.default_face, R.drawable.default_face,
                colleagueHolder.userHeaderIv);
        colleagueHolder.userNameTv.setText(user.getUserName());
        colleagueHolder.statusView.setText(ApplyUtil.applyStatus(user.getAprStatus(), colleagueHolder.statusView));
        colleagueHolder.statusView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // A new header is inflated on each call and convertView is not reused.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.listview_search_group_header, null);
        TextView groupHeaderTv = (TextView) view.findViewById(R.id.header_des);
        groupHeaderTv.setText(mData.get(section).getGroupDes());
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int section, int position);
    }

}
