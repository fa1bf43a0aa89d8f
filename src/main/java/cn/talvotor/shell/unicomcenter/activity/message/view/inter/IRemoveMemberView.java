/*
 * Callbacks for a screen that removes members from a group: a presenter adds or removes entries in
 * the bottom selected bar, updates the selected count and a list item's state, drives the search
 * text and results, toggles a waiting view, and hands the result back to the previous page as an
 * Intent.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import android.content.Intent;

import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonDisplayProgress;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;

import java.util.List;

public interface IRemoveMemberView extends ICommonToast, ICommonDisplayProgress {
    /**
     * 在底部添加成员
     *
     * @param viewIndex 添加成员索引
     */
    void addMemberToBottom(int viewIndex);

    /**
     * 数据发生关键性改变，终止SerachResultView更新搜索数据的请求
     */
    void hideSearchResultView();

    /**
     * 隐藏等待加载视图
     */
    void hideWaitLoadingView();

    /**
     * Counterpart of addMemberToBottom, indexed by position in the bottom bar rather than by view
     * index.
     */
    void removeMemberFromBottom(int bottomIndex);

    /**
     * Like sendRemoveResult, this passes an Intent back toward the previous page.
     */
    void sendResultToFrontPage(Intent intent);

    void backToFrontPage();

    /**
     * 向已选项目设置人员数量计数
     */
    void setRemoveMemberCount(int count);

    void showWaitLoadingView();

    /**
     * 返回搜索框文字
     */
    String getSearchEtText();

    void setSerchEtText(String str);

    /**
     * 展示搜索结果列表
     */
    void showSearchResultView(List<OaColleagueBean> listData);

    /**
     * 更新选择项目显示
     */
    void updateMemberByPosition(int currentOperState, int listViewIndex);

    void sendRemoveResult(Intent userIntent);
}
