/*
 * Shows a date or date-time field as a non-focusable text box that opens a picker dialog when
 * tapped, unless read-only. The box holds the value in display form, and getValue turns it into
 * epoch milliseconds as a decimal string, using a pattern chosen by the date type. Only the
 * constructor taking dateType builds and adds the label and box; the other runs just the base
 * constructor. The label's length sets how many rows the field takes.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间选择控件
 * @param String fieldLabel 字段标题
 * @param String lookupEntity 字段所在实体
 * @param String fieldName 字段名
 * @param String dateType 日期类型(date、datetime)
 */
public class DatePickerComponent  extends MobileBaseLayoutComponent  {
	
	protected EditText _fieldInput; // 字段输入框
	protected String _dateType; // 日期类型
	// 日期类型
	public static final String DATEPICKER_DATE_TYPE = "date";
	/**
	 * Types are compared ignoring case; for the click setup any type other than "date", including
	 * null, also gets the time dialog.
	 */
	public static final String DATEPICKER_DATETIME_TYPE = "datetime";

	public DatePickerComponent(Context context, String lookupEntity,
			String fieldName, String fieldLabel, Boolean readonly,
			Boolean required) {
		super(context, lookupEntity, fieldName, fieldLabel, readonly, required);
	}

/**
 * @param context
 * @param lookupEntity
 * 	 * @param fieldName
	 * @param fieldLabel
	 * @param readonly
	 * @param required
 */
	public DatePickerComponent(final Context context, String lookupEntity, String fieldName,
			String fieldLabel, String dateType, Boolean readonly,
			Boolean required) {
		this(context, lookupEntity, fieldName, fieldLabel, readonly, required);
		initChildrenView(context, readonly, dateType , fieldLabel);
		_layout.addView(_labelText);
		_layout.addView(_fieldInput);
		
	}
	
	/** 构造日期时间控件子控件 */
	private void initChildrenView(final Context context,Boolean readonly, String dateType,final String fieldLabel) {
		_dateType = dateType;
		// 1, 字段标题TextView
		buildFieldLabelTV(context);
		// 2, 字段输入框
		_fieldInput = new EditText(context);
		_fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
		// Not focusable, so no keyboard opens on tap and the text changes through the picker or
		// setValue.
		_fieldInput.setFocusable(false);
		_fieldInput.setBackgroundColor(0xFFFFFFFF);
		_fieldInput.setTextColor(context.getResources().getColor(R.color.customizable_layout_value_color));
		if(readonly){
			// Read-only fields draw the hint in the value color, so it reads like a value.
			_fieldInput.setHintTextColor(context.getResources().getColor(
					R.color.customizable_layout_value_color));
		} else {
			_fieldInput.setHintTextColor(context.getResources().getColor(
					R.color.customizable_layout_hint_color));
		}
		if (getRequired()) {
			_fieldInput.setHint(R.string.please_select_and_mandatory);
		}else {
			_fieldInput.setHint(R.string.please_select);
		}
		_fieldInput.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		// Padding is given in pixels, not dp.
		_fieldInput.setPadding(0,0, 28, 0);
		_fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);    // 12sp
		if(fieldLabel != null && !"".equals(fieldLabel)){

			// Rows are the label length divided by 5 when read-only or 7 when editable, rounded
			// up; an editable 12-character label gives 12 / 7 = 1 remainder 5, so 2 rows and a
			// 60dp height.
			int labelRows=1;
			if(getReadonly()){
				int num=fieldLabel.length() % 5;
				if(num == 0){
					labelRows = fieldLabel.length() / 5 ;
				}else{
					labelRows = fieldLabel.length() / 5 + 1;
				}
			}else{
				int num=fieldLabel.length() % 7;
				if(num == 0){
					labelRows = fieldLabel.length() / 7 ;
				}else{
					labelRows = fieldLabel.length() / 7 + 1;
				}
			}
			// 每行30dp
			int rowHeightPixels=DisplayMetricsHelper.dip2px(context, 30*labelRows );
			// A one-row label keeps the default layout; longer labels fix the row height and let
			// the box fill it with up to that many lines.
			if(labelRows > 1){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, rowHeightPixels);
				_layout.setLayoutParams(lp);

				LinearLayout.LayoutParams multiParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 2f);
				_fieldInput.setLayoutParams(multiParams);
				_fieldInput.setMaxLines(labelRows);
				_fieldInput.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			}
		}

		// Read-only fields get no click listener, so no dialog opens.
		if(!readonly){
			// 3, 监听输入框的点击事件
			if (DATEPICKER_DATE_TYPE.equalsIgnoreCase(_dateType)) { // 日期选择控件
				_fieldInput.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 不额外弹出时间选择框
						TimeShowDialogUtil.createTimeDialog(context, false,
								_fieldInput);
					}
				});
			} else { // 日期时间选择控件
				_fieldInput.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 额外弹出时间选择框
						TimeShowDialogUtil.createTimeDialog(context, true,
								_fieldInput);
					}
				});
			}
		}
		
	}

	/** 获取日期类型 */
	public String getDateType(){
		return _dateType;
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public String getValue() {

		String finalstr=null;
		// An empty box gives an empty string; text that fails to parse gives null after the stack
		// trace is printed.
		if(_fieldInput.getText().toString().equals("")){
			finalstr ="";
		}else{
			SimpleDateFormat sdf;
			// As in the click setup, "datetime" in any case, or no type, uses the seconds pattern,
			// and any other value uses the date-only pattern.
			if (_dateType == null || DatePickerComponent.DATEPICKER_DATETIME_TYPE.equalsIgnoreCase(_dateType)) {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			} else {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			}
			try {
				// Parsing uses the default time zone, and since SimpleDateFormat.parse reads only
				// a leading match, text with a time parsed by the date-only pattern keeps just the
				// date.
				Date date = sdf.parse(_fieldInput.getText().toString());
				finalstr=String.valueOf(date.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return finalstr;
	}

	@Override
	public void setValue(String val) {
		// The text is stored as given, so it must be in the display pattern; a millisecond string
		// from getValue would not parse back.
		_fieldInput.setText(val);
	}

	@Override
	public void setHint(String hint) {
		// Replaces the required or optional hint set when the box was built.
		_fieldInput.setHint(hint);
	}

}
