/*
 * Shows the top-level departments in a list. bindData creates a RootDepartPresenter with this
 * activity as its IDepartView and asks it for the departments. The presenter then answers through
 * displayDepart, which swaps the loading view for the list, or through displayErrorInfo, which
 * shows the empty view instead. Text typed into the SearchView is handed to the presenter for
 * filtering.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.addressbook.adapter.DepartAdapter;
import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaDepartBean;
import cn.talvotor.shell.unicomcenter.activity.addressbook.presenter.RootDepartPresenter;
import cn.talvotor.shell.unicomcenter.activity.addressbook.views.IDepartView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.WrapContentLinearLayoutManager;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.search.SearchView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_depart)
public class RootDepartActivity extends SktActivity implements IDepartView, SearchView.SearchListener {

    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.null_data)
    private CustomEmptyView mEmptyView;
    @ViewInject(R.id.contact_list)
    private RecyclerView mListView;
    @ViewInject(R.id.search_view)
    private SearchView mSearchView;

    private RootDepartPresenter mDepartPresenter;
    private DepartAdapter mDepartAdapter;

    private List<OaDepartBean> mDepartList = new ArrayList<>();

    /**
     * Starts this screen from the given activity with an explicit intent that carries no extras,
     * which is why initBundle has nothing to read.
     */
    public static void showDepart(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RootDepartActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        // The request starts here, but displayDepart uses mDepartAdapter, so the reply must arrive
        // after the adapter below has been assigned.
        mDepartPresenter = new RootDepartPresenter(this,this);
        mDepartPresenter.getRootDepart();

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The adapter starts over the empty mDepartList field; later data reaches it through
        // notifyList rather than by replacing this field.
        mDepartAdapter = new DepartAdapter(mDepartList, this, true);
        mListView.setAdapter(mDepartAdapter);

        mSearchView.setOnSearchListener(this);
    }

    @Override
    public void displayErrorInfo() {
        // Hides both the spinner and the list, so only the empty view remains when loading fails.
        mLoadingView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayDepart(List<OaDepartBean> rootDepartList) {
        mLoadingView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        // The presenter's list goes straight to the adapter, which redraws the rows itself.
        mDepartAdapter.notifyList(rootDepartList);
    }


    @Override
    public void cancel() {

    }

    @Override
    public void searchByFilter(String word) {
        // Each filter word goes directly to the presenter; cancel, clickSearch and
        // searchFromNetUseKeyboard deliberately do nothing on this screen.
        mDepartPresenter.filterDepartByWord(word);
    }

    @Override
    public void clickSearch() {

    }

    @Override
    public void searchFromNetUseKeyboard(String word) {

    }
}
