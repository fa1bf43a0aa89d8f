/*
 * View side of the department picker that SktOaSelectDepartmentPresenter drives: it supplies the
 * search word and shows the list, the empty state, the result intent and the page exit.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.view;

import android.content.Intent;

import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;

import java.util.List;

public interface IOaSelectDepartmentView {
    void showLoadingView();

    void showEmptyView();

    void showToastMsg(String toastMsg);

    void setSearchEtData(String data);

    String getSearchWord();

    void backPrePage();

    void showCompanyDepartment(List<CompanyDepart> departmentList);

    void setBackResult(Intent intent);
}
