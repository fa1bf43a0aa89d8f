/*
 * Searches records of one entity and shows the matches in a pull-to-refresh list, with recent
 * picks shown as history when the query gives no results. In bindData the presenter, the
 * clear-history footer and the listeners are set up, and onPostCreate then loads the cached
 * history and runs a first search. Each edit of the search box, and each pull-down refresh, asks
 * the presenter to search again using getSearchKeyWord. The presenter answers through the view
 * methods, which switch between the list, the empty layout, the no-result text and the loading
 * view. A tapped row is saved to history through the presenter before its detail screen opens.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.presenter.SktCrmSearchCustomPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.view.ISktCrmSearchCustomView;
import cn.talvotor.shell.unicomcenter.adapter.CustomizableListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_common_search_layout)
public class SktCrmSearchCustomActivity extends SktActivity implements
		ISktCrmSearchCustomView, TextWatcher, View.OnClickListener, XListView.IXListViewListener, ListViewOnClickListener {

	@ViewInject(R.id.cancle_bt)
	private TextView mCancelTv; // 取消

	@ViewInject(R.id.search_edit)
	private CustomCleanEditView mSearchDataEt; // search key

	@ViewInject(R.id.data_listview)
	private XListView mDataLv; // 数据展示

	@ViewInject(R.id.null_data_layout)
	private LinearLayout mEmptyView;
	@ViewInject(R.id.null_result_search_tv)
	private TextView mEmptyResultTv;

	@ViewInject(R.id.center_progress_view)
	private CustomLoadingView mLoadingView;

	@ViewInject(R.id.history_mark_tv)
	private TextView mHistoryMarkTv; // 历史 mark

	@ViewInject(R.id.search_type_tip_tv)
	private TextView mSearchTipTv; // search_type_tip_tv

	/**
	 * Built in code and added as a list footer, not injected; it stays hidden except while history
	 * is shown.
	 */
	private TextView mClearHistoryTv; // 清除历史记录

	private CustomizableListViewAdapter mAdapter;
	/**
	 * Created in bindData, so it must exist before onPostCreate and the text watcher call it.
	 */
	private SktCrmSearchCustomPresenter mPresenter;

	private String mEntityName;
	private String mLabel;
	/**
	 * Gates row taps in onClick together with the global custom-business flag.
	 */
	private boolean mIsCustomEntity;

	public static void showCrmSearchAccountActivity(Activity act, String entityName, String label, boolean isCustom) {
		Intent intent = new Intent();
		intent.setClass(act, SktCrmSearchCustomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("custom_entity", isCustom);
		bundle.putString("entity_name", entityName);
		bundle.putString("label", label);
		intent.putExtras(bundle);
		// The caller gets request code 2022 back when this screen finishes.
		act.startActivityForResult(intent, 2022);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mEntityName = bundle.getString("entity_name");
		mLabel = bundle.getString("label");
		mIsCustomEntity = bundle.getBoolean("custom_entity");
	}

	@Override
	protected void bindData() {
		mPresenter = new SktCrmSearchCustomPresenter(this, this, mEntityName);

		mDataLv.setDivider(null);
		mDataLv.setDividerHeight(0); // 设置分割线高度为0
		// create foot view
		mClearHistoryTv = new TextView(this);
		mClearHistoryTv.setText(getString(R.string.event_search_activity_clean_history));
		mClearHistoryTv.setTextSize(16);
		mClearHistoryTv.setTextColor(OldToNewUtil.getColor(this, R.color.gray_normal));
		mClearHistoryTv.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mClearHistoryTv.setGravity(Gravity.CENTER_HORIZONTAL);
		// Vertical padding is 10 dp turned into pixels, e.g. a density of 2.0 gives 20 px above
		// and below.
		mClearHistoryTv.setPadding(0,
				(int) (DeviceUtil.getScreenDensity() * 10), 0,
				(int) (DeviceUtil.getScreenDensity() * 10));

		mDataLv.addFooterView(mClearHistoryTv);

		// The footer is hidden at first, so it only shows once showHistory makes it visible.
		mClearHistoryTv.setVisibility(View.GONE);

		// The watcher is added after the presenter exists, because afterTextChanged calls it right
		// away.
		mSearchDataEt.addTextChangedListener(this);

		mClearHistoryTv.setOnClickListener(this);
		mCancelTv.setOnClickListener(this);

		mDataLv.setXListViewListener(this);
		mHistoryMarkTv.setVisibility(View.GONE);
		mSearchTipTv.setText(getString(R.string.please_input_search_key_word));

		showDefaultView();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The cached history is loaded before the first search so the presenter can fall back to
		// it for an empty query.
		mPresenter.loadCacheCustom();
		mPresenter.searchContactBySearchKey();
	}

	/**
	 * Hides all four content views and then shows only the given one. A null argument leaves all
	 * four hidden.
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
		// Null and empty messages are dropped, so the presenter can pass an empty text to mean no
		// toast.
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showSearchResult(List<Map<String, String>> dataList) {
		mHistoryMarkTv.setVisibility(View.GONE);
		// Needs initModuleAdapter to have run first, since mAdapter is still null until then.
		mAdapter.setDataList(dataList);
		mClearHistoryTv.setVisibility(View.GONE);
		setRefreshAble(true);
		switchShowView(mDataLv);
	}

	@Override
	public void showEmptyResult() {
		switchShowView(mEmptyResultTv);
	}

	@Override
	public void showHistory(List<Map<String, String>> dataList) {
		mHistoryMarkTv.setVisibility(View.VISIBLE);
		mClearHistoryTv.setVisibility(View.VISIBLE);
		// History is a fixed list, so pull-to-refresh and load-more are both turned off.
		// showSearchResult turns refresh back on.
		setRefreshAble(false);
		setLoadAble(false);
		// Before any adapter exists there is nothing to bind the history to, so the empty layout
		// is shown instead.
		if(mAdapter != null){
			mAdapter.setDataList(dataList);
			switchShowView(mDataLv);
		}else{
			showDefaultView();
		}
	}

	@Override
	public void showDefaultView() {
		mHistoryMarkTv.setVisibility(View.GONE);
		switchShowView(mEmptyView);
	}

	@Override
	public String getSearchKeyWord() {
		// Trimmed, so a query of only spaces arrives as an empty string.
		return mSearchDataEt.getText().toString().trim();
	}

	@Override
	public void showCallPhoneDialog(List<String> phoneList) {
		DialogUtil.showCallPhoneDialog(this, phoneList);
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

		// Runs a new search on every edit, including the edit that clears the box.
		mPresenter.searchContactBySearchKey();

	}

	@Override
	public void onClick(View v) {
		if (v == mClearHistoryTv) {
			mPresenter.clearHistoryData();
		} else if (v == mCancelTv) {
			goBackToFrontActivity();
		}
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
	public void onRefresh() {
		mPresenter.searchContactBySearchKey();
	}

	@Override
	public void onLoadMore() {
		mPresenter.loadMoreContactBySearchKey();
	}

	@Override
	public void initModuleAdapter(CustomizableListViewJsonEntity clvjEntity) {
		// Only the first entity structure builds the adapter; later calls keep the existing one
		// and its rows.
		if (mAdapter == null) {
			mAdapter = new CustomizableListViewAdapter(this, clvjEntity,this, null, false, false);
			mDataLv.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View view, Map<String, String> dataMapObj) {
		boolean isCustomBusinessEntity = WiseApplication.getCustomBusinessEntity();
		if (isCustomBusinessEntity || !mIsCustomEntity) {
			
			// Saved before leaving, so the record shows up in history on the next visit.
			mPresenter.saveCustomEntity(dataMapObj);
			// Reads the record id from the row view tagged listview_id_field_tag, the same as the
			// list screen does.
			TextView idFieldTV = (TextView) view.findViewWithTag("listview_id_field_tag");
			String idValue = idFieldTV.getText().toString().trim();
			
			CRMCustomDetailActivity.showCustomDetail(this, idValue, mEntityName);
			
		}
	}
}
