package cn.talvotor.shell.netmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
public class CommonGridView extends GridView {
	public CommonGridView(Context c, AttributeSet a) { super(c, a); }
}
