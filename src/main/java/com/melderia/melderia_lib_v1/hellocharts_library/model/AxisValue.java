package com.melderia.melderia_lib_v1.hellocharts_library.model;

/**
 * A labelled position on an axis; hellocharts' AxisValue, with the setters returning this type
 * for chaining.
 */
public class AxisValue extends lecho.lib.hellocharts.model.AxisValue {

    public AxisValue(float value) {
        super(value);
    }

    @Override
    public AxisValue setValue(float value) {
        super.setValue(value);
        return this;
    }

    @Override
    public AxisValue setLabel(String label) {
        super.setLabel(label);
        return this;
    }
}
