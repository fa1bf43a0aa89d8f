/*
 * Keyword search over "AccountPool" rows: builds a criteria string matching the keyword against
 * seven fields, fetches it 20 rows at a time, and runs pickup and convert-to-customer actions on
 * single rows. Paging state is firstResult plus mDataList, shared across calls: refreshDetail
 * resets the offset to 0 so the next response replaces the list, loadDetail appends to it. Results
 * and errors go to the search view; a successful pickup asks the view to reload, a successful
 * retweet removes the row locally. Every request casts the context to Activity, so the presenter
 * must be built with one.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.highseapool.presenter;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.view.IHighSeaPoolSearchView;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighSeaPoolSearchPresenter {

	private Context mContext;
	private IHighSeaPoolSearchView mSearchView;
	/**
	 * Offset sent as firstResult; it advances by a fixed 20 per successful page, regardless of how
	 * many rows came back.
	 */
	private int firstResult = 0;

	private final int MAX_RESULT = 20;
	private List<Map<String, String>> mDataList = new ArrayList<>();

	public HighSeaPoolSearchPresenter(Context mContext, IHighSeaPoolSearchView mSearchView) {
		super();
		this.mContext = mContext;
		this.mSearchView = mSearchView;
	}

	/**
	 * 按关键字搜索公海数据
	 * 
	 * @param keyWords
	 */
	public void getHighSeaPoolByFilter(String keyWords) {
		String filter = doListSearch(keyWords);
		// For keyword "abc" this yields " (1=1)  AND ( accountName like '%abc%' ... ) order by
		// createdOn desc "; the constant 1=1 term lets the filter follow an AND, and the order is
		// fixed to newest first.
		String criteria = " (1=1) " + " AND " + filter + " order by createdOn desc ";

		HashMap<String, String> params = new HashMap<>();
		params.put("firstResult", String.valueOf(firstResult));
		params.put("maxResults", String.valueOf(MAX_RESULT));
		params.put("entityName", "AccountPool");
		params.put("criteria", criteria);
		OkHttpUtil.post((Activity) mContext, "mobileApp/queryCustomizableListView", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				// Three outcomes: an error node or a "layoutError" node shows its message in the
				// empty view, otherwise the list is parsed.
				if (JsonHelper.checkErrorNodeExists(result)) {
					mSearchView.displayEmptyView(JsonHelper.getErrorMsg(result));
					mSearchView.stopRefreshView();
				} else {
					if (JsonHelper.checkNodeExists(result, "layoutError")) {
						mSearchView.displayEmptyView(JsonHelper.getNodeMsg(result, "layoutError"));
						mSearchView.stopRefreshView();

					} else {
						CustomizableListViewJsonEntity clvjEntity = JsonHelper.jsonToCustomizableListView(result);
						// a refresh starts from the first page, so drop the old results
						if (firstResult == 0) {
							mDataList.clear();
						}
						mDataList.addAll(clvjEntity.getDataList());
						// After a short page of 7 rows the offset still becomes 20; the footer is
						// hidden below, so loadDetail is not offered.
						firstResult += MAX_RESULT;
						// Tests the accumulated list, so an empty later page keeps earlier rows
						// displayed.
						if (mDataList.size() == 0) {
							mSearchView.displayEmptyView("暂无数据");
						} else {
							mSearchView.displayListView(mDataList, clvjEntity.getSection());
						}
						// A page of exactly 20 rows shows the load-more footer; anything shorter
						// hides it.
						if (clvjEntity.getDataList().size() == MAX_RESULT) {
							mSearchView.displayLoadView();
						} else {
							mSearchView.hiddenLoadView();
						}
						mSearchView.stopRefreshView();
					}
				}
				
			}

			@Override
			public void onFail(String errorMsg) {
				// On failure the list and offset are unchanged, so a retry requests the same page.
				mSearchView.stopRefreshView();
				mSearchView.displayTips(errorMsg);
			}
		});
	}

	/**
	 * 对传入的字符串拼接sql
	 * 
	 * @param str
	 *            待处理字符串
	 * @return
	 */
	private String doListSearch(String str) {
		// escape single quotes so the keyword cannot break out of the string literal
		String escaped = str == null ? null : str.replace("'", "''");
		// Each "%%" is emitted as a literal "%", so every field gets the pattern '%keyword%'; for
		// O'Neil the pattern holds O''Neil. A null keyword is rendered by String.format as the
		// text "null".
		String result = "( accountName like '%%%s%%' or quickCode like '%%%s%%' or shortName like '%%%s%%' " +
				"or phone like '%%%s%%' or phone2 like '%%%s%%' or &owningHighSea like '%%%s%%' " +
				" or &owningUser like '%%%s%%' ) ";
		// Seven arguments, one for each of the seven "%s" placeholders, all the same escaped
		// keyword.
		return String.format(result, escaped, escaped, escaped, escaped, escaped, escaped, escaped);
	}

	/**
	 * 刷新列表
	 * 
	 * @param keyWords
	 */
	public void refreshDetail(String keyWords) {
		// Resetting first makes the success handler clear the old results.
		firstResult = 0;
		getHighSeaPoolByFilter(keyWords);
	}
	
	/**
	 * 加载列表
	 * 
	 * @param keyWords
	 */
	public void loadDetail(String keyWords) {
		// Keeps the offset from the last success, so this fetches the next page.
		getHighSeaPoolByFilter(keyWords);
	}
	
	/**
	 * 领取
	 * 
	 * @param accountId
	 */
	public void pickup(final String accountId) {
		// Shows both the dialog and the view's progress indicator; the callbacks below hide only
		// the view's one.
		DialogUtil.showProgress(mContext);
		mSearchView.displayProgress();
		HashMap<String, String> params = new HashMap<>();
		params.put("id", accountId);
		OkHttpUtil.post((Activity) mContext, "mobileAccountPool/pickup", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				mSearchView.hiddenProgress();
				if (JsonHelper.checkErrorNodeExists(result)) {
					mSearchView.displayTips(JsonHelper.getErrorMsg(result));
				} else {
					// The view reloads the list after a pickup, with no second progress call
					// before it.
					mSearchView.reLoadListView();
					mSearchView.displayTips(JsonHelper.getNodeMsg(result, "success"));
				}
			}

			@Override
			public void onFail(String errorMsg) {
				mSearchView.hiddenProgress();
				mSearchView.displayTips(errorMsg);
			}
		});
	}

	/**
	 * 转客户（与详情页相同，使用 mobileAccountPool/retweet）
	 * 
	 * @param accountId
	 */
	public void retWeet(final String accountId) {
		DialogUtil.showProgress(mContext);
		mSearchView.displayProgress();
		HashMap<String, String> params = new HashMap<>();
		params.put("id", accountId);
		OkHttpUtil.post((Activity) mContext, "mobileAccountPool/retweet", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				mSearchView.hiddenProgress();
				if (JsonHelper.checkErrorNodeExists(result)) {
					mSearchView.displayTips(JsonHelper.getErrorMsg(result));
				} else {
					// Only the local row whose "accountId" matches is dropped; no new request is
					// made.
					removeSingleRecord(accountId);
					mSearchView.displayTips(JsonHelper.getNodeMsg(result, "success"));
				}
			}

			@Override
			public void onFail(String errorMsg) {
				mSearchView.hiddenProgress();
				mSearchView.displayTips(errorMsg);
			}
		});
	}
	
	/**
	 * 移除单条记录
	 * @param account_id 客户ID
	 */
	private void removeSingleRecord(String account_id) {
		// Stops at the first match, so duplicates keep later copies, and the break ends the
		// for-each before the iterator could throw ConcurrentModificationException. With no match
		// the view is not redrawn.
		for (Map<String, String> map : mDataList) {
			if (account_id.equals(map.get("accountId"))) {
				mDataList.remove(map);
				mSearchView.displayListViewByList(mDataList);
				break;
			}
		}
	}
}
