/*
 * Produces the preview text for a recent-contact entry carrying a DefaultCustomAttachment,
 * choosing a MessageUtil formatter by the "type" value in the remote extension of the locally
 * stored latest message. Without an attachment or a local message it returns the generic label.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import cn.talvotor.shell.unicomcenter.activity.message.model.util.MessageUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.attachment.DefaultCustomAttachment;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class NIMRecentCustomMessage {
	private RecentContact recent;
	
	public NIMRecentCustomMessage(RecentContact recent) {
		this.recent = recent;;
	}
	
	public String getContent() {
		// The cast sits outside the try, so the entry must carry a DefaultCustomAttachment or
		// null.
		DefaultCustomAttachment attachment = (DefaultCustomAttachment) recent.getAttachment();
		String content = "自定义消息";
		if (attachment == null) {
			return content;
		}
		// The type lives on the full message, so it is fetched from local storage by the recent
		// entry's message id.
		IMMessage message = NIMMessage.getLocalMessageById(recent.getRecentMessageId());
		if (message == null) {
			return content;
		}
		// This raw content is what type "100" returns, since that branch leaves it unchanged.
		content = attachment.getContent();
		// A missing extension or type, a type that is not a string, a parse failure in MessageUtil,
		// or any unlisted type all fall back to the generic label.
		try{
			String type = (String) message.getRemoteExtension().get("type");
			if(type.equals("1")){
				content = MessageUtil.getReportNoticeTitle(attachment.getContent());
			}else if(type.equals("2")){
				content = MessageUtil.getReportCommentTitle(attachment.getContent());
			}else if(type.equals("3")){
				content = MessageUtil.getReportAnswerComment(attachment.getContent());
			}else if(type.equals("4") || type.equals("5")){
				content = MessageUtil.getApprovalNoticeTitle(attachment.getContent());
			}else if(type.equals("6")){
				content = MessageUtil.operateApproval(attachment.getContent());
			}else if(type.equals("7")){
				content = MessageUtil.getApprovalComment(attachment.getContent());
			}else if(type.equals("100")){
				// 系统消息保留原内容
			}else if(type.equals("102")){
				content = MessageUtil.getNotice(attachment.getContent());
			}else if(type.equals("103")){
				content = MessageUtil.getConfirmLoginCode(attachment.getContent());
			}else if(type.equals("400")){
				content = MessageUtil.getCallCenterStr(attachment.getContent());
			}else{
				content = "自定义消息";
			}
		}catch (Exception e) {
			content = "自定义消息";
		}

		return content;
	}
}
