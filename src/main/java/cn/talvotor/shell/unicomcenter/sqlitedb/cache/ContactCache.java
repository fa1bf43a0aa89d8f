/*
 * Keeps a local table of Contact rows and provides lookups, upserts and deletes on it through the
 * shared DBUtils. Rows are matched by the user_id column. Before saving, the add methods copy the
 * stored row's id into the incoming object, so saveOrUpdate updates that row instead of adding a
 * second one. Queries that leave people out use is_delete = 0 and is_disable = 0. The bulk path
 * addContactInBatch writes one multi-row INSERT only when the table is empty, and otherwise falls
 * back to the per-row upsert path.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache;

import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.util.List;

public class ContactCache {

	private DBUtils dbUtils;

	/**
	 * Creates the Contact table on first use. A DbException here is only printed, so construction
	 * never throws.
	 */
	public ContactCache(DBUtils dbUtils) {
		this.dbUtils = dbUtils;
		try {
			if (!dbUtils.tableIsExist(Contact.class)) {
				dbUtils.createTableIfNotExist(Contact.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 按条件查询用户
	 * @param keywords
	 * @param me
	 * @param loginId
	 * @return
	 * @throws DbException
	 */
	public List<Contact> queryContactByFilter(String keywords,String me,String loginId) throws DbException {
		// The keyword is matched as a substring of either name column, so "li" becomes "%li%". A
		// null keyword becomes "%null%" through Java string concatenation. Both conditions sit in
		// their own builder so they can be added to the selector as one clause.
		WhereBuilder wBuilder = WhereBuilder.b("user_name", "like", ("%" + keywords + "%"));
		wBuilder.or("user_name_jp", "like", ("%" + keywords + "%"));
		//过滤离职、禁用，考勤离职人员不过滤
		Selector selector = Selector.from(Contact.class).where("id",">",-1);
		// The exclusion of me and the deleted/disabled filters apply only when loginId is
		// non-empty. With an empty loginId, every keyword match is returned, including deleted and
		// disabled people.
		if (!TextUtils.isEmpty(loginId)) {
			if (!TextUtils.isEmpty(me)) {
				selector.and("user_id","!=",me);
			}
			selector.and("is_delete", "=", 0);
			selector.and("is_disable", "=", 0);
		}
		selector.and(wBuilder);
		return dbUtils.findAll(selector);
	}
	
	/**
	 * 批量插入通讯录
	 * @param userList
	 * @param userLinkId
	 * @throws DbException
	 */
	public void addContactCache(List<Contact> userList,String userLinkId) throws DbException {
		// One IN query finds which incoming user ids are already stored. Each match's stored id is
		// then copied into the incoming Contact, so saveOrUpdateAll updates those rows. Example:
		// incoming A and B, with A stored as id 7, gives A id 7 while B keeps its own id.
		// saveOrUpdateAll still runs for a null or empty list.
		if (userList != null && userList.size() > 0) {
			String[] ids = new String[userList.size()];
			for (int i =0; i<userList.size();i++) {
				ids[i] = userList.get(i).getUserId();
			}
			Selector selector = Selector.from(Contact.class);
			selector.where("user_id","in",ids);
			List<Contact> exUserList = dbUtils.findAll(selector);
			if (exUserList != null && !exUserList.isEmpty()) {
				for (Contact user:userList) {
					for (Contact exUser:exUserList) {
						if (user.getUserId().equals(exUser.getUserId())) {
							user.id = exUser.id;
							break;
						}
					}
				}
			}
		}
		dbUtils.saveOrUpdateAll(userList);
	}
	
	/**
	 * 所有人员信息入库，表为空时用一条insert批量写入，避免逐条操作，提高速度
	 * */
	public void addContactInBatch(List<Contact> userList,String userLinkId) throws DbException{
		// The table is counted first. An empty table takes the single-INSERT path; a non-empty one
		// goes through addContactCache so existing rows are updated by user_id. A null or empty
		// list does nothing.
		if(userList!=null&&userList.size()>0){
			boolean needSync = false;
			long count = dbUtils.count(Selector.from(Contact.class));
			if(count==0){
				needSync = true;
			}else{
				addContactCache(userList,userLinkId);
			}
			
			if(needSync){
				try{
					// The column order must match the order in which the ten values per contact
					// are appended below.
					String sql = "INSERT INTO CONTACT_TBL ('user_id','user_name','user_head_pic','user_name_jp','is_delete','is_disable','apr_status','user_im_id','business_unit','business_unit_tree') values ";
					StringBuffer sb = new StringBuffer();
					// Each contact becomes one parenthesised tuple. String fields are wrapped in
					// double quotes with inner double quotes doubled, so a"b is written as "a""b".
					// Null or empty strings become "". The two flags are appended unquoted.
					for(int i=0;i<userList.size();i++){
						// 双引号转义，避免值中的引号破坏语句
						sb.append("(").append("\"").append(TextUtils.isEmpty(userList.get(i).getUserId())?"":userList.get(i).getUserId().replace("\"","\"\"")).append("\",")
						.append("\"").append(TextUtils.isEmpty(userList.get(i).getUserName())?"":userList.get(i).getUserName().replace("\"","\"\"")).append("\",")
						.append("\"").append(TextUtils.isEmpty(userList.get(i).getMyAvatar())?"":userList.get(i).getMyAvatar().replace("\"","\"\"")).append("\",")
						.append("\"").append(TextUtils.isEmpty(userList.get(i).getJianpin())?"":userList.get(i).getJianpin().replace("\"","\"\"")).append("\",")
						.append(userList.get(i).getIsDeleted()).append(",")
						.append(userList.get(i).getIsDisabled()).append(",")
						.append("\"").append(TextUtils.isEmpty(userList.get(i).getAprStatus())?"":userList.get(i).getAprStatus().replace("\"","\"\"")).append("\",")
						.append("\"").append(TextUtils.isEmpty(userList.get(i).getUserImId())?"":userList.get(i).getUserImId().replace("\"","\"\"")).append("\",")
						.append("\"").append(TextUtils.isEmpty(userList.get(i).getBusinessUnit())?"":userList.get(i).getBusinessUnit().replace("\"","\"\"")).append("\",")
						.append("\"").append(TextUtils.isEmpty(userList.get(i).getBusinessUnitTree())?"":userList.get(i).getBusinessUnitTree().replace("\"","\"\"")).append("\")");
						// A comma goes between tuples only, never after the last one.
						if(i!=userList.size()-1){
							sb.append(",");
						}
					}
					dbUtils.execNonQuery(sql+sb.toString().trim());
				}catch(Exception e){
					// If the bulk statement fails and the table is still empty, the list is
					// written again through the per-row upsert path. If the table holds any rows,
					// nothing more is done and the exception is not rethrown.
					if(dbUtils.count(Selector.from(Contact.class))<=0){
						addContactCache(userList, userLinkId);
					}
				}
			}
		}
	}
	
	/**
	 * 插入一个新的人员信息到数据库
	 * */
	public void addContactCache(Contact user,String userLinkId) throws DbException {
		// Uses the same upsert rule as the list version, for one contact: the id of the stored row
		// with this user_id, if any, is reused.
		Selector selector = Selector.from(Contact.class);
		selector.where("user_id","=",user.getUserId());
		Contact exUser = (Contact) dbUtils.findFirst(selector);
		if (exUser != null) {
			user.id = exUser.id;
		}
		dbUtils.saveOrUpdate(user);
	}
	
	/**
	 * 查询当前登录用户的全部联系人，去除禁用和删除人员
	 * @param userLinkId
	 * @return
	 * @throws DbException
	 */
	public List<Contact> queryContactCache(String userLinkId) throws DbException {
		// Returns only active contacts, with both flags zero.
		Selector selector = Selector.from(Contact.class);
		selector.where("is_delete", "=", 0);
		selector.and("is_disable", "=", 0);
		return dbUtils.findAll(selector);
	}
	
	
	/**
	 * 查询全部联系人，包括禁用、删除人员
	 * @return
	 * @throws DbException
	 */
	public List<Contact> queryContactCache() throws DbException {
		return dbUtils.findAll(Contact.class);
	}
	
	/**
	 * 非无效联系人
	 * @param ids
	 * @param userLinkId
	 * @return
	 * @throws DbException
	 */
	public List<Contact> queryContactsExceptInvalid(String[] ids,String userLinkId) throws DbException {
		Selector selector = Selector.from(Contact.class);
		selector.where("user_id","IN",(Object[])ids);
		selector.and("is_delete","=",0);
		selector.and("is_disable","=",0);
		return  dbUtils.findAll(selector);
	}
	
	
	/**
	 * 按id查多个联系人
	 * @param ids
	 * @param userLinkId
	 * @return
	 * @throws DbException
	 */
	public List<Contact> queryContactCacheByIds(String[] ids,String userLinkId) throws DbException {
		Selector selector = Selector.from(Contact.class);
		selector.where("user_id","IN",(Object[])ids);
		return  dbUtils.findAll(selector);
	}
	
	/**
	 * 按Id查找联系人
	 * @param id
	 * @param userLinkId
	 * @return
	 * @throws DbException
	 */
	public Contact queryContactCacheById(String id,String userLinkId) throws DbException {
		Selector selector = Selector.from(Contact.class);
		// Only the first row with this user_id is taken and cast to Contact.
		selector.where("user_id","=",id);
		Contact user = (Contact)dbUtils.findFirst(selector);
		return user;
	}
	
	
	/**
	 * 按Im账号查找联系人
	 * @param userImId
	 * @param userLinkId
	 * @return
	 * @throws DbException
	 */
	public Contact queryContactCacheByImId(String userImId,String userLinkId) throws DbException {
		Selector selector = Selector.from(Contact.class);
		selector.where("user_im_id","=",userImId);
		Contact user = (Contact)dbUtils.findFirst(selector);
		return user;
	}
	
	/**
	 * 根据id查找非无效联系人
	 * @param id
	 * @param userLinkId
	 * @return
	 * @throws DbException
	 */
	public Contact queryContactExceptInvalid(String id,String userLinkId) throws DbException {
		Selector selector = Selector.from(Contact.class);
		selector.where("user_id","=",id);
		selector.and("is_delete","=",0);
		selector.and("is_disable","=",0);
		Contact user = (Contact)dbUtils.findFirst(selector);
		return user;
	}
	
	public void updateContactCacheById(Contact user,String userLinkId) throws DbException {
		// Rows are matched by user_id, not by the local id field.
		WhereBuilder wBuilder = WhereBuilder.b("user_id", "=", user.getUserId());
		dbUtils.update(user, wBuilder);
	}
	
	public void updateContactCacheById(Contact user,String userLinkId,String filedKey) throws DbException {
		WhereBuilder wBuilder = WhereBuilder.b("user_id", "=", user.getUserId());
		dbUtils.update(user, wBuilder,filedKey);
	}
	
	public void deleteContactCache(String userLinkId) throws DbException {
		// Removes every row in the contact table.
		dbUtils.deleteAll(Contact.class);
	}
	
	public void deleteContactCacheById(String userLinkId,String userId) throws DbException {
		WhereBuilder wBuilder = WhereBuilder.b("user_id", "=", userId);
		dbUtils.delete(Contact.class, wBuilder);
	}
	
}
