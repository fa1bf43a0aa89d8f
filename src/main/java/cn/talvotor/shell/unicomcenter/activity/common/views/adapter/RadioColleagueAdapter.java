/*
 * Feeds a sectioned list of colleagues. Each OaColleagueBean is one section, with its letter as
 * the header and its colleague list as rows showing avatar and name. Taps on a row go to an
 * OnInfoLister with the section and row index. getPositionForSection maps a letter to a flat list
 * position, and notifyColleague swaps in a whole new list and refreshes.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.adapter;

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
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.list.SectionedBaseAdapter;

import java.util.List;

public class RadioColleagueAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private List<OaColleagueBean> mColleagueList;
    private OnInfoLister mInfoLister;

    public RadioColleagueAdapter(Context mContext, List<OaColleagueBean> mColleagueList) {
        this.mContext = mContext;
        this.mColleagueList = mColleagueList;
    }

    @Override
    public Object getItem(int section, int position) {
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
        // A section's row count is the size of its bean's colleague list.
        return mColleagueList.get(section).getColleagueList().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // Row views are recycled: the Holder is stored as the view's tag on first inflate and read
        // back on reuse.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_colleague_item, null);
            holder.mSelectImage = (ImageView) convertView.findViewById(R.id.select_image);
            holder.mHeadView = (CustomRoundView) convertView.findViewById(R.id.head_image);
            holder.mNameView = (TextView) convertView.findViewById(R.id.name);
            holder.mDepartView = (TextView) convertView.findViewById(R.id.depart_and_post);
            holder.mLine = convertView.findViewById(R.id.line);
            holder.mInfoLayout = (RelativeLayout) convertView.findViewById(R.id.info_layout);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        bindItemData(holder, section, position);

        return convertView;
    }

    private void bindItemData(Holder holder, final int section, final int position) {

        // default_face is used both while the avatar loads and when loading fails.
        GlideImgManager.loadImage(mContext, mColleagueList.get(section).getColleagueList().get(position).getMyAvatar(),
                R.drawable.default_face, R.drawable.default_face, holder.mHeadView);
        holder.mNameView.setText(mColleagueList.get(section).getColleagueList().get(position).getUserName());
        holder.mDepartView.setVisibility(View.GONE);

        // Resource 0 clears the selection image, so a recycled row shows no leftover mark.
        holder.mSelectImage.setImageResource(0);
        // setListener must be called before any row is tapped, because the click calls mInfoLister
        // without a null check. The section and row are captured when the row is bound.
        holder.mInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfoLister.onClick(section, position);
            }
        });
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup viewGroup) {
        // Each header is freshly inflated and given a height of 25 density-scaled pixels; at a
        // density of 2.0 that is 50 px.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (25 * DeviceUtil.getScreenDensity()));
        convertView = LinearLayout.inflate(mContext, R.layout.listview_colleague_head_item, null);
        convertView.setLayoutParams(lp);
        TextView colleagueFlagView = (TextView) convertView.findViewById(R.id.colleague_flag);
        colleagueFlagView.setText(mColleagueList.get(section).getLetter());
        return convertView;
    }

    public void setListener(OnInfoLister infoLister) {
        this.mInfoLister = infoLister;
    }

    public void notifyColleague(List<OaColleagueBean> colleagueList) {
        this.mColleagueList = colleagueList;
        notifyDataSetChanged();
    }


    /**
     * section holds a character code, which is compared with the upper-cased first character of
     * each section's letter. count starts at -1 and grows by one header plus the row count of each
     * section passed. For example, with "A" holding three rows and then "B", asking for 'B' gives
     * -1 + 1 + 3 = 3. A match on the first section is raised from -1 to 0, and no match returns
     * -1.
     */
    public int getPositionForSection(int section) {

        for (int i = 0, count = -1; i < getSectionCount(); i++) {
            String sortStr = mColleagueList.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                // 第一个分组从0开始
                int pos = count;
                if (pos < 0) {
                    pos = 0;
                }
                return pos;
            }
            // 分组头也占一个位置
            count += 1;
            count += mColleagueList.get(i).getColleagueList().size();
        }
        return -1;
    }

    public interface OnInfoLister {
        void onClick(int section, int position);
    }

    class Holder {
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public TextView mDepartView;
        public View mLine;
        public RelativeLayout mInfoLayout;
        public ImageView mSelectImage;
    }
}
