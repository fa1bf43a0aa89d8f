/*
 * Shows an account's organization as a tree list. One request returns the root account with nested
 * children; the root goes into rootList and every descendant is flattened depth-first into
 * childrenList, each entry carrying its level, its own number and its parent's number. A Handler
 * message then builds a TreeViewAdapter over both lists, and tapping a row opens that account's
 * detail.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.adapter.Element;
import cn.talvotor.shell.unicomcenter.adapter.TreeViewAdapter;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户的组织结构
 *
 */
public class AccountOrganizationStructureActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private ListView listview;
	private CustomTopView mTopView;
	private ArrayList<Element> rootList = new ArrayList<Element>();
	private ArrayList<Element> childrenList = new ArrayList<Element>();
	/**
	 * Numbering counter: each getChildren call advances it once, and each element takes the
	 * current value. Example: root R with children A (which has child A1) and B gives R=0, A=1,
	 * A1=2, B=3, with A1's parent 1 and the parents of A and B 0.
	 */
	private int itemId = 0;
	private String currentAccountId;
	private TreeViewAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_organization_structure_activity);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listview = (ListView)findViewById(R.id.account_organization_structure_activity_listview);
		currentAccountId = getIntent().getStringExtra("accountId");
		initData();
		listview.setOnItemClickListener(this);
		mTopView = (CustomTopView)findViewById(R.id.common_topview);
		mTopView.showCenterWithoutImage("客户组织结构");
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
			}
		});
	}
	
	private void initData(){
		HashMap<String, String> params = new HashMap<>();
		params.put("accountId", currentAccountId);
		OkHttpUtil.post(this, "mobileApp/getAccountMap", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
				if(JsonHelper.checkErrorNodeExists(result)) {
					DialogUtil.showToast(AccountOrganizationStructureActivity.this, getString(R.string.request_data_wrong));
				} else {
					try {
						JSONObject object = new JSONObject(result);
						// Java evaluates arguments left to right, so the root keeps number 0
						// before getChildren advances the counter, and its children receive 0 as
						// their parent number.
						rootList.add(new Element(object.getString("id"),object.getString("name"),
								0, itemId, -1, getChildren(object.getJSONArray("children"),itemId,1), true));
						// The adapter is built in the Handler instead of directly in the callback;
						// the Handler is created with the activity, so handleMessage runs on that
						// thread's looper.
						handler.sendEmptyMessage(0);
					} catch (JSONException e) {
						// A missing key ends parsing; childrenList may already hold part of the
						// tree while the root is never added, and no adapter is set.
						e.printStackTrace();
						DialogUtil.showToast(AccountOrganizationStructureActivity.this, getString(R.string.request_data_wrong));
					} 
				}
			}
			@Override
			public void onFail(String errorMsg) {
				DialogUtil.showToast(AccountOrganizationStructureActivity.this, errorMsg);
			}
		});
	}
	
	private boolean getChildren(JSONArray array,int superId,int level)throws JSONException{
		itemId++;
		int length = array.length();
		JSONObject ob;
		int temp = level;
		for(int i =0;i<length;i++){
			ob = array.getJSONObject(i);
			childrenList.add(new Element(ob.getString("id"),ob.getString("name"),
					level, itemId, superId, getChildren(ob.getJSONArray("children"),itemId,++level), true));
			level = temp;
		}
		// True only when the array has entries; the caller passes it to Element right after the
		// parent number.
		return length>0?true:false;
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter = new TreeViewAdapter(rootList, childrenList, inflater,currentAccountId);
			listview.setAdapter(adapter);
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Positions are resolved through the adapter, so the tapped row maps to whichever
			// element the adapter shows there.
			Element e = (Element) adapter.getItem(position);
			CRMAccountDetailActivity.showAccountDetail(this,e.getIdValue(),e.getContentText(),new ArrayList<>(),"");
	}

}
