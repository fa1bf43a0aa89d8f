/*
 * Shows an about screen with the app's version name and an entry that opens the statement page.
 * Both the title-bar back item and the hardware back key leave by finishing the host activity with
 * a slide-out animation.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

/**
 * 说明: 关于界面
 */

public class MoreAboutFragment extends MeetingBaseFragment implements OnClickListener{

    private RelativeLayout mBainaoLayout;
    private TextView       mNowVersion;

    public static MoreAboutFragment newInstance(int position) {
        MoreAboutFragment maf = new MoreAboutFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        maf.setArguments(bundle);
        return maf;
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_about, null);
        mBainaoLayout = (RelativeLayout) findCom(view, R.id.bainao_intro_layout);
        mNowVersion = (TextView) findCom(view, R.id.about_current_version_code);
        return view;
    }

    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_about));
        mTopView.getLeftLayout().setOnClickListener(this);
        mBainaoLayout.setOnClickListener(this);
        // The version name from DeviceUtil is shown with a "v" prefix.
        mNowVersion.setText("v" + DeviceUtil.getVersionName(getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout:
            finishActivity(getActivity());
            // Called right after finishing, so the closing activity uses the
            // slide-out-to-the-right animation.
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_right);
            break;

        case R.id.bainao_intro_layout:
            // Unlike the finish above, this swaps the statement page into the same container and
            // keeps the activity open.
            this.replace(R.id.activity_no_login,
                    StatementFragment.newInstance());
            break;

        default:
            break;
        }
    }

    @Override
    public boolean makeBack() {
        // Routing back through the left item gives the hardware back key the same finish and
        // animation. It always returns true.
        mTopView.getLeftLayout().performClick();
        return true;
    }
}
