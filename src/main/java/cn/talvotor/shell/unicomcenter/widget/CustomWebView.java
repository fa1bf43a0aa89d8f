package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView placed inside a scrolling parent. While the page itself can still scroll in the
 * direction of the drag, the parent given by setParentView is kept from taking the touch; at the
 * page's top or bottom edge the parent scrolls instead.
 */
public class CustomWebView extends WebView {

    private View mParentView;
    private float mLastY;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParentView(View parentView) {
        this.mParentView = parentView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParentView != null && getParent() != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = event.getY();
                    // Passed up the whole chain of parents, so the scrolling parent too.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getY() - mLastY;
                    mLastY = event.getY();
                    // A finger moving down scrolls the page up (direction -1), and the reverse.
                    boolean pageCanScroll = dy > 0 ? canScrollVertically(-1) : canScrollVertically(1);
                    getParent().requestDisallowInterceptTouchEvent(pageCanScroll);
                    break;
                default:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
