/*
 * Renders one dashboard data set as a ring-style pie chart with a legend beneath it, reading the
 * ChartSourceData passed in the fragment arguments. initChartData turns each item into a slice and
 * also fills parallel arrays of colors, titles and values plus their running total.
 * addLegendToChart then reads those arrays to build rows of up to three legend entries, each with
 * its share of the total. When there are no items, the chart area is hidden and the empty layout
 * is shown instead.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.ChartSourceData;
import cn.talvotor.shell.unicomcenter.utils.ColorUtils;
import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.hellocharts_library.formatter.SimplePieChartValueFormatter;
import com.melderia.melderia_lib_v1.hellocharts_library.model.PieChartData;
import com.melderia.melderia_lib_v1.hellocharts_library.model.SliceValue;
import com.melderia.melderia_lib_v1.hellocharts_library.view.PieChartView;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.ArrayList;
import java.util.List;

public class PieChartFragment extends Fragment {
    private LinearLayout chartLayout;
    private LinearLayout legendLayout;
    private LinearLayout mEmptyView;

    private PieChartData mPieData;
    private PieChartView mPieChartView;//饼状图

    /**
     * sValues, titles and sliceColors are parallel arrays with one entry per slice in source
     * order, filled by initChartData and read by addLegendToChart.
     */
    private float sValues[];
    private String titles[];
    private int sliceColors[];
    /**
     * Sum of all slice values, used as the denominator for each legend percentage; initChartData
     * resets it and rebuilds it on each call.
     */
    private float amuont = 0;

    private ChartSourceData chartData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pie_chart, null);
        // The arguments must hold a ChartSourceData under "chart_data", because initView
        // immediately dereferences it.
        chartData = (ChartSourceData) getArguments().get("chart_data");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mPieChartView = (PieChartView) view.findViewById(R.id.pie_chart);
        mEmptyView = (LinearLayout) view.findViewById(R.id.empty_layout);
        chartLayout = (LinearLayout) view.findViewById(R.id.chart_layout);
        legendLayout = (LinearLayout) view.findViewById(R.id.pie_legend);
        initPieChartView();
    }


    private void initPieChartView() {
        List<SliceValue> values = initChartData();
        // An empty item list yields no slices, so only the empty placeholder is shown and no chart
        // data is built.
        if (values.size() == 0) {
            chartLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            mPieChartView.setVisibility(View.VISIBLE);
            legendLayout.setVisibility(View.VISIBLE);
            // This must run after initChartData, because the legend reads the arrays and the total
            // that call fills in.
            addLegendToChart();
            mPieData = new PieChartData(values);
            mPieData.setHasLabels(true); // 显示表格上的数值
            mPieData.setHasLabelsOutside(true); // 数值显示在边缘
            mPieData.setHasCenterCircle(true);// 是否是环形显示
            mPieData.setCenterCircleScale(.4f);// 设置环形的大小级粗细
            //设置中间文字
            mPieData.setCenterText1(TextUtils.isEmpty(chartData.getSName()) ? "" :
                    chartData.getSName().replace("\"", ""));// 设置环形中间的值
            mPieData.setCenterText1Color(OldToNewUtil.getColor(getActivity(), R.color.im_group_info));// 文字颜色
            mPieData.setCenterText1FontSize(13);// 文字大小
            mPieData.setValueLabelBackgroundColor(0);
            mPieData.setValueLabelBackgroundEnabled(false);
            mPieData.setValueLabelsTextColor(OldToNewUtil.getColor(getActivity(), R.color.im_group_info));
            mPieData.setValueLabelTextSize(DeviceUtil.px2dip(24));
            mPieData.setSlicesSpacing(0);
            mPieData.setFormatter(new SimplePieChartValueFormatter());

            mPieChartView.setChartRotation(2400, true);
            mPieChartView.setViewportCalculationEnabled(true);
            mPieChartView.setPieChartData(mPieData);
            mPieChartView.setCircleFillRatio(0.68f);// 设置绘制区域占饼图绘制区的百分比
            mPieChartView.setValueSelectionEnabled(true);
            prepareDataAnimation();
        }
    }


    /**
     * Lays the legend out in rows of three, where the last row holds the leftover count. With 7
     * slices, remainder is 1, which gives 3 rows of 3, 3 and 1. With 6 slices, remainder is 0, so
     * there are 2 rows and remainder is set to 3, which keeps the last row full rather than empty.
     */
    private void addLegendToChart() {
        int size = sliceColors.length;
        int remainder = size % 3;
        int legendViewRows;// 布局行数
        if (remainder == 0) {
            legendViewRows = size / 3;
            remainder = 3;
        } else {
            legendViewRows = size / 3 + 1;
        }
        for (int i = 0; i < legendViewRows; i++) {
            LinearLayout rowLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(layoutParams);
            int columns = 3;
            // Only the final row takes the remainder column count; every earlier row holds exactly
            // three entries.
            if (i == legendViewRows - 1) {
                columns = remainder;
            }
            for (int j = 0; j < columns; j++) {
                View legendView = LayoutInflater.from(getActivity()).inflate(R.layout.chart_legend_view2, null);
                View colorLump = legendView.findViewById(R.id.form_view);
                TextView descText = (TextView) legendView.findViewById(R.id.form_text);
                TextView proportion = (TextView) legendView.findViewById(R.id.tv_proportion);
                // i * 3 + j maps a row and column back to the slice index, so the legend entries
                // follow slice order.
                colorLump.setBackgroundColor(sliceColors[i * 3 + j]);
                descText.setText(titles[i * 3 + j]);
                // Shows the slice's share of amuont in brackets, for example a value of 25 out of
                // a total of 100 through DataFormatUtils.getPercent.
                proportion.setText(String.format("(%s)", DataFormatUtils.getPercent(sValues[i * 3 + j], amuont)));
                rowLayout.addView(legendView);
            }
            legendLayout.addView(rowLayout);
        }
    }

    /**
     * 将源数据解析到图表model
     */
    private List<SliceValue> initChartData() {
        List<SliceValue> values = new ArrayList<>();
        List<ChartSourceData.DashboardListBean.DataAllBean> dataAll = chartData.getDashboardList().getDataAll();
        sliceColors = new int[dataAll.size()];
        titles = new String[dataAll.size()];
        sValues = new float[dataAll.size()];
        // The total is reset so that a repeat call does not add onto the previous sum.
        amuont = 0;
        for (int i = 0; i < dataAll.size(); i++) {
            SliceValue value = new SliceValue();
            // Only the first entry of each item's data list is used, so every item needs at least
            // one entry or get(0) throws.
            float data = DataFormatUtils.subZeroAndDot(dataAll.get(i).getDataList().get(0).getData());
            value.setValue(data);
            // The color comes from the slice position, so the slice and its legend swatch share
            // the same ColorUtils index.
            int color = ColorUtils.getChartColor(i);
            value.setColor(ColorUtils.getChartColor(i));
            sliceColors[i] = color;
            titles[i] = dataAll.get(i).getName();
            sValues[i] = data;
            amuont += data;
            // Names longer than six characters are cut to six plus "..", so "ABCDEFGH" becomes
            // "ABCDEF..". Empty names are left as they are.
            String tip = dataAll.get(i).getName();
            if (!TextUtils.isEmpty(tip)) {
                if (tip.length() > 6) {
                    tip = tip.substring(0, 6) + "..";
                }
            }
            // The label holds the raw data string rather than the parsed float, followed by " #"
            // and the shortened name.
            value.setLabel(dataAll.get(i).getDataList().get(0).getData() + " #" + tip);
            values.add(value);
        }
        return values;
    }


    /**
     * Sets each slice's target to its current value and then starts the chart's data animation
     * with a duration of 1200.
     */
    private void prepareDataAnimation() {
        for (SliceValue value : mPieData.getValues()) {
            value.setTarget(value.getValue());
        }
        mPieChartView.startDataAnimation(1200);
    }

}
