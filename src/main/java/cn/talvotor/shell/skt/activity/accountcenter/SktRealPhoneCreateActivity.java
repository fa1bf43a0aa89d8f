/*
 * Screen for entering or editing the real-name binding of a phone number: the bound numbers,
 * contact mobile, expiry, owner type, owner name or ID card, and proof pictures.
 * RealPhoneCreatePresenter does the loading, validation and saving, and calls back through the
 * IRealPhoneCreateView methods here to fill fields and switch the owner-type layout. A non-null
 * mRealResult puts the screen in edit mode, and onPostCreate fills it from that object; otherwise
 * the presenter loads defaults. Choices for owner type and expiry are made on
 * SktSelectTypeActivity and come back in onActivityResult under MOBILE_TYPE or EXPIRE_TIME.
 * onPostCreate relies on bindData having run first, since the presenter is created there.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealPhone;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealPhoneResult;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.BasePaperPicPresenter;
import cn.talvotor.shell.skt.activity.accountcenter.presenter.RealPhoneCreatePresenter;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealPhoneCreateView;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.views.CustomInputItem;
import cn.talvotor.shell.skt.views.CustomSelectItem;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.skt_create_real_phone)
public class SktRealPhoneCreateActivity extends SktBasePapersPicActivity implements IRealPhoneCreateView {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.upload_layout)
    private LinearLayout mUploadLayout;
    @ViewInject(R.id.bind_phone_layout)
    private LinearLayout mPhoneLayout;
    @ViewInject(R.id.phone_number)
    private CustomInputItem mPhoneNumberItem;
    @ViewInject(R.id.contact_mobile)
    private CustomInputItem mContactMobileItem;
    @ViewInject(R.id.bind_phone)
    private EditText mBindPhoneEdit;
    @ViewInject(R.id.expire_time)
    private CustomSelectItem mExpireTimeItem;
    @ViewInject(R.id.owner_name)
    private CustomInputItem mOwnerNameItem;
    @ViewInject(R.id.upload_tips)
    private TextView mUploadTips;
    /**
     * Owner type last picked on the selection screen; it is set only in onActivityResult, so
     * addPicLayout must not run before a pick.
     */
    private CommonBean mMobileTypeCommon;
    @ViewInject(R.id.mobile_type)
    private CustomSelectItem mMobileTypeItem;
    @ViewInject(R.id.owner_id_card)
    private CustomInputItem mOwnerIdCardItem;
    /**
     * Starts as an empty object so selectCompany and selectLegal can read its getters before
     * bindPhone400 supplies server data.
     */
    private RealPhone mRealPhone = new RealPhone();
    private RealPhoneCreatePresenter mCreatePresenter;
    /**
     * Non-null only when an existing binding is being edited; several branches below use this as
     * the edit-mode test.
     */
    private RealPhoneResult mRealResult;
    /**
     * Stays null in create mode and is passed as-is to checkPhone.
     */
    private String mBindInfoId;
    /**
     * Request codes for the two selection screens, matched again in onActivityResult.
     */
    public static final int MOBILE_TYPE = 1000;
    public static final int EXPIRE_TIME = 1001;
    /**
     * Extra bound-number inputs added after the fixed first field, in display order; getBindPhone
     * reads them in this order.
     */
    private List<EditText> mAddEditList = new ArrayList<>();
    /**
     * An empty string stands for "no expiry"; a picked date is stored as returned.
     */
    private String mExpireTime = "";
    /**
     * Owner type key; 0 until a type is chosen. Keys 1, 2 and 3 select the company, legal-person
     * and other-owner layouts.
     */
    private int mOwnerType = 0;
    private List<CommonBean> mPhoneTypeList = new ArrayList<>();

    /**
     * Starts the screen for result with request code 1413; pass null as realResult to open it in
     * create mode, because initBundle then reads back null.
     */
    public static void showRealPhoneCreate(Activity context, RealPhoneResult realResult) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("real_phone_result", realResult);
        intent.setClass(context, SktRealPhoneCreateActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 1413);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mRealResult = (RealPhoneResult) bundle.getSerializable("real_phone_result");
    }

    @Override
    protected void bindData() {
        // Tip text shown above the picture upload area.
        String info = "请确保上传图片清晰可见，相应示例文档可前往网页端下载";
        SpannableString spannableString = new SpannableString(info);
        // The span end is exclusive, so 7 to 11 colours the characters at indices 7 through 10,
        // the four characters "清晰可见".
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#10aeff")), 7, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mUploadTips.setText(spannableString);
        mTopView.setRightText(getString(R.string.common_save));
        mTopView.showCenterImage(false);
        mTopView.showCenterView(getString(R.string.bind_real_phone), false);
        mCreatePresenter = new RealPhoneCreatePresenter(this, this);
        // Offers two fixed options, key 1 for no expiry and key 2 for picking a time; the answer
        // comes back as the "time" extra under EXPIRE_TIME.
        mExpireTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CommonBean> typeList = new ArrayList<>();
                CommonBean longTimeBean = new CommonBean();
                longTimeBean.setKey(1);
                longTimeBean.setValue(getString(R.string.bind_phone_no_expire));
                CommonBean selectBean = new CommonBean();
                selectBean.setKey(2);
                selectBean.setValue(getString(R.string.select_expire_time));
                typeList.add(longTimeBean);
                typeList.add(selectBean);
                SktSelectTypeActivity.showSelectType(SktRealPhoneCreateActivity.this,
                        getString(R.string.expire_time), typeList, EXPIRE_TIME);
            }
        });
        mMobileTypeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists whatever mPhoneTypeList holds at click time, which comes from bindPhone400
                // or fillRealPhoneResult.
                SktSelectTypeActivity.showSelectType(SktRealPhoneCreateActivity.this, "机主类型", mPhoneTypeList, MOBILE_TYPE);
            }
        });
        // The title-bar save passes true to checkPhone, while the save button in the layout passes
        // false; both send the current binding id.
        mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCreatePresenter.checkPhone(true, mBindInfoId);

            }
        });
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves only when checkData returns false; otherwise the screen stays open. The
                // hardware back key in onKeyDown follows the same rule.
                if(!mCreatePresenter.checkData()) {
                    goBackToFrontActivity();
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The mode is chosen here: the presenter loads defaults for a new binding, or the passed
        // result fills the form and supplies the id for saving.
        if (mRealResult == null) {
            mCreatePresenter.initCreateRealPhone();
        } else {
            mBindInfoId = mRealResult.getNoId();
            fillRealPhoneResult(mRealResult);
        }
    }

    /**
     * Rebuilds the form from a saved binding. The number list is comma-separated: for "a,b,c", "a"
     * goes in the fixed field and two removable rows are added holding "b" and "c".
     */
    private void fillRealPhoneResult(RealPhoneResult realResult) {
        mPhoneNumberItem.setTextContent(mCreatePresenter.get400Num());
        mContactMobileItem.setContent(realResult.getLinkPhone());
        final String[] bindPhone = realResult.getBindNum().split(",");
        // Runs before the rows are inflated, because each new row copies the fixed field's hint.
        setBindNumTypeTip(realResult.getBindType());
        for (int i = 0; i < bindPhone.length; i++) {
            if (i == 0) {
                mBindPhoneEdit.setText(bindPhone[i]);
            } else {
                final View view = LayoutInflater.from(this).inflate(R.layout.skt_edit_view_item, null);
                final EditText addEditText = (EditText) view.findViewById(R.id.bind_phone_add_edit);
                final ImageView deleteIv = (ImageView) view.findViewById(R.id.remove_iv);
                addEditText.setText(bindPhone[i]);
                addEditText.setHint(mBindPhoneEdit.getHint());
                mAddEditList.add(addEditText);
                mPhoneLayout.addView(view);
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the EditText from the list keeps getBindPhone in step with the
                        // rows still shown.
                        mAddEditList.remove(addEditText);
                        mPhoneLayout.removeView(view);
                    }
                });
            }
        }

        // Only a value containing "-" counts as a date; anything else, including empty, is shown
        // as no expiry and stored as "".
        if (!TextUtils.isEmpty(realResult.getEndTime()) && realResult.getEndTime().contains("-")) {
            mExpireTime = realResult.getEndTime();
            mExpireTimeItem.setSelectContent(realResult.getEndTime());
        } else {
            mExpireTime = "";
            mExpireTimeItem.setSelectContent(getString(R.string.bind_phone_no_expire));
        }
        mPhoneTypeList = realResult.getPhoneTypeList();
        mOwnerType = realResult.getPhoneType();
        mCreatePresenter.setPhoneTypeList(realResult.getPhoneTypeList());
        // Finds the saved owner type among the available types, shows its pictures, switches the
        // layout, then writes the saved owner name and ID. In edit mode mRealPhone is still the
        // empty default, so these writes replace what the select methods filled in.
        for (CommonBean common : realResult.getPhoneTypeList()) {
            if (realResult.getPhoneType().equals(common.getKey())) {
                mMobileTypeItem.setSelectContent(common.getValue());
                addPicLayoutView(common.getPicList(), true);
                if (realResult.getPhoneType() == 1) {
                    selectCompany();
                    mOwnerNameItem.setTextContent(common.getOwnerName());
                    mOwnerNameItem.setContent(common.getOwnerName());
                } else if (realResult.getPhoneType() == 2) {
                    selectLegal();
                    mOwnerNameItem.setTextContent(common.getOwnerName());
                    mOwnerNameItem.setContent(common.getOwnerName());
                    mOwnerIdCardItem.setContent(common.getOwnerIdCardNum());
                    mOwnerIdCardItem.setTextContent(common.getOwnerIdCardNum());
                } else if (realResult.getPhoneType() == 3) {
                    selectOther();
                    mOwnerNameItem.setContent(common.getOwnerName());
                    mOwnerIdCardItem.setContent(common.getOwnerIdCardNum());
                }
            }
        }
    }

    @Override
    public void setBindNumTypeTip(int bindNumType) {
        // Picks the hint for the bound-number field by bind type; any value other than 1 or 2 uses
        // the generic phone-or-mobile hint.
        if (bindNumType == 1) {
            mBindPhoneEdit.setHint(getString(R.string.input_ral_name_phone));
        } else if (bindNumType == 2) {
            mBindPhoneEdit.setHint(getString(R.string.skt_input_phone_num_eleven));
        } else {
            mBindPhoneEdit.setHint(getString(R.string.skt_input_phone_or_mobile));
        }
    }

    /**
     * Create-mode callback from the presenter. The RealPhone is kept so that later layout switches
     * can prefill company or legal-person data.
     */
    @Override
    public void bindPhone400(RealPhone realPhone) {
        mRealPhone = realPhone;
        setBindNumTypeTip(realPhone.getBindType());
        mPhoneTypeList = mRealPhone.getPhoneTypeList();
        mPhoneNumberItem.setTextContent(realPhone.getNumber());
        mPhoneNumberItem.setEditFlag(true);
    }

    @Override
    public void selectCompany() {
        // The company layout hides the ID card field and reuses the name item for the company
        // name, which getCompanyName then reads.
        mOwnerIdCardItem.setVisibility(View.GONE);
        mOwnerNameItem.setTitle("公司名称");
        mOwnerNameItem.setEditFlag(true);
        mOwnerNameItem.setTextContent(mRealPhone.getCompanyName());
    }

    @Override
    public void selectLegal() {
        mOwnerIdCardItem.setVisibility(View.VISIBLE);
        mOwnerNameItem.setTitle("法人姓名");
        mOwnerIdCardItem.setTitle("法人身份证");
        // Prefills from mRealPhone when it has a legal-person ID or when editing; otherwise only a
        // hint is shown. The name field below follows the same rule.
        if (!TextUtils.isEmpty(mRealPhone.getLegalPersonIdNum()) || mRealResult != null) {
            mOwnerIdCardItem.setEditFlag(true);
            mOwnerIdCardItem.setContent(mRealPhone.getLegalPersonIdNum());
            mOwnerIdCardItem.setTextContent(mRealPhone.getLegalPersonIdNum());
        } else {
            mOwnerIdCardItem.setEditFlag(false);
            mOwnerIdCardItem.setHint("请输入法人身份证号");
        }
        if (!TextUtils.isEmpty(mRealPhone.getLegalPersonName()) || mRealResult != null) {
            mOwnerNameItem.setEditFlag(true);
            mOwnerNameItem.setTextContent(mRealPhone.getLegalPersonName());
            mOwnerNameItem.setContent(mRealPhone.getLegalPersonName());
        } else {
            mOwnerNameItem.setEditFlag(false);
            mOwnerNameItem.setHint("请输入法人姓名");
        }
    }

    @Override
    public void selectOther() {
        // The other-owner layout always starts with empty name and ID fields that carry hints
        // only.
        mOwnerIdCardItem.setVisibility(View.VISIBLE);
        mOwnerNameItem.setTitle("机主姓名");
        mOwnerIdCardItem.setTitle("机主身份证");
        mOwnerNameItem.setEditFlag(false);
        mOwnerIdCardItem.setEditFlag(false);
        mOwnerNameItem.setHint("请输入机主姓名");
        mOwnerNameItem.setContent("");
        mOwnerNameItem.setTextContent("");
        mOwnerIdCardItem.setHint("请输入机主身份证");
        mOwnerIdCardItem.setContent("");
        mOwnerIdCardItem.setTextContent("");
    }

    @Override
    public void displayBigPic(List<PhotoInfo> photoList) {
        PhotoPreviewActivity.showPhotoPreview(this, photoList, 1, 0);
    }

    @Override
    public String getContactMobile() {
        return mContactMobileItem.getContent();
    }

    /**
     * Returns the fixed field first and then each added row, trimmed. Empty inputs are kept as
     * empty strings, so the list size always equals the number of fields shown.
     */
    @Override
    public List<String> getBindPhone() {
        List<String> phones = new ArrayList<>();
        phones.add(mBindPhoneEdit.getText().toString().trim());
        for (EditText editText : mAddEditList) {
            phones.add(editText.getText().toString().trim());
        }
        return phones;
    }

    @Override
    public int getOwnerType() {
        return mOwnerType;
    }

    @Override
    public String getExpireTime() {
        return mExpireTime;
    }

    @Override
    public String getOwnerName() {
        return mOwnerNameItem.getContent();
    }

    @Override
    public String getOwnerIdCard() {
        return mOwnerIdCardItem.getContent();
    }

    @Override
    public void bindOwnerType(final RealPhone resultMap) {
        // Does nothing when there are no owner types; otherwise the first type in the list becomes
        // the default selection.
        if (resultMap == null || resultMap.getPhoneTypeList() == null || resultMap.getPhoneTypeList().isEmpty()) {
            return;
        }
        addPicLayoutView(resultMap.getPhoneTypeList().get(0).getPicList(), true);
        mMobileTypeItem.setSelectContent(resultMap.getPhoneTypeList().get(0).getValue());
        mOwnerType = resultMap.getPhoneTypeList().get(0).getKey();
        // The same key-to-layout mapping as in fillRealPhoneResult: 1 company, 2 legal person, 3
        // other.
        if (1 == mOwnerType) {
            selectCompany();
        } else if (2 == mOwnerType) {
            selectLegal();
        } else if (3 == mOwnerType) {
            selectOther();
        }
    }

    @Override
    public void backPrePage(boolean isOperate) {
        // Sets RESULT_OK only when the presenter reports a completed operation, so the caller of
        // showRealPhoneCreate can tell a save from a plain exit.
        if (isOperate) {
            setResult(RESULT_OK);
        }
        goBackToFrontActivity();
    }

    /**
     * Reads the same item as getOwnerName, because the name item is retitled rather than replaced
     * for the company layout.
     */
    @Override
    public String getCompanyName() {
        return mOwnerNameItem.getContent();
    }

    @Override
    public void showConfirmDialog(String mMsg, DialogUtil.OnConfirmLister dialogListener) {
        DialogUtil.showConfirm(this, mMsg, dialogListener);
    }

    @OnClick({R.id.save, R.id.add_bind_phone})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                mCreatePresenter.checkPhone(false, mBindInfoId);
                break;
            case R.id.add_bind_phone:
                // The fixed field plus at most nine rows makes ten numbers. With nine rows already
                // present the size is 9, which exceeds 8, so the toast is shown and no row is
                // added.
                if (mAddEditList.size() > 8) {
                    DialogUtil.showToast(this, "最多可添加10个号码");
                    return;
                }
                // Built the same way as the rows in fillRealPhoneResult, but starts empty.
                final View view1 = LayoutInflater.from(this).inflate(R.layout.skt_edit_view_item, null);
                final EditText addEditText = (EditText) view1.findViewById(R.id.bind_phone_add_edit);
                final ImageView deleteIv = (ImageView) view1.findViewById(R.id.remove_iv);
                addEditText.setHint(mBindPhoneEdit.getHint());
                mAddEditList.add(addEditText);
                mPhoneLayout.addView(view1);
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAddEditList.remove(addEditText);
                        mPhoneLayout.removeView(view1);
                    }
                });
                break;
        }
    }

    /**
     * Clears the upload area and adds the picture slots of the type whose key matches the current
     * pick; with a null mMobileTypeCommon, reading its key would throw.
     */
    private void addPicLayout() {
        mUploadLayout.removeAllViews();
        for (CommonBean cBean : mPhoneTypeList) {
            if (cBean.getKey().equals(mMobileTypeCommon.getKey())) {
                addPicLayoutView(cBean.getPicList(), true);
            }
        }
    }

    @Override
    protected BasePaperPicPresenter getPresenter() {
        return mCreatePresenter;
    }

    @Override
    protected ViewGroup getParentView() {
        return mUploadLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection or a missing intent leaves every field unchanged.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == MOBILE_TYPE) {
                mMobileTypeCommon = (CommonBean) data.getSerializableExtra("type");
                mMobileTypeItem.setSelectContent(mMobileTypeCommon.getValue());
                // mOwnerType is updated before the presenter is told, so getOwnerType already
                // returns the new key during selectMobileType.
                mOwnerType = mMobileTypeCommon.getKey();
                mCreatePresenter.selectMobileType(mMobileTypeCommon);
                // In edit mode the chosen type's stored owner name and ID are written back into
                // the fields.
                if (mRealResult != null) {
                    if (mMobileTypeCommon.getKey() == 1) {
                        mOwnerNameItem.setTextContent(mMobileTypeCommon.getOwnerName());
                    } else if (mMobileTypeCommon.getKey() == 2) {
                        mOwnerNameItem.setTextContent(mMobileTypeCommon.getOwnerName());
                        mOwnerIdCardItem.setTextContent(mMobileTypeCommon.getOwnerIdCardNum());
                    } else if (mMobileTypeCommon.getKey() == 3) {
                        mOwnerNameItem.setContent(mMobileTypeCommon.getOwnerName());
                        mOwnerIdCardItem.setContent(mMobileTypeCommon.getOwnerIdCardNum());
                    }
                }
                // Runs after mMobileTypeCommon is set, which addPicLayout needs.
                addPicLayout();
            } else if (requestCode == EXPIRE_TIME) {
                String time = data.getStringExtra("time");
                // An empty or missing time means no expiry, stored as "" to match
                // fillRealPhoneResult.
                if (TextUtils.isEmpty(time)) {
                    mExpireTime = "";
                    mExpireTimeItem.setSelectContent(getString(R.string.bind_phone_no_expire));
                } else {
                    mExpireTime = time;
                    mExpireTimeItem.setSelectContent(time);
                }
            }
        }
    }

    @Override
    public void showToastMsg(String mMsg) {
        // Empty messages are dropped, so the presenter can pass a null or blank message without
        // showing an empty toast.
        if (!TextUtils.isEmpty(mMsg)) {
            Toast.makeText(this, mMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressView(String msg) {
        // A blank message falls back to the progress dialog without text.
        if (TextUtils.isEmpty(msg)) {
            DialogUtil.showProgress(this);
        } else {
            DialogUtil.showProgress(this, msg);
        }
    }

    @Override
    public void hideProgressView() {
        DialogUtil.cancelProgress();
    }

    @Override
    public void showAlertDialog(String title, String mMsg, String submitStr, DialogUtil.OnAlertLister alertListener) {
        DialogUtil.showAlert(this, title, mMsg, submitStr, alertListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key when checkData reports true; other keys go to the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(!mCreatePresenter.checkData()) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
