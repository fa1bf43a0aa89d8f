/*
 * Lets the user edit the work phone on their profile and save it to the server, following the same
 * flow as the other profile edit pages. initBundle supplies the stored profile map and the current
 * phone, onCreate shows the phone in the field, and the save button checks the input before
 * calling savePersonInformation. That method resends the whole profile with only workPhone
 * replaced, posts it to mobileApp/update, and on success passes all fields back through setResult
 * before closing.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.netmeeting.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.UserInfoBeanMap;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 修改工作电话
 */
public class EditWorkPhoneActivity extends SktActivity {
    private CustomTopView mTopView;
    private TextView editWorkPhoneTv;
    /**
     * Stored profile values; every field except workPhone is sent and returned exactly as
     * received.
     */
    private UserInfoBeanMap userInfoBeanMap;
    /**
     * Initial phone from the "data" extra, shown once in the field; later reads use the text view.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mobile);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        editWorkPhoneTv = (TextView) findViewById(R.id.persion_edit_work_phone);
        mTopView.showCenterWithoutImage("工作电话");
        mTopView.setRightText(getString(R.string.common_save));
        // Closes without setResult, so the caller sees a cancelled result.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(EditWorkPhoneActivity.this);
            }
        });
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Java evaluates this as (empty && empty) || valid. An empty field passes without
                // validation, which lets the user clear the work phone. Any other text must pass
                // StringUtils.isWorkPhoneValid; otherwise a toast asks for a correct number and no
                // request is sent.
                if (editWorkPhoneTv.getText().toString().isEmpty() && editWorkPhoneTv.getText().toString().equals("") ||
                        StringUtils.isWorkPhoneValid(editWorkPhoneTv.getText().toString())) {
                    // 保存用户信息
                    DialogBuilder.createDialog(EditWorkPhoneActivity.this).show();
                    // The progress dialog shown just above stays up until one of the request
                    // callbacks dismisses it.
                    savePersonInformation();
                } else {
                    DialogUtil.showToast(EditWorkPhoneActivity.this, "请填写正确的电话");
                }
            }
        });
        editWorkPhoneTv.setText(phone);
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void initBundle(Bundle bunde) {
        userInfoBeanMap = (UserInfoBeanMap) bunde.getSerializable("userEntity");
        phone = bunde.getString("data");
    }

    /*
    保存个人信息
     */
    protected void savePersonInformation() {
        // The update replaces the whole user record on the server, so all profile fields are
        // rebuilt here from the stored map.
        Map<String, Object> userMap = new HashMap<String, Object>();
        userMap.put("userId", WiseApplication.getUserId_2());
        userMap.put("userName", userInfoBeanMap.getMap().get("userName"));

        String gender = userInfoBeanMap.getMap().get("gender");
        // Gender text ending in 男 maps to "1" and text ending in 女 maps to "2"; for example 女
        // gives "2". Null or other text omits the key.
        if (gender != null && gender.endsWith("男")) {
            userMap.put("gender", "1");
        } else if (gender != null && gender.endsWith("女")) {
            userMap.put("gender", "2");
        }
        // Birthday goes to the server as the value of DateHelper.datetimeToLong, but is returned
        // to the caller in its stored string form.
        userMap.put("birthday", DateHelper.datetimeToLong(userInfoBeanMap.getMap().get("birthday")));
        // An empty field is sent as an empty string, which is how a cleared phone reaches the
        // server.
        userMap.put("workPhone", editWorkPhoneTv.getText().toString());
        userMap.put("QQ", userInfoBeanMap.getMap().get("QQ"));
        userMap.put("weibo", userInfoBeanMap.getMap().get("weibo"));
        userMap.put("description", userInfoBeanMap.getMap().get("description"));
        userMap.put("myAvatar", userInfoBeanMap.getMap().get("myAvatar"));

        HashMap<String, String> params = new HashMap<>();
        params.put("entityName", "User");
        // The record is serialized to JSON and sent with the entity name, as the update endpoint
        // expects.
        params.put("entityData", JsonHelper.objectToJson(userMap));
        OkHttpUtil.post(this, "mobileApp/update", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                DialogBuilder.dismissDialog();
                // Success means JsonHelper found no error node in the response body.
                if (!JsonHelper.checkErrorNodeExists(result)) {

                    Intent intent = new Intent();
                    intent.putExtra("userName", userInfoBeanMap.getMap().get("userName"));
                    // Null gender becomes an empty string in the result; other extras are passed
                    // through as they are, even when null.
                    if (userInfoBeanMap.getMap().get("gender") != null) {
                        intent.putExtra("gender", userInfoBeanMap.getMap().get("gender"));
                    } else {
                        intent.putExtra("gender", "");
                    }
                    intent.putExtra("birthday", userInfoBeanMap.getMap().get("birthday"));
                    intent.putExtra("workPhone", editWorkPhoneTv.getText().toString());
                    intent.putExtra("QQ", userInfoBeanMap.getMap().get("QQ"));
                    intent.putExtra("weibo", userInfoBeanMap.getMap().get("weibo"));
                    intent.putExtra("description", userInfoBeanMap.getMap().get("description"));
                    intent.putExtra("myAvatar", userInfoBeanMap.getMap().get("myAvatar"));
                    // Refreshes the application-wide avatar with the unchanged stored value.
                    WiseApplication.setMyAvatar(userInfoBeanMap.getMap().get("myAvatar"));
                    // setResult must run before the page closes so the result reaches the caller.
                    setResult(Activity.RESULT_OK, intent);
                    goBackToFrontActivity();
                } else {
                    // The page stays open after a failed save, keeping the entered number.
                    DialogUtil.showToast(EditWorkPhoneActivity.this, "保存失败");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // Transport failures dismiss the dialog and show the listener's message; the page
                // stays open.
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(EditWorkPhoneActivity.this, errorMsg);
            }
        });
    }

}
