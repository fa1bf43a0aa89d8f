/*
 * Shows meeting agenda rows from a private copy of the list given at construction, so later
 * changes to the caller's list appear only after notifyData replaces the copy. getView reuses
 * recycled rows through a Holder stored as the view tag. It fills each row by splitting the
 * meeting's begin time into a date part and a time part.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.MeetingManageInfo;
import cn.talvotor.shell.netmeeting.utils.DateUtils;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议议程适配器
 *
 */
public class AgendaAdapter extends BaseAdapter {

    /**
     * This list is never null; a null list passed to the constructor or notifyData just leaves it
     * empty.
     */
    private List<MeetingManageInfo> mList = new ArrayList<>();
    private Context mContext;

    public AgendaAdapter(Context context, List<MeetingManageInfo> list) {
        this.mContext = context;
        if (list != null) {
            this.mList.addAll(list);
        }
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
        // Row height is 78 dp converted to pixels, e.g. 78 × 3.0 = 234 px, and it is applied only
        // when a row is first inflated.
        AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (78 * DeviceUtil.getScreenDensity()));

        Holder mHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_agenda_item, null);
            convertView.setLayoutParams(mLayoutParams);

            mHolder = new Holder();
            mHolder.mWeekView = (TextView) convertView.findViewById(R.id.meeting_week);
            mHolder.mTimeView = (TextView) convertView.findViewById(R.id.meeting_time);
            mHolder.mTitleView = (TextView) convertView.findViewById(R.id.meeting_title);
            mHolder.mInviterView = (TextView) convertView.findViewById(R.id.meeting_inviter);
            mHolder.mPersonNumView = (TextView) convertView.findViewById(R.id.meeting_status);

            // Text sizes are set once per inflated row, because recycled rows keep them.
            mHolder.mWeekView.setTextSize(16);
            mHolder.mTitleView.setTextSize(16);
            mHolder.mPersonNumView.setTextSize(16);
            mHolder.mInviterView.setTextSize(14);
            mHolder.mTimeView.setTextSize(14);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // getBeginTime must contain a space: token 0 is the date and token 1 is the time shown in
        // mWeekView; without a space, index 1 throws.
        String time = mList.get(position).getBeginTime().split(" ")[0];
        mHolder.mWeekView.setText(mList.get(position).getBeginTime().split(" ")[1]);
        // substring(5) drops the first five characters of the date, so a yyyy-MM-dd date becomes
        // MM-dd. It is followed by 周 and the DateUtils.getWeek result in parentheses.
        mHolder.mTimeView.setText(time.substring(5, time.length()) + "(周" + DateUtils.getWeek(time) + ")");
        mHolder.mPersonNumView.setText(mList.get(position).getPersonCount() + "人");
        mHolder.mTitleView.setText(mList.get(position).getSubject());
        mHolder.mInviterView.setText("召集人: " + mList.get(position).getInviter());
        return convertView;
    }

    /**
     * 通知更新会议记录
     */
    public void notifyData(List<MeetingManageInfo> list) {
        // Clearing before adding makes the copy match the new list exactly before the redraw.
        mList.clear();
        if (list != null) {
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    class Holder {
        // 会议开始时刻
        public TextView mWeekView;
        // 会议日期及星期
        public TextView mTimeView;
        // 会议主题
        public TextView mTitleView;
        // 会议召集人
        public TextView mInviterView;
        // 参会人数
        public TextView mPersonNumView;
    }
}
