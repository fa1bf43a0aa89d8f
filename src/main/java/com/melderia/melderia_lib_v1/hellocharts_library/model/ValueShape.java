package com.melderia.melderia_lib_v1.hellocharts_library.model;

/**
 * Shape of the points of a line; each stands for the hellocharts ValueShape of the same name.
 */
public enum ValueShape {
    CIRCLE, SQUARE, DIAMOND;

    public lecho.lib.hellocharts.model.ValueShape toChartShape() {
        return lecho.lib.hellocharts.model.ValueShape.valueOf(name());
    }
}
