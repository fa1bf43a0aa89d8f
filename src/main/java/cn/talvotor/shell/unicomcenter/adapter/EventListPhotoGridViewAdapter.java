package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

import java.io.File;

/**
 * Square thumbnails of a record's photos for a GridView. A path that exists on the device is shown
 * from the file; any other entry is a server path and is loaded as its W180 thumbnail.
 */
public class EventListPhotoGridViewAdapter extends BaseAdapter {

	private Context _context;
	private String[] _photoUrls;

	public EventListPhotoGridViewAdapter(Context context, String[] photoUrls) {
		this._context = context;
		this._photoUrls = photoUrls;
	}

	@Override
	public int getCount() {
		return _photoUrls == null ? 0 : _photoUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return _photoUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new SquareImageView(_context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String photoUrl = _photoUrls[position];
		if (photoUrl != null && new File(photoUrl).exists()) {
			GlideImgManager.loadImage(_context, new File(photoUrl), R.drawable.default_img, R.drawable.default_img, imageView);
		} else {
			String thumbUrl = FileUrl.encodeImageDownloadUrl(FileUrl.getImageUrlW180(photoUrl));
			GlideImgManager.loadImage(_context, thumbUrl, R.drawable.default_img, R.drawable.default_img, imageView);
		}
		return imageView;
	}

	/**
	 * As high as the column is wide.
	 */
	private static class SquareImageView extends ImageView {
		SquareImageView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
