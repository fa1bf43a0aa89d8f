package cn.talvotor.shell.netmeeting.views.floatview;

import android.content.Context;
import android.widget.RelativeLayout;
public class ShowTipsView extends RelativeLayout {
	public ShowTipsView(Context c) { super(c); }
}
