/*
 * Declares what a follow-up editing screen must offer: filling in its fields (times, business,
 * contact, account, voice, file and photo attachments, location, schedule, cited entry, title,
 * reminder, type, label, content), progress, tips, update success and opening a business page by
 * type. Every method returns void, so buildParams can hand view values back only by writing them
 * into the map it is given. The follow-up type is shown two ways: displayType also carries the
 * position to select, while displayFollowType passes only the descriptions and entries.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.followup.view;

import cn.talvotor.shell.unicomcenter.model.PickListEntry;

import java.util.List;
import java.util.Map;

public interface IOaEditFollowView {

	/**
	 * 显示默认的开始时间和限制时间
	 */
	void displayDefaultTime(String defaultStartTime, String endTime);

	/**
	 * 显示进度条
	 */
	void displayProgress();

	/**
	 * 取消进度条
	 */
	void cancelProgress();

	/**
	 * 显示业务上下文
	 */
	void displayBusiness(String id, String name);

	/**
	 * 跳转到业务信息。根据业务类型跳转到不同的页面
	 */
	void jumpBusinessPage(String businessType);

	/**
	 * 显示联系人
	 */
	void displayContact(String id, String name);

	/**
	 * 显示客户
	 */
	void displayAccount(String id, String name);

	/**
	 * 创建完成，将视图参数
	 */
	void buildParams(Map<String, String> params);

	/**
	 * 显示语音附件视图
	 */
	void displayVoiceView(String path, String time);

	/**
	 * 显示文件附件视图
	 */
	void displayFileView(String path, String attachname);

	/**
	 * 显示图片附件视图
	 */
	void displayPhotoView(String path);

	/**
	 * 显示地址位置
	 */
	void displayLocation(String address, String location);

	/**
	 * 显示更新成功
	 */
	void displayUpdateSuccess();

	/**
	 * 显示编辑提示信息
	 */
	void displayTips(String tips);

	/**
	 * 显示日程时间
	 */
	void displayEventStatus(String eventTime, String startTime, String endTime);

	/**
	 * 显示回访
	 */
	void displayCite(String modifydate, String account, String summary, String endTime, String eventTime);

	/**
	 * 显示顶部标题
	 */
	void displayTopTitle(String value);

	/**
	 * 显示提醒
	 */
	void displayRemind(String value);

	/**
	 * 显视跟进类型
	 */
	void displayType(int position, String[] value, List<PickListEntry> pickListEntryList);

	/**
	 * 显示标签数据
	 */
	void displayLabel(String value);

	/**
	 * 显示内容
	 */
	void displayContent(String value);

	/**
	 * 显示跟进类型信息
	 */
	void displayFollowType(String[] descriptions, List<PickListEntry> pickListEntryList);
}
