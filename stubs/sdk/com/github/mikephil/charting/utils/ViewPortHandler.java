// Stand-in for MPAndroidChart's ViewPortHandler: the area of the view a chart draws its data in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }

    public float getChartWidth() {
        return contentRect.width();
    }

    public float getChartHeight() {
        return contentRect.height();
    }
}
