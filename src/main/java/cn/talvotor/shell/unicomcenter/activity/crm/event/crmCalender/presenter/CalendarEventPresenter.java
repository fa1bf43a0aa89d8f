/*
 * Loads calendar events from "event/calendar" for the view. initCalendarData asks for a whole
 * month, marks each date that has events through setMarkDatas, and then chains a second request
 * for the view's selected day. updateMonthWithDayData asks for a single day only. Each response is
 * parsed with Gson into CalendarEventModel lists, sorted by start time, and passed to the view.
 * The context must be an Activity because it is cast for every post, and both errors in the
 * response and failed requests end as toasts.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender.views.CalendarEventView;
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

/*日程日历Presenter*/
public class CalendarEventPresenter {
    private Context context;
    /**
     * Rebuilt on every successful month load. The keys are the yyyy-MM-dd part of each event's
     * start, so several events on one day collapse into one entry.
     */
    private HashMap<String, String> currMonthHasThingList;
    private CalendarEventView mCalendarEventView;
    public CalendarEventPresenter(Context context, CalendarEventView calendarEventView) {
        this.context = context;
        this.mCalendarEventView = calendarEventView;
    }

    /*初始化日程数据*/
    private void initDayEvent(String dayDate, boolean isInit, final String monthListView) {
        // The range is the whole given day: end appends 23:59:59 to the same yyyy-MM-dd. The
        // filter comes from the view at call time.
        HashMap<String, String> param = new HashMap<>();
        param.put("start", dayDate);
        param.put("end", dayDate + " 23:59:59");
        param.put("filter", mCalendarEventView.getFilterData());
        OkHttpUtil.post((Activity) context, "event/calendar", param, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // When the response has an error node, a generic toast shows and the list on
                // screen is left as it was.
                if (JsonHelper.checkErrorNodeExists(result)){
                    DialogUtil.showToast(context, context.getString(R.string.request_data_wrong));
                }else{
                    Gson gson  = new Gson();
                    Type type = new TypeToken<List<CalendarEventModel>>(){}.getType();
                    List<CalendarEventModel> ceDayMonthModelList = gson.fromJson(result, type);
                    // Sorting comes first because the adapter's hour headers only group correctly
                    // in start-time order.
                    sortCalendarEventList(ceDayMonthModelList);
                    mCalendarEventView.setTodayDataAdapter(monthListView, ceDayMonthModelList);
                }

            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(context,errorMsg);
            }
        });
    }
    //对日程列表根据时间进行排序
    private void sortCalendarEventList(List<CalendarEventModel> cemList) {
        // Both starts are parsed with LONG_DATETIME_FORMAT: a later start gives 1, an equal one 0,
        // otherwise -1. If either start fails to parse, the result stays -1.
        Collections.sort(cemList, new Comparator<CalendarEventModel>() { // 升序
            @Override
            public int compare(CalendarEventModel cem1, CalendarEventModel cem2) {
                int result = -1;
                Date dt1 = null, dt2 = null;
                try {
                    dt1 = DateHelper.LONG_DATETIME_FORMAT.parse(cem1.getStart());
                    dt2 = DateHelper.LONG_DATETIME_FORMAT.parse(cem2.getStart());
                    if (dt1.getTime() > dt2.getTime()) {
                        result = 1;
                    } else if (dt1.getTime() == dt2.getTime()) {
                        result =  0;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * 加载点击选择日期当天的日程数据
     * @param date_year 选择日期的年
     * @param date_month    选择日期的月
     * @param date_day  选择日期的日
     */
    public void updateMonthWithDayData(int date_year, int date_month, int date_day) {
        // Example: (y, 3, 5) gives "y-03-05", and that one day is loaded into "monthListView".
        String dayDate = formatDayDateString(date_year, date_month, date_day);
        this.initDayEvent(dayDate, false, "monthListView");
    }

    public void initCurrentDate() {
        mCalendarEventView.initCurrentDate();
    }

    public void initCalendarView(){
        mCalendarEventView.initCalendarView();
    }
    public void initCalendarData(int date_year, int date_month, int date_day, boolean isInit) {
        List<String> dateList = getMonthFirstAndLastDay(date_year, date_month, date_day);
        String startDate = dateList.get(0);
        String endDate = dateList.get(1);
        // 日期转换出错时为null，改用默认日期重新取月的起止日期
        if (startDate == null || endDate == null) {
            List<String> firstLastDayList = CalendarDateUtils.getMonthFirstAndLastDay(null);
            startDate = firstLastDayList.get(0);
            endDate = firstLastDayList.get(1);
        }

        // Appending 23:59:59 to the end date includes events on the month's last day.
        HashMap<String, String> param = new HashMap<>();
        param.put("start", startDate);
        param.put("end", endDate + " 23:59:59");
        param.put("filter", mCalendarEventView.getFilterData());
        OkHttpUtil.post((Activity) context, "event/calendar", param, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)){
                    DialogUtil.showToast(context, context.getString(R.string.request_data_wrong));
                }else{
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CalendarEventModel>>() {
                    }.getType();
                    List<CalendarEventModel> ceMonthModelList = gson.fromJson(result, type);
                    sortCalendarEventList(ceMonthModelList);
                    currMonthHasThingList = new HashMap<>();
                    List<String> date = new ArrayList<>();
                    for (CalendarEventModel ceModel : ceMonthModelList) {
                        // The first 10 characters give the yyyy-MM-dd day. The date list gets one
                        // entry per event, so a busy day shows up several times.
                        String start = ceModel.getStart().substring(0, 10);
                        currMonthHasThingList.put(start, "0");
                        date.add(start);
                    }
                    mCalendarEventView.setMarkDatas(date);
                    // The selected day is read from the view only after the month succeeds, so the
                    // day list refreshes after the marks.
                    int year = mCalendarEventView.getDateYear();
                    int month = mCalendarEventView.getDateMonth();
                    int day = mCalendarEventView.getDateDay();
                    String dayDate = formatDayDateString(year, month, day);
                    initDayEvent(dayDate, false, "monthListView");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogUtil.showToast(context,errorMsg);
            }
        });
    }

    /**
     * 获取月的起始日期
     */
    private List<String> getMonthFirstAndLastDay(int date_year, int date_month, int date_day) {
        String dayDate = formatMonthDateString(date_year, date_month, date_day);
        List<String> dateList = CalendarDateUtils.getMonthFirstAndLastDay(dayDate);
        return dateList;
    }

    private String formatMonthDateString(int date_year, int date_month, int date_day) {
        // Writes date_month minus one, zero-padded: month 3, day 5 gives "-02-05"; month 11 gives
        // "10", and month 1 gives "00".
        String dayDate = date_year + "-" +
                ((date_month - 1) < 10 ? "0" + (date_month - 1) : (date_month - 1)) + "-" +
                (date_day < 10 ? "0" + date_day : date_day);
        return dayDate;
    }

    private String formatDayDateString(int date_year, int date_month, int date_day) {
        // Pads month and day to two digits: month 3, day 5 gives "-03-05", while 12 stays "12".
        String dayDate = date_year + "-" +
                (date_month < 10 ? "0" + date_month : date_month) + "-" +
                (date_day < 10 ? "0" + date_day: date_day);
        return dayDate;
    }
}
