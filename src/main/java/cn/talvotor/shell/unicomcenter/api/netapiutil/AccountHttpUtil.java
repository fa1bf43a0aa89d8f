/*
 * Static helpers that turn plain arguments into AccountApi calls and pass them to the shared
 * HttpCall instance along with the caller's Activity and listener. Each helper fetches the
 * AccountApi from AsyncHttpUtil.getAccountInstance(), builds one Call and enqueues it only if it
 * is non-null. None of them returns a value, so results reach the caller only through the
 * listener. login is the one helper with logic of its own: it chooses among three login endpoints
 * from the keys present in a map.
 */
package cn.talvotor.shell.unicomcenter.api.netapiutil;

import android.app.Activity;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.api.netapi.AccountApi;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.AsyncHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.HttpCall;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OKHttpResultListener;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;

/**
 * Holds no state; every method is static and independent of the others, so they can be called in
 * any order.
 */
public class AccountHttpUtil {

    /**
     * 账号登录(邮箱,手机号码或者400账号)
     *
     * @param map
     * @param listener
     */
    public static void login(Activity activity, Map<String, String> map, OKHttpResultListener<JsonObject> listener) {
        // The map itself must not be null, since every key is read from it directly; a missing key
        // just yields a null field value.
        AccountApi accountApi = AsyncHttpUtil.getAccountInstance();
        Call<JsonObject> call = null;
        // Keys are tried in a fixed order: emailAddress, then mobilePhone, then s400. The first
        // one that is neither null nor empty decides the endpoint, so a map holding both an email
        // and a phone number logs in by email.
        if (!TextUtils.isEmpty(map.get("emailAddress"))) {
            call = accountApi.emailLogin(map.get("loginedIp"), map.get("device"), map.get("emailAddress"), map.get("password"), map.get("flag"));
        } else if (!TextUtils.isEmpty(map.get("mobilePhone"))) {
            call = accountApi.mobileLogin(map.get("loginedIp"), map.get("device"), map.get("mobilePhone"), map.get("password"), map.get("flag"));
        } else if (!TextUtils.isEmpty(map.get("s400"))) {
            call = accountApi.numberLogin(map.get("loginedIp"), map.get("device"), map.get("s400"), map.get("password"), map.get("flag"));
        }
        // When none of the three identifier keys has a value, call stays null, no request is made
        // and the listener is never called, so the caller gets no callback at all.
        if (null != call) {
            HttpCall.getInstance().enqueue(activity, call, listener);
        }
    }

    /**
     * 升级400账号
     *
     * @param password
     * @param listener
     */
    public static void upGrade400Account(Activity activity, String s400, String password, OKHttpResultListener<Map<String,String>> listener) {
        AccountApi accountApi = AsyncHttpUtil.getAccountInstance();
        // The s400 identifier and password go out as form fields; the listener receives the reply
        // as a Map<String,String> rather than a JsonObject.
        Call<Map<String,String>> call = accountApi.upGrade400Account(s400, password);
        if (null != call) {
            HttpCall.getInstance().enqueue(activity, call, listener);
        }
    }

    /**
     * 获取审批信息
     *
     * @param listener
     */
    public static void getGoldExchangeApprovalInfo(Activity activity, String logId, OKHttpResultListener<JsonObject> listener) {
        AccountApi accountApi = AsyncHttpUtil.getAccountInstance();
        Call<JsonObject> call = accountApi.getGoldExchangeApprovalInfo(logId);
        if (null != call) {
            HttpCall.getInstance().enqueue(activity, call, listener);
        }
    }

    /**
     * 兑换信息审批
     *
     * @param logId
     * @param status
     * @param listener
     */
    public static void approvalGoldExchange(Activity activity, String logId, int status, String remark, OKHttpResultListener<JsonObject> listener) {
        AccountApi accountApi = AsyncHttpUtil.getAccountInstance();
        // status travels as an integer form field alongside logId and remark.
        Call<JsonObject> call = accountApi.approvalGoldExchange(logId, status, remark);
        if (null != call) {
            HttpCall.getInstance().enqueue(activity, call, listener);
        }
    }

    /**
     * 查询金币价值
     *
     * @param listener
     */
    public static void getUserGoldValue(Activity activity, OKHttpResultListener<JsonObject> listener) {
        AccountApi accountApi = AsyncHttpUtil.getAccountInstance();
        // No arguments: the request posts with no form fields.
        Call<JsonObject> call = accountApi.getUserGoldValue();
        if (null != call) {
            HttpCall.getInstance().enqueue(activity, call, listener);
        }
    }

    /**
     * 获取金币池
     *
     * @param listener
     */
    public static void getUserGoldPool(Activity activity, OKHttpResultListener<JsonObject> listener) {
        AccountApi accountApi = AsyncHttpUtil.getAccountInstance();
        Call<JsonObject> call = accountApi.getUserGoldPool();
        if (null != call) {
            HttpCall.getInstance().enqueue(activity, call, listener);
        }
    }

    public static void inviteUsers(Activity activity, String phoneList, OKHttpResultListener<JsonObject> listener) {
        AccountApi accountApi = AsyncHttpUtil.getAccountInstance();
        // phoneList is sent unchanged as a single form field; this helper does no splitting or
        // joining.
        Call<JsonObject> call = accountApi.inviteUsers(phoneList);
        if (null != call) {
            HttpCall.getInstance().enqueue(activity, call, listener);
        }
    }

    public static void resetPassword(Activity activity, String oldPassword, String newPassword, OKHttpResultListener<JsonObject> listener) {
        AccountApi accountApi = AsyncHttpUtil.getAccountInstance();
        Call<JsonObject> call = accountApi.resetPassword(oldPassword, newPassword);
        if (null != call) {
            HttpCall.getInstance().enqueue(activity, call, listener);
        }
    }

    public static void getGoldRewardList(Activity activity, String activityId, OKHttpResultListener<JsonObject> listener) {
        AccountApi accountApi = AsyncHttpUtil.getAccountInstance();
        Call<JsonObject> call = accountApi.getGoldRewardList(activityId);
        if (null != call) {
            HttpCall.getInstance().enqueue(activity, call, listener);
        }
    }
    /**
     * Posts to the mobileFresh path rather than mobileApp, sending activityId and toUser
     * unchanged.
     */
    public static void createGoldRewardForAsk(Activity activity, String activityId, String toUser, OKHttpResultListener<JsonObject> listener) {
        AccountApi accountApi = AsyncHttpUtil.getAccountInstance();
        Call<JsonObject> call = accountApi.createGoldRewardForAsk(activityId,toUser);
        if (null != call) {
            HttpCall.getInstance().enqueue(activity, call, listener);
        }
    }

}
