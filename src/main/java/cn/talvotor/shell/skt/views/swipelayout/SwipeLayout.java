package cn.talvotor.shell.skt.views.swipelayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑的列表行：最后一个子 View 为表层，其下的子 View 为底层（操作按钮，靠右）。
 * 向左拖动表层露出底层，松手时超过一半则打开，否则关闭。
 * PullOut：底层随表层一起从右侧拉出；LayDown：底层不动，被表层揭开。
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private ShowMode mShowMode = ShowMode.LayDown;
    private boolean mSwipeEnabled = true;
    private Status mLastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return mSwipeEnabled && child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                placeBottom();
                dispatchSwipeEvent(left, top);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getDragDistance() / 2);
                mDragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        });
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        requestLayout();
    }

    public ShowMode getShowMode() {
        return mShowMode;
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mSwipeListeners.remove(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    /** 表层：最后一个子 View */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** 底层：表层下面的子 View */
    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null || surface.getLeft() == 0) {
            return Status.Close;
        }
        return surface.getLeft() == -getDragDistance() ? Status.Open : Status.Middle;
    }

    public void open() {
        moveSurface(-getDragDistance());
    }

    public void close() {
        moveSurface(0);
    }

    private void moveSurface(int left) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int dx = left - surface.getLeft();
        if (dx != 0) {
            surface.offsetLeftAndRight(dx);
            placeBottom();
            dispatchSwipeEvent(surface.getLeft(), surface.getTop());
            invalidate();
        }
    }

    /** 底层的位置：LayDown 贴在右侧不动；PullOut 紧跟在表层右边 */
    private void placeBottom() {
        View bottom = getBottomView();
        View surface = getSurfaceView();
        if (bottom == null || surface == null) {
            return;
        }
        int width = bottom.getMeasuredWidth();
        int right = mShowMode == ShowMode.PullOut ? surface.getRight() + width : getWidth();
        bottom.layout(right - width, bottom.getTop(), right, bottom.getBottom());
    }

    private void dispatchSwipeEvent(int left, int top) {
        Status status = getOpenStatus();
        List<SwipeListener> listeners = new ArrayList<SwipeListener>(mSwipeListeners);
        if (mLastStatus == Status.Close && status != Status.Close) {
            for (SwipeListener l : listeners) {
                l.onStartOpen(this);
            }
        } else if (mLastStatus == Status.Open && status != Status.Open) {
            for (SwipeListener l : listeners) {
                l.onStartClose(this);
            }
        }
        for (SwipeListener l : listeners) {
            l.onUpdate(this, left, top);
        }
        if (status == Status.Open && mLastStatus != Status.Open) {
            for (SwipeListener l : listeners) {
                l.onOpen(this);
            }
        } else if (status == Status.Close && mLastStatus != Status.Close) {
            for (SwipeListener l : listeners) {
                l.onClose(this);
            }
        }
        mLastStatus = status;
    }

    /** 表层接住落在它上面的手指（关闭时底层的操作按钮在它下面，摸不到）；不拖动的轻点即整行的点击 */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View surface = getSurfaceView();
        if (surface != null && !surface.hasOnClickListeners()) {
            surface.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performRowClick();
                }
            });
        }
    }

    /** 行的点击：行上自己的点击，没有时所在列表的条目点击，与轻点列表的任一行相同 */
    private void performRowClick() {
        for (View v = this; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (position != AdapterView.INVALID_POSITION) {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean open = mLastStatus == Status.Open;
        super.onLayout(changed, l, t, r, b);
        View surface = getSurfaceView();
        if (surface != null && open) {
            surface.offsetLeftAndRight(-getDragDistance() - surface.getLeft());
        }
        placeBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
