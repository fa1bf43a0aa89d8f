/*
 * Builds a line chart from the ChartSourceData in the fragment arguments under "chart_data", or
 * shows the empty layout when there are no rows. setLineChartParam sets touch and axis options,
 * then setChartData builds one line for layered type 1 or one line per group for type 2. In
 * initLineData it also sets groupCount, barTitles and barColors, so initLegendInfo runs last
 * because it reads those fields. Up to three groups use the chart's built-in legend; four or more
 * get custom legend rows of three entries in mLegendView, followed by the sName text.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 折线图 碎片类
 */
public class LineChartViewFragment extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {

    /**
     * Entries per custom legend row; addLegendItems uses it for the row count but indexes the
     * arrays with a literal 3, so the two must stay equal.
     */
    private static final int SHOW_MAX_LEGEND_GROUPS = 3;
    private LineChart mLineChart;
    private ChartSourceData chartData;
    private LinearLayout mChartLayout, mEmptyView, mLegendView;

    /////////////////  x轴上旋转文字呈现的角度数
    private float rotationAngle = 0f;
    // 设置两个标签间隔
    private int mSpaceBetweenLabels = 1;
    /**
     * Set by initLineData: 1 for type 1, the first row's item count for type 2, and left at 0 when
     * no line is built; under 4 the built-in legend is used.
     */
    private int groupCount = 0;
    /**
     * Per-group colour and title, filled in matching order only for type 2 and read by
     * addLegendItems; type 1 sets groupCount to 1, so the custom legend that reads them is not
     * built.
     */
    private int[] barColors;
    private String[] barTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line_chart_view, null);
        // The arguments must hold a ChartSourceData under "chart_data"; initLineChart calls
        // getDashboardList() on it without a null check.
        chartData = (ChartSourceData) getArguments().get("chart_data");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mChartLayout = (LinearLayout) view.findViewById(R.id.chart_layout);
        mLineChart = (LineChart) view.findViewById(R.id.line_chart);
        mEmptyView = (LinearLayout) view.findViewById(R.id.empty_layout);
        mLegendView = (LinearLayout) view.findViewById(R.id.bar_legend);
        initLineChart();
    }

    /**
     * 初始化折线图
     */
    private void initLineChart() {
        List<ChartSourceData.DashboardListBean.DataAllBean> dataAll = chartData.getDashboardList().getDataAll();
        // 图标无数据显示
        if (dataAll != null && dataAll.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mChartLayout.setVisibility(View.VISIBLE);
            mLineChart.setVisibility(View.VISIBLE);
            // Setup and data are only built when there are rows; with none, groupCount and the
            // legend fields stay untouched.
            setLineChartParam();
        } else {
            mChartLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 折线图样式设置
     */
    private void setLineChartParam() {
        // 值选择监听
        mLineChart.setOnChartValueSelectedListener(this);

        mLineChart.setDrawGridBackground(false);

        // The hosting activity must be a DashBoardBaseActivity or this cast throws; the
        // description text comes from it.
        mLineChart.setDescription( ((DashBoardBaseActivity)getActivity()).getDescription());
        mLineChart.setDescriptionColor(Color.GRAY);


        // 启用/禁用触摸手势
        mLineChart.setTouchEnabled(true);
        // 启用/禁用拖动手势
        mLineChart.setDragEnabled(true);
        // 启用/禁用缩放，着捏手势
        mLineChart.setScaleEnabled(true);
        // 放大只有X轴例如,原X轴和Y。
        mLineChart.setPinchZoom(false);
        mLineChart.setDrawBorders(false);

        // A coefficient in the 0 to 1 range; a high value like 0.9 makes a fling keep moving and
        // slow down gradually.
        mLineChart.setDragDecelerationFrictionCoef(0.9f);

        // Axes are set first, then data. initLegendInfo must come after setChartData because
        // groupCount and the legend arrays are filled there.
        initAxis();

        setChartData();

        initLegendInfo();
    }

    /**
     * legend(表示图例标签的符号，颜色、宽长、间距)
     */
    private void initLegendInfo() {
        Legend legend = mLineChart.getLegend();
        // Three groups or fewer use the built-in legend as one line above the chart; four or more
        // disable it and show the custom rows in mLegendView.
        if (groupCount < 4) {
            // 设置图例配置
            legend.setEnabled(true);
            legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);    // 位置样式
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);   // 排列图例方向
            legend.setForm(Legend.LegendForm.SQUARE);
            legend.setDrawInside(false);
            legend.setFormSize(8f);
            legend.setXEntrySpace(4f);                  // 每个图例之间的x轴空间

        } else {
            legend.setEnabled(false);
            mLegendView.setVisibility(View.VISIBLE);
            addLegendItems();
        }


    }

    /**
     * Y轴维度较多时，自定义添加图例
     */
    private void addLegendItems() {
        // Splits groupCount into rows of three. For 5 groups: mod 2 and lineCount 5/3+1 = 2,
        // giving rows of 3 and 2, with sName beside the last entry. For 9 groups: mod 0 becomes 3
        // and lineCount is 3, so all rows are full and sName gets its own centred row.
        int mod = groupCount % SHOW_MAX_LEGEND_GROUPS;
        int lineCount = 0;
        boolean bflag = true;
        if (mod == 0) {
            bflag = true;
            mod = SHOW_MAX_LEGEND_GROUPS;
            lineCount = groupCount / SHOW_MAX_LEGEND_GROUPS;
        } else {
            bflag = false;
            lineCount = groupCount / SHOW_MAX_LEGEND_GROUPS + 1;
        }

        for (int i = 0; i < lineCount; i++) {
            LinearLayout lineLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setLayoutParams(lineParam);

            int kindCount = 0;
            if (i == (lineCount - 1)) {
                kindCount = mod;
            } else {
                kindCount = SHOW_MAX_LEGEND_GROUPS;
            }
            for (int j = 0; j < kindCount; j ++) {
                View childView = LayoutInflater.from(getActivity()).inflate(R.layout.chart_legend_view, null);
                View colorView = childView.findViewById(R.id.form_view);
                TextView titleView = (TextView) childView.findViewById(R.id.form_text);
                // i * 3 + j is the group's index across rows; for 5 groups the second row reads
                // indexes 3 and 4.
                colorView.setBackgroundColor(barColors[i * 3 + j]);
                titleView.setText(barTitles[i * 3 + j]);
                lineLayout.addView(childView);
                // 添加y轴维度名称
                if (i == (lineCount - 1) && bflag == false && j == (kindCount - 1)) {
                    // Only on a short last row: sName sits beside the final entry with a 15 dp
                    // left margin, at most two lines; with an empty sName the view is added
                    // without text.
                    TextView nameView = new TextView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameView.setMaxLines(2);
                    nameView.setEllipsize(TextUtils.TruncateAt.END);
                    lp.setMargins(DeviceUtil.dip2px(15f), 0, 0, 0);
                    if (!TextUtils.isEmpty(chartData.getSName())) {
                        nameView.setText(chartData.getSName());
                        nameView.setTextSize(11f);
                    }
                    nameView.setLayoutParams(lp);
                    lineLayout.addView(nameView);
                }
            }
            mLegendView.addView(lineLayout);
        }

        if (bflag == true) {
            // With every row full, sName gets its own full-width, centred, single-line row below
            // the entries.
            TextView nameView = new TextView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameView.setMaxLines(1);
            nameView.setGravity(Gravity.CENTER);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(chartData.getSName())) {
                nameView.setText(chartData.getSName());
            }
            nameView.setLayoutParams(lp);
            mLegendView.addView(nameView);
        }
    }

    /**
     * 坐标轴样式设置
     */
    private void initAxis() {
        // 坐标轴
        XAxis xAxis = mLineChart.getXAxis();
        // 位置底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        // 隐藏线条
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);

        // 避免图表最左端和最右端的轴值标记被裁剪
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.setLabelRotationAngle(rotationAngle);

        xAxis.setSpaceBetweenLabels(mSpaceBetweenLabels);

        // y轴
        YAxis lAxis = mLineChart.getAxisLeft();
        lAxis.setEnabled(true);
        lAxis.setDrawAxisLine(true);
        lAxis.setDrawGridLines(true);

        // Only grid and zero lines are switched off here; the right axis stays enabled with its
        // labels.
        YAxis rAxis = mLineChart.getAxisRight();
        // 隐藏线条
        rAxis.setDrawGridLines(false);
        rAxis.setDrawZeroLine(false);
    }

    /**
     * 给折线图设置数据
     */
    private void setChartData() {
        // Clears leftover touch tracking on the chart before new data replaces the old.
        mLineChart.resetTracking();

        ArrayList<ILineDataSet> dataSets;

        dataSets = initLineData();

        // Label i from getXAxisLables lines up with entries at x index i, since both walk dataAll
        // in the same order.
        LineData data = new LineData(getXAxisLables(), dataSets);

        data.setDrawValues(true);  // 设置值

        data.setValueTextSize(11f);
        data.setValueTextColor(Color.DKGRAY);

        data.setValueFormatter(new CustomFormatter());


        // 设置数据去图表。
        mLineChart.setData(data);

        // X、Y轴动画
        mLineChart.animateXY(1200, 1200);

        // The animation runs 1200 ms on each axis; invalidate requests the redraw.
        mLineChart.invalidate();
    }

    /**
     * 初始化折线图 x轴对应的数据
     */
    private ArrayList<ILineDataSet> initLineData() {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        List<ChartSourceData.DashboardListBean.DataAllBean> dataAll = chartData.getDashboardList().getDataAll();
        // An empty list is returned when there are no rows or when the layered value is other than
        // 1 or 2; groupCount then keeps its value.
        if (dataAll != null && !dataAll.isEmpty()) {
            int layer = chartData.getDashboardList().getLayered(); // 图表展现形式
            // 同时,也设置样式
            if (layer == 1) { // 无分组
                // Type 1: one smoothed line through the first item of each row, labelled sName and
                // coloured getChartColor(3). Its points are BarEntry objects, which the line set
                // accepts because BarEntry extends Entry.
                groupCount = 1;
                ArrayList<Entry> dataSetTempAll = new ArrayList<>();
                for (int i = 0; i < dataAll.size(); i++) {
                    BarEntry e = new BarEntry(DataFormatUtils.subZeroAndDot(dataAll.get(i).getDataList().get(0).getData()), i);
                    dataSetTempAll.add(e);
                }

                LineDataSet lineDataSet = new LineDataSet(dataSetTempAll, chartData.getSName());
                int colorTemp = ColorUtils.getChartColor(3);
                lineDataSet.setColor(colorTemp);

                lineDataSet.setCircleColor(colorTemp);
                lineDataSet.setDrawCircleHole(true);
                lineDataSet.setLineWidth(2f);
                lineDataSet.setCircleRadius(4f);
                lineDataSet.setHighlightEnabled(true);

                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER); // 让实线，在下一个值的起点和终点之间的贝塞尔点
                dataSets.add(lineDataSet);
            } else if (layer == 2) { // 分组

                // Type 2: the line count comes from the first row's dataList size, while titles
                // come from getTitleList() at the same index, so every row and the title list need
                // at least that many items. Line i takes item i of each row; with 4 rows of 2
                // items this gives 2 lines of 4 points.
                int xLineSize = dataAll.size();
                groupCount = dataAll.get(0).getDataList().size();
                barTitles = new String[groupCount];
                barColors = new int[groupCount];
                for (int i = 0; i < groupCount; i++) {
                    List<Entry> dataSetTempAll = new ArrayList<>();
                    for (int j = 0; j < xLineSize; j++) {
                        dataSetTempAll.add(new Entry(DataFormatUtils.subZeroAndDot(dataAll.get(j).getDataList().get(i).getData()), j));
                    }
                    int colorTemp = ColorUtils.getChartColor(i);
                    String title = chartData.getDashboardList().getTitleList().get(i).getName(); // 图例标题
                    barColors[i] = colorTemp;
                    barTitles[i] = title;

                    LineDataSet lineDataSet1 = new LineDataSet(dataSetTempAll, title);
                    lineDataSet1.setColor(colorTemp);
                    lineDataSet1.setCircleColor(colorTemp);
                    lineDataSet1.setDrawCircleHole(false);
                    lineDataSet1.setLineWidth(1.75f);
                    lineDataSet1.setCircleRadius(4f);
                    lineDataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER); // 让实线，在下一个值的起点和终点之间的贝塞尔点
                    // 0.1 is below the library's default intensity, so the curves bend only
                    // slightly between points.
                    lineDataSet1.setCubicIntensity(0.1f); // 设置曲线强度，介于0.0和1.0之间.用于CUBIC_BEZIER模式
                    dataSets.add(lineDataSet1);
                }
            }
        }
        return dataSets;
    }

    /**
     * 获取x轴显示标签
     */
    private List<String> getXAxisLables() {
        List<ChartSourceData.DashboardListBean.DataAllBean> dataAll = chartData.getDashboardList().getDataAll();
        List<String> xLables = new ArrayList<>();
        // One label per row, in row order. A name with a digit and 年, 月 or 日 is kept whole as a
        // date. Otherwise, with more than two rows, names over 6 chars become their first 6 plus
        // "..", and with two rows or fewer only names over 10 chars are cut the same way. For
        // example, "ABCDEFGHIJK" becomes "ABCDEF.." in both cases, while "ABCDEFGH" is cut only
        // among three or more rows.
        for (int i = 0; i < dataAll.size(); i++) {
            String strTemp = dataAll.get(i).getName();
            // 限制条目显示文字的长度, 当y为日期时候，不截取
            if (!TextUtils.isEmpty(strTemp)) {
                Pattern pattern = Pattern.compile(".*\\d+.*");
                Matcher matcher = pattern.matcher(strTemp);
                if ((matcher.matches() && (strTemp.contains("年") || strTemp.contains("月") || strTemp.contains("日")))) {
                } else if (dataAll.size() > 2 && strTemp.length() > 6) {
                    strTemp = strTemp.substring(0, 6) + "..";
                } else if (strTemp.length() > 10) {
                    strTemp = strTemp.substring(0, 6) + "..";
                }
            }
            // Empty or null names are added unchanged.
            xLables.add(strTemp);
        }
        return xLables;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Registered in setLineChartParam, so taps on a point arrive here and taps on empty space
     * arrive in onNothingSelected; both do nothing.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
