/*
 * Keeps chat image records per user link id in the ImChatImgBean table through a DBUtils handle.
 * Single records are found by message id and groups by relevance id. Adding first looks up the
 * message id for that user, so an image already stored under it is not saved twice.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.db.cache;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.activity.common.model.caches.ImChatImgBean;

import java.util.List;

public class ImChatImgCache {

    private DBUtils dbUtils;

    public ImChatImgCache(DBUtils dbUtils) {
        this.dbUtils = dbUtils;
    }

    /**
     * 添加一个聊天图片,确保msgId不重复
     */
    public void addChatImgCache(ImChatImgBean chatImgBean, String userLinkId) throws DbException {
        // Passing null does nothing and throws nothing.
        if (chatImgBean != null) {
            // The existing record, if any, wins; the new bean's other fields are dropped rather
            // than merged.
            ImChatImgBean temp = queryChatImgByMsgId(chatImgBean.getMsgId(), userLinkId);
            if (temp == null) {
                dbUtils.save(chatImgBean);
            }
        }
    }

    /**
     * 查询一个聊天图片
     */
    public ImChatImgBean queryChatImgByMsgId(String msgId, String userLinkId) throws DbException {
        Selector selector = Selector.from(ImChatImgBean.class);
        selector.where("msg_id", "=", msgId);
        selector.and("user_link_id", "=", userLinkId);
        // addChatImgCache treats a null return as the image not yet being stored.
        ImChatImgBean bean = (ImChatImgBean) dbUtils.findFirst(selector);
        return bean;
    }

    /**
     * 通过关联Id查询所有聊天图片
     */
    public List<ImChatImgBean> queryAllChatImgByRelevanceId(String relevanceId, String userLinkId) throws DbException {
        Selector selector = Selector.from(ImChatImgBean.class);
        selector.where("relevance_id", "=", relevanceId);
        selector.and("user_link_id", "=", userLinkId);
        // The list from findAll goes back to the caller as is.
        return dbUtils.findAll(selector);
    }

    /**
     * 通过关联Id删除所有聊天图片
     */
    public void deleteAllChatImgByRelevanceId(String relevanceId, String userLinkId) throws DbException {
        // Scoped to the user link id as well, so only this user's images for the relevance id are
        // deleted.
        WhereBuilder wBuilder = WhereBuilder.b("relevance_id", "=", relevanceId);
        wBuilder.and("user_link_id", "=", userLinkId);
        dbUtils.delete(ImChatImgBean.class, wBuilder);
    }
}
