/*
 * Runs a form for creating a seat. bindData fills the password field with a random 8-character
 * value and asks the server for defaults, which prefill the name and code fields and load the
 * department list into mGroupList. Leaving the code or phone field sends a server check, and a
 * failed check shows the server's description. The group row opens SktSeatGroupActivity.
 * onActivityResult turns the returned selection into mSelectGroup. The finish button runs
 * createSeat, which checks every field before sending the create request.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktCreateInitSeat;
import cn.talvotor.shell.skt.data.SktSeatGroup;
import cn.talvotor.shell.skt.utils.SktMainTools;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.skt_create_seat)
public class SktSeatCreateActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.username_edit)
    private CustomCleanEditView mUserNameView;
    @ViewInject(R.id.seat_number)
    private CustomCleanEditView mUserCodeView;
    @ViewInject(R.id.seat_phone)
    private CustomCleanEditView mPhoneView;
    @ViewInject(R.id.seat_initial_password)
    private CustomCleanEditView mPasswordView;
    @ViewInject(R.id.first_seat_group)
    private TextView mGroupNameView;
    @ViewInject(R.id.right_arrow)
    private ImageView mRingArrow;

    /**
     * Departments from the QUERY_GH_DEPT response. onActivityResult resets and sets their check
     * flags to match the latest selection.
     */
    private List<SktSeatGroup> mGroupList = new ArrayList<>();
    /**
     * Semicolon-joined department ids of the current selection, such as "A;B". It is empty until a
     * selection comes back, and createSeat refuses to submit while it is empty.
     */
    private String mSelectGroup = "";
    private SktCreateInitSeat mSktInit;

    /**
     * These five values are read from the intent only to pass them on unchanged when the group
     * screen is opened.
     */
    private String mKeyLength;
    private String mNavigationId;
    private boolean mIsKeyPress;
    private boolean mIsPermission;
    private boolean mIsOpen;

    /**
     * Packs the arguments into extras under fixed keys. initBundle must read them back with the
     * same key strings.
     */
    public static void showCreateSeat(Activity from, boolean isKeyPress, String keyLength, String navigationId, String phoneStr, boolean isPermission, boolean isOpen) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();

        bundle.putBoolean("is_key_press", isKeyPress);
        bundle.putString("key_length", keyLength);
        bundle.putString("navigation_id", navigationId);
        bundle.putString("phone_no", phoneStr);
        bundle.putBoolean("is_has_permission", isPermission);
        bundle.putBoolean("is_open", isOpen);

        in.setClass(from, SktSeatCreateActivity.class);
        in.putExtras(bundle);
        from.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mIsKeyPress = bundle.getBoolean("is_key_press");
        mKeyLength = bundle.getString("key_length");
        mNavigationId = bundle.getString("navigation_id");
        mIsPermission = bundle.getBoolean("is_has_permission");
        mIsOpen = bundle.getBoolean("is_open");
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_finish));

        // The code and phone checks run when a field loses focus. They only show an alert and do
        // not stop createSeat from submitting.
        mUserCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkUserCode();
                }
            }
        });
        mPhoneView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPhone();
                }
            }
        });

        // Eight characters fall inside the 6–18 range that createSeat accepts, so the default
        // password passes unless the user changes it.
        String password = getStringRandom(8);
        mPasswordView.setText(password);
        ghAndDept();
    }

    /**
     * For each position, a coin flip picks a letter or a digit. For a letter, a second flip picks
     * base 65 ('A') or 97 ('a'), and 0–25 is added. For example, letter, lower case and 2 give
     * 'c'. A length of 0 returns "".
     */
    public String getStringRandom(int length) {

        String val = "";
        Random random = new SecureRandom();

        //参数length，表示生成几位随机数
        for(int i = 0; i < length; i++) {

            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            //输出字母还是数字
            if( "char".equalsIgnoreCase(charOrNum) ) {
                //输出是大写字母还是小写字母
                int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char)(random.nextInt(26) + temp);
            } else if( "num".equalsIgnoreCase(charOrNum) ) {
                val += String.valueOf(random.nextInt(10));
            }

        }
        return val;
    }

    /*****  工号  ******/
    private void ghAndDept() {
        // The request sends no parameters. On status 1 it prefills fields and then builds
        // mGroupList. Any exception while parsing ends the work with no message, and departments
        // already added stay in the list. Network errors are ignored.
        SktCommonConnectTask task = new SktCommonConnectTask(this, SktUrlConstant.QUERY_GH_DEPT, null, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                try {
                    mSktInit = GsonUtil.gsonToBean(response, SktCreateInitSeat.class);
                    if (mSktInit.getStatus() == 1) {
                        initCreateView();

                        // Each element of the childs array must hold DEPT_ID and DEPT_NAME.
                        // getString throws on a missing key, which stops the loop.
                        JSONArray childArray = new JSONArray(mSktInit.getResultMap().getChilds());
                        if (childArray != null && childArray.length() > 0) {

                            for (int i = 0; i < childArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) childArray.get(i);
                                SktSeatGroup sktSeatGroup = new SktSeatGroup();
                                sktSeatGroup.setDeptId(jsonObject.getString("DEPT_ID"));
                                sktSeatGroup.setDeptName(jsonObject.getString("DEPT_NAME"));
                                mGroupList.add(sktSeatGroup);
                            }
                            // The arrow and the placeholder label appear only when at least one
                            // department came back.
                            mRingArrow.setVisibility(View.VISIBLE);
                            mGroupNameView.setText(getString(R.string.skt_no_navigation));
                        }

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
        task.executeTask();
    }

    /**
     * Only non-empty server values overwrite the fields, so empty defaults leave whatever the
     * layout shows.
     */
    private void initCreateView() {
        if (!TextUtils.isEmpty(mSktInit.getResultMap().getUserName())) {
            mUserNameView.setText(mSktInit.getResultMap().getUserName());
        }
        if (!TextUtils.isEmpty(mSktInit.getResultMap().getUserCode())) {
            mUserCodeView.setText(mSktInit.getResultMap().getUserCode());
        }
    }

    /**
     * An empty code after trimming sends no request. A response status other than 1 shows the
     * server's desc in an alert, and network errors are ignored.
     */
    private void checkUserCode() {
        String userCode = mUserCodeView.getText().toString().trim();
        if (!TextUtils.isEmpty(userCode)) {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("userCode", userCode);

            SktCommonConnectTask task = new SktCommonConnectTask(this, SktUrlConstant.CHECK_USER_CODE, params, new ResponseStringLister() {
                @Override
                public void onResponse(String response) {
                    SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                    if (sktBaseBean.getStatus() != 1) {
                        DialogUtil.showAlert(SktSeatCreateActivity.this, "", sktBaseBean.getDesc(), SktSeatCreateActivity.this.getString(R.string.confirm), null);
                    }
                }

                @Override
                public void onErrorResponse() {

                }
            });
            task.executeTask();
        }
    }

    /**
     * Same pattern as checkUserCode, against CHECK_BIND_PHONE with the key phoneNum. An empty
     * phone sends nothing.
     */
    private void checkPhone() {
        String phone = mPhoneView.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("phoneNum", phone);

            SktCommonConnectTask task = new SktCommonConnectTask(this, SktUrlConstant.CHECK_BIND_PHONE, params, new ResponseStringLister() {
                @Override
                public void onResponse(String response) {
                    SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                    if (sktBaseBean.getStatus() != 1) {
                        DialogUtil.showAlert(SktSeatCreateActivity.this, "", sktBaseBean.getDesc(), SktSeatCreateActivity.this.getString(R.string.confirm), null);
                    }
                }

                @Override
                public void onErrorResponse() {
                }
            });
            task.executeTask();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name, code, phone, password,
     * then group. The request is sent only if all pass.
     */
    private void createSeat() {
        String userName = mUserNameView.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            DialogUtil.showToast(this, getString(R.string.skt_input_seat_name));
            return;
        }
        String userCode = mUserCodeView.getText().toString().trim();
        if (TextUtils.isEmpty(userCode)) {
            DialogUtil.showToast(this, getString(R.string.skt_input_seat_code));
            return;
        }
        // The code must be exactly 4 characters after trimming. "12345" or "123" is rejected.
        if (userCode.length() != 4) {
            DialogUtil.showToast(this, getString(R.string.skt_input_success_code));
            return;
        }

        String phone = mPhoneView.getText().toString().trim();
        // The format check applies only to a non-empty phone. An empty phone passes here and is
        // caught by the next check with a different message.
        if((!TextUtils.isEmpty(phone)) && !(SktMainTools.isMobileNOORisPhoneVaild(phone))){
            DialogUtil.showToast(this,getString(R.string.skt_input_valid_format_phone));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            DialogUtil.showToast(this, getString(R.string.skt_input_seat_phone));
            return;
        }


        String password = mPasswordView.getText().toString().trim();
        // The trimmed password length must be 6 to 18 inclusive. "abc12" (5) and a 19-character
        // value are both rejected.
        if (TextUtils.isEmpty(password) || password.length() > 18 || password.length() < 6) {
            DialogUtil.showToast(this, getString(R.string.skt_input_valid_format_password));
            return;
        }

        if (TextUtils.isEmpty(mSelectGroup)) {
            DialogUtil.showToast(this, getString(R.string.skt_input_seat_group));
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("sitName", userName);
        params.put("gh", userCode);
        params.put("phone", phone);
        if (!TextUtils.isEmpty(mSelectGroup)) {
            params.put("deptIdStr", mSelectGroup);
        }
        params.put("passWord", password);
        // Every seat created here is sent with inAgent true and outAgent false.
        params.put("inAgent", "true");
        params.put("outAgent", "false");

        SktCommonConnectTask task = new SktCommonConnectTask(this, SktUrlConstant.CREATE_SEAT, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Status 1 shows the success toast and leaves the screen. Any other status shows
                // the server's desc and keeps the form for another try.
                if (sktBaseBean.getStatus() == 1) {
                    DialogUtil.showToast(SktSeatCreateActivity.this, getString(R.string.skt_tips_create_success));
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showToast(SktSeatCreateActivity.this, sktBaseBean.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
        task.executeTask();
    }

    /**
     * Disabling the field also clears its text, so the phone reads as empty afterwards.
     */
    private void phoneFocusAble(boolean flag) {
        mPhoneView.setClickable(flag);
        mPhoneView.setEnabled(flag);
        if (!flag) {
            if (!TextUtils.isEmpty(mPhoneView.getText().toString().trim())) {
                mPhoneView.setText("");
            }
        }
    }

    @OnClick({R.id.common_right_layout, R.id.to_group_list})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.common_right_layout:
                // The keyboard is hidden before validation so the toasts are not covered.
                SoftInputUtil.hiddenSoftKeyBoard(this);
                createSeat();
                break;
            case R.id.to_group_list:
                // Passes the intent-carried values and the current mSelectGroup string to the
                // group screen, with false as the sixth argument.
                SktSeatGroupActivity.showSeatGroup(this, mIsKeyPress, mKeyLength, mNavigationId, mSelectGroup, false, mIsPermission, mIsOpen);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String showGroup = null;
        // Only request code 1001 with non-null data and a non-null group_list is handled.
        // resultCode is not checked.
        if (1001 == requestCode && null != data) {
            if (data.getExtras().getSerializable("group_list") != null) {
                // All check flags are cleared first, so a department dropped from the new
                // selection ends up unchecked.
                for(int k=0; k<mGroupList.size(); k++){
                    mGroupList.get(k).setCheck(false);
                }
                List<SktSeatGroup> selectList = (List<SktSeatGroup>) data.getExtras().getSerializable("group_list");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < selectList.size(); i++) {
                    for(int j=0; j<mGroupList.size(); j++){
                        if(selectList.get(i).getDeptId().equals(mGroupList.get(j).getDeptId())){
                            mGroupList.get(j).setCheck(true);
                        }
                    }
                    stringBuffer.append(selectList.get(i).getDeptId());
                    if(i != (selectList.size() -1)){
                        stringBuffer.append(";");
                    }
                }
                // For ids A and B named Sales and Ops, mSelectGroup becomes "A;B" and the label
                // shows "Sales等". An empty selection gives "" and the placeholder text.
                mSelectGroup = stringBuffer.toString().trim();
                if(selectList.size() >1){
                    showGroup = selectList.get(0).getDeptName() + "等";
                }else if(selectList.size() > 0){
                    showGroup = selectList.get(0).getDeptName();
                }else {
                    showGroup = getString(R.string.skt_no_navigation);
                }

                mGroupNameView.setText(showGroup);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
