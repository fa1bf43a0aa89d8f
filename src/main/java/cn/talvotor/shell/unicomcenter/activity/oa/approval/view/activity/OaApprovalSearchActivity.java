/*
 * Searches approvals by keyword within the list type given in the "report_type" extra. The
 * keyboard search action and pull-down both call refreshSearch and pull-up calls loadSearch; the
 * presenter reads the keyword and type back through getKeyWords and getReportType and returns
 * results through showApprovalList or the empty-view callbacks. showView keeps the list, the empty
 * layout or the empty view visible one at a time, and tapping an item lets the presenter open its
 * detail page.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalItemBean;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.presenter.OaApprovalSearchPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.view.inter.IOaApprovalSerachView;
import cn.talvotor.shell.unicomcenter.adapter.oa.ApprovalAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.List;

/**
 * oa 申请、审批搜索页
 *
 */
@ContentView(R.layout.activity_oa_approval_search)
public class OaApprovalSearchActivity extends SktActivity implements IOaApprovalSerachView, XListView.IXListViewListener {

    @ViewInject(R.id.common_null_data)
    private CustomEmptyView mEmptyView;
    @ViewInject(android.R.id.list)
    private XListView mListView;
    @ViewInject(R.id.empty_layout)
    private RelativeLayout mEmptyLayout;

    @ViewInject(parentId = R.id.search_input_layout,value = R.id.search_edit)
    private CustomCleanEditView mSearchEditView;

    private OaApprovalSearchPresenter mSearchPresenter;
    private ApprovalAdapter mAdapter;
    /**
     * Uses the same type values as the approval list page, including the 2-to-3 mapping for the
     * adapter.
     */
    private int mReportType;

    /**
     *  跳转到搜索页面
     * @param activity 上下文
     * @param type 列表类型
     */
    public static void showSearchApproval(Activity activity,int type){
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("report_type", type);
        in.setClass(activity, OaApprovalSearchActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // A missing extra gives 0.
        mReportType = bundle.getInt("report_type");
    }

    @Override
    protected void bindData() {
        mSearchPresenter = new OaApprovalSearchPresenter(this,this);
        mSearchEditView.setHint("搜索标题、正文内容");
        mSearchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a new search; returning false leaves
                // the action unconsumed.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    mSearchPresenter.refreshSearch();
                }
                return false;
            }
        });

        // Both pull gestures start disabled, so the first search comes from the keyboard action.
        mListView.setDividerHeight(0);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);

        // The adapter starts empty and is filled only by showApprovalList.
        mAdapter = new ApprovalAdapter(this,null, 0);
        mListView.setAdapter(mAdapter);

    }

    @OnClick(parentId = R.id.search_layout, value = R.id.tv_cancel)
    public void cancel(View view) {
        goBackToFrontActivity();
    }

    @Override
    public void onRefresh() {
        mSearchPresenter.refreshSearch();
    }

    @Override
    public void onLoadMore() {
        mSearchPresenter.loadSearch();
    }

    @Override
    public int getReportType() {
        return mReportType;
    }

    @Override
    public String getKeyWords() {
        // Read fresh and trimmed each time the presenter asks, so whatever is in the box at that
        // moment is used.
        return mSearchEditView.getText().toString().trim();
    }

    @Override
    public void displayTips(String info) {
        DialogUtil.showToast(this, info);
    }

    /**
     * Shows mEmptyLayout and hides mEmptyView, the same result as showApprovalList with an empty
     * list; showEmptyView shows mEmptyView instead.
     */
    @Override
    public void displayEmptyView() {
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showApprovalList(List<ApprovalItemBean> mApprovalList) {
        if (mApprovalList != null && !mApprovalList.isEmpty()) {
            // Example: a report type of 2 reaches the adapter as 3, while 0 and 1 pass through
            // unchanged.
            if (mReportType == 2) {
                mAdapter.notifyApprovalList(mApprovalList, mReportType + 1);
            } else {
                mAdapter.notifyApprovalList(mApprovalList, mReportType);
            }
            showView(mListView);
        } else {
            showView(mEmptyLayout);
        }
    }

    @Override
    public void showEmptyView() {
        showView(mEmptyView);
    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void stopLoadMore() {

    }

    @Override
    public void setLoadMoreAble(boolean enable) {

    }

    @Override
    public void setRefreshAble(boolean enable) {

    }

    @Override
    public void startApprovalDetailActivity(String id) {
        ApprovalDetailActivity.showApprovalDetail(this,id);
    }

    @OnItemClick(android.R.id.list)
    public void approvalOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts header rows so the position matches the presenter's result index.
        int i = position - mListView.getHeaderViewsCount();
        mSearchPresenter.selectApprovalByPosition(i);
    }

    /**
     * Hides all three views and then shows the one given; null leaves all three hidden.
     */
    private void showView(View view) {
        mEmptyLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

    }
}
