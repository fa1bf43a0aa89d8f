/*
 * Shows a searchable, pull-to-refresh list of department announcements and hands every user action
 * to SktAnnouncementListPresenter. The presenter calls back through the ISktAnnouncementListView
 * methods to switch between loading, empty and list states, show dialogs, toasts and the more-menu
 * popup, and open the detail or publish pages. bindData wires the listeners and creates the
 * presenter and adapter. onPostCreate then starts the first load and the create-permission
 * request, so it relies on bindData having run first. Search reuses the refresh path, and onResume
 * asks the presenter to check for updates each time the page returns.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.model.AnnouncementListBean;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.presenter.SktAnnouncementListPresenter;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.ISktAnnouncementListView;
import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter.AnnouncementListAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.List;

@ContentView(R.layout.activity_announcement_list)
public class SktAnnouncementListActivity extends SktActivity implements ISktAnnouncementListView,
		TextView.OnEditorActionListener, View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.m_top_view)
	private CustomTopView mTopView;
	@ViewInject(R.id.search_input_et)
	private CustomCleanEditView mSearchEt;
	@ViewInject(R.id.search_layout)
	private LinearLayout mSearchLayout;
	@ViewInject(R.id.loading_view)
	private CustomLoadingView mLoadingView;
	@ViewInject(R.id.empty_view)
	private CustomEmptyView mEmptyView;
	@ViewInject(R.id.announcement_lv)
	private XListView mAnnouncementLv;
	private AnnouncementListAdapter mAdapter;
	private SktAnnouncementListPresenter mPresenter;
	private String id;

	/**
	 * Puts the id under the key "id", which initBundle reads back.
	 */
	public static void showSktAnnouncementListActivity(Activity act, String id) {
		Intent intent = new Intent();
		intent.setClass(act, SktAnnouncementListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		intent.putExtras(bundle);
		act.startActivity(intent);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		id = bundle.getString("id");
	}

	@Override
	protected void bindData() {
		mTopView.showCenterView(getString(R.string.department_notice), false);
		mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEt.setOnEditorActionListener(this);
		mSearchEt.setImeActionLabel(getString(R.string.search_str),
				EditorInfo.IME_ACTION_SEARCH);
		mSearchLayout.setOnClickListener(this);
		mTopView.setRightImage1(R.drawable.more);
		mTopView.getRightLayout().setOnClickListener(this);
		mPresenter = new SktAnnouncementListPresenter(this, this);
		// The adapter starts with no data; showAnnouncementList later fills it through
		// notifyAllAnnouncement.
		mAdapter = new AnnouncementListAdapter(this, null);
		mAnnouncementLv.setAdapter(mAdapter);
		mAnnouncementLv.setXListViewListener(this);
		mAnnouncementLv.setOnItemClickListener(this);
		// The loading view stays up until the presenter reports either an empty result or a list.
		switchDisplayView(mLoadingView);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Uses the presenter created in bindData; a null presenter here would throw before
		// anything loads.
		mPresenter.refreshAllAnnouncement();
		mPresenter.requesetCreateAnnouncementPermission();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (v == mSearchEt) {
			// Because && binds tighter than ||, this passes on the IME search action alone, or on
			// any action whose non-null event is an Enter key.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				// The query is not passed here; the presenter reads it back through getSearchKey.
				mPresenter.refreshAllAnnouncement();
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		// Tapping the placeholder layout swaps it for the edit field and focuses it. Keyboard
		// errors are swallowed so the field still appears.
		if (mSearchLayout == v) {
			mSearchLayout.setVisibility(View.GONE);
			mSearchEt.setVisibility(View.VISIBLE);
			mSearchEt.requestFocus();
			try {
				SoftInputUtil.showKeyBoard(mSearchEt, this);
			} catch (Exception e) {

			}
		} else if (mTopView.getRightLayout() == v) {
			try {
				// Hides the keyboard before the presenter builds the menu items, which come back
				// through showMoreOperationPop.
				SoftInputUtil.hiddenSoftKeyBoard(this);
			} catch (Exception e) {

			}
			mPresenter.formatMoreOperationData();
		}
	}

	/**
	 * 切换四种显示状态
	 * 
	 * @param view
	 */
	private void switchDisplayView(View view) {
		// Hides the loading, empty and list views, then shows only the one passed in. Passing null
		// leaves all three hidden.
		mLoadingView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mAnnouncementLv.setVisibility(View.GONE);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showProgressDialog(String msg) {
		// A null or empty message falls back to the progress dialog with no text.
		if (!TextUtils.isEmpty(msg)) {
			DialogUtil.showProgress(this, msg);
		} else {
			DialogUtil.showProgress(this);
		}
	}

	@Override
	public void hideProgressDialog() {
		DialogUtil.cancelProgress();
	}

	@Override
	public void showToastMsg(String msg) {
		// Null or empty messages are dropped without showing anything.
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void startAnnouncementDetailPage(String announcementId, String status) {
		SktAnnouncementDetailActivity.showSktAnnouncementDetailActivity(this,
				announcementId, status);
	}

	@Override
	public void startCreateAnnouncementPage() {
		// Passes the presenter's stick flag on to the publish page.
		SktPublishAnnouncementActivity.showSktPublishAnnouncementActivity(this,
				mPresenter.getStickAble());
	}

	@Override
	public void showLoadingPage() {
		switchDisplayView(mLoadingView);
	}

	@Override
	public void showEmptyPage() {
		switchDisplayView(mEmptyView);
	}

	@Override
	public void showMoreOperationPop(List<TypeBean> items,
			AdapterView.OnItemClickListener listener) {
		// A new popup is built on every call and anchored below the top view.
		MoreSetPopupWindow popWindow = new MoreSetPopupWindow(this);
		popWindow.fillListView(items, listener);
		popWindow.showAsDropDown(mTopView);
	}

	@Override
	public void stopRefresh() {
		mAnnouncementLv.stopRefresh();
	}

	@Override
	public void stopLoadMore() {
		mAnnouncementLv.stopLoadMore();
	}

	@Override
	public void setRefreshAble(boolean able) {
		mAnnouncementLv.setPullRefreshEnable(able);
	}

	@Override
	public void setLoadMoreAble(boolean able) {
		mAnnouncementLv.setPullLoadEnable(able);
	}

	@Override
	public String getSearchKey() {
		return mSearchEt.getText().toString();
	}

	@Override
	public void setSearchEtData(String keyStr) {
		mSearchEt.setText(keyStr);
	}

	@Override
	public void showAnnouncementList(
			List<AnnouncementListBean.AnnouncementBean> mAnnouncementList) {
		mAdapter.notifyAllAnnouncement(mAnnouncementList);
		// The adapter gets its data before the list becomes visible, so the list never shows stale
		// rows.
		switchDisplayView(mAnnouncementLv);
	}

	@Override
	public void updateAnnouncementData() {
		// Redraws rows whose data the presenter has changed in the adapter's current list, without
		// replacing that list.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		mPresenter.refreshAllAnnouncement();
	}

	@Override
	public void onLoadMore() {
		mPresenter.loadMoreAnnouncement();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// Positions from XListView include its header rows. For example, with one header, tapping
		// position 1 maps to index 0.
		int index = position - mAnnouncementLv.getHeaderViewsCount();
		mPresenter.operationAnnouncementByPosition(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, for example when coming back from the detail or
		// publish page.
		mPresenter.checkUpdate();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
