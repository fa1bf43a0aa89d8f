package cn.talvotor.shell.unicomcenter.widget.calendar.component;

/**
 * How a calendar page is laid out: a whole month or one week, and whether weeks start on Sunday
 * or Monday.
 */
public class CalendarAttr {

    public enum CalendarType {
        WEEK, MONTH
    }

    public enum WeekArrayType {
        Sunday, Monday
    }

    private CalendarType calendarType = CalendarType.MONTH;
    private WeekArrayType weekArrayType = WeekArrayType.Sunday;

    public CalendarType getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(CalendarType calendarType) {
        this.calendarType = calendarType;
    }

    public WeekArrayType getWeekArrayType() {
        return weekArrayType;
    }

    public void setWeekArrayType(WeekArrayType weekArrayType) {
        this.weekArrayType = weekArrayType;
    }
}
