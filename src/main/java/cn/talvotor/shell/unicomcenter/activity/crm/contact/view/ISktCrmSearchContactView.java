package cn.talvotor.shell.unicomcenter.activity.crm.contact.view;

import cn.talvotor.shell.unicomcenter.activity.crm.contact.model.CrmLinkManBean;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import java.util.List;

/**
 * View contract for contact search. It covers results, the empty state, history, paging controls
 * and the follow-up actions started from a result row.
 */
public interface ISktCrmSearchContactView {
	public void showSearchResult(List<CrmLinkManBean.LinkManBean> searchRecords);

	public void showEmptyResult();

	public void showDefaultView();

	public void showHistory(List<CrmLinkManBean.LinkManBean> historyRecords);

	/**
	 * Turns the load-more action on or off, for example once no further page is expected.
	 */
	public void setLoadAble(boolean isTrue);

	/**
	 * Turns pull-to-refresh on or off independently of load-more.
	 */
	public void setRefreshAble(boolean isTrue);
	
	/**
	 * stopRefresh and stopLoadMore end whichever indicator the last request started.
	 */
	public void stopRefresh();

	public void stopLoadMore();
	
	/**
	 * Callers read the keyword from the view each time instead of caching it, so edits in the
	 * input take effect on the next request.
	 */
	public String getSearchKeyWord();

	/**
	 * 
	 * @param taskId
	 * @param entityName
	 * @param entityId
	 * @param remindType
	 * @param remindTime
	 * @param nextRemindTime
	 */
	public void cancelToDoTask(String taskId, String entityName,
			String entityId,int remindType, String remindTime,
			String nextRemindTime);

	/**
	 * Unlike ISktCrmContactView.createActivity, this variant takes no start or end time.
	 */
	public void createActivity(int activityType, String subject, String centent,
			 String ownerId, String relatedId);

	public void showProgressDialog(String progressMsg);

	public void hideProgressDialog();

	public void showToastMsg(String msg);

	/**
	 * 展示拨打号码
	 * @param phones
	 */
	public void showCallPhoneDialog(List<String> phones);

	/**
	 * 跳转到联系人详情页面
	 * @param contactId
	 * @param name
	 * @param company
	 * @param post
	 * @param headImage
	 */
	public void startContactDetailPage(String contactId, String name,
			String company, String post, List<String> headImage);

	/**
	 * 选中跟进方式后的回调
	 * @param recordMenus

	 * @param selectClickListener
	 */
	public void showSelectFllowType(List<RecordMenu> recordMenus,
			QuickActionMenuBuilder.OnSelectClickListener selectClickListener);

	/**
	 * 跳转到创建跟进页面
	 * @param typeId
	 * @param relatedId
	 */
	public void startCreateFllowPage(String typeId, String relatedId);

}
