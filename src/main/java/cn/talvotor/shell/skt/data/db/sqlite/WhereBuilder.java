package cn.talvotor.shell.skt.data.db.sqlite;

import cn.talvotor.shell.skt.data.db.table.ColumnInfo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * where 条件：列名、运算符（=、!=、&lt;&gt;、&lt;、&lt;=、&gt;、&gt;=、like、not like、in、not in、
 * between、not between）与值，以 and / or 连接。值不写入 SQL 文本，而是作为 "?" 参数传入。
 * "=" 与 null 比较写作 IS NULL，"!="、"&lt;&gt;" 与 null 写作 IS NOT NULL。
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private int itemSize;

    private WhereBuilder() {
    }

    /** 空条件 */
    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder w = new WhereBuilder();
        w.append(null, columnName, op, value);
        return w;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append(itemSize == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        append(itemSize == 0 ? null : "OR", columnName, op, value);
        return this;
    }

    /** 与一组条件（加括号）取 and；空的一组不加 */
    public WhereBuilder and(WhereBuilder where) {
        return group("AND", where);
    }

    /** 与一组条件（加括号）取 or；空的一组不加 */
    public WhereBuilder or(WhereBuilder where) {
        return group("OR", where);
    }

    private WhereBuilder group(String conj, WhereBuilder where) {
        if (where == null || where.itemSize == 0) {
            return this;
        }
        if (itemSize > 0) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('(').append(where.sql).append(')');
        args.addAll(where.args);
        itemSize++;
        return this;
    }

    /** 条件个数 */
    public int getWhereItemSize() {
        return itemSize;
    }

    /** 带 "?" 的条件文本（不含 WHERE） */
    public String getSql() {
        return sql.toString();
    }

    /** "?" 对应的值，按出现顺序 */
    public List<Object> getArgs() {
        return args;
    }

    private void append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        String o = op == null ? "=" : op.trim().toUpperCase();
        if ("==".equals(o)) {
            o = "=";
        }
        sql.append('"').append(columnName).append("\" ");
        if (value == null && "=".equals(o)) {
            sql.append("IS NULL");
        } else if (value == null && ("!=".equals(o) || "<>".equals(o))) {
            sql.append("IS NOT NULL");
        } else if ("IN".equals(o) || "NOT IN".equals(o)) {
            sql.append(o).append(" (");
            List<Object> items = items(value);
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(ColumnInfo.toDbValue(items.get(i)));
            }
            sql.append(')');
        } else if ("BETWEEN".equals(o) || "NOT BETWEEN".equals(o)) {
            List<Object> items = items(value);
            if (items.size() != 2) {
                throw new IllegalArgumentException("value of " + o + " must hold two items");
            }
            sql.append(o).append(" ? AND ?");
            args.add(ColumnInfo.toDbValue(items.get(0)));
            args.add(ColumnInfo.toDbValue(items.get(1)));
        } else {
            sql.append(o).append(" ?");
            args.add(ColumnInfo.toDbValue(value));
        }
        itemSize++;
    }

    private static List<Object> items(Object value) {
        List<Object> out = new ArrayList<>();
        if (value == null) {
            return out;
        }
        if (value.getClass().isArray()) {
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) {
                out.add(Array.get(value, i));
            }
        } else if (value instanceof Iterable) {
            Iterator<?> it = ((Iterable<?>) value).iterator();
            while (it.hasNext()) {
                out.add(it.next());
            }
        } else {
            out.add(value);
        }
        return out;
    }

    @Override
    public String toString() {
        return getSql();
    }
}
