/*
 * Lets the user enter a date or date-and-time for a field through a text box that cannot be typed
 * into and opens a picker dialog on tap, and reports the entered text as epoch milliseconds.
 * _dateType, set when the children are built, decides both which flag the dialog helper receives
 * and which pattern getValue parses with. The overloads without a date type only run base
 * construction; two of the typed overloads chain to them through this(...) and then build their
 * views, while the others call super directly. Each typed overload places the label or field
 * picker, the input and optional move-up and remove controls in _layout.
 */
package cn.talvotor.shell.unicomcenter.layout.components.editable;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.LayoutField;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.TimeShowDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 可编辑的Datetime字段组件 Date picker 分为Date和Date_time 功能相同功能
 */

public class DatePickerComponent extends MobileBaseLayoutComponent {

    /**
     * Holds the picked value as formatted text; getValue converts it to milliseconds.
     */
    protected EditText _fieldInput;

    /**
     * Compared case-insensitively against _dateType; this value alone makes the click handler pass
     * false to the dialog helper.
     */
    public static final String DATEPICKER_DATE_TYPE = "date";

    /**
     * Matched case-insensitively in getValue, where it, like a null type, selects the pattern with
     * hours and minutes.
     */
    public static final String DATEPICKER_DATETIME_TYPE = "datetime";

    /**
     * _dateType 分为Date和Datetime两种类型
     */
    protected String _dateType;

    /**
     * 基础组件，仅有左侧textview标签和右侧的时间输入组件
     */

    public DatePickerComponent(Context context, String entityName,
                               String fieldName, String displayLabel, Boolean readonly) {
        // Runs only the base setup and creates no views; the overload with a date type chains here
        // first and then builds the input.
        super(context, entityName, fieldName, displayLabel, readonly);
    }

    public DatePickerComponent(Context context, String entityName,
                               String fieldName, String displayLabel, Boolean readonly, String dateType) {
        this(context, entityName, fieldName, displayLabel, readonly);
        // Called after this(...) so the base has already stored _displayLabel and the layout
        // params.
        initChildrenView(context, readonly, dateType);

        _layout.addView(_labelText);
        _layout.addView(_fieldInput);
    }

