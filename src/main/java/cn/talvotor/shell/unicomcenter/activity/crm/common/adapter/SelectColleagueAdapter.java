/*
 * Feeds a sectioned list of colleagues grouped under letter headers, where every OaColleagueBean
 * is one group with a letter and its own colleague list. Item rows show an avatar, a name and a
 * check icon, and a tap on the select area is passed on as a (section, position) pair to the
 * listener set by setSelectColleague. getPositionForSection and getPosition turn a letter into a
 * group index and then into a flat row position, so a letter index can scroll the list.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.list.SectionedBaseAdapter;

import java.util.List;

/**
 *选择同事页面的适配器
 *
 *
 */
public class SelectColleagueAdapter extends SectionedBaseAdapter {

    private Context mContext;
    /**
     * Each entry is one group: its letter is shown in the header and its colleague list gives the
     * rows under it.
     */
    private List<OaColleagueBean> mColleagueList;
    private SelectColleagueListener mListener;

    public SelectColleagueAdapter(Context context, List<OaColleagueBean> list) {
        mContext = context;
        mColleagueList = list;
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns the whole group, not the single colleague, because position is ignored;
        // getItemId likewise returns only the section.
        return mColleagueList.get(section);
    }

    @Override
    public long getItemId(int section, int position) {
        return section;
    }

    @Override
    public int getSectionCount() {
        return mColleagueList.size();
    }

    @Override
    public int getCountForSection(int section) {
        return mColleagueList.get(section).getColleagueList().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_select_colleague_item, null);
            holder.mHeadView = (CustomRoundView) convertView.findViewById(R.id.head_image);
            holder.mNameView = (TextView) convertView.findViewById(R.id.name);
            holder.mSelectView = (ImageView) convertView.findViewById(R.id.select_image);
            holder.mLine = convertView.findViewById(R.id.line);
            holder.mSelectLayout = (RelativeLayout) convertView.findViewById(R.id.select_layout); // 点击事件block
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        bindItemData(holder, section, position);
        return convertView;
    }

    /**
     * 绑定Item数据
     *
     * @param holder
     * @param section
     * @param position
     */
    private void bindItemData(Holder holder, final int section, final int position) {
        // The divider line is hidden only on the last colleague of a group, so no line is drawn
        // just above the next header.
        if (mColleagueList.get(section).getColleagueList().size() == position + 1) {
            holder.mLine.setVisibility(View.GONE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }

        GlideImgManager.loadImage(mContext, mColleagueList.get(section).getColleagueList().get(position).getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
        holder.mNameView.setText(mColleagueList.get(section).getColleagueList().get(position).getUserName());

        // An isCheck of 0 means not selected; any other value shows the selected icon.
        if (mColleagueList.get(section).getColleagueList().get(position).getIsCheck() == 0) {
            holder.mSelectView.setImageResource(R.drawable.unselected_item);
        } else {
            holder.mSelectView.setImageResource(R.drawable.selected_item);
        }
        // The listener must be set through setSelectColleague before a tap, because the click
        // calls mListener directly.
        holder.mSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnClick(section, position);
            }
        });
    }

    class Holder {
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public ImageView mSelectView;
        public View mLine;
        public RelativeLayout mSelectLayout; // 点击事件block
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // The header height is 25 density-independent pixels turned into pixels. A new header view
        // is inflated on each call, because convertView is not reused.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (25 * DeviceUtil.getScreenDensity()));
        View view = LinearLayout.inflate(mContext, R.layout.listview_colleague_head_item, null);
        view.setLayoutParams(lp);

        TextView colleagueFlagView = (TextView) view.findViewById(R.id.colleague_flag);
        colleagueFlagView.setText(mColleagueList.get(section).getLetter());

        return view;
    }

    public void notifyColleagueList(List<OaColleagueBean> list) {
        mColleagueList = list;
        notifyDataSetChanged();
    }

    /**
     * section here is a character code, not a group index. It is compared with the upper-cased
     * first character of each group's letter, so 'b' matches the code 66 for 'B'. Each letter
     * needs at least one character for charAt(0).
     */
    public int getPositionForSection(int section) {

        for (int i = 0; i < getSectionCount(); i++) {
            String sortStr = mColleagueList.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adds one header row plus the colleague rows for each earlier group, then adds 1. For groups
     * A (3 colleagues) and B (2), getPosition('B') gives p = 4 and returns 5, the row just after
     * B's header. It returns -1 when no group matches.
     */
    public int getPosition(int position) {
        int pos = getPositionForSection(position);
        if (pos == -1) {
            return -1;
        }

        int p = 0;
        for (int i = 0; i < pos; i++) {
            p = p + mColleagueList.get(i).getColleagueList().size() + 1;
        }

        return p + 1;
    }

    public interface SelectColleagueListener {
        void OnClick(int section, int position);
    }

    public void setSelectColleague(SelectColleagueListener listener) {
        mListener = listener;
    }

}
