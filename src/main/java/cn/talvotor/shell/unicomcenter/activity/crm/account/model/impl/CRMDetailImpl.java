/*
 * Implements the shared CRM detail requests: each method packs its arguments into a string map and
 * posts it with OkHttpUtil to a mobileApp endpoint. The layout, list, custom list and to-do calls
 * wrap the caller's typed listener in an OkHttpResponseListener. That wrapper checks the raw body,
 * turns errors into onTips messages, and parses good bodies with JsonHelper or Gson before calling
 * onSuccess. Privilege and record-count calls skip parsing and pass the caller's callback straight
 * to the post. Every method casts the Context to Activity, so another Context type throws
 * ClassCastException, and the same Context supplies the localized tip strings.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.model.impl;

import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMActivityListListener;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMCreateListener;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMCustomDetailLister;
import cn.talvotor.shell.unicomcenter.activity.crm.account.listener.CRMDetailListener;
import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CRMDetailModel;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CRMDetailImpl implements CRMDetailModel {
    public CRMDetailImpl() {}

    @Override
    public void getAccountOrContactDetail(final Context context, String entityId, String entityName, final CRMDetailListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("entityId", entityId);
        params.put("entityName", entityName);
        OkHttpUtil.post((Activity)context, "mobileApp/queryCustomizableLayout", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A body that is not JSON stops here with the backend_has_been_settings_layout
                // tip, and neither onSuccess nor onFail is called.
                if (!JsonHelper.isGoodJson(result)) {
                    listener.onTips(context.getString(R.string.backend_has_been_settings_layout));
                    return;
                }
                if (JsonHelper.checkErrorNodeExists(result)) {//服务器错误
                    JSONObject jobj;
                    try {
                        jobj = new JSONObject(result);
                        String msg = jobj.getString("error");
                        // The server's error text is shown verbatim unless it equals that fixed
                        // message, in which case the localized backend_has_been_settings_layout
                        // tip replaces it.
                        if (!"请求数据失败".equals(msg)) {
                            listener.onTips(msg);
                        } else {
                            listener.onTips(context.getString(R.string.backend_has_been_settings_layout));
                        }
                        // onFail comes after onTips, so the tip has been delivered before the
                        // screen reacts to the failure.
                        listener.onFail();
                    } catch (JSONException e) {}
                } else {
                    // Only a JSON body without an error node reaches the layout parser.
                    CustomizableLayoutJsonEntity cljEntity = JsonHelper.jsonToCustomizableLayout(result);
                    listener.onSuccess(cljEntity);
                }
            }

            @Override
            public void onFail(String msg) {
                // A transport failure passes the post's message through but never calls onFail,
                // unlike a server error.
                listener.onTips(msg);
            }
        });
    }

    @Override
    public void getQueryListViewList(Context context, final int pageNo, final int pageSize, final String entityName, final String fieldNames, final String listCriteria, final CRMActivityListListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("firstResult", String.valueOf(pageNo));
        params.put("maxResults", String.valueOf(pageSize));
        params.put("entityName", entityName);
        params.put("fieldNames", fieldNames);
        params.put("criteria", listCriteria);

        OkHttpUtil.post((Activity)context, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Any error node becomes the generic request_data_wrong tip, and the server's own
                // error text is not shown.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    listener.onTips(context.getString(R.string.request_data_wrong));
                } else {
                    DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                    listener.onSuccess(entity);
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onTips(msg);
            }
        });
    }

    @Override
    public void getQueryCustomizableListView(Context context, final int pageNo, final int pageSize, final String entityName, final String listCriteria, List<Map<String, String>> dataList, final CRMCustomDetailLister listener) {
        // Example: listCriteria "a=1" with a null dataList is sent as is, but a non-null dataList,
        // or a null or empty listCriteria, sends "(1=0)", an always-false condition that asks for
        // no rows.
        final String criteria = (listCriteria != null && !"".equals(listCriteria) && null == dataList ? listCriteria : "(1=0)");

        Map<String, String> params = new HashMap<String, String>();
        params.put("firstResult", String.valueOf(pageNo));
        params.put("maxResults", String.valueOf(pageSize));
        params.put("entityName", entityName);
        params.put("criteria",criteria);
        OkHttpUtil.post((Activity)context, "mobileApp/queryCustomizableListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // The checks run in order: JSON validity, then the error node, then layoutError,
                // then parsing. Invalid JSON and a server error give the same
                // backend_data_request_fail tip.
                if (!JsonHelper.isGoodJson(result)) { //数据格式是否为 json
                    listener.onTips(context.getString(R.string.backend_data_request_fail));
                    return;
                }

                if (JsonHelper.checkErrorNodeExists(result)) { //服务器错误
                    listener.onTips(context.getString(R.string.backend_data_request_fail));
                } else if (JsonHelper.checkNodeExists(result, "layoutError")) {
                    listener.onTips(context.getString(R.string.backend_data_no_layout_fail));
                } else {
                    CustomizableListViewJsonEntity clvjEntity = JsonHelper.jsonToCustomizableListView(result);
                    listener.onSuccess(clvjEntity);
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onTips(msg);
            }
        });
    }

    @Override
    public void getFileList(Context context, final int pageNo, final int pageSize, final String entityName, final String fieldNames, final String listCriteria, final boolean isAccount, String entityId, final CRMActivityListListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("firstResult", String.valueOf(pageNo));
        params.put("maxResults", String.valueOf(pageSize));
        params.put("entityName", entityName);
        params.put("fieldNames", fieldNames);
        params.put("criteria", listCriteria);
        // isAccount true sends "1", for the account file view, and false sends "0".
        params.put("accountFileView", (isAccount ? "1" : "0"));//客户文件视图时为1

        OkHttpUtil.post((Activity)context, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Error handling matches getQueryListViewList: any error node becomes the
                // request_data_wrong tip.
                if (JsonHelper.checkErrorNodeExists(result)) {
                    listener.onTips(context.getString(R.string.request_data_wrong));
                } else {
                    DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                    listener.onSuccess(entity);
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onTips(msg);
            }
        });
    }

    @Override
    public void createActivityEvent(Context context, String accountId, final CRMCreateListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", accountId);
        // The user id is read from WiseApplication.getUserId_2() each time this method is called.
        params.put("userId", WiseApplication.getUserId_2());
        OkHttpUtil.post((Activity)context, "mobileApp/queryToDoEvent", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    listener.onTips(context.getString(R.string.request_data_wrong));
                } else {
                    // The whole body is read as a flat map, so each value must be a JSON
                    // primitive; a nested object or array makes Gson throw.
                    Map<String, String> map = new Gson().fromJson(result, new TypeToken<Map<String, String>>(){}.getType());
                    listener.onSuccess(map);
                }
            }

            @Override
            public void onFail(String msg) {
                listener.onTips(msg);
            }
        });
    }

    @Override
    public void setActivityPrivileges(Context context, OkHttpResponseListener callback) {
        List<Integer> pCodeList = new ArrayList<Integer>();
        // 设置category对应的权限权限.
        pCodeList.add(Privileges.CREATE_ACTIVITY.getCode());
        pCodeList.add(Privileges.READ_ACTIVITY.getCode());
        pCodeList.add(Privileges.WRITE_ACTIVITY.getCode());
        pCodeList.add(Privileges.DELETE_ACTIVITY.getCode());
        pCodeList.add(Privileges.SHARE_ACTIVITY.getCode());
        pCodeList.add(Privileges.CREATE_DOCUMENT.getCode());
        pCodeList.add(Privileges.CREATE_TASK.getCode());

        Map<String, String> params = new HashMap<String, String>();
        // JsonHelper.objectToJson turns the Integer list into one JSON string, because the form
        // parameters only hold strings.
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));

        // Unlike the account and contact checks, no objectId is sent, so this asks about the
        // privileges in general rather than on one record.
        OkHttpUtil.post((Activity)context, "mobileApp/checkPrivileges", params, callback);
    }

    @Override
    public void setApprovalPrivileges(Context context, OkHttpResponseListener callback) {
        List<Integer> pCodeList = new ArrayList<Integer>();
        // 设置category对应的权限权限.
        pCodeList.add(Privileges.CREATE_APPROVAL.getCode());
        pCodeList.add(Privileges.READ_APPROVAL.getCode());
        pCodeList.add(Privileges.WRITE_APPROVAL.getCode());
        pCodeList.add(Privileges.DELETE_APPROVAL.getCode());
        pCodeList.add(Privileges.SHARE_APPROVAL.getCode());
        pCodeList.add(Privileges.ASSIGN_APPROVAL.getCode());

        Map<String, String> params = new HashMap<String, String>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));

        OkHttpUtil.post((Activity)context, "mobileApp/checkPrivileges", params, callback);
    }

    @Override
    public void setAccountPrivileges(Context context, String layoutId, OkHttpResponseListener callback) {
        List<Integer> pCodeList = new ArrayList<Integer>();
        // 设置category对应的权限权限.
        pCodeList.add(Privileges.CREATE_CONTACT.getCode());
        pCodeList.add(Privileges.READ_CONTACT.getCode());
        pCodeList.add(Privileges.WRITE_CONTACT.getCode());
        pCodeList.add(Privileges.DELETE_CONTACT.getCode());
        pCodeList.add(Privileges.SHARE_CONTACT.getCode());
        pCodeList.add(Privileges.ASSIGN_CONTACT.getCode());
        pCodeList.add(Privileges.CREATE_ACCOUNT.getCode());
        pCodeList.add(Privileges.READ_ACCOUNT.getCode());
        pCodeList.add(Privileges.WRITE_ACCOUNT.getCode());
        pCodeList.add(Privileges.DELETE_ACCOUNT.getCode());
        pCodeList.add(Privileges.SHARE_ACCOUNT.getCode());
        pCodeList.add(Privileges.IMPORT_ACCOUNT.getCode());
        pCodeList.add(Privileges.ASSIGN_ACCOUNT.getCode());

        Map<String, String> params = new HashMap<String, String>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        // layoutId is sent as objectId, which ties the check to one object.
        params.put("objectId", layoutId);
        OkHttpUtil.post((Activity)context, "mobileApp/checkPrivilegesOn", params, callback);
    }

    @Override
    public void setContactPrivileges(Context context, String layoutId, OkHttpResponseListener callback) {
        List<Integer> pCodeList = new ArrayList<Integer>();
        // 设置category对应的权限权限.
        pCodeList.add(Privileges.CREATE_CONTACT.getCode());
        pCodeList.add(Privileges.READ_CONTACT.getCode());
        pCodeList.add(Privileges.WRITE_CONTACT.getCode());
        pCodeList.add(Privileges.DELETE_CONTACT.getCode());
        pCodeList.add(Privileges.SHARE_CONTACT.getCode());
        pCodeList.add(Privileges.ASSIGN_CONTACT.getCode());
        pCodeList.add(Privileges.CREATE_ACCOUNT.getCode());
        pCodeList.add(Privileges.READ_ACCOUNT.getCode());
        pCodeList.add(Privileges.WRITE_ACCOUNT.getCode());
        pCodeList.add(Privileges.DELETE_ACCOUNT.getCode());
        pCodeList.add(Privileges.SHARE_ACCOUNT.getCode());
        pCodeList.add(Privileges.ASSIGN_ACCOUNT.getCode());
        pCodeList.add(Privileges.IMPORT_ACCOUNT.getCode());
        Map<String, String> params = new HashMap<String, String>();
        params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
        params.put("objectId", layoutId);
        // The raw reply goes to callback unparsed, so the caller has to read the privilege results
        // itself.
        OkHttpUtil.post((Activity)context, "mobileApp/checkPrivileges", params, callback);
    }

    @Override
    public void getChildLayoutCount(Context context, String accountId, String entityName, String criteria, OkHttpResponseListener callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("entityId", accountId);
        params.put("entityName", entityName);
        // The criteria argument is sent under the key entityData, and accountId under entityId.
        params.put("entityData", criteria);

        OkHttpUtil.post((Activity)context, "mobileApp/getRecordCount", params, callback);
    }
}
