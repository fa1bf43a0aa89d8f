package cn.talvotor.shell.unicomcenter.widget.RangeBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Draws a horizontal bar with evenly spaced round ticks and snaps thumb positions to the nearest
 * tick. tickCount must be at least 2 so there is at least one segment.
 */
class Bar {

    private final float mLeftX;
    private final float mRightX;
    private final float mY;
    private int mNumSegments;
    private float mTickDistance;
    private final float mTickHeight;
    private final float mTickStartY;
    private final float mTickEndY;
    private final Paint mPaint;
    private int barColor;
    private int connectColor;
    private int startTick=-1, endTick=-1;


    Bar(Context ctx, float x, float y, float length, int tickCount, float tickHeightDP,
        float BarWeight,int BarColor) {

        mLeftX = x;
        mRightX = x + length;
        mY = y;
        barColor=BarColor;

        mNumSegments = tickCount - 1;
        // Example: length 300 with tickCount 4 gives 3 segments of 100 px each.
        mTickDistance = length / mNumSegments;


        // Convert tick height from dp to px
        mTickHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tickHeightDP,
                ctx.getResources().getDisplayMetrics());
        // Calculate y-coordinates for the tick line start and end points
        mTickStartY = mY - mTickHeight / 2;
        mTickEndY = mY + mTickHeight / 2;
        // This one Paint draws both the bar line and the ticks, so drawTicks changes its color and
        // then restores it.
        mPaint = new Paint();
        //设置Bar画笔颜色
        mPaint.setColor(BarColor);
        // Paint stroke width is in pixels, unlike the tick height, which is converted from dp.
        mPaint.setStrokeWidth(BarWeight);
        mPaint.setAntiAlias(true);
    }

    void draw(Canvas canvas) {
        // Paint line

        canvas.drawLine(mLeftX, mY, mRightX, mY, mPaint);
        drawTicks(canvas);

    }

    float getLeftX() {
        return mLeftX;
    }

    float getRightX() {
        return mRightX;
    }

    /**
     * Finds the tick nearest to the thumb's x-coordinate.
     *
     * @return The x-coordinate value of the tick nearest to the thumb
     */
    float getNearestTickCoordinate(Thumb thumb) {
        final int nearestTickIndex = getNearestTickIndex(thumb);
        final float nearestTickCoordinate =
                mLeftX + (nearestTickIndex * mTickDistance);
        return nearestTickCoordinate;
    }

    /**
     * Finds the tick nearest to the thumb's x-coordinate.
     *
     * @return The index of the tick nearest to the thumb
     */
    int getNearestTickIndex(Thumb thumb) {
        final int nearestTickIndex =
                (int) (((thumb.getX() - mLeftX + (mTickDistance / 2f)) / mTickDistance));
        return nearestTickIndex;
    }


    void setTickCount(int tickCount) {
        // Only the spacing changes; the bar keeps its length.
        final float length = mRightX - mLeftX;
        mNumSegments = tickCount - 1;
        mTickDistance = length / mNumSegments;
    }


    private void drawTicks(Canvas canvas) {
        for (int i = 0; i < mNumSegments; i++) {
            final float x = i * mTickDistance + mLeftX;
            mPaint.setColor(barColor);
            // Only ticks strictly between startTick and endTick take connectColor, and only when
            // both are set. The endpoint ticks keep barColor.
            if(startTick >= 0 && endTick >= 0 && i > startTick && i < endTick){
                mPaint.setColor(connectColor);
            }
            canvas.drawCircle(x, (mTickStartY + mTickEndY) / 2, mTickHeight/2, mPaint);
        }
        // The loop stops before the last tick, so the last one is drawn at mRightX in barColor.
        mPaint.setColor(barColor);
        canvas.drawCircle(mRightX, (mTickStartY + mTickEndY) / 2, mTickHeight/2, mPaint);
        // Restored so the next draw() paints the bar line in barColor.
        mPaint.setColor(barColor);
    }

    public void setStartAndEnd( int startTick, int endTick, int connectColor) {
        this.startTick = startTick;
        this.endTick = endTick;
        this.connectColor = connectColor;
    }
}
