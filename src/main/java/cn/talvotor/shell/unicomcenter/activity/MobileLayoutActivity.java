/*
 * Fetches a mobile layout description from the server and turns it into a scrolling form of typed
 * field components, then reads their values back as JSON. Each build*RecordLayout method posts to
 * mobileApp/queryLayout, and on success buildMobileLayout hands the JSON to buildLayoutFromJson,
 * buildSectionLayout and buildFieldComponent, which fill the shared component lists and maps
 * before the result replaces the activity's content view. Lookup fields get touch listeners only
 * when initLookupFields runs after a build, and the record picked on the lookup screen comes back
 * through onActivityResult. gatherData reads the same component list, and clearComponents empties
 * all shared state so a later build starts from nothing.
 */
package cn.talvotor.shell.unicomcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.layout.components.editable.BooleanComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.DatePickerComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.LookupComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.MobileBaseLayoutComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.MoneyComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.NumberComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.PickListComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.TextAreaComponent;
import cn.talvotor.shell.unicomcenter.layout.components.editable.TextComponent;
import cn.talvotor.shell.unicomcenter.model.MaterialIcon;
import cn.talvotor.shell.unicomcenter.utils.SystemStatusUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public abstract class MobileLayoutActivity extends BaseActivity {
	
	public static final String PAGE_STATUS_NEWPAGE = "NEWPAGE";
	public static final String PAGE_STATUS_EDITPAGE = "EDITPAGE";
	public static final String PAGE_STATUS_READONLYPAGE = "READONLYPAGE";
	
	/**
	 * Set from the layout JSON's "entityName"; passed to every component and sent as both
	 * "fromEntity" and "EntityName" when a lookup screen opens.
	 */
	protected String _entityName;
	/**
	 * Record values from the layout's "data" object: plain values under the field name, PickList
	 * and Lookup ids under the field name plus "-value".
	 */
	protected JSONObject _data;
	
	protected ScrollView _viewport;
	protected LinearLayout _container;
	
	/**
	 * Keyed by field name, so a duplicate name replaces the map entry while the list below keeps
	 * both components.
	 */
	protected Map<String, MobileBaseLayoutComponent> _componentMap = new HashMap<String, MobileBaseLayoutComponent>();
	/**
	 * Keeps components in layout order; gatherData walks this list.
	 */
	protected ArrayList<MobileBaseLayoutComponent> _componentList = new ArrayList<MobileBaseLayoutComponent>();
	/**
	 * onActivityResult uses this map to route a picked record to its field by the returned "field"
	 * extra.
	 */
	protected Map<String, LookupComponent> _lookupComponentMap = new HashMap<String, LookupComponent>();
	protected ArrayList<LookupComponent> _lookupComponentList = new ArrayList<LookupComponent>();
	
	/**
	 * Paired with _sectionLabelList by index: buildMobileLayout adds label i followed by layout i,
	 * counting up to this list's size.
	 */
	protected List<LinearLayout> _sectionLayoutList = new ArrayList<LinearLayout>();
	protected List<TextView> _sectionLabelList = new ArrayList<TextView>();

	/**
	 * Opens the lookup list screen for one field, carrying the field and entity details as extras;
	 * the pick returns to onActivityResult under LOOKUP_REQUEST_CODE.
	 */
	class LookupBoxOnTouchListener implements View.OnTouchListener {
		private String _field;
		private String _lookupEntity;
		private String _lookupShowFields;

		public LookupBoxOnTouchListener(String field, String lookupEntity, String lookupShowFields) {
			_field = field;
			_lookupEntity = lookupEntity;
			_lookupShowFields = lookupShowFields;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the press starts the screen, so move and release events of the same touch do
			// not open it again.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				try {
					// The target class is loaded by name at run time; if it is absent the stack
					// trace is printed and nothing opens.
					Intent intent = new Intent(v.getContext(), Class.forName("cn.talvotor.shell.unicomcenter.activity.crm.lookup.LookupEntityListActivity"));
					intent.putExtra("field", _field);
					intent.putExtra("lookupEntity", _lookupEntity);
					intent.putExtra("lookupShowFields", _lookupShowFields);
					intent.putExtra("fromEntity", _entityName);
					intent.putExtra("EntityName", _entityName);
					
					startActivityForResult(intent, RequestResultCodes.LOOKUP_REQUEST_CODE);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
            }
            // Returning false leaves the event unconsumed, so the EditText still gets its own
            // touch handling.
            return false;
		}
	}
	
	/**
	 * Builds one JSON object keyed by field name, using the stored id for lookups rather than the
	 * shown text; for example a Text "name" of "Foo" and a Lookup "account" showing "Acme" with id
	 * "42" give {"name":"Foo","account":"42"}. Returns null if a put throws JSONException.
	 */
	protected String gatherData() {
		JSONObject jsonObject = new JSONObject();
		String postData = null;
		try {
			for (MobileBaseLayoutComponent mblc : _componentList) {
				if (mblc instanceof LookupComponent) {
					jsonObject.put(mblc.getFieldName(), ((LookupComponent) mblc).getIdValue());
				} else
					jsonObject.put(mblc.getFieldName(), mblc.getValue());
			}
			
			postData = jsonObject.toString();
		} catch (JSONException e) {
			DebugUtil.printEx(e);
		}
		
		return postData;
	}
	
	/**
	 * Requests an editable layout with onlyLayout set and no entityId. The form is built later, in
	 * the success callback, so callers must use callbackHandler rather than touch components after
	 * this returns.
	 */
	protected void buildNewRecordLayout(final Activity activity, 
		String entityName, String jsonLayoutName, final LayoutCallbackHandler callbackHandler) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", entityName);
		// layoutName is sent only when it is non-null and non-empty; otherwise the parameter is
		// left out.
		if (jsonLayoutName != null && !"".equals(jsonLayoutName)) {
			params.put("layoutName", jsonLayoutName);
		}
		params.put("onlyLayout", "true");
		
		OkHttpUtil.post(this, "mobileApp/queryLayout", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				// A response with an error node only shows a toast and leaves the current content
				// view as it was.
				if (JsonHelper.checkErrorNodeExists(result)) {
					Toast.makeText(MobileLayoutActivity.this, "请求数据发生错误", Toast.LENGTH_LONG).show();
				} else {
					View layout = buildMobileLayout(result, false);
					activity.setContentView(layout);
					
					if (callbackHandler != null) {
						callbackHandler.handleLayout(layout);
					}
				}
			}
			
			@Override
			public void onFail(String msg) {
				DialogUtil.showToast(MobileLayoutActivity.this, msg);
			}
		});
		
	}
	
	/**
	 * Same flow as buildNewRecordLayout but sends entityId and no onlyLayout flag, and builds
	 * editable components.
	 */
	protected void buildEditRecordLayout(final Activity activity, 
		String entityName, String jsonLayoutName, String entityId, final LayoutCallbackHandler callbackHandler) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", entityName);
		params.put("entityId", entityId);
		if (jsonLayoutName != null && !"".equals(jsonLayoutName)) {
			params.put("layoutName", jsonLayoutName);
		}
		
		OkHttpUtil.post(this, "mobileApp/queryLayout", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result)) {
					Toast.makeText(MobileLayoutActivity.this, "请求数据发生错误", Toast.LENGTH_LONG).show();
				} else {
					View layout = buildMobileLayout(result, false);
					activity.setContentView(layout);
					
					if (callbackHandler != null) {
						callbackHandler.handleLayout(layout);
					}
				}
			}
			
			@Override
			public void onFail(String msg) {
				DialogUtil.showToast(MobileLayoutActivity.this, msg);
			}
		});
		
	}
	
	/**
	 * Same request as buildEditRecordLayout; the only difference is that the layout is built with
	 * readonly true.
	 */
	protected void buildReadRecordLayout(final Activity activity, 
		String entityName, String jsonLayoutName, String entityId, final LayoutCallbackHandler callbackHandler) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", entityName);
		params.put("entityId", entityId);
		if (jsonLayoutName != null && !"".equals(jsonLayoutName)) {
			params.put("layoutName", jsonLayoutName);
		}
		
		OkHttpUtil.post(this, "mobileApp/queryLayout", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				if (JsonHelper.checkErrorNodeExists(result)) {
					Toast.makeText(MobileLayoutActivity.this, "请求数据发生错误", Toast.LENGTH_LONG).show();
				} else {
					// readonly true is passed down to every component this layout creates.
					View layout = buildMobileLayout(result, true);
					activity.setContentView(layout);
					
					if (callbackHandler != null) {
						callbackHandler.handleLayout(layout);
					}
				}
			}
			
			@Override
			public void onFail(String msg) {
				DialogUtil.showToast(MobileLayoutActivity.this, msg);
			}
		});
		
	}
	
	/**
	 * Replaces _container and _viewport on each call but appends to the section and component
	 * lists, so clearComponents must run before a second build or the earlier sections are added
	 * again.
	 */
	protected View buildMobileLayout(String layoutJson, Boolean readonly) {
		
		_container = new LinearLayout(this);
		_container.setOrientation(LinearLayout.VERTICAL);
		_container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		View titleView = getLayoutInflater().inflate(R.layout.app_title_layout, null);
		// set buttons
		ImageView view = (ImageView) titleView.findViewById(R.id.nav_return_back_btn);
		ImageView titleActionTV = (ImageView) titleView.findViewById(R.id.actionBtn);
		ImageView titleDetailTV = (ImageView) titleView.findViewById(R.id.edit_entity_detail_layout);
		// Both title icons are drawn white from named icon resources, at sizes 64 and 48.
		titleActionTV.setImageDrawable(MaterialIcon.getDrawable(this, "ic_done", Color.parseColor("#ffffff"), 64));
		
		titleDetailTV.setImageDrawable(MaterialIcon.getDrawable(this, "ic_settings", Color.parseColor("#ffffff"), 48));
		
		// Top padding equal to the status bar height pushes the title content below the status bar
		// area.
		titleView.setPadding(0, SystemStatusUtil.getStatusBarHeight(this), 0, 0);
		_container.addView(titleView);

		_viewport = new ScrollView(this);
		
		LinearLayout.LayoutParams vpLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		vpLp.setMargins(0, 0, 0, 0);
		_viewport.setLayoutParams(vpLp);

		// Has to run before the loop below, because it fills _sectionLabelList and
		// _sectionLayoutList.
		buildLayoutFromJson(layoutJson, readonly);
		
		LinearLayout sectionsContainer = new LinearLayout(this);
		sectionsContainer.setOrientation(LinearLayout.VERTICAL);
		sectionsContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));
		for (int i=0; i<_sectionLayoutList.size(); i++) {
			sectionsContainer.addView(_sectionLabelList.get(i));
			sectionsContainer.addView(_sectionLayoutList.get(i));
		}

		_viewport.addView(sectionsContainer);
		_container.addView(_viewport);
		
		return _container;
	}
	
	/**
	 * A missing or different contentType throws RuntimeException, which is not caught here;
	 * malformed JSON or a missing key is only logged, keeping the sections built up to that point.
	 */
	private void buildLayoutFromJson(String layoutJson, Boolean readonly) {
		try {
			final JSONObject layoutSchema = new JSONObject(layoutJson);
			if (!layoutSchema.has("contentType")
					|| !"MobileLayoutJsonEntity".equalsIgnoreCase(layoutSchema.getString("contentType"))) {
				throw new RuntimeException("The layout json file is incorrect!");
			}
			
			_entityName = layoutSchema.getString("entityName");
			_data = layoutSchema.getJSONObject("data");
			JSONArray jsonSections = layoutSchema.getJSONArray("sections");
			// Sections are built in array order, which becomes their order on screen.
			for (int i=0; i<jsonSections.length(); i++) {
				buildSectionLayout(jsonSections.getJSONObject(i), readonly);
			}
		} catch (JSONException e) {
			Log.e("MobileLayoutActivity::buildLayoutFromJson", e.getMessage());
		}
	}
	
	/**
	 * Each section becomes a rounded-background box. The same layout params object also goes to
	 * the label, so the label gets the same 6-pixel margins; margins and padding are raw pixels. A
	 * missing "sectionLabel" or "fields" key is logged and that section's layout is not added.
	 */
	private void buildSectionLayout(JSONObject jsonSection, Boolean readonly) {
        LinearLayout sectionLayout = new LinearLayout(this);
        sectionLayout.setOrientation(LinearLayout.VERTICAL);
		sectionLayout.setBackgroundResource(R.drawable.mobile_layout_corners_bg_shape);
        LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutLp.setMargins(6, 6, 6, 6);
		sectionLayout.setPadding(7, 7, 7, 7);
        sectionLayout.setLayoutParams(layoutLp);
        
        TextView sectionLabelTextView = new TextView(this);
        sectionLabelTextView.setLayoutParams(layoutLp);
        
		try {
			String sectionLabel = jsonSection.getString("sectionLabel");
			sectionLabelTextView.setText(sectionLabel);
			_sectionLabelList.add(sectionLabelTextView);
			
			JSONArray jsonFields = jsonSection.getJSONArray("fields");
			for (int i=0; i<jsonFields.length(); i++) {
				buildFieldComponent(sectionLayout, jsonFields.getJSONObject(i), readonly);
				// Splitters go only between fields, so 3 fields give 2 splitters; a field of
				// unknown type adds no view but still gets a splitter after it.
				if (i<(jsonFields.length()-1)) {
					addFieldSplitter(sectionLayout);
				}
			}
			
			_sectionLayoutList.add(sectionLayout);
		} catch (JSONException e) {
			Log.e("MobileLayoutActivity::buildSectionLayout", e.getMessage());
		}
		
	}
	
	private void addFieldSplitter(LinearLayout sectionLayout) {
		TextView splitter = new TextView(this);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
        splitter.setLayoutParams(slp);
        splitter.setBackgroundColor(0xff003366);
        sectionLayout.addView(splitter);
	}

	/**
	 * Chooses the component class by fieldType, ignoring case; an unknown type creates nothing. A
	 * missing fieldName, fieldType or displayLabel is logged and the field is skipped.
	 */
	private void buildFieldComponent(LinearLayout sectionLayout, 
			JSONObject jsonField, Boolean readonly) {
		try {
			String fieldName = jsonField.getString("fieldName");
			String fieldType = jsonField.getString("fieldType");
			String displayLabel = jsonField.getString("displayLabel");
			
			String fieldValue;
			// PickList fields take their value from the "-value" key, every other type from the
			// plain field name; a missing key gives "".
			if ("PickList".equalsIgnoreCase(fieldType))
				fieldValue = !_data.has(fieldName + "-value") ? "" : _data.getString(fieldName + "-value");
			else
				fieldValue = !_data.has(fieldName) ? "" : _data.getString(fieldName);
			
			MobileBaseLayoutComponent mblc = null;
			if ("Text".equalsIgnoreCase(fieldType)) {
				mblc = new TextComponent(this, _entityName, fieldName, displayLabel, readonly);
			} else if ("TextArea".equalsIgnoreCase(fieldType)) {
				// TextArea defaults to 3 rows; "rows" is read as a string and parsed, and a
				// non-numeric value throws NumberFormatException, which this method does not
				// catch.
				int rows = 3;
				if (jsonField.has("rows"))
					rows = Integer.valueOf(jsonField.getString("rows"));
				mblc = new TextAreaComponent(this, _entityName, fieldName, displayLabel, readonly, rows);
			} else if ("Number".equalsIgnoreCase(fieldType)) {
				mblc = new NumberComponent(this, _entityName, fieldName, displayLabel, readonly);
			} else if ("Money".equalsIgnoreCase(fieldType)) {
				mblc = new MoneyComponent(this, _entityName, fieldName, displayLabel, readonly);
			} else if ("PickList".equalsIgnoreCase(fieldType)) {
				JSONObject options = jsonField.getJSONObject("options");
				mblc = new PickListComponent(this, _entityName, fieldName, displayLabel, readonly, options);
			} else if ("DatePicker".equalsIgnoreCase(fieldType)) {
				String dateType = jsonField.getString("dateType");
				mblc = new DatePickerComponent(this, _entityName, fieldName, displayLabel, readonly, dateType);
			} else if ("Bool".equalsIgnoreCase(fieldType)) {
				mblc = new BooleanComponent(this, _entityName, fieldName, displayLabel, readonly);
			} else if ("Lookup".equalsIgnoreCase(fieldType)) {
				String lookupEntity = jsonField.getString("lookupEntity");
				String lookupShowFields = jsonField.getString("lookupShowFields");
				mblc = new LookupComponent(this, _entityName, fieldName, displayLabel, readonly, lookupEntity, lookupShowFields);
			}
			
			// The value is set before the component is registered and its view added, so the view
			// shows the stored value from the start.
			if (mblc != null) {
				mblc.setValue(fieldValue);
				_componentMap.put(fieldName, mblc);
				_componentList.add(mblc);
				
				// A lookup shows the text under the field name and keeps the id from "-value";
				// with data {"account":"Acme","account-value":"42"} it shows "Acme" and holds id
				// "42".
				if ("Lookup".equalsIgnoreCase(fieldType)) {
					String idValue = "";
					if (_data.has(fieldName+"-value"))
						idValue = !_data.has(fieldName + "-value") ? "" : _data.getString(fieldName + "-value");
					((LookupComponent) mblc).setIdValue(idValue);
					_lookupComponentMap.put(fieldName, (LookupComponent)mblc);
					_lookupComponentList.add((LookupComponent)mblc);
				}
				
				sectionLayout.addView(mblc.getView());
			}
		} catch (JSONException e) {
			Log.e("MobileLayoutActivity::buildFieldComponent", e.getMessage());
		}
	}

	/**
	 * Walks only the lookups already built, so it must be called after the layout exists;
	 * read-only lookups get no listener and cannot open the lookup screen.
	 */
	protected void initLookupFields() {
		for (LookupComponent lookupComponent : _lookupComponentList) {
			if (!lookupComponent.getReadonly()) {
				String field = lookupComponent.getFieldName();
				String lookupEntity = lookupComponent.getLookupEntity();
				String lookupShowFields = lookupComponent.getLookupShowFields();
				EditText lookupFieldBox = lookupComponent.getLookupBox();
				lookupFieldBox.setOnTouchListener(
						new LookupBoxOnTouchListener(field, lookupEntity, lookupShowFields));
			}
		}
	}

	/**
	 * Acts only on LOOKUP_RESULT_CODE and does not check requestCode; the returned Intent and its
	 * "field" extra must match a registered lookup, or the lookup of the component below yields
	 * null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RequestResultCodes.LOOKUP_RESULT_CODE) {
			String field = data.getStringExtra("field");
			String idValue = data.getStringExtra("idValue");
			String fieldValue = data.getStringExtra("fieldValue");

			LookupComponent lookupComponent = _lookupComponentMap.get(field);
			lookupComponent.setIdValue(idValue);
			lookupComponent.setValue(fieldValue);

			// Logs the id view's text after the update, showing the id the component now holds.
			Log.i("LookupFieldIdValue", lookupComponent.getLookupIdTextView().getText().toString());
		}
	}

	/**
	 * Empties _container's children but keeps _container itself, and resets every list and map so
	 * the next buildMobileLayout starts without earlier sections or components.
	 */
	protected void clearComponents() {
		if (_container != null) {
			_container.removeAllViews();
		}

		_componentMap.clear();
		_componentList.clear();
		_lookupComponentMap.clear();
		_lookupComponentList.clear();
        
        _sectionLabelList.clear();
        _sectionLayoutList.clear();
	}
}
