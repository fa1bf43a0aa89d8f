/*
 * Validates and submits edits to a real-identity bank record, and switches the shown upload slots
 * when the user changes account type or check mode. updateRealIdentity checks the bank name,
 * account and mobile from the view. It then collects uploaded image ids from the slots in
 * mTempUploadList that the current selections require, and sends them with the form values through
 * IdentityEdit. The select methods rebuild mTempUploadList from the full mUploadList filled by
 * initView and redraw the picture layout, so initView must have run before any of them.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.IdentityEdit;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.IdentityEditImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealIdentityEditView;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;

/**
 * 银行信息设置处理器
 * 
 */
public class IdentityEditPresenter extends IdentityCommonEditPresenter {

    /**
     * This is the same view object handed to the parent, held here under the interface that
     * exposes the form getters, alerts and submitSuccess.
     */
    private IRealIdentityEditView mRealEditView;

    private IdentityEdit mIdentityEdit;

    private Context mContext;

    public IdentityEditPresenter(Context ctx, IRealIdentityEditView realEditView) {
        // No record id goes to the base presenter; the record's id is sent later from the detail's
        // getId.
        super(ctx, realEditView, null);
        mContext = ctx;
        mRealEditView = realEditView;

        mIdentityEdit = new IdentityEditImpl();
    }

