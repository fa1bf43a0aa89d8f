/*
 * Searches two server record sets, knowledge-base documents and attachments, and shows the matches
 * in one list with per-row actions. A selector toggles the mode between 知识库 and 附件. Each mode
 * switch or IME search action builds a criteria string and posts it to mobileApp/queryListView,
 * and the returned rows are unpacked into eight parallel lists that share an index. Every
 * successful search builds a new inner adapter over those same lists, which also resets the shared
 * isSelected map. Tapping a row's check icon selects at most one row and binds the toolbar buttons
 * to that row; tapping its icon or details opens the file, downloading it first when no local copy
 * exists.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.approval.ApprovalDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.event.EventViewGraphActivity;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.model.privilege.Privileges;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileHttpHelper;
import cn.talvotor.shell.unicomcenter.utils.file.FileListener;
import cn.talvotor.shell.unicomcenter.utils.file.FileManager;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.file.OpenFile;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.ClearEditText;

import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row i is the same index in all eight lists: folderName, folderId, parentFolderId, createdBy,
 * flag, createdOn, folderSize and objectId. Every method that adds or removes rows touches all
 * eight together. currentEntity and tag hold the mode, and each query asks for rows from
 * searchFirstResult (0), up to searchMaxResults (30).
 */
public class FileFragmentFileSearchActivity extends BaseActivity {

	/** 搜索栏*/
	private ClearEditText searchBox;
	/** 选择实体*/
	private TextView entitySelector;
	/** 知识库和附件列表*/
	private ListView documentList;
	/** 左上返回按钮*/
	private ImageView backBtn;
	/** 知识库操作栏*/
	private View operation;
	/** 附件操作栏*/
	private View attachmentOperation;
	/** 知识库重命名按钮*/
	private LinearLayout renameBtn;
	/** 知识库下载按钮*/
	private LinearLayout downloadBtn;
	/** 知识库删除按钮*/
	private LinearLayout deleteBtn;
	/** 附件下载按钮*/
	private LinearLayout attachmentDownloadBtn;
	/** 附件原始记录按钮*/
	private LinearLayout attachmentOriginalBtn;
	/** 知识库重命名时编辑框*/
	private EditText renameEdt;
	/** 判定知识库是否有重命名权限*/
	private boolean writeDocumentFlag;
	/** 判定知识库是否有删除权限*/
	private boolean deleteDocumentFlag;
	/** 当前展示实体*/
	private String currentEntity;
	/**实体选择器切换参数*/
	private int tag;
	/**知识库或附件名*/
	private ArrayList<String> folderName = new ArrayList<String>();
	/**知识库或附件id*/
	private ArrayList<String> folderId = new ArrayList<String>();
	/**存放文件的URL*/
	private ArrayList<String> parentFolderId=new ArrayList<String>();
	/**知识库或附件创建者*/
	private ArrayList<String> createdBy=new ArrayList<String>();
	/**附件类型*/
	private ArrayList<String> flag=new ArrayList<String>();
	/**文件创建时间*/
	private ArrayList<String> createdOn= new ArrayList<String>();
	/**文件大小*/
	private ArrayList<Integer> folderSize=new ArrayList<Integer>();
	/**文件原始对象的Id*/
	private ArrayList<String> objectId=new ArrayList<String>();
	/**显示文件信息的适配器*/
	private FileFragmentFileSearchAdapter folderAdapter;
	/**查询所需的参数*/
	private HashMap<String, String> searchParams;
	/**查询附件所需的参数*/
	private HashMap<String, String> attachmentParams;
	/**查询的起始位置*/
	private int searchFirstResult=0;
	/**查询的最大条数*/
	private int searchMaxResults=30;
	/**设置checkbox的状态*/
	private Map<Integer, Boolean> isSelected;
	
