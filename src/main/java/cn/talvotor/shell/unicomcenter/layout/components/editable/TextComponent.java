/*
 * Builds an editable text row with a label or field spinner on the left and an EditText on the
 * right. initChildrenView creates the label and input and makes readonly inputs unfocusable. For
 * the city and tags fields of Account and Contact, it hooks a touch that opens the city dialog or
 * SelectTagActivity instead. Each constructor then adds its own set of inherited views to _layout,
 * so the row's children and their order depend on which constructor was used. getValue and
 * setValue read and write the EditText text unchanged.
 */
package cn.talvotor.shell.unicomcenter.layout.components.editable;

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
import cn.talvotor.shell.unicomcenter.model.LayoutField;
import cn.talvotor.shell.unicomcenter.utils.CityShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 描述: 文本输入编辑布局控件
 **/
public class TextComponent extends MobileBaseLayoutComponent{

	/** 编辑框**/
	protected EditText _fieldInput;

	/**
	 * initChildrenView must run before the addView calls, since it is what creates _labelText and
	 * _fieldInput.
	 */
	public TextComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly) {
		super(context, entityName, fieldName, displayLabel, readonly);
		initChildrenView(context, readonly);
		_layout.addView(_labelText);
		_layout.addView(_fieldInput);
	}

	/**
	 * readonly is unboxed, so a null Boolean throws. _entityName and _fieldName must be non-null
	 * because equals is called on them. The city and tags checks exclude each other, so at most
	 * one touch listener is installed.
	 */
	private void initChildrenView(final Context context, Boolean readonly) {
		/* 字段框 **/
		_labelText = new TextView(context);
		_labelText.setBackgroundResource(R.drawable.field_label_background);
		_labelText.setTextColor(0xff728196);
		_labelText.setText(_displayLabel);
		_labelText.setLayoutParams(LEFT_defaultLayoutParams);
		/* 编辑框 **/
		_fieldInput = new EditText(context);
		_fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
		_fieldInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_fieldInput.setSingleLine();
		_fieldInput.setBackgroundColor(0xfffcfcfd);
		_fieldInput.setHeight(DisplayMetricsHelper.dip2px(context, 40));
		_fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		_fieldInput.setTextColor(Color.parseColor("#8F8F8F"));
		if(readonly){ // 只读状态
			_fieldInput.setFocusable(false);
		}else{
			if ((_entityName.equals("Account") || _entityName.equals("Contact"))
					&& _fieldName.equals("city")) {
				_fieldInput.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only ACTION_DOWN acts. The input type is switched to TYPE_NULL and is
						// not restored afterwards, so it stays that way for this view. Returning
						// false lets the EditText still handle the event itself.
						if (event.getAction() == MotionEvent.ACTION_DOWN){
							_fieldInput.setInputType(InputType.TYPE_NULL);
							CityShowDialogUtil.createCitiesDialog(v.getContext(), _fieldInput, null);
						}
						return false;
					}
				});
			}
			if ((_entityName.equals("Account") || _entityName.equals("Contact")) && _fieldName.equals("tags")) {
				_fieldInput.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN){
							_fieldInput.setInputType(InputType.TYPE_NULL);
							// context must be an Activity or the cast throws ClassCastException.
							// The current text is sent as the "tags" extra, and the result is
							// delivered to that Activity's onActivityResult under
							// TAGS_REQUEST_CODE, not to this component.
							Intent intent = new Intent(context, SelectTagActivity.class);
							intent.putExtra("tags", getValue());
							intent.putExtra("entityName", _entityName);
							((Activity) context).startActivityForResult(intent, RequestResultCodes.TAGS_REQUEST_CODE);
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * The label is built but never added; the spinner takes its place, followed by the input,
	 * _fieldUpper and _fieldRemover.
	 */
	public TextComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly, Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
		initChildrenView(context, readonly);
		_layout.addView(_fieldSpinner);
		_layout.addView(_fieldInput);
		_layout.addView(_fieldUpper);
		_layout.addView(_fieldRemover);
	}

	public TextComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly, List<String> sectionFieldNamesList) {
		super(context, entityName, fieldName, displayLabel, readonly, sectionFieldNamesList);
		initChildrenView(context, readonly);
		_layout.addView(_labelText);
		_layout.addView(_fieldInput);
		_layout.addView(_fieldUpper);
		_layout.addView(_fieldRemover);
	}
	
	/**
	 * Does not call initChildrenView, so no label is created and there is no city or tags
	 * handling. The input is white, with no fixed height or text color. The row holds the spinner,
	 * input and remover only.
	 */
	public TextComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly, List<String> fieldList, Map<String, LayoutField> layoutFieldsMap){
		super(context, entityName, fieldName, displayLabel, readonly, fieldList,layoutFieldsMap);
		 /** 编辑框 **/
		_fieldInput = new EditText(context);
		_fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
		_fieldInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_fieldInput.setSingleLine();
		_fieldInput.setBackgroundColor(0xffffffff);
		_fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		if(readonly){ // 只读状态
			_fieldInput.setFocusable(false);
		}
		_layout.addView(_fieldSpinner);
		_layout.addView(_fieldInput);
		_layout.addView(_fieldRemover);
	}

	@Override
	public String getValue() {
		// Returns the raw text with no trimming; an empty input yields "".
		return _fieldInput.getText().toString();
	}

	@Override
	public void setValue(String value) {
		_fieldInput.setText(value);
	}
	
	/**
	 * Exposes the live EditText; whatever is written through it is what getValue later reads.
	 */
	public EditText getEditText(){
		return _fieldInput;
	}

}
