/*
 * Maps a row of DB_CACHE_TBL: a cached content string tied to a cache id and a related id, scoped
 * by user link id. Rows are identified by an integer primary key.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.caches;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

@Table(name = "DB_CACHE_TBL")
public class DBCache {
    @Column(column = "db_cache_id")
    public String dbCacheId;

    @Column(column = "db_cache_relate_id")
    public String dbCacheRelateId;

    @Column(column = "db_cache_content")
    @NotNull
    public String dbCacheContent;

    @Column(column = "class_name")
    public String className;

    @Column(column = "user_link_id")
    public String userLinkId;

    @Id
    @NotNull
    public int id;

    public DBCache() {

    }

    public String getDbCacheId() {
        return dbCacheId;
    }

    public void setDbCacheId(String dbCacheId) {
        this.dbCacheId = dbCacheId;
    }

    public String getDbCacheRelateId() {
        return dbCacheRelateId;
    }

    public void setDbCacheRelateId(String dbCacheRelateId) {
        this.dbCacheRelateId = dbCacheRelateId;
    }

    public String getDbCacheContent() {
        return dbCacheContent;
    }

    public void setDbCacheContent(String dbCacheContent) {
        this.dbCacheContent = dbCacheContent;
    }

    /**
     * Ignores the className field and returns the runtime class name, so a value passed to
     * setClassName is never read back through this getter.
     */
    public String getClassName() {
        return getClass().getName();
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUserLinkId() {
        return userLinkId;
    }

    public void setUserLinkId(String userLinkId) {
        this.userLinkId = userLinkId;
    }
}
