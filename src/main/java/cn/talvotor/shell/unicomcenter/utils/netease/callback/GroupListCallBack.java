/*
 * Receives a loaded list of groups. It has no failure method, so callers only hear back when a
 * list is delivered.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.callback;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * ============================================
 * 描        述: 获取群列表回调接口
 * ============================================
 */
public interface GroupListCallBack {
    void groupList(List<Team> teamList);
}
