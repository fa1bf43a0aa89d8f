package cn.talvotor.shell.skt.data.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询：实体类、where 条件、排序、条数与偏移。条件的值作为 "?" 参数传入。
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<>();
    private int limit;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        builder().and(columnName, op, value);
        return this;
    }

    /** 与一组条件（加括号）取 and */
    public Selector and(WhereBuilder where) {
        builder().and(where);
        return this;
    }

    /** 与一组条件（加括号）取 or */
    public Selector or(WhereBuilder where) {
        builder().or(where);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        builder().or(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add("\"" + columnName + "\"" + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    private WhereBuilder builder() {
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b();
        }
        return whereBuilder;
    }

    /** 条件文本（含 WHERE），没有条件时为空串 */
    public String whereSql() {
        return whereBuilder == null || whereBuilder.getWhereItemSize() == 0 ? "" : " WHERE " + whereBuilder.getSql();
    }

    /** 条件与 LIMIT/OFFSET 的参数 */
    public List<Object> whereArgs() {
        return whereBuilder == null ? new ArrayList<Object>() : new ArrayList<Object>(whereBuilder.getArgs());
    }

    /** SELECT 语句的尾部：条件、排序、条数 */
    public String tailSql() {
        StringBuilder sb = new StringBuilder(whereSql());
        if (!orderBy.isEmpty()) {
            sb.append(" ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) {
                sb.append(i == 0 ? "" : ", ").append(orderBy.get(i));
            }
        }
        if (limit > 0) {
            sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        return sb.toString();
    }
}
