/*
 * Shows the find-password screen by inflating a fixed layout and setting its title; newInstance
 * puts operateType in the arguments under the key position.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;

/**
 * 找回个人密码界面
 */
public class FindPasswordFragment extends MeetingBaseFragment {
    public static FindPasswordFragment newInstance(int operateType) {
        FindPasswordFragment fpf = new FindPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", operateType);
        fpf.setArguments(bundle);
        return fpf;
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        // Inflated without a parent view; bindData adds only the title.
        View view = inflater.inflate(R.layout.fragment_find_password, null);
        return view;
    }

    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_find_password));
    }
}
