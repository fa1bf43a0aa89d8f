/*
 * Shows one sign-in or sign-out location on a Baidu map, with its name in a pop-up. onCreate finds
 * the views, then getIntentValues reads the "lngLat", "pointType" and "pointName" extras, sets the
 * title and parses the coordinates. It then calls initSignPointData, which adds a marker, centres
 * the map on it and opens the name window through initPop and getView. The lifecycle overrides
 * pass resume, pause and destroy on to the MapView.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 考勤，签到签退地点地图显示
 */
public class SignPositionMapActivity extends BaseActivity {

	MapView mMapView = null;
	BaiduMap mBaiduMap;
	private CustomTopView mTopView;
	private String lngLat;
	private String pointType;
	private String name;
	private LatLng latLng;
	private double lat;
	private double lng;
	private InfoWindow mInfoWindow;
	private View popView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_position_map_activity);
		
		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		
		mMapView = (MapView) findViewById(R.id.sign_position_map_activity_bmapView);
		mBaiduMap = mMapView.getMap();
		
		// Needs mTopView and mBaiduMap to be set already, since it writes the title and adds the
		// marker.
		getIntentValues();
		
		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SignPositionMapActivity.this.goBackToFrontActivity();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is given the activity's resume, pause and destroy calls, as the Baidu map
		// SDK requires.
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	private void getIntentValues() {
		Intent intent = this.getIntent();
		lngLat = intent.getStringExtra("lngLat");
		pointType = intent.getStringExtra("pointType");
		name = intent.getStringExtra("pointName");
		// pointType must be present, because equals on a null extra throws; any value other than
		// "signIn" gives the sign-out title.
		if (pointType.equals("signIn")) {
			mTopView.showCenterWithoutImage("签到地点");
		}else {
			mTopView.showCenterWithoutImage("签退地点");
		}
		
		// The first comma-separated part is read as latitude and the second as longitude, e.g.
		// "39.9,116.4" gives lat 39.9 and lng 116.4; fewer than two parts or non-numbers throw.
		String[] spStr = lngLat.split(",");
		lat = Double.parseDouble(spStr[0]);//纬度
		lng = Double.parseDouble(spStr[1]);//经度
		latLng = new LatLng(lat, lng);
		
		initSignPointData();
	}
	private void initSignPointData() {
		// 添加一个坐标点
		OverlayOptions point = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
		mBaiduMap.addOverlay(point);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		
		initPop(latLng, name);
	}
	/**
	 * 在坐标点上显示地点名称弹窗
	 */
	private void initPop(LatLng point, String location) {
		popView = getView(location);
		// The view is turned into a bitmap, so later changes to popView do not show; -47 is the
		// vertical offset from the point, and null means no click listener.
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), point, -47, null);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	private View getView(String text) {
		View view = getLayoutInflater().inflate(R.layout.common_map_location_popview, null);
		TextView marker_title = (TextView) view.findViewById(R.id.marker_title);
		// Only the text line of the pop-up is used; the title line is hidden.
		marker_title.setVisibility(View.GONE);
		TextView marker_text = (TextView) view.findViewById(R.id.marker_text);
		marker_text.setText(text);
		return view;
	}
}
