/*
 * Declares one query that returns chat groups as SearchConversationFrame entries for searching.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.inter;

import cn.talvotor.shell.unicomcenter.data.message.SearchConversationFrame;

import java.util.List;

public interface ImSearchModel  {
    List<SearchConversationFrame> queryAllChatGroup();
}
