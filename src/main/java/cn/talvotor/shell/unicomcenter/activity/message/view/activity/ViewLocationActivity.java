/*
 * Shows one location on an embedded map and offers to route to it in an installed map app.
 * showViewLocation packs longitude, latitude and a description as strings, and initBundle stores
 * them. bindData(Bundle) parses them into a LatLng, places a marker and, when the description is
 * non-empty, adds a top-bar action. That action opens a popup with three map choices; each choice
 * checks by package name that the app is installed, then launches it with a URI built from the
 * stored coordinates, or shows a toast if it is missing. The map view receives the activity's
 * resume, pause and destroy calls.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.AMapView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.MoreSetPopupWindow;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.melderia.melderia_lib_v1.util.LocationConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示地图位置信息
 */
@ContentView(R.layout.activity_map_location)
public class ViewLocationActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(R.id.map_location)
    private AMapView mMapView;

    /**
     * Coordinates stay as the strings received and are parsed with Double.valueOf where needed, so
     * each must hold a decimal number; null or other text throws.
     */
    private String mLongitude;
    private String mLatitude;
    private String mLocationInfo;

    /**
     * 显示地图消息位置
     *
     * @param activity 调用者
     */
    public static void showViewLocation(Activity activity, String longitude, String latitude, String locationInfo) {

        // Extras are keyed longitude, latitude and location_info, matching what initBundle reads;
        // startActivity is used because no result comes back.
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("longitude", longitude);
        bundle.putString("latitude", latitude);
        bundle.putString("location_info", locationInfo);
        in.setClass(activity, ViewLocationActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);

    }

    @Override
    protected void initBundle(Bundle bundle) {
        mLongitude = bundle.getString("longitude");
        mLatitude = bundle.getString("latitude");
        mLocationInfo = bundle.getString("location_info");
    }

    /**
     * Left empty; setup happens in the Bundle overload below, which receives the saved state the
     * map view needs.
     */
    @Override
    protected void bindData() {

    }

    @Override
    protected void bindData(Bundle savedInstanceState) {
        super.bindData(savedInstanceState);
        initTopView();
        // initSetting gets the saved instance state before the marker is placed.
        mMapView.initSetting(savedInstanceState);
        // LatLng takes latitude first, the reverse of the launcher's argument order; e.g.
        // longitude "116.4" and latitude "39.9" give LatLng(39.9, 116.4).
        LatLng latLng = new LatLng(Double.valueOf(mLatitude), Double.valueOf(mLongitude));
        mMapView.setMyLocation(latLng, new MarkerOptions()
                .position(latLng)
                .title(mLocationInfo)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_select_location_mark)));


    }

    private void initTopView() {
        // With no description, the top bar gets no right-side action, so the map app chooser
        // cannot be opened.
        if (!TextUtils.isEmpty(mLocationInfo)) {
            mTopView.showCenterImage(false);
            mTopView.showCenterView(mLocationInfo,false);
            mTopView.setRightText(getString(R.string.go_location));
            mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMapApp();
                }
            });
        }
    }


    @Override
    protected void onResume() {
        // The map view gets each lifecycle call before the activity's own super call.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 打开地图应用
     */
    private void openMapApp() {
        // Rows are added in a fixed order, and onItemClick maps positions 0, 1 and 2 to the three
        // launch methods in that same order; reordering one list without the other sends taps to
        // the wrong app.
        List<TypeBean> itemList = new ArrayList<>();
        TypeBean baiDu = new TypeBean();
        baiDu.setId("baiDu");
        baiDu.setName("百度地图");
        baiDu.setValue("百度地图");
        itemList.add(baiDu);

        TypeBean gaoDe = new TypeBean();
        gaoDe.setId("gaoDe");
        gaoDe.setName("高德地图");
        gaoDe.setValue("高德地图");
        itemList.add(gaoDe);


        TypeBean tenXun = new TypeBean();
        tenXun.setId("tenXun");
        tenXun.setName("腾讯地图");
        tenXun.setValue("腾讯地图");
        itemList.add(tenXun);

        MoreSetPopupWindow popWindow = new MoreSetPopupWindow(this);
        popWindow.fillListView(itemList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    openBaiDuApp();
                } else if (position == 1) {
                    openGaoDeApp();
                } else if (position == 2) {
                    openTenXunApp();
                }
            }
        });

        // The popup is anchored below the top bar.
        popWindow.showAsDropDown(mTopView);
    }

    private void openBaiDuApp() {
        // This route first runs the coordinates through LocationConvertUtil.gcj02_To_Bd09 and puts
        // location[0] and location[1] into the URI; the other two routes pass the stored strings
        // unchanged.
        if (checkMapAppsIsExist(this, "com.baidu.BaiduMap")) {
            Intent intent = new Intent();
            double[] location=LocationConvertUtil.gcj02_To_Bd09(Double.valueOf(mLatitude),Double.valueOf(mLongitude));
            intent.setData(Uri.parse("baidumap://map/direction?region=0&destination="+location[0]+","+location[1]));
            startActivity(intent); //启动调用
        } else {
            Toast.makeText(this, "您当前未安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    private void openGaoDeApp() {
        if (checkMapAppsIsExist(this, "com.autonavi.minimap")) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The description is URI-encoded for dname, while the coordinates are concatenated as
            // received.
            String url = "androidamap://route?sourceApplication=amap&dlat=" + mLatitude + "&dlon=" + mLongitude + "&dname=" + Uri.encode(mLocationInfo) + "&dev=0&t=1";
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent); //启动调用

        } else {

            DialogUtil.showToast(this, "您当前未安装高德地图");
        }
    }


    private void openTenXunApp() {
        if (checkMapAppsIsExist(this, "com.tencent.map")) {
            Intent intent = new Intent();
            // tocoord takes latitude then longitude, e.g. "39.9,116.4" for the example above.
            intent.setData(Uri.parse("qqmap://map/routeplan?type=bus&to=终点" + "&tocoord=" + mLatitude + "," + mLongitude + "&policy=1&referer=myapp&debug=true"));

            startActivity(intent); //启动调用
        } else {
            Toast.makeText(this, "您当前未安装腾讯地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开浏览器视图
     */
    private void openBrowserToGuide() {


        // Builds a web navigation URL from the converted coordinates and the encoded description,
        // then opens it with a plain VIEW intent, so no installed map app is needed.
        double[] location=LocationConvertUtil.gcj02_To_Bd09(Double.valueOf(mLatitude),Double.valueOf(mLongitude));

       // 打开高德地图
        String url = "http://uri.amap.com/navigation?to=" + location[0] + "," + location[1] + "," + Uri.encode(mLocationInfo) + "&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        startActivity(intent);
    }


    /**
     * getPackageInfo throws when the package is not installed; the catch turns that into a null
     * packageInfo, and so into false.
     */
    public boolean checkMapAppsIsExist(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
