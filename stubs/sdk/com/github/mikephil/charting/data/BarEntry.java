// Stand-in for MPAndroidChart's BarEntry: a bar's value, or the parts of a stacked bar, at an x index.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] vals;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
        this.vals = null;
    }

    /** A stacked bar; its value is the sum of the parts. */
    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        this.vals = vals;
    }

    public float[] getVals() {
        return vals;
    }

    public boolean isStacked() {
        return vals != null;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float v : vals) {
                sum += v;
            }
        }
        return sum;
    }
}
