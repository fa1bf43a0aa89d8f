package cn.talvotor.shell.unicomcenter.activity.crm.event.calender.widgets;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.widget.calendar.interf.IDayRenderer;

/**
 * 选中日期后使用的日历样式：与 CustomDayView 画法相同，由另一布局（custom_day_focus）给出选中背景。
 */
public class ThemeDayView extends CustomDayView {

    private final Context mContext;
    private final int mLayoutResource;

    public ThemeDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        mContext = context;
        mLayoutResource = layoutResource;
    }

    @Override
    public IDayRenderer copy() {
        return new ThemeDayView(mContext, mLayoutResource);
    }
}
