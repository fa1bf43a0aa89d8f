/*
 * Presenter for the read-only result page of a 400-number application. It fills the view from a
 * RealPhoneResult: application state, owner information, document pictures and bound numbers. A
 * null result shows a retry toast and goes back. displayBigPic opens one slot's images in a
 * full-size viewer.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealPhoneResult;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealPhoneResultView;
import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealPhoneResultPresenter extends BasePaperPicPresenter {
	private IRealPhoneResultView mResultView;
	private Context mContext;

	public RealPhoneResultPresenter(Context context,
			IRealPhoneResultView resultView) {
		super(context, resultView, null);
		mContext = context;
		mResultView = resultView;
	}
	/**
	 * 
	 * @param mRealResult
	 * 
	 * 设置400电话信息
	 * 设置机主信息
	 * 设置证件信息
	 * 设置绑定电话
	 * 
	 */
	public void bindResultInfo(RealPhoneResult mRealResult) {
		if (mRealResult == null) {
			mResultView.showToastMsg(mContext.getString(R.string.please_try_again));
			mResultView.backPrePage();
		} else {
			// State 4 shows success, and state 2 shows the rejection reason and makes the view
			// editable. Any other state shows neither.
			if(mRealResult.getApplyState()==4){
				mResultView.displayApplyBySuccess();
			}else if(mRealResult.getApplyState()==2){
				mResultView.showEditView();
				mResultView.displayApplyByFail(mRealResult.getNoPassReason());
			}
			mResultView.displayView(mRealResult);
			// With no phone type, placeholder owner text is shown and no picture layout is added.
			if (mRealResult.getPhoneType()==null) {
			mResultView.displayOwnerInfo(mContext.getString(R.string.text_now_null), null, null);
			}else {
				// Every matching entry is displayed, not only the first as in the create
				// presenter.
				for (CommonBean common : mRealResult.getPhoneTypeList()) {
					if (mRealResult.getPhoneType().equals(common.getKey())) {
						mResultView.displayOwnerInfo(common.getValue(),
								common.getOwnerName(), common.getOwnerIdCardNum());
					    mResultView.addPicLayoutView(common.getPicList(), false);
					}
				}
				// Types 1, 2 and 3 pick the company, legal and other layouts. Any other value
				// keeps the default layout.
				if (mRealResult.getPhoneType()== 1) {
					mResultView.displayCompany();
				}else if (mRealResult.getPhoneType()==2) {
					mResultView.displayLegal();
				}else if (mRealResult.getPhoneType()==3) {
					mResultView.displayOther();
				}
			}
			
			// bindNum is comma-joined, as the create presenter builds it, and is split back into a
			// list. For example, "4001234567,01012345678" gives two entries, and an empty string
			// gives one empty entry. Arrays.asList returns a fixed-size list.
			String[] phones = mRealResult.getBindNum().split(",");
			List<String> phoneList = Arrays.asList(phones);
			mResultView.displayBindPhone(phoneList);

		}

	}
	/**
	 * The thumbnail URL goes into path_absolute and the high-resolution URL into path_file; each
	 * name is "cache_papers" plus the current milliseconds.
	 */
	public void displayBigPic(UploadPicBean clickPic) {
		List<PhotoInfo> filePathList = new ArrayList<PhotoInfo>();
		List<ImageUploadBean> imgList = clickPic.getImgList();
			for (ImageUploadBean imageUploadBean : imgList) {
				PhotoInfo photoBean = new PhotoInfo();
				photoBean.setPath_absolute(imageUploadBean.getImgThumbUrl());
				photoBean.setPath_file(imageUploadBean.getImgHighUrl());
				long time = System.currentTimeMillis();
				photoBean.setImageName("cache_papers" + time);
				filePathList.add(photoBean);
			}
 
			mResultView.displayBigPic(filePathList);
	}
	@Override
	public int getBusinessType() {
		return 3;
	}
}
