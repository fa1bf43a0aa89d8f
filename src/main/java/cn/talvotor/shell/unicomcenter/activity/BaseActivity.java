package cn.talvotor.shell.unicomcenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

/**
 * 基础Activity：创建时压入应用的Activity栈，返回时出栈并结束；
 * 作为控件的点击监听时，由子类的 onClick 处理
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // goBackToFrontActivity pops it again.
        AppMainForMelderia.getApp().getActivityManager().pushActivity(this);
    }

    /**
     * 退出当前Activity，返回前一个Activity
     */
    public void goBackToFrontActivity() {
        AppMainForMelderia.getApp().getActivityManager().popActivity(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the stack entry is removed along with the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToFrontActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 子类处理各自控件的点击（调用 super.onClick 后按id分支）
     */
    @Override
    public void onClick(View v) {
    }
}
