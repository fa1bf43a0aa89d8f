package cn.talvotor.shell.unicomcenter.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;

/**
 * 工作列表页：按 extra "fragment" 显示对应的列表，"Task" 为全部任务（TaskListFragment）；
 * 可选 extra "createdType" 原样交给列表页
 */
@ContentView(R.layout.activity_main_work)
public class MainWorkActivity extends SktActivity {

    private String mFragmentName = "";
    private String mCreatedType;

    @Override
    protected void initBundle(Bundle bundle) {
        mFragmentName = bundle.getString("fragment", "");
        mCreatedType = bundle.getString("createdType");
    }

    @Override
    protected void bindData() {
        Fragment fragment = null;
        if ("Task".equals(mFragmentName)) {
            fragment = new TaskListFragment();
        }
        if (fragment == null) {
            goBackToFrontActivity();
            return;
        }
        if (mCreatedType != null) {
            Bundle args = new Bundle();
            args.putString("createdType", mCreatedType);
            fragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_work_container, fragment)
                .commitAllowingStateLoss();
    }
}
