/*
 * String keys used for cached values in the common package.
 */
package cn.talvotor.shell.unicomcenter.common;

public class CacheConstants {
    public static final String MESSAGE_GROUPS = "work_groups";
    public static final String CUR_READ_DB_NAME_KEY = "read_db_by_name";
}
