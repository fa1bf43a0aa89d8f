/*
 * Builds a lookup field row: a label, an inflated SearchEditText showing the chosen record's text,
 * a hidden TextView holding its id, and, only when editable, a right-arrow ImageView. getValue and
 * setValue work on the shown text, while getIdValue and setIdValue work on the hidden id. Clearing
 * the shown text to empty also clears the id through the text watcher. setValue raises the input's
 * threshold to 1000 before setting text, and the watcher sets it back to 4 after every change. The
 * entity and show-field strings are only stored for callers to read.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;
import cn.talvotor.shell.unicomcenter.widget.SearchEditText;

public class LookupComponent extends MobileBaseLayoutComponent {
	public SearchEditText _fieldInput;
	private TextView _lookupIdField;
	private String _lookupEntity;
	private String _lookupShowFields;
	private String relationField;
	private GoogleIconTextView googleTv;
	protected ImageView _imageView;

	public LookupComponent(Context context, String entityName,
			String fieldName, String fieldLabel, String lookupEntity,
			String lookupShowFields, Boolean readonly, Boolean required) {
		super(context, entityName, fieldName, fieldLabel, readonly, required);
		initChildrenView(context, readonly, lookupEntity, lookupShowFields,
				fieldLabel);
		_layout.addView(_labelText);
		_layout.addView(_fieldInput);
		_lookupIdField = new TextView(context);
		_lookupIdField.setVisibility(View.GONE);
		_layout.addView(_lookupIdField);
		// The arrow is left out for read-only rows, matching the narrower
		// RIGHT_defaultLayoutParams that the input gets in that case.
		if (readonly) {
			_fieldInput.setFocusable(false);
		} else {
			_layout.addView(_imageView);
		}
	}

	private void initChildrenView(Context context, Boolean readonly,
			String lookupEntity, String lookupShowFields, String fieldLabel) {

		buildFieldLabelTV(context);
        googleTv = new GoogleIconTextView(context);
		_lookupEntity = lookupEntity;
		_lookupShowFields = lookupShowFields;
		_fieldInput = (SearchEditText) LayoutInflater.from(context).inflate(
				R.layout.lookup_input_field_layout, null);
		// Read-only inputs get weight 2 and editable ones 2.5; both are static instances shared
		// with other components.
		if (readonly) {
			_fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
		} else {
			_fieldInput.setLayoutParams(RIGHT_haveImgLayoutParams);
		}
		if (getRequired()) {
			_fieldInput.setHint(R.string.please_select_and_mandatory);
		} else {
			_fieldInput.setHint(R.string.please_select);
		}
		_fieldInput.setSingleLine();
		_fieldInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		_fieldInput.setEllipsize(TextUtils.TruncateAt.END);
		_fieldInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_fieldInput.setBackgroundColor(Color.WHITE);
		_fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		_fieldInput.setTextColor(context.getResources().getColor(
				R.color.customizable_layout_value_color));
		// A read-only field shows its hint in the value color rather than the hint color.
		if (readonly) {
			_fieldInput.setHintTextColor(context.getResources().getColor(
					R.color.customizable_layout_value_color));
		} else {
			_fieldInput.setHintTextColor(context.getResources().getColor(
					R.color.customizable_layout_hint_color));

		}
		// 设置图标展示
		googleTv.setIconValue("E8B6");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		googleTv.setLayoutParams(params);
		googleTv.setTextSize(22);
		googleTv.setTextColor(Color.parseColor("#8F8F8F"));
		_imageView = new ImageView(context);
		// Width and height here are raw pixels, not converted from dp.
		LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(28, 28);
		_imageView.setLayoutParams(imgLp);
		_imageView.setPadding(5, 0, 0, 0);
		_imageView.setImageResource(R.drawable.arrow_right);

		// Uses the same row count as the location field: 5 chars per row when read-only and 7 when
		// editable, rounded up.
		if (fieldLabel != null && !"".equals(fieldLabel)) {
			int labelRows = 0;
			int screenIn = 0;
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
			int rowHeightPixels = DisplayMetricsHelper.dip2px(context,
					30 * labelRows);
			// For a multi-row label, the row gets 30dp per row and the input fills it with weight
			// 2, wrapping left-aligned up to labelRows lines. Example: an editable 15-char label
			// gives 15 / 7 + 1 = 3 rows, a 90dp row, and at most 3 lines.
			if (labelRows > 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						rowHeightPixels);
				_layout.setLayoutParams(lp);

				LinearLayout.LayoutParams multiParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);

				_fieldInput.setLayoutParams(multiParams);
				_fieldInput.setMaxLines(labelRows);
				_fieldInput.setGravity(Gravity.LEFT);

			}

		}
		_fieldInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the shown text drops the stored id, so getIdValue returns "" after the
				// user clears the box.
				if (s.toString().equals("")) {
					_lookupIdField.setText("");
				}
				// Runs after every text change, including the one made by setValue, so the 1000
				// set there holds only while that setText runs.
				_fieldInput.setThreshold(4);
			}

		});

	}

	public void requestFocus() {

	}

	public String getValue() {
		return _fieldInput.getText().toString();
	}

	/**
	 * Sets the threshold first, since setText triggers the watcher added in initChildrenView.
	 */
	public void setValue(String value) {
		_fieldInput.setThreshold(1000);
		_fieldInput.setText(value);
	}

	public String getIdValue() {
		return _lookupIdField.getText().toString();
	}

	/**
	 * Not checked against the shown text; callers keep the id and the text in step.
	 */
	public void setIdValue(String value) {
		_lookupIdField.setText(value);
	}

	public String getLookupEntity() {
		return _lookupEntity;
	}

	public String getLookupShowFields() {
		return _lookupShowFields;
	}

	public SearchEditText getLookupBox() {
		return _fieldInput;
	}

	public TextView getLookupIdTextView() {
		return _lookupIdField;
	}

	/**
	 * Forwards to the SearchEditText, which decides when a drawable counts as clicked.
	 */
	public void setDrawableOnClickListener(
			SearchEditText.DrawableClickListener drawableClickListener) {
		_fieldInput.setDrawableClickListener(drawableClickListener);
	}

	public void setHint(String hint) {
		_fieldInput.setHint(hint);
	}

	public String getRelationField() {
		return relationField;
	}

	public void setRelationField(String relationField) {
		this.relationField = relationField;
	}

	public ImageView getSearchIcon() {
		return _imageView;
	}

}
