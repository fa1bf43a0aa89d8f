/*
 * Turns a team notification message into the Chinese text shown in chat, and answers questions
 * about its type and announcement. Each public method casts the message's attachment to
 * NotificationAttachment, so the wrapped message must carry one; getNotificationText then narrows
 * it to MemberChangeAttachment or UpdateTeamAttachment by notification type. Names come from the
 * inherited getContactByImId lookup, shown as "unknown" when it returns null, and the inherited
 * self checks replace the actor or a target with "你". The isList flag fixed at construction only
 * changes how a non-empty announcement update is worded.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.message.model.util.AnnounceParse;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.List;

public class NIMNotification extends CommonMessage {
	/**
	 * The same object handed to the superclass, read here for the attachment and the sender
	 * account.
	 */
	private IMMessage message = null;

	/**
	 * When true, a non-empty announcement from someone else is prefixed with the sender's name and
	 * a colon; when false, only the parsed content is returned.
	 */
	private boolean isList = false;


	public NIMNotification(IMMessage message, boolean isList) {
		super(message);
		this.message = message;
		this.isList = isList;
	}

	// 获取系统通知文本
	public String getNotificationText() {
		NotificationAttachment notificationAttachment = (NotificationAttachment) message.getAttachment();
		NotificationType type = notificationAttachment.getType();
		// Starting value: an unlisted notification type gets its enum constant name appended,
		// while an UpdateTeam field or update mode with no branch below returns it unchanged.
		String desc = " failed";
		switch (type) {
		case KickMember: {
			MemberChangeAttachment attachment = (MemberChangeAttachment) notificationAttachment;
			List<String> users = attachment.getTargets();
			StringBuffer sb = new StringBuffer();
			Contact contact;
			// Targets A and B build "A,B,"; the substring below drops the last comma, giving
			// "A,B", so at least one target is expected.
			for (String user : users) {
				if (isSelf(user)) {
					sb.append("你").append(",");
				} else {
					contact = getContactByImId(user);
					sb.append((contact != null ? contact.getUserName() : "unknown")).append(",");
				}
			}
			// The actor is the message sender: "你" when the inherited self check holds, otherwise
			// the sender's cached name.
			if (this.isSelf()) {
				desc = "你" + "将" + sb.substring(0, sb.length() - 1) + "移出了群聊";
			} else {
				contact = getContactByImId(message.getFromAccount());
				desc = (contact != null ? contact.getUserName() : "unknown") + "将" + sb.substring(0, sb.length() - 1)
						+ "移出了群聊";
			}
		}
			break;
		case InviteMember: {
			MemberChangeAttachment attachment = (MemberChangeAttachment) notificationAttachment;
			List<String> users = attachment.getTargets();
			StringBuffer sb = new StringBuffer();
			Contact contact;
			for (String user : users) {
				if (isSelf(user)) {
					sb.append("你").append(",");
				} else {
					contact = getContactByImId(user);
					sb.append((contact != null ? contact.getUserName() : "unknown")).append(",");
				}
			}
			if (this.isSelf()) {
				desc = "你" + "邀请" + sb.substring(0, sb.length() - 1) + "加入了群聊";
			} else {
				contact = getContactByImId(message.getFromAccount());
				desc = (contact != null ? contact.getUserName() : "unknown") + "邀请"
						+ sb.substring(0, sb.length() - 1) + "加入了群聊";
			}

		}
			break;
		case DismissTeam: {
			if (this.isSelf()) {
				desc = "你";
			} else {
				// Unlike the other cases, the dismisser's name comes from the inherited
				// getContactInfo() rather than a lookup by sender account.
				Contact contact = this.getContactInfo();
				if (contact != null) {
					desc = contact.getUserName();
				} else {
					desc = "unknown";
				}
			}
			desc += "解散了该群";
		}
			break;
		case UpdateTeam: {
			// Only name, announcement, update-mode and icon changes produce text here.
			UpdateTeamAttachment teamAttachment = (UpdateTeamAttachment) message.getAttachment();
			if (teamAttachment.getField() == TeamFieldEnum.Name) {// 群名称
				if (this.isSelf()) {
					desc = "你将群名称修改为" + teamAttachment.getUpdatedFields().get(TeamFieldEnum.Name);
				} else {
					Contact contact = getContactByImId(message.getFromAccount());
					desc = (contact != null ? contact.getUserName() : "unknown") + "将群名称修改为"
							+ teamAttachment.getUpdatedFields().get(TeamFieldEnum.Name);
				}
			} else if (teamAttachment.getField() == TeamFieldEnum.Announcement) {// 群公告
				String content = (String) teamAttachment.getUpdatedFields().get(TeamFieldEnum.Announcement);
				// An empty parsed content is reported as the announcement being cleared, not as a
				// new announcement.
				AnnounceParse model = new AnnounceParse(content);
				if (TextUtils.isEmpty(model.getContent())) {
					if (isSelf()) {
						desc = "你" + "清空了群公告";
					} else {
						Contact contact = getContactByImId(message.getFromAccount());
						desc = (contact != null ? contact.getUserName() : "unknown") + "清空了群公告";
					}
				} else {
					if (isList) {
						if (isSelf()) {
							desc = model.getContent();
						} else {
							Contact contact = getContactByImId(message.getFromAccount());
							desc = (contact != null ? contact.getUserName() : "unknown") + ":" + model.getContent();
						}
					} else {
						desc = model.getContent();
					}
				}
			}else if(teamAttachment.getField() == TeamFieldEnum.TeamUpdateMode){
				TeamUpdateModeEnum teamUpdateModeEnum = (TeamUpdateModeEnum) teamAttachment.getUpdatedFields().get(TeamFieldEnum.TeamUpdateMode);
				// A mode other than All or Manager, including a missing one, keeps the starting
				// value.
				if(TeamUpdateModeEnum.All == teamUpdateModeEnum){
					desc = "群主已关闭\"仅群主可管理\"功能,群成员均可修改群名、添加群成员";
				}else if(TeamUpdateModeEnum.Manager == teamUpdateModeEnum){
					desc = "群主已开启\"仅群主可管理\"功能,仅群主可以修改群名、添加群成员";
				}
			}else if(teamAttachment.getField()==TeamFieldEnum.ICON){
				Contact contact = getContactByImId(message.getFromAccount());
				desc =  (contact != null ? contact.getUserName() : "unknown") + "更新了群头像";
			}
		}
			break;
		case LeaveTeam: {
			if (this.isSelf()) {
				desc = "你" + "退出了群";
			} else {
				Contact contact = getContactByImId(message.getFromAccount());
				desc = (contact != null ? contact.getUserName() : "unknown") + "退出了群";
			}
		}
			break;

		case TransferOwner:
			MemberChangeAttachment memberChangeAttachment = (MemberChangeAttachment) notificationAttachment;
			List<String> newOwnerList = memberChangeAttachment.getTargets();
			// Only the first target is treated as the new owner; its cached name is fetched before
			// the self check, which then overrides it with "你".
			Contact contact = getContactByImId(newOwnerList.get(0));
			String newOwner = contact != null ? contact.getUserName() : "unknown";
			if (isSelf(newOwnerList.get(0))) {
				newOwner = "你";
			}
			desc = newOwner + "已经成为新的群主";
			break;
		default:
			desc = desc + type.name();
		}
		return desc;
	}

	// 获取群通知类型
	public NotificationType getNotificationType() {
		NotificationAttachment notificationAttachment = (NotificationAttachment) message.getAttachment();
		NotificationType type = notificationAttachment.getType();
		return type;
	}

	// 获取群公告
	public String getAnnouncement() {
		NotificationAttachment notificationAttachment = (NotificationAttachment) message.getAttachment();
		NotificationType type = notificationAttachment.getType();
		// Returns the parsed content only for an UpdateTeam notification whose changed field is
		// the announcement, and null otherwise.
		if (type == NotificationType.UpdateTeam) {
			UpdateTeamAttachment teamAttachment = (UpdateTeamAttachment) message.getAttachment();
			if (teamAttachment.getField() == TeamFieldEnum.Announcement) {// 群公告
				// Concatenation turns a missing value into the text "null" before parsing, unlike
				// the plain cast used in the other two methods.
				String content = "" + teamAttachment.getUpdatedFields().get(TeamFieldEnum.Announcement);
				AnnounceParse model = new AnnounceParse(content);
				return model.getContent();
			}
		}
		return null;
	}

	// 用于判断该通知类型是否显示公告
	public boolean isAnnouncementNotClean() {
		NotificationAttachment notificationAttachment = (NotificationAttachment) message.getAttachment();
		NotificationType type = notificationAttachment.getType();
		// True only for an announcement update with non-empty parsed content, the same test
		// getNotificationText uses to tell a cleared announcement from a new one.
		if (type == NotificationType.UpdateTeam) {
			UpdateTeamAttachment teamAttachment = (UpdateTeamAttachment) message.getAttachment();
			if (teamAttachment.getField() == TeamFieldEnum.Announcement) {// 群公告
				String content = (String) teamAttachment.getUpdatedFields().get(TeamFieldEnum.Announcement);
				AnnounceParse model = new AnnounceParse(content);
				if (!TextUtils.isEmpty(model.getContent())) {
					return true;
				}
			}
		}
		return false;
	}

}
