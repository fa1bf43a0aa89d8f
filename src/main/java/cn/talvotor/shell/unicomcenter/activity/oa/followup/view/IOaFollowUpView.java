/*
 * Declares what a follow-up list screen must offer: loading, empty and progress states, paged data
 * display with refresh and load-more control, title, sort and filter popups, filter condition
 * display and selection, search and page-jump navigation, toasts and a data update hook.
 * showFollowUpData hands over rows as string maps together with a separate entity argument.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup.view;

import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutField;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;

import java.util.List;
import java.util.Map;

public interface IOaFollowUpView {

	/**
	 * 显示加载视图
	 */
	void showLoadingView();

	/**
	 * 隐藏加载视图
	 */
	void hideProgress();

	/**
	 * 显示空页面视图
	 */
	void showEmptyView();

	/**
	 * Takes a flag instead of a show/hide pair, so one method both enables and disables pull-down
	 * refresh; stopRefresh separately ends a refresh in progress.
	 */
	void setRefreshAble(boolean isAble);

	/**
	 * Same flag pattern for loading further pages, set independently of the refresh switch.
	 */
	void setLoadMoreAble(boolean isAble);

	/**
	 * 显示跟进动态
	 */
	void showFollowUpData(List<Map<String, String>> data, DynamicListViewJsonEntity more);

	/**
	 * 停止下拉刷新
	 */
	void stopRefresh();

	/**
	 * 停止加载更多
	 */
	void stopLoadMore();

	/**
	 * Takes no arguments, so the popup's entries must come from the implementing view itself.
	 */
	void showTitleSelectPop();

	void showOrderTypePop();

	/**
	 * 显示Popupwindow
	 */
	void showFilterPopView();

	/**
	 * 隐藏Popupwindow
	 */
	void hideFilterPopView();

	/**
	 * 显示创建跟进按钮
	 */
	void showCreateFollowBtn();

	/**
	 * The sort order arrives as a free string; this contract does not restrict which values are
	 * allowed.
	 */
	void setOrderType(String orderType);

	/**
	 * 设置跟进类型
	 */
	void setFollowType(String followType);

	/**
	 * 设置页面标题从指定的类名
	 */
	void setPageTitle(String className);

	/**
	 * 设置Title点击属性
	 */
	void setOpenTitleAble(boolean isAble);

	/**
	 * 设置Filter条件的值
	 */
	void setFilterCondition(List<CustomizableLayoutField> filterData);

	/**
	 * 显示Filter条件View内容. 所有的Filter条件的数据.
	 */
	void showFilterConditionView(List<CustomizableLayoutField> filterData);

	/**
	 * 启动Filter条查询数据页面 所有的Filter条件的数据.
	 */
	void startSelectFilterPage(List<CustomizableLayoutField> filterData);

	/**
	 * 启动搜索数据页面
	 */
	void startSearchDataPage(String searchUrl, String backTitle, String currentClassName, Map<String, String> requestParams);

	/**
	 * 显示跳转页
	 */
	void showPageJump(String backTitle, String currentClassName);

	/**
	 * 显示执行进度
	 */
	void showProgress(String message);

	/**
	 * 显示提示消息
	 */
	void showToastMsg(String tips);

	/**
	 * 更新跟进动态数据
	 */
	void updateFollowData();

}
