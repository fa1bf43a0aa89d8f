/*
 * Wraps a DBUtils handle with queries over the DBCache table, where each row is keyed by a cache
 * id, a related id and a user link id and holds a content string. The constructor makes sure the
 * table exists. The save, query, update-or-insert and delete methods each build a Selector or
 * WhereBuilder on those key columns and pass it to the shared handle.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.db.cache;

import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.DBCache;

import java.util.List;

/**
 * 类描述信息：业务缓存数据库的操作类
 */
public class BusinessDBCache {

    /**
     * Supplied by the caller and used by every method; this class never closes it.
     */
    private DBUtils dbUtils;

    public BusinessDBCache(DBUtils dbUtils) {
        this.dbUtils = dbUtils;
        try {
            // Creates the DBCache table when it is missing, so later selects and deletes have a
            // table to work on; a DbException here is only printed and not rethrown.
            if (!dbUtils.tableIsExist(DBCache.class)) {
                dbUtils.createTableIfNotExist(DBCache.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveCache(DBCache cache) throws DbException {
        dbUtils.save(cache);
    }

    /**
     * 查询业务缓存 DBCache
     *
     * @param dbCacheId 查询条件 1
     * @param relateId  查询条件 2
     * @return 查询出来的符合条件的缓存
     * @throws DbException 异常
     */
    public String queryDBCacheByIdAndRelateId(String dbCacheId, String relateId, String userLinkId) throws DbException {
        // All three columns must match, so the same cache id and relate id under another user link
        // id is a separate entry.
        Selector selector = Selector.from(DBCache.class)
                .where("db_cache_id", "=", dbCacheId)
                .and("db_cache_relate_id", "=", relateId)
                .and("user_link_id", "=", userLinkId);
        DBCache dbCache = (DBCache) dbUtils.findFirst(selector);
        // Yields the stored content of the first matching row, or an empty string when no row
        // matches, so callers cannot tell a missing entry from an empty one.
        return dbCache != null && !"".equals(dbCache) ? dbCache.getDbCacheContent() : "";
    }

    /**
     * 用 dbCacheId 和 relateId 前缀来模糊查询业务缓存列表
     *
     * @param dbCacheId 查询条件 1
     * @param word      前缀
     * @return 符合条件的缓存的列表
     * @throws DbException 异常
     */
    public List<DBCache> queryDBCacheByIdStartWords(String dbCacheId, String word, String userLinkId) throws DbException {
        // word + "%" makes a prefix match on the relate id: word "a1" matches "a1" and "a1b" but
        // not "ba1".
        Selector selector = Selector.from(DBCache.class)
                .where("db_cache_id", "=", dbCacheId)
                .and("user_link_id", "=", userLinkId)
                .and("db_cache_relate_id", "like", word + "%")
                .orderBy("id", true);
        List<DBCache> list = dbUtils.findAll(selector);

        // An empty result is turned into null, so callers must check for null rather than for size
        // zero.
        return (list != null && list.size() > 0) ? list : null;
    }

    public List<DBCache> queryDBCacheByIdStartWords(String dbCacheId, String word, String userLinkId, int size) throws DbException {
        // Same prefix query as above, but with at most size rows kept after ordering by id.
        Selector selector = Selector.from(DBCache.class)
                .where("db_cache_id", "=", dbCacheId)
                .and("user_link_id", "=", userLinkId)
                .and("db_cache_relate_id", "like", word + "%")
                .orderBy("id", true)
                .limit(size);
        List<DBCache> list = dbUtils.findAll(selector);

        return (list != null && list.size() > 0) ? list : null;
    }

    /**
     * 删除业务缓存数据
     *
     * @param dbCacheId 删除条件 1
     * @param relateId  删除条件 2
     * @throws DbException 异常
     */
    public void deleteDBCacheByIdAndRelateId(String dbCacheId, String relateId, String userLinkId) throws DbException {
        // Exact match on all three keys, so only that one user's entry for the pair is removed.
        dbUtils.delete(DBCache.class, WhereBuilder.b("db_cache_id", "=", dbCacheId).and("db_cache_relate_id", "=", relateId)
                .and("user_link_id", "=", userLinkId));
    }

    /**
     * 模糊匹配 删除业务缓存数据
     *
     * @param dbCacheId 删除条件 1
     * @param relateId  删除条件 2 用于 不完全匹配
     * @throws DbException 异常
     */
    public void deleteDBCacheByIdLikeRelateId(String dbCacheId, String relateId, String userLinkId) throws DbException {
        // Removes every row of this cache id and user whose relate id starts with relateId, the
        // same prefix rule as the list queries.
        dbUtils.delete(DBCache.class, WhereBuilder.b("db_cache_id", "=", dbCacheId).and("user_link_id", "=", userLinkId)
                .and("db_cache_relate_id", "Like", relateId + "%"));
    }

    /***
     * 更新业务缓存数据
     *
     * @param cache     更新数据的
     * @throws DbException 异常
     */
    public void updateDBCacheById(DBCache cache) throws DbException {
        // Looks up the row with the same three keys to choose between insert and update.
        Selector selector = Selector.from(DBCache.class)
                .where("db_cache_id", "=", cache.getDbCacheId())
                .and("db_cache_relate_id", "=", cache.getDbCacheRelateId())
                .and("user_link_id", "=", cache.getUserLinkId());
        DBCache temp = (DBCache) dbUtils.findFirst(selector);
        // No match, or a match with an empty cache id, means the whole object is inserted;
        // otherwise only db_cache_content of the matching rows is rewritten and their other
        // columns stay as stored.
        if (temp == null || TextUtils.isEmpty(temp.getDbCacheId())) {
            dbUtils.save(cache);
        } else {
            dbUtils.update(cache,
                    WhereBuilder.b("db_cache_id", "=", cache.getDbCacheId())
                            .and("db_cache_relate_id", "=", cache.getDbCacheRelateId())
                            .and("user_link_id", "=", cache.getUserLinkId()), "db_cache_content");
        }
    }

    /**
     * 全部删除业务缓存
     *
     * @throws DbException 异常
     */
    public void deleteDBCache() throws DbException {
        // Clears the entries of every user, not just one user link id.
        dbUtils.deleteAll(DBCache.class);
    }
}
