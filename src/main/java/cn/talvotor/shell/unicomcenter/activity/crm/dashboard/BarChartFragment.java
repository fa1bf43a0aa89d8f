/*
 * Shows one dashboard chart as an MPAndroidChart bar chart inside a fragment, reading a
 * ChartSourceData from the "chart_data" argument. onCreateView binds the views, then initView
 * builds the data sets; an empty result shows the empty layout, otherwise the chart is styled,
 * filled, given its axis settings, animated and given a legend. initChartData picks single,
 * grouped or stacked bars from the dashboard type and layer value and leaves groupCount, barTitles
 * and barColors behind for the legend code, so the legend is built after the data. X labels come
 * from each data item's name, shortened unless they look like dates.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 柱状图
 */
public class BarChartFragment extends Fragment {
    // 柱状图
    private BarChart mBarChart;
    // 柱状图与图上说明
    private LinearLayout mChartLayout;
    // 柱状图无数据时显示
    private LinearLayout mEmptyView;
    // 柱状图说明
    private LinearLayout mLegendView;

    /**
     * Set once in onCreateView and read by every later method, so the fragment must be created
     * with a "chart_data" argument before its view is built.
     */
    private ChartSourceData chartData;

    // 旋转角度
    private float rotationAngle = 0f;

    // X轴间隔数量,0为显示所有
    private int mSpaceBetweenLabels = 0;

    // 图例名称
    private String[] barTitles;

    // 图例颜色
    private int[] barColors;

