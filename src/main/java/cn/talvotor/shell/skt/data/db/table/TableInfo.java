package cn.talvotor.shell.skt.data.db.table;

import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Finder;
import cn.talvotor.shell.skt.data.db.annotation.Foreign;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;
import cn.talvotor.shell.skt.data.db.annotation.Transient;
import cn.talvotor.shell.skt.data.db.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体类与表的对应：表名、主键、列（字段含父类字段；静态、transient、@Transient 及不支持的类型除外）
 * 与 @Finder 关联字段。每个类只解析一次。
 */
public class TableInfo {

    /** 一个 @Finder 字段 */
    public static class FinderInfo {
        public final Field field;
        public final String valueColumn;
        public final String targetColumn;
        public final Class<?> targetType;

        FinderInfo(Field field, Finder finder, Class<?> targetType) {
            this.field = field;
            this.valueColumn = finder.valueColumn();
            this.targetColumn = finder.targetColumn();
            this.targetType = targetType;
            field.setAccessible(true);
        }
    }

    /** 一个 @Foreign 字段：本表 column 列存父记录 foreign 列的值 */
    public static class ForeignInfo {
        public final Field field;
        public final String column;
        public final String foreignColumn;

        ForeignInfo(Field field, Foreign foreign) {
            this.field = field;
            this.column = foreign.column();
            this.foreignColumn = foreign.foreign();
            field.setAccessible(true);
        }
    }

    public final List<ForeignInfo> foreigns = new ArrayList<>();

    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();

    public final Class<?> type;
    public final String tableName;
    public final ColumnInfo id;
    /** 主键为 int/long 时自增，插入时不写主键 */
    public final boolean autoIncrement;
    /** 除主键外的列，按列名 */
    public final Map<String, ColumnInfo> columns = new LinkedHashMap<>();
    public final List<FinderInfo> finders = new ArrayList<>();

    private TableInfo(Class<?> type) throws DbException {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null && !TextUtils.isEmpty(table.name())
                ? table.name() : type.getName().replace('.', '_');
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                fields.add(f);
            }
        }
        Field idField = null;
        for (Field f : fields) {
            if (f.getAnnotation(Id.class) != null) {
                idField = f;
                break;
            }
        }
        if (idField == null) {
            for (Field f : fields) {
                if ("id".equals(f.getName()) || "_id".equals(f.getName())) {
                    idField = f;
                    break;
                }
            }
        }
        if (idField == null || !ColumnInfo.isSupported(idField.getType())) {
            throw new DbException("the class[" + type.getName() + "]'s id field not found");
        }
        id = new ColumnInfo(idField, columnName(idField), true);
        Class<?> it = idField.getType();
        autoIncrement = it == int.class || it == Integer.class || it == long.class || it == Long.class;
        for (Field f : fields) {
            int mod = f.getModifiers();
            if (f == idField || f.isSynthetic() || Modifier.isStatic(mod) || Modifier.isTransient(mod)
                    || f.getAnnotation(Transient.class) != null) {
                continue;
            }
            Foreign foreign = f.getAnnotation(Foreign.class);
            if (foreign != null) {
                foreigns.add(new ForeignInfo(f, foreign));
                continue;
            }
            Finder finder = f.getAnnotation(Finder.class);
            if (finder != null) {
                finders.add(new FinderInfo(f, finder, genericType(f)));
                continue;
            }
            if (!ColumnInfo.isSupported(f.getType())) {
                continue;
            }
            String name = columnName(f);
            if (!columns.containsKey(name)) {
                columns.put(name, new ColumnInfo(f, name, f.getAnnotation(NotNull.class) != null));
            }
        }
    }

    public static synchronized TableInfo get(Class<?> type) throws DbException {
        TableInfo t = CACHE.get(type);
        if (t == null) {
            t = new TableInfo(type);
            CACHE.put(type, t);
        }
        return t;
    }

    private static String columnName(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null && !TextUtils.isEmpty(c.column()) ? c.column() : f.getName();
    }

    private static Class<?> genericType(Field f) {
        Type t = f.getGenericType();
        if (t instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) t).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return Object.class;
    }

    /** 主键值；自增主键为 0 时视为未设置，返回 null */
    public Object idValue(Object entity) {
        Object v = id.getColumnValue(entity);
        if (autoIncrement && v instanceof Number && ((Number) v).longValue() == 0) {
            return null;
        }
        return v;
    }

    /** 列名对应的列，含主键；没有时为 null */
    public ColumnInfo column(String name) {
        return id.name.equals(name) ? id : columns.get(name);
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" ( \"")
                .append(id.name).append("\" ");
        if (autoIncrement) {
            sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
        } else {
            sb.append(id.dbType).append(" PRIMARY KEY");
        }
        for (ColumnInfo c : columns.values()) {
            sb.append(", \"").append(c.name).append("\" ").append(c.dbType);
            if (c.notNull) {
                sb.append(" NOT NULL");
            }
        }
        // A foreign column takes the type of the parent's column, so a Finder's text value still matches it.
        for (ForeignInfo f : foreigns) {
            ColumnInfo target = null;
            try {
                target = get(f.field.getType()).column(f.foreignColumn);
            } catch (DbException e) {
                // the parent is no table: the column stays untyped
            }
            sb.append(", \"").append(f.column).append("\"").append(target == null ? "" : " " + target.dbType);
        }
        return sb.append(" )").toString();
    }
}
