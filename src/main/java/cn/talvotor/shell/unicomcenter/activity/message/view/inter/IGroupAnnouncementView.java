/*
 * Callbacks for a group announcement screen: disable the title bar's right button, show the
 * no-announcement state, read the announcement, show tips, and start creating or editing.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonDisplayProgress;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;

public interface IGroupAnnouncementView extends ICommonDisplayProgress,ICommonToast {

    /**
     * 禁止点击标题栏右侧按钮
     */
    void banRightClick();

    /**
     * 展示无群公告的状态
     */
    void displayEmptyView();

    /**
     * Receives the group id and the current announcement text to hand over to creation or editing.
     */
    void createOrEditAnnounce(String groupId, String announce);

    String getAnnounce();

    void displayTipsInfo(String info);
}
