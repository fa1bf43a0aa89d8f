/*
 * Builds a horizontal bar chart from the ChartSourceData passed in the fragment arguments under
 * "chart_data", or shows the empty layout when the data has no rows. initHorBarChartView drives
 * the setup. fillDataToChart turns the rows into one set, several sets or one stacked set
 * according to getLayered(), and on the way sets groupCount, barTitles and barColors.
 * initLegendStyle reads those fields, so it must run after the data is filled. With fewer than
 * four groups the chart's built-in legend is used; otherwise addLegendItems builds rows of legend
 * views in mLegendView, three entries per row, followed by the sName text.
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

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 水平柱状图 碎片类
 */
public class HorBarChartFragment extends Fragment implements OnChartValueSelectedListener {

    /**
     * Most entries placed in one row of the custom legend; addLegendItems also uses it to work out
     * the row count and to index barColors and barTitles.
     */
    private static final int SHOW_MAX_LEGEND_GROUPS = 3;
    private ChartSourceData chartData;
    private float angle = 0f;
    /**
     * Set by initChartData: 1 for layered type 1, the title count for types 2 and 3, and left at 0
     * for any other type or when there are no rows. Values under 4 select the built-in legend.
     */
    private int groupCount = 0;
    /**
     * Colour and title per group, filled in the same index order by initChartData for types 2 and
     * 3 and read by addLegendItems; type 1 leaves them unset, and the custom legend that reads
     * them is only built when groupCount is at least 4, which type 1 never reaches.
     */
    private int[] barColors;
    private String[] barTitles;
    private LinearLayout mChartLayout, mLegendView, mEmptyLayout;
    private HorizontalBarChart mHorizontalBarChart;



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_horibar_chart, null);
        // The arguments must hold a ChartSourceData under "chart_data"; initView calls
        // getDashboardList() on it without a null check.
        chartData = (ChartSourceData) getArguments().get("chart_data");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mHorizontalBarChart = (HorizontalBarChart) view.findViewById(R.id.horizontal_bar_chart);
        mChartLayout = (LinearLayout) view.findViewById(R.id.chart_layout);
        mLegendView = (LinearLayout) view.findViewById(R.id.bar_legend);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        // 无数据显示
        if (chartData.getDashboardList().getDataAll() == null || chartData.getDashboardList().getDataAll().isEmpty()) {
            mChartLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            // Only this branch builds the chart, so with no rows groupCount and the legend fields
            // are never filled.
            mEmptyLayout.setVisibility(View.GONE);
            mChartLayout.setVisibility(View.VISIBLE);
            initHorBarChartView();
        }

    }

    /**
     * 水平柱状图
     */
    private void initHorBarChartView() {
        mHorizontalBarChart.setDrawBarShadow(false);
        // 是否在柱形图上面显示数值
        mHorizontalBarChart.setDrawValueAboveBar(true);
        // The hosting activity must be a DashBoardBaseActivity or this cast throws; the
        // description text comes from it.
        mHorizontalBarChart.setDescription(  ((DashBoardBaseActivity)getActivity()).getDescription() );
        mHorizontalBarChart.setDescriptionColor(Color.GRAY);
        // 条目超过40个时不绘制数值
        mHorizontalBarChart.setMaxVisibleValueCount(40);

        mHorizontalBarChart.setPinchZoom(false);

        mHorizontalBarChart.setDrawGridBackground(false);

        // Data must be set before the axes and legend: fillDataToChart fills groupCount, barTitles
        // and barColors, which initLegendStyle reads below.
        fillDataToChart();

        initAxisParam();
        // Animates both axes for 800 ms each; invalidate then requests a redraw with the new data
        // and axis settings.
        mHorizontalBarChart.animateXY(800, 800);
        mHorizontalBarChart.invalidate();

        initLegendStyle();

    }

    /**
     * legend 样式设置
     */
    private void initLegendStyle() {
        // Three groups or fewer fit in the built-in legend as one horizontal line above the chart;
        // from four groups on it is disabled and the custom multi-row legend in mLegendView is
        // shown instead.
        Legend legend = mHorizontalBarChart.getLegend();
        // 当Y轴维度较多时，自定义显示图例，增加无数据时，图例显示,Y轴维度为3个时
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
        // Splits groupCount into rows of SHOW_MAX_LEGEND_GROUPS. For 7 groups: mod 1, lineCount
        // 7/3+1 = 3, rows of 3, 3 and 1 entries, and bflag false so sName is appended after the
        // last entry on the last row. For 6 groups: mod 0 becomes 3, lineCount 2, both rows full,
        // and bflag true so sName gets its own centred row below.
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

            // Every row but the last is full; the last holds mod entries, which the block above
            // set to a full row when groupCount divides evenly.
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
                // i * SHOW_MAX_LEGEND_GROUPS + j is the group's index across rows; for 7 groups
                // the single entry on row 2 reads index 6, the last element of both arrays.
                colorView.setBackgroundColor(barColors[i * SHOW_MAX_LEGEND_GROUPS + j]);
                titleView.setText(barTitles[i * SHOW_MAX_LEGEND_GROUPS + j]);
                lineLayout.addView(childView);
                // 添加y轴维度名称
                if (i == (lineCount - 1) && bflag == false && j == (kindCount - 1)) {
                    // Only on a short last row: the sName label sits beside the final entry with a
                    // 15 dp left margin, wrapping to at most two lines; when sName is empty the
                    // view is still added, without text.
                    TextView nameView = new TextView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameView.setMaxLines(2);
                    nameView.setEllipsize(TextUtils.TruncateAt.END);
                    lp.setMargins(DeviceUtil.dip2px(15f), 0, 0, 0);
                    if (!TextUtils.isEmpty(chartData.getSName())) {
                        nameView.setTextSize(11f);
                        nameView.setText(chartData.getSName());
                    }
                    nameView.setLayoutParams(lp);
                    lineLayout.addView(nameView);
                }
            }
            mLegendView.addView(lineLayout);
        }

        // When every row is full there is no room beside the entries, so sName goes in a
        // full-width, centred, single-line row under them.
        if (bflag == true) {
            TextView nameView = new TextView(getActivity());
            LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameView.setMaxLines(1);
            nameView.setGravity(Gravity.CENTER);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            if (!TextUtils.isEmpty(chartData.getSName())) {
                nameView.setTextSize(11f);
                nameView.setText(chartData.getSName());
            }
            nameView.setLayoutParams(textViewParam);
            mLegendView.addView(nameView);
        }
    }

    /**
     * 水平柱状图坐标样式设置
     */
    private void initAxisParam() {
        // 设置x轴在底部
        XAxis xl = mHorizontalBarChart.getXAxis();  // x
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);   // 位置位于底部

        // In a horizontal bar chart the x axis carries the category labels from getYAxisLables and
        // runs vertically; its grid lines mark each category.
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(true);// 对应x轴上点的灰色竖线

        xl.setLabelRotationAngle(angle); // 倾斜显示

        YAxis yleft = mHorizontalBarChart.getAxisLeft(); // y

        yleft.setDrawAxisLine(true);
        yleft.setDrawGridLines(true);
        // The value axis starts at 0 so bars grow from zero, and setSpaceTop(20f) leaves 20
        // percent of the range above the largest value, room for the value text drawn past each
        // bar end.
        yleft.setAxisMinValue(0f);
        // y轴绘制几个标记线
        yleft.setLabelCount(5, false);
        yleft.setSpaceTop(20f);

        // 右边的y轴
        YAxis yright = mHorizontalBarChart.getAxisRight();
        yright.setDrawAxisLine(true);
        yright.setDrawGridLines(false);
        yright.setAxisMinValue(0f);
        yright.setLabelCount(5, false);
        yright.setSpaceTop(20f);
    }

    /**
     * 根据y轴维度数量 给图表添加数据
     */
    private void fillDataToChart() {
        // Building the data sets also sets groupCount and the legend arrays. The labels come from
        // the same dataAll rows, so label i matches the entries with x index i.
        List<IBarDataSet> barDataSetList = initChartData();
        BarData mbarData = new BarData(getYAxisLables(), barDataSetList);
        mbarData.setValueTextSize(11f); // 条目上值字体大小
        mbarData.setDrawValues(true); // Set whether to draw values (numbers displayed on the chart)
        mbarData.setHighlightEnabled(false);
        // The group space is a percentage of one bar width, so 80 leaves four fifths of a bar
        // between groups.
        mbarData.setGroupSpace(80f);  // 组之间空间
        mbarData.setValueTextColor(Color.DKGRAY); // 标签颜色值
        mbarData.setValueFormatter(new CustomFormatter());
        mHorizontalBarChart.setData(mbarData);
    }

    /**
     * 水平柱状图初始化X轴数据
     */
    private List<IBarDataSet> initChartData() {
        ArrayList<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();

        // Returns an empty list when there are no rows or getLayered() is not 1, 2 or 3;
        // groupCount then keeps its value.
        List<ChartSourceData.DashboardListBean.DataAllBean> dataAll = chartData.getDashboardList().getDataAll();

        if (dataAll != null && dataAll.size() > 0) {
            int type = chartData.getDashboardList().getLayered();
            // Type 1: one bar per row from the first item of its dataList, all in one set labelled
            // sName with colour getChartColor(1).
            if (type == 1) {  // 无对比型
                groupCount = 1;
                ArrayList<BarEntry> XEntries = new ArrayList<BarEntry>();
                for (int i = 0; i < dataAll.size(); i++) {
                    BarEntry e = new BarEntry(DataFormatUtils.subZeroAndDot(dataAll.get(i).getDataList().get(0).getData()), i);
                    XEntries.add(e);
                }

                BarDataSet set1 = new BarDataSet(XEntries, chartData.getSName());
                set1.setColor(ColorUtils.getChartColor(1));
                barDataSets.add(set1);
            } else if (type == 2 ) { // 分组型

                // Type 2: one set per title, with set i taking item i of every row's dataList, so
                // every row must hold at least as many items as getTitleList(). Each set's colour
                // getChartColor(i) is kept with its title for the custom legend. With 2 rows and 3
                // titles this yields 3 sets of 2 bars each.
                int xbarCount = dataAll.size();
                groupCount = chartData.getDashboardList().getTitleList().size();
                barTitles = new String[groupCount];
                barColors = new int[groupCount];
                for (int i = 0; i < groupCount; i++) {
                    List<BarEntry> XEntries = new ArrayList<BarEntry>();
                    for (int j = 0; j < xbarCount; j++) {
                        XEntries.add(new BarEntry(DataFormatUtils.subZeroAndDot(dataAll.get(j).getDataList().get(i).getData()), j));
                    }
                    String strTitle = chartData.getDashboardList().getTitleList().get(i).getName();
                    int color =  ColorUtils.getChartColor(i);
                    barTitles[i] = strTitle;
                    barColors[i] = color;
                    BarDataSet set1 = new BarDataSet(XEntries, strTitle);
                    set1.setColor(color);
                    barDataSets.add(set1);
                }
            } else if (type == 3) { // 叠加型

                // Type 3: one stacked entry per row, its segments in dataList order. barTitles is
                // refilled with the same titles for every row, so a row's dataList must not be
                // longer than getTitleList().
                ArrayList<BarEntry> yBarLs = new ArrayList<>();
                groupCount = chartData.getDashboardList().getTitleList().size();
                barTitles = new String[groupCount];
                barColors = new int[groupCount];

                for (int j = 0; j < dataAll.size(); j++) {
                    float[] fvalues = new float[dataAll.get(j).getDataList().size()];
                    for(int z = 0; z < dataAll.get(j).getDataList().size(); z++) {
                        float fvalue = DataFormatUtils.subZeroAndDot(dataAll.get(j).getDataList().get(z).getData());
                        fvalues[z] = fvalue;
                        barTitles[z] =  chartData.getDashboardList().getTitleList().get(z).getName();
                    }
                    BarEntry tempBarEntry = new BarEntry(fvalues, j);
                    yBarLs.add(tempBarEntry);
                }

                BarDataSet taskBarEntry = new BarDataSet(yBarLs, chartData.getSName());
                // The colours from getChartColorKind replace the array allocated above; setColors
                // and setStackLabels match segments by position, so segment z gets barColors[z]
                // and barTitles[z].
                barColors = ColorUtils.getChartColorKind(groupCount);
                taskBarEntry.setColors(barColors);
                taskBarEntry.setStackLabels(barTitles);
                barDataSets.add(taskBarEntry);
            }
        }

        return barDataSets;
    }

    /**
     * 水平柱状图初始化Y轴数据
     */
    private List<String> getYAxisLables() {
        List<ChartSourceData.DashboardListBean.DataAllBean> dataAll = chartData.getDashboardList().getDataAll();
        List<String> yLabels = new ArrayList<>();
        for (int i = 0; i < dataAll.size(); i++) {
            String strTemp = dataAll.get(i).getName();
            // 限制条目显示文字的长度, 当y为日期时候，不截取
            if (!TextUtils.isEmpty(strTemp)) {
                // A name is kept whole when it contains a digit and one of 年, 月 or 日, taken as a
                // date. Otherwise, with more than two rows, a name longer than 6 chars becomes its
                // first 6 plus "..", and with two rows or fewer only names over 10 chars are cut,
                // also to 6 plus "..". For example, "ABCDEFGHI" (9 chars) becomes "ABCDEF.." among
                // 3 rows but stays whole among 2.
                Pattern pattern = Pattern.compile(".*\\d+.*");
                Matcher matcher = pattern.matcher(strTemp);
                if ((matcher.matches() && (strTemp.contains("年") || strTemp.contains("月") || strTemp.contains("日")))) {
                } else if (dataAll.size() > 2 && strTemp.length() > 6) {
                    strTemp = strTemp.substring(0, 6) + "..";
                } else if (strTemp.length() > 10) {
                    strTemp = strTemp.substring(0, 6) + "..";
                }
            }
            yLabels.add(strTemp);
        }
        return yLabels;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