	/**
	 * Binds the views, hides both toolbars, opens the keyboard on the search box, starts in
	 * knowledge-base mode and wires the mode toggle and the back button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_fragment_file_search_activity);
		searchBox=(ClearEditText)findViewById(R.id.file_fragment_file_search_activity_searchbox);
		entitySelector=(TextView)findViewById(R.id.file_fragment_file_search_activity_selector);
		documentList=(ListView)findViewById(R.id.file_fragment_file_search_activity_list);
		backBtn=(ImageView)findViewById(R.id.file_fragment_file_search_activity_back_img);
		operation=findViewById(R.id.file_fragment_search_activity_operation_layout_view_toolbar);
		renameBtn=(LinearLayout)findViewById(R.id.file_fragment_search_activity_operation_layout_view_rename);
		downloadBtn=(LinearLayout)findViewById(R.id.file_fragment_search_activity_operation_layout_view_download);
		deleteBtn=(LinearLayout)findViewById(R.id.file_fragment_search_activity_operation_layout_view_delete);
		attachmentOperation=findViewById(R.id.file_fragment_accessory_operation_layout_view_toolbar);
		attachmentDownloadBtn=(LinearLayout)findViewById(R.id.file_fragment_accessory_operation_layout_view_download);
		attachmentOriginalBtn=(LinearLayout)findViewById(R.id.file_fragment_accessory_operation_layout_view_original_record);
		
		// currentEntity is the string every handler and getView compare against 知识库 or 附件 to pick
		// its branch; here it is read from the selector's current text.
		currentEntity=entitySelector.getText().toString();
		// initSearchBox leaves the box unfocusable, so the focus calls after it must come later to
		// re-enable focus and let showSoftInput open the keyboard on entry.
		initSearchBox();
		//隐藏知识库和附件的操作框
		operation.setVisibility(View.INVISIBLE);
		// INVISIBLE keeps each toolbar's layout space; a toolbar is shown only after a row's check
		// icon is tapped in the matching mode.
		attachmentOperation.setVisibility(View.INVISIBLE);
		
		//打开该界面时，转入输入状态
		searchBox.setFocusable(true);
		searchBox.setFocusableInTouchMode(true);  
		searchBox.requestFocus();  
		// showSoftInput only takes effect on a focused view, which is why requestFocus runs first;
		// flag 0 requests no extra behaviour.
		InputMethodManager inputManager =  
			        (InputMethodManager) searchBox.getContext().getSystemService(INPUT_METHOD_SERVICE);  
			inputManager.showSoftInput(searchBox, 0);
		//存储当前选择的实体
		entitySelector.setText("知识库");
		// tag 0 goes with 知识库 and tag 1 with 附件; the click handler flips the pair and keeps
		// currentEntity in step with the label.
		tag=0;
		entitySelector.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a mode switch the list is emptied with the "(1=0)" criterion, which matches
				// no rows and suppresses the no-match toast. The other mode's toolbar is hidden,
				// and the box is cleared after either branch so the old keyword is not shown
				// against the new mode.
				if(tag==0){
					entitySelector.setText("附件");
					currentEntity=entitySelector.getText().toString();
					tag=1;
					searchAttament("(1=0)");
					operation.setVisibility(View.INVISIBLE);
				}else if(tag==1){
					entitySelector.setText("知识库");
					currentEntity=entitySelector.getText().toString();
					tag=0;
					searchKnowledgeBase("(1=0)");
					attachmentOperation.setVisibility(View.INVISIBLE);
				}
				searchBox.setText("");
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
			}
		});
	}
	
	/**
	 * 初始化搜索框
	 */
	private void initSearchBox() {
		//第一次进入该界面不输入
		searchBox.setFocusable(false);
		// The first touch makes the box focusable, undoing setFocusable(false) from this method.
		// Returning false lets the EditText still handle the touch itself, such as placing the
		// cursor.
		searchBox.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchBox.setFocusable(true);
				searchBox.setFocusableInTouchMode(true);
				searchBox.requestFocus();
				return false;
			}
		});
		searchBox.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled and consumed (return true); any other
				// action returns false so the default editor handling applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//隐藏输入法
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the query so it does not cover the results.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
					}
					String s=searchBox.getText().toString();
					// Empty input runs the "(1=0)" criterion for the current mode, which clears
					// the list without a no-match toast.
					if(TextUtils.isEmpty(s)){//为空时
						if(currentEntity.equals("知识库")){
							searchKnowledgeBase("(1=0)");
						}else if(currentEntity.equals("附件")){
							searchAttament("(1=0)");
						}
					}
					else{//不为空时
						//单引号转义后再拼入查询条件
						String keyword=s.replace("'", "''");
						// Example: input ab'c becomes keyword ab''c, giving documentFileName like
						// '%ab''c%' order by documentFileName asc. Each %% in the format yields
						// one literal %.
						if(currentEntity.equals("知识库")){
							searchKnowledgeBase(String.format("documentFileName like '%%%s%%' order by documentFileName asc", keyword));
						}else if(currentEntity.equals("附件")){
							// When the user's role id equals this fixed id, all attachments are
							// searched; otherwise the criteria adds createdBy = the current user
							// id, so only that user's own attachments match.
							if(WiseApplication.getUserRoleId().equals("023-000000000000000000000000000000000000")){//管理员角色
								searchAttament(String.format("attachmentFileName like '%%%s%%' order by attachmentFileName asc", keyword));
							}else{//普通员工角色
								searchAttament(String.format("attachmentFileName like '%%%s%%'and createdBy = '%s' order by attachmentFileName asc", keyword,WiseApplication.getUserId_2()));
							}
						}
					}
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * 根据搜索框内容生成知识库查询条件
	 * @param s 搜索框内容
	 */
	private String knowledgeBaseCriteria(String s){
		if(TextUtils.isEmpty(s)){
			return "(1=0)";
		}
		//单引号转义后再拼入查询条件
		String keyword=s.replace("'", "''");
		return String.format("documentFileName like '%%%s%%' order by documentFileName asc", keyword);
	}
	/**
	 * 显示缓存的图片
	 * @param photoFileUrl 文件的URL
	 * @param imageView 显示图片关联的ImageView
	 */
	private void showCacheImg(String photoFileUrl,ImageView imageView){
		// "".equals(null) is false and the null test fails, so a null or empty URL does nothing
		// and the ImageView keeps its current drawable. Otherwise a thumbnail URL is derived
		// through FileUrl and loaded with default_face passed for both fallback drawables.
		if (!"".equals(photoFileUrl) && photoFileUrl != null){
			String imageUrl = FileUrl.getImageUrlW50H50(photoFileUrl);
			ImageLoader.loadWebImg(this, imageView, imageUrl,R.drawable.default_face, R.drawable.default_face);
		}
	}
	
	/**
	 * Sets the dialog width to 80% of the display width; for example, a 1080 px display gives 864
	 * px. Height is left unchanged, and the context must be an Activity for the cast to succeed.
	 */
	private static void setDialogPosition(Dialog dialog, Context context) {
		Window dialogWindow = dialog.getWindow();
		int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int)(screenWidth * 0.8);
		dialogWindow.setAttributes(p);
	}
	
	
	/**
	 * 展示动态日志附件原始记录
	 * @param originalId：原始记录的对象Id
	 */
	public void showOriginalSource(final String originalId){
		// Looks up at most one Activity record by id to get its systemTypeCode, which
		// EventViewGraphActivity receives with the id and a fixed eventMsgParam marker. No rows
		// means the record is gone, and the user is told so instead.
		HashMap<String, String> params=new HashMap<String,String>();
		params.put("firstResult", String.valueOf(0));
		params.put("maxResults", String.valueOf(1));
		params.put("entityName", "Activity");
		params.put("fieldNames", "systemTypeCode");
		params.put("criteria", String.format("activityId = '%s'", originalId));
		OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				DynamicListViewJsonEntity dlvjEntity=JsonHelper.jsonToEntity(result);
				List<Map<String, String>> activityData=dlvjEntity.getData();
				// A query that returns zero rows means the source record no longer exists, so a
				// toast replaces the navigation.
				if(activityData.size()==0){
					DialogUtil.showToast(FileFragmentFileSearchActivity.this, "事件已被删除");
				}else{
					String systemType=activityData.get(0).get("systemTypeCode");
					Intent intent=new Intent();
					intent.setClass(FileFragmentFileSearchActivity.this, EventViewGraphActivity.class);
					intent.putExtra("activityId", originalId);
					intent.putExtra("systemType", systemType);
					intent.putExtra("eventMsgParam", "eventCheckParam");
					startActivity(intent);
				}
				 
			}
			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(FileFragmentFileSearchActivity.this, errorMsg);
			}
			
		});
	}
	/**
	 * 展示审批附件原始记录
	 * @param originalId：原始Id
	 */
	public void showApprovalOriginalSource(final String originalId){
		// Same pattern as showOriginalSource, but reads an Approval record and opens
		// ApprovalDetailActivity with approvalId, approvalType and a fixed approvalParam marker.
		HashMap<String, String> params=new HashMap<String,String>();
		params.put("firstResult", "0");
		params.put("maxResults", "1");
		params.put("entityName", "Approval");
		params.put("fieldNames", "systemTypeCode");
		params.put("criteria", String.format("approvalId = '%s'", originalId));
		OkHttpUtil.post(this, "mobileApp/queryListView", params, new OkHttpResponseListener() {

            @Override
            public void onSuccess(String result) {
            	DynamicListViewJsonEntity dlvjEntity=JsonHelper.jsonToEntity(result);
				List<Map<String, String>> approvalData=dlvjEntity.getData();
				if(approvalData.size()==0){
					Toast.makeText(FileFragmentFileSearchActivity.this, "事件已被删除", Toast.LENGTH_SHORT).show();
				}else{
					String approvalType=approvalData.get(0).get("systemTypeCode");
					Intent intent=new Intent();
					intent.setClass(FileFragmentFileSearchActivity.this, ApprovalDetailActivity.class);
					intent.putExtra("approvalId", originalId);
					intent.putExtra("approvalType", approvalType);
					intent.putExtra("approvalParam", "ApprovalDetailMsgParam");
					startActivity(intent);
				}
            }

            @Override
            public void onFail(String errorMsg) {
            	DialogUtil.showToast(FileFragmentFileSearchActivity.this, errorMsg);
            }
        });
	}
	/**
	 * 搜索附件
	 * @param criteria：搜索条件
	 */
	private void searchAttament(final String criteria){
		// All eight lists are cleared before the request, so until the response arrives they are
		// empty while the old adapter still points at them.
		folderName.clear();
		folderId.clear();
		parentFolderId.clear();
		createdBy.clear();
		flag.clear();
		createdOn.clear();
		folderSize.clear();
		objectId.clear();
		// A fresh map on each call; the request sends the fixed 0..30 window, entity Attachment,
		// the wanted fields joined by "@@@", and the criteria.
		attachmentParams = new  HashMap<String, String>();
		attachmentParams.put("firstResult", String.valueOf(searchFirstResult));
		attachmentParams.put("maxResults", String.valueOf(searchMaxResults));
		attachmentParams.put("entityName", "Attachment");
		attachmentParams.put("fieldNames", "attachmentId@@@objectId@@@attachmentFileName@@@"+
				"attachmentFileUrl@@@attachmentFileSize@@@attachmentType@@@createdOn@@@createdBy");
		attachmentParams.put("criteria",criteria);
		OkHttpUtil.post(FileFragmentFileSearchActivity.this, "mobileApp/queryListView",attachmentParams, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
				List<Map<String, String>> attachmentData = dlvjEntity.getData();
				// The no-match toast is skipped for "(1=0)", because that criterion only serves to
				// clear the list.
				if(attachmentData.size()==0&&!criteria.equals("(1=0)")){
					Toast.makeText(FileFragmentFileSearchActivity.this, "没有匹配的数据", Toast.LENGTH_SHORT).show();
				}
				for(int i=0;i<attachmentData.size();++i){
					folderName.add(attachmentData.get(i).get("attachmentFileName"));
					parentFolderId.add(attachmentData.get(i).get("attachmentFileUrl"));
					folderId.add(attachmentData.get(i).get("attachmentId"));
					createdBy.add(attachmentData.get(i).get("createdBy"));
					flag.add(attachmentData.get(i).get("attachmentType"));
					// Keeps characters 5 to 9, which for a value starting yyyy-MM-dd is the MM-dd
					// part. A value shorter than 10 characters throws
					// StringIndexOutOfBoundsException.
					createdOn.add(attachmentData.get(i).get("createdOn").substring(5, 10));
					// Sizes are parsed as int bytes; a non-numeric value throws
					// NumberFormatException and stops filling the lists partway.
					folderSize.add(Integer.parseInt(attachmentData.get(i).get("attachmentFileSize")));
					// For attachments objectId is the owning record's id from the "objectId-value"
					// key; getView labels the source by its first three characters.
					objectId.add(attachmentData.get(i).get("objectId-value"));
				}
				// A new adapter per search wraps the same list objects, and its constructor resets
				// isSelected to false for every row, so no row stays checked after a search.
				folderAdapter=new FileFragmentFileSearchAdapter(FileFragmentFileSearchActivity.this, folderName, parentFolderId, folderId, createdBy, createdOn,folderSize,flag,objectId);
				documentList.setAdapter(folderAdapter);
				folderAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(FileFragmentFileSearchActivity.this, errorMsg);
			}
		});
		
	}
	/**
	 * 搜索知识库
	 * @param criteria：搜索的条件
	 */
	private void searchKnowledgeBase(final String criteria){
		folderName.clear();
		folderId.clear();
		parentFolderId.clear();
		createdBy.clear();
		flag.clear();
		createdOn.clear();
		folderSize.clear();
		objectId.clear();
		// Telling the current adapter that the lists were just cleared keeps the ListView from
		// drawing rows that no longer exist while the request runs.
		if(folderAdapter!=null){folderAdapter.notifyDataSetChanged();}
		searchParams = new  HashMap<String, String>();
		searchParams.put("firstResult", String.valueOf(searchFirstResult));
		searchParams.put("maxResults", String.valueOf(searchMaxResults));
		searchParams.put("entityName", "Document");
		searchParams.put("fieldNames", "documentId@@@documentFileName@@@documentFileUrl@@@folderId@@@createdOn"+
				"@@@documentFileSize@@@createdBy");
		searchParams.put("criteria",criteria);
		OkHttpUtil.post(FileFragmentFileSearchActivity.this, "mobileApp/queryListView",searchParams, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				// A response with an error node leaves the lists empty and shows no toast.
				if(!JsonHelper.checkErrorNodeExists(result)){
					DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
					List<Map<String, String>> fileData = dlvjEntity.getData();
					if(fileData.size()==0&&!criteria.equals("(1=0)")){
						Toast.makeText(FileFragmentFileSearchActivity.this, "没有匹配的数据", Toast.LENGTH_SHORT).show();
					}
					for(int i=0;i<fileData.size();++i){
						folderName.add(fileData.get(i).get("documentFileName"));
						parentFolderId.add(fileData.get(i).get("documentFileUrl"));
						// For documents, folderId holds the containing folder's id and objectId
						// the document's own id; rename sends both, and delete sends objectId.
						folderId.add(fileData.get(i).get("folderId-value"));
						createdBy.add(fileData.get(i).get("createdBy"));
						// Documents get the fixed flag "d"; detailOperation treats any flag other
						// than "photo" as a plain file download.
						flag.add("d");
						createdOn.add(fileData.get(i).get("createdOn").substring(5, 10));
						folderSize.add(Integer.parseInt(fileData.get(i).get("documentFileSize")));
						objectId.add(fileData.get(i).get("documentId"));
					}
			        folderAdapter=new FileFragmentFileSearchAdapter(FileFragmentFileSearchActivity.this, folderName, parentFolderId, folderId, createdBy, createdOn,folderSize,flag,objectId);
					documentList.setAdapter(folderAdapter);
					folderAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(FileFragmentFileSearchActivity.this, errorMsg);
			}
		});
	}
	/**
	 * 文件展示的适配器
	 *
	 */
	@SuppressLint("InflateParams")
	public class FileFragmentFileSearchAdapter extends BaseAdapter {
		/**
		 * The activity itself is passed in; it is used to inflate rows, decode the icon bitmaps
		 * and build the rename and delete dialogs.
		 */
		private Context context;
		/**知识库或附件名*/
		private ArrayList<String> folderName;
		/**存放文件的URL*/
		private ArrayList<String> parentFolderId;
		/**知识库或附件id*/
		private ArrayList<String> folderId;
		/**知识库或附件创建者*/
		private ArrayList<String> createdBy;
		/**文件创建时间*/
		private ArrayList<String> createdOn;
		/**文件大小*/
		private ArrayList<Integer> folderSize;
		/**附件类型*/
		private ArrayList<String> flag;
		/**文件原始对象的Id*/
		private ArrayList<String> objectId;
		
		/**
		 * Every icon bitmap is decoded once in the constructor and shared by all rows; several
		 * fields decode the same drawable separately.
		 */
		private Bitmap folder;
		private Bitmap file;
		private Bitmap back;

		private Bitmap world;
		private Bitmap txt;
		private Bitmap ppt;
		private Bitmap excel;
		private Bitmap pdf;

		private Bitmap mp3;
		private Bitmap wma;
		private Bitmap aac;
		private Bitmap wav;

		private Bitmap gp;
		private Bitmap mp4;
		private Bitmap rmvb;
		private Bitmap rm;
		private Bitmap avi;

		private Bitmap png;
		private Bitmap jpg;
		private Bitmap gif;
		private Bitmap jpeg;
		private Bitmap bmp;

		/**
		 * Stores the lists, decodes the icons and rebuilds the shared isSelected map with one
		 * false entry per current row.
		 */
		@SuppressLint("UseSparseArrays")
		public FileFragmentFileSearchAdapter(Context context, ArrayList<String> folderName,
				ArrayList<String> parentFolderId,ArrayList<String> folderId,  ArrayList<String> createdBy, ArrayList<String> createdOn,ArrayList<Integer> folderSize,ArrayList<String> flag,ArrayList<String> objectId) {
			this.context = context;
			// These are plain reference assignments, so the adapter reads the activity's own
			// lists, and removals made by the delete handler show up here after
			// notifyDataSetChanged.
			this.folderName = folderName;
			this.parentFolderId=parentFolderId;
			this.folderId=folderId;
			this.createdBy=createdBy;
			this.createdOn=createdOn;
			this.folderSize=folderSize;
			this.flag=flag;
			this.objectId=objectId;

			folder = BitmapFactory.decodeResource(context.getResources(),R.drawable.folder);
			file = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_unkown_small_new);
			back = BitmapFactory.decodeResource(context.getResources(),R.drawable.fileback);

			world = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_doc_small_new);
			txt = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_txt_small_new);
			ppt = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_ppt_big_new);
			excel = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_xls_small_new);
			pdf = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_pdf_small_new);

			mp3 = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_audio_small_new);
			wma = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_audio_small_new);
			aac = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_audio_small_new);
			wav = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_audio_small_new);

			gp = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_video_small_new);
			mp4 = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_video_small_new);
			rmvb = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_video_small_new);
			rm = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_video_small_new);
			avi = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_video_small_new);

			png = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_jpg_small_new);
			jpg = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_jpg_small_new);
			gif = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_jpg_small_new);
			jpeg = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_jpg_small_new);
			bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.file_jpg_small_new);
			// getView unboxes isSelected.get(position), so every position from 0 to
			// folderName.size()-1 needs an entry; this loop supplies it.
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < folderName.size(); i++) {
				isSelected.put(i, false);
			}
		}
		
		@Override
		public int getCount() {
			// folderName sets the row count; the other seven lists are read at the same index and
			// must be at least as long.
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
		/**
		 * Binds one row: it reuses or inflates the view with its ViewHolder, writes the row data,
		 * picks size, source and icon, and rebinds every click listener. Listeners are rebound on
		 * each call because a recycled view would otherwise keep handlers tied to an earlier
		 * position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 final ViewHolder holder;
			 if (convertView == null) {
				 convertView = LayoutInflater.from(context).inflate(R.layout.file_fragment_folderlist_item, null);
				 holder = new ViewHolder();
				 holder.folderName = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_foldername);
				 holder.folderIcon = (ImageView) convertView.findViewById(R.id.file_fragment_folderlist_item_foldericon);
				 holder.folderId= (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_folderid);
				 holder.createdBy= (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_createdby);
				 holder.parentFolderId = (TextView) convertView.findViewById(R.id.file_fragment_folderlist_item_parentfolderid);
				 holder.operationImg= (ImageView)convertView.findViewById(R.id.file_fragment_folderlist_item_operationimg);
				 holder.createdOn= (TextView)convertView.findViewById(R.id.file_fragment_folderlist_item_createdon);
				 holder.folderSize= (TextView)convertView.findViewById(R.id.file_fragment_folderlist_item_foldersize);
				 holder.detail=(LinearLayout)convertView.findViewById(R.id.file_fragment_folderlist_item_detail);
				 holder.flag=(TextView)convertView.findViewById(R.id.file_fragment_folderlist_item_flag);
				 holder.come=(TextView)convertView.findViewById(R.id.file_fragment_folderlist_item_come);
				 holder.source=(TextView)convertView.findViewById(R.id.file_fragment_folderlist_item_source);
				 holder.objectId=(TextView)convertView.findViewById(R.id.file_fragment_folderlist_item_objectid);
				 convertView.setTag(holder);
			  } else {
				  holder = (ViewHolder) convertView.getTag();
			  }
			// The ids, URL and flag are written into the holder's TextViews because the click
			// handlers below read the row's values back from these views.
			holder.folderName.setText(folderName.get(position));
			holder.folderId.setText(folderId.get(position));
			holder.objectId.setText(objectId.get(position));
			holder.parentFolderId.setText(parentFolderId.get(position));
			holder.flag.setText(flag.get(position));
			// Bytes under 100 show "<1KB | ". Under 100000, bytes/1024 is formatted with ###.#, so
			// 1536 gives "1.5KB | ". Larger values use bytes/1048576, so 2621440 gives "2.5M | ".
			if(folderSize.get(position)<100){
				holder.folderSize.setText("<1KB | ");
			}else if(folderSize.get(position)<100000){
				DecimalFormat df=new DecimalFormat("###.#");
				holder.folderSize.setText(df.format(Double.parseDouble(folderSize.get(position).toString()) /(1024)) + "KB | ");
			}else{
				DecimalFormat df=new DecimalFormat("###.#");
				holder.folderSize.setText(df.format(Double.parseDouble(folderSize.get(position).toString()) /(1024*1024)) + "M | ");
			}
			// Only attachment mode shows the source and creator fields; the source label is chosen
			// by the first three characters of objectId.
			if(currentEntity.equals("附件")){
				holder.come.setVisibility(View.VISIBLE);
	        	holder.source.setVisibility(View.VISIBLE);
	        	holder.createdBy.setVisibility(View.VISIBLE);
	        	if(objectId.get(position).substring(0, 3).equals("004")){
	        		holder.source.setText("动态日志");
	        	}else if(objectId.get(position).substring(0, 3).equals("002")){
	        		holder.source.setText("客户附件");
	        	}else if(objectId.get(position).substring(0, 3).equals("011")){
	        		holder.source.setText("审批附件");
	        	}else if(objectId.get(position).substring(0, 3).equals("006")){
	        		holder.source.setText("评论附件");
	        	}else{
	        		// An unrecognised prefix gets an empty label, so tapping the source or the
	        		// original-record button does nothing for that row.
	        		holder.source.setText("");
	        	}
	        	holder.createdBy.setText(" | by "+createdBy.get(position));
			}
			holder.createdOn.setText(createdOn.get(position));
			//根据文件不同的类型存放不同的图片
			if(folderName.get(position).contains(".")){
				if(folderName.get(position).contains(".txt")){
					holder.folderIcon.setImageBitmap(txt);
				}else if(folderName.get(position).contains(".doc")||folderName.get(position).contains(".docx")){
					holder.folderIcon.setImageBitmap(world);
				}else if(folderName.get(position).contains(".ppt")||folderName.get(position).contains(".pptx")){
					holder.folderIcon.setImageBitmap(ppt);
				}else if(folderName.get(position).contains(".xls")||folderName.get(position).contains(".xlsx")){
					holder.folderIcon.setImageBitmap(excel);
				}else if(folderName.get(position).contains(".pdf")){
					holder.folderIcon.setImageBitmap(pdf);
				}else if(folderName.get(position).contains(".mp3")){
					holder.folderIcon.setImageBitmap(mp3);
				}else if(folderName.get(position).contains(".wma")){
					holder.folderIcon.setImageBitmap(wma);
				}else if(folderName.get(position).contains(".aac")){
					holder.folderIcon.setImageBitmap(aac);
				}else if(folderName.get(position).contains(".wav")){
					holder.folderIcon.setImageBitmap(wav);
				}else if(folderName.get(position).contains(".3gp")){
					holder.folderIcon.setImageBitmap(gp);
				}else if(folderName.get(position).contains(".mp4")){
					holder.folderIcon.setImageBitmap(mp4);
				}else if(folderName.get(position).contains(".rmvb")){
					// ".rmvb" is tested before ".rm" because a name containing ".rmvb" also
					// contains ".rm" and would otherwise get the rm icon.
					holder.folderIcon.setImageBitmap(rmvb);
				}else if(folderName.get(position).contains(".rm")){
					holder.folderIcon.setImageBitmap(rm);
				}else if(folderName.get(position).contains(".avi")){
					holder.folderIcon.setImageBitmap(avi);
				}else if(folderName.get(position).contains(".png")||folderName.get(position).contains(".jpg")||folderName.get(position).contains(".gif")||
						folderName.get(position).contains(".jpeg")||folderName.get(position).contains(".bmp")){
					// The thumbnail URL is read back from parentFolderId, which was filled for
					// this position earlier in getView, so that assignment must stay before this
					// read.
					String imageUrl=holder.parentFolderId.getText().toString();
					showCacheImg(imageUrl,holder.folderIcon);
				}
				else{
					holder.folderIcon.setImageBitmap(file);
				}
			}else{
				// The two navigation names get the back icon, and their check icon is set to GONE
				// so they cannot be selected.
				if(folderName.get(position).equals("返回上一目录")||folderName.get(position).equals("返回根目录")){
					holder.folderIcon.setImageBitmap(back);
					holder.operationImg.setVisibility(View.GONE);
				}else{
					holder.folderIcon.setImageBitmap(folder);
				}
			}
			// The check icon is redrawn from isSelected on every bind, so calling
			// notifyDataSetChanged after changing the map is what updates the boxes.
			if(isSelected.get(position)){
				IconDrawable iconDrawable = new IconDrawable(context, Iconify.IconValue.fa_check_square_o);
				iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(32).setAlpha(222);
				holder.operationImg.setImageDrawable(iconDrawable);
			}else {
				IconDrawable iconDrawable = new IconDrawable(context, Iconify.IconValue.fa_square_o);
				iconDrawable.colorRes(R.color.dark_gray_noalpha).sizeDp(32).setAlpha(222);
				holder.operationImg.setImageDrawable(iconDrawable);
			}
			//把Item的选中动作放在checkBox上
			holder.operationImg.setTag(position);
			holder.source.setTag(position);
			// Only the 动态日志 and 审批附件 labels open an original record; any other label makes the tap
			// do nothing.
			holder.source.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String originalId=holder.objectId.getText().toString();
					if(holder.source.getText().toString().equals("动态日志")){
						showOriginalSource(originalId);
					}else if(holder.source.getText().toString().equals("审批附件")){
						showApprovalOriginalSource(originalId);
					}
				}
			});
			holder.operationImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// In knowledge-base mode each tap first asks the server which of the eight
					// folder and document privileges the user holds on this document. Selection
					// changes only in the success callback, so nothing toggles when the request
					// fails.
					if (currentEntity.equals("知识库")) {
						List<Integer> pCodeList = new ArrayList<Integer>();
						pCodeList.add(Privileges.CREATE_FOLDER.getCode());
						pCodeList.add(Privileges.READ_FOLDER.getCode());
						pCodeList.add(Privileges.WRITE_FOLDER.getCode());
						pCodeList.add(Privileges.DELETE_FOLDER.getCode());
						pCodeList.add(Privileges.CREATE_DOCUMENT.getCode());
						pCodeList.add(Privileges.READ_DOCUMENT.getCode());
						pCodeList.add(Privileges.WRITE_DOCUMENT.getCode());
						pCodeList.add(Privileges.DELETE_DOCUMENT.getCode());
						HashMap<String, String> params = new HashMap<String, String>();
						// The privilege codes are sent as a JSON array, together with the row's
						// document id read from the holder.
						params.put("pCodeList", JsonHelper.objectToJson(pCodeList));
						params.put("objectId",holder.objectId.getText().toString());
						OkHttpUtil.post(FileFragmentFileSearchActivity.this, "mobileApp/checkPrivilegesOn", params, new OkHttpResponseListener() {

							@Override
							public void onSuccess(String result) {
								Map<Integer, Boolean> privilegesMap = JsonHelper.jsonToType(result, new TypeToken<Map<Integer, Boolean>>(){});
								// The map entries keyed 4303 and 4304 become the flags that gate
								// rename and delete below; both are stored on the activity, so the
								// most recent check decides.
								writeDocumentFlag=privilegesMap.get(4303);
								deleteDocumentFlag=privilegesMap.get(4304);
								// Tapping a checked row unchecks it and hides the toolbar. Tapping
								// another row clears every entry, checks only this one and binds
								// the toolbar buttons to this position and holder.
								boolean check = isSelected.get(position);
								if (check) {
									isSelected.put(position, false);
									operation.setVisibility(View.INVISIBLE);
								}else {
									operation.setVisibility(View.VISIBLE);
									for (int i = 0; i < folderName.size(); i++) {
										isSelected.put(i, false);
									}
									isSelected.put(position, true);
									operation.setVisibility(View.VISIBLE);
									// The buttons get new listeners on each selection, so they
									// always act on the most recently selected row.
									renameBtn.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											if(writeDocumentFlag){
												
												View view = LayoutInflater.from(FileFragmentFileSearchActivity.this).inflate(R.layout.rename_dialog_view, null);
												renameEdt =(EditText)view.findViewById(R.id.rename_dialog_view_renameedt);
												renameEdt.setText(folderName.get(position));
												TextView cancelTV = (TextView) view.findViewById(R.id.rename_dialog_view_cancle);
												TextView sureTV = (TextView) view.findViewById(R.id.rename_dialog_view_sure);
												LinearLayout rename_dialog_layout = (LinearLayout) view.findViewById(R.id.rename_dialog_layout);
												final Dialog dialog = new Dialog(context, R.style.exit_dialog_style);
												dialog.setCanceledOnTouchOutside(true);
												cancelTV.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														dialog.dismiss(); 
													}
												});
												sureTV.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View v) {
														final String modifyName=renameEdt.getText().toString();
														// The new name is rejected when it exactly equals
														// any name in the current result list, including the
														// unchanged name; only then is the notice dialog
														// shown.
														if(folderName.contains(modifyName)){
															View view = LayoutInflater.from(FileFragmentFileSearchActivity.this).inflate(R.layout.rename_dialog_exist_view, null);
															TextView sureTV = (TextView) view.findViewById(R.id.rename_dialog_exist_view_sure);
															LinearLayout rename_dialog_exist_layout = (LinearLayout) view.findViewById(R.id.rename_dialog_exist_layout);
															final Dialog dialog = new Dialog(context, R.style.exit_dialog_style);
															dialog.setCanceledOnTouchOutside(true);
															sureTV.setOnClickListener(new OnClickListener() {
																@Override
																public void onClick(View v) {
																	dialog.dismiss(); 
																}
															});
															dialog.addContentView(rename_dialog_exist_layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT)); 
															dialog.setCanceledOnTouchOutside(true);
															setDialogPosition(dialog, context);
															dialog.show();
														}else{
															// The update payload keeps the folder, id and URL
															// and changes only documentFileName; the entity is
															// named Document in the params.
															Map<String, Object> folderMap = new HashMap<String, Object>();
															folderMap.put("folderId", folderId.get(position));
															folderMap.put("documentId", objectId.get(position));
															folderMap.put("documentFileName", modifyName);
															folderMap.put("documentFileUrl", parentFolderId.get(position));
															HashMap<String, String> params = new HashMap<String,String>();
															params.put("entityName", "Document");
															params.put("entityData", JsonHelper.objectToJson(folderMap));
															
															OkHttpUtil.post(FileFragmentFileSearchActivity.this, "mobileApp/update", params,new OkHttpResponseListener() {
																
																@Override
																public void onSuccess(String result) {
																	// dialog here is the rename dialog from the outer
																	// scope, closed only after the server replies.
																	dialog.dismiss();
																	if(!JsonHelper.checkErrorNodeExists(result)){
																		DialogUtil.showToast(
																				FileFragmentFileSearchActivity.this,"修改文件名成功");
																		// Reruns the search for the box's current text,
																		// which empties the lists and later replaces the
																		// adapter asynchronously; the next line notifies the
																		// adapter that is current before that reply.
																		searchKnowledgeBase(knowledgeBaseCriteria(searchBox.getText().toString()));
																		folderAdapter.notifyDataSetChanged();
																		operation.setVisibility(View.INVISIBLE);
																	}
																}
																
																@Override
																public void onFail(String errorMsg) {
																	DialogUtil.showToast(FileFragmentFileSearchActivity.this, errorMsg);
																}
															});
														}
													}
												});
												dialog.addContentView(rename_dialog_layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT)); 
												dialog.setCanceledOnTouchOutside(true);
												setDialogPosition(dialog, context);
												dialog.show();
											}else{
												DialogUtil.showToast(FileFragmentFileSearchActivity.this,R.string.have_no_this_privilege);
											}
										}
									});
									// Delete asks for confirmation first, then shows a progress
									// dialog that each reply path (success, error node, failure)
									// dismisses.
									deleteBtn.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if(deleteDocumentFlag){
												View view = LayoutInflater.from(context).inflate(R.layout.app_exit_dialog, null);
												TextView warnTV = (TextView) view.findViewById(R.id.app_eixt_warn_tv);
												LinearLayout deleteWarnLayout = (LinearLayout) view.findViewById(R.id.app_exit_lay);
												TextView cancelTV = (TextView) view.findViewById(R.id.app_exit_cancle);
												TextView sureTV = (TextView) view.findViewById(R.id.app_exit_sure);
												warnTV.setText("确定要删除该文件");
												final Dialog dialog = new Dialog(context, R.style.exit_dialog_style);
												dialog.setCanceledOnTouchOutside(true);
												sureTV.setOnClickListener(new OnClickListener() {
						
													@Override
													public void onClick(View v) {
														dialog.dismiss();
														DialogBuilder.createDialog(FileFragmentFileSearchActivity.this).show();
														HashMap<String, String> params = new HashMap<String,String>();
														params.put("entityId", objectId.get(position));
														OkHttpUtil.post(FileFragmentFileSearchActivity.this, "mobileApp/delete", params,new OkHttpResponseListener() {
															
															@Override
															public void onSuccess(String result) {
																if(!JsonHelper.checkErrorNodeExists(result)){
																	// The same index is removed from all eight lists so
																	// the remaining rows stay aligned across them.
																	folderName.remove(position);
																	folderId.remove(position);
																	createdBy.remove(position);
																	parentFolderId.remove(position);
																	flag.remove(position);
																	createdOn.remove(position);
																	folderSize.remove(position);
																	objectId.remove(position);
																	for (int i = 0; i < folderName.size(); i++) {
																		isSelected.put(position, false);
																	}
																	folderAdapter.notifyDataSetChanged();
																	DialogBuilder.dismissDialog();
																	Toast.makeText(FileFragmentFileSearchActivity.this, "文件已删除", Toast.LENGTH_SHORT).show();
																	operation.setVisibility(View.INVISIBLE);
																}else{
																	DialogBuilder.dismissDialog();
																}
															}
															
															@Override
															public void onFail(String errorMsg) {
																DialogBuilder.dismissDialog();
																DialogUtil.showToast(FileFragmentFileSearchActivity.this, errorMsg);
															}
														});
													}
												});
												cancelTV.setOnClickListener(new OnClickListener() {
						
													@Override
													public void onClick(View v) {
														dialog.dismiss();
													}
												});
												
												dialog.addContentView(deleteWarnLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
												setDialogPosition(dialog,FileFragmentFileSearchActivity.this);
												dialog.show();
												
											}
											else{
												DialogUtil.showToast(FileFragmentFileSearchActivity.this,R.string.have_no_this_privilege);
											}
										}
									});
									// Opens the download screen with the URL, name and flag read
									// from this row's holder.
									downloadBtn.setOnClickListener(new OnClickListener(){
										@Override
										public void onClick(View v) {
											
											Intent intent=new Intent();
											intent.setClass(FileFragmentFileSearchActivity.this, FileFragmentDownloadActivity.class);
											String downloadFileUrl=holder.parentFolderId.getText().toString();
				 							String downloadFileName=holder.folderName.getText().toString();
				 							String type=holder.flag.getText().toString();
				 							intent.putExtra("downloadFileUrl", downloadFileUrl);
				 							intent.putExtra("downloadFileName", downloadFileName);
				 							intent.putExtra("type", type);
				 							startActivity(intent);	
										}
									});
								}
								// Runs after either toggle outcome so the check icons redraw from
								// the updated isSelected map.
								folderAdapter.notifyDataSetChanged();
							}
							
							@Override
							public void onFail(String errorMsg) {
								DialogUtil.showToast(FileFragmentFileSearchActivity.this, errorMsg);
							}
						});
					}else if (currentEntity.equals("附件")){
						// Attachment mode toggles selection locally with no privilege request,
						// using the same single-selection rule as knowledge-base mode.
						boolean check = isSelected.get(position);
						if (check) {
							isSelected.put(position, false);
							attachmentOperation.setVisibility(View.INVISIBLE);
						}else {
							attachmentOperation.setVisibility(View.VISIBLE);
							for (int i = 0; i < folderName.size(); i++) {
								isSelected.put(i, false);
							}
							isSelected.put(position, true);
							attachmentOperation.setVisibility(View.VISIBLE);
						}
						// These two listeners are rebound on every tap, including one that
						// unchecks the row, so they point at the row tapped last.
						attachmentDownloadBtn.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								
								String downloadFileUrl=holder.parentFolderId.getText().toString();
	 							String downloadFileName=holder.folderName.getText().toString();
	 							String type=holder.flag.getText().toString();
	 							Intent intent=new Intent();
	 							intent.setClass(FileFragmentFileSearchActivity.this, FileFragmentDownloadActivity.class);
	 							intent.putExtra("downloadFileUrl", downloadFileUrl);
	 							intent.putExtra("downloadFileName", downloadFileName);
	 							intent.putExtra("type", type);
	 							startActivity(intent);	
							}
						});
						attachmentOriginalBtn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String originalId=holder.objectId.getText().toString();
								if(holder.source.getText().toString().equals("动态日志")){
									showOriginalSource(originalId);
								}else if(holder.source.getText().toString().equals("审批附件")){
									showApprovalOriginalSource(originalId);
								}
							}
						});
						folderAdapter.notifyDataSetChanged();
					}
				}
			});
			// Tapping the details area or the icon both pass the row's URL, name and flag to
			// detailOperation.
			holder.detail.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("DefaultLocale")
				@Override
				public void onClick(View v) {
					String downloadFileUrl=holder.parentFolderId.getText().toString();
					String downloadFileName=holder.folderName.getText().toString();
					String type=holder.flag.getText().toString();
					detailOperation(downloadFileUrl,downloadFileName,type);
				}
			});
			holder.folderIcon.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("DefaultLocale")
				@Override
				public void onClick(View v) {
					String downloadFileUrl=holder.parentFolderId.getText().toString();
					String downloadFileName=holder.folderName.getText().toString();
					String type=holder.flag.getText().toString();
					detailOperation(downloadFileUrl,downloadFileName,type);
				}
			});

			return convertView;
		}
		/**
		 * 下载和显示文件时要判断文件的类型
		 */
		public void detailOperation(String downloadFileUrl,String downloadFileName,String type){
		   	if(type.equals("photo")){
						checkAndDownload(downloadFileUrl,true);
					}else if(type.equals("voice")){
						checkAndDownload(downloadFileUrl,false);
					}else{
						checkAndDownload(downloadFileUrl,false);
					}
		   
		}
		/**
		 * Shared by every download this adapter starts: success closes the progress dialog and
		 * opens the saved file, progress is ignored, and an error closes the dialog and shows a
		 * toast.
		 */
		private FileListener fileListener=new FileListener() {
			@Override
			public void onSuccess(String oldPath, String savedFileAbsolutePath) {
				DialogBuilder.dismissDialog();
				File file = new File(savedFileAbsolutePath);
				OpenFile.getInstance().openFile(FileFragmentFileSearchActivity.this,oldPath, file);
			}
			@Override
			public void onProgress(String oldPath, int bytesWritten, int totalSize) {}
			@Override
			public void fileError(String oldPath, String msg) {
				DialogBuilder.dismissDialog();
				DialogUtil.showToast(FileFragmentFileSearchActivity.this, "文件加载失败-_-!");
				
			}
		};

		/**
		 * A null path from FileManager means there is no local copy, so a progress dialog is shown
		 * and the download is started with fileListener. Otherwise the existing file is opened
		 * directly, with no dialog.
		 */
		private void checkAndDownload(String fileUrl,Boolean check) {
			String accessoryFilePath = FileManager.instance().getDownloadFileAbsolutePath(fileUrl);
			if(accessoryFilePath == null) {
				DialogBuilder.createDialog(FileFragmentFileSearchActivity.this).show();
				if (check) {
					FileHttpHelper.downloadImageFromUpyun(FileFragmentFileSearchActivity.this, fileUrl, fileListener,null);
				} else 
					FileHttpHelper.downloadFileFromUpyun(FileFragmentFileSearchActivity.this, fileUrl, fileListener);
			}
			else {
				File file = new File(accessoryFilePath);
				OpenFile.getInstance().openFile(FileFragmentFileSearchActivity.this, fileUrl, file);
			}
		}

		
		/**
		 * Caches the row's child views so a recycled row skips the findViewById calls; several
		 * fields hold per-row values that the click handlers read back.
		 */
		public class ViewHolder {
			/**文件名*/
			public TextView folderName;
			/**文件图标*/
			public ImageView folderIcon;
			/**文件类型*/
			public TextView flag;
			/**文件相关信息显示区域*/
			public LinearLayout detail;
			/**文件ID*/
			public TextView folderId;
			/**文件原始对象的Id*/
			public TextView objectId;
			/**文件的URL*/
			public TextView parentFolderId;
			/**文件创建者*/
			public TextView createdBy;
			/**文件创建信息显示区域*/
			public TextView createdOn;
			/**文件大小显示区域*/
			public TextView folderSize;
			/**文件选中状态图标*/
			public ImageView operationImg;
			/**附件来源*/
			public TextView come;
			/**动态日志或者评论等记录*/
			public TextView source;
		}

	}
}
