package cn.talvotor.shell.unicomcenter.utils.netease.model;

import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 文本消息
 */
public class NIMTextMessage extends CommonMessage {

    public NIMTextMessage(IMMessage message) {
        super(message);
    }

    /**
     * 消息的文字内容
     */
    public String getContent() {
        return message.getContent();
    }
}
