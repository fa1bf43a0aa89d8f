/*
 * Drop-down field for an entity form whose choices come from a JSON object of value-to-label
 * pairs. initChildrenView fills a Spinner adapter with the labels in value-key order and records
 * label-to-value pairs in _propMap; getValue and setValue use these to translate between the
 * stored value and the shown label. A final add-item entry lets the user type a new label. The
 * selection listener posts that label to the server and, on success, inserts it just before the
 * add-item entry. lastPosition remembers the last ordinary choice, so a cancelled or failed add
 * snaps back to it.
 */
package cn.talvotor.shell.unicomcenter.layout.components.selectable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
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

/**
 * 选择字段组件:基于Spinner
 */
public class PickListComponent extends MobileBaseLayoutComponent {

	protected Spinner _spinner;
	protected ArrayAdapter<String> _optionSpinnerAdapter;

	/**
	 * Maps each value key to its display label, as passed in; setValue searches its names.
	 */
	protected JSONObject _options;
	/**
	 * Reverse lookup from display label to value key, including the add-item label mapped to
	 * "-9999". If two keys share a label, the key that comes later in sort order wins.
	 */
	protected Map<String, String> _propMap;

	protected Context _context;

	/**
	 * Holds the add-item logic and lastPosition. It is not attached to the spinner directly; the
	 * wrapper set in initChildrenView calls it.
	 */
	protected OnItemSelectedListener _itemSelectedListener = new SpinnerOnItemSelectedListener();

	/**
	 * Kept in a field so the server callbacks can dismiss the dialog after the reply arrives.
	 */
	private AlertDialog _newSpinnerItemDialog;

