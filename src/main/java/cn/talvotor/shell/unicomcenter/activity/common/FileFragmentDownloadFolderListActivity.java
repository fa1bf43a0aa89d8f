/*
 * Lets the user pick a folder under /mnt/sdcard, downloads a remote file and copies its bytes into
 * that folder under its original name. The launching intent supplies the URL, the file name and
 * the file type. showFileDir fills two parallel lists of folder names and paths that back the
 * ListView. Tapping a row stores its path in the shared path field, opens it if it is a readable
 * directory and arms the OK button. The download then reports back through fileListener. The add
 * button creates folders under the root until a row is tapped, then under the tapped path.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.model.MaterialIcon;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okio.BufferedSource;
import okio.Okio;

/**
 * 类描述：文件下载到手机，选择文件夹;
 */
public class FileFragmentDownloadFolderListActivity extends BaseActivity {
	private ImageView backBtn;
	private ImageView newBtn;
	private TextView pathText;
	private ListView folderList;
	private Button cancleBtn;
	private Button okBtn;
	private File file;
	/**
	 * names and paths are parallel: index i of each describes the same row, and showFileDir
	 * replaces both on every call.
	 */
	private ArrayList<String> names;
	private ArrayList<String> paths;
	private ImageView closeBtn;
	private Button createBtn;
	private EditText folderName;
	private LinearLayout createfolderLoyout;
	/**
	 * Holds the intent's downloadFileUrl extra, the address handed to FileHttpHelper, not a name.
	 */
	private String downloadFileName;
	private String fileName;
	private String fileType;
	/**
	 * Last tapped row's path. It is both where the download is saved and the base for folders
	 * created after a tap; it is null until a row is tapped.
	 */
	private String path;
	private ProgressBar progressBar;
	private static final String ROOT_PATH = "/mnt/sdcard";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_fragment_download_folder_list_activity);
		backBtn = (ImageView) findViewById(R.id.file_fragment_download_folder_list_back_btn);
		newBtn = (ImageView) findViewById(R.id.file_fragment_download_folder_list_new_btn);
		pathText = (TextView) findViewById(R.id.file_fragment_download_folder_list_pathtxt);
		folderList = (ListView) findViewById(R.id.file_fragment_download_folder_list_list);
		cancleBtn = (Button) findViewById(R.id.file_fragment_download_folder_list_canclebtn);
		okBtn = (Button) findViewById(R.id.file_fragment_download_folder_list_okbtn);
		progressBar = (ProgressBar) findViewById(R.id.file_fragment_download_folder_list_progressbar);
		createfolderLoyout = (LinearLayout) findViewById(R.id.file_fragment_download_folder_list_create_folder_layout);
		closeBtn = (ImageView) findViewById(R.id.file_fragment_download_folder_list_close_btn);
		createBtn = (Button) findViewById(R.id.file_fragment_download_folder_list_create_btn);
		folderName = (EditText) findViewById(R.id.file_fragment_download_folder_list_create_folder_name);
		newBtn.setImageDrawable(MaterialIcon.getDrawable(this, "ic_add", Color.parseColor("#ffffff"), 64));

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
			goBackToFrontActivity();
		}
		Intent intent = getIntent();
		downloadFileName = intent.getExtras().getString("downloadFileUrl");
		fileName = intent.getExtras().getString("fileName");
		fileType = intent.getExtras().getString("fileType");
		showFileDir(ROOT_PATH);
		pathText.setText(ROOT_PATH);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goBackToFrontActivity();
			}
		});
		// Before any row is tapped, the add button creates folders directly under ROOT_PATH.
		newBtn.setOnClickListener(createBtnOnclicK);
		folderList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the list is not at the root, row 0 is the parent folder, so tapping it
				// climbs one level.
				path = paths.get(position);
				file = new File(path);
				pathText.setText(path);
				if (file.exists() && file.canRead()) {
					if (file.isDirectory()) {
						showFileDir(path);
					}
				}
				// From now on the add button creates folders inside the tapped path instead of the
				// root.
				newBtn.setOnClickListener(createBtnOnclick);
				// OK gets its listener only here, so it does nothing until a row has been tapped.
				// A fileType of photo selects the image download; any other value selects the
				// plain file download.
				okBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (fileType.equals("photo")) {
							downloadFile(downloadFileName, fileName, true);
						} else {
							downloadFile(downloadFileName, fileName, false);
						}
					}
				});
			}
		});
		cancleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goBackToFrontActivity();
			}
		});
	}

	/**
	 * 文件下载
	 * @param fileUrl
	 * @param check
     */
	private void downloadFile(String fileUrl, String fileName, Boolean check) {
		if (check) {
			FileHttpHelper.downloadImageFromUpyun(this, fileUrl, fileListener, null);
		} else {
			FileHttpHelper.downloadFileFromUpyun(this, fileUrl, fileListener);
		}
	}

	private FileListener fileListener = new FileListener() {

		@Override
		public void fileError(String oldPath, String msg) {
			progressBar.setVisibility(View.GONE);
			DialogUtil.showToast(FileFragmentDownloadFolderListActivity.this, "文件下载失败");
			goBackToFrontActivity();
		}

		@Override
		public void onProgress(String oldPath, int bytesWritten, int totalSize) {
			// Percent done: 512 of 2048 bytes gives 51200 / 2048 = 25.
			int progress = (bytesWritten * 100) / totalSize;
			updateTransferProgress(progress, totalSize);
		}

		@Override
		public void onSuccess(String oldPath, String savedFileAbsolutePath) {
			progressBar.setVisibility(View.GONE);
			// The downloaded file is read from where the download saved it, and its content goes
			// into the last tapped path under its original fileName.
			byte[] binary;
			try (BufferedSource source = Okio.buffer(Okio.source(new File(savedFileAbsolutePath)))) {
				binary = source.readByteArray();
			} catch (IOException e) {
				// A read failure follows the same route as a failed download: the bar is hidden,
				// the failure is reported and the screen closes.
				fileError(oldPath, e.getMessage());
				return;
			}
			FileManager.instance().saveBinaryFileToSDCardAbsoluteDir(path, fileName, binary);
			DialogUtil.showToast(FileFragmentDownloadFolderListActivity.this, "文件下载成功");
			Toast.makeText(FileFragmentDownloadFolderListActivity.this, "文件下载成功", Toast.LENGTH_SHORT).show();
			goBackToFrontActivity();
		}
	};

	public void updateTransferProgress(int progress, int totalSize) {
		// Compares the percentage with the byte total, not with 100. With 25 and 2048, the bar is
		// shown at 25 of 100.
		if (progress < totalSize) {
			progressBar.setMax(100);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
		}
	}

	/**
	 * 显示目录下的文件夹列表
	 */
	public void showFileDir(String path) {
		names = new ArrayList<String>();
		paths = new ArrayList<String>();
		File file = new File(path);
		File[] files = file.listFiles();
		// Only the exact string ROOT_PATH omits the parent row labelled @2. Any other path gets
		// that row first, pointing at getParent().
		if (!ROOT_PATH.equals(path)) {
			names.add("@2");
			paths.add(file.getParent());
		}
		// listFiles returns null for paths that are unreadable or not directories, and then only
		// the parent row is listed.
		if (files != null) {
			for (File f : files) {
				// Only entries that are not regular files, such as folders, become rows.
				if (!f.isFile()) {
					names.add(f.getName());
					paths.add(f.getPath());
				}
			}
		}
		folderList.setAdapter(new FileFragmentFileListAdapter(this, names, paths));
	}

	/**
	 * 创建文件夹接口
	 */
	OnClickListener createBtnOnclick = new OnClickListener() {
		public void onClick(View v) {
			createfolderLoyout.setVisibility(View.VISIBLE);
			// createBtn is rebound each time the panel opens, so it always targets this listener's
			// base folder.
			createBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String newFolderName = folderName.getText().toString();
					// Builds the new folder under the last tapped path. An empty name gives the
					// path plus a slash, which File reduces to the path itself, so it already
					// exists and nothing is created.
					String newFolderPath = path + "/" + newFolderName;
					file = new File(newFolderPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					createfolderLoyout.setVisibility(View.INVISIBLE);
					// Redraws the listing of path so the new folder appears.
					showFileDir(path);
				}
			});

			closeBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Only closing clears the typed name; a successful create leaves the text in
					// the field.
					folderName.setText("");
					createfolderLoyout.setVisibility(View.INVISIBLE);
				}
			});
		}
	};

	/**
	 * 创建文件夹接口
	 */
	OnClickListener createBtnOnclicK = new OnClickListener() {
		public void onClick(View v) {
			createfolderLoyout.setVisibility(View.VISIBLE);
			createBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String newFolderName = folderName.getText().toString();
					// Same flow as createBtnOnclick, but fixed to ROOT_PATH, which matches the
					// listing shown at start.
					String newFolderPath = ROOT_PATH + "/" + newFolderName;
					file = new File(newFolderPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					createfolderLoyout.setVisibility(View.INVISIBLE);
					showFileDir(ROOT_PATH);
				}
			});
			closeBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					folderName.setText("");
					createfolderLoyout.setVisibility(View.INVISIBLE);
				}
			});
		}
	};
}
