/*
 * Lets the user manage their own quick phrases for one entity type, which is passed in the
 * launching intent as "entityName". On creation it queries up to 100 of the user's phrases, newest
 * first, and shows them as a checkable list. The list can create a phrase, rename the one selected
 * phrase, or delete the selected phrases after confirmation, each through a server call. After a
 * successful reply each call updates the same local lists in place. allQuickWordList and
 * isSelected are kept index-aligned, while selectedQuickWordList, selectedQuickWordMap,
 * currEditIndex and currUpdataContent track the current selection and whether the create button
 * acts as create or update.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.SelectTagActivityAllTagsListViewAdapter;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is touched only from UI callbacks and OkHttpUtil listeners, and the list adapter reads
 * allQuickWordList and isSelected directly, so every change must be followed by
 * notifyDataSetChanged.
 */
@SuppressLint("ResourceAsColor") public class ManageQuickWordActivity extends BaseActivity {
	private CustomTopView mTopView;
	private IconDrawable iconDrawable;
	private ListView allQuickWordListView;
	private SelectTagActivityAllTagsListViewAdapter adapter;
	/**
	 * Parallel to allQuickWordList: each add or remove on one list is mirrored at the same index
	 * on the other, so position i's checkbox state is isSelected.get(i).
	 */
	private List<Boolean> isSelected;// 标记全部标签选中状态
	/**
	 * Carries the latest toggle result from one item click into the next; its value before a click
	 * is not tied to the clicked row.
	 */
	private boolean isCheckedFlag;// 标志是否选中
	private List<String> allQuickWordList, selectedQuickWordList;// 全部快捷短语，被选中的快捷短语
	private EditText newQuickWordEditText;
	private TextView createQuickWordBtn;
	private RelativeLayout deleteQuickWordBtn, clearQuickWordBtn;
	
	/**
	 * -1 means create mode; any other value is the list position whose text the create button will
	 * send as an update.
	 */
	private int currEditIndex = -1;//编辑栏的更新索引
	private String currUpdataContent = "";//更新的内容
	
