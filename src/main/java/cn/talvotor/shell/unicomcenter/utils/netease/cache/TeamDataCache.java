/*
 * Looks up a person's display name from the local contact cache by their instant-messaging
 * account. It does this through one lazily created shared instance. Each successful lookup also
 * stores the found name in the static field, so that field holds the most recently resolved name.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.cache;

import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

/**
 * 根据云信账号从本地联系人缓存得到人员信息
 *
 */
public class TeamDataCache {

    private static TeamDataCache instance;

    /**
     * Set only when a lookup finds a contact; a lookup that finds nothing leaves the previous
     * value in place.
     */
    public static String userName;

    /**
     * Synchronized so that two threads calling it for the first time cannot each create a separate
     * instance.
     */
    synchronized public static TeamDataCache getInstance() {
        if (instance == null) {
            instance = new TeamDataCache();
        }
        return instance;
    }

    // 以下代码用于获取群名片

    public String getTeamNickByAccount(String account) {

        Contact queryContactCacheByImId = GTHDBManager.getInstance()
                .queryContactCacheByImId(account);

        // An account with no cached contact gets an empty string rather than null, so callers can
        // display the result directly.
        if (queryContactCacheByImId == null) {
            return "";
        } else {
            userName = queryContactCacheByImId.getUserName();
            return queryContactCacheByImId.getUserName();
        }

    }

}
