/*
 * Edits a CRM boolean field with an inflated FlatSwitch next to a label, or a field spinner in the
 * map variant. The switch state is stored as the text "1" or "0". setValue treats "1" or "true" in
 * any case as on and anything else as off. In readonly mode the switch is made unclickable.
 */
package cn.talvotor.shell.unicomcenter.layout.components.selectable;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

import java.util.Map;

/** FilePath: cn.talvotor.shell.unicomcenter.layout.components.selectable.BooleanComponent
 *  Description:CRM字段的Boolean属性的编辑组件，只有true和false两个状态
 **/
public class BooleanComponent extends MobileBaseLayoutComponent {
	protected FlatSwitch _switch;
	private LinearLayout _switchLayout;
	
	public BooleanComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly) {
		super(context, entityName, fieldName, displayLabel, readonly);
		initChildrenView(context, readonly);
		_layout.addView(_labelText);
		_layout.addView(_switchLayout);	
	}

	/**
	 * Inflating with a null parent drops the root's XML layout attributes, so the params are set
	 * here in code. The layout must contain a FlatSwitch with id flat_switch_component or the cast
	 * fails.
	 */
	private void buildSwitchView(Context context, Boolean readonly){
		_switchLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.flat_switch_component_view, null);
		_switch = (FlatSwitch) _switchLayout.findViewById(R.id.flat_switch_component);
		_switch.setSwitchMinHeight(DisplayMetricsHelper.dip2px(context, 30));
		_switchLayout.setBackgroundColor(0xfffcfcfd);
		_switchLayout.setLayoutParams(RIGHT_defaultLayoutParams);
		if(readonly){
			_switch.setClickable(false);
		}
	}
	
	private void initChildrenView(Context context, Boolean readonly){
		/* 字段框 **/	
		_labelText = new TextView(context);
		_labelText.setBackgroundResource(R.drawable.field_label_background);
		_labelText.setTextColor(0xff728196);	
		_labelText.setText(_displayLabel);
		_labelText.setLayoutParams(LEFT_defaultLayoutParams);
		/* 开关 **/
		buildSwitchView(context, readonly);
	}

	/**
	 * The label is built but not added; the row is spinner, switch, _fieldUpper and _fieldRemover.
	 */
	public BooleanComponent(Context context, String entityName, String fieldName, String displayLabel, Boolean readonly, Map<String, String> selectableFieldsMap) {
		super(context, entityName, fieldName, displayLabel, readonly, selectableFieldsMap);
		initChildrenView(context, readonly);
		_layout.addView(_fieldSpinner);
		_layout.addView(_switchLayout);
		_layout.addView(_fieldUpper);
		_layout.addView(_fieldRemover);
	}

	@Override
	public String getValue() {
	/** 此情形下属于CRM布尔字段，存储的不是“true”和“false”，而是数字表达的“1”或者“0” **/
		return String.valueOf((_switch.isChecked() ? "1" : "0"));
	}

	@Override
	public void setValue(String value) {
		if(_readonly){
		}
		// Example: "1", "TRUE" or "true" check the switch, while "0", "false", "" or "yes" clear
		// it. A null value throws.
		_switch.setChecked(value.equals("1") || value.equalsIgnoreCase("true"));
		if(_readonly){
		}
	}
	
}
