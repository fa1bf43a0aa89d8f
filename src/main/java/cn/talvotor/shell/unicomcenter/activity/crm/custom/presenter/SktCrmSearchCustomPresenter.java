/*
 * Runs a keyword search over the records of one CRM entity for a search screen and switches
 * between server results and a locally cached history. A search builds a "like" criteria string
 * from the searchable cells of a layout section. It posts that string with paging fields and
 * appends the returned rows to mDisplayList. The first response also supplies the layout section
 * that later searches use. With an empty keyword the cached history is shown instead, and
 * saveCustomEntity moves a chosen record to the front of that history and stores it under the
 * entity name.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.custom.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.view.ISktCrmSearchCustomView;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Cell;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SktCrmSearchCustomPresenter {
	private Context mCtx;
	private ISktCrmSearchCustomView mView;
	private String mEntityName;
	private String mIdFieldName;
	private CustomizableLayoutSection mCustomSection;
	/**
	 * Holds whatever the view currently lists: either the search pages collected so far or a copy
	 * of the history.
	 */
	private List<Map<String,String>> mDisplayList = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> mCacheList = new ArrayList<Map<String,String>>();
	/**
	 * Offset of the next page to request; 20 is the page size sent as maxResults.
	 */
	private int mFirstIndex = 0;
	private int mMaxIndex = 20;
	
	public SktCrmSearchCustomPresenter(Context ctx,ISktCrmSearchCustomView view,String entityName){
		this.mCtx = ctx;
		this.mView = view;
		this.mEntityName = entityName;
	}
	
	/**
	 * Starting at 0 makes the response clear mDisplayList before adding rows.
	 */
	public void searchContactBySearchKey(){
		mFirstIndex = 0;
		searchContactBySearchKey(mFirstIndex);
	}
	
	public void searchContactBySearchKey(final int startIndex){
		final String editValue = mView.getSearchKeyWord();
		String queryStr = "";
		String criteriaStr ;
		
		// History is shown without a request only once the layout is known; before that, even an
		// empty keyword sends a request so the layout can arrive.
		if(TextUtils.isEmpty(editValue) && mCustomSection !=null){
			//历史记录显示
			showDefaultData();
		}else {
			if(mCustomSection != null){
				List<Cell> obtainCells = mCustomSection.obtainCells();
				// Example: a text cell "name" and a reference cell "owner" give "name like
				// '%%%1$s%%' or &owner like '%%%1$s%%'"; with keyword O'Neil the format below
				// yields "(1=1) and (name like '%O''Neil%' or &owner like '%O''Neil%') order by
				// modifiedOn desc".
				for (Cell icell : obtainCells) {
					if (icell.getType().equals("reference") || icell.getType().equals("picklist")) {
						if (queryStr != "") {
							queryStr = queryStr + " or &" + icell.getName() + " like '%%%1$s%%'";
						} else {
							queryStr = queryStr + "&" + icell.getName() + " like '%%%1$s%%'";
						}
					}else if(icell.getType().equals("textarea") || icell.getType().equals("text") || icell.getType().equals("multi")){
						if (queryStr != "") {
							queryStr = queryStr + " or " + icell.getName() + " like '%%%1$s%%'";
						} else {
							queryStr = queryStr + icell.getName() + " like '%%%1$s%%'";
						}
					}
				}
				// No searchable cell: the criteria matches nothing.
				if(TextUtils.isEmpty(queryStr)){
					criteriaStr = "(1=0) order by modifiedOn desc";
				}else{
					//单引号转义，避免破坏查询条件
					criteriaStr = String.format("(1=1) and ("+queryStr+") order by modifiedOn desc", editValue.replace("'", "''"));
				}
			}else{
				// With no layout yet, "(1=0)" returns no rows; the response is only needed for its
				// layout section.
				criteriaStr = "(1=0) order by modifiedOn desc";
			}
			
			
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("firstResult", String.valueOf(startIndex));
			params.put("maxResults", String.valueOf(mMaxIndex));
			params.put("entityName", mEntityName);
			params.put("criteria", criteriaStr);
			
			// mCtx must be an Activity or this cast throws.
			OkHttpUtil.post((Activity) mCtx, "mobileApp/queryCustomizableListView", params, new OkHttpResponseListener() {

				@Override
				public void onSuccess(String result) {
					mView.stopLoadMore();
					mView.stopRefresh();
					if(!JsonHelper.isGoodJson(result)){
						mView.showToastMsg(mCtx.getString(R.string.backend_data_request_fail));
					}else if(JsonHelper.checkErrorNodeExists(result)){
						mView.showToastMsg(mCtx.getString(R.string.backend_data_request_fail));
					}else if(JsonHelper.checkNodeExists(result, "layoutError")){
						mView.showToastMsg(mCtx.getString(R.string.backend_data_not_settings_layout));
					}else{
						CustomizableListViewJsonEntity clvjEntity = JsonHelper.jsonToCustomizableListView(result);
						if(startIndex == 0){
							//每次重新搜索都要重置数据
							mDisplayList.clear();
							
							//加载模板
							if(mCustomSection == null){
								mCustomSection = clvjEntity.getSection();
								if(mCustomSection.getRows().size()==0){
									mView.showToastMsg(mCtx.getString(R.string.backend_data_not_settings_layout));
									return;
								}
							}
						}
						
						//每次异步请求过来之后重新判断当前输入框的内容
						if(TextUtils.isEmpty(mView.getSearchKeyWord())){
							//历史记录显示
							mView.initModuleAdapter(clvjEntity);
							// The keyword may have been cleared while the request ran, so history
							// replaces the results.
							showDefaultData();
						}else{
							//设置上拉加载更多属性
							if(clvjEntity.getDataList() != null){
								mDisplayList.addAll(clvjEntity.getDataList());
								// A full page of 20 rows means more may exist, so load-more stays
								// on; fewer rows turn it off.
								if(clvjEntity.getDataList().size() >= mMaxIndex){
									mView.setLoadAble(true);
								}else{
									mView.setLoadAble(false);
								}
							}else{
								mView.setLoadAble(false);
							}
							
							// The rows already sit in mDisplayList, so the adapter is set up with
							// an empty list and the rows are shown by showResult.
							if(startIndex == 0){
								//每次重新搜索都要重置数据
								if(clvjEntity.getDataList() != null)clvjEntity.getDataList().clear();
								mIdFieldName = clvjEntity.getIdFieldName();
								
								mView.initModuleAdapter(clvjEntity);
								
								//加载缓存用于占位显示
								readCacheCustom();
								
								//判断当前输入框内容如果为空，则不显示模糊搜索结果直接结束刷新
								if(TextUtils.isEmpty(mView.getSearchKeyWord()))return;
							}
							
							//更新起始索引
							mFirstIndex = mDisplayList.size();
							// Example: after a first page of 20 rows the next load-more sends
							// firstResult=20.
							showResult();
						}
					}
				}

				@Override
				public void onFail(String errorMsg) {
					mView.stopLoadMore();
					mView.stopRefresh();
					// On failure, whatever mDisplayList or the cache already holds is shown again.
					if(TextUtils.isEmpty(mView.getSearchKeyWord())){
						//历史记录显示
						showDefaultData();
					}else{
						showResult();
					}
				}
			});
		}
	}
	
	private void showResult(){
		if(mDisplayList == null || mDisplayList.isEmpty()){
			mView.showEmptyResult();
			return;
		}
		mView.showSearchResult(mDisplayList);
	}
	
	private void showDefaultData(){
		// With no history, mDisplayList is left as it is and only the default view is shown.
		if(mCacheList == null || mCacheList.isEmpty()){
			mView.showDefaultView();
			return;
		}
	
		mDisplayList.clear();
		if(mCacheList != null)mDisplayList.addAll(mCacheList);
		
		mView.showHistory(mDisplayList);
	}
	
	//加载搜索历史记录
	public void loadCacheCustom(){
		if(readCacheCustom()){
			showDefaultData();
		}
	}
	
	private boolean readCacheCustom(){
		try{
			// Reads the JSON history list stored under the fixed key and the entity name. Any
			// exception returns false and leaves mCacheList unchanged.
			String contactCache = GTHDBManager.getInstance().queryDBCacheByIdAndRelateId("CRM_SEARCH_CUSTOM", mEntityName);
			List<Map<String,String>> cacheContactList = new Gson().fromJson(contactCache, new TypeToken<List<Map<String,String>>>(){}.getType());
			mCacheList.clear();
			if(cacheContactList != null && !cacheContactList.isEmpty()){
				mCacheList.addAll(cacheContactList);
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public void clearHistoryData(){
		try{
			GTHDBManager.getInstance().deleteDBCacheByIdAndRelateId("CRM_SEARCH_CUSTOM", mEntityName);
		}catch(Exception e){
			// The finally block still runs after this return, so both lists are emptied and the
			// default view is shown even when the delete fails.
			return;
		}finally{
			mDisplayList.clear();
			mCacheList.clear();
			showDefaultData();
		}
	}
	
	public void loadMoreContactBySearchKey(){
		searchContactBySearchKey(mFirstIndex);
	}
	
	//保存记录到本地缓存中
	public void saveCustomEntity(Map<String,String> dataMapObj){
		// Drops an older entry with the same id so a record appears once. Entries whose id is
		// empty on either side are never matched.
		if(!mCacheList.isEmpty()){
			String dataId = dataMapObj.get(mIdFieldName);
			for (int i = 0; i < mCacheList.size(); i++) {
				Map<String,String> tempData = mCacheList.get(i);
				String tempId = tempData == null?"":tempData.get(mIdFieldName);
				if(!TextUtils.isEmpty(tempId) && !TextUtils.isEmpty(dataId)){
					if(tempId.equals(dataId)){
						mCacheList.remove(i);
						break;
					}
				}
			}
		}
		
		// The newest pick goes first, and the whole list is written back as JSON.
		mCacheList.add(0, dataMapObj);
		String cacheStr = StringUtils.getInstance().getJsonFromBean(mCacheList);
		try {
			GTHDBManager.getInstance().saveCache("CRM_SEARCH_CUSTOM", mEntityName, cacheStr);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
