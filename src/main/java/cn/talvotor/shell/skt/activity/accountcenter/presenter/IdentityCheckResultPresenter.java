/*
 * Loads the latest real-name identity record and shows its audit result, choosing which sections
 * and buttons are visible from applyStatus, checkType and checkStatus. getIdentityDetail acts only
 * on a status-1 response: it stores the parsed bean for editRealIdentity, binds the bank, account
 * type, check mode and account name, and collects the matching pictures into mUploadList for
 * bindPic. displayPic previews a receipt image. displayExamplePic fetches sample images behind a
 * progress view, which is hidden again whether the request succeeds, fails or cannot be parsed.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.IdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetailBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ReceiptLicenceBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.SamplePicBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.IdentityDetailImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealIdentityResultView;
import cn.talvotor.shell.skt.api.SktApiServer;
import cn.talvotor.shell.skt.constant.SktConstants;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IdentityCheckResultPresenter extends BasePaperPicPresenter {

    private IRealIdentityResultView mIRealIdentityResultView ;
    /**
     * Performs the detail and sample requests; the constructor fills it with an
     * IdentityDetailImpl.
     */
    private IdentityDetail mIdentityResult ;
    private Context mContext ;

    //列表展示
    private List<UploadPicBean> mUploadList = new ArrayList<>();


    /**
     * Set by each getIdentityDetail response and read by editRealIdentity, so it is null until the
     * first response arrives.
     */
    private RealIdentityDetailBean mRealIdentityDetail ;
    public IdentityCheckResultPresenter(Context context,IRealIdentityResultView resultView) {
        // Unlike IdentityCheckPresenter, this presenter passes an empty string rather than null as
        // the third base argument.
        super(context,resultView,"");

        mContext = context ;
        mIRealIdentityResultView = resultView ;
        mIdentityResult = new IdentityDetailImpl() ;
    }

    /**
     * 获取最新的实名认证信息
     */
    public void getIdentityDetail(){
        mIdentityResult.getIdentityDetail(mContext, new ResponseStringLister() {

            @Override
            public void onResponse(String s) {
                mRealIdentityDetail = GsonUtil.gsonToBean(s,RealIdentityDetailBean.class);
                // Any status other than 1 leaves the whole screen unbound.
                if (mRealIdentityDetail.getStatus() == 1){
                    final RealIdentityDetail identityDetail = mRealIdentityDetail.getResultMap() ;

                    //可能审核不通过
                    if (identityDetail.getApplyStatus() !=null && 2 == identityDetail.getApplyStatus()){
                        // When applyStatus is 2, the screen shows the apply section and the edit
                        // button, hides the check type, and labels the result "审核不通过" with the
                        // audit opinion.
                        mIRealIdentityResultView.displayApplyOption(); //显示申请状态
                        mIRealIdentityResultView.hiddenCheckType(); //隐藏验证方式信息
                        mIRealIdentityResultView.displayEditButton(); //显示编辑按钮

                        mIRealIdentityResultView.bindDataForApply("审核不通过",identityDetail.getAuditOpinion());

                    }else{
                        //审核通过、审核中
                        if(identityDetail.getApplyStatus() !=null && identityDetail.getApplyStatus() ==4){ //审核通过
                            // When applyStatus is 4, the check type is hidden if it is null, shows
                            // the random code for CHECK_RANDOM and shows the receipt for
                            // CHECK_RECEIPT_LICENCE; the edit button is hidden and the result is
                            // labelled "审核通过".
                            mIRealIdentityResultView.hiddenApplyOption();
                            //设置验证方式
                            if (identityDetail.getCheckType() == null){ //未验证
                                mIRealIdentityResultView.hiddenCheckType();
                            }else{
                                if (identityDetail.getCheckType() == SktConstants.CHECK_RANDOM){ //随机码
                                    mIRealIdentityResultView.displayRandom(identityDetail.getRandomCode());
                                }else if (identityDetail.getCheckType() == SktConstants.CHECK_RECEIPT_LICENCE){ //回执单
                                    mIRealIdentityResultView.displayReceipt(identityDetail.getReceiptLicence());
                                }
                            }
                            mIRealIdentityResultView.hiddenEditButton(); //隐藏编辑按钮
                            mIRealIdentityResultView.bindDataForApply("审核通过",identityDetail.getAuditOpinion());
                        }else{ //审核中
                            //设置审核意见
                            mIRealIdentityResultView.bindDataForApply("审核中",identityDetail.getAuditOpinion());
                            // This branch covers every other applyStatus, including null; a random
                            // code is shown only when checkStatus is 2.
                            mIRealIdentityResultView.hiddenEditButton(); //隐藏编辑按钮
                            //设置验证方式
                            if (identityDetail.getCheckStatus()!=null && identityDetail.getCheckStatus()==2){
                                //验证码
                                mIRealIdentityResultView.displayRandom(identityDetail.getRandomCode());
                            }else{
                                mIRealIdentityResultView.hiddenCheckType();
                            }
                        }
                    }

                    //设置开户行、银行账号、预留手机号
                    mIRealIdentityResultView.bindDataForBank(identityDetail.getBankName(),
                            identityDetail.getBankAccount(),identityDetail.getMobile());
                    //设置账户类型
                    for (CommonBean commonBean:identityDetail.getAccountTypeList()){
                        // Every entry whose key equals the account type is bound, so the view is
                        // called once for each match.
                        if (commonBean.getKey() == identityDetail.getAccountType()){
                            mIRealIdentityResultView.bindDataForAccountType(commonBean.getValue());
                        }
                    }
                    //设置验证方式
                    for (CommonBean commonBean:identityDetail.getCheckModeList()){
                        // When the record has no check mode, the entry with key 2 is bound as the
                        // default; otherwise the entry whose key matches the mode is bound.
                        if (identityDetail.getCheckMode()==null){
                            if (commonBean.getKey() == 2){
                                mIRealIdentityResultView.bindDataForCheckMode(commonBean.getValue());
                            }
                        }else{
                            if (commonBean.getKey() == identityDetail.getCheckMode()){
                                mIRealIdentityResultView.bindDataForCheckMode(commonBean.getValue());
                            }
                        }
                    }
                    //设置账户名称及对应的图片
                    if (identityDetail.getAccountType() !=null){
                        // This step runs only for a non-null account type; a type that is neither
                        // COMPANY_ACCOUNT nor LEGAL_ACCOUNT binds no name and adds no pictures.
                        if (identityDetail.getAccountType() == SktConstants.COMPANY_ACCOUNT){ //对公账户
                            mIRealIdentityResultView.bindDataForAccountName(identityDetail.getCompanyName());
                            for (UploadPicBean uploadPicBean:identityDetail.getPicList()){ //添加 开户许可证 图片集合
                                // Here names are matched with contains and every match is added,
                                // whereas IdentityCheckPresenter takes only the first exact match.
                                if (uploadPicBean.getType() == 10 && uploadPicBean.getName().contains("开户许可证")){
                                    mUploadList.add(uploadPicBean);
                                }
                            }
                        }else if (identityDetail.getAccountType() == SktConstants.LEGAL_ACCOUNT){ //对私账户
                            mIRealIdentityResultView.bindDataForAccountName(identityDetail.getCorporationName());
                            //添加手持银行卡图片合集
                            for (UploadPicBean uploadPicBean : identityDetail.getPicList()){
                                if (uploadPicBean.getType() == 10 && uploadPicBean.getName().contains("手持银行卡拍照")){
                                    mUploadList.add(uploadPicBean);
                                }
                            }
                        }
                    }
                    //验证方式的图片
                    if (identityDetail.getCheckMode()!=null && identityDetail.getCheckMode() == 1){
                        //回执单类型
                        for (UploadPicBean uploadPicBean : identityDetail.getPicList()){
                            // For check mode 1, every type-41 picture is added, with no name
                            // filter.
                            if (uploadPicBean.getType() == 41){
                                mUploadList.add(uploadPicBean);
                            }
                        }
                    }
                    //重新封装图片
                    if (mUploadList != null && mUploadList.size()>0){
                        for (UploadPicBean bean : mUploadList){
                            // Beans with an empty id are skipped; each remaining bean gets one
                            // ImageUploadBean, copied from its own fields, appended to its
                            // existing imgList.
                            if (!TextUtils.isEmpty(bean.getId())){
                                ImageUploadBean upload = new ImageUploadBean();
                                upload.setId(bean.getId());
                                upload.setImgThumbUrl(bean.getImgThumbUrl());
                                upload.setImgHighUrl(bean.getImgHighUrl());
                                bean.getImgList().add(upload);
                            }
                        }
                    }
                    //添加图片
                    mIRealIdentityResultView.bindPic(mUploadList);
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * 根据实名认证状态修改
     */
    public void editRealIdentity(){
        // Valid only after getIdentityDetail has stored a response; only applyStatus 2 opens the
        // editor, and any other status does nothing.
        final RealIdentityDetail identityDetail = mRealIdentityDetail.getResultMap() ;

        if (identityDetail.getApplyStatus() == 2){
            mIRealIdentityResultView.editApplyIdentity(identityDetail);
        }
    }

    /**
     * 显示回执单
     * @param receiptLicenceBean
     */
    public void displayPic(ReceiptLicenceBean receiptLicenceBean){
        // A null receipt shows nothing.
        if (receiptLicenceBean == null){
            return ;
        }
        List<PhotoInfo> photoInfoList = new ArrayList<>() ;
        String path = "";
        if (receiptLicenceBean.getReceiptLicenceUrl().startsWith("http://")){
            path = receiptLicenceBean.getReceiptLicenceUrl() ;
        }else{
            path = SktApiServer.LinkPicServer(receiptLicenceBean.getReceiptLicenceUrl()) ;
        }

        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setPath_absolute(path);
        photoInfo.setPath_file(path);
        photoInfo.setImageName("sl"+System.currentTimeMillis());
        photoInfoList.add(photoInfo);
        mIRealIdentityResultView.startPreviewPhotoPage(photoInfoList,0);
    }

    /**
     * 查看开户许可证等实名认证示例图片
     * @param paperType
     * @param sysCode
     */
    public void displayExamplePic(int paperType,String sysCode){
        String picType = buildExampleType(getBusinessType(),paperType,sysCode);
        if (TextUtils.isEmpty(picType)){
            return ;
        }
        // The progress view is shown before the request and hidden in both the finally block and
        // onErrorResponse, so it closes on every path.
        mIRealIdentityResultView.showProgressView(null);
        mIdentityResult.browseExampleIdentity(mContext, picType, new ResponseStringLister() {

            @Override
            public void onResponse(String s) {
                // Any exception while parsing or building the list, such as a null picUrl, is
                // caught and reported with the generic failure toast.
                try {
                    SamplePicBean samplePicBean = GsonUtil.gsonToBean(s,SamplePicBean.class) ;
                    // Status 1 opens the preview at index 0. Otherwise the response's desc is
                    // shown, or the text_get_sample_failed string when desc is empty.
                    if (1 == samplePicBean.getStatus()){
                        String[] paths = samplePicBean.getPicUrl().split(",");
                        List<String> sampleList = Arrays.asList(paths) ;
                        List<PhotoInfo> photoInfoList = new ArrayList<>() ;
                        for (String path : sampleList){
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setPath_absolute(path);
                            photoInfo.setPath_file(path);
                            photoInfo.setImageName("sl"+System.currentTimeMillis());
                            photoInfoList.add(photoInfo);
                        }
                        mIRealIdentityResultView.startPreviewPhotoPage(photoInfoList,0);
                    }else{
                        if (!TextUtils.isEmpty(samplePicBean.getDesc())){
                            mIRealIdentityResultView.showToastMsg(samplePicBean.getDesc());
                        }else{
                            mIRealIdentityResultView.showToastMsg(mContext.getString(R.string.text_get_sample_failed));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mIRealIdentityResultView.showToastMsg(mContext.getString(R.string.text_get_sample_failed));
                }finally {
                    mIRealIdentityResultView.hideProgressView();
                }

            }

            @Override
            public void onErrorResponse() {
                mIRealIdentityResultView.hideProgressView();
            }
        });

    }


    @Override
    public int getBusinessType() {
        // Same business type as IdentityCheckPresenter, so both screens request sample images of
        // the same kind.
        return 4; //实名认证
    }


}
