// Stand-in for MPAndroidChart's BarChart: draws grouped or stacked bars as plain rectangles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    private float slot(RectF content) {
        return (isHorizontal() ? content.height() : content.width()) / xCount();
    }

    @Override
    protected float xPosition(int xIndex, RectF content) {
        float slot = slot(content);
        return (isHorizontal() ? content.top : content.left) + slot * (xIndex + 0.5f);
    }

    @Override
    protected int xIndexAt(float x, float y) {
        RectF content = mViewPortHandler.getContentRect();
        if (mData == null || content.isEmpty() || !content.contains(x, y)) {
            return -1;
        }
        float along = isHorizontal() ? y - content.top : x - content.left;
        return Math.min(xCount() - 1, (int) (along / slot(content)));
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        int sets = mData.getDataSetCount();
        float slot = slot(content);
        float barWidth = slot / (sets + mData.getGroupSpace() / 100f);
        float groupStart = (slot - barWidth * sets) / 2f;
        float zero = valuePosition(Math.max(mMin, 0f), content);
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float from = (isHorizontal() ? content.top : content.left) + slot * entry.getXIndex() + groupStart + barWidth * s;
                float to = from + barWidth;
                if (drawBarShadow) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar(from, to, valuePosition(mMin, content), valuePosition(mMax, content)), mPaint);
                }
                float end;
                if (entry.isStacked()) {
                    float pos = 0f;
                    float neg = 0f;
                    float[] vals = entry.getVals();
                    for (int k = 0; k < vals.length; k++) {
                        float base = vals[k] >= 0 ? pos : neg;
                        float top = base + vals[k];
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(set.getColor(k));
                        canvas.drawRect(bar(from, to, valuePosition(base, content), valuePosition(top, content)), mPaint);
                        if (vals[k] >= 0) {
                            pos = top;
                        } else {
                            neg = top;
                        }
                    }
                    end = valuePosition(pos, content);
                } else {
                    end = valuePosition(entry.getVal(), content);
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getColor(i));
                    canvas.drawRect(bar(from, to, zero, end), mPaint);
                }
                if (drawValues()) {
                    prepareValuePaint();
                    String text = formatValue(entry, s, entry.getVal());
                    float middle = (from + to) / 2f;
                    float gap = dp(4f);
                    if (isHorizontal()) {
                        mPaint.setTextAlign(drawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
                        canvas.drawText(text, drawValueAboveBar ? end + gap : end - gap, middle + mPaint.getTextSize() / 3f, mPaint);
                    } else {
                        canvas.drawText(text, middle, drawValueAboveBar ? end - gap : end + mPaint.getTextSize() + gap, mPaint);
                    }
                    mPaint.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
    }

    /** The rectangle between two category edges and two value positions. */
    private RectF bar(float from, float to, float valueA, float valueB) {
        if (isHorizontal()) {
            return new RectF(Math.min(valueA, valueB), from, Math.max(valueA, valueB), to);
        }
        return new RectF(from, Math.min(valueA, valueB), to, Math.max(valueA, valueB));
    }
}
