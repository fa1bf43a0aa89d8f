/*
 * Shows a grid of chosen photos as square thumbnails one sixth of the screen width, where an entry
 * whose image_id is -99 is drawn as an add button. The list arrives through notifyAllPicChange,
 * which replaces it and refreshes the grid; until then the count is zero. Row views are reused
 * through an ImgHolder kept in each view's tag.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import com.bumptech.glide.Glide;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class SelectedPhotoAdapter extends BaseAdapter{

	private List<PhotoInfo> mImgList;
	private Context mCtx;

	public SelectedPhotoAdapter(Context mCtx) {
		super();
		this.mCtx = mCtx;
	}

	@Override
	public int getCount() {
		return mImgList == null ? 0 : mImgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.gridview_select_photo_item, null);
			int width = DeviceUtil.getScreenPixelsWidth();
			holder = new ImgHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.pic_iv);

			// 设置控件尺寸
			ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
			// Sized only when a view is first inflated; e.g. a 1080 px wide screen gives 180 x 180
			// px cells, which reused views keep.
			lp.width = width / 6;
			lp.height = width / 6;
			holder.iv.setLayoutParams(lp);

			convertView.setTag(holder);
		}else{
			holder = (ImgHolder)convertView.getTag();
		}
		
		PhotoInfo imgBean = mImgList.get(position);
		// The -99 entry loads the add icon from resources; its empty glide_tag stops the tag from
		// keeping a previous photo's path when the view is reused.
		if(-99 == imgBean.getImage_id()){
			holder.iv.setTag(R.id.glide_tag, "");
			Glide.with(mCtx)
			.load(R.drawable.member_add)
			.into(holder.iv);

		}else{
			holder.iv.setTag(R.id.glide_tag, imgBean.getPath_absolute());
			Glide.with(mCtx).load(imgBean.getPath_absolute())
			.placeholder(R.drawable.default_img)
			.error(R.drawable.default_img)
			.centerCrop().into(holder.iv);
		}
		return convertView;
	}

	/**
	 * 数据变化时，通知所有数据源更新
	 */
	public void notifyAllPicChange(List<PhotoInfo> imgList) {
		// The list is kept by reference, so later changes the caller makes to it show after the
		// next refresh.
		this.mImgList = imgList;
		this.notifyDataSetChanged();
	}

	private class ImgHolder {
		ImageView iv;
	}
}
