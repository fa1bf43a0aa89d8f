/*
 * Abstract base for CRM list screens that combine a switchable page title, an order-type selector,
 * a filter bar with a drop-down condition panel, and a pull-to-refresh list. onCreate sets the
 * layout and looks up the views. onPostCreate gets the subclass's presenter through
 * getPagePresenter, asks it for titles, filter conditions and privileges, and points every
 * listener at this activity. User events are passed on to the presenter, and the presenter drives
 * the screen through the ICrmFilterView methods; switchShowView leaves at most one of the loading,
 * empty or list views visible. Results from the edit-filter and lookup pages go to the presenter,
 * and every onResume reloads all data once a presenter exists.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.skt.views.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.common.presenter.SktCrmFilterPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.common.view.ICrmFilterView;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.customcrmfilter.CustomFilterView;
import cn.talvotor.shell.unicomcenter.widget.customcrmfilter.FilterConditionPopwindow;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.BelowActionbarPopupWindow;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 全局带筛选条件的类型列表页面
 * 带搜索栏
 */
public abstract class SktCrmFilterActivity extends SktActivity implements ICrmFilterView,
        BelowActionbarPopupWindow.ItemClickListener,
        CustomFilterView.OnTabClickListener,
        XListView.IXListViewListener,
        FilterConditionPopwindow.OnAddMoreFilterClickListener,
        CustomFilterView.OnSubmitListener,
        FilterConditionPopwindow.OnClickSearchViewListener {

    protected CustomTopView mTopView;
    protected CustomFilterView mFilterView;
    protected FilterConditionPopwindow mFilterPop;
    protected XListView mDataLv;  //所有的Fragment 或Activity都要求有此列表显示

    /**
     * Built lazily on the first showTitleSelectPop and reused afterwards.
     */
    private BelowActionbarPopupWindow mTitleSelectPop; //顶部出现的Title选择leve
    protected BelowActionbarPopupWindow mOrderTypePop; //下滑filter出现的排序类型leve

    protected CustomLoadingView mLoadingView;
    protected CustomEmptyView mEmptyView;

    private SktCrmFilterPresenter mPresenter;//相关operation


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before super.onCreate, so the fields are already assigned when the
        // base class's creation steps run.
        setContentView(R.layout.activity_crm_filter_list_layout);
        mTopView = (CustomTopView) findViewById(R.id.m_top_view);
        mFilterView = (CustomFilterView) findViewById(R.id.filter_view);
        mFilterPop = (FilterConditionPopwindow) findViewById(R.id.filter_pop);

        mDataLv = (XListView) findViewById(R.id.data_lv);

        mLoadingView = (CustomLoadingView) findViewById(R.id.loading_view);
        mEmptyView = (CustomEmptyView) findViewById(R.id.empty_view);
        //开始初始化参数
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mTopView.showCenterImage(true);
        mTopView.getCenterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the filter panel is open, tapping the title only closes the panel; the
                // title list opens on the next tap.
                if (mFilterPop.getVisibility() == View.VISIBLE) {
                    hideFilterPopView();
                } else {
                    showTitleSelectPop();
                }
            }
        });
        // The presenter is obtained here rather than in onCreate. onPostCreate runs before the
        // first onResume, so that first resume also triggers refreshAllData.
        mPresenter = getPagePresenter();
        mPresenter.requestPageTitleList();
        mPresenter.requestFilterCondition();
        mPresenter.requestPrivileges();


        // The filter bar controls mFilterPop directly, while tab, submit, add-more and search
        // clicks are routed back through this activity.
        mFilterView.setOnTabClickListener(this);
        mFilterView.setControlView(mFilterPop);
        mFilterView.setOnSubmitListener(this);
        mFilterPop.setAddMoreFilterListener(this);
        mFilterPop.setClickSearchViewListener(this);
        mDataLv.setXListViewListener(this);
        mDataLv.setDivider(null);
    }

    @Override
    public void showEmptyView(String emptyTip) {
        mEmptyView.setShowTips(emptyTip);
        switchShowView(mEmptyView);
    }

    @Override
    public void showLoadingView() {
        switchShowView(mLoadingView);
    }

    @Override
    public void showFilterPopView() {
        mFilterPop.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFilterPopView() {
        mFilterPop.setVisibility(View.GONE);
    }

    @Override
    public void showOrderTypePop() {
        // Created once, with a dismiss listener that resets the left icon. The list and the
        // selected index are reloaded from the presenter each time the popup is shown, so they
        // reflect any later change.
        if (mOrderTypePop == null) {
            mOrderTypePop = new BelowActionbarPopupWindow(this, false);
            mOrderTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mFilterView.setLeftStateIconState(false);
                }
            });
        }
        mOrderTypePop.updateData(mPresenter.formatOrderTypeList(), mPresenter.getOrderIndex(), this);
        mOrderTypePop.show(mFilterView);
        mFilterView.setLeftStateIconState(true);
    }

    @Override
    public void showTitleSelectPop() {
        if (mTitleSelectPop == null) {
            mTitleSelectPop = new BelowActionbarPopupWindow(this);
            mTitleSelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mTopView.setUpStatus(false);
                }
            });
        }
        // With no titles the popup may still get created, but it is not shown and the top view's
        // up status stays unchanged.
        if (mPresenter.getTitleList() == null
                || mPresenter.getTitleList().isEmpty()){
            return;
        }
        mTitleSelectPop.updateData(mPresenter.getTitleList(), mPresenter.getSelectedTitleIndex(), this);
        mTitleSelectPop.show(mTopView);
        mTopView.setUpStatus(true);
    }

    @Override
    public void setPageTitle(String pageTitle) {
        mTopView.showCenterView(pageTitle ,false);
    }

    @Override
    public void onClickAddMore() {
        mPresenter.selectFilter();
    }

    /**
     *
     * @param targetView 仅仅显示targetView
     */
    protected void switchShowView(View targetView) {
        // All three views are hidden first, so the one passed in ends up the only one visible;
        // passing null leaves all three hidden.
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mDataLv.setVisibility(View.GONE);
        if (targetView != null){
            targetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClicked(BelowActionbarPopupWindow actionbarPopupWindow, int position) {
        // The source popup is matched by identity; a click from any other popup is ignored.
        if (actionbarPopupWindow == mTitleSelectPop) {
            mPresenter.switchTitle(position);
            mTopView.setUpStatus(false);
            actionbarPopupWindow.dismiss();
        } else if (actionbarPopupWindow == mOrderTypePop) {
            mPresenter.switchOrderType(position);
            mFilterView.setLeftStateIconState(false);
            actionbarPopupWindow.dismiss();
        }
    }

    @Override
    public void setOrderType(String orderName) {
        mFilterView.setLeftText(orderName);
    }

    @Override
    public void setFilterCondition(List<CustomizableLayoutField> displayList) {
        mFilterView.setHandleData(displayList);
    }

    @Override
    public void stopRefresh() {
        mDataLv.stopRefresh();
    }

    @Override
    public void stopLoadMore() {
        mDataLv.stopLoadMore();
    }

    @Override
    public void setRefreshAble(boolean isAble) {
        mDataLv.setPullRefreshEnable(isAble);
    }

    @Override
    public void setLoadMoreAble(boolean isAble) {
        mDataLv.setPullLoadEnable(isAble);
    }

    /**
     * 展示吐司信息
     * @param msg 需要显示的消息
     */
    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are dropped, so the presenter can pass an empty message without a
        // blank toast appearing.
        if (! TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 这是过滤提交的点击，直接刷新系统
     */
    @Override
    public void onSubmit() {
        mPresenter.regroupRequestCondition();
    }

    /**
     * 显示进度框
     * 如果需要改变提示信息，传入参数
     * message 需要显示的信息
     */
    @Override
    public void showProgress(String message) {
        // A null or empty message falls back to DialogUtil's default progress text.
        if (TextUtils.isEmpty(message)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, message);
        }
    }

    /**
     * 简单地隐藏进度框即可
     */
    @Override
    public void hideProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void onClickLeftLayout() {
        showOrderTypePop();
    }

    /**
     * The right tab deliberately does nothing in this base class; subclasses may override it.
     */
    @Override
    public void onClickRightLayout() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    //下面的方法由presenter调用开启页面
    @Override
    public void startSelectFilterPage(List<CustomizableLayoutField> filterList) {
        SktEditFilterActivity.showSktEditFilterActivity(this, filterList);
    }

    @Override
    public void startSearchDataPage(String fieldName, String moduleFilterName, String showField, Map<String, String> searchFilters) {
        Intent i = new Intent(this, LookupEntityListActivity.class);
        i.putExtra("field", fieldName);
        i.putExtra("lookupEntity", moduleFilterName);
        i.putExtra("lookupShowFields", showField);
        // The map goes into the intent as a Serializable extra, so the map passed in has to be
        // serializable.
        i.putExtra("fieldMapping", (Serializable) searchFilters);
        // The reply comes back to onActivityResult under LOOKUP_REQUEST_CODE.
        startActivityForResult(i, RequestResultCodes.LOOKUP_REQUEST_CODE);
    }

    /**
     * Called once, in onPostCreate; every presenter call in this class goes to the instance it
     * returns.
     */
    protected abstract SktCrmFilterPresenter getPagePresenter();

    @Override
    public void onRefresh() {
        mPresenter.refreshAllData();
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreData();
    }

    @Override
    public void onSearchViewClick(int typeIndex) {
        mPresenter.searchDataByType(typeIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1325 with RESULT_OK is treated as an edited filter list. A lookup reply counts
        // only when its result code is LOOKUP_RESULT_CODE, not RESULT_OK. Everything else goes to
        // the superclass.
        if (1325 == requestCode
                && resultCode == RESULT_OK) {
            //修改过滤条件
            mPresenter.resetFilterList(data);
        } else if (requestCode == RequestResultCodes.LOOKUP_REQUEST_CODE && resultCode == RequestResultCodes.LOOKUP_RESULT_CODE) {
            mPresenter.operationResultData(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setOpenTitleAble(boolean isAble) {
        mTopView.showCenterImage(isAble);
    }

    //页面恢复时刷新数据
    @Override
    protected void onResume() {
        super.onResume();
        // The check covers a resume before onPostCreate has set the presenter, or a subclass that
        // returns null.
        if (mPresenter != null){
            mPresenter.refreshAllData();
        }
    }
}
