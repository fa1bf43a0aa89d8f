// Stand-in for MPAndroidChart's BarLineChartBase: x labels, two value axes with grid lines, and the area data is drawn in.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.##");
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private boolean pinchZoom;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private int maxVisibleValueCount = 100;
    /** The value range drawn, worked out from the data and the left axis at each drawing. */
    protected float mMin;
    protected float mMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Values are written over the data only while there are at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Forgets any touch in progress. */
    public void resetTracking() {
    }

    /** True when the x labels run down the left side and values grow to the right. */
    protected boolean isHorizontal() {
        return false;
    }

    /** The largest and smallest values to fit, {min, max}. */
    protected float[] dataRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e instanceof BarEntry && ((BarEntry) e).isStacked()) {
                    float pos = 0f;
                    float neg = 0f;
                    for (float v : ((BarEntry) e).getVals()) {
                        if (v >= 0) {
                            pos += v;
                        } else {
                            neg += v;
                        }
                    }
                    min = Math.min(min, neg);
                    max = Math.max(max, pos);
                } else {
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                }
            }
        }
        if (min == Float.MAX_VALUE) {
            return new float[]{0f, 1f};
        }
        return new float[]{min, max};
    }

    /** How many x positions there are: the labels, or the largest x index plus one. */
    protected int xCount() {
        int count = mData.getXValCount();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                count = Math.max(count, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        return Math.max(1, count);
    }

    protected String formatValue(Entry entry, int dataSetIndex, float value) {
        ValueFormatter formatter = mData.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
        }
        return defaultFormat.format(value);
    }

    protected boolean drawValues() {
        return mData.isDrawValuesEnabled() && mData.getYValCount() <= maxVisibleValueCount;
    }

    protected void prepareValuePaint() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mData.getValueTextColor());
        mPaint.setTextSize(dp(mData.getValueTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Where along the value direction a value is drawn, in pixels. */
    protected float valuePosition(float value, RectF content) {
        float fraction = (value - mMin) / (mMax - mMin);
        if (isHorizontal()) {
            return content.left + fraction * content.width();
        }
        return content.bottom - fraction * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float[] range = dataRange();
        Float setMin = mAxisLeft.getAxisMinValue();
        mMin = setMin != null ? setMin : Math.min(0f, range[0]);
        mMax = range[1] + (range[1] - mMin) * mAxisLeft.getSpaceTop() / 100f;
        if (mMax <= mMin) {
            mMax = mMin + 1f;
        }

        float pad = dp(8f);
        float legendHeight = legendEntriesDrawn() ? dp(Math.max(mLegend.getFormSize(), mLegend.getTextSize())) + pad : 0f;
        float xLabelSize = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? dp(mXAxis.getTextSize()) + pad : 0f;
        if (mXAxis.getLabelRotationAngle() != 0f) {
            xLabelSize *= 2f;
        }
        float leftLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? dp(36f) : 0f;
        float rightLabels = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? dp(36f) : 0f;

        RectF content = new RectF(pad, pad, getWidth() - pad, getHeight() - pad - dp(10f));
        if (mLegend.isOnTop()) {
            content.top += legendHeight;
        } else {
            content.bottom -= legendHeight;
        }
        if (isHorizontal()) {
            content.left += xLabelSize * 3f;
            content.top += leftLabels > 0 ? dp(14f) : 0f;
            content.bottom -= rightLabels > 0 ? dp(14f) : 0f;
        } else {
            content.left += leftLabels;
            content.right -= rightLabels;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                content.top += xLabelSize;
            } else {
                content.bottom -= xLabelSize;
            }
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        mViewPortHandler.getContentRect().set(content);

        if (drawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mPaint);
        }
        drawValueAxes(canvas, content);
        drawXLabels(canvas, content);
        if (drawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1f));
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(content, mPaint);
        }
        drawData(canvas, content);
        drawLegend(canvas, content, legendHeight);
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas, RectF content);

    /** The centre of an x position along the category direction. */
    protected abstract float xPosition(int xIndex, RectF content);

    private void drawValueAxes(Canvas canvas, RectF content) {
        mPaint.setStrokeWidth(dp(0.75f));
        int count = mAxisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = mMin + i * (mMax - mMin) / (count - 1);
            float at = valuePosition(value, content);
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()
                    || mAxisRight.isEnabled() && mAxisRight.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.LTGRAY);
                if (isHorizontal()) {
                    canvas.drawLine(at, content.top, at, content.bottom, mPaint);
                } else {
                    canvas.drawLine(content.left, at, content.right, at, mPaint);
                }
            }
            String label = defaultFormat.format(value);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.DKGRAY);
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
                mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
                if (isHorizontal()) {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, at, content.top - dp(4f), mPaint);
                } else {
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, content.left - dp(4f), at + mPaint.getTextSize() / 3f, mPaint);
                }
            }
            if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
                mPaint.setTextSize(dp(mAxisRight.getTextSize()));
                if (isHorizontal()) {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, at, content.bottom + mPaint.getTextSize() + dp(2f), mPaint);
                } else {
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, content.right + dp(4f), at + mPaint.getTextSize() / 3f, mPaint);
                }
            }
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            if (isHorizontal()) {
                canvas.drawLine(content.left, content.top, content.right, content.top, mPaint);
            } else {
                canvas.drawLine(content.left, content.top, content.left, content.bottom, mPaint);
            }
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            if (isHorizontal()) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mPaint);
            } else {
                canvas.drawLine(content.right, content.top, content.right, content.bottom, mPaint);
            }
        }
    }

    private void drawXLabels(Canvas canvas, RectF content) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        int count = xCount();
        List<String> labels = mData.getXVals();
        mPaint.setStrokeWidth(dp(0.75f));
        for (int i = 0; i < count; i++) {
            float at = xPosition(i, content);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.LTGRAY);
                if (isHorizontal()) {
                    canvas.drawLine(content.left, at, content.right, at, mPaint);
                } else {
                    canvas.drawLine(at, content.top, at, content.bottom, mPaint);
                }
            }
            if (!mXAxis.isDrawLabelsEnabled() || i % (mXAxis.getSpaceBetweenLabels() + 1) != 0
                    || i >= labels.size() || labels.get(i) == null) {
                continue;
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            float x;
            float y;
            if (isHorizontal()) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                x = content.left - dp(4f);
                y = at + mPaint.getTextSize() / 3f;
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
                if (mXAxis.isAvoidFirstLastClippingEnabled() && count > 1 && (i == 0 || i == count - 1)) {
                    mPaint.setTextAlign(i == 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                }
                x = at;
                y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                        ? content.top - dp(4f)
                        : content.bottom + mPaint.getTextSize() + dp(2f);
            }
            canvas.save();
            canvas.rotate(mXAxis.getLabelRotationAngle(), x, y);
            canvas.drawText(labels.get(i), x, y, mPaint);
            canvas.restore();
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            if (isHorizontal()) {
                canvas.drawLine(content.left, content.top, content.left, content.bottom, mPaint);
            } else {
                float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
        }
    }

    private boolean legendEntriesDrawn() {
        return mLegend.isEnabled() && mData.getDataSetCount() > 0;
    }

    private void drawLegend(Canvas canvas, RectF content, float legendHeight) {
        if (!legendEntriesDrawn()) {
            return;
        }
        float form = dp(mLegend.getFormSize());
        float space = dp(mLegend.getXEntrySpace());
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float y = mLegend.isOnTop() ? content.top - legendHeight + form : content.bottom + legendHeight;
        float x = content.left;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            String[] stackLabels = set instanceof IBarDataSet && ((IBarDataSet) set).isStacked()
                    ? ((IBarDataSet) set).getStackLabels() : null;
            int parts = stackLabels != null ? stackLabels.length : 1;
            for (int p = 0; p < parts; p++) {
                String label = stackLabels != null ? stackLabels[p] : set.getLabel();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(p));
                canvas.drawRect(x, y - form, x + form, y, mPaint);
                x += form + dp(3f);
                if (label != null && label.length() > 0) {
                    mPaint.setColor(Color.DKGRAY);
                    canvas.drawText(label, x, y, mPaint);
                    x += mPaint.measureText(label);
                }
                x += space;
            }
        }
    }
}
