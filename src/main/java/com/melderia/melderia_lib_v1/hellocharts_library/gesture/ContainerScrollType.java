package com.melderia.melderia_lib_v1.hellocharts_library.gesture;

/**
 * Direction in which a chart inside a scrolling container lets the container scroll; each stands
 * for the hellocharts ContainerScrollType of the same name.
 */
public enum ContainerScrollType {
    HORIZONTAL, VERTICAL;

    public lecho.lib.hellocharts.gesture.ContainerScrollType toChartType() {
        return lecho.lib.hellocharts.gesture.ContainerScrollType.valueOf(name());
    }
}
