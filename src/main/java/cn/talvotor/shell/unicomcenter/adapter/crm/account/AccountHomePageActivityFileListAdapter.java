/*
 * Shows a list of attachment files whose data comes from eight parallel lists indexed by row
 * position. For each row it picks an icon from the file-name extension and formats the size,
 * source and creator. The constructor decodes every icon bitmap once, and getView reuses row views
 * through ViewHolder and wires three click targets. The download button passes the URL, name and
 * type to FileFragmentDownloadActivity. The icon and the detail area go through detailOperation
 * and checkAndDownload, which open a local copy if FileManager reports one, or else start a
 * download whose fileListener opens the result or shows a toast. The text of the parentFolderId
 * view serves as the file URL throughout.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.FileFragmentDownloadActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 文件列表数据适配器
 */
public class AccountHomePageActivityFileListAdapter extends BaseAdapter {
	private Context context;
	// folder图标
	private Bitmap folder;
	/**
	 * This is the fallback icon for names that match none of the known extensions.
	 */
	private Bitmap file;
	private Bitmap back;
	// 文档图标
	private Bitmap world;
	private Bitmap txt;
	private Bitmap ppt;
	private Bitmap excel;
	private Bitmap pdf;

	// 音频图标
	private Bitmap mp3;
	private Bitmap wma;
	private Bitmap aac;
	private Bitmap wav;

	// 视频图标
	private Bitmap gp;
	private Bitmap mp4;
	private Bitmap rmvb;
	private Bitmap rm;
	private Bitmap avi;

	// 图像图标
	private Bitmap png;
	private Bitmap jpg;
	private Bitmap gif;
	private Bitmap jpeg;
	private Bitmap bmp;

	/**
	 * The eight lists are read by the same index in getView. Each must hold at least getCount()
	 * entries, and getCount() is taken from folderName alone.
	 */
	private ArrayList<String> folderName;
	private ArrayList<String> folderId;
	private ArrayList<String> parentFolderId;
	private ArrayList<String> createdBy;
	private ArrayList<String> createdOn;
	/**
	 * A size of -1 means no size is shown. Other values are treated as bytes when they are
	 * formatted.
	 */
	private ArrayList<Integer> folderSize;
	private ArrayList<String> flag;
	private ArrayList<String> objectId;

