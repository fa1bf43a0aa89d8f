/*
 * Lets the user search for and pick one related record, whose available record types arrive as a
 * JSON list in the "relateRecordList" intent extra. The first type is selected at start, and the
 * type menu can switch to another. Each search, refresh or page load posts the same query
 * parameters to "mobileApp/queryListView", built from the current type's fields, the search text
 * and the shared firstResult/maxResults paging state. Typed searches replace the list and drop
 * stale replies through a sequence counter, while pull-to-refresh and load-more reuse the box's
 * current text. Tapping a row sends the record id, type label and joined display text back with
 * setResult and leaves the page.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.adapter.DynamicListViewAdapter;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnGetViewListener;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.crm.account.RelateRecordEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.ClearEditText;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * Also acts as the XListView pull listener, so onRefresh and onLoadMore are called by the list
 * view's gestures.
 */
public class RelateRecordSearchActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView relateRecordDataLView;
	private DynamicListViewAdapter relateRecordListAdapter;
	private LinearLayout checkListInformLay;
	private TextView checkedInfoTV;
	private ClearEditText searchBox;

	/**
	 * Types the user can choose from, in menu order; index 0 is the default selection.
	 */
	private List<RelateRecordEntity> relateRecordEntityList;

	/**
	 * The curr* fields describe the selected type and are read when each query is built and when a
	 * row is clicked, so switching type changes later requests and results.
	 */
	private String currEntity;
	private String currEntityId;
	private String currEntityLabel;
	private String currSearchFields;
	private String currShowFields;

	/**
	 * Row offset of the page being requested: 0 for a fresh list, then advanced by maxResults per
	 * load-more (0, 20, 40, ...).
	 */
	private int firstResult = 0;
	private int maxResults = 20;
	/**
	 * Incremented by each typed search; a reply whose captured number no longer matches is
	 * ignored, so only the latest search fills the list.
	 */
	private int searchRequestSeq = 0;

	/**
	 * Rows currently shown; load-more appends to it and refresh or search replaces it.
	 */
	private List<Map<String, String>> userDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: views are bound before setInitValue writes the label, and the curr*
		// fields are set before the first query reads them.
		this.setContentView(R.layout.relate_record_search_activity_layout);

		initParams();
		setInitValue();
		initListener();
		initSearchBox();
		initRelateRecordList("");

	}

	private void initParams() {
		relateRecordDataLView = (XListView) findViewById(R.id.relate_record_search_activity_listview);
		// 设置上拉加载更多
		relateRecordDataLView.setPullLoadEnable(true);
		// 设置下拉刷新
		relateRecordDataLView.setPullRefreshEnable(true);
		// Registers this activity so pull gestures reach onRefresh/onLoadMore.
		relateRecordDataLView.setXListViewListener(this);

		checkListInformLay = (LinearLayout) findViewById(R.id.relate_record_search_activity_entity_selector);
		checkedInfoTV = (TextView) findViewById(R.id.relate_record_search_activity_entity_selector_name);

		searchBox = (ClearEditText) findViewById(R.id.relate_record_search_activity_layout_searchbox);

		ImageView back_img = (ImageView) findViewById(R.id.relate_record_search_activity_back_img);

		back_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(RelateRecordSearchActivity.this);
			}
		});
	}

	private void setInitValue() {
		String relateRecordList = this.getIntent().getStringExtra("relateRecordList");
		// The extra must hold at least one entry, since index 0 is read straight away to pick the
		// default type.
		this.relateRecordEntityList = JsonHelper.jsonToType(relateRecordList, new TypeToken<List<RelateRecordEntity>>() {
		});

		this.currEntity = this.relateRecordEntityList.get(0).getEntity();
		this.currEntityId = this.relateRecordEntityList.get(0).getEntityId();
		this.currEntityLabel = this.relateRecordEntityList.get(0).getEntityLabel();
		this.currSearchFields = this.relateRecordEntityList.get(0).getSearchFields();
		this.currShowFields = this.relateRecordEntityList.get(0).getShowFields();

		// Shows the default type's label in the selector bar.
		this.checkedInfoTV.setText(this.currEntityLabel);

		Map<String, String> relateRecordMap = new HashMap<String, String>();

		for (RelateRecordEntity relateRecordEntity : this.relateRecordEntityList) {
			relateRecordMap.put(relateRecordEntity.getEntityLabel(), relateRecordEntity.getEntity());
		}

	}

	private void initSearchBox() {
		searchBox = (ClearEditText) findViewById(R.id.relate_record_search_activity_layout_searchbox);

		searchBox.setFocusableInTouchMode(true);
		searchBox.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) searchBox.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		// Opens the keyboard on the search box so the user can type at once.
		inputManager.showSoftInput(searchBox, 0);

		searchBox.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				searchBox.setFocusable(true);
				searchBox.setFocusableInTouchMode(true);
				searchBox.requestFocus();
				// Returning false leaves the touch unconsumed, so the edit text still handles it
				// normally.
				return false;
			}
		});

		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Every text change starts a new first-page search; an emptied box searches with
				// "" and so lists all records.
				boolean isEmptyChar = false;
				isEmptyChar = TextUtils.isEmpty(s.toString());
				initRelateRecordList(!isEmptyChar ? s.toString() : "");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	private void initListener() {

		checkListInformLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Labels serve as both menu text and key, and the tapped item's tag is matched
				// against the labels below.
				LinkedHashMap<String, String> menuItemsMap = new LinkedHashMap<String, String>();

				for (RelateRecordEntity relateRecordEntity : relateRecordEntityList) {
					menuItemsMap.put(relateRecordEntity.getEntityLabel(), relateRecordEntity.getEntityLabel());
				}

				QuickActionMenuBuilder.showMenu(checkListInformLay.getContext(), checkListInformLay, menuItemsMap,
						new View.OnClickListener() {
							@Override
							public void onClick(final View v) {

								for (RelateRecordEntity relateRecordEntity : relateRecordEntityList) {

									if (v.getTag().equals(relateRecordEntity.getEntityLabel())) {
										checkedInfoTV.setText(relateRecordEntity.getEntityLabel());

										currEntity = relateRecordEntity.getEntity();
										currEntityId = relateRecordEntity.getEntityId();
										currEntityLabel = relateRecordEntity.getEntityLabel();
										currSearchFields = relateRecordEntity.getSearchFields();
										currShowFields = relateRecordEntity.getShowFields();
										// Resets paging so the new type starts from its first
										// page.
										firstResult = 0;

										// Clearing the box goes through the text watcher, which
										// reloads the list for the newly selected type.
										searchBox.setText("");

										break;
									}

								}
							}
						});

			}
		});
	}

	private void initRelateRecordList(String searchContent) {
		final int requestSeq = ++this.searchRequestSeq;
		// Captures this request's number before the async call so the reply can be checked against
		// newer searches.
		this.firstResult = 0;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstResult", String.valueOf(
				this.firstResult));
		params.put("maxResults", String.valueOf(
				this.maxResults));
		params.put("entityName", this.currEntity);
		// Show fields are sent joined by "@@@" instead of commas, e.g. "name,phone" becomes
		// "name@@@phone".
		params.put("fieldNames", this.currShowFields.replace(",",
				"@@@"));
		params.put("criteria", buildRelateRecordCriteria(
				this.currSearchFields, searchContent));

		OkHttpUtil.post(RelateRecordSearchActivity.this, "mobileApp/queryListView", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (requestSeq != searchRequestSeq) {
					return;
				}
				if (JsonHelper.checkErrorNodeExists(result)) {
					Toast.makeText(RelateRecordSearchActivity.this, getString(R.string.request_data_wrong),
							Toast.LENGTH_SHORT).show();
				} else {
					ListViewOnGetViewListener onGetViewListener = new ListViewOnGetViewListener() {

						@Override
						public void onGetView(int position, View view, ViewGroup parent, Map<String, String> dataMapObj) {
							TextView relateRecordContentTV = (TextView) view.findViewById(R.id.RelateRecord$tvContent);
							// Builds the row text from the show fields joined by " | ", e.g.
							// fields "name,phone" with values A and B give "A | B".
							String[] showFields = currShowFields.split(",");
							String content = "";
							for (String showField : showFields) {

								if (content != "") {
									content = content + " | " + dataMapObj.get(showField);
								} else {
									content = dataMapObj.get(showField);
								}

							}

							relateRecordContentTV.setText(content);

						}
					};

					DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
					// With zero rows the list gets a "no data" tip as its empty view.
					if (dlvjEntity.getData().size() == 0) {
						View emptyPageLayout = getLayoutInflater().inflate(R.layout.page_no_data_tips, null);
						TextView emptyPageTip = (TextView) emptyPageLayout.findViewById(R.id.page_no_data_remind);
						emptyPageTip.setText(R.string.current_no_data_relate_record);
						relateRecordDataLView.setEmptyView(emptyPageLayout);
					}

					userDataList = dlvjEntity.getData();
					// A page shorter than maxResults means no further page, so the load-more
					// footer is hidden; a full page keeps it.
					if (userDataList.size() < maxResults)
						relateRecordDataLView.hidFootView();
					else
						relateRecordDataLView.showFootView();

					// A new adapter replaces the old one on each search; its "RelateRecord$"
					// prefix is the same one used by the view id looked up in onGetView.
					relateRecordListAdapter = new DynamicListViewAdapter(RelateRecordSearchActivity.this,
							dlvjEntity, "RelateRecord$", R.layout.relate_record_list_item_view,
							null, null, onGetViewListener);

					relateRecordDataLView.setAdapter(relateRecordListAdapter);

					relateRecordListAdapter.notifyDataSetChanged();

					relateRecordListAdapter.setOnItemClickListener(new ListViewOnClickListener() {

						@Override
						public void onClick(View view, Map<String, String> dataMapObj) {
							// put data back to relate_record

							String[] showFields = currShowFields.split(",");
							// Same " | " joining as the row display, so the returned text matches
							// what the user tapped.
							String content = "";
							for (String showField : showFields) {

								if (content != "") {
									content = content + " | " + dataMapObj.get(showField);
								} else {
									content = dataMapObj.get(showField);
								}

							}

							Intent intent = new Intent();
							// currEntityId names the column that holds the record's id, so it is
							// used as the key into the row map.
							intent.putExtra("relateRecordId", dataMapObj.get(currEntityId));
							intent.putExtra("relateRecordEntityLabel", currEntityLabel);
							intent.putExtra("relateRecordContent", content);
							// The result is set first, before the page is left, so the caller can
							// read the id, label and content.
							setResult(RequestResultCodes.EVENT_RELATE_RECORD_RESULT_CODE, intent);

							goBackToFrontActivity();
							ActivityJumpUtils.pageBackAnim(RelateRecordSearchActivity.this);
						}
					});

				}

			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(RelateRecordSearchActivity.this, errorMsg);
			}
		});

	}

	private String buildRelateRecordCriteria(String searchFields, String searchContent) {
		// Each search field becomes a like clause, and the clauses are joined with "or". For
		// fields "name,phone" and text "ab", the template " (name like '%%%1$s%%') or (phone like
		// '%%%1$s%%')" formats to " (name like '%ab%') or (phone like '%ab%')", because "%%"
		// yields a literal percent.
		String[] searchFieldsArray = searchFields.split(",");
		String queryStr = "";
		for (String field : searchFieldsArray) {
			if (queryStr != "") {
				queryStr = queryStr + " or (" + field + " like '%%%1$s%%')";
			} else {
				queryStr = queryStr + " (" + field + " like '%%%1$s%%')";
			}
		}

		// Empty search text skips formatting and returns an always-true criterion, so every record
		// matches.
		if (!TextUtils.isEmpty(searchContent)) {
			// quotes are doubled so the search text stays inside the literal
			return String.format(queryStr, searchContent.replace("'", "''"));
		} else {
			return "(1=1)";
		}

	}

	// 下拉刷新
	public void onRefresh() {
		loadAndRefresh(false);
	}

	// 上拉加载
	public void onLoadMore() {
		loadAndRefresh(true);
	}

	private void loadAndRefresh(final boolean isLoad) {

		if (isLoad) {
			// Load-more moves the offset one page forward, while refresh starts again at 0.
			this.firstResult += this.maxResults;
		} else {
			this.firstResult = 0;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstResult", String.valueOf(
				this.firstResult));
		params.put("maxResults", String.valueOf(
				this.maxResults));
		params.put("entityName", this.currEntity);
		params.put("fieldNames", this.currShowFields.replace(",",
				"@@@"));
		// Reads the box's current text so paging and refresh keep the filter that is shown.
		params.put("criteria", buildRelateRecordCriteria(
				this.currSearchFields, searchBox.getText().toString()));

		OkHttpUtil.post(RelateRecordSearchActivity.this, "mobileApp/queryListView", params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(RelateRecordSearchActivity.this, getString(R.string.request_data_wrong));
					// Undoes the page advance so the next load-more asks for the same page again.
					if (isLoad) {
						firstResult -= maxResults;
					}
					onLoad();
				} else {
					DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
					if (isLoad) {
						// A short page means the end was reached: the user is told and the footer
						// is hidden.
						if (dlvjEntity.getData().size() < maxResults) {
							DialogUtil.showToast(RelateRecordSearchActivity.this, "加载完毕");
							relateRecordDataLView.hidFootView();
						}

						// Load-more appends to the list and adapter set up by the first search, so
						// it relies on that search having succeeded.
						userDataList.addAll(dlvjEntity.getData());
						relateRecordListAdapter.setNewData(userDataList);
						onLoad();
					} else {
						if (dlvjEntity.getData().size() >= maxResults) {
							relateRecordDataLView.showFootView();
						}

						DialogUtil.showToast(RelateRecordSearchActivity.this, R.string.is_new_already);

						userDataList = dlvjEntity.getData();

						// Refresh can arrive before any search reply has created the adapter,
						// hence the null check.
						if (relateRecordListAdapter != null)
							relateRecordListAdapter.setNewData(userDataList);

						onLoad();

						if (dlvjEntity.getData().size() == maxResults) {
							relateRecordDataLView.showFootView();
						}
					}

				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(RelateRecordSearchActivity.this, errorMsg);
				if (isLoad) {
					// Same rollback as for an error reply, keeping firstResult on the last page
					// that loaded.
					firstResult -= maxResults;
				}
				onLoad();
			}
		});

	}

	private void onLoad() {
		// Ends whichever spinner is active and stamps the list with the current time as the last
		// refresh.
		this.relateRecordDataLView.stopRefresh();
		this.relateRecordDataLView.stopLoadMore();
		this.relateRecordDataLView.setRefreshTime(DateHelper.formatDateTime(new Date()));
	}
}
