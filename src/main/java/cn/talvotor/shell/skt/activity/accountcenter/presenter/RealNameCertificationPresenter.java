/*
 * Presenter for the real-name certification screen. It loads the list of document upload slots
 * from a local cache, or from the server when the cache is empty, caching the server result before
 * binding it to the view. The current list lives in mUploadList, and savePic writes it back to the
 * cache, so initCertificationInfo should run first or an empty list is cached. displayBigPic turns
 * one slot's images into PhotoInfo entries for a full-size viewer. getBusinessType returns 3, the
 * same value as the other presenters here.
 */
package cn.talvotor.shell.skt.activity.accountcenter.presenter;

import android.content.Context;

import cn.talvotor.shell.skt.activity.accountcenter.model.RealNameCertification;
import cn.talvotor.shell.skt.activity.accountcenter.model.RealNamePapersTask;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.ImageUploadBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.data.RealNameCertificationBean;
import cn.talvotor.shell.skt.activity.accountcenter.model.impl.RealNameCertificationImpl;
import cn.talvotor.shell.skt.activity.accountcenter.views.IRealNameCertificationView;
import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class RealNameCertificationPresenter extends BasePaperPicPresenter{

	private IRealNameCertificationView   mRealNameCertificationView;
	private RealNameCertification mCertification;
	private Context mContext;
	/**
	 * Starts as an empty list, so savePic called before any load hands the cache a non-null list.
	 */
	private List<UploadPicBean> mUploadList = new ArrayList<UploadPicBean>();

	public RealNameCertificationPresenter(Context context,IRealNameCertificationView view) {
		super(context, view,null);
		mContext=context;
		mRealNameCertificationView = view;
		mCertification=new RealNameCertificationImpl();		
	}
/*
 * 
 * 开始初始化界面：优先使用缓存的证件列表，没有缓存时从服务器获取并缓存
 */
	public void initCertificationInfo() {
		// The cache can return null or an empty list, and both fall through to the server request.
		mUploadList=
				RealNamePapersTask.getInstance(
						mContext).readCacheRealNamePapers();
		if (mUploadList!=null&&!mUploadList.isEmpty()) {
			mRealNameCertificationView.bindDataForListView(mUploadList);
		}else{
		mCertification.initRealNameCertification(mContext,
				new ResponseStringLister() {					
					// A failed request does nothing, so the list stays as the cache gave it and
					// the view is never bound.
					@Override
					public void onErrorResponse() {
						
					}
					@Override
					public void onResponse(String Response) {
						RealNameCertificationBean nameCertificationBean=
								GsonUtil.gsonToBean(Response, RealNameCertificationBean.class);
						mUploadList = nameCertificationBean.getResultMap();
						// Keeps the list returned by the cache task rather than the parsed one, so
						// the view and later savePic calls use what was stored.
						mUploadList=RealNamePapersTask.getInstance(
								mContext).saveRealNamePapers(mUploadList);
						mRealNameCertificationView.bindDataForListView(mUploadList);
					}
				});
		
	  }
	}
	
	@Override
	public int getBusinessType() {
		return 3;
	}
	

/*
 * 
 * 将点击证件的图片转换为PhotoInfo列表，交给界面显示大图
 */
	public void displayBigPic(UploadPicBean clickPic) {
		List<PhotoInfo> filePathList = new ArrayList<PhotoInfo>();
		List<ImageUploadBean> imgList = clickPic.getImgList();
			for (ImageUploadBean imageUploadBean : imgList) {
				PhotoInfo photoBean = new PhotoInfo();
				// The thumbnail URL goes into path_absolute and the high-resolution URL into
				// path_file; each name is "cache_papers" plus the current milliseconds.
				photoBean.setPath_absolute(imageUploadBean.getImgThumbUrl());
				photoBean.setPath_file(imageUploadBean.getImgHighUrl());
				long time = System.currentTimeMillis();
				photoBean.setImageName("cache_papers" + time);
				filePathList.add(photoBean);
			}
 
			mRealNameCertificationView.displayBigPic(filePathList);
	}
/*
 * 缓存mUploadList
 */
	public void savePic() {
	  // The save result is ignored and success is reported unconditionally.
	  RealNamePapersTask.getInstance(mContext).saveRealNamePapers(mUploadList);
      mRealNameCertificationView.saveSuccess();
	}

}
