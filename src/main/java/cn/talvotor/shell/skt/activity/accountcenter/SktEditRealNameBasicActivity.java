/*
 * Android screen for editing a set of account-holder fields: numbers, company, license, contact
 * and registered addresses, bank data, legal person or operator, and a list of bound phones. The
 * presenter is created in bindData and asked for detail in onPostCreate. The display* methods fill
 * the widgets, and the get* methods read the current values back. Province and area choices come
 * from popup windows, while license and account types come from SktSelectTypeActivity and return
 * through onActivityResult. Shared state covers the address ids, the legal-person flag, the chosen
 * CommonBeans and the extra phone rows.
 */
package cn.talvotor.shell.skt.activity.accountcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.AreaBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicDetailBean;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.RealNameBasicEditPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealNameBasicEditView;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.views.CustomInputItem;
import cn.talvotor.shell.skt.views.CustomSelectItem;
import cn.talvotor.shell.skt.views.SelectAreaPopupWindow;
import cn.talvotor.shell.skt.views.SelectDistrictPopupWindow;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证基本信息编辑页
 */
@ContentView(R.layout.skt_edit_real_name_basic)
public class SktEditRealNameBasicActivity extends SktActivity implements IRealNameBasicEditView {

    /**
     * Filled through setTextContent in displayDetail; no getter in this class reads it or
     * mCompanyItem back, so both are display-only here.
     */
    @ViewInject(R.id.number_400)
    private CustomInputItem mNumberItem;
    @ViewInject(R.id.company_name)
    private CustomInputItem mCompanyItem;
    /**
     * Shows the label of the chosen license type; the CommonBean behind it is kept in
     * mLicenseCommon.
     */
    @ViewInject(R.id.license_type)
    private CustomSelectItem mLicenseItem;
    @ViewInject(R.id.license_code)
    private CustomInputItem mLicenseCodeItem;
    /**
     * Shown when the license key is 2 or displayLicense is called; hidden for key 1 or
     * displaySocialCode.
     */
    @ViewInject(R.id.organization_code)
    private CustomInputItem mOrganizationCodeItem;
    /**
     * The province and area TextViews hold only names; the matching ids live in mContactProvinceId
     * and the fields after it, and those ids are what the presenter reads.
     */
    @ViewInject(R.id.contact_province)
    private TextView mContactProvince;
    @ViewInject(R.id.contact_area)
    private TextView mContactArea;
    @ViewInject(R.id.contact_address)
    private EditText mContactAddress;
    @ViewInject(R.id.register_province)
    private TextView mRegisterProvince;
    @ViewInject(R.id.register_area)
    private TextView mRegisterArea;
    @ViewInject(R.id.register_address)
    private EditText mRegisterAddress;
    @ViewInject(R.id.bank_name)
    private CustomInputItem mBankNameItem;
    @ViewInject(R.id.bank_account)
    private CustomInputItem mBankAccountItem;
    /**
     * Visible only when mIdentityStatus is 1 or 3, as set in bindData.
     */
    @ViewInject(R.id.account_layout)
    private LinearLayout mAccountLayout;
    @ViewInject(R.id.account_type)
    private CustomSelectItem mAccountTypeItem;
    @ViewInject(R.id.legal_person_name)
    private CustomInputItem mLegalNameItem;
    @ViewInject(R.id.person_id_card)
    private CustomInputItem mIdCardItem;
    @ViewInject(R.id.person_address)
    private CustomInputItem mAddressItem;
    @ViewInject(R.id.mobile)
    private CustomInputItem mMobileItem;
    @ViewInject(R.id.phone)
    private CustomInputItem mPhoneItem;
    /**
     * Fixed first bind-phone field; getBindPhone always puts its text first in the returned list.
     */
    @ViewInject(R.id.bind_phone)
    private EditText mBindPhoneEdit;
    /**
     * mYesImage and mNoImage act as a radio pair; every branch that selects one dot resets the
     * other.
     */
    @ViewInject(R.id.yes_image)
    private ImageView mYesImage;
    @ViewInject(R.id.no_image)
    private ImageView mNoImage;
    @ViewInject(R.id.operator_name)
    private CustomInputItem mOperatorNameItem;
    /**
     * Container for the extra phone rows; each row's EditText is also held in mAddEditList, and
     * adding or removing a row touches both.
     */
    @ViewInject(R.id.add_layout)
    private LinearLayout mAddLayout;
    /**
     * Must stay in step with the rows in mAddLayout, because getBindPhone reads phones from this
     * list, not from the layout.
     */
    private List<EditText> mAddEditList = new ArrayList<>();
    private RealNameBasicEditPresenter mEditPresenter;
    /**
     * Set by displayContact, the province and area popups, or the sync action. Each area id is
     * reset to "" when its province changes, and all four stay null until one of these runs.
     */
    private String mContactProvinceId;
    private String mContactAreaId;
    private String mRegisterProvinceId;
    private String mRegisterAreaId;
    @ViewInject(R.id.scroll_pan_layout)
    private ScrollView mScrollPanLayout;
    /**
     * Tells the presenter through getIsLegal whether the id and address fields currently describe
     * the legal person (true) or the operator (false).
     */
    private boolean mIsLegal = false;
    // 营业执照类别
    private CommonBean mLicenseCommon;
    // 对公账户类别
    private CommonBean mAccountCommon;

