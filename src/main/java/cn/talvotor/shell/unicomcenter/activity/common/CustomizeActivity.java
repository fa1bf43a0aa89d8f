/*
 * A host screen that shows one GenericListFragment in R.id.customize_cl and passes the launching
 * intent's "entityName" extra on as the fragment's argument.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseFragmentActivity;
import cn.talvotor.shell.unicomcenter.activity.customizable.GenericListFragment;

public class CustomizeActivity extends BaseFragmentActivity{
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        // If the extra is absent this is null, and null is passed through to the fragment
        // unchanged.
        String entityName = getIntent().getStringExtra("entityName");
        initView(entityName);
    }

    private void initView(String entityName) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle arguemnts = new Bundle();
        arguemnts.putString("entityName", entityName);
        GenericListFragment fragment = getInstance(arguemnts);
        ft.replace(R.id.customize_cl, fragment);
        // The commit does not throw if the state has already been saved, but then the change can
        // be lost when the state is restored.
        ft.commitAllowingStateLoss();
    }

    private GenericListFragment getInstance(Bundle arguemnts) {
        GenericListFragment fragment = new GenericListFragment();
        fragment.setArguments(arguemnts);
        return fragment;
    }
}
