/*
 * Labelled text field for an entity form. A constructor builds a label and an EditText through
 * initChildrenView and adds them to the base layout, and getValue and setValue read and write the
 * EditText's text. On editable Account or Contact forms, touching the city field opens a city
 * dialog and touching the tags field launches SelectTagActivity. Subclasses adjust the shared
 * _fieldInput after super returns.
 */
package cn.talvotor.shell.unicomcenter.layout.components.selectable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.account.SelectTagActivity;
import cn.talvotor.shell.unicomcenter.utils.CityShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 文本框字段组件
 */
public class TextComponent extends MobileBaseLayoutComponent {

	protected EditText _fieldInput;

	public TextComponent(final Context context, String entityName, String fieldName,
						 String displayLabel, Boolean readonly) {
		super(context, entityName, fieldName, displayLabel, readonly);
		initChildrenView(context, readonly);
		_layout.addView(_labelText);
		_layout.addView(_fieldInput);
	}

	/**
	 * Creates _labelText and _fieldInput; it must run before either view is added to _layout.
	 */
	private void initChildrenView(final Context context, Boolean readonly) {
		_labelText = new TextView(context);
		_labelText.setBackgroundResource(R.drawable.field_label_background);
		_labelText.setTextColor(0xFF728196);
		_labelText.setText(_displayLabel);
		_labelText.setLayoutParams(LEFT_defaultLayoutParams);

		_fieldInput = new EditText(context);
		_fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
		_fieldInput.setImeOptions(EditorInfo.IME_ACTION_DONE);                               //回车键
		_fieldInput.setSingleLine();
		_fieldInput.setBackgroundColor(0xFFFCFCFD);
		_fieldInput.setHeight(DisplayMetricsHelper.dip2px(context, 40));    //设置Item的高度
		_fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		_fieldInput.setTextColor(Color.parseColor("#8F8F8F"));
		if (readonly) {
			// A read-only field cannot take focus, and no city or tags listener is attached to it.
			_fieldInput.setFocusable(false);
		} else {
			if ((_entityName.equals("Account") || _entityName.equals("Contact")) && _fieldName.equals("city")) {
				_fieldInput.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							//弹出城市对话框
							_fieldInput.setInputType(InputType.TYPE_NULL);
							CityShowDialogUtil.createCitiesDialog(view.getContext(),_fieldInput,null);
						}
						return false;
					}
				});
			}
			if ((_entityName.equals("Account") || _entityName.equals("Contact")) && _fieldName.equals("tags")) {
				_fieldInput.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							//弹出标签选择界面
							_fieldInput.setInputType(InputType.TYPE_NULL);
							// Sends the current text as the "tags" extra together with entityName.
							// The context must be an Activity, and the result returns to that
							// Activity under TAGS_REQUEST_CODE.
							Intent intent = new Intent(context, SelectTagActivity.class);
							intent.putExtra("tags", getValue());
							intent.putExtra("entityName", _entityName);
							((Activity)context).startActivityForResult(intent, RequestResultCodes.TAGS_REQUEST_CODE);
						}
						return false;
					}
				});

			}
		}
	}

	/**
	 * Variant used with selectableFieldsMap. Instead of the label, it lays out the base class's
	 * _fieldSpinner, then the input, then _fieldUpper and _fieldRemover.
	 */
	public TextComponent(Context context, String entityName, String fieldName,
						 String displayLabel,Boolean readonly,
						 Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
		initChildrenView(context, readonly);
		_layout.addView(_fieldSpinner);
		_layout.addView(_fieldInput);
		_layout.addView(_fieldUpper);
		_layout.addView(_fieldRemover);
	}

	@Override
	public String getValue() {
		return _fieldInput.getText().toString();
	}

	@Override
	public void setValue(String value) {
		_fieldInput.setText(value);
	}

	/**
	 * Returns the same EditText that getValue and setValue use.
	 */
	public EditText getEditText() {
		return _fieldInput;
	}
}