    /**
     * Request codes passed to SktSelectTypeActivity; onActivityResult compares against them to
     * know which selection returned.
     */
    private final int LICENSE_CODE = 888;
    private final int ACCOUNT_CODE = 889;

    /**
     * Read from the "identity_status" extra; Bundle.getInt gives 0 when the key is absent, which
     * hides the account layout.
     */
    private int mIdentityStatus;

    /**
     * Starts the screen with startActivity, not for a result, passing the status under the same
     * "identity_status" key that initBundle reads.
     */
    public static void showRealNameBasicEdit(Activity context, int identityStatus) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("identity_status", identityStatus);
        intent.setClass(context, SktEditRealNameBasicActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mIdentityStatus = bundle.getInt("identity_status");
    }

    @Override
    protected void bindData() {
        // The presenter is created here and used from onPostCreate on, so bindData must run before
        // onPostCreate.
        mEditPresenter = new RealNameBasicEditPresenter(this, this);
        // Only statuses 1 and 3 show the account layout; any other value, including the default 0,
        // hides it.
        if (mIdentityStatus == 1 || mIdentityStatus == 3) {
            mAccountLayout.setVisibility(View.VISIBLE);
        } else {
            mAccountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Asks for the saved detail once the views are ready; the display* methods are the entry
        // points through which that data fills the screen.
        mEditPresenter.getRealNameBasicDetail();
    }

    /**
     * 显示详情
     */
    @Override
    public void displayDetail(RealNameBasicDetailBean.RealNameBasicDetail resultMap) {
        //  展示400号码
        mNumberItem.setTextContent(resultMap.getNumber());
        // 展示单位名称
        mCompanyItem.setTextContent(resultMap.getCompanyName());
        // 展示执照代码
        mLicenseCodeItem.setContent(resultMap.getLicenseCode());
        // 展示联系地址
        mContactAddress.setText(resultMap.getContactAddress());
        // 注册地址
        mRegisterAddress.setText(resultMap.getRegisterAddress());
        // 展示开户行
        mBankNameItem.setContent(resultMap.getBankName());
        // 展示开户账号
        mBankAccountItem.setContent(resultMap.getBackAccount());
        // 展示法人手机号码
        mMobileItem.setContent(resultMap.getMobile());
        // 展示法人电话号码
        mPhoneItem.setContent(resultMap.getPhone());
        // 点击选择营业执照
        mLicenseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The license and account selectors get their click handlers only when detail is
                // displayed; before that, this class sets none.
                mEditPresenter.selectLicense();
            }
        });
        // 点击选择开户性质
        mAccountTypeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditPresenter.selectAccount();
            }
        });
    }

    /**
     * 显示社会信用代码
     */
    @Override
    public void displaySocialCode(String license) {
        // A code of this kind needs no separate organization code, so that field is hidden rather
        // than cleared.
        mLicenseItem.setSelectContent(license);
        mOrganizationCodeItem.setVisibility(View.GONE);
    }

    /**
     * 显示营业执照
     */
    @Override
    public void displayLicense(String license, String organization) {
        // Shows the organization code field and fills it, which is the opposite state to
        // displaySocialCode.
        mLicenseItem.setSelectContent(license);
        mOrganizationCodeItem.setVisibility(View.VISIBLE);
        mOrganizationCodeItem.setContent(organization);
    }

    /**
     * 显示企业账户类型
     */
    @Override
    public void displayCompanyAccountType(String content) {
        // displayCompanyAccountType and displayLegalAccountType both write the same selector; only
        // the caller decides which text is shown.
        mAccountTypeItem.setSelectContent(content);
    }

    /**
     * 显示个人账户类型
     */
    @Override
    public void displayLegalAccountType(String content) {
        mAccountTypeItem.setSelectContent(content);
    }

    /**
     * 选择法人否
     */
    @Override
    public void displayCorporationNo(String corporation, String operatorName, String operatorId, String operatorAddress) {
        // Selects the "no" dot and relabels the id card and address fields as the operator's, then
        // fills them with the operator values passed in.
        mYesImage.setImageResource(R.drawable.icon_dot);
        mNoImage.setImageResource(R.drawable.icon_dot_selected);
        mLegalNameItem.setContent(corporation);
        mOperatorNameItem.setContent(operatorName);
        mOperatorNameItem.setVisibility(View.VISIBLE);
        mIdCardItem.setTitle(getString(R.string.operator_id_card));
        mIdCardItem.setHint(getString(R.string.input_operator_id_card));
        mIdCardItem.setContent(operatorId);
        mAddressItem.setTitle(getString(R.string.operator_address));
        mAddressItem.setHint(getString(R.string.input_operator_address));
        mAddressItem.setContent(operatorAddress);
        // Must match the dot just selected; otherwise getIsLegal would report the wrong role for
        // the id and address fields.
        mIsLegal = false;
    }

    /**
     * 选择法人是
     */
    @Override
    public void displayCorporationYes(String corporation, String operatorId, String operatorAddress) {
        // Mirror of displayCorporationNo: the operator name row is hidden but its content is left
        // as it was.
        mYesImage.setImageResource(R.drawable.icon_dot_selected);
        mNoImage.setImageResource(R.drawable.icon_dot);
        mLegalNameItem.setContent(corporation);
        mOperatorNameItem.setVisibility(View.GONE);
        mIdCardItem.setTitle(getString(R.string.legal_id_card));
        mIdCardItem.setHint(getString(R.string.input_legal_id_card));
        mIdCardItem.setContent(operatorId);
        mAddressItem.setTitle(getString(R.string.legal_address));
        mAddressItem.setHint(getString(R.string.input_legal_address));
        mAddressItem.setContent(operatorAddress);
        mIsLegal = true;
    }

    /**
     * 显示绑定的手机号码
     */
    @Override
    public void displayBindPhone(final String[] bindPhones) {
        // Index 0 goes into the fixed field and each later entry gets an inflated row. For
        // example, three phones give the fixed field plus two rows. An empty array changes
        // nothing, and each call appends rows without clearing the existing ones.
        for (int i = 0; i < bindPhones.length; i++) {
            if (i == 0) {
                mBindPhoneEdit.setText(bindPhones[i]);
            } else {
                // Inflated with a null parent and added to mAddLayout below, so the row's root
                // layout params are not taken from the container.
                final View view = LayoutInflater.from(this).inflate(R.layout.skt_edit_view_item, null);
                final EditText addEditText = (EditText) view.findViewById(R.id.bind_phone_add_edit);
                final ImageView removeIv = (ImageView) view.findViewById(R.id.remove_iv);
                // Extra rows reuse the fixed field's hint, so all phone inputs prompt the same
                // way.
                addEditText.setHint(mBindPhoneEdit.getHint());
                addEditText.setText(bindPhones[i]);
                mAddEditList.add(addEditText);
                mAddLayout.addView(view);
                removeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by object identity, dropping this row's EditText from the list
                        // and its view from the layout together.
                        mAddEditList.remove(addEditText);
                        mAddLayout.removeView(view);
                    }
                });
            }
        }
    }

    /**
     * 显示联系地址的省份
     */
    @Override
    public void displayContact(String provinceId, String areaId, String provinceName, String areaName) {
        // Keeps the ids for the presenter and shows only the names.
        mContactProvinceId = provinceId;
        mContactAreaId = areaId;
        mContactProvince.setText(provinceName);
        mContactArea.setText(areaName);
    }

    /**
     * 显示注册地址的省份
     */
    @Override
    public void displayRegister(String provinceId, String areaId, String provinceName, String areaName) {
        mRegisterProvinceId = provinceId;
        mRegisterAreaId = areaId;
        mRegisterProvince.setText(provinceName);
        mRegisterArea.setText(areaName);
    }

    /**
     * 选择省份
     */
    @Override
    public void selectProvince(final boolean isContact, final List<AreaBean> provinceList) {
        // Each call builds and shows a new popup. The chosen position indexes provinceList, so the
        // list must be the one handed to updateSeats.
        SelectDistrictPopupWindow selectDistrictPopupWindow = new SelectDistrictPopupWindow(this);
        selectDistrictPopupWindow.show();
        selectDistrictPopupWindow.updateSeats(provinceList, new SelectAreaPopupWindow.OnClickLister() {
            @Override
            public void OnClick(int position) {
                // isContact selects which address block the choice updates.
                if (isContact) {
                    mContactProvinceId = provinceList.get(position).getId();
                    mContactProvince.setText(provinceList.get(position).getName());
                    // 把区置为空
                    mContactAreaId = "";
                    mContactArea.setText("");
                } else {
                    mRegisterProvinceId = provinceList.get(position).getId();
                    mRegisterProvince.setText(provinceList.get(position).getName());
                    mRegisterAreaId = "";
                    mRegisterArea.setText("");
                }
            }
        });
    }

    /**
     * 选择市县区
     */
    @Override
    public void selectArea(final boolean isContact, final List<AreaBean> areaList) {
        // Same popup as selectProvince, but it sets only the area id and name and leaves the
        // province untouched.
        SelectDistrictPopupWindow selectDistrictPopupWindow = new SelectDistrictPopupWindow(this);
        selectDistrictPopupWindow.show();
        selectDistrictPopupWindow.updateSeats(areaList, new SelectAreaPopupWindow.OnClickLister() {
            @Override
            public void OnClick(int position) {
                if (isContact) {
                    mContactAreaId = areaList.get(position).getId();
                    mContactArea.setText(areaList.get(position).getName());
                } else {
                    mRegisterAreaId = areaList.get(position).getId();
                    mRegisterArea.setText(areaList.get(position).getName());
                }
            }
        });
    }

    /**
     * 获取开户行
     */
    @Override
    public String getBankName() {
        return mBankNameItem.getContent();
    }

    /**
     * 获取法人姓名
     */
    @Override
    public String getLegalName() {
        return mLegalNameItem.getContent();
    }

    /**
     * 获取法人身份证
     */
    @Override
    public String getLegalIdCard() {
        return mIdCardItem.getContent();
    }

    /**
     * 获取经办人姓名
     */
    @Override
    public String getOperatorName() {
        return mOperatorNameItem.getContent();
    }

    /**
     * 获取是否法人
     */
    @Override
    public boolean getIsLegal() {
        return mIsLegal;
    }

    /**
     * 获取法人手机号码
     */
    @Override
    public String getMobile() {
        return mMobileItem.getContent();
    }

    /**
     * 获取法人电话号码
     */
    @Override
    public String getPhone() {
        return mPhoneItem.getContent();
    }

    @Override
    public List<String> getBindPhone() {
        // The fixed field's text is always added first, even when it is empty. With no extra rows
        // and an empty field, the result is a one-element list holding "". With two extra rows,
        // the list has three entries in on-screen order of addition.
        List<String> bindPhoneList = new ArrayList<>();
        // 第一个必须存放的
        String phone = mBindPhoneEdit.getText().toString().trim();
        bindPhoneList.add(phone);
        for (int i = 0; i < mAddEditList.size(); i++) {
            bindPhoneList.add(mAddEditList.get(i).getText().toString().trim());
        }
        return bindPhoneList;
    }

    /**
     * 获取开户行账户
     */
    @Override
    public String getBankAccount() {
        return mBankAccountItem.getContent();
    }

    /**
     * 获取法人联系地址
     */
    @Override
    public String getLegalAddress() {
        return mAddressItem.getContent();
    }

    @Override
    public String getContactProvinceId() {
        // Returns null if neither displayContact nor a popup choice has set the id, and "" right
        // after the province is changed.
        return mContactProvinceId;
    }

    @Override
    public String getContactAreaId() {
        return mContactAreaId;
    }

    @Override
    public String getRegisterProvinceId() {
        return mRegisterProvinceId;
    }

    @Override
    public String getRegisterAreaId() {
        return mRegisterAreaId;
    }

    @Override
    public String getContactAddress() {
        return mContactAddress.getText().toString().trim();
    }

    @Override
    public String getRegisterAddress() {
        return mRegisterAddress.getText().toString().trim();
    }

    @Override
    public CommonBean getLicense() {
        // Null until setLicense is called or a license type returns through onActivityResult.
        return mLicenseCommon;
    }

    @Override
    public CommonBean getAccount() {
        return mAccountCommon;
    }

    @Override
    public String getOrganizationCode() {
        return mOrganizationCodeItem.getContent();
    }

    @Override
    public int getIdentityStatus() {
        return mIdentityStatus;
    }

    /**
     * 选择执照类别
     */
    @Override
    public void selectLicense(List<CommonBean> licenseTypeList) {
        // Opens the type list with LICENSE_CODE; the chosen bean comes back under the "type" extra
        // in onActivityResult.
        SktSelectTypeActivity.showSelectType(this, getString(R.string.license_type), licenseTypeList, LICENSE_CODE);
    }

    /**
     * 选择开户性质
     */
    @Override
    public void selectAccount(List<CommonBean> accountTypeList) {
        // Same flow as selectLicense, using ACCOUNT_CODE so the result updates the account
        // selector instead.
        SktSelectTypeActivity.showSelectType(this, getString(R.string.account_type), accountTypeList, ACCOUNT_CODE);
    }

    @Override
    public String getLicenseCode() {
        return mLicenseCodeItem.getContent().toString().trim();
    }

    @Override
    public void setLicense(CommonBean commonBean) {
        // Lets the presenter set the current license bean without changing the selector's text.
        mLicenseCommon = commonBean;
    }

    @Override
    public void setAccount(CommonBean commonBean) {
        mAccountCommon = commonBean;
    }

    @Override
    public void saveSuccess() {
        // Both saveSuccess and backPrePage leave the screen the same way; no result is set for the
        // caller.
        goBackToFrontActivity();
    }

    @Override
    public void hideBankName() {
        mBankNameItem.setVisibility(View.GONE);
    }

    @Override
    public void hideBankAccount() {
        mBankAccountItem.setVisibility(View.GONE);
    }

    @Override
    public void backPrePage() {
        goBackToFrontActivity();
    }

    @OnClick({R.id.save, R.id.yes_layout, R.id.no_layout, R.id.add_bind_phone,
            R.id.contact_province, R.id.contact_area,
            R.id.register_province, R.id.register_area,
            R.id.sync_address_layout})
    public void onClick(View view) {
        // The save button only hands off to the presenter, which reads the current values through
        // the getters above.
        switch (view.getId()) {
            case R.id.save:
                mEditPresenter.checkBasicInfo();
                break;
            case R.id.contact_area:
                // 选择联系地址市区
                if (!TextUtils.isEmpty(mContactProvinceId)) {
                    mEditPresenter.selectArea(true, mContactProvinceId);
                }
                break;
            case R.id.contact_province:
                // 选择联系地址省份
                mEditPresenter.selectProvince(true);
                break;
            case R.id.register_area:
                // 选择注册地址市区
                if (!TextUtils.isEmpty(mRegisterProvinceId)) {
                    mEditPresenter.selectArea(false, mRegisterProvinceId);
                }
                break;
            case R.id.register_province:
                // 选择注册地址省份
                mEditPresenter.selectProvince(false);
                break;
            case R.id.sync_address_layout:
                // Copies the contact address, its names and its ids into the registered block
                // once. Later edits to the contact block are not mirrored.
                String contactAddress = mContactAddress.getText().toString().trim();
                String contactProvinceName = mContactProvince.getText().toString().trim();
                String contactAreaName = mContactArea.getText().toString().trim();
                mRegisterAddress.setText(contactAddress);
                mRegisterAreaId = mContactAreaId;
                mRegisterProvinceId = mContactProvinceId;
                mRegisterProvince.setText(contactProvinceName);
                mRegisterArea.setText(contactAreaName);
                break;
            case R.id.yes_layout:
                // 是法人
                mYesImage.setImageResource(R.drawable.icon_dot_selected);
                mNoImage.setImageResource(R.drawable.icon_dot);
                mOperatorNameItem.setVisibility(View.GONE);
                mIdCardItem.setTitle(getString(R.string.legal_id_card));
                mIdCardItem.setHint(getString(R.string.input_legal_id_card));
                mAddressItem.setTitle(getString(R.string.legal_address));
                mAddressItem.setHint(getString(R.string.input_legal_address));
                // The operator name row is only hidden here and its text kept, so switching back
                // to "no" reloads it from the presenter.
                mIdCardItem.setContent(mEditPresenter.getCorporationId());
                mAddressItem.setContent(mEditPresenter.getCorporationAddress());
                mIsLegal = true;
                break;
            case R.id.no_layout:
                // 不是法人
                mYesImage.setImageResource(R.drawable.icon_dot);
                mNoImage.setImageResource(R.drawable.icon_dot_selected);
                mOperatorNameItem.setVisibility(View.VISIBLE);
                mOperatorNameItem.setContent(mEditPresenter.getOperatorName());
                mIdCardItem.setTitle(getString(R.string.operator_id_card));
                mIdCardItem.setHint(getString(R.string.input_operator_id_card));
                mIdCardItem.setContent(mEditPresenter.getOperatorId());
                mAddressItem.setTitle(getString(R.string.operator_address));
                mAddressItem.setHint(getString(R.string.input_operator_address));
                mAddressItem.setContent(mEditPresenter.getoperatorAddress());
                mIsLegal = false;
                break;
            case R.id.add_bind_phone:
                // Rejects the tap once ten extra rows exist, so the screen holds at most eleven
                // phone fields: the fixed one plus ten rows.
                if (mAddEditList.size() > 9) {
                    DialogUtil.showToast(this, getString(R.string.input_max_bind_phone));
                    return;
                }
                // Builds an empty row the same way displayBindPhone does, with the shared hint and
                // a remove button tied to this row only.
                final View addView = LayoutInflater.from(this).inflate(R.layout.skt_edit_view_item, null);
                final EditText addEditText = (EditText) addView.findViewById(R.id.bind_phone_add_edit);
                final ImageView removeIv = (ImageView) addView.findViewById(R.id.remove_iv);
                addEditText.setHint(mBindPhoneEdit.getHint());
                mAddEditList.add(addEditText);
                mAddLayout.addView(addView);
                removeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAddEditList.remove(addEditText);
                        mAddLayout.removeView(addView);
                    }
                });
                // Posted so the scroll runs after the new row is laid out; scrolling at once would
                // stop short of the added row.
                addView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollPanLayout.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
        }
    }

    @Override
    public void showToastMsg(String msg) {
        // Progress callbacks below are left empty, so only toasts and alerts give feedback on this
        // screen.
        DialogUtil.showToast(this, msg);
    }

    @Override
    public void showProgressView(String msg) {

    }

    @Override
    public void hideProgressView() {

    }

    @Override
    public void showAlertDialog(String title, String msg, String submitStr, DialogUtil.OnAlertLister alertListener) {
        DialogUtil.showAlert(this, title, msg, submitStr, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the current selection and beans unchanged.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == LICENSE_CODE) {
                // 营业执照
                mLicenseCommon = (CommonBean) data.getSerializableExtra("type");
                mLicenseItem.setSelectContent(mLicenseCommon.getValue());
                // 营业执照
                if (mLicenseCommon.getKey().intValue() == 2) {
                    mLicenseCodeItem.setHint(getString(R.string.input_business_license));
                    mOrganizationCodeItem.setVisibility(View.VISIBLE);
                    mOrganizationCodeItem.setContent(mEditPresenter.getOrganizationCode());
                } else if (mLicenseCommon.getKey().intValue() == 1) {
                    mLicenseCodeItem.setHint(getString(R.string.input_social_credit_code));
                    mOrganizationCodeItem.setVisibility(View.GONE);
                }
            } else if (requestCode == ACCOUNT_CODE) {
                // 开户性质
                mAccountCommon = (CommonBean) data.getSerializableExtra("type");
                mAccountTypeItem.setSelectContent(mAccountCommon.getValue());
            }
        }
    }
}
