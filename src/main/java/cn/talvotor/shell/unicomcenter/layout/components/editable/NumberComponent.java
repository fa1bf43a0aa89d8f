/*
 * Numeric text field set up exactly like MoneyComponent: every constructor forwards to the
 * matching TextComponent constructor, then restricts the inherited input to unsigned decimal
 * numbers. It also overrides getValue to return the typed text as it stands.
 */
package cn.talvotor.shell.unicomcenter.layout.components.editable;

import android.content.Context;
import android.text.InputType;

import cn.talvotor.shell.unicomcenter.model.LayoutField;

import java.util.List;
import java.util.Map;

public class NumberComponent extends TextComponent {
	// for edit layout activity
	public NumberComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly) {
		super(context, entityName, fieldName, displayLabel, readonly);
		
		// Must come after super, once TextComponent has created _fieldInput; e.g. "3.5" can be
		// typed but "-3" cannot, since the signed flag is not set.
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	// for various custom edit layout activity
	public NumberComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly, List<String> list) {
		super(context, entityName, fieldName, displayLabel, readonly, list);
		
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	public NumberComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly, Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
		
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	public NumberComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly, 
			List<String> list, Map<String, LayoutField> map) {

		super(context, entityName, fieldName, displayLabel, readonly, list, map);
		
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	/*
	 * 返回输入框的文本，空值时返回空字符串
	 */
	@Override
	public String getValue() {
		// No parsing or trimming happens: "007" or "1." come back exactly as typed.
		String value = _fieldInput.getText().toString();
		
		if (value == null || value.equals("")) {
			value = "";
		}
		
		return value;
	}
	

}
