package cn.talvotor.shell.unicomcenter.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 文字中可点击片段的触摸处理：按下时选中被按的片段（点击回调可用 getSelectionStart 判断点了哪一段），
 * 抬起时调用片段的 onClick；按住超过长按时间且片段是 LongClickableSpan 时改为调用 onLongClick。
 * 没有按在片段上时不处理，事件交给控件本身。
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    private static CustomLinkMovementMethod sInstance;

    private ClickableSpan mPressedSpan;
    private boolean mLongClicked;
    private Runnable mLongClickRunnable;

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelLongClick(widget);
            mLongClicked = false;
            mPressedSpan = findSpan(widget, buffer, event);
            if (mPressedSpan == null) {
                Selection.removeSelection(buffer);
                return false;
            }
            Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan));
            if (mPressedSpan instanceof LongClickableSpan) {
                final LongClickableSpan span = (LongClickableSpan) mPressedSpan;
                mLongClickRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mLongClicked = true;
                        span.onLongClick(widget);
                    }
                };
                widget.postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());
            }
            return true;
        }
        if (mPressedSpan == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            cancelLongClick(widget);
            ClickableSpan span = mPressedSpan;
            mPressedSpan = null;
            // Only a release over the same span counts as a click.
            if (!mLongClicked && span == findSpan(widget, buffer, event)) {
                span.onClick(widget);
            }
            Selection.removeSelection(buffer);
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_MOVE && findSpan(widget, buffer, event) != mPressedSpan)) {
            cancelLongClick(widget);
            mPressedSpan = null;
            Selection.removeSelection(buffer);
            return true;
        }
        return true;
    }

    private void cancelLongClick(TextView widget) {
        if (mLongClickRunnable != null) {
            widget.removeCallbacks(mLongClickRunnable);
            mLongClickRunnable = null;
        }
    }

    /**
     * 触摸点所在的可点击片段；没有时为null
     */
    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
