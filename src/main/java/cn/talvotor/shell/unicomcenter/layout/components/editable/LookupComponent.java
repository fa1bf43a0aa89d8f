/*
 * Edits a field that points at a record of another entity: the visible search box shows the chosen
 * record's display text, while a hidden text view holds its id. Callers read the target entity and
 * display fields from the getters, hook the box's drawable through setDrawableOnClickListener, and
 * write results back with setValue and setIdValue. When the box is cleared to empty, a watcher
 * added in initChildrenView also clears the id. Each constructor lets the base build the shared
 * row, adds the label or field picker and the box to _layout, then adds the hidden id view and, in
 * three of them, the remove control, with the move-up control in two.
 */
package cn.talvotor.shell.unicomcenter.layout.components.editable;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.model.LayoutField;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.widget.SearchEditText;

import java.util.List;
import java.util.Map;

/**
 * 可编辑的Lookup字段组件
 */

public class LookupComponent extends MobileBaseLayoutComponent {

    /**
     * Lookup所对应的实体名
     */
    private String _lookupEntity;
    /**
     * Lookup所需要显示的字段
     */
    private String _lookupShowFields;
    /**
     * Lookup组件
     */
    protected SearchEditText _fieldInput;

    /**
     * Lookup所对应的实体的id，不需要显示给用户，仅作为值存储
     */
    private TextView _lookupIdField;


    /**
     * 基础组件，仅有左侧textview标签和右侧的输入组件
     */
    public LookupComponent(Context context, String entityName, String fieldName,
                           String displayLabel, Boolean readonly, String lookupEntity,
                           String lookupShowFields) {
        // Base construction must come first: initChildrenView reads _displayLabel and the layout
        // params the base sets up.
        super(context, entityName, fieldName, displayLabel, readonly);
        initChildrenView(context, readonly, lookupEntity, lookupShowFields);
        _layout.addView(_labelText);
        _layout.addView(_fieldInput);
        // readonly is unboxed, so it must not be null; a readonly box cannot take focus, so no
        // keyboard opens and nothing can be typed.
        if (readonly)
            _fieldInput.setFocusable(false);

        // Created after initChildrenView, but the watcher there reads this field only when the
        // text changes, so it is in place before any later edit.
        _lookupIdField = new TextView(context);
        // GONE takes no space in the row; the view exists only to carry the id.
        _lookupIdField.setVisibility(View.GONE);
        _layout.addView(_lookupIdField);
    }

