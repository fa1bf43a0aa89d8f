/*
 * Contract for the conversation list screen: refresh conversations, unread counts and the to-do
 * count, switch among the normal, network-error and other-error views, show or hide the PC-login
 * banner, and show, hide or enable the list.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.NormalConversation;

import java.util.List;

public interface INewConversationView {
    /**
     * 刷新会话数据
     */
    void refreshRecentContact(List<NormalConversation> currentList);

    /**
     * 刷新未读状态
     */
    void refreshUnReadNum(int unReadAsstTeam,int unReadAll);

    /**
     * 刷新待办状态
     */
    void displayCrmNoticeNum(int unReadTodoNum);

    void displayNetAbnormalView(String error);

    void displayOtherAbnormalView(String error);

    void displayPcLoginView(String pcLoginType);

    void hiddenPcLoginView();

    void displayNormalView();

    void displayListView();

    void hiddenListView();

    void setListViewEnable(Boolean enable);
}
