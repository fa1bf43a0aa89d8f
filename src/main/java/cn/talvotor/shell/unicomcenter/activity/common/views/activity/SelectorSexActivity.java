/*
 * Shows a gender picker with a checkmark on the user's current gender, read from the user record
 * passed in the bundle. Tapping the male or female row posts the whole user record, with the new
 * gender code, to "mobileApp/update". On success it hands every field back to the caller in a
 * result intent, with gender as the label 男 or 女, and leaves. initBundle must fill mEntity before
 * onCreate reads it for the checkmark, and the save reads it again for every other field.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
 * 选择性别
 */
public class SelectorSexActivity extends SktActivity implements View.OnClickListener {

    private CustomTopView mTopView;

    private RelativeLayout maleRl;
    private RelativeLayout femaleRl;

    private ImageView maleIv;
    private ImageView femaleIv;

    /**
     * User record read from the bundle key "userEntity"; its map supplies the current gender and
     * all the other profile fields that are re-sent on save.
     */
    private UserInfoBeanMap mEntity;

    private String gender;

    /**
     * Codes that onClick passes to savePersonInformation; the save sends them to the server as the
     * strings "1" and "2".
     */
    private static final int MALE = 1;
    private static final int FEMALE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_sex);

        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        maleRl = (RelativeLayout) findViewById(R.id.male_rl);
        femaleRl = (RelativeLayout) findViewById(R.id.female_rl);
        maleIv = (ImageView) findViewById(R.id.male_iv);
        femaleIv = (ImageView) findViewById(R.id.female_iv);

        // Reads mEntity, so initBundle must already have set it. 男 shows the male check, 女 the
        // female check, and any other value hides both.
        if((mEntity.getMap().get("gender")).equals("男")) {
            maleIv.setVisibility(View.VISIBLE);
            femaleIv.setVisibility(View.GONE);
        } else if((mEntity.getMap().get("gender")).equals("女")) {
            maleIv.setVisibility(View.GONE);
            femaleIv.setVisibility(View.VISIBLE);
        } else {
            maleIv.setVisibility(View.GONE);
            femaleIv.setVisibility(View.GONE);
        }

        mTopView.showCenterWithoutImage("性别");
        // Leaving from the top bar calls no setResult here, so the caller is not sent a changed
        // gender.
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(SelectorSexActivity.this);
            }
        });

        maleRl.setOnClickListener(this);
        femaleRl.setOnClickListener(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The caller must put a serializable UserInfoBeanMap under "userEntity"; the cast fails
        // for any other type.
        mEntity = ((UserInfoBeanMap) bundle.getSerializable("userEntity"));
    }

    @Override
    protected void bindData() {

    }

    @Override
    public void onClick(View view) {
        // Each tap saves right away; there is no separate confirm step.
        switch (view.getId()) {
            case R.id.male_rl:
                savePersonInformation(MALE);
                break;
            case R.id.female_rl:
                savePersonInformation(FEMALE);
                break;
            default:
                break;
        }
    }

    /***
     * 保存个人信息
     *
     * @param sex
     */
    protected void savePersonInformation(final int sex) {
        // The update sends the full user record, not only gender. Every other field is copied
        // unchanged from mEntity alongside the new gender.
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("userId", WiseApplication.getUserId_2());
        userMap.put("userName", mEntity.getMap().get("userName"));
        // onClick only passes MALE or FEMALE; any other value would leave gender out of the
        // record.
        if (sex ==  MALE) {
            userMap.put("gender", "1");
        } else if(sex == FEMALE) {
            userMap.put("gender", "2");
        }
        // The stored birthday value is turned into a long by DateHelper before it is sent.
        userMap.put("birthday", DateHelper.datetimeToLong(mEntity.getMap().get("birthday")));
        userMap.put("workPhone", mEntity.getMap().get("workPhone"));
        userMap.put("QQ",mEntity.getMap().get("QQ"));
        userMap.put("weibo", mEntity.getMap().get("weibo"));
        userMap.put("introduceSelf", mEntity.getMap().get("introduceSelf"));
        userMap.put("myAvatar", mEntity.getMap().get("myAvatar"));

        // The record travels as form parameters: the entity name "User" and the record serialised
        // to JSON as entityData.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("entityName", "User");
        params.put("entityData", JsonHelper.objectToJson(userMap));
        OkHttpUtil.post(SelectorSexActivity.this,
                "mobileApp/update",
                params, new OkHttpResponseListener() {

                    @Override
                    public void onSuccess(String result) {
                        // The dialog is dismissed before the body is checked, so it closes whether
                        // the save worked or not.
                        DialogBuilder.dismissDialog();
                        // A response holding an error node counts as a failed save even though the
                        // request itself succeeded; a toast is shown and the screen stays open.
                        if (!JsonHelper.checkErrorNodeExists(result)) {
                            Intent intent = new Intent();
                            intent.putExtra("userName", mEntity.getMap().get("userName"));
                            // The caller gets the label, not the code: for example, sex 2 goes
                            // back as 女. The other fields go back as they came in.
                            if (sex == MALE) {
                                intent.putExtra("gender", "男");
                            } else if (sex == FEMALE) {
                                intent.putExtra("gender", "女");
                            } else {
                                intent.putExtra("gender", "");
                            }
                            intent.putExtra("birthday", mEntity.getMap().get("birthday"));
                            intent.putExtra("workPhone", mEntity.getMap().get("workPhone"));
                            intent.putExtra("QQ", mEntity.getMap().get("QQ"));
                            intent.putExtra("weibo", mEntity.getMap().get("weibo"));
                            intent.putExtra("introduceSelf", mEntity.getMap().get("introduceSelf"));
                            intent.putExtra("myAvatar", mEntity.getMap().get("myAvatar"));

                            // The avatar is also pushed into application-wide state before the
                            // result is set.
                            WiseApplication.setMyAvatar(mEntity.getMap().get("myAvatar"));
                            setResult(RESULT_OK, intent);
                            goBackToFrontActivity();
                        } else {
                            DialogUtil.showToast(SelectorSexActivity.this, "保存失败");
                        }

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // On a request failure the message from OkHttpUtil is shown as a toast and
                        // the screen stays open.
                        DialogUtil.showToast(SelectorSexActivity.this, errorMsg);
                    }
                });
    }
}
