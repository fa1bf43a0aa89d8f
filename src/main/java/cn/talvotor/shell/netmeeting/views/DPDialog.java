package cn.talvotor.shell.netmeeting.views;

import android.app.Dialog;
import android.content.Context;
public class DPDialog extends Dialog {
	public DPDialog(Context c) { super(c); }
}
