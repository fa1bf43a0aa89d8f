/*
 * Drives the account security screen. It loads the person record into the view, asks which phone
 * and email are bound, and checks the old password before opening the screen that changes the
 * phone or email. Each public method starts an asynchronous request, and results reach
 * AccountsSecurityView only through callbacks that run after the method has returned. The context
 * is cast to Activity for posts and is used to start activities, so it must be an Activity.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.presenter;

import a_vcard.android.util.Log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.BoundPhoneAndEmailBean;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.views.AccountsSecurityView;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ResetNewEmailActivity;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.ResetNewPhoneActivity;
import cn.talvotor.shell.unicomcenter.api.common.MyInfoLoader;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountsSecurityPresenter {
    private Context context;
    private String userId;
    private DynamicListViewJsonEntity mEntity;
    /**
     * Holds the first data row of the last loaded entity and is set only by fillDataToWidget.
     */
    private Map<String, String> dataMapObj;
    private AccountsSecurityView mAccountsSecurityView;


    public AccountsSecurityPresenter(Context context, AccountsSecurityView accountsSecurityView) {
        this.context = context;
        this.mAccountsSecurityView = accountsSecurityView;
    }

    //去获取用户的数据
    public void getPersonInfo(String userId) {
        // The view receives the entity before the widgets are filled, so
        // setDynamicListViewJsonEntity runs even when the entity is null or has no rows.
        MyInfoLoader.getPersonInfo(context, userId, new MyInfoLoader.PersonInter() {
            @Override
            public void personInfo(DynamicListViewJsonEntity entity) {
                //把实体类传到view层去
                mAccountsSecurityView.setDynamicListViewJsonEntity(entity);
                //填充数据
                fillDataToWidget(entity);
            }
        });
    }

    private void fillDataToWidget(DynamicListViewJsonEntity entity) {
        // Only the first row is used. With a null entity or empty data the view's map is not set
        // and initView is not called.
        if (entity != null && entity.getData().size() > 0) {
            dataMapObj = entity.getData().get(0);
            mAccountsSecurityView.setDataMapObj(dataMapObj);
            mAccountsSecurityView.initView();
        }
    }

    /**
     * 检查手机号和邮箱是否绑定
     */
    public void checkPhoneAndEmail() {
        HashMap<String, String> map = new HashMap<>();
        // The request uses the user id stored by the application, not the id passed to
        // getPersonInfo.
        map.put("userId", WiseApplication.getUserId_2());
        String requestUrl = "mobileApp/getBindPhoneAndEmail";
        OkHttpUtil.post((Activity) context, requestUrl, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing. A response that has an error node, or
                // that Gson does not turn into a bean, is dropped without any tip.
                DialogBuilder.dismissDialog();
                String s = result.toString();
                boolean isHasError = JsonHelper.checkErrorNodeExists(s);
                if (!isHasError) {
                    BoundPhoneAndEmailBean boundPhoneAndEmailBean = GsonUtil.gsonToBean(s, BoundPhoneAndEmailBean.class);
                    if (boundPhoneAndEmailBean != null) {
                        mAccountsSecurityView.setBindStatus(boundPhoneAndEmailBean);
                    }
                }
            }

            @Override
            public void onFail(String errorMas) {
                mAccountsSecurityView.disPlayTips(errorMas);
            }
        });
    }

    /**
     * 检验密码是否正确
     */
    public void checkPassword(final int emailType, final String content) {
        // emailType selects the next screen: 0 opens ResetNewPhoneActivity and 1 opens
        // ResetNewEmailActivity, each with extra type 1. Any other value shows only the success
        // tip. content is sent as oldPassword.
        HashMap<String, String> map = new HashMap<>();
        map.put("oldPassword", content);
        String requestUrl = "mobileApp/validateOldPassword";
        OkHttpUtil.post((Activity) context, requestUrl, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONTokener jsonParser = new JSONTokener(result);
                    // The body must be a JSON object. The progress indicator is cancelled after
                    // parsing, or in the catch block when parsing fails.
                    JSONObject person = (JSONObject) jsonParser.nextValue();
                    Log.e("person", person.toString());
                    DialogUtil.cancelProgress();
                    //判断有没有错误字
                    if (!person.has("error")) {
                        // Any object without an error key counts as a correct password, and the
                        // value of that key is never read. The tip is shown before the next screen
                        // starts.
                        mAccountsSecurityView.disPlayTips("验证原密码正确");
                        if (emailType == 0) {
                            Intent in = new Intent();
                            in.putExtra("type", 1);
                            in.setClass(context, ResetNewPhoneActivity.class);
                            context.startActivity(in);
                        } else if (emailType == 1) {
                            Intent in = new Intent();
                            in.putExtra("type", 1);
                            in.setClass(context, ResetNewEmailActivity.class);
                            context.startActivity(in);
                        }

                    } else {
                        mAccountsSecurityView.disPlayTips("验证旧密码错误");
                    }
                } catch (JSONException | ClassCastException e) {
                    // A body that is a bare JSON array or string fails the cast and ends here, as
                    // malformed JSON does, and the user sees a generic request-failed tip.
                    DialogUtil.cancelProgress();
                    mAccountsSecurityView.disPlayTips("请求数据失败");
                }
            }

            @Override
            public void onFail(String errorMas) {
                // Transport failures pass the listener's message directly to the view.
                mAccountsSecurityView.disPlayTips(errorMas);
            }
        });
    }
}
