/*
 * Maps a row of COMMON_CACHE_TBL through the skt db annotations: a string key and a string value
 * scoped by user link id, plus a class name column and an integer primary key.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.caches;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

@Table(name = "COMMON_CACHE_TBL")
public class CommonCache {
    @Column(column = "user_link_id")
    public String userLinkId;

    @Column(column = "common_cache_key")
    public String key;

    @Column(column = "common_cache_value")
    public String value;

    @Column(column = "class_name")
    public String className;

    @Id
    @NotNull
    public int id;

    public String getUserLinkId() {
        return userLinkId;
    }

    public void setUserLinkId(String userLinkId) {
        this.userLinkId = userLinkId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the runtime class name, not the className field. For a plain instance this is the
     * fully qualified CommonCache name, whatever setClassName stored; a subclass yields its own
     * name.
     */
    public String getClassName() {
        return getClass().getName();
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        return "CommonCache{" +
                "id=" + id +
                ", userLinkId='" + userLinkId + '\'' +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", className='" + className + '\'' +
                '}';
    }

}
