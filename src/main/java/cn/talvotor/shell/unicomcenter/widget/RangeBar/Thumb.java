package cn.talvotor.shell.unicomcenter.widget.RangeBar;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A round draggable thumb of the RangeBar, centred at (x, y). A touch within its target radius
 * (larger than the drawn one, so it is easy to hit) picks it up.
 */
class Thumb {

    private final float mRadius;
    private final float mTargetRadius;
    private final float mY;
    private float mX;
    private boolean mIsPressed = false;
    private final Paint mPaint;
    private final Paint mBorderPaint;

    Thumb(float x, float y, float radius, int color, int borderColor) {
        mX = x;
        mY = y;
        mRadius = radius;
        mTargetRadius = radius * 2;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(radius / 5f);
    }

    float getX() {
        return mX;
    }

    void setX(float x) {
        mX = x;
    }

    boolean isPressed() {
        return mIsPressed;
    }

    void press() {
        mIsPressed = true;
    }

    void release() {
        mIsPressed = false;
    }

    boolean isInTargetZone(float x, float y) {
        return Math.abs(x - mX) <= mTargetRadius && Math.abs(y - mY) <= mTargetRadius;
    }

    void draw(Canvas canvas) {
        // A pressed thumb is drawn a little larger.
        float radius = mIsPressed ? mRadius * 1.2f : mRadius;
        canvas.drawCircle(mX, mY, radius, mPaint);
        canvas.drawCircle(mX, mY, radius, mBorderPaint);
    }
}