	public PickListComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly,
			JSONObject options) {
		super(context, entityName, fieldName, displayLabel, readonly);
		initChildrenView(context, readonly, options);
		_layout.addView(_labelText);
		_layout.addView(_spinner);
		adjustSpinnerLayoutHeight(context, _spinner);
	}

	/**
	 * In this signature options comes before readonly. It lays out _fieldSpinner, the spinner,
	 * _fieldUpper and _fieldRemover in that order.
	 */
	public PickListComponent(Context context, String entityName,
			String fieldName, String displayLabel, JSONObject options,
			Boolean readonly, Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly,
				selectableFieldsMap);
		initChildrenView(context, readonly, options);
		_layout.addView(_fieldSpinner);
		_layout.addView(_spinner);
		_layout.addView(_fieldUpper);
		_layout.addView(_fieldRemover);
	}

	private void initChildrenView(final Context context, Boolean readonly,
			JSONObject options) {
		_context = context;
		_labelText = new TextView(context);
		_labelText.setBackgroundResource(R.drawable.field_label_background);
		_labelText.setTextColor(0xFF728196);
		_labelText.setText(_displayLabel);
		_labelText.setLayoutParams(LEFT_defaultLayoutParams);

		_spinner = new Spinner(context);
		_spinner.setLayoutParams(RIGHT_defaultLayoutParams);
		_spinner.setOnItemSelectedListener(_itemSelectedListener);
		_options = options;
		// names() gives null for an empty object. jsonArrayToList then returns an empty list, so
		// only the add-item entry is shown.
		JSONArray propertyNames = _options.names();
		_propMap = new HashMap<String, String>();
		_optionSpinnerAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item);
		_optionSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinner.setAdapter(_optionSpinnerAdapter);
		_spinner.setSelection(0);
		_spinner.setBackgroundColor(0xFFFCFCFD);
		// 下拉框中字段垂直居中（不居中时字段居上）
		_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
				// This wrapper replaces the listener set on the spinner a few lines earlier. Each
				// selection is therefore centred first and then handed to _itemSelectedListener,
				// so the add-item handling still runs.
				_itemSelectedListener.onItemSelected(parent, view, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				_itemSelectedListener.onNothingSelected(parent);
			}
		});
		try {
			List<String> propertyNamesList = jsonArrayToList(propertyNames);
			// Keys are sorted as strings, not numbers. For example, keys "3", "10" and "2" come
			// out as "10", "2", "3", and their labels are added in that order.
			Collections.sort(propertyNamesList);
			for (int i = 0; i < options.length(); i++) {
				// option value
				String optionValue = propertyNamesList.get(i);
				// option label
				String displayKey = options.getString(optionValue);
				_optionSpinnerAdapter.add(displayKey);
				_propMap.put(displayKey, optionValue);
			}
			// The add-item entry is always last. The listener finds it by checking position + 1 ==
			// the adapter's count.
			_optionSpinnerAdapter.add(_context.getResources().getString(
					R.string.add_spinner_item));
			// While the add-item entry is selected, getValue returns "-9999".
			_propMap.put(_context.getResources()
					.getString(R.string.add_spinner_item),
					"-9999");
		} catch (JSONException e) {
			// A malformed entry ends the loop early, so later options and the add-item entry are
			// never added.
			Log.i("JSON format error: ", e.getMessage());
		}
		if (readonly) {
			_spinner.setEnabled(false);
		} else {
			_spinner.setEnabled(true);
		}
	}

	@SuppressWarnings("unused")
	private void adjustSpinnerTextSize(Spinner spinner) {
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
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

	// 将字符串JSONArray转换为List
	private List<String> jsonArrayToList(JSONArray jsonArray)
			throws JSONException {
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
		// Maps the selected label back to its value key through _propMap. The key "-1" stands for
		// the empty choice and is reported as "", matching setValue.
		String currentValue = _propMap.get(_optionSpinnerAdapter
				.getItem(_spinner.getSelectedItemPosition()));
		if ("-1".equals(currentValue)) {
			currentValue = "";
		}
		return currentValue;
	}

	@Override
	public void setValue(String value) {
		try {
			if (_readonly)
				_spinner.setEnabled(false);
			else
				_spinner.setEnabled(true);
			// A null or "" value is looked up as key "-1", so the empty choice is selected only if
			// options has a "-1" key. A value with no matching key leaves the current selection
			// unchanged.
			String newValue = (value == null || "".equals(value)) ? "-1"
					: value;
			JSONArray names = _options.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String name = names.getString(i);
				if (name.equals(newValue)) {
					String item = _options.getString(name);
					_spinner.setSelection(_optionSpinnerAdapter
							.getPosition(item));
					return;
				}
			}
		} catch (JSONException e) {
			if (_readonly)
				_spinner.setEnabled(false);
			Log.i("JSON format error: ", e.getMessage());
		}
	}

	/**
	 * Selecting the last entry opens an input dialog for a new label. Any other selection is
	 * stored as lastPosition, the entry to return to when an add is cancelled, rejected or fails.
	 */
	class SpinnerOnItemSelectedListener implements OnItemSelectedListener {

		private int lastPosition = 0;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				final int position, long id) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// The add-item entry is the last one. With three options the adapter holds four
			// entries, so position 3 (3 + 1 == 4) triggers the dialog.
			if (position + 1 == _optionSpinnerAdapter.getCount()) {
				final EditText input = new EditText(_context);
				_newSpinnerItemDialog = new AlertDialog.Builder(_context)
				.setTitle(R.string.input_spinner_item)
				.setView(input)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						final String inputText = input
								.getEditableText()
								.toString();

						// Empty input, or input equal to the add-item label itself, is refused and
						// the spinner reverts.
						if (!inputText.equals("")
								&& !inputText
								.equals(_context
										.getResources()
										.getString(
												R.string.add_spinner_item))) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("action",
									"appendPickListEntry");
							params.put("entityName", _entityName);
							params.put("fieldName", _fieldName);
							params.put("fieldLabel", inputText);
							// The context must be an Activity for this cast. The request carries
							// entityName, fieldName and the typed text as fieldLabel.
							OkHttpUtil.post(
									(Activity) _context,
									"mobileApp/appendPickListEntry",
									params,
									new OkHttpResponseListener() {

										@Override
										public void onSuccess(
												String result) {
											boolean isError = JsonHelper
													.checkErrorNodeExists(result);
											// An error node in the reply counts as failure: a
											// toast is shown and the spinner goes back to
											// lastPosition.
											if (isError) {
												DialogUtil
												.showToast(
														_context,
														R.string.backend_data_request_fail);
												_spinner.setSelection(lastPosition);
											} else {
												try {
													JSONObject jsonObj = new JSONObject(
															result);
													String pickListValue = jsonObj
															.getString("pickListValue");
													// If the returned pickListValue is already a known
													// value, nothing is added, and the spinner moves to
													// the typed label's position.
													if (_propMap
															.values()
															.contains(
																	pickListValue)) {
														DialogUtil
														.showToast(
																_context,
																R.string.already_exists_item);
														if (!inputText
																.equals(_context
																		.getResources()
																		.getString(
																				R.string.add_spinner_item))) {
															_spinner.setSelection(_optionSpinnerAdapter
																	.getPosition(inputText));
															lastPosition = _optionSpinnerAdapter
																	.getPosition(inputText);
														}
														_newSpinnerItemDialog
														.dismiss();
													} else {
														// Removing and re-adding the add-item label keeps it
														// last, which the position + 1 check relies on. For
														// example, with options at 0–2 and add-item at 3,
														// the new label lands at 3 and add-item moves to 4.
														_propMap.put(
																inputText,
																pickListValue);
														_optionSpinnerAdapter
														.remove(_context
																.getResources()
																.getString(
																		R.string.add_spinner_item));
														_optionSpinnerAdapter
														.add(inputText);
														_optionSpinnerAdapter
														.add(_context
																.getResources()
																.getString(
																		R.string.add_spinner_item));
														_optionSpinnerAdapter
														.notifyDataSetChanged();
														DialogUtil
														.showToast(
																_context,
																R.string.add_spinner_item_success);
														_newSpinnerItemDialog
														.dismiss();
														// position is the old add-item index, which now
														// holds the new label, so that label is selected and
														// stored as lastPosition.
														_spinner.setSelection(position);
														lastPosition = position;
													}
												} catch (JSONException e) {
												}
											}
										}

										@Override
										public void onFail(
												String errorMsg) {
											// When the request itself fails, a toast is shown and
											// the spinner returns to the previous choice.
											DialogUtil
											.showToast(
													_context,
													R.string.backend_data_request_fail);
											_spinner.setSelection(lastPosition);
										}
									});
						} else {
							DialogUtil
							.showToast(
									_context,
									R.string.input_spinner_item_or_wrong_input);
							_spinner.setSelection(lastPosition);
						}
					}
				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Cancel restores the previous selection so the add-item entry does not
						// stay selected.
						_spinner.setSelection(lastPosition);
						_newSpinnerItemDialog.dismiss();
					}
				}).show();
			} else {
				// An ordinary choice becomes the fallback for later add attempts.
				lastPosition = position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
