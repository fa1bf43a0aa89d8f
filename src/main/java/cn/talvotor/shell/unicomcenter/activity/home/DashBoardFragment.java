/*
 * Builds a sales dashboard screen with four sections: work statistics paged four per page in a
 * ViewPager with dot indicators, a funnel chart with a legend, a performance line chart, and a
 * ranking list of per-person bars. onCreateView binds the views, sets all three time filters to
 * "month", then creates HomeDashBoardPresenter and asks it for each section's data. The presenter
 * answers through the IHomeDashBoardView methods: display* fills a section, and showLoadingView,
 * showEmptyView and showResultView switch a section's placeholder by flag (0 statistics, 1 funnel,
 * 2 line, 3 ranking). Taps on the month/quarter/year tabs or the two time selectors change the
 * matching filter field, which the getters expose, and then request that section again.
 */
package cn.talvotor.shell.unicomcenter.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.home.Presenter.HomeDashBoardPresenter;
import cn.talvotor.shell.unicomcenter.activity.home.adapter.ChildViewPagerAdapter;
import cn.talvotor.shell.unicomcenter.activity.home.data.FunnelDataBean;
import cn.talvotor.shell.unicomcenter.activity.home.data.SaleData;
import cn.talvotor.shell.unicomcenter.activity.home.data.SaleDataBean;
import cn.talvotor.shell.unicomcenter.activity.home.data.StatisticsChildData;
import cn.talvotor.shell.unicomcenter.activity.home.views.IHomeDashBoardView;
import cn.talvotor.shell.unicomcenter.utils.ColorUtils;
import cn.talvotor.shell.unicomcenter.utils.DataFormatUtils;
import cn.talvotor.shell.unicomcenter.widget.CustomBottomListPop;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.customviews.ChildViewPager;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.hellocharts_library.view.CustomFunnelChart;

import java.util.ArrayList;
import java.util.List;

public class DashBoardFragment extends Fragment implements View.OnClickListener,IHomeDashBoardView {
    /**
     * Minimum bar width of 15 dp turned into pixels by multiplying by the screen density, computed
     * once when the class loads; with density 2.0 this is 30 px.
     */
    private static final int MIN_PROGRESSBAR_WIDTH = (int) (15 * DeviceUtil.getScreenDensity());

    private ChildViewPagerAdapter mAdapter;
    private CustomTopView mTopView;
    private HomeDashBoardPresenter mDashBoardPresenter;
    private TextView mThisMonth;
    private TextView mThisQuarter;
    private TextView mThisYear;
    private CustomLoadingView mLoadingView;
    private CustomLoadingView mLoadingView1;
    private CustomLoadingView mLoadingView2;
    private CustomLoadingView mLoadingView3;
    private CustomEmptyView mEmptyView;
    private CustomEmptyView mEmptyView1;
    private CustomEmptyView mEmptyView2;
    private CustomEmptyView mEmptyView3;
    private ChildViewPager mViewPager;
    private FrameLayout mChildView;
    private LinearLayout mIndicator;
    /**
     * Page views for the statistics pager. The adapter is built around this same list object, so
     * it is cleared and refilled in place, never replaced, and each refill is followed by
     * notifyDataSetChanged.
     */
    private List<View> mViewList = new ArrayList<>();
    private CustomFunnelChart mFunnelChart;//漏斗图
    private LineChart mLineChart;//业绩趋势曲线图
    private LinearLayout mLayout;//柱状图父控件
    private LinearLayout mFunnelTimeView;//漏斗图时间筛选
    private LinearLayout mHistorTimeView;//销售排行时间筛选
    private LinearLayout mFunnelDesc;//漏斗图描述文字
    private TextView mFunnelTimeTV;//漏斗图的时间文字
    private TextView mHistorTimeTV;//销售排行的时间文字
    private String mFilter;//时间筛选
    private String mFFilter;//漏斗图的时间筛选
    private String mHFilter;//历史排行的时间筛选
    private LinearLayout mRootView;

