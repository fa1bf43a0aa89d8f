package cn.talvotor.shell.unicomcenter.activity.common.model.db.cache;

import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.CommonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述信息：通用缓存数据库的操作类
 */
public class CommonDBCache {

    private DBUtils dbUtils;

    public CommonDBCache(DBUtils dbUtils) {
        this.dbUtils = dbUtils;
    }

    /**
     * 添加一条通用缓存数据至数据库中
     *
     * @param commonCache 存入的缓存对象
     * @throws DbException 异常
     */
    public void addCommonCache(CommonCache commonCache) throws DbException {
        dbUtils.save(commonCache);
    }

    /**
     * 根据 userId 查询数据库中某条通用缓存 CommonCache
     *
     * @param userLinkId 查询条件
     * @return 数据库中查询出来的符合条件的首条数据
     * @throws DbException 异常
     */
    public CommonCache queryCommonCache(String userLinkId) throws DbException {
        Selector selector = Selector.from(CommonCache.class)
                .and("user_link_id", "=", userLinkId);
        CommonCache commonCache = (CommonCache) dbUtils.findFirst(selector);
        return commonCache;
    }

    /**
     * 根据 userId 和 key 查询数据库中某条通用缓存 CommonCache
     *
     * @param key 查询条件
     * @return 数据库中查询出来的符合条件的首条数据
     * @throws DbException 异常
     */
    public CommonCache queryCommonCache(String userLinkId, String key) throws DbException {
        Selector selector = Selector.from(CommonCache.class)
                .where("user_link_id", "=", userLinkId)
                .and("common_cache_key", "=", key);
        CommonCache commonCache = (CommonCache) dbUtils.findFirst(selector);
        return commonCache;
    }

    /**
     * 根据 userId 和 key 查询数据库中某条通用缓存的 value 值
     *
     * @param key 查询条件
     * @return 数据库中查询出来的符合条件的首条数据的 value 值
     * @throws DbException 异常
     */
    public String queryCommonCacheValue(String userLinkId, String key) throws DbException {
        String result = "";
        // A null or empty key skips the query and yields ""; a missing row also yields "", so
        // callers cannot tell the two apart.
        if (!TextUtils.isEmpty(key)) {
            Selector selector = Selector.from(CommonCache.class);
            selector.where("user_link_id", "=", userLinkId);
            selector.and("common_cache_key", "=", key);
            CommonCache commonCache = (CommonCache) dbUtils.findFirst(selector);

            result = commonCache != null ? commonCache.getValue() : "";
        }
        return result;
    }

    /**
     * 根据 userId 和 key 前缀来搜索数据库中某条通用缓存 CommonCache, 返回他们去掉 "stick_" 的 cacheKey
     *
     * @param keyPrefix 前缀
     * @param userId    用户关联ID
     * @return 数据库中查询出来的符合条件的 cacheKey
     * @throws DbException 异常
     */
    public List<String> queryCacheValuesByPrefix(String keyPrefix, String userId) throws DbException {
        List<String> valueList = new ArrayList<>();
        Selector selector = Selector.from(CommonCache.class);
        selector.where("user_link_id", "=", userId);
        // keyPrefix goes straight into LIKE, so a "%" or "_" inside it widens the match.
        selector.and("common_cache_key", "like", keyPrefix + "%");
        List<CommonCache> list = dbUtils.findAll(selector);
        if (list != null) {
            for (CommonCache commonCache : list) {
                // replace drops every "stick_" in the key, not only a leading one: "stick_ab"
                // becomes "ab".
                valueList.add(commonCache.getKey().replace("stick_", ""));
            }
        }

        // Never null; empty when nothing matches.
        return valueList;
    }

    /**
     * 更新通用缓存数据
     *
     * @param value       更新数据的 value 值
     * @param userLinkId  更新条件1
     * @param key         更新条件2
     * @throws DbException 异常
     */
    public void updateCommonCache(String value, String userLinkId, String key) throws DbException {
        CommonCache cCache = new CommonCache();
        cCache.setUserLinkId(userLinkId);
        cCache.setKey(key);
        cCache.setValue(value);

        //插入前先判断是否已存在
        Selector selector = Selector.from(CommonCache.class);
        // Keeps one row per user and key: insert when absent, otherwise overwrite the matched row.
        selector.where("user_link_id", "=", userLinkId).and("common_cache_key", "=", key);
        if (dbUtils.findFirst(selector) == null) {
            addCommonCache(cCache);
        } else {
            dbUtils.update(cCache, WhereBuilder.b("user_link_id", "=", userLinkId).and("common_cache_key", "=", key));
        }
    }

    /**
     * 全部删除通用缓存
     *
     * @throws DbException 异常
     */
    public void deleteCommonCache() throws DbException {
        // Removes rows for every user.
        dbUtils.deleteAll(CommonCache.class);
    }

    public void deleteCommonCache(String cacheKey, String userId) throws DbException {
        // Starts with no condition so both filters below are joined with and.
        WhereBuilder wBuilder = WhereBuilder.b();
        wBuilder.and("common_cache_key", "=", cacheKey);
        wBuilder.and("user_link_id", "=", userId);
        dbUtils.delete(CommonCache.class, wBuilder);
    }
    /**
     * Any DbException is discarded; the caller cannot tell whether the statement ran.
     */
    public void runRawSql(String sql) {
        try {
            dbUtils.execNonQuery(sql);
        } catch (DbException e) {

        }
    }
}
