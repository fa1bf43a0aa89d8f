/*
 * Shows one dashboard chart: the DashBoardBean passed in the intent gives the title and the id the
 * presenter loads with. bindData looks up the views, builds the presenter and starts the load. The
 * presenter then calls back through the IDashBoardBaseView methods: addChartView adds one chart
 * fragment into chart_layout, chosen by the dashboard type, or showEmptyView shows the empty
 * state. The filter screen and the time-period popup both trigger a reload. The time dimension is
 * stored in timeDimen and read back through getTimeDismen.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.dashboard;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.ChartSourceData;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.ConditionBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.model.DashBoardBean;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.presenter.DashBoardBasePresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.dashboard.view.IDashBoardBaseView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomBottomListPop;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_chart_layout)
public class DashBoardBaseActivity extends SktActivity implements IDashBoardBaseView, View.OnClickListener {
    protected LinearLayout timeSelectLayout;
    protected TextView timeSelectTv;
    private DashBoardBasePresenter mBasePresenter;
    protected CustomTopView mTopView;
    protected CustomLoadingView mLoadingView;
    protected CustomEmptyView mEmptyView;
    protected LinearLayout mDataView;
    protected FrameLayout mChartView;
    /**
     * Read from the intent in initBundle. It must be set before bindData, which reads its name and
     * id.
     */
    private DashBoardBean mBean;
    protected LinearLayout mNoChartDataView;
    /**
     * Replaced by a fresh transaction before every commit in addChartView, since a
     * FragmentTransaction can be committed only once.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private PopupWindow mRangePickPop;
    /**
     * Each instance of this activity keeps its own value. 0 lets addChartView run.
     * null, set in onDestroy, makes later calls return without touching fragments.
     */
    private Integer flag = 0;

    /**
     * Stores the bean under the key "bean", which initBundle reads back.
     */
    public static void navToChartAct(Context ctx, DashBoardBean bean) {
        Intent itent = new Intent(ctx, DashBoardBaseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        itent.putExtras(bundle);
        ctx.startActivity(itent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mBean = (DashBoardBean) bundle.getSerializable("bean");
    }

    /**
     * Resetting flag to 0 here lets addChartView add fragments. The views are looked up before
     * showView and initView use them. The presenter is built after the listeners, and
     * getChartDetail starts the first load.
     */
    @Override
    protected void bindData() {
        flag = 0;
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        mLoadingView = (CustomLoadingView) findViewById(R.id.center_progress_view);
        mEmptyView = (CustomEmptyView) findViewById(R.id.empty_view);
        mDataView = (LinearLayout) findViewById(R.id.ll_data_view);
        mChartView = (FrameLayout) findViewById(R.id.chart_layout);
        timeSelectLayout = (LinearLayout) findViewById(R.id.select_time_layout);
        mNoChartDataView = (LinearLayout) findViewById(R.id.empty_layout);
        timeSelectTv = (TextView) findViewById(R.id.select_time_tv);
        showView(mLoadingView);
        initView();
        initBaseData();
        setLisenter();
        mBasePresenter = new DashBoardBasePresenter(this, this, mBean.getId());
        mBasePresenter.getChartDetail();
    }

    private void setLisenter() {
        timeSelectTv.setOnClickListener(this);
    }

    /**
     * The transaction begun here is never committed; addChartView begins its own.
     */
    private void initBaseData() {
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    private void initView() {
        mTopView.showCenterWithoutImage(mBean.getName());
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
            }
        });
        mTopView.setRightText(getString(R.string.common_filter));
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashBoardFilterActivity.navToFilterActForResult(DashBoardBaseActivity.this, mBean.getId(),
                        mBasePresenter.getSelectedConditions());
            }
        });
    }

    public String getDescription() {
        return mBean.getName();
    }

    /**
     * Hides the loading, empty and data views, then shows only the given one; passing null leaves
     * all three hidden. mChartView and mNoChartDataView are not touched.
     */
    private void showView(View view) {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mDataView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this, msg);
    }

    /**
     * Reads the presenter's loaded chart data, updates the time selector, then replaces any
     * fragment with the same tag by a new one that receives the data under "chart_data". An
     * IllegalStateException from the fragment calls is caught and ignored.
     */
    @Override
    public void addChartView() {
        // After onDestroy sets flag to null, this returns before any fragment transaction on the
        // destroyed activity.
        if (flag == null || flag != 0) {
            return;
        }
        Fragment mFragment = null;
        try {
            String tag = "chart";
            ChartSourceData chartData = mBasePresenter.getChartData();
            displayChartContentView(chartData.getDashboardList().getDimension());
            Bundle bundle = new Bundle();//该类用于保存数据
            bundle.putSerializable("chart_data", chartData);
            // Type 0 is bar, 1 horizontal bar, 2 line, 3 pie and 4 rank bar; each gets its own
            // tag.
            int type = chartData.getDashboardList().getDashboard();
            switch (type) {
                case 0:
                    mFragment = new BarChartFragment();
                    tag = "barchart";
                    break;
                case 1:
                    mFragment = new HorBarChartFragment();
                    tag = "horcolumnchart";
                    break;
                case 2:
                    mFragment = new LineChartViewFragment();
                    tag = "linechart";
                    break;
                case 3:
                    mFragment = new PieChartFragment();
                    tag = "piechart";
                    break;
                case 4:
                    mFragment = new RankBarChartFragment();
                    tag = "rankbarchart";
                    break;
            }
            //把数据传给fragment
            mFragment.setArguments(bundle);
            // A reload of the same chart type, after a filter or period change, removes the
            // earlier fragment first, so two fragments with one tag are not stacked.
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.chart_layout, mFragment, tag);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {

        }
    }

    /**
     * An empty dimension or the bare "0$$" hides the period selector. For example, "0$$week"
     * stores that value in timeDimen and shows the week label.
     */
    private void displayChartContentView(String dimen) {
        showView(mDataView);
        if (!TextUtils.isEmpty(dimen) && !"0$$".equals(dimen)) {
            timeDimen = dimen;
            timeSelectLayout.setVisibility(View.VISIBLE);
            timeSelectTv.setText(getDismenText(dimen));
        } else {
            timeSelectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChartView() {
        showView(mDataView);
    }

    @Override
    public void showEmptyView() {
        showView(mEmptyView);
    }

    /**
     * Set from the server's dimension in displayChartContentView and from the popup choice in
     * updateTimeSelectView.
     */
    private String timeDimen;

    @Override
    public String getTimeDismen() {
        return timeDimen;
    }

    /**
     * A result with request code 1008 and RESULT_OK carries the chosen conditions under
     * "select_conditions", and these go to the presenter. super is called for every result.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            List<ConditionBean> selected = (List<ConditionBean>) data.getSerializableExtra("select_conditions");
            mBasePresenter.updateChartData(selected);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_time_tv:
                showMoreSetMenu();
                break;
        }
    }

    /**
     * Maps the label back to its symbol before reloading, so getTimeDismen reports the new period.
     * For example, the week label becomes "0$$week".
     */
    private void updateTimeSelectView(String strItem) {
        timeSelectTv.setText(strItem);
        timeDimen = getDismenSymbol(strItem);
        mBasePresenter.getChartDetail();
    }

    /**
     * The five labels run from day to year. The current label is preselected, and the popup is
     * shown against the top bar.
     */
    private void showMoreSetMenu() {
        List<String> strList = new ArrayList<>();
        strList.add("按天查看");
        strList.add("按周查看");
        strList.add("按月查看");
        strList.add("按季查看");
        strList.add("按年查看");
        CustomBottomListPop listPopWindow = new CustomBottomListPop(this);
        listPopWindow.updateData(strList, getItemIndex(timeSelectTv.getText().toString(), strList), new CustomBottomListPop.ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                updateTimeSelectView(strList.get(position));
            }
        });
        listPopWindow.show(mTopView);
    }

    /**
     * Returns the last matching index, or 0 when nothing matches, so the day entry is preselected
     * then.
     */
    private int getItemIndex(String itemStr, List<String> strList) {
        int index = 0;
        for (int i = 0; i < strList.size(); i++) {
            if (itemStr.equals(strList.get(i))) index = i;
        }
        return index;
    }

    /**
     * At 1.0 the dim flag is cleared; any other alpha turns window dimming on.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1.0f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Calling equals on the constant keeps a null argument safe. Null or unknown values fall back
     * to the month label.
     */
    public String getDismenText(String dismen) {
        String name = "按月查看";
        if ("0$$quarter".equals(dismen)) {
            name = "按季查看";
        } else if ("0$$year".equals(dismen)) {
            name = "按年查看";
        } else if ("0$$month".equals(dismen)) {
            name = "按月查看";
        } else if ("0$$week".equals(dismen)) {
            name = "按周查看";
        } else if ("0$$day".equals(dismen)) {
            name = "按天查看";
        }
        return name;
    }

    /**
     * Reverse of getDismenText: an unknown label falls back to "0$$month", so the two methods
     * round-trip for the five known values.
     */
    public String getDismenSymbol(String name) {
        String dismen = "0$$month";
        if ("按季查看".equals(name)) {
            dismen = "0$$quarter";
        } else if ("按年查看".equals(name)) {
            dismen = "0$$year";
        } else if ("按月查看".equals(name)) {
            dismen = "0$$month";
        } else if ("按周查看".equals(name)) {
            dismen = "0$$week";
        } else if ("按天查看".equals(name)) {
            dismen = "0$$day";
        }
        return dismen;
    }

    /**
     * flag is cleared before super.onDestroy so that a late presenter callback to addChartView
     * returns without touching fragments.
     */
    @Override
    protected void onDestroy() {
        flag = null;
        super.onDestroy();
    }
}
