/*
 * Shows paged attendance records that the server returns for one creator between a start and an
 * end value, with pull-to-refresh and load-more on the list. onCreate reads the intent extras into
 * a fixed criteria string, then searchSignData posts the first page; onRefresh reloads from offset
 * 0 and onLoadMore requests the next offset, each after a 2000 ms delay. Every response is split
 * into eleven parallel ArrayLists that the adapter shares by reference, so an index means the same
 * record in every list. The adapter renders each row and opens SignPositionMapActivity with a
 * row's coordinates, and onLoad closes the list's refresh and load indicators.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.signin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.listview.XListView;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.date.DateHelper;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing XListView.IXListViewListener lets the list call onRefresh and onLoadMore when the
 * user pulls down or scrolls past the end.
 */
public class SignFragmentSearchResultActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private CustomTopView mTopView;
	
	private XListView signListView;
	
	/**
	 * Holds only the page from the latest response and is replaced on every success; the rows
	 * already shown live in the parallel lists below.
	 */
	private List<Map<String, String>> signData;
	
	/**
	 * Reads the activity's lists by reference, so appending to them and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private signResultAdapter signAdapter;
	
	/**
	 * Offset of the current page sent as firstResult; with a page size of 20 it goes 0, 20, 40 as
	 * pages load, and is reset to 0 by a first search or a refresh.
	 */
	private int signFirstResult = 0;
	private int signMaxResults = 20;
	/**
	 * Created with the activity, so the delayed refresh and load runnables are posted to the
	 * thread that created the activity.
	 */
	private Handler _handler = new Handler();
	
	private IconDrawable iconDrawable;
	
	private String searchId;
	private String searchStartDate;
	private String searchEndDate;
	private boolean unNormalSearch;
	
	/**
	 * Built once in getIntentValues and reused unchanged for every page request, so all pages
	 * share one filter.
	 */
	private String criteria;
	//需要获取数据的字段 
	private String filedNames = "createdOn@@@owningBusinessUnit@@@createdBy@@@startWorkTime@@@workOnPosition@@@workOnLngLat@@@endWorkTime@@@workOffPosition@@@workOffLngLat@@@workTime@@@status";
	//各项内容的ArrayList
	private ArrayList<String> createdOn = new ArrayList<String>();
	/**
	 * This list and the others are parallel with createdOn: index i in each holds one field of
	 * record i, so they must be filled, appended and cleared together or getView would mix fields
	 * of different records.
	 */
	private ArrayList<String> department = new ArrayList<String>();
	private ArrayList<String> userName = new ArrayList<String>();
	private ArrayList<String> signInTime = new ArrayList<String>();
	private ArrayList<String> signInPosition = new ArrayList<String>();
	private ArrayList<String> signOutTime = new ArrayList<String>();
	private ArrayList<String> signOutPosition = new ArrayList<String>();
	private ArrayList<String> workTime = new ArrayList<String>();
	private ArrayList<String> signState = new ArrayList<String>();
	private ArrayList<String> signInLatLng = new ArrayList<String>();
	private ArrayList<String> signOutLatLng = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookups below return null.
		setContentView(R.layout.sign_search_result_activity);
		
		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		
		signListView = (XListView) findViewById(R.id.sign_search_result_activity_listview);
		signListView.setPullRefreshEnable(true);
		signListView.setPullLoadEnable(true);
		signListView.setXListViewListener(this);
		
		// Must run before searchSignData, because the request reads the criteria string that this
		// call builds.
		getIntentValues();
		searchSignData();
		
		mTopView.showCenterWithoutImage("考勤查询结果");
		
		// The left area of the top bar acts as the back button.
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				goBackToFrontActivity();
			}
		});
	}
	
	//设置视图的背景图案及字体图案
	private void setImgShow(ImageView imgView, Iconify.IconValue iconValue, int colorResId, int sizeDp, int alpha) {
		// Replaces the shared iconDrawable field on every call, so the field only refers to the
		// most recent icon.
		iconDrawable = new IconDrawable(this, iconValue);
		iconDrawable.colorRes(colorResId).sizeDp(sizeDp).setAlpha(alpha);
		imgView.setImageDrawable(iconDrawable);
	}
	
	//获取各种传入的信息
	private void getIntentValues(){
		//获取传入的参数
		Intent intent = getIntent();
		searchId = intent.getStringExtra("searchId");
		searchStartDate = intent.getStringExtra("searchStartDate");
		searchEndDate = intent.getStringExtra("searchEndDate");
		// Falls back to false when the extra is absent, which selects the normal query.
		unNormalSearch = intent.getBooleanExtra("unnormalSearch", false);
		//查询异常项
		if(unNormalSearch == true){
			// The abnormal query adds status>'0' to the creator and date range filter; for
			// searchId u1 it begins createdBy = 'u1'and createdOn>='…', with the start and end
			// values quoted as passed in.
			criteria = String.format("createdBy = '%s'and createdOn>='%s' and createdOn<='%s' and status>'%s'", searchId, searchStartDate, searchEndDate, "0");
		}else{	//普通查询
			criteria = String.format("createdBy = '%s'and createdOn>='%s' and createdOn<='%s' ", searchId, searchStartDate, searchEndDate);
		}
	}
	
	//第一次搜索
	private void searchSignData() {
		// Resets paging so a new search always starts from the first record.
		signFirstResult = 0;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("firstResult", String.valueOf(signFirstResult));
		map.put("maxResults", String.valueOf(signMaxResults));
		map.put("entityName", "Attendance");
		map.put("fieldNames", filedNames);
		map.put("criteria", criteria);
		// The map fields are the paging window, the Attendance entity, the @@@-separated field
		// list and the criteria; onSuccess receives the raw response text.
		OkHttpUtil.post(this, "mobileApp/queryListView", map, new OkHttpResponseListener() {
			public void onFail(String errorMsg) {
				Toast.makeText(SignFragmentSearchResultActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
			
			public void onSuccess(String result) {
				// 异常 - - 错误
				if (JsonHelper.checkErrorNodeExists(result)){ 
					Toast.makeText(SignFragmentSearchResultActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
				} 
				// 正确
				else { 
					DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
					signData = dlvjEntity.getData();
					// An empty page shows a no-records toast and leaves any rows already shown in
					// place.
					if (signData.size() == 0) {
						Toast.makeText(SignFragmentSearchResultActivity.this, "没有相关记录", Toast.LENGTH_SHORT).show();
					} else {
						//每次根据服务器返回的数据重新构建各个ArrayList
						clearAllArrayList();
						for (int i = 0; i < signData.size(); i++) {
							createdOn.add(signData.get(i).get("createdOn"));
							department.add(signData.get(i).get("owningBusinessUnit"));
							userName.add(signData.get(i).get("createdBy"));
							signInTime.add(signData.get(i).get("startWorkTime"));
							signInPosition.add(signData.get(i).get("workOnPosition"));
							signOutTime.add(signData.get(i).get("endWorkTime"));
							signOutPosition.add(signData.get(i).get("workOffPosition"));
							workTime.add(signData.get(i).get("workTime"));
							signState.add(signData.get(i).get("status"));
							signInLatLng.add(signData.get(i).get("workOnLngLat"));
							signOutLatLng.add(signData.get(i).get("workOffLngLat"));
						}
						//生成adapter
						signAdapter = new signResultAdapter(SignFragmentSearchResultActivity.this, createdOn, department, userName, signInTime, signInPosition, signOutTime, signOutPosition, workTime, signState, signInLatLng, signOutLatLng);
						signListView.setAdapter(signAdapter);
						signAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	//清空每个项目的数据
	private void clearAllArrayList(){
		createdOn.clear();
		department.clear();
		userName.clear();
		signInTime.clear();
		signInPosition.clear();
		signOutTime.clear();
		signOutPosition.clear();
		workTime.clear();
		signState.clear();
		signInLatLng.clear();
		signOutLatLng.clear();
	}
	
	//刷新列表时间显示
	private void onLoad() {
		// Both indicators are stopped whichever gesture started the request, so one helper serves
		// refresh and load-more.
		signListView.stopRefresh();
		signListView.stopLoadMore();
		// Shows the current time as the last refresh time under the pull header.
		signListView.setRefreshTime(DateHelper.formatDateTime(new Date()));
	}
	
	/**
	 * Same request and rebuild as searchSignData, run 2000 ms later, and every outcome calls
	 * onLoad so the pull header does not spin forever.
	 */
	public void onRefresh() {
		_handler.postDelayed(new Runnable() {
			public void run() {
				signFirstResult = 0;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("firstResult", String.valueOf(signFirstResult));
				map.put("maxResults", String.valueOf(signMaxResults));
				map.put("entityName", "Attendance");
				map.put("fieldNames", filedNames);
				map.put("criteria", criteria);
				OkHttpUtil.post(SignFragmentSearchResultActivity.this, "mobileApp/queryListView", map, new OkHttpResponseListener() {
					public void onFail(String errorMsg) {
						Toast.makeText(SignFragmentSearchResultActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
						onLoad();
					}
					
					public void onSuccess(String result) {
						// 异常 - - 错误
						if (JsonHelper.checkErrorNodeExists(result)){ 
							Toast.makeText(SignFragmentSearchResultActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
							onLoad();
						} 
						// 正确
						else { 
							DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
							signData = dlvjEntity.getData();
							if (signData.size() == 0) {
								// A refresh that returns no rows only shows a toast; the rows
								// already shown are kept.
								Toast.makeText(SignFragmentSearchResultActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
								onLoad();
							} else {
								//每次根据服务器返回的数据重新构建各个ArrayList
								clearAllArrayList();
								for (int i = 0; i < signData.size(); i++) {
									createdOn.add(signData.get(i).get("createdOn"));
									department.add(signData.get(i).get("owningBusinessUnit"));
									userName.add(signData.get(i).get("createdBy"));
									signInTime.add(signData.get(i).get("startWorkTime"));
									signInPosition.add(signData.get(i).get("workOnPosition"));
									signOutTime.add(signData.get(i).get("endWorkTime"));
									signOutPosition.add(signData.get(i).get("workOffPosition"));
									workTime.add(signData.get(i).get("workTime"));
									signState.add(signData.get(i).get("status"));
									signInLatLng.add(signData.get(i).get("workOnLngLat"));
									signOutLatLng.add(signData.get(i).get("workOffLngLat"));
								}
								signAdapter = new signResultAdapter(SignFragmentSearchResultActivity.this, createdOn, department, userName, signInTime, signInPosition, signOutTime, signOutPosition, workTime, signState, signInLatLng, signOutLatLng);
								signListView.setAdapter(signAdapter);
								signAdapter.notifyDataSetChanged();
								onLoad();
							}
						}
					}
				});
			}
		}, 2000);
	}

	public void onLoadMore() {
		_handler.postDelayed(new Runnable() {
			public void run() {
				// The offset advances before the request: from 0 it becomes 20, asking for the 20
				// records that follow the first page.
				signFirstResult += signMaxResults;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("firstResult", String.valueOf(signFirstResult));
				map.put("maxResults", String.valueOf(signMaxResults));
				map.put("entityName", "Attendance");
				map.put("fieldNames", filedNames);
				map.put("criteria", criteria);
				OkHttpUtil.post(SignFragmentSearchResultActivity.this, "mobileApp/queryListView", map, new OkHttpResponseListener() {
					public void onFail(String errorMsg) {
						// Stepping the offset back lets the next load-more retry the same page
						// instead of skipping it.
						signFirstResult -= signMaxResults;
						Toast.makeText(SignFragmentSearchResultActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
						onLoad();
					}
					
					public void onSuccess(String result) {
						// 异常 - - 错误
						if (JsonHelper.checkErrorNodeExists(result)){ 
							// Same rollback as onFail, because an error response also means the
							// page was not received.
							signFirstResult -= signMaxResults;
							Toast.makeText(SignFragmentSearchResultActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
							onLoad();
						} 
						// 正确
						else { 
							DynamicListViewJsonEntity dlvjEntity = JsonHelper.jsonToEntity(result);
							signData = dlvjEntity.getData();
							if (signData.size() == 0) {
								Toast.makeText(SignFragmentSearchResultActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
								onLoad();
							} else {
								//将新返回的数据追加到各个ArrayList
								for (int i = 0; i < signData.size(); i++) {
									createdOn.add(signData.get(i).get("createdOn"));
									department.add(signData.get(i).get("owningBusinessUnit"));
									userName.add(signData.get(i).get("createdBy"));
									signInTime.add(signData.get(i).get("startWorkTime"));
									signInPosition.add(signData.get(i).get("workOnPosition"));
									signOutTime.add(signData.get(i).get("endWorkTime"));
									signOutPosition.add(signData.get(i).get("workOffPosition"));
									workTime.add(signData.get(i).get("workTime"));
									signState.add(signData.get(i).get("status"));
									signInLatLng.add(signData.get(i).get("workOnLngLat"));
									signOutLatLng.add(signData.get(i).get("workOffLngLat"));
								}
								// The adapter is still null when the first search failed or found
								// nothing, so it is created here; otherwise it already wraps these
								// lists and needs only a notify.
								if (signAdapter == null) {
									signAdapter = new signResultAdapter(SignFragmentSearchResultActivity.this, createdOn, department, userName, signInTime, signInPosition, signOutTime, signOutPosition, workTime, signState, signInLatLng, signOutLatLng);
									signListView.setAdapter(signAdapter);
								}
								signAdapter.notifyDataSetChanged();
								onLoad();
							}
						}
					}
				});
			}
		}, 2000);
	}
	
	/**
	 * Binds one row per index of the parallel lists; the constructor stores the lists it is given,
	 * so it sees every change the activity makes to them.
	 */
	private class signResultAdapter extends BaseAdapter {
		private Context context;
		
		private ArrayList<String> createdOn;
		private ArrayList<String> department;
		private ArrayList<String> userName;
		private ArrayList<String> signInTime;
		private ArrayList<String> signInPosition;
		private ArrayList<String> signOutTime;
		private ArrayList<String> signOutPosition;
		private ArrayList<String> workTime;
		private ArrayList<String> signState;
		private ArrayList<String> signInLatLng;
		private ArrayList<String> signOutLatLng;
		
		public signResultAdapter(Context context,ArrayList<String> createdOn,ArrayList<String> department,ArrayList<String> userName,ArrayList<String> signInTime,ArrayList<String> signInPosition,ArrayList<String> signOutTime,ArrayList<String> signOutPosition,ArrayList<String> workTime,ArrayList<String> signState,ArrayList<String> signInLatLng,ArrayList<String> signOutLatLng) {
			this.context = context;
			this.createdOn = createdOn;
			this.department = department;
			this.userName = userName;
			this.signInTime = signInTime;
			this.signInPosition = signInPosition;
			this.signOutTime = signOutTime;
			this.signOutPosition = signOutPosition;
			this.workTime = workTime;
			this.signState = signState;
			this.signInLatLng = signInLatLng;
			this.signOutLatLng = signOutLatLng;
		}
		
		public int getCount() {
			// The row count comes from createdOn alone, which relies on every parallel list having
			// the same length.
			return createdOn.size();
		}

		public Object getItem(int position) {
			// Returns only the created-on value; other fields are read by position inside getView.
			return createdOn.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when no recycled view is offered, and its child
			// lookups are cached in a ViewHolder stored as the tag.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.sign_search_result_activity_item_view, null);
				holder = new ViewHolder();
				holder.createdOn = (TextView) convertView.findViewById(R.id.sign_search_result_item_created_on);
				holder.department = (TextView) convertView.findViewById(R.id.sign_search_result_item_department);
				holder.userName = (TextView) convertView.findViewById(R.id.sign_search_result_item_username);
				holder.signInTime = (TextView) convertView.findViewById(R.id.sign_search_result_item_sign_in_time);
				holder.signInPosition = (TextView) convertView.findViewById(R.id.sign_search_result_item_sign_in_position);
				holder.signOutTime = (TextView) convertView.findViewById(R.id.sign_search_result_item_sign_out_time);
				holder.signOutPosition = (TextView) convertView.findViewById(R.id.sign_search_result_item_sign_out_position);
				holder.workTime = (TextView) convertView.findViewById(R.id.sign_search_result_item_work_time);
				holder.signState = (TextView) convertView.findViewById(R.id.sign_search_result_item_sign_state);
				holder.signInMapBtn = (ImageView) convertView.findViewById(R.id.sign_search_result_item_sign_in_position_mapBtn);
				holder.signOutMapBtn = (ImageView) convertView.findViewById(R.id.sign_search_result_item_sign_out_position_mapBtn);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				// Recycled rows get the grey status colour back, since an abnormal row turns the
				// text red and a reused view would otherwise keep that colour for a normal row.
				holder.signState.setTextColor(Color.parseColor("#FF666666"));
			}
			// Shows the first 10 characters of the created-on value; null or empty gives a blank
			// field, and a non-empty value shorter than 10 characters would throw.
			if(createdOn.get(position) != null && !"".equals(createdOn.get(position))){
				holder.createdOn.setText(createdOn.get(position).substring(0, 10));
			}else{
				holder.createdOn.setText("");
			}
			holder.department.setText(department.get(position));
			holder.userName.setText(userName.get(position));
			// substring(11, 16) takes the five characters at indices 11 to 15 and adds 分, so a
			// non-empty value needs at least 16 characters; null or empty gives a blank field.
			if(signInTime.get(position) != null && !"".equals(signInTime.get(position))){
				holder.signInTime.setText(signInTime.get(position).substring(11, 16)+"分");
			}else{
				holder.signInTime.setText("");
			}
			holder.signInPosition.setText(signInPosition.get(position));
			if(signOutTime.get(position) != null && !"".equals(signOutTime.get(position))){
				holder.signOutTime.setText(signOutTime.get(position).substring(11, 16)+"分");
			}else{
				holder.signOutTime.setText("");
			}
			holder.signOutPosition.setText(signOutPosition.get(position));
			// The sign-out map button is shown only when a sign-out position exists and is hidden
			// otherwise.
			if(signOutPosition.get(position) != null && !"".equals(signOutPosition.get(position))){
				holder.signOutMapBtn.setVisibility(View.VISIBLE);
			}else{
				holder.signOutMapBtn.setVisibility(View.GONE);
			}
			// Adds the hours unit 小时 after the server's work time value.
			holder.workTime.setText(workTime.get(position)+"小时");
			// The status 正常 is shown as 正常签到 in the default colour; any other status is shown as
			// sent, in red.
			if(signState.get(position).equals("正常")){
				holder.signState.setText("正常签到");
			}else{
				holder.signState.setTextColor(Color.parseColor("#F54A26"));
				holder.signState.setText(signState.get(position));
			}
			
			//设置签到签退位置地图按钮的响应事件
			holder.signInMapBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SignFragmentSearchResultActivity.this, SignPositionMapActivity.class);
					// The map activity receives the stored coordinate string under lngLat, plus
					// signIn as the point type and the position text as the name.
					intent.putExtra("lngLat", signResultAdapter.this.signInLatLng.get(position));
					intent.putExtra("pointType", "signIn");
					intent.putExtra("pointName", signInPosition.get(position));
					startActivity(intent);
				}
			});
			
			holder.signOutMapBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SignFragmentSearchResultActivity.this, SignPositionMapActivity.class);
					intent.putExtra("lngLat", signResultAdapter.this.signOutLatLng.get(position));
					intent.putExtra("pointType", "signOut");
					intent.putExtra("pointName", signOutPosition.get(position));
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		/**
		 * Caches the child views of one row so that recycled rows skip the findViewById lookups.
		 */
		public class ViewHolder {
			public TextView createdOn;
			public TextView department;
			public TextView userName;
			public TextView signInTime;
			public TextView signInPosition;
			public TextView signOutTime;
			public TextView signOutPosition;
			public TextView workTime;
			public TextView signState;
			public ImageView signInMapBtn;
			public ImageView signOutMapBtn;
		}
	}
}
