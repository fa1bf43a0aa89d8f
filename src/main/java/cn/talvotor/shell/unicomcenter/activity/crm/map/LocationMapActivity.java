package cn.talvotor.shell.unicomcenter.activity.crm.map;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户/联系人地址在地图上的位置（客户详情页头部、详情列表中的地址图标打开）。
 * Intent 中：address 地址，city 城市（可空），accountName 客户名称（弹出窗标题），phone 电话（可空）。
 * 地址经地理编码后标在地图上；"到这里去"以当前位置为起点、该地址为终点打开 GoHereActivity 规划路线；
 * 有电话时可直接拨打。
 */
public class LocationMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    private LocationClient mLocClient;

    private String address;
    private String city;
    private String accountName;
    private String phone;

    /** 地址的坐标，地理编码成功后才有 */
    private LatLng endLocation;
    /** 当前位置与所在城市，定位成功后才有 */
    private BDLocation myLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_map_activity);
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        city = intent.getStringExtra("city");
        accountName = intent.getStringExtra("accountName");
        phone = intent.getStringExtra("phone");

        mMapView = (MapView) findViewById(R.id.location_map_activity_bmapView);
        mBaiduMap = mMapView.getMap();
        ((TextView) findViewById(R.id.location_map_activity_address_tv)).setText(address);
        View callBtn = findViewById(R.id.location_map_activity_call_btn);
        callBtn.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> phoneList = new ArrayList<>();
                phoneList.add(phone);
                DialogUtil.showCallPhoneDialog(LocationMapActivity.this, phoneList);
            }
        });
        findViewById(R.id.location_map_activity_go_here_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHere();
            }
        });
        findViewById(R.id.location_map_activity_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                ActivityJumpUtils.pageBackAnim(LocationMapActivity.this);
            }
        });

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        if (!TextUtils.isEmpty(address)) {
            mSearch.geocode(new GeoCodeOption().city(city == null ? "" : city).address(address));
        }
        locationInit();
    }

    /** 定位当前位置，作为路线的起点 */
    private void locationInit() {
        PermissionUtil.checkOrRequestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, false, new PermissionUtil.RequestPermissionListener() {
            @Override
            public void getPermission() {
                mLocClient = new LocationClient(getApplicationContext());
                mLocClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        if (location != null) {
                            myLocation = location;
                        }
                    }
                });
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("bd09ll");
                option.setAddrType("all");
                mLocClient.setLocOption(option);
                mLocClient.start();
                mLocClient.requestLocation();
            }
        });
    }

    /** 到这里去：从当前位置到该地址的路线规划 */
    private void goHere() {
        if (endLocation == null) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        if (myLocation == null) {
            Toast.makeText(this, "未获取到当前位置", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, GoHereActivity.class);
        intent.putExtra("startAddress", "我的位置");
        intent.putExtra("endAddress", address);
        intent.putExtra("currentCity", myLocation.getCity());
        intent.putExtra("endCity", city);
        intent.putExtra("startlatitude", myLocation.getLatitude());
        intent.putExtra("startlongitude", myLocation.getLongitude());
        intent.putExtra("endLatitude", endLocation.latitude);
        intent.putExtra("endLongitude", endLocation.longitude);
        startActivity(intent);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        endLocation = result.getLocation();
        mBaiduMap.clear();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(endLocation));
        mBaiduMap.addOverlay(new MarkerOptions().position(endLocation)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_select_location_mark)).zIndex(9));
        View popView = getLayoutInflater().inflate(R.layout.common_map_location_popview, null);
        TextView titleTv = (TextView) popView.findViewById(R.id.marker_title);
        if (TextUtils.isEmpty(accountName)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(accountName);
        }
        ((TextView) popView.findViewById(R.id.marker_text)).setText(address);
        mBaiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(popView), endLocation, -47, null));
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    @Override
    protected void onPause() {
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
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mMapView.onDestroy();
        mSearch.destroy();
        super.onDestroy();
    }
}
