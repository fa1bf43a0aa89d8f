package cn.talvotor.shell.unicomcenter.utils.netease.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器（在 WiseApplication 中注册）。通知类自定义消息（汇报、审批、公告、
 * 登录确认等）的附件文字就是通知内容本身，其种类由消息的远程扩展字段 "type" 说明，
 * 因此都读成 DefaultCustomAttachment，内容原样保存。
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        CustomAttachment attachment = new DefaultCustomAttachment();
        attachment.parseData(attach);
        return attachment;
    }
}
