package cn.talvotor.shell.netmeeting.views.cobuttonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch: a check box whose state flips on each tap and is read with isChecked and heard
 * through setOnCheckedChangeListener.
 */
public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context) {
		super(context);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
