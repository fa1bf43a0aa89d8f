package cn.talvotor.shell.unicomcenter.widget.calendar;

import android.content.Context;

import java.util.Calendar;

import cn.talvotor.shell.unicomcenter.widget.calendar.component.CalendarAttr;

/**
 * Small helpers of the calendar views.
 */
public class Utils {

    /**
     * dp to pixels for the context's screen density, rounded to the nearest pixel.
     */
    public static int dpi2px(Context context, float dpi) {
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Column (0 to 6) of the first day of the month in a week that starts on the given day.
     */
    public static int getFirstDayColumn(int year, int month, CalendarAttr.WeekArrayType weekArrayType) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // Calendar.SUNDAY is 1, so Sunday gives column 0 in a Sunday-first week.
        int column = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        if (weekArrayType == CalendarAttr.WeekArrayType.Monday) {
            column = (column + 6) % 7;
        }
        return column;
    }
}
