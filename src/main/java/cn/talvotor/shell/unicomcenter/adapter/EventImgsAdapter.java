package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;

import java.util.HashMap;
import java.util.List;

/**
 * Grid of the photos of one local folder, each with a check box. Tapping the box (which toggles
 * itself first) calls OnItemClickClass with the box, so its isChecked() is the new state; tapping
 * the photo calls OnPhotoClickClass. Thumbnails are decoded once into bitmaps, indexed like the
 * paths, and the box shown for each position is kept in the check box map.
 */
public class EventImgsAdapter extends BaseAdapter {

	/** Longest side, in pixels, of a decoded thumbnail. */
	private static final int THUMB_SIZE = 200;

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}

	public interface OnPhotoClickClass {
		void OnItemClick(View v, int Position);
	}

	public Bitmap[] bitmaps;

	private Context _context;
	private List<String> _data;
	private OnItemClickClass _onItemClickClass;
	private OnPhotoClickClass _onPhotoClickClass;
	private HashMap<Integer, CheckBox> checkBoxMap = new HashMap<Integer, CheckBox>();
	private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

	public EventImgsAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass,
			OnPhotoClickClass onPhotoClickClass) {
		this._context = context;
		this._data = data;
		this._onItemClickClass = onItemClickClass;
		this._onPhotoClickClass = onPhotoClickClass;
		this.bitmaps = new Bitmap[data == null ? 0 : data.size()];
	}

	public HashMap<Integer, CheckBox> getCheckBoxMap() {
		return checkBoxMap;
	}

	@Override
	public int getCount() {
		return _data == null ? 0 : _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.event_imgs_grid_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.event_imgs_item_img);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.event_imgs_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The recycled box belonged to another position until now.
			checkBoxMap.values().remove(holder.checkBox);
		}

		if (bitmaps[position] == null) {
			bitmaps[position] = decodeThumbnail(_data.get(position));
		}
		if (bitmaps[position] != null) {
			holder.imageView.setImageBitmap(bitmaps[position]);
		} else {
			holder.imageView.setImageResource(R.drawable.default_img);
		}

		final CheckBox checkBox = holder.checkBox;
		checkBox.setOnCheckedChangeListener(null);
		Boolean checked = checkedMap.get(position);
		checkBox.setChecked(checked != null && checked);
		// The box's own state is remembered per position, so a recycled box shows the right one.
		checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
				checkedMap.put(position, isChecked);
			}
		});
		checkBoxMap.put(position, checkBox);

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_onItemClickClass != null) {
					_onItemClickClass.OnItemClick(v, position, checkBox);
				}
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_onPhotoClickClass != null) {
					_onPhotoClickClass.OnItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Decodes the file at a power-of-two reduction that keeps its longer side near THUMB_SIZE;
	 * null when it cannot be decoded.
	 */
	private Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		if (longest <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (longest / (sampleSize * 2) >= THUMB_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	private static class ViewHolder {
		ImageView imageView;
		CheckBox checkBox;
	}
}
