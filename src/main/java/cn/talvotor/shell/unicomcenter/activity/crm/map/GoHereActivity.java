/*
 * Shows route plans on a Baidu map between two coordinates passed in the launching intent, and
 * lets the user switch between driving, transit and walking searches. onCreate reads the
 * endpoints, wires the views and starts a driving search. A mode tap runs SearchButtonProcess and
 * initRoutePlan, which start an asynchronous RoutePlanSearch query and restyle the three mode
 * tabs. The matching result callback records searchType, then initRouteLineDataList copies the
 * returned lines, builds one time-and-distance summary per plan for the ViewPager and draws plan
 * 0. Swiping the pager calls selectTransit, which casts the chosen line according to searchType,
 * redraws it and feeds its steps to the step list.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.crm.map.adapter.RouteAdapter;
import cn.talvotor.shell.unicomcenter.adapter.crm.map.GoHereViewPagerAdapter;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.location.baidu.DrivingRouteOverlay;
import cn.talvotor.shell.unicomcenter.utils.location.baidu.OverlayManager;
import cn.talvotor.shell.unicomcenter.utils.location.baidu.TransitRouteOverlay;
import cn.talvotor.shell.unicomcenter.utils.location.baidu.WalkingRouteOverlay;
import cn.talvotor.shell.unicomcenter.widget.GoHereRoutePlanListView;
import cn.talvotor.shell.unicomcenter.widget.SlidingBottomDrawer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoHereActivity extends BaseActivity implements
		BaiduMap.OnMapClickListener,
		OnGetRoutePlanResultListener {
	boolean useDefaultIcon = false;
	private TextView popupText = null;

	/**
	 * Kind of route last returned: 0 driving, 1 walking, 2 transit. Each result callback sets it
	 * before any line is stored, and selectTransit relies on it to cast routeLineInfoDatas entries
	 * to the matching RouteLine subclass.
	 */
	private int searchType = 0;

	MapView mMapView = null;
	BaiduMap mBaidumap = null;

	// 搜索相关
	RoutePlanSearch mSearch = null;

	WiseApplication application = null;

	private ImageView car_img;
	private ImageView bus_img;
	private ImageView walk_img;
	private TextView car_txt;
	private TextView bus_txt;
	private TextView walk_txt;
	private LinearLayout car_btn;
	private LinearLayout bus_btn;
	private LinearLayout walk_btn;
	private String startAddress;
	private String endAddress;
	private String currentCity;
	private String endCity;
	/**
	 * The start and end coordinates default to 0 when the intent lacks the extra. Every search
	 * uses them, whatever text the start field holds.
	 */
	private double startLatitude;
	private double startLongitude;
	private double endLatitude;
	private double endLongitude;

	private EditText editSt;
	private EditText editEn;

	private RelativeLayout goHereHideLayout;
	/**
	 * Holds one summary map per plan, under the keys "transitTime" and "transitDistance", for the
	 * pager adapter. Index i matches routeLineInfoDatas index i and pager page i.
	 */
	private List<Map<String, String>> trabsitListData;
	/**
	 * Holds the raw route lines of the latest successful search. It is cleared and refilled on
	 * each result, so a page index from the pager always refers to the current search.
	 */
	private List<RouteLine> routeLineInfoDatas;
	private GoHereViewPagerAdapter viewPagerAdapter;
	private ViewPager goHereViewPager;
	// 滑动底部菜单
	private SlidingBottomDrawer bottomDrawer;
	//线路规划
	private GoHereRoutePlanListView routePlanListView;
	/**
	 * Built lazily on the first drawn plan, then reused through setData so the step list keeps one
	 * adapter.
	 */
	private RouteAdapter routeAdapter;

	/**
	 * Replaced each time the start field shows the location placeholder, with a selected or
	 * unselected icon.
	 */
	private ImageSpan imageSpan = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (WiseApplication) this.getApplication();
		setContentView(R.layout.go_here_route_plan_activity);



		Intent intent = getIntent();
		startAddress = intent.getStringExtra("startAddress");
		endAddress = intent.getStringExtra("endAddress");
		currentCity = intent.getStringExtra("currentCity");
		endCity = intent.getStringExtra("endCity");
		// The start keys are "startlatitude" and "startlongitude" in lower case, unlike
		// "endLatitude" and "endLongitude". Callers must use exactly these spellings or the value
		// falls back to 0.
		startLatitude = intent.getDoubleExtra("startlatitude", 0);
		startLongitude = intent.getDoubleExtra("startlongitude", 0);
		endLatitude = intent.getDoubleExtra("endLatitude", 0);
		endLongitude = intent.getDoubleExtra("endLongitude", 0);


		mMapView = (MapView) this.findViewById(R.id.bmapView);
		mBaidumap = mMapView.getMap();
		mBaidumap.setOnMapClickListener(this);
		// Results arrive through the OnGetRoutePlanResultListener methods of this activity.
		// mSearch is destroyed in onDestroy.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

		car_btn = (LinearLayout) findViewById(R.id.car_btn);
		bus_btn = (LinearLayout) findViewById(R.id.bus_btn);
		walk_btn = (LinearLayout) findViewById(R.id.walk_btn);
		car_img = (ImageView) findViewById(R.id.car_img);
		bus_img = (ImageView) findViewById(R.id.bus_img);
		walk_img = (ImageView) findViewById(R.id.walk_img);
		car_txt = (TextView) findViewById(R.id.car_txt);
		bus_txt = (TextView) findViewById(R.id.bus_txt);
		walk_txt = (TextView) findViewById(R.id.walk_txt);

		ImageView backImg = (ImageView)findViewById(R.id.back_routeplan);
		bottomDrawer = (SlidingBottomDrawer)findViewById(R.id.go_here_route_plan_sliding_bottom_drawer);
		goHereViewPager = (ViewPager) findViewById(R.id.go_here_viewpager);

		//线路详情
		routePlanListView = (GoHereRoutePlanListView)findViewById(R.id.go_here_activity_route_plan_list_view);

		// 路线方案区域
		goHereHideLayout = (RelativeLayout) findViewById(R.id.go_here_rl);
		// Each swipe to a page redraws that plan and its steps, since pages map one-to-one to
		// routeLineInfoDatas.
		goHereViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				selectTransit(i);
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		// 地图初始化
		// 隐藏缩放控件
		int childCount = mMapView.getChildCount();
		View zoom = null;
		// Finds the MapView's built-in ZoomControls child by scanning its children, and hides the
		// first one found. If none is found, nothing changes.
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null) {
			zoom.setVisibility(View.GONE);
		}

		// 起点终点
		editSt = (EditText)findViewById(R.id.start_address);
		// When the start field holds exactly the four-character placeholder, it is rebuilt as a
		// SpannableString whose ImageSpan covers characters 0 to 4. A focused field gets the
		// selected icon and an unfocused one the unselected icon. Any other text is left
		// untouched.
		editSt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				EditText editText = (EditText) view;
				SpannableString spanString = new SpannableString("我的位置");

				if (editText.getEditableText().toString().equals("我的位置")){
					Drawable drawable = null;
					if (b) {
						drawable= getResources().getDrawable(R.drawable.mylocationselected);
					}else{
						drawable= getResources().getDrawable(R.drawable.mylocationunselected);
					}
					drawable.setBounds(0, 0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					imageSpan = new ImageSpan(drawable);
					spanString.setSpan(imageSpan,0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					editSt.setText(spanString);
					editSt.setMovementMethod(LinkMovementMethod.getInstance());
				}

			}
		});
		editSt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String str = editable.toString();

				// Typing after the placeholder, for example placeholder plus "a" at length 5,
				// resets the field to the bare placeholder with the selected icon. The nested
				// setText fires this watcher again, but the length is then exactly 4, so the
				// condition fails and there is no loop.
				if (str.contains("我的位置") && str.length() > "我的位置".length()) {
					SpannableString spanString = new SpannableString("我的位置");
					Drawable drawable = getResources().getDrawable(R.drawable.mylocationselected);
					drawable.setBounds(0, 0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					imageSpan = new ImageSpan(drawable);
					spanString.setSpan(imageSpan,0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					editSt.setText(spanString);
					editSt.setMovementMethod(LinkMovementMethod.getInstance());
				}

			}
		});
		editEn = (EditText)findViewById(R.id.end_address);
		editEn.setText(endAddress);

		// 处理搜索按钮响应
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {

				SearchButtonProcess(v);

			}
		};
		car_btn.setOnClickListener(listener);
		bus_btn.setOnClickListener(listener);
		walk_btn.setOnClickListener(listener);
		// Besides goBackToFrontActivity, the back arrow plays the back page animation, which the
		// back key handler does not do.
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(GoHereActivity.this);
			}
		});

		// Starts a driving search as soon as the screen opens, so a route shows without a tap.
		SearchButtonProcess(car_btn);
	}

	/**
	 * Takes the tapped mode tab and clears every overlay first, so an old route never stays under
	 * a new one. Both branches build the nodes from the intent coordinates, so the field text is
	 * never sent as an address.
	 */
	void SearchButtonProcess(View v) {


		// 清空上一次的路线和标注
		mBaidumap.clear();
		if (editSt.getText().toString().equals("我的位置")){
				PlanNode stNode = PlanNode.withLocation(new LatLng(startLatitude,startLongitude));
				PlanNode enNode = PlanNode.withLocation(new LatLng(endLatitude,endLongitude));
				initRoutePlan(v,stNode,enNode);
		}else{
				PlanNode stNode = PlanNode.withLocation(new LatLng(startLatitude,startLongitude));
				PlanNode enNode = PlanNode.withLocation(new LatLng(endLatitude,endLongitude));
				initRoutePlan(v,stNode,enNode);
		}

	}



	/**
	 * 选择路线
	 *
	 * @param v
	 * @param stNode
	 * @param enNode
	 */
	private void initRoutePlan(View v, PlanNode stNode, PlanNode enNode) {


		// Matches the tapped view against the three tabs. It starts the matching search and bolds
		// that tab's icon and text while greying the other two. A view matching none of them does
		// nothing.
		if (car_btn.equals(v)) {
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
			car_img.setBackgroundResource(R.drawable.car_b);
			car_txt.setTextColor(getResources().getColor(R.color.black));
			bus_img.setBackgroundResource(R.drawable.bus);
			bus_txt.setTextColor(getResources().getColor(R.color.light_black));
			walk_img.setBackgroundResource(R.drawable.walk);
			walk_txt.setTextColor(getResources().getColor(R.color.light_black));
		} else if (bus_btn.equals(v)) {
			// Transit search needs a city. With no currentCity, only a toast appears: no search
			// runs and the tab styles stay as they were, though the map has already been cleared.
			if (currentCity == null) {
				DialogUtil.showToast(this,"未获取到城市信息，无法搜索公交路线");
			}else{
				mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(currentCity).to(enNode));

				car_img.setBackgroundResource(R.drawable.car);
				car_txt.setTextColor(getResources().getColor(R.color.light_black));
				bus_img.setBackgroundResource(R.drawable.bus_b);
				bus_txt.setTextColor(getResources().getColor(R.color.black));
				walk_img.setBackgroundResource(R.drawable.walk);
				walk_txt.setTextColor(getResources().getColor(R.color.light_black));
			}

		} else if (walk_btn.equals(v)) {



			mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
			car_img.setBackgroundResource(R.drawable.car);
			car_txt.setTextColor(getResources().getColor(R.color.light_black));
			bus_img.setBackgroundResource(R.drawable.bus);
			bus_txt.setTextColor(getResources().getColor(R.color.light_black));
			walk_img.setBackgroundResource(R.drawable.walk_b);
			walk_txt.setTextColor(getResources().getColor(R.color.black));
		}
	}



	/**
	 * 定位信息详情
	 *
	 * @param name
	 * @param adress
	 * @return
	 */
	private View getView(String name, String adress) {
		// Inflates a marker popup. The title is hidden when the name is null or empty, and the
		// address text is set but always hidden.
		View view = getLayoutInflater().inflate(
				R.layout.common_map_location_popview, null);
		TextView text_title = (TextView) view.findViewById(R.id.marker_title);
		TextView text_text = (TextView) view.findViewById(R.id.marker_text);


		if (name != null && !"".equals(name)) {
			text_title.setText(name);
		} else {
			text_title.setVisibility(View.GONE);
		}
		text_text.setText(adress);
		text_text.setVisibility(View.GONE);

		return view;
	}

	@Override
	protected void onPause() {
		// The MapView is paused and resumed in step with the activity, as the Baidu map view
		// requires.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁地图和搜索
		mMapView.onDestroy();
		// Releases the route search with the map so no callback arrives after the views are gone.
		mSearch.destroy();
		super.onDestroy();
	}

	public void back(View v) {
		GoHereActivity.this.goBackToFrontActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to goBackToFrontActivity. The method returns false for every key,
		// including back, so none is reported as consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoHereActivity.this.goBackToFrontActivity();
		}
		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {
	}

	/**
	 * Driving result handler. It closes the drawer and hides the plan pager before checking the
	 * result, so a failed search leaves no stale summaries on screen.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {//开车搜索




		searchType = 0;
		bottomDrawer.closeDrawer();
		goHereHideLayout.setVisibility(View.GONE);

		// The "not found" toast covers both a null result and any error code. The null check after
		// it is kept apart so that only a non-null result reaches the field access below.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		}
		if (result == null) {
			return;
		}
		// Only a successful result with at least one line replaces the stored plans. Otherwise the
		// lists keep the previous search's data while the pager stays hidden.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<DrivingRouteLine> list = result.getRouteLines();
			int planNums = list.size();
			if (planNums > 0) {
				initRouteLineDataList(new ArrayList<RouteLine>(list));
			}
		}



	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

	}

	@Override
	public void onGetMassTransitRouteResult(
			MassTransitRouteResult massTransitRouteResult) {

	}

	@Override
	public void onMapClick(LatLng arg0) {



	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}


	/**
	 * Draws plan currentPlan of the latest search. It must only run after initRouteLineDataList
	 * has filled routeLineInfoDatas and searchType matches the stored line type, or the cast
	 * fails. An unknown searchType draws nothing.
	 */
	private void selectTransit(int currentPlan) {
		OverlayManager routeOverlay = null;
		switch (searchType) {
			case 0:
				routeOverlay = new DrivingRouteOverlay(mBaidumap);
				((DrivingRouteOverlay)routeOverlay).setData((DrivingRouteLine) routeLineInfoDatas.get(currentPlan));
				break;
			case 1:
				routeOverlay = new WalkingRouteOverlay(mBaidumap);
				((WalkingRouteOverlay)routeOverlay).setData((WalkingRouteLine) routeLineInfoDatas.get(currentPlan));
				break;
			case 2:
				routeOverlay = new TransitRouteOverlay(mBaidumap);
				((TransitRouteOverlay)routeOverlay).setData((TransitRouteLine) routeLineInfoDatas.get(currentPlan));
				break;
			default:
				break;
		}
		if (routeOverlay != null) {
			// Clears before adding so only the selected plan is on the map. zoomToSpan fits the
			// whole route, then setMapStatus recentres on its starting node at that zoom.
			mBaidumap.clear();
			routeOverlay.addToMap();
			routeOverlay.zoomToSpan();
			mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(routeLineInfoDatas.get(currentPlan).getStarting().getLocation()));
			// Marker taps go to the current overlay, which replaces the overlay set by the
			// previous draw.
			mBaidumap.setOnMarkerClickListener(routeOverlay);
			if (routeAdapter == null) {
				routeAdapter = new RouteAdapter(GoHereActivity.this, routeLineInfoDatas.get(currentPlan).getAllStep(),searchType);
				routePlanListView.setAdapter(routeAdapter);

			} else {
				routeAdapter.setData(routeLineInfoDatas.get(currentPlan).getAllStep(),searchType);
			}
		}
	}

	/**
	 * time is in seconds. For example, 3725 gives hour 1, fend 2 and "1小时2分", and 120 gives
	 * "2分钟". A value of 30 gives "1分钟", since anything under a minute rounds up to one minute.
	 * Zero or negative gives an empty string.
	 */
	private String formatTime(int time) {
		String strDouble = "";
		if (time >= 60) {
			int hour = time / 3600;
			int fend = (time - hour * 3600) / 60;
			if (hour == 0) {
				strDouble = fend + "分钟";
			} else if (fend != 0) {
				strDouble = hour + "小时" + fend + "分";
			} else {
				strDouble = hour + "小时";
			}
		} else if (time < 60 && time > 0) {
			int fend = time / 60;
			strDouble = fend + 1 + "分钟";
		}
		return strDouble;
	}

	/**
	 * 格式化距离字符串
	 * @param distance
	 * @return
	 */
	private String formatDistance(int distance) {
		// Distances up to 999 are shown as whole metres, for example 999 gives "999米". From 1000
		// upward the value is divided by 1000 to one decimal, rounding half up: 1000 gives "1.0公里"
		// and 1250 gives "1.3公里".
		String strDouble = "";
		BigDecimal data2 = new BigDecimal(distance);
		if (data2.compareTo(new BigDecimal(999)) > 0) {
			BigDecimal data1 = new BigDecimal("1000");
			BigDecimal kiloMeter = data2.divide(data1, 1, BigDecimal.ROUND_HALF_UP);
			strDouble = kiloMeter + "公里";
		} else {
			strDouble = data2 + "米";
		}
		return strDouble;
	}

	/**
	 * 展示路线列表
	 *
	 * @param routeLines
	 */
	private void initRouteLineDataList(List<RouteLine> routeLines) {
		// Both lists are reused and cleared rather than replaced, which empties the previous
		// search's plans before the new ones are added.
		if (trabsitListData == null) {
			trabsitListData = new ArrayList<Map<String, String>>();
		} else {
			trabsitListData.clear();
		}
		if (routeLineInfoDatas == null) {
			routeLineInfoDatas = new ArrayList<RouteLine>();
		} else {
			routeLineInfoDatas.clear();
		}
		routeLineInfoDatas.addAll(routeLines);

		int planNums = routeLines.size();

		// Builds one summary per plan from the route's duration in seconds and distance in metres.
		// For example 3725 s and 1250 m give "1小时2分" and "1.3公里".
		for (int i = 0; i < planNums; i++) {  //一路线批次
			RouteLine<RouteStep> routeLine = routeLines.get(i);//一条线内容
			Map<String, String> trabsitMap = new HashMap<String, String>();
			trabsitMap.put("transitTime", formatTime(routeLine.getDuration()));

			trabsitMap.put("transitDistance",formatDistance(routeLine.getDistance()));
			trabsitListData.add(trabsitMap);
		}



		// A new pager adapter is set for each search, and plan 0 is drawn directly here so the map
		// and step list fill without waiting for a page change.
		goHereHideLayout.setVisibility(View.VISIBLE);
		viewPagerAdapter = new GoHereViewPagerAdapter(GoHereActivity.this, trabsitListData);
		goHereViewPager.setAdapter(viewPagerAdapter);

		selectTransit(0);

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

		// Same flow as the driving handler, with searchType 2 so selectTransit casts to
		// TransitRouteLine.
		searchType = 2;
		bottomDrawer.closeDrawer();
		goHereHideLayout.setVisibility(View.GONE);
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		}
		if (result == null) {
			return;
		}
		// An ambiguous start or end address also fails the earlier error check, so both the "not
		// found" toast and this ambiguity toast appear. No plans are loaded.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Toast.makeText(this, "起终点或途经点地址有岐义",
					Toast.LENGTH_SHORT).show();
		}
		else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<TransitRouteLine> routePlans = result.getRouteLines();
			int planNums = result.getRouteLines().size();
			if (planNums > 0) {
				initRouteLineDataList(new ArrayList<RouteLine>(routePlans));
			}

		}
	}


	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

		// Walking result uses searchType 1. As with the other modes, only a NO_ERROR result with
		// at least one line reaches initRouteLineDataList.
		searchType = 1;
		bottomDrawer.closeDrawer();
		goHereHideLayout.setVisibility(View.GONE);
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		}
		if (result == null) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<WalkingRouteLine> walkingRouteList = result.getRouteLines();
			final int planNums = walkingRouteList.size();


			if (planNums > 0) {
				initRouteLineDataList(new ArrayList<RouteLine>(walkingRouteList));
			}
		}
	}

}
