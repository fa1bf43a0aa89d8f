/*
 * Runs the real-name basic-information form as the view half of a presenter pair. bindData creates
 * RealNameBasicPresenter and wires the two type selectors. onPostCreate then asks the presenter to
 * load, and it calls back into buildPage, displayDefaultLicense, displayDefaultAccount,
 * displayBasicCache, bindAddress and the id setters to fill the screen. License and account types
 * are picked in SktSelectTypeActivity and come back through onActivityResult, while province and
 * area picks come from popups that store their ids in fields. On save the presenter reads the form
 * through the getters and calls saveSuccess to leave the screen.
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
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameBasicCache;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.RealNameBasicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealNameBasicView;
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
 * The layout comes from the ContentView annotation and each ViewInject field is bound to its view
 * id. The presenter pushes data in through the display, bind and set methods, and pulls the user's
 * input out through the getters when checking the form.
 */
@ContentView(R.layout.skt_certification_basic_info)
public class SktRealNameBasicActivity extends SktActivity implements IRealNameBasicView{
    @ViewInject(R.id.number_400)
    private CustomInputItem mNumberItem;

    @ViewInject(R.id.add_layout)
    private LinearLayout mAddLayout;

    @ViewInject(R.id.company_name)
    private CustomInputItem mCompanyItem;

    @ViewInject(R.id.phone)
    private CustomInputItem mPhoneItem;

    @ViewInject(R.id.mobile)
    private CustomInputItem mMobileItem;

    @ViewInject(R.id.organization_code)
    private CustomInputItem mOrganizationCodeItem;

    @ViewInject(R.id.license_type)
    private CustomSelectItem mLicenseItem;

    @ViewInject(R.id.license_code)
    private CustomInputItem mLicenseCodeItem;

    @ViewInject(R.id.legal_person_name)
    private CustomInputItem mLegalNameItem;

    @ViewInject(R.id.operator_name)
    private CustomInputItem mOperatorNameItem;

    @ViewInject(R.id.person_id_card)
    private CustomInputItem mIdCardItem;

    @ViewInject(R.id.person_address)
    private CustomInputItem mAddressItem;

    @ViewInject(R.id.yes_image)
    private ImageView mYesImage;

    @ViewInject(R.id.no_image)
    private ImageView mNoImage;

    @ViewInject(R.id.contact_address)
    private EditText mContactAddress;

    @ViewInject(R.id.register_address)
    private EditText mRegisterAddress;

    @ViewInject(R.id.bank_name)
    private CustomInputItem mBankNameItem;

    @ViewInject(R.id.bank_account)
    private CustomInputItem mBankAccountItem;

    @ViewInject(R.id.scroll_pan_layout)
    private ScrollView mScrollPanLayout;

    @ViewInject(R.id.bind_phone)
    private EditText mBindPhoneEdit;

    @ViewInject(R.id.account_type)
    private CustomSelectItem mAccountTypeItem;

    @ViewInject(R.id.account_layout)
    private LinearLayout mAccountLayout;

    @ViewInject(R.id.contact_area)
    private TextView mContactArea;

    @ViewInject(R.id.contact_province)
    private TextView mContactProvince;

    @ViewInject(R.id.register_area)
    private TextView mRegisterArea;

    @ViewInject(R.id.register_province)
    private TextView mRegisterProvince;

    /**
     * Request code for the license-type picker. It must differ from ACCOUNT_CODE, because
     * onActivityResult tells the two results apart only by this value.
     */
    private final int LICENSE_CODE = 888;

    private final int ACCOUNT_CODE = 889;

    /**
     * Starts as true to match the selected yes dot set in bindData. Only operatorIsLegal and
     * operatorNotLegal change it, and the presenter reads it through getIsLegal to decide which
     * role the id-card and address fields hold.
     */
    private boolean mIsLegal = true;

    private RealNameBasicPresenter mBasicPresenter;

    //合同信息提交的联系地址和通信地址的所属地区
    private String mContactProvinceId;

    private String mContactAreaId;

    /**
     * Stays null until the presenter or a popup sets it. Picking a new register province resets
     * the area id to an empty string.
     */
    private String mRegisterProvinceId;

