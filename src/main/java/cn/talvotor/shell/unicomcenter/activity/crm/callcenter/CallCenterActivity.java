/*
 * Shows a call-out and a call-in record list under two tabs, swapping the matching fragment into
 * fragment_container whenever a tab is selected. Each tab is tagged through its content
 * description ("0" for call-out, "1" for call-in). The fragments use the same codes when they
 * report their record counts back through dataCountChanged. bindData builds both fragments and
 * registers this activity as their count listener before the tabs exist. It then shows the
 * call-out fragment first.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.callcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.fragment.CallCenterFragmentAbs;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.fragment.CallInFragment;
import cn.talvotor.shell.unicomcenter.activity.crm.callcenter.fragment.CallOutFragment;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

@ContentView(R.layout.activity_call_center)
public class CallCenterActivity extends SktActivity implements TabLayout.OnTabSelectedListener, CallCenterFragmentAbs.DataChangeListener {
    @ViewInject(R.id.tab_layout)
    private TabLayout mTabLayout;
    private FragmentManager manager;
    private CallInFragment mCallInFragment;
    private CallOutFragment mCallOutFragment;
    private TabLayout.Tab callInTab, callOutTab;

    @Override
    protected void initBundle(Bundle bundle) {

    }

    public static void navCallCenterActivity(Activity activity) {
        Intent intent = new Intent(activity, CallCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void bindData() {
        // Both fragments are created once and reused, so each tab switch replaces the container
        // with the same instance rather than a new one.
        mCallInFragment = new CallInFragment();
        mCallOutFragment = new CallOutFragment();
        mCallInFragment.setDataChangeListener(this);
        mCallOutFragment.setDataChangeListener(this);
        manager = getSupportFragmentManager();
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        initTab();
        mTabLayout.addOnTabSelectedListener(this);
        manager.beginTransaction().replace(R.id.fragment_container, mCallOutFragment).commit();
    }

    private void initTab() {
        callOutTab = mTabLayout.newTab();
        // The content description doubles as the tab's code; onTabSelected and dataCountChanged
        // compare against these exact strings.
        callOutTab.setContentDescription("0");
        callOutTab.setText(getResources().getString(R.string.call_out));
        mTabLayout.addTab(callOutTab);

        callInTab = mTabLayout.newTab();
        callInTab.setContentDescription("1");
        callInTab.setText(getResources().getString(R.string.call_in));
        mTabLayout.addTab(callInTab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs whose description is neither "0" nor "1" leave the container unchanged.
        if (tab.getContentDescription().equals("0")) {
            manager.beginTransaction().replace(R.id.fragment_container, mCallOutFragment).commit();
        } else if (tab.getContentDescription().equals("1")) {
            manager.beginTransaction().replace(R.id.fragment_container, mCallInFragment).commit();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void dataCountChanged(String buildPhoneType, int count) {
        if (buildPhoneType.equals("0")) {
            // The count is appended to the localized title, e.g. type "0" with count 5 gives the
            // call-out text followed by "(5)"; codes other than "0" and "1" are ignored.
            callOutTab.setText(String.format(getResources().getString(R.string.call_out) + "(%d)", count));
        } else if (buildPhoneType.equals("1")) {
            callInTab.setText(String.format(getResources().getString(R.string.call_in) + "(%d)", count));
        }
    }
}
