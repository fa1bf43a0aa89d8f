/*
 * Lets the user pick a record of another entity. It reads the lookup setup from the launching
 * intent, pages rows from the lookupShowListSearch endpoint into an XListView, and on a tap
 * returns the chosen row's values through setResult. The initial load, pull-to-refresh, load-more
 * and text search all send the same _requestParams map, each changing only the keys it needs,
 * while firstResult carries the paging offset between calls. Every edit of the search box starts a
 * new search, and _searchSeq lets sendHttpRequest drop replies that belong to an older search.
 * When a createNameMap is passed, a create button is shown, guarded by flags filled from a
 * privilege check.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.lookup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.AccountContactCompositeCreateActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.account.ContactDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.activity.customizable.GenericActivity;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.DynamicAdapter;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.LookupListItem;
import cn.talvotor.shell.unicomcenter.model.crm.lookup.LookupListItemField;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.ClearEditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class LookupEntityListActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private DynamicAdapter _adapter;
	/**
	 * Backing list shared with the adapter. Refresh and search clear it, and each successful reply
	 * appends to it.
	 */
	private List<LookupListItem> _listItems = new ArrayList<LookupListItem>();

	/**
	 * Offset of the next page. It starts at 0 and grows by the request's maxResults on each
	 * load-more.
	 */
	private int firstResult = 0;
	private int maxResults = 10;
	private Handler _handler;
	/**
	 * Incremented by every search; a reply whose captured value no longer matches this is ignored.
	 */
	private int _searchSeq = 0;

	/**
	 * Parameters kept between calls, so a key set by one path stays in effect for later refreshes
	 * and load-mores; for example, maxResults 100 from a search.
	 */
	private HashMap<String, String> _requestParams = new HashMap<String, String>();
	private String _field;
	private String _lookupEntity;
	private String _lookupShowFields;
	private String _relationField;
	private HashMap<String, String> _fieldMapping;
	private String _entityName;
	private String _editLayoutId;
	
	//creating entity type and create btn name;
	private HashMap<String,String> _createNameMap;
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private ClearEditText _searchBox;
	
	private XListView _xListView;
	
	//checkPrivileges createContact and createAccount
	private boolean createContactFlag;
	/**
	 * Both flags stay false until the privilege reply arrives, so a create tap before then shows
	 * the no-privileges toast.
	 */
	private boolean createAccountFlag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookup_entity_list_activity);

		ImageView backImg = (ImageView) findViewById(R.id.lookup_entity_act_back_btn);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(LookupEntityListActivity.this);
			}
		});
		
		// Retrieve search parameters from previous activity
		Intent intent = getIntent();
		_field = intent.getStringExtra("field");
		
		//get _createNameMap from previous activity
		_createNameMap = (HashMap<String, String>) intent.getSerializableExtra("createNameMap");
		
		_lookupEntity = intent.getStringExtra("lookupEntity");
		_lookupShowFields = intent.getStringExtra("lookupShowFields");
		_relationField = intent.getStringExtra("relationField");
		_fieldMapping = (HashMap<String, String>) intent.getSerializableExtra("fieldMapping");
		_editLayoutId = intent.getStringExtra("editLayoutId"); 
		_entityName = intent.getStringExtra("EntityName"); 

		
		_searchBox = (ClearEditText)findViewById(R.id.searchbox);

		System.out.println("_lookupEntity:" + _lookupEntity);
		System.out.println("_lookupShowFields:" + _lookupShowFields);
		System.out.println("_relationField:" + _relationField);

		bindSearchBoxListener();
		
		_xListView = (XListView) findViewById(R.id.lookup_xlistview);
		_xListView.setPullLoadEnable(true);
		_xListView.setXListViewListener(this);
		_xListView.setOnItemClickListener(new ListItemOnClickListener());

		_handler = new Handler();
		
		// a search word passed in is put into the search bar, which triggers the search
		String intentSearchWord = intent.getStringExtra("searchWord");
		// Setting the text fires the search box's TextWatcher, which runs doSearch, so the plain
		// initial load is only needed when no search word was passed in.
		if(!TextUtils.isEmpty(intentSearchWord))
		{
			_searchBox.setText(intentSearchWord);
		} else {
			initDataList();
		}
		
		// set new create button
		if(_createNameMap != null)
		{
			setNewCreate();
		}
	}
	
	private void setNewCreate(){
		setPrivileges();
		RelativeLayout create_rl = (RelativeLayout) findViewById(R.id.newAccount_rl);
		create_rl.setVisibility(View.VISIBLE);
		
		//set create btn name
		TextView tv_new = (TextView) findViewById(R.id.tv_new);
		// The label is a fixed prefix followed by the name stored in createNameMap under the
		// lookup field's key.
		tv_new.setText("新建"+_createNameMap.get(_field));
		
		if("Contact".equals(_lookupEntity)){

			create_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(createContactFlag)
					{
						Intent newContactIntent = new Intent(LookupEntityListActivity.this, ContactDetailActivity.class);
						newContactIntent.putExtra("pageStatus", "NEWPAGE");
						startActivity(newContactIntent);
					} else {
						DialogUtil.showToast(LookupEntityListActivity.this, R.string.no_privileges);
					}
				}
			});
			
		} else if ("Account".equals(_lookupEntity)){
			
			create_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// Composite creation needs both the account and the contact right.
					if(createAccountFlag && createContactFlag)
					{
						Intent newContactIntent = new Intent(LookupEntityListActivity.this, AccountContactCompositeCreateActivity.class);
						newContactIntent.putExtra("pageStatus", "NEWPAGE");
						newContactIntent.putExtra("initFormAccountListFlag", "true");
						startActivity(newContactIntent);
					} else {
						DialogUtil.showToast(LookupEntityListActivity.this, R.string.no_privileges);
					}
				}
			});
			
		} else {
			
			// Other entities open the generic create page without any privilege check.
			create_rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(LookupEntityListActivity.this, GenericActivity.class);
					intent.putExtra("entityName", _lookupEntity);
					intent.putExtra("pageStatus", "NEWPAGE");
					startActivity(intent);
				}
			});
		}
		
	}
	
	/**
	 * Create Record Button only for Account and Contact.
	 */
	private void setCreateRecordLayoutVisibleAndOnClickListener()
	{
		if(!"Account".equalsIgnoreCase(_lookupEntity) && !"Contact".equalsIgnoreCase(_lookupEntity))
		{
			return;
		}
		
		RelativeLayout createRecordLayout = (RelativeLayout) findViewById(R.id.lookup_entity_act_create_record_layout);
		createRecordLayout.setVisibility(View.GONE);
		
		Button createRecordBtn = (Button) findViewById(R.id.lookup_entity_act_create_record_btn);
		createRecordBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fieldMapping", _fieldMapping);
				intent.putExtra("searchWord", _searchBox.getEditableText().toString());
				intent.putExtra("lookupEntity", _lookupEntity);
				intent.putExtra("entityName", _entityName);
				setResult(RequestResultCodes.CREATE_RECORD_FROM_LOOKUP_ENTITY_RESC, intent);
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(LookupEntityListActivity.this);
			}
		});
	}
	
	private void bindSearchBoxListener() {
		_searchBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Focus is enabled on touch; returning false lets the EditText still handle the
				// touch itself.
				_searchBox.setFocusable(true);
				_searchBox.setFocusableInTouchMode(true);
				_searchBox.requestFocus();  
				return false;
			}
		});
		
		_searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including a programmatic setText and clearing to an empty
				// string, so each keystroke sends a request.
				doSearch(s.toString());
			}
		});
	}
	
	private void initDataList(){
		// The page size here is the field default of 10, so the first load asks for rows 0 to 9.
		_requestParams.put("entityName", _entityName);
		_requestParams.put("lookupEntity", _lookupEntity);
		_requestParams.put("lookupShowFields", _lookupShowFields);
		_requestParams.put("firstResult", String.valueOf(firstResult));
		_requestParams.put("maxResults", String.valueOf(maxResults));
		_requestParams.put("cascadeQuery", _relationField);
		
		sendHttpRequest();
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms before reloading. The indicators are then stopped right after the request
		// is sent, not when its reply arrives.
		_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				_listItems.clear();	
				
				firstResult = 0;
				
				_requestParams.remove("firstResult");
				_requestParams.put("firstResult", String.valueOf(firstResult));
				sendHttpRequest();
				
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		_handler.postDelayed(new Runnable() {
			@Override
			public void run() {	
				// For example, after the initial load firstResult goes from 0 to 10; after a
				// search, which set maxResults to "100", it goes from 0 to 100.
				firstResult = firstResult + Integer.parseInt(_requestParams.get("maxResults"));
				
				_requestParams.remove("firstResult");
				_requestParams.put("firstResult", String.valueOf(firstResult));				
				sendHttpRequest();

				onLoad();
			}
		}, 2000);	
	}
	
	private void onLoad() {
		_xListView.stopRefresh();
		_xListView.stopLoadMore();
		_xListView.setRefreshTime(sdf.format(new Date()));
	}	
	
	private void sendHttpRequest() {
		// Captured so the callbacks can tell whether a newer search started while this request was
		// in flight; refresh and load-more leave the counter unchanged. For example, typing "a"
		// then "ab" gives sequences 1 and 2, and a late reply for 1 is dropped.
		final int requestSeq = _searchSeq;
		OkHttpUtil.post(this, "mobileApp/lookupShowListSearch", _requestParams, new OkHttpResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				if (requestSeq != _searchSeq) {
					return;
				}
				if(JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(LookupEntityListActivity.this, "\u6570\u636e\u83b7\u53d6\u5931\u8d25");
				}
				else {
					Gson gson = new Gson();
					Type type = new TypeToken<List<LookupListItem>>(){}.getType();
					List<LookupListItem> items = gson.fromJson(result, type);
					_listItems.addAll(items);
					// A reply shorter than the field maxResults (10) is taken as the last page, so
					// the footer is hidden.
					if(items.size()<maxResults)
						_xListView.hidFootView();
					// The adapter is built once, on the first successful reply, and wraps
					// _listItems, so later appends only need notifyDataSetChanged.
					if (_adapter == null) {
						_adapter = new DynamicAdapter(LookupEntityListActivity.this, _listItems);
						_xListView.setAdapter(_adapter);
					}
					_adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFail(String errorMsg) {
				
				if (requestSeq != _searchSeq) {
					return;
				}
				DialogUtil.showToast(LookupEntityListActivity.this, getString(R.string.request_data_wrong));
				// doSearch has already cleared the list, so this redraw shows an empty list rather
				// than stale rows.
				if (_adapter != null) {
					_adapter.notifyDataSetChanged();
				}
			}
		});

	}

	private String buildCriteria(String searchText){
		String[] fieldArray = _lookupShowFields.split(",");
		StringBuffer sbResult = new StringBuffer();
		
		boolean firstFlag = true;
		
		for(String fld : fieldArray){
			if(fld == null || fld.trim().equals("")){
				continue;
			}
			
			if(firstFlag){
				sbResult.append(String.format(" (%s like '%%%s%%') ", fld, searchText));
				firstFlag = false;
			}
			else{
				sbResult.append(String.format(" or (%s like '%%%s%%') ", fld, searchText));
			}
		}
		
		return sbResult.toString();
	}
	
	private void doSearch(String searchText) {
		
		_requestParams.put("lookupEntity", _lookupEntity);
		_requestParams.put("lookupShowFields", _lookupShowFields);
		_requestParams.put("cascadeQuery", _relationField);
		
		// A new search restarts paging at offset 0, asks for up to 100 rows, and removes any
		// criteria key left in the map.
		firstResult = 0;
		_requestParams.remove("firstResult");
		_requestParams.put("firstResult", String.valueOf(firstResult));
		_requestParams.remove("maxResults");
		_requestParams.put("maxResults", "100");
		_requestParams.remove("criteria");
		_requestParams.remove("searchText");
		_requestParams.put("searchText", searchText);
		// Incrementing before sending marks every reply to earlier requests as stale.
		_searchSeq++;
		// Cleared before the reply arrives, so the new search's results are not appended to the
		// old rows.
		_listItems.clear();
		
		sendHttpRequest();
	}

	/**
	 * Public with a single View parameter, which is the signature a layout onClick attribute
	 * calls.
	 */
	public void back(View v) {
		goBackToFrontActivity();
		ActivityJumpUtils.pageBackAnim(this);
	}
	
	
	/**
	 * Builds the lookup result from the tapped row's fields and returns to the calling activity.
	 */
	class ListItemOnClickListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			String idFieldValue = "";
			String showField = "";
			
			ListView listView = (ListView) parent;
			LookupListItem item = (LookupListItem) listView.getItemAtPosition(position);			
			List<LookupListItemField> fields = item.getFields();
			
			// key:fieldName,value:fieldValue
			HashMap<String, String> extraDataForShareModel = new HashMap<String, String>();
			
			// If several fields are flagged, the last primary-key field and the last show field
			// win.
			for(LookupListItemField field : fields){
				if(field.getIsEntityPrimaryKey()){
					idFieldValue = field.getFieldValue();
				}
				
				if(field.getIsShowField()){
					showField = field.getFieldValue();
				}

				extraDataForShareModel.put(field.getFieldName(), field.getFieldValue());
				
				// For reference fields, put ref-id into the extraDataForShareModel.
				if(field.getIsRefField()){
					// Reference fields also carry their target id under the field name plus
					// "-value"; for example, "owner" and "owner-value".
					extraDataForShareModel.put(field.getFieldName()+"-value",  field.getIdValue());
				}
			}
			
			// Maps the field name(from fieldMapping) to the field value.
			HashMap<String, String> backfillData = new HashMap<String, String>();
			
			// With a mapping, only mapped fields are copied, under their target names; for
			// example, the mapping {phone: contactPhone} turns phone "123" into contactPhone
			// "123".
			if (_fieldMapping != null) {
				for (LookupListItemField field : fields) {
					
					if (_fieldMapping.containsKey(field.getFieldName())) {
						backfillData.put(_fieldMapping.get(field.getFieldName()),field.getFieldValue());
						
						if(field.getIsRefField())
						{
							backfillData.put(_fieldMapping.get(field.getFieldName())+"-value",  field.getIdValue());
						}
					}
				}
			} else {
				for (LookupListItemField field : fields) {
					backfillData.put(field.getFieldName(), field.getFieldValue());// k=> field name
					
					if(field.getIsRefField())
					{
						backfillData.put(field.getFieldName()+"-value",  field.getIdValue());
					}
					
				}
				
				// Without a mapping, every field is copied under its own name except the lookup
				// field itself, which the caller receives as fieldValue instead.
				backfillData.remove(_field);
			}

			// Reuses the launching intent, so its original extras travel back to the caller along
			// with these results.
			Intent intent = getIntent();
			intent.putExtra("idValue", idFieldValue);
			intent.putExtra("fieldValue", showField);
			intent.putExtra("field", _field);
			intent.putExtra("extraData", extraDataForShareModel);
			intent.putExtra("backfillData", backfillData);
			// editLayoutId is written only when it is non-blank.
			if(_editLayoutId!=null && !"".equals(_editLayoutId.trim())){
				intent.putExtra("editLayoutId", _editLayoutId);
			}
			intent.putExtra("entityName", _entityName);
			
			setResult(RequestResultCodes.LOOKUP_RESULT_CODE, intent);
			goBackToFrontActivity();
			ActivityJumpUtils.pageBackAnim(LookupEntityListActivity.this);
		}
	}
	
	private void setPrivileges(){
		
		// Asks for the create-contact and create-account privileges in one request, sending the
		// codes as a JSON list.
		List<Integer> pCodeList = new ArrayList<Integer>();
		pCodeList.add(Privileges.CREATE_CONTACT.getCode());
		pCodeList.add(Privileges.CREATE_ACCOUNT.getCode());
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
		OkHttpUtil.post(LookupEntityListActivity.this, "mobileApp/checkPrivileges", params, new OkHttpResponseListener() {
			
			@Override
			public void onSuccess(String result) {
				if(JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(LookupEntityListActivity.this, getString(R.string.request_data_wrong));
				} else {
					Map<Integer, Boolean> mapData = JsonHelper.jsonToType(result,
							new TypeToken<Map<Integer, Boolean>>() {
							});
					
					// The flags are taken from the reply map, whose keys are integer codes.
					createContactFlag = mapData.get(601);
					createAccountFlag = mapData.get(101);
				}
			}
			
			// A failed request leaves both flags false, so Contact and Account creation stay
			// blocked.
			@Override
			public void onFail(String errorMsg) {
				
			}
		});
		
	}
}
