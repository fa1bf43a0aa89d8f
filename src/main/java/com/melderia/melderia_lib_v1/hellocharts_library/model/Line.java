package com.melderia.melderia_lib_v1.hellocharts_library.model;

import java.util.List;

/**
 * One line of a line chart. It holds a hellocharts Line over the same list of points, so that
 * getValues hands back this package's PointValue and changes to the points (e.g. animation
 * targets) reach the chart.
 */
public class Line {

    private final List<PointValue> values;

    private final lecho.lib.hellocharts.model.Line chartLine;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Line(List<PointValue> values) {
        this.values = values;
        // PointValue extends the hellocharts type, so the one list serves both.
        this.chartLine = new lecho.lib.hellocharts.model.Line((List) values);
    }

    public List<PointValue> getValues() {
        return values;
    }

    public Line setColor(int color) {
        chartLine.setColor(color);
        return this;
    }

    public Line setStrokeWidth(int strokeWidth) {
        chartLine.setStrokeWidth(strokeWidth);
        return this;
    }

    public Line setPointRadius(int pointRadius) {
        chartLine.setPointRadius(pointRadius);
        return this;
    }

    public Line setShape(ValueShape shape) {
        chartLine.setShape(shape.toChartShape());
        return this;
    }

    public Line setCubic(boolean isCubic) {
        chartLine.setCubic(isCubic);
        return this;
    }

    public Line setHasLabels(boolean hasLabels) {
        chartLine.setHasLabels(hasLabels);
        return this;
    }

    public Line setHasLines(boolean hasLines) {
        chartLine.setHasLines(hasLines);
        return this;
    }

    public Line setHasPoints(boolean hasPoints) {
        chartLine.setHasPoints(hasPoints);
        return this;
    }

    /**
     * The hellocharts Line that the chart view draws.
     */
    public lecho.lib.hellocharts.model.Line getChartLine() {
        return chartLine;
    }
}
