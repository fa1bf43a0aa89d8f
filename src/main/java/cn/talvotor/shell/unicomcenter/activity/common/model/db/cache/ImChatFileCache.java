/*
 * Stores and looks up chat file records per user link id through a DBUtils handle, by message id
 * for single records and by relevance id for groups. Adding runs the message-id lookup first, so a
 * repeated message id for the same user is not saved again.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.db.cache;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.ImChatFileBean;

import java.util.List;

public class ImChatFileCache {

    private DBUtils dbUtils;

    public ImChatFileCache(DBUtils dbUtils) {
        this.dbUtils = dbUtils;
    }

    /**
     * 添加一个聊天文件,确保msgId不重复
     */
    public void addChatFileCache(ImChatFileBean chatFileBean, String userLinkId) throws DbException {
        // A null bean is ignored without error.
        if (chatFileBean != null) {
            // Only the msgId and user link id pair is checked; an existing record is kept as it is
            // and is not replaced by the new bean.
            ImChatFileBean temp = queryChatFileByMsgId(chatFileBean.getMsgId(), userLinkId);
            if (temp == null) {
                dbUtils.save(chatFileBean);
            }
        }
    }

    /**
     * 查询一个聊天文件
     */
    public ImChatFileBean queryChatFileByMsgId(String msgId, String userLinkId) throws DbException {
        Selector selector = Selector.from(ImChatFileBean.class);
        selector.where("msg_id", "=", msgId);
        selector.and("user_link_id", "=", userLinkId);
        // A null result is what addChatFileCache takes to mean the file is not stored yet.
        ImChatFileBean bean = (ImChatFileBean) dbUtils.findFirst(selector);
        return bean;
    }

    /**
     * 通过关联Id查询所有聊天文件
     */
    public List<ImChatFileBean> queryAllChatFileByRelevanceId(String relevanceId, String userLinkId) throws DbException {
        Selector selector = Selector.from(ImChatFileBean.class);
        selector.where("relevance_id", "=", relevanceId);
        selector.and("user_link_id", "=", userLinkId);
        // The findAll result is returned unchanged, with no conversion of an empty list.
        return dbUtils.findAll(selector);
    }

    /**
     * 通过关联Id删除所有聊天文件
     */
    public void deleteAllChatFileByRelevanceId(String relevanceId, String userLinkId) throws DbException {
        // Both relevance id and user link id must match, so another user's files with the same
        // relevance id stay.
        WhereBuilder wBuilder = WhereBuilder.b("relevance_id", "=", relevanceId);
        wBuilder.and("user_link_id", "=", userLinkId);
        dbUtils.delete(ImChatFileBean.class, wBuilder);
    }
}
