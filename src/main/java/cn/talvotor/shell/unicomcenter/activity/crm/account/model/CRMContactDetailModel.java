/*
 * Adds to the shared detail contract a custom-menu fetch, which answers with the raw response
 * string.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;

public interface CRMContactDetailModel extends CRMDetailModel {
    void initCustomMenu(Context context, String entityId, String entityName, OkHttpResponseListener listener);
}
