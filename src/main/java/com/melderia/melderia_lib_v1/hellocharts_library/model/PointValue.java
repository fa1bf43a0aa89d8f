package com.melderia.melderia_lib_v1.hellocharts_library.model;

/**
 * A point of a line chart; hellocharts' PointValue, with setLabel returning this type for
 * chaining.
 */
public class PointValue extends lecho.lib.hellocharts.model.PointValue {

    public PointValue() {
        super();
    }

    public PointValue(float x, float y) {
        super(x, y);
    }

    @Override
    public PointValue setLabel(String label) {
        super.setLabel(label);
        return this;
    }
}
