package com.melderia.melderia_lib_v1.hellocharts_library.listener;

import com.melderia.melderia_lib_v1.hellocharts_library.model.SliceValue;

/**
 * Told which slice of a PieChartView was touched.
 */
public interface PieChartOnValueSelectListener {

    void onValueSelected(int arcIndex, SliceValue value);

    void onValueDeselected();
}
