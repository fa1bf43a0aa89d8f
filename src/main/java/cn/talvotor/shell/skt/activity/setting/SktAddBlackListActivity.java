/*
 * Lets the user add a phone number, with an optional remark, to the list the caller picked, then
 * posts it to the server. showAddBlackList puts the list type into the intent extras, initBundle
 * stores it in mType, and bindData uses it to pick the title. OnSaveClick checks the number and
 * hands it to saveBlackList, which sends the request and leaves the screen on success. mType is
 * read again when the request is built, so it must be set before either step runs.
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
 * Description 添加黑名单页面
 */
@ContentView(R.layout.skt_add_black_list)
public class SktAddBlackListActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.roster_phones_edit)
    private CustomCleanEditView mPhoneNoView;

    @ViewInject(R.id.remark_edit)
    private CustomCleanEditView mRemarkView;

    /**
     * The list type sent as "type": "1" selects the black-list title and any other value the
     * white-list title. SktBlacklistActivity passes "1" or "2".
     */
    private String mType;

    /**
     * The "type" key written here must match the key initBundle reads back.
     */
    public static void showAddBlackList(Activity context, String type) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        in.setClass(context, SktAddBlackListActivity.class);
        in.putExtras(bundle);
        context.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mType = bundle.getString("type");
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_save));
        mTopView.showCenterImage(false);
        // equals is called on mType, so mType has to be non-null by the time bindData runs.
        if (mType.equals("1")) {
            mTopView.showCenterView(getString(R.string.skt_add_black_list), false);
        } else {
            mTopView.showCenterView(getString(R.string.skt_add_white_list), false);
        }
    }

    @OnClick(R.id.common_right_layout)
    public void OnSaveClick(View view) {
        switch (view.getId()) {
            case R.id.common_right_layout:
                // The input is trimmed first, so a number made only of spaces counts as empty.
                String phoneNo = mPhoneNoView.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNo)) {
                    DialogUtil.showToast(SktAddBlackListActivity.this, "请输入号码");
                    return;
                }
                // Caps the trimmed number at 15 characters: "123456789012345" passes, and a
                // 16-character entry is refused with a toast.
                if (phoneNo.length() > 15 || phoneNo.length() < 1) {
                    DialogUtil.showToast(SktAddBlackListActivity.this, "请输入正确的号码");
                    return;
                }
                saveBlackList(phoneNo);
                break;
        }
    }

    /**
     * Description  保存黑名单
     *
     * @return void
     */
    private void saveBlackList(String phoneNo) {
        // The fields go into an inner map that SktAppJsonUtil.buildJson turns into one JSON
        // string, sent as the single "data" parameter. A blank remark is sent as an empty string
        // rather than left out.
        final HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("type", mType);
        tempMap.put("number", phoneNo);
        String remark = mRemarkView.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            tempMap.put("remark", "");
        } else {
            tempMap.put("remark", remark);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));

        new SktCommonConnectTask(this, SktUrlConstant.SAVE_BLACK_LIST, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Status 1 means saved, so a toast shows and goBackToFrontActivity runs. Any other
                // status shows the server's desc text and keeps the screen open for another try.
                // The list screen refetches in its onResume, so the new entry appears there.
                if (sktBase.getStatus() == 1) {
                    DialogUtil.showToast(SktAddBlackListActivity.this, getString(R.string.skt_tips_add_success));
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showToast(SktAddBlackListActivity.this, sktBase.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {
            }
        }).executeTask();
    }

}
