package cn.talvotor.shell.unicomcenter.model.crm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月日历：6行7列（周日在前）画出选中日期所在的月，点击某天选中它；有事件的日子下方画一个点。
 * 月份 mSelMonth 从0开始（与 Calendar 相同）。
 */
public class MonthDateView extends View {

    /** 点击某天后回调 */
    public interface DateClick {
        void onClickOnDate();
    }

    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_TODAY = Color.parseColor("#3F8CFF");
    private static final int COLOR_SELECTED_BG = Color.parseColor("#3F8CFF");
    private static final int COLOR_SELECTED_TEXT = Color.WHITE;
    private static final int COLOR_DOT = Color.parseColor("#FF7F3F");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;
    private final int mCurrYear;
    private final int mCurrMonth;
    private final int mCurrDay;

    private List<String> daysHasThingList = new ArrayList<String>();
    private DateClick dateClick;
    private TextView tvDate;
    private TextView tvWeek;

    private float downX;
    private float downY;

    public MonthDateView(Context context) {
        this(context, null);
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        mSelYear = mCurrYear;
        mSelMonth = mCurrMonth;
        mSelDay = mCurrDay;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = (int) (ROWS * 44 * density);
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        paint.setTextSize(15 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        int offset = firstDayOffset(mSelYear, mSelMonth);
        int days = daysInMonth(mSelYear, mSelMonth);
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            float cx = (index % COLUMNS + 0.5f) * cellW;
            float cy = (index / COLUMNS + 0.5f) * cellH;
            boolean selected = day == mSelDay;
            if (selected) {
                paint.setColor(COLOR_SELECTED_BG);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, paint);
            }
            boolean today = mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay;
            paint.setColor(selected ? COLOR_SELECTED_TEXT : (today ? COLOR_TODAY : COLOR_TEXT));
            float baseline = cy - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(day), cx, baseline, paint);
            if (daysHasThingList.contains(dateString(mSelYear, mSelMonth, day))) {
                paint.setColor(COLOR_DOT);
                canvas.drawCircle(cx, cy + cellH * 0.3f, 2.5f * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float touchSlop = 10 * density;
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    performClick();
                    selectAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void selectAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int column = Math.min(COLUMNS - 1, (int) (x / (getWidth() / (float) COLUMNS)));
        int row = Math.min(ROWS - 1, (int) (y / (getHeight() / (float) ROWS)));
        int day = row * COLUMNS + column - firstDayOffset(mSelYear, mSelMonth) + 1;
        if (day < 1 || day > daysInMonth(mSelYear, mSelMonth)) {
            return;
        }
        mSelDay = day;
        selectionChanged();
        if (dateClick != null) {
            dateClick.onClickOnDate();
        }
    }

    /**
     * 上一个月，选中的日超过该月天数时取最后一天
     */
    public void onLeftClick() {
        moveMonth(-1);
    }

    /**
     * 下一个月
     */
    public void onRightClick() {
        moveMonth(1);
    }

    private void moveMonth(int delta) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        calendar.add(Calendar.MONTH, delta);
        mSelYear = calendar.get(Calendar.YEAR);
        mSelMonth = calendar.get(Calendar.MONTH);
        mSelDay = Math.min(mSelDay, daysInMonth(mSelYear, mSelMonth));
        selectionChanged();
    }

    /**
     * 选中今天
     */
    public void setTodayToView() {
        mSelYear = mCurrYear;
        mSelMonth = mCurrMonth;
        mSelDay = mCurrDay;
        selectionChanged();
    }

    /**
     * 显示选中年月（"2019年3月"）与周次（"第10周"）的文字控件
     */
    public void setTextView(TextView tvDate, TextView tvWeek) {
        this.tvDate = tvDate;
        this.tvWeek = tvWeek;
        updateTexts();
    }

    /**
     * 有事件的日期，yyyy-MM-dd
     */
    public void setDaysHasThingList(List<String> daysHasThingList) {
        this.daysHasThingList = daysHasThingList == null ? new ArrayList<String>() : daysHasThingList;
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    private void selectionChanged() {
        updateTexts();
        invalidate();
    }

    private void updateTexts() {
        if (tvDate != null) {
            tvDate.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
        if (tvWeek != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(mSelYear, mSelMonth, mSelDay);
            tvWeek.setText("第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周");
        }
    }

    /** 该月1日前的空格数（周日为第一列） */
    static int firstDayOffset(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    static String dateString(int year, int month, int day) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
    }
}
