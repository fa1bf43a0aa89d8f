/*
 * Declares the callbacks a search screen provides: reading the query text, switching between
 * default, empty and result states, filling in results, and opening a chat for a chosen session
 * type and account, plus inherited progress display.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonDisplayProgress;
import cn.talvotor.shell.unicomcenter.data.message.SearchResultBean;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

/**
 * 搜索页面接口
 */
public interface ISearchView extends ICommonDisplayProgress {

    String getSearchData();

    void showDefaultView();

    void showEmtpyView();

    void fillSearchResultList(List<SearchResultBean> rs);

    void startChatActivity(SessionTypeEnum sessionType, String account);
}
