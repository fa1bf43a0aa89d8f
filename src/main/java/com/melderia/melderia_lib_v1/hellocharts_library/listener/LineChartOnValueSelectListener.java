package com.melderia.melderia_lib_v1.hellocharts_library.listener;

import com.melderia.melderia_lib_v1.hellocharts_library.model.PointValue;

/**
 * Told which point of a LineChartView was touched.
 */
public interface LineChartOnValueSelectListener {

    void onValueSelected(int lineIndex, int pointIndex, PointValue value);

    void onValueDeselected();
}
