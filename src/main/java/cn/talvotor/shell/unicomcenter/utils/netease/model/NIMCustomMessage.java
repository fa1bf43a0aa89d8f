/*
 * Builds display text for a custom message. It takes the attachment's content and reshapes it
 * according to the "type" value in the message's remote extension. Most type codes hand the
 * content to a matching message-utility formatter; "100" keeps it as is. Unknown codes and any
 * failure during this step fall back to a generic label. The class also returns the raw content
 * and the raw type code, and checks whether the message is still within a given age.
 */
package cn.talvotor.shell.unicomcenter.utils.netease.model;

import cn.talvotor.shell.unicomcenter.activity.message.model.util.MessageUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.attachment.DefaultCustomAttachment;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * ============================================
 * 描        述:自定义消息类
 * ============================================
 */
public class NIMCustomMessage extends CommonMessage {

    public NIMCustomMessage(IMMessage msg) {
        super(msg);
    }

    /**
     * 获取自定义消息的内容
     * @return 自定义消息内容
     */
    public String getContent() {
        String content;

        // The cast assumes any attachment present is the default custom attachment type.
        DefaultCustomAttachment attachment1 = (DefaultCustomAttachment) message
                .getAttachment();

        // A message without an attachment gets the "unknown message" label, and the extension is
        // never checked.
        if (attachment1 == null) {
            return "未知消息";
        }
        content = attachment1.getContent();

        try {
            // When the message has no extension, or the extension has no type key, this line or the
            // equals call below throws. The catch then falls back to the generic label.
            String imType = (String) message.getRemoteExtension().get("type");
            // Type codes "4" and "5" share one formatter. The content is passed through unchanged
            // to the formatter chosen for each code.
            if (imType.equals("1")) {//工作通知
                content = MessageUtil.getReportNoticeTitle(content);
            } else if (imType.equals("2")) {// 工作点评
                content = MessageUtil.getReportCommentTitle(content);
            } else if (imType.equals("3")) {//工作点评回复
                content = MessageUtil.getReportAnswerComment(content);
            } else if (imType.equals("4") || imType.equals("5")) {//审批通知
                content = MessageUtil.getApprovalNoticeTitle(content);
            } else if (imType.equals("6")) {//审批更新
                content = MessageUtil.operateApproval(content);
            } else if (imType.equals("7")) {//评论审批
                content = MessageUtil.getApprovalComment(content);
            } else if (imType.equals("100")) {
                // 直接使用附件内容
            } else if (imType.equals("102")) {// 系统通知
                content = MessageUtil.getNotice(content);
            } else if (imType.equals("103")) {// 登陆验证码
                content = MessageUtil.getConfirmLoginCode(content);
            } else if (imType.equals("400")) {// 坐席对接
                content = MessageUtil.getCallCenterStr(content);
            } else {
                content = "自定义消息";
            }
        } catch (Exception e) {
            content = "自定义消息";
        }
        return content;
    }

    public String getContentByJson(){
        // Returns the attachment's content exactly as stored, with none of the type-based
        // formatting that the content method applies.
        DefaultCustomAttachment attachment1 = (DefaultCustomAttachment) message
                .getAttachment();

        String content = attachment1.getContent();

        return content;
    }

    /**
     * 获取自定义消息的 type ，用于其它字段的解析
     * @return 消息类型
     */
    public String getExt() {
        // Returns the same type code that the content method uses to choose a formatter, so
        // callers can parse other fields to match.
        return  (String)message.getRemoteExtension().get("type");
    }

    /**
     * 获取自定义消息的生命周期
     * @return true 有效 false 无效
     */
    public boolean isInvalidate(int invalidateTimeMinutes) {
        // Returns true while the message's age in milliseconds is at most the given number of
        // minutes. For example, with 5 minutes the limit is 300000 ms, so a message sent 4 minutes
        // ago gives true.
        long msgTimeMillis = message.getTime();
        return (System.currentTimeMillis() - msgTimeMillis)
                <= invalidateTimeMinutes * 60 * 1000;
    }



}
