/*
 * Declares what a calendar event screen must offer: setting up its date and calendar, marking
 * dates, listing one day's events, and reporting the chosen date and filter.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event.crmCalender.views;

import cn.talvotor.shell.unicomcenter.model.CalendarEventModel;

import java.util.List;

/**
 * 描述：日历事件界面
 */
public interface CalendarEventView {
    void initCurrentDate();

    void initCalendarView();

    void setMarkDatas(List<String> dates);

    void setTodayDataAdapter(String day, List<CalendarEventModel> eventModels);

    int getDateYear();

    int getDateMonth();

    int getDateDay();

    String getFilterData();

}
