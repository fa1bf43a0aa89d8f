/*
 * Runs the contact search screen as the view half of a presenter pair: edits in the search box,
 * pull-to-refresh, load-more, row taps and the adapter's swipe buttons all go to
 * SktCrmSearchContactPresenter, which calls back the view methods here to show history, results,
 * an empty result or the default page. After creation the presenter loads cached contacts, which
 * arrive through showHistory. switchShowView keeps the list, the two empty layouts and the loading
 * view mutually exclusive. Follow-up pages are opened for a result, with the follow type code used
 * as the request code.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.CRMContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.adapter.SktCrmContactAdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.model.CrmLinkManBean;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.presenter.SktCrmSearchContactPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.view.ISktCrmSearchContactView;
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
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.List;

/**
 * 联系人查询页面
 * 
 */
@ContentView(R.layout.activity_common_search_layout)
public class SktCrmSearchContactActivity extends SktActivity implements
        ISktCrmSearchContactView, SktCrmContactAdapter.OnContactSwipeClickListener, TextWatcher,
        AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.search_edit)
    private CustomCleanEditView  mSearchDataEt;         // 搜索框

    @ViewInject(R.id.cancle_bt)
    private TextView             mCancelTv;             // 取消按钮

    /**
     * Shows either cached history, with the clear-history footer, or search results.
     * Pull-to-refresh is enabled only for results.
     */
    @ViewInject(R.id.data_listview)
    private XListView            mDataLv;

    @ViewInject(R.id.null_data_layout)
    private LinearLayout         mEmptyView;            // 默认数据显示

    @ViewInject(R.id.null_result_search_tv)
    private TextView             mEmptyResultTv;        // 搜索为空显示

    @ViewInject(R.id.history_mark_tv)
    private TextView             mHistoryMarkTv;        // 历史标记

    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView    mLoadingView;          // 联网查询

    @ViewInject(R.id.search_layout)
    private View                 mTopSearchView;

    @ViewInject(R.id.search_type_tip_tv)
    // 当搜索为空时的提示
    private TextView             mSearchTipTv;

    /**
     * Starts with no data. Its contents are replaced whole through notifyAllData by both
     * showHistory and showSearchResult.
     */
    private SktCrmContactAdapter mAdapter;

    /**
     * Footer built in bindData. It is visible only while history is shown.
     */
    private TextView             mClearHistoryTv;

    /**
     * Must exist before any listener below fires, because each listener calls it.
     */
    private SktCrmSearchContactPresenter mPresenter;

    /**
     * Opens with request code 2022, so the caller's onActivityResult sees this page's result under
     * that code.
     */
    public static void showCrmSearchAccountActivity(Activity act) {
        Intent intent = new Intent();
        intent.setClass(act, SktCrmSearchContactActivity.class);
        act.startActivityForResult(intent, 2022);
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
        // Created first because the text watcher, click and list listeners attached below all call
        // into it.
        mPresenter = new SktCrmSearchContactPresenter(this, this);

        // A null list makes getCount return 0, so the list is empty until the first notifyAllData.
        mAdapter = new SktCrmContactAdapter(this, null);
        mAdapter.setOnContactSwpieClickListener(this);

        mDataLv.setAdapter(mAdapter);
        mDataLv.setDivider(null);
        mDataLv.setDividerHeight(0);

        // 创建footerview
        mClearHistoryTv = new TextView(SktCrmSearchContactActivity.this);
        mClearHistoryTv.setText(getString(R.string.event_search_activity_clean_history));
        mClearHistoryTv.setTextSize(16.0f);
        mClearHistoryTv.setTextColor(getResources().getColor(R.color.gray_normal));
        mClearHistoryTv.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mClearHistoryTv.setGravity(Gravity.CENTER_HORIZONTAL);
        // Gives 10 dp of padding above and below. At a density of 3.0 that is 30 px each.
        mClearHistoryTv.setPadding(0, (int) (DeviceUtil.getScreenDensity() * 10), 0,
                (int) (DeviceUtil.getScreenDensity() * 10));

        mDataLv.addFooterView(mClearHistoryTv);
        // Hidden until showHistory reveals it.
        mClearHistoryTv.setVisibility(View.GONE);

        // Every edit, including clearing the box, triggers a presenter search through
        // afterTextChanged.
        mSearchDataEt.addTextChangedListener(this);

        mDataLv.setOnItemClickListener(this);
        mClearHistoryTv.setOnClickListener(this);

        mCancelTv.setOnClickListener(this);
        mDataLv.setXListViewListener(this);

        mHistoryMarkTv.setVisibility(View.GONE);
        mSearchTipTv.setText(getString(R.string.please_input_search_key_word));

        // The default page stays up until the presenter delivers history or results.
        showDefaultView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Loads history once creation has finished; the presenter answers through showHistory or
        // another view callback.
        mPresenter.loadCacheContact();
    }

    /**
     * Hides all four content views, then shows only the one given. A null argument leaves all four
     * hidden. The history mark and footer are not touched here.
     */
    private void switchShowView(View view) {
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
        // Null or empty messages are ignored rather than shown as a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSearchResult(List<CrmLinkManBean.LinkManBean> mLinkManList) {

        // Result mode: no history mark or footer, and pull-to-refresh is on. Load-more is left as
        // the presenter last set it through setLoadAble.
        mHistoryMarkTv.setVisibility(View.GONE);
        mAdapter.notifyAllData(mLinkManList);
        mClearHistoryTv.setVisibility(View.GONE);

        setRefreshAble(true);
        switchShowView(mDataLv);
    }

    @Override
    public void showEmptyResult() {
        switchShowView(mEmptyResultTv);
    }

    @Override
    public void showHistory(List<CrmLinkManBean.LinkManBean> mLinkManList) {
        // History mode turns off both pull gestures, so the cached list can be neither refreshed
        // nor paged.
        mHistoryMarkTv.setVisibility(View.VISIBLE);
        mClearHistoryTv.setVisibility(View.VISIBLE);

        setRefreshAble(false);
        setLoadAble(false);

        mAdapter.notifyAllData(mLinkManList);

        switchShowView(mDataLv);
    }

    @Override
    public void showDefaultView() {
        mHistoryMarkTv.setVisibility(View.GONE);

        switchShowView(mEmptyView);
    }

    @Override
    public void startContactDetailPage(String contactId, String contactName,
            String accountId, String accountName, List<String> phoneList) {
        // Passes empty strings for the two further detail arguments.
        CRMContactDetailActivity.showCRMContactDetail(this, contactId,
                contactName, accountId, accountName, "", phoneList, "");
    }

    @Override
    public String getSearchKeyWord() {
        // Trimmed, so a box holding " Li " searches for "Li".
        return mSearchDataEt.getText().toString().trim();
    }

    @Override
    public void showCallPhoneDialog(List<String> phoneList) {
        DialogUtil.showCallPhoneDialog(this, phoneList);
    }

    @Override
    public void startCreateFllowPage(String contactId, String contactName) {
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
    public void showProgressDialog(String msg) {
        // An empty or null message shows the default progress dialog.
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void cancelToDoTask(final String activityId,final String contactId,final String contactName,final int typeCode,final String menuLabel,final String address) {
        // Confirming opens the existing to-do in the edit page, marked not finished ("0").
        // Cancelling writes a new follow-up with the same extras that createActivity uses.
        DialogUtil.showConfirm(this, "提示", "检测到您在该联系人下有待办记录，是否结束该条待办记录？",
                new DialogUtil.OnConfirmLister() {

                    @Override
                    public void onConfirmClick(int which) {
                        // 查看详情
                        Intent newIntent = new Intent(
                                SktCrmSearchContactActivity.this,
                                OaEditFollowActivity.class);
                        newIntent.putExtra("activityId", activityId);
                        newIntent.putExtra("finished", "0");
                        newIntent.putExtra("isHomePager", true);
                        startActivity(newIntent);
                    }

                    @Override
                    public void onCancelClick(int which) {
                        // 写跟进
                        Intent newIntent = new Intent(SktCrmSearchContactActivity.this,
                                OaCreateFollowActivity.class);
                        newIntent.putExtra("systemTypeCode", typeCode);
                        newIntent.putExtra("pageTransParam", "homePage");
                        // The contact's id and name travel under the accountId and accountName
                        // keys that the create page reads.
                        newIntent.putExtra("accountId", contactId);
                        newIntent.putExtra("accountName", contactName);
                        newIntent.putExtra("menuLabel", menuLabel);
                        // The address extra is added only when it is not empty.
                        if (!address.equals("")) {
                            newIntent.putExtra("address", address);
                        }
                        // The request code is the follow type code, so the returned result
                        // identifies which type was created.
                        startActivityForResult(newIntent,typeCode);
                        ActivityJumpUtils.pageForwardAnim(SktCrmSearchContactActivity.this);
                    }
                });
    }
    @Override
    public void createActivity(int typeCode,
            String contactId,
            String contactName,
            String menuLabel, 
            String address) {
        // Same launch as the cancel branch of cancelToDoTask, without asking about a pending
        // to-do.
        Intent newIntent = new Intent(this,
                OaCreateFollowActivity.class);
        newIntent.putExtra("systemTypeCode", typeCode);
        newIntent.putExtra("pageTransParam", "homePage");
        newIntent.putExtra("accountId", contactId);
        newIntent.putExtra("accountName", contactName);
        newIntent.putExtra("menuLabel", menuLabel);
        if (!address.equals("")) {
            newIntent.putExtra("address", address);
        }
        startActivityForResult(newIntent,typeCode);
        ActivityJumpUtils.pageForwardAnim(this);
    }
    
    @Override
    public void showSelectFllowType(List<RecordMenu> menuItemMap, QuickActionMenuBuilder.OnSelectClickListener onClickListener) {
        // The type menu is anchored to the top search bar.
        QuickActionMenuBuilder.showCreateMenu(this, mTopSearchView, menuItemMap, onClickListener);
    }

    @Override
    public void onWriteFllowClick(int position) {
        // Any failure to hide the keyboard is swallowed, so the swipe action still reaches the
        // presenter.
        try {
            SoftInputUtil.hiddenSoftKeyBoard(this);
        } catch (Exception e) {
        }

        mPresenter.operationWriteFllow(position);
    }

    @Override
    public void onCallPhoneClick(int position) {
        try {
            SoftInputUtil.hiddenSoftKeyBoard(this);
        } catch (Exception e) {
        }

        mPresenter.operationCallPhone(position);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs a search after each change. The keyword is read back through getSearchKeyWord.
        mPresenter.searchContactBySearchKey();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Converts a list position to a data index by removing header rows. With one header,
        // tapping position 3 opens item 2.
        int dataPosition = position - mDataLv.getHeaderViewsCount();
        mPresenter.operationContactDetail(dataPosition);
    }

    @Override
    public void onClick(View v) {
        // The footer clears history; the cancel button leaves the page.
        if (v == mClearHistoryTv) {
            mPresenter.clearHistoryData();
        }else if(v==mCancelTv) {
            goBackToFrontActivity();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reruns the search for the current keyword from the start, while load-more asks
        // the presenter for the next page.
        mPresenter.searchContactBySearchKey();
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMoreContactBySearchKey();
    }
}
