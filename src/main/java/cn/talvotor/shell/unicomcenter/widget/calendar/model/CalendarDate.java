package cn.talvotor.shell.unicomcenter.widget.calendar.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day of the calendar: year, month (1 to 12) and day of month.
 */
public class CalendarDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private int year;
    private int month;
    private int day;

    /**
     * Today.
     */
    public CalendarDate() {
        Calendar c = Calendar.getInstance();
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The same day offset months later (earlier when negative). A day past the end of the new
     * month becomes its last day: January 31 plus one month is February 28 or 29.
     */
    public CalendarDate modifyMonth(int offset) {
        int monthIndex = year * 12 + (month - 1) + offset;
        int newYear = Math.floorDiv(monthIndex, 12);
        int newMonth = Math.floorMod(monthIndex, 12) + 1;
        int newDay = Math.min(day, daysInMonth(newYear, newMonth));
        return new CalendarDate(newYear, newMonth, newDay);
    }

    public static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public boolean isSameMonth(CalendarDate other) {
        return other != null && other.year == year && other.month == month;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return other.year == year && other.month == month && other.day == day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    /**
     * "yyyy-MM-dd", the form the mark data is keyed by.
     */
    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}
