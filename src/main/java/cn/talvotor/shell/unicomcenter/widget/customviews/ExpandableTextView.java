package cn.talvotor.shell.unicomcenter.widget.customviews;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that shows at most MAX_LINES_ON_SHRINK lines, ending in an ellipsis, until tapped; a tap
 * shows all of it and the next tap shrinks it again. Text that fits in those lines does not
 * toggle. The listener hears each expansion and shrink.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    private static final int MAX_LINES_ON_SHRINK = 3;

    private int mCurrState = STATE_SHRINK;
    private boolean mToggleEnable = false;
    private OnExpandListener mOnExpandListener;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnClickListener(this);
        applyState();
    }

    public void setExpandListener(OnExpandListener listener) {
        this.mOnExpandListener = listener;
    }

    public int getExpandState() {
        return mCurrState;
    }

    /**
     * Sets the text of a recycled row, shrunk. futureTextViewWidth is the width in px the view will
     * have once laid out; it decides whether the text needs more than the shrunk lines.
     */
    public void updateForRecyclerView(CharSequence text, int futureTextViewWidth) {
        mCurrState = STATE_SHRINK;
        setText(text);
        int width = futureTextViewWidth - getPaddingLeft() - getPaddingRight();
        if (width > 0 && !TextUtils.isEmpty(text)) {
            StaticLayout layout = new StaticLayout(text, getPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
            mToggleEnable = layout.getLineCount() > MAX_LINES_ON_SHRINK;
        } else {
            mToggleEnable = false;
        }
        applyState();
    }

    /**
     * Switches between shrunk and expanded and tells the listener.
     */
    public void toggle() {
        if (mCurrState == STATE_SHRINK) {
            mCurrState = STATE_EXPAND;
            applyState();
            if (mOnExpandListener != null) {
                mOnExpandListener.onExpand(this);
            }
        } else {
            mCurrState = STATE_SHRINK;
            applyState();
            if (mOnExpandListener != null) {
                mOnExpandListener.onShrink(this);
            }
        }
    }

    private void applyState() {
        if (mCurrState == STATE_EXPAND) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(MAX_LINES_ON_SHRINK);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void onClick(View v) {
        if (mToggleEnable) {
            toggle();
        }
    }
}
