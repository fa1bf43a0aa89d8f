/*
 * Screen for editing the current user's self-introduction, using the same save flow as the name
 * page. The update sends a full User record, so every field except description is copied from the
 * UserInfoBeanMap extra, including the unchanged user name. On success the whole record is
 * returned as the activity result. On a network failure, or an error node in the response, a toast
 * is shown and the page stays open.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
 * 编辑用户自我介绍
 *
 *
 */
public class EditSelfIntroductionActivity extends SktActivity {

    private CustomTopView mTopView;
    /**
     * The initial text, read from the "data" extra.
     */
    private String selfIntroduction;
    private EditText selfIntroductionTv;
    /**
     * The current profile, read from the "userEntity" extra; it supplies every field that is sent
     * unchanged.
     */
    private UserInfoBeanMap userInfoBeanMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_self_introduction);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        selfIntroductionTv = (EditText)findViewById(R.id.edit_personal_information_self_introduction);
        mTopView.showCenterWithoutImage("自我介绍");
        mTopView.setRightText(getString(R.string.common_save));
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back button sets no result, so the caller keeps its old
                // introduction.
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(EditSelfIntroductionActivity.this);
            }
        });
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no emptiness check here, so an empty box is saved as an empty
                // description; the loading dialog is closed in either callback.
                DialogBuilder.createDialog(EditSelfIntroductionActivity.this).show();
                savePersonInformation();
            }
        });
        // Pre-fills the box with the text that initBundle read.
        selfIntroductionTv.setText(selfIntroduction);

    }

    @Override
    protected void initBundle(Bundle bundle) {
        userInfoBeanMap = (UserInfoBeanMap)bundle.getSerializable("userEntity");
        selfIntroduction = bundle.getString("data");
    }

    @Override
    protected void bindData() {

    }
    /**
     * 保存修改的用户信息
     */
    protected void savePersonInformation(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId", WiseApplication.getUserId_2());
        // The name is sent again unchanged from the profile map, because the update replaces the
        // whole record.
        map.put("userName", userInfoBeanMap.getMap().get("userName"));

        // Same gender mapping as the name page: a label ending in 男 gives "1" and one ending in 女
        // gives "2"; a null label or any other ending leaves gender out.
        if(userInfoBeanMap.getMap().get("gender") != null){
            if(userInfoBeanMap.getMap().get("gender").endsWith("男")){
                map.put("gender","1");
            }else if(userInfoBeanMap.getMap().get("gender").endsWith("女")){
                map.put("gender", "2");
            }
        }

        // Birthday is converted from the stored text to a long by DateHelper before it is sent.
        map.put("birthday", DateHelper.datetimeToLong(userInfoBeanMap.getMap().get("birthday")));
        map.put("workPhone",userInfoBeanMap.getMap().get("workPhone"));
        map.put("QQ",userInfoBeanMap.getMap().get("QQ"));
        map.put("weibo",userInfoBeanMap.getMap().get("weibo"));
        // The only edited field; the box's current text is taken as is, possibly empty.
        map.put("description",selfIntroductionTv.getText().toString());
        map.put("myAvatar",userInfoBeanMap.getMap().get("myAvatar"));
        HashMap<String,String> entity = new HashMap<>();

        entity.put("entityName","User");
        entity.put("entityData", JsonHelper.objectToJson(map));
        OkHttpUtil.post(this, "mobileApp/update",entity, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String data) {
                DialogBuilder.dismissDialog();
                // A reply with an error node is treated as a failed save and only shows a toast.
                if (!JsonHelper.checkErrorNodeExists(data)) {
                    Intent intent = new Intent();
                    // The result carries the full record with the new description; a null gender
                    // is sent back as an empty string.
                    intent.putExtra("userName", userInfoBeanMap.getMap().get("userName"));
                    if(userInfoBeanMap.getMap().get("gender") != null){
                        intent.putExtra("gender", userInfoBeanMap.getMap().get("gender"));
                    }else{
                        intent.putExtra("gender", "");
                    }
                    intent.putExtra("birthday", userInfoBeanMap.getMap().get("birthday"));
                    intent.putExtra("workPhone", userInfoBeanMap.getMap().get("workPhone"));
                    intent.putExtra("QQ", userInfoBeanMap.getMap().get("QQ"));
                    intent.putExtra("weibo", userInfoBeanMap.getMap().get("weibo"));
                    intent.putExtra("description", selfIntroductionTv.getText().toString());
                    intent.putExtra("myAvatar", userInfoBeanMap.getMap().get("myAvatar"));
                    //更新头像url
                    WiseApplication.setMyAvatar(userInfoBeanMap.getMap().get("myAvatar"));
                    // Unlike the name page, the stored login entry is not touched here.
                    setResult(RESULT_OK, intent);
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showToast(EditSelfIntroductionActivity.this, "保存失败");
                }
            }

            @Override
            public void onFail(String errMsg) {
                //没有被更新的用户信息
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(EditSelfIntroductionActivity.this, errMsg);
            }
        });
    }
}
