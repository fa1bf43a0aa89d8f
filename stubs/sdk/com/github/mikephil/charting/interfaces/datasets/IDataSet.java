// Stand-in for MPAndroidChart's IDataSet: what a chart reads of one data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The first colour. */
    int getColor();

    /** The colour for a position, repeating the colours. */
    int getColor(int index);

    List<Integer> getColors();

    boolean isHighlightEnabled();
}
