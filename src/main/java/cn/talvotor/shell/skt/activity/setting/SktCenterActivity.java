/*
 * Hub screen that sends taps on six entries to the message, routing, black-list, ring, management
 * and account screens. Five entries start their screen at once. The rings entry first asks
 * SktIvrUtil.ivrStatus for three status values and opens SktRingsActivity only when the ring value
 * allows it. No extras are read, and bindData has nothing to set.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.activity.accountcenter.SktAccountCenterActivity;
import cn.talvotor.shell.skt.activity.setting.ring.SktRingsActivity;
import cn.talvotor.shell.skt.utils.SktIvrUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * Description 统一呼叫中心页面
 */
@ContentView(R.layout.skt_unicom_center)
public class SktCenterActivity extends SktActivity {

    public static void showSktCenter(Activity context) {
        Intent in = new Intent();
        in.setClass(context, SktCenterActivity.class);
        context.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
    }

    /**
     * Five entries open their screens directly. The ring list first needs a server status check.
     */
    @OnClick({R.id.message_layout, R.id.routes_layout, R.id.blacklist_layout, R.id.rings_layout, R.id.manage_layout, R.id.account_center_layout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.message_layout:
                SktMessageActivity.showSktMessage(this);
                break;
            // This is the same black-list screen that SktCallCenterActivity opens, so both paths
            // lead to one shared screen.
            case R.id.blacklist_layout:
                SktBlacklistActivity.showBlackList(this);
                break;
            case R.id.routes_layout:
                SktRoutesActivity.showRoutes(this);
                break;
            case R.id.manage_layout:
                // The CRM settings (default assignment, labels, dictionaries) of the centre.
                SktManageActivity.showManage(this);
                break;
            case R.id.account_center_layout:
                // The 400 account's centre: real name, identity, safe phone and e-mail, bound numbers.
                SktAccountCenterActivity.showAccountCenter(this);
                break;
            case R.id.rings_layout:
                // The callback supplies status, isVoiceStatus and isRingStatus, and only
                // isRingStatus is checked. A value of 1 opens the ring list. Any other value, for
                // example 0, shows a toast saying the ring feature is not enabled and stays on
                // this screen.
                SktIvrUtil.ivrStatus(this, new SktIvrUtil.OnClickLister() {
                    @Override
                    public void showStatus(int status, int isVoiceStatus, int isRingStatus) {
                        if (isRingStatus == 1) {
                            SktRingsActivity.showRing(SktCenterActivity.this);
                        } else {
                            DialogUtil.showToast(SktCenterActivity.this, "您未开通炫铃功能");
                        }
                    }
                });
                break;
        }
    }
}