    /**
     * 初始化孩子view
     */
    private void initChildrenView(final Context context,Boolean readonly, String dateType) {
        // Stored before the listeners are chosen below, since the choice tests the field rather
        // than the parameter.
        this._dateType = dateType;
        // 标签
        _labelText = new TextView(context);
        _labelText.setBackgroundResource(R.drawable.field_label_background);
        _labelText.setTextColor(0xFF728196);
        _labelText.setText(_displayLabel);
        _labelText.setLayoutParams(LEFT_defaultLayoutParams);

        // 时间输入组件
        _fieldInput = new EditText(context);
        _fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
        // Not focusable, so the soft keyboard does not open and the text cannot be typed; it
        // changes through setValue or the dialog helper, which is given this field.
        _fieldInput.setFocusable(false);

        _fieldInput.setBackgroundColor(0xFFFCFCFD);
        // 40 dp converted to pixels for the screen density.
        _fieldInput.setHeight(DisplayMetricsHelper.dip2px(context, 40));
        _fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        _fieldInput.setTextColor(Color.parseColor("#8F8F8F"));
        // readonly is unboxed here, so it must not be null; a readonly input gets no click
        // listener and so opens no dialog.
        if (!readonly){
            // Only a case-insensitive "date" passes false; "datetime", null and any other string
            // fall to the branch that passes true.
            if (DATEPICKER_DATE_TYPE.equalsIgnoreCase(_dateType)) {
                _fieldInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeShowDialogUtil.createTimeDialog(context, false, _fieldInput);
                    }
                });
            } else {
                _fieldInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeShowDialogUtil.createTimeDialog(context, true, _fieldInput);
                    }
                });
            }
        }
    }

    /**
     * 配置组件，左侧为标签，右侧为值，带上移和删除按钮
     */
    public DatePickerComponent(final Context context, String entityName,
                               String fieldName, String displayLabel, String dateType,
                               Boolean readonly, List<String> sectionFieldNamesList) {
        super(context, entityName, fieldName, displayLabel, readonly,
                sectionFieldNamesList);
        initChildrenView(context, readonly, dateType);

        _layout.addView(_labelText);
        _layout.addView(_fieldInput);
        _layout.addView(_fieldUpper);
        _layout.addView(_fieldRemover);
    }

    public DatePickerComponent(final Context context, String entityName,
                               String fieldName, String displayLabel, String dateType, Boolean readonly,
                               Map<String, String> selectableFieldsMap) {
        super(context, entityName, fieldName, displayLabel, readonly,
                selectableFieldsMap);
        initChildrenView(context, readonly, dateType);
        _layout.addView(_fieldSpinner);
        _layout.addView(_fieldInput);
        _layout.addView(_fieldUpper);
        _layout.addView(_fieldRemover);
    }

    public DatePickerComponent(Context context, String entityName,
                               String fieldName, String displayLabel,Boolean readonly,
                               List<String> sectionFieldNamesList, Map<String, LayoutField> layoutFieldsMap) {
        super( context,  entityName,
                fieldName,  displayLabel,readonly,
                sectionFieldNamesList,layoutFieldsMap);
    }
    public DatePickerComponent(Context context, String entityName,
                               String fieldName, String displayLabel,Boolean readonly, String dateType,
                               List<String> sectionFieldNamesList, Map<String, LayoutField> layoutFieldsMap) {
        // Chains to the overload that only runs base setup, then builds its own input here instead
        // of through initChildrenView, with a white background and no label view; the field picker
        // stands left of the input.
        this(context, entityName, fieldName, displayLabel, readonly,
                sectionFieldNamesList, layoutFieldsMap);
        // Set before the listener choice below reads it.
        this._dateType = dateType;
        _fieldInput = new EditText(context);
        _fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
        _fieldInput.setFocusable(false);
        _fieldInput.setBackgroundColor(0xFFFFFFFF);
        _fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (!readonly){
            if (DATEPICKER_DATE_TYPE.equalsIgnoreCase(_dateType)) {
                _fieldInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeShowDialogUtil.createTimeDialog(context, false, _fieldInput);
                    }
                });
            } else {
                _fieldInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeShowDialogUtil.createTimeDialog(context, true, _fieldInput);
                    }
                });
            }
        }


        _layout.addView(_fieldSpinner);
        _layout.addView(_fieldInput);
        _layout.addView(_fieldRemover);

    }

    public String getDateType() {
        return _dateType;
    }

    @Override
    public String getValue() {
        String milliSecondsStr;
        // Empty text returns an empty string rather than null, so callers can tell an unset date
        // from text that failed to parse.
        if (_fieldInput.getText().toString().equals(""))
            milliSecondsStr = "";
        else {
            SimpleDateFormat format;
            // "datetime" in any case, or no type, uses the minute pattern, matching the dialog;
            // every other type is parsed as a bare date.
            if (_dateType == null || DATEPICKER_DATETIME_TYPE.equalsIgnoreCase(_dateType))
                format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");
            else
                format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // parse reads from the start and may leave trailing text unused: under the date
                // type a text in yyyy-MM-dd HH:mm form still parses, to midnight of that day,
                // while a bare date under the datetime type throws ParseException.
                Date date = format.parse(_fieldInput.getText().toString());
                // Milliseconds since the epoch, computed in the device's default time zone because
                // the formatter was built without one.
                long milliseconds = date.getTime();
                milliSecondsStr = String.valueOf(milliseconds);
            } catch (ParseException e) {
                e.printStackTrace();
                // Unparsable text yields null, distinct from the empty string returned for an
                // empty field.
                milliSecondsStr = null;
            }
        }
        return milliSecondsStr;
    }

    @Override
    public void setValue(String value) {
        // Stores the text as given, without formatting or validation; getValue later expects it in
        // the pattern that matches _dateType, not as milliseconds.
        _fieldInput.setText(value);
    }

}
