// Stand-in for MPAndroidChart's LineChart: draws each data set as a plain line (straight or curved) with circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xPosition(int xIndex, RectF content) {
        int count = xCount();
        if (count <= 1) {
            return content.centerX();
        }
        return content.left + content.width() * xIndex / (count - 1);
    }

    @Override
    protected int xIndexAt(float x, float y) {
        RectF content = mViewPortHandler.getContentRect();
        if (mData == null || content.isEmpty() || !content.contains(x, y)) {
            return -1;
        }
        int count = xCount();
        if (count <= 1) {
            return 0;
        }
        return Math.round((x - content.left) / content.width() * (count - 1));
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            PointF[] points = new PointF[n];
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                points[i] = new PointF(xPosition(e.getXIndex(), content), valuePosition(e.getVal(), content));
            }
            Path path = new Path();
            path.moveTo(points[0].x, points[0].y);
            boolean cubic = set.getMode() == LineDataSet.Mode.CUBIC_BEZIER;
            float intensity = set.getCubicIntensity();
            for (int i = 1; i < n; i++) {
                if (cubic) {
                    PointF before = points[Math.max(0, i - 2)];
                    PointF from = points[i - 1];
                    PointF to = points[i];
                    PointF after = points[Math.min(n - 1, i + 1)];
                    path.cubicTo(from.x + (to.x - before.x) * intensity, from.y + (to.y - before.y) * intensity,
                            to.x - (after.x - from.x) * intensity, to.y - (after.y - from.y) * intensity,
                            to.x, to.y);
                } else {
                    path.lineTo(points[i].x, points[i].y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);

            float radius = dp(set.getCircleRadius());
            for (int i = 0; i < n; i++) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(points[i].x, points[i].y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(points[i].x, points[i].y, radius / 2f, mPaint);
                }
                if (drawValues()) {
                    prepareValuePaint();
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawText(formatValue(e, s, e.getVal()), points[i].x, points[i].y - radius - dp(3f), mPaint);
                    mPaint.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
    }
}
