package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the local photo folders: the folder's first photo as cover ("imgpath", null for an empty
 * folder, which shows default_img), its name ("filename") and its photo count ("filecount").
 */
public class EventImgFileListAdapter extends BaseAdapter {

	private Context _context;
	private List<HashMap<String, String>> _listData;

	public EventImgFileListAdapter(Context context, List<HashMap<String, String>> listData) {
		this._context = context;
		this._listData = listData;
	}

	@Override
	public int getCount() {
		return _listData == null ? 0 : _listData.size();
	}

	@Override
	public Object getItem(int position) {
		return _listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.event_img_filelist_item, parent, false);
			holder = new ViewHolder();
			holder.coverImg = (ImageView) convertView.findViewById(R.id.event_img_filelist_item_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.event_img_filelist_item_name);
			holder.countTv = (TextView) convertView.findViewById(R.id.event_img_filelist_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> item = _listData.get(position);
		holder.nameTv.setText(item.get("filename"));
		holder.countTv.setText(item.get("filecount"));
		String imgPath = item.get("imgpath");
		if (imgPath == null) {
			holder.coverImg.setImageResource(R.drawable.default_img);
		} else {
			GlideImgManager.loadImage(_context, new File(imgPath), R.drawable.default_img, R.drawable.default_img, holder.coverImg);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView coverImg;
		TextView nameTv;
		TextView countTv;
	}
}
