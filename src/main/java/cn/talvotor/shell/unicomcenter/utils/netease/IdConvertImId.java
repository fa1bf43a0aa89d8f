/*
 * Converts between user ids and IM ids, by trimming text or by looking up the contact cache.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

public class IdConvertImId {

	/**
     * 去掉前4个字符并移除所有"-"
     */
    public static String getImId(String userId) {
        // Example: "abcd-12-34" becomes "1234"; ids shorter than four characters throw.
        String ret = userId.substring(4).replaceAll("-", "");
        return ret;
    }
    
    public static String getCompidByImid(String imUserId) {
        Contact user = GTHDBManager.getInstance().queryContactCacheByImId(imUserId);
        // Returns an empty string when no contact is cached.
        return user != null? user.getUserId(): "";
    }
}
