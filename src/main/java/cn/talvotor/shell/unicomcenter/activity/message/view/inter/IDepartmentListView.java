/*
 * Contract for a department member list screen that inherits search behaviour from ISearch plus
 * toasts and progress display. A presenter fills the list with CompanyDepart items or shows an
 * empty page, reads the search text, and either opens a group chat or closes the page.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonDisplayProgress;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.activity.message.common.view.ISearch;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;

import java.util.List;

/**
 * Unlike IAddMemberView, its startGroupChatActivity takes the session type as a String rather than
 * a SessionTypeEnum.
 */
public interface IDepartmentListView extends ISearch, ICommonToast, ICommonDisplayProgress {
    /**
     * 退出当前页面
     */
    void closePage();

    /**
     * 展示当前部门群成员
     *
     * @param listData 需要展示的数据
     */
    void fillListData(List<CompanyDepart> listData);

    /**
     * 展示空页面
     */
    void showEmptyPage();

    /**
     * 返回搜索的数据
     *
     * @return 搜索框中的数据
     */
    String getSearchText();

    /**
     * 激活群聊页面
     *
     * @param sessionId   会话账号
     * @param sessionType 会话类型
     */
    void startGroupChatActivity(String sessionId, String sessionType);
}
