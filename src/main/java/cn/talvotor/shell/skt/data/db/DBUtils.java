package cn.talvotor.shell.skt.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.FinderLazyLoader;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.skt.data.db.table.ColumnInfo;
import cn.talvotor.shell.skt.data.db.table.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地 SQLite 数据库：实体类按注解（Table、Column、Id、NotNull、Transient、Finder）映射成表，
 * 提供建表、增删改查。新写的 SQL 中的值都作为 "?" 参数传入。
 * 表不存在时：查询返回 null（count 返回 0），更新与删除什么也不做；保存时先建表。
 */
public class DBUtils {

    /** 默认数据库文件名 */
    public static final String DEFAULT_DB_NAME = "skt.db";

    /** 登录过的账号表（LoginAccountInfo 的表） */
    private static final String LOGIN_TABLE = "LOGIN_ACCOUNT_TBL";

    /**
     * 最近一次打开的库中记录的登录账号与密码（由 create 读出），用于把旧版按账号分开的库中的登录信息迁到 skt.db
     */
    public static String mLoginUserAccount;
    public static String mLoginUserPwd;

    private static final Map<String, DBUtils> INSTANCES = new HashMap<>();

    private final Context context;
    private final SQLiteDatabase database;

    private DBUtils(Context context, String dbName) {
        this.context = context;
        this.database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /** 默认库：各用户的数据在同一库中，以 user_link_id 等列区分 */
    public static DBUtils create(Context context) {
        return create(context, DEFAULT_DB_NAME);
    }

    /** 同一数据库文件（同一应用）共用一个实例；打开时读出库中最近的登录账号 */
    public static synchronized DBUtils create(Context context, String dbName) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        DBUtils db = INSTANCES.get(dbName);
        if (db == null || db.context != app || !db.database.isOpen()) {
            db = new DBUtils(app, dbName);
            INSTANCES.put(dbName, db);
        }
        db.readLoginInfo();
        return db;
    }

    private void readLoginInfo() {
        Cursor c = null;
        try {
            if (!tableExists(LOGIN_TABLE)) {
                return;
            }
            c = database.rawQuery("SELECT account, password FROM \"" + LOGIN_TABLE + "\" ORDER BY id DESC LIMIT 1", null);
            if (c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                mLoginUserAccount = c.getString(0);
                mLoginUserPwd = c.getString(1);
            }
        } catch (Exception ignored) {
        } finally {
            close(c);
        }
    }

