/*
 * Shows a login form for organisation name, user name and password, and signs the user in through
 * the server's common/login.do endpoint. bindView wires up the form and buttons. bindData sends
 * the user to the no-login screen when no bound phone is stored; otherwise it pre-fills the form
 * from the saved account and logs in automatically when all three values are present. login checks
 * the fields and hands them to checkLogin, whose callback saves the account, wipes local tables
 * when a different account id signs in, and opens the next screen. Shared-preference flags such as
 * "in_login_page" and "start_from_receiver" are read or written along the way, so other screens
 * can see this screen's state.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.activity.MeetingActivity;
import cn.talvotor.shell.netmeeting.common.LoginSetting;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.event.UpdateEvent;
import cn.talvotor.shell.netmeeting.pojo.LoginInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.ui.MeetingLoginActivity;
import cn.talvotor.shell.netmeeting.ui.MeetingNoLoginActivity;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.SoftInputUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomTopView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.util.MD5Util;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginFragment extends MeetingBaseFragment implements View.OnClickListener {
    /** 基本信息 **/
    private CustomCleanEditView mPasswordView;
    private CustomCleanEditView mUserNameView;
    private CustomCleanEditView mCoNameView;
    private CustomTopView mTopView;
    /** 登录按钮 **/
    private Button mLoginBtn;
    /** 忘记密码 **/
    private TextView mForgetPsdView;


    /** {@inheritDoc} */
    @Override
    protected void initBundle(Bundle bd) {
    }


    /** {@inheritDoc} */
    @Override
    protected View bindView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_login, null);
        mTopView = (CustomTopView) root.findViewById(R.id.common_topview);

        mCoNameView = (CustomCleanEditView) root.findViewById(R.id.login_co_name);
        mUserNameView = (CustomCleanEditView) root.findViewById(R.id.login_account);
        mPasswordView = (CustomCleanEditView) root.findViewById(R.id.login_password);
        /** 登录按钮 **/
        mLoginBtn = (Button) root.findViewById(R.id.login_btn);
        mForgetPsdView = (TextView) root.findViewById(R.id.forget_password);
        mLoginBtn.setOnClickListener(this);
        mForgetPsdView.setOnClickListener(this);

        // Marks the login page as showing. onDestroyView writes "0" to the same key, so the flag
        // holds "1" only while this fragment's view exists.
        ShareUtils.saveSingleData(getActivity(), "in_login_page", "1");

        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the host activity with a slide-to-the-right exit.
                // overridePendingTransition is called right after finishing so that it applies to
                // this exit.
                finishActivity(getActivity());
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

        return root;
    }


    /** {@inheritDoc} */
    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_login));
        // Writes "0" into three flags each time the screen is set up, so any code reading these
        // keys sees them reset while the login page is showing.
        ShareUtils.saveSingleData(getActivity(), "wait_call_my_phone", "0");
        ShareUtils.saveSingleData(getActivity(), "show_float_view", "0");
        ShareUtils.saveSingleData(getActivity(), "inMeetingRoom", "0");
        // The top-right button is dispatched to onClick, where its right_layout id opens the tabs
        // that work without login.
        mTopView.getRightLayout().setOnClickListener(this);
        mTopView.setRightText(R.string.tab_join_meeting);
        final String userPhone = ShareUtils.getSingleData(getActivity(), "BIND_PHONE");
        // Only an empty stored value takes this branch; "".equals returns false for null, so a
        // null phone value falls through to the form. Here the no-login meeting screen opens with
        // code 1 and this activity closes, so the form is never used.
        if ("".equals(userPhone)) {
            MeetingActivity.showMeetingNoLogin(getActivity(), 1);
            finishActivity(getActivity());
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } else {
            // Fills each field only when its saved value is non-empty. login() runs on its own
            // only when all three are present; for example, a saved organisation and user with an
            // empty password just pre-fill two fields and wait for input.
            Map<String, String> account = LoginSetting.getLoginAccount(getActivity(),
                    "orgName", "userName",
                    "passwd");
            if (!TextUtils.isEmpty(account.get("orgName"))) {
                mCoNameView.setText(account.get("orgName"));
            }
            if (!TextUtils.isEmpty(account.get("userName"))) {
                mUserNameView.setText(account.get("userName"));
            }
            if (!TextUtils.isEmpty(account.get("passwd"))) {
                mPasswordView.setText(account.get("passwd"));
            }
            if (!TextUtils.isEmpty(account.get("orgName"))
                    && !TextUtils.isEmpty(account.get("userName"))
                    && !TextUtils.isEmpty(account.get("passwd"))) {
                login();
            }


        }
    }


    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.forget_password:
                replace(R.id.activity_no_login, new FindPasswordFragment());
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.right_layout:
                // Without logging in: join by pass code, the agenda of the bound phone, more.
                MeetingNoLoginActivity.showSlideTab(getActivity());
                break;
        }
    }


    /**
     * 登录
     */
    private void login() {

        // Values are trimmed, then checked in the order organisation, user, password. Only the
        // first empty field is reported, and no request is sent.
        String orgName = mCoNameView.getText().toString().trim();
        String account = mUserNameView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();

        if (TextUtils.isEmpty(orgName)) {
            Tips.showToastDailog(getActivity(), "请输入公司名称");
            return;
        } else if (TextUtils.isEmpty(account)) {
            Tips.showToastDailog(getActivity(), "请输入用户名称");
            return;
        } else if (TextUtils.isEmpty(password)) {
            Tips.showToastDailog(getActivity(), "请输入密码");
            return;
        }

        // Records an analytics event and hides the keyboard before the request starts.
        MobclickAgent.onEvent(getActivity(), "bainaohui_login");
        SoftInputUtils.undisplaySoftKeyForView(getActivity());
        checkLogin(ServerSettting.getServerUrl() + "common/login.do", orgName, account, password);
    }


    private void checkLogin(String url, String orgName, String userName, String password) {

        // The progress dialog shown here is closed in both onSuccess and onFail.
        Tips.showProgressDialog(getActivity(), "正在登录");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orgName", orgName);
        params.put("userName", userName);
        // Only the MD5Util.generatePassword result is sent. The trimmed plain password is passed
        // on to saveLoginAccount after success, which is where bindData later reads the "passwd"
        // value it pre-fills.
        params.put("passwd", MD5Util.generatePassword(password));
        OkHttpUtil.postEncodeByGbk2312(url, params, new OkHttpResponseListener() {


            @Override
            public void onSuccess(String json) {

                Tips.cancelProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JsonObjectParse objectParse = new JsonObjectParse(jsonObject);
                    LoginInfo pojo = objectParse.parseLoginResponse();

                    // Status 0 is success. Any other status shows the wrong-account dialog, and an
                    // exception while parsing or handling shows the JSON parse error text.
                    if (pojo.getStatus() == 0) {
                        Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                        Map<String, String> account = LoginSetting.getLoginAccount(getActivity(), "id");
                        // The five local tables are cleared only when a non-empty saved id differs
                        // from the new one. A first login with no saved id, or the same user
                        // signing in again, keeps the cached contacts and meeting data.
                        if (account.get("id") != null
                                && account.get("id").length() > 0
                                && !account.get("id").equals(pojo.getId())) {
                            SqlFactory.getInstance(getActivity()).clearContact();
                            SqlFactory.getInstance(getActivity()).clearContactTab();
                            SqlFactory.getInstance(getActivity()).clearCommonContact();
                            SqlFactory.getInstance(getActivity()).clearMeetingRecord();
                            SqlFactory.getInstance(getActivity()).clearOrderedMeeting();
                        }
                        SoftInputUtils.undisplaySoftKeyForView(getActivity());
                        // The account is saved before leaving, so the next bindData can pre-fill
                        // the form and log in automatically.
                        LoginSetting.saveLoginAccount(getActivity(), pojo.getId(), orgName, userName, password);
                        LoginSetting.saveLoginInfo(getActivity(), pojo);

                        // When the flag is "1", the meeting screen opens with code 29 and a bundle
                        // of type 1 and count 0. The flag is then set to "2", so this route is
                        // taken once per "1" value; otherwise the logged-in tab screen opens.
                        if (ShareUtils.getSingleData(getActivity(), "start_from_receiver").equals("1")) {
                            Bundle bd = new Bundle();
                            bd.putInt("type", 1);
                            bd.putInt("count", 0);
                            ShareUtils.saveSingleData(getActivity(), "start_from_receiver", "2");
                            MeetingActivity.showMeetingNoLogin(getActivity(), bd, 29);
                        } else {
                            MeetingLoginActivity.showNoSlideTab(getActivity());
                        }
                        // Removes this activity from the app's activity stack before finishing it.
                        AppMainForMelderia.getApp().getActivityManager().popActivity(getActivity());
                        getActivity().finish();
                    } else {
                        Tips.showToastDailog(getActivity(), "账号或密码错误，请重试。");
                    }
                } catch (Exception e) {
                    Tips.showToastDailog(getActivity(), getString(R.string.common_json_parse_error));
                }
            }


            @Override
            public void onFail(String msg) {

                // Shown for any transport failure; no status or response body is examined here.
                Tips.showToastDailog(getActivity(), "登录失败，请检查网络设置后重试。");
                Tips.cancelProgressDialog();
            }
        });
    }


    /**
     * Does nothing with the event. It exists so that EventBus 2's register() in onResume finds a
     * subscriber method on this class.
     */
    public void onEventMainThread(UpdateEvent ue) {
    }


    @Override
    public void onResume() {
        // Registering in onResume and unregistering in onPause keep the subscription balanced
        // across pause and resume cycles.
        EventBus.getDefault().register(this);
        super.onResume();
    }


    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the flag set in bindView now that the login view is gone.
        ShareUtils.saveSingleData(getActivity(), "in_login_page", "0");
    }
}
