/*
 * Lets the user choose tags for an entity and returns them as one comma-joined string. Tags passed
 * in the "tags" extra become removable chips in a FlowLayout, while the "queryTag" call to the
 * tagOperate endpoint fills a checkable list of every known tag. Rows can be toggled, typed tags
 * can be added, and a long-pressed tag can be deleted on the server. selectedTagList follows the
 * chip order, and allTagList and isSelected are parallel lists that back the adapter. On confirm,
 * selected tags the server did not list are first sent with "createTag". Only then are the tags
 * and entityName handed back through setResult.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.SelectTagActivityAllTagsListViewAdapter;
import cn.talvotor.shell.unicomcenter.model.ResultFieldBean;
import cn.talvotor.shell.unicomcenter.model.ResultRecordBean;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.FlowLayout;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.joanzapata.android.iconify.Iconify.IconValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

@SuppressLint("ResourceAsColor")
public class SelectTagActivity extends BaseActivity {

	private IconDrawable iconDrawable;

	/**
	 * One flag per row of allTagList, read by the adapter to draw the check icon; every add or
	 * remove on allTagList must be matched here at the same index.
	 */
	private List<Boolean> isSelected;
	/**
	 * Only carries the new checked state from the item click branch to isSelected.set.
	 */
	private boolean isCheckedFlag;
	/**
	 * Stays true until queryTag succeeds; while true, addTagToContainer leaves allTagList and
	 * isSelected alone, since preselected rows are flagged when the list arrives.
	 */
	private boolean isFirstLoadData = true;

	private CustomTopView mTopView;

	private FlowLayout selectedTagsLayout;
	private ListView allTagsListView;

	/**
	 * Tags the server returned at load, minus any deleted here; confirm compares against it to
	 * decide which tags must be created.
	 */
	private ArrayList<String> originalAllTagList;
	/**
	 * Tags from the intent extra, used only to precheck rows when the list loads.
	 */
	private ArrayList<String> originalSelectedTagList;
	/**
	 * Kept in the same order as the chip views in selectedTagsLayout, so a chip's child index is
	 * also its index here.
	 */
	private ArrayList<String> selectedTagList;
	/**
	 * Server tags first, then tags the user typed after the list loaded.
	 */
	private ArrayList<String> allTagList;

	private Button allTagsBtn;

	private TextView addTagBtn;
	private EditText addTagEditText;

	private RelativeLayout confirmBtn;
	private RelativeLayout cancelBtn;

	private SelectTagActivityAllTagsListViewAdapter adapter;
	
	private String entityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_tag_activity_layout);
		originalAllTagList = new ArrayList<String>();
		originalSelectedTagList = new ArrayList<String>();
		selectedTagList = new ArrayList<String>();
		allTagList = new ArrayList<String>();
		isSelected = new ArrayList<Boolean>();
		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		selectedTagsLayout = (FlowLayout) findViewById(R.id.select_tag_activity_selected_tags_container_layout);
		allTagsListView = (ListView) findViewById(R.id.select_tag_activity_all_tag_listview);
		// 获得当前调用活动传送过来的参数
		Intent intent = this.getIntent();
		// 获得原有的已经选择的标签内容
		String tagsString = intent.getStringExtra("tags");
		// A null or empty extra skips this; "A,B" yields chips A and B. A repeated name only gets
		// one chip, because addTagToContainer rejects duplicates.
		if (!TextUtils.isEmpty(tagsString)) {
			// 分析字符串转成已经选中的标签，在UI初始化完成之前就把它添加到已经选中的标签容器中
			String[] originalTags = tagsString.split(",");
			for (String tag : originalTags) {
				originalSelectedTagList.add(tag);
				// The list has not loaded yet, so this only adds the chip and the selectedTagList
				// entry.
				addTagToContainer(selectedTagsLayout, tag);
			}
		}
		// 获得当前实体名
		entityName = intent.getStringExtra("entityName");
		// 调用接口加载标签列表
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "queryTag");
		params.put("entityName", entityName);
		OkHttpUtil.post(SelectTagActivity.this, "mobileApp/tagOperate", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				// A response containing this marker is ignored, which leaves the adapter null and
				// isFirstLoadData true.
				if (!result.contains("tagOperate::action error")) {
					List<ResultRecordBean> allTags = JsonHelper.jsonToResultRecordBeanList(result);
					// 将加载到的数据逐条添加到所有的标签列表和原有原始的标签列表容器中
					for (ResultRecordBean record : allTags) {
						List<ResultFieldBean> fields = record.getFields();
						String tag = "";
						// The last "tagName" field wins; a record with none keeps "" and is
						// skipped below.
						for (ResultFieldBean field : fields) {
							if (field.getFieldName().equals("tagName")) {
								tag = (String) field.getValue();
							}
						}
						// 注意过滤掉tagName字段为空
						if (!tag.equals("")) {
							allTagList.add(tag);
							originalAllTagList.add(tag);
							// Example: extra "A" and server tags A,B give isSelected [true,false].
							// An intent tag the server did not return stays only as a chip and is
							// later treated as new on confirm.
							if (originalSelectedTagList.contains(tag)) {
								isSelected.add(true);
							} else {
								isSelected.add(false);
							}
						}
					}
					// 设置适配器并显示出来
					adapter = new SelectTagActivityAllTagsListViewAdapter(SelectTagActivity.this, allTagList, isSelected);
					// The adapter gets the same list objects, so later changes to allTagList and
					// isSelected only need notifyDataSetChanged; this block then clears
					// isFirstLoadData.
					allTagsListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// 数据加载完毕
					isFirstLoadData = false;
				}
			}

			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(SelectTagActivity.this, errorMsg);
			}
		});
		allTagsBtn = (Button) findViewById(R.id.select_tag_activity_all_tags_btn);
		addTagEditText = (EditText) findViewById(R.id.select_tag_activity_add_tag_edittext);
		addTagBtn = (TextView) findViewById(R.id.select_tag_activity_add_tag_btn);
		addTagBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 如果是空的话就提示用户标签名为空
				if (TextUtils.isEmpty(addTagEditText.getText().toString())) {
					DialogUtil.showToast(SelectTagActivity.this, R.string.tag_name_can_not_be_null);
				} else {
					// 省略checked的操作，因为添加用户输入的标签名直接会打上钩
					addTagToContainer(selectedTagsLayout, addTagEditText.getText().toString());
					// The adapter is null until the tag list has loaded.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					addTagEditText.setText("");
				}
			}
		});
		// 确认按钮负责将新增的标签先通过接口发到服务器去
		confirmBtn = (RelativeLayout) findViewById(R.id.select_tag_activity_comfirm_btn);
		// Builds the result from selectedTagList, so it follows chip order, not list order.
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 用以最终返回标签列表的形式
				final StringBuilder sb = new StringBuilder();
				// 用以需要处理创建的标签列表
				StringBuilder tagsNeedToCreate = new StringBuilder();
				// 遍历标签容器中的标签，创建时需要对比新增时的标签列表，只处理新增的新的标签
				for (String tag : selectedTagList) {
					// 最终结果中加上标签
					sb.append(tag).append(",");
					// A tag is sent to createTag only if the server did not return it at load.
					// A tag deleted here leaves originalAllTagList, so reselecting it recreates it.
					if (!originalAllTagList.contains(tag)) {
						// 需要提交创建的标签
						tagsNeedToCreate.append(tag).append(",");
					}
				}
				// 除掉结尾多余的,号
				if (sb.length() > 0) {
					// Drops the trailing comma: [A,B] gives "A,B," and then "A,B"; with no
					// selection the result is "".
					sb.delete(sb.length() - 1, sb.length());
				}
				// 创建的标签字符不为空，提交服务器，待创建成功后再关闭当前页面
				if (tagsNeedToCreate.length() > 0) {
					// 除掉结尾多余的,号
					tagsNeedToCreate.delete(tagsNeedToCreate.length() - 1, tagsNeedToCreate.length());
					// The result is only set after the server accepts the new tags; an error node
					// or a failure shows a toast and keeps the screen open.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action", "createTag");
					params.put("entityName", entityName);
					// 创建标签列表
					params.put("tags", tagsNeedToCreate.toString());
					OkHttpUtil.post(SelectTagActivity.this, "mobileApp/tagOperate", params, new OkHttpResponseListener() {
						@Override
						public void onSuccess(String result) {
							if (JsonHelper.checkErrorNodeExists(result)) {
								DialogUtil.showToast(SelectTagActivity.this, "暂无权限");
							} else {
								// 创建成功
								Intent intent = new Intent();
								intent.putExtra("tags", sb.toString());
								//将实体名传回
								intent.putExtra("entityName", entityName);
								setResult(RequestResultCodes.TAGS_RESULT_CODE, intent);
								goBackToFrontActivity();
								// 添加页面切换动画
								ActivityJumpUtils.pageBackAnim(SelectTagActivity.this);
							}

						}

						@Override
						public void onFail(String errorMsg) {
							DialogUtil.showToast(SelectTagActivity.this, errorMsg);
						}
					});
				} else {
					// No new tags, so the result is returned at once without a server call.
					Intent intent = new Intent();
					intent.putExtra("tags", sb.toString());
					//将实体名传回
					intent.putExtra("entityName", entityName);
					setResult(RequestResultCodes.TAGS_RESULT_CODE, intent);
					goBackToFrontActivity();
					// 添加页面切换动画
					ActivityJumpUtils.pageBackAnim(SelectTagActivity.this);
				}
			}
		});
		// 取消按钮负责直接关闭界面没有结果返回
		cancelBtn = (RelativeLayout) findViewById(R.id.select_tag_activity_cancel_btn);
		// Leaves without calling setResult.
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
				// 添加页面切换动画
				ActivityJumpUtils.pageBackAnim(SelectTagActivity.this);
			}
		});
		// Toggles history_tag_list on each click. INVISIBLE keeps its layout space rather than
		// collapsing it.
		allTagsBtn.setOnClickListener(new OnClickListener() {
			// check为true表示列表当前隐藏，点击后显示列表
			// check为false表示列表当前显示，点击后隐藏列表
			boolean check = true;
			@Override
			public void onClick(View v) {
					View view = findViewById(R.id.history_tag_list);
					if (check) {
						view.setVisibility(View.VISIBLE);
						check = check?false:true;
					} else {
						view.setVisibility(View.INVISIBLE);
						check = check?false:true;
					}
			}

		});
		addTagEditText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing a trailing ASCII or full-width comma commits the text before it: "abc,"
				// adds "abc". Only the end is checked, so pasting "a,b," adds the single tag
				// "a,b". Clearing the field calls this again with empty text, which the isEmpty
				// check stops.
				if (!TextUtils.isEmpty(s) && (s.toString().endsWith(",") || s.toString().endsWith("，"))) {
					if (s.toString().equals(",") || s.toString().equals("，")) {
						DialogUtil.showToast(SelectTagActivity.this, R.string.tag_name_can_not_be_null);
						addTagEditText.setText("");
					} else {
						CharSequence sequence = s.subSequence(0, s.length() - 1);
						addTagToContainer(selectedTagsLayout, sequence.toString());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						addTagEditText.setText("");
					}
				}
			}
		});
		addTagEditText.setOnEditorActionListener(new OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Done commits the typed text like the add button and consumes the action; any
	            // other action returns false so the default handling runs.
	            if (actionId == EditorInfo.IME_ACTION_DONE) {
	                //点击完成键时隐藏软件盘
	                InputMethodManager imm = (InputMethodManager) v.getContext()
	                        .getSystemService(Context.INPUT_METHOD_SERVICE);
	                if (imm.isActive()) {
	                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	                }
					if (!TextUtils.isEmpty(addTagEditText.getText().toString())) {
						// 省略checked的操作，因为添加用户输入的标签名直接会打上钩
						addTagToContainer(selectedTagsLayout, addTagEditText.getText().toString());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						addTagEditText.setText("");
					}
					return true;
	            }
	            return false;
	        }
	    }); 
		allTagsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				// The visible row's icon is set directly, and isSelected is updated so recycled
				// rows redraw with the right state.
				ImageView checkedImg = (ImageView) itemView.findViewById(R.id.select_tag_activity_all_tags_listview_item_img);
				// 添加或者移除对应的选中的标签
				if (!selectedTagList.contains(allTagList.get(position))) {
					addTagToContainer(selectedTagsLayout, allTagList.get(position));
					isCheckedFlag = true;
					// The colour is a resource id, the size is in dp, and alpha 122 is out of 255.
					setImgShow(checkedImg, Iconify.IconValue.fa_check_square_o, R.color.third_dark_gray, 18, 122);
				} else {
					removeTagFromContainer(selectedTagsLayout, allTagList.get(position));
					isCheckedFlag = false;
					setImgShow(checkedImg, Iconify.IconValue.fa_square_o, R.color.third_dark_gray, 18, 122);
				}
				// 设置checked标识，以便ListView重用时根据position会使用到
				isSelected.set(position, isCheckedFlag);
				// Rows exist only once the adapter is set, so it is non-null here.
				adapter.notifyDataSetChanged();
			}
		});
		// Deletion takes three steps: isCanDeleteTag checks permission, a dialog asks for
		// confirmation, then deleteTag runs. An error node at any step shows a toast and stops.
		allTagsListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final String tagName = allTagList.get(position);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("action", "isCanDeleteTag");
				params.put("entityName", entityName);
				params.put("tags", tagName);
				OkHttpUtil.post(SelectTagActivity.this, "mobileApp/tagOperate", params, new OkHttpResponseListener() {
					@Override
					public void onSuccess(String result) {
						if (JsonHelper.checkErrorNodeExists(result)) {
							DialogUtil.showToast(SelectTagActivity.this, "当前可能无权限删除该标签");
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(SelectTagActivity.this);
							builder.setMessage("确认删除该标签吗？");
							builder.setTitle("提示");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, int which) {
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("action", "deleteTag");
									params.put("entityName", entityName);
									// This uses the tag captured when the long press
									// happened.
									params.put("tags", tagName);
									OkHttpUtil.post(SelectTagActivity.this, "mobileApp/tagOperate", params, new OkHttpResponseListener() {
										@Override
										public void onSuccess(String result) {
											if (JsonHelper.checkErrorNodeExists(result)) {
												DialogUtil.showToast(SelectTagActivity.this, "删除标签失败");
											} else {
												// The chip, the row and its flag are removed
												// together so selectedTagList, allTagList and
												// isSelected stay aligned.
												if (selectedTagList.contains(tagName)){
													removeTagFromContainer(selectedTagsLayout, tagName);
												}
												int index = allTagList.indexOf(tagName);
												if (index >= 0) {
													allTagList.remove(index);
													isSelected.remove(index);
												}
												originalAllTagList.remove(tagName);
												adapter.notifyDataSetChanged();
												dialog.dismiss();
											}
										}
				
										@Override
										public void onFail(String errorMsg) {
											DialogUtil.showToast(SelectTagActivity.this, errorMsg);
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

					@Override
					public void onFail(String errorMsg) {
						DialogUtil.showToast(SelectTagActivity.this, errorMsg);
					}
				});
				// Consumes the long press so the item click listener does not also toggle the row.
				return true;
			}

		});
		mTopView.showCenterWithoutImage(getString(R.string.event_activity_add_tags));
		// The top-left button closes the screen without the back animation used elsewhere.
		mTopView.getLeftLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
			}
		});
		
		
	}

	/**
	 * Clicks routed to the activity are passed to the base class, and then the screen closes with
	 * the back animation.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		goBackToFrontActivity();
		// 添加页面切换动画
		ActivityJumpUtils.pageBackAnim(this);
	}

	/**
	 * Builds a fresh IconDrawable on each call. The colour is a resource id and alpha runs from 0
	 * to 255.
	 */
	private void setImgShow(ImageView imgView, IconValue iconValue, int color, int sizeDp, int alpha) {
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(color).sizeDp(sizeDp).setAlpha(alpha);
		imgView.setImageDrawable(iconDrawable);
	}

	/**
	 * Adds a chip and records the tag. A name already in selectedTagList only shows a toast, which
	 * stops duplicate chips from typing, commas or list clicks.
	 */
	private void addTagToContainer(FlowLayout container, String tag) {
		// 先判断是否已经存在
		if (selectedTagList.contains(tag)) {
			DialogUtil.showToast(SelectTagActivity.this, R.string.tag_already_exists);
		} else {
			View itemView = getLayoutInflater().inflate(R.layout.select_tag_activity_tag_item, null);
			TextView tagNameTV = (TextView) itemView.findViewById(R.id.tag_content);
			ImageView deleteTagImg = (ImageView) itemView.findViewById(R.id.delete_tag_btn);
			tagNameTV.setText(tag);
			deleteTagImg.setOnClickListener(new TagItemDeleteBtnOnClickListener());
			// 更新标签容器
			selectedTagList.add(tag);
			//不存在于原来的列表中不存在中，家入之后还要存一份在全部标签列表中
			if (!isFirstLoadData && !allTagList.contains(tag)) {
				allTagList.add(tag);
				isSelected.add(true);
			} else if (!isFirstLoadData) {
				isSelected.set(allTagList.indexOf(tag), true);
			}
			// 添加到标签容器中
			container.addView(itemView);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * The index in selectedTagList equals the chip's child index because both are always added and
	 * removed together. A tag that is not selected is ignored.
	 */
	private void removeTagFromContainer(FlowLayout container, String tag) {
		// 存在这个标签则移除
		if (selectedTagList.contains(tag)) {
			int position = selectedTagList.indexOf(tag);
			container.removeViewAt(position);
			// 更新标签容器
			selectedTagList.remove(tag);
		}
	}

	/**
	 * Handles the delete icon on a chip. The chip is the icon's grandparent view, and its child
	 * index gives the matching selectedTagList entry. If the tag is listed, its row is unchecked.
	 * Before load allTagList is empty, so the index is -1 and the null adapter is never touched.
	 */
	class TagItemDeleteBtnOnClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			// 删除按钮的上两级视图即标签项
			View tagItem = (View) view.getParent().getParent();
			// 按照位置移除
			int position = selectedTagsLayout.indexOfChild(tagItem);
			selectedTagsLayout.removeViewAt(position);
			// 更新标签容器
			String tag = selectedTagList.remove(position);
			int index = allTagList.indexOf(tag);
			if (index >= 0) {
				isSelected.set(index, false);
				adapter.notifyDataSetChanged();
			}
		}

	}

}
