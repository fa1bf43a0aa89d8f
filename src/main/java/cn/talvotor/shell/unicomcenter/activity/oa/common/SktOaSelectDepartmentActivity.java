/*
 * Screen for choosing a company department, whose choice goes back to the caller as an activity
 * result. bindData sets the title, list, adapter and listeners and creates the presenter, and
 * onPostCreate then asks the presenter to load the departments. The presenter reports back through
 * the IOaSelectDepartmentView methods here, which switch between loading, empty and list states,
 * fill the adapter and set the result. Typing triggers filtering, the side bar jumps to a letter
 * section, and a tapped row reaches the presenter as an adapter index.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.CompanyDepartmentAdapter;
import cn.talvotor.shell.unicomcenter.activity.oa.common.presenter.SktOaSelectDepartmentPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.common.view.IOaSelectDepartmentView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.widget.sortview.SideBar;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.List;

/**
 * The layout is bound through the ContentView annotation and each ViewInject field is filled by
 * its id, so those ids must exist in that layout.
 */
@ContentView(R.layout.activity_contact)
public class SktOaSelectDepartmentActivity extends SktActivity  implements IOaSelectDepartmentView ,XListView.IXListViewListener, SideBar.OnTouchingLetterChangedListener, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * 加载中state view
     */
    @ViewInject(value = R.id.center_progress_view)
    private CustomLoadingView mLoadingView;
    /**
     * 没有数据state view
     */
    @ViewInject(value = R.id.null_data)
    private CustomEmptyView mNullDataView;

    @ViewInject(value = R.id.common_topview)
    private CustomTopView         mTopView;

    @ViewInject(value = R.id.contact_list)
    private XListView mDepartListView;

    @ViewInject(value = R.id.search_input_et)
    private CustomCleanEditView mSearchEt;

    @ViewInject(value = R.id.search_layout)
    private LinearLayout mSearchLayout;

    @ViewInject(value = R.id.sidrbar)
    private SideBar mSibar;

    private SktOaSelectDepartmentPresenter mPresenter;
    private CompanyDepartmentAdapter mAdapter ;


    /**
     * Started for a result with request code 1513. The caller receives whatever intent
     * setBackResult stores with RESULT_OK, in onActivityResult under that code.
     */
    public static void showSktOaSelectDepartmentActivity(Activity act) {
        Intent intent = new Intent();
        intent.setClass(act, SktOaSelectDepartmentActivity.class);
        act.startActivityForResult(intent, 1513);
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
        mTopView.showCenterView(getString(R.string.event_list_inform_department_check),false);
        // The presenter is created here, so the requestDepartment call in onPostCreate depends on
        // bindData having run first.
        mPresenter = new SktOaSelectDepartmentPresenter(this,this);
        mDepartListView.setDividerHeight(0);
        // Pull-down refresh reloads the list. Pull-up loading is turned off, and onLoadMore does
        // nothing.
        mDepartListView.setPullRefreshEnable(true);
        mDepartListView.setXListViewListener(this);
        mDepartListView.setPullLoadEnable(false);
        // The adapter starts with no data. showCompanyDepartment later supplies the departments
        // through notifyList.
        mAdapter = new CompanyDepartmentAdapter(null,this);
        mDepartListView.setAdapter(mAdapter);
        mDepartListView.setOnItemClickListener(this);
        mSibar.setOnTouchingLetterChangedListener(this);
        mSearchEt.addTextChangedListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPresenter.requestDepartment();
    }

    @OnClick(value = {R.id.search_bar})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar:
                // Tapping the search bar hides the placeholder layout, shows the editable field
                // and focuses it, then calls SoftInputUtil.disKeyBoard.
                mSearchLayout.setVisibility(View.GONE);
                mSearchEt.setVisibility(View.VISIBLE);
                mSearchEt.requestFocus();
                SoftInputUtil.disKeyBoard(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the text fires afterTextChanged, so filterDepartment runs before the full
        // reload is requested.
        mSearchEt.setText("");
        mPresenter.requestDepartment();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used, and a result of -1 skips the
        // jump. Header views are added back, so a section at adapter position 5 with one header
        // becomes setSelection(6).
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mDepartListView.setSelection(position + mDepartListView.getHeaderViewsCount());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the setText calls from onRefresh and setSearchEtData, so
        // each change filters the list again.
        mPresenter.filterDepartment();
    }

    @Override
    public void showEmptyView() {
        showView(mNullDataView);
    }

    @Override
    public void showLoadingView() {
        showView(mLoadingView);
    }

    @Override
    public void backPrePage() {
        goBackToFrontActivity();
    }

    @Override
    public String getSearchWord() {
        // Leading and trailing spaces are trimmed, so a word made only of spaces comes back empty.
        return  mSearchEt.getText().toString().trim();
    }

    @Override
    public void setSearchEtData(String data) {
        mSearchEt.setText(data);
    }

    @Override
    public void showCompanyDepartment(List<CompanyDepart> departments) {
        mAdapter.notifyList(departments);
        showView(mDepartListView);
    }

    @Override
    public void showToastMsg(String msg) {
        if(!TextUtils.isEmpty(msg)){
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setBackResult(Intent intent) {
        // Only stores the result. Closing the screen is left to backPrePage.
        setResult(RESULT_OK, intent);
    }

    private void showView(View view){
        // Stops both pull indicators so a finished load stops showing as pending. It then hides
        // all three state views and shows only the given one, which must not be null.
        mDepartListView.stopLoadMore();
        mDepartListView.stopRefresh();
        mLoadingView.setVisibility(View.GONE);
        mDepartListView.setVisibility(View.GONE);
        mNullDataView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views first, so the header count is taken off to get the
        // adapter index. With one header, position 3 becomes index 2.
        int i = position - mDepartListView.getHeaderViewsCount();
        mPresenter.selectDepartmentByPos(i);
    }
}
