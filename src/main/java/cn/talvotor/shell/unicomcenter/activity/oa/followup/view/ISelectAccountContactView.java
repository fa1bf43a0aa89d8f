/*
 * Declares a selection screen that shows either account rows or contact rows as string maps, plus
 * tips, refresh stopping and footer hiding.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup.view;

import java.util.List;
import java.util.Map;

public interface ISelectAccountContactView {

	/**
	 * 显示客户视图
	 */
	void displayAccountView(List<Map<String, String>> data);

	/**
	 * 显示提示信息
	 */
	void displayTips(String msg);

	/**
	 * 停止刷新
	 */
	void stopRefresh();

	/**
	 * 隐藏底部提示信息
	 */
	void hiddenFootView();

	/**
	 * 显示联系人视图
	 */
	void displayContactView(List<Map<String, String>> data);

}
