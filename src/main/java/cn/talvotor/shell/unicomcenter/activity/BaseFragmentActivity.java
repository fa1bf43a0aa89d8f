package cn.talvotor.shell.unicomcenter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

/**
 * 基础FragmentActivity：创建时压入应用的Activity栈，返回时先弹出Fragment返回栈，
 * 返回栈为空时出栈并结束
 */
public class BaseFragmentActivity extends FragmentActivity {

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
        // A fragment on the back stack is popped first; the activity closes only when none is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                goBackToFrontActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
