/*
 * Builds a multi-line text field by first creating a TextComponent row and then reconfiguring its
 * inherited _fieldInput. Constructors that take rows turn the single-line, Done-action input into
 * a multi-line one with at least rows lines and text anchored to the top. The two constructors
 * without rows keep the parent's single-line input unchanged. Values are read and written through
 * TextComponent's getValue and setValue.
 */
package cn.talvotor.shell.unicomcenter.layout.components.editable;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;

import cn.talvotor.shell.unicomcenter.model.LayoutField;

import java.util.List;
import java.util.Map;

/** FilePath: cn.talvotor.shell.unicomcenter.layout.components.editable.TextAreaComponent
 *  Description: CRM实体字段的文本框多行输入TextArea编辑组件
 **/
public class TextAreaComponent extends TextComponent {

	public TextAreaComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly) {
		super(context, entityName, fieldName, displayLabel, readonly);
	}

	/**
	 * Runs the plain constructor first so _fieldInput already exists. setSingleLine(false) is what
	 * undoes the parent's setSingleLine() call. A readonly field stays unfocusable because the
	 * parent's setting is left alone.
	 */
	public TextAreaComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly, int rows) {
		this(context, entityName, fieldName, displayLabel, readonly);
		/** 多行文本输入 **/
		_fieldInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		_fieldInput.setSingleLine(false);
		_fieldInput.setMinLines(rows);
		_fieldInput.setGravity(Gravity.TOP);
	}

	/**
	 * Here rows comes before readonly, the reverse of the constructor above, so callers must match
	 * this order. The parent builds the spinner variant of the row.
	 */
	public TextAreaComponent(Context context, String entityName, String fieldName, String displayLabel, int rows, Boolean readonly,
	                             Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
		/** 多行文本输入 **/
		_fieldInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		_fieldInput.setSingleLine(false);
		_fieldInput.setMinLines(rows);
		_fieldInput.setGravity(Gravity.TOP);
	}

	public TextAreaComponent(Context context, String entityName, String fieldName, String displayLabel, int rows, Boolean readonly, List<String> fieldList) {
		super(context, entityName, fieldName, displayLabel, readonly, fieldList);
		/** 多行文本输入 **/
		_fieldInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		_fieldInput.setSingleLine(false);
		_fieldInput.setMinLines(rows);
		_fieldInput.setGravity(Gravity.TOP);
	}

	/**
	 * Keeps the parent's single-line input; the overload below that takes rows gives the
	 * multi-line area.
	 */
	public TextAreaComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly, List<String> sectionFieldNamesList, Map<String, LayoutField> layoutFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly, sectionFieldNamesList, layoutFieldsMap);
	}
	
	public TextAreaComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly, int rows, List<String> sectionFieldNamesList, Map<String, LayoutField> layoutFieldsMap){
		this(context, entityName, fieldName, displayLabel, readonly, sectionFieldNamesList, layoutFieldsMap);
		/** 多行文本输入 **/
		_fieldInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		_fieldInput.setSingleLine(false);
		_fieldInput.setMinLines(rows);
		_fieldInput.setGravity(Gravity.TOP);
	}
}
