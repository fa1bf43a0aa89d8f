/*
 * Shows a circle's notice list, taking the notice count from its launch bundle. bindData sets up
 * the list and adapter, then has a presenter fetch the newest notices and register an account
 * listener. onDestroy unregisters that listener. The presenter talks back through the view
 * methods: it delivers loaded pages or failures, opens a circle detail or a user page, and shows
 * alerts. Row taps and avatar or name taps are passed on to the presenter as positions, and
 * loading older pages is also left to it.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.CircleNoticeAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleNoticeBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.presenter.SktCircleNoticeListPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.view.ISktCircleNoticeListView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.List;

/**
 * <p>
 * 圈子new消息列表
 */
@ContentView(R.layout.activity_circle_notice)
public class SktCircleNoticeListActivity extends SktActivity implements ISktCircleNoticeListView,
        XListView.IXListViewListener, AdapterView.OnItemClickListener,
        CircleNoticeAdapter.OnNoticeHeaderClickListener {
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.notice_list_lv)
    private XListView mNoticeListLv;
    private CircleNoticeAdapter mAdapter;
    private SktCircleNoticeListPresenter mPresenter;
    /**
     * The count of new notices to request, read in initBundle and passed to the first presenter
     * fetch.
     */
    private int mNoticeNum;

    public static void showSktCircleNoticeListActivity(Activity activity, int noticeNum) {
        Intent intent = new Intent();
        intent.setClass(activity, SktCircleNoticeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("notice_num", noticeNum);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // If the extra is missing, getInt returns 0.
        mNoticeNum = bundle.getInt("notice_num");
    }

    @Override
    protected void bindData() {
        mTopView.showCenterWithoutImage(getString(R.string.circle_notice_list));
        mNoticeListLv.setDividerHeight(0);
        // The adapter starts with no data and is filled later by onLoadSuccess.
        mAdapter = new CircleNoticeAdapter(this, null);
        mAdapter.setNoticeHeaderClickListener(this);
        // Both pull gestures are turned off here, so the XListView listener callbacks depend on
        // loading being enabled elsewhere.
        mNoticeListLv.setPullRefreshEnable(false);
        mNoticeListLv.setPullLoadEnable(false);
        mNoticeListLv.setAdapter(mAdapter);
        mNoticeListLv.setXListViewListener(this);
        mNoticeListLv.setOnItemClickListener(this);
        mPresenter = new SktCircleNoticeListPresenter(this);
        mPresenter.getNewCircleNoticeList(mNoticeNum);
        // This registration is paired with unRegisterAccount in onDestroy. The null check there
        // covers a destroy that happens before bindData ran.
        mPresenter.registerAccount();
    }

    @Override
    protected void onDestroy() {
        if (null != mPresenter) {
            mPresenter.unRegisterAccount();
        }
        super.onDestroy();
    }

    @Override
    public void noticeNum(int unreadNum, String creatorId) {

    }

    @Override
    public void startCircleDetailPage(String circleId) {
        SktCircleDetailActivity.showSktCircleDetailActivity(this, circleId);
    }

    @Override
    public void startUserInfoPage(String createBy, String creatorName) {
        MyHomeDetailActivity.showMyHomeDetail(this, createBy, creatorName, false);
    }

    @Override
    public void showAlert(String msg) {
        DialogUtil.showAlert(this, msg);
    }

    /** 下拉刷新 */
    @Override
    public void onRefresh() {

    }

    /** 上拉加载 */
    @Override
    public void onLoadMore() {
        // Fetches older notices, continuing from the pages already loaded.
        mPresenter.getOldCircleNoticeList();
    }

    /**
     * 点击条目
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // XListView positions count header rows, so they are shifted to data indexes. With one
        // header, tapping position 1 selects notice 0.
        mPresenter.operationDetail(position - mNoticeListLv.getHeaderViewsCount());
    }

    /** 点击头像和姓名 */
    @Override
    public void onHeaderClick(int position) {
        mPresenter.operationHeaderEvent(position);
    }

    @Override
    public void onLoadSuccess(List<CircleNoticeBean> noticeList) {
        // Each loaded list is passed to the adapter to refresh the rows.
        mAdapter.notifyAllDataChange(noticeList);
        // The load-more spinner is stopped after a success and after a failure, so the footer
        // never stays stuck loading.
        mNoticeListLv.stopLoadMore();
    }
    @Override
    public void onLoadFail() {
        mNoticeListLv.stopLoadMore();
    }
}
