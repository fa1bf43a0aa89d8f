/*
 * Declares the screen that picks who receives an announcement. The picker mixes company members
 * and departments in one list of Serializable items, with a selectable bottom header strip of
 * current picks. It can open a nested member list per department, keyed by department id, and
 * remove it again. It also tracks select-all and the selected count, handles search, and returns
 * the chosen range to the previous page. Toast and progress display come from the two extended
 * interfaces.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view;

import android.content.Intent;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonDisplayProgress;
import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;

import java.io.Serializable;
import java.util.List;

public interface ISktSelectAnnouncementRangView extends ICommonToast, ICommonDisplayProgress{

    void setTopTitle(String title);

    void sendResultToFront(Intent intent);

    void updateAllLv();

    void setAllSelectIvStatus(boolean isAllSelect);

    void setSelectedMemberNum(int num);

    String getSearchContent();

    void setSearchEtText(String text);

    void updateSearchData();

    void updateMemberByPosition(String deleteId, int position);

    void showCompanyMemberAndDepartment(List<Serializable> mAllData);

    void showBottomHeaderView();

    void hideBottomHeaderView();

    void updateBottomHeaderView();

    /**
     * Receives the department id, its members and a size value for the current members list.
     */
    void addNewMembersListView(String departId, List<Serializable> members, int curMembersListSize);

    void removeCurMembersListView(String departId);

    void showSelectAllLayout();

    void hideSelectAllLayout();

    void addBottomHeader(int position);

    void removeBottomHeader(int position);

    void setSelectRange(List<Serializable> selectList);

    void backToFrontPage();

    void hideSearchResultView();
}
