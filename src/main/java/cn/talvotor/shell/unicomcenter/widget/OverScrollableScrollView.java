/*
 * A ScrollView that decides, move by move, whether to take a drag itself or let an inner
 * OverScrollableListView scroll. After inflation it finds the list by an id from its attributes
 * and registers as the list's listener. The list's onTop and onBottom calls keep the listViewIs
 * flags current, and this view's own scroll changes keep mIsTop and mIsButton current.
 * onInterceptTouchEvent reads these flags, the drag direction and whether the gesture began over
 * the list; when they favour the list it returns false, otherwise it defers to ScrollView's own
 * logic.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.PositionOfViewUtils;

/**
 * 子控件包含一个ListView的ScrollView,同时参数要传ListView的id
 */
public class OverScrollableScrollView extends ScrollView
        implements OverScrollableListView.OnListViewIsTopOrBottomListener {

    /**
     * True once the content's bottom has been reached; mIsTop does the same for the top.
     */
    private boolean mIsButton;
    private boolean mIsTop = true;
    private boolean listViewIsTop = true;
    private boolean listViewIsBottom;

    private float lastY;
    private boolean isScrollingUp;
    private boolean isSrollingDown;
    private boolean isPointsInListView;

    private OverScrollableListView mListView = null;
    private int listViewId;

    public OverScrollableScrollView(Context context) {
        super(context);
    }

    /**
     * Reads the first attribute of the OverScrollableScrollView styleable as the list's id, or -1
     * when it is absent.
     */
    public OverScrollableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OverScrollableScrollView);
        listViewId = a.getResourceId(0, -1);
        a.recycle();
    }

    public OverScrollableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs after the children are inflated, so the list can be looked up; the id must name an
     * OverScrollableListView or the cast fails.
     */
    @Override
    protected void onFinishInflate() {
        if (listViewId != -1) {
            mListView = (OverScrollableListView) findViewById(listViewId);
            mListView.setOnListViewIsTopOrBottomListener(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastY and the in-list flag are recorded on the down event and used by the moves
                // that follow.
                lastY = ev.getY();

                isPointsInListView = PositionOfViewUtils.inRangeOfView(mListView, ev);
                break;

            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                // True when the finger moves down the screen, pulling the content toward its top.
                isScrollingUp = curY > lastY;
                lastY = curY;

                if (getChildCount() > 0) {
                    getChildAt(0).getTop();
                }

                // 满足以下条件时不拦截，交给ListView处理
                if (mListView != null) {
                    // Finger moving down: the list gets the drag when this view is at its top, or
                    // when the list is not at its top and either this view is at its bottom or the
                    // touch began inside the list.
                    if (isScrollingUp) {
                        if (mIsTop) {
                            return isIntercepted;
                        }
                        if (mIsButton && (!listViewIsTop)) {
                            return isIntercepted;
                        }
                        if (isPointsInListView && (!listViewIsTop)) {
                            return isIntercepted;
                        }
                    } else {
                        // Finger moving up: the list gets the drag once this view has reached its
                        // bottom.
                        if (mIsButton) {
                            return isIntercepted;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        super.onInterceptTouchEvent(ev);
        isIntercepted = super.onInterceptTouchEvent(ev);
        return isIntercepted;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        doOnBorderListener();
    }

    // 记录是否已滚动到顶部或底部
    private void doOnBorderListener() {
        // The content is at the bottom when its height equals scroll offset plus view height, for
        // example content 1500, view 1000 and offset 500. Each edge branch sets only its own flag;
        // both flags are cleared only between the edges.
        View contentView = getChildAt(0);
        if (contentView != null && contentView.getMeasuredHeight() == (getScrollY() + getHeight())) {
            mIsButton = true;
        } else if (getScrollY() == 0) {
            mIsTop = true;
        } else {
            mIsTop = false;
            mIsButton = false;
        }
    }

    @Override
    public void onTop(boolean result) {
        listViewIsTop = result;
    }

    @Override
    public void onBottom(boolean result) {
        listViewIsBottom = result;
    }
}
