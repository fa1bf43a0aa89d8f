/*
 * Lazily hands out one shared DBManage and two static cache helpers, each built on first use from
 * the application context. Business-cache calls scope rows to the user id from
 * WiseApplication.getUserId_2() and use an empty relate id when none is given. Common-cache calls
 * store booleans as "0" and "1" and turn database errors into default values.
 */
package cn.talvotor.shell.skt.data.datamanager;

import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.DBCache;
import cn.talvotor.shell.unicomcenter.activity.common.model.db.cache.CommonDBCache;

public final class DBManage {
    private static DBManage manage;
    private static CommonDBCache commonCache;
    private static BusinessDBCache businessCache;

    /**
     * Created on first call, with no locking. After clear() resets it, the next call makes a fresh
     * instance.
     */
    public static DBManage getInstance() {
        if (manage == null) {
            manage = new DBManage();
        }
        return manage;
    }

    public CommonDBCache commonCache() {
        if (commonCache == null) {
            commonCache = new CommonDBCache(DBUtils.create(WiseApplication.getInstance().getApplicationContext()));
        }
        return commonCache;
    }

    public String queryDBCacheById(String dbCacheId) throws DbException {
        return queryDBCacheByIdAndRelateId(dbCacheId, "");
    }

    public String queryDBCacheByIdAndRelateId(String dbCacheId, String relateId) throws DbException {
        return dbCache().queryDBCacheByIdAndRelateId(dbCacheId, relateId, queryLoginId());
    }

    public BusinessDBCache dbCache() {
        if (businessCache == null) {
            businessCache = new BusinessDBCache(DBUtils.create(WiseApplication.getInstance().getApplicationContext()));
        }
        return businessCache;
    }

    public void saveCache(String dbCacheId, String cacheContent) throws DbException {
        saveCache(dbCacheId, "", cacheContent);
    }

    /**
     * If a row with the same id, relate id and user already has non-empty content, that row is
     * deleted before the insert, so repeated saves replace rather than add. A null or empty relate
     * id takes the branch keyed on relate id "".
     */
    public void saveCache(String dbCacheId, String cacheRelateId, String cacheContent) throws DbException {
        if (!TextUtils.isEmpty(cacheRelateId)) {
            String cache = queryDBCacheByIdAndRelateId(dbCacheId, cacheRelateId);
            if (!TextUtils.isEmpty(cache)) {
                deleteDBCacheByIdAndRelateId(dbCacheId, cacheRelateId);
            }
        } else {
            String cache = queryDBCacheById(dbCacheId);
            if (!TextUtils.isEmpty(cache)) {
                deleteDBCacheById(dbCacheId);
            }
        }
        DBCache dbCache = new DBCache();
        dbCache.setDbCacheId(dbCacheId);
        dbCache.setDbCacheRelateId(cacheRelateId);
        dbCache.setDbCacheContent(cacheContent);
        dbCache.setUserLinkId(queryLoginId());
        dbCache().saveCache(dbCache);
    }

    public void deleteDBCacheByIdAndRelateId(String dbCacheId, String dbCacheRelateId) throws DbException {
        dbCache().deleteDBCacheByIdAndRelateId(dbCacheId, dbCacheRelateId, queryLoginId());
    }

    public void deleteDBCacheById(String dbCacheId) throws DbException {
        deleteDBCacheByIdAndRelateId(dbCacheId, "");
    }


    public boolean queryCommonCacheValue(String commonCacheId, boolean defValue) {
        try {
            String value = commonCache().queryCommonCacheValue(queryLoginId(), commonCacheId);
            // An empty value yields defValue. Otherwise only "0" means true, so "1" or any other
            // text returns false.
            return TextUtils.isEmpty(value) ? defValue : "0".equals(value);
        } catch (Exception e) {
            // Any exception returns defValue, including one thrown while building the cache.
            return defValue;
        }
    }

    public void updateCommonCache(String commonCacheId, String commonCacheValue) {
        try {
            // Any DbException from the write is ignored, so callers get no sign of failure.
            commonCache().updateCommonCache(commonCacheValue, queryLoginId(), commonCacheId);
        } catch (DbException e) {
        }
    }

    public void updateCommonCache(String commonCacheId, boolean commonCacheValue) {
        try {
            // true is written as "0" and false as "1", matching queryCommonCacheValue. For
            // example, after updateCommonCache(id, true), queryCommonCacheValue(id, false) returns
            // true.
            commonCache().updateCommonCache(commonCacheValue ? "0" : "1", queryLoginId(), commonCacheId);
        } catch (DbException e) {
        }
    }

    private String queryLoginId() {
        return WiseApplication.getUserId_2();
    }

    /**
     * Resets only the common cache helper; the business helper and the singleton are kept.
     */
    public void clearCacheBean() {
        commonCache = null;
    }

    public static void clear() {
        manage = null;
        commonCache = null;
        businessCache = null;
    }
}
