/*
 * Menu screen with two entries: the outbound call entry opens SktRoutesActivity and the black-list
 * entry opens SktBlacklistActivity. It reads no extras and binds no data.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * Description  呼叫中心页面
 */
@ContentView(R.layout.skt_call_center)
public class SktCallCenterActivity extends SktActivity {

    public static void showCallCenter(Activity context) {
        Intent in = new Intent();
        in.setClass(context, SktCallCenterActivity.class);
        context.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
    }

    @OnClick({R.id.out_call_layout, R.id.black_list_layout})
    public void OnClick(View view) {
        // Each case only starts its target screen; no extras travel with either intent.
        switch (view.getId()) {
            case R.id.out_call_layout:
                SktRoutesActivity.showRoutes(this);
                break;
            case R.id.black_list_layout:
                SktBlacklistActivity.showBlackList(this);
                break;
        }
    }
}
