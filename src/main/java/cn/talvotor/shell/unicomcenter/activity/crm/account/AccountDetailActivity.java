/*
 * Drives one Account record screen in one of three modes picked by the pageStatus intent extra:
 * new, edit or read-only, each built by an inherited layout builder. On new and edit pages the
 * save listener validates the fields, posts them as JSON to a create or update endpoint, and
 * closes the screen on success. After the layout is drawn, each lookup that already holds an id is
 * cascaded; when the user picks a lookup value, dependent lookups are cleared recursively and then
 * the new value is cascaded downward. Cascade and field-mapping replies arrive asynchronously and
 * write into the shared _componentList entries.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.CustomizableLayoutActivity;
import cn.talvotor.shell.unicomcenter.activity.LayoutCallbackHandler;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.LookupComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.MobileBaseLayoutComponent;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.CascadeItem;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.CascadeResultItem;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.LookupCascade;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountDetailActivity extends CustomizableLayoutActivity {

	/**
	 * Raw intent extra, also handed to the inherited setPageStatus; null when the extra is absent,
	 * which builds no layout at all.
	 */
	private String pageStatus;
	
	/**
	 * Sent as actionType in getMappingData; only NEWPAGE and EDITPAGE reassign it, so a read-only
	 * page keeps the default "create".
	 */
	private String _actionType = "create"; 	// 映射使用，数据操作类型 create/update
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createLayoutFromIntent();
		
		setLayoutDrawFinishListener(new LayoutDrawFinishListener() {

			@Override
			public void layoutDrawgoBackToFrontActivity() {
				// Runs the cascade for lookups that arrived with an id, so dependent filters and
				// mapped fields match the loaded record.
				initLookup();
			}

			// A fresh pick starts with isFirst true, so only this top-level call goes on to
			// cascade the new value once the clearing reply has been handled.
			@Override
			public void selectBackFinish(LookupComponent lookupComponent) {
				// 动态联动
				delCascadeData(lookupComponent.getIdValue(), lookupComponent.getFieldName(), true, lookupComponent);
			}
			
		});
	}

	/**
	 * 初始化页面
	 */
	protected void createLayoutFromIntent() {
		String entityName = "Account";
		String entityId = getIntent().getStringExtra("accountId");
		pageStatus = getIntent().getStringExtra("pageStatus");
		setPageStatus(pageStatus);
		// Constant-first equals keeps a missing extra from throwing; any status other than the
		// three listed leaves the screen without a layout.
		if ("NEWPAGE".equals(pageStatus)) {
			_actionType = "create";
			buildNewRecordLayout(this, entityName, buildCreateRecordClickListener(),
				new LayoutCallbackHandler() {
					public void handleLayout(View layout) {
						hideEditButton();
						setOnBackClickListener(buildOnBackClickListener());
					}
				});
		} else if("EDITPAGE".equals(pageStatus)) {
			_actionType = "update";		
			buildEditRecordLayout(this, entityName, entityId, buildUpdateRecordClickListener(),
					new LayoutCallbackHandler() {
				public void handleLayout(View layout) {
					hideEditButton();
					setOnBackClickListener(buildOnBackClickListener());
				}
			});
		} else if("READONLYPAGE".equals(pageStatus)) {
			// Read-only mode passes no save listener and hides edit, save and footer, so nothing
			// on this page can post data.
			buildReadRecordLayout(this, entityName, entityId, null, new LayoutCallbackHandler() {
				public void handleLayout(View layout) {
					hideEditButton();
					hideSaveButton();
					hideFooterLayout();
				}
			});
		} 
	}
	
	protected View.OnClickListener buildCreateRecordClickListener() {
		return new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// A failed validation sends no request and shows no progress dialog.
				if (validateDataBeforeSave()) {
					HashMap<String, String> layoutFieldDataMap = gatherData(false, false);
					
					DialogUtil.showProgress(AccountDetailActivity.this);
					HashMap<String, String> params = new HashMap<>();
					// Uses the inherited _entityName field rather than the local entityName from
					// createLayoutFromIntent.
					params.put("entityName", _entityName);
					params.put("entityData", JsonHelper.objectToJson(layoutFieldDataMap));
					OkHttpUtil.post(AccountDetailActivity.this, "mobileApp/create", params, new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							DialogUtil.cancelProgress();
							// Three outcomes: an unparseable reply shows the generic failure
							// string, a reply with an error node shows the server's message, and
							// anything else counts as saved and closes with the back animation.
							if(!JsonHelper.isGoodJson(result)) {
								DialogUtil.showToast(AccountDetailActivity.this, R.string.save_data_fail);
							} else {
								if(JsonHelper.checkErrorNodeExists(result)) {
									DialogUtil.showToast(AccountDetailActivity.this, JsonHelper.getErrorMsg(result));
								} else {
									DialogUtil.showToast(AccountDetailActivity.this, R.string.save_data_success);
									goBackToFrontActivity();
									ActivityJumpUtils.pageBackAnim(AccountDetailActivity.this);
								}
							}
						}
						@Override
						public void onFail(String errorMsg) {
							// The progress dialog is cancelled on both paths so it cannot stay on
							// screen after a network failure.
							DialogUtil.cancelProgress();
							DialogUtil.showToast(AccountDetailActivity.this, errorMsg);
						}
					});
				}
			}
		};
	}

	protected View.OnClickListener buildUpdateRecordClickListener() {
		return new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (validateDataBeforeSave()) {
					HashMap<String, String> layoutFieldDataMap = gatherData(false, false);
					// Update adds the record id under the layout's id field so the server can tell
					// which record to change; the create request leaves it out.
					layoutFieldDataMap.put(getIdFieldName(), getEntityId());
					
					DialogUtil.showProgress(AccountDetailActivity.this);
					HashMap<String, String> params = new HashMap<>();
					params.put("entityName", _entityName);
					params.put("entityData", JsonHelper.objectToJson(layoutFieldDataMap));
					OkHttpUtil.post(AccountDetailActivity.this, "mobileApp/update", params, new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							DialogUtil.cancelProgress();
							if(!JsonHelper.isGoodJson(result)) {
								DialogUtil.showToast(AccountDetailActivity.this, R.string.save_data_fail);
							} else {
								if(JsonHelper.checkErrorNodeExists(result)) {
									DialogUtil.showToast(AccountDetailActivity.this, JsonHelper.getErrorMsg(result));
								} else {
									DialogUtil.showToast(AccountDetailActivity.this, R.string.save_data_success);
									goBackToFrontActivity();
									ActivityJumpUtils.pageBackAnim(AccountDetailActivity.this);
								}
							}
						}
						@Override
						public void onFail(String errorMsg) {
							DialogUtil.cancelProgress();
							DialogUtil.showToast(AccountDetailActivity.this, errorMsg);
						}
					});
				}
			}
		};
	}
	
	protected View.OnClickListener buildOnBackClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAndReturn();
			}
		};
	}
	
	/**
	 * Back is consumed and routed through finishAndReturn; every other key returns false without
	 * calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishAndReturn();
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}
	
	/**
	 * Shared by the top-bar back listener and the back key so both leave with the same animation.
	 */
	@Override
	public void finishAndReturn() {
		goBackToFrontActivity();
		ActivityJumpUtils.pageBackAnim(this);
	}
	
	/**
	 * 详细页中的查找内容
	 */
	private void initLookup() {
		// Lookups with an empty or null id are skipped, so on a new page normally nothing is
		// cascaded at first.
		for (LookupComponent lookupItem : _lookupComponentList) {
			// 初始化时只级联已有id值的数据
			if (!TextUtils.isEmpty(lookupItem.getIdValue())) {
				addCascadeData(lookupItem.getIdValue(), lookupItem.getFieldName(), lookupItem);
			}
		}
	}
	
	/**
	 * 删除指定级联数据
	 * @param id     选中记录的主键
	 * @param fieldName  字段名
	 * @param isFirst   是否为递归的第一层
	 * @param lookup   选中的组件
	 */
	private void delCascadeData(final String id, String fieldName, final boolean isFirst, final LookupComponent lookup) {
		// Asks the server for the cascade rules of the picked field. For each rule marked main,
		// the component named by its associateField has its filter, text and id cleared, and the
		// same request is repeated for that component with its old id. Example: with A feeding B
		// and B feeding C, picking A clears B, then B's reply clears C. Every matching component
		// is cast to LookupComponent.
		HashMap<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("fieldName", fieldName);
		params.put("entity", "Account");
		OkHttpUtil.post(this, "mobileApp/getCascade", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				if(!JsonHelper.isGoodJson(result)) {
					DialogUtil.showToast(AccountDetailActivity.this, "网络数据出错");
				} else {
					if(JsonHelper.checkErrorNodeExists(result)) {
						DialogUtil.showToast(AccountDetailActivity.this, "引用数据获取失败");
					} else {
						Gson gson = new Gson();
						Type type = new TypeToken<LookupCascade>(){}.getType();
						LookupCascade items = gson.fromJson(result, type);
						List<CascadeItem> cascades = items.getCascade();
						// A null cascade list ends here, so addCascadeData is never called for the
						// picked field and its mapped fields are not back-filled.
						if (cascades != null) {
							for (CascadeItem item2 : cascades) {
								if (item2.isMain()) {

									for(MobileBaseLayoutComponent mbc : _componentList) {
										if (item2.getAssociateField().equals(mbc.getFieldName())) {
											LookupComponent lookComponentItem = (LookupComponent)mbc;
											// The id is read before clearing because the recursive
											// call needs the old id to find this component's own
											// dependents.
											String idValue = lookComponentItem.getIdValue();
											
											lookComponentItem.setRelationField("");
											lookComponentItem.setValue("");
											lookComponentItem.setIdValue("");
											
											// 递规删除
											delCascadeData(idValue, lookComponentItem.getFieldName(), false, null);
										}
									}
								}
							}
							
							// 递规后执行级联(从上到下逐次执行级联)
							if (isFirst) {
								// Only the top-level call cascades, after the first reply is
								// processed; the nested clearing requests are still separate
								// asynchronous calls that finish on their own.
								addCascadeData(id, fieldName, lookup);
							}
						}
					}
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(AccountDetailActivity.this, errorMsg);
			}
		});
	}

	/**
	 * 回填映射字段，并按级联关系递规设置关联组件
	 * @param id
	 */
	private void addCascadeData(final String id, String fieldName, final LookupComponent lookup) {
		// Field-mapping back-fill is posted first as an independent request; its reply may land
		// before or after the cascade reply.
		getMappingData(id, fieldName);
		
		HashMap<String, String> params = new HashMap<>();
		params.put("id", id);
		params.put("fieldName", fieldName);
		params.put("entity", "Account");
		OkHttpUtil.post(this, "mobileApp/getCascade", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				if(!JsonHelper.isGoodJson(result)) {
					DialogUtil.showToast(AccountDetailActivity.this, "网络数据出错");
				} else {
					if(JsonHelper.checkErrorNodeExists(result)) {
						DialogUtil.showToast(AccountDetailActivity.this, "引用数据获取失败");
					} else {
						Gson gson = new Gson();
						Type type = new TypeToken<LookupCascade>(){}.getType();
						LookupCascade items = gson.fromJson(result, type);
						List<CascadeItem> cascades = items.getCascade();
						if (cascades != null) {
							for (CascadeItem item2 : cascades) {
								// Associate rules fill the component named by mainField from the
								// first result; main rules give the component named by
								// associateField a filter string. Example: relation field
								// accountId with id 42 gives accountId='42'.
								if (item2.isAssociate()) {
									for(MobileBaseLayoutComponent mbc : _componentList) {
										if (item2.getMainField().equals(mbc.getFieldName())) {
											LookupComponent lookupItem = (LookupComponent)mbc;
											List<CascadeResultItem> resultList = item2.getResult();
											// An empty result list leaves the component unchanged;
											// when results exist, only the first one is used.
											if(!resultList.isEmpty()) {
												String value = resultList.get(0).getName();
												String valueId = resultList.get(0).getId();
												lookupItem.setValue(value);
												
												// If the id is unchanged, or there was none, and a
												// filter is already set, the break leaves the
												// component loop without setting the id or
												// recursing; this stops a cascade chain from
												// repeating itself.
												if ((valueId.equals(lookupItem.getIdValue())) || (lookupItem.getIdValue() == null)) {
													// 已关联且已设置过滤条件时不再递规
													if (!TextUtils.isEmpty(lookupItem.getRelationField())) {
														break;
													}
												}
												// Storing the id before recursing lets the next
												// level cascade from this component's new value.
												lookupItem.setIdValue(valueId); // 递规查找下级组件
												addCascadeData(lookupItem.getIdValue(), lookupItem.getFieldName(), lookupItem);
											}
											// Only the first component whose field name matches is
											// updated.
											break;
										}
									}
								} else if (item2.isMain()) {
									for(MobileBaseLayoutComponent mbc : _componentList) {
										if (item2.getAssociateField().equals(mbc.getFieldName())) {
											LookupComponent lookupItem = (LookupComponent)mbc;
											DebugUtil.print_i(item2.getAssociateField() + "====" + item2.getRelationField() + "='" + id + "'");
											lookupItem.setRelationField(item2.getRelationField() + "='" + id + "'");
											break;
										}
									}
									
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(AccountDetailActivity.this, errorMsg);
			}
		});
	}
	
	/**
	 *  获取模块对应字段的Mapping值
	 */
	private void getMappingData(String id, String fieldName) {
		// Posts a backFillField request for the picked record and applies each returned entry to
		// the components whose field name equals destName. destLabel is preferred and destValue is
		// used only when the label is null. A null or empty list changes nothing, and an error
		// node shows a toast instead.
		HashMap<String, String> params = new HashMap<>();
		params.put("action", "backFillField");
		params.put("id", id);
		params.put("entity", "Account");
		params.put("field", fieldName);
		params.put("actionType", _actionType);
		OkHttpUtil.post(this, "customizedSystemCtrl/fieldMappingManager", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				if(JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(AccountDetailActivity.this, "引用数据获取失败");
				} else {
					Gson gson = new Gson();
					Type type = new TypeToken<List<Map<String, String>>>(){}.getType();
					List<Map<String, String>> lists = gson.fromJson(result, type);
					if (lists != null && !lists.isEmpty()) {
						for (Map<String, String> mapItem : lists) {
							for (MobileBaseLayoutComponent mbc : _componentList) {
								if (mbc.getFieldName().equals(mapItem.get("destName"))) {
									String label = mapItem.get("destLabel");
									if (label == null) {
										mbc.setValue(mapItem.get("destValue"));
									} else {
										mbc.setValue(label);
									}
								}
							}
						}
					}
				}
			}
			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(AccountDetailActivity.this, errorMsg);
			}
		});
	}
	
}
