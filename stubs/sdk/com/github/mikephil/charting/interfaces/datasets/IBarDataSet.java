// Stand-in for MPAndroidChart's IBarDataSet: what a bar chart reads of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    boolean isStacked();

    String[] getStackLabels();
}
