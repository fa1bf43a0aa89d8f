/*
 * Screen for searching CRM accounts, where a presenter does the work and calls back into this
 * activity through the view interface. Those callbacks show search results, cached history, an
 * empty result or a blank prompt, and open the detail, phone-call and follow-up pages. Text edits,
 * pull-to-refresh and load-more all go to the presenter, and row and swipe-button clicks pass it
 * positions. The result list, empty-result text, default empty layout and loading view share one
 * area, and switchShowView shows at most one of them. onPostCreate uses the presenter that
 * bindData creates.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.adapter.SktCrmAccountAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CrmAccountBean;
import cn.talvotor.shell.unicomcenter.activity.crm.account.presenter.SktCrmSearchAccountPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.account.view.ISktCrmSearchAccountView;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaCreateFollowActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.OaEditFollowActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.List;

@ContentView(R.layout.activity_common_search_layout)
public class SktCrmSearchAccountActivity extends SktActivity implements
        ISktCrmSearchAccountView, SktCrmAccountAdapter.OnAccountSwipeClickListener,
        TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener,
        XListView.IXListViewListener {
    @ViewInject(R.id.history_mark_tv)
    private TextView mHistoryMarkTv;
    @ViewInject(R.id.search_type_tip_tv)
    private TextView mSearchTipTv;
    @ViewInject(R.id.cancle_bt)
    private TextView mCancelTv;
    /**
     * 搜索框
     * */
    @ViewInject(R.id.search_edit)
    private CustomCleanEditView mSearchDataEt;
    /**
     * 搜索布局View
     * */
    @ViewInject(R.id.search_layout)
    private View mTopSearchView;
    /**
     * 清空历史记录
     * */
    private TextView mClearHistoryTv;
    /**
     * 无搜索结果控件
     * */
    @ViewInject(R.id.null_result_search_tv)
    private TextView mEmptyResultTv;
    /**
     * 无搜索展示结果控件
     * */
    @ViewInject(R.id.null_data_layout)
    private LinearLayout mEmptyView;
    /**
     * 搜索listview
     * */
    @ViewInject(R.id.data_listview)
    private XListView mDataLv;
    /**
     * 数据展示适配器
     * */
    private SktCrmAccountAdapter mAdapter;
    /**
     * 中间加载
     * */
    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView mLoadingView;

    private SktCrmSearchAccountPresenter mPresenter;

    /**
     * Starts the search screen for a result with request code 2022, so the caller's
     * onActivityResult can tell this screen's return from others.
     */
    public static void showCrmSearchAccountActivity(Activity act) {
        Intent intent = new Intent();
        intent.setClass(act, SktCrmSearchAccountActivity.class);
        act.startActivityForResult(intent, 2022);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        // The presenter is created first because the text, list, refresh and click listeners wired
        // below all forward to it.
        mPresenter = new SktCrmSearchAccountPresenter(this, this);
        // 数据展示
        mAdapter = new SktCrmAccountAdapter(this, null);
        // The adapter starts with no data and is filled later by showSearchResult and showHistory
        // through notifyAllData. Swipe-button taps come back to onWriteFllowClick and
        // onCallPhoneClick.
        mAdapter.setSwipeItemClickListener(this);
        mDataLv.setAdapter(mAdapter);
        mDataLv.setDivider(null);
        mDataLv.setDividerHeight(0);
        // 历史列表
        mClearHistoryTv = new TextView(this);
        mClearHistoryTv.setText(getString(R.string.event_search_activity_clean_history));
        mClearHistoryTv.setTextSize(16f);
        mClearHistoryTv.setTextColor(OldToNewUtil.getColor(this, R.color.gray_normal));
        mClearHistoryTv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        mClearHistoryTv.setGravity(Gravity.CENTER_HORIZONTAL);
        // Ten units times the screen density give the padding in pixels, so at a density of 2.0
        // the footer gets 20 px above and below.
        mClearHistoryTv.setPadding(0, (int) (10 * DeviceUtil.getScreenDensity()),
                0, (int) (10 * DeviceUtil.getScreenDensity()));
        // The clear-history label is a list footer, so it scrolls below the rows. onClick
        // recognises it by reference.
        mDataLv.addFooterView(mClearHistoryTv);
        // The footer stays hidden until showHistory makes it visible. Search results hide it
        // again.
        mClearHistoryTv.setVisibility(View.GONE);
        // 监听事件
        mSearchDataEt.addTextChangedListener(this);
        mDataLv.setOnItemClickListener(this);
        mClearHistoryTv.setOnClickListener(this);
        // Pull-down calls onRefresh and pull-up calls onLoadMore.
        mDataLv.setXListViewListener(this);
        mCancelTv.setOnClickListener(this);
        // 初始化视图
        mHistoryMarkTv.setVisibility(View.GONE);
        mSearchTipTv.setText(getString(R.string.please_input_search_key_word));
        // 显示默认
        showDefaultView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Asks the presenter for the cached accounts once creation is done. The presenter answers
        // through this class's view methods.
        mPresenter.loadCacheAccount();
    }

    /**
     * 切换显示页面
     */
    private void switchShowView(View view) {
        // All four views are hidden first, so only the passed view ends up visible. Passing null
        // leaves the whole area blank.
        mEmptyResultTv.setVisibility(View.GONE);
        mDataLv.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are ignored, so the presenter can pass nothing without an empty
        // toast appearing.
        if(!TextUtils.isEmpty(msg)){
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSearchResult(List<CrmAccountBean.DataBean> mDisplayList) {
        // Leaving history mode hides the history marker and the clear footer and turns
        // pull-to-refresh back on. Load-more is not touched here, so it keeps whatever setLoadAble
        // last set, which is false right after showHistory.
        mHistoryMarkTv.setVisibility(View.GONE);
        mAdapter.notifyAllData(mDisplayList);
        mClearHistoryTv.setVisibility(View.GONE);
        setRefreshAble(true);
        switchShowView(mDataLv);
    }

    @Override
    public void showEmptyResult() {
        // Only the visible view changes. The adapter keeps its old rows while the list is hidden.
        switchShowView(mEmptyResultTv);
    }

    @Override
    public void showHistory(List<CrmAccountBean.DataBean> mCacheList) {
        mHistoryMarkTv.setVisibility(View.VISIBLE);
        mClearHistoryTv.setVisibility(View.VISIBLE);
        // In history mode both pull gestures are off, so the cached list cannot start a refresh or
        // paging.
        setRefreshAble(false);
        setLoadAble(false);
        mAdapter.notifyAllData(mCacheList);
        switchShowView(mDataLv);
    }

    @Override
    public void showDefaultView() {
        // The history marker is hidden too, because the default view is not a history list.
        mHistoryMarkTv.setVisibility(View.GONE);
        switchShowView(mEmptyView);
    }

    @Override
    public void startAccountDetailPage(String accountId, String accountName, String address, List<String> phoneList) {
        CRMAccountDetailActivity.showAccountDetail(this, accountId, accountName, phoneList, address);
    }

    @Override
    public String getSearchKeyWord() {
        // Surrounding spaces are trimmed, so "  abc " becomes "abc" and input of spaces only
        // becomes "".
        return mSearchDataEt.getText().toString().trim();
    }

    @Override
    public void showCallPhoneDialog(List<String> phoneList) {
        DialogUtil.showCallPhoneDialog(this, phoneList);
    }

    @Override
    public void startCreateFllowPage(String accountId, String accountName) {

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
    public void setRefreshAble(boolean able) {
        mDataLv.setPullRefreshEnable(able);
    }

    @Override
    public void setLoadAble(boolean able) {
        mDataLv.setPullLoadEnable(able);
    }


    @Override
    public void showProgress(String msg) {
        // A null or empty message falls back to the default progress dialog.
        if(TextUtils.isEmpty(msg)){
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgress() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showSelectFllowType(List<RecordMenu> typeMap, QuickActionMenuBuilder.OnSelectClickListener listener) {
        // The type menu is anchored to the search bar layout.
        QuickActionMenuBuilder.showCreateMenu(this, mTopSearchView, typeMap, listener);
    }

    /**
     * 取消当前待办任务
     */
    @Override
    public void cancelToDoTask(final String activityId, final String accountId, final String accountName,final int typeCode, String menuLabel, final String address) {
        // Confirming opens the edit page for the pending to-do with "finished" set to "0".
        // Cancelling creates a new follow-up with the same extras that createActivity uses.
        DialogUtil.showConfirm(this, "提示", "检测到您在该客户下有待办记录，是否结束该条待办记录？", new DialogUtil.OnConfirmLister() {
            @Override
            public void onConfirmClick(int which) {
        /// 结束待办
                Intent newIntent = new Intent(SktCrmSearchAccountActivity.this, OaEditFollowActivity.class);
                newIntent.putExtra("activityId", activityId);
                newIntent.putExtra("finished","0");
                newIntent.putExtra("isHomePager", true);
                startActivity(newIntent);
            }

            @Override
            public void onCancelClick(int which) {
                /// 创建
                Intent newIntent = new Intent(SktCrmSearchAccountActivity.this, OaCreateFollowActivity.class);
                newIntent.putExtra("systemTypeCode", typeCode);
                newIntent.putExtra("pageTransParam", "homePage");
                newIntent.putExtra("accountId", accountId);
                newIntent.putExtra("accountName", accountName);
                newIntent.putExtra("menuLabel",menuLabel);
                // The address extra is only added when the address is not empty.
                if(!address.equals("")){
                    newIntent.putExtra("address", address);
                }

                // typeCode doubles as the request code, so each follow-up type returns with its
                // own code.
                startActivityForResult(newIntent,typeCode);
                ActivityJumpUtils.pageForwardAnim(SktCrmSearchAccountActivity.this);
            }
        });
    }

    @Override
    public void createActivity(int typeCode, String accountId, String accountName, String menuLabel,String address) {
        Intent newIntent = new Intent(this, OaCreateFollowActivity.class);
        newIntent.putExtra("systemTypeCode", typeCode);
        newIntent.putExtra("pageTransParam", "homePage");
        newIntent.putExtra("accountId", accountId);
        newIntent.putExtra("accountName", accountName);
        newIntent.putExtra("menuLabel", menuLabel);
        // An empty address is left out of the intent. A null address is not equal to "", so it is
        // still put as an extra.
        if(!"".equals(address)){
            newIntent.putExtra("address", address);
        }
        startActivityForResult(newIntent,typeCode);
        ActivityJumpUtils.pageForwardAnim(this);
    }

    @Override
    public void onWriteFllowClick(int position) {
        // A failure to hide the keyboard is swallowed, so the presenter call below still runs.
        try {
            SoftInputUtil.hiddenSoftKeyBoard(this);
        } catch (Exception e) {
        }
        mPresenter.operationWriteFllow(position);
    }

    @Override
    public void onCallPhoneClick(int position) {
        try {
            // Same pattern as onWriteFllowClick: keyboard errors are ignored and the tap still
            // reaches the presenter.
            SoftInputUtil.hiddenSoftKeyBoard(this);
        } catch (Exception e) {
        }
        mPresenter.operationCallPhone(position);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including clearing the box, starts a new search. The presenter reads the
        // keyword back through getSearchKeyWord.
        mPresenter.searchAccountBySearchKey();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so they are subtracted to get the data index. With one
        // header, tapped position 3 becomes index 2.
        int i = position - mDataLv.getHeaderViewsCount();
        mPresenter.operationAccountDetail(i);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the two registered clickable views.
        if (v == mClearHistoryTv) {
            mPresenter.clearHistoryData();
        } else if (v == mCancelTv) {
            goBackToFrontActivity();
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh simply reruns the search for the current keyword.
        mPresenter.searchAccountBySearchKey();
    }

    @Override
    public void onLoadMore() {
        // Paging is left to the presenter, which ends it through stopLoadMore.
        mPresenter.loadMoreAccountBySearchKey();
    }
}
