/*
 * Shows and toggles one on/off switch whose state is kept in the local common cache under the key
 * "setting". bindData reads the stored value, defaulting to false, and picks the open or closed
 * switch image. Each tap on the row flips the image, the cache entry and the isSetting field
 * together, so the three stay in step.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.data.datamanager.DBManage;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

/**
 * 应用设置
 * 
 */
@ContentView(R.layout.skt_setting)
public class SktSettingActivity extends SktActivity {
    @ViewInject(R.id.listen_check)
    private ImageView mListenCheck;
    /**
     * Mirrors the cached value, so a tap knows which way to flip without reading the cache again.
     */
    private boolean isSetting = false;

    public static void showSetting(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, SktSettingActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        isSetting = DBManage.getInstance().queryCommonCacheValue("setting", false);
        if (isSetting) {
            mListenCheck.setImageResource(R.drawable.skt_switch_open);
        } else {
            mListenCheck.setImageResource(R.drawable.skt_switch_close);
        }
    }

    @OnClick({ R.id.listen_layout })
    public void OnClick(View view) {
        if (!isSetting) {
            mListenCheck.setImageResource(R.drawable.skt_switch_open);
            DBManage.getInstance().updateCommonCache("setting", true);
            isSetting = true;
        } else {
            mListenCheck.setImageResource(R.drawable.skt_switch_close);
            DBManage.getInstance().updateCommonCache("setting", false);
            isSetting = false;
        }
    }
}