    /**
     * 把登录账号与密码存入本库的登录账号表（该账号已有时不重复保存）
     */
    public synchronized void saveOldLoginInfo(String account, String password) {
        Cursor c = null;
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS \"" + LOGIN_TABLE + "\" ( \"id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " \"user_id\" TEXT, \"account\" TEXT, \"password\" TEXT, \"user_name\" TEXT, \"user_head_img\" TEXT )");
            c = database.rawQuery("SELECT COUNT(*) FROM \"" + LOGIN_TABLE + "\" WHERE account = ?", new String[]{account});
            if (c.moveToFirst() && c.getInt(0) == 0) {
                database.execSQL("INSERT INTO \"" + LOGIN_TABLE + "\" (account, password) VALUES (?, ?)",
                        new Object[]{account, password});
            }
        } finally {
            close(c);
        }
    }

    private boolean tableExists(String name) {
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name});
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            close(c);
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ---- 表 ----

    public synchronized boolean tableIsExist(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.get(entityType);
        try {
            return tableExists(table.tableName);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        exec(TableInfo.get(entityType).createTableSql(), null);
    }

    public synchronized void dropTable(Class<?> entityType) throws DbException {
        exec("DROP TABLE IF EXISTS \"" + TableInfo.get(entityType).tableName + "\"", null);
    }

    // ---- 保存 ----

    public synchronized void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        insert(entity, false);
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(entities, 0);
    }

    /** 保存并把自增主键写回实体；成功返回 true */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        return insert(entity, true) != -1;
    }

    public synchronized void saveBindingIdAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(entities, 1);
    }

    /** 自增主键未设置（0）时插入并写回主键，否则按主键更新；非自增主键时插入或替换 */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        saveOrUpdateOne(entity);
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        inTransaction(entities, 2);
    }

    private void inTransaction(List<?> entities, int mode) throws DbException {
        createTableIfNotExist(entities.get(0).getClass());
        database.beginTransaction();
        try {
            for (Object e : entities) {
                if (mode == 0) {
                    insert(e, false);
                } else if (mode == 1) {
                    insert(e, true);
                } else {
                    saveOrUpdateOne(e);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void saveOrUpdateOne(Object entity) throws DbException {
        TableInfo table = TableInfo.get(entity.getClass());
        if (table.autoIncrement) {
            if (table.idValue(entity) == null) {
                insert(entity, true);
            } else {
                updateById(entity, table, new String[0]);
            }
        } else {
            List<Object> args = new ArrayList<>();
            String sql = insertSql(entity, table, "INSERT OR REPLACE", args);
            exec(sql, args);
        }
    }

    /** @Foreign 的父记录还没有主键时先保存父记录（主键写回父记录） */
    private void saveParents(TableInfo table, Object entity) throws DbException {
        for (TableInfo.ForeignInfo f : table.foreigns) {
            Object parent = foreignParent(f, entity);
            if (parent != null && TableInfo.get(parent.getClass()).idValue(parent) == null) {
                createTableIfNotExist(parent.getClass());
                insert(parent, true);
            }
        }
    }

    private static Object foreignParent(TableInfo.ForeignInfo f, Object entity) {
        try {
            return f.field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 父记录 foreign 列的值；没有父记录时为 null */
    private static Object foreignValue(TableInfo.ForeignInfo f, Object entity) throws DbException {
        Object parent = foreignParent(f, entity);
        if (parent == null) {
            return null;
        }
        ColumnInfo target = TableInfo.get(parent.getClass()).column(f.foreignColumn);
        return target == null ? null : target.getColumnValue(parent);
    }

    private long insert(Object entity, boolean bindId) throws DbException {
        TableInfo table = TableInfo.get(entity.getClass());
        saveParents(table, entity);
        List<Object> args = new ArrayList<>();
        String sql = insertSql(entity, table, "INSERT", args);
        try {
            android.database.sqlite.SQLiteStatement st = database.compileStatement(sql);
            try {
                bind(st, args);
                long rowId = st.executeInsert();
                if (bindId && rowId != -1 && table.autoIncrement) {
                    Class<?> t = table.id.field.getType();
                    table.id.setValue(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
                }
                return rowId;
            } finally {
                st.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** 自增主键不写入，由数据库生成 */
    private static String insertSql(Object entity, TableInfo table, String verb, List<Object> args) throws DbException {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        if (!table.autoIncrement) {
            names.append('"').append(table.id.name).append('"');
            marks.append('?');
            args.add(table.id.getColumnValue(entity));
        }
        for (ColumnInfo c : table.columns.values()) {
            names.append(names.length() == 0 ? "" : ",").append('"').append(c.name).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(c.getColumnValue(entity));
        }
        for (TableInfo.ForeignInfo f : table.foreigns) {
            names.append(names.length() == 0 ? "" : ",").append('"').append(f.column).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(foreignValue(f, entity));
        }
        return verb + " INTO \"" + table.tableName + "\" (" + names + ") VALUES (" + marks + ")";
    }

    // ---- 更新 ----

    /** 按主键更新；不给列名时更新全部列 */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        updateById(entity, TableInfo.get(entity.getClass()), updateColumnNames);
    }

    /** 更新满足条件的行；不给列名时更新全部列 */
    public synchronized void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        TableInfo table = TableInfo.get(entity.getClass());
        List<Object> args = new ArrayList<>();
        String sql = updateSql(entity, table, updateColumnNames, args);
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            sql += " WHERE " + whereBuilder.getSql();
            args.addAll(whereBuilder.getArgs());
        }
        exec(sql, args);
    }

    private void updateById(Object entity, TableInfo table, String[] updateColumnNames) throws DbException {
        Object id = table.idValue(entity);
        if (id == null) {
            throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        }
        List<Object> args = new ArrayList<>();
        String sql = updateSql(entity, table, updateColumnNames, args) + " WHERE \"" + table.id.name + "\" = ?";
        args.add(id);
        exec(sql, args);
    }

    private static String updateSql(Object entity, TableInfo table, String[] names, List<Object> args) {
        List<ColumnInfo> cols = new ArrayList<>();
        if (names == null || names.length == 0) {
            cols.addAll(table.columns.values());
        } else {
            for (String n : names) {
                ColumnInfo c = table.columns.get(n);
                if (c != null) {
                    cols.add(c);
                }
            }
        }
        StringBuilder sb = new StringBuilder("UPDATE \"").append(table.tableName).append("\" SET ");
        for (int i = 0; i < cols.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append('"').append(cols.get(i).name).append("\" = ?");
            args.add(cols.get(i).getColumnValue(entity));
        }
        return sb.toString();
    }

    // ---- 删除 ----

    /** 按主键删除 */
    public synchronized void delete(Object entity) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        TableInfo table = TableInfo.get(entity.getClass());
        Object id = table.idValue(entity);
        if (id == null) {
            throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        }
        List<Object> args = new ArrayList<>();
        args.add(id);
        exec("DELETE FROM \"" + table.tableName + "\" WHERE \"" + table.id.name + "\" = ?", args);
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        String sql = "DELETE FROM \"" + TableInfo.get(entityType).tableName + "\"";
        List<Object> args = new ArrayList<>();
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            sql += " WHERE " + whereBuilder.getSql();
            args.addAll(whereBuilder.getArgs());
        }
        exec(sql, args);
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    // ---- 查询 ----

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        List<T> list = query(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        return query(selector);
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public synchronized long count(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return 0;
        }
        TableInfo table = TableInfo.get(selector.getEntityType());
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT COUNT(*) FROM \"" + table.tableName + "\"" + selector.whereSql(),
                    strings(selector.whereArgs()));
            return c.moveToFirst() ? c.getLong(0) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            close(c);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector) throws DbException {
        TableInfo table = TableInfo.get(selector.getEntityType());
        List<T> result = new ArrayList<>();
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT * FROM \"" + table.tableName + "\"" + selector.tailSql(),
                    strings(selector.whereArgs()));
            String[] names = c.getColumnNames();
            while (c.moveToNext()) {
                Object entity = newInstance(table.type);
                for (int i = 0; i < names.length; i++) {
                    ColumnInfo col = table.column(names[i]);
                    if (col != null) {
                        col.setFromCursor(entity, c, i);
                    }
                }
                for (TableInfo.FinderInfo f : table.finders) {
                    int idx = c.getColumnIndex(f.valueColumn);
                    Object value = idx < 0 || c.isNull(idx) ? null : c.getString(idx);
                    f.field.set(entity, new FinderLazyLoader<Object>(this, (Class<Object>) f.targetType, f.targetColumn, value));
                }
                result.add((T) entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            close(c);
        }
        return result;
    }

    private static Object newInstance(Class<?> type) throws Exception {
        java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }

    // ---- 直接执行 SQL ----

    public synchronized void execNonQuery(String sql) throws DbException {
        exec(sql, null);
    }

    public synchronized Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void exec(String sql, List<Object> args) throws DbException {
        try {
            if (args == null || args.isEmpty()) {
                database.execSQL(sql);
            } else {
                database.execSQL(sql, args.toArray());
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static void bind(android.database.sqlite.SQLiteStatement st, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) {
                st.bindNull(i + 1);
            } else if (v instanceof byte[]) {
                st.bindBlob(i + 1, (byte[]) v);
            } else if (v instanceof Double || v instanceof Float) {
                st.bindDouble(i + 1, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                st.bindLong(i + 1, ((Number) v).longValue());
            } else {
                st.bindString(i + 1, String.valueOf(v));
            }
        }
    }

    private static String[] strings(List<Object> args) {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = args.get(i) == null ? null : String.valueOf(args.get(i));
        }
        return out;
    }

    private static void close(Cursor c) {
        if (c != null) {
            c.close();
        }
    }
}
