/*
 * Contract for the network calls behind a CRM account or contact detail screen: the layout, paged
 * list views, related files, the to-do event, privilege checks and child record counts. Calls with
 * typed listeners deliver a parsed result through onSuccess or a message through onTips. Privilege
 * and count calls hand the raw response to an OkHttpResponseListener. In CRMDetailImpl the Context
 * is cast to Activity, so callers pass an Activity.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMActivityListListener;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMCreateListener;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMCustomDetailLister;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMDetailListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;

import java.util.List;
import java.util.Map;

public interface CRMDetailModel {
    void getAccountOrContactDetail(Context context, String entityId, String entityName, CRMDetailListener listener);
    void getQueryListViewList(Context context, final int pageNo, final int pageSize, final String entityName, final String fieldNames, final String listCriteria, final CRMActivityListListener listener);
    /**
     * In CRMDetailImpl a non-null dataList, even an empty one, replaces listCriteria with a
     * condition that matches nothing.
     */
    void getQueryCustomizableListView(Context context, final int pageNo, final int pageSize, final String entityName, final String listCriteria, final List<Map<String, String>> dataList, final CRMCustomDetailLister listener);
    /**
     * isAccount becomes the accountFileView flag "1" or "0" in the request.
     */
    void getFileList(Context context, final int pageNo, final int pageSize, final String entityName, final String fieldNames, final String listCriteria, final boolean isAccount, final String entityId, final CRMActivityListListener listener);
    void createActivityEvent(Context context, String contactId, CRMCreateListener listener);
    void setActivityPrivileges(Context context, OkHttpResponseListener callback);
    void setApprovalPrivileges(Context context, OkHttpResponseListener callback);
    void setAccountPrivileges(Context context, String layoutId, OkHttpResponseListener callback);
    void setContactPrivileges(Context context, String layoutId, OkHttpResponseListener callback);
    void getChildLayoutCount(Context context, String entityId, String entityName, String entityData, OkHttpResponseListener callback);
}
