package cn.talvotor.shell.unicomcenter.widget.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import cn.talvotor.shell.unicomcenter.widget.calendar.Const;
import cn.talvotor.shell.unicomcenter.widget.calendar.interf.IDayRenderer;
import cn.talvotor.shell.unicomcenter.widget.calendar.interf.OnSelectDateListener;
import cn.talvotor.shell.unicomcenter.widget.calendar.model.CalendarDate;
import cn.talvotor.shell.unicomcenter.widget.calendar.view.Calendar;

/**
 * Endless pager of months over three reused Calendar pages: position p shows the month
 * p - Const.CURRENT_PAGER_INDEX months after the seed month, on page p % 3. The adapter keeps the
 * selected date and the mark data (days with events, keyed "yyyy-MM-dd") for all pages.
 */
public class CalendarViewAdapter extends PagerAdapter {

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    private static final int PAGE_COUNT = 3;

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final CalendarAttr calendarAttr = new CalendarAttr();
    private CalendarDate seedDate = new CalendarDate();
    private CalendarDate selectedDate = new CalendarDate();
    private HashMap<String, String> markData = new HashMap<>();
    private int currentPosition = Const.CURRENT_PAGER_INDEX;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendarType calendarType,
                               CalendarAttr.WeekArrayType weekArrayType,
                               IDayRenderer dayRenderer) {
        calendarAttr.setCalendarType(calendarType);
        calendarAttr.setWeekArrayType(weekArrayType);
        for (int i = 0; i < PAGE_COUNT; i++) {
            Calendar calendar = new Calendar(context, this, onSelectDateListener, calendarAttr);
            calendar.setDayRenderer(dayRenderer.copy());
            calendars.add(calendar);
        }
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarAttr.getCalendarType();
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        this.onCalendarTypeChangedListener = listener;
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    public boolean isMarked(CalendarDate date) {
        return markData.containsKey(date.toString());
    }

    /**
     * Replaces the days marked as having events; null clears them.
     */
    public void setMarkData(HashMap<String, String> data) {
        markData = data == null ? new HashMap<String, String>() : data;
        refreshPages();
    }

    public void setCustomDayRenderer(IDayRenderer dayRenderer) {
        for (Calendar calendar : calendars) {
            calendar.setDayRenderer(dayRenderer.copy());
        }
    }

    /**
     * Selects date on every page (a tap on a day does this).
     */
    public void selectDate(CalendarDate date) {
        selectedDate = date;
        refreshPages();
    }

    /**
     * Selects date and shows its month on the current page, the other pages following from it.
     */
    public void notifyDataChanged(CalendarDate date) {
        selectedDate = date;
        seedDate = date.modifyMonth(Const.CURRENT_PAGER_INDEX - currentPosition);
        for (Calendar calendar : calendars) {
            if (calendar.getPagerPosition() >= 0) {
                calendar.showDate(seedDate.modifyMonth(calendar.getPagerPosition() - Const.CURRENT_PAGER_INDEX));
            }
        }
    }

    private void refreshPages() {
        for (Calendar calendar : calendars) {
            calendar.update();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = calendars.get(position % PAGE_COUNT);
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        calendar.setPagerPosition(position);
        calendar.showDate(seedDate.modifyMonth(position - Const.CURRENT_PAGER_INDEX));
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Calendar calendar = (Calendar) object;
        // The page may already have been taken for another position (the pager asks for the new
        // one before dropping the old one when going back); then it stays.
        if (calendar.getPagerPosition() == position) {
            container.removeView(calendar);
            calendar.setPagerPosition(-1);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
