/*
 * Callbacks for a screen listing a group's members: a presenter fills the list, toggles the
 * loading indicator, reads and sets the search text, opens a member's info page and reports
 * whether removing a member succeeded.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.util.List;

public interface IChatMemberListView {
    /**
     * 显示于该群相关联的群成员
     * @param memberData 群成员数据
     */
    void showChatMemberList(List<OaColleagueBean> memberData);

    /**
     * 群成员显示状态，在页面经行相应的刷新时，需要对刷新状态判断
     */
    void showLoadingView();

    /**
     * Ends the loading state that showLoadingView starts.
     */
    void hideLoadingView();

    /**
     * 返回搜索的字符
     */
    String getSearchEtStr();

    /**
     * 打开列表中一个用户的信息页面
     */
    void startUserInfoActivity(Contact targetUserBean);

    /***
     * 群主删除一个群成员成功
     */
    void removeMemberSucceed();


    /***
     * 群主删除一个群成员时失败
     */
    void removeMemberFailed(String errorMsg);

    /**
     * Writes the search box text that getSearchEtStr reads back.
     */
    void setSearchEtText(String string);
}
