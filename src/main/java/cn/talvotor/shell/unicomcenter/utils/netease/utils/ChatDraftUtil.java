/*
 * Stores a chat draft for each session in the TeamCache table through GTHDBManager and announces
 * changes on DraftEvent. saveDraft inserts or updates the row, clearDraft empties it, and the
 * getters read it back.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.utils;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.common.model.caches.TeamCache;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.DraftEvent;

/**
 * 保存消息草稿辅助类
 */
public class ChatDraftUtil {

	/**
	 * 保存草稿
	 * @param seesionId
	 * @param context
	 */
	public static void saveDraft(String seesionId, String context) {
		// Rejects a null id, null text, or both being empty. An empty draft for a non-empty id is
		// still written.
		if(seesionId==null ||context==null
				||(TextUtils.isEmpty(seesionId)&&TextUtils.isEmpty(context))){
			return;
		}

		// A missing row is created with id, draft and current time. An existing row has only its
		// draft_content and time columns updated.
		TeamCache teamCache= GTHDBManager.getInstance().queryTeamCache(seesionId);
		if(teamCache==null){
			TeamCache newTeamCache = new TeamCache();
			newTeamCache.setTeamId(seesionId);
			newTeamCache.setDraft(context);
			newTeamCache.setTime(System.currentTimeMillis());
			GTHDBManager.getInstance().addTeamCache(newTeamCache);
			teamCache = newTeamCache;
		}else {
			teamCache.setDraft(context);
			teamCache.setTime(System.currentTimeMillis());
			GTHDBManager.getInstance().updateTeamCache(teamCache, "draft_content", "time");
		}

		// teamCache is the row found before saving, or the new row when one was
		// just created.
		DraftEvent.getInstance().notifyDraftByConversation(teamCache);
	}

	/**
	 * 获取草稿
	 * @param seesionId
	 * @return
	 */
	public static String getDraft(String seesionId){
		TeamCache teamCache= GTHDBManager.getInstance().queryTeamCache(seesionId);
		return teamCache!=null?teamCache.getDraft():null;
	}


	public static long getTime(String seesionId){
		TeamCache teamCache= GTHDBManager.getInstance().queryTeamCache(seesionId);
		// 0 means there is no row for this session.
		return teamCache!=null?teamCache.getTime():0;
	}


	public static TeamCache getTeamCache(String sessionid){
		TeamCache teamCache= GTHDBManager.getInstance().queryTeamCache(sessionid);
		return teamCache;
	}


	/**
	 * 清除草稿
	 * @param seesionId
	 */
	public static void clearDraft(String seesionId){
		TeamCache teamCache= GTHDBManager.getInstance().queryTeamCache(seesionId);
		// If there is no row or the draft is already empty, nothing is written and no DraftEvent
		// fires. Otherwise the draft becomes null and the time 0.
		if(teamCache==null||TextUtils.isEmpty(teamCache.getDraft())){
			return;
		}else {
			teamCache.setDraft(null);
			teamCache.setTime(0);
			GTHDBManager.getInstance().updateTeamCache(teamCache, "draft_content", "time");
		}
		DraftEvent.getInstance().notifyDraftByConversation(teamCache);
	}
}
