package cn.talvotor.shell.unicomcenter.widget.ncCalendar.listener;

import org.joda.time.DateTime;

/**
 * Told the newly selected day whenever the calendar's selection changes.
 */
public interface OnCalendarChangedListener {
    void onCalendarChanged(DateTime dateTime);
}
