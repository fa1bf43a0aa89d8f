/*
 * Void-only command set for a member picker view. It covers a selected count, a bottom header
 * strip that is shown, hidden and edited by index, the select-all and cancel buttons, member list
 * pages and a progress dialog. Nothing returns a value, so the implementor holds all view state.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.view;

import java.io.Serializable;
import java.util.List;

public interface ISktCircleSelectUserView {

    /**
     * 选中用户数量
     */
    void setSelectedMemberNum(int num);

    /**
     * 显示底部选中用户信息数量（树形）
     */
    void showBottomHeaderView();

    void hideBottomHeaderView();

    void addBottomHeader(int index);

    void removeBottomHeader(int index);

    void setTopTitle(String title);

    void displayAllSelectButton();

    void hiddenAllSelectButton();

    void displayCancelAllSelectButton();

    /**
     * members is typed List<Serializable>, so items of any serializable type fit.
     */
    void addNewMembersListView(String title, List<Serializable> members, int layoutID, boolean isCheckAll);

    void updateMemberByPosition(String title, int position);

    void showProgressDialog();

    void cancelProgressDialog();
}
