package cn.talvotor.shell.unicomcenter.activity.common.model.caches;

import cn.talvotor.shell.skt.data.db.annotation.Column;
import cn.talvotor.shell.skt.data.db.annotation.Id;
import cn.talvotor.shell.skt.data.db.annotation.Table;
import cn.talvotor.shell.unicomcenter.model.BaseBean;

/**
 * Stores the file records of chat messages, one row per message id and user, grouped by the
 * relevance id of the conversation.
 */
@Table(name = "IM_CHAT_FILES_TBL")
public class ImChatFileBean extends BaseBean {
    @Column(column = "id")
    @Id
    private long id;

    @Column(column = "relevance_id")
    private String relevanceId;

    @Column(column = "user_link_id")
    private String userLinkId;

    @Column(column = "msg_id")
    private String msgId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRelevanceId() {
        return relevanceId;
    }

    public void setRelevanceId(String relevanceId) {
        this.relevanceId = relevanceId;
    }

    public String getUserLinkId() {
        return userLinkId;
    }

    public void setUserLinkId(String userLinkId) {
        this.userLinkId = userLinkId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
