/*
 * Shows a form field's attachments as file items in a flow layout, loading stored ones from the
 * server by object id and adding new local files or links. Three collections track the items
 * together: attachmentList holds one path or URL per item, in the item's view order;
 * attachmentBuffter holds saved URLs, each followed by RegexUtils.MULTI_FILES_SEPARATOR;
 * uploadedUrlMap ties a local path to its uploaded URL. A local file enters the buffer only after
 * its upload succeeds, and the delete listener uses all three to remove an item. The field's value
 * is kept apart from these, in a hidden TextView.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventBigImgsActivity;
import cn.talvotor.shell.unicomcenter.model.DetailEditAttachInfoEntity;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.RegexUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.FlowLayout;
import cn.talvotor.shell.unicomcenter.widget.multimedia.AttachView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附件控件
 */
public class AttachmentComponent extends MobileBaseLayoutComponent {

	private String _lookupEntity;
	/**
	 * Used to inflate views and show toasts, and cast to Activity for the network calls, so it
	 * must be an Activity.
	 */
	private Context _context;
	/* 附件相关控件 */
	protected FlowLayout _flowLayout;
	private LinearLayout _attachmentShowLay;
	/**
	 * Hidden view holding the field value; getValue, getIdValue and setValue read and write its
	 * text, and nothing else in this class writes it.
	 */
	private TextView _attachmentUrlField;
	private ImageView _attachmentAddImg;
	private ProgressBar _progressBar;
	private StringBuffer attachmentBuffter = new StringBuffer();// 附件链接
	/**
	 * Entries stay in the same order as the items in the flow layout: a local path for an added
	 * file, the URL for a loaded item or link.
	 */
	private ArrayList<String> attachmentList = new ArrayList<String>();// 附件路径
	private HashMap<String, String> uploadedUrlMap = new HashMap<String, String>();// 本地路径对应的上传链接


	/**
	 * initChildrenView must run before the addView calls, since the label and attachment area do
	 * not exist until then; the hidden value field is added last, after the visible parts.
	 */
	public AttachmentComponent(Context context, String entityName, String fieldName, String fieldLabel, boolean allowUpload, Boolean readonly, Boolean required, ScrollView parentScrollView) {
		super(context, entityName, fieldName, fieldLabel, readonly, required);
		initChildrenView(context, entityName, readonly, allowUpload, parentScrollView);
		_layout.addView(_labelText);
		_layout.addView(_attachmentShowLay);
		if (readonly) {
			_attachmentAddImg.setVisibility(View.GONE);
			_flowLayout.setFocusable(false); //这样设置flowLayout中内容的点击事件还是可以正常的，不会屏蔽flowLayout中用到的控件所设置的点击事件
		}

		_attachmentUrlField = new TextView(context);
		_attachmentUrlField.setVisibility(View.GONE);
		_layout.addView(_attachmentUrlField);

		attachmentList.clear();
		attachmentBuffter.delete(0, attachmentBuffter.length());
	}

