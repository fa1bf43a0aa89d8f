/*
 * Loads paged "AccountPool" rows for a list screen and runs pickup and convert-to-customer actions
 * on single rows, reporting every outcome through the view interface. Paging state is firstResult
 * plus mDataList, shared across calls: refreshDetail resets the offset to 0 so the next successful
 * response replaces the list, while loadDetail keeps the offset so the response is appended. Both
 * row actions post the row id; after a pickup the view is asked to reload, after a retweet the row
 * is removed locally. Every request casts the context to Activity, so the presenter must be built
 * with an Activity.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.highseapool.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.view.IHighSeaPoolDetailView;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公海明细presenter层
 */
public class HighSeaPoolDetailPresenter {

	private Context mContext;
	private IHighSeaPoolDetailView mDetailView;
	/**
	 * Offset sent as firstResult; it grows by the number of rows each successful page returns, so
	 * after pages of 20 and 7 rows it is 27.
	 */
	private int firstResult = 0;

	/**
	 * Page size; a page of exactly 20 rows is taken to mean more may follow, so the load-more
	 * footer is shown.
	 */
	private final int MAX_RESULT = 20;
	/**
	 * Rows accumulated across pages; the whole list is handed to the view on each update.
	 */
	private List<Map<String, String>> mDataList = new ArrayList<>();

	public HighSeaPoolDetailPresenter(Context mContext, IHighSeaPoolDetailView mDetailView) {
		super();
		this.mContext = mContext;
		this.mDetailView = mDetailView;
	}

	/**
	 * 请求公海明细数据
	 * 
	 * @param criteria
	 * @param currentSortByCriteria
	 */
	public void getHighSeaPoolDetail(String criteria, String currentSortByCriteria) {
		HashMap<String, String> params = new HashMap<>();
		params.put("firstResult", String.valueOf(firstResult));
		params.put("maxResults", String.valueOf(MAX_RESULT));
		params.put("entityName", "AccountPool");
		// Criteria and sort clause are joined with no separator, so the caller must supply any
		// spacing between them.
		params.put("criteria", criteria + currentSortByCriteria);
		OkHttpUtil.post((Activity) mContext, "mobileApp/queryCustomizableListView", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				mDetailView.hiddenProgress();
				// Three outcomes: an error node shows its message in the empty view, a
				// "layoutError" node does the same, otherwise the list is parsed.
				if (JsonHelper.checkErrorNodeExists(result)) {
					mDetailView.displayEmptyView(JsonHelper.getErrorMsg(result));
					mDetailView.stopRefreshView();
				} else {
					if (JsonHelper.checkNodeExists(result, "layoutError")) {
						mDetailView.displayEmptyView(JsonHelper.getNodeMsg(result, "layoutError"));
						mDetailView.stopRefreshView();
					} else {
						CustomizableListViewJsonEntity clvjEntity = JsonHelper.jsonToCustomizableListView(result);
						// An offset of 0 means a first load or refresh; the clear happens only
						// once the response arrives, so old rows stay on screen until then.
						if (firstResult == 0) {
							mDataList.clear();
						}
						if (clvjEntity.getDataList() != null) {
							mDataList.addAll(clvjEntity.getDataList());
							// For example, 20 rows returned shows the footer; 13 rows hides it,
							// since a short page ends the data.
							if (clvjEntity.getDataList().size() == MAX_RESULT) {
								mDetailView.displayLoadView();
							} else {
								mDetailView.hiddenLoadView();
							}
							firstResult += clvjEntity.getDataList().size();
						} else {
							// A null data list leaves the offset unchanged and hides the footer.
							mDetailView.hiddenLoadView();
						}
						// Tests the accumulated list rather than this page, so an empty later page
						// keeps earlier rows on screen.
						if (mDataList.size() == 0) {
							mDetailView.displayEmptyView("暂无数据");
						} else {
							mDetailView.displayListView(mDataList, clvjEntity.getSection());
						}
						mDetailView.stopRefreshView();
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				// On failure the list and offset are left as they were, so a retry requests the
				// same page.
				mDetailView.hiddenProgress();
				mDetailView.stopRefreshView();
			}
		});
	}

	/**
	 * 刷新列表
	 * 
	 * @param criteria
	 * @param currentSortByCriteria
	 */
	public void refreshDetail(String criteria, String currentSortByCriteria) {
		// Resetting before the request makes the success handler clear mDataList.
		firstResult = 0;
		getHighSeaPoolDetail(criteria, currentSortByCriteria);
	}

	/**
	 * 加载列表
	 * 
	 * @param criteria
	 * @param currentSortByCriteria
	 */
	public void loadDetail(String criteria, String currentSortByCriteria) {
		// Reuses the offset left by the last success, so this requests the next page.
		getHighSeaPoolDetail(criteria, currentSortByCriteria);
	}

	/**
	 * 领取
	 * 
	 * @param id
	 */
	public void pickup(final String id) {
		DialogUtil.showProgress(mContext);
		mDetailView.displayProgress();
		HashMap<String, String> params = new HashMap<>();
		params.put("id",id);
		OkHttpUtil.post((Activity) mContext, "mobileAccountPool/pickup", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				mDetailView.hiddenProgress();
				if (JsonHelper.checkErrorNodeExists(result)) {
					mDetailView.displayTips(JsonHelper.getErrorMsg(result));
				} else {
					// Progress is shown again before the view is asked to reload the list.
					mDetailView.displayProgress();
					mDetailView.reLoadListView();
					mDetailView.displayTips(JsonHelper.getNodeMsg(result, "success"));
				}
			}

			@Override
			public void onFail(String errorMsg) {
				mDetailView.hiddenProgress();
				mDetailView.displayTips(errorMsg);
			}
		});
	}

	/**
	 * 转客户（与详情页相同，使用 mobileAccountPool/retweet）
	 * 
	 * @param id
	 */
	public void retWeet(final String id) {
		DialogUtil.showProgress(mContext);
		mDetailView.displayProgress();
		HashMap<String, String> params = new HashMap<>();
		params.put("id",id);
		OkHttpUtil.post((Activity) mContext, "mobileAccountPool/retweet", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				mDetailView.hiddenProgress();
				if (JsonHelper.checkErrorNodeExists(result)) {
					mDetailView.displayTips(JsonHelper.getErrorMsg(result));
				} else {
					// Only the local row whose "accountId" equals the id is dropped; no new
					// request is made.
					removeSingleRecord(id);
					mDetailView.displayTips(JsonHelper.getNodeMsg(result, "success"));
				}
			}

			@Override
			public void onFail(String errorMsg) {
				mDetailView.hiddenProgress();
				mDetailView.displayTips(errorMsg);
			}
		});
	}
	
	/**
	 * 移除单条记录
	 * @param account_id 客户ID
	 */
	private void removeSingleRecord(String account_id) {
		// Stops at the first match, so a duplicated accountId keeps later copies; the break also
		// ends the for-each right after remove, before the list iterator could throw
		// ConcurrentModificationException. With no match, the view is not redrawn.
		for (Map<String, String> map : mDataList) {
			if (account_id.equals(map.get("accountId"))) {
				mDataList.remove(map);
				mDetailView.displayListViewByList(mDataList);
				break;
			}
		}
	}

}
