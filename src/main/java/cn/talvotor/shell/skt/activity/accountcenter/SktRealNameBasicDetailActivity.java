/*
 * Shows read-only real-name verification details. showRealNameBasicDetail launches the page with
 * an identity status. bindData builds the presenter and decides which bank rows are visible, and
 * onPostCreate asks the presenter to load the detail. The presenter then calls back through the
 * IRealNameBasicDetailView methods to fill the CustomInputItem rows, swap labels between
 * legal-person and operator wording, and show or hide the organization-code and operator-name
 * rows. The activity keeps only the injected rows, the presenter and the status; every displayed
 * value arrives through those callbacks.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicDetailBean;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.RealNameBasicDetailPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealNameBasicDetailView;
import cn.talvotor.shell.skt.views.CustomInputItem;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

@ContentView(R.layout.skt_real_name_basic_detail)
public class SktRealNameBasicDetailActivity extends SktActivity implements IRealNameBasicDetailView {

    @ViewInject(R.id.number_400)
    private CustomInputItem mNumberItem;

    @ViewInject(R.id.company_name)
    private CustomInputItem mCompanyItem;

    @ViewInject(R.id.license_code)
    private CustomInputItem mLicenseCode;

    @ViewInject(R.id.mobile)
    private CustomInputItem mMobile;

    @ViewInject(R.id.phone)
    private CustomInputItem mPhone;

    @ViewInject(R.id.bind_phone)
    private CustomInputItem mBindPhone;

    @ViewInject(R.id.bank_name)
    private CustomInputItem mBankName;

    @ViewInject(R.id.bank_account)
    private CustomInputItem mBankAccount;

    @ViewInject(R.id.register_address)
    private CustomInputItem mRegisterAddress;

    @ViewInject(R.id.contact_address)
    private CustomInputItem mContactAddress;

    @ViewInject(R.id.account_type)
    private CustomInputItem mAccountType;

    @ViewInject(R.id.license_type)
    private CustomInputItem mLicenseType;

    @ViewInject(R.id.organization_code)
    private CustomInputItem mOrganizationCode;

    @ViewInject(R.id.operator_name)
    private CustomInputItem mOperatorName;

    @ViewInject(R.id.operator_is_legal)
    private CustomInputItem mOperatorIsLegal;

    @ViewInject(R.id.legal_person_name)
    private CustomInputItem mLegalName;

    @ViewInject(R.id.person_id_card)
    private CustomInputItem mIdCard;

    @ViewInject(R.id.person_address)
    private CustomInputItem mAddress;

    @ViewInject(R.id.bind_phone_layout)
    private LinearLayout mBindPhoneLayout;

    private RealNameBasicDetailPresenter mBasicDetailPresenter;
    /**
     * Identity status from the "identity_status" extra; it stays 0 when absent, which hides the
     * bank and account-type rows in bindData.
     */
    private int mIdentityStatus = 0;

    /**
     * 调转到查看实名基本信息页面
     */
    public static void showRealNameBasicDetail(Activity activity, int identityStatus) {
        Intent intent = new Intent();
        intent.setClass(activity, SktRealNameBasicDetailActivity.class);
        Bundle bundle = new Bundle();
        // Stored under the same "identity_status" key that initBundle reads back.
        bundle.putInt("identity_status", identityStatus);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // Bundle.getInt gives 0 for a missing key, so a launch without the extra behaves like
        // status 0.
        mIdentityStatus = savedInstanceState.getInt("identity_status");
    }

    @Override
    protected void bindData() {
        // The presenter must exist before onPostCreate, which calls it unconditionally; this
        // activity is passed both as the context and as the view it calls back.
        mBasicDetailPresenter = new RealNameBasicDetailPresenter(this, this);
        if (1 == mIdentityStatus || 3 == mIdentityStatus) {
            // 仅在状态为1或3时显示账户类型和银行信息
            mAccountType.setVisibility(View.VISIBLE);
            mBankName.setVisibility(View.VISIBLE);
            mBankAccount.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE removes these rows from the layout, so no blank gap is
            // left; the default status 0 lands in this branch.
            mAccountType.setVisibility(View.GONE);
            mBankName.setVisibility(View.GONE);
            mBankAccount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts only after super.onPostCreate, relying on bindData having created the
        // presenter; results come back through the view callbacks below.
        mBasicDetailPresenter.getRealNameBasicDetail();
    }

    @Override
    public void bindDataForWidget(RealNameBasicDetailBean.RealNameBasicDetail detail) {
        // Bank values are also written later in this method even when their rows are hidden, so
        // changing visibility alone would reveal them.
        mNumberItem.setTextContent(detail.getNumber());
        mCompanyItem.setTextContent(detail.getCompanyName());
        mLicenseCode.setTextContent(detail.getLicenseCode());
        mMobile.setTextContent(detail.getMobile());
        mPhone.setTextContent(detail.getPhone());
        // A null or empty value skips the bind-phone row entirely, leaving whatever text it
        // already had.
        if (!TextUtils.isEmpty(detail.getBindPhone())) {
            // 绑定的手机号可能有多个
            String[] array = detail.getBindPhone().split(",");
            // With one part the whole string is shown. For "a,b,c", "a" fills mBindPhone and the
            // loop from index 1 inflates one common_bind_phone_item row each for "b" and "c" and
            // appends them to mBindPhoneLayout.
            if (array.length == 1) {
                mBindPhone.setTextContent(detail.getBindPhone());
            } else {
                mBindPhone.setTextContent(array[0]);
                for (int i = 1; i < array.length; i++) {
                    // Inflating with a null parent drops the item's root layout_ attributes, so
                    // addView gives it the container's default layout params.
                    View itemView = LayoutInflater.from(this).inflate(R.layout.common_bind_phone_item, null);
                    TextView textPhone = (TextView)itemView.findViewById(R.id.bind_phone_text);
                    textPhone.setText(array[i]);
                    mBindPhoneLayout.addView(itemView);
                }
            }
        }
        mBankName.setTextContent(detail.getBankName());
        mBankAccount.setTextContent(detail.getBackAccount());
    }

    @Override
    public void setRegisterAddress(String registerAddress) {
        mRegisterAddress.setTextContent(registerAddress);
    }

    @Override
    public void setContactAddress(String contactAddress) {
        mContactAddress.setTextContent(contactAddress);
    }

    @Override
    public void displayAccountType(String accountType) {
        mAccountType.setTextContent(accountType);
    }

    @Override
    public void displaySocialCode(String socialCode) {
        // 选择的信用代码证
        mLicenseType.setTextContent(socialCode);
        // Credit-code mode hides the organization-code row; displayLicense is the opposite case
        // and shows and fills it.
        mOrganizationCode.setVisibility(View.GONE);
    }

    @Override
    public void displayLicense(String licenseNum, String organizationCode) {
        // 选择的营业执照
        mLicenseType.setTextContent(licenseNum);
        mOrganizationCode.setVisibility(View.VISIBLE);
        mOrganizationCode.setTextContent(organizationCode);
    }

    @Override
    public void displayCorporationYes(String corporationYes, String corporationName, String corporationID, String corporationAddress) {
        // When the legal person is the operator, the separate operator-name row is hidden and the
        // ID-card and address rows are retitled for the legal person; displayCorporationNo
        // retitles the same rows for the operator.
        mOperatorName.setVisibility(View.GONE);
        mOperatorIsLegal.setTextContent(corporationYes);
        mLegalName.setTextContent(corporationName);
        mIdCard.setTitle("法人身份证号码");
        mIdCard.setTextContent(corporationID);
        mAddress.setTitle("法人身份证地址");
        mAddress.setTextContent(corporationAddress);
    }

    @Override
    public void displayCorporationNo(String corporationNo, String corporationName, String operatorName, String operatorID, String operatorAddress) {
        mOperatorIsLegal.setTextContent(corporationNo);
        mLegalName.setTextContent(corporationName);
        // Gives the operator-name row its title and value; this method leaves the row's visibility
        // unchanged.
        mOperatorName.setTitle("经办人");
        mOperatorName.setTextContent(operatorName);
        mIdCard.setTitle("经办人身份证号码");
        mIdCard.setTextContent(operatorID);
        mAddress.setTitle("经办人身份证地址");
        mAddress.setTextContent(operatorAddress);
    }

    @Override
    public void showToastMsg(String message) {
        // Null or empty messages produce no toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void backPrePage() {
        goBackToFrontActivity();
    }
}