    /**
     * Position of the last page selected in the statistics pager, written by the page change
     * listener.
     */
    private int mIndex = 0;
    /**
     * One dot per statistics page, rebuilt by initIndicator each time the pages are rebuilt; its
     * length must match the page count or onPageSelected indexes past its end.
     */
    private ImageView[] mIndicatorImg;

    /**
     * Keeps the indicator dots in step with the pager: on each page selection every dot is reset
     * to the normal drawable and only the selected one is highlighted.
     */
    private class IndicatorChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mIndex = position;
            for (int i = 0; i < mIndicatorImg.length; i++) {
                mIndicatorImg[i].setBackgroundResource(R.drawable.direct_index_normal);
            }
            mIndicatorImg[position].setBackgroundResource(R.drawable.direct_index_selected);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Factory that takes no arguments; the top view has to be supplied separately through
     * setTopView.
     */
    public static DashBoardFragment getInstance() {
        DashBoardFragment dashBoardFragment = new DashBoardFragment();
        return dashBoardFragment;
    }

    /**
     * Anchor view for the bottom list popup in showMoreSetMenu, so it must be set before either
     * time selector can be tapped.
     */
    public void setTopView(CustomTopView view) {
        mTopView = view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_dashboard, null);
        initView(view);
        // The three filters start at "month" before the labels are filled, because
        // setFunnelTimeType and setHistorTimeType derive their text from mFFilter and mHFilter;
        // setChangeFlag highlights the month tab to match.
        mFilter = "month";
        mFFilter = "month";
        mHFilter = "month";
        setChangeFlag(mThisMonth);
        setFunnelTimeType();
        setHistorTimeType();
        // The presenter is created only after the filters are set, so the four requests below
        // start with "month" available through the filter getters.
        mDashBoardPresenter = new HomeDashBoardPresenter(getActivity(), this);
        // 工作统计
        mDashBoardPresenter.getStatisticalData();
        // 漏斗图
        mDashBoardPresenter.getFunnelData();
        // 业绩曲线图
        mDashBoardPresenter.getLineData();
        // 员工业绩排行
        mDashBoardPresenter.getHistogramData();
        // The adapter wraps mViewList, which initViewByViewPager fills when statistics arrive.
        mAdapter = new ChildViewPagerAdapter(getActivity(), mViewList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new IndicatorChangeListener());
        return view;
    }

    /**
     * Looks up every section's views and registers this fragment as click listener for the three
     * period tabs and the two time selectors; onClick tells them apart by view id.
     */
    private void initView(View view) {
        mRootView = (LinearLayout)view.findViewById(R.id.top_view);
        mThisMonth = (TextView) view.findViewById(R.id.this_month);
        mThisQuarter = (TextView) view.findViewById(R.id.this_quarter);
        mThisYear = (TextView) view.findViewById(R.id.this_year);
        mLoadingView = (CustomLoadingView) view.findViewById(R.id.loading_view);
        mLoadingView1 = (CustomLoadingView) view.findViewById(R.id.loading_view1);
        mLoadingView2 = (CustomLoadingView) view.findViewById(R.id.loading_view2);
        mLoadingView3 = (CustomLoadingView) view.findViewById(R.id.loading_view3);
        mEmptyView = (CustomEmptyView) view.findViewById(R.id.empty_view);
        mEmptyView1 = (CustomEmptyView) view.findViewById(R.id.empty_view1);
        mEmptyView2 = (CustomEmptyView) view.findViewById(R.id.empty_view2);
        mEmptyView3 = (CustomEmptyView) view.findViewById(R.id.empty_view3);
        mViewPager = (ChildViewPager) view.findViewById(R.id.child_viewpager);
        mChildView = (FrameLayout) view.findViewById(R.id.child_result_view);
        mIndicator = (LinearLayout) view.findViewById(R.id.indicator);
        mFunnelChart = (CustomFunnelChart) view.findViewById(R.id.funnel_chart);
        mFunnelDesc = (LinearLayout) view.findViewById(R.id.funnel_flag);
        mLineChart = (LineChart) view.findViewById(R.id.line_chart);
        mLayout = (LinearLayout) view.findViewById(R.id.sales_performance_layout);
        mFunnelTimeView = (LinearLayout) view.findViewById(R.id.time_type_select);
        mHistorTimeView = (LinearLayout) view.findViewById(R.id.time_type_select2);
        mFunnelTimeTV = (TextView) view.findViewById(R.id.select_time_tv);
        mHistorTimeTV = (TextView) view.findViewById(R.id.select_time_tv2);
        mThisMonth.setOnClickListener(this);
        mThisQuarter.setOnClickListener(this);
        mThisYear.setOnClickListener(this);
        mFunnelTimeView.setOnClickListener(this);
        mHistorTimeView.setOnClickListener(this);
    }

    /**
     * Packs the statistics into pages of four cells, two rows of two. For 10 items: res = 2, temp
     * = 2, sum = 3, so pages 0 and 1 show items 0–7 and the last page shows items 8 and 9. For 8
     * items: res = 0, so sum = 2 and res is set to 4, which sends the last page to the full
     * branch. For 0 items no pages and no dots are made.
     */
    private void initViewByViewPager(List<StatisticsChildData> childDatas) {
        // Old pages are removed from the pager and from the list before rebuilding, so a new
        // filter never stacks pages on top of the previous result.
        mViewPager.removeAllViews();
        mViewList.clear();
        int count = childDatas.size();
        int row = 4;
        int res = count % row;
        int temp = count / row;
        int sum = res == 0 ? temp : temp + 1;
        // 能整除时最后一页也是满的
        if (res == 0) {
            res = row;
        }
        TextView mFirstTitleOne;
        TextView mFirstTitleTwo;
        TextView mFirstTitleThree;
        TextView mFirstTitleFour;
        TextView mFirstContentOne;
        TextView mFirstContentTwo;
        TextView mFirstContentThree;
        TextView mFirstContentFour;
        TableRow row1, row2;
        LinearLayout row1_column1, row1_column2, row2_column1, row2_column2;
        for (int i = 0; i < sum; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_dashboard_viewpager_view, null);
            mFirstTitleOne = (TextView) view.findViewById(R.id.table_row_one_title);
            mFirstTitleTwo = (TextView) view.findViewById(R.id.table_row_two_title);
            mFirstTitleThree = (TextView) view.findViewById(R.id.table_row_third_title);
            mFirstTitleFour = (TextView) view.findViewById(R.id.table_row_four_title);
            mFirstContentOne = (TextView) view.findViewById(R.id.table_row_one_content);
            mFirstContentTwo = (TextView) view.findViewById(R.id.table_row_two_content);
            mFirstContentThree = (TextView) view.findViewById(R.id.table_row_third_content);
            mFirstContentFour = (TextView) view.findViewById(R.id.table_row_four_content);
            row1 = (TableRow) view.findViewById(R.id.row1);
            row2 = (TableRow) view.findViewById(R.id.row2);
            row1_column1 = (LinearLayout) view.findViewById(R.id.row1_column1);
            row1_column2 = (LinearLayout) view.findViewById(R.id.row1_column2);
            row2_column1= (LinearLayout) view.findViewById(R.id.row2_column1);
            row2_column2 = (LinearLayout) view.findViewById(R.id.row2_column2);
            // Only the last page, and only when it is not full, takes the partial branch; every
            // other page holds exactly four items.
            if (i == sum - 1 && res != row) {
                if (res == 1) {
                    // 最后一页只有一个item
                    row1.setVisibility(View.VISIBLE);
                    // Unused cells are set INVISIBLE rather than GONE, so they keep their space
                    // and a partial page keeps the same grid layout as a full page.
                    row2.setVisibility(View.INVISIBLE);
                    row1_column1.setVisibility(View.VISIBLE);
                    row1_column2.setVisibility(View.INVISIBLE);
                    row2_column1.setVisibility(View.INVISIBLE);
                    row2_column2.setVisibility(View.INVISIBLE);
                    // A page's first item is at i * row; on the third page (i = 2) that is index
                    // 8.
                    StatisticsChildData data1 = childDatas.get(i * row);
                    mFirstTitleOne.setText(data1.getName());
                    mFirstContentOne.setText(data1.getCount());
                } else if (res == 2) {
                    // 最后一页有两个item
                    row1.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.INVISIBLE);
                    row1_column1.setVisibility(View.VISIBLE);
                    row1_column2.setVisibility(View.VISIBLE);
                    row2_column1.setVisibility(View.INVISIBLE);
                    row2_column2.setVisibility(View.INVISIBLE);
                    StatisticsChildData data1 = childDatas.get(i * row);
                    StatisticsChildData data2 = childDatas.get(i * row + 1);
                    mFirstTitleOne.setText(data1.getName());
                    mFirstTitleTwo.setText(data2.getName());
                    mFirstContentOne.setText(data1.getCount());
                    mFirstContentTwo.setText(data2.getCount());
                } else if (res == 3) {
                    // 最后一页有三个item
                    row1.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    row1_column1.setVisibility(View.VISIBLE);
                    row1_column2.setVisibility(View.VISIBLE);
                    row2_column1.setVisibility(View.VISIBLE);
                    row2_column2.setVisibility(View.INVISIBLE);
                    StatisticsChildData data1 = childDatas.get(i * row);
                    StatisticsChildData data2 = childDatas.get(i * row + 1);
                    StatisticsChildData data3 = childDatas.get(i * row + 2);
                    mFirstTitleOne.setText(data1.getName());
                    mFirstTitleTwo.setText(data2.getName());
                    mFirstTitleThree.setText(data3.getName());
                    mFirstContentOne.setText(data1.getCount());
                    mFirstContentTwo.setText(data2.getCount());
                    mFirstContentThree.setText(data3.getCount());
                }
            } else {
                // 其他情况都是一页有四个item
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row1_column1.setVisibility(View.VISIBLE);
                row1_column2.setVisibility(View.VISIBLE);
                row2_column1.setVisibility(View.VISIBLE);
                row2_column2.setVisibility(View.VISIBLE);
                StatisticsChildData data1 = childDatas.get(i * row);
                StatisticsChildData data2 = childDatas.get(i * row + 1);
                StatisticsChildData data3 = childDatas.get(i * row + 2);
                StatisticsChildData data4 = childDatas.get(i * row + 3);
                mFirstTitleOne.setText(data1.getName());
                mFirstTitleTwo.setText(data2.getName());
                mFirstTitleThree.setText(data3.getName());
                mFirstTitleFour.setText(data4.getName());
                mFirstContentOne.setText(data1.getCount());
                mFirstContentTwo.setText(data2.getCount());
                mFirstContentThree.setText(data3.getCount());
                mFirstContentFour.setText(data4.getCount());
            }

            // Pages are added in order, so list position equals page index and matches the dot
            // index.
            mViewList.add(view);
        }
        // The adapter is told only after every page is in the list, then the dots are rebuilt for
        // the new page count.
        mAdapter.notifyDataSetChanged();
        // 初始化指示圆点
        initIndicator(sum);
    }

    /**
     * 初始化指示点
     *
     * @param count 指示点个数
     */
    private void initIndicator(int count) {
        // Dots are sized 15 by 15 with 10/5 margins in raw pixels, not scaled by density. The dot
        // equal to the pager's current item starts selected; if that item is past the new page
        // count, no dot starts selected.
        mIndicator.removeAllViews();
        mIndicatorImg = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView imgView = new ImageView(getActivity());
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(15, 15);
            params_linear.setMargins(10, 5, 10, 5);
            imgView.setLayoutParams(params_linear);
            mIndicatorImg[i] = imgView;
            // The dot for the page currently shown starts selected.
            if (i == mViewPager.getCurrentItem()) {
                mIndicatorImg[i].setBackgroundResource(R.drawable.direct_index_selected);
            } else {
                mIndicatorImg[i].setBackgroundResource(R.drawable.direct_index_normal);
            }
            mIndicator.addView(mIndicatorImg[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // The tab color is updated on every tap, but statistics are requested again only when the
        // period actually changes, so repeated taps on the active tab send no new request. The new
        // value is stored before getStatisticalData runs and is exposed through getSFilterType.
        switch (v.getId()) {
            case R.id.this_month:
                setChangeFlag(mThisMonth);
                if (!mFilter.equals("month")) {
                    mFilter = "month";
                    mDashBoardPresenter.getStatisticalData();
                }
                break;
            case R.id.this_quarter:
                setChangeFlag(mThisQuarter);
                if (!mFilter.equals("quarter")) {
                    mFilter = "quarter";
                    mDashBoardPresenter.getStatisticalData();
                }
                break;
            case R.id.this_year:
                setChangeFlag(mThisYear);
                if (!mFilter.equals("year")) {
                    mFilter = "year";
                    mDashBoardPresenter.getStatisticalData();
                }
                break;
            case R.id.time_type_select:
                // Flag 1 opens the period menu for the funnel chart, flag 2 for the sales ranking.
                showMoreSetMenu(1);
                break;
            case R.id.time_type_select2:
                showMoreSetMenu(2);
                break;
        }
    }

    /**
     * Shows a bottom popup listing month, quarter and year. The selector's current label decides
     * which entry starts marked, and picking the entry already shown does nothing; any other pick
     * goes to updateTimeSelectView with the same flag.
     */
    private void showMoreSetMenu(final int flag) {
        final List<String> strList = new ArrayList<>();
        strList.add("本月");
        strList.add("本季");
        strList.add("本年");
        CustomBottomListPop listPopWindow = new CustomBottomListPop(getActivity());
        String currType = "";
        if (flag == 1) {
            currType = (String) mFunnelTimeTV.getText();
        } else if (flag == 2) {
            currType = (String) mHistorTimeTV.getText();
        }
        // Copied into a final local so the anonymous click listener can capture it.
        final String finalCurrType = currType;
        listPopWindow.updateData(strList, getItemIndex(currType, strList), new CustomBottomListPop.ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // Compares labels, not filter keys, so the label text must stay identical to the
                // strings in strList.
                if (!finalCurrType.equals(strList.get(position))) updateTimeSelectView(strList.get(position), flag);
            }
        });
        listPopWindow.show(mTopView);
    }

    /**
     * 修改时间筛选选项
     * @param name 选中的时间名称
     * @param flag 1: 漏斗图, 2: 销售排行
     */
    private void updateTimeSelectView(String name, int flag) {
        // The label is turned back into a filter key and stored before the presenter request, so
        // the request sees the new period; the label text is updated at the same time.
        String dismen = getDismenSymbol(name);
        if (flag == 1) {
            mFFilter = dismen;
            mFunnelTimeTV.setText(name);
            // 更新漏斗图
            mDashBoardPresenter.getFunnelData();
        } else if (flag == 2) {
            mHFilter = dismen;
            mHistorTimeTV.setText(name);
            // 更新销售排行榜
            mDashBoardPresenter.getHistogramData();
        }

    }

    /**
     * Maps a period label to its filter key; any label not in the list falls back to "month". It
     * is the inverse of getTypeNameByType.
     */
    public String getDismenSymbol(String name) {
        String dismen = "month";
        if ("本月".equals(name)) {
            // month: 本月
            dismen = "month";
        } else if ("本季".equals(name)) {
            // quarter: 本季
            dismen = "quarter";
        } else if ("本年".equals(name)) {
            // year: 本年
            dismen = "year";
        }
        return dismen;
    }

    /**
     * Returns the index of the matching entry, or 0 when none matches, so the popup then marks
     * month. For example, the quarter label gives 1.
     */
    private int getItemIndex(String itemStr, List<String> strList) {
        int index = 0;
        for (int i = 0; i < strList.size(); i++) {
            if (itemStr.equals(strList.get(i))) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 漏斗图时间类型（本月/本季/本年）
     */
    private void setFunnelTimeType() {
        // Shows the funnel selector's label for mFFilter; an unknown key gives an empty label.
        mFunnelTimeTV.setText(getTypeNameByType(mFFilter));
    }

    /**
     * 历史排行时间类型
     */
    private void setHistorTimeType() {
        mHistorTimeTV.setText(getTypeNameByType(mHFilter));
    }

    /**
     * 设置标识位,颜色变化
     */
    private void setChangeFlag(TextView view) {
        // Greys all three tabs first and then colors the given one, so exactly one tab is
        // highlighted after each call.
        mThisMonth.setTextColor(getResources().getColor(R.color.gray));
        mThisQuarter.setTextColor(getResources().getColor(R.color.gray));
        mThisYear.setTextColor(getResources().getColor(R.color.gray));
        view.setTextColor(getResources().getColor(R.color.message_title_item_bg));
    }

    /**
     * 显示工作统计
     * @param view
     */
    private void showChildView(View view) {
        // Hides the statistics result, loading and empty views, then shows the one passed in;
        // passing null leaves the section blank. The three show*View helpers below follow the same
        // pattern for the other sections.
        mChildView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示漏斗图
     * @param view
     */
    private void showFunnelView(View view) {
        mFunnelChart.setVisibility(View.GONE);
        mLoadingView1.setVisibility(View.GONE);
        mEmptyView1.setVisibility(View.GONE);
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    /**
     * 显示业绩曲线
     * @param view
     */
    private void showLineChartView(View view) {
        mLineChart.setVisibility(View.GONE);
        mLoadingView2.setVisibility(View.GONE);
        mEmptyView2.setVisibility(View.GONE);
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    /**
     * 显示历史业绩排行
     * @param view
     */
    private void showHistorView(View view) {
        mLayout.setVisibility(View.GONE);
        mLoadingView3.setVisibility(View.GONE);
        mEmptyView3.setVisibility(View.GONE);
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayFunnel(List<FunnelDataBean.SalesBean> data) {
        // Old slices and legend rows are cleared first so repeated calls replace the previous
        // funnel. lastIndex walks back from the end past entries whose count is zero or less,
        // stopping at index 0: counts [5, 3, 0, 0] give lastIndex 1, so the second slice is drawn
        // as the last one. Only entries with a positive count become slices, but the legend lists
        // every entry. Colors are taken by original index, so a legend row and its slice share a
        // color even when zero entries are skipped.
        mFunnelChart.clearData();
        mFunnelDesc.removeAllViews();
        // 漏斗图数据
        final int count = data.size();
        final int[] colors = new int[count];
        List<CustomFunnelChart.FunnelMember> members = new ArrayList<>();
        int lastIndex = count - 1;
        while (lastIndex > 0 && Long.valueOf(data.get(lastIndex).getCount()) <= 0) lastIndex--;
        for (int i = 0; i < count; i++) {
            FunnelDataBean.SalesBean bean = data.get(i);
            boolean isLast = i == lastIndex;
            colors[i] = ColorUtils.getChartColor(i);
            if (Long.valueOf(bean.getCount()) > 0) {
                members.add(new CustomFunnelChart.FunnelMember(Long.valueOf(bean.getCount()), ColorUtils.getChartColor(i), isLast));
            }
        }
        // 漏斗图图例
        for (int i = 0; i < count; i++) {
            // Each legend row gets its own horizontal container with a 40 px left margin and
            // centered contents.
            final LinearLayout itemGroup = new LinearLayout(WiseApplication.getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.setMargins(40, 0, 0, 0);
            itemGroup.setOrientation(LinearLayout.HORIZONTAL);
            itemGroup.setGravity(Gravity.CENTER_VERTICAL);
            itemGroup.setLayoutParams(param);
            View legendView = LayoutInflater.from(getActivity()).inflate(R.layout.chart_legend_view3, null);
            View colorLump = legendView.findViewById(R.id.form_view);
            TextView descText = (TextView) legendView.findViewById(R.id.form_text);
            TextView value = (TextView) legendView.findViewById(R.id.form_value);
            colorLump.setBackgroundColor(colors[i]);
            descText.setText(data.get(i).getName());
            // The legend value reads as the entry's sum, a slash, then its count with the 个
            // suffix.
            value.setText(String.format("%s/%s个", data.get(i).getSum(), data.get(i).getCount()));
            itemGroup.addView(legendView);
            mFunnelDesc.addView(itemGroup);
        }

        // With no positive counts the chart itself is hidden and only the legend is shown.
        if (members.isEmpty()) mFunnelChart.setVisibility(View.GONE);
        else {
            mFunnelChart.addMember(members);
            mFunnelChart.invalidate();
        }
    }

    @Override
    public void displayLine(LineData lineChartData) {
        // Turns off touch, drag, scaling, borders and pinch zoom so the chart is display-only,
        // then sets the data and animates it: 800 ms along X and 1200 ms along Y.
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDescription("");
        // 不触摸
        mLineChart.setTouchEnabled(false);
        // 不拖动
        mLineChart.setDragEnabled(false);
        // 不缩放
        mLineChart.setScaleEnabled(false);
        // 不显示边线
        mLineChart.setDrawBorders(false);
        mLineChart.setPinchZoom(false);
        // 拖动减速摩擦系数
        mLineChart.setDragDecelerationFrictionCoef(0.9f);
        // 设置数据
        mLineChart.setData(lineChartData);
        // 设置动画
        mLineChart.animateXY(800, 1200);
        // 重绘
        mLineChart.invalidate();
        // Re-enables the chart; setLineDisable turns it off again.
        mLineChart.setEnabled(true);
        // 不显示图例

        Legend mLegend = mLineChart.getLegend();
        mLegend.setEnabled(false);
        // 初始化坐标轴
        initAxis();
    }

    /**
     * The X axis goes at the bottom with an axis line, labels at text size 7 and no vertical grid
     * lines, and its first and last labels are kept inside the chart. The left Y axis starts at 0,
     * has no axis line or grid, and the right Y axis is hidden.
     */
    private void initAxis() {
        // 获取横轴
        XAxis xAxis = mLineChart.getXAxis();
        // 横轴在底部显示
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // x轴线显示
        xAxis.setDrawAxisLine(true);
        // 背景竖线
        xAxis.setDrawGridLines(false);
        // 显示x轴值
        xAxis.setDrawLabels(true);
        // 横轴刻度字体
        xAxis.setTextSize(7.0f);
        // 调整x轴时不丢弃第一个和最后一个标签
        xAxis.setAvoidFirstLastClipping(true);
        YAxis lAxis = mLineChart.getAxisLeft();
        // 左边y轴
        lAxis.setEnabled(true);
        // y轴线不显示
        lAxis.setDrawAxisLine(false);
        // 不开网格背景
        lAxis.setDrawGridLines(false);
        // y轴刻度字体
        lAxis.setTextSize(7.0f);
        // 最小值
        lAxis.setAxisMinValue(0.0f);
        // 右边y轴
        YAxis rAxis = mLineChart.getAxisRight();
        // 右边y轴不显示
        rAxis.setEnabled(false);
    }

    @Override
    public void displayHistogram(SaleDataBean rankDatas) {
        // Rebuilds the ranking list. A total of zero or less shows the empty view directly.
        // Otherwise one row is added per person whose money is positive, and each bar's length is
        // that person's share of the total. For example, a total of 1000 and money of 250 give a
        // ratio of 0.25; at density 2.0 the bar is 30 + 240 × 0.25 × 2 = 150 px.
        mLayout.removeAllViews();
        double count = rankDatas.getTotalCount();
        if (count <= 0) {
            mEmptyView3.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.GONE);
        } else {
            mEmptyView3.setVisibility(View.GONE);
            mLayout.setVisibility(View.VISIBLE);
            List<SaleData> ranks = rankDatas.getRankings();
            for (SaleData saleData : ranks) {
                double value = Double.valueOf(saleData.getMoney());
                if (value > 0) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_dash_board_view, null);
                    TextView saleOwnerName = (TextView) view.findViewById(R.id.sale_owner_name);
                    TextView saleMoney = (TextView) view.findViewById(R.id.sale_money);
                    View saleRate = view.findViewById(R.id.progressbar);
                    saleOwnerName.setText(saleData.getName());
                    saleRate.setBackgroundColor(getResources().getColor(R.color.home_blue));
                    saleMoney.setTextColor(getResources().getColor(R.color.oa_item_title));
                    // The share is taken against getTotalCount, not against the largest entry, so
                    // bars only reach the full 240 dp extra length when one person holds the whole
                    // total.
                    final double percent = value / count;
                    ViewGroup.LayoutParams layoutParams = saleRate.getLayoutParams();
                    layoutParams.width = calculateVoiceViewWidth(percent);
                    saleRate.setLayoutParams(layoutParams);
                    saleMoney.setText(DataFormatUtils.formatFloatValue(saleData.getMoney()) + "元");
                    mLayout.addView(view);
                }
            }
        }
    }

    @Override
    public void displayStatistics(List<StatisticsChildData> childDatas) {
        // Statistics arrive as a flat list and are split into pages here.
        initViewByViewPager(childDatas);
    }

    /**
     * Current statistics period key: "month", "quarter" or "year".
     */
    @Override
    public String getSFilterType() {
        return mFilter;
    }

    @Override
    public String getFFilterType() {
        return mFFilter;
    }

    @Override
    public String getHFilterType() {
        return mHFilter;
    }

    @Override
    public void showEmptyView(int flag) {
        if (flag == 0) {
            showChildView(mEmptyView);
        } else if (flag == 1) {
            showFunnelView(mEmptyView1);
            mFunnelDesc.setVisibility(View.GONE);
        } else if (flag == 2) {
            showLineChartView(mEmptyView2);
        } else if (flag == 3) {
            showHistorView(mEmptyView3);
        }
    }

    @Override
    public void showLoadingView(int flag) {
        if (flag == 0) {
            showChildView(mLoadingView);
        } else if (flag == 1) {
            showFunnelView(mLoadingView1);
            mFunnelDesc.setVisibility(View.GONE);
        } else if (flag == 2) {
            showLineChartView(mLoadingView2);
        } else if (flag == 3) {
            showHistorView(mLoadingView3);
        }
    }

    @Override
    public void showResultView(int flag) {
        if (flag == 0) {
            showChildView(mChildView);
        } else if (flag == 1) {
            showFunnelView(mFunnelChart);
            mFunnelDesc.setVisibility(View.VISIBLE);
        } else if (flag == 2) {
            showLineChartView(mLineChart);
        } else if (flag == 3) {
            showHistorView(mLayout);
        }
    }

    @Override
    public void setLineDisable() {
        mLineChart.setEnabled(false);
    }

    @Override
    public void clearRankView() {
        // Removes all ranking rows without touching the empty or loading views.
        if (mLayout.getChildCount() > 0) mLayout.removeAllViews();
    }

    /**
     * Maps a filter key to its period label; a key not in the list gives an empty string, which
     * then matches no popup entry.
     */
    private String getTypeNameByType(String type) {
        String name = "";
        if ("month".equals(type)) {
            name = "本月";
        } else if ("quarter".equals(type)) {
            name = "本季";
        } else if ("year".equals(type)) {
            name = "本年";
        }
        return name;
    }

    @Override
    public void setFunnelVisibility(boolean isVisible) {
        // Switches only the chart, not its legend rows.
        mFunnelChart.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 计算业绩进度条宽度
     * @param ratio 业绩占总额的比例
     * @return 进度条宽度
     */
    private int calculateVoiceViewWidth(double ratio) {
        int width;
        if (ratio == 0) {
            width = MIN_PROGRESSBAR_WIDTH;
        } else {
            width = MIN_PROGRESSBAR_WIDTH + (int) (240 * ratio * DeviceUtil.getScreenDensity());
        }
        if (width < MIN_PROGRESSBAR_WIDTH) {
            width = MIN_PROGRESSBAR_WIDTH;
        }
        return width;
    }
}
