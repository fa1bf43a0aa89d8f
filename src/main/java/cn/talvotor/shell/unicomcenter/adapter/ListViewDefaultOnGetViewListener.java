/*
 * Callback for filling one list row from its CalendarEventModel, given the row's position, its
 * view and the parent.
 */
package cn.talvotor.shell.unicomcenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.talvotor.shell.unicomcenter.model.CalendarEventModel;

/**
 * 默认的获取每一项内部布局的回调监听函数
 *
 */
public interface ListViewDefaultOnGetViewListener {
	void onGetView(int position, View convertView, ViewGroup parent, CalendarEventModel data);
}
