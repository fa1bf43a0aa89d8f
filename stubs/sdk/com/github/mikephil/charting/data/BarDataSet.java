// Stand-in for MPAndroidChart's BarDataSet: the bars of one series (or stacked bars with their part labels).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private String[] stackLabels = new String[]{"Stack"};

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }

    @Override
    public String[] getStackLabels() {
        return stackLabels;
    }

    @Override
    public boolean isStacked() {
        for (int i = 0; i < getEntryCount(); i++) {
            if (getEntryForIndex(i).isStacked()) {
                return true;
            }
        }
        return false;
    }
}
