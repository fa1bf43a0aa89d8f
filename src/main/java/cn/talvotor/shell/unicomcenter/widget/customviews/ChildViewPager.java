package cn.talvotor.shell.unicomcenter.widget.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager placed inside another pager or scrolling parent. While the finger is down the parents
 * are kept from taking the touch, so horizontal swipes turn this pager's pages and not the outer
 * one's.
 */
public class ChildViewPager extends ViewPager {

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            int action = ev.getAction();
            boolean fingerDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            getParent().requestDisallowInterceptTouchEvent(fingerDown);
        }
        return super.dispatchTouchEvent(ev);
    }
}
