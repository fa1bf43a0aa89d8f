package cn.talvotor.shell.unicomcenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * 定制布局时获取每一项内部布局的回调监听函数
 *
 */
public interface ListViewOnGetViewListener {
	/**
	 * @param postion 当前位置
	 * @param convertView 代表item的整个子项
	 * @param parent 
	 * @param views 当前项的数据
	 */
	void onGetView(int postion, View convertView, ViewGroup parent, Map<String, String> views);
}