	private String entityName;
	private ArrayList<String> originalSelectedQuickWordList;// 初始选中的快捷短语
	private ArrayList<String> originalAllQuickWordList;// 本人可用的快捷短语
	/**
	 * Maps each selected phrase's content to the list position it had when it was ticked;
	 * positions are not adjusted after later removals.
	 */
	private Map<String, Integer> selectedQuickWordMap;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_quick_word_layout);
		
		isSelected = new ArrayList<Boolean>();
		allQuickWordList = new ArrayList<String>();
		selectedQuickWordList = new ArrayList<String>();
		originalSelectedQuickWordList = new ArrayList<String>();
		originalAllQuickWordList = new ArrayList<String>();
		selectedQuickWordMap = new HashMap<String, Integer>();

		mTopView = (CustomTopView)findViewById(R.id.common_topview);
		allQuickWordListView = (ListView) findViewById(R.id.select_tag_activity_all_tag_listview);
		
		entityName = getIntent().getStringExtra("entityName");

		mTopView.showCenterWithoutImage(getString(R.string.manage_quick_word_activity));
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(ManageQuickWordActivity.this);//动画效果
			}
		});
		
		// Single quotes in entityName are doubled by escapeLiteral so the value stays one
		// SQL-style string literal inside the criteria.
		String criteria = String.format(" entityName = '%s' and (createdBy='%s') order by createdOn desc ",escapeLiteral(entityName),WiseApplication.getUserId_2());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("firstResult", "0");
		params.put("maxResults", "100");
		params.put("entityName", "QuickWord");
		params.put("fieldNames", "content");
		params.put("criteria", criteria);
		OkHttpUtil.post(this, "mobileApp/queryListView",params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				// An error node in the reply leaves the lists empty and the adapter unset, which
				// is why the clear button checks the adapter for null.
				if(JsonHelper.checkErrorNodeExists(result)){
					Toast.makeText(ManageQuickWordActivity.this, ManageQuickWordActivity.this.getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
				}else{
					DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
					List<Map<String, String>> quickWordList = dlvjEntity.getData();
					// Every loaded phrase gets a matching isSelected entry, true only if it is in
					// originalSelectedQuickWordList, keeping the two lists the same length.
					if(quickWordList.size() > 0){
						for (Map<String, String> quickWordMap : quickWordList) {
							allQuickWordList.add(quickWordMap.get("content"));
							originalAllQuickWordList.add(quickWordMap.get("content"));
							if(originalSelectedQuickWordList.contains(quickWordMap.get("content"))){
								isSelected.add(true);
							}else{
								isSelected.add(false);
							}
						}
					}
					// The adapter is built only here, so the create, delete and long-press
					// callbacks assume this query succeeded first.
					adapter = new SelectTagActivityAllTagsListViewAdapter(ManageQuickWordActivity.this, allQuickWordList, isSelected);
					allQuickWordListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(ManageQuickWordActivity.this, errorMsg);
			}
		});
		
		newQuickWordEditText = (EditText)findViewById(R.id.manage_quick_word_activity_new_content_edittext);
		createQuickWordBtn = (TextView)findViewById(R.id.manage_quick_word_activity_create_btn);
		createQuickWordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(newQuickWordEditText.getText().toString())) {
					DialogUtil.showToast(ManageQuickWordActivity.this, R.string.quick_word_name_can_not_be_null);
				} else {
					createQuickWordBtn.getText().toString();
						// A non-negative edit index, set when exactly one row is ticked, turns
						// this click into a rename of currUpdataContent to the typed text.
						if(currEditIndex != -1){//更新标签
							final String newContent = newQuickWordEditText.getText().toString();
							//oldcontent为要更新的内容，content 是新的内容
							HashMap<String, String> updataParams = new HashMap<String, String>();
							updataParams.put("action", "updataQuickWord");
							updataParams.put("entityName", entityName);
							updataParams.put("oldContent", currUpdataContent);
							updataParams.put("content", newContent);
							OkHttpUtil.post(ManageQuickWordActivity.this, "mobileApp/quickWordOperate", updataParams,new OkHttpResponseListener() 
							{
	
								@Override
								public void onSuccess(String result) {
									if (JsonHelper.checkErrorNodeExists(new String(result))) {
										Toast.makeText(
												ManageQuickWordActivity.this,
														ManageQuickWordActivity.this.getString(R.string.request_data_wrong),Toast.LENGTH_SHORT).show();
									} else {
										//修改列表中的内容
										if(currEditIndex != -1){
											allQuickWordList.set(currEditIndex, newContent);
											// The renamed row is unticked and its old text is
											// dropped from both selection structures, since they
											// are keyed by content that no longer exists.
											isSelected.set(currEditIndex, false);
											selectedQuickWordList.remove(currUpdataContent);
											selectedQuickWordMap.remove(currUpdataContent);
											
											//重置编辑索引和按钮文本
											currEditIndex = -1;
											createQuickWordBtn.setText(R.string.quick_word_activity_create_btn);
											newQuickWordEditText.setText("");
											currUpdataContent = "";
										}
										adapter.notifyDataSetChanged();
										newQuickWordEditText.setText("");
									}
								}
	
								@Override
								public void onFail(String errorMsg) {
									DialogUtil.showToast(ManageQuickWordActivity.this, errorMsg);
								}
							});
						}else{//新建标签
							Map<String, String> entityMap = new HashMap<String, String>();
							final String newContent = newQuickWordEditText.getText().toString();
							entityMap.put("content", newContent);
							// applyToAll is sent as "1" and the entity type goes inside
							// entityData, while the outer entityName names the QuickWord record
							// type.
							entityMap.put("applyToAll", "1");
							entityMap.put("entityName",entityName);
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("entityName", "QuickWord");
							params.put("entityData", JsonHelper.objectToJson(entityMap));
							OkHttpUtil.post(ManageQuickWordActivity.this, "mobileApp/create", params,new OkHttpResponseListener() {
	
								@Override
								public void onSuccess(String result) {
									if(JsonHelper.checkErrorNodeExists(result)){
										Toast.makeText(ManageQuickWordActivity.this, ManageQuickWordActivity.this.getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
									}else{
										// Only text not already in the list is appended, so
										// creating an existing phrase leaves the list without
										// duplicates.
										if(!allQuickWordList.contains(newContent)){
											allQuickWordList.add(newContent);
											isSelected.add(false);
										}
										adapter.notifyDataSetChanged();
										newQuickWordEditText.setText("");
									}
								}
	
								@Override
								public void onFail(String errorMsg) {
									DialogUtil.showToast(ManageQuickWordActivity.this, errorMsg);
								}
							});
						}
				}
			}
		});
		
		deleteQuickWordBtn = (RelativeLayout)findViewById(R.id.manage_quick_word_activity_delete_btn);
		deleteQuickWordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletion needs at least one ticked phrase; the check uses the content list, not
				// isSelected.
				if(selectedQuickWordList.size() < 1){
					DialogUtil.showToast(ManageQuickWordActivity.this, "至少选择一个快捷短语");
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(ManageQuickWordActivity.this);
					builder.setMessage("确认删除该标签吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The selected phrases are joined with "@@@" into one parameter, e.g.
							// ["a","b","c"] becomes "a@@@b@@@c"; the first element starts the
							// string and the rest are each prefixed by the separator.
							String selectedQwStr = "";
							for(String selectedQuickWord : selectedQuickWordList){
								if(selectedQwStr == ""){
									selectedQwStr = selectedQuickWord;
								}else{
									selectedQwStr = selectedQwStr + "@@@" +selectedQuickWord;
								}
							}
							
							HashMap<String, String> deleteParams = new HashMap<String, String>();
							deleteParams.put("action", "deleteQuickWord");
							deleteParams.put("entityName", entityName);
							// Delete uses the same operate endpoint as rename, with an empty
							// oldContent and the joined list as content.
							deleteParams.put("oldContent", "");
							deleteParams.put("content", selectedQwStr);
							OkHttpUtil.post(ManageQuickWordActivity.this, "mobileApp/quickWordOperate", deleteParams,new OkHttpResponseListener() 
							{

								@Override
								public void onSuccess(String result) {
									
									if (JsonHelper.checkErrorNodeExists(new String(result))) {
										Toast.makeText(
												ManageQuickWordActivity.this,
														ManageQuickWordActivity.this.getString(R.string.request_data_wrong),Toast.LENGTH_SHORT).show();
										
									}else{
										//根据返回值判断
										if(JsonHelper.checkNodeExists(new String(result), "success")){
											// Positions are looked up by content on each pass, so
											// earlier removals cannot leave an index pointing at
											// the wrong row.
											for(String currSelected : selectedQuickWordList){
												int index = allQuickWordList.indexOf(currSelected);
												if(index != -1){
													allQuickWordList.remove(index);
													isSelected.remove(index);
												}
											}
										}else{
											List<String> successList = JsonHelper.jsonToType(result, new TypeToken<List<String>>() {});
											for(String currSelected : selectedQuickWordList){
												// Phrases the server did not delete stay in the list
												// but are unticked, because the selection is cleared
												// below.
												if(!successList.contains(currSelected)){
													int staleIndex = allQuickWordList.indexOf(currSelected);
													if(staleIndex != -1){
														isSelected.set(staleIndex, false);
													}
												}
											}
											
											for(String currSelected : selectedQuickWordList){
												if(successList.contains(currSelected)){
													int index = allQuickWordList.indexOf(currSelected);
													if(index != -1){
														allQuickWordList.remove(index);
														isSelected.remove(index);
													}
												}
											}
										}
										
										// removeAll on itself empties the list; together with
										// clearing the map and resetting edit mode, no phrase
										// remains selected after a delete reply.
										selectedQuickWordList.removeAll(selectedQuickWordList);
										selectedQuickWordMap.clear();
										//重置编辑索引和按钮文本
										currEditIndex = -1;
										createQuickWordBtn.setText(R.string.quick_word_activity_create_btn);
										newQuickWordEditText.setText("");
										currUpdataContent = "";
										
										adapter.notifyDataSetChanged();
										// The dialog is dismissed only on a reply without an error
										// node; on an error or failure it is left as is.
										dialog.dismiss();
									}
								}

								@Override
								public void onFail(String errorMsg) {
									DialogUtil.showToast(ManageQuickWordActivity.this, errorMsg);
								}
							});
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					Dialog dialog = builder.create();
					dialog.show();
				}
			}
		});
		
		clearQuickWordBtn = (RelativeLayout)findViewById(R.id.manage_quick_word_activity_clear_btn);
		clearQuickWordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Unticks every row, then resets the selection and edit mode as after a delete,
				// without any server call.
				for(int i = 0; i < isSelected.size(); i++){
					isSelected.set(i, false);
				}
				selectedQuickWordList.removeAll(selectedQuickWordList);
				selectedQuickWordMap.clear();
				//重置编辑索引和按钮文本
				currEditIndex = -1;
				createQuickWordBtn.setText(R.string.quick_word_activity_create_btn);
				newQuickWordEditText.setText("");
				currUpdataContent = "";
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		newQuickWordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void afterTextChanged(final Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {

			}

		});
		
		newQuickWordEditText
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the Done action is handled; for it true is returned to consume the event,
				// otherwise false lets the editor apply its default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						// The soft keyboard is hidden before any request so it is gone however the
						// request ends.
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					// In edit mode Done delegates to the create button, which runs the rename
					// path; in create mode it sends the same create request as that button, and
					// empty text sends nothing.
					if (currEditIndex != -1) {
						createQuickWordBtn.performClick();
					} else if (!TextUtils.isEmpty(newQuickWordEditText.getText()
							.toString())) {
						Map<String, String> entityMap = new HashMap<String, String>();
						final String newContent = newQuickWordEditText.getText().toString();
						entityMap.put("content", newContent);
						entityMap.put("applyToAll", "1");
						entityMap.put("entityName",entityName);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("entityName", "QuickWord");
						params.put("entityData", JsonHelper.objectToJson(entityMap));
						OkHttpUtil.post(ManageQuickWordActivity.this, "mobileApp/create", params,new OkHttpResponseListener() {

							@Override
							public void onSuccess(String result) {
								if(JsonHelper.checkErrorNodeExists(result)){
									Toast.makeText(ManageQuickWordActivity.this, ManageQuickWordActivity.this.getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
								}else{
									if(!allQuickWordList.contains(newContent)){
										allQuickWordList.add(newContent);
										isSelected.add(false);
									}
									adapter.notifyDataSetChanged();
									newQuickWordEditText.setText("");
								}
							}

							@Override
							public void onFail(String errorMsg) {
								DialogUtil.showToast(ManageQuickWordActivity.this, errorMsg);
							}
						});
					
					}
					flag = true;
				}
				return flag;
			}
		});
		
		allQuickWordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The checkbox icon is set on the tapped row's view right away, while the adapter
				// refresh redraws all rows from isSelected.
				ImageView checkedImg = (ImageView) itemView.findViewById(R.id.select_tag_activity_all_tags_listview_item_img);
				
				// This first write uses the flag left by the previous click; it is overwritten
				// below once the new state is known.
				isSelected.set(position, isCheckedFlag);
				adapter.notifyDataSetChanged();
				// Ticked state is decided by whether the row's content is in
				// selectedQuickWordList, not by isSelected, so a row whose text matches a selected
				// phrase counts as selected.
				if (selectedQuickWordList.contains(allQuickWordList.get(position))) {
					isCheckedFlag = false;
					setImgShow(checkedImg, Iconify.IconValue.fa_square_o,R.color.third_dark_gray, 18, 122);
					selectedQuickWordList.remove(allQuickWordList.get(position));
					selectedQuickWordMap.remove(allQuickWordList.get(position));
				} else {
					isCheckedFlag = true;
					setImgShow(checkedImg, Iconify.IconValue.fa_check_square_o,R.color.third_dark_gray, 18, 122);
					selectedQuickWordList.add(allQuickWordList.get(position));
					selectedQuickWordMap.put(allQuickWordList.get(position), position);
				}
				// Stores the toggle result just computed at this position, keeping isSelected in
				// line with the icon drawn above.
				isSelected.set(position, isCheckedFlag);
				
				//判断selectedQuickWordList ，如果大小是1，那么，其实标签名显示为所选标签，按钮显示为更新
				if(selectedQuickWordList.size() == 1){
					createQuickWordBtn.setText(R.string.quick_word_activity_edit_btn);
					newQuickWordEditText.setText(selectedQuickWordList.get(0));
					// The edit target is the clicked position and its content, recorded whenever
					// the selection size becomes exactly one after this click.
					currEditIndex = position;
					currUpdataContent = allQuickWordList.get(position);
				}else{
					currEditIndex = -1;
					currUpdataContent = "";
					createQuickWordBtn.setText(R.string.quick_word_activity_create_btn);
					newQuickWordEditText.setText("");
				}
				adapter.notifyDataSetChanged();
				
			}
		});
		
		//长按的时候删除项
		allQuickWordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ManageQuickWordActivity.this);
				builder.setMessage("确认删除该标签吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The phrase text is read when the user confirms, using the position
						// captured at the long press.
						final String newContent = allQuickWordList.get(position);
						HashMap<String, String> deleteParams = new HashMap<String, String>();
						deleteParams.put("action", "deleteQuickWord");
						deleteParams.put("entityName", entityName);
						deleteParams.put("oldContent", "");
						deleteParams.put("content", newContent);
						OkHttpUtil.post(ManageQuickWordActivity.this, "mobileApp/quickWordOperate", deleteParams,new OkHttpResponseListener() 
						{

							@Override
							public void onSuccess(String result) {
								if (JsonHelper.checkErrorNodeExists(new String(result))) {
									Toast.makeText(ManageQuickWordActivity.this,
											ManageQuickWordActivity.this.getString(R.string.request_data_wrong),Toast.LENGTH_SHORT).show();
								}else{
									// Both selection structures are cleaned before the row is
									// removed, because they are keyed by the content that
									// allQuickWordList.get(position) still returns at that point.
									if(selectedQuickWordList.contains(allQuickWordList.get(position))){
										selectedQuickWordList.remove(allQuickWordList.get(position));
									}
									if(selectedQuickWordMap.containsKey(allQuickWordList.get(position))){
										selectedQuickWordMap.remove(allQuickWordList.get(position));
									}
									// Removing from both lists at the same position keeps
									// allQuickWordList and isSelected aligned.
									allQuickWordList.remove(position);
									isSelected.remove(position);
									
									
									//重置编辑索引和按钮文本
									currEditIndex = -1;
									createQuickWordBtn.setText(R.string.quick_word_activity_create_btn);
									newQuickWordEditText.setText("");
									currUpdataContent = "";
									
									adapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							}

							@Override
							public void onFail(String errorMsg) {
								DialogUtil.showToast(ManageQuickWordActivity.this, errorMsg);
							}
						});
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				Dialog dialog = builder.create();
				dialog.show();
				// Returning true consumes the long press so the item click handler does not also
				// toggle the row.
				return true;
			}
		});
	}
		
	/**
	 * String.valueOf turns a null value into the text "null" instead of throwing; each single
	 * quote is doubled, e.g. it's becomes it''s.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Builds a fresh icon drawable each time and stores it in iconDrawable, then applies a color
	 * resource, a size in dp and an alpha on the 0 to 255 scale, where 122 draws the icon about
	 * half transparent.
	 */
	private void setImgShow(ImageView imgView, Iconify.IconValue iconValue,
			int color, int size, int alpha) {
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(color).sizeDp(size).setAlpha(alpha);
		imgView.setImageDrawable(iconDrawable);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
