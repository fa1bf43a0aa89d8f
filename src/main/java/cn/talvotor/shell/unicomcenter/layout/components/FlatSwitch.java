package cn.talvotor.shell.unicomcenter.layout.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cn.talvotor.shell.unicomcenter.R;

/**
 * Flat on/off switch: a rounded track, home_blue when on and light gray when off, with a white
 * round thumb at the right end when on and the left end when off. A click toggles it (through
 * CompoundButton) and tells the OnCheckedChangeListener. The switch is twice as wide as it is
 * high and sits at the right edge of the view.
 */
public class FlatSwitch extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();
    private int mSwitchMinHeight;

    public FlatSwitch(Context context) {
        super(context);
        init();
    }

    public FlatSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlatSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mSwitchMinHeight = (int) (28 * getResources().getDisplayMetrics().density);
        setClickable(true);
        setBackgroundColor(0x00000000);
        setButtonDrawable(null);
    }

    public void setSwitchMinHeight(int switchMinHeight) {
        this.mSwitchMinHeight = switchMinHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = mSwitchMinHeight + getPaddingTop() + getPaddingBottom();
        int desiredWidth = mSwitchMinHeight * 2 + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float trackHeight = Math.min(contentHeight, mSwitchMinHeight);
        float trackWidth = Math.min(contentWidth, trackHeight * 2);
        if (trackHeight <= 0 || trackWidth <= 0) {
            return;
        }
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + (contentHeight - trackHeight) / 2f;
        mTrackRect.set(right - trackWidth, top, right, top + trackHeight);
        float radius = trackHeight / 2f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isChecked() ? getResources().getColor(R.color.home_blue)
                : getResources().getColor(R.color.light_gray));
        if (!isEnabled()) {
            mPaint.setAlpha(128);
        }
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        float thumbRadius = radius - 2 * getResources().getDisplayMetrics().density;
        float thumbX = isChecked() ? mTrackRect.right - radius : mTrackRect.left + radius;
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(thumbX, mTrackRect.centerY(), thumbRadius, mPaint);
    }
}
