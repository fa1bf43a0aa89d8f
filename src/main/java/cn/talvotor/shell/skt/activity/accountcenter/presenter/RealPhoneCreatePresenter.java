/*
 * Presenter for creating or editing a 400-number binding. It loads phone options and owner types,
 * reads and validates the form from the view, builds the request parameters and submits them, then
 * shows a toast and leaves the page on success. mPhoneTypeList, filled by initCreateRealPhone or
 * setPhoneTypeList, is shared by checkPhone and checkData to find the uploaded document images for
 * the chosen owner type. checkData decides whether leaving needs a confirmation, and
 * onConfirmClick closes the page once the user confirms. Owner-type keys 1, 2 and 3 switch the
 * view to its company, legal and other layouts.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealPhoneCreate;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealPhoneBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.RealPhoneCreateImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealPhoneCreateView;
import cn.talvotor.shell.skt.constant.SktConstants;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealPhoneCreatePresenter extends BasePaperPicPresenter implements DialogUtil.OnConfirmLister{
	private IRealPhoneCreateView mRealPhoneView;
	private RealPhoneCreate mRealPhoneCreate;
	private Context mContext;
	/**
	 * Owner-type entries, each carrying its document picture slots. While null, no fileIds are
	 * sent and checkData sees no pictures.
	 */
	private List<CommonBean> mPhoneTypeList;
	public RealPhoneCreatePresenter(Context context,
			IRealPhoneCreateView realPhoneView) {
		super(context, realPhoneView,null);
		mContext=context;
		mRealPhoneView = realPhoneView;
		mRealPhoneCreate=new RealPhoneCreateImpl();
	}
  /**
   * 
   *  获取400电话列表，绑定电话列表，机主类型。
   *  */
	public void initCreateRealPhone(){
		mRealPhoneCreate.initRealPhone(mContext, new ResponseStringLister() {
			
			@Override
			public void onResponse(String response) {
				RealPhoneBean realPhone=GsonUtil.gsonToBean(response, RealPhoneBean.class);
				// Status 1 means success. The type list is replaced only when it is non-empty, so
				// an empty server list leaves any earlier list in place.
				if(realPhone.getStatus()==1){
				   mRealPhoneView.bindPhone400(realPhone.getResultMap());
				   mRealPhoneView.bindOwnerType(realPhone.getResultMap());
				   if (realPhone.getResultMap()!=null&&realPhone.getResultMap().getPhoneTypeList()!=null&&!realPhone.getResultMap().getPhoneTypeList().isEmpty()) {
					   mPhoneTypeList=realPhone.getResultMap().getPhoneTypeList();
				}
				}else{
					// With no server description, the generic retry message is shown. Either way
					// the page is then left with backPrePage(false).
					if (TextUtils.isEmpty(realPhone.getDesc())) {
						mRealPhoneView.showToastMsg(mContext.getString(R.string.please_try_again));
					}else {
						mRealPhoneView.showToastMsg(realPhone.getDesc());
					}
					mRealPhoneView.backPrePage(false);
				}
			}
			
			@Override
			public void onErrorResponse() {
				mRealPhoneView.backPrePage(false);
			}
		}); 
		
	}
   /**
    * 
    * 校验数据并提交
    * 
    */
	public void checkPhone(final boolean isDraft,String bindInfoId) {
		//联系人手机号码
		String contactMobile=mRealPhoneView.getContactMobile();
		// Exactly 11 characters is required. Only the 170 and 171 prefixes are checked below, not
		// whether the characters are digits.
		if (contactMobile.length()!=11) {
			mRealPhoneView.showAlertDialog("提示", "请输入正确的手机号码", "确定", null);
			return ;
		}
		if (contactMobile.startsWith("170")||contactMobile.startsWith("171")) {
			mRealPhoneView.showAlertDialog("提示", "暂不支持170、171号码", "确定", null);
			return;
		}
		//绑定电话
		List<String> bindPhoneList=mRealPhoneView.getBindPhone();
		StringBuffer bindPhoneBuffer=new StringBuffer();
		// Each bind number must be 10 to 12 characters and must not start with 170 or 171. Valid
		// numbers are joined with commas and no trailing comma, e.g. ["4001234567","01012345678"]
		// gives "4001234567,01012345678". The first bad entry aborts the whole submit with a
		// dialog.
		for (int i=0;i<bindPhoneList.size();i++) {
		    String bindPhone=bindPhoneList.get(i);
		    if (bindPhone.length()>=10&&bindPhone.length()<=12) {
		    	if (bindPhone.startsWith("170")||bindPhone.startsWith("171")) {
		    		mRealPhoneView.showAlertDialog("提示", "暂不支持170、171号码", "确定", null);
		    		return;
		    	    }
					bindPhoneBuffer.append(bindPhone);
					if (i!=bindPhoneList.size()-1) {
						bindPhoneBuffer.append(",");
					 }
		    }
		    else {
				mRealPhoneView.showAlertDialog("提示", "请输入正确的绑定电话", "确定", null);
			    return;
			}
		}
		//有效期
		String expireTime = mRealPhoneView.getExpireTime();
		//机主类型
		int ownerType=mRealPhoneView.getOwnerType();
		//机主姓名
		String ownerName = mRealPhoneView.getOwnerName();
		//机主证件号码
		String ownerIdCard = mRealPhoneView.getOwnerIdCard();
		// Only the other and legal owner types are checked here, with the ID-card check before the
		// empty-name check. The company type skips both.
		if(CommonUtils.matchChinese(ownerIdCard)&&ownerType==SktConstants.OTHER_OWNER){
			mRealPhoneView.showAlertDialog("提示", "请输入正确的机主身份证号码", "确定", null);
			return ;
		}else if (TextUtils.isEmpty(ownerName)&&ownerType==SktConstants.OTHER_OWNER) {
			mRealPhoneView.showAlertDialog("提示", "请输入机主姓名", "确定", null);
			return ;
		}else if (CommonUtils.matchChinese(ownerIdCard)&&ownerType==SktConstants.LEGAL_OWNER) {
			mRealPhoneView.showAlertDialog("提示", "请输入正确的法人身份证号码", "确定", null);
			return ;
		}else if (TextUtils.isEmpty(ownerName)&&ownerType==SktConstants.LEGAL_OWNER) {
			mRealPhoneView.showAlertDialog("提示", "请输入法人姓名", "确定", null);
			return ;
		}
		
       final Map<String, String> params=new HashMap<String, String>();
       // A non-empty bindInfoId means an existing record is edited, so saveType is 1 and the id is
       // sent. Otherwise saveType is 0.
       if(!TextUtils.isEmpty(bindInfoId)){
    	   params.put("bindInfoId", bindInfoId);
           params.put("saveType", "1");
       }else{
    	   params.put("saveType", "0");
       }
       params.put("linkPhone", contactMobile);
       params.put("bindNum", bindPhoneBuffer.toString().trim());	
       params.put("endTime", expireTime);
       params.put("phoneType", String.valueOf(ownerType));
       //图片id，只取第一个匹配机主类型的证件
	    String picIds = "";
	    // Only the first entry whose key equals ownerType is scanned, and the loop then breaks.
	    // Every picture slot of that entry must hold at least one image, or a dialog aborts the
	    // submit. Images with an empty id are skipped, and ids collect with a trailing comma, e.g.
	    // "12,15,".
	    if(mPhoneTypeList!=null){
			for (CommonBean comBean : mPhoneTypeList) {
				if(ownerType==comBean.getKey()){
					if (comBean.getPicList() != null && !comBean.getPicList().isEmpty()) {
					List<UploadPicBean> picList=comBean.getPicList();
					for (UploadPicBean upBean : picList) {
						if (upBean.getImgList() != null&&! upBean.getImgList().isEmpty()) {
							List<ImageUploadBean> upList=upBean.getImgList();
							for (ImageUploadBean imgBean : upList) {
								if (!TextUtils.isEmpty(imgBean.getId())) {
									picIds += imgBean.getId() + ",";																												
								}
							}
						}else {
							mRealPhoneView.showAlertDialog("提示", "您所上传证件不全，请补充完整再提交。", "确定", null);
               	         	return;
						}
					}
				}
					break;
				}
			}
		}
	    
		// Drops the final comma, so "12,15," becomes "12,15". fileIds is left out entirely when no
		// id was collected.
		if (!TextUtils.isEmpty(picIds)&&picIds.endsWith(",")) {
			picIds=picIds.substring(0, picIds.length()-1);
			params.put("fileIds", picIds);
		}
		// The company type sends the company name as ownerName. The legal type sends the same name
		// and ID card both as owner and as legal fields.
		if (ownerType==SktConstants.COMPANY_OWNER) {
			String companyName=mRealPhoneView.getCompanyName();
			params.put("ownerName", companyName);
		}
	    if (ownerType==SktConstants.LEGAL_OWNER) {
			params.put("ownerName", ownerName);
			params.put("ownerIdCardNum", ownerIdCard);
			params.put("legalName", ownerName);
			params.put("legalIdCardNum", ownerIdCard);
		}else if (ownerType==SktConstants.OTHER_OWNER) {
			params.put("ownerName", ownerName);
			params.put("ownerIdCardNum", ownerIdCard);
		}
		// "1" saves a draft and "0" submits. The same flag picks the success toast below.
		params.put("isDraft",isDraft?"1":"0");
		// The progress view is shown before the request, and both callbacks hide it.
		mRealPhoneView.showProgressView(null);
		mRealPhoneCreate.saveRealPhone(mContext, params, new ResponseStringLister() {
			@Override
			public void onResponse(String response) {
				mRealPhoneView.hideProgressView();
				SktBaseBean sktBase=GsonUtil.gsonToBean(response, SktBaseBean.class);
				if(sktBase.getStatus()==1){
				if(isDraft)	{
					    mRealPhoneView.showToastMsg(mContext.getString(R.string.save_succ));
					}else{
						mRealPhoneView.showToastMsg(mContext.getString(R.string.common_submit_success));
					}
					// Success leaves with backPrePage(true), while failure and exit paths
					// elsewhere pass false.
					mRealPhoneView.backPrePage(true);
				}else{
					if (!TextUtils.isEmpty(sktBase.getDesc())) {
						mRealPhoneView.showToastMsg(sktBase.getDesc());
					}else {
						mRealPhoneView.showToastMsg(mContext.getString(R.string.please_try_again));
					}
				}
			}
			
			@Override
			public void onErrorResponse() {
				// A network error only hides the progress, so the user stays on the form with no
				// message.
				mRealPhoneView.hideProgressView();
			}
		});
	}
	
	/**
	 * Keys other than 1, 2 and 3 change nothing.
	 */
	public void selectMobileType(CommonBean comBean){
		if(comBean.getKey()==1){
			mRealPhoneView.selectCompany();
		}else if (comBean.getKey()==2) {
			mRealPhoneView.selectLegal();
		}else if(comBean.getKey()==3){
			mRealPhoneView.selectOther();
		}
	}
	/**
	 * Replaces the list that checkPhone and checkData scan for uploaded picture ids.
	 */
	public void setPhoneTypeList(List<CommonBean> typeList){
		this.mPhoneTypeList = typeList;
	}
	@Override
	public int getBusinessType() {
		return 3;
	}
	/**
	 * Returns false only when the form is untouched, so the caller can leave directly. Otherwise
	 * it shows the exit-confirmation dialog with this presenter as listener and returns true.
	 */
	public boolean checkData(){
		String contactMobile = mRealPhoneView.getContactMobile();
		//绑定电话
		List<String> bindPhoneList=mRealPhoneView.getBindPhone();
		//有效期
		String expireTime = mRealPhoneView.getExpireTime();

		//机主类型
		int ownerType=mRealPhoneView.getOwnerType();
		//机主姓名
		String ownerName = mRealPhoneView.getOwnerName();
		//机主证件号码
		String ownerIdCard = mRealPhoneView.getOwnerIdCard();
		//是否已上传图片，只看第一个匹配机主类型的证件
	    boolean ishasPic = false;
	    // This uses the same first-match rule as checkPhone, but stops at the first image with a
	    // non-empty id. Slots without images are skipped here instead of rejected.
	    if(mPhoneTypeList!=null){
			for (CommonBean comBean : mPhoneTypeList) {
				if(ownerType==comBean.getKey()){
					if (comBean.getPicList() != null && !comBean.getPicList().isEmpty()) {
					List<UploadPicBean> picList=comBean.getPicList();
					for (UploadPicBean upBean : picList) {
						if (upBean.getImgList() != null&&! upBean.getImgList().isEmpty()) {
							List<ImageUploadBean> upList=upBean.getImgList();
							for (ImageUploadBean imgBean : upList) {
								if (!TextUtils.isEmpty(imgBean.getId())) {
									ishasPic = true;
									break;																												
								}
							}
						if(ishasPic){
							break	;
						}
						}
					}
				}
					break;
				}
			}
		}
		// The owner name and ID card count only for the other type. For example, a legal owner
		// with only a name typed and everything else empty still returns false.
		if(TextUtils.isEmpty(contactMobile)&&
				(bindPhoneList==null||bindPhoneList.isEmpty()||TextUtils.isEmpty(bindPhoneList.get(0)))&&
				TextUtils.isEmpty(expireTime)
				&&
				(ownerType!=SktConstants.OTHER_OWNER||(TextUtils.isEmpty(ownerIdCard)
						&&TextUtils.isEmpty(ownerName)))
						&&(!ishasPic)){
			return false;
		}else{
		mRealPhoneView.showConfirmDialog(mContext.getString(R.string.ensure_exit), this);
		return true;
		}
	}
	@Override
	public void onConfirmClick(int which) {
		// Confirming leaves without the refresh flag, and cancelling keeps the form open.
		mRealPhoneView.backPrePage(false);
		
	}
	@Override
	public void onCancelClick(int which) {
		
	}


}
