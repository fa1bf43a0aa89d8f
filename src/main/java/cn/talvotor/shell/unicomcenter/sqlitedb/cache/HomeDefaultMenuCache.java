/*
 * Keeps the home screen's menu entries per user in one table. Writes set user_link_id to
 * WiseApplication.getUserId_2(), and queries, deletes and updates add that same condition, so each
 * user sees only their own rows. An entry is identified by menu_id together with the user. Errors
 * are swallowed: lookups return false or an empty list, and writes do nothing. dropMenuTable
 * removes the whole table for every user, and the constructor is the only place in this class that
 * creates it.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.HomeDefaultMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页默认加载菜单
 * 
 */
public class HomeDefaultMenuCache {

	private DBUtils dbUtils;

	public HomeDefaultMenuCache(DBUtils dbUtils) {
		this.dbUtils = dbUtils;
		try {
			if (!dbUtils.tableIsExist(HomeDefaultMenu.class)) {
				dbUtils.createTableIfNotExist(HomeDefaultMenu.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加菜单到数据库
	 * 
	 * @param mavMenu
	 */
	public void addHomeMenu(HomeDefaultMenu mavMenu) {
		try {
			// A null entry skips the stamping but is still handed to save.
			if (mavMenu != null) {
				mavMenu.setUserLinkId(WiseApplication.getUserId_2());
			}
			dbUtils.save(mavMenu);
		} catch (DbException e) {
		}
	}

	/**
	 * 添加菜单到数据库
	 * 
	 * @param mavMenuList
	 */
	public void addHomeDefaultMenu(List<HomeDefaultMenu> mavMenuList) {
		try {
			if (mavMenuList != null && !mavMenuList.isEmpty()) {
				for (HomeDefaultMenu mavMenu : mavMenuList) {
					mavMenu.setUserLinkId(WiseApplication.getUserId_2());
				}
			}
			dbUtils.saveAll(mavMenuList);
		} catch (DbException e) {
		}
	}

	/**
	 * 查询应用是否存在
	 * 
	 */
	public boolean queryMenuByName(String menuId) {
		// The result is true only when a row matches both menu_id and the current user. A failed
		// query also gives false.
		boolean result = false;
		try {
			HomeDefaultMenu menu = (HomeDefaultMenu) dbUtils.findFirst(Selector.from(HomeDefaultMenu.class).where("menu_id", "=", menuId)
					.and("user_link_id", "=", WiseApplication.getUserId_2()));
			if (menu != null) {
				result = true;
			}
		} catch (DbException e) {
			result = false;
		}
		return result;
	}

	/**
	 * 获取数据库全部菜单
	 * 
	 * @return MavMenuList
	 */
	public List<HomeDefaultMenu> queryMenu() {
		List<HomeDefaultMenu> mavMenuList = null;
		try {
			mavMenuList = dbUtils.findAll(Selector.from(HomeDefaultMenu.class).where("user_link_id", "=", WiseApplication.getUserId_2()));
			// A null result from findAll is replaced as well, so both paths return a list.
			if (mavMenuList == null) {
				mavMenuList = new ArrayList<HomeDefaultMenu>();
			}
		} catch (DbException e) {
			mavMenuList = new ArrayList<HomeDefaultMenu>();
		}
		return mavMenuList;
	}
	
	/**
	 * 获取数据库显示的菜单
	 * 
	 * @return MavMenuList
	 */
	public List<HomeDefaultMenu> queryShowMenu() {
		List<HomeDefaultMenu> mavMenuList = null;
		try {
			// is_show is compared with the string "1", so only rows flagged as shown are returned.
			mavMenuList = dbUtils.findAll(Selector.from(HomeDefaultMenu.class).where("user_link_id", "=", WiseApplication.getUserId_2()).and("is_show", "=", "1"));
			if (mavMenuList == null) {
				mavMenuList = new ArrayList<HomeDefaultMenu>();
			}
		} catch (DbException e) {
			mavMenuList = new ArrayList<HomeDefaultMenu>();
		}
		return mavMenuList;
	}
	
	/**
	 * 按菜单名删除菜单
	 * 
	 * @param menuName
	 */
	public void deleteMenu(String menuName) {
		try {
			// The argument is matched against menu_id, limited to the current user.
			dbUtils.delete(HomeDefaultMenu.class,WhereBuilder.b("menu_id","=",menuName).and("user_link_id", "=", WiseApplication.getUserId_2()));
		} catch (DbException e) {
		}
	}
	
	/**
	 * 清空当前用户的菜单
	 */
	public void clearMenu() {
		try {
			WhereBuilder wBuilder = WhereBuilder.b("user_link_id", "=", WiseApplication.getUserId_2());
			dbUtils.delete(HomeDefaultMenu.class, wBuilder);
		} catch (DbException e) {
		}
	}
	
	/**
	 * 删除菜单表
	 */
	public void dropMenuTable() {
		try {
			// Drops the table for all users, not only the current one.
			dbUtils.dropTable(HomeDefaultMenu.class);
		} catch (DbException e) {
		}
	}

	/**
	 * 按菜单名更新显示标记
	 * 
	 * @param menuName
	 * @param homeDefaultMenu
	 */
	public void updateShowFlag(String menuName,HomeDefaultMenu homeDefaultMenu) {
		try {
			// Only the is_show column is named for the update, on the row with this menu_id for
			// the current user.
			dbUtils.update(homeDefaultMenu, WhereBuilder.b("menu_id", "=", menuName).and("user_link_id", "=", WiseApplication.getUserId_2())
					, "is_show");
		} catch (DbException e) {
		}
	}
}
