package com.melderia.melderia_lib_v1.hellocharts_library.model;

/**
 * A slice of a pie chart; hellocharts' SliceValue.
 */
public class SliceValue extends lecho.lib.hellocharts.model.SliceValue {

    public SliceValue() {
        super();
    }

    public SliceValue(float value, int color) {
        super(value, color);
    }
}
