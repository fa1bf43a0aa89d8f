/*
 * Lets the user enter the phone number used to join meetings and store it under "BIND_PHONE". The
 * field is prefilled from the stored value, and the text is saved when the view is destroyed. On
 * submit the number is trimmed and any "+86" is removed. An empty result is rejected; otherwise an
 * analytics event is logged and the number is stored. The no-login meeting screen is opened if the
 * user is not logged in, and the activity is closed.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.event.UpdateEvent;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.SoftInputUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BindCodeFragment extends MeetingBaseFragment implements View.OnClickListener {
    // 用于填写手机号码
    private CustomCleanEditView mInputPhoneView;
    private Button mSubCodeBtn;
    private String mPhoneNo;
    /**
     * Holds the field text captured in onDestroyView; onDestroy clears it.
     */
    private String phoneNumStr = null;
    private long tickTime = -1;

    public static BindCodeFragment newInstance(int position) {
        BindCodeFragment fct = new BindCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fct.setArguments(bundle);
        return fct;
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_bind_code, null);
        mInputPhoneView = (CustomCleanEditView) view.findViewById(R.id.input_phone_number);
        mSubCodeBtn = (Button) findCom(view, R.id.sub_code);
        mSubCodeBtn.setOnClickListener(this);
        return view;
    }

    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_bind_code));
        mTopView.getLeftLayout().setOnClickListener(this);
        // The stored number is put in the field unless the stored value is empty.
        if (!"".equals(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"))) {
            mInputPhoneView.setText(ShareUtils.getSingleData(getActivity(), "BIND_PHONE"));
        }
        SoftInputUtils.displaySoftKeyForView(getActivity(), mInputPhoneView);
        if (phoneNumStr != null && phoneNumStr.length() > 0 && tickTime > 0) {
            mInputPhoneView.setText(phoneNumStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // A login state of "1" goes back within the fragment stack; any other state closes
                // the activity with a slide-out animation.
                if (LoginSetting.getLoginState(getActivity()).equals("1")) {
                    back();
                } else {
                    finishActivity(getActivity());
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                break;
            case R.id.sub_code:
                mPhoneNo = mInputPhoneView.getText().toString().trim();
                // Removes every "+86" in the text, so "+8612345678901" becomes "12345678901".
                mPhoneNo = mPhoneNo.replace("+86", "");
                if (TextUtils.isEmpty(mPhoneNo)) {
                    Tips.showToastDailog(getActivity(), getString(R.string.input_your_phone));
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "bainaohui_bind_code");
                ShareUtils.saveSingleData(getActivity(), "BIND_PHONE", mPhoneNo);
                // The meeting screen is opened in no-login mode before this activity closes;
                // logged-in users just return.
                if (!"1".equals(LoginSetting.getLoginState(getActivity()))) {
                    MeetingActivity.showMeetingNoLogin(getActivity(), 0);
                }
                finishActivity(getActivity());
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(UpdateEvent ue) {
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause keeps the event subscription active only
        // while the fragment is resumed.
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tickTime = -1;
        phoneNumStr = null;
    }

    @Override
    public void onDestroyView() {
        if (mInputPhoneView != null) {
            // The field text is captured before the view goes away.
            phoneNumStr = mInputPhoneView.getText().toString().trim();
        }
        super.onDestroyView();
    }
}
