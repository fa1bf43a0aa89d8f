/*
 * Shows the phone number stored under the "BIND_PHONE" preference, with a button that opens the
 * no-login meeting activity with argument 1 to change it. The number is read in bindData and again
 * in onResume, so a change made on that screen appears when the user returns. Back, from the top
 * bar or the device, finishes the activity with a slide-out animation.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;

/**
 * @ClassName: PhoneFragment
 * @Description: 我的绑定手机界面
 */
public class PhoneFragment extends MeetingBaseFragment implements View.OnClickListener {

	private TextView mPhoneView;
	private Button mChangeBtn;

	@Override
	protected void initBundle(Bundle bundle) {

	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_my_bind_phone, null);
		mPhoneView = (TextView) view.findViewById(R.id.my_bind_phone);
		mChangeBtn = (Button) view.findViewById(R.id.change_bind_phone);
		mChangeBtn.setOnClickListener(this);
		return view;

	}

	@Override
	protected void bindData() {
		super.setTitle(getString(R.string.fragment_bind_code));
		mPhoneView.setText(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
		mTopView.getLeftLayout().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				finishActivity(getActivity());
				getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
				break;
			case R.id.change_bind_phone:
				MeetingActivity.showMeetingNoLogin(getActivity(), 1);
				break;
		}

	}

	@Override
	public boolean makeBack() {
		// Routes the device back key through the top bar's left click so both exits behave the
		// same, and returns true to report that it was handled.
		mTopView.getLeftLayout().performClick();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPhoneView != null) {
			mPhoneView.setText(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
		}
	}
}