    /**
     * 初始化孩子view
     */
    private void initChildrenView(Context context,Boolean readonly, String lookupEntity, String lookupShowFields) {
        _labelText = new TextView(context);
        _labelText.setBackgroundResource(R.drawable.field_label_background);
        _labelText.setTextColor(0xFF728196);
        _labelText.setText(_displayLabel);
        _labelText.setLayoutParams(LEFT_defaultLayoutParams);

        this._lookupEntity = lookupEntity;
        this._lookupShowFields = lookupShowFields;

        // Inflated with a null parent, so layout params are set explicitly below; the cast
        // requires the layout's root view to be a SearchEditText.
        _fieldInput = (SearchEditText) LayoutInflater.from(context).inflate(R.layout.lookup_input_field_layout,null);
        _fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
        _fieldInput.setSingleLine();
        _fieldInput.setEllipsize(TextUtils.TruncateAt.END);
        // Single line with a Done action, so the keyboard shows Done instead of inserting a new
        // line.
        _fieldInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _fieldInput.setBackgroundColor(0xFFFCFCFD);
        _fieldInput.setHeight(DisplayMetricsHelper.dip2px(context, 40));
        _fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        _fieldInput.setTextColor(Color.parseColor("#8F8F8F"));

        // 输入清空时同时清除对应的id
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
                // Only an empty text clears the id; any other edit keeps the old id, so shown text
                // and id can disagree until a caller updates both. setValue("") also fires this
                // watcher.
                if (s.toString().equals("")) {
                    _lookupIdField.setText("");
                }
            }
        });

    }

    /**
     * 可配置组件，左侧为标签，右侧为值，带上移和删除按钮
     */
    public LookupComponent(final Context context, String entityName, String fieldName,
                           String displayLabel, String lookupEntity, String lookupShowFields,
                           final Boolean readonly, final List<String> sectionFieldNamesList) {
        super(context, entityName, fieldName, displayLabel, readonly,
                sectionFieldNamesList);
        initChildrenView(context, readonly, lookupEntity, lookupShowFields);
        _layout.addView(_labelText);
        _layout.addView(_fieldInput);
        if (readonly)
            _fieldInput.setFocusable(false);

        _lookupIdField = new TextView(context);
        _lookupIdField.setVisibility(View.GONE);
        _layout.addView(_lookupIdField);

        _layout.addView(_fieldUpper);
        _layout.addView(_fieldRemover);

    }

    public LookupComponent(final Context context, String entityName, String fieldName,
                           String displayLabel, String lookupEntity, String lookupShowFields,
                           Boolean readonly, Map<String, String> selectableFieldsMap) {
        super(context, entityName, fieldName, displayLabel, readonly,
                selectableFieldsMap);
        initChildrenView(context, readonly, lookupEntity, lookupShowFields);
        _layout.addView(_fieldSpinner);
        _layout.addView(_fieldInput);
        if (readonly)
            _fieldInput.setFocusable(false);

        _lookupIdField = new TextView(context);
        _lookupIdField.setVisibility(View.GONE);
        _layout.addView(_lookupIdField);
        _layout.addView(_fieldUpper);
        _layout.addView(_fieldRemover);
    }

    public LookupComponent(Context context, String entityName,
                           String fieldName, String displayLabel,Boolean readonly,String lookupEntity,
                           String lookupShowFields,List<String> sectionFieldNamesList,
                           Map<String, LayoutField> layoutFieldsMap) {
        super(context, entityName, fieldName, displayLabel,readonly,
                sectionFieldNamesList,layoutFieldsMap);
        // This overload builds the box itself instead of calling initChildrenView: there is no
        // label view and no clearing watcher, so emptying the text here keeps the id; it also uses
        // a white background and black text.
        this._lookupEntity = lookupEntity;
        this._lookupShowFields = lookupShowFields;

        _fieldInput = (SearchEditText) LayoutInflater.from(context).inflate(R.layout.lookup_input_field_layout,null);
        _fieldInput.setLayoutParams(RIGHT_defaultLayoutParams);
        // Padding values are raw pixels, not dp.
        _fieldInput.setPadding(10, 0, 6, 0);
        _fieldInput.setSingleLine();
        _fieldInput.setEllipsize(TextUtils.TruncateAt.END);
        _fieldInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _fieldInput.setBackgroundColor(0xFFFFFFFF);
        _fieldInput.setHeight(DisplayMetricsHelper.dip2px(context, 40));
        _fieldInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        _fieldInput.setTextColor(Color.parseColor("#000000"));
        _fieldInput.setAllDrawableTouchedResponse(false);
        _fieldInput.setAlwaysClick(false);
        if (readonly)
            _fieldInput.setFocusable(false);


        _layout.addView(_fieldSpinner);
        _layout.addView(_fieldInput);
        _layout.addView(_fieldRemover);

        // Added after the remove control, while the other constructors add it before the move-up
        // and remove controls; since it is GONE the visible order is the same.
        _lookupIdField = new TextView(context);
        _lookupIdField.setVisibility(View.GONE);
        _layout.addView(_lookupIdField);
    }

    @Override
    public String getValue() {
        // Returns the shown text, not the record id; getIdValue gives the id.
        return _fieldInput.getText().toString();
    }

    @Override
    public void setValue(String value) {
        // setText notifies the watcher, so setting "" here clears the id too; when filling both,
        // set the id after the text.
        _fieldInput.setText(value);
    }

    public String getIdValue() {
        // Empty until setIdValue is called, and again after the box's text is cleared in the
        // layouts that attach the watcher.
        return _lookupIdField.getText().toString();
    }

    public void setIdValue(String value) {
        _lookupIdField.setText(value);
    }

    public String getLookupEntity() {
        return _lookupEntity;
    }

    public String getLookupShowFields() {
        return _lookupShowFields;
    }

    /**
     * Exposes the box itself, so callers can change its text and listeners directly instead of
     * going through setValue.
     */
    public SearchEditText getLookupBox() {
        return _fieldInput;
    }

    public TextView getLookupIdTextView() {
        return _lookupIdField;
    }

    public void setDrawableOnClickListener(SearchEditText.DrawableClickListener l) {
        // Delegates to the search box, which decides when the listener fires.
        this._fieldInput.setDrawableClickListener(l);
    }
}
