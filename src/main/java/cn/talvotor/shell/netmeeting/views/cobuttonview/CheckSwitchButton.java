package cn.talvotor.shell.netmeeting.views.cobuttonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
public class CheckSwitchButton extends CheckBox {
	public CheckSwitchButton(Context c, AttributeSet a) { super(c, a); }
}
