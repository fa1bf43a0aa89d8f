/*
 * Drives a real-identity form: it loads the account types, check modes and upload slots from the
 * model, keeps the shown subset of slots in step with the chosen account type and check mode,
 * validates the typed fields and uploaded images, and submits them. initIdentity must succeed
 * first, because its response fills mRealIdentity and mUploadList, which every later select, check
 * and save call reads. mTempUploadList holds references to entries of mUploadList rather than
 * copies, so a change to an entry's image list is seen through both lists. Results and prompts
 * reach the user only through IRealIdentityView calls.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.Identity;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.IdentityImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealIdentityView;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentityPresenter extends BasePaperPicPresenter {

    /**
     * Model that performs the load and save requests; it is created in the constructor, so it is
     * never null here.
     */
    private Identity mIdentity;
    private IRealIdentityView mIRealIdentityView;
    private Context mContext;
    /**
     * Parsed load response; it stays null until initIdentity's onResponse runs, so selectAccount,
     * selectCheckStyle, getRealIdentity and saveRealIdentity must not be called before then.
     */
    private RealIdentityBean mRealIdentity;
    /**
     * Every upload slot the server returned; it is replaced wholesale on a status-1 load and is
     * the list that checkRealIdentity validates and collects image ids from.
     */
    private List<UploadPicBean> mUploadList = new ArrayList<>();
    private UploadPicBean khUploadPic;
    private UploadPicBean scUploadPic;
    // 默认的证件类型布局显示
    private List<UploadPicBean> mTempUploadList = new ArrayList<>();

    public IdentityPresenter(Context context, IRealIdentityView iRealIdentityView) {
        super(context, iRealIdentityView, null);
        mContext = context;
        mIRealIdentityView = iRealIdentityView;
        mIdentity = new IdentityImpl();
    }

    /**
     * Requests the form data, then builds the default shown slot list from the defaults with key 1
     * and hands it to the view in a single addPicLayoutView call.
     */
    public void initIdentity() {
        mIdentity.initIdentity(mContext, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                mRealIdentity = GsonUtil.gsonToBean(response, RealIdentityBean.class);
                // Only a status of 1 fills the lists and the view; any other status leaves the
                // form empty and shows nothing.
                if (mRealIdentity.getStatus() == 1) {
                    mUploadList = mRealIdentity.getResultMap().getPicList();

                    mIRealIdentityView.displayApplyStatus(mContext.getString(R.string.tips_not_check));

                    // For the account type with key 1 (the existing comment marks it as the
                    // default), every slot whose name contains the permit name is added to the
                    // shown list, and that type is shown as the chosen account.
                    for (CommonBean accountType : mRealIdentity.getResultMap().getAccountTypeList()) {
                        if (1 == accountType.getKey().intValue()) { // 默认为对公账户
                            for (int i = 0; i < mUploadList.size(); i++) {
                                if (mUploadList.get(i).getName().contains("开户许可证")) {
                                    khUploadPic = mUploadList.get(i);
                                    mTempUploadList.add(mUploadList.get(i));
                                }
                            }
                            mIRealIdentityView.displayDefaultAccount(accountType);
                        }
                    }

                    // For the check mode with key 1, every slot of type 41 is appended after the
                    // permit slots, and that mode is shown as the chosen check style.
                    for (CommonBean checkMode : mRealIdentity.getResultMap().getCheckModeList()) {
                        if (1 == checkMode.getKey().intValue()) { // 默认为代扣
                            for (int i = 0; i < mUploadList.size(); i++) {
                                if (41 == mUploadList.get(i).getType()) {
                                    mTempUploadList.add(mUploadList.get(i));
                                }
                            }
                            mIRealIdentityView.displayDefaultCheckMode(checkMode);
                        }
                    }

                    // With both defaults present the shown list becomes, for example, [permit
                    // slot, type-41 slot], which is the one-permit-plus-one starting state that
                    // selectPlayMoney and selectPayMoney work from.
                    mIRealIdentityView.addPicLayoutView(mTempUploadList, true);
                }
            }

            @Override
            public void onErrorResponse() {
                // The task has shown the network error. Without the loaded data nothing here can be
                // chosen or sent, so the page is left.
                mIRealIdentityView.backPrePage();
            }
        });
    }

    public void selectAccount() {
        mIRealIdentityView.selectAccount(mRealIdentity.getResultMap().getAccountTypeList());
    }

    public void selectCheckStyle() {
        mIRealIdentityView.selectCheckStyle(mRealIdentity.getResultMap().getCheckModeList());
    }

    public RealIdentityBean.RealIdentity getRealIdentity() {
        return mRealIdentity.getResultMap();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with one alert: bank name
     * present, bank name accepted by CommonUtils.matchChinese, account present, mobile present,
     * mobile length, mobile prefix, then the images. Nothing is sent unless every check passes.
     */
    public void checkRealIdentity() {
        String bankName = mIRealIdentityView.getBankName();
        if (TextUtils.isEmpty(bankName)) {
            mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_input_bank_name),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        if (!CommonUtils.matchChinese(bankName)) {
            mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_input_correct_bank),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        String bankAccount = mIRealIdentityView.getBankAccount();
        if (TextUtils.isEmpty(bankAccount)) {
            mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_input_bank_account),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        String contactMobile = mIRealIdentityView.getContactMobile();
        if (TextUtils.isEmpty(contactMobile)) {
            mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_input_mobile_phone),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        // Only an upper bound is enforced: an 11-character number passes, a 12-character one is
        // rejected, and shorter input is accepted.
        if (contactMobile.length() > 11) {
            mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.skt_tips_contact_mobile),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        // Numbers beginning with 170 or 171 are refused, so for example 17012345678 shows the
        // unsupported-number alert even though its length passes.
        if(contactMobile.startsWith("170") || contactMobile.startsWith("171")) {
            mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                    mContext.getString(R.string.tips_no_support_mobile),
                    mContext.getString(R.string.common_confirm),
                    null);
            return;
        }

        // Collects each checked image id followed by a comma, so ids a and b give "a,b,";
        // saveRealIdentity later drops that trailing comma.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mUploadList.size(); i++) {
            // The slot named exactly as the permit, with type 10, is checked only when the chosen
            // account key is 1; with any other key it is skipped and does not fall through to the
            // check-mode branch.
            if (mUploadList.get(i).getType() == 10 && mUploadList.get(i).getName().equals("开户许可证")) { // 对公账户
                if (mIRealIdentityView.getAccountType().getKey() == 1) {
                    // A slot counts as uploaded only when it has at least one image and every
                    // image has a non-empty id, so an image whose upload has not returned an id
                    // blocks the submit.
                    if (mUploadList.get(i).getImgList() == null || mUploadList.get(i).getImgList().size() == 0) {
                        mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                                mContext.getString(R.string.tips_upload_khxkz),
                                mContext.getString(R.string.common_confirm),
                                null);
                        return;
                    }

                    for (int j = 0; j < mUploadList.get(i).getImgList().size(); j++) {
                        if (TextUtils.isEmpty(mUploadList.get(i).getImgList().get(j).getId())) {
                            mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                                    mContext.getString(R.string.tips_upload_khxkz),
                                    mContext.getString(R.string.common_confirm),
                                    null);
                            return;
                        }

                        sb.append(mUploadList.get(i).getImgList().get(j).getId()).append(",");
                    }
                }
            } else if (mUploadList.get(i).getType() == 10 && mUploadList.get(i).getName().equals("手持银行卡拍照")) { // 对私银行
                // The hand-held card photo slot with type 10 is required only when the account key
                // is 2, the branch the existing comment marks as a private account.
                if (mIRealIdentityView.getAccountType().getKey() == 2) {
                    if (mUploadList.get(i).getImgList() == null || mUploadList.get(i).getImgList().size() == 0) {
                        mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                                mContext.getString(R.string.tips_upload_scyhkpz),
                                mContext.getString(R.string.common_confirm),
                                null);
                        return;
                    }

                    for (int j = 0; j < mUploadList.get(i).getImgList().size(); j++) {
                        if (TextUtils.isEmpty(mUploadList.get(i).getImgList().get(j).getId())) {
                            mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                                    mContext.getString(R.string.tips_upload_scyhkpz),
                                    mContext.getString(R.string.common_confirm),
                                    null);
                            return;
                        }

                        sb.append(mUploadList.get(i).getImgList().get(j).getId()).append(",");
                    }
                }
            } else if (1 == mIRealIdentityView.getCheckStyle().getKey()) { // 代扣凭证
                if (mUploadList.get(i).getImgList() == null || mUploadList.get(i).getImgList().size() == 0) {
                    mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                            mContext.getString(R.string.tips_upload_dkpz),
                            mContext.getString(R.string.common_confirm),
                            null);
                    return;
                }

                for (int j = 0; j < mUploadList.get(i).getImgList().size(); j++) {
                    if (TextUtils.isEmpty(mUploadList.get(i).getImgList().get(j).getId())) {
                        mIRealIdentityView.showAlertDialog(mContext.getString(R.string.common_tip_str),
                                mContext.getString(R.string.tips_upload_dkpz),
                                mContext.getString(R.string.common_confirm),
                                null);
                        return;
                    }

                    sb.append(mUploadList.get(i).getImgList().get(j).getId()).append(",");
                }
            }
        }

        // trim strips only whitespace, so the trailing comma still reaches saveRealIdentity.
        saveRealIdentity(sb.toString().trim());
    }

    /**
     * Sends the form: account type and check mode come from the view's current choices, company
     * and corporation names come from the loaded data, and the text fields are read again from the
     * view.
     */
    private void saveRealIdentity(final String fileIds) {
        Map<String, String> params = new HashMap<>();
        params.put("AccountType", String.valueOf(mIRealIdentityView.getAccountType().getKey()));
        params.put("companyName", mRealIdentity.getResultMap().getCompanyName());
        params.put("corporationName", mRealIdentity.getResultMap().getCorporationName());
        params.put("bankName", mIRealIdentityView.getBankName());
        params.put("bankAccount", mIRealIdentityView.getBankAccount());
        params.put("mobile", mIRealIdentityView.getContactMobile());
        params.put("checkMode", String.valueOf(mIRealIdentityView.getCheckStyle().getKey()));
        // Drops the last character, the trailing comma, so "a,b," is sent as "a,b"; an empty
        // string is sent unchanged when no images were collected.
        params.put("fileIds", fileIds.length() > 0 ? fileIds.substring(0, fileIds.length() - 1) : fileIds);
        mIdentity.saveIdentity(mContext, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // A status of 1 reports success; otherwise the server's desc is shown, falling
                // back to the generic submit-failed text when desc is empty.
                if (sktBase.getStatus() == 1) {
                    mIRealIdentityView.displayIdentitySuccess();
                } else {
                    if (TextUtils.isEmpty(sktBase.getDesc())) {
                        mIRealIdentityView.displayIdentityFail(mContext.getString(R.string.common_submit_failed));
                    } else {
                        mIRealIdentityView.displayIdentityFail(sktBase.getDesc());
                    }
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * Converts each image of the slot into a PhotoInfo, with the thumbnail URL as the absolute
     * path and the high-resolution URL as the file path, and hands the whole list to the view's
     * viewer.
     */
    public void displayBigPic(UploadPicBean uploadPic) {
        List<PhotoInfo> photoList = new ArrayList<>();
        for (ImageUploadBean imageUpload : uploadPic.getImgList()) {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPath_absolute(imageUpload.getImgThumbUrl());
            photoInfo.setPath_file(imageUpload.getImgHighUrl());
            // The name is built from a fixed prefix plus the current time in milliseconds, so
            // images converted within the same millisecond get the same name.
            photoInfo.setImageName("cache_papers" + System.currentTimeMillis());
            photoList.add(photoInfo);
        }
        mIRealIdentityView.displayBigPic(photoList);
    }

    /**
     * Value this presenter reports to BasePaperPicPresenter as its business type.
     */
    @Override
    public int getBusinessType() {
        return 4;
    }

    /**
     * Adds the first type-41 slot only when exactly one slot is shown, for example when only the
     * permit slot is left after selectPayMoney, so repeated calls never add it twice.
     */
    public void selectPlayMoney() {
        if (mTempUploadList.size() == 1) {
            for (int i = 0; i < mUploadList.size(); i++) {
                if (41 == mUploadList.get(i).getType()) {
                    mTempUploadList.add(mUploadList.get(i));
                    break;
                }
            }

            mIRealIdentityView.addPicLayoutView(mTempUploadList, true);
        }
    }

    /**
     * Removes only the first type-41 slot in the shown list, and refreshes the view only when one
     * was removed.
     */
    public void selectPayMoney() {
        for (int i = 0; i < mTempUploadList.size(); i++) {
            if (41 == mTempUploadList.get(i).getType()) {
                // Stopping right after remove(i) avoids walking on with indexes that the removal
                // has shifted.
                mTempUploadList.remove(i);
                mIRealIdentityView.addPicLayoutView(mTempUploadList, true);
                break;
            }
        }
    }

    /**
     * Switches the shown list to the corporate layout in three steps: it copies the image lists
     * from the shown slots onto the matching slots in mUploadList, drops the hand-held photo slot,
     * then adds the permit slot if it is absent, and finally refreshes the view.
     */
    public void selectCompanyAccount() {
        for (int i = 0; i < mUploadList.size(); i++) {
            for (int j = 0; j < mTempUploadList.size(); j++) {
                // Slots are matched by both type and name; each match in mUploadList receives the
                // shown slot's image list, so uploaded images are kept when the slot is hidden and
                // shown again.
                if (mUploadList.get(i).getType() == mTempUploadList.get(j).getType() &&
                        mUploadList.get(i).getName().equals(mTempUploadList.get(j).getName())) {
                    mUploadList.get(i).setImgList(mTempUploadList.get(j).getImgList());
                }
            }
        }

        for (int i = 0; i < mTempUploadList.size(); i++) {
            if (mTempUploadList.get(i).getName().contains("手持银行卡拍照")) {
                mTempUploadList.remove(i);
                break;
            }
        }

        // Only the first slot in mUploadList whose name contains the permit name is considered;
        // the loop breaks after it whether or not it was added, and the slot goes to the end of
        // the shown list.
        for (int i = 0; i < mUploadList.size(); i++) {
            if (mUploadList.get(i).getName().contains("开户许可证")) {
                if (!mTempUploadList.contains(mUploadList.get(i))) {
                    mTempUploadList.add(mUploadList.get(i));
                }
                break;
            }
        }

        mIRealIdentityView.addPicLayoutView(mTempUploadList, true);
    }

    /**
     * Mirrors selectCompanyAccount for the other account type: it keeps the images, drops the
     * first shown slot whose name contains the permit name, and adds the first hand-held photo
     * slot if it is absent.
     */
    public void selectLegalAccount() {
        for (int i = 0; i < mUploadList.size(); i++) {
            for (int j = 0; j < mTempUploadList.size(); j++) {
                if (mUploadList.get(i).getType() == mTempUploadList.get(j).getType() &&
                        mUploadList.get(i).getName().equals(mTempUploadList.get(j).getName())) {
                    mUploadList.get(i).setImgList(mTempUploadList.get(j).getImgList());
                }
            }
        }

        for (int i = 0; i < mTempUploadList.size(); i++) {
            if (mTempUploadList.get(i).getName().contains("开户许可证")) {
                mTempUploadList.remove(i);
                break;
            }
        }

        for (int i = 0; i < mUploadList.size(); i++) {
            if (mUploadList.get(i).getName().contains("手持银行卡拍照")) {
                if (!mTempUploadList.contains(mUploadList.get(i))) {
                    mTempUploadList.add(mUploadList.get(i));
                }
                break;
            }
        }

        mIRealIdentityView.addPicLayoutView(mTempUploadList, true);
    }
}
