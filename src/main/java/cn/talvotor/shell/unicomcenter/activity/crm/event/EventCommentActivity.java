/*
 * Lets the user write a comment on the activity given by the "activityId" extra and posts it to
 * the server. onCreate binds the views, then registers this activity as the send button's click
 * listener, so taps reach the onClick override. Empty input shows a toast and closes the screen.
 * Otherwise a Comment entity with content and objectId is posted as JSON to
 * mobileApp/createRelatedActivity. On success the caller receives EVENT_VIEW_GRAPH_RESULT_CODE
 * with systemType 3 and the activity id; on failure the error message is shown and the screen
 * stays open.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * 评论
 */
public class EventCommentActivity extends BaseActivity {
	private EditText commentEt;
	private Button sendBtn;
	
	private String commentContent;//评论内容
	
	private String activityId;//活动ID


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_comment_activity);
		
		// Views must be bound before listener() runs, because it dereferences sendBtn.
		initParams();
		listener();
	}

	private void listener() {
		// Relies on BaseActivity acting as a View.OnClickListener; the click is handled in the
		// onClick override below.
		sendBtn.setOnClickListener(this);
	}

	private void initParams() {
		commentEt=(EditText) findViewById(R.id.event_comment_content_et);
		sendBtn=(Button) findViewById(R.id.event_comment_send);
		activityId=getIntent().getStringExtra("activityId");
	}

	/**
	 * 软键盘的弹出
	 */
	public  void setSoftInputShow() {
		// Focus must be requested before showSoftInput, which acts on the focused view.
		commentEt.setFocusableInTouchMode(true);
	     commentEt.requestFocus();
	    InputMethodManager inputManager =
	    (InputMethodManager)commentEt.getContext().
	        getSystemService(Context.INPUT_METHOD_SERVICE);
	     inputManager.showSoftInput(commentEt, 0);
	}	
	@Override
	public void onClick(View v) {
		// The base handler runs first for every click, then the send button is matched by id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.event_comment_send:
			commentContent=commentEt.getText().toString().trim();
			// Text is trimmed first, so whitespace-only input counts as empty and also closes the
			// screen without posting.
			if("".equals(commentContent)||commentContent==null){
				DialogUtil.showToast(this, R.string.event_activity_content_not_null);
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(this);
			}else{
				Map<String, String> entityMap=new HashMap<String,String>();
				entityMap.put("content",commentContent);
				entityMap.put("objectId",activityId);
				
				// The server gets the entity type by name and its fields as one JSON string in
				// entityData.
				HashMap<String, String> params=new HashMap<String,String>();
				params.put("entityName", "Comment");
				params.put("entityData", JsonHelper.objectToJson(entityMap));
				OkHttpUtil.post(this,"mobileApp/createRelatedActivity", params, new OkHttpResponseListener() {
					
					@Override
					public void onSuccess(String result) {
						//回调外层页面
						Intent intent=new Intent();
						intent.putExtra("systemType",3);
						intent.putExtra("activityId",activityId);
						setResult(RequestResultCodes.EVENT_VIEW_GRAPH_RESULT_CODE,intent);
						goBackToFrontActivity();
						ActivityJumpUtils.pageBackAnim(EventCommentActivity.this);
					}
					
					@Override
					public void onFail(String errorMsg) {
						
						// Failure only shows the error, so the typed text stays and can be sent
						// again.
						DialogUtil.showToast(EventCommentActivity.this, errorMsg);
					}
				});
			}
			break;
		}
	}


	
}
