/*
 * Builds a combined form for creating an account together with a contact from the intent extras,
 * then posts the gathered fields to the server when the user saves. A save first goes out with
 * repeat type "check"; if the server reports duplicates, the user's choice in
 * RepeatAccountActivity comes back through onActivityResult and either resends with "new" or
 * overwrites the chosen records through coverRecord. In one case the duplicate screen is skipped
 * and the single duplicate is covered directly: the form was opened from a card scan and the cover
 * privilege is granted. The create and cover privilege flags are filled by an asynchronous request
 * started in onCreate, and they stay false until that response arrives. Lookup fields are linked
 * through the server's cascade data: a chosen id fills dependent lookups and mapped fields, and
 * re-choosing a lookup first clears its dependents recursively.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.CustomizableLayoutActivity;
import cn.talvotor.shell.unicomcenter.activity.LayoutCallbackHandler;
import cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.AutoCompleteTextAdapter;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.LookupComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.MobileBaseLayoutComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.TextAreaComponent;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.TextComponent;
import cn.talvotor.shell.unicomcenter.model.ResultFieldBean;
import cn.talvotor.shell.unicomcenter.model.ResultRecordBean;
import cn.talvotor.shell.unicomcenter.model.SerializableMap;
import cn.talvotor.shell.unicomcenter.model.crm.account.AllRepeatAccountInfoBean;
import cn.talvotor.shell.unicomcenter.model.crm.account.RepeatAccountResult;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.CascadeItem;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.CascadeResultItem;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.LookupCascade;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.SearchEditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 客户名称AutoCompleteTextview实现
 * 新建/创建客户
 */
