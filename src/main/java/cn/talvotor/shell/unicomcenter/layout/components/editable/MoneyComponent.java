/*
 * Text field limited to unsigned decimal numbers: each of its four constructors passes its
 * arguments to the matching TextComponent constructor and then switches the inherited _fieldInput
 * to number input with the decimal flag.
 */
package cn.talvotor.shell.unicomcenter.layout.components.editable;

import android.content.Context;
import android.text.InputType;

import cn.talvotor.shell.unicomcenter.model.LayoutField;

import java.util.List;
import java.util.Map;

public class MoneyComponent extends TextComponent {
	// for edit layout activity
	public MoneyComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly) {
		super(context, entityName, fieldName, displayLabel, readonly);
		
		// Set after super returns, once TextComponent has created _fieldInput; the number class
		// with the decimal flag allows input such as 12.50, and without the signed flag a minus
		// sign cannot be typed.
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	// for various custom edit layout activity
	public MoneyComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly, List<String> list) {
		super(context, entityName, fieldName, displayLabel, readonly, list);
		
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	public MoneyComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly, Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
		
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	public MoneyComponent(Context context, String entityName,
			String fieldName, String displayLabel, Boolean readonly, 
			List<String> list, Map<String, LayoutField> map) {

		super(context, entityName, fieldName, displayLabel, readonly, list, map);
		
		_fieldInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
}
