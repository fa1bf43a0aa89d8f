/*
 * Location picker on an AMap view. bindData(Bundle) sets up the map and asks for the device
 * location. locationSucceed then marks that point and starts a bound POI search around it.
 * getResultList turns each page of results into LocationBean rows in mPoiDetailList, and page
 * counts how many pages have been taken in. The first page auto-selects a row and enables send,
 * and scrolling to the bottom asks the search helper for further pages. A row tap changes the
 * selection held in mPoiItem. Send takes a map screenshot and returns the chosen location and the
 * image path. A location picked on the search page (request 13) resets the list and searches again
 * around it.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.MapLocationAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.LocationBean;
import cn.talvotor.shell.unicomcenter.utils.BitmapUtil;
import cn.talvotor.shell.unicomcenter.utils.file.SdcardManager;
import cn.talvotor.shell.unicomcenter.utils.location.gaode.GaoDeLocationUtil;
import cn.talvotor.shell.unicomcenter.utils.location.gaode.GaodeSearchBoundUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.AMapView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图
 */
@ContentView(R.layout.activity_map_location_im)
public class GaodMapActivity extends SktActivity implements View.OnClickListener,
        GaoDeLocationUtil.GDLocationListener,
        GaodeSearchBoundUtil.GDSearchBoundListener{
    @ViewInject(R.id.im_map_location)
    private AMapView mMapView;
    @ViewInject(R.id.im_map_list)
    private ListView mMapListView;                    //搜索列表
    @ViewInject(R.id.common_loading)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.null_data_view)
    private CustomEmptyView mNullDataView;            //无搜索结果或错误提示
    @ViewInject(R.id.rl_location_list)
    private RelativeLayout listArea;
    @ViewInject(R.id.iv_search)
    private ImageView search;
    @ViewInject(R.id.ll_back)
    private LinearLayout backView;
    @ViewInject(R.id.tv_send)
    private TextView send;
    @ViewInject(R.id.pb_load_more)
    private ProgressBar mProgress;
    private MapLocationAdapter mMapAdapter;           //适配器
    /**
     * Passed to mMapAdapter and re-sent through notifyDataListChanged after each change. When
     * showNoLocationItem is true, index 0 holds the "no" placeholder and real locations follow it.
     */
    private List<LocationBean> mPoiDetailList = new ArrayList<>();//结果集合
    private boolean showNoLocationItem;// 是否显示不显示位置
    /**
     * The checked entry that confirmClick sends back; it is set by the first result page or by a
     * row tap.
     */
    private LocationBean mPoiItem;
    /**
     * The scroll listener updates these two; formerTotalItems is also where the list scrolls after
     * a later page is added.
     */
    private int lastVisibleItemPosition = 0;
    private int formerTotalItems = 0;
    /**
     * Number of non-empty result pages taken in since the last reset; 0 means the next page is
     * treated as the first.
     */
    private int page=0;

    /**
     * 打开位置页面
     */
    public static void showMapLocation(Activity context, boolean showNoLocationItem, int requestCode){
        Intent intent = new Intent();
        intent.setClass(context, GaodMapActivity.class);
        intent.putExtra("showNoLocationItem", showNoLocationItem);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // If the caller passes nothing, the placeholder row is shown.
        showNoLocationItem = bundle.getBoolean("showNoLocationItem", true);
    }

    @Override
    protected void bindData() {
    }

    @Override
    protected void bindData(Bundle bundle) {
        super.bindData(bundle);
        showView(mLoadingView);
        mMapView.initSetting(bundle);
        // The answer comes back through locationSucceed, which starts the POI search.
        GaoDeLocationUtil.getInstanse().requestLocation(this,true,true,this);
        mMapListView.setOnScrollListener(new ListScrollListener());
        search.setOnClickListener(this);
        backView.setOnClickListener(this);
        // Send stays disabled until a first page of results selects a row.
        setButtonState(false);				//搜索完成之后才进行设置


        // The placeholder is added before the adapter is built, so it sits at row 0.
        addNoLocationItem();
        mMapAdapter = new MapLocationAdapter(this, mPoiDetailList);
        mMapAdapter.setIM(true);
        mMapListView.setAdapter(mMapAdapter);
        // When PermissionUtil reports false for the two location permissions, the empty view with
        // the permission tip replaces the loading view.
        if(!PermissionUtil.hasPermission(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})){
            mNullDataView.setShowTips(getString(R.string.no_location_permissions));
            showView(mNullDataView);
        }
    }

    /**
     * 添加不显示位置项
     */
    private void addNoLocationItem() {
        if(showNoLocationItem){
            LocationBean noLocationBean = new LocationBean();
            noLocationBean.setTitle("no");
            noLocationBean.setCheck(false);
            mPoiDetailList.add(noLocationBean);
        }
    }

    // 显示隐藏视图
    private void showView(View view){
        // Hides all three areas and then shows only the given view, so one state is on screen at a
        // time.
        mLoadingView.setVisibility(View.GONE);
        listArea.setVisibility(View.GONE);
        mNullDataView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    // 发送定位的初始化参数
    private void setLocationInfo(double lat ,double lng ,String cityCode){
        // Marks the point on the map, then searches for POIs around it with 200 as the bound and
        // this activity as the listener for results.
        locationCurrPoi(new LatLng(lat,lng));
        GaodeSearchBoundUtil.getInstanse().searchBoundPio(this,lat,lng ,cityCode ,200 ,this);
        mMapView.setMarkerClickLister(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false leaves the marker click unconsumed.
                return false;
            }
        });
    }

    /**
     * 搜索结果集合
     */
    @Override
    public void getResultList(Boolean isSearchMore, List<PoiItem> poiDetailList) {
        // An empty page always hides the paging progress. Only an empty first page shows the
        // empty view and disables send, keeping the city tip after a pick. An empty later page just ends paging.
        if (poiDetailList == null || poiDetailList.size() == 0){
            mProgress.setVisibility(View.GONE);
            if (page == 0){
                // With showNoLocationItem true, a size of 1 (the placeholder alone) gets the
                // generic tip, while a size of 2 (placeholder plus a picked location) keeps the
                // tip set in onActivityResult.
                if (mPoiDetailList.size() == (showNoLocationItem ? 1 : 0)){
                    mNullDataView.setShowTips(getString(R.string.common_null_data));
                }
                showView(mNullDataView);
                setButtonState(false);
            }
            return;
        }
        // 建立适配器所需的默认选择数据
        for (int i = 0 ; i < poiDetailList.size(); i++){
            LocationBean lb = new LocationBean();
            lb.setTitle(poiDetailList.get(i).getTitle());
            // The detail string joins province, area and title with no separator; for example,
            // province A, area B and title C give "ABC".
            lb.setDetail(poiDetailList.get(i).getProvinceName()+poiDetailList.get(i).getAdName()+poiDetailList.get(i).getTitle());
            lb.setProvince(poiDetailList.get(i).getProvinceName());
            lb.setLng(poiDetailList.get(i).getLatLonPoint().getLongitude());
            lb.setLat(poiDetailList.get(i).getLatLonPoint().getLatitude());
            lb.setCheck(false);
            mPoiDetailList.add(lb);
        }
        if (page == 0){
            showView(listArea);
            // Row 1 when the placeholder holds row 0. After a pick on the search page, this row is
            // the picked location rather than the first POI.
            mPoiItem = mPoiDetailList.get(showNoLocationItem?1:0);
            mPoiItem.setCheck(true);
            locationCurrPoi(new LatLng(mPoiItem.getLat() ,mPoiItem.getLng()));
            mMapAdapter.notifyDataListChanged(mPoiDetailList);
            setButtonState(true);				//搜索完成之后才进行此设置
        }else{
            mProgress.setVisibility(View.GONE);
            mMapAdapter.notifyDataListChanged(mPoiDetailList);
            // Jumps to the row index counted before the request was made, which is the first newly
            // added row.
            mMapListView.setSelection(formerTotalItems);
        }
        // Only non-empty pages reach this line, so empty pages never advance page.
        page ++ ;
    }

    @Override
    public void getPoiItem(int page, PoiItem poiItem) {

    }

    /**
     * 设置确定按钮的显示状态
     * @param flag
     */
    private void setButtonState(boolean flag) {
        if(flag){
            send.setEnabled(true);
            // The enabled state and the text color change together, so the color shows whether
            // send works.
            send.setTextColor(OldToNewUtil.getColor(this,R.color.oa_text_blue_39));
        }else{
            send.setEnabled(false);
            send.setTextColor(OldToNewUtil.getColor(this,R.color.im_group_info));
        }
    }

    /**
     * 添加一个poi
     * @param latlng
     */
    private void locationCurrPoi(LatLng latlng) {
        // Places a marker with the map_select_location_mark icon at the given point.
        mMapView.setMyLocation(latlng, new MarkerOptions().position(latlng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_select_location_mark)));
    }

    /**
     * 确定按钮点击事件
     * @param v
     */
    @OnClick(R.id.tv_send)
    public void confirmClick(View v){
        // The screenshot arrives in a callback, and only then are the file and the result built.
        mMapView.getCurMapImg(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // The file name is the user id plus the current time in milliseconds, with ".jpg";
                // mkdirs makes sure the cache folder exists first.
                File file = new File(SdcardManager.instance().getLocationImgCache(), mLoginUserId + System.currentTimeMillis() + ".jpg");
                file.getParentFile().mkdirs();
                BitmapUtil.saveImage(bitmap, file.getAbsolutePath(), false);

                // A fresh bean is returned with title, detail, province and coordinates; the check
                // flag and city code of mPoiItem are not copied.
                LocationBean lb = new LocationBean();
                lb.setTitle(mPoiItem.getTitle());
                lb.setDetail(mPoiItem.getDetail());
                lb.setProvince(mPoiItem.getProvince());
                lb.setLat(mPoiItem.getLat());
                lb.setLng(mPoiItem.getLng());

                Intent intent = new Intent();
                intent.putExtra("location", lb);
                intent.putExtra("shotImage" , file.getAbsolutePath());
                setResult(RESULT_OK, intent);

                goBackToFrontActivity();
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    /**
     * 适配器item点击事件监听器
     */
    @OnItemClick(R.id.im_map_list)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Exactly one row ends up checked: the tapped position, counting the placeholder as row 0.
        for(int i = 0;i < mPoiDetailList.size(); i++){
            if(i == position){
                mPoiDetailList.get(i).setCheck(true);
            }else{
                mPoiDetailList.get(i).setCheck(false);
            }
        }
        mPoiItem = mPoiDetailList.get(position);
        locationCurrPoi(new LatLng(mPoiItem.getLat() , mPoiItem.getLng()));
        mMapAdapter.notifyDataListChanged(mPoiDetailList);
    }

    @Override
    protected void onResume() {
        // Map lifecycle calls are passed on to the map view next to the matching super calls.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        // The shared search helper's destory is called as this screen is destroyed.
        GaodeSearchBoundUtil.getInstanse().destory();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Send is not handled here; it goes through the @OnClick method confirmClick.
        switch(v.getId()){
            case R.id.ll_back:
                goBackToFrontActivity();
                break;
            case R.id.iv_search:
                MSearchLoctionsActivity.showSearchPage(GaodMapActivity.this);
                break;
        }
    }

    @Override
    public void locationSucceed(AMapLocation amapLocation) {
        // A location that arrives while the screen is closing does not start a search.
        if(!isFinishing()){
            setLocationInfo(amapLocation.getLatitude(),amapLocation.getLongitude(),amapLocation.getCityCode());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 13 that carries extras is used.
        if(requestCode == 13 && RESULT_OK == resultCode && data != null && data.getExtras() !=null){
            LocationBean locationBean = (LocationBean)data.getExtras().getSerializable("location_bean");
            if(locationBean != null){
                // Reset: page goes back to 0, the placeholder is added again and the picked
                // location follows it, so the next first page selects the picked location.
                page = 0;
                mPoiDetailList.clear();
                addNoLocationItem();
                mPoiDetailList.add(locationBean);
                setLocationInfo(locationBean.getLat() ,locationBean.getLng(), locationBean.getCityCode());
                // This tip stays in place if the new search comes back empty.
                mNullDataView.setShowTips(getString(R.string.location_must_in_current_city));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 滚动判断是否滑动到最后一面
    private class ListScrollListener implements  AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Moving down with the last row visible asks for the next page. For example, first 12
            // plus 8 visible equals a total of 20, which triggers the request, and the progress
            // bar shows only if searchPiosNextPage returns true.
            if (firstVisibleItem > lastVisibleItemPosition) {
                // Scroll Down
                if (totalItemCount > 0)
                {
                    if (firstVisibleItem + visibleItemCount == totalItemCount )
                    {
                        if (GaodeSearchBoundUtil.getInstanse().searchPiosNextPage())
                        {
                            mProgress.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
            else if (firstVisibleItem == lastVisibleItemPosition)
            {
                // An unchanged first row leaves the trackers as they are, so repeated scroll
                // events at one position send no new requests.
                return;
            }
            // Recorded after any move, up or down, for the next comparison and for positioning the
            // list after a later page.
            lastVisibleItemPosition = firstVisibleItem;
            formerTotalItems = totalItemCount;
        }
    }

}
