/*
 * Call record tab that tags its requests with phone type "0"; it reads no arguments and adds
 * nothing to the base setup.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.callcenter.fragment;

import android.os.Bundle;

public class CallOutFragment extends CallCenterFragmentAbs {
	@Override
	protected void initBundle(Bundle bundle) {
	}

	@Override
	protected void bindData() {
		super.bindData();
	}

	@Override
	protected String getBuildPhoneType() {
		return "0";
	}
}
