package cn.talvotor.shell.unicomcenter.activity.oa.followup.view;

import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import java.util.List;

/**
 * 创建跟进动态 View 层定义
 */
public interface IOaCreateFollowView {

	/**
	 * 显示进度条
	 */
	void displayProgress(String tips);

	/**
	 * 取消进度条
	 */
	void cancelProgress();

	/**
	 * 显示创建成功
	 */
	void displayCreateSuccess();

	/**
	 * 显示编辑提示信息
	 */
	void displayTips(String tips);

	/**
	 * 跳转到业务信息。根据业务类型跳转到不同的页面
	 */
	void jumpBusinessPage(String businessType);

	/**
	 * 填写前次日程
	 */
	void displayLastShedule(String lastShedule);

	/**
	 * 设置提醒
	 */
	void resetReminder();

	/**
	 * 显示引用的动态
	 */
	void displayCiteActivity(DynamicListViewJsonEntity dynamicMap);

	/**
	 * 显示跟进类型信息
	 */
	void displayFollowType(String[] descriptions, List<PickListEntry> pickListEntryList);

	/**
	 * 设置默认跟进类型显示值.(第一个有效的type值)
	 */
	void displayDefaultFollowTypeValue(int typePosition);

}
