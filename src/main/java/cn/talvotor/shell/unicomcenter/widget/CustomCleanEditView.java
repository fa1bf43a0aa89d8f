package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.talvotor.shell.unicomcenter.R;

/**
 * Edit box with a clear icon on the right. The icon shows while the box has focus and holds
 * text; a tap on it empties the box. The right drawable from the layout is used as the icon,
 * common_delete_icon when the layout gives none.
 */
public class CustomCleanEditView extends EditText {

    /**
     * Told when the box gains or loses focus.
     */
    public interface OnFocusListener {
        void onFocus(boolean isFocus);
    }

    private Drawable mClearDrawable;
    private OnFocusListener mOnFocusListener;
    private boolean mClearEnabled = true;

    public CustomCleanEditView(Context context) {
        super(context);
        init();
    }

    public CustomCleanEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCleanEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.common_delete_icon);
        }
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    public void setOnFocusListner(OnFocusListener listener) {
        this.mOnFocusListener = listener;
    }

    /**
     * Removes the clear icon for good: the box then shows no right drawable and a tap on its right
     * edge no longer clears it.
     */
    public void clearDrawableRight() {
        mClearEnabled = false;
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = (visible && mClearEnabled) ? mClearDrawable : null;
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    private boolean isClearIconShown() {
        return mClearEnabled && getCompoundDrawables()[2] == mClearDrawable && mClearDrawable != null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (mClearDrawable != null) {
            setClearIconVisible(focused && getText() != null && getText().length() > 0);
        }
        if (mOnFocusListener != null) {
            mOnFocusListener.onFocus(focused);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the EditText constructor too, before init has picked the icon.
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus() && text != null && text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && isClearIconShown()) {
            int right = getWidth() - getPaddingRight();
            int left = right - mClearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= right) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
