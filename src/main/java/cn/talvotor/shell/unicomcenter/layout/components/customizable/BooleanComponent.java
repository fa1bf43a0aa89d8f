/*
 * Shows a yes/no field as a switch beside its label and stores it as "1" or "0". An editable
 * switch reports each change through setValueForDisplay as "是" or "否"; a read-only one cannot be
 * clicked and has no listener.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;

/**
 * 布尔型控件
 */
public class BooleanComponent extends MobileBaseLayoutComponent {

	/* 布尔型相关控件 */
	protected FlatSwitch _switch;
	private LinearLayout _switchLayout;

	/**
	 * 构造方法
	 * @param context
	 * @param lookupEntity
	 * @param fieldName
	 * @param fieldLabel
	 * @param readonly
	 * @param required
	 */
	public BooleanComponent(Context context, String lookupEntity,String fieldName, String fieldLabel, Boolean readonly,Boolean required) {
		super(context, lookupEntity, fieldName, fieldLabel, readonly, required);
		initChildrenView(context, readonly);
		_layout.addView(_labelText);
		_layout.addView(_switchLayout);
	}

	/** 创建Switch布尔型控件 */
	private void buildSwitchView(final Context context, Boolean readonly){
		// 设置是否item
		_switchLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.flat_switch_component_view,null);
		_switch = (FlatSwitch) _switchLayout.findViewById(R.id.flat_switch_component);
		// The minimum height is 30dp, converted to pixels for this screen.
		_switch.setSwitchMinHeight(DisplayMetricsHelper.dip2px(context, 30));

		_switchLayout.setBackgroundColor(0xFFFFFFFF);
		_switchLayout.setLayoutParams(RIGHT_defaultLayoutParams);
		if (readonly) {
			_switch.setClickable(false);
		}else {
			_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					setValueForDisplay(isChecked ? "是" : "否");
				}
			});

		}

	}

	/** 构造选择布尔坐标选项控件子控件 */
	private void initChildrenView(Context context, Boolean readonly) {
		// 1, 字段标题TextView
		buildFieldLabelTV(context);
		buildSwitchView(context, readonly);
	}

	@Override
	public void requestFocus() {

	}

	@Override
	public String getValue() {
		return String.valueOf(_switch.isChecked() ? "1" : "0");
	}

	@Override
	public void setValue(String val) {
		// Only "1", or "true" in any case, counts as checked, and a null val throws. The display
		// text is also set directly here because read-only switches have no listener to do it.
		_switch.setChecked(val.equals("1") || val.equalsIgnoreCase("true"));
		setValueForDisplay(val.equals("1") || val.equalsIgnoreCase("true") ? "是" : "否");
	}

	@Override
	public void setHint(String hint) {
		
	}

	

}
