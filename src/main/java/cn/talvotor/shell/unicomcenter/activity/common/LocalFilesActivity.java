/*
 * Lets the user browse external storage from its root and pick a file, with behaviour set by the
 * "attachParam" extra. For "eventAttach", tapping a file returns its path with
 * EVENT_FILE_PATH_RESULT_CODE. For "viewGraphAttach", tapping a file uploads it through
 * FileHttpHelper, shows progress, then posts an Attachment record linked to activityId and
 * createdBy before returning EVENT_VIEW_GRAPH_RESULT_CODE. In both modes, tapping a directory
 * reloads the list through getFileDir, which rebuilds items and pathlist together. attachParam
 * must be present, because the click handler calls equals on it directly.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.adapter.LocalFileAdapter;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class LocalFilesActivity extends BaseActivity {

	private CustomTopView mTopView;
	private ListView listview;  //本地文件列表
	private IconDrawable iconDrawable;
	
	private List<String> items = null; //当前目录下文件夹名称
	/**
	 * Indexed by list position. The click handler reads the tapped path from here, so it must
	 * match the adapter's row order.
	 */
	private List<String> pathlist = null; //当前目录下文件路径名
	/**
	 * Ends with "/". getFileDir compares the directory it names against filePath.
	 */
	private final String rootpath = Environment.getExternalStorageDirectory() + "/";
	
	private String originalpath;
	private String attachParam;
	private ProgressBar fileUploadProgressBar;
	private String fileName;
	private String activityId;
	private String createdBy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.local_file_activity);
		fileUploadProgressBar = (ProgressBar) findViewById(R.id.file_upload_progressbar);
		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		mTopView.showCenterWithoutImage(getString(R.string.event_activity_choose_file));

		listview = (ListView) this.findViewById(R.id.local_file_lv);
		// 添加附件标示
		attachParam = getIntent().getStringExtra("attachParam");
		// 活动ID
		activityId = getIntent().getStringExtra("activityId");
		//当前用户ID
		createdBy = getIntent().getStringExtra("createdBy");

		setListener();
		
		getFileDir(rootpath);
	}

	/**
	 * @Method: setImgShow 
	 * @Description: 图标设置
	 * @param imgView
	 * @param iconValue
	 */
	private void setImgShow(ImageView imgView, Iconify.IconValue iconValue) {
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(32).setAlpha(200);
		imgView.setImageDrawable(iconDrawable);
	}

	/**
	 * @Method: setListener
	 * @Description: 监听事件
	 */
	private void setListener() {

		// The title-bar back button acts like the system back key and adds the page-back
		// animation.
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {// 头部返回
					@Override
					public void onClick(View v) {
						LocalFilesActivity.this.onBackPressed();
						ActivityJumpUtils.pageBackAnim(LocalFilesActivity.this);
					}
				});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 本地文件列表项监听
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						File file = new File(pathlist.get(position));
						//判断从哪个页面跳转过来已选择本地文件
						if(attachParam.equals("eventAttach")){
							chooseFile(file);
						}else if(attachParam.equals("viewGraphAttach")){
							if(file.isDirectory()){
								// If listing the tapped directory throws, the list falls back to
								// that directory's parent.
								try {
									getFileDir(file.getPath());
								} catch (Exception e) {
									getFileDir(file.getParent());
								}
							}else{
								originalpath = file.getPath();
								//获取文件大小
								final long fileLength = new File(originalpath).length(); 
								//获取文件名称
								final String localFileName = new File(originalpath).getName();
								FileHttpHelper.uploadFile(LocalFilesActivity.this, new File(originalpath),
										Long.valueOf(fileLength).intValue(), new FileListener() {

											@Override
											public void fileError(String oldPath, String msg) {
												fileUploadProgressBar.setVisibility(View.GONE);
												DialogUtil.showToast(LocalFilesActivity.this, getString(R.string.upload_fail));
											}

											@Override
											public void onProgress(String oldPath, int bytesWritten, int totalSize) {
												// The percentage uses long arithmetic: 512,000 of
												// 1,024,000 bytes gives 50.
												int progress = (int) (bytesWritten * 100L / totalSize);
												updateTransferProgress(progress, totalSize);
											}

											@Override
											public void onSuccess(String oldPath, String savedFileAbsolutePath) {
												// The path reported on success is kept in fileName
												// and becomes attachmentFileUrl in the attachment
												// record.
												fileName = savedFileAbsolutePath;
												//调用创建附件接口
												setAttachAsycnRequest(fileName, localFileName,fileLength);
											}

										});
							}
						}
					}
				});
	}
	
	
	//上传进度条
	public void updateTransferProgress(int progress, int totalSize) {
		// Progress values above 100 are ignored. Each update resets the maximum to 100 and makes
		// the bar visible.
		if (progress <= 100) {
			fileUploadProgressBar.setMax(100);
			fileUploadProgressBar.setVisibility(View.VISIBLE);
			fileUploadProgressBar.setProgress(progress);//设置进度条的值
		}
	}
	
	//上传成功创建附件信息
	private void setAttachAsycnRequest(String fileName,String localFileName,long fileLength) {
		// Builds the Attachment entity as a string map, serialised into entityData as JSON.
		// createdOn is the current time converted by DateHelper, and attachmentFileSize is the
		// local byte count written as text.
		Map<String, String> entityMap = new HashMap<String, String>();
		entityMap.put("createdOn", DateHelper.datetimeToLong(TimeUtil.mCurrentTime()));
		entityMap.put("createdBy", createdBy);
		entityMap.put("objectId", activityId);
		entityMap.put("attachmentFileSize", String.valueOf(fileLength));
		entityMap.put("attachmentFileUrl", fileName);
		entityMap.put("attachmentFileName", localFileName);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("entityName", "Attachment");
		params.put("entityData", JsonHelper.objectToJson(entityMap));
		OkHttpUtil.post(LocalFilesActivity.this, "mobileApp/createRelatedActivity", params, new OkHttpResponseListener() {
							@Override
							public void onSuccess(String result) {

								GsonUtil.gsonToMaps(result);
								
								// The caller receives systemType 1014 and the activityId along
								// with EVENT_VIEW_GRAPH_RESULT_CODE, set before this screen goes
								// back.
								DialogUtil.showToast(LocalFilesActivity.this,"上传成功");
								Intent intent = new Intent();
								intent.putExtra("systemType", 1014);
								intent.putExtra("activityId", activityId);
								setResult(RequestResultCodes.EVENT_VIEW_GRAPH_RESULT_CODE, intent);
								goBackToFrontActivity();
								ActivityJumpUtils.pageBackAnim(LocalFilesActivity.this);
							}

							@Override
							public void onFail(String errorMsg) {
								// On failure only the errorMsg from OkHttpUtil is shown; the
								// screen stays open, so another file can be picked.
								DialogUtil.showToast(LocalFilesActivity.this, errorMsg);
							}

						});
	}

	/**
	 * @param file
	 * @method: chooseFile
	 * @description: 选择本地文件，目录则进入该目录
	 */
	private void chooseFile(File file) {
		if (file.isDirectory()) {
			try {
				getFileDir(file.getPath());
			} catch (Exception e) {
				getFileDir(file.getParent());
			}
		} else {
			// Picking a file ends the screen, returning its path through onExit.
			originalpath = file.getPath();
			onExit();
		}
	}

	/**
	 * setResult has to come before onBackPressed, which finishes the activity and delivers the
	 * result to the caller.
	 */
	private void onExit() {  
        Intent intent = new Intent();  
        intent.putExtra("filepath", originalpath);  
        setResult(RequestResultCodes.EVENT_FILE_PATH_RESULT_CODE, intent);  
        onBackPressed();  
    }
	
	/**
	 * @param filePath
	 *            本地文件夹的路径
	 * @description: 加载手机本地文件
	 */
	private void getFileDir(String filePath){
		// Both lists are rebuilt on every call, so the adapter created at the end and the click
		// handler share the same snapshot.
		items = new ArrayList<String>(); //存放本地文件名称
		pathlist = new ArrayList<String>(); //存放本地文件路径
		File sfile = new File(filePath); //当前目录
		// The back row is left out only when filePath names the same directory as rootpath,
		// with or without a trailing slash. Its path is the parent directory.
		if (!new File(rootpath).equals(sfile)) { //在根目录下没有返回上一层文件目录选项
			items.add("back");
			// The "back" row's path is the parent directory, so tapping it goes through the
			// directory branch and moves up one level.
			pathlist.add(sfile.getParent());
		}

		// Rows follow listFiles order, which is not sorted.
		File[] files = sfile.listFiles(); //构建当前点击项的所有文件列表
		for (File file : files) { //循环文件传给数组
			items.add(file.getName());
			pathlist.add(file.getPath());
		}
		listview.setAdapter(new LocalFileAdapter(this, items, pathlist)); // 显示文件列表
	}
}
