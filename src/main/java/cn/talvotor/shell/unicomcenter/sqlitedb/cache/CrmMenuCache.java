/*
 * Stores CRM menu entries per signed-in user. Each write sets user_link_id to
 * WiseApplication.getUserId_2(), and each read, clear and update filters on that same value, so
 * one table holds menus for several users without mixing them. Database errors are swallowed, and
 * a failed read returns an empty list.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.CrmMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * CRM菜单缓存
 * 
 */
public class CrmMenuCache {

	private DBUtils dbUtils;

	public CrmMenuCache(DBUtils dbUtils) {
		this.dbUtils = dbUtils;
		try {
			if (!dbUtils.tableIsExist(CrmMenu.class)) {
				dbUtils.createTableIfNotExist(CrmMenu.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加菜单到数据库
	 * 
	 * @param crmMenu
	 */
	public void addCrmMenu(CrmMenu crmMenu) {
		try {
			// The owner is set just before saving, so getMavMenuList can find the row later.
			crmMenu.setUserLinkId(WiseApplication.getUserId_2());
			dbUtils.save(crmMenu);
		} catch (DbException e) {
		}
	}

	/**
	 * 添加菜单到数据库
	 * 
	 * @param mavMenuList
	 */
	public void addCrmMenuList(List<CrmMenu> mavMenuList) {
		try {
			if (mavMenuList != null && !mavMenuList.isEmpty()) {
				for (CrmMenu mavMenu : mavMenuList) {
					// Every entry is stamped with the current user before the single saveAll call,
					// which runs even for a null or empty list.
					mavMenu.setUserLinkId(WiseApplication.getUserId_2());
				}
			}
			dbUtils.saveAll(mavMenuList);
		} catch (DbException e) {
		}
	}
	
	/**
	 * 获取数据库全部菜单
	 * 
	 * @return MavMenuList
	 */
	public List<CrmMenu> getMavMenuList() {
		List<CrmMenu> mavMenuList = null;
		try {
			Selector selector = Selector.from(CrmMenu.class).where("user_link_id", "=", WiseApplication.getUserId_2());
			mavMenuList = dbUtils.findAll(selector);
		} catch (DbException e) {
			mavMenuList = new ArrayList<CrmMenu>();
		}
		return mavMenuList;
	}

	/**
	 * 清空当前用户的菜单
	 */
	public void clearCrmMenu() {
		try {
			WhereBuilder wBuilder = WhereBuilder.b("user_link_id", "=", WiseApplication.getUserId_2());
			dbUtils.delete(CrmMenu.class, wBuilder);
		} catch (DbException e) {
		}
	}

	/**
	 * 按菜单名更新显示标记
	 * 
	 * @param crmMenu
	 */
	public void updateShowFlag(CrmMenu crmMenu) {
		try {
			// Only the show_flag column is named for the update, and the update is limited to rows
			// of the current user.
			dbUtils.update(crmMenu, WhereBuilder.b("menu_id", "=", crmMenu.getMenuName()).and("user_link_id", "=", WiseApplication.getUserId_2())
					, "show_flag");
		} catch (DbException e) {
		}
	}
}
