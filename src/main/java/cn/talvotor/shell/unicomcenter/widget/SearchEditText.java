package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * Auto-complete box whose compound drawables can be tapped. A tap that lands on a drawable is
 * reported to the DrawableClickListener with the drawable's side. By default only the right
 * drawable answers; setAllDrawableTouchedResponse(true) makes all four answer. With alwaysClick
 * set, a drawable tap also closes the suggestion list and is not passed on to the text box.
 */
public class SearchEditText extends AutoCompleteTextView {

    public interface DrawableClickListener {

        enum DrawablePosition {
            TOP, BOTTOM, LEFT, RIGHT
        }

        void onClick(DrawablePosition target);
    }

    private DrawableClickListener mClickListener;
    private boolean mAllDrawableTouchedResponse = false;
    private boolean mAlwaysClick = false;

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.mClickListener = listener;
    }

    public void setAllDrawableTouchedResponse(boolean allDrawableTouchedResponse) {
        this.mAllDrawableTouchedResponse = allDrawableTouchedResponse;
    }

    public void setAlwaysClick(boolean alwaysClick) {
        this.mAlwaysClick = alwaysClick;
    }

    /**
     * Side of the drawable under (x, y), or null when the point is on none of them (or on one that
     * does not answer).
     */
    private DrawableClickListener.DrawablePosition findTouchedDrawable(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        int width = getWidth();
        int height = getHeight();
        Drawable right = drawables[2];
        if (right != null) {
            Rect bounds = right.getBounds();
            if (x >= width - getPaddingRight() - bounds.width() && x <= width - getPaddingRight()) {
                return DrawableClickListener.DrawablePosition.RIGHT;
            }
        }
        if (!mAllDrawableTouchedResponse) {
            return null;
        }
        Drawable left = drawables[0];
        if (left != null) {
            Rect bounds = left.getBounds();
            if (x >= getPaddingLeft() && x <= getPaddingLeft() + bounds.width()) {
                return DrawableClickListener.DrawablePosition.LEFT;
            }
        }
        Drawable top = drawables[1];
        if (top != null) {
            Rect bounds = top.getBounds();
            if (y >= getPaddingTop() && y <= getPaddingTop() + bounds.height()) {
                return DrawableClickListener.DrawablePosition.TOP;
            }
        }
        Drawable bottom = drawables[3];
        if (bottom != null) {
            Rect bounds = bottom.getBounds();
            if (y >= height - getPaddingBottom() - bounds.height() && y <= height - getPaddingBottom()) {
                return DrawableClickListener.DrawablePosition.BOTTOM;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mClickListener != null) {
            DrawableClickListener.DrawablePosition position = findTouchedDrawable(event.getX(), event.getY());
            if (position != null) {
                if (mAlwaysClick) {
                    dismissDropDown();
                    mClickListener.onClick(position);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return super.onTouchEvent(event);
                }
                mClickListener.onClick(position);
            }
        }
        return super.onTouchEvent(event);
    }
}
