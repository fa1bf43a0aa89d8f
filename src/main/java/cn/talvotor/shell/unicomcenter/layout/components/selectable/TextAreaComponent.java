/*
 * Multi-line text field built on TextComponent. Each constructor turns the inherited single-line
 * EditText into a multi-line box at least rows lines tall, with text anchored at the top.
 */
package cn.talvotor.shell.unicomcenter.layout.components.selectable;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;

import java.util.Map;

/**
 * 大文本框字段组件
 */
public class TextAreaComponent extends TextComponent {

	public TextAreaComponent(Context context, String entityName, String fieldName,
			String displayLabel, Boolean readonly, int rows) {
		super(context, entityName, fieldName, displayLabel, readonly);
		_fieldInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// Needed because TextComponent's setup calls setSingleLine(), which would otherwise keep
		// the box to one line despite the multi-line input type.
		_fieldInput.setSingleLine(false);
		_fieldInput.setMinLines(rows);
		_fieldInput.setGravity(Gravity.TOP);
	}

	/**
	 * Gives the same result as the first constructor, but here rows comes before readonly in the
	 * signature.
	 */
	public TextAreaComponent(Context context, String entityName, String fieldName,
							 String displayLabel, int rows, Boolean readonly,
							 Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly,
				selectableFieldsMap);
		_fieldInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		_fieldInput.setSingleLine(false);
		_fieldInput.setMinLines(rows);
		_fieldInput.setGravity(Gravity.TOP);
	}

}
