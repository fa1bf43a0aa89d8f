/*
 * Callbacks for a screen listing existing group chats: fill the list, switch between the empty
 * page and the list, and refresh after the data changes.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.NormalConversation;

import java.util.List;

public interface IExistGroupsView {
    /**
     * 以列表展示已经存在的群聊
     * @param groupList 群聊信息列表
     */
    void fillListData(List<NormalConversation> groupList);

    /**
     * 无数据时，展示空页面
     */
    void showEmptyPage();

    void showListView();

    /**
     * 数据发生改变时，刷新数据
     */
    void refresh();
}
