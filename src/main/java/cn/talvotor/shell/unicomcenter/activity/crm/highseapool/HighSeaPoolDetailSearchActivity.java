/*
 * Searches high sea pool records by keyword as the user types and shows the results in a list. The
 * list loads more rows on pull-up but has pull-down refresh turned off. Each text change that
 * leaves non-blank text, and each retry, sends the trimmed keyword to
 * HighSeaPoolSearchPresenter.refreshDetail. Pull-up sends it to loadDetail instead. The presenter
 * answers through the IHighSeaPoolSearchView callbacks, which switch between the list and the
 * empty view and toggle loading. The cards offer the same claim, convert and open actions as the
 * pool detail screen.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.highseapool;

import android.app.Dialog;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.CRMCustomDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.presenter.HighSeaPoolSearchPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.view.IHighSeaPoolSearchView;
import cn.talvotor.shell.unicomcenter.adapter.HighSeasAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：公海池搜索
 */
@ContentView(R.layout.activity_high_sea_pool_detail_search)
public class HighSeaPoolDetailSearchActivity extends SktActivity implements TextWatcher, IHighSeaPoolSearchView, HighSeasAdapter.OnHighSearCardItemClickListener, XListView.IXListViewListener {
    //搜索edit
    @ViewInject(R.id.search_input_et)
    private CustomCleanEditView mEditView;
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
    @ViewInject(R.id.common_empty)
    private CustomEmptyView mEmptyView;
    //公海池搜索 presenter
    private HighSeaPoolSearchPresenter mSearchPresenter;

    /**
     * Launched with no extras, so the search is driven only by the typed keywords and carries no
     * pool criteria.
     */
    public static void showHighSeaPoolSearch(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, HighSeaPoolDetailSearchActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mListView.setDividerHeight(0);
        // Pull-down refresh is disabled. New results come only from text changes and from
        // reLoadListView.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // As on the detail screen, the adapter starts with an empty list and a null section until
        // displayListView supplies one.
        mDetailAdapter = new HighSeasAdapter(this, dataList, mSection, this);
        mListView.setAdapter(mDetailAdapter);
        mSearchPresenter = new HighSeaPoolSearchPresenter(this, this);
        // The watcher is attached last, after the presenter exists, because onTextChanged calls
        // the presenter directly.
        mEditView.addTextChangedListener(this);
    }


    @OnClick({R.id.cancel})
    public void onClick(View v) {
        // Only the cancel button is bound. It returns to the previous screen without clearing
        // anything.
        switch (v.getId()) {
            case R.id.cancel:
                goBackToFrontActivity();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change that leaves non-blank text starts a filter query from the first page.
        // Clearing the field sends nothing and leaves the last results on screen.
        String keyWords = mEditView.getText().toString().trim();
        if (!TextUtils.isEmpty(keyWords)) {
            mSearchPresenter.refreshDetail(keyWords);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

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
        // The section is stored so that later displayListViewByList calls can reuse it.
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
        // Ends any running pull-up load and updates the shown refresh time with the current time.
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
        DialogUtil.showProgress(this, errorMsg);
    }

    @Override
    public void displayListViewByList(List<Map<String, String>> dataList) {
        // Replaces the rows using the last stored section, which is null if displayListView has
        // not run yet.
        mDetailAdapter.setNewData(dataList, mSection);
    }

    @Override
    public void reLoadListView() {
        // A retry uses the current text and follows the same non-blank rule as onTextChanged. With
        // a cleared field nothing is requested.
        String keyWords = mEditView.getText().toString().trim();
        if (!TextUtils.isEmpty(keyWords)) {
            mSearchPresenter.refreshDetail(keyWords);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Unlike the two refresh paths, pull-up sends the trimmed text to the presenter even when
        // it is empty.
        String keyWords = mEditView.getText().toString().trim();
        mSearchPresenter.loadDetail(keyWords);
    }

    @Override
    public void onPickupClick(final String id) {
        // Claiming waits for the user's confirmation, and the captured id is sent only when OK is
        // pressed.
        Dialog dialog = DialogBuilder.createOKCancelDialog(HighSeaPoolDetailSearchActivity.this,
                "确认申领？", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSearchPresenter.pickup(id);
                    }
                });
        dialog.show();
    }

    @Override
    public void onRetweetClick(final String id) {
        // Converting a record to a customer also waits for confirmation before calling the
        // presenter with the captured id.
        Dialog dialog = DialogBuilder.createOKCancelDialog(HighSeaPoolDetailSearchActivity.this,
                "确认转客户？", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSearchPresenter.retWeet(id);
                    }
                });
        dialog.show();
    }

    @Override
    public void onReleaseClick(final String id) {
    }

    @Override
    public void onItemClick(String id) {
        // Opens the same CRM detail screen as the pool detail list, with "entityId" set to the id
        // and "entityName" set to "AccountPool".
        Intent intent = new Intent(this, CRMCustomDetailActivity.class);
        intent.putExtra("entityId", id);
        intent.putExtra("entityName", "AccountPool");
        startActivity(intent);
    }
}