    private String mRegisterAreaId;

    /**
     * Holds the extra bind-phone inputs in the order they were added. getBindPhone reads them, and
     * their remove buttons take them out again, so this list and mAddLayout must stay in step.
     */
    private List<EditText> mAddEditList = new ArrayList<>();

    /**
     * Each stays null until displayDefaultLicense, displayDefaultAccount or a picker result sets
     * it. The presenter reads them through getLicense and getAccount.
     */
    private CommonBean mAccountCommon, mLicenseCommon;

    /**
     * Starts the screen with an empty intent, so initBundle has nothing to read.
     */
    public static void showCertificationBasicInfo(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SktRealNameBasicActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        // The presenter must exist before onPostCreate, which calls initRealNameBasic on it.
        mBasicPresenter = new RealNameBasicPresenter(this, this);
        // Shows the legal-person option as chosen, in line with the starting value of mIsLegal.
        mYesImage.setImageResource(R.drawable.icon_dot_selected);
        mNoImage.setImageResource(R.drawable.icon_dot);
        mLicenseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBasicPresenter.selectLicense();
            }
        });
        mAccountTypeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBasicPresenter.selectAccount();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts here, after creation has finished. The presenter fills the form through
        // the view callbacks further down.
        mBasicPresenter.initRealNameBasic();
    }

    @Override
    public void showToastMsg(String msg) {

    }

    @OnClick(value = {R.id.save,R.id.contact_area, R.id.contact_province, R.id.register_area, R.id.register_province
            ,R.id.sync_address_layout, R.id.yes_layout, R.id.no_layout, R.id.add_bind_phone})
    public void onClick(View v) {
        switch (v.getId()) {
            //提交基本信息
            case R.id.save:
                mBasicPresenter.checkBasicInfo();
                break;
            //选择联系地址的区域
            case R.id.contact_area:
                // An area list needs a province id, so tapping the area before a province is
                // picked does nothing.
                if(!TextUtils.isEmpty(mContactProvinceId)) {
                    mBasicPresenter.selectArea(true, mContactProvinceId);
                }
                break;
            //选择联系地址省
            case R.id.contact_province:
                mBasicPresenter.selectProvince(true);
                break;
            //选择通信地址区域
            case R.id.register_area:
                if(!TextUtils.isEmpty(mRegisterProvinceId)) {
                    mBasicPresenter.selectArea(false, mRegisterProvinceId);
                }
                break;
            //选择通信地址省
            case R.id.register_province:
                mBasicPresenter.selectProvince(false);
                break;
            //同步地址
            case R.id.sync_address_layout:
                // Copies both the visible text and the stored ids from the contact address to the
                // register address. The ids are copied by value, so later contact picks do not
                // change the register fields.
                String contactAddress = mContactAddress.getText().toString().trim();
                String contactProvince = mContactProvince.getText().toString().trim();
                String contactArea = mContactArea.getText().toString().trim();
                mRegisterAddress.setText(contactAddress);
                mRegisterAreaId = mContactAreaId;
                mRegisterProvinceId = mContactProvinceId;
                mRegisterProvince.setText(contactProvince);
                mRegisterArea.setText(contactArea);
                break;
            case R.id.yes_layout:
                operatorIsLegal();
                break;
            case R.id.no_layout:
                operatorNotLegal();
                break;
            case R.id.add_bind_phone:
                // The check runs before adding a row. When 10 rows already exist, the toast shows
                // and nothing is added, so there are at most 10 extra fields besides
                // mBindPhoneEdit.
                if(mAddEditList.size() > 9) {
                    DialogUtil.showToast(this, getString(R.string.input_max_bind_phone));
                    break;
                }
                // The row view and its EditText are final so the remove listener can detach
                // exactly this pair later.
                final View view = LayoutInflater.from(this).inflate(R.layout.skt_edit_view_item, null);
                final EditText addEditText = (EditText) view.findViewById(R.id.bind_phone_add_edit);
                ImageView removeIv = (ImageView) view.findViewById(R.id.remove_iv);
                addEditText.setHint(mBindPhoneEdit.getHint());
                mAddEditList.add(addEditText);
                mAddLayout.addView(view);
                removeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the row from both the list and the layout keeps getBindPhone
                        // from reading a field that is no longer shown.
                        mAddEditList.remove(addEditText);
                        mAddLayout.removeView(view);
                    }
                });
                // The scroll is posted so it runs after the new row has been laid out. Scrolling
                // at once would use the old content height.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollPanLayout.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
        }
    }

    /**
     * Reuses the same id-card and address fields with operator titles and hints, and shows the
     * operator name field. While mIsLegal is false, getLegalIdCard and getLegalAddress therefore
     * return the operator's values.
     */
    private void operatorNotLegal() {
        mYesImage.setImageResource(R.drawable.icon_dot);
        mNoImage.setImageResource(R.drawable.icon_dot_selected);
        mOperatorNameItem.setVisibility(View.VISIBLE);
        mIdCardItem.setTitle(getString(R.string.operator_id_card));
        mIdCardItem.setHint(getString(R.string.input_operator_id_card));
        mAddressItem.setTitle(getString(R.string.operator_address));
        mAddressItem.setHint(getString(R.string.input_operator_address));
        mIsLegal = false;
    }

    /**
     * Reverses operatorNotLegal. It hides the operator name field and puts the legal-person labels
     * back on the shared fields.
     */
    private void operatorIsLegal() {
        mYesImage.setImageResource(R.drawable.icon_dot_selected);
        mNoImage.setImageResource(R.drawable.icon_dot);
        mOperatorNameItem.setVisibility(View.GONE);
        mIdCardItem.setTitle(getString(R.string.legal_id_card));
        mIdCardItem.setHint(getString(R.string.input_legal_id_card));
        mAddressItem.setTitle(getString(R.string.legal_address));
        mAddressItem.setHint(getString(R.string.input_legal_address));
        mIsLegal = true;
    }

    @Override
    public void buildPage(String number, String companyName) {
        mNumberItem.setTextContent(number);
        mCompanyItem.setTextContent(companyName);
    }

    @Override
    public void selectLicense(List<CommonBean> licenseList) {
        // The chosen type returns through onActivityResult under LICENSE_CODE.
        SktSelectTypeActivity.showSelectType(this, getString(R.string.license_type), licenseList
                , LICENSE_CODE);
    }

    @Override
    public void selectAccount(List<CommonBean> accountList) {
        // The chosen type returns through onActivityResult under ACCOUNT_CODE.
        SktSelectTypeActivity.showSelectType(this, getString(R.string.account_type), accountList
                , ACCOUNT_CODE);
    }

    @Override
    public void displayAccountView() {
        mAccountLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenAccountView() {
        mAccountLayout.setVisibility(View.GONE);
    }

    @Override
    public void selectProvince(final boolean isContact, final List<AreaBean> areaList) {
        SelectDistrictPopupWindow selectDistrictPopupWindow = new SelectDistrictPopupWindow(SktRealNameBasicActivity.this);
        selectDistrictPopupWindow.show();
        // The listener gets an index into areaList. Picking a province clears the stored area id
        // and resets the area label, because the old area came from another province's list. The
        // non-empty province id then lets the area tap open selectArea.
        selectDistrictPopupWindow.updateSeats(areaList,new SelectAreaPopupWindow.OnClickLister() {
            @Override
            public void OnClick(int position) {
                if(isContact) {
                    mContactProvinceId = areaList.get(position).getId();
                    mContactProvince.setText(areaList.get(position).getName());
                    mContactAreaId = "";
                    mContactArea.setText(getString(R.string.please_choose));
                } else {
                    mRegisterProvinceId = areaList.get(position).getId();
                    mRegisterProvince.setText(areaList.get(position).getName());
                    mRegisterAreaId = "";
                    mRegisterArea.setText(getString(R.string.please_choose));
                }
            }
        });
    }

    @Override
    public void selectArea(final boolean isContact, final List<AreaBean> areaList) {

        SelectDistrictPopupWindow selectDistrictPopupWindow = new SelectDistrictPopupWindow(this);
        selectDistrictPopupWindow.show();
        selectDistrictPopupWindow.updateSeats(areaList,new SelectAreaPopupWindow.OnClickLister() {
            @Override
            public void OnClick(int position) {
                // Only the area id and label change here. The province chosen before stays as it
                // is.
                if(isContact) {
                    mContactAreaId = areaList.get(position).getId();
                    mContactArea.setText(areaList.get(position).getName());
                } else {
                    mRegisterAreaId = areaList.get(position).getId();
                    mRegisterArea.setText(areaList.get(position).getName());
                }
            }
        });
    }

    @Override
    public String getBankName() {
        // The getters below return raw field content for the presenter to check. They do no
        // validation of their own.
        return mBankNameItem.getContent();
    }

    @Override
    public String getLegalName() {
        return mLegalNameItem.getContent();
    }

    @Override
    public String getLegalIdCard() {
        return mIdCardItem.getContent();
    }

    @Override
    public String getOperatorName() {
        return mOperatorNameItem.getContent();
    }

    @Override
    public boolean getIsLegal() {
        return mIsLegal;
    }

    @Override
    public String getMobile() {
        return mMobileItem.getContent();
    }

    @Override
    public String getPhone() {
        return mPhoneItem.getContent();
    }

    @Override
    public List<String> getBindPhone() {
        // Reads the main field first, then the added rows in order, trimming each one and skipping
        // blanks. For example, a main field "" with rows "a", " ", "b" gives [a, b], and an empty
        // form gives an empty list.
        List<String> bindPhoneList = new ArrayList<>();
        String phone = mBindPhoneEdit.getText().toString().trim();
        if(!TextUtils.isEmpty(phone)) {
            bindPhoneList.add(phone);
        }
        for(int i = 0; i < mAddEditList.size(); i++) {
            String phoneNum = mAddEditList.get(i).getText().toString().trim();
            if(!TextUtils.isEmpty(phoneNum)) {
                bindPhoneList.add(mAddEditList.get(i).getText().toString().trim());
            }
        }
        return bindPhoneList;
    }

    @Override
    public String getBankAccount() {
        return mBankAccountItem.getContent();
    }

    @Override
    public String getLegalAddress() {
        return mAddressItem.getContent();
    }

    @Override
    public String getContactProvinceId() {
        // May be null before anything is set, empty after a province change, or a real id.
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
    public void displayDefaultAccount(CommonBean common) {
        // Stores the bean as well as showing it, so getAccount returns the default even if the
        // user never opens the picker.
        mAccountTypeItem.setSelectContent(common.getValue());
        mAccountCommon = common;
    }

    @Override
    public void displayDefaultLicense(CommonBean common) {
        mLicenseItem.setSelectContent(common.getValue());
        mLicenseCommon = common;
        // Key 2 shows the organization-code field and key 1 hides it. Any other key leaves it as
        // it was. Unlike the picker result, this does not change the license-code hint.
        if(common.getKey() == 2) {
            mOrganizationCodeItem.setVisibility(View.VISIBLE);
        } else if (common.getKey() == 1) {
            mOrganizationCodeItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayBasicCache(RealNameBasicCache basicCache) {
        mLicenseCodeItem.setContent(basicCache.getLicenseCode());
        mOrganizationCodeItem.setContent(basicCache.getOrganizationCode());
        mBankNameItem.setContent(basicCache.getBankName());
        mBankAccountItem.setContent(basicCache.getBackAccount());
        // A value of "0" selects the legal-person mode and fills the shared fields from the
        // corporation values. Any other value selects operator mode and fills them from the
        // operator values, including the operator name. The legal name is filled in both cases.
        if(basicCache.getIsCorporation().equals("0")) {
            operatorIsLegal();
            mIdCardItem.setContent(basicCache.getCorporationID());
            mAddressItem.setContent(basicCache.getCorporationAddress());
        } else {
            operatorNotLegal();
            mIdCardItem.setContent(basicCache.getOperatorID());
            mAddressItem.setContent(basicCache.getOperatorAddress());
            mOperatorNameItem.setContent(basicCache.getOperatorName());
        }
        mLegalNameItem.setContent(basicCache.getCorporationName());
        mContactAddress.setText(basicCache.getContactAddress());
        mRegisterAddress.setText(basicCache.getRegisterAddress());
        mMobileItem.setContent(basicCache.getMobile());
        mPhoneItem.setContent(basicCache.getPhone());
        // Splits the saved list on commas. The first entry goes into mBindPhoneEdit and each later
        // one becomes an extra row with the same remove and scroll behaviour as add_bind_phone.
        // For example, "a,b,c" gives main "a" plus rows "b" and "c". These rows skip the 10-row
        // check, and an empty string sets only the main field.
        String[] bindPhone = basicCache.getBindPhone().split(",");
        for(int i = 0; i < bindPhone.length; i++) {
            if(i == 0) {
                mBindPhoneEdit.setText(bindPhone[i]);
            } else {
                final View view = LayoutInflater.from(this).inflate(R.layout.skt_edit_view_item, null);
                final EditText addEditText = (EditText) view.findViewById(R.id.bind_phone_add_edit);
                ImageView removeIv = (ImageView) view.findViewById(R.id.remove_iv);
                addEditText.setText(bindPhone[i]);
                addEditText.setHint(mBindPhoneEdit.getHint());
                mAddEditList.add(addEditText);
                mAddLayout.addView(view);
                removeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAddEditList.remove(addEditText);
                        mAddLayout.removeView(view);
                    }
                });
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollPanLayout.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    @Override
    public void saveSuccess() {
        // Called by the presenter once saving succeeds. It leaves this screen.
        goBackToFrontActivity();
    }

    @Override
    public void hideProgressView() {

    }

    @Override
    public String getLicenseCode() {
        return mLicenseCodeItem.getContent().toString().trim();
    }

    @Override
    public void showAlertDialog(String title, String msg, String submitStr, DialogUtil.OnAlertLister alertListener) {
        DialogUtil.showAlert(this, title, msg, submitStr, alertListener);
    }

    @Override
    public void showProgressView(String msg) {

    }

    @Override
    public void bindAddress(String contactP, String contactAdd, String registerP, String registerAdd) {
        // Empty names fall back to the please_choose label. Only the labels change here; the ids
        // come separately through setcontactIds and setRegisterIds.
        mContactProvince.setText(TextUtils.isEmpty(contactP) ? getString(R.string.please_choose) : contactP);
        mContactArea.setText(TextUtils.isEmpty(contactAdd) ? getString(R.string.please_choose) : contactAdd);
        mRegisterProvince.setText(TextUtils.isEmpty(registerP) ? getString(R.string.please_choose) : registerP);
        mRegisterArea.setText(TextUtils.isEmpty(registerAdd) ? getString(R.string.please_choose) : registerAdd);
    }

    @Override
    public void setcontactIds(String contactProId, String areaId) {
        mContactProvinceId = contactProId;
        mContactAreaId = areaId;
    }

    @Override
    public void setRegisterIds(String registerProId, String areaId) {
        mRegisterProvinceId = registerProId;
        mRegisterAreaId = areaId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored. The picker returns the chosen CommonBean as a
        // Serializable under the "type" extra.
        if(data != null && resultCode == RESULT_OK) {
            if (requestCode == LICENSE_CODE) {
                mLicenseCommon = (CommonBean) data.getSerializableExtra("type");
                mLicenseItem.setSelectContent(mLicenseCommon.getValue());
                // For key 2 the license code gets the business-license hint and the
                // organization-code field is shown. For key 1 it gets the social-credit-code hint
                // and the field is hidden. Other keys only update the stored bean and its label.
                if(mLicenseCommon.getKey() == 2) {
                    mLicenseCodeItem.setHint(getString(R.string.input_business_license));
                    mOrganizationCodeItem.setVisibility(View.VISIBLE);
                } else if (mLicenseCommon.getKey() == 1) {
                    mLicenseCodeItem.setHint(getString(R.string.input_social_credit_code));
                    mOrganizationCodeItem.setVisibility(View.GONE);
                }

            } else if (requestCode == ACCOUNT_CODE) {
                mAccountCommon = (CommonBean) data.getSerializableExtra("type");
                mAccountTypeItem.setSelectContent(mAccountCommon.getValue());
            }
        }
    }
}
