/*
 * Stores and looks up DBCache rows through the DBUtils passed in. Rows are keyed by db_cache_id,
 * db_cache_relate_id and user_link_id, and the moduleId arguments fill user_link_id. Lookups match
 * the relate id either exactly or as a LIKE prefix. The constructor first creates the DBCache
 * table if it is missing.
 */
package cn.talvotor.shell.skt.data.datamanager;

import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.DBCache;

import java.util.List;

public class BusinessDBCache {
    private DBUtils dbUtils;

    public BusinessDBCache(DBUtils dbUtils) {
        this.dbUtils = dbUtils;
        // A DbException from the table check or from table creation is printed and swallowed.
        // Construction still succeeds, and later calls may fail instead.
        try {
            if (!dbUtils.tableIsExist(DBCache.class)) {
                dbUtils.createTableIfNotExist(DBCache.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserts with no existence check. DBManage.saveCache deletes any matching row with non-empty
     * content before it calls this.
     */
    public void saveCache(DBCache dbCache) throws DbException {
        dbUtils.save(dbCache);
    }

    public String queryDBCacheByIdAndRelateId(String dbCacheId, String dbCacheRelateId, String moduleId)
            throws DbException {
        DBCache dbCache = dbUtils.findFirst(Selector.from(DBCache.class).where("db_cache_id", "=", dbCacheId)
                .and("db_cache_relate_id", "=", dbCacheRelateId)
                .and("user_link_id", "=", moduleId));
        // Returns an empty string rather than null when no row matches, so callers can test the
        // result with TextUtils.isEmpty.
        return (dbCache == null || "".equals(dbCache)) ? "" : dbCache.getDbCacheContent();
    }

    public List<DBCache> queryDBCacheByIdStartWords(String dbCacheId, String dbCacheWord,String moduleId)
            throws DbException {
        // A % is appended to the word, so a word of "ab" matches the relate ids "ab" and "abc".
        // Any % or _ inside the word also act as wildcards.
        List<DBCache> list = dbUtils.findAll(Selector.from(DBCache.class).where("db_cache_id", "=", dbCacheId)
                .and("user_link_id", "=", moduleId)
                .and("db_cache_relate_id", "like", dbCacheWord + "%")
                .orderBy("id", true));
        // An empty result is turned into null rather than an empty list, so callers must
        // null-check before iterating.
        if (list == null || list.size() <= 0) {
            return null;
        } else {
            return list;
        }
    }

    public List<DBCache> queryDBCacheByIdStartWords(String dbCacheId, String dbCacheWord, String moduleId, int limit) throws DbException {
        List<DBCache> list = dbUtils.findAll(Selector.from(DBCache.class).where("db_cache_id", "=", dbCacheId)
                .and("user_link_id", "=", moduleId)
                .and("db_cache_relate_id", "like", dbCacheWord + "%")
                .orderBy("id", true).limit(limit));
        if (list == null || list.size() <= 0) {
            return null;
        } else {
            return list;
        }
    }

    public void deleteDBCacheByIdAndRelateId(String dbCacheId, String dbCacheRelateId, String moduleId)
            throws DbException {
        dbUtils.delete(DBCache.class, WhereBuilder.b("db_cache_id", "=", dbCacheId)
                .and("db_cache_relate_id", "=", dbCacheRelateId)
                .and("user_link_id", "=", moduleId));
    }

    public void deleteDBCacheByIdLikeRelateId(String dbCacheId, String dbCacheRelateId, String moduleId)
            throws DbException {
        // Deletes every row of this user and id whose relate id starts with dbCacheRelateId. An
        // empty prefix removes all non-null relate ids under that id.
        dbUtils.delete(DBCache.class, WhereBuilder.b("db_cache_id", "=", dbCacheId)
                .and("user_link_id", "=", moduleId)
                .and("db_cache_relate_id", "Like", dbCacheRelateId + "%"));
    }

    /**
     * Acts as an upsert. It inserts dbCache when no row matches its three keys, or when the match
     * has an empty id. Otherwise it rewrites only the db_cache_content column of the matching
     * rows.
     */
    public void updateDBCacheById(DBCache dbCache) throws DbException {
        DBCache query = dbUtils.findFirst(Selector.from(DBCache.class)
                .where("db_cache_id", "=", dbCache.getDbCacheId())
                .and("db_cache_relate_id", "=", dbCache.getDbCacheRelateId())
                .and("user_link_id", "=", dbCache.getUserLinkId()));
        if (query == null || TextUtils.isEmpty(query.getDbCacheId())) {
            dbUtils.save(dbCache);
        } else {
            dbUtils.update(dbCache,
                    WhereBuilder.b("db_cache_id", "=", dbCache.getDbCacheId())
                            .and("db_cache_relate_id", "=", dbCache.getDbCacheRelateId())
                            .and("user_link_id", "=", dbCache.getUserLinkId()),
                    "db_cache_content");
        }

    }

    /**
     * Removes every DBCache row for all users, not only the current one.
     */
    public void deleteDBCache() throws DbException {
        dbUtils.deleteAll(DBCache.class);
    }
}
