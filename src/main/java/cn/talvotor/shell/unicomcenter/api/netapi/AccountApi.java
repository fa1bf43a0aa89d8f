/*
 * Declares the Retrofit endpoints for account and gold features; each method only builds a Call
 * for a POST request and sends nothing until the call is enqueued, which AccountHttpUtil does
 * through HttpCall. Methods marked @FormUrlEncoded send their arguments as form fields named in
 * @Field, while getUserGoldValue and getUserGoldPool post with no fields. The three login methods
 * share the mobileApp/login path and differ only in the identifier field they send.
 */
package cn.talvotor.shell.unicomcenter.api.netapi;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户相关接口
 *
 */
public interface AccountApi {
    /**
     * Login by email: the identifier goes in the emailAddress field, next to the shared loginedIp,
     * device, password and flag fields.
     */
    @FormUrlEncoded
    @POST("mobileApp/login")
    Call<JsonObject> emailLogin(@Field("loginedIp") String loginedIp, @Field("device") String device,
                                @Field("emailAddress") String emailAddress, @Field("password") String password, @Field("flag") String flag);

    /**
     * Same path as emailLogin, but the identifier goes in the s400 field.
     */
    @FormUrlEncoded
    @POST("mobileApp/login")
    Call<JsonObject> numberLogin(@Field("loginedIp") String loginedIp, @Field("device") String device,
                                 @Field("s400") String s400, @Field("password") String password, @Field("flag") String flag);

    /**
     * Same path again, with the identifier in the mobilePhone field.
     */
    @FormUrlEncoded
    @POST("mobileApp/login")
    Call<JsonObject> mobileLogin(@Field("loginedIp") String loginedIp, @Field("device") String device,
                                 @Field("mobilePhone") String mobilePhone, @Field("password") String password, @Field("flag") String flag);

    /**
     * Unlike the other endpoints, the response body is converted to a flat Map<String,String>
     * instead of a JsonObject.
     */
    @FormUrlEncoded
    @POST("mobileApp/upgrade")
    Call<Map<String,String>> upGrade400Account(@Field("s400") String s400, @Field("password") String password);

    // 获取审批信息
    @FormUrlEncoded
    @POST("mobileApp/getGoldExchangeApprovalInfo")
    Call<JsonObject> getGoldExchangeApprovalInfo(@Field("logId") String logId);

    // 兑换信息审批
    @FormUrlEncoded
    @POST("mobileApp/approvalGoldExchange")
    Call<JsonObject> approvalGoldExchange(@Field("logId") String logId, @Field("status") int status, @Field("remark") String remark);

    //查询金币价值
    @POST("mobileApp/getUserGoldValue")
    Call<JsonObject> getUserGoldValue();

    //获取金币池
    @POST("mobileApp/getUserGoldPool")
    Call<JsonObject> getUserGoldPool();

    //邀请好友
    @FormUrlEncoded
    @POST("mobileApp/inviteUsers")
    Call<JsonObject> inviteUsers(@Field("phoneList") String phoneList);
    //重置密码
    @FormUrlEncoded
    @POST("usersetting/resetPassword")
    Call<JsonObject> resetPassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);
    //根据金币活动提问id查询活动详情
    @FormUrlEncoded
    @POST("mobileApp/getGoldRewardList")
    Call<JsonObject> getGoldRewardList(@Field("activityId") String activityId);
    //为金币活动提问发金币(生成金币活动奖励)
    @FormUrlEncoded
    @POST("mobileFresh/createGoldRewardForAsk")
    Call<JsonObject> createGoldRewardForAsk(@Field("activityId") String activityId,@Field("toUser") String toUser );

}
