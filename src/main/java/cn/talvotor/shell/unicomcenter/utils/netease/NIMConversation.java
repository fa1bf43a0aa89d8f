/*
 * Static helpers over the NetEase MsgService recent-contact list: asynchronous and blocking
 * queries, lookup by id, deletion, update, and reading a conversation's extension map. Lookup by
 * id and the extension read both go through the blocking query, so they block the calling thread.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import cn.talvotor.shell.unicomcenter.utils.netease.callback.ConversationCallBack;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.Map;

public class NIMConversation {

	/**
	 * 获取会话列表(异步)
	 * 
	 * @param callBack
	 *            : 回调会话列表
	 */
	public static void getConversation(final ConversationCallBack callBack) {
		NIMClient.getService(MsgService.class).queryRecentContacts()
				.setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
					@Override
					public void onResult(int code,
							List<RecentContact> recent, Throwable e) {
						// The list is passed on whatever the result code is; the code and the
						// error are not passed to the callback.
						callBack.getConversation(recent);
					}
				});
	}

	/**
	 * 获取会话列表(同步)
	 * 
	 * @return List<RecentContact>
	 */
	public static List<RecentContact> getConversationBlock() {
		return NIMClient.getService(MsgService.class).queryRecentContactsBlock();
	}
	
	public static RecentContact getConversationBlockById(String conversationId) {
        List<RecentContact> recentContacts = getConversationBlock();
        // A null list gives null, the same as an id that is not found.
        if (recentContacts != null) {
    		for (RecentContact recentContact : recentContacts) {
    			// The first contact with this id is returned; sessions of different types with the
    			// same id are not told apart.
    			if (recentContact.getContactId().equals(conversationId)) {
    				return recentContact;
    			}
    		}
        }
		return null;
	}
	
	/**
	 * 删除会话
	 * 
	 * @param id
	 *            会话id
	 * @param sessionTypeEnum
	 *            会话类型
	 */
	public static void deleteConversation2(String id, SessionTypeEnum sessionTypeEnum) {
		NIMClient.getService(MsgService.class).deleteRecentContact2(id, sessionTypeEnum);
	}
	
	/**
	 * 更新会话
	 * 
	 * @param recent
	 *            会话
	 */
	public static void updateConversation(RecentContact recent) {
		NIMClient.getService(MsgService.class).updateRecent(recent);
	}
	
	/**
	 * 获取会话的扩展字段
	 * 
	 * @param conversationId
	 *            会话id
	 */
	public static Map<String, Object> getExtension(String conversationId) {
		RecentContact recentContact = getConversationBlockById(conversationId);
        // Returns null when no conversation has this id.
        return recentContact == null? null: recentContact.getExtension();
	}
	
}
