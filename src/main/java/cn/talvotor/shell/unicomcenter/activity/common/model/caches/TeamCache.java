/*
 * Maps a row of team_tbl, keyed by an integer primary key. Each row stores one team id with a
 * draft text, an integer show-nick-name setting and a long time value.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.caches;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.NotNull;
import cn.talvotor.shell.skt.data.db.annotation.Table;

@Table(name = "team_tbl")
public class TeamCache {
    @Column(column = "team_id")
    public String teamId;

    /**
     * Kept in Java as draft but stored in the draft_content column.
     */
    @Column(column = "draft_content")
      public String draft;

    /**
     * Held as an int column rather than a boolean, so it keeps whatever integer a caller sets.
     */
    @Column(column = "show_nick_name")
    public int showNickName;

    @Column(column = "time")
    public long time;

    @Id
    @NotNull
    public int id;

    public TeamCache() {

    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getShowNickName() {
        return showNickName;
    }

    public void setShowNickName(int showNickName) {
        this.showNickName = showNickName;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
