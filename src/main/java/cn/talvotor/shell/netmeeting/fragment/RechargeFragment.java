package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;

/**
 * The recharge page of the conference account: it shows the company and the account's balance as
 * the last login gave them.
 */
public class RechargeFragment extends MeetingBaseFragment {

	private TextView mCompanyView;
	private TextView mBalanceView;

	public static RechargeFragment newInstance() {
		return new RechargeFragment();
	}

	@Override
	protected void initBundle(Bundle bundle) {
	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_recharge, null);
		mCompanyView = findCom(view, R.id.recharge_company);
		mBalanceView = findCom(view, R.id.recharge_balance);
		return view;
	}

	@Override
	protected void bindData() {
		super.setTitle(getString(R.string.fragment_recharge));
		initRoomStatus(true);
		java.util.Map<String, String> login = LoginSetting.getLoginInfo(getActivity(),
				"companyName", "balance");
		mCompanyView.setText(login.get("companyName"));
		mBalanceView.setText(getString(R.string.recharge_balance, login.get("balance")));
	}
}
