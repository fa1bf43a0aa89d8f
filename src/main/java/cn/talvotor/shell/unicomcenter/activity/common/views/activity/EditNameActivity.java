/*
 * Screen for editing the current user's display name and saving it to the server. The update call
 * sends a whole User record, so savePersonInformation copies every other field from the
 * UserInfoBeanMap passed in the extras and replaces only the name. On success the full record goes
 * back to the caller as the activity result, and the stored login entry for the user is rewritten
 * with the new name. On a failure or an error response, a toast is shown and the page stays open.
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
import cn.talvotor.shell.unicomcenter.sqlitedb.LoginManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.LoginAccountInfo;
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

public class EditNameActivity extends SktActivity {
    private CustomTopView mTopView;
    /**
     * The initial name, read from the "data" extra.
     */
    private String username;
    private EditText edtName;
    /**
     * The current profile, read from the "userEntity" extra; its map supplies every field that is
     * not being edited.
     */
    private UserInfoBeanMap userInfoBeanMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        mTopView = (CustomTopView) findViewById(R.id.common_topview);
        edtName = (EditText)findViewById(R.id.persion_edit_name);
        mTopView.showCenterWithoutImage("姓名");
        mTopView.setRightText(getString(R.string.common_save));
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back button sets no result, so the caller receives no
                // update.
                goBackToFrontActivity();
                ActivityJumpUtils.pageBackAnim(EditNameActivity.this);
            }
        });
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty field stops the save with a toast and sends no request; a name
                // made only of spaces still passes this check.
                if(edtName.getText() == null || edtName.getText().toString().equals("")){
                    DialogUtil.showToast(EditNameActivity.this,"姓名不能为空");
                    return;
                }else{
                    // The loading dialog is closed in onSuccess or onFail.
                    DialogBuilder.createDialog(EditNameActivity.this).show();
                    savePersonInformation();
                }
            }
        });
        // Pre-fills the box with the name that initBundle read.
        edtName.setText(username);
    }
    @Override
    protected void initBundle(Bundle bundle) {
        userInfoBeanMap = (UserInfoBeanMap) bundle.getSerializable("userEntity");
        username = bundle.getString("data");
    }

    @Override
    protected void bindData() {

    }

    /**
     * 保存修改的用户信息
     */
    protected void savePersonInformation(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",WiseApplication.getUserId_2());
        map.put("userName",edtName.getText().toString());
        // Gender is sent as a code chosen by the label's last character: a label ending in 男 gives
        // "1" and one ending in 女 gives "2". A null label, or any other ending, leaves gender out
        // of the request.
        if(userInfoBeanMap.getMap().get("gender") != null){
            if(userInfoBeanMap.getMap().get("gender").endsWith("男")){
                map.put("gender","1");
            }else if(userInfoBeanMap.getMap().get("gender").endsWith("女")){
                map.put("gender","2");
            }
        }
        // Birthday is converted from the stored text to a long by DateHelper before it is sent.
        map.put("birthday", DateHelper.datetimeToLong(userInfoBeanMap.getMap().get("birthday")));
        map.put("workPhone",userInfoBeanMap.getMap().get("workPhone"));
        map.put("QQ",userInfoBeanMap.getMap().get("QQ"));
        map.put("weibo",userInfoBeanMap.getMap().get("weibo"));
        map.put("description",userInfoBeanMap.getMap().get("description"));
        map.put("myAvatar",userInfoBeanMap.getMap().get("myAvatar"));
        HashMap<String,String> entity = new HashMap<>();

        entity.put("entityName","User");
        // The record travels as JSON inside entityData, tagged with entityName "User".
        entity.put("entityData", JsonHelper.objectToJson(map));
        OkHttpUtil.post(this, "mobileApp/update",entity, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String data) {
                DialogBuilder.dismissDialog();
                // A response that carries an error node counts as a failure, even though the
                // request itself succeeded.
                if (!JsonHelper.checkErrorNodeExists(data)) {
                    // The result repeats every field, with the new name, so the caller gets the
                    // whole updated record; a null gender is sent back as an empty string.
                    Intent intent = new Intent();
                    intent.putExtra("userName", edtName.getText().toString());
                    if(userInfoBeanMap.getMap().get("gender") != null){
                        intent.putExtra("gender", userInfoBeanMap.getMap().get("gender") );
                    }else{
                        intent.putExtra("gender", "");
                    }
                    intent.putExtra("birthday", userInfoBeanMap.getMap().get("birthday"));
                    intent.putExtra("workPhone", userInfoBeanMap.getMap().get("workPhone"));
                    intent.putExtra("QQ", userInfoBeanMap.getMap().get("QQ"));
                    intent.putExtra("weibo", userInfoBeanMap.getMap().get("weibo"));
                    intent.putExtra("description", userInfoBeanMap.getMap().get("description"));
                    intent.putExtra("myAvatar", userInfoBeanMap.getMap().get("myAvatar"));
                    //更新头像url
                    WiseApplication.setMyAvatar(userInfoBeanMap.getMap().get("myAvatar"));
                    LoginAccountInfo loginAccountInfo =LoginManager.getInstance().getLoginInfoByAccount(WiseApplication.getUserId_2());
                    // The login entry is re-added under the same user id with the account,
                    // password and head image unchanged, and only the display name replaced.
                    LoginManager.getInstance().addLoginAccount(WiseApplication.getUserId_2(),loginAccountInfo.getAccount(),loginAccountInfo.getPassword(),edtName.getText().toString(),loginAccountInfo.getUserHeadImg());
                    // setResult runs before goBackToFrontActivity so the result is already in
                    // place when the page closes.
                    setResult(RESULT_OK, intent);
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showToast(EditNameActivity.this, "保存失败");
                }
            }

            @Override
            public void onFail(String errMsg) {
                //没有被更新的用户信息
                DialogBuilder.dismissDialog();
                DialogUtil.showToast(EditNameActivity.this, errMsg);
            }
        });
    }

}
