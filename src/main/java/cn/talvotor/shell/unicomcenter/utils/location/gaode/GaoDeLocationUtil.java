/*
 * Obtains the device position through the AMap location client and hands successful fixes to one
 * registered listener. requestLocation stores the once-or-continuous choice and the listener, then
 * starts locating at once when fine location and phone state permissions are already held, or asks
 * for them and starts once they are granted. startLocation builds a fresh client from that stored
 * state, and the client calls back into onLocationChanged, which forwards fixes with error code 0
 * and only logs failures. onDestroy stops the client and clears the shared instance.
 * convertLocation is a standalone helper that turns a Baidu coordinate into an AMap coordinate.
 */
package cn.talvotor.shell.unicomcenter.utils.location.gaode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GaoDeLocationUtil implements AMapLocationListener {

	/**
	 * Lazily created by getInstanse and cleared by onDestroy.
	 */
	private static GaoDeLocationUtil instance = null;
	public AMapLocationClient mLocationClient;
	public AMapLocationClientOption mLocationOption = null;
	private GDLocationListener mListener;
	/**
	 * Set once a permission request has been made, so that with isRequestEveryTime false a later
	 * call without permission does nothing instead of asking again.
	 */
	private boolean hasRequest = false;
	private boolean isOnce = true; // 是否只定位一次

	public static GaoDeLocationUtil getInstanse() {
		if (instance == null) {
			instance = new GaoDeLocationUtil();
		}
		return instance;
	}

	/**
	 * 定位
	 * 
	 * @param activity
	 * @param isLocationOnce
	 *            是否单次定位
	 * @param isRequestEveryTime
	 *            是否每次都请求权限
	 * @param gdLocationSuccess
	 */
	public void requestLocation(Activity activity, boolean isLocationOnce,
			boolean isRequestEveryTime, GDLocationListener gdLocationSuccess) {
		// Stored before either branch because startLocation reads isOnce and onLocationChanged
		// reads mListener later, possibly after the permission dialog has closed.
		isOnce = isLocationOnce;
		mListener = gdLocationSuccess;
		// Both permissions must already be granted for the request path to be skipped.
		if (PermissionUtil.hasPermission(activity, new String[] {
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE })) {
			getInstanse().startLocation(activity);
			return;
		}

		// Example: with isRequestEveryTime false, the first call without permission asks; a second
		// call finds hasRequest true and returns without starting location.
		if (isRequestEveryTime || !hasRequest) {
			hasRequest = true;
			// No dialog is shown for a finishing activity, but hasRequest is already true, so the
			// request counts as made.
			if (!activity.isFinishing()) {
				PermissionUtil.checkOrRequestPermission(activity, new String[] {
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.READ_PHONE_STATE }, false,
						new PermissionUtil.RequestPermissionListener() {
							@Override
							public void getPermission() {
								// On the request path, location starts only from this grant
								// callback.
								startLocation(activity);
							}
						});
			}
		}
	}

	private void startLocation(Context context) {
		// Any earlier client is stopped and destroyed first, so repeated requests do not leave two
		// clients reporting to this listener.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = new AMapLocationClient(context);
		mLocationOption = new AMapLocationClientOption();
		// 设置定位监听
		mLocationClient.setLocationListener(this);
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 如果此处设置单次有效
		if (isOnce) {
			// Single-shot mode delivers one fix; otherwise the client reports every 2000 ms until
			// it is stopped.
			mLocationOption.setOnceLocation(true);
		} else {
			// 定位间隔 每隔X秒后去取一次定位信息
			mLocationOption.setInterval(2000);
		}
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (null != amapLocation) {
			// AMap reports success as error code 0; failures reach only the log, never the
			// listener.
			if (amapLocation.getErrorCode() == 0) {
				if (mListener != null) {
					mListener.locationSucceed(amapLocation);
				}
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss"); // 设置日期格式
				Date date = new Date(amapLocation.getTime());
				String time = df.format(date);
				DebugUtil.print_e("Gaode location succeess, 定位类型:"
						+ amapLocation.getLocationType() + ",  纬度:"
						+ amapLocation.getLatitude() + ",  经度:"
						+ amapLocation.getLongitude() + ",  时间:" + time);
			} else {
				// 定位失败
				DebugUtil.print_e("Gaode location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}
		}
	}

	public void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		// The next getInstanse call then builds a new object with isOnce true, hasRequest false
		// and no listener.
		instance = null;
	}

	/**
	 * 百度坐标转高德坐标
	 * 
	 * @param context
	 * @param aMapLocation
	 */
	public static LatLng convertLocation(Context context, LatLng aMapLocation) {
		CoordinateConverter converter = new CoordinateConverter(context);
		// The input is read as Baidu coordinates, and convert returns the point in AMap's
		// coordinate system.
		converter.from(CoordinateConverter.CoordType.BAIDU);
		// sourceLatLng待转换坐标点
		converter.coord(aMapLocation);
		// 执行转换操作
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	/**
	 * 定位成功后回调接口
	 */
	public interface GDLocationListener {
		public void locationSucceed(AMapLocation aMapLocation);
	}
}
