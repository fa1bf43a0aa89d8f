/*
 * Contract for loading departments and a department's user list, with results reported through
 * callback types declared in DepartmentListImpl. It also saves a groups cache by id and returns
 * cached CompanyDepart entries directly.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.inter;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.message.model.DepartmentListImpl;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;

import java.util.List;

public interface IDepartmentListModel {

    void loadDepartments(Context context, DepartmentListImpl.IHandleResponse iHandleResult);

    void loadDeptUserList(Context mContext, String lastId, DepartmentListImpl.IHandleResult iHandleResult);

    void saveGroupsCache(String lastId);

    List<CompanyDepart> showDepartCache();
}
