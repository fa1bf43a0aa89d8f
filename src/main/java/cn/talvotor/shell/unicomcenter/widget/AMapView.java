/*
 * Map view built on the AMap MapView that applies a fixed setup and offers helpers for the user's
 * position, circles, listeners and screenshots. initSetting must be called first: it fetches the
 * AMap instance into aMap, forwards the saved state to onCreate, and configures the location layer
 * and UI controls. Every other method dereferences aMap and fails before that call. The overloads
 * with fewer arguments delegate to fuller ones with default values.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;

import cn.talvotor.shell.unicomcenter.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMapView extends MapView {
	
	/**
	 * Obtained once in initSetting and reused. A second initSetting call keeps the same instance
	 * but repeats onCreate and the configuration.
	 */
	private AMap aMap;
	private UiSettings uiSettings;
	private Context context;
	/**
	 * Holds only the most recently drawn circle; earlier ones stay on the map until it is cleared.
	 */
	private Circle circle;
	private LocationSource.OnLocationChangedListener slistener;
	public interface GetMyLocation{
		public void getMyLocation();
	}
	private GetMyLocation gmLocation;

	public AMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public AMapView(Context context, AMapOptions options) {
		super(context, options);
		this.context=context;
	}

	public AMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public AMapView(Context context) {
		super(context);
		this.context=context;
	}
	
	/**
	 * 初始化地图设置
	 * @param savedInstanceState
	 */
	public void initSetting(Bundle savedInstanceState){

		initSetting(savedInstanceState,null);
	}
	/**
	 * The one-argument overload passes null for gmLocation, which is only stored here.
	 */
	public void initSetting(Bundle savedInstanceState,GetMyLocation gmLocation){
		if(aMap==null){
			aMap=getMap();
		}
		onCreate(savedInstanceState);
		this.gmLocation =gmLocation;
		uiSettings = aMap.getUiSettings();
		
		// Stroke and fill use alpha 0 and the stroke width is 0, so the accuracy circle around the
		// location icon is invisible and only the custom marker shows.
		MyLocationStyle myLocationStyle = new MyLocationStyle();

		// 设置定位模式
		myLocationStyle.myLocationType(0);
		
		// 设置定位的图标
		myLocationStyle.myLocationIcon(
			    BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		
		// 设置定位图标精度圈的边框颜色
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		// 设置定位图标精度圈的填充颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		// 设置定位图标精度圈的边框宽度
		myLocationStyle.strokeWidth(0);
		
		
		aMap.setMyLocationStyle(myLocationStyle);
		
		aMap.setMyLocationRotateAngle(180);
		
		aMap.setMyLocationEnabled(true);
		
		aMap.setMapType(AMap.MAP_TYPE_NORMAL); //矢量地图模式

		// 设置logo位置
		uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
		//缩放按钮
		uiSettings.setZoomControlsEnabled(true);
		//定位按钮
		uiSettings.setMyLocationButtonEnabled(true);
		//比例尺控件
		uiSettings.setScaleControlsEnabled(true);
	}
	/**
	 * 地图截屏，结果通过回调返回
	 */
	public void getCurMapImg(AMap.OnMapScreenShotListener mapListener){
		aMap.getMapScreenShot(mapListener);
	}
	
	/**
	 * 设置自己位置
	 * @param locationpoint 显示一个中心点(移动地图的中心)
	 */
	public Marker setMyLocation(LatLng locationpoint) {
		return setMyLocation(locationpoint, null);
	}
	/**
	 * Clearing the map first removes every overlay, including circles from drawACircle and earlier
	 * markers, so each call leaves at most one marker.
	 */
	public Marker setMyLocation(LatLng locationpoint, MarkerOptions markerop) {
		Marker marker = null;
		aMap.clear();
		try {
			if (markerop != null) {
				marker = aMap.addMarker(markerop);
				marker.showInfoWindow();
			}
		}
		catch (Exception e) {
			// If adding the marker or showing its info window throws, null is returned and the
			// camera is not moved.
			return null;
		}
		// Centres on the point at zoom level 18 with no tilt and no rotation, moving instantly
		// rather than animating.
		CameraUpdate cUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(locationpoint, 18, 0, 0));
		aMap.moveCamera(cUpdate);
		return marker;
	}

	public void drawACircle(LatLng center, double radius) {
		// Default look is a blue stroke with alpha 90 and the same blue as fill with alpha 20, so
		// the covered area stays see-through.
		drawACircle(center, radius, Color.argb(90, 0, 0, 200), Color.argb(20, 0, 0, 200));
	}

	/**
	 * 以指定点为中心绘制一个圆形
	 */
	public void drawACircle(LatLng center, double radius, int strokeColor, int fillColor) {
		// Default stroke width is 2.
		drawACircle(center, radius, strokeColor, fillColor, 2);
	}
	public void drawACircle(LatLng center, double radius, int strokeColor, int fillColor, float strokeWidth) {
		circle = aMap.addCircle(new CircleOptions().center(center)
				.radius(radius).strokeColor(strokeColor)
				.fillColor(fillColor).strokeWidth(strokeWidth));
	}

	/**
	 * Replaces any marker click listener set earlier on this map.
	 */
	public void setMarkerClickLister(AMap.OnMarkerClickListener lister) {
		aMap.setOnMarkerClickListener(lister);
	}
	public void setInfoWindowClickListener(AMap.OnInfoWindowClickListener listener) {
		aMap.setOnInfoWindowClickListener(listener);
	}
}
