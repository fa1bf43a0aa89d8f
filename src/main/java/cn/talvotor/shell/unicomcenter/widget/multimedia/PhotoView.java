/*
 * A thumbnail view for one photo with an optional close control. setImageUrl loads a narrow
 * version through FileUrl.getImageUrlW50 and ImageLoader, and keeps the full-size address. Tapping
 * the image then opens PhotoPreviewActivity with that single photo. The position is given by one
 * constructor and is -1 otherwise.
 */
package cn.talvotor.shell.unicomcenter.widget.multimedia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.PhotoPreviewActivity;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.widget.GoogleIconTextView;

import java.util.ArrayList;
import java.util.List;

public class PhotoView extends RelativeLayout{
	private ImageView photoImg;
	private GoogleIconTextView closeGITV;

	/**
	 * Full-size address, set only by showCacheImg; the preview opens only once this is non-empty.
	 */
	private String photoUrl;//图片链接地址
	/**
	 * Stays -1 unless the position constructor is used.
	 */
	private int currentPosition = -1;

	public PhotoView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs,defStyle);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context);
	}

	public PhotoView(Context context){
		super(context);
		init(context);
	}
	public PhotoView(Context context, int position){
		super(context);
		init(context);
		// Set after init, which does not read it.
		currentPosition = position;
	}
	private void init(Context context){
		inflate(context, R.layout.event_activity_photo_select_lay, this);
		initView(context);
	}

	/**
	 * The context is kept for the click handler and cast to Activity there, so this view must be
	 * built with an Activity context.
	 */
	private void initView(final Context context){
		photoImg = (ImageView) this.findViewById(R.id.event_activity_select_photo);
		closeGITV = (GoogleIconTextView) this.findViewById(R.id.event_activity_select_photo_close);
		photoImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Images set through setImageResource or setImageBitmap leave photoUrl unset, so
				// tapping them does nothing.
				if(!TextUtils.isEmpty(photoUrl)){
					List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
					PhotoInfo photoInfo = new PhotoInfo();
					// The full-size address fills both path fields of the one PhotoInfo passed to
					// the preview.
					photoInfo.setPath_file(photoUrl);//显示大图
					photoInfo.setPath_absolute(photoUrl);
					photoInfoList.add(photoInfo);
					PhotoPreviewActivity.showPhotoPreview((Activity) context,photoInfoList,1,0);
				}
			}
		});
	}

	public void setImageResource(int resId){
		this.photoImg.setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bm){
		this.photoImg.setImageBitmap(bm);
	}
	public void setImageUrl(String photoFileUrl){
		showCacheImg(photoFileUrl,photoImg);
	}
	public int getCurrentPosition(){
		return currentPosition;
	}
	/**
	 * 显示cache图片
	 *
	 * @param photoFileUrl
	 * @param photoImg
	 */
	private void showCacheImg(String photoFileUrl, ImageView photoImg) {
		// A null or empty address returns early, keeping the current image and photoUrl.
		if (photoFileUrl == null || "".equals(photoFileUrl)) {
			return;
		}
		// The narrow address is only for display; the full address is kept for the preview.
		String imageUrl = FileUrl.getImageUrlW50(photoFileUrl);
		photoUrl = FileUrl.getImageUrl(photoFileUrl);
		ImageLoader.loadWebImg(getContext(),photoImg,imageUrl,R.drawable.default_img,R.drawable.default_img);
	}


	public void setOnDeleteClickListener(OnClickListener onClick) {
		if(onClick != null){
			// A null listener leaves the close control unchanged.
			closeGITV.setVisibility(View.VISIBLE);
			closeGITV.setOnClickListener(onClick);
		}
	}

}
