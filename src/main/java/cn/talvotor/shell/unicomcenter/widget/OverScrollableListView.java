/*
 * A ListView that, on each scroll change, tells a registered listener whether its content is at
 * the top or bottom edge. Each check runs only when the first or last adapter item is on screen,
 * so the listener hears nothing while both are off-screen.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 滚动时通知监听者是否已到顶部或底部的ListView
 */
public class OverScrollableListView extends ListView {

    /**
     * Optional; with none set, both edge checks are skipped.
     */
    private OnListViewIsTopOrBottomListener onListViewIsTopOrBottomListener;

    public OverScrollableListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public OverScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollableListView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onListViewIsTopOrBottomListener != null) {
            // onTop(true) means item 0's top edge lies exactly at the top of the list.
            if (getFirstVisiblePosition() == 0 && getChildCount() > 0) {
                onListViewIsTopOrBottomListener.onTop(getChildAt(0).getTop() == 0);
            }
            // getLastVisiblePosition is -1 when there are no children. Subtracting the first
            // visible position maps the adapter position to a child index, so positions 5 to 9
            // give child 4; onBottom is true when that child ends within the list's height.
            if (getLastVisiblePosition() != (-1) &&
                    getLastVisiblePosition() == getCount() - 1) {
                onListViewIsTopOrBottomListener.onBottom(
                        getHeight() >= getChildAt(getLastVisiblePosition() - getFirstVisiblePosition())
                                .getBottom());
            }
        }
    }

    public void setOnListViewIsTopOrBottomListener(
            OnListViewIsTopOrBottomListener onListViewIsTopOrBottomListener) {
        this.onListViewIsTopOrBottomListener = onListViewIsTopOrBottomListener;
    }

    public interface OnListViewIsTopOrBottomListener {
        void onTop(boolean result);

        void onBottom(boolean result);
    }
}
