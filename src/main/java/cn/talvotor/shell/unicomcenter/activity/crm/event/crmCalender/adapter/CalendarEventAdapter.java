/*
 * Shows one day's calendar events as RecyclerView rows: each row shows its time, title, type
 * label, a colour bar chosen by type code, and a done/not-done checkbox, and rows are grouped
 * under hour headers. The hour grouping compares each row with the row before it, so the list
 * handed in must already be sorted by start time. Tapping the title or type opens
 * EventViewGraphActivity for that event. Tapping the checkbox opens a time dialog; on OK,
 * UpcomingImgOnClickListener posts the flipped finished state to "mobileApp/update", and only on
 * success updates the icon and the model, so later binds and dialogs see the new state.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender.adapter;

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

/*日程RecyclerView适配器*/
public class CalendarEventAdapter extends RecyclerView.Adapter<CalendarEventAdapter.ViewHolder> {
    private ListViewDefaultOnGetViewListener _onGetViewListener;

    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * The caller's list is kept by reference and read on every bind; getItemCount treats a null
     * list as empty.
     */
    private List<CalendarEventModel> ceDayMonthModelList;

    /**
     * Hour of the item just before the bound one in the list. It is taken again on every bind.
     */
    private String currTimePeriodValue = ""; // 上一项所在的小时段
    public CalendarEventAdapter(Context context, List<CalendarEventModel> ceDayMonthModelList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.ceDayMonthModelList = ceDayMonthModelList;
        this.currTimePeriodValue = "";
    }

