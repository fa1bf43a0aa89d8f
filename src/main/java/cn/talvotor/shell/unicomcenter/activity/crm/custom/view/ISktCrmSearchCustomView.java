/*
 * Lists the calls SktCrmSearchCustomPresenter makes on its search screen: reading the keyword,
 * showing results, an empty state, history or a default view, stopping refresh and load-more, and
 * showing toasts.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.custom.view;

import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;

import java.util.List;
import java.util.Map;

public interface ISktCrmSearchCustomView {
	// 获取搜索字段
	String getSearchKeyWord();

	// 显示搜索结果
	void showSearchResult(List<Map<String, String>> mapObj);

	// 显示为空
	void showEmptyResult();

	// 显示历史记录
	void showHistory(List<Map<String, String>> tempDataList);

	// 显示默认不展示数据
	void showDefaultView();

	// 初始化模块adapter
	void initModuleAdapter(CustomizableListViewJsonEntity entity);

	// 停止加载更多
	void stopLoadMore();

	// 停止刷新
	void stopRefresh();

	// 设置是否可以刷新
	void setRefreshAble(boolean b);

	// 设置是否可以加载更多
	void setLoadAble(boolean b);

	void showToastMsg(String msg);

	void showCallPhoneDialog(List<String> phoneList);
}
