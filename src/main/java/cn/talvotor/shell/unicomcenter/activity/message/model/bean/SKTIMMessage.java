package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

/**
 * 服务器保存的一条 IM 消息：_id 为分页游标，msgTimestamp 为毫秒时间（文字），attach 为附件 JSON
 */
public class SKTIMMessage implements Serializable {

    private String _id;
    private String msgidClient;
    private String fromAccount;
    private String to;
    private String msgTimestamp;
    private String attach;

    public String get_id() {
        return _id;
    }

    public String getMsgidClient() {
        return msgidClient;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getTo() {
        return to;
    }

    public String getMsgTimestamp() {
        return msgTimestamp;
    }

    public String getAttach() {
        return attach;
    }
}
