package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.util.List;

/**
 * 会话文件与图片查询的返回：body 为消息列表
 */
public class SKTQueryMsgResonse {

    private List<SKTIMMessage> body;

    public List<SKTIMMessage> getBody() {
        return body;
    }
}
