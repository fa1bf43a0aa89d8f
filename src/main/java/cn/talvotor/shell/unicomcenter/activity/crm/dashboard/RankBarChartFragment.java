/*
 * Shows one dashboard data set as a single-series bar chart using the MPAndroidChart library, with
 * one bar per item and the item names as x-axis labels. initView first checks whether
 * initChartData returns any data set; if none, it shows the empty layout. Otherwise it configures
 * the chart, and fillDataToChart builds a fresh data set while getXAxisLables builds matching
 * labels in the same order. Axis, animation and legend setup follow, and the chart description
 * comes from the hosting DashBoardBaseActivity.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.ChartSourceData;
import cn.talvotor.shell.unicomcenter.utils.ColorUtils;
import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RankBarChartFragment extends Fragment {
    private LinearLayout mEmptyView;
    private LinearLayout mChartLayout;
    private BarChart mBarChart;
    private ChartSourceData chartData;
    /**
     * Label rotation angle and label spacing passed to the x axis in initAxisParam; initView sets
     * both to zero when there are more than six items.
     */
    private float rotationAngle = 0f;
    private int mSpaceBetweenLabels = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bar_chart, null);
        // The arguments must contain a ChartSourceData under "chart_data"; both initChartData and
        // getXAxisLables read it without further checks.
        chartData = (ChartSourceData) getArguments().get("chart_data");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEmptyView = (LinearLayout) view.findViewById(R.id.empty_layout);
        mChartLayout = (LinearLayout) view.findViewById(R.id.chart_layout);
        mBarChart = (BarChart) view.findViewById(R.id.column_chart);
        initView();
    }

    private void initView() {
        // initChartData returns an empty list only when the item list is null or empty. Its result
        // is used here just for the emptiness test, and fillDataToChart calls it again to build
        // the data it uses.
        if (initChartData().size() == 0) {
            mChartLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            if (chartData.getDashboardList().getDataAll().size() > 6) {
                rotationAngle = 0f;
                mSpaceBetweenLabels = 0;
            }
            mEmptyView.setVisibility(View.GONE);
            mChartLayout.setVisibility(View.VISIBLE);
            mBarChart.setVisibility(View.VISIBLE);
            mBarChart.setDrawBarShadow(false);
            mBarChart.setDrawValueAboveBar(true);
            // The host activity must be a DashBoardBaseActivity, otherwise this cast throws a
            // ClassCastException.
            mBarChart.setDescription(((DashBoardBaseActivity) getActivity()).getDescription());
            mBarChart.setDescriptionColor(Color.DKGRAY);
            mBarChart.setMaxVisibleValueCount(40);
            mBarChart.setPinchZoom(false);
            mBarChart.setDrawGridBackground(false);
            // Data is set before the axes are configured and before the animation starts, so the
            // animation runs over the loaded entries.
            fillDataToChart();
            initAxisParam();
            mBarChart.animateXY(800, 800);
            mBarChart.invalidate();
            initLegendStyle();
        }
    }


    private void initAxisParam() {
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(rotationAngle);
        xAxis.setSpaceBetweenLabels(mSpaceBetweenLabels);
        xAxis.setTextSize(9f);
        YAxis lAxis = mBarChart.getAxisLeft();
        lAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        lAxis.setDrawAxisLine(true);
        lAxis.setDrawGridLines(true);
        // Both y axes start at zero and keep 15 percent of free space above the tallest bar, which
        // leaves room for the value labels drawn above each bar.
        lAxis.setAxisMinValue(0f);
        lAxis.setSpaceTop(15);
        YAxis rAxis = mBarChart.getAxisRight();
        rAxis.setDrawAxisLine(true);
        rAxis.setDrawGridLines(false);
        rAxis.setAxisMinValue(0f);
        rAxis.setSpaceTop(15);
    }


    private void initLegendStyle() {
        Legend legend = mBarChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setDrawInside(false);
        legend.setFormSize(8f);
        legend.setXEntrySpace(4f);
    }


    /**
     * 设置图表显示的数据
     */
    private void fillDataToChart() {
        List<IBarDataSet> dataSets = initChartData();
        // The label list and the entries share index order, so bar i is drawn under label i.
        BarData data = new BarData(getXAxisLables(), dataSets);
        data.setValueTextSize(11f);
        data.setDrawValues(true); // 设置是否显示表格上的数据
        data.setHighlightEnabled(false); // 设置点击高亮
        data.setGroupSpace(100f);
        data.setValueTextColor(Color.DKGRAY);
        // Bar value text is produced by CustomFormatter.
        data.setValueFormatter(new CustomFormatter());
        mBarChart.setData(data);
    }


    /**
     * 将源数据解析到图表model
     */
    private List<IBarDataSet> initChartData() {
        // All items go into a single BarDataSet named after the chart's sName and drawn in chart
        // color 1. Each entry is placed at x index i and uses only the first value of that item's
        // data list.
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        List<ChartSourceData.DashboardListBean.DataAllBean> dataAll = chartData.getDashboardList().getDataAll();
        if (dataAll != null && !dataAll.isEmpty()) {
            ArrayList<BarEntry> yVals = new ArrayList<>();
            for (int i = 0; i < dataAll.size(); i++) {
                float data = DataFormatUtils.subZeroAndDot(dataAll.get(i).getDataList().get(0).getData());
                BarEntry entry = new BarEntry(data, i);
                yVals.add(entry);
            }
            BarDataSet set = new BarDataSet(yVals, chartData.getSName());
            set.setColor(ColorUtils.getChartColor(1));
            dataSets.add(set);
        }
        return dataSets;
    }

    /**
     * Builds one label per item in order, applying the truncation rules below; null or empty names
     * are added unchanged.
     */
    private List<String> getXAxisLables() {
        List<ChartSourceData.DashboardListBean.DataAllBean> dataAll = chartData.getDashboardList().getDataAll();
        List<String> xLables = new ArrayList<>();
        for (int i = 0; i < dataAll.size(); i++) {
            String lable = dataAll.get(i).getName();
            if (!TextUtils.isEmpty(lable)) {
                Pattern p = Pattern.compile(".*\\d+.*");
                Matcher m = p.matcher(lable);
                // 含数字的年月日标签不截断
                if (!(m.matches() && (lable.contains("年") || lable.contains("月") || lable.contains("日")))) {
                    // With more than two items, any name over six characters is cut, so "ABCDEFGH"
                    // becomes "ABCDEF..". With one or two items, only names over ten characters
                    // are cut, and still to six characters, so an 11-character name also becomes
                    // six characters plus "..".
                    if (dataAll.size() > 2 && lable.length() > 6) {
                        lable = lable.substring(0, 6) + "..";
                    } else {
                        if (lable.length() > 10) {
                            lable = lable.substring(0, 6) + "..";
                        }
                    }
                }
            }
            xLables.add(lable);
        }
        return xLables;
    }
}
