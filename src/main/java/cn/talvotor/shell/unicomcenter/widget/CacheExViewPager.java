/*
 * Works as a standard support ViewPager, except that any Exception thrown while dispatching a
 * touch event is printed and swallowed.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 继承ViewPager，捕获触摸事件分发时抛出的异常。
 */

public class CacheExViewPager extends ViewPager {
    public CacheExViewPager(Context context) {
        super(context);
    }

    public CacheExViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When an exception is caught, false is returned, so the event is reported as not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = false;
        try {
            b = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

}
