/*
 * Money field that reuses the TextComponent label-and-EditText layout and only switches the input
 * to a numeric keyboard that accepts a decimal point. getValue and setValue are inherited
 * unchanged.
 */
package cn.talvotor.shell.unicomcenter.layout.components.selectable;

import android.content.Context;
import android.text.InputType;

import java.util.Map;

/**
 * 金额字段组件
 */
public class MoneyComponent extends TextComponent {

	public MoneyComponent(Context context, String entityName, String fieldName,
			String displayLabel, Boolean readonly) {
		super(context, entityName, fieldName, displayLabel, readonly);
		// This runs after super because _fieldInput is created there. It replaces the inherited
		// input type with decimal number entry, and because the signed flag is absent, a minus
		// sign is not accepted.
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	public MoneyComponent(Context context, String entityName, String fieldName,
			String displayLabel, Boolean readonly,
			Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly,
				selectableFieldsMap);
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

}
