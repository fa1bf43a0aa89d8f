package com.melderia.melderia_lib_v1.hellocharts_library.model;

import java.util.List;

import lecho.lib.hellocharts.formatter.PieChartValueFormatter;

/**
 * Data of a pie chart: its slices and the centre circle. It holds the hellocharts PieChartData
 * over the same list of slices, which PieChartView draws; getValues hands back this package's
 * SliceValue.
 */
public class PieChartData {

    private final List<SliceValue> values;

    private final lecho.lib.hellocharts.model.PieChartData chartData;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public PieChartData(List<SliceValue> values) {
        this.values = values;
        // SliceValue extends the hellocharts type, so the one list serves both.
        this.chartData = new lecho.lib.hellocharts.model.PieChartData((List) values);
    }

    public List<SliceValue> getValues() {
        return values;
    }

    public PieChartData setHasLabels(boolean hasLabels) {
        chartData.setHasLabels(hasLabels);
        return this;
    }

    public PieChartData setHasLabelsOutside(boolean hasLabelsOutside) {
        chartData.setHasLabelsOutside(hasLabelsOutside);
        return this;
    }

    public PieChartData setHasCenterCircle(boolean hasCenterCircle) {
        chartData.setHasCenterCircle(hasCenterCircle);
        return this;
    }

    public PieChartData setCenterCircleScale(float scale) {
        chartData.setCenterCircleScale(scale);
        return this;
    }

    public PieChartData setCenterText1(String text) {
        chartData.setCenterText1(text);
        return this;
    }

    public PieChartData setCenterText1Color(int color) {
        chartData.setCenterText1Color(color);
        return this;
    }

    public PieChartData setCenterText1FontSize(int size) {
        chartData.setCenterText1FontSize(size);
        return this;
    }

    public PieChartData setSlicesSpacing(int spacing) {
        chartData.setSlicesSpacing(spacing);
        return this;
    }

    public PieChartData setFormatter(PieChartValueFormatter formatter) {
        chartData.setFormatter(formatter);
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
    public lecho.lib.hellocharts.model.PieChartData getChartData() {
        return chartData;
    }
}
