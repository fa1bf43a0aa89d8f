package cn.talvotor.shell.skt.data.db.sqlite;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;

import java.util.List;

/**
 * @Finder 字段的值：关联表中 targetColumn 等于 value 的记录，每次调用时查询数据库。
 */
public class FinderLazyLoader<T> {
    private final DBUtils db;
    private final Class<T> targetType;
    private final String targetColumn;
    private final Object value;

    public FinderLazyLoader(DBUtils db, Class<T> targetType, String targetColumn, Object value) {
        this.db = db;
        this.targetType = targetType;
        this.targetColumn = targetColumn;
        this.value = value;
    }

    public List<T> getAllFromDb() throws DbException {
        return db.findAll(Selector.from(targetType).where(targetColumn, "=", value));
    }

    public T getFirstFromDb() throws DbException {
        return db.findFirst(Selector.from(targetType).where(targetColumn, "=", value));
    }
}
