/*
 * Loads a pending real-name identity record, fills the check screen with it, and then submits the
 * user's verification by random code or by an uploaded receipt. getIdentityDetail parses the
 * server reply into mRealIdentityDetail, which getRealIdentity and checkRealIdentity later read,
 * so that reply must have arrived before either is called. Pictures that match the account type
 * and check mode are gathered into mUploadList and handed to the view. Receipt upload, picture
 * preview, sample browsing and receipt deletion all go through the same IdentityDetail model, and
 * their results are routed back to the view. Every onErrorResponse callback here is empty, so a
 * failed request leaves the screen unchanged.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.skt.activity.accountcenter.model.IdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.IdentityCheckBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetail;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealIdentityDetailBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.SamplePicBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.UploadPicTaskBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.IdentityDetailImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealIdentityCheckView;
import cn.talvotor.shell.skt.api.SktApiServer;
import cn.talvotor.shell.skt.constant.SktConstants;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentityCheckPresenter extends BasePaperPicPresenter {

    /**
     * The same view is also passed to the base presenter, so both layers drive one screen.
     */
    private IRealIdentityCheckView mCheckView;
    //列表展示
    private List<UploadPicBean> mUploadList = new ArrayList<>();

    /**
     * Performs every network request in this presenter; the constructor fills it with an
     * IdentityDetailImpl.
     */
    private IdentityDetail mIdentityDetail ;
    /**
     * Stays null until the first getIdentityDetail response is parsed, and is replaced on each
     * later response.
     */
    private RealIdentityDetailBean mRealIdentityDetail ;

    private Context mContext;
    public IdentityCheckPresenter(Context context, IRealIdentityCheckView checkTypeView) {
        super(context,checkTypeView,null);
        mContext = context ;
        mCheckView = checkTypeView ;

        mIdentityDetail = new IdentityDetailImpl();
    }

    /**
     * 获取详情
     */
    public void getIdentityDetail(){
        // The callback binds text fields first, then builds the picture list, so addPicLayoutView
        // receives only pictures that have already been wrapped.
        mIdentityDetail.getIdentityDetail(mContext, new ResponseStringLister() {

            @Override
            public void onResponse(String s) {
                // The parsed bean is kept in the field because checkRealIdentity needs its record
                // id and getRealIdentity returns its result map.
                mRealIdentityDetail = GsonUtil.gsonToBean(s,RealIdentityDetailBean.class);
                final RealIdentityDetail identityDetail = mRealIdentityDetail.getResultMap() ;

                // The first argument is the fixed label "待校验"; the rest are bank name, account and
                // mobile taken from the record.
                mCheckView.bindDataForText("待校验",identityDetail.getBankName(),
                        identityDetail.getBankAccount(),identityDetail.getMobile());
                //设置账户类型
                for (CommonBean commonBean:identityDetail.getAccountTypeList()){
                    // Every list entry whose key equals the record's account type is bound, so the
                    // view is called once for each match.
                    if (identityDetail.getAccountType() == commonBean.getKey()){
                        mCheckView.bindDataForAccountType(commonBean.getValue());
                    }
                }
                //设置验证方式
                for (CommonBean commonBean:identityDetail.getCheckModeList()){
                    if (identityDetail.getCheckMode() == commonBean.getKey()){
                        mCheckView.bindDataForCheckMode(commonBean.getValue());
                    }
                }
                //设置账户名称及对应的图片
                if (identityDetail.getAccountType() == SktConstants.COMPANY_ACCOUNT){ //对公账户
                    // A company account shows the company name and takes the type-10 picture named
                    // exactly "开户许可证"; any other account shows the corporation name and the
                    // type-10 picture named "手持银行卡拍照".
                    mCheckView.bindDataForAccountName(identityDetail.getCompanyName());
                    // getPicList returns null when nothing matches, and that null is still added,
                    // which is why the wrapping loop below skips null entries.
                    mUploadList.add(getPicList(identityDetail.getPicList(),10,"开户许可证"));
                }else{ //对私账户
                    mCheckView.bindDataForAccountName(identityDetail.getCorporationName());
                    mUploadList.add(getPicList(identityDetail.getPicList(),10,"手持银行卡拍照"));
                }
                //验证方式的图片
                if (identityDetail.getCheckMode()!=null && identityDetail.getCheckMode() == 1){
                    //回执单类型
                    mUploadList.add(getPicList(identityDetail.getPicList(),41,""));
                }
                //重新封装图片
                if (mUploadList != null && mUploadList.size()>0){
                    // Each non-null picture bean gets one ImageUploadBean, copied from its own id
                    // and URLs, appended to its image list (started empty when missing) before the
                    // list goes to the view.
                    for (UploadPicBean bean : mUploadList)
                    {
                        if (bean != null)
                        {
                            ImageUploadBean upload = new ImageUploadBean();
                            upload.setId(bean.getId());
                            upload.setImgThumbUrl(bean.getImgThumbUrl());
                            upload.setImgHighUrl(bean.getImgHighUrl());
                            if (bean.getImgList() == null) {
                                bean.setImgList(new ArrayList<ImageUploadBean>());
                            }
                            bean.getImgList().add(upload);
                        }
                    }
                }
                //添加图片
                mCheckView.addPicLayoutView(mUploadList,false);
            }

            // Request failures are dropped without telling the view.
            @Override
            public void onErrorResponse() {

            }
        });
    }

    //从列表中获取指定的实名认证图片
    private UploadPicBean getPicList(List<UploadPicBean> list,int type,String name){
        // Returns the first bean whose type equals the given type and, when a name is given, whose
        // name is exactly equal to it; an empty name matches any name. For example, type 41 with
        // "" returns the first type-41 bean, and null is returned if none exists.
        UploadPicBean pictureBean = null ;
        for (UploadPicBean uploadPicBean : list){
            if (type == uploadPicBean.getType() && (TextUtils.isEmpty(name) || uploadPicBean.getName().equals(name))){
                pictureBean = uploadPicBean ;
                break;
            }
        }
        return pictureBean;
    }
    /**
     * 获取实名认证信息
     * @return
     */
    public RealIdentityDetail getRealIdentity(){
        // Valid only after getIdentityDetail has received a response, because the field is set in
        // that callback.
        return mRealIdentityDetail.getResultMap() ;
    }

    /**
     * 进行实名认证
     */
    public void checkRealIdentity(){
        Map<String, String> mapParam = new HashMap<>();
        // The check type read from the view decides which extra parameters are added and which
        // validation runs before sending.
        final int checkType = mCheckView.getIdentityCheckType();
        // The record id comes from the earlier detail response, so the detail must be loaded
        // before a check is submitted.
        mapParam.put("id",mRealIdentityDetail.getResultMap().getId());
        mapParam.put("checkType",checkType+"");
        if (checkType == SktConstants.CHECK_RANDOM){ //随机码
            // The code is put into the map before it is checked, but a failed check returns before
            // any request is sent.
            mapParam.put("randomCode",mCheckView.getRandomCode());
            String randomCode = mCheckView.getRandomCode() ;
            // Only emptiness and length are tested: a 5-character code gets the 6-digit tip, and
            // any 6-character code passes on to the request.
            if (TextUtils.isEmpty(randomCode)){
                mCheckView.displayTips("随机码不能为空");
                return;
            }else if (!TextUtils.isEmpty(randomCode) && randomCode.length()!=6){
                mCheckView.displayTips("输入随机码有误，随机码为6位数字");
                return;
            }
        }else if (checkType == SktConstants.CHECK_RECEIPT_LICENCE){ //回执单
            // A receipt check needs an uploaded picture with a non-empty id; that id is sent as
            // receiptId.
            if (mCheckView.getPic() == null || TextUtils.isEmpty(mCheckView.getPic().getId())){
                mCheckView.displayTips("请提交回执单");
                return ;
            }
            mapParam.put("receiptId",mCheckView.getPic().getId());
        }
        // For any other check type, only id and checkType are sent.
        mIdentityDetail.checkRealIdentity(mContext, mapParam, new ResponseStringLister() {
            @Override
            public void onResponse(String s) {
                IdentityCheckBean baseBean = GsonUtil.gsonToBean(s,IdentityCheckBean.class) ;
                // Status 1 means success; the dialog text depends on whether the check was made by
                // random code or by receipt.
                if (baseBean.getStatus()==1){ //认证成功
                    mCheckView.showAlertDialog("提示",1,checkType == SktConstants.CHECK_RANDOM?"身份校验成功":"提交成功","确定");
                }else{
                    if (checkType == SktConstants.CHECK_RANDOM){ //随机码
                        // For random-code failures, code "000001" goes to showRandomFail with the
                        // failure reason, and other codes show that reason in a dialog; receipt
                        // failures show the response's desc instead.
                        if("000001".equals(baseBean.getCode())){
                            mCheckView.showRandomFail(baseBean.getResultMap().getFailReason());
                        }else {
                            mCheckView.showAlertDialog("提示",0,baseBean.getResultMap().getFailReason(),"确定");
                        }
                    }else{
                        mCheckView.showAlertDialog("提示",0,baseBean.getDesc(),"确定");
                    }
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * 查看开户许可证等实名认证 示例图片
     * @param paperType
     * @param sysCode
     */
    public void browseExampleIdentity(int paperType,String sysCode){
        // The base class builds the sample type from this presenter's business type, the paper
        // type and sysCode; an empty result means no request is made.
        String picType = buildExampleType(getBusinessType(),paperType,sysCode);
        if (TextUtils.isEmpty(picType)){
            return ;
        }
        mIdentityDetail.browseExampleIdentity(mContext,picType,new ResponseStringLister() {
            @Override
            public void onResponse(String s) {
                SamplePicBean samplePicBean = GsonUtil.gsonToBean(s,SamplePicBean.class) ;
                if (samplePicBean.getStatus() == 1){
                    // picUrl is a comma-separated list; each part becomes one PhotoInfo with the
                    // same path in both fields, and the preview opens at index 0.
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
                    mCheckView.startPreviewPhotoPage(photoInfoList,0);
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * 上传回执单
     * @param filePath
     */
    public void uploadPicForReceipt(String filePath){
        // Uploads the file under this presenter's business type with the fixed value 8; on status
        // 1 the view shows the result with a delete icon.
        mIdentityDetail.uploadPic(mContext, filePath, getBusinessType(), 8, new ResponseStringLister() {
            @Override
            public void onResponse(String s) {
                UploadPicTaskBean uploadPicTaskBean = GsonUtil.gsonToBean(s,UploadPicTaskBean.class);
                if (uploadPicTaskBean.getStatus()==1){
                    mCheckView.displayPicAndDeleteIcon(uploadPicTaskBean.getResultMap(),true);
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * 查看图片
     * @param imageUploadBean
     */
    public void displayPic(ImageUploadBean imageUploadBean){
        if (imageUploadBean != null){
            List<PhotoInfo> photoInfoList = new ArrayList<>() ;
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPath_absolute(imageUploadBean.getImgHighUrl().startsWith("http://") ?imageUploadBean.getImgHighUrl() : SktApiServer.LinkPicServer(imageUploadBean.getImgHighUrl()));
            photoInfo.setPath_file(imageUploadBean.getImgHighUrl().startsWith("http://") ?imageUploadBean.getImgHighUrl() : SktApiServer.LinkPicServer(imageUploadBean.getImgHighUrl()));
            photoInfo.setImageName("sl"+System.currentTimeMillis());
            photoInfoList.add(photoInfo);
            mCheckView.startPreviewPhotoPage(photoInfoList,0);
        }
    }

    /**
     * 回执单删除接口
     * @param id
     */
    public void deletePic(String id){
        // On status 1 the view is told the receipt was deleted; any other status and any request
        // failure change nothing.
        mIdentityDetail.deletePic(mContext, id, new ResponseStringLister() {
            @Override
            public void onResponse(String s) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(s,SktBaseBean.class) ;
                if (sktBaseBean.getStatus() ==1){
                    mCheckView.deletePicSuccess();
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    @Override
    public int getBusinessType() {
        // This value feeds both buildExampleType and uploadPicForReceipt.
        return 4; //实名认证
    }
}
