/*
 * Edits a lookup field, where a SearchEditText shows the linked record's display text and a hidden
 * TextView holds its id. The two are kept apart: getValue and setValue touch only the text, while
 * getIdValue and setIdValue touch only the id. A text watcher clears the id whenever the text
 * becomes empty. lookupEntity and lookupShowFields are only stored and handed back to callers.
 * Drawable clicks on the box go to whatever listener is passed to setDrawableOnClickListener.
 */
package cn.talvotor.shell.unicomcenter.layout.components.selectable;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.widget.SearchEditText;

import java.util.Map;

/** FilePath: cn.talvotor.shell.unicomcenter.layout.components.selectable.LookupComponent
 *  Description:CRM实体字段的Lookup编辑组件
 **/

public class LookupComponent extends MobileBaseLayoutComponent{

	protected SearchEditText _fieldInput;
	private String _lookupEntity, _lookupShowFields;
	/** 保存Lookup记录ID的隐藏TextView **/
	private TextView _lookupIdField;

	public LookupComponent(final Context context, String entityName, String fieldName, String displayLabel, Boolean readonly, String lookupEntity,
			String lookupShowFields) {
		super(context, entityName, fieldName, displayLabel, readonly);
		initChildrenView(context, readonly, lookupEntity, lookupShowFields);
		_layout.addView(_labelText);
		_layout.addView(_fieldInput);
		// Applied after initChildrenView has built the input. Readonly only removes focus here;
		// the drawable click listener is left as it is.
		if (readonly) { // 只读状态
			_fieldInput.setFocusable(false);
		}
		// GONE keeps the id view from taking space in the row while it still holds text for
		// getIdValue. It must exist before any text change, because the watcher writes to it.
		_lookupIdField = new TextView(context);
		_lookupIdField.setVisibility(View.GONE);
		_layout.addView(_lookupIdField);
	}
	
	private void initChildrenView(final Context context, Boolean readonly, String lookupEntity, String lookupShowFields){
		_labelText = new TextView(context);
		_labelText.setBackgroundResource(R.drawable.field_label_background);
		_labelText.setTextColor(0xff728196);
		_labelText.setText(_displayLabel);
		_labelText.setLayoutParams(LEFT_defaultLayoutParams);
		_lookupEntity = lookupEntity;
		_lookupShowFields = lookupShowFields;
		/* 编辑框 **/
		_fieldInput = (SearchEditText)LayoutInflater.from(context).inflate(R.layout.lookup_input_field_layout, null);
		_fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
		_fieldInput.setSingleLine();
		_fieldInput.setEllipsize(TextUtils.TruncateAt.END);
		_fieldInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_fieldInput.setBackgroundColor(0xfffcfcfd);

		_fieldInput.setHeight(DisplayMetricsHelper.dip2px(context, 40));
		_fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		_fieldInput.setTextColor(Color.parseColor("#8F8F8F"));
		// The watcher uses _lookupIdField, which the constructors create only after this method
		// returns, so no text may be set on the input inside this method. Example: the user
		// deletes the whole name, afterTextChanged sees "", and getIdValue then returns "".
		_fieldInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().equals("")){
					_lookupIdField.setText("");
				}
			}
		});
	}

	/**
	 * lookupEntity and lookupShowFields come before readonly in this overload. The row order is
	 * spinner, input, hidden id view, _fieldUpper, _fieldRemover, with no label added.
	 */
	public LookupComponent(Context context, String entityName, String fieldName, String displayLabel, String lookupEntity,
			String lookupShowFields, Boolean readonly, Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
		initChildrenView(context, readonly, lookupEntity, lookupShowFields);
		_layout.addView(_fieldSpinner);
		_layout.addView(_fieldInput);
		if (readonly) { // 只读状态
			_fieldInput.setFocusable(false);
		}
		_lookupIdField = new TextView(context);
		_lookupIdField.setVisibility(View.GONE);
		_layout.addView(_lookupIdField);
		_layout.addView(_fieldUpper);
		_layout.addView(_fieldRemover);
	}

	@Override
	public String getValue() {
		return _fieldInput.getText().toString();
	}

	@Override
	public void setValue(String value) {
		// Leaves the id untouched, so a non-empty text keeps the previous id and callers must also
		// call setIdValue. setValue("") clears the id through the watcher.
		_fieldInput.setText(value);
	}

	public String getIdValue(){
		return _lookupIdField.getText().toString();
	}
	
	public void setIdValue(String value){
		_lookupIdField.setText(value);
	}
	
	public String getLookupEntity() {
		return _lookupEntity;
	}

	public String getLookupShowFields() {
		return _lookupShowFields;
	}

	public SearchEditText getLookupBox() {
		return _fieldInput;
	}
	
	public TextView getLookupIdTextView() {
		return _lookupIdField;
	}
	
	public void setDrawableOnClickListener(SearchEditText.DrawableClickListener drawableClickListener){
		_fieldInput.setDrawableClickListener(drawableClickListener);
	}
}
