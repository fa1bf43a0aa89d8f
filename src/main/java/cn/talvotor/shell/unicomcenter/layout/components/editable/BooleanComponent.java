/*
 * Shows a boolean field as a label or field picker beside an on/off switch, and converts between
 * the switch state and the strings "1" and "0". Each constructor lets the base class build the
 * shared row and controls, then creates its own children and adds them to _layout in a fixed
 * order, which sets their order in the row. The four constructors differ only in what sits left of
 * the switch and whether move-up and remove controls follow it. The switch is the single holder of
 * the value that getValue reads and setValue writes.
 */
package cn.talvotor.shell.unicomcenter.layout.components.editable;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;
import cn.talvotor.shell.unicomcenter.model.LayoutField;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

import java.util.List;
import java.util.Map;

/**
 * 可编辑的布尔字段组件
 */
public class BooleanComponent extends MobileBaseLayoutComponent {
    /**
     * Holds the field's value; readonly components make it non-clickable, so the user cannot
     * toggle it and its state changes through setValue.
     */
    protected FlatSwitch _switch;

    /**
     * Inflated wrapper that carries the switch; this wrapper, not the switch itself, is what gets
     * added to _layout.
     */
    private LinearLayout _switchLayout;

    /*
     * 基础组件，仅有左侧textview标签和右侧的switch组件
     */
    public BooleanComponent(Context context, String entityName,
                            String fieldName, String displayLabel, Boolean readonly) {
        super(context, entityName, fieldName, displayLabel, readonly);
        // Must run after super, which supplies _displayLabel and the layout params used for the
        // children; it creates _labelText and _switchLayout before they are added below.
        initChildrenView(context, readonly);

        _layout.addView(_labelText);
        _layout.addView(_switchLayout);
    }

    /**
     * 创建switch view
     */
    private void buildSwitchView(Context context, Boolean readonly) {
        // Inflated with a null parent, so the root's layout attributes are not applied and the
        // layout params are set explicitly below.
        _switchLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.flat_switch_component_view, null);
        _switch = (FlatSwitch) _switchLayout.findViewById(R.id.flat_switch_component);
        // 30 dp converted to pixels for the current screen density.
        _switch.setSwitchMinHeight(DisplayMetricsHelper.dip2px(context, 30));
        _switchLayout.setBackgroundColor(0xFFFCFCFD);
        _switchLayout.setLayoutParams(RIGHT_defaultLayoutParams);
        // readonly is unboxed here, so a null Boolean throws NullPointerException; a readonly
        // switch stays visible but ignores taps.
        if (readonly)
            _switch.setClickable(false);
    }

    /**
     * 初始化孩子view
     */
    private void initChildrenView(Context context,Boolean readonly) {
        _labelText = new TextView(context);
        _labelText.setBackgroundResource(R.drawable.field_label_background);
        _labelText.setTextColor(0xFF728196);
        _labelText.setText(_displayLabel);
        _labelText.setLayoutParams(LEFT_defaultLayoutParams);

        buildSwitchView(context, readonly);
    }

    /*
     * 配置组件，左侧为标签，右侧为值，带上移和删除按钮
     */
    public BooleanComponent(final Context context, String entityName,
                            String fieldName, String displayLabel, Boolean readonly,
                            final List<String> sectionFieldNamesList) {
        super(context, entityName, fieldName, displayLabel, readonly,
                sectionFieldNamesList);
        initChildrenView(context, readonly);

        _layout.addView(_labelText);
        _layout.addView(_switchLayout);
        _layout.addView(_fieldUpper);
        _layout.addView(_fieldRemover);
    }

    public BooleanComponent(final Context context, String entityName,
                            String fieldName, String displayLabel, Boolean readonly,
                            Map<String, String> selectableFieldsMap) {
        super(context, entityName, fieldName, displayLabel, readonly,
                selectableFieldsMap);
        initChildrenView(context, readonly);
        _layout.addView(_fieldSpinner);
        _layout.addView(_switchLayout);
        _layout.addView(_fieldUpper);
        _layout.addView(_fieldRemover);
    }

    public BooleanComponent(Context context, String entityName,
                            String fieldName, String displayLabel, Boolean readonly,
                            List<String> sectionFieldNamesList, Map<String, LayoutField> layoutFieldsMap) {
        // Unlike the other constructors this one calls only buildSwitchView, and the field picker
        // takes the label's place on the left of the switch.
        super(context, entityName, fieldName, displayLabel, readonly,
                sectionFieldNamesList, layoutFieldsMap);
        buildSwitchView(context, readonly);
        _layout.addView(_fieldSpinner);
        _layout.addView(_switchLayout);
        _layout.addView(_fieldRemover);
    }

    @Override
    public String getValue() {

        // Maps checked to "1" and unchecked to "0"; no other strings are returned.
        return (String.valueOf(_switch.isChecked() ? "1" : "0"));
    }

    @Override
    public void setValue(String value) {
        if (_readonly) {
        }
        // Only "1" or "true" in any case check the switch; "0", "false", "" or any other text
        // unchecks it, and a null value throws NullPointerException before anything changes.
        _switch.setChecked(value.equals("1")
                || value.equalsIgnoreCase("true"));


        if (_readonly) {
        }
    }

}
