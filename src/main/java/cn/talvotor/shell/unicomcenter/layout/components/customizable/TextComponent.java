/*
 * Builds a form row that pairs a label with a single-line EditText whose text is the field value.
 * The rows constructor calls the setInputStyle hook before the views are added, so subclasses can
 * restyle the input. The other constructor does not call the hook and instead limits the input's
 * lines from the label length. For Account and Contact city fields, touching the input opens a
 * city picker dialog instead of the keyboard. A special hint can mark the field as not readable,
 * after which setValue no longer writes text.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.CityShowDialogUtil;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

/**
 * 单行文本框组件
 */
public class TextComponent extends MobileBaseLayoutComponent {

	public EditText _fieldInput;
	/**
	 * 输入框显示的内容行数
	 */
	protected int rows = 3;

	/**
	 * Cleared by setHint when the hint carries the not-visible marker; once false, setValue
	 * ignores values.
	 */
	private boolean isReadable = true;

	public TextComponent(Context context, String entityName, String fieldName, String fieldLabel, int rows, Boolean readonly, final Boolean required) {
		super(context, entityName, fieldName, fieldLabel, readonly, required);
		this.rows = rows;
		// Passes a null label so the label-length line limit is skipped; setInputStyle then runs
		// while the input is built but not yet added to the row.
		initChildrenView(context, readonly, null);
		setInputStyle(context, _fieldInput);
		_layout.addView(_labelText);
		_layout.addView(_fieldInput);
	}

	public TextComponent(Context context, String entityName, String fieldName, String fieldLabel, Boolean readonly, final Boolean required) {
		super(context, entityName, fieldName, fieldLabel, readonly, required);
		initChildrenView(context, readonly, fieldLabel);
		_layout.addView(_labelText);
		_layout.addView(_fieldInput);
	}

	/**
	 * 设置输入框样式，由子类覆盖
	 */
	protected void setInputStyle(Context context, EditText fieldInput) {
	}

	private void initChildrenView(Context context, Boolean readonly, String fieldLabel) {
		buildFieldLabelTV(context);
		_fieldInput = new EditText(context);

		_fieldInput.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		_fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
		_fieldInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_fieldInput.setPadding(0,0,20,0);
		_fieldInput.setSingleLine(true);
		_fieldInput.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		_fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		_fieldInput.setTextColor(context.getResources().getColor(R.color.customizable_layout_value_color));
		_fieldInput.setHintTextColor(context.getResources().getColor(R.color.customizable_layout_hint_color));
		if (getRequired()) {
			_fieldInput.setHint(R.string.please_input_and_mandatory);
		}
		else {
			_fieldInput.setHint("");
		}

		// Lines come from the label length rounded up, at 5 characters per line if read-only and 7
		// otherwise; a 10-character read-only label gives 2. Only counts above 1 are applied.
		if(fieldLabel != null && !"".equals(fieldLabel)){
			int rows = 0;
			if(getReadonly()){
				int num = fieldLabel.length() % 5;
				if(num == 0){
					rows = fieldLabel.length() / 5;
				}else{
					rows = fieldLabel.length() / 5 +1;
				}
			}else{

				int num = fieldLabel.length() % 7;
				if(num == 0){
					rows = fieldLabel.length() / 7;

				}else{
					rows = fieldLabel.length() / 7 +1;
				}

			}
			DisplayMetricsHelper.dip2px(context, 30 * rows);

			if(rows >1){
				_fieldInput.setMaxLines(rows);
				_fieldInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
		}

		// Read-only inputs cannot take focus, so no keyboard opens for them, and only editable
		// city fields get the dialog listener.
		if (readonly)
			_fieldInput.setFocusable(false);
		else if ((_entityName.equals("Account") || _entityName.equals("Contact")) && _fieldName.equals("city")) {
			_fieldInput.setOnTouchListener(new View.OnTouchListener() {  
	            @Override  
	            public boolean onTouch(View view, MotionEvent event) {
	            	// On touch down the input type is set to TYPE_NULL so the soft keyboard stays
	            	// closed, and the city dialog is given _fieldInput. Returning false lets
	            	// normal touch handling continue.
	            	if(event.getAction() == MotionEvent.ACTION_DOWN){
	            		_fieldInput.setInputType(InputType.TYPE_NULL);
	            		CityShowDialogUtil.createCitiesDialog(view.getContext(), _fieldInput, null);
	            	}
	                return false;  
	            }  
	        });
		}
	}

	@Override
	public void requestFocus() {
		if (!getReadonly()) {
			_fieldInput.requestFocus();
			// Moves the cursor to the end of the current text.
			_fieldInput.setSelection(_fieldInput.getText().length());
		}
	}

	@Override
	public boolean bindOnGetFocusListener(final OnGetFocusListener getFocusListener) {
		// Returns false and binds nothing when there is no listener or the field is read-only;
		// returns true once the listener is bound.
		if (getFocusListener == null || getReadonly()) {
			return false;
		}

		// A view keeps a single touch listener, so for the city field this replaces the dialog
		// listener set in initChildrenView. The callback runs on every touch event, not only the
		// first press.
		_fieldInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getFocusListener.onFocus(_fieldInput, _fieldName);
				return false;
			}
		});
		return true;
	}

	@Override
	public String getValue() {
		return _fieldInput.getText().toString();
	}

	@Override
	public void setValue(String value) {
		// Skipped once setHint has marked the field not readable, so the not-visible hint stays
		// shown in place of a value.
		if (isReadable) {
			_fieldInput.setText(value);
		}
	}

	public EditText getEditText() {
		return _fieldInput;
	}

	public boolean isReadable() {
		return isReadable;
	}

	@Override
	public void setHint(String hint) {
		if (hint.startsWith("isReadable") && hint.contains("权限内不可见")) {
			isReadable = false;
			_fieldInput.setHint("权限内不可见");
		}
		else {
			_fieldInput.setHint(hint);
		}
	}
}
