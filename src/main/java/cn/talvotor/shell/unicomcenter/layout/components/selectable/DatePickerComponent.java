/*
 * Edits a date or date-time field as a text box that opens a picker dialog when clicked, unless
 * readonly. Only the type "date", in any case, gives a date-only picker; any other value,
 * including null, gives a date-time one. getValue parses the shown text back into epoch
 * milliseconds as a string, while setValue writes display text directly, so the two do not
 * round-trip.
 */
package cn.talvotor.shell.unicomcenter.layout.components.selectable;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** FilePath: cn.talvotor.shell.unicomcenter.layout.components.selectable.DatePickerComponent
 *  Description: CRM实体字段的日期选择DatePicker编辑组件
 *  
 **/
public class DatePickerComponent extends MobileBaseLayoutComponent {

	public static final String DATEPICKER_DATE_TYPE = "date", DATEPICKER_DATETIME_TYPE = "datetime";
	protected EditText _fieldInput;
	protected String _dateType;

	public DatePickerComponent(final Context context, String entityName, String fieldName, String displayLabel, Boolean readonly,
			String dateType) {
		super(context, entityName, fieldName, displayLabel, readonly);
		initChildrenView(context, readonly, dateType);
		_layout.addView(_labelText);
		_layout.addView(_fieldInput);
	}
	private void initChildrenView(final Context context, Boolean readonly, String dateType){
		_dateType = dateType;
		_labelText = new TextView(context);
		_labelText.setBackgroundResource(R.drawable.field_label_background);
		_labelText.setTextColor(0xff728196);
		_labelText.setText(_displayLabel);
		_labelText.setLayoutParams(LEFT_defaultLayoutParams);
		/* 编辑框 **/
		_fieldInput = new EditText(context);
		_fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
		// Always unfocusable, so the text can only come from setValue or from the dialog, which is
		// handed _fieldInput.
		_fieldInput.setFocusable(false);
		_fieldInput.setBackgroundColor(0xfffcfcfd);
		_fieldInput.setHeight(DisplayMetricsHelper.dip2px(context, 40));
		_fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		_fieldInput.setTextColor(Color.parseColor("#8F8F8F"));
		if(!readonly){ // 只读模式不进行点击响应
			// Calling equalsIgnoreCase on the constant is null-safe, so a null _dateType falls
			// through to the date-time picker.
			if(DATEPICKER_DATE_TYPE.equalsIgnoreCase(_dateType)){
				_fieldInput.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TimeShowDialogUtil.createTimeDialog(context, false, _fieldInput);
					}
				});
			}else{
				_fieldInput.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TimeShowDialogUtil.createTimeDialog(context, true, _fieldInput);
					}
				});
			}
		}	
	}

	public DatePickerComponent(Context context, String entityName, String fieldName, String displayLabel, String dateType,
			Boolean readonly, Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
		initChildrenView(context, readonly, dateType);
		_layout.addView(_fieldSpinner);
		_layout.addView(_fieldInput);
		_layout.addView(_fieldUpper);
		_layout.addView(_fieldRemover);
	}

	public String getDateType() {
		return _dateType;
	}

	@Override
	public String getValue() {
		// Returns "" for empty text and null when parsing fails, after printing the stack trace.
		String time = null;
		if (_fieldInput.getText().toString().equals("")) {
			return "";
		}
		SimpleDateFormat sdf;
		// "datetime" (in any case), or no type, uses the "yyyy-MM-dd HH:mm" pattern, as the dialog
		// does; any other type is parsed as a date only.
		if (_dateType == null || _dateType.equalsIgnoreCase(DATEPICKER_DATETIME_TYPE)) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		} else {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		// Parsing uses the device's default time zone, so a "yyyy-MM-dd" text yields midnight of
		// that day there. DateFormat.parse(String) only needs a leading match, so under the
		// date-only pattern a "yyyy-MM-dd HH:mm" text parses with its time dropped. Under the
		// date-time pattern, a date-only text fails and gives null.
		try {
			Date date = sdf.parse(_fieldInput.getText().toString());
			time = String.valueOf(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	@Override
	public void setValue(String value) {
		// Expects formatted display text, not the millisecond string that getValue returns;
		// passing that string back would make the next getValue return null.
		_fieldInput.setText(value);
	}
}
