/*
 * Persists discussion-group records in the TeamCache table, keyed by team id, through a DBUtils
 * handle. The constructor creates the table if needed. Each method catches DbException itself, so
 * callers get no database exception: failed writes do nothing and a failed query gives null.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.db.cache;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.TeamCache;

/**
 * 说明：IM模块--讨论组 本地化dao
 */
public class TeamDBCache {
    private DBUtils dbUtils;

    public TeamDBCache(DBUtils dbUtils) {
        this.dbUtils = dbUtils;
        // A failure to create the table is only printed; the object is still built.
        try {
            if (!dbUtils.tableIsExist(TeamCache.class)) {
                dbUtils.createTableIfNotExist(TeamCache.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加群组
     */
    public void addTeamCache(TeamCache teamCache) {
        try {
            dbUtils.save(teamCache);
        } catch (DbException e) {
        }
    }

    /**
     * 按群ID更新指定列
     */
    public void updateTeamCache(TeamCache teamCache, String... datavalues) {
        try {
            // Only the columns named in datavalues are written, for every row whose team_id equals
            // the bean's team id.
            dbUtils.update(teamCache, WhereBuilder.b("team_id", "=", teamCache.getTeamId()), datavalues);
        } catch (DbException e) {
        }
    }

    /**
     * 查询群ID返回对应群
     */
    public TeamCache queryTeamCache(String teamId) {
        // Stays null when no team matches or when the lookup throws, so a null result does not
        // tell the two apart.
        TeamCache teamCache = null;
        try {
            teamCache = (TeamCache) dbUtils.findFirst(Selector.from(TeamCache.class).where("team_id", "=", teamId));
        } catch (DbException e) {
        }
        return teamCache;
    }

    /**
     * 根据群ID删除群组
     */
    public void deleteTeamCache(String teamId) {
        try {
            // Removes every row with that team id; a failure leaves the rows in place with no
            // signal to the caller.
            dbUtils.delete(TeamCache.class, WhereBuilder.b("team_id", "=", teamId));
        } catch (DbException e) {
        }
    }
}
