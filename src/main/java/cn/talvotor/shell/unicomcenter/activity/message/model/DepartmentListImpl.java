/*
 * Loads company departments and department members for the contacts screens. loadDepartments
 * fetches departments through ContactLoader and forwards the JSON. saveGroupsCache stores that
 * JSON under "work_groups", and showDepartCache later reads it back, drops entries whose parent id
 * is "-1", and returns the rest filled and sorted. loadDeptUserList posts a department id and
 * turns the returned user ids into IM ids.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.DataManager;
import cn.talvotor.shell.unicomcenter.activity.message.model.inter.IDepartmentListModel;
import cn.talvotor.shell.unicomcenter.api.common.ContactLoader;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.data.message.DepartmentBean;
import cn.talvotor.shell.unicomcenter.data.message.DepartmentPinyinComparator;
import cn.talvotor.shell.unicomcenter.data.message.DeptMembersBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.IdConvertImId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 联系人
 */
public class DepartmentListImpl implements IDepartmentListModel {
    @Override
    public void loadDepartments(final Context context, final IHandleResponse handler) {
        // The handler is called only from loadSuccess, so it hears nothing if ContactLoader never
        // delivers a result.
        ContactLoader.getInstance(context).loadDepart(new ContactLoader.OnLoadDepartInterface() {
            @Override
            public void loadSuccess(String result) {
                try {
                    final DepartmentBean departBean = GsonUtil.gsonToBean(result, DepartmentBean.class);
                    // A nonzero status goes to onFail. Parse errors, including a null bean, go to
                    // onFail. onSuccess
                    // receives the raw JSON, not the parsed bean.
                    if (departBean.getStatus() == 0) {
                        handler.onSuccess(result);
                    } else {
                        handler.onFail();
                    }
                } catch (Exception e) {
                    handler.onFail();
                }
            }
        });
    }

    @Override
    public void saveGroupsCache(String response) {
        try {
            // Writes under the same key that showDepartCache reads. A DbException is printed and
            // swallowed, so the caller cannot tell that the save failed.
            GTHDBManager.getInstance().saveCache("work_groups", response);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<CompanyDepart> showDepartCache() {
        try {
            String result = GTHDBManager.getInstance().queryDBCacheById("work_groups");
            // Any exception from here on makes the method return null, for example a null bean
            // from a missing or unreadable cache, or a null data list reaching filterDepart.
            DepartmentBean departBean = GsonUtil.gsonToBean(result, DepartmentBean.class);
            List<CompanyDepart> mList = filterDepart(departBean.getData());
            // An empty list after filtering also returns null, so callers see the same null for no
            // data as for errors.
            if (mList != null && mList.size() > 0) {
                List companyDeparts = DataManager.fillCompanyDepartmentData(mList);
                Collections.sort(companyDeparts, new DepartmentPinyinComparator());
                return companyDeparts;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void loadDeptUserList(final Context context, String departId, final IHandleResult handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("businessUnitId", departId);
        // Integer.MAX_VALUE is sent as the page size "2147483647", so the whole department comes
        // back in one page.
        params.put("pageSize", String.valueOf(Integer.MAX_VALUE));
        // The context is cast to Activity, so callers must pass an Activity or the cast throws
        // before any request is made.
        OkHttpUtil.post((Activity) context, "sungoinapi/user/getUserIdsByDept", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    DeptMembersBean datas = GsonUtil.gsonToBean(result, DeptMembersBean.class);
                    if (datas.getStatus() == 0) {
                        List<String> memberIds = new ArrayList<>();
                        // Ids keep the server's order, and each one goes through
                        // IdConvertImId.getImId before the handler sees it. A null id list throws
                        // here and lands in the catch as a parse error.
                        for (String userImId : datas.getUserIds()) {
                            memberIds.add(IdConvertImId.getImId(userImId));
                        }
                        handler.onResponse(memberIds);
                    } else {
                        handler.onError(datas.getDesc());
                    }
                } catch (Exception e) {
                    // Any parse failure, including a null bean, reports the localized data-resolve
                    // message rather than the exception text.
                    handler.onError(context.getString(R.string.common_data_resolve_err_str));
                    e.printStackTrace();
                }
            }

            // Network failure is passed to the handler through onError.
            @Override
            public void onFail(String errorMsg) {
                handler.onError(errorMsg);
            }
        });
    }

    private List<CompanyDepart> filterDepart(List<CompanyDepart> list) {
        // Walks backwards so that removing index i never shifts an entry not yet checked. The list
        // passed in is changed in place and then returned.
        for (int i = list.size() - 1; i >= 0; i--) {
            if ("-1".equals(list.get(i).getParentBusinessUnitId())) {
                list.remove(i);
            }
        }
        return list;
    }

    /**
     * onSuccess receives the department JSON; onFail carries no reason.
     */
    public interface IHandleResponse {
        void onSuccess(String result);
        void onFail();
    }

    public interface IHandleResult {
        void onResponse(List<String> memberIds);
        void onError(String reason);
    }
}
