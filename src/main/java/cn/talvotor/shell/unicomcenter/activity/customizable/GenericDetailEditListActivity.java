/*
 * Lets the user edit the detail rows that belong to one master record and saves them to the server
 * together with that record's id. onCreate reads the master and detail context from the launching
 * intent and asks the parent to build the layout. When the parent calls back, it fills the shared
 * data list in one of several ways, builds a section view per row and attaches the adapter. Later
 * edits to a row can trigger a server recomputation of that row's computed fields. Saving posts
 * the master id plus all gathered rows and, only on success, runs a follow-up task. Deleting a row
 * asks for confirmation and also deletes it on the server when its section is registered with a
 * server id.
 */
package cn.talvotor.shell.unicomcenter.activity.customizable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.CustomizableEditListActivity;
import cn.talvotor.shell.unicomcenter.activity.LayoutCallbackHandler;
import cn.talvotor.shell.unicomcenter.adapter.CustomizableEditListAdapter;
import cn.talvotor.shell.unicomcenter.adapter.EditListSectionCreator;
import cn.talvotor.shell.unicomcenter.adapter.InputDataChangedListener;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.AttachmentComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.BooleanComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.LocationComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.LookupComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.MobileBaseLayoutComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.PickListComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.PictureComponent;
import cn.talvotor.shell.unicomcenter.model.ID;
import cn.talvotor.shell.unicomcenter.model.MappingDataJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class GenericDetailEditListActivity extends CustomizableEditListActivity {
	private ListView _editLV;
	/**
	 * Created only inside the layout callback, so the add and remove handlers that use it depend
	 * on that callback having run.
	 */
	private CustomizableEditListAdapter _celAdapter;
	private String _masterEntityName;
	private String _masterIdName;
	private String _masterIdValue;
	/**
	 * Each inner list describes one new row, as field name, value and optional label; it is used
	 * only when isCopyQuote is false.
	 */
	private ArrayList<ArrayList<MappingDataJsonEntity>> _mappingDatas;
	/**
	 * Chooses the seeding source in the layout callback: true copies the passed dataList, false
	 * builds rows from _mappingDatas.
	 */
	private boolean isCopyQuote;
    private CustomTopView mTopView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.customizable_edit_list_activity);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        mTopView.showCenterWithoutImage("编辑明细");
        mTopView.setRightText("保存");
        // The header's right button saves; the result it sets carries the master id and an empty
        // list, not the edited rows.
        mTopView.getRightLayout().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Runnable returnTask = new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("masterIdValue", _masterIdValue);
                        intent.putExtra("dataList",new ArrayList<Map<String, String>>());
                        setResult(RequestResultCodes.FROM_DETAIL_EDIT_LIST_RETURN_DETAIL_LIST_RESC, intent);
                        GenericDetailEditListActivity.this.goBackToFrontActivity();
                        ActivityJumpUtils.pageBackAnim(GenericDetailEditListActivity.this);
                    }
                };
                executeSaveOrOtherTask(returnTask);

            }
        });
		_editLV = (ListView) findViewById(R.id.customizable_edit_list_act_edit_listview);
		View footerView = LayoutInflater.from(this).inflate(R.layout.generic_detail_editlist_footerview, null);		
		ImageView iv = (ImageView) footerView.findViewById(R.id.generic_editlist_add);
		iv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A new row gets a fresh id and the field defaults, then the list scrolls to it
				// and gives it focus as the last item.
				Map<String, String> newDataMapObj = new HashMap<String, String>();
				newDataMapObj.put(getIdFieldName(), ID.newID(0).toString());
				fillFieldsDefaultValue(newDataMapObj);
				getDataList().add(newDataMapObj);
				_celAdapter.setDataList(getDataList());
				_editLV.setSelection(getDataList().size() - 1);
				_celAdapter.setFocusItem(getDataList().size() - 1);
			}						
		});
		_editLV.addFooterView(footerView);
		
		String fillDefaultValueFlag = getIntent().getStringExtra("fillDefaultValueFlag");
		String entityName = getIntent().getStringExtra("entityName");
		_masterEntityName = getIntent().getStringExtra("masterEntityName");
		_masterIdName = getIntent().getStringExtra("masterIdName");
		_masterIdValue = getIntent().getStringExtra("masterIdValue");
		_mappingDatas = (ArrayList<ArrayList<MappingDataJsonEntity>>) getIntent().getSerializableExtra("mappingDatas");
		this.isCopyQuote = getIntent().getBooleanExtra("isCopyQuote", false);
		final List<Map<String, String>> listMap = (List<Map<String, String>>) getIntent().getSerializableExtra("dataList");
		// All context is read before buildEditListLayout so that the callback below can use these
		// values.
		setPageStatus(getIntent().getStringExtra("pageStatus"));
		
		// Every row's section is built by the parent's reusable layout; the same creator is handed
		// to the adapter and to getViewLists.
		EditListSectionCreator sectionCreator = new EditListSectionCreator() {			
			@Override
			public ViewGroup createEditSection() {
				return createReusableEditListLayout();
			}
		};
		
		LayoutCallbackHandler callbackHandler = new LayoutCallbackHandler() {				
			@Override
			public void handleLayout(View view) {
				boolean isNoDetail = true;
				// Only the first matching branch runs. If rows were copied or mapped, the
				// default-value flag is not applied.
				if (listMap != null && listMap.size() > 0 && isCopyQuote) {
					getDataList().addAll(listMap);
				} else if (_mappingDatas != null && _mappingDatas.size() > 0 && !isCopyQuote) {
					for (ArrayList<MappingDataJsonEntity> itemList:_mappingDatas) {
						Map<String, String> newDataMapObj = new HashMap<String, String>();
						// Defaults are written first, so mapped values for the same field
						// overwrite them.
						fillFieldsDefaultValue(newDataMapObj);
						for(MappingDataJsonEntity item:itemList) {
							if (item.getDestLabel() == null) {
								newDataMapObj.put(item.getDestName(), item.getDestValue());	
							} else {
								// labelled fields keep the raw value under "<name>-value" and the label under the name
								newDataMapObj.put(item.getDestName()+"-value",item.getDestValue());
								newDataMapObj.put(item.getDestName(),item.getDestLabel());
							}
												
						}					
						getDataList().add(newDataMapObj);
					}
				} else if (getDataList().size() <= 0) {
					Map<String, String> newDataMapObj = new HashMap<String, String>();
					newDataMapObj.put(getIdFieldName(), ID.newID(0).toString());
					fillFieldsDefaultValue(newDataMapObj);
					getDataList().add(newDataMapObj);
					isNoDetail = false;
				} else if ("true".equalsIgnoreCase(fillDefaultValueFlag) && getDataList().size() > 0) {
					fillFieldsDefaultValue(getDataList().get(0));
				}
				
				// The adapter gets the section views already filled from the rows, in the same
				// order as the data list.
				_celAdapter = new CustomizableEditListAdapter(GenericDetailEditListActivity.this,
						getIdFieldName(), getDataList(), sectionCreator, getComponentListMap(),getViewLists(getDataList(), getIdFieldName(), sectionCreator, isNoDetail));
				setOnItemRemoveClickListener(_celAdapter);
				_editLV.setAdapter(_celAdapter);
				
				setOnBackClickListener();
			}
		};
		
		buildEditListLayout(entityName, _masterIdValue, createOnDataChangedListener(), callbackHandler);
	}
	
	/**
	 * Builds one section per row, in list order, and loads that row's values into the section's
	 * components. When isNoDetail is true, the section id is mapped to the row id in mxIdMap,
	 * which later decides whether a removal also goes to the server.
	 */
	private List<View> getViewLists(List<Map<String, String>> maps , String idFieldName, EditListSectionCreator sectionCreator, boolean isNoDetail) {
		List<View> views = new ArrayList<View>();
		for (Map<String, String> dataMapObj : maps) {
			View v = sectionCreator.createEditSection();
			views.add(v);
			if (isNoDetail) {
				mxIdMap.put(v.getId(),dataMapObj.get(idFieldName));
			}
			// Components are found by the section view's id, so the section must have been
			// registered under that id when createEditSection built it.
			for(MobileBaseLayoutComponent mblc :_componentListMap.get(v.getId())){
				if(mblc instanceof LookupComponent) {
					// Lookups take the label from the plain field name for both value and display,
					// and the raw id from "<name>-value", the same pair the mapping branch writes.
					mblc.setValue(dataMapObj.get(mblc.getFieldName()));
					((LookupComponent)mblc).setIdValue(dataMapObj.get(mblc.getFieldName()+"-value"));
					mblc.setValueForDisplay(dataMapObj.get(mblc.getFieldName()));
				}else if(mblc instanceof PickListComponent || mblc instanceof BooleanComponent) {
					// Pick lists and booleans store the raw value from "<name>-value" and show the
					// label. For example {"status":"Open","status-value":"1"} gives value "1" and
					// display "Open".
					mblc.setValue(dataMapObj.get(mblc.getFieldName()+"-value"));
					mblc.setValueForDisplay(dataMapObj.get(mblc.getFieldName()));
				}else if(mblc instanceof PictureComponent) {
					String pFieldValue = dataMapObj.get(mblc.getFieldName());
					// Null and empty values leave the picture component untouched. Otherwise the
					// joined value is split on the files separator, and each part is passed to
					// setIdValue in turn.
					if(pFieldValue != null && !"".equals(pFieldValue)){
						mblc.setValue(pFieldValue);
						String[] oldPhotoUrls = pFieldValue.split(RegexUtils.FILES_SEPARATOR_ESCAPED);
						for(int i=0;i<oldPhotoUrls.length;i++ ){
							((PictureComponent)mblc).setIdValue(oldPhotoUrls[i]);
						}
					}				
				}else if (mblc instanceof LocationComponent){
					if (dataMapObj.get(mblc.getFieldName()) != null) {
						// Only the first part of the split location goes to the input field, while
						// the component keeps the whole unsplit string as its value.
						String[] locations = dataMapObj.get(mblc.getFieldName()).split(RegexUtils.LOCTION_SEPARATOR_ESCAPED);
						((LocationComponent)mblc).setInputValue(locations[0]);
						mblc.setValue(dataMapObj.get(mblc.getFieldName()));
					}
					
				}else if(mblc instanceof AttachmentComponent){
					String pFieldValue = dataMapObj.get(mblc.getFieldName());
					String entityIdValue = dataMapObj.get(idFieldName);
					// An attachment is given the row's own id alongside its value, and only when
					// the value is non-empty.
					if(pFieldValue != null && !"".equals(pFieldValue)){
						mblc.setValue(pFieldValue);
						((AttachmentComponent)mblc).setIdValue(entityIdValue);
					}
				}else{
					mblc.setValue(dataMapObj.get(mblc.getFieldName()));
				}
			}			
		}
		return views;
	}

	
	/**
	 * Builds the listener that recomputes server-side computed fields for one section whenever its
	 * input changes. Sections with no computed fields send no request.
	 */
	private InputDataChangedListener createOnDataChangedListener() {
		InputDataChangedListener onDataChangedListener = new InputDataChangedListener() {
			@Override
			public void afterDataChanged(final int editLayoutId) {
				List<String> computeFields = getComputeFieldList(editLayoutId);
				if (computeFields.size() > 0) {
					Map<String, String> entityData = gatherComputeData(editLayoutId, computeFields);
					
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("entityName", getEntityName());
					// The section's gathered data and the list of fields to compute travel as JSON
					// strings, along with the detail entity name.
					params.put("entityData", JsonHelper.objectToJson(entityData));
					params.put("computeFields", JsonHelper.objectToJson(computeFields));
					
					OkHttpUtil.post(GenericDetailEditListActivity.this, "mobileApp/evalComputeField", params, new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {							
							// A reply that is not valid JSON or that holds an error node is
							// ignored silently; only a transport failure shows a toast.
							if (JsonHelper.isGoodJson(result) && !JsonHelper.checkErrorNodeExists(result)) {
								Map<String, String> resultMap = JsonHelper.jsonToMap(result);
								backfillComputeFields(editLayoutId, resultMap);
							}
						}
						@Override
						public void onFail(String errorMsg) {
							DialogUtil.showToast(GenericDetailEditListActivity.this, errorMsg);
						}
					});

				}
			}			
		};
		
		return onDataChangedListener;
	}
	
	/**
	 * The header's left button leaves the page without saving. It is only wired once the layout
	 * callback has run.
	 */
	private void setOnBackClickListener() {
		mTopView.getLeftLayout().setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(GenericDetailEditListActivity.this);
			}			
		});
	}
	
	private void setOnAddItemClickListener() {
		// The button is looked up by id and may be missing from the layout, so it is wired only
		// when found. A click adds a row the same way as the footer button.
		RelativeLayout addBtn = (RelativeLayout) findViewById(R.id.customizable_edit_list_act_add_btn);
		if (addBtn != null) {
			addBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Map<String, String> newDataMapObj = new HashMap<String, String>();
					newDataMapObj.put(getIdFieldName(), ID.newID(0).toString());
					fillFieldsDefaultValue(newDataMapObj);
					getDataList().add(newDataMapObj);
					_celAdapter.setDataList(getDataList());
					_editLV.setSelection(getDataList().size() - 1);
					_celAdapter.setFocusItem(getDataList().size() - 1);
				}
				
			});
		}
	}
	
	private void setOnSaveClickListener() {
		// Wired only when the layout contains the button; its return task matches the header save
		// button's.
		RelativeLayout saveBtn = (RelativeLayout) findViewById(R.id.customizable_edit_list_act_save_btn);
		if (saveBtn != null) {	
			final Runnable returnTask = new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("masterIdValue", _masterIdValue);
					intent.putExtra("dataList",new ArrayList<Map<String, String>>());
					setResult(RequestResultCodes.FROM_DETAIL_EDIT_LIST_RETURN_DETAIL_LIST_RESC, intent);
					GenericDetailEditListActivity.this.goBackToFrontActivity();
					ActivityJumpUtils.pageBackAnim(GenericDetailEditListActivity.this);
				}
			};
			
			saveBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					executeSaveOrOtherTask(returnTask);
				}
				
			});
		}
	}
	
	private void setOnSaveAndNewClickListener() {
		RelativeLayout saveAndNewBtn = (RelativeLayout) findViewById(R.id.customizable_edit_list_act_saveAndNew_btn);
		if (saveAndNewBtn != null) {
			// After a successful save, this opens the master entity's page in new-record mode with
			// FLAG_ACTIVITY_CLEAR_TOP, and then leaves this page.
			final Runnable createRecordTask = new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(GenericDetailEditListActivity.this, GenericActivity.class);
					intent.putExtra("entityName", _masterEntityName);
					intent.putExtra("pageStatus", "NEWPAGE");
					intent.putExtra("createMainRecordFlag", "true");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					GenericDetailEditListActivity.this.goBackToFrontActivity();
					ActivityJumpUtils.pageBackAnim(GenericDetailEditListActivity.this);
				}
			};
			
			saveAndNewBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					executeSaveOrOtherTask(createRecordTask);
				}				
			});
		}
	}
	
	/**
	 * Saves every detail row against the master record and runs otherTask only after a success
	 * reply. If validation fails, no request is sent and otherTask does not run.
	 */
	private void executeSaveOrOtherTask(final Runnable otherTask) {
		if (validateDataBeforeSave()) {
			DialogUtil.showProgress(this);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("entityName", _masterEntityName);
			
			Map<String, String> entityData = new HashMap<String, String>();
			// The master record is identified only by its id field; it carries no other master
			// data.
			entityData.put(_masterIdName, _masterIdValue);
			params.put("entityData", JsonHelper.objectToJson(entityData));
			
			// All rows are gathered through gatherDataList(true) and sent as one JSON array
			// alongside the master.
			params.put("detailData", JsonHelper.objectToJson(gatherDataList(true)));
			
			OkHttpUtil.post(this, "mobileApp/updateWithDetail", params, new OkHttpResponseListener() {
				 @Override
			     public void onSuccess(String result) {					
					// The progress dialog is closed first on both the success and the failure
					// path, so it never stays open after a reply.
					DialogUtil.cancelProgress();
					
					if (!JsonHelper.isGoodJson(result)) {
						DialogUtil.showToast(GenericDetailEditListActivity.this, R.string.save_data_fail);
					} else if (JsonHelper.checkErrorNodeExists(result)) {
						DialogUtil.showToast(GenericDetailEditListActivity.this, JsonHelper.getErrorMsg(result));
					} else {
						DialogUtil.showToast(GenericDetailEditListActivity.this, R.string.save_data_success);
						otherTask.run();
					}
				 }
				 
				 @Override
				 public void onFail(String errorMsg) {
					DialogUtil.cancelProgress();
					DialogUtil.showToast(GenericDetailEditListActivity.this, errorMsg);
				 }
			});
		}
	}
	
	/**
	 * Removal asks for confirmation first. Once confirmed, a row whose section has a non-empty
	 * server id in mxIdMap is deleted on the server before it is removed locally; any other row is
	 * removed locally at once.
	 */
	private void setOnItemRemoveClickListener(final CustomizableEditListAdapter celAdapter) {
		celAdapter.setOnItemRemoveListener(new ListViewOnClickListener() {
			@Override
			public void onClick(View view, final Map<String, String> dataMapObj) {
				DialogBuilder.createOKCancelDialog(GenericDetailEditListActivity.this, "确认删除？", null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageView removerImg = (ImageView)view.findViewById(R.id.customizable_edit_list_section_remove_btn);  
						// The section id is kept as the tag of the remove button inside the
						// clicked row view, and that id is the key into mxIdMap.
						final Integer editLayoutId = (Integer) removerImg.getTag();

						if (!TextUtils.isEmpty(mxIdMap.get(editLayoutId))) {
							sendDeleteRequest(mxIdMap.get(editLayoutId), editLayoutId, celAdapter, dataMapObj);
						} else {
							deleteDateListItem(editLayoutId, celAdapter, dataMapObj);
						}

					}
				}).show();
			}

		});
	}
	
	/**
	 * The row is matched either as the same map object or by its id, ignoring case. Only the first
	 * match is deleted, by its position in the adapter, and its section's components are cleared.
	 * When nothing matches, nothing changes.
	 */
	private void deleteDateListItem(Integer editLayoutId, CustomizableEditListAdapter celAdapter,
			Map<String, String> dataMapObj) {
		int index = 0;
		for(Map<String, String> dmo : getDataList()) {
			String dmoId = dmo.get(getIdFieldName());
			if (dmo == dataMapObj || (dmoId != null && dmoId.equalsIgnoreCase(dataMapObj.get(getIdFieldName())))) {
				celAdapter.deleteDataItem(index);
				clearEditSectionComponents(editLayoutId);
				break;
			}	
			index++;
		 }
	}

	/**
	 * Posts the row id to the delete endpoint. The local row is removed only when the reply is
	 * valid JSON with no error node.
	 */
	private void sendDeleteRequest(String id, final Integer editLayoutId, final CustomizableEditListAdapter celAdapter, final Map<String, String> dataMapObj) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityId", id);
		
		OkHttpUtil.post(this, "mobileApp/delete", params, new OkHttpResponseListener() {
			 @Override
		     public void onSuccess(String result) {
				if (!JsonHelper.isGoodJson(result)) {
					DialogUtil.showToast(GenericDetailEditListActivity.this, R.string.delete_data_fail);
				} else if (JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(GenericDetailEditListActivity.this, JsonHelper.getErrorMsg(result));
				} else {
					deleteDateListItem(editLayoutId, celAdapter, dataMapObj);
				}
			 }
			 
			 @Override
			 public void onFail(String errorMsg) {
				 // On a transport failure the row stays in the list and only a toast is shown.
				 DialogUtil.showToast(GenericDetailEditListActivity.this, errorMsg);
			 }
		});
	}

}
