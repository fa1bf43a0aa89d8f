// Stand-in for MPAndroidChart's ILineDataSet: what a line chart reads of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet extends IDataSet<Entry> {

    int getCircleColor();

    boolean isDrawCircleHoleEnabled();

    float getLineWidth();

    float getCircleRadius();

    LineDataSet.Mode getMode();

    float getCubicIntensity();
}
