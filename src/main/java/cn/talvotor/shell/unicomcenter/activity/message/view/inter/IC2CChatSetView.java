/*
 * Declares the callbacks a chat settings screen implements so a presenter can push the user's name
 * and icon, a refreshed RecentContact record, and the on or off state of the stick-to-top and
 * do-not-disturb switches. It can also ask the screen to open a group chat or add-member page for
 * an account, finish, or go back and refresh the parent page. Progress display and toasts come
 * from the two inherited interfaces.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonDisplayProgress;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface IC2CChatSetView extends ICommonDisplayProgress,ICommonToast {
    /**
     * 查询用户名称成功后设置名称显示
     */
    void setUserName(String userName);

    /**
     * 查询用户头像成功后设置头像显示
     */
    void setUserIcon(String userIcon);

    /**
     * 刷新云信会话数据
     */
    void refreshContact(RecentContact recentContact);

    /**
     * 打开群聊页面
     */
    void startGroupChatActivity( String account);

    /**
     * 打开添加群聊页面
     */
    void startAddMemberActivity( String account);

    /**
     * 打开会话置顶功能
     */
    void openStickSwitchView();

    /**
     * 关闭会话置顶功能
     */
    void closeStickSwitchView();

    /**
     * 打开消息免打扰功能
     */
    void openNoDistrubSwitchView();

    /**
     * 关闭消息免打扰功能
     */
    void closeNoDistrubSwitchView();

    /**
     * 结束当前页面
     */
    void finishCurActivity();

    /**
     * 返回上层页面并刷新前置页面数据
     */
    void backParentPage();
}
