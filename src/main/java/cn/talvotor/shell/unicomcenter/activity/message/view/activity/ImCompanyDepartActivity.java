/*
 * Lists company departments with pull-to-refresh, a letter side bar and text filtering, driven by
 * DepartmentListPresenter through the IDepartmentListView callbacks. The launch extras carry a
 * `from` value and, when it is non-zero, a list of IM messages that the presenter receives along
 * with it. Tapping a department asks the presenter for that department's users. The presenter may
 * then call startGroupChatActivity, which removes activities from the stack before opening a team
 * chat. showView makes exactly one of the loading, list and empty views visible and stops the
 * list's refresh and load indicators.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.DepartmentListPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.CompanyDepartmentAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IDepartmentListView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.widget.sortview.SideBar;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.io.Serializable;
import java.util.List;

@ContentView(R.layout.activity_contact)
public class ImCompanyDepartActivity extends SktActivity implements XListView.IXListViewListener, SideBar.OnTouchingLetterChangedListener,
        TextWatcher, IDepartmentListView {
    /**
     * Defaults to 0, and mOldMsgs is read only when it is non-zero.
     */
    private int from;
    private List<IMMessage> mOldMsgs;
    private Context mContext;
    private CompanyDepartmentAdapter mAdapter;
    private DepartmentListPresenter mDepartmentListPresenter;

    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.null_data)
    private CustomEmptyView mNullDataView;
    @ViewInject(R.id.contact_list)
    private XListView mDepartListView;
    @ViewInject(R.id.sidrbar)
    private SideBar mSibar;
    @ViewInject(R.id.search_layout)
    private LinearLayout mSearchLayout;
    @ViewInject(R.id.search_input_et)
    private CustomCleanEditView mSearchEt;

    public static void showCompanyDepart(Activity activity) {
        // Opens the page with from = 0 and no messages.
        showCompanyDepart(activity, 0, null);
    }

    public static void showCompanyDepart(Activity activity, int from, List<IMMessage> messages) {
        Intent intent = new Intent();
        intent.setClass(activity, ImCompanyDepartActivity.class);
        intent.putExtra("from", from);
        // The cast requires the list object to be Serializable at runtime; a null list passes
        // through.
        intent.putExtra("messages", (Serializable) messages);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        from = bundle.getInt("from", 0);
        if (from != 0) {
            mOldMsgs = (List<IMMessage>) bundle.getSerializable("messages");
        }
    }

    @Override
    protected void bindData() {
        mContext = this;
        mDepartmentListPresenter = new DepartmentListPresenter(mContext, this, from, mOldMsgs);
        mDepartListView.setDividerHeight(0);
        // Only pull-to-refresh is enabled; load-more is off, which matches the empty onLoadMore.
        mDepartListView.setPullRefreshEnable(true);
        mDepartListView.setXListViewListener(this);
        mDepartListView.setPullLoadEnable(false);
        mAdapter = new CompanyDepartmentAdapter(null, this);
        mDepartListView.setAdapter(mAdapter);
        mSibar.setOnTouchingLetterChangedListener(this);
        mSearchEt.addTextChangedListener(this);
        // The first load is requested only after the adapter and listeners are set, so the
        // presenter's callbacks find them ready.
        mDepartmentListPresenter.getDepartments();
    }

    private void showView(View view) {
        mDepartListView.stopLoadMore();
        mDepartListView.stopRefresh();
        mLoadingView.setVisibility(View.GONE);
        mDepartListView.setVisibility(View.GONE);
        mNullDataView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @OnItemClick(R.id.contact_list)
    public void companyDepartOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts a list position to a data index. With one header view, tapped position 3 gives
        // index 2.
        int index = position - mDepartListView.getHeaderViewsCount();
        mDepartmentListPresenter.getDeptUserList(index);
    }

    @OnClick(R.id.search_bar)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.search_bar:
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
        // Clearing the text before the reload also fires onTextChanged, which runs
        // filterDepartment.
        mSearchEt.setText("");
        mDepartmentListPresenter.getDepartments();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = mAdapter.getPositionForSection(s.charAt(0));
        // -1 means no department starts with that character, and then the list is left where it
        // is.
        if (position != -1) {
            mDepartListView.setSelection(position + mDepartListView.getHeaderViewsCount());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Filters on every change to the text, and any exception the presenter throws is
            // swallowed.
            mDepartmentListPresenter.filterDepartment();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void showEmptyPage() {
        showView(mNullDataView);
    }

    @Override
    public void fillListData(List<CompanyDepart> list) {
        mAdapter.notifyList(list);
    }

    @Override
    public String getSearchText() {
        return mSearchEt.getText().toString().trim();
    }

    @Override
    public void startGroupChatActivity(String groupId, String name) {
        // Calls popActivityFromLast(2) on the app's activity manager before the team chat for
        // groupId opens. The name argument is not used.
        WiseApplication.getApp().getActivityManager().popActivityFromLast(2);
        ImChatActivity.navToChat(this, groupId, SessionTypeEnum.Team);
    }

    @Override
    public void closePage() {
        goBackToFrontActivity();
    }

    @Override
    public String getUsrId() {
        // Returns mLoginUserId, which comes from SktActivity.
        return mLoginUserId;
    }

    @Override
    public void setResultView(int isVisible) {
        // Only 0 brings the list into view; any other value leaves the visible view unchanged.
        if (isVisible == 0) {
            showView(mDepartListView);
        }
    }

    @Override
    public void showToastMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog() {
        DialogUtil.showProgress(this);
    }

    @Override
    public void cancelProgressDialog() {
        DialogUtil.cancelProgress();
    }
}
