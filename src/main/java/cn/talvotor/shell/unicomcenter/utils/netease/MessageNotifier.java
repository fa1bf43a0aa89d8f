/*
 * Customizes NetEase notification texts: fixed content and ticker strings, and a recall tip whose
 * prefix depends on the session type.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageNotifier implements MessageNotifierCustomization {
	@Override
	public String makeNotifyContent(String nick, IMMessage message) {
		return "一条新消息";
	}

	/**
	 * 更换状态栏上滚的文案
     */
	@Override
	public String makeTicker(String account, IMMessage message) {
		return "客户信息管理";
	}

	@Override
	public String makeRevokeMsgTip(String revokeAccount,  IMMessage item) {
		String tip = "撤回了一条消息";
		// P2P tips get a prefix meaning the other party. Team tips are prefixed with the cached
		// sender name, or stay bare when no contact is cached.
		if (item.getSessionType() == SessionTypeEnum.P2P) {
			tip = "对方" + tip;
		} else if (item.getSessionType() == SessionTypeEnum.Team) {
        	Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(revokeAccount);
            if (contact == null) {
                return tip;
            }
            return String.format("%s" + tip, contact.getUserName());
        }
        return tip;
	}
	
}
