package cn.talvotor.shell.unicomcenter.utils.netease.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息的附件。type 区分附件种类；发送与接收的附件文字就是 packData 的内容，
 * 由 CustomAttachParser 读回。
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    @Override
    public String toJson(boolean send) {
        return packData();
    }

    protected abstract void parseData(String data);

    protected abstract String packData();
}
