package cn.talvotor.shell.unicomcenter.widget.calendar.interf;

import cn.talvotor.shell.unicomcenter.widget.calendar.model.CalendarDate;

/**
 * Callbacks for date selection in the calendar
 * @ClassName OnSelectDateListener
 */
public interface OnSelectDateListener {
    void onSelectOtherMonth(int offset); // offset of the month to switch to

    void onSelectDate(CalendarDate date); // the selected date
}
