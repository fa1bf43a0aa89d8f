/*
 * Keeps saved login accounts in a local table mapped from LoginAccountInfo, reached through the
 * DBUtils passed to the constructor. The constructor creates the table when it is missing, so
 * later calls can rely on it. Rows are written by addLoginAccount, or by updateLoginAccount, which
 * looks the row up by user id and falls back to adding when nothing comes back. Reads fetch one
 * row by user id or by account, or list every row sorted on id, and deletion is keyed by account.
 * Each method catches DbException and prints its stack trace instead of passing it on to the
 * caller.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.LoginAccountInfo;

import java.util.List;

public class LoginAccountCache {

    /**
     * Shared database helper; it is stored before table creation is attempted and is used by every
     * later call.
     */
    private DBUtils dbUtils;

    /**
     * 初始化
     *
     * @param dbUtils 数据库操作工具类
     */
    public LoginAccountCache(DBUtils dbUtils) {
        this.dbUtils = dbUtils;
        try {
            // If the existence check or the creation throws, the error is printed and the
            // constructor still completes.
            if (!dbUtils.tableIsExist(LoginAccountInfo.class)) {
                dbUtils.createTableIfNotExist(LoginAccountInfo.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addLoginAccount(String userId, String account, String password, String userName, String userHeadImg) {
        try {
            LoginAccountInfo accountInfo = new LoginAccountInfo();
            accountInfo.setUserId(userId);
            accountInfo.setAccount(account);
            accountInfo.setPassword(password);
            accountInfo.setUserName(userName);
            accountInfo.setUserHeadImg(userHeadImg);
            // A new row is saved on every call, with no lookup by user id first;
            // updateLoginAccount is the path that checks for an existing row.
            dbUtils.save(accountInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateLoginAccount(String userId, String account, String password, String userName, String userHeadImg){
        try {
            // A null here covers both a missing row and a lookup that threw DbException, so either
            // case leads to inserting a new row instead.
            LoginAccountInfo accountInfo = getLoginAccountById(userId);
            if (accountInfo == null) {
                addLoginAccount(userId, account, password, userName, userHeadImg);
                return;
            }
            accountInfo.setUserId(userId);
            accountInfo.setAccount(account);
            accountInfo.setPassword(password);
            accountInfo.setUserName(userName);
            accountInfo.setUserHeadImg(userHeadImg);
            // Only the five listed columns are written back to the row loaded above.
            dbUtils.update(accountInfo, "account", "password", "user_id", "user_name", "user_head_img");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public LoginAccountInfo getLoginAccountById(String userId) {
        LoginAccountInfo info = null;
        try{
            Selector selector = Selector.from(LoginAccountInfo.class).where("user_id", "=", userId);
            // info stays null when the query throws, so a null return can come from an error as
            // well as from a missing row.
            info = dbUtils.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return info;
    }

    public LoginAccountInfo getLoginAccountByAccount(String account){
        LoginAccountInfo info = null;
        try{
            Selector selector = Selector.from(LoginAccountInfo.class).where("account", "=", account);
            // Same lookup as getLoginAccountById but on the account column; if several rows share
            // an account, only the first found is returned.
            info = dbUtils.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return info;
    }

    public List<LoginAccountInfo> getLoginAccountList() {
        List<LoginAccountInfo> infoList = null;
        try {
            Selector selector = Selector.from(LoginAccountInfo.class);
            // Rows are sorted on the id column before being read.
            selector.orderBy("id", true);
            infoList = dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // infoList stays null when the query throws, so callers must handle null.
        return infoList;

    }

    /**
     * 删除账号缓存
     *
     * @param account 账号
     */
    public void deleteAccount(String account) {
        try {
            // Every row whose account equals the argument is removed, so duplicates saved by
            // addLoginAccount go together.
            dbUtils.delete(LoginAccountInfo.class, WhereBuilder.b("account", "=", account));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
