/*
 * Declares one callback that passes a View to layout-handling code.
 */
package cn.talvotor.shell.unicomcenter.activity;

import android.view.View;

/**
 * 布局回调接口
 */
public interface LayoutCallbackHandler {
	
	public void handleLayout(View baseActivity);

}
