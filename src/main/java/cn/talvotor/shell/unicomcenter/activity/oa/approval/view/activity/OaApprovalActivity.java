/*
 * Shows the approval list with pull-to-refresh, the filter bar from ApprovalFilterActivity and a
 * button for starting a new approval. OaApprovalPresenter holds the data and the selected tab: the
 * activity passes list gestures and item clicks to it, and renders what comes back through
 * IOaApprovalView as a loading view, an empty view or the list, with showView keeping one of them
 * visible. The starting tab is chosen from the newMsg and fromType extras. After a new approval is
 * created, either an EventBus SuccessSubmitResult event or an OK activity result carrying "newId"
 * makes the presenter reload.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ApprovalFilterActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.SuccessSubmitResult;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter.OaApprovalPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalView;
import cn.talvotor.shell.unicomcenter.adapter.oa.ApprovalAdapter;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomFilterView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 申请审批列表页面
 */
@ContentView(R.layout.activity_work_approval)
public class OaApprovalActivity extends ApprovalFilterActivity implements IOaApprovalView, CustomFilterView
        .OnFilterClickLister, XListView.IXListViewListener {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(android.R.id.list)
    private XListView mApprovalListView;
    @ViewInject(R.id.common_loading)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.common_null_data)
    private CustomEmptyView mEmptyView;
    private ApprovalAdapter mAdapter;
    private OaApprovalPresenter mApprovalPresenter;
    /**
     * Only read when fromType is 0; a value above 0 opens on the third tab instead of the first.
     */
    private int mNewMsg = 0;
    /**
     * 0, 1 and 2 each pick an initBaseView argument in bindData; any other value calls
     * initBaseView with nothing, so no data is requested at start.
     */
    private int fromType = 0;

    /**
     * 跳转到审批列表页面
     *
     * @param activity Activity对象
     * @param newMsg   是否存在新的审批消息，大于0则是有新消息
     * @param fromType 进入来源类型，决定初始显示的页面
     */
    public static void showApprovalActivity(Activity activity, int newMsg, int fromType) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("new_apply_msg", newMsg);
        bundle.putInt("from_type", fromType);
        intent.setClass(activity, OaApprovalActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mNewMsg = bundle.getInt("new_apply_msg");
        fromType = bundle.getInt("from_type");
    }

    @Override
    protected void bindData() {
        initTopView();
        // Created before super.bindData() so that getFilterPresenter returns this presenter rather
        // than null if the base class reaches it during its setup.
        mApprovalPresenter = new OaApprovalPresenter(this, this);
        super.bindData();

        mApprovalListView.setDividerHeight(0);
        // Load-more starts off; the presenter turns it on through setLoadMoreAble when more pages
        // exist.
        mApprovalListView.setPullLoadEnable(false);
        mApprovalListView.setXListViewListener(this);

        // The adapter starts with no data and is filled only by showApprovalList.
        mAdapter = new ApprovalAdapter(this, null, 0);
        mApprovalListView.setAdapter(mAdapter);
        // Example: fromType 0 with newMsg 3 calls initBaseView(2), fromType 0 with newMsg 0 calls
        // initBaseView(0), fromType 1 gives 0 and fromType 2 gives 1.
        if (fromType == 0) {
            if (mNewMsg <= 0) {
                mApprovalPresenter.initBaseView(0);
            } else {
                mApprovalPresenter.initBaseView(2);
            }
        } else if (fromType == 1) {
            mApprovalPresenter.initBaseView(0);
        } else if (fromType == 2) {
            mApprovalPresenter.initBaseView(1);
        }
        // Registered by method name, so refreshMyCreatedPage must stay public with a single
        // SuccessSubmitResult parameter; onDestroy removes this same registration.
        EventBus.getDefault().register(this, "refreshMyCreatedPage", SuccessSubmitResult.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initTopView() {
        mTopView.setRightImage1(R.drawable.object_add_xml);
        mTopView.showCenterImage(true);
    }

    /**
     * Hides all three views, then shows the one given; passing null leaves all three hidden.
     */
    private void showView(View view) {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mApprovalListView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.common_right_image1)
    public void approvalOnClick(View view) {
        switch (view.getId()) {
            case R.id.common_right_image1:
                OaApprovalTypeActivity.showApprovalTypeActivity(this);
                break;
        }
    }

    @OnItemClick(android.R.id.list)
    public void approvalOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the list's header rows so the position matches the index in the presenter's
        // data.
        int i = position - mApprovalListView.getHeaderViewsCount();
        mApprovalPresenter.selectApprovalByPosition(i);
    }

    /**
     * Called through EventBus when a SuccessSubmitResult is posted.
     */
    public void refreshMyCreatedPage(SuccessSubmitResult result) {
        mApprovalPresenter.onApprovalCreateFinished();
    }

    @Override
    protected CustomTopView getTopView() {
        return mTopView;
    }

    @Override
    protected OaApprovalPresenter getFilterPresenter() {
        return mApprovalPresenter;
    }

    /**
     * Pull-down refresh restores the list from the presenter; pulling up asks it for the next
     * request.
     */
    @Override
    public void onRefresh() {
        mApprovalPresenter.recoverDataList();
    }

    @Override
    public void onLoadMore() {
        mApprovalPresenter.requestApprovalList();
    }

    @Override
    public void showProgressDialog() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void cancelProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showToastMessage(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void setLoadMoreAble(boolean able) {
        mApprovalListView.setPullLoadEnable(able);
    }

    @Override
    public void setRefreshAble(boolean able) {
        mApprovalListView.setPullRefreshEnable(able);
    }

    @Override
    public void stopLoadMore() {
        mApprovalListView.stopLoadMore();
    }

    @Override
    public void stopRefresh() {
        mApprovalListView.stopRefresh();
    }

    @Override
    public void showEmptyView() {
        // With no filter conditions the tip depends on the selected tab, and only tab 0 shows the
        // arrow pointing at the add button; with any filter active a generic no-data text is used.
        // A tab index outside 0 to 2 keeps whatever tip was set before.
        if (mApprovalPresenter.getFilterConditionParam().size() <= 0) {
            switch (mApprovalPresenter.getSelectedTitleIndex()) {
                case 0:
                    mEmptyView.setShowTips("您还没有发起过审批,点击右上角新建一个吧");
                    mEmptyView.setCenterIcon(R.drawable.oa_empty);
                    mEmptyView.showArrowIconIv();
                    break;
                case 1:
                    mEmptyView.setShowTips("没有提交给您的审批");
                    mEmptyView.setCenterIcon(R.drawable.oa_empty);
                    mEmptyView.hideArrowIconIv();
                    break;
                case 2:
                    mEmptyView.setCenterIcon(R.drawable.oa_empty);
                    mEmptyView.setShowTips("没有您需要处理的审批");
                    mEmptyView.hideArrowIconIv();
                    break;
                default:
                    break;
            }
        } else {
            mEmptyView.setShowTips(getString(R.string.common_null_data));
            mEmptyView.setCenterIcon(R.drawable.oa_empty);
            mEmptyView.hideArrowIconIv();
        }
        showView(mEmptyView);
    }

    @Override
    public void showLoadingView() {
        showView(mLoadingView);
    }

    @Override
    public void showApprovalList(List<ApprovalItemBean> approvalList, int pageType) {
        // A null or empty list shows the empty view without updating its tip, unlike
        // showEmptyView.
        if (approvalList != null && !approvalList.isEmpty()) {
            showView(mApprovalListView);
            // The adapter receives pageType 2 as 3 and any other value unchanged, so 0 stays 0 and
            // 1 stays 1; the search page uses the same mapping.
            if (pageType == 2) {
                mAdapter.notifyApprovalList(approvalList, pageType + 1);
            } else {
                mAdapter.notifyApprovalList(approvalList, pageType);
            }
        } else {
            showView(mEmptyView);
        }
    }

    @Override
    public void startApprovalDetailActivity(String id) {
        ApprovalDetailActivity.showApprovalDetail(this, id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in bindData so a destroyed activity receives no more
        // events.
        EventBus.getDefault().unregister(this, SuccessSubmitResult.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* 创建成功后重新加载列表*/
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("newId") != null) {
            // OaApprovalTypeActivity is started for result from here and passes the create page's
            // OK result back, so a "newId" extra reloads from initBaseView(0); the request code is
            // not checked.
            mApprovalPresenter.initBaseView(0);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
