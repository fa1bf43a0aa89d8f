package com.melderia.melderia_lib_v1.hellocharts_library.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a line chart: its lines and axes. It holds the hellocharts LineChartData that
 * LineChartView draws; getLines hands back this package's Line.
 */
public class LineChartData {

    private final List<Line> lines;

    private final lecho.lib.hellocharts.model.LineChartData chartData;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
        List<lecho.lib.hellocharts.model.Line> chartLines = new ArrayList<>();
        for (Line line : lines) {
            chartLines.add(line.getChartLine());
        }
        this.chartData = new lecho.lib.hellocharts.model.LineChartData(chartLines);
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setAxisXBottom(Axis axis) {
        chartData.setAxisXBottom(axis);
    }

    /**
     * null removes the left axis.
     */
    public void setAxisYLeft(Axis axis) {
        chartData.setAxisYLeft(axis);
    }

    public LineChartData setBaseValue(float baseValue) {
        chartData.setBaseValue(baseValue);
        return this;
    }

    public void setValueLabelsTextColor(int color) {
        chartData.setValueLabelsTextColor(color);
    }

    public void setValueLabelTextSize(int size) {
        chartData.setValueLabelTextSize(size);
    }

    public void setValueLabelBackgroundEnabled(boolean enabled) {
        chartData.setValueLabelBackgroundEnabled(enabled);
    }

    public void setValueLabelBackgroundColor(int color) {
        chartData.setValueLabelBackgroundColor(color);
    }

    /**
     * The hellocharts data that the chart view draws.
     */
    public lecho.lib.hellocharts.model.LineChartData getChartData() {
        return chartData;
    }
}