    public void setOnGetViewListener(ListViewDefaultOnGetViewListener onGetViewListener) {
        _onGetViewListener = onGetViewListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View view = layoutInflater.inflate(R.layout.calendar_event_day_view_schedule_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CalendarEventModel cem = ceDayMonthModelList.get(position);
        // Assumes start has at least 16 characters, with HH:mm at positions 11 to 15; a shorter
        // string throws StringIndexOutOfBoundsException.
        final String start = cem.getStart().substring(11, 16);
        final String title = cem.getTitle();
        final String typeLabel = cem.getSystemTypeLabel();
        final String typeCode = cem.getSystemTypeCode();
        final String finished = cem.getFinished();
        holder.timeTV.setText(start);
        holder.contentTV.setText(title);
        holder.typeTV.setText(typeLabel);
        //“0”代表未完成 “1”代表已完成
        if ("1".equals(finished)) {
            // Any value other than "1", null included, falls to the unselected icon.
            holder.upcomingImg.setImageResource(R.drawable.checkbox_selected);
        } else {
            holder.upcomingImg.setImageResource(R.drawable.checkbox_unselect);
        }
        // Type code "4" gets event_color_04, and every other code, null included, gets
        // event_color_01.
        if ("4".equals(typeCode)) {
            holder.lineTV.setBackgroundResource(R.color.event_color_04);
        } else {
            holder.lineTV.setBackgroundResource(R.color.event_color_01);
        }
        // The hour header is hidden when this item's time starts with the hour of the item just
        // before it in the list. The list must be sorted by start
        // time for the groups to come out right.
        currTimePeriodValue = position > 0
                ? ceDayMonthModelList.get(position - 1).getStart().substring(11, 16).split(":")[0] : "";
        // Position 0 always gets a header, because the previous hour is empty. Example: the
        // previous row starts "09:10", giving "09", and this row's "09:45" starts with "09". The
        // header is then made INVISIBLE rather than GONE, so the row keeps its indent, and the
        // short divider replaces the full one.
        if (currTimePeriodValue != "" && start.startsWith(currTimePeriodValue)) {
            holder.timePeriodTV.setVisibility(View.INVISIBLE);
            holder.dividingLineTV.setVisibility(View.GONE);
            holder.dividingShortLineTV.setVisibility(View.VISIBLE);
        } else {
            holder.timePeriodTV.setVisibility(View.VISIBLE);
            holder.dividingLineTV.setVisibility(View.VISIBLE);
            holder.dividingShortLineTV.setVisibility(View.GONE);
            // Takes the hour part for the header, e.g. "09:30" gives "09" and the header
            // "09:00". A following "09:45" then shows only the short divider.
            currTimePeriodValue = start.split(":")[0];
            holder.timePeriodTV.setText(currTimePeriodValue + ":00");
        }
        // Title and type both lead to the same detail screen, and each captures the cem of this
        // bind.
        holder.contentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemClick(cem);
            }
        });
        holder.typeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemClick(cem);
            }
        });
        holder.upcomingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFinished is read at click time, not at bind time, so after a successful
                // toggle the dialog title matches the new state. A null finished value throws
                // here.
                String time = "";
                if (cem.getFinished().equals("1")) {
                    time = context.getString(R.string.event_activity_unfinished_time);
                } else {
                    time = context.getString(R.string.event_activity_finished_time);
                }
                // The dialog starts at the current time; the time the user confirms is passed to
                // onOKClick of a new listener built for this row's model and icon.
                DialogBuilder.eventStatusDialog(context, time,
                        TimeUtil.mCurrentTime(),
                        new UpcomingImgOnClickListener(cem, holder.upcomingImg)).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return ceDayMonthModelList == null ? 0 : ceDayMonthModelList.size();
    }

    /**
     * Looks up each child view once per inflated row, so rebinding only sets values and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView timePeriodTV;  // 日程时间段
        TextView timeTV;        // 日程时间
        TextView contentTV;     // 日程内容
        TextView typeTV;        // 日程类型
        TextView lineTV;        // 日程类型色条
        TextView dividingLineTV;    // 分割线
        TextView dividingShortLineTV;   // 短分割线
        ImageView upcomingImg;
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
            // A whole-row tap only logs the position; title and type taps are wired separately on
            // each bind.
            view.setOnClickListener(new View.OnClickListener() {      // item的单击事件
                @Override
                public void onClick(View v) {
                    Log.d("ViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }
    /**
     * Takes a snapshot of the event's id, type code and finished state when it is built, and
     * computes the opposite state as the value to send. The success callback flips both the icon
     * and the model.
     */
    public class UpcomingImgOnClickListener implements DialogBuilder.OnDialogOKListener {
        private CalendarEventModel _currCEModel;
        private String _activityId;
        private String _finished;
        private String _systemType;
        private ImageView _upcomingImg;
        private boolean _isFinished;
        public UpcomingImgOnClickListener(CalendarEventModel currCEModel, ImageView upcomingImg) {
            _currCEModel = currCEModel;
            _activityId = _currCEModel.getId();
            // "1" becomes "0", and any other value becomes "1".
            _finished = _currCEModel.getFinished().equals("1") ? "0" : "1";
            _systemType = _currCEModel.getSystemTypeCode();
            _upcomingImg = upcomingImg;
            _isFinished = _currCEModel.getFinished().equals("1") ? true : false;
        }
        @Override
        public void onOKClick(String time) {
            Map<String, String> entityMap = new HashMap<String, String>();
            entityMap.put("activityId", _activityId);

            // Reopening (target "0") sends the confirmed time as beginTime, and completing (target
            // "1") sends it as endTime, after DateHelper.datetimeToLong converts it.
            if (_finished.equals("0")) {
                entityMap.put("beginTime", DateHelper.datetimeToLong(time));
            } else if (_finished.equals("1")) {
                entityMap.put("endTime", DateHelper.datetimeToLong(time));
            }

            entityMap.put("finished", _finished);
            entityMap.put("systemTypeCode", String.valueOf(_systemType));

            // The server gets the entity as a JSON string under entityData, with "Activity" as its
            // entity name.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("entityName", "Activity");
            params.put("entityData", JsonHelper.objectToJson(entityMap));

            // The constructor's context must be an Activity; any other Context throws
            // ClassCastException here.
            OkHttpUtil.post((Activity) context,
                    "mobileApp/update", params, new OkHttpResponseListener() {
                        @Override
                        public void onSuccess(String result) {
                            // Both the icon and the shared model are flipped, so a rebind or the
                            // next dialog sees the new state. _isFinished is flipped as well, so a
                            // second success on this same listener toggles back.
                            if (_isFinished) {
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
                            // On failure the icon and model stay unchanged; only a toast shows the
                            // message.
                            DialogUtil.showToast(context, errorMsg);
                        }
                    });
        }
    }
    /*日程点击事件*/
    private void setItemClick(CalendarEventModel ceModel) {
        // Integer.parseInt throws NumberFormatException when the type code is null or not numeric.
        // The detail screen gets the id, the numeric type and a fixed eventMsgParam.
        Intent SysTypeIntent = new Intent(context, EventViewGraphActivity.class);
        SysTypeIntent.putExtra("activityId",ceModel.getId());
        SysTypeIntent.putExtra("systemType",Integer.parseInt(ceModel.getSystemTypeCode()));
        SysTypeIntent.putExtra("eventMsgParam", "eventCheckParam");
        context.startActivity(SysTypeIntent);
    }
}
