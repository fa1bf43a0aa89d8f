package cn.talvotor.shell.unicomcenter.widget.RangeBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;

/**
 * A bar of DEFAULT_TICK_COUNT evenly spaced ticks with two thumbs that mark a range of tick
 * indices. A thumb is dragged along the bar (never past the other one) and snaps to the nearest
 * tick when released; if that changed the range, the listener hears the new left and right
 * indices. The part of the bar
 * between the thumbs is drawn in the connect colour.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    private static final int DEFAULT_TICK_COUNT = 6;
    private static final float TICK_HEIGHT_DP = 8;
    private static final float BAR_WEIGHT_DP = 2;
    private static final float THUMB_RADIUS_DP = 10;

    private final int mTickCount = DEFAULT_TICK_COUNT;
    private int mLeftIndex = 0;
    private int mRightIndex = DEFAULT_TICK_COUNT - 1;
    private final int mBarColor;
    private final int mConnectColor;
    private final float mDensity;
    private final Paint mConnectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bar mBar;
    private Thumb mLeftThumb;
    private Thumb mRightThumb;
    private OnRangeBarChangeListener mListener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mBarColor = getResources().getColor(R.color.light_gray);
        mConnectColor = getResources().getColor(R.color.tab_text_focus);
        mConnectPaint.setColor(mConnectColor);
        mConnectPaint.setStrokeWidth(BAR_WEIGHT_DP * 2 * mDensity);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.mListener = listener;
    }

    public void setmLeftIndex(int leftIndex) {
        setThumbIndices(leftIndex, mRightIndex);
    }

    public void setmRightIndex(int rightIndex) {
        setThumbIndices(mLeftIndex, rightIndex);
    }

    /**
     * Moves the thumbs to the given ticks without telling the listener. Indices outside the bar,
     * or a left index past the right one, are ignored.
     */
    public void setThumbIndices(int leftIndex, int rightIndex) {
        if (leftIndex < 0 || rightIndex >= mTickCount || leftIndex > rightIndex) {
            return;
        }
        mLeftIndex = leftIndex;
        mRightIndex = rightIndex;
        placeThumbs();
        invalidate();
    }

    public int getLeftIndex() {
        return mLeftIndex;
    }

    public int getRightIndex() {
        return mRightIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) (THUMB_RADIUS_DP * 2 * 1.4f * mDensity) + getPaddingTop() + getPaddingBottom();
        int desiredWidth = (int) (250 * mDensity);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = THUMB_RADIUS_DP * mDensity;
        float marginLeft = getPaddingLeft() + radius * 1.2f;
        float barLength = w - getPaddingRight() - radius * 1.2f - marginLeft;
        float y = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        mBar = new Bar(getContext(), marginLeft, y, barLength, mTickCount, TICK_HEIGHT_DP,
                BAR_WEIGHT_DP * mDensity, mBarColor);
        mLeftThumb = new Thumb(marginLeft, y, radius, 0xFFFFFFFF, mConnectColor);
        mRightThumb = new Thumb(marginLeft + barLength, y, radius, 0xFFFFFFFF, mConnectColor);
        placeThumbs();
    }

    private void placeThumbs() {
        if (mBar == null) {
            return;
        }
        float tickDistance = (mBar.getRightX() - mBar.getLeftX()) / (mTickCount - 1);
        mLeftThumb.setX(mBar.getLeftX() + mLeftIndex * tickDistance);
        mRightThumb.setX(mBar.getLeftX() + mRightIndex * tickDistance);
        mBar.setStartAndEnd(mLeftIndex, mRightIndex, mConnectColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBar == null) {
            return;
        }
        mBar.draw(canvas);
        float y = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        canvas.drawLine(mLeftThumb.getX(), y, mRightThumb.getX(), y, mConnectPaint);
        mLeftThumb.draw(canvas);
        mRightThumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mBar == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressThumb(x, event.getY());
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mLeftThumb.isPressed()) {
                    mLeftThumb.setX(Math.max(mBar.getLeftX(), Math.min(x, mRightThumb.getX())));
                    invalidate();
                } else if (mRightThumb.isPressed()) {
                    mRightThumb.setX(Math.min(mBar.getRightX(), Math.max(x, mLeftThumb.getX())));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                releaseThumbs();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Picks the thumb under the finger; where both are in reach (they sit on the same tick), the
     * one on the side of the touch.
     */
    private void pressThumb(float x, float y) {
        boolean inLeft = mLeftThumb.isInTargetZone(x, y);
        boolean inRight = mRightThumb.isInTargetZone(x, y);
        if (inLeft && inRight) {
            if (x < mLeftThumb.getX() || (x == mLeftThumb.getX() && mLeftThumb.getX() > mBar.getLeftX())) {
                mLeftThumb.press();
            } else {
                mRightThumb.press();
            }
        } else if (inLeft) {
            mLeftThumb.press();
        } else if (inRight) {
            mRightThumb.press();
        }
        invalidate();
    }

    private void releaseThumbs() {
        if (!mLeftThumb.isPressed() && !mRightThumb.isPressed()) {
            return;
        }
        Thumb thumb = mLeftThumb.isPressed() ? mLeftThumb : mRightThumb;
        thumb.setX(mBar.getNearestTickCoordinate(thumb));
        thumb.release();
        int newLeft = mBar.getNearestTickIndex(mLeftThumb);
        int newRight = mBar.getNearestTickIndex(mRightThumb);
        boolean changed = newLeft != mLeftIndex || newRight != mRightIndex;
        mLeftIndex = newLeft;
        mRightIndex = newRight;
        mBar.setStartAndEnd(mLeftIndex, mRightIndex, mConnectColor);
        invalidate();
        if (changed && mListener != null) {
            mListener.onIndexChangeListener(this, newLeft, newRight);
        }
    }
}
