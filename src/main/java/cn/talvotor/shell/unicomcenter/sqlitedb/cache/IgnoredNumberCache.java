/*
 * Keeps a set of ignored numbers in a local table. insertIgnoredNumber checks for an existing
 * entry first, so this class stores a given number once. Lookups treat database errors as not
 * found.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache;

import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.IgnoredNumber;

public class IgnoredNumberCache {

	private DBUtils dbUtils;

	public IgnoredNumberCache(DBUtils dbUtils) {
		this.dbUtils = dbUtils;
		try {
			if (!dbUtils.tableIsExist(IgnoredNumber.class)) {
				dbUtils.createTableIfNotExist(IgnoredNumber.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void insertIgnoredNumber(String newNumber) {
		// The number is saved only when checkIgnoredNumber reports it absent. Save errors are
		// printed, not rethrown.
		boolean isExist = checkIgnoredNumber(newNumber);
		if (!isExist) {
			IgnoredNumber newBean = new IgnoredNumber();
			newBean.setIgnoredNumber(newNumber);
			try {
				dbUtils.save(newBean);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean checkIgnoredNumber(String ignoredNumber) {
		Selector selector = Selector.from(IgnoredNumber.class);
		selector.where("ignoredNumber", "=", ignoredNumber);
		boolean result = false;
		IgnoredNumber bean = null;
		try {
			bean = (IgnoredNumber) dbUtils.findFirst(selector);
		} catch (DbException e) {
		}
		// A row counts only if its stored number is non-empty. A failed query or a blank stored
		// value gives false, and an insert would then save the number again.
		if (bean != null && !TextUtils.isEmpty(bean.getIgnoredNumber())) {
			result = true;
		}
		return result;
	}
}
