/*
 * Builds a filter screen for calendar events and returns a query string to the screen that opened
 * it. Completion state (all, finished, unfinished), event types loaded from the server and an
 * include-tasks switch are kept in boolean fields and maps. The click handlers update these
 * together with the check-mark icons. onCreate wires the views, marks every state selected, then
 * requests the type menu; each returned item adds a row and selected entries in the maps. The
 * right title button turns the selections into a query through saveFilterValue and
 * getSystemCodeQuery and sends it back as the "filterData" extra with RESULT_OK.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.layout.components.FlatSwitch;
import cn.talvotor.shell.unicomcenter.model.CreateEventItemInfo;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as click listener of the state and type rows and as checked-change listener of the
 * include-tasks switch.
 */
public class CalendarEventFilterActivity  extends BaseActivity implements  CompoundButton.OnCheckedChangeListener {
	private CustomTopView mTopView;
	
	
	private FlatSwitch isIncludeTasksSwith;
	private LinearLayout systemcodeLayout;
	private RelativeLayout allStyleRelay;
	private ImageView allStyleImg;
	private RelativeLayout allStateRelay;
	private RelativeLayout finishedStateRelay;
	private RelativeLayout unFinishedStateRelay;
	private ImageView allStateImg;
	private ImageView unFinishedStateImg;
	private ImageView finishedStateImg;
	
	//全部类型是否被选中
	private Boolean isSelectedAllStyle = true;
	/**
	 * Only the all-state flag starts true here, but onCreate calls selectAllIconVisibel, so all
	 * three state flags are true once the screen is shown.
	 */
	private Boolean isSelectedAllState = true;
	private Boolean isSelectedFinishedState = false;
	private Boolean isSelectedUnFinishedState = false;
	/**
	 * Mirrors the include-tasks switch; it changes only in onCheckedChanged and decides whether
	 * code 4 goes into the type query.
	 */
	private Boolean isIncludeTasks = false;
	
	//已选中的systemcode
	private List<Integer> selectedSystemCodeList;
	//已选中的状态
	private List<Integer> selectedStateList;

	/**
	 * Keyed by each type's menu URL as a string, with true for a selected type; getSystemCodeQuery
	 * writes these keys into the query as the codes.
	 */
	private Map<String,Boolean> systemCodeStatusMap = new HashMap<String,Boolean>();
	
	/**
	 * Replaced as a whole by the parsed server response; until then it is empty, so the all-types
	 * toggle touches no rows.
	 */
	private List<CreateEventItemInfo> eventItem = new ArrayList<CreateEventItemInfo>();
	
	/**
	 * Maps a type's displayed label to its menu URL string, so a row's label text can be turned
	 * back into its key in systemCodeStatusMap.
	 */
	private Map<String ,String> systemCodeMap = new HashMap<String, String>();
	
	/**
	 * Maps a type's menu name to its row's check-mark image, so the all-types toggle can show or
	 * hide every row's mark.
	 */
	private Map<String,ImageView> systemImageMap = new HashMap<String, ImageView>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The layout must be set before the findViewById calls below, which would otherwise find
		// no views.
		setContentView(R.layout.calendar_event_custom_filter_layout);
		
		mTopView=(CustomTopView)findViewById(R.id.common_topview);
		isIncludeTasksSwith = (FlatSwitch) findViewById(R.id.calendar_event_filter_isinclude_tasks_swith);
		systemcodeLayout = (LinearLayout) findViewById(R.id.calendar_event_filter_systemcode_layout);
		allStyleRelay = (RelativeLayout)findViewById(R.id.calendar_event_filter_all_style_lay);
		allStyleImg = (ImageView)findViewById(R.id.calendar_event_filter_all_style_img);
		allStateRelay = (RelativeLayout)findViewById(R.id.calendar_event_filter_all_state_lay);
		unFinishedStateRelay = (RelativeLayout)findViewById(R.id.calendar_event_filter_unfinished_state_lay);
		finishedStateRelay = (RelativeLayout)findViewById(R.id.calendar_event_filter_finished_state_lay);
		allStateImg = (ImageView)findViewById(R.id.calendar_event_filter_all_state_img);
		unFinishedStateImg = (ImageView)findViewById(R.id.calendar_event_filter_unfinished_state_img);
		finishedStateImg = (ImageView)findViewById(R.id.calendar_event_filter_finished_state_img);
		
