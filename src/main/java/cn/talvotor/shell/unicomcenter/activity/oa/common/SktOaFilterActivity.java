/*
 * Base for OA list screens that combine a filter bar, a popup of filter conditions and a
 * pull-to-refresh list, with the data work left to a presenter. Subclasses supply the top bar,
 * empty view, loading view, filter popup, list and presenter. onPostCreate collects them once and
 * connects the filter bar, popup and list so that their events call back into this activity. User
 * actions such as tab clicks, submit, clear-all, refresh, load more and popup item picks are
 * passed on to the presenter. The ISktOaFilterView methods here are the calls that update titles,
 * filter text, list state, progress and messages.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.oa.common.presenter.SktOaFilterPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.common.view.ISktOaFilterView;
import cn.talvotor.shell.unicomcenter.activity.oa.report.SktOaSearchReportActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.customoafilter.CustomFilterView;
import cn.talvotor.shell.unicomcenter.widget.customoafilter.FilterConditionPopwindow;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.BelowActionbarPopupWindow;

import java.util.List;

/**
 * OA 筛选列表页面
 */
public abstract class SktOaFilterActivity extends SktActivity
        implements ISktOaFilterView, BelowActionbarPopupWindow.ItemClickListener, CustomFilterView.OnTabClickListener, CustomFilterView.OnSubmitListener, FilterConditionPopwindow.OnAddCustomViewClickListener, XListView.IXListViewListener {

    /**
     * Looked up by the fixed id filter_view instead of coming from a subclass getter, so every
     * subclass layout must contain a CustomFilterView with that id.
     */
    private CustomFilterView mFilterView;
    /**
     * Comes from the subclass through getPagePresenter. Each user action below is forwarded to it,
     * and its selected title index also decides which report showOrderTypePop opens.
     */
    private SktOaFilterPresenter mPresenter;

    private CustomTopView mTopView;
    protected CustomEmptyView mEmptyView;
    protected CustomLoadingView  mLoadingView;
    /**
     * Shown and hidden by showFilterPopView and hideFilterPopView, given to the filter bar as its
     * control view, and reset when all filters are cleared.
     */
    protected FilterConditionPopwindow mFilterPop;

    protected XListView mDataLv;

    /**
     * 左侧下拉类型
     */
    protected BelowActionbarPopupWindow mOrderTypePop;

    /**
     * 标题下拉选项
     */
    private BelowActionbarPopupWindow mTitleSelectPop;

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
    }

    /**
     * Setup runs here, after onCreate, so the subclass views already exist. Each subclass getter
     * must return a non-null object, because listeners are attached straight away with no null
     * checks.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // 初始化子类控件
        mFilterView = (CustomFilterView) findViewById(R.id.filter_view);
        mTopView = getTopView();
        mEmptyView = getEmptyView();
        mLoadingView = getLoadingView();
        mFilterPop = getFilterPop();
        mDataLv = getXListView();
        // Fetched after all the views are assigned, so a subclass that builds its presenter here
        // can already use them.
        mPresenter = getPagePresenter();

        //设置listener
        mFilterView.setOnTabClickListener(this);
        // Gives the popup to the filter bar as the view it controls, which is why mFilterPop has
        // to be fetched before this point.
        mFilterView.setControlView(mFilterPop);
        mFilterView.setOnSubmitListener(this);
        mFilterPop.setAddMoreFilterListener(this);
        mDataLv.setXListViewListener(this);
        // 去除分割线
        mDataLv.setDivider(null);
    }

    /**
     * 显示加载出错信息
     */
    @Override
    public void showEmptyView() {
        switchView(mEmptyView);
    }

    /**
     * 显示加载中
     */
    @Override
    public void showLoadingView() {
        switchView(mLoadingView);
    }

    /**
     * 显示筛选框
     */
    @Override
    public void showFilterPopView() {
        mFilterPop.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏筛选框
     */
    @Override
    public void hideFilterPopView() {
        mFilterPop.setVisibility(View.GONE);
    }

    /**
     * 显示统计表列表
     */
    @Override
    public void showOrderTypePop() {
        // Starts the report search screen rather than opening a popup. Title index 2 is passed as
        // 4 and any other index is passed plus one, so index 0 opens 1 and index 1 opens 2.
        if(mPresenter.getSelectedTitleIndex() == 2) {
            SktOaSearchReportActivity.showSearchReport(this, 4);
        }else{
            SktOaSearchReportActivity.showSearchReport(this, mPresenter.getSelectedTitleIndex()+1);
        }

    }

    /**
     * 显示标题选项
     */
    @Override
    public void showTitleSelectPop() {
        // The title popup is created on first use and then reused. Its dismiss listener resets the
        // top bar arrow whenever the popup closes.
        if (mTitleSelectPop == null) {
            mTitleSelectPop = new BelowActionbarPopupWindow(this);
            mTitleSelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mTopView.setUpStatus(false);
                }
            });
        }
        // This check comes after the popup is created, so with no titles the instance exists but
        // is never shown.
        if (mPresenter.getTitleList() == null || mPresenter.getTitleList().isEmpty())return;
        // Items and the selected index are reloaded on every open, so the popup shows any title
        // switch made since it was last opened.
        mTitleSelectPop.updateData(mPresenter.getTitleList(), mPresenter.getSelectedTitleIndex(),this);
        mTitleSelectPop.show(mTopView);
        mTopView.setUpStatus(true);
    }

    @Override
    public void setPageTitle(String title) {
        mTopView.showCenterView(title,false);
    }

    /**
     * 更新左上方下拉列表内容
     * @param name 名称
     */
    @Override
    public void setOrderType(String name) {
        mFilterView.setLeftText(name);
    }

    @Override
    public void stopRefresh(){
        mDataLv.stopRefresh();
    }

    @Override
    public void stopLoadMore(){
        mDataLv.stopLoadMore();
    }

    @Override
    public void setRefreshAble(boolean able) {
        mDataLv.setPullRefreshEnable(able);
    }

    @Override
    public void setLoadMoreAble(boolean able) {
        mDataLv.setPullLoadEnable(able);
    }

    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are dropped instead of showing a blank toast.
        if(!TextUtils.isEmpty(msg)){
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(String msg) {
        // DialogUtil's default progress text is used when msg is null or empty.
        if(TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        }else{
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void setOpenTitleAble(boolean able) {
        mTopView.showCenterImage(able);
    }

    /**
     * 切换视图
     * @param view 需要显示的视图
     */
    protected void switchView(View view){
        // Hides the empty view, the loading view and the list, then shows only the one passed in.
        // Passing null leaves all three hidden.
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mDataLv.setVisibility(View.GONE);
        if(view != null){
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClicked(BelowActionbarPopupWindow view, int position) {
        // Both popups report clicks to this one listener, so the sender is identified by
        // reference. Clicks from any other popup are ignored.
        if(view == mTitleSelectPop) {
            mPresenter.switchTitle(position);
            mTopView.setUpStatus(false);
            view.dismiss();
        }else if(view == mOrderTypePop){
            mPresenter.switchOrderType(position);
            // Puts the filter bar's left arrow icon back to its closed state before the popup is
            // dismissed.
            mFilterView.setLeftStateIconState(false);
            view.dismiss();
        }
    }

    /**
     * 监听筛选左边菜单点击
     */
    @Override
    public void onClickLeftLayout() {
        showOrderTypePop();
    }

    @Override
    public void onClickRightLayout() {

    }

    @Override
    public void onClearAllLister() {
        // Resets the popup's conditions and then submits, so the presenter rebuilds the request
        // from the cleared conditions.
        mFilterPop.reset();
        onSubmit();
    }

    @Override
    public void onSubmit() {
        // Each submit reveals the clear-all button and then asks the presenter to rebuild the
        // request conditions from the current choices.
        mFilterView.showClearAllBtn();
        mPresenter.regroupRequestCondition();
    }

    @Override
    public void onRefresh() {
        // Pulling down and pulling up both go straight to the presenter. stopRefresh and
        // stopLoadMore are the calls that later end the list indicators.
        mPresenter.refreshAllData();
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreData();
    }

    @Override
    public void setFilterCondition(List<CustomizableLayoutField> displayCondition) {
        mFilterView.setHandleData(displayCondition);
    }

    @Override
    public void setLeftOrderData(String orderStr) {
        // Writes to the same left label of the filter bar as setOrderType.
        mFilterView.setLeftText(orderStr);
    }

    // 需要子类重写的方法
    /**
     * template pattern 该部分负责创建子类独有的presenter
     */
    protected abstract SktOaFilterPresenter getPagePresenter() ;

    /**
     * template pattern 该部分负责创建子类独有的empty view
     */
    protected abstract CustomEmptyView getEmptyView();

    /**
     * template pattern 该部分负责创建子类独有的loading view
     */
    protected abstract CustomLoadingView getLoadingView();

    /**
     * template pattern 该部分负责创建子类独有的filter pop
     */
    protected abstract FilterConditionPopwindow getFilterPop();

    /**
     * template pattern 该部分负责创建子类独有的XListview
     */
    protected abstract XListView getXListView();

    /**
     * template pattern 该部分负责创建子类独有的topView
     */
    protected abstract CustomTopView getTopView();

}
