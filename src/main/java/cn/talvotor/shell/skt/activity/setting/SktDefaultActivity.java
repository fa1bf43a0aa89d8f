/*
 * Screen where the user chooses between a personal and a company default mode, shown as two
 * radio-style rows. bindData loads the stored mode from the server through initDefaultSetting. The
 * top-right button then enters edit mode, in which taps on either row change isCompany and the
 * radio images. A second tap on the button sends the choice through saveDefaultSetting. isEdit and
 * isCompany are shared by the click handler and both response callbacks, and row taps are ignored
 * unless isEdit is true.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktInitDefault;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.HashMap;

/**
 * describe：默认设置
 */
@ContentView(R.layout.skt_default)
public class SktDefaultActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.personal_layout)
    private LinearLayout mPersonalLayout;

    @ViewInject(R.id.company_layout)
    private LinearLayout mCompanyLayout;

    @ViewInject(R.id.personal_img)
    private ImageView mPersonalImg;

    @ViewInject(R.id.company_img)
    private ImageView mCompanyImg;

    /**
     * True from the first tap on the top-right button until a save succeeds; row clicks only act
     * while it is set.
     */
    private boolean isEdit = false;
    /**
     * Selected mode; it starts true, so on any load outcome other than a success reporting
     * personal the company row stays selected.
     */
    private boolean isCompany = true;


    /**
     * Starts this screen with an explicit intent and no extras, which is why initBundle has
     * nothing to read.
     */
    public static void showDefault(Activity activity){
        Intent in = new Intent();
        in.setClass(activity,SktDefaultActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        // The button label starts as edit, becomes save while editing, and returns to edit only
        // after a successful save.
        mTopView.setRightText(getString(R.string.common_edit));
        initDefaultSetting();
    }

    /**
     * 默认设置初始化
     */
    private void initDefaultSetting(){
        new SktCommonConnectTask(this, SktUrlConstant.INIT_DEFAULT, null, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktInitDefault sktInitDefault = GsonUtil.gsonToBean(response,SktInitDefault.class);
                // Status 1 means success: only then are the rows locked and the stored mode
                // applied; any other status shows company without changing the rows' enabled
                // state.
                if (sktInitDefault.getStatus() == 1){//请求成功
                    mCompanyLayout.setEnabled(false);
                    mPersonalLayout.setEnabled(false);
                    // Only the exact string personal selects personal mode; any other value shows
                    // company and leaves isCompany unchanged.
                    if (sktInitDefault.getResultMap().getData().equals("personal")){//如果是个人模式
                        isCompany = false;
                        // In read-only mode non_click_focus marks the selected row and
                        // send_sms_blank the other; edit mode uses skt_common_radio_focus and
                        // skt_common_radio instead.
                        mPersonalImg.setImageResource(R.drawable.skt_common_radio_non_click_focus);
                        mCompanyImg.setImageResource(R.drawable.send_sms_blank);
                    }else {
                        mPersonalImg.setImageResource(R.drawable.send_sms_blank);
                        mCompanyImg.setImageResource(R.drawable.skt_common_radio_non_click_focus);
                    }
                }else {
                    mPersonalImg.setImageResource(R.drawable.send_sms_blank);
                    mCompanyImg.setImageResource(R.drawable.skt_common_radio_non_click_focus);
                }
            }

            @Override
            public void onErrorResponse() {
                // When the request fails, the rows are locked and company is shown, matching the
                // initial isCompany value.
                mCompanyLayout.setEnabled(false);
                mPersonalLayout.setEnabled(false);
                mPersonalImg.setImageResource(R.drawable.send_sms_blank);
                mCompanyImg.setImageResource(R.drawable.skt_common_radio_non_click_focus);
            }
        }).executeTask();
    }

    /**
     * One handler serves both rows and the top-right button, routing by view id.
     */
    @OnClick({R.id.personal_layout, R.id.company_layout, R.id.common_right_layout})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.common_right_layout:
                // The first tap enters edit mode: the label becomes save, the editable radio
                // images follow the current isCompany, and both rows are enabled. A tap while
                // already editing calls saveDefaultSetting and stays in edit mode until the server
                // confirms.
                if (!isEdit){//编辑状态
                    mTopView.setRightText(getString(R.string.common_save));
                    isEdit = true;

                    if (isCompany){
                        mPersonalImg.setImageResource(R.drawable.skt_common_radio);
                        mCompanyImg.setImageResource(R.drawable.skt_common_radio_focus);
                    }else {
                        mPersonalImg.setImageResource(R.drawable.skt_common_radio_focus);
                        mCompanyImg.setImageResource(R.drawable.skt_common_radio);
                    }
                    mCompanyLayout.setEnabled(true);
                    mPersonalLayout.setEnabled(true);
                    break;
                }else {//保存状态
                    saveDefaultSetting();
                }
                break;
            case R.id.company_layout:
                // Row taps outside edit mode do nothing, so the choice can only change after the
                // edit button is tapped.
                if (isEdit){
                    isCompany = true;
                    mPersonalImg.setImageResource(R.drawable.skt_common_radio);
                    mCompanyImg.setImageResource(R.drawable.skt_common_radio_focus);
                }
                break;
            case R.id.personal_layout:
                if (isEdit){
                    isCompany = false;
                    mPersonalImg.setImageResource(R.drawable.skt_common_radio_focus);
                    mCompanyImg.setImageResource(R.drawable.skt_common_radio);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存默认设置
     */
    private void saveDefaultSetting(){
        // The choice is wrapped twice: a map with key defaultSet and value company or personal is
        // turned into a JSON string by SktAppJsonUtil.buildJson, and that string is sent as the
        // single data parameter.
        HashMap<String,String> tempMap = new HashMap<>();
        tempMap.put("defaultSet",isCompany ? "company" : "personal");

        HashMap<String,String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(this, SktUrlConstant.SAVE_DEFAULT, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean skt = GsonUtil.gsonToBean(response,SktBaseBean.class);
                // Only status 1 leaves edit mode, resetting the label, locking the rows and
                // redrawing the read-only images from isCompany. Any other status, or an error,
                // keeps edit mode and the current selection, so save can be tapped again.
                if (skt.getStatus() == 1){
                    mTopView.setRightText(getString(R.string.common_edit));
                    isEdit = false;
                    mCompanyLayout.setEnabled(false);
                    mPersonalLayout.setEnabled(false);
                    if (isCompany){
                        mPersonalImg.setImageResource(R.drawable.send_sms_blank);
                        mCompanyImg.setImageResource(R.drawable.skt_common_radio_non_click_focus);
                    }else {
                        mPersonalImg.setImageResource(R.drawable.skt_common_radio_non_click_focus);
                        mCompanyImg.setImageResource(R.drawable.send_sms_blank);
                    }
                }
            }

            @Override
            public void onErrorResponse() {

            }
        }).executeTask();
    }
}