    /**
     * 业务办理
     */
    public void updateRealIdentity() {
        // Validation stops at the first failing field, showing one alert with a single confirm
        // button and sending nothing.
        String bankName = mRealEditView.getBankName();
        if (TextUtils.isEmpty(bankName)) {
            mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_input_bank_name), mContext.getString(R.string.common_confirm), null);
            return;
        }
        if(!CommonUtils.matchChinese(bankName)){
            mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_input_correct_bank), mContext.getString(R.string.common_confirm), null);
            return;
        }

        String bankAccount = mRealEditView.getBankAccount();
        if (TextUtils.isEmpty(bankAccount)) {
            mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_input_bank_account), mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        String contactMobile = mRealEditView.getContactMobile();
        if (TextUtils.isEmpty(contactMobile)) {
            mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_input_mobile_phone), mContext.getString(R.string.common_confirm), null);
            return;
        }

        // Only an upper bound is checked: a 12-digit number is refused, while a 10-digit one
        // passes.
        if (contactMobile.length() > 11) {
            mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.skt_tips_contact_mobile), mContext.getString(R.string.common_confirm), null);
            return;
        }
        // Numbers starting with 170 or 171, such as "17012345678", are refused outright.
        if (contactMobile.startsWith("170")|| contactMobile.startsWith("171")){
            mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_no_support_mobile),mContext.getString(R.string.common_confirm),null);
            return;
        }

        // Collects image ids as "id," pieces; the trailing comma is dropped before sending.
        StringBuffer upLoadPaperFileStrBuffer = new StringBuffer();

        for (int i = 0; i < mTempUploadList.size(); i++) {

            // A "开户许可证" slot is checked only when the view's account type is 1, and a "手持银行卡拍照"
            // slot only when it is 2. Otherwise these type-10 slots are skipped and never reach
            // the check-mode branch. Any other slot is required only when check mode is 1. In a
            // required slot the image list must be non-empty and every image must carry an id. If
            // not, the matching upload tip is shown and nothing is sent.
            if (mTempUploadList.get(i).getType() == 10 && mTempUploadList.get(i).getName().equals("开户许可证")) {
                if (mRealEditView.getAccountType().intValue() == 1) {
                    if (mTempUploadList.get(i).getImgList() != null && mTempUploadList.get(i).getImgList().size() != 0) {
                        for (int j = 0; j < mTempUploadList.get(i).getImgList().size(); j++) {
                            if (!TextUtils.isEmpty(mTempUploadList.get(i).getImgList().get(j).getId())) {
                                upLoadPaperFileStrBuffer.append(mTempUploadList.get(i).getImgList().get(j).getId())
                                        .append(",");
                            } else {
                                mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                                        mContext.getString(R.string.tips_upload_khxkz), mContext.getString(R.string.common_confirm), null);
                                return;
                            }
                        }
                    } else {
                        mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                                mContext.getString(R.string.tips_upload_khxkz), mContext.getString(R.string.common_confirm), null);
                        return;
                    }
                }
            } else if (mTempUploadList.get(i).getType() == 10 && mTempUploadList.get(i).getName().equals("手持银行卡拍照")) {
                if (mRealEditView.getAccountType().intValue() == 2) {
                    if (mTempUploadList.get(i).getImgList() != null && mTempUploadList.get(i).getImgList().size() != 0) {
                        for (int j = 0; j < mTempUploadList.get(i).getImgList().size(); j++) {
                            if (!TextUtils.isEmpty(mTempUploadList.get(i).getImgList().get(j).getId())) {
                                upLoadPaperFileStrBuffer.append(mTempUploadList.get(i).getImgList().get(j).getId())
                                        .append(",");
                            } else {
                                mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                                        mContext.getString(R.string.tips_upload_scyhkpz), mContext.getString(R.string.common_confirm),
                                        null);
                                return;
                            }
                        }
                    } else {
                        mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                                mContext.getString(R.string.tips_upload_scyhkpz), mContext.getString(R.string.common_confirm), null);
                        return;
                    }
                }

            }else if(1 == mRealEditView.getCheckMode()){
                if (mTempUploadList.get(i).getImgList() != null && mTempUploadList.get(i).getImgList().size() != 0) {
                    for (int j = 0; j < mTempUploadList.get(i).getImgList().size(); j++) {
                        if (!TextUtils.isEmpty(mTempUploadList.get(i).getImgList().get(j).getId())) {
                            upLoadPaperFileStrBuffer.append(mTempUploadList.get(i).getImgList().get(j).getId())
                                    .append(",");
                        } else {
                            mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                                    mContext.getString(R.string.tips_upload_dkpz), mContext.getString(R.string.common_confirm),
                                    null);
                            return;
                        }
                    }
                } else {
                    mRealEditView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                            mContext.getString(R.string.tips_upload_dkpz), mContext.getString(R.string.common_confirm), null);
                    return;
                }
            }
        }

        String upLoadPaperFileStr = upLoadPaperFileStrBuffer.toString().trim();

        RealIdentityDetail realIdentityDetail = mRealEditView.getRealIdentityDetail();

        HashMap<String, String> params = new HashMap<String, String>();
        // The id and both names come from the stored detail. Account type, bank fields, mobile and
        // check mode come from the current form.
        params.put("id", realIdentityDetail.getId());
        params.put("accountType", mRealEditView.getAccountType() + "");
        params.put("companyName", realIdentityDetail.getCompanyName());
        params.put("corporationName", realIdentityDetail.getCorporationName());
        params.put("bankName", mRealEditView.getBankName());
        params.put("bankAccount", mRealEditView.getBankAccount());
        params.put("mobile", mRealEditView.getContactMobile());
        params.put("checkMode",mRealEditView.getCheckMode()+"");

        // Removes the final comma: ids "a" and "b" give "a,b," and then "a,b". With no ids the
        // string stays empty and fileIds is sent as "".
        if (upLoadPaperFileStr.length()>0){
            upLoadPaperFileStr =  upLoadPaperFileStr.substring(0, upLoadPaperFileStr.length() - 1);
        }
        params.put("fileIds", upLoadPaperFileStr);

        // A parsed status of 1 means success, which shows a toast and calls submitSuccess. Any
        // other status shows the server's desc in an alert.
        mIdentityEdit.saveRealIdentity(mContext, params, new ResponseStringLister() {
            @Override
            public void onResponse(String msg) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(msg, SktBaseBean.class);
                if (sktBase.getStatus() == 1) {
                    mRealEditView.showToastMsg("更新成功");
                    mRealEditView.submitSuccess();
                } else {
                    mRealEditView.showAlertDialog("提示", sktBase.getDesc(), "", null);
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });

    }

    /**
     * Switches the shown slots to the company case. The first type-10 slot whose name lacks
     * "开户许可证" is removed, each "开户许可证" slot from mUploadList is appended, and the layout is
     * redrawn. For example, shown [type-10 手持银行卡拍照, type-41 slot] becomes [type-41 slot, 开户许可证].
     * If no such slot is shown, only the account name changes.
     */
    public void selectCompanyAccount(){
        mRealEditView.bindDataForAccountName(mRealEditView.getRealIdentityDetail().getCompanyName());
        for(int i = 0;i<mTempUploadList.size();i++){
            if(mTempUploadList.get(i).getType()==10){
                if(!mTempUploadList.get(i).getName().contains("开户许可证")){
                    // The loop stops right after this removal, so the shifted indices are never
                    // visited.
                    mTempUploadList.remove(i);
                    for (UploadPicBean uploadPicBean : mUploadList) {
                        if (uploadPicBean.getName().equals("开户许可证")) {
                            mTempUploadList.add(uploadPicBean);
                        }
                    }
                    mRealEditView.addPicLayoutView(mTempUploadList, true);
                    break;
                }
            }
        }
    }

    /**
     * Mirrors selectCompanyAccount. It removes the first type-10 slot containing "开户许可证", appends
     * each "手持银行卡拍照" slot from mUploadList and redraws. If no such slot is shown, only the account
     * name changes.
     */
    public void selectLegalAccount(){
        mRealEditView.bindDataForAccountName(mRealEditView.getRealIdentityDetail().getCorporationName());
        for(int i = 0;i<mTempUploadList.size();i++){
            if(mTempUploadList.get(i).getType()==10){
                if(mTempUploadList.get(i).getName().contains("开户许可证")){
                    mTempUploadList.remove(i);
                    for (UploadPicBean uploadPicBean : mUploadList) {
                        if (uploadPicBean.getName().equals("手持银行卡拍照")) {
                            mTempUploadList.add(uploadPicBean);
                        }
                    }
                    mRealEditView.addPicLayoutView(mTempUploadList, true);
                    break;
                }
            }
        }
    }

    /**
     * Adds the first type-41 slot from mUploadList, but only while exactly one slot is shown. For
     * example, [开户许可证] becomes [开户许可证, type-41 slot]. With any other count, or with no type-41
     * slot in mUploadList, nothing changes.
     */
    public void selectPlayMoney(){
        if(mTempUploadList.size()==1){
            for (int i=0;i<mUploadList.size();i++){
                if(41 == mUploadList.get(i).getType()){
                    mTempUploadList.add(mUploadList.get(i));
                    mRealEditView.addPicLayoutView(mTempUploadList, true);
                    return;
                }
            }
        }

    }

    /**
     * Removes the first shown type-41 slot and redraws the layout. If none is shown, nothing
     * happens and the layout is not redrawn.
     */
    public void selectPayMoney(){
        for(int i =0;i<mTempUploadList.size();i++){
            if(41 == mTempUploadList.get(i).getType()){
                mTempUploadList.remove(i);
                mRealEditView.addPicLayoutView(mTempUploadList, true);
                break;
            }
        }

    }

}
