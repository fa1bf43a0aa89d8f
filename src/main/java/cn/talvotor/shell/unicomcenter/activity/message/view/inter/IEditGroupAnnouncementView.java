/*
 * Lets a presenter that edits a group announcement read the announcement id and text from the
 * screen, show tips, and report a successful create or edit; progress and toasts come from the
 * inherited interfaces.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonDisplayProgress;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;

public interface IEditGroupAnnouncementView extends ICommonDisplayProgress,ICommonToast {
    /**
     * 展示提示信息
     * @param tipsInfo 待展示的提示信息
     */
    void displayTipsInfo(String tipsInfo);

    /**
     * 返回群公告id
     *
     * @return 群公告id
     */
    String getAnnounceId();

    /**
     * 返回群公告内容
     *
     */
    String getAnnounceContent();

    /**
     * 创建编辑该群公告成功
     */
    void editAnnounceSuccess();
}
