/*
 * Shows one place on a Baidu map, found from either an address string or a coordinate pair passed
 * in the launching Intent. onCreate reads the "searchType" extra and starts an asynchronous
 * geocode or reverse geocode on a GeoCoder whose listener is this activity. The result arrives in
 * onGetGeoCodeResult or onGetReverseGeoCodeResult. Each of these callbacks clears the map, centers
 * it on the found point and calls initPop, which adds a marker and an info window titled with the
 * "accountName" extra. The MapView and the GeoCoder are given the activity lifecycle calls and are
 * released in onDestroy.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

public class ShowAddressOnMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    Button mBtnConfirm = null;
    View popView = null;
    MapView mMapView = null;
    BaiduMap mBaiduMap = null;
    GeoCoder mSearch = null; // 搜索模块
    ImageView backImg;
    /**
     * Read once in onCreate and used later by initPop as the info window title; a null or empty
     * value hides the title row.
     */
    private String accountName;
    private IconDrawable iconDrawable;
    private InfoWindow mInfoWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_address_on_map_activity_layout);
        mMapView = (MapView) findViewById(R.id.show_address_on_map_activity_bmapView);
        mBaiduMap = mMapView.getMap();
        backImg = (ImageView) findViewById(R.id.show_address_on_map_activity_back_btn);
        // The listener must be set before either geocode call below, because search results are
        // delivered only to that listener.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        Intent accountIntent = getIntent();
        accountName = accountIntent.getStringExtra("accountName");
        // A null value, or any value other than the two checked below, starts no search, so the
        // map keeps its initial view with no marker.
        String searchType = accountIntent.getStringExtra("searchType");
        //地址搜索
        if (searchType != null && (searchType.equals("AddressSearch"))) {
            String address = accountIntent.getStringExtra("address");
            mSearch.geocode(new GeoCodeOption().city("").address(address));
        } else if (searchType != null && searchType.equals("CoordinateSearch")) {
            //默认为个坐标，天安门广场
            float longitude = accountIntent.getFloatExtra("longitude", 116.40388f);
            float latitude = accountIntent.getFloatExtra("latitude", 39.91501f);
            // LatLng takes latitude first, so the two values go in the reverse of the order they
            // were read; the float extras are widened to double here.
            LatLng ptCenter = new LatLng(latitude, longitude);
            // 反Geo搜索
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));
        }
    }


    /**
     * 设置返回按钮和地图按钮的样式
     */
    private void setImgshow(ImageView imgView, Iconify.IconValue name) {
        // Each call replaces the shared iconDrawable field, so the field holds only the last
        // drawable applied.
        iconDrawable = new IconDrawable(this, name);
        iconDrawable.colorRes(R.color.dark_gray_noalpha)
                .sizeDp(32).setAlpha(200);
        imgView.setImageDrawable(iconDrawable);
    }

    /**
     * 获取弹出窗的View
     */
    private View getView(String title, String text) {
        View view = getLayoutInflater().inflate(R.layout.common_map_location_popview, null);
        TextView text_title = (TextView) view.findViewById(R.id.marker_title);
        TextView text_text = (TextView) view.findViewById(R.id.marker_text);
        // Only the title row can be hidden; the text row is always set, even when the address is
        // null.
        if (title != null && !"".equals(title)) {
            text_title.setText(title);
        } else {
            text_title.setVisibility(View.GONE);
        }
        text_text.setText(text);
        return view;
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mMapView.onDestroy();
        // Releases the GeoCoder created in onCreate; it is not created again, so no search may be
        // started after this.
        mSearch.destroy();
        super.onDestroy();

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code shows a toast and returns, leaving whatever marker was
        // already on the map.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(ShowAddressOnMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // Clearing before adding keeps only the newest marker and info window on the map.
        mBaiduMap.clear();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        initPop(result.getLocation(), result.getAddress());
        // %f prints six decimal places, so a latitude of 39.91501 is shown as 39.915010.
        String strInfo = String.format("纬度：%f 经度：%f",
                result.getLocation().latitude, result.getLocation().longitude);
        Toast.makeText(ShowAddressOnMapActivity.this, strInfo, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(ShowAddressOnMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        mBaiduMap.clear();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        initPop(result.getLocation(), result.getAddress());
        // The reverse lookup shows the found address text instead of the coordinates.
        Toast.makeText(ShowAddressOnMapActivity.this, result.getAddress(), Toast.LENGTH_LONG).show();
    }

    /**
     * 初始化popView
     */
    private void initPop(LatLng location, String address) {
        // The marker gets a new LatLng built from the location's fields, is drawn above overlays
        // with a lower zIndex than 9, and is made draggable.
        OverlayOptions ooA = new MarkerOptions().position(new LatLng(location.latitude, location
                .longitude)).icon(BitmapDescriptorFactory.
                fromResource(R.drawable.map_select_location_mark)).zIndex(9).draggable(true);
        mBaiduMap.addOverlay(ooA);
        popView = getView(accountName, address);
        // popView is rendered into a bitmap at the same location, so the window shows a fixed
        // image, and the null listener means taps on it are not handled.
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), location, -47, null);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 返回到上一主界面
     */
    public void back(View view) {
        onBackPressed();
        ActivityJumpUtils.pageBackAnim(this);
    }
}
