/*
 * Shows a static help screen: the factory puts a login flag into the fragment arguments,
 * initBundle copies it into mIsLogin, and bindData only sets the title on the inflated layout.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;

public class MoreHelpFragment extends MeetingBaseFragment{

    private boolean mIsLogin = false;
    
    /**
     * Creates the fragment so that the isLogin argument exists when initBundle reads it.
     */
    public static MoreHelpFragment newInstace(boolean isLogin) {
        MoreHelpFragment fct = new MoreHelpFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", isLogin);
        fct.setArguments(bundle);
        return fct;
    }
    
    @Override
    protected void initBundle(Bundle bundle) {
        mIsLogin = bundle.getBoolean("isLogin");
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_more_help, null);
    }

    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_help));
    }

}
