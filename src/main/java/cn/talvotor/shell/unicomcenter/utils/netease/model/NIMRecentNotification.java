/*
 * Builds the Chinese summary text for a recent-contact entry whose latest item is a team
 * notification, following the chat-message wording case by case. The attachment is read from the
 * RecentContact, cast to NotificationAttachment, then narrowed to MemberChangeAttachment or
 * UpdateTeamAttachment by notification type. Names are looked up in the local contact cache, shown
 * as "unknown" when absent, and replaced by "你" when an account belongs to the current user. A
 * non-empty announcement is always prefixed with the sender's name unless the sender is the
 * current user.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.model.util.AnnounceParse;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMLoginInfo;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.List;

public class NIMRecentNotification {
	private RecentContact recent;
	
	public NIMRecentNotification(RecentContact recent) {
		this.recent = recent;
	}
	
	// 获取系统通知文本
	public String getNotificationText() {
		NotificationAttachment notificationAttachment = (NotificationAttachment) recent.getAttachment();
		NotificationType type = notificationAttachment.getType();
		// Kept when an UpdateTeam field or update mode has no branch; an unlisted notification
		// type gets its enum constant name appended to it.
		String desc = " failed";
		switch (type) {
		case KickMember: {
			MemberChangeAttachment attachment = (MemberChangeAttachment) notificationAttachment;
			List<String> users = attachment.getTargets();
			StringBuffer sb = new StringBuffer();
			Contact contact;
			// Targets A and B build "A,B,"; the substring below strips the trailing comma, so at
			// least one target is expected.
			for (String user : users) {
				if (isSelf(user)) {
					sb.append("你").append(",");
				} else {
					contact = getContactByImId(user);
					sb.append((contact != null ? contact.getUserName() : "unknown")).append(",");
				}
			}
			// The actor is the entry's sender; isSelf() compares that account with the
			// application's IM id.
			if (this.isSelf()) {
				desc = "你" + "将" + sb.substring(0, sb.length() - 1) + "移出了群聊";
			} else {
				contact = getContactByImId(recent.getFromAccount());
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
				contact = getContactByImId(recent.getFromAccount());
				desc = (contact != null ? contact.getUserName() : "unknown") + "邀请"
						+ sb.substring(0, sb.length() - 1) + "加入了群聊";
			}

		}
			break;
		case DismissTeam: {
			if (this.isSelf()) {
				desc = "你";
			} else {
				// Here the dismisser is looked up by sender account, falling back to "unknown".
				Contact contact = this.getContactByImId(recent.getFromAccount());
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
			UpdateTeamAttachment teamAttachment = (UpdateTeamAttachment) recent.getAttachment();
			if (teamAttachment.getField() == TeamFieldEnum.Name) {// 群名称
				if (this.isSelf()) {
					desc = "你将群名称修改为" + teamAttachment.getUpdatedFields().get(TeamFieldEnum.Name);
				} else {
					Contact contact = getContactByImId(recent.getFromAccount());
					desc = (contact != null ? contact.getUserName() : "unknown") + "将群名称修改为"
							+ teamAttachment.getUpdatedFields().get(TeamFieldEnum.Name);
				}
			} else if (teamAttachment.getField() == TeamFieldEnum.Announcement) {// 群公告
				String content = (String) teamAttachment.getUpdatedFields().get(TeamFieldEnum.Announcement);
				AnnounceParse model = new AnnounceParse(content);
				if (TextUtils.isEmpty(model.getContent())) {
					if (isSelf()) {
						desc = "你" + "清空了群公告";
					} else {
						Contact contact = getContactByImId(recent.getFromAccount());
						desc = (contact != null ? contact.getUserName() : "unknown") + "清空了群公告";
					}
				} else {
					// With no list flag in this class, a new announcement always reads
					// "name:content" for others and bare content for the current user.
					if (isSelf()) {
						desc = model.getContent();
					} else {
						Contact contact = getContactByImId(recent.getFromAccount());
						desc = (contact != null ? contact.getUserName() : "unknown") + ":" + model.getContent();
					}
				}
			}else if(teamAttachment.getField() == TeamFieldEnum.TeamUpdateMode){
				TeamUpdateModeEnum teamUpdateModeEnum = (TeamUpdateModeEnum) teamAttachment.getUpdatedFields().get(TeamFieldEnum.TeamUpdateMode);
				if(TeamUpdateModeEnum.All == teamUpdateModeEnum){
					desc = "群主已关闭\"仅群主可管理\"功能,群成员均可修改群名、添加群成员";
				}else if(TeamUpdateModeEnum.Manager == teamUpdateModeEnum){
					desc = "群主已开启\"仅群主可管理\"功能,仅群主可以修改群名、添加群成员";
				}
			}else if(teamAttachment.getField()==TeamFieldEnum.ICON){
				Contact contact = getContactByImId(recent.getFromAccount());
				desc =  (contact != null ? contact.getUserName() : "unknown") + "更新了群头像";
			}
		}
			break;
		case LeaveTeam: {
			if (this.isSelf()) {
				desc = "你" + "退出了群";
			} else {
				Contact contact = getContactByImId(recent.getFromAccount());
				desc = (contact != null ? contact.getUserName() : "unknown") + "退出了群";
			}
		}
			break;

		case TransferOwner:
			MemberChangeAttachment memberChangeAttachment = (MemberChangeAttachment) notificationAttachment;
			List<String> newOwnerList = memberChangeAttachment.getTargets();
			// Only the first target counts as the new owner; its name is fetched first and
			// replaced by "你" when that account is the logged-in one.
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
	/**
	 * Compares against NIMLoginInfo.getLoginInfo(), a different source from the one isSelf() uses;
	 * the account must be non-null because equals is called on it.
	 */
	private boolean isSelf(String account) {
		return account.equals(NIMLoginInfo.getLoginInfo());
	}
	/**
	 * Reads the contact cache through the GTHDBManager singleton; callers treat a null result as
	 * an unknown name.
	 */
	private Contact getContactByImId(String imUserId) {
		return GTHDBManager.getInstance().queryContactCacheByImId(imUserId);
	}

	/**
	 * An empty or null sender account counts as not self, so such notifications fall through to
	 * the name lookup.
	 */
	private boolean isSelf() {
		return TextUtils.isEmpty(recent.getFromAccount()) ? false : recent.getFromAccount().equals(
				WiseApplication.getUserImId());
	}
}
