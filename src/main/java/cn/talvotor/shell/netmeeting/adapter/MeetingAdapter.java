/*
 * Binds schedule entries to rows showing a short description, start time and participant count.
 * Before each bind, setTime may rewrite the entry's begin time through DateUtils.getFormDateStr.
 * This only happens when the time carries both a date and a time, and the change is stored in the
 * list itself. Rows reuse a Holder from the view tag, and notifyList swaps in a new list.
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
import cn.talvotor.shell.netmeeting.pojo.MeetingConInfo;
import cn.talvotor.shell.netmeeting.utils.DateUtils;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 日程列表适配器
 */
public class MeetingAdapter extends BaseAdapter {

    private List<MeetingConInfo> mConList; // 日程列表

    private Context mContext;

    public MeetingAdapter(Context context, List<MeetingConInfo> list) {
        mContext = context;
        mConList = list;
    }

    @Override
    public int getCount() {
        return mConList.size();
    }

    @Override
    public Object getItem(int position) {
        return mConList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row height is 60 dp in pixels, e.g. 180 px at a density of 3.0.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, (int) (60 * DeviceUtil.getScreenDensity()));
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_meeting_con_item,null);
            convertView.setLayoutParams(lp);
            mHolder = new Holder();
            mHolder.titleView = (TextView)convertView.findViewById(R.id.meeting_con_title);
            mHolder.timeView = (TextView)convertView.findViewById(R.id.meeting_con_time);
            mHolder.pNumView = (TextView)convertView.findViewById(R.id.meeting_con_pnum);
            convertView.setTag(mHolder);
        }else{
            mHolder = (Holder)convertView.getTag();
        }
        // Must run before the time view is filled, since it replaces the stored begin time.
        setTime(position);
        mHolder.titleView.setText(mConList.get(position).getSimpDesc());
        mHolder.timeView.setText(mConList.get(position).getBeginTime());
        // The count is followed by a localized suffix string from resources.
        mHolder.pNumView.setText(mConList.get(position).getPartTotal() + mContext.getResources().getString(R.string.text_meeting_person));
        return convertView;
    }

    // 时间格式转换
    private void setTime(int position) {
        MeetingConInfo mci = mConList.get(position);
        // getBeginTime must be non-null here, as split and contains are called on it.
        String times = mci.getBeginTime();
        // 只转换同时带日期和时间的值
        if(times.split("-").length > 2 && times.contains(":")){
            String formTime = DateUtils.getFormDateStr(times);
            mConList.get(position).setBeginTime(formTime);
        }
    }

    /**
     * A single Holder field shared by all rows, valid only while getView binds the current row.
     */
    private Holder mHolder;
    public class Holder {
        TextView titleView;
        TextView timeView;
        TextView pNumView;
    }

    /**
     * Swaps the list reference and redraws; entries in the new list are formatted as their rows
     * are bound.
     */
    public void notifyList(List<MeetingConInfo> list) {
        this.mConList = list;
        notifyDataSetChanged();
    }
}
