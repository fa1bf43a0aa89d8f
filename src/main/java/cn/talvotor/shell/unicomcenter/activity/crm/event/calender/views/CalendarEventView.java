/*
 * Contract a calendar screen fulfils: draw the calendar and the event list, mark the days that
 * have events, and report the selected date and the current filter string.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event.calender.views;

import cn.talvotor.shell.unicomcenter.model.CalendarEventModel;

import java.util.HashMap;
import java.util.List;

public interface CalendarEventView {
    void initCalendarView();

    void setMarkDatas(HashMap<String, String> currMonthHasThingList);

    void setTodayDataAdapter(String monthListView, List<CalendarEventModel> ceDayMonthModelList);

    void initCurrentDate();

    int getDateYear();

    int getDateMonth();

    int getDateDay();

    void setMarkDatas(List<String> date);

    String getFilterData();
}
