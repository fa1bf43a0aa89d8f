/*
 * Stores login-state records (MyLoginStateBean) in a local table, creating it in the constructor
 * when it is missing. saveLoginState inserts a record and then reads the largest id in the
 * loginState table, returning that value to the caller. The other methods list all records sorted
 * on id, delete one record by id or all of them, and save or update a single record. Errors are
 * printed or silently dropped, and the methods then return their default values.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache;

import android.database.Cursor;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.model.MyLoginStateBean;

import java.util.List;

/**
 * 存储登陆人的登陆
 */
public class LoginUsersCache {
    private DBUtils dbUtils;

    /**
     * 初始化dbUtils属性
     *
     * @param dbUtils 数据库工具类
     */
    public LoginUsersCache(DBUtils dbUtils) {
        this.dbUtils = dbUtils;
        try {
            if (!dbUtils.tableIsExist(MyLoginStateBean.class)) {
                dbUtils.createTableIfNotExist(MyLoginStateBean.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存登录账号
     *
     * @param myloginBean 登录账号对象
     * @return 返回id
     */
    public int saveLoginState(MyLoginStateBean myloginBean) {
        // -1 is returned when the save or the query throws or the query yields no row, so callers
        // can test for it.
        int id = -1;
        try {
            dbUtils.save(myloginBean);
            // The raw query names the loginState table directly, and that name must match the
            // table MyLoginStateBean maps to for the result to describe the saved record.
            Cursor cursor = dbUtils.execQuery("select max(id) from loginState");
            if(cursor.moveToFirst()){
                // The long is narrowed to int by the cast.
                id = (int) cursor.getLong(0);
            }
            // The catch below takes any Exception, including one raised by the cursor, and leaves
            // id at -1.
            cursor.close();
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * 获取所有的登录账号
     *
     * @return 返回登录账号列表
     */
    public List<MyLoginStateBean> getAllLoginState() {
        List<MyLoginStateBean> beans = null;
        try {
            Selector selector = Selector.from(MyLoginStateBean.class);
            selector.orderBy("id", true);
            beans = dbUtils.findAll(selector);
        } catch (DbException e) {
        }
        // beans stays null when the query throws.
        return beans;
    }


    /**
     * 删除某个登录账号
     *
     * @param id 账号id
     */
    public void deleteLoginState(int id) {
        WhereBuilder builder = WhereBuilder.b("id", "=", id);
        try {
            // Deletes by the row id, such as the value returned from saveLoginState.
            dbUtils.delete(MyLoginStateBean.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除登录账号缓存
     */
    public void deleteAllLoginState() {
        try {
            dbUtils.deleteAll(MyLoginStateBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新登录账号
     *
     * @param myloginBean 账号对象
     */
    public void updateLoginState(MyLoginStateBean myloginBean) {
        try {
            // saveOrUpdate lets this method handle records that have not been saved yet as well as
            // existing ones.
            dbUtils.saveOrUpdate(myloginBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
