/*
 * Shows meeting access numbers grouped into sections. Each MeetingNoInfo is one section: its title
 * becomes the header and its inner list supplies the rows. Row views are recycled through a
 * Holder, and bindData colours a checked entry, formats its label, and wires its select area to
 * the OnClickListener given to the constructor, reporting the section and row index. The adapter
 * never changes check flags itself; after changing them, the caller passes a list to notifyList to
 * redraw.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.MeetingNoInfo;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.list.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多会议号适配器
 */
public class MoreMeetingNoAdapter extends SectionedBaseAdapter {
    /**
     * The empty list is replaced by the constructor argument, so passing a null list makes the
     * section count call throw.
     */
    private List<MeetingNoInfo> mMeetingNoList = new ArrayList<MeetingNoInfo>();
    private Context context;
    private OnClickListener mClickListener;

    public MoreMeetingNoAdapter(Context context, List<MeetingNoInfo> infoList, OnClickListener clickListener) {
        this.context = context;
        this.mMeetingNoList = infoList;
        this.mClickListener = clickListener;
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns the whole section entry whatever the position, and getItemId returns the section
        // index, so all rows in one section share both values.
        return mMeetingNoList.get(section);
    }

    @Override
    public long getItemId(int section, int position) {
        return section;
    }

    @Override
    public int getSectionCount() {
        return mMeetingNoList.size();
    }

    @Override
    public int getCountForSection(int section) {
        // The row count for a section is the size of that section's inner number list.
        return mMeetingNoList.get(section).getMeetingNoList().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        // Rows are 45 density-independent units tall, for example 90 pixels at a density of 2;
        // headers below use 25.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (45 * DeviceUtil.getScreenDensity()));
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_more_meeting_no_item, null);
            convertView.setLayoutParams(lp);
            holder.nameView = (TextView) convertView.findViewById(R.id.number_name);
            holder.selectView = (ImageView) convertView.findViewById(R.id.select_image);
            holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.select_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindData(holder, section, position);
        return convertView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (25 * DeviceUtil.getScreenDensity()));
        // The header is inflated fresh on every call, and convertView is not reused.
        View view = LinearLayout.inflate(context, R.layout.listview_meeting_no_header_view, null);
        view.setLayoutParams(lp);
        TextView colleagueFlagView = (TextView) view.findViewById(R.id.meeting_no_flag);
        colleagueFlagView.setText(mMeetingNoList.get(section).getTitle());
        return view;
    }

    /**
     * 绑定数据
     *
     * @param holder
     */
    @SuppressWarnings("deprecation")
    private void bindData(Holder holder, final int section, final int position) {
        // Entries of the inner list must be MoreMeetingNoInfo, or this line throws
        // ClassCastException.
        if (mMeetingNoList.get(section).getMeetingNoList().get(position).isCheck()) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_tab_select));
            holder.selectView.setImageResource(R.drawable.common_select_checkbox);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_black));
            // Resource id 0 clears the checkbox image, so a recycled row that was previously
            // checked loses its mark.
            holder.selectView.setImageResource(0);
        }
        String numberDesc = mMeetingNoList.get(section).getMeetingNoList().get(position).getNumberDesc();
        String numberValue = mMeetingNoList.get(section).getMeetingNoList().get(position).getNumberValue();
        // Only descriptions containing the international access text and both parentheses get a
        // suffix: the text between the first "(" and the first ")" is appended in parentheses
        // after the number. For example, number 123 with a description ending "(X)" shows
        // "123(X)". All other rows show the bare number.
        if (numberDesc.contains("国际会议接入号") && numberDesc.contains("(") && numberDesc.contains(")")) {
            int start = numberDesc.indexOf("(");
            int end = numberDesc.indexOf(")");
            holder.nameView.setText(String.format("%s(%s)", numberValue, numberDesc.substring((start + 1), end)));
        } else {
            holder.nameView.setText(numberValue);
        }
        // A new listener is attached on every bind, so the captured section and position always
        // match the row currently shown, not the row the recycled view held before.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mClickListener comes from the constructor; if it was null, this click throws
                // NullPointerException.
                mClickListener.onClick(section, position);
            }
        });
    }

    class Holder {
        TextView nameView;
        RelativeLayout selectLayout;
        ImageView selectView;
    }

    public void notifyList(List<MeetingNoInfo> numberList) {
        // Like the constructor, keeps the given list by reference.
        mMeetingNoList = numberList;
        notifyDataSetChanged();
    }

    /**
     * 监听器
     */
    public interface OnClickListener {
        public void onClick(int section, int position);
    }
}
