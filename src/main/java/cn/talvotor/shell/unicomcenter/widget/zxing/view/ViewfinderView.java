package cn.talvotor.shell.unicomcenter.widget.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the scan screen: the camera picture is dimmed outside a centred square frame, the
 * frame's corners are marked and a line sweeps down through it. The sweep runs until setStop(true)
 * (e.g. once a code was read); setStop(false) or drawViewfinder starts it again.
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF00C853;
    /** Frame side as a part of the view's shorter side. */
    private static final float FRAME_RATIO = 0.65f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private boolean isStop = false;
    private int mLineTop = -1;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStop(boolean stop) {
        this.isStop = stop;
        invalidate();
    }

    /**
     * Starts the sweep again and redraws.
     */
    public void drawViewfinder() {
        setStop(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int side = (int) (Math.min(width, height) * FRAME_RATIO);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        mFrame.set(left, top, left + side, top + side);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

        float density = getResources().getDisplayMetrics().density;
        int cornerLength = (int) (16 * density);
        int cornerWidth = (int) (4 * density);
        mPaint.setColor(FRAME_COLOR);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + cornerLength, mFrame.top + cornerWidth, mPaint);
        canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + cornerWidth, mFrame.top + cornerLength, mPaint);
        canvas.drawRect(mFrame.right - cornerLength, mFrame.top, mFrame.right, mFrame.top + cornerWidth, mPaint);
        canvas.drawRect(mFrame.right - cornerWidth, mFrame.top, mFrame.right, mFrame.top + cornerLength, mPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - cornerWidth, mFrame.left + cornerLength, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.left, mFrame.bottom - cornerLength, mFrame.left + cornerWidth, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right - cornerLength, mFrame.bottom - cornerWidth, mFrame.right, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right - cornerWidth, mFrame.bottom - cornerLength, mFrame.right, mFrame.bottom, mPaint);

        if (isStop) {
            return;
        }
        if (mLineTop < mFrame.top || mLineTop >= mFrame.bottom - cornerWidth) {
            mLineTop = mFrame.top;
        } else {
            mLineTop += (int) Math.max(1, 3 * density);
        }
        canvas.drawRect(mFrame.left + cornerWidth, mLineTop, mFrame.right - cornerWidth, mLineTop + Math.max(1, density * 2), mPaint);
        // Only the frame needs redrawing for the next step of the sweep.
        postInvalidateDelayed(ANIMATION_DELAY, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
    }
}
