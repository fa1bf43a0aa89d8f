/*
 * Declares what a CRM contact list screen must do, on top of the filter view methods it inherits
 * from ICrmFilterView. It opens detail, scan, address book import and create pages, and creates
 * follow-up activities or cancels to-do tasks. It also shows the link man list, the phone choice
 * dialog and the create and follow-type popups.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.contact.view;

import cn.talvotor.shell.unicomcenter.activity.crm.common.view.ICrmFilterView;
import cn.talvotor.shell.unicomcenter.activity.crm.contact.model.CrmLinkManBean;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import java.util.List;

public interface ISktCrmContactView extends ICrmFilterView {

	/**
	 * worksheetId is a list, while the other detail values are single strings.
	 */
	public void startLinkManDetailPage(String linkManId, String name,
			String company, String linkManImg,List<String> worksheetId,String updateTime);

	public void startScanCreateAccountPage();

	public void startImportAddressBook();

	public void createActivity(int activityType, String subject, String content, String ownerId, String relatedId, String startTime, String endTime);

	/**
	 * Carries both the current and next remind time, together with the entity and link man the
	 * task belongs to.
	 */
	public void cancelToDoTask(String taskId,String entityName,String entityId, String linkManId, String linkManName,int remindType, String remindTime,
			String nextRemindTime);
	
	public void showLinkManList(List<CrmLinkManBean.LinkManBean> linkMans);

	public void startCreateContactPage();

	public void showCallPhoneDialog(List<String> phones);

	/**
	 * 展示创建联系人弹出框
	 * @param isFollowerList
	 */
	public void showCreateContactPop(List<TypeBean> isFollowerList,ContactOperatePopupWindow.PopOnClickLister popOnClickLister);

	/**
	 * 选中跟进方式后的回调
	 * @param recordMenus

	 * @param selectClickListener
	 */
	public void showSelectFllowType( List<RecordMenu> recordMenus,
			QuickActionMenuBuilder.OnSelectClickListener selectClickListener);

	/**
	 * 展示"创建联系人"入口
	 */
	public void showCreateContactEntrance();
	
}
