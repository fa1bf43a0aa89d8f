package cn.talvotor.shell.unicomcenter.widget.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import cn.talvotor.shell.unicomcenter.widget.calendar.Const;

/**
 * Pager of month pages. Page CURRENT_DAY_INDEX shows the adapter's seed month, each page to the
 * left one month earlier and each to the right one month later. setViewHeight fixes the pager's
 * height.
 */
public class MonthPager extends ViewPager {

    public static final int CURRENT_DAY_INDEX = Const.CURRENT_PAGER_INDEX;

    private int mViewHeight = 0;

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewHeight(int viewHeight) {
        this.mViewHeight = viewHeight;
        requestLayout();
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    /**
     * Turns offset pages (months) from the current one, -1 back and 1 forward.
     */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mViewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
