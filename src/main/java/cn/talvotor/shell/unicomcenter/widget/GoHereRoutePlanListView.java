package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Route step list inside the bottom drawer. The drawer takes vertical drags for itself; this
 * list keeps them while it can still scroll in the drag's direction, and hands them back at its
 * top or bottom end.
 */
public class GoHereRoutePlanListView extends ListView {

    private float mLastY;

    public GoHereRoutePlanListView(Context context) {
        super(context);
    }

    public GoHereRoutePlanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoHereRoutePlanListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - mLastY;
                    mLastY = ev.getY();
                    boolean listCanScroll = dy > 0 ? canScrollVertically(-1) : canScrollVertically(1);
                    getParent().requestDisallowInterceptTouchEvent(listCanScroll);
                    break;
                default:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
