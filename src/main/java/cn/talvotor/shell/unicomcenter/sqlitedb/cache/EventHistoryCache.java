/*
 * Records history entries in a local table, each with a contact id, a text and a type, and reads
 * them back by type or by contact id. Database errors are caught and printed. Reads then return a
 * neutral value: an empty list, 0, an empty string or -1.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.EventHistory;

import java.util.ArrayList;
import java.util.List;

public class EventHistoryCache {

	private DBUtils dbUtils;

	public EventHistoryCache(DBUtils dbUtils) {
		this.dbUtils = dbUtils;
		try {
			if (!dbUtils.tableIsExist(EventHistory.class)) {
				dbUtils.createTableIfNotExist(EventHistory.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns only the history text of each row with this type, in the order findAll yields them.
	 * The list is empty when there are no rows or on an error.
	 */
	public List<String> getEventRecentHistoryRecords(String type) {
		Selector selector = Selector.from(EventHistory.class);
		selector.where("type", "=", type);
		List<EventHistory> result = null;
		List<String> resultArr = new ArrayList<String>();
		try {
			result = dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (result != null && !result.isEmpty()) {
			for (EventHistory bean : result) {
				resultArr.add(bean.getContactHistory());
			}
		}
		return resultArr;
	}
	
	public void deleteEventAccountHistoryByAccountId(String id) {
		WhereBuilder builder = WhereBuilder.b("_id", "=", id);
		try {
			dbUtils.delete(EventHistory.class, builder);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first matching row's id as text, not its history text. An empty string is
	 * returned when no row has this contactId or the query fails.
	 */
	public String getEventContactHistoryByContactId(String contactId) {
		Selector selector = Selector.from(EventHistory.class);
		selector.where("contactId", "=", contactId);
		EventHistory bean = null;
		try {
			bean = (EventHistory) dbUtils.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return String.valueOf(bean == null ? "" : bean.getId());
	}
	
	public int getTotalHistoryRecords(String type) {
		Selector selector = Selector.from(EventHistory.class);
		selector.where("type", "=", type);
		int i;
		try {
			// The long count is narrowed to int.
			i = (int) dbUtils.count(selector);
		} catch (DbException e) {
			i = 0;
			e.printStackTrace();
		}
		return i;
	}
	

	public int insertEventContactHistory(String contactId, String contactHistory, String type) {
		EventHistory eventBean = new EventHistory();
		eventBean.setContactId(contactId);
		eventBean.setContactHistory(contactHistory);
		eventBean.setType(type);
		EventHistory result = null;
		try {
			dbUtils.save(eventBean);
			// After saving, the first row ordered by _id with the flag true is read back, and its
			// id is returned as the new entry's id. The result is -1 if the save or the read
			// fails.
			Selector selector = Selector.from(EventHistory.class);
			selector.orderBy("_id", true);
			result = (EventHistory) dbUtils.findFirst(selector);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result == null ? -1 : result.getId();
	}

}
