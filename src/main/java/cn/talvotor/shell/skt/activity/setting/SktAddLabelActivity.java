/*
 * Lets the user type a label name and saves it to the server as a new label. showAddLabel starts
 * the screen with no extras, so initBundle has nothing to read, and bindData only sets the save
 * text. A tap on save runs OnClick, which checks the name before saveLabel sends it. On success
 * the screen returns to the previous one; on any other status it stays open with the server's
 * message.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.HashMap;

/**
 * Description 添加标签页面
 */
@ContentView(R.layout.skt_add_label)
public class SktAddLabelActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.label_clean_edit)
    private CustomCleanEditView mLabelEditView;

    public static void showAddLabel(Activity context) {
        Intent in = new Intent();
        in.setClass(context, SktAddLabelActivity.class);
        context.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_save));
    }

    @OnClick(R.id.common_right_layout)
    public void OnClick(View view){
        // Because of the trim, "  " counts as empty and shows the input-label toast instead of
        // sending a request.
        String labelName = mLabelEditView.getText().toString().trim();
        if(TextUtils.isEmpty(labelName)){
            DialogUtil.showToast(SktAddLabelActivity.this, getString(R.string.skt_tips_input_label));
        }else{
            saveLabel(labelName);
        }
    }

    /**
     * Description   添加标签
     * @param labelName
     * @return void
     */
    private void saveLabel(String labelName){
        // The name is sent under the key "flagName", wrapped as JSON in the single "data"
        // parameter like the other save requests in these screens.
        final HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("flagName", labelName);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));

        new SktCommonConnectTask(this, SktUrlConstant.SAVE_LABEL, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Status 1 is success; any other value shows the server's desc text.
                // onErrorResponse has an empty body, so a failed request leaves the screen as it
                // was.
                if(sktBase.getStatus() == 1){
                    DialogUtil.showToast(SktAddLabelActivity.this, getString(R.string.skt_tips_add_success));
                    goBackToFrontActivity();
                }else{
                    DialogUtil.showToast(SktAddLabelActivity.this, sktBase.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {
            }
        }).executeTask();
    }
}
