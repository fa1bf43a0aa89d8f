package cn.talvotor.shell.unicomcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import java.io.File;
import java.util.List;

/**
 * Rows of a local directory listing: names and paths in step. The entry named "back" leads to the
 * parent directory and shows the back icon; directories show the folder icon, files the file icon.
 */
public class LocalFileAdapter extends BaseAdapter {

	private Context _context;
	private List<String> _items;
	private List<String> _paths;

	public LocalFileAdapter(Context context, List<String> items, List<String> paths) {
		this._context = context;
		this._items = items;
		this._paths = paths;
	}

	@Override
	public int getCount() {
		return _items == null ? 0 : _items.size();
	}

	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(_context).inflate(R.layout.local_file_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.local_file_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.local_file_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = _items.get(position);
		String path = _paths.get(position);
		holder.name.setText(item);
		if ("back".equals(item)) {
			holder.icon.setImageResource(R.drawable.fileback);
		} else if (path != null && new File(path).isDirectory()) {
			holder.icon.setImageResource(R.drawable.folder);
		} else {
			holder.icon.setImageResource(R.drawable.common_icon_file);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
