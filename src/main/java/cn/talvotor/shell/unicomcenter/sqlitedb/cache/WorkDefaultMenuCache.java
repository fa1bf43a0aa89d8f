/*
 * Keeps the work-circle default menu entries (WorkDefaultMenu) in a local table, scoped to the
 * current user. Both add methods stamp each entry with the user id from
 * WiseApplication.getUserId_2(), and every read, delete and update filters on user_link_id with
 * that same value, so each user sees only their own rows. The constructor creates the table when
 * it is missing. Most errors are swallowed, with reads falling back to an empty list or to false.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.WorkDefaultMenu;

import java.util.ArrayList;
import java.util.List;

/**
 *@功能描述：工作圈默认模块
 */
public class WorkDefaultMenuCache {

    /**
     * 定义一个DBUtils
     */
    private DBUtils dbUtils;

    /**
     * 获取DBUtils
     */
    public WorkDefaultMenuCache(DBUtils dbUtils) {
        this.dbUtils = dbUtils;
        try {
            if (!dbUtils.tableIsExist(WorkDefaultMenu.class)) {
                dbUtils.createTableIfNotExist(WorkDefaultMenu.class);
            }
        } catch (DbException e){
            e.printStackTrace();
        }
    }

    /**
     * 添加WorkDefaultMenu对象
     * @param workDefaultMenu 工作菜单对象
     */
    public void addWorkMenu(WorkDefaultMenu workDefaultMenu){
        try{
            if(workDefaultMenu != null){
                // A null menu skips the stamping but is still passed to save.
                workDefaultMenu.setUserLinkId(WiseApplication.getUserId_2());
            }
            dbUtils.save(workDefaultMenu);
        }catch (DbException e){

        }
    }

    public void addWorkMenuList(List<WorkDefaultMenu> workDefaultMenuList){
        try{
            // Each entry is stamped before saving; a null or empty list skips the loop but still
            // reaches saveAll.
            if(workDefaultMenuList != null && !workDefaultMenuList.isEmpty()){
                for(WorkDefaultMenu workDefaultMenu: workDefaultMenuList){
                    workDefaultMenu.setUserLinkId(WiseApplication.getUserId_2());
                }
            }
            dbUtils.saveAll(workDefaultMenuList);
        }catch (DbException e){

        }
    }

    /**
     * 获取当前用户的全部数据
     * @return List
     */
    public List<WorkDefaultMenu> getWorkDefaultMenuList() {
        List<WorkDefaultMenu> workDefaultMenuList;
        try {
            Selector selector = Selector.from(WorkDefaultMenu.class).where("user_link_id", "=", WiseApplication.getUserId_2());
            workDefaultMenuList = dbUtils.findAll(selector);
        } catch (DbException e) {
            // On a query error an empty list is returned rather than null; a successful result
            // from findAll is passed through as it is.
            workDefaultMenuList = new ArrayList<>();
        }
        return workDefaultMenuList;
    }

    /**
     * 清空当前用户的数据
     */
    public void clearWorkMenu(){
        try{
            // Only the current user's rows are removed; other users' menus stay.
            WhereBuilder wBuilder = WhereBuilder.b("user_link_id", "=", WiseApplication.getUserId_2());
            dbUtils.delete(WorkDefaultMenu.class, wBuilder);
        }catch (DbException e){

        }
    }

    /**
     * 判断表格中是否有保存此数据
     */
    public boolean workMenuInDB(String menuId) {
        // Stays false when no row matches for the current user and also when the query throws.
        boolean isAreadlyIn = false;
        try {
            WorkDefaultMenu workDefaultMenu = dbUtils.findFirst(Selector.from(WorkDefaultMenu.class)
                    .where("menu_id", "=", menuId).and("user_link_id", "=", WiseApplication.getUserId_2()));
            if (workDefaultMenu != null) {
                isAreadlyIn = true;
            }
        } catch (DbException e) {
        }
        return isAreadlyIn;
    }

    /**
     * 根据menuId删除该行数据
     */
    public void deleteWorkMenu(String menuId){
        try{
            // Both menu_id and user_link_id must match, so the same menu saved by another user is
            // kept.
            dbUtils.delete(WorkDefaultMenu.class, WhereBuilder.b("menu_id", "=", menuId).and("user_link_id", "=", WiseApplication.getUserId_2()));
        }catch (DbException e){}
    }

    /**
     * 修改显示字段
     */
    public void updateShowFlag(WorkDefaultMenu workDefaultMenu){
        try {
            // Only the show_flag column is written, on the current user's rows that match the
            // where clause.
            dbUtils.update(workDefaultMenu, WhereBuilder.b("menu_id", "=", workDefaultMenu.getMenuName())
                    .and("user_link_id", "=", WiseApplication.getUserId_2()), "show_flag");
        } catch (DbException e) {

        }
    }

}
