/*
 * Renders announcement summaries as ListView rows showing title, calculated time and a combined
 * business and user name. Two badges are switched per row from the item's fields: a pin mark
 * driven by a day difference and a new mark driven by status. The caller swaps in whole new lists
 * through notifyAllAnnouncement.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementListBean;

import java.util.List;

public class AnnouncementListAdapter extends BaseAdapter{

    class Holder{
        TextView announcementNameTv;
        TextView announcementTimeTv;
        TextView announcementCreatorTv;
        TextView announcementStickTv;
        TextView announcementNewMarkTv;
    }

    private Context mCtx;

    private List<AnnouncementListBean.AnnouncementBean> mData;

    public AnnouncementListAdapter(Context ctx, List<AnnouncementListBean.AnnouncementBean> annList){
        mCtx = ctx;
        mData = annList;
    }

    @Override
    public int getCount() {
        return mData == null? 0:mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_announcement_list, null);
            holder.announcementNameTv = (TextView)convertView.findViewById(R.id.announcement_name_tv);
            holder.announcementCreatorTv = (TextView)convertView.findViewById(R.id.announcement_creator_tv);
            holder.announcementStickTv = (TextView)convertView.findViewById(R.id.stick_mark_tv);
            holder.announcementTimeTv = (TextView)convertView.findViewById(R.id.announcement_time_tv);
            holder.announcementNewMarkTv = (TextView)convertView.findViewById(R.id.new_mark_tv);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        AnnouncementListBean.AnnouncementBean announcement = mData.get(position);
        holder.announcementNameTv.setText(announcement.getTitle());
        // The pin badge shows only for a non-null diffDay of zero or more. For example, diffDay 0
        // or 3 shows it, while -1 or null hides it.
        if(announcement.getDiffDay() != null && announcement.getDiffDay() >= 0){
            holder.announcementStickTv.setVisibility(View.VISIBLE);
        }else{
            holder.announcementStickTv.setVisibility(View.GONE);
        }
        // The new badge is hidden first so a recycled row that showed it for an earlier item does
        // not keep it.
        holder.announcementNewMarkTv.setVisibility(View.GONE);
        // Only a status of exactly "0" turns the badge back on; any other value, including null,
        // leaves it hidden.
        if(!TextUtils.isEmpty(announcement.getStatus()) && "0".equals(announcement.getStatus())) {
            holder.announcementNewMarkTv.setVisibility(View.VISIBLE);
        }
        holder.announcementTimeTv.setText(announcement.getToCalculateTime());
        holder.announcementCreatorTv.setText(announcement.getBusinessNameAndUserName());
        return convertView;
    }

    /**
     * Replaces the list reference with the caller's list and rebinds the visible rows.
     */
    public void notifyAllAnnouncement(List<AnnouncementListBean.AnnouncementBean> annList) {
        mData = annList;
        notifyDataSetChanged();
    }
}
