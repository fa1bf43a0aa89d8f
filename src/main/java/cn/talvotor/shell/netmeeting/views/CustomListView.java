package cn.talvotor.shell.netmeeting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
public class CustomListView extends ListView {
	public CustomListView(Context c, AttributeSet a) { super(c, a); }
}
