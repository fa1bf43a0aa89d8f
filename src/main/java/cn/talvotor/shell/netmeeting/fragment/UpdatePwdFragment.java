/*
 * Lets the user change their login password. Three input fields are checked in order, a toast
 * reports the first problem found, and only when every check passes are the old and new passwords
 * posted to the server. A progress dialog covers the request and is cancelled on both success and
 * failure, and a response that parses closes the screen.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.SoftInputUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import com.melderia.melderia_lib_v1.util.MD5Util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改登录密码界面
 */
public class UpdatePwdFragment extends MeetingBaseFragment implements View.OnClickListener {


    private CustomCleanEditView mOldPwdView;
    private CustomCleanEditView mNewPwdView;
    private CustomCleanEditView mNewPwdAgainView;
    private Button mConfirmBtn;

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected View bindView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_update_password,null);
        mOldPwdView = (CustomCleanEditView)view.findViewById(R.id.old_password);
        mNewPwdView = (CustomCleanEditView) view.findViewById(R.id.new_password);
        mNewPwdAgainView = (CustomCleanEditView)view.findViewById(R.id.confirm_new_password);
        mConfirmBtn = (Button)view.findViewById(R.id.confirm_update_pwd);
        // The confirm button and, from bindData, the top bar's left layout share this fragment as
        // listener, so onClick tells them apart by view id.
        mConfirmBtn.setOnClickListener(this);
        return view;
    }
    @Override
    protected void bindData() {
        super.setTitle(getString(R.string.fragment_update_password));
        mTopView.getLeftLayout().setOnClickListener(this);
        initRoomStatus(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_update_pwd:

                // Inputs are trimmed, so leading or trailing spaces never count toward the length
                // rule or the match check, and a field of only spaces counts as empty.
                String oldPwd = mOldPwdView.getText().toString().trim();
                String newPwd = mNewPwdView.getText().toString().trim();
                String newPwdAgain = mNewPwdAgainView.getText().toString().trim();

                if(TextUtils.isEmpty(oldPwd)){
                    Tips.showToastDailog(getActivity(), getString(R.string.edit_hint_old_password));
                    return ;
                }

                if(TextUtils.isEmpty(newPwd)){
                    Tips.showToastDailog(getActivity(), getString(R.string.edit_hint_new_password));
                    return ;
                }

                if(TextUtils.isEmpty(newPwdAgain)){
                    Tips.showToastDailog(getActivity(), getString(R.string.text_input_pwd_agin_str));
                    return ;
                }

                // Both new entries need at least six characters after trimming; for example a
                // five-character entry like abc12 is rejected here even when both fields match.
                if(newPwd.trim().length() < 6 || newPwdAgain.trim().length() < 6){
                    Tips.showToastDailog(getActivity(), getString(R.string.text_pwd_length_longer_str));
                    return;
                }

                // Runs after the length check, so two short and differing entries get the length
                // message, not the mismatch message.
                if(!newPwd.equals(newPwdAgain)){
                    Tips.showToastDailog(getActivity(), getString(R.string.tips_new_password_must_same));
                    return ;
                }

                // The old password is checked here only for being non-empty; the endpoint path is
                // appended to the configured server URL.
                updatePassword(ServerSettting.getServerUrl() + "user/passwd-edit.do",oldPwd,newPwd);
                break;
            case R.id.left_layout:
                back();
                break;
        }
    }

    private void updatePassword(String url, String oldPwd, String newPwd) {

        Tips.showProgressDialog(getActivity(),getString( R.string.text_wait_modify_login_pwd));
        HashMap<String,String> map = new HashMap<String,String>();
        // The map holds the lower-cased result of MD5Util.generatePassword for each password, not
        // the typed text.
        map.put("oldPwd", MD5Util.generatePassword(oldPwd).toLowerCase());
        map.put("newPwd",MD5Util.generatePassword(newPwd).toLowerCase());
        OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                Tips.cancelProgressDialog();
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(jsonObject);
                    // Whatever status the parsed response carries, its desc is shown and the
                    // screen goes back; only an exception while parsing keeps the user here, with
                    // a parse-error toast.
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    Tips.showToastDailog(getActivity(), baseResponse.getDesc());
                    back();
                }catch (Exception e){
                    Tips.showToastDailog(getActivity(), getString( R.string.common_json_parse_error));
                }

            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                Tips.showToastDailog(getActivity(), getString( R.string.text_modify_login_pwd_failed));
            }
        });

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard when this view is destroyed, so it does not stay open after the
        // view is gone.
        SoftInputUtils.undisplaySoftKeyForView(getActivity());
    }
}