		// These rows dispatch to this activity's onClick, which switches on the view id.
		allStyleRelay.setOnClickListener(this);
		isIncludeTasksSwith.setOnClickListener(this);
		allStateRelay.setOnClickListener(this);
		unFinishedStateRelay.setOnClickListener(this);
		finishedStateRelay.setOnClickListener(this);
		//添加开关
		isIncludeTasksSwith.setChecked(false);
		isIncludeTasksSwith.setOnCheckedChangeListener(this);
		
		//修改title
		mTopView.showCenterWithoutImage(getString(R.string.common_filter));
		//右侧title
		mTopView.setRightText(getString(R.string.common_confirm));
		
		// The left title button leaves without setting a result.
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
			}
		});
		mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存筛选后的内容
				String filterQuery =  saveFilterValue();
				
				Intent intent = new Intent();
				// The caller reads the query under the "filterData" key together with RESULT_OK.
				intent.putExtra("filterData", filterQuery);
				setResult(RESULT_OK, intent);
				goBackToFrontActivity();
			}
		});
		
		// Overrides the field defaults so every completion state is selected when the screen first
		// shows.
		selectAllIconVisibel();
		
		//加载菜单数据
		initEventMenuData();
	}
	
	/**
	 * Selects all three completion states and shows their marks; with selectAllIconHidden it keeps
	 * the all-state flag in step with the two single states when the all row is toggled.
	 */
	private void selectAllIconVisibel(){
		isSelectedAllState = true;
		isSelectedFinishedState = true;
		isSelectedUnFinishedState = true;
		
		allStateImg.setVisibility(View.VISIBLE);
		unFinishedStateImg.setVisibility(View.VISIBLE);
		finishedStateImg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears all three completion states and hides their marks.
	 */
	private void selectAllIconHidden(){
		isSelectedAllState = false;
		isSelectedFinishedState = false;
		isSelectedUnFinishedState = false;
		
		allStateImg.setVisibility(View.GONE);
		unFinishedStateImg.setVisibility(View.GONE);
		finishedStateImg.setVisibility(View.GONE);
	}

	
	
	
	

	@Override
	public void onClick(View v) {
		// The base class's onClick runs before the id switch below, which only acts on this
		// screen's rows.
		super.onClick(v);
		
		switch (v.getId()) {
		//全部状态
		case R.id.calendar_event_filter_all_state_lay:
			// The all-state row turns all three states on or off together.
			if (isSelectedAllState) {
				selectAllIconHidden();
			}else{
				selectAllIconVisibel();
			}
			break;
		//未完成状态
		case R.id.calendar_event_filter_unfinished_state_lay:
			// Deselecting one state always clears the all-state flag. Selecting it sets the
			// all-state flag again only if the other state is already on, e.g. finished on, then
			// tapping unfinished leaves all three true.
			if(isSelectedUnFinishedState){
				unFinishedStateImg.setVisibility(View.GONE);
				isSelectedUnFinishedState = false;
				isSelectedAllState = false;
				allStateImg.setVisibility(View.GONE);
			}
			else{
				unFinishedStateImg.setVisibility(View.VISIBLE);
				isSelectedUnFinishedState = true;
				if (isSelectedFinishedState) {
					isSelectedAllState = true;
					allStateImg.setVisibility(View.VISIBLE);
				}
				
			}
			break;
		//已完成状态
		case R.id.calendar_event_filter_finished_state_lay:
			// Same rule as the unfinished row, with the two states swapped.
			if(isSelectedFinishedState){
				finishedStateImg.setVisibility(View.GONE);
				isSelectedFinishedState = false;
				isSelectedAllState = false;
				allStateImg.setVisibility(View.GONE);
			}
			else{
				finishedStateImg.setVisibility(View.VISIBLE);
				isSelectedFinishedState = true;
				if (isSelectedUnFinishedState) {
					isSelectedAllState = true;
					allStateImg.setVisibility(View.VISIBLE);
				}
				
			}
			break;
			//全部类型
		case R.id.calendar_event_filter_all_style_lay:
			// The all-types row sets every loaded type in systemCodeStatusMap, and every row's
			// mark, to the new value; the status key is found through the label, the image through
			// the menu name.
			if(isSelectedAllStyle){
				allStyleImg.setVisibility(View.GONE);
				isSelectedAllStyle = false;
				for (CreateEventItemInfo itemInfo : eventItem) {
					systemCodeStatusMap.put(systemCodeMap.get(itemInfo.getMenuLabel()), false);
					ImageView imageView = systemImageMap.get(itemInfo.getMenuName());
					imageView.setVisibility(View.GONE);
				}
			}
			else{
				allStyleImg.setVisibility(View.VISIBLE);
				isSelectedAllStyle = true;
				for (CreateEventItemInfo itemInfo : eventItem) {
					systemCodeStatusMap.put(systemCodeMap.get(itemInfo.getMenuLabel()), true);
					ImageView imageView = systemImageMap.get(itemInfo.getMenuName());
					imageView.setVisibility(View.VISIBLE);
				}	
			}
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Builds the final query from the state part and the type part of getSystemCodeQuery, joined
	 * with " and " only when both are non-empty. Example: finished only, plus types 1 and 2
	 * without tasks, gives "(finished = 1) and (systemTypeCode {in (1,2)})"; with no state, no
	 * type and no tasks the result is empty.
	 */
	private String saveFilterValue(){
		String queryValue = "";
		String queryCode = "";
		// && binds tighter than ||, so this means all-state, or both single states; either way
		// both finished values are allowed.
		if (isSelectedAllState || isSelectedFinishedState && isSelectedUnFinishedState) {
			queryValue += "(finished = 0 or finished = 1)";
		}
		else{
				// Reached with at most one of the two flags true, so at most one clause is added.
				if (isSelectedFinishedState) {
					queryValue += "(finished = 1)";
				}
				if (isSelectedUnFinishedState) {
					queryValue += "(finished = 0)";
				}
			}
		
		queryCode =  getSystemCodeQuery();
		if (queryCode !="" && queryValue !="") {
			queryValue = queryValue + " and " + queryCode;
		}
		else{
			queryValue = queryValue + queryCode;
		}
		
		return queryValue;
	}
	
	
	/**
	 * Collects selected type codes in HashMap key order, so their order in the output is not
	 * fixed. When all types are selected, every key is taken whatever its stored value. Codes 1
	 * and 2 give "(systemTypeCode {in (1,2,4)})" with tasks, where 4 follows the trailing comma,
	 * and "(systemTypeCode {in (1,2)})" without tasks, where the last comma is cut off.
	 */
	private String getSystemCodeQuery(){
		String query = "";
		String query1 = "(systemTypeCode {in (";
		String query2 = ")})";
		for (String string : systemCodeStatusMap.keySet()) {
			if (isSelectedAllStyle) {
				query += string + ",";
			}
			else{
				if (systemCodeStatusMap.get(string)) {
					query += string + ",";
				}
			}
		}
		if (query.length()>0) {
			query = query1 + query;
			if (isIncludeTasks) {
				query += "4" + query2;
			}
			else{
				query = query.substring(0,(query.length()-1)); 
				query += query2;
			}
		}
		else{
			// With no type selected, tasks alone give "(systemTypeCode = 4)"; otherwise no type
			// condition is added.
			if (isIncludeTasks) {
				query = "(systemTypeCode = 4)";
			}
			else{
				query = "";
			}
		}
		return query;
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	
	
	
	/**
	 * Fetches the event type menu with an empty parameter map. A response with an error node shows
	 * a toast; any other response is parsed as a JSON array of CreateEventItemInfo.
	 */
	private void initEventMenuData() {
		String url ="mobileApp/getEventNavMenu";
		HashMap<String, String> params = new HashMap<String, String>();
		OkHttpUtil.post(this, url, params, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String res) {

				if (JsonHelper.checkErrorNodeExists(res)) {
					Toast.makeText(CalendarEventFilterActivity.this, 
							getString(R.string.request_data_wrong), Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					Type type = new TypeToken<List<CreateEventItemInfo>>() {}.getType();
					// The parsed list replaces eventItem, which the all-types toggle and
					// SystemLayOnClickListener iterate.
					eventItem = gson.fromJson(res, type);
					
					for (CreateEventItemInfo itemInfo : eventItem) {
						
						// One inflated row per type; its mark is shown and both maps get true
						// entries, so every type starts selected, matching isSelectedAllStyle =
						// true.
						View view = LayoutInflater.from(CalendarEventFilterActivity.this).inflate(R.layout.add_calendar_event_system_lay, null);
						RelativeLayout layout =(RelativeLayout) view.findViewById(R.id.add_calendar_event_filter_system_lay);
						TextView label = (TextView) view.findViewById(R.id.add_calendar_event_filter_custom_system_tv);
						ImageView arrowImage = (ImageView) view.findViewById(R.id.add_calendar_event_filter_custom_system_img);
						label.setText(itemInfo.getMenuLabel());
						arrowImage.setVisibility(View.VISIBLE);
						systemImageMap.put(itemInfo.getMenuName(), arrowImage);
						view.setOnClickListener(new SystemLayOnClickListener(label, arrowImage,true));
						systemcodeLayout.addView(view);
						// The menu URL as a string is the code written into the query;
						// systemCodeMap links the row's label to it.
						systemCodeStatusMap.put(String.valueOf(itemInfo.getMenuURL()), true);
						systemCodeMap.put(String.valueOf(itemInfo.getMenuLabel()), String.valueOf(itemInfo.getMenuURL()));
					}
				}
			}
			@Override
			public void onFail(String errMsg) {
				DialogUtil.showToast(CalendarEventFilterActivity.this, errMsg);
			}
		});
	}

	
	
	
	
	   /**
	    * Toggles one type row. The visibility of its mark serves as its selection state, and
	    * systemCodeMap turns the row label into the status map key.
	    */
	   class SystemLayOnClickListener implements View.OnClickListener
	    {
	        private boolean _isShown=false;
	        private TextView _valueTV;
	        private ImageView _arrowImage;
	        public SystemLayOnClickListener(TextView valueTV,ImageView arrowImage,boolean isShown)
	        {
	            this._valueTV=valueTV;
	            this._arrowImage=arrowImage;
	            this._isShown=isShown;
	        }
	        @Override
	        public void onClick(View v) {
	            // Selecting a row rechecks every loaded type, and the all-types mark and flag turn
	            // on only when all are selected, e.g. with three types and two selected, selecting
	            // the third turns them on.
	            if (_arrowImage.getVisibility() != View.VISIBLE)
	            {
	                _arrowImage.setVisibility(View.VISIBLE);
	                _isShown=true;
	                systemCodeStatusMap.put(systemCodeMap.get(_valueTV.getText().toString()), true);
	                Boolean isAllSelect = true;
	                for (CreateEventItemInfo itemInfo : eventItem) {
						if (!systemCodeStatusMap.get(systemCodeMap.get(itemInfo.getMenuLabel()))) {
							isAllSelect = false;
							break;
						}
					}
	                if (isAllSelect) {
	                	allStyleImg.setVisibility(View.VISIBLE);
					}
	                else{
	                	allStyleImg.setVisibility(View.GONE);
	                }
	                isSelectedAllStyle = isAllSelect;
	            }
	            else
	            {
	                // Deselecting any row always clears the all-types mark and flag.
	                _arrowImage.setVisibility(View.GONE);
	                _isShown=false;
	                systemCodeStatusMap.put(systemCodeMap.get(_valueTV.getText().toString()), false);
	                allStyleImg.setVisibility(View.GONE);
	                isSelectedAllStyle = false;
	            }
	        }
	    }

	 
	 
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Only the include-tasks switch is handled; getSystemCodeQuery reads its state when the
		// query is built.
		switch (view.getId()) {
		case R.id.calendar_event_filter_isinclude_tasks_swith:
			isIncludeTasks = isChecked;
			break;
		default:
			break;
		}
		
	}
}
