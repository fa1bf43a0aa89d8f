package cn.talvotor.shell.unicomcenter.widget.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import cn.talvotor.shell.unicomcenter.widget.calendar.Const;
import cn.talvotor.shell.unicomcenter.widget.calendar.Utils;
import cn.talvotor.shell.unicomcenter.widget.calendar.component.CalendarAttr;
import cn.talvotor.shell.unicomcenter.widget.calendar.component.CalendarViewAdapter;
import cn.talvotor.shell.unicomcenter.widget.calendar.component.State;
import cn.talvotor.shell.unicomcenter.widget.calendar.interf.IDayRenderer;
import cn.talvotor.shell.unicomcenter.widget.calendar.interf.OnSelectDateListener;
import cn.talvotor.shell.unicomcenter.widget.calendar.model.CalendarDate;

/**
 * One page of the month pager: the month of its seed date in a grid of Const.TOTAL_ROW weeks by
 * Const.TOTAL_COL days, the cells before and after the month filled with the neighbouring months'
 * days. Each cell is drawn by the day renderer. A tap on a day of the month selects it; a tap on a
 * neighbouring month's day asks to move one month back or forward.
 */
public class Calendar extends View {

    private final CalendarViewAdapter mAdapter;
    private final OnSelectDateListener mOnSelectDateListener;
    private final CalendarAttr mAttr;
    private IDayRenderer mDayRenderer;
    private CalendarDate mSeedDate = new CalendarDate();
    private final Day[][] mDays = new Day[Const.TOTAL_ROW][Const.TOTAL_COL];
    /** Pager position this page was last placed at. */
    private int mPagerPosition = -1;

    public Calendar(Context context, CalendarViewAdapter adapter, OnSelectDateListener listener, CalendarAttr attr) {
        super(context);
        this.mAdapter = adapter;
        this.mOnSelectDateListener = listener;
        this.mAttr = attr;
        fillDays();
    }

    public void setDayRenderer(IDayRenderer dayRenderer) {
        this.mDayRenderer = dayRenderer;
        invalidate();
    }

    public CalendarDate getSeedDate() {
        return mSeedDate;
    }

    public int getPagerPosition() {
        return mPagerPosition;
    }

    public void setPagerPosition(int pagerPosition) {
        this.mPagerPosition = pagerPosition;
    }

    /**
     * Shows the month of seedDate.
     */
    public void showDate(CalendarDate seedDate) {
        this.mSeedDate = seedDate;
        update();
    }

    /**
     * Rebuilds the cells after the selection or the mark data changed.
     */
    public void update() {
        fillDays();
        invalidate();
    }

    private void fillDays() {
        int year = mSeedDate.getYear();
        int month = mSeedDate.getMonth();
        int firstColumn = Utils.getFirstDayColumn(year, month, mAttr.getWeekArrayType());
        int monthDays = CalendarDate.daysInMonth(year, month);
        CalendarDate previous = mSeedDate.modifyMonth(-1);
        int previousDays = CalendarDate.daysInMonth(previous.getYear(), previous.getMonth());
        CalendarDate next = mSeedDate.modifyMonth(1);
        CalendarDate selected = mAdapter.getSelectedDate();

        for (int i = 0; i < Const.TOTAL_ROW * Const.TOTAL_COL; i++) {
            int row = i / Const.TOTAL_COL;
            int col = i % Const.TOTAL_COL;
            int dayOfMonth = i - firstColumn + 1;
            CalendarDate date;
            State state;
            if (dayOfMonth < 1) {
                date = new CalendarDate(previous.getYear(), previous.getMonth(), previousDays + dayOfMonth);
                state = State.PAST_MONTH;
            } else if (dayOfMonth > monthDays) {
                date = new CalendarDate(next.getYear(), next.getMonth(), dayOfMonth - monthDays);
                state = State.NEXT_MONTH;
            } else {
                date = new CalendarDate(year, month, dayOfMonth);
                state = date.equals(selected) ? State.SELECT : State.CURRENT_MONTH;
            }
            Day day = new Day(state, date, row, col);
            day.setMarked(mAdapter.isMarked(date));
            mDays[row][col] = day;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDayRenderer == null) {
            return;
        }
        int cellWidth = getWidth() / Const.TOTAL_COL;
        int cellHeight = getHeight() / Const.TOTAL_ROW;
        for (int row = 0; row < Const.TOTAL_ROW; row++) {
            for (int col = 0; col < Const.TOTAL_COL; col++) {
                Day day = mDays[row][col];
                day.setCellSize(cellWidth, cellHeight);
                int save = canvas.save();
                canvas.translate(col * cellWidth, row * cellHeight);
                canvas.clipRect(0, 0, cellWidth, cellHeight);
                mDayRenderer.drawDay(canvas, day);
                canvas.restoreToCount(save);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                int cellWidth = getWidth() / Const.TOTAL_COL;
                int cellHeight = getHeight() / Const.TOTAL_ROW;
                if (cellWidth <= 0 || cellHeight <= 0) {
                    return true;
                }
                int col = (int) (event.getX() / cellWidth);
                int row = (int) (event.getY() / cellHeight);
                if (event.getX() < 0 || event.getY() < 0 || col >= Const.TOTAL_COL || row >= Const.TOTAL_ROW) {
                    return true;
                }
                onClickDay(mDays[row][col]);
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onClickDay(Day day) {
        if (day.getState() == State.PAST_MONTH) {
            if (mOnSelectDateListener != null) {
                mOnSelectDateListener.onSelectOtherMonth(-1);
            }
        } else if (day.getState() == State.NEXT_MONTH) {
            if (mOnSelectDateListener != null) {
                mOnSelectDateListener.onSelectOtherMonth(1);
            }
        } else {
            mAdapter.selectDate(day.getDate());
            if (mOnSelectDateListener != null) {
                mOnSelectDateListener.onSelectDate(day.getDate());
            }
        }
    }
}
