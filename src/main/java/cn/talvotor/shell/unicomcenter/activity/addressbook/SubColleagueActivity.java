/*
 * Lists the colleagues and sub-departments of one department, opened through showSubDepart with
 * the department's id and name. initBundle reads those two extras. bindData then sets the title,
 * attaches a ColleagueAdapter that shares mColleagueList, and asks SubColleaguePresenter to load
 * the department, which it can read through getDepartId. The presenter then drives the screen
 * through the ISubColleagueView callbacks. Each callback edits mColleagueList in place and
 * notifies the adapter, and typed search keywords are handed to the presenter for filtering.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.addressbook.adapter.ColleagueAdapter;
import cn.talvotor.shell.unicomcenter.activity.addressbook.presenter.SubColleaguePresenter;
import cn.talvotor.shell.unicomcenter.activity.addressbook.views.ISubColleagueView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.WrapContentLinearLayoutManager;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.search.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_sub_depart)
public class SubColleagueActivity extends SktActivity implements ISubColleagueView, SearchView.SearchListener {

	@ViewInject(R.id.common_topview)
	private CustomTopView mTopView;
	@ViewInject(android.R.id.list)
	private RecyclerView mColleagueListView;
	@ViewInject(R.id.search_view)
	private SearchView mSearchView;
	@ViewInject(R.id.loading_view)
	private CustomLoadingView mLoadingView;
	@ViewInject(R.id.empty_view)
	private CustomEmptyView mEmptyView;

	private String mDepartId;
	private String mDepartName;
	private List<Serializable> mColleagueList;
	private ColleagueAdapter mAdapter;
	private SubColleaguePresenter mPresenter;

	public SubColleagueActivity() {
		super();
		// The list is created once and handed to the adapter by reference. Callbacks therefore
		// change its contents rather than replace it, otherwise the adapter would keep showing the
		// old list.
		mColleagueList = new ArrayList<Serializable>();
	}

	/**
	 * The keys "depart_id" and "depart_name" must match the ones read in initBundle.
	 * ColleagueAdapter and DepartAdapter call this method to open a nested department.
	 */
	public static void showSubDepart(Activity activity, String departId, String departName) {
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("depart_id", departId);
		bundle.putString("depart_name", departName);
		in.setClass(activity, SubColleagueActivity.class);
		in.putExtras(bundle);
		activity.startActivity(in);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mDepartId = bundle.getString("depart_id");
		mDepartName = bundle.getString("depart_name");
	}

	@Override
	protected void bindData() {
		mTopView.showCenterWithoutImage(mDepartName);
		mColleagueListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
		mAdapter = new ColleagueAdapter(this, mColleagueList);
		mColleagueListView.setAdapter(mAdapter);
		mPresenter = new SubColleaguePresenter(this, this);
		mPresenter.getColleagueById();
		mSearchView.setOnSearchListener(this);
	}

	@Override
	public void searchByFilter(String keyword) {
		mPresenter.filterColleagueByWord(keyword);
	}

	@Override
	public void clickSearch() {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void searchFromNetUseKeyboard(String keyword) {

	}

	@Override
	public String getDepartId() {
		return mDepartId;
	}

	@Override
	public void loadFail(String message) {
		mLoadingView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mColleagueListView.setVisibility(View.GONE);
	}

	@Override
	public void loadSuccess(List<Serializable> colleagueList) {
		mLoadingView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mColleagueListView.setVisibility(View.VISIBLE);
		// Rows are appended, not replaced, so a second successful load adds its rows after the
		// existing ones.
		mColleagueList.addAll(colleagueList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void restoreData(List<Serializable> colleagueList) {
		// Clearing and refilling the same list object keeps the adapter's reference valid.
		// displaySearchData uses the same pattern.
		mColleagueList.clear();
		mColleagueList.addAll(colleagueList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void displaySearchData(List<Serializable> filterList) {
		mColleagueList.clear();
		mColleagueList.addAll(filterList);
		mAdapter.notifyDataSetChanged();
	}
}
