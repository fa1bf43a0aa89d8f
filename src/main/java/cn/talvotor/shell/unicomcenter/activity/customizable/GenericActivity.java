/*
 * Shows one record of a configurable entity as a new, edit or read-only form, chosen by the
 * "pageStatus" extra, and posts create, update and delete requests to the mobileApp endpoints.
 * Lookup fields are chained through server cascade rules: when a lookup value is picked,
 * delCascadeData clears the dependent lookups recursively and then calls addCascadeData.
 * addCascadeData fills associated lookups, sets relation filters on dependents and starts
 * getMappingData to back-fill mapped fields. In copy-quote mode, detail rows from another master
 * record are fetched up front with their IDs stripped, then handed to the detail edit list after
 * save. Most responses land asynchronously in fields shared with the parent layout, such as
 * _componentList and _entityName.
 */
package cn.talvotor.shell.unicomcenter.activity.customizable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.CustomizableLayoutActivity;
import cn.talvotor.shell.unicomcenter.activity.LayoutCallbackHandler;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.LookupComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.MobileBaseLayoutComponent;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.ID;
import cn.talvotor.shell.unicomcenter.model.MappingDataJsonEntity;
import cn.talvotor.shell.unicomcenter.model.SerializableMap;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.CascadeItem;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.CascadeResultItem;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.LookupCascade;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class GenericActivity extends CustomizableLayoutActivity
{
	private String entityName;// 模块entityName
	private String relativeId; // 和编辑关联种类有关，即从哪里编辑主对象，则此ID就是哪里的ID
	private Map<String, String> initData;// 创建的引用
	/**
	 * Detail mapping rows from the back-fill response; set only by getMappingData, and later
	 * passed to the detail edit list after save-and-add-detail.
	 */
	private ArrayList<ArrayList<MappingDataJsonEntity>> mappingDataJsonEntity;
	/**
	 * When true, detail rows come from detailDataList instead of a blank row, no relativeId or
	 * detailData is sent on create, and cascades are not rebuilt when returning to this page.
	 */
	private boolean isCopyQuote;
	/**
	 * Filled asynchronously by getCopyQuoteDetail and null until its response arrives, so opening
	 * the detail list before then passes null.
	 */
	private List<Map<String, String>> detailDataList;
	
	private String isReopened; //主对象字段是否回显
	/**
	 * Sent as "actionType" to the field-mapping request; only EDITPAGE switches it to "update", so
	 * new and read-only pages both send "create".
	 */
	private String _actionType = "create";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout request starts before the draw-finish listener is attached below.
		createLayoutFromIntent();
		
		// selectBackFinish runs after a lookup choice returns and rebuilds that lookup's cascade
		// chain. layoutDrawgoBackToFrontActivity re-applies cascades for every lookup that already
		// holds an id, so relation filters and associated values are restored.
		this.setLayoutDrawFinishListener(new LayoutDrawFinishListener() {
			
			@Override
			public void selectBackFinish(LookupComponent lookupComponent) {
				delCascadeData(lookupComponent.getIdValue(),lookupComponent.getFieldName(),true,lookupComponent);
			}
			
			@Override
			public void layoutDrawgoBackToFrontActivity() {
				if(!checkIsCopyQutoe()){
					for(LookupComponent lookupItem:_lookupComponentList){
						if(!TextUtils.isEmpty(lookupItem.getIdValue())){
							addCascadeData(lookupItem.getIdValue(),lookupItem.getFieldName(),lookupItem);
						}
					}
				}
			}
		});
	 
	}
	
	@Override
	protected boolean checkIsCopyQutoe() {
		return isCopyQuote;
	}
	
	@Override
	protected String checkIsReopened() {
		return isReopened;
	}

	/**
	 * A pageStatus other than the three handled values builds no layout at all.
	 */
	protected void createLayoutFromIntent()
	{
		// 判断该Activity的行为是新建页面还是编辑页面
		entityName = getIntent().getStringExtra("entityName");
		String entityId = getIntent().getStringExtra("entityId");
		String pageStatus = getIntent().getStringExtra("pageStatus");
		relativeId = getIntent().getStringExtra("relativeId");
		isReopened = getIntent().getStringExtra("isReopened");
		

		// In copy-quote mode relativeId is used as the master id of the record whose details are
		// copied, and the fetch starts before any layout is built.
		isCopyQuote = getIntent().getBooleanExtra("isCopyQuote", false);
		if (isCopyQuote)
		{
			getCopyQuoteDetail(getIntent().getStringExtra("detailEntityName"), relativeId);
		}

		// Starts empty and is replaced by the map carried in the "entityData" extra when one is
		// present.
		initData = new HashMap<String, String>();
		SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("entityData");
		if (serializableMap != null)
		{
			initData = serializableMap.getMap();
		}
		setPageStatus(pageStatus);

		DialogBuilder.createDialog(this);

		// Only a new page gets the save-and-add-detail listener, both as a build argument and
		// again in the layout callback.
		if ("NEWPAGE".equals(pageStatus))
		{
			buildNewRecordLayoutWithMapping(this, entityName, relativeId, buildCreateRecordClickListener(), buildOnSaveAndAddDetailClickListener(), new LayoutCallbackHandler()
			{
				@Override
				public void handleLayout(View layout)
				{
					hideEditButton();
					setOnBackClickListener(buildOnBackClickListener());
					setOnDeleteClickListener(buildOnDeleteClickListener());
					setOnSaveAndAddDetailClickListener(buildOnSaveAndAddDetailClickListener());
				}
			});
		}
		else if ("EDITPAGE".equals(pageStatus))
		{
			// Only this branch switches the action type; the read-only branch below leaves it at
			// "create".
			_actionType = "update";
			buildEditRecordLayout(this, entityName, entityId, buildUpdateRecordClickListener(), new LayoutCallbackHandler()
			{
				@Override
				public void handleLayout(View layout)
				{
					hideEditButton();
					setOnBackClickListener(buildOnBackClickListener());
					setOnDeleteClickListener(buildOnDeleteClickListener());
				}
			});
		}
		else if ("READONLYPAGE".equals(pageStatus))
		{
			buildReadRecordLayout(this, entityName, entityId, buildUpdateRecordClickListener(), new LayoutCallbackHandler()
			{
				@Override
				public void handleLayout(View layout)
				{
					hideSaveButton();
					setOnBackClickListener(buildOnBackClickListener());
					setOnDeleteClickListener(buildOnDeleteClickListener());
				}
			});
		}
	}
	
	// 保存并添加明细
	private View.OnClickListener buildOnSaveAndAddDetailClickListener()
	{
		// Runs after the new master record is created. Copy-quote mode passes the fetched rows;
		// otherwise it passes one blank row whose detail id field holds a fresh ID from
		// ID.newID(0).
		final LayoutCallbackHandler showDetailEditListCallback = new LayoutCallbackHandler()
		{
			@Override
			public void handleLayout(View layout)
			{
				if(checkIsCopyQutoe()){
					gotoDetailEditListActivity(detailDataList, mappingDataJsonEntity);
				}else{
					List<Map<String, String>> dataMapList = new ArrayList<Map<String, String>>();
					Map<String, String> dataMapObj = new HashMap<String, String>();
					dataMapObj.put(_currentLayout.getDetailIdFieldName(), ID.newID(0).toString());
					dataMapList.add(dataMapObj);
					gotoDetailEditListActivity(dataMapList, mappingDataJsonEntity);
				}
			}
		};

		View.OnClickListener onSaveAndAddDetailListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Nothing is sent when validation fails; gatherData(false,false) collects the
				// field values to submit.
				if(validateDataBeforeSave()){
					HashMap<String, String> params = new HashMap<String, String>();
					HashMap<String, String> entityData = gatherData(false,false);
					params.put("entityName", _entityName);
					params.put("entityData", JsonHelper.objectToJson(entityData));
					// relativeId and detailData are sent only outside copy-quote mode, and
					// detailData only when a detail entity name exists.
					if(!checkIsCopyQutoe()){
						params.put("relativeId", relativeId);
						if(getDetailEntityName()!=null){
							params.put("detailData", JsonHelper.objectToJson(getDataList()));
						}
					}
					DialogUtil.showProgress(GenericActivity.this);
					OkHttpUtil.post(GenericActivity.this, "mobileApp/createWithDetail", params, new OkHttpResponseListener()
					{
						@Override
						public void onSuccess(String result)
						{
	
							DialogUtil.cancelProgress();
							// Each response is handled in order: non-JSON shows the generic
							// failure text, an error node shows the server's message, and anything
							// else counts as success.
							if (!JsonHelper.isGoodJson(result))
							{
								DialogUtil.showToast(GenericActivity.this, R.string.save_data_fail);
							}
							else if (JsonHelper.checkErrorNodeExists(result))
							{
								DialogUtil.showToast(GenericActivity.this, JsonHelper.getErrorMsg(result));
							}
							else
							{
								DialogUtil.showToast(GenericActivity.this, R.string.save_data_success);
	
								// Marks the list for reload, so both a later update and backing
								// out report the create result code to the caller.
								setListFragmentReloadFlag(true);
	
								Map<String, String> resultMap = JsonHelper.jsonToMap(result);
								// The new record's id comes from the "entityId" key of the
								// response.
								showDetailEditListAfterCreateRecord(resultMap.get("entityId"),showDetailEditListCallback);
							}
						}
						
						@Override
						public void onFail(String errorMsg)
						{
							DialogUtil.cancelProgress();
							DialogUtil.showToast(GenericActivity.this, errorMsg);
						}
					});
				}
			}
		};
		return onSaveAndAddDetailListener;
	}
	
	private View.OnClickListener buildOnDeleteClickListener()
	{
		View.OnClickListener onDeleteListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Deletion runs only when the confirm button is pressed; cancelling simply closes
				// the dialog.
				DialogBuilder
						.createOKCancelDialog(GenericActivity.this, "确定删除？", null, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								sendDeleteRequest(getEntityId());
							}
						}).show();
			}
		};

		return onDeleteListener;
	}
	
	/**
	 * No progress dialog is shown here, unlike save. On success the deleted id is returned with
	 * the delete result code before this screen closes.
	 */
	private void sendDeleteRequest(final String idValue)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityId", idValue);
		OkHttpUtil.post(this, "mobileApp/delete", params, new OkHttpResponseListener()
		{
			@Override
			public void onSuccess(String result)
			{
				if (!JsonHelper.isGoodJson(result))
				{
					DialogUtil.showToast(GenericActivity.this, R.string.delete_data_fail);
				}
				else if (JsonHelper.checkErrorNodeExists(result))
				{
					DialogUtil.showToast(GenericActivity.this, JsonHelper.getErrorMsg(result));
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("entityId", idValue);
					setResult(RequestResultCodes.DELETE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC, intent);
					GenericActivity.this.goBackToFrontActivity();
					ActivityJumpUtils.pageBackAnim(GenericActivity.this);
					DialogUtil.showToast(GenericActivity.this, R.string.delete_data_success);
				}
			}
			
			@Override
			public void onFail(String errorMsg)
			{
				DialogUtil.showToast(GenericActivity.this, errorMsg);
			}
		});
	}

	/**
	 * Plain create sends no detail data; on success the form switches to the read layout of the
	 * new id.
	 */
	protected View.OnClickListener buildCreateRecordClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(validateDataBeforeSave()){
					HashMap<String, String> entityData = gatherData(false,false);
	
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("entityName", _entityName);
					params.put("relativeId", relativeId);
					params.put("entityData", JsonHelper.objectToJson(entityData));
					DialogUtil.showProgress(GenericActivity.this);
	
					OkHttpUtil.post(GenericActivity.this, "mobileApp/createWithDetail", params, new OkHttpResponseListener()
					{
						@Override
						public void onSuccess(String result)
						{
							DialogUtil.cancelProgress();
	
							if (!JsonHelper.isGoodJson(result))
							{
								DialogUtil.showToast(GenericActivity.this, R.string.save_data_fail);
							}
							else if (JsonHelper.checkErrorNodeExists(result))
							{
								DialogUtil.showToast(GenericActivity.this, JsonHelper.getErrorMsg(result));
							}
							else
							{
								DialogUtil.showToast(GenericActivity.this, R.string.save_data_success);
	
								setListFragmentReloadFlag(true);
	
								Map<String, String> resultMap = JsonHelper.jsonToMap(result);
								buildReadRecordLayoutAfterCreateRecord(resultMap.get("entityId"));
							}
						}
						
						@Override
						public void onFail(String errorMsg)
						{
							DialogUtil.cancelProgress();
							DialogUtil.showToast(GenericActivity.this, errorMsg);
						}
					});
				}
			}
		};
	}

	protected View.OnClickListener buildUpdateRecordClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(validateDataBeforeSave()){
					HashMap<String, String> entityData = gatherData(false,false);
					// A second gather with the back-fill flag set produces the copy that is
					// returned to the caller to patch its list row.
					final HashMap<String, String> entityDataForBackFill =gatherData(false,true);
					// The id field is added only to the submitted map, after the back-fill copy
					// was gathered, so the server knows which record to update.
					entityData.put(getIdFieldName(), getEntityId());
	
					DialogUtil.showProgress(GenericActivity.this);
	
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("entityName", _entityName);
					params.put("entityData", JsonHelper.objectToJson(entityData));
					OkHttpUtil.post(GenericActivity.this, "mobileApp/updateWithDetail", params, new OkHttpResponseListener()
					{
						@Override
						public void onSuccess(String result)
						{
							DialogUtil.cancelProgress();
							if (!JsonHelper.isGoodJson(result))
							{
								DialogUtil.showToast(GenericActivity.this, R.string.save_data_fail);
							}
							else if (JsonHelper.checkErrorNodeExists(result))
							{
								DialogUtil.showToast(GenericActivity.this, JsonHelper.getErrorMsg(result));
							}
							else
							{
								DialogUtil.showToast(GenericActivity.this, R.string.save_data_success);
								
								// If a record was created earlier on this screen, the caller is
								// told to reload its list; otherwise it gets the id and back-fill
								// data to update one row in place.
								if (getListFragmentReloadFlag())
								{
									Intent intent = new Intent();
									setResult(RequestResultCodes.CREATE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC, intent);
								}
								else
								{
									Intent intent = new Intent();
									intent.putExtra("entityId", getEntityId());
									intent.putExtra("entityData", entityDataForBackFill);
									setResult(RequestResultCodes.UPDATE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC, intent);
								}
								GenericActivity.this.goBackToFrontActivity();
								ActivityJumpUtils.pageBackAnim(GenericActivity.this);
							}
						}
						
						@Override
						public void onFail(String errorMsg)
						{
							DialogUtil.cancelProgress();
							DialogUtil.showToast(GenericActivity.this, errorMsg);
						}
					});
				}
			}
		};
	}

	protected View.OnClickListener buildOnBackClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				returnToListFragment();
			}
		};
	}

	/**
	 * The back key is always consumed and routed through the leave confirmation; every other key
	 * returns false, and super is not called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			returnToListFragment();
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Leaves only after the user confirms. A result is set only when the list needs reloading,
	 * with the create result code and the entity name; cancel does nothing.
	 */
	private void returnToListFragment()
	{
		DialogUtil.showConfirm(this, getString(R.string.event_activity_cancel_edit), new DialogUtil.OnConfirmLister()
		{
			@Override
			public void onConfirmClick(int whichButton)
			{
				if (getListFragmentReloadFlag())
				{
					Intent intent = new Intent();
					intent.putExtra("entityName", entityName);
					setResult(RequestResultCodes.CREATE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC, intent);
				}
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(GenericActivity.this);
			}
			
			@Override
			public void onCancelClick(int whichButton)
			{
			}
		});
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// This branch checks only the result code, so it applies to any request that returns it.
		// It stores the returned detail rows and refreshes the master record by the returned id.
		if (resultCode == RequestResultCodes.FROM_DETAIL_LIST_RETURN_MAIN_RECORD_LAYOUT_RESC)
		{ // 新建成功后，跳到明细列表页面产生的回调
			ArrayList<Map<String, String>> dataList = (ArrayList<Map<String, String>>) data.getSerializableExtra("dataList");
			setDataList(dataList);

			String updatedEntityId = data.getStringExtra("masterIdValue");
			refreshReadRecordLayoutAfterUpdateRecord(updatedEntityId);
		}
		else if (requestCode == RequestResultCodes.FROM_MAIN_RECORD_ACTIVITY_TO_DETAIL_EDIT_LIST_REQC && resultCode == 3104)
		{ // 编辑详情成功后返回，手动刷新主对象记录
			ArrayList<Map<String, String>> dataList = (ArrayList<Map<String, String>>) data.getSerializableExtra("dataList");
			setDataList(dataList);

			String updatedEntityId = data.getStringExtra("masterIdValue");
			refreshReadRecordLayoutAfterUpdateRecord(updatedEntityId);
		} else if (requestCode == 2206 && resultCode == 6606) {

			returnToListFragment();
		}
	}

	/**
	 * Asks the server for the cascade rules of field fieldName at value id. For each rule where
	 * this field is the main side, it clears the relation filter, value and id of the dependent
	 * lookup, then recurses on that lookup with isFirst false. For example, in a chain A→B→C,
	 * picking A clears B, the call for B clears C, and only the top call for A goes on to
	 * addCascadeData.
	 */
	private void delCascadeData(final String id, final String fieldName, final boolean isFirst, final LookupComponent lookup) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("fieldName", fieldName);
		params.put("entity", entityName);
		OkHttpUtil.post(GenericActivity.this,"mobileApp/getCascade",params,new OkHttpResponseListener(){

			@Override
			public void onSuccess(String result) {
				if (!JsonHelper.isGoodJson(result))
				{
					DialogUtil.showToast(GenericActivity.this, "网络数据出错");
				}
				else if (JsonHelper.checkErrorNodeExists(result))
				{
					DialogUtil.showToast(GenericActivity.this, "引用数据获取失败");
				}
				else {
					Gson gson=new Gson();
					Type type=new TypeToken<LookupCascade>(){}.getType();
					LookupCascade items=gson.fromJson(result,type);
					List<CascadeItem> cascades=items.getCascade();
					if(cascades!=null){
						for(CascadeItem item:cascades){
							if(item.isMain()){
								for(MobileBaseLayoutComponent mbc : _componentList){
									if( item.getAssociateField().equals(mbc.getFieldName())){
										// The associate field is cast to LookupComponent, so
										// cascade rules are expected to point only at lookup
										// fields.
										LookupComponent lookComponentItem= (LookupComponent)mbc;
										// The old id is read before clearing so the recursive
										// request can still find the rules that depend on it.
										String idValue=lookComponentItem.getIdValue();
										lookComponentItem.setRelationField("");
										lookComponentItem.setValue("");
										lookComponentItem.setIdValue("");
										delCascadeData(idValue,lookComponentItem.getFieldName(),false,null);
									}
								}
							}
						}
					}

					// Re-adding runs only after this cascade response is handled, and also
					// when the response has no cascade list.
					if(isFirst){
						addCascadeData(id,fieldName,lookup);
					}

				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(GenericActivity.this,errorMsg);
			}
		});
	}

	/**
	 * Starts the back-fill request first and then the cascade request; both are asynchronous, so
	 * their responses may arrive in either order.
	 */
	private void addCascadeData(final String id, final String fieldName, final LookupComponent lookup) {
		getMappingData(id,fieldName);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("fieldName", fieldName);
		params.put("entity", entityName);
		OkHttpUtil.post(GenericActivity.this,"mobileApp/getCascade",params,new OkHttpResponseListener(){

			@Override
			public void onSuccess(String result) {
				if (!JsonHelper.isGoodJson(result))
				{
					DialogUtil.showToast(GenericActivity.this, "网络数据出错");
				}
				else if (JsonHelper.checkErrorNodeExists(result))
				{
					DialogUtil.showToast(GenericActivity.this, "引用数据获取失败");
				}
				else {
					Gson gson=new Gson();
					Type type=new TypeToken<LookupCascade>(){}.getType();
					LookupCascade items=gson.fromJson(result,type);
					List<CascadeItem> cascades=items.getCascade();
					if(cascades!=null){
						for(CascadeItem item:cascades){
							// For an associate rule, the lookup on the main field takes the name
							// of the first result. Its id is replaced, and the cascade continues
							// from it, when (the id differs and the current id is not null) or the
							// lookup has no relation filter. For example, current id "7" and
							// result id "9" give id "9" and a new addCascadeData call. An equal id
							// with a filter set only updates the displayed name.
							if(item.isAssociate()){
					    		 for(MobileBaseLayoutComponent mbc : _componentList){
					    			 if( item.getMainField().equals(mbc.getFieldName())){
					    				  LookupComponent lookupItem= (LookupComponent)mbc;
					    				  List<CascadeResultItem> resultList=item.getResult();
					    				  if(!resultList.isEmpty()){
											  String value=resultList.get(0).getName();
											  String valueId=resultList.get(0).getId();
					    					  lookupItem.setValue(value);

											  if(!valueId.equals(lookupItem.getIdValue())&&lookupItem.getIdValue()!=null||TextUtils.isEmpty(lookupItem.getRelationField())) {
												  lookupItem.setIdValue(valueId);
												  addCascadeData(lookupItem.getIdValue(), lookupItem.getFieldName(), lookupItem);
											  }
										  }
					    				  // Stops at the first matching component; the continue
					    				  // below keeps an associate rule from also being handled
					    				  // as a main rule.
					    				  break;
					    			 }
					    		 } 
					    		 continue;
							}
							// For a main rule, the dependent lookup gets a filter built from the
							// relation field and this id. For relation field parentId and id 42,
							// it becomes parentId='42'.
							if(item.isMain()){
								for(MobileBaseLayoutComponent mbc : _componentList){
					    			 if( item.getAssociateField().equals(mbc.getFieldName())){
					    				  LookupComponent lookupItem= (LookupComponent)mbc;
					    				  lookupItem.setRelationField(item.getRelationField()+"='"+id+"'");
					    				  break;
					    			 }
					    		 }
							}
						}
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(GenericActivity.this,errorMsg);
			}
		});
	}

	/**
	 * Requests the back-fill action for the picked value with the current action type. Unlike the
	 * other handlers, it does not check isGoodJson; a JSON syntax error while parsing shows the
	 * network-data error instead.
	 */
	private void getMappingData(String id,String fieldName){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action","backFillField");
		params.put("id",id);
		params.put("entity",_entityName);
		params.put("field",fieldName);
		params.put("actionType",_actionType);
		OkHttpUtil.post(GenericActivity.this,"customizedSystemCtrl/fieldMappingManager",params,new OkHttpResponseListener(){

			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result))
				{
					DialogUtil.showToast(GenericActivity.this, "引用数据获取失败");
				}
				else {
					Gson gson=new Gson();
					Type type=new TypeToken<List<MappingDataJsonEntity>>(){}.getType();
					List<MappingDataJsonEntity> lists;
					try {
						lists=gson.fromJson(result,type);
					} catch (JsonSyntaxException e) {
						DialogUtil.showToast(GenericActivity.this, "网络数据出错");
						return;
					}
					// Each mapping row is written into the form. Any row carrying details
					// overwrites mappingDataJsonEntity, so the last such row wins.
					if(lists!=null&&!lists.isEmpty()){
						for(MappingDataJsonEntity item:lists){
							addMappingData(item);
							if(item.getDetails()!=null){
								mappingDataJsonEntity=item.getDetails();
							}
						}
					}
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(GenericActivity.this,errorMsg);
			}
		});
	}

	/**
	 * Updates every component whose field name matches the destination, without stopping at the
	 * first. An empty label writes the raw destination value. The label meaning "this record does
	 * not exist or has been deleted" clears the field. Any other label is shown as it is.
	 */
	private void addMappingData(MappingDataJsonEntity item){
		for(MobileBaseLayoutComponent mbc : _componentList){
			if( mbc.getFieldName().equals(item.getDestName())){
				String label=item.getDestLabel();
				if(TextUtils.isEmpty(label)){
					mbc.setValue(item.getDestValue());
				}else{
					if("该记录不存在或已被删除".equals(label)){
						mbc.setValue("");
					}else{
						mbc.setValue(label);
					}
				}
			}
		}
	}


	private void getCopyQuoteDetail(String detailEntityName, String masterDetailId)
	{
		// Copies entityName into the parent's _entityName here, because this request runs before
		// any layout is built.
		_entityName=entityName;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", detailEntityName);
		params.put("masterDetailId", masterDetailId);
		OkHttpUtil.post(this, "mobileApp/queryCustomizableEditListLayout", params,new OkHttpResponseListener()
		{
			@Override
			public void onSuccess(String result)
			{
				if (!JsonHelper.isGoodJson(result))
				{
					DialogUtil.showToast(GenericActivity.this, R.string.backend_data_request_fail);
				}
				else if (JsonHelper.checkErrorNodeExists(result))
				{
					DialogUtil.showToast(GenericActivity.this, R.string.backend_data_request_fail);
				}
				else
				{
					// The fetched rows replace detailDataList only on a good response; on any
					// failure the field keeps its previous value.
					CustomizableLayoutJsonEntity cljEntity = JsonHelper.jsonToCustomizableLayout(result);
					detailDataList = cljEntity.getDataList();
					
					if (detailDataList != null && detailDataList.size() > 0)
					{
						/*
						 * 如果是实现引用功能，也就是从父表选择了子表记录，
						 * 则详情引用后再编辑，点保存的时候后台创建而非替换，
						 * 因此这里去掉ID，避免传到后台的时候是引用其它单据的字表记录的ID。
						 */
						for (Map<String, String> map : detailDataList)
						{
							map.remove(cljEntity.getIdFieldName());
						}
					}
				}
			}
			
			@Override
			public void onFail(String errorMsg)
			{
				DialogUtil.showToast(GenericActivity.this, errorMsg);
			}
		});
	}

}
