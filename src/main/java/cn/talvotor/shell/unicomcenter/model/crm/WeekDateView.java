package cn.talvotor.shell.unicomcenter.model.crm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 周日历：一行7天（周日在前）画出选中日期所在的周，点击某天选中它；有事件的日子下方画一个点。
 * 月份 mSelMonth 从0开始（与 Calendar 相同）。
 */
public class WeekDateView extends View {

    /** 点击某天后回调 */
    public interface WeekDateClick {
        void onClickOnWeekDate();
    }

    private static final int COLUMNS = 7;

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_TODAY = Color.parseColor("#3F8CFF");
    private static final int COLOR_SELECTED_BG = Color.parseColor("#3F8CFF");
    private static final int COLOR_SELECTED_TEXT = Color.WHITE;
    private static final int COLOR_DOT = Color.parseColor("#FF7F3F");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /** 选中的日期 */
    private final Calendar selected = Calendar.getInstance();
    private final Calendar today = Calendar.getInstance();

    private List<String> daysHasThingList = new ArrayList<String>();
    private WeekDateClick weekDateClick;
    private TextView tvDate;
    private TextView tvWeek;

    private float downX;
    private float downY;

    public WeekDateView(Context context) {
        this(context, null);
    }

    public WeekDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = (int) (48 * density);
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    /** 选中日期所在周的周日 */
    private Calendar weekStart() {
        Calendar start = (Calendar) selected.clone();
        start.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
        return start;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / (float) COLUMNS;
        float cy = getHeight() / 2f;
        paint.setTextSize(15 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar day = weekStart();
        for (int i = 0; i < COLUMNS; i++) {
            float cx = (i + 0.5f) * cellW;
            boolean isSelected = sameDay(day, selected);
            if (isSelected) {
                paint.setColor(COLOR_SELECTED_BG);
                canvas.drawCircle(cx, cy, Math.min(cellW, getHeight()) * 0.4f, paint);
            }
            paint.setColor(isSelected ? COLOR_SELECTED_TEXT : (sameDay(day, today) ? COLOR_TODAY : COLOR_TEXT));
            float baseline = cy - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, baseline, paint);
            if (daysHasThingList.contains(MonthDateView.dateString(day.get(Calendar.YEAR),
                    day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)))) {
                paint.setColor(COLOR_DOT);
                canvas.drawCircle(cx, cy + getHeight() * 0.3f, 2.5f * density, paint);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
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
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && getWidth() > 0) {
                    performClick();
                    int column = Math.min(COLUMNS - 1, (int) (event.getX() / (getWidth() / (float) COLUMNS)));
                    Calendar day = weekStart();
                    day.add(Calendar.DAY_OF_MONTH, column);
                    selected.setTimeInMillis(day.getTimeInMillis());
                    selectionChanged();
                    if (weekDateClick != null) {
                        weekDateClick.onClickOnWeekDate();
                    }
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

    /**
     * 上一周（选中日期减7天）
     */
    public void onLeftClick() {
        selected.add(Calendar.DAY_OF_MONTH, -7);
        selectionChanged();
    }

    /**
     * 下一周
     */
    public void onRightClick() {
        selected.add(Calendar.DAY_OF_MONTH, 7);
        selectionChanged();
    }

    /**
     * 选中今天
     */
    public void setTodayToView() {
        selected.setTimeInMillis(today.getTimeInMillis());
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

    public void setWeekDateClick(WeekDateClick weekDateClick) {
        this.weekDateClick = weekDateClick;
    }

    public int getmSelYear() {
        return selected.get(Calendar.YEAR);
    }

    public int getmSelMonth() {
        return selected.get(Calendar.MONTH);
    }

    public int getmSelDay() {
        return selected.get(Calendar.DAY_OF_MONTH);
    }

    private void selectionChanged() {
        updateTexts();
        invalidate();
    }

    private void updateTexts() {
        if (tvDate != null) {
            tvDate.setText(getmSelYear() + "年" + (getmSelMonth() + 1) + "月");
        }
        if (tvWeek != null) {
            tvWeek.setText("第" + selected.get(Calendar.WEEK_OF_YEAR) + "周");
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
