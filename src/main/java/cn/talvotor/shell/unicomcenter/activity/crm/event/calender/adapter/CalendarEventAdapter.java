/*
 * Binds one day's events into rows showing start time, title, type label, a colour bar and a
 * completion checkbox. Rows are grouped by hour: a row whose hour matches the previous row's hides
 * the hour header. Tapping the title or type opens the event detail screen. Tapping the checkbox
 * shows a time dialog, and its confirm listener posts the new status to "mobileApp/update". The
 * checkbox and the model's finished flag change only after the server reports success. Start
 * strings must carry HH:mm at characters 11–16, and hour grouping is correct only if the list is
 * ordered by start time.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event.calender.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventViewGraphActivity;
import cn.talvotor.shell.unicomcenter.adapter.ListViewDefaultOnGetViewListener;
import cn.talvotor.shell.unicomcenter.model.CalendarEventModel;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarEventAdapter extends RecyclerView.Adapter<CalendarEventAdapter.ViewHolder> {

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * May be null; getItemCount then reports zero rows and nothing is bound.
     */
    private List<CalendarEventModel> ceDayMonthModelList;
    /**
     * Hour of the row above the one being bound, e.g. "06", or empty for the first row. It is
     * set during binding.
     */
    private String currTimePeriodValue = ""; // 当前时间段:比如6:10 就是6

    private ListViewDefaultOnGetViewListener _onGetViewListener;

    /**
     * The context must be an Activity, because the status update casts it to one when posting.
     */
    public CalendarEventAdapter(Context context,List<CalendarEventModel> ceDayMonthModelList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.ceDayMonthModelList = ceDayMonthModelList;
        currTimePeriodValue = "";
    }

    public void setOnGetViewListener(ListViewDefaultOnGetViewListener mListener) {
        this._onGetViewListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.calendar_event_day_view_schedule_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CalendarEventModel cem = ceDayMonthModelList.get(position);

        // Characters 11–16 of a yyyy/MM/dd HH:mm value, so a start at 06:10 yields "06:10". A
        // shorter string throws.
        String start = cem.getStart().substring(11, 16); // 时间戳 {yyyy/MM/dd HH:mm}{23:00}
        String title = cem.getTitle();
        String typeLabel = cem.getSystemTypeLabel();
        String typeCode = cem.getSystemTypeCode();
        String finished = cem.getFinished();
        holder.timeTV.setText(start);
        holder.contentTV.setText(title);
        holder.typeTV.setText(typeLabel);
        // A finished value of "1" shows the ticked box. Any other value, including null, shows the
        // empty box.
        if ("1".equals(finished)) {
            holder.upcomingImg.setImageResource(R.drawable.checkbox_selected);
        } else {
            holder.upcomingImg.setImageResource(R.drawable.checkbox_unselect);
        }
        // typeCode为4时使用不同的颜色
        if ("4".equals(typeCode)) {
            // Type code "4" gets its own bar colour, and every other code shares the default
            // colour.
            holder.lineTV.setBackgroundResource(R.color.event_color_04);
        } else {
            holder.lineTV.setBackgroundResource(R.color.event_color_01);
        }
        // 同一小时段内只在第一项显示时间段
        currTimePeriodValue = position > 0
                ? ceDayMonthModelList.get(position - 1).getStart().substring(11, 16).split(":")[0] : "";
        // The hour is recomputed from the previous row on every bind, so results don't depend on
        // scroll order. If the previous row starts at 06:10 and this one at 06:45, the header is
        // hidden and the short divider shown. A row at 07:05 shows "07:00" with the full divider
        // instead.
        if (currTimePeriodValue != "" && start.startsWith(currTimePeriodValue)) {
            holder.timePeriodTV.setVisibility(View.INVISIBLE);
            holder.dividingLineTV.setVisibility(View.GONE);
            holder.dividingShortLineTV.setVisibility(View.VISIBLE);
        } else {
            holder.timePeriodTV.setVisibility(View.VISIBLE);
            holder.dividingLineTV.setVisibility(View.VISIBLE);
            holder.dividingShortLineTV.setVisibility(View.GONE);
            currTimePeriodValue = start.split(":")[0];
            holder.timePeriodTV.setText(currTimePeriodValue + ":00");
        }
        // 点击项,进入详情
        holder.contentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemClick(cem);
            }
        });
        holder.typeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemClick(cem);            }
        });
        // 单击切换 任务是否完成
        holder.upcomingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String time;
                // The dialog's time label depends on the current state: a finished event gets the
                // unfinished-time prompt, and any other event gets the finished-time prompt.
                if (cem.getFinished().equals("1")) { // 未完成
                    time = context.getString(R.string.event_activity_unfinished_time);
                } else { // 已完成
                    time = context.getString(R.string.event_activity_finished_time);
                    }
                // The dialog opens with the current time. Its listener captures this row's model
                // and checkbox so it can update them after the post.
                DialogBuilder.eventStatusDialog(CalendarEventAdapter.this.context,
                        time,
                        TimeUtil.mCurrentTime(),
                        new UpcomingImgOnClickListener(cem, holder.upcomingImg)).show();
                }
        });
    }

    @Override
    public int getItemCount() {
        return ceDayMonthModelList == null ? 0 : ceDayMonthModelList.size();
    }

    /**
     * 单击某行条目进入事件
     */
    private void setItemClick(CalendarEventModel cem) {
        Intent SysTypeIntent = new Intent(context, EventViewGraphActivity.class);
        SysTypeIntent.putExtra("activityId", cem.getId());
        // The type code is parsed as an int, so a non-numeric code throws NumberFormatException
        // here.
        SysTypeIntent.putExtra("systemType", Integer.parseInt(cem.getSystemTypeCode()));
        SysTypeIntent.putExtra("eventMsgParam", "eventCheckParam");
        context.startActivity(SysTypeIntent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView timePeriodTV; // 当前时间段
        TextView timeTV; // 事件所在时间
        TextView contentTV; // 事件内容
        TextView typeTV; // 事件类型
        TextView lineTV; // 颜色线条
        TextView dividingLineTV; // 分割线，区分时间所在的时间段
        TextView dividingShortLineTV; // 分割线
        ImageView upcomingImg; // 任务是否完成标识

        ViewHolder(View view) {
            super(view);
            this.timePeriodTV = (TextView) view.findViewById(R.id.calendar_event_day_view_info_list_time_period);
            this.timeTV = (TextView) view.findViewById(R.id.calendar_event_day_view_info_list_time);
            this.contentTV = (TextView) view.findViewById(R.id.calendar_event_day_view_info_list_content);
            this.typeTV = (TextView) view.findViewById(R.id.calendar_event_day_view_info_list_type);
            this.lineTV = (TextView) view.findViewById(R.id.calendar_event_day_view_info_list_line);
            this.dividingLineTV = (TextView) view.findViewById(R.id.calendar_event_day_view_info_list_dividing_line);
            this.dividingShortLineTV = (TextView) view.findViewById(R.id.calendar_event_day_view_info_list_dividing_line2);
            this.upcomingImg = (ImageView) view.findViewById(R.id.calendar_event_day_view_info_list_upcoming);
            // A tap on the row background only logs. Navigation is attached to the title and type
            // views.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("ViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }

    /** 完成状态对话框确认监听*/
    public class UpcomingImgOnClickListener implements DialogBuilder.OnDialogOKListener
    {
        private CalendarEventModel _currCEModel;
        private String _activityId;
        private String _finished;
        private String _systemType;
        private boolean _isFinished;
        private ImageView _upcomingImg;

        public UpcomingImgOnClickListener(CalendarEventModel currCEModel, ImageView upcomingImg)
        {
            _currCEModel = currCEModel;
            _activityId = _currCEModel.getId();
            // _finished is the requested new state, the inverse of the current one: "1" becomes
            // "0", and anything else becomes "1".
            _finished = (_currCEModel.getFinished().equals("1")) ? "0":"1";
            _systemType = _currCEModel.getSystemTypeCode();
            _upcomingImg = upcomingImg;
            _isFinished = _currCEModel.getFinished().equals("1"); // 获取当前状态是否是已完成
        }

        @Override
        public void onOKClick(String time) {
            Map<String, String> entityMap = new HashMap<>();
            entityMap.put("activityId", _activityId);
            // Reopening ("0") sends the chosen time as beginTime, and completing ("1") sends it as
            // endTime. Both are converted by DateHelper.datetimeToLong.
            if(_finished.equals("0")) {
                entityMap.put("beginTime", DateHelper.datetimeToLong(time));
            }else if(_finished.equals("1")){
                entityMap.put("endTime", DateHelper.datetimeToLong(time));
            }
            entityMap.put("finished", _finished);
            entityMap.put("systemTypeCode", String.valueOf(_systemType));

            HashMap<String, String> params = new HashMap<>();
            params.put("entityName", "Activity");
            // The update body is the entity name plus the field map serialized as JSON.
            params.put("entityData", JsonHelper.objectToJson(entityMap));
            OkHttpUtil.post((Activity)CalendarEventAdapter.this.context, "mobileApp/update", params, new OkHttpResponseListener() {
                @Override
                public void onSuccess(String result) {
                    // Flips the checkbox and the model together, so the next tap on this row
                    // builds its dialog from the new state.
                    if (_isFinished) {
                        // 状态取反
                        _upcomingImg.setImageResource(R.drawable.checkbox_unselect);
                        _isFinished = false;
                        _currCEModel.setFinished("0");
                    } else {
                        _upcomingImg.setImageResource(R.drawable.checkbox_selected);
                        _isFinished = true;
                        _currCEModel.setFinished("1");
                    }
                }
                @Override
                public void onFail(String errorMsg) {
                    // On failure the server's message is shown as a toast, and the checkbox and
                    // model keep their old state.
                    DialogUtil.showToast(CalendarEventAdapter.this.context, errorMsg);
                }
            });
        }
    }

}
