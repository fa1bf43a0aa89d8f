/*
 * Declares the app's local database operations, grouped into contact, common contact, meeting,
 * notice and agenda modules. Callers obtain the implementation through SqlFactory.getInstance,
 * which returns an SqlOpreateImpl; SqlPhoneUtil stores that instance in this type. The interface
 * fixes only signatures, so the rules for each operation live in the implementation.
 */
package cn.talvotor.shell.netmeeting.sql;

import cn.talvotor.shell.netmeeting.pojo.ContactGroupInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactTabInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingConInfo;
import cn.talvotor.shell.netmeeting.pojo.MeetingManageInfo;
import cn.talvotor.shell.netmeeting.pojo.NoticeInfo;

import java.util.List;
import java.util.Map;

public interface SqlOpreate {
	/**
	 * 联系人模块
	 */
	// 向联系人表中添加一条数据
	void addContact(String id, String name, String phone, String koPinyin, String linkPinyin, int checkStatus);
	
	boolean queryByContactId(String contactId);
	// 向联系人表中添加多条数据
	void addContactList(String id, List<ContactListInfo> list);
	
	//添加新目录到目录表中
	void addContactTab(String id, String name, String currentDeptId);
	//查查分组表中存在有哪些数据
	List<ContactGroupInfo> queryAllGroup();
	//往groupInfo表插入数据
	void insertAllGroup(List<ContactGroupInfo> list);
	//修改分组表中groupName
	void updateGroupByGroupId(String groupId,String newGroupName);
	// 向目录表中添加多条数据
	void addContactTabList(List<ContactInfo> list);
	// 向联系人表中添加多条数据
	void addContactList(Map<String, List<ContactListInfo>> map);
	/**
	 * 获取目录
	 */
	List<ContactTabInfo> queryContactTab();
	/**
	 * 获取目录Id
	 */
	String queryContactTabId(String tabName);
	
	// 查询联系人
	List<ContactListInfo> queryContact(String order, String userStatus);
	
	//获取非领导成员在联系人中的位置
	int queryContactIndex(String groupId);

	// 删除联系人 根据电话号码
	void deleteContact(String phone);

	// 删除联系人 根据groupId
	void deleteContactByGroupId(String groupId);
	
	void deleteContactList(List<String> idList);

	void deleteContactTab(String id);
	
	//清空组表
	void clearAllGroup();

	// 清空表
	void clearContact();

	void clearContactTab();

	/**
	 * 常用联系人模块
	 */
	// 向常用联系人表中添加一条数据
	void addCommonContact(String id, String name, String phone, String koPinyin, String linkPinyin);

	// 向常用联系人表中添加多条数据
	void addCommonContactList(Map<String, List<ContactListInfo>> list);

	List<ContactListInfo> queryCommonContactByPhone(String phone);

	/**
	 * SqlPhoneUtil.getContactByGroup passes a group id and the phone read from shared data under
	 * BIND_PHONE. It appends the result only when the group id is null or empty.
	 */
	List<ContactListInfo> queryCommonContactById(String id, String phone);

	// 根据条件查询常用联系人是否存在
	boolean queryCommonContact(String order);

	// 删除常用联系人
	void deleteCommonContactById(String id);

	// 清空常用联系人表
	void clearCommonContact();

	/**
	 * 会议模块
	 */

	void insertMeetingRecord(String id, String meetingSubject, String startTime, String endTime,
			String hostName, String meetingType);

	void insertOrderId(String orderId, String id);

	void insertOrderedManageInfo(List<MeetingManageInfo> info);

	List<MeetingConInfo> queryMeetingRecord();

	List<MeetingManageInfo> queryAllOrderedMeeting();

	// 清空已安排会议
	void clearOrderedMeeting();
	
	// 清空会议记录表
	void clearMeetingRecord();

	/**
	 * 通知模块
	 */	
	
	int getUnreadNoticeCount();

	//查询表所有数据展示到通知页面
	List<NoticeInfo> queryNoticeByPage(int page,String phone);
	
	/**
	 * Returns a boolean where the other write methods in this interface return nothing, so callers
	 * can act on the outcome.
	 */
	boolean insertNotice(NoticeInfo info);
	
	boolean updateNotice(String id);
	
	boolean delNotice(String id);
	
	String queryOntificationId(String id);
	/**
	 * 议程模块
	 */
	void insertAngenda(MeetingManageInfo agenda);
	List<MeetingManageInfo> queryAgenda();
	void clearAgenda();
}