	@SuppressLint("UseSparseArrays")
	public AccountHomePageActivityFileListAdapter(Context context, ArrayList<String> folderName, ArrayList<String> parentFolderId, ArrayList<String> folderId, ArrayList<String> createdBy, ArrayList<String> createdOn,
			ArrayList<Integer> folderSize, ArrayList<String> flag, ArrayList<String> objectId) {
		this.context = context;
		this.folderName = folderName;
		this.parentFolderId = parentFolderId;
		this.folderId = folderId;
		this.createdBy = createdBy;
		this.folderSize = folderSize;
		this.createdOn = createdOn;
		this.flag = flag;
		this.objectId = objectId;
		// Bitmaps are decoded once here and shared by every row. Several fields decode the same
		// drawable, so each media family shows one icon.
		folder = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
		file = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_unkown_small_new);
		back = BitmapFactory.decodeResource(context.getResources(), R.drawable.fileback);
		// 文档图标
		world = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_doc_small_new);
		txt = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_txt_small_new);
		ppt = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_ppt_small_new);
		excel = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_xls_small_new);
		pdf = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_pdf_small_new);

		// 音频图标
		mp3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_audio_small_new);
		wma = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_audio_small_new);
		aac = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_audio_small_new);
		wav = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_audio_small_new);

		// 视频图标
		gp = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_video_small_new);
		mp4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_video_small_new);
		rmvb = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_video_small_new);
		rm = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_video_small_new);
		avi = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_video_small_new);

		// 图像图标
		png = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_jpg_small_new);
		jpg = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_jpg_small_new);
		gif = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_jpg_small_new);
		jpeg = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_jpg_small_new);
		bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_jpg_small_new);

	}

	@Override
	public int getCount() {
		return folderName.size();
	}

	@Override
	public Object getItem(int position) {
		return folderName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.file_fragment_folderlist_item, null);
			holder = new ViewHolder();
			holder.folderName = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_foldername);
			holder.folderIcon = (ImageView) convertView.findViewById(R.id.file_fragment_folderlist_item_foldericon);
			holder.folderId = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_folderid);
			holder.createdBy = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_createdby);
			holder.parentFolderId = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_parentfolderid);
			holder.operationImg = (ImageView) convertView.findViewById(R.id.file_fragment_folderlist_item_operationimg);
			holder.flag = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_flag);
			holder.createdOn = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_createdon);
			holder.folderSize = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_foldersize);
			holder.detail = (LinearLayout) convertView.findViewById(R.id.file_fragment_folderlist_item_detail);
			holder.come = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_come);
			holder.source = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_source);
			holder.objectId = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_objectid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These hidden TextViews hold per-row values that the click listeners later read back.
		// This is why the listeners take the URL from holder.parentFolderId instead of from the
		// lists.
		holder.folderName.setText(folderName.get(position));
		holder.folderId.setText(folderId.get(position));
		holder.objectId.setText(objectId.get(position));
		holder.parentFolderId.setText(parentFolderId.get(position));
		holder.flag.setText(flag.get(position));

		// Visibility is reset before the checks because a reused row may have been hidden for an
		// earlier item with size -1.
		holder.folderSize.setVisibility(View.VISIBLE);
		if (folderSize.get(position) == -1) {
			holder.folderSize.setVisibility(View.GONE);
		} else if (folderSize.get(position) < 100) {
			holder.folderSize.setText("<1KB | ");
		} else if (folderSize.get(position) < 100000) {
			DecimalFormat df = new DecimalFormat("###.#");
			holder.folderSize.setText(df.format(Double.parseDouble(folderSize.get(position).toString()) / 1024) + "KB | ");
		} else {
			DecimalFormat df = new DecimalFormat("###.#");
			holder.folderSize.setText(df.format(Double.parseDouble(folderSize.get(position).toString()) / 1024 / 1024) + "M | ");
		}

		holder.come.setVisibility(View.VISIBLE);
		holder.source.setVisibility(View.VISIBLE);
		holder.createdBy.setVisibility(View.VISIBLE);
		// The first three characters of objectId choose the source label, so every objectId must
		// have at least three characters or substring throws. Prefixes other than the four listed
		// set no text here.
		if (objectId.get(position).substring(0, 3).equals("004")) {
			holder.source.setText("动态日志");
		} else if (objectId.get(position).substring(0, 3).equals("002")) {
			holder.source.setText("客户附件");
		} else if (objectId.get(position).substring(0, 3).equals("006")) {
			holder.source.setText("评论附件");
		} else if (objectId.get(position).substring(0, 3).equals("011")) {
			holder.source.setText("审批附件");
		}
		// A null creator hides the field entirely. Otherwise the field shows " | by " and the
		// name.
		if (createdBy.get(position) == null) {
			holder.createdBy.setVisibility(View.GONE);
		} else {
			holder.createdBy.setVisibility(View.VISIBLE);
			holder.createdBy.setText(" | by " + createdBy.get(position));
		}
		holder.createdOn.setText(createdOn.get(position));

		// The first match in this chain wins, and contains() matches anywhere in the name. ".rmvb"
		// is tested before ".rm" because a name ending in ".rmvb" also contains ".rm".
		if (folderName.get(position).contains(".txt")) {
			holder.folderIcon.setImageBitmap(txt);
		} else if (folderName.get(position).contains(".doc") || folderName.get(position).contains(".docx")) {
			holder.folderIcon.setImageBitmap(world);
		} else if (folderName.get(position).contains(".ppt") || folderName.get(position).contains(".pptx")) {
			holder.folderIcon.setImageBitmap(ppt);
		} else if (folderName.get(position).contains(".xls") || folderName.get(position).contains(".xlsx")) {
			holder.folderIcon.setImageBitmap(excel);
		} else if (folderName.get(position).contains(".pdf")) {
			holder.folderIcon.setImageBitmap(pdf);
		} else if (folderName.get(position).contains(".mp3")) {
			holder.folderIcon.setImageBitmap(mp3);
		} else if (folderName.get(position).contains(".wma")) {
			holder.folderIcon.setImageBitmap(wma);
		} else if (folderName.get(position).contains(".aac")) {
			holder.folderIcon.setImageBitmap(aac);
		} else if (folderName.get(position).contains(".wav")) {
			holder.folderIcon.setImageBitmap(wav);
		} else if (folderName.get(position).contains(".3gp")) {
			holder.folderIcon.setImageBitmap(gp);
		} else if (folderName.get(position).contains(".mp4")) {
			holder.folderIcon.setImageBitmap(mp4);
		} else if (folderName.get(position).contains(".rmvb")) {
			holder.folderIcon.setImageBitmap(rmvb);
		} else if (folderName.get(position).contains(".rm")) {
			holder.folderIcon.setImageBitmap(rm);
		} else if (folderName.get(position).contains(".avi")) {
			holder.folderIcon.setImageBitmap(avi);
		} else if (folderName.get(position).contains(".png") || folderName.get(position).contains(".jpg") || folderName.get(position).contains(".gif") || folderName.get(position).contains(".jpeg")
				|| folderName.get(position).contains(".bmp")) {
			// Image files get a thumbnail loaded from their URL instead of a fixed icon.
			String imageUrl = holder.parentFolderId.getText().toString();
			showCacheImg(imageUrl, holder.folderIcon);
		} else {
			holder.folderIcon.setImageBitmap(file);
		}

		holder.operationImg.setImageResource(R.drawable.download_image);
		// The current position is stored on the source view's tag.
		holder.source.setTag(position);
		// The download button always opens FileFragmentDownloadActivity. It passes the URL, name
		// and flag text that are shown in this row when it is clicked.
		holder.operationImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(v.getContext(), FileFragmentDownloadActivity.class);
				String downloadFileUrl = holder.parentFolderId.getText().toString();// 获取要下载附件的
				String downloadFileName = holder.folderName.getText().toString();
				String type = holder.flag.getText().toString();
				intent.putExtra("downloadFileUrl", downloadFileUrl);// 把下载文件地址传递给下载页面
				intent.putExtra("downloadFileName", downloadFileName);
				intent.putExtra("type", type);
				v.getContext().startActivity(intent);
			}
		});
		// The detail area and the icon share the same handler. Both read the row's current texts
		// at click time and go to detailOperation.
		holder.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String downloadFileUrl = holder.parentFolderId.getText().toString();// 获取要下载附件的
				String downloadFileName = holder.folderName.getText().toString();
				String flag = holder.flag.getText().toString();
				String folderId = holder.folderId.getText().toString();
				detailOperation(downloadFileUrl, downloadFileName, flag, folderId, position, v);
			}
		});
		holder.folderIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String downloadFileUrl = holder.parentFolderId.getText().toString();// 获取要下载附件的
				String downloadFileName = holder.folderName.getText().toString();
				String flag = holder.flag.getText().toString();
				String folderId = holder.folderId.getText().toString();
				detailOperation(downloadFileUrl, downloadFileName, flag, folderId, position, v);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public TextView folderName;
		public ImageView folderIcon;
		public TextView folderId;
		public TextView createdBy;
		public TextView parentFolderId;
		public ImageView operationImg;
		public TextView flag;
		public TextView createdOn;
		public TextView folderSize;
		public LinearLayout detail;
		public TextView come;
		public TextView source;
		public TextView objectId;
	}

	/**
	 * Only the flag decides the path: "photo" uses the image download, and every other value uses
	 * the plain file download. The name, folderId and position parameters are not read.
	 */
	public void detailOperation(String downloadFileUrl, String downloadFileName, String flag, String folderId, int position, View view) {
		String type = flag;
		if (type.equals("photo")) {
			checkAndDownload(downloadFileUrl, true, view);
		} else if (type.equals("voice")) {
			checkAndDownload(downloadFileUrl, false, view);
		} else {
			checkAndDownload(downloadFileUrl, false, view);
		}
	}

	// 检查文件是否已下载过
	private void checkAndDownload(String fileUrl, Boolean check, View view) {
		// A null path means no local copy is known. In that case a progress dialog is shown and a
		// download starts; otherwise the existing file is opened at once.
		String accessoryFilePath = FileManager.instance().getDownloadFileAbsolutePath(fileUrl);
		if (accessoryFilePath == null) {
			DialogBuilder.createDialog(view.getContext()).show();
			if (check) {
				// The view's context must be an Activity, because both download calls cast it.
				FileHttpHelper.downloadImageFromUpyun((Activity) view.getContext(), fileUrl, fileListener, null);
			} else {
				FileHttpHelper.downloadFileFromUpyun((Activity) view.getContext(), fileUrl, fileListener);
			}
		} else {
			File file = new File(accessoryFilePath);
			OpenFile.getInstance().openFile(context, fileUrl, file);
		}
	}

	/**
	 * A single listener serves every download started from this adapter. It dismisses the dialog
	 * opened in checkAndDownload on both success and error.
	 */
	private FileListener fileListener = new FileListener() {

		@Override
		public void onSuccess(String oldPath, String savedFileAbsolutePath) {
			DialogBuilder.dismissDialog();
			File file = new File(savedFileAbsolutePath);
			// The file is opened with the adapter's own context, together with the original URL as
			// reported back by the download.
			OpenFile.getInstance().openFile(context, oldPath, file);
		}

		@Override
		public void onProgress(String oldPath, int bytesWritten, int totalSize) {

		}

		@Override
		public void fileError(String oldPath, String msg) {
			DialogBuilder.dismissDialog();
			DialogUtil.showToast(context, "文件加载失败-_-!");
		}
	};

	private void showCacheImg(String photoFileUrl, ImageView imageView) {
		// An empty or null URL leaves the image view untouched. In a reused row, that means it
		// keeps whatever it showed before.
		if ("".equals(photoFileUrl) || photoFileUrl == null)
			return;
		// The URL is turned into a 50 by 50 thumbnail address by FileUrl.getImageUrlW50H50.
		// R.drawable.default_face is then passed for both drawable arguments of
		// ImageLoader.loadWebImg.
		String imageUrl = FileUrl.getImageUrlW50H50(photoFileUrl);
		ImageLoader.loadWebImg(context, imageView, imageUrl, R.drawable.default_face, R.drawable.default_face);
	}
}
