package cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMContactDetailModel;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Contact-only actions on top of the shared detail requests; the response string is passed to the
 * listener unparsed.
 */
public class CRMContactDetailImpl extends CRMDetailImpl implements CRMContactDetailModel {
    public CRMContactDetailImpl() {}

    @Override
    public void initCustomMenu(Context context, String entityId, String entityName, OkHttpResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("entityId", entityId);
        params.put("entityName", entityName);
        OkHttpUtil.post((Activity) context, "mobileApp/getCustomMenu", params, listener);
    }
}
