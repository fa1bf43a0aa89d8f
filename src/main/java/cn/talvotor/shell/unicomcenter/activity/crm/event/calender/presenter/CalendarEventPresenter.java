/*
 * Loads calendar events from the "event/calendar" endpoint and hands them to a CalendarEventView.
 * initCalendarData requests a whole month and marks each day that has an event. It then reads the
 * selected date back from the view and chains into initDayEvent for that day, whose events go to
 * the view's list. Both requests send the view's filter string, sort their results by start time,
 * and show a toast when the response has an error node or the call fails. The context must be an
 * Activity because each request casts it to one.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event.calender.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.calender.views.CalendarEventView;
import cn.talvotor.shell.unicomcenter.model.CalendarEventModel;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.CalendarDateUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarEventPresenter {

    private Context context;
    private CalendarEventView mCalendarEventView;
    /**
     * Days in the last loaded month that have an event, keyed by the first ten characters of each
     * start, with "0" as every value. A new map replaces it on each successful month load.
     */
    private HashMap<String, String> currMonthHasThingList;

    public CalendarEventPresenter(Context context, CalendarEventView mCalendarEventView) {
        this.context = context;
        this.mCalendarEventView = mCalendarEventView;
    }

    /**
     * 根据日期向后台获取任务数据信息
     *
     * @param dayDate
     * @param isInit
     * @param monthListView
     */
    private void initDayEvent(String dayDate, final boolean isInit, final String monthListView) {
        // The range runs from the given day string to the same day at 23:59:59, so only that day's
        // events come back. monthListView is passed unchanged to setTodayDataAdapter.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("start", dayDate);
        param.put("end", dayDate + " 23:59:59");
        param.put("filter", mCalendarEventView.getFilterData());
        OkHttpUtil.post((Activity) context, "event/calendar", param, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A response with an error node gives a generic toast and leaves the view's list
                // as it was.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(context, context.getString(R.string.request_data_wrong));
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CalendarEventModel>>() {
                    }.getType();
                    // Expects the body to be a JSON array of events.
                    List<CalendarEventModel> ceDayMonthModelList = gson.fromJson(result, type);
                    // The list is sorted in place before the view gets it.
                    sortCalendarEventList(ceDayMonthModelList);
                    mCalendarEventView.setTodayDataAdapter(monthListView, ceDayMonthModelList);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(context, errorMsg);
            }
        });

    }

    private void sortCalendarEventList(List<CalendarEventModel> cemList) {
        // Orders events by ascending start time, parsed with LONG_DATETIME_FORMAT.
        Collections.sort(cemList, new Comparator<CalendarEventModel>() {
            @Override
            public int compare(CalendarEventModel cem1, CalendarEventModel cem2) {
                // Starts at -1. If either start cannot be parsed, the exception is printed and
                // cem1 is reported as the earlier event.
                int i = -1;
                try {
                    Date dt1 = DateHelper.LONG_DATETIME_FORMAT.parse(cem1.getStart());
                    Date dt2 = DateHelper.LONG_DATETIME_FORMAT.parse(cem2.getStart());
                    if (dt1.getTime() > dt2.getTime()) {
                        i = 1;
                    } else if (dt1.getTime() == dt2.getTime()) {
                        i = 0;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return i;
            }
        });
    }

    /**
     * Builds a zero-padded day string from a 1-based month, so month 3 and day 5 give "-03-05"
     * after the year, and loads that day's events.
     */
    public void updateMonthWithDayData(int date_year, int date_month, int date_day) {
        String dayDate = formatDayDateString(date_year, date_month, date_day);
        initDayEvent(dayDate, false, "monthListView");
    }


    public void initCurrentDate() {
        mCalendarEventView.initCurrentDate();
    }

    public void initCalendarView() {
        mCalendarEventView.initCalendarView();
    }


    /**
     * 初始化日历，需要先获取当前月的第一天跟最后一天
     *
     * @param date_year
     * @param date_month
     * @param date_day
     * @param isInit
     */
    public void initCalendarData(int date_year, int date_month, int date_day, boolean isInit) {
        // The month string is built with the month minus one. Element 0 of the result is taken as
        // the month's first day and element 1 as its last day.
        List<String> dateList = getMonthFirstAndLastDay(date_year, date_month, date_day);
        String startDate = dateList.get(0);
        String endDate = dateList.get(1);
        // If either bound is null, both bounds are taken from CalendarDateUtils called with null
        // instead.
        if (startDate == null || endDate == null) {
            List<String> firstLastDayList = CalendarDateUtils.getMonthFirstAndLastDay(null);
            startDate = firstLastDayList.get(0);
            endDate = firstLastDayList.get(1);
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("start", startDate);
        // Appending 23:59:59 makes the range include events on the last day itself.
        param.put("end", endDate + " 23:59:59");
        param.put("filter", mCalendarEventView.getFilterData());
        OkHttpUtil.post((Activity) context, "event/calendar", param, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    DialogUtil.showToast(context, context.getString(R.string.request_data_wrong));
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CalendarEventModel>>() {
                    }.getType();
                    List<CalendarEventModel> ceMonthModelList = gson.fromJson(result, type);
                    sortCalendarEventList(ceMonthModelList);
                    currMonthHasThingList = new HashMap<>();
                    List<String> date = new ArrayList<>();
                    for (CalendarEventModel ceModel : ceMonthModelList) {
                        // Only the first ten characters of each start are used. Several events on
                        // one day therefore collapse to one key in the map, while the list keeps
                        // one entry per event.
                        String start = ceModel.getStart().substring(0, 10);
                        currMonthHasThingList.put(start, "0");
                        date.add(start);
                    }
                    // Both setMarkDatas overloads get the same days, one as a map and one as a
                    // list.
                    mCalendarEventView.setMarkDatas(currMonthHasThingList);
                    mCalendarEventView.setMarkDatas(date);

                    //获取当前选中的日期
                    int year = mCalendarEventView.getDateYear();
                    int month = mCalendarEventView.getDateMonth();
                    int day = mCalendarEventView.getDateDay();

                    // The selected day comes from the view, not from the arguments. It is loaded
                    // only after the month request succeeds, so a failed month request also skips
                    // the day request.
                    String dayDate = formatDayDateString(year, month, day);
                    initDayEvent(dayDate, false, "monthListView");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(context, errorMsg);
            }
        });
    }

    /**
     * Returns CalendarDateUtils' result for the month string. initCalendarData reads indices 0 and
     * 1 of it as the first and last day.
     */
    private List<String> getMonthFirstAndLastDay(int date_year, int date_month, int date_day) {
        String dayDate = formatMonthDateString(date_year, date_month, date_day);
        List<String> dateList = CalendarDateUtils.getMonthFirstAndLastDay(dayDate);
        return dateList;
    }

    /**
     * NCalendar日历控件 月：第一个月00，第2个月01
     *
     * @param date_year
     * @param date_month
     * @param date_day
     * @return
     */
    private String formatMonthDateString(int date_year, int date_month, int date_day) {
        // Subtracts one from the month before padding, so month 1 becomes "00" and month 11
        // becomes "10". Days under 10 get a leading zero, so day 5 gives "05".
        String dayDate =
                date_year + "-" + (date_month - 1 < 10 ? ("0" + (date_month - 1)) : (date_month - 1)) + "-" +
                        (date_day < 10 ? ("0" + date_day) : date_day);
        return dayDate;
    }


    private String formatDayDateString(int date_year, int date_month, int date_day) {
        // Pads a month or day below 10 with a zero, so month 3 and day 5 give the year followed by
        // "-03-05". Values of 10 and above are used as they are.
        String dayDate = date_year + "-" + (date_month < 10 ? ("0" + date_month) : date_month) + "-" +
                (date_day < 10 ? ("0" + date_day) : date_day);
        return dayDate;
    }


}
