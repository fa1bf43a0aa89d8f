package cn.talvotor.shell.skt.data.db.table;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * 一列：实体类的一个字段，列名与 SQLite 类型，以及字段值与列值之间的转换。
 */
public class ColumnInfo {
    public final Field field;
    public final String name;
    public final String dbType;
    public final boolean notNull;

    ColumnInfo(Field field, String name, boolean notNull) {
        this.field = field;
        this.name = name;
        this.notNull = notNull;
        this.dbType = dbType(field.getType());
        field.setAccessible(true);
    }

    /** 支持存入数据库的字段类型 */
    static boolean isSupported(Class<?> type) {
        return dbType(type) != null;
    }

    private static String dbType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class
                || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** 字段值转换成列值（boolean 存 1/0，日期存毫秒数） */
    public Object getColumnValue(Object entity) {
        try {
            return toDbValue(field.get(entity));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    /** 从游标的第 index 列读值写入字段；列值为 NULL 时基本类型字段保持原值 */
    public void setFromCursor(Object entity, Cursor cursor, int index) {
        Class<?> t = field.getType();
        Object value;
        if (cursor.isNull(index)) {
            if (t.isPrimitive()) {
                return;
            }
            value = null;
        } else if (t == String.class) {
            value = cursor.getString(index);
        } else if (t == int.class || t == Integer.class) {
            value = cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            value = cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            value = cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            value = cursor.getInt(index) == 1;
        } else if (t == double.class || t == Double.class) {
            value = cursor.getDouble(index);
        } else if (t == float.class || t == Float.class) {
            value = cursor.getFloat(index);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            value = s == null || s.isEmpty() ? null : s.charAt(0);
            if (value == null && t.isPrimitive()) {
                return;
            }
        } else if (t == byte[].class) {
            value = cursor.getBlob(index);
        } else if (Date.class.isAssignableFrom(t)) {
            long millis = cursor.getLong(index);
            value = t == java.sql.Date.class ? new java.sql.Date(millis) : new Date(millis);
        } else {
            return;
        }
        setValue(entity, value);
    }

    public void setValue(Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
