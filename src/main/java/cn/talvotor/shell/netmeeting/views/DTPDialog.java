package cn.talvotor.shell.netmeeting.views;

import android.app.Dialog;
import android.content.Context;
public class DTPDialog extends Dialog {
	public DTPDialog(Context c) { super(c); }
}
