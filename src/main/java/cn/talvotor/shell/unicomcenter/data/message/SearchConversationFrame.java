package cn.talvotor.shell.unicomcenter.data.message;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * 搜索结果中的一个会话（群）：id、名称与会话类型
 */
public class SearchConversationFrame implements Serializable {

    private String groupId;
    private String groupName;
    private SessionTypeEnum type;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public SessionTypeEnum getType() {
        return type;
    }

    public void setType(SessionTypeEnum type) {
        this.type = type;
    }

}
