/*
 * Shows the duplicate account records found for an account being created and lets the user either
 * go on creating or choose records to overwrite. initData reads a JSON string from the Intent,
 * parses it with Gson as a map, takes its "repeat" entry, and gives that entry's title and data to
 * AllRepeatAccountInfoAdapter. The adapter's callback stores the currently checked ids in _idList.
 * Two privilege flags decide which bottom buttons appear, and onClick returns either a "go on"
 * result or a "cover" result carrying the ids joined by commas.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.adapter.crm.account.AllRepeatAccountInfoAdapter;
import cn.talvotor.shell.unicomcenter.model.crm.account.AllRepeatAccountInfoBean;
import cn.talvotor.shell.unicomcenter.model.crm.account.RepeatAccountResult;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class RepeatAccountActivity extends BaseActivity{
	
	private ListView repeatAccountListView;
	private RelativeLayout goOnBtn;
	private RelativeLayout coverBtn;
	private ImageView backImg;
	private TextView splitTV;
	private LinearLayout bottomLayout;
	
	/**
	 * Replaced as a whole each time the adapter reports a check change; stays null until the first
	 * report.
	 */
	private List<String> _idList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeat_account_activity);
		// initView must run first, since initData sets visibility on the views it looks up.
		initView();
		initData();
	}
	private void initView(){
		repeatAccountListView = (ListView)findViewById(R.id.repeat_account_activity_listview);
		goOnBtn = (RelativeLayout)findViewById(R.id.repeat_account_activity_go_on_btn);
		coverBtn = (RelativeLayout)findViewById(R.id.repeat_account_activity_cover_btn);
		backImg = (ImageView)findViewById(R.id.repeat_account_activity_back_img);
		splitTV = (TextView)findViewById(R.id.repeat_account_activity_bottom_btn_split);
		bottomLayout = (LinearLayout)findViewById(R.id.repeat_account_activity_bottom_ll);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(RepeatAccountActivity.this);
			}
		});
		// Both buttons are handled by the onClick override below.
		goOnBtn.setOnClickListener(this);
		coverBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.repeat_account_activity_go_on_btn:
			// No Intent is attached; the result code alone tells the caller to continue.
			setResult(RequestResultCodes.CREATE_ACCOUNT_REPEAT_ACCOUNT_GO_ON_RESULT);
			goBackToFrontActivity();
			ActivityJumpUtils.pageBackAnim(this);
			break;
		case R.id.repeat_account_activity_cover_btn:
			// Empty when nothing has been checked yet or the checked list is empty, in which case
			// the page stays open and shows the toast.
			if(!TextUtils.isEmpty(getIdList())){
				Intent intent = new Intent();
				intent.putExtra("ids",getIdList());
				setResult(RequestResultCodes.CREATE_ACCOUNT_REPEAT_ACCOUNT_COVER_RESULT,intent);
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(this);
			}else{
				Toast.makeText(this, "最少选择一条记录进行覆盖", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}
	//获取选中数据的ids
	private String getIdList(){
		// Appends each id plus a comma and then drops the last comma, e.g. ["a","b"] gives "a,b,"
		// then "a,b"; a null or empty list gives "".
		StringBuffer ids = new StringBuffer();
		if(_idList!=null){
			for(int i=0;i<_idList.size();i++){
				ids.append(_idList.get(i)).append(",");
			}
			if(ids.length()>0)
				ids.delete(ids.length()-1, ids.length());
		}
		return ids.toString();
	}
	/* 初始化数据*/
	private void initData(){
		Intent dataIntent = getIntent();
		String repeatResult = dataIntent.getStringExtra("repeatAccount");
		// Passed unchanged to the adapter.
		String idFieldName = dataIntent.getStringExtra("idFieldName");
		boolean createPrivilege = dataIntent.getBooleanExtra("createPrivilege", false);
		boolean repeatPrivilege = dataIntent.getBooleanExtra("repeatPrivilege", false);
		// When neither flag is true nothing is made visible here, so the layout's own visibility
		// for these views applies.
		if(createPrivilege&&repeatPrivilege){
			bottomLayout.setVisibility(View.VISIBLE);
			splitTV.setVisibility(View.VISIBLE);
			goOnBtn.setVisibility(View.VISIBLE);
			coverBtn.setVisibility(View.VISIBLE);
		}else if(createPrivilege){
			bottomLayout.setVisibility(View.VISIBLE);
			goOnBtn.setVisibility(View.VISIBLE);
		}else if(repeatPrivilege){
			bottomLayout.setVisibility(View.VISIBLE);
			coverBtn.setVisibility(View.VISIBLE);
		}
		Gson gson=new Gson();
		// The JSON must be an object with a "repeat" member shaped like RepeatAccountResult, since
		// the next line reads from the result directly.
		RepeatAccountResult repeatAccountResult = ((Map<String,RepeatAccountResult>)gson.fromJson(repeatResult,new TypeToken<Map<String,RepeatAccountResult>>(){}.getType())).get("repeat");
		AllRepeatAccountInfoBean allRepeatAccountInfoBean = repeatAccountResult.getRem();
		repeatAccountListView.setAdapter(new AllRepeatAccountInfoAdapter(this,allRepeatAccountInfoBean.getTitle(),allRepeatAccountInfoBean.getData(),idFieldName,new AllRepeatAccountInfoAdapter.OnRepeateAccounCheckedChangeListResultListener() {
			@Override
			public void onCheckListResult(List<String> ids) {
				_idList = ids;
			}
		}));
		
	}
	
	
}
