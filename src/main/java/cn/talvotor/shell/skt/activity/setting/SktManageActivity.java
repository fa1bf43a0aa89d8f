/*
 * Hub screen for management settings, where three rows open the defaults, labels and data settings
 * screens through each screen's static launcher. It loads no data and reads no extras, so
 * initBundle and bindData stay empty.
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
 * describe：管理设置
 */
@ContentView(R.layout.skt_manage_settings)
public class SktManageActivity extends SktActivity {

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void showManage(Activity activity){
        Intent in = new Intent();
        in.setClass(activity,SktManageActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {

    }

    /**
     * One handler routes the three rows by view id; any other id falls to default and does
     * nothing.
     */
    @OnClick({R.id.default_settings_layout,R.id.label_settings_layout,R.id.data_settings_layout})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.default_settings_layout://默认设置
                SktDefaultActivity.showDefault(this);
                break;
            case R.id.label_settings_layout://标签设置
                SktLabelActivity.showSktLabel(this);
                break;
            case R.id.data_settings_layout://数据设置
                SktDataActivity.showSktData(this);
                break;
            default:
                break;
        }
    }
}
