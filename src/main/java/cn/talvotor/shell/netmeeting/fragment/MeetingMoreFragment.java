/*
 * Builds the "More" tab, which shows the account's company, login name, balance, bound phone and
 * unread message count from local storage and the application. Each row opens a screen in
 * MeetingActivity by passing it a fixed integer code. The messages row also passes the current
 * unread count in a bundle. The child-account button is shown only when the login name is "boss",
 * ignoring case. The bound phone and the unread badge are read again every time the fragment
 * resumes.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.AccountManageActivity;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import java.util.Map;

public class MeetingMoreFragment extends MeetingBaseFragment  implements View.OnClickListener {

	private RelativeLayout mPhoneLayout, mCashLayout, mOrderLayout, mJoinLayout, mSettingLayout, mMessageLayout,
			mAboutLayout,mMeetingPasswordLayout,mMeetingNoLayout,mFeedBackLayout;
	
	private Button mChildAccountBtn;

	private TextView mPhoneView, mCoNameView, mUserNameView, mCashView,mMsgNumView,mRechargeView;
	
	/**
	 * Holds the unread count read most recently, which the messages row passes on under the key
	 * "count".
	 */
	private int popoNum = 0;

	private long preTime = 0L;

	@Override
	protected void initBundle(Bundle bundle) {
	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_meeting_more, null);

		mPhoneLayout = (RelativeLayout) view.findViewById(R.id.more_phone_layout);
		mCashLayout = (RelativeLayout) view.findViewById(R.id.more_meeting_cost_layout);
		mOrderLayout = (RelativeLayout) view.findViewById(R.id.more_order_layout);
		mJoinLayout = (RelativeLayout) view.findViewById(R.id.more_join_layout);
		mSettingLayout = (RelativeLayout) view.findViewById(R.id.more_setting_layout);
		mMessageLayout = (RelativeLayout) view.findViewById(R.id.more_message_layout);
		mAboutLayout = (RelativeLayout) view.findViewById(R.id.more_about_layout);
		mMeetingNoLayout = (RelativeLayout) view.findViewById(R.id.more_meeting_no_layout);
		mMeetingPasswordLayout = (RelativeLayout) view.findViewById(R.id.more_meeting_password_layout);
		mRechargeView=(TextView) view.findViewById(R.id.more_recharge);
		mFeedBackLayout = (RelativeLayout)findCom(view, R.id.feed_back_layout);
		mPhoneView = (TextView) view.findViewById(R.id.more_phone);
		mCoNameView = (TextView) view.findViewById(R.id.more_coname);
		mUserNameView = (TextView) view.findViewById(R.id.more_username);
		mCashView = (TextView) view.findViewById(R.id.more_cash);
		mMsgNumView = (TextView) view.findViewById(R.id.more_message_num);
		mChildAccountBtn = (Button)view.findViewById(R.id.child_account_manage);

		mPhoneLayout.setOnClickListener(this);
		mCashLayout.setOnClickListener(this);
		mOrderLayout.setOnClickListener(this);
		mJoinLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		mMessageLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
		mFeedBackLayout.setOnClickListener(this);
		mRechargeView.setOnClickListener(this);
		mChildAccountBtn.setOnClickListener(this);
		mMeetingNoLayout.setOnClickListener(this);
	    mMeetingPasswordLayout.setOnClickListener(this);

		return view;
	}

	@Override
	protected void bindData() {
		super.setTitle(getString(R.string.tab_more));
		// The back area is hidden, so this tab has no back action in its title bar.
		super.setLeftLayoutGone();
		initRoomStatus(true);
		Map<String, String> loginMap = LoginSetting.getLoginInfo(getActivity(), "companyName",
				"loginName", "balance");
		mCoNameView.setText(loginMap.get("companyName"));
		mUserNameView.setText(loginMap.get("loginName"));
		String lastMoney = loginMap.get("balance");
		// A balance longer than 8 characters is cut to its first 5 characters plus "...". For
		// example, "123456.789" is shown as "12345...", while a balance of 8 characters or fewer
		// is shown in full.
		mCashView.setText(lastMoney.length()> 8 ? lastMoney.substring(0,5)+"..." : lastMoney);
		popoNum = WiseApplication.getUnRead();
        // The badge is shown only for a positive count, and hidden otherwise.
        if(popoNum > 0){
            mMsgNumView.setVisibility(View.VISIBLE);
            mMsgNumView.setText(String.valueOf(popoNum));
        }else{
            mMsgNumView.setVisibility(View.GONE);
        }

		// Only a login name equal to "boss", in any letter case, can see the child-account button.
		if("boss".equalsIgnoreCase(loginMap.get("loginName"))){
			mChildAccountBtn.setVisibility(View.VISIBLE);
		}else{
			mChildAccountBtn.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Child accounts open their own activity. Every other row goes through MeetingActivity
			// with a code that selects its screen.
			case R.id.child_account_manage:
				AccountManageActivity.showAccountManage(getActivity());
				break;
			case R.id.more_recharge:
				MeetingActivity.showMeetingNoLogin(getActivity(), 27);
				break;
			case R.id.more_phone_layout:
				MeetingActivity.showMeetingNoLogin(getActivity(), 25);
				break;
			case R.id.more_meeting_cost_layout:
				MeetingActivity.showMeetingNoLogin(getActivity(), 6);
				break;
			case R.id.more_order_layout:
				MeetingActivity.showMeetingNoLogin(getActivity(), 17);
				break;
			case R.id.more_join_layout:
				MeetingActivity.showMeetingNoLogin(getActivity(), 8);
				break;
			case R.id.more_message_layout:
				// The messages row sends type 1 and the unread count along with its code, so the
				// target screen gets the count as it was last read here.
				Bundle msg =new Bundle();
				msg.putInt("type", 1);
				msg.putInt("count", popoNum);
				MeetingActivity.showMeetingNoLogin(getActivity(),msg, 24);		
				break;
			case R.id.more_meeting_no_layout:
				MeetingActivity.showMeetingNoLogin(getActivity(), 10);
				break;
			case R.id.more_meeting_password_layout:
				MeetingActivity.showMeetingNoLogin(getActivity(), 30);
				break;
			case R.id.feed_back_layout:
				MeetingActivity.showMeetingNoLogin(getActivity(), 28);
				break;
			case R.id.more_setting_layout:
				MeetingActivity.showMeetingNoLogin(getActivity(), 9);
				break;
			case R.id.more_about_layout:
				MeetingActivity.showMeetingNoLogin(getActivity(), 12);
				break;

			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bound phone is reread from shared storage on every resume, so a change made on
		// another screen shows when this tab comes back.
		mPhoneView.setText(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
		// Refreshes the badge only once the views exist, using the same rule as bindData: hidden
		// below 1, otherwise showing the count.
		if (mMsgNumView != null) {
            popoNum = WiseApplication.getUnRead();
            if (popoNum < 1) {
                mMsgNumView.setVisibility(View.GONE);
            } else {
            	mMsgNumView.setVisibility(View.VISIBLE);
                mMsgNumView.setText(String.valueOf(popoNum));
            }
		}
	}
}
