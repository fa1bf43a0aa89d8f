/*
 * Shows approval photos in a list, one image cell per PhotoFileBean. Each cell loads the bean's
 * getMaxPhoto() value through GlideImgManager, with default_img as both the placeholder and the
 * error image. Inflated cells keep a Holder in their view tag, so a reused cell skips
 * findViewById.
 */
package cn.talvotor.shell.unicomcenter.adapter.oa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.PhotoFileBean;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

import java.util.List;

/**
 * 审批照片
 */
public class ApprovalPhotoAdapter extends BaseAdapter {

	private Context mContext;
	private List<PhotoFileBean> mPhotoFileList;


	public ApprovalPhotoAdapter(Context context, List<PhotoFileBean> photoFileList) {
		mContext = context;
		mPhotoFileList = photoFileList;

	}

	@Override
	public int getCount() {
		return mPhotoFileList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotoFileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the list position, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_approval_image_item, null);
			holder.mPicView = (ImageView)convertView.findViewById(R.id.pic_view);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}

		// The image is reloaded on every bind, so a recycled cell never keeps the picture of the
		// row it showed before.
		GlideImgManager.loadImage(mContext, mPhotoFileList.get(position).getMaxPhoto(), R.drawable.default_img, R.drawable.default_img, holder.mPicView);

		return convertView;
	}

	class Holder{
		ImageView mPicView;
	}

}
