package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;

/**
 * 缓存表实体的基类：自增主键 id
 */
public class EntityBase {

    @Id
    @NotNull
    private int id;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
