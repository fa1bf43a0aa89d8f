/*
 * Calls a select-user screen exposes to its logic layer: search text, progress dialog, a bottom
 * bar of chosen members added or removed by position, stacked member lists keyed by a tag string,
 * the selected count with its maximum, title and toasts.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.view;

import java.io.Serializable;
import java.util.List;

/**
 * 选择任务处理人界面的视图层接口
 *
 */
public interface ISelectUserView {
    void updateSearchData();

    void showProgressDialog();

    void cancelProgressDialog();

    String getSearchContent();

    void addBottomHeader(int position);

    void setBottomClickAble();

    void removeBottomHeader(int position);

    void setBottomClickDisable();

    void setSearchEtText(String value);

    void refreshUiAfterBackPage(List<Serializable> serializables);

    void updateMemberByPosition(String tag, int position);

    void setTopTitle(String value);

    void setSelectedMemberNum(int value);

    void hideSearchResultView();

    void addNewMembersListView(String tag, List<Serializable> serializables);

    int getMaxSelectCount();

    void removeCurMembersListView(String tag);

    void showToast(String reqFailure);
}
