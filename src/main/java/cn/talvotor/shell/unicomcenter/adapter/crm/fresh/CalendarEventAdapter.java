/*
 * Shows one day's calendar events as rows with start time, title, type label, a finished-state
 * checkbox image and a colored bar chosen by type code. A null event list counts as zero rows.
 * notifyDataChanged swaps the list and redraws. remove changes the caller's list without
 * notifying. After each row is bound, an optional ListViewDefaultOnGetViewListener gets the row
 * view and its CalendarEventModel, so it can change the row further.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.fresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.adapter.ListViewDefaultOnGetViewListener;
import cn.talvotor.shell.unicomcenter.model.CalendarEventModel;

import java.util.List;

/**
 * Day-view schedule adapter. A row hides its hour header when its time starts with the hour of the
 * previous item in the list, so the grouping only holds when events arrive ordered by start time.
 */
public class CalendarEventAdapter extends BaseAdapter {

    /**
     * Optional hook; when null, getView skips the callback.
     */
    private ListViewDefaultOnGetViewListener  _onGetViewListener;

    // 当前日历有效事件时间列表
    private List<CalendarEventModel> calEventList;
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * Holds the hour string of the most recent header row bound and is used to build that header's
     * text. Grouping itself compares against the previous list item.
     */
    private String currTimePeriodValue = "";

    /**
     * With a null ctx nothing is assigned, so inflater and calEventList stay null and getCount
     * reports 0.
     */
    public CalendarEventAdapter(Context ctx, List<CalendarEventModel> calEventList) {
        if (ctx != null) {
            this.ctx = ctx;
            inflater = LayoutInflater.from(ctx);
            this.calEventList = calEventList;

            currTimePeriodValue = "";
        }
    }

    /**
     * 重新更新列表数据
     *
     * @param calendarEventList
     */
    public void notifyDataChanged(List<CalendarEventModel> calendarEventList) {
        // Keeps the given list reference as it is and asks attached views to rebind every visible
        // row.
        calEventList = calendarEventList;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return calEventList == null ? 0 : calEventList.size();
    }

    public Object getItem(int position) {
        return calEventList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes from the shared list without calling notifyDataSetChanged, so the caller has to
     * trigger the refresh.
     */
    public void remove(int position){
        calEventList.remove(position);
    }

    public  void setOnGetViewListener(ListViewDefaultOnGetViewListener onGetViewListener){
        _onGetViewListener=onGetViewListener;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.calendar_event_day_view_schedule_layout, null);
            holder = new ViewHolder();
            holder.timePeriodTV = (TextView) convertView.findViewById(R.id.calendar_event_day_view_info_list_time_period);
            holder.timeTV = (TextView) convertView.findViewById(R.id.calendar_event_day_view_info_list_time);
            holder.contentTV = (TextView) convertView.findViewById(R.id.calendar_event_day_view_info_list_content);
            holder.typeTV = (TextView) convertView.findViewById(R.id.calendar_event_day_view_info_list_type);
            holder.lineTV = (TextView) convertView.findViewById(R.id.calendar_event_day_view_info_list_line);
            holder.dividingLineTV = (TextView) convertView.findViewById(R.id.calendar_event_day_view_info_list_dividing_line);
            holder.dividingShortLineTV = (TextView) convertView.findViewById(R.id.calendar_event_day_view_info_list_dividing_line2);
            holder.upcomingImg = (ImageView) convertView.findViewById(R.id.calendar_event_day_view_info_list_upcoming);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        CalendarEventModel cem = calEventList.get(position);

        // Start strings need at least 16 characters, with the time at indexes 11–15. For a
        // "yyyy-MM-dd HH:mm:ss" value this yields "HH:mm". A shorter string throws
        // StringIndexOutOfBoundsException.
        String start = cem.getStart().substring(11, 16);
        String title = cem.getTitle();
        String typeLabel = cem.getSystemTypeLabel();
        String typeCode = cem.getSystemTypeCode();
        String finished = cem.getFinished();

        holder.timeTV.setText(start);
        holder.contentTV.setText(title);
        holder.typeTV.setText(typeLabel);

        // Only the exact string "1" counts as finished. Any other value, null included, shows the
        // unselected checkbox.
        if("1".equals(finished)){
            holder.upcomingImg.setImageResource(R.drawable.checkbox_selected);
        }else{
            holder.upcomingImg.setImageResource(R.drawable.checkbox_unselect);
        }

        // Type code "4" gets event_color_04. Every other code, null included, gets event_color_01.
        if("4".equals(typeCode)){
            holder.lineTV.setBackgroundResource(R.color.event_color_04);
        }else{
            holder.lineTV.setBackgroundResource(R.color.event_color_01);
        }

        // prevPeriodValue holds the hour of the previous item in the list. A row in that same hour
        // hides its header and swaps the long divider for the short one.
        String prevPeriodValue = position > 0
                ? calEventList.get(position - 1).getStart().substring(11, 16).split(":")[0] : "";
        // Example: the previous start "09:00" gives "09", and the current "09:30" starts with
        // "09", so this row joins that hour. Position 0 always gets "" and so always shows a
        // header.
        if (!"".equals(prevPeriodValue) && start.startsWith(prevPeriodValue)) {
            // INVISIBLE rather than GONE keeps the header's space in the layout.
            holder.timePeriodTV.setVisibility(View.INVISIBLE);
            holder.dividingLineTV.setVisibility(View.GONE);
            holder.dividingShortLineTV.setVisibility(View.VISIBLE);
        } else {
            // All three views are set in both branches because a recycled row may still carry the
            // other branch's visibility.
            holder.timePeriodTV.setVisibility(View.VISIBLE);
            holder.dividingLineTV.setVisibility(View.VISIBLE);
            holder.dividingShortLineTV.setVisibility(View.GONE);
            currTimePeriodValue = start.split(":")[0];
            // Example: start "14:45" gives the header "14:00".
            holder.timePeriodTV.setText(currTimePeriodValue + ":00");
        }

        // Called after all default binding, so anything the listener changes on the row wins over
        // the values set above.
        if(_onGetViewListener!=null){
            _onGetViewListener.onGetView(position,convertView,parent,cem);
        }
        return convertView;
    }

    /**
     * 日程列表项的控件缓存
     */
    private static class ViewHolder {
        TextView timePeriodTV;
        TextView timeTV;
        TextView contentTV;
        TextView typeTV;
        TextView lineTV;
        ImageView upcomingImg;

        /**
         * Exactly one of these two dividers is VISIBLE at a time: the long one on header rows and
         * the short one on grouped rows.
         */
        TextView dividingLineTV;
        TextView dividingShortLineTV;
    }
}
