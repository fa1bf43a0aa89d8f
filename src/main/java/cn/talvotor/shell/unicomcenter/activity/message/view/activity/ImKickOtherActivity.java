/*
 * Shows a login from another device, passed in as an OnlineClient, lets the user log that device
 * out, and toggles a multi-port push setting. The switch starts from a per-user ShareUtils entry
 * keyed by user id plus "-clientTypeSwitch", where "0" means checked. Toggling sends the update
 * through NIMSetting and, on success, updates the image, tip and stored value together. Logging
 * the device out needs a confirmed dialog, then NIMLoginInfo.kickOther; success clears a stored
 * entry and leaves the screen, failure shows the error as a toast.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMLoginInfo;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMSetting;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.netease.nimlib.sdk.auth.OnlineClient;
import com.melderia.melderia_lib_v1.util.DebugUtil;

/***
 * 其它设备登录信息
 */
@ContentView(R.layout.im_kick_other)
public class ImKickOtherActivity extends SktActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.pc_login_notice)
    private FlatSwitch mNoticeFlatSwitch;
    /**
     * Read from the bundle in initBundle and passed unchanged to kickOther; it is null if the
     * caller left out the "client" extra.
     */
    private OnlineClient mOnlineClient;
    @ViewInject(R.id.client)
    private ImageView mClientView;
    @ViewInject(R.id.tips_information)
    private TextView mInformationView;

    public static void showKickOther(Activity activity, OnlineClient client) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Stored as Serializable under "client", the key and cast that initBundle uses to read it
        // back.
        bundle.putSerializable("client", client);
        intent.setClass(activity, ImKickOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mOnlineClient = (OnlineClient) bundle.getSerializable("client");
    }

    @Override
    protected void bindData() {
        String clientTypeInfo = ShareUtils.getSingleData(WiseApplication.getInstance(), WiseApplication.getUserId_2() + "-clientTypeSwitch");
        // Any value other than "0", including no stored value, starts the switch unchecked with
        // the disturb image and the tip shown.
        boolean push = "0".equals(clientTypeInfo);
        DebugUtil.print_e("ImKickOtherActivity", "=====push: " + push);
        mNoticeFlatSwitch.setChecked(push);
        mClientView.setImageResource(push ? R.drawable.common_multi_port_detail : R.drawable.common_multi_port_detail_disturb);
        mInformationView.setVisibility(push ? View.INVISIBLE : View.VISIBLE);
        // The listener is attached only after the initial setChecked, so loading the saved state
        // does not send an update.
        mNoticeFlatSwitch.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.kick_other_layout)
    public void OnClick(View v) {
        // Cancelling the dialog does nothing; only confirming calls kickOther.
        DialogUtil.showConfirm(this, "是否退出客户信息管理电脑版", new DialogUtil.OnConfirmLister() {
            @Override
            public void onConfirmClick(int which) {
                NIMLoginInfo.kickOther(mOnlineClient, new OperateCallBack() {
                    @Override
                    public void operateSuccess() {
                        // This clears "clientTypeInfo", a different key from the per-user switch
                        // key read in bindData.
                        ShareUtils.saveSingleData(ImKickOtherActivity.this, "clientTypeInfo", "");
                        goBackToFrontActivity();
                    }

                    @Override
                    public void operateFail(String errorMsg) {
                        DialogUtil.showToast(ImKickOtherActivity.this, errorMsg);
                    }
                });
            }

            @Override
            public void onCancelClick(int which) {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        DebugUtil.print_e("Kick-Other", "----->" + !isChecked);
        // The flag sent is the inverse of the switch: checked sends false. On failure the switch
        // is set back to its previous position without sending another update, matching the
        // image, tip and stored value.
        NIMSetting.updateMultiPortPushConfig(!isChecked, new OperateCallBack() {
            @Override
            public void operateSuccess() {
                mClientView.setImageResource(isChecked ? R.drawable.common_multi_port_detail : R.drawable.common_multi_port_detail_disturb);
                // Checked is stored as "0", the value bindData reads back as checked.
                ShareUtils.saveSingleData(WiseApplication.getInstance(), WiseApplication.getUserId_2() + "-clientTypeSwitch", (isChecked ? "0" : "1"));
                mInformationView.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void operateFail(String errorMsg) {
                DebugUtil.print_e("Kick-Other", errorMsg);
                mNoticeFlatSwitch.setOnCheckedChangeListener(null);
                mNoticeFlatSwitch.setChecked(!isChecked);
                mNoticeFlatSwitch.setOnCheckedChangeListener(ImKickOtherActivity.this);
                DialogUtil.showToast(ImKickOtherActivity.this, errorMsg);
            }
        });
    }
}
