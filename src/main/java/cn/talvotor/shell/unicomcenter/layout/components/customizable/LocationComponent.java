/*
 * Builds one form row for a location field: a label, an inflated box holding an EditText and an
 * ImageView, and a hidden TextView. The visible EditText is read and written through getInputValue
 * and setInputValue. getValue and setValue use the hidden TextView instead, so the shown text and
 * the stored value are kept apart. The constructor relies on the base constructor having created
 * _layout before initChildrenView runs. It also relies on initChildrenView having created the
 * label and input box before they are added.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

public class LocationComponent extends MobileBaseLayoutComponent {
	private String _locationEntity;
	private EditText _locationEdit;
	private TextView _inputSaveField;
	private Context _context;
	private ImageView _locationUploadImg;
	private LinearLayout _locationShowLay;

	public LocationComponent(Context context, String entityName,
			String fieldName, String fieldLabel, Boolean readonly,
			Boolean required) {
		// Delegates with isAutoLocation set to false.
		this(context, entityName, fieldName, fieldLabel, Boolean.FALSE,
				readonly, required);
	}

	public LocationComponent(Context context, String entityName,
			String fieldName, String fieldLabel, Boolean isAutoLocation,
			Boolean readonly, Boolean required) {
		super(context, entityName, fieldName, fieldLabel, readonly, required);
		_locationEntity = entityName;
		_context = context;
		// Must run before the addView calls below, since it creates the _labelText and
		// _locationShowLay views that they add.
		initChildrenView(context, entityName, readonly, isAutoLocation,
				fieldLabel);

		_layout.addView(_labelText);
		_layout.addView(_locationShowLay);

		// readonly and required are Boolean objects, so passing null makes this unboxing throw
		// NullPointerException.
		if (readonly) {
			_locationUploadImg.setVisibility(View.GONE);
			_locationEdit.setFocusable(false);
		}
		// Added last, so the row's children are the label, the input box, and then this invisible
		// holder of the stored value.
		_inputSaveField = new TextView(context);
		_inputSaveField.setVisibility(View.GONE);
		_layout.addView(_inputSaveField);
	}

	private void initChildrenView(Context context, String entityName,
			Boolean readonly, boolean allowUpload, String fieldLabel) {
		buildFieldLabelTV(context);
		_locationShowLay = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.location_input_field_layout, null);
		_locationEdit = (EditText) _locationShowLay
				.findViewById(R.id.location_input_field_edt);
		_locationEdit.setTextColor(context.getResources().getColor(
				R.color.customizable_layout_value_color));
		_locationEdit.setHintTextColor(context.getResources().getColor(
				R.color.customizable_layout_hint_color));

		if (getRequired()) {
			_locationEdit.setHint(R.string.please_select_and_mandatory);
		} else {
			_locationEdit.setHint(R.string.please_select);
		}
		_locationUploadImg = (ImageView) _locationShowLay
				.findViewById(R.id.location_input_field_img);

		// RIGHT_defaultLayoutParams is one static instance shared by every component that uses it,
		// so changing it here would change all of them.
		_locationShowLay.setLayoutParams(RIGHT_defaultLayoutParams);
		_locationShowLay.setBackgroundColor(Color.WHITE);
		if (fieldLabel != null && !"".equals(fieldLabel)) {
			int screenIn = 0;
			int labelRows = 0;

			// Rows are the label length divided by the chars per row, rounded up: 5 per row when
			// read-only and 7 when editable. Example: an editable 12-char label gives 12 % 7 = 5,
			// so 12 / 7 + 1 = 2 rows.
			if (getReadonly()) {

				screenIn = (fieldLabel.length() % 5);
				if (screenIn == 0) {

					labelRows = fieldLabel.length() / 5;
				} else {
					labelRows = fieldLabel.length() / 5 + 1;
				}
			} else {
				screenIn = (fieldLabel.length() % 7);
				if (screenIn == 0) {

					labelRows = fieldLabel.length() / 7;
				} else {
					labelRows = fieldLabel.length() / 7 + 1;
				}
			}
			_labelText.setPadding(0, 18, 0, 0);
			int rowHeightPixels = DisplayMetricsHelper.dip2px(context,
					30 * labelRows);
			// Only labels of two or more rows replace the 45dp height set by the base constructor,
			// using 30dp per row; for example, 2 rows give 60dp.
			if (labelRows > 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						rowHeightPixels);
				_layout.setLayoutParams(lp);

			}
		}
	}

	public String getLocationEntity() {
		return _locationEntity;
	}

	/**
	 * Returns the hidden stored value, not what is typed in the box; getInputValue returns that.
	 */
	public String getValue() {
		return _inputSaveField.getText().toString();
	}

	public void setValue(String value) {
		_inputSaveField.setText(value);
		
	}
	
	public String getInputValue(){
		return _locationEdit.getText().toString();
	}
	
	public void setInputValue(String value){
		_locationEdit.setText(value);
	}

	/**
	 * Left empty, so asking this row for focus does nothing.
	 */
	public void requestFocus() {

	}
	
	public EditText getEditText(){
		return _locationEdit;
	}
	
	public TextView getInputSaveField(){
		return _inputSaveField;
	}
	
	public ImageView getLocationUploadImg(){
		return _locationUploadImg;
	}

	public void setHint(String hint) {
		_locationEdit.setHint(hint);
	}
}
