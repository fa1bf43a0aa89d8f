/*
 * Turns the single-line text row into a multi-line, vertically scrolling input whose row and label
 * height grow with the row count. Each constructor ends with setInputStyle applied once: the rows
 * constructor through the parent, the other one directly.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.content.Context;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

/**
 * 多行文本框组件
 */
public class TextAreaComponent extends TextComponent {

	/**
	 * One LayoutParams instance, shared by the input of every text area, that fills the row with
	 * weight 2.
	 */
	public static final LinearLayout.LayoutParams TextArea_RIGHT_defaultLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 2.0);

	/**
	 * The parent constructor taken here never calls setInputStyle, so it is called here, with the
	 * default of 3 rows.
	 */
	public TextAreaComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly, final Boolean required) {
		super(context,entityName,fieldName,displayLabel,readonly, required);
		// Runs after the parent has built the input, so its setMaxLines(rows) replaces any line
		// count the parent derived from the label length, and its hint replaces the parent's hint.
		setInputStyle(context, _fieldInput);
	}

	public TextAreaComponent(Context context, String entityName, String fieldName, String displayLabel, int rows, Boolean readonly, final Boolean required) {

		super(context, entityName, fieldName, displayLabel, rows, readonly,required);
	}

	@Override
	protected void setInputStyle(Context context, EditText fieldInput) {
		// Height is 24dp per row, converted to pixels and applied to both the row and the label;
		// for example, 3 rows give 72dp.
		int rowHeightPixels = DisplayMetricsHelper.dip2px(context,24 * rows);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeightPixels);
		_layout.setLayoutParams(lp);
		_labelText.setHeight(rowHeightPixels);
		_fieldInput.setSingleLine(false);
		_fieldInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// 设置竖直滚动条
		_fieldInput.setVerticalScrollBarEnabled(true);
		// 设置EditText为可滚动
		_fieldInput.setMovementMethod(ScrollingMovementMethod.getInstance());
		_fieldInput.setMaxLines(rows);
		_fieldInput.setLayoutParams(TextArea_RIGHT_defaultLayoutParams);
		_fieldInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		_fieldInput.setTextColor(context.getResources().getColor(R.color.customizable_layout_value_color));
		_fieldInput.setHintTextColor(context.getResources().getColor(R.color.customizable_layout_hint_color));
		_fieldInput.setTag("textarea_scroll");
		if (getRequired()) {
			_fieldInput.setHint(R.string.please_input_and_mandatory);
		}
		else {
			// A non-required text area gets an empty hint, replacing whatever hint the parent set.
			_fieldInput.setHint("");
		}
	}


}
