package com.melderia.melderia_lib_v1.hellocharts_library.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart axis; hellocharts' Axis, built from this package's AxisValue.
 */
public class Axis extends lecho.lib.hellocharts.model.Axis {

    public Axis(List<AxisValue> values) {
        super(new ArrayList<lecho.lib.hellocharts.model.AxisValue>(values));
    }
}
