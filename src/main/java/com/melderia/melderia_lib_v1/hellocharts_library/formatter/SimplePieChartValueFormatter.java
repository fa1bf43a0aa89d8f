package com.melderia.melderia_lib_v1.hellocharts_library.formatter;

/**
 * Formats slice values and labels; hellocharts' SimplePieChartValueFormatter.
 */
public class SimplePieChartValueFormatter extends lecho.lib.hellocharts.formatter.SimplePieChartValueFormatter {

    public SimplePieChartValueFormatter() {
        super();
    }
}
