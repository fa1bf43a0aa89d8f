package cn.talvotor.shell.unicomcenter.adapter;

import android.view.View;

import java.util.Map;

/**
 * ListView 自定义OnClick监听事件
 *
 */
public interface ListViewOnClickListener {
	/**
	 * ListView 自定义OnClick监听事件具体实现
	 * @param v
	 * @param item
	 */
	void onClick(View v, Map<String, String> item);
}
