/*
 * Callbacks for one user's trend list. getUserId_2 is the only method that returns a value; the
 * others end refresh or load-more, toggle paging, or show an empty view, a toast or the list.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.view;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.PersonTrendBean;

import java.util.List;

public interface ISktPersonalView {

    String getUserId_2();

    void stopRefresh();

    void stopLoadMore();

    void showToastMessage(String msg);

    void setLoadMoreAble(boolean enable);

    void showEmptyView();

    void showTrendList(List<PersonTrendBean> trendList);

}
