/*
 * Sends the account-only requests as form posts through OkHttpUtil and inherits every shared
 * detail request from CRMDetailImpl. Each method only builds a parameter map and passes the
 * caller's listener straight through, so the caller must check and parse the raw response. The
 * Context is cast to Activity, so any other Context type throws ClassCastException before a
 * request is made.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMAccountDetailModel;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class CRMAccountDetailImpl extends CRMDetailImpl implements CRMAccountDetailModel {
    public CRMAccountDetailImpl() {}
    @Override
    public void initCustomMenu(Context context, String entityId, String entityName, OkHttpResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("entityId", entityId);
        params.put("entityName", entityName);
        OkHttpUtil.post((Activity)context, "mobileApp/getCustomMenu", params, listener);
    }

    @Override
    public void getOwnHighSeas(Context context, OkHttpResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // The posted map stays empty, so this request carries no parameters of its own.
        OkHttpUtil.post((Activity)context, "mobileAccountPool/getOwnHighSeas", params, listener);

    }
    @Override
    public void transAccountPoolFromAccountPool(Context context, String highSeaId, String accountId, OkHttpResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // The map keys are highSea and id rather than the parameter names, and the server reads
        // these exact keys.
        params.put("highSea", highSeaId);
        params.put("id", accountId);
        OkHttpUtil.post((Activity)context, "mobileAccountPool/transAccoutPool", params, listener);
    }

    @Override
    public void deleteAccount(Context context, String entityId, OkHttpResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // Only the record id is sent; unlike initCustomMenu, no entityName goes with it.
        params.put("entityId", entityId);

        OkHttpUtil.post((Activity)context, "mobileApp/delete", params, listener);
    }

}
