/*
 * Lists solutions with pull-to-refresh, load-more, a keyword search and a title popup that
 * switches between my solutions and all solutions. Every user action ends in
 * SolutionListPresenter.loadData(scope, loadType, isSearch, name). The scope is mSelectedTop, and
 * loadType is 0 on the first load or when the scope or search changes, 1 on refresh and 2 on load
 * more. The presenter answers through the ISolutionListView callbacks. Results land in
 * mSolutionList, which the adapter shares, and tapping a row opens SolutionDetailActivity with
 * that row's id.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.solution;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.adapter.SolutionListApdapter;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.model.SolutionListBean;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.presenter.SolutionListPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.view.ISolutionListView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.BelowActionbarPopupWindow;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_solution_list)
public class SolutionListActivity extends SktActivity implements ISolutionListView, XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener, BelowActionbarPopupWindow.ItemClickListener {

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    private BelowActionbarPopupWindow mPopupWindow;
    @ViewInject(R.id.search_layout)
    private LinearLayout mSearchLayout;
    @ViewInject(R.id.loading_view)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;
    @ViewInject(R.id.search_input_et)
    private CustomCleanEditView mSearchEt;
    @ViewInject(R.id.announcement_lv)
    private XListView mSolutionListView;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, then the adapter is
     * notified, and it is never reassigned.
     */
    private List<SolutionListBean> mSolutionList = new ArrayList<>();
    private SolutionListApdapter mAdapter;
    private SolutionListPresenter mPresenter;
    /**
     * Popup entries; their order matches the values of mSelectedTop, with index 0 for my solutions
     * and index 1 for all solutions.
     */
    private List<MobileListFilter> mTitleList = new ArrayList<>();
    /**选中的顶部按钮的位置**/
    private int mSelectedTop = 0;//0表示我的方案

    public static void NavSolutionListActivity(Activity activity){
        Intent intent = new Intent(activity,SolutionListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {

    }

    @Override
    protected void bindData() {
        initeTopView();
        mSearchLayout.setOnClickListener(this);
        mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEt.setOnEditorActionListener(this);
        mSearchEt.setImeActionLabel(getString(R.string.search_str), EditorInfo.IME_ACTION_SEARCH);
        mPresenter = new SolutionListPresenter(this,this);
        mAdapter = new SolutionListApdapter(this,mSolutionList);
        mSolutionListView.setPullLoadEnable(true);
        mSolutionListView.setPullRefreshEnable(true);
        mSolutionListView.setXListViewListener(this);
        mSolutionListView.setAdapter(mAdapter);
        mSolutionListView.setOnItemClickListener(this);
        // The load-more footer starts hidden even though pulling to load is enabled.
        hideLoadMoreFooter();
        mLoadingView.setVisibility(View.VISIBLE);
        // First load: scope 0 (my solutions), type 0, no search, and a null name rather than the
        // empty string the other calls pass.
        mPresenter.loadData(0,0,false,null);
    }

    private void initeTopView() {
        MobileListFilter myEvent = new MobileListFilter();
        myEvent.setName(getString(R.string.event_my_solution));
        MobileListFilter sumEvent = new MobileListFilter();
        sumEvent.setName(getString(R.string.event_all_solution));
        mTitleList.add(myEvent);
        mTitleList.add(sumEvent);
        mPopupWindow = new BelowActionbarPopupWindow(this);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the title arrow however the popup closes.
                mTopView.setUpStatus(false);
            }
        });
        mTopView.showCenterImage(true);
        mTopView.showCenterView(getString(R.string.event_my_solution), false);
        mTopView.getCenterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.show(mTopView);
                // Passes the current selection and this activity as listener each time the popup
                // opens, so choices arrive in onItemClicked.
                mPopupWindow.updateData(mTitleList, mSelectedTop, SolutionListActivity.this);
                mTopView.setUpStatus(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        String solutionname = "";
        // Keeps the search text in effect, so refreshing a filtered list stays filtered; empty
        // text means no search and the name "".
        boolean isSearch = !TextUtils.isEmpty(mSearchEt.getText());
        if (isSearch) {
            solutionname = mSearchEt.getText().toString();
        }
        mPresenter.loadData(mSelectedTop, 1, isSearch, solutionname);
    }

    @Override
    public void onLoadMore() {
        String solutionname = "";
        boolean isSearch = !TextUtils.isEmpty(mSearchEt.getText());
        if (isSearch){
            solutionname = mSearchEt.getText().toString();
        }
        // Type 2 makes requestDatasucceed append the next page instead of replacing the list.
        mPresenter.loadData(mSelectedTop, 2, isSearch, solutionname);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one above mSolutionList indexes, so position 1 opens the first bean.
        String solutionDetaiId = mSolutionList.get(position - 1).getSolutionId();
        SolutionDetailActivity.navSolutionDetailActivity(this,solutionDetaiId);
    }

    @Override
    public void onItemClicked(BelowActionbarPopupWindow view, int position) {
        view.dismiss();
        // Choosing the current scope only closes the popup. A new scope updates the title and
        // reloads with type 0, which replaces the list and keeps any search text.
        if (mSelectedTop != position) {
            mSelectedTop = position;
            MobileListFilter titleBean = mTitleList.get(position);
            mTopView.showCenterView(titleBean.getName(), false);
            String solutionname = "";
            boolean isSearch = !TextUtils.isEmpty(mSearchEt.getText());
            if (isSearch) {
                solutionname = mSearchEt.getText().toString();
            }
            mPresenter.loadData(mSelectedTop, 0, isSearch, solutionname);
        }
    }

    @Override
    public void requestDatasucceed(int loadType, int type, boolean isSearch, List<SolutionListBean> data) {
        // Types 0 and 1 replace the contents and type 2 appends; any other type leaves the list
        // unchanged. For example, 20 rows shown plus 10 from a load more gives 30.
        if(loadType == 0){
            mSolutionList.clear();
            mSolutionList.addAll(data);
            mAdapter.notifyDataChanged();
        }else if(loadType == 1){
            mSolutionList.clear();
            mSolutionList.addAll(data);
            mAdapter.notifyDataChanged();
        }else if (loadType == 2){
            mSolutionList.addAll(data);
            mAdapter.notifyDataChanged();
        }
    }

    @Override
    public void requestDataFailed(int loadType, int type, boolean isSearch, String error) {
        // A failure only shows the error; the list keeps its current rows.
        DialogUtil.showToast(this, error);
    }

    @Override
    public void showLoadingView() {
        // After each of these three state calls, exactly one of the loading view, empty view and
        // list is visible.
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mSolutionListView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mSolutionListView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingOrEmptyView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mSolutionListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadMoreFooter() {
        mSolutionListView.hidFootView();
    }

    @Override
    public void showToast(String msg) {
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void stopRefresh() {
        mSolutionListView.stopRefresh();
    }

    @Override
    public void stopLoadMore() {
        mSolutionListView.stopLoadMore();
    }

    @Override
    public void onClick(View v) {
        // Swaps the search placeholder for the input, focuses it and opens the keyboard; an
        // exception from SoftInputUtil is ignored, so the field still shows.
        mSearchLayout.setVisibility(View.GONE);
        mSearchEt.setVisibility(View.VISIBLE);
        mSearchEt.requestFocus();
        try {
            SoftInputUtil.showKeyBoard(mSearchEt, this);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean edit = false;
        // Reacts only for the search field, to the IME search action or an Enter key; event can be
        // null for IME actions, hence the null check.
        if(v==mSearchEt && (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER))){
            edit = true;
            // Sends isSearch as true even for empty text, with type 0 so the results replace the
            // list.
            mPresenter.loadData(mSelectedTop, 0, true, mSearchEt.getText().toString());
        }
        // Returns true only when the action was handled here, leaving other actions to their
        // default handling.
        return edit;
    }
}
