/*
 * Adds account-only requests to the shared detail contract: fetching the custom menu, listing own
 * high seas, moving an account to a high sea, and deleting an account. Each one hands the raw
 * response string to an OkHttpResponseListener.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.model;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;

public interface CRMAccountDetailModel extends CRMDetailModel {
    void initCustomMenu(Context context, String entityId, String entityName, OkHttpResponseListener listener);
    void getOwnHighSeas(Context context, OkHttpResponseListener listener);
    void transAccountPoolFromAccountPool(Context context, String highSeasId, String accountId, OkHttpResponseListener listener);
    void deleteAccount(Context context, String accountId, OkHttpResponseListener listener);

}
