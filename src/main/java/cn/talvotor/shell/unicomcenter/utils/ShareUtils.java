package cn.talvotor.shell.unicomcenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @describe: SharedPreferences的相关操作
 */
public class ShareUtils {

    /**
     * 默认文件名
     */
    private static final String DEFAULT_SP_FILE_NAME = "SKT";

    /**
     * 保存单条数据到SharePreferences
     *
     * @param context context
     * @param key     key
     * @param value   value
     */
    public static void saveSingleData(Context context, String key, String value) {
        saveSingleData(context, DEFAULT_SP_FILE_NAME, key, value);
    }

    /**
     * 保存数据到任意名字的SharePreferences 文件
     *
     * @param context 应用程序环境
     * @param key     存储节点名称
     * @param value   存储节点值（String类型）
     */
    public static void saveSingleData(Context context, String file, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 保存单条数据到SharePreferences
     *
     * @param context context
     * @param key     key
     * @param value   value
     */
    public static void saveSingleData(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(DEFAULT_SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 保存Map中的数据
     *
     * @param ctx
     * @param fileName 文件名称
     * @param map      Map对象
     */
    public static void saveMapData(Context ctx, String fileName, Map<Object, Object> map) {
        SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<Object> keySet = map.keySet();
        Iterator<Object> it = keySet.iterator();
        while (it.hasNext()) {
            Object key = it.next();
            if (map.get(key) instanceof String)
                editor.putString(key.toString(), (String) map.get(key));
            else if (map.get(key) instanceof Integer)
                editor.putInt(key.toString(), (Integer) map.get(key));
            else if (map.get(key) instanceof Boolean)
                editor.putBoolean(key.toString(), (Boolean) map.get(key));
            else if (map.get(key) instanceof Float)
                editor.putFloat(key.toString(), (Float) map.get(key));
            else if (map.get(key) instanceof Long)
                editor.putLong(key.toString(), (Long) map.get(key));
        }
        editor.apply();
    }

    /**
     * 获取保存单条数据
     *
     * @param context context
     * @param key     key
     * @return String
     */
    public static String getSingleData(Context context, String key) {
        return getSingleData(context, DEFAULT_SP_FILE_NAME, key);
    }

    /**
     * 获取保存单条数据
     *
     * @param context context
     * @param key     key
     * @return String
     */
    public static String getSingleData(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 判断获取保存单条数据,是否为空
     *
     * @param ctx context
     */
    public static boolean spFileIsEmpty(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(DEFAULT_SP_FILE_NAME, Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        return map == null || map.isEmpty();
    }

    /**
     * 获取保存单条数据
     *
     * @param context context
     * @param key     key
     * @return boolean
     */
    public static boolean getSingleData(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SP_FILE_NAME, Context.MODE_PRIVATE);
        return (sp.getBoolean(key, defaultValue));
    }

    /**
     * 获取保存多条数据
     *
     * @param ctx
     * @param key key数组
     * @return Map<String, String>
     */
    public static Map<String, String> getMapData(Context ctx, String... key) {
        return getMapData("MELDERIA", ctx, key);
    }

    /**
     * 获取SharedPreferences中保存的StringSet
     *
     * @param ctx
     * @param key 节点名称
     * @return Set<String>
     */
    public static Set<String> getStringSet(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(DEFAULT_SP_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getStringSet(key, new HashSet<String>());
    }

    /**
     * 保存Set<String>类型的数据
     *
     * @param ctx
     * @param key    节点名称
     * @param values Set<String> values
     */
    public static void saveStringSet(Context ctx, String key, Set<String> values) {
        SharedPreferences sp = ctx.getSharedPreferences(DEFAULT_SP_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putStringSet(key, values).apply();
    }

    /**
     * 删除SP中保存的对应Set<String>类型数据
     *
     * @param ctx
     * @param key String
     */
    public static void removeStringSet(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(DEFAULT_SP_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().remove(key).apply();
    }

    /**
     * 获取保存多条数据
     *
     * @param fileName
     * @param context
     * @param key
     * @return Map<String, String>
     */
    public static Map<String, String> getMapData(String fileName, Context context, String... key) {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        for (String k : key) {
            String value = sp.getString(k, "");
            map.put(k, value);
        }
        return map;
    }

    /**
     * 删除单条数据
     *
     * @param ctx
     * @param key String
     */
    public static void deleteSingleData(Context ctx, String key) {
        deleteSingleData(ctx, DEFAULT_SP_FILE_NAME, key);
    }

    /**
     * 删除单条数据
     *
     * @param ctx
     * @param key      String
     * @param fileName String
     */
    public static void deleteSingleData(Context ctx, String fileName, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 根据账号保存数据库名
     *
     * @param ctx     上下文
     * @param account 账号
     */
    public static void saveDbNameByAccount(Context ctx, String account) {
        SharedPreferences sp = ctx.getSharedPreferences(DEFAULT_SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("read_db_by_name", account + "-skt.db");
        edit.apply();
    }

    /**
     * 从SharePreferences 中取数据库名,取不到则返回空字符串
     *
     * @param ctx 上下文
     */
    public static String getDbName(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(DEFAULT_SP_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString("read_db_by_name", "");
    }

    /**
     * 清空保存了默认名称的SharePreferences中的所有数据
     *
     * @param ctx 上下文
     */
    public static void clearAllData(Context ctx) {
        clearAllData(ctx, DEFAULT_SP_FILE_NAME);
    }

    /**
     * 清空保存了名称已指定的SharePreferences中的所有数据
     *
     * @param ctx      上下文
     * @param fileName sp名称
     */
    public static void clearAllData(Context ctx, String fileName) {
        SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.apply();
    }


}
