/*
 * Supplies rows for a file list: each position pairs a display name from names with a path from
 * paths, and getView turns that pair into a row with a label, an icon and a selection marker.
 * Icons are decoded once in the constructor and shared across rows, while image files get a fresh
 * 40x40 thumbnail from getImageThumbnail each time their row is bound. Selection state lives in
 * the static isSelected map keyed by position. Each constructor builds it anew with every key set
 * to false, so a new adapter drops the state of any earlier one. names and paths must stay the
 * same length and in the same order.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileFragmentFileListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Static, so only one selection map exists at a time, and each constructor replaces it. Keys
	 * are row positions 0 to names.size()-1, fixed when the adapter is built.
	 */
	public static Map<Integer, Boolean> isSelected;
	/**
	 * Several fields decode the same drawable resource. For example, mp3, wma, aac and wav all use
	 * the audio icon.
	 */
	private Bitmap back, directory, txt, mp3, wma, aac, wav, 
				   gp, mp4, rmvb, rm, avi, doc, ppt, exl, pdf, 
				   apk, html, png, jpg, gif, jpeg, bmp, other;

	private LayoutInflater inflater;
	
	/**
	 * Parallel to paths: index i in both lists describes the same row. getCount and getItem follow
	 * names.
	 */
	private ArrayList<String> names = null;
	private ArrayList<String> paths = null;
	
	
	/**
	 * Holds the three child views of an inflated row and is stored as the row's tag, so a recycled
	 * convertView skips the findViewById lookups.
	 */
	public class ViewHolder {
		public TextView text;
		public ImageView icon;
		public ImageView select;
	}
	
	
	/**
	 * Decodes every icon up front so getView only assigns bitmaps. It then seeds isSelected with
	 * false for each index of names, so the map covers only the positions present at construction.
	 */
	@SuppressLint("UseSparseArrays")
	public FileFragmentFileListAdapter(Context context, ArrayList<String> names, ArrayList<String> paths) {
		this.context = context;
		this.names = names;
		this.paths = paths;
		back = BitmapFactory.decodeResource(context.getResources(), R.drawable.fileback);
		directory = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
		txt = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_txt_small_new);
		mp3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_audio_small_new);
		wma = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_audio_small_new);
		aac = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_audio_small_new);
		wav = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_audio_small_new);
		gp = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_video_small_new);
		mp4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_video_small_new);
		rmvb = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_video_small_new);
		rm = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_video_small_new);
		avi = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_video_small_new);
		doc = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_doc_small_new);
		ppt = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_ppt_big_new);
		exl = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_xls_small_new);
		pdf = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_pdf_small_new);
		apk = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_unkown_small_new);
		html = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_unkown_small_new);
		png = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_jpg_small_new);
		jpg = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_jpg_small_new);
		gif = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_jpg_small_new);
		jpeg = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_jpg_small_new);
		bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_jpg_small_new);
		other = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_unkown_small_new);
		
		inflater = LayoutInflater.from(context);
		
		isSelected = new HashMap<Integer, Boolean>();
		
		for(int i = 0; i < names.size(); i++) {
			isSelected.put(i,  false);
		}
	}
	
	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given, sets the selection marker from isSelected, then
	 * chooses the label and icon by row kind: the back row, a directory, or a file matched by its
	 * lower-cased extension. A path that is neither a directory nor a file gets its name, but its
	 * icon and marker visibility stay as the recycled view last had them.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.file_fragment_filelist_list_item, null);
			holder = new ViewHolder();
			holder.text = (TextView)convertView.findViewById(R.id.file_fragment_filelist_list_item_filename);
			holder.icon = (ImageView)convertView.findViewById(R.id.file_fragment_filelist_list_item_fileicon);
			holder.select = (ImageView)convertView.findViewById(R.id.file_fragment_filelist_list_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The map value is unboxed, so position must be a key added by the constructor.
		if(isSelected.get(position)) {
			holder.select.setImageResource(R.drawable.selected_item);
		} else {
			holder.select.setImageResource(R.drawable.unselected_item);
		}
		
		File f = new File(paths.get(position).toString());
		// A names entry equal to "@2" marks the back row. It gets a fixed label and the back icon,
		// and its marker is hidden so it cannot be shown as selected.
		if(names.get(position).equals("@2")) {
			holder.text.setText("返回上级目录");
			holder.icon.setImageBitmap(back);
			holder.select.setVisibility(View.INVISIBLE);
		} else {
			holder.text.setText(f.getName());
			if(f.isDirectory()) {
				holder.icon.setImageBitmap(directory);
				// Directories hide the marker; only regular files show it.
				holder.select.setVisibility(View.INVISIBLE);
			} else if(f.isFile()) {
				String name = f.getName();
				holder.select.setVisibility(View.VISIBLE);
				// Takes the text after the last dot, lower-cased. With no dot, lastIndexOf gives
				// -1, so the whole name is used: "README" becomes "readme" and falls through to
				// the other icon, while "a.tar.GZ" gives "gz".
				String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
				if (end.equals("txt")) {
					holder.icon.setImageBitmap(txt);
				} else if (end.equals("mp3")) {
					holder.icon.setImageBitmap(mp3);
				} else if (end.equals("wma")) {
					holder.icon.setImageBitmap(wma);
				} else if (end.equals("aac")) {
					holder.icon.setImageBitmap(aac);
				} else if (end.equals("wav")) {
					holder.icon.setImageBitmap(wav);
				} else if (end.equals("3gp")) {
					holder.icon.setImageBitmap(gp);
				} else if (end.equals("mp4")) {
					holder.icon.setImageBitmap(mp4);
				} else if (end.equals("rmvb")) {
					holder.icon.setImageBitmap(rmvb);
				} else if (end.equals("rm")) {
					holder.icon.setImageBitmap(rm);
				} else if (end.equals("avi")) {
					holder.icon.setImageBitmap(avi);
				} else if (end.equals("doc") || end.equals("docx")) {
					holder.icon.setImageBitmap(doc);
				} else if (end.equals("ppt") || end.equals("pptx")) {
					holder.icon.setImageBitmap(ppt);
				} else if (end.equals("xls") || end.equals("xlsx")) {
					holder.icon.setImageBitmap(exl);
				} else if (end.equals("pdf")) {
					holder.icon.setImageBitmap(pdf);
				} else if (end.equals("apk")) {
					holder.icon.setImageBitmap(apk);
				} else if (end.equals("html")) {
					holder.icon.setImageBitmap(html);
				} else if (end.equals("png") || end.equals("jpg") || end.equals("gif") 
						|| end.equals("jpeg") || end.equals("bmp") || end.equals("kpg")) {//png/jpg/gif/jpeg/bmp/kpg
					// Image extensions get a thumbnail decoded from the file on every bind instead
					// of a shared icon. This work runs inside getView, on the UI thread.
					Bitmap bitmap = getImageThumbnail(paths.get(position).toString(), 40, 40);
					holder.icon.setImageBitmap(bitmap);
				} else {
					holder.icon.setImageBitmap(other);
				}
			}
		}
		return convertView;
	}

	/**
	 * Two-pass decode. The first pass reads only the bounds. The second decodes with inSampleSize
	 * set to the smaller of w/width and h/height, and extractThumbnail then scales and crops to
	 * exactly width x height. For example, 1600x1200 with a 40x40 target gives beWidth 40 and
	 * beHeight 30, so be is 30; the smaller ratio keeps both decoded sides at or above the target
	 * (1600/30 = 53, 1200/30 = 40).
	 */
	private Bitmap getImageThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if(beWidth < beHeight)
			be = beWidth;
		else 
			be = beHeight;
		// An image smaller than the target on either side gives a ratio of 0 by integer division,
		// so the sample size is clamped to 1 (full resolution).
		if(be <= 0) 
			be = 1;
		options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		// OPTIONS_RECYCLE_INPUT lets extractThumbnail recycle the larger intermediate bitmap, so
		// only the returned thumbnail is kept.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

}
