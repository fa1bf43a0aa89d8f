/*
 * Pages through accounts, and through the contacts of one account, for a picker view, with keyword
 * search over both. Every query posts to mobileApp/queryListView with a criteria string, a start
 * offset and a page size of 20, then hands the rows to ISelectAccountContactView. Accounts and
 * contacts share one offset counter, so refresh and search calls reset it to 0 before the first
 * page, and each successful page moves it forward.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.followup.view.ISelectAccountContactView;
import cn.talvotor.shell.unicomcenter.adapter.MapPinyinComparator;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.crm.account.DynamicAccountExpandableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAccountContactPresenter {
	
	private Context mContext;
	
	private ISelectAccountContactView mSelectView;
	//分页参数
	private int mPageNo = 0;
	private int mPageSize = 20;
	
	public SelectAccountContactPresenter(Context context, ISelectAccountContactView selectAccountContactView) {
		mContext = context;
		mSelectView = selectAccountContactView;
	}
	
	// 转义查询条件中的单引号
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public void getAccountList(String crieria) {
		// An empty or null criteria falls back to all accounts sorted by name.
		if(TextUtils.isEmpty(crieria)) {
			// 默认查询条件
			crieria = "(1=1) order by accountName asc";
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("firstResult", String.valueOf(mPageNo));
		params.put("maxResults", String.valueOf(mPageSize));
		params.put("entityName", "Account");
		params.put("fieldNames", "accountName");
		params.put("criteria", crieria);
		OkHttpUtil.post((Activity)mContext, "mobileApp/queryListView", params, new OkHttpResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				if(JsonHelper.checkErrorNodeExists(result)) {
					mSelectView.displayTips(mContext.getString(R.string.backend_data_request_fail));
					mSelectView.stopRefresh();
				}else {
					DynamicAccountExpandableListViewJsonEntity jsonEntity = JsonHelper.jsonToAccountExpandableListViewJsonEntity(result);
					List<Map<String, String>> accountListData = jsonEntity.getData();
					// A page shorter than 20 rows, e.g. 13, means no further page exists, so the
					// load-more footer is hidden.
					if(accountListData.size() < mPageSize) {
						mSelectView.hiddenFootView();
					}
					mSelectView.displayAccountView(accountListData);
					// The offset advances only on success; an error reply or a failure leaves it
					// unchanged, so the same page is requested again.
					mPageNo += mPageSize;
					mSelectView.stopRefresh();
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				mSelectView.stopRefresh();
			}
		});
	}
	
	public void refreshAccount() {
		mPageNo = 0;
		getAccountList("");
	}
	
	public void searchAccount(String keyWords) {
		mPageNo = 0;
		loadSearchAccount(keyWords);
	}
	
	public void loadSearchAccount(String keywords) {
		String escaped = escapeQuotes(keywords);
		// %% yields a literal %, so the keyword ab becomes like '%ab%' on name, short name and
		// quick code; the string is built even for empty keywords but is then discarded.
		String crieria = String.format(" (accountName like '%%%s%%') or (shortName like '%%%s%%') or (quickCode like '%%%s%%') order by accountName asc ", escaped,escaped,escaped);
		if(TextUtils.isEmpty(keywords)) {
			getAccountList("");
		}else {
			getAccountList(crieria);
		}
	}
	
	public void getContactListInAccount(String customerId,String crieria) {
		// Without criteria, all contacts of the account are listed, with quotes in the id doubled
		// first.
		if(TextUtils.isEmpty(crieria)) {
			// 默认查询该客户下的联系人
			crieria = "(accountId='"+escapeQuotes(customerId)+"') order by contactName asc ";
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("firstResult", String.valueOf(mPageNo));
		params.put("maxResults", String.valueOf(mPageSize));
		params.put("entityName", "Contact");
		params.put("fieldNames", "contactName@@@accountId@@@mobilePhone");
		params.put("criteria", crieria);
		
		OkHttpUtil.post((Activity)mContext, "mobileApp/queryListView", params, new OkHttpResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				if(JsonHelper.checkErrorNodeExists(result)) {
					mSelectView.displayTips(mContext.getString(R.string.backend_data_request_fail));
					mSelectView.stopRefresh();
				}else {
					DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
					List<Map<String, String>> contactListData = entity.getData();
					if(contactListData.size() < mPageSize) {
						mSelectView.hiddenFootView();
					}
					mSelectView.stopRefresh();
					// Sorting by the pinyin of contactName applies to this page only, so rows from
					// separate pages are not merged into one order.
					Collections.sort(contactListData, new MapPinyinComparator("contactName"));
					mSelectView.displayContactView(contactListData);
					mPageNo  += mPageSize;
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				mSelectView.stopRefresh();
			}
		});
	}
	
	public void searchContact(String customerId,String keyWords) {
		mPageNo = 0;
		loadSearchContact(customerId,keyWords);
	}
	
	public void loadSearchContact(String customerId,String keywords) {
		String escaped = escapeQuotes(keywords);
		// The keyword match is grouped in parentheses so the account filter applies to both
		// alternatives.
		String crieria = String.format(" ((contactName like '%%%s%%') or (quickCode like '%%%s%%')) and (accountId='%s') order by contactName asc ", escaped,escaped,escapeQuotes(customerId));
		if(TextUtils.isEmpty(keywords)) {
			getContactListInAccount(customerId,"");
		}else {
			getContactListInAccount(customerId,crieria);
		}
	}

}
