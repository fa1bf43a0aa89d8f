/*
 * Runs the step-by-step real-name registration screen. The launch intent supplies an
 * authentication status, an identity status and a failure remark. Taps on the basic-info and
 * certificate-info sections open an entry, edit or detail screen, chosen by that status. On each
 * resume with status 1 or 3, it reads saved drafts through ShareUtils and passes them to
 * StepRealNamePresenter, which reports back through the four complete/incomplete callbacks of
 * IStepRealNameView. Those callbacks set the two completeness flags and the section backgrounds.
 * onResume and onClick then read the flags to pick the button label, the next screen, or
 * submission through the presenter, whose saveSuccess callback ends the flow.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.StepRealNamePresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IStepRealNameView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

@ContentView(R.layout.skt_step_register_real_name)
public class SktStepRegisterRealNameActivity extends SktActivity implements IStepRealNameView {
    //状态展现区
    @ViewInject(R.id.remark_info)
    private TextView mRemarkInfo;
    @ViewInject(R.id.real_name_info)
    private TextView mRealNameInfo;

    //实名认证区
    @ViewInject(R.id.real_name_basic_info)
    private RelativeLayout mBasicLayout;
    @ViewInject(R.id.real_name_certificate_info)
    private RelativeLayout mCertificateLayout;

    @ViewInject(R.id.bottom_layout)
    private RelativeLayout mBottomLayout;
    //录入内容保存按钮
    @ViewInject(R.id.input_save)
    private Button mInputSaveBtn;



    //某项信息是否完善
    private boolean isBasicComplete = false;
    private boolean isCertificationComplete = false;

    private int mRealNameStatus;//当前用户的实名认证的状态
    private String mRemark;//认证失败的原因

    private int mIdentityStatus ;//身份认证状态

    private StepRealNamePresenter mStepPresenter;//实名认证功能的业务中心


    /**
     * Static launcher: the three bundle keys must match the ones read in initBundle, and the
     * status values are passed through unchanged.
     */
    public static void showStepRegisterRealName(Activity act,int authenStatus , int identityStatus , String remark){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("real_name_status",authenStatus);
        bundle.putInt("identity_status",identityStatus);
        bundle.putString("real_name_remark",remark);
        intent.setClass(act,SktStepRegisterRealNameActivity.class);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Bundle.getInt returns 0 when a key is absent, so a launch without these extras behaves
        // as a status outside 1 and 3.
        mRealNameStatus = bundle.getInt("real_name_status");
        mIdentityStatus = bundle.getInt("identity_status");
        mRemark = bundle.getString("real_name_remark");
    }

    @Override
    protected void bindData() {
        // The remark is formatted into the failure-reason string only when it is non-null and
        // non-empty; otherwise the view keeps its layout text.
        if(!TextUtils.isEmpty(mRemark)){
            mRemarkInfo.setText(String.format(getString(R.string.reason_of_real_name_fail),mRemark));
        }
        // onClick and onResume both call into mStepPresenter, so it has to be created before
        // either of them runs.
        mStepPresenter = new StepRealNamePresenter(this,this);
        String info = getString(R.string.real_name_tips);
        SpannableString spannableString = new SpannableString(info);
        // Colours characters 5 through 10 of the tips text (the end index 11 is exclusive); the
        // string must be at least 11 characters long or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#10aeff")), 5, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mRealNameInfo.setText(spannableString);

    }

    @OnClick({R.id.real_name_basic_info,R.id.real_name_certificate_info,R.id.input_save})
    public void onClick(View view){
        switch (view.getId()){
            // Status 1 opens the blank basic-info form, status 3 opens the edit form with the
            // identity status, and every other status opens the detail screen.
            case R.id.real_name_basic_info:
                //基本信息
                if(mRealNameStatus == 1 ){
                    SktRealNameBasicActivity.showCertificationBasicInfo(this);
                }else if(mRealNameStatus == 3){
                    SktEditRealNameBasicActivity.showRealNameBasicEdit(this , mIdentityStatus);
                }else {
                    SktRealNameBasicDetailActivity.showRealNameBasicDetail(this,mIdentityStatus);
                }
                break;
            case R.id.real_name_certificate_info:
                //证件信息
                if(mRealNameStatus ==1 ){
                    if(isBasicComplete){
                        SktRealNameCertificationActivity.showRealNameCertification(this);
                    }
                }else if(mRealNameStatus == 3){
                    if(isBasicComplete){
                        SktRealNameCertificationDetailActivity.showRealNameCertificationDetail(SktStepRegisterRealNameActivity.this , true);
                    }
                    //若未填写基本信息，则不能进入证件信息
                }else {
                    SktRealNameCertificationDetailActivity.showRealNameCertificationDetail(SktStepRegisterRealNameActivity.this, false);

                    }
                break;
            case R.id.input_save:
                //录入内容保存按钮

                if(mRealNameStatus == 3){//按钮名称为【提交】
                    if(!isBasicComplete){
                        DialogUtil.showAlert(this, getString(R.string.common_tip_str), "请检查您所提交的基本信息是否有误", "", new DialogUtil.OnAlertLister() {
                            @Override
                            public void OnAlertClick(int which) {
                                SktEditRealNameBasicActivity.showRealNameBasicEdit(SktStepRegisterRealNameActivity.this, mIdentityStatus);
                            }
                        });
                        return;
                    }
                    if(!isCertificationComplete){
                        DialogUtil.showAlert(this, getString(R.string.common_tip_str), "请检查您所提交的证件信息是否有误", "", new DialogUtil.OnAlertLister() {
                            @Override
                            public void OnAlertClick(int which) {
                                SktRealNameCertificationDetailActivity.showRealNameCertificationDetail(SktStepRegisterRealNameActivity.this, true);
                            }
                        });
                        return;
                    }
                    mStepPresenter.submitRealNameInfo();
                }else{
                    //基本信息/证件信息按照顺序填写，点击按钮时，需要判断出当前是否所有的内容均已录入完毕
                    if (isBasicComplete && isCertificationComplete) {//所有部分均已经完成
                        mStepPresenter.submitRealNameInfo();
                    } else if(!isBasicComplete && !isCertificationComplete || !isBasicComplete && isCertificationComplete){//基本信息未完成
                        //跳转到基本信息模块
                        SktRealNameBasicActivity.showCertificationBasicInfo(this);
                    }else if(isBasicComplete && !isCertificationComplete){//仅证件信息未完成
                        SktRealNameCertificationActivity.showRealNameCertification(this);

                    }
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //状态为1或3时可录入/提交，其余状态隐藏底部按钮
        if(mRealNameStatus == 1 || mRealNameStatus ==3){
            mBottomLayout.setVisibility(View.VISIBLE);

            String basicStr = ShareUtils.getSingleData(this,"REAL_NAME_BASIC");
            mStepPresenter.checkBasicIntegrity(basicStr);
            String filePathStr = ShareUtils.getSingleData(this, "CERTIFICATION_FILE_JSON");
            String certificationStr = ShareUtils.getSingleData(this, "CERTIFICATION_STATUS");
            mStepPresenter.checkCertificationIntegrity(filePathStr, certificationStr);

            // When both parts are complete, this confirm dialog appears on every resume;
            // confirming submits and cancelling leaves the user on this screen with the submit
            // button.
            if(isBasicComplete && isCertificationComplete){
                //此时用户只能选择提交
                mInputSaveBtn.setText(this.getString(R.string.common_submit));
                DialogUtil.showConfirm(this, getString(R.string.common_tip_str), getString(R.string.input_content_success), new DialogUtil.OnConfirmLister() {
                    @Override
                    public void onConfirmClick(int which) {
                        mStepPresenter.submitRealNameInfo();
                    }

                    @Override
                    public void onCancelClick(int which) {
                    }
                });

            }else if(!isBasicComplete && !isCertificationComplete){//基本信息和证件信息的内容均未填写
                // Status 3 always labels the button as submit; status 1 shows "input" when nothing
                // is filled and "continue" when one part is filled.
                if(mRealNameStatus ==3){
                    mInputSaveBtn.setText(this.getString(R.string.common_submit));
                }else {
                    mInputSaveBtn.setText(this.getString(R.string.input_info));
                }

            }else if(isBasicComplete && !isCertificationComplete || !isBasicComplete && isCertificationComplete){//部分完成
                if(mRealNameStatus ==3){
                    mInputSaveBtn.setText(this.getString(R.string.common_submit));
                }else {
                    mInputSaveBtn.setText(this.getString(R.string.input_info_continue));
                }

            }

        }else{
            // For any status other than 1 or 3 the button bar is hidden and both sections are
            // drawn as complete without consulting the presenter.
            mBottomLayout.setVisibility(View.GONE);

            mBasicLayout.setBackgroundResource(R.drawable.complete_status_bg);
            mCertificateLayout.setBackgroundResource(R.drawable.complete_status_bg);
        }




    }
    /**
     * These four callbacks are the only code that changes the two flags, and each one also sets
     * the matching section background.
     */
    @Override//基本信息不完整
    public void basicIncomplete() {
        isBasicComplete = false;
        mBasicLayout.setBackgroundResource(R.drawable.default_white_bg);
    }
    @Override//基本信息完整
    public void basicComplete() {
        isBasicComplete = true;
        mBasicLayout.setBackgroundResource(R.drawable.complete_status_bg);
    }
    @Override//认证信息完整
    public void certificationComplete() {
        isCertificationComplete = true;
        mCertificateLayout.setBackgroundResource(R.drawable.complete_status_bg);
    }

    @Override//认证信息不完整
    public void certificationIncomplete() {
        isCertificationComplete = false;
        mCertificateLayout.setBackgroundResource(R.drawable.default_white_bg);
    }

    @Override
    public void saveSuccess(String phoneNum) {



        // Identity status 1 opens the result screen with the phone number formatted into its text
        // and then leaves at once; any other value waits for the alert button before leaving.
        if(mIdentityStatus == 1){
            SktSubmitResultActivity.showSktSubmitResultActivity(this, getString(R.string.real_name_register),
                    getString(R.string.real_name_submit_success_title), String.format(getString(R.string.real_name_submit_success), phoneNum));
            goBackToFrontActivity();
        }else{
            DialogUtil.showAlert(this, getString(R.string.common_tip_str), getString(R.string.common_submit_success), "", new DialogUtil.OnAlertLister() {
                @Override
                public void OnAlertClick(int which) {
                    goBackToFrontActivity();
                }
            });
        }

    }

    @Override
    public void showToastMsg(String msg) {
        // Null or empty messages are dropped without showing a toast.
        if(!TextUtils.isEmpty(msg)){
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        }
    }
}
