/*
 * Lets the user browse external storage starting at /mnt/sdcard, pick one file and upload it, then
 * create a Document record in the folder named by the launching intent's folderId extra.
 * showFileDir rebuilds the parallel names and paths lists and a new adapter whenever the directory
 * changes. An item click either opens a folder or toggles the single file selection, which also
 * rebinds the apply button to an upload handler. The path label nameTxt doubles as the current
 * location: the back key, the upload handler and createFiles all read it back. fileHandle offers
 * open, rename, share, delete and move through dialogs, and its move action uses createFiles and
 * pasteFile to copy a file into the directory shown in the label.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FileFragmentFileListActivity extends BaseActivity {
	/**
	 * 根目录
	 */
	private static final String ROOT_PATH = "/mnt/sdcard";
	/**
	 * 列表控件
	 */
	private ListView listView;
	/**
	 * 显示当前路径
	 */
	private TextView nameTxt;
	/**
	 * 重命名输入框
	 */
	private EditText editText;
	/**
	 * Buttons of the move bar; their click listeners are replaced each time the move action runs
	 * in fileHandle, so they act on the file chosen most recently.
	 */
	private Button cancleBtn;
	private Button pasteBtn;
	/**
	 * Move bar holding the cancel and paste buttons; it is shown when a move starts and hidden
	 * after paste or cancel.
	 */
	private LinearLayout layout;
	/**
	 * Target file made by createFiles in the labelled directory; pasteFile writes the copied bytes
	 * into it.
	 */
	private File dir;
	/**
	 * 文件夹和文件
	 */
	@SuppressLint("SdCardPath")
	private File file;
	/**
	 * Parallel lists rebuilt by showFileDir: names holds the row labels and paths the full paths
	 * at the same index, and click positions index paths directly.
	 */
	private ArrayList<String> names = null;
	private ArrayList<String> paths = null;
	/**
	 * 上一次选中项的ViewHolder
	 */
	private FileFragmentFileListAdapter.ViewHolder lastViewHolder;
	/**
	 * Upload trigger whose listener is swapped on every file toggle, either to a warning toast or
	 * to an upload of the path shown in nameTxt.
	 */
	private ImageView applyBtn;
	private ImageView backBtn;
	/**
	 * Byte length of the file being uploaded, set when apply is clicked and sent later as
	 * documentFileSize.
	 */
	private long fileSize;

	/**
	 * 上传进度条
	 */
	private ProgressBar progressBar;

	/**
	 * Target folder id from the launching intent, put into the record map of both upload branches.
	 */
	private String folderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_fragment_filelist_activity);
		backBtn = (ImageView)this.findViewById(R.id.file_fragment_filelist_back_btn);
		nameTxt = (TextView) findViewById(R.id.file_fragment_filelist_path_txt);
		layout = (LinearLayout)findViewById(R.id.file_fragment_filelist_moveBtns);
		cancleBtn = (Button)findViewById(R.id.file_fragment_filelist_canclebtn);
		pasteBtn = (Button)findViewById(R.id.file_fragment_filelist_pastebtn);
		listView = (ListView) findViewById(R.id.file_fragment_filelist_list);
		applyBtn = (ImageView)findViewById(R.id.file_fragment_filelist_apply_btn);

		progressBar =(ProgressBar) findViewById(R.id.file_fragment_filelist_progressbar);

		// 单选模式
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		Intent intent = getIntent();
		// The launching intent must carry extras with a folderId string, because getExtras() is
		// dereferenced without a check.
		folderId = intent.getExtras().getString("folderId");

		// Without mounted external storage there is nothing to list, so the method returns before
		// showFileDir runs and before any listener is attached.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
			goBackToFrontActivity();
			return;
		}

		// 默认显示目录及下级文件
		showFileDir(ROOT_PATH);
		nameTxt.setText(ROOT_PATH);
		// Shows the label's full text in a toast.
		nameTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(FileFragmentFileListActivity.this,
						nameTxt.getText().toString(), Toast.LENGTH_SHORT).show();
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回结果，第一个参数标识返回的位置
				Intent fileListIntent = new Intent();
				// Sets result code 2007 with an empty intent before leaving, so the caller
				// receives that code with its result.
				FileFragmentFileListActivity.this.setResult(2007, fileListIntent);
				// Calling onBackPressed directly does not go through the onKeyDown override below,
				// which sees only key events.
				FileFragmentFileListActivity.this.onBackPressed();
				ActivityJumpUtils.pageBackAnim(FileFragmentFileListActivity.this);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Clears the tick on the previously clicked row before this row becomes
				// lastViewHolder; this also runs for folder clicks.
				if (lastViewHolder != null) {
					lastViewHolder.select.setImageResource(R.drawable.unselected_item);
				}
					final FileFragmentFileListAdapter.ViewHolder vHollder = (FileFragmentFileListAdapter.ViewHolder) view.getTag();
					lastViewHolder = vHollder;

					// In a non-root directory, position 0 is the entry that showFileDir adds for
					// the parent directory, so clicking it moves up one level.
					String path = paths.get(position);
					file = new File(path);
					// The label is set before the checks. For a file it then holds the path that
					// the apply handler uploads, and for a folder it becomes the new current
					// directory.
					nameTxt.setText(path);
					// For a missing or unreadable entry, only the label changes.
					if (file.exists() && file.canRead()) {
						// 如果是文件夹，继续显示下级列表目录
						if (file.isDirectory()) {
							showFileDir(path);
						} else {
							// 如果是文件，切换其选中状态

							FileFragmentFileListAdapter.ViewHolder holder = (FileFragmentFileListAdapter.ViewHolder) view.getTag();
							// Selection state lives in the adapter's class-level isSelected map,
							// keyed by row position.
							boolean check = FileFragmentFileListAdapter.isSelected.get(position);
							// Clicking a file that is already selected deselects it, and apply is
							// rebound to a warning so it no longer uploads.
							if (check) {
								FileFragmentFileListAdapter.isSelected.put(position, false);
								holder.select.setImageResource(R.drawable.unselected_item);
								applyBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Toast.makeText(FileFragmentFileListActivity.this,
												"你未选择任何文件！", Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								// Every position is cleared before this one is marked, so at most
								// one file stays selected: picking row 3 after row 1 leaves only
								// row 3 true.
								for (int i = 0; i < names.size(); i++) {
									FileFragmentFileListAdapter.isSelected.put(i, false);
								}
								FileFragmentFileListAdapter.isSelected.put(position, true);
								holder.select.setImageResource(R.drawable.selected_item);

								applyBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// The path is read from the label when apply is clicked,
										// not from the clicked row.
										final String localFileName = nameTxt.getText().toString();

										// File.length() returns 0 for a path that does not exist.
										fileSize = new File(localFileName).length();

										//上传文档类型不能大于50M
										if (fileSize > 50*1024*1024) {
											DialogUtil.showToast(v.getContext(), R.string.file_size_is_not_greater_than_50MB);
											return;
										}

										//上传文件
										if (localFileName.contains(".png") || localFileName.contains(".jpg") || localFileName.contains(".gif") || localFileName.contains(".jpeg") || localFileName.contains(".bmp")){
											// The size is cast to int for the helper, and the 50
											// MB cap above keeps it inside int range.
											FileHttpHelper.uploadImage(FileFragmentFileListActivity.this,new File(localFileName), (int)fileSize,new FileListener() {
												@Override
												public void fileError(String oldPath,
																	  String msg) {
													// Hides the bar that updateTransferProgress made
													// visible.
													progressBar.setVisibility(View.GONE);
													DialogUtil.showToast(FileFragmentFileListActivity.this,
															"文件上传失败");
												}

												@Override
												public void onProgress(String oldPath,
																	   int progress, int totalLenght) {
													// Integer percent, e.g. 512 of 2048 bytes gives 25.
													// The product is taken in long arithmetic, so
													// progress*100 cannot overflow. It assumes
													// totalLenght > 0.
													int intProgress = (int) (((long) progress * 100) / totalLenght);
													updateTransferProgress(intProgress,totalLenght);
												}

												@Override
												public void onSuccess(String oldPath,
																	  String localFileName) {
													// After the upload, a Document record is created
													// through mobileApp/create. The callback's
													// localFileName parameter shadows the outer path
													// variable, and it is what gets stored as
													// documentFileUrl.
													progressBar.setVisibility(View.GONE);
													Toast.makeText(FileFragmentFileListActivity.this, "文件上传成功", Toast.LENGTH_SHORT).show();

													Map<String,Object> map = new HashMap<String, Object>();
													map.put("folderId",folderId);
													// The document name is taken from the row's text
													// view, not from the path.
													map.put("documentFileName",vHollder.text.getText().toString());
													map.put("documentFileUrl",localFileName);
													map.put("documentFileSize",fileSize);
													// The type is photo here and attachment in the other
													// branch; otherwise the two record maps are built
													// the same way.
													map.put("documentType","photo");

													HashMap<String,String> params = new HashMap<>();
													params.put("entityName", "Document");
													params.put("entityData", JsonHelper.objectToJson(map));
													// The create call's success response is ignored;
													// only a failure message is shown.
													OkHttpUtil.post(FileFragmentFileListActivity.this, "mobileApp/create", params, new OkHttpResponseListener() {
														@Override
														public void onSuccess(String responseStringText) {
														}

														@Override
														public void onFail(String errorMsg) {
															DialogUtil.showToast(FileFragmentFileListActivity.this,errorMsg);
														}
													});

												}
											});
										}else{
											// Files without an image extension go through
											// uploadFile with the same callback flow.
											FileHttpHelper.uploadFile(FileFragmentFileListActivity.this,new File(localFileName), (int)fileSize, new FileListener() {
												@Override
												public void fileError(String oldPath,
																	  String msg) {
													progressBar.setVisibility(View.GONE);
													DialogUtil.showToast(FileFragmentFileListActivity.this,
															"文件上传失败");
												}

												@Override
												public void onProgress(String oldPath,
																	   int progress, int totalLenght) {
													// Same long-arithmetic percent as in the image
													// branch.
													int intProgress = (int) (((long) progress * 100) / totalLenght);
													updateTransferProgress(intProgress,totalLenght);
												}

												@Override
												public void onSuccess(String oldPath,
																	  String localFileName) {
													progressBar.setVisibility(View.GONE);
													Toast.makeText(FileFragmentFileListActivity.this, "文件上传成功", Toast.LENGTH_SHORT).show();

													Map<String,Object> map = new HashMap<String, Object>();
													map.put("folderId",folderId);
													map.put("documentFileName",vHollder.text.getText().toString());
													map.put("documentFileUrl",localFileName);
													map.put("documentFileSize",fileSize);
													map.put("documentType","attachment");

													HashMap<String,String> params = new HashMap<>();
													params.put("entityName", "Document");
													params.put("entityData", JsonHelper.objectToJson(map));
													OkHttpUtil.post(FileFragmentFileListActivity.this, "mobileApp/create", params, new OkHttpResponseListener() {
														@Override
														public void onSuccess(String responseStringText) {
														}

														@Override
														public void onFail(String errorMsg) {
															DialogUtil.showToast(FileFragmentFileListActivity.this,errorMsg);
														}
													});

												}
											});
										}

									}
								});
							}
						}
					}
				}
		});
	}

	/**
	 * 更新进度条
	 */
	public void updateTransferProgress(int progress, int fileLength) {
		// progress arrives as a percent and fileLength as the byte total, so the bar updates only
		// while the percent is below that total. For example, 25 against 2048 passes. setMax(100)
		// matches the percent scale.
		if(progress<fileLength){
			this.progressBar.setMax(100);
			this.progressBar.setVisibility(View.VISIBLE);
			this.progressBar.setProgress(progress);
		}
	}

	/**
	 * 返回键返回上一级目录
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; repeats from a held key fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The label holds 根目录 once the user backs out to a direct child of the root, and it is
			// mapped back to ROOT_PATH before the parent lookup. From /mnt/sdcard/DCIM, one press
			// lists /mnt/sdcard and sets the label to 根目录.
			if (nameTxt.getText().toString().equals("根目录")) {
				file = new File(ROOT_PATH);
			} else {
				file = new File(nameTxt.getText().toString());
			}
			if (file.getParent().equals(ROOT_PATH)) {
				nameTxt.setText("根目录");
			} else {
				nameTxt.setText(file.getParent());
			}
			// 返回上一级，再上一级为"/mnt"则关闭程序
			if (file.getParent().equals("/mnt")) {
				goBackToFrontActivity();
				return true;
			}
			showFileDir(file.getParent());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 列表项的打开、重命名、分享、删除、移动操作
	 */
	@SuppressLint("DefaultLocale")
	public void fileHandle(final File file) {
		// which is the index of the tapped entry in the menu array below: 0 open, 1 rename, 2
		// share, 3 delete, 4 move.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 直接打开文件
				if (which == 0) {
					openFile(file);
				}
				// 重命名
				if (which == 1) {
					View view = LayoutInflater.from(FileFragmentFileListActivity.this).inflate(R.layout.file_fragment_filelist_activity_rename,
							null);
					editText =(EditText) view.findViewById(R.id.file_fragment_filelist_activity_renameedt);
					editText.setText(file.getName());
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String modifyName = editText.getText().toString();
							// The new path is built from the old file's parent directory plus the
							// typed name.
							final String fpath = file.getParentFile().getPath();
							final File newFile = new File(fpath + "/"+ modifyName);
							// If the target exists under a different name, the user must confirm
							// before renameTo runs; if the name is unchanged, nothing happens.
							if (newFile.exists()) {
								if (!modifyName.equals(file.getName())) {
									new AlertDialog.Builder(FileFragmentFileListActivity.this)
											.setTitle("注意!")
											.setMessage("文件名已存在，是否覆盖？")
											.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// 修改文件名
															if (file.renameTo(newFile)) {
																// Relists the parent directory so the renamed entry
																// shows.
																showFileDir(fpath);
																Toast.makeText(FileFragmentFileListActivity.this,
																		"重命名成功！",
																		Toast.LENGTH_SHORT).show();
															} else {
																Toast.makeText(FileFragmentFileListActivity.this,
																		"重命名失败！",
																		Toast.LENGTH_SHORT).show();
															}
														}
													})
											.setNegativeButton("取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
														}
													}).show();
								}
							} else {
								// 修改文件名
								if (file.renameTo(newFile)) {
									showFileDir(fpath);
									Toast.makeText(FileFragmentFileListActivity.this, "重命名成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(FileFragmentFileListActivity.this, "重命名失败！",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					};
					AlertDialog renameDialog = new AlertDialog.Builder(FileFragmentFileListActivity.this).create();
					renameDialog.setTitle("重命名");
					renameDialog.setView(view);
					renameDialog.setButton("确定",listener);
					renameDialog.setButton2("取消",  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					renameDialog.show();
				}
				// 共享
				if (which == 2) {
					new AlertDialog.Builder(FileFragmentFileListActivity.this)
							.setTitle("文件共享")
							.setMessage("文件共享")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
				}
				// 删除文件
				if (which == 3) {
					new AlertDialog.Builder(FileFragmentFileListActivity.this)
							.setTitle("注意!").setMessage("确定要删除此文件吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											deleteFile(file);
										}
									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
				}
				// 移动文件到新建路径
				if (which == 4) {
					// Moving takes two steps. This shows the paste bar, and the user then browses
					// to a target directory before tapping paste.
					layout.setVisibility(View.VISIBLE);
					cancleBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							layout.setVisibility(View.INVISIBLE);
						}
					});
					// 点击粘贴按钮
					final String fileName = file.getName();
					pasteBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// createFiles makes an empty file with the same name in the labelled
							// directory and stores it in dir, which pasteFile then fills.
							createFiles(fileName);
							// When pasting into the file's own directory, dir equals the source,
							// so the copy and delete are skipped.
							if (dir.getAbsolutePath().equals(file.getAbsolutePath())) {
								layout.setVisibility(View.INVISIBLE);
								return;
							}
							try {
								pasteFile(file, dir);
								// The source is deleted only if pasteFile returns without
								// throwing; on an exception it stays.
								file.delete();
							} catch (Exception e) {
								e.printStackTrace();
							}
							layout.setVisibility(View.INVISIBLE);
						}
					});
				}
			}
		};
		String[] menu = { "打开", "重命名", "分享", "删除", "移动" };
		new AlertDialog.Builder(this)
				.setTitle("请选择要进行的操作!")
				.setItems(menu, listener)
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	/**
	 * 新建文件夹或文件
	 */
	public void createFiles(String fileName) {
		// The label names the target directory, which mkdirs creates when it is missing.
		File file = new File(nameTxt.getText().toString());
		if (!file.exists()) {
			file.mkdirs();
		}
		dir = new File(nameTxt.getText().toString() + "/" + fileName);
		// An existing target only produces a toast, but dir still points at it, so a pasteFile
		// that follows overwrites it.
		if (dir.exists()) {
			Toast.makeText(this, "文件已经存在", Toast.LENGTH_SHORT).show();
		} else {
			try {
				dir.createNewFile();
				showFileDir(dir.getParent());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除文件夹或文件
	 */
	public void deleteFile(File file) {
		// File.delete removes a directory only when it is empty, so deleting a non-empty folder
		// reports failure.
		boolean flg = file.delete();
		if (flg) {
			showFileDir(file.getParent());
			Toast.makeText(FileFragmentFileListActivity.this, "删除成功！",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(FileFragmentFileListActivity.this, "删除失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 复制文件到新的路径，返回耗时毫秒数
	 */
	public static long pasteFile(File oldPath, File newPath) throws Exception {
		// Elapsed time is measured in milliseconds with wall-clock Date values.
		long time = new Date().getTime();
		// Copy buffer of 2097152 bytes; each read returns up to that many bytes, and exactly ins
		// bytes are written.
		int length = 2097152;
		FileInputStream in = new FileInputStream(oldPath);
		// out starts as null so the finally block can tell whether the output was opened; the
		// input is closed in every case once it is open.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(newPath);
			byte[] buffer = new byte[length];
			while (true) {
				int ins = in.read(buffer);
				// A read result of -1 means end of input: the output is flushed and the elapsed
				// time returned, and the finally block still closes both streams.
				if (ins == -1) {
					out.flush();
					return new Date().getTime() - time;
				} else
					out.write(buffer, 0, ins);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * 把指定路径下的文件夹及文件显示在列表中
	 */
	public void showFileDir(String path) {
		// Fresh lists replace the old ones so that row positions match the new adapter.
		names = new ArrayList<String>();
		paths = new ArrayList<String>();
		File file = new File(path);
		File[] files = file.listFiles();
		// Outside the root, row 0 is a parent entry: its label is the marker string and its path
		// the parent directory, so every real entry moves one position down.
		if (!ROOT_PATH.equals(path)) {
			names.add("@2");
			paths.add(file.getParent());
		}
		// Entries appear in the order listFiles returns them, which File does not sort.
		for (File f : files) {
			names.add(f.getName());
			paths.add(f.getPath());
		}
		listView.setAdapter(new FileFragmentFileListAdapter(this, names, paths));
	}

	// 打开文件
	private void openFile(File f) {
		// Opening is handed to the shared OpenFile instance.
		OpenFile.getInstance().openFile(this,f);
	}
}
