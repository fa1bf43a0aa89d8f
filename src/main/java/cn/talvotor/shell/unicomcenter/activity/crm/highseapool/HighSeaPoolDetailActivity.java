/*
 * Shows the records of one high sea pool in a pull-to-refresh list and lets the user claim a
 * record or turn it into a customer. The launching intent supplies the pool name, used as the
 * title, and a criteria string. Together with the fixed sort string, the criteria goes to
 * HighSeaPoolDetailPresenter.refreshDetail on every resume, pull-down and retry, and to loadDetail
 * on pull-up. The presenter answers through the IHighSeaPoolDetailView callbacks. These switch
 * between the list and the empty view, toggle pull-up loading and stop the refresh indicators.
 * Card actions come back through the adapter's click listener.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.highseapool;

import android.app.Dialog;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.presenter.HighSeaPoolDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.view.IHighSeaPoolDetailView;
import cn.talvotor.shell.unicomcenter.adapter.HighSeasAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：公海池详情
 */
@ContentView(R.layout.activity_high_sea_pool_detail)
public class HighSeaPoolDetailActivity extends SktActivity implements IHighSeaPoolDetailView, XListView.IXListViewListener, HighSeasAdapter.OnHighSearCardItemClickListener {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    //搜索模块
    @ViewInject(R.id.search_layout)
    private LinearLayout mSearchLayout;
    //公海池名称
    private String mHighSeaPoolName;
    //tab条件
    private String tabCriteria;
    //高拉取search查询criteria
    private String searchTabCriteria;
    //筛选条件
    private String currentSortByCriteria = " order by createdOn desc ";
    //数据列表
    private List<Map<String, String>> dataList = new ArrayList<>();
    //布局描述类对象
    private CustomizableLayoutSection mSection;
    //列表适配器
    private HighSeasAdapter mDetailAdapter;
    //列表
    @ViewInject(android.R.id.list)
    private XListView mListView;
    //empty view
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    //公海池detail prensenter
    private HighSeaPoolDetailPresenter mDetailPresenter;

    /**
     * The keys "criteria" and "high_sea_pool_name" must match the ones read in initBundle. If one
     * side is renamed, the matching field is left null.
     */
    public static void showHighSeaPoolDetail(Activity activity, String criteria, String highSeaPoolName) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("criteria", criteria);
        bundle.putString("high_sea_pool_name", highSeaPoolName);
        in.setClass(activity, HighSeaPoolDetailActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mHighSeaPoolName = bundle.getString("high_sea_pool_name");
        tabCriteria = bundle.getString("criteria");
        // searchTabCriteria starts as a copy of the tab criteria, and every presenter call below
        // uses that copy. No code in this class changes it afterwards.
        searchTabCriteria = tabCriteria;
    }

    @Override
    protected void bindData() {
        mTopView.showCenterWithoutImage(mHighSeaPoolName);
        mListView.setDividerHeight(0);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // The adapter is built before any data arrives, while dataList is empty and mSection is
        // still null. The section is supplied later through displayListView.
        mDetailAdapter = new HighSeasAdapter(this, dataList, mSection, this);
        mListView.setAdapter(mDetailAdapter);
        // The presenter is only created here, so onResume and the list callbacks depend on
        // bindData having run first. Before that, mDetailPresenter is null and calling it would
        // throw.
        mDetailPresenter = new HighSeaPoolDetailPresenter(this, this);
    }

    /**
     * 每次回到界面时刷新列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list is refreshed on every resume, the first one included, with the current criteria
        // and sort order. Changes made on the search or customer detail screens therefore show up
        // on return.
        mDetailPresenter.refreshDetail(searchTabCriteria, currentSortByCriteria);
    }

    @Override
    public void displayEmptyView(String errorMsg) {
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setShowTips(errorMsg);
    }

    @Override
    public void displayListView(List<Map<String, String>> dataList, CustomizableLayoutSection section) {
        mListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        // The section is kept so that later displayListViewByList calls, which bring no section of
        // their own, can reuse it.
        this.mSection = section;
        mDetailAdapter.setNewData(dataList, mSection);
    }

    @Override
    public void displayLoadView() {
        // Turns pull-up loading back on after hiddenLoadView has switched it off.
        mListView.setPullLoadEnable(true);
    }

    @Override
    public void hiddenLoadView() {
        mListView.setPullLoadEnable(false);
    }

    @Override
    public void stopRefreshView() {
        // Both indicators are stopped because this one callback ends either a pull-down refresh or
        // a pull-up load, whichever was running.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void displayProgress() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void hiddenProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void displayTips(String errorMsg) {
        DialogUtil.showToast(this, errorMsg);
    }

    @Override
    public void displayListViewByList(List<Map<String, String>> dataList) {
        // Replaces the rows but keeps the last section. If displayListView has not run yet,
        // mSection is still null at this point.
        mDetailAdapter.setNewData(dataList, mSection);
    }

    @Override
    public void reLoadListView() {
        // A retry uses the same request as onResume and onRefresh, with the same criteria and the
        // sort "order by createdOn desc".
        mDetailPresenter.refreshDetail(searchTabCriteria, currentSortByCriteria);
    }

    @Override
    public void onRefresh() {
        mDetailPresenter.refreshDetail(searchTabCriteria, currentSortByCriteria);
    }

    @Override
    public void onLoadMore() {
        // Pull-up calls loadDetail with the same criteria and sort, so the extra rows come from
        // the same query and order.
        mDetailPresenter.loadDetail(searchTabCriteria, currentSortByCriteria);
    }

    @OnClick({R.id.search_layout})
    public void onClick(View v) {
        // Opens the separate search screen. None of this screen's criteria or sort is passed to
        // it.
        HighSeaPoolDetailSearchActivity.showHighSeaPoolSearch(this);
    }

    @Override
    public void onPickupClick(final String id) {
        // Nothing is sent until the user confirms. The id is captured through the final parameter
        // for the OK listener.
        Dialog dialog = DialogBuilder.createOKCancelDialog(HighSeaPoolDetailActivity.this,
                "确认申领？", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDetailPresenter.pickup(id);
                    }
                });
        dialog.show();
    }

    @Override
    public void onRetweetClick(final String id) {
        // Converting a record to a customer also waits for confirmation, just as claiming does.
        Dialog dialog = DialogBuilder.createOKCancelDialog(HighSeaPoolDetailActivity.this,
                "确认转客户？", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDetailPresenter.retWeet(id);
                    }
                });
        dialog.show();
    }

    @Override
    public void onReleaseClick(final String id) {
    }

    @Override
    public void onItemClick(String id) {
        // Opens the shared CRM detail screen with the id under "entityId" and the fixed entity
        // name "AccountPool", the same extras that the search screen sends.
        Intent intent = new Intent(this, CRMCustomDetailActivity.class);
        intent.putExtra("entityId", id);
        intent.putExtra("entityName", "AccountPool");
        startActivity(intent);
    }
}
