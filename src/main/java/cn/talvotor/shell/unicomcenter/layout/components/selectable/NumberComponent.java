/*
 * Numeric field built on TextComponent. Both constructors switch the inherited EditText to decimal
 * number input, and getValue returns the box's raw text, so an empty box yields an empty string
 * rather than a number.
 */
package cn.talvotor.shell.unicomcenter.layout.components.selectable;

import android.content.Context;
import android.text.InputType;

import java.util.Map;

/**
 * 数字字段组件
 */
public class NumberComponent extends TextComponent {

	public NumberComponent(Context context, String entityName, String fieldName,
			String displayLabel, Boolean readonly) {
		super(context, entityName, fieldName, displayLabel, readonly);
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	public NumberComponent(Context context, String entityName, String fieldName,
			String displayLabel, Boolean readonly,
			Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly,
				selectableFieldsMap);
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	@Override
	public String getValue() {
		// The text is returned exactly as typed, with no parsing or trimming; for example "12.50"
		// stays "12.50".
		String value = _fieldInput.getText().toString();
		if (value == null || value.equals("")) {
			value = "";
		}
		return value;
	}

}
