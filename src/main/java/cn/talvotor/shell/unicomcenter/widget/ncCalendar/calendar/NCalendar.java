package cn.talvotor.shell.unicomcenter.widget.ncCalendar.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.joda.time.DateTime;

import java.util.HashMap;
import java.util.List;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.widget.calendar.Const;
import cn.talvotor.shell.unicomcenter.widget.calendar.Utils;
import cn.talvotor.shell.unicomcenter.widget.calendar.component.CalendarAttr;
import cn.talvotor.shell.unicomcenter.widget.calendar.component.CalendarViewAdapter;
import cn.talvotor.shell.unicomcenter.widget.calendar.component.State;
import cn.talvotor.shell.unicomcenter.widget.calendar.interf.IDayRenderer;
import cn.talvotor.shell.unicomcenter.widget.calendar.interf.OnSelectDateListener;
import cn.talvotor.shell.unicomcenter.widget.calendar.model.CalendarDate;
import cn.talvotor.shell.unicomcenter.widget.calendar.view.Day;
import cn.talvotor.shell.unicomcenter.widget.calendar.view.MonthPager;
import cn.talvotor.shell.unicomcenter.widget.ncCalendar.listener.OnCalendarChangedListener;

/**
 * Month calendar on the month pager of widget.calendar, with its own plain day drawing: the day
 * number, a filled circle on the selected day, gray numbers for the neighbouring months' days and
 * a dot under days given to setPoint. The listener hears the selected day when it is set, on
 * every tap, when a swipe turns the month (the same day of the new month is selected) and on
 * toToday.
 */
public class NCalendar extends LinearLayout {

    private static final int ROW_HEIGHT_DP = 45;

    private final MonthPager mMonthPager;
    private CalendarViewAdapter mAdapter;
    private OnCalendarChangedListener mListener;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonthPager = new MonthPager(context);
        mMonthPager.setViewHeight(Utils.dpi2px(context, ROW_HEIGHT_DP * Const.TOTAL_ROW));
        addView(mMonthPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mAdapter = new CalendarViewAdapter(context, new OnSelectDateListener() {
            @Override
            public void onSelectOtherMonth(int offset) {
                mMonthPager.selectOtherMonth(offset);
            }

            @Override
            public void onSelectDate(CalendarDate date) {
                notifyChanged(date);
            }
        }, CalendarAttr.CalendarType.MONTH, CalendarAttr.WeekArrayType.Sunday, new DayRenderer(context));
        mMonthPager.setAdapter(mAdapter);
        mMonthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CalendarDate seed = mAdapter.getPagers()
                        .get(position % mAdapter.getPagers().size()).getSeedDate();
                mAdapter.selectDate(seed);
                notifyChanged(seed);
            }
        });
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.mListener = listener;
        notifyChanged(mAdapter.getSelectedDate());
    }

    /**
     * Shows and selects today.
     */
    public void toToday() {
        CalendarDate today = new CalendarDate();
        mAdapter.notifyDataChanged(today);
        notifyChanged(today);
    }

    /**
     * Marks the days given as "yyyy-MM-dd" (longer strings are cut to that); only redraws.
     */
    public void setPoint(List<String> points) {
        HashMap<String, String> marks = new HashMap<>();
        if (points != null) {
            for (String point : points) {
                if (point != null && point.length() >= 10) {
                    marks.put(point.substring(0, 10), "0");
                }
            }
        }
        mAdapter.setMarkData(marks);
    }

    private void notifyChanged(CalendarDate date) {
        if (mListener != null) {
            mListener.onCalendarChanged(new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0));
        }
    }

    private static class DayRenderer implements IDayRenderer {
        private final Context mContext;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DayRenderer(Context context) {
            mContext = context;
        }

        @Override
        public void drawDay(Canvas canvas, Day day) {
            float cx = day.getCellWidth() / 2f;
            float cy = day.getCellHeight() / 2f;
            float radius = Math.min(day.getCellWidth(), day.getCellHeight()) * 0.4f;
            float density = mContext.getResources().getDisplayMetrics().density;
            mPaint.setTextSize(14 * density);
            mPaint.setTextAlign(Paint.Align.CENTER);

            int textColor;
            if (day.getState() == State.SELECT) {
                mPaint.setColor(mContext.getResources().getColor(R.color.home_blue));
                canvas.drawCircle(cx, cy, radius, mPaint);
                textColor = 0xFFFFFFFF;
            } else if (day.getState() == State.CURRENT_MONTH) {
                textColor = mContext.getResources().getColor(R.color.black);
            } else {
                textColor = mContext.getResources().getColor(R.color.light_gray);
            }
            mPaint.setColor(textColor);
            float baseline = cy - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(day.getDate().getDay()), cx, baseline, mPaint);

            if (day.isMarked()) {
                mPaint.setColor(day.getState() == State.SELECT ? 0xFFFFFFFF
                        : mContext.getResources().getColor(R.color.home_blue));
                canvas.drawCircle(cx, cy + radius * 0.7f, 2 * density, mPaint);
            }
        }

        @Override
        public IDayRenderer copy() {
            return new DayRenderer(mContext);
        }

        @Override
        public void refreshContent() {
            // Nothing is kept between draws; each drawDay reads the day afresh.
        }
    }
}
