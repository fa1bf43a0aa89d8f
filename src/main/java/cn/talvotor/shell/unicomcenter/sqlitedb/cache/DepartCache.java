/*
 * Caches department records in a local table through DBUtils, with bulk insert, update by
 * depart_id, lookups and full deletion. Failures are logged with DebugUtil or ignored and never
 * rethrown, so callers get an empty list or null instead of an exception. addDepartCacheInBatch
 * builds one multi-row INSERT statement by hand and does not check for existing rows, while
 * addDepartCache hands the list to saveAll.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache;

import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Depart;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

public class DepartCache {

	private DBUtils dbUtils;
	
	public DepartCache(DBUtils dbUtils) {
		this.dbUtils = dbUtils;
		try {
			if (!dbUtils.tableIsExist(Depart.class)) {
				dbUtils.createTableIfNotExist(Depart.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void addDepartCache(List<Depart> departList) {
		try {
			dbUtils.saveAll(departList);
		} catch (DbException e) {
			DebugUtil.print_e("DepartCache", "缓存部门失败============addDepartCache=======" + departList.size());
		}
	}
	
	
	public void addDepartCacheInBatch(List<Depart> departList) {
		try {
			// The column order must match the four values appended per department below: id, name,
			// member count and unit code.
			String sql = "INSERT INTO DEPART_TBL ('depart_id','depart_name','depart_member_size','depart_unit_code') values ";
					StringBuffer sb = new StringBuffer();
					// String values are double-quoted with inner quotes doubled, and null or empty
					// strings become "". The member count is appended unquoted. Two departments
					// produce (...),(...) after "values".
					for(int i=0;i<departList.size();i++){
						// 双引号转义，避免值中的引号破坏语句
						sb.append("(").append("\"").append(TextUtils.isEmpty(departList.get(i).getBusinessUnitId())?"":departList.get(i).getBusinessUnitId().replace("\"","\"\"")).append("\",")
						.append("\"").append(TextUtils.isEmpty(departList.get(i).getName())?"":departList.get(i).getName().replace("\"","\"\"")).append("\",")
						.append(departList.get(i).getAllCount()).append(",")
						.append("\"").append(TextUtils.isEmpty(departList.get(i).getUnitCode())?"":departList.get(i).getUnitCode().replace("\"","\"\"")).append("\")");
						if(i!=departList.size()-1){
							sb.append(",");
						}
					}
					dbUtils.execNonQuery(sql+sb.toString().trim());
		} catch (DbException e) {
			DebugUtil.print_e("DepartCache", "缓存部门失败============addDepartCache=======" + departList.size());
		}
	}
	
	/**
	 * 更新部门
	 * @param departId
	 * @param depart
	 */
	public void updateDepartCache(String departId, Depart depart) {
		try {
			// Only these four columns are named for the update, on rows whose depart_id equals
			// departId.
			dbUtils.update(depart, WhereBuilder.b("depart_id", "=", departId), "depart_id"
							, "depart_name", "depart_member_size", "depart_unit_code");
		} catch (DbException e) {
			DebugUtil.print_e("DepartCache", "更新部门缓存失败========" + departId);
		}
	}

	/**
	 * 查询本地部门缓存
	 * @return
	 */
	public List<Depart> queryDepartCache() {
		List<Depart> departList;
		try {
			departList = dbUtils.findAll(Selector.from(Depart.class));
		} catch (DbException e) {
			departList = new ArrayList<Depart>();
		}
		return departList;
	}

	/**
	 * 查询多个组织部门信息
	 * @param departIds
	 * @return
	 */
	public List<Depart> queryDepartCacheByIds(List<String> departIds) {
		// Runs one query per id. Ids with no row, or whose lookup fails, are left out, so the
		// result keeps input order but can be shorter than the input.
		List<Depart> departList  = new ArrayList<Depart>();
		for (String departId : departIds) {
			Depart depart = queryDepartCacheById(departId);
			if (depart != null) {
				departList.add(depart);
			}
		}
		return departList;
	}

	/**
	 * 根据组织部门id查询部门信息
	 * @param departId
	 * @return
	 */
	public Depart queryDepartCacheById(String departId) {
		Depart depart = null;
		try {
			// A DbException leaves depart null, the same result as a missing row.
			depart = (Depart) dbUtils.findFirst(Selector.from(Depart.class).where("depart_id", "=", departId));
		} catch (DbException e) {
		}
		return depart;
	}

	/**
	 * 删除全部部门
	 */
	public void deleteDepartCache() {
		try {
			 dbUtils.deleteAll(Depart.class);
		} catch (DbException e) {
		}
	}
	
}