	/**设置附件字段输入框布局样式*/
	@Override
	protected void setInputStyle(Context context, LinearLayout layout){
		// The row is fixed at 120dp, converted to pixels for this screen, and the label gets the
		// same height so it spans the row.
		int rowHeightPixels=DisplayMetricsHelper.dip2px(context, 120);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, rowHeightPixels, 2f);
		_layout.setLayoutParams(lp);
		_layout.setMinimumHeight(rowHeightPixels);
		_layout.setOrientation(LinearLayout.VERTICAL);
		_labelText.setHeight(rowHeightPixels);
	}

	/* 构造附件控件子控件 */
	private void initChildrenView(Context context, String entityName, Boolean readonly, boolean allowUpload, ScrollView parentScrollView) {
		// 1, 字段标题TextView
		buildFieldLabelTV(context);

		_context = context;
		_lookupEntity = entityName;
		_attachmentShowLay = (LinearLayout ) LayoutInflater.from(context).inflate(R.layout.attachment_input_field_layout,null);
		_flowLayout = (FlowLayout) _attachmentShowLay.findViewById(R.id.attachment_input_field_layout_file_lay);
		_attachmentAddImg = (ImageView) _attachmentShowLay.findViewById(R.id.attachment_input_field_layout_photo_container_add);
		_progressBar = (ProgressBar) _attachmentShowLay.findViewById(R.id.attachment_input_field_layout_progressbar);
		// Read-only fields give the attachment area weight 1.5 instead of 2 inside _layout.
		if (readonly) {
			LinearLayout.LayoutParams _attachmentShowLayLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.5f);
			_attachmentShowLay.setLayoutParams(_attachmentShowLayLayoutParams);
		}else {
			LinearLayout.LayoutParams _attachmentShowLayLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 2f);
			_attachmentShowLay.setLayoutParams(_attachmentShowLayLayoutParams);
		}
		_attachmentShowLay.setBackgroundColor(0xFFFFFFFF);

	}

	/*** 附件图标*/
	public ImageView getAttachmentAddImg() {
		return _attachmentAddImg;
	}
	public String getLookupEntity(){
		return _lookupEntity;
	}
	/***flowLay*/
	public FlowLayout getFlowLayout() {
		return _flowLayout;
	}
	/***附件显示有图片，有进度条*/
	public LinearLayout getAttachmentShowLay() {
		return _attachmentShowLay;
	}
	/***附件进度条*/
	public ProgressBar getProgressBar() {
		return _progressBar;
	}
	/***filed 隐藏控件*/
	public TextView getAttachmentUrlField() {
		return _attachmentUrlField;
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public String getValue() {
		return _attachmentUrlField.getText().toString();
	}

	/**
	 * 设置附件控件的值---相当于将附件控件中的值保存在一个叫做attachmentUrlField的隐藏控位件中
	 */
	@Override
	public void setValue(String value) {
		_attachmentUrlField.setText(value);
	}

	@Override
	public void setHint(String value) {
	}

	/**
	 * 获取当前选项的idvalue值
	 * @return
	 */
	public String getIdValue(){
		// Returns the same hidden text as getValue; setIdValue does not change it.
		return _attachmentUrlField.getText().toString();
	}

	/**
	 * 设置当前选项item的历史值idvalue
	 * @param idValue
	 */
	public void setIdValue(String idValue){
		//设置历史值
		initAttachmentToContainer(_flowLayout, idValue);
	}

	/**
	 * 获取此选项的历史附件的路径
	 * @return
	 */
	public StringBuffer getInitAttachmentBuffter(){
		// Returns the live buffer, not a copy, so callers see later uploads and deletions.
		return attachmentBuffter;
	}

	/**
	 * 获取此选项的历史附件链接数组
	 * @return
	 */
	public ArrayList<String> getInitAttachmentList(){
		// The live list; its order must match the items in the flow layout, because the delete
		// listener removes entries by view index.
		return attachmentList;
	}

	/**
	 * Loads the stored attachments whose objectId is the given id. It appends each one to
	 * attachmentList and attachmentBuffter in the same order as its view; the delete listener
	 * finds each URL in the buffer by its value.
	 */
	private void initAttachmentToContainer(final FlowLayout attachContainer, String attachmentTxtPath ){
		// 拉取附件服务端返回的语句
		HashMap<String, String> params = new HashMap<String, String>();
		// At most the first 50 matching records are requested; any beyond that are not loaded.
		params.put("firstResult", "0");
		params.put("maxResults", "50");
		params.put("entityName", "Attachment");
		// Each returned row is read as a map keyed by these three names.
		params.put("fieldNames", "attachmentFileName@@@attachmentFileUrl@@@attachmentFileSize");
		// Both values sit inside quoted literals, so quoteLiteral doubles any single quote first,
		// e.g. a'b becomes a''b; a null id is formatted as the text null.
		params.put("criteria", String.format("(1=1) and attachmentType = 'attachment'  and objectId = '%s' and fieldName = '%s'", quoteLiteral(attachmentTxtPath), quoteLiteral(getFieldName())));

		OkHttpUtil.post((Activity)_context, "mobileApp/queryListView", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				// A response that is not valid JSON shows a failure toast and adds no items.
				if(!JsonHelper.isGoodJson(result)){
					DialogUtil.showToast(_context, R.string.backend_data_request_fail);
					return ;
				}

				// 自定义对象解析
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<DetailEditAttachInfoEntity>() {
				}.getType();
				DetailEditAttachInfoEntity cljEntity = gson.fromJson(result, type);
				List<Map<String, String>> dataList = cljEntity.getData();
				// Each row's URL enters the list and the buffer in the same order as its view is
				// added, which keeps list index and view index aligned for deletion.
				for (Map<String, String> map : dataList) {
					attachmentList.add(map.get("attachmentFileUrl"));
					attachmentBuffter.append(map.get("attachmentFileUrl") + RegexUtils.MULTI_FILES_SEPARATOR);

					String attachFileName = map.get("attachmentFileName");
					// The size arrives as text and is parsed as a long, then narrowed to int, so a
					// missing or non-numeric size throws and sizes over Integer.MAX_VALUE bytes
					// wrap.
					int attachFileSize = Long.valueOf(map.get("attachmentFileSize")).intValue();

					AttachView attachView = new AttachView(_context);
					attachView.setFileName(attachFileName);
					attachView.setFileSize(attachFileSize);
					attachView.setFileIcon(AttachView.getFileExtension(attachFileName));
					// Read-only fields get no delete listener, so their loaded items cannot be
					// removed.
					if(!getReadonly()){
						attachView.setDeleteOnClickListener(new FlowContainerItemDeleteOnClickListener(_flowLayout,attachmentList,
								attachmentBuffter, _attachmentShowLay,
								_attachmentAddImg));
					}
					// Inserting at childCount - 1 puts the item before the container's current
					// last child, which therefore stays last.
					attachContainer.addView(attachView, attachContainer.getChildCount() -1);

					// A final copy is captured so each item's click downloads and opens its own
					// URL.
					final String path = map.get("attachmentFileUrl");
					attachView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							setDownLoadAccessory(path);
						}
					});
				}

			}

			@Override
			public void onFail(String s) {
				DialogUtil.showToast(_context,s);
			}
		});
	}
	/** 转义条件语句字符串常量中的单引号 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * type is "localFilePath" for a file to upload or "fileUri" for a path stored as it is, whose
	 * size is given in fileLength.
	 */
	public void addAttaachment(String pathStr, String type,String fileLength){
		addAttaachToContainer(_flowLayout,pathStr,type,fileLength);
	}
	/**下载文件*/
	private void setDownLoadAccessory(String accesoryFileUrl){
		// Opens the file once downloaded; download progress is ignored and an error shows a toast.
		FileHttpHelper.downloadFileFromUpyun((Activity) _context, accesoryFileUrl, new FileListener() {
			@Override
			public void onSuccess(String oldPath, String savedFileAbsolutePath) {
				OpenFile.getInstance().openFile(_context, oldPath,new File(savedFileAbsolutePath));
			}
			@Override
			public void onProgress(String oldPath, int bytesWritten, int totalSize) {
			}
			@Override
			public void fileError(String oldPath, String errorMsg) {
				DialogUtil.showToast(_context, R.string.download_fail);
			}
		});
	}

	/** 把附件信息填入附件容器中，可以附件path文件和fileUri */
	private void addAttaachToContainer(final FlowLayout attachContainer, String pathStr,String type,String fileLength) {
		// File.length returns 0 for a missing file as well as an empty one, so both are refused
		// for local paths; for a fileUri the File only supplies the name.
		File uploadFile = new File(pathStr);
		if (uploadFile.length() < 1 && "localFilePath".equals(type)){
			// 不能上传空文件
			DialogUtil.showToast(_context,"不能上传空的文件");
		}else {

			// The list entry is added before any upload starts, so its index matches the view
			// added below while the upload is still running.
			attachmentList.add(pathStr);
			// 显示附件视图
			AttachView attachView = new AttachView(_context);

			//获取文件名称
			String attachFileName = uploadFile.getName();
			// A type other than the two below leaves the size 0, starts no upload and adds nothing
			// to the buffer.
			int attachFileSize=0;

			//如果是性质是本地文件路径
			if("localFilePath".equals(type)){

				//上传附件
				//获取文件大小
				attachFileSize = Long.valueOf(uploadFile.length()).intValue();

				// The buffer is not touched here; the uploaded URL is appended only in the
				// upload's success callback.
				setFileTransfer( pathStr,"file",false,attachFileSize,-1);

			}else if("fileUri".equals(type)){//如果只是文件链接uri

				// fileLength must be numeric text; it is parsed as a long and narrowed to int.
				attachFileSize =  Long.valueOf(fileLength).intValue();

				// A link needs no upload, so it joins the buffer at once with its separator.
				attachmentBuffter.append(pathStr).append(RegexUtils.MULTI_FILES_SEPARATOR);
			}

			// 设置附件文件的大小
			attachView.setFileSize(attachFileSize);
			//设置附件文件的名称
			attachView.setFileName(attachFileName);
			//设置图标
			attachView.setFileIcon(AttachView.getFileExtension(attachFileName));

			// Unlike loaded items, added items get a delete listener whatever the read-only flag.
			attachView.setDeleteOnClickListener(new FlowContainerItemDeleteOnClickListener(_flowLayout,attachmentList,
					attachmentBuffter, _attachmentShowLay,
					_attachmentAddImg));

			attachContainer.addView(attachView, attachContainer.getChildCount() - 1);

		}

	}

	/** 文件和图片上传 */
	private void setFileTransfer(String pathStr ,String type, boolean isMultiPhoto,int fileSize,int voiceTime) {

		// Progress, success and failure all come back through this listener, which captures
		// pathStr and type.
		FileHttpHelper.uploadToUnyun(_context, new File(pathStr),fileSize,voiceTime, isMultiPhoto, new FileListener() {
			@Override
			public void onSuccess(String oldPath, String savedFileAbsolutePath) {
				// The map lets the delete listener find the uploaded URL from the local path held
				// in attachmentList.
				if (type.equals("file")) {
					uploadedUrlMap.put(pathStr, savedFileAbsolutePath);
					FileTransferSuccessShow(_attachmentShowLay,  savedFileAbsolutePath, attachmentBuffter);
				}
				DialogUtil.showToast(_context, _context.getString(R.string.upload_success));

			}

			@Override
			public void onProgress(String oldPath, int bytesWritten, int totalSize) {
				// Percentage computed in long arithmetic, e.g. 512 of 2048 bytes gives 25.
				// totalSize must be nonzero.
				int progress = (int) (bytesWritten * 100L / totalSize);
				updateTransferProgress(progress, totalSize);

			}


			@Override
			public void fileError(String oldPath, String errorMsg) {
				// A failed upload hides the bar and adds no URL to the buffer, while its item and
				// list entry remain.
				_progressBar.setVisibility(View.GONE);
				DialogUtil.showToast(_context, _context.getString(R.string.upload_fail));

			}
		});

	}
	/**
	 * 显示传输过程中的进度条
	 * @param progress
	 * @param totalSize
	 */
	public void updateTransferProgress(int progress, int totalSize) {
		// The bar is scaled to 100, so progress is a percentage; it is shown and updated only
		// while progress is less than totalSize.
		if (progress < totalSize) {
			_progressBar.setMax(100);
			_progressBar.setVisibility(View.VISIBLE);
			_progressBar.setProgress(progress);
		}
	}
	/**
	 * 文件传输成功后显示附件布局、隐藏进度条并记录上传后的链接
	 * @param showLay
	 * @param realUrlForSave
	 * @param buffer
	 */
	private void FileTransferSuccessShow(LinearLayout showLay, String realUrlForSave,StringBuffer buffer) {
		// A null or empty URL changes nothing; otherwise the area is shown, the bar hidden and the
		// URL appended with its separator.
		if (realUrlForSave != null && !realUrlForSave.equals("")) {
			showLay.setVisibility(LinearLayout.VISIBLE);
			_progressBar.setVisibility(View.GONE);
			buffer.append(realUrlForSave + RegexUtils.MULTI_FILES_SEPARATOR);
		}
	}
	/** flowlayout监听 */
	class FlowContainerItemDeleteOnClickListener implements View.OnClickListener{
		private FlowLayout containerLayout;
		private StringBuffer  bufferData; //传输成功上传至服务器的路径
		private ArrayList<String> containerList;//附件路径

		FlowContainerItemDeleteOnClickListener(FlowLayout conLayout,ArrayList<String> conList,StringBuffer buffData,
											   LinearLayout conShowLayout,ImageView addImg){
			this.containerLayout = conLayout;
			this.containerList = conList;
			this.bufferData = buffData;
		}
		/**
		 * Removes the tapped item's view, the list entry at the same index, and its buffer entry
		 * if there is one.
		 */
		public void onClick(View view) {
			// 从容器中移除附件视图
			View removeItem = (View) view.getParent().getParent();
			// The clicked view's grandparent is taken as the item in the flow layout; its index is
			// used as the list index, which holds only while both were added in the same order.
			int position = containerLayout.indexOfChild(removeItem);
			containerLayout.removeViewAt(position);
			// 从插入的路径中移除
			String removedPath = containerList.remove(position);
			// A local file's buffer entry is its uploaded URL, present only once the upload succeeded.
			String removedUrl = uploadedUrlMap.containsKey(removedPath) ? uploadedUrlMap.remove(removedPath) : removedPath;
			// The split drops trailing empty strings, e.g. "a<sep>b<sep>" gives [a, b]; indexOf
			// takes the first match, so of two equal URLs the earlier is removed, and a local file
			// whose upload has not finished is not found.
			int bufferIndex = Arrays.asList(bufferData.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED)).indexOf(removedUrl);
			if (bufferIndex >= 0) {
				removeBufferData(bufferIndex, bufferData);
			}

		}
	}
	/**
	 * Opens the image viewer on all URLs in the buffer, starting at the one matching the tapped
	 * photo.
	 */
	class FlowContainerItemSeeBigImgsOnClickListener implements View.OnClickListener{
		private String photoPath;// 图片路径
		FlowContainerItemSeeBigImgsOnClickListener(String photoPath){
			this.photoPath = photoPath;
		}
		@Override
		public void onClick(View v) {
			// Only the part after the last '/' is compared, e.g. x/y/p.jpg matches any URL ending
			// in p.jpg; the loop keeps the last match and falls back to 0.
			String pPath = photoPath.substring(photoPath.lastIndexOf("/") + 1);
			// This split uses FILES_SEPARATOR_ESCAPED rather than the MULTI_FILES separator used
			// elsewhere in this class.
			String[] photoUrls = attachmentBuffter.toString().split(RegexUtils.FILES_SEPARATOR_ESCAPED);
			int index = 0;
			for(int i = 0; i < photoUrls.length; i++){
				if(photoUrls[i].endsWith(pPath)){
					index = i;
				}
			}
			Intent multipleIntent = new Intent(_context, EventBigImgsActivity.class);
			multipleIntent.putExtra("position", index);
			multipleIntent.putExtra("photoUrls", photoUrls);
			_context.startActivity(multipleIntent);
		}
	}

	/** 从链接缓冲中移除指定位置的路径 */
	private void removeBufferData(int position, StringBuffer stringBuffer) {
		// Rebuilds the buffer from its split entries, skipping the one at position, so each kept
		// entry is again followed by the separator; removing position 0 from [a, b] leaves
		// "b<sep>".
		String[] filePaths = stringBuffer.toString().split(RegexUtils.MULTI_FILES_SEPARATOR_ESCAPED);
		stringBuffer.delete(0, stringBuffer.length());
		for (int i = 0; i < filePaths.length; i++) {
			if (i != position) {
				stringBuffer.append( filePaths[i]+RegexUtils.MULTI_FILES_SEPARATOR);
			}
		}
	}

}