public class AccountContactCompositeCreateActivity extends CustomizableLayoutActivity {
	/**
	 * quickLookupACT 标志,如果从lookup result Activity中过来，则为true，否则为false,默认为false
	 */
	private boolean fromLookupEntityACTFlag = false;
	/**
	 * 从客户带出新建的标志
	 */
	private boolean initFormLinkedAccountFlag = false;
	/**
	 * 从客户列表跳转标志
	 */
	private boolean initFormAccountListFlag = false;
	/**
	 * 带数据新建时传入的初始数据
	 */
	private Map<String, String> initData;
	/**
	 * 实体名
	 */
	private String entityName = "Account";
	/**
	 * 是否新建权限
	 */
	private boolean createPrivilege;
	/**
	 * 是否可以覆盖的权限
	 */
	private boolean repeatPrivilege;
	/**
	 * 从哪个对象带数据新建
	 */
	private String fromEntity = "";
	/**
	 * 是否是从扫描跳转过来的
	 */
	private boolean isFromScanCard;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must finish its own setup before the layout is built from the intent.
		super.onCreate(savedInstanceState);
		createLayoutFromIntent();
		// This request runs in the background; if the user saves before it answers, both privilege
		// flags are still false when the duplicate handling reads them.
		setPrivileges();
		setLayoutDrawFinishListener(new LayoutDrawFinishListener() {
			@Override
			public void layoutDrawgoBackToFrontActivity() {
				// Runs once the layout has been drawn, so lookups that already hold an id get
				// their cascade and mapping data loaded.
				initLookup();
			}

			@Override
			public void selectBackFinish(LookupComponent lookup) {
				// After a lookup value is picked, dependent lookups are cleared first; isFirst
				// true makes that call reload cascade data for the new id when it finishes.
				delCascadeData(lookup.getIdValue(), lookup.getFieldName(), true, lookup);
			}
		});
	}

	/**
	 * The with-data flag is checked before pageStatus, so it wins when both are present; when
	 * neither matches, no layout is built at all.
	 */
	protected void createLayoutFromIntent() {
		/**
		 * 从跳转的实体
		 */
		fromEntity = getIntent().getStringExtra("entityName");
		isFromScanCard = getIntent().getBooleanExtra("isScanCard", false);
		String relativeId = getIntent().getStringExtra("relativeId");
		String initFormWithDataFlag = getIntent().getStringExtra("initFormWithDataFlag");
		//客户带出 联系人新建 页面
		initFormLinkedAccountFlag = "true".equalsIgnoreCase(getIntent().getStringExtra("initFormLinkedAccountFlag"));
		//客户列表跳转创建 客户，联系人页面
		initFormAccountListFlag = "true".equalsIgnoreCase(getIntent().getStringExtra("initFormAccountListFlag"));
		String pageStatus = (getIntent().getStringExtra("pageStatus"));
		String accountName = (getIntent().getStringExtra("accountName"));
		setPageStatus(pageStatus);
		// A true value here makes a successful save return the new ids to the caller instead of
		// opening a detail page.
		fromLookupEntityACTFlag = "true".equalsIgnoreCase(getIntent().getStringExtra("fromLookupEntityACTFlag"));
		if ("true".equalsIgnoreCase(initFormWithDataFlag)) {
			// getExtras() is used without a null check, which relies on the intent carrying extras
			// because the flag itself came from them.
			SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("initData");
			if (null != serializableMap) {
				initData = serializableMap.getMap();
			}
			// Components exist only after the layout is built, so the account lookup is wired
			// inside the callback, not straight after this call.
			buildNewRecordLayoutWithDataAndMapping(this, entityName, relativeId, initData,
					buildCreateRecordClickListener(), new LayoutCallbackHandler() {
						@Override
						public void handleLayout(View view) {
							// Only the with-data branch pre-fills the lookup text with the passed
							// account name.
							initAccountLookup(accountName);
							hideEditButton();
							setOnBackClickListener(buildOnBackClickListener());
							setTitleText("新建客户");
						}
					});
		} else if ("NEWPAGE".equals(pageStatus)) {
			buildNewRecordLayoutWithMapping(this, entityName, relativeId, buildCreateRecordClickListener(), null,
					new LayoutCallbackHandler() {
						@Override
						public void handleLayout(View view) {
							initAccountLookup(null);
							hideEditButton();
							setOnBackClickListener(buildOnBackClickListener());
							setTitleText("新建客户");
						}
					});
		}

	}

	/**
	 * Turns the contact's account lookup into an autocomplete box with a search icon; when the
	 * layout has no Contact.accountId component, nothing is wired.
	 */
	private void initAccountLookup(String accountName) {
		final LookupComponent accountLookup = (LookupComponent) getLayoutComponent("Contact", "accountId");
		if (accountLookup != null) {
			if (!TextUtils.isEmpty(accountName)) {
				accountLookup.setValue(accountName);
			}
			attachLookupClickButtonAndListener(accountLookup);
			final SearchEditText inputText = accountLookup.getLookupBox();
			final TextView lookupIdTextView = accountLookup.getLookupIdTextView();
			// Drops any touch listener already on the box; the drawable handling is then left to
			// the flags set below.
			inputText.setOnTouchListener(null);
			inputText.setAllDrawableTouchedResponse(false);
			// 设置必须点击任意drawable才能消失
			inputText.setAlwaysClick(true);
			// Suggestions appear only after four characters have been typed, in a dropdown 350
			// pixels high.
			inputText.setThreshold(4);
			inputText.setDropDownHeight(350);
			inputText.setAdapter(new AutoCompleteTextAdapter(this));
			// Each suggestion row carries the full record as JSON in a hidden text view. Every
			// field except accountName and accountId is copied into same-named Account and Contact
			// components, and the id goes to the hidden id view. For example, fields accountId
			// "A1" and phone "123" set Account.phone and Contact.phone to "123", and the id view
			// to "A1".
			inputText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView label = (TextView) view.findViewById(R.id.auto_complete_textview_label);// TextView赋值
					TextView fieldsDataTV = (TextView) view.findViewById(R.id.auto_complete_textview_all_fields_data);
					String fieldsData = fieldsDataTV.getText().toString();
					// create a TypeToken object which specify the type you want
					// to convert
					TypeToken<ResultRecordBean> typeToken = new TypeToken<ResultRecordBean>() {
					};
					// converting the JSON string into a ResultRecordBean
					ResultRecordBean record = JsonHelper.jsonToType(fieldsData, typeToken);
					String clickedAccountId = "";
					for (ResultFieldBean fieldBean : record.getFields()) {
						String fieldName = fieldBean.getFieldName();
						// The cast assumes every field value in the record is a string.
						String fieldValue = (String) fieldBean.getValue();
						if (fieldName.equals("accountName")) {
							continue;
						}
						if (fieldName.equals("accountId")) {
							clickedAccountId = fieldValue;
						} else {
							backfillAccountLookupData("Account", fieldName, fieldValue);
							backfillAccountLookupData("Contact", fieldName, fieldValue);
						}
					}
					// The visible text is set after the backfill, and the cursor is moved to its
					// end.
					inputText.setText(label.getText());
					lookupIdTextView.setText(clickedAccountId);
					inputText.setSelection(inputText.getText().length());
				}
			});
		}
	}

	/**
	 * Blank or whitespace-only values are skipped, so an empty suggestion field never wipes text
	 * already entered; only text and text-area components are filled, and other component types
	 * keep their value.
	 */
	private void backfillAccountLookupData(String entityName, String fieldName, String fieldValue) {
		if (fieldValue != null && !"".equals(fieldValue.trim())) {
			MobileBaseLayoutComponent mblc = getLayoutComponent(entityName, fieldName);
			if (mblc != null) {
				if (mblc instanceof TextComponent) {
					((TextComponent) mblc).getEditText().setText(fieldValue);
				} else if (mblc instanceof TextAreaComponent) {
					((TextAreaComponent) mblc).getEditText().setText(fieldValue);
				}
			}
		}

	}

	/**
	 * The search icon opens the lookup list with the current field and entity. The override below
	 * first passes every result to the base class and then handles only the duplicate request.
	 */
	protected void attachLookupClickButtonAndListener(LookupComponent lookupComponent) {

		final String field = lookupComponent.getFieldName();
		final String lookupEntity = lookupComponent.getLookupEntity();
		final String lookupShowFields = lookupComponent.getLookupShowFields();
		lookupComponent.getEntityName();

		lookupComponent.getSearchIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountContactCompositeCreateActivity.this, LookupEntityListActivity.class);
				intent.putExtra("field", field);
				intent.putExtra("lookupEntity", lookupEntity);
				intent.putExtra("lookupShowFields", lookupShowFields);
				// The box text is read at click time, so the search starts from whatever the user
				// has typed so far.
				intent.putExtra("searchWord", lookupComponent.getLookupBox().getText().toString());
				intent.putExtra("EntityName", _entityName);
				startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
			}
		});
	}

	/**
	 * The first save sends "check" so the server can report duplicate accounts before anything is
	 * written.
	 */
	protected View.OnClickListener buildCreateRecordClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createRecord("check");
			}
		};
	}

	/**
	 * repeatType is "check" from the save button or "new" after the user chooses to continue past
	 * duplicates. The method decides whether the contact links to an existing account id or a new
	 * account is created from the typed name.
	 */
	private void createRecord(String repeatType) {
		if (validateDataBeforeSave()) {
			HashMap<String, String> entityData = gatherData(true, false);
			// The id is kept only while the box text still equals the gathered comName. Picking
			// "ABC" and then editing the text to "ABC Ltd" drops the id and sends "ABC Ltd" as
			// Account.accountName.
			if (entityData.containsKey("Contact.accountId") && !"".equals(entityData.get("Contact.accountId").trim())) {
				LookupComponent accountLookup = (LookupComponent) getLayoutComponent("Contact", "accountId");
				String comName = accountLookup.getLookupBox().getText().toString();
				String companyName = entityData.get("comName");
				if (!comName.equals(companyName)) {
					entityData.remove("Contact.accountId");
					if (accountLookup != null) {
						entityData.put("Account.accountName", accountLookup.getLookupBox().getText().toString());
					}
				}
			}
			// Without a usable id, a new account is requested under whatever name is in the lookup
			// box.
			if (!entityData.containsKey("Contact.accountId") || (entityData.get("Contact.accountId") == null)
					|| "".equals(entityData.get("Contact.accountId").trim())) {
				entityData.remove("Contact.accountId");
				LookupComponent accountLookup = (LookupComponent) getLayoutComponent("Contact", "accountId");
				if (accountLookup != null) {
					entityData.put("Account.accountName", accountLookup.getLookupBox().getText().toString());
				}
			}
			// In the linked-account case, initData keys ending in "-value" become Account fields,
			// so "industry-value" is sent as "Account.industry". When the source entity is
			// Account, the accountId entry is removed instead of copied.
			if (initFormLinkedAccountFlag && initData != null && initData.size() > 0) {
				for (String key : initData.keySet()) {
					if (key.endsWith("-value")) {
						if (!TextUtils.isEmpty(fromEntity) && "Account".equals(fromEntity)) {
							if (!"accountId".equals(key.replace("-value", ""))) {
								entityData.put("Account." + key.replace("-value", ""), initData.get(key));
							} else {
								entityData.remove("Account." + key.replace("-value", ""));
							}
						} else {
							entityData.put("Account." + key.replace("-value", ""), initData.get(key));
						}

					}
				}
			}
			// comName only served the comparison above and is not sent.
			entityData.remove("comName");
			DialogUtil.showProgress(this);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("entityData", JsonHelper.objectToJson(entityData));
			params.put("repeatType", repeatType);
			params.put("entityName", entityName);
			OkHttpUtil.post(AccountContactCompositeCreateActivity.this, "mobileApp/newCreateAccountAndContact", params,
					new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							DialogUtil.cancelProgress();
							// Checks run in order: unparsable reply, error node, duplicate report,
							// and only then success.
							if (!JsonHelper.isGoodJson(result)) {
								DialogUtil.showToast(AccountContactCompositeCreateActivity.this,
										R.string.save_data_fail);
							} else if (JsonHelper.checkErrorNodeExists(result)) {
								String errorMsg = JsonHelper.getErrorMsg(result);
								DialogUtil.showToast(AccountContactCompositeCreateActivity.this, errorMsg);
							} else if (JsonHelper.checkNodeExists(result, "repeat")) {
								// When the form came from a card scan and covering is allowed,
								// exactly one duplicate is covered at once, using the value of the
								// first field of its record as the id. The return keeps the
								// duplicate screen from opening as well.
								if (isFromScanCard && repeatPrivilege) {
									Gson gson = new Gson();
									Type type = new TypeToken<Map<String, RepeatAccountResult>>() {
									}.getType();
									Map<String, RepeatAccountResult> mapResult = gson.fromJson(result, type);//重名结果
									RepeatAccountResult repeatAccountResult = mapResult.get("repeat");
									AllRepeatAccountInfoBean allRepeatAccountInfoBean = repeatAccountResult.getRem();

									if (allRepeatAccountInfoBean.getData().size() == 1) {
										coverRecord((String) allRepeatAccountInfoBean
												.getData().get(0).getRrb().getFields().get(0).getValue(), true);
										return;
									}
								}
								// Otherwise the duplicate screen gets the raw reply and both
								// privileges so it can offer its options; its answer comes back
								// through onActivityResult.
								Intent intent = new Intent(AccountContactCompositeCreateActivity.this,
										RepeatAccountActivity.class);
								intent.putExtra("repeatAccount", result);
								intent.putExtra("idFieldName", "accountId");
								intent.putExtra("createPrivilege", createPrivilege);
								intent.putExtra("repeatPrivilege", repeatPrivilege);
								startActivityForResult(intent, RequestResultCodes.CREATE_ACCOUNT_REPEAT_ACCOUNT_REQUEST);
							} else {
								DialogUtil.showToast(AccountContactCompositeCreateActivity.this,
										R.string.save_data_success);
								// On success, only the first true flag in this order applies:
								// lookup caller, linked account, account list; if none is set, the
								// new record's detail page opens.
								Map<String, String> resultMap = JsonHelper.jsonToMap(result);
								String newEntityId = resultMap.get("entityId");
								if (fromLookupEntityACTFlag) {
									backfillNewAccountAndContactData(resultMap, newEntityId);
								}
								else if (initFormLinkedAccountFlag) {
									Intent intent = new Intent();
									setResult(RequestResultCodes.ACCOUNT_HOME_LINKED_ACCOUNT_RESULT, intent);
									goBackToFrontActivity();
								}
								else if (initFormAccountListFlag) {
									Intent intent = new Intent();
									setResult(RequestResultCodes.NEW_ACCOUNT_RESULT_CODE, intent);
									goBackToFrontActivity();
								}
								else {
									showAccountOrContactHomepage(resultMap, newEntityId);
								}
							}
						}

						@Override
						public void onFail(String errorMsg) {
							DialogUtil.cancelProgress();
							DialogUtil.showToast(AccountContactCompositeCreateActivity.this, errorMsg);
						}
					});
		}
	}

	// repeatActivity 传过来的重复选项
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continuing resends the same form with repeat type "new"; covering uses the ids chosen on
		// the duplicate screen. Any other result leaves the form open.
		if (RequestResultCodes.CREATE_ACCOUNT_REPEAT_ACCOUNT_REQUEST == requestCode) {
			if (RequestResultCodes.CREATE_ACCOUNT_REPEAT_ACCOUNT_GO_ON_RESULT == resultCode) {
				createRecord("new");
			} else if (RequestResultCodes.CREATE_ACCOUNT_REPEAT_ACCOUNT_COVER_RESULT == resultCode) {
				// data is read without a null check; a cover result is expected to carry an intent
				// with "ids".
				String ids = data.getStringExtra("ids");
				coverRecord(ids, false);
			}
		}
	}

	/**
	 * Gathers the form the same way as createRecord, but copies every "-value" key from initData
	 * without the accountId exception, and sends coverIds to the cover endpoint. isScanCard opens
	 * the covered account's detail after the form closes.
	 */
	private void coverRecord(String ids, final boolean isScanCard) {
		if (validateDataBeforeSave()) {
			// Declared final so the success callback can read Account.accountName for the detail
			// page.
			final HashMap<String, String> entityData = gatherData(true, false);
			if (entityData.containsKey("Contact.accountId") && !"".equals(entityData.get("Contact.accountId").trim())) {
				LookupComponent accountLookup = (LookupComponent) getLayoutComponent("Contact", "accountId");
				String comName = accountLookup.getLookupBox().getText().toString();
				String companyName = entityData.get("comName");
				if (!comName.equals(companyName)) {
					entityData.remove("Contact.accountId");
					if (accountLookup != null) {
						entityData.put("Account.accountName", accountLookup.getLookupBox().getText().toString());
					}
				}
			}
			if (!entityData.containsKey("Contact.accountId") || (entityData.get("Contact.accountId") == null)
					|| "".equals(entityData.get("Contact.accountId").trim())) {
				entityData.remove("Contact.accountId");
				LookupComponent accountLookup = (LookupComponent) getLayoutComponent("Contact", "accountId");
				if (accountLookup != null) {
					entityData.put("Account.accountName", accountLookup.getLookupBox().getText().toString());
				}
			}
			if (initFormLinkedAccountFlag && initData != null && initData.size() > 0) {
				for (String key : initData.keySet()) {
					if (key.endsWith("-value")) {
						entityData.put("Account." + key.replace("-value", ""), initData.get(key));
					}
				}
			}
			entityData.remove("comName");
			DialogUtil.showProgress(this);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("entityData", JsonHelper.objectToJson(entityData));
			params.put("coverIds", ids);
			params.put("entityName", entityName);
			OkHttpUtil.post(AccountContactCompositeCreateActivity.this, "mobileApp/coverRecord", params,
					new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							DialogUtil.cancelProgress();
							if (!JsonHelper.isGoodJson(result)) {
								DialogUtil.showToast(AccountContactCompositeCreateActivity.this,
										R.string.save_data_fail);
							} else if (JsonHelper.checkErrorNodeExists(result)) {
								String errorMsg = JsonHelper.getErrorMsg(result);
								DialogUtil.showToast(AccountContactCompositeCreateActivity.this, errorMsg);
							} else {
								DialogUtil.showToast(AccountContactCompositeCreateActivity.this,
										R.string.save_data_success);
								goBackToFrontActivity();
								ActivityJumpUtils.pageBackAnim(AccountContactCompositeCreateActivity.this);
								// In the scan-card path, the covered ids are passed as the account
								// id to the detail page opened after this form closes.
								if(isScanCard){
									CRMAccountDetailActivity
										.showAccountDetail(
												AccountContactCompositeCreateActivity.this,
												ids,
												entityData.get("Account.accountName"),
												new ArrayList<>(), "");
								}
							}
						}

						@Override
						public void onFail(String errorMsg) {
							DialogUtil.cancelProgress();
							DialogUtil.showToast(AccountContactCompositeCreateActivity.this, errorMsg);
						}
					});
		}
	}

	/**
	 * 带数据跳转
	 * 
	 * @param resultMap
	 * @param newEntityId
	 */
	private void backfillNewAccountAndContactData(Map<String, String> resultMap, String newEntityId) {
		// The prefix of the new id decides which slot it fills; the other id comes from the reply.
		// An id starting with "002" becomes accountId and contactId comes from resultMap. With
		// neither prefix the map stays empty but is still returned to the caller.
		Intent intent = new Intent();
		HashMap<String, String> backfillData = new HashMap<String, String>();
		if (newEntityId.startsWith("002")) {
			backfillData.put("accountName", resultMap.get("accountName"));
			backfillData.put("accountId", newEntityId);
			backfillData.put("contactName", resultMap.get("contactName"));
			backfillData.put("contactId", resultMap.get("contactId"));
		} else if (newEntityId.startsWith("003")) {
			backfillData.put("accountName", resultMap.get("accountName"));
			backfillData.put("accountId", resultMap.get("accountId"));
			backfillData.put("contactName", resultMap.get("contactName"));
			backfillData.put("contactId", newEntityId);
		}
		// The caller receives this map under "backfillData" with the BACKFILL_DATA_AFTER_SAVE_RESC
		// result code.
		intent.putExtra("backfillData", backfillData);
		setResult(RequestResultCodes.BACKFILL_DATA_AFTER_SAVE_RESC, intent);
		goBackToFrontActivity();
		ActivityJumpUtils.pageBackAnim(this);
	}

	/**
	 * 带数据跳转到新的Account或者Contact实体页面
	 * 
	 * @param resultMap
	 * @param newEntityId
	 */
	private void showAccountOrContactHomepage(Map<String, String> resultMap, String newEntityId) {
		// The form closes first and the detail page opens on top; an id with neither prefix just
		// closes the form.
		goBackToFrontActivity();
		ActivityJumpUtils.pageBackAnim(this);
		if (newEntityId.startsWith("002")) {
			CRMAccountDetailActivity.showAccountDetail(AccountContactCompositeCreateActivity.this, newEntityId,
					resultMap.get("accountName"), new ArrayList<>(), "");
		} else if (newEntityId.startsWith("003")) {
			CRMContactDetailActivity.showCRMContactDetail(AccountContactCompositeCreateActivity.this, newEntityId,
					resultMap.get("contactName"), resultMap.get("accountId"),
					resultMap.get("accountName"), "", new ArrayList<>(), "");
		}
	}

	protected View.OnClickListener buildOnBackClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button and the hardware back key both end in the same finishAndReturn
				// path.
				finishAndReturn();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// Only the back key is handled here and reported as consumed; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAndReturn();
			processed = true;
		}
		return processed;
	}

	@Override
	public void finishAndReturn() {
		super.finishAndReturn();
	}

	/**
	 * 权限pCodeList 108:新建 109:覆盖
	 */
	private void setPrivileges() {
		// Codes 108 and 109 are sent as one JSON list. The reply is read as a map from code to
		// boolean, where a missing entry or a null map gives false.
		List<Integer> pCodeList = new ArrayList<Integer>();
		pCodeList.add(108);
		pCodeList.add(109);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
		OkHttpUtil.post(AccountContactCompositeCreateActivity.this, "mobileApp/checkPrivileges", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							String errorMsg = JsonHelper.getErrorMsg(result);
							DialogUtil.showToast(AccountContactCompositeCreateActivity.this, errorMsg);
						} else {
							Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result,
									new TypeToken<Map<Integer, Boolean>>() {
							});
							createPrivilege = mapData != null && Boolean.TRUE.equals(mapData.get(108));
							repeatPrivilege = mapData != null && Boolean.TRUE.equals(mapData.get(109));
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(AccountContactCompositeCreateActivity.this, errorMsg);
					}
				});
	}

	/**
	 * 为已有值的引用字段加载级联数据
	 */
	private void initLookup() {
		// Only lookups that already carry an id are loaded; empty ones wait until the user picks a
		// value.
		for (LookupComponent lookupItem : _lookupComponentList) {
			if (!TextUtils.isEmpty(lookupItem.getIdValue())) {
				addCascadeData(lookupItem.getIdValue(), lookupItem.getFieldName(), lookupItem);
			}
		}
	}

	/**
	 * 清除关联数据
	 * 
	 * @param id
	 * @param fieldName
	 */
	private void delCascadeData(String id, final String fieldName, final boolean isFirst, final LookupComponent lookup) {
		// The cascade query always names the Account entity, whichever form the lookup sits on.
		final String entityName = "Account";
		final String delId = id;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("fieldName", fieldName);
		params.put("entity", entityName);
		OkHttpUtil.post(AccountContactCompositeCreateActivity.this, "mobileApp/getCascade", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						if (!JsonHelper.isGoodJson(result)) {
							DialogUtil.showToast(AccountContactCompositeCreateActivity.this, "网络数据出错");
						} else if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(AccountContactCompositeCreateActivity.this, "引用数据获取失败");
						} else {
							Gson gson = new Gson();
							Type type = new TypeToken<LookupCascade>() {
							}.getType();
							LookupCascade items = gson.fromJson(result, type);
							List<CascadeItem> cascades = items.getCascade();
							if (cascades != null) {
								for (CascadeItem item : cascades) {
									// For every cascade where this field is the main field, the
									// dependent lookup loses its filter, text and id. The call
									// then recurses with the old id and isFirst false, so whole
									// chains of dependents are cleared. The cast assumes the
									// matching component is a LookupComponent.
									if (item.isMain()) {
										for (MobileBaseLayoutComponent mbc : _componentList) {
											if (item.getAssociateField().equals(mbc.getFieldName())) {
												LookupComponent lookComponentItem = (LookupComponent) mbc;
												String idValue = lookComponentItem.getIdValue();
												lookComponentItem.setRelationField("");
												lookComponentItem.setValue("");
												lookComponentItem.setIdValue("");
												delCascadeData(idValue, lookComponentItem.getFieldName(), false,
														null);
											}
										}
									}
								}
								// Only the top call reloads cascade data for the new value;
								// recursive clearing calls never do, and nothing reloads when the
								// reply has no cascade list.
								if (isFirst) {
									addCascadeData(delId, fieldName, lookup);
								}
							}
						}
					}

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(AccountContactCompositeCreateActivity.this, errorMsg);
					}
				});
	}

	/**
	 * 加载级联记录（树结构）
	 * 
	 * @param id
	 * @param fieldName
	 */
	private void addCascadeData(final String id, final String fieldName, final LookupComponent lookup) {

		final String entityName = "Account";
		// The mapping request is sent alongside the cascade request and neither waits for the
		// other.
		getMappingData(id, fieldName);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("fieldName", fieldName);
		params.put("entity", entityName);
		OkHttpUtil.post(AccountContactCompositeCreateActivity.this, "mobileApp/getCascade", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						if (!JsonHelper.isGoodJson(result)) {
							DialogUtil.showToast(AccountContactCompositeCreateActivity.this, "网络数据出错");
						} else if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(AccountContactCompositeCreateActivity.this, "引用数据获取失败");
						} else {
							Gson gson = new Gson();
							Type type = new TypeToken<LookupCascade>() {
							}.getType();
							LookupCascade items = gson.fromJson(result, type);
							List<CascadeItem> cascades = items.getCascade();
							if (cascades != null) {
								for (CascadeItem item : cascades) {
									// For an associate entry, the lookup for its main field takes
									// the first result's name. Its id is replaced, and its own
									// cascade and mapping are loaded, when the current id is set
									// and differs from the result's id, or when the lookup has no
									// relation filter.
									if (item.isAssociate()) {
										for (MobileBaseLayoutComponent mbc : _componentList) {
											if (item.getMainField().equals(mbc.getFieldName())) {
												LookupComponent lookupItem = (LookupComponent) mbc;

												List<CascadeResultItem> resultList = item.getResult();
												if (!resultList.isEmpty()) {
													String value = resultList.get(0).getName();
													String valueId = resultList.get(0).getId();
													lookupItem.setValue(value);
													if (!valueId.equals(lookupItem.getIdValue())
															&& lookupItem.getIdValue() != null
															|| TextUtils.isEmpty(lookupItem.getRelationField())) {
														lookupItem.setIdValue(valueId);
														addCascadeData(lookupItem.getIdValue(),
																lookupItem.getFieldName(), lookup);
														getMappingData(lookupItem.getIdValue(),
																lookupItem.getFieldName());
													}
												}
												// Only the first component whose field name matches
												// is updated.
												break;
											}
										}
									} else if (item.isMain()) {
										for (MobileBaseLayoutComponent mbc : _componentList) {
											if (item.getAssociateField().equals(mbc.getFieldName())) {
												LookupComponent lookupItem = (LookupComponent) mbc;
												lookupItem.setRelationField(
														item.getRelationField() + "=" + "'" + id + "'");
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
						DialogUtil.showToast(AccountContactCompositeCreateActivity.this, errorMsg);
					}
				});
	}

	/**
	 * 引用级联
	 */
	private void getMappingData(String id, String fieldName) {
		// Asks the server which form fields to backfill when a record is created from this lookup
		// id. Each returned destName is matched against every component's field name, and
		// destLabel is used in preference to destValue when present.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "backFillField");
		params.put("id", id);
		// This is the class field, which the shown code never changes from "Account".
		params.put("entity", entityName);
		params.put("field", fieldName);
		params.put("actionType", "create");
		OkHttpUtil.post(AccountContactCompositeCreateActivity.this, "customizedSystemCtrl/fieldMappingManager", params,
				new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(AccountContactCompositeCreateActivity.this, "引用数据获取失败");
						} else {
							Gson gson = new Gson();
							Type type = new TypeToken<List<Map<String, String>>>() {
							}.getType();
							List<Map<String, String>> lists = gson.fromJson(result, type);
							// An empty or missing list leaves every component untouched.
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
						DialogUtil.showToast(AccountContactCompositeCreateActivity.this, errorMsg);
					}
				});
	}
}