    // 应该分组数量
    private int groupCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bar_chart, null);
        // The cast requires the argument to hold a ChartSourceData, and it must be assigned before
        // initView, which reads it at once.
        chartData = (ChartSourceData) getArguments().get("chart_data");
        initView(view);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        mEmptyView = (LinearLayout) view.findViewById(R.id.empty_layout);
        mChartLayout = (LinearLayout) view.findViewById(R.id.chart_layout);
        mLegendView = (LinearLayout) view.findViewById(R.id.bar_legend);

        mBarChart = (BarChart) view.findViewById(R.id.column_chart);
        initView();
    }

    /**
     * 初始化数据图
     */
    private void initView() {
        // initChartData runs here only to test for data; fillDataToChart calls it again,
        // rebuilding the sets and resetting groupCount, barTitles and barColors the same way. It
        // returns an empty list when the item list is null or empty, or when the dashboard type
        // and layer match none of its three cases.
        if (initChartData().size() == 0) {
            mChartLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            // Up to six categories use a label spacing of 1; more than six set it to 0 so every
            // label is shown.
            mSpaceBetweenLabels = 1;
            if (chartData.getDashboardList().getDataAll().size() > 6) {
                rotationAngle = 0f;
                mSpaceBetweenLabels = 0;
            }
            mEmptyView.setVisibility(View.GONE);
            mBarChart.setVisibility(View.VISIBLE);
            mChartLayout.setVisibility(View.VISIBLE);
            mBarChart.setDrawBarShadow(false);

            mBarChart.setDrawValueAboveBar(true);

            // Requires the host activity to be a DashBoardBaseActivity; any other host fails this
            // cast.
            mBarChart.setDescription(((DashBoardBaseActivity)getActivity()).getDescription());
            mBarChart.setDescriptionColor(Color.GRAY);
            mBarChart.setMaxVisibleValueCount(40);
            // scaling can now only be done on x- and y-axis separately
            mBarChart.setPinchZoom(false);

            mBarChart.setDrawGridBackground(false);

            // Data goes in before the axis setup and the animation, and the legend comes last
            // because it reads groupCount and the arrays that initChartData fills.
            fillDataToChart();
            initAxisParam();

            mBarChart.animateXY(800, 800);
            mBarChart.invalidate();

            initLegendStyle();
        }
    }

    /**
     * 初始化坐标轴参数
     */
    private void initAxisParam() {
        // 位于下方X轴
        XAxis xAxisBottom = mBarChart.getXAxis();
        xAxisBottom.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisBottom.setDrawAxisLine(true);
        // 不画格点
        xAxisBottom.setDrawGridLines(false);
        xAxisBottom.setLabelRotationAngle(rotationAngle);
        xAxisBottom.setSpaceBetweenLabels(mSpaceBetweenLabels);
        xAxisBottom.setTextSize(9f);

        // 获取左侧的y轴坐标，并设置其偏移量
        YAxis lAxis = mBarChart.getAxisLeft();
        lAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        lAxis.setDrawAxisLine(true);
        lAxis.setDrawGridLines(true);
        // 确定y轴的起始坐标
        lAxis.setAxisMinValue(0f);
        // Leaves 15 percent headroom above the tallest bar so the values drawn above the bars fit.
        lAxis.setSpaceTop(15f);


        // 获取右侧的y轴坐标，并设置其偏移量
        YAxis rAxis = mBarChart.getAxisRight();
        rAxis.setDrawAxisLine(true);
        // 不画格点
        rAxis.setDrawGridLines(false);
        // 确定y轴的起始坐标
        rAxis.setAxisMinValue(0f);
        rAxis.setSpaceTop(15f);

    }

    /**
     * 设置 图例样式
     */
    private void initLegendStyle() {
        Legend l = mBarChart.getLegend();
        // Up to three series use the chart's own horizontal legend; four or more switch to
        // hand-built rows in mLegendView. The single-series layer 1 case sets groupCount to 1 and
        // always takes this branch.
        if (groupCount < 4) {
            l.setEnabled(true);
            l.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setForm(Legend.LegendForm.SQUARE);
            l.setDrawInside(false);
            l.setFormSize(8f);
            l.setXEntrySpace(4f);
        } else {
            l.setEnabled(false);
            mLegendView.setVisibility(View.VISIBLE);
            addLegendItems();
        }
    }

    /**
     * 添加图例
     */
    private void addLegendItems() {
        // Lays legend entries out three per row. Example: groupCount 7 gives rem 1 and three rows
        // of 3, 3 and 1, with the series name added to the last row; groupCount 6 gives rem 0,
        // treated as a full row of 3, so two rows, and remFlag 1 puts the name on its own centered
        // line below.
        int draw = 3;
        int rem = groupCount % draw;
        int remFlag = 0;

        int group = 0;
        if (rem == 0) {
            // 每行都排满，图表名称单独占一行
            rem = draw;
            remFlag = 1;
            group = groupCount / draw;
        } else {
            remFlag = 0;
            group = groupCount / draw + 1;
        }

        for (int i = 0; i < group; i++) {

            LinearLayout dItemLayout = new LinearLayout(getActivity());

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dItemLayout.setOrientation(LinearLayout.HORIZONTAL);
            dItemLayout.setLayoutParams(params1);

            int size = draw;
            if (i == group - 1) {
                size = rem;
            }

            for (int j = 0; j < size; j++) {

                View v = LayoutInflater.from(getActivity()).inflate(R.layout.chart_legend_view, null);
                View colorLump = v.findViewById(R.id.form_view);
                TextView descText = (TextView) v.findViewById(R.id.form_text);
                // The index draw * i + j walks the entries in order, so barColors and barTitles
                // must each hold at least groupCount values.
                colorLump.setBackgroundColor(barColors[draw * i + j]);
                descText.setText(barTitles[draw * i + j]);
                dItemLayout.addView(v);

                // 最后一行显示图表名称
                if (i == (group - 1) && remFlag == 0 && j == (size - 1)) {
                    TextView textView = new TextView(getActivity());
                    LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textParam.setMargins(DeviceUtil.dip2px(15), 0, 0, 0);
                    if (!TextUtils.isEmpty(chartData.getSName())) {
                        textView.setText(chartData.getSName());
                        textView.setTextSize(11f);
                    }
                    textView.setLayoutParams(textParam);
                    dItemLayout.addView(textView);
                }
            }
            mLegendView.addView(dItemLayout);
        }

        // Full rows leave no room, so the name gets a separate single line spanning the width.
        if (remFlag == 1) {
            TextView textView = new TextView(getActivity());
            LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(chartData.getSName())) {
                textView.setText(chartData.getSName());
                textView.setTextSize(11f);
            }
            textView.setLayoutParams(textParam);
            mLegendView.addView(textView);
        }
    }

    /**
     * 数据填充,设置X,Y轴数据
     */
    private void fillDataToChart() {

        // Builds the data sets a second time; getXAxisLables returns one label per item, matching
        // the x index each BarEntry is given.
        List<IBarDataSet> dataSets = initChartData();

        BarData data = new BarData(getXAxisLables(), dataSets);
        data.setDrawValues(true);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.DKGRAY);
        data.setHighlightEnabled(true);
        data.setGroupSpace(80f);

        // Every drawn value goes through CustomFormatter.
        data.setValueFormatter(new CustomFormatter());

        // set data
        mBarChart.setData(data);

    }


    /**
     * 设置数据集
     *
     * @return
     */
    private List<IBarDataSet> initChartData() {
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        List<ChartSourceData.DashboardListBean.DataAllBean> dataAll = chartData.getDashboardList().getDataAll();

        // Null or empty item lists skip all three cases and yield an empty list, which initView
        // turns into the empty layout.
        if (dataAll != null && dataAll.size() > 0) {
            int type = chartData.getDashboardList().getDashboard();
            int layer = chartData.getDashboardList().getLayered();

            // Layer 1 is a single series holding the first value of each item.
            if (type == 0 && layer == 1) {
                groupCount = 1;
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                for (int i = 0; i < dataAll.size(); i++) {
                    BarEntry bar = new BarEntry(DataFormatUtils.subZeroAndDot(dataAll.get(i).getDataList().get(0).getData()), i);
                    yVals.add(bar);
                }
                BarDataSet set = new BarDataSet(yVals, chartData.getSName());
                set.setColor(ColorUtils.getChartColor(1));
                dataSets.add(set);

            } else if (type == 0 && layer == 2) {
                // Layer 2 builds grouped bars, one data set per title; set j takes the j-th value
                // of every item, so each item needs at least as many values as there are titles.
                // Example: 3 items and 2 titles give 2 sets of 3 bars, with legend names taken
                // from the titles.
                int count = dataAll.size();
                groupCount = chartData.getDashboardList().getTitleList().size();
                barTitles = new String[groupCount];
                barColors = new int[groupCount];

                for (int j = 0; j < groupCount; j++) {
                    List<BarEntry> groupVals = new ArrayList<BarEntry>();
                    for (int i = 0; i < count; i++) {
                        BarEntry bar = new BarEntry(DataFormatUtils.subZeroAndDot(dataAll.get(i).getDataList().get(j).getData()), i);
                        groupVals.add(bar);
                    }
                    // 图例名称
                    String legeng = chartData.getDashboardList().getTitleList().get(j).getName();
                    // 图例颜色
                    int color = ColorUtils.getChartColor(j);

                    barTitles[j] = legeng;
                    barColors[j] = color;

                    BarDataSet set = new BarDataSet(groupVals, legeng);
                    set.setColor(color);
                    dataSets.add(set);
                }
            } else if (type == 0 && layer == 3) {
                // Layer 3 builds one stacked bar per item whose segments are that item's values in
                // order; values that are zero or negative stay 0 from the array's default.
                groupCount = chartData.getDashboardList().getTitleList().size();
                barTitles = new String[groupCount];
                barColors = new int[groupCount];


                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

                for (int i = 0; i < dataAll.size(); i++) {
                    float[] vals = new float[dataAll.get(i).getDataList().size()];
                    for (int j = 0; j < dataAll.get(i).getDataList().size(); j++) {
                        float val = DataFormatUtils.subZeroAndDot(dataAll.get(i).getDataList().get(j).getData());
                        if (val > 0) {
                            vals[j] = val;
                        }
                        // barTitles is sized by the title list, so each item may carry at most as
                        // many values as there are titles.
                        barTitles[j] = chartData.getDashboardList().getTitleList().get(j).getName();
                    }
                    BarEntry bar = new BarEntry(vals, i);
                    yVals.add(bar);
                }

                // Replaces the array allocated above with a palette for groupCount segments, which
                // both the stack colors and the custom legend read.
                barColors = ColorUtils.getChartColorKind(groupCount);

                BarDataSet set = new BarDataSet(yVals, chartData.getSName());
                set.setStackLabels(barTitles);
                set.setColors(barColors);
                dataSets.add(set);
            }
        }

        return dataSets;
    }

    /**
     * 设置X轴值
     *
     * @return
     */
    private List<String> getXAxisLables() {

        List<ChartSourceData.DashboardListBean.DataAllBean> dataAll = chartData.getDashboardList().getDataAll();

        List<String> xLables = new ArrayList<>();
        for (int j = 0; j < dataAll.size(); j++) {
            String lable = dataAll.get(j).getName();
            if (!TextUtils.isEmpty(lable)) {
                // 设置X轴简写显示长度
                Pattern pattern = Pattern.compile(".*\\d+.*");
                if (!pattern.matcher(lable).matches()
                        || (!lable.contains("年") && !lable.contains("月")
                        && !lable.contains("日"))) {
                    // With more than two categories any label over 6 characters is cut; with two
                    // or fewer only those over 10 are. Example: among three items "ABCDEFGH"
                    // becomes "ABCDEF.."; among two it stays whole, while a 12-character name
                    // still becomes its first 6 characters plus "..".
                    if (dataAll.size() > 2 && lable.length() > 6) {
                        lable = lable.substring(0, 6) + "..";
                    } else if (lable.length() > 10) {
                        lable = lable.substring(0, 6) + "..";
                    }
                }
            }
            // Null or empty names are added unchanged so the label count stays equal to the item
            // count.
            xLables.add(lable);
        }
        return xLables;
    }

}
