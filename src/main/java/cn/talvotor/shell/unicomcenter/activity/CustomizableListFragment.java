/*
 * Shows a server-defined, paged list of entity records in an XListView with pull-to-refresh and
 * load-more. onCreateView binds the views and opens the loading dialog. A subclass then calls
 * buildList once. It posts to queryCustomizableListView, keeps the returned layout section,
 * filters, label and id field, creates the adapter and dismisses the dialog on every outcome.
 * Later, onRefresh and onLoadMore post the same query using _entityName and _listCriteria.
 * _firstResult is the shared paging offset: it is reset to 0 on refresh, advanced by each page's
 * size and restored when a request fails.
 */
package cn.talvotor.shell.unicomcenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.adapter.CustomizableListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomizableListFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Kept as a String because it is sent as a request parameter. Page-size checks convert it with
	 * Integer.valueOf, which gives 20.
	 */
	private static final String MAX_RESULTS = "20"; // 每次加载数据的条数

	private ImageView _backImg; // 返回按钮
	private TextView _titleTV; // 标题
	private ImageView _searchImg; // 搜索按钮
	private ImageView _createImg; // 新建按钮
	private XListView _listView; // 下拉分页加载ListView
	private CustomizableListViewAdapter _clvAdapter;

	private List<Map<String, String>> _dataList;
	private String _entityName; // 实体名称
	private String _entityLabel; // 实体的显示名称
	private String _idFieldName; // 主键字段名
	private String _listCriteria; // 筛选条件(用于加载更多和下拉刷新方法)
	private Context _context;
	private ListViewOnClickListener _onItemRemoveListener = null; // 列表项移除监听

	private CustomizableLayoutSection _cusSection; // 列表的布局
	private List<MobileListFilter> _cusFilters; // 列表筛选器

	private ImageView _newBackImg; // 另一个返回按钮
	private ImageView _newSearchImg; // 另一个搜索按钮
	private TextView checkContentTV;// 当前查询条件的标题

	/**
	 * Offset of the next page to request, which is also the number of rows loaded so far. A
	 * refresh that fails restores its earlier value.
	 */
	private int _firstResult = 0;

	/**
	 * 是否是点击返回键返回刷新的列表，若是则不显示刷新提示
	 */
	private boolean backRefresh;

	public void setBackRefresh(boolean backRefresh) {
		this.backRefresh = backRefresh;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.customizable_list_fragment, null);

		_backImg = (ImageView) view
				.findViewById(R.id.customizable_list_fgmt_back_btn);
		_titleTV = (TextView) view
				.findViewById(R.id.customizable_list_fgmt_title_tv);
		_searchImg = (ImageView) view
				.findViewById(R.id.customizable_list_fgmt_search_btn);
		_createImg = (ImageView) view
				.findViewById(R.id.customizable_list_fgmt_add_btn);
		_listView = (XListView) view
				.findViewById(R.id.customizable_list_fgmt_xlistview);
		// Shown by the list in place of rows whenever the adapter is empty or has not been set
		// yet.
		_listView.setEmptyView(view
				.findViewById(R.id.customizable_list_fgmt_empty_view));

		_newBackImg = (ImageView) view
				.findViewById(R.id.customizable_list_fgmt_new_back_btn);
		_newSearchImg = (ImageView) view
				.findViewById(R.id.customizable_list_fgmt_new_search_btn);
		checkContentTV = (TextView) view
				.findViewById(R.id.customizable_list_fgmt_inform_check_content_tv);
		// Turns on the footer that triggers onLoadMore. It is hidden again once a page comes back
		// with fewer than 20 rows.
		_listView.setPullLoadEnable(true);
		_listView.setXListViewListener(this); // 设置分页加载事件
		// 显示加载中的Dialog
		DialogBuilder.createDialog(getActivity()).show();
		return view;
	}

	/**
	 * 获取当前列表查询的布局
	 * 
	 * @return
	 */
	public CustomizableLayoutSection getCustomizableSection() {
		return this._cusSection;
	}

	/**
	 * 获取当前实体的筛选器对象
	 * 
	 * @return
	 */
	public List<MobileListFilter> getCustomizableFilters() {
		return this._cusFilters;
	}

	/**
	 * 获取列表对应的实体名称
	 * 
	 * @return
	 */
	public String getEntityName() {
		return this._entityName;
	}

	/**
	 * 获取当前实体的主键字段
	 * 
	 * @return
	 */
	public String getIdFieldName() {
		return this._idFieldName;
	}

	public List<Map<String, String>> getDataList() {
		return this._dataList;
	}

	public void setDataList(List<Map<String, String>> dataList) {
		this._dataList = dataList;
		// The adapter exists only once buildList has succeeded. Before that only the list is
		// kept.
		if (this._clvAdapter != null) {
			this._clvAdapter.setDataList(dataList);
		}
	}

	/**
	 * 设置标题栏文本
	 * 
	 * @param titleText
	 *            标题文本
	 */
	public void setTitleText(String titleText) {
		// Has no null check, so it requires onCreateView to have run; the listener setters below
		// skip views that are still null.
		this._titleTV.setText(titleText);
	}

	/* 设置默认的查询标题 */
	public void setDefaultQueryTitle(String entityLabel) {
		// Prefixes the label with a fixed text: label "Customer" gives that prefix followed by
		// "Customer".
		checkContentTV.setText("全部" + entityLabel);
	}

	public void setEntityLabel(String entityLabel) {
		this._entityLabel = entityLabel;
	}

	public String getEntityLabel() {
		return this._entityLabel;
	}

	/**
	 * 设置标题栏返回按钮的背景图
	 * 
	 * @param imgResourceId
	 */
	public void setBackImage(int imgResourceId) {
		this._backImg.setBackgroundResource(imgResourceId);
	}

	/** 获取当前列表的筛选条件 **/
	public String getListCriteria() {
		return _listCriteria;
	}

	/** 设置当前列表的筛选条件 **/
	public void setListCriteria(String listCriteria) {
		this._listCriteria = listCriteria;
	}

	protected int getFirstResult() {
		return _firstResult;
	}

	protected void setFirstResult(int firstResult) {
		this._firstResult = firstResult;
	}

	/**
	 * 设置标题栏返回点击事件
	 * 
	 * @param onClickListener
	 */
	public void setOnBackClickListener(View.OnClickListener onClickListener) {
		// Both back buttons share one listener. Called before onCreateView, this does nothing,
		// because both fields are still null.
		if (_backImg != null) {
			this._backImg.setOnClickListener(onClickListener);
		}
		if (this._newBackImg != null) {
			this._newBackImg.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置搜索按钮事件
	 * 
	 * @param onClickListener
	 */
	public void setOnSearchClickListener(View.OnClickListener onClickListener) {
		if (_searchImg != null) {
			this._searchImg.setOnClickListener(onClickListener);
		}
		if (this._newSearchImg != null) {
			this._newSearchImg.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置右上角新建按钮事件
	 * 
	 * @param onClickListener
	 */
	public void setOnCreateClickListener(View.OnClickListener onClickListener) {
		if (this._createImg != null) {
			this._createImg.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 创建List
	 * 
	 * @param entityName
	 *            实体名称
	 * @param defaultCriteria
	 *            查询条件
	 * @param onItemClickListener
	 *            点击事件
	 */
	protected void buildList(final Context context, String entityName,
			List<Map<String, String>> dataList, String defaultCriteria,
			ListViewOnClickListener onItemClickListener,
			ListViewOnGetViewListener onGetViewListener,
			boolean isInitFilterName) {
		this._context = context;
		this._entityName = entityName;
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("entityName", this._entityName);

		// The given criteria are sent only when they are non-blank and dataList is null. Otherwise
		// the literal criteria "(1=0)" is sent. buildList does not store the criteria, so refresh
		// and load more use whatever setListCriteria last set.
		if (defaultCriteria != null && !"".equals(defaultCriteria.trim())
				&& dataList == null) {
			hashMap.put("criteria", defaultCriteria);
		} else {
			hashMap.put("criteria", "(1=0)");
		}
		_firstResult = 0; // _firstResult置0
		hashMap.put("firstResult", String.valueOf(_firstResult));
		hashMap.put("maxResults", CustomizableListFragment.MAX_RESULTS);

		OkHttpUtil.post(getActivity(), "mobileApp/queryCustomizableListView",
				hashMap, new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						// Three rejections come before parsing: invalid JSON, an error node, or a
						// layoutError node. Each shows a toast, dismisses the dialog and leaves
						// the adapter unset.
						if (!JsonHelper.isGoodJson(result)) {
							DialogUtil.showToast(context,
									R.string.backend_data_request_fail);
							// 取消Dialog
							DialogBuilder.dismissDialog();
							return;
						}

						if (JsonHelper.checkErrorNodeExists(result)) {

							DialogUtil.showToast(context,
									R.string.backend_data_request_fail);
							// 取消Dialog
							DialogBuilder.dismissDialog();
							return;
						}
						if (JsonHelper.checkNodeExists(result, "layoutError")) {

							DialogUtil.showToast(context,
									R.string.backend_data_not_settings_layout);
							DialogBuilder.dismissDialog();
							return;
						}
						// Reset before parsing, so a response whose layout has no rows leaves the
						// list empty and without an adapter.
						_dataList = new ArrayList<Map<String, String>>();
						CustomizableListViewJsonEntity clvjEntity = JsonHelper
								.jsonToCustomizableListView(result);
						// The section and filters are stored even when the section has no rows, so
						// their getters return them either way.
						_cusSection = clvjEntity.getSection();
						_cusFilters = clvjEntity.getFilters(); // 设置列表筛选器

						// With no layout rows the adapter is never created, and setDataList then
						// only keeps the list.
						if (_cusSection.getRows().size() == 0) {
							DialogBuilder.dismissDialog();
							DialogUtil.showToast(context,
									R.string.backend_data_not_settings_layout);
						} else {
							if (isInitFilterName) {
								setDefaultQueryTitle(clvjEntity.getEntityLabel());// 设置默认查询的标题
							}
							setEntityLabel(clvjEntity.getEntityLabel());
							_idFieldName = clvjEntity.getIdFieldName();
							_dataList = clvjEntity.getDataList();
							// 下一次从已加载的条数开始查询
							_firstResult = _dataList.size();
							// 获取适配器对象并分发给底层ListView
							_clvAdapter = new CustomizableListViewAdapter(
									context, clvjEntity, onItemClickListener,
									onGetViewListener, false, false);
							// Set here because the adapter is created only now. The listener must
							// therefore be registered through setOnItemRemoveListener before the
							// response arrives.
							_clvAdapter
									.setOnItemRemoveListener(_onItemRemoveListener);
							_listView.setAdapter(_clvAdapter);
							// A first page shorter than one page means there is no more data: 12
							// rows hides the footer, while 20 rows keeps load-more available.
							if (_dataList.size() < Integer
									.valueOf(CustomizableListFragment.MAX_RESULTS)
									.intValue()) {
								_listView.hidFootView();
							}
							// 取消Dialog
							DialogBuilder.dismissDialog();
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(getActivity(), errorMsg);
						// 取消Dialog
						DialogBuilder.dismissDialog();
					}
				});
	}

	protected void setOnItemRemoveListener(
			ListViewOnClickListener onItemRemoveListener) {
		this._onItemRemoveListener = onItemRemoveListener;

	}

	@Override
	public void onRefresh() {
		sendRefreshOrLoadMoreQuest(false);
	}

	@Override
	public void onLoadMore() {
		sendRefreshOrLoadMoreQuest(true);
	}

	private void sendRefreshOrLoadMoreQuest(final boolean isLoadMoreFlag) {
		// Captured before a refresh resets the offset to 0, so every failure path can put it back
		// and later load-more requests continue from the right row.
		final int oldFirstResult = _firstResult;
		if (!isLoadMoreFlag) { // _firstResult置0
			_firstResult = 0;
		}

		HashMap<String, String> hashMap = new HashMap<String, String>();
		// A refresh always asks for rows 0 to 19. Load more asks from the current offset, for
		// example firstResult=20 after one full page.
		hashMap.put("firstResult", String.valueOf(_firstResult));
		hashMap.put("maxResults", CustomizableListFragment.MAX_RESULTS);
		hashMap.put("entityName", this._entityName);
		hashMap.put("criteria", getListCriteria());

		OkHttpUtil.post(getActivity(), "mobileApp/queryCustomizableListView",
				hashMap, new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						if (!JsonHelper.isGoodJson(result)) {
							_firstResult = oldFirstResult;
							stopRefreshOrLoadMore(null, false);
							DialogUtil.showToast(_context,
									R.string.backend_data_request_fail);
							return;
						}
						if (JsonHelper.checkErrorNodeExists(result)) {
							_firstResult = oldFirstResult;
							stopRefreshOrLoadMore(null, false);
							DialogUtil.showToast(_context,
									R.string.backend_data_request_fail);
							return;
						}

						if (JsonHelper.checkNodeExists(result, "layoutError")) {
							_firstResult = oldFirstResult;
							stopRefreshOrLoadMore(null, false);
							DialogUtil
									.showToast(
											_context,
											R.string.backend_data_not_settings_layout);
							return;
						}
						// Once past the three checks, the layout in the response is ignored here.
						// Only its data rows are used, with the adapter from buildList.
						CustomizableListViewJsonEntity clvjEntity = JsonHelper
								.jsonToCustomizableListView(result);

						List<Map<String, String>> returnList = clvjEntity
								.getDataList();

						// Refresh replaces the rows. Exactly 20 rows keeps the footer. Zero or
						// fewer than 20 rows hide it. All three cases stamp the refresh time.
						if (!isLoadMoreFlag) {
							if (returnList.size() == Integer
									.valueOf(CustomizableListFragment.MAX_RESULTS)
									.intValue()) { // 有更多数据
								if (!backRefresh) {
									DialogUtil.showToast(_context,
											R.string.list_data_refresh_success);
								}
								stopRefreshOrLoadMore(new Date(), false);
							} else if (returnList.size() <= 0) // 没有数据
							{
								if (!backRefresh) {
									DialogUtil.showToast(_context,
											R.string.list_no_more_data);
								}
								stopRefreshOrLoadMore(new Date(), true);
							} else if (returnList.size() < Integer
									.valueOf(CustomizableListFragment.MAX_RESULTS)
									.intValue()) { // 有数据，但是不足一页
								if (!backRefresh) {
									DialogUtil.showToast(_context,
											R.string.list_data_refresh_success);
								}
								stopRefreshOrLoadMore(new Date(), true);
							}
							// The new list object becomes _dataList, so later load-more pages are
							// appended to it.
							setDataList(returnList);
							// After a refresh the offset equals the rows now shown: 20 rows gives
							// 20, an empty result gives 0.
							_firstResult = returnList.size();
						} else {
							// Load more appends to the current list and hands the same list back
							// to the adapter. A page with zero rows only hides the footer.
							if (returnList.size() == Integer
									.valueOf(CustomizableListFragment.MAX_RESULTS)
									.intValue()) { // 有更多数据
								DialogUtil.showToast(_context,
										R.string.list_data_load_more_success);
								stopRefreshOrLoadMore(null, false);
								_dataList.addAll(returnList);
								setDataList(_dataList);
							} else if (returnList.size() <= 0) {
								DialogUtil.showToast(_context,
										R.string.list_no_more_data);
								stopRefreshOrLoadMore(null, true);
							} else if (returnList.size() < Integer
									.valueOf(CustomizableListFragment.MAX_RESULTS)
									.intValue()) { // 有数据，但是不足一页
								DialogUtil
										.showToast(
												_context,
												R.string.list_data_load_more_success);
								stopRefreshOrLoadMore(null, true);
								_dataList.addAll(returnList);
								setDataList(_dataList);
							}
							// Example: offset 20 plus a 7-row page gives 27, and the footer is
							// hidden. A page with zero rows leaves the offset unchanged.
							_firstResult = _firstResult + returnList.size();
						}
						backRefresh = false;
					}

					@Override
					public void onFail(String errorMsg) {
						// A network failure keeps the current rows and footer, stops the
						// animations and returns the offset to its value before the request.
						_firstResult = oldFirstResult;
						stopRefreshOrLoadMore(null, false);
						DialogUtil.showToast(_context, errorMsg);
					}
				});

	}

	/**
	 * Stops both the header and footer animations, whichever one is running. A time is passed only
	 * by successful refreshes. The footer is hidden when no further page is expected.
	 */
	private void stopRefreshOrLoadMore(Date refreshTime,
			boolean hideFooterViewFlag) {
		_listView.stopRefresh();
		_listView.stopLoadMore();
		if (refreshTime != null) {
			_listView.setRefreshTime(DateHelper.formatDateTime(refreshTime));
		}
		if (hideFooterViewFlag) {
			_listView.hidFootView();
		}
	}

}
