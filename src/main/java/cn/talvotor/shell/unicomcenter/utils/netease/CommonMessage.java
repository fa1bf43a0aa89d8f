/*
 * Wraps a NetEase IM message for a chat list. At construction it copies time, sender, type,
 * status, read flag and id from the message, and it keeps display-only state such as selection,
 * thumbnail load and transfer progress. Status changes go to both the copy and the wrapped
 * message. The translation is kept in the message's local extension and written back through
 * MsgService. Whether a timestamp shows depends on a two-minute gap to the previous message.
 * Sender contact details come from the local contact cache.
 */
package cn.talvotor.shell.unicomcenter.utils.netease;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommonMessage implements Serializable {

	private boolean isRead; // 对方是否已读

	protected MsgStatusEnum statusEnum; // 消息状态
	
	private boolean isThumbLoaded = false; // 图片，视频是否已下载成功

	private int transfferProgress = 0;
	
	protected long time; // 时间戳

	protected String fromAccount;
	
	protected String uuid;
	
	private boolean isSelect = false;
	
	protected int messageType; // 消息类型
	
	protected boolean hasTime;
	
	/**
	 * The wrapped SDK message must be non-null, since the constructor reads it at once in
	 * analaysisMessage.
	 */
	protected IMMessage message;

	public CommonMessage(IMMessage message) {
		super();
		this.message = message;
		analaysisMessage();
	}

	private void analaysisMessage() {
		setTime(message.getTime());
		setFromAccount(message.getFromAccount());
		setMessageType(message.getMsgType().getValue());
		statusEnum = message.getStatus();
		isRead = message.isRemoteRead();
		uuid = message.getUuid();
	}

	public boolean getHasTime() {
		return hasTime;
	}
	
	public void setHasTime(IMMessage preMessage) {
		if (preMessage ==  null) {
			hasTime = true;
		} else {
			// Example: messages at 10:00:00 and 10:02:30 are 150000 ms apart, above the 120000 ms
			// limit, so hasTime is true; a null predecessor always shows a time.
			hasTime = message.getTime() - preMessage.getTime() > 1000 * 60 * 2;
		}
	}
	
	protected void setMessageType(int type) {
		messageType = type;
	}

	public int getMessageType() {
		return this.messageType;
	}
	
	public boolean isSelf() {
		if(TextUtils.isEmpty(message.getFromAccount())) {
			return false;
		}
		// Compares with the application's logged-in IM id; a message without a sender account
		// counts as not sent by this user.
		return message.getFromAccount().equals(WiseApplication.getUserImId());
	}

	public boolean isSelf(String account) {
		// account must be non-null; it is compared with the value NIMLoginInfo.getLoginInfo
		// returns.
		return account.equals(NIMLoginInfo.getLoginInfo());
	}
	/**
	 * 时间显示规则：和上个消息间隔两分钟以上显示
	 * 
	 * @param preMsg
	 * @return
	 */
	public boolean isShowTimeWithNearMsg(CommonMessage preMsg) {
		// Same two-minute rule as setHasTime, but it uses the copied times of two wrappers.
		return null == preMsg || (getTime() - preMsg.getTime()) > 1000 * 60 * 2;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public String getUuid() {
		// Reads the id from the wrapped message and not from the uuid field, so setUuid does not
		// change what this returns.
		return message.getUuid();
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public IMMessage getIMMessage() {
		return message;
	}

	public MsgStatusEnum getStatusEnum() {
		return statusEnum;
	}

	public void setStatusEnum(MsgStatusEnum statusEnum) {
		this.statusEnum = statusEnum;
		// Also written into the wrapped message, so the SDK object and this copy report the same
		// status.
		message.setStatus(statusEnum);
	}
	
	/**
	 * 获取发送方的联系人信息
	 * 
	 * @return
	 */
	public Contact getContactInfo() {
		Contact user = GTHDBManager.getInstance().queryContactCacheByImId(getFromAccount());
		return user;
	}
	
	@Override
	public boolean equals(Object o) {
		CommonMessage other = (CommonMessage)o;
		// Two wrappers are equal when their messages share a uuid; o must be a CommonMessage.
		return message.getUuid().equals(other.getIMMessage().getUuid());
	}

	@Override
	public int hashCode() {
		// 必须重写hashCode(), 当出现两个对象equals相等时，而不重写hashCode，则必须当两个hashCode值相等。
		return (int) time;
	}
	
	public Contact getContactByImId(String imUserId) {
		Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(imUserId);
		return contact;
	}

	public int getTransfferProgress() {
		return transfferProgress;
	}

	public void setTransfferProgress(int transfferProgress) {
		this.transfferProgress = transfferProgress;
	}
	
	public SessionTypeEnum getSessionType() {
		return message.getSessionType();
	}
	
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean read) {
		isRead = read;
	}
	
	public AttachStatusEnum getAttachStatus() {
		return message.getAttachStatus();
	}
	
	/**
	 * 获取本地扩展中保存的翻译结果
	 * @return
	 */
	public String getTranslate() {
		// Returns null when there is no local extension or it has no translate key.
		Map<String, Object> local = message.getLocalExtension();
		if (local != null && local.containsKey("translate")) {
			return (String)local.get("translate");
		}
		return null;
	}
	/**
	 * 将翻译结果保存到消息的本地扩展
	 * @param translate
	 */
	public void setTranslate(String translate) {
		// A new map replaces the whole local extension, so any other keys in it are dropped;
		// updateIMMessage then stores the message through the SDK.
		Map<String, Object> local = new HashMap<>();
		local.put("translate", translate);
		message.setLocalExtension(local);
		NIMClient.getService(MsgService.class).updateIMMessage(message);
	}
	
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public boolean isThumbLoaded() {
		return isThumbLoaded;
	}

	public void setThumbLoaded(boolean thumbLoaded) {
		isThumbLoaded = thumbLoaded;
	}
}
