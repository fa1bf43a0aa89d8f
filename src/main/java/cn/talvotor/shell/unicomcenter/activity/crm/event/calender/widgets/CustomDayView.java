package cn.talvotor.shell.unicomcenter.activity.crm.event.calender.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.widget.calendar.component.State;
import cn.talvotor.shell.unicomcenter.widget.calendar.interf.IDayRenderer;
import cn.talvotor.shell.unicomcenter.widget.calendar.model.CalendarDate;
import cn.talvotor.shell.unicomcenter.widget.calendar.view.Day;

/**
 * 日历中一天的样式：由布局 layoutResource（含 date、maker、selected_background）画出。
 * 日期数字、选中日期的背景、有事件日期下方的圆点；非本月的日期置灰，今天以蓝色显示。
 */
public class CustomDayView extends RelativeLayout implements IDayRenderer {

    private final Context mContext;
    private final int mLayoutResource;
    private final TextView dateTv;
    private final View marker;
    private final View selectedBackground;
    private final CalendarDate today = new CalendarDate();

    public CustomDayView(Context context, int layoutResource) {
        super(context);
        mContext = context;
        mLayoutResource = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
        dateTv = (TextView) findViewById(R.id.date);
        marker = findViewById(R.id.maker);
        selectedBackground = findViewById(R.id.selected_background);
    }

    @Override
    public void drawDay(Canvas canvas, Day day) {
        renderState(day);
        // 以格子的大小摆放后画到格子所在的画布上
        measure(MeasureSpec.makeMeasureSpec(day.getCellWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(day.getCellHeight(), MeasureSpec.EXACTLY));
        layout(0, 0, day.getCellWidth(), day.getCellHeight());
        draw(canvas);
    }

    private void renderState(Day day) {
        CalendarDate date = day.getDate();
        State state = day.getState();
        dateTv.setText(String.valueOf(date.getDay()));
        selectedBackground.setVisibility(state == State.SELECT ? VISIBLE : GONE);
        marker.setVisibility(day.isMarked() ? VISIBLE : GONE);
        int color;
        if (state == State.SELECT) {
            color = getResources().getColor(android.R.color.white);
        } else if (state == State.PAST_MONTH || state == State.NEXT_MONTH) {
            color = getResources().getColor(android.R.color.darker_gray);
        } else if (date.equals(today)) {
            color = getResources().getColor(R.color.home_blue);
        } else {
            color = getResources().getColor(android.R.color.black);
        }
        dateTv.setTextColor(color);
    }

    @Override
    public IDayRenderer copy() {
        return new CustomDayView(mContext, mLayoutResource);
    }

    @Override
    public void refreshContent() {
        requestLayout();
    }
}
