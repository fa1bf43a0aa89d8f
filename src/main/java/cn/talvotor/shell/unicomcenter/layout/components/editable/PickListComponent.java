/*
 * Pick-list field: a Spinner shows the values of an options JSON object whose keys are what gets
 * stored, and _propMap maps each shown text back to its key, so getValue returns a key and
 * setValue selects by key. Options appear in sorted key order. In the forms that use
 * initChildrenView a final "add" entry follows; choosing it opens a dialog that posts the typed
 * text to the backend and, for a new key, inserts the text just above that entry. The constructor
 * decides what precedes the spinner in the row, and two forms build no spinner.
 */
package cn.talvotor.shell.unicomcenter.layout.components.editable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.LayoutField;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickListComponent extends MobileBaseLayoutComponent {
	// 记录spinner对象
	protected Spinner _spinner;

	// 记录option内容的jsonObject
	protected JSONObject _options;

	/**
	 * Holds option display texts in sorted key order, then the add entry where one is appended;
	 * its positions are what the spinner selects.
	 */
	protected ArrayAdapter<String> _optionSpinnerAdapter;

	/**
	 * Display text → option key, plus the add entry → "-9999"; when two options share a display
	 * text, the key put last (later in sort order) wins.
	 */
	protected Map<String, String> _propMap;

	// for alert
	private AlertDialog _newSpinnerItemDialog;

	/**
	 * Set only by initChildrenView; the add dialog and its request use it.
	 */
	protected Context _context;

	/**
	 * Created at declaration: field initializers run right after the super constructor returns, so
	 * the listener exists before initChildrenView attaches it.
	 */
	protected AdapterView.OnItemSelectedListener _itemSelectedListener = new SpinnerOnItemSelectedListener();

	// for edit layout activity
	public PickListComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly) {
		// Builds only the base row; _spinner, _options and _propMap stay null in this form.
		super(context, entityName, fieldName, displayLabel, readonly);
	}

	// for various custom edit layout activity
	public PickListComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly,
			List<String> list, Map<String, LayoutField> map) {

		// Also builds no spinner, only the base list-plus-map row.
		super(context, entityName, fieldName, displayLabel, readonly, list, map);
	}
	
	// for various custom edit layout activity
	public PickListComponent(Context context, String entityName,
			String fieldName, String displayLabel, JSONObject options, Boolean readonly, List<String> list) {
		// 显示label会占用边距
		super(context, entityName, fieldName, displayLabel, readonly, list);
		
		// initChildrenView must run before these addView calls because it creates _labelText and
		// _spinner; the chained constructor already built _fieldUpper and _fieldRemover, giving
		// the order label, spinner, upward icon, remover.
		initChildrenView(context, readonly, options);
		this._layout.addView(this._labelText);
		this._layout.addView(this._spinner);

		
		this._layout.addView(this._fieldUpper);
		// TODO 统一删除逻辑 增加删除字段逻辑
		this._layout.addView(this._fieldRemover);
		 
	}
	
	public PickListComponent(Context context, String entityName,
			String fieldName, String displayLabel, JSONObject options, Boolean readonly, Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly, selectableFieldsMap);

		// Same order with the base field chooser in place of the label; _labelText is still built
		// but not added.
		initChildrenView(context, readonly, options);
		this._layout.addView(this._fieldSpinner);
		this._layout.addView(this._spinner);

		this._layout.addView(this._fieldUpper);
		// TODO 统一删除逻辑 增加删除字段逻辑
		this._layout.addView(this._fieldRemover);
		 
	}

	public PickListComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly, JSONObject options) {
		// 显示label会占用边距
		super(context, entityName, fieldName, displayLabel, readonly);

		initChildrenView(context, readonly, options);
		this._layout.addView(this._labelText);
		this._layout.addView(this._spinner);
		
		// No icons in this form; the spinner's height is set to the same 40 used for the row
		// height.
		adjustSpinnerLayoutHeight(context, _spinner);
	}

	/**
	 * Builds the label and option spinner for three constructors: fills the adapter and _propMap
	 * in sorted key order, appends the add entry and enables the spinner unless readonly. options
	 * must not be null, since names() is called on it directly.
	 */
	private void initChildrenView(final Context context, final Boolean readonly, final JSONObject options) {
		this._context = context; 

		this._labelText = new TextView(context);
		this._labelText.setBackgroundResource(R.drawable.field_label_background);
		this._labelText.setTextColor(0xFF728196);
		this._labelText.setText(_displayLabel);
		this._labelText.setLayoutParams(LEFT_defaultLayoutParams);

		this._spinner = new Spinner(context);
		this._spinner.setLayoutParams(RIGHT_defaultLayoutParams);
		this._spinner.setOnItemSelectedListener(_itemSelectedListener);

		this._options = options;

		// names() is null for an empty object; jsonArrayToList turns that into an empty list, so
		// only the add entry is listed, and at position 0 it is what a selection of 0 picks.
		JSONArray propertyNames = this._options.names();
		this._propMap = new HashMap<String, String>();

		this._optionSpinnerAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item);
		this._optionSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this._spinner.setAdapter(_optionSpinnerAdapter);
		this._spinner.setSelection(0);
		
		this._spinner.setBackgroundColor(0xfffcfcfd);

		try {
			// 调用了JSONArray的names()和JSONObject的getString()方法，name的顺序是不确定的，需要进行排序
			List<String> propertyNamesList = jsonArrayToList(propertyNames);
			// Sorting is by string, so keys "10", "2", "9" come out in that order, not
			// numerically.
			Collections.sort(propertyNamesList);

			// options.length() equals the number of names, so it bounds the sorted list. Example:
			// {"2":"Medium","1":"Low"} gives adapter ["Low","Medium"] and _propMap Low→1,
			// Medium→2.
			for (int i = 0; i < options.length(); i++) {
				String optionValue = propertyNamesList.get(i);

				String displayKey = options.getString(optionValue);
				this._optionSpinnerAdapter.add(displayKey);
				this._propMap.put(displayKey, optionValue);
			}
			
			// The "add" entry must stay last. The listener finds it by position + 1 == the
			// adapter's count. With 3 options there are 4 entries and "add" sits at position 3.
			this._optionSpinnerAdapter.add(_context.getResources().getString(R.string.add_spinner_item));
			// Because the add text maps to "-9999", getValue would return "-9999" while the add
			// entry is selected; the listener moves the selection back to lastPosition when input
			// is refused, the backend reports an error or the dialog is cancelled.
			this._propMap.put(_context.getResources().getString(R.string.add_spinner_item), "-9999");

		} catch (JSONException e) {
			// On a parse error the adapter keeps the items added so far, and the add entry is
			// skipped because it is appended inside the same try.
			Log.i("JSON format error: ", e.getMessage());
		}
		
		if (readonly) {
			this._spinner.setEnabled(false);
		} else {
			this._spinner.setEnabled(true);
		}
	}

	/**
	 * 选中项目时调整spinner文字大小
	 * 
	 * @param spinner
	 */
	private void adjustSpinnerTextSize(Spinner spinner) {
		// An AdapterView keeps a single OnItemSelectedListener, so this replaces any listener
		// already set, including _itemSelectedListener.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}


	// for various custom edit layout activity
	public PickListComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly, JSONObject options, List<String> list, Map<String, LayoutField> map) {
		// Chains to the list-plus-map form, which leaves _spinner unbuilt, then builds it here
		// much like initChildrenView but with a white background, no add entry and no
		// item-selected listener; _context is not set in this form.
		this(context, entityName, fieldName, displayLabel, readonly, list, map);

		this._spinner = new Spinner(context);
		this._spinner.setLayoutParams(RIGHT_defaultLayoutParams);

		this._options = options;

		JSONArray propertyNames = this._options.names();
		this._propMap = new HashMap<String, String>();

		this._optionSpinnerAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item);
		this._optionSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this._spinner.setAdapter(_optionSpinnerAdapter);
		this._spinner.setSelection(0);

		this._spinner.setBackgroundColor(0xffffffff);

		try {
			// names()的顺序是不确定的，需要进行排序
			List<String> propertyNamesList = jsonArrayToList(propertyNames);
			Collections.sort(propertyNamesList);

			for (int i = 0; i < options.length(); i++) {
				String optionValue = propertyNamesList.get(i);

				String displayKey = options.getString(optionValue);
				this._optionSpinnerAdapter.add(displayKey);
				this._propMap.put(displayKey, optionValue);
			}
		} catch (JSONException e) {
			Log.i("JSON format error: ", e.getMessage());
		}

		if (readonly) {
			this._spinner.setEnabled(false);
		} else {
			this._spinner.setEnabled(true);
		}
		
		this._layout.addView(this._fieldSpinner);
		this._layout.addView(this._spinner);
		this._layout.addView(this._fieldRemover);
				 
	}
	
	// TODO 需要移植到utils包
	private List<String> jsonArrayToList(JSONArray jsonArray)
			throws JSONException {
		// A null array, as names() gives for an empty object, yields an empty list rather than
		// null, so callers can sort and loop without a check.
		List<String> resultList = new ArrayList<String>();
		if (jsonArray == null) {
			return resultList;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			resultList.add(jsonArray.getString(i));
		}

		return resultList;
	}

	@Override
	public String getValue() {
		// 返回当前选中的值，即options的key
		// 通过Spinner的适配器找到被选中的显示值，再通过_propMap找到对应的key，值为-1时返回空字符串
		String currentValue = _propMap.get(this._optionSpinnerAdapter
				.getItem(this._spinner.getSelectedItemPosition()));
		if ("-1".equals(currentValue)) {
			currentValue = "";
		}
		return currentValue;
	}

	@Override
	public void setValue(String value) {
		try {

			// The enabled state is reapplied from _readonly on every call.
			if (_readonly) {
				this._spinner.setEnabled(false);
			} else {
				this._spinner.setEnabled(true);
			}
			
			// 设置初始值
			String newValue = null;
			// null or "" becomes "-1", so a blank value selects the option whose key is "-1" if
			// the options have one, and getValue turns that key back into "".
			if ("".equals(value) || value == null) {
				newValue = "-1";
			} else {
				newValue = value;
			}

			JSONArray names = this._options.names();
			// Looks for the key among the option names; on a match its display text is found and
			// the first adapter position showing it is selected, e.g. "2" → "Medium" → position 1.
			// A key not among the names leaves the selection unchanged.
			for (int i = 0; names != null && i < names.length(); i++) {
				String name = names.getString(i);
				if (name.equals(newValue)) {
					String item = this._options.getString(name);
					 this._spinner.setSelection(this._optionSpinnerAdapter
					 .getPosition(item));
					return;
				}
			}
		} catch (JSONException e) {
			// On a JSON error the spinner is disabled again when readonly, and the selection stays
			// as it was.
			if (_readonly) {
				this._spinner.setEnabled(false);
			}
			Log.i("JSON format error: ", e.getMessage());
		}
	}
	
	/**
	 * Treats the last adapter position as the add entry and remembers the last other choice in
	 * lastPosition; refused input, backend errors and cancel move the selection back there.
	 */
	class SpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		
		// 上一次选中的有效位置，选择新增项失败或取消时复位到这里
		private int lastPosition = 0;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				final int position, long id) {
			
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			// 选中新增项目，弹出一个对话框，新增
			if (position + 1 == _optionSpinnerAdapter.getCount()) {

				// Holds the new item's display text; it is read only when the confirm button is
				// pressed.
				final EditText input = new EditText(_context);
				
				_newSpinnerItemDialog = 
						new AlertDialog.Builder(_context)
						.setTitle(R.string.input_spinner_item).setView(input)
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								final String inputText = input.getEditableText()
										.toString();
								// Empty text, or text equal to the add entry's own label, is
								// refused before any request, so the add label stays the one entry
								// with that text.
								if (inputText.equals("") || inputText.equals(_context.getResources().getString(R.string.add_spinner_item))) {
									DialogUtil.showToast(_context, R.string.input_spinner_item_or_wrong_input);
									_spinner.setSelection(lastPosition);
									return;
								}
								// The request carries the entity, field and typed label; _context
								// must be an Activity, since it is cast for the post.
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("action", "appendPickListEntry");
								params.put("entityName", _entityName);
								params.put("fieldName", _fieldName);
								params.put("fieldLabel", inputText);
								OkHttpUtil.post((Activity)_context, "mobileApp/appendPickListEntry", params, new OkHttpResponseListener() {
									
									@Override
									public void onSuccess(String result) {
										
										// A response with an error node counts as failure: toast
										// and return to lastPosition.
										if (JsonHelper.checkErrorNodeExists(result)) {
											DialogUtil.showToast(_context, R.string.backend_data_request_fail);
											_spinner.setSelection(lastPosition);
										} else {
										
											// { "pickListValue":"..."}
											try {
												JSONObject jsonObject = new JSONObject(result);
												String pickListValue = jsonObject.getString("pickListValue");
												// The returned key is compared with the keys already
												// mapped; if present, nothing is added and the
												// selection moves to the typed text's position.
												if (_propMap.values().contains(pickListValue)) {
													DialogUtil.showToast(_context, R.string.already_exists_item);
													
													// 给新添加按钮之上的原有项也增加一个selection高亮的功能
													if (!inputText.equals(_context.getResources().getString(R.string.add_spinner_item))) {
														_spinner.setSelection(_optionSpinnerAdapter.getPosition(inputText));
														lastPosition = _optionSpinnerAdapter.getPosition(inputText);
													}
													
													_newSpinnerItemDialog.dismiss();
													
												} else {
													// For a new key the add entry is removed, the typed
													// text appended and the add entry re-added, so the
													// text takes the add entry's old position. Example:
													// with 3 options the add entry sat at 3; the text
													// lands at 3, the add entry moves to 4, and
													// setSelection(position) picks the text.
													_propMap.put(inputText, pickListValue);
													
													_optionSpinnerAdapter.remove(_context.getResources().getString(R.string.add_spinner_item));
													_optionSpinnerAdapter.add(inputText);
													_optionSpinnerAdapter.add(_context.getResources().getString(R.string.add_spinner_item));
													
													_optionSpinnerAdapter.notifyDataSetChanged();
													
													DialogUtil.showToast(_context, R.string.add_spinner_item_success);
													
													_newSpinnerItemDialog.dismiss();
													
													_spinner.setSelection(position);
													lastPosition = position;
			
												}
											} catch (JSONException e) {
			
											}
										}
									
									}
									
									@Override
									public void onFail(String errorMsg) {
										DialogUtil.showToast(_context, R.string.backend_data_request_fail);
										_spinner.setSelection(lastPosition);
									}
								});
							
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel restores the previous choice.
								_spinner.setSelection(lastPosition);
								_newSpinnerItemDialog.dismiss();
							}
						}).show();
			} else { // 正常选择项目
				// Only ordinary choices and accepted adds update lastPosition.
				lastPosition = position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	};

}
