/*
 * Screen that lists bound-number records and lets the user narrow them by a time range and filter
 * conditions, pull to refresh, page in more, and open, delete or create a record. The activity is
 * the passive view for BindNumVoipPresenter. List callbacks, adapter delete taps, filter submit,
 * time confirm and empty-view taps are forwarded to the presenter. The presenter answers through
 * the IBindNumVoipView methods, which swap the loading, empty and list views, drive the list's
 * refresh and load-more state, and open dialogs or follow-up pages. The presenter reads the chosen
 * range and filters back through getStartTime, getEndTime and getFilterList, and onPostCreate
 * relies on mPresenter having been built in bindData.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.adapter.BindNumVoipAdapter;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.BindNumVoipBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealPhoneResult;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BindNumVoipPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IBindNumVoipView;
import cn.talvotor.shell.skt.data.FilterBean;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.skt.views.CustomLoadingView;
import cn.talvotor.shell.skt.views.CustomSetTimeView;
import cn.talvotor.shell.skt.views.customfilter.CustomFilterView;
import cn.talvotor.shell.skt.views.customfilter.FilterConditionPopwindow;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.List;

/**
 * usage 绑定号码主功能界面
 */
@ContentView(R.layout.activity_bind_num_voip)
public class SktBindNumVoipActivity extends SktActivity
        implements IBindNumVoipView, XListView.IXListViewListener, BindNumVoipAdapter.OnDeleteClickListener,
        AdapterView.OnItemClickListener,CustomSetTimeView.OnConfirmClickListener,View.OnClickListener,
        CustomFilterView.OnSubmitListener
{
    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    @ViewInject(R.id.select_time_view)
    private CustomSetTimeView mSelectTimeView;

    @ViewInject(R.id.filter_pop)
    private FilterConditionPopwindow mFilterPop;

    @ViewInject(R.id.filter_view)
    private CustomFilterView mFilterView;

    @ViewInject(R.id.num_voip_lv)
    private XListView mNumVoipLv;


    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;


    @ViewInject(R.id.loading_view)
    private CustomLoadingView mLoadingView;

    /**
     * Created with null data; each list passed to showBindNumVoipList is handed to it through
     * notifyAllDataChange.
     */
    private BindNumVoipAdapter mAdapter;

    private BindNumVoipPresenter mPresenter;

    @Override
    protected void initBundle(Bundle bundle)
    {

    }

    /**
     * Launched with plain startActivity, so this screen returns no result to its caller.
     */
    public static void showSktBindNumVoipActivity(Activity act)
    {
        Intent intent = new Intent(act, SktBindNumVoipActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void bindData()
    {
        mTopView.showCenterImage(false);
        mTopView.showCenterView(getString(R.string.text_bind_num_voip), false);
        mTopView.setRightText(getString(R.string.create_new_record));
        // The right-hand "create" tap reaches onClick, where it is matched by the id
        // common_right_layout.
        mTopView.getRightLayout().setOnClickListener(this);
        mPresenter = new BindNumVoipPresenter(this, this);
        // Links the filter bar to the popup and time picker; onKeyDown later closes these two
        // views on back.
        mFilterView.setControlView(mFilterPop, mSelectTimeView);
        mNumVoipLv.setXListViewListener(this);
        // Passing this as the delete listener routes row delete taps to onDeleteClick with the row
        // position.
        mAdapter = new BindNumVoipAdapter(this, null,this);
        mNumVoipLv.setOnItemClickListener(this);
        mSelectTimeView.setConfirmListener(this);
        mEmptyView.setOnClickListener(this);
        mFilterView.setOnSubmitListener(this);
        mNumVoipLv.setAdapter(mAdapter);
        mNumVoipLv.setDivider(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Loads the filter options and the first page of records once the views and presenter
        // exist.
        mPresenter.requestBindNumVoidFilter();
        mPresenter.requestBindNumVoidList();
    }

    @Override
    public void showEmptyView()
    {
        // Each of these show methods goes through switchShowView, so only one of list, empty and
        // loading is visible.
        switchShowView(mEmptyView);
    }

    @Override
    public void showBindNumVoipList(List<BindNumVoipBean> mBindList)
    {
        mAdapter.notifyAllDataChange(mBindList);
        switchShowView(mNumVoipLv);
    }

    @Override
    public void showLoadingView()
    {

        switchShowView(mLoadingView);
    }

    @Override
    public void stopRefresh()
    {
        mNumVoipLv.stopRefresh();
    }

    @Override
    public void stopLoadMore()
    {
        mNumVoipLv.stopLoadMore();
    }

    @Override
    public void setLoadMoreAble(boolean able)
    {
        mNumVoipLv.setPullLoadEnable(able);
    }

    @Override
    public String getStartTime()
    {
        return mSelectTimeView.getStartTime();
    }

    @Override
    public String getEndTime()
    {
        return mSelectTimeView.getEndTime();
    }

    @Override
    public List<FilterBean> getFilterList()
    {
        return mFilterView.getFilterData();
    }

    @Override
    public void setFilterData(List<String> orderList, List<FilterBean> mFilterList)
    {
        mFilterView.setHandleData(orderList, mFilterList);
    }

    @Override
    public void startBindNumInfoPage(String id, RealPhoneResult resultMap)
    {
        SktRealPhoneResultActivity.showRealPhoneResult(this, id, resultMap);
    }

    @Override
    public void startEditDraftPage(String id, RealPhoneResult info)
    {
        // Only info reaches the create page; the id argument is not used here.
        SktRealPhoneCreateActivity.showRealPhoneCreate(this,info);
    }

    @Override
    public void showConfirmDialog(String title, String msg,DialogUtil.OnConfirmLister listener)
    {
        DialogUtil.showConfirm(this, title, msg,listener);
    }

    @Override
    public void showToastMsg(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressView(String msg)
    {
        // An empty or null message falls back to the default progress dialog text.
        if(TextUtils.isEmpty(msg)){
            DialogUtil.showProgress(this);
        }else{
            DialogUtil.showProgress(this,msg);
        }
    }

    @Override
    public void hideProgressView()
    {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showAlertDialog(String title, String msg, String submitStr,
                                DialogUtil.OnAlertLister alertListener)
    {
        DialogUtil.showAlert(this, title, msg, submitStr,alertListener);
    }

    /**
     * Hides the list, empty and loading views, then shows only the given one; passing null leaves
     * all three hidden.
     */
    private void switchShowView(View view)
    {
        mNumVoipLv.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh and load-more only notify the presenter; it ends the list's spinner
        // through stopRefresh and stopLoadMore.
        mPresenter.refreshBindNum();
    }

    @Override
    public void onLoadMore()
    {
        mPresenter.loadMoreBindNum();
    }

    @Override
    public void onDeleteClick(int position)
    {
        // The position comes from the adapter, so no header offset is applied here, unlike
        // onItemClick.
        mPresenter.deleteBindNum(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // XListView positions include header rows, so the header count is subtracted; with one
        // header, position 1 maps to index 0, while a tap on the header (position 0) gives -1 and
        // is ignored.
        int index = position - mNumVoipLv.getHeaderViewsCount();
        if (index >= 0)
            mPresenter.requestBindNumInfo(index);
    }

    @Override
    public void onConfirmClick(String startTime, String endTime)
    {
        // When both times are empty, no custom range is set, so the filter bar shows the "recent
        // create" label; any set time shows "custom". The list is reloaded in both cases.
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            mFilterView.setLeftText(getString(R.string.account_list_inform_recent_create_short));
        } else {
            mFilterView.setLeftText(getString(R.string.text_custom));
        }
        mPresenter.requestBindNumVoidList();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.common_right_layout) {
            SktRealPhoneCreateActivity.showRealPhoneCreate(this,null);
        }else if (v.getId() == R.id.empty_view) {
            // Tapping the empty view retries: the spinner is shown first, then the list is
            // requested again.
            showLoadingView();
            mPresenter.requestBindNumVoidList();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isHideFree = false;
        // On back, if the time picker or filter popup is open, both are cancelled and the event is
        // consumed, so the page stays open. Otherwise, and for every other key, normal handling
        // applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mSelectTimeView.getVisibility() == View.VISIBLE ||
                    mFilterPop.getVisibility() == View.VISIBLE) {
                mSelectTimeView.cancel();
                mFilterPop.cancel();
                isHideFree = true;
            }else{
                isHideFree = super.onKeyDown(keyCode, event);
            }
        }else{
            isHideFree = super.onKeyDown(keyCode, event);
        }
        return isHideFree;
    }

    @Override
    public void onSubmit()
    {
        mPresenter.requestBindNumVoidList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The list is reloaded only when a page started with request code 1413 or 1415 returns
        // RESULT_OK; every result still passes on to the superclass.
        if((requestCode == 1413
                ||requestCode== 1415) && resultCode == RESULT_OK){
            mPresenter.requestBindNumVoidList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
